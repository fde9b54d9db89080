// Stand-in for the host program's class: it is not part of this module.
package star.meshing.actions;

import star.base.neo.NeoProperty;
import star.coremodule.actions.ActiveSimulationAction;
import star.locale.annotation.StarAction;
import star.meshing.CadPart;

/** Asks for the selected CAD parts to be tessellated again. Each part gets the command "EditPartTessellation". */
@StarAction(display = "Edit Tessellation...")
public class EditPartTessellationAction extends ActiveSimulationAction {

  @Override
  public void performAction() {
    for (CadPart part : lookupObjects(CadPart.class))
      part.execute("EditPartTessellation", new NeoProperty());
  }
}
