/*
 * Builds the CAD browser's input section: three mode buttons (entire model, selected entities,
 * filters), a multi-select selection widget, and select-type and output-type button rows. A button
 * click goes from InputModeButton.execute through InputModePanel.setInputMode to
 * MainPanel.setInputMode, which stores the mode in _mode and rebuilds the rows in revalidateLocal.
 * The observers read _mode to decide whether to react, and they report changes through
 * _inputChangedObservable with a "Component" key. _inputModePanel and _mainPanel are null until
 * panelOpen calls makePanel, so setLock, getInputMode, getSelectedObjects and setFilterOutputType
 * need panelOpen to have run first. panelClosed stores the mode, types and selections that the
 * next makePanel restores.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.ClientServerObject;
import star.base.neo.CsoKeyProvider;
import star.base.neo.Localizable;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadFilter.CadFilterObjectType;
import star.cadmodeler.CadFilter.FilterInputMode;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.LowerTopologicalEntity;
import star.cadmodeler.TopologicalEntity;
import star.cadmodeler.Vertex;
import star.cadmodeler.ui.BrowserPanel.EntityTypeSelectorPanel;
import star.cadmodeler.ui.SelectionWidgetPanel.WidgetPanelSelectMode;
import star.common.objectview.ui.ModelessObjectSelectorContainer;
import star.common.ui.StarTaskPane;
import star.coremodule.objectselector.ObjectSelectorField;
import star.coremodule.objectselector.SelectorUtils;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.SelectionSettings;

/*
 *This panel utilizes the SelectionWidgetPanel to provide the input functionality for CAD Browser.
 */
public class BrowserInputPanel extends StarTaskPane {
    // Filter Input Panel (GUI)
    @StarField("Input")
    public static final String FILTER_INPUT = Localizer.getField("FILTER_INPUT");
    /**
     * The next three strings are the tool tips of the input-mode buttons, which InputModePanel
     * creates in this order.
     */
    @StarField("Entire CAD model")
    public static final String CAD_MODEL = Localizer.getField("CAD_MODEL");
    @StarField("Selected Entities")
    public static final String SEL_ENTITIES = Localizer.getField("SEL_ENTITIES");
    @StarField("Filters")
    public static final String FILTERS = Localizer.getField("FILTERS");
    /**
     * Row labels used by MainPanel: OBJ_TYPE heads the select-type row, INPUT_TYPE heads the
     * output-type row and SELECTION_MODE heads the input-mode row.
     */
    @StarField("Object Type")
    public static final String OBJ_TYPE = Localizer.getField("OBJ_TYPE");
    @StarField("Input Type")
    public static final String INPUT_TYPE = Localizer.getField("INPUT_TYPE");
    @StarField("Selection Mode")
    public static final String SELECTION_MODE = Localizer.getField("SELECTION_MODE");

    /**
     * Supplies the scene, the current filter, the model, the lock state and the expanded,
     * collapsed and created flags that decide where state is loaded from.
     */
    protected BrowserPanel _parentPanel = null;
    private SelectionWidgetPanel _selectPanel = null;
    private SelectionWidgetObserver _selWidgetObserver = null;
    /**
     * The select-type buttons set which entity classes the widget accepts, and their selected
     * index caps the output-type rank in the selection modes.
     */
    private EntityTypeSelectorPanel _selectTypePanel = null;
    /**
     * The output-type buttons; their maximum rank comes from the select type, from the chosen
     * filters' result types, or from a fixed value in model mode.
     */
    private EntityTypeSelectorPanel _outputTypePanel = null;
    /**
     * These two are created again on every makePanel and stay null before the first panelOpen.
     */
    private MainPanel _mainPanel = null;
    private InputModePanel _inputModePanel = null;
    /**
     * The widget's own selector field; panelClosed empties it when the parent is not collapsed.
     */
    ObjectSelectorField _filterSelector = null;
    /**
     * The active mode; only MainPanel.setInputMode writes it, and every observer and
     * revalidateLocal read it.
     */
    private FilterInputMode _mode = FilterInputMode.eModel;
    /**
     * Objects chosen in the selection modes; kept between rebuilds and filled again from the
     * filter, the widget or validateSelection.
     */
    Vector<Localizable> _selObjects = new Vector<Localizable>();
    /**
     * Filters chosen in filter mode, rebuilt from the widget by updateWithFilterSelector.
     */
    Vector<CadFilter> _selFilters = new Vector<CadFilter>();
    /**
     * The remembered mode that makePanel passes to the new panels; panelClosed stores it, and the
     * current filter may override it.
     */
    FilterInputMode _inputMode = FilterInputMode.eModel;
    /**
     * Button keys kept by panelClosed and used again by revalidateLocal when state is not loaded
     * from the filter.
     */
    String _outputType = null;
    String _selectType = null;

    /**
     * Listeners get a NeoProperty whose "Component" is "SelectionWidget", "SelectType" or
     * "OutputType", telling which control changed.
     */
    protected NeoSubject _inputChangedObservable = new NeoSubject();
    /**
     * One instance serves as the widget's external selector observer and, while the panel is open,
     * as a SelectionSettings observer.
     */
    private ObjectSelectorObserver _objectSelectorObserver = new ObjectSelectorObserver();
    
    /**
     * Sets up the selection widget and the two type-selector rows and wires their observers; the
     * mode buttons and main panel are left to makePanel.
     */
    public BrowserInputPanel(BrowserPanel parent) {
        super();
        _parentPanel = parent;

        // Create SelectionPanel for filter inputs...
        _selectPanel = new SelectionWidgetPanel<CsoKeyProvider>(_parentPanel, Color.GREEN, FILTER_INPUT);
        // Multi-select lets one filter take several entities or several input filters at once.
        _selectPanel.getOptions().setSelectionMode(WidgetPanelSelectMode.MULTI);
        _selectPanel.setScene(_parentPanel.getScene());
        _selectPanel.overrideSimSelFilter(true);
        _selectPanel.setAllowMeshBodies(true);

        // Setup SelectionWidgetPanel obsevers...
        this._selWidgetObserver = new SelectionWidgetObserver();
        // This observable is shared through the parent, so the observer hears updates from other
        // widgets too and filters them by widget id.
        _parentPanel.getSelectionWidgetHelperObservable().addObserver(this._selWidgetObserver);

        // Allow translucency for selected entities/filters
        _selectPanel.allowTranslucency(true);

        // Create Select Type and Output Type Panels:
        this._selectTypePanel = _parentPanel.new EntityTypeSelectorPanel();
        this._selectTypePanel.getButtonObservable().addObserver(new SelectTypePanelObserver());
        this._outputTypePanel = _parentPanel.new EntityTypeSelectorPanel();
        this._outputTypePanel.getButtonObservable().addObserver(new OutputTypePanelObserver());
        
        _filterSelector = _selectPanel.getObjectSelectorField();     
        // Changes made in the object selector reach ObjectSelectorObserver, which refreshes the
        // chosen filters in filter mode.
        _selectPanel.setExternalObjectSelectorObserver(_objectSelectorObserver);

        // Left-clicking on white space inside the panel will remove focus from component (effectively de-selecting objects):
        this.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // A locked parent keeps the current focus, so a stray click cannot deselect
                    // entities while the panel is locked.
                    if (!_parentPanel.isPanelLocked()) {
                        _selectPanel.clearFocus();
                    }
                }
            });
    }

    public NeoSubject getInputChangedObservable() {
        return this._inputChangedObservable;
    }

    public void setFocus() {
        this._selectPanel.setFocus();
    }

    /**
     * Locks or unlocks all three button groups and turns the widget off while locked;
     * _inputModePanel must already exist, which makePanel ensures.
     */
    public void setLock(boolean flag) {
        this._inputModePanel.lockPanel(flag);
        this._selectPanel.setEnabled(!flag);
        this._selectTypePanel.lockPanel(flag);
        this._outputTypePanel.lockPanel(flag);
    }

    /**
     * Sets the output type from an integer code and, when asked, switches to selection mode with
     * the bodies that own the given topologies as the input.
     */
    public void setFilterOutputType(int filterOutputType, Collection<? extends TopologicalEntity> topologies,
            boolean searchWithinBodiesOfSelectedTopologies) {
        CadFilter filter = _parentPanel.getFilter();
        // With no current filter nothing changes, not even the output type.
        if (filter != null) {
            // The integer becomes the enum and then the string key that the button panel uses to
            // find the button.
            _outputType = filter.convertEnumToString(CadFilterObjectType.fromInteger(filterOutputType));
            _outputTypePanel.setButtonStatus(_outputType);

            if (searchWithinBodiesOfSelectedTopologies) {
                // Only LowerTopologicalEntity items contribute, each one mapped to its owning
                // body; other items are dropped.
                Vector<Body> bodiesOfSelectedTopologies = topologies.stream()
                        .filter(topol -> topol instanceof LowerTopologicalEntity)
                        .<LowerTopologicalEntity> map(topol -> (LowerTopologicalEntity) topol)
                        .<Body> map(lowerTopol -> lowerTopol.getBody()).collect(Collectors.toCollection(Vector::new));

                // If no body was found, the mode and selection stay as they were.
                if (!bodiesOfSelectedTopologies.isEmpty()) {
                    _inputMode = FilterInputMode.eSelection;
                    // The button row and MainPanel are both updated, because
                    // InputModePanel.setInputMode only changes which button looks selected, while
                    // MainPanel sets _mode and rebuilds the rows.
                    _inputModePanel.setInputMode(_inputMode);
                    _mainPanel.setInputMode(_inputMode);

                    // Fixes the select type to the entry with integer code 3, then caps the output
                    // rank at that button's index.
                    _selectType = filter.convertEnumToString(CadFilterObjectType.fromInteger(3));
                    _selectTypePanel.setButtonStatus(_selectType);
                    _outputTypePanel.setMaxRank(_selectTypePanel.getSelectedIndex());

                    // The accepted classes must match the new select type before setObjects, so
                    // the widget shows the bodies under the right filter.
                    this.setSelectPanelClasses();

                    this._selObjects.clear();
                    this._selObjects.addAll(bodiesOfSelectedTopologies);
                    this._selectPanel.setObjects(this._selObjects);
                }
            }
        }
    }

    /**
     * Rebuilds _selFilters from the widget's entries, turning each key into a server object and
     * skipping anything that is not a CadFilter. The output rank is capped at the highest result
     * type among them, or at -1 when nothing is selected. Example: chosen filters with result
     * types 1 and 2 give a maximum rank of 2.
     */
    private void updateWithFilterSelector() {
        _selFilters.clear();
        int rank = -1;
        Collection<? extends CsoKeyProvider> filterObjs = _selectPanel.getSelectedEntities();
        if (!(filterObjs.isEmpty())) {
            for (CsoKeyProvider filter : filterObjs) {
                ClientServerObject cso = SelectorUtils.createObject(_parentPanel.getModel().getSimulation(), filter);
                if (cso instanceof CadFilter) {
                    _selFilters.add((CadFilter) cso);
                }
            }
            rank = getFilterRank(_selFilters);
        }
        _outputTypePanel.setMaxRank(rank);
    }

    public void panelOpen() {
        // While the panel is open the same observer also listens to the global selection
        // settings, so a settings change re-reads the chosen filters; panelClosed removes it.
        SelectionSettings.getSingleton().getChangedObservable().deleteObserver(_objectSelectorObserver);
        SelectionSettings.getSingleton().getChangedObservable().addObserver(_objectSelectorObserver);
        // makePanel runs after the widget is connected to the current scene, so the rebuilt rows
        // hold a ready widget; clearFocus then drops any focus left from earlier.
        this._selectPanel.initRightClickMenu();
        this._selectPanel.setScene(this._parentPanel.getScene());
        this._selectPanel.connectParent();
        this.makePanel();
        this._selectPanel.clearFocus();
    }

    /**
     * Saves the current mode and type choices, then either clears the selection or keeps it,
     * depending on whether the parent is collapsed.
     */
    public void panelClosed() {
        this._selectPanel.clearFocus();

        // These getters read from _mainPanel and the type panels, so they must run before anything
        // is reset.
        this._inputMode = this.getInputMode();
        _outputType = this.getOutputTypeString();
        _selectType = this.getSelectTypeString();

        // When the parent is not collapsed the panel really closes, so selections are cleared and
        // the mode goes back to entire model; a collapsed parent keeps the widget's current
        // filters for the next open.
        if (!_parentPanel.panelCollapsed()) {
            this._selObjects.clear();
            this._selFilters.clear();

            this._inputMode = FilterInputMode.eModel;

            Vector<CadFilter> inputObjects = new Vector<CadFilter>();
            this._filterSelector.setSelected(inputObjects);
        }
        else {
            _selFilters = new Vector<CadFilter>(_selectPanel.getSelectedEntities());
        }
        
        // Closes any modeless object-selector windows of this simulation and stops listening to
        // selection settings until the next panelOpen.
        ModelessObjectSelectorContainer.closePanels(this._parentPanel.getModel().getSimulation().getSimulationProcessObject());
        SelectionSettings.getSingleton().getChangedObservable().deleteObserver(_objectSelectorObserver);
    }

    public void setSelectionVisibility(boolean visible) {
        this._selectPanel.setSelectionVisibility(visible);
    }

    /**
     * Clears the panel and creates the mode buttons and main panel again. && binds tighter than
     * ||, so the mode is read from the filter when the parent is not expanded, or when it is
     * expanded and a filter was created; otherwise the remembered _inputMode is used.
     */
    private void makePanel() {
        this.removeAll();

        CadFilter filter = this._parentPanel.getFilter();
        if (null != filter) {
        	if (!_parentPanel.panelExpanded() || _parentPanel.panelExpanded() && _parentPanel.filterCreated()) {
        		_inputMode = FilterInputMode.fromInteger(filter.getFilterInputMode());
        	} 
            this.setTitle(filter.getPresentationName() + ": " + FILTER_INPUT);
        }

        // add/create input mode buttons...
        this._inputModePanel = new InputModePanel();
        // _inputModePanel must exist before MainPanel is built, because revalidateLocal adds it as
        // the first row.
        this._inputModePanel.setInputMode(this._inputMode);
        
        // add/create main panel
        this._mainPanel = new MainPanel(this);
        // The new MainPanel starts with _loaded false, so this first rebuild also loads the types
        // and inputs.
        this._mainPanel.setInputMode(this._inputMode);
    }

    /**
     * Returns null to mean the entire model, so callers must handle null; otherwise returns the
     * widget's selected entities cast to a Vector.
     */
    public Vector<Localizable> getSelectedObjects() {
        if (FilterInputMode.eModel == this._mainPanel.getInputMode()) {
            // user wants the entire model....
            return null;
        } else {
            // list of selected objects based on selection mode (objects/filters)
            return (Vector<Localizable>) this._selectPanel.getSelectedEntities();
        }
    }

    public String getSelectTypeString() {
        return this._selectTypePanel.getButtonStatusString();
    }

    public String getOutputTypeString() {
        return this._outputTypePanel.getButtonStatusString();
    }

    /**
     * Returns the output panel's raw status value; for the select-type panel the same call gives
     * the bit mask that setSelectPanelClasses tests.
     */
    public int getOutputStaus() {
        return this._outputTypePanel.getButtonStatus();
    }

    public FilterInputMode getInputMode() {
        return this._mainPanel.getInputMode();
    }

    /**
     * Returns the highest result type among the filters, or -1 for an empty collection. Example:
     * result types 0, 2 and 1 give 2.
     */
    protected int getFilterRank(Collection<CadFilter> filters) {
        CadFilter filter;
        int rank = -1;
        int fRank;
        Iterator<CadFilter> iter = filters.iterator();
        while (iter.hasNext()) {
            filter = iter.next();
            fRank = filter.getResultType();
            if (fRank > rank) {
                rank = fRank;
            }
        }
        return rank;
    }

    /**
     * Returns the first chosen filter, or null when none is chosen.
     */
    public CadFilter getSelectedCadFilter() {
        if (this._selFilters.isEmpty()) {
            return null;
        }
        return this._selFilters.firstElement();
    }
    
    /**
     * Determine if the selection widget containing the entities for this filter
     * are the ones currently selected.
     */
    private class SelectionWidgetObserver extends NeoObserver {
        @Override
        public void update(NeoSubject ignore, Object arg) {
            // A null argument is ignored; updates count only in the selection and table modes.
            NeoProperty props = (NeoProperty) arg;

            // This utility class contains a generic update function used by all the
            // Selection widget panels to notify dependent objects. It's important to
            // react only to updates generated by us:
            if (null != props) {
                if (_mode == FilterInputMode.eSelection || _mode == FilterInputMode.eTable) {
                    int panelId = props.getInt("SelectionWidgetId");//$NON-NLS-1$
                    // Only this panel's own widget id copies the widget's entities into
                    // _selObjects and notifies listeners.
                    if (panelId == _selectPanel.getId()) {
                        BrowserInputPanel.this._selObjects.clear();
                        BrowserInputPanel.this._selObjects.addAll(BrowserInputPanel.this._selectPanel.getSelectedEntities());

                        NeoProperty args = new NeoProperty();
                        args.put("Component", "SelectionWidget");
                        _inputChangedObservable.notifyObservers(args);
                    }
                }
            }
        }
    }

    public BrowserPanel getParentPanel() {
        return this._parentPanel;
    }

    /**
     * Treats the select-type status as a bit mask: if a type's integer code is n, bit 1 << n set
     * in the status adds that type's class. Several bits give several classes, and a status with
     * none of these bits gives an empty list.
     */
    private void setSelectPanelClasses() {
        int status = this._selectTypePanel.getButtonStatus();
        Vector<Class<? extends Localizable>> classes = new Vector<Class<? extends Localizable>>();
        if ((status & (1 << CadFilter.CadFilterObjectType.toInteger(CadFilterObjectType.Vertex))) == (1 << CadFilter.CadFilterObjectType.toInteger(CadFilterObjectType.Vertex))) {
            classes.add(Vertex.class);
        }
        if ((status & (1 << CadFilter.CadFilterObjectType.toInteger(CadFilterObjectType.Edge))) == (1 << CadFilter.CadFilterObjectType.toInteger(CadFilterObjectType.Edge))) {
            classes.add(Edge.class);
        }
        if ((status & (1 << CadFilter.CadFilterObjectType.toInteger(CadFilterObjectType.Face))) == (1 << CadFilter.CadFilterObjectType.toInteger(CadFilterObjectType.Face))) {
            classes.add(Face.class);
        }
        if ((status & (1 << CadFilter.CadFilterObjectType.toInteger(CadFilterObjectType.Body))) == (1 << CadFilter.CadFilterObjectType.toInteger(CadFilterObjectType.Body))) {
            classes.add(Body.class);
        }
        if ((status & (1 << CadFilter.CadFilterObjectType.toInteger(CadFilterObjectType.BodyGroup))) == (1 << CadFilter.CadFilterObjectType.toInteger(CadFilterObjectType.BodyGroup))) {
            classes.add(BodyGroup.class);
        }
        this._selectPanel.setClass(classes);
    }

    /**
     * Rebuilds _selObjects from the widget. Null entries are kept and disconnected entities are
     * dropped. Any entry whose exact class (subclasses do not match) is outside the accepted
     * classes clears the whole selection in both the widget and _selObjects.
     */
    public void validateSelection() {
        Collection<Localizable> selectedObjects = this._selectPanel.getSelectedEntities();
        this._selObjects.clear();
        if (selectedObjects.isEmpty()) {
            return;
        }
        boolean selectionvalid = true;
        Iterator<Localizable> iter = selectedObjects.iterator();
        while (iter.hasNext()) {
            Localizable obj = iter.next();
            if (obj == null) {
                this._selObjects.add(obj);
            } else if (!this._selectPanel.getClasses().contains(obj.getClass())) {
                selectionvalid = false;
                break;
            } else if (obj instanceof TopologicalEntity && ((TopologicalEntity) obj).isConnected()) {
                this._selObjects.add(obj);
            }
        }
        if (!selectionvalid) {
            this._selectPanel.clearSelection();
            this._selObjects.clear();
        }
    }
    
    private class ObjectSelectorObserver extends NeoObserver {
        @Override
        public void update(NeoSubject subject, Object arg) {
            try {
                // Runs only in filter mode. Any exception is caught and ignored, and since
                // updateWithFilterSelector clears _selFilters first, a failure partway leaves only
                // the filters added before it.
                if (BrowserInputPanel.this._mode == FilterInputMode.eFilter) {
                    BrowserInputPanel.this.updateWithFilterSelector();
                }
            }
            catch(Exception e) {
                // Do nothing...
            }
        }
    }
    
    /**
     * Notified by selection type panel buttons...
     */
    private class SelectTypePanelObserver extends NeoObserver {
        @Override
        public void update(NeoSubject arg0, Object arg1) {
            // In the selection modes a new select type changes the output cap and accepted
            // classes, then checks the existing selection against them.
            if (null != BrowserInputPanel.this._selectPanel) {
                if (_mode == FilterInputMode.eSelection||_mode == FilterInputMode.eTable) {
                    BrowserInputPanel.this._outputTypePanel.setMaxRank(_selectTypePanel.getSelectedIndex());
                    setSelectPanelClasses();
                    validateSelection();
                    Vector<CsoKeyProvider> objList = new Vector<CsoKeyProvider>();
                    Iterator<Localizable> iter = _selObjects.iterator();
                    Localizable obj;
                    while (iter.hasNext()) {
                        obj = iter.next();
                        if (obj instanceof CsoKeyProvider) {
                            objList.add((CsoKeyProvider) obj);
                        }
                    }
                    _selectPanel.setPanelTitle(FILTER_INPUT, objList);
                    // When no key providers remain, for example after validation cleared the
                    // selection, the widget is reset from _selObjects.
                    if (objList.size() <= 0) {
                        _selectPanel.setObjects(_selObjects);
                    }
                }

                NeoProperty args = new NeoProperty();
                args.put("Component", "SelectType");
                // Listeners are told about the select-type change in every mode, not just the
                // selection modes.
                _inputChangedObservable.notifyObservers(args);
                
                //make sure to focus on selection widget on panel expansion
                BrowserInputPanel.this._parentPanel.manageSelectionWidgetFocus(BrowserInputPanel.this._selectPanel);     
            }
        }
    }

    private class OutputTypePanelObserver extends NeoObserver {
        @Override
        public void update(NeoSubject arg0, Object arg1) {
            // Only forwards the change to listeners; the stored output type is read later through
            // getOutputTypeString.
            NeoProperty args = new NeoProperty();
            args.put("Component", "OutputType");
            _inputChangedObservable.notifyObservers(args);
        }
    }

    private class InputModePanel extends JPanel {
       /**
        * Button order matters: a button's index is taken as the FilterInputMode integer in both
        * setInputMode overloads.
        */
       Vector<InputModeButton> _buttons = null;

        /**
         * Creates a new instance of InputModePanel
         */
        public InputModePanel() {
            super();

            InputModeButton b1 = new InputModeButton("star/cadmodeler/icons/FilterAllModelIcon.png", CAD_MODEL, _parentPanel);
            InputModeButton b2 = new InputModeButton("star/cadmodeler/icons/FilterEntitiesIcon.png", SEL_ENTITIES, _parentPanel);
            InputModeButton b3 = new InputModeButton("star/cadmodeler/icons/FilterIcon.png", FILTERS, _parentPanel);

            this._buttons = new Vector<InputModeButton>(Arrays.asList(b1, b2, b3));

            NeoGui.setHorizontalLayout(this, 2);
            this.add(b1);
            this.add(b2);
            this.add(b3);
        }

       /**
        * Locks or unlocks each of the three mode buttons.
        */
       protected void lockPanel(boolean flag) {
           Iterator<InputModeButton> iter = _buttons.iterator();
           while (iter.hasNext()) {
               iter.next().lockButton(flag);
           }
       }
        
        // selects the given button and deselects all others
        private void selectButton(InputModeButton btn) {
        	Iterator<InputModeButton> iter = _buttons.iterator();
            while (iter.hasNext()) {
            	InputModeButton b = iter.next();
            	if(b == btn) {
            		b.setSelected(true);
            	}
            	else {
            		b.setSelected(false);
            	}
            }
        }
        
        /**
         * Only marks the matching button as selected; it does not change _mode or rebuild
         * anything.
         */
        public void setInputMode(FilterInputMode inputMode) {
            InputModeButton button = this._buttons.get(FilterInputMode.toInteger(inputMode));
            this.selectButton(button);
        }
        
        // sets the filter input mode as result of button click
        protected void setInputMode(BrowserToggleButton button) {
        	BrowserInputPanel.this._mainPanel.setInputMode(FilterInputMode.fromInteger(this._buttons.indexOf(button)));
        }
        
        private class InputModeButton extends BrowserToggleButton {
	       	 public InputModeButton(String iconPath, String toolTip, BrowserPanel panel) {
	       		 super(iconPath, toolTip, panel);
	       	 }
	       	 
	       	 @Override
	       	 public void execute() {
	       		 // The button is marked first, then the mode change rebuilds the rows.
	       		 InputModePanel.this.selectButton(this);
	       		 InputModePanel.this.setInputMode(this);
	       	 }
	    }
    }
    
    /**
     * Not a Swing component, so unqualified removeAll, add, revalidate and repaint here act on the
     * enclosing BrowserInputPanel. _loaded makes the first revalidateLocal of each instance load
     * the types and inputs.
     */
    private class MainPanel {

        // Controls for the main 'Filters Input' panel UI...
        private JLabel objTypeLbl = new JLabel(OBJ_TYPE);
        private JLabel outTypeLbl = new JLabel(INPUT_TYPE);
        private JLabel inputModeLbl = new JLabel(SELECTION_MODE);

        protected ArrayList<CadFilter> _filters = new ArrayList<CadFilter>();
        boolean _loaded = false;

        /**
         * Create a new instance of MainPanel
         */
        public MainPanel(BrowserInputPanel thisPanel) {
            // Gives the three row labels a common width so the rows line up.
            this.calculateLabelSizes();
        }

        public void setInputMode(FilterInputMode inputMode) {
            // _mode must be stored before revalidateLocal, which builds the rows from it; the
            // parent's query selection is reset after each mode change.
            _mode = inputMode;
            this.revalidateLocal();

            _parentPanel.resetQuerySelection();
        }

        public FilterInputMode getInputMode() {
            return _mode;
        }

        /**
         * Rebuilds all rows for _mode. On first load it restores the select and output types and
         * the inputs, either from the filter or from the remembered fields. It then adds the rows
         * that the mode needs and sets the output rank cap.
         */
        public void revalidateLocal() {
        	
            removeAll();

            // Add input mode label and panel to row...
            addLabelComponentPairTo(BrowserInputPanel.this, this.inputModeLbl, _inputModePanel);

            CadFilter filter = _parentPanel.getFilter();
            
            // Make sure the available output types are up-to-date based on other inputs...
            if (!_loaded && null != filter) {
                //When panel is loaded, clean _selFilters of unavailable filters
            	cleanFilterList();
                // Same rule as makePanel: load from the filter unless the parent is expanded and
                // no filter has been created.
                boolean loadFromFilter = !_parentPanel.panelExpanded() || (_parentPanel.panelExpanded() && _parentPanel.filterCreated()) ?  true : false;
                //When panel is loaded, set the Select/Output types & selected objects
            	_outputTypePanel.setButtonStatus(loadFromFilter ? filter.convertEnumToString(CadFilterObjectType.fromInteger(filter.qetQueryInputType())) : _outputType);
                _selectTypePanel.setButtonStatus(loadFromFilter ? filter.convertEnumToString(CadFilterObjectType.fromInteger(filter.getSelectionType())) : _selectType);

                // Load the input objects (Selection/Table mode) or input filters (Filter mode)...
                if (_mode == FilterInputMode.eSelection || _mode == FilterInputMode.eTable) {
                    Vector<TopologicalEntity> inputObjects = new Vector<TopologicalEntity>();                                       
                    if (loadFromFilter) 
                    {
                        // Inputs are gathered in the order body groups, bodies, topologies, and
                        // they replace _selObjects.
                        inputObjects.addAll(filter.getInputBodyGroups());
                        inputObjects.addAll(filter.getInputBodies());
                        inputObjects.addAll(filter.getInputTopologies());
                        _selObjects.clear();
                        _selObjects.addAll(inputObjects);
                    }
                    else {
                        // The remembered objects are not changed; only connected topological
                        // entities from them are shown.
                        inputObjects.ensureCapacity(_selObjects.size());
                        Iterator<Localizable> iter = _selObjects.iterator();
                        Localizable lo;
                        while (iter.hasNext()) {
                            lo = iter.next();
                            if (lo instanceof TopologicalEntity) {
                                if (((TopologicalEntity) lo).isConnected()) {
                                    inputObjects.add((TopologicalEntity) lo);
                                }
                            }
                        }
                    }
                    // The widget title counts only entries that are key providers.
                    Vector<CsoKeyProvider> objList = new Vector<CsoKeyProvider>();
                    Iterator<TopologicalEntity> iter1 = inputObjects.iterator();
                    Localizable obj;
                    while (iter1.hasNext()) {
                        obj = iter1.next();
                        if (obj instanceof CsoKeyProvider) {
                            objList.add((CsoKeyProvider) obj);
                        }
                    }
                    _selectPanel.setPanelTitle(FILTER_INPUT, objList);
                    _selectPanel.setObjects(inputObjects);
                } 
                else if (_mode == FilterInputMode.eFilter) {
                	Vector<CadFilter> iputFilters = new Vector<CadFilter>();
                	if(loadFromFilter) {
	                    iputFilters.addAll(filter.getInputFilters());
	                    _selFilters.clear();
	                    _selFilters.addAll(iputFilters);
                	}
                    else {
                    	// Copies the remembered filters so the widget gets its own list.
                    	iputFilters.ensureCapacity(_selFilters.size());
                    	Iterator<CadFilter> iter = _selFilters.iterator();
                        while (iter.hasNext()) {
                        	iputFilters.add(iter.next());
                        }
                    }
                    Vector<Class<? extends Localizable>> classes = new Vector<Class<? extends Localizable>>();
                    classes.add(CadFilter.class);
                    _selectPanel.setClass(classes);
                    _selectPanel.setPanelTitle(FILTER_INPUT, iputFilters);
                    _selectPanel.setObjects(iputFilters);
                    
                    // Recomputes the output rank from the filters just set.
                    updateWithFilterSelector();
                }
            }
                    
            switch (_mode) {
                case eModel: // Model..
                    // Model mode has no selection, so the output cap is fixed at 4 and the
                    // widget's selection and focus are cleared.
                    _outputTypePanel.setMaxRank(4);
                    _selectPanel.clearSelection();
                    _parentPanel.manageSelectionWidgetFocus(null);

                    // Add output types row to panel...
                    addLabelComponentPairTo(BrowserInputPanel.this, outTypeLbl, _outputTypePanel);

                    // Close ModelessObjectSelector if one was open
                    _selectPanel.closeObjectSelector();
                    break;

                case eTable:
                case eSelection: // Objects
                {
                    // Sets the output cap, the multi-select mode and the accepted classes before
                    // the widget is filled and focused.
                    _outputTypePanel.setMaxRank(_selectTypePanel.getSelectedIndex());
                    _selectPanel.getOptions().setSelectionMode(WidgetPanelSelectMode.MULTI);
                    setSelectPanelClasses();
                    _parentPanel.manageSelectionWidgetFocus(_selectPanel);

                    // Make sure the selection widget panel shows the current object selection...
                    if (this._loaded) {
                        Vector<CsoKeyProvider> objList = new Vector<CsoKeyProvider>();
                        Iterator<Localizable> iter = _selObjects.iterator();
                        Localizable obj;
                        while (iter.hasNext()) {
                            obj = iter.next();
                            if (obj instanceof CsoKeyProvider) {
                                objList.add((CsoKeyProvider) obj);
                            }
                        }
                        _selectPanel.setPanelTitle(FILTER_INPUT, objList);
                        _selectPanel.setObjects(_selObjects);
                    }

                    // Add items to panel...
                    addLabelComponentPairTo(BrowserInputPanel.this, objTypeLbl, _selectTypePanel);
                    add(_selectPanel);
                    addLabelComponentPairTo(BrowserInputPanel.this, outTypeLbl, _outputTypePanel);

                }
                break;

                case eFilter: // Filters
                {
                    // Filter mode accepts only CadFilter objects, and the widget does not take
                    // scene focus.
                    _parentPanel.manageSelectionWidgetFocus(null);
                    
                    Vector<Class<? extends Localizable>> classes = new Vector<Class<? extends Localizable>>();
                    classes.add(CadFilter.class);
                    _selectPanel.setClass(classes);

                    // Later rebuilds refill the widget from _selFilters and recompute the output
                    // cap.
                    if (this._loaded) {
                        _selectPanel.setPanelTitle(FILTER_INPUT, _selFilters);
                        _selectPanel.setObjects(_selFilters);
                        updateWithFilterSelector();
                    }

                    _selectPanel.getOptions().setSelectionMode(WidgetPanelSelectMode.MULTI);

                    // Add items to panel...
                    add(_selectPanel);
                    addLabelComponentPairTo(BrowserInputPanel.this, outTypeLbl, _outputTypePanel);

                    break;
                }
            }

            // Lays out the enclosing panel again; _loaded is set last so the loading block runs
            // only on this instance's first rebuild.
            revalidate();
            repaint();
            this._loaded = true;
        }
        
        /*
         * If currently selected input filters have since been deleted from the cad model, this
         * function will remove them from the _selFilters list
         */
        private void cleanFilterList() {
        	// Checks the remembered _inputMode, not _mode. The loop runs backwards so removing
        	// index i does not shift entries still to be checked; with three filters, removing
        	// index 1 leaves index 0 where it was.
        	if(_inputMode == FilterInputMode.eFilter) { //only needs to be ran for filter input mode
        		Collection<Object> filterList = _parentPanel.getModel().getFilterManager().getChildren();
        		boolean removed = false;
        		for(int i = _selFilters.size()-1; i >= 0; i--) {
        			if(!filterList.contains(_selFilters.get(i))) {
        				_selFilters.remove(i);
        				removed = true;
        			}
        		}
        		if(removed) { //if items were removed from _selFilters, set selection panel objects
        			_selectPanel.setObjects(_selFilters);
        		}
        	}
        }

        /**
         * Uses the widest of the three labels and the object-type label's height for all three, so
         * the components in every row start at the same x.
         */
        private void calculateLabelSizes() {
            // Calculate proper sizes for lables...
            int width = this.objTypeLbl.getPreferredSize().width;
            width = Math.max(width, this.outTypeLbl.getPreferredSize().width);
            width = Math.max(width, this.inputModeLbl.getPreferredSize().width);
            Dimension size = new Dimension(width, this.objTypeLbl.getPreferredSize().height);

            this.objTypeLbl.setPreferredSize(size);
            this.outTypeLbl.setPreferredSize(size);
            this.inputModeLbl.setPreferredSize(size);
        }

        /**
         * Capping the component's maximum size at its preferred size stops the horizontal box from
         * stretching it; the label, a strut and the centered component form one row on the panel.
         */
        private void addLabelComponentPairTo(JPanel panel, JLabel label, JComponent comp) {
            Box box = Box.createHorizontalBox();
            box.add(label);
            box.add(NeoGui.minimumHorizontalStrut());
            comp.setMaximumSize(comp.getPreferredSize());
            box.add(NeoGui.createCenteredHorizontalBoxPanel(comp));
            panel.add(box);
        }
    }
}
