/*
 * Wraps a server-side CAD design filter. Configuration lives in named properties that are read and
 * written through the NamedObject base class. Inputs, results and searches go through commands
 * that carry this object under the "CadFilter" key. Public setters record themselves with
 * methodToJournal so a session can be replayed. Result reads first check the scene's
 * CadModelInteractor and return an empty vector while its user interface is locked. The export
 * methods run in a fixed order to rebuild the filter in a CadExportJournal.
 * exportCreationAsJournal creates the filter and restores its tolerances, name and tags, and
 * exportConcreteData then writes the modes, inputs and query under the returned journal name.
 */
package star.cadmodeler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.BooleanVector;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectListArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoPropertyArg;
import star.base.neo.NeoSubject;
import star.cadmodeler.ui.CadFilterNode;
import star.cadmodeler.vis.CadModelInteractor;
import star.common.Pair;
import star.common.RootObject;
import star.common.Selectable;
import star.common.Tag;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.Scene;

/**
 * A design filter object, selectable in the client, whose integer-coded settings are decoded by
 * the enums below through their ordinals.
 */
@StarBean(display = "Design Filter", hint = "CAD Design Filter")
public class CadFilter extends NamedObject implements Selectable {
  //
  // INNER ENUMERATIONS
  //
  public enum FilterInputMode {
    /**
     * Ordinals 0 to 3 are the integer stored under FILTER_INPUT_MODE, so reordering these
     * constants changes what stored filters mean; getFilterInputModeProperty names only 0 to 2 and
     * shows eTable as "Unknown".
     */
    eModel,
    eSelection,
    eFilter,
    eTable;

    /**
     * values()[x] throws ArrayIndexOutOfBoundsException for any x outside 0..3 instead of
     * returning null; the sibling enums' fromInteger behave the same for their own ranges.
     */
    public static FilterInputMode fromInteger(int x) {
      return FilterInputMode.values()[x];
    }

    public static int toInteger(FilterInputMode method) {
      return method.ordinal();
    }
  }

  public enum FindSimilarOptions {
    /**
     * Ordinals are the integers stored in the "FindSimilarOptions" IntVector and written by
     * exportFindSimilarQuery.
     */
    eGeom,
    eColor,
    eGrouping;

    public static FindSimilarOptions fromInteger(int x) {
      return FindSimilarOptions.values()[x];
    }

    public static int toInteger(FindSimilarOptions method) {
      return method.ordinal();
    }
  }

  @Internal
  public enum QueryStatus{
    /**
     * Decoded by validateQuery from the server's "ValidationStatus" integer, so the order must
     * match that encoding.
     */
    Valid,
    Incomplete,
    Invalid;

    public static QueryStatus fromInteger(int x) {
      return QueryStatus.values()[x];
    }

    public static int toInteger(QueryStatus e) {
      return e.ordinal();
    }
  }

  @Internal
  public enum CadFilterObjectType {
    /**
     * The order fixes three encodings at once: the result-type names in getFilterResultType, the
     * bit positions in convertStringToEnum/convertEnumToString, and the selection and query input
     * types decoded during export.
     */
    Vertex,
    Edge,
    Face,
    Body,
    BodyGroup;

    public static CadFilterObjectType fromInteger(int x) {
      return CadFilterObjectType.values()[x];
    }

    public static int toInteger(CadFilterObjectType e) {
      return e.ordinal();
    }
  }

  @Internal
  public enum CadFilterResultMode {
    /**
     * getFilterResultMode names only 0 and 1, while getFilterResultCount halves the count for
     * every mode other than 0.
     */
    eSingular,
    ePair,
    eList,
    eCluster;

    public static CadFilterResultMode fromInteger(int x) {
      return CadFilterResultMode.values()[x];
    }

    public static int toInteger(CadFilterResultMode e) {
      return e.ordinal();
    }
  }
  
  @Internal
  public CadFilterObjectType convertStringToEnum(String string) {
    // Reversing puts bit 0 at index 0, so the loop returns the type of the lowest set bit among
    // the five rightmost characters. Example: "00000100" reversed is "00100000", index 2 is '1',
    // giving Face. It returns null when none of those five is '1', and it needs at least five
    // characters unless an earlier '1' stops the loop.
    String rString = new StringBuilder(string).reverse().toString();
    for(int ii = 0 ; ii < 5;ii++)
      if(rString.charAt(ii) == '1')
      {
        return CadFilterObjectType.fromInteger(ii);
      }
    return null;
  }
  
  @Internal
  public String convertEnumToString(CadFilterObjectType oType)
  {
    int eInt = 0;
    // One bit is set at the type's ordinal, and the binary text is left-padded with spaces to
    // eight characters that are then turned into zeros. Example: Body has ordinal 3, 1<<3 = 8,
    // "1000" becomes "00001000", and convertStringToEnum turns it back into Body.
    int i = 1<<CadFilterObjectType.toInteger(oType);
    eInt |= i;
    return String.format("%"+Integer.toString(8)+"s", Integer.toBinaryString(eInt)).replace(" ","0");
  }
  //
  // CONSTANTS
  //

  public static final String KEY_QUERY = "Query";

  /**
   * Same key that getIsUpToDate reads as a literal.
   */
  public static final String IS_UPTO_DATE = "IsUptoDate";

  private static final String FILTER_INPUT_MODE = "FilterInputMode";

  private static final String FIND_SIMILAR_OPTIONS = "FindSimilarOptions";

  private static final String NEEDS_ATTENTION = "NeedsAttention";

  private static final String RESULT_TYPE = "ResultType";

  private static final String RESULT_MODE = "ResultMode";

  private static final String TOLERANCES = "Tolerances";
  
  //
  // INSTANCE FIELDS
  //
  protected NeoSubject _finishedObservable = new NeoSubject();
  
  public boolean _visibleOnTree = true;

  /**
   * Client-only link to the tree node showing this filter; it stays null until setCadFilterNode is
   * called and is never sent to the server.
   */
  private CadFilterNode _cadFilterNode = null;
  
  public CadFilter(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Observers registered here are told through finish() when the filter disconnects.
   */
  public NeoSubject getFinishedObservable() {
    return _finishedObservable;
  }
  
  @Override
  public void disconnect() {
    // The subject is finished before the base disconnect runs, so observers are notified while the
    // object is still in its connected state.
    _finishedObservable.finish();
    super.disconnect();
  }
  /**
   * Assumes the parent object is a CadFilterManager; any other parent makes this cast, and every
   * method that goes through it, throw ClassCastException.
   */
  public CadFilterManager getFilterManager() {
    return (CadFilterManager) getParent();
  }

  public void destroy() {
    // Removal is done by the owning manager instead of by the filter itself.
    getFilterManager().remove(this);
  }

  public RootObject getRootObject() {
    return getFilterManager().getRootObject();
  }

  public void setCadFilterNode(CadFilterNode cadFilterNode) {
    _cadFilterNode = cadFilterNode;
  }
  
  public CadFilterNode getCadFilterNode() {
    return _cadFilterNode;
  }
  
  @Internal
  public boolean isValid() {
    return true;
  }


  @Internal
  public QueryStatus validateQuery(CadQuery query, int queryInputType) {
    // A null query counts as Valid without contacting the server; otherwise the query is sent as
    // properties together with the entity type its input uses.
    if (query == null)
      return QueryStatus.Valid;

    NeoProperty args = new NeoProperty();
    args.put("QueryInputEntityType", queryInputType);
    args.put("QueryProps", query.toProperties());
    NeoProperty response = executeAndWait("ValidateQuery", args);
    int status = response.getInt("ValidationStatus");
    return QueryStatus.fromInteger(status);
  }

  //
  // PROPERTIES
  //
  
  @Internal
  public boolean getIsUpToDate() {
    return getBoolean("IsUptoDate");
  }

  public boolean needsAttention() {
    return getBoolean("NeedsAttention");
  }

  /**
   * Not a stored property: every call sends a "GetResultType" command, and the integer is a
   * CadFilterObjectType ordinal.
   */
  public int getResultType() {
    NeoProperty args = new NeoProperty();
    args.put("CadFilter", this);
    NeoProperty response = execute("GetResultType", args);
    return response.getInt("ResultType");
  }
  
  /**
   * Also fetched by command on each call; 0 means one entity per result and 1 means pairs, as used
   * by getFilterResultCount.
   */
  public int getResultMode() {
    NeoProperty args = new NeoProperty();
    args.put("CadFilter", this);
    NeoProperty response = execute("GetResultMode", args);
    return response.getInt("ResultMode");
  }
  
  @Internal
  @StarBeanProperty(readOnly=true, display="Input Mode", hint="Input Mode")
  public String getFilterInputModeProperty() {
    // Maps the stored FilterInputMode ordinal to a label, so eTable (3) and any other value show
    // as "Unknown".
    int resultType = getFilterInputMode();
    String type = "Unknown";
    switch (resultType)
    {
      case 0: type = "Model"; break;
      case 1: type = "Selection"; break;
      case 2: type = "Filter"; break;
      default: type = "Unknown"; break;
    }
    return type;
  }
  
  @Internal
  @StarBeanProperty(readOnly=true, display="Search Criterion", hint="Search Criterion")
  public String getFilterFindSimilarMode() {
    return getFindSimilarMode() ? "Find Similar" : "Conditions";
  }
  
  @Internal
  @StarBeanProperty(readOnly=true, display="Result Type", hint="Result Type")
  public String getFilterResultType() {
    // The case labels follow the CadFilterObjectType order, 0 Vertex through 4 BodyGroup.
    int resultType = getResultType();
    String type = "Unknown";
    switch (resultType)
    {
      case 0: type = "Vertex"; break;
      case 1: type = "Edge"; break;
      case 2: type = "Face"; break;
      case 3: type = "Body"; break;
      case 4: type = "BodyGroup"; break;
      default: type = "Unknown"; break;
    }
    return type;
  }
  
  @Internal
  @StarBeanProperty(readOnly=true, display="Result Mode", hint="Result Mode")
  public String getFilterResultMode() {
    int resultMode = getResultMode();
    String type = "Unknown";
    switch (resultMode)
    {
      case 0: type = "Singular"; break;
      case 1: type = "Pair"; break;
      default: type = "Unknown"; break;
    }
    return type;
  }
  
  @Internal
  @StarBeanProperty(readOnly=true, display="Result Count", hint="Result Count")
  public int getFilterResultCount() {
    // The scene is reached through the model's parent cast to SolidModelManager; with no scene the
    // count is 0 and the server is not asked.
    Scene scene = ((SolidModelManager) getFilterManager().getModel().getParent()).getScene();
    if(null != scene) {
      CadModelInteractor interactor = (CadModelInteractor) scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
      // The count is taken only when the interactor is absent or unlocked; getResults then applies
      // its own scene check before querying the server.
      if(interactor == null || !interactor.isUserInterfaceLocked()) {
        Vector<TopologicalEntity> results = getResults();
        int resultMode = getResultMode();
        if(null != results)
          return resultMode == 0 ? results.size() : results.size()/2;
      }
    }
    return 0;
  }
  
  /**
   * The value is a FilterInputMode ordinal, for example 2 makes the filter take other filters as
   * input.
   */
  public void setFilterInputMode(int mode) {
   set(FILTER_INPUT_MODE, mode);
  }

  public int getFilterInputMode() {
    return getInt(FILTER_INPUT_MODE);
  }
  
  /**
   * Chooses between matching against find-similar seeds (true) and query conditions (false); the
   * two is...QueryFilter checks and exportConcreteData branch on it.
   */
  public void setFindSimilarMode(boolean mode) {
    set("FindSimilarMode", mode);
   }

   public boolean getFindSimilarMode() {
     return getBoolean("FindSimilarMode");
   }

  /**
   * A null query is replaced by CadQuery.EMPTY, so the stored "Query" property always comes from a
   * CadQuery. The value is stored silently, the query itself is journaled, and only then is the
   * change fired, so listeners read the new value.
   */
  public void setQuery(CadQuery query) {
    if (query == null)
      query = CadQuery.EMPTY;

    setSilently("Query", query.toProperties());
    methodToJournal("setQuery", new NeoJournableArgument[] { query });
    firePropertyChange("Query");
  }

  /**
   * Returns null both when nothing is stored and when the rebuilt query fails isValid; callers
   * that need an invalid query use getQueryEvenIfEmpty.
   */
  public CadQuery getQuery() {
    NeoProperty props = getNeoProperty("Query");
    if (!props.isEmpty()) {

      CadQuery query = new CadQuery(new CadReflectionPredicateCreator(), props);
      if (query.isValid())
        return query;
    }

    return null;
  }

  /**
   * Same rebuild as getQuery without the validity check, so a stored but incomplete query is still
   * returned; exportQuery relies on this.
   */
  public CadQuery getQueryEvenIfEmpty() {
    NeoProperty props = getNeoProperty("Query");
    
    if (!props.isEmpty()) {
      return new CadQuery(new CadReflectionPredicateCreator(), props);
    }
    return null;
  }
  
  
  /**
   * Holds a CadFilterObjectType ordinal, decoded by exportSelectionSet to choose which input list
   * to export.
   */
  public void setSelectionType(int type) {
    set("SelectionType", type);
  }
   
  public int getSelectionType() {
    return getInt("SelectionType");
  }
  
  /**
   * Holds a CadFilterObjectType ordinal, decoded by exportFindSimilarQuery to choose which seed
   * list to export.
   */
  public void setQueryInputType(int type) {
    set("QueryInputType", type);
  }
   
  /**
   * Getter for the value written by setQueryInputType; the export methods call it under this exact
   * name.
   */
  public int qetQueryInputType() {
    return getInt("QueryInputType");
  }

  /**
   * Each entry is a FindSimilarOptions ordinal.
   */
  public void setFindSimilarOptions(IntVector fsOptions) {
    set("FindSimilarOptions", fsOptions);
  }
   
   
  /**
   * Rebuilds enum values from the stored integers in their stored order; an integer outside 0..2
   * makes fromInteger throw.
   */
  public Vector<FindSimilarOptions> getFindSimilarOptions() {
    Vector<FindSimilarOptions> fsOptions = new Vector<FindSimilarOptions>();
    IntVector ifsOptions = getIntVector("FindSimilarOptions");
    for (Integer ifso : ifsOptions) {
      fsOptions.add(FindSimilarOptions.fromInteger(ifso));
    }
    return fsOptions;
  }

  /**
   * Unlike the eleven-argument overload, this stores the whole tolerance property directly and
   * fires the change itself, without a server command.
   */
  @Deprecated
  public void setTolerances(NeoProperty tol) {
    setSilently("Tolerances", tol);
    NeoJournableArgument[] argsArray = { new NeoPropertyArg(tol) };
    methodToJournal("setTolerances", argsArray);
    firePropertyChange("Tolerances");
  }

  @Deprecated
  public void setTolerances(double lengthTolerance, boolean isLengthToleranceRelative, double areaTolreance,
      boolean isAreaToleranceRelative, double volumeTolerance, boolean isVolumeToleranceRelative,
      double linearTolerance) {
    // Delegates with a proximal face angle tolerance of 1.0e-8, the same default
    // exportCreationAsJournal uses when that key is missing.
    setTolerances(lengthTolerance, isLengthToleranceRelative, areaTolreance, isAreaToleranceRelative, volumeTolerance,
        isVolumeToleranceRelative, linearTolerance, 1.0e-8);
  }

  @Deprecated
  public void setTolerances(double lengthTolerance, boolean isLengthToleranceRelative, double areaTolreance,
      boolean isAreaToleranceRelative, double volumeTolerance, boolean isVolumeToleranceRelative,
      double linearTolerance, double proximalFaceAngleTolerance) {
    // Fills in a relative angle tolerance of 0.5, matching the default Angle vector {0, 0.5, 0.1}
    // in exportCreationAsJournal.
    setTolerances(lengthTolerance, isLengthToleranceRelative, areaTolreance, isAreaToleranceRelative, volumeTolerance,
        isVolumeToleranceRelative, 0.5, true, linearTolerance, proximalFaceAngleTolerance);
  }

  @Deprecated
  public void setTolerances(double lengthTolerance, boolean isLengthToleranceRelative, double areaTolreance,
      boolean isAreaToleranceRelative, double volumeTolerance, boolean isVolumeToleranceRelative, double angleTolerance,
      boolean isAngleToleranceRelative, double linearTolerance, double proximalFaceAngleTolerance) {
    // Fills in an angular computation tolerance of 0.1; every deprecated overload ends in the
    // eleven-argument form below.
    setTolerances(lengthTolerance, isLengthToleranceRelative, areaTolreance, isAreaToleranceRelative, volumeTolerance,
        isVolumeToleranceRelative, angleTolerance, isAngleToleranceRelative, linearTolerance, 0.1,
        proximalFaceAngleTolerance);
  }

  public void setTolerances(double lengthTolerance, boolean isLengthToleranceRelative, double areaTolreance,
      boolean isAreaToleranceRelative, double volumeTolerance, boolean isVolumeToleranceRelative, double angleTolerance,
      boolean isAngleToleranceRelative, double linearTolerance, double angularTolerance,
      double proximalFaceAngleTolerance) {
    // The journal records all eleven arguments in signature order, which exportCreationAsJournal
    // reproduces when it writes setTolerances.
    NeoJournableArgument[] argsArray = { new NeoDoubleArg(lengthTolerance), new NeoBoolArg(isLengthToleranceRelative),
        new NeoDoubleArg(areaTolreance), new NeoBoolArg(isAreaToleranceRelative), new NeoDoubleArg(volumeTolerance),
        new NeoBoolArg(isVolumeToleranceRelative), new NeoDoubleArg(angleTolerance),
        new NeoBoolArg(isAngleToleranceRelative), new NeoDoubleArg(linearTolerance),
        new NeoDoubleArg(angularTolerance), new NeoDoubleArg(proximalFaceAngleTolerance) };
    methodToJournal("setTolerances", argsArray);

    // Values are packed in a different order than the arguments: length, area, volume, angle,
    // linear, angular, proximal face angle.
    DoubleVector valueVec = new DoubleVector();
    valueVec.add(lengthTolerance);
    valueVec.add(areaTolreance);
    valueVec.add(volumeTolerance);
    valueVec.add(angleTolerance);
    valueVec.add(linearTolerance);
    valueVec.add(angularTolerance);
    valueVec.add(proximalFaceAngleTolerance);

    // Flags line up index by index with valueVec; only the first four come from the caller.
    BooleanVector typeVec = new BooleanVector();
    typeVec.add(isLengthToleranceRelative);
    typeVec.add(isAreaToleranceRelative);
    typeVec.add(isVolumeToleranceRelative);
    typeVec.add(isAngleToleranceRelative);
    // Hard coded consistently to absolute
    typeVec.add(false);
    typeVec.add(false);
    typeVec.add(false);

    NeoProperty args = new NeoProperty();
    args.put("CadFilter", this);
    args.put("ToleranceValueVector", valueVec);
    args.put("ToleranceTypeVector", typeVec);
    // Applied through a server command rather than by setting the "Tolerances" property locally.
    executeAndWait("SetCadFilterTolerances", args);

  }

  /**
   * Holds "ComparisonTolerances" and "ComputationTolerances" sub-properties, which
   * exportCreationAsJournal reads back.
   */
  public NeoProperty getTolerances() {
    return getNeoProperty("Tolerances");
  }

  @Internal
  public boolean getApplyDeprecatedTolerances() {
    return getBoolean("ApplyDeprecatedTolerances");
  }

  /**
   * The journal gets a list copy of the collection and the server gets a Vector built from it, so
   * both see the same order. The same journal-then-command pattern is used by each input and
   * find-similar setter below.
   */
  public void setInputTopologies(Collection<LowerTopologicalEntity> topos) {
    NeoJournableArgument[] argsArray = { new NeoJournalObjectListArg(LowerTopologicalEntity.class, new ArrayList<LowerTopologicalEntity>(topos)) };
    methodToJournal("setInputTopologies", argsArray);

    Vector<LowerTopologicalEntity> topoVec = new Vector<LowerTopologicalEntity>(topos);
    NeoProperty args = new NeoProperty();
    args.put("CadFilter", this);
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Topos", topoVec);
    execute("SetInputTopologies", args);
  }

  public Vector<LowerTopologicalEntity> getInputTopologies() {
    NeoProperty args = new NeoProperty();
    args.put("CadFilter", this);
    NeoProperty response = execute("GetInputTopologies", args);
    // Topologies are resolved through the model's CadObjectRepository, while bodies, body groups
    // and filters are resolved through the object registry.
    return getFilterManager().getModel().getCadObjectRepository().getObjectVector(response, "Topos");
  }

  /**
   * Bodies form the selection input when the selection type is Body.
   */
  public void setInputBodies(Collection<Body> bodies) {
    NeoJournableArgument[] argsArray = { new NeoJournalObjectListArg(Body.class, new ArrayList<Body>(bodies)) };
    methodToJournal("setInputBodies", argsArray);

    Vector<Body> bodyVec = new Vector<Body>(bodies);
    NeoProperty args = new NeoProperty();
    args.put("CadFilter", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", bodyVec);
    execute("SetInputBodies", args);
  }

  public Vector<Body> getInputBodies() {
    NeoProperty args = new NeoProperty();
    args.put("CadFilter", this);
    NeoProperty response = execute("GetInputBodies", args);
    return response.getObjectVector("Bodies", getObjectRegistry());
  }

  /**
   * Body groups form the selection input when the selection type is BodyGroup.
   */
  public void setInputBodyGroups(Collection<BodyGroup> bodyGroups) {
    NeoJournableArgument[] argsArray = { new NeoJournalObjectListArg(BodyGroup.class, new ArrayList<BodyGroup>(bodyGroups)) };
    methodToJournal("setInputBodyGroups", argsArray);

    Vector<BodyGroup> bodyVec = new Vector<BodyGroup>(bodyGroups);
    NeoProperty args = new NeoProperty();
    args.put("CadFilter", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "BodyGroups", bodyVec);
    execute("SetInputBodyGroups", args);
  }

  public Vector<BodyGroup> getInputBodyGroups() {
    NeoProperty args = new NeoProperty();
    args.put("CadFilter", this);
    NeoProperty response = execute("GetInputBodyGroups", args);
    return response.getObjectVector("BodyGroups", getObjectRegistry());
  }

  /**
   * Other filters form the input when the input mode is eFilter.
   */
  public void setInputFilters(Collection<CadFilter> filters) {
    NeoJournableArgument[] argsArray = { new NeoJournalObjectListArg(CadFilter.class, new ArrayList<CadFilter>(filters)) };
    methodToJournal("setInputFilters", argsArray);

    Vector<CadFilter> filterVec = new Vector<CadFilter>(filters);
    NeoProperty args = new NeoProperty();
    args.put("CadFilter", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "Filters", filterVec);
    execute("SetInputFilters", args);
  }

  public Vector<CadFilter> getInputFilters() {
    NeoProperty args = new NeoProperty();
    args.put("CadFilter", this);
    NeoProperty response = execute("GetInputFilters", args);
    return response.getObjectVector("Filters", getObjectRegistry());
  }

  /**
   * Seed topologies compared against when find-similar mode is on and the query input type is
   * Face, Edge or Vertex.
   */
  public void setFindSimilarTopologies(Collection<? extends LowerTopologicalEntity> topos) {
    NeoJournableArgument[] argsArray = { new NeoJournalObjectListArg(LowerTopologicalEntity.class, new ArrayList<LowerTopologicalEntity>(topos)) };
    methodToJournal("setFindSimilarTopologies", argsArray);

    Vector<LowerTopologicalEntity> topoVec = new Vector<LowerTopologicalEntity>(topos);
    NeoProperty args = new NeoProperty();
    args.put("CadFilter", this);
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Topos", topoVec);
    execute("SetFindSimilarTopologies", args);
  }

  public Vector<LowerTopologicalEntity> getFindSimilarTopologies() {
    NeoProperty args = new NeoProperty();
    args.put("CadFilter", this);
    NeoProperty response = execute("GetFindSimilarTopologies", args);
    return getFilterManager().getModel().getCadObjectRepository().getObjectVector(response, "Topos");
  }

  /**
   * Seed bodies compared against when find-similar mode is on and the query input type is Body.
   */
  public void setFindSimilarBodies(Collection<Body> bodies) {
    NeoJournableArgument[] argsArray = { new NeoJournalObjectListArg(Body.class, new ArrayList<Body>(bodies)) };
    methodToJournal("setFindSimilarBodies", argsArray);

    Vector<Body> bodyVec = new Vector<Body>(bodies);
    NeoProperty args = new NeoProperty();
    args.put("CadFilter", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", bodyVec);
    execute("SetFindSimilarBodies", args);
  }

  public Vector<Body> getFindSimilarBodies() {
    NeoProperty args = new NeoProperty();
    args.put("CadFilter", this);
    NeoProperty response = execute("GetFindSimilarBodies", args);
    return response.getObjectVector("Bodies", getObjectRegistry());
  }

  public Vector<TopologicalEntity> getResults() {
    // The scene is reached through the model's manager. Only a connected scene is checked, and
    // there an absent interactor counts the same as a locked one. Without a connected scene the
    // server is queried directly.
    Scene scene = getFilterManager().getModel().getManager().getScene();
    if(null != scene && scene.isConnected()) {
      CadModelInteractor interactor = (CadModelInteractor) scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
      if (interactor == null || interactor.isUserInterfaceLocked()) {
        return new Vector<TopologicalEntity>();
      }
    }
      
    NeoProperty args = new NeoProperty();
    args.put("CadFilter", this);
    NeoProperty response = executeAndWait("GetFilterResult", args);
    return getFilterManager().getModel().getCadObjectRepository().getTopologicalEntityVector(response, "Topologies");
  }

  /**
   * Reaches the scene through the model's parent and checks it without testing the connection. It
   * also passes the "Invalid" flag to the same "GetFilterResult" command.
   */
  public Vector<TopologicalEntity> getResults(boolean invalid) {
    Scene scene = ((SolidModelManager) getFilterManager().getModel().getParent()).getScene();
    if (null != scene) {
      CadModelInteractor interactor = (CadModelInteractor) scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
      if (interactor == null || interactor.isUserInterfaceLocked()) {
        return new Vector<TopologicalEntity>();
      }
    }
        
    NeoProperty args = new NeoProperty();
    args.put("CadFilter", this);
    args.put("Invalid", invalid);
    NeoProperty response = executeAndWait("GetFilterResult", args);
    return getFilterManager().getModel().getCadObjectRepository().getTopologicalEntityVector(response, "Topologies");
  }

  /**
   * Same guard as getResults(boolean), but it returns the results grouped as pairs from
   * "GetFilterResultPairs".
   */
  public Vector<Pair<TopologicalEntity, TopologicalEntity>> getResultPairs(boolean invalid) {
    Scene scene = ((SolidModelManager) getFilterManager().getModel().getParent()).getScene();
    if (null != scene) {
      CadModelInteractor interactor = (CadModelInteractor) scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
      if (interactor == null || interactor.isUserInterfaceLocked()) {
        return new Vector<Pair<TopologicalEntity, TopologicalEntity>>();
      }
    }
     
    NeoProperty args = new NeoProperty();
    args.put("CadFilter", this);
    args.put("Invalid", invalid);
    NeoProperty response = executeAndWait("GetFilterResultPairs", args);
    return getFilterManager().getModel().getCadObjectRepository().getTopologicalEntityPairs(response, "TopologyPairs");
  }

  @Internal
  public void doSearch(int filterMode, int selectionType, Vector<LowerTopologicalEntity> topos, Vector<Body> bodies, Vector<BodyGroup> bodyGroups,
      Vector<CadFilter> filters, boolean fsMode, Vector<LowerTopologicalEntity> fsTopos, Vector<Body> fsBodies, IntVector fsOptions, NeoProperty tolerances, CadQuery cadQuery, int queryInputTYpe){
    // Sends a complete search in one "ExecuteFilterSearch" command instead of using the individual
    // setters.
    NeoProperty args = new NeoProperty();
    args.put("CadFilter", this);
    args.put("FilterMode", filterMode);
    
    // A negative selectionType leaves out InputType and all three selection lists; inside, each
    // null list is simply skipped.
    if(selectionType >= 0)
    {
      args.put("InputType", selectionType);
      if (null != topos)
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Topos", topos);
      if (null != bodies)
        NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", bodies);
      if (null != bodyGroups)
        NeoCommandHelper.addClientServerObjectsTo(args, "BodyGroups", bodyGroups);
    }

    // Filter inputs are sent whenever they are non-null, regardless of selectionType.
    if (null != filters)
        NeoCommandHelper.addClientServerObjectsTo(args, "Filters", filters);

    args.put("FsMode", fsMode);
    // Find-similar seeds and options go only in fsMode; otherwise the query is sent, with null
    // replaced by CadQuery.EMPTY.
    if (fsMode) {
      if (null != fsTopos)
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "FsTopos", fsTopos);
      if (null != fsBodies)
        NeoCommandHelper.addClientServerObjectsTo(args, "FsBodies", fsBodies);
      args.put("FsOptions", fsOptions);
    } else {
      if(null == cadQuery)
        cadQuery = CadQuery.EMPTY;
      args.put("QueryProps", cadQuery.toProperties());
    }
    
    // Tolerances and the query input type are added in both modes.
    args.put("Tolerances", tolerances);
    args.put("QueryInputType", queryInputTYpe);
    executeAndWait("ExecuteFilterSearch", args);
  }
 
  @Internal
  public boolean hasDependentFeature() {
    // True only when the manager returns a non-null, non-empty collection of features depending on
    // this filter.
    Collection<Feature> dependentFeatures = getFilterManager().getDependentFeatures(this);
    if (null != dependentFeatures && !dependentFeatures.isEmpty()) {
      return true;
    }
    return false;
  }
  
  public boolean isCadModelQueryFilter() {
    // A condition query run over the whole model: input mode 0 (eModel) with find-similar off.
    if (getFilterInputMode() == 0 && !getFindSimilarMode()) {
      return true;
    }
    return false;
  }
  
  public boolean isFilterInputQueryFilter() {
    // A condition query run over other filters' output: input mode 2 (eFilter) with find-similar
    // off.
    if (getFilterInputMode() == 2 && !getFindSimilarMode()) {
      return true;
    }
    return false;
  }
  
  public Feature getFeatureAfterCadFilterToExport() {    
    Feature feature = null;
    NeoProperty response = execute("GetFeatureAfterWhichCadFilterNeedToExport");
    // The server omits "Feature" when there is none, and null is returned then.
    if (response.containsKey("Feature")) {  
      ClientServerObjectKey featureKey = response.getObjectKey("Feature", getObjectRegistry());
      feature = (Feature)featureKey.getObject();
    } 
    return feature;
  }

  private void exportQuery(CadExportJournal journal, String invokerName) {
    // Uses the unvalidated query so an incomplete query is still exported; only an absent query
    // property writes nothing. The query is declared in the journal before setQuery refers to its
    // journal text.
    CadQuery cadQuery = getQueryEvenIfEmpty();
    if (cadQuery != null) {
      journal.declareArg(cadQuery);
      String[] queryJournal = { cadQuery.asJournal(journal.getJournal()) };
      journal.methodToJournal(invokerName, "setQuery", queryJournal);
    }
  }
  private void exportSelectionSet(CadExportJournal journal, String invokerName) {
    // The selection type is written first, then the single input list matching it: bodies, body
    // groups, or lower topologies for Face, Edge and Vertex.
    CadFilterObjectType selectionType = CadFilterObjectType.fromInteger(getSelectionType());
    String[] selectionInputType = { CadExportJournalUtilities.asJournal(journal, CadFilterObjectType.toInteger(selectionType)) };
    journal.methodToJournal(invokerName, "setSelectionType", selectionInputType);
    if (selectionType == CadFilterObjectType.Body) {
      Vector <Body> inputBodies = getInputBodies();
      String[] args = { CadExportJournalUtilities.asJournal(journal, inputBodies)};
      journal.methodToJournal(invokerName, "setInputBodies", args);
    }
    else if (selectionType == CadFilterObjectType.BodyGroup) {
      Vector <BodyGroup> inputBodyGroups = getInputBodyGroups();
      String[] args = { CadExportJournalUtilities.asJournal(journal, inputBodyGroups)};
      journal.methodToJournal(invokerName, "setInputBodyGroups", args);
    }    
    else if (selectionType == CadFilterObjectType.Face || selectionType == CadFilterObjectType.Edge || selectionType == CadFilterObjectType.Vertex) {
      Vector <LowerTopologicalEntity> topol = getInputTopologies();
      String[] args = { CadExportJournalUtilities.asJournal(journal, topol)};
      journal.methodToJournal(invokerName, "setInputTopologies", args);
    }
  }
  private void exportFilterInput(CadExportJournal journal, String filterJournalName) {
    // Writes the input filters as one setInputFilters call.
    String[] args2 = { CadExportJournalUtilities.asJournal(journal, getInputFilters()) };
    journal.methodToJournal(filterJournalName, "setInputFilters", args2);
  }
  private void exportFindSimilarQuery(CadExportJournal journal, String filterJournalName) {
    // Options are turned back into ordinals and written before the seed entities.
    Vector<FindSimilarOptions> findSimilarOption = getFindSimilarOptions();
    IntVector findSimilarOptionIntVec = new IntVector();
    for(FindSimilarOptions opt : findSimilarOption)
      findSimilarOptionIntVec.add(FindSimilarOptions.toInteger(opt));

    String[] optionArg = { CadExportJournalUtilities.asJournal(journal, findSimilarOptionIntVec) };
    journal.methodToJournal(filterJournalName, "setFindSimilarOptions", optionArg);
    
    // Seeds are chosen by the query input type; BodyGroup has no find-similar seeds, so only the
    // options are written for it.
    CadFilterObjectType inputType = CadFilterObjectType.fromInteger(qetQueryInputType());
    if (inputType == CadFilterObjectType.Body) {
      Vector <Body> inputBodies = getFindSimilarBodies();
      String[] args = { CadExportJournalUtilities.asJournal(journal, inputBodies)};
      journal.methodToJournal(filterJournalName, "setFindSimilarBodies", args);
    } else if (inputType == CadFilterObjectType.Face || inputType == CadFilterObjectType.Edge || inputType == CadFilterObjectType.Vertex){
      Vector <LowerTopologicalEntity> topol = getFindSimilarTopologies();
      String[] args = { CadExportJournalUtilities.asJournal(journal, topol)};
      journal.methodToJournal(filterJournalName, "setFindSimilarTopologies", args);
    }
  }

  public void exportConcreteData(String filterManagerJournalName, CadExportJournal journal) {
    // Resolves this filter's journal name and then writes the configuration under it.
    String filterJournalName = CadExportJournalUtilities.asJournal(journal, this);
    exportConcreteData(journal, filterJournalName);
  }
  public void exportConcreteData(CadExportJournal journal, String filterJournalName) { 
    getFilterInputMode();
    // Mode, query input type and find-similar mode are written first, because the branches below
    // and the replayed setters depend on them.
    String[] modeArg = { Integer.toString(getFilterInputMode()) };
    journal.methodToJournal(filterJournalName, "setFilterInputMode", modeArg);
    String[] queryInputType = { Integer.toString(qetQueryInputType()) };
    journal.methodToJournal(filterJournalName, "setQueryInputType", queryInputType);
    String[] findSimilarMode = { Boolean.toString(getFindSimilarMode()) };
    journal.methodToJournal(filterJournalName, "setFindSimilarMode", findSimilarMode);
    FilterInputMode inputMode = FilterInputMode.fromInteger(getFilterInputMode());
    // Selection and table modes both export a selection set, filter mode exports its input
    // filters, and model mode exports no inputs.
    if(inputMode == FilterInputMode.eSelection || inputMode == FilterInputMode.eTable)
      exportSelectionSet(journal, filterJournalName);
    else if(inputMode == FilterInputMode.eFilter)
      exportFilterInput(journal, filterJournalName);

    // Exactly one of the condition query or the find-similar data is exported, matching the mode
    // just written.
    if(!getFindSimilarMode())
      exportQuery(journal, filterJournalName);
    else
      exportFindSimilarQuery(journal, filterJournalName);
  }
  
  public String exportCreationAsJournal(CadExportJournal journal) {
    String filterManagerName = CadExportJournalUtilities.asJournal(journal, getFilterManager());
    String filterJournalName = null;

    // Filters flagged for deprecated tolerances are recreated with "createFilter" and no tolerance
    // call; all others use "createFilter2" followed by setTolerances.
    if (getApplyDeprecatedTolerances()) {
      filterJournalName = journal.methodToJournal(filterManagerName, "createFilter", (String[]) null, this, CadFilter.class);
    } else {
      filterJournalName = journal.methodToJournal(filterManagerName, "createFilter2", (String[]) null, this, CadFilter.class);

      NeoProperty toleranceProp = getTolerances();
      NeoProperty comparisonTol = toleranceProp.getNeoProperty("ComparisonTolerances");
      // Length, Area, Volume and Linear are read without a containsKey guard, so they must be
      // present; Angle, Angular and ProximalFaceAngle have defaults.
      DoubleVector length = comparisonTol.getDoubleVector("Length");
      DoubleVector area = comparisonTol.getDoubleVector("Area");
      DoubleVector volume = comparisonTol.getDoubleVector("Volume");
      // Default angle tolerances are used when the "Angle" key is missing.
      double angleArray[] = { 0., 0.5, 0.1 };
      DoubleVector angle = new DoubleVector(angleArray);
      if (comparisonTol.containsKey("Angle"))
        angle = comparisonTol.getDoubleVector("Angle");

      NeoProperty computationTol = toleranceProp.getNeoProperty("ComputationTolerances");
      double linearTol = computationTol.getDouble("Linear");
      double angularTol = 0.1;
      if (computationTol.containsKey("Angular"))
        angularTol = computationTol.getDouble("Angular");
      double proximalFaceAngleTol = 1.0e-08;
      if (computationTol.containsKey("ProximalFaceAngle"))
        proximalFaceAngleTol = computationTol.getDouble("ProximalFaceAngle");

      // Each comparison vector is read as [mode, relative value, absolute value]. The relative
      // value at index 1 is the default.
      double lengthTolerance = length.get(1), areaTolerance = area.get(1), volumeTolerance = volume.get(1), angleTolerance = angle.get(1);
      boolean isLengthRelative = true, isAreaRelative = true, isVolumeRelative = true, isAngleRelative = true;

      // A positive index 0 switches to the absolute value at index 2. Example: Length {1.0, 0.01,
      // 0.002} gives 0.002, not relative. With the default Angle {0, 0.5, 0.1}, index 0 is 0, so
      // it stays relative at 0.5.
      if (length.get(0) > 0.0) {
        isLengthRelative = false;
        lengthTolerance = length.get(2);
      }
      if (area.get(0) > 0.0) {
        isAreaRelative = false;
        areaTolerance = area.get(2);
      }
      if (volume.get(0) > 0.0) {
        isVolumeRelative = false;
        volumeTolerance = volume.get(2);
      }
      if (angle.get(0) > 0.0) {
        isAngleRelative = false;
        angleTolerance = angle.get(2);
      }

      // Arguments follow the eleven-parameter setTolerances signature exactly, so the journal
      // replays into that overload.
      String[] args1 = { CadExportJournalUtilities.asJournal(journal, lengthTolerance),
          CadExportJournalUtilities.asJournal(journal, Boolean.valueOf(isLengthRelative)), CadExportJournalUtilities.asJournal(journal, areaTolerance),
          CadExportJournalUtilities.asJournal(journal, Boolean.valueOf(isAreaRelative)), CadExportJournalUtilities.asJournal(journal, volumeTolerance),
          CadExportJournalUtilities.asJournal(journal, Boolean.valueOf(isVolumeRelative)), CadExportJournalUtilities.asJournal(journal, angleTolerance),
          CadExportJournalUtilities.asJournal(journal, Boolean.valueOf(isAngleRelative)), CadExportJournalUtilities.asJournal(journal, linearTol),
          CadExportJournalUtilities.asJournal(journal, angularTol), CadExportJournalUtilities.asJournal(journal, proximalFaceAngleTol) };
      journal.methodToJournal(filterJournalName, "setTolerances", args1);

    }

    // The presentation name is exported for both creation paths.
    String[] args = { CadExportJournalUtilities.asJournal(journal, getPresentationName()) };
    journal.methodToJournal(filterJournalName, "setPresentationName", args);
    Vector<Tag> tags = new Vector<Tag>(getTagGroup().getObjects());
    // Tags are added through the simulation's tag manager, with the filter's journal name as the
    // first argument; the call is skipped when there are none.
    if (!tags.isEmpty()) {
      String[] args1 = { filterJournalName, CadExportJournalUtilities.asJournal(journal, tags) };
      String tagManagerJournalSymb = getFilterManager().getModel().getSimulation().getTagManager().asJournalSymbol();
      journal.methodToJournal(tagManagerJournalSymb, "addTags", args1);
    }
    // Callers pass this journal name to exportConcreteData(journal, name) to write the rest of the
    // configuration.
    return filterJournalName;
  }
}
