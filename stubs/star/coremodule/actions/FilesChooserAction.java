// Stand-in for the host program's class: it is not part of this module.
package star.coremodule.actions;

import java.io.File;

/** A file chooser action that takes several files at once (as one array). */
public abstract class FilesChooserAction extends FileChooserAction {
  protected abstract void fileSelected(File[] selectedFiles);

  @Override
  protected void filesSelected(File[] selectedFiles) {
    fileSelected(selectedFiles);
  }
}
