package star.cadmodeler;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.NeoJournableArgument;
import star.base.neo.SerializableEnum;
import star.cadmodeler.ui.CoordinateTransformBodyPanel;
import star.common.CoordinateSystem;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * Feature that performs a coordinate transform on a set of bodies to transform the position of topological entities of those bodies by specifying 2 coordinate systems.
 * This feature allows the user to transform from global coordinates to another reference CS.
 * This feature allows the user to transform from one reference CS to another reference CS.
 * This feature allows the user to transform from a reference CS to global coordinates.
 * The global coordinate system is simply the laboratory coordinate system.
 */
@StarBean(display = "Coordinate Transform Body", hint = "Coordinate Transform Body Feature", visualId = "coordTransformBodyFeatureIcon")
public class CoordinateTransformBodyFeature extends BodiesFeature
{
  private static final String FROM_CCORDINATE_SYSTEM_SOURCE_OPTION_TAG = "FromCoordinateSystemSourceOption";
  private static final String TO_CCORDINATE_SYSTEM_SOURCE_OPTION_TAG = "ToCoordinateSystemSourceOption";
  /**
   * Public key for the copy option; setCopyOption and getCopyOptionEnum use the same literal
   * "CopyOption".
   */
  public static final String COPY_OPTION_TAG = "CopyOption";

  /**
   * Constructs a CoordinateTransformBodyFeature object.
   *
   * @param key The feature's unique key.
   */
  public CoordinateTransformBodyFeature(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * The coordinate system from which the body transfom is started.
   * @deprecated
   * @return the coordinate system
   */
  @Deprecated
  public CoordinateSystem getFromCoordinateSystem()
  {
    // Returns only the imported coordinate system; a reference coordinate system set on the
    // feature is not consulted.
    return this.getFromImportedCoordinateSystem();
  }

  /**
   * Allows the user to set the coordinate system from which to start the transform.
   * @deprecated
   * @param csys the coordinate system
   */
  @Deprecated
  public void setFromCoordinateSystem(CoordinateSystem csys)
  {
    // The source option is reset to 0 only when no reference coordinate system is set or it is
    // canonical. Otherwise the current option is left as it is.
    if (this.getFromReferenceCoordinateSystem() == null ||
        this.getFromReferenceCoordinateSystem().isCanonical())
    {
      this.setFromCoordinateSystemSourceOption(0);
    }
    this.setFromImportedCoordinateSystem(csys);
  }

  public CoordinateSystem getFromImportedCoordinateSystem()
  {
    return (CoordinateSystem)this.getClientServerObject("FromCoordinateSystem");
  }

  public void setFromImportedCoordinateSystem(CoordinateSystem csys)
  {
    // Stored with setSilently and journaled by hand under this method's name, so calls through the
    // deprecated setter are also recorded as setFromImportedCoordinateSystem.
    this.setSilently("FromCoordinateSystem", csys);
    NeoJournableArgument[] argsArray = {csys};
    this.methodToJournal("setFromImportedCoordinateSystem", argsArray);
  }

  public ReferenceCoordinateSystem getFromReferenceCoordinateSystem()
  {
    return (ReferenceCoordinateSystem)this.getClientServerObject("FromReferenceCoordinateSystem");
  }

  public void setFromReferenceCoordinateSystem(ReferenceCoordinateSystem refCsys)
  {
    // Reference coordinate systems are stored with set and no explicit journal call, unlike the
    // imported ones.
    this.set("FromReferenceCoordinateSystem", refCsys);
  }

  /**
   * The coordinate system to transform to.
   * @deprecated
   * @return the coordinate system
   */
  @Deprecated
  public CoordinateSystem getToCoordinateSystem()
  {
    return this.getToImportedCoordinateSystem();
  }

  /**
   * Allows the user to set the coordinate system to transform into
   * @deprecated
   * @param csys the coordinate system
   */
  @Deprecated
  public void setToCoordinateSystem(CoordinateSystem csys)
  {
    if (this.getToReferenceCoordinateSystem() == null ||
        this.getToReferenceCoordinateSystem().isCanonical())
    {
      // Same rule as setFromCoordinateSystem, applied to the target side.
      this.setToCoordinateSystemSourceOption(0);
    }
    this.setToImportedCoordinateSystem(csys);
  }

  public CoordinateSystem getToImportedCoordinateSystem()
  {
    return (CoordinateSystem)this.getClientServerObject("ToCoordinateSystem");
  }

  public void setToImportedCoordinateSystem(CoordinateSystem csys)
  {
    // Journaled under this name for the same reason as setFromImportedCoordinateSystem.
    this.setSilently("ToCoordinateSystem", csys);
    NeoJournableArgument[] argsArray = {csys};
    this.methodToJournal("setToImportedCoordinateSystem", argsArray);
  }

  public ReferenceCoordinateSystem getToReferenceCoordinateSystem()
  {
    return (ReferenceCoordinateSystem)this.getClientServerObject("ToReferenceCoordinateSystem");
  }

  public void setToReferenceCoordinateSystem(ReferenceCoordinateSystem refCsys)
  {
    this.set("ToReferenceCoordinateSystem", refCsys);
  }

  /**
   * An enum for whether the bodies are transformed in place or copied and then transformed.
   */
  public enum CopyOption implements Localizable, SerializableEnum
  {
    /**
     * setCopyOption(CopyOption) stores these numbers, not the ordinals: Move is 0 and Copy is 1.
     */
    @StarField("Transform Bodies") Move(0), @StarField("Copy + Transform Bodies") Copy(1);
    private final int _value;

    private CopyOption(int value)
    {
      this._value = value;
    }

    public int getValue()
    {
      return this._value;
    }

    public String getPresentationName()
    {
      return Localizer.getField(this.name());
    }
  }

  /**
   * The copy option associated with the feature. Choices are to transform one or more existing bodies or
   * to make a copy of the body that you are editing and make the edits to the copied body.
   *
   * @param option the copy option
   */
  public void setCopyOption(int option)
  {
    // The int is stored without a range check; getCopyOptionEnum maps it back to CopyOption.
    this.set("CopyOption", option);
  }

  public int getCopyOption()
  {
    return this.getInt("CopyOption");
  }

  /**
   * The source that user decided to transform from.
   *
   * @param option the coord system source option
   */
  public void setFromCoordinateSystemSourceOption(int option)
  {
    this.set(FROM_CCORDINATE_SYSTEM_SOURCE_OPTION_TAG, option);
  }

  public int getFromCoordinateSystemSourceOption()
  {
    return this.getInt(FROM_CCORDINATE_SYSTEM_SOURCE_OPTION_TAG);
  }

  /**
   * The source that user decided to transform into.
   *
   * @param option the coord system source option
   */
  public void setToCoordinateSystemSourceOption(int option)
  {
    this.set(TO_CCORDINATE_SYSTEM_SOURCE_OPTION_TAG, option);
  }

  public int getToCoordinateSystemSourceOption()
  {
    return this.getInt(TO_CCORDINATE_SYSTEM_SOURCE_OPTION_TAG);
  }

  @Override
  public SourceEditorPanel getEditPanel()
  {
    return new CoordinateTransformBodyPanel(this);
  }

  @Internal
  @StarBeanProperty(display = "From Coordinate System Source", hint = "From Coordinate System Source Name", link = "FromCoordinateSystemSourceOption")
  public String getFromCoordinateSystemSourceOptionName()
  {
    // The stored int is mapped to CoordinateSystemSourceOption for display.
    return this.getEnum(FROM_CCORDINATE_SYSTEM_SOURCE_OPTION_TAG, CoordinateSystemSourceOption.class).getPresentationName();
  }

  @Internal
  @StarBeanProperty(display = "To Coordinate System Source", hint = "To Coordinate System Source Name", link = "ToCoordinateSystemSourceOption")
  public String getToCoordinateSystemSourceOptionName()
  {
    return this.getEnum(TO_CCORDINATE_SYSTEM_SOURCE_OPTION_TAG, CoordinateSystemSourceOption.class).getPresentationName();
  }

  @Internal
  @StarBeanProperty(display = "Action", hint = "Action", link = "CopyOption")
  public CopyOption getCopyOptionEnum()
  {
    return this.getEnum("CopyOption", CopyOption.class);
  }

  @Internal
  public void setCopyOption(CopyOption option)
  {
    this.setCopyOption(option.getValue());
    // Marked as changed from the client after the value is set.
    this.setPropertyChangedFromClient();
  }

  @StarBeanProperty(display = "Body Group", hint = "Create Body Group")
  public boolean getIsBodyGroupCreationFlag()
  {
    // These flag-named wrappers expose the base class body group setting as a bean property.
    return super.getIsBodyGroupCreation();
  }

  @Internal
  public void setIsBodyGroupCreationFlag(boolean flag)
  {
    super.setIsBodyGroupCreation(flag);
    this.setPropertyChangedFromClient();
  }

  @Override
  protected String getBodyGroupNameType()
  {
    return "BodiesBasedBodyGroup";
  }

  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName)
  {
    String featureName = journal.methodToJournal(featureManagerJournalName,
                                                 "createCoordinateTransformBodyFeature",
                                                 null,
                                                 this,
                                                 CoordinateTransformBodyFeature.class);

    // Journal order is: source options, from-side coordinate systems, to-side coordinate systems,
    // copy option, body group flag, then base class data.
    String[] args1 = {CadExportJournalUtilities.asJournal(journal, this.getFromCoordinateSystemSourceOption())};
    journal.methodToJournal(featureName, "setFromCoordinateSystemSourceOption", args1);
    String[] args2 = {CadExportJournalUtilities.asJournal(journal, this.getToCoordinateSystemSourceOption())};
    journal.methodToJournal(featureName, "setToCoordinateSystemSourceOption", args2);

    // A reference coordinate system is journaled only when set; the imported one below is always
    // journaled.
    if (this.getFromReferenceCoordinateSystem() != null)
    {
      String[] args =
      {CadExportJournalUtilities.asJournal(journal, this.getFromReferenceCoordinateSystem())};
      journal.methodToJournal(featureName, "setFromReferenceCoordinateSystem", args);
    }

    String fromcoordinateSystemJournalSymb = CadExportJournalUtilities.asJournal(journal, this.getFromImportedCoordinateSystem());
    String[] args4 = {fromcoordinateSystemJournalSymb};
    journal.methodToJournal(featureName, "setFromImportedCoordinateSystem", args4);

    if (this.getToReferenceCoordinateSystem() != null)
    {
      String[] args =
      {CadExportJournalUtilities.asJournal(journal, this.getToReferenceCoordinateSystem())};
      journal.methodToJournal(featureName, "setToReferenceCoordinateSystem", args);
    }

    String tocoordinateSystemJournalSymb = CadExportJournalUtilities.asJournal(journal, this.getToImportedCoordinateSystem());
    String[] args5 = {tocoordinateSystemJournalSymb};
    journal.methodToJournal(featureName, "setToImportedCoordinateSystem", args5);

    String[] args6 = {CadExportJournalUtilities.asJournal(journal, this.getCopyOption())};
    journal.methodToJournal(featureName, "setCopyOption", args6);

    // Journaled through setIsBodyGroupCreationFlag, the bean-facing setter.
    String[] args7 = {CadExportJournalUtilities.asJournal(journal, Boolean.valueOf(this.getIsBodyGroupCreation()))};
    journal.methodToJournal(featureName, "setIsBodyGroupCreationFlag", args7);

    // Base class data comes last, after the feature has been created and configured.
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }
}
