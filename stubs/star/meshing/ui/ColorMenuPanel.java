// Stand-in for the host program's class: it is not part of this module.
package star.meshing.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import star.base.neo.NeoSubject;

/**
 * A colour box; pressing it opens a menu of the colours of its table (RGB rows, components 0..1).
 * getColor() gives the colour's code: its table index plus 2. Picking a colour tells the
 * threshold colour observers.
 */
public class ColorMenuPanel extends JPanel implements MouseListener {
  private final double[][] _colorTable;
  private final NeoSubject _thresholdColorChangedObservable = new NeoSubject();
  private JPopupMenu _colorMenu;
  private int _code;

  public ColorMenuPanel(double[][] colorTable, int colorTableIndex) {
    _colorTable = colorTable;
    setBorder(BorderFactory.createLineBorder(Color.GRAY));
    setPreferredSize(new Dimension(30, 20));
    applyIndex(colorTableIndex);
    addMouseListener(this);
  }

  private void applyIndex(int index) {
    _code = index + 2;
    setBackground(getColorFromTable(index));
  }

  public Color getColorFromTable(int index) {
    double[] rgb = _colorTable[index];
    return new Color((float) rgb[0], (float) rgb[1], (float) rgb[2]);
  }

  /** The code of the colour: its table index plus 2. */
  public int getColor() {
    return _code;
  }

  public void setColor(int colorTableIndex) {
    applyIndex(colorTableIndex);
  }

  /** Shows the colour; a colour of the table also becomes the code. */
  public void setColor(Color color) {
    for (int i = 0; i < _colorTable.length; i++)
      if (getColorFromTable(i).equals(color))
        _code = i + 2;
    setBackground(color);
  }

  public NeoSubject getThresholdColorChangedObservable() {
    return _thresholdColorChangedObservable;
  }

  protected boolean showMenu() {
    return _colorTable.length > 0;
  }

  protected JPopupMenu getColorMenu() {
    if (_colorMenu == null) {
      _colorMenu = new JPopupMenu();
      for (int i = 0; i < _colorTable.length; i++) {
        final int index = i;
        final Color color = getColorFromTable(i);
        JMenuItem item = new JMenuItem(new Icon() {
          @Override
          public void paintIcon(java.awt.Component c, Graphics g, int x, int y) {
            g.setColor(color);
            g.fillRect(x, y, getIconWidth(), getIconHeight());
          }

          @Override
          public int getIconWidth() {
            return 40;
          }

          @Override
          public int getIconHeight() {
            return 12;
          }
        });
        item.addActionListener(e -> {
          setColor(index);
          _thresholdColorChangedObservable.notifyObservers(index);
        });
        _colorMenu.add(item);
      }
    }
    return _colorMenu;
  }

  @Override
  public void mousePressed(MouseEvent e) {
    if (isEnabled() && showMenu())
      getColorMenu().show(this, 0, getHeight() + 1);
  }

  @Override
  public void mouseEntered(MouseEvent e) {
    setBorder(BorderFactory.createLineBorder(Color.BLACK));
  }

  @Override
  public void mouseExited(MouseEvent e) {
    setBorder(BorderFactory.createLineBorder(Color.GRAY));
  }

  @Override
  public void mouseClicked(MouseEvent e) {
  }

  @Override
  public void mouseReleased(MouseEvent e) {
  }
}
