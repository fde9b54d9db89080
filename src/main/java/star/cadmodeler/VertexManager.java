/*
 * Holds the vertices of one Body, hands out copies of its vertex list and asks the server for
 * properties of chosen vertices.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.NeoProperty;

public class VertexManager extends CadObjectManager<Vertex>
{
  public VertexManager(CadObjectKey key)
  {
    super(key);
  }

  public Collection<Vertex> getVertices()
  {
    // Copies getObjects() into a new Vector, so adding to or removing from the returned collection
    // does not change the source collection.
    Vector<Vertex> vertices = new Vector<Vertex>();
    Collection<Vertex> vertexCollection = this.getObjects();
    for (Iterator<Vertex> i = vertexCollection.iterator(); i.hasNext();)
    {
      Vertex vertex = i.next();
      vertices.add(vertex);
    }
    return vertices;
  }

  @Override
  public Body getParent()
  {
      return (Body)getClientServerObject("Parent");
  }

  public Body getBody()
  {
      return this.getParent();
  }

  @Internal
  public NeoProperty getVertexProperties(Vector<Vertex> vertices)
  {
    NeoProperty args = new NeoProperty();
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Vertices", vertices);
    // Blocks until the server answers; the vertices travel under the "Vertices" key of the
    // request.
    return this.executeAndWait("GetVertexProperties", args);
  }

  public String asJournal()
  {
    return getParent().journalChild(this);
  }

  public String getPresentationName()
  {
    return "VertexManager";
  }
}
