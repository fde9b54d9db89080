package star.cadmodeler;

import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.BooleanVector;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.common.CoordinateInput;
import star.common.CoordinateSystem;
import star.common.ScalarPhysicalQuantityInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * <p/>
 * Linear features create a linear pattern of an input feature as specified by
 * the direction, spacing, and number of copies along each of two directions.
 * <p/>
 */
@StarBean(display = "Linear Pattern", hint = "Body Linear Pattern Feature")
public class BodyLinearPattern extends BodiesFeature
{
  // User tree IDs.
  private static final String DIRECTION_OPTION_1_TAG = "DirectionOption1"; //$NON-NLS-N$
  /**
   * Option keys, read and written by the int getters and setters and used as the link of the
   * matching StarBeanProperty name getters, so each string must match in both places.
   */
  private static final String DIRECTION_OPTION_2_TAG = "DirectionOption2"; //$NON-NLS-N$
  private static final String COORDINATE_SYSTEM_SOURCE_OPTION_1_TAG = "CoordinateSystemSourceOption1"; //$NON-NLS-N$;
  private static final String COORDINATE_SYSTEM_SOURCE_OPTION_2_TAG = "CoordinateSystemSourceOption2"; //$NON-NLS-N$;
  /**
   * The public keys name the child quantity objects, and the input getters also pass them to
   * notifyObservers as the change tag.
   */
  public static final String DISTANCE1_TAG = "Distance1"; //$NON-NLS-N$;
  public static final String DISTANCE2_TAG = "Distance2"; //$NON-NLS-N$;
  public static final String DIRECTION1_TAG = "Direction1"; //$NON-NLS-N$;
  public static final String DIRECTION2_TAG = "Direction2"; //$NON-NLS-N$;
  public static final String NUMBER_COPY1_TAG = "NumberCopy1"; //$NON-NLS-1$
  public static final String NUMBER_COPY2_TAG = "NumberCopy2"; //$NON-NLS-1$

  /**
   * Creates a new linear pattern.
   *
   * @param key object key
   */
  public BodyLinearPattern(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * @deprecated Use getCoordinateSystem1 instead.
   */
  @Deprecated
  public CoordinateSystem getCoordinateSystem()
  {
    return (this.getCoordinateSystem1());
  }

  /**
   * @deprecated, method redundant in this context
   */
  @Deprecated
  public void setCoordinateSystem(CoordinateSystem csys)
  {
    // The source option is reset to 0 only when no reference coordinate system is set for that
    // direction or the set one is canonical; a non-canonical reference keeps its option.
    if (this.getReferenceCoordinateSystem1() == null || this.getReferenceCoordinateSystem1().isCanonical())
    {
      this.setCoordinateSystemSourceOption1(0);
    }
    // Both directions receive the same coordinate system.
    this.setCoordinateSystem1(csys);
    if (this.getReferenceCoordinateSystem2() == null || this.getReferenceCoordinateSystem2().isCanonical())
    {
      this.setCoordinateSystemSourceOption2(0);
    }
    this.setCoordinateSystem2(csys);
  }

  /**
   * @deprecated Use body vector instead.
   */
  @Deprecated
  public void setBody(Body body)
  {
    // Replaces the whole body list with a one-element list.
    Vector<Body> bodies = new Vector<Body>();
    bodies.add(body);
    this.setBodies(bodies);
  }

  /**
   * Get the body associated with the feature.
   *
   * @return the Body
   */
  @Deprecated
  public Body getBody()
  {
    Vector<Body> bodies = this.getBodies();

    // Null when there are no bodies; when there are several, only the first is returned.
    if (bodies.isEmpty())
    {
      return (null);
    }

    return (bodies.firstElement());
  }

  /**
   * Get the first axis.
   *
   * @return the first CoordinateSystem for the feature
   */
  public CoordinateSystem getCoordinateSystem1()
  {
    return ((CoordinateSystem) this.getClientServerObject("CoordinateSystem1")); //$NON-NLS-N$
  }

  /**
   * Set the axis for the feature along the first direction.
   *
   * @param csys the new CoordinateSystem for the feature
   */
  public void setCoordinateSystem1(CoordinateSystem csys)
  {
    this.set("CoordinateSystem1", csys); //$NON-NLS-N$
  }

  /**
   * Get the second axis.
   *
   * @return the second CoordinateSystem for the feature
   */
  public CoordinateSystem getCoordinateSystem2()
  {
    return ((CoordinateSystem) this.getClientServerObject("CoordinateSystem2")); //$NON-NLS-N$
  }

  /**
   * Set the axis for the feature along the second direction.
   *
   * @param csys the new CoordinateSystem for the feature
   */
  public void setCoordinateSystem2(CoordinateSystem csys)
  {
    this.set("CoordinateSystem2", csys); //$NON-NLS-N$
  }

  /**
   * Get the first reference coordinate system.
   *
   * @return the first reference coordinate system
   */
  public ReferenceCoordinateSystem getReferenceCoordinateSystem1()
  {
    return ((ReferenceCoordinateSystem) this.getClientServerObject("ReferenceCoordinateSystem1")); //$NON-NLS-N$
  }

  /**
   * Sets the reference coordinate system for the feature along the first
   * direction.
   *
   * @param refCsys the reference coordinate system to set
   */
  public void setReferenceCoordinateSystem1(ReferenceCoordinateSystem refCsys)
  {
    this.set("ReferenceCoordinateSystem1", refCsys); //$NON-NLS-N$
  }

  /**
   * Get the second reference coordinate system.
   *
   * @return the second reference coordinate system
   */
  public ReferenceCoordinateSystem getReferenceCoordinateSystem2()
  {
    return ((ReferenceCoordinateSystem) this.getClientServerObject("ReferenceCoordinateSystem2")); //$NON-NLS-N$
  }

  /**
   * Sets the reference coordinate system for the feature along the second
   * direction.
   *
   * @param refCsys the reference coordinate system
   */
  public void setReferenceCoordinateSystem2(ReferenceCoordinateSystem refCsys)
  {
    this.set("ReferenceCoordinateSystem2", refCsys); //$NON-NLS-N$
  }

  /**
   * Get the first reference axis.
   *
   * @return the first reference axis
   */
  public ReferenceAxis getReferenceAxis1()
  {
    return ((ReferenceAxis) this.getClientServerObject("ReferenceAxis1")); //$NON-NLS-N$
  }

  /**
   * Sets the reference axis for the feature along the first direction.
   *
   * @param refAxis the reference axis to set
   */
  public void setReferenceAxis1(ReferenceAxis refAxis)
  {
    this.set("ReferenceAxis1", refAxis); //$NON-NLS-N$
  }

  /**
   * Get the second reference axis.
   *
   * @return the second reference axis
   */
  public ReferenceAxis getReferenceAxis2()
  {
    return ((ReferenceAxis) this.getClientServerObject("ReferenceAxis2")); //$NON-NLS-N$
  }

  /**
   * Set the reference axis for the feature along the second direction.
   *
   * @param refAxis the reference axis to set
   */
  public void setReferenceAxis2(ReferenceAxis refAxis)
  {
    this.set("ReferenceAxis2", refAxis); //$NON-NLS-N$
  }

  /**
   * Get the first direction option.
   *
   * @return the first direction option
   */
  public int getDirectionOption1()
  {
    return (this.getInt(DIRECTION_OPTION_1_TAG));
  }

  /**
   * Sets the first direction option.
   *
   * @param option the direction option
   */
  public void setDirectionOption1(int option)
  {
    this.set(DIRECTION_OPTION_1_TAG, option);
  }

  /**
   * Get the second direction option.
   *
   * @return the second direction option
   */
  public int getDirectionOption2()
  {
    return (this.getInt(DIRECTION_OPTION_2_TAG));
  }

  /**
   * Sets the second direction option.
   *
   * @param option the direction option
   */
  public void setDirectionOption2(int option)
  {
    this.set(DIRECTION_OPTION_2_TAG, option);
  }

  /**
   * Sets the first coordinate system source option.
   *
   * @param option the first coordinate system source option
   */
  public void setCoordinateSystemSourceOption1(int option)
  {
    this.set(COORDINATE_SYSTEM_SOURCE_OPTION_1_TAG, option);
  }

  /**
   * Get the first coordinate system source option.
   *
   * @return the first coordinate system source option
   */
  public int getCoordinateSystemSourceOption1()
  {
    return (this.getInt(COORDINATE_SYSTEM_SOURCE_OPTION_1_TAG));
  }

  /**
   * Sets the second coordinate system source option.
   *
   * @param option the second coordinate system source option
   */
  public void setCoordinateSystemSourceOption2(int option)
  {
    this.set(COORDINATE_SYSTEM_SOURCE_OPTION_2_TAG, option);
  }

  /**
   * Get the second coordinate system source option.
   *
   * @return the second coordinate system source option.
   */
  public int getCoordinateSystemSourceOption2()
  {
    return (this.getInt(COORDINATE_SYSTEM_SOURCE_OPTION_2_TAG));
  }

  /**
   * Get the first distance.
   *
   * @return the first distance
   */
  public CadModelScalarQuantity getDistance1()
  {
    return ((CadModelScalarQuantity) this.getClientServerObject(DISTANCE1_TAG));
  }

  /**
   * Get the second distance.
   *
   * @return the second distance
   */
  public CadModelScalarQuantity getDistance2()
  {
    return ((CadModelScalarQuantity) this.getClientServerObject(DISTANCE2_TAG));
  }

  /**
   * Set the direction of first direction pattern.
   *
   * @param direction in local coordinate
   */
  public void setDirection1(DoubleVector direction)
  {
    // Writes into the existing direction child instead of replacing it, so the object journalChild
    // matches by identity stays the same.
    this.getDirection1().setValue(direction);
  }

  /**
   * Get the direction of first direction pattern.
   *
   * @return direction in local coordinate
   */
  public CadModelCoordinate getDirection1()
  {
    return ((CadModelCoordinate) this.getClientServerObject(DIRECTION1_TAG));
  }

  /**
   * Set the direction of second direction pattern.
   *
   * @param direction in local coordinate
   */
  public void setDirection2(DoubleVector direction)
  {
    this.getDirection2().setValue(direction);
  }

  /**
   * Get the direction of second direction pattern.
   *
   * @return direction in local coordinate
   */
  public CadModelCoordinate getDirection2()
  {
    return ((CadModelCoordinate) this.getClientServerObject(DIRECTION2_TAG));
  }

  /**
   * Set the number of first direction pattern.
   *
   * @param number
   */
  public void setNumberCopy1(int number)
  {
    this.getNumberCopy1().setValue(number);
  }

  /**
   * Get the number copy on the first direction.
   *
   * @return number
   */
  public CadModelScalarQuantity getNumberCopy1()
  {
    return ((CadModelScalarQuantity) this.getClientServerObject(NUMBER_COPY1_TAG));
  }

  /**
   * Set the number copy on the second direction
   *
   * @param number
   */
  public void setNumberCopy2(int number)
  {
    this.getNumberCopy2().setValue(number);
  }

  /**
   * Get the number copy on the second direction
   *
   * @return number
   */
  public CadModelScalarQuantity getNumberCopy2()
  {
    return ((CadModelScalarQuantity) this.getClientServerObject(NUMBER_COPY2_TAG));
  }

  /**
   * Set the skip of positions.
   *
   * @param skipFlags
   */
  public void setSkipFlags(BooleanVector skipFlags)
  {
    // The counts are stored as scalar quantities, and the cast truncates any fractional part.
    int numberCopy1 = (int) getNumberCopy1().getValue();
    int numberCopy2 = (int) getNumberCopy2().getValue();
    int size = skipFlags.size();

    Vector<Integer> skipPositions = null;
    skipPositions = new Vector<Integer>();

    // skipFlags covers every grid position except the seed at first index 0, second index 0, in
    // row-major order with the second direction varying fastest, so it must hold n1*n2 - 1
    // entries. Any other size gives no skips, and the empty list below still overwrites the stored
    // positions.
    if ((numberCopy1 * numberCopy2) == (size + 1))
    {
      boolean flags[] = skipFlags.toBooleanArray();
      for (int i = 0; i < numberCopy1; i++)
      {
        if (i != 0)
        {
          // (i)*(n2-1)+i-1 equals i*n2 - 1, the flat index of (i, 0) shifted down by one for the
          // missing seed. With n1=2 and n2=3, flags[2] is position (1, 0).
          if (flags[(i) * (numberCopy2 - 1) + i - 1])
          {
            // Positions are stored as 1-based (first, second) pairs, appended one after another.
            skipPositions.add(i + 1);
            skipPositions.add(1);
          }
        }
        // With a single copy along the second direction only column 0 exists, so only the i != 0
        // check above applies.
        if (numberCopy2 > 1)
        {
          for (int j = 1; j < numberCopy2; j++)
          {
            // Index i*n2 + j - 1. With n1=2 and n2=3: (0,1) is 0, (0,2) is 1, (1,1) is 3 and (1,2)
            // is 4. A true flags[3] stores the pair 2, 2.
            if (flags[(i) * (numberCopy2 - 1) + i - 1 + j])
            {
              skipPositions.add(i + 1);
              skipPositions.add(j + 1);
            }
          }
        }
      }
    }

    // Flattened for IntVector, so n skipped positions give 2n entries.
    int[] posInt = new int[skipPositions.size()];

    for (int i = 0; i < skipPositions.size(); i++)
    {
      posInt[i] = skipPositions.get(i);
    }

    IntVector positions = new IntVector(posInt);

    setSkipPositions(positions);
  }

  /**
   * Get the positions that is skipped.
   *
   * @return skipped positions
   */
  public IntVector getSkipPositions()
  {
    return ((IntVector) getIntVector("SkipPositions"));
  }

  /**
   * Set the positions that is skipped.
   *
   * @param skipPositions
   */
  public void setSkipPositions(IntVector skipPositions)
  {
    this.set("SkipPositions", skipPositions);
  }

  /**
   * Gets the first direction option.
   *
   * @return the first direction option
   */
  @Internal
  @StarBeanProperty(display = "Drection(1) Type", hint = "First Direction Type", link = DIRECTION_OPTION_1_TAG)
  @SuppressWarnings({"unused"})
  public String getDirectionOption1Name()
  {
    // Maps the stored int option to its DirectionOption presentation name.
    return (this.getEnum(DIRECTION_OPTION_1_TAG, DirectionOption.class).getPresentationName());
  }

  /**
   * Gets the first coordinate system source option.
   *
   * @return the first coordinate system source option
   */
  @Internal
  @StarBeanProperty(display = "Coordinate System(1) Source",
      hint = "First Coordinate System Source",
      link = COORDINATE_SYSTEM_SOURCE_OPTION_1_TAG)
  @SuppressWarnings({"unused"})
  public String getCoordinateSystemSourceOption1Name()
  {
    return (this.getEnum(COORDINATE_SYSTEM_SOURCE_OPTION_1_TAG,
        CoordinateSystemSourceOption.class).getPresentationName());
  }

  /**
   * Get the coordinate input for the first direction.
   *
   * @return the first CoordinateInput for the feature
   */
  @Internal
  @StarBeanProperty(display = "Axis Direction(1)", hint = "First Axis Direction")
  @SuppressWarnings({"unused"})
  public CoordinateInput getDirection1Input()
  {
    // Each read fires a change notification on the child, tagged with its key, before the input is
    // returned; the other input getters follow the same order.
    this.getDirection1().getPropertyChangeObservable().notifyObservers(DIRECTION1_TAG);
    return this.getDirection1().getInput();
  }

  @Internal
  @SuppressWarnings({"unused"})

  /**
   * Sets the coordinate input for the first direction.
   *
   * @param direction the first CoordinateInput for the feature
   */
  public void setDirection1Input(CoordinateInput direction)
  {
    this.getDirection1().setInput(direction);
    // The feature is marked as changed from the client only after the child holds the new input.
    this.setPropertyChangedFromClient();
  }

  /**
   * Get the offset input distance for the first direction.
   *
   * @return the first offset distance for the feature
   */
  @Internal
  @StarBeanProperty(display = "Distance(1)", hint = "First Distance")
  @SuppressWarnings({"unused"})
  public ScalarPhysicalQuantityInput getDistance1Input()
  {
    this.getDistance1().getPropertyChangeObservable().notifyObservers(DISTANCE1_TAG);
    return this.getDistance1().getInput();
  }

  /**
   * Sets the offset input distance for the first direction.
   *
   *
   */
  @Internal
  @SuppressWarnings({"unused"})
  public void setDistance1Input(ScalarPhysicalQuantityInput distance)
  {
    this.getDistance1().setInput(distance);
    this.setPropertyChangedFromClient();
  }

  /**
   * Get the input copy number for the first direction.
   *
   * @return the first number of copy for the feature
   */
  @Internal
  @StarBeanProperty(display = "Number of Instances(1)", hint = "First Number of Instances")
  @SuppressWarnings({"unused"})
  public ScalarPhysicalQuantityInput getNumberCopy1Input()
  {
    this.getNumberCopy1().getPropertyChangeObservable().notifyObservers(NUMBER_COPY1_TAG);
    return this.getNumberCopy1().getInput();
  }

  /**
   * Sets the input copy number for the first direction.
   *
   */
  @Internal
  @SuppressWarnings({"unused"})
  public void setNumberCopy1Input(ScalarPhysicalQuantityInput numberOfInstances)
  {
    this.getNumberCopy1().setInput(numberOfInstances);
    this.setPropertyChangedFromClient();
  }

  /**
   * Gets the second direction option.
   *
   * @return the second direction option
   */
  @Internal
  @StarBeanProperty(display = "Drection(2) Type", hint = "Second Direction Type", link = DIRECTION_OPTION_2_TAG)
  @SuppressWarnings({"unused"})
  public String getDirectionOption2Name()
  {
    return (this.getEnum(DIRECTION_OPTION_2_TAG, DirectionOption.class).getPresentationName());
  }

  /**
   * Gets the second coordinate system source option.
   *
   * @return the second coordinate system source option.
   */
  @Internal
  @StarBeanProperty(display = "Coordinate System(2) Source",
      hint = "Second Coordinate System Source",
      link = COORDINATE_SYSTEM_SOURCE_OPTION_2_TAG)
  @SuppressWarnings({"unused"})
  public String getCoordinateSystemSourceOption2Name()
  {
    return (this.getEnum(COORDINATE_SYSTEM_SOURCE_OPTION_2_TAG,
        CoordinateSystemSourceOption.class).getPresentationName());
  }

  /**
   * Gets the coordinate input for the second direction.
   *
   * @return the second CoordinateInput for the feature
   */
  @Internal
  @StarBeanProperty(display = "Axis Direction(2)", hint = "Second Axis Direction")
  @SuppressWarnings({"unused"})
  public CoordinateInput getDirection2Input()
  {
    this.getDirection2().getPropertyChangeObservable().notifyObservers(DIRECTION2_TAG);
    return this.getDirection2().getInput();
  }

  /**
   * Sets the coordinate input for the second direction.
   *
   * @param direction the second CoordinateInput for the feature
   */
  @Internal
  @SuppressWarnings({"unused"})
  public void setDirection2Input(CoordinateInput direction)
  {
    this.getDirection2().setInput(direction);
    this.setPropertyChangedFromClient();
  }

  /**
   * Gets the offset input distance for the second direction.
   *
   * @return the second offset distance of the feature
   */
  @Internal
  @StarBeanProperty(display = "Distance(2)", hint = "Second Distance")
  @SuppressWarnings({"unused"})
  public ScalarPhysicalQuantityInput getDistance2Input()
  {
    this.getDistance2().getPropertyChangeObservable().notifyObservers(DISTANCE2_TAG);
    return this.getDistance2().getInput();
  }

  /**
   * Sets the offset input distance for the second direction.
   *
   */
  @Internal
  @SuppressWarnings({"unused"})
  public void setDistance2Input(ScalarPhysicalQuantityInput distance)
  {
    this.getDistance2().setInput(distance);
    this.setPropertyChangedFromClient();
  }

  /**
   * Gets the input for the number of instance on the second direction.
   *
   * @return the second number of instance of the feature
   */
  @Internal
  @StarBeanProperty(display = "Number of Instances(2)", hint = "Second Number of Instances")
  @SuppressWarnings({"unused"})
  public ScalarPhysicalQuantityInput getNumberCopy2Input()
  {
    getNumberCopy2().getPropertyChangeObservable().notifyObservers(NUMBER_COPY2_TAG);
    return this.getNumberCopy2().getInput();
  }

  /**
   * Sets the input for the number of instances on the second direction.
   *
   */
  @Internal
  @SuppressWarnings({"unused"})
  public void setNumberCopy2Input(ScalarPhysicalQuantityInput numberOfInstances)
  {
    this.getNumberCopy2().setInput(numberOfInstances);
    this.setPropertyChangedFromClient();
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = this.asJournalSymbol() + ".";
    // Children are matched by identity against the objects the getters return, and the journal
    // path reuses those getter names, so renaming a getter means renaming its string here.
    if (child == this.getDistance1())
    {
      j += ("getDistance1()");
    }
    else if (child == this.getDistance2())
    {
      j += ("getDistance2()");
    }
    else if (child == this.getDirection1())
    {
      j += ("getDirection1()");
    }
    else if (child == this.getDirection2())
    {
      j += ("getDirection2()");
    }
    else if (child == this.getNumberCopy1())
    {
      j += ("getNumberCopy1()");
    }
    else if (child == this.getNumberCopy2())
    {
      j += ("getNumberCopy2()");
    }
    else
    {
      // Unmatched children are named entirely by the base class, and the prefix built above is
      // discarded.
      j = super.journalChild(child);
    }
    return (j);
  }

  /**
   * Find the Body as indicated by specified index
   *
   * @param firstDirectionIndex
   * @param secondDirectionIndex
   * @return the designated Body
   */
  public Body getBodyByIndex(int firstDirectionIndex, int secondDirectionIndex)
  {
    // Index order follows the parameters: first direction, then second.
    IntVector indices = new IntVector();
    indices.add(firstDirectionIndex);
    indices.add(secondDirectionIndex);
    return (super.getBodyByIndex(indices));
  }

  /**
   * Find the Body as indicated by specified index
   *
   * @param seedBodyIndex
   * @param firstDirectionIndex
   * @param secondDirectionIndex
   * @return the designated Body
   */
  public Body getBodyByIndex(int seedBodyIndex, int firstDirectionIndex, int secondDirectionIndex)
  {
    // This form puts the seed body index before the two direction indices.
    IntVector indices = new IntVector();
    indices.add(seedBodyIndex);
    indices.add(firstDirectionIndex);
    indices.add(secondDirectionIndex);
    return (super.getBodyByIndex(indices));
  }

  /**
   * Export the feature's concrete data
   *
   * @param journal The Cad Export Journal
   * @param featureManagerJournalName The name of the enclosing features
   */
  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName)
  {
    String featureName = journal.getVariableName(this);
    String direction1JournalSymbol = featureName + ".getDirection1()";
    String direction2JournalSymbol = featureName + ".getDirection2()";
    String distance1JournalSymbol = featureName + ".getDistance1()";
    String distance2JournalSymbol = featureName + ".getDistance2()";
    String numberCopy1JournalSymbol = featureName + ".getNumberCopy1()";
    String numberCopy2JournalSymbol = featureName + ".getNumberCopy2()";

    // make sure that the quantities referenced by the
    // journaling commands are defined before they are used
    getDirection1().exportCreationOfDPInJournal(journal, direction1JournalSymbol);
    getDirection2().exportCreationOfDPInJournal(journal, direction2JournalSymbol);
    getDistance1().exportCreationOfDPInJournal(journal, distance1JournalSymbol);
    getDistance2().exportCreationOfDPInJournal(journal, distance2JournalSymbol);
    getNumberCopy1().exportCreationOfDPInJournal(journal, numberCopy1JournalSymbol);
    getNumberCopy2().exportCreationOfDPInJournal(journal, numberCopy2JournalSymbol);

    // Set direction and coordinate system source options
    String[] args1 =
    {CadExportJournalUtilities.asJournal(journal, getDirectionOption1())};
    journal.methodToJournal(featureName, "setDirectionOption1", args1);
    String[] args2 =
    {CadExportJournalUtilities.asJournal(journal, getDirectionOption2())};
    journal.methodToJournal(featureName, "setDirectionOption2", args2);
    String[] args3 =
    {CadExportJournalUtilities.asJournal(journal, getCoordinateSystemSourceOption1())};
    journal.methodToJournal(featureName, "setCoordinateSystemSourceOption1", args3);
    String[] args4 =
    {CadExportJournalUtilities.asJournal(journal, getCoordinateSystemSourceOption2())};
    journal.methodToJournal(featureName, "setCoordinateSystemSourceOption2", args4);

    // Set reference axis
    if (this.getReferenceAxis1() != null)
    {
      // The reference axis and reference coordinate system are journaled only when set; when they
      // are null, no line for them is written.
      String[] args5 =
      {CadExportJournalUtilities.asJournal(journal, getReferenceAxis1())};
      journal.methodToJournal(featureName, "setReferenceAxis1", args5);
    }

    // Set reference coordinate system
    if (this.getReferenceCoordinateSystem1() != null)
    {
      String[] args6 =
      {CadExportJournalUtilities.asJournal(journal, getReferenceCoordinateSystem1())};
      journal.methodToJournal(featureName, "setReferenceCoordinateSystem1", args6);
    }
    // Set coordinate system
    String coordinateSystemJournalSymb = CadExportJournalUtilities.asJournal(journal,
        getDirection1().getCoordinateSystem());
    // The coordinate system written is the one held by the direction child, not
    // getCoordinateSystem1().
    String[] args8 =
    {coordinateSystemJournalSymb};
    journal.methodToJournal(featureName, "setCoordinateSystem1", args8);

    // Set reference axis
    if (this.getReferenceAxis2() != null)
    {
      String[] args5 =
      {CadExportJournalUtilities.asJournal(journal, getReferenceAxis2())};
      journal.methodToJournal(featureName, "setReferenceAxis2", args5);
    }

    // Set reference coordinate system
    if (this.getReferenceCoordinateSystem2() != null)
    {
      String[] args6 =
      {CadExportJournalUtilities.asJournal(journal, getReferenceCoordinateSystem2())};
      journal.methodToJournal(featureName, "setReferenceCoordinateSystem2", args6);
    }

    // Set coordinate system
    String coordinateSystem2JournalSymb = CadExportJournalUtilities.asJournal(journal,
        getDirection2().getCoordinateSystem());
    String[] args9 =
    {coordinateSystem2JournalSymb};
    journal.methodToJournal(featureName, "setCoordinateSystem2", args9);

    // Values are journaled after the options and coordinate systems, and after the creation lines
    // at the top of this method.
    getDistance1().exportAsJournal(journal, distance1JournalSymbol);
    getDistance2().exportAsJournal(journal, distance2JournalSymbol);
    getNumberCopy1().exportAsJournal(journal, numberCopy1JournalSymbol);
    getNumberCopy2().exportAsJournal(journal, numberCopy2JournalSymbol);
    getDirection1().exportAsJournal(journal, direction1JournalSymbol);
    getDirection2().exportAsJournal(journal, direction2JournalSymbol);

    String[] args7 =
    {CadExportJournalUtilities.asJournal(journal, getSkipPositions())};
    // Skip positions are journaled as the stored list of 1-based pairs, not as flags.
    journal.methodToJournal(featureName, "setSkipPositions", args7);

    // Base-class data is journaled last, after all pattern-specific settings.
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }
}
