// Stand-in for the host program's class: it is not part of this module.
package star.meshing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.CadImportExtensions;
import star.common.ImportManager;
import star.common.Simulation;
import star.vis.CadExchangeMode;

/**
 * Imports parts: holds its importers (one per CAD format of CadImportExtensions that gives more
 * than a tessellation) and the translator (exchange mode) preferred for each CAD file extension
 * (lower case, without the dot).
 */
public class PartImportManager extends ClientServerObject {
  private final List<ImportManager.Importer> _importers = new ArrayList<>();
  private final Map<String, CadExchangeMode> _exchangeModes = new LinkedHashMap<>();

  public PartImportManager(ClientServerObjectKey key) {
    super(key);
    CadImportExtensions formats = new CadImportExtensions(Simulation.getInstance(this), false, false, true, true);
    List<String> tessellationOnly = formats.getExtensionsTessellationOnly();
    String[] descriptions = formats.getDescriptions();
    String[] extensions = formats.getExtensions();
    for (int i = 0; i < descriptions.length; i++)
      if (!tessellationOnly.containsAll(Arrays.asList(extensions[i].split(",\\s*"))))
        _importers.add(new ImportManager.Importer(descriptions[i], new String[] {extensions[i]}));
  }

  public List<ImportManager.Importer> getImporterList() {
    return _importers;
  }

  /** Extension to exchange mode. */
  public Map<String, CadExchangeMode> getExchangeModes() {
    return _exchangeModes;
  }
}
