package star.cadmodeler.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;

import org.openide.util.ImageUtilities;

import star.base.neo.Localizable;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadQuery;
import star.cadmodeler.CadQueryEditor;
import star.cadmodeler.CadQueryEditorContext;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.TopologicalEntity;
import star.cadmodeler.Utilities;
import star.common.ui.SimulationProcessNodeManager;
import star.common.ui.StarTaskPane;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.vis.EdtUtils;

/**
 * Defines the panel for configuring a query filter to locate objects of interest
 */

public class BrowserQueryPanel extends StarTaskPane {

	@StarField("Search Criteria")
	public static final String SEARCH_CRITERIA = Localizer.getField("SEARCH_CRITERIA");

	@StarField("Search")
	public static final String SEARCH = Localizer.getField("SEARCH");

	@StarField("Find Similar")
	public static final String FIND_SIMILAR = Localizer.getField("FIND_SIMILAR");

	@StarField("Conditions")
	public static final String QUERY = Localizer.getField("QUERY");

	@StarField("Search Tolerances...")
	public static final String TOLERANCE_TOOLTIP = Localizer.getField("TOLERANCE_TOOLTIP");

	@StarField("Invalid search criteria")
	public static final String INVALID_SEARCH_CRITERIA = Localizer.getField("INVALID_SEARCH_CRITERIA");

	@StarField("Geometric Properties")
	public static final String GEOM_PROPS = Localizer.getField("GEOM_PROPS");

	@StarField("Area")
	public static final String AREA = Localizer.getField("AREA");

	@StarField("Color")
	public static final String COLOR = Localizer.getField("COLOR");

	@StarField("Grouping")
	public static final String GROUPING = Localizer.getField("GROUPING");

	@StarField("Seed Object Type")
	public static final String SEED_TYPE = Localizer.getField("SEED_TYPE");

	@StarField("Find Similar Mode")
	public static final String FS_MODE = Localizer.getField("FS_MODE");


	/**
	 * Offset applied to the selection widget at construction and again by resetSelection.
	 */
	static public final double ZBUFFER_OFFSET = 3.0;
	/** The parent panel */
	private BrowserPanel _parentPanel = null;
	/** The query editor */
	private CadQueryEditor _queryEditor = null;
	/** Observer for query changes */
	private QueryChangeObserver _queryChangeObserver = null;
	/** Selection panel */
	private SelectionWidgetPanel _selectPanel = null;
	/** Panel for containing icon and error message label */
	private JPanel msgPanel = new JPanel();
	/** Warning icon for displaying in popup message */
	private final Icon warningIcon = new ImageIcon(ImageUtilities
			.loadImage("star/coremodule/icons/warning12x12.png"));
	/** Text for displaying in popup message */
	private JTextArea textArea = new JTextArea();
	/** Icon label for the warning icon */
	private JLabel iconLabel = new JLabel();
	/** Button to initiate a query from the query panel */
	JButton _executeButton = null;
	/** Button for enabling the query panel */
	private JRadioButton _showQueryPanelRadioBtn = null;
	/** Button for enabling the find-similar panel */
	private JRadioButton _showFSPanelRadioBtn = null;
	/** Button used to access tolerance configuration dialog */
	private JButton _toleranceButton = null;
	/** Flag for whether panel is in query or find-similar mode */
	boolean _findSimilarMode = false;
	/** Panel component for find-similar option buttons */
	private FindSimilarButtonPanel _fsBtnPanel = null;
	/** Flag to indicate whether panel has been loaded or not */
	private boolean _loaded = false;
	/** Vector of selected entities */
	Vector<TopologicalEntity> _selObjects = new Vector<TopologicalEntity>();

	/** Find-similar options */
	Vector<CadFilter.FindSimilarOptions> _fsOptions = null;
	/** Query assigned in panel */
	CadQuery _query = null;
	/** Tolerances assigned for query */
	NeoProperty _tolerances = null;

	/**
	 * Creates the query panel.
	 *
	 * @param parent BrowserPanel that contains this panel.
	 */
	public BrowserQueryPanel(BrowserPanel parent) {
		_parentPanel = parent;
		//Create the query execute button
		_executeButton = new JButton(SEARCH);
		_executeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The search runs inside a simulation lock operation, not directly on the button
				// event.
				new QueryExecuteOperation(_parentPanel.getSpo()).execute();
			}
		});
		_queryChangeObserver = new QueryChangeObserver();

		//Create buttons to enable query versus find-similar panels

		_showQueryPanelRadioBtn = new JRadioButton(QUERY);
		_showQueryPanelRadioBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Action events also reach the button being deselected, so only the newly selected
				// button triggers the rebuild.
				if(_showQueryPanelRadioBtn.isSelected()){
					switchMode();
				}

			}
		});

		_showFSPanelRadioBtn = new JRadioButton(FIND_SIMILAR);
		_showFSPanelRadioBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if(_showFSPanelRadioBtn.isSelected())
					switchMode();

			}
		});

		ButtonGroup group = new ButtonGroup();
		group.add(_showQueryPanelRadioBtn);
		group.add(_showFSPanelRadioBtn);


		//Create button to configure tolerances
		_toleranceButton = new JButton();
		_toleranceButton.setIcon(new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/SettingsGearIcon.png")));
		_toleranceButton.setMargin(new Insets(0, 0, 0, 0));
		_toleranceButton.setToolTipText(TOLERANCE_TOOLTIP);
		_toleranceButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				editTolerances(getTolerances());

			}
		});

		//Create Selection Panel for Find-Similar Mode

		_selectPanel = new SelectionWidgetPanel(_parentPanel,new Color(128,0,128),SEARCH_CRITERIA);
		_selectPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.MULTI);
		_selectPanel.setScene(_parentPanel.getScene());
		_selectPanel.overrideSimSelFilter(true);
		_selectPanel.setZBufferOffset(ZBUFFER_OFFSET);
		_selectPanel.setAllowMeshBodies(true);

		_parentPanel.getSelectionWidgetHelperObservable().addObserver(new SelectionWidgetObserver());
		_parentPanel.getInputChangedObservable().addObserver(new InputChangedObserver());

		//Create Find-Similar Button Panel
		_fsBtnPanel = new FindSimilarButtonPanel();

		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e){
				// Clicking the panel background drops the selection widget's focus, unless the
				// parent panel is locked.
				if(!_parentPanel.isPanelLocked()) {
					_selectPanel.clearFocus();
				}
			}
		});


		iconLabel.setIcon(warningIcon);
		// A null background makes the text area take its parent's background, so the message reads
		// as a label.
		textArea.setBackground(null);
		textArea.setText(INVALID_SEARCH_CRITERIA);
		textArea.setEditable(false);
		textArea.setFocusable(false);
		textArea.setForeground(Color.RED);
		NeoGui.applyGroupLayoutTo(msgPanel, iconLabel, textArea);

		setTitle(SEARCH_CRITERIA);
	}

	/**
	 * Sets the find-similar topologies from outside the dialog
	 * @param topologies Collection of topologies to use as find-similar seed
	 */
	public void setFindSimilarTopologies(Collection<? extends TopologicalEntity> topologies) {
		// setSelected does not fire the radio button's ActionListener, so switchMode is called
		// explicitly. The search then runs at once with the given seeds.
		_findSimilarMode = true;
		_selObjects.clear();
		_selObjects.addAll(topologies);
		_selectPanel.setObjects(new Vector<TopologicalEntity>(topologies));
		_showFSPanelRadioBtn.setSelected(true);
		switchMode();
		new QueryExecuteOperation(_parentPanel.getSpo()).execute();
	}

	/**
	 * Switches between query and find-similar mode based on button status
	 */
	private void switchMode(){
		_findSimilarMode = _showFSPanelRadioBtn.isSelected();
		makePanel();
		// Leaving find-similar mode snapshots the widget's current selection into _selObjects, so
		// the same seeds return on switching back. It also closes the selector and releases widget
		// focus.
		if(!_findSimilarMode) {
			_selObjects.clear();
			_selObjects.addAll(_selectPanel.getSelectedEntities());
			_selectPanel.closeObjectSelector();
			_parentPanel.manageSelectionWidgetFocus(null);
		}
		validateInput();

	}

	/**
	 * Sets the status of the popup message
	 * @param flag boolean status
	 */
	private void setMessage(boolean flag) {
		msgPanel.setVisible(flag);
	}

	/**
	 * Sets the text and status of the popup message
	 * @param message String to display for warning message
	 */
	private void setMessage(String message) {
		textArea.setText(message);
		msgPanel.setVisible(true);
	}

	/**
	 * Callback for handling setup operations when the panel is opened.
	 */
	public void panelOpen() {
		if (!_parentPanel.panelCollapsed()) {
			_loaded = false;
			_selectPanel.clearSelection();
		}
		_selectPanel.initRightClickMenu();
		_selectPanel.setScene(_parentPanel.getScene());
		_selectPanel.connectParent();

		makePanel();
		_selectPanel.clearFocus();
	}

	/**
	 * Resets the selection to the default offset.
	 */
	public void resetSelection() {
		_selectPanel.setZBufferOffset(ZBUFFER_OFFSET);
	}

	/**
	 * Sets focus to the selection panel
	 */
	public void setFocus() {
		_selectPanel.setFocus();
	}

	/**
	 * Callback handling cleanup operations when the panel is closed
	 */
	public void panelClosed() {
		// Options are captured even when the panel is only collapsed, so they can be restored by
		// the next makePanel.
		_fsOptions = _fsBtnPanel.getFindSimilarOptions();

		// When the panel is only collapsed, selection, seeds and query are kept.
		if (!_parentPanel.panelCollapsed()) {
			_selectPanel.clearSelection();
			_selectPanel.clearFocus();
			_selObjects.clear();
			_query = null;
		}
	}

	/**
	 * Sets visibility of currently selected objects in 3D window
	 *
	 * @param visible boolean indicating whether selection is visible
	 */
	public void setSelectionVisibility(boolean visible) {
		_selectPanel.setSelectionVisibility(visible);
	}

	/**
	 * Returns panel mode
	 * @return flag indicating whether panel is in find-similar mode
	 */
	boolean getFindSimilarMode() {
		return _findSimilarMode;
	}

	/**
	 * Return the current query
	 * @return CadQuery of the query editor settings
	 */
	CadQuery getQuery() {
		return _query;
	}

	/**
	 * Returns list of find-similar options
	 * @return Vector of FindSimilarOptions
	 */
	public Vector<CadFilter.FindSimilarOptions> getFindSimilarOptions() {
		return _fsBtnPanel.getFindSimilarOptions();
	}

	/**
	 * Returns tolerances for this query
	 * @return NeoProperty containing tolerance details
	 */
	public NeoProperty getTolerances() {
		// A null or empty tolerance set is replaced with the defaults, which are kept and returned
		// on later calls.
		if (_tolerances == null ||_tolerances.isEmpty()) {
			_tolerances = Utilities.getDefaultTolerances();
		}

		return _tolerances;
	}

	/**
	 * Sets the tolerance values for the query
	 * @param tol NeoProperty containing tolerance values for the query
	 */
	public void setTolerances(NeoProperty tol) {
		_tolerances = tol;
	}

	/**
	 * Returns list of currently selected objects
	 * @return Vector of localisable selected objects
	 */
	public Vector<Localizable> getSelectedObjects() {
		return (Vector<Localizable>)_selectPanel.getSelectedEntities();
	}

	/**
	 * Observer class for responding to query changes
	 */
	private class QueryChangeObserver extends NeoObserver {

		@Override
		public void update(NeoSubject subject, Object arg) {
			_query = _queryEditor.getQuery();
			validateQuery();
		}
	}

	/**
	 * Makes the panel with the mode options, the query condition editor
	 * or find-similar panel, and the execute button.
	 */
	public void makePanel() {
		// Every call rebuilds the whole panel from scratch, including the query editor, which is
		// recreated with a new observer registration.
		removeAll();
		NeoGui.setVerticalLayout(this, 6);

		CadFilter filter = _parentPanel.getFilter();
		// Mode, options and tolerances are copied from the filter only on the first build.
		// panelOpen clears _loaded unless the parent is collapsed. This way, rebuilds caused by
		// switching modes keep the user's unsaved choices.
		if (!_loaded && null != filter) {
			// Populate the panel when:
			// - the filter is hidden (we must show the existing filter);
			// - or the filter is shown and the filter has been created.
			if (!_parentPanel.panelExpanded()
					|| (_parentPanel.panelExpanded() && _parentPanel.filterCreated())) {
				_findSimilarMode = filter.getFindSimilarMode();
				_fsOptions = filter.getFindSimilarOptions();
			}
			if (_findSimilarMode) {
				_showFSPanelRadioBtn.setSelected(true);
			} else {
				_showQueryPanelRadioBtn.setSelected(true);
			}
			if (_fsOptions != null) {
				_fsBtnPanel.setFindSimilarOptions(_fsOptions);
			}
			setTolerances(filter.getTolerances());
		}

		//Add panel containing query radio button, find-similar radio button and tolerance button
		JPanel optionPanel = NeoGui.createHorizontalPanel(6);
		optionPanel.setLayout(new BorderLayout());

		optionPanel.add(_showQueryPanelRadioBtn, BorderLayout.WEST);
		optionPanel.add(_showFSPanelRadioBtn, BorderLayout.CENTER);
		optionPanel.add(_toleranceButton, BorderLayout.EAST);
		// The button is re-enabled on every rebuild. It is disabled only while the filter applies
		// deprecated tolerances.
		_toleranceButton.setEnabled(true);
		if (filter != null && (filter.getApplyDeprecatedTolerances() == true)){
			_toleranceButton.setEnabled(false);
		}
		optionPanel.setMaximumSize(optionPanel.getPreferredSize());
		add(NeoGui.createCenteredHorizontalBoxPanel(optionPanel), BorderLayout.SOUTH);

		// Add the query conditions editor panel or Selection Panel
		add((!_findSimilarMode) ? makeQueryEditorPanel() : makeFindSimilarPanel());

		// Add the execute button
		add(NeoGui.createCenteredHorizontalBoxPanel(_executeButton));

		//Add execution status report panel
		add(msgPanel);

		revalidate();
		repaint();
		validateInput();
		_loaded = true;
	}

	/**
	 * Make the find similar panel content from selection widget panel and find-similar options button panel.  _selObjects
	 * contain required seed objects that the Selection Widget should have selected.
	 *
	 * @return JComponent displaying selection interface
	 */

	public JComponent makeFindSimilarPanel() {

		// Seeds are read from the filter only on the first build after the panel is opened. Later
		// rebuilds reuse _selObjects, so selections made in the widget survive a mode switch.
		if (!_loaded) {
			//initialize query panel from Filter when first loaded
			_selectPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.MULTI);

			CadFilter filter = _parentPanel.getFilter();
			if (!_parentPanel.panelExpanded()
					|| (_parentPanel.panelExpanded() && _parentPanel.filterCreated())) {
				_selObjects.clear();
				_selObjects.addAll(filter.getFindSimilarBodies());
				_selObjects.addAll(filter.getFindSimilarTopologies());
			}
			_loaded = true;
		}

		// Skip seed objects that are no longer connected
		final Vector<TopologicalEntity> selObjects = new Vector<TopologicalEntity>();
		selObjects.ensureCapacity(_selObjects.size());
		for(TopologicalEntity topo : _selObjects) {
			// Null entries are kept, so validateInput will flag them. Disconnected seeds are
			// dropped.
			if(topo == null || topo.isConnected()) {
				selObjects.add(topo);
			}
		}

		setSelectPanelClasses();

		// The seeds are handed to the widget on a later EDT pass, after this panel has been built.
		// Validation runs again once they are in place.
		EdtUtils.invokeLater(new Runnable() {

			@Override
			public void run() {
				try{
					_selectPanel.setObjects(selObjects);
					validateInput();
				} catch (Exception e){

				}

			}
		});
		_parentPanel.manageSelectionWidgetFocus(_selectPanel);
		List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();

		components.add(Arrays.asList(new SelectionWidgetPanel[]{_selectPanel}));	//ROW 1
		components.add(Arrays.asList(new JComponent[] { new JLabel(FS_MODE), NeoGui.createCenteredHorizontalBoxPanel(_fsBtnPanel)}));
		return NeoGui.createGroupLayoutPanel(components, 2);
	}

	private void editTolerances(NeoProperty tol) {
		SimulationProcessObject simDataObj = SimulationProcessNodeManager
				.getSingleton().getSimulationNode(_parentPanel.getModel().getSimulation())
				.getSimulationProcessObject();
		new BrowserToleranceDialog(this, tol).show(simDataObj);
	}

	/**
	 * Create the content panel containing the query condition editor
	 *
	 * @return JComponent displaying editor panel
	 */
	public JComponent makeQueryEditorPanel() {

		CadFilter filter = _parentPanel.getFilter();
		if (null == filter) {
			return new JScrollPane();
		}

		CadQueryEditorContext context = new CadQueryEditorContext.Builder(filter.getRootObject()).build();
		// The filter's query is reloaded when the panel is first built or when no query is held. A
		// missing query becomes CadQuery.EMPTY, so the editor always receives a query.
		if ((!_loaded || null == _query)
				&& (!_parentPanel.panelExpanded() || (_parentPanel.panelExpanded() && _parentPanel.filterCreated()))) {

			_query = filter.getQuery();
			if (null == _query) {
				_query = CadQuery.EMPTY;
			}
		}
		_queryEditor = new CadQueryEditor(_query, context, getParentPanel());
		_queryEditor.getQueryChangeObservable().addObserver(_queryChangeObserver);
		JScrollPane pane = _queryEditor.getScrollPane();

		//Initialize editor components
		Dimension size = pane.getPreferredSize();

		// For example, a preferred height of 400 becomes 100.
		size.height /= 4; // FIXME: ugly. Better to make top-level panels resize

		pane.setPreferredSize(size);
		return pane;
	}

	/**
	 * Gets the parent panel associated with this query panel
	 * @return The parent panel associated with this query panel
	 */
	public BrowserPanel getParentPanel ( ) {
		return _parentPanel;
	}

	/**
	 * Validates user input for query and find-similar features
	 */
	public void validateInput() {
		if (getFindSimilarMode()) {
			Collection<Localizable> selectedObjects = _selectPanel.getSelectedEntities();
			// An empty selection shows no warning, but execution stays disabled.
			if (!selectedObjects.isEmpty()) {
				boolean selectionvalid = true;
				for (Localizable obj : selectedObjects) {
					if (obj == null) {
						selectionvalid = false;
						break;
					}
					// The check compares the object's exact class, so an object is valid only if
					// its runtime class is one of the classes set by setSelectPanelClasses.
					if(!_selectPanel.getClasses().contains(obj.getClass())){
						selectionvalid = false;
						break;
					}
				}
				setMessage(selectionvalid ? false : true);
				_executeButton.setEnabled(selectionvalid);
			} else {
				setMessage(false);
				_executeButton.setEnabled(false);
			}
		} else {
			validateQuery();
		}
	}

	/**
	 * Checks validity of current query and updates the error message for invalid query
	 */
	public void validateQuery() {
		// In find-similar mode, query edits do not change the warning or the execute button.
		// validateInput handles that mode instead.
		if(getFindSimilarMode()) {
			return;
		}

		// An Incomplete query only disables execution. Any status other than Valid or Incomplete
		// also shows the warning.
		CadFilter.QueryStatus status = _parentPanel.validateQuery(_query);
		switch (status)  {
		case Valid:
			setMessage(false);
			_executeButton.setEnabled(true);
			break;
		case Incomplete:
			setMessage(false);
			_executeButton.setEnabled(false);
			break;
		default:
			setMessage(INVALID_SEARCH_CRITERIA);
			_executeButton.setEnabled(false);
			break;
		}
	}

	/**
	 * Undo latest Query Editor changes
	 *
	 */
	public void undoChanges() {
		if (null != _queryEditor) {
			_queryEditor.undoChanges();
		}
	}

	/**
	 * Locks or unlocks the panel to match simulation lock operations
	 * @param b Boolean flag indicating whether to lock the panel or not
	 */
	public void setLock(boolean b){

		//Lock the query editor and panel components
		if(_queryEditor != null) {
			_queryEditor.stopEditing();
			_queryEditor.setEnabled(!b);
		}
		msgPanel.setEnabled(!b);
		textArea.setEnabled(!b);
		iconLabel.setEnabled(!b);
		_showQueryPanelRadioBtn.setEnabled(!b);
		_showFSPanelRadioBtn.setEnabled(!b);
		if (_selectPanel != null) {
			_selectPanel.setEnabled(!b);
		}
		_executeButton.setEnabled(!b);

	}

	/**
	 * Executes the filter and clears the query editor's undo/redo caches
	 */
	public void executeQuery() {
		_parentPanel.executeFilter();
		if (null != _queryEditor) {
			// Undo and redo history is discarded once a query has been executed.
			_queryEditor.clearUndoRedoCaches();
		}
	}

	/**
	 * Sets the selectable classes and enabled options from the parent panel's output type status
	 */
	private void setSelectPanelClasses(){

		final int status = _parentPanel.getOutputTypeStatus();
		Vector<Class<? extends Localizable>> classes = new Vector<Class<? extends Localizable>>();
		boolean widgetActive = true;
		boolean groupingActive = true;

		// Each output type has one bit in the status, at the position given by its
		// CadFilterObjectType integer. Vertex or BodyGroup output makes the seed widget inactive.
		// Body output also disables the grouping option.
		if ((status & 1 << CadFilter.CadFilterObjectType.toInteger(CadFilter.CadFilterObjectType.Vertex))
				== 1 << CadFilter.CadFilterObjectType.toInteger(CadFilter.CadFilterObjectType.Vertex )){
			widgetActive = false;
		}
		if ((status & 1 << CadFilter.CadFilterObjectType.toInteger(CadFilter.CadFilterObjectType.Edge))
				== 1 << CadFilter.CadFilterObjectType.toInteger(CadFilter.CadFilterObjectType.Edge )) {
			classes.add(Edge.class);
		}
		if ((status & 1 << CadFilter.CadFilterObjectType.toInteger(CadFilter.CadFilterObjectType.Face))
				== 1 << CadFilter.CadFilterObjectType.toInteger(CadFilter.CadFilterObjectType.Face )) {
			classes.add(Face.class);
		}
		if ((status & 1 << CadFilter.CadFilterObjectType.toInteger(CadFilter.CadFilterObjectType.Body))
				== 1 << CadFilter.CadFilterObjectType.toInteger(CadFilter.CadFilterObjectType.Body )) {
			classes.add(Body.class);
			groupingActive = false;
		}
		if ((status & 1 << CadFilter.CadFilterObjectType.toInteger(CadFilter.CadFilterObjectType.BodyGroup))
				== 1 << CadFilter.CadFilterObjectType.toInteger(CadFilter.CadFilterObjectType.BodyGroup )) {
			widgetActive = false;
		}

		_selectPanel.setActiveState(widgetActive);

		// Only objects of exactly these classes count as valid seeds in validateInput.
		_selectPanel.setClass(classes);

		if (widgetActive){
			_parentPanel.manageSelectionWidgetFocus(_selectPanel);
			_selectPanel.setPanelTitle(SEARCH_CRITERIA);
		}
		else{
			_selectPanel.setPanelTitle("");
		}

		// Geometry and color follow the widget's state. Grouping also needs a non-Body output
		// type.
		_fsBtnPanel.setEnabled(widgetActive, widgetActive, (widgetActive && groupingActive));
	}

	/**
	 * Observer for parent panel events
	 */
	private class InputChangedObserver extends NeoObserver{

		@Override
		public void update(NeoSubject subject, Object arg) {
			NeoProperty props = (NeoProperty)arg;
			if(null!=_selectPanel && null!=props &&
					props.containsKey("Component")){
				// Selectable classes are recomputed only for output type changes. Validation runs
				// for any component change.
				if("OutputType"==props.getString("Component")){
					setSelectPanelClasses();
				}
				validateInput();
			}
		}
	}

	/**
	 * Observer for selection widget panel events
	 */
	private class SelectionWidgetObserver extends NeoObserver{
		@Override
		public void update(NeoSubject subject, Object arg) {
			NeoProperty props = (NeoProperty)arg;
			if(null != props){
				int panelId = props.getInt("SelectionWidgetId");

				// Events from other selection widgets on the parent panel are ignored.
				if(panelId==_selectPanel.getId()){
					_selObjects.clear();
					_selObjects.addAll(_selectPanel.getSelectedEntities());
					validateInput();
				}
			}
		}

	}

	/** Initiates execution of CadFilter filter and acquires simulation lock */
	@StarOperation(title="Executing query...")
	private class QueryExecuteOperation extends SimulationLockOperation {

		/**
		 * Constructor
		 * @param simObj the SimulationProcessObject associated with the filter being executed
		 */
		public QueryExecuteOperation(SimulationProcessObject simObj) {
			super(simObj);
		}

		protected void performAction() {
			executeQuery();
		}

		@Override
		protected void start() {
			// The parent panel is locked before the simulation lock is taken and unlocked before
			// it is released.
			_parentPanel.setLock(true);
			super.start();
		}

		@Override
		protected void finish() {
			_parentPanel.setLock(false);
			super.finish();
		}
	}

	/**
	 * Find-similar toggle button panel
	 *
	 */
	public class FindSimilarButtonPanel extends JPanel {
		NeoSubject _buttonObservable = new NeoSubject();
		int _buttonStatus = 0;
		JToggleButton _buttons[] = null;

		public FindSimilarButtonPanel() {
			FindSimilarButton geomBtn;
			FindSimilarButton colorBtn ;
			FindSimilarButton groupingBtn;

			geomBtn = new FindSimilarButton("star/cadmodeler/icons/FilterMassPropertiesIcon.png", GEOM_PROPS, null);
			colorBtn = new FindSimilarButton("star/cadmodeler/icons/filter-color.png", COLOR, null);
			groupingBtn = new FindSimilarButton( "star/cadmodeler/icons/find-similar-grouping.png", GROUPING, null);
			_buttons = new JToggleButton[]{geomBtn,
					colorBtn,
					groupingBtn};
			NeoGui.setHorizontalLayout(this, 2);
			add(geomBtn);
			add(colorBtn);
			add(groupingBtn);
			setDefaults();
		}

		/**
		 * Turns all three options off. This does not go through updateButtons, so the geometry
		 * fallback is not applied here.
		 */
		private void setDefaults() {
			_buttons[0].setSelected(false);//geometry
			_buttons[1].setSelected(false);//color
			_buttons[2].setSelected(false);//grouping
		}

		public NeoSubject getButtonObservable() {
			return _buttonObservable;
		}

		public Vector<CadFilter.FindSimilarOptions> getFindSimilarOptions() {
			Vector<CadFilter.FindSimilarOptions> fsOpts = new Vector<CadFilter.FindSimilarOptions>();
			// The index of each button in _buttons is used as the FindSimilarOptions integer. The
			// order in the constructor must match that mapping.
			for(int ii = 0; ii < _buttons.length; ii++) {
				if(_buttons[ii].isSelected()) {
					fsOpts.add(CadFilter.FindSimilarOptions.fromInteger(ii));
				}
			}
			return fsOpts;
		}

		public void setFindSimilarOptions(Vector<CadFilter.FindSimilarOptions> fsOpts) {
			setDefaults();

			for(CadFilter.FindSimilarOptions opt : fsOpts ) {
				// Each option's integer is used directly as an index into _buttons, so it must be
				// 0, 1 or 2. Options not in the list are left off by the setDefaults call above.
				_buttons[CadFilter.FindSimilarOptions.toInteger(opt)].setSelected(true);
			}

		}

		public void setEnabled(boolean geometry, boolean color,
				boolean grouping) {

			_buttons[0].setEnabled(geometry);
			_buttons[1].setEnabled(color);
			_buttons[2].setEnabled(grouping);

		}

		private void updateButtons() {
			_buttonStatus = 0;

			boolean oneSelected = false;

			// Bit ii of _buttonStatus mirrors button ii. Only buttons before the last one
			// (grouping) count toward oneSelected, so grouping alone does not count as a
			// selection.
			for(int ii = 0; ii < _buttons.length; ii++) {
				if (_buttons[ii].isSelected()) {
					_buttonStatus |= (1 << ii);
					if(ii < _buttons.length -1) {
						oneSelected = true;
					}
				}
			}

			// At least one option other than grouping must be selected; fall back to geometry
			if (!oneSelected) {
				_buttons[0].setSelected(true);
				_buttonStatus |=1;
			}

			_buttonObservable.notifyObservers();
		}

		public int getButtonStatus() {
			return _buttonStatus;
		}

		public String getButtonStatusString () {
			// Pads the binary form of the status with leading zeros to one character per button.
			// The rightmost character is geometry. For example, a status of 1 gives "001" and 5
			// gives "101".
			return String.format("%" + Integer.toString(_buttons.length) + "s", Integer.toBinaryString(_buttonStatus)).replace(" ", "0");
		}

		/**
		 * Find-Similar button that uses updateButtons as defined for the
		 * FindSimilarButtonPanel containing it
		 *
		 */
		private class FindSimilarButton extends BrowserToggleButton {

			/**
			 * Constructor
			 * @param iconPath Icon to use for button
			 * @param toolTip tooltip text
			 * @param panel reference to the associated panel
			 */
			public FindSimilarButton(String iconPath, String toolTip, BrowserPanel panel){
				super(iconPath, toolTip, panel);
			}

			@Override
			public void execute() {
				updateButtons();
			}
		}


	}

}
