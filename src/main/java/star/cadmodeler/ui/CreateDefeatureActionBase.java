/*
 * Shared base for the face defeature actions. It supplies the icon, restricts enabling to
 * isValid(), and opens a CreateDefeaturePanel for the current scene with the given faces and
 * filters and no bodies or groups; without a current scene, nothing opens.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.CadFilter;
import star.cadmodeler.Face;
import star.vis.Scene;

public abstract class CreateDefeatureActionBase extends CadModelAction
{

    
    protected String iconResource()
    {
        return "star/cadmodeler/icons/DefeatureFacesIcon.png";
    }
    
    /**
     * A request to enable is reduced to isValid(); a request to disable passes straight through.
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        if (!enabled ) {
            super.setEnabled(enabled);
        }
        else {
            super.setEnabled(isValid());
        }
    }
    
    public void performAction(Vector<Face> faces, Vector<CadFilter> filters)
    {
        Scene scene = getCurrentScene();
        if (scene != null)
        {
            createAndShowPanel(
                    () -> new CreateDefeaturePanel(null, null, filters, faces, scene),
                    scene);

        }
    }
}
