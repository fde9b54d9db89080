// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.io.File;

/** Checks the file a chooser's user approved. */
public class NeoFileValidator {
    private final NeoFileChooser _chooser;

    public NeoFileValidator(NeoFileChooser chooser) {
        _chooser = chooser;
    }

    protected NeoFileChooser getFileChooser() {
        return _chooser;
    }

    /** True when a file was chosen (with an extension of the chosen filter, if extensions are validated). */
    public boolean approveFileSpecific() {
        File file = _chooser.getSelectedFile();
        if (file == null)
            return false;
        return !_chooser.isExtensionValidated() || !(_chooser.getFileFilter() instanceof NeoExtensionFilenameFilter)
                || file.isDirectory() || _chooser.getFileFilter().accept(file);
    }
}
