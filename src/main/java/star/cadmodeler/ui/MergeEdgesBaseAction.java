/*
 * Base for the "Merge Edges" action: subclasses decide when it is available and build the editor
 * panel for the chosen edges. isValid checks in order: a mesh edge or mesh CAD filter selection
 * disables the action, an always-valid setting enables it, a current scene that is not editing a
 * part is required, and then the subclass has the final say.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Edge;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display="Merge Edges")
public abstract class MergeEdgesBaseAction extends CadModelAction
{
    protected abstract boolean enableAction();
    protected abstract SourceEditorPanel createPanel(Vector<Edge> edges);

    protected String iconResource()
    {
        return "star/cadmodeler/icons/MergeEdges.png";
    }

    @Override
    protected boolean isSceneSelection()
    {
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) 
    {
        // A request to enable goes through isValid, so the action cannot be turned on while its
        // conditions fail.
        if (!enabled)
            super.setEnabled(enabled);
        else
            super.setEnabled(isValid());
    }
    
    @Override
    public boolean isValid()
    {
        if (isMeshEdgeSelected() || isMeshCadFilterSelected())
            return false;

        if (isAlwaysValid())
            return true;

        Scene scene = getCurrentScene();
        if (scene == null || scene.isEditingPart())
            return false;

        return enableAction();
    }
    
    public void performAction(Vector<Edge> edges)
    {
        Scene scene = getCurrentScene();
        // The panel is built through a supplier inside createAndShowPanel, and validateInput is
        // then called on it; with no current scene, nothing happens.
        if (scene != null) 
            createAndShowPanel(() -> createPanel(edges), scene, (sep) -> sep.validateInput());
    }
}
