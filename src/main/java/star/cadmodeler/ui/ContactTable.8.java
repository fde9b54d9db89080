package star.cadmodeler.ui;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.AWTEventListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.ContactGroup;
import star.cadmodeler.Face;
import star.cadmodeler.TopologicalEntity;
import star.cadmodeler.vis.CadModelInteractor;
import star.common.objectview.ui.JTreeTable;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * The ContactTable class supports both flat and tree table data.
 */
public class ContactTable {
    
    @StarField("Right-click to hide/show columns")
    public static final String HEADER_TOOLTIP = Localizer.getField("HEADER_TOOLTIP");

    @StarField("The filter produced no results. Revise filter values or reset options to 'Any'.")
    private static final String NO_FILTER_RESULT_MSG = Localizer.getField("NO_FILTER_RESULT_MSG");

    /**
     * Holds the flat and tree views of the contact groups, plus the filter, visibility, selection
     * and check state they share. _tableFormat chooses which view the mouse handling applies to.
     */
    public class ContactPanel extends JPanel {
    
        private Vector<ContactGroup> _contactObjects = null;
        private FlatTable _flatContactTable = null;
        private TreeTable _treeContactTable = null;
        /**
         * Check state keyed by face CAD id.
         */
        private Map<Integer, Boolean> _faceCheckedMap = null;
        /**
         * Check state keyed by body object id.
         */
        private Map<Long, Boolean> _bodyCheckedMap = null;

        /**
         * The panel starts in tree format.
         */
        private TableFormat _tableFormat = TableFormat.TREE_TABLE;

        public Vector<TopologicalEntity> _tableSelections = null;
        private Vector<Body> _visibleBodies = null;
        private Vector<Body> _visibleTableBodies = null;
        private Vector<Face> _visibleTableFaces = null;

        private Vector<Face> _selectedTableFaces = new Vector();
        private Vector<Body> _selectedTableBodies = new Vector();
        private Vector<String> _selectedPairs = new Vector();

        /**
         * Filter options start at Any and filter texts start empty, so the first build filters
         * nothing out.
         */
        private TableUtilities.TableStringFilterType _filterBodyOption = TableUtilities.TableStringFilterType.Any;
        private TableUtilities.TableNumericFilterType _filterAreaOption = TableUtilities.TableNumericFilterType.Any;
        private TableUtilities.TableNumericFilterType _filterAreaDifferenceOption = TableUtilities.TableNumericFilterType.Any;
        private TableUtilities.TableNumericFilterType _filterToleranceOption = TableUtilities.TableNumericFilterType.Any;

        private String _filterBodyText = "";
        private String _filterAreaText = "";
        private String _filterAreaDifferenceText = "";
        private String _filterToleranceText = "";

        private boolean _isUpdateEnabled = true;
        /**
         * View row indices of the last selection, set by ModelRowSelectObserver.
         */
        private int[] _selectedRows = null;

        private class FlatTable {

            private JTable _flatTable;

            private void initHeaderMenu() {
                JTableHeader header = _flatTable.getTableHeader();
                header.setBackground(Color.LIGHT_GRAY);

                header.setToolTipText(HEADER_TOOLTIP);
                header.setReorderingAllowed(false);

                JPopupMenu headerPopupMenu = new JPopupMenu();
                createTableHideShowCheckboxMenuOptions(false, headerPopupMenu);
                header.addMouseListener(new MouseAdapter() {

                    @Override
                    public void mouseClicked(MouseEvent e) {
                        final int col = header.columnAtPoint(e.getPoint());
                        // A click while the resize cursor shows belongs to a column resize and
                        // must not change the selection.
                        if (header.getCursor().getType() == Cursor.E_RESIZE_CURSOR) {
                            super.mouseClicked(e);
                        } else {
                            // Switches the table to column selection so the clicked header selects
                            // its whole column. col is -1 when the click hits no column.
                            _flatTable.setColumnSelectionAllowed(true);
                            _flatTable.setRowSelectionAllowed(false);
                            _flatTable.clearSelection();
                            if (col >= 0) {
                                _flatTable.setColumnSelectionInterval(col, col);
                            }
                        }
                    }

                    public void mouseReleased(MouseEvent e) {
                        // A right-button release on the header opens the hide/show column menu.
                        if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK && (e.getComponent() instanceof JTableHeader)) {
                            headerPopupMenu.show(e.getComponent(), e.getX(), e.getY());
                        }
                        super.mouseReleased(e);
                    }
                });
            }
            private Vector<ContactFlatRow> _rawFlatTableData = null;
            private Map<String, ContactEntity> _flatMap = null;

            private int _flatTableIndex = 0;

            /**
             * Keys are zero-padded to five digits so the TreeMap's string order matches insertion
             * order. For example, 9 becomes "00009" and sorts before "00010". Past 99999 the width
             * grows, and "100000" would sort before "99999".
             */
            private String getIndex() {
                String index = String.format("%05d", _flatTableIndex);
                _flatTableIndex++;
                return index;
            }

            /**
             * Restarts the key counter so each rebuild numbers from "00000". Only groups whose
             * source and target bodies are both visible get entries.
             */
            private void createMap() {
                _flatMap = new TreeMap();
                _flatTableIndex = 0;
                for (ContactGroup contactGroup : _contactObjects) {
                    if (_visibleBodies.contains(contactGroup.getSourceBody())
                            && _visibleBodies.contains(contactGroup.getTargetBody())) {
                        addContactGroupChildrenToMap(contactGroup);
                    }
                }
            }

            private void createContent() {
                final Vector<ContactFlatRow> rowData = new Vector<>();
                int rowIndex = 0;
                // A null _contactObjects yields an empty table; _visibleBodies has no such check
                // and must already be set.
                if (_contactObjects != null) {
                    for (ContactGroup contactGroup : _contactObjects) {
                        ContactFlatRow newRowData = new ContactFlatRow();
                        Vector<Face> sourceFaces = contactGroup.getSourceFaces();
                        Vector<Face> targetFaces = contactGroup.getTargetFaces();
                        Vector<Double> sourceFaceAreas = contactGroup.getSourceFaceAreas();
                        Vector<Double> targetFaceAreas = contactGroup.getTargetFaceAreas();
                        Vector<Double> tolerances = contactGroup.getTolerances();

                        Body body1 = contactGroup.getSourceBody();
                        Body body2 = contactGroup.getTargetBody();

                        if (_visibleBodies.contains(body1) && _visibleBodies.contains(body2)) {
                            String body1Name = body1.getPresentationName();
                            String body2Name = body2.getPresentationName();
                            Double tolerance = 0.0;
                            final Object[] filterOptions = new Object[]{_filterBodyOption, _filterAreaOption, _filterAreaDifferenceOption, _filterToleranceOption};
                            final String[] selections = new String[]{_filterBodyText, _filterAreaText, _filterAreaDifferenceText, _filterToleranceText};
                            final String[] bodyValues = {body1Name, body2Name};
                            Double[] areaValues = new Double[]{0.0, 0.0};
                            boolean match = false;
                            // The body-pair row carries placeholder zeros for area, area
                            // difference and tolerance, so it is offered to the filter only when
                            // every numeric filter is Any. Otherwise it is dropped, while its
                            // face-pair rows are still tested one by one.
                            if (_filterAreaOption == TableUtilities.TableNumericFilterType.Any && _filterAreaDifferenceOption == TableUtilities.TableNumericFilterType.Any && _filterToleranceOption == TableUtilities.TableNumericFilterType.Any) {
                                match = ContactModel.isMatch(filterOptions, selections, bodyValues, areaValues, tolerance);
                            }
                            if (match) {
                                newRowData.setIcon(ContactModel.getTableIcon(_interactor, contactGroup));
                                // rowIndex counts only rows that passed the filter, so indices
                                // stay consecutive from 0.
                                newRowData.setIndex(rowIndex);
                                newRowData.setEntity(contactGroup);
                                newRowData.setSelect(false);
                                newRowData.setContactType(ContactModel.ContactType.BodyPair);
                                newRowData.setBody1(body1);
                                newRowData.setBody2(body2);
                                newRowData.setArea(0.0);
                                newRowData.setAreaDifference(0.0);
                                newRowData.setTolerance(tolerance);
                                rowData.add(newRowData);

                                rowIndex++;
                            }
                            // Face-pair rows are added even when the body-pair row was filtered
                            // out, so a face row can appear without its group row.
                            for (int index = 0; index < sourceFaces.size(); index++) {
                                Face face1 = sourceFaces.get(index);
                                Face face2 = targetFaces.get(index);
                                Double area1 = sourceFaceAreas.get(index);
                                Double area2 = targetFaceAreas.get(index);
                                // Only the source area and the absolute difference are filtered
                                // on. For example, areas 3.5 and 2.0 give a difference of 1.5.
                                Double areaDifference = Math.abs(area1 - area2);
                                Double[] faceAreaValues = new Double[]{area1, areaDifference};
                                if (ContactModel.isMatch(filterOptions, selections, bodyValues, faceAreaValues, tolerances.get(index))) {
                                    newRowData = new ContactFlatRow();
                                    newRowData.setIcon(ContactModel.getTableIcon(_interactor, face1));
                                    newRowData.setIndex(rowIndex);
                                    newRowData.setEntity(contactGroup);
                                    newRowData.setSelect(false);
                                    newRowData.setContactType(ContactModel.ContactType.FacePair);
                                    newRowData.setBody1(body1);
                                    newRowData.setBody2(body2);
                                    newRowData.setFace1(face1);
                                    newRowData.setFace2(face2);
                                    newRowData.setArea(area1);
                                    newRowData.setAreaDifference(areaDifference);
                                    newRowData.setTolerance(tolerances.get(index).doubleValue());
                                    rowData.add(newRowData);

                                    rowIndex++;
                                }
                            }
                        }
                    }
                }

                _rawFlatTableData = rowData;
                // Zero rows means nothing passed, including when there are no contact groups or no
                // visible pairs, and the empty-result message is shown.
                if (rowIndex == 0) {
                    setInstructionMessage(NO_FILTER_RESULT_MSG, true);
                }
            }

            private Vector<Body> getAllTableBodies() {
                Vector<Body> items = new Vector<>();
                for (ContactFlatRow row : _rawFlatTableData) {
                    ContactGroup contactGroup = row.getEntity();
                    ContactModel.ContactType contactType = row.getContactType();
                    // Only body-pair rows contribute, two bodies each, so a body in several pairs
                    // appears several times.
                    if (contactType == ContactModel.ContactType.BodyPair && !wasHidden(contactGroup)) {
                        items.add(row.getBody1());
                        items.add(row.getBody2());
                    }
                }
                return items;
            }

            private void getAllContactTableObjects() {
                final Set<Body> selectedBodies = new HashSet<>();
                final int[] selectedRows = _flatTable.getSelectedRows();
                for (int i = 0; i < selectedRows.length; i++) {
                    final int row = selectedRows[i];
                    // Column 8 holds the row's model index. The view row is converted to the
                    // model, and that index is then used as the model row for columns 9 to 13,
                    // which requires column 8 to equal its own model row.
                    final int index = (Integer) _flatTable.getModel().getValueAt(_flatTable.convertRowIndexToModel(row), 8);
                    ContactModel.ContactType contactType = (ContactModel.ContactType) _flatTable.getModel().getValueAt(index, 9);
                    if (contactType == ContactModel.ContactType.FacePair) {
                        Face face1 = (Face) _flatTable.getModel().getValueAt(index, 12);
                        Face face2 = (Face) _flatTable.getModel().getValueAt(index, 13);
                        // A selected pair counts only when both halves are still connected; one
                        // disconnected half drops the whole pair. Results are appended to the
                        // existing vectors rather than replacing them.
                        if (face1.isConnected() && face2.isConnected()) {
                            selectedBodies.add(face1.getBody());
                            _selectedTableFaces.add(face1);
                            selectedBodies.add(face2.getBody());
                            _selectedTableFaces.add(face2);
                        }
                    } else {
                        Body body1 = (Body) _flatTable.getModel().getValueAt(index, 10);
                        Body body2 = (Body) _flatTable.getModel().getValueAt(index, 11);
                        if (body1.isConnected() && body2.isConnected()) {
                            selectedBodies.add(body1);
                            _selectedTableBodies.add(body1);
                            selectedBodies.add(body2);
                            _selectedTableBodies.add(body2);
                        }
                    }
                }

                final Vector<Face> visibleFaces = new Vector<>();
                final Vector<Body> visibleBodies = new Vector<>();

                int checkCount = 0;
                final int rowCount = _flatTable.getRowCount();
                for (int i = 0; i < rowCount; i++) {
                    final int index = (Integer) _flatTable.getModel().getValueAt(_flatTable.convertRowIndexToModel(i), 8);
                    ContactModel.ContactType contactType = (ContactModel.ContactType) _flatTable.getModel().getValueAt(index, 9);
                    boolean checked = (Boolean) _flatTable.getModel().getValueAt(index, 2);
                    if (checked) {
                        checkCount++;
                    }

                    if (contactType == ContactModel.ContactType.FacePair) {
                        Face face1 = (Face) _flatTable.getModel().getValueAt(index, 12);
                        Face face2 = (Face) _flatTable.getModel().getValueAt(index, 13);
                        updateCheckedFaces(face1, face2, visibleFaces, selectedBodies, checked);
                    } else {
                        Body body1 = (Body) _flatTable.getModel().getValueAt(index, 10);
                        Body body2 = (Body) _flatTable.getModel().getValueAt(index, 11);
                        updateCheckedBodies(body1, body2, visibleBodies, selectedBodies, checked);
                    }
                }

                // Selected faces take priority and are the only additions. Otherwise the
                // checked-row results are added when bodies were selected or nothing is checked.
                // When rows are checked but nothing is selected, nothing is added.
                if (!_selectedTableFaces.isEmpty()) {
                    _visibleTableFaces.addAll(_selectedTableFaces);
                } else if (!selectedBodies.isEmpty() || checkCount == 0) {
                    _visibleTableBodies.addAll(visibleBodies);
                    _visibleTableFaces.addAll(visibleFaces);
                }
            }

            private void addContactGroupChildrenToMap(final ContactGroup contactGroup) {

                // The group entry takes the first key, so it sorts directly ahead of its face-pair
                // entries, which take the following consecutive keys.
                String key = getIndex();

                Vector<Face> sourceFaces = contactGroup.getSourceFaces();
                Vector<Face> targetFaces = contactGroup.getTargetFaces();
                Vector<Double> sourceFaceAreas = contactGroup.getSourceFaceAreas();
                Vector<Double> targetFaceAreas = contactGroup.getTargetFaceAreas();
                Vector<Double> tolerances = contactGroup.getTolerances();

                Body body1 = contactGroup.getSourceBody();
                Body body2 = contactGroup.getTargetBody();
                Double tolerance = 0.0;
                ContactEntity entity = new ContactEntity(contactGroup, contactGroup.getPresentationName(), body1, body2, tolerance);
                _flatMap.put(key, entity);

                // Source faces, target faces, both area vectors and tolerances are read in
                // parallel with one shared index, so each must be at least as long as the target
                // face vector.
                for (int index = 0; index < targetFaces.size(); index++) {
                    tolerance = tolerances.get(index);
                    Face face1 = sourceFaces.get(index);
                    Face face2 = targetFaces.get(index);
                    Double area1 = sourceFaceAreas.get(index);
                    Double area2 = targetFaceAreas.get(index);

                    key = getIndex();
                    entity = new ContactEntity(contactGroup, contactGroup.getPresentationName(), body1, body2, face1, face2, area1, area2, tolerances.get(index));
                    _flatMap.put(key, entity);
                }
            }

            private void updateTableSelections() {
                int lastRow = -1;
                int rowCount = _flatTable.getRowCount();
                for (int i = 0; i < rowCount; i++) {
                    try {
                        // An exception is printed and that row skipped, so one unreadable row does
                        // not stop restoring the rest.
                        int row = (Integer) _flatTable.getModel().getValueAt(_flatTable.convertRowIndexToModel(i), 8);
                        ContactModel.ContactType contactType = (ContactModel.ContactType) _flatTable.getModel().getValueAt(row, 9);
                        if (contactType == ContactModel.ContactType.BodyPair) {
                            Body body1 = (Body) _flatTable.getModel().getValueAt(row, 10);
                            Body body2 = (Body) _flatTable.getModel().getValueAt(row, 11);
                            // Selection is restored by pair name, matching the names that
                            // getCheckedObjects recorded in _selectedPairs.
                            if (_selectedPairs.contains(getSelectedPairName(body1, body2))) {
                                _flatTable.getSelectionModel().addSelectionInterval(i, i);
                                lastRow = i;
                            }
                        } else {
                            Face face1 = (Face) _flatTable.getModel().getValueAt(row, 12);
                            Face face2 = (Face) _flatTable.getModel().getValueAt(row, 13);
                            if (_selectedPairs.contains(getSelectedPairName(face1, face2))) {
                                _flatTable.getSelectionModel().addSelectionInterval(i, i);
                                lastRow = i;
                            }
                        }
                    } catch (Exception e) {
                        System.out.println(e.toString());
                    }
                }

                _flatTable.revalidate();
                // Scrolls to the last restored row. lastRow stays -1 when nothing matched, and
                // then no scrolling happens.
                if (lastRow >= 0) {

                    _flatTable.scrollRectToVisible(_flatTable.getCellRect(lastRow, 0, true));
                }
            }

            /**
             * Checked face-pair rows add both faces and both bodies, while checked body-pair rows
             * add only the bodies. Each checked row's pair name is recorded for later selection
             * restore.
             */
            private void getCheckedObjects(Vector<Body> selectedTableBodies, Vector<Face> selectedTableFaces) {
                final int rowCount = _flatTable.getRowCount();
                for (int i = 0; i < rowCount; i++) {
                    boolean selected = (boolean) _flatTable.getModel().getValueAt(i, 2);
                    if (selected) {
                        ContactModel.ContactType contactType = (ContactModel.ContactType) _flatTable.getModel().getValueAt(i, 9);
                        Body body1 = (Body) _flatTable.getModel().getValueAt(i, 10);
                        Body body2 = (Body) _flatTable.getModel().getValueAt(i, 11);
                        if (contactType == ContactModel.ContactType.FacePair) {
                            Face face1 = (Face) _flatTable.getModel().getValueAt(i, 12);
                            Face face2 = (Face) _flatTable.getModel().getValueAt(i, 13);
                            selectedTableFaces.add(face1);
                            selectedTableFaces.add(face2);
                            selectedTableBodies.add(body1);
                            selectedTableBodies.add(body2);
                            _selectedPairs.add(getSelectedPairName(face1, face2));
                        } else {
                            selectedTableBodies.add(body1);
                            selectedTableBodies.add(body2);
                            _selectedPairs.add(getSelectedPairName(body1, body2));
                        }
                    }
                }
            }

            private void setCheckedObjects() {
                final int rowCount = _flatTable.getRowCount();
                for (int i = 0; i < rowCount; i++) {
                    ContactModel.ContactType contactType = (ContactModel.ContactType) _flatTable.getModel().getValueAt(i, 9);
                    if (contactType == ContactModel.ContactType.FacePair) {
                        Face face1 = (Face) _flatTable.getModel().getValueAt(i, 12);
                        // Face rows are looked up by CAD id and body rows by object id, matching
                        // the key types of the two maps. A missing entry means unchecked.
                        Boolean checked = _faceCheckedMap.get(face1.getCadId());
                        if (checked == null) {
                            checked = false;
                        }
                        _flatTable.getModel().setValueAt(checked, i, 2);
                    } else {
                        Body body1 = (Body) _flatTable.getModel().getValueAt(i, 10);
                        // Only the first body's id decides a body-pair row's check state.
                        Boolean checked = _bodyCheckedMap.get(body1.getObjectId());
                        if (checked == null) {
                            checked = false;
                        }
                        int index = (Integer) _flatTable.getModel().getValueAt(_flatTable.convertRowIndexToModel(i), 8);
                        _flatTable.getModel().setValueAt(checked, index, 2);
                    }
                }
            }

            /**
             * Toggles editing of columns 3 and 4 only.
             */
            private void setCellEditable(boolean editable) {
                ((ContactFlatTableModel) _flatTable.getModel()).setCellEditable(3, editable);
                ((ContactFlatTableModel) _flatTable.getModel()).setCellEditable(4, editable);
            }

            private class ContactTableCellRenderer extends DefaultTableCellRenderer {

                @Override
                public void setValue(Object value) {
                    // Only ContactGroup values are passed on to the default text rendering.
                    if (value instanceof ContactGroup) {
                        super.setValue(value);
                    }
                }

                @Override
                public Component getTableCellRendererComponent(JTable table,
                        Object value, boolean isSelected, boolean hasFocus, int row, int col) {
                    final int index = (Integer) _flatTable.getModel().getValueAt(_flatTable.convertRowIndexToModel(row), 8);
                    ContactModel.ContactType contactType = (ContactModel.ContactType) _flatTable.getModel().getValueAt(index, 9);
                    // Column 2 uses the table's renderer for its column class, and body-pair rows
                    // get a grey background there.
                    if (col == 2) {
                        Component c = _flatTable.getDefaultRenderer(table.getColumnClass(col)).getTableCellRendererComponent(table, value, isSelected, hasFocus, index, col);
                        if (contactType == ContactModel.ContactType.BodyPair) {
                            c.setBackground(Color.LIGHT_GRAY);
                        }
                        return c;
                    } else {
                        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
                    }
                }
            }

            private class ModelRowSelectObserver extends NeoObserver {

                @Override
                public void update(NeoSubject neoSubject, Object object) {
                    // Caches the view rows selected at notification time, for ModelSelectObserver
                    // to apply a check toggle to the whole selection.
                    _selectedRows = _flatTable.getSelectedRows();
                }
            }

            private class ModelSelectObserver extends NeoObserver {

                @Override
                public void update(NeoSubject neoSubject, Object object) {
                    // The notification carries the model row whose check was toggled, and the new
                    // value is the inverse of that row's current check.
                    int checkRow = (int) object;
                    ContactFlatTableModel tableModel = (ContactFlatTableModel) _flatTable.getModel();
                    int iCheckRow = _flatTable.convertRowIndexToView(checkRow);
                    boolean checked = !(boolean) tableModel.getValueAt(checkRow, 2);
                    boolean foundCheckedRow = false;
                    // _selectedRows must already be set by ModelRowSelectObserver; a null array
                    // throws here.
                    for (int irow : _selectedRows) {
                        if (irow == iCheckRow) {
                            foundCheckedRow = true;
                            break;
                        }
                    }
                    // A toggle on a row inside the selection is applied to every selected row; a
                    // toggle outside it changes nothing here.
                    if (foundCheckedRow) {
                        // Updates are disabled during the bulk set and re-enabled after
                        // updateScene, so the two assignments must stay paired.
                        _isUpdateEnabled = false;
                        for (int irow : _selectedRows) {
                            final int row = _flatTable.convertRowIndexToModel(irow);
                            tableModel.setValueAt(checked, row, 2);
                        }
                        _tableSelections = getTableSelections(true);
                        updateScene();
                        _isUpdateEnabled = true;
                    }
                }
            }

        }

        private class TableEventListener implements AWTEventListener {

            public void eventDispatched(AWTEvent event) {
                // A click on a scroll pane that lands on no row clears both the table selection
                // and the stored selections, for whichever table format is active.
                if ((event.getID() == MouseEvent.MOUSE_CLICKED) && (event.getSource() instanceof JScrollPane)) {
                    MouseEvent mevent = (MouseEvent) event;
                    if (_tableFormat == TableFormat.FLAT_TABLE) {
                        final JTable table = _flatContactTable.getTable();
                        int row = table.rowAtPoint(mevent.getPoint());
                        if (row == -1) {
                            table.clearSelection();
                            clearSelections();
                        }
                    } else {
                        final JTreeTable table = _treeContactTable.getTable();
                        int row = table.rowAtPoint(mevent.getPoint());
                        if (row == -1) {
                            table.clearSelection();
                            clearSelections();
                        }
                    }
                }
            }
        }

    }

    private enum TableFormat {
        FLAT_TABLE, TREE_TABLE;
    }

    private CadModelInteractor _interactor = null;

}
