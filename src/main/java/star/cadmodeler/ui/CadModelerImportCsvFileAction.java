/*
 * Lets the user pick one or more CSV files, hands them to a subclass hook and then refreshes the
 * model. fileSelected and filesSelected each call their abstract hook first and only then
 * postImportCsv, so the model returned by getModel is updated after the subclass has imported.
 */
package star.cadmodeler.ui;

import java.io.File;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

import star.base.neo.NeoExtensionFilenameFilter;
import star.base.neo.NeoFileChooser;
import star.cadmodeler.CadModel;
import star.coremodule.SimulationProcessObjectProvider;
import star.coremodule.actions.FileChooserAction;
import star.coremodule.ui.StarFileOpenChooser;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Base action for importing CSV files into a CadModel.
 *
 */
public abstract class CadModelerImportCsvFileAction extends FileChooserAction implements SimulationProcessObjectProvider {
  @StarField("All Importable files")
  private static final String ALL_IMPORTABLE_FILES = Localizer
      .getField("ALL_IMPORTABLE_FILES");

  private static final String[] EXTENSIONS   = new String[] { "csv" };
  private static final String[] DESCRIPTIONS = new String[] { "CSV files " };

  @Override
  protected JMenuItem getPopupPresenter(Action action) {
    JMenuItem jmi = super.getPopupPresenter(action);
    // Gives the popup menu item the action's small icon.
    jmi.setIcon((Icon) getValue(Action.SMALL_ICON));
    return jmi;
  }

  protected NeoFileChooser createFileChooser() {
    int n = EXTENSIONS.length;
    String[] ext = new String[n];
    String[] des = new String[n];

    String all = ALL_IMPORTABLE_FILES;
    boolean showExtensionsInAllFiles = false;
    // Extensions are listed in the combined label only when there are fewer than eight; with the
    // single "csv" entry the label becomes the localized text plus " (*.csv)".
    if (n < 8) {
      showExtensionsInAllFiles = true;
      all += " (";
    }

    for (n = 0; n < EXTENSIONS.length; n++) {
      ext[n] = EXTENSIONS[n];
      // An entry such as "a, b" becomes "*.a, *.b"; "csv" gives "*.csv" and the description "CSV
      // files  (*.csv)".
      final String starred = "*." + EXTENSIONS[n].replaceAll(",\\s*", ", *.");
      des[n] = DESCRIPTIONS[n] + " (" + starred + ")";
      if (showExtensionsInAllFiles) {
        if (n > 0) {
          all += ", ";
        }
        all += starred;
      }
    }

    if (showExtensionsInAllFiles) {
      all += ")";
    }

    final NeoFileChooser fc = new StarFileOpenChooser(ext, des, null, getSimulationProcessObject().getSimulation(), true);
    final NeoExtensionFilenameFilter ff = new NeoExtensionFilenameFilter(ext, all);
    fc.addChoosableFileFilter(ff);

    fc.setMultiSelectionEnabled(true);
    // The combined filter is current, so the chooser opens showing every importable extension.
    fc.setFileFilter(ff);

    return fc;
  }

  abstract protected void onFileSelected(File selectedFile);

  protected void fileSelected(File selectedFile) {
    onFileSelected(selectedFile);
    postImportCsv();
  }

  abstract protected void onFilesSelected(File[] selectedFiles);

  protected void filesSelected(File[] f) {
    onFilesSelected(f);
    postImportCsv();
  }

  abstract protected CadModel getModel();

  private void postImportCsv() {
    final CadModel cadModel = getModel();
    if (cadModel != null) {
      cadModel.update();
      // The camera reset needs a selected scene, while update runs for any non-null model.
      if (cadModel.getSimulation() != null &&
              cadModel.getSimulation().getSceneManager() != null &&
              cadModel.getSimulation().getSceneManager().getSelectedScene() != null) {
        cadModel.getSimulation().getSceneManager().getSelectedScene().resetCamera(true);
      }
    }
  }
}
