/*
 * Client-side handle for a CAD model's display settings. Getters read boolean and integer
 * properties by key, and each setter puts one key into a NeoProperty, sends it as a background
 * command and records the call in the journal. Background commands go through
 * executeCommandOnSWingWorker, which locks the user interface first and unlocks it after the
 * command and its follow-up step finish. The lock state lives in _isUserInterfaceLocked and is
 * pushed to the toolbar, the slide-out panel, the solid modeler button panel, the scene interactor
 * and the wait cursor. One toolbar creator is built lazily and shared by all toolbar methods until
 * cleanupDisplayFilter drops it.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoGui;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.cadmodeler.ui.CadModelSceneToolbarCreator;
import star.cadmodeler.ui.ComponentUtilities;
import star.cadmodeler.ui.CreateConvertSketchToSheetToolbarAction;
import star.cadmodeler.ui.CreateExtrusionCutToolbarAction;
import star.cadmodeler.ui.CreateExtrusionMergeToolbarAction;
import star.cadmodeler.ui.CreateLoftCutToolbarAction;
import star.cadmodeler.ui.CreateLoftMergeToolbarAction;
import star.cadmodeler.ui.CreateRevolveCutToolbarAction;
import star.cadmodeler.ui.CreateRevolveMergeToolbarAction;
import star.cadmodeler.ui.CreateSketch3DToolbarAction;
import star.cadmodeler.ui.CreateSketchImprintToolbarAction;
import star.cadmodeler.ui.CreateSketchToolbarAction;
import star.cadmodeler.ui.CreateSweepCutToolbarAction;
import star.cadmodeler.ui.CreateSweepMergeToolbarAction;
import star.cadmodeler.vis.CadModelInteractor;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.SolidModelerView;
import star.coremodule.ui.StarSheet;
import star.vis.GenericInteractor;
import star.vis.Scene;
import star.vis.SceneSelectionToolbarMode;
import star.vis.SceneToolbarIconSize;

public class CadModelDisplayOptions extends ClientServerObject
{
  /**
   * Created lazily by getToolbarCreator and bound to the scene of that first call; it becomes null
   * again after cleanupDisplayFilter.
   */
  private CadModelSceneToolbarCreator _displayFilterToolbar = null;
  /**
   * Notified after the explode-view command finishes and before the interface is unlocked;
   * getExplodeViewChanged hands it out so observers can register.
   */
  protected NeoSubject _explodeViewChangedObservable = new NeoSubject();

  /**
   * A single flag and not a count: lockUserInterface ignores a request equal to the current value,
   * so one unlock clears it however many locks came before.
   */
  private boolean _isUserInterfaceLocked = false;
  /**
   * Set when locking, to whether the property sheet was open; it is written only when
   * hideShowPropertySheet is true and a default sheet exists.
   */
  private boolean _isPropertySheetOpened = false;
  /**
   * Latches true on the first initSceneToolbar call; cleanupDisplayFilter does not reset it, so a
   * new creator does not trigger the presenter setup again.
   */
  private boolean _isSceneToolbarInitialized = false;

  /**
   * The scene is used only when the creator is built. A call with scene A and then one with scene
   * B both return the creator made for A, until cleanupDisplayFilter clears it.
   */
  public CadModelSceneToolbarCreator getToolbarCreator(Scene scene) {
    if(_displayFilterToolbar == null) {
      _displayFilterToolbar = new CadModelSceneToolbarCreator((CadModel)getParent(), scene); 
    }

    // toolbar could be shown for the first time, initialize the presenters
    initSceneToolbar();

    return _displayFilterToolbar;
  }

  /// Initialize the cad tool presenters.
  private void initSceneToolbar() {
    // initialize all tool actions as they are used in the scene toolbar
    if(!_isSceneToolbarInitialized) {

      // calling getToolbarPresenter() is enough to initialize the presenter
      CreateSketchToolbarAction createSketchAction = SystemAction.get(CreateSketchToolbarAction.class);
      createSketchAction.getToolbarPresenter();

      CreateSketch3DToolbarAction createSketch3DAction = SystemAction.get(CreateSketch3DToolbarAction.class);
      createSketch3DAction.getToolbarPresenter();

      CreateSketchImprintToolbarAction createSketchImprintAction = SystemAction.get(CreateSketchImprintToolbarAction.class);
      createSketchImprintAction.getToolbarPresenter();

      CreateConvertSketchToSheetToolbarAction createConvertSketchToSheetAction = SystemAction.get(CreateConvertSketchToSheetToolbarAction.class);
      createConvertSketchToSheetAction.getToolbarPresenter();

      CreateExtrusionCutToolbarAction createExtrusionCutAction = SystemAction.get(CreateExtrusionCutToolbarAction.class);
      createExtrusionCutAction.getToolbarPresenter();

      CreateExtrusionMergeToolbarAction createExtrusionMergeAction = SystemAction.get(CreateExtrusionMergeToolbarAction.class);
      createExtrusionMergeAction.getToolbarPresenter();

      CreateRevolveCutToolbarAction createRevolveCutAction = SystemAction.get(CreateRevolveCutToolbarAction.class);
      createRevolveCutAction.getToolbarPresenter();

      CreateRevolveMergeToolbarAction createRevolveMergeAction = SystemAction.get(CreateRevolveMergeToolbarAction.class);
      createRevolveMergeAction.getToolbarPresenter();

      CreateLoftMergeToolbarAction createLoftMergeAction = SystemAction.get(CreateLoftMergeToolbarAction.class);
      createLoftMergeAction.getToolbarPresenter();

      CreateSweepMergeToolbarAction createSweepMergeAction = SystemAction.get(CreateSweepMergeToolbarAction.class);
      createSweepMergeAction.getToolbarPresenter();

      CreateLoftCutToolbarAction createLoftCutAction = SystemAction.get(CreateLoftCutToolbarAction.class);
      createLoftCutAction.getToolbarPresenter();

      CreateSweepCutToolbarAction createSweepCutAction = SystemAction.get(CreateSweepCutToolbarAction.class);
      createSweepCutAction.getToolbarPresenter();
    }

    // Set outside the if, so any call leaves it true; the twelve presenter calls above run at most
    // once per instance.
    _isSceneToolbarInitialized = true;
    return; 
  }

  /**
   * Defaults to hiding the property sheet when locking.
   */
  public void lockUserInterface(boolean lock) {
    lockUserInterface(lock, true);
  }

  public void lockUserInterface(boolean lock, boolean hideShowPropertySheet) {

    // do nothing if the user interface is already locked or unlocked, or while a macro is playing
    if(_isUserInterfaceLocked == lock || macroPlaying())
      return;

    // The finally records the requested state even if a UI step throws, so after a throwing lock
    // the flag still reads true and the next lock(true) returns early.
    try {
      final Simulation sim = ((CadModel)getParent()).getSimulation();
      final SimulationProcessObject spo = sim.getSimulationProcessObject();

      // hide the property sheet when locking, if it is currently showing
      if(hideShowPropertySheet) {
        // Only locking touches the sheet: its open state is saved and its nodes are replaced by an
        // empty array, while unlocking here leaves the sheet alone.
        if(lock) { // hiding the property sheet when locking the user interface
          StarSheet propSheet = StarSheet.findDefault();
          if(propSheet != null) {
            _isPropertySheetOpened = propSheet.isOpened();
            if(_isPropertySheetOpened)
              propSheet.setNodes(new Node[]{});
          }
        }
      }

      // Both calls do nothing until a toolbar creator exists, so they affect only toolbars that
      // were already built.
      setSlideOutEnabled(lock == false);
      setToolbarEnabled(lock == false);
      // The button panel belongs to the solid modeler view of this simulation's process object,
      // which can be absent.
      SolidModelerView smv  = SolidModelerView.getInstance(spo);
      if(null != smv) {      
        smv.enableButtonPanel(lock == false);
      }      

      // The scene is reached through the parent chain, CadModel and then SolidModelManager; the
      // scene, its generic interactor and the CAD interactor are each checked for null and skipped
      // if missing.
      Scene scene = ((SolidModelManager)((CadModel)getParent()).getParent()).getScene();
      if(null != scene) { 
        GenericInteractor genericInteractor = scene.getGenericInteractor();
        if(genericInteractor != null) {
          CadModelInteractor cadInteractor = (CadModelInteractor)genericInteractor.getInteractor(CadModelInteractor.class, false);
          if(null != cadInteractor)
            cadInteractor.setUserInterfaceLocked(lock);
        }
      }

      //
      // activate wait cursor during cad operations, such as changing visibility filters
      //
      final java.awt.Component component = spo.getProgressPresenter().getProgressPanel().getParent();
      // The wait cursor follows the lock: it is switched on while locked and off when unlocked, on
      // the parent component of the progress panel.
      NeoGui.setWaitCursor(component, lock); 
    }
    finally {
      _isUserInterfaceLocked = lock;
    }
  }

  /**
   * A true local flag answers at once; otherwise the scene's CAD interactor is asked, so the
   * result is true if either side reports a lock.
   */
  public boolean isUserInterfaceLocked() {
    final Scene scene = ((SolidModelManager)((CadModel)getParent()).getParent()).getScene();
    boolean isUserInterfaceLocked = _isUserInterfaceLocked; 
    if(null != scene && isUserInterfaceLocked == false) {
      GenericInteractor gi = scene.getGenericInteractor();            
      if(null != gi) {
        CadModelInteractor interactor = (CadModelInteractor)gi.getInteractor(CadModelInteractor.class, false);
        if(null != interactor)      
          isUserInterfaceLocked = interactor.isUserInterfaceLocked();        
      }
    }
    return isUserInterfaceLocked;
  }

  /**
   * Returns before the command has run. The command runs on a background worker through
   * executeAndWait, then postExecution runs, and the unlock sits in a finally so it happens even
   * when postExecution throws.
   */
  private void executeCommandOnSWingWorker(final String commandName, final NeoProperty args, final Runnable postExecution, final boolean hideShowPropertySheet) {

    // Locking first disables the controls before the background command starts; if the interface
    // is already locked this call returns at once.
    lockUserInterface(true, hideShowPropertySheet); // locking the user interface

    java.lang.Runnable executeOnFinish = () -> {
      try {
        // run the incoming lambda
        postExecution.run();
      }
      finally {
        lockUserInterface(false, hideShowPropertySheet);
      }
    };

    // execute the command on a swing worker, then run executeOnFinish
    ComponentUtilities.executeMethodOnSwingWorker(()->executeAndWait(commandName, args), executeOnFinish);

    // unlocking the user interface is located in the lambda passed to the update method
  }

  /**
   * Every display-option setter goes through here, with an empty follow-up step and with the
   * property sheet hidden during the update.
   */
  private void updateDisplayOptions(NeoProperty args) {
    executeCommandOnSWingWorker("UpdateCaModelDisplayOptions", args, ()->{}, true);
  }

  public static final String ModelVisibility = "ModelVisibility";
  public static final String ColorOption = "ColorOption";
  public static final String ReferenceGeometryVisibility = "ReferenceGeometryVisibility";

  public CadModelDisplayOptions(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Sends the ModelOption key through the same update command as the other setters;
   * exportAsJournal does not write this call.
   */
  @Deprecated
  public void setModelOption(int option)
  {
    NeoProperty args = new NeoProperty();
    args.put("ModelOption", option);

    updateDisplayOptions(args);

    NeoJournableArgument [] argsArray = {new NeoIntArg(option)};
    methodToJournal("setModelOption", argsArray);
  }

  /**
   * Each getter reads the property whose key matches the one the setter of the same option sends.
   */
  public boolean getSolidsVisibility() {
    return getBoolean("SolidsVisibility");
  }
  public boolean getSheetsVisibility() {
    return getBoolean("SheetsVisibility");
  }
  public boolean getFacetedSolidsVisibility() {
    return getBoolean("FacetedSolidsVisibility");
  }
  public boolean getFacetedSheetsVisibility() {
    return getBoolean("FacetedSheetsVisibility");
  }

  /**
   * The setter schedules the update and then journals the call at once, so the journal entry is
   * written before the background command has finished.
   */
  public void setSolidsVisibility(boolean visibility) {
    NeoProperty args = new NeoProperty();
    args.put("SolidsVisibility", visibility);
    updateDisplayOptions(args);
    NeoJournableArgument [] argsArray = {new NeoBoolArg(visibility)};
    methodToJournal("setSolidsVisibility", argsArray);
  }
  public void setSheetsVisibility(boolean visibility) {
    NeoProperty args = new NeoProperty();
    args.put("SheetsVisibility", visibility);
    updateDisplayOptions(args);
    NeoJournableArgument [] argsArray = {new NeoBoolArg(visibility)};
    methodToJournal("setSheetsVisibility", argsArray);
  }

  public void setFacetedSolidsVisibility(boolean visibility) {
    NeoProperty args = new NeoProperty();
    args.put("FacetedSolidsVisibility", visibility);
    updateDisplayOptions(args);
    NeoJournableArgument [] argsArray = {new NeoBoolArg(visibility)};
    methodToJournal("setFacetedSolidsVisibility", argsArray);
  }

  public void setFacetedSheetsVisibility(boolean visibility) {
    NeoProperty args = new NeoProperty();
    args.put("FacetedSheetsVisibility", visibility);
    updateDisplayOptions(args);
    NeoJournableArgument [] argsArray = {new NeoBoolArg(visibility)};
    methodToJournal("setFacetedSheetsVisibility", argsArray);
  }

  public boolean getEdgesVisibility() {
    return getBoolean("EdgesVisibility");
  }

  public boolean getFreeEdgesVisibility() {
    return getBoolean("FreeEdgesVisibility");
  }

  public boolean getVerticesVisibility() {
    return getBoolean("VerticesVisibility");
  }

  public void setVerticesVisibility(boolean visibility) {
    NeoProperty args = new NeoProperty();
    args.put("VerticesVisibility", visibility);
    updateDisplayOptions(args);
    NeoJournableArgument [] argsArray = {new NeoBoolArg(visibility)};
    methodToJournal("setVerticesVisibility", argsArray);
  }

  public void setEdgesVisibility(boolean visibility) {
    NeoProperty args = new NeoProperty();
    args.put("EdgesVisibility", visibility);
    updateDisplayOptions(args);
    NeoJournableArgument [] argsArray = {new NeoBoolArg(visibility)};
    methodToJournal("setEdgesVisibility", argsArray);
  }

  public void setFreeEdgesVisibility(boolean visibility) {
    NeoProperty args = new NeoProperty();
    args.put("FreeEdgesVisibility", visibility);
    updateDisplayOptions(args);
    NeoJournableArgument [] argsArray = {new NeoBoolArg(visibility)};
    methodToJournal("setFreeEdgesVisibility", argsArray);
  }

  public boolean getNamedEdgesVisibility() {
    return getBoolean("NamedEdgesVisibility");
  }

  public void setNamedEdgesVisibility(boolean visibility) {
    NeoProperty args = new NeoProperty();
    args.put("NamedEdgesVisibility", visibility);
    updateDisplayOptions(args);
    NeoJournableArgument [] argsArray = {new NeoBoolArg(visibility)};
    methodToJournal("setNamedEdgesVisibility", argsArray);
  }

  public boolean getNamedFacesVisibility() {
    return getBoolean("NamedFacesVisibility");
  }

  public void setNamedFacesVisibility(boolean visibility) {
    NeoProperty args = new NeoProperty();
    args.put("NamedFacesVisibility", visibility);
    updateDisplayOptions(args);
    NeoJournableArgument [] argsArray = {new NeoBoolArg(visibility)};
    methodToJournal("setNamedFacesVisibility", argsArray);
  }

  /**
   * Reads with the ColorOption constant; setColorOption sends the same text as a literal key.
   */
  public int getColorOption() {
    return getInt(ColorOption);
  }

  public void setColorOption(int option) {
    NeoProperty args = new NeoProperty();
    args.put("ColorOption", option);
    updateDisplayOptions(args);

    NeoJournableArgument [] argsArray = {new NeoIntArg(option)};
    methodToJournal("setColorOption", argsArray);
  }

  public boolean getSketchVisibility() {
    return getBoolean("SketchVisibility");
  }

  public void setSketchVisibility(boolean visibility) {
    NeoProperty args = new NeoProperty();
    args.put("SketchVisibility", visibility);
    updateDisplayOptions(args);
    NeoJournableArgument [] argsArray = {new NeoBoolArg(visibility)};
    methodToJournal("setSketchVisibility", argsArray);
  }

  public boolean getReferenceAxisVisibility() {
    return getBoolean("ReferenceAxisVisibility");
  }

  public void setReferenceAxisVisibility(boolean visibility) {
    NeoProperty args = new NeoProperty();
    args.put("ReferenceAxisVisibility", visibility);
    updateDisplayOptions(args);
    NeoJournableArgument [] argsArray = {new NeoBoolArg(visibility)};
    methodToJournal("setReferenceAxisVisibility", argsArray);
  }

  public boolean getReferencePointVisibility() {
    return getBoolean("ReferencePointVisibility");
  }

  public void setReferencePointVisibility(boolean visibility) {
    NeoProperty args = new NeoProperty();
    args.put("ReferencePointVisibility", visibility);
    updateDisplayOptions(args);
    NeoJournableArgument [] argsArray = {new NeoBoolArg(visibility)};
    methodToJournal("setReferencePointVisibility", argsArray);
  }

  public boolean getReferenceCsysVisibility() {
    return getBoolean("ReferenceCsysVisibility");
  }

  public void setReferenceCsysVisibility(boolean visibility) {
    NeoProperty args = new NeoProperty();
    args.put("ReferenceCsysVisibility", visibility);
    updateDisplayOptions(args);
    NeoJournableArgument [] argsArray = {new NeoBoolArg(visibility)};
    methodToJournal("setReferenceCsysVisibility", argsArray);
  }

  public boolean getReferencePlaneVisibility() {
    return getBoolean("ReferencePlaneVisibility");
  }

  public void setReferencePlaneVisibility(boolean visibility) {
    NeoProperty args = new NeoProperty();
    args.put("ReferencePlaneVisibility", visibility);
    updateDisplayOptions(args);
    NeoJournableArgument [] argsArray = {new NeoBoolArg(visibility)};
    methodToJournal("setReferencePlaneVisibility", argsArray);
  }

  /**
   * Goes through getToolbarCreator, so a remove call made before any toolbar exists still builds a
   * creator for this scene.
   */
  public void removeDisplayFilterToolbar(Scene scene) {
    getToolbarCreator(scene).removeDisplayOptionsToolbar();
  }

  public void createDisplayFilterToolbar(Scene scene, SceneToolbarIconSize iconSize) {
    getToolbarCreator(scene).createDisplayOptionsToolbar(iconSize);
  }

  /**
   * Only the two FIXED_ and two FLYOUT_ modes are handled; any other mode leaves the toolbars
   * untouched.
   */
  public void  removeSceneSelectionToolbar(Scene scene, SceneSelectionToolbarMode toolbarMode) {
    if(toolbarMode == SceneSelectionToolbarMode.FIXED_BOTTOM   ||
       toolbarMode == SceneSelectionToolbarMode.FIXED_LEFT)
      getToolbarCreator(scene).removeSceneToolbarFixed();

    if(toolbarMode == SceneSelectionToolbarMode.FLYOUT_BOTTOM   ||
       toolbarMode == SceneSelectionToolbarMode.FLYOUT_LEFT)
      getToolbarCreator(scene).removeSceneToolbarFlyout();
  }

  /**
   * The mode is matched the same way as in removeSceneSelectionToolbar; for example, FLYOUT_LEFT
   * calls createSceneToolbarFlyout with FLYOUT_LEFT and the given icon size.
   */
  public void  createSceneSelectionToolbar(Scene scene, SceneSelectionToolbarMode toolbarMode, SceneToolbarIconSize iconSize) {
    if(toolbarMode == SceneSelectionToolbarMode.FIXED_BOTTOM   ||
       toolbarMode == SceneSelectionToolbarMode.FIXED_LEFT)
       getToolbarCreator(scene).createSceneToolbarFixed(toolbarMode, iconSize);

    if(toolbarMode == SceneSelectionToolbarMode.FLYOUT_BOTTOM   ||
       toolbarMode == SceneSelectionToolbarMode.FLYOUT_LEFT)
    getToolbarCreator(scene).createSceneToolbarFlyout(toolbarMode, iconSize);
  }

  public void createSlideOutToolbar(Scene scene) {
    getToolbarCreator(scene).createSlideOutToolbar();
  }

  public void setFilterToSlideOut(Scene scene, CadFilter filter, boolean rollback) {
    getToolbarCreator(scene).setCadFilter(filter, rollback);
  }

  public void setModelVisibility(Scene scene, boolean show) {
    getToolbarCreator(scene).setModelVisibility(show);
  }

  /**
   * After this, the next getToolbarCreator call builds a fresh creator, which can be bound to a
   * different scene.
   */
  public void cleanupDisplayFilter() {
    if(_displayFilterToolbar != null)
      _displayFilterToolbar.cleanUp();

    _displayFilterToolbar = null;
  }

  /**
   * Does nothing when no creator exists, which lets lockUserInterface call it before any toolbar
   * has been created.
   */
  public void setToolbarEnabled(boolean status) {
    if(_displayFilterToolbar != null)
      _displayFilterToolbar.setEnabled(status);
  }

  public void setSlideOutEnabled(boolean status) {
    if(_displayFilterToolbar != null)
      _displayFilterToolbar.enableSlideOutPanel(status);
  }

  // does nothing
  public void updateDisplayFiltersWithPanel(Vector<Object> filters)
  {
  }

  /**
   * Synchronous, unlike the setter: execute returns a response, and the answer is read from its
   * IsExplodeModelViewOn entry.
   */
  public boolean getIsExplodeModelViewOn()
  {
    NeoProperty args = new NeoProperty();
    args.put("CadModelDisplayOptions", this);

    NeoProperty response = execute("GetIsCadExplodeModelViewOn", args);
    return response.getBoolean("IsExplodeModelViewOn");
  }

  /**
   * Runs in the background without hiding the property sheet and without a journal entry;
   * observers of getExplodeViewChanged are notified after the command completes and before the
   * unlock.
   */
  public void setIsExplodeModelViewOn(boolean status)
  {
    NeoProperty args = new NeoProperty();
    args.put("CadModelDisplayOptions", this);
    args.put("IsExplodeModelViewOn", status);

    executeCommandOnSWingWorker("SetIsCadExplodeModelViewOn", args, ()->_explodeViewChangedObservable.notifyObservers(), false);
   }

  public NeoSubject getExplodeViewChanged() { return _explodeViewChangedObservable; }

  /**
   * Returns the current creator without building one, so it is null before the first
   * getToolbarCreator call and after cleanupDisplayFilter.
   */
  public CadModelSceneToolbarCreator getSceneToolBarCreator() {return _displayFilterToolbar; }

  /**
   * An empty collection leaves its key out. With no bodies and one group, only
   * CadModelDisplayOptions, FinishedInteraction, Displacement and BodyGroups are sent. No journal
   * entry is written.
   */
  public void addViewTransformation(Collection<Body> bodies, Collection<BodyGroup> bodyGroups, DoubleVector displacement, boolean finishedInteraction)
  {
    NeoProperty args = new NeoProperty();
    args.put("CadModelDisplayOptions", this);
    args.put("FinishedInteraction", finishedInteraction);
    args.put("Displacement", displacement);

    if(!bodies.isEmpty())
      args.put("Bodies", Utilities.getEntityIds(bodies));

    if(!bodyGroups.isEmpty())
      args.put("BodyGroups",  Utilities.getEntityIds(bodyGroups));

    executeCommandOnSWingWorker("AddBodiesViewTransformation", args, ()->{}, false);
  }

  /**
   * Follows the same pattern as addViewTransformation: with an empty body list, only the display
   * options reference is sent.
   */
  public void resetViewTransformation(Collection<Body> bodies)
  {
    NeoProperty args = new NeoProperty();
    args.put("CadModelDisplayOptions", this);

    if(!bodies.isEmpty())
      args.put("Bodies",  Utilities.getEntityIds(bodies));

    executeCommandOnSWingWorker("ResetBodiesViewTransformation", args, ()->{}, false);
  }

  /**
   * A synchronous query that passes the body itself, not its entity id, and reads the
   * ViewTransformation vector from the response.
   */
  public DoubleVector getBodyViewTransformation(Body body)
  {
    NeoProperty args = new NeoProperty();
    args.put("CadModelDisplayOptions", this);
    args.put("Body", body);

    NeoProperty response = execute("GetBodyViewTransformation", args);
    return response.getDoubleVector("ViewTransformation");
  }

  /**
   * Writes the current value of each option as a setter call in the order below, so replaying the
   * journal sets the options again.
   */
  public void exportAsJournal(CadExportJournal journal)
  {
    journal.newMethod("//Exporting Cad Display options of model");

    // The parent model is journaled before this object's symbol is fetched and used in the setter
    // calls.
    CadExportJournalUtilities.asJournal(journal, ((CadModel)this.getParent()));
    String displayOptionsSymb = this.asJournalSymbol();
    String[] args1 = { CadExportJournalUtilities.asJournal(journal, getSolidsVisibility()) };
    journal.methodToJournal(displayOptionsSymb, "setSolidsVisibility", args1);

    String[] args13 = { CadExportJournalUtilities.asJournal(journal, getSheetsVisibility()) };
    journal.methodToJournal(displayOptionsSymb, "setSheetsVisibility", args13);

    String[] args14 = { CadExportJournalUtilities.asJournal(journal, getFacetedSolidsVisibility()) };
    journal.methodToJournal(displayOptionsSymb, "setFacetedSolidsVisibility", args14);

    String[] args15 = { CadExportJournalUtilities.asJournal(journal, getFacetedSheetsVisibility()) };
    journal.methodToJournal(displayOptionsSymb, "setFacetedSheetsVisibility", args15);

    String[] args2 = { CadExportJournalUtilities.asJournal(journal, getEdgesVisibility())};
    journal.methodToJournal(displayOptionsSymb, "setEdgesVisibility", args2);

    String[] args3 = { CadExportJournalUtilities.asJournal(journal, getFreeEdgesVisibility())};
    journal.methodToJournal(displayOptionsSymb, "setFreeEdgesVisibility", args3);

    String[] args4 = { CadExportJournalUtilities.asJournal(journal, getVerticesVisibility())};
    journal.methodToJournal(displayOptionsSymb, "setVerticesVisibility", args4);

    String[] args5 = { CadExportJournalUtilities.asJournal(journal, getNamedEdgesVisibility())};
    journal.methodToJournal(displayOptionsSymb, "setNamedEdgesVisibility", args5);

    String[] args6 = { CadExportJournalUtilities.asJournal(journal, getNamedFacesVisibility())};
    journal.methodToJournal(displayOptionsSymb, "setNamedFacesVisibility", args6);

    String[] args7 = { CadExportJournalUtilities.asJournal(journal, getColorOption())};
    journal.methodToJournal(displayOptionsSymb, "setColorOption", args7);

    String[] args8 = { CadExportJournalUtilities.asJournal(journal, getSketchVisibility())};
    journal.methodToJournal(displayOptionsSymb, "setSketchVisibility", args8);

    String[] args9 = { CadExportJournalUtilities.asJournal(journal, getReferenceAxisVisibility())};
    journal.methodToJournal(displayOptionsSymb, "setReferenceAxisVisibility", args9);

    String[] args10 = { CadExportJournalUtilities.asJournal(journal, getReferenceCsysVisibility())};
    journal.methodToJournal(displayOptionsSymb, "setReferenceCsysVisibility", args10);

    String[] args11 = { CadExportJournalUtilities.asJournal(journal, getReferencePlaneVisibility())};
    journal.methodToJournal(displayOptionsSymb, "setReferencePlaneVisibility", args11);

    String[] args12 = { CadExportJournalUtilities.asJournal(journal, getReferencePointVisibility())};
    journal.methodToJournal(displayOptionsSymb, "setReferencePointVisibility", args12);
  }
}
