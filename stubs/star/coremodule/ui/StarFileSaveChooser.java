// Stand-in for the host program's class: it is not part of this module.
package star.coremodule.ui;

import java.io.File;
import javax.swing.filechooser.FileFilter;
import star.base.neo.NeoExtensionFilenameFilter;
import star.base.neo.NeoFileChooser;
import star.common.RootObject;

/**
 * A chooser for a file to save: one filter per entry of extensions (no "all files"); a name typed without an
 * extension gets the first one of the chosen filter.
 */
public class StarFileSaveChooser extends NeoFileChooser {
  public StarFileSaveChooser(String[] extensions, String[] descriptions, File directory, RootObject root) {
    setDialogType(SAVE_DIALOG);
    setAcceptAllFileFilterUsed(false);
    FileFilter first = StarFileOpenChooser.addFilters(this, extensions, descriptions);
    if (first != null)
      setFileFilter(first);
    if (directory != null)
      setCurrentDirectory(directory);
  }

  @Override
  public void approveSelection() {
    File f = getSelectedFile();
    FileFilter filter = getFileFilter();
    if (f != null && filter instanceof NeoExtensionFilenameFilter && !f.getName().contains("."))
      setSelectedFile(new File(f.getPath() + "." + ((NeoExtensionFilenameFilter) filter).getExtensions()[0]));
    super.approveSelection();
  }
}
