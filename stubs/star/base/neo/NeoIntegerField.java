// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.text.NumberFormat;

import javax.swing.JFormattedTextField;
import javax.swing.text.NumberFormatter;

/** A text field for an int; input outside its range is refused. */
public class NeoIntegerField extends JFormattedTextField {

    public NeoIntegerField(int value) {
        this(Integer.MIN_VALUE, Integer.MAX_VALUE, value);
    }

    public NeoIntegerField(int min, int max, int value) {
        super(formatter(min, max));
        setValue(value);
    }

    private static NumberFormatter formatter(int min, int max) {
        NumberFormat format = NumberFormat.getIntegerInstance();
        format.setGroupingUsed(false);
        NumberFormatter formatter = new NumberFormatter(format);
        formatter.setValueClass(Integer.class);
        formatter.setMinimum(min);
        formatter.setMaximum(max);
        return formatter;
    }

    public int getIntegerValue() {
        return ((Number) getValue()).intValue();
    }
}
