package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.Body;
import star.cadmodeler.Utilities;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Provide a context menu action to set the name of a Body.
 *
 */
@StarAction(display = "Rename")
public class SetBodyNameAttributeAction extends SetNameAttributeAction {

    /**
     * @return The icon name.
     */
    protected String iconResource() {
        return "star/cadmodeler/icons/setNameActionIcon.png";
    }

    /**
     * @return True if the current scene selection will affect validity.
     */
    @Override
    protected boolean isSceneSelection() {
        return true;
    }

    /**
     * @return True if this action is valid.
     */
    @Override
    public boolean isValid() {
        boolean isValid = false;
        Scene scene = getCurrentScene();
        if (scene != null) {
            Collection<Body> bodies = lookupCadObjects(Body.class);
            // Renaming needs exactly one selected body; zero or several make the action invalid.
            isValid = bodies.size() == 1;
            // While a part is being edited, renaming is allowed only when the widget panel is a
            // name-attribute feature panel.
            if (isValid && scene != null && scene.isEditingPart()) {
                SourceEditorPanel sep = scene.getWidgetPanel();
                if (sep instanceof CreateNameAttributeFeaturePanel) {
                    isValid = true;
                } else {
                    isValid = false;
                }
            }
        }
        return isValid;
    }

    /**
     * @return The name attribute value of the Body(s).
     */
    @Override
    public String getNameAttribute() {
        String nameAttribute = "";
        Collection<Body> bodies = lookupCadObjects(Body.class);
        // The shown name comes from Utilities.getAssignedName for the selected bodies; the empty
        // default is always overwritten.
        nameAttribute = Utilities.getAssignedName(bodies);
        return nameAttribute;
    }

    /**
     * @param nameAttribute The new name attribute for the picked Body(s).
     */
    @Override
    public void setNameAttribute(String nameAttribute) {
        Collection<Body> bodies = lookupCadObjects(Body.class);
        Scene scene = getCurrentScene();
        // getCurrentScene is not null-checked here, so this relies on isValid having found a
        // scene.
        SourceEditorPanel sep = scene.getWidgetPanel();
        CreateNameAttributeFeaturePanel nafp = null;
        if (sep instanceof CreateNameAttributeFeaturePanel) {
            nafp = (CreateNameAttributeFeaturePanel) sep;
        }
        for (Body body : bodies) {
            if (nafp != null) {
                // With a name-attribute panel open the rename goes through it; otherwise only the
                // body's presentation name changes.
                nafp.renameTopology(body, nameAttribute);
            }
            else {
                body.setPresentationName(nameAttribute);
            }
        }
    }
}
