/*
 * Base for actions that create a reference axis from an intersection, collecting up to two
 * selected sketch planes or faces and opening the intersection panel with them.
 * enableReferenceGeometryAction fills two plane slots and two face slots from the current
 * selection, and createPanel calls it again before passing all four slots to the panel, so the
 * panel always reflects the selection at that moment.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.Face;
import star.cadmodeler.SketchPlane;
import star.coremodule.ui.SourceEditorPanel;
import star.vis.Scene;

/**
 * Base class to create ReferenceAxis by Intersection feature.
 */
public abstract class ReferenceAxisByIntersectionActionBase extends ReferenceGeometryActionBase {

    protected String iconResource() {
        return "star/cadmodeler/icons/refAxisByIntersectionIcon.png"; //NOI18N
    }

    /**
     * Slot arrays are shared state, overwritten on every enable check.
     */
    private SketchPlane[] _planes = {null, null};
    private Face[] _faces = {null, null};

    @Override
    public boolean enableReferenceGeometryAction() {
        _planes[0] = null;
        _planes[1] = null;
        _faces[0] = null;
        _faces[1] = null;
        // One counter spans both loops, so at most two entities are kept, planes first. For
        // example, one plane and one face give _planes[0] and _faces[1]; two planes leave both
        // face slots null.
        int index = 0;
        Collection<SketchPlane> planes = getEntities(SketchPlane.class);
        if (planes != null) {
            for (SketchPlane plane: planes) {
                if (index >= 2) break;
                _planes[index++] = plane;
            }
        }
        Collection<Face> faces = getEntities(Face.class);
        if (faces != null) {
            for (Face face : faces) {
                if (index >= 2) break;
                _faces[index++] = face;
            }
        }
        // The action is enabled when any slot is filled, or always when isAlwaysValid holds.
        if (_planes[0] == null && _planes[1] == null && _faces[0] == null && _faces[1] == null && !isAlwaysValid()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public SourceEditorPanel createPanel() {
        return createPanel(getCurrentScene());
    }

    @Override
    public SourceEditorPanel createPanel(Scene scene) {
        enableReferenceGeometryAction();
        return new ReferenceAxisByIntersectionPanel(_planes[0], _planes[1], _faces[0], _faces[1], scene);
    }

}
