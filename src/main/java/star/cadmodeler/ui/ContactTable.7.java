package star.cadmodeler.ui;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.RowSorter;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.tree.DefaultTreeCellRenderer;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.ContactGroup;
import star.cadmodeler.Face;
import star.cadmodeler.vis.CadModelInteractor;
import star.common.objectview.ui.JTreeTable;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

public class ContactTable {

  @StarField("Right-click to hide/show columns")
  public static final String HEADER_TOOLTIP = Localizer.getField("HEADER_TOOLTIP");
  @StarField("The filter produced no results. Revise filter values or reset options to 'Any'.")
  private static final String NO_FILTER_RESULT_MSG = Localizer.getField("NO_FILTER_RESULT_MSG");

  private CadModelInteractor _interactor = null;

  public class ContactPanel extends JPanel {
    private Map<Integer, Boolean> _faceCheckedMap = null;
    private Map<Long, Boolean> _bodyCheckedMap = null;
    private JScrollPane _scrollPane = null;
    private JPanel _tablePanel = null;
    private NeoComboBox<TableUtilities.TableStringFilterType> _filterBodyBox = null;
    private NeoComboBox<TableUtilities.TableNumericFilterType> _filterAreaBox = null;
    private NeoComboBox<TableUtilities.TableNumericFilterType> _filterAreaDifferenceBox = null;
    private NeoComboBox<TableUtilities.TableNumericFilterType> _filterToleranceBox = null;
    private JTextField _filterBodyField = null;
    private JTextField _filterAreaField = null;
    private JTextField _filterAreaDifferenceField = null;
    private JTextField _filterToleranceField = null;
    /**
     * One flag per user-facing column, indexed by model column 0 to 7.
     */
    private boolean[] _visibleColumns = new boolean[8];
    private boolean _isTableEnabled = true;
    private boolean _isUpdateEnabled = true;
    TableEditableHeaderRenderer _tableHeaderRenderer = null;

    private class RowListener implements ListSelectionListener{
        @Override
        public void valueChanged(ListSelectionEvent event) {
          if (event.getValueIsAdjusting())
            return;
          // _isUpdateEnabled is cleared while the selection is read and pushed to the scene, so
          // selection changes made during that work do not re-enter this listener. Events are also
          // ignored while the table is disabled and while a drag is still adjusting.
          if (_isUpdateEnabled && _isTableEnabled) {
            _selectedRows = _contactPanel.getTreeTable().getSelectedRows();
            _isUpdateEnabled = false;

            _tableSelections = getTableSelections(true /*updateEnabled*/);
            updateScene();
            _isUpdateEnabled = true;
            // The repaint is queued on the event thread so it runs after the scene update has
            // settled.
            EdtUtils.invokeLater(
              () -> {
                _contactPanel.getTreeTable().repaint();
              }
            );
          }
      }
      }

    private class TreeTable {
      private JTreeTable _treeTable;
      // treeTable data
      private ContactModel _treeTableModel = null;
      private Map<String, TreeNode<ContactEntity>> _treeMap = null;
      TableColumn[] _treeTableColumns = null;

      private void initTree() {
        Object[] filterOptions   = new Object[]{_filterBodyBox.getSelectedItem(), _filterAreaBox.getSelectedItem(),
                                                _filterAreaDifferenceBox.getSelectedItem(), _filterToleranceBox.getSelectedItem()};
        String[] filterSelections = new String[]{_filterBodyField.getText(), _filterAreaField.getText(),
                                                 _filterAreaDifferenceField.getText(), _filterToleranceField.getText()};

        _treeTableModel = new ContactModel(_treeMap, _interactor, filterOptions, filterSelections);
        _treeTableModel.getSelectionChangedObservable().addObserver(new TreeModelSelectObserver());


        int[] columnWidth = new int[]{40, 80, 40, 80, 80, 80, 80, 80};
        // If a tree table already exists this is a rebuild, so the user's column widths are read
        // before it is replaced. On the first build the defaults 40, 80, 40, 80, ... are used.
        boolean resizeColumns = _treeTable != null;

        if(resizeColumns) {
          _treeTable.getColumnModel();
          for (int i = 0; i < 8; i++) {
            columnWidth[i] = _treeTableColumns[i].getWidth();
          }
        }
        _treeTable = new JTreeTable(_treeTableModel) {
          @Override
          public String getToolTipText(MouseEvent e)
          {
            return getTableTooltip(this, e, 1, 1);
          }
        };

        TableColumnModel columnModel = _treeTable.getColumnModel();
        for(int i = 0; i < 14; i++){
          _treeTableColumns[i] = columnModel.getColumn(i);
        }
          for (int i = 0; i < 8; i++)
            {
              _treeTableColumns[i].setPreferredWidth(columnWidth[i]);
              _treeTableColumns[i].setResizable(true);

            }

        _treeTable.getSelectionModel().addListSelectionListener(new RowListener());
        _treeTable.setShowGrid(true);
        _treeTable.setRowHeight(24);
        // The tree and the table must use the same row height, or the tree nodes drift out of line
        // with the table rows.
        _treeTable.getTree().setRowHeight(24);

        Dimension dim = new Dimension(10, 2);
        _treeTable.setIntercellSpacing(new Dimension(dim));

        initHeaderMenu();

        JPopupMenu popupMenu = new JPopupMenu();

        TableColumn col = columnModel.getColumn(2);
        col.setHeaderRenderer(_tableHeaderRenderer);

        DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer)_treeTable.getTree().getCellRenderer();

        // Leaf nodes get no icon from the default renderer; ContactTreeCellRenderer sets each
        // node's own icon instead.
        renderer.setLeafIcon(null);


        _tablePanel.removeAll();
          _scrollPane = new JScrollPane(_treeTable);

        _treeTable.getTree().setCellRenderer(new ContactTreeCellRenderer());

        // Columns 8 to 13 carry the type, bodies and faces read through getValueAt; they stay in
        // the model but are taken out of the view.
        hideTableColumn(true, 0, true);
        hideColumn(9);
        hideColumn(8);
        hideColumn(10);
        hideColumn(11);
        hideColumn(12);
        hideColumn(13);

        ContactCellEditor cellEditor = new ContactCellEditor();
        _treeTableColumns[2].setCellRenderer(cellEditor);
        // The check column has a fixed width equal to its preferred width, so it cannot be
        // resized.
        _treeTableColumns[2].setResizable(false);
        _treeTableColumns[2].setMinWidth(columnWidth[2]);
        _treeTableColumns[2].setMaxWidth(columnWidth[2]);

        _treeTable.addMouseListener(new MouseAdapter() {

          @Override
          public void mouseReleased(MouseEvent e) {
            if (_isTableEnabled) {
                JTable source = ((JTable) e.getSource());
                int column = source.columnAtPoint(e.getPoint());
                if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK) {
                  int row = source.rowAtPoint(e.getPoint());
                  // The popup acts on the row under the pointer, so an unselected row becomes the
                  // selection before the menu is built.
                  if (source.isRowSelected(row) == false) {
                    source.changeSelection(row, column, false, false);
                  }
                  if (e.getComponent() instanceof JTable) {
                    // The view column is shifted by one here, while the flat table passes it
                    // unshifted; column 0 is hidden in this table.
                    if (createTableMenuOptions(popupMenu, column + 1))
                      popupMenu.show(e.getComponent(), e.getX(), e.getY());
                  }
                }
                else {
                  if  (column == 0 || column == 2)
                    EdtUtils.invokeLater(
                      () -> {
                        _treeTable.repaint();
                      }
                    );
                }
              super.mouseReleased(e);
            }

          }
          @Override
          public void mousePressed(MouseEvent e) {
            if (_isTableEnabled) {
              // A header click switches the table to column selection, and any press in the body
              // switches it back to row selection.
              _treeTable.setColumnSelectionAllowed(false);
              _treeTable.setRowSelectionAllowed(true);

              int modifiers = e.getModifiers();
              if ((modifiers & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK) {
                // A right-click without Shift or Ctrl starts a new selection. The clear runs with
                // updates off, so an empty selection never reaches the scene before the row under
                // the pointer is added. A click outside the rows clears with updates on.
                if ((modifiers & InputEvent.SHIFT_MASK) != InputEvent.SHIFT_MASK &&
                  (modifiers & InputEvent.CTRL_MASK) != InputEvent.CTRL_MASK) {
                  _isUpdateEnabled = false;
                  _treeTable.clearSelection();
                  _isUpdateEnabled = true;
                }
                int r = _treeTable.rowAtPoint(e.getPoint());
                if (r >= 0 && r < _treeTable.getRowCount()) {
                  _treeTable.addRowSelectionInterval(r, r);
                } else {
                  _treeTable.clearSelection();
                }
              }
              else {
                // Consuming the event keeps a double-click from being handled twice.
                if (e.getClickCount() > 1 && !e.isConsumed()) {
                  e.consume();

                  updateTreeUI();

                }
              }
              super.mousePressed(e);
            }
          }

        });

        // The first row is always present, so one row or fewer means the filter matched nothing.
        if (_treeTable.getRowCount() <= 1)
          setInstructionMessage(NO_FILTER_RESULT_MSG, true);

      }

      private void initHeaderMenu() {
        JTableHeader header = _treeTable.getTableHeader();
        header.setBackground(Color.LIGHT_GRAY);
        header.setToolTipText(HEADER_TOOLTIP);
        // Column reordering is disabled; showColumn relies on view order following model order.
        header.setReorderingAllowed(false);

        JPopupMenu headerPopupMenu = new JPopupMenu();
        createTableHideShowCheckboxMenuOptions(true /*isTreeTable*/, headerPopupMenu);

        header.addMouseListener(new MouseAdapter() {
          @Override
          public void mouseClicked(MouseEvent e) {
            int col = header.columnAtPoint(e.getPoint());
            // Enable column selection only when the cursor is not a resize cursor.
            if (header.getCursor().getType() == Cursor.E_RESIZE_CURSOR) {
              super.mouseClicked(e);
            } else {
              // Clicking a header selects the whole column, so row selection is turned off first.
              _treeTable.setColumnSelectionAllowed(true);
              _treeTable.setRowSelectionAllowed(false);
              _treeTable.clearSelection();
              if (col >= 0)
                _treeTable.setColumnSelectionInterval(col, col);
            }
         }

          @Override
          public void mouseReleased(MouseEvent e) {
            if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK) {
              if (e.getComponent() instanceof JTableHeader) {
                headerPopupMenu.show(e.getComponent(), e.getX(), e.getY());
              }
            }
            super.mouseReleased(e);
          }
        });
      }


      /**
       * Rows whose check box in column 2 is set add their bodies, and for face pairs their faces
       * too, to the given vectors. A body in several checked rows is appended each time.
       */
      private void getCheckedObjects(Vector<Body> selectedTableBodies, Vector<Face> selectedTableFaces) {
        int rowCount = _treeTable.getRowCount();
        // Skip the first row.
        for (int i=1; i<rowCount; ++i) {
          Boolean test = (Boolean)_treeTable.getModel().getValueAt(i,2);
          if ((boolean)test) {
            // Column 9 holds the contact type, 10 and 11 the two bodies, 12 and 13 the two faces.
            ContactModel.ContactType contactType = (ContactModel.ContactType) _treeTable.getModel().getValueAt(i, 9);
            Body body1 = (Body) _treeTable.getModel().getValueAt(i, 10);
            Body body2 = (Body) _treeTable.getModel().getValueAt(i, 11);
            if (contactType == ContactModel.ContactType.FacePair) {
              Face face1 = (Face) _treeTable.getModel().getValueAt(i, 12);
              Face face2 = (Face) _treeTable.getModel().getValueAt(i, 13);

              selectedTableFaces.add(face1);
              selectedTableFaces.add(face2);
              selectedTableBodies.add(body1);
              selectedTableBodies.add(body2);
            }
            else {
              selectedTableBodies.add(body1);
              selectedTableBodies.add(body2);
            }

          }
        }
      }

      /**
       * Restores check marks from the maps, keyed by face CadId for face pairs and by body object
       * id otherwise. A key missing from the map leaves the row unchecked. Rows whose face or body
       * is not connected keep their current value.
       */
      private void setCheckdObjects() {
        int rowCount = _treeTable.getRowCount();
        // Skip the first row.
        for (int i=1; i<rowCount; ++i) {
          ContactModel.ContactType contactType = (ContactModel.ContactType)_treeTable.getModel().getValueAt(i,9);
          if (contactType == ContactModel.ContactType.FacePair) {
            Face test = (Face) _treeTable.getModel().getValueAt(i, 12);
            if (test.isConnected()) {
              Boolean checked = _faceCheckedMap.get(test.getCadId());
              if (checked == null)
                checked = false;

              _treeTable.getModel().setValueAt(checked, i, 2);
            }
          }
          else {
            Body test = (Body) _treeTable.getModel().getValueAt(i, 10);
            if (test.isConnected())
            {
              Boolean checked = _bodyCheckedMap.get(test.getObjectId());
              if (checked == null)
                checked = false;

              _treeTable.getModel().setValueAt(checked,i , 2);
            }
          }
        }
      }

      private void setCellEditable(boolean set)
      {
       // Columns 3 and 4 are always made editable or read-only together.
       _treeTableModel.setCellEditable(3, set);
       _treeTableModel.setCellEditable(4, set);
      }

      private class ContactCellEditor extends DefaultTableCellRenderer {

        @Override
        public void setValue(Object value) {

          if (value instanceof ContactGroup) {
            super.setValue(value);
          }
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
          int colIndex = _treeTable.convertColumnIndexToModel(col);
          // Column 2 shows nothing on the root row. Other rows use the table's default renderer
          // for the column class, and body pairs are drawn on a light gray background.
          if (colIndex == 2) {

            ContactModel.ContactType contactType = (ContactModel.ContactType) _treeTable.getModel().getValueAt(row, 9);
            if (contactType == ContactModel.ContactType.Root) {
              Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
              if (c instanceof JLabel)
                ((JLabel) c).setText(null);
              return c;
            }
            Component c = _treeTable.getDefaultRenderer(table.getColumnClass(col)).getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

            if (contactType == ContactModel.ContactType.BodyPair)
            {
              c.setBackground(Color.LIGHT_GRAY);
            }
              return c;
          }
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
          }

        }

      private class ContactTreeCellRenderer extends DefaultTreeCellRenderer {
        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
          super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

          setIcon(((ContactEntityNode) value).getIcon());

          return this;
        }

      }
    }



    private class FlatTable {

      private JTable _flatTable;

      // flatTable data
      private Vector<ContactFlatRow> _rawFlatTableData = null;

      private Map<String, ContactEntity> _flatMap = null;
      private int _flatTableIndex = 0;
      TableColumn[] _flatTableColumns = null;

      public FlatTable() {
        _flatTableColumns = new TableColumn[14];
      }

      public JTable getTable() {
        return _flatTable;
      }

      public TableModel getModel() {
        return _flatTable.getModel();
      }

      private void createTable(boolean initialize) {
        String[] columnNames = getColumnNames();
        ContactFlatTableModel tableModel = new ContactFlatTableModel(columnNames,_rawFlatTableData);
        tableModel.getSelectionChangedObservable().addObserver(new ModelSelectObserver());
        tableModel.getRowSelectionChangedObservable().addObserver(new ModelRowSelectObserver());

        boolean resizeColumns = _flatTable != null;

        List<? extends RowSorter.SortKey> sortKeys = null;
        int[] columnWidth = new int[]{40, 80, 40, 80, 80, 80, 80, 80};

        // A rebuild keeps the user's widths for the first eight columns and the current sort
        // order, unless the table is being initialized.
        if(resizeColumns && !initialize) {
          _flatTable.getColumnModel();
          for (int i = 0; i < 8; i++) {
            columnWidth[i] = _flatTableColumns[i].getWidth();
          }
          sortKeys = _flatTable.getRowSorter().getSortKeys();
        }

        _flatTable = new JTable(tableModel) {
        @Override
        public String getToolTipText(MouseEvent e)
        {
          return getTableTooltip(this, e, 0, 1);
        }
      };

        TableColumnModel columnModel = _flatTable.getColumnModel();
        for(int i = 0; i < 14; i++){
          _flatTableColumns[i] = columnModel.getColumn(i);
        }
        for (int i = 0; i < 8; i++)
        {
          _flatTableColumns[i].setPreferredWidth(columnWidth[i]);
          _flatTableColumns[i].setResizable(true);
        }

        initHeaderMenu();

        _flatTable.setRowHeight(24);

        JPopupMenu popupMenu = new JPopupMenu();


        _flatTable.setIntercellSpacing(new Dimension(10, 2));
        TableColumn col = _flatTable.getColumnModel().getColumn(2);
        col.setHeaderRenderer(_tableHeaderRenderer);

        col = _flatTable.getColumnModel().getColumn(2);
        // Column 2 is edited as a Boolean check box.
        col.setCellEditor(_flatTable.getDefaultEditor(Boolean.class));

        _flatTable.getSelectionModel().addListSelectionListener(new RowListener());

        _flatTable.getTableHeader().setReorderingAllowed(false);
        _flatTable.setAutoCreateRowSorter(true);
        TableRowSorter<DefaultTableModel> rowSorter
          = (TableRowSorter<DefaultTableModel>) _flatTable.getRowSorter();
        // Columns 5 to 7 hold numbers as strings, so they are compared numerically. As strings
        // "10" would sort before "9".
        rowSorter.setComparator(5, new Comparator<String>() {
          @Override
          public int compare(String o1, String o2) {
            return compareDoubles(o1, o2);
          }
        });
        rowSorter.setComparator(6, new Comparator<String>() {
          @Override
          public int compare(String o1, String o2) {
            return compareDoubles(o1, o2);
          }
        });
        rowSorter.setComparator(7, new Comparator<String>() {
          @Override
          public int compare(String o1, String o2) {
            return compareDoubles(o1, o2);
          }
        });

        // Columns 0 and 2 are fixed at 40 pixels.
        columnModel.getColumn(0).setMinWidth(40);
        columnModel.getColumn(0).setMaxWidth(40);
        columnModel.getColumn(2).setMinWidth(40);
        columnModel.getColumn(2).setMaxWidth(40);

        if (resizeColumns)
        {
          // Sort keys are set only after the comparators are in place, so a restored sort on
          // columns 5 to 7 is numeric.
          _flatTable.getRowSorter().setSortKeys(sortKeys);
        }


        ContactTableCellRenderer cellRenderer = new ContactTableCellRenderer();
        _flatTable.getColumnModel().getColumn(1).setCellRenderer(cellRenderer);
        _flatTable.getColumnModel().getColumn(2).setCellRenderer(cellRenderer);

        hideColumn(8);
        hideColumn(9);
        hideColumn(10);
        hideColumn(11);
        hideColumn(12);
        hideColumn(13);

        _flatTable.addMouseListener(new MouseAdapter() {

          @Override
          public void mouseReleased(MouseEvent e) {
            if (_isTableEnabled) {

              try {
                if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK) {

                  int rowIndex = _flatTable.getSelectedRow();
                  // With no selected row, a right-click opens no menu.
                  if (rowIndex < 0)
                    return;
                  if (e.getComponent() instanceof JTable) {
                    int column = ((JTable) e.getSource()).columnAtPoint(e.getPoint());
                    if (createTableMenuOptions(popupMenu, column))
                      popupMenu.show(e.getComponent(), e.getX(), e.getY());
                  }
                }

                super.mouseReleased(e);
              } catch (Exception ex) {
                // Errors during mouse handling are ignored.
              }
            }
          }

          @Override
          public void mousePressed(MouseEvent e) {
            if (_isTableEnabled) {
              try {
                _flatTable.setColumnSelectionAllowed(false);
                _flatTable.setRowSelectionAllowed(true);

                int modifiers = e.getModifiers();
                if ((modifiers & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK) {
                  if ((modifiers & InputEvent.SHIFT_MASK) != InputEvent.SHIFT_MASK &&
                    (modifiers & InputEvent.CTRL_MASK) != InputEvent.CTRL_MASK) {
                    _isUpdateEnabled = false;
                    _flatTable.clearSelection();
                    _isUpdateEnabled = true;
                  }

                  int r = _flatTable.rowAtPoint(e.getPoint());
                  if (r >= 0 && r < _flatTable.getRowCount()) {
                    _flatTable.addRowSelectionInterval(r, r);
                  } else {
                    _flatTable.clearSelection();
                  }
                }
              } catch (Exception ex) {
                // Errors during mouse handling are ignored.
              }
            }
          }

        });

      }

      private void hideColumn(int tableColumn) {
          // The view index is -1 when the column is already out of the view, so hiding a column
          // twice does nothing. Only the eight user-facing columns are tracked in _visibleColumns;
          // columns 8 to 13 are never shown.
          int column = _flatTable.convertColumnIndexToView(tableColumn);
          if (column >= 0) {
            _flatTable.removeColumn(_flatTableColumns[tableColumn]);
            if (tableColumn < 8)
              _visibleColumns[tableColumn] = false;
          }
      }

      private void showColumn(int tableColumn) {
        if (!_visibleColumns[tableColumn]) {
          // Remove the visible columns after this one and add them back in order behind it.
          for (int i = tableColumn; i < 8; i++) {
            if (_visibleColumns[i])
              _flatTable.removeColumn(_flatTableColumns[i]);
          }
          _visibleColumns[tableColumn] = true;
          for (int i = tableColumn; i < 8; i++) {
            if (_visibleColumns[i])
              _flatTable.addColumn(_flatTableColumns[i]);
          }
        }
      }



      /**
       * Records the current view selection whenever the model reports a row selection change.
       */
      private class ModelRowSelectObserver extends NeoObserver {
        @Override
        public void update(NeoSubject s, Object o) {
          _selectedRows = _flatTable.getSelectedRows();
        }
      }

      }
  }

}
