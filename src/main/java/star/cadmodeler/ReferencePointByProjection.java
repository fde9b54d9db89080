package star.cadmodeler;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.cadmodeler.ui.ReferencePointByProjectionPanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;

/**
 * This entity manages a reference point by projection.
 */
@StarBean(display = "Point by Projection", hint = "Point created by"
    + " projecting an existing point onto a plane/face/edge")
public class ReferencePointByProjection extends ReferencePoint
{
    public ReferencePointByProjection(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Calls the validateInput command with the proper arguments.
     * @param point the reference point.
     * @param vertex the vertex.
     * @param plane the sketch plane.
     * @param face the face.
     * @param edge the edge.
     * @return the validated input arguments.
     */
    @Internal
    public NeoProperty validateInput
        (ReferencePoint point, Vertex vertex, SketchPlane plane, Face face,
         Edge edge)
    {
        // All five keys are put even when an argument is null; the property is built with the
        // model so it can carry CAD objects.
        CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
        args.put("ReferencePoint", point);
        args.put("Vertex", vertex);
        args.put("SketchPlane", plane);
        args.put("Face", face);
        args.put("Edge", edge);

        return validateInput(args);
    }

    /**
     * Gets the reference point for this point by projection.
     * @return the reference point for this point by projection.
     */
    public ReferencePoint getReferencePoint()
    {
        // The reference point and sketch plane are read from stored properties, while vertex, face
        // and edge are fetched from the server on each call.
        return (ReferencePoint)
            getClientServerObject("ReferencePoint");
    }

    /**
     * Sets the reference point used by this point by projection.
     * @param point the reference point to set.
     */
    public void setReferencePoint(ReferencePoint point)
    {
        set("ReferencePoint", point);
    }

    /**
     * Gets the vertex for this point by projection.
     * @return the vertex for this point by projection.
     */
    public Vertex getVertex()
    {
        // Every call runs a server command; the result is null when the response has no "Vertex"
        // key.
        NeoProperty args = new NeoProperty();
        args.put("ReferencePointByProjection", this);
        NeoProperty response =
            execute("GetVertexOfReferencePointByProjection", args);
        if (response.containsKey("Vertex"))
        {
            return (Vertex) getModel().getCadObjectRepository().
                getCadObject(response, "Vertex");
        }
        return null;
    }

    /**
     * Sets the vertex for this point by projection, if any.
     * @param vertex the vertex to set.
     */
    public void setVertex(Vertex vertex)
    {
        // The call is journaled before the server command runs.
        NeoJournableArgument[] argsArray =
            new NeoJournableArgument[] { vertex };
        methodToJournal("setVertex", argsArray);

        CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
        args.put("ReferencePointByProjection", this);
        args.put("Vertex", vertex);
        execute("SetVertexForReferencePointByProjection", args);
    }

    /**
     * Gets the sketch plane for this point by projection.
     * @return the sketch plane for this point by projection.
     */
    public SketchPlane getSketchPlane()
    {
        return (SketchPlane) getClientServerObject("SketchPlane");
    }

    /**
     * Sets the sketch plane for this point by projection, if any.
     * @param plane the plane to set.
     */
    public void setSketchPlane(SketchPlane plane)
    {
        set("SketchPlane", plane);
    }

    /**
     * Gets the face for this point by projection.
     * @return the face for this point by projection.
     */
    public Face getFace()
    {
        NeoProperty args = new NeoProperty();
        args.put("ReferencePointByProjection", this);
        NeoProperty response =
            execute("GetFaceOfReferencePointByProjection", args);
        if (response.containsKey("Face"))
        {
            return (Face) getModel().getCadObjectRepository().
                getCadObject(response, "Face");
        }
        return null;
    }

    /**
     * Sets the face for this point by projection, if any.
     * @param face the face to set.
     */
    public void setFace(Face face)
    {
        // The call is journaled before the server command runs.
        NeoJournableArgument[] argsArray =
            new NeoJournableArgument[] { face };
        methodToJournal("setFace", argsArray);

        CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
        args.put("ReferencePointByProjection", this);
        args.put("Face", face);
        execute("SetFaceForReferencePointByProjection", args);
    }

    /**
     * Gets the edge for this point by projection.
     * @return the edge for this point by projection.
     */
    public Edge getEdge()
    {
        // Every call runs a server command; the result is null when the response has no "Edge"
        // key.
        NeoProperty args = new NeoProperty();
        args.put("ReferencePointByProjection", this);
        NeoProperty response =
            execute("GetEdgeOfReferencePointByProjection", args);
        if (response.containsKey("Edge"))
        {
            return (Edge) getModel().getCadObjectRepository().
                getCadObject(response, "Edge");
        }
        return null;
    }

    /**
     * Sets the edge for this point by projection, if any.
     * @param edge the edge to set.
     */
    public void setEdge(Edge edge)
    {
        NeoJournableArgument[] argsArray =
            new NeoJournableArgument[] { edge };
        methodToJournal("setEdge", argsArray);

        CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
        args.put("ReferencePointByProjection", this);
        args.put("Edge", edge);
        execute("SetEdgeForReferencePointByProjection", args);
    }

    @Override
    public SourceEditorPanel getEditPanel()
    {
        return new ReferencePointByProjectionPanel(this);
    }

    @Override
    public void exportFeatureConcreteData
        (CadExportJournal journal, String featureManagerJournalName)
    {
        // Each input becomes either its journal symbol or the literal "null", so the create call
        // always receives five positional arguments.
        ReferencePoint point = getReferencePoint();
        String pointJournal = "null";
        if (point != null)
        {
            pointJournal = CadExportJournalUtilities.asJournal(journal, point);
        }

        String vertexJournal = "null";
        // Each getVertex() call is a server round trip, so this check and the conversion each
        // query the server.
        if (getVertex() != null)
        {
            vertexJournal = CadExportJournalUtilities.
                asJournal(journal, getVertex());
        }

        String sketchPlaneJournal = "null";
        if (getSketchPlane() != null)
        {
            sketchPlaneJournal = CadExportJournalUtilities.
                asJournal(journal, getSketchPlane());
        }

        String faceJournal = "null";
        if (getFace() != null)
        {
            faceJournal = CadExportJournalUtilities.asJournal(journal, getFace());
        }

        String edgeJournal = "null";
        if (getEdge() != null)
        {
            edgeJournal = CadExportJournalUtilities.asJournal(journal, getEdge());
        }

        // The argument order must match createPointByProjection: point, vertex, sketch plane,
        // face, edge, the same order as validateInput.
        String[] args = new String[]{pointJournal, vertexJournal,
                                     sketchPlaneJournal, faceJournal, edgeJournal};
        // Unlike the by-location export, every input goes into the create call itself, and the
        // returned symbol is not used.
        journal.methodToJournal(featureManagerJournalName,
                                "createPointByProjection", args, this,
                                ReferencePointByProjection.class);

        // Base-class data is exported after the creation call.
        super.exportFeatureConcreteData(journal, featureManagerJournalName);
    }
}
