/*
 * Builds the error summary table of a CAD repair diagnostic panel, with one row for each enabled
 * error object held by a CadRepairErrorManager. The model stores a row number, a display flag, a
 * description, a count and a hidden presentation name that listeners use to find the error object
 * again. Ticking a display checkbox, in a row or in the header, updates the error object and posts
 * a browse-panel update to the parent panel. Pressing on a count cell asks the parent panel to
 * show that error's selection. Count cells are coloured from the error's colour index.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import star.base.neo.NeoGui;
import star.cadmodeler.CadRepairErrorBase;
import star.cadmodeler.CadRepairErrorManager;
import star.common.StarColor;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.ui.ColorMenuPanel;
import star.vis.EdtUtils;

public class CadRepairDiagnosticErrorTable extends JPanel {

  private JTable                  _errorSummaryTable         = null;
  protected JScrollPane           _scrollPane                = null;

  protected CadRepairErrorManager _errorManager       = null;
  protected CadRepairDiagnosticPanel _parentPanel            = null;

  @StarField("#")
  final public static String            HASH                       = Localizer.getField("HASH");
  @StarField("Display")
  final public static String            DISPLAY                    = Localizer.getField("DISPLAY");
  @StarField("Error Description")
  final public static String            ERROR_DESCRIPTION          = Localizer.getField("ERROR_DESCRIPTION");
  @StarField("Count")
  final public static String            COUNT                      = Localizer.getField("COUNT");

  protected CadRepairDiagnosticErrorTableModel _errorSummaryTableModel = null;
  
  @StarField("  ........")
  final public static String            INITIALIZING               = Localizer.getField("INITIALIZING");

  public class CadRepairDiagnosticErrorTableModel extends DefaultTableModel {

    public static final int         kIndexColumn               = 0;
    public static final int         kCheckBoxColumn            = 1;
    public static final int         kThresholdColumn           = 2;
    public static final int         kCountColumn               = 3;
    public static final int         kPresentationNameColumn    = 4;

    /**
     * Holds one Vector per visible row, each with five elements, although only four column names
     * exist; the fifth element, at kPresentationNameColumn, is never shown but is read by the
     * listeners and the renderer.
     */
    public Vector<Vector<Object>>          _tableEntries = null;

    Vector<String> _columnNames;

    CadRepairErrorManager _manager = null;
    CadRepairDiagnosticPanel _parentPanel = null;

    
    public CadRepairDiagnosticErrorTableModel(CadRepairDiagnosticPanel panel, CadRepairErrorManager errorManager) {

      super();
      _manager = errorManager;
      _parentPanel = panel;
      _columnNames = new Vector<String>();
      _columnNames.add(new String(HASH));
      _columnNames.add(new String(DISPLAY));
      _columnNames.add(new String(ERROR_DESCRIPTION));
      _columnNames.add(new String(COUNT));

      _tableEntries = new Vector<Vector<Object>>();
      // Passes _tableEntries as the model's data, so updateSummaryTable can rebuild the rows by
      // filling this same vector.
      this.setDataVector(_tableEntries, _columnNames);
    }

    // show only list of enabled threshold
    public void updateSummaryTable() {

      // Rows are rebuilt from scratch on every call, and disabled error objects are skipped while
      // the row number counts only rows that are added; with A enabled, B disabled and C enabled,
      // the rows are numbered 1 and 2.
      Vector<CadRepairErrorBase> allThresholds = new Vector<CadRepairErrorBase>(_manager.getObjects());

      if (_tableEntries.size() < allThresholds.size()) {
        _tableEntries.setSize(allThresholds.size());
      }

      _tableEntries.clear();
      for (int i = 0, j =0; i < allThresholds.size(); i++) {
        CadRepairErrorBase threshold = allThresholds.elementAt(i);
        if (threshold.isEnabled()) {

          Vector<Object> entry = new Vector<Object>(_columnNames.size());
          entry.add(j + 1);
          entry.add(threshold.getBoolean("IsDisplayed"));
          entry.add(threshold.getThresholdName());
          // An error whose count is not up to date shows the INITIALIZING text in place of a
          // number; either way the cell holds a String, so it is drawn by CustomTableCellRenderer.
          if (!threshold.isUpToDate()) {
            entry.add(String.valueOf(new String(INITIALIZING)));;
          }
          else {
            entry.add(String.valueOf(threshold.getInt("ThresholdCount")));
          }
          entry.add(threshold.getPresentationName());

          _tableEntries.add(entry);
          j++;
        }
      }

      // necessary for this function to work properly
      this.fireTableRowsInserted(0, _tableEntries.size() - 1);

    }

    //
    // Make sure only checkbox is enabled
    //
    public boolean isCellEditable(int row, int col) {
      // Only the display checkbox can be edited; its edits reach the error object through
      // ThresholdSummaryTableDataChangedListener.
      return (col == kCheckBoxColumn);
    }

    // dynamically evaluate column data type according to the object present
    // otherwise the entry in retrieved as a string instead of boolean
    // and checkbox is not displayed
    public Class<?> getColumnClass(int c) {
      // Row 0 decides each column's class, so the row number is treated as Integer, the display
      // flag as Boolean (shown as a checkbox) and the description and count as String.
      Object obj = getValueAt(0, c);
      if (obj != null) {
        return getValueAt(0, c).getClass();
      } else {
        return String.class;
      }
    }
  }

  // Listen to a change made to table data
  class ThresholdSummaryTableDataChangedListener implements TableModelListener {
    public void tableChanged(TableModelEvent e) {

      // Only edits to the checkbox column act; the header's fireTableDataChanged reports every
      // column rather than the checkbox column, so it is ignored here while its per-row setValueAt
      // calls each arrive as a separate checkbox event.
      int firstRow = e.getFirstRow();
      int column = e.getColumn();
      Object obj = null;

      if (column == CadRepairDiagnosticErrorTableModel.kCheckBoxColumn) {
        obj = _errorSummaryTableModel.getValueAt(firstRow, CadRepairDiagnosticErrorTableModel.kPresentationNameColumn);
        CadRepairErrorBase threshold = _errorManager.getCadRepairErrorObject((String) obj);
        boolean checkBoxState = ((Boolean) _errorSummaryTableModel.getValueAt(firstRow, column)).booleanValue();
        // Comparing with the current flag skips rows whose state did not change, so ticking the
        // header only posts updates for rows that actually flipped.
        if (threshold.isDisplayed() != checkBoxState) {
          threshold.setIsDisplayed(checkBoxState);
          EdtUtils.invokeLater(new UpdateBrowsePanelLater(_errorManager.getVisibleErrorBaseCount()));
        }
      }
    }
  }

  // EDT has locked the UI so use invoke later to process events exiting queue
  private class UpdateBrowsePanelLater implements Runnable {
    /**
     * The visible-error count is read when the checkbox changes and passed in, not re-read when
     * run executes.
     */
    int _numActiveThresh = 0;

    public UpdateBrowsePanelLater(int numThresh) {
      _numActiveThresh = numThresh;
    }

    public void run() {
      _parentPanel.updateBrowsePanel(_numActiveThresh);
    }
  }

//Clicking on summary table count column
@SuppressWarnings("unused")
public class CountColumnMouseClickListener implements MouseListener {

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  @Override
  public void mousePressed(MouseEvent e) {
    // The row and column are read from the table's selection, and only a press inside the existing
    // rows and on the count column acts; holding Ctrl is passed on to the parent panel.
    int selRow = _errorSummaryTable.getSelectedRow();
    int selCol = _errorSummaryTable.getSelectedColumn();
    int numRows = _errorSummaryTableModel._tableEntries.size();
    Object obj = null;

    if (selRow >= 0 && selRow < numRows) {
      if (selCol == CadRepairDiagnosticErrorTableModel.kCountColumn) {
        obj = _errorSummaryTableModel.getValueAt(selRow, CadRepairDiagnosticErrorTableModel.kPresentationNameColumn);
        CadRepairErrorBase threshold = _errorManager.getCadRepairErrorObject((String) obj);
        _parentPanel.showErrorSelection(threshold, e.isControlDown());
      }
    }
  }

  public void mouseReleased(MouseEvent e) {
  }

  public void mouseClicked(MouseEvent e) {
    // mouseClicked comes after the press and release, so the selection used by mousePressed is
    // cleared once each click completes.
    _errorSummaryTable.clearSelection();
  }
}

  /***
   * Display Count column in appropriate meshing color
   * 
   */
  @SuppressWarnings("unused")
  class CustomTableCellRenderer extends DefaultTableCellRenderer {

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

      // Cells are by default rendered as a JLabel.
      Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

      // Look up the error object for the current row.
      Object obj = _errorSummaryTableModel.getValueAt(row, CadRepairDiagnosticErrorTableModel.kPresentationNameColumn);
      // The error object is looked up only while the manager is connected; otherwise the cell
      // falls through to the white branch.
      CadRepairErrorBase threshold = null;

      if (_errorManager.isConnected()) {
        threshold = _errorManager.getCadRepairErrorObject((String) obj);
      }

      // This renderer is installed for String cells, which covers the description and count
      // columns; only count cells with a known error object get the error colour, and every other
      // cell is reset to white, because the renderer component is reused from cell to cell.
      if (column == CadRepairDiagnosticErrorTableModel.kCountColumn && threshold != null) {
        ColorMenuPanel colorPanel = new ColorMenuPanel(CadRepairErrorBase.FaceColorTable, 0);
        int colorIndex = threshold.getErrorColor();
        // The colour comes from a row of CadRepairErrorBase.FaceColorTable found by offsetting the
        // error's colour index by two.
        StarColor.setColorsForComponent(cell, colorPanel.getColorFromTable(colorIndex - 2));
      }

      else {
        StarColor.setColorsForComponent(cell, Color.white);
      }

      return cell;
    }
  }



  /**
   * Steps run in order: the model and its change listener, the table with its mouse listener and
   * String renderer, the scroll pane, the column widths, then the checkbox header; the rows are
   * filled last by updateSummaryTable.
   */
  CadRepairDiagnosticErrorTable(CadRepairDiagnosticPanel parentPanel, Dimension tableDims, CadRepairErrorManager errorManager) {
    super();
    _parentPanel = parentPanel;
    _errorManager = errorManager;

    this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    this.add(NeoGui.minimumVerticalStrut());

    // create Table model using error Manager
    _errorSummaryTableModel = new CadRepairDiagnosticErrorTableModel(_parentPanel, _errorManager);
    _errorSummaryTableModel.addTableModelListener(new ThresholdSummaryTableDataChangedListener());

    _errorSummaryTable = new JTable(_errorSummaryTableModel);

    _errorSummaryTable.setPreferredScrollableViewportSize(tableDims);

    _errorSummaryTable.setColumnSelectionAllowed(false);
    _errorSummaryTable.setRowSelectionAllowed(false);
    _errorSummaryTable.setRowHeight(18);
    _errorSummaryTable.getTableHeader().setReorderingAllowed(false);
    _errorSummaryTable.addMouseListener(new CountColumnMouseClickListener());
    // Registered for String, which getColumnClass reports for the description and count columns.
    _errorSummaryTable.setDefaultRenderer(String.class, new CustomTableCellRenderer());

    _scrollPane = new JScrollPane(_errorSummaryTable);
    // Runs before the header renderer is set, so during this call setColumnHeaderProperties sizes
    // the checkbox column with its default checkbox width of 25.
    this.setColumnHeaderProperties();

    HeaderRenderer headerRenderer;
    headerRenderer = new HeaderRenderer(_errorSummaryTable.getTableHeader(), CadRepairDiagnosticErrorTableModel.kCheckBoxColumn);
    _errorSummaryTable.getColumnModel().getColumn(CadRepairDiagnosticErrorTableModel.kCheckBoxColumn)
                      .setHeaderRenderer(headerRenderer);
    // The header checkbox starts ticked; the header checkbox constructor already did this, and
    // this call also repaints the panel.
    headerRenderer.setSelected(true);

    _errorSummaryTableModel.updateSummaryTable();

    add(_scrollPane);

  }

  private void setColumnHeaderProperties() {
    // Loops only over the four visible columns, 0 to kCountColumn; the presentation name has no
    // column.
    for (int i = 0; i <= CadRepairDiagnosticErrorTableModel.kCountColumn; i++) {
      TableColumn col = _errorSummaryTable.getTableHeader().getColumnModel().getColumn(i);
      if (i == CadRepairDiagnosticErrorTableModel.kIndexColumn) {
        col.setPreferredWidth(24);
        col.setMinWidth(20);
        col.setMaxWidth(30);
        col.setResizable(true);
      } else if (i == CadRepairDiagnosticErrorTableModel.kCheckBoxColumn) {
        col.setPreferredWidth(45);
        col.setMinWidth(28);
        FontMetrics metrics = getFontMetrics(_errorSummaryTable.getTableHeader().getFont());

        HeaderRenderer headerRenderer = (HeaderRenderer) (_errorSummaryTable.getColumnModel()
                                                                            .getColumn(CadRepairDiagnosticErrorTableModel.kCheckBoxColumn)
                                                                            .getHeaderRenderer());
        int checkBoxWidth = 25;
        if (headerRenderer != null)
          checkBoxWidth = headerRenderer.getWidth();

        // The maximum width fits the Display header text, the checkbox and 12 pixels of padding;
        // with text 40 wide and no header renderer yet, this gives 40 + 25 + 12 = 77.
        int columnWidth = metrics.stringWidth(DISPLAY) + checkBoxWidth + 12;
        col.setMaxWidth(columnWidth);
        col.setResizable(true);
      } else if (i == CadRepairDiagnosticErrorTableModel.kThresholdColumn) {
        col.setResizable(true);
      } else if (i == CadRepairDiagnosticErrorTableModel.kCountColumn) {
        col.setPreferredWidth(40);
        col.setMinWidth(30);
        col.setMaxWidth(70);
        col.setResizable(true);
      }
    }
  }

  public void updateSummaryTable() {
    _errorSummaryTableModel.updateSummaryTable();
  }

  /**
   * An inner-class of {@link CadRepairDiagnosticErrorTable} to provide a table header with checkbox
   */
  @SuppressWarnings("unused")
  class HeaderRenderer implements TableCellRenderer {
    private JCheckBox _checkBox = new JCheckBox();
    private int _targetColumnIndex;
    /**
     * Updated on every header render and read by the click handler, so it matches the icon last
     * drawn.
     */
    private int _iconWidth; // this stores the width of the icon so we can find
                            // the mouse click location

    /**
     * Constructor
     * 
     * @param header
     *          : Header of the table
     */
    public HeaderRenderer(JTableHeader header, int index) {
      _targetColumnIndex = index;
      _checkBox.setSelected(true);
      _checkBox.setOpaque(false);
      _checkBox.setFont(header.getFont());

      header.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          JTable table = ((JTableHeader) e.getSource()).getTable();
          TableColumnModel columnModel = table.getColumnModel();
          // The click is mapped from view to model column, so it is matched to the checkbox column
          // by model index rather than by position on screen.
          int viewColumn = columnModel.getColumnIndexAtX(e.getX());
          int modelColumn = table.convertColumnIndexToModel(viewColumn);

          if (modelColumn == _targetColumnIndex) {
            // only modify the check box if the header is clicked
            Rectangle bounds = table.getCellRect(-1, viewColumn, false);
            // Inside mouseClicked the event id is always MOUSE_CLICKED, so the x range decides:
            // with the column starting at x = 24 and an icon 21 wide, only clicks from 24 to 45
            // toggle the box.
            if ((e.getX() < bounds.x || e.getX() > bounds.x + _iconWidth) && e.getID() == MouseEvent.MOUSE_CLICKED) {
              // ignore this action because it is not actually over the
              // check box icon
              return;
            }
            _checkBox.setSelected(!_checkBox.isSelected());

            CadRepairDiagnosticErrorTableModel bModel = (CadRepairDiagnosticErrorTableModel) table.getModel();
            Boolean val = Boolean.valueOf(_checkBox.isSelected());
            int rowIndex = 0;
            // Each setValueAt sends its own cell-update event, so the change listener updates
            // every row's error object one by one.
            while (rowIndex < bModel.getRowCount()) {
              bModel.setValueAt(val, rowIndex, _targetColumnIndex);
              ++rowIndex;
            }
            // Notifies the table that all data changed; the change listener ignores this event
            // because it is not limited to the checkbox column.
            bModel.fireTableDataChanged();

            (((JTableHeader) e.getSource())).repaint();
          }
        }
      });
    }

    /**
     * Creates the check box as the header component
     */
    public Component getTableCellRendererComponent(JTable tbl, Object val, boolean isS, boolean hasF, int row, int col) {
      TableCellRenderer renderer = tbl.getTableHeader().getDefaultRenderer();
      // Reuses the header's default label so the Display text keeps the normal header style, with
      // the checkbox drawn as its icon to the left.
      JLabel lable = (JLabel) renderer.getTableCellRendererComponent(tbl, val, isS, hasF, row, col);
      lable.setHorizontalAlignment(SwingConstants.LEFT);
      CheckBoxIcon cbi = new CheckBoxIcon(_checkBox);
      _iconWidth = cbi.getIconWidth();
      lable.setIcon(cbi);
      return lable;
    }

    /**
     * Property for _checkBox
     * 
     * @param flag
     *          : Boolean value
     */
    @SuppressWarnings("unused")
    public void setSelected(boolean flag) {
      _checkBox.setSelected(flag);
      // repaint here belongs to the enclosing table panel, since this renderer is not a component.
      repaint();
    }

    /**
     * Get the width of the header check box
     * 
     * @return : Preferred width of the check box
     */
    @SuppressWarnings("unused")
    public int getWidth() {
      // Used by setColumnHeaderProperties for the width of the checkbox column once a header
      // renderer is set.
      return _checkBox.getPreferredSize().width;
    }

    /**
     * <b>Description:</b><br>
     * Auxillary class for Header render
     *
     */
    private class CheckBoxIcon implements Icon {
      private final JCheckBox _checkBox;

      /**
       * Checkbox constructor
       * 
       * @param checkBox
       *          : Input from outer class
       */
      public CheckBoxIcon(JCheckBox checkBox) {
        _checkBox = checkBox;
      }

      /**
       * Method to override the associated method in Icon interface
       * 
       * @return : The width of the checkBox
       */
      public int getIconWidth() {
        return _checkBox.getPreferredSize().width;
      }

      /**
       * Method to override the associated method in Icon interface
       * 
       * @return : The height of the checkBox
       */
      public int getIconHeight() {
        return _checkBox.getPreferredSize().height;
      }

      /**
       * Method to override the associated method in Icon interface
       * 
       * @param c
       *          : Component
       * @param g
       *          : Graphics
       * @param x
       *          : X-coordinate
       * @param y
       *          : Y-coordinate
       */
      public void paintIcon(Component c, Graphics g, int x, int y) {
        // Paints the shared checkbox into the header label c at the icon's position, so the header
        // shows whatever state _checkBox currently holds.
        SwingUtilities.paintComponent(g, _checkBox, ((Container) (c)), x, y, getIconWidth(), getIconHeight());
      }
    }

  }
   
}
