/*
 * Represents a redundant-edge removal feature that reuses the repair-edges behaviour, supplies its
 * own edit panel, and journals its creation before handing the rest of the export to the parent
 * class.
 */
package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.cadmodeler.ui.RemoveRedundantEdgesFeaturePanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;

/**
 * ClientServer Feature class for Remove Redundant Edges Feature (Repair Edges)
 */
@StarBean(display = "Remove Redundandant Edges", hint = "RemoveRedundantEdges",
    visualId = "DeleteRedundantEdge")
public class RemoveRedundantEdgesFeature extends RepairEdgesFeature
{
    public RemoveRedundantEdgesFeature(ClientServerObjectKey key)
    {
        super(key);
    }

    @Override
    public SourceEditorPanel getEditPanel()
    {
        return new RemoveRedundantEdgesFeaturePanel(this);
    }

    @Override
    public void exportFeatureConcreteData
        (CadExportJournal journal, String featureManagerJournalName)
    {
        // The creation call passes null for its arguments, and the feature symbol it returns is
        // not kept, so this class journals nothing beyond creation.
        journal.methodToJournal(featureManagerJournalName,
                                "createRemoveRedundantEdgesFeature", null, 
                                this, RemoveRedundantEdgesFeature.class);

        // Inherited feature data is journaled only after the creation call, keeping the creation
        // line first in the exported journal.
        super.exportFeatureConcreteData(journal, featureManagerJournalName);
    }
}
