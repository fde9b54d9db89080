package star.cadmodeler;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.ScalarRange;
import star.cadmodeler.ui.ReferencePlaneFromSurfacePanel;
import star.common.BoundedScalarInput;
import star.common.BoundedScalarInputEditor;
import star.common.ScalarPhysicalQuantityInput;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Represents the creation of a reference plane at a parameter position
 * provided by the user on a face.
 * <p>
 * The U and V parameters are specified as normalized values between 0 and 1.
 * </p>
 */
@StarBean(display = "Plane from surface",
          hint = "Plane created from a specified face")
public class ReferencePlaneFromSurface
  extends SketchPlane
{
  /**
   * Identifies the U parameter for the base surface.
   */
  public static final String U_PARAMETER_TAG = "UParameter";

  /**
   * Identifies the V parameter for the base surface.
   */
  public static final String V_PARAMETER_TAG = "VParameter";

  /**
   * Identifies the offset distance for the reference plane.
   */
  public static final String OFFSET_DISTANCE_TAG = "OffsetDistance";

  /**
   * Identifies the offset angle for the reference plane.
   */
  public static final String OFFSET_ANGLE_TAG = "OffsetAngle";

  /**
   * Constructs a structure representing the reference plane created
   * from a face.
   * @param key The key that uniquely identifies this NeoStar structure.
   */
  public ReferencePlaneFromSurface(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Checks if a face and a parameter combination are valid.
   * @param face The base face.
   * @param uParameter The U parameter controlling the position of the plane,
   * along the base surface.
   * @param vParameter The V parameter controlling the position of the plane,
   * along the base surface.
   * @param xAxisAlignmentType The alignment of the internal x-axis of the plane.
   * @return The validation result as a
   * <code>star.base.neo.NeoProperty</code> type.
   */
  @Internal
  public NeoProperty validateInput(Face face, double uParameter, double vParameter, int xAxisAlignmentType)
  {
    // The keys match the property names used by the accessors of this class.
    final CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("Face", face);
    args.put(U_PARAMETER_TAG, uParameter);
    args.put(V_PARAMETER_TAG, vParameter);
    args.put("XAxisAlignmentType", xAxisAlignmentType);
    return validateInputThreaded(args);
  }

  /**
   * Returns the base face.
   * @return The base face.
   */
  public Face getFace()
  {
    // The face is fetched by a server command on each call. A response without a "Face" key gives
    // null.
    final NeoProperty args = new NeoProperty();
    args.put("ReferencePlaneFromSurface", this);
    NeoProperty response = this.execute("GetFaceOfReferencePlaneFromSurface", args);

    // If a face doesn't exist then we return null.
    if (response.containsKey("Face"))
      return (Face)getModel().getCadObjectRepository().getCadObject(response, "Face");
    else
      return null;
  }

  /**
   * Specifies the base face.
   * @param face The base face.
   */
  public void setFace(Face face)
  {
    // The call is journaled before the command runs, because the face is not stored through set().
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{face};
    methodToJournal("setFace", argsArray);

    final CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("ReferencePlaneFromSurface", this);
    args.put("Face", face);
    this.execute("SetFaceForReferencePlaneFromSurface", args);
  }

  /**
   * Returns the base surface U parameter.
   * @return The base surface U parameter.
   */
  public CadModelScalarQuantity getUParameter()
  {
    return (CadModelScalarQuantity) getClientServerObject(U_PARAMETER_TAG);
  }

  /**
   * Returns the base surface U parameter.
   * @see CadModelScalarQuantity
   * @return The base surface U parameter.
   */
  @Internal
  @StarBeanProperty(editor = BoundedScalarInputEditor.class,
                    display = "U Parameter",
                    hint = "Normalized U parameter of the surface at which, plane will be positioned",
                    booleanValues = @StarBeanProperty.BooleanValue(key = "Use_Slider",
                                                                   value = true))
  public ScalarPhysicalQuantityInput getUParameterInput()
  {
    // A new wrapper is built on each call. It bounds only the slider editor to 0.0 to 1.0.
    return new BoundedScalarInput(new ScalarRange(0.0, 1.0), getUParameter());
  }

  /**
   * Specifies the base surface U parameter.
   * @param uParameter The base surface U parameter.
   */
  @Internal
  public void setUParameterInput(ScalarPhysicalQuantityInput uParameter)
  {
    // Observers are notified with U_PARAMETER_TAG before the new input is applied.
    getUParameter().getPropertyChangeObservable().notifyObservers(U_PARAMETER_TAG);
    getUParameter().setInput(uParameter);
  }

  /**
   * Returns the base surface V parameter.
   * @return The base surface V parameter.
   */
  public CadModelScalarQuantity getVParameter()
  {
    return (CadModelScalarQuantity) getClientServerObject(V_PARAMETER_TAG);
  }

  /**
   * Returns the base surface V parameter.
   * @return The base surface V parameter.
   */
  @Internal
  @StarBeanProperty(editor = BoundedScalarInputEditor.class,
                    display = "V Parameter",
                    hint = "Normalized V parameter of the surface at which, plane will be positioned",
                    booleanValues = @StarBeanProperty.BooleanValue(key = "Use_Slider",
                                                                   value = true))
  public ScalarPhysicalQuantityInput getVParameterInput()
  {
    // This is bounded the same way as U, to the range 0.0 to 1.0.
    return new BoundedScalarInput(new ScalarRange(0.0, 1.0), getVParameter());
  }

  /**
   * Specifies the base surface V parameter.
   * @param vParameter The base surface V parameter.
   */
  @Internal
  public void setVParameterInput(ScalarPhysicalQuantityInput vParameter)
  {
    // Observers are notified with V_PARAMETER_TAG before the new input is applied.
    getVParameter().getPropertyChangeObservable().notifyObservers(V_PARAMETER_TAG);
    getVParameter().setInput(vParameter);
  }

  /**
   * Returns the plane offset distance.
   * @return The plane offset distance.
   */
  public CadModelScalarQuantity getOffsetDistance()
  {
    return (CadModelScalarQuantity) getClientServerObject(OFFSET_DISTANCE_TAG);
  }

  /**
   * Returns the plane offset distance.
   * @return The plane offset distance.
   */
  @Internal
  @StarBeanProperty(display = "Offset Distance",
                    hint = "Offset Distance of Plane Origin from UV point")
  public ScalarPhysicalQuantityInput getOffsetDistanceInput()
  {
    // Here the getter, not the setter, notifies observers, so every read sends a notification. The
    // input has no range wrapper, unlike U and V.
    getOffsetDistance().getPropertyChangeObservable().notifyObservers(OFFSET_DISTANCE_TAG);
    return getOffsetDistance().getInput();
  }

  /**
   * Sets the plane offset distance to specified <code>v</code> value.
   * @param v The plane offset distance.
   */
  @Internal
  public void setOffsetDistanceInput(ScalarPhysicalQuantityInput v)
  {
    // The setter marks the change as coming from the client instead of notifying observers with
    // the tag.
    getOffsetDistance().setInput(v);
    setPropertyChangedFromClient();
  }

   /**
   * Returns the plane offset angle.
   * @return The plane offset angle.
   */
  public CadModelScalarQuantity getOffsetAngle()
  {
    return (CadModelScalarQuantity) getClientServerObject(OFFSET_ANGLE_TAG);
  }

  /**
   * Returns the plane offset angle.
   * @return The plane offset angle.
   */
  @Internal
  @StarBeanProperty(display = "Offset Angle",
                    hint = "Offset Angle of XY Plane about its Y-Axis")
  public ScalarPhysicalQuantityInput getOffsetAngleInput()
  {
    // As with the offset distance, every read notifies observers, and the angle is returned
    // without bounds.
    getOffsetAngle().getPropertyChangeObservable().notifyObservers(OFFSET_ANGLE_TAG);
    return getOffsetAngle().getInput();
  }

  /**
   * Sets the plane offset angle to specified <code>v</code> value.
   * @param v The plane offset angle.
   */
  @Internal
  public void setOffsetAngleInput(ScalarPhysicalQuantityInput v)
  {
    // The input is applied first, then the change is marked as coming from the client.
    getOffsetAngle().setInput(v);
    setPropertyChangedFromClient();
  }

  /**
   * Returns the plane creation type.
   * @return The plane creation type: 0-Tangent, 1-Section.
   */
  public int getPlaneType()
  {
    return getInt("PlaneType");
  }

  /**
   * Sets the plane creation type.
   * @param planeType The plane creation type: 0-Tangent, 1-Section.
   */
  public void setPlaneType(int planeType)
  {
    this.set("PlaneType", planeType);
  }


  /**
   * Returns string representation of plane type.
   * @return Plane creation type as a string.
   */
  @Internal
  @StarBeanProperty(display = "Plane Type",
                    hint = "Plane creation type",
                    readOnly = true)
  public String getPlaneTypeAsString()
  {
    // Only 1 shows as a section plane. Every other value shows as a tangent plane.
    return (getPlaneType() == 1
            ? ReferencePlaneFromSurfacePanel.PT_SECTION_PLANE
            : ReferencePlaneFromSurfacePanel.PT_TANGENT_PLANE);
  }

  /**
   * Returns the plane alignment type of the X-Axis.
   * @return The plane alignment type: 0- Along U tangent, 1- Along V tangent.
   */
  public int getXAxisAlignmentType()
  {
    return getInt("XAxisAlignmentType");
  }

  /**
   * Sets the plane X-Axis alignment type.
   * @param type The X-Axis alignment type: 0- Along U tangent, 1- Along V tangent.
   */
  public void setXAxisAlignmentType(int type)
  {
    this.set("XAxisAlignmentType", type);
  }

  /**
   * Returns string representation of X-Axis alignment type.
   * @return Alignment type as a string.
   */
  @Internal
  @StarBeanProperty(display = "X-Axis Alignment Type",
                    hint = "Plane's X-Axis alignment type",
                    readOnly = true)
  public String getXAxisAlignmentTypeAsString()
  {
    // Only 1 shows as along the V tangent. Every other value shows as along the U tangent.
    return (getXAxisAlignmentType() == 1
            ? ReferencePlaneFromSurfacePanel.AT_ALONG_V_TANGENT
            : ReferencePlaneFromSurfacePanel.AT_ALONG_U_TANGENT);
  }

  /**
   * Returns whether the plane's normal is to be flipped or not.
   * @return true if the plane's normal is flipped, otherwise false.
   */
  @StarBeanProperty(display = "Flip Normal",
    hint = "Flip normal of the plane")
  public boolean getFlipNormal()
  {
    return getBoolean("FlipNormal");
  }

  /**
   * Sets whether the plane's normal is flipped.
   * @param flag Specifies whether the plane's normal is to be flipped.
   */
  public void setFlipNormal(boolean flag)
  {
    set("FlipNormal", flag);
    // The change is marked as coming from the client after the flag is stored.
    setPropertyChangedFromClient();
  }


  /**
   * Returns a panel used for editing plane from surface.
   * @return A panel object derived from <code>SourceEditorPanel</code>.
   */
  @Override
  public SourceEditorPanel getEditPanel()
  {
    return new ReferencePlaneFromSurfacePanel(this);
  }

  /**
   * Returns the journal string that uniquely references a child CAD object.
   * @param child The child CAD object to reference.
   * @return A string that uniquely references the child CAD object.
   */
  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = this.asJournalSymbol()+".";

    // Four child quantities are matched by identity, in the order U, V, offset distance, offset
    // angle. Any other child is handed to super, whose result replaces this prefix.
    if (child == getUParameter())
      j += "getUParameter()";
    else if (child == getVParameter())
      j += "getVParameter()";
    else if (child == getOffsetDistance())
      j += "getOffsetDistance()";
    else if (child == getOffsetAngle())
      j += "getOffsetAngle()";
    else
      j = super.journalChild(child);

    return j;
  }

  /**
   * Export plane from face data to a journal.
   * @param journal The journal to export to.
   * @param featureManagerJournalName The name of the FeatureManager in the exported journal file.
   */
  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName)
  {
    // The face is written through its own journal symbol rather than through
    // CadExportJournalUtilities.asJournal; with no face set it is journaled as null.
    Face face = this.getFace();
    String[] args = new String[]{face != null ? face.asJournalSymbol() : "null"};
    String featureName = journal.methodToJournal(featureManagerJournalName, "createPlaneFromSurface",
                                                 args, this, ReferencePlaneFromSurface.class);

    // These symbols have the same form journalChild produces, so replayed lines address the
    // quantities of the new feature.
    String uJournalSymbol = featureName + ".getUParameter()";
    String vJournalSymbol = featureName + ".getVParameter()";
    String offsetDistJournalSymbol = featureName + ".getOffsetDistance()";
    String offsetAngleJournalSymbol = featureName + ".getOffsetAngle()";

    // Write the DP's to the journal.
    this.getUParameter().exportCreationOfDPInJournal(journal, uJournalSymbol);
    // All four creation lines are written before any of the value lines.
    this.getVParameter().exportCreationOfDPInJournal(journal, vJournalSymbol);
    this.getOffsetDistance().exportCreationOfDPInJournal(journal, offsetDistJournalSymbol);
    this.getOffsetAngle().exportCreationOfDPInJournal(journal, offsetAngleJournalSymbol);

    // Values are written in the same order as the creation lines above.
    this.getUParameter().exportAsJournal(journal, uJournalSymbol);
    this.getVParameter().exportAsJournal(journal, vJournalSymbol);
    this.getOffsetDistance().exportAsJournal(journal, offsetDistJournalSymbol);
    this.getOffsetAngle().exportAsJournal(journal, offsetAngleJournalSymbol);

    // The plane and alignment types are written as raw integers.
    String arg1[] = new String[]{CadExportJournalUtilities.asJournal(journal,
                                                                     this.getPlaneType())};
    journal.methodToJournal(featureName, "setPlaneType", arg1);

    arg1 = new String[]{CadExportJournalUtilities.asJournal(journal,
                                                                     this.getXAxisAlignmentType())};
    journal.methodToJournal(featureName, "setXAxisAlignmentType", arg1);

    // The base class data is written last.
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }

}
