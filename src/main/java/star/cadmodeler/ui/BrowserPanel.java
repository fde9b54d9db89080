package star.cadmodeler.ui;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Collection;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import org.jdesktop.swingx.JXTaskPaneContainer;
import org.jdesktop.swingx.VerticalLayout;
import org.openide.util.ImageUtilities;

import star.base.neo.BooleanVector;
import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.base.neo.Localizable;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.BrowserResultHandler;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadFilter.CadFilterObjectType;
import star.cadmodeler.CadFilter.FilterInputMode;
import star.cadmodeler.CadFilter.FindSimilarOptions;
import star.cadmodeler.CadFilterManager;
import star.cadmodeler.CadModel;
import star.cadmodeler.CadQuery;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.LowerTopologicalEntity;
import star.cadmodeler.TopologicalEntity;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CadModelState;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.vis.EdtUtils;
import star.vis.Scene;
import star.vis.SelectionSettings;
import star.vis.ui.SceneLayerBase;
import star.vis.ui.SlideOutContentPanelBase;

/**
 * This class constructs the slide out panel used for managing filters and Queries
 */
public class BrowserPanel extends SlideOutContentPanelBase implements SelectionWidgetPanelContainer {

	/**
	 * Static Strings used labeling infomation in panels
	 */
    @StarField( "OK" )
    public static final String OK = Localizer.getField("OK");

    @StarField( "Cancel" )
    public static final String CANCEL = Localizer.getField("CANCEL");

    @StarField( "Help" )
    public static final String HELP = Localizer.getField("HELP");

    @StarField( "Body Groups" )
    public static final String BODY_GROUPS = Localizer.getField("BODY_GROUPS");

    @StarField( "Bodies" )
    public static final String BODIES = Localizer.getField("BODIES");

    @StarField( "Faces" )
    public static final String FACES = Localizer.getField("FACES");

    @StarField( "Edges" )
    public static final String EDGES = Localizer.getField("EDGES");

    @StarField( "Vertices" )
    public static final String VERTICES = Localizer.getField("VERTICES");
    
    @StarField("Filter has dependent Features")
	private static final String USED_FILTER_TITLE = 
	Localizer.getField("USED_FILTER_TITLE");
	
	@StarField("Are you sure you want to overwrite the filter contents?")		
	private static final String USED_FILTER_MESSAGE = 
	Localizer.getField("USED_FILTER_MESSAGE");
    
    @StarField( "Filter active" )
    public static final String ACTIVE_FILTER = Localizer.getField("ACTIVE_FILTER");

    private static final ImageIcon VERTICAL_ELLIPSIS_ICON =
                                                 new ImageIcon(
                                                     ImageUtilities.loadImage("star/coremodule/icons/VerticalSplittericon.png"));
	
	/**
	 * CadModel
	 */
	private CadModel _model = null;
	
	/**
	 * The vis scene in which the slideoutpanel is (shown)
	 */
	private Scene _scene = null;
	
	private CadSceneSlideOut _slideOut = null;
	
	/**
	 * The FilterManager from where you retrieve the result handler
	 */
	private CadFilterManager _filterManager = null;
	private BrowserResultHandler _resultHandler = null;
	
	/**
	 * The simulation process object used for the filter operations
	 */
	private SimulationProcessObject _spo = null;
	
	/**
	 * Button Vectors
	 */
	private Vector<BrowserToggleButton> _browserToggleButtons = new Vector<BrowserToggleButton>();
	private Vector<BrowserButton> _browserButtons = new Vector<BrowserButton>();
	/**
	 * The containing TaskPane panels
	 */
	private JXTaskPaneContainer _taskPaneContainer = null;
	
	/**
	 * User legroom
	 */
	private final int MIN_WIDTH = 360;
	private final int SCENE_BUFFER = 50;
	
	/**
	 * User specified width
	 */
	private int _userSpecifiedWidth = MIN_WIDTH;
	
	/**
	 * Indicates whether the user is currently performing a resize operation
	 */
	private boolean _mouseDragging = false;
	
	/**
	 * The main component holding the task panes
	 */
	private JPanel _mainPanel = null;
	
	/**
	 * The resize button used to indicate resizing the panel
	 */
	private ResizeButton _resizeButton = null;
	/**
	 * Observable for notifying other widgets 
	 */
	protected NeoSubject _selectionWidgetHelperObservable  = new NeoSubject();
	/**
	 * Cache for holding the widget panels in 
	 */
	private SelectionWidgetPanelContainerData.WidgetPanelCache _wpCache = null;
	
    /**
     * Observer of result count changes
     */
    private ResultObserver _resultObserver = null;
	
	/**
	 * OK, CANCEL, HELP buttons on the bottom panel
	 */
	JButton _okButton = null;
	JButton _cancelButton = null;
	JButton _helpButton = null;
	
	/**
	 * Components of the main panel
	 */
	BrowserInputPanel _inputPanel = null;
	BrowserResultPanel _resultPanel = null;
	BrowserQueryPanel _searchPanel = null;
	
	CadFilter  _filter = null;
	private boolean _newFilterMode = false;
	private boolean _filterCreated = false;
	boolean _resultHighlightMode = false;
	
	boolean _panelLocked = false;
	private boolean _panelCollapsed = false;
	private boolean _panelExpanded = false; // between collapsed and expanded we don't have any of the states apply
	
	private Feature  _rollbackFeature = null, _firstDependentFeature = null;
	private boolean _rolledForward = false;
	
	private SelectionWidgetPanelContainerData  _selectionWidgetPanelContainerData = new SelectionWidgetPanelContainerData();
	
	/**
	 * Non-default external constructor
	 * 
	 * @param model		The CadModel for which this panel is built
	 * @param scene		The scene for which this objects slideoutpanel is being displayed
	 * @param slideOut	The slide out holding this panel
	 */
	public BrowserPanel(CadModel model, Scene scene,CadSceneSlideOut slideOut ) {

		_model = model;

		_scene = scene;
		
		_slideOut = slideOut;

		_spo = _model.getSimulation().getSimulationProcessObject();
		
		_filterManager = _model.getFilterManager();
		_resultHandler = _filterManager.hasResultHandler();
		
        // The observer uses _resultPanel, which exists only after makePanel below.
        _resultObserver = new ResultObserver();
        _resultHandler.getResultChangeObservable().addObserver( _resultObserver );
		
		/**
		 * Sets this panel as the selection widget panel container.
		 * 
		 */
		setWidgetPanelContainer(this);
		
		makePanel();
		/**
		 * Get all selection widget panels stored within this
		 */
		_wpCache = getWidgetPanels(this);

		revalidate();
		
		attachKeyboardActions();
	}
	
	
	/**
	 * Check if a process is running
	 */
	public boolean isProcessRunning() {
		// Always false for this panel.
		return false;
	}


	/**
	 * Invoked when the open button is pressed; marks the panel as expanded and opens it
	 */
	public void openButtonPressed() {

		_panelExpanded = true;
		
		panelOpen();
		
	}
	
	public void closeButtonPressed() {

		_panelCollapsed = true;				
		
		panelClosed();

		// Restores model visibility that may have been hidden while results were isolated.
		_model.getDisplayOptions().setModelVisibility( _scene, true );
		
	}
	
	
	public void cleanUp() {

		_resultHandler.reset();
		_resultHandler.getResultChangeObservable().deleteObserver( _resultObserver );
		
		releaseWidgetPanels(this);
		
	}
	
	/*
	 * Clears the selection in the result list
	 */
	private void clearResultSelection() {
		// An empty index vector deselects every result.
		_resultHandler.selectListResult(new Vector<Integer>(),0,true,true,false);
	}

	/**
	 * Nothing to do for this panel when the display mode changes
	 */
	public void setDisplayMode(SceneLayerBase.DispMode mode) {
	}
	
	
	/**
	 * Called before the panel is opened to get the appropriate dimensions.
	 * 
	 * @return	The appropriate dimension of the object as a Dimension object
	 */
	public Dimension getPanelSize(SceneLayerBase.DispMode mode) {

		return getPreferredSize();
	}


	/**
	 * called when the panel is closed
	 */
	public void onClose() {

	}


	/**
	 * Nothing to reset for this panel
	 */
	public void reset() {
		
	}
	
	
	/**
	 * returns this BrowserPanels Cad Slide Out
	 * 
	 * @return	The CadSceneSlideout associated with this object
	 */
	public CadSceneSlideOut getSlideOut() {
		
		return _slideOut;
		
	}

	/**
	 * Drops the reference to the filter being edited
	 */
	private void finishEditing() {

		_filter = null;

	}
	
	
	public void findSimilarToologies(int outputType,Collection<? extends TopologicalEntity> topologies, boolean searchWithinBodiesOfSelectedTopologies) {
		_inputPanel.setFilterOutputType(outputType, topologies,searchWithinBodiesOfSelectedTopologies);
		// Deferred to the event thread so it runs after the input panel has taken the new output
		// type.
		EdtUtils.invokeLater( ( ) -> _searchPanel.setFindSimilarTopologies( topologies ));

	}

	public Vector<BrowserToggleButton>  getToggleButtons() {
		return _browserToggleButtons;
	}
	
	public Vector<BrowserButton> getButtons() {
		return _browserButtons;
	}
	
	public void addKeyboardAction(int keyCode, int keyModifier, String actionIdentifier, Action action) {
		// WHEN_IN_FOCUSED_WINDOW makes the arrow keys browse results whenever the window is
		// focused, not only this panel.
		InputMap in = this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		in.put(KeyStroke.getKeyStroke(keyCode, keyModifier), actionIdentifier);
		this.getActionMap().put(actionIdentifier,action);		
	}
	private void attachKeyboardActions() {
		
		addKeyboardAction(KeyEvent.VK_LEFT,0,"LEFT", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				_resultPanel.browse(1);
			}
		});
		
		addKeyboardAction(KeyEvent.VK_RIGHT,0,"RIGHT", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				_resultPanel.browse(2);
			}
		});
		
		addKeyboardAction(KeyEvent.VK_UP,0,"UP", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				_resultPanel.browse(0);
			}
		});
		
		addKeyboardAction(KeyEvent.VK_DOWN,0,"DOWN", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				_resultPanel.browse(3);
			}
		});
	}
	
	
	/**
	 * Returns the SelectionWidgetPanelContainerData Object
	 */
	public SelectionWidgetPanelContainerData getSelectionWidgetPanelContainerData() {
		return _selectionWidgetPanelContainerData;
	}
	
	/**
	 * Returns the input panel's input changed observable, or null if there is no input panel
	 */
	public NeoSubject getInputChangedObservable() {
		if(_inputPanel != null)
		return _inputPanel.getInputChangedObservable();
		else return null;
	}
	
	/**
	 * Returns the output type status of the input panel
	 */
	public int getOutputTypeStatus() {
		return _inputPanel.getOutputStaus();
	}
	
	/**
	 * Resets the containers and registers this panel as the container of the helper objects
	 */
	public void setWidgetPanelContainer(SelectionWidgetPanelContainer container) {

		resetContainers();
		
		/**
		 * Pass this panel as the panel container to helper objects
		 */
		getComponentListener().setContainer(this);
		getWidgetObserver().setContainer(this);

	}
	
	@Override
	public void updateFromWidgetPanelBase(int panelId )  {
		
		// Observers receive the id under the key "SelectionWidgetId".
		NeoProperty props = new NeoProperty();
		/**
		 * Sending a notification to observers with a property mapped to  'SelectionWidgetId'
		 */
		props.put("SelectionWidgetId", panelId);
		
		/**
		 * Notify observers with these property info
		 */
		_selectionWidgetHelperObservable.notifyObservers(props);
		
	}
	
	/**
	 * returns the result handler of this objects filter manager
	 *  
	 * @return	The associated filter manager's result handler object
	 */
	public BrowserResultHandler getResulthandler() {
		
		return _resultHandler;
		
	}
	/**
	 * Get the BrowserQueryPanel for external/class access
	 *  
	 * @return	The BrowserQueryPanel
	 */
	public BrowserQueryPanel getBrowserQueryPanel() {
		return _searchPanel;
	}
	/**
	 * Get the BrowserResultPanel for external/class access
	 *  
	 * @return	The ResultBrowsePanel
	 */
	public BrowserResultPanel.ResultBrowsePanel getBrowserResultPanel() {
		return _resultPanel.getResultBrowsePanel();
	}
    
    public ResultObserver getResultObserver() {
        return _resultObserver;
    }
	
	public SimulationProcessObject getSpo() {
		
		return _spo;
		
	}
	
	
	public SelectionWidgetPanelContainerData.WidgetPanelCache getWidgetPanelCache() {
		
		return _wpCache;
		
	}
	
	public void manageSelectionWidgetFocus(SelectionWidgetPanel panel) {
			// In model input mode, widget panels never take focus.
			if( panel != null && _inputPanel.getInputMode() != FilterInputMode.eModel) {
				// The panel out is a SelectionWidgetPanel object
				// Set focus to this
				panel.setFocus();
			} else {
				// if the panel is not the SelectionWidgetPanel,
				// check if it is a result panel or a search panel
				if (_searchPanel.getFindSimilarMode()) {
					_searchPanel.setFocus();
				} else {
					if (_inputPanel.getInputMode() == FilterInputMode.eSelection || _inputPanel.getInputMode() == FilterInputMode.eTable) {
						_inputPanel.setFocus();
					} else {
						// No panel takes focus in this mode, so all widget panels lose it.
						for (SelectionWidgetPanel pnl : _wpCache._widgetPanelsCache) {
							pnl.clearFocus();
						}
					}
				}

			}
		
	}
	
	/**
	 * Called when the panel is opened. Drops a filter that no longer exists and opens the panel with the current filter
	 */
	public void panelOpen() {
		// Drops a filter that the manager no longer holds. A new or highlighted filter is kept
		// because it is still being edited here.
		if (_filter != null && !_filterManager.getChildren().contains(_filter)
				&& !_newFilterMode && !_resultHighlightMode)
			_filter = null;

		panelOpen(_filter, false);
	}
	
	/**
	 * Called when the panel is opened. Begins filter interaction.
	 * @param filter    The filter to edit, or null to create a new one
	 * @param rollback  Whether to roll the model back to the filter's first dependent feature
	 */
	public void panelOpen(CadFilter filter, boolean rollback) {

		_resultPanel.closeResultTable();
				
		_scene.setEditingPart(true); 
		
		//Clear the current selection
		clearCadModelSelection();
		
		setFilter(filter, rollback);

		setWidgetPanelContainer(this);
		
		//Open panel content for input panel, query panel and result panel to associate appropriate observers
		_inputPanel.panelOpen();
		_searchPanel.panelOpen();
		_resultPanel.panelOpen();
		// Must come after setFilter, which reads the collapsed flag to decide whether to keep
		// _firstDependentFeature.
		_panelCollapsed = false;
		_filterCreated = false;
		requestFocus();
		
	}
	/**
	 * Resets the selection of the query panel and the result panel
	 */
	public void resetQuerySelection() {
		_searchPanel.resetSelection();
		_resultPanel.resetSelection();
	}
	
	/**
	 * Sets the filter to edit, creating a new one if none is passed in
	 * @param filter  
	 * With rollback the model is rolled to the first feature depending on the filter
	 */
	private void setFilter(CadFilter filter, boolean rollback) {

		_slideOut.setTabIcon( "filterIcon.png", ACTIVE_FILTER  );
		// After a collapse the rollback feature, the first dependent feature and the roll
		// direction are kept. FilterExecuteOperation.finish still needs them to restore the
		// rollback state.
		if (!_panelCollapsed) {
			_rollbackFeature = null;
			_firstDependentFeature = null;
			_rolledForward = false;
		}
		if (null == filter) {
			_filter = _filterManager.createFilter2();
			// New filters stay hidden from the tree until OK is pressed in filter creation mode.
			// Cancel deletes them.
			_filter._visibleOnTree = false;
			_filterManager.refreshChildrenNodes();
			_newFilterMode = true;
			_filterCreated = true;
			_filterManager.startFilterEdit(_filter, false);	
			if (rollback)
				_resultPanel.setResultIsolateMode(false);
		} else {
			boolean compute = false;
			_filter = filter;
			
			if(rollback)
			{
				// Rolls the model to the first feature that depends on the filter, so the filter
				// is edited against the model state that feature sees. _rolledForward records the
				// direction so finish() can undo it.
				FeatureManager fm = _model.getFeatureManager();
				_rollbackFeature = fm.hasRollbackFeature();
				Vector<Feature> df = (Vector) _filterManager.getDependentFeatures(_filter);
				if(!df.isEmpty())
				{
					_firstDependentFeature = df.elementAt(0);
					if(!_firstDependentFeature.isRollBacked())
					{	
						fm.rollBack(_firstDependentFeature, false, true);
						// The model changed, so the filter edit starts with a recompute.
						compute = true;
					}
					else 
					{			
						if(_firstDependentFeature.getIndex() > _rollbackFeature.getIndex())
						{
							_rolledForward = true;
							fm.rollForward(_firstDependentFeature, false);
						}
					}
				} 
			}
			
			// In result highlight mode or when expanded the edit is already running, so it is not
			// restarted. Only the model is hidden if results are isolated.
			if(!_resultHighlightMode && !_panelExpanded) {
				_filterManager.startFilterEdit(_filter, compute);
				if (rollback)
					_resultPanel.setResultIsolateMode(false);
			} else if (rollback && _resultPanel.resultIsolateMode())
				_model.getDisplayOptions().setModelVisibility( _scene, false );
		}
	}

	
	/**
	 * Closes the slideOutPnael by setting display mode of slideout and ending editing of filter
	 */
	private void closePanel() {
		_slideOut.setDisplayMode(SceneLayerBase.DispMode.CLOSED);
		_slideOut.reset();
		panelClosed();
	}
	
	/**
	 * Called when the panel is closed. Ends filter interaction.
	 */
	public void panelClosed() {
				
		// Every close path passes through here, so the expanded flag never outlives an open panel.
		_panelExpanded = false; // NO MATTER WHAT YOU MAKE EXPANDED as false
		_scene.setEditingPart( false ); 
		
		NeoProperty args = new NeoProperty();
		// Observers hear of the close before the child panels release their state.
		args.put("PanelClosed", true);
		getComponentObservable().notifyObservers(args);

		_inputPanel.panelClosed();
		_searchPanel.panelClosed();
		_resultPanel.panelClosed();
		resetContainers();

		clearSelectionAndTree( _scene ); 
		
		
	}


	
	public boolean isPanelLocked() {
		return _panelLocked;
	}
	
	public void setLock(boolean b) {
		_panelLocked = b;
		
		_inputPanel.setLock(b);
		_searchPanel.setLock(b);
		_resultPanel.setLock(b);
		
		// Locking also disables the slide out's close button, so the panel cannot be closed
		// mid-operation.
		_okButton.setEnabled( !b );
		_cancelButton.setEnabled( !b );
		_helpButton.setEnabled( !b );
		_mainPanel.setEnabled(!b);
		
		_slideOut.enableCloseButton(!b);
	}
	
	public CadFilter getFilter() { return _filter; }

	public void setModelVisibility(boolean visible) {
		_model.getDisplayOptions().setModelVisibility( _scene, visible );
		_inputPanel.setSelectionVisibility(visible);
		_searchPanel.setSelectionVisibility(visible);
	}
	
	public CadModel getModel() {
		return _model;
	}

	public boolean newFilterMode() { return _newFilterMode; }
	public boolean filterCreated() { return _filterCreated; }
	/**
	 * True while closed or while results are highlighted.
	 */
	public boolean panelCollapsed() { return _panelCollapsed || _resultHighlightMode; } //either in resultHighlightMode or panel is closed(_panelCollapsed)
	public boolean panelExpanded()  { return _panelExpanded; }
	
	/**
	 * Returns the observable for for all BrowserPanel based helper classes
	 * 
	 * @return	The selection WidgetHelper as a NeoSubject
	 * 
	 */
	public NeoSubject getSelectionWidgetHelperObservable() {
		
		return _selectionWidgetHelperObservable;
		
	}
	
	
	/**
	 * Returns the scene
	 * 
	 * @return	The associated Scene object
	 */
	public Scene getScene() {
		
		return _scene;
		
	}
	
	/**
	 * Sets up the initial panel configurations from the widget properties
	 */
	private void makePanel() {

		setLayout( new BorderLayout() );
		Dimension dims = getSize();
		if( _userSpecifiedWidth > 0 && !_mouseDragging) {
	    	setPreferredSize(new Dimension(_userSpecifiedWidth,dims.height));
	    }
		
		/**
		 * Panel that houses everything
		 */
		_mainPanel = new JPanel();
		_mainPanel.setLayout(new BorderLayout());
				
		_taskPaneContainer = new JXTaskPaneContainer();
		((VerticalLayout) _taskPaneContainer.getLayout( )).setGap(12);
		_taskPaneContainer.setBorder( BorderFactory.createEmptyBorder (0,0, 12, 0));
		_taskPaneContainer.setBackground(this.getBackground());

		_inputPanel = new BrowserInputPanel(this);
		_taskPaneContainer.add(_inputPanel);
		
		_searchPanel = new BrowserQueryPanel(this);
		_taskPaneContainer.add(_searchPanel);
		
		_resultPanel = new BrowserResultPanel(this);
		_taskPaneContainer.add(_resultPanel);
		
		_mainPanel.add(_taskPaneContainer);

		//Ok, Cancel and Help buttons at the bottom of the panel
		_okButton = new JButton( OK );
		_okButton.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				OkCancelPressed( true );
			}
	
		});
		
		_cancelButton = new JButton( CANCEL );
		_cancelButton.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				OkCancelPressed( false );
				
			}
			
		});
		
		_helpButton = new JButton( HELP );
		
		JPanel buttonPanel = NeoGui.createHorizontalPanel( 2 );
		buttonPanel.add( _okButton );
		buttonPanel.add( _cancelButton );
		buttonPanel.add( _helpButton );
		buttonPanel.setMaximumSize( buttonPanel.getPreferredSize() );
						
		final JScrollPane scrollPane = new JScrollPane(_mainPanel,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setOpaque(false);
		scrollPane.setBorder(null);
		scrollPane.getVerticalScrollBar().setUnitIncrement(16);
		
		/**
		 * A panel to house the scrollpane
		 */
		JPanel subPanel = new JPanel();
		subPanel.setLayout(new BorderLayout(0,6));
		subPanel.add(scrollPane, BorderLayout.CENTER);
		subPanel.add( NeoGui.createCenteredHorizontalBoxPanel( buttonPanel ), BorderLayout.SOUTH );
		subPanel.setBorder(BorderFactory.createEmptyBorder(0,0,6,0));
		
		/**
		 * A button used to perform resize
		 */
		_resizeButton = new ResizeButton();
		final JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.X_AXIS));
		mainPanel.add(_resizeButton);
		mainPanel.add(subPanel);
		
		add(mainPanel);
	}
	
	/**
	 * Decides post action given OK or cancel button has been pressed
	 * 
	 * @param isOK	Flag indicating whether OK button was pressed
	 */
	private void OkCancelPressed( boolean isOK ) {
		
		boolean pushResults = false;
		boolean stopEdit = false;
		boolean noAction = false;
		if ( null != _filter ) {
			if (_newFilterMode) {
				// Cleared up front and restored below when OK only previews results without
				// creating the filter.
				_newFilterMode = false;
				if (isOK) {
					if (_resultPanel.filterCreationMode()) {
						applyFilter();
						_filter._visibleOnTree = true;
						stopEdit = true;
						_filterManager.refreshChildrenNodes();
						_slideOut.setTabIcon( "filterInactiveIcon.png", ACTIVE_FILTER  );
						_resultPanel.setDefaultFilterCreationMode();
						_resultHighlightMode = false;
					} else {
						// OK without creation mode keeps the edit alive and shows results. A
						// result table replaces pushing the results into the selection.
						_newFilterMode = true;
						_resultHighlightMode = true;
						pushResults = true;
						if (_resultPanel.filterTableMode()) {
							_resultPanel.openResultTable();
							pushResults = false;
						}
					}
				} else {
					// Cancelling a new filter deletes it. stopEdit stays false, so no
					// FilterExecuteOperation runs and the panel is just closed.
					_searchPanel.undoChanges();
					Vector<CadFilter>  filters = new Vector<CadFilter> ();
					filters.add(_filter);
					_filterManager.deleteFilters(filters);
					_filter = null;
					_slideOut.setTabIcon( "filterInactiveIcon.png", ACTIVE_FILTER  );
					_resultPanel.setDefaultFilterCreationMode();
					_resultHighlightMode = false;
				}
			} else {
				if (isOK) {
					if (_resultPanel.filterCreationMode()) {
						boolean applyChanges = true;
						if (_filter.hasDependentFeature()) {
							// Answering no sets noAction, which returns before any closing,
							// leaving the panel open and the filter unchanged.
							applyChanges = NeoGui.showYesNoDialog(
									USED_FILTER_TITLE, USED_FILTER_MESSAGE, null);
						}

						if (applyChanges) {
							applyFilter();
							stopEdit = true;
							_slideOut.setTabIcon("filterInactiveIcon.png",
									ACTIVE_FILTER);
							_filterManager.refreshChildrenNodes();
							_resultHighlightMode = false;
						} else
							noAction = true;
					} else {
						pushResults = true;
						_resultHighlightMode = true;
						if (_resultPanel.filterTableMode()) {
							_resultPanel.openResultTable();
							pushResults = false;
						}
					}
				} else {
					// Cancel on an existing filter still runs FilterExecuteOperation, with
					// isCancel true. That ends the edit without executing and restores any
					// rollback.
					_searchPanel.undoChanges();
					stopEdit = true;
					_slideOut.setTabIcon( "filterInactiveIcon.png", ACTIVE_FILTER  );
					_filterManager.refreshChildrenNodes();		
					_resultPanel.setDefaultFilterCreationMode();
					_resultHighlightMode = false;
				} 
			}
		}
		if (noAction)
			return;
		
		// The panel closes here only when no FilterExecuteOperation will run, because finish()
		// closes it in that case. This path is also taken when there is no filter.
		if ( !stopEdit ) {
			closePanel();
			// panelClosed turned editing off, so it is switched back on while the result table
			// stays open.
			if (isOK && _resultPanel.filterTableMode())
				_scene.setEditingPart(true);
		}
		
		// Runs after closePanel so the pushed selection is not cleared by clearSelectionAndTree.
		if ( pushResults ) 
			pushResultToSelection();
		
			
		if ( stopEdit ) {
			// Captures _filter now, because finish() nulls it through finishEditing.
			FilterExecuteOperation feo = new FilterExecuteOperation(getSpo(), _filter, !isOK);
			feo.execute();
			clearResultSelection();
		}

		_model.getDisplayOptions().setModelVisibility( _scene, true );
		
	}

	
	/**
	 * Operation that ends the filter edit, executes the filter unless cancelled and restores the rollback state
	 *
	 */
	@StarOperation(title = "Executing query...")
	private class FilterExecuteOperation extends SimulationLockOperation {

		CadFilter _filterExe = null;
		boolean _isCancel = false;
		
		public FilterExecuteOperation( 
									  SimulationProcessObject simObj,
                                      CadFilter filter,
                                      boolean isCancel ) {

			super( simObj );
			_filterExe = filter;
			_isCancel = isCancel;
		}

		protected void performAction() {

			// A cancelled edit is only stopped, never executed.
			if(!_isCancel)
			{
				Vector<CadFilter> filterVect = new Vector<CadFilter>();
				filterVect.add(_filterExe);
				_filterManager.executeCadFilters(filterVect,true);
			}
		}

		@Override
		protected void start() {

			_slideOut.enableOpenButton(false);
			setLock(true);
			_filterManager.stopFilterEdit(_filterExe, _isCancel);
			super.start();
		}

		@Override
		protected void finish() {

			super.finish();

			setLock(false);
			closePanel();

			_model.getDisplayOptions().setModelVisibility( _scene, true );
			finishEditing();
			_slideOut.enableOpenButton(true);
			if(!_isCancel)
			{
				if(_firstDependentFeature != null)
				{
					_firstDependentFeature.getModel().allowMakingPartDirty(true);
					_firstDependentFeature.markFeatureForEdit();
					_firstDependentFeature.getFeatureManager().markDependentNotUptodate(_firstDependentFeature);
		
					// Undoes setFilter's move. If the model had been rolled back, it rolls forward
					// to the earlier rollback feature. If it had been rolled forward, it rolls
					// back to it. If there was no rollback feature, it rolls forward to the end.
					if(_rollbackFeature != null)
					{
						if(!_rolledForward)
							_firstDependentFeature.getFeatureManager().rollForward(_rollbackFeature, false);
						else
							_firstDependentFeature.getFeatureManager().rollBack(_rollbackFeature,false,true);
					}
					else 
						_firstDependentFeature.getFeatureManager().rollForwardToEnd();
				}
			}
			else {
				// On cancel only the rollback is undone; no feature is marked out of date.
				if(_firstDependentFeature != null) 
				{
					_firstDependentFeature.getModel().allowMakingPartDirty(true);
					
					if(_rollbackFeature != null)
					{
						if(!_rolledForward)
							_firstDependentFeature.getFeatureManager().rollForward(_rollbackFeature, false, true, true);
						else
							_firstDependentFeature.getFeatureManager().rollBack(_rollbackFeature,false, true);
					}
					else 
						_firstDependentFeature.getFeatureManager().rollForwardToEnd(true, true);
				}
			}
		}
		
	}	// end of FilterExecuteOperation class

	void clearCadModelSelection() {
		
		CadModelInteractor interactor = CadModelInteractor.get(_scene);
		if (null != interactor) {
			CadModelState state = interactor.getCurrentState();
			if (state instanceof SelectTopologicalEntityState) {
				SelectTopologicalEntityState stes = (SelectTopologicalEntityState) state;
				stes.clearSelection();
			}
		}
		
	}
	
	/**
	 * Push results to selection
	 */
	void pushResultToSelection() {
		// Push the results into CadModel selection
		CadModelInteractor interactor = CadModelInteractor.get(_scene);
		if (null != interactor) {
			// The interactor is unlocked only long enough to set the selection, and its previous
			// lock state is restored afterwards.
			boolean userInterfaceLocked = interactor.isUserInterfaceLocked();
			if ( userInterfaceLocked ) {
				interactor.setUserInterfaceLocked(false);
			}
			CadModelState state = interactor.getCurrentState();
			if (state instanceof SelectTopologicalEntityState) {
				SelectTopologicalEntityState stes = (SelectTopologicalEntityState) state;
				stes.clearSelection();
				NeoProperty props = _filterManager.getDisplayedResults();
				// Body groups and bodies can both be applied. Faces, edges and vertices are used
				// only when no bodies are present. The last selection mode applied wins.
				if (props.containsKey("ResultBodyGroups")) {
					stes.setSelectedBodyGroups(props.getObjectVector("ResultBodyGroups",
							_model.getObjectRegistry()));
					SelectionSettings.getSingleton().applySelectionMode(
							SelectionSettings.SelectionMode.VolumeGroup);
				}
				if (props.containsKey("ResultBodies")) {
					stes.setSelectedBodies(props.getObjectVector("ResultBodies",
							_model.getObjectRegistry()));
					SelectionSettings.getSingleton().applySelectionMode(
							SelectionSettings.SelectionMode.Volume);
				} else if (props.containsKey("ResultFaces")) {
					stes.setSelectedFaces(_model.getCadObjectRepository()
							.getObjectVector(props, "ResultFaces"));
					SelectionSettings.getSingleton().applySelectionMode(
							SelectionSettings.SelectionMode.Surface);
				} else if (props.containsKey("ResultEdges")) {
					stes.setSelectedEdges(_model.getCadObjectRepository()
							.getObjectVector(props, "ResultEdges"));
					SelectionSettings.getSingleton().applySelectionMode(
							SelectionSettings.SelectionMode.Curve);
				} else if (props.containsKey("ResultVertices")) {
					stes.setSelectedVertices(_model.getCadObjectRepository()
							.getObjectVector(props, "ResultVertices"));
					SelectionSettings.getSingleton().applySelectionMode(
							SelectionSettings.SelectionMode.Point);
				}
			} // end of CadSelectModelState
			if ( userInterfaceLocked ) {
				interactor.setUserInterfaceLocked( true );
			}

		} // end of null != interactor

	} // end of pushResultsToSelection
    
    // Inner class ResultObserver to track result list selection
    public class ResultObserver extends NeoObserver {
        public void update( NeoSubject o, Object arg ) {
            NeoProperty props = (NeoProperty) arg;
            //Get the result count & output type and set the status line info using these information
            if ( props.containsKey( "ResultCount" ) ) {
                int resultcount = props.getInt( "ResultCount" );
                int resultType = props.getInt( "ResultType" );
                _resultPanel.setResultCount( resultcount, resultType );
            }
            
        }
    }
	
	public class EntityTypeSelectorPanel extends JPanel {
		
		NeoSubject _buttonObservable = new NeoSubject();
		int _buttonStatus = 0x0;
		EntityButton _activeBtn = null;
		EntityButton [] _buttons = null;
		BooleanVector _buttonState = new BooleanVector( new boolean [] { true,true,true,true,true} );
		
		public EntityTypeSelectorPanel() {
							
			EntityButton vertexBtn = new EntityButton( "star/cadmodeler/icons/BrowserVertexIcon.png", VERTICES, null );
			EntityButton edgeBtn = new EntityButton( "star/cadmodeler/icons/BrowserEdgeIcon.png", EDGES, null );
			EntityButton faceBtn = new EntityButton( "star/cadmodeler/icons/BrowserFaceIcon.png", FACES, null );
			EntityButton bodyBtn = new EntityButton( "star/cadmodeler/icons/BrowserBodyIcon.png", BODIES, null );
			EntityButton bodyGroupBtn = new EntityButton( "star/cadmodeler/icons/BrowserBodyGroupIcon.png", BODY_GROUPS, null );

			// Array order fixes the bit index: 0 vertices, 1 edges, 2 faces, 3 bodies, 4 body
			// groups. The loops below assume five buttons.
			_buttons = new EntityButton[] {vertexBtn,edgeBtn,faceBtn,bodyBtn,bodyGroupBtn};
			NeoGui.setHorizontalLayout( this, 2 );
			
			// Added in reverse of the array order, so body groups appear first on screen while
			// keeping bit index 4.
			add(bodyGroupBtn);
			add(bodyBtn);
			add(faceBtn);
			add(edgeBtn);
			add(vertexBtn);
		}
		
		protected void lockPanel( boolean flag ) {
			for ( int ii = 0 ; ii < 5 ; ii++ ) {
				_buttons[ii].lockButton( flag );
			}
		}
		
		public NeoSubject getButtonObservable() {
			return _buttonObservable;
		}
		
		/**
		 * Buttons with an index above rank are disabled. If the current selection lies above rank,
		 * the selection moves down to the button at rank. With faces selected (bit 2) and rank 1,
		 * edges become selected. A negative rank disables every button and changes no selection.
		 */
		public void setMaxRank(int rank) {
			int cIndx = 0;
			for ( int ii = 0 ; ii < 5 ; ii++ ) {
				_buttons[ii].setEnabled( ii <= rank );
				if ( (_buttonStatus & (1<<ii)) == (1<<ii) ){
					cIndx = (cIndx < ii)? ii:cIndx;
				}
			}
			if ( rank >= 0 && cIndx > rank ) {
				updateButtons( _buttons[rank] );
			}
		}
		
		/**
		 * Returns the lowest selected index, or -1 when none is selected.
		 */
		public int getSelectedIndex() {
			int indx = -1;
			for ( int ii = 0 ; ii < 5 ; ii++ ) {
				if ( _buttons[ii].isSelected() ) {
					indx = ii;
					break;
				}
			}
			return indx;
		}
		
		/**
		 * Only changes the buttons' selected look. It neither updates _buttonStatus nor notifies
		 * observers, unlike updateButtons.
		 */
		public void setButtonStatus( int status ) {
			for ( int ii = 0 ; ii < 5 ; ii++ ) {
				_buttons[ii].setSelected( (status & (1<<ii)) == (1<<ii) );
			}
		}
		
		public int getButtonStatus() {
			return _buttonStatus;
		}
		
		public void setButtonStatus(String statusString ) {
			if(statusString.length() < _buttons.length)
				return;
			// Reversal puts bit 0 at character 0, so "00000100" becomes "00100000" and selects the
			// face button. Only the lowest set bit is applied, and strings shorter than five
			// characters are ignored.
			String rString = new StringBuilder(statusString).reverse().toString();
			for(int ii =0; ii < 5; ii++) {
				if(rString.charAt(ii) == '1') {
					updateButtons( _buttons[ii] );
					break;
				}
			}
		}
		
		/**
		 * Keeps exactly one bit of _buttonStatus set and exactly one button selected, then
		 * notifies observers with no argument.
		 */
		private void updateButtons( EntityButton btn ) {
			_buttonStatus = 0x0;
			for ( int ii = 0 ; ii < 5 ; ii++ ) {
				if ( _buttons[ii] == btn ) {
					_buttonStatus |= ( 1 << ii );
					_buttons[ii].setSelected( true );
				} else {
					_buttons[ii].setSelected( false );
				}
			}
			_buttonObservable.notifyObservers();
		}
		
		/**
		 * Pads the bit mask to eight binary digits, with bit 0 (vertices) as the rightmost
		 * character. A face selection (bit 2) gives "00000100".
		 */
		public String getButtonStatusString() {
			return String.format("%"+Integer.toString(8)+"s", 
					Integer.toBinaryString(_buttonStatus)).replace(" ", "0");
		}
		
		private class EntityButton extends BrowserToggleButton {
			
			public EntityButton( String iconPath, String tip, BrowserPanel panel ) {
				super( iconPath,tip,panel );
			}

			public void execute() {
				EntityTypeSelectorPanel.this.updateButtons( this );
			}
		}
	}

	
	/*
	 * Check if the validity of query
	 */
	public CadFilter.QueryStatus validateQuery( CadQuery query ) {
		CadFilter.QueryStatus status = CadFilter.QueryStatus.Valid;
		// Every query counts as valid when no filter is being edited.
		if ( null != _filter ) {
			status = _filter.validateQuery( query, CadFilterObjectType.toInteger( 
					_filter.convertStringToEnum( _inputPanel.getOutputTypeString() ) ));
		}		
		return status;
	}
	
	
	/*
	 * ResizeButton is a panel holding a button with a mouse motion listener; dragging it sets the preferred width
	 * of this panel, repaints, revalidates and lets the slide out update its size
	 */
	private class ResizeButton extends JPanel {
		
		private JButton _resizeButton = null;
		
		public ResizeButton() {
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			makeButton();
		}
		
		public final void makeButton() {
			
			_resizeButton = new JButton(VERTICAL_ELLIPSIS_ICON);
			_resizeButton.setBorder(null);
			_resizeButton.setFocusable(false);
			_resizeButton.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
			ResizeMotionListener motionListener = new ResizeMotionListener();
			_resizeButton.addMouseMotionListener(motionListener);
			add(Box.createVerticalGlue());
			add(_resizeButton);
			add(Box.createVerticalGlue());
			
		}	
	}
	
	private class ResizeMotionListener implements MouseMotionListener {

		@Override
		public void mouseDragged(MouseEvent e) {

			// The flag is set and cleared within this one call, so it only guards code reached
			// synchronously from here.
			_mouseDragging = true;
			Dimension dims = getSize();
			// The drag offset is relative to the resize button on the left edge, so dragging left
			// (negative x) widens the panel. Starting at 400 and dragging to x = +60 gives 340,
			// which is clamped to 360.
			dims.width -= e.getX();
			// The minimum width is enforced only while shrinking, and the scene-width limit only
			// while widening.
			if(e.getX() > 0) {
				if(dims.width < MIN_WIDTH) dims.width = MIN_WIDTH;
			}
			if (e.getX() < 0) {
				if(dims.width > _slideOut.getSceneViewWidth()-SCENE_BUFFER) 
					dims.width = _slideOut.getSceneViewWidth()-SCENE_BUFFER;
			}
				
			_userSpecifiedWidth = dims.width;
			setPreferredSize(dims);
			repaint();
			revalidate();
			_slideOut.updateDueToManualResizing();
			_mouseDragging = false;
		}

		@Override
		public void mouseMoved(MouseEvent e) {
			
		}
	}
	
	
	public void resetViewToBounds(double [] bounds) {
		// A null bounds array resets the camera instead of centering the view.
		if(bounds == null) _scene.resetCamera(false, 1);
		else _scene.centerViewOn(bounds, 1);
	}
	
	private void segregateCadObects(Vector<Localizable> objects, 
									Vector<LowerTopologicalEntity> topos, 
									Vector<Body> bodies, 
									Vector<BodyGroup> bodyGroups )  {
		if(null != objects && !objects.isEmpty()) {
			for(Localizable s : objects) {
				// Checked before TopologicalEntity, so lower entities always go to topos.
				// Disconnected entities are dropped. A null bodyGroups vector drops body groups.
				// Null or empty input leaves the vectors untouched.
				if(s instanceof LowerTopologicalEntity) {
					LowerTopologicalEntity lte = (LowerTopologicalEntity)s;
					if(lte.isConnected())
					topos.add(lte);
				} else if (s instanceof TopologicalEntity) {
					if(((TopologicalEntity) s).isConnected()) {
						if(s instanceof Body) bodies.add((Body) s);
						else if (null != bodyGroups) {
							if(s instanceof BodyGroup)
							bodyGroups.add((BodyGroup)s);
						}
					}
				}
			}
		}
	}
	/**
	 * This function looks at user selections made in the input panels and query panels and runs the search on the filter
	 */
	
	public void executeFilter() {
		Vector<LowerTopologicalEntity> topos = null;
		Vector<Body>  bodies = null;
		Vector<BodyGroup> bodyGroups = null;
		Vector<Localizable>  selObjects = null;
		Vector<CadFilter>  filters = null;
		// Stays -1, with null object vectors, except in selection and table input modes.
		int selectionType = -1;
		boolean fsMode = false;
		Vector<LowerTopologicalEntity> fsTopos =  null;
		Vector<Body>  fsBodies = null;
		IntVector fsOptions = null;
		NeoProperty tolerances = _searchPanel.getTolerances();
		FilterInputMode mode = _inputPanel.getInputMode();
		int filterMode = FilterInputMode.toInteger( mode );
		if(mode == FilterInputMode.eSelection || mode == FilterInputMode.eTable) {
				// Get the selected objects;
				// Segregate them into Vectors of topologies, bodies and body groups
			    selObjects = _inputPanel.getSelectedObjects();
				topos = new Vector<LowerTopologicalEntity>();
				bodies = new Vector<Body> ();
				bodyGroups = new Vector<BodyGroup>();;
				segregateCadObects( selObjects, topos, bodies, bodyGroups);
				// Needs a filter to be set, as do the search and applyFilter calls below.
				selectionType = CadFilterObjectType.toInteger( _filter.convertStringToEnum( _inputPanel.getSelectTypeString() )); // The selection type could either be bodies or topologies
		} else if (mode == FilterInputMode.eFilter) {
			selObjects = _inputPanel.getSelectedObjects();
			filters = new Vector<CadFilter>();
			for(Localizable s: selObjects) {
				if(s instanceof CadFilter) filters.add((CadFilter)s);
			}
		}
	
		
		if(_searchPanel.getFindSimilarMode()) {
			fsMode = true;
			fsTopos = new Vector<LowerTopologicalEntity>();
			fsBodies = new Vector<Body> ();
			Vector<Localizable>  fsObjects = _searchPanel.getSelectedObjects();
			// Body groups are not collected for find-similar.
			segregateCadObects( fsObjects, fsTopos, fsBodies,null);
			fsOptions = new IntVector();
			for ( FindSimilarOptions fso : _searchPanel.getFindSimilarOptions() ) {
				fsOptions.add( FindSimilarOptions.toInteger( fso ) );
			}
		} else {
			_inputPanel.getOutputTypeString();
		}
		
		// All is well; do the appropriate response depending in usermode
		int queryInputType = CadFilterObjectType.toInteger( _filter.convertStringToEnum( _inputPanel.getOutputTypeString()));
		_filter.doSearch( filterMode, selectionType, topos, bodies, bodyGroups,
		                  filters, fsMode, fsTopos, fsBodies, fsOptions,
		                  tolerances, _searchPanel.getQuery(),queryInputType );
		requestFocus();
	}
	

	
	
	//Applies the tolerance settings to the filter
    private void setTolerancesFromProperties( CadFilter filter, NeoProperty tol ){			
		double lengthTolerance = 0.0;
		double angleTolerance = 0.0;
		double areaTolreance =0.0;
		double volumeTolerance = 0.0;
		double linearTolerance =0.0;
		double angularTolerance = 0.0;
		double proximalFaceAngleTolerance = 0.0;
		boolean isLengthToleranceRelative = false;
		boolean isAreaToleranceRelative = false;
		boolean isVolumeToleranceRelative = false;
		boolean isAngleToleranceRelative = false;
		NeoProperty comparisonTol = tol.getNeoProperty("ComparisonTolerances");  
		DoubleVector length = comparisonTol.getDoubleVector("Length");
		DoubleVector area = comparisonTol.getDoubleVector("Area");
		DoubleVector volume = comparisonTol.getDoubleVector("Volume");
		// Each tolerance vector holds a flag at index 0, a relative value at index 1 and an
		// absolute value at index 2. This default has no positive flag, so a missing "Angle" entry
		// gives a relative angle tolerance of 0.5.
		double[] angleArray = {0.0, 0.5, 0.1};
		DoubleVector angle = new DoubleVector(angleArray);  
		if(comparisonTol.containsKey("Angle"))
		{
			angle = comparisonTol.getDoubleVector("Angle");
		}
		NeoProperty computationTol = tol.getNeoProperty("ComputationTolerances"); 
		linearTolerance = computationTol.getDouble("Linear");  
		// Used when "Angular" is absent. "ProximalFaceAngle" falls back the same way to 1e-8, but
		// "Linear" has no fallback.
		angularTolerance = 0.1;
		if (computationTol.containsKey("Angular")) {
			angularTolerance = computationTol.getDouble("Angular");  
		}
		proximalFaceAngleTolerance = 0.00000001;
		if(computationTol.containsKey("ProximalFaceAngle"))
		{
			proximalFaceAngleTolerance = computationTol.getDouble("ProximalFaceAngle");
		}
		
		
		// A positive flag selects the absolute value at index 2, and zero or negative selects the
		// relative value at index 1. For example {1, 0.02, 0.5} gives an absolute 0.5, and {0,
		// 0.02, 0.5} gives a relative 0.02. "Length", "Area" and "Volume" have no default and must
		// be present with at least three entries.
		if(length.get(0) > 0) isLengthToleranceRelative = false;
		else isLengthToleranceRelative = true; 
		
		if(isLengthToleranceRelative)  lengthTolerance = length.get(1);
		else lengthTolerance = length.get(2);
		
		if(area.get(0) > 0) isAreaToleranceRelative = false;
		else isAreaToleranceRelative = true; 
		
		if(isAreaToleranceRelative)  areaTolreance = area.get(1);
		else areaTolreance = area.get(2);
		
		if(volume.get(0) > 0) isVolumeToleranceRelative = false;
		else isVolumeToleranceRelative = true; 
		
		if(isVolumeToleranceRelative)  volumeTolerance = volume.get(1);
		else volumeTolerance = volume.get(2);
		
		if(angle.get(0) > 0) isAngleToleranceRelative = false;
		else isAngleToleranceRelative = true; 
		
		if(isAngleToleranceRelative)  angleTolerance = angle.get(1);
		else angleTolerance = angle.get(2);
		
		filter.setTolerances(lengthTolerance, isLengthToleranceRelative, areaTolreance, isAreaToleranceRelative, volumeTolerance, isVolumeToleranceRelative, angleTolerance, isAngleToleranceRelative, linearTolerance, angularTolerance, proximalFaceAngleTolerance);

   } //end of setTolerancesFromProperties
	
	private void applyFilter() {
		FilterInputMode mode = _inputPanel.getInputMode();
		
		_filter.setFilterInputMode( FilterInputMode.toInteger(mode) );
		_filter.setQueryInputType(CadFilterObjectType.toInteger( _filter.convertStringToEnum( _inputPanel.getOutputTypeString()) ) );
		_filter.setFindSimilarMode(_searchPanel.getFindSimilarMode());
		
		if(mode == FilterInputMode.eSelection || mode == FilterInputMode.eTable) {
			_filter.setSelectionType( CadFilterObjectType.toInteger( _filter.convertStringToEnum( _inputPanel.getSelectTypeString() ) ) );

			Vector<Localizable>  selObjects = _inputPanel.getSelectedObjects();
			Vector<LowerTopologicalEntity>topos = new Vector<LowerTopologicalEntity>();
			Vector<Body>  bodies = new Vector<Body> ();
			Vector<BodyGroup> bodyGroups = new Vector<BodyGroup>();;
			segregateCadObects(selObjects, topos, bodies, bodyGroups);
			
			_filter.setInputTopologies(topos);
			_filter.setInputBodies(bodies);
			_filter.setInputBodyGroups(bodyGroups);
		} else if(mode == FilterInputMode.eFilter) {
			Vector<Localizable> selObjects = _inputPanel.getSelectedObjects();
			Vector<CadFilter> filters = new Vector<CadFilter> ();
			for(Localizable s : selObjects) {
				if(s instanceof CadFilter) filters.add((CadFilter)s);
			}
			_filter.setInputFilters(filters);
		}
		
		setTolerancesFromProperties(_filter, _searchPanel.getTolerances());
		if( _searchPanel.getFindSimilarMode()) {

			Vector<LowerTopologicalEntity> topos = new Vector<LowerTopologicalEntity>();
			Vector<Body> bodies = new Vector<Body> ();
			Vector<Localizable>  fsObjects = _searchPanel.getSelectedObjects();
			segregateCadObects( fsObjects, topos, bodies,null);
			IntVector ifsOptions = new IntVector();
			for ( FindSimilarOptions fso : _searchPanel.getFindSimilarOptions() ) {
				ifsOptions.add( FindSimilarOptions.toInteger( fso ) );
			}
			_filter.setFindSimilarOptions( ifsOptions );

			_filter.setFindSimilarBodies(bodies);
			_filter.setFindSimilarTopologies(topos);

		} else {
			_filter.setQuery(_searchPanel.getQuery());
		}


	}
	
}	// end of BrowserPanel class
