/*
 * Exposes a body-move feature whose state lives in named properties and child objects. Getters
 * read these through getClientServerObject, getInt and getEnum, and setters write them back with
 * set. Integer options are what the setters, journaling and export use; the enums and
 * StarBeanProperty getters only present them as localized labels and editable inputs for the
 * property sheet. The translation vector and distance are child objects. journalChild gives each
 * one a path under the feature's journal symbol. exportFeatureConcreteData replays the feature as
 * a script: create it, create those children, set options and references, write the child values,
 * then export the base-class data.
 */
package star.cadmodeler;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.cadmodeler.ui.MoveBodyPanel;
import star.common.CoordinateInput;
import star.common.CoordinateSystem;
import star.common.ScalarPhysicalQuantityInput;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display = "Move Body", hint = "Move Body Feature", visualId = "moveBodyFeatureIcon")
public class MoveBodyFeature extends BodiesFeature {

  /**
   * DIRECTION_OPTION_TAG, TRANSLATION_TAG and DISTANCE_TAG also key the arguments that
   * MoveBodyFeaturePreview sends, so a change here changes both the feature properties and the
   * preview arguments.
   */
  public final static String DIRECTION_OPTION_TAG          = "DirectionOption";
  public final static String COPY_OPTION_TAG               = "CopyOption";
  public final static String TRANSLATION_VECTOR_TAG        = "TranslationVector";
  public final static String TRANSLATION_TAG               = "Translation";
  public final static String DISTANCE_TAG                  = "Distance";

  public MoveBodyFeature(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * The child is stored under TRANSLATION_TAG ("Translation"). journalChild compares against this
   * same object by identity.
   */
  public CadModelCoordinate getTranslationVector() {
    return (CadModelCoordinate) getClientServerObject(TRANSLATION_TAG);
  }

  /**
  * @return The Coordinate System
  * @deprecated Use {@link #getImportedCoordinateSystem()} instead!
  */
  @Deprecated
  public CoordinateSystem getCoordinateSystem() {
    // Same stored object as getImportedCoordinateSystem; only the name differs.
    return getImportedCoordinateSystem();
  }

  /**
  * If a ReferenceCoordinateSystem is used, its reference value is set
  * @param csys the Coordinate System
  * @deprecated Use {@link #setImportedCoordinateSystem(CoordinateSystem)} instead!
  */
  @Deprecated
  public void setCoordinateSystem(CoordinateSystem csys) {
    //Only fall back to the imported source if no non-canonical reference coordinate system is set
    if ((getReferenceCoordinateSystem() == null) ||
        getReferenceCoordinateSystem().isCanonical()) {
      // A null or canonical reference makes source option 0 the active source. A non-canonical
      // reference keeps its current source option, and only the stored imported system below is
      // replaced.
      setCoordinateSystemSourceOption(0);
    }
    // The source option is settled before the imported system is stored, so the journal entry from
    // setImportedCoordinateSystem follows any option change.
    setImportedCoordinateSystem(csys);
  }

  /**
  * @return The Imported Coordinate System
  */
  public CoordinateSystem getImportedCoordinateSystem() {
    return (CoordinateSystem) getClientServerObject("CoordinateSystem");
  }

  /**
  * Sets the imported coordinate system
  * @param csys the Coordinate System
  */
  public void setImportedCoordinateSystem(CoordinateSystem csys) {
      // Stored through setSilently rather than set. The call is then journaled explicitly, so a
      // replay records setImportedCoordinateSystem with the system as its argument.
      setSilently("CoordinateSystem", csys);
      methodToJournal("setImportedCoordinateSystem", new NeoJournableArgument[] {csys});
  }
  /**
  * @return The Reference Coordinate System
  */
  public ReferenceCoordinateSystem getReferenceCoordinateSystem() {
    // May be null. The deprecated setter and the export both check for that before using it.
    return (ReferenceCoordinateSystem) getClientServerObject("ReferenceCoordinateSystem");
  }

  /**
  * Sets the reference coordinate system
  * @param refCsys the Reference Coordinate System
  */
  public void setReferenceCoordinateSystem(ReferenceCoordinateSystem refCsys) {
      set("ReferenceCoordinateSystem", refCsys);
  }

  /**
   * Puts this feature under the key "MoveBodyFeature" and blocks on the "GetDirectionProperties"
   * command. The reply property is returned as is, and its contents are defined by that command.
   */
  public NeoProperty getDirectionProperties()
  {
    NeoProperty args = new NeoProperty();
    args.put("MoveBodyFeature", this );
    return executeAndWait("GetDirectionProperties", args);
  }
  /**
   * @return The distance that will move
   */
  public CadModelScalarQuantity getDistance() {
    // The child is stored under "Distance", the same string as DISTANCE_TAG. Its value is exported
    // after all option setters.
    return (CadModelScalarQuantity) getClientServerObject("Distance");
  }

   /**
   * Sets the Copy Option 
   * @param option 1 for Copy Options
   */
  public void setCopyOption(int option) {
    set("CopyOption", option);
  }

   /**
   * @return The Copy Option
   */
  public int getCopyOption() {
    // 0 and 1 match CopyOption.Move and CopyOption.Copy; the export journals this raw int.
    return getInt("CopyOption");
  }

  /**
  * @return The Reference Axis
  */
  public ReferenceAxis getReferenceAxis() {
    // Null when no reference axis has been chosen; the export then journals no setReferenceAxis
    // call.
    return (ReferenceAxis) getClientServerObject("ReferenceAxis");
  }

  public void setReferenceAxis(ReferenceAxis refAxis) {
      set("ReferenceAxis", refAxis);
  }
  
  /**
   * Sets the Direction Option to 0 for Specified or 1 for Reference Axis
   * @param option 0 for Specified and 1  for Reference Axis
   */
  public void setDirectionOption(int option) {
    set("DirectionOption", option);
  }

   /**
   * @return The Direction Option 
   */
  public int getDirectionOption() {
    // 0 means Specified and 1 means RefAxis, the values carried by DirectionOption.
    return getInt("DirectionOption");
  }

  /**
   * Option 0 is what the deprecated setCoordinateSystem writes to select the imported system. The
   * preview passes this int through under the same key.
   */
  public void setCoordinateSystemSourceOption(int option) {
    set("CoordinateSystemSourceOption", option);
  }

  public int getCoordinateSystemSourceOption() {
    return getInt("CoordinateSystemSourceOption");
  }

  @Override
  public SourceEditorPanel getEditPanel() {
    // A new panel bound to this feature is built on every call.
    return new MoveBodyPanel(this);
  }
  
  /**
   * Maps the stored direction int to a label. The values 0 and 1 must stay fixed because
   * setDirectionOption and the export use the raw ints.
   */
  public enum DirectionOption
    implements Localizable, SerializableEnum {

  /**
  * GUI Label Specified
  */
  @StarField("Specified")
  Specified(0),

  /**
  * GUI Label Reference Axis
  */
  @StarField("Reference Axis")
  RefAxis(1);

    private final int _value;

    DirectionOption(int value) {
      this._value = value;
    }


    public int getValue() {
      return _value;
    }

    @Override
    public String getPresentationName() {
      // Passes the constant name, such as RefAxis rather than the label text, to
      // Localizer.getField.
      return Localizer.getField(this.name());
    }
  }

  @Internal
  @StarBeanProperty(display = "Direction Type", hint = "Direction Type", link = DIRECTION_OPTION_TAG)
  public String getDirectionOptionName() {

    // getEnum turns the int stored under DIRECTION_OPTION_TAG into its constant, and the property
    // sheet shows that constant's localized name.
    DirectionOption dirOption = (DirectionOption) getEnum(DIRECTION_OPTION_TAG, DirectionOption.class);
    return dirOption.getPresentationName();
  }

  @Internal
  @StarBeanProperty(display = "Distance", hint = "Distance")
  public ScalarPhysicalQuantityInput getDistanceInput() {
    // Every read of this property first notifies the distance child's observers with DISTANCE_TAG,
    // then returns its input.
    getDistance().getPropertyChangeObservable().notifyObservers(DISTANCE_TAG);
    return  getDistance().getInput();
  }

  @Internal
  public void setDistanceInput(ScalarPhysicalQuantityInput distance) {
      // Replaces the input held by the distance child object.
      getDistance().setInput(distance);
  }


  @Internal
  @StarBeanProperty(display = "Translation Vector", hint = "Translation Vector")
  public CoordinateInput getTranslationVectorInput() {
    // As with the distance, each read notifies the translation child's observers, here with
    // TRANSLATION_TAG.
    getTranslationVector().getPropertyChangeObservable().notifyObservers(TRANSLATION_TAG);
    return getTranslationVector().getInput();
  }

  @Internal
  public void setTranslationVectorInput(CoordinateInput coordinateInput) {
      // After the child takes the new vector input, the feature itself is flagged as changed from
      // the client.
      getTranslationVector().setInput(coordinateInput);
      setPropertyChangedFromClient();
  }
  
   /**
    * Move is 0 and Copy is 1, matching the int that setCopyOption(int) stores.
    */
   public enum CopyOption
    implements Localizable, SerializableEnum {

  /**
  * GUI Label Move
  */
  @StarField("Translate Bodies")
  Move(0),

  /**
  * GUI Label Copy
  */
  @StarField("Copy + Translate Bodies")
  Copy(1);

    private final int _value;

    CopyOption(int value) {
      this._value = value;
    }

    public int getValue() {
      return _value;
    }

    @Override
    public String getPresentationName() {
      return Localizer.getField(this.name());
    }
  }

  @Internal
  @StarBeanProperty(display = "Action", hint = "Action", link = COPY_OPTION_TAG)
  public CopyOption getCopyOptionEnum() {
    // Reads the same "CopyOption" int as getCopyOption, returned as a constant.
    return  (CopyOption) getEnum(COPY_OPTION_TAG,CopyOption.class);
  }

  @Internal
  public void setCopyOption(CopyOption option) {
    // getValue selects the int overload, so both setters write one property. For example, Copy
    // stores 1, and the change flag is then raised.
    this.setCopyOption(option.getValue());
    setPropertyChangedFromClient();
  }

  @StarBeanProperty(display = "Body Group", hint = "Create Body Group")
  public boolean getIsBodyGroupCreationFlag() {
      // Thin wrapper so the property sheet sees a Flag-named getter and setter pair over the
      // base-class value.
      return super.getIsBodyGroupCreation();
  }

  @Internal
  public void setIsBodyGroupCreationFlag(boolean flag) {
      super.setIsBodyGroupCreation(flag);
      setPropertyChangedFromClient();
  }

   @Override
   protected String getBodyGroupNameType()
   {
      // Type name handed to the base class for the body group it may create.
      return "BodiesBasedBodyGroup";
   }

  @Override
  public String journalChild(ClientServerObject child) {
    // Children match by identity. For a feature journaled as "f", the translation child becomes
    // "f.getTranslationVector()". Unmatched children discard this prefix and take the base-class
    // path.
    String j = asJournalSymbol() + ".";

    if (child == getTranslationVector()) {
      j += "getTranslationVector()";
    }
    else if (child == getDistance()) {
      j += "getDistance()";
    }
    else {
      j = super.journalChild(child);
    }

    return j;
  }
  
  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName) {
    // The feature manager's createMoveBodyFeature call yields the feature's journal symbol, which
    // every following line builds on.
    String featureName = journal.methodToJournal(featureManagerJournalName, "createMoveBodyFeature", null, this, MoveBodyFeature.class);
    String transVectorJournalSymbol = featureName + ".getTranslationVector()";
    String distanceJournalSymbol = featureName + ".getDistance()";
    
    // Both children are created in the journal before any setter runs, while their values are
    // written only at the end.
    this.getTranslationVector().exportCreationOfDPInJournal(journal, transVectorJournalSymbol);
    this.getDistance().exportCreationOfDPInJournal(journal, distanceJournalSymbol);
    
    // Options are replayed as raw ints: direction option, then source option, then the references.
    String [] dirOptionArgs = new String[] {CadExportJournalUtilities.asJournal(journal, getDirectionOption())};
    journal.methodToJournal(featureName, "setDirectionOption", dirOptionArgs);
    String [] csysSourceOptionArgs = new String[] {CadExportJournalUtilities.asJournal(journal, getCoordinateSystemSourceOption())};
    journal.methodToJournal(featureName, "setCoordinateSystemSourceOption", csysSourceOptionArgs);
    ReferenceAxis refAxis = getReferenceAxis();
    if (refAxis != null) {
      String [] refAxisArgs = new String[] {CadExportJournalUtilities.asJournal(journal, refAxis)};
      journal.methodToJournal(featureName, "setReferenceAxis", refAxisArgs);
    }
    ReferenceCoordinateSystem refCys = getReferenceCoordinateSystem();
    if (refCys != null) {
      String [] refCysArgs = new String[] {CadExportJournalUtilities.asJournal(journal, refCys)};
      journal.methodToJournal(featureName, "setReferenceCoordinateSystem", refCysArgs);
    }
    // Unlike the two references, the imported system is journaled without a null check.
    String coordinateSystemJournalSymb = CadExportJournalUtilities.asJournal(journal, getImportedCoordinateSystem());
    String [] importedCsysArgs = new String[] {coordinateSystemJournalSymb};
    journal.methodToJournal(featureName, "setImportedCoordinateSystem", importedCsysArgs);
    String [] copyOptionArgs = new String[] {CadExportJournalUtilities.asJournal(journal, getCopyOption())};
    journal.methodToJournal(featureName, "setCopyOption", copyOptionArgs);
    // The base-class getter supplies the value, but the journal calls setIsBodyGroupCreationFlag,
    // which forwards to the base setter.
    String [] bodyGroupCreationArgs = new String[] {CadExportJournalUtilities.asJournal(journal, getIsBodyGroupCreation())};
    journal.methodToJournal(featureName, "setIsBodyGroupCreationFlag", bodyGroupCreationArgs);
    
    // Child values come after every option and reference setter, and the base-class data is
    // appended last.
    getTranslationVector().exportAsJournal(journal, transVectorJournalSymbol);
    getDistance().exportAsJournal(journal, distanceJournalSymbol);
    
    //Finish with export of base class attributes
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }
}
