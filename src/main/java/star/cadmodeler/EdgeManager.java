package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import star.annotation.Internal;
import star.base.neo.NeoProperty;

/**
 * Object used to access Cad object edges and perform edge manipulations.
 */
public class EdgeManager extends CadObjectManager<Edge>
{
    /**
     * Matches only "Edge", one space and digits, such as "Edge 12", which gives entity id 12.
     */
    private final static Pattern defaultEdgeNamePattern = Pattern.compile("^(Edge) (\\d+)$");

    public EdgeManager(CadObjectKey key)
    {
        super(key);
    }

    /**
     * Returns the collection of edges for this body.
     */
    public Collection<Edge> getEdges()
    {
        // Copies into a new Vector, so changing the result does not change the manager.
        Vector<Edge> edges = new Vector<Edge>();

        for (Edge edge : this.getObjects())
            edges.add(edge);

        return edges;
    }

    @Override
    public Body getParent()
    {
        return (Body) this.getClientServerObject("Parent");
    }

    public Body getBody()
    {
        return this.getParent();
    }

    /**
     *
     * Returns the Edge with the specified edge name.
     * A default name of the form "Edge N" is also resolved by the entity id N.
     *
     * @param name the name of the edge to find
     *
     * @return The Edge whose name is "name"
     */
    @Override
    public Edge getObject(String name)
    {
        // Name lookup comes first. Only when it throws is the name tried as a default "Edge N"
        // name.
        try
        {
            Edge edge;

            edge = super.getObject(name);

            return edge;
        }
        catch (Exception ex)
        {
            Matcher m = defaultEdgeNamePattern.matcher(name);

            if (m.find())
            {
                // A digit run beyond int range makes parseInt throw NumberFormatException, which
                // replaces the original exception.
                int entityId = Integer.parseInt(m.group(2));
                for (Edge e : this.getObjects())
                {
                    if (e.getEntityId() == entityId)
                    {
                        return e;
                    }
                }
            }

            // Rethrows the original failure when the name is not a default name or no edge has
            // that entity id.
            throw ex;
        }
    }

    /**
     *
     * @param edges: this input array of edges.
     *
     * @return the properties of the given edges.
     */
    @Internal
    public NeoProperty getEdgeProperties(Vector<Edge> edges)
    {
        NeoProperty args = new NeoProperty();

        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Edges", edges);

        return this.execute("GetEdgeProperties", args);
    }

    /**
     * @param edges List of edges on which to set this name
     * @param name Name to set
     */
    @Deprecated
    public void setNameAttributes(Collection<Edge> edges, String name)
    {
        // An empty collection does nothing. The model is taken from the first edge's body.
        if (!edges.isEmpty())
        {
            CadModel model = edges.iterator().next().getBody().getModel();

            model.setEdgeNameAttributes(edges, name);
        }
    }

    @Override
    public String asJournal()
    {
        return getParent().journalChild(this);
    }

    @Override
    public String getPresentationName()
    {
        return "EdgeManager";
    }

}
