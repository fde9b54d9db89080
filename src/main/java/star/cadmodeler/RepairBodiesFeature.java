/*
 * Represents a body-repair feature that adds only its edit panel and a journal creation call to
 * the shared body-feature behaviour.
 */
package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.cadmodeler.ui.RepairBodiesPanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;

@StarBean(
        display = "Repair Bodies",
        hint = "Repair Bodies Feature",
        visualId = "RepairBodiesFeatureIcon"
)
public class RepairBodiesFeature extends BodiesFeature {
    public RepairBodiesFeature(ClientServerObjectKey key) {
        super(key);
    }

    public SourceEditorPanel getEditPanel() {
        return new RepairBodiesPanel(this);
    }

    /**
     * The create call is written before the parent's export so that the feature exists in the
     * journal before anything else refers to it; the returned variable name is not used here.
     */
    public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName) {
        journal.methodToJournal(featureManagerJournalName, "createRepairBodiesFeature", null, this, RepairBodiesFeature.class);
        super.exportFeatureConcreteData(journal, featureManagerJournalName);
    }
}
