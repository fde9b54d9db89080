// Stand-in for the host program's class: it is not part of this module.
package star.coremodule.ui;

import java.awt.BorderLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import org.openide.explorer.propertysheet.PropertySheet;
import org.openide.nodes.Node;

/** The properties window: a NetBeans property sheet of the nodes given to it. */
public class StarSheet extends JPanel {
  private static StarSheet _default = null;
  private final PropertySheet _sheet = new PropertySheet();
  private JFrame _frame = null;

  private StarSheet() {
    super(new BorderLayout());
    add(_sheet, BorderLayout.CENTER);
  }

  public static synchronized StarSheet findDefault() {
    if (_default == null)
      _default = new StarSheet();
    return _default;
  }

  public void setNodes(Node[] nodes) {
    _sheet.setNodes(nodes);
  }

  public void open() {
    if (_frame == null) {
      _frame = new JFrame("Properties");
      _frame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
      _frame.getContentPane().add(this);
      _frame.setSize(360, 480);
    }
    _frame.setVisible(true);
  }

  public boolean isOpened() {
    return _frame != null && _frame.isVisible();
  }

  /** Hides the window (it keeps its nodes; open shows it again). */
  public void close(boolean hide) {
    if (_frame != null)
      _frame.setVisible(false);
  }
}
