// Stand-in for the host program's class: it is not part of this module.
package star.common;

import java.util.ArrayList;
import java.util.List;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

/** The importers of a simulation's surface files (the formats read as a tessellation). */
public class ImportManager extends ClientServerObject {
  /** One importer: the extension groups of the files it reads. */
  public static class Importer {
    private final String _name;
    private final String[] _extensions;

    public Importer(String name, String[] extensions) {
      _name = name;
      _extensions = extensions;
    }

    public String[] getExtensions() {
      return _extensions.clone();
    }

    /** Extensions read but not offered; the stand-in's importers have none. */
    public String[] getHiddenExtensions() {
      return new String[0];
    }

    @Override
    public String toString() {
      return _name;
    }
  }

  private final List<Importer> _surfaceImporters = new ArrayList<>();

  public ImportManager(ClientServerObjectKey key) {
    super(key);
    for (Object[] f : CadImportExtensions.FORMATS) {
      if ((Boolean) f[2]) {
        _surfaceImporters.add(new Importer((String) f[0], new String[] {(String) f[1]}));
      }
    }
  }

  public List<Importer> getSurfaceImporters() {
    return new ArrayList<>(_surfaceImporters);
  }
}
