// Stand-in for the host program's class: it is not part of this module.
package star.common.ui;

import javax.swing.JComponent;

import org.openide.util.HelpCtx;

/** Names components, so that they can be found, and ties them to their help. */
public final class ComponentNameUtils {
  private ComponentNameUtils() {
  }

  public static void setNameAndHelpContext(JComponent component, String name, String helpPrefix) {
    component.setName(name);
    HelpCtx.setHelpIDString(component, helpPrefix + "." + name);
  }
}
