// Stand-in for the host program's class: it is not part of this module.
package star.common;

import star.base.neo.DoubleVector;

/**
 * Reads definitions that are constants: a number or an arithmetic expression of numbers
 * (+ - * / ^ and parentheses), or a vector of three such in brackets. Anything else (e.g. a
 * reference to a parameter) is no constant.
 */
public final class PhysicalQuantityParser {
  private final String _text;
  private int _pos = 0;

  private PhysicalQuantityParser(String text) {
    _text = text;
  }

  /** The value of the definition, or null if it is no constant. */
  public static Double parseAsConstant(String definition) {
    if (definition == null) {
      return null;
    }
    PhysicalQuantityParser parser = new PhysicalQuantityParser(definition);
    try {
      double value = parser.sum();
      parser.skipBlanks();
      return parser._pos == parser._text.length() ? value : null;
    } catch (RuntimeException e) {
      return null;
    }
  }

  /** The components of a definition such as "[1, 2.5, 3*2]", or null if it is no constant vector. */
  public static DoubleVector parseVectorAsConstant(String definition) {
    if (definition == null) {
      return null;
    }
    String text = definition.trim();
    if (!text.startsWith("[") || !text.endsWith("]")) {
      return null;
    }
    DoubleVector vector = new DoubleVector();
    for (String component : text.substring(1, text.length() - 1).split(",")) {
      Double value = parseAsConstant(component);
      if (value == null) {
        return null;
      }
      vector.add(value);
    }
    return vector.size() == 3 ? vector : null;
  }

  private void skipBlanks() {
    while (_pos < _text.length() && Character.isWhitespace(_text.charAt(_pos))) {
      _pos++;
    }
  }

  private boolean next(char c) {
    skipBlanks();
    if (_pos < _text.length() && _text.charAt(_pos) == c) {
      _pos++;
      return true;
    }
    return false;
  }

  private double sum() {
    double value = product();
    while (true) {
      if (next('+')) {
        value += product();
      } else if (next('-')) {
        value -= product();
      } else {
        return value;
      }
    }
  }

  private double product() {
    double value = unary();
    while (true) {
      if (next('*')) {
        value *= unary();
      } else if (next('/')) {
        value /= unary();
      } else {
        return value;
      }
    }
  }

  private double unary() {
    if (next('-')) {
      return -unary();
    }
    return next('+') ? unary() : power();
  }

  private double power() {
    double value = primary();
    return next('^') ? Math.pow(value, unary()) : value;
  }

  private double primary() {
    if (next('(')) {
      double value = sum();
      if (!next(')')) {
        throw new IllegalArgumentException("missing )");
      }
      return value;
    }
    skipBlanks();
    int start = _pos;
    while (_pos < _text.length() && (Character.isDigit(_text.charAt(_pos)) || _text.charAt(_pos) == '.'
        || ((_text.charAt(_pos) == 'e' || _text.charAt(_pos) == 'E') && _pos > start)
        || ((_text.charAt(_pos) == '-' || _text.charAt(_pos) == '+') && _pos > start
            && Character.toLowerCase(_text.charAt(_pos - 1)) == 'e'))) {
      _pos++;
    }
    return Double.parseDouble(_text.substring(start, _pos));
  }
}
