// Stand-in for the host program's class: it is not part of this module.
package star.common.ui;

import org.jdesktop.swingx.JXTaskPane;

/** A collapsible titled pane of a task panel. */
public class StarTaskPane extends JXTaskPane {
}
