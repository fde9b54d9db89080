/*
 * Front end for a CAD feature that splits faces at points on their boundary. Each split point is
 * added as a vertex, an edge with a coordinate location, or an edge with a parameter. Adding a
 * point may return a scalar quantity holding its normalized parameter. The server keeps the points
 * as an ordered "SplitPoints" list, read through getInputOfFeature. getIthPointScalarQuantity,
 * journalChild and the export all address a point's quantity by its position in that list. Editing
 * is bracketed by startEditing and cancelEditing, which wait for the server, while point changes
 * go through execute.
 */
package star.cadmodeler;

import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.cadmodeler.ui.SplitFacesByPointsPanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;

@StarBean(display = "Split Faces by Boundary Point",
          hint = "Split Faces by Boundary Point",
          visualId = "SplitFacesIcon")
public class SplitFacesByBoundaryPoints extends Feature {
    public SplitFacesByBoundaryPoints(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Journals the call before sending it, then sends the edge and the coordinate location to
     * SetSplitPoint. Returns null when the reply has no "ScalarQuantity" key; otherwise it
     * resolves that key through the object registry.
     */
    public CadModelScalarQuantity setSplitLocation(Edge edge,
                                                   DoubleVector location) {
        NeoJournableArgument[] argsArray =
                new NeoJournableArgument[] {edge, new DoubleVectorArg(location)};
        methodToJournal("setSplitLocation", argsArray);

        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        CadObjectCommandHelper.addTopologicalEntityTo(args,
                                                      "InputEdge",
                                                      edge);
        args.put("Location", location);

        NeoProperty response = execute("SetSplitPoint", args);

        CadModelScalarQuantity quantity = null;
        if (response.containsKey("ScalarQuantity")) {
            ClientServerObjectKey newKey = response.
                    getObjectKey("ScalarQuantity", getObjectRegistry());
            quantity = (CadModelScalarQuantity) newKey.getObject();
        }
        return quantity;
    }

    /**
     * Same command and reply handling as the coordinate overload. The only difference is that the
     * point is sent under "EdgeParam" instead of "Location".
     */
    public CadModelScalarQuantity setSplitLocation(Edge edge, double param) {
        NeoJournableArgument[] argsArray =
                new NeoJournableArgument[] {edge, new NeoDoubleArg(param)};
        methodToJournal("setSplitLocation", argsArray);

        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        CadObjectCommandHelper.addTopologicalEntityTo(args,
                                                      "InputEdge",
                                                      edge);
        args.put("EdgeParam", param);

        NeoProperty response = execute("SetSplitPoint", args);

        CadModelScalarQuantity quantity = null;
        if (response.containsKey("ScalarQuantity")) {
            ClientServerObjectKey newKey = response.
                    getObjectKey("ScalarQuantity", getObjectRegistry());
            quantity = (CadModelScalarQuantity) newKey.getObject();
        }
        return quantity;
    }

    /**
     * Sends only the vertex under "InputVertex" and reads "ScalarQuantity" from the reply
     * directly.
     */
    public CadModelScalarQuantity setSplitLocation(Vertex vertex) {
        NeoJournableArgument[] argsArray =
                new NeoJournableArgument[] {vertex};
        methodToJournal("setSplitLocation", argsArray);

        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        CadObjectCommandHelper.addTopologicalEntityTo(args,
                                                      "InputVertex",
                                                      vertex);

        NeoProperty response = execute("SetSplitPoint", args);

        ClientServerObjectKey newKey = response
                .getObjectKey("ScalarQuantity", getObjectRegistry());
        return (CadModelScalarQuantity) newKey.getObject();
    }

    /**
     * Waits for GetSplitPoints and returns the raw reply. Each entry of its "SplitPoints" vector
     * holds either "InputVertex" or "InputEdge" with "LocationOnEdge", and may also hold
     * "NormalizedParam".
     */
    public NeoProperty getInputOfFeature() {
        NeoProperty args = new NeoProperty();
        args.put("Feature", this);

        return executeAndWait("GetSplitPoints", args);
    }

    @Override
    public SourceEditorPanel getEditPanel() {
        return new SplitFacesByPointsPanel(this);
    }

    /**
     * Journals first, then blocks in executeAndWait until the server has started editing;
     * cancelEditing below mirrors this.
     */
    public void startEditing() {
        methodToJournal("startEditing");

        NeoProperty args = new NeoProperty();
        args.put("Feature", this);

        executeAndWait("StartEditingSplitFacesByBoundaryPoints", args);
    }

    public void cancelEditing() {
        methodToJournal("cancelEditing");

        NeoProperty args = new NeoProperty();
        args.put("Feature", this);

        executeAndWait("CancelSplitFacesByBoundaryPointsEditing", args);
    }

    /**
     * The index is sent unchanged as "PointIndex"; no range check happens on the client.
     */
    public void deleteIthSplitPoint(int pointIndex) {
        NeoJournableArgument[] argsArray =
                new NeoJournableArgument[] {new NeoIntArg(pointIndex)};
        methodToJournal("deleteIthSplitPoint", argsArray);

        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        args.put("PointIndex", pointIndex);

        execute("DeleteIthSplitPoint", args);
    }

    public void deleteAllSplitPoint() {
        methodToJournal("deleteAllSplitPoint");

        NeoProperty args = new NeoProperty();
        args.put("Feature", this);

        execute("DeleteAllSplitPoint", args);
    }

    /**
     * Replaces the point at pointIndex with a vertex, keeping the journal-then-execute order of
     * the other edits.
     */
    public void modifyIthSplitPoint(int pointIndex, Vertex vertex) {
        NeoJournableArgument[] argsArray =
                new NeoJournableArgument[] {new NeoIntArg(pointIndex), vertex};
        methodToJournal("modifyIthSplitPoint", argsArray);

        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        args.put("PointIndex", pointIndex);
        CadObjectCommandHelper.addTopologicalEntityTo(args,
                                                      "InputVertex",
                                                      vertex);

        execute("ModifyIthSplitPoint", args);
    }

    /**
     * Edge variant. It passes the quantity definition string under "ScalarQuantityDef" alongside
     * the edge and the index.
     */
    public void modifyIthSplitPoint(int pointIndex, Edge edge,
                                    String scalarQuantityDef) {
        NeoJournableArgument[] argsArray =
                new NeoJournableArgument[] {new NeoIntArg(pointIndex), edge,
                        new NeoStringArg(scalarQuantityDef)};
        methodToJournal("modifyIthSplitPoint", argsArray);

        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        args.put("PointIndex", pointIndex);
        args.put("ScalarQuantityDef", scalarQuantityDef);
        CadObjectCommandHelper.addTopologicalEntityTo(args,
                                                      "InputEdge",
                                                      edge);

        execute("ModifyIthSplitPoint", args);
    }

    /**
     * Fetches the whole point list on every call. Vector.elementAt throws
     * ArrayIndexOutOfBoundsException when i is negative or not below the list size.
     */
    public CadModelScalarQuantity getIthPointScalarQuantity(int i) {
        final NeoProperty pointsInput = getInputOfFeature();

        final Vector<NeoProperty> points =
                pointsInput.getPropertiesVector("SplitPoints");

        final NeoProperty pt = points.elementAt(i);
        final ClientServerObjectKey newKey = pt
                .getObjectKey("NormalizedParam", getObjectRegistry());
        final CadModelScalarQuantity normalizedParamQuantity =
                (CadModelScalarQuantity) newKey.getObject();

        return normalizedParamQuantity;
    }

    @Override
    public boolean supportsExplodeModelView() {
        return false;
    }

    /**
     * Index i counts every entry, including ones without "NormalizedParam", so it matches the
     * elementAt position used by getIthPointScalarQuantity. Example: for entries [vertex point
     * without a param, edge point with quantity Q], child Q yields the symbol followed by
     * ".getIthPointScalarQuantity(1)".
     */
    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol() + ".";

        NeoProperty pointsInput = getInputOfFeature();
        Vector<NeoProperty> points =
                pointsInput.getPropertiesVector("SplitPoints");

        int i = 0;
        boolean found = false;
        for (NeoProperty ptInput : points) {
            if (!ptInput.containsKey("NormalizedParam")) {
                i++;
                continue;
            }
            ClientServerObjectKey newKey = ptInput
                    .getObjectKey("NormalizedParam", getObjectRegistry());
            CadModelScalarQuantity normalizedParamQuantity =
                    (CadModelScalarQuantity) newKey.getObject();

            if (normalizedParamQuantity == child) {
                found = true;
                j += "getIthPointScalarQuantity(" + Integer.toString(i) + ")";
                break;
            }
            i++;
        }
        // A child not found among the point quantities falls back to the base class, dropping the
        // prefix built above.
        if (!found) {
            j = super.journalChild(child);
        }
        return j;
    }

    @Override
    public void exportFeatureConcreteData(CadExportJournal journal,
                                          String featureManagerJournalName) {
        // Creation is journaled through the feature manager; the returned symbol prefixes every
        // following line.
        String featureName = journal.methodToJournal(featureManagerJournalName,
                                                     "createSplitFacesByBoundaryPoints",
                                                     null,
                                                     this,
                                                     SplitFacesByBoundaryPoints.class);

        final NeoProperty pointsInput = getInputOfFeature();
        final Vector<NeoProperty> points =
                pointsInput.getPropertiesVector("SplitPoints");

        final Vector<CadModelScalarQuantity> pointsNormalizedQuantity =
                new Vector<>();

        // Replays each point as a setSplitLocation call. Edge points are always written in
        // coordinate form from "LocationOnEdge", never as an edge parameter.
        for (NeoProperty pointInput : points) {
            Vertex vertex = null;
            if (pointInput.containsKey("InputVertex")) {
                vertex = (Vertex) getModel().getCadObjectRepository()
                        .getCadObject(pointInput, "InputVertex");

                String[] args = new String[] {
                        CadExportJournalUtilities.asJournal(journal, vertex)};
                journal.methodToJournal(featureName,
                                        "setSplitLocation",
                                        args);
            } else {
                Edge edge = (Edge) getModel().getCadObjectRepository()
                        .getCadObject(pointInput, "InputEdge");
                DoubleVector location = pointInput
                        .getDoubleVector("LocationOnEdge");

                String[] args = new String[] {
                        CadExportJournalUtilities.asJournal(journal, edge),
                        CadExportJournalUtilities.asJournal(journal, location)};
                journal.methodToJournal(featureName,
                                        "setSplitLocation",
                                        args);
            }

            CadModelScalarQuantity normalizedParamQuantity = null;
            if (pointInput.containsKey("NormalizedParam")) {
                ClientServerObjectKey newKey = pointInput
                        .getObjectKey("NormalizedParam", getObjectRegistry());
                normalizedParamQuantity =
                        (CadModelScalarQuantity) newKey.getObject();
            }

            // A null is added for points without a quantity, so position i in this vector stays
            // aligned with entry i of SplitPoints and with the getIthPointScalarQuantity(i)
            // symbols.
            pointsNormalizedQuantity.add(normalizedParamQuantity);
        }

        // First pass: journals the creation of every point quantity, skipping null slots, before
        // any value is written.
        for (int i = 0; i < pointsNormalizedQuantity.size(); i++) {
            final CadModelScalarQuantity tNormQuant =
                    pointsNormalizedQuantity.elementAt(i);
            if (tNormQuant != null) {
                final String tParamSymbol =
                        featureName + ".getIthPointScalarQuantity(" +
                                Integer.toString(i) + ")";
                tNormQuant.exportCreationOfDPInJournal(journal, tParamSymbol);
            }
        }

        // Second pass: writes each quantity's value under the same indexed symbol used at
        // creation.
        for (int i = 0; i < pointsNormalizedQuantity.size(); i++) {
            final CadModelScalarQuantity tNormQuant =
                    pointsNormalizedQuantity.elementAt(i);
            if (tNormQuant != null) {
                final String tParamSymbol =
                        featureName + ".getIthPointScalarQuantity(" +
                                Integer.toString(i) + ")";
                tNormQuant.exportAsJournal(journal, tParamSymbol);
            }
        }

        // The base class export runs last, after all split points and their quantities.
        super.exportFeatureConcreteData(journal, featureManagerJournalName);
    }
}
