// Stand-in for the host program's class: it is not part of this module.
package star.common.ui;

import javax.swing.JPanel;

/** The panel that shows the view of an object (e.g. a scene). */
public class ViewObjectView extends JPanel {
}
