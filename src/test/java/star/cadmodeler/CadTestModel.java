package star.cadmodeler;

import java.util.List;
import java.util.stream.Collectors;

import star.base.neo.ObjectRegistry;
import star.base.neo.ServerConnection;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;

/** Shared set-up: a 3D-CAD model made through the module's SolidModelManager on the stand-in. */
final class CadTestModel {
  final Simulation simulation = new ObjectRegistry().createObject(Simulation.class, null);
  final SimulationProcessObject process = new SimulationProcessObject(simulation);
  final CadModel model = simulation.get(SolidModelManager.class).createSolidModel();
  final FeatureManager featureManager = model.getFeatureManager();

  /** The commands the stand-in server received on the given object with the given name. */
  List<ServerConnection.Command> commands(Object target, String command) {
    return simulation.getServer().getCommands().stream()
        .filter(c -> c.getObject() == target && c.getCommand().equals(command))
        .collect(Collectors.toList());
  }
}
