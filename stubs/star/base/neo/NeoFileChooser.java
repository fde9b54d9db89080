// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.awt.KeyboardFocusManager;

import javax.swing.JFileChooser;

/** A file chooser whose dialog is shown by fileIsSelected. */
public class NeoFileChooser extends JFileChooser {
    private NeoFileValidator _validator;
    private boolean _extensionValidated = true;

    /** Shows the dialog (open or save, by its dialog type); true when the user approved a file. */
    public boolean fileIsSelected() {
        return showDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(), null) == APPROVE_OPTION;
    }

    /** The validator of the approved file: a save validator for a save dialog. */
    public NeoFileValidator getFileValidator() {
        if (_validator == null)
            _validator = getDialogType() == SAVE_DIALOG ? new NeoSaveFileValidator(this) : new NeoFileValidator(this);
        return _validator;
    }

    public void setFileValidator(NeoFileValidator validator) {
        _validator = validator;
    }

    /** Whether an approved file must have an extension of the chosen filter. */
    public void setExtensionValidated(boolean validated) {
        _extensionValidated = validated;
    }

    public boolean isExtensionValidated() {
        return _extensionValidated;
    }
}
