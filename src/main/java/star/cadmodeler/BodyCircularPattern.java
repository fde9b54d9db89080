/*
 * Client-side handle for a circular pattern feature applied to CAD bodies. Getters fetch
 * server-held child objects by tag: angle, copy count, layer count, layer distance, direction and
 * position. Setters either write a property or run a named server command. The *Input accessor
 * pairs marked @StarBeanProperty expose those children to the property UI, and
 * exportFeatureConcreteData writes the whole feature state to a journal in a fixed order.
 * journalChild does the reverse mapping, turning a child object back into the getter expression
 * that reaches it in a journal.
 */
package star.cadmodeler;

import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.base.neo.IntVectorArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.common.CoordinateInput;
import star.common.CoordinateSystem;
import star.common.ScalarPhysicalQuantityInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Circular Pattern", hint = "Body Circular Pattern Feature")
public class BodyCircularPattern extends BodiesFeature
{
  private final static String ROTATION_AXIS_OPTION_TAG = "RotationAxisOption";
  private final static String COORDINATE_SYSTEM_SOURCE_OPTION_TAG = "CoordinateSystemSourceOption";

  /**
   * Tags naming the child objects; the *Input getters reuse the same strings as the notification
   * argument.
   */
  public final static String POSITION_TAG = "Position";
  public final static String DIRECTION_TAG = "Direction";
  public final static String ANGLE_TAG = "Angle";
  public final static String NUMBER_COPY_TAG = "NumberCopy";
  public final static String NUMBER_LAYERS_TAG = "NumberOfLayers";
  public final static String LAYER_DISTANCE_TAG = "LayerDistance";

  public BodyCircularPattern(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * @deprecated Use BodiesFeature setBodies
   */
  @Deprecated
  public void setBody(Body body)
  {
    // Wraps the single body in a one-element vector so the call goes through setBodies; a null
    // argument becomes a one-element vector holding null.
    Vector<Body> bodies = new Vector<>();
    bodies.add(body);

    setBodies(bodies);
  }

  /**
   * @deprecated use BodiesFeature getBodies instead
   */
  @Deprecated
  public Body getBody()
  {
    Vector<Body> bodies = getBodies();

    // Returns null instead of throwing when no body is set; when several bodies are set, only the
    // first one is returned.
    if(bodies.isEmpty())
    {
      return null;
    }

    return bodies.firstElement();
  }

  /**
   * @return Position of the pattern
   */
  public CadModelCoordinate getPosition()
  {
    return (CadModelCoordinate) getClientServerObject(POSITION_TAG);
  }

  /**
   * @return Coordinate system
   * @deprecated Use ImportedCoordinateSystem
   */
  @Deprecated
  public CoordinateSystem getCoordinateSystem()
  {
    return getImportedCoordinateSystem();
  }

  /**
   * @deprecated Use ImportedCoordinateSystem
   */
  @Deprecated
  public void setCoordinateSystem(CoordinateSystem csys)
  {
    // Sets the source option to 0 only when there is no reference coordinate system or it is
    // canonical; otherwise the current option is kept, and in both cases the system is then
    // stored.
    if ((getReferenceCoordinateSystem() == null)
        || getReferenceCoordinateSystem().isCanonical())
    {
      setCoordinateSystemSourceOption(0);
    }

    setImportedCoordinateSystem(csys);
  }

  /**
   * @return Imported coordinate system
   */
  public CoordinateSystem getImportedCoordinateSystem()
  {
    return (CoordinateSystem) getClientServerObject("CoordinateSystem");
  }

  /**
   * @param csys Imported coordinate system
   */
  public void setImportedCoordinateSystem(CoordinateSystem csys)
  {
    // Stores the property first, then records a setImportedCoordinateSystem call with the system
    // as its only argument, so replaying the journal repeats the assignment.
    setSilently("CoordinateSystem", csys);

    NeoJournableArgument[] argsArray = {csys};
    methodToJournal("setImportedCoordinateSystem", argsArray);
  }

  /**
   * @return Reference coordinate system wrapper
   */
  public ReferenceCoordinateSystem getReferenceCoordinateSystem()
  {
    return (ReferenceCoordinateSystem) getClientServerObject("ReferenceCoordinateSystem");
  }

  /**
   * @param refCsys Reference coordinate system wrapper
   */
  public void setReferenceCoordinateSystem(ReferenceCoordinateSystem refCsys)
  {
    set("ReferenceCoordinateSystem", refCsys);
  }

  /**
   * @return Angle increment
   */
  public CadModelScalarQuantity getAngle()
  {
    return (CadModelScalarQuantity) getClientServerObject(ANGLE_TAG);
  }

  /**
   * Writes the count straight into the NumberCopy child quantity; no range check is made here.
   */
  public void setNumberCopy(int number)
  {
    getNumberCopy().setValue(number);
  }

  /**
   * @return Number of copies
   */
  public CadModelScalarQuantity getNumberCopy()
  {
    return (CadModelScalarQuantity) getClientServerObject(NUMBER_COPY_TAG);
  }

  /**
   * @return Number of layers
   */
  public CadModelScalarQuantity getNumberOfLayers()
  {
    return (CadModelScalarQuantity) getClientServerObject(NUMBER_LAYERS_TAG);
  }

  /**
   * @return Distance between layers
   */
  public CadModelScalarQuantity getLayerDistance()
  {
    return (CadModelScalarQuantity) getClientServerObject(LAYER_DISTANCE_TAG);
  }

  /**
   * Passes the vector straight to the Direction child coordinate without checking its length or
   * magnitude.
   */
  public void setDirection(DoubleVector direction)
  {
    getDirection().setValue(direction);
  }

  /**
   * @return Direction
   */
  public CadModelCoordinate getDirection()
  {
    return (CadModelCoordinate) getClientServerObject(DIRECTION_TAG);
  }

  /**
   * @return boolean distribution status.
   */
  public boolean getIsEven()
  {
    return getBoolean("IsEven");
  }

  public void setIsEven(boolean mode)
  {
    set("IsEven", mode);
  }

  /**
   * Gets the skip pattern positions
   *
   * @return the skip position vector
   */
  public IntVector getSkipPositions()
  {
    return getIntVector("SkipPositions");
  }

  /**
   * @deprecated Use setSkipPositionsPair(IntVector positions) instead
   */
  @Deprecated
  public void setSkipPositions(IntVector positions)
  {
    // Deprecated path: sends SkipPositionsArePairs=false to the same server command, and unlike
    // setSkipPositionsPair it writes no journal entry.
    NeoProperty args = new NeoProperty();
    args.put("SkipPositionsArePairs", false);
    args.put("BodyCircularPatternFeature", this);
    args.put("SkipPositions", positions);

    execute("SetCircularPatternSkipPositions", args);
  }

  /**
   * Sets the skip pattern positions
   * @param positions skip position vector pairs
   */
  public void setSkipPositionsPair(IntVector positions)
  {
    // The server command receives the feature itself, the pairs flag set to true and the vector;
    // the journal entry is recorded only after the command has run.
    NeoProperty args = new NeoProperty();
    args.put("BodyCircularPatternFeature", this);
    args.put("SkipPositionsArePairs", true);
    args.put("SkipPositions", positions);

    execute("SetCircularPatternSkipPositions", args);

    // IntVectorArg wraps the vector so it can be written into the journal as a method argument.
    NeoJournableArgument[] argsArray = {new IntVectorArg(positions)};
    methodToJournal("setSkipPositionsPair", argsArray);
  }

  public ReferenceAxis getReferenceAxis()
  {
    return (ReferenceAxis) getClientServerObject("ReferenceAxis");
  }

  public void setReferenceAxis(ReferenceAxis refAxis)
  {
    set("ReferenceAxis", refAxis);
  }

  public int getRotationAxisOption()
  {
    return getInt(ROTATION_AXIS_OPTION_TAG);
  }

  public void setRotationAxisOption(int option)
  {
    set(ROTATION_AXIS_OPTION_TAG, option);
  }

  public void setCoordinateSystemSourceOption(int option)
  {
    set(COORDINATE_SYSTEM_SOURCE_OPTION_TAG, option);
  }

  public int getCoordinateSystemSourceOption()
  {
    return getInt(COORDINATE_SYSTEM_SOURCE_OPTION_TAG);
  }

  @Internal
  @StarBeanProperty(display = "Axis Type", hint = "Rotation Axis Type", link = ROTATION_AXIS_OPTION_TAG)
  public String getRotationAxisOptionName()
  {
    // Maps the stored integer to its DirectionOption constant and returns that constant's
    // presentation name, for display only.
    return getEnum(ROTATION_AXIS_OPTION_TAG, DirectionOption.class).getPresentationName();
  }

  @Internal
  @StarBeanProperty(display = "Coordinate System Source", hint = "Coordinate System Source", link = COORDINATE_SYSTEM_SOURCE_OPTION_TAG)
  public String getCoordinateSystemSourceOptionName()
  {
    // Same pattern as the axis option, using the CoordinateSystemSourceOption constants.
    return getEnum(COORDINATE_SYSTEM_SOURCE_OPTION_TAG, CoordinateSystemSourceOption.class).getPresentationName();
  }

  @Internal
  @StarBeanProperty(display = "Axis Direction", hint = "Axis Direction")
  public CoordinateInput getDirectionInput()
  {
    // Notifies the child's observers with DIRECTION_TAG before returning its input; every *Input
    // getter follows this order.
    getDirection().getPropertyChangeObservable().notifyObservers(DIRECTION_TAG);

    return getDirection().getInput();
  }

  @Internal
  public void setDirectionInput(CoordinateInput direction)
  {
    getDirection().setInput(direction);

    // Marks the feature as changed from the client after the child input is replaced; every *Input
    // setter, and setIsEvenFlag, does the same.
    setPropertyChangedFromClient();
  }

  @Internal
  @StarBeanProperty(display = "Axis Position", hint = "Axis Position")
  public CoordinateInput getPositionInput()
  {
    getPosition().getPropertyChangeObservable().notifyObservers(POSITION_TAG);

    return getPosition().getInput();
  }

  @Internal
  public void setPositionInput(CoordinateInput position)
  {
    getPosition().setInput(position);

    setPropertyChangedFromClient();
  }

  @Internal
  @StarBeanProperty(display = "Number of Instances", hint = "Number of Instances")
  public ScalarPhysicalQuantityInput getNumberCopyInput()
  {
    getNumberCopy().getPropertyChangeObservable().notifyObservers(NUMBER_COPY_TAG);

    return getNumberCopy().getInput();
  }

  @Internal
  public void setNumberCopyInput(ScalarPhysicalQuantityInput numberOfInstances)
  {
    getNumberCopy().setInput(numberOfInstances);

    setPropertyChangedFromClient();
  }

  @Internal
  @StarBeanProperty(display = "Even Distribution", hint = "Even Distribution Option")
  public boolean getIsEvenFlag()
  {
    // Wrapper over the IsEven property for the property UI; unlike the *Input getters it sends no
    // notification.
    return getIsEven();
  }

  @Internal
  public void setIsEvenFlag(boolean flag)
  {
    setIsEven(flag);

    setPropertyChangedFromClient();
  }

  @Internal
  @StarBeanProperty(display = "Angular Increment", hint = "Angular Increment")
  public ScalarPhysicalQuantityInput getAngleInput()
  {
    getAngle().getPropertyChangeObservable().notifyObservers(ANGLE_TAG);

    return getAngle().getInput();
  }

  @Internal
  public void setAngleInput(ScalarPhysicalQuantityInput angle)
  {
    getAngle().setInput(angle);

    setPropertyChangedFromClient();
  }

  @Internal
  @StarBeanProperty(display = "Number of Layers", hint = "Number of Layers")
  public ScalarPhysicalQuantityInput getNumberOfLayersInput()
  {
    getNumberOfLayers().getPropertyChangeObservable().notifyObservers(NUMBER_LAYERS_TAG);

    return getNumberOfLayers().getInput();
  }

  @Internal
  public void setNumberOfLayersInput(ScalarPhysicalQuantityInput numberOfLayers)
  {
    getNumberOfLayers().setInput(numberOfLayers);

    setPropertyChangedFromClient();
  }

  @Internal
  @StarBeanProperty(display = "Distance", hint = "Layer Distance")
  public ScalarPhysicalQuantityInput getLayerDistanceInput()
  {
    getLayerDistance().getPropertyChangeObservable().notifyObservers(LAYER_DISTANCE_TAG);

    return getLayerDistance().getInput();
  }

  @Internal
  public void setLayerDistanceInput(ScalarPhysicalQuantityInput distance)
  {
    getLayerDistance().setInput(distance);

    setPropertyChangedFromClient();
  }

  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName)
  {
    // Each symbol is the journal expression for one child, built from the feature's variable name;
    // a variable named p gives "p.getAngle()" for the angle.
    String featureName = journal.getVariableName(this);
    String angleJournalSymbol = featureName + ".getAngle()";
    String numberCopyJournalSymbol = featureName + ".getNumberCopy()";
    String numberLayersJournalSymbol = featureName + ".getNumberOfLayers()";
    String layerDistanceJournalSymbol = featureName + ".getLayerDistance()";
    String directionJournalSymbol = featureName + ".getDirection()";
    String positionJournalSymbol = featureName + ".getPosition()";

    // Creation entries for all six children are emitted before any setter lines; their values are
    // only exported further down, after the options and references.
    getAngle().exportCreationOfDPInJournal(journal, angleJournalSymbol);
    getNumberCopy().exportCreationOfDPInJournal(journal, numberCopyJournalSymbol);
    getNumberOfLayers().exportCreationOfDPInJournal(journal, numberLayersJournalSymbol);
    getLayerDistance().exportCreationOfDPInJournal(journal, layerDistanceJournalSymbol);
    getDirection().exportCreationOfDPInJournal(journal, directionJournalSymbol);
    getPosition().exportCreationOfDPInJournal(journal, positionJournalSymbol);

    // asJournal renders the integer option as journal text; the coordinate system source option
    // and IsEven follow the same form.
    String args1[] = new String[]{
      CadExportJournalUtilities.asJournal(journal, getRotationAxisOption())
    };

    journal.methodToJournal(featureName, "setRotationAxisOption", args1);

    String args3[] = new String[]{
      CadExportJournalUtilities.asJournal(journal, getCoordinateSystemSourceOption())
    };

    journal.methodToJournal(featureName, "setCoordinateSystemSourceOption", args3);

    String arg9[] = new String[]{
        CadExportJournalUtilities.asJournal(journal, getIsEven())
    };

    journal.methodToJournal(featureName, "setIsEven", arg9);

    // The reference axis and the reference coordinate system are journaled only when they are set,
    // while the imported coordinate system below is always journaled.
    if (getReferenceAxis() != null)
    {
      String args5[] = new String[]{
        CadExportJournalUtilities.asJournal(journal, getReferenceAxis())
      };

      journal.methodToJournal(featureName, "setReferenceAxis", args5);
    }

    if (getReferenceCoordinateSystem() != null)
    {
      String args6[] = new String[]{
        CadExportJournalUtilities.asJournal(journal, getReferenceCoordinateSystem())
      };

      journal.methodToJournal(featureName, "setReferenceCoordinateSystem", args6);
    }

    String coordinateSystemJournalSymb = CadExportJournalUtilities.asJournal(journal, getImportedCoordinateSystem());

    String args8[] = new String[]{
      coordinateSystemJournalSymb
    };

    journal.methodToJournal(featureName, "setImportedCoordinateSystem", args8);

    // Child values are exported after the options and references they may depend on have been
    // written.
    getAngle().exportAsJournal(journal, angleJournalSymbol);
    getNumberCopy().exportAsJournal(journal, numberCopyJournalSymbol);
    getNumberOfLayers().exportAsJournal(journal, numberLayersJournalSymbol);
    getLayerDistance().exportAsJournal(journal, layerDistanceJournalSymbol);
    getDirection().exportAsJournal(journal, directionJournalSymbol);
    getPosition().exportAsJournal(journal, positionJournalSymbol);

    // Skip positions are always journaled through setSkipPositionsPair, never through the
    // deprecated setter.
    String args7[] = new String[]{
      CadExportJournalUtilities.asJournal(journal, getSkipPositions())
    };

    journal.methodToJournal(featureName, "setSkipPositionsPair", args7);

    // The superclass export runs last, after every pattern-specific line.
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    // Starts from this feature's journal symbol plus a dot; a matched child gets its getter
    // appended, so the angle becomes, for example, "p.getAngle()".
    String j = asJournalSymbol() + ".";

    // Compares identity against each child, fetched fresh on every call; an unmatched child is
    // passed to the superclass, whose result replaces the prefix built above.
    if (child == getAngle())
    {
      j += "getAngle()";
    }
    else if (child == getNumberCopy())
    {
      j += "getNumberCopy()";
    }
    else if (child == getNumberOfLayers())
    {
      j += "getNumberOfLayers()";
    }
    else if (child == getLayerDistance())
    {
      j += "getLayerDistance()";
    }
    else if (child == getPosition())
    {
      j += "getPosition()";
    }
    else if (child == getDirection())
    {
      j += "getDirection()";
    }
    else
    {
      j = super.journalChild(child);
    }

    return j;
  }

  /**
   * Packs the two indices into a two-element IntVector, seed first, for the superclass lookup;
   * arguments (2, 5) give [2, 5].
   */
  public Body getBodyByIndex(int seedBodyIndex, int index)
  {
        IntVector indices = new IntVector();
        indices.add(seedBodyIndex);
        indices.add(index);

        return super.getBodyByIndex(indices);
  }
}
