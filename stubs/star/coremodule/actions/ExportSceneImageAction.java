// Stand-in for the host program's class: it is not part of this module.
package star.coremodule.actions;

import java.io.File;
import star.base.neo.NeoFileChooser;
import star.base.neo.NeoProperty;
import star.coremodule.ui.StarFileSaveChooser;
import star.locale.annotation.StarAction;

/** Saves a picture of the scene: asks the file and hands the command to the server. */
@StarAction(display = "Save Image...")
public class ExportSceneImageAction extends FileChooserAction {
  @Override
  protected NeoFileChooser createFileChooser() {
    return new StarFileSaveChooser(new String[] { "png" }, new String[] { "PNG image (*.png)" }, null,
      getSimulationProcessObject().getSimulation());
  }

  @Override
  protected void fileSelected(File selectedFile) {
    NeoProperty args = new NeoProperty();
    args.put("FileName", selectedFile.getPath());
    getSimulationProcessObject().getSimulation().execute("ExportSceneImage", args);
  }
}
