// Stand-in for the host program's class: it is not part of this module.
package star.common.ui;

import star.common.Units;

/** The text of a quantity field: its definition, followed by the name of its units. */
final class QuantityText {
  final String definition;
  final Units units;

  /** Splits off a last word that names units of the same manager as the given ones. */
  QuantityText(String text, Units current) {
    String t = text.trim();
    int blank = Math.max(t.lastIndexOf(' '), t.lastIndexOf(']'));
    Units named = null;
    if (current != null && blank > 0 && blank < t.length() - 1) {
      named = current.getUnitsManager().hasUnits(t.substring(blank + 1).trim());
    }
    definition = named == null ? t : t.substring(0, blank + 1).trim();
    units = named == null ? current : named;
  }

  static String format(String definition, Units units) {
    return units == null || units.getPresentationName().isEmpty() ? definition
        : definition + " " + units.getPresentationName();
  }
}
