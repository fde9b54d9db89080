// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import javax.swing.JPanel;

/** A panel of edit fields. */
public class NeoApplyResetPanel extends JPanel {
}
