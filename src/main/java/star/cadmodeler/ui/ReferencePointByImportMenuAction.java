/*
 * Menu action that creates reference points from chosen CSV files, through the feature manager
 * found in the current context. setEnabled looks up the manager and caches it. getModel and both
 * file callbacks then use that cached manager, so they rely on setEnabled having found one.
 */
package star.cadmodeler.ui;

import java.io.File;
import java.util.Vector;

import star.cadmodeler.CadModel;
import star.cadmodeler.FeatureManager;
import star.locale.annotation.StarAction;

@StarAction(display="By Import")
public class ReferencePointByImportMenuAction extends CadModelerImportCsvFileAction {
  protected String iconResource() {
    return "star/cadmodeler/icons/refPointByImportIcon.png";
  }

  private FeatureManager _fm = null;

  @Override
  public void setEnabled(boolean enabled) {
    boolean enable = false;
    if (enabled) {
        _fm = (FeatureManager) lookupObject(FeatureManager.class);
        enable = _fm != null;
    }
    // The && short-circuits, so the dependency-dialog check, which dereferences _fm, runs only
    // when a manager was found. The action stays disabled while that dialog is open for the
    // simulation.
    super.setEnabled(enable && !DependencyDialog.getInstance().isOpened(_fm.getModel().getSimulation()));
  }

  @Override
  protected CadModel getModel() {
    return _fm.getModel();
  }

  @Override
  protected void onFileSelected(File selectedFile) {
      _fm.createPointByImport(selectedFile.getPath());
  }

  @Override
  protected void onFilesSelected(File[] selectedFiles) {
      // Several files are collected as paths and passed in one call, not one call per file.
      Vector<String> fileNames = new Vector<String>();
      for (int iFile = 0; iFile < selectedFiles.length; ++iFile) {
        fileNames.add(selectedFiles[iFile].getPath());
      }
      _fm.createPointByImport(fileNames);
  }
}
