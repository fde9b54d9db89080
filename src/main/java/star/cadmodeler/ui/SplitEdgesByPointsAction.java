package star.cadmodeler.ui;

import star.base.neo.UserException;
import star.cadmodeler.vis.CadModelInteractor;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Base for split-edge actions. Subclasses decide enablement and supply the editor panel.
 */
@StarAction(display="Split Edges")
public abstract class SplitEdgesByPointsAction extends CadModelAction
{
    protected String iconResource()
    {
        return "star/cadmodeler/icons/SplitEdge.png";
    }

    protected abstract boolean enableSplitEdgeAction();

    /**
     * Subclasses should create and return a new instance of the editor panel.
     * @param scene Scene in which this panel needs to create selections.
     * @return A newly created panel.
     */
    protected abstract SourceEditorPanel createPanel(final Scene scene);

    @Override
    protected boolean isSceneSelection()
    {
        return false;
    }

    @Override
    public void setEnabled(boolean newval)
    {
        // Disabling always goes through. Enabling is granted only when isValid agrees.
        if (!newval) super.setEnabled(newval);
        else super.setEnabled(isValid());
    }

    @Override
    public boolean isValid()
    {
        // A selected mesh edge blocks the action even when isAlwaysValid would allow it, so this
        // check comes first.
        if(isMeshEdgeSelected())
            return false;
        if(isAlwaysValid())
            return true;
        Scene sc = getCurrentScene();
        // No scene, or a scene in part-editing mode, disables the action. Otherwise the subclass
        // decides.
        return (((sc != null) && !sc.isEditingPart()) ? enableSplitEdgeAction() : false);
    }

    @Override
    public void performAction()
    {
        Scene sc = getCurrentScene();
        if (sc != null)
        {
            CadModelInteractor ci = (CadModelInteractor)sc.getGenericInteractor().getInteractor(CadModelInteractor.class,false);
            if (ci!=null && ci.getModel()!=null){
                // With Explode Model View off, the panel is always shown. With it on, the panel is
                // shown only if supportsExplodeModelView returns true.
                boolean enable = ci.getModel().getDisplayOptions().getIsExplodeModelViewOn() ? supportsExplodeModelView() : true;
                if(!enable) {
                    throw new UserException(FEATURE_EXPLODE_MODEL_VIEW_WARNING);
                }
                createAndShowPanel(() -> createPanel(sc), sc);
            }
        }
    }

    /**
     * Whether the panel may be shown while Explode Model View is on;
     * if not, performAction throws a UserException.
     */
    @Override
    protected boolean supportsExplodeModelView() {
        return false;
    }
}
