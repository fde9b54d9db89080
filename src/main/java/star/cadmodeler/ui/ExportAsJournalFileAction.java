package star.cadmodeler.ui;

import java.io.File;

import star.base.neo.NeoFileChooser;
import star.base.neo.NeoFileValidator;
import star.base.neo.NeoJournal;
import star.base.neo.NeoSaveFileValidator;
import star.cadmodeler.CadExportJournal;
import star.cadmodeler.CadModel;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.ActiveSimulationAction;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.ui.StarFileSaveChooser;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;

/**
 * Writes the CAD model as a Java macro journal to a file the user picks in a save dialog.
 */
@StarAction(display = "Export Parametric CAD...", hint = "Export 3D-Cad as a Journal file")
public class ExportAsJournalFileAction extends ActiveSimulationAction {
  // //////////////////////////////////////////////////////////////////////
  // CONSTANTS
  // //////////////////////////////////////////////////////////////////////
  private final static String[] EXTENSIONS = { "java" };
  // Selected File Type String
  @StarField("(*.java)")
  private final static String FILE_DESC = Localizer.getField("FILE_DESC");

  // //////////////////////////////////////////////////////////////////////
  // CONSTRUCTORS
  // //////////////////////////////////////////////////////////////////////

  /**
   * Cons
   */
  public ExportAsJournalFileAction() {
  }

  // //////////////////////////////////////////////////////////////////////
  // PROTECTED METHODS
  // //////////////////////////////////////////////////////////////////////
  /**
   * Gets the icon resource location.
   * 
   * @return Returns the appropriate icon.
   */
  protected String iconResource() {
    return "star/cadmodeler/icons/ExportToFile.png";
  }

  /**
   * Create a new a file chooser to show to the user.
   * 
   * @return Returns a a file chooser to work with.
   */
  protected NeoFileChooser createFileChooser() {
    // Create a new file chooser.
    return new StarFileSaveChooser(EXTENSIONS, new String[] { FILE_DESC }, null,
        getRootProcessObject().getRootObject());
  }

  /**
   * Callback to tell when the user specifies a file and approves the file.
   * 
   * @param selectedFile
   *           The file specified by the user.
   */
  protected void fileSelected(File selectedFile) {
    CadModel cadModel = (CadModel) lookupObject(CadModel.class);
    (new ExportAsJournalOperation((SimulationProcessObject) this.getRootProcessObject(), cadModel, selectedFile))
        .execute();
  }

  // /////////////////////////////////////////////////////////////////
  // PUBLIC METHODS
  // /////////////////////////////////////////////////////////////////

  /**
   * Perform the action.
   */
  public void performAction() {
    // Get a file chooser.
    NeoFileChooser fileChooser = createFileChooser();

    // Check that the user selected a file and didn't cancel.
    if (fileChooser.fileIsSelected()) {
      // If the chooser has no validator, nothing is exported even though a file was selected.
      NeoFileValidator validator = fileChooser.getFileValidator();
      if (validator != null) {
        // Overwrite prompting applies only when the validator is a save validator. Other
        // validators skip it.
        if ((Object) validator instanceof NeoSaveFileValidator) {
          ((NeoSaveFileValidator) (Object) validator).setPromptForOverwrite(true);
        }
        // Check that the user approved
        if (validator.approveFileSpecific()) {
          fileSelected(fileChooser.getSelectedFile());
        }
      }
    }
  } // end of performAction()

  public void setEnabled(boolean enabled) {
    // Disabling always goes through. Enabling requires a CadModel in the current lookup.
    if (!enabled) {
      super.setEnabled(enabled);
    } else {
      CadModel model = (CadModel) lookupObject(CadModel.class);
      super.setEnabled(model != null);
    }
  }

  public boolean isValid() {
    CadModel cadModel = (CadModel) lookupObject(CadModel.class);
    return (cadModel != null);
  }

  @StarOperation(title = "ExportAsJournal")
  private class ExportAsJournalOperation extends SimulationLockOperation {
    CadModel _cadModel = null;
    File _selectedFile;

    public ExportAsJournalOperation(SimulationProcessObject spo, CadModel cadModel, File selectedFile) {
      super(spo);
      _cadModel = cadModel;
      _selectedFile = selectedFile;
    }

    protected void performAction() {
      // The journal file is created before exporting. The finally block ensures
      // finishMacroJournalFile runs even if exportAsJournal throws.
      NeoJournal journal = NeoJournal.getJournal(_cadModel);
      journal.createMacroJournalFile(_selectedFile);

      CadExportJournal cadJournal = new CadExportJournal(journal);
      try {
        _cadModel.exportAsJournal(cadJournal);
      } finally {
        journal.finishMacroJournalFile();
      }
    }
  }
}
