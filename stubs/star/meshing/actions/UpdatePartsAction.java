// Stand-in for the host program's class: it is not part of this module.
package star.meshing.actions;

import star.base.neo.NeoProperty;
import star.coremodule.actions.ActiveSimulationAction;
import star.locale.annotation.StarAction;
import star.meshing.CadPart;

/** Updates the selected CAD parts from their CAD models. Each part gets the command "UpdatePart". */
@StarAction(display = "Update")
public class UpdatePartsAction extends ActiveSimulationAction {

  @Override
  public void performAction() {
    for (CadPart part : lookupObjects(CadPart.class))
      part.execute("UpdatePart", new NeoProperty());
  }
}
