/*
 * Supplies the face-merging feature's edit panel, validation of candidate faces and filters, and
 * journal export. Validation copies both collections, waits for the server, and reports 0 when no
 * ErrorCode comes back. Export journals createMergeFacesFeature and then calls the parent export.
 */
package star.cadmodeler;

import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;
import star.cadmodeler.ui.CreateMergeFacesFeaturePanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;

@StarBean(display="MergeFaces", hint="MergeFaces Feature", visualId="MergeFacesIcon")
public class MergeFacesFeature extends FacesFeature {
    // constructor

    public MergeFacesFeature(ClientServerObjectKey key) {
        super(key);
    }


    @Override
    public SourceEditorPanel getEditPanel() {
        return new CreateMergeFacesFeaturePanel(this);
    }

    @Internal
    public int validateInput(Vector<Face> faces, Vector<CadFilter> filters) { 
        NeoProperty args = new NeoProperty();
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", new Vector<Face>(faces));
        NeoCommandHelper.addClientServerObjectListTo(args, "CadFilters", new Vector<CadFilter>(filters));
        // Waits for the server's reply before reading any ErrorCode from it.
        NeoProperty response = (NeoProperty) executeAndWait("ValidateInputForMergeFaces", args);
        int error = 0;
        if(response.containsKey("ErrorCode")) {
            error = response.getInt("ErrorCode");
        }
        return error;
    }

    @Override
    public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName) {
        journal.methodToJournal(featureManagerJournalName, "createMergeFacesFeature", null, this, MergeFacesFeature.class);
        // Calls the two-argument parent export, unlike the edge-merging feature.
        super.exportFeatureConcreteData(journal, featureManagerJournalName);
    }
}
