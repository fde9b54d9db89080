package star.cadmodeler;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.NeoJournableArgument;
import star.base.neo.SerializableEnum;
import star.cadmodeler.ui.MirrorBodyPanel;
import star.common.CoordinateInput;
import star.common.CoordinateSystem;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * This class represents a new CAD mirror feature.<br>
 * Derived from {@code BodiesFeature}, 
 * because a user can mirror selected bodies. 
 */
@StarBean(
  display = "Mirror Body",
  hint = "Mirror Body Feature",
  visualId = "reflectBodyFeatureIcon"
  )
public class MirrorBodyFeature extends BodiesFeature
{
  /**
   * Unlike the other tags, this one is private. Outside code reaches it only through the
   * accessors.
   */
  private static final String COORDINATE_SYSTEM_SOURCE_OPTION_TAG = "CoordinateSystemSourceOption";
  public static final String COPY_OPTION_TAG = "CopyOption";
  public static final String AXIS_TAG = "Axis";
  public static final String POSITION_TAG = "Position";
  /**
   * Constructor
   * @param key A unique key for this object instance to use in the model
   */
  public MirrorBodyFeature(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * @return Returns the {@link CadModelCoordinate} object
   * defining Axis of this instance
   */
  public CadModelCoordinate getAxis()
  {
    return (CadModelCoordinate) getClientServerObject(AXIS_TAG);
  }

  /**
   * @return Returns the {@link CadModelCoordinate} object
   * defining Position of this instance
   */
  public CadModelCoordinate getPosition()
  {
    return (CadModelCoordinate) getClientServerObject(POSITION_TAG);
  }

  /**
   * @return Returns the {@link CoordinateSystem} object
   * King of object that represents CoordinateSystem object associated to this instance
   * 
   * @deprecated Use {@link #getImportedCoordinateSystem()}
   */
  @Deprecated
  public CoordinateSystem getCoordinateSystem()
  {
    return getImportedCoordinateSystem();
  }

  /**
   * Set new CoordinateSystem object.
   * @param csys New CoordinateSystem object
   * 
   * @deprecated Use {@link #setImportedCoordinateSystem(CoordinateSystem)}
   */
  @Deprecated
  public void setCoordinateSystem(CoordinateSystem csys)
  {
    // The source switches to Imported only when there is no reference system or the reference is
    // canonical. Otherwise the current source option is kept, but the imported system is still
    // stored.
    if (getReferenceCoordinateSystem() == null || getReferenceCoordinateSystem().isCanonical())
    {
      setCoordinateSystemSourceOption(CoordinateSystemSourceOption.Imported.getValue());
    }
    setImportedCoordinateSystem(csys);
  }

  /**
   * Get CoordinateSystem object.
   * @return CoordinateSystem object.
   */
  public CoordinateSystem getImportedCoordinateSystem()
  {
    return (CoordinateSystem) getClientServerObject("CoordinateSystem");
  }
  /**
   * Set new CoordinateSystem object.
   * This is set silently
   * @param csys CoordinateSystem
   */
  public void setImportedCoordinateSystem(CoordinateSystem csys)
  {
    // The value is stored silently, and the call is journaled explicitly just below, so the
    // journal still records it.
    setSilently("CoordinateSystem", csys);
    NeoJournableArgument[] argsArray = {csys};
    methodToJournal("setImportedCoordinateSystem", argsArray);
  }

  /**
   * Get ReferenceCoordinateSystem object.
   * @return ReferenceCoordinateSystem object.
   */
  public ReferenceCoordinateSystem getReferenceCoordinateSystem()
  {
    return (ReferenceCoordinateSystem) getClientServerObject(
      "ReferenceCoordinateSystem");
  }

  /**
   * Set ReferenceCoordinateSystem object.
   * @param refCsys ReferenceCoordinateSystem
   */
  public void setReferenceCoordinateSystem(ReferenceCoordinateSystem refCsys)
  {
    set("ReferenceCoordinateSystem", refCsys);
  }


  /**
   * Choose whether original bodies must be mirrored or copied and subsequently mirrored.<br>
   * 0 - mirror original bodies<br>
   * 1 - copy and subsequently mirror<br>
   * @param option Option indentifier.
   */    
  public void setCopyOption(int option)
  {
    set(COPY_OPTION_TAG, option);
  }

  /**
   * @return Option indentifier.<br>
   * 0 - mirrored original bodies<br>
   * 1 - copied and subsequently mirrored<br>
   */    
  public int getCopyOption()
  {
    // The stored int uses the codes of CopyOption: 0 is Mirror and 1 is Copy.
    return getInt(COPY_OPTION_TAG);
  }

  /**
   * Set source of coordinate system for mirror axis
   * @param option source of coordinate system for mirror axis
   *               0 - imported
   *               1 - RCS
   */
  public void setCoordinateSystemSourceOption(int option)
  {
    set(COORDINATE_SYSTEM_SOURCE_OPTION_TAG, option);
  }

  /**
   * @return source of coordinate system for mirror axis
   */    
  public int getCoordinateSystemSourceOption()
  {
    return getInt(COORDINATE_SYSTEM_SOURCE_OPTION_TAG);
  }

  @Override
  public SourceEditorPanel getEditPanel()
  {
    return new MirrorBodyPanel(this);
  }

  /**
   * Options for the source of the coordinate system used for the mirror axis.
   */
  public static enum CoordinateSystemSourceOption implements Localizable, SerializableEnum
  {
    /**
     * Imported Coordinate system will be used as mirror axis
     */
    @StarField("Imported")
    Imported(0),

    /**
     * Reference Coordinate system selected from drop-down list of
     * available reference coordinate systems will be used as mirror axis
     */
    @StarField("Reference Coordinate System")
    RefCsys (1);

    /**
     * This is the int that is stored in the property and returned by getValue.
     */
    private final int _value;

    /**
     * Constructor for the CoordinateSystemSourceOption enumerated type
     *
     * @param value Integer value passed in through the constructor
     */
    CoordinateSystemSourceOption(final int value)
    {
      _value = value;
    }

    /**
     * Gets the integer value for the CoordinateSystemSourceOption enumerated type
     *
     * @return The value of _value
     */
    @Override
    public int getValue()
    {
      return _value;
    }

    /**
     * Returns the name of the corresponding CoordinateSystemSourceOption enumeration item
     *
     * @return The name of the CoordinateSystemSourceOption enumeration item
     */
    @Override
    public String getPresentationName()
    {
      // The lookup key is the constant name, so renaming a constant changes the localized text it
      // gets.
      return Localizer.getField(name());
    }
  }

  /**
   * Internal method to convert integer type CoordinateSystemSourceOption to the presentation name of enum type CoordinateSystemSourceOption 
   *
   * @return Presentation name of the CoordinateSystemSourceOption
   */
  @Internal
  @StarBeanProperty(
    display = "Coordinate System Source",
    hint = "Coordinate System Source",
    link = "CoordinateSystemSourceOption"
  )
  public String getCoordinateSystemSourceOptionName()
  {
    // The int stored under the source-option tag is converted to its enum constant before its name
    // is read.
    return getEnum(COORDINATE_SYSTEM_SOURCE_OPTION_TAG, MirrorBodyFeature.CoordinateSystemSourceOption.class).
      getPresentationName();
  }

  /**
   * This method will return the CoordinateInput object directly from the CoordinateBean.
   * @return CoordinateInput object directly from CoordinateBean
   */
  @Internal
  @StarBeanProperty(
    display = "Normal",
    hint = "Normal"
  )
  public CoordinateInput getAxisInput()
  {
    // Every call notifies observers with AXIS_TAG before the input is returned.
    getAxis().getPropertyChangeObservable().notifyObservers(AXIS_TAG);
    return getAxis().getInput();
  }

  /**
   * Setter method to set the CoordinateInput object directly into CoordinateBean.
   * @param axis CoordinateInput to update the axis value of CoordinateBean
   */
  @Internal
  public void setAxisInput(CoordinateInput axis)
  {
    getAxis().setInput(axis);
    // The input is applied to the axis first, and only then is the feature marked as changed from
    // the client.
    setPropertyChangedFromClient();
  }


  /**
   * This method will return the CoordinateInput object directly from the CoordinateBean.
   * @return CoordinateInput object directly from CoordinateBean
   */
  @Internal
  @StarBeanProperty(
    display = "Position",
    hint = "Position"
  )
  public CoordinateInput getPositionInput()
  {
    // Every call notifies observers with POSITION_TAG before the input is returned.
    getPosition().getPropertyChangeObservable().notifyObservers(POSITION_TAG);
    return getPosition().getInput();
  }

  /**
   * Setter method to set the CoordinateInput object directly into CoordinateBean.
   * @param position CoordinateInput to update the position value of CoordinateBean
   */
  @Internal
  public void setPositionInput(CoordinateInput position)
  {
    getPosition().setInput(position);
    setPropertyChangedFromClient();
  }

  /**
   * Options for copy of original bodies.
   * The original bodies can be mirrored
   * or can be mirrored after copying.
   */
  public static enum CopyOption implements Localizable, SerializableEnum
  {
    /**
     * Mirror original bodies.
     */
    @StarField("Mirror Bodies")
    Mirror(0),

    /**
     * Copy original bodies and mirror the copies.
     */
    @StarField("Copy + Mirror Bodies")
    Copy(1);

    private final int _value;

    /**
     * Constructor for the CopyOption enumerated type
     *
     * @param value Integer value passed in through the constructor
     */
    CopyOption(final int value)
    {
      _value = value;
    }

    /**
     * Gets the integer value for the CopyOption enumerated type
     *
     * @return The value of _value
     */
    @Override
    public int getValue()
    {
      return _value;
    }

    /**
     * Returns the name of the corresponding CopyOption enumeration item
     *
     * @return The name of the CopyOption enumeration item
     */
    @Override
    public String getPresentationName()
    {
      return Localizer.getField(name());
    }
  }

  /**
   * Reads the enum flag stored as int property and converts it to the enum object. 
   * 
   * @return Enum object representing copy option.
   */
  @Internal
  @StarBeanProperty(
    display = "Action",
    hint = "Action",
    link = COPY_OPTION_TAG
  )
  public CopyOption getCopyOptionEnum()
  {
    return getEnum(COPY_OPTION_TAG, CopyOption.class);
  }

  /**
   * Enum setter method for CopyOption 
   * @param option CopyOption enum value
   */
  @Internal
  public void setCopyOption(CopyOption option)
  {
    // The enum overload stores the int code and also marks a client change. The int overload only
    // stores the value.
    setCopyOption(option.getValue());
    setPropertyChangedFromClient();
  }

  /**
   * Overrides parent method to return TRUE if a new group will be
   * created for each new body that results.
   * @return {@code true} if a bodyGroup will be created
   */
  @StarBeanProperty(display="Body Group", hint="Create Body Group")
  public boolean getIsBodyGroupCreationFlag()
  {
    // This reads the same value that the export writes through getIsBodyGroupCreation.
    return super.getIsBodyGroupCreation();
  }

  /**
   * Overrides parent method to set a flag to create body groups.
   * @param flag New value for creating new body groups
   */
  @Internal
  public void setIsBodyGroupCreationFlag(boolean flag)
  {
    super.setIsBodyGroupCreation(flag);
    setPropertyChangedFromClient();
  }

  /**
   * Set default value of the parent field.
   * @return BodiesBasedBodyGroup type string
   */
  @Override
  protected String getBodyGroupNameType()
  {
    return "BodiesBasedBodyGroup";
  }

  /**
   * Return the client-server name of the java object.
   * @param child CAD object whose client-server name is returned.
   * @return Client-server name of the java object.
   */
  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + '.';

    // These are identity comparisons. Only the exact axis and position objects get getter-style
    // names; all other children go to the superclass.
    if (child == getAxis())
    {
      j += "getAxis()";
    }
    else if (child == getPosition())
    {
      j += "getPosition()";
    }
    else
    {
      j = super.journalChild(child);
    }

    return j;
  }

  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName)
  {
    // No arguments are passed at creation. The returned name is the receiver for every following
    // call.
    String featureName = journal.methodToJournal(featureManagerJournalName, "createMirrorBodyFeature", null, this, MirrorBodyFeature.class);

    String axisJournalSymbol = featureName + ".getAxis()";
    String positionJournalSymbol = featureName + ".getPosition()";

    // The axis and position quantities are created first. Their values are exported last, after
    // all option and coordinate-system setters.
    getAxis().exportCreationOfDPInJournal(journal, axisJournalSymbol);
    getPosition().exportCreationOfDPInJournal(journal, positionJournalSymbol);

    String args2[] = { CadExportJournalUtilities.asJournal(journal, this.getCoordinateSystemSourceOption()) };
    journal.methodToJournal(featureName, "setCoordinateSystemSourceOption", args2);

    ReferenceCoordinateSystem refCys = getReferenceCoordinateSystem();
    // The reference system is journaled only when one is set. The imported system below is
    // journaled unconditionally.
    if (refCys != null)
    {
      String args4[] = { CadExportJournalUtilities.asJournal(journal, refCys) };
      journal.methodToJournal(featureName, "setReferenceCoordinateSystem", args4);
    }
    String coordinateSystemJournalSymb = CadExportJournalUtilities.asJournal(journal, this.getImportedCoordinateSystem());
    String args5[] = { coordinateSystemJournalSymb };
    journal.methodToJournal(featureName, "setImportedCoordinateSystem", args5);

    String args6[] = { CadExportJournalUtilities.asJournal(journal, this.getCopyOption()) };
    journal.methodToJournal(featureName, "setCopyOption", args6);

    // The value is boxed so that asJournal receives a Boolean.
    String args7[] = { CadExportJournalUtilities.asJournal(journal, Boolean.valueOf(this.getIsBodyGroupCreation())) };
    journal.methodToJournal(featureName, "setIsBodyGroupCreationFlag", args7);

    getAxis().exportAsJournal(journal, axisJournalSymbol);
    getPosition().exportAsJournal(journal, positionJournalSymbol);

    // Base feature data is exported after all mirror-specific calls.
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }
}
