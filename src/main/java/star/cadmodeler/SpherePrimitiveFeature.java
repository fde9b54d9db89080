/*
 * Defines a sphere feature by a center coordinate and a radius quantity, both held as child
 * objects, and exposes their inputs as bean properties for the edit panel. Reading an input
 * notifies that child's observers with its field name, and writing one marks the feature as
 * changed from the client. The export method writes the creation call, the child values and any
 * coordinate system into an export journal. journalChild gives each child a path through its
 * accessor.
 */
package star.cadmodeler;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.cadmodeler.ui.CreateSpherePrimitivePanel;
import star.common.CoordinateInput;
import star.common.ScalarPhysicalQuantityInput;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Class representing a sphere feature.
 */
@StarBean(display = "Sphere Primitive", hint = "Create Sphere Primitive Feature", visualId = "SphereFeature")
public class SpherePrimitiveFeature extends SolidPrimitiveFeature {
    /**
     * Field names passed to property-change observers when the center or radius input is read.
     */
    public static final String CENTER_FLD = "Center";
    public static final String RADIUS_FLD = "Radius";

    public SpherePrimitiveFeature(ClientServerObjectKey key) {
        super(key);
    }

    public CadModelCoordinate getCenter() {
        return (CadModelCoordinate)this.getClientServerObject("Center");
    }

    public CadModelScalarQuantity getRadius() {
        return (CadModelScalarQuantity)this.getClientServerObject("Radius");
    }

    @Override
    public SourceEditorPanel getEditPanel() {
        return new CreateSpherePrimitivePanel(this);
    }

    @Internal
    @StarBeanProperty(display = "Radius", hint = "Radius of the sphere")
    public ScalarPhysicalQuantityInput getRadiusInput() {
        // Even reading this property notifies the radius observers with RADIUS_FLD before the
        // input is returned.
        this.getRadius().getPropertyChangeObservable().notifyObservers(RADIUS_FLD);
        return this.getRadius().getInput();
    }

    @Internal
    public void setRadiusInput(ScalarPhysicalQuantityInput v) {
        this.getRadius().setInput(v);
        // The feature is flagged as changed from the client only after the new input is set.
        this.setPropertyChangedFromClient();
    }

    @Internal
    @StarBeanProperty(display = "Center", hint = "Center of the sphere")
    public CoordinateInput getCenterInput() {
        this.getCenter().getPropertyChangeObservable().notifyObservers(CENTER_FLD);
        return this.getCenter().getInput();
    }

    @Internal
    public void setCenterInput(CoordinateInput coordinateInput) {
        this.getCenter().setInput(coordinateInput);
        this.setPropertyChangedFromClient();
    }

    @Override
    public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName) {
        // The returned symbol names the new feature in the journal, and the child symbols are
        // built on it. For example, a symbol s gives s.getRadius().
        String featureName = journal.methodToJournal(featureManagerJournalName, "createSpherePrimitiveFeature", null,
                this, SpherePrimitiveFeature.class);
        String radiusJournalSymbol = featureName + ".getRadius()";
        String centerJournalSymbol = featureName + ".getCenter()";
        // Both child values are created in the journal before either one has its value written.
        getRadius().exportCreationOfDPInJournal(journal, radiusJournalSymbol);
        getCenter().exportCreationOfDPInJournal(journal, centerJournalSymbol);

        getRadius().exportAsJournal(journal, radiusJournalSymbol);
        getCenter().exportAsJournal(journal, centerJournalSymbol);
        // A coordinate system is journaled only when one is set.
        if (this.getCoordinateSystem() != null) {
            String coordinateSystemJournalSymb = CadExportJournalUtilities.asJournal(journal, this
                    .getCoordinateSystem());
            String args[] = {coordinateSystemJournalSymb};
            journal.methodToJournal(featureName, "setCoordinateSystem", args);
        }
        // Base-class data is written last, after the sphere-specific lines.
        super.exportFeatureConcreteData(journal, featureManagerJournalName);
    }

    @Override
    public String journalChild(ClientServerObject child) {
        // Children are compared by identity. The radius child gets this feature's symbol followed
        // by getRadius(), and any other child takes the base-class path, which replaces this
        // prefix.
        String j = asJournalSymbol() + ".";
        if (child == getCenter())
            j += "getCenter()";
        else if (child == getRadius())
            j += "getRadius()";
        else
            j = super.journalChild(child);
        return j;
    }
}
