package star.cadmodeler.ui;

import star.cadmodeler.Face;
import star.cadmodeler.ReferencePoint;
import star.cadmodeler.SketchPlane;
import star.cadmodeler.Vertex;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Class that implements a Define ReferenceAxis From ReferencePoint and SketchPlane Scene Action.
 *
 */
@StarAction(display = "Axis from Point and Plane")

public class ReferenceAxisFromPointAndPlaneSceneAction extends ReferenceAxisFromPointAndPlaneActionBase
{
    private ReferencePoint _point = null;
    private Vertex _vertex = null;
    private SketchPlane _plane = null;
    private Face _face = null;


    /**
     * Constructor.
     */
    public ReferenceAxisFromPointAndPlaneSceneAction()
    {
    }


    /**
     * Determine the action enabled/disabled state. If it returns true, the action is
     * enabled when ReferencePoint(s)/SketchPlane(s) are selected in the Scene.
     *
     * @return true if valid to enable action
     */
    @Override
    public boolean enableReferenceGeometryAction()
    {
        // All four are looked up on every enable check and kept for createPanel(), so the panel
        // opens with the scene selection preloaded.
        _point = lookupCadObject(ReferencePoint.class);
        _vertex = lookupCadObject(Vertex.class);
        _plane = lookupCadObject(SketchPlane.class);

        _face = lookupCadObject(Face.class);

        // check for alwaysValid()
        if(isAlwaysValid()) {

            // When the action is always valid, it is enabled even with no selection or a
            // non-planar face. The panel's validateInput() then reports what is wrong.
            return true;
        }

        // if a non-planar face is selected
        if(_face != null && (!_face.isPlanar())) {

            return false;
        }

        // check selection validity.
        if(_point == null && _vertex == null && _plane == null && _face == null) {

            // Any one of the four inputs is enough to enable the action, and the panel asks for
            // the rest.
            return false;
        }

        return true;
    }


    /**
     * Is this action initiated from a scene selection.
     *
     * @return true - comes from the scene 
     */
    @Override
    protected boolean isSceneSelection()
    {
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
