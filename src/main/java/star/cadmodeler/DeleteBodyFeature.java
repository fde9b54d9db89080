/*
 * Deletes bodies either by the user's picks (Manual) or by solid-volume and sheet-area ranges
 * (Automatic). The feature stores its mode and the two range options as integers under string
 * tags. It holds four scalar quantities as child objects for the minimum and maximum bounds. The
 * @Internal enum and input accessors wrap the plain getters and setters for the property sheet and
 * flag each edit as coming from the client. Journal export creates the feature, writes its mode
 * and the four quantities, and writes the range options only in Automatic mode. journalChild maps
 * those four quantities back to their getter paths.
 */
package star.cadmodeler;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.cadmodeler.ui.DeleteBodiesPanel;
import star.common.ScalarPhysicalQuantityInput;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/** DeleteBodyFeature deletes bodies.
 *<p>Two modes are Automatic and Manual
 *<ul>
 * <li>Automatic mode
 *  <ul>
 *   <li>Automatic mode uses solid volume and sheet area ranges to select the bodies to delete.
 *  </ul>
 *
 * <li>Manual mode
 *  <ul>
 *   <li>Manual mode takes user input for bodies to be deleted.
 *  </ul>
 *</ul>
 */
@StarBean(display="Delete Body",hint="Delete Body Feature",
              visualId="deleteBodyIcon")
public class DeleteBodyFeature extends BodiesFeature {

  public DeleteBodyFeature(ClientServerObjectKey clientServerObjectKey) {
    super(clientServerObjectKey);
  }

  @Override
  public SourceEditorPanel getEditPanel() {
    // A new panel is built on every call; no instance is kept.
    return new DeleteBodiesPanel(this);
  }

  @Override
  public boolean doHighlight() {
    return false;
  }

  public int getDeleteBodyFeatureType() {
    // The stored integer matches DeleteBodyFeatureType values: 0 for Automatic, 1 for Manual.
    return getInt(DELETE_BODY_FEATURE_TYPE_TAG);
  }

  public void setDeleteBodyFeatureType(int deleteBodyFeature) {
    set(DELETE_BODY_FEATURE_TYPE_TAG, deleteBodyFeature);
  }

  public int getSolidOption() {
    return getInt(SOLID_OPTION_TAG);
  }

  public void setSolidOption(int solidOption) {
    set(SOLID_OPTION_TAG, solidOption);
  }

  public int getSheetOption() {
    return getInt(SHEET_OPTION_TAG);
  }

  public void setSheetOption(int sheetOption) {
    set(SHEET_OPTION_TAG, sheetOption);
  }

  public CadModelScalarQuantity getMaxSolidVolume() {
    // The four bound quantities are child objects fetched by tag and cast; journalChild matches
    // children against these same references by identity.
    return (CadModelScalarQuantity) getClientServerObject(MAX_SOLID_VOLUME_TAG);
  }

  public CadModelScalarQuantity getMinSolidVolume() {
    return (CadModelScalarQuantity) getClientServerObject(MIN_SOLID_VOLUME_TAG);
  }

  public CadModelScalarQuantity getMaxSheetArea() {
    return (CadModelScalarQuantity) getClientServerObject(MAX_SHEET_AREA_TAG);
  }

  public CadModelScalarQuantity getMinSheetArea() {
    return (CadModelScalarQuantity) getClientServerObject(MIN_SHEET_AREA_TAG);
  }

  /**
   * getValue gives the integer kept under DELETE_BODY_FEATURE_TYPE_TAG, so the enum's order and
   * the stored numbers must stay in step.
   */
  public static enum DeleteBodyFeatureType implements Localizable, SerializableEnum {
    @StarField("Automatic")
    Automatic(0),
    @StarField("Manual")
    Manual(1);

    private final int _value;
    DeleteBodyFeatureType(int value) {
      _value = value;
    }

    @Override
    public int getValue() {
      return _value;
    }

    @Override
    public String getPresentationName() {
      // The label is localized from the constant's Java name, for example "Manual".
      return Localizer.getField(this.name());
    }
  }

  @Internal
  @StarBeanProperty(display="Delete Mode",
                    hint="Delete Body Mode Type",
                    link="DeleteBodyFeatureType")
  public String getDeleteBodyFeatureTypeName() {
    // Reads the stored integer back as the enum and returns its localized label for display.
    return getEnum(DELETE_BODY_FEATURE_TYPE_TAG, DeleteBodyFeatureType.class).getPresentationName();
  }

  @Internal
  @StarBeanProperty(display="Solids",
                    hint="Solids",
                    link="SolidOption")
  public Feature.RangeOption getSolidOptionEnum() {
    return getEnum(SOLID_OPTION_TAG, Feature.RangeOption.class);
  }

  /**
   * Unlike the int setter, this overload also marks the property as changed from the client.
   */
  @Internal
  public void setSolidOption(Feature.RangeOption solidOption) {
    setSolidOption(solidOption.getValue());
    setPropertyChangedFromClient();
  }

  @Internal
  @StarBeanProperty(display="Minimum Volume",
                    hint="Minimum Volume")
  public ScalarPhysicalQuantityInput getMinSolidVolumeInput() {
    // This getter fires the quantity's property-change observers with its tag before returning the
    // input, so even a read sends a notification.
    getMinSolidVolume().getPropertyChangeObservable().notifyObservers(MIN_SOLID_VOLUME_TAG);
    return getMinSolidVolume().getInput();
  }

  @Internal
  public void setMinSolidVolumeInput(ScalarPhysicalQuantityInput value) {
    // The input goes into the quantity object, and the feature is then flagged as changed from the
    // client.
    getMinSolidVolume().setInput(value);
    setPropertyChangedFromClient();
  }

  @Internal
  @StarBeanProperty(display="Maximum Volume",
                    hint="Maximum Volume")
  public ScalarPhysicalQuantityInput getMaxSolidVolumeInput() {
    getMaxSolidVolume().getPropertyChangeObservable().notifyObservers(MAX_SOLID_VOLUME_TAG);
    return getMaxSolidVolume().getInput();
  }

  @Internal
  public void setMaxSolidVolumeInput(ScalarPhysicalQuantityInput value) {
    getMaxSolidVolume().setInput(value);
    setPropertyChangedFromClient();
  }

  @Internal
  @StarBeanProperty(display="Sheets",
                    hint="Sheets",
                    link="SheetOption")
  public Feature.RangeOption getSheetOptionEnum() {
    return getEnum(SHEET_OPTION_TAG, Feature.RangeOption.class);
  }

  @Internal
  public void setSheetOption(Feature.RangeOption sheetOption) {
    setSheetOption(sheetOption.getValue());
    setPropertyChangedFromClient();
  }

  @Internal
  @StarBeanProperty(display="Minimum Area",
                    hint="Minimum Area")
  public ScalarPhysicalQuantityInput getMinSheetAreaInput() {
    getMinSheetArea().getPropertyChangeObservable().notifyObservers(MIN_SHEET_AREA_TAG);
    return getMinSheetArea().getInput();
  }

  @Internal
  public void setMinSheetAreaInput(ScalarPhysicalQuantityInput value) {
    getMinSheetArea().setInput(value);
    setPropertyChangedFromClient();
  }

  @Internal
  @StarBeanProperty(display="Maximum Area",
                    hint="Maximum Area")
  public ScalarPhysicalQuantityInput getMaxSheetAreaInput() {
    getMaxSheetArea().getPropertyChangeObservable().notifyObservers(MAX_SHEET_AREA_TAG);
    return getMaxSheetArea().getInput();
  }

  @Internal
  public void setMaxSheetAreaInput(ScalarPhysicalQuantityInput value) {
    getMaxSheetArea().setInput(value);
    setPropertyChangedFromClient();
  }


  /** Journal export of feature concrete data.
   *
   * @param exportJournal
   * @param pathName
   */
  @Override
  public void exportFeatureConcreteData(final CadExportJournal exportJournal, final String pathName) {
    // The call has no arguments, and the symbol it returns for the new feature is the receiver for
    // every later journal line.
    String featureJournalSymbol = exportJournal.methodToJournal(pathName,
                                                                "createDeleteBody",
                                                                null,
                                                                this,
                                                                DeleteBodyFeature.class);
    // The mode is written first, so replay knows whether the range options that follow apply.
    String[] args = new String[] {CadExportJournalUtilities.asJournal(exportJournal, getDeleteBodyFeatureType())};
    exportJournal.methodToJournal(featureJournalSymbol, "setDeleteBodyFeatureType", args);

    String maxSolidVolumeJournalSymbol = featureJournalSymbol + ".getMaxSolidVolume()";
    String minSolidVolumeJournalSymbol = featureJournalSymbol + ".getMinSolidVolume()";
    String maxSheetAreaJournalSymbol = featureJournalSymbol + ".getMaxSheetArea()";
    String minSheetAreaJournalSymbol = featureJournalSymbol + ".getMinSheetArea()";

    // All four quantities have their creation journaled before any values, and this happens in
    // either mode.
    getMaxSolidVolume().exportCreationOfDPInJournal(exportJournal, maxSolidVolumeJournalSymbol);
    getMinSolidVolume().exportCreationOfDPInJournal(exportJournal, minSolidVolumeJournalSymbol);
    getMaxSheetArea().exportCreationOfDPInJournal(exportJournal, maxSheetAreaJournalSymbol);
    getMinSheetArea().exportCreationOfDPInJournal(exportJournal, minSheetAreaJournalSymbol);

    getMaxSolidVolume().exportAsJournal(exportJournal, maxSolidVolumeJournalSymbol);
    getMinSolidVolume().exportAsJournal(exportJournal, minSolidVolumeJournalSymbol);
    getMaxSheetArea().exportAsJournal(exportJournal, maxSheetAreaJournalSymbol);
    getMinSheetArea().exportAsJournal(exportJournal, minSheetAreaJournalSymbol);

    // The solid and sheet range options are written only in Automatic mode; in Manual mode their
    // stored values are left out of the journal.
    if (getDeleteBodyFeatureType() == DeleteBodyFeatureType.Automatic.getValue()) {
      String[] solidOptionMethodArgs = new String[] {CadExportJournalUtilities.asJournal(exportJournal,
                                                                                         getSolidOption())};
      exportJournal.methodToJournal(featureJournalSymbol, "setSolidOption", solidOptionMethodArgs);
      String[] sheetOptionMethodArgs = new String[] {CadExportJournalUtilities.asJournal(exportJournal,
                                                                                         getSheetOption())};
      exportJournal.methodToJournal(featureJournalSymbol, "setSheetOption", sheetOptionMethodArgs);
    }
    // The superclass export comes after this feature's own settings.
    super.exportFeatureConcreteData(exportJournal, pathName);
  }

  /** Returns the journal symbol of a child object of this feature.
   */
  @Override
  public String journalChild(ClientServerObject child) {
    // For example, the maximum-volume child gives "<feature symbol>.getMaxSolidVolume()".
    String j = asJournalSymbol() + ".";
    if (child == getMaxSolidVolume()) {
      j += "getMaxSolidVolume()";
    } else if (child == getMinSolidVolume()) {
      j += "getMinSolidVolume()";
    } else if (child == getMaxSheetArea()) {
      j += "getMaxSheetArea()";
    } else if (child == getMinSheetArea()) {
      j += "getMinSheetArea()";
    } else {
      // Any other child takes the superclass symbol, which replaces the prefix built above.
      j = super.journalChild(child);
    }
    return j;
  }

  // Constants
  public static final String DELETE_BODY_FEATURE_TYPE_TAG = "DeleteBodyFeatureType";

  /**
   * These tags are the keys under which the options and the bound quantities are stored and
   * fetched.
   */
  public static final String SOLID_OPTION_TAG = "SolidOption";

  public static final String SHEET_OPTION_TAG = "SheetOption";

  public static final String MAX_SOLID_VOLUME_TAG = "MaxSolidVolume";

  public static final String MIN_SOLID_VOLUME_TAG = "MinSolidVolume";

  public static final String MAX_SHEET_AREA_TAG = "MaxSheetArea";

  public static final String MIN_SHEET_AREA_TAG = "MinSheetArea";

}
