// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** Accepts directories and the files with one of its extensions (an entry may list several). */
public class NeoExtensionFilenameFilter extends FileFilter {
    private final String[] _extensions;
    private final String _description;

    public NeoExtensionFilenameFilter(String[] extensions, String description) {
        _extensions = extensions;
        _description = description;
    }

    public String[] getExtensions() {
        return _extensions;
    }

    @Override
    public boolean accept(File file) {
        if (file.isDirectory())
            return true;
        String ext = NeoFileUtils.getExtension(file);
        for (String e : _extensions)
            for (String one : e.split(",\\s*")) // an entry may list several: "igs, iges"
                if (one.equalsIgnoreCase(ext))
                    return true;
        return false;
    }

    @Override
    public String getDescription() {
        return _description;
    }
}
