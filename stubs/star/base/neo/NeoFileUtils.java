// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.io.File;

public class NeoFileUtils {

    /** The text after the last dot of the file name; null when there is none. */
    public static String getExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 || dot == name.length() - 1 ? null : name.substring(dot + 1);
    }
}
