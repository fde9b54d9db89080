// Stand-in for the host program's class: it is not part of this module.
package star.coremodule.actions;

import java.io.File;
import star.base.neo.NeoFileChooser;

/**
 * Shows the chooser createFileChooser makes; the approved file goes to fileSelected, several
 * approved files (multi-selection) go to filesSelected.
 */
public abstract class FileChooserAction extends ActiveSimulationAction {
  protected abstract NeoFileChooser createFileChooser();

  protected abstract void fileSelected(File selectedFile);

  protected void filesSelected(File[] selectedFiles) {
    for (File f : selectedFiles)
      fileSelected(f);
  }

  @Override
  public void performAction() {
    NeoFileChooser fc = createFileChooser();
    if (!fc.fileIsSelected())
      return;
    File[] files = fc.isMultiSelectionEnabled() ? fc.getSelectedFiles() : null;
    if (files != null && files.length > 1)
      filesSelected(files);
    else
      fileSelected(fc.getSelectedFile());
  }
}
