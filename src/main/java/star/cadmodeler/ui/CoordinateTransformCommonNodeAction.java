package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

/**
 * Coordinate system transform action invoked from the tree, without scene selection.
 */
@StarAction(display="Coordinate System")
public class CoordinateTransformCommonNodeAction extends CoordinateTransformCommonActionBase
{
    /**
     * The toolbar action is the body-group scene action, not this tree-invoked variant.
     */
    @Override
    public CadModelAction getToolbarClass() {
        return (CadModelAction) SystemAction.get(CoordinateTransformBodyGroupSceneAction.class);
    }

    @Override
    protected boolean isSceneSelection() {
        return false;
    }

}
