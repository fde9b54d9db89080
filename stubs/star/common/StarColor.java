// Stand-in for the host program's class: it is not part of this module.
package star.common;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;

/** Colour helpers for components that show a colour. */
public final class StarColor {
  private StarColor() {
  }

  /** Shows the colour as the component's background, with black or white text, whichever reads. */
  public static void setColorsForComponent(Component component, Color color) {
    if (component instanceof JComponent) {
      ((JComponent) component).setOpaque(true);
    }
    component.setBackground(color);
    double luminance = 0.299 * color.getRed() + 0.587 * color.getGreen() + 0.114 * color.getBlue();
    component.setForeground(luminance > 128 ? Color.black : Color.white);
  }
}
