/*
 * Holds the settings of a bounding-bodies feature as named properties on the base object, and lets
 * the UI, journal replay and export read and change them. Plain setters store raw ints, booleans
 * or objects. The enum-typed @Internal setters convert through getValue() and then call
 * setPropertyChangedFromClient(). The @StarBeanProperty getters expose the settings in a property
 * sheet, ordered by their index. exportFeatureConcreteData writes a journal script that recreates
 * the feature, and journalChild lets the direction-vector child be addressed as
 * featureName.getDirectionVector().
 */
package star.cadmodeler;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.NeoJournableArgument;
import star.base.neo.SerializableEnum;
import star.cadmodeler.ui.BoundingBodiesPanel;
import star.common.CoordinateInput;
import star.common.CoordinateSystem;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * The bounding bodies feature.
 */
@StarBean(display = "Bounding Bodies",
          hint = "Bounding Bodies Feature",
          visualId = "boundingBoxFeatureIcon")
public class BoundingBodiesFeature extends BodiesFeature
{
   
  /**
   * Passes the key straight to the base feature; no properties are initialised here.
   */
  public BoundingBodiesFeature(ClientServerObjectKey key)
  {
    super(key);
  }
  
  @Override
  public SourceEditorPanel getEditPanel()
  {
    // Each call builds a new editor panel bound to this feature.
    return new BoundingBodiesPanel(this);
  }

  /**
   * The int returned by getValue(), not the ordinal, is what is stored under BOUNDING_BODY_SHAPE.
   * getEnum() turns the stored int back into a constant, so changing these numbers changes how
   * existing stored values read back.
   */
  public enum BoundingBodyShape implements Localizable, SerializableEnum
  {
    @StarField("Block")
    eBlock(0),
    @StarField("Cylinder")
    eCylinder(1);

    private final int _value;

    private BoundingBodyShape(int value)
    {
      _value = value;
    }

    public int getValue()
    {
      return _value;
    }

    @Override
    public String getPresentationName()
    {
      return Localizer.getField(name());
    }
  }

  /**
   * The three options store 0, 1 and 2 under DIRECTION_OPTION. Only eRefAxis corresponds to the
   * DIRECTION_AXIS setting, and only eSpecified to the direction vector.
   */
  public enum DirectionOption implements Localizable, SerializableEnum
  {
    @StarField("Automatic")
    eAutomatic(0),
    @StarField("Specified")
    eSpecified(1),
    @StarField("Reference Axis")
    eRefAxis(2);

    private final int _value;

    private DirectionOption(int value)
    {
      _value = value;
    }

    public int getValue()
    {
      return _value;
    }

    @Override
    public String getPresentationName()
    {
      return Localizer.getField(name());
    }
  }

  /**
   * Selects between the imported CoordinateSystem stored under COORD_SYSTEM (value 0) and the
   * ReferenceCoordinateSystem under REF_COORD_SYSTEM (value 1).
   */
  public enum CoordinateSystemSourceOption implements Localizable, SerializableEnum
  {
    @StarField("Imported")
    eImported(0),
    @StarField("Reference Coordinate System")
    eRefCsys(1);
    
    private final int _value;

    private CoordinateSystemSourceOption(int value)
    {
      _value = value;
    }

    public int getValue()
    {
      return _value;
    }

    @Override
    public String getPresentationName()
    {
      return Localizer.getField(name());
    }
  }
  
  /**
   * These key strings also serve as argument names in BoundingBodiesFeaturePreview and as links in
   * the property-sheet annotations, so renaming one breaks both uses.
   */
  public static final String BOUNDING_BODY_SHAPE = "BoundingBodyShape";

  /**
   * Stores the int as given with no range check. For example, 5 would be kept even though no
   * BoundingBodyShape has that value.
   */
  public void setBoundingBodyShape(int shape)
  {
    this.set(BOUNDING_BODY_SHAPE, shape);
  }

  public int getBoundingBodyShape()
  {
    return this.getInt(BOUNDING_BODY_SHAPE);
  }

  public static final String DIRECTION_OPTION = "DirectionOption";

  public void setDirectionOption(int option)
  {
    this.set(DIRECTION_OPTION, option);
  }

  public int getDirectionOption()
  {
    return this.getInt(DIRECTION_OPTION);
  }

  public static final String COORD_SYSTEM_SOURCE_OPTION = "CoordinateSystemSourceOption";

  public void setCoordinateSystemSourceOption(int option)
  {
    this.set(COORD_SYSTEM_SOURCE_OPTION, option);
  }

  public int getCoordinateSystemSourceOption()
  {
    return this.getInt(COORD_SYSTEM_SOURCE_OPTION);
  }

  /**
   * This class has no setter for DIRECTION_VECTOR or COORD_SYSTEM under these names. The direction
   * vector is a child object read with getClientServerObject, and COORD_SYSTEM is written only by
   * setImportedCoordinateSystem.
   */
  public static final String DIRECTION_VECTOR = "DirectionVector";

  public static final String COORD_SYSTEM = "CoordinateSystem";

  public static final String REF_COORD_SYSTEM = "ReferenceCoordinateSystem";

  public static final String DIRECTION_AXIS = "DirectionAxis";

  public void setDirectionAxis(ReferenceAxis dirAxis)
  {
    this.set(DIRECTION_AXIS, dirAxis);
  }

  public ReferenceAxis getDirectionAxis()
  {
    return (ReferenceAxis) this.getClientServerObject(DIRECTION_AXIS);
  }

  public void setReferenceCoordinateSystem(ReferenceCoordinateSystem refCsys)
  {
    this.set(REF_COORD_SYSTEM, refCsys);
  }

  public ReferenceCoordinateSystem getReferenceCoordinateSystem()
  {
    return (ReferenceCoordinateSystem) this.getClientServerObject(REF_COORD_SYSTEM);
  }

  /**
   * Uses setSilently and then journals this method by name with the coordinate system as its
   * single argument, so a replayed journal calls setImportedCoordinateSystem itself rather than a
   * generic property set.
   */
  public void setImportedCoordinateSystem(CoordinateSystem csys)
  {
    this.setSilently(COORD_SYSTEM, csys);

    NeoJournableArgument[] argsArray = {csys};
    this.methodToJournal("setImportedCoordinateSystem", argsArray);
  }

  public CoordinateSystem getImportedCoordinateSystem()
  {
    return (CoordinateSystem) this.getClientServerObject(COORD_SYSTEM);
  }

  public CadModelCoordinate getDirectionVector()
  {
    return (CadModelCoordinate) this.getClientServerObject(DIRECTION_VECTOR);
  }

  public static final String BOUNDING_BOX_PER_BODY = "IsOneBoundingBoxPerBody";

  public void setIsOneBoundingBoxPerBody(boolean value)
  {
    this.set(BOUNDING_BOX_PER_BODY, value);
  }

  public boolean getIsOneBoundingBoxPerBody()
  {
    return this.getBoolean(BOUNDING_BOX_PER_BODY);
  }

  /**
   * The constant name and the stored key differ ("KeepInputBodies"); the key string is what is
   * persisted and what the preview and property sheet see.
   */
  public static final String KEEP_TOOL_BODIES_TAG = "KeepInputBodies";

  public void setKeepInputBodies(boolean value)
  {
    this.set(KEEP_TOOL_BODIES_TAG, value);
  }

  public boolean getKeepInputBodies()
  {
    return this.getBoolean(KEEP_TOOL_BODIES_TAG);
  }
  
  @StarBeanProperty(display = "Bounding Body Shape",
                    index = 1,
                    hint = "Bounding Body Shape",
                    link = BOUNDING_BODY_SHAPE)
  @Internal
  public BoundingBodyShape getBoundingBodyShapeEnum()
  {
    // The cast is needed because getEnum returns a general type; the class argument tells it which
    // enum to map the stored int into.
    return (BoundingBodyShape) this.getEnum(BOUNDING_BODY_SHAPE, BoundingBodyShape.class);
  }

  @StarBeanProperty(display = "Direction Type",
                    index = 2,
                    hint = "How to Specify Alignment Direction",
                    link = DIRECTION_OPTION)
  @Internal
  public String getDirectionOptionName()
  {
    // Returns the localised label string rather than the enum, so the property sheet shows text;
    // the enum itself is available through getDirectionOptionEnum().
    return ((DirectionOption) this.getEnum(DIRECTION_OPTION, DirectionOption.class)).getPresentationName();
  }

  @StarBeanProperty(display = "Direction Vector",
                    index = 3,
                    hint = "Specified Direction Vector",
                    link = DIRECTION_VECTOR)
  @Internal
  public CoordinateInput getDirectionVectorInput()
  {
    // Before returning the input, the direction vector's observers are notified with the
    // DIRECTION_VECTOR key.
    getDirectionVector().getPropertyChangeObservable().notifyObservers(DIRECTION_VECTOR);
    return getDirectionVector().getInput();
  }

  @StarBeanProperty(display = "Create one Bounding Body per Body",
                    index = 4,
                    hint = "Create one Bounding Body per Body",
                    link = BOUNDING_BOX_PER_BODY)
  @Internal
  public boolean getBoundingBoxPerBodyFlag()
  {
    return this.getIsOneBoundingBoxPerBody();
  }

  @StarBeanProperty(display = "Keep Selected Bodies",
                    index = 5,
                    hint = "Keep Selected Bodies",
                    link = KEEP_TOOL_BODIES_TAG)
  @Internal
  public boolean getKeepInputBodiesFlag()
  {
    return this.getKeepInputBodies();
  }

  /**
   * The link is a literal string, not a constant of this class, because the underlying flag lives
   * in the base feature.
   */
  @StarBeanProperty(display = "Create Body Group",
                    index = 6,
                    hint = "Create Body Group",
                    link = "IsBodyGroupCreationFlag")
  @Internal
  public boolean getIsBodyGroupCreationFlag()
  {
    return super.getIsBodyGroupCreation();
  }
  
  @Internal
  public void setBoundingBodyShape(BoundingBodyShape shape)
  {
    this.setBoundingBodyShape(shape.getValue());
    this.setPropertyChangedFromClient();
  }
  
  @Internal
  public DirectionOption getDirectionOptionEnum()
  {
    return (DirectionOption) this.getEnum(DIRECTION_OPTION, DirectionOption.class);
  }
  
  @Internal
  public void setDirectionOption(DirectionOption option)
  {
    this.setDirectionOption(option.getValue());
    this.setPropertyChangedFromClient();
  }
  
  @Internal
  public void setCoordinateSystemSourceOption(CoordinateSystemSourceOption option)
  {
    this.setCoordinateSystemSourceOption(option.getValue());
    this.setPropertyChangedFromClient();
  }
  
  @Internal
  public void setDirectionVectorInput(CoordinateInput vector)
  {
    this.getDirectionVector().setInput(vector);
    this.setPropertyChangedFromClient();
  }
  
  @Internal
  public void setBoundingBoxPerBodyFlag(boolean flag)
  {
    this.setIsOneBoundingBoxPerBody(flag);
    this.setPropertyChangedFromClient();
  }
  
  @Internal
  public void setKeepInputBodiesFlag(boolean flag)
  {
    this.setKeepInputBodies(flag);
    // Turning keep-input-bodies off also forces body-group creation off. For example,
    // setKeepInputBodiesFlag(false) leaves both flags false, while passing true leaves the group
    // flag as it was.
    if(!flag)
    {
      this.setIsBodyGroupCreation(false);
    }
    this.setPropertyChangedFromClient();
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
    // Overrides the type name the base class uses for body groups this feature creates.
    return "BodiesBasedBodyGroup";
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    // The prefix is kept only when the child is this feature's direction vector, compared by
    // identity. For any other child the base class's string replaces it entirely.
    String j = this.asJournalSymbol() + ".";
    if (child == this.getDirectionVector())
    {
      j += "getDirectionVector()";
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
    // The creation call receives the bodies, body groups and CAD filters, in that order, each
    // converted to journal text.
    String[] featureArgs =
    {
      CadExportJournalUtilities.asJournal(journal, this.getBodies()),
      CadExportJournalUtilities.asJournal(journal, this.getBodyGroups()),
      CadExportJournalUtilities.asJournal(journal, this.getCadFilters())
    };
    // featureName is the journal symbol of the newly created feature; every later call in the
    // export is written against it.
    String featureName =
      journal.methodToJournal(featureManagerJournalName, "createBoundingBodiesFeature", featureArgs, this, BoundingBodiesFeature.class);

    String dirVectorJournalSymbol = featureName + ".getDirectionVector()";
    // The direction vector's creation is written immediately after the feature is created, before
    // any setters. Its values are written only at the end, after all other settings.
    this.getDirectionVector().exportCreationOfDPInJournal(journal, dirVectorJournalSymbol);
    
    // The enum settings are written as their stored ints, so replay goes through the int
    // overloads.
    String[] shapeArgs = {CadExportJournalUtilities.asJournal(journal, this.getBoundingBodyShape())};
    journal.methodToJournal(featureName, "setBoundingBodyShape", shapeArgs);
    
    String[] directionOptionArgs = {CadExportJournalUtilities.asJournal(journal, this.getDirectionOption())};
    journal.methodToJournal(featureName, "setDirectionOption", directionOptionArgs);
    
    String[] csysSourceArgs = {CadExportJournalUtilities.asJournal(journal, this.getCoordinateSystemSourceOption())};
    journal.methodToJournal(featureName, "setCoordinateSystemSourceOption", csysSourceArgs);
    
    ReferenceAxis dirAxis = this.getDirectionAxis();
    // The reference axis and reference coordinate system are written only when set, so a null one
    // produces no setter line.
    if(dirAxis != null)
    {
      String[] dirAxisArgs = {CadExportJournalUtilities.asJournal(journal, dirAxis)};
      journal.methodToJournal(featureName, "setDirectionAxis", dirAxisArgs);
    }
    
    ReferenceCoordinateSystem refCys = this.getReferenceCoordinateSystem();
    if(refCys != null)
    {
      String[] refCsysArgs = {CadExportJournalUtilities.asJournal(journal, refCys)};
      journal.methodToJournal(featureName, "setReferenceCoordinateSystem", refCsysArgs);
    }
    
    // Unlike the axis and reference system, the imported coordinate system is exported even when
    // it is null.
    String[] importedCsysArgs = {CadExportJournalUtilities.asJournal(journal, this.getImportedCoordinateSystem())};
    journal.methodToJournal(featureName, "setImportedCoordinateSystem", importedCsysArgs);
    
    String[] perBodyArgs = {CadExportJournalUtilities.asJournal(journal, getIsOneBoundingBoxPerBody())};
    journal.methodToJournal(featureName, "setIsOneBoundingBoxPerBody", perBodyArgs);

    String[] keepBodiesArgs = {CadExportJournalUtilities.asJournal(journal, getKeepInputBodies())};
    journal.methodToJournal(featureName, "setKeepInputBodies", keepBodiesArgs);

    String[] bodyGroupArgs = {CadExportJournalUtilities.asJournal(journal, getIsBodyGroupCreation())};
    // Replay uses the flag setter, which also calls setPropertyChangedFromClient(), rather than
    // the base setter used on export.
    journal.methodToJournal(featureName, "setIsBodyGroupCreationFlag", bodyGroupArgs);
    
    this.getDirectionVector().exportAsJournal(journal, dirVectorJournalSymbol);

    // The base feature's data is exported last, after every setting of this feature.
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }
}
