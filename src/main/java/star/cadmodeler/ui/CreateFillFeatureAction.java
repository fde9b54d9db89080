/*
 * Offers a Fill Surface command for edges and faces picked in the scene. It then opens a
 * CreateFillFeaturePanel built from the selected edges, faces and filters. isValid decides whether
 * the action is enabled. performAction repeats only its scene and edge test, reading the selection
 * again at click time.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.CadFilter;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Fill Surface")
public class CreateFillFeatureAction extends CadFilterFeatureActionBase {
    protected String iconResource() {
        return "star/cadmodeler/icons/fillSurfaceFeatureIcon.png";
    }

    @Override
    protected boolean isSceneSelection() {
        return true;
    }

    @Override
    public void setEnabled(boolean status) {
        if (!status) {
            super.setEnabled(false);
        } else {
            // An enable request is honoured only when isValid agrees, but a disable request always
            // goes through.
            super.setEnabled(this.isValid());
        }
    }

    @Override
    public boolean isValid() {
        Vector<CadFilter> filters = new Vector<CadFilter>(this.lookupObjects(CadFilter.class));
        // Filters matter only when some are selected; with none, the checks fall through to the
        // edge and face tests.
        if (!filters.isEmpty()) {
            if (this.filterHasFacetedBodyResultType(filters)) {
                return false;
            }
            // Any filter output type code other than 1 rules the action out.
            int fType = this.getFilterOutputType(filters);
            if (fType != 1) {
                return false;
            }
        }
        final Edge edge = this.getEntity(Edge.class);
        // Edges or faces that belong to a mesh body exclude the action, even when isAlwaysValid is
        // set.
        if (edge != null && edge.getBody().isMeshBody()) {
            return false;
        }
        final Face face = this.getEntity(Face.class);
        if (face != null && face.getBody().isMeshBody()) {
            return false;
        }
        // isAlwaysValid skips only the edge and scene tests below; the filter and mesh exclusions
        // above have already run.
        if (this.isAlwaysValid()) {
            return true;
        }
        final Scene scene = this.getCurrentScene();
        // Without the always-valid flag, at least one edge is required: a face alone is not
        // enough, and a scene in part-editing mode blocks the action.
        return edge != null && scene != null && !scene.isEditingPart();
    }

    @Override
    public void performAction() {
        final Vector<Edge> edges = new Vector<Edge>(this.getEntities(Edge.class));
        final Vector<Face> faces = new Vector<Face>(this.getEntities(Face.class));
        final Vector<CadFilter> filters = new Vector<CadFilter>(this.lookupObjects(CadFilter.class));
        final Scene scene = this.getCurrentScene();
        // Repeats isValid's edge-and-scene condition at run time; if it fails, the click does
        // nothing.
        if (this.isAlwaysValid() || (scene != null && edges.size() > 0)) {
            // The selection was copied into new Vectors before the supplier lambda runs, so the
            // panel sees the selection as it was at click time.
            this.createAndShowPanel(() -> new CreateFillFeaturePanel(edges, faces, filters, scene), scene);
        }
    }
}
