/*
 * Tree node for a solid-model part, built on the CAD part node, whose edit action opens the part
 * for solid-model editing. It drops the reimport action from the basic actions and adds
 * update-parts to the actions refused for dummy and mesh-operation parts. buildVisitedList maps a
 * set of part types to the action classes that apply to them.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.util.HashSet;
import java.util.LinkedList;

import javax.swing.Action;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.SolidModelPart;
import star.common.ui.GeometryPartNode;
import star.meshing.actions.EditPartTessellationAction;
import star.meshing.actions.ReimportCadPartAction;
import star.meshing.actions.UpdatePartsAction;
import star.meshing.ui.CadPartNode;

public class SolidModelPartNode extends CadPartNode {

    public SolidModelPartNode(SolidModelPart aPart)
            throws IntrospectionException {
        super(aPart);
    }

    protected Action getEditIn3dCadAction() {
        return SystemAction.get(EditSolidModelPartAction.class);
    }

    @Override
    public LinkedList<Action> getPartBasicActions() {
        LinkedList<Action> acts = super.getPartBasicActions();

        // Removes reimport from the list the superclass returns, and hands the changed list back.
        acts.remove(SystemAction.get(ReimportCadPartAction.class));
        return acts;
    }

    @Override
    protected HashSet<Action> populateNonAllowableActionsForDummyPart() {
        HashSet<Action> acts = super.populateNonAllowableActionsForDummyPart();
        acts.add(SystemAction.get(UpdatePartsAction.class));
        return acts;
    }

    @Override
    protected HashSet<Action> populateNonAllowableActionsForMeshOperationPart() {
        HashSet<Action> acts =
                super.populateNonAllowableActionsForMeshOperationPart();
        acts.add(SystemAction.get(UpdatePartsAction.class));
        return acts;
    }

    /**
     * Gathers actions for each type, then returns only their classes, so duplicates across types
     * collapse. Example: {CadPart, DummyPart} yields the edit, update and tessellation classes
     * plus the dummy-part refused set, with UpdatePartsAction's class counted once.
     */
    protected HashSet<Class> buildVisitedList(
            HashSet<GeometryPartNode.PartTypes> types) {
        HashSet<Class> actions = new HashSet<Class>();
        LinkedList<Action> list = new LinkedList<Action>();

        for (GeometryPartNode.PartTypes obj : types) {
            if (obj == GeometryPartNode.PartTypes.MeshPart || obj ==
                    GeometryPartNode.PartTypes.CadPart || obj ==
                    GeometryPartNode.PartTypes.SimpleShapePart) {
                list.add(getEditIn3dCadAction());
                list.add(SystemAction.get(UpdatePartsAction.class));
                list.add(SystemAction.get(EditPartTessellationAction.class));
            }
            if (obj == GeometryPartNode.PartTypes.MeshOperationPart || obj ==
                    GeometryPartNode.PartTypes.ExtractedPart) {
                // Mesh-operation and extracted parts add the same refused set.
                list.addAll(populateNonAllowableActionsForMeshOperationPart());
            }
            if (obj == GeometryPartNode.PartTypes.DummyPart) {
                list.addAll(populateNonAllowableActionsForDummyPart());
            }

        }

        for (Action a : list) {
            actions.add(a.getClass());
        }

        return actions;
    }

    protected GeometryPartNode.PartTypes getPartType() {
        return GeometryPartNode.PartTypes.SolidModelPart;
    }
}
