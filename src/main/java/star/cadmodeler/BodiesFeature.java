package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * This represents a feature that has geometry.
 */
public class BodiesFeature extends Feature
{
  /**
   * Property key for the imprint option of a bodies feature.
   */
  public static final String IMPRINT_OPTION_TAG = "ImprintOption";

  /**
   * Creates an instance from the given ClientServerObjectKey.
   *
   * @param commObjectKey ClientServerObjectKey, used to identify this object in the
   *                      server ObjectRegistry.
   */
  public BodiesFeature(ClientServerObjectKey commObjectKey)
  {
    super(commObjectKey);
  }

  /**
   * Gets all the bodies associated with this feature.
   *
   * @return A vector of all the bodies owned by this feature
   */
  public Vector<Body> getBodies()
  {
    // Asks the server on every call. The returned Vector is new each time, not a live view of the
    // feature.
    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoProperty response = execute("GetFeatureBodies", args);
    return response.getObjectVector("Bodies", getObjectRegistry());
  }

  /**
   * Sets the bodies that currently exist on this feature.
   *
   * @param bodies A mutable collection of bodies that should be associated with the
   *               feature.
   */
  public void setBodies(Collection<Body> bodies)
  {
    // Null entries are dropped first, so the journal and the server command see the same list.
    Vector<Body> bodyVec = removeNullEntities(bodies);

    NeoJournableArgument[] argsArray = new NeoJournableArgument[]
    {
      new NeoJournalObjectVectorArg(bodyVec)
    };
    // Journaled before the server command runs, so the entry is kept even if the command fails.
    methodToJournal("setBodies", argsArray);

    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", bodyVec);
    execute("SetFeatureBodies", args);
  }

  /**
   * This replaces the current body groups that this feature 'owns' with the given
   * body groups.
   *
   * @param bodyGroups A Collection of body groups to be associated with this feature.
   */
  public void setBodyGroups(Collection<BodyGroup> bodyGroups)
  {
    // Null entries are dropped first, so the journal and the server command see the same list.
    Vector<BodyGroup> bodyGroupVec = removeNullEntities(bodyGroups);

    NeoJournableArgument[] argsArray = new NeoJournableArgument[]
    {
      new NeoJournalObjectVectorArg(bodyGroupVec)
    };
    // As in setBodies, journaling comes before the server command.
    methodToJournal("setBodyGroups", argsArray);

    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "BodyGroups", bodyGroupVec);
    execute("SetFeatureBodyGroups", args);
  }

  /**
   * Gets all the bodyGroups associated with this feature.
   *
   * @return The body groups associated with this feature.
   */
  public Vector<BodyGroup> getBodyGroups()
  {
    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoProperty response = execute("GetFeatureBodyGroups", args);
    return response.getObjectVector("BodyGroups", getObjectRegistry());
  }

  /**
   * This enum identifies how bodies should be treated when a feature is imprinted.
   */
  public enum ImprintOption implements Localizable, SerializableEnum
  {
    /**
     * Precise Option
     */
    @StarField("Precise") Precise(0),
    /**
     * Tolerant Edge Option
     */
    @StarField("Tolerant Edges") TolerantEdges(1),
    /**
     * Tolerant Face Option
     */
    @StarField("Tolerant Faces") TolerantFaces(2),
    /**
     * Tolerant Combo Option
     */
    @StarField("Tolerant Edges & Faces") TolerantCombo(3);

    /**
     * Integer code sent with this option. The codes 0 to 3 must stay stable for stored data.
     */
    private final int _value;

    /**
     * Creates an instance tied to the given value.
     *
     * @param value The enum value.
     */
    ImprintOption(int value)
    {
      _value = value;
    }

    @Override
    public int getValue()
    {
      return _value;
    }

    @Override
    public String getPresentationName()
    {
      return Localizer.getField(this.name());
    }
  }

  /**
   * This enum identifies the precision options.
   */
  public enum PrecisionOption implements Localizable, SerializableEnum
  {
    /**
     * Precise Option
     */
    @StarField("Precise") Precise(0),
    /**
     * Tolerant Edge Option
     */
    @StarField("Tolerant Edges") TolerantEdges(1);

    /**
     * Shares codes 0 and 1 with the matching ImprintOption entries.
     */
    private final int _value;

    /**
     * Creates an instance tied to the given value.
     *
     * @param value The enum value.
     */
    PrecisionOption(int value)
    {
      _value = value;
    }

    @Override
    public int getValue()
    {
      return _value;
    }

    @Override
    public String getPresentationName()
    {
      return Localizer.getField(this.name());
    }
  }

  /**
   * This enum represents the directions a plane can be oriented.
   */
  public enum DirectionOption implements Localizable, SerializableEnum
  {
    /**
     * Specified Direction
     */
    @StarField("Specified") Specified(0),
    /**
     * Reference Axis Direction
     */
    @StarField("Reference Axis") RefAxis(1);

    private final int _value;

    /**
     * Creates an instance tied to the given value.
     *
     * @param value The enum value.
     */
    DirectionOption(int value)
    {
      _value = value;
    }

    @Override
    public int getValue()
    {
      return _value;
    }

    @Override
    public String getPresentationName()
    {
      return Localizer.getField(this.name());
    }
  }

  /**
   * This enum represents the sources a coordinate system can come from.
   */
  public enum CoordinateSystemSourceOption implements Localizable, SerializableEnum
  {
    /**
     * Imported Coordinate System
     */
    @StarField("Imported") Imported(0),
    /**
     * Reference Coordinate System
     */
    @StarField("Reference Coordinate System") RefCsys(1);

    private final int _value;

    /**
     * Creates an instance tied to the given value.
     *
     * @param value The enum value.
     */
    CoordinateSystemSourceOption(int value)
    {
      _value = value;
    }

    @Override
    public int getValue()
    {
      return _value;
    }

    @Override
    public String getPresentationName()
    {
      return Localizer.getField(this.name());
    }
  }

  /**
   * This creates the journal for a body features data but not the body data.
   *
   * @param journal                 The Journal being created.
   * @param featureManagerJournalName The name of the feature manager.
   */
  public void exportFeatureConcreteDataWithoutBodiesFeatureData(CadExportJournal journal,
                                                                String featureManagerJournalName)
  {
    // Skips this class's body, body-group and filter export and goes straight to the parent's.
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }

  /**
   * This creates the journal for a body features data (including body data).
   *
   * @param journal                 The Journal being created.
   * @param featureManagerJournalName The name of the feature manager.
   */
  @Override
  public void exportFeatureConcreteData(CadExportJournal journal,
                                        String featureManagerJournalName)
  {
    // Uses the variable name the journal already holds, so the feature must be journaled before
    // this runs.
    String featureName = journal.getVariableName(this);
    String bodiesArgStr = CadExportJournalUtilities.asJournal(journal, this.getBodies());
    String[] args = new String[]
    {
      bodiesArgStr
    };
    // Bodies are set before body groups.
    journal.methodToJournal(featureName, "setBodies", args);

    String bodyGroupsArgStr = CadExportJournalUtilities.asJournal(journal,
                                                                  this.getBodyGroups());
    String[] args1 = new String[]
    {
      bodyGroupsArgStr
    };
    journal.methodToJournal(featureName, "setBodyGroups", args1);

    // Filters are written only when there are some. The same argument array is reused, first to
    // run the filter list on the filter manager and then to set it on the feature.
    if (!this.getCadFilters().isEmpty())
    {
      String filterArgStr = CadExportJournalUtilities.asJournal(journal,
                                                                this.getCadFilters());
      String filterManagerJournalSymbol = this.getModel().getFilterManager().asJournalSymbol();
      String[] args2 = new String[]
      {
        filterArgStr
      };
      journal.methodToJournal(filterManagerJournalSymbol, "executeCadFilterList",
                              args2);
      journal.methodToJournal(featureName, "setCadFilters", args2);
    }

    // The parent's data is exported last, after bodies, body groups and filters.
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }
}
