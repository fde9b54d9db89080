/*
 * Shows a clickable color swatch that lets the user pick an assigned color and reports the choice
 * to listeners. The constructor stores the scene and the color, then builds one inner ColorPanel
 * swatch and a ColorControlPoint holding the same RGB. When the left button is released over the
 * swatch, the control point's dialog opens. After it closes, the swatch, the control point and the
 * eight-value selection vector are all set from the chosen color. Observers of the shared
 * observable are then told whether the color has ever changed, and the observable's own observer
 * also re-applies the control point's color to the swatch on every notification.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

import star.base.neo.DoubleVector;
import star.base.neo.NeoGui;
import star.base.neo.NeoObservable;
import star.cadmodeler.Utilities;
import star.cadmodeler.vis.CadModelInteractor;
import star.common.StarColor;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.ColorUtils;
import star.vis.Scene;
import star.vis.ui.ColorControlPoint;

public class CadColorPanel extends JPanel
{
  private static @StarField("Assign Color") final String COLOR_LABEL = Localizer.getField("COLOR_LABEL");
  
  private ColorPanel _colorPanel = null;
  private ColorControlPoint _colorCP = null;
  protected CadModelInteractor _interactor = null;
  private  NeoObservable _changingObservable;
  /**
   * This flag is sticky: it is set the first time the dialog returns a different color and is
   * never cleared here, so every later notification passes true.
   */
  boolean _hasColorChanged = false;
  /**
   * Holds eight doubles rebuilt by updateSelectionColor: red, green, blue and alpha scaled to the
   * range 0..1, followed by the fixed values 0.2, 0.8, 1.0 and 0.0.
   */
  DoubleVector _mainSelectionColor = new DoubleVector();
  private Scene _scene = null;
 
  public CadColorPanel(Color color, Scene scene)
  {
    _scene = scene;
    updateSelectionColor(color);
    makePanel(color);
  }

  private void updateSelectionColor(Color color)
  {
    // Scales each 0..255 channel into 0..1. For example, Color(255, 128, 0, 255) gives 1.0, about
    // 0.502, 0.0 and 1.0, and then the four fixed entries follow.
    double mainFact = 1.0 / 255.0;
    // Clearing first keeps the vector at exactly eight entries across repeated calls.
    _mainSelectionColor.clear();
    _mainSelectionColor.add(color.getRed() * mainFact);
    _mainSelectionColor.add(color.getGreen() * mainFact);
    _mainSelectionColor.add(color.getBlue() * mainFact);
    _mainSelectionColor.add(color.getAlpha() * mainFact);
    _mainSelectionColor.add(0.2);
    _mainSelectionColor.add(0.8);
    _mainSelectionColor.add(1.0);
    _mainSelectionColor.add(0.0);
  }

  private void makePanel(Color color)
  {   
    // The swatch is shown opaque, so only the selection vector keeps the incoming alpha.
    Color colorWithoutAlpha = new Color(color.getRed(), color.getGreen(), color.getBlue());
    NeoGui.setVerticalLayout(this, 2);
    List<List<? extends java.awt.Component>> selectionComponents = new ArrayList<List<? extends java.awt.Component>>();
    _colorPanel = new ColorPanel(colorWithoutAlpha);
    selectionComponents.add(Arrays.asList(_colorPanel));

    // Seeds the control point with the same RGB as the swatch, passing 0.0 as the fourth argument.
    _colorCP = new ColorControlPoint(ColorUtils.normalize(color.getRed()),
      ColorUtils.normalize(color.getGreen()),
      ColorUtils.normalize(color.getBlue()), 0.0);

    _changingObservable = new NeoObservable();

    // Every notification on this observable, including the one editColor sends after the dialog,
    // sets the swatch and the control point again from the control point's current color.
    _changingObservable.addObserver((obs, obj) -> {
      setBackGroudColorOfColorWidget(_colorCP.getColor());
    });
    
    add(NeoGui.createGroupLayoutPanel(selectionComponents));
    
  }

  public void addActionListener(ActionListener actionListener)
  {
    // Intentionally does nothing.
  }

  public void actionPerformed(ActionEvent e)
  {
  }
  
  /**
   * Returns the same observable as getChangingObservable.
   */
  public NeoObservable getColorChangingObservable()
  {
    return _changingObservable;
  }

  protected Color getColor()
  {
    return _colorCP.getColor();
  }
  
  /**
   * The control point's dialog receives the shared observable. When it returns, a color that
   * differs from the one held before the dialog sets the change flag (only the first time) and
   * requests focus for this panel. The widgets are then synchronized, and observers get the flag
   * as the notification argument.
   */
  private void editColor()
  {
    if (_colorCP != null)
    {
      Color previousColor = _colorCP.getColor();
      _colorCP.showUserDialog(Utilities.getColorPalettes(_scene), _colorPanel, _changingObservable);
      
      if (!_hasColorChanged)
      {
        if (!_colorCP.getColor().equals(previousColor))
        {
          _hasColorChanged = true;
          requestFocus();
        }
      }
      setBackGroudColorOfColorWidget(_colorCP.getColor());      
      getChangingObservable().notifyObservers(_hasColorChanged);
    }
  }
  
  public NeoObservable getChangingObservable()
  {
    return _changingObservable;
  }
  
  /**
   * Removes alpha before pushing the color to the swatch and the control point, but passes the
   * original color, alpha included, to the selection vector.
   */
  void setBackGroudColorOfColorWidget(Color newCol)
  {
    Color colorWithoutAlpha = new Color(newCol.getRed(), newCol.getGreen(), newCol.getBlue());
    _colorPanel.setColor(colorWithoutAlpha);
    _colorCP.setColor(colorWithoutAlpha);
    updateSelectionColor(newCol);
  }
  
  boolean hasColorChanged()
  {
    return _hasColorChanged;
  }

  public ColorPanel getColorPanel()
  {
    return _colorPanel;
  }

    /**
     * A swatch that shows the current color and opens the editor when the left button is released
     * over it; it registers itself as its own mouse listener.
     */
    public class ColorPanel extends JPanel implements MouseListener, ActionListener
    {
        Color defaultColor;

        Border _unselectedButtonBorder = new CompoundBorder(new LineBorder(Color.GRAY), new LineBorder(Color.WHITE));
        Border _activeButtonBorder = new CompoundBorder(new LineBorder(Color.DARK_GRAY), new LineBorder(Color.LIGHT_GRAY));
        JLabel _colorLabel = new JLabel();

        ColorPanel(Color c)
        {
            super();
            defaultColor = c;
            setColor(c);
            addMouseListener(this);
            add(_colorLabel);
        }

        /**
         * Also resets the border to the unselected look, so a color update clears the hover
         * highlight even while the pointer is still over the swatch.
         */
        public void setColor(Color color)
        {
            setBackground(color);
            StarColor.setColorsForComponent(_colorLabel, color);
            setBorder(_unselectedButtonBorder);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            editColor();
        }

        @Override
        public void mouseEntered(MouseEvent ev)
        {
            // Hover feedback: a dark outer line and a light inner line while the pointer is inside
            // the swatch.
            setBorder(_activeButtonBorder);
        }

        @Override
        public void mouseExited(MouseEvent ev)
        {
            setBorder(_unselectedButtonBorder);
        }

        @Override
        public void mousePressed(MouseEvent e)
        {
        }

        @Override
        public void mouseReleased(MouseEvent ev)
        {
            // Only a left-button release opens the editor; other buttons are ignored.
            if (SwingUtilities.isLeftMouseButton(ev))
            {
                editColor();
            }
        }

        @Override
        public void mouseClicked(MouseEvent ev)
        {
        }
    }
}
