// Stand-in for the host program's class: it is not part of this module.
package star.coremodule.actions;

import star.locale.annotation.StarAction;

/** Shows the properties of the selected simulation objects. */
@StarAction(display = "Properties")
public class SimulationCustomizeAction extends RootCustomizeAction {
}
