// Stand-in for the host program's class: it is not part of this module.
package star.meshing.actions;

import star.base.neo.NeoProperty;
import star.coremodule.actions.ActiveSimulationAction;
import star.locale.annotation.StarAction;
import star.meshing.CadPart;

/** Reads the selected CAD parts again from their files. Each part gets the command "ReimportPart". */
@StarAction(display = "Reimport...")
public class ReimportCadPartAction extends ActiveSimulationAction {

  @Override
  public void performAction() {
    for (CadPart part : lookupObjects(CadPart.class))
      part.execute("ReimportPart", new NeoProperty());
  }
}
