/*
 * Shows one CAD filter's results in a modeless Swing table whose rows can be checked, highlighted,
 * sorted and, for edge, face and pair results, grouped into clusters. Results are a flat vector in
 * which pair-mode row r owns entries 2r and 2r+1, and row data, validity flags and cluster maps
 * all index into it. resetTable turns the current checks and highlighted rows into a list of flat
 * indices for the result handler. The handler draws them in the scene and reports back through
 * observers that build or resume the table. Batch edits clear _isUpdateSelection so single cell
 * changes stay local, then restore it and call resetTable once.
 */
package star.cadmodeler.ui;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultRowSorter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.openide.util.ImageUtilities;

import star.base.neo.DoubleVector;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.cadmodeler.BrowserResultHandler;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadFilterManager;
import star.cadmodeler.CadModel;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.LowerTopologicalEntity;
import star.cadmodeler.SolidModelManager;
import star.cadmodeler.TopologicalEntity;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CadModelState;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.common.Pair;
import star.common.objectview.ui.ModelessBrowserResultContainer;
import star.coremodule.SimulationProcessObject;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.SurfaceMeshWidgetThresholdBase;
import star.meshing.ui.ColorMenuPanel;
import star.vis.EdtUtils;
import star.vis.Scene;
import star.vis.SelectionSettings;

/**
 * The class BrowserResultTable provides a GUI table that a user can use to
 * browse, check and select the result entities of a CAD filter. The checked
 * results are highlighted in user configurable colors, can be isolated in the
 * scene, grouped into clusters, and pushed to the CAD selection to open the
 * feature menu.
 */
public class BrowserResultTable implements TableModelListener {

        /**
         * Visible strings are fetched from the localizer by key; the annotation value carries the
         * default wording for each key.
         */
        @StarField(value="Set Transparent")
        public static final String TRANSPARENT = Localizer.getField("TRANSPARENT");
        @StarField(value="Swap result pair colors")
        public static final String SWAP_COLORS = Localizer.getField("SWAP_COLORS");
        @StarField(value="Reset view to selected result")
        public static final String RESET_VIEW_TIP = Localizer.getField("RESET_VIEW_TIP");
        @StarField(value="Show Clusters")
        public static final String CLUSTER_VIEW = Localizer.getField("CLUSTER_VIEW");
        @StarField(value="Show entity clusters in the table")
        public static final String CLUSTER_VIEW_TIP = Localizer.getField("CLUSTER_VIEW_TIP");
        @StarField(value="Show individual entities in the table")
        public static final String NO_CLUSTER_VIEW_TIP = Localizer.getField("NO_CLUSTER_VIEW_TIP");
        @StarField(value="Isolate the selected result")
        public static final String RESULT_ISOLATE_TIP = Localizer.getField("RESULT_ISOLATE_TIP");
        @StarField(value="Execute Filter")
        public static final String EXECUTE_BUTTON = Localizer.getField("EXECUTE_BUTTON");
        @StarField(value="Execute the filter to refresh the result table")
        public static final String EXECUTE_BUTTON_TIP = Localizer.getField("EXECUTE_BUTTON_TIP");
        @StarField(value="Feature Action")
        public static final String SELECT_BUTTON = Localizer.getField("SELECT_BUTTON");
        @StarField(value="Activate feature menu")
        public static final String SELECT_BUTTON_TIP = Localizer.getField("SELECT_BUTTON_TIP");
        @StarField(value="Filter Result Table")
        public static final String FILTER_RESULT_TABLE = Localizer.getField("FILTER_RESULT_TABLE");
        @StarField(value="All")
        public static final String SELECT_COLUMN_LABEL = Localizer.getField("SELECT_COLUMN_LABEL");
        @StarField(value="Item")
        public static final String ITEM_COLUMN_LABEL = Localizer.getField("ITEM_COLUMN_LABEL");
        @StarField(value="Lock selected row(s)")
        public static final String SELECT_POPUP_LABEL = Localizer.getField("SELECT_POPUP_LABEL");
        @StarField(value="Unlock selected row(s)")
        public static final String DESELECT_POPUP_LABEL = Localizer.getField("DESELECT_POPUP_LABEL");
        @StarField(value="Pair")
        public static final String PAIR_COLUMN_LABEL = Localizer.getField("PAIR_COLUMN_LABEL");
        @StarField(value="Cluster")
        public static final String CLUSTER_COLUMN_LABEL = Localizer.getField("CLUSTER_COLUMN_LABEL");
        @StarField(value="Index")
        public static final String INDEX_COLUMN_LABEL = Localizer.getField("INDEX_COLUMN_LABEL");
        @StarField(value="Consumed")
        public static final String OBJECT_NOT_FOUND = Localizer.getField("OBJECT_NOT_FOUND");


    /**
     * Toolbar icons are loaded once per table instance, through the platform image utilities, from
     * paths on the classpath.
     */
    private final Icon _filterIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/ToolbarFilterIcon.png"));
    private final Icon _featureIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/ToolbarMenuIcon.png"));
    private final Icon _clusterOffIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/ToolbarClusterIcon.png"));
    private final Icon _resetViewIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/ToolbarResetViewIcon.png"));
    private final Icon _isolateIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/ToolbarIsolateIcon.png"));
    /**
     * Shown by the header check box when only some rows are checked, a state that
     * enableIsolateAndFeatureButtons sets programmatically.
     */
    private final Icon _indeterminateIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/ToolbarIndeterminateIcon.png"));
    /**
     * Model column layout is Item 0, Select 1, Index 2, Object 3, Pair 4. Index holds each row's
     * own model row number so sorted view rows can be mapped back. setTableProperties hides it
     * from the view, and Pair exists only in the standard pair-mode table.
     */
    public static final int SELECT_COLUMN = 1;
    public static final int ITEM_COLUMN = 0;
    public static final int INDEX_COLUMN = 2;
    public static final int OBJECT_COLUMN = 3;
    public static final int PAIR_COLUMN = 4;
    /**
     * Pixels allotted per label character when setTableProperties sizes the Item and Select
     * columns.
     */
    public static final int CHARACTER_WIDTH = 10;
    /**
     * Compared with the filter's result mode; in PAIR_MODE each table row shows two consecutive
     * result entries.
     */
    public static final int SINGLE_MODE = 0;
    public static final int PAIR_MODE = 1;
    /**
     * Compared with the filter's result type; only edge and face results, plus any pair-mode
     * result, get a cluster view.
     */
    public static final int VERTEX_TYPE = 0;
    public static final int EDGE_TYPE = 1;
    public static final int FACE_TYPE = 2;
    public static final int BODY_TYPE = 3;
    public static final int BODY_GROUP_TYPE = 4;
    /**
     * Separates member names in cluster cells; createTooltip splits on its bar so each member gets
     * its own tooltip line.
     */
    private static final String TOOLTIP_DELIMITER = " | ";
    private ModelessBrowserResultContainer _tableContainer;
    private JTable _resultTable;
    /**
     * The single model backs the single-mode standard table and every cluster view, including pair
     * clusters; the pair model backs only the standard pair-mode table.
     */
    ResultTableModel _singleTableModel = null;
    ResultTableModel _pairTableModel = null;
    private ResultTableBrowsePanel _browsePanel = null;
    private ResultColorPanel _resultColorPanel1 = null;
    private ResultColorPanel _resultColorPanel2 = null;
    /**
     * Every selection list and every color change passes through this handler, obtained from the
     * filter manager.
     */
    private BrowserResultHandler _tableResultHandler = null;
    private ResultTableBrowseObserver _resultTableBrowseObserver = null;
    private NeoObserver _filterFinishObserver;
    private StarBeanNode _selectorNodeBean = null;
    private String _panelTitle = "";
    /**
     * Mirrors the view reset toggle. While true, Bounds sent by the handler recenter the camera,
     * and the flag is passed on with each selection.
     */
    private boolean _resetView = true;
    /**
     * True while the cluster view is shown. updateResultTable picks its path from it, and several
     * callers flip it briefly to rebuild the other view's data.
     */
    private boolean _clusterResult = false;
    private CadFilter _filter;
    private CadFilterManager _filterManager;
    private ResultObserver _resultObserver = null;
    private CloseObserver _closeObserver = null;
    private FilterIconChangeListener _filterIconChangeListener = null;
    private ResultTableEventListener _resultTableEventListener = null;
    private SimulationProcessObject _spo = null;
    private int _resultType = VERTEX_TYPE;
    private int _resultMode = SINGLE_MODE;
    /**
     * Row count of the standard table: result entries in single mode, half the entries in pair
     * mode.
     */
    private int _resultCount = 0;
    /**
     * Column count of the model built in createResultTable: four, or five for the standard pair
     * table.
     */
    private int _columnCount = 0;
    private boolean _resultCleared = false;
    /**
     * Model row named by the latest BrowseIndex notification, or -1 when the notification carries
     * none; setActiveResult checks that row.
     */
    private int _browseIndex = -1;
    /**
     * Transparency of color slots one and two; when set, the alpha sent to the handler is 0.2
     * instead of 1.0.
     */
    private boolean _resultTransparency1 = false;
    private boolean _resultTransparency2 = false;
    /**
     * Number of trailing entries in _selectionList that came from highlighted rows; the handler
     * receives it together with the list.
     */
    private int _selectionCount = 0;
    /**
     * Checked rows counted by the last resetTable; drives the header check box state.
     */
    private int _rowCheckCount = 0;
    /**
     * Flat result indices sent to the handler. A checked pair row r contributes 2r and 2r+1, so
     * row 3 adds 6 and 7.
     */
    private Vector<Integer> _selectionList = null;
    /**
     * Model rows checked when the feature menu was opened, restored as highlights or as checks
     * when the table resumes.
     */
    private Vector<Integer> _savedSelectionRows = null;
    /**
     * Flat result entries. In pair mode entries 2r and 2r+1 form row r, and a null entry marks a
     * result whose entity was not found.
     */
    private Vector<TopologicalEntity> _results = null;
    /**
     * One flag per flat entry, true when the entity exists; filled by initTableResultValidity or
     * replaced by the handler's ResultValidity list.
     */
    private Vector<Boolean> _resultValidList = null;
    /**
     * Cluster lists as returned by the model, one inner vector per cluster row; only the one
     * matching the current type and mode is used.
     */
    private Vector<Vector<Edge>> _edgeClusterList = null;
    private Vector<Vector<Face>> _faceClusterList = null;
    private Vector<Vector<TopologicalEntity>> _pairClusterList = null;
    /**
     * Maps an entity ID to its flat index in _results, used to turn cluster members back into
     * indices the handler understands.
     */
    private HashMap<Integer, Integer> _clusterSelectionList = null;
    /**
     * For each cluster row, the flat indices of its members, in the same order as the cluster
     * list.
     */
    private Vector<Vector<Integer>> _clusterTableList = null;
    /**
     * Flat indices of checked entries, kept by resetTable so checks can be carried across a switch
     * between the standard and cluster views.
     */
    private Set<Integer> _checkedRowList = null;
    /**
     * Row of the cluster holding the first find-similar seed, or -1; the renderer draws that row
     * in red.
     */
    private int _clusterSeedRow;
    private TristateCheckBox _setClearCheckBox = null;
    private TableEditableHeaderRenderer _tableHeaderRenderer = null;
    /**
     * When false, setValueAt, the row listener, the feature button and tableChanged leave the
     * handler alone, so a batch edit costs one resetTable. Code that clears it must set it back to
     * true before calling resetTable.
     */
    private boolean _isUpdateSelection = true;
    /**
     * True until the first ResultValidity notification, which builds the JTable and opens the
     * panel.
     */
    private boolean _isTableNew = true;
    /**
     * Set by resumeFilterResultTableAfterOk so the next ResultValidity notification re-enables the
     * controls and restores highlights.
     */
    private boolean _isTableResume = false;
    private boolean _isTableEnabled = true;
    /**
     * Cluster lists are recomputed only while this is true. It is set whenever a filter edit
     * starts or the filter is executed, and cleared after a rebuild.
     */
    private boolean _isClusterStale = true;
    /**
     * Colors from the system options used for the actual selection highlight; the swap button
     * exchanges them and setColor3 and setColor4 send them.
     */
    private Color _resultBrowseColor = null;
    private Color _resultBrowseColor2 = null;
    /**
     * Null when the table stands alone, in which case this class executes the filter and starts
     * and stops the filter edit itself.
     */
    private BrowserPanel _parentBrowserPanel = null;
    /**
     * Scene of the solid model manager that owns the filter's model; used for camera moves,
     * editing state and the CAD interactor.
     */
    private Scene _scene = null;

    /**
     * Create a GUI component to browse through the result entities of a filter.
     * To be used when not within filter panel in object browser.
     *
     * @param filter the result filter.
     */
    public BrowserResultTable(CadFilter filter) {
        initialize(filter);
    }
    /**
     * Create a GUI component to browse through the result entities of a filter.
     * To be within the filter panel in object browser.
     *
     * @param parentBowserPanel the filter panel, parent of this component
     */
    public BrowserResultTable(BrowserPanel parentBowserPanel){
            _parentBrowserPanel = parentBowserPanel;
            // The filter comes from the parent panel. A non-null parent makes initResultTable,
            // openTablePanel and the close paths skip their filter edit handling.
            initialize(_parentBrowserPanel.getFilter());
    }
    /**
     * Order matters here: the handler and both browse colors must be set before
     * ResultTableBrowsePanel is built, because its constructor pushes the initial colors through
     * the handler.
     */
    private void initialize(CadFilter filter) {

        _filter = filter;

        // Placeholder table so the container can be created now; createResultTable later replaces
        // it with a table bound to a real model.
        _resultTable = new JTable();
        _panelTitle = _filter.getPresentationName();
        _filterManager = _filter.getFilterManager();
        _tableResultHandler = _filterManager.hasResultHandler();
        _selectionList = new Vector();
        _resultValidList = new Vector();

        // Listeners are built once and reused; addObserversAndListeners attaches them and
        // removeObserversAndListeners detaches the same instances.
        _closeObserver = new CloseObserver();
        _resultTableBrowseObserver = new ResultTableBrowseObserver();
        _resultTableEventListener = new ResultTableEventListener();
        _resultObserver = new ResultObserver();
        _filterIconChangeListener = new FilterIconChangeListener();
        _filterFinishObserver = new FilterFinishObserver();

        // Init
        CadModel model = _filterManager.getModel();
        this._resultBrowseColor = model.getSystemOptions().getPrimaryFilterResultSelectionColor();
        this._resultBrowseColor2 = model.getSystemOptions().getSecondaryFilterResultSelectionColor();
        // The model's parent is cast to SolidModelManager; its scene may be null, which the check
        // below handles.
        this._scene = ((SolidModelManager) _filterManager.getModel().getParent()).getScene();
        // unlock the CAD model interactor
        if(null != _scene) {
            CadModelInteractor interactor = (CadModelInteractor) _scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
            interactor.setUserInterfaceLocked(false);
        }

        // Create browse panel
        _browsePanel = new ResultTableBrowsePanel(this);
        // Laid out now with the default single mode; initResultTable lays the panel out again once
        // the real mode and type are known.
        _browsePanel.makePanel();
        // The container is created around the placeholder table, with the browse panel as its
        // control strip.
        initResultTableContainer(_browsePanel);

        _setClearCheckBox = new TristateCheckBox("");

        // Header renderer
        _setClearCheckBox.setIndeterminateIcon(_indeterminateIcon);
        _setClearCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
        // Checking the header box checks each valid row, and unchecking clears all rows. The
        // indeterminate state, which enableIsolateAndFeatureButtons sets, falls through without
        // action.
        _setClearCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                switch (_setClearCheckBox.getState()) {
                    case SELECTED:
                        showAllResultTable();
                        break;
                    case DESELECTED:
                        clearResultTable(true);
                        break;
                }
                _resultTable.repaint();
            }
        });
        // The renderer hosts the check box in the Select column header; createResultTable and the
        // update methods reinstall it after each model change.
        _tableHeaderRenderer = new TableEditableHeaderRenderer(_setClearCheckBox);
    }

    /**
     * @return the result browse panel.
     */
    public ResultTableBrowsePanel getResultBrowsePanel() {
        return _browsePanel;
    }
    /**
     * @return the filter result table.
     */
    public JTable getResultTable() {
        return _resultTable;
    }

       /**
     * @return the result handler that stores the results
     */
    public BrowserResultHandler getResulthandler() {
        return _tableResultHandler;
    }

    /**
     * Set the isolate mode.
     * @param mode the new isolate state
     * @param update if true update the drawables
     */
    public void setIsolateMode(boolean mode, boolean update) {
        // With update true, the browse panel also hides or shows the rest of the model to match
        // the isolate state.
        _browsePanel.setIsolateMode(mode,update);
    }

    /**
     * @return the isolate mode.
     */
    public boolean isIsolateMode() {
        return _browsePanel.isIsolateMode();
    }

    /**
     * @return the view reset mode.
     */
    public boolean isViewResetMode() {
        return _browsePanel.isViewResetMode();
    }
    /**
     * Set the view reset mode.
     * @param mode the new view reset mode
     */
    public void setViewResetMode(boolean mode) {
        _browsePanel.setViewResetMode(mode);
    }
    /**
     * Set the colors to be used for result browsing.
     */
    public void setBrowseColors(Color color1, Color color2) {
           _browsePanel.setBrowseColors(color1,color2);
    }
    /**
     * @return the color to be used for result browsing
     */
    public Color getBrowseColor() {
        return _browsePanel.getBrowseColor();
    }
    /**
     * @return the second color to be used for selceted result browsing if Pair Mode
     */
    public Color getBrowseColor2() {
        return _browsePanel.getBrowseColor2();
    }
    /**
     * Called from observer when result list updated.
     * @param count result count
     * @param mode result mode
     */
    public void setResultCount(int count, int mode) {
        // Called by ResultObserver. It only records the values; the table is rebuilt on later
        // notifications or operations.
        _resultCount = count;
        _resultMode = mode;
    }
    /**
     * Create a modeless container for the result table.
     * @param controlPanel the control panel to be located at the top of the container
     *
     */
    private void initResultTableContainer(JPanel controlPanel) {
        if (null != _resultTable) {
            try {
                // Created a JavaBean wrapper for the selector.
                if (null == _selectorNodeBean) {
                    // Wraps the table as a JavaBean node; an introspection failure is ignored and
                    // leaves the node null.
                    _selectorNodeBean = new StarBeanNode(_resultTable);
                }
            }
            catch (IntrospectionException iex) {
            }

            if (null != _selectorNodeBean) {  
                // The container instance is looked up by node, table and control panel;
                // openTablePanel and closeTablePanel fetch it the same way.
                _tableContainer = ModelessBrowserResultContainer.getInstance(_selectorNodeBean, _resultTable,controlPanel);            }

            _tableContainer.setPanelCloseObserver(_closeObserver);
        }
    }
    /*
     * Create the valid rows flag
     */
    private void initTableResultValidity() {
        _resultValidList = new Vector();
        // Pair mode has two entries per row, so 4 rows give 8 flags; each flag is true when its
        // entry is non-null.
        int expectedSize = (_resultMode == PAIR_MODE ? _resultCount * 2 : _resultCount);
        for (int i = 0; i < expectedSize; i++) {
            _resultValidList.add(null != _results.get(i));
        }
    }
    /*
     * Get the valid rows indices
     */
    private void getTableResultValidity() {
        // Lists every flat index from 0 to n-1, with n twice the count in pair mode. It sends the
        // list to the handler with a highlight count of 0 and no drawable update.
        _selectionList = new Vector();

        int rowCount = (_resultMode == PAIR_MODE ? _resultCount * 2 : _resultCount);
        for (int i = 0; i < rowCount; i++) {
            _selectionList.add(i);
        }

        updateSelection(0, false);
    }   
    /*
     * Recreate the tables
     */
    private void resetTable() {
        // do nothing if table not initialized.
        if (_pairTableModel == null && _singleTableModel == null) {
            // Nothing is done until createResultTable or a pair cluster update has made a model,
            // which happens after the first ResultValidity notification.
            return;
        }
         
        // create tables depending on cluster mode.
        if (_clusterResult) {
            // Both branches rebuild _selectionList, _checkedRowList, _rowCheckCount and
            // _selectionCount from the table; the buttons and the handler are then updated from
            // those values.
            resetClusterTable();
        }
        else {
            resetStandardTable();
        }
        enableIsolateAndFeatureButtons(true);
        // Passes true so the handler redraws, using the highlight count computed by the reset.
        updateSelection(_selectionCount, true);
    }
    /*
     * check if there are selections
     */
    private boolean isRowSelected() {
        // Looks at the check marks in the Select column, not at highlighted rows; the feature
        // button needs at least one checked row.
        TableModel tableModel = _resultTable.getModel();
        for (int row = 0; row < tableModel.getRowCount(); row++) {
            if ((boolean) tableModel.getValueAt(row, SELECT_COLUMN)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Recreate standard tables.
     *
     */
    private void resetStandardTable() {
        // set requested table
        _selectionList = new Vector();
        // The checked-row set and count start over on each reset.
        Set<Integer> list2 = new HashSet<Integer>();
        _checkedRowList = new HashSet<Integer>();
        _rowCheckCount = 0;

         // save current selections
        JTable table = _resultTable;
        // The model for the current mode is reinstalled before the highlighted rows are read from
        // the same JTable.
        if (_resultMode == PAIR_MODE) {
            _resultTable.setModel(_pairTableModel);
        }
        else {
            _resultTable.setModel(_singleTableModel);
        }
        TableModel tableModel = _resultTable.getModel();

        // save current selections
        Integer[] ilist = Arrays.stream(table.getSelectedRows()).boxed().toArray(Integer[]::new);
        // View indices of the highlighted rows, used below to keep those rows out of the first
        // group.
        List<Integer> list = Arrays.asList(ilist);
        Vector list1 = new Vector<Integer>(list);
        
        int rowIndex = 0;
        for (int irow = 0; irow < tableModel.getRowCount(); irow++) {
            // View row irow maps to its model row through INDEX. That value equals the model row,
            // so the same number is used to read the check mark.
            int row = (int) tableModel.getValueAt(_resultTable.convertRowIndexToModel(irow), INDEX_COLUMN);
            rowIndex = _resultMode == PAIR_MODE ? row * 2 : row;
            boolean isChecked = (boolean) tableModel.getValueAt(row, SELECT_COLUMN);
            if (isChecked) {
                // Pair rows record both entries: model row 2 adds flat indices 4 and 5.
                _checkedRowList.add(rowIndex);
                if (_resultMode == PAIR_MODE) {
                    _checkedRowList.add(rowIndex + 1);
                }
                _rowCheckCount++;
            }
            // Checked rows that are not highlighted go first in the list; the highlighted ones are
            // appended in the next loop.
            if (isChecked && !list1.contains(irow)) {
                _selectionList.add(rowIndex);
                if (_resultMode == PAIR_MODE) {
                    _selectionList.add(rowIndex + 1);
                }
                list2.add(row);
            }
        }
        _selectionCount = _selectionList.size();

        // add selections from table selections
        int item = 0;
        // Every highlighted row is appended, checked or not. In single mode, with rows 0 and 1
        // checked and row 2 highlighted, the list is 0, 1, 2 and the highlight count becomes 3 - 2
        // = 1.
        for (int irow : table.getSelectedRows()) {
            int row = (int) tableModel.getValueAt(_resultTable.convertRowIndexToModel(irow), INDEX_COLUMN);
            item = _resultMode == PAIR_MODE ? row * 2 : row;
            _selectionList.add(item);
            if (_resultMode == PAIR_MODE) {
                _selectionList.add(item + 1);
            }
            list2.add(row);
        }

        // update selection count
        _selectionCount  = _selectionList.size() - _selectionCount;
    }
    /**
     * Recreate cluster tables.
     *
     */
    private void resetClusterTable() {
        // Cluster rows are not sortable, so view rows and model rows match and rows index
        // _clusterTableList directly.
        _selectionList = new Vector();
        _checkedRowList = new HashSet<Integer>();
        
        // set requested table
        JTable table = _resultTable;
        // The cluster view uses the single model in every mode, including pair clusters.
        _resultTable.setModel(_singleTableModel);
        TableModel tableModel = _singleTableModel;
        _rowCheckCount = 0;

        // save current selections
        Integer[] ilist = Arrays.stream(table.getSelectedRows()).boxed().toArray(Integer[]::new);
        List<Integer> list = Arrays.asList(ilist);
        Vector list1 = new Vector<Integer>(list);
        for (int row = 0; row <  tableModel.getRowCount(); row++) {
            
            // get selected 
            boolean isChecked = (boolean) tableModel.getValueAt(row, SELECT_COLUMN);
            if (isChecked) {
                _rowCheckCount++;
            }
            if (isChecked)  {
                // A checked cluster row contributes all of its flat indices. A row that is also
                // highlighted is left for the second pass.
                for (int i = 0; i <  _clusterTableList.get(row).size(); i++) {
                    int item = _clusterTableList.get(row).get(i);
                    // Every member of a checked cluster goes into the checked set, so the checks
                    // survive a switch back to the standard view.
                    _checkedRowList.add(item);
                    if(  ! list1.contains(row)){
                        _selectionList.add(item);
                    }
                }
            }
        }

        // Count of the first group; after the next loop it becomes the number of entries from
        // highlighted clusters.
        _selectionCount = _selectionList.size();

        // add selections from table selections
        for (int row : table.getSelectedRows()) {
            for (int i = 0; i <  _clusterTableList.get(row).size(); i++) {
                int index = _clusterTableList.get(row).get(i);
                // For highlighted rows only members whose entity is still connected are sent,
                // while the checked group above adds members regardless.
                if (_results.get(index).isConnected() ) {
                    _selectionList.add(index);
                }              
            }
        }

         // update selection count
        _selectionCount  = _selectionList.size() - _selectionCount;
    }
    /**
     * Opens Filter Result Table panel if isShow is <code>true</code>
     * or closes panel if isShow is false
     * <br>
     * @param isShow <code>true</code> to show, and <code>false</code> to hide.
     */
    public void showResultTable(boolean isShow) {
        if (isShow) {
            // Opening also clears any earlier result and CAD selection.
            openTablePanel();
        }
        else {
            closeTablePanel();
        }
    }
    /**
     * Fill the results table for the given filter.
     * 
     * @param filter the result filter.
     */
    public void fillResultTable(CadFilter filter) {
        _filter = filter;
        // Rebinds the filter before a full refill, so the observers attached during the refill are
        // those of the new filter.
        fillResultTable();
    }
    /**
     * Fill the results table for the current filter.
     */
    public void fillResultTable() {
        // Order matters: results and observers must be in place before the full index list is sent
        // to the handler.
        initResultTable();
        getTableResultValidity();
    }
    /*
     * Initialize Result table
     */
    private void initResultTable() {
        // Marks the table to be built on the next ResultValidity notification rather than updated.
        _isTableNew = true;
        
         // make sure we get all results.
        if (_parentBrowserPanel == null) {
            // update filter
            if (!_filter.getIsUpToDate()) {
                // A stale standalone filter is executed first so the table shows current results.
                updateFilter();
            }
            
             // start edit
            _filterManager.startFilterEdit(_filter, false, false);  
            // A new filter edit can change the results, so clusters are recomputed on the next
            // cluster update.
            _isClusterStale = true;
        }

        // Observers are attached on each fill and the close paths detach them, so each fill needs
        // a matching close.
        addObserversAndListeners();
        // Reads the results, mode, type and count, and refreshes the entity ID map used by
        // clustering.
        updateFilterResults(); 
  
        // create panel 
        _browsePanel.makePanel();
    }
    /**
     * Adds a toolkit-wide mouse listener, so ResultTableEventListener sees mouse events from every
     * component while it is registered.
     */
    private void addObserversAndListeners() {
        
        // add observers
        _filter.getFinishedObservable().addObserver(_filterFinishObserver);
        _filter.addPropertyChangeListener(_filterIconChangeListener);
        _tableResultHandler.getResultChangeObservable().addObserver(_resultObserver);
        _tableResultHandler.getResultTableBrowseObservable().addObserver(_resultTableBrowseObserver);
   
         // add listener
        Toolkit.getDefaultToolkit().addAWTEventListener(_resultTableEventListener, AWTEvent.MOUSE_EVENT_MASK);
    }
    /*
    * Remove observers and listeners.
    */
    private void removeObserversAndListeners() {
        // Detaches the same instances that addObserversAndListeners attached.
        _filter.getFinishedObservable().deleteObserver(_filterFinishObserver);
        _filter.removePropertyChangeListener(_filterIconChangeListener);    
        _tableResultHandler.getResultChangeObservable().deleteObserver(_resultObserver);
        _tableResultHandler.getResultTableBrowseObservable().deleteObserver(_resultTableBrowseObserver);
        Toolkit.getDefaultToolkit().removeAWTEventListener(_resultTableEventListener);
    }
    /*
     * Refresh filter
     */
    private void updateFilter() {

       // close filter
        _filterManager.stopFilterEdit(_filter, false);

       // execute single filter
        Vector<CadFilter> filterVect = new Vector<CadFilter>();
        // Only this filter is executed; the callers start the filter edit again afterwards.
        filterVect.add(_filter);
        _filterManager.executeCadFilters(filterVect, true);
    }
    /**
     * Update icon to indicate that the filter is out of date
     */
    private void updateExecuteFilterIcon() {
        // An up-to-date filter gets the plain filter icon; otherwise the button gets an
        // unused-filter icon with an exclamation badge merged at offset (8, 8).
        if (_filter.getIsUpToDate()) {
             _browsePanel.getExecuteButton().setIcon(_filterIcon);
        }
        else {
            Image icon1 = ImageUtilities.loadImage("star/cadmodeler/icons/FilterIconUnused.png");
            Image icon2 = ImageUtilities.loadImage("star/cadmodeler/icons/ExclamationBadgeDarkOrange.png");
            // When the badge image cannot be loaded, the button keeps its current icon.
            if (icon2 != null) {
                Image newIcon = ImageUtilities.mergeImages(icon1, icon2, 8, 8);
                 _browsePanel.getExecuteButton().setIcon(new ImageIcon(newIcon));
            }
        }
    }
    /*
    * Get updated results from filter
    */
    private void updateFilterResults() {
       // The simulation process object is refreshed here; it supplies the panel title and the wait
       // cursor's target.
       _spo = _filterManager.getModel().getSimulation().getSimulationProcessObject();
        _results = _filter.getResults(true);
        _resultMode = _filter.getResultMode(); 
        _resultType = _filter.getResultType();
        int resultCount = _results.size();
        // Pair mode stores two entries per row, so 10 entries give a count of 5.
        _resultCount = _resultMode == SINGLE_MODE ? resultCount : resultCount / 2;
        // Needed before any cluster update, which turns entity IDs back into flat indices.
        createClusterSelectionList();
    }
    /*
     * Initialize the cluster mapping
     */
    private void createClusterSelectionList() {

        // list of valid rows for clustering
        if(_resultType == EDGE_TYPE || _resultType == FACE_TYPE || _resultMode == PAIR_MODE){
            // Only types with a cluster view get a fresh map; for other types the previous map, if
            // any, stays.
            _clusterSelectionList = new HashMap<Integer, Integer> ();
            int index = 0;
            for (TopologicalEntity t : _results) {
                if (null != t) {
                    // A repeated entity ID keeps the later index, since put replaces the earlier
                    // entry.
                    _clusterSelectionList.put(t.getEntityId(),index);
                }
                // The index advances for null entries too, so it stays aligned with _results.
                index++;
            }
        }  
    } 
    /*
     * Open table panel
     */
    private void openTablePanel() {
        // Does nothing when the bean node could not be made.
        if (null != _selectorNodeBean && null != _resultTable) {   
            ModelessBrowserResultContainer editorContainer = ModelessBrowserResultContainer.getInstance(_selectorNodeBean,_resultTable,_browsePanel);
            editorContainer.setSimulationProcessObject(_spo);
            editorContainer.setPanelCloseObserver(_closeObserver);
            // The title reads Filter Result Table, then the simulation name, then the filter's
            // presentation name.
            editorContainer.setPanelTitle(FILTER_RESULT_TABLE + " - " + _spo.getName() + " - " + _panelTitle);
            editorContainer.open();
            editorContainer.requestActive();

            // start edit
            if (_parentBrowserPanel == null) {
                // A standalone table owns the filter edit and puts the scene into editing mode;
                // otherwise the parent panel handles both.
                _filterManager.startFilterEdit(_filter, false, false);
                _isClusterStale = true;
                _scene.setEditingPart(true);
            }
            clearResultSelection();
            clearCadModelSelection();
        }
    }
    /**
     * Close and dispose the table browser container.
     */
    public void closeTablePanel() {
        // The container, observers and scene are touched only when the container is open; isolate
        // mode is switched off whenever the node and table exist.
        if (null != _selectorNodeBean && null != _resultTable) {
            ModelessBrowserResultContainer editorContainer = ModelessBrowserResultContainer.getInstance(_selectorNodeBean,_resultTable,_browsePanel);
           
            // Close edit
            if (editorContainer.isOpened()) {
                editorContainer.close();
                // Detaching here keeps later filter or handler notifications from rebuilding a
                // closed table.
                removeObserversAndListeners();
               if (_parentBrowserPanel == null) {
                    _scene.setEditingPart(false);
                    setViewResetMode(false);
                    clearResultSelection();
                }
            }
            setIsolateMode(false, true);
        }
    }
    /**
     * Update the result table selections.
     * @param selectionCount
     * @param updateDrawable
     */
    private void updateSelection(int selectionCount, boolean updateDrawable) {
        // The handler gets the flat index list, how many trailing entries come from highlighted
        // rows, whether to redraw, the view reset flag and whether clusters are shown.
        _tableResultHandler.selectListResult(_selectionList, selectionCount, updateDrawable, _resetView, _clusterResult);
    }
    private void clearResultSelection() {
        // An empty list with count 0 clears the result highlight in the scene.
        _selectionList = new Vector();
        _selectionCount = 0;
        updateSelection(_selectionCount, true);
    }
    private void clearTableAndSelections() {
        clearCadModelSelection();
    }
    private void clearCadModelSelection() {
        // Only a topological selection state is cleared and re-highlighted; other states and a
        // missing interactor are left alone.
        CadModelInteractor interactor = CadModelInteractor.get(_scene);
        if (null != interactor) {
            CadModelState state = interactor.getCurrentState();
            if (state instanceof SelectTopologicalEntityState ) {
                ((SelectTopologicalEntityState)state).clearSelection();
                ((SelectTopologicalEntityState)state).updateHighlights();
            }
        }
    }
    /**
     * Clear all table checks, and (if desired) all the results.
     * @param update
     */
    public void clearResultTable(boolean update) {
        if (null != _resultTable) {
             // Clear table
            ResultTableModel model = (ResultTableModel) _resultTable.getModel();
            // Cleared so that unchecking each row does not reset the table once per row.
            _isUpdateSelection = false;
            for (int i = 0; i < model.getRowCount(); i++) {
                model.setValueAt(false, i, SELECT_COLUMN);
            }
            _resultTable.clearSelection();
            _isUpdateSelection = true;
            // With update false the caller handles the refresh; CloseObserver uses this to clear
            // the checks of a closing panel.
            if (update) {
                resetTable();
            }
        }
    }
    /**
     * Show all result table by selecting all rows
     */
    public void showAllResultTable() {
        if (null != _resultTable) {        
             // show all valid rows
            ResultTableModel tableModel = (ResultTableModel) _resultTable.getModel();
            _isUpdateSelection = false;
            // In the cluster view a row is checked only if at least one member entity is
            // connected.
            if (_clusterResult) {
                for (int row = 0; row < tableModel.getRowCount(); row++) {
                    boolean valid = isClusterRowValid(row);
                    tableModel.setValueAt(valid, row, SELECT_COLUMN);
                }
            }
            else {
                // An empty validity list means validity is unknown, so every row is checked.
                boolean doAll = _resultValidList.isEmpty();
                int rowIndex = 0;
                for (int irow = 0; irow < tableModel.getRowCount(); irow++) {
                    int row = (int) tableModel.getValueAt(_resultTable.convertRowIndexToModel(irow), INDEX_COLUMN);
                    rowIndex = _resultMode == PAIR_MODE ? row * 2 : row;
                    // Pair row 1 is checked when entry 2 or entry 3 exists; only when both are
                    // missing does it stay unchecked.
                    boolean enable = doAll ||_resultValidList.get(rowIndex);
                    if (_resultMode == PAIR_MODE) {
                        enable = enable || _resultValidList.get(rowIndex + 1);
                    }
                    // INDEX holds the model row, so row serves as the model index here.
                    tableModel.setValueAt(enable, row, SELECT_COLUMN);
                }
            }
            _isUpdateSelection = true;
            resetTable();
        }
    }
    /**
     * Enable the isolate and feature buttons if results, and if cleared,
     * enable rows
     * @param enabled if true, enable Feature button if results.
     */
    private void enableIsolateAndFeatureButtons(boolean enabled) {
        // Skipped during batch updates; the caller's final resetTable runs it again.
        if (_isUpdateSelection) {
            // Isolate needs something in the selection list; the feature button also needs a
            // checked row.
            _browsePanel.setIsolateButtonEnabled(enabled && !_selectionList.isEmpty());
            _browsePanel.setFeatureButtonEnabled(!_selectionList.isEmpty() && isRowSelected());
            
            // set header check box
            int itemCount = _resultTable.getRowCount();
            // The header state follows the checked count against the visible row count: with 5
            // rows, 0 checked leaves the box unchecked, 5 checked selects it and 2 checked sets it
            // indeterminate.
            if (_rowCheckCount == 0) {
                _setClearCheckBox.setSelected(false);
                JTableHeader header = _resultTable.getTableHeader();
                header.repaint();
            } 
            else if (_rowCheckCount == itemCount)  {
                _setClearCheckBox.setSelected(true);
                 JTableHeader header = _resultTable.getTableHeader();
                header.repaint();
            }
            if (_rowCheckCount != 0 && _rowCheckCount != itemCount)  {
                if (!_setClearCheckBox.isIndeterminate()) {
                    _setClearCheckBox.setIndeterminate();
                }   
                 JTableHeader header = _resultTable.getTableHeader();
                header.repaint();
            }    
        }
    }
    /**
     * Set the current selection to active
     */
    private void setActiveResult() {
        // The browse index is a model row. When it is out of range and isolate mode is on, all
        // valid rows are checked instead.
        if(_browseIndex >= 0 && _browseIndex < _resultCount){
            ResultTableModel tableModel = (ResultTableModel) getResultTable().getModel();
            tableModel.setValueAt(true, _browseIndex, SELECT_COLUMN);
            resetTable();
            // Reapplies the current isolate state so model visibility follows the newly checked
            // row.
            setIsolateMode(isIsolateMode(),true);
        }
        else 
        if (isIsolateMode()) {
             showAllResultTable();
        }
    }
    private void setTableControlsEnabled(boolean enabled) {
        // Enabling also clears the CAD selection, which pushResultToSelection filled, and
        // refreshes the execute icon.
        _tableHeaderRenderer.setTableEnabled(enabled);
        _isTableEnabled = enabled;
        _resultTable.setEnabled(enabled);
        if (enabled) {
            clearTableAndSelections();
            updateExecuteFilterIcon();
        }
        _browsePanel.setControlsEnabled(enabled);
    }
    private void setWaitCursor(boolean wait) {
        // The wait cursor is set on the parent of the simulation's progress panel.
        NeoGui.setWaitCursor(_spo.getProgressPresenter().getProgressPanel().getParent(), wait);
    }
    private void activateMenu() {
        CadModelInteractor interactor = CadModelInteractor.get(_scene);
        if (null != interactor) {
            // Right button with Ctrl and Shift, handed to the selection state as the current
            // click.
            final int modifier = InputEvent.BUTTON3_DOWN_MASK | InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK;
            int x = _browsePanel.getSelectButton().getWidth();
            int y = _browsePanel.getSelectButton().getHeight() / 2;
            // A synthetic popup-trigger click at the right edge and half height of the feature
            // button, which is where the selected-objects menu opens.
            MouseEvent me = new MouseEvent(_browsePanel, 0, 0L, modifier, x, y, 1, true);
            ((SelectTopologicalEntityState) interactor.getCurrentState()).setCurrentMouseClickEvent(me);
            ((SelectTopologicalEntityState) interactor.getCurrentState()).showSelectedObjectsMenu(me, _browsePanel.getSelectButton());
        }
    }
    @Override
    public void tableChanged(TableModelEvent e) {
        // Every model change reaches the handler unless a batch update is running.
        if (_isUpdateSelection) {
            updateSelection(_selectionCount, true);}
    }
    /**
     * Custom Editor. Updates ComboBox dynamically with appropriate values.
     */
    public class CustomComboBoxEditor extends DefaultCellEditor {

        /**
         * Combo box model that is refilled each time editing starts.
         */
        private DefaultComboBoxModel<String> model;

        public CustomComboBoxEditor() {
            super(new JComboBox());
            model = (DefaultComboBoxModel<String>) ((JComboBox) this.getComponent()).getModel();
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // The first element is all member names joined; each member's own name follows, and
            // disconnected members show the not-found text.
            model.removeAllElements();
            String composite = "";
            String name = "";
            if(_resultType == EDGE_TYPE){
                for (int i = 0; i <  _edgeClusterList.get(row).size(); i++){
                    Edge edge = _edgeClusterList.get(row).get(i);
                    if (edge.isConnected()) {
                        name = edge.getPresentationName();
                    }
                    else {
                        name = OBJECT_NOT_FOUND;
                    }
                    composite += name + TOOLTIP_DELIMITER;
                }
                // Drops the last two characters, which are the bar and space of the final
                // delimiter.
                composite = composite.substring(0, composite.length() - 2);          
                model.addElement(composite);

                for (int i = 0; i <  _edgeClusterList.get(row).size(); i++){
                    Edge edge = _edgeClusterList.get(row).get(i);
                    if (edge.isConnected()) {
                        name = edge.getPresentationName();
                    }
                    else {
                        name = OBJECT_NOT_FOUND;
                    }
                    model.addElement(name);
                }
            }
            else if( _resultType == FACE_TYPE){
                for (int i = 0; i <  _faceClusterList.get(row).size(); i++){
                    Face face = _faceClusterList.get(row).get(i);
                    if (face.isConnected()) {
                        name = face.getPresentationName();
                    }
                    else {
                        name = OBJECT_NOT_FOUND;
                    }
                    composite += name + TOOLTIP_DELIMITER;
                }
                composite = composite.substring(0, composite.length() - 2);          
                model.addElement(composite);

                for (int i = 0; i <  _faceClusterList.get(row).size(); i++){
                    Face face = _faceClusterList.get(row).get(i);
                    if (face.isConnected()) {
                        name = face.getPresentationName();
                    }
                    else {
                        name = OBJECT_NOT_FOUND;
                    }
                    model.addElement(name);
                }
            }
            // The superclass sets the combo box to the cell value and returns it.
            return super.getTableCellEditorComponent(table, value, isSelected, row, column);
        }
    }
    /**
     * A table row selection listener
     *
     */
    private class RowListener implements ListSelectionListener {

        /**
         * Handle row change events
         * @param event the list selection event
         */
        @Override
        public void valueChanged(ListSelectionEvent event) {
            // Waits for the final event of a drag or shift range before resetting.
            if (event.getValueIsAdjusting()) {
                return;
            }

            if (_isUpdateSelection) {
                // Highlight changes alter which entries go into the second group of
                // _selectionList.
                resetTable();
            }
        }
    }
    /*
     * TableModel used when filter changes columns
     */
    private class ResultTableModel extends AbstractTableModel {

        /**
         * Replaced by the constructor; setRowData swaps only the rows and keeps the column names.
         */
        String[] columnNames = {"Empty"};
        Object[][] rowData = {{"Empty"}};

        public ResultTableModel(String[] columnNames, Object[][] rowData) {
            this.rowData = rowData;
            this.columnNames = columnNames;
        }
        /**
         * rowData may be null, which createRowData returns when the results or validity flags are
         * short; the model then reports zero rows.
         */
        public void setRowData(Object[][] rowData) {
            this.rowData = rowData;
            this.fireTableDataChanged();
        }
        @Override
        public String getColumnName(int col) {
            return columnNames[col].toString();
        }
        @Override
        public int getRowCount() {
            return rowData != null ? rowData.length : 0;
        }
        @Override
        public int getColumnCount() {
            return columnNames.length;
        }
        @Override
        public Object getValueAt(int row, int col) {
            // With no rows, any lookup returns the integer 0.
            if (rowData != null && rowData.length > 0) {
                return rowData[row][col];
            }
            return 0;
        }

        @Override
        public Class getColumnClass(int c) {
            // The class of row 0 decides the renderer: Boolean cells draw as check boxes, Strings
            // use the name renderer and Integers the Item renderer.
            if (_results.isEmpty() || rowData == null || rowData.length == 0) {
                return Object.class;
            }
            return getValueAt(0, c).getClass();
        }
        @Override
        public boolean isCellEditable(int row, int col) {

            if (_clusterResult) {
                // Cluster rows with no connected member are locked; for valid cluster rows the
                // Object column stays editable.
                if (!_isTableEnabled || ! isClusterRowValid(row)) {
                    return false;
                }
                if (col == OBJECT_COLUMN) {
                    return true;
                }
                if (col == SELECT_COLUMN) {
                    checkClusterRows(row);
                    return true;
                }
            }
            else {
                // Pair row 2 is editable when flag 4 or flag 5 is true.
                int rowIndex = _resultMode == PAIR_MODE ? row * 2 : row;
                boolean hasValidityList = _resultValidList.size() > rowIndex;
                boolean enabledRow = (hasValidityList && _resultValidList.get(rowIndex)) ;
                if (_resultMode == PAIR_MODE) {
                    hasValidityList = _resultValidList.size() > rowIndex+1;
                    enabledRow = enabledRow || (hasValidityList && _resultValidList.get(rowIndex + 1));
                }  
                if (_isTableEnabled) {
                    // A row past the end of the validity list stays editable, so an incomplete
                    // list does not lock rows.
                    if (!hasValidityList || enabledRow) {
                        if (col == SELECT_COLUMN) {
                            checkRows(row);
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        @Override
        public void setValueAt(Object value, int row, int col) {

            if (_clusterResult) {
                if (!isClusterRowValid(row)) {
                    return;
                }
            }
            else {
                int rowIndex = _resultMode == PAIR_MODE ? row * 2 : row;
                // Only checking a row with no existing entity is refused; unchecking passes in
                // this branch.
                if (col == SELECT_COLUMN && !_resultValidList.isEmpty()) {
                    if ((boolean) value) {
                        boolean valid = _resultValidList.get(rowIndex);
                        if (_resultMode == PAIR_MODE) {
                            valid = valid || _resultValidList.get(rowIndex + 1);
                        }
                        if (!valid) {
                            return;
                        }
                    }
                }
            }
            // fireTableCellUpdated also reaches tableChanged, which sends the current list to the
            // handler unless a batch is running.
            rowData[row][col] = value;
            fireTableCellUpdated(row, col);

            // A changed check rebuilds the selection list at once, outside batch updates.
            if (_isUpdateSelection && col == SELECT_COLUMN) {
                _resultTable.repaint();
                resetTable();
            }
        }
    }  
    /**
     * True when at least one member of the cluster is connected. In single mode, vertex and body
     * types have no cluster lists and give false.
     */
    private boolean isClusterRowValid(int row) {
        boolean valid = false;
       if (_resultMode == PAIR_MODE) {
            for (int i = 0; i < _pairClusterList.get(row).size(); i++){
                TopologicalEntity entity = _pairClusterList.get(row).get(i);
                if (entity.isConnected()) {
                    valid = true;
                    break;
                }
            }
        }
        else if(_resultType == EDGE_TYPE){
                for (int i = 0; i <  _edgeClusterList.get(row).size(); i++){
                    Edge edge = _edgeClusterList.get(row).get(i);
                    if (edge.isConnected()) {
                        valid = true;
                        break;
                    }
                }
            }
        else if(_resultType == FACE_TYPE){
            for (int i = 0; i <  _faceClusterList.get(row).size(); i++){
                    Face face = _faceClusterList.get(row).get(i);
                    if (face.isConnected()) {
                        valid = true;
                        break;
                    }
                }
        }
        return valid;
    }
    /**
     * Returns fixed English words, which the column headers combine with the localized labels.
     */
    String getResultItemType() {
        String itemType = "UNKNOWN";
            switch (_resultType) {
                case VERTEX_TYPE:
                    itemType = "Vertex";
                    break;
                case EDGE_TYPE:
                    itemType = "Edge";
                    break;
                case FACE_TYPE:
                    itemType = "Face";
                    break;
                case BODY_TYPE:
                    itemType = "Body";
                    break;
                case BODY_GROUP_TYPE:
                    itemType = "BodyGroup";
                    break;
                default:
                    itemType = "UNKNOWN";
                    break;
            }
        return itemType;
    }
     /*
     * Create the result table
     */
    private Object[][] createRowData() {
         
        // Pair mode needs two entries per row, so 3 rows need 6 entries and 6 flags; otherwise
        // null is returned.
        int expectedSize = _resultMode == PAIR_MODE ? _resultCount * 2 : _resultCount; 
        Object[][] rowData = null;
        if (_results != null && _results.size() >= expectedSize && _resultValidList.size() >= expectedSize) {
            // One row per counted result, with columns sized from the model built in
            // createResultTable.
            rowData = new Object[_resultCount][_columnCount];
            int rowIndex = 0;
            for (int row = 0; row < _resultCount; row++) {
                rowIndex = _resultMode == PAIR_MODE ? row * 2 : row;
                // Boxed values let getColumnClass pick a renderer per column.
                rowData[row][SELECT_COLUMN] = new Boolean(false);
                // Item shows the 1-based number and Index the model row, so row 2 gets Item 3 and
                // Index 2.
                rowData[row][ITEM_COLUMN] = new Integer(row + 1);
                rowData[row][INDEX_COLUMN] = new Integer(row);
                // Missing entities show the not-found text, because the flat entry of a missing
                // entity is null.
                if (!_resultValidList.isEmpty() && !_resultValidList.get(rowIndex)) {
                    rowData[row][OBJECT_COLUMN] = OBJECT_NOT_FOUND;
                }
                else {
                    rowData[row][OBJECT_COLUMN] = _results.get(rowIndex).getPresentationName();
                }
                if (_resultMode == PAIR_MODE) {
                    if (!_resultValidList.isEmpty() && !_resultValidList.get(rowIndex + 1)) {
                            rowData[row][PAIR_COLUMN] = OBJECT_NOT_FOUND;
                    }
                    else {
                        rowData[row][PAIR_COLUMN] = _results.get(rowIndex + 1).getPresentationName();
                    }
                }
            }
        }
        return rowData;
    }
    /*
     * Create the result cluster table
     */
    private Object[][] createEdgeClusterRowData() {
        
        // Cluster tables have no Pair column; each Object cell joins the cluster's member names.
        int rowCount = _edgeClusterList.size();
        Object[][] rowData = new Object[rowCount][_columnCount];
        for (int row = 0; row < rowCount; row++) {
                rowData[row][SELECT_COLUMN] = new Boolean(false);
                rowData[row][ITEM_COLUMN] = new Integer(row + 1); 
                rowData[row][INDEX_COLUMN] = new Integer(row);
                String composite = "";
                String name = "";
                for (int i = 0; i <  _edgeClusterList.get(row).size(); i++) {
                    Edge edge = _edgeClusterList.get(row).get(i);
                    if (edge.isConnected()) {
                        name = edge.getPresentationName();
                    }
                    else {
                        name = OBJECT_NOT_FOUND;
                    }
                    composite += name + TOOLTIP_DELIMITER;
                }
                // Removes the bar and space of the last delimiter.
                composite = composite.substring(0, composite.length() - 2); 
                rowData[row][OBJECT_COLUMN] = composite;
        }
        return rowData;
    }
    /*
     * Create the result cluster table
     */
    private Object[][] createFaceClusterRowData() {
        
        // Same layout as the edge cluster rows, built from face components.
        int rowCount = _faceClusterList.size();
        Object[][] rowData = new Object[rowCount][_columnCount];
        for (int row = 0; row < rowCount; row++) {
                rowData[row][SELECT_COLUMN] = new Boolean(false);
                rowData[row][ITEM_COLUMN] = new Integer(row + 1); 
                rowData[row][INDEX_COLUMN] = new Integer(row);
                String composite = "";
                String name = "";
                for (int i = 0; i <  _faceClusterList.get(row).size(); i++) {
                    Face face = _faceClusterList.get(row).get(i);
                    if (face.isConnected()) {
                        name = face.getPresentationName();
                    }
                    else {
                        name = OBJECT_NOT_FOUND;
                    }
                    composite += name + TOOLTIP_DELIMITER;
                }
                composite = composite.substring(0, composite.length() - 2); 
                rowData[row][OBJECT_COLUMN] = composite;
        }
        return rowData;
    }
    /*
     * Create the result pair cluster table
     */
    private Object[][] createPairClusterRowData() {
        
        int rowCount = _pairClusterList.size();
        // One column fewer than the current count; with the five pair-table columns this gives the
        // four cluster columns.
        Object[][] rowData = new Object[rowCount][_columnCount - 1];
        for (int row = 0; row < rowCount; row++) {
                rowData[row][SELECT_COLUMN] = new Boolean(false);
                rowData[row][ITEM_COLUMN] = new Integer(row + 1); 
                rowData[row][INDEX_COLUMN] = new Integer(row);
                String composite = "";
                String name = "";
                for (int i = 0; i <  _pairClusterList.get(row).size(); i++) {
                    TopologicalEntity entity = _pairClusterList.get(row).get(i);
                    if (entity.isConnected()) {
                        name = entity.getPresentationName();
                    }
                    else {
                        name = OBJECT_NOT_FOUND;
                    }
                    composite += name + TOOLTIP_DELIMITER;
                }
                composite = composite.substring(0, composite.length() - 2); 
                rowData[row][OBJECT_COLUMN] = composite;
        }
        return rowData;
    }
    /*
     * Construct the result column name
     */
    private String getColumnName() {
        // An edge cluster view reads Edge Cluster, a standard pair table Edge Pair(1), and a
        // single-mode table just Edge.
        String label = getResultItemType();
        if(_clusterResult){
            label +=  " " + CLUSTER_COLUMN_LABEL;
        }
        else{
            if (_resultMode == PAIR_MODE) {
                label += " " + PAIR_COLUMN_LABEL + "(1)";
            }
        }
        return label;
    }
    /*
     * Construct the pair result column name
     */
    private String getPairColumnName() {
        // Heads the second entity column of a pair table, for example Face Pair(2).
        String pairLabel = getResultItemType();
        if(_clusterResult){
            pairLabel +=  " " + CLUSTER_COLUMN_LABEL;
        }
        else{
            pairLabel += " " + PAIR_COLUMN_LABEL + "(2)";
        }
        return pairLabel;
    }
    /*
     * Get names of columns
     */
    private String[] getColumnNames() {
        String label = getColumnName();
        String pairLabel = getPairColumnName();
        String[] columnSingleNames = {ITEM_COLUMN_LABEL, SELECT_COLUMN_LABEL, INDEX_COLUMN_LABEL, label};
        String[] columnPairNames = {ITEM_COLUMN_LABEL, SELECT_COLUMN_LABEL, INDEX_COLUMN_LABEL, label, pairLabel};
        String[] columnNames = null;
        // Five names only for the standard pair table; cluster views use four.
        columnNames = _resultMode == PAIR_MODE && !_clusterResult ? columnPairNames : columnSingleNames;
        return columnNames;
    }
    /*
     * Listener controlling action on return key
     */
    private KeyListener myListener = new KeyAdapter() {

        @Override
        public void keyTyped(KeyEvent anEvent) {
            // Only Enter acts; other keys keep the table's default handling.
            if (anEvent.getKeyChar() == '\n') {   // i.e., the KeyCode is VK_ENTER
               ResultTableModel tableModel = (ResultTableModel) _resultTable.getModel();

                // single selection: the table has already moved the selection, toggle the row it came from
                if (_resultTable.getSelectedRowCount() == 1) {
                    // Enter moves the selection down and Shift+Enter moves it up, so this steps
                    // back the other way, wrapping. With 5 rows, Enter on the last row moves to 0,
                    // and 0 - 1 wraps back to row 4.
                    int irow = _resultTable.getSelectedRow();
                    boolean shiftKeyPressed = (anEvent.getModifiers() & KeyEvent.SHIFT_MASK) == KeyEvent.SHIFT_MASK;
                    irow = shiftKeyPressed ? irow + 1 : irow - 1;
                    if (irow >= _resultTable.getRowCount()) {
                        irow = 0;
                    }
                    else if (irow < 0) {
                        irow = _resultTable.getRowCount() - 1;
                    }
                    toggleRow(tableModel, irow);
                }
                // toggle mutiple selections together
                else {
                    // Each toggle would otherwise reset the table on its own; the flag defers that
                    // to one reset after the loop.
                    _isUpdateSelection = false;
                    for (int irow : _resultTable.getSelectedRows()) {
                        toggleRow(tableModel, irow);
                    }
                    _isUpdateSelection = true;
                    resetTable();
                }
            }
        }
    };
    /**
     * irow is a view row. In the cluster view it is used directly, since clusters are not sorted;
     * otherwise INDEX gives the model row. Rows with no existing entity are not toggled.
     */
    private void toggleRow(ResultTableModel tableModel, int irow) {
        boolean active = false;
        int row = irow;
        if (_clusterResult) {
            active = isClusterRowValid(row);

        } else {
            row = (int) tableModel.getValueAt(_resultTable.convertRowIndexToModel(irow), INDEX_COLUMN);
            int rowIndex = (_resultMode == PAIR_MODE) ? row * 2 : row;
             active = _resultValidList.get(rowIndex);
             if (_resultMode == PAIR_MODE) {
                active = active || _resultValidList.get(rowIndex + 1);
             }
        }
        if (active) {
            // Reads and writes the model row, flipping its current check.
            boolean select = (boolean) tableModel.getValueAt(row, SELECT_COLUMN);
            tableModel.setValueAt(!select, row, SELECT_COLUMN);
        }
    }
    /*
     * Support shared checkbox settings across selected rows
     */
    private void checkRows(int checkRow) {
        // Runs from isCellEditable before the clicked cell takes its new value, so checked is the
        // value that cell is about to get.
        ResultTableModel tableModel = (ResultTableModel) _resultTable.getModel();
        int iCheckRow = _resultTable.convertRowIndexToView(checkRow);
        boolean checked = ! (boolean) _resultTable.getModel().getValueAt(checkRow, SELECT_COLUMN);
        boolean foundCheckedRow = false;
        // Acts only when the clicked row is one of the highlighted rows; a click elsewhere changes
        // just that row.
        for (int irow : _resultTable.getSelectedRows()) {
            if (irow == iCheckRow) {
                foundCheckedRow = true;
                break;
            }
        }
        if (foundCheckedRow) {
            _isUpdateSelection = false;
            for (int irow : _resultTable.getSelectedRows()) {
                if (irow != iCheckRow) {
                    int row = _resultTable.convertRowIndexToModel(irow);
                    row = (int)tableModel.getValueAt(row, INDEX_COLUMN);
                    int rowIndex = _resultMode == PAIR_MODE ? row * 2 : row;
                    boolean active = _resultValidList.get(rowIndex);
                    if (_resultMode == PAIR_MODE) {
                         active = active || _resultValidList.get(rowIndex + 1);
                    }
                    // Other highlighted rows with no existing entity keep their check.
                    if (active) {
                        tableModel.setValueAt(checked, row, SELECT_COLUMN);
                     }
                }
            }
            _isUpdateSelection = true;
            // One reset after all rows have changed, since the flag held back the per-row resets.
            resetTable();
        }
    }
    /**
     * Cluster variant without view-to-model mapping. Updates are not held back here, so each
     * setValueAt resets the table.
     */
    private void checkClusterRows(int checkRow) {
        ResultTableModel tableModel = (ResultTableModel) _resultTable.getModel();
        boolean checked = ! (boolean) _resultTable.getModel().getValueAt(checkRow, SELECT_COLUMN);
        boolean foundCheckedRow = false;
        for (int row : _resultTable.getSelectedRows()) {
            if (row == checkRow) {
                foundCheckedRow = true;
                break;
            }
        }
        if (foundCheckedRow) {
            for (int row : _resultTable.getSelectedRows()) {
                if (row != checkRow) {
                    tableModel.setValueAt(checked, row, SELECT_COLUMN);
                 }
            }
        }
    }
    /**
     * Records the checked model rows and their flat indices. It then sends them with a highlight
     * count of 0, so the handler shows exactly the checked results before they are pushed to the
     * CAD selection.
     */
    private void saveSelections() {
        _savedSelectionRows = new Vector<Integer>();
        _selectionList = new Vector<Integer>();
        ResultTableModel tableModel = (ResultTableModel) _resultTable.getModel();
        if (_clusterResult) {
            for (int row = 0; row < tableModel.getRowCount(); row++) {
                if ((boolean) tableModel.getValueAt(row, SELECT_COLUMN)) {
                    _savedSelectionRows.add(row);
                    for (int i = 0; i <  _clusterTableList.get(row).size(); i++) {
                        _selectionList.add(_clusterTableList.get(row).get(i));
                    }
                }
            }
        }
        else {
            int rowIndex = 0;
            for (int irow = 0; irow < tableModel.getRowCount(); irow++) {
                int row = (int) tableModel.getValueAt(_resultTable.convertRowIndexToModel(irow), INDEX_COLUMN);
                rowIndex = _resultMode == PAIR_MODE ? row * 2 : row;
                if ((boolean) tableModel.getValueAt(row, SELECT_COLUMN)) {   
                    _savedSelectionRows.add(row);

                    _selectionList.add(rowIndex);
                    if (_resultMode == PAIR_MODE) {
                       _selectionList.add(rowIndex + 1);
                    }
                }
            }
        }
        // select without updating table
        _tableResultHandler.selectListResult(_selectionList, 0, true, _resetView, _clusterResult);
    }
    /**
     * Sends an empty list, clearing the result highlight without touching the table.
     */
    private void clearSelections() {
        Vector<Integer> selectionList = new Vector<Integer>();
        _tableResultHandler.selectListResult(selectionList, 0, true, _resetView, _clusterResult);
    }
    /**
     * The saved model rows become highlighted rows again; in the cluster view model rows and view
     * rows match.
     */
    private void restoreSelections() {
        _isUpdateSelection = false;
        ListSelectionModel selectionModel = _resultTable.getSelectionModel();
        selectionModel.clearSelection();
        
        // reselect the saved rows
        for (Integer row : _savedSelectionRows) {
            selectionModel.addSelectionInterval(row, row);
        }
        _isUpdateSelection = true;
        resetTable();
    }  
    /**
     * After a cancelled feature action, the saved rows get their checks back instead of a
     * highlight.
     */
    private void restoreSelectionsAfterCancel () {
        _isUpdateSelection = false;
        ResultTableModel tableModel = (ResultTableModel) _resultTable.getModel();
        
        // recheck the saved rows
        for (Integer irow : _savedSelectionRows) {
           tableModel.setValueAt(true, irow, SELECT_COLUMN);
        }
        _isUpdateSelection = true;
        resetTable();
    }
    /**
     * Builds the JTable with its model, sorter, popup menu and renderers; it runs on the first
     * validity notification after a fill.
     */
    private void createResultTable() {
        updateExecuteFilterIcon();
        _checkedRowList = new HashSet<Integer>();
           
        // table columns and rows
        String[] columnNames = getColumnNames();
        // Kept for createRowData and for the pair cluster rows, which use one column fewer.
        _columnCount = columnNames.length;
        ResultTableModel tableModel = new ResultTableModel(columnNames, createRowData());
        // The new model is stored for its mode; the other mode's model keeps whatever it had.
        if (_resultMode == PAIR_MODE) {
            _pairTableModel = tableModel;
        }
        else {
            _singleTableModel = tableModel;
        }

        // table
        _resultTable = new JTable(tableModel);
        // Each listener routes changes into resetTable or the handler, subject to
        // _isUpdateSelection.
        _resultTable.getSelectionModel().addListSelectionListener(new RowListener());
        _resultTable.addKeyListener(myListener);
        tableModel.addTableModelListener(this);
        _resultTable.setRowSelectionAllowed(true);
        _resultTable.getTableHeader().setReorderingAllowed(false);
        // View column 1 is Select; header reordering is off, so that position is fixed.
        TableColumn col = _resultTable.getColumnModel().getColumn(1);
        col.setHeaderRenderer(_tableHeaderRenderer);

        // Assign a custom sorter
        _resultTable.setAutoCreateRowSorter(true);
        ((DefaultRowSorter) _resultTable.getRowSorter()).setSortable(SELECT_COLUMN, false);
        ((DefaultRowSorter) _resultTable.getRowSorter()).setSortable(ITEM_COLUMN, false);
        // Only the Object and Pair columns use compareRows. Select compares booleans, and Item and
        // Select are set unsortable.
        TableRowSorter<DefaultTableModel> rowSorter = (TableRowSorter<DefaultTableModel>) _resultTable.getRowSorter();
        rowSorter.setComparator(OBJECT_COLUMN, new Comparator<String>() {
            @Override
            public int compare(final String o1, final String o2) {
                return compareRows(o1, o2);
            }
        });
        rowSorter.setComparator(SELECT_COLUMN, new Comparator<Boolean>() {
            @Override
            public int compare(final Boolean o1, final Boolean o2) {
                return o1.compareTo(o2);
            }
        });
        if (_resultMode == PAIR_MODE) {
            rowSorter.setComparator(PAIR_COLUMN, new Comparator<String>() {
                @Override
                public int compare(final String o1, final String o2) {
                    return compareRows(o1, o2);
                }
            });
        }

        // Add a listener, so we can update Item numbers
        rowSorter.addRowSorterListener(new RowSorterListener() {
            @Override
            public void sorterChanged(RowSorterEvent evt) {
                for (int i = 0; i < _resultTable.getRowCount(); i++) {
                    // After sorting, Item cells show the view position, so the top row reads 1
                    // again.
                    _resultTable.setValueAt(i + 1, i, ITEM_COLUMN);
                }
            }
        });
        // Hides the Index column and fixes the widths of Item and Select.
        setTableProperties();

         // Create rightMouseButton Click-Menu
        final JPopupMenu popupMenu = new JPopupMenu();
        JMenuItem selectItem = new JMenuItem(SELECT_POPUP_LABEL);
        selectItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Checks each highlighted row in one batch, then resets once.
                _isUpdateSelection = false;
                ResultTableModel tableModel = (ResultTableModel) _resultTable.getModel();
                if (_clusterResult) {
                    for (int row : _resultTable.getSelectedRows()) {
                        if (isClusterRowValid(row)) {
                            tableModel.setValueAt(true, row, SELECT_COLUMN);
                        }
                    }
                }
                else {
                    for (int irow : _resultTable.getSelectedRows()) {
                        int row = (int) tableModel.getValueAt(_resultTable.convertRowIndexToModel(irow), INDEX_COLUMN);
                        int rowIndex = _resultMode == PAIR_MODE ? row * 2 : row;
                        boolean select = _resultValidList.get(rowIndex);
                        if (_resultMode == PAIR_MODE) {
                            select = select || _resultValidList.get(rowIndex + 1);
                        }
                        // Writes the row's validity rather than true, so a highlighted row with no
                        // existing entity ends up unchecked.
                        tableModel.setValueAt(select, row, SELECT_COLUMN);
                    }
                }
                _isUpdateSelection = true;
                _resultTable.repaint();
                resetTable();
            }
            });
        popupMenu.add(selectItem);

        JMenuItem deSelectItem = new JMenuItem(DESELECT_POPUP_LABEL);
        deSelectItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Unchecks each highlighted row in one batch; validity does not matter for
                // unchecking.
                _isUpdateSelection = false;
                ResultTableModel tableModel = (ResultTableModel) _resultTable.getModel();
                if (_clusterResult) {
                    for (int row : _resultTable.getSelectedRows()) {
                        tableModel.setValueAt(false, row, SELECT_COLUMN);
                    }
                }
                else {
                    for (int irow : _resultTable.getSelectedRows()) {
                        int row = (int) tableModel.getValueAt(_resultTable.convertRowIndexToModel(irow), INDEX_COLUMN);
                        tableModel.setValueAt(false, row, SELECT_COLUMN);
                    }
                }
                _isUpdateSelection = true;
                _resultTable.repaint();
                resetTable();
            }
            });
        popupMenu.add(deSelectItem);

        _resultTable.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                // Shows the menu only when some row is highlighted, which mousePressed ensures for
                // a right click on a row.
                if ((e.getModifiers() & InputEvent.BUTTON3_MASK)== InputEvent.BUTTON3_MASK) {
                    int rowIndex = _resultTable.getSelectedRow();
                    if (rowIndex < 0) {
                        return;
                    }
                    if (e.getComponent() instanceof JTable) {
                        popupMenu.show(e.getComponent(), e.getX(), e.getY());
                    }
                }
                super.mouseReleased(e);
            }
            @Override
            public void mousePressed(MouseEvent e) {
                // A right click on a row adds it to the highlight, and Shift or Ctrl keeps the
                // rows already highlighted. A right click below the rows clears everything.
                int modifiers = e.getModifiers();
                
                // On right click, clear selections unless shift or ctrl is held.
                if ((modifiers & InputEvent.BUTTON3_MASK)== InputEvent.BUTTON3_MASK) {
                    if (((modifiers & InputEvent.SHIFT_MASK)!= InputEvent.SHIFT_MASK) && 
                    ((modifiers & InputEvent.CTRL_MASK)!= InputEvent.CTRL_MASK)) {
                        _resultTable.clearSelection();
                    }
                    int r = _resultTable.rowAtPoint(e.getPoint());
                    if (r >= 0 && r < _resultTable.getRowCount()) {
                        _resultTable.addRowSelectionInterval(r, r);
                    } else {
                        _resultTable.clearSelection();
                    }  
                }
            }
        });

        // Renderer for the entity name columns
        _resultTable.setDefaultRenderer(String.class, new DefaultTableCellRenderer() {
            // Sets colors, tooltips and bold text for the String cells, which hold entity names
            // and cluster member lists.
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int col) {

                 // get mode and row data.
                int column = _resultTable.convertColumnIndexToModel(col);
                // The model column decides which validity flag applies, since the Index column is
                // hidden from the view.
                Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
                                
                 // cluster table display 
                if (_clusterResult) {
                    // Compared with the view row; cluster rows are not sorted, so this matches the
                    // row stored when the clusters were built.
                    if (_clusterSeedRow == row) {
                        c.setForeground(Color.RED);
                    }
                    else {
                        c.setForeground(_isTableEnabled ? Color.BLACK : Color.GRAY);
                    }
                    // The tooltip lists each member of the cluster on its own line.
                    String tooltip = ((JLabel) c).getText();
                    ((JLabel) c).setToolTipText(createTooltip(tooltip));
                }
                
                // standard table display 
                else {
                    if (column == OBJECT_COLUMN || column == PAIR_COLUMN) {
                        // Renderer rows are view rows; INDEX maps them to model rows for the
                        // validity lookup.
                        int modelRow = (int) tableModel.getValueAt(_resultTable.convertRowIndexToModel(row), INDEX_COLUMN);
                        ((JLabel) c).setToolTipText(((JLabel) c).getText());
                        if (!_resultValidList.isEmpty()) {
                            int rowIndex = _resultMode == PAIR_MODE ? modelRow * 2 : modelRow; 
                            if (column == OBJECT_COLUMN) {
                                // Missing entities and a disabled table render grey.
                                c.setForeground(_isTableEnabled && _resultValidList.get(rowIndex) ? Color.BLACK : Color.GRAY);
                            }
                            else if (column == PAIR_COLUMN && _resultMode == PAIR_MODE) {
                                c.setForeground(_isTableEnabled && _resultValidList.get(rowIndex + 1) ? Color.BLACK : Color.GRAY);
                            }
                        }
                    }
                }
                // for selected entities
                 boolean checked = (boolean)_resultTable.getValueAt(row, SELECT_COLUMN);
                 // The check mark is read by view row through the JTable, which maps it to the
                 // model; checked rows render bold.
                 if (checked) {
                    c.setFont(getFont().deriveFont(Font.BOLD));
                 }
                 else {
                    c.setFont(getFont().deriveFont(Font.PLAIN));
                 }
                 return c;
            }
        });

        // item and index columns
        _resultTable.setDefaultRenderer(Integer.class, new DefaultTableCellRenderer() {
            // Formats the Item column, the only Integer column left in view once Index is hidden.
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int irow, int col) {

                Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, irow, col);
                ResultTableModel tableModel = (ResultTableModel) _resultTable.getModel();
                // View column 0 is Item, right-aligned and greyed like its row.
                if (col == 0) {
                    if (_clusterResult) {
                        setHorizontalAlignment(SwingConstants.RIGHT);
                        c.setForeground(_isTableEnabled ? Color.BLACK : Color.GRAY);
                    }
                    else {
                        // Pair row 1 is grey only when both entries 2 and 3 are missing.
                        int row = (int) tableModel.getValueAt(_resultTable.convertRowIndexToModel(irow), INDEX_COLUMN);
                        int rowIndex = _resultMode == PAIR_MODE ? row * 2 : row;
                        setHorizontalAlignment(SwingConstants.RIGHT);
                        if (!_resultValidList.isEmpty()) {
                            boolean enabledRow = _resultValidList.get(rowIndex);
                            if (_resultMode == PAIR_MODE) {
                                enabledRow = enabledRow || _resultValidList.get(rowIndex + 1);
                            }
                            c.setForeground(_isTableEnabled && enabledRow ? Color.BLACK : Color.GRAY);
                        }
                    }
                }
                return c;
            }
        });
    }
    private String createTooltip(String tooltip) {
            String newTooltip = "<html>";
            // Splits on the bar, so "E1 | E2" gives "<html>E1 <br> E2<br></html>".
            String[] tokens = tooltip.split(Pattern.quote("|"));
            for (String token : tokens) {
                newTooltip += token + "<br>";
            }
            newTooltip += "</html>";
            return newTooltip;
    }
    /**
     * Sorts names by their first word, then numerically by their last word, so "Face 10" follows
     * "Face 9". Names whose last word is not a number fall back to plain string order.
     */
    private int compareRows(String o1, String o2) {
        switch (_resultType) {
            case VERTEX_TYPE:
            case EDGE_TYPE:
            case FACE_TYPE:
            case BODY_TYPE:
            case BODY_GROUP_TYPE:
        
                String[] tokens1 = o1.split(" ");
                String[] tokens2 = o2.split(" ");
                try {
                    int result = tokens1[0].compareTo(tokens2[0]);
                    if (result != 0) {
                        return result;
                    }
                    String str1 = tokens1[tokens1.length - 1];
                    String str2 = tokens2[tokens2.length - 1];
                    return (Integer.parseInt(str1) - Integer.parseInt(str2));
                } 
                catch (Exception exp) {
                    return o1.compareTo(o2);
                }
            default:
                return o1.compareTo(o2);
        }
    }
    /*
    * Update the current result table
    */
    private void updateResultTable(boolean updateSelections, boolean showTable) {
        
        // Refreshes the execute icon, then rebuilds the current view's rows with selection updates
        // held back.
        updateExecuteFilterIcon();
        
        // update table and selections
        _isUpdateSelection = false;
        if (_clusterResult) {
            updateClusteredResultTable(updateSelections, showTable);
        }
        else {
            updateStandardResultTable(updateSelections);
        }
        _isUpdateSelection = true;
        // With updateSelections true, the checks restored from _checkedRowList are then sent to
        // the handler by one reset.
        if (updateSelections) {
            resetTable();
        }
    }
    /*
    * Update the result table
    */
    private void updateStandardResultTable(boolean updateSelections) {

        // Reinstalls this mode's model and gives it fresh rows built from the current results and
        // validity flags.
        if (_resultMode == PAIR_MODE) {
            _resultTable.setModel(_pairTableModel);
        }
        else {
            _resultTable.setModel(_singleTableModel);
        }
        ResultTableModel tableModel = (ResultTableModel) _resultTable.getModel();
        tableModel.setRowData(createRowData());
        
         // checkbox
        TableColumn col = _resultTable.getColumnModel().getColumn(1);
        // A model change resets the header, so the check box renderer is installed again.
        col.setHeaderRenderer(_tableHeaderRenderer);

         // topology
        ((DefaultRowSorter) _resultTable.getRowSorter()).setSortable(OBJECT_COLUMN, true);
        // Object was made unsortable in the cluster view; the standard view allows sorting it
        // again.
        int column = _resultTable.convertColumnIndexToView(OBJECT_COLUMN);
        TableColumn bodyCol = _resultTable.getColumnModel().getColumn(column);
        bodyCol.setHeaderValue(getColumnName());
        _resultTable.getTableHeader().repaint();

         // cell editor for paired values
        if (_resultMode == PAIR_MODE) {
            ((DefaultRowSorter) _resultTable.getRowSorter()).setSortable(PAIR_COLUMN, true);
            column = _resultTable.convertColumnIndexToView(PAIR_COLUMN);
            TableColumn pairCol = _resultTable.getColumnModel().getColumn(column);
            // The Pair column gets a plain text editor, though isCellEditable still allows editing
            // only in Select.
            pairCol.setCellEditor(new DefaultCellEditor(new JTextField()));
            pairCol.setHeaderValue(getPairColumnName());

            // force width, stretching sets here did not work.
            setTableProperties();
        }
         // update selections
         if (updateSelections) {
            // Re-checks rows whose entries were checked before a view switch; only the types with
            // a cluster view need this.
            if (_resultType == EDGE_TYPE || _resultType == FACE_TYPE || _resultMode == PAIR_MODE) {
                int size = _selectionList.size();
                for (int i = 0; i < size; i++) {
                    int irow = _selectionList.get(i);
                    boolean checked = _checkedRowList.contains(irow);
                    if (_resultMode == PAIR_MODE) {
                        // In pair mode, flat index 7 belongs to row 3.
                        irow = irow / 2;
                    }
                    // The row number is read as a view row, then INDEX gives the model row to
                    // check.
                    int row = (int) tableModel.getValueAt(_resultTable.convertRowIndexToModel(irow), INDEX_COLUMN);
                    if (checked) {
                        tableModel.setValueAt(true, row, SELECT_COLUMN);
                    }
                }
            }
        }
    }
    /*
     * Update the selctions of clluster table
     */
    private void updateClusteredResultTable(boolean updateSelections, boolean showTable) {
        
         // Each builder fills the cluster lists and, when showTable is true, the single model's
         // rows.
         if (_resultMode == PAIR_MODE) {
            updatePairClusterResultTable(showTable);
         }
         else if (_resultType == EDGE_TYPE) {
             updateEdgeClusterResultTable(showTable);
         }
         else if (_resultType == FACE_TYPE) {
             updateFaceClusterResultTable(showTable);
         }

        // topology
        ((DefaultRowSorter) _resultTable.getRowSorter()).setSortable(OBJECT_COLUMN, false);
        // Cluster rows must stay in model order, because toggleRow, checkClusterRows and the seed
        // row all treat view rows as model rows.
        _resultTable.getRowSorter().setSortKeys(null);
        int column = _resultTable.convertColumnIndexToView(OBJECT_COLUMN);
        TableColumn bodyCol = _resultTable.getColumnModel().getColumn(column);
        bodyCol.setHeaderValue(getColumnName());
        _resultTable.getTableHeader().repaint();

         // update selections
        if (updateSelections) {
            ResultTableModel tableModel = (ResultTableModel) _resultTable.getModel();
            // A cluster is checked if it holds any previously checked entry; each entry checks the
            // first cluster that contains it.
            Object[] checkedRows = _checkedRowList.toArray();
            for (int i = 0; i < checkedRows.length; i++) {
                int index = (int)checkedRows[i];
                for (int row = 0; row < _clusterTableList.size(); row++) {
                    boolean found = _clusterTableList.get(row).contains(index);
                    if (found) {
                        tableModel.setValueAt(true, row, SELECT_COLUMN);
                        break;
                    }
                }
            }
        }
    }
    private void updateEdgeClusterResultTable(boolean showTable) {
        _resultTable.setModel(_singleTableModel);
        ResultTableModel tableModel = (ResultTableModel) _resultTable.getModel();
        // Builds clusters only once the result vector holds at least the expected count.
        if(_results.size() >= _resultCount){
            _isUpdateSelection = false;
            Vector<Edge> edgeList = new Vector<Edge>();
            // Keeps only Edge entries; nulls and other types are dropped before chaining.
            for(TopologicalEntity e : _results)
            {
                if(e instanceof Edge)
                    edgeList.add((Edge) e);
            } 
            if(_isClusterStale){
                int seedEntityId = 0;
                _clusterSeedRow = -1;
                // In find-similar mode, the first seed topology's entity ID is used to mark the
                // seed's cluster row.
                if (_filter.getFindSimilarMode()) {
                    Vector<LowerTopologicalEntity> seedObjects = _filter.getFindSimilarTopologies();
                    if (!seedObjects.isEmpty()) {
                        seedEntityId = seedObjects.get(0).getEntityId();
                    }
                }
                _clusterTableList = new Vector();
                // The model groups the edges into chains, and each chain becomes one cluster row.
                _edgeClusterList = _filterManager.getModel().findEdgeChains( edgeList);
                for(int row = 0; row < _edgeClusterList.size(); row++){
                    Vector<Integer> rowList = new Vector<Integer>();
                    _clusterTableList.add(rowList);
                    for(int j = 0; j < _edgeClusterList.get(row).size(); j++){
                        Edge edge = _edgeClusterList.get(row).get(j);
                        if (seedEntityId != 0 && null != edge && edge.getEntityId() == seedEntityId) {
                            _clusterSeedRow = row;
                        }
                        // Members are turned back into flat indices through the entity ID map.
                        rowList.add(_clusterSelectionList.get(edge.getEntityId()));
                    }
                }
                _isClusterStale = false;
            }
            // With showTable false only the cluster lists are computed, and the table rows stay as
            // they are.
            if(showTable){
                tableModel.setRowData(createEdgeClusterRowData());
                TableColumn col = _resultTable.getColumnModel().getColumn(1);
                col.setHeaderRenderer(_tableHeaderRenderer);
            }
            _isUpdateSelection = true;
        }
    }
    private void updateFaceClusterResultTable(boolean showTable) {
        // Same flow as the edge case, with faces grouped into connected components.
        _resultTable.setModel(_singleTableModel);
        ResultTableModel tableModel = (ResultTableModel) _resultTable.getModel();
        if(_results.size() >= _resultCount){
            _isUpdateSelection = false;
            Vector<Face> faceList = new Vector<Face>();
            for(TopologicalEntity e : _results)
            {
                if(e instanceof Face)
                    faceList.add((Face) e);
            } 
            if(_isClusterStale){
                int seedEntityId = 0;
                _clusterSeedRow = -1;
                if (_filter.getFindSimilarMode()) {
                    Vector<LowerTopologicalEntity> seedObjects = _filter.getFindSimilarTopologies();
                    if (!seedObjects.isEmpty()) {
                        seedEntityId = seedObjects.get(0).getEntityId();
                    }
                }
                _clusterTableList = new Vector();
                _faceClusterList = _filterManager.getModel().findFaceComponents( faceList);
                for(int row = 0; row < _faceClusterList.size(); row++){
                    Vector<Integer> rowList = new Vector<Integer>();
                    _clusterTableList.add(rowList);
                    for(int j = 0; j < _faceClusterList.get(row).size(); j++){
                        Face face = _faceClusterList.get(row).get(j);
                        if (seedEntityId != 0 && null != face && face.getEntityId() == seedEntityId) {
                            _clusterSeedRow = row;
                        }
                        rowList.add(_clusterSelectionList.get(face.getEntityId()));
                    }
                }
                _isClusterStale = false;
            }
            if(showTable){
                tableModel.setRowData(createFaceClusterRowData());
                TableColumn col = _resultTable.getColumnModel().getColumn(1);
                col.setHeaderRenderer(_tableHeaderRenderer);
            }
            _isUpdateSelection = true;
        }
    }
    private void updatePairClusterResultTable(boolean showTable) {
        // Needs at least one pair per row, so 6 entries cover 3 rows.
        if(_results.size()/2 >= _resultCount){
            _isUpdateSelection = false;
            Vector<Pair<TopologicalEntity, TopologicalEntity>> pairList = new Vector<Pair<TopologicalEntity, TopologicalEntity>>();
            for (int i = 0; i < _results.size(); i+=2) {
                // Entries 2r and 2r+1 form pair r.
                pairList.add(new Pair<TopologicalEntity, TopologicalEntity>(_results.get(i),_results.get(i + 1)));
            }
            if(_isClusterStale){
                _clusterSeedRow = -1;
                _clusterTableList = new Vector();
                // The model merges the pairs into clusters of entities, and each cluster becomes
                // one row listing its members.
                _pairClusterList = _filterManager.getModel().findTopologyClusters(pairList);
                for(int row = 0; row < _pairClusterList.size(); row++){
                    Vector<Integer> rowList = new Vector<Integer>();
                    _clusterTableList.add(rowList);
                    for(int j = 0; j < _pairClusterList.get(row).size(); j++){
                        TopologicalEntity entity = _pairClusterList.get(row).get(j);
                        rowList.add(_clusterSelectionList.get(entity.getEntityId()));
                    }
                }
                _isClusterStale = false;
            }
            // The single model is built here if it does not exist yet, since pair mode created
            // only the pair model.
            if(_singleTableModel == null){
                _singleTableModel = new ResultTableModel(getColumnNames(), createPairClusterRowData());
            }
            else{
                _singleTableModel.setRowData((createPairClusterRowData()));
            }
          
            // The rows are refreshed in any case, but the table switches to the cluster model only
            // when it is shown.
            if(showTable){
                _resultTable.setModel(_singleTableModel);
                TableColumn col = _resultTable.getColumnModel().getColumn(1);
                col.setHeaderRenderer(_tableHeaderRenderer);
                setTableProperties();
            }
            _isUpdateSelection = true;
        }
    }
    /*
     * Size columns of result table
     */
    private void setTableProperties() {
    
        int width;
        
        // remove index column
        int column =  _resultTable.convertColumnIndexToView(INDEX_COLUMN);
        // The Index column is removed from the view only; the model keeps it for mapping rows.
        // Once hidden it converts to -1, so a later call skips the removal.
        if (column >= 0) {
            _resultTable.removeColumn(_resultTable.getColumnModel().getColumn(column));
        }

        // set check column width, columns cannot be moved.
        width = (SELECT_COLUMN_LABEL.length()+2) * CHARACTER_WIDTH;
        // With the default label All, the width is (3 + 2) × 10 = 50 pixels.
        _resultTable.getColumnModel().getColumn(1).setPreferredWidth(width);
        _resultTable.getColumnModel().getColumn(1).setMaxWidth(width);

        // set item column width, columns cannot be moved.
        width = ITEM_COLUMN_LABEL.length() * CHARACTER_WIDTH;
        // With the default label Item, the width is 4 × 10 = 40 pixels.
        _resultTable.getColumnModel().getColumn(0).setPreferredWidth(width);
        _resultTable.getColumnModel().getColumn(0).setMaxWidth(width);

        // disable sortable
        ((DefaultRowSorter) _resultTable.getRowSorter()).setSortable(ITEM_COLUMN, false);
        ((DefaultRowSorter) _resultTable.getRowSorter()).setSortable(SELECT_COLUMN, false);
        // Clears any sort so rows return to model order.
        _resultTable.getRowSorter().setSortKeys(null);
    }
    /**
     * Sends color slot one to the handler. Each 0 to 255 channel is scaled by mainFact, so a
     * channel of 255 becomes 0.8, followed by an alpha of 0.2 or 1.0 from the slot's transparency
     * and three fixed values.
     */
    private void setColor(Color color) {
        DoubleVector colorVect = new DoubleVector();
        double mainFact = 0.0031372549019607846;
        double subFact = 0.00392156862745098;
        colorVect.clear();
        colorVect.add(color.getRed() * mainFact);   // red
        colorVect.add(color.getGreen() * mainFact); // green
        colorVect.add(color.getBlue() * mainFact);  // blue
        colorVect.add(_resultTransparency1 ? 0.2 : 1.0);           // alpha
        colorVect.add(0.0);
        colorVect.add(1.0);
        colorVect.add(1.0);
        // The flag argument is true unless _resultCleared is set.
        getResulthandler().setColor(colorVect, !_resultCleared);
    }
    /**
     * Slot two, scaled the same way and using the second transparency flag.
     */
    private void setColor2(Color color) {
        DoubleVector colorVect = new DoubleVector();
        double mainFact = 0.0031372549019607846;
        double subFact = 0.00392156862745098;
        colorVect.clear();
        colorVect.add(color.getRed() * mainFact );   // red
        colorVect.add(color.getGreen() * mainFact ); // green
        colorVect.add(color.getBlue() * mainFact );  // blue
        colorVect.add(_resultTransparency2 ? 0.2 : 1.0);           // alpha
        colorVect.add(0.0);
        colorVect.add(1.0);
        colorVect.add(1.0);
        getResulthandler().setColor2(colorVect, !_resultCleared);
    }
    /**
     * Slot three carries the first selection color and uses the first slot's transparency.
     */
    private void setColor3(Color color) {
        DoubleVector colorVect = new DoubleVector();
        double mainFact = 0.0031372549019607846;
        double subFact = 0.00392156862745098;
        colorVect.clear();
        colorVect.add(color.getRed() * mainFact);   // red
        colorVect.add(color.getGreen() * mainFact); // green
        colorVect.add(color.getBlue() * mainFact);  // blue
        colorVect.add(_resultTransparency1 ? 0.2 : 1.0);           // alpha
        colorVect.add(0.0);
        colorVect.add(1.0);
        colorVect.add(1.0);
        getResulthandler().setColor3(colorVect, !_resultCleared);
    }
    /**
     * Slot four carries the second selection color and uses the second slot's transparency.
     */
    private void setColor4(Color color) {
        DoubleVector colorVect = new DoubleVector();
        double mainFact = 0.0031372549019607846;
        double subFact = 0.00392156862745098;
        colorVect.clear();
        colorVect.add(color.getRed() * mainFact );   // red
        colorVect.add(color.getGreen() * mainFact );  // green
        colorVect.add(color.getBlue() * mainFact );  // blue
        colorVect.add(_resultTransparency2 ? 0.2 : 1.0);           // alpha
        colorVect.add(0.0);
        colorVect.add(1.0);
        colorVect.add(1.0);
        getResulthandler().setColor4(colorVect, !_resultCleared);
    }
    /*
     * Oberver fired when selection lists changed by filter.
     */
    private class ResultTableBrowseObserver extends NeoObserver {

        /**
         * Handles the handler's property map: Bounds moves the camera, BrowseIndex picks a row,
         * and ResultValidity triggers building or resuming the table.
         */
        @Override
        public void update(NeoSubject subject, Object arg) {
            
            NeoProperty props = (NeoProperty) arg;
            // Bounds are followed only while view reset is on.
            if (_resetView && props.containsKey("Bounds")) {
                double[] bounds = props.getDoubleVector("Bounds").toDoubleArray();
                resetViewToBounds(bounds);
            }
            if (props.containsKey("BrowseIndex")) {
                _browseIndex = props.getInt("BrowseIndex");
            }
            else {
                _browseIndex = -1;
            }
            if(props.containsKey("ResultValidity")) {
                Vector<Boolean> list =  props.getBooleanVector("ResultValidity");
                int expectedSize = _resultMode == PAIR_MODE ? _resultCount * 2 : _resultCount;
                // A list of the wrong length is ignored and the old flags stay.
                if (list.size() == expectedSize) {
                    _resultValidList = list;
                }
                if (_isTableNew) {          
                    // First notification after a fill: build the table, open the panel, build the
                    // cluster data without showing it, then show the standard view.
                    createResultTable();
                    showResultTable(true);
                    _isTableNew = false;

                     // update cluster table
                    if (_resultType == EDGE_TYPE || _resultType == FACE_TYPE || _resultMode == PAIR_MODE) {
                        // Cluster mode is switched on briefly so updateResultTable computes the
                        // cluster lists with showTable false; the standard table is then built and
                        // shown.
                        _clusterResult = true;
                        updateResultTable(false, false); 
                        _clusterResult = false;
                        updateResultTable(false, true);   
                    }
                    // activate result from filter browser menu
                    setActiveResult();
                }        
                else if (_isTableResume) {
                    // Resume after a feature action: enable the controls, refresh the rows and
                    // highlight the rows saved by saveSelections.
                    setTableControlsEnabled(true);
                    updateResultTable(false, true);
                    restoreSelections();
                    _isTableResume = false;
                }
            }
        }
        /**
         * @param bounds - the bounds to center for.
         */
        private void resetViewToBounds(double[] bounds) {
            // With no bounds the camera is reset; otherwise the view centers on the bounds.
            if (bounds == null) {
                _scene.resetCamera(false, 1);
            } else {
                _scene.centerViewOn(bounds, 1);
            }
        }
        
    } 
    /*
     * Oberver fired when result list changed by filter.
     */
    public class ResultObserver extends NeoObserver {

        @Override
        public void update(NeoSubject subject, Object arg) {
           // The ResultType value is stored as the result mode.
           NeoProperty props = (NeoProperty) arg;
            if (props.containsKey("ResultCount")) {
                int resultcount = props.getInt("ResultCount");
                int resultMode = props.getInt("ResultType");
                setResultCount(resultcount, resultMode);
            }
        }
    }
    /*
     * Oberver fired when panel is closed.
     */
    public class CloseObserver extends NeoObserver {

        @Override
        public void update(NeoSubject subject, Object arg) {
            // Runs when the container reports its panel closed; detaching first stops
            // notifications during the cleanup below.
            removeObserversAndListeners();
            if (_parentBrowserPanel == null) {
                // Checks are cleared without a reset, and clearSelections then empties the
                // handler's selection.
                clearResultTable(false);
                clearSelections();

                 // clear and fire filter edit
                _filterManager.stopFilterEdit(_filter, true);
                _scene.setEditingPart(false);
                setViewResetMode(false);
            } 
            setIsolateMode(false, true);
        }
    }
        /*
     * Listener fired when the filter query or up-to-date state changes
     */
    private class FilterIconChangeListener implements  PropertyChangeListener{

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            String prop = evt.getPropertyName();
            // Only the Query and IsUptoDate properties change the execute icon.
            if(0 == prop.compareTo("Query") || 0 ==  prop.compareTo("IsUptoDate")){
                try {
                // The icon is updated on the event dispatch thread, as Swing requires; exceptions
                // from scheduling are ignored.
                EdtUtils.invokeLater(new Runnable()
                {

                    @Override
                    public void run() {
                        updateExecuteFilterIcon();
                    }
                }); 
                }
                catch(Exception e){}
            }
        }
    }
    /*
    * Action pane color panel
    */
    private class ResultColorPanel extends JPanel {
        /**
         * Color chooser with a transparency toggle for one result color slot.
         */
        private ColorMenuPanelCad _colorBox = null;
        private JButton _placeHolder = null;
        private NeoSubject _transObservable = null;
        TransparentButton _transButton = null;

        public ResultColorPanel(double[][] colorTable, int colorTableIndex) {

          // Create color panel.
          NeoGui.setHorizontalLayout(this, 1);
          _colorBox = new ColorMenuPanelCad(colorTable, colorTableIndex);
          _transButton = new TransparentButton("star/coremodule/icons/opacity.png", TRANSPARENT, null);
          _transButton.setSelected(false);
          
           // place color panel
           _placeHolder = new JButton(" ");
           _placeHolder.setEnabled(false);
           _placeHolder.setVisible(false);
           _placeHolder.setMargin(new Insets(0, 15, 0, 16));
           add(_placeHolder);
           add(_colorBox);
           add(_transButton);
           // Notified by the transparency button with an IsTransparent flag.
           _transObservable = new NeoSubject();
        }

        @Override
        public void setEnabled(boolean enabled) {
               _placeHolder.setVisible(!enabled);
               _colorBox.setVisible(enabled);
               _transButton.setEnabled(enabled);
        }
        public NeoSubject getTransObesrvable() {
            return _transObservable;
        }
        public Color getColorFromTable(int i) {
            return _colorBox.getColorFromTable(i);
        }
        public int getColor() {
          return _colorBox.getColor();
        }
        private class TransparentButton extends BrowserToggleButton
        {
            public TransparentButton(String iconPath, String toolTip, BrowserPanel panel)
            {
                super(iconPath, toolTip,  panel);
           }

            @Override
            public void execute() {
                // Posts the button's new state to the panel's observers.
                if (null != _transObservable) {
                    NeoProperty args = new NeoProperty();
                    args.put("IsTransparent", _transButton.isSelected());
                    _transObservable.notifyObservers(args);
                }
            }
        }

        public NeoSubject getThresholdColorChangedObservable() {
            return _colorBox.getThresholdColorChangedObservable();
        }
        public void setBackgroundColor(Color bg) {
            _colorBox. setBackground(bg);
        }
        public void setColor(Color color) {
             _colorBox.setColor(color);
        }

        
        public void setTransButtonSelected(boolean selected) {
             _transButton.setSelected(selected);
        }
    }
    /*
     * Color menu panel with a fixed preferred size
     */
    private class ColorMenuPanelCad extends ColorMenuPanel{

        public ColorMenuPanelCad(double[][] colorTable, int colorTableIndex) {
            super(colorTable, colorTableIndex);
        }

        @Override
        public Dimension getPreferredSize(){
            // Fixed size regardless of content.
            return new Dimension(40,20);
        }
        @Override
        public void setBackground(Color bg){
             super.setBackground(bg);
        }
    }
    /**
     * Creates the panel containing all browse-panel buttons.
     */
    public  class ResultTableBrowsePanel extends JPanel 
    {
        private JToggleButton _viewResetButton = null;
        private JToggleButton _resultIsolateButton = null;
        private JToggleButton _clusterButton = null;
        private JButton _selectButton = null;
        private JButton _executeButton = null;
        private SwapResultColorButton _swapButton = null;
        private BrowserResultTable _parent = null;
        
        BrowserButton[] _buttons = null; 
        
        /**
         * Creates an instance of the browser-panel.
         */
        public ResultTableBrowsePanel(BrowserResultTable parent)
        {
            
            // Reads and writes fields of the enclosing table, so it must be built after the
            // handler and browse colors are set.
            _parent = parent;
            this.setLayout(new FlowLayout());
            
             // create color panels
            _resultColorPanel1 =  new ResultColorPanel(SurfaceMeshWidgetThresholdBase.FaceColorTable, 2);
            // Both color panels use the same face color table, starting at index 2.
            _resultColorPanel2 =  new ResultColorPanel(SurfaceMeshWidgetThresholdBase.FaceColorTable, 2);
            
            // listen for color change
            _resultColorPanel1.getThresholdColorChangedObservable().addObserver(new ColorChangeObserver());
            _resultColorPanel2.getThresholdColorChangedObservable().addObserver(new ColorChangeObserver2());
            
             // listen for transparency
            _resultColorPanel1.getTransObesrvable().addObserver(new TransparencyChangeObserver());
            _resultColorPanel2.getTransObesrvable().addObserver(new TransparencyChangeObserver2());
            
            // Initialize browsing colors        
            _resultColorPanel1.setBackgroundColor(Color.yellow);  
            _resultColorPanel1.setColor(Color.yellow);
            _resultColorPanel2.setBackgroundColor(Color.cyan);  
            _resultColorPanel2.setColor(Color.cyan);

            // Initial colors: yellow and cyan for the two slots, and the system options' selection
            // colors for slots three and four.
            setColor(Color.yellow);
            setColor2(Color.cyan);
            setColor3(_resultBrowseColor);
            setColor4(_resultBrowseColor2);
            
            // set color buttons independent of look and feel theme
            _resultColorPanel1.setOpaque(true);
            _resultColorPanel2.setOpaque(true);

            // view reset button
            _viewResetButton = new JToggleButton();
            _viewResetButton.setIcon(_resetViewIcon);
            _viewResetButton.setMargin(new Insets(2, 4, 2, 4));
            _viewResetButton.setSelected(true);
            _viewResetButton.setToolTipText(RESET_VIEW_TIP);
            _viewResetButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The new setting is sent along with the selection in the next reset.
                    _resetView = _viewResetButton.isSelected();
                    resetTable();
                }
            });
               
            // entity cluster button
            _clusterButton = new JToggleButton();
            _clusterButton.setIcon(_clusterOffIcon);
            _clusterButton.setToolTipText(CLUSTER_VIEW_TIP);
            _clusterButton.setMargin(new Insets(2, 4, 2, 4));
            _clusterButton.addItemListener(new java.awt.event.ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent itemEvent) {
                        // Switching views rebuilds the rows and restores checks through
                        // _checkedRowList, so checks carry over between views.
                        _clusterResult = _clusterButton.isSelected();
                        if (_clusterResult) {
                            _clusterButton.setToolTipText(NO_CLUSTER_VIEW_TIP);
                        }
                        else {
                            _clusterButton.setToolTipText(CLUSTER_VIEW_TIP);
                        }
                        // The second color slot and the swap button apply only to the standard
                        // pair view.
                        setColorControlVisiblity();
                        updateResultTable(true, true);
                    }
                });

               
             // Isolate Preview Result mode
            _resultIsolateButton = new JToggleButton();
            _resultIsolateButton.setIcon(_isolateIcon);
            _resultIsolateButton.setMargin(new Insets(2, 4, 2, 4));
            _resultIsolateButton.setSelected(false);
            _resultIsolateButton.setEnabled(false);
            _resultIsolateButton.setToolTipText(RESULT_ISOLATE_TIP);
            _resultIsolateButton.addActionListener(new ActionListener() {
               @Override
                public void actionPerformed(ActionEvent e) {
                   // The button has already toggled when this runs, so a now-selected button hides
                   // the rest of the model.
                   setModelVisibility(! isIsolateMode());
                }
            });   
            
            // Result menu action
            _selectButton = new JButton();
            _selectButton.setEnabled(false);
            _selectButton.setIcon(_featureIcon);
            _selectButton.setToolTipText(SELECT_BUTTON_TIP);
            _selectButton.setMargin(new Insets(2, 4, 2, 4));
            _selectButton.addActionListener(new ActionListener() {
               @Override
                public void actionPerformed(ActionEvent e) {
                   // Ignored while a batch update is running.
                   if (_isUpdateSelection) {
                       SimulationProcessObject spo =  _filterManager.getModel().getSimulation().getSimulationProcessObject();
                       ActivateMenuOperation task = new ActivateMenuOperation(spo, _parent);
                       task.execute(); 
                    }
                }
            });

            // execute filter
            _executeButton = new JButton(_filterIcon);
            _executeButton.setToolTipText(EXECUTE_BUTTON_TIP);
            _executeButton.setMargin(new Insets(2, 4, 2, 4));
            _executeButton.addActionListener(new ActionListener() {
               @Override
                public void actionPerformed(ActionEvent e) {
                   SimulationProcessObject spo =  _filterManager.getModel().getSimulation().getSimulationProcessObject();
                   // Runs the filter under the simulation lock; see ExecuteResultTableOperation.
                   ExecuteResultTableOperation task = new ExecuteResultTableOperation(spo);
                   task.execute();
                }
            });

            // The swap button is added to the layout only in the standard pair view.
            _swapButton = new SwapResultColorButton(null); 
        }
        public void setTableControlsEnabled(boolean enabled) {
            _parent.setTableControlsEnabled(enabled);
        }
        /**
         * Only acts outside batch updates: rows get their saved checks back and the controls are
         * re-enabled.
         */
        public void resumeFilterResultTableAfterCancel() {
            if (_isUpdateSelection) {
                _scene.setEditingPart(true);
                updateResultTable(false,true);
                restoreSelectionsAfterCancel();
                setTableControlsEnabled(true);
            }
        }
        public void resumeFilterResultTableAfterOk() {
            
            SimulationProcessObject spo =  _filterManager.getModel().getSimulation().getSimulationProcessObject();
            // Sends every flat index to the handler; the next ResultValidity notification then
            // finishes the resume.
            _isTableResume = true;

            _scene.setEditingPart(true);
            getTableResultValidity();
            // Button states are refreshed after pending events have run.
            EdtUtils.invokeLater(new Runnable()
            {
                @Override
                public void run() {
                     enableIsolateAndFeatureButtons(true);
                }
            });
        }
        public JButton getSelectButton() {
            return _selectButton;
        }
        public JButton getExecuteButton() {
            return _executeButton;
        }
        /**
         * Enables or disables every control of the strip together.
         */
        private void setControlsEnabled(boolean enabled) {
            _resultColorPanel1.setEnabled(enabled);
            _resultColorPanel2.setEnabled(enabled);
            _viewResetButton.setEnabled(enabled);
            _resultIsolateButton.setEnabled(enabled);
            _swapButton.setEnabled(enabled);
            _executeButton.setEnabled(enabled);
            _clusterButton.setEnabled(enabled);
            _selectButton.setEnabled(enabled);
        }
         /**
         * Push the displayed result entities to the CAD selection.
         */
        public void pushResultToSelection() {
            
            // Get state
            CadModelInteractor interactor = CadModelInteractor.get(_scene);
            // Copies the handler's displayed results into the CAD selection and switches the
            // selection mode to match; the interactor's lock state is restored afterwards.
            if (null != interactor) {
                
                 // update selections
                boolean userInterfaceLocked = interactor.isUserInterfaceLocked();
                if (userInterfaceLocked) {
                    interactor.setUserInterfaceLocked(false);
                }
                // Leaves editing mode so the CAD selection can be shown.
                _scene.setEditingPart(false);   
                CadModelState state = interactor.getCurrentState();
                if (state instanceof SelectTopologicalEntityState) {
                    SelectTopologicalEntityState stes = (SelectTopologicalEntityState) state;
                    stes.clearSelection();
                    NeoProperty props = _filterManager.getDisplayedResults();
                    CadModel model = _filterManager.getModel();
                    // Body groups are applied first. Bodies, faces, edges and vertices then follow
                    // as alternatives, and only the first of those present is applied.
                    if (props.containsKey("ResultBodyGroups")) {
                        stes.setSelectedBodyGroups(props.getObjectVector("ResultBodyGroups", model.getObjectRegistry()));
                        SelectionSettings.getSingleton().applySelectionMode(SelectionSettings.SelectionMode.VolumeGroup);
                    }
                    if (props.containsKey("ResultBodies")) {
                        stes.setSelectedBodies(props.getObjectVector("ResultBodies", model.getObjectRegistry()));
                        SelectionSettings.getSingleton().applySelectionMode(SelectionSettings.SelectionMode.Volume);
                    }
                    else if (props.containsKey("ResultFaces")) {
                        stes.setSelectedFaces(model.getCadObjectRepository().getObjectVector(props, "ResultFaces"));
                        SelectionSettings.getSingleton().applySelectionMode(SelectionSettings.SelectionMode.Surface);
                    }
                    else if (props.containsKey("ResultEdges")) {
                        stes.setSelectedEdges(model.getCadObjectRepository().getObjectVector(props, "ResultEdges"));
                        SelectionSettings.getSingleton().applySelectionMode(SelectionSettings.SelectionMode.Curve);
                    }
                    else if (props.containsKey("ResultVertices")) {
                        stes.setSelectedVertices(model.getCadObjectRepository().getObjectVector(props, "ResultVertices"));
                        SelectionSettings.getSingleton().applySelectionMode(SelectionSettings.SelectionMode.Point);
                    }
                   
                 }
                // Clears the result highlight now that the CAD selection shows the entities.
                clearSelections();
                if (userInterfaceLocked) {
                    interactor.setUserInterfaceLocked(true);
                }
            }      
        }
        /**
         * Slots one and two get the given colors, on the panels and in the handler; slots three
         * and four are resent with the current selection colors.
         */
        private void setBrowseColors(Color color, Color color2) {
               // for table buttons
            _resultColorPanel1.setBackgroundColor(color);  
            _resultColorPanel1.setColor(color);
            setColor(color);

            // for table buttons
            _resultColorPanel2.setBackgroundColor(color2);  
            _resultColorPanel2.setColor(color2);
            setColor2(color2);
            
            // for actual selections
            setColor3(_resultBrowseColor);
            setColor4(_resultBrowseColor2);
        }
        /**
         * @return the browse color.
         */
        private Color getBrowseColor() {
            // The color box index is offset by 2 from the color table index, the same offset the
            // color observers use.
            return _resultColorPanel1.getColorFromTable(_resultColorPanel1.getColor() - 2);
         }
        /**
         * @return the browse color 2.
        */
         private Color getBrowseColor2() {
            return _resultColorPanel2.getColorFromTable(_resultColorPanel2.getColor() - 2);
        }
        private void setModelVisibility(boolean visible) {
            CadModel model = _filterManager.getModel();
            // Isolate mode calls this with false to hide everything but the results.
            model.getDisplayOptions().setModelVisibility(_scene, visible);
        }
        /**
         * Reset to initial state
         */
        public void setToDefault() {
            if (_viewResetButton != null) {
                _viewResetButton.setSelected(true);
            }
            if (_resultIsolateButton != null) {
                _resultIsolateButton.setSelected(false);
            }
        }
        public void setIsolateButtonEnabled(boolean enabled) {
            _resultIsolateButton.setEnabled(enabled);
            // Disabling also turns isolate off and shows the model again.
            if (!enabled) {
                _resultIsolateButton.setSelected(enabled);
                CadModel model = _filterManager.getModel();
                if (null != model) {
                    model.getDisplayOptions().setModelVisibility(_scene, !enabled);
                }
            }
        }
        public void setFeatureButtonEnabled(boolean enabled) {
            _selectButton.setEnabled(enabled);
        }
        public void setIsolateMode(boolean mode, boolean update) {
           _resultIsolateButton.setSelected(mode);
           // With update false only the button changes, and model visibility is left as it is.
           if (update) {
                 setModelVisibility(! mode);
           }
        }
        public boolean isIsolateMode() {
            return _resultIsolateButton.isSelected();
        }
        public void setViewResetMode(boolean mode) {
           _viewResetButton.setSelected(mode);
           // Keeps the flag in step with the button, since otherwise only button clicks update it.
           _resetView = mode;
        }
        public boolean isViewResetMode() {
            return _viewResetButton.isSelected();
        }
        public void browse(int i) {
            if (_buttons[i].isEnabled()) {
                _buttons[i].doClick();  
            }
         }
        /**
         * Adds the buttons to the panel and shows it.
         */
        private void makePanel()
        {
            // Rebuilds the strip from scratch for the current mode and type; the cluster view is
            // switched off each time.
            removeAll(); 
            NeoGui.setVerticalLayout(this, 6);
            _clusterResult = false;
        
             // init
            _browsePanel.getSelectButton().setSelected(false);

            // color panels and buttons
            JPanel northPanel =  NeoGui.createHorizontalPanel(2);
            // A pair table gets both color slots and the swap button; _clusterResult is false here
            // after the reset above.
            if (_resultMode == PAIR_MODE && !_clusterResult) {
                northPanel.add(_resultColorPanel1);
                northPanel.add(_swapButton);
                northPanel.add(_resultColorPanel2);
            }
            else {
                northPanel.add(_resultColorPanel1);
            }
            northPanel.add(NeoGui.minimumHorizontalStrut());
            northPanel.add(_resultIsolateButton);
            northPanel.add(_viewResetButton);
             // The cluster toggle is offered only for edge, face and pair results.
             if (_resultType == EDGE_TYPE || _resultType == FACE_TYPE || _resultMode == PAIR_MODE) {

                northPanel.add(_clusterButton);
              }
            northPanel.add(_executeButton);
            northPanel.add(_selectButton); 
           northPanel.add(NeoGui.relatedHorizontalStrut());
            add(northPanel);
        }
        private void setColorControlVisiblity() {
            // Disables the second slot and the swap button unless the standard pair view is shown.
            boolean visible = _resultMode == PAIR_MODE && !_clusterResult;
            _swapButton.setEnabled(visible);
            _resultColorPanel2.setEnabled(visible);
        }
        private class ColorChangeObserver extends NeoObserver
        {
            @Override
            public void update(NeoSubject subject, Object arg)
            {
                // The color box index minus 2 gives the table color, which is sent to slot one.
                Color color = _resultColorPanel1.getColorFromTable(_resultColorPanel1.getColor() - 2);
                setColor(color);
            }
        }
        private class ColorChangeObserver2 extends NeoObserver
        {
            @Override
            public void update(NeoSubject subject, Object arg)
            {
                Color color = _resultColorPanel2.getColorFromTable(_resultColorPanel2.getColor() - 2);
                setColor2(color);
            }
        }
        private class TransparencyChangeObserver extends NeoObserver {
 
            @Override
            public void update(NeoSubject subject, Object arg) {
                NeoProperty props = (NeoProperty) arg;
                if (null != props && props.containsKey("IsTransparent")) {
                    // Slot one's alpha changes, so both colors that use it, slots one and three,
                    // are resent.
                    _resultTransparency1 = props.getBoolean("IsTransparent");
                    Color color = _resultColorPanel1.getColorFromTable(_resultColorPanel1.getColor() - 2);
                    setColor(color);
                    setColor3(_resultBrowseColor);
                }
            }
        } 
        private class TransparencyChangeObserver2 extends NeoObserver {
 
            @Override
            public void update(NeoSubject subject, Object arg) {
                NeoProperty props = (NeoProperty) arg;
                if (null != props && props.containsKey("IsTransparent")) {
                    // Slot two's transparency feeds slots two and four, so both are resent.
                    _resultTransparency2 = props.getBoolean("IsTransparent");
                    Color color = _resultColorPanel2.getColorFromTable(_resultColorPanel2.getColor() - 2);
                    setColor2(color);
                    setColor4(_resultBrowseColor2);
                }
            }
        } 
        /**
         * A button to swap the colors of the two results of a pair.
         */
        private class SwapResultColorButton extends BrowserResultTableButton {

            public SwapResultColorButton(BrowserPanel panel) {
                super("star/cadmodeler/icons/SwapIcon.png", SWAP_COLORS);
                // S is the hotkey; isHotkey accepts it only while a hotkey is set.
                setHotKey(KeyEvent.VK_S);
            }

            @Override
            public boolean isHotkey(KeyEvent e) {
                if (getHotKey() == 0) {
                    return false;
                }
                return (e.getKeyCode() == KeyEvent.VK_S);
            }

            @Override
            public void execute() {
                Color color = _resultColorPanel1.getColorFromTable(_resultColorPanel1.getColor() - 2);
                Color color2 = _resultColorPanel2.getColorFromTable(_resultColorPanel2.getColor() - 2);

                // transparency
                boolean isTrans1 = _resultTransparency1;
                _resultTransparency1 = _resultTransparency2;
                _resultTransparency2 = isTrans1;
                _resultColorPanel1.setTransButtonSelected(_resultTransparency1);
                _resultColorPanel2.setTransButtonSelected(_resultTransparency2);

                 // for table buttons
                _resultColorPanel1.setBackgroundColor(color2);  
                _resultColorPanel1.setColor(color2);
                setColor(color2);
                _resultColorPanel2.setBackgroundColor(color);  
                _resultColorPanel2.setColor(color);
                setColor2(color);
                
                // for actual selections
                Color color3 = _resultBrowseColor;
                // Selection colors swap as well, so each slot's highlight follows its color
                // choice.
                _resultBrowseColor = _resultBrowseColor2;
                _resultBrowseColor2 = color3;
               setColor3(_resultBrowseColor);
               setColor4(_resultBrowseColor2);
            }
            /**
             * Display and selection changes do not affect this button.
             */
            @Override
            public void updateAfterDisplayChange(int numDisplayedFaces, int numDisplayedEdges, int numDisplayedVertices) {
            }
            @Override
            public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices) {
            }
        }
    } 

    /**
     * Execute the filter and refresh the results.
     */
    @StarOperation(title = "Execute Filter Table Result")
    private class ExecuteResultTableOperation extends SimulationLockOperation {

        public ExecuteResultTableOperation(SimulationProcessObject simObj) {
            super(simObj);
        }

        /**
         * Inside a parent panel, that panel executes the filter; a standalone table executes it
         * and starts a new filter edit. Clusters are marked stale either way.
         */
        protected void performAction() {
 
              if (_parentBrowserPanel != null) {
                  _parentBrowserPanel.executeFilter(); 
              }  
              else {
                  updateFilter();
                  _filterManager.startFilterEdit(_filter, false);
              }
              _isClusterStale = true;
        }
        @Override
        protected void start() {
            // Locks the CAD user interface and disables the table controls before the lock
            // operation runs.
            _filterManager.getModel().getDisplayOptions().lockUserInterface(true);        
            setWaitCursor(true);

            // disable buttons in result type window
            setTableControlsEnabled(false);
            super.start();
        }
        @Override
        protected void finish() {

             _filterManager.getModel().getDisplayOptions().lockUserInterface(false);

             // Held false until the end so the rebuild below does not reach the handler cell by
             // cell.
             _isUpdateSelection = false;
             updateFilterResults();
             // Validity flags are rebuilt from the null entries of the new results.
             initTableResultValidity();
             clearResultSelection();
             clearCadModelSelection();
            
             // update results tables
             if (_resultType == EDGE_TYPE || _resultType == FACE_TYPE || _resultMode == PAIR_MODE) {
                // Both views are refreshed: first the standard rows, then the cluster data, which
                // is shown only if the cluster view was active. Otherwise the standard view is
                // shown again last.
                boolean isClusterResult = _clusterResult;
                _clusterResult = false;
                updateResultTable(false, true);
                _clusterResult = true;
                updateResultTable(false, isClusterResult);
                if (!isClusterResult) {
                    _clusterResult = false;
                    updateResultTable(false, true);
                }     
            }
            else {

                // update and show default table
                updateResultTable(false, true);
            }

            // enable buttons in result type window
            setTableControlsEnabled(true);
            // resetTable rebuilds the selection list and sends it; the button refresh inside it is
            // skipped because the flag is still false.
            resetTable();
            setWaitCursor(false);
            _isUpdateSelection = true;
            super.finish();
        }
    }
    /*
     * Pushes the checked results to the CAD selection and opens the feature menu.
     */
    @StarOperation(title = "Activate Menu")
    private class ActivateMenuOperation extends SimulationLockOperation { 
           
        private BrowserResultTable _parentPanel;
        
        public ActivateMenuOperation(SimulationProcessObject simObj, BrowserResultTable parentPanel) {
            super(simObj);
            _parentPanel = parentPanel;
        }
        protected void performAction() { 
            // saveSelections shows the checked results, which pushResultToSelection then copies
            // into the CAD selection. The table stays disabled until one of the resume methods
            // runs.
            saveSelections();
            _scene.activate();
            _parentPanel.getResultBrowsePanel().pushResultToSelection();
            _parentPanel.setTableControlsEnabled(false);
       }
        @Override
        protected void start() {
            _filterManager.getModel().getDisplayOptions().lockUserInterface(true);  
            setWaitCursor(true);
            super.start();
        }
        @Override
        protected void finish() {          
            super.finish();  
            _filterManager.getModel().getDisplayOptions().lockUserInterface(false);
            // After the lock is released, the selected-objects menu opens at the feature button.
            activateMenu();
            setWaitCursor(false);
        }
    }
    /**
     * Clears the table selection when the mouse is clicked outside the table rows.
     */
    private class  ResultTableEventListener implements AWTEventListener {

        @Override
        public void eventDispatched(AWTEvent event) {
            // A click that lands on no row of the table clears the highlight and resets once; the
            // event's point is passed to rowAtPoint as given.
            if (event.getID() == MouseEvent.MOUSE_CLICKED) {
                MouseEvent mevent = (MouseEvent) event;
                int row = _resultTable.rowAtPoint((mevent.getPoint()));
                if ( row == -1) {
                    _isUpdateSelection = false;
                    _resultTable.clearSelection();
                    _isUpdateSelection = true;
                    resetTable();
                }
            }
        }
    }
    private class FilterFinishObserver extends NeoObserver {
        /**
         * Updates need no action here.
         */
        @Override
        public void update(NeoSubject subject, Object arg) {
        }
        @Override
        protected synchronized void removeSubject(NeoSubject subject) {
            // When detached from its subject, the bean node wrapping the table is destroyed; an
            // IOException is printed.
            super.removeSubject(subject);
            try {
                _selectorNodeBean.destroy();
            } 
            catch(IOException e) {
                System.out.println(e.getMessage());
            }
        }
    } 
}
