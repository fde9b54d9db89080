package star.cadmodeler.ui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Header renderer that shows a check box in the header of the columns it is set on, and makes it
 * editable: a left click on such a header cell clicks the check box, whose item listeners then
 * act on the rows. One renderer may serve the headers of several tables.
 */
public class TableEditableHeaderRenderer implements TableCellRenderer {

  private static final String LISTENER_KEY = "TableEditableHeaderRenderer.listener";

  private final JCheckBox _checkBox;

  public TableEditableHeaderRenderer(JCheckBox checkBox) {
    _checkBox = checkBox;
    _checkBox.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
    _checkBox.setBorderPainted(true);
  }

  /**
   * Enables or disables the header check box together with the table.
   */
  public void setTableEnabled(boolean enabled) {
    _checkBox.setEnabled(enabled);
    _checkBox.repaint();
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                 boolean hasFocus, int row, int column) {
    JTableHeader header = (table != null) ? table.getTableHeader() : null;
    if (header != null) {
      _checkBox.setFont(header.getFont());
      _checkBox.setBackground(header.getBackground());
      _checkBox.setForeground(header.getForeground());
      if (header.getClientProperty(this) == null) {
        header.putClientProperty(this, LISTENER_KEY);
        header.addMouseListener(new HeaderClickListener(header));
      }
    }
    return _checkBox;
  }

  private class HeaderClickListener extends MouseAdapter {
    private final JTableHeader _header;

    HeaderClickListener(JTableHeader header) {
      _header = header;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
      // A click that ends a column resize, or one on another column, leaves the check box alone.
      if (!SwingUtilities.isLeftMouseButton(e) || _header.getCursor().getType() == Cursor.E_RESIZE_CURSOR) {
        return;
      }
      int viewColumn = _header.columnAtPoint(e.getPoint());
      if (viewColumn >= 0 && _header.getColumnModel().getColumn(viewColumn).getHeaderRenderer() == TableEditableHeaderRenderer.this
          && _checkBox.isEnabled()) {
        _checkBox.doClick();
        _header.repaint();
      }
    }
  }
}
