/*
 * Represents a face-repair feature with two settings: an integer repair type, whose values map
 * onto the nested RepairType enum, and a boolean that controls repair of boundary edges. The
 * internal bean getters expose these to the UI under display names, while the export writes the
 * type first and the boolean only when it applies.
 */
package star.cadmodeler;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.cadmodeler.ui.RepairFacesFeaturePanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(
        display = "RepairFaces",
        hint = "RepairFaces Feature",
        visualId = "RepairFacesIcon"
)
public class RepairFacesFeature extends FacesFeature {
    /**
     * Matches the link value on getRepairBoundaryEdgesFlag.
     */
    public static final String ADJACENT_FACES_TAG = "Repair Adjacent Faces";
    /**
     * Matches the property key used by getRepairType, setRepairType and getRepairTypeName.
     */
    public static final String REPAIR_TYPE_TAG = "RepairType";

    public RepairFacesFeature(ClientServerObjectKey key) {
        super(key);
    }

    public SourceEditorPanel getEditPanel() {
        return new RepairFacesFeaturePanel(this);
    }

    public boolean getRepairBoundaryEdges() {
        return this.getBoolean("RepairBoundaryEdges");
    }

    public void setRepairBoundaryEdges(boolean set) {
        this.set("RepairBoundaryEdges", set);
    }

    public int getRepairType() {
        return this.getInt("RepairType");
    }

    public void setRepairType(int set) {
        this.set("RepairType", set);
    }

    @Internal
    @StarBeanProperty(
            readOnly = true,
            display = "Type",
            hint = "Type",
            link = "RepairType"
    )
    public String getRepairTypeName() {
        // The stored int is mapped to a RepairType constant, so 0 shows as eRepair's presentation
        // name and 1 as eRefit's; a value matching neither constant depends on how getEnum handles
        // it.
        return this.getEnum("RepairType", RepairFacesFeature.RepairType.class).getPresentationName();
    }

    @Internal
    @StarBeanProperty(
            display = "Repair Adjacent Faces",
            hint = "Repair Adjacent Faces",
            link = "Repair Adjacent Faces"
    )
    public boolean getRepairBoundaryEdgesFlag() {
        return this.getRepairBoundaryEdges();
    }

    @Internal
    public void setRepairBoundaryEdgesFlag(boolean set) {
        // Writes the same property as setRepairBoundaryEdges, so both setters change one value.
        this.set("RepairBoundaryEdges", set);
    }

    public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName) {
        String featureName = journal.methodToJournal(featureManagerJournalName, "createRepairFacesFeature", null, this, RepairFacesFeature.class);
        String[] args1 = new String[]{CadExportJournalUtilities.asJournal(journal, this.getRepairType())};
        journal.methodToJournal(featureName, "setRepairType", args1);
        // The flag is journaled only for type 0 (eRepair); with type 1 (eRefit) the
        // setRepairBoundaryEdges line is left out entirely.
        if (this.getRepairType() == 0) {
            String[] args = new String[]{CadExportJournalUtilities.asJournal(journal, this.getRepairBoundaryEdges())};
            journal.methodToJournal(featureName, "setRepairBoundaryEdges", args);
        }

        super.exportFeatureConcreteData(journal, featureManagerJournalName);
    }

    public static enum RepairType implements Localizable, SerializableEnum {
        @StarField("Repair")
        eRepair(0),
        @StarField("Refit")
        eRefit(1);

        /**
         * The number stored in the "RepairType" property; getValue returns it for this constant.
         */
        private final int _value;

        private RepairType(int value) {
            this._value = value;
        }

        public int getValue() {
            return this._value;
        }

        public String getPresentationName() {
            // The localized text is looked up by the constant's name, for example eRefit.
            return Localizer.getField(this.name());
        }
    }
}
