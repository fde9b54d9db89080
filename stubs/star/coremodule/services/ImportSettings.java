// Stand-in for the host program's class: it is not part of this module.
package star.coremodule.services;

import star.base.neo.NeoProperty;

/** The user's import preferences. No exchange mode is set per CAD format at first. */
public class ImportSettings {
  private static final ImportSettings INSTANCE = new ImportSettings();

  public static ImportSettings getInstance() {
    return INSTANCE;
  }

  /** The exchange mode per format, in a map of the caller's own. */
  public NeoProperty getExchangeModes() {
    return new NeoProperty();
  }
}
