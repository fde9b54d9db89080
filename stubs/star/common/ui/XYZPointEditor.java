// Stand-in for the host program's class: it is not part of this module.
package star.common.ui;

import javax.swing.JPanel;

/** A panel to edit a point's x, y and z. */
public class XYZPointEditor extends JPanel {
}
