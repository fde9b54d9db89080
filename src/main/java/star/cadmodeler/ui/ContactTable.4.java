package star.cadmodeler.ui;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;
import star.base.neo.NeoComboBox;
import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.ContactGroup;
import star.cadmodeler.Face;
import star.cadmodeler.TopologicalEntity;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.common.Pair;
import star.common.objectview.ui.JTreeTable;
import star.common.objectview.ui.ModelessContactContainer;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class ContactTable {

    @StarField("Side-1")
    public static final String SHOW_SIDE1_COLUMN = Localizer.getField("SHOW_SIDE1_COLUMN");

    @StarField("Side-2")
    public static final String SHOW_SIDE2_COLUMN = Localizer.getField("SHOW_SIDE2_COLUMN");

    @StarField("Area-1")
    public static final String SHOW_AREA_COLUMN = Localizer.getField("SHOW_AREA_COLUMN");

    @StarField("Area Difference")
    public static final String SHOW_AREA_DIFFERENCE_COLUMN = Localizer.getField("SHOW_AREA_DIFFERENCE_COLUMN");

    @StarField("Tolerance")
    public static final String SHOW_TOLERANCE_COLUMN = Localizer.getField("SHOW_TOLERANCE_COLUMN");

    @StarField("Show All")
    public static final String SHOW_ALL_COLUMNS = Localizer.getField("SHOW_ALL_COLUMNS");

    private SimulationProcessObject _spo = null;
    private enum TableFormat {FLAT_TABLE, TREE_TABLE};

    private CadModel _model = null;
    private ModelessContactContainer _contactContainer = null;

    public class ContactPanel extends JPanel {

        private SelectTopologicalEntityState _modelState = null;

        // Contacts shown in the table
        private Vector<ContactGroup> _contactObjects = null;

        // Contact table related classes
        private FlatTable _flatContactTable = null;
        private TreeTable _treeContactTable = null;
        private TableFormat _tableFormat = TableFormat.TREE_TABLE;

        // Checked objects in the table
        private Vector<Face> _checkedTableFaces = new Vector<>();
        private Vector<Body> _checkedTableBodies = new Vector<>();
        private Vector<String> _selectedPairs = new Vector<>();

        // Filter controls
        private JPanel _filterControlPanel = null;
        private FilterPanel _filterPanel = null;
        private NeoComboBox<TableUtilities.TableStringFilterType> _filterBodyBox = null;
        private NeoComboBox<TableUtilities.TableNumericFilterType> _filterAreaBox = null;
        private NeoComboBox<TableUtilities.TableNumericFilterType> _filterAreaDifferenceBox = null;
        private NeoComboBox<TableUtilities.TableNumericFilterType> _filterToleranceBox = null;

        private JButton _filterButton = null;
        private JTextField _filterBodyField = null;
        private JTextField _filterAreaField = null;
        private JTextField _filterAreaDifferenceField = null;
        private JTextField _filterToleranceField = null;
        private JLabel _filterAreaLabel = null;
        private JLabel _filterAreaDifferenceLabel = null;
        private JLabel _filterToleranceLabel = null;

        // Checkbox for hiding/showing table columns
        private boolean[] _visibleColumns = new boolean[8];
        JMenuItem _showTreeAllColumns = null;
        JCheckBox _treeSide1Column = null;
        JCheckBox _treeSide2Column = null;
        JCheckBox _treeAreaColumn = null;
        JCheckBox _treeAreaDifferenceColumn = null;
        JCheckBox _treeToleranceColumn = null;

        // filter options
        private TableUtilities.TableStringFilterType _filterBodyOption = TableUtilities.TableStringFilterType.Any;
        private TableUtilities.TableNumericFilterType _filterAreaOption = TableUtilities.TableNumericFilterType.Any;
        private TableUtilities.TableNumericFilterType _filterAreaDifferenceOption = TableUtilities.TableNumericFilterType.Any;
        private TableUtilities.TableNumericFilterType _filterToleranceOption = TableUtilities.TableNumericFilterType.Any;
        private String _filterBodyText = "";
        private String _filterAreaText = "";
        private String _filterAreaDifferenceText = "";
        private String _filterToleranceText = "";

        private boolean _hasObservers = false;
        private boolean _showContactFaces = false;
        private boolean _showAuxiliaryLayout = false;
        private boolean _isRenamingFace = false;

        private TableEventListener _treeTableEventListener = null;

        // Observers
        private ModelChangeObserver _modelChangeObserver = new ModelChangeObserver();
        private ModelHideShowChangeObserver _modelHideShowChangeObserver = new ModelHideShowChangeObserver();
        private PanelCloseObserver _panelCloseObserver = new PanelCloseObserver();

        private ContactLayoutViewHandler _layoutViewHandler = null;

        /**
         * Registered globally with the Toolkit, so it sees mouse events from every window. It only
         * reacts to clicks whose source is a JScrollPane, and only when the click lands on no row
         * (rowAtPoint gives -1). Such a click clears both the table selection and the panel's own
         * selections.
         */
        private class TableEventListener implements AWTEventListener {
            @Override
            public void eventDispatched(AWTEvent event) {
                // Any other event ID or source is ignored, including clicks on the table rows
                // themselves.
                if (event.getID() == MouseEvent.MOUSE_CLICKED && event.getSource() instanceof JScrollPane)  {
                    MouseEvent mevent = (MouseEvent) event;
                    if (_tableFormat == TableFormat.FLAT_TABLE) {
                        JTable table = _flatContactTable.getTable();
                        int row = table.rowAtPoint(mevent.getPoint());
                        if (row == -1) {
                            table.clearSelection();
                            clearSelections();
                        }
                    } else {
                        JTreeTable table = _treeContactTable.getTable();
                        int row = table.rowAtPoint(mevent.getPoint());
                        if (row == -1) {
                            table.clearSelection();
                            clearSelections();
                        }
                    }
                }
            }
        }
        
        /**
         * Builds the column visibility menu. Its checkbox fields are reassigned, so a second call
         * replaces the checkboxes the "Show All" action updates.
         */
        private void createTableHideShowCheckboxMenuOptions(final boolean useTree, final JPopupMenu popupMenu) {
            
            // Table options
            JLabel label = createLabelHeader();
            popupMenu.add(label);

            // Columns 3 to 7 each get a checkbox. The column number passed here is the index into
            // _visibleColumns and the table column that is hidden or shown.
            _treeSide1Column = new JCheckBox(SHOW_SIDE1_COLUMN);
            addPopupMenuItem(useTree, popupMenu, _treeSide1Column, 3);

            _treeSide2Column = new JCheckBox(SHOW_SIDE2_COLUMN);
            addPopupMenuItem(useTree, popupMenu, _treeSide2Column, 4);

            _treeAreaColumn = new JCheckBox(SHOW_AREA_COLUMN);
            addPopupMenuItem(useTree, popupMenu, _treeAreaColumn, 5);

            _treeAreaDifferenceColumn = new JCheckBox(SHOW_AREA_DIFFERENCE_COLUMN);
            addPopupMenuItem(useTree, popupMenu, _treeAreaDifferenceColumn, 6);

            _treeToleranceColumn = new JCheckBox(SHOW_TOLERANCE_COLUMN);
            addPopupMenuItem(useTree, popupMenu, _treeToleranceColumn, 7);

            _showTreeAllColumns = new JMenuItem(SHOW_ALL_COLUMNS);
            // Each column is shown with update=false so the layout runs once at the end rather
            // than once per column. Column 0 is never touched.
            _showTreeAllColumns.addActionListener(e -> {
                for (int col = 1; col < 8; col++) {
                    showTableColumn(useTree, col, false);
                }
                _treeSide1Column.setSelected(true);
                _treeSide2Column.setSelected(true);
                _treeAreaColumn.setSelected(true);
                _treeAreaDifferenceColumn.setSelected(true);
                _treeToleranceColumn.setSelected(true);
                doLayout();
            });

            popupMenu.addSeparator();
            popupMenu.add(_showTreeAllColumns);

            // Runs after the checkboxes are built, so the table matches their initial state.
            initVisibleColumns(useTree);
        }
        
        private void addPopupMenuItem(final boolean useTree, final JPopupMenu popupMenu, final JCheckBox menuItem, final int column) {
            // The checkbox starts in the state of the current visibility flag for that column.
            menuItem.setSelected(_visibleColumns[column]);
            menuItem.addActionListener(e -> {
                if (menuItem.isSelected()) {
                    showTableColumn(useTree, column, true);
                } else {
                    hideTableColumn(useTree, column, true);
                }
            });
            popupMenu.add(menuItem);
        }
        
        private void initVisibleColumns(final boolean useTree) {
            // Starts at 1, so column 0 is never hidden here.
            for (int i = 1; i < _visibleColumns.length; i++) {
                if (_visibleColumns[i] == false) {
                    hideTableColumn(useTree, i, true);
                }
            }
            doLayout();
        }
        
        // Get the object selected in the table and place the object name in the clipboard
        private void setStringSelection(final boolean useTree, final int[] selectedRows, final int sideColumn, final int faceColumn) {
            // Only the first selected row is copied. For a BodyPair the cell in sideColumn is
            // copied. For a FacePair it is the presentation name of the body owning the face in
            // faceColumn. Any other type leaves the clipboard unchanged.
            if (selectedRows.length > 0) {
                StringSelection stringSelection = null;
                Object sideValue = null;
                Face face = null;
                int row = selectedRows[0];
                TableModel model = null;
                if (useTree) {
                    model = _treeContactTable.getTable().getModel();
                } else {
                    JTable flatTable = _flatContactTable.getTable();
                    model = _flatContactTable.getModel();
                    // The view row is converted to a model row, and column 8 of that model row
                    // holds the row index used for every later lookup. In the tree table the
                    // selected row is used directly.
                    row = (Integer) model.getValueAt(flatTable.convertRowIndexToModel(row), 8);
                }
                ContactModel.ContactType contactType = (ContactModel.ContactType) model.getValueAt(row, 9);
                sideValue = model.getValueAt(row, sideColumn);
                face = (Face) model.getValueAt(row, faceColumn);
                if (contactType == ContactModel.ContactType.BodyPair) {
                    stringSelection = new StringSelection(String.valueOf(sideValue));
                } else if (contactType == ContactModel.ContactType.FacePair) {
                    Body body = face.getBody();
                    stringSelection = new StringSelection(body.getPresentationName());
                }
                if (stringSelection != null) {
                    Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
                    clpbrd.setContents(stringSelection, null);
                }
            }
        }
        
        // Get the value selected in the table and place it in the clipboard
        private void setValueStringSelection(final boolean useTree, final int[] selectedRows, final int column) {
            // Only the first selected row is copied. String.valueOf writes a null cell as the text
            // "null".
            if (selectedRows.length > 0) {
                Object value = null;
                int row = selectedRows[0];
                TableModel model = null;
                if (useTree) {
                    model = _treeContactTable.getTable().getModel();
                } else {
                    JTable flatTable = _flatContactTable.getTable();
                    model = _flatContactTable.getModel();
                    // Same view-to-model mapping through column 8 as in setStringSelection.
                    row = (Integer) model.getValueAt(flatTable.convertRowIndexToModel(row), 8);
                }
                value = model.getValueAt(row, column);
                StringSelection stringSelection = new StringSelection(String.valueOf(value));
                Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
                clpbrd.setContents(stringSelection, null);
            }
        }
        
        /**
         * With update=false the caller must run doLayout itself. Several columns can then be
         * changed with one relayout.
         */
        private void hideTableColumn(final boolean useTree, final int tableColumn, boolean update) {
            if (useTree) {
                _treeContactTable.hideColumn(tableColumn);
            } else {
                _flatContactTable.hideColumn(tableColumn);
            }
            showFilterControls();
            if (update) {
               doLayout();
            }
        }
        
        private void showTableColumn(final boolean useTree, final int tableColumn, final boolean update) {
            if (useTree) {
               _treeContactTable.showColumn(tableColumn);
            } else {
               _flatContactTable.showColumn(tableColumn);
            }
            showFilterControls();
            if (update) {
               doLayout();
            }
        }
        
        /**
         * Visibility is read from _visibleColumns indices 5, 6 and 7. Each flag must already
         * reflect a hide or show before this runs.
         */
        private void showFilterControls() {
            boolean showAreaFilter = _visibleColumns[5];
            boolean showAreaDifferenceFilter = _visibleColumns[6];
            boolean showToleranceFilter = _visibleColumns[7];
            
            // Area
            if (!showAreaFilter) {
                // A hidden numeric filter is reset to Any, so a column that cannot be seen never
                // keeps filtering rows.
                _filterAreaBox.setSelectedItem(TableUtilities.TableNumericFilterType.Any);
            }
            _filterAreaLabel.setVisible(showAreaFilter);
            _filterAreaBox.setVisible(showAreaFilter);
            _filterAreaField.setVisible(showAreaFilter);

            // Area Difference
            if (!showAreaDifferenceFilter) {
                _filterAreaDifferenceBox.setSelectedItem(TableUtilities.TableNumericFilterType.Any);
            }
            _filterAreaDifferenceLabel.setVisible(showAreaDifferenceFilter);
            _filterAreaDifferenceBox.setVisible(showAreaDifferenceFilter);
            _filterAreaDifferenceField.setVisible(showAreaDifferenceFilter);
            
            // Tolerance
            if (!showToleranceFilter) {
                _filterToleranceBox.setSelectedItem(TableUtilities.TableNumericFilterType.Any);
            }
            _filterToleranceLabel.setVisible(showToleranceFilter);
            _filterToleranceBox.setVisible(showToleranceFilter);
            _filterToleranceField.setVisible(showToleranceFilter);
            
            // Starts at 1 for the body filter, which is always shown. With area and tolerance
            // visible the count is 3.
            int count = 1;
            if (showAreaFilter) {
                count++;
            }
            if (showAreaDifferenceFilter) {
                count++;
            }
            if (showToleranceFilter) {
                count++;
            }
            setFilterPanelHeight(_filterPanel, count);
        }
        
        /**
         * Width comes from the tolerance row plus 24 of padding. Height is one body combo height
         * per active filter plus 10. With 3 filters and a 24-pixel combo that gives 82 for the
         * control panel. The outer panel then gets 82 + 3 + 4 = 89, and is made wider by the
         * button plus 12.
         */
        private void setFilterPanelHeight(FilterPanel filterPanel, int activeFilterCount) {
            int filterWidth = (_filterToleranceBox.getPreferredSize().width 
                               + _filterToleranceField.getPreferredSize().width
                               + _filterToleranceLabel.getPreferredSize().width + 24);
            int filterHeight = activeFilterCount * _filterBodyBox.getPreferredSize().height + 10;
            
            _filterControlPanel.setMinimumSize(new Dimension(filterWidth, filterHeight));
            _filterControlPanel.setPreferredSize(new Dimension(filterWidth, filterHeight));
            
            int panelHeight = _filterControlPanel.getPreferredSize().height + activeFilterCount * 1 + 4;
            int panelWidth = filterWidth + _filterButton.getPreferredSize().width + 12;
            
            filterPanel.setMinimumSize(new Dimension(panelWidth, panelHeight));
            filterPanel.setPreferredSize(new Dimension(panelWidth, panelHeight));
        }
         
        /**
         * The scene is reset only while the model is still connected. The layout view is deleted
         * through _spo, and the handler is dropped so a repeated call skips that step.
         */
        public void cleanUp() {
            if (_model.isConnected()) {
                resetScene();
            }
            _modelState.setContactTable(null);
            removeObservers();
            if (_layoutViewHandler != null) {
                if (_layoutViewHandler.hasLayoutView()) {
                    _layoutViewHandler.deleteLayoutView(_spo);
                }
                _layoutViewHandler = null;
            }
        }

        /**
         * A null or empty list falls back to every contact object in the model.
         */
        private void setRootObjects(final Vector<ContactGroup> contacts) {
            _contactObjects = contacts;
            if (_contactObjects == null || _contactObjects.isEmpty()) {
                _contactObjects = getAllContactObjects();
            }            
            initializeTable();
        }
        
        // Copy the contact object hierarchy to the tree model
        private void initializeTable() {
            // Both maps are rebuilt whatever the format. Flat content is only created while the
            // flat format is active.
            _treeContactTable.createMap();
            _flatContactTable.createMap();
            if (_tableFormat == TableFormat.FLAT_TABLE) {
                _flatContactTable.createContent();
            }
        }

        // Copy the contact object hierarchy to the tree model
        private void initializeFilteredTree() {
            // The filter widgets are read first so the rebuilt maps use the current filter
            // settings.
            updateFilterOptions();
            _treeContactTable.createMap();
            _flatContactTable.createMap();
        }
        
        /**
         * Combo selections and field texts are copied as they stand, and empty text is kept as
         * empty.
         */
        private void updateFilterOptions() {
            _filterBodyOption = (TableUtilities.TableStringFilterType) _filterBodyBox.getSelectedItem();
            _filterAreaOption = (TableUtilities.TableNumericFilterType) _filterAreaBox.getSelectedItem();
            _filterAreaDifferenceOption = (TableUtilities.TableNumericFilterType) _filterAreaDifferenceBox.getSelectedItem();
            _filterToleranceOption = (TableUtilities.TableNumericFilterType) _filterToleranceBox.getSelectedItem();
            
            _filterBodyText = _filterBodyField.getText();
            
            _filterAreaText = _filterAreaField.getText();
            
            _filterAreaDifferenceText = _filterAreaDifferenceField.getText();
            
            _filterToleranceText = _filterToleranceField.getText();
        }
        
        private Vector<ContactGroup> getAllContactObjects() {
            return _model.getAllContactObjects();
        }

        /**
         * The _hasObservers guard makes repeated calls harmless. The AWT listener is global to the
         * Toolkit, so it keeps receiving events until removeObservers takes it off.
         */
        private void addObservers() {
            if (!_hasObservers) {
                _model.getModelChangeObservable().addObserver(_modelChangeObserver);
                _model.getModelHideShowChangeObservable().addObserver(_modelHideShowChangeObserver);
                _contactContainer.getPanelCloseObservable().addObserver(_panelCloseObserver);
                _treeTableEventListener = new TableEventListener();
                Toolkit.getDefaultToolkit().addAWTEventListener(_treeTableEventListener, AWTEvent.MOUSE_EVENT_MASK);
                _hasObservers = true;
            }
        }

        /**
         * Does nothing unless addObservers ran, so cleanUp may call it more than once.
         */
        private void removeObservers() {
            if (_hasObservers) {
                _model.getModelChangeObservable().deleteObserver(_modelChangeObserver);
                _model.getModelHideShowChangeObservable().deleteObserver(_modelHideShowChangeObserver);
                _contactContainer.getPanelCloseObservable().deleteObserver(_panelCloseObserver);
                Toolkit.getDefaultToolkit().removeAWTEventListener(_treeTableEventListener);
                _hasObservers = false;
            }
        }

        /**
         * Collects the entities to highlight from selected rows and checked objects. Auxiliary
         * views are only rebuilt when update is true and the auxiliary layout is on.
         */
        private Vector<TopologicalEntity> getTableSelections(final boolean update) {

            // Get all of the bodies and faces selected through the check boxes.
            getAllTableObjects();
            Vector<Body> checkedBodies = new Vector<>();
            Vector<Face> checkedFaces = new Vector<>();
            // getAllTableObjects runs first so the checked lists are taken from the current table
            // contents.
            getCheckedTableObjects(checkedBodies, checkedFaces);
            
            // Get the table selected bodies and faces.
            Set<TopologicalEntity> selections = new HashSet<>();

            Face face1 = null;
            Face face2 = null;
            
            Body sourceBody = null;
            Body targetBody = null;
            Vector<TopologicalEntity> sourceFaces = null;
            Vector<TopologicalEntity> targetFaces = null;
            Pair<Body, Vector<TopologicalEntity>> sourcePair = null;
            Pair<Body, Vector<TopologicalEntity>> targetPair = null;
                    
            // lists for layout display
            Vector<Pair<Body, Vector<TopologicalEntity>>> auxSourcePairs = new Vector<Pair<Body, Vector<TopologicalEntity>>>();
            Vector<Pair<Body, Vector<TopologicalEntity>>> auxTargetPairs = new Vector<Pair<Body, Vector<TopologicalEntity>>>();
            Vector<ContactModel.ContactType> auxContactTypeList = new Vector<ContactModel.ContactType>();
            
            // Clear the selected body list
            _selectedPairs.clear();
            
            // Index of the last entry in the auxiliary lists. The three lists grow together, so
            // entry i in each refers to the same body pair.
            int pairIndex = -1;
            
            if (_tableFormat == TableFormat.FLAT_TABLE) {

                JTable flatTable = _flatContactTable.getTable();
                int[] selectedRows = flatTable.getSelectedRows();
                // The single-row flag is passed on to addContactPair for every row.
                boolean singleRow = selectedRows.length == 1 ? true : false;
                
                for (int i = 0; i < selectedRows.length; i++) {
                    // Column 8 maps the sorted or filtered view row back to the model row. Columns
                    // 1, 9, 10 to 13 then give the group, type, bodies and faces.
                    int index = (Integer) flatTable.getModel().getValueAt(flatTable.convertRowIndexToModel(selectedRows[i]), 8);
                    ContactModel.ContactType contactType = (ContactModel.ContactType) flatTable.getModel().getValueAt(index, 9);
                    ContactGroup contactGroup = (ContactGroup) flatTable.getModel().getValueAt(index, 1);
                    Body body1 = (Body) flatTable.getModel().getValueAt(index, 10);
                    Body body2 = (Body) flatTable.getModel().getValueAt(index, 11);
                    face1 = (Face) flatTable.getModel().getValueAt(index, 12);
                    face2 = (Face) flatTable.getModel().getValueAt(index, 13);

                    // Get the body corresponding to the face. The body must still exist on the server.
                    if (body1 != null && body1.isConnected() && body2!= null && body2.isConnected()) {
                        // New face lists are started only when the body pair differs from the
                        // previous row's. Consecutive rows of one pair share lists, while the same
                        // pair met again after another pair gets a new entry.
                        if (body1 != sourceBody || body2 != targetBody) {
                            sourceBody = body1;
                            targetBody = body2;
                            sourceFaces = new Vector<TopologicalEntity>();
                            targetFaces = new Vector<TopologicalEntity>();
                            if (_showAuxiliaryLayout) {
                                pairIndex++;
                                auxContactTypeList.add(contactType);
                                sourcePair = new Pair<Body, Vector<TopologicalEntity>>(body1, sourceFaces);
                                auxSourcePairs.add(sourcePair);
                                targetPair = new Pair<Body, Vector<TopologicalEntity>>(body2, targetFaces);
                                auxTargetPairs.add(targetPair);
                                auxContactTypeList.set(pairIndex, contactType);
                            }
                        }
                        addContactPair(singleRow, contactType, contactGroup, selections, sourceBody, targetBody, sourceFaces, targetFaces, body1, body2, face1, face2);
                    } 
                }
            } else {

                JTreeTable treeTable = _treeContactTable.getTable();
                int[] selectedRows = treeTable.getSelectedRows();
                boolean singleRow = selectedRows.length == 1 ? true : false;
                
                for (int i = 0; i < selectedRows.length; i++) {
                    // Row 0 of the tree table is never treated as a contact row.
                    if (selectedRows[i] != 0) {
                       ContactModel.ContactType contactType = (ContactModel.ContactType) treeTable.getModel().getValueAt(selectedRows[i], 9);
                       ContactGroup contactGroup = null;
                       contactGroup = (ContactGroup) treeTable.getModel().getValueAt(selectedRows[i], 1);
                       Body body1 = (Body) treeTable.getModel().getValueAt(selectedRows[i], 10);
                       Body body2 = (Body) treeTable.getModel().getValueAt(selectedRows[i], 11);
                       face1 = (Face) treeTable.getModel().getValueAt(selectedRows[i], 12);
                       face2 = (Face) treeTable.getModel().getValueAt(selectedRows[i], 13);

                       // Get the body corresponding to the face. The body must still exist on the server.
                       if (body1 != null && body1.isConnected() && body2 != null && body2.isConnected()) {
                           // Same grouping of consecutive rows by body pair as in the flat branch.
                           if (body1 != sourceBody || body2 != targetBody) {
                               sourceBody = body1;
                               targetBody = body2;
                               sourceFaces = new Vector<TopologicalEntity>();
                               targetFaces = new Vector<TopologicalEntity>();
                               if (_showAuxiliaryLayout) {
                                   pairIndex++;
                                   auxContactTypeList.add(contactType);
                                   sourcePair = new Pair<Body, Vector<TopologicalEntity>>(body1, sourceFaces);
                                   auxSourcePairs.add(sourcePair);
                                   targetPair = new Pair<Body, Vector<TopologicalEntity>>(body2, targetFaces);
                                   auxTargetPairs.add(targetPair);
                                   auxContactTypeList.set(pairIndex, contactType);
                               }
                           }
                           addContactPair(singleRow, contactType, contactGroup, selections, sourceBody, targetBody, sourceFaces, targetFaces, body1, body2, face1, face2);
                       } 
                    }
                }
            }
            
            // The instruction message is cleared only without the auxiliary layout, with more than
            // one row, and when no face is being renamed.
            if (_showAuxiliaryLayout) {
                if (update) {
                    updateAuxiliaryViews(auxContactTypeList, auxSourcePairs, auxTargetPairs);
                }
            } else if (getRowCount() > 1 && !_isRenamingFace) {
               setInstructionMessage("", false);
            }

            // Add the checked table faces to the selections list
            selections.addAll(_checkedTableFaces);

            // With contact faces shown, checked bodies are left out and only faces are returned.
            if (!_showContactFaces) {
                // Add the checked bodies to the selections list
                selections.addAll(_checkedTableBodies);
                selections.addAll(checkedBodies);
            }

            // Add the checked faces to the selections list
            selections.addAll(checkedFaces);

            // The set has already merged duplicates, so an entity reached through several rows or
            // checks appears once. The order comes from the HashSet and is not the table order.
            Vector<TopologicalEntity> selectedItems = new Vector<TopologicalEntity>();
            selectedItems.addAll(selections);

            return selectedItems;
        }
    }
}
