/*
 * Gathers the entities an edge-optimize preview should act on into a NeoProperty and hands it to
 * the inherited updatePreview.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;

public class OptimizeEdgesFeaturePreview extends FeaturePreview {

  public OptimizeEdgesFeaturePreview(ClientServerObjectKey key) {
    super(key);
  }

  public void updatePreview(Collection<Edge> edges, Collection<Face> faces, Collection<Body> bodies, Collection<BodyGroup> bodyGroups, Collection<CadFilter> filters, Collection<Vertex> vertices) {

    NeoProperty args = new NeoProperty();

    // Only one primary input kind is sent, checked in the order edges, faces, then bodies or body
    // groups; e.g. passing both edges and faces sends only the edges.
    if (edges != null) {
      // The feature strips null entries before the list is added.
      Vector<Edge> edgeList = getFeature().removeNullEntities(edges);
      CadObjectCommandHelper.addTopologicalEntitiesTo(args, "edges", edgeList);
    } else if (faces != null) {
      Vector<Face> faceList = getFeature().removeNullEntities(faces);
      CadObjectCommandHelper.addTopologicalEntitiesTo(args, "faces", faceList);
    } else if (bodies != null || bodyGroups != null) {
      
      if (bodies != null) {
        Vector<Body> bodiesVec = getFeature().removeNullEntities(bodies);
        NeoCommandHelper.addClientServerObjectsTo(args, "bodies", bodiesVec);
      }

      if (bodyGroups != null) {
        Vector<BodyGroup> bodyGroupsVec = getFeature().removeNullEntities(bodyGroups);
        NeoCommandHelper.addClientServerObjectsTo(args, "bodyGroups", bodyGroupsVec);
      }
    }

    // Filters and vertices are added independently of the branch above; filters are copied as
    // given, without null removal.
    if(filters != null) {
      Vector<CadFilter> filtersVec = new Vector<>(filters);
      NeoCommandHelper.addClientServerObjectsTo(args, "CadFilters", filtersVec);
    }

    if (vertices != null) {
      Vector<Vertex> vertexList = getFeature().removeNullEntities(vertices);
      CadObjectCommandHelper.addTopologicalEntitiesTo(args, "vertices", vertexList);
    }

    // Send the collected arguments to the preview
    updatePreview(args);
  }

}
