// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.awt.Color;

public class NeoColorEditor {

    /** The colour as its red, green and blue values, e.g. "[255, 0, 0]". */
    public static String colorAsString(Color color) {
        return "[" + color.getRed() + ", " + color.getGreen() + ", " + color.getBlue() + "]";
    }
}
