/*
 * Records a captioned body, face, edge or vertex as its body's entity id plus the entity's own id,
 * so that the entity can be found again later. The constructor captures these ids and the body's
 * model. getItem first replaces a disconnected body with the model's body of the same id, then
 * scans that body's faces, edges or vertices for the stored entity id, returning null when nothing
 * matches.
 */
package star.cadmodeler.vis;

import java.util.Collection;

import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.Vertex;

/**
 *   helper class that keeps track of a captioned CAD entity by its body and entity id
 */
public class CaptionItem {

  public enum CaptionItemType {BODY, FACE, EDGE, VERTEX};

  private Body _body = null;
  private CadModel _model = null;
  private CaptionItemType _itemType = CaptionItemType.BODY;
  /**
   * Stays 0 for a body item, where only the body id is used.
   */
  private int _entityId = 0;
  private int _bodyEntityId = 0;

  /**
   * The item must be a Body, Face, Edge or Vertex whose body is set, since the body's id and model
   * are read unconditionally below.
   */
  public CaptionItem(Object item) {
    if (item instanceof Body) {
      _itemType = CaptionItemType.BODY;
      _body = (Body)item;
    }
    else if (item instanceof Face) {
      _itemType = CaptionItemType.FACE;
      Face face = (Face) item;
      _body = face.getBody();
      _entityId = face.getEntityId();
    }
    else if (item instanceof Edge) {
      
      _itemType = CaptionItemType.EDGE;
      Edge edge = (Edge) item;
      _body = edge.getBody();
      _entityId = edge.getEntityId();
    }
    else if (item instanceof Vertex) {
      _itemType = CaptionItemType.VERTEX;
      Vertex vertex = (Vertex) item;
      _body = vertex.getBody();
      _entityId = vertex.getEntityId();
    }
    _bodyEntityId = _body.getEntityId();
    _model = _body.getModel();
  }

  public Object  getItem() {
    // the stored body may have been replaced; look it up again by entity id
    if (!_body.isConnected()) {
      Collection<Body> bodies = _model.getBodyManager().getBodies();
      // If no body matches, the disconnected reference is kept, so the connected check below fails
      // and null is returned.
      for (Body body: bodies) {
        if (_bodyEntityId == body.getEntityId()) {
          _body = body;
          break;
        }
      }
    }
    if (_body == null) {
      return null;
    }
    else if (_body.isConnected()) {
      Collection<Edge> edges;
      Collection<Face> faces;
      Collection<Vertex> vertices;
      // Each branch returns the first entity with the stored id; a miss breaks out to the final
      // null.
      switch (_itemType) {
        case BODY:
          return _body;
        case FACE:
          faces = _body.getFaceManager().getFaces();        
          for (Face face: faces) {
            if (face.getEntityId()==_entityId ) {
              return face;
            }
          }
          break;
        case EDGE:
          edges = _body.getEdgeManager().getEdges();
          for (Edge edge: edges) {
            if (edge.getEntityId()==_entityId ) {
              return edge;
            }
          }
          break;
        case VERTEX:
          vertices = _body.getVertexManager().getVertices();
          for (Vertex vertex: vertices) {
            if (vertex.getEntityId()==_entityId ) {
              return vertex;
            }
          }
          break;             
      }      
    }
    return null;
  }
}
