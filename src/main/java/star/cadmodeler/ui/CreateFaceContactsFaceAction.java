/*
 * Scene-driven variant that acts on selected faces alone: bodies, body groups and filters are
 * always reported empty, so the base class validates and builds the panel from faces only. The
 * other entity types come from the superclass's getEntities.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.locale.annotation.StarAction;

@StarAction(display = "Create Face Contacts")
public class CreateFaceContactsFaceAction extends CreateFaceContactsActionBase {
    @Override
    protected boolean isSceneSelection() {
        return true;
    }

    @Override
    protected <T> Collection<T> getEntities(Class<T> clazz) {
        if (clazz == Body.class) {
            return new Vector<T>();
        }
        if (clazz == BodyGroup.class) {
            return new Vector<T> ();
        }
        if (clazz == CadFilter.class) {
            return new Vector<T> ();
        }
        return super.getEntities(clazz);
    }
}
