package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Face;
import star.cadmodeler.ReferencePoint;
import star.cadmodeler.SketchPlane;
import star.cadmodeler.Vertex;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Class that implements a Define ReferenceAxis From ReferencePoint/Vertex and SketchPlane/Face Tree Action.
 *
 */
@StarAction(display = "Axis from Point and Plane")

public class ReferenceAxisFromPointAndPlaneTreeAction extends ReferenceAxisFromPointAndPlaneActionBase implements FeatureToolbarAction
{
    private ReferencePoint _point = null;
    private Vertex _vertex = null;
    private SketchPlane _plane = null;
    private Face _face = null;


    /**
     * Constructor.
     */
    public ReferenceAxisFromPointAndPlaneTreeAction()
    {
    }


    /**
     * Indicate which class is used for the toolbar action.
     *
     * @return the Action class for the SceneAction version
     */
    @Override
    public CadModelAction getToolbarClass()
    {
        // The toolbar uses the scene version of this action, which preloads from the scene
        // selection rather than from the tree.
        return (CadModelAction) SystemAction.get(ReferenceAxisFromPointAndPlaneSceneAction.class);
    }


    /**
     * Is this action initiated from a scene selection.
     *
     * @return false - does not come from the scene
     */
    @Override
    protected boolean isSceneSelection()
    {
        return false;
    }


    /**
     * Determine the action enabled/disabled state. If it returns true, the action is
     * enabled when ReferencePoint(s)/Vertex/SketchPlane(s)/Face are selected in the Tree Selector.
     *
     * @return true if valid to enable action
     */
    @Override
    public boolean enableReferenceGeometryAction()
    {
        // Tree selections are found with lookupObject and cast, unlike the scene action, which
        // uses lookupCadObject.
        _point = (ReferencePoint)lookupObject(ReferencePoint.class);
        _vertex = (Vertex)lookupObject(Vertex.class);
        _plane = (SketchPlane)lookupObject(SketchPlane.class);

        _face = (Face)lookupObject(Face.class);

        // if a non-planar face is selected
        if(_face != null && (!_face.isPlanar())) {

            // There is no always-valid check here, so a non-planar face disables the action in
            // every case.
            return false;
        }


        // check selection validity.
        if(_point == null && _vertex == null && _plane == null && _face == null) {

            // The action is enabled when at least one of the four inputs is selected in the tree.
            return false;
        }

        return true;
    }


    /**
     * Create a panel of actions.
     *
     * @return Panel used for action
     */
    @Override
    public SourceEditorPanel createPanel()
    {
        return createPanel(getCurrentScene());
    }


    /**
     * Create a panel of actions.
     *
     * @param scene the current scene
     * @return Panel used for action
     */
    @Override
    public SourceEditorPanel createPanel(Scene scene)
    {
        return new ReferenceAxisFromPointAndPlanePanel(_point, _vertex, _plane, _face, scene);
    }


}
