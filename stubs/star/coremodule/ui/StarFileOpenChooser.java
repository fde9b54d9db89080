// Stand-in for the host program's class: it is not part of this module.
package star.coremodule.ui;

import java.io.File;
import java.util.Locale;
import star.base.neo.NeoExtensionFilenameFilter;
import star.base.neo.NeoFileChooser;
import star.common.RootObject;

/**
 * A chooser for files to open: one filter per entry of extensions (an entry may list several,
 * "igs, iges") with its description. With extension validation on, only a file with one of the
 * extensions can be approved.
 */
public class StarFileOpenChooser extends NeoFileChooser {
  private final String[] _extensions;

  public StarFileOpenChooser(String[] extensions, String[] descriptions, File directory, RootObject root) {
    this(extensions, descriptions, directory, root, true);
  }

  public StarFileOpenChooser(String[] extensions, String[] descriptions, File directory, RootObject root,
    boolean acceptAllFiles) {
    _extensions = extensions;
    setDialogType(OPEN_DIALOG);
    setAcceptAllFileFilterUsed(acceptAllFiles);
    addFilters(this, extensions, descriptions);
    if (directory != null)
      setCurrentDirectory(directory);
  }

  /** Adds the filters; answers the first (null when there is none). */
  static NeoExtensionFilenameFilter addFilters(NeoFileChooser fc, String[] extensions, String[] descriptions) {
    NeoExtensionFilenameFilter first = null;
    for (int i = 0; i < extensions.length; i++) {
      NeoExtensionFilenameFilter f = new NeoExtensionFilenameFilter(extensions[i].split(",\\s*"),
        descriptions != null && i < descriptions.length ? descriptions[i] : extensions[i]);
      fc.addChoosableFileFilter(f);
      if (first == null)
        first = f;
    }
    return first;
  }

  @Override
  public void approveSelection() {
    File f = getSelectedFile();
    if (isExtensionValidated() && f != null && !hasExtension(f.getName()))
      return;
    super.approveSelection();
  }

  private boolean hasExtension(String name) {
    String lower = name.toLowerCase(Locale.ROOT);
    for (String entry : _extensions)
      for (String ext : entry.split(",\\s*"))
        if (lower.endsWith("." + ext.toLowerCase(Locale.ROOT)))
          return true;
    return false;
  }
}
