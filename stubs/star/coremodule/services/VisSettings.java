// Stand-in for the host program's class: it is not part of this module.
package star.coremodule.services;

/** The user's visualization preferences, at their first-start values. */
public class VisSettings {
  private static final VisSettings DEFAULT = new VisSettings();
  private final boolean _highlight = true;

  public static VisSettings getDefault() {
    return DEFAULT;
  }

  public boolean isHighlight() {
    return _highlight;
  }
}
