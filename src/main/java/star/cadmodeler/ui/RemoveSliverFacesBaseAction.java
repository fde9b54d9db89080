package star.cadmodeler.ui;

import java.util.Vector;
import java.util.function.Supplier;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * The Remove Sliver Faces base action class.
 */
@StarAction(display = "Remove Sliver Faces")
public abstract class RemoveSliverFacesBaseAction
        extends CadModelAction
{
    /**
     * Remove Sliver Faces Action instance to create
     */
    public RemoveSliverFacesBaseAction()
    {
        super();
    }

    /**
     * Icon resource to be used.
     *
     * @return the icon resource path
     */
    protected String iconResource()
    {
        return "star/cadmodeler/icons/RemoveSliverFace.png";
    }

    /**
     *
     * @return a flag controlling whether the action is applicable for the
     * current scene item.
     */
    @Override
    protected boolean isSceneSelection()
    {
        return false;
    }

    @Override
    public void setEnabled(boolean v)
    {
        // A request to disable always goes through. A request to enable is re-checked against
        // isValid, so the action can still end up disabled.
        if (!v)
        {
            super.setEnabled(v);
        }
        else
        {
            super.setEnabled(isValid());
        }
    }

    @Override
    public boolean isValid()
    {
        // Mesh bodies, groups or filters in the selection rule the action out before any other
        // check.
        if (isMeshBodySelected() || isMeshBodyGroupSelected() || isMeshCadFilterSelected())
        {
            return false;
        }

        // allow override to not check for any scene selection
        if (this.isAlwaysValid())
        {
            return true;
        }
        else
        {
            Scene scene = this.getCurrentScene();

            // With no current scene, or while a part is being edited, the action stays disabled.
            if (scene != null && !scene.isEditingPart())
            {
                return enableAction();
            }
        }

        return false;
    }

    /**
     * Method to open the Remove Sliver Faces panel for selected body(s) or
     * body group(s).
     *
     * @param bodies
     * @param bodyGroups
     */
    public void performAction(Vector<Body> bodies, Vector<BodyGroup> bodyGroups)
    {
        Scene scene = getCurrentScene();

        // Without a current scene nothing happens.
        if (scene != null)
        {
            // The supplier defers building the panel to createAndShowPanel.
            removeSliverFaces(() -> createPanel(bodies, bodyGroups), scene);
        }
    }

    /**
     * Method to open the Remove Sliver Faces panel for selected CadFilter(s)
     *
     * @param cadFilters
     */
    public void performAction(Vector<CadFilter> cadFilters)
    {
        Scene scene = getCurrentScene();

        if (scene != null)
        {
            removeSliverFaces(() -> createPanel(cadFilters), scene);
        }
    }

    private void removeSliverFaces(Supplier<SourceEditorPanel> ctor, Scene scene)
    {
        // validateInput is the callback handed over for the created panel.
        createAndShowPanel(ctor, scene, sep -> sep.validateInput());
    }

    // -------- ABSTRACT --------
    /**
     * Method to enable action for body/body (groups) or cadFilter
     *
     * @return enable update status
     */
    protected abstract boolean enableAction();

    /**
     * Factory method to create the Remove Sliver Faces panel
     *
     * @param bodies the body vector
     * @param bodyGroups the body group vector
     * @return the panel for perform action
     * @sa performAction
     */
    protected abstract <X> SourceEditorPanel createPanel(Vector<Body> bodies, Vector<BodyGroup> bodyGroups);

    /**
     * Factory method to create the Remove Sliver Faces panel
     *
     * @param cadFilters the CadFilter vector
     * @return the panel for perform action
     * @sa performAction
     */
    protected abstract <X> SourceEditorPanel createPanel(Vector<CadFilter> cadFilters);
}
