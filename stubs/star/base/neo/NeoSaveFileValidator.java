// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.io.File;

import javax.swing.JOptionPane;

/** Checks a file to save: with overwrite prompting on, an existing file needs the user's yes. */
public class NeoSaveFileValidator extends NeoFileValidator {
    private boolean _promptForOverwrite = false;

    public NeoSaveFileValidator(NeoFileChooser chooser) {
        super(chooser);
    }

    public void setPromptForOverwrite(boolean prompt) {
        _promptForOverwrite = prompt;
    }

    @Override
    public boolean approveFileSpecific() {
        if (!super.approveFileSpecific())
            return false;
        File file = getFileChooser().getSelectedFile();
        return !_promptForOverwrite || !file.exists()
                || JOptionPane.showConfirmDialog(getFileChooser(), file.getName() + " exists. Overwrite it?", "Save",
                        JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }
}
