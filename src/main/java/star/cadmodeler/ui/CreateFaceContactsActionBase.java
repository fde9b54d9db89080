/*
 * Shared logic for the Create Face Contacts actions: it gathers the selected body groups, bodies,
 * faces and CAD filters and opens a CreateFaceContactsPanel on them. Subclasses narrow the
 * selection by overriding getEntities and choose whether selection comes from the scene. isValid
 * gates both enabling and use. It rejects mesh bodies and certain filter result types, then
 * requires a scene that is not editing a part and a non-empty selection, unless isAlwaysValid.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.Face;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Create Face Contacts")
public abstract class CreateFaceContactsActionBase extends CadFilterFeatureActionBase {
    @Override
    public void performAction() {
        Vector<BodyGroup> bodyGroups = new Vector<BodyGroup>(getEntities(BodyGroup.class));
        Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));
        Vector<Face> faces = new Vector<Face>(getEntities(Face.class));
        Vector<CadFilter> filters = new Vector<CadFilter> (getEntities(CadFilter.class));

        Scene scene = getCurrentScene();
        // A panel is opened when a scene exists, or with a null scene when isAlwaysValid is true.
        if (isAlwaysValid() || scene != null) {
                createAndShowPanel(() ->
                               new CreateFaceContactsPanel(faces, bodies, bodyGroups, filters, scene), scene);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The requested state is combined with isValid, so the action stays disabled whenever the
        // current selection is rejected.
        super.setEnabled(enabled && isValid());
    }

    @Override
    public boolean isValid() {
        // Any mesh body, whether inside a selected group, selected directly, or owning a selected
        // face, disqualifies the whole selection.
        Vector<BodyGroup> bodyGroups = new Vector<BodyGroup>(getEntities(BodyGroup.class));
        for (BodyGroup br : bodyGroups) {
            Vector<Body> children = br.getAllChildBodies();
            for (Body b : children) {
                if (b.isMeshBody()) {
                    return false;
                }
            }
        }

        Vector<Body> bodies = new Vector<Body> (getEntities(Body.class));
        for (Body b : bodies) {
            if (b.isMeshBody()) {
                return false;
            }
        }

        Vector<Face> faces = new Vector<Face> (getEntities(Face.class));
        for (Face face : faces) {
            if (face.getBody().isMeshBody()) {
                return false;
            }
        }

        Vector<CadFilter> filters = new Vector<CadFilter> (getEntities(CadFilter.class));
        // Filters are rejected if any has a faceted-body result type, or if any reports result
        // type 0 or 1.
        if(filterHasFacetedBodyResultType(filters)) {
            return false;
        }
        for (CadFilter filter : filters) {
            switch(filter.getResultType()) {
                case 0:
                case 1:
                        return false;
            }
        }

        if (isAlwaysValid()) {
            return true;
        }

        boolean retVal = false;
        Scene scene = getCurrentScene();
        // Without isAlwaysValid, a scene not in part-editing mode and at least one selected entity
        // of any kind are required.
        if (null != scene && !scene.isEditingPart()) {
            retVal = (!faces.isEmpty() || !bodies.isEmpty() || !bodyGroups.isEmpty() || !filters.isEmpty() );
        }

        return retVal;
    }

    protected String iconResource() {
        return "star/cadmodeler/icons/imprintFaceFeatureIcon.png";
    }
}
