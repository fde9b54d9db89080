/*
 * A feature built from a list of curve features (its sketches). It reads and replaces that list
 * through server commands and looks up faces and edges of its body by topology name. Each lookup
 * builds a TopologyNameBasedJournalInfo from a type string and this feature, attaches the given
 * CAD objects and, for the indexed overloads, an index string. It then converts that to a
 * NeoProperty, runs "GetFace" or "GetEdge" and resolves the reply through the model's CAD object
 * repository. Overloads taking a single object wrap it in a one-element Vector, except the cap
 * edges, which pass the single object straight to the helper.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

@StarBean(display = "Sketches Based Feature",
          hint    = "Sketches Based Feature")
public class SketchesBasedFeature extends Feature {

    public SketchesBasedFeature(final ClientServerObjectKey key) {

        super(key);
    }

    /**
     * Gets the collection of sketches associated with this feature.
     *
     * @return The collection of Curve Features
     */
    public Vector<CurveFeature> getSketches() {

        final NeoProperty args = new NeoProperty();

        args.put("SketchesBasedFeature", this);

        // The feature passes itself as the argument, and the reply's "Sketches" vector is resolved
        // into objects through this feature's object registry.
        final NeoProperty response = this.execute("GetCurveFeatures", args);
        final Vector<CurveFeature> curveFeatures = response.getObjectVector("Sketches", this.getObjectRegistry());

        return curveFeatures;
    }

    /**
     * Sets the collection of sketches associated with this feature.
     *
     * @param curveFeatures
     */
    public void setSketches(final Collection<CurveFeature> curveFeatures) {

        // Journaling is on by default; callers that must not be recorded use the two-argument
        // overload.
        this.setSketches(curveFeatures, true);
    }

    /**
     * Sets the collection of sketches associated with this feature.
     * Can turn the journaling on and off.
     *
     * @param curveFeatures
     * @param doJournaling
     */
    public void setSketches(final Collection<CurveFeature> curveFeatures,
            final boolean doJournaling) {

        // The journal entry is written before SetCurveFeatures runs, so it is recorded even if the
        // server command then fails.
        if (doJournaling) {
            final NeoJournableArgument argsArray[] = {
                new NeoJournalObjectVectorArg(curveFeatures)
            };
            this.methodToJournal("setSketches", argsArray);
        }

        // The collection is copied into a Vector, which is then added under the "Sketches" key of
        // the command arguments next to this feature.
        final Vector<CurveFeature> curveFeaturesVec = new Vector<>(curveFeatures);
        final NeoProperty args = new NeoProperty();
        args.put("SketchesBasedFeature", this);
        NeoCommandHelper.addClientServerObjectsTo(args, "Sketches", curveFeaturesVec);
        this.execute("SetCurveFeatures", args);
    }

    /**
     * Shared by the start cap, end cap and side face lookups; only the face-type string differs
     * between them.
     */
    private Face getFace(final Vector<ClientServerObject> primitives, final String faceType) {

        final TopologyNameBasedJournalInfo journalInfo = new TopologyNameBasedJournalInfo(faceType, this);
        journalInfo.setCadObjects(primitives);

        final NeoProperty args = journalInfo.toNeoProperty();
        final NeoProperty response = this.execute("GetFace", args);

        return (Face) this.getModel().getCadObjectRepository().getCadObject(response, "Face");
    }

    /**
     * The single-object edge lookup behind getStartCapEdge and getEndCapEdge, differing from the
     * indexed helper only in sending no tertiary argument.
     */
    private Edge getEdge(final ClientServerObject prim, final String edgeType) {

        final TopologyNameBasedJournalInfo journalInfo = new TopologyNameBasedJournalInfo(edgeType, this);
        journalInfo.setCadObjects(prim);

        final NeoProperty args = journalInfo.toNeoProperty();
        final NeoProperty response = this.execute("GetEdge", args);

        return (Edge) this.getModel().getCadObjectRepository().getCadObject(response, "Edge");
    }

    public Face getStartCapFace(final Vector<ClientServerObject> primitives) {

        return this.getFace(primitives, "SketchesBasedStartCapFace");
    }

    public Face getEndCapFace(final Vector<ClientServerObject> primitives) {

        return this.getFace(primitives, "SketchesBasedEndCapFace");
    }

    /**
     * Returns the side face based on the given primitives.
     * @param primitives
     */
    public Face getSideFace(final Vector<ClientServerObject> primitives) {

        return this.getFace(primitives, "SketchesBasedSideFace");
    }

    /**
     * The same request as getSideFace(primitives), plus primitiveIndex as a tertiary argument in
     * the topology info sent to GetFace.
     */
    public Face getSideFace(final Vector<ClientServerObject> primitives, final String primitiveIndex) {

        final TopologyNameBasedJournalInfo journalInfo = new TopologyNameBasedJournalInfo("SketchesBasedSideFace", this);
        journalInfo.setCadObjects(primitives);
        journalInfo.setTertiaryArguments(primitiveIndex);

        final NeoProperty args = journalInfo.toNeoProperty();
        final NeoProperty response = this.execute("GetFace", args);

        return (Face) this.getModel().getCadObjectRepository().getCadObject(response, "Face");
    }

    /**
     * Wraps one object in a one-element vector so the request matches the vector-based start-cap
     * lookup.
     */
    public Face getStartCapFace(final ClientServerObject prim) {

        final Vector<ClientServerObject> primitives = new Vector<ClientServerObject>();
        primitives.add(prim);
        return this.getStartCapFace(primitives);
    }

    public Face getEndCapFace(final ClientServerObject prim) {

        final Vector<ClientServerObject> primitives = new Vector<ClientServerObject>();
        primitives.add(prim);
        return this.getEndCapFace(primitives);
    }

    public Face getSideFace(final ClientServerObject prim) {

        final Vector<ClientServerObject> primitives = new Vector<ClientServerObject>();
        primitives.add(prim);
        return this.getSideFace(primitives);
    }

    public Face getSideFace(final ClientServerObject prim, final String primitiveIndex) {

        final Vector<ClientServerObject> primitives = new Vector<ClientServerObject>();
        primitives.add(prim);
        return this.getSideFace(primitives,
                primitiveIndex);
    }

    public Edge getEndCapEdge(final ClientServerObject prim) {

        return this.getEdge(prim, "SketchesBasedEndCapEdge");
    }

    public Edge getStartCapEdge(final ClientServerObject prim) {

        return this.getEdge(prim, "SketchesBasedStartCapEdge");
    }

    /**
     * Builds the request inline, because the private getEdge helper accepts only one CAD object
     * and this lookup takes several.
     */
    public Edge getSideEdge(final Vector<ClientServerObject> primitives) {

        final TopologyNameBasedJournalInfo journalInfo = new TopologyNameBasedJournalInfo("SketchesBasedSideEdge", this);
        journalInfo.setCadObjects(primitives);

        final NeoProperty args = journalInfo.toNeoProperty();
        final NeoProperty response = this.execute("GetEdge", args);

        return (Edge) this.getModel().getCadObjectRepository().getCadObject(response, "Edge");
    }

    /**
     * The same as the vector-based getSideEdge, plus edgeIndex as a tertiary argument.
     */
    public Edge getSideEdge(final Vector<ClientServerObject> primitives, final String edgeIndex) {

        final TopologyNameBasedJournalInfo journalInfo = new TopologyNameBasedJournalInfo("SketchesBasedSideEdge", this);
        journalInfo.setCadObjects(primitives);
        journalInfo.setTertiaryArguments(edgeIndex);

        final NeoProperty args = journalInfo.toNeoProperty();
        final NeoProperty response = this.execute("GetEdge", args);

        return (Edge) this.getModel().getCadObjectRepository().getCadObject(response, "Edge");
    }

    /**
     * Wraps the single object in a vector so it reaches the indexed side-edge lookup that accepts
     * several primitives.
     */
    public Edge getSideEdge(final ClientServerObject prim, final String primitiveIndex) {

        final Vector<ClientServerObject> primitives = new Vector<ClientServerObject>();
        primitives.add(prim);
        return this.getSideEdge(primitives, primitiveIndex);
    }

    /**
     * Passes the index through to the three-argument getEdge, unlike getStartCapEdge(prim), which
     * uses the two-argument helper.
     */
    public Edge getStartCapEdge(final ClientServerObject prim, final String primitiveIndex) {

        return this.getEdge(prim, "SketchesBasedStartCapEdge",
                primitiveIndex);
    }

    public Edge getEndCapEdge(final ClientServerObject prim, final String primitiveIndex) {

        return this.getEdge(prim, "SketchesBasedEndCapEdge",
                primitiveIndex);
    }

    /**
     * Identical to the two-argument getEdge except for the tertiary argument, which is the only
     * difference in what reaches GetEdge.
     */
    private Edge getEdge(final ClientServerObject prim, final String edgeType, final String primitiveIndex) {

        final TopologyNameBasedJournalInfo journalInfo = new TopologyNameBasedJournalInfo(edgeType, this);
        journalInfo.setCadObjects(prim);
        journalInfo.setTertiaryArguments(primitiveIndex);

        final NeoProperty args = journalInfo.toNeoProperty();
        final NeoProperty response = this.execute("GetEdge", args);

        return (Edge) this.getModel().getCadObjectRepository().getCadObject(response, "Edge");
    }

    /**
     * Supplies the body-name type string that Feature uses for bodies this feature produces.
     */
    @Override
    protected String getBodyNameType() {

        return "SketchesBasedBody";
    }
}
