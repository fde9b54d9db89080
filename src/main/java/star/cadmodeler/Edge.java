package star.cadmodeler;

import java.awt.Color;
import java.util.Vector;

import star.base.neo.DoubleVector;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.common.Vector3;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Edge",
          hint = "Edge")
public class Edge extends LowerTopologicalEntity
{
    /**
     * Codes compared with the value from getEdgeType(). Only LAMINAR is tested in this class.
     */
    final int LAMINAR = 0;
    final int NORMAL = 1;
    final int NONMANIFOLD = 2;
    final int WIRE = 3;

    /**
     * Read once when the class loads. Only the variable's presence matters, so any value, even an
     * empty one, turns this on.
     */
    public static final boolean SHOW_PERSISTENT_NAMES = System.getenv("3D_CAD_SHOW_PERSISTENT_NAMES") != null;

    public Edge(CadObjectKey key)
    {
        super(key);
    }

    public Feature getFeature()
    {
        return (Feature) this.getClientServerObject("Feature");
    }

    /*
     * Return the owner body.
     */
    @Override
    public Body getBody()
    {
        // The owner body is reached through the parent. The cast assumes every Edge sits under an
        // EdgeManager.
        return ((EdgeManager) this.getParent()).getBody();
    }

    public EdgeManager getManager()
    {
        return (EdgeManager) this.getParent();
    }

    /**
     * Get the basic name of the Edge.
     *
     * @return the basic name.
     */
    @StarBeanProperty(display = "Basic Name",
                      hint = "Basic Name")
    public String getBasicEdgeName() {
        return this.getString( "BasicEdgeName" );
    }

    public void setNameAttribute(String name)
    {
        NeoJournableArgument[] argsArray = new NeoJournableArgument[1];
        argsArray[0] = new NeoStringArg(name);
        // The call is added to the journal before the command runs, so the journal entry is
        // written first.
        this.methodToJournal("setNameAttribute", argsArray);

        NeoProperty args = new NeoProperty();
        args.put("Name", name);
        this.execute("SetEdgeNameAttribute", args);
    }

    public int getEdgeType()
    {
        return this.getInt("EdgeType");
    }

    public boolean isLaminarEdge()
    {
        return this.getEdgeType() == LAMINAR;
    }

    public boolean isVisible()
    {
        Body body = this.getBody();
        CadModel model = body.getModel();

        boolean visibility = false;

        // Body types: 0 solid, 1 sheet, 3 faceted solid, 4 faceted sheet
        switch (body.getBodyType())
        {
            case 0:
                visibility = model.getDisplayOptions().getSolidsVisibility();
                break;
            case 1:
                visibility = model.getDisplayOptions().getSheetsVisibility();
                break;
            case 3:
                visibility = model.getDisplayOptions().getFacetedSolidsVisibility();
                break;
            case 4:
                visibility = model.getDisplayOptions().getFacetedSheetsVisibility();
                break;
        }

        return visibility;
    }

    public boolean hasVertex(Vertex vertex)
    {
        CadObjectNeoProperty args = new CadObjectNeoProperty(this.getModel());
        args.put("Vertex", vertex);

        NeoProperty response = this.execute("VertexBelongsToEdge", args);

        boolean status = response.getBoolean("Status");

        return status;
    }

    /**
     * Use this method to determine whether this edge is planar
     * @return return true if the edge is planar
     */
    public boolean IsPlanar()
    {
        CadObjectNeoProperty args = new CadObjectNeoProperty(this.getModel());
        args.put("Edge", this);

        NeoProperty response = this.execute("IsEdgePlanar", args);

        return response.getBoolean("IsPlanar");
    }

    /**
     * This method is checked if an edge is circular,
     * and if so, fill the properties of the edge, such as the circle center and radius
     * @param properties fill the properties of the circular edge
     * @return return true if the edge is circular
     */
    public boolean isCircular(NeoProperty properties)
    {
        // Make Remote Call...
        NeoProperty args = new NeoProperty();
        NeoProperty response = this.execute("IsCircular", args);
        boolean retVal = response.getBoolean("IsCircular");
        if (retVal && null != properties)
        {
            properties.put("Radius", response.getDouble("Radius"));
            properties.put("Center", response.getDoubleVector("Center"));
        }
        return retVal;
    }

    /**
     * Use this method to retrieve parameters of an Edge.
     * @param location location to return its parameter
     * @return double parameter value
     */
    public double getNormalizedParamOfEdge(DoubleVector location)
    {
        // A null location or one without exactly 3 components returns 0 without a server call.
        // That matches the start-of-edge parameter, so callers cannot tell it from a real result.
        if (location == null || location.size() != 3)
        {
            return 0;
        }
        NeoProperty args = new NeoProperty();
        args.put("Location", location);
        // This waits for the result, unlike the plain execute calls elsewhere in this class.
        NeoProperty response = this.executeAndWait("GetNormalizedParamOfPointOnEdge", args);
        return response.getDouble("TNorm");
    }

    /**
     * Use this method to retrieve location from a given parameter of an Edge.
     * @param tNorm parameter value t between 0 and 1
     * @return a DoubleVector of location.
     */
    public DoubleVector getLocationOnEdge(double tNorm)
    {
        NeoProperty args = new NeoProperty();
        args.put("TNorm", tNorm);
        NeoProperty response = this.executeAndWait("GetLocationOnEdge", args);
        return response.getDoubleVector("Location");
    }

    /**
     * Use this method to compute the center and normal of an edge if it is planar.
     * @param origin Vector3, returns the location of center point of edge
     * @param edgeNormal Vector3, returns the normal
     * @return a boolean to indicate success or not
     */
    public boolean getEdgeNormalAndLocation(Vector3 origin,
                                            Vector3 edgeNormal)
    {
        boolean status = true;

        Vector<Edge> edges = new Vector<Edge>();
        edges.add(this);

        NeoProperty args = new NeoProperty();
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Edges" ,edges);

        NeoProperty response = this.execute("GetEdgeNormalProperties", args);

        // The response holds one entry per edge, keyed by the entity id as text; for example,
        // entity 17 is read under "17".
        String key = Integer.toString(this.getEntityId());
        NeoProperty faceProperties = response.getNeoProperty(key);

        if (faceProperties.getBoolean("Warning"))
        {
            status = false;
        }
        else
        {
            DoubleVector center = faceProperties.getDoubleVector("Center");
            DoubleVector normal = faceProperties.getDoubleVector("Normal");

            origin.x = center.elementAt(0);
            origin.y = center.elementAt(1);
            origin.z = center.elementAt(2);

            edgeNormal.x = normal.elementAt(0);
            edgeNormal.y = normal.elementAt(1);
            edgeNormal.z = normal.elementAt(2);
        }

        return status;
    }

    /**
     * Use this method to compute the center and the face based normal of an edge.
     * @param origin Vector3, returns the location of center point of edge
     * @param edgeNormal Vector3, returns the normal
     * @return a boolean to indicate success or not
     */
    public boolean getEdgeFaceNormalAndLocation(Vector3 origin, Vector3 edgeNormal)
    {
        boolean status = true;

        Vector<Edge> edges = new Vector<Edge>();
        edges.add(this);

        NeoProperty args = new NeoProperty();
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Edges" ,edges);

        NeoProperty response = this.execute("GetEdgeFaceNormalProperties", args);

        String key = Integer.toString(this.getEntityId());
        NeoProperty faceProperties = response.getNeoProperty(key);

        if (faceProperties.getBoolean("Warning"))
        {
            status = false;
        }
        else
        {
            DoubleVector center = faceProperties.getDoubleVector("Center");
            DoubleVector normal = faceProperties.getDoubleVector("Normal");

            origin.x = center.elementAt(0);
            origin.y = center.elementAt(1);
            origin.z = center.elementAt(2);

            edgeNormal.x = normal.elementAt(0);
            edgeNormal.y = normal.elementAt(1);
            edgeNormal.z = normal.elementAt(2);
        }

        return status;
    }

    @Override
    public String journalByPresentationName()
    {
        String bodyStr = getBody().asJournalSymbol();
        // This produces the body symbol followed by .getEdge("<presentation name>"), cast to this
        // type.
        String f = bodyStr + ".getEdge(" + getAsStringArg() + ")";
        return getTypeCast( f );
    }

    private String getAsStringArg()
    {
        return "\"" + getPresentationName() + "\"";
    }

    /**
     * Use to check whether this object has user defined color or not
     * @return the custom color
     */
    @Override
    public Color hasColor()
    {
        NeoProperty args = new NeoProperty();
        args.put("CadModel", this.getModel());

        NeoProperty response = this.execute("QueryEdgeColor", args);

        DoubleVector colorVec = null;
        if (response.containsKey("ColorVec"))
            colorVec = response.getDoubleVector("ColorVec");

        Color retVal = null;
        if (null != colorVec && !colorVec.isEmpty())
        {
            retVal = new Color(colorVec.get(0).floatValue(),
                               colorVec.get(1).floatValue(),
                               colorVec.get(2).floatValue(),
                               colorVec.get(3).floatValue());
        }
        return retVal;
    }

}
