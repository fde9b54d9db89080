/*
 * Builds a modeless contact browser for a CAD model: a panel that lists contact groups (body
 * pairs) and their face pairs, either as an expandable tree table or as a sortable flat table,
 * with filters, check boxes, color and transparency controls and optional auxiliary scenes.
 * ContactTable places one ContactPanel in a ModelessContactContainer and registers itself with the
 * interactor's current state. ContactPanel holds the shared state, and its TreeTable and FlatTable
 * helpers build rows from the contact groups, then report which rows are selected and which are
 * checked. Row selection and check changes go through getTableSelections into _tableSelections,
 * and updateScene turns those into body and face visibility, highlights and a camera fit. Code
 * that changes the table itself clears _isUpdateEnabled first, so the selection listeners do not
 * start a second scene update.
 */
package star.cadmodeler.ui;
import java.awt.Color;
import java.awt.event.KeyListener;
import java.beans.IntrospectionException;
import java.util.Map;
import java.util.Optional;
import java.util.Vector;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;

import org.jdesktop.swingx.JXTaskPane;
import org.openide.util.ImageUtilities;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.ContactDisplayHandler;
import star.cadmodeler.ContactGroup;
import star.cadmodeler.Face;
import star.cadmodeler.TopologicalEntity;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CadModelState;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.common.objectview.ui.JTreeTable;
import star.common.objectview.ui.ModelessContactContainer;
import star.coremodule.SimulationProcessObject;
import star.coremodule.StarBeanNode;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;
import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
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
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.function.Supplier;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.RowSorter;
import javax.swing.SwingConstants;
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
import star.base.neo.DoubleVector;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.cadmodeler.BodyManager;
import star.common.Pair;
import star.common.Simulation;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarOperation;
import star.meshing.SurfaceMeshWidgetThresholdBase;
import star.meshing.ui.ColorMenuPanel;
import star.vis.EdtUtils;

/**
 * Owns one ContactPanel and the container window that hosts it. The constructor registers this
 * table with the interactor's current state, ContactPanel.cleanUp clears that registration again,
 * and closeTablePanel undoes the scene changes before closing the window.
 */
public class ContactTable
{

	// Control panel fields
	@StarField("Contact Table") public static final String CONTACT_TABLE = Localizer.getField("CONTACT_TABLE") ;
 	/**
 	 * Each label is looked up once, when the class loads, by Localizer.getField, using the
 	 * constant's own name as the key.
 	 */
 	@StarField("Type") private static final String ICON_COLUMN_LABEL = Localizer.getField("ICON_COLUMN_LABEL") ;
 	@StarField("Entity") private static final String ENTITY_COLUMN_LABEL = Localizer.getField("ENTITY_COLUMN_LABEL") ;
 	@StarField("Index") private static final String INDEX_COLUMN_LABEL = Localizer.getField("INDEX_COLUMN_LABEL") ;
 	@StarField("Insert row above") public static final String INSERT_ROW_ABOVE_POPUP_LABEL = Localizer.getField("INSERT_ROW_ABOVE_POPUP_LABEL") ;
 	@StarField("Insert row below") public static final String INSERT_ROW_BELOW_POPUP_LABEL = Localizer.getField("INSERT_ROW_BELOW_POPUP_LABEL") ;
 	@StarField("Expand tree") public static final String EXPAND_TREE_TIP = Localizer.getField("EXPAND_TREE_TIP") ;
 	/**
 	 * Unlike its neighbours this tip is an instance field, so it is looked up once for each
 	 * ContactTable rather than once for the class.
 	 */
 	@StarField("Collapse tree") public final String COLLAPSE_TREE_TIP = Localizer.getField("COLLAPSE_TREE_TIP") ;
 	@StarField("Refresh the table with filtered contact results (Enter key)") public static final String UPDATE_TREE_TIP = Localizer.getField("UPDATE_TREE_TIP") ;
 	@StarField("Dismiss the contact browser") public static final String CLOSE_TREE_TIP = Localizer.getField("CLOSE_TREE_TIP") ;
 	@StarField("Display the contact pairs as a sortable table") public static final String FLATTEN_TREE_TIP = Localizer.getField("FLATTEN_TREE_TIP") ;
 	@StarField("Display the contact pairs as a tree table") public static final String HIERARCHIC_TREE_TIP = Localizer.getField("HIERARCHIC_TREE_TIP") ;
 	@StarField("Isolate the selected contact pairs") public static final String ISOLATE_RESULT_TREE_TIP = Localizer.getField("ISOLATE_RESULT_TREE_TIP") ;
 	@StarField("Cancel isolation of the selected contact pairs") public static final String CANCEL_ISOLATE_RESULT_TREE_TIP = Localizer.getField("CANCEL_ISOLATE_RESULT_TREE_TIP") ;
 	@StarField("Display only face pairs in main scene") public static final String SHOW_CONTACT_FACES_TREE_TIP = Localizer.getField("SHOW_CONTACT_FACES_TREE_TIP") ;
 	@StarField("Disable display of face pairs in main scene") public static final String CANCEL_SHOW_CONTACT_FACES_TREE_TIP = Localizer.getField("CANCEL_SHOW_CONTACT_FACES_TREE_TIP") ;
 	@StarField("Display contact pairs in auxiliary scenes") public static final String SHOW_AUXILIARY_SCENE_TIP = Localizer.getField("SHOW_AUXILIARY_SCENE_TIP") ;
 	@StarField("Dismiss auxiliary scenes") public static final String CLOSE_AUXILIARY_SCENE_TIP = Localizer.getField("CLOSE_AUXILIARY_SCENE_TIP") ;
 	@StarField("Display face pairs through bodies") public static final String HIGHLIGHT_AUXILIARY_SCENE_TIP = Localizer.getField("HIGHLIGHT_AUXILIARY_SCENE_TIP") ;
 	@StarField("Disable display of face pairs through bodies") public static final String DISABLE_HIGHLIGHT_AUXILIARY_SCENE_TIP = Localizer.getField("DISABLE_HIGHLIGHT_AUXILIARY_SCENE_TIP") ;
 	@StarField("Set focus on the selected result") public static final String RESET_VIEW_TREE_TIP = Localizer.getField("RESET_VIEW_TREE_TIP") ;
 	@StarField("Cancel focus on selected result") public static final String CANCEL_RESET_VIEW_TREE_TIP = Localizer.getField("CANCEL_RESET_VIEW_TREE_TIP") ;
 	@StarField("Supply a string used to filter contact body pairs") public static final String FILTER_BODY_TIP = Localizer.getField("FILTER_BODY_TIP") ;
 	@StarField("Supply a string used to filter face pair area") public static final String FILTER_AREA_TIP = Localizer.getField("FILTER_AREA_TIP") ;
 	@StarField("Supply a string used to filter face pair area difference") public static final String FILTER_AREA_DIFFERENCE_TIP = Localizer.getField("FILTER_AREA_DIFFERENCE_TIP") ;
 	@StarField("Supply a string used to filter face pair tolerance") public static final String FILTER_TOLERANCE_TIP = Localizer.getField("FILTER_TOLERANCE_TIP") ;
 	@StarField("Change face pair color") public static final String CONTACT_COLOR_TIP = Localizer.getField("CONTACT_COLOR_TIP") ;
 	@StarField("Bodies") public static final String ROOT_BODY_GROUP = Localizer.getField("ROOT_BODY_GROUP") ;
 	@StarField("Body Group = ") public static final String BODY_GROUP = Localizer.getField("BODY_GROUP") ;
 	@StarField("Filter Body Name:") public static final String FILTER_BODY_LABEL = Localizer.getField("FILTER_BODY_LABEL") ;
 	@StarField("Filter Area:") public static final String FILTER_AREA_LABEL = Localizer.getField("FILTER_AREA_LABEL") ;
 	@StarField("Filter Area Difference:") public static final String FILTER_AREA_DIFFERENCE_LABEL = Localizer.getField("FILTER_AREA_DIFFERENCE_LABEL") ;
 	@StarField("Filter Tolerance:") public static final String FILTER_TOLERANCE_LABEL = Localizer.getField("FILTER_TOLERANCE_LABEL") ;
 	@StarField("Update") public static final String FILTER_UPDATE = Localizer.getField("FILTER_UPDATE") ;
 	@StarField("Save") public static final String SAVE = Localizer.getField("SAVE") ;
 	@StarField("Close") public static final String CLOSE = Localizer.getField("CLOSE") ;
 	/**
 	 * Labels for the right-click copy items that createTableMenuOptions offers for model columns 3
 	 * to 7, and for the Paste item of the filter fields.
 	 */
 	@StarField("Copy Body-1 name") private static final String COPY_BODY1 = Localizer.getField("COPY_BODY1") ;
 	@StarField("Copy Body-2 name") private static final String COPY_BODY2 = Localizer.getField("COPY_BODY2") ;
 	@StarField("Copy Area-1") private static final String COPY_AREA = Localizer.getField("COPY_AREA") ;
 	@StarField("Copy Area Difference") private static final String COPY_AREA_DIFFERENCE = Localizer.getField("COPY_AREA_DIFFERENCE") ;
 	@StarField("Copy Tolerance") private static final String COPY_TOLERANCE = Localizer.getField("COPY_TOLERANCE") ;
 	@StarField("Paste") private static final String PASTE = Localizer.getField("PASTE") ;
 	@StarField("Swap face pair colors") public static final String SWAP_COLORS = Localizer.getField("SWAP_COLORS") ;
 	@StarField("Make body pairs translucent in TOP auxiliary scene") public static final String PRIMARY_TRANSPARENT = Localizer.getField("PRIMARY_TRANSPARENT") ;
 	@StarField("Make body pairs translucent in BOTTOM auxiliary scene") public static final String PRIMARY_PAIR_TRANSPARENT = Localizer.getField("PRIMARY_PAIR_TRANSPARENT") ;
 	@StarField("Contact Browser") public static final String CONTACTBROWSER = Localizer.getField("CONTACTBROWSER") ;
 	@StarField("Contact Display Options") public static final String CONTACT_DISPLAY_OPTIONS = Localizer.getField("CONTACT_DISPLAY_OPTIONS") ;
 	/**
 	 * Captions for the header hide/show menu; only Side-1, Side-2, Area-1, Area Difference and
 	 * Tolerance get check boxes in that menu.
 	 */
 	@StarField("Checkbox") public static final String SHOW_CHECKBOX_COLUMN = Localizer.getField("SHOW_CHECKBOX_COLUMN") ;
 	@StarField("Contact Group") public static final String SHOW_CONTACT_COLUMN = Localizer.getField("SHOW_CONTACT_COLUMN") ;
 	@StarField("Side-1") public static final String SHOW_SIDE1_COLUMN = Localizer.getField("SHOW_SIDE1_COLUMN") ;
 	@StarField("Side-2") public static final String SHOW_SIDE2_COLUMN = Localizer.getField("SHOW_SIDE2_COLUMN") ;
 	@StarField("Area-1") public static final String SHOW_AREA_COLUMN = Localizer.getField("SHOW_AREA_COLUMN") ;
 	@StarField("Area Difference") public static final String SHOW_AREA_DIFFERENCE_COLUMN = Localizer.getField("SHOW_AREA_DIFFERENCE_COLUMN") ;
 	@StarField("Tolerance") public static final String SHOW_TOLERANCE_COLUMN = Localizer.getField("SHOW_TOLERANCE_COLUMN") ;
 	@StarField("Show All") public static final String SHOW_ALL_COLUMNS = Localizer.getField("SHOW_ALL_COLUMNS") ;
 	@StarField("Hide Column") public static final String HIDE_TABLE_COLUMNS= Localizer.getField("HIDE_TABLE_COLUMNS") ;
 	@StarField("Right-click to hide/show columns") public static final String HEADER_TOOLTIP = Localizer.getField("HEADER_TOOLTIP") ;
 	@StarField("Activate feature menu") public static final String SELECT_BUTTON_TIP = Localizer.getField("SELECT_BUTTON_TIP") ;
 	@StarField("Resume Table") public static final String RESUME_TABLE_TOOLTIP = Localizer.getField("RESUME_TABLE_TOOLTIP") ;
 	/**
 	 * Prefixes of the two count labels at the bottom of the panel; updatePairCounts appends ' = n
 	 * ' to each.
 	 */
 	@StarField("Active body pairs ") public static final String BODY_PAIR_COUNT = Localizer.getField("BODY_PAIR_COUNT") ;
 	@StarField("Active face pairs ") public static final String FACE_PAIR_COUNT = Localizer.getField("FACE_PAIR_COUNT") ;

	// The right-click menu on table header shows which columns are visible in the treetable.
 	@StarField("Show table columns ") public static final String HEADER_MENU_LABEL = Localizer.getField("HEADER_MENU_LABEL") ;

	// Contact table messages
 	@StarField(" Tip") private static final String CONTACT_INSTRUCTION = Localizer.getField("CONTACT_INSTRUCTION") ;
 	/**
 	 * setInstructionMessage puts CONTACT_ALERT before error messages and CONTACT_INSTRUCTION
 	 * before all other messages.
 	 */
 	@StarField(" Tip") private static final String CONTACT_ALERT = Localizer.getField("CONTACT_ALERT") ;
 	/**
 	 * Messages shown in the instruction pane above the table; each one is passed to
 	 * setInstructionMessage together with an error flag.
 	 */
 	@StarField("Select table row(s) to highlight contacts in the scene.") private static final String CONTACT_SELECTION_MSG = Localizer.getField("CONTACT_SELECTION_MSG") ;
 	@StarField("No contacts found. Perform imprint or create face contacts to view contact data.") private static final String NO_CONTACTS_MSG = Localizer.getField("NO_CONTACTS_MSG") ;
 	@StarField("The filter produced no results. Revise filter values or reset options to 'Any'.") private static final String NO_FILTER_RESULT_MSG = Localizer.getField("NO_FILTER_RESULT_MSG") ;
 	@StarField("Select a contact pair in the table to display in the auxiliary scenes.") private static final String AUXILIARY_SCENE_SELECTION_MSG = Localizer.getField("AUXILIARY_SCENE_SELECTION_MSG") ;
 	@StarField("Click 'Resume Table' button to re-validate contacts.") private static final String RESUME_TABLE_MSG = Localizer.getField("RESUME_TABLE_MSG") ;
 	@StarField("The results of Hide/Show operations are not necessarily preserved.") private static final String HIDE_SHOW_MSG = Localizer.getField("HIDE_SHOW_MSG") ;
 	@StarField("Validating contacts after model change, please wait...") private static final String VALIDATE_CONTACT_MSG = Localizer.getField("VALIDATE_CONTACT_MSG") ;

  /**
   * Toolbar icons, loaded once per class from the module resources through ImageUtilities and
   * shared by every browser instance.
   */
  private static final Icon _treeCollapseIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/TreeCollapseIcon.png"));
	private static final Icon _treeExpandIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/TreeExpandIcon.png")) ;
	private static final Icon _treeFlattenIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/ListView.png")) ;
	private static final Icon _treeHierarchicIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/TreeView.png")) ;
	private static final Icon _treeIsolateIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/ToolbarIsolateIcon.png")) ;
	private static final Icon _treeResetIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/ToolbarResetViewIcon.png")) ;
	private static final Icon _showContactFacesIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/ContactFacePairsOnly.png")) ;
	private static final Icon _treeFilterIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/FilterIconUnused.png")) ;
	private static final Icon _showAuxiliarySceneIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/AuxiliaryScenes.png")) ;
	private static final Icon _showThroughIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/ShowingThrough.png")) ;

	/**
	 * Shown by the header check box when only some rows are checked.
	 */
	private static final Icon _indeterminateIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/ToolbarIndeterminateIcon.png")) ;

	private static final Icon _featureIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/ToolbarMenuIcon.png")) ;
	private static final Icon _resumeIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/ResumeTable.png")) ;
	/**
	 * Icons for the transparency buttons of the two face-pair color panels; makeColorPanel
	 * installs one on each panel.
	 */
	private static final Icon _primaryTranlucentIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/TopRightTransparent.png")) ;
	private static final Icon _primaryPairTranlucentIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/BottomRightTransparent.png")) ;
 
	// Main panel
	private StarBeanNode _selectorNodeBean = null ;

    // UI data members
    private ContactPanel _contactPanel = null; // panel holding the contact table and its controls
	/**
	 * _spo titles the window and is passed to the container and to ActivateMenuOperation; _scene
	 * and _interactor tie the browser to the viewer it was opened from.
	 */
	private SimulationProcessObject _spo = null ;
    private CadModel _model = null;
  private Scene _scene = null;
	private CadModelInteractor _interactor = null ;
   /**
    * The interactor state current at construction. ContactPanel keeps a typed copy of it in
    * _modelState only when it is a SelectTopologicalEntityState.
    */
   private CadModelState _state = null ;
	/**
	 * Stays null if the tree table is absent or StarBeanNode creation throws; openTablePanel and
	 * closeTablePanel then skip the container.
	 */
	private ModelessContactContainer _contactContainer = null ;


    /**
     * Which representation is live; most ContactPanel methods branch on _tableFormat and then read
     * either _flatContactTable or _treeContactTable.
     */
    private enum TableFormat {
        // choice between two table formats
        FLAT_TABLE, TREE_TABLE;
    }

   /**
    * The order of these assignments matters: ContactPanel's constructor reads _model, _interactor
    * and _state from this outer object, so all of them are set before initialize builds the panel.
    */
   public ContactTable(CadModel model, Vector<ContactGroup> contacts, Scene scene)
   {
		_scene = scene ;
		_model = model ;

		// The process object is reached through the model's simulation; openTablePanel later uses
		// its name in the window title.
		_spo = _model.getSimulation().getSimulationProcessObject() ;

		_interactor = CadModelInteractor.get(_scene) ;

      // Register this table with the current interactor state
      _state = _interactor.getCurrentState() ;
      // The state receives this table before the panel exists; ContactPanel.cleanUp passes null to
      // the same setter through _modelState.
      _state.setContactTable(this) ;

      initialize(contacts) ;
      // Clears the wait cursor once construction and opening have finished.
      setWaitCursor(false) ;
   }

   /**
    * Targets the parent of the simulation's progress panel rather than this browser; ContactPanel
    * has its own variant that targets itself.
    */
   private void setWaitCursor(boolean wait)
   { 
      NeoGui.setWaitCursor(_model.getSimulation().getSimulationProcessObject().getProgressPresenter().getProgressPanel().getParent(), wait) ;
   }

   private void initialize(Vector<ContactGroup> contacts)
   {

      // Must call this first so the parent variable is set for all the UI.
      _contactPanel = new ContactPanel(this, contacts) ;
  
      // The container is built around the tree table, so the panel must already have run initTree.
      // addObservers reads _contactContainer for its close observable, so the container must be
      // created before that call.
      initContactContainer(_contactPanel) ;
		_contactPanel.addObservers() ;
      // When no container could be made, opening does nothing.
      showContactTable(true) ;
   }

   private void initContactContainer(ContactPanel contactPanel)
   {
      JTreeTable treeTable = contactPanel.getTreeTable() ;

      if (null != treeTable)
      {
         try
         {
            // The bean node is created once and reused if this method runs again.
            if (_selectorNodeBean == null)
				{
               _selectorNodeBean = new StarBeanNode(treeTable) ;
				}
            // The container receives the node, the tree table and the panel; openTablePanel and
            // closeTablePanel act on the returned instance.
            _contactContainer = ModelessContactContainer.getInstance(_selectorNodeBean, treeTable, contactPanel) ;
         }

         catch(IntrospectionException e)
         {
            // On failure the exception text is printed and _contactContainer stays null, so the
            // Optional-guarded open and close steps skip it.
            System.out.println(e.toString()) ;
         }
      }
   }

   public void showContactTable(boolean visible)
   {
      if (visible)
		{
			openTablePanel() ;
		}

		else
        {
			closeTablePanel() ;
        }
   }

	// Make the contact table panel viewed
	private void openTablePanel()
	{
		// Title example: with a process object named Sim1 and the English label the window reads
		// 'Contact Table - Sim1'.
		Optional.ofNullable(_contactContainer).ifPresent(container ->
		{
			container.setSimulationProcessObject(_spo) ;
			container.setPanelTitle(CONTACT_TABLE + " - " + _spo.getName()) ;

			container.open() ;
			container.requestActive() ;
		}) ;
	}

	// Close the modeless contact table panel
	public void closeTablePanel()
	{
		// Panel cleanup runs first, while the model may still be connected, so body visibility is
		// restored and observers are removed before the window closes.
		Optional.ofNullable(_contactPanel).ifPresent(p -> p.cleanUp()) ;
		// Drops any contact selection left in the main scene by the browser.
		ContactDisplayHandler.clearContactSelection(_model) ;

		Optional.ofNullable(_contactContainer)
			.ifPresent(container ->
				{
					// Only an open container is closed; closeTablePanel is also reached from
					// PanelCloseObserver, when the container may already be closed.
					if (container.isOpened())
						container.close() ;
				}) ;
	}

   /*
    * JPanel containing a JTreeTable showing contacts in CadModeler's Spreadsheet Contact Table.
    */
   @SuppressWarnings("serial")
public class ContactPanel extends JPanel
   {

		// Reference to parent class
       private ContactTable _parent = null ;

		// Reference to current state
       private SelectTopologicalEntityState _modelState = null ;
    // All available contact objects in the model. The filtered tree is built
    // from the entries in this list.
    private Vector<ContactGroup> _contactObjects = null;

		// The two alternative table representations
       private FlatTable _flatContactTable = null ;
        private TreeTable _treeContactTable = null; // table to display selections

		// Booleans that record whether faces and bodies are checked or unchecked.
       private Map<Integer, Boolean> _faceCheckedMap = null ; // Maps face id values to a boolean indicating whether Face is checked.
 	 /**
 	  * Both maps outlive table rebuilds: updateCheckedFaces and updateCheckedBodies fill them from
 	  * the rows, and the setCheckedObjects helpers write the saved values back into the new rows,
 	  * keyed by the first face's CAD id or the first body's object id.
 	  */
 	 private Map<Long, Boolean> _bodyCheckedMap = null ; // Maps body id values to a boolean indicating whether Body is checked.

		// Pair is expanded or collapsed (column values)
       private Map<String, Boolean> _treeExpansionMap = null ;
        /**
         * Starts as TREE_TABLE, so makePanel builds the tree table first; rebuildTable later sets
         * this from the format button's state.
         */
        private TableFormat _tableFormat = TableFormat.TREE_TABLE;
       /**
        * Selected means the flat table, unselected means the tree table.
        */
       private JToggleButton _tableFormatButton = null ;

		// Isolate the selected contact pairs and associated toolbar button
       private JToggleButton _isolateResultButton = null ;

      // Set focus on the selected result and associated toolbar button
      private JToggleButton _resetViewButton = null ;

		// Push to expand tree and associated toolbar button
       private JToggleButton _treeTableExpandButton = null ;
        private JToggleButton _showContactFacesButton = null; // button to show only contact faces

		// Show contact faces in two planar auxiliary scenes
       private JToggleButton _showAuxiliaryLayoutButton = null ;
        private JToggleButton _showAuxiliaryHighlightButton = null; // button to enable/disable highlight in auxiliary window

       /**
        * The feature button is enabled only while at least one row is checked; the resume button
        * appears after a model change has frozen the table.
        */
       private JButton _featureMenuButton = null ;
        private JButton _resumeMenuButton = null; // button to resume table by validating contacts

       /**
        * Replaced each time a table is built; TableEventListener compares click sources against
        * the current instance.
        */
       private JScrollPane _scrollPane = null ;

   	 private JPanel _tablePanel = null ;
        /**
         * Written by getTableSelections and read by updateScene; clearSelections empties it.
         */
        public Vector<TopologicalEntity> _tableSelections = null; // contact body/face selections for display

		// Currently visible bodies in scene and their names
		private Vector<Body> _visibleBodies = null ;
		/**
		 * Names and bodies visible when the browser opened, extended by the update methods.
		 * createMap and createContent take only contact groups whose two bodies are in
		 * _visibleBodies, and restoreBodies shows this set again when the browser closes.
		 */
		private Vector<String> _visibleBodyNames = null ;

		/*
		 * Vector of visible contact Faces plus any checked Faces. Calculated from Faces and Bodies
		 * as represented in active tree table rows. Typically this is used to establish various highlight
		 * options in the tree table.
		 */
		private Vector<Body> _visibleTableBodies = null ;
        private Vector<Face> _visibleTableFaces = null; // (all) faces in the table
        /**
         * The checked vectors hold checked entities that are not also among the selected ones;
         * getAllTableObjects replaces all six working vectors on each call.
         */
        private Vector<Face> _checkedTableFaces = new Vector<Face>();
		private Vector<Body> _checkedTableBodies = new Vector<Body>() ;

        // objects selected in the table
        private Vector<Face> _selectedTableFaces = new Vector<Face>();
		/**
		 * Filled from the selected rows by getAllContactTableObjects, then highlighted by
		 * showContactObjects.
		 */
		private Vector<Body> _selectedTableBodies = new Vector<Body>() ;

		// Names of Boundary pairs which have at least one contact feature selected in the grid. 
		private Vector<String> _selectedPairs = new Vector<>() ;

		// Bodies in the reference part
		private Vector<Body> _referenceBodies = null ;

		// String set of reference bodies
		private Vector<String> _referenceBodyNames = null ;

		// One Reference Face selected in tree table
       private Face _referenceFace = null ;
        private KeyListener _keyListener = null; // key listener added to the buttons

		// UI fields.
       private JPanel _buttonPanel = null ;
       private JXTaskPane _collapsablePanel = null ;
       private JPanel _controlPanel = null ;
       private JPanel _topPanel1 = null ;
       private JPanel _topPanel2 = null ;
       private JPanel _filterControlPanel = null ;

 		// Panel to input filter strings.
		private FilterPanel _filterPanel = null ;

		// ComboBoxes for filter controls of four columns: Body names, Areas, Area differences and Tolerances.
      private NeoComboBox<TableUtilities.TableStringFilterType> _filterBodyBox = null ;
      private NeoComboBox<TableUtilities.TableNumericFilterType> _filterAreaBox = null ;
      private NeoComboBox<TableUtilities.TableNumericFilterType> _filterAreaDifferenceBox = null ;
      private NeoComboBox<TableUtilities.TableNumericFilterType> _filterToleranceBox = null ;

		// Buttons associated with filter fields.
       private JButton _filterButton = null ;
       private JButton _closeButton = null ;

		// TextField for manual text input to filter the table.
       private JTextField _filterBodyField = null ;
       private JTextField _filterAreaField = null ;
       private JTextField _filterAreaDifferenceField = null ;
       private JTextField _filterToleranceField = null ;

		// Label for filter predicates
       private JLabel _filterAreaLabel = null ;
       private JLabel _filterAreaDifferenceLabel = null ;
       private JLabel _filterToleranceLabel = null ;
       private JLabel _bodyPairLabel = null ;
       private JLabel _facePairLabel = null ;

		// Instructions
      private JTextPane _instructionMessage = null ;
    /**
     * One flag for each display column 0 to 7 (Icon, Name, Select, Side-1, Side-2, Area-1, Area
     * Difference, Tolerance). Both table helpers read and write it, and showFilterControls hides
     * the numeric filters whose column flag is false.
     */
    private boolean[] _visibleColumns = new boolean[8];

		// Apparatus to show and hide columns
		JMenuItem _showTreeAllColumns = null ;
		/**
		 * Recreated by each call of createTableHideShowCheckboxMenuOptions, so they belong to the
		 * most recently built header menu.
		 */
		JCheckBox _treeContactColumn = null ;
		JCheckBox _treeCheckBoxColumn = null ;
		JCheckBox _treeSide1Column = null ;
		JCheckBox _treeSide2Column = null ;
		JCheckBox _treeAreaColumn = null ;
		JCheckBox _treeAreaDifferenceColumn = null ;
		JCheckBox _treeToleranceColumn = null ;

		// Face pair color panels
       private ContactColorPanel _primaryColorPanel = null ;
       private ContactColorPanel _primaryPairColorPanel = null ;

		// Colors associated with system options
       private Color _primarySystemOptionColor = null ;  
       /**
        * System-option colors, sent once as the secondary and secondary-pair display colors in
        * makeColorPanel.
        */
       private Color _secondarySystemOptionColor = null ;  
 
		// Button that swaps face pair colors
       private SwapResultColorButton _swapButton = null ;
    /**
     * These flags choose 0.2 instead of 1.0 for the fourth entry of the primary color vectors; the
     * transparency observers set them and the swap button exchanges them.
     */
    private boolean _primaryTransparency = false;
		private boolean _primaryPairTransparency = false ; 

		// Booleans controlling translucent ops in secondary scene
		private boolean _secondaryTransparency = false ;
		/**
		 * Read by setSecondaryColor and setSecondaryPairColor for the fourth entry of their color
		 * vectors.
		 */
		private boolean _secondaryPairTransparency = false ; 
        private boolean _isFeatureActive = false; // will be true if operation active
       /**
        * False while the table waits for a resume after a model change, or while the feature
        * operation runs; mouse handlers, RowListener and the header check box ignore input then.
        */
       private boolean _isTableEnabled = true ;

        /**
         * Filter state. The combo listeners update the options at once, while the texts are copied
         * from the fields only by updateFilterOptions; the map and row builders read these fields,
         * not the controls.
         */
        private TableUtilities.TableStringFilterType _filterBodyOption = TableUtilities.TableStringFilterType.Any;
    private TableUtilities.TableNumericFilterType _filterAreaOption = TableUtilities.TableNumericFilterType.Any;
      private TableUtilities.TableNumericFilterType _filterAreaDifferenceOption = TableUtilities.TableNumericFilterType.Any ;
      private TableUtilities.TableNumericFilterType _filterToleranceOption = TableUtilities.TableNumericFilterType.Any ;

		// Text used to filter table display
      private String _filterBodyText = "" ;
      private String _filterAreaText = "" ;
      private String _filterAreaDifferenceText = "" ;
      private String _filterToleranceText = "" ;
		private final int FILTER_TEXT_LENGTH = 15 ;

		// Whether observers have been added
		private boolean _hasObservers = false ; 
        private boolean _isolateResults = false; // flag for isolation of the selections
		private boolean _showContactFaces = false ;
        private boolean _showAuxiliaryLayout = false; // flag to generate auxiliary scene
        private boolean _showAuxiliaryHighlight = false; // flag to highlight in auxiliary scene
        /**
         * Cleared around table changes made by the code itself (selection, checks, expansion) so
         * RowListener and the feature button ignore them; most callers save the previous value and
         * restore it instead of forcing true.
         */
        private boolean _isUpdateEnabled = true; // update flag to prevent model sync
      
    /**
     * Clears the table selection when the mouse clicks outside any row.
     */
    private class TableEventListener
      implements AWTEventListener
    {
      /**
       * Receives every mouse event in the application once addObservers registers it with the
       * toolkit; only clicks whose source is the current scroll pane are handled.
       */
      @Override
      public void eventDispatched(AWTEvent event)
      {
        if(event.getID() == MouseEvent.MOUSE_CLICKED)
	{
	  if(event.getSource() == _scrollPane)
	  {
	    MouseEvent mevent = (MouseEvent)event;
	    int row;
	    // rowAtPoint returns -1 when the point lies on no row, which is the only case handled
	    // here.
	    if(_tableFormat == TableFormat.FLAT_TABLE)
	    {
	      JTable table = _flatContactTable.getTable();
	      row = table.rowAtPoint(mevent.getPoint());
	      if (-1 == row)
	      {
	        // mouse click was not on an entity
	        table.clearSelection();
	        // Empties _tableSelections and reruns updateScene, so the scene returns to its
	        // unselected display.
	        clearSelections();
	      }
	    }
	    else
	    {
	      JTreeTable table = _treeContactTable.getTable();
	      row = table.rowAtPoint(mevent.getPoint());
	      if (-1 == row)
	      {
	        // mouse click was not on an entity
	        table.clearSelection();
	        clearSelections();
	      }
	    }
	  }
	}
      }
    }

    /**
     * Observer for when the underlying model changes.
     */
    private class ModelChangeObserver
      extends NeoObserver
    {
      /**
       * Freezes the browser after a model change, unless a feature operation started from here is
       * running or the table is already frozen; the resume button then reloads everything and
       * re-enables the controls.
       */
      @Override
      public void update(NeoSubject obj, Object o)
      {
        if (!_isFeatureActive && _isTableEnabled)
        {
          _resumeMenuButton.setVisible(true);
          setTableControlsEnabled(false);
          setInstructionMessage(RESUME_TABLE_MSG, true);
	}
      }
    }
  
    /**
     * Observer for when the underlying model hide/show change.
     */
    private class ModelHideShowChangeObserver
      extends NeoObserver
    {
      @Override
      public void update(NeoSubject obj, Object o)
      {
        // Reloads the rows against the new visibility without refetching the contact list. Both
        // calls are queued on the event thread, so the message is set after the reload, which can
        // clear the message when rows remain.
        updateContactTable(false);
        EdtUtils.invokeLater(() -> setInstructionMessage(HIDE_SHOW_MSG, true));
      }
    }

    /**
     * Observer for when the ContactGroup panel is closed.
     */
    private class PanelCloseObserver
      extends NeoObserver
    {
      @Override
      public void update(NeoSubject obj, Object o)
      {
        // Queued on the event thread, so cleanup runs after this notification has returned.
        EdtUtils.invokeLater(() -> closeTablePanel());
      }
    }
  
    /**
     * Read by getTableSelections; while true, the instruction message is not cleared there.
     */
    private boolean _isRenamingFace = false;
        /**
         * Stored by RowListener and ModelRowSelectObserver; the check-toggle observers use it to
         * apply one toggle to every selected row.
         */
        private int[] _selectedRows = null; // rows selected in table view
    private TableEventListener _treeTableEventListener = null;
    /**
     * Each observer is created once with the panel, so addObservers and removeObservers attach and
     * detach the same instances.
     */
    private ModelChangeObserver _modelChangeObserver = new ModelChangeObserver();
    private ModelHideShowChangeObserver _modelHideShowChangeObserver = new ModelHideShowChangeObserver();
    private PanelCloseObserver _panelCloseObserver = new PanelCloseObserver();

    private final int SOURCE_SCENE = 1;
    private final int TARGET_SCENE = 2;

    /**
     * The layout handler creates and deletes the auxiliary scenes and fits them; _contactCommands
     * resets them and paints face selections in them. cleanUp drops the handler after deleting its
     * layout view.
     */
    private ContactLayoutViewHandler _layoutViewHandler = null;
    private ContactCommands _contactCommands = null;
    
    // The select/clear check box on the header of the checkbox column
    private TristateCheckBox _setClearCheckBox = null;
    
    // The Simulation that owns the model
    public Simulation getSimulation()
    {
      return _model.getSimulation();
    }
    
    /**
     * Header renderer of the check column, shared by both table formats so the same tristate box
     * appears in either header.
     */
    TableEditableHeaderRenderer _tableHeaderRenderer = null;

    /** padding on x edge **/
    private final int XPAD = 3;

    /** padding on y edge **/
    private final int YPAD = 1;

    private final int BUTTON_X_BORDER = 15;

    private final int TABLE_ROW_HEIGHT = 24;

    private final int INSTRUCTION_WIDTH = 300;

    private final int INSTRUCTION_MAX_HEIGHT = 75;

    private final int INSTRUCTION_PREFERRED_HEIGHT = 25;

    public ContactPanel(ContactTable parent, Vector<ContactGroup> contacts)
    {
      // The steps below are wrapped in a try; if one throws, its text is printed and the remaining
      // steps are skipped.
      super();

      // Initialize variables
      _parent = parent;
      _tableSelections = new Vector<TopologicalEntity>();
      _faceCheckedMap = new HashMap<Integer, Boolean>();
      _bodyCheckedMap = new HashMap<Long, Boolean>();
      _flatContactTable = new FlatTable();
      _treeContactTable = new TreeTable();

      // Columns 0 to 4 start visible and 5 to 7 (Area-1, Area Difference, Tolerance) start hidden;
      // initVisibleColumns removes the hidden ones from the view when a header menu is built.
      for (int i = 0; i < 8; i++)
      {
        _visibleColumns[i] = (i < 5) ? true : false;
      }

      // _modelState stays null unless the interactor exists and its state is a
      // SelectTopologicalEntityState; cleanUp and the bottom-panel click use it directly, so they
      // need that state type.
      if ((null != _interactor) && (_state instanceof SelectTopologicalEntityState))
      {
          _modelState = (SelectTopologicalEntityState) _state;
      }

      try
      {
        _contactCommands = new ContactCommands(_model);
        // The layout handler is given the same command object the panel uses for the auxiliary
        // scenes.
        _layoutViewHandler = new ContactLayoutViewHandler(_model, _contactCommands);

        // Names come first because getReferenceBodies and getVisibleBodies pick bodies by those
        // names, and setRootObjects needs _visibleBodies to decide which contact groups enter the
        // maps.
        getReferenceBodyNames();
        getReferenceBodies();
        getVisibleBodyNames();
        getVisibleBodies();

        setRootObjects(contacts);
        // Builds the controls and the first tree table, which needs the _treeMap filled by
        // setRootObjects.
        makePanel();

        // Needs the built table, because the table bodies are read from its rows.
        findVisibleTableBodies();

        // Clear the contact selection while the browser window is open
        ContactDisplayHandler.clearContactSelection(_model);
                      
        // An empty list after setRootObjects has fallen back to all model contacts means the model
        // has none.
        if (_contactObjects.isEmpty())
        {
          setInstructionMessage(NO_CONTACTS_MSG, true);  
        }
      }

      catch (Exception e)
      {
        System.out.println(e.toString());
      }
    }

    /**
     * Set the GUI waiting cursor
     */
    private void setWaitCursor(boolean wait)
    {
      NeoGui.setWaitCursor(this, wait);
    }
    
    private JTreeTable getTreeTable()
    {
      // Null until initTree has run once.
      return _treeContactTable.getTable();
    }
  
    /**
     * Returns true if any filter combo box is set to anything other than "Any."
     */
    private boolean isFilterActive()
    {
      // With all four options at Any the tree map keeps every visible group, and
      // restoreVisibleBodies shows the bodies visible at opening rather than only the table's
      // bodies.
      return _filterBodyOption != TableUtilities.TableStringFilterType.Any ||
        _filterAreaOption != TableUtilities.TableNumericFilterType.Any ||
        _filterAreaDifferenceOption != TableUtilities.TableNumericFilterType.Any ||
        _filterToleranceOption != TableUtilities.TableNumericFilterType.Any;
    }
    
    private void setTableControlsEnabled(boolean b)
    {
      // Recorded first, because mouse handlers and listeners test _isTableEnabled; then every
      // control that can start a table or scene change is toggled.
      _isTableEnabled = b;
      
      // Only the live table is switched; the other format's table may not exist yet.
      if(_tableFormat == TableFormat.FLAT_TABLE)
        _flatContactTable.getTable().setEnabled(b);
      else
        _treeContactTable.getTable().setEnabled(b);

      _setClearCheckBox.setEnabled(b);
      _tableFormatButton.setEnabled(b);
      _isolateResultButton.setEnabled(b);
      _resetViewButton.setEnabled(b);
      _treeTableExpandButton.setEnabled(b);
      _showContactFacesButton.setEnabled(b);
      _showAuxiliaryLayoutButton.setEnabled(b);
      _showAuxiliaryHighlightButton.setEnabled(b);
      // ContactColorPanel.setEnabled swaps the color box for a blank placeholder when disabling.
      _primaryColorPanel.setEnabled(b);
      _primaryPairColorPanel.setEnabled(b);

      _swapButton.setEnabled(b);
      _filterButton.setEnabled(b);
      // The feature button is disabled in both cases; the resume methods turn it back on
      // themselves, and updatePairCounts enables it when rows are checked.
      _featureMenuButton.setEnabled(false);

      _filterBodyBox.setEnabled(b);
      _filterAreaBox.setEnabled(b);
      _filterAreaDifferenceBox.setEnabled(b);
      _filterToleranceBox.setEnabled(b);

      // A filter text field is usable only when the table is enabled and its combo box is not Any;
      // for example, enabling with the area combo at Any leaves the area field disabled.
      if(!b || (_filterBodyOption == TableUtilities.TableStringFilterType.Any))
        _filterBodyField.setEnabled(false);
      else
        _filterBodyField.setEnabled(b);

      if(!b || (_filterAreaOption == TableUtilities.TableNumericFilterType.Any))
        _filterAreaField.setEnabled(false);
      else
        _filterAreaField.setEnabled(b);

      if(!b || (_filterAreaDifferenceOption == TableUtilities.TableNumericFilterType.Any))
        _filterAreaDifferenceField.setEnabled(false);
      else
        _filterAreaDifferenceField.setEnabled(b);

      if(!b || (_filterToleranceOption == TableUtilities.TableNumericFilterType.Any))
        _filterToleranceField.setEnabled(false);
      else
        _filterToleranceField.setEnabled(b);
    }
  
    /**
     * Wait until back-end server is idle
     */
    private void waitForIdleServer()
    {
      // Polls the server proxy every 100 ms on the calling thread, which is the event thread when
      // reached from reloadContacts; any exception, an interrupt included, ends the wait at once.
      try
      {
        while (getSimulation().getServer().getServerProxy().isBusy())
        {
            Thread.sleep(100);  // 1/10 second
        }
      }
      catch (Exception e)
      {
    
      }
    }
    
    public void resumeContactBrowserAfterCancel()
    {
      // Ends the feature-operation state after a cancel. While _isUpdateEnabled is false nothing
      // is re-enabled; otherwise the resume button is hidden and the table, including the feature
      // button that setTableControlsEnabled leaves off, is re-enabled.
      if(_isUpdateEnabled)
      {
        _resumeMenuButton.setVisible(false);
        setTableControlsEnabled(true);
        _featureMenuButton.setEnabled(true);
      }
      
      _isFeatureActive = false;
    }
    
    public void resumeContactBrowserAfterOk()
    {
      // Re-enables the table only if the feature operation was started here; in both cases the
      // active flag is cleared, so ModelChangeObserver reacts to model changes again.
      if(_isFeatureActive)
      {
        setTableControlsEnabled(true);
        _featureMenuButton.setEnabled(true);
      }
  
      _isFeatureActive = false;
    }
    
    private void activateMenu()
    {
      // Builds a synthetic right-button event with Shift and Ctrl held and hands it to the current
      // state before asking it to show the contact-object menu at the feature button. Both casts
      // require that state to be a SelectTopologicalEntityState; with no scene nothing happens.
      Optional.ofNullable( _scene ).
        map( s -> CadModelInteractor.get( s ) ).
        ifPresent( interactor -> {
          int modifier = InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK |
            InputEvent.BUTTON3_DOWN_MASK;
          // The point is the right edge and vertical middle of the button; for a 40 by 26 pixel
          // button it is (40, 13).
          int x = _featureMenuButton.getWidth();
          int y = _featureMenuButton.getHeight() / 2;
          MouseEvent me =
            new MouseEvent( _topPanel1, 0, 0, modifier, x, y, 1, true );
            
          ( (SelectTopologicalEntityState) interactor.getCurrentState() ).setCurrentMouseClickEvent( me );
        
          ( (SelectTopologicalEntityState) interactor.getCurrentState() )
            .showSelectedContactObjectsMenu( me, _featureMenuButton );
        }
      );
    }

    /**
     * Create the contact info panel
     */
    private void makePanel()
    {
      // Shared by the toolbar buttons, filter boxes and fields: Enter re-filters with a full table
      // rebuild and a scene update, the same as the filter button.
      _keyListener = new KeyListener() {
      
        @Override
        public void keyTyped(KeyEvent e)
        {
          // Does nothing.
        }

        @Override
        public void keyPressed(KeyEvent e)
        {
          if(e.getKeyCode() == KeyEvent.VK_ENTER)
          {
            reloadContacts(true, false, true);
          }
        }

        @Override
        public void keyReleased(KeyEvent e)
        {
          // Does nothing.
        }
      };

      // Options on top, table in the center, counts and close button at the bottom, with 6 pixels
      // of vertical gap.
      setLayout(new BorderLayout(0, 6));

      // All buttons are created before the rows that hold them; setTableControlsEnabled later
      // expects every one of them to exist.
      _treeTableExpandButton = new TreeTableExpandButton();
      _tableFormatButton = new TableFormatButton();
      _isolateResultButton = new IsolateResultButton();
      _resetViewButton = new ResetViewButton();
      _showContactFacesButton = new ShowContactFacesButton();
      _showAuxiliaryLayoutButton = new ShowAuxiliarySceneButton();
      _showAuxiliaryHighlightButton = new ShowAuxiliaryHighlightButton();
      _featureMenuButton = new FeatureMenuButton();
      _resumeMenuButton = new ResumeMenuButton();

      // Creates the two color panels and the swap button placed in the second toolbar row.
      makeColorPanel();

      _instructionMessage = new JTextPane();
      _instructionMessage.setEditable(false);
      // An empty message hides the pane until a message is set.
      setInstructionMessage("", false);

      _topPanel1 = new JPanel(new FlowLayout());
      _topPanel1.add(_tableFormatButton);
      _topPanel1.add(_isolateResultButton);
      _topPanel1.add(_resetViewButton);
      _topPanel1.add(_showAuxiliaryLayoutButton);
      _topPanel1.add(_treeTableExpandButton);
      _topPanel1.addKeyListener(_keyListener);

      _topPanel2 = new JPanel(new FlowLayout());
      _topPanel2.add(_primaryColorPanel);
      _topPanel2.add(_swapButton);
      _topPanel2.add(_primaryPairColorPanel);
      _topPanel2.add(_showContactFacesButton);
      _topPanel2.add(_showAuxiliaryHighlightButton);
      _topPanel2.add(_featureMenuButton);
      _topPanel2.add(_resumeMenuButton);

      // The filter panel must exist before the table is built: initTree reads its combo boxes and
      // fields, and the header-menu setup calls showFilterControls, which resizes it.
      _filterPanel = new FilterPanel();

      _controlPanel = new JPanel();
      _controlPanel.setLayout(new BoxLayout(_controlPanel, BoxLayout.Y_AXIS));
      _controlPanel.add(_topPanel1);
      _controlPanel.add(_topPanel2);
      _controlPanel.add(Box.createVerticalStrut(XPAD));
      _controlPanel.add(_filterPanel);
      _controlPanel.add(_instructionMessage);

      // The option rows sit in a collapsible task pane that starts expanded.
      _collapsablePanel = new JXTaskPane(CONTACT_DISPLAY_OPTIONS);
      _collapsablePanel.setLayout(new BorderLayout());
      _collapsablePanel.setVisible(true);
      _collapsablePanel.add(_controlPanel);
      _collapsablePanel.setCollapsed(false);

      add(_collapsablePanel, BorderLayout.NORTH);

      // GridLayout(1, 0) lets the single scroll pane fill the table panel.
      _tablePanel = new JPanel(new GridLayout(1, 0));

      // The tristate box goes into the check column header through _tableHeaderRenderer; its
      // listener checks or clears every row, and the indeterminate state changes nothing.
      _setClearCheckBox = new TristateCheckBox("");
      _setClearCheckBox.setIndeterminateIcon(_indeterminateIcon);
      _setClearCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
      _setClearCheckBox.addItemListener(e -> {
          if (_isTableEnabled)
	  {
	    switch (_setClearCheckBox.getState()) {
	      case SELECTED:
	        setAllContactTable(true);
	        break;
	      case DESELECTED:
	        setAllContactTable(false);
	        break;
	        default:
	        // Keep the repaint() below in
	        break;
	    }
	    
	    // Repaints the tree table in either format after the check change.
	    _treeContactTable.getTable().repaint();
	  }
        });

      // Set the header cell renderer with the item event listener
      _tableHeaderRenderer = new TableEditableHeaderRenderer(_setClearCheckBox);

      // _tableFormat is TREE_TABLE at construction, so the else branch runs here; initTree creates
      // _scrollPane itself.
      if (_tableFormat == TableFormat.FLAT_TABLE)
      {
	_flatContactTable.createContent();
	_flatContactTable.createTable(true);
	_scrollPane = new JScrollPane(_flatContactTable.getTable());
	_treeTableExpandButton.setVisible(false);
      }
      else
      {
	_treeContactTable.initTree();
	_treeTableExpandButton.setVisible(true);
      }
      
      // Adds whichever scroll pane the branch above created.
      _tablePanel.add(_scrollPane);
      add(_tablePanel, BorderLayout.CENTER);

      _closeButton = new JButton(CLOSE);
      _closeButton.setToolTipText(CLOSE_TREE_TIP);
      // Close goes through the outer closeTablePanel, which cleans up the scene before closing the
      // window.
      _closeButton.addActionListener(e -> closeTablePanel());

      JPanel labelPanel = new JPanel(new BorderLayout());
      _bodyPairLabel = new JLabel(BODY_PAIR_COUNT);
      _facePairLabel = new JLabel(FACE_PAIR_COUNT);
      labelPanel.add(_bodyPairLabel, BorderLayout.WEST);
      labelPanel.add(_facePairLabel, BorderLayout.EAST);
      // Counts need the table built above, the header check box and the feature button.
      updatePairCounts();

      // Put the pair counts and the close button in a panel of their own
      _buttonPanel = new JPanel();
      _buttonPanel.setLayout(new BoxLayout(_buttonPanel, BoxLayout.Y_AXIS));
      _buttonPanel.add(labelPanel);
      _closeButton.setAlignmentX(0.5f);
      _buttonPanel.add(_closeButton);
      // A left press on the bottom panel, while the table is enabled, clears the selection in the
      // interactor state and in the live table; clearing the table selection then reaches
      // RowListener.
      _buttonPanel.addMouseListener(new MouseAdapter() {
        public void mouseReleased(MouseEvent e)
        {
          super.mouseReleased(e);
        }

        public void mousePressed(MouseEvent e)
        {
          int modifiers = e.getModifiers();
          if (((modifiers & InputEvent.BUTTON1_MASK) ==
            InputEvent.BUTTON1_MASK) && _isTableEnabled)
          {
            // Needs _modelState, that is, a SelectTopologicalEntityState at construction.
            _modelState.clearSelectionAndTree();
            
            if(_tableFormat == TableFormat.FLAT_TABLE)
              _flatContactTable.getTable().clearSelection();
            else
              _treeContactTable.getTable().clearSelection();
          }
          
          super.mousePressed(e);
        }
      });
			      
      _buttonPanel.add(_closeButton);

      add(_buttonPanel, BorderLayout.SOUTH);

      setBorder(NeoGui.createSpacedBorder());
    }
  
    private void setInstructionMessage(String msg, boolean isError)
    {
      // Empty text hides the pane; otherwise the text is shown in bold as 'prefix: text', with
      // CONTACT_ALERT for errors and CONTACT_INSTRUCTION for other messages.
      if(msg.isEmpty())
      {
        _instructionMessage.setText(msg);
        _instructionMessage.setVisible(false);
      }
      else
      {
        // The content type must be HTML before setText, so the markup renders instead of showing
        // as text.
        _instructionMessage.setContentType("text/html");
  
        if(isError)
          _instructionMessage.setText(String.format("<html><b>%s: %s</b></html>", CONTACT_ALERT, msg));
        else
          _instructionMessage.setText(String.format("<html><b>%s: %s</b></html>", CONTACT_INSTRUCTION, msg));
  
        _instructionMessage.setVisible(true);
      }
    }
  
    /**
     * Create the primary and primary pair color panels.
     **/
    private void makeColorPanel()
    {
      // Reads both filter-result selection colors from the model's system options; they become the
      // secondary display colors below.
      _primarySystemOptionColor = _model.getSystemOptions().getPrimaryFilterResultSelectionColor();
      _secondarySystemOptionColor = _model.getSystemOptions().getSecondaryFilterResultSelectionColor();

      // Both panels use the same color table and a col argument of 2; the observers pass
      // getColor() minus 2 back to getColorFromTable.
      _primaryColorPanel = new ContactColorPanel(SurfaceMeshWidgetThresholdBase.FaceColorTable, 2);  // For primary side selections
      _primaryPairColorPanel = new ContactColorPanel(SurfaceMeshWidgetThresholdBase.FaceColorTable, 2);  // For primary pair side selections

      // Color choices and transparency toggles each report through their own observer, which
      // resends the display color.
      _primaryColorPanel.getThresholdColorChangedObservable().addObserver(new PrimaryColorChangeObserver());
      _primaryPairColorPanel.getThresholdColorChangedObservable().addObserver(new PrimaryPairColorChangeObserver());
      _primaryColorPanel.getTransObservable().addObserver(new PrimaryTransparencyChangeObserver());
      _primaryPairColorPanel.getTransObservable().addObserver(new PrimaryPairTransparencyChangeObserver());

      // The panels and the display start yellow for the primary side and cyan for the pair side.
      _primaryColorPanel.setBackgroundColor(Color.yellow);
      _primaryColorPanel.setColor(Color.yellow);
      _primaryPairColorPanel.setBackgroundColor(Color.cyan);
      _primaryPairColorPanel.setColor(Color.cyan);

      _primaryColorPanel.setTransButtonIcon(_primaryTranlucentIcon);
      _primaryPairColorPanel.setTransButtonIcon(_primaryPairTranlucentIcon);

      _primaryColorPanel.setTransButtonToolTip(PRIMARY_TRANSPARENT);
      _primaryPairColorPanel.setTransButtonToolTip(PRIMARY_PAIR_TRANSPARENT);

      // Set the initial display colors
      setPrimaryColor(Color.yellow);
      setPrimaryPairColor(Color.cyan);

      // The secondary colors are set once here, from the system options.
      setSecondaryColor(_primarySystemOptionColor);
      setSecondaryPairColor(_secondarySystemOptionColor);

      _primaryColorPanel.setOpaque(true);
      _primaryPairColorPanel.setOpaque(true);
      
      // The swap button gets a null panel; its execute method works on this panel's fields
      // directly.
      _swapButton = new SwapResultColorButton(null);
    }

    /**
     * Forwards the primary-side transparency flag to the layout handler's auxiliary scenes.
     */
    private void setAuxiliaryViewPrimaryTransparency(boolean value)
    {
      _layoutViewHandler.setPrimarySceneTransparency(value);
    }

    private void setAuxiliaryViewPrimaryPairTransparency(boolean value)
    {
      _layoutViewHandler.setPrimaryPairSceneTransparency(value);
    }

    private void setPrimaryColor(Color color)
    {
      // Sends a seven-entry vector: each RGB channel times the scale factor, then 0.2 if primary
      // transparency is on or 1.0 if off, then 0.0, 1.0 and 1.0. Example: opaque yellow (255, 255,
      // 0) gives about 0.8, 0.8, 0.0, 1.0, 0.0, 1.0, 1.0.
      DoubleVector colorVect = new DoubleVector();
      double mainFact = 0.0031372549019607846;
	
      colorVect.clear();
      colorVect.add(color.getRed()*mainFact);
      colorVect.add(color.getGreen()*mainFact);
      colorVect.add(color.getBlue()*mainFact);
      colorVect.add(_primaryTransparency ? 0.20 : 1.0);
      colorVect.add(0.0);
      colorVect.add(1.0);
      colorVect.add(1.0);

      ContactDisplayHandler.setPrimaryColor(_model, colorVect, true);
    }
        /**
         * Set the primary pair colour of the contact display
         * @param color color for the primary pair
         */
        private void setPrimaryPairColor(Color color) {
            DoubleVector colorVect = new DoubleVector();
            double mainFact = 0.0031372549019607846;
            
            colorVect.clear();
            colorVect.add(color.getRed() * mainFact);
            colorVect.add(color.getGreen() * mainFact);
            colorVect.add(color.getBlue() * mainFact);
            // Same layout as setPrimaryColor, using the pair transparency flag; opaque cyan (0,
            // 255, 255) gives about 0.0, 0.8, 0.8, 1.0, 0.0, 1.0, 1.0.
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
            // Same layout with the secondary transparency flag; makeColorPanel calls this with the
            // first system-option color.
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
            // Same layout with the secondary-pair transparency flag and the second system-option
            // color.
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
            // A right-button release on the body filter field shows a one-item Paste menu; the
            // other three filter fields get identical menus below.
            JMenuItem filterBody1PasteMenuItem = new JMenuItem(PASTE);
            filterBody1PasteMenuItem.addActionListener((ActionEvent e) -> {
                updateFilterField(_filterBodyField);
            });
            final JPopupMenu filterBodyPopupMenu = new JPopupMenu();
            filterBodyPopupMenu.add(filterBody1PasteMenuItem);
            _filterBodyField.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseReleased(final MouseEvent e) {
                    // The button mask is tested on release, so the menu opens once the right
                    // button comes up, and only over a text field.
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
            // Same Paste menu as the body field, for the area filter field.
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
            // Same Paste menu, for the area-difference filter field.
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
            // Same Paste menu, for the tolerance filter field.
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
            // Replaces the whole field text with the system clipboard's string content. A
            // clipboard with no contents leaves the field unchanged; non-text content throws
            // inside the try, is printed, and leaves it unchanged too.
            Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
            Transferable t = clpbrd.getContents(this);
            if (t == null) {
                return;
            }
            try {
                field.setText((String) t.getTransferData(DataFlavor.stringFlavor));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        /**
         * Set whether the auxiliary layout is shown.
         */
        protected void setIsAuxiliaryLayoutShown(boolean status) {
            // Stores the flag only; the auxiliary-scene button and getTableSelections read it.
            _showAuxiliaryLayout = status;
        }
        /**
         * Show the given bodies when results are isolated, otherwise all bodies
         * @param bodies to show
         */
        private void isolateBodies(Vector<Body> bodies) {
            // Example: isolating with bodies {A, B} shows A and B and hides the other reference
            // bodies; with a null or empty vector, or when not isolating, this falls back to
            // showAllBodies.
            if (_isolateResults) {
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
            // An empty show list hides every connected reference body; showContactObjects then
            // shows the chosen faces.
            showBodies(new Vector<Body>());
        }
        /**
         * Check or uncheck all the table (check boxes)
         * @param value select all or none
         */
        private void setAllContactTable(boolean value) {
            // Row listeners are muted while every check cell is written, then the selections and
            // the scene are recomputed once for the whole change.
            _isUpdateEnabled = false;
            int rowCount = getRowCount();
            // Flat rows are written by model index; the view's row count equals the model's
            // because the sorter has no row filter.
            if (_tableFormat == TableFormat.FLAT_TABLE) {
                for (int i = 0; i < rowCount; i++) {
                    _flatContactTable.getModel().setValueAt(value, i, 2);
                }
            } else {
                // Row 0 of the tree table is the root, so writing starts at row 1.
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
            // Clears both display modes and shows the bodies that were visible at opening; cleanUp
            // uses this when the browser closes.
            _isolateResults = false;
            _showContactFaces = false;
            restoreBodies();
        }
        /**
         * Show all the visible bodies on table
         */
        private void showAllBodies() {
            // When isolating, the table's bodies are shown; otherwise visibility is rebuilt by
            // restoreVisibleBodies.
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
            // The bodies to hide are the reference bodies minus the bodies to show; for references
            // {A, B, C} and bodies {B}, A and C are hidden and B is shown.
            Vector<Body> bodiesToHide = new Vector<Body>();
            bodiesToHide.addAll(_referenceBodies);
            bodiesToHide.removeAll(bodies);
            //Remove unconnected bodies
            for (int i = bodies.size() - 1; i >= 0; i--) {
                Body body = bodies.get(i);
                // Walks backwards so removals by index skip no entry. This edits the caller's
                // vector, so a field passed in, such as _visibleBodies, loses its disconnected
                // bodies too.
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
            
            // The silent calls change visibility only; showContactObjects then applies the face
            // display and the highlights.
            BodyManager bm = _model.getBodyManager();
            bm.hideBodiesSilently(bodiesToHide);
            bm.showBodiesSilently(bodies);
            showContactObjects();
        }
        /**
         * Show all selected faces in table
         */
        private void showContactObjects() {
            // In contact-face mode only the table's visible faces plus the checked faces stay
            // shown; otherwise every face is shown again.
            if (_showContactFaces) {
                Vector<Face> faces = new Vector<Face>();
                faces.addAll(_visibleTableFaces);
                faces.addAll(_checkedTableFaces);
                showOnlyFaces(faces);
            } else {
                _model.showAllFacesSilently();
            }
            
            // Highlights are rebuilt from nothing: checked faces are selected with an empty body
            // list, then the selected table bodies and faces are highlighted on top, and the pair
            // counts refreshed.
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
            // An empty list would leave nothing to show, so the reference face is shown alone and
            // then hidden, leaving no face visible.
            if (faces.isEmpty()) {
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
                    // Refreshes _visibleTableBodies from the current rows before deciding what to
                    // show.
                    findVisibleTableBodies();
                    if (!_isolateResults) {
                        // With a filter active only bodies of rows still in the table are shown;
                        // with no filter the set visible at opening is shown.
                        if (isFilterActive()) {
                            showBodies(_visibleTableBodies);
                        } else {
                            showBodies(_visibleBodies);
                        }
                    } else {
                        // When isolating, body visibility is left to updateScene; only the face
                        // display and highlights are refreshed.
                        showContactObjects();
                    }
                }
            }
        }
        /**
         * Restore the original visibility of the bodies
         */
        private void restoreBodies() {
            showBodies(_visibleBodies);
        }
        /**
         * Get the names of the connected bodies.
         */
        private void getReferenceBodyNames() {
            // Reference bodies are the connected ones; showBodies hides each reference body that
            // is not in its show list.
            BodyManager bm = _model.getBodyManager();
            _referenceBodyNames = new Vector<String>();
            // The cast requires getBodies to return a Vector.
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
            // Adds names of newly connected bodies and keeps the names of bodies that have gone,
            // so this list only grows.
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
                // Bodies are matched by presentation name, so two bodies sharing a name are both
                // included.
                if (_referenceBodyNames.indexOf(body.getPresentationName()) >= 0) {
                    _referenceBodies.add(body);
                }
            }
            // _referenceFace is the first face of the first reference body; showOnlyFaces uses it
            // to hide every face. It keeps its previous value when there are no reference bodies
            // or the first one has no faces.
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
            // Collects names of bodies that are connected and not hidden at the moment of the
            // call.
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
            // Like getVisibleBodyNames, but only adds names not yet listed; names of bodies since
            // hidden stay.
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
            // Rebuilds the body list from the names, so a body whose name is listed is included
            // even if it was created after the name was stored.
            BodyManager bodyManager = _model.getBodyManager();
            Collection<Body> bodies = bodyManager.getBodies();
            _visibleBodies = new Vector<Body>();
            for (Body body : bodies) {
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
            // Tests membership in _visibleBodies; updateScene uses it to drop selected bodies that
            // were not visible at opening.
            return _visibleBodies.contains(obj);
        }
        /**
         * Reset the scene view
         */
        private void resetView(DoubleVector bounds) {
            // Acts only while the reset-view toggle is on. Null bounds reset the camera; otherwise
            // the view is centered on the bounds array.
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
            // The format button's state decides the format, and _tableFormat is updated here, so
            // code that ran before this call still saw the old format.
            if (_tableFormatButton.isSelected()) {
                _tableFormat = TableFormat.FLAT_TABLE;
                _treeTableExpandButton.setEnabled(false);
                _flatContactTable.createContent();
                _flatContactTable.createTable(initialize);
                // The flat branch replaces the scroll pane itself; initTree does the same for the
                // tree.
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
            // Mutes RowListener while the panel's look and feel is reapplied, then restores the
            // previous flag.
            boolean wasUpdateEnabled = _isUpdateEnabled;
            _isUpdateEnabled = false;
            _tablePanel.updateUI();
            _isUpdateEnabled = wasUpdateEnabled;
        }
        /**
         * Update the tree of the tree table.
         */
        private void updateTreeUI() {
            // Same muting pattern, for the tree component of the tree table.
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
            // On the icon or entity column the tooltip is the contact group's name; on other
            // columns it is the cell text. A runtime error, such as row -1 below the last row or a
            // null cell, gives no tooltip.
            String tip = null;
            Point p = e.getPoint();
            int rowIndex = table.rowAtPoint(p);
            // Column indexes here are view indexes; the callers pass 1 and 1 for the tree table
            // and 0 and 1 for the flat table.
            int colIndex = table.columnAtPoint(p);

            try {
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
            // Rebuilds the shared popup for a model column: 3 and 4 copy a side's body name, 5 to
            // 7 copy a value, and other columns return false so no menu is shown. Each action uses
            // only the first selected row.
            popupMenu.removeAll();
            boolean valid = true;
            switch (column) {
                case 3: {
                    JMenuItem copyBody1 = new JMenuItem(COPY_BODY1);
                    copyBody1.addActionListener(e -> {
                        boolean useTree = (_tableFormat == TableFormat.TREE_TABLE);
                        int[] selectedRows = getSelectedRows(useTree);
                        // Column 12 holds Face1 and column 13 Face2; setStringSelection takes the
                        // face's body name for face-pair rows.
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
            // Returns view indexes; flat-table callers convert them to model rows.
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
            // View row count; in tree format it includes the root row, so a tree listing three
            // pairs returns 4.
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
            
            // A bold caption for the top of the header menu, in the label's own font and size.
            JLabel entityLabel = new JLabel(label);

            Font faceLblFont = entityLabel.getFont();
            Font boldFont = new Font(faceLblFont.getFontName(), Font.BOLD, faceLblFont.getSize());
            entityLabel.setFont(boldFont);
            entityLabel.setBackground(Color.LIGHT_GRAY);
            return entityLabel;
        }
        
        /**
         * Fills a header popup with a caption, check boxes for columns 3 to 7 and a Show All item,
         * then hides the columns flagged invisible. Icon, name and check columns have no box, so
         * this menu cannot hide them.
         */
        private void createTableHideShowCheckboxMenuOptions(final boolean useTree, final JPopupMenu popupMenu) {
            
            // Table options
            JLabel label = createLabelHeader();
            popupMenu.add(label);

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
            _showTreeAllColumns.addActionListener(e -> {
                // Shows columns 1 to 7 without a layout pass for each, ticks the five boxes, then
                // lays out once; column 0 is left as it is.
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

            initVisibleColumns(useTree);
        }
        
        private void addPopupMenuItem(final boolean useTree, final JPopupMenu popupMenu, final JCheckBox menuItem, final int column) {
            // The initial tick comes from _visibleColumns; toggling shows or hides that model
            // column in the given format.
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
        
        /**
         * Starts at column 1, so the icon column's flag is not applied here; the tree table hides
         * column 0 itself in initTree.
         */
        private void initVisibleColumns(final boolean useTree) {
            for (int i = 1; i < _visibleColumns.length; i++) {
                if (_visibleColumns[i] == false) {
                    hideTableColumn(useTree, i, true);
                }
            }
            doLayout();
        }
        
        // Get the object selected in the table and place the object name in the clipboard
        private void setStringSelection(final boolean useTree, final int[] selectedRows, final int sideColumn, final int faceColumn) {
            // Uses only the first selected row. In tree format the view row indexes the tree model
            // directly; in flat format it is converted to the model and column 8 gives the model
            // index. Body-pair rows copy the side column's text, face-pair rows copy the name of
            // the body that owns the face, and other row types, such as the root, copy nothing.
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
            // Same row lookup as setStringSelection; the cell of the given column is copied as its
            // String.valueOf text.
            if (selectedRows.length > 0) {
                Object value = null;
                int row = selectedRows[0];
                TableModel model = null;
                if (useTree) {
                    model = _treeContactTable.getTable().getModel();
                } else {
                    JTable flatTable = _flatContactTable.getTable();
                    model = _flatContactTable.getModel();
                    row = (Integer) model.getValueAt(flatTable.convertRowIndexToModel(row), 8);
                }
                value = model.getValueAt(row, column);
                StringSelection stringSelection = new StringSelection(String.valueOf(value));
                Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
                clpbrd.setContents(stringSelection, null);
            }
        }
        
        /**
         * Each hide or show reruns showFilterControls, so hiding Area-1, Area Difference or
         * Tolerance also hides its filter row.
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
         * Reads the flags of columns 5, 6 and 7. A hidden column's combo is set back to Any, so
         * the next reload, which reads the combos, stops filtering on that column.
         */
        private void showFilterControls() {
            boolean showAreaFilter = _visibleColumns[5];
            boolean showAreaDifferenceFilter = _visibleColumns[6];
            boolean showToleranceFilter = _visibleColumns[7];
            
            // Area
            if (!showAreaFilter) {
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
            
            // count starts at 1 for the body-name row; with only Area-1 visible among the numeric
            // columns, count is 2.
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
        
        private void setFilterPanelHeight(FilterPanel filterPanel, int activeFilterCount) {
            // Width is the tolerance row's label, box and field widths plus 24; height is rows
            // times the body box height plus 10. Example: a box height of 24 with two rows gives
            // 58 for the controls and 58 + 2 + 4 = 64 for the whole panel.
            int filterWidth = (_filterToleranceBox.getPreferredSize().width 
                               + _filterToleranceField.getPreferredSize().width
                               + _filterToleranceLabel.getPreferredSize().width + 24);
            int filterHeight = activeFilterCount * _filterBodyBox.getPreferredSize().height + 10;
            
            _filterControlPanel.setMinimumSize(new Dimension(filterWidth, filterHeight));
            _filterControlPanel.setPreferredSize(new Dimension(filterWidth, filterHeight));
            
            int panelHeight = _filterControlPanel.getPreferredSize().height + activeFilterCount * 1 + 4;
            // The outer panel adds the filter button's width and 12 pixels to the control width.
            int panelWidth = filterWidth + _filterButton.getPreferredSize().width + 12;
            
            filterPanel.setMinimumSize(new Dimension(panelWidth, panelHeight));
            filterPanel.setPreferredSize(new Dimension(panelWidth, panelHeight));
        }
         
        public void cleanUp() {
            // Restores visibility only while the model is still connected, then detaches this
            // table from the state, removes observers and deletes the auxiliary layout. Requires
            // _modelState to be set.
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

        private void setRootObjects(final Vector<ContactGroup> contacts) {
            // A null or empty list falls back to every contact object in the model.
            _contactObjects = contacts;
            if (_contactObjects == null || _contactObjects.isEmpty()) {
                _contactObjects = getAllContactObjects();
            }            
            initializeTable();
        }
        
        // Copy the contact object hierarchy to the tree model
        private void initializeTable() {
            // Both maps are built from _contactObjects and _visibleBodies; flat row content is
            // built now only when the flat format is live, while the tree model is built later by
            // initTree.
            _treeContactTable.createMap();
            _flatContactTable.createMap();
            if (_tableFormat == TableFormat.FLAT_TABLE) {
                _flatContactTable.createContent();
            }
        }

        // Copy the contact object hierarchy to the tree model
        private void initializeFilteredTree() {
            // Takes the current filter controls first, so the rebuilt maps use them.
            updateFilterOptions();
            _treeContactTable.createMap();
            _flatContactTable.createMap();
        }
        
        private void updateFilterOptions() {
            // Copies the four combo selections and four field texts into the filter fields that
            // the row builders read.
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

        private void addObservers() {
            // Guarded by _hasObservers so repeated calls register once. Needs _contactContainer,
            // which is why initialize calls this after initContactContainer.
            if (!_hasObservers) {
                _model.getModelChangeObservable().addObserver(_modelChangeObserver);
                _model.getModelHideShowChangeObservable().addObserver(_modelHideShowChangeObserver);
                _contactContainer.getPanelCloseObservable().addObserver(_panelCloseObserver);
                _treeTableEventListener = new TableEventListener();
                // The AWT listener is application-wide and stays registered until removeObservers
                // removes it.
                Toolkit.getDefaultToolkit().addAWTEventListener(_treeTableEventListener, AWTEvent.MOUSE_EVENT_MASK);
                _hasObservers = true;
            }
        }

        private void removeObservers() {
            // Detaches exactly what addObservers attached, and only if it did.
            if (_hasObservers) {
                _model.getModelChangeObservable().deleteObserver(_modelChangeObserver);
                _model.getModelHideShowChangeObservable().deleteObserver(_modelHideShowChangeObserver);
                _contactContainer.getPanelCloseObservable().deleteObserver(_panelCloseObserver);
                Toolkit.getDefaultToolkit().removeAWTEventListener(_treeTableEventListener);
                _hasObservers = false;
            }
        }

        /**
         * Recomputes what the scene needs from the live table: getAllTableObjects rebuilds the
         * visible, checked and selected vectors, selected rows become entities and _selectedPairs,
         * and checked rows are merged in. With update true and auxiliary scenes on, the auxiliary
         * views are redrawn. The result has no duplicates and no fixed order, since it comes from
         * a HashSet.
         */
        private Vector<TopologicalEntity> getTableSelections(final boolean update) {

            // Get all of the bodies and faces selected through the check boxes.
            getAllTableObjects();
            Vector<Body> checkedBodies = new Vector<>();
            Vector<Face> checkedFaces = new Vector<>();
            // checkedBodies and checkedFaces hold the entities of every checked row, apart from
            // the _checkedTable vectors filled by getAllTableObjects.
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
            
            // pairIndex counts the distinct consecutive body pairs sent to the auxiliary views; a
            // row with the same two bodies as the previous row shares its face vectors.
            int pairIndex = -1;
            
            if (_tableFormat == TableFormat.FLAT_TABLE) {

                JTable flatTable = _flatContactTable.getTable();
                int[] selectedRows = flatTable.getSelectedRows();
                boolean singleRow = selectedRows.length == 1 ? true : false;
                
                for (int i = 0; i < selectedRows.length; i++) {
                    // Column 8 holds the model index of the sorted view row; every other read uses
                    // that index.
                    int index = (Integer) flatTable.getModel().getValueAt(flatTable.convertRowIndexToModel(selectedRows[i]), 8);
                    ContactModel.ContactType contactType = (ContactModel.ContactType) flatTable.getModel().getValueAt(index, 9);
                    ContactGroup contactGroup = (ContactGroup) flatTable.getModel().getValueAt(index, 1);
                    Body body1 = (Body) flatTable.getModel().getValueAt(index, 10);
                    Body body2 = (Body) flatTable.getModel().getValueAt(index, 11);
                    face1 = (Face) flatTable.getModel().getValueAt(index, 12);
                    face2 = (Face) flatTable.getModel().getValueAt(index, 13);

                    // Get the body corresponding to the face. The body must still exist on the server.
                    if (body1 != null && body1.isConnected() && body2!= null && body2.isConnected()) {
                        // Example: rows (A,B face), (A,B face), (A,C face) make two auxiliary
                        // entries, the first holding both A-B face pairs. Rows whose bodies are
                        // absent or disconnected are skipped entirely.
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
                    // Row 0 of the tree is the root and is skipped.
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
                           // Same pair grouping as the flat branch, with tree rows used as model
                           // rows directly.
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
            
            // With auxiliary scenes off, more than one row and no face rename under way, any
            // message is cleared.
            if (_showAuxiliaryLayout) {
                if (update) {
                    updateAuxiliaryViews(auxContactTypeList, auxSourcePairs, auxTargetPairs);
                }
            } else if (getRowCount() > 1 && !_isRenamingFace) {
               setInstructionMessage("", false);
            }

            // Add the checked table faces to the selections list
            selections.addAll(_checkedTableFaces);

            // In contact-face mode bodies are left out, so faces alone drive the display.
            if (!_showContactFaces) {
                // Add the checked bodies to the selections list
                selections.addAll(_checkedTableBodies);
                selections.addAll(checkedBodies);
            }

            // Add the checked faces to the selections list
            selections.addAll(checkedFaces);

            Vector<TopologicalEntity> selectedItems = new Vector<TopologicalEntity>();
            selectedItems.addAll(selections);

            return selectedItems;
        }

        /**
         * Clears both auxiliary views, then groups pairs per body: a pair with no faces on either
         * side adds its bodies as whole objects, while pairs with faces have their faces merged
         * per body. Scene-1 bodies use the primary color and scene-2 bodies the pair color, either
         * highlighted or selected depending on _showAuxiliaryHighlight.
         */
        private void updateAuxiliaryViews(Vector<ContactModel.ContactType> auxContactTypeList, Vector<Pair<Body, Vector<TopologicalEntity>>> auxSourcePairs,
                                          Vector<Pair<Body, Vector<TopologicalEntity>>> auxTargetPairs) {

            Pair<Body, Vector<TopologicalEntity>> sourcePair = null;
            Pair<Body, Vector<TopologicalEntity>> targetPair = null;
            Body sourceBody = null;
            Body targetBody = null;

            _contactCommands.resetView(1);
            _contactCommands.resetView(2);

            Vector<TopologicalEntity> sourceObjects = new Vector<TopologicalEntity>();
            Vector<TopologicalEntity> targetObjects = new Vector<TopologicalEntity>();

            Vector<TopologicalEntity> sourceFaces = null;
            Vector<TopologicalEntity> targetFaces = null;
            HashMap<Body, Vector<TopologicalEntity>> sourceMap = new HashMap<Body, Vector<TopologicalEntity>>();
            HashMap<Body, Vector<TopologicalEntity>> targetMap = new HashMap<Body, Vector<TopologicalEntity>>();

            for(int i=0; i<auxContactTypeList.size(); ++i) {
                sourcePair = auxSourcePairs.get(i);
                targetPair = auxTargetPairs.get(i);
                sourceBody = sourcePair.getLeft();
                targetBody = targetPair.getLeft();
                sourceFaces = sourcePair.getRight();
                targetFaces = targetPair.getRight();

                // Example: a selection of several body-pair rows leaves the face lists empty, so
                // both bodies enter the maps with empty face lists and are added whole to the fit
                // lists.
                if (null == sourceFaces || sourceFaces.isEmpty() || null == targetFaces || targetFaces.isEmpty()) {
                    if (!sourceMap.containsKey(sourceBody)) {
                        sourceMap.put(sourceBody, new Vector<>());
                    }
                    if (!targetMap.containsKey(targetBody)) {
                        targetMap.put(targetBody, new Vector<>());
                    }
                    sourceObjects.add(sourceBody);
                    targetObjects.add(targetBody);
                }
                else {
                    if (!sourceMap.containsKey(sourceBody)) {
                        Vector<TopologicalEntity> faces = new Vector<>();
                        faces.addAll(sourceFaces);
                        sourceMap.put(sourceBody, faces);
                    }
                    else {
                        // An existing entry gathers the faces of later pairs on the same body.
                        sourceMap.get(sourceBody).addAll(sourceFaces);
                    }

                    if (!targetMap.containsKey(targetBody)) {
                        Vector<TopologicalEntity> faces = new Vector<>();
                        faces.addAll(targetFaces);
                        targetMap.put(targetBody, faces);
                    }
                    else {
                        targetMap.get(targetBody).addAll(targetFaces);
                    }
                }

                // Empty face lists add nothing here; their bodies were added above instead.
                sourceObjects.addAll(sourceFaces);
                targetObjects.addAll(targetFaces);
            }

            // The color panels report an index; minus 2 gives the getColorFromTable index. Colors
            // are scaled as in setPrimaryColor but keep only RGB, so cyan becomes about 0.0, 0.8,
            // 0.8.
            Color primaryColorInScene = _primaryColorPanel.getColorFromTable(_primaryColorPanel.getColor() - 2);
            Color primaryPairColorInScene = _primaryPairColorPanel.getColorFromTable(_primaryPairColorPanel.getColor() - 2);
            double mainFact = 0.0031372549019607846;

            DoubleVector primaryColorVectOfAuxScene = new DoubleVector();
            primaryColorVectOfAuxScene.add(primaryColorInScene.getRed()*mainFact);
            primaryColorVectOfAuxScene.add(primaryColorInScene.getGreen()*mainFact);
            primaryColorVectOfAuxScene.add(primaryColorInScene.getBlue()*mainFact);

            DoubleVector primaryPairColorVectOfAuxScene = new DoubleVector();
            primaryPairColorVectOfAuxScene.add(primaryPairColorInScene.getRed()*mainFact);
            primaryPairColorVectOfAuxScene.add(primaryPairColorInScene.getGreen()*mainFact);
            primaryPairColorVectOfAuxScene.add(primaryPairColorInScene.getBlue()*mainFact);

            for(Map.Entry<Body, Vector<TopologicalEntity>> entry : sourceMap.entrySet()) {
                if (_showAuxiliaryHighlight) {
                    _contactCommands.highLightFaces(entry.getKey(), entry.getValue(), primaryColorVectOfAuxScene, 1);
                }
                else {
                    _contactCommands.selectContactFaces(entry.getKey(), entry.getValue(), primaryColorVectOfAuxScene, 1);
                }
            }

            for(Map.Entry<Body, Vector<TopologicalEntity>> entry : targetMap.entrySet()) {
                if (_showAuxiliaryHighlight) {
                    _contactCommands.highLightFaces(entry.getKey(), entry.getValue(), primaryPairColorVectOfAuxScene, 2);
                }
                else {
                    _contactCommands.selectContactFaces(entry.getKey(), entry.getValue(), primaryPairColorVectOfAuxScene, 2);
                }
            }

            // An empty source list means no selected pair had usable bodies, so the user is asked
            // to select one.
            if (getRowCount() > 1) {
                if(sourceObjects.isEmpty()) {
                    setInstructionMessage(AUXILIARY_SCENE_SELECTION_MSG, true);
                }
                else {
                    setInstructionMessage("", false);
                }
            }

            // Fits each auxiliary view to its own objects.
            resetView(sourceObjects, targetObjects);
        }

        private void addContactPair(boolean singleRow, ContactModel.ContactType contactType, ContactGroup contactGroup,
                                    Set<TopologicalEntity> selections, Body sourceBody, Body targetBody,
                                    Vector<TopologicalEntity> sourceFaces, Vector<TopologicalEntity> targetFaces,
                                    Body body1, Body body2, Face face1, Face face2) {

            // Body pairs add the two bodies, or in contact-face mode all the group's faces
            // instead; either way the pair name is recorded for reselection after a rebuild.
            if (contactType == ContactModel.ContactType.BodyPair) {
                _selectedPairs.add(getSelectedPairName(body1, body2));
                if (_showContactFaces) {
                    Vector<Face> faces = contactGroup.getFaces();
                    selections.addAll(faces);
                }
                else {
                    selections.add(body1);
                    selections.add(body2);
                }

                // Only a single selected row fills the auxiliary face lists with the whole group,
                // so a selection of several body pairs stays at body level.
                if (singleRow) {
                    Vector<Face> faces = contactGroup.getSourceFaces();
                    for (Face face : faces) {
                        sourceFaces.add(face);
                    }
                    faces = contactGroup.getTargetFaces();
                    for (Face face : faces) {
                        targetFaces.add(face);
                    }
                }
            }
            else if (contactType == ContactModel.ContactType.FacePair) {
                // Face pairs add both faces and, outside contact-face mode, their bodies too.
                _selectedPairs.add(getSelectedPairName(face1, face2));
                selections.add(face1);
                selections.add(face2);

                if (!_showContactFaces) {
                    selections.add(body1);
                    selections.add(body2);
                }

                if (_showAuxiliaryLayout) {
                    // The caller has just set sourceBody and targetBody from this row's bodies, so
                    // the faces go into the current pair's lists.
                    if (body1 == sourceBody && body2 == targetBody) {
                        sourceFaces.add(face1);
                        targetFaces.add(face2);
                    }
                }
            }
        }

        private void resetView(Vector<TopologicalEntity> objects1, Vector<TopologicalEntity> objects2) {
            // Fits the auxiliary source scene to the first list and the target scene to the
            // second.
            _layoutViewHandler.resetView(objects1, ContactLayoutViewHandler.SceneName.SOURCE_SCENE);
            _layoutViewHandler.resetView(objects2, ContactLayoutViewHandler.SceneName.TARGET_SCENE);
        }

        public void pushResultToSelection() {
            // Copies checked rows into the interactor's selection: unlocks the UI if it is locked,
            // clears the selection, sets the checked bodies and faces, then locks again. For other
            // state types nothing is selected, but the lock is still restored.
            CadModelInteractor interactor = CadModelInteractor.get(_scene);
            if (null != interactor) {
                boolean userInterfaceLocked = interactor.isUserInterfaceLocked();
                if (userInterfaceLocked) {
                    interactor.setUserInterfaceLocked(false);
                }

                CadModelState state = interactor.getCurrentState();
                if(state instanceof SelectTopologicalEntityState) {
                    SelectTopologicalEntityState stes = (SelectTopologicalEntityState)state;
                    stes.clearSelection();

                    Vector<Body> selectedTableBodies = new Vector<Body>();
                    Vector<Face> selectedTableFaces = new Vector<Face>();

                    getCheckedTableObjects(selectedTableBodies, selectedTableFaces);

                    if(!selectedTableBodies.isEmpty()){
                        stes.setSelectedBodies(selectedTableBodies);
                    }
                    if(!selectedTableFaces.isEmpty()){
                        stes.setSelectedFaces(selectedTableFaces);
                    }
                }
                // The lock is set again only if it was set on entry.
                if (userInterfaceLocked) {
                    interactor.setUserInterfaceLocked(true);
                }
            }
        }

        private void clearSelections() {
            _tableSelections.clear();
            updateScene();
        }

        /**
         * Reselects rows whose pair names are in _selectedPairs, muted so reselection does not
         * start a RowListener scene update.
         */
        private void updateSelections() {
            boolean wasUpdateEnabled = _isUpdateEnabled;
            _isUpdateEnabled = false;

            if(_tableFormat == TableFormat.FLAT_TABLE) {
                _flatContactTable.updateTableSelections();
            } else {
                _treeContactTable.updateTableSelections();
            }

            _isUpdateEnabled = wasUpdateEnabled;
        }

        // isolate selected bodies or faces and render in scene
        private void updateScene() {
            // Runs only with a connected model. Sorts _tableSelections into bodies and faces,
            // applies visibility with listeners muted, then computes the bounds of the selected
            // entities in a background task and fits the camera on the event thread.
            if (null != _model && _model.isConnected()) {
                setWaitCursor(true);

                Set<Body> showBodies = new HashSet<>();
                Set<Face> showFaces = new HashSet<>();
                List<TopologicalEntity> selectedEntities = new Vector<>();

                for (TopologicalEntity object : _tableSelections) {
                    // Bodies count only if connected and among the bodies visible at opening; in
                    // contact-face mode they are skipped so faces alone decide the view.
                    if (object instanceof Body && object.isConnected()) {
                        if (isVisible(object)) {
                            if (!_showContactFaces) {
                                selectedEntities.add(object);
                                showBodies.add((Body) object);
                            }
                        }
                    }
                    else if (object instanceof Face) {
                        selectedEntities.add(object);
                        showFaces.add((Face) object);
                    }
                }

                boolean wasUpdateEnabled = _isUpdateEnabled;
                _isUpdateEnabled = false;
                // Contact-face mode adds all visible table faces to the fit and to the highlighted
                // faces, then hides every reference body.
                if (_showContactFaces) {
                    selectedEntities.addAll(_visibleTableFaces);
                    _selectedTableFaces.addAll(_visibleTableFaces);
                    isolateFaces();
                }
                else {
                    // No selected bodies: when isolating all table bodies are shown; otherwise
                    // isolateBodies receives an empty list and falls back to showAllBodies.
                    if (showBodies.isEmpty()) {
                        Vector<Body> allBodies = new Vector<>();
                        if (_isolateResults) {
                            allBodies = getAllTableBodies();
                        }
                        isolateBodies(allBodies);
                    }
                    else {
                        Vector<Body> someBodies = new Vector<>(showBodies);
                        isolateBodies(someBodies);
                    }
                }

                _isUpdateEnabled = wasUpdateEnabled;

                // Bounds are null when nothing is selected, which makes resetView reset the camera
                // if the reset toggle is on.
                Supplier<DoubleVector> backgroundTask = () -> {
                    if (!selectedEntities.isEmpty()) {
                        return _model.getSelectedBounds(selectedEntities);
                    }
                    return null;
                };

                Consumer<DoubleVector> edtConsumer = (bounds) -> {
                    resetView(bounds);
                    // The wait cursor set at the start is cleared here, after the asynchronous
                    // fit.
                    setWaitCursor(false);
                };

                EdtUtils.supplyAsync(backgroundTask, edtConsumer);
            }
        }

        private void updatePairCounts() {

            // Counts face-pair rows, all other data rows and checked rows, then sets the labels,
            // the header box and the feature button from them.
            int bodyPairCount = 0;
            int facePairCount = 0;
            int checkCount = 0;
            int rowCount = getRowCount();

            if(_tableFormat == TableFormat.FLAT_TABLE) {
                JTable flatTable = _flatContactTable.getTable();
                TableModel model = flatTable.getModel();

                for (int i = 0; i < rowCount; ++i) {
                    ContactModel.ContactType contactType = (ContactModel.ContactType)model.getValueAt(i, 9);
                    final Boolean selected = (Boolean)model.getValueAt(i, 2);
                    if(selected) {
                        ++checkCount;
                    }
                    if(contactType == ContactModel.ContactType.FacePair) {
                        ++facePairCount;
                    }
                    else {
                        ++bodyPairCount;
                    }
                }
            }
            else {
                JTreeTable treeTable = _treeContactTable.getTable();
                TableModel model = treeTable.getModel();

                // Tree counting skips the root row; a rowCount of 5 means four data rows.
                for (int i = 1; i < rowCount; ++i) {
                    ContactModel.ContactType contactType = (ContactModel.ContactType)model.getValueAt(i, 9);
                    final Boolean selected = (Boolean)model.getValueAt(i, 2);
                    if(selected) {
                        ++checkCount;
                    }
                    if(contactType == ContactModel.ContactType.FacePair) {
                        ++facePairCount;
                    }
                    else {
                        ++bodyPairCount;
                    }
                }
            }

            // Example: three body rows give the body label followed by ' = 3 '.
            _bodyPairLabel.setText(String.format("%s = %d ", ContactTable.BODY_PAIR_COUNT, bodyPairCount));
            _facePairLabel.setText(String.format("%s = %d ", ContactTable.FACE_PAIR_COUNT, facePairCount));

            // None checked clears the header box, all data rows checked ticks it, and anything
            // between makes it indeterminate; 2 of 4 tree data rows checked is indeterminate.
            if (checkCount == 0) {
                _setClearCheckBox.setSelected(false);
            }
            else if(checkCount >= (_tableFormat == TableFormat.FLAT_TABLE ? rowCount : rowCount-1)) {
                _setClearCheckBox.setSelected(true);
            }
            else if (!_setClearCheckBox.isIndeterminate()) {
                _setClearCheckBox.setIndeterminate();
            }

            if(_tableFormat == TableFormat.FLAT_TABLE) {
                _flatContactTable.getTable().getTableHeader().repaint();
            }
            else {
                _treeContactTable.getTable().getTableHeader().repaint();
            }

            // The feature menu needs at least one checked row to act on.
            _featureMenuButton.setEnabled(checkCount > 0 );
        }

        private Vector<Body> getAllTableBodies() {

            Vector<Body> items = null;

            if(_tableFormat == TableFormat.FLAT_TABLE) {
                items = _flatContactTable.getAllTableBodies();
            }
            else {
                items = _treeContactTable.getAllTableBodies();
            }

            return items;
        }

        private String getSelectedPairName(TopologicalEntity item1, TopologicalEntity item2) {
            // Builds a key from two ids joined by a hyphen: object ids for bodies, CAD ids for
            // faces, so bodies 12 and 40 give '12-40'. Both arguments must be the same kind, since
            // the second is cast to the first one's type.
            String name = "";
            if(item1 instanceof Body) {
                name = String.format("%d-%d", ((Body)item1).getObjectId(), ((Body)item2).getObjectId());
            }
            else {
                name = String.format("%d-%d", ((Face)item1).getCadId(), ((Face)item2).getCadId());
            }

            return name;
        }

        private void getCheckedTableObjects(Vector<Body> selectedTableBodies, Vector<Face> selectedTableFaces) {
            if (_tableFormat == TableFormat.FLAT_TABLE) {
                _flatContactTable.getCheckedObjects(selectedTableBodies, selectedTableFaces);
            }
            else {
                _treeContactTable.getCheckedObjects(selectedTableBodies, selectedTableFaces);
            }
        }

        private void setCheckedTableObjects() {
            // Writes the saved check states into the new rows with updates muted, then sets
            // _isUpdateEnabled to true afterwards.
            _isUpdateEnabled = false;
            if (_tableFormat == TableFormat.FLAT_TABLE) {
                _flatContactTable.setCheckedObjects();
            }
            else {
                // setCheckdObjects is the tree helper's name for the same step.
                _treeContactTable.setCheckdObjects();
            }
            _isUpdateEnabled = true;
        }

        private void getAllTableObjects() {

            // All six working vectors are replaced by new empty ones before the live table refills
            // them, so references held elsewhere keep their old contents.
            _visibleTableFaces = new Vector<Face>();
            _visibleTableBodies = new Vector<Body>();

            _checkedTableFaces = new Vector<Face>();
            _checkedTableBodies = new Vector<Body>();

            _selectedTableFaces = new Vector<Face>();
            _selectedTableBodies = new Vector<Body>();

            if(_tableFormat == TableFormat.FLAT_TABLE) {
                _flatContactTable.getAllContactTableObjects();
            }
            else{
                _treeContactTable.getAllContactTableObjects();
            }
        }

        private void updateCheckedFaces(Face face1, Face face2, Vector<Face> visibleFaces, Set<Body> selectedBodies, boolean checked) {

            // Skips pairs with a disconnected face. Faces join visibleFaces when no row is
            // selected, or when both owning bodies are among the selected bodies. The check state
            // is saved under face1's CAD id, and checked faces not already selected go to
            // _checkedTableFaces.
            if (!face1.isConnected() || !face2.isConnected()) {
                return;
            }

            Body body1 = face1.getBody();
            Body body2 = face2.getBody();
            if (selectedBodies.isEmpty() || (selectedBodies.contains(body1) && selectedBodies.contains(body2))) {
                visibleFaces.add(face1);
                visibleFaces.add(face2);
            }
            _faceCheckedMap.put(face1.getCadId(), checked);

            if (checked) {
                if (!_selectedTableFaces.contains(face1)) {
                    _checkedTableFaces.add(face1);
                }
                if (!_selectedTableFaces.contains(face2)) {
                    _checkedTableFaces.add(face2);
                }
            }
        }


        private void updateCheckedBodies(Body body1, Body body2, Vector<Body> visibleBodies, Set<Body> selectedBodies, boolean checked) {

            // Same rules as updateCheckedFaces, for body-pair rows, with the check state saved
            // under body1's object id.
            if (!body1.isConnected() || !body2.isConnected()) {
                return;
            }

            if (selectedBodies.isEmpty() || (selectedBodies.contains(body1) && selectedBodies.contains(body2))) {
                visibleBodies.add(body1);
                visibleBodies.add(body2);
            }
            _bodyCheckedMap.put(body1.getObjectId(), checked);

            if (checked) {
                if (!_selectedTableBodies.contains(body1)) {
                    _checkedTableBodies.add(body1);
                }
                if (!_selectedTableBodies.contains(body2)) {
                    _checkedTableBodies.add(body2);
                }
            }
        }

        private void findVisibleTableBodies() {

            // A HashSet removes duplicates, so the order of _visibleTableBodies does not follow
            // the row order.
            Set<Body> visibleTableBodies = new HashSet<Body>();
            Vector<Body> tableBodies = getAllTableBodies();
            visibleTableBodies.addAll(tableBodies);
            _visibleTableBodies = new Vector<Body>(visibleTableBodies);
        }

        private boolean wasHidden(ContactGroup contactGroup) {
            // True when the group has no contact bodies or any of them was not visible at opening;
            // a null group returns false.
            boolean wasHidden = false;
            if (contactGroup instanceof ContactGroup) {
                Vector<Body> bodies = contactGroup.getFaceContactBodies();
                if (bodies.isEmpty()) {
                    return true;
                }
                for (Body body : bodies) {
                    if (!_visibleBodies.contains(body)) {
                        return true;
                    }
                }
            }
            return wasHidden;
        }

        private void resetView() {
            // Collects every body and face in the current selections for a camera fit;
            // getTableSelections(true) here also redraws the auxiliary views when they are on.
            if (null != _model && _model.isConnected()) {
                Vector<TopologicalEntity> selections = getTableSelections(true);
                List<TopologicalEntity> selectedEntities = new Vector<>();

                for (Object object : selections) {
                    if (object instanceof Body) {
                        selectedEntities.add((Body) object);
                    }
                    else if (object instanceof Face) {
                        selectedEntities.add((Face) object);
                    }
                }

                Supplier<DoubleVector> backgroundTask = () -> {
                    if (!selectedEntities.isEmpty()) {
                        return _model.getSelectedBounds(selectedEntities);
                    }
                    return null;
                };

                Consumer<DoubleVector> edtConsumer = (bounds) -> resetView(bounds);

                EdtUtils.supplyAsync(backgroundTask, edtConsumer);
            }
        }


        private boolean hasFilteredContact(ContactGroup contactGroup) {

            // The four options and texts go in the fixed order body, area, area difference,
            // tolerance; ContactModel.hasFaceMatch makes the decision.
            Object[] filterOptions = { _filterBodyOption, _filterAreaOption, _filterAreaDifferenceOption, _filterToleranceOption };
            String[] filterSelections = { _filterBodyText, _filterAreaText, _filterAreaDifferenceText, _filterToleranceText };

            return ContactModel.hasFaceMatch(contactGroup, filterOptions, filterSelections);
        }


        private int compareDoubles(String o1, String o2) {
            // Sort comparator for columns 5 to 7: empty text counts as 0.0, so '' against '1.5'
            // compares 0.0 with 1.5 and returns a negative value. Text that is not a number makes
            // parseDouble throw.
            if(o1.length() == 0) {
                o1 = "0.0";
            }
            if(o2.length() == 0) {
                o2 = "0.0";
            }
            Double d1 = Double.parseDouble(o1);
            Double d2 = Double.parseDouble(o2);
            return d1.compareTo(d2);
        }

    private String[] getColumnNames()
    {
      // The order defines the model indexes used throughout: 0 Icon, 1 Name, 2 Select, 3 Side1, 4
      // Side2, 5 Area1, 6 Area2 (shown as area difference), 7 Tolerance, then the hidden data
      // columns 8 Index, 9 Type, 10 Body1, 11 Body2, 12 Face1, 13 Face2.
      String[] names = { ContactModel.TableColumnNames.Icon.getPresentationName(),
                         ContactModel.TableColumnNames.Name.getPresentationName(),
                         ContactModel.TableColumnNames.Select.getPresentationName(),
                         ContactModel.TableColumnNames.Side1.getPresentationName(),
                         ContactModel.TableColumnNames.Side2.getPresentationName(),
                         ContactModel.TableColumnNames.Area1.getPresentationName(),
                         ContactModel.TableColumnNames.Area2.getPresentationName(),
                         ContactModel.TableColumnNames.Tolerance.getPresentationName(),

                         // These columns are hidden
                         ContactModel.TableColumnNames.Index.getPresentationName(),
                         ContactModel.TableColumnNames.Type.getPresentationName(),
                         ContactModel.TableColumnNames.Body1.getPresentationName(),
                         ContactModel.TableColumnNames.Body2.getPresentationName(),
                         ContactModel.TableColumnNames.Face1.getPresentationName(),
                         ContactModel.TableColumnNames.Face2.getPresentationName()};

      return names;
    }

    ////////////////////////////////////////////////////////////////////////////
    // updateContactTable - update a table after filtering change
    ////////////////////////////////////////////////////////////////////////////
    private void updateContactTable(boolean reloadContacts)
    {
      // The reload is deferred to the event dispatch thread.
      EdtUtils.invokeLater( () -> reloadContacts(false, reloadContacts, true) );
    }

    ////////////////////////////////////////////////////////////////////////////
    // restoreContactList - reload the list of all contact objects
    ////////////////////////////////////////////////////////////////////////////
    private void restoreContactList()
    {
      // Replaces the list given at construction with the model's full current list.
      _contactObjects = getAllContactObjects();
    }

    ////////////////////////////////////////////////////////////////////////////
    // findContactGroup
    ////////////////////////////////////////////////////////////////////////////
    private ContactGroup findContactGroup(String name, Collection<Object> contactGroups)
    {
      // Linear search by persistent key; returns null when no key matches, and each element must
      // be a ContactGroup for the cast.
      for (Object contactGroup : contactGroups) {
        String key = ContactModel.getPersistentKey(contactGroup);
        if (key.equals(name))
          return (ContactGroup) contactGroup;
      }
      return null;
    }

    ////////////////////////////////////////////////////////////////////////////
    // reloadContacts
    // This method is used to reload a tree table after changing the filter.
    // Before rebuilding the table, a map is used to store the expand/collapse
    // state, so that the filter will not change the overall state of the tree.
    // initializeContacts is true if the contact list is to be reloaded.
    ////////////////////////////////////////////////////////////////////////////
    private void reloadContacts(boolean initializeTable, boolean initializeContacts, boolean update)
    {
      // Sets the wait cursor, then waits for the server to go idle before model data is read; the
      // event thread blocks during the wait.
      setWaitCursor(true);

      waitForIdleServer();

      // Only the resume path refetches the contact list.
      if (initializeContacts)
        restoreContactList();

      // Without a full table initialization, newly connected or newly shown bodies are added to
      // the name lists, which lose no names here.
      if (!initializeTable) {
        updateReferenceBodyNames();
        updateVisibleBodyNames();
      }

      // Get bodies and faces that are currently selected, or checked
      getReferenceBodies();
      // Both body lists are rebuilt from the names, so bodies now matching a stored name are
      // picked up.
      getVisibleBodies();

      // Save the current table selections so we can reselect them after the
      // table is rebuilt.
      getTableSelections(false);

      // Save the expansion state in a map
      _treeExpansionMap = _treeContactTable.getExpansionState();

      // Build the tree structure for the contact table, from the displayed
      // bodies, based on the contacts in the displayed contact list
      initializeFilteredTree();

      // Rebuild the table
      rebuildTable(initializeTable);

      // Apply the saved expanded/collapsed state, unless this is a flat table
      if (_tableFormat == TableFormat.TREE_TABLE) {
        // Expands everything first, then writes the saved states into the map nodes, where groups
        // with no saved state close, applies them row by row, and finally sets the expand button
        // from the result.
        _treeContactTable.expandTable(false);
        _treeContactTable.setExpansionState();
        _treeContactTable.restoreExpansionState();
        _treeContactTable.setExpandTableButtonState();
      }

      // The previously-selected contact objects were saved by 'getTableSelections';
      // reselect them:
      updateSelections();

      // Checks come back from the id-keyed maps after the selections are restored.
      setCheckedTableObjects();

      // With update false, as from the format button, selections and the scene are left to the
      // caller.
      if (update)
        _tableSelections = getTableSelections(true);

      // A full initialization also reapplies body visibility for the new rows.
      if (initializeTable)
        restoreVisibleBodies();

      if (update)
        updateScene();

      // Re-enable the table controls once the contacts have been reloaded.
      if (initializeContacts) {
        // Resume path: the table was frozen by ModelChangeObserver, so the controls, the resume
        // button and the message are reset here.
        setTableControlsEnabled(true);
        _resumeMenuButton.setVisible(false);
        setInstructionMessage("", false);
      }
      setWaitCursor(false);
    }

    /**
     * Tree format: _treeMap holds a root node plus one node per contact group that passed the
     * visibility and filter tests, and initTree builds a ContactModel and JTreeTable over it.
     * _treeTableColumns keeps all 14 columns so hidden ones can be added back.
     */
    private class TreeTable {

      private JTreeTable _treeTable;

      private ContactModel _treeTableModel = null;
      private Map<String, TreeNode<ContactEntity>> _treeMap = null;
      TableColumn[] _treeTableColumns = null;

      public TreeTable()
      {
        _treeTableColumns = new TableColumn[14];
      }

      public JTreeTable getTable()
      {
        return _treeTable;
      }

      public ContactModel getModel()
      {
        return _treeTableModel;
      }

      private void createMap()
      {
        // Replaces the map; a group enters only if both its source and target bodies are in
        // _visibleBodies.
        _treeMap = new HashMap<>();

        // The top-level node does not display anything and does not have a
        // tree expand/contract icon
        TreeNode<ContactEntity> parentNode = new TreeNode<>(null);
        _treeMap.put("Root", parentNode);

        for (ContactGroup contactGroup : _contactObjects) {
          if (_visibleBodies.contains(contactGroup.getSourceBody()) &&
              _visibleBodies.contains(contactGroup.getTargetBody()))
          addContactToMap(parentNode, contactGroup);
        }
      }

      private Map<String, Boolean> getExpansionState()
      {
        // Maps each body-pair row's group key to whether its row is expanded; face rows are
        // skipped.
        Map<String, Boolean> expansionState = new HashMap<>();
        JTreeTable.TreeTableCellRenderer tree = _treeTable.getTree();

        int rowCount = _treeTable.getRowCount();
        for (int i = 1; i < rowCount; ++i) {
          ContactModel.ContactType contactType = (ContactModel.ContactType) _treeTable.getModel().getValueAt(i,
          9);
          if (contactType == ContactModel.ContactType.BodyPair) {
            ContactGroup contactGroup = (ContactGroup) _treeTable.getModel().getValueAt(i,
            1);

            expansionState.put(ContactModel.getMapKey(contactGroup), tree.isExpanded(i));
          }
        }
        return expansionState;
      }

      private void setExpansionState()
      {
        // Copies the saved states onto the map nodes; groups with no saved state are closed. The
        // saved map is cleared afterwards, so a second call closes every group.
        Set set = _treeMap.entrySet();
        Iterator iter = set.iterator();
        while(iter.hasNext()){
          Map.Entry mapItem = (Map.Entry)iter.next();
          TreeNode<ContactEntity> node = (TreeNode<ContactEntity>) mapItem.getValue();
          ContactEntity obj = node.getData();
          if (obj != null && obj.getContactGroup() != null) {
            Boolean state = _treeExpansionMap.get(ContactModel.getMapKey(obj.getContactGroup()));

            // Nodes without a saved state stay closed.
            if (state == null)
              node.setIsOpen(false);
            else
              node.setIsOpen(state);
          }
        }
        _treeExpansionMap.clear();
      }

      //////////////////////////////////////////////////////////////////////////
      // updateTableSelections
      //////////////////////////////////////////////////////////////////////////
      private void updateTableSelections()
      {
        // Adds each row whose pair name is in _selectedPairs to the selection, then scrolls the
        // last one into view.
        int lastRow = -1;

        int rowCount = _treeTable.getRowCount();
        for (int row = 1; row < rowCount; ++row) {
          ContactModel.ContactType contactType = (ContactModel.ContactType) _treeTable.getModel().getValueAt(row,
          9);
          if (contactType == ContactModel.ContactType.BodyPair) {
            Body body1 = (Body) _treeTable.getModel().getValueAt(row, 10);
            Body body2 = (Body) _treeTable.getModel().getValueAt(row, 11);
            if (_selectedPairs.contains(getSelectedPairName(body1, body2))) {
              _treeTable.getSelectionModel().addSelectionInterval(row, row);
              lastRow = row;
            }
          }
          else {
            Face face1 = (Face) _treeTable.getModel().getValueAt(row, 12);
            Face face2 = (Face) _treeTable.getModel().getValueAt(row, 13);
            if (_selectedPairs.contains(getSelectedPairName(face1, face2))) {
              _treeTable.getSelectionModel().addSelectionInterval(row, row);
              lastRow = row;
            }
          }
        }
        _treeTable.revalidate();

        if (lastRow >= 0)
          _treeTable.scrollRectToVisible(_treeTable.getCellRect(lastRow, 0, true));
      }

      private void addContactToMap(TreeNode<ContactEntity> parentNode, ContactGroup contactGroup)
      {
        // With any filter active the group must pass hasFilteredContact; group nodes carry a
        // tolerance of 0.0 and are keyed by ContactModel.getMapKey.
        boolean hasContact = true;
        if (isFilterActive()) {
          hasContact = hasFilteredContact(contactGroup);
        }
        if (hasContact) {
          Double tolerance = 0.0;
          ContactEntity contactEntity =
            new ContactEntity(contactGroup,
                              contactGroup.getPresentationName(),
                              contactGroup.getSourceBody(),
                              contactGroup.getTargetBody(),
                              tolerance);

          TreeNode<ContactEntity> child = new TreeNode<>(contactEntity);
          parentNode.addChild(child);

          _treeMap.put(ContactModel.getMapKey(contactGroup), child);
        }
      }

      //////////////////////////////////////////////////////////////////////////
      // hideColumn - hide a column of the table
      //////////////////////////////////////////////////////////////////////////
      private void hideColumn(int tableColumn)
      {
        // convertColumnIndexToView returns -1 for a column not in the view, so hiding twice does
        // nothing; only display columns 0 to 7 have flags.
        int column = _treeTable.convertColumnIndexToView(tableColumn);
        if (column >= 0) {
          _treeTable.removeColumn(_treeTableColumns[tableColumn]);
          if (tableColumn < 8)
            _visibleColumns[tableColumn] = false;
        }
      }

      //////////////////////////////////////////////////////////////////////////
      // showColumn - shows a column of the table
      //////////////////////////////////////////////////////////////////////////
      private void showColumn(int tableColumn)
      {
        // addColumn appends at the end, so to keep model order every visible column after this one
        // is removed and re-added behind it. Example: visible 1, 2, 3, 4, 7 and showing 5 removes
        // 7, then adds 5 and 7, giving 1, 2, 3, 4, 5, 7. Columns 8 to 13 are never touched.
        if (!_visibleColumns[tableColumn]) {
          for (int i = tableColumn; i < 8; ++i) {
            if (_visibleColumns[i])
                _treeTable.removeColumn(_treeTableColumns[i]);
          }

          _visibleColumns[tableColumn] = true;
          for (int i = tableColumn; i < 8; ++i) {
            if (_visibleColumns[i])
              _treeTable.addColumn(_treeTableColumns[i]);
          }
        }
      }

      //////////////////////////////////////////////////////////////////////////
      // setExpandTableButtonState - sets the state of the toolbar button based
      // on the expanded state of the table
      //////////////////////////////////////////////////////////////////////////
      private void setExpandTableButtonState()
      {
        // Selected when every body-pair row is expanded, unselected when none is, unchanged when
        // mixed; with 3 of 3 expanded it shows the collapse icon. With no body rows both counts
        // are 0, so the button becomes selected.
        JTreeTable.TreeTableCellRenderer tree = _treeTable.getTree();

        int rowCount = _treeTable.getRowCount();
        int expandCount = 0;
        int bodyCount = 0;
        for (int i = 1; i < rowCount; ++i) {
          ContactModel.ContactType contactType = (ContactModel.ContactType) _treeTable.getModel().getValueAt(i,
          9);
          if (contactType == ContactModel.ContactType.BodyPair) {
            ++bodyCount;
            if (tree.isExpanded(i))
              ++expandCount;
          }
        }
        if (expandCount == bodyCount)
          setExpandTableButtonState(true);
        else if (expandCount == 0)
          setExpandTableButtonState(false);
      }

      private void collapseTable(boolean update)
      {
        // With update true the button state follows first, then the tree is collapsed.
        if (update)
          setExpandTableButtonState(false);

        collapseTree(update);
      }

      private void expandTable(boolean update)
      {
        // With update true the button state follows first, then the tree is expanded.
        if (update)
          setExpandTableButtonState(true);

        expandTree(update);
      }

      //////////////////////////////////////////////////////////////////////////
      // setExpandTableButtonState - set the state, icon and tooltip of the
      // +/- button
      //////////////////////////////////////////////////////////////////////////
      private void setExpandTableButtonState(boolean state)
      {
        // Called with true when every group is open and with false when none is.
        _treeTableExpandButton.setSelected(state);

        // The icon shows the action the button will perform next
        if (state) {
          _treeTableExpandButton.setIcon(_treeCollapseIcon);
          _treeTableExpandButton.setToolTipText(COLLAPSE_TREE_TIP);
        }
        else {
          _treeTableExpandButton.setIcon(_treeExpandIcon);
          _treeTableExpandButton.setToolTipText(EXPAND_TREE_TIP);
        }
      }

      //////////////////////////////////////////////////////////////////////////
      // expandTree - expands all rows of the tree table
      //////////////////////////////////////////////////////////////////////////
      private void expandTree(boolean update)
      {
        // Save the state of the _isUpdateEnabled flag to restore it later
        boolean wasUpdateEnabled = _isUpdateEnabled;
        // getRowCount is read on each pass, so rows revealed by an expansion are expanded later in
        // the same loop.
        _isUpdateEnabled = false;
        for (int i = 0; i < _treeTable.getRowCount(); ++i) {
          _treeTable.getTree().expandRow(i);
        }
        _isUpdateEnabled = wasUpdateEnabled;

        // With update true the working vectors and the scene are recomputed for the newly visible
        // rows.
        if (update) {
          // Update the table selections so that all faces of the checked bodies
          // are placed into _visibleTableFaces.
          findVisibleTableBodies();
          getAllTableObjects();

          // Update the scene to show the faces of the checked bodies
          // (or revert to body-level contact).
          showContactObjects();

          // After expanding the tree, retain the current table selections
          _tableSelections = getTableSelections(true);
          updateScene();
        }
      }

      //////////////////////////////////////////////////////////////////////////
      // collapseTree
      //////////////////////////////////////////////////////////////////////////
      private void collapseTree(boolean update)
      {
        // Save the state of the _isUpdateEnabled flag to restore it later
        boolean wasUpdateEnabled = _isUpdateEnabled;
        // Muted like expandTree; the loop stops before row 0 so the root stays open and the group
        // rows stay listed.
        _isUpdateEnabled = false;

        // Collapse nodes from the bottom of the table upward.
        for (int row = _treeTable.getRowCount()-1; row > 0; --row)
          _treeTable.getTree().collapseRow(row);
        _isUpdateEnabled = wasUpdateEnabled;

        // Update the table selections and revert the scene to body-level contact.
        if(update) {
          showContactObjects();
          _tableSelections = getTableSelections(true);
          updateScene();
        }
      }

      //////////////////////////////////////////////////////////////////////////
      // clearExpansionState
      //////////////////////////////////////////////////////////////////////////
      private void clearExpansionState()
      {
        // Closes every node in the map without touching the tree's rows.
        Set set = _treeMap.entrySet();
        Iterator iter = set.iterator();
        while(iter.hasNext()){
          Map.Entry mapItem = (Map.Entry)iter.next();
          TreeNode<ContactGroup> node = (TreeNode<ContactGroup>) mapItem.getValue();
          node.setIsOpen(false);
        }
      }

      //////////////////////////////////////////////////////////////////////////
      // restoreExpansionState
      //////////////////////////////////////////////////////////////////////////
      private void restoreExpansionState()
      {
        // For each group row, expands it if its node is open and collapses it otherwise; rows
        // whose group has no node in the map are collapsed.
        for(int i = 1; i < _treeTable.getRowCount(); ++i) {
          Object item = _treeTable.getModel().getValueAt(i, 1);
          if (item instanceof ContactGroup) {
            TreeNode<ContactEntity> node = _treeMap.get(ContactModel.getMapKey(item));
            if (node != null && node.isOpen())
              _treeTable.getTree().expandRow(i);
            else
              _treeTable.getTree().collapseRow(i);
          }
        }
      }

      /**
       * Bodies of body-pair rows whose group was visible at opening; a body in several pairs
       * appears several times.
       */
      private Vector<Body> getAllTableBodies()
      {
        Vector<Body> items = new Vector<>();
        int rowCount = _treeTable.getRowCount();
        for (int i = 1; i < rowCount; ++i) {
          ContactModel.ContactType contactType = (ContactModel.ContactType) _treeTable.getModel().getValueAt(i,
          9);
          if (contactType == ContactModel.ContactType.BodyPair) {
            Object obj = _treeTable.getModel().getValueAt(i, 1);
            ContactGroup contactGroup = (ContactGroup) obj;
            if (!wasHidden(contactGroup)) {
              items.add((Body) _treeTable.getModel().getValueAt(i, 10));
              items.add((Body) _treeTable.getModel().getValueAt(i, 11));
            }
          }
        }

        return items;
      }

      private void getAllContactTableObjects()
      {
        // The first pass fills the selected vectors from the selected rows; the second walks every
        // data row of groups visible at opening, recording checks and visible candidates.
        Set<Body> selectedBodies = new HashSet<>();

        // Collect the bodies and faces of the selected rows into
        // _selectedTableFaces and _selectedTableBodies.
        int[] selectedRows = _treeTable.getSelectedRows();
        for (int i = 0; i < selectedRows.length; ++i) {
          int row = selectedRows[i];
          if (row > 0) {
            ContactModel.ContactType contactType = (ContactModel.ContactType) _treeTable.getModel().getValueAt(row,
            9);
            if (contactType == ContactModel.ContactType.FacePair) {
              Face face1 = (Face) _treeTable.getModel().getValueAt(row, 12);
              Face face2 = (Face) _treeTable.getModel().getValueAt(row, 13);
              if (face1.isConnected() && face2.isConnected()) {
                selectedBodies.add(face1.getBody());
                _selectedTableFaces.add(face1);
                selectedBodies.add(face2.getBody());
                _selectedTableFaces.add(face2);
              }
            }
            else {
              Body body1 = (Body) _treeTable.getModel().getValueAt(row, 10);
              Body body2 = (Body) _treeTable.getModel().getValueAt(row, 11);
              if (body1.isConnected() && body2.isConnected()) {
                selectedBodies.add(body1);
                _selectedTableBodies.add(body1);
                selectedBodies.add(body2);
                _selectedTableBodies.add(body2);
              }
            }
          }
        }

        Vector<Face> visibleFaces = new Vector<>();
        Vector<Body> visibleBodies = new Vector<>();
        int checkCount = 0;
        int rowCount = _treeTable.getRowCount();
        for (int i = 1; i < rowCount; ++i) {
          ContactModel.ContactType contactType = (ContactModel.ContactType) _treeTable.getModel().getValueAt(i,
            9);

          // The current table may have been filtered after last being built.
          Object obj = _treeTable.getModel().getValueAt(i, 1);
          ContactGroup contactGroup = (ContactGroup) obj;
          if (!wasHidden(contactGroup)) {
            boolean checked = (Boolean) _treeTable.getModel().getValueAt(i, 2);
            if (checked)
              ++checkCount;

            if (contactType == ContactModel.ContactType.FacePair) {
              Face face1 = (Face) _treeTable.getModel().getValueAt(i, 12);
              Face face2 = (Face) _treeTable.getModel().getValueAt(i, 13);
              updateCheckedFaces(face1, face2, visibleFaces, selectedBodies, checked);
            }
            else {
              Body body1 = (Body) _treeTable.getModel().getValueAt(i, 10);
              Body body2 = (Body) _treeTable.getModel().getValueAt(i, 11);
              updateCheckedBodies(body1, body2, visibleBodies, selectedBodies, checked);
            }
          }
        }

        // If face rows are selected, only those faces count as visible; otherwise, when body rows
        // are selected or nothing is checked, the candidates gathered above are used, and when
        // rows are checked but none selected nothing is added. Example: no selection and no checks
        // make every row's faces and bodies visible.
        if (!_selectedTableFaces.isEmpty()) {
            _visibleTableFaces.addAll(_selectedTableFaces);
          }
        else if (!selectedBodies.isEmpty() || checkCount == 0) {
            _visibleTableBodies.addAll(visibleBodies);
            _visibleTableFaces.addAll(visibleFaces);
        }
      }

      private void initTree() {
        // Builds a new ContactModel from _treeMap and the current filter controls, then a new
        // JTreeTable, keeping the old column widths when a table already existed.
        Object[] filterOptions   = new Object[]{_filterBodyBox.getSelectedItem(), _filterAreaBox.getSelectedItem(),
                                                _filterAreaDifferenceBox.getSelectedItem(), _filterToleranceBox.getSelectedItem()};
        String[] filterSelections = new String[]{_filterBodyField.getText(), _filterAreaField.getText(),
                                                 _filterAreaDifferenceField.getText(), _filterToleranceField.getText()};

        _treeTableModel = new ContactModel(_treeMap, _interactor, filterOptions, filterSelections);
        // The model's selection-changed observable reports check toggles to
        // TreeModelSelectObserver.
        _treeTableModel.getSelectionChangedObservable().addObserver(new TreeModelSelectObserver());


        // Default widths for display columns 0 to 7.
        int[] columnWidth = new int[]{40, 80, 40, 80, 80, 80, 80, 80};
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
            // Column 1 is passed for both the icon and entity arguments because the tree draws the
            // icon inside the name column.
            return getTableTooltip(this, e, 1, 1);
          }
        };

        TableColumnModel columnModel = _treeTable.getColumnModel();
        // All 14 columns are cached before any are hidden, since a removed column can be shown
        // again only from this cache.
        for(int i = 0; i < 14; i++){
          _treeTableColumns[i] = columnModel.getColumn(i);
        }
          for (int i = 0; i < 8; i++)
            {
              _treeTableColumns[i].setPreferredWidth(columnWidth[i]);
              _treeTableColumns[i].setResizable(true);

            }

        // RowListener turns row selection into scene updates.
        _treeTable.getSelectionModel().addListSelectionListener(new RowListener());
        _treeTable.setShowGrid(true);
        // Table and tree get the same 24-pixel row height so tree nodes line up with their table
        // rows.
        _treeTable.setRowHeight(24);
        _treeTable.getTree().setRowHeight(24);

        Dimension dim = new Dimension(10, 2);
        _treeTable.setIntercellSpacing(new Dimension(dim));

        // Header setup also hides the columns flagged invisible and resizes the filter panel.
        initHeaderMenu();

        JPopupMenu popupMenu = new JPopupMenu();

        TableColumn col = columnModel.getColumn(2);
        // The check column's header shows the shared tristate box.
        col.setHeaderRenderer(_tableHeaderRenderer);

        DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer)_treeTable.getTree().getCellRenderer();

        renderer.setLeafIcon(null);


        // The old scroll pane is dropped here; the caller adds the new one to _tablePanel.
        _tablePanel.removeAll();
          _scrollPane = new JScrollPane(_treeTable);

        _treeTable.getTree().setCellRenderer(new ContactTreeCellRenderer());

        // The icon column 0 is hidden and the data columns 8 to 13 stay in the model only.
        hideTableColumn(true, 0, true);
        hideColumn(9);
        hideColumn(8);
        hideColumn(10);
        hideColumn(11);
        hideColumn(12);
        hideColumn(13);

        ContactCellEditor cellEditor = new ContactCellEditor();
        // The check column is pinned to columnWidth[2], 40 by default or the previous width.
        _treeTableColumns[2].setCellRenderer(cellEditor);
        _treeTableColumns[2].setResizable(false);
        _treeTableColumns[2].setMinWidth(columnWidth[2]);
        _treeTableColumns[2].setMaxWidth(columnWidth[2]);

        _treeTable.addMouseListener(new MouseAdapter() {

          @Override
          public void mouseReleased(MouseEvent e) {
            if (_isTableEnabled) {
                JTable source = ((JTable) e.getSource());
                int column = source.columnAtPoint(e.getPoint());
                // A right release selects the row under the cursor if it is not selected and opens
                // the copy menu for the model column under it.
                if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK) {
                  int row = source.rowAtPoint(e.getPoint());
                  if (source.isRowSelected(row) == false) {
                    source.changeSelection(row, column, false, false);
                  }
                  if (e.getComponent() instanceof JTable) {
                    // The view column is converted to the model column, as in the flat table, so
                    // hidden columns do not shift it.
                    if (createTableMenuOptions(popupMenu, source.convertColumnIndexToModel(column)))
                      popupMenu.show(e.getComponent(), e.getX(), e.getY());
                  }
                }
                else {
                  // A left release on view column 0 or 2 queues a repaint of the tree table.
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
              _treeTable.setColumnSelectionAllowed(false);
              _treeTable.setRowSelectionAllowed(true);

              int modifiers = e.getModifiers();
              // A plain right press replaces the selection with the clicked row, while Shift or
              // Ctrl adds to it. The clear is muted, so only the added row reaches RowListener.
              if ((modifiers & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK) {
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
                // A double click refreshes the tree UI once and consumes the event.
                if (e.getClickCount() > 1 && !e.isConsumed()) {
                  e.consume();

                  updateTreeUI();

                }
              }
              super.mousePressed(e);
            }
          }

        });

        // Only the root row left means the filter matched nothing.
        if (_treeTable.getRowCount() <= 1)
          setInstructionMessage(NO_FILTER_RESULT_MSG, true);

      }

      private void initHeaderMenu() {
        JTableHeader header = _treeTable.getTableHeader();
        header.setBackground(Color.LIGHT_GRAY);
        header.setToolTipText(HEADER_TOOLTIP);
        // Reordering stays off because showColumn relies on the view columns staying in model
        // order.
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
              // A header click switches to column selection of the clicked column; the next press
              // in the table switches back to rows.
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


      private void getCheckedObjects(Vector<Body> selectedTableBodies, Vector<Face> selectedTableFaces) {
        // Appends the entities of checked data rows: face pairs add both faces and both bodies,
        // body pairs add both bodies, and duplicates are kept.
        int rowCount = _treeTable.getRowCount();
        // Skip the first row.
        for (int i=1; i<rowCount; ++i) {
          Boolean test = (Boolean)_treeTable.getModel().getValueAt(i,2);
          if ((boolean)test) {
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

      private void setCheckdObjects() {
        // Writes the saved checks back by key, false when a key is unknown; rows whose entity is
        // disconnected keep the model's current value.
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
       // Switches editing of the Side-1 and Side-2 columns in the model.
       _treeTableModel.setCellEditable(3, set);
       _treeTableModel.setCellEditable(4, set);
      }

      /**
       * Renderer for the check column: the root row shows an empty cell, other rows use the
       * default Boolean renderer, with a light gray background for body-pair rows.
       */
      private class ContactCellEditor extends DefaultTableCellRenderer {

        @Override
        public void setValue(Object value) {

          // Only ContactGroup values set the label text; other values leave the text as it was.
          if (value instanceof ContactGroup) {
            super.setValue(value);
          }
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
          int colIndex = _treeTable.convertColumnIndexToModel(col);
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

      /**
       * Default tree rendering, with the icon taken from the node, which must be a
       * ContactEntityNode.
       */
      private class ContactTreeCellRenderer extends DefaultTreeCellRenderer {
        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
          super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

          setIcon(((ContactEntityNode) value).getIcon());

          return this;
        }

      }
    }

        /**
         * Shared by both tables. Ignores events while the selection is adjusting, while updates
         * are muted or while the table is frozen; otherwise stores the selected rows, recomputes
         * selections and updates the scene with updates muted, then queues a repaint of the tree
         * table.
         */
        private class RowListener implements ListSelectionListener {

            @Override
            public void valueChanged(ListSelectionEvent event) {
                // ignore intermediate selection events
                if (event.getValueIsAdjusting()) {
                    return;
                }
                if (_isUpdateEnabled && _isTableEnabled) {
                    // store selected rows in persistent data member
                    _selectedRows = getSelectedRows(_tableFormat == TableFormat.TREE_TABLE);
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
     * Flat format: createContent turns _contactObjects into ContactFlatRow rows, one group row
     * plus one row per face pair, and createTable builds a sortable JTable over them. Column 8 of
     * each row holds its model index, which code reads after converting view rows through the
     * sorter.
     */
    private class FlatTable {

      private JTable _flatTable;

      // flatTable data
      private Vector<ContactFlatRow> _rawFlatTableData = null;

      private Map<String, ContactEntity> _flatMap = null;
      /**
       * Feeds getIndex and is reset by createMap.
       */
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
        // A rebuild with initialize false keeps the column widths and sort keys of the old table;
        // otherwise the defaults apply and the table starts unsorted.
        String[] columnNames = getColumnNames();
        ContactFlatTableModel tableModel = new ContactFlatTableModel(columnNames,_rawFlatTableData);
        // ModelSelectObserver handles check toggles; ModelRowSelectObserver caches the selected
        // rows.
        tableModel.getSelectionChangedObservable().addObserver(new ModelSelectObserver());
        tableModel.getRowSelectionChangedObservable().addObserver(new ModelRowSelectObserver());

        boolean resizeColumns = _flatTable != null;

        List<? extends RowSorter.SortKey> sortKeys = null;
        int[] columnWidth = new int[]{40, 80, 40, 80, 80, 80, 80, 80};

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
        // Check cells edit through the table's default Boolean editor.
        col.setCellEditor(_flatTable.getDefaultEditor(Boolean.class));

        _flatTable.getSelectionModel().addListSelectionListener(new RowListener());

        _flatTable.getTableHeader().setReorderingAllowed(false);
        // The sorter is created automatically; the comparators for columns 5 to 7 compare parsed
        // doubles, so '10.0' sorts after '9.5' instead of before it as plain text would.
        _flatTable.setAutoCreateRowSorter(true);
        TableRowSorter<DefaultTableModel> rowSorter
          = (TableRowSorter<DefaultTableModel>) _flatTable.getRowSorter();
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

        // Icon and check columns are fixed at 40 pixels.
        columnModel.getColumn(0).setMinWidth(40);
        columnModel.getColumn(0).setMaxWidth(40);
        columnModel.getColumn(2).setMinWidth(40);
        columnModel.getColumn(2).setMaxWidth(40);

        if (resizeColumns)
        {
          // Restores the previous sort order; sortKeys is null after an initializing rebuild.
          _flatTable.getRowSorter().setSortKeys(sortKeys);
        }


        ContactTableCellRenderer cellRenderer = new ContactTableCellRenderer();
        _flatTable.getColumnModel().getColumn(1).setCellRenderer(cellRenderer);
        _flatTable.getColumnModel().getColumn(2).setCellRenderer(cellRenderer);

        // Columns 8 to 13 leave the view but stay in the model for lookups.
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

                  // The menu needs a selected row and opens for the model column under the cursor;
                  // errors in the handler are swallowed.
                  int rowIndex = _flatTable.getSelectedRow();
                  if (rowIndex < 0)
                    return;
                  if (e.getComponent() instanceof JTable) {
                    int column = ((JTable) e.getSource()).convertColumnIndexToModel(((JTable) e.getSource()).columnAtPoint(e.getPoint()));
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
                  // As in the tree table, a plain right press replaces the selection with the
                  // clicked row while Shift or Ctrl adds to it.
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
          // Same scheme as the tree table's hideColumn, on the flat table's cached columns.
          int column = _flatTable.convertColumnIndexToView(tableColumn);
          if (column >= 0) {
            _flatTable.removeColumn(_flatTableColumns[tableColumn]);
            if (tableColumn < 8)
              _visibleColumns[tableColumn] = false;
          }
      }

      private void showColumn(int tableColumn) {
        // Same order-keeping scheme as the tree table's showColumn.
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



      private class ModelRowSelectObserver extends NeoObserver {
        @Override
        public void update(NeoSubject s, Object o) {
          // Keeps _selectedRows current whenever the model reports a row-selection change.
          _selectedRows = _flatTable.getSelectedRows();
        }
      }

            private void initHeaderMenu() {
                // Same header behaviour as the tree table: gray header, no reordering, click to
                // select a column, right release for the hide/show menu.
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
                        if (header.getCursor().getType() == Cursor.E_RESIZE_CURSOR) {
                            super.mouseClicked(e);
                        } else {
                            _flatTable.setColumnSelectionAllowed(true);
                            _flatTable.setRowSelectionAllowed(false);
                            _flatTable.clearSelection();
                            if (col >= 0) {
                                _flatTable.setColumnSelectionInterval(col, col);
                            }
                        }
                    }

                    public void mouseReleased(MouseEvent e) {
                        if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK && (e.getComponent() instanceof JTableHeader)) {
                            headerPopupMenu.show(e.getComponent(), e.getX(), e.getY());
                        }
                        super.mouseReleased(e);
                    }
                });
            }

            private String getIndex() {
                // Returns the counter as five zero-padded digits, so 7 gives '00007', then
                // advances it; the padding keeps the TreeMap's string order equal to insertion
                // order up to 99999 entries.
                String index = String.format("%05d", _flatTableIndex);
                _flatTableIndex++;
                return index;
            }

            private void createMap() {
                // Replaces the map and restarts the key counter; only groups with both bodies
                // visible at opening are added.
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
                // A group row is added only when all three numeric filters are Any and the body
                // names match; each face pair is tested with its own area, area difference and
                // tolerance. Row indexes count kept rows only.
                final Vector<ContactFlatRow> rowData = new Vector<>();
                int rowIndex = 0;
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
                            // The group row has no areas of its own, so it is tested with zeros
                            // and a tolerance of 0.0, and is left out whenever a numeric filter is
                            // active.
                            if (_filterAreaOption == TableUtilities.TableNumericFilterType.Any && _filterAreaDifferenceOption == TableUtilities.TableNumericFilterType.Any && _filterToleranceOption == TableUtilities.TableNumericFilterType.Any) {
                                match = ContactModel.isMatch(filterOptions, selections, bodyValues, areaValues, tolerance);
                            }
                            if (match) {
                                newRowData.setIcon(ContactModel.getTableIcon(_interactor, contactGroup));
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
                            // The face, area and tolerance lists are read at the same index, so
                            // they must be parallel and of equal length.
                            for (int index = 0; index < sourceFaces.size(); index++) {
                                Face face1 = sourceFaces.get(index);
                                Face face2 = targetFaces.get(index);
                                Double area1 = sourceFaceAreas.get(index);
                                Double area2 = targetFaceAreas.get(index);
                                // The area difference is absolute: areas 2.5 and 2.0 give 0.5.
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
                // No kept rows shows the no-result message.
                if (rowIndex == 0) {
                    setInstructionMessage(NO_FILTER_RESULT_MSG, true);
                }
            }

            private Vector<Body> getAllTableBodies() {
                // Reads the raw rows rather than the view, so the sort order does not matter.
                Vector<Body> items = new Vector<>();
                for (ContactFlatRow row : _rawFlatTableData) {
                    ContactGroup contactGroup = row.getEntity();
                    ContactModel.ContactType contactType = row.getContactType();
                    if (contactType == ContactModel.ContactType.BodyPair && !wasHidden(contactGroup)) {
                        items.add(row.getBody1());
                        items.add(row.getBody2());
                    }
                }
                return items;
            }

            private void getAllContactTableObjects() {
                // Same two passes as the tree version, converting each view row through column 8
                // to its model index.
                final Set<Body> selectedBodies = new HashSet<>();
                final int[] selectedRows = _flatTable.getSelectedRows();
                for (int i = 0; i < selectedRows.length; i++) {
                    final int row = selectedRows[i];
                    final int index = (Integer) _flatTable.getModel().getValueAt(_flatTable.convertRowIndexToModel(row), 8);
                    ContactModel.ContactType contactType = (ContactModel.ContactType) _flatTable.getModel().getValueAt(index, 9);
                    if (contactType == ContactModel.ContactType.FacePair) {
                        Face face1 = (Face) _flatTable.getModel().getValueAt(index, 12);
                        Face face2 = (Face) _flatTable.getModel().getValueAt(index, 13);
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

                if (!_selectedTableFaces.isEmpty()) {
                    _visibleTableFaces.addAll(_selectedTableFaces);
                } else if (!selectedBodies.isEmpty() || checkCount == 0) {
                    _visibleTableBodies.addAll(visibleBodies);
                    _visibleTableFaces.addAll(visibleFaces);
                }
            }

            private void addContactGroupChildrenToMap(final ContactGroup contactGroup) {

                // One entity for the group under the next index key, then one entity per face pair
                // with both areas and its tolerance.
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
                // Walks the view rows, looks up each one's model index and selects the view row
                // when its pair name was saved; an error on a row is printed and that row skipped.
                int lastRow = -1;
                int rowCount = _flatTable.getRowCount();
                for (int i = 0; i < rowCount; i++) {
                    try {
                        int row = (Integer) _flatTable.getModel().getValueAt(_flatTable.convertRowIndexToModel(i), 8);
                        ContactModel.ContactType contactType = (ContactModel.ContactType) _flatTable.getModel().getValueAt(row, 9);
                        if (contactType == ContactModel.ContactType.BodyPair) {
                            Body body1 = (Body) _flatTable.getModel().getValueAt(row, 10);
                            Body body2 = (Body) _flatTable.getModel().getValueAt(row, 11);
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
                if (lastRow >= 0) {

                    _flatTable.scrollRectToVisible(_flatTable.getCellRect(lastRow, 0, true));
                }
            }

            private void getCheckedObjects(Vector<Body> selectedTableBodies, Vector<Face> selectedTableFaces) {
                // Unlike the tree version, this also adds each checked row's pair name to
                // _selectedPairs; rows are read in model order.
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
                // Restores checks in model order from the id-keyed maps, false when a key is
                // unknown.
                final int rowCount = _flatTable.getRowCount();
                for (int i = 0; i < rowCount; i++) {
                    ContactModel.ContactType contactType = (ContactModel.ContactType) _flatTable.getModel().getValueAt(i, 9);
                    if (contactType == ContactModel.ContactType.FacePair) {
                        Face face1 = (Face) _flatTable.getModel().getValueAt(i, 12);
                        Boolean checked = _faceCheckedMap.get(face1.getCadId());
                        if (checked == null) {
                            checked = false;
                        }
                        _flatTable.getModel().setValueAt(checked, i, 2);
                    } else {
                        Body body1 = (Body) _flatTable.getModel().getValueAt(i, 10);
                        Boolean checked = _bodyCheckedMap.get(body1.getObjectId());
                        if (checked == null) {
                            checked = false;
                        }
                        _flatTable.getModel().setValueAt(checked, i, 2);
                    }
                }
            }

            private void setCellEditable(boolean editable) {
                ((ContactFlatTableModel) _flatTable.getModel()).setCellEditable(3, editable);
                ((ContactFlatTableModel) _flatTable.getModel()).setCellEditable(4, editable);
            }

            /**
             * Set on columns 1 and 2 of the flat table.
             */
            private class ContactTableCellRenderer extends DefaultTableCellRenderer {

                @Override
                public void setValue(Object value) {
                    if (value instanceof ContactGroup) {
                        super.setValue(value);
                    }
                }

                @Override
                public Component getTableCellRendererComponent(JTable table,
                        Object value, boolean isSelected, boolean hasFocus, int row, int col) {
                    // The view row is mapped to its model index before the type is read, and the
                    // Boolean renderer for the check column is called with that model index.
                    final int index = (Integer) _flatTable.getModel().getValueAt(_flatTable.convertRowIndexToModel(row), 8);
                    ContactModel.ContactType contactType = (ContactModel.ContactType) _flatTable.getModel().getValueAt(index, 9);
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

            private class ModelSelectObserver extends NeoObserver {

                @Override
                public void update(NeoSubject neoSubject, Object object) {
                    // Receives the model row whose check was toggled. If that row is among the
                    // selected rows, every selected row gets the negation of the value the model
                    // held for it when notified, so one click checks or clears the whole
                    // selection; otherwise nothing more happens. _selectedRows must already be
                    // stored.
                    int checkRow = (int) object;
                    ContactFlatTableModel tableModel = (ContactFlatTableModel) _flatTable.getModel();
                    int iCheckRow = _flatTable.convertRowIndexToView(checkRow);
                    boolean checked = !(boolean) tableModel.getValueAt(checkRow, 2);
                    boolean foundCheckedRow = false;
                    for (int irow : _selectedRows) {
                        if (irow == iCheckRow) {
                            foundCheckedRow = true;
                            break;
                        }
                    }
                    if (foundCheckedRow) {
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
                    ContactModel.ContactType type = (ContactModel.ContactType) tableModel.getValueAt(row, 9);
                    if (type == contactType) {
                        // found same contact type, possible target row
                        if (contactType == ContactModel.ContactType.BodyPair) {
                            Body body1 = (Body) tableModel.getValueAt(row, 10);
                            Body body2 = (Body) tableModel.getValueAt(row, 11);
                            if (body1 == entity.getBody1() && body2 == entity.getBody2()) {
                                checkRow = row;
                                break;
                            }
                        } else if (contactType == ContactModel.ContactType.FacePair) {
                            Face face = (Face) tableModel.getValueAt(row, 12);
                            if (face == entity.getFace1()) {
                                checkRow = row;
                                break;
                            }
                        }
                    }
                }
                if (checkRow >= 0) {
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

        public class ContactFacePair {
            // pair of face vectors identifying contacts for display

            Vector<Face> _left = null;
            Vector<Face> _right = null;

            /**
             * Holds references to the two face vectors without copying them.
             */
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

            /**
             * Unselected shows the tree table, selected the flat table; the icon and tooltip
             * announce the other format.
             */
            private TableFormatButton() {
                super(_treeFlattenIcon, FLATTEN_TREE_TIP);
                setMargin(new Insets(2, 15, 2, 15));
                addKeyListener(_keyListener);
                setSelected(false);
            }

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
                    // _tableFormat still holds the old format here, so this runs when leaving the
                    // tree; the reload saves the tree's selections and expansion state and already
                    // switches to the flat format.
                    reloadContacts(true, false, false);
                    // reloadContacts clears the wait cursor when it ends, so it is set again for
                    // the rest of this action.
                    setWaitCursor(true);
                }
                // A second rebuild with initialize false carries widths and sort order over.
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
                // Turning isolation on refreshes the table body set first, since updateScene shows
                // exactly those bodies.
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
                // Turning contact-face mode on refreshes the table bodies; turning it off shows
                // the bodies again before the scene update.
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
                // Turning on creates the layout view for this scene and redraws it from the
                // current selection; turning off deletes it and restores the usual message.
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
                // Only changes how the auxiliary scenes paint faces; the recompute below redraws
                // them.
                _showAuxiliaryHighlight = _showAuxiliaryHighlightButton.isSelected();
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
                setEnabled(false); // initially disabled
                setIcon(_featureIcon);
                setToolTipText(SELECT_BUTTON_TIP);
                addActionListener(e -> {
                    // Ignored during programmatic updates; marks the feature active so
                    // ModelChangeObserver ignores model changes until a resume method clears the
                    // flag.
                    if (_isUpdateEnabled) {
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
                    // Shows the validation message, then queues a reload that refetches the
                    // contact list and re-enables the table.
                    setInstructionMessage(VALIDATE_CONTACT_MSG, true);
                    updateContactTable(true);
                });
            }
        }
    
    private class PrimaryColorChangeObserver extends NeoObserver
    {
      @Override
      public void update(NeoSubject subject_ , Object arg_)
      {
        // Get the new selected color
        Color pc = ContactPanel.this._primaryColorPanel
        .getColorFromTable(ContactPanel.this._primaryColorPanel.getColor() - 2);
        // Sends the newly chosen color as the primary display color; the recompute below redraws
        // the auxiliary views in it.
        setPrimaryColor(pc);
     
        // Force update of the results
        getTableSelections(true);
      }
    }

    private class PrimaryPairColorChangeObserver extends NeoObserver
    {
      @Override
      public void update(NeoSubject subject_ , Object arg_)
      {
        // Get the new selected color
        Color pc = ContactPanel.this._primaryPairColorPanel
        .getColorFromTable(ContactPanel.this._primaryPairColorPanel.getColor() - 2);
        // Same as the primary observer, for the pair side's color.
        setPrimaryPairColor(pc);
     
        // Force update of the results
        getTableSelections(true);
      }
    }

    private class PrimaryTransparencyChangeObserver extends NeoObserver
    {
      @Override
      public void update(NeoSubject subject_ , Object arg_)
      {
        // Reads the 'IsTransparent' flag sent by the panel's transparency button, stores it,
        // resends the primary color so its fourth entry changes, and passes the flag to the
        // auxiliary views; null or other properties are ignored.
        NeoProperty props = (NeoProperty)arg_;
        if ((null != props) && props.containsKey("IsTransparent"))
        {
          _primaryTransparency = props.getBoolean("IsTransparent");

          // Update results that use this color
          Color pc = ContactPanel.this._primaryColorPanel
          .getColorFromTable(ContactPanel.this._primaryColorPanel.getColor() - 2);
          setPrimaryColor(pc);
          setAuxiliaryViewPrimaryTransparency(_primaryTransparency);
        }
      }
    }
    
    private class PrimaryPairTransparencyChangeObserver extends NeoObserver
    {
      @Override
      public void update(NeoSubject subject_ , Object arg_)
      {
        // Same as the primary observer, for the pair side's transparency.
        NeoProperty props = (NeoProperty)arg_;
        if ((null != props) && props.containsKey("IsTransparent"))
        {
          _primaryPairTransparency = props.getBoolean("IsTransparent");

          // Update results that use this color
          Color pc = ContactPanel.this._primaryPairColorPanel
          .getColorFromTable(ContactPanel.this._primaryPairColorPanel.getColor() - 2);
          setPrimaryPairColor(pc);
          setAuxiliaryViewPrimaryPairTransparency(_primaryPairTransparency);
        }
      }
    }
    
  // <editor-fold defaultstate="collapsed" desc="COLOR MENU">
  private class ContactColorMenuPanel extends ColorMenuPanel
  {
    // ===== Constructor =====
    public ContactColorMenuPanel(double[][] colorTable, int col)
    {
        super(colorTable, col);
    }
    
    @Override
    public Dimension getPreferredSize()
    {
        // A fixed 40 by 26 preferred size keeps the color box small in the toolbar row.
        return new Dimension(40, 26);
    }

    @Override
    public void setBackground(Color bg)
    {
        super.setBackground(bg);
    }
    
  } // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="COLOR PANEL">
  private class ContactColorPanel extends JPanel
  {
    private ContactColorMenuPanel _colorBox = null;
    private JButton _placeHolder = null;
    private NeoSubject _transObservable = null; 
    TransparentButton _transButton = null;

    public ContactColorPanel(double[][] colorTable, int col)
    {
      // Lays out a hidden placeholder, the color box and a transparency button in a row; the
      // placeholder takes the color box's place while the panel is disabled.
      NeoGui.setHorizontalLayout(this, 1);
      _colorBox = new ContactColorMenuPanel(colorTable, col);
      _colorBox.setToolTipText(CONTACT_COLOR_TIP);
     
      // Both panels start with the same icon and tooltip; makeColorPanel replaces them per side.
      _transButton = new TransparentButton("star/coremodule/icons/opacity.png",
          PRIMARY_TRANSPARENT, null);
      _transButton.setSelected(false);

      _placeHolder = new JButton(" ");
      _placeHolder.setEnabled(false);
      _placeHolder.setVisible(false);
      _placeHolder.setMargin(new Insets(0, 15, 0, 16));
      add(_placeHolder);

      add(_colorBox);
      add(_transButton);
      // Created last, and TransparentButton checks it for null before use.
      _transObservable = new NeoSubject();
    }

    @Override
    public void setEnabled(boolean enable)
    {
      // Disabling hides the color box and shows the placeholder; enabling reverses this.
      _placeHolder.setVisible(!enable);
      _colorBox.setVisible(enable);
      _transButton.setEnabled(enable);
    }

    public NeoSubject getTransObservable()
    {
      return _transObservable;
    }

    public Color getColorFromTable(int i)
    {
      return _colorBox.getColorFromTable(i);
    }

    public int getColor()
    {
      return _colorBox.getColor();
    }

    private class TransparentButton extends BrowserToggleButton
    {
      public TransparentButton(String path, String tip, BrowserPanel panel)
      {
        // Publishes its selected state under 'IsTransparent' to the panel's observers when
        // executed.
        super(path, tip, panel);
      }

      @Override
      public void execute()
      {
        if ( null != _transObservable )
        {
          NeoProperty np = new NeoProperty();
          // Reads the state through _transButton, which is this same button.
          np.put("IsTransparent", _transButton.isSelected());
          _transObservable.notifyObservers(np);
        }
      }
    }

    public NeoSubject getThresholdColorChangedObservable()
    {
      return _colorBox.getThresholdColorChangedObservable();
    }

    public void setBackgroundColor(Color bg)
    {
      this._colorBox.setBackground(bg);
    }

    public void setColor(Color color)
    {
      this._colorBox.setColor(color);
    }

    public void setTransButtonSelected(boolean transparent)
    {
      _transButton.setSelected(transparent);
    }

    public void setTransButtonIcon(Icon icon)
    {
      _transButton.setIcon(icon);
    }

    public void setTransButtonToolTip(String tip)
    {
      _transButton.setToolTipText(tip);
    }
  } // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="FILTER PANEL">
    //Panel to hold filter controls
    private class FilterPanel extends JPanel
    {
      private FilterPanel()
      {
        // Initialize Body filtering combobox
        _filterBodyBox = new NeoComboBox(TableUtilities.TableStringFilterType.values());
        // One more row than there are options, so the list shows every option without scrolling.
        _filterBodyBox.setMaximumRowCount(TableUtilities.TableStringFilterType.values().length + 1);
        _filterBodyBox.addKeyListener(_keyListener);
        _filterBodyBox.addActionListener((ActionEvent e) ->
        {
          // Each combo stores its option at once and enables its text field only when the option
          // is not Any.
          _filterBodyOption = (TableUtilities.TableStringFilterType) _filterBodyBox.getSelectedItem();
          _filterBodyField.setEnabled(_filterBodyOption != TableUtilities.TableStringFilterType.Any);
        });
        // Initialize Area filtering combobox
        _filterAreaBox = new NeoComboBox(TableUtilities.TableNumericFilterType.values());
        _filterAreaBox.addKeyListener(_keyListener);
        _filterAreaBox.addActionListener((ActionEvent e) ->
        {
          _filterAreaOption = (TableUtilities.TableNumericFilterType) _filterAreaBox.getSelectedItem();
          _filterAreaField.setEnabled(_filterAreaOption != TableUtilities.TableNumericFilterType.Any);
        });
        // Initialize Area Difference filtering combobox
        _filterAreaDifferenceBox = new NeoComboBox(TableUtilities.TableNumericFilterType.values());
        _filterAreaDifferenceBox.addKeyListener(_keyListener);
        _filterAreaDifferenceBox.addActionListener((ActionEvent e) ->
        {
          _filterAreaDifferenceOption = (TableUtilities.TableNumericFilterType) _filterAreaDifferenceBox.getSelectedItem();
          _filterAreaDifferenceField.setEnabled(_filterAreaDifferenceOption != TableUtilities.TableNumericFilterType.Any);
        });
        // Initialize Tolerance filtering combobox
        _filterToleranceBox = new NeoComboBox(TableUtilities.TableNumericFilterType.values());
        _filterToleranceBox.addKeyListener(_keyListener);
        _filterToleranceBox.addActionListener((ActionEvent e) ->
        {
          _filterToleranceOption = (TableUtilities.TableNumericFilterType) _filterToleranceBox.getSelectedItem();
          _filterToleranceField.setEnabled(_filterToleranceOption != TableUtilities.TableNumericFilterType.Any);
        });
        // Initialize body content filter text field
        _filterBodyField = new JTextField();
        // Fields are 15 columns wide, start disabled until their combo leaves Any, and accept
        // Enter and the Paste menu.
        _filterBodyField.setColumns(15);
        _filterBodyField.setToolTipText(FILTER_BODY_TIP);
        _filterBodyField.setEnabled(false);
        _filterBodyField.addKeyListener(_keyListener);
        addFilterBodyPopupMenu();
        // Initialize Area filter text field
        _filterAreaField = new JTextField();
        _filterAreaField.setColumns(15);
        _filterAreaField.setToolTipText(FILTER_AREA_TIP);
        _filterAreaField.setEnabled(false);
        _filterAreaField.addKeyListener(_keyListener);
        addFilterAreaPopupMenu();
        // Initialize Area Difference filter text field
        _filterAreaDifferenceField = new JTextField();
        _filterAreaDifferenceField.setColumns(15);
        _filterAreaDifferenceField.setToolTipText(FILTER_AREA_DIFFERENCE_TIP);
        _filterAreaDifferenceField.setEnabled(false);
        _filterAreaDifferenceField.addKeyListener(_keyListener);
        addFilterAreaDifferencePopupMenu();
        // Initialize Tolerance filter text field
        _filterToleranceField = new JTextField();
        _filterToleranceField.setColumns(15);
        _filterToleranceField.setToolTipText(FILTER_TOLERANCE_TIP);
        _filterToleranceField.setEnabled(false);
        _filterToleranceField.addKeyListener(_keyListener);
        addFilterTolerancePopupMenu();
        // Set initial filters to display all contact results
        _filterBodyBox.setSelectedItem(TableUtilities.TableStringFilterType.Any);
        _filterAreaBox.setSelectedItem(TableUtilities.TableNumericFilterType.Any);
        _filterAreaDifferenceBox.setSelectedItem(TableUtilities.TableNumericFilterType.Any);
        _filterToleranceBox.setSelectedItem(TableUtilities.TableNumericFilterType.Any);
        // Initialize the Update Button
        _filterButton = new JButton();
        _filterButton.setIcon(_treeFilterIcon);
        _filterButton.setToolTipText(UPDATE_TREE_TIP);
        _filterButton.setMargin(new Insets(6, 2, 6, 2)); // make it nice and tall
        _filterButton.addKeyListener(_keyListener);
        _filterButton.addActionListener((ActionEvent e) ->
        {
          // Same reload as the Enter key: a full table rebuild and a scene update.
          reloadContacts(true, false, true);
        });
        // Initialize Labels
        JLabel bodyLabel = new JLabel(FILTER_BODY_LABEL, SwingConstants.RIGHT);
        _filterAreaLabel = new JLabel(FILTER_AREA_LABEL, SwingConstants.RIGHT);
        _filterAreaDifferenceLabel = new JLabel(FILTER_AREA_DIFFERENCE_LABEL, SwingConstants.RIGHT);
        _filterToleranceLabel = new JLabel(FILTER_TOLERANCE_LABEL, SwingConstants.RIGHT);
        // Initialize Label/Combobox/Textfield panel
        _filterControlPanel = new JPanel(new GridBagLayout());
        _filterControlPanel.addKeyListener(_keyListener);
        // One constraints object is reused, so settings such as ipadx 10 stay in force for every
        // component added after them. Labels and combos get weight 0.1 and text fields 0.9, so
        // extra width goes to the fields.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets = new Insets(1, 3, 1, 3);
        _filterControlPanel.add(bodyLabel, constraints);
        constraints.weightx = 0.1;
        constraints.gridx = 1;
        constraints.gridy = 0;
        _filterControlPanel.add(_filterBodyBox, constraints);
        constraints.weightx = 0.9;
        constraints.gridx = 2;
        constraints.gridy = 0;
        _filterControlPanel.add(_filterBodyField, constraints);
        constraints.weightx = 0.1;
        constraints.gridx = 0;
        constraints.gridy = 1;
        _filterControlPanel.add(_filterAreaLabel, constraints);
        constraints.weightx = 0.1;
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.ipadx = 10;
        _filterControlPanel.add(_filterAreaBox, constraints);
        constraints.weightx = 0.9;
        constraints.gridx = 2;
        constraints.gridy = 1;
        _filterControlPanel.add(_filterAreaField, constraints);
        constraints.weightx = 0.1;
        constraints.gridx = 0;
        constraints.gridy = 2;
        _filterControlPanel.add(_filterAreaDifferenceLabel, constraints);
        constraints.weightx = 0.1;
        constraints.gridx = 1;
        constraints.gridy = 2;
        constraints.ipadx = 10;
        _filterControlPanel.add(_filterAreaDifferenceBox, constraints);
        constraints.weightx = 0.9;
        constraints.gridx = 2;
        constraints.gridy = 2;
        _filterControlPanel.add(_filterAreaDifferenceField, constraints);
        constraints.weightx = 0.1;
        constraints.gridx = 0;
        constraints.gridy = 3;
        _filterControlPanel.add(_filterToleranceLabel, constraints);
        constraints.weightx = 0.1;
        constraints.gridx = 1;
        constraints.gridy = 3;
        constraints.ipadx = 10;
        _filterControlPanel.add(_filterToleranceBox, constraints);
        constraints.weightx = 0.9;
        constraints.gridx = 2;
        constraints.gridy = 3;
        _filterControlPanel.add(_filterToleranceField, constraints);
        // Sized for all four rows; showFilterControls resizes it once the column flags are
        // applied.
        setFilterPanelHeight(this, 4);
        this.add(_filterControlPanel, BorderLayout.CENTER);
        this.add(_filterButton, BorderLayout.EAST);
      }
    } // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="SWAP RESULT COLOR BUTTON">
  //Button to swap the face pair colors
  private class SwapResultColorButton extends BrowserResultTableButton
  {
    public SwapResultColorButton(BrowserPanel panel)
    {
      // Swaps the primary and pair colors and transparency; S is its hot key.
      super("star/cadmodeler/icons/SwapIcon.png" , SWAP_COLORS);
      super.setHotKey(KeyEvent.VK_S);
    }

    @Override
    public void updateAfterDisplayChange(int numFaces, int numEdges, int numVertices)
    {
    }

    @Override
    public void updateAfterSelectionChange(int numFaces, int numEdges, int numVertices)
    {
    }

    @Override
    public boolean isHotkey(KeyEvent e)
    {
      // A hot key of 0 switches the key check off.
      if (this.getHotKey() == 0)
      {
        return false;
      }
      return (e.getKeyCode() == KeyEvent.VK_S);
    }

    @Override
    public void execute()
    {
       // Save body pair colors
       Color primaryColor = _primaryColorPanel
              .getColorFromTable(_primaryColorPanel.getColor() - 2); 
       // Both colors are read before either panel changes, so the swap uses the old values.
       Color primaryPairColor = _primaryPairColorPanel
              .getColorFromTable(_primaryPairColorPanel.getColor() - 2); 

       // Swap transparencies and observer values
       boolean tmpTransparency = _primaryTransparency;
       // Flags and transparency buttons swap first, so the color setters below already use the
       // swapped fourth entries.
       _primaryTransparency = _primaryPairTransparency;
       _primaryPairTransparency = tmpTransparency;
       _primaryColorPanel.setTransButtonSelected(_primaryTransparency);
       _primaryPairColorPanel.setTransButtonSelected(_primaryPairTransparency);

        // Now swap colors driving the observers
       // Primary
       _primaryColorPanel.setBackgroundColor(primaryPairColor);
       _primaryColorPanel.setColor(primaryPairColor);
       // The display color is sent directly, since the panel setters above only change the panels.
       setPrimaryColor(primaryPairColor);

       // Primary Pair
       _primaryPairColorPanel.setBackgroundColor(primaryColor);
       _primaryPairColorPanel.setColor(primaryColor);
       setPrimaryPairColor(primaryColor);

       // Force color update
       getTableSelections(true);
    }
  } // </editor-fold>

   // <editor-fold defaultstate="collapsed" desc="ACTIVATE MENU OPERATION">
  /**
   * Holds data and executes an operation to activate the menu
   */
  @StarOperation(title = "Activate Menu")
  private class ActivateMenuOperation extends SimulationLockOperation
  {
    public ActivateMenuOperation(SimulationProcessObject sObject, ContactTable parentPanel)
    {
      // Runs under a lock on the given simulation process object.
      super(sObject);
    }
    
    protected void performAction()
    {
      // Activates the main scene, copies checked rows into the interactor selection and freezes
      // the table; it stays frozen until resumeContactBrowserAfterOk or
      // resumeContactBrowserAfterCancel runs.
      _scene.activate();
      pushResultToSelection();
      setTableControlsEnabled(false);
   }

    @Override
    protected void start()
    {
      // Turn locks on the display options
      _model.getDisplayOptions().lockUserInterface(true);

      // Set wait cursor
      setWaitCursor(true);

      // The display options lock and the wait cursor are set before the base start.
      super.start();
    }

    @Override
    protected void finish()
    {
      // After the base finish, the display options are unlocked, the menu is opened at the feature
      // button and the cursor restored.
      super.finish();
      
      // Turn locks off
      _model.getDisplayOptions().lockUserInterface(false);

      // Activate the menu
      activateMenu();

      // Restore cursor
      setWaitCursor(false);
    } // </editor-fold>
  } // ===== END ACTIVATE MENU OPERATION CLASS =====
	} // End of ContactPanel class
 

//
// =========================== END CONTACT TABLE ==============================
//
// </editor-fold>
} // End of ContactTable class
