package star.cadmodeler;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.cadmodeler.ui.CreateCylinderPrimitivePanel;
import star.common.CoordinateInput;
import star.common.ScalarPhysicalQuantityInput;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * A cylinder solid primitive feature.
 * 
 * 
 */
@StarBean(
          display = "Cylinder Primitive",
          hint = "Create Cylinder Primitive Feature",
          visualId = "CylinderFeature")
public class CylinderPrimitiveFeature extends SolidPrimitiveFeature {

  /**
   * The height field name.
   */
  public static final String HEIGHT_FLD = "Height";

  /**
   * The center field name.
   */
  public static final String CENTER_FLD = "BottomFaceCenter";

  /**
   * The radius field name.
   */
  public static final String RADIUS_FLD = "Radius";

  /**
   * The server-side constructor for this remote object type.
   * 
   * @param key the object key
   */
  public CylinderPrimitiveFeature(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * @return the center of the cylinder at the bottom face.
   */
  public CadModelCoordinate getCenter() {
    // The child quantities are looked up by the field names, and the same names are used in
    // property-change notifications.
    return (CadModelCoordinate) getClientServerObject(CENTER_FLD);
  }

  /**
   * @return the radius of the cylinder.
   */
  public CadModelScalarQuantity getRadius() {
    return (CadModelScalarQuantity) getClientServerObject(RADIUS_FLD);
  }

  /**
   * @return the height of the cylinder.
   */
  public CadModelScalarQuantity getHeight() {
    return (CadModelScalarQuantity) getClientServerObject(HEIGHT_FLD);
  }

  @Override
  public SourceEditorPanel getEditPanel() {
    return new CreateCylinderPrimitivePanel(this);
  }

  /**
   * @hide
   * @return the radius input
   */
  @Internal
  @StarBeanProperty(display = "Radius", hint = "Radius of Cylinder")
  public ScalarPhysicalQuantityInput getRadiusInput() {
    // Each input getter fires a property-change notification named after its field before it
    // returns the input.
    getRadius().getPropertyChangeObservable().notifyObservers(RADIUS_FLD);
    return getRadius().getInput();
  }

  /**
   * @hide set the radius input
   * @param v quantity input
   */
  @Internal
  public void setRadiusInput(ScalarPhysicalQuantityInput v) {
    getRadius().setInput(v);
    // Each input setter marks the change as coming from the client after the child is updated.
    setPropertyChangedFromClient();
  }

  /**
   * @hide
   * @return the height input
   */
  @Internal
  @StarBeanProperty(display = "Height (Z Distance)", hint = "Height of Cylinder")
  public ScalarPhysicalQuantityInput getHeightInput() {
    getHeight().getPropertyChangeObservable().notifyObservers(HEIGHT_FLD);
    return getHeight().getInput();
  }

  /**
   * @hide set the height input
   * @param v quantity input
   */
  @Internal
  public void setHeightInput(ScalarPhysicalQuantityInput v) {
    getHeight().setInput(v);
    setPropertyChangedFromClient();
  }

  /**
   * @hide
   * @return the center input
   */
  @Internal
  @StarBeanProperty(display = "Center", hint = "Center of Cylinder")
  public CoordinateInput getCenterInput() {
    getCenter().getPropertyChangeObservable().notifyObservers(CENTER_FLD);
    return getCenter().getInput();
  }

  /**
   * @hide set the center input
   * @param coordinateInput coordinate input
   */
  @Internal
  public void setCenterInput(CoordinateInput coordinateInput) {
    getCenter().setInput(coordinateInput);
    setPropertyChangedFromClient();
  }

  /**
   * Called to export this feature's concrete data.
   * 
   * @param journal The journal file being created
   * @param featureManagerJournalName The feature manager object's journal name
   */
  @Override
  public void exportFeatureConcreteData(CadExportJournal journal,
                                        String featureManagerJournalName) {

    String featureName =
        journal.methodToJournal(featureManagerJournalName,
                                "createCylinderPrimitiveFeature",
                                null,
                                this,
                                CylinderPrimitiveFeature.class);

    // The child handles match journalChild. For example, a feature journaled as "cyl" gives
    // "cyl.getRadius()".
    String radiusJournalSymbol = featureName + ".getRadius()";
    String heightJournalSymbol = featureName + ".getHeight()";
    String centerJournalSymbol = featureName + ".getCenter()";

    // All three children are created in the journal before any of their values is exported.
    getRadius().exportCreationOfDPInJournal(journal, radiusJournalSymbol);
    getHeight().exportCreationOfDPInJournal(journal, heightJournalSymbol);
    getCenter().exportCreationOfDPInJournal(journal, centerJournalSymbol);

    getRadius().exportAsJournal(journal, radiusJournalSymbol);
    getHeight().exportAsJournal(journal, heightJournalSymbol);

    // The coordinate system is read from the center and set on the feature before the center value
    // is exported.
    String coordinateSystemJournalSymb =
        CadExportJournalUtilities.asJournal(journal, getCenter().getCoordinateSystem());
    String[]  args = {coordinateSystemJournalSymb};
    journal.methodToJournal(featureName, "setCoordinateSystem", args);

    getCenter().exportAsJournal(journal, centerJournalSymbol);

    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }

  /**
   * Returns a journal string to get a handle on the provided child.
   *
   * @param child a NeoObject which is a direct child of this object
   * @return the journal string to get a handle on the specified child
   */
  @Override
  public String journalChild(ClientServerObject child) {
    // Children are matched by identity. Any other child falls back to the base class, whose result
    // replaces the prefix.
    String j = asJournalSymbol() + ".";
    if (child == getCenter()) {
      j += "getCenter()";
    } else if (child == getRadius()) {
      j += "getRadius()";
    } else if (child == getHeight()) {
      j += "getHeight()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }
}
