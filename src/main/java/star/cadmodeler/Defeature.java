package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.cadmodeler.ui.CreateDefeaturePanel;
import star.common.ScalarPhysicalQuantityInput;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * Represents the Defeature Feature.
 */
@StarBean(display = "Defeature", hint = "Delete Feature Faces", visualId = "defeatureFeatureIcon")
public class Defeature extends Feature
{
  /**
   * The possible defeature types.
   */
  public enum DefeatureType implements Localizable, SerializableEnum
  {
    /**
     * Detect and delete the interior faces that are outside the user defined limits.
     */
    @StarField("Automatic")
    Automatic(0),

    /**
     * Delete the user-selected faces.
     */
    @StarField("Delete Selected Faces")
    DeleteSelected(1),

    /**
     * Fillet the selected faces and delete only the interior faces.
     */
    @StarField("Delete Interior Faces")
    DeleteInterior(2);

    /**
     * The stored int property holds this number, and the export compares it against ordinal().
     * Values must stay 0, 1, 2 in declaration order, or the two will disagree.
     */
    private final int _value;

    DefeatureType(int value)
    {
      this._value = value;
    }

    /**
     * Gets the numerical representation of this object.
     *
     * @return The numerical representation.
     */
    public int getValue()
    {
      return this._value;
    }

    /**
     * Gets the localized value of the enumerated item.
     *
     * @return The localized string.
     */
    @Override
    public String getPresentationName()
    {
      return Localizer.getField(this.name());
    }
  }

  /**
   * The possible Bodies selection options
   */
  public enum BodiesSelectionOption implements Localizable, SerializableEnum
  {
    /**
     * Perform Defeature on all bodies in the CAD model.
     */
    @StarField("All")
    All(0),
    /**
     * Perform Defeature only on user selected bodies.
     */
    @StarField(value = "Selected")
    Selected(1);

    /**
     * The stored int property holds this number, and getEnum maps it back to a constant.
     */
    private final int _value;

    BodiesSelectionOption(int value)
    {
      this._value = value;
    }

    /**
     * Gets the numerical representation of this object.
     *
     * @return The numerical representation.
     */
    public int getValue()
    {
      return this._value;
    }

    /**
     * Gets the localized value of the enumerated item.
     *
     * @return The localized string.
     */
    @Override
    public String getPresentationName()
    {
      return Localizer.getField(this.name());
    }
  }

  /**
   * The possible chamfer range options.
   */
  public enum ChamferRangeOption implements Localizable, SerializableEnum
  {
    /**
     * No chamfers are to be removed.
     */
    @StarField("None")
    None(0),

    /**
     * All chamfers below the maximum distance are to be removed.
     */
    @StarField("Below")
    Below(1),

    /**
     * All chamfers between the minimum and maximum distance are to be removed.
     */
    @StarField("Between")
    Between(2);

    /**
     * The stored int property holds this number: 0 None, 1 Below, 2 Between.
     */
    private final int _value;

    ChamferRangeOption(int value)
    {
      this._value = value;
    }

    /**
     * Gets the numerical representation of this object.
     *
     * @return The numerical representation.
     */
    public int getValue()
    {
      return this._value;
    }

    /**
     * Gets the localized value of the enumerated item.
     *
     * @return The localized string.
     */
    @Override
    public String getPresentationName()
    {
      return Localizer.getField(this.name());
    }
  }

  /**
   * These tags are the property keys shared by the int getters and setters, the enum views, and
   * the StarBeanProperty links below. Renaming one breaks the matching link and accessors.
   */
  public static final String DEFEATURE_TYPE_TAG = "DefeatureType";
  private static final String BODIES_SELECTION_OPTION_TAG = "BodiesSelectionOption";
  public static final String FILLET_OPTION_TAG = "FilletOption";
  public static final String CHAMFER_OPTION_TAG = "ChamferOption";
  public static final String HOLE_OPTION_TAG = "HoleOption";
  public static final String MIN_FILLET_RADIUS_TAG = "MinFilletRadius";
  public static final String MAX_FILLET_RADIUS_TAG = "MaxFilletRadius";
  public static final String MIN_HOLE_DIAMETER_TAG = "MinHoleDiameter";
  public static final String MAX_HOLE_DIAMETER_TAG = "MaxHoleDiameter";
  public static final String MIN_CHAMFER_DISTANCE_TAG = "MinChamferDistance";
  public static final String MAX_CHAMFER_DISTANCE_TAG = "MaxChamferDistance";
  public static final String MIN_CHAMFER_WIDTH_TAG = "MinChamferWidth";
  public static final String MAX_CHAMFER_WIDTH_TAG = "MaxChamferWidth";

  public Defeature(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Gets the appropriate edit panel for this source.
   *
   * @return the edit panel for this source.
   */
  @Override
  public SourceEditorPanel getEditPanel()
  {
    return new CreateDefeaturePanel(this);
  }

  /**
   * Get the Defeature type of this feature.
   *
   * @return DefeatureType.
   */
  public int getDefeatureType()
  {
    // Returns the raw stored number. Compare it with DefeatureType values, for example 2 for
    // DeleteInterior.
    return getInt(DEFEATURE_TYPE_TAG);
  }

  /**
   * Set the Defeature type of this feature.
   */
  public void setDefeatureType(int type)
  {
    set(DEFEATURE_TYPE_TAG, type);
  }

  /**
   * Get the fillet type of this feature.
   *
   * @return RangeOption
   */
  public int getFilletOption()
  {
    return getInt(FILLET_OPTION_TAG);
  }

  /**
   * Set the fillet type of this feature.
   */
  public void setFilletOption(int option)
  {
    set(FILLET_OPTION_TAG, option);
  }

  /**
   * Gets the Bodies selection option.
   *
   * @return BodiesSelectionOption.
   */
  public int getBodiesSelectionOption()
  {
    return getInt(BODIES_SELECTION_OPTION_TAG);
  }

  /**
   * Sets the Bodies selection option.
   */
  public void setBodiesSelectionOption(int option)
  {
    set(BODIES_SELECTION_OPTION_TAG, option);
  }

  /**
   * Get the hole type of this feature.
   *
   * @return RangeOption
   */
  public int getHoleOption()
  {
    return getInt(HOLE_OPTION_TAG);
  }

  /**
   * Set the hole type of this feature.
   */
  public void setHoleOption(int option)
  {
    set(HOLE_OPTION_TAG, option);
  }

  /**
   * Get the chamfer type of this feature.
   *
   * @return ChamferRangeOption
   */
  public int getChamferOption()
  {
    return getInt(CHAMFER_OPTION_TAG);
  }

  /**
   * Set the chamfer type of this feature.
   */
  public void setChamferOption(int option)
  {
    set(CHAMFER_OPTION_TAG, option);
  }

  /**
   * Gets the feature creation version
   *
   * @return the feature creation version
   */
  public int getFeatureCreationVersion()
  {
    // The getter and the setter must use this same literal key.
    return getInt("ConcreteFeatureCreationVersion");
  }

  /**
   * Sets the feature creation version
   */
  public void setFeatureCreationVersion(int version)
  {
    set("ConcreteFeatureCreationVersion", version);
  }

  /**
   * Sets the target bodies for the defeature operation.
   *
   * @param bodies  List of target bodies of the defeature operation.
   */
  public void setBodies(Collection<Body> bodies)
  {
    // Null entries are dropped first, so the journaled call and the server command both receive
    // the same null-free vector.
    Vector<Body> bodyVec = removeNullEntities(bodies);
    NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(bodyVec)};

    // The call is journaled before the command runs, with the filtered vector, so a replay passes
    // exactly what was sent.
    methodToJournal("setBodies", argsArray);

    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    // Bodies go over as plain client-server objects and are read back through the object registry
    // in getBodies.
    NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", bodyVec);

    execute("SetFeatureBodies", args);
  }

  /**
   * Gets the target bodies for the defeature operation.
   *
   * @return Vector of target bodies of the defeature operation.
   */
  public Vector<Body> getBodies()
  {
    // This is a server round trip on each call. The vector comes from the response, not from a
    // cached field.
    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoProperty response = execute("GetFeatureBodies", args);

    return response.getObjectVector("Bodies", getObjectRegistry());
  }

  /**
   * Gets the target faces for the defeature operation.
   *
   * @return List of target faces of the defeature operation.
   */
  public Vector<Face> getFaces()
  {
    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoProperty response = execute("GetFeatureFaces", args);

    // Faces are topological entities, so they are resolved through the CAD object repository, not
    // the object registry used for bodies and filters.
    return getModel().getCadObjectRepository().getObjectVector(response, "Faces");
  }

  /**
   * Sets the target faces for the defeature operation.
   *
   * @param faces List of target faces of the defeature operation.
   */
  public void setFaces(Collection<Face> faces)
  {
    // The same filter, journal, then execute sequence as setBodies. Faces are added as topological
    // entities so getFaces can resolve them through the repository.
    Vector<Face> faceVec = removeNullEntities(faces);
    NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(faceVec)};

    methodToJournal("setFaces", argsArray);

    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faceVec);

    execute("SetFeatureFaces", args);
  }

  /**
   * Gets the list of faces that aren't to be deleted or filletted
   * in the defeature operation.
   *
   * @return List of faces that aren't to be deleted or filletted.
   */
  public Vector<Face> getFacesToRetain()
  {
    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoProperty response = execute("GetFacesToRetain", args);

    return getModel().getCadObjectRepository().getObjectVector(response, "FacesToRetain");
  }

  /**
   * Gets the list of faces to delete for the defeature operation.
   *
   * @return List of faces that will be deleted during the defeature operation.
   */
  public Vector<Face> getFacesToDelete()
  {
    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoProperty response = execute("GetFacesToDelete", args);

    return getModel().getCadObjectRepository().getObjectVector(response, "FacesToDelete");
  }

  /**
   * Sets the list of faces to retain for the defeature operation.
   *
   * @param faces List of faces that won't be deleted or filletted during the
   *              defeature operation.
   */
  public void setFacesToRetain(Collection<Face> faces)
  {
    // Null entries are removed before journaling and sending. The repository lookup in
    // getFacesToRetain reads back the "FacesToRetain" key written here.
    Vector<Face> faceVec = removeNullEntities(faces);
    NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(faceVec)};

    methodToJournal("setFacesToRetain", argsArray);

    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "FacesToRetain", faceVec);

    execute("SetFacesToRetain", args);
  }

  /**
   * Sets the list of faces to delete for the defeature operation.
   *
   * @param faces List of faces that will be deleted during the
   *              defeature operation.
   */
  public void setFacesToDelete(Collection<Face> faces)
  {
    // Null entries are removed before journaling and sending. The repository lookup in
    // getFacesToDelete reads back the "FacesToDelete" key written here.
    Vector<Face> faceVec = removeNullEntities(faces);
    NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(faceVec)};

    methodToJournal("setFacesToDelete", argsArray);

    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "FacesToDelete", faceVec);

    execute("SetFacesToDelete", args);
  }

  /**
   * Sets the list of CadFilters needed to define the faces to retain for
   * the defeature operation.
   *
   * @param cadFilters CadFilters used to define the faces to retain
   */
  public void setFacesToRetainFilters(Collection<CadFilter> cadFilters)
  {
    // Filters are client-server objects, so they are added with NeoCommandHelper and read back
    // through the object registry.
    Vector<CadFilter> filterVec = removeNullEntities(cadFilters);
    NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(filterVec)};

    methodToJournal("setFacesToRetainFilters", argsArray);

    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "FacesToRetainFilters", filterVec);

    execute("SetFacesToRetainFilters", args);
  }

  /**
   * Sets the list of CadFilters needed to define the faces to delete for the defeature operation.
   *
   * @param cadFilters List of CadFilters that define the faces that will be deleted during the
   *                   defeature operation.
   */
  public void setFacesToDeleteFilters(Collection<CadFilter> cadFilters)
  {
    Vector<CadFilter> filterVec = removeNullEntities(cadFilters);
    NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(filterVec)};

    methodToJournal("setFacesToDeleteFilters", argsArray);

    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "FacesToDeleteFilters", filterVec);

    execute("SetFacesToDeleteFilters", args);
  }

  /**
   * Reads back the list written by setFacesToRetainFilters under the same key.
   */
  public Vector<CadFilter> getFacesToRetainFilters()
  {
    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoProperty response = execute("GetFacesToRetainFilters", args);

    return response.getObjectVector("FacesToRetainFilters", getObjectRegistry());
  }

  /**
   * Reads back the list written by setFacesToDeleteFilters under the same key.
   */
  public Vector<CadFilter> getFacesToDeleteFilters()
  {
    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoProperty response = execute("GetFacesToDeleteFilters", args);

    return response.getObjectVector("FacesToDeleteFilters", getObjectRegistry());
  }

  /**
   * Sets the list of body groups to be included in the feature.
   *
   * @param bodyGroups List of body groups to be included in the feature.
   */
  public void setBodyGroups(Collection<BodyGroup> bodyGroups)
  {
    // Null entries are removed before the vector is journaled and sent, matching the other
    // collection setters.
    Vector<BodyGroup> bodyGroupVec = removeNullEntities(bodyGroups);
    NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(bodyGroupVec)};
    methodToJournal("setBodyGroups", argsArray);

    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "BodyGroups", bodyGroupVec);

    execute("SetFeatureBodyGroups", args);
  }

  /**
   * Gets the body groups to be included in the feature.
   *
   * @return Vector of body groups to be included in the feature.
   */
  public Vector<BodyGroup> getBodyGroups()
  {
    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoProperty response = execute("GetFeatureBodyGroups", args);

    return response.getObjectVector("BodyGroups", getObjectRegistry());
  }

  /**
   * This method is used to validate the input before Feature manager executes the Defeature feature.
   *
   * @param defeatureType         Defeature Type
   * @param selectedFaces         List of selected Faces
   * @param facesToRetain         List of Faces whose faces around are to be filleted
   * @param facesToDelete         List of Faces which are to be deleted
   * @param selectedFacesFilters  List of CadFilters used to select faces
   * @param facesToRetainFilters  List of CadFilters used to expand the facesToRetain lists
   * @param facesToDeleteFilters  List of CadFilters used to expand the facesToDelete list
   * @return validation Boolean State. returns true if the input is given correctly.
   */
  @Internal
  public boolean validateInput(DefeatureType defeatureType,
                               Vector<Face> selectedFaces, Vector<Face> facesToRetain, Vector<Face> facesToDelete,
                               Vector<CadFilter> selectedFacesFilters,
                               Vector<CadFilter> facesToRetainFilters, Vector<CadFilter> facesToDeleteFilters)
  {
    // Starts as valid. Only the DeleteInterior branch with all three groups present can turn it
    // false.
    boolean isValid = true;

    // For Automatic and DeleteSelected, no check is made and the result is always true.
    if (defeatureType == DefeatureType.DeleteInterior)
    {
      // Each group counts as given when either its face list or its filter list is non-empty. If
      // any group has both empty, the server is not asked and the result stays true. Null
      // arguments throw here, because isEmpty is called on each one.
      if ((!selectedFaces.isEmpty() || !selectedFacesFilters.isEmpty()) &&
          (!facesToRetain.isEmpty() || !facesToRetainFilters.isEmpty()) &&
          (!facesToDelete.isEmpty() || !facesToDeleteFilters.isEmpty()))
      {
        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        args.put(DEFEATURE_TYPE_TAG, defeatureType);
        // The face lists are copied into Vectors for addTopologicalEntitiesTo. The filter lists go
        // in directly through addClientServerObjectListTo.
        Vector selectedFacesVec = new Vector(selectedFaces);
        Vector facesToRetainVec = new Vector(facesToRetain);
        Vector facesToDeleteVec = new Vector(facesToDelete);
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "SelectedFaces", selectedFacesVec);
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "FacesToRetain", facesToRetainVec);
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "FacesToDelete", facesToDeleteVec);
        NeoCommandHelper.addClientServerObjectListTo(args, "SelectedFacesFilters", selectedFacesFilters);
        NeoCommandHelper.addClientServerObjectListTo(args, "FacesToRetainFilters", facesToRetainFilters);
        NeoCommandHelper.addClientServerObjectListTo(args, "FacesToDeleteFilters", facesToDeleteFilters);
        // Uses executeAndWait so the boolean result is available before this method returns.
        final NeoProperty response = executeAndWait("ValidateInputForDefeature", args);
        isValid = response.getBoolean("InputValidationResult");
      }
    }
    return isValid;
  }

  /**
   * Gets the minimum radius defined for detecting fillets.
   *
   * @return CadModelScalarQuantity for a selected criteria for detecting a fillet.
   */
  public CadModelScalarQuantity getMinFilletRadius()
  {
    return (CadModelScalarQuantity) getClientServerObject(MIN_FILLET_RADIUS_TAG);
  }

  /**
   * Gets the maximum radius defined for detecting fillets.
   *
   * @return CadModelScalarQuantity for a selected criteria for detecting a fillet.
   */
  public CadModelScalarQuantity getMaxFilletRadius()
  {
    return (CadModelScalarQuantity) getClientServerObject(MAX_FILLET_RADIUS_TAG);
  }

  /**
   * Gets the minimum diameter defined for detecting holes.
   *
   * @return CadModelScalarQuantity for a selected criteria for detecting a hole.
   */
  public CadModelScalarQuantity getMinHoleDiameter()
  {
    return (CadModelScalarQuantity) getClientServerObject(MIN_HOLE_DIAMETER_TAG);
  }

  /**
   * Gets the maximum diameter defined for detecting holes.
   *
   * @return CadModelScalarQuantity for a selected criteria for detecting a hole.
   */
  public CadModelScalarQuantity getMaxHoleDiameter()
  {
    return (CadModelScalarQuantity) getClientServerObject(MAX_HOLE_DIAMETER_TAG);
  }

  /**
   * Gets the minimum chamfer distance defined for detecting chamfers.
   *
   * @return CadModelScalarQuantity for a selected criteria for detecting a chamfer.
   */
  public CadModelScalarQuantity getMinChamferDistance()
  {
    return (CadModelScalarQuantity) getClientServerObject(MIN_CHAMFER_WIDTH_TAG);
  }

  /**
   * Gets the maximum chamfer distance defined for detecting chamfers.
   *
   * @return CadModelScalarQuantity for a selected criteria for detecting a chamfer.
   */
  public CadModelScalarQuantity getMaxChamferDistance()
  {
    return (CadModelScalarQuantity) getClientServerObject(MAX_CHAMFER_WIDTH_TAG);
  }

  /**
   * The display name is derived from the stored int through getEnum. The link ties it to
   * DEFEATURE_TYPE_TAG, so edits to that property refresh it.
   */
  @Internal
  @StarBeanProperty(display = "Defeature Mode", hint = "Defeature Mode Type", link = DEFEATURE_TYPE_TAG)
  public String getDefeatureTypeName()
  {
    return getEnum(DEFEATURE_TYPE_TAG, DefeatureType.class).getPresentationName();
  }

  @Internal
  @StarBeanProperty(display = "Bodies", hint = "Bodies Selection Option", link = BODIES_SELECTION_OPTION_TAG)
  public String getBodiesSelectionOptionName()
  {
    return getEnum(BODIES_SELECTION_OPTION_TAG, BodiesSelectionOption.class).getPresentationName();
  }

  @Internal
  @StarBeanProperty(display = "Fillets", hint = "Fillets Range Option", link = FILLET_OPTION_TAG)
  public RangeOption getFilletOptionEnum()
  {
    // Maps the stored int back to a RangeOption constant.
    return getEnum(FILLET_OPTION_TAG, RangeOption.class);
  }

  @Internal
  public void setFilletOption(RangeOption rangeOption)
  {
    // Stores the int through the journaled-free int setter, then marks the change as
    // client-originated.
    setFilletOption(rangeOption.getValue());
    setPropertyChangedFromClient();
  }

  @Internal
  @StarBeanProperty(display = "Minimum Radius", hint = "Minimum Radius")
  public ScalarPhysicalQuantityInput getMinFilletRadiusInput()
  {
    // Every read fires a property-change notification carrying the tag before the input is
    // returned, so merely reading this property notifies observers.
    getMinFilletRadius().getPropertyChangeObservable().notifyObservers(MIN_FILLET_RADIUS_TAG);
    return getMinFilletRadius().getInput();
  }

  @Internal
  public void setMinFilletRadiusInput(ScalarPhysicalQuantityInput v)
  {
    // Writes go to the child quantity's input, and the change is then flagged as coming from the
    // client.
    this.getMinFilletRadius().setInput(v);
    setPropertyChangedFromClient();
  }

  @Internal
  @StarBeanProperty(display = "Maximum Radius", hint = "Maximum Radius")
  public ScalarPhysicalQuantityInput getMaxFilletRadiusInput()
  {
    getMaxFilletRadius().getPropertyChangeObservable().notifyObservers(MAX_FILLET_RADIUS_TAG);
    return getMaxFilletRadius().getInput();
  }

  @Internal
  public void setMaxFilletRadiusInput(ScalarPhysicalQuantityInput v)
  {
    this.getMaxFilletRadius().setInput(v);
    setPropertyChangedFromClient();
  }

  @Internal
  @StarBeanProperty(display = "Chamfers", hint = "Chamfers Range Option", link = CHAMFER_OPTION_TAG)
  public ChamferRangeOption getChamferOptionEnum()
  {
    // The stored int is mapped to ChamferRangeOption, not RangeOption, so it can also hold Between
    // (2).
    return getEnum(CHAMFER_OPTION_TAG, ChamferRangeOption.class);
  }

  @Internal
  public void setChamferOption(ChamferRangeOption rangeOption)
  {
    setChamferOption(rangeOption.getValue());
    setPropertyChangedFromClient();
  }

  @Internal
  @StarBeanProperty(display = "Minimum Width", hint = "Minimum Width")
  public ScalarPhysicalQuantityInput getMinChamferDistanceInput()
  {
    // As with the fillet inputs, reading notifies observers with the tag before returning the
    // input.
    getMinChamferDistance().getPropertyChangeObservable().notifyObservers(MIN_CHAMFER_WIDTH_TAG);
    return getMinChamferDistance().getInput();
  }

  @Internal
  public void setMinChamferDistanceInput(ScalarPhysicalQuantityInput v)
  {
    this.getMinChamferDistance().setInput(v);
    setPropertyChangedFromClient();
  }

  @Internal
  @StarBeanProperty(display = "Maximum Width", hint = "Maximum Width")
  public ScalarPhysicalQuantityInput getMaxChamferDistanceInput()
  {
    getMaxChamferDistance().getPropertyChangeObservable().notifyObservers(MAX_CHAMFER_WIDTH_TAG);
    return getMaxChamferDistance().getInput();
  }

  @Internal
  public void setMaxChamferDistanceInput(ScalarPhysicalQuantityInput v)
  {
    this.getMaxChamferDistance().setInput(v);
    setPropertyChangedFromClient();
  }

  @Internal
  @StarBeanProperty(display = "Holes", hint = "Holes Range Option", link = HOLE_OPTION_TAG)
  public RangeOption getHoleOptionEnum()
  {
    // Holes share RangeOption with fillets.
    return getEnum(HOLE_OPTION_TAG, RangeOption.class);
  }

  @Internal
  public void setHoleOption(RangeOption rangeOption)
  {
    setHoleOption(rangeOption.getValue());
    setPropertyChangedFromClient();
  }

  @Internal
  @StarBeanProperty(display = "Minimum Diameter", hint = "Minimum Diameter")
  public ScalarPhysicalQuantityInput getMinHoleDiameterInput()
  {
    getMinHoleDiameter().getPropertyChangeObservable().notifyObservers(MIN_HOLE_DIAMETER_TAG);
    return getMinHoleDiameter().getInput();
  }

  @Internal
  public void setMinHoleDiameterInput(ScalarPhysicalQuantityInput v)
  {
    this.getMinHoleDiameter().setInput(v);
    setPropertyChangedFromClient();
  }

  @Internal
  @StarBeanProperty(display = "Maximum Diameter", hint = "Maximum Diameter")
  public ScalarPhysicalQuantityInput getMaxHoleDiameterInput()
  {
    getMaxHoleDiameter().getPropertyChangeObservable().notifyObservers(MAX_HOLE_DIAMETER_TAG);
    return getMaxHoleDiameter().getInput();
  }

  @Internal
  public void setMaxHoleDiameterInput(ScalarPhysicalQuantityInput v)
  {
    this.getMaxHoleDiameter().setInput(v);
    setPropertyChangedFromClient();
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    // The journal path for a quantity child is this feature's symbol plus its getter, for example
    // "<symbol>.getMaxHoleDiameter()". A replay then reaches the child through the feature.
    String j = asJournalSymbol() + ".";
    // Children are matched by reference identity against each getter's result. Each getter looks
    // the object up again by tag on every comparison.
    if (child == this.getMaxFilletRadius())
    {
      j += "getMaxFilletRadius()";
    }
    else if (child == this.getMinFilletRadius())
    {
      j += "getMinFilletRadius()";
    }
    else if (child == this.getMaxHoleDiameter())
    {
      j += "getMaxHoleDiameter()";
    }
    else if (child == this.getMinHoleDiameter())
    {
      j += "getMinHoleDiameter()";
    }
    else if (child == this.getMaxChamferDistance())
    {
      j += "getMaxChamferDistance()";
    }
    else if (child == this.getMinChamferDistance())
    {
      j += "getMinChamferDistance()";
    }
    else
    {
      // Any child other than the six quantities is journaled by the parent class, which replaces
      // the prefix built above.
      j = super.journalChild(child);
    }

    return j;
  }

  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName)
  {
    // Creation and the version are journaled first, because every later call in the export is made
    // on the returned featureName.
    String featureName = journal.methodToJournal(featureManagerJournalName, "createDefeature_2", null, this, Defeature.class);
    final String[] versionArgs = new String[]{CadExportJournalUtilities.asJournal(journal, getFeatureCreationVersion())};
    journal.methodToJournal(featureName, "setFeatureCreationVersion", versionArgs);

    String maxFilletRadiusJournalSymbol = featureName + ".getMaxFilletRadius()";
    String minFilletRadiusJournalSymbol = featureName + ".getMinFilletRadius()";
    String maxHoleDiaJournalSymbol = featureName + ".getMaxHoleDiameter()";
    String minHoleDiaJournalSymbol = featureName + ".getMinHoleDiameter()";
    String maxChamferDistanceJournalSymbol = featureName + ".getMaxChamferDistance()";
    String minChamferDistanceJournalSymbol = featureName + ".getMinChamferDistance()";

    // All six quantity objects are created in the journal before any of their values are exported.
    // Each symbol must already exist when exportAsJournal refers to it.
    getMaxFilletRadius().exportCreationOfDPInJournal(journal, maxFilletRadiusJournalSymbol);
    getMinFilletRadius().exportCreationOfDPInJournal(journal, minFilletRadiusJournalSymbol);
    getMaxHoleDiameter().exportCreationOfDPInJournal(journal, maxHoleDiaJournalSymbol);
    getMinHoleDiameter().exportCreationOfDPInJournal(journal, minHoleDiaJournalSymbol);
    getMaxChamferDistance().exportCreationOfDPInJournal(journal, maxChamferDistanceJournalSymbol);
    getMinChamferDistance().exportCreationOfDPInJournal(journal, minChamferDistanceJournalSymbol);


    // Values are exported after the creation calls and before the type, using the same symbols the
    // creation step defined.
    getMaxFilletRadius().exportAsJournal(journal, maxFilletRadiusJournalSymbol);
    getMinFilletRadius().exportAsJournal(journal, minFilletRadiusJournalSymbol);
    getMaxHoleDiameter().exportAsJournal(journal, maxHoleDiaJournalSymbol);
    getMinHoleDiameter().exportAsJournal(journal, minHoleDiaJournalSymbol);
    getMaxChamferDistance().exportAsJournal(journal, maxChamferDistanceJournalSymbol);
    getMinChamferDistance().exportAsJournal(journal, minChamferDistanceJournalSymbol);

    // The type is journaled before the branch-specific setters, so a replay sets the mode before
    // the lists that depend on it.
    final String[] args = new String[]{CadExportJournalUtilities.asJournal(journal, getDefeatureType())};
    journal.methodToJournal(featureName, "setDefeatureType", args);

    // This relies on ordinal() equaling the stored value (Automatic is 0). The Automatic export
    // records bodies, body groups, filters and the three range options, but no face lists.
    if (getDefeatureType() == DefeatureType.Automatic.ordinal())
    {
      final String[] args2 = new String[]{CadExportJournalUtilities.asJournal(journal, getBodiesSelectionOption())};
      journal.methodToJournal(featureName, "setBodiesSelectionOption", args2);

      final String[] args3 = new String[]{CadExportJournalUtilities.asJournal(journal, getBodies())};
      journal.methodToJournal(featureName, "setBodies", args3);

      final String[] args4 = new String[]{CadExportJournalUtilities.asJournal(journal, getBodyGroups())};
      journal.methodToJournal(featureName, "setBodyGroups", args4);

      final String[] args5 = new String[]{CadExportJournalUtilities.asJournal(journal, getCadFilters())};
      journal.methodToJournal(featureName, "setCadFilters", args5);

      final String[] args6 = new String[]{CadExportJournalUtilities.asJournal(journal, getFilletOption())};
      journal.methodToJournal(featureName, "setFilletOption", args6);

      final String[] args7 = new String[]{CadExportJournalUtilities.asJournal(journal, getChamferOption())};
      journal.methodToJournal(featureName, "setChamferOption", args7);

      final String[] args8 = new String[]{CadExportJournalUtilities.asJournal(journal, getHoleOption())};
      journal.methodToJournal(featureName, "setHoleOption", args8);
    }
    else
    {
      // Both face-driven types record the body option, the faces and the filters.
      final String[] args2 = new String[]{CadExportJournalUtilities.asJournal(journal, getBodiesSelectionOption())};
      journal.methodToJournal(featureName, "setBodiesSelectionOption", args2);

      final String[] args3 = new String[]{CadExportJournalUtilities.asJournal(journal, getFaces())};
      journal.methodToJournal(featureName, "setFaces", args3);

      final String[] args5 = new String[]{CadExportJournalUtilities.asJournal(journal, getCadFilters())};
      journal.methodToJournal(featureName, "setCadFilters", args5);

      // Only DeleteInterior (stored value 2, ordinal 2) also exports the delete and retain lists
      // with their filters. Faces are exported before filters in each pair.
      if (getDefeatureType() == DefeatureType.DeleteInterior.ordinal())
      {
        final String[] args6 = new String[]{CadExportJournalUtilities.asJournal(journal, getFacesToDelete())};
        journal.methodToJournal(featureName, "setFacesToDelete", args6);

        final String[] args7 = new String[]{CadExportJournalUtilities.asJournal(journal, getFacesToDeleteFilters())};
        journal.methodToJournal(featureName, "setFacesToDeleteFilters", args7);

        final String[] args8 = new String[]{CadExportJournalUtilities.asJournal(journal, getFacesToRetain())};
        journal.methodToJournal(featureName, "setFacesToRetain", args8);

        final String[] args9 = new String[]{CadExportJournalUtilities.asJournal(journal, getFacesToRetainFilters())};
        journal.methodToJournal(featureName, "setFacesToRetainFilters", args9);
      }
    }

    // The parent's export runs last, after all defeature-specific calls are journaled on
    // featureName.
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }

}
