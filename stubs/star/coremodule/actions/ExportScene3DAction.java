// Stand-in for the host program's class: it is not part of this module.
package star.coremodule.actions;

import java.io.File;
import star.base.neo.NeoFileChooser;
import star.base.neo.NeoProperty;
import star.coremodule.ui.StarFileSaveChooser;
import star.locale.annotation.StarAction;

/** Saves the scene as a 3D file: asks the file and hands the command to the server. */
@StarAction(display = "Export Scene...")
public class ExportScene3DAction extends FileChooserAction {
  @Override
  protected NeoFileChooser createFileChooser() {
    return new StarFileSaveChooser(new String[] { "sce" }, new String[] { "Scene file (*.sce)" }, null,
      getSimulationProcessObject().getSimulation());
  }

  @Override
  protected void fileSelected(File selectedFile) {
    NeoProperty args = new NeoProperty();
    args.put("FileName", selectedFile.getPath());
    getSimulationProcessObject().getSimulation().execute("ExportScene3D", args);
  }
}
