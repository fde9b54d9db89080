/*
 * Builds the submenu offered for a face selection, grouping the reference-geometry actions that
 * can start from a face. initialize fetches eight shared action instances into _faceActions and
 * passes them this menu's CAD lookup. setCadLookup keeps forwarding later lookups. isValid hides
 * the menu for faces on a mesh body, and otherwise shows it when at least one sub-action is valid.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.util.Lookup;
import org.openide.util.actions.SystemAction;

import star.cadmodeler.Face;
import star.locale.annotation.StarAction;

@StarAction(display="Reference Geometry")
public class ReferenceGeometryFacesSceneAction extends CadModelSubMenuAction
{
    /**
     * Empty until initialize runs, so until then isValid is false and getActions returns nothing.
     */
    private Vector<CadModelActionBase> _faceActions = new Vector<CadModelActionBase>();

    /**
     * Returns the icon for the action
     * @return the icon for the action
     */
    protected String iconResource()
    {
        return "star/cadmodeler/icons/ReferenceGeometry16.png";
    }

    @Override
    public void setCadLookup(Lookup lookup)
    {
        super.setCadLookup(lookup);
        // Before initialize this forwards to no one, which is why initialize repeats the
        // propagation.
        for (CadModelActionBase action : _faceActions)
            action.setCadLookup(lookup);
    }

    @Override
    public boolean isValid()
    {
        Face face = lookupCadObject(Face.class);
        // If no face is found in the lookup, validity depends entirely on the sub-actions.
        if (face != null && face.getBody().isMeshBody())
            return false;

        boolean subActionsValid = false;
        // Stops at the first valid sub-action.
        for (CadModelActionBase cma: _faceActions)
        {
            if (cma.isValid())
            {
                subActionsValid = true;
                break;
            }
        }
        return subActionsValid;
    }

    @Override
    public void initialize()
    {
        super.initialize();
        _faceActions.add((CadModelActionBase)SystemAction.get((ReferencePointFromEntityCenterSceneAction.class)));
        _faceActions.add((CadModelActionBase)SystemAction.get((ReferencePointByProjectionSceneAction.class)));
        _faceActions.add((CadModelActionBase)SystemAction.get((ReferenceAxisFromRevolvedEntitySceneAction.class)));
        _faceActions.add((CadModelActionBase)SystemAction.get((ReferenceAxisFromPointAndPlaneSceneAction.class)));
        _faceActions.add((CadModelActionBase)SystemAction.get((ReferenceAxisByIntersectionSceneAction.class)));
        // This is the only sketch-plane transform among the entries; the others create reference
        // points, axes, planes or coordinate systems.
        _faceActions.add((CadModelActionBase)SystemAction.get((TransformSketchPlaneSceneAction.class)));
        _faceActions.add((CadModelActionBase)SystemAction.get((ReferencePlaneFromSurfaceSceneAction.class)));
        _faceActions.add((CadModelActionBase)SystemAction.get((ReferenceCoordinateSystemFromPointAndPlaneSceneAction.class)));

        // This covers a lookup that was set before the sub-actions were added.
        for (CadModelActionBase action : _faceActions)
            action.setCadLookup(getCadLookup());
    }

    @Override
    public SystemAction[] getActions()
    {
        // All eight sub-actions are returned in insertion order, without filtering by validity.
        return _faceActions.toArray(new SystemAction[0]);
    }

    /**
     * Return this submenu action's subactions as a vector.
     * @return this submenu action's subactions.
     */
    @Override
    public Vector<CadModelActionBase> getActionVector()
    {
        // Returns the live field rather than a copy.
        return _faceActions;
    }
}
