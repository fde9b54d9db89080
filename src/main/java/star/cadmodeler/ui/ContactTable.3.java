package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Vector;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import star.base.neo.DoubleVector;
import star.cadmodeler.Body;
import star.cadmodeler.BodyManager;
import star.cadmodeler.CadModel;
import star.cadmodeler.ContactDisplayHandler;
import star.cadmodeler.ContactGroup;
import star.cadmodeler.Face;
import star.cadmodeler.TopologicalEntity;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * Holds the model and scene shared by the inner ContactPanel, plus the localized labels for the
 * table's copy and paste menus.
 */
public class ContactTable {
    @StarField("Copy Body-1 name")
    private static final String COPY_BODY1 =
            Localizer.getField("COPY_BODY1");
    @StarField("Copy Body-2 name")
    private static final String COPY_BODY2 =
            Localizer.getField("COPY_BODY2");
    @StarField("Copy Area-1")
    private static final String COPY_AREA =
            Localizer.getField("COPY_AREA");
    @StarField("Copy Area Difference")
    private static final String COPY_AREA_DIFFERENCE =
            Localizer.getField("COPY_AREA_DIFFERENCE");
    @StarField("Copy Tolerance")
    private static final String COPY_TOLERANCE =
            Localizer.getField("COPY_TOLERANCE");
    @StarField("Paste")
    private static final String PASTE =
            Localizer.getField("PASTE");
    @StarField("Show table columns ")
    public static final String HEADER_MENU_LABEL =
            Localizer.getField("HEADER_MENU_LABEL");
    /**
     * Null until assigned; every scene and body method in ContactPanel dereferences it, and only
     * restoreVisibleBodies checks it first.
     */
    private CadModel _model = null;
    private Scene _scene = null;
    private enum TableFormat {
        FLAT_TABLE,
        TREE_TABLE
    }
    /**
     * Panel that shows contacts either as a flat table or as a tree table and keeps the scene's
     * body and face visibility in step with the table's check boxes, selection and filters.
     */
    public class ContactPanel extends JPanel {
        private FlatTable _flatContactTable = null;
        private TreeTable _treeContactTable = null;
        /**
         * Starts as TREE_TABLE and is reassigned only by rebuildTable, so getRowCount,
         * setAllContactTable and the copy actions follow the format last built.
         */
        private TableFormat _tableFormat = TableFormat.TREE_TABLE;
        private JToggleButton _tableFormatButton = null;
        private JToggleButton _resetViewButton = null;
        private JToggleButton _treeTableExpandButton = null;
        private JScrollPane _scrollPane = null;
        private JPanel _tablePanel = null;
        public Vector<TopologicalEntity> _tableSelections = null;
        private Vector<Body> _visibleBodies = null;
        private Vector<String> _visibleBodyNames = null;
        private Vector<Body> _visibleTableBodies = null;
        private Vector<Face> _visibleTableFaces = null;
        /**
         * These three start as empty vectors, so showContactObjects can run before any table
         * content exists; the other body and face vectors stay null until their getters fill them.
         */
        private Vector<Face> _checkedTableFaces = new Vector<Face>();
        private Vector<Face> _selectedTableFaces = new Vector<Face>();
        private Vector<Body> _selectedTableBodies = new Vector<Body>();
        private Vector<Body> _referenceBodies = null;
        private Vector<String> _referenceBodyNames = null;
        private Face _referenceFace = null;
        private JTextField _filterBodyField = null;
        private JTextField _filterAreaField = null;
        private JTextField _filterAreaDifferenceField = null;
        private JTextField _filterToleranceField = null;
        private boolean _primaryPairTransparency = false;
        private boolean _secondaryTransparency = false;
        private boolean _secondaryPairTransparency = false;
        private boolean _isolateResults = false;
        private boolean _showContactFaces = false;
        private boolean _showAuxiliaryLayout = false;
        private boolean _showAuxiliaryHighlight = false;
        /**
         * Cleared while table cells are written in bulk or the UI is refreshed, and restored
         * afterwards.
         */
        private boolean _isUpdateEnabled = true;
        /**
         * Set the primary pair colour of the contact display
         * @param color color for the primary pair
         */
        private void setPrimaryPairColor(Color color) {
            DoubleVector colorVect = new DoubleVector();
            // Scales each 0–255 channel down, so a channel of 255 becomes 0.8 and 128 becomes
            // about 0.40.
            double mainFact = 0.0031372549019607846;
            
            colorVect.clear();
            colorVect.add(color.getRed() * mainFact);
            colorVect.add(color.getGreen() * mainFact);
            colorVect.add(color.getBlue() * mainFact);
            // The fourth entry depends on the transparency flag: 0.2 when it is set, otherwise
            // 1.0. The same layout is used by the two methods below.
            colorVect.add(_primaryPairTransparency ? 0.2 : 1.0);
            colorVect.add(0.0);
            colorVect.add(1.0);
            colorVect.add(1.0);
            
            ContactDisplayHandler.setPrimaryPairColor(_model, colorVect, true);
        }
        /**
         * Set the secondary colour of the contact display
         * @param color color for the secondary objects
         */
        private void setSecondaryColor(Color color) {
            DoubleVector colorVect = new DoubleVector();
            double mainFact = 0.0031372549019607846;
            
            colorVect.clear();
            colorVect.add(color.getRed() * mainFact);
            colorVect.add(color.getGreen() * mainFact);
            colorVect.add(color.getBlue() * mainFact);
            colorVect.add(_secondaryTransparency ? 0.2 : 1.0);
            colorVect.add(0.0);
            colorVect.add(1.0);
            colorVect.add(1.0);
            
            ContactDisplayHandler.setSecondaryColor(_model, colorVect, true);
        }
        /**
         * Set the secondary pair colour of the contact display
         * @param color color for the secondary pair
         */
        private void setSecondaryPairColor(Color color) {
            DoubleVector colorVect = new DoubleVector();
            double mainFact = 0.0031372549019607846;
            
            colorVect.clear();
            colorVect.add(color.getRed() * mainFact);
            colorVect.add(color.getGreen() * mainFact);
            colorVect.add(color.getBlue() * mainFact);
            colorVect.add(_secondaryPairTransparency ? 0.2 : 1.0);
            colorVect.add(0.0);
            colorVect.add(1.0);
            colorVect.add(1.0);
            
            ContactDisplayHandler.setSecondaryPairColor(_model, colorVect, true);
        }
        /**
         * Add paste menu item in body filter field
         */
        private void addFilterBodyPopupMenu() {
            JMenuItem filterBody1PasteMenuItem = new JMenuItem(PASTE);
            filterBody1PasteMenuItem.addActionListener((ActionEvent e) -> {
                updateFilterField(_filterBodyField);
            });
            final JPopupMenu filterBodyPopupMenu = new JPopupMenu();
            filterBodyPopupMenu.add(filterBody1PasteMenuItem);
            _filterBodyField.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseReleased(final MouseEvent e) {
                    // Only a release that carries the right-button mask on a text field opens the
                    // paste menu, and the event is still passed on to the adapter afterwards.
                    if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK &&
                            e.getComponent() instanceof JTextField) {
                        filterBodyPopupMenu.show(e.getComponent(), e.getX(), e.getY());
                    }
                    super.mouseReleased(e);
                }
            });
        }
        /**
         * Add paste menu item in area filter field
         */
        private void addFilterAreaPopupMenu() {
            JMenuItem filterAreaPasteMenuItem = new JMenuItem(PASTE);
            filterAreaPasteMenuItem.addActionListener((ActionEvent e) -> {
                updateFilterField(_filterAreaField);
            });
            final JPopupMenu filterAreaPopupMenu = new JPopupMenu();
            filterAreaPopupMenu.add(filterAreaPasteMenuItem);
            _filterAreaField.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseReleased(final MouseEvent e) {
                    if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK &&
                            e.getComponent() instanceof JTextField) {
                        filterAreaPopupMenu.show(e.getComponent(), e.getX(), e.getY());
                    }
                    super.mouseReleased(e);
                }
            });
        }
        /**
         * Add paste menu item in area difference filter field
         */
        private void addFilterAreaDifferencePopupMenu() {
            JMenuItem filterAreaDifferencePasteMenuItem = new JMenuItem(PASTE);
            filterAreaDifferencePasteMenuItem.addActionListener((ActionEvent e) -> {
                updateFilterField(_filterAreaDifferenceField);
            });
            final JPopupMenu filterAreaDifferencePopupMenu = new JPopupMenu();
            filterAreaDifferencePopupMenu.add(filterAreaDifferencePasteMenuItem);
            _filterAreaDifferenceField.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseReleased(final MouseEvent e) {
                    if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK &&
                            e.getComponent() instanceof JTextField) {
                        filterAreaDifferencePopupMenu.show(e.getComponent(), e.getX(), e.getY());
                    }
                    super.mouseReleased(e);
                }
            });
        }
        /**
         * Add paste menu item in tolerance filter field
         */
        private void addFilterTolerancePopupMenu() {
            JMenuItem filterTolerancePasteMenuItem = new JMenuItem(PASTE);
            filterTolerancePasteMenuItem.addActionListener((ActionEvent e) -> {
                updateFilterField(_filterToleranceField);
            });
            final JPopupMenu filterTolerancePopupMenu = new JPopupMenu();
            filterTolerancePopupMenu.add(filterTolerancePasteMenuItem);
            _filterToleranceField.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseReleased(final MouseEvent e) {
                    if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK &&
                            e.getComponent() instanceof JTextField) {
                        filterTolerancePopupMenu.show(e.getComponent(), e.getX(), e.getY());
                    }
                    super.mouseReleased(e);
                }
            });
        }
        /**
         * Paste the clipboard text into the filter field
         */
        private void updateFilterField(JTextField field) {
            // Reads the system clipboard at paste time. Empty clipboard contents leave the field
            // as it was.
            Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
            Transferable t = clpbrd.getContents(this);
            if (t == null) {
                return;
            }
            try {
                // Non-text clipboard contents throw here; the error is printed and the field keeps
                // its old text.
                field.setText((String) t.getTransferData(DataFlavor.stringFlavor));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        /**
         * Set whether the auxiliary layout is shown.
         */
        protected void setIsAuxiliaryLayoutShown(boolean status) {
            _showAuxiliaryLayout = status;
        }
        /**
         * Show the given bodies when results are isolated, otherwise all bodies
         * @param bodies to show
         */
        private void isolateBodies(Vector<Body> bodies) {
            if (_isolateResults) {
                // A null or empty list falls back to the unisolated view instead of hiding every
                // reference body.
                if (bodies == null || bodies.isEmpty()) {
                    showAllBodies();
                } else {
                    showBodies(bodies);
                }
            } else {
                showAllBodies();
            }
        }
        /**
         * Hide all reference bodies and show only the contact objects
         */
        private void isolateFaces() {
            // An empty list hides every connected reference body and then applies the face
            // display.
            showBodies(new Vector<Body>());
        }
        /**
         * Check or uncheck all the table (check boxes)
         * @param value select all or none
         */
        private void setAllContactTable(boolean value) {
            // Flag stays false for the whole bulk write, so the selections and the scene are
            // recomputed once at the end, not once per row.
            _isUpdateEnabled = false;
            int rowCount = getRowCount();
            if (_tableFormat == TableFormat.FLAT_TABLE) {
                for (int i = 0; i < rowCount; i++) {
                    // Column 2 holds the check boxes in both table formats.
                    _flatContactTable.getModel().setValueAt(value, i, 2);
                }
            } else {
                // Starts at row 1, so the tree's first row is never written.
                for (int i = 1; i < rowCount; i++) {
                    _treeContactTable.getTable().getModel().setValueAt(value, i, 2);
                }
            }
            _isUpdateEnabled = true;
            _tableSelections = getTableSelections(true);
            updateScene();
        }
        /**
         * Reset the scene to the original body visibility
         */
        private void resetScene() {
            _isolateResults = false;
            _showContactFaces = false;
            restoreBodies();
        }
        /**
         * Show all the visible bodies on table
         */
        private void showAllBodies() {
            if (_isolateResults) {
                showBodies(_visibleTableBodies);
            } else {
                restoreVisibleBodies();
            }
        }
        /**
         * Show the bodies
         * @param bodies to be shown
         */
        private void showBodies(Vector<Body> bodies) {
            Vector<Body> bodiesToHide = new Vector<Body>();
            // Requires _referenceBodies to be filled by getReferenceBodies first; a null value
            // throws here.
            bodiesToHide.addAll(_referenceBodies);
            bodiesToHide.removeAll(bodies);
            //Remove unconnected bodies
            for (int i = bodies.size() - 1; i >= 0; i--) {
                Body body = bodies.get(i);
                if (!body.isConnected()) {
                    bodies.remove(i);
                }
            }
            for (int i = bodiesToHide.size() - 1; i >= 0; i--) {
                Body body = bodiesToHide.get(i);
                if (!body.isConnected()) {
                    bodiesToHide.remove(i);
                }
            }
            
            BodyManager bm = _model.getBodyManager();
            // Hides before it shows, so a body in both lists cannot end up hidden; the hide list
            // already excludes the shown bodies.
            bm.hideBodiesSilently(bodiesToHide);
            bm.showBodiesSilently(bodies);
            // Face visibility and highlighting are reapplied after every body visibility change.
            showContactObjects();
        }
        /**
         * Show all selected faces in table
         */
        private void showContactObjects() {
            if (_showContactFaces) {
                // Visible and checked faces are concatenated without removing duplicates.
                Vector<Face> faces = new Vector<Face>();
                faces.addAll(_visibleTableFaces);
                faces.addAll(_checkedTableFaces);
                showOnlyFaces(faces);
            } else {
                _model.showAllFacesSilently();
            }
            
            // The old selection is cleared before the checked faces are selected and the selected
            // rows are highlighted. The body list passed to the selection call is always empty, so
            // only faces get selected.
            ContactDisplayHandler.clearContactSelection(_model);
            Vector<Body> bodies = new Vector<Body>();
            ContactDisplayHandler.selectContactObjects(_model, bodies, _checkedTableFaces, _showAuxiliaryHighlight, false);
            ContactDisplayHandler.highlightContactObjects(_model, _selectedTableBodies, _selectedTableFaces, _showAuxiliaryHighlight, true);
            updatePairCounts();
        }
        /**
         * Show the selected faces
         * @param faces to be shown.
         */
        private void showOnlyFaces(Vector<Face> faces) {
            if (faces.isEmpty()) {
                // With an empty list, only the reference face is shown and then that face is
                // hidden too, so no face is left displayed. If _referenceFace was never set, the
                // vector holds null.
                Vector<Face> face = new Vector<Face>();
                face.add(_referenceFace);
                _model.showOnlyFacesSilently(face);
                _model.hideFacesSilently(face);
            } else {
                _model.showOnlyFacesSilently(faces);
            }
        }
        /**
         * Restore the visible bodies based on selection in table
         */
        private void restoreVisibleBodies() {
            if (_model != null) {
                if (_model.getBodyManager() != null) {
                    // Visible table bodies are recomputed before deciding which set to show. With
                    // results isolated, body visibility is left alone and only the faces and
                    // highlights are refreshed.
                    findVisibleTableBodies();
                    if (!_isolateResults) {
                        if (isFilterActive()) {
                            showBodies(_visibleTableBodies);
                        } else {
                            showBodies(_visibleBodies);
                        }
                    } else {
                        showContactObjects();
                    }
                }
            }
        }
        /**
         * Restore the original visibility of the bodies
         */
        private void restoreBodies() {
            // Reapplies the visibility captured by getVisibleBodies; unconnected bodies are
            // dropped from _visibleBodies on the way.
            showBodies(_visibleBodies);
        }
        /**
         * Get the names of the connected bodies.
         */
        private void getReferenceBodyNames() {
            // Replaces the name list with the presentation names of the currently connected
            // bodies.
            BodyManager bm = _model.getBodyManager();
            _referenceBodyNames = new Vector<String>();
            Vector<Body> bodies = (Vector<Body>) bm.getBodies();
            for (Body body : bodies) {
                if (body.isConnected()) {
                    _referenceBodyNames.add(body.getPresentationName());
                }
            }
        }
        /**
         * Update the reference body names.
         */
        private void updateReferenceBodyNames() {
            // Adds only names not yet listed and never removes any, so names of bodies that are no
            // longer connected stay in the list.
            BodyManager bm = _model.getBodyManager();
            Vector<Body> bodies = (Vector<Body>) bm.getBodies();
            for (Body body : bodies) {
                if (body.isConnected()) {
                    String name = body.getPresentationName();
                    if (!_referenceBodyNames.contains(name)) {
                        _referenceBodyNames.add(body.getPresentationName());
                    }
                }
            }
        }
        /**
         * Get the reference bodies and the first face of the first one.
         */
        private void getReferenceBodies() {
            BodyManager bm = _model.getBodyManager();
            Vector<Body> bodies = (Vector<Body>) bm.getBodies();
            _referenceBodies = new Vector<Body>();
            for (Body body : bodies) {
                // Bodies are matched by presentation name, so every body that shares a listed name
                // is included.
                if (_referenceBodyNames.indexOf(body.getPresentationName()) >= 0) {
                    _referenceBodies.add(body);
                }
            }
            // With no reference bodies, or a first body with no faces, _referenceFace keeps its
            // earlier value, which may be null.
            if (!_referenceBodies.isEmpty()) {
                Vector<Face> faceList = new Vector<Face>();
                faceList.addAll(_referenceBodies.get(0).getFaceManager().getFaces());
                if (!faceList.isEmpty()) {
                    _referenceFace = faceList.get(0);
                }
            }
        }
        /**
         * Get the visible body names.
         */
        private void getVisibleBodyNames() {
            // A body counts as visible only if it is connected and not hidden.
            BodyManager bodyManager = _model.getBodyManager();
            _visibleBodyNames = new Vector<String>();
            Collection<Body> bodies = bodyManager.getBodies();
            for (Body body : bodies) {
                if (body.isConnected()) {
                    if (!body.isHidden()) {
                        _visibleBodyNames.add(body.getPresentationName());
                    }
                }
            }
        }
        /**
         * Update the visible body names.
         */
        private void updateVisibleBodyNames() {
            // Like updateReferenceBodyNames, this only appends: names already listed stay even if
            // the body has since been hidden.
            BodyManager bodyManager = _model.getBodyManager();
            Collection<Body> bodies = bodyManager.getBodies();
            for (Body body : bodies) {
                String name = body.getPresentationName();
                if (body.isConnected()) {
                    if (!body.isHidden()) {
                        if (!_visibleBodyNames.contains(name)) {
                            _visibleBodyNames.add(name);
                        }
                    }
                }
            }
        }
        /**
         * Get the visible bodies to restore the view.
         */
        private void getVisibleBodies() {
            BodyManager bodyManager = _model.getBodyManager();
            Collection<Body> bodies = bodyManager.getBodies();
            _visibleBodies = new Vector<Body>();
            for (Body body : bodies) {
                // Name-based matching, as in getReferenceBodies; unconnected bodies with a listed
                // name are included too.
                if (_visibleBodyNames.indexOf(body.getPresentationName()) >= 0) {
                    _visibleBodies.add(body);
                }
            }
        }
        /**
         * Check if the object is contained in visible bodies
         * @param obj reference body.
         * @return true if the object is in vector visible bodies
         */
        private boolean isVisible(Object obj) {
            return _visibleBodies.contains(obj);
        }
        /**
         * Reset the scene view
         */
        private void resetView(DoubleVector bounds) {
            // The view changes only while the reset-view button is selected. Null bounds reset the
            // whole camera; otherwise the view is centred on the given bounds.
            if (_resetViewButton.isSelected()) {
                if (bounds == null) {
                    _scene.resetCamera(false, 1);
                } else {
                    _scene.centerViewOn(bounds.toDoubleArray(), 1);
                }
            }
        }
        /**
         * Rebuild the table in the format chosen by the format button.
         */
        private void rebuildTable(boolean initialize) {
            // The format button's state decides the format, and _tableFormat is updated here
            // before any table work.
            if (_tableFormatButton.isSelected()) {
                _tableFormat = TableFormat.FLAT_TABLE;
                _treeTableExpandButton.setEnabled(false);
                _flatContactTable.createContent();
                _flatContactTable.createTable(initialize);
                // Only the flat branch empties the panel and wraps the table in a new scroll pane.
                // The tree branch adds the existing _scrollPane as it is.
                _tablePanel.removeAll();
                _scrollPane = new JScrollPane(_flatContactTable.getTable());
            } else {
                _tableFormat = TableFormat.TREE_TABLE;
                _treeTableExpandButton.setEnabled(true);
                _treeContactTable.initTree();
            }
            _tablePanel.add(_scrollPane);
            updateUserInterface();
        }
        /**
         * Update the table panel.
         */
        private void updateUserInterface() {
            // The previous flag is saved and restored rather than set to true, so a refresh inside
            // a bulk update leaves updates disabled.
            boolean wasUpdateEnabled = _isUpdateEnabled;
            _isUpdateEnabled = false;
            _tablePanel.updateUI();
            _isUpdateEnabled = wasUpdateEnabled;
        }
        /**
         * Update the tree of the tree table.
         */
        private void updateTreeUI() {
            boolean wasUpdateEnabled = _isUpdateEnabled;
            _isUpdateEnabled = false;
            _treeContactTable.getTable().getTree().updateUI();
            _isUpdateEnabled = wasUpdateEnabled;
        }
        /**
         * Get the tooltip text for the cell under the mouse.
         * @param table in with highlight is checked
         * @param e mouse event.
         * @param iconColumn column with icon color.
         * @param entityColumn table entity column
         * @return selected cell value.
         */
        private String getTableTooltip(JTable table, MouseEvent e, int iconColumn, int entityColumn) {
            String tip = null;
            Point p = e.getPoint();
            // Off the rows, rowAtPoint returns -1 and getValueAt throws; the catch below then
            // leaves the tooltip null.
            int rowIndex = table.rowAtPoint(p);
            int colIndex = table.columnAtPoint(p);

            try {
                // Both branches are identical. For a row whose entity is not a ContactGroup, the
                // cast on the icon or entity column throws and no tooltip is shown.
                if (table.getValueAt(rowIndex, entityColumn) instanceof ContactGroup) {
                    if (colIndex == iconColumn || colIndex == entityColumn) {
                        tip = ((ContactGroup)table.getValueAt(rowIndex, entityColumn)).getPresentationName();
                    } else {
                        tip = table.getValueAt(rowIndex, colIndex).toString();
                    }
                } else {
                    if (colIndex == iconColumn || colIndex == entityColumn) {
                        tip = ((ContactGroup)table.getValueAt(rowIndex, entityColumn)).getPresentationName();
                    } else {
                        tip = table.getValueAt(rowIndex, colIndex).toString();
                    }
                }
            } catch (RuntimeException e1) {
                // no tooltip, e.g. when the mouse is over an empty row
            }
            return tip;
        }
        /**
         * Create the table menu options
         * @param popupMenu reference
         * @param column column selected.
         * @return true if the column has a copy option.
         */
        private boolean createTableMenuOptions(JPopupMenu popupMenu, int column) {
            // Emptied on every call so items from an earlier column do not pile up.
            popupMenu.removeAll();
            boolean valid = true;
            switch (column) {
                case 3: {
                    JMenuItem copyBody1 = new JMenuItem(COPY_BODY1);
                    copyBody1.addActionListener(e -> {
                        // The format and the selected rows are read when the item is clicked, not
                        // when the menu is built.
                        boolean useTree = (_tableFormat == TableFormat.TREE_TABLE);
                        int[] selectedRows = getSelectedRows(useTree);
                        // Body name columns pass a second column index (12 and 13) along with the
                        // visible one; area and tolerance columns pass only the visible column.
                        setStringSelection(useTree, selectedRows, 3, 12);
                    });
                    popupMenu.add(copyBody1);
                    break;
                }
                case 4: {
                    JMenuItem copyBody2 = new JMenuItem(COPY_BODY2);
                    copyBody2.addActionListener(e -> {
                        boolean useTree = (_tableFormat == TableFormat.TREE_TABLE);
                        int[] selectedRows = getSelectedRows(useTree);
                        setStringSelection(useTree, selectedRows, 4, 13);
                    });
                    popupMenu.add(copyBody2);
                    break;
                }
                case 5: {
                    JMenuItem copyArea1 = new JMenuItem(COPY_AREA);
                    copyArea1.addActionListener(e -> {
                        boolean useTree = (_tableFormat == TableFormat.TREE_TABLE);
                        int[] selectedRows = getSelectedRows(useTree);
                        setValueStringSelection(useTree, selectedRows, 5);
                    });
                    popupMenu.add(copyArea1);
                    break;
                }
                case 6: {
                    JMenuItem copyAreaDifference = new JMenuItem(COPY_AREA_DIFFERENCE);
                    copyAreaDifference.addActionListener(e -> {
                        boolean useTree = (_tableFormat == TableFormat.TREE_TABLE);
                        int[] selectedRows = getSelectedRows(useTree);
                        setValueStringSelection(useTree, selectedRows, 6);
                    });
                    popupMenu.add(copyAreaDifference);
                    break;
                }
                case 7: {
                    JMenuItem copyTolerance = new JMenuItem(COPY_TOLERANCE);
                    copyTolerance.addActionListener(e -> {
                        boolean useTree = (_tableFormat == TableFormat.TREE_TABLE);
                        int[] selectedRows = getSelectedRows(useTree);
                        setValueStringSelection(useTree, selectedRows, 7);
                    });
                    popupMenu.add(copyTolerance);
                    break;
                }
                default: {
                    // no copy option for other columns
                    valid = false;
                }
            }
            return valid;
        }
        /**
         * Get the selected rows in table
         * @param useTree tree format
         * @return selected rows.
         */
        private int[] getSelectedRows(boolean useTree) {
            int[] selectedRows;

            if (useTree) {
                selectedRows = _treeContactTable.getTable().getSelectedRows();
            } else {
                selectedRows = _flatContactTable.getTable().getSelectedRows();
            }

            return selectedRows;
        }

        /**
         * Count of rows in the current table
         * @return row count for the current format
         */
        private int getRowCount() {
            // Uses the format from the last rebuild, not the current state of the format button.
            int rowCount = 0;

            if (_tableFormat == TableFormat.FLAT_TABLE) {
                rowCount = _flatContactTable.getTable().getRowCount();
            } else {
                rowCount = _treeContactTable.getTable().getRowCount();
            }

            return rowCount;
        }
        /**
         * Create the bold header label on a light gray background
         * @return header label
         */
        private JLabel createLabelHeader() {
            String label = HEADER_MENU_LABEL;
            
            JLabel entityLabel = new JLabel(label);

            Font faceLblFont = entityLabel.getFont();
            // Keeps the default label font's name and size and changes only the style to bold.
            Font boldFont = new Font(faceLblFont.getFontName(), Font.BOLD, faceLblFont.getSize());
            entityLabel.setFont(boldFont);
            entityLabel.setBackground(Color.LIGHT_GRAY);
            return entityLabel;
        }
    }
}
