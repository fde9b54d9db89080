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

/**
 * Opens a modeless contact table for one CadModel and its scene. Building an instance creates the
 * panel, registers with the scene's current interactor state and opens the panel at once.
 * closeTablePanel undoes the display side.
 */
public class ContactTable
{

	// Control panel fields
	@StarField("Contact Table") public static final String CONTACT_TABLE = Localizer.getField("CONTACT_TABLE") ;
 	/**
 	 * Each label here is resolved through Localizer once, when the class is loaded. Existing
 	 * strings never change afterwards.
 	 */
 	@StarField("Type") private static final String ICON_COLUMN_LABEL = Localizer.getField("ICON_COLUMN_LABEL") ;
 	@StarField("Entity") private static final String ENTITY_COLUMN_LABEL = Localizer.getField("ENTITY_COLUMN_LABEL") ;
 	@StarField("Index") private static final String INDEX_COLUMN_LABEL = Localizer.getField("INDEX_COLUMN_LABEL") ;
 	@StarField("Insert row above") public static final String INSERT_ROW_ABOVE_POPUP_LABEL = Localizer.getField("INSERT_ROW_ABOVE_POPUP_LABEL") ;
 	@StarField("Insert row below") public static final String INSERT_ROW_BELOW_POPUP_LABEL = Localizer.getField("INSERT_ROW_BELOW_POPUP_LABEL") ;
 	@StarField("Expand tree") public static final String EXPAND_TREE_TIP = Localizer.getField("EXPAND_TREE_TIP") ;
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
 	@StarField("Active body pairs ") public static final String BODY_PAIR_COUNT = Localizer.getField("BODY_PAIR_COUNT") ;
 	@StarField("Active face pairs ") public static final String FACE_PAIR_COUNT = Localizer.getField("FACE_PAIR_COUNT") ;

	// The right-click menu on table header shows which columns are visible in the treetable.
 	@StarField("Show table columns ") public static final String HEADER_MENU_LABEL = Localizer.getField("HEADER_MENU_LABEL") ;

	// Contact table messages
 	@StarField(" Tip") private static final String CONTACT_INSTRUCTION = Localizer.getField("CONTACT_INSTRUCTION") ;
 	@StarField(" Tip") private static final String CONTACT_ALERT = Localizer.getField("CONTACT_ALERT") ;
 	@StarField("Select table row(s) to highlight contacts in the scene.") private static final String CONTACT_SELECTION_MSG = Localizer.getField("CONTACT_SELECTION_MSG") ;
 	@StarField("No contacts found. Perform imprint or create face contacts to view contact data.") private static final String NO_CONTACTS_MSG = Localizer.getField("NO_CONTACTS_MSG") ;
 	@StarField("The filter produced no results. Revise filter values or reset options to 'Any'.") private static final String NO_FILTER_RESULT_MSG = Localizer.getField("NO_FILTER_RESULT_MSG") ;
 	@StarField("Select a contact pair in the table to display in the auxiliary scenes.") private static final String AUXILIARY_SCENE_SELECTION_MSG = Localizer.getField("AUXILIARY_SCENE_SELECTION_MSG") ;
 	@StarField("Click 'Resume Table' button to re-validate contacts.") private static final String RESUME_TABLE_MSG = Localizer.getField("RESUME_TABLE_MSG") ;
 	@StarField("The results of Hide/Show operations are not necessarily preserved.") private static final String HIDE_SHOW_MSG = Localizer.getField("HIDE_SHOW_MSG") ;
 	@StarField("Validating contacts after model change, please wait...") private static final String VALIDATE_CONTACT_MSG = Localizer.getField("VALIDATE_CONTACT_MSG") ;

	// Toolbar icons
	private static final Icon _treeCollapseIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/TreeCollapseIcon.png")) ;
	/**
	 * The icons are static, so each image is loaded once at class initialization and shared by
	 * every table instance.
	 */
	private static final Icon _treeExpandIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/TreeExpandIcon.png")) ;
	private static final Icon _treeFlattenIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/ListView.png")) ;
	private static final Icon _treeHierarchicIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/TreeView.png")) ;
	private static final Icon _treeIsolateIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/ToolbarIsolateIcon.png")) ;
	private static final Icon _treeResetIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/ToolbarResetViewIcon.png")) ;
	private static final Icon _showContactFacesIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/ContactFacePairsOnly.png")) ;
	private static final Icon _treeFilterIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/FilterIconUnused.png")) ;
	private static final Icon _showAuxiliarySceneIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/AuxiliaryScenes.png")) ;
	private static final Icon _showThroughIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/ShowingThrough.png")) ;

	private static final Icon _indeterminateIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/ToolbarIndeterminateIcon.png")) ;

	private static final Icon _featureIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/ToolbarMenuIcon.png")) ;
	private static final Icon _resumeIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/ResumeTable.png")) ;
	private static final Icon _primaryTranlucentIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/TopRightTransparent.png")) ;
	private static final Icon _primaryPairTranlucentIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/BottomRightTransparent.png")) ;
 
	// Main panel
	private StarBeanNode _selectorNodeBean = null ;
   private ContactPanel _contactPanel = null; 
	private SimulationProcessObject _spo = null ;
	private CadModel _model = null ;

	// Scene and selection states
	private Scene _scene = null ;
	private CadModelInteractor _interactor = null ;
   private CadModelState _state = null ;
	private ModelessContactContainer _contactContainer = null ;

	/**
	 * These are the two layouts the table format toggle switches between. A new panel starts as
	 * TREE_TABLE.
	 */
	private enum TableFormat { FLAT_TABLE, TREE_TABLE } ;

   /**
    * The model, its simulation and the interactor's current state are dereferenced without checks,
    * so none of them may be null. The contacts vector is passed unchanged to the ContactPanel.
    */
   public ContactTable(CadModel model, Vector<ContactGroup> contacts, Scene scene)
   {
		_scene = scene ;
		_model = model ;

		// The process object is cached here for the container and its title. setWaitCursor fetches
		// it from the model again instead of using this field.
		_spo = _model.getSimulation().getSimulationProcessObject() ;

		_interactor = CadModelInteractor.get(_scene) ;

      // Register this table with the current interactor state
      _state = _interactor.getCurrentState() ;
      // This runs before initialize, so the state already refers to this table while the panel and
      // container are built.
      _state.setContactTable(this) ;

      initialize(contacts) ;
      // This clears the wait cursor unconditionally once the table is open, whether or not one was
      // set.
      setWaitCursor(false) ;
   }

   private void setWaitCursor(boolean wait)
   { 
      // The cursor is applied to the parent of the progress panel, not to the contact panel
      // itself.
      NeoGui.setWaitCursor(_model.getSimulation().getSimulationProcessObject().getProgressPresenter().getProgressPanel().getParent(), wait) ;
   }

   /**
    * The order matters. The panel must exist before the container, because the container wraps the
    * panel's tree table. Observers are added after the container exists and before the table is
    * opened.
    */
   private void initialize(Vector<ContactGroup> contacts)
   {

      // Must call this first so the parent variable is set for all the UI.
      _contactPanel = new ContactPanel(this, contacts) ;
  
      initContactContainer(_contactPanel) ;
		_contactPanel.addObservers() ;
      showContactTable(true) ;
   }

   /**
    * If the panel has no tree table, or introspection fails, _contactContainer stays as it was,
    * which is null on the first call. openTablePanel then does nothing.
    */
   private void initContactContainer(ContactPanel contactPanel)
   {
      JTreeTable treeTable = contactPanel.getTreeTable() ;

      if (null != treeTable)
      {
         try
         {
            // The bean node is created only once and reused on later calls. It keeps wrapping the
            // first tree table even if the panel's table has since changed.
            if (_selectorNodeBean == null)
				{
               _selectorNodeBean = new StarBeanNode(treeTable) ;
				}
            _contactContainer = ModelessContactContainer.getInstance(_selectorNodeBean, treeTable, contactPanel) ;
         }

         catch(IntrospectionException e)
         {
            // The failure is only printed. No container is created, so the table never opens and
            // no exception reaches the caller.
            System.out.println(e.toString()) ;
         }
      }
   }

   /**
    * true opens the container. false also runs panel cleanup and clears the contact selection in
    * the model.
    */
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
		// A missing container makes this a no-op rather than an error.
		Optional.ofNullable(_contactContainer).ifPresent(container ->
		{
			// The process object is set before open so the container is bound to the simulation
			// when it is shown.
			container.setSimulationProcessObject(_spo) ;
			// With the English label, the title reads "Contact Table - " followed by the process
			// object's name.
			container.setPanelTitle(CONTACT_TABLE + " - " + _spo.getName()) ;

			container.open() ;
			container.requestActive() ;
		}) ;
	}

	// Close the modeless contact table panel
	public void closeTablePanel()
	{
		// Panel cleanup and selection clearing run even when the container was never created or is
		// already closed.
		Optional.ofNullable(_contactPanel).ifPresent(p -> p.cleanUp()) ;
		ContactDisplayHandler.clearContactSelection(_model) ;

		Optional.ofNullable(_contactContainer)
			.ifPresent(container ->
				{
					// close is called only on an opened container, so calling closeTablePanel
					// again skips the close step.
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

		// All contact objects as ContactGroup objects
       private Vector<ContactGroup> _contactObjects = null ;

		// The two alternative table representations
       private FlatTable _flatContactTable = null ;
       private TreeTable _treeContactTable = null ;

		// Booleans that record whether faces and bodies are checked or unchecked.
       private Map<Integer, Boolean> _faceCheckedMap = null ; // Maps face id values to a boolean indicating whether Face is checked.
 	 /**
 	  * Face ids use Integer keys and body ids use Long keys. A body lookup must pass a long:
 	  * get(5) boxes to Integer and returns null, while get(5L) matches.
 	  */
 	 private Map<Long, Boolean> _bodyCheckedMap = null ; // Maps body id values to a boolean indicating whether Body is checked.

		// Pair is expanded or collapsed (column values)
       private Map<String, Boolean> _treeExpansionMap = null ;

		// TreeTable rendering field and associated toolbar button
       private TableFormat _tableFormat = TableFormat.TREE_TABLE ;
       /**
        * This button mirrors _tableFormat and starts in the tree form.
        */
       private JToggleButton _tableFormatButton = null ;

		// Isolate the selected contact pairs and associated toolbar button
       private JToggleButton _isolateResultButton = null ;

      // Set focus on the selected result and associated toolbar button
      private JToggleButton _resetViewButton = null ;

		// Push to expand tree and associated toolbar button
       private JToggleButton _treeTableExpandButton = null ;
       private JToggleButton _showContactFacesButton = null ;

		// Show contact faces in two planar auxiliary scenes
       private JToggleButton _showAuxiliaryLayoutButton = null ;
       private JToggleButton _showAuxiliaryHighlightButton = null ;

       private JButton _featureMenuButton = null ;
       private JButton _resumeMenuButton = null ;

       private JScrollPane _scrollPane = null ;

   	 private JPanel _tablePanel = null ;

		// Vector of currently selected items in the table
      public Vector<TopologicalEntity> _tableSelections = null ;

		// Currently visible bodies in scene and their names
		private Vector<Body> _visibleBodies = null ;
		private Vector<String> _visibleBodyNames = null ;

		/*
		 * Vector of visible contact Faces plus any checked Faces. Calculated from Faces and Bodies
		 * as represented in active tree table rows. Typically this is used to establish various highlight
		 * options in the tree table.
		 */
		private Vector<Body> _visibleTableBodies = null ;
		private Vector<Face> _visibleTableFaces = null ;

		// Vectors of checked and selected items in the tree table.
		private Vector<Face> _checkedTableFaces = new Vector<Face>() ;
		/**
		 * The checked and selected vectors start empty rather than null. The visibility and
		 * reference vectors stay null until they are assigned.
		 */
		private Vector<Body> _checkedTableBodies = new Vector<Body>() ;
		private Vector<Face> _selectedTableFaces = new Vector<Face>() ;
		private Vector<Body> _selectedTableBodies = new Vector<Body>() ;

		// Names of Boundary pairs which have at least one contact feature selected in the grid. 
		private Vector<String> _selectedPairs = new Vector<>() ;

		// Bodies in the reference part
		private Vector<Body> _referenceBodies = null ;

		// String set of reference bodies
		private Vector<String> _referenceBodyNames = null ;

		// One Reference Face selected in tree table
       private Face _referenceFace = null ;

		// Key listener for the table
      private KeyListener _keyListener = null ;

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

		// Columns
		private boolean[] _visibleColumns = new boolean[8] ;

		// Apparatus to show and hide columns
		JMenuItem _showTreeAllColumns = null ;
		/**
		 * There is one checkbox per column that can be hidden. Unlike the other UI fields, these
		 * are package-private.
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
       private Color _secondarySystemOptionColor = null ;  
 
		// Button that swaps face pair colors
       private SwapResultColorButton _swapButton = null ;

		// Booleans controlling translucent ops in primary scene
		private boolean _primaryTransparency = false ; 
		/**
		 * The top and bottom auxiliary scenes each have their own body and pair translucency
		 * flags. All of them start opaque.
		 */
		private boolean _primaryPairTransparency = false ; 

		// Booleans controlling translucent ops in secondary scene
		private boolean _secondaryTransparency = false ;
		private boolean _secondaryPairTransparency = false ; 

		// Handle Feature menu.
       private boolean _isFeatureActive = false ;
       /**
        * The table starts enabled with the feature menu inactive.
        */
       private boolean _isTableEnabled = true ;

		// Filter options.
      private TableUtilities.TableStringFilterType _filterBodyOption = TableUtilities.TableStringFilterType.Any ;
      /**
       * Every filter starts at Any, the same setting the no-result message asks the user to reset
       * to.
       */
      private TableUtilities.TableNumericFilterType _filterAreaOption = TableUtilities.TableNumericFilterType.Any ;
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

		// Toggle button states
		private boolean _isolateResults = false ;
		/**
		 * These flags mirror the isolate, face-only and auxiliary scene toggles. All of them start
		 * off, matching unselected buttons.
		 */
		private boolean _showContactFaces = false ;
		private boolean _showAuxiliaryLayout = false ;
		private boolean _showAuxiliaryHighlight = false ;

		// Whether updates are enabled
		private boolean _isUpdateEnabled = true ;
	
	} // End of ContactPanel class
 
} // End of ContactTable class
