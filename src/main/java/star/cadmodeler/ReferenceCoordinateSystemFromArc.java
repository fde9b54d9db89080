package star.cadmodeler;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.cadmodeler.ui.ReferenceCoordinateSystemFromArcPanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;

/**
 * A Coordinate System defined by an elliptical or circular edge
 */
@StarBean(display = "Coordinate System from arc", hint = "Coordinate System created from a specified elliptical/circular edge")
public class ReferenceCoordinateSystemFromArc
        extends ReferenceCoordinateSystem {

    public ReferenceCoordinateSystemFromArc(ClientServerObjectKey key) {
        super(key);
    }

    // Input Validation

    /**
     * Validate whether the edge input parameters for constructing a
     * ReferenceCoordinateSystemFromArc object are valid.
     *
     * @param edge The input Edge.
     * @return boolean to indicate whether the input is valid
     */
    @Internal
    public boolean validateInput(Edge edge) {
        // The edge alone decides validity; it is wrapped in a CadObjectNeoProperty built with the
        // model.
        CadObjectNeoProperty args = new CadObjectNeoProperty(this.getModel());
        args.put("Edge", edge);
        NeoProperty response = this.validateInput(args);
        return response.getBoolean("InputValidationResult");
    }

    /**
     * Get the edge that has been used in creating the ReferenceCoordinateSystemFromArc object
     *
     * @return the edge, or null if none is set
     */
    public Edge getEdge() {
        // The edge is not a stored property; each call queries the server with this feature as the
        // key.
        NeoProperty args = new NeoProperty();
        args.put("ReferenceCoordinateSystemFromArc", this);

        NeoProperty response = this.execute("GetEdgeOfReferenceCoordinateSystemFromArc", args);
        // A response without an "Edge" key means no edge is set, and the method returns null.
        if (response.containsKey("Edge")) {
            return (Edge) getModel().getCadObjectRepository().getCadObject(response, "Edge");
        } else {
            return null;
        }
    }

    /**
     * Sets the edge for an existing ReferenceCoordinateSystemFromArc object.
     *
     * @param edge The edge.
     */
    public void setEdge(Edge edge) {
        // The journal line is recorded before the server command applies the edge.
        NeoJournableArgument[] argsArray = {edge};
        this.methodToJournal("setEdge", argsArray);

        CadObjectNeoProperty args = new CadObjectNeoProperty(this.getModel());
        args.put("ReferenceCoordinateSystemFromArc", this);
        args.put("Edge", edge);
        this.execute("SetEdgeOfReferenceCoordinateSystemFromArc", args);
    }

    // Edit Panel

    @Override
    public SourceEditorPanel getEditPanel() {
        return new ReferenceCoordinateSystemFromArcPanel(this);
    }

    // Journal Support
    /**
     * This method exports the concrete data and methods to the journal.
     *
     * @param journal                   The Journal file that records the creation of the feature.
     * @param featureManagerJournalName The Journal variable name of CADModel.
     */
    @Override
    public void exportFeatureConcreteData(CadExportJournal journal,
            String featureManagerJournalName) {

        // The edge is the single creation argument; no setter line follows for this feature kind.
        Edge edge = getEdge();
        String[] args = {edge == null ? "null" : edge.asJournalSymbol()};
        journal.methodToJournal(featureManagerJournalName, "createCoordinateSystemFromArc", args, this, ReferenceCoordinateSystemFromArc.class);
        super.exportFeatureConcreteData(journal, featureManagerJournalName);
    }

}
