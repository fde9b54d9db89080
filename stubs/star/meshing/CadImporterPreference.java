// Stand-in for the host program's class: it is not part of this module.
package star.meshing;

import java.io.File;

import star.vis.CadExchangeMode;

/** The translator preferred for a CAD file, by its extension (see PartImportManager). */
public class CadImporterPreference {
  private final CadExchangeMode _mode;

  public CadImporterPreference(File file, PartImportManager manager) {
    String name = file.getName();
    int dot = name.lastIndexOf('.');
    String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    _mode = manager == null ? null : manager.getExchangeModes().get(extension);
  }

  public boolean hasExchangeMode() {
    return _mode != null;
  }

  /** The preferred mode, or null. */
  public CadExchangeMode getCadExchangeMode() {
    return _mode;
  }
}
