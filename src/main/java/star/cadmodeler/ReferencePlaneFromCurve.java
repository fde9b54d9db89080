package star.cadmodeler;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.ScalarRange;
import star.cadmodeler.ui.ReferencePlaneFromCurvePanel;
import star.common.BoundedScalarInput;
import star.common.BoundedScalarInputEditor;
import star.common.ScalarPhysicalQuantityInput;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * The plane is created on a specified curve or edge at a parameter
 * position provided by the user. The parameter is specified as a normalized value between 0 and 1.
 * <p>
 * The alignment of the plane is either automatic or determined by a
 * reference point or vertex.
 */
@StarBean(display = "Plane from curve",
          hint = "Plane created from a specified sketch curve or an edge")
public class ReferencePlaneFromCurve
  extends SketchPlane
{
  /**
   * Identifies the parameter for the base curve.
   */
  public static final String CURVE_PARAMETER_TAG = "CurveParameter";

  /**
   * Constructs a structure representing the reference plane created
   * from a sketch curve and a parameter.
   * @param key The key that uniquely identifies this structure.
   */
  public ReferencePlaneFromCurve(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Checks if a parameter and a curve/edge combination are valid.
   * @param curveFeature The input sketch curve.
   * @param edge The input edge.
   * @param curveParameter The curveParameter
   * @param planeType The plane type.
   * @param alignmentType The alignment type.
   * @param referencePoint The reference point.
   * @param vertex The reference vertex.
   * @return The validation result as a
   * <code>star.base.neo.NeoProperty</code> type.
   */
  @Internal
  public NeoProperty validateInput(CurveFeature curveFeature,
                                   Edge edge,
                                   double curveParameter,
                                   int planeType,
                                   int alignmentType,
                                   ReferencePoint referencePoint,
                                   Vertex vertex)
  {
    // The keys match the property names that the getters and setters of this class use. Inputs
    // that do not apply to the chosen plane or alignment type are still put into the map, possibly
    // as null.
    final CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("CurveFeature", curveFeature);
    args.put("Edge", edge);
    args.put(CURVE_PARAMETER_TAG, curveParameter);
    args.put("PlaneType", planeType);
    args.put("AlignmentType", alignmentType);
    args.put("ReferencePoint", referencePoint);
    args.put("Vertex", vertex);
    return validateInputThreaded(args);
  }

  /**
  * Returns the base curve.
  * @return The selected base curve.
  */
  public CurveFeature getCurveFeature()
  {
    return (CurveFeature) getClientServerObject("CurveFeature");
  }

  /**
   * Specifies the base curve.
   * @param curveParameter The base curve.
   */
  public void setCurveFeature(CurveFeature curveParameter)
  {
    set("CurveFeature", curveParameter);
  }

  /**
   * Returns the base edge.
   * @return The selected base edge.
   */
  public Edge getEdge()
  {
    // The edge is not read from a stored property. Each call sends a server command, and a
    // response without an "Edge" key means no edge is set.
    NeoProperty args = new NeoProperty();
    args.put("ReferencePlaneFromCurve", this);
    NeoProperty response =
      this.execute("GetEdgeOfReferencePlaneFromCurve", args);

    // If an edge doesn't exist then we return null.
    if (response.containsKey("Edge"))
      return (Edge)getModel().getCadObjectRepository().getCadObject(response, "Edge");
    else
      return null;
  }

  /**
   * Specifies the base edge.
   * @param edge The base edge.
   */
  public void setEdge(Edge edge)
  {
    // The call is recorded in the journal before the server command runs. Because the edge goes
    // through a command rather than set(), this journal entry is how it is recorded.
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{edge};
    methodToJournal("setEdge", argsArray);

    // CadObjectNeoProperty is built from the model, unlike the plain NeoProperty used by getEdge.
    final CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("ReferencePlaneFromCurve", this);
    args.put("Edge", edge);
    this.execute("SetEdgeForReferencePlaneFromCurve", args);
  }

  /**
  * Returns the point on the curve at which the plane will be created.
  * @return The normalized curve parameter.
  */
  public CadModelScalarQuantity getCurveParameter()
  {
    return (CadModelScalarQuantity) getClientServerObject(CURVE_PARAMETER_TAG);
  }

  /**
  * Returns the point on the curve at which the plane will be created.
  *
  * @return The normalized curve parameter bounded within the range [0, 1].
  */
  @Internal
  @StarBeanProperty(editor = BoundedScalarInputEditor.class,
                    display = "Curve Parameter",
                    hint = "Normalized curve parameter at which, plane will be positioned",
                    booleanValues = @StarBeanProperty.BooleanValue(key = "Use_Slider",
                                                                   value = true))
  public ScalarPhysicalQuantityInput getCurveParameterInput()
  {
    // A new wrapper is built on every call. It limits the slider editor to the range 0.0 to 1.0
    // and leaves the stored quantity itself unbounded.
    return new BoundedScalarInput(new ScalarRange(0.0, 1.0), getCurveParameter());
  }

  /**
   * Sets the parameter that determines the position for the plane.
   *
   * @param curveParameter the normalized location.
   */
  @Internal
  public void setCurveParameterInput(ScalarPhysicalQuantityInput curveParameter)
  {
    // Observers are notified with CURVE_PARAMETER_TAG before the new input is applied.
    getCurveParameter().getPropertyChangeObservable().notifyObservers(CURVE_PARAMETER_TAG);
    getCurveParameter().setInput(curveParameter);
  }

  /**
   * Returns the plane creation type.
   * @return The plane creation type: 0-Normal, 1-Fitting.
   */
  public int getPlaneType()
  {
    return getInt("PlaneType");
  }

  /**
   * Sets the plane creation type.
   * @param planeType The plane creation type: 0-Normal, 1-Fitting.
   */
  public void setPlaneType(int planeType)
  {
    this.set("PlaneType", planeType);
  }

  /**
   * Returns the plane alignment type.
   * @return The plane alignment type: 0-Automatic, 1-By point.
   */
  public int getAlignmentType()
  {
    return getInt("AlignmentType");
  }

  /**
   * Sets the plane alignment type.
   * @param alignmentType The plane alignment type: 0-Automatic, 1-By point.
   */
  public void setAlignmentType(int alignmentType)
  {
    this.set("AlignmentType", alignmentType);
  }

  /**
   * Returns the reference point, used to determine the plane alignment.
   * @return The reference point.
   */
  public ReferencePoint getReferencePoint()
  {
    return (ReferencePoint)getClientServerObject("ReferencePoint");
  }

  /**
   * Specifies the reference point (point to determine the plane alignment).
   * @param referencePoint The reference point.
   */
  public void setReferencePoint(ReferencePoint referencePoint)
  {
    set("ReferencePoint", referencePoint);
  }

  /**
   * Returns the reference vertex.
   * @return The reference vertex.
   */
  public Vertex getVertex()
  {
    final NeoProperty args = new NeoProperty();
    args.put("ReferencePlaneFromCurve", this);
    final NeoProperty response = this.execute("GetVertexOfReferencePlaneFromCurve", args);

    // If vertex doesn't exist then we return null.
    if (response.containsKey("Vertex"))
      return (Vertex) getModel().getCadObjectRepository().getCadObject(response, "Vertex");
    else
      return null;
  }

  /**
   * Specifies the reference vertex.
   * @param vertex The vertex.
   */
  public void setVertex(Vertex vertex)
  {
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{vertex};
    methodToJournal("setVertex", argsArray);

    final CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("ReferencePlaneFromCurve", this);
    args.put("Vertex", vertex);
    this.execute("SetVertexForReferencePlaneFromCurve", args);
  }

  /**
   * Returns a panel used for editing plane from curve.
   * @return A panel object derived from <code>SourceEditorPanel</code>.
   */
  @Override
  public SourceEditorPanel getEditPanel()
  {
    return new ReferencePlaneFromCurvePanel(this);
  }

  /**
   * Returns string representation of plane type.
   * @return Plane creation type as a string.
   */
  @Internal
  @StarBeanProperty(display = "Plane Type",
                    hint = "Created plane type",
                    readOnly = true)
  public String getPlaneTypeAsString()
  {
    // Only 1 shows as a fitting plane. Every other value, including ones outside 0 and 1, shows as
    // a normal plane.
    return (getPlaneType() == 1
            ? ReferencePlaneFromCurvePanel.PT_FITTING_PLANE
            : ReferencePlaneFromCurvePanel.PT_NORMAL_PLANE);
  }

  /**
   * Returns string representation of alignment type.
   * @return Alignment type as a string.
   */
  @Internal
  @StarBeanProperty(display = "Alignment Type",
                    hint = "Plane's alignment type",
                    readOnly = true)
  public String getAlignmentTypeAsString()
  {
    // Only 1 shows as aligned by point. Every other value shows as automatic.
    return (getAlignmentType() == 1
            ? ReferencePlaneFromCurvePanel.AT_BY_POINT
            : ReferencePlaneFromCurvePanel.AT_AUTOMATIC);
  }

  /**
   * Returns the journal string that uniquely references a child CAD object (for recording in the journal).
   * @param child The child CAD object to reference.
   * @return A string that uniquely references the child CAD object.
   */
  @Override
  public String journalChild(ClientServerObject child)
  {
    // The curve parameter quantity is matched by identity, which gives, for example,
    // "plane.getCurveParameter()". Every other child is handed to super, whose result replaces
    // this prefix entirely.
    String j = this.asJournalSymbol()+".";

    if (child == getCurveParameter())
      j += "getCurveParameter()";
    else
      j = super.journalChild(child);

    return j;
  }

  /**
   * Export plane from curve data to a journal.
   * @param journal The journal to export to.
   * @param featureManagerJournalName The name of the FeatureManager in the exported journal file.
   */
  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName)
  {
    // An absent reference is written as the literal "null", so the create call always gets four
    // arguments.
    CurveFeature curve = getCurveFeature();
    String curveAsJournal = "null";
    if (curve != null)
      curveAsJournal = CadExportJournalUtilities.asJournal(journal, curve);

    ReferencePoint point = getReferencePoint();
    String point1Journal = "null";
    if (point != null)
      point1Journal = CadExportJournalUtilities.asJournal(journal, point);

    // getVertex and getEdge each send a server command, so this export issues two round trips.
    Vertex vert = getVertex();
    String vertex = "null";
    if (vert != null)
      vertex = CadExportJournalUtilities.asJournal(journal, vert);

    Edge edge = getEdge();
    String edgeAsJournal = "null";
    if (edge != null)
      edgeAsJournal = CadExportJournalUtilities.asJournal(journal, edge);

    // The argument order is curve, edge, point, vertex. This differs from the order used by
    // validateInput.
    String[] args = new String[]{curveAsJournal, edgeAsJournal, point1Journal, vertex};
    String featureName = journal.methodToJournal(featureManagerJournalName, "createPlaneFromCurve", args,
                                                 this, ReferencePlaneFromCurve.class);

    // The symbol has the same form journalChild produces, so later journal lines can address the
    // quantity through the new feature.
    String locationJournalSymbol = featureName + ".getCurveParameter()";
    // Write the curve parameter DP to the journal.
    this.getCurveParameter().exportCreationOfDPInJournal(journal, locationJournalSymbol);

    // The value is written only after the creation line for the same symbol.
    this.getCurveParameter().exportAsJournal(journal, locationJournalSymbol);

    // The plane and alignment types are written as integers, so replay restores the raw value even
    // if it is outside 0 and 1.
    String arg1[] = new String[]{CadExportJournalUtilities.asJournal(journal,
                                                                     this.getPlaneType())};
    journal.methodToJournal(featureName, "setPlaneType", arg1);

    arg1 = new String[]{CadExportJournalUtilities.asJournal(journal,
                                                                     this.getAlignmentType())};
    journal.methodToJournal(featureName, "setAlignmentType", arg1);

    // The vertex and point were already passed to the create call. They are written again as
    // setter calls only when they are present.
    if (vert != null)
    {
      arg1 = new String[]{vertex};
      journal.methodToJournal(featureName, "setVertex", arg1);
    }

    if (point != null)
    {
      arg1 = new String[]{point1Journal};
      journal.methodToJournal(featureName, "setReferencePoint", arg1);
    }

    // The base class data is written last, after every line specific to this feature.
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }
}
