/*
 * Shows the metadata key/value pairs of a CAD model's bodies and body groups in a panel, either as
 * a tree grouped by body group or as a sortable flat table, and links the table's selection to the
 * model's geometry selection and body visibility. MetadataTable registers itself with the scene's
 * current interaction state, builds a MetadataPanel, and hands that panel's tree table to a
 * ModelessMetadataContainer, which it opens and closes. The panel resolves its root objects, which
 * are either a preselection or all top-level groups and bodies. It gathers their metadata into a
 * tree map and an index-keyed flat map, applies the key and value filters, and rebuilds the
 * visible table from those maps. Observers on the model, the selection state and the container
 * trigger a rebuild or a close on the event thread, and a shared _isUpdateEnabled flag keeps
 * programmatic selection changes from feeding back into highlighting. Save writes the flat table's
 * rows back to each entity as a metadata string.
 */
package star.cadmodeler.ui;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.IntrospectionException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.RowSorter;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.openide.nodes.Node;
import org.openide.util.ImageUtilities;

import star.base.neo.ClientServerObject;
import star.base.neo.DoubleVector;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.BodyGroupManager;
import star.cadmodeler.BodyManager;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadFilterManager;
import star.cadmodeler.CadModel;
import star.cadmodeler.NamedFaces;
import star.cadmodeler.TopologicalEntity;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CadModelState;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.common.Pair;
import star.common.Simulation;
import star.common.objectview.ui.JTreeTable;
import star.common.objectview.ui.ModelessMetadataContainer;
import star.coremodule.SimulationProcessObject;
import star.coremodule.StarBeanNode;
import star.coremodule.ui.SolidModelerView;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.Scene;

/**
 * Owns one MetadataPanel and the container window that shows it. The instance registers itself
 * with the scene's current CadModelState when it is constructed and unregisters in
 * closeTablePanel, so the state can reach the open table in the meantime.
 */
public class MetadataTable {
  // <editor-fold desc="Constants">
  @StarField("Metadata Table")
  public static final String METADATA_TABLE = Localizer.getField("METADATA_TABLE");

  @StarField("Dependents")
  public static final String DEPENDENT_LIST = Localizer.getField("DEPENDENT_LIST");

  @StarField("Depends On")
  public static final String DEPENDS_ON_LIST = Localizer.getField("DEPENDS_ON_LIST");

  @StarField("Include Attribute Features")
  private static final String INCLUDE_ATTRIB_FEATURES = Localizer.getField("INCLUDE_ATTRIB_FEATURES");

  @StarField("Type")
  private static final String ICON_COLUMN_LABEL = Localizer.getField("ICON_COLUMN_LABEL");

  @StarField("Entity")
  private static final String ENTITY_COLUMN_LABEL = Localizer.getField("ENTITY_COLUMN_LABEL");

  @StarField("Key")
  private static final String KEY_COLUMN_LABEL = Localizer.getField("KEY_COLUMN_LABEL");

  @StarField("Value")
  private static final String VALUE_COLUMN_LABEL = Localizer.getField("VALUE_COLUMN_LABEL");

  @StarField("Index")
  private static final String INDEX_COLUMN_LABEL = Localizer.getField("INDEX_COLUMN_LABEL");

  @StarField("Insert row above")
  public static final String INSERT_ROW_ABOVE_POPUP_LABEL = Localizer.getField("INSERT_ROW_ABOVE_POPUP_LABEL");

  @StarField("Insert row below")
  public static final String INSERT_ROW_BELOW_POPUP_LABEL = Localizer.getField("INSERT_ROW_BELOW_POPUP_LABEL");

  @StarField("Flatten table")
  public static final String TABLE_FORMAT = Localizer.getField("TABLE_FORMAT");

  @StarField("Expand tree")
  public static final String EXPAND_TREE_TIP = Localizer.getField("EXPAND_TREE_TIP");

  @StarField("Collapse tree")
  public final String COLLAPSE_TREE_TIP = Localizer.getField("COLLAPSE_TREE_TIP");

  @StarField("Refresh the table with filtered metadata results (Enter key)")
  public static final String UPDATE_TREE_TIP = Localizer.getField("UPDATE_TREE_TIP");

  @StarField("Dismiss the metadata table panel")
  public static final String CLOSE_TREE_TIP = Localizer.getField("CLOSE_TREE_TIP");

  @StarField("Display the metadata as a sortable table")
  public static final String FLATTEN_TREE_TIP = Localizer.getField("FLATTEN_TREE_TIP");

  @StarField("Display the metadata as a tree")
  public static final String HIERARCHIC_TREE_TIP = Localizer.getField("HIERARCHIC_TREE_TIP");

  @StarField("Isolate the selected result")
  public static final String ISOLATE_RESULT_TREE_TIP = Localizer.getField("ISOLATE_RESULT_TREE_TIP");

  @StarField("Cancel isolation of the selected result")
  public static final String CANCEL_ISOLATE_RESULT_TREE_TIP = Localizer.getField("CANCEL_ISOLATE_RESULT_TREE_TIP");

  @StarField("Set focus on the selected result")
  public static final String RESET_VIEW_TREE_TIP = Localizer.getField("RESET_VIEW_TREE_TIP");

  @StarField("Cancel focus on selected result")
  public static final String CANCEL_RESET_VIEW_TREE_TIP = Localizer.getField("CANCEL_RESET_VIEW_TREE_TIP");

  @StarField("Supply a key string used to filter metadata")
  public static final String FILTER_KEY_TIP = Localizer.getField("FILTER_KEY_TIP");

  @StarField("Supply a value string used to filter metadata")
  public static final String FILTER_VALUE_TIP = Localizer.getField("FILTER_VALUE_TIP");

  @StarField("Bodies")
  public static final String ROOT_BODY_GROUP = Localizer.getField("ROOT_BODY_GROUP");

  @StarField("Cad Filter = ")
  public static final String CAD_FILTER_RESULT = Localizer.getField("CAD_FILTER_RESULT");

  @StarField("Body Group = ")
  public static final String BODY_GROUP = Localizer.getField("BODY_GROUP");

  @StarField("Filter key:")
  public static final String FILTER_KEY_LABEL = Localizer.getField("FILTER_KEY_LABEL");

  @StarField("Filter Value:")
  public static final String FILTER_VALUE_LABEL = Localizer.getField("FILTER_VALUE_LABEL");

  @StarField("Update")
  public static final String FILTER_UPDATE = Localizer.getField("FILTER_UPDATE");

  @StarField("Save")
  public static final String SAVE = Localizer.getField("SAVE");

  @StarField("Close")
  public static final String CLOSE = Localizer.getField("CLOSE");

  @StarField("Copy Key")
  private static final String COPY_KEY = Localizer.getField("COPY_KEY");

  @StarField("Copy Value")
  private static final String COPY_VALUE = Localizer.getField("COPY_VALUE");

  @StarField("Paste")
  private static final String PASTE = Localizer.getField("PASTE");

  // </editor-fold>

  private static final Icon _treeCollapseIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/TreeCollapseIcon.png"));
  /**
   * These icons are swapped onto the toggle buttons as their states change. Each one is loaded
   * once for the class.
   */
  private static final Icon _treeExpandIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/TreeExpandIcon.png"));
  private static final Icon _treeFlattenIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/ListView.png"));
  private static final Icon _treeHierarchicIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/TreeView.png"));
  private static final Icon _treeIsolateIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/ToolbarIsolateIcon.png"));
  private static final Icon _treeResetIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/ToolbarResetViewIcon.png"));
  private static final Icon _treeFilterIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/FilterIconUnused.png"));

  /**
   * Wraps the tree table for the metadata container. Both this node and _treeTable must be
   * non-null before the container is opened or closed.
   */
  private StarBeanNode _selectorNodeBean = null;

  private MetadataPanel _metadataPanel = null;
  /**
   * Declared on the outer class but assigned by MetadataPanel.initTree, which replaces it on every
   * tree rebuild. initMetadataContainer reads the first instance, which is created while the panel
   * is being constructed.
   */
  private JTreeTable _treeTable = null;

  /**
   * Supplies the name in the panel title and the process object used to look up the solid modeler
   * view.
   */
  private SimulationProcessObject _spo = null;
  private CadModel _model = null;
  private Scene _scene = null;
  /**
   * Gives access to the current selection state and to the user-interface lock that is set while
   * the table reacts to a geometry selection change.
   */
  private CadModelInteractor _interactor = null;

  private ModelessMetadataContainer _metadataContainer = null;

  /**
   * Records which of the two views is on screen. rebuildTable sets it from the format toggle
   * button.
   */
  private enum TableFormat {
    FLAT_TABLE,
    TREE_TABLE
  }

  /**
   * Order matters here: the interactor and its current state must be set before initialize runs,
   * because MetadataPanel's constructor reads _interactor to pick up the selection state.
   */
  public MetadataTable(CadModel model, Scene scene, Vector<ClientServerObject> metadataObjects) {
    _scene = scene;
    _model = model;
    _spo = _model.getSimulation().getSimulationProcessObject();

    _interactor = CadModelInteractor.get(_scene);

    CadModelState state = _interactor.getCurrentState();
    // closeTablePanel later clears this registration by passing null.
    state.setMetadataTable(this);

    initialize(metadataObjects);
  }

  /**
   * Initializes the metadata table
   */
  private void initialize(Vector<ClientServerObject> metadataObjects) {
    // The panel builds _treeTable while it is constructed, and initMetadataContainer needs that
    // table. Observers are added only after the container exists, because addObservers subscribes
    // to the container's close observable.
    _metadataPanel = new MetadataPanel(metadataObjects);
    initMetadataContainer(_metadataPanel);

    _metadataPanel.addObservers();
    showMetadataTable(true);
  }

  /**
   * Creates the node wrapper once and fetches the container for it. When the tree table is missing
   * or introspection fails, _metadataContainer stays null, and openTablePanel and closeTablePanel
   * then do nothing.
   */
  private void initMetadataContainer(MetadataPanel metadataPanel) {
    if (null != _treeTable) {
      try {
        if (null == _selectorNodeBean) {
          _selectorNodeBean = new StarBeanNode(_treeTable);
        }
      } catch (IntrospectionException e) {
        System.out.println(e.toString());
      }

      if (null != _selectorNodeBean) {
        _metadataContainer = ModelessMetadataContainer.getInstance(_selectorNodeBean, _treeTable, metadataPanel);
      }
    }
  }

  /**
   * Show or hide the metadata table
   *
   * @param visible whether to show or hide
   */
  public void showMetadataTable(boolean visible) {
    if (visible) {
      openTablePanel();
    } else {
      closeTablePanel();
    }
  }

  /**
   * Open the table panel
   */
  private void openTablePanel() {
    // These guards match the conditions under which initMetadataContainer created
    // _metadataContainer, so the container is non-null inside.
    if (null != _selectorNodeBean && null != _treeTable) {
      _metadataContainer.setSimulationProcessObject(_spo);
      // The title joins the localized table label and the process object name, e.g. "Metadata
      // Table - Part1" for a process named Part1.
      _metadataContainer.setPanelTitle(METADATA_TABLE + " - " + _spo.getName());
      _metadataContainer.open();
      _metadataContainer.requestActive();
    }
  }

  /**
   * Close the table panel
   */
  public void closeTablePanel() {
    // Teardown runs in this order: the panel removes its observers and restores body visibility,
    // then the state drops its reference to this table, and finally the container is closed if it
    // is open.
    if (null != _selectorNodeBean && null != _treeTable) {
      _metadataPanel.cleanUp();
      CadModelState state = _interactor.getCurrentState();
      state.setMetadataTable(null);

      if (_metadataContainer.isOpened()) {
        _metadataContainer.close();
      }
    }
  }

  /**
   * Holds all view state and logic: the root objects, their metadata, the two table views, the
   * filter controls, and the observers that keep all of these in step with the model.
   */
  public class MetadataPanel extends JPanel {
    /**
     * Set only when the interactor's current state is a SelectTopologicalEntityState. Observer
     * registration and removal both use it.
     */
    private SelectTopologicalEntityState _modelState = null;
    /**
     * The roots listed in the table: either the user's preselection, or every top-level body group
     * and body when nothing was preselected.
     */
    private Vector<ClientServerObject> _metadataObjects = null;
    /**
     * Pairs each root's exact runtime class with its persistent key, so restoreObjectList can look
     * the same roots up again after the model changes.
     */
    private Vector<Pair<Class, String>> _metadataObjectKeys = null;
    /**
     * Holds (object, metadata) pairs for entities with valid metadata, interleaved with the
     * (header string, null) pairs that getMetadata adds.
     */
    private Vector<Pair<Object, NeoProperty>> _metadata = null;
    private JTable _flatTable;
    private MetadataModel _treeTableModel = null;
    /**
     * Holds one row per filtered key/value pair, with the rows grouped by entity in the order of
     * _metadata.
     */
    private Vector<MetadataFlatRow> _rawFlatTableData = null;
    /**
     * A TreeMap keyed by zero-padded sequence numbers, so iterating it returns the entities in the
     * order they were added.
     */
    private Map<String, ClientServerObject> _flatMap = null;
    /**
     * Maps MetadataModel map keys to tree nodes, with the root node stored under "Root". The tree
     * model is built from this map, and the expansion and activity flags are kept on its nodes.
     */
    private Map<String, TreeNode<ClientServerObject>> _treeMap = null;
    private JToggleButton _tableFormatButton = null;
    private JToggleButton _isolateResultButton = null;
    private JToggleButton _resetViewButton = null;
    private JToggleButton _treeTableExpandButton = null;
    private JScrollPane _scrollPane = null;
    private JPanel _tablePanel = null;
    /**
     * The entities currently selected in the table. They are kept across rebuilds so the selection
     * can be applied again.
     */
    public Vector<ClientServerObject> _tableSelections = null;
    /**
     * Snapshot of the bodies that were shown when visibility was last captured. Restoring
     * visibility shows exactly these bodies.
     */
    private Vector<Body> _visibleObjects = null;
    /**
     * The bodies that isolation works on: bodies listed in the table, plus visible children of
     * table body groups.
     */
    private Vector<Body> _visibleTableObjects = null;
    private KeyListener _keyListener = null;
    private JPanel _buttonPanel = null;

    private JPanel _topPanel = null;
    private JPanel _filterPanel = null;
    private NeoComboBox<TableUtilities.TableStringFilterType> _filterKeyBox = null;
    private NeoComboBox<TableUtilities.TableStringFilterType> _filterValueBox = null;
    private JButton _filterButton = null;
    private JTextField _filterKeyField = null;
    private JTextField _filterValueField = null;
    /**
     * Filter options and texts cached by initializeFilteredTree. The map builders and
     * hasFilteredMetadata read these cached values, not the live controls.
     */
    private TableUtilities.TableStringFilterType _filterKeyOption = TableUtilities.TableStringFilterType.Any;
    private TableUtilities.TableStringFilterType _filterValueOption = TableUtilities.TableStringFilterType.Any;
    private String _filterKeyText = null;
    private String _filterValueText = null;
    private final int FILTER_TEXT_LENGTH = 15;

    private boolean _hasObservers = false;
    private boolean _isolateResults = false;
    /**
     * Cleared around programmatic selection and tree changes so that RowListener and
     * SelectStateObserver ignore the events those changes fire. Each block that clears it saves
     * the previous value and restores it afterwards.
     */
    private boolean _isUpdateEnabled = true;
    /**
     * Records that no preselection was given, so restoreObjectList re-reads all top-level objects
     * instead of resolving the saved keys.
     */
    private boolean _isLoadAllEntities = false;

    private TreeTableEventListener _treeTableEventListener = null;
    private ModelChangeObserver _modelChangeObserver = new ModelChangeObserver();
    private ModelHideShowChangeObserver _modelHideShowChangeObserver = new ModelHideShowChangeObserver();
    private PanelCloseObserver _panelCloseObserver = new PanelCloseObserver();
    private SelectStateObserver _selectStateObserver = new SelectStateObserver();

    /**
     * Model column indexes of the tree table. Only the first TREE_VISIBLE_COLUMNS columns have
     * their widths saved and restored.
     */
    private final int TREE_ENTITY_COLUMN = 0;
    private final int TREE_KEY_COLUMN = 1;
    private final int TREE_VALUE_COLUMN = 2;
    private final int TREE_INDEX_COLUMN = 3;
    private final int TREE_VISIBLE_COLUMNS = 3;
    private final int TABLE_ROW_HEIGHT = 24;
    /**
     * Splits body group path names into levels for the tooltip.
     */
    private final String DIRECTORY_SEPARATOR = "->";
    private final String HTML_START = "<html>";
    private final String HTML_END = "</html>";
    private final String HTML_BREAK = "<br>";
    /**
     * The next sequence number handed out by getFlatTableIndex. It is reset to zero each time the
     * flat map is built.
     */
    private int _flatTableIndex = 0;
    private TableFormat _tableFormat = TableFormat.TREE_TABLE;
    /**
     * getMetadata splits flat map keys on this separator. Keys from getFlatTableIndex contain
     * none, so each key forms its own group.
     */
    private final String SEPARATOR = "@";
    private final int XPAD = 3;
    private final int YPAD = 1;

    /**
     * Construction runs in a fixed order. The roots and their metadata maps are built first, and
     * the visible bodies are captured before any table exists. makePanel creates the filter
     * controls before initTree reads them. findVisibleTableObjects runs last because it reads rows
     * from the finished table.
     */
    public MetadataPanel(Vector<ClientServerObject> metadataObjects) {
      _tableSelections = new Vector<>();

      if(null != _interactor) {
        CadModelState state = _interactor.getCurrentState();
        if(state instanceof SelectTopologicalEntityState) {
          _modelState = (SelectTopologicalEntityState) state;
        }
      }

      setRootObjects(metadataObjects);
      findVisibleObjects();
      makePanel();
      findVisibleTableObjects();
    }

    public Simulation getSimulation() {
      return _model.getSimulation();
    }

    private void setWaitCursor(boolean wait) {
      NeoGui.setWaitCursor(this, wait);
    }

    /**
     * Waits (if necessary) for the server to be in the idle state.
     */
    private void waitForIdleServer() {
      // Polls the server every 100 ms while it reports busy. Any exception ends the wait silently,
      // and the caller continues.
      try {
        while (getSimulation().getServer().getServerProxy().isBusy()) {
          Thread.sleep(100L);
        }
      } catch (Exception e) {
        // nothing to do
      }
    }

    /**
     * Creates the panel
     */
    private void makePanel() {
      // Pressing Enter in any control that carries this listener reapplies the filters through
      // reloadMetadata(true), which also shows the saved visible bodies again.
      _keyListener = new KeyListener() {
        @Override
        public void keyPressed(KeyEvent e) {

          if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            reloadMetadata(true);
          }
        }

        @Override
        public void keyReleased(KeyEvent e) {
          //no action
        }

        @Override
        public void keyTyped(KeyEvent e) {
          //no action
        }
      };

      setLayout(new BorderLayout(0, 6));

      // Expand/collapse toggle button
      _treeTableExpandButton = new TreeTableExpandButton();

      // Flatten toggle button
      _tableFormatButton = new TableFormatButton();

      // Isolate results button
      _isolateResultButton = new IsolateResultButton();

      // Reset view button
      _resetViewButton = new ResetViewButton();

      // The control area stacks the row of toggle buttons above the two filter rows.
      JPanel controlPanel = new JPanel();
      _topPanel = new JPanel(new FlowLayout());
      _topPanel.add(_tableFormatButton);
      _topPanel.add(_isolateResultButton);
      _topPanel.add(_resetViewButton);
      _topPanel.add(_treeTableExpandButton);
      _topPanel.addKeyListener(_keyListener);

      // The filter panel must be built before the table below, because initTree reads its combo
      // boxes and text fields.
      FilterPanel filterPanel = new FilterPanel();

      controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.Y_AXIS));
      controlPanel.add(_topPanel);
      controlPanel.add(Box.createVerticalStrut(3));
      controlPanel.add(filterPanel);

      add(controlPanel, BorderLayout.NORTH);

      // Create the tree or flat table panel
      _tablePanel = new JPanel(new GridLayout(1, 0));

      // Only one view is built at start. In the tree branch, initTree creates the scroll pane and
      // stores it in _scrollPane.
      if (_tableFormat == TableFormat.FLAT_TABLE) {
        createFlatTableContent();
        createFlatTable();
        _scrollPane = new JScrollPane(_flatTable);
        _treeTableExpandButton.setVisible(false);
      } else {
        initTree();
        _treeTableExpandButton.setVisible(true);
      }

      _tablePanel.add(_scrollPane);

      add(_tablePanel, BorderLayout.CENTER);

      // Create a button panel to close the dialog
      final JButton closeButton = new JButton(CLOSE);
      closeButton.setToolTipText(CLOSE_TREE_TIP);
      closeButton.addActionListener(e -> closeTablePanel());
      // Save writes the flat table's keys and values back to their bodies and body groups.
      final JButton saveButton = new JButton(SAVE);
      // Saving happens only in the flat view, because saveChanges reads its rows from the flat
      // table's model.
      saveButton.addActionListener(e -> {
        if (_tableFormat == TableFormat.FLAT_TABLE)
          saveChanges();
      });

      _buttonPanel = new JPanel();

      _buttonPanel.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseReleased(MouseEvent e) {
          super.mouseReleased(e);
        }

        /**
         * A left click on the button panel clears the table selection.
         */
        @Override
        public void mousePressed(MouseEvent e) {
          int modifiers = e.getModifiers();
          if ((modifiers & MouseEvent.BUTTON1_MASK) == MouseEvent.BUTTON1_MASK) {
            if(_tableFormat == TableFormat.FLAT_TABLE) {
              _flatTable.clearSelection();
            } else {
              _treeTable.clearSelection();
            }
          }

          super.mousePressed(e);
        }
      });

      _buttonPanel.add(saveButton);
      _buttonPanel.add(closeButton);
      add(_buttonPanel, BorderLayout.SOUTH);
      setBorder(NeoGui.createSpacedBorder());
    }

    /**
     * Add popup menu for paste button functionality
     */
    private void addFilterKeyPopupMenu() {
      // Pastes only when the clipboard holds string content. For any other content getTransferData
      // throws, the exception is printed, and the field is left unchanged.
      JMenuItem filterKeyPasteMenuItem = new JMenuItem(PASTE);
      filterKeyPasteMenuItem.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          String data;
          Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
          Transferable t = clpbrd.getContents(this);
          if (t == null) return;
          try {
            data = (String) t.getTransferData(DataFlavor.stringFlavor);
            _filterKeyField.setText(data);
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      });

      JPopupMenu filterKeyPopupMenu = new JPopupMenu();
      filterKeyPopupMenu.add(filterKeyPasteMenuItem);

      _filterKeyField.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseReleased(MouseEvent e) {
          // The menu opens only when the right button is released over the field.
          if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) == MouseEvent.BUTTON3_MASK) {
            if (e.getComponent() instanceof JTextField) {
              filterKeyPopupMenu.show(e.getComponent(), e.getX(), e.getY());
            }
          }

          super.mouseReleased(e);
        }
      });
    }

    /**
     * Add popup menu for paste button functionality
     */
    private void addFilterValuePopupMenu() {
      // Works like the key field's paste menu, but writes into the value field.
      JMenuItem filterValuePasteMenuItem = new JMenuItem(PASTE);
      filterValuePasteMenuItem.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          String data;
          Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
          Transferable t = clpbrd.getContents(this);
          if (t == null) return;
          try {
            data = (String) t.getTransferData(DataFlavor.stringFlavor);
            _filterValueField.setText(data);
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      });

      JPopupMenu filterValuePopupMenu = new JPopupMenu();
      filterValuePopupMenu.add(filterValuePasteMenuItem);

      _filterValueField.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseReleased(MouseEvent e) {
          if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) == MouseEvent.BUTTON3_MASK) {
            if (e.getComponent() instanceof JTextField) {
              filterValuePopupMenu.show(e.getComponent(), e.getX(), e.getY());
            }
          }

          super.mouseReleased(e);
        }
      });
    }

    /**
     * Shows any body groups and/or bodies we're entered.
     * Otherwise restores the previously visible bodies.
     *
     * @param bodyGroups
     * @param bodies
     */
    private void isolateBodies(Vector<BodyGroup> bodyGroups, Vector<Body> bodies) {
      // With isolation off, every path ends in showAllBodies, which restores the snapshot bodies.
      // With isolation on, the child bodies of each given group that are in _visibleTableObjects
      // are appended to the given bodies vector in place. For example, a selected group holding
      // table bodies B1 and B2, plus a selected body B3, shows B1, B2 and B3 and hides all others.
      // If nothing is collected, all table bodies are shown.
      if (_isolateResults) {
        // If we have any body groups, build a list of all their bodies.
        if ((bodyGroups != null && !bodyGroups.isEmpty()) ||
            (bodies != null && !bodies.isEmpty())) {

          if (bodyGroups != null) {
            for (BodyGroup bg : bodyGroups) {
              Vector<Body> childBodies = bg.getAllChildBodies();
              for (Body body : childBodies) {
                // Only include bodies that are also contained in the table.
                if (_visibleTableObjects.contains(body)) {
                  bodies.add(body);
                }
              }
            }
          }

          // If we found any bodies, show them. Show all objects otherwise.
          if (bodies != null && !bodies.isEmpty()) {
            showBodies(bodies);
          } else {
            showAllBodies();
          }
        } else {
          showAllBodies();
        }
      } else {
        showAllBodies();
      }
    }

    /**
     * Under isolation, "all" means only the table's bodies. Otherwise it means the bodies that
     * were visible in the last snapshot.
     */
    private void showAllBodies() {
      if (_isolateResults) {
        showBodies(_visibleTableObjects);
      } else {
        restoreVisibleBodies();
      }
    }

    /**
     * Hides every model body that is not in the list, then shows the list, so exactly the given
     * bodies end up shown. Both calls use the manager's silent variants.
     */
    private void showBodies(Vector<Body> bodies) {
      BodyManager bm = _model.getBodyManager();
      Vector<Body> bodiesToHide = (Vector<Body>) bm.getBodies();
      bodiesToHide.removeAll(bodies);
      bm.hideBodiesSilently(bodiesToHide);
      bm.showBodiesSilently(bodies);
    }

    /**
     * Removes any visible body from the previously visible list
     * that no longer exists
     */
    private void cleanVisibleBodies() {
      // Check if any visible object no longer exists
      int size = _visibleObjects.size();
      // Iterating from the end lets elements be removed without skipping the element that follows.
      for (int i = size - 1; i >= 0; i--) {
        if (!_visibleObjects.get(i).isConnected()) {
          _visibleObjects.remove(i);
        }
      }
    }

    /**
     * Restore the sub model visibility to the last saved state
     */
    private void restoreVisibleBodies() {
      // Skipped when the model is missing or no longer connected.
      if (_model != null && _model.isConnected()) {
        _model.getBodyManager().showBodiesSilently(_visibleObjects);
      }
    }

    /**
     * Reset the view to include the selected bounding box.
     */
    private void resetView(DoubleVector bounds) {
      // Acts only while the reset-view toggle is on. Null bounds, which come from an empty
      // selection, reset the camera instead of centring the view on a box.
      if (_resetViewButton.isSelected()) {
        if (bounds == null) {
          _scene.resetCamera(false, 1);
        } else {
          _scene.centerViewOn(bounds.toDoubleArray(), 1);
        }
      }
    }

    /**
     * The format toggle decides which view is built. The flat branch builds fresh rows and a new
     * table, while initTree builds a new tree table and scroll pane and clears _tablePanel itself.
     * In both cases the new _scrollPane is added and the panel is refreshed without triggering
     * selection handling. The expand toggle is disabled in the flat view.
     */
    private void rebuildTable() {
      if (_tableFormatButton.isSelected()) {
        _tableFormat = TableFormat.FLAT_TABLE;
        _treeTableExpandButton.setEnabled(false);
        createFlatTableContent();
        createFlatTable();
        _tablePanel.removeAll();
        _scrollPane = new JScrollPane(_flatTable);
      } else {
        _tableFormat = TableFormat.TREE_TABLE;
        _treeTableExpandButton.setEnabled(true);
        initTree();
      }

      _tablePanel.add(_scrollPane);
      updateUserInterface();
    }

    /**
     * Refreshes the table panel without triggering selection updates
     */
    private void updateUserInterface() {
      boolean wasUpdateEnabled = _isUpdateEnabled;
      // Clearing the flag around updateUI keeps any selection events raised during the refresh
      // from reaching highlightSelections.
      _isUpdateEnabled = false;
      _tablePanel.updateUI();
      _isUpdateEnabled = wasUpdateEnabled;
    }

    /**
     * Uses the same suppression as updateUserInterface, applied to the tree component only. It
     * runs on a double click.
     */
    private void updateTreeUI() {
      boolean wasUpdateEnabled = _isUpdateEnabled;
      _isUpdateEnabled = false;
      _treeTable.getTree().updateUI();
      _isUpdateEnabled = wasUpdateEnabled;
    }

    /**
     * Creates the tooltip text for the body group column indicating the tree path
     *
     * @param table
     * @param e
     * @param iconColumn
     * @param entityColumn
     * @return the tooltip text
     */
    private String getTableTooltip(JTable table, MouseEvent e, int iconColumn, int entityColumn) {
      String tip = null;
      Point p = e.getPoint();
      int rowIndex = table.rowAtPoint(p);
      int colIndex = table.columnAtPoint(p);

      try {
        // Non-group entities are handled as Body in the branch below. A null entity, or one of
        // another type, fails there and is caught, which leaves the tooltip null.
        ClientServerObject item = (ClientServerObject) table.getValueAt(rowIndex, entityColumn);

        if (item instanceof BodyGroup) {
          if (colIndex == iconColumn || colIndex == entityColumn) {
            tip = ((BodyGroup) item).getPathName();
            // For example, a path name "Bodies->Inner->Deep" becomes
            // "<html>Bodies<br>/Inner<br>/Deep<br></html>", one path level per tooltip line.
            String[] tipTokens = tip.split(DIRECTORY_SEPARATOR);
            tip = HTML_START + tipTokens[0] + HTML_BREAK;
            for (int i = 1; i < tipTokens.length; i++) {
              tip = tip + "/" + tipTokens[i] + HTML_BREAK;
            }
            tip = tip + HTML_END;
          } else {
            // Other columns show their own cell text, so long keys or values can be read in full.
            tip = table.getValueAt(rowIndex, colIndex).toString();
          }
        } else {
          if (colIndex == iconColumn || colIndex == entityColumn) {
            tip = ((Body) item).getPresentationName();
          } else {
            tip = table.getValueAt(rowIndex, colIndex).toString();
          }
        }
      } catch (RuntimeException e1) {
        // Ignore empty cells and rows outside the table
      }

      return tip;
    }

    /**
     * Initializes the tree construct for display.
     */
    private void initTree() {
      // The tree model reads the live filter controls here, while the map it receives was built
      // with the cached filter values from initializeFilteredTree.
      TableUtilities.TableStringFilterType[] filterOptions = {(TableUtilities.TableStringFilterType) _filterKeyBox.getSelectedItem(),
          (TableUtilities.TableStringFilterType) _filterValueBox.getSelectedItem()};
      String[] filterSelections = {_filterKeyField.getText(),
          _filterValueField.getText()};

      _treeTableModel = new MetadataModel(_treeMap, _interactor, filterOptions, filterSelections);

      // Save the current column widths so we can restore them later
      int columnWidth[] = new int[TREE_VISIBLE_COLUMNS];
      // On a rebuild the old tree table still exists, so its column widths are copied to the new
      // one. On the first build the default widths apply.
      boolean resizeColumns = _treeTable != null;

      if (resizeColumns) {
        for (int i = 0; i < TREE_VISIBLE_COLUMNS; i++) {
          columnWidth[i] = _treeTable.getColumnModel().getColumn(i).getWidth();
        }
      }

      // The tree tooltip passes the entity column as both the icon column and the entity column,
      // because the tree has no separate icon column.
      _treeTable = new JTreeTable(_treeTableModel) {
        @Override
        public String getToolTipText(MouseEvent e) {
          return MetadataPanel.this.getTableTooltip(this, e, TREE_ENTITY_COLUMN, TREE_ENTITY_COLUMN);
        }
      };
      _treeTable.setRowHeight(TABLE_ROW_HEIGHT);
      _treeTable.getTree().setRowHeight(TABLE_ROW_HEIGHT);
      _treeTable.setIntercellSpacing(new Dimension(10, 2));
      _treeTable.getTableHeader().setReorderingAllowed(false);
      // Each new tree table gets its own RowListener, so its selection changes reach
      // highlightSelections.
      _treeTable.getSelectionModel().addListSelectionListener(new RowListener());

      // Display the grid
      _treeTable.setShowGrid(true);

      DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer) _treeTable.getTree().getCellRenderer();
      renderer.setLeafIcon(null);

      // Create a panel to hold the tree
      _tablePanel.removeAll();
      _scrollPane = new JScrollPane(_treeTable);
      // MetadataTreeCellRenderer shows EntityNode icons on branch rows and no icon on leaves.
      _treeTable.getTree().setCellRenderer(new MetadataTreeCellRenderer());

      if (resizeColumns) {
        for (int i = 0; i < TREE_VISIBLE_COLUMNS; i++) {
          _treeTable.getColumnModel().getColumn(i).setPreferredWidth(columnWidth[i]);
        }
      }

      /**
       * Adds a popup menu to the tree table to copy the Key and Value to clipboard.
       */
      JPopupMenu popupMenu = new JPopupMenu();
      JMenuItem copyKey = new JMenuItem(COPY_KEY);
      copyKey.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          // Copies from the first selected row only. The value goes through String.valueOf, so a
          // null cell is copied as the text "null".
          int selectedRows[] = _treeTable.getSelectedRows();
          if (selectedRows.length > 0) {
            StringSelection stringSelection = new StringSelection(String.valueOf(_treeTable.getModel().getValueAt(selectedRows[0], TREE_KEY_COLUMN)));
            Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
            clpbrd.setContents(stringSelection, null);
          }
        }
      });
      popupMenu.add(copyKey);

      JMenuItem copyValue = new JMenuItem(COPY_VALUE);
      copyValue.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          int selectedRows[] = _treeTable.getSelectedRows();
          if (selectedRows.length > 0) {
            StringSelection stringSelection = new StringSelection(String.valueOf(_treeTable.getModel().getValueAt(selectedRows[0], TREE_VALUE_COLUMN)));
            Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
            clpbrd.setContents(stringSelection, null);
          }
        }
      });
      popupMenu.add(copyValue);

      // Enable the popup
      _treeTable.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseReleased(MouseEvent e) {
          JTable source = (JTable) e.getSource();
          int column = source.columnAtPoint(e.getPoint());

          // On a right-button release, the selection first moves to the clicked row unless that
          // row is already selected, so the menu acts on the row under the cursor.
          if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) == MouseEvent.BUTTON3_MASK) {

            int row = source.rowAtPoint(e.getPoint());
            if (!source.isRowSelected(row)) {
              source.changeSelection(row, column, false, false);
            }

            if (e.getComponent() instanceof JTable) {
              popupMenu.show(e.getComponent(), e.getX(), e.getY());
            }
          } else {
            // The repaint is queued so it runs after the tree has handled the same click.
            if (column == TREE_ENTITY_COLUMN) {
              // Trigger tree node expansion
              EdtUtils.invokeLater(() -> _treeTable.repaint());
            }
          }

          super.mouseReleased(e);
        }

        /**
         * On a right click, adds the row under the cursor to the selection.
         */
        @Override
        public void mousePressed(MouseEvent e) {
          int modifiers = e.getModifiers();
          if ((modifiers & MouseEvent.BUTTON3_MASK) == MouseEvent.BUTTON3_MASK) {
            // If neither shift nor ctrl are down, clear the selection first.
            if (((modifiers & ActionEvent.SHIFT_MASK) != ActionEvent.SHIFT_MASK) &&
                ((modifiers & ActionEvent.CTRL_MASK) != ActionEvent.CTRL_MASK)) {
              _treeTable.clearSelection();
            }

            // Find which row is under the cursor
            // and add that row to the selection.
            int r = _treeTable.rowAtPoint(e.getPoint());
            // A press below the last row gives -1, which clears the selection instead of adding a
            // row.
            if (r >= 0 && r < _treeTable.getRowCount()) {
              _treeTable.addRowSelectionInterval(r, r);
            } else {
              _treeTable.clearSelection();
            }
          } else {
            // A left double click is consumed once and refreshes the tree UI with selection
            // handling suppressed.
            if (e.getClickCount() > 1 && !e.isConsumed()) {
              e.consume();
              updateTreeUI();
            }
          }

          super.mousePressed(e);
        }
      });
    }

    /**
     * Expand all of the tree nodes.
     */
    private void expandTree() {
      // getRowCount is read again on every pass, so rows revealed by expanding a node are visited
      // and expanded too, and one forward pass opens the whole tree. Selections are highlighted
      // again afterwards because the expansion ran with updates off.
      boolean wasUpdateEnabled = _isUpdateEnabled;
      _isUpdateEnabled = false;
      for (int i = 0; i < _treeTable.getRowCount(); i++) {
        _treeTable.getTree().expandRow(i);
      }
      _isUpdateEnabled = wasUpdateEnabled;

      highlightSelections();
    }

    /**
     * Collapse all of the tree nodes.
     */
    private void collapseTree() {
      boolean wasUpdateEnabled = _isUpdateEnabled;
      _isUpdateEnabled = false;
      // Collapsing from the last row upward keeps the indexes of the rows still to be visited
      // unchanged. The loop stops before row 0, which is left as it is.
      for (int row = _treeTable.getRowCount() - 1; row > 0; row--) {
        _treeTable.getTree().collapseRow(row);
      }
      _isUpdateEnabled = wasUpdateEnabled;

      highlightSelections();
    }

    /**
     * Walks the model rows in order and relies on each entity's rows being contiguous, as
     * createFlatTableContent produces them. For each entity it builds a string such as
     * {'k1':'v1','k2':'v2'} from its rows and then adds the pairs the filter hid. Because rows are
     * read in model order, sorting the view does not change what is saved.
     */
    private void saveChanges() {
      MetadataFlatTableModel tableModel = (MetadataFlatTableModel) _flatTable.getModel();
      int rowCount = tableModel.getRowCount();

      String metadata;
      ClientServerObject obj;
      int row = 0;
      while (row < rowCount) {
        metadata = "{";
        obj = (ClientServerObject) tableModel.getValueAt(row, 1);

        // Only the entity's first row is checked. If its key or its value is empty, all of that
        // entity's rows are skipped and an empty string is written instead of a map.
        if (!((String) tableModel.getValueAt(row, 2)).isEmpty()
            && !((String) tableModel.getValueAt(row, 3)).isEmpty()) {
          // Identity comparison groups the consecutive rows of one entity. For example, rows
          // (A,k1,v1), (A,k2,v2), (B,k3,v3) give A the text "{'k1':'v1','k2':'v2'" before hidden
          // pairs and the closing brace are added, and leave row pointing at B's first row.
          while (row < rowCount && obj == (ClientServerObject) tableModel.getValueAt(row, 1)) {
            metadata = metadata + (metadata.equals("{") ? "" : ",") +
                "'" + (String) tableModel.getValueAt(row, 2) +
                "':'" + (String) tableModel.getValueAt(row, 3) +
                "'";
            row++;
          }

          metadata = appendHiddenPairs(metadata, obj);
          metadata = metadata + "}";
        } else {
          metadata = "";
          while (row < rowCount && obj == (ClientServerObject) tableModel.getValueAt(row, 1)) {
            row++;
          }
        }

        // Only bodies and body groups are written. Any other entity type is passed over.
        if (obj instanceof Body) {
          ((Body) obj).setMetaDataString(metadata);
        } else if (obj instanceof BodyGroup) {
          ((BodyGroup) obj).setMetaDataString(metadata);
        } else if (obj instanceof NamedFaces) {
          // Named faces are not supported
        }
      }
    }

    /**
     * Appends the entity's pairs that the current filter keeps out of the flat table.
     */
    private String appendHiddenPairs(String metadata, ClientServerObject obj) {
      // Reads the entity's currently stored metadata and appends each pair that fails the cached
      // key/value filters, so saving a filtered view keeps the pairs the table did not show. Pairs
      // that pass the filter are not added here, because their edited versions already came from
      // the table rows.
      NeoProperty current = null;
      if (obj instanceof Body) {
        current = ((Body) obj).getMetaData();
      } else if (obj instanceof BodyGroup) {
        current = ((BodyGroup) obj).getMetaData();
      }
      if (!MetadataModel.isMetadataValid(current)) {
        return metadata;
      }
      TableUtilities.TableStringFilterType[] filterOptions = {_filterKeyOption, _filterValueOption};
      String[] filterSelections = {_filterKeyText, _filterValueText};
      for (Pair<String, String> pair : MetadataModel.getMetadataKeyValuePairs(current)) {
        String[] dataValues = {(String) pair.getLeft(), (String) pair.getRight()};
        if (!MetadataModel.isMatch(filterOptions, filterSelections, dataValues)) {
          // The comma is left out only when nothing has been written since the opening brace.
          metadata = metadata + (metadata.equals("{") ? "" : ",") +
              "'" + (String) pair.getLeft() + "':'" + (String) pair.getRight() + "'";
        }
      }
      return metadata;
    }

    /**
     * Prepare for object cleanup and rebuilding.
     */
    public void cleanUp() {
      // Leaves the panel with isolation off, its observers detached, and the snapshot bodies shown
      // again.
      _isolateResults = false;
      removeObservers();
      restoreVisibleBodies();
    }

    /**
     * Captures every body that is not hidden right now. restoreVisibleBodies shows this snapshot
     * again, and wasHidden and isVisible test against it.
     */
    private void findVisibleObjects() {
      _visibleObjects = new Vector<>();
      BodyManager bodyManager = _model.getBodyManager();
      Collection<Body> bodies = bodyManager.getBodies();

      for (Body body : bodies) {
        if (!body.isHidden()) {
          _visibleObjects.add(body);
        }
      }
    }

    /**
     * A body group counts as visible when any body returned by getAllChildBodies is in the
     * snapshot. A group with no child bodies is not visible.
     */
    private boolean isVisible(Object obj) {
      boolean isVisible = false;
      if (obj instanceof BodyGroup) {
        BodyGroup bg = (BodyGroup) obj;
        Vector<Body> bodies = bg.getAllChildBodies();
        for (Body body : bodies) {
          if (_visibleObjects.contains(body)) {
            return true;
          }
        }
      } else if (obj instanceof Body) {
        isVisible = _visibleObjects.contains((Body) obj);
      }

      return isVisible;
    }

    /**
     * Sets the top level objects to be processed
     *
     * @param csoVec Selected objects or an empty vector to process all objects
     */
    private void setRootObjects(Vector<ClientServerObject> csoVec) {
      // Look for a preselection
      if (csoVec.isEmpty()) {
        // If no preselection, process all bodies
        _isLoadAllEntities = true;
        // Lists only the body group manager's direct children that are groups or bodies. Nested
        // entries are reached later by the recursive map builders.
        _metadataObjects = getAllMetadataObjects();
      } else {
        _isLoadAllEntities = false;
        _metadataObjects = csoVec;
      }

      // The keys are recorded before the maps are built, so a later reload can find the same
      // roots.
      initializeMetadataObjectKeys();
      initializeTable();
    }

    /**
     * Records the object types and keys for the metadata objects.
     */
    private void initializeMetadataObjectKeys() {
      // Uses each object's exact runtime class, which restoreObjectList compares with ==. Roots of
      // classes other than Body, BodyGroup and CadFilter are recorded here but are not restored.
      _metadataObjectKeys = new Vector<>();
      for (ClientServerObject obj : _metadataObjects) {
        _metadataObjectKeys.add(new Pair(obj.getClass(), MetadataModel.getPersistentKey(obj)));
      }
    }

    // (Re)initialize all table values.
    private void initializeTable() {
      // Builds the tree map first, then the flat map, then _metadata from the flat map. Flat rows
      // are generated only when the flat view is active.
      createMetadataTreeMap();
      createMetadataFlatMap();
      getMetadata();

      if (_tableFormat == TableFormat.FLAT_TABLE) {
        // Create the flat table data
        createFlatTableContent();
      }
    }

    /**
     * Initialize filter options for the tree
     */
    private void initializeFilteredTree() {
      // Copies the live filter controls into the cached fields first, because the map builders and
      // hasFilteredMetadata read only the cached values.
      _filterKeyOption = (TableUtilities.TableStringFilterType) _filterKeyBox.getSelectedItem();
      _filterValueOption = (TableUtilities.TableStringFilterType) _filterValueBox.getSelectedItem();
      _filterKeyText = _filterKeyField.getText();
      _filterValueText = _filterValueField.getText();
      createMetadataTreeMap();
      createMetadataFlatMap();
      getMetadata();
    }

    /**
     * Rebuilds the table by removing tree nodes with no metadata
     */
    private void updateTable() {
      // Runs the same sequence as the format toggle. It saves the expansion and rebuilds the
      // table. It marks nodes without matching data inactive, rebuilds the tree again with those
      // flags in place, and then reopens the saved nodes.
      if (_tableFormat == TableFormat.TREE_TABLE) {
        saveTreeExpansionState();
      }
      rebuildTable();
      if (_tableFormat == TableFormat.TREE_TABLE) {
        removeTreeChildlessNodes();
        rebuildTable();
        restoreTreeExpansionState();
      }
    }

    /**
     * Looks for deleted objects with metadata
     */
    public void removeDeletedMetadata() {
      // Check if any object with metadata no longer exists
      int size = _metadata.size() - 1;
      // Iterates backwards so removals keep the earlier indexes valid. Header pairs hold strings
      // and are left alone. Disconnected objects are removed from both _metadata and the root
      // list, and regenerateMap then drops their tree nodes.
      for (int i = size; i >= 0; i--) {
        Pair<Object, NeoProperty> data = _metadata.get(i);
        if (data.getLeft() instanceof ClientServerObject) {
          ClientServerObject obj = (ClientServerObject) data.getLeft();
          if (!obj.isConnected()) {
            _metadata.remove(data);
            _metadataObjects.remove(obj);
          }
        }
      }

      regenerateMap();
    }

    /**
     * Regenerates the metadata tree map
     */
    private void regenerateMap() {
      // Check if any tree node holds a deleted object
      Iterator iter = _treeMap.entrySet().iterator();
      // Removal goes through the iterator so the map can shrink while it is being walked. Each
      // disconnected node is also removed from its parent's child list. The root node has null
      // data and is never removed.
      while (iter.hasNext()) {
        Map.Entry mapItem = (Map.Entry) iter.next();
        TreeNode<ClientServerObject> node = (TreeNode<ClientServerObject>) mapItem.getValue();
        ClientServerObject obj = node.getData();
        if (obj != null && !obj.isConnected()) {
          TreeNode<ClientServerObject> parent = node.getParent();
          List<TreeNode<ClientServerObject>> children = parent.getChildren();
          children.remove(node);
          iter.remove();
        }
      }
    }

    /**
     * Creates and returns a vector containing all metadata objects
     *
     * @return Vector of objects
     */
    private Vector<ClientServerObject> getAllMetadataObjects() {
      // Copies the sorted children so the stream can filter them. Children that are neither body
      // groups nor bodies are dropped.
      Vector<ClientServerObject> metadataObjects = new Vector<>();
      BodyGroupManager manager = _model.getBodyGroupManager();
      Vector<Object> children = new Vector<>(manager.getSortedChildren());
      return children.stream()
          .filter(x -> x instanceof BodyGroup || x instanceof Body)
          .map(ClientServerObject.class::cast)
          .collect(Collectors.toCollection(Vector::new));
    }

    /**
     * Guarded by _hasObservers so repeated calls do not register twice. The AWT listener is
     * registered with the toolkit and sees every mouse event in the application, so
     * removeObservers must remove it.
     */
    private void addObservers() {
      if (!_hasObservers) {
        _modelState.getSelectionChangedObservable().addObserver(_selectStateObserver);
        _model.getModelChangeObservable().addObserver(_modelChangeObserver);
        _model.getModelHideShowChangeObservable().addObserver(_modelHideShowChangeObserver);
        _metadataContainer.getPanelCloseObservable().addObserver(_panelCloseObserver);
        _treeTableEventListener = new TreeTableEventListener();
        Toolkit.getDefaultToolkit().addAWTEventListener(_treeTableEventListener, AWTEvent.MOUSE_EVENT_MASK);
        _hasObservers = true;
      }
    }

    private void removeObservers() {
      if (_hasObservers) {
        _modelState.getSelectionChangedObservable().deleteObserver(_selectStateObserver);
        // The model observers are removed only while the model is still connected. The selection,
        // container and AWT listeners are removed in every case.
        if (_model != null && _model.isConnected()) {
          _model.getModelChangeObservable().deleteObserver(_modelChangeObserver);
          _model.getModelHideShowChangeObservable().deleteObserver(_modelHideShowChangeObserver);
        }
        _metadataContainer.getPanelCloseObservable().deleteObserver(_panelCloseObserver);
        Toolkit.getDefaultToolkit().removeAWTEventListener(_treeTableEventListener);
        _hasObservers = false;
      }
    }

    /**
     * Generates a vector of paired metadata for activated table rows
     */
    private void getMetadata() {
      // Extract the metadata for each entity
      _metadata = new Vector<>();

      // Flat map keys come from getFlatTableIndex and contain no SEPARATOR, so tokens[0] is the
      // whole key and every entry differs from the one before. A header pair named by the index,
      // such as "00000", is therefore added before each entity. createFlatTableContent skips these
      // headers because they hold strings.
      String lastGroup = "";
      for (String key : _flatMap.keySet()) {
        String[] tokens = key.split(SEPARATOR);
        String group = tokens[0];
        ClientServerObject obj = _flatMap.get(key);

        if (!group.equals(lastGroup)) {
          addRootObject(group);
          lastGroup = group;
        }

        // Entities without valid metadata add nothing, and named faces add nothing either.
        if (obj instanceof BodyGroup) {
          addMetadataOfBodyGroup(_metadata, (BodyGroup) obj);
        } else if (obj instanceof Body) {
          addMetadataOfBody(_metadata, (Body) obj);
        } else if (obj instanceof NamedFaces) {
          addMetadataOfNamedFaces(_metadata, (NamedFaces) obj);
        }
      }
    }

    /**
     * Adds a new root object to the metadata list
     *
     * @param name Name of root object
     */
    private void addRootObject(String name) {
      // Header entries carry null metadata. The selection observer checks for null metadata to
      // skip them.
      Pair<Object, NeoProperty> header = new Pair<>(name, null);
      _metadata.add(header);
    }

    /**
     * Adds metadata of a body to the metadata object list
     *
     * @param metadata Generated vector
     * @param body     Body to process
     */
    private void addMetadataOfBody(Vector<Pair<Object, NeoProperty>> metadata, Body body) {
      final NeoProperty bMetadata = body.getMetaData();

      if (MetadataModel.isMetadataValid(bMetadata)) {
        Pair<Object, NeoProperty> data = new Pair<>(body, bMetadata);
        metadata.add(data);
      }
    }

    /**
     * Adds metadata of a body group to the metadata object list
     *
     * @param metadata Generated vector
     * @param bodyGroup BodyGroup to process
     */
    private void addMetadataOfBodyGroup(Vector<Pair<Object, NeoProperty>> metadata, BodyGroup bodyGroup) {
      final NeoProperty bgMetadata = bodyGroup.getMetaData();

      if (MetadataModel.isMetadataValid(bgMetadata)) {
        Pair<Object, NeoProperty> data = new Pair<>(bodyGroup, bgMetadata);
        metadata.add(data);
      }
    }

    /**
     * Metadata of named faces is not supported; nothing is added.
     * @param metadata
     * @param namedFaces
     */
    private void addMetadataOfNamedFaces(Vector<Pair<Object, NeoProperty>> metadata, NamedFaces namedFaces) {
    }

    /**
     * Looks the node up through the view registered for this table's process object. It returns
     * null when no solid modeler view exists, and highlightSelections then only clears the wait
     * cursor.
     */
    private CadModelNode getCadModelNode(CadModel model) {
      SolidModelerView smv = SolidModelerView.getInstance(_spo);
      CadModelNode cmn = null;

      if (smv != null) {
        cmn = (CadModelNode) smv.getRoot();
      }

      return cmn;
    }

    /**
     * Get all selected ClientServerObjects
     */
    private Vector<ClientServerObject> getSelections() {
      Vector<ClientServerObject> selections = new Vector<>();
      ClientServerObject selection = null;
      ClientServerObject lastSelection = null;

      // The hidden column 4 holds each row's model position. It is read after the view row is
      // converted to a model row, so this lookup works under any sorting.
      if (_tableFormat == TableFormat.FLAT_TABLE) {
        int selectedRows[] = _flatTable.getSelectedRows();
        for (int i = 0; i < selectedRows.length; i++) {
          int index = (int) _flatTable.getModel().getValueAt(_flatTable.convertRowIndexToModel(selectedRows[i]), 4);
          selection = (ClientServerObject) _flatTable.getModel().getValueAt(index, 1);
          // Only consecutive repeats are merged. An entity whose selected rows sit next to each
          // other is added once, but one whose selected rows are separated by other rows can be
          // added more than once.
          if (selection != lastSelection) {
            selections.add(selection);
            lastSelection = selection;
          }
        }
      } else {
        int selectedRows[] = _treeTable.getSelectedRows();
        for (int i = 0; i < selectedRows.length; i++) {
          // Rows whose entity cell is not a client-server object are ignored.
          Object obj = _treeTable.getModel().getValueAt(selectedRows[i], TREE_ENTITY_COLUMN);
          if (obj instanceof ClientServerObject) {
            selection = (ClientServerObject) obj;
            if (selection != lastSelection) {
              selections.add(selection);
              lastSelection = selection;
            }
          }
        }
      }

      return selections;
    }

    /**
     * Clears all selections in the ui tables
     */
    private void clearTableSelections() {
      // Clears both views and the stored selection list with updates suppressed, so the geometry
      // selection that triggered this call is not echoed back to the model.
      boolean wasUpdateEnabled = _isUpdateEnabled;
      _isUpdateEnabled = false;

      if (_flatTable != null) {
        _flatTable.clearSelection();
      }

      if (_treeTable != null) {
        _treeTable.clearSelection();
      }

      _tableSelections.clear();
      _isUpdateEnabled = wasUpdateEnabled;
    }

    /**
     * Clears all selections in the geometry tree and the ui tables
     */
    private void clearSelections() {
      // Unlike clearTableSelections, this goes through highlightSelections, which deselects the
      // geometry tree and shows bodies again for the now empty selection.
      _tableSelections.clear();
      highlightSelections();
    }

    /**
     * Highlights the current selections in the metadata table
     */
    private void updateSelections(Vector<ClientServerObject> selections) {
      boolean wasUpdateEnabled = _isUpdateEnabled;
      _isUpdateEnabled = false;

      // Adds every row whose entity is in the list, then scrolls to the first row of the entity
      // that comes latest in the list. For example, with selections [A, B] and B on view rows 5
      // and 6, the table scrolls to row 5.
      int lastRow = -1;
      int lastObject = -1;

      if (_tableFormat == TableFormat.FLAT_TABLE) {
        int rowCount = _flatTable.getRowCount();
        for (int i = 0; i < rowCount; i++) {
          // Rows are walked in view order and mapped to model rows through the hidden index
          // column, so the highlighted view rows are correct under any sort.
          int row = (int) _flatTable.getModel().getValueAt(_flatTable.convertRowIndexToModel(i), 4);
          ClientServerObject obj = (ClientServerObject) _flatTable.getModel().getValueAt(row, 1);
          if (obj != null && selections != null && selections.contains(obj)) {
            _flatTable.getSelectionModel().addSelectionInterval(i, i);

            int index = selections.indexOf(obj);
            if (index > lastObject) {
              lastObject = index;
              lastRow = i;
            }
          }
        }

        _flatTable.revalidate();
        if (lastRow >= 0) {
          _flatTable.scrollRectToVisible(_flatTable.getCellRect(lastRow, 0, true));
        }
      } else {
        int rowCount = _treeTable.getRowCount();
        for (int i = 0; i < rowCount; i++) {
          Object obj = _treeTable.getModel().getValueAt(i, TREE_ENTITY_COLUMN);
          if (obj != null && obj instanceof ClientServerObject && selections != null && selections.contains((ClientServerObject) obj)) {
            _treeTable.getSelectionModel().addSelectionInterval(i, i);

            int index = selections.indexOf(obj);
            if (index > lastObject) {
              lastObject = index;
              lastRow = i;
            }
          }
        }

        _treeTable.revalidate();
        if (lastRow >= 0) {
          _treeTable.scrollRectToVisible(_treeTable.getCellRect(lastRow, TREE_ENTITY_COLUMN, true));
        }
      }

      _isUpdateEnabled = wasUpdateEnabled;
    }

    /**
     * Highlights the corresponding selections in the geometry tree and/or the 3D view
     */
    private void highlightSelections() {
      // Runs only while the model is connected. For each connected table selection it finds the
      // matching geometry tree node and collects the visible groups and bodies used for isolation
      // and bounds. An empty node list deselects the tree; otherwise the collected nodes are
      // selected. The bounds and the view reset are then computed asynchronously.
      if (_model != null && _model.isConnected()) {
        setWaitCursor(true);
        CadModelNode cmn = getCadModelNode(_model);
        Vector<BodyGroup> showBodyGroups = new Vector<>();
        Vector<Body> showBodies = new Vector<>();

        if (cmn != null) {
          Node objectNode;
          List<Node> objectNodes = new Vector<>();
          List<TopologicalEntity> selectedEntities = new Vector<>();
          // This view is looked up from the scene's root process object, while getCadModelNode
          // uses the table's own process object.
          SolidModelerView smv = SolidModelerView.getInstance((SimulationProcessObject) _scene.getRootObject().getRootProcessObject());

          for (ClientServerObject object : _tableSelections) {
            objectNode = null;
            if (object instanceof BodyGroup && object.isConnected()) {
              objectNode = CadModelUIUtilities.getBodyGroupNode((BodyGroup) object, smv);
              if (isVisible(object)) {
                selectedEntities.add((BodyGroup) object);
                showBodyGroups.add((BodyGroup) object);
              }
            } else if (object instanceof Body && object.isConnected()) {
              objectNode = CadModelUIUtilities.getBodyNode((Body) object, smv);
              if (isVisible(object)) {
                selectedEntities.add((Body) object);
                showBodies.add((Body) object);
              }
            }

            if (objectNode != null) {
              objectNodes.add(objectNode);
            }
          }

          boolean wasUpdateEnabled = _isUpdateEnabled;
          _isUpdateEnabled = false;

          // Highlight the selections on the tree
          if (objectNodes.isEmpty()) {
            cmn.getSolidModelerView().deselectAll();
            // While isolating, an empty selection isolates everything the table lists instead of
            // restoring the original visibility.
            if (_isolateResults) {
              showBodyGroups = getAllTableObjects(BodyGroup.class);
              showBodies = getAllTableObjects(Body.class);
            }
            isolateBodies(showBodyGroups, showBodies);
          } else {
            // selectNodes takes a StarBeanNode array, so every collected node must be a
            // StarBeanNode or the array copy throws.
            cmn.getSolidModelerView().selectNodes(objectNodes.toArray(new StarBeanNode[objectNodes.size()]));

            // Show/hide corresponding bodies in the scene
            isolateBodies(showBodyGroups, showBodies);
          }
          _isUpdateEnabled = wasUpdateEnabled;

          // Bounds are computed off the event dispatch thread and the view is reset back on it.
          // The wait cursor set above is cleared in that consumer.
          Supplier<DoubleVector> backgroundTask = () -> {
            if (!selectedEntities.isEmpty()) {
              return _model.getSelectedBounds(selectedEntities);
            } else {
              return null;
            }
          };
          Consumer<DoubleVector> edtConsumer = (bounds) -> {
            resetView(bounds);
            setWaitCursor(false);
          };

          // Invoke view reset on EDT
          EdtUtils.supplyAsync(backgroundTask, edtConsumer);
        } else {
          setWaitCursor(false);
        }
      }
    }

    /**
     * The flat view yields one entry per row, so an entity with several pairs appears several
     * times. The tree view yields only the rows currently shown, so the children of collapsed
     * nodes are left out. Objects that were hidden in the snapshot, and groups with any hidden
     * child, are skipped.
     */
    private <T extends ClientServerObject> Vector<T> getAllTableObjects(final Class<T> cls) {
      Vector<T> items = new Vector<>();
      if (_tableFormat == TableFormat.FLAT_TABLE) {
        for (MetadataFlatRow row : _rawFlatTableData) {
          ClientServerObject obj = row.getEntity();
          if (cls.isAssignableFrom(obj.getClass())) {
            if (!wasHidden(obj)) {
              items.add((T) obj);
            }
          }
        }
      } else {
        int rowCount = _treeTable.getRowCount();
        for (int i = 0; i < rowCount; i++) {
          Object obj = _treeTable.getModel().getValueAt(i, TREE_ENTITY_COLUMN);
          String key = (String) _treeTable.getModel().getValueAt(i, TREE_KEY_COLUMN);
          if (cls.isAssignableFrom(obj.getClass())) {
            if(!wasHidden(obj)) {
              items.add((T) (ClientServerObject) obj);
            }
          }
        }
      }

      return items;
    }

    /**
     * The set removes repeats. Children of table groups count only when they were visible in the
     * snapshot and have metadata that passes the filter. Bodies listed in the table count when
     * they were visible, because getAllTableObjects already excludes hidden ones.
     */
    private void findVisibleTableObjects() {
      Set<Body> visibleTableBodies = new HashSet<>();

      Vector<BodyGroup> tableBodyGroups = getAllTableObjects(BodyGroup.class);
      for (BodyGroup bg : tableBodyGroups) {
        Vector<Body> bodies = bg.getAllChildBodies();
        for (Body body : bodies) {
          if (_visibleObjects.contains(body) && hasMetadata(body)) {
            visibleTableBodies.add(body);
          }
        }
      }

      Vector<Body> tableBodies = getAllTableObjects(Body.class);
      visibleTableBodies.addAll(tableBodies);

      _visibleTableObjects = new Vector<>(visibleTableBodies);
    }

    /**
     * Checks if an object has a child body that was hidden prior to opening the table
     * @param obj to check
     * @return true if the object is a body group with a hidden child or
     *         a body that is currently hidden false otherwise
     */
    private boolean wasHidden(Object obj) {
      boolean wasHidden = false;
      if (obj instanceof BodyGroup) {
        BodyGroup bg = (BodyGroup) obj;
        Vector<Body> bodies = bg.getAllChildBodies();
        for (Body body : bodies) {
          if (!_visibleObjects.contains(body)) {
            return true;
          }
        }
      } else if (obj instanceof Body) {
        wasHidden = !_visibleObjects.contains((Body) obj);
      }

      // A group with no child bodies falls through to here and returns false.
      return wasHidden;
    }

    /**
     * Computes bounds from the table's current selection rather than from _tableSelections. The
     * overload that applies the bounds does nothing unless the reset-view toggle is on.
     */
    private void resetView() {
      if (_model != null && _model.isConnected()) {
        Vector<ClientServerObject> selections = getSelections();
        List<TopologicalEntity> selectedEntities = new Vector<>();
        for (ClientServerObject object : selections) {
          if (object instanceof BodyGroup) {
            selectedEntities.add((BodyGroup) object);
          } else if (object instanceof Body) {
            selectedEntities.add((Body) object);
          }
        }

        Supplier<DoubleVector> backgroundTask = () -> {
          if (!selectedEntities.isEmpty()) {
            return _model.getSelectedBounds(selectedEntities);
          } else {
            return null;
          }
        };
        Consumer<DoubleVector> edtConsumer = (bounds) -> {
          resetView(bounds);
        };

        // Invoke view reset on EDT
        EdtUtils.supplyAsync(backgroundTask, edtConsumer);
      }
    }

    /**
     * Gets the next flat table index string
     */
    private String getFlatTableIndex() {
      // Zero padding to five digits makes the TreeMap's string order match numeric order, e.g.
      // "00009" sorts before "00010". This holds for indexes up to 99999.
      String index = String.format("%05d", _flatTableIndex);
      _flatTableIndex++;
      return index;
    }

    /**
     * Creates a map of the objects with metadata keyed by a sequential index
     */
    private void createMetadataFlatMap() {
      // Restarts numbering at zero and walks the roots. Bodies are added only when their metadata
      // is valid, groups recurse through their children, and cad filters contribute their results.
      // Key/value filtering is applied later, pair by pair, in createFlatTableContent.
      _flatMap = new TreeMap<>();
      _flatTableIndex = 0;

      // Add metadata from all simulation objects
      for (ClientServerObject obj : _metadataObjects) {
        if (obj instanceof Body) {
          final Body body = (Body) obj;

          NeoProperty metadata = body.getMetaData();

          if (MetadataModel.isMetadataValid(metadata)) {
            Object parent = body.hasBodyGroup();
            if (parent instanceof BodyGroup) {
              String key = getFlatTableIndex();
              _flatMap.put(key, body);
            } else {
              String key = getFlatTableIndex();
              _flatMap.put(key, body);
            }
          }
        } else if (obj instanceof BodyGroup) {
          addBodyGroupChildrenToFlatMap((BodyGroup) obj);
        } else if (obj instanceof CadFilter) {
          addCadFilterResultsToFlatMap((CadFilter) obj);
        } else if (obj instanceof NamedFaces) {
          addNamedFacesToFlatMap((NamedFaces) obj);
        }
      }
    }

    /**
     * Adds the body group and its bodies that have metadata to the flat map,
     * keyed by a sequential index. Recursively adds all sub groups.
     *
     * @param bodyGroup The body group to be added
     */
    private void addBodyGroupChildrenToFlatMap(BodyGroup bodyGroup) {
      // The group itself is numbered before its children. Children follow getSortedChildren order,
      // and nested groups are recursed where they occur, so the sequence numbers keep a
      // depth-first layout.
      NeoProperty metadata = bodyGroup.getMetaData();
      if (MetadataModel.isMetadataValid(metadata)) {
        String mapKey = MetadataModel.getMapKey(bodyGroup);
        String key = getFlatTableIndex();
        _flatMap.put(key, bodyGroup);
      }

      Collection<Object> children = bodyGroup.getSortedChildren();

      for (Object child : children) {
        if (child instanceof Body) {
          Body body = (Body) child;
          metadata = body.getMetaData();
          if (MetadataModel.isMetadataValid(metadata)) {
            String key = getFlatTableIndex();
            _flatMap.put(key, body);
          }
        } else if (child instanceof BodyGroup) {
          addBodyGroupChildrenToFlatMap((BodyGroup) child);
        }
      }
    }

    /**
     * Adds cadFilter results to the metadata flat map
     *
     * @param cadFilter The CadFilter to be added
     */
    private void addCadFilterResultsToFlatMap(CadFilter cadFilter) {
      // A stale filter is taken out of edit mode and re-executed before its results are read. Only
      // result types 3 and 4 supply results; any other type adds nothing.
      Vector<Object> results = new Vector<>();
      if (!cadFilter.getIsUpToDate()) {
        CadFilterManager filterManager = cadFilter.getFilterManager();
        filterManager.stopFilterEdit(cadFilter, false);

        Vector<CadFilter> filterVect = new Vector<>();
        filterVect.add(cadFilter);
        filterManager.executeCadFilters(filterVect, true);
      }

      int resultType = cadFilter.getResultType();

      switch (resultType) {
        case 3:
        case 4:
          results = new Vector<>(cadFilter.getResults());
          break;

        default:
          break;
      }

      for (Object obj : results) {
        if (obj instanceof Body) {
          Body body = (Body) obj;

          NeoProperty metadata = body.getMetaData();

          if (MetadataModel.isMetadataValid(metadata)) {
            Object parent = body.hasBodyGroup();
            if (parent instanceof BodyGroup) {
              String key = getFlatTableIndex();
              _flatMap.put(key, body);
            } else {
              String key = getFlatTableIndex();
              _flatMap.put(key, body);
            }
          }
        } else if (obj instanceof BodyGroup) {
          addBodyGroupChildrenToFlatMap((BodyGroup) obj);
        }
      }
    }

    /**
     * Named faces are not supported; nothing is added to the flat map.
     * @param namedFaces
     */
    private void addNamedFacesToFlatMap(NamedFaces namedFaces) {
    }

    /**
     * Creates the tree map of the objects with metadata
     */
    private void createMetadataTreeMap() {
      // Builds a fresh map with a root node that has no data, stored under "Root". Every root
      // object hangs beneath it, and the keys from MetadataModel.getMapKey let later passes find
      // an object's node.
      _treeMap = new HashMap<>();

      TreeNode<ClientServerObject> parentNode = new TreeNode(null);
      _treeMap.put("Root", parentNode);

      for (ClientServerObject obj : _metadataObjects) {
        if (obj instanceof Body) {
          final Body body = (Body) obj;
          addBodyToTreeMap(parentNode, body);
        } else if (obj instanceof BodyGroup) {
          addBodyGroupChildrenToTreeMap(parentNode, (BodyGroup) obj);
        } else if (obj instanceof CadFilter) {
          addCadFilterResultsToTreeMap(parentNode, (CadFilter) obj);
        } else if (obj instanceof NamedFaces) {
          addNamedFacesToTreeMap(parentNode, (NamedFaces) obj);
        }
      }
    }

    /**
     * Adds a body to the full metadata list
     *
     * @param parentNode The parent node to which the body will be added
     * @param body       The body to be added
     */
    private void addBodyToTreeMap(TreeNode<ClientServerObject> parentNode, Body body) {
      // A body that passes the metadata and filter checks is placed under its parent group's node
      // when that group is already in the map, and directly under parentNode otherwise. Its node
      // is stored under the body's map key and replaces any earlier node stored for the same body.
      NeoProperty metadata = body.getMetaData();
      boolean hasMetadata = MetadataModel.isMetadataValid(metadata);

      if (hasMetadata && _filterKeyOption != TableUtilities.TableStringFilterType.Any ||
          _filterValueOption != TableUtilities.TableStringFilterType.Any) {
        hasMetadata = hasFilteredMetadata(metadata);
      }

      if (hasMetadata) {
        Object parent = body.hasBodyGroup();
        if (parent instanceof BodyGroup) {
          BodyGroup bodyGroup = (BodyGroup) parent;
          TreeNode<ClientServerObject> bodyGroupNode = _treeMap.get(MetadataModel.getMapKey(bodyGroup));
          if (bodyGroupNode == null) {
            TreeNode<ClientServerObject> child = new TreeNode(body);
            parentNode.addChild(child);
            _treeMap.put(MetadataModel.getMapKey(body), child);
          } else {
            TreeNode<ClientServerObject> child = new TreeNode(body);
            bodyGroupNode.addChild(child);
            _treeMap.put(MetadataModel.getMapKey(body), child);
          }
        } else {
          TreeNode<ClientServerObject> child = new TreeNode(body);
          parentNode.addChild(child);
          _treeMap.put(MetadataModel.getMapKey(body), child);
        }
      }
    }

    /**
     * Adds a bodyGroup and all child body groups and bodies to the full metadata
     * list
     *
     * @param parentNode The parent node to which the body group will be added
     * @param bodyGroup  The body group to be added
     */
    private void addBodyGroupChildrenToTreeMap(TreeNode<ClientServerObject> parentNode, BodyGroup bodyGroup) {
      // Groups with no matching metadata anywhere beneath them are skipped entirely. If the group
      // is already mapped, the new node becomes a child of the existing node and takes over its
      // map entry; otherwise it is attached to parentNode. Child bodies are then checked one by
      // one, and nested groups recurse with this group's node as their parent.
      if (bodyGroupHasMetadata(bodyGroup)) {
        TreeNode<ClientServerObject> bodyGroupNode = _treeMap.get(MetadataModel.getMapKey(bodyGroup));

        if (bodyGroupNode == null) {
          bodyGroupNode = new TreeNode(bodyGroup);
          parentNode.addChild(bodyGroupNode);
          _treeMap.put(MetadataModel.getMapKey(bodyGroup), bodyGroupNode);
        } else {
          TreeNode<ClientServerObject> child = new TreeNode(bodyGroup);
          bodyGroupNode.addChild(child);
          _treeMap.put(MetadataModel.getMapKey(bodyGroup), child);
        }

        Vector<Object> children = new Vector<>(bodyGroup.getSortedChildren());

        for (Object obj : children) {
          if (obj instanceof Body) {
            Body body = (Body) obj;
            NeoProperty metadata = body.getMetaData();

            boolean hasMetadata = MetadataModel.isMetadataValid(metadata);

            if (hasMetadata && _filterKeyOption != TableUtilities.TableStringFilterType.Any ||
                _filterValueOption != TableUtilities.TableStringFilterType.Any) {
              hasMetadata = hasFilteredMetadata(metadata);
            }

            if (hasMetadata) {
              TreeNode<ClientServerObject> child = new TreeNode(body);
              bodyGroupNode.addChild(child);
              _treeMap.put(MetadataModel.getMapKey(body), child);
            }
          } else if (obj instanceof BodyGroup) {
            addBodyGroupChildrenToTreeMap(bodyGroupNode, (BodyGroup) obj);
          }
        }
      }
    }

    /**
     * Adds cadFilter results to the metadata tree map
     *
     * @param parentNode The parent node
     * @param cadFilter  The CadFilter to be added
     */
    private void addCadFilterResultsToTreeMap(TreeNode<ClientServerObject> parentNode, CadFilter cadFilter) {
      // Re-runs a stale filter in the same way as the flat map version.
      Vector<Object> results = new Vector<>();
      if (!cadFilter.getIsUpToDate()) {
        CadFilterManager filterManager = cadFilter.getFilterManager();
        filterManager.stopFilterEdit(cadFilter, false);

        Vector<CadFilter> filterVect = new Vector<>();
        filterVect.add(cadFilter);
        filterManager.executeCadFilters(filterVect, true);
      }

      int resultType = cadFilter.getResultType();

      switch (resultType) {
        case 3:
        case 4: {
          // Results are read with the interface lock released. The lock is set again only if it
          // was set before, so the caller's lock state is kept.
          boolean locked = _interactor.isUserInterfaceLocked();
          _interactor.setUserInterfaceLocked(false);
          results = new Vector<>(cadFilter.getResults());
          if (locked) {
            _interactor.setUserInterfaceLocked(true);
          }

          break;
        }

        default:
          break;
      }

      for (Object obj : results) {
        if (obj instanceof Body) {
          addBodyToTreeMap(parentNode, (Body) obj);
        } else if (obj instanceof BodyGroup) {
          addBodyGroupChildrenToTreeMap(parentNode, (BodyGroup) obj);
        }
      }
    }

    /**
     * Named faces are not supported; nothing is added to the tree map.
     *
     * @param parentNode The parent node
     * @param faces  The named faces
     */
    private void addNamedFacesToTreeMap(TreeNode<ClientServerObject> parentNode, NamedFaces faces) {
    }

    /**
     * Checks if a body or body group has any metadata matching the filter
     *
     * @param obj object to check
     * @return True if the object itself has metadata, false otherwise
     */
    private boolean hasMetadata(ClientServerObject obj) {
      // Checks only the object's own metadata, not that of its children.
      NeoProperty metadata = null;

      if (obj instanceof BodyGroup) {
        metadata = ((BodyGroup) obj).getMetaData();
      } else if (obj instanceof Body) {
        metadata = ((Body) obj).getMetaData();
      }

      boolean hasMetadata = MetadataModel.isMetadataValid(metadata);

      if (hasMetadata && _filterKeyOption != TableUtilities.TableStringFilterType.Any ||
          _filterValueOption != TableUtilities.TableStringFilterType.Any) {
        hasMetadata = hasFilteredMetadata(metadata);
      }

      return hasMetadata;
    }

    /**
     * Checks if a body group or any of its nested children have any metadata
     *
     * @param bodyGroup Body group to check
     * @return True if the bodygroup is not empty, false otherwise
     */
    private boolean bodyGroupHasMetadata(BodyGroup bodyGroup) {
      // Returns true at the first match it finds: the group's own metadata, a direct child body,
      // or a nested group checked recursively.
      NeoProperty metadata = bodyGroup.getMetaData();
      boolean hasMetadata = hasMetadata(bodyGroup);

      if (hasMetadata) {
        return true;
      }

      Collection<Object> children = bodyGroup.getSortedChildren();

      for (Object child : children) {
        if (child instanceof Body) {
          hasMetadata = hasMetadata((Body) child);
          if (hasMetadata) {
            return true;
          }
        } else if (child instanceof BodyGroup) {
          hasMetadata = hasMetadata((BodyGroup) child);
          if (hasMetadata) {
            hasMetadata = hasFilteredMetadata(metadata);

            if (hasMetadata) {
              return true;
            }
          }

          hasMetadata = bodyGroupHasMetadata((BodyGroup) child);

          if (hasMetadata) {
            return true;
          }
        }
      }

      return false;
    }

    /**
     * Returns true as soon as one key/value pair satisfies both cached filters through
     * MetadataModel.isMatch. Metadata with no pairs gives false.
     */
    private boolean hasFilteredMetadata(NeoProperty metadata) {
      boolean hasMetadata = false;

      Vector<Pair<String, String>> pairs = MetadataModel.getMetadataKeyValuePairs(metadata);

      for (Pair<String, String> pair : pairs) {
        final String key = (String) pair.getLeft();
        final String value = (String) pair.getRight();
        TableUtilities.TableStringFilterType[] filterOptions = {_filterKeyOption, _filterValueOption};
        String[] filterSelections = {_filterKeyText, _filterValueText};
        String[] dataValues = {key, value};

        if (MetadataModel.isMatch(filterOptions, filterSelections, dataValues)) {
          hasMetadata = true;
          break;
        }
      }

      return hasMetadata;
    }

    /**
     * Creates the table model and initiates rendering
     */
    private void createFlatTable() {
      // The model has five columns, and the last one holds each row's index. That column stays in
      // the model but is removed from the view below, so selection code can map view rows back to
      // model rows.
      String[] columnNames = getColumnNames();
      MetadataFlatTableModel tableModel = new MetadataFlatTableModel(columnNames, _rawFlatTableData);

      // Save the current column widths so we can restore them later
      boolean resizeColumns = _flatTable != null;
      // On a rebuild, the previous table's four visible column widths and its sort keys are
      // carried over, so changing the filter does not reset the user's layout.
      int columnWidth[] = new int[4];
      List<? extends RowSorter.SortKey> sortKeys = null;

      if (resizeColumns) {
        for (int i = 0; i < 4; i++) {
          columnWidth[i] = _flatTable.getColumnModel().getColumn(i).getWidth();
        }

        sortKeys = _flatTable.getRowSorter().getSortKeys();
      }

      _flatTable = new JTable(tableModel) {
        @Override
        public String getToolTipText(MouseEvent e) {
          return MetadataPanel.this.getTableTooltip(this, e, 0, 1);
        }
      };
      _flatTable.setRowHeight(TABLE_ROW_HEIGHT);
      _flatTable.setIntercellSpacing(new Dimension(10, 2));
      _flatTable.getSelectionModel().addListSelectionListener(new RowListener());
      _flatTable.getTableHeader().setReorderingAllowed(false);
      // With automatic row sorting, view row numbers and model row numbers differ, so code here
      // converts view rows before reading the model.
      _flatTable.setAutoCreateRowSorter(true);

      if (resizeColumns) {
        for (int i = 0; i < 4; i++) {
          _flatTable.getColumnModel().getColumn(i).setPreferredWidth(columnWidth[i]);
        }

        _flatTable.getRowSorter().setSortKeys(sortKeys);
      } else {
        // Widths in pixels on the first build: icon 50, entity 120, key 200, value 200.
        _flatTable.getColumnModel().getColumn(0).setPreferredWidth(50);
        _flatTable.getColumnModel().getColumn(1).setPreferredWidth(120);
        _flatTable.getColumnModel().getColumn(2).setPreferredWidth(200);
        _flatTable.getColumnModel().getColumn(3).setPreferredWidth(200);
      }

      MetadataTableCellRenderer mcr = new MetadataTableCellRenderer();
      // Only the entity column uses the renderer that blanks disconnected entities.
      _flatTable.getColumnModel().getColumn(1).setCellRenderer(mcr);

      // Hide index column
      int column = _flatTable.convertColumnIndexToView(4);
      // convertColumnIndexToView returns -1 when the column is not shown, and the removal is then
      // skipped.
      if(column >= 0) {
        _flatTable.removeColumn(_flatTable.getColumnModel().getColumn(column));
      }

      /**
       * Adds a popup menu to the table to copy the Key and Value to clipboard.
       */
      JPopupMenu popupMenu = new JPopupMenu();
      JMenuItem copyKey = new JMenuItem(COPY_KEY);
      copyKey.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          // Copying works only when exactly one row is selected, unlike the tree menu, which uses
          // the first of several selected rows.
          int selectedRows[] = _flatTable.getSelectedRows();
          if (selectedRows.length == 1) {
            int index = (int) _flatTable.getModel().getValueAt(_flatTable.convertRowIndexToModel(selectedRows[0]), 4);
            StringSelection stringSelection = new StringSelection(String.valueOf(_flatTable.getModel().getValueAt(index, 2)));
            Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
            clpbrd.setContents(stringSelection, null);
          }
        }
      });
      popupMenu.add(copyKey);

      JMenuItem copyValue = new JMenuItem(COPY_VALUE);
      copyValue.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          int selectedRows[] = _flatTable.getSelectedRows();
          if (selectedRows.length == 1) {
            int index = (int) _flatTable.getModel().getValueAt(_flatTable.convertRowIndexToModel(selectedRows[0]), 4);
            StringSelection stringSelection = new StringSelection(String.valueOf(_flatTable.getModel().getValueAt(index, 3)));
            Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
            clpbrd.setContents(stringSelection, null);
          }
        }
      });
      popupMenu.add(copyValue);

      // Enable the popup
      _flatTable.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseReleased(MouseEvent e) {
          if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) == MouseEvent.BUTTON3_MASK) {

            // No popup appears when nothing is selected.
            int rowIndex = _flatTable.getSelectedRow();
            if (rowIndex < 0) {
              return;
            }

            if (e.getComponent() instanceof JTable) {
              popupMenu.show(e.getComponent(), e.getX(), e.getY());
            }
          }

          super.mouseReleased(e);
        }

        /**
         * On a right click, adds the row under the cursor to the selection.
         */
        @Override
        public void mousePressed(MouseEvent e) {
          int modifiers = e.getModifiers();
          if ((modifiers & MouseEvent.BUTTON3_MASK) == MouseEvent.BUTTON3_MASK) {
            // If neither shift nor ctrl are down, clear the selection first.
            if (((modifiers & ActionEvent.SHIFT_MASK) != ActionEvent.SHIFT_MASK) && ((modifiers & ActionEvent.CTRL_MASK) != ActionEvent.CTRL_MASK)) {
              _flatTable.clearSelection();
            }

            // Find which row is under the cursor
            // and add that row to the selection.
            int r = _flatTable.rowAtPoint(e.getPoint());
            // Unlike the tree handler, this handler does nothing on a left press.
            if (r >= 0 && r < _flatTable.getRowCount()) {
              _flatTable.addRowSelectionInterval(r, r);
            } else {
              _flatTable.clearSelection();
            }
          }
        }
      });
    }

    /**
     * Generates the table data to be displayed
     */
    private void createFlatTableContent() {
      // Each entity is expanded only once, even if _metadata lists it twice, and one row is made
      // per key/value pair that passes the cached filters. rowIndex counts only the kept rows, so
      // it equals the row's position in the model and is the value the hidden index column stores.
      // For example, pairs (k1,v1) kept, (k2,v2) filtered out and (k3,v3) kept get indexes 0 and
      // 1.
      Vector<ClientServerObject> list = new Vector<>();

      Vector<MetadataFlatRow> rowData = new Vector<>();

      if (_metadata != null) {
        list = new Vector<>();
        int rowIndex = 0;

        for (Pair<Object, NeoProperty> data : _metadata) {
          if (data.getLeft() instanceof ClientServerObject) {
            ClientServerObject obj = (ClientServerObject) data.getLeft();
            if (!list.contains(obj)) {
              list.add(obj);
              NeoProperty metadata = data.getRight();
              Vector<Pair<String, String>> pairs = MetadataModel.getMetadataKeyValuePairs(metadata);

              for (Pair<String, String> pair : pairs) {
                MetadataFlatRow newRowData = new MetadataFlatRow();
                final ClientServerObject entity = (ClientServerObject) data.getLeft();
                final String key = (String) pair.getLeft();
                final String value = (String) pair.getRight();
                TableUtilities.TableStringFilterType[] filterOptions = {_filterKeyOption, _filterValueOption};
                String[] filterSelections = {_filterKeyText, _filterValueText};
                String[] dataValues = {key, value};

                if (MetadataModel.isMatch(filterOptions, filterSelections, dataValues)) {
                  newRowData.setIcon(MetadataModel.getTableIcon(_interactor, entity));
                  newRowData.setIndex(rowIndex);
                  newRowData.setEntity(entity);
                  newRowData.setKey(key);
                  newRowData.setValue(value);
                  rowData.add(newRowData);
                  rowIndex++;
                }
              }
            }
          }
        }
      }

      _rawFlatTableData = rowData;
    }

    /**
     * Creates column names for the Table Model
     *
     * @return the column names
     */
    private String[] getColumnNames() {
      // The flat column order (icon, entity, key, value, index) fixes the model indexes 0 to 4
      // used throughout the flat-table code.
      String[] columnNames;

      if (_tableFormat == TableFormat.FLAT_TABLE) {
        columnNames = new String[]{ICON_COLUMN_LABEL, ENTITY_COLUMN_LABEL, KEY_COLUMN_LABEL, VALUE_COLUMN_LABEL, INDEX_COLUMN_LABEL};
      } else {
        columnNames = new String[]{ENTITY_COLUMN_LABEL, KEY_COLUMN_LABEL, VALUE_COLUMN_LABEL};
      }

      return columnNames;
    }

    /**
     * Saves the current expansion state of the table for reapplication after
     * rebuilding
     */
    private void saveTreeExpansionState() {
      // The flags live on the _treeMap nodes, so they survive the JTreeTable being replaced as
      // long as the map itself is not rebuilt. Every flag is cleared first, then each expanded row
      // with a connected entity marks its node open.
      clearTreeExpansionState();
      ClientServerObject item = null;

      JTreeTable.TreeTableCellRenderer tree = _treeTable.getTree();
      int rowCount = _treeTable.getRowCount();

      for (int i = 0; i < rowCount; i++) {
        if (tree.isExpanded(i)) {
          Object obj = _treeTable.getModel().getValueAt(i, TREE_ENTITY_COLUMN);

          if (obj instanceof ClientServerObject) {
            item = (ClientServerObject) obj;

            if (item.isConnected()) {
              TreeNode<ClientServerObject> node = _treeMap.get(MetadataModel.getMapKey(item));
              if (node != null) {
                node.setIsOpen(true);
              }
            }
          }
        }
      }
    }

    /**
     * Clears the current expansion state of the tree
     */
    private void clearTreeExpansionState() {
      Iterator iter = _treeMap.entrySet().iterator();
      while (iter.hasNext()) {
        Map.Entry mapItem = (Map.Entry) iter.next();
        TreeNode<ClientServerObject> node = (TreeNode<ClientServerObject>) mapItem.getValue();
        node.setIsOpen(false);
      }
    }

    /**
     * Clears the current active state of the tree
     */
    private void clearTreeActiveState() {
      // Resets every node to active with its data flag cleared. removeTreeChildlessNodes then
      // recomputes the active flag.
      Iterator iter = _treeMap.entrySet().iterator();
      while (iter.hasNext()) {
        Map.Entry mapItem = (Map.Entry) iter.next();
        TreeNode<ClientServerObject> node = (TreeNode<ClientServerObject>) mapItem.getValue();
        node.setIsActive(true);
        node.setHasData(false);
      }
    }

    /**
     * Restores the expansion state of the table after rebuilding
     */
    private void restoreTreeExpansionState() {
      // As in expandTree, the row count is read again on each pass, so rows revealed by expanding
      // a parent are checked too, and open nodes reopen at any depth.
      ClientServerObject item = null;
      for (int i = 0; i < _treeTable.getRowCount(); i++) {
        Object obj = _treeTable.getModel().getValueAt(i, TREE_ENTITY_COLUMN);

        if (obj instanceof ClientServerObject) {
          item = (ClientServerObject) obj;

          if (item.isConnected()) {
            TreeNode<ClientServerObject> node = _treeMap.get(MetadataModel.getMapKey(item));
            if (node != null && node.isOpen()) {
              _treeTable.getTree().expandRow(i);
            }
          }
        }
      }
    }

    /**
     * Resets all nodes and expands the tree fully so that every row is visited. A node whose data
     * flag is set stays active, and any other node takes its state from
     * MetadataModel.isNodeActive. The rebuild that follows uses these flags.
     */
    private void removeTreeChildlessNodes() {
      ClientServerObject item = null;
      clearTreeActiveState();
      expandTree();

      int rowCount = _treeTable.getRowCount();

      for (int i = 0; i < rowCount; i++) {
        Object obj = _treeTable.getModel().getValueAt(i, TREE_ENTITY_COLUMN);

        if (obj instanceof ClientServerObject) {
          item = (ClientServerObject) obj;
          if (item.isConnected()) {
            TreeNode<ClientServerObject> node = _treeMap.get(MetadataModel.getMapKey(item));
            if (node != null) {
              if (node.hasData()) {
                node.setIsActive(true);
              } else {
                boolean isActive = _treeTableModel.isNodeActive(node);
                node.setIsActive(isActive);
              }
            }
          }
        }
      }
    }

    /**
     * Receives every mouse event in the application. It acts only on clicks whose source is this
     * panel's scroll pane and that land outside any row, and it then clears both the table
     * selection and the geometry selection.
     */
    private class TreeTableEventListener implements AWTEventListener {
      @Override
      public void eventDispatched(AWTEvent event) {
        // User clicked in the scroll pane outside of any table row
        if (event.getID() == MouseEvent.MOUSE_CLICKED &&
            event.getSource() == _scrollPane) {
          MouseEvent mevent = (MouseEvent) event;

          if (_tableFormat == TableFormat.FLAT_TABLE) {
            // The click point is converted from scroll pane coordinates to table coordinates
            // before the hit test. A result of -1 means no row is at that point.
            int row = _flatTable.rowAtPoint(SwingUtilities.convertPoint(_scrollPane, mevent.getPoint(), _flatTable));
            if (row == -1) {
              _flatTable.clearSelection();
              clearSelections();
            }
          } else {
            int row = _treeTable.rowAtPoint(SwingUtilities.convertPoint(_scrollPane, mevent.getPoint(), _treeTable));
            if (row == -1) {
              _treeTable.clearSelection();
              clearSelections();
            }
          }
        }
      }
    }

    /**
     * This inner class implements the selection listener for the results
     * table. Any time the user selects rows, the selected objects are
     * highlighted in the model.
     */
    private class RowListener implements ListSelectionListener {
      /**
       * Events fired while the selection is still adjusting are skipped. When updates are enabled,
       * the flag is cleared while the new selection is read and highlighted, so the geometry
       * selection change that follows does not come back through SelectStateObserver.
       */
      @Override
      public void valueChanged(ListSelectionEvent event) {
        //do not process multiple events and handle tree default selection event.
        if (event.getValueIsAdjusting()) {
          return;
        }

        if (_isUpdateEnabled) {
          _isUpdateEnabled = false;
          _tableSelections = getSelections();
          highlightSelections();
          _isUpdateEnabled = true;
        }
      }
    }

    /**
     * Listens for selection changes in the model.
     */
    private class SelectStateObserver extends NeoObserver {
      @Override
      public void update(NeoSubject subject, Object arg) {
        // Locks the interface while it maps the geometry selection onto the table. A selected
        // group is kept only when _metadata holds it with at least one pair that passes the
        // filter, and selected bodies are kept as they are. An empty result clears the table
        // selection unless isolation is on. Otherwise the table selection is replaced with the
        // groups followed by the bodies.
        if (_isUpdateEnabled) {
          _interactor.setUserInterfaceLocked(true);
          // Find metadata matching geometry selection
          Collection<BodyGroup> parentGroups = _modelState.getSelectedBodyGroups();
          Collection<Body> bodies = _modelState.getSelectedBodies();

          Vector<BodyGroup> bodyGroups = new Vector<>();
          // Check all parents. Ensure metadata is displayed and selected.
          if (!parentGroups.isEmpty()) {
            for (BodyGroup bodyGroup : parentGroups) {
              for (Pair<Object, NeoProperty> data : _metadata) {
                // Header pairs have null metadata and a string on the left, so these checks
                // exclude them.
                if (data.getRight() != null && data.getLeft() instanceof ClientServerObject && data.getLeft() == bodyGroup) {
                  NeoProperty metadata = data.getRight();
                  if (hasFilteredMetadata(metadata)) {
                    bodyGroups.add(bodyGroup);
                  }
                }
              }
            }
          }

          if (bodyGroups.isEmpty() && bodies.isEmpty()) {
            if (!_isolateResults) {
              clearTableSelections();
            }
          } else {
            clearTableSelections();

            _tableSelections.addAll(bodyGroups);
            _tableSelections.addAll(bodies);

            if (_tableSelections.isEmpty()) {
              _isUpdateEnabled = false;
              highlightSelections();
              _isUpdateEnabled = true;
            } else {
              updateSelections(_tableSelections);
            }
          }

          _interactor.setUserInterfaceLocked(false);
        }
      }
    }

    /**
     * Returns the given groups followed by each group's parents. A parent shared by several inputs
     * appears more than once.
     */
    private Vector<BodyGroup> getParentBodyGroups(Collection<BodyGroup> bodyGroups) {
      Vector<BodyGroup> parentGroups = new Vector<>();
      parentGroups.addAll(bodyGroups);

      for (BodyGroup bodyGroup : bodyGroups) {
        parentGroups.addAll(bodyGroup.getParentBodyGroups());
      }

      return parentGroups;
    }

    /**
     * Model notifications are handed to the event thread, where the table is rebuilt through
     * reloadMetadata(false).
     */
    private class ModelChangeObserver extends NeoObserver {
      @Override
      public void update(NeoSubject obj, Object o) {
        // Reset table on EDT
        EdtUtils.invokeLater(() -> updateMetadataTable());
      }
    }

    private class ModelHideShowChangeObserver extends NeoObserver {
      @Override
      public void update(NeoSubject obj, Object o) {
        // Reset table on EDT
        if(!_isolateResults) {
          // While isolation is on, hide and show changes do not rebuild the table.
          EdtUtils.invokeLater(() -> updateMetadataTable());
        }
      }
    }

    /**
     * Closing the container window tears the table down through closeTablePanel on the event
     * thread.
     */
    private class PanelCloseObserver extends NeoObserver {
      @Override
      public void update(NeoSubject obj, Object o) {
        // Close metadata table panel on EDT
        EdtUtils.invokeLater(() -> closeTablePanel());
      }
    }

    /**
     * Returns true when any mapped node other than the root, which has no data, holds a
     * disconnected object.
     */
    private boolean isEntityDeleted() {
      Iterator iter = _treeMap.entrySet().iterator();
      while (iter.hasNext()) {
        Map.Entry mapItem = (Map.Entry) iter.next();
        TreeNode<ClientServerObject> node = (TreeNode<ClientServerObject>) mapItem.getValue();
        ClientServerObject obj = node.getData();
        if (obj != null) {
          if (!obj.isConnected()) {
            return true;
          }
        }
      }

      return false;
    }

    /**
     * Updates the metadata table based on model changes.
     */
    private void updateMetadataTable() {
      // Passing false keeps the current visibility and only removes disconnected bodies from the
      // snapshot.
      reloadMetadata(false /* restore visible bodies */);
    }

    /**
     * With no preselection, all top-level objects are read again and their keys recorded again.
     * Otherwise each saved key is resolved through its manager: bodies through the body manager,
     * groups by a depth-first search, and cad filters through the filter manager. Missing or
     * disconnected objects are dropped, and the saved keys are kept, so a dropped root is picked
     * up again on a later reload if it can be resolved.
     */
    private void restoreObjectList() {
      if (_isLoadAllEntities) {
        _metadataObjects = getAllMetadataObjects();
        initializeMetadataObjectKeys();
      } else {
        // Rebuild metadata objects
        _metadataObjects.clear();
        BodyManager bodyManager = _model.getBodyManager();
        CadFilterManager cadFilterManager = _model.getFilterManager();

        for (Pair<Class, String> key : _metadataObjectKeys) {

          Class cls = key.getLeft();
          if (cls == Body.class) {
            Body body = (Body) bodyManager.hasObject(key.getRight());
            Optional.ofNullable(body)
                .filter(ClientServerObject::isConnected)
                .ifPresent((b) -> {
                  _metadataObjects.add(b);
                });
          } else if (cls == BodyGroup.class) {
            BodyGroup bodyGroup = getBodyGroup(key.getRight());
            Optional.ofNullable(bodyGroup)
                .filter(ClientServerObject::isConnected)
                .ifPresent((b) -> {
                  _metadataObjects.add(b);
                });
          } else if (cls == CadFilter.class) {
            CadFilter cadFilter = (CadFilter) cadFilterManager.hasObject(key.getRight());
            Optional.ofNullable(cadFilter)
                .filter(ClientServerObject::isConnected)
                .ifPresent((b) -> {
                  _metadataObjects.add(b);
                });
          }
        }
      }
    }

    private BodyGroup getBodyGroup(String name) {
      BodyGroupManager bodyGroupManager = _model.getBodyGroupManager();
      Collection<BodyGroup> children = bodyGroupManager.getBodyGroups();
      BodyGroup bodyGroup = findBodyGroup(name, children);

      return bodyGroup;
    }

    /**
     * Searches depth-first over each group and its sorted child groups. It returns the first group
     * whose persistent key equals name, or null if none does.
     */
    private BodyGroup findBodyGroup(String name, Collection<BodyGroup> bodyGroups) {
      for (BodyGroup bodyGroup : bodyGroups) {
        String key = MetadataModel.getPersistentKey(bodyGroup);
        if(key.equals(name)) {
          return bodyGroup;
        } else {
          Collection<BodyGroup> children = bodyGroup.getSortedChildBodyGroups();
          if(children != null && !children.isEmpty()) {
            BodyGroup bg = findBodyGroup(name, children);
            if(bg != null) {
              return bg;
            }
          }
        }
      }

      return null;
    }

    /**
     * Refreshes the table model data from the server
     */
    private void reloadMetadata(boolean restoreVisibleBodies) {
      // Order matters here. The server must be idle before metadata is read, the roots must be
      // resolved before the maps are rebuilt, and visibility must be settled before the snapshot
      // is taken again. A reload triggered by the user (true) shows the saved bodies again, while
      // one triggered by the model (false) only drops disconnected bodies from the snapshot.
      // Unless isolation is on, the snapshot is then taken again from the current visibility.
      setWaitCursor(true);
      waitForIdleServer();
      restoreObjectList();
      initializeFilteredTree();
      if (!restoreVisibleBodies) {
        cleanVisibleBodies();
      }

      if (restoreVisibleBodies) {
        restoreVisibleBodies();
      }

      if (!_isolateResults) {
        findVisibleObjects();
      }

      rebuildTable();

      // With the expand toggle on, the rebuilt tree is reopened and the stored selection applied
      // again. With it off, the rebuilt table shows no selection.
      if (_treeTableExpandButton.isSelected()) {
        if (_tableFormat == TableFormat.TREE_TABLE) {
          expandTree();
        }
        updateSelections(_tableSelections);
      }

      findVisibleTableObjects();

      setWaitCursor(false);
    }

    /**
     * This class is the cell renderer for the metadata flat table.
     */
    private class MetadataTableCellRenderer extends DefaultTableCellRenderer {

      /**
       * Clears the cell first, then shows the value only when it is a connected client-server
       * object. Any other value renders blank.
       */
      @Override
      public void setValue(Object value) {
        super.setValue(null);
        if (value instanceof ClientServerObject) {
          if (((ClientServerObject) value).isConnected()) {
            super.setValue(value);
          }
        }
      }
    }

    private class MetadataTreeCellRenderer extends DefaultTreeCellRenderer {
      @Override
      public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // Leaves show no icon, and branch rows that are EntityNodes show the entity's icon. A new
        // 2-pixel empty border is set on every call.
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

        if (leaf) {
          setIcon(null);
        } else {
          if (value instanceof EntityNode) {
            ((EntityNode) value).getEntity().getCso();
            setIcon(((EntityNode) value).getIcon());
          }
        }

        setBorder(new EmptyBorder(2, 2, 2, 2));

        return this;
      }
    }

    // TreeTableExpandButton
    public class TreeTableExpandButton extends CadModelToggleButton {
      private TreeTableExpandButton() {
        // The button starts with the expand icon and tooltip. expandTable and collapseTable swap
        // the icon and the tooltip as the button toggles.
        super(_treeExpandIcon, EXPAND_TREE_TIP);
        addKeyListener(_keyListener);
      }

      /**
       * Expand or collapse the tree table
       */
      @Override
      public void performAction() {
        if (isSelected()) {
          expandTable();
        } else {
          collapseTable();
        }
      }
    }

    /**
     * Collapse the tree table
     */
    private void collapseTable() {
      _treeTableExpandButton.setIcon(_treeExpandIcon);
      _treeTableExpandButton.setToolTipText(EXPAND_TREE_TIP);
      collapseTree();
    }

    /**
     * Expand the tree table
     */
    private void expandTable() {
      _treeTableExpandButton.setIcon(_treeCollapseIcon);
      _treeTableExpandButton.setToolTipText(COLLAPSE_TREE_TIP);
      expandTree();
      // Expanding reveals rows whose entities may be selected, so the stored selection is applied
      // again.
      updateSelections(_tableSelections);
    }

    // TableFormatButton
    public class TableFormatButton extends CadModelToggleButton {
      private TableFormatButton() {
        super(_treeFlattenIcon, FLATTEN_TREE_TIP);
        addKeyListener(_keyListener);
      }

      /**
       * Switch between the flat table and the tree table
       */
      @Override
      public void performAction() {
        // _tableFormat still holds the old view at the first check, because rebuildTable is what
        // updates it. Leaving the tree saves its expansion and then builds the flat table.
        // Entering the tree builds it, marks childless nodes, rebuilds it, and reopens the nodes
        // saved when the tree was last left.
        setWaitCursor(true);

        if (isSelected()) {
          setIcon(_treeHierarchicIcon);
          setToolTipText(HIERARCHIC_TREE_TIP);
        } else {
          setIcon(_treeFlattenIcon);
          setToolTipText(FLATTEN_TREE_TIP);
        }

        if (_tableFormat == TableFormat.TREE_TABLE) {
          saveTreeExpansionState();
        }
        rebuildTable();
        if (_tableFormat == TableFormat.TREE_TABLE) {
          removeTreeChildlessNodes();
          rebuildTable();
          restoreTreeExpansionState();
        }
        updateSelections(_tableSelections);

        setWaitCursor(false);
      }
    }

    public class IsolateResultButton extends CadModelToggleButton {
      private IsolateResultButton() {
        super(_treeIsolateIcon, ISOLATE_RESULT_TREE_TIP);
        addKeyListener(_keyListener);
        setSelected(false);
      }

      /**
       * Isolate or restore the current result
       */
      @Override
      public void performAction() {
        // Turning isolation on first recomputes the bodies that isolation works on. The table's
        // current selection is then read again and highlighted, which shows or hides bodies to
        // match the new mode.
        setWaitCursor(true);
        _isolateResults = _isolateResultButton.isSelected();

        if (_isolateResults) {
          findVisibleTableObjects();
          setToolTipText(CANCEL_ISOLATE_RESULT_TREE_TIP);
        } else {
          setToolTipText(ISOLATE_RESULT_TREE_TIP);
        }

        _tableSelections = getSelections();
        highlightSelections();
        setWaitCursor(false);
      }
    }

    public class ResetViewButton extends CadModelToggleButton {
      private ResetViewButton() {
        super(_treeResetIcon, RESET_VIEW_TREE_TIP);
        addKeyListener(_keyListener);
        setSelected(false);
      }

      /**
       * Sets the view automatically on selection change
       */
      @Override
      public void performAction() {
        // Turning the toggle on fits the view to the current selection at once, or resets the
        // camera when nothing is selected. Turning it off leaves the view alone, because
        // resetView(bounds) checks the toggle.
        setWaitCursor(true);
        if (isSelected()) {
          _resetViewButton.setToolTipText(CANCEL_RESET_VIEW_TREE_TIP);
        } else {
          _resetViewButton.setToolTipText(RESET_VIEW_TREE_TIP);
        }

        resetView();
        setWaitCursor(false);
      }
    }

    /**
     * Creates the filter panel and implements
     * its associated functionality
     */
    private class FilterPanel extends JPanel {
      private FilterPanel() {
        // Both combo boxes list every filter type, with room to show all entries. The text fields
        // start disabled and are enabled only while their combo box shows an option other than
        // Any. Both the filter button and the Enter key call reloadMetadata(true).
        _filterKeyBox = new NeoComboBox((Object[]) TableUtilities.TableStringFilterType.values());
        _filterKeyBox.setMaximumRowCount(TableUtilities.TableStringFilterType.values().length + 1);
        _filterKeyBox.addKeyListener(_keyListener);
        _filterKeyBox.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            _filterKeyField.setEnabled(_filterKeyBox.getSelectedItem() != TableUtilities.TableStringFilterType.Any);
          }
        });

        _filterValueBox = new NeoComboBox((Object[]) TableUtilities.TableStringFilterType.values());
        _filterValueBox.setMaximumRowCount(TableUtilities.TableStringFilterType.values().length + 1);
        _filterValueBox.addKeyListener(_keyListener);
        _filterValueBox.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            _filterValueField.setEnabled(_filterValueBox.getSelectedItem() != TableUtilities.TableStringFilterType.Any);
          }
        });

        _filterKeyField = new JTextField();
        _filterKeyField.setColumns(FILTER_TEXT_LENGTH);
        _filterKeyField.setToolTipText(FILTER_KEY_TIP);
        _filterKeyField.setEnabled(false);
        _filterKeyField.addKeyListener(_keyListener);
        addFilterKeyPopupMenu();

        _filterValueField = new JTextField();
        _filterValueField.setColumns(FILTER_TEXT_LENGTH);
        _filterValueField.setToolTipText(FILTER_VALUE_TIP);
        _filterValueField.setEnabled(false);
        _filterValueField.addKeyListener(_keyListener);
        addFilterValuePopupMenu();

        // Selecting Any here sets the starting state explicitly, and the text fields remain
        // disabled.
        _filterKeyBox.setSelectedItem(TableUtilities.TableStringFilterType.Any);
        _filterValueBox.setSelectedItem(TableUtilities.TableStringFilterType.Any);

        _filterButton = new JButton();
        _filterButton.setIcon(_treeFilterIcon);
        _filterButton.setToolTipText(UPDATE_TREE_TIP);
        _filterButton.setMargin(new Insets(6, 2, 6, 2));
        _filterButton.addKeyListener(_keyListener);
        _filterButton.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            reloadMetadata(true /* restore visible bodies */);
          }
        });

        JLabel filterKeyLabel = new JLabel(FILTER_KEY_LABEL, JLabel.RIGHT);

        JLabel filterValueLabel = new JLabel(FILTER_VALUE_LABEL, JLabel.RIGHT);

        _filterPanel = new JPanel(new GridBagLayout());
        _filterPanel.addKeyListener(_keyListener);

        // Lays out two rows of label, option box and text field. The text fields take most of the
        // extra width.
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;

        c.weightx = .1;
        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(1, 3, 1, 3);
        _filterPanel.add(filterKeyLabel, c);

        c.weightx = .1;
        c.gridx = 1;
        c.gridy = 0;
        _filterPanel.add(_filterKeyBox, c);

        c.weightx = .9;
        c.gridx = 2;
        c.gridy = 0;
        _filterPanel.add(_filterKeyField, c);

        c.weightx = .1;
        c.gridx = 0;
        c.gridy = 1;
        _filterPanel.add(filterValueLabel, c);

        c.weightx = .1;
        c.gridx = 1;
        c.gridy = 1;
        c.ipadx = 10;
        _filterPanel.add(_filterValueBox, c);

        c.weightx = .9;
        c.gridx = 2;
        c.gridy = 1;
        _filterPanel.add(_filterValueField, c);

        // The width is the key box, key field and value label widths plus 24 px, and the height is
        // two combo box heights plus 8 px. For example, widths of 120, 170 and 80 give 394. The
        // outer panel adds the filter button's width plus 12 px, and 2 px of height.
        int filterWidth = _filterKeyBox.getPreferredSize().width + _filterKeyField.getPreferredSize().width + filterValueLabel.getPreferredSize().width + 24;
        int filterHeight = 2 * _filterKeyBox.getPreferredSize().height + 8;

        _filterPanel.setMinimumSize(new Dimension(filterWidth, filterHeight));
        _filterPanel.setPreferredSize(new Dimension(filterWidth, filterHeight));

        int panelHeight = _filterPanel.getPreferredSize().height + 2;
        int panelWidth = filterWidth + _filterButton.getPreferredSize().width + 12;

        setMinimumSize(new Dimension(panelWidth, panelHeight));
        setPreferredSize(new Dimension(panelWidth, panelHeight));
        add(_filterPanel, BorderLayout.CENTER);
        add(_filterButton, BorderLayout.EAST);
      }
    }
  }
}
