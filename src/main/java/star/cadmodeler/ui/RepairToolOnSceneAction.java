/*
 * Scene-side "Repair Tools" submenu that groups the scene variants of the repair actions. The list
 * is filled in initialize, not in the constructor, and each entry gets the parent's cad lookup
 * there. setCadLookup later pushes any new lookup down to every entry, so all sub actions judge
 * the same selection. The submenu is valid only when the selected body is not a mesh body and at
 * least one sub action is valid.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.util.Lookup;
import org.openide.util.actions.SystemAction;

import star.cadmodeler.Body;
import star.locale.annotation.StarAction;

/**
 * Menu option "Repair Tools" and sub menu  of repair tools.
 * 
 */

@StarAction(display="Repair Tools")
public class RepairToolOnSceneAction extends CadModelSubMenuAction 
{
    /**
     * Stays empty until initialize runs. Before that, isValid returns false and setCadLookup
     * reaches no sub action.
     */
    private Vector<CadModelActionBase> _actions = new Vector<CadModelActionBase>();

    protected  String iconResource()
    {
        return("star/cadmodeler/icons/repairTool.png");
    }

    /**
     * This method is required to set the cadLookup on all the actions in this
     * sub menu. We should call setCadLookup on all sublevel subActions.
     * @param lookup
     */
    @Override
    public void setCadLookup(Lookup lookup)
    {
        // The parent lookup is set before the loop, so the parent and every sub action end up
        // holding the same lookup.
        super.setCadLookup(lookup);
        for (CadModelActionBase action : _actions)
        {
            action.setCadLookup(lookup);
        }
    }

    @Override
    public boolean isValid() 
    {
        // Mesh bodies are not supported
        Body body = lookupCadObject(Body.class);
        // A mesh body disables the whole submenu before any sub action is asked. With no Body in
        // the lookup, the decision falls to the loop.
        if(null != body && body.isMeshBody())
        {
            return false;
        }

        // Valid if any sub action is valid
        boolean isValid = false;
        // Stops at the first valid sub action; an empty list leaves the result false.
        for (CadModelActionBase action : _actions)
        {
            if (action.isValid())
            {
                isValid = true;
                break;
            }
        }
        return (isValid);
    } 


    @Override
    public void initialize()
    {
        super.initialize();

        // Each entry is cast to CadModelActionBase so that setCadLookup and isValid can be called
        // on it. The add order sets the order seen by getActions and getActionVector.
        _actions.add((CadModelActionBase)SystemAction.get(CreateSplitFacesByOffsetEdgesSceneAction.class));
        _actions.add((CadModelActionBase)CadModelAction.get(RemoveRedundantEdgesSceneAction.class));
        _actions.add((CadModelActionBase)CadModelAction.get(OptimizeEdgesSceneAction.class));
        _actions.add((CadModelActionBase)CadModelAction.get(MergeEdgesSceneAction.class));
        _actions.add((CadModelActionBase)CadModelAction.get(ZipEdgesSceneAction.class));
        _actions.add((CadModelActionBase)CadModelAction.get(CreateMergeFacesFeatureSceneAction.class));
        _actions.add((CadModelActionBase)SystemAction.get(RepairFacesFeatureSceneAction.class));
        _actions.add((CadModelActionBase)CadModelAction.get(RepairBodiesSceneAction.class));
        _actions.add((CadModelActionBase)SystemAction.get(CreateDefeatureSceneAction.class));
        _actions.add((CadModelActionBase)SystemAction.get(CreateDefeatureBodiesSceneAction.class));
        _actions.add((CadModelActionBase)CadModelSubMenuAction.get(SplitEdgesByPointsSceneAction.class));
        _actions.add((CadModelActionBase)CadModelSubMenuAction.get(SplitFacesByBoundaryPointsSceneAction.class));
        _actions.add((CadModelActionBase)CadModelSubMenuAction.get(SplitFaceByUVSceneAction.class));
        _actions.add((CadModelActionBase)CadModelSubMenuAction.get(SplitFacesByEdgeProjectionSceneAction.class));
        _actions.addElement((CadModelActionBase)CadModelAction.get(FillHolesSceneAction.class));
        _actions.addElement((CadModelActionBase)CadModelAction.get(RemoveSliverFacesSceneAction.class));
        _actions.addElement((CadModelActionBase)CadModelAction.get(RemoveGashesSceneAction.class));
        _actions.addElement((CadModelActionBase)CadModelAction.get(CadRepairSceneAction.class));


        // Set cad lookup
        for (CadModelActionBase action : _actions)
        {
            // Gives every sub action the lookup the parent holds at initialization, before any
            // later setCadLookup call.
            action.setCadLookup(getCadLookup());
        }
    }   

    @Override
    public boolean useIcon()
    {
        return true;
    }

    @Override
    public SystemAction[] getActions()
    {
        // The array is a snapshot in insertion order.
        return(_actions.toArray(new SystemAction[0]));
    }
    
    @Override
    public Vector<CadModelActionBase> getActionVector()
    {
        // Returns the live vector itself, so changes made by a caller alter this submenu's list.
        return (_actions);
    }

}
