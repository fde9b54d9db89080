// Stand-in for the host program's class: it is not part of this module.
package star.common;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

/**
 * The CAD file formats a simulation imports: for each a description and its extensions (one
 * comma-separated group). The stand-in knows the same formats whatever the options asked for.
 */
public class CadImportExtensions {
  /** Description, extension group, whether only a tessellation (no solid) is read from it. */
  static final Object[][] FORMATS = {
      {"STEP", "stp, step", false},
      {"IGES", "igs, iges", false},
      {"Parasolid", "x_t, x_b", false},
      {"STL", "stl", true},
  };

  public CadImportExtensions(Simulation simulation, boolean option1, boolean option2, boolean option3) {
  }

  public CadImportExtensions(Simulation simulation, boolean option1, boolean option2, boolean option3,
                             boolean option4) {
  }

  public String[] getDescriptions() {
    return Arrays.stream(FORMATS).map(f -> (String) f[0]).toArray(String[]::new);
  }

  public String[] getExtensions() {
    return Arrays.stream(FORMATS).map(f -> (String) f[1]).toArray(String[]::new);
  }

  public Vector<Vector<String>> getExtensionsByType() {
    Vector<Vector<String>> byType = new Vector<>();
    for (Object[] f : FORMATS) {
      byType.add(new Vector<>(Arrays.asList(((String) f[1]).split(",\\s*"))));
    }
    return byType;
  }

  public Vector<String> getExtensionsTessellationOnly() {
    Vector<String> exts = new Vector<>();
    for (Object[] f : FORMATS) {
      if ((Boolean) f[2]) {
        exts.addAll(Arrays.asList(((String) f[1]).split(",\\s*")));
      }
    }
    return exts;
  }

  /** The description of the file's format, or "" if no format has its extension. */
  public String getFileType(File file) {
    String name = file.getName();
    String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
    for (Object[] f : FORMATS) {
      if (Arrays.asList(((String) f[1]).split(",\\s*")).contains(ext)) {
        return (String) f[0];
      }
    }
    return "";
  }
}
