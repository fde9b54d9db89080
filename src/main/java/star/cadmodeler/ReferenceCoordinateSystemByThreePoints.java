package star.cadmodeler;

import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.cadmodeler.ui.ReferenceCoordinateSystemByThreePointsPanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;

/**
 * A Coordinate System defined by Three Points
 */
@StarBean(display = "Coordinate system by three points", hint = "Coordinate system created by specifying three points")
public class ReferenceCoordinateSystemByThreePoints
        extends ReferenceCoordinateSystem {

    public ReferenceCoordinateSystemByThreePoints(ClientServerObjectKey key) {
        super(key);
    }

    // Input Validation

    /**
     * Validate whether the input parameters for constructing a
     * ReferenceCoordinateSystemByThreePoints object are valid.
     * For each point, the ReferencePoint is used if given, otherwise the Vertex.
     *
     * @param refPnt1  The first ReferencePoint.
     * @param refPnt2  The second ReferencePoint.
     * @param refPnt3  The third ReferencePoint.
     * @param vertPnt1 The first Vertex.
     * @param vertPnt2 The second Vertex.
     * @param vertPnt3 The third Vertex.
     * @return boolean to indicate whether the input is valid
     */
    @Internal
    public boolean validateInput(ReferencePoint refPnt1,
            ReferencePoint refPnt2,
            ReferencePoint refPnt3,
            Vertex vertPnt1,
            Vertex vertPnt2,
            Vertex vertPnt3) {
        // For each index a ReferencePoint takes precedence over a Vertex. When both are null,
        // nothing is put under that index and the server judges the input without it.
        CadObjectNeoProperty args = new CadObjectNeoProperty(this.getModel());

        if (refPnt1 != null) {
            args.put("ReferencePoint1", refPnt1);
        } else if (vertPnt1 != null) {
            args.put("VertexPoint1", vertPnt1);
        }

        if (refPnt2 != null) {
            args.put("ReferencePoint2", refPnt2);
        } else if (vertPnt2 != null) {
            args.put("VertexPoint2", vertPnt2);
        }

        if (refPnt3 != null) {
            args.put("ReferencePoint3", refPnt3);
        } else if (vertPnt3 != null) {
            args.put("VertexPoint3", vertPnt3);
        }

        NeoProperty response = this.validateInput(args);
        return response.getBoolean("InputValidationResult");
    }

    /**
     * @return The first reference point.
     */
    public ReferencePoint getReferencePoint1() {
        return (ReferencePoint) getClientServerObject("ReferencePoint1");
    }

    /**
     * @return The second reference point.
     */
    public ReferencePoint getReferencePoint2() {
        return (ReferencePoint) getClientServerObject("ReferencePoint2");
    }

    /**
     * @return The third reference point.
     */
    public ReferencePoint getReferencePoint3() {
        return (ReferencePoint) getClientServerObject("ReferencePoint3");
    }

    /**
     * Sets the reference point.
     *
     * @param refPoint The first reference point.
     */
    public void setReferencePoint1(ReferencePoint refPoint) {
        set("ReferencePoint1", refPoint);
    }

    /**
     * Sets the reference point.
     *
     * @param refPoint The second reference point.
     */
    public void setReferencePoint2(ReferencePoint refPoint) {
        set("ReferencePoint2", refPoint);
    }

    /**
     * Sets the reference point.
     *
     * @param refPoint The third reference point.
     */
    public void setReferencePoint3(ReferencePoint refPoint) {
        set("ReferencePoint3", refPoint);
    }

    /**
     * @return The first vertex point.
     * @deprecated This function has been deprecated and will be replaced by the getVertexPoints() method
     */
    @Deprecated
    public Vertex getVertexPoint1() {
        Vector<Vertex> vertices = getVertexPoints();
        // getVertexPointsImpl always adds exactly three entries, so indices 0 to 2 are in range.
        // An entry may still be whatever the repository returned for a missing key.
        return vertices.elementAt(0);
    }

    /**
     * Sets the first vertex point.
     *
     * @param vert The vertex point.
     */
    public void setVertexPoint1(Vertex vert) {
        // The call is recorded in the journal before the server command runs. The method name
        // counts from 1, while the index passed counts from 0.
        NeoJournableArgument[] argsArray = {vert};
        this.methodToJournal("setVertexPoint1", argsArray);
        setVertexPointImpl(vert, 0);
    }

    /**
     * @return The second vertex point.
     * @deprecated This function has been deprecated and will be replaced by the getVertexPoints() method
     */
    @Deprecated
    public Vertex getVertexPoint2() {
        Vector<Vertex> vertices = getVertexPoints();
        return vertices.elementAt(1);
    }

    /**
     * Sets the second vertex point.
     *
     * @param vert The vertex point.
     */
    public void setVertexPoint2(Vertex vert) {
        NeoJournableArgument[] argsArray = {vert};
        this.methodToJournal("setVertexPoint2", argsArray);
        setVertexPointImpl(vert, 1);
    }

    /**
     * @return The third vertex point.
     * @deprecated This function has been deprecated and will be replaced by the getVertexPoints() method
     */
    @Deprecated
    public Vertex getVertexPoint3() {
        Vector<Vertex> vertices = getVertexPoints();
        return vertices.elementAt(2);
    }

    /**
     * Sets the third vertex point.
     *
     * @param vert The vertex point.
     */
    public void setVertexPoint3(Vertex vert) {
        NeoJournableArgument[] argsArray = {vert};
        this.methodToJournal("setVertexPoint3", argsArray);
        setVertexPointImpl(vert, 2);
    }

    /**
     * Returns a list of vertex points used for ReferenceCoordinateSystemByThreePoints
     *
     * @return List of vertices
     */
    public Vector<Vertex> getVertexPoints() {
        return getVertexPointsImpl();
    }

    /**
     * @return Vector of Vertices
     */
    private Vector<Vertex> getVertexPointsImpl() {
        // The vertices are not stored as properties; each call asks the server and builds a new
        // Vector.
        NeoProperty args = new NeoProperty();
        args.put("ReferenceCoordinateSystemByThreePoints", this);

        NeoProperty response = this.execute("CsysGetVertexPoints", args);
        Vector<Vertex> vertices = new Vector<Vertex>();
        // The order is fixed: element 0 is VertexPoint1, element 1 is VertexPoint2, element 2 is
        // VertexPoint3.
        vertices.add((Vertex) getModel().getCadObjectRepository().getCadObject(response, "VertexPoint1"));
        vertices.add((Vertex) getModel().getCadObjectRepository().getCadObject(response, "VertexPoint2"));
        vertices.add((Vertex) getModel().getCadObjectRepository().getCadObject(response, "VertexPoint3"));

        return vertices;
    }

    /**
     * Sets the vertex.
     *
     * @param vert  The vertex point.
     * @param index The index of the vertex point.
     */
    private void setVertexPointImpl(Vertex vert, int index) {
        CadObjectNeoProperty args = new CadObjectNeoProperty(this.getModel());
        args.put("ReferenceCoordinateSystemByThreePoints", this);
        // PointIndex is 0-based: setVertexPoint1 sends 0 and setVertexPoint3 sends 2.
        args.put("PointIndex", index);
        args.put("VertexPoint", vert);

        this.execute("CsysSetVertexPoint", args);
    }

    // Edit Panel

    @Override
    public SourceEditorPanel getEditPanel() {
        return new ReferenceCoordinateSystemByThreePointsPanel(this);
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

        ReferencePoint point1 = getReferencePoint1();
        // A point that is not set is written as the literal text "null", so the argument slot is
        // kept in the replayed call.
        String point1Journal = "null";
        if (point1 != null) {
            point1Journal = CadExportJournalUtilities.asJournal(journal, point1);
        }

        ReferencePoint point2 = getReferencePoint2();
        String point2Journal = "null";
        if (point2 != null) {
            point2Journal = CadExportJournalUtilities.asJournal(journal, point2);
        }

        ReferencePoint point3 = getReferencePoint3();
        String point3Journal = "null";
        if (point3 != null) {
            point3Journal = CadExportJournalUtilities.asJournal(journal, point3);
        }

        // Vertices follow the same rule: any missing one stays "null" so all six positions stay
        // filled.
        Vector<Vertex> vertices = getVertexPoints();
        String vertex1Journal = "null";
        String vertex2Journal = "null";
        String vertex3Journal = "null";
        if (!vertices.isEmpty()) {
            if (vertices.elementAt(0) != null) {
                vertex1Journal = CadExportJournalUtilities.asJournal(journal, vertices.elementAt(0));
            }
            if (vertices.size() > 1) {
                if (vertices.elementAt(1) != null) {
                    vertex2Journal = CadExportJournalUtilities.asJournal(journal, vertices.elementAt(1));
                }

                if (vertices.size() == 3) {
                    if (vertices.elementAt(2) != null) {
                        vertex3Journal = CadExportJournalUtilities.asJournal(journal, vertices.elementAt(2));
                    }
                }
            }

        }

        // The order is three reference points, then three vertices, the same order as the
        // validateInput parameters. Unlike the other coordinate system kinds, everything is given
        // to the create call at once.
        String[] args = {point1Journal, point2Journal, point3Journal, vertex1Journal, vertex2Journal, vertex3Journal};
        journal.methodToJournal(featureManagerJournalName,
                "createCoordinateSystemByThreePoints", args, this,
                ReferenceCoordinateSystemByThreePoints.class);
        // The base class data is written after the creation line it depends on.
        super.exportFeatureConcreteData(journal, featureManagerJournalName);
    }

}
