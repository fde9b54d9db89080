// Stand-in for the host program's class: it is not part of this module.
package star.vis.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.JColorChooser;
import javax.swing.JDialog;

import star.base.neo.NeoSubject;
import star.vis.ColorPalette;

/** A colour (components 0..1) of a colour map, edited with a colour dialog. */
public class ColorControlPoint {
  private Color _color;

  public ColorControlPoint(double red, double green, double blue, double position) {
    _color = new Color((float) red, (float) green, (float) blue);
  }

  public Color getColor() {
    return _color;
  }

  public void setColor(Color color) {
    _color = color;
  }

  /**
   * Opens a modal colour dialog over parent. While the user picks, the colour follows and
   * changing is told; Cancel puts the colour back. The palettes (may be null) are not offered.
   */
  public void showUserDialog(List<ColorPalette> palettes, Component parent, NeoSubject changing) {
    Color before = _color;
    JColorChooser chooser = new JColorChooser(_color);
    chooser.getSelectionModel().addChangeListener(e -> {
      _color = chooser.getColor();
      changing.notifyObservers();
    });
    JDialog dialog = JColorChooser.createDialog(parent, "Color", true, chooser, null, e -> {
      _color = before;
      changing.notifyObservers();
    });
    dialog.setVisible(true);
    dialog.dispose();
  }
}
