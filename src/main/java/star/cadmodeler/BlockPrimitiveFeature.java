package star.cadmodeler;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.cadmodeler.ui.CreateBlockPrimitivePanel;
import star.common.CoordinateInput;
import star.common.ScalarPhysicalQuantityInput;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * This represents a Block Primitive Feature.
 */
@StarBean(display = "Block Primitive",
          hint = "Create Block Primitive Feature",
          visualId = "BlockFeature")
public class BlockPrimitiveFeature extends SolidPrimitiveFeature
{
  /**
   * Names of the server-side child quantities. journalChild and the getters depend on them.
   */
  public static final String HEIGHT_FLD = "Height";
  public static final String WIDTH_FLD = "Width";
  public static final String LENGTH_FLD = "Length";
  public static final String BOTTOM_CENTER_FLD = "BottomFaceCenter";
  public static final String CENTER_FLD = "Center";
  /**
   * Creates an instance from the given ClientServerObjectKey.
   *
   * @param commObjectKey ClientServerObjectKey, used to identify this object in the
   *                      server ObjectRegistry
   */
  public BlockPrimitiveFeature(ClientServerObjectKey commObjectKey)
  {
    super(commObjectKey);
  }

  /**
   * This gets the CAD quantity that represents the location of the block primitive.
   *
   * @return The CAD quantity that represents the location of the block primitive.
   */
  public CadModelCoordinate getCenter()
  {
    // Reads BOTTOM_CENTER_FLD, not CENTER_FLD. The location is the center of the bottom face,
    // shown as "Base Center".
    return (CadModelCoordinate) this.getClientServerObject(BOTTOM_CENTER_FLD);
  }

  /**
   * This gets the CAD quantity that represents the length of the block primitive.
   *
   * @return The CAD quantity that represents the length of the block primitive.
   */
  public CadModelScalarQuantity getLength()
  {
    return (CadModelScalarQuantity) this.getClientServerObject(LENGTH_FLD);
  }

  /**
   * This gets the CAD quantity that represents the width of the block primitive.
   *
   * @return The CAD quantity that represents the width of the block primitive.
   */
  public CadModelScalarQuantity getWidth()
  {
    return (CadModelScalarQuantity) this.getClientServerObject(WIDTH_FLD);
  }

  /**
   * This gets the CAD quantity that represents the height of the block primitive.
   *
   * @return The CAD quantity that represents the height of the block primitive.
   */
  public CadModelScalarQuantity getHeight()
  {
    return (CadModelScalarQuantity) this.getClientServerObject(HEIGHT_FLD);
  }

  /**
   * This gets the task panel that pops up when editing a block primitive.
   *
   * @return The task panel that pops up when editing a block primitive
   */
  @Override
  public SourceEditorPanel getEditPanel()
  {
    return new CreateBlockPrimitivePanel(this);
  }

  /**
   * This gets the length (x distance) input for the block primitive.
   * <br>Only for Star Bean use.</br>
   *
   * @return The length (x distance) input for the block primitive.
   */
  @Internal
  @StarBeanProperty(display = "Length (X Distance)",
                    hint = "Length (Distance) in X Direction")
  public ScalarPhysicalQuantityInput getLengthInput()
  {
    // Reading the bean property also notifies observers with the field name, so each get fires a
    // property-change notification.
    this.getLength().getPropertyChangeObservable().notifyObservers(LENGTH_FLD);
    return this.getLength().getInput();
  }

  /**
   * This sets the length (x distance) input for the block primitive.
   * <br>Only for Star Bean use.</br>
   *
   * @param v The length (x distance) input for the block primitive.
   */
  @Internal
  public void setLengthInput(ScalarPhysicalQuantityInput v)
  {
    this.getLength().setInput(v);
    // Marks the feature as changed from the client after the new input is stored.
    this.setPropertyChangedFromClient();
  }

  /**
   * This gets the width (y distance) input for the block primitive.
   * <br>Only for Star Bean use.</br>
   *
   * @return The width (y distance) input for the block primitive
   */
  @Internal
  @StarBeanProperty(display = "Width (Y Distance)",
                    hint = "Width (Distance) in Y Direction")
  public ScalarPhysicalQuantityInput getWidthInput()
  {
    // Like getLengthInput, this get notifies observers with WIDTH_FLD.
    this.getWidth().getPropertyChangeObservable().notifyObservers(WIDTH_FLD);
    return this.getWidth().getInput();
  }

  /**
   * This sets the width (y distance) input for the block primitive.
   * <br>Only for Star Bean use.</br>
   *
   * @param v The width (y distance) input for the block primitive.
   */
  @Internal
  public void setWidthInput(ScalarPhysicalQuantityInput v)
  {
    this.getWidth().setInput(v);
    this.setPropertyChangedFromClient();
  }

  /**
   * This gets the Height (z distance) input for the block primitive.
   * <br>Only for Star Bean use.</br>
   *
   * @return The Height (z distance) input for the block primitive.
   */
  @Internal
  @StarBeanProperty(display = "Height (Z Distance)",
                    hint = "Height (Distance) in Z Direction")
  public ScalarPhysicalQuantityInput getHeightInput()
  {
    this.getHeight().getPropertyChangeObservable().notifyObservers(HEIGHT_FLD);
    return this.getHeight().getInput();
  }

  /**
   * This sets the Height (z distance) input for the block primitive.
   * <br>Only for Star Bean use.</br>
   *
   * @param v The Height (z distance) input for the block primitive.
   */
  @Internal
  public void setHeightInput(ScalarPhysicalQuantityInput v)
  {
    this.getHeight().setInput(v);
    this.setPropertyChangedFromClient();
  }

  /**
   * This gets the Base Center input for the block primitive.
   * <br>Only for Star Bean use.</br>
   *
   * @return The Base Center input for the block primitive.
   */
  @Internal
  @StarBeanProperty(display = "Base Center",
                    hint = "Base Center")
  public CoordinateInput getCenterInput()
  {
    // Notifies with BOTTOM_CENTER_FLD, the child that getCenter reads.
    this.getCenter().getPropertyChangeObservable().notifyObservers(BOTTOM_CENTER_FLD);
    return this.getCenter().getInput();
  }

  /**
   * This sets the Base Center input for the block primitive.
   * <br>Only for Star Bean use.</br>
   *
   * @param coordinateInput The Base Center input for the block primitive.
   */
  @Internal
  public void setCenterInput(CoordinateInput coordinateInput)
  {
    this.getCenter().setInput(coordinateInput);
    this.setPropertyChangedFromClient();
  }

  /**
   * This gets the Journal for a block primitive component.
   *
   * @param child The child of this feature.
   * @return The Journal for a block primitive component.
   */
  @Override
  public String journalChild(ClientServerObject child)
  {
    // Each child quantity is addressed through its getter on this feature's symbol. Any other
    // child defers to the parent, which replaces the whole string.
    String j = this.asJournalSymbol() + ".";
    if (child == this.getCenter())
    {
      j += "getCenter()";
    }
    else if (child == this.getLength())
    {
      j += "getLength()";
    }
    else if (child == this.getWidth())
    {
      j += "getWidth()";
    }
    else if (child == this.getHeight())
    {
      j += "getHeight()";
    }
    else
    {
      j = super.journalChild(child);
    }
    return j;
  }

  /**
   * This creates the Journal for a block primitive feature.
   *
   * @param journal                 The Journal being created.
   * @param featureManagerJournalName The name of the feature manager.
   */
  @Override
  public void exportFeatureConcreteData(CadExportJournal journal,
                                        String featureManagerJournalName)
  {
    // Emitted with no arguments. The dimensions and center are written afterwards through the
    // returned variable name.
    String featureName = journal.methodToJournal(featureManagerJournalName,
                                                 "createBlockPrimitiveFeature",
                                                 null, this, BlockPrimitiveFeature.class);
    String lengthJournalSymbol = featureName + ".getLength()";
    String widthJournalSymbol = featureName + ".getWidth()";
    String heightJournalSymbol = featureName + ".getHeight()";
    String centerJournalSymbol = featureName + ".getCenter()";
    // Design parameters are created for all four quantities before any of their values are
    // written.
    this.getLength().exportCreationOfDPInJournal(journal, lengthJournalSymbol);
    this.getWidth().exportCreationOfDPInJournal(journal, widthJournalSymbol);
    this.getHeight().exportCreationOfDPInJournal(journal, heightJournalSymbol);
    this.getCenter().exportCreationOfDPInJournal(journal, centerJournalSymbol);
    this.getLength().exportAsJournal(journal, lengthJournalSymbol);
    this.getWidth().exportAsJournal(journal, widthJournalSymbol);
    this.getHeight().exportAsJournal(journal, heightJournalSymbol);
    // The coordinate system is set after length, width and height and before the center, so the
    // center is replayed against it.
    String coordinateSystemJournalSymb =
        CadExportJournalUtilities.asJournal(journal,
                                            this.getCenter().getCoordinateSystem());
    String[] args = {coordinateSystemJournalSymb};
    journal.methodToJournal(featureName, "setCoordinateSystem", args);
    this.getCenter().exportAsJournal(journal, centerJournalSymbol);
    // The parent's data is exported last, after this feature's own data.
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }
}
