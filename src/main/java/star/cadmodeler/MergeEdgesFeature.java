/*
 * Supplies the edge-merging feature's edit panel, server-side validation of candidate edges and
 * filters, and journal export. Validation sends copies of both collections and blocks for the
 * server's answer. Export journals createMergeEdgesFeature and then calls the parent's
 * three-argument export.
 */
package star.cadmodeler;

import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;
import star.cadmodeler.ui.MergeEdgesFeaturePanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;

/**
 * MergeEdges.
 */
@StarBean(display="Merge Edges", hint="MergeEdges", visualId="MergeEdges")
public class MergeEdgesFeature extends EdgesFeature {
    // constructor

    public MergeEdgesFeature(ClientServerObjectKey objectKey) {
        super(objectKey);
    }

    @Override
    public SourceEditorPanel getEditPanel() {
        return new MergeEdgesFeaturePanel(this);
    }

    @Internal
    public int validateInput(Vector<Edge> edges, Vector<CadFilter> filters) {
        // Copies the edges into a new Vector for the topological-entity helper.
        Vector<Edge> edgeVec = new Vector<Edge>(edges);
        NeoProperty args = new NeoProperty();
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Edges", edgeVec);
        NeoCommandHelper.addClientServerObjectListTo(args, "CadFilters", new Vector<CadFilter>(filters));
        // Blocks until the server replies. A response without ErrorCode yields 0.
        NeoProperty response = (NeoProperty) executeAndWait("ValidateInputForMergeEdges", args);
        int errorCode = 0;
        if( response.containsKey("ErrorCode") ) {
            errorCode = response.getInt("ErrorCode");
        }
        return errorCode;
    }

    @Override
    public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName) {
        journal.methodToJournal(featureManagerJournalName, "createMergeEdgesFeature", null, this, MergeEdgesFeature.class);
        // Delegates to the three-argument parent export with the flag set to true.
        super.exportFeatureConcreteData(journal, featureManagerJournalName,true);
    }
}
