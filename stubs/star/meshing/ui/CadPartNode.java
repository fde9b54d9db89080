// Stand-in for the host program's class: it is not part of this module.
package star.meshing.ui;

import java.beans.IntrospectionException;
import java.util.HashSet;
import java.util.LinkedList;

import javax.swing.Action;

import org.openide.util.actions.SystemAction;

import star.common.ui.GeometryPartNode;
import star.meshing.CadPart;
import star.meshing.actions.EditPartTessellationAction;
import star.meshing.actions.ReimportCadPartAction;
import star.meshing.actions.UpdatePartsAction;

/** The tree node of a CAD part: its menu holds the part actions. */
public class CadPartNode extends GeometryPartNode {

  public CadPartNode(CadPart part) throws IntrospectionException {
    super(part);
  }

  /** Update, reimport and tessellation editing. */
  public LinkedList<Action> getPartBasicActions() {
    LinkedList<Action> actions = new LinkedList<>();
    actions.add(SystemAction.get(UpdatePartsAction.class));
    actions.add(SystemAction.get(ReimportCadPartAction.class));
    actions.add(SystemAction.get(EditPartTessellationAction.class));
    return actions;
  }

  /** The actions a dummy part does not offer. */
  protected HashSet<Action> populateNonAllowableActionsForDummyPart() {
    return new HashSet<>();
  }

  /** The actions a part made by a mesh operation does not offer. */
  protected HashSet<Action> populateNonAllowableActionsForMeshOperationPart() {
    HashSet<Action> actions = new HashSet<>();
    actions.add(SystemAction.get(ReimportCadPartAction.class));
    return actions;
  }

  /** The item that opens the part's model in 3D-CAD: none for a plain CAD part. */
  protected Action getEditIn3dCadAction() {
    return null;
  }

  @Override
  public Action[] getActions(boolean context) {
    LinkedList<Action> actions = getPartBasicActions();
    if (getEditIn3dCadAction() != null)
      actions.addFirst(getEditIn3dCadAction());
    return actions.toArray(new Action[0]);
  }
}
