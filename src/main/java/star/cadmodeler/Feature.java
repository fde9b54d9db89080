/*
 * Acts as the client-side handle for one CAD feature whose state lives on the server. Getters read
 * server properties by key, and actions pack a NeoProperty argument bag with this feature and send
 * a named command through execute or executeAndWait; several of those actions also record
 * themselves to the journal. Ownership comes from the parent chain, and getModel goes through
 * getFeatureManager, so most queries need the feature to be attached under a manager. Editing runs
 * through displayEditPanel and the inner SwingWorker, which disables the toolbar, builds the edit
 * panel off the event thread, and then either shows the panel in the scene or restores the
 * controls. Export methods write the feature's presentation name, base creation version, tags and,
 * optionally, an edit-and-execute sequence to a CadExportJournal.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import javax.swing.SwingWorker;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.base.neo.Localizable;
import star.base.neo.NamedObject;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.base.neo.SerializableEnum;
import star.base.neo.UserException;
import star.cadmodeler.vis.CadModelInteractor;
import star.common.Tag;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.SolidModelerView;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * A feature in a feature tree.
 * Features are objects on which you can operate and deliver one or more shapes or
 * volumes.  Features output only volumes of material, sheet surfaces, and wire
 * solids.
 * <p>
 * Features can be put into {@link FeatureGroup}s. {@link FeatureGroup}s in turn
 * can be put into other FeatureGroups allowing for arbitrary nesting of
 * FeatureGroups in {@link FeatureManager}s.
 */
@StarBean(display="Feature", hint="Feature")
public class Feature extends NamedObject
{
  /**
   * Status decoded from the integer stored under EXECUTION_STATUS: code 0 is eFailed, 1 is
   * ePartiallySuccessful and 2 is eSuccessful.
   */
  public enum ExecutionStatus
  {
    eFailed,
    ePartiallySuccessful,
    eSuccessful;

    static final Map<Integer, ExecutionStatus> _map;

    static
    {
      _map = new HashMap<>();
      _map.put(0, eFailed);
      _map.put(1, ePartiallySuccessful);
      _map.put(2, eSuccessful);
    }

    /**
     * HashMap.get returns null for a missing key, so any code outside 0 to 2 yields null rather
     * than an exception; for example from(1) gives ePartiallySuccessful and from(5) gives null.
     */
    public static ExecutionStatus from(int x)
    {
      return _map.get(x);
    }

  }

  @StarField("All")
  protected static final String ALL = Localizer.getField("ALL");
  @StarField("Selected")
  protected static final String SELECTED = Localizer.getField("SELECTED");
  /**
   * Server property keys shared by the boolean getters and setters below, so reads and writes
   * always use the same spelling.
   */
  public static final String IS_SUPPRESSED = "IsSuppressed";
  public static final String IS_ROLLBACKED = "IsRollBacked";
  public static final String IS_VALID = "IsValid";
  public static final String IS_UPTO_DATE = "IsUptoDate";
  public static final String NEEDS_ATTENTION = "NeedsAttention";

  public static final String EXECUTION_STATUS = "ExecutionStatus";
  /**
   * Private key; only setPropertyChangedFromClient writes it and fires the matching change event.
   */
  private static final String PROPERTY_CHANGED_FROM_CLIENT = "PropertyChangedFromClient";

  /**
   * Client-only flag; FeatureGroup.getChildren leaves features with false out of the tree, and
   * FeatureGroup's journal export skips them as well.
   */
  public boolean _visibleOnTree = true;

  public boolean isVisibleOnTree()
  {
    return _visibleOnTree;
  }

  public boolean doHighlight()
  {
    return true;
  }

  public boolean allowEdit()
  {
    return true;
  }

  /**
   * Returns the topmost manager, not the direct owner; for a feature under a
   * CompositeFeatureManager, getFeatureOwner returns the composite while this returns the manager
   * above it.
   */
  public FeatureManager getFeatureManager()
  {
    return getTopmostFeatureManager();
  }

  /**
   * The cast throws ClassCastException if the parent is not a FeatureManagerBase.
   */
  public FeatureManagerBase getFeatureOwner()
  {
    return (FeatureManagerBase)getParent();
  }

  /**
   * Climbs one level through a composite and lets the composite continue upward; for feature, then
   * composite, then manager, the result is that manager. With a null parent, isInstance is false
   * and the cast of null yields null, so getModel would then fail.
   */
  public FeatureManager getTopmostFeatureManager()
  {
    FeatureManagerBase parent = (FeatureManagerBase)getParent();
    if(CompositeFeatureManager.class.isInstance(parent))
    {
      return ((CompositeFeatureManager)parent).getTopmostFeatureManager();
    }
    else
    {
      return (FeatureManager) parent;
    }
  }

  public CadModel getModel()
  {
    return getFeatureManager().getModel();
  }

  public int getIndex()
  {
    return getInt("Index");
  }

  public IntVector getColorVector()
  {
    return getIntVector("ColorVector");
  }

  public void setColorVector(IntVector colors)
  {
    set("ColorVector", colors);
  }

  public int getFeatureBaseCreationVersion()
  {
    return getInt("BaseFeatureCreationVersion");
  }

  /**
   * Runs the server command synchronously and then journals the call with the version as its
   * single int argument.
   */
  public void setFeatureBaseCreationVersion(int version)
  {
    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    args.put("Version", version);
    executeAndWait("SetBaseFeatureCreationVersion", args);

    NeoJournableArgument[] argsArray = {new NeoIntArg(version)};
    methodToJournal("setFeatureBaseCreationVersion", argsArray);
  }

  /**
   * Sends the feature and scene with StartFeaturePreview; stopPreview sends only the feature, and
   * neither preview call is journaled.
   */
  public void startPreview(Scene scene)
  {
    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    args.put("Scene", scene);
    execute("StartFeaturePreview", args);
  }

  public void stopPreview()
  {
    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    execute("StopFeaturePreview", args);
  }

  /**
   * Journaled with an empty argument array; exportAsJournal emits the same call just before the
   * manager's execute when journalExecute is set.
   */
  public void markFeatureForEdit()
  {
    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    executeAndWait("MarkFeatureForEdit", args);

    NeoJournableArgument[] argsArray = new NeoJournableArgument[0];
    methodToJournal("markFeatureForEdit", argsArray);
  }

  public FeaturePreview getPreview()
  {
    return (FeaturePreview)getClientServerObject("Preview");
  }

  /**
   * Gets the feature group which this feature belongs to.
   * @return The feature group that contains this feature.
   */
  public FeatureGroup getParentGroup()
  {
    FeatureGroup fg = (FeatureGroup)getClientServerObject("ParentGroup");

    return fg;
  }

  public boolean getAutoPreview()
  {
    return getBoolean("AutoPreview");
  }

  public void setAutoPreview(boolean autoPreview)
  {
    set("AutoPreview", autoPreview);
  }

  public boolean getIsBodyGroupCreation()
  {
    return getBoolean("IsBodyGroupCreation");
  }

  public void setIsBodyGroupCreation(boolean isBodyGroupCreation)
  {
    set("IsBodyGroupCreation", isBodyGroupCreation);
  }

  /**
   * Has no effect unless the feature currently reads as up to date; in that case it stores the
   * value and then fires the change event, so listeners see the new value.
   */
  @Internal
  public void setPropertyChangedFromClient(boolean value)
  {
    if (isUptoDate())
    {
      set(PROPERTY_CHANGED_FROM_CLIENT, value);
      firePropertyChange(PROPERTY_CHANGED_FROM_CLIENT);
    }
  }

  @Internal
  public void setPropertyChangedFromClient()
  {
    setPropertyChangedFromClient(true);
  }

  /**
   * Held only on this client object and never sent to the server, unlike AutoPreview.
   */
  public boolean _manualPreview = false;

  public boolean isManualPreviewON()
  {
    return _manualPreview;
  }

  public void setManualPreview(boolean isOn)
  {
    _manualPreview = isOn;
  }

  @StarBeanProperty(readOnly=true, display = "Error Message", hint = "Error Message")
  public String getErrorMessage()
  {
    return getString("ErrorMessage");
  }

  /**
   * Returns whether the feature is suppressed in the simulation.
   * @return Whether the feature is suppressed.
   */
  public boolean isSuppressed()
  {
    return getBoolean(IS_SUPPRESSED);
  }

  /**
   * Returns whether the feature is rolled back in the simulation.
   * @return Whether the feature is rolled back.
   */
  public boolean isRollBacked()
  {
    return getBoolean(IS_ROLLBACKED);
  }

  /**
   * Sets whether the feature is rolled back in the simulation.
   * @param rollback Set the feature to rolled back.
   */
  public void setIsRollBacked(boolean rollback)
  {
    set(IS_ROLLBACKED, rollback);
  }

  /**
   * Returns whether the feature is valid within the model.
   * @return Whether the feature is valid.
   */
  public boolean isValid()
  {
    return getBoolean(IS_VALID);
  }

  /**
   * Returns the execution status of the feature within the model.
   * @return The execution status of the feature.
   */
  public ExecutionStatus getExecutionStatus()
  {
    return ExecutionStatus.from(getInt(EXECUTION_STATUS));
  }

  /**
   * Returns whether the feature is up to date.
   * @return Whether the feature is up to date.
   */
  public boolean isUptoDate()
  {
    return getBoolean(IS_UPTO_DATE);
  }

  /**
   * Returns whether this feature needs attention in the feature tree.
   * @return Whether the feature needs attention.
   */
  public boolean needsAttention()
  {
    return getBoolean(NEEDS_ATTENTION);
  }

  /**
   * Sets whether the feature has been updated.
   * @param isUptoDate Set the feature to be updtated.
   */
  public void setIsUptoDate(boolean isUptoDate)
  {
    set(IS_UPTO_DATE, isUptoDate);
  }

  /**
   * The base feature reports itself as empty and returns a fresh empty Vector from getChildren, so
   * a caller can modify the returned collection without affecting the feature.
   */
  public boolean isEmpty()
  {
    return true;
  }

  public Collection<Object> getChildren()
  {
    return new Vector<>();
  }

  public boolean isAttributeFeature()
  {
    return (this instanceof AttributeFeature);
  }

  /**
   * On disconnect, observers receive this feature before super.disconnect runs, so their callbacks
   * execute while the object is still connected.
   */
  protected NeoSubject _finishedObservable = new NeoSubject();
  public NeoSubject getFinishedObservable()
  {
    return _finishedObservable;
  }
  public void disconnect()
  {
    _finishedObservable.notifyObservers(this);
    super.disconnect();
  }

  public static boolean ShowExplodeModelViewPreview = true;

  @StarField("Editing of this feature is not supported, " +
          "while Explode Model View is enabled")
  public static final String EXPLODE_MODEL_VIEW_WARNING = Localizer.getField("EXPLODE_MODEL_VIEW_WARNING");

  /**
   * Throws a UserException before any UI state changes when explode view is on and the feature
   * does not support it; because the base supportsExplodeModelView returns true, the base class
   * never throws here.
   */
  public void displayEditPanel(Scene scene, SimulationProcessObject simDataObj)
  {
    if(getModel().getDisplayOptions().getIsExplodeModelViewOn() && !supportsExplodeModelView())
    {
      throw new UserException(EXPLODE_MODEL_VIEW_WARNING);
    }

    EditFeatureTask task = new EditFeatureTask(simDataObj,scene);
    task.execute();
  }

  /**
   * A body counts if it is owned by this feature, or otherwise if any one of its faces is; the
   * break stops after the first matching face, so each body is added at most once. This walks
   * every face of every body in the model.
   */
  public Vector<Body> getFeatureBodies()
  {
    Vector<Body> bodies = new Vector<>();
    for(Body b: getModel().getBodyManager().getBodies())
    {
      if(b.getFeature() == this)
      {
        bodies.add(b);
      }
      else
      {
        // check whether any of the body faces belong to this feature
        for(Face f: b.getFaceManager().getFaces())
        {
          if(f.getFeature() == this)
          {
            bodies.add(b); break;
          }
        }
      }
    }

    return bodies;
  }

  /**
   * Visits each face of each body once, so every face whose owner is this feature appears exactly
   * once, in body-then-face order.
   */
  public Vector<Face> getFeatureFaces()
  {
    Vector<Face> faces = new Vector<>();
    for(Body b: getModel().getBodyManager().getBodies())
    {
      // check whether any of the body faces belong to this feature
      for(Face f: b.getFaceManager().getFaces())
      {
        if(f.getFeature() == this)
        {
          faces.add(f);
        }
      }
    } //bodies

    return faces;
  }

  /**
   * Same scan as getFeatureFaces, but over each body's edge manager.
   */
  public Vector<Edge> getFeatureEdges()
  {
    Vector<Edge> edges = new Vector<>();
    for(Body b: getModel().getBodyManager().getBodies())
    {
      for(Edge e: b.getEdgeManager().getEdges())
      {
        if(e.getFeature() == this)
        {
          edges.add(e);
        }
      }
    } //bodies

    return edges;
  }

  /**
   * Returns an empty Vector, never null, when the server response has no Faces key.
   */
  public Vector<Face> getFacesOfSpecifiedType(String faceType)
  {
    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    args.put("FaceType", faceType);
    NeoProperty response = execute("GetFacesOfSpecifiedType", args);

    if(response.containsKey("Faces"))
    {
      return getModel().getCadObjectRepository().getObjectVector(response, "Faces");
    }

    return new Vector<>();
  }

  /**
   * The base returns null for both name types; that null is passed into
   * TopologyNameBasedJournalInfo by getBody and getBodyGroup.
   */
  protected String getBodyNameType()
  {
    return null;
  }

  protected String getBodyGroupNameType()
  {
    return null;
  }

  /**
   * Gets a body from this feature. The body represented by the given primitives will be detected
   * based on the means of declaring body names specified in the subclass.
   * @param primitives The primitives identifying the body.
   * @return The body from the feature
   */
  public Body getBody(Vector<ClientServerObject> primitives)
  {
    // The journal info carries the name type, this feature and the primitives, and toNeoProperty
    // turns that into the GetBody arguments; the result is resolved through the object registry.
    TopologyNameBasedJournalInfo info = new TopologyNameBasedJournalInfo(getBodyNameType(), this);
    info.setCadObjects(primitives);
    NeoProperty args = info.toNeoProperty();

    NeoProperty response = execute("GetBody", args);
    return (Body)response.getObject("Body", getObjectRegistry());
  }

  /**
   * Wraps a single primitive in a one-element Vector and delegates to the Vector overload.
   */
  public Body getBody(ClientServerObject prim)
  {
    Vector<ClientServerObject> primitives = new Vector<>();
    primitives.add(prim);
    return getBody(primitives);
  }

  /**
   * Wraps the single index in an IntVector and delegates, so both overloads send the same
   * index-based GetBody request.
   */
  public Body getBodyByIndex(int featureLevelIndex)
  {
      IntVector indices = new IntVector();
      indices.add(featureLevelIndex);
      return getBodyByIndex(indices);
  }

  /**
   * Uses the same GetBody command as the primitive-based lookup, but identifies the body by
   * feature-level indices instead of topology names.
   */
  public Body getBodyByIndex(IntVector featureLevelIndices)
  {
      FeatureIndexBasedJournalInfo info =
              new FeatureIndexBasedJournalInfo(this, featureLevelIndices);
      NeoProperty args = info.toNeoProperty();

      NeoProperty response = execute("GetBody", args);
      return (Body)response.getObject("Body", getObjectRegistry());
  }

  public Body getBodyByLocation(DoubleVector location)
  {
      return getModel().getBodyByLocation(this, location);
  }

  public Face getFaceByLocation(TopologicalEntity body, DoubleVector location)
  {
    return getModel().getFaceByLocation(this, body, location);
  }

  public BodyGroup getBodyGroup()
  {
    // Feature and CadModel are added after toNeoProperty, so they are present in the arguments
    // even if the journal info does not supply them.
    TopologyNameBasedJournalInfo info = new TopologyNameBasedJournalInfo(getBodyGroupNameType(), this);
    NeoProperty args = info.toNeoProperty();
    args.put("Feature", this);
    args.put("CadModel", getModel());
    NeoProperty response = execute("GetBodyGroup", args);
    return (BodyGroup)response.getObject("BodyGroup", getObjectRegistry());
  }

  public void setCadFilters(Collection<CadFilter> cadFilters)
  {
    // Null entries are dropped before journaling and sending, as in setVertices.
    Vector<CadFilter> filterVec = removeNullEntities(cadFilters);
    // The call is journaled before the server command, the reverse of the order used in
    // setFeatureBaseCreationVersion.
    NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(filterVec)};
    methodToJournal("setCadFilters", argsArray);

    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "CadFilters", filterVec);
    execute("SetFeatureCadFilters", args);
  }

  public Vector<CadFilter> getCadFilters()
  {
    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoProperty response = execute("GetFeatureCadFilters", args);
    return response.getObjectVector("CadFilters", getObjectRegistry());
  }

  public Vector<Vertex> getVertices()
  {
    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoProperty response = execute("GetFeatureVertices", args);

    return getModel().getCadObjectRepository().getObjectVector(response, "Vertices");
  }

  public void setVertices(Collection<Vertex> vertices)
  {
    Vector<Vertex> vertexVec = removeNullEntities(vertices);

    // Follows the same journal-then-execute order as setCadFilters, but packs the vertices with
    // CadObjectCommandHelper.addTopologicalEntitiesTo instead of NeoCommandHelper.
    NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(vertexVec)};
    methodToJournal("setVertices", argsArray);

    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Vertices", vertexVec);
    execute("SetFeatureVertices", args);
  }

  public Vector<BodyGroup> getBodyGroupsCreatedByFeature()
  {
    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoProperty response = execute("GetBodyGroupsCreatedByFeature", args);
    // The response vector is cast unchecked to Vector<BodyGroup>.
    return (Vector<BodyGroup>)response.getObjectVector("BodyGroups", getObjectRegistry());
  }

  public boolean isPrecedingFeature()
  {
    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoProperty response = execute("IsPrecedingFeature", args);
    return response.getBoolean("IsPrecedingFeature");
  }

  /**
   * Builds the model's journal symbol followed by .getFeature with this feature's string argument,
   * then lets getTypeCast wrap the expression.
   */
  @Override
  public String asJournal()
  {
    String modelStr = getModel().asJournalSymbol();
    String f = modelStr + ".getFeature(" + getAsStringArg() + ")";

    return getTypeCast(f);
  }

  /**
   * Always emits setPresentationName and setFeatureBaseCreationVersion on the feature's journal
   * variable; addTags is emitted on the tag manager only when the tag group has at least one tag.
   */
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName)
  {
      String featureName = journal.getVariableName(this);
      String[] args = {CadExportJournalUtilities.asJournal(journal, getPresentationName())};
      journal.methodToJournal(featureName, "setPresentationName", args);

      String[] baseVersionArgs = {CadExportJournalUtilities.asJournal(journal, getFeatureBaseCreationVersion())};
      journal.methodToJournal(featureName, "setFeatureBaseCreationVersion", baseVersionArgs);

      Vector<Tag> tags = new Vector<>(getTagGroup().getObjects());

      if(!tags.isEmpty())
      {
          String[] args1 =  {featureName, CadExportJournalUtilities.asJournal(journal, tags)};
          String tagManagerJournalSymb = getModel().getSimulation().getTagManager().asJournalSymbol();
          journal.methodToJournal(tagManagerJournalSymb, "addTags", args1);
      }
  }

  /**
   * With journalExecute set, appends markFeatureForEdit with no arguments and then the manager's
   * execute with the feature, mirroring the live edit sequence after the concrete data is written.
   */
  public void exportAsJournal(CadExportJournal journal, boolean journalExecute)
  {
      String featureManagerJournalName = CadExportJournalUtilities.asJournal(journal, getFeatureManager());
      exportFeatureConcreteData(journal, featureManagerJournalName);
      if(journalExecute)
      {
          String featureName = journal.getVariableName(this);
          journal.methodToJournal(featureName, "markFeatureForEdit", null);
          String[] args = {featureName};
          journal.methodToJournal(featureManagerJournalName,"execute", args);
      }
  }

  /**
   * Returns a new Vector in the original order without the null elements, leaving the input
   * unchanged; for example [a, null, b] gives [a, b]. A null collection throws
   * NullPointerException.
   */
  public <T> Vector<T> removeNullEntities(Collection<T> entities)
  {
    return entities.stream().filter(Objects::nonNull).collect(Collectors.toCollection(Vector::new));
  }

  /**
   * Because the base returns null, EditFeatureTask.done takes its restore branch for a plain
   * Feature.
   */
  public SourceEditorPanel getEditPanel()
  {
    return null;
  }

  /**
   * Panel reference kept only on the client and set from outside through setParentEditPanel.
   */
  private SourceEditorPanel _parentEditPanel = null;
  public SourceEditorPanel getParentEditPanel()
  {
    return _parentEditPanel;
  }

  public void setParentEditPanel(SourceEditorPanel panel)
  {
    _parentEditPanel = panel;
  }

  public Feature(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Serialized through getValue as 0 to 4, while the display text is a localizer lookup on the
   * constant's name.
   */
  public enum RangeOption implements Localizable,SerializableEnum
  {
    @StarField("None")
    None(0),
    @StarField("Below")
    Below(1),
    @StarField("Between")
    Between(2),
    @StarField("Above")
    Above(3),
    @StarField("NotBetween")
    NotBetween(4);

    private final int _value;

    RangeOption(int value)
    {
      _value = value;
    }

    @Override
    public int getValue()
    {
      return _value;
    }

    public String getPresentationName()
    {
      return Localizer.getField(name());
    }
  }

  public boolean supportsExplodeModelView()
  {
    return true;
  }

  /**
   * Serialized through getValue as 0 to 2, with the same name-based localization as RangeOption.
   */
  public enum PostOption implements Localizable,SerializableEnum
  {
    @StarField("None")
    None(0),
    @StarField("Merge")
    Merge(1),
    @StarField("Imprint")
    Imprint(2);

    private final int _value;

    PostOption(int value)
    {
      _value = value;
    }

    @Override
    public int getValue()
    {
      return _value;
    }

    public String getPresentationName()
    {
      return Localizer.getField(name());
    }
  }

  public static final String POST_OPTION_TAG = "PostOption";
  public static final String IS_BODY_GROUP_CREATION_FLAG_TAG = "IsBodyGroupCreationFlag";

  /**
   * The constructor runs on the caller's thread, doInBackground calls getEditPanel on a worker
   * thread, and done runs afterward on the Swing event thread.
   */
  private class EditFeatureTask extends javax.swing.SwingWorker<Void, Void>
  {
    private SourceEditorPanel _sep = null;
    private SimulationProcessObject _spo = null;
    private final Scene _scene;

    public EditFeatureTask(SimulationProcessObject spo, Scene scene)
    {
      _spo = spo;
      _scene = scene;

      // The toolbar and button panel are disabled before the worker starts, so the user cannot
      // start other actions while the panel is being built.
      SolidModelerView smv = SolidModelerView.getInstance(_spo);
      CadModelDisplayOptions cmdo = getModel().getDisplayOptions();
      cmdo.setToolbarEnabled(false);
      smv.enableButtonPanel(false);
    }

    @Override
    public Void doInBackground() throws Exception
    {
      _sep = getEditPanel();
      return null;
    }

    /**
     * An exception thrown by getEditPanel is rethrown here through get(). In that case _sep stays
     * null, as it does when getEditPanel returns null in the base class, and the toolbar and button
     * panel are enabled again.
     */
    @Override
    public void done()
    {
      // The interactor is unlocked in both branches, whether or not a panel was built.
      CadModelInteractor interactor = (CadModelInteractor) _scene.getGenericInteractor().getInteractor
          (CadModelInteractor.class, false);
      interactor.setUserInterfaceLocked(false);

      // The panel is installed, switched to OK/Cancel mode and given its scene and process object
      // before showWidgetPanel, so it is up to date when first shown.
      if (_sep != null)
      {
        _scene.setWidgetPanel(_sep);
        _scene.getSceneWidgetControl().setModeToOkCancel();
        _sep.setScene(_scene);
        _sep.update(_spo);
        _scene.showWidgetPanel();

        // stopPanelWait(false) is called only when AutoPreview is off.
        if (!getAutoPreview())
        {
          _sep.stopPanelWait(false);
        }
      }
      else
      {
        getModel().getDisplayOptions().setToolbarEnabled(true);
        SolidModelerView.getInstance(_spo).enableButtonPanel(true);
        try
        {
          get();
        }
        catch (InterruptedException | ExecutionException e)
        {
          // The cause of an ExecutionException is unwrapped, so the RuntimeException carries the
          // exception that getEditPanel threw; an InterruptedException without a cause is wrapped
          // itself.
          throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
        }
      }
    }
  }

}
