/*
 * Action that opens CreateExtendSolidPanel for the selected faces. It is valid only when there is
 * a current scene that is not editing a part and no selected face lies on a body whose type
 * differs from 0. An empty face selection counts as valid.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Face;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display="Extend Solid")
public class CreateExtendSolidAction extends CadModelAction
{
    protected String iconResource() {
        return "star/cadmodeler/icons/extendSolidIcon.png";
    }

    @Override
    protected boolean isSceneSelection() {
        return true;
    }

    @Override
    public void performAction()
    {
        Vector<Face> faces = new Vector<Face>(lookupCadObjects(Face.class));
        Scene scene = getCurrentScene();
        // The supplier builds the panel only when it is needed. The panel opens when
        // isAlwaysValid() holds, or when faces are selected and a scene exists.
        if (isAlwaysValid() || (!faces.isEmpty() && scene != null)) {
            createAndShowPanel(() -> new CreateExtendSolidPanel(faces, scene), scene);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled && isValid());
    }

    @Override
    public boolean isValid() {

        boolean bValid = true;

        Scene scene = getCurrentScene();
        if(null != scene && !scene.isEditingPart()) {
            Collection<Face> faces = lookupCadObjects(Face.class);
            // every selected face must belong to a body of type 0
            for(Face f : faces) {
                if(f.getBody().getBodyType() != 0) {
                    bValid = false;
                    break;
                }
            }
        }
        else {
            bValid = false;
        }

        return bValid;
    }
}
