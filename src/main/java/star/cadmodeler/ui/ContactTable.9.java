package star.cadmodeler.ui;
import java.awt.Insets;
import java.awt.event.KeyListener;
import java.util.Vector;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;
import org.openide.util.ImageUtilities;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.Face;
import star.cadmodeler.TopologicalEntity;
import star.common.objectview.ui.JTreeTable;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.Scene;

/**
 * Owns the contact browser panel and the main scene and process object it draws into; the nested
 * panel reaches them through the outer instance.
 */
public class ContactTable {

    // UI Strings
    @StarField("Display the contact pairs as a sortable table")
    public static final String FLATTEN_TREE_TIP = Localizer.getField("FLATTEN_TREE_TIP");
    @StarField("Display the contact pairs as a tree table")
    public static final String HIERARCHIC_TREE_TIP = Localizer.getField("HIERARCHIC_TREE_TIP");
    @StarField("Isolate the selected contact pairs")
    public static final String ISOLATE_RESULT_TREE_TIP = Localizer.getField("ISOLATE_RESULT_TREE_TIP");
    @StarField("Cancel isolation of the selected contact pairs")
    public static final String CANCEL_ISOLATE_RESULT_TREE_TIP = Localizer.getField("CANCEL_ISOLATE_RESULT_TREE_TIP");
    @StarField("Display only face pairs in main scene")
    public static final String SHOW_CONTACT_FACES_TREE_TIP = Localizer.getField("SHOW_CONTACT_FACES_TREE_TIP");
    @StarField("Disable display of face pairs in main scene")
    public static final String CANCEL_SHOW_CONTACT_FACES_TREE_TIP = Localizer.getField("CANCEL_SHOW_CONTACT_FACES_TREE_TIP");
    @StarField("Display contact pairs in auxiliary scenes")
    public static final String SHOW_AUXILIARY_SCENE_TIP = Localizer.getField("SHOW_AUXILIARY_SCENE_TIP");
    @StarField("Dismiss auxiliary scenes")
    public static final String CLOSE_AUXILIARY_SCENE_TIP = Localizer.getField("CLOSE_AUXILIARY_SCENE_TIP");
    @StarField("Display face pairs through bodies")
    public static final String HIGHLIGHT_AUXILIARY_SCENE_TIP = Localizer.getField("HIGHLIGHT_AUXILIARY_SCENE_TIP");
    @StarField("Disable display of face pairs through bodies")
    public static final String DISABLE_HIGHLIGHT_AUXILIARY_SCENE_TIP = Localizer.getField("DISABLE_HIGHLIGHT_AUXILIARY_SCENE_TIP");
    @StarField("Contact Browser")
    public static final String CONTACTBROWSER = Localizer.getField("CONTACTBROWSER");
    @StarField("The filter produced no results. Revise filter values or reset options to 'Any'.")
    private static final String NO_FILTER_RESULT_MSG = Localizer.getField("NO_FILTER_RESULT_MSG");
    @StarField("Click 'Resume Table' button to re-validate contacts.")
    private static final String RESUME_TABLE_MSG = Localizer.getField("RESUME_TABLE_MSG");
    @StarField("The results of Hide/Show operations are not necessarily preserved.")
    private static final String HIDE_SHOW_MSG = Localizer.getField("HIDE_SHOW_MSG");

    // UI icons
    private static final Icon _treeFlattenIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/ListView.png"));
    private static final Icon _treeHierarchicIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/TreeView.png"));
    private static final Icon _treeIsolateIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/ToolbarIsolateIcon.png"));
    private static final Icon _showContactFacesIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/ContactFacePairsOnly.png"));
    private static final Icon _showAuxiliarySceneIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/AuxiliaryScenes.png"));
    private static final Icon _showThroughIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/ShowingThrough.png"));

    // UI data members
    private ContactPanel _contactPanel = null; // panel holding the contact table and its controls
    private SimulationProcessObject _spo = null; // simulation process object
    private Scene _scene = null; // main scene


    /**
     * Selects how the contact pairs are laid out. A tree needs contacts reprocessed to build its
     * hierarchy; a flat table does not.
     */
    private enum TableFormat {
        // choice between two table formats
        FLAT_TABLE, TREE_TABLE;
    }

    public class ContactPanel extends JPanel {

        // UI data members
        private ContactTable _parent = null; // owner of panel
        private TreeTable _treeContactTable = null; // table to display selections
        /**
         * Starts as a tree, which matches the toggle button's unselected state showing the flatten
         * icon.
         */
        private TableFormat _tableFormat = TableFormat.TREE_TABLE; // hierarchic tree format
        private JToggleButton _isolateResultButton = null; // button to isolate found objects
        private JToggleButton _resetViewButton = null; // button to reset table view
        private JToggleButton _showContactFacesButton = null; // button to show only contact faces
        private JToggleButton _showAuxiliaryLayoutButton = null; // button to show/hide auxiliary windows
        private JToggleButton _showAuxiliaryHighlightButton = null; // button to enable/disable highlight in auxiliary window
        private JButton _resumeMenuButton = null; // button to resume table by validating contacts
        /**
         * Recomputed after every selection, check or display toggle, so it only reflects the last
         * refresh.
         */
        public Vector<TopologicalEntity> _tableSelections = null; // contact body/face selections for display
        private KeyListener _keyListener = null; // key listener added to the buttons
        private boolean _isFeatureActive = false; // will be true if operation active
        private boolean _isTableEnabled = true; // flag to access the table for model changes
        private boolean _isolateResults = false; // flag for isolation of the selections
        private boolean _showContactFaces = false; // flag for displaying only contact faces
        private boolean _showAuxiliaryLayout = false; // flag to generate auxiliary scene
        private boolean _showAuxiliaryHighlight = false; // flag to highlight in auxiliary scene
        /**
         * Cleared while the panel itself changes checks, selections or the scene, so the listeners
         * it triggers do not react a second time.
         */
        private boolean _isUpdateEnabled = true; // update flag to prevent model sync
        /**
         * Stays null until the user first selects rows in the table; viewer picks are ignored
         * before that.
         */
        private int[] _selectedRows = null; // rows selected in table view
        private ContactLayoutViewHandler _layoutViewHandler = null;

        /**
         * Turns a finished row selection into a refresh of the stored selections, the scene and
         * the table view.
         */
        private class RowListener implements ListSelectionListener {

            @Override
            public void valueChanged(ListSelectionEvent event) {
                // ignore intermediate selection events
                if (event.getValueIsAdjusting()) {
                    return;
                }
                // Skipped while a refresh is already running or the table is frozen by a pending
                // model change.
                if (_isUpdateEnabled && _isTableEnabled) {
                    // store selected rows in persistent data member
                    _selectedRows = _contactPanel.getTreeTable().getSelectedRows();
                    // Blocks re-entry, because updating selections and the scene can fire further
                    // selection events.
                    _isUpdateEnabled = false;
                    // update selections stored in table and selection widget
                    _tableSelections = getTableSelections(true);
                    // update scene
                    updateScene();
                    _isUpdateEnabled = true;
                    // force update of table
                    EdtUtils.invokeLater(() -> {
                        _contactPanel.getTreeTable().repaint();
                    });
                }
            }
        }

        /**
         * Handles an entity picked in the viewer by toggling the check box of the matching
         * selected row and applying that state to all selected rows.
         */
        private class TreeModelSelectObserver extends NeoObserver {

            @Override
            public void update(NeoSubject subject, Object arg) {
                // handle selections picked in the viewer
                if (_selectedRows == null) {
                    return;
                }
                // gather contact selection
                ContactEntity entity = ((ContactEntityNode) arg).getEntity();
                ContactModel.ContactType contactType = entity.getContactType();
                // search table selections
                int checkRow = -1;
                JTreeTable treeTable = ContactTable.this._contactPanel.getTreeTable();
                TableModel tableModel = treeTable.getModel();
                for (int row : _selectedRows) {
                    // Column 9 holds the contact type. Columns 10 and 11 hold the two bodies of a
                    // body pair, and column 12 holds the first face of a face pair.
                    ContactModel.ContactType type = (ContactModel.ContactType) tableModel.getValueAt(row, 9);
                    if (type == contactType) {
                        // found same contact type, possible target row
                        if (contactType == ContactModel.ContactType.BodyPair) {
                            Body body1 = (Body) tableModel.getValueAt(row, 10);
                            Body body2 = (Body) tableModel.getValueAt(row, 11);
                            // Bodies are compared by identity and in order, so a pair listed as
                            // (B, A) does not match an entity (A, B).
                            if (body1 == entity.getBody1() && body2 == entity.getBody2()) {
                                checkRow = row;
                                break;
                            }
                        } else if (contactType == ContactModel.ContactType.FacePair) {
                            Face face = (Face) tableModel.getValueAt(row, 12);
                            // A face pair matches on its first face alone.
                            if (face == entity.getFace1()) {
                                checkRow = row;
                                break;
                            }
                        }
                    }
                }
                if (checkRow >= 0) {
                    // The new state is the inverse of the picked row's check box. For example, if
                    // the picked row is checked, every selected row becomes unchecked, even rows
                    // that were unchecked before.
                    boolean checked = !(Boolean) tableModel.getValueAt(checkRow, 2);
                    // make sure the target row is selection in table
                    boolean foundCheckedRow = false;
                    for (int irow : _selectedRows) {
                        if (irow == checkRow) {
                            foundCheckedRow = true;
                            break;
                        }
                    }
                    if (foundCheckedRow) {
                        // Set before writing the check boxes so the model-change events they raise
                        // do not start a second refresh.
                        _isUpdateEnabled = false;
                        // set the check status in table for all selections
                        for (int row : _selectedRows) {
                            tableModel.setValueAt(checked, row, 2);
                        }
                        _isUpdateEnabled = false;
                        // update selections stored in table and selection widget
                        _tableSelections = getTableSelections(true);
                        // update scene
                        updateScene();
                        _isUpdateEnabled = true;
                    }
                }
                // force update of table
                EdtUtils.invokeLater(() -> {
                    _contactPanel.getTreeTable().repaint();
                });
            }
        }

        /**
         * Any model change makes the listed contacts stale. The table is frozen and the resume
         * button is shown until the user revalidates.
         */
        private class ModelChangeObserver extends NeoObserver {

            @Override
            public void update(NeoSubject obj, Object o) {
                // model change will invalidate contact definitions
                if (!_isFeatureActive && _isTableEnabled) {
                    _resumeMenuButton.setVisible(true);
                    setTableControlsEnabled(false);
                    setInstructionMessage(RESUME_TABLE_MSG, true);
                }
            }
        }

        /**
         * After a hide/show change, the table is refreshed without revalidating contacts, and the
         * user is warned that the visibility may differ.
         */
        private class ModelHideShowChangeObserver extends NeoObserver {

            @Override
            public void update(NeoSubject obj, Object o) {
                // model change may have altered intended bodies to be hidden
                updateContactTable(false);
                EdtUtils.invokeLater(() -> {
                    setInstructionMessage(HIDE_SHOW_MSG, true);
                });
            }
        }

        /**
         * Closing is deferred to the event thread, because the notification may arrive on another
         * thread.
         */
        private class PanelCloseObserver extends NeoObserver {

            @Override
            public void update(NeoSubject obj, Object o) {
                EdtUtils.invokeLater(() -> {
                    // remove panel
                    ContactTable.this.closeTablePanel();
                });
            }
        }

        /**
         * Holds the two vectors it is given, not copies, so later changes to those vectors show
         * through the getters.
         */
        public class ContactFacePair {
            // pair of face vectors identifying contacts for display

            Vector<Face> _left = null;
            Vector<Face> _right = null;

            public ContactFacePair(Vector<Face> left, Vector<Face> right) {
                _left = left;
                _right = right;
            }

            public Vector<Face> getLeft() {
                return _left;
            }

            public Vector<Face> getRight() {
                return _right;
            }
        }

        public class TableFormatButton extends CadModelToggleButton {

            private TableFormatButton() {
                super(_treeFlattenIcon, FLATTEN_TREE_TIP);
                setMargin(new Insets(2, 15, 2, 15));
                addKeyListener(_keyListener);
                setSelected(false);
            }

            /**
             * The tool tip describes what the next click will do, so it shows the format the
             * button switches to.
             */
            @Override
            public void performAction() {
                setWaitCursor(true);
                // change the icon and tool tip
                if (isSelected()) {
                    setIcon(_treeHierarchicIcon);
                    setToolTipText(HIERARCHIC_TREE_TIP);
                } else {
                    setIcon(_treeFlattenIcon);
                    setToolTipText(FLATTEN_TREE_TIP);
                }
                updateFilterOptions();
                // full rebuild, must reprocess contacts to generate hierarchic tree table
                if (_tableFormat == TableFormat.TREE_TABLE) {
                    // A flat table can be rebuilt from the current contacts, while a tree must be
                    // regenerated first. The wait cursor is then set again before the rebuild.
                    reloadContacts(true, false, false);
                    setWaitCursor(true);
                }
                rebuildTable(false);
                if (_tableFormat == TableFormat.TREE_TABLE) {
                    // restore checked objects and expansion state of the tree
                    _treeContactTable.expandTree(false);
                    _treeContactTable.setExpansionState();
                    setCheckedTableObjects();
                    _treeContactTable.collapseTable(false);
                    _treeContactTable.restoreExpansionState();
                    _treeContactTable.setExpandTableButtonState();
                } else {
                    setCheckedTableObjects();
                }
                // The selections must be refreshed before they are read back and before isolation
                // or face display is applied to the scene.
                updateSelections();
                // update selections stored in table and selection widget
                _tableSelections = getTableSelections(true);
                // handle isolation or displaying face pairs
                showContactObjects();
                // update scene
                updateScene();
                setWaitCursor(false);
            }
        }

        public class IsolateResultButton extends CadModelToggleButton {

            private IsolateResultButton() {
                super(_treeIsolateIcon, ISOLATE_RESULT_TREE_TIP);
                addKeyListener(_keyListener);
                setMargin(new Insets(2, 15, 2, 15));
                setSelected(false);
            }

            @Override
            public void performAction() {
                setWaitCursor(true);
                _isolateResults = _isolateResultButton.isSelected();
                // isolate the final resulting bodies
                if (_isolateResults) {
                    findVisibleTableBodies();
                    setToolTipText(CANCEL_ISOLATE_RESULT_TREE_TIP);
                } else {
                    setToolTipText(ISOLATE_RESULT_TREE_TIP);
                }
                // update selections stored in table and selection widget
                _tableSelections = getTableSelections(true);
                // update scene
                updateScene();
                setWaitCursor(false);
            }
        }

        public class ShowContactFacesButton extends CadModelToggleButton {

            private ShowContactFacesButton() {
                super(_showContactFacesIcon, SHOW_CONTACT_FACES_TREE_TIP);
                addKeyListener(_keyListener);
                setMargin(new Insets(2, 15, 2, 15));
                setSelected(false);
            }

            @Override
            public void performAction() {
                setWaitCursor(true);
                _showContactFaces = _showContactFacesButton.isSelected();
                // show only contact faces or restore the visible bodies
                if (_showContactFaces) {
                    findVisibleTableBodies();
                    setToolTipText(CANCEL_SHOW_CONTACT_FACES_TREE_TIP);
                } else {
                    restoreVisibleBodies();
                    setToolTipText(SHOW_CONTACT_FACES_TREE_TIP);
                }
                // update selections stored in table and selection widget
                _tableSelections = getTableSelections(true);
                // update scene
                updateScene();
                setWaitCursor(false);
            }
        }

        private class ShowAuxiliarySceneButton extends CadModelToggleButton {

            private ShowAuxiliarySceneButton() {
                super(_showAuxiliarySceneIcon, SHOW_AUXILIARY_SCENE_TIP);
                addKeyListener(_keyListener);
                setMargin(new Insets(2, 15, 2, 15));
                setSelected(false);
            }

            @Override
            public void performAction() {
                setWaitCursor(true);
                _showAuxiliaryLayout = _showAuxiliaryLayoutButton.isSelected();
                if (_showAuxiliaryLayout) {
                    // generate auxiliary scenes
                    _layoutViewHandler.createLayoutView(_spo, ContactTable.this._scene, CONTACTBROWSER);
                    _layoutViewHandler.setSelectionWidget();
                    setToolTipText(CLOSE_AUXILIARY_SCENE_TIP);
                    // update selections stored in table and selection widget
                    getTableSelections(true);
                } else {
                    _layoutViewHandler.deleteLayoutView(_spo);
                    setToolTipText(SHOW_AUXILIARY_SCENE_TIP);
                    // A row count of 0 or 1 is treated as an empty filter result and brings back
                    // the no-results message.
                    if (getRowCount() > 1) {
                        setInstructionMessage("", false);
                    } else {
                        setInstructionMessage(NO_FILTER_RESULT_MSG, true);
                    }
                }
                setWaitCursor(false);
            }
        }

        private class ShowAuxiliaryHighlightButton extends CadModelToggleButton {

            private ShowAuxiliaryHighlightButton() {
                super(_showThroughIcon, HIGHLIGHT_AUXILIARY_SCENE_TIP);
                addKeyListener(_keyListener);
                setMargin(new Insets(2, 15, 2, 15));
                setSelected(false);
            }

            @Override
            public void performAction() {
                setWaitCursor(true);
                _showAuxiliaryHighlight = _showAuxiliaryHighlightButton.isSelected();
                // Only the flag and tool tip change here; the highlight takes effect through the
                // scene update below.
                if (_showAuxiliaryHighlight) {
                    setToolTipText(DISABLE_HIGHLIGHT_AUXILIARY_SCENE_TIP);
                } else {
                    setToolTipText(HIGHLIGHT_AUXILIARY_SCENE_TIP);
                }
                // update selections stored in table and selection widget
                _tableSelections = getTableSelections(true);
                // update scene
                updateScene();
                setWaitCursor(false);
            }
        }

        public class ResetViewButton extends CadModelToggleButton {

            private ResetViewButton() {
                super(_treeResetIcon, RESET_VIEW_TREE_TIP);
                addKeyListener(_keyListener);
                setMargin(new Insets(2, 15, 2, 15));
                setSelected(false);
            }

            @Override
            public void performAction() {
                setWaitCursor(true);
                // update tool tip
                if (isSelected()) {
                    _resetViewButton.setToolTipText(CANCEL_RESET_VIEW_TREE_TIP);
                } else {
                    _resetViewButton.setToolTipText(RESET_VIEW_TREE_TIP);
                }
                resetView();
                setWaitCursor(false);
            }
        }

        public class TreeTableExpandButton extends CadModelToggleButton {

            private TreeTableExpandButton() {
                super(_treeExpandIcon, EXPAND_TREE_TIP);
                addKeyListener(_keyListener);
                setMargin(new Insets(2, 15, 2, 15));
                setSelected(false);
            }

            @Override
            public void performAction() {
                // display all rows in tree to make the hierarchic structure visible
                if (isSelected()) {
                    _treeContactTable.expandTable(true);
                    updateSelections();
                } else {
                    _treeContactTable.collapseTable(true);
                }
            }
        }

        public class FeatureMenuButton extends JButton {

            private FeatureMenuButton() {
                setMargin(new Insets(2, 15, 2, 15));
                // Stays disabled until enabled elsewhere. Clicks are ignored while a table refresh
                // is running.
                setEnabled(false); // initially disabled
                setIcon(_featureIcon);
                setToolTipText(SELECT_BUTTON_TIP);
                addActionListener(e -> {
                    if (_isUpdateEnabled) {
                        // Set before the operation starts so that model changes made by the
                        // operation do not freeze the table.
                        _isFeatureActive = true;
                        ActivateMenuOperation task = new ActivateMenuOperation(_spo, _parent);
                        task.execute();
                    }
                });
            }
        }

        public class ResumeMenuButton extends JButton {

            private ResumeMenuButton() {
                setMargin(new Insets(2, 15, 2, 15));
                setEnabled(true);
                setIcon(_resumeIcon);
                setToolTipText(RESUME_TABLE_TOOLTIP);
                // hidden by default until model is changed
                setVisible(false);
                addActionListener(e -> {
                    setInstructionMessage(VALIDATE_CONTACT_MSG, true);
                    updateContactTable(true);
                });
            }
        }
    }

}
