// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.text.NumberFormatter;

/** A text field for a double (in exponent notation too); input outside its range is refused. */
public class NeoDoubleField extends JFormattedTextField {

    public NeoDoubleField(double value) {
        this(value, new ScalarRange(-Double.MAX_VALUE, Double.MAX_VALUE), new DecimalFormat("0.############"));
    }

    public NeoDoubleField(double value, ScalarRange range) {
        this(value, range, new DecimalFormat("0.############"));
    }

    public NeoDoubleField(double min, double max, double value) {
        this(value, new ScalarRange(min, max), new DecimalFormat("0.############"));
    }

    public NeoDoubleField(double min, double max, int decimals, double value) {
        this(value, new ScalarRange(min, max), new DecimalFormat(decimals > 0 ? "0." + "0".repeat(decimals) : "0"));
    }

    private NeoDoubleField(double value, ScalarRange range, DecimalFormat format) {
        super(new NumberFormatter(format) {
            @Override
            public Object stringToValue(String text) throws ParseException {
                double v;
                try { // exponent notation too ("1e-5"), as the host's field takes it
                    v = Double.parseDouble(text.trim());
                } catch (NumberFormatException e) {
                    v = ((Number) super.stringToValue(text)).doubleValue();
                }
                if (!range.contains(v))
                    throw new ParseException(text, 0);
                return v;
            }
        });
        setValue(value);
    }

    public double getDoubleValue() {
        return ((Number) getValue()).doubleValue();
    }
}
