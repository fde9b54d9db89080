/*
 * A CAD feature that is built from either a sketch or a set of input edges; the input mode is
 * stored as an integer property and read back as the InputType enum. Each face and edge lookup
 * works the same way: it builds a TopologyNameBasedJournalInfo naming the topology kind and this
 * feature, attaches primitives and any extra string arguments, and sends "GetFace" or "GetEdge"
 * through execute. The response is then resolved through the model's CAD object repository.
 * Journal export writes either the edges and filters or the sketch, depending on the input mode,
 * and then hands off to the superclass.
 */
package star.cadmodeler;

import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display = "Sketch Based Feature", hint = "Sketch Based Feature")
public class SketchBasedFeature extends Feature
{
  /**
   * Link key that ties the read-only Input Type bean property below to this tag.
   */
  public static final String INPUT_TYPE_TAG = "InputType";

  /** Intl:<<Edges>> */
  @StarField("Edges")
  public static final String EDGES_BASED = Localizer.getField("EDGES_BASED");

  /** Intl:<<Sketch>> */
  @StarField("Sketch")
  public static final String SKETCH_BASED = Localizer.getField("SKETCH_BASED");

  /**
   * Declaration order matters because getFeatureInputType indexes values() by the stored integer,
   * so eSketchBased is 0 and eEdgesBased is 1; reordering or inserting constants changes how
   * existing stored values are read.
   */
  public enum InputType
  {
    eSketchBased, eEdgesBased;

    /**
     * Maps a type to its localized label; a null argument matches neither branch and returns null.
     */
    public static String getPresentationName(InputType type) {
      if (type == eSketchBased) {
        return SKETCH_BASED;
      }

      if (type == eEdgesBased) {
        return EDGES_BASED;
      }

      return null;
    }
  }

  public SketchBasedFeature(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * The value must be a valid InputType ordinal (0 or 1), because getFeatureInputType uses it
   * directly as an array index into values().
   */
  public void setFeatureInputType(int value)
  {
    set("FeatureInputType", value);
  }

  public InputType getFeatureInputType()
  {
    // The stored integer is read on every call rather than cached, so the result always reflects
    // the current property.
    int value = getInt("FeatureInputType");
    // Ordinal lookup, for example a stored 1 yields eEdgesBased; a value outside 0..1 throws
    // ArrayIndexOutOfBoundsException.
    return InputType.values()[value];
  }
  
  /**
   * Derived on each read from getFeatureInputType, so it is display-only and has no setter.
   */
  @Internal
  @StarBeanProperty(readOnly = true, display = "Input Type", 
                    hint = "Input Type",  link = INPUT_TYPE_TAG)
  public String getInputTypeProp()
  {
    InputType type = getFeatureInputType();
    return InputType.getPresentationName(type);
  }

  @StarBeanProperty(display = "Sketch", hint = "Sketch defining this feature")
  public String getSketchName()
  {
    // Only sketch-based features report a sketch name; edges-based features get an empty string.
    if (getFeatureInputType() == InputType.eSketchBased)
    {
      CurveFeature sketch = getSketch();
      // Shows a visible placeholder instead of failing when a sketch-based feature has no sketch
      // object assigned.
      if (sketch == null)
        return "*Missing Sketch*";
      return getSketch().getPresentationName();
    }

    return new String();
  }

  public CurveFeature getSketch()
  {   
    // Reads the object stored under the "Sketch" key, which setSketch writes.
    return (CurveFeature) getClientServerObject("Sketch");
  }
  
  public void setSketch(CurveFeature curveFeature)
  {
    set("Sketch", curveFeature);
  }

  /**
   * Sends only the primitive, with no end-cap or index arguments, so the server must resolve the
   * side face from the primitive alone.
   */
  @Deprecated
  public Face getSideFace(ClientServerObject prim)
  {
    TopologyNameBasedJournalInfo journalInfo =
      new TopologyNameBasedJournalInfo("SideFace", this);
    journalInfo.setCadObjects(prim);
    NeoProperty args = journalInfo.toNeoProperty();
    NeoProperty response = (NeoProperty) this.execute("GetFace", args);
    return (Face) getModel().getCadObjectRepository()
      .getCadObject(response, "Face");
  }

  /**
   * The attachedToEndCap string is passed as a tertiary argument so the server can pick among side
   * faces that share one primitive.
   */
  public Face getSideFace(ClientServerObject prim, String attachedToEndCap)
  {
    TopologyNameBasedJournalInfo journalInfo =
      new TopologyNameBasedJournalInfo("SideFace", this);
    journalInfo.setCadObjects(prim);
    journalInfo.setTertiaryArguments(attachedToEndCap);
    NeoProperty args = journalInfo.toNeoProperty();
    NeoProperty response = (NeoProperty) this.execute("GetFace", args);
    return (Face) getModel().getCadObjectRepository().getCadObject(response, "Face");
  }

  /**
   * Returns a side face given the primitive and if that primitives face is
   * attached to a start cap, end cap or used twice (i.e used twice = 2)
   * 
   * @param prim the primitive representing the side face
   * @param attachedToEndCap attached to the end-cap or used 2 times.
   * @param faceIndex a numeric value which is used to index the face
   * @return the side face
   */
  public Face getSideFace(ClientServerObject prim, String attachedToEndCap, String faceIndex)
  {
    TopologyNameBasedJournalInfo journalInfo =
      new TopologyNameBasedJournalInfo("SideFace", this);
    journalInfo.setCadObjects(prim);
    journalInfo.setTertiaryArguments(attachedToEndCap);
    // The face index is added after the end-cap argument through the same setter, so both strings
    // travel in one request.
    journalInfo.setTertiaryArguments(faceIndex);
    NeoProperty args = journalInfo.toNeoProperty();
    NeoProperty response = (NeoProperty) execute("GetFace", args);
    return (Face) getModel().getCadObjectRepository().getCadObject(response, "Face");
  }

  /**
   * A cap face can be identified by several primitives, and all of them are sent together in a
   * single "StartCapFace" request.
   */
  public Face getStartCapFace(Vector<ClientServerObject> primitives)
  {
    return getFace(primitives, "StartCapFace");
  }

  public Face getEndCapFace(Vector<ClientServerObject> primitives)
  {
    return getFace(primitives, "EndCapFace");
  }

  /**
   * The single-primitive form wraps the primitive in a one-element vector and reuses the vector
   * overload.
   */
  public Face getStartCapFace(ClientServerObject prim)
  {
    Vector<ClientServerObject> primitives = new Vector<ClientServerObject>();
    primitives.add(prim);
    return getStartCapFace(primitives);
  }

  public Face getEndCapFace(ClientServerObject prim)
  {
    Vector<ClientServerObject> primitives = new Vector<ClientServerObject>();
    primitives.add(prim);
    return getEndCapFace(primitives);
  }

  /**
   * Shared helper for the cap faces; faceType selects which topology kind the "GetFace" request
   * asks for.
   */
  private Face getFace(Vector<ClientServerObject> primitives, String faceType)
  {
    TopologyNameBasedJournalInfo journalInfo =
      new TopologyNameBasedJournalInfo(faceType, this);
    journalInfo.setCadObjects(primitives);
    NeoProperty args = journalInfo.toNeoProperty();
    NeoProperty response = (NeoProperty) this.execute("GetFace", args);
    return (Face) getModel().getCadObjectRepository().getCadObject(response, "Face");
  }

  public Edge getStartCapEdge(ClientServerObject prim)
  {
    return getEdge(prim, "StartCapEdge");
  }

  /**
   * primitiveIndex goes in as the tertiary argument to tell apart edges that come from the same
   * primitive.
   */
  public Edge getStartCapEdge(ClientServerObject prim, String primitiveIndex)
  {
    return getEdge(prim, "StartCapEdge", primitiveIndex);
  }

  public Edge getEndCapEdge(ClientServerObject prim)
  {
    return getEdge(prim, "EndCapEdge");
  }

  public Edge getEndCapEdge(ClientServerObject prim, String primitiveIndex)
  {
    return getEdge(prim, "EndCapEdge", primitiveIndex);
  }

  /**
   * Returns a side Edge given the primitive and if that primitives Edge is
   * attached to a start cap, end cap or used twice (i.e used twice = 2) This
   * method differs from the getFace method in that it does not have a user
   * index option.
   * 
   * @param prim the primitive representing the side Edge
   * @param attachedToEndCap attached to the end-cap or used 2 times.
   * @return the side Edge
   */
  public Edge getSideEdge(ClientServerObject prim, String attachedToEndCap)
  {
    // Side edges take only the end-cap argument and no index, unlike the three-argument
    // getSideFace.
    TopologyNameBasedJournalInfo journalInfo =
      new TopologyNameBasedJournalInfo("SideEdge", this);
    journalInfo.setCadObjects(prim);
    journalInfo.setTertiaryArguments(attachedToEndCap);
    NeoProperty args = journalInfo.toNeoProperty();
    NeoProperty response = (NeoProperty) this.execute("GetEdge", args);
    return (Edge) getModel().getCadObjectRepository().getCadObject(response, "Edge");
  }

  /**
   * Helper used by the cap-edge getters that take no index; edgeType picks start or end cap.
   */
  private Edge getEdge(ClientServerObject prim, String edgeType)
  {
    TopologyNameBasedJournalInfo journalInfo =
      new TopologyNameBasedJournalInfo(edgeType, this);
    journalInfo.setCadObjects(prim);
    NeoProperty args = journalInfo.toNeoProperty();
    NeoProperty response = (NeoProperty) this.execute("GetEdge", args);
    return (Edge) getModel().getCadObjectRepository().getCadObject(response, "Edge");
  }

  private Edge getEdge(ClientServerObject prim, String edgeType, String edgeIndex)
  {
    TopologyNameBasedJournalInfo journalInfo =
      new TopologyNameBasedJournalInfo(edgeType, this);
    journalInfo.setCadObjects(prim);
    journalInfo.setTertiaryArguments(edgeIndex);
    NeoProperty args = journalInfo.toNeoProperty();
    NeoProperty response = (NeoProperty) this.execute("GetEdge", args);
    return (Edge) getModel().getCadObjectRepository().getCadObject(response, "Edge");
  }

  /**
   * Names the body type used for bodies this feature produces.
   */
  @Override
  protected String getBodyNameType()
  {
    return "SketchBasedBody";
  }

  /**
   * Set the input edges
   * 
   * @param inputEdges The input edges
   */
  public void setInputFeatureEdges(Vector<Edge> inputEdges)
  {
    // Null entries are removed first, so the journal entry and the server request both get the
    // same filtered list.
    Vector<Edge> edgeVec = removeNullEntities(inputEdges);
    NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(edgeVec)};
    // The call is journaled before execute, so it is recorded even if the server command later
    // fails.
    methodToJournal("setInputFeatureEdges", argsArray);
    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    // Edges go under the "Edges" key, which is the same key getInputFeatureEdges reads back from
    // the response.
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Edges", edgeVec);
    execute("SetFeatureEdges", args);
  }

  /**
   * Get the input edges
   * 
   * @return The input edges
   */
  public Vector<Edge> getInputFeatureEdges()
  {
    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoProperty response = (NeoProperty) execute("GetFeatureEdges", args);

    return getModel().getCadObjectRepository().getObjectVector(response, "Edges");

  }

  @Override
  public void exportFeatureConcreteData(CadExportJournal journal,
                                        String featureManagerJournalName)
  {
    String featureName = journal.getVariableName(this);

    // Edges-based export writes the input edges and the CAD filters, skipping either one when it
    // is null.
    if (this.getFeatureInputType() == InputType.eEdgesBased) {
      // set the edge based vector values..
      Vector<Edge> edges = getInputFeatureEdges();
      if (edges != null) {
        String[] args = new String[] {CadExportJournalUtilities.asJournal(journal, edges)};
        journal.methodToJournal(featureName, "setInputFeatureEdges", args);
      }

      Vector<CadFilter> filters = this.getCadFilters();
      if (filters != null) {
        String[] args = new String[] {CadExportJournalUtilities.asJournal(journal, filters)};
        journal.methodToJournal(featureName, "setCadFilters", args);
      }
    }
    else {
      // Any input type other than edges-based is treated as sketch-based and exports the sketch
      // reference.
      CurveFeature sketch = getSketch();
      String[] args = new String[] {CadExportJournalUtilities.asJournal(journal, sketch)};
      journal.methodToJournal(featureName, "setSketch", args);
    }

    // The superclass data is exported after the input setters, so in the journal the inputs come
    // before the common feature data.
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }
}
