/*
 * Exports the geometry of the selected body groups, reusing the export option controls of
 * ExportModelAction. The action is enabled only when the selected groups hold at least one child
 * body in total, and setExportOptions disables the solid or sheet controls when no selected body
 * has that type. After a file is chosen, fileSelected locks the CAD model's user interface and
 * runs an operation that picks IGES, STEP or the default export from the file extension; finish
 * releases the lock.
 */
package star.cadmodeler.ui;

import java.io.File;
import java.util.Vector;

import star.base.neo.NeoFileUtils;
import star.base.neo.UserException;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadModel;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display = "Export...")
public class ExportBodyGroupAction extends ExportModelAction {

  @Override
  public void setEnabled(boolean enabled) {
    // Combines the requested state with isValid, so a selection without bodies keeps the action
    // disabled.
    super.setEnabled(enabled && isValid());
  }

  public boolean isValid() {
    Vector<BodyGroup> bgs = new Vector<BodyGroup>(lookupObjects(BodyGroup.class));
    // Sums child bodies over all selected groups; for example, two groups with 0 and 3 bodies give
    // 3, and the action is valid.
    int totalBodies = 0;
    for (BodyGroup bg : bgs) {
      Vector<Body> childBodies = bg.getAllChildBodies();
      totalBodies += childBodies.size();
    }
    return (totalBodies > 0);
  }

  protected void setExportOptions() {
    Vector<BodyGroup> bgs = new Vector<BodyGroup>(lookupObjects(BodyGroup.class));

    Vector<Body> bodies = new Vector<Body>();
    for (BodyGroup bg : bgs) {
      bodies.addAll(bg.getAllChildBodies());
    }

    boolean isSolid = false;
    boolean isSheet = false;

    // Stops early once both a solid and a sheet body have been found, since neither flag can
    // change further.
    for (int i = 0; i < bodies.size(); ++i) {
      if (true == isSolid && true == isSheet) {
        break;
      }

      Body body = bodies.get(i);
      int bodyType = body.getBodyType();

      // Type 0 counts as solid and 1 as sheet; any other value sets neither flag.
      if (0 == bodyType) // Solid
      {
        isSolid = true;
      } else if (1 == bodyType) // Sheet
      {
        isSheet = true;
      }
    }

    // Turn off solid/sheet export options if there are none
    if (false == isSolid) {
      _exportSolidBodyCheck.setSelected(false);
      _exportSolidBodyCheck.setEnabled(false);
      // The IGES solid-as-faces option is disabled along with the solid check box, but its
      // selection is left as it was.
      _exportIgesSolidAsFaces.setEnabled(false);
    }
    if (false == isSheet) {
      _exportSheetBodyCheck.setSelected(false);
      _exportSheetBodyCheck.setEnabled(false);
    }
  }

  @Override
  protected void fileSelected(File selectedFile) {
    BodyGroup bodyGroup = (BodyGroup) lookupObject(BodyGroup.class);
    // Lock out display changes
    CadModel cadModel = bodyGroup.getModel();
    // The lock is taken here, before the operation starts, and released in the operation's finish.
    if (null != cadModel) {
      cadModel.getDisplayOptions().lockUserInterface(true);
    }
    (new ExportBodyGroupOperation(getSimulationProcessObject(), selectedFile)).execute();
  }

  @StarOperation(title = "Export Body Group")
  private class ExportBodyGroupOperation extends SimulationLockOperation {

    public ExportBodyGroupOperation(SimulationProcessObject spo, File selectedFile) {
      super(spo);
      _selectedFile = selectedFile;
    }

    protected void performAction() {
      // At least one of the four body check boxes must be selected, otherwise the export stops
      // with a UserException before the file is touched.
      if (!_exportSolidBodyCheck.isSelected() && !_exportSheetBodyCheck.isSelected()
          && !_exportFacetedSolidBodyCheck.isSelected() && !_exportFacetedSheetBodyCheck.isSelected()) {
        throw new UserException(ExportModelAction.EXPORT_OPTION_ERROR);
      }
      boolean exportIges = false;
      boolean exportStep = false;
      // The extension test ignores case, so part.STEP takes the STEP branch, while any other
      // extension such as igs falls through to the default export.
      String ext = NeoFileUtils.getExtension(_selectedFile);
      if (ext.equalsIgnoreCase("iges")) {
        exportIges = true;
      } else if (ext.equalsIgnoreCase("step")) {
        exportStep = true;
      }
      // All selected groups are exported together through the model of the first group.
      Vector<BodyGroup> bgs = new Vector<BodyGroup>(ExportBodyGroupAction.this.lookupObjects(BodyGroup.class));
      if (!bgs.isEmpty()) {
        CadModel cadModel = bgs.firstElement().getModel();
        if (exportIges) {
          if (cadModel != null) {
            cadModel.exportBodyGroupsAsIges(bgs, _selectedFile.getPath(), _exportSolidBodyCheck.isSelected(),
                _exportSheetBodyCheck.isSelected(), _exportIgesSolidAsFaces.isSelected(),
                _exportIgesStepNurbs.isSelected());
          }
        }

        else if (exportStep) {
          if (cadModel != null) {
            // The STEP format is passed as the combo box's selected index.
            cadModel.exportBodyGroupsToStep(bgs, _selectedFile.getPath(), _exportSolidBodyCheck.isSelected(),
                _exportSheetBodyCheck.isSelected(), _exportStepFormat.getSelectedIndex());
          }
        }

        else {
          cadModel.exportBodyGroups(bgs, _selectedFile.getPath(), _exportSolidBodyCheck.isSelected(),
              _exportSheetBodyCheck.isSelected());
        }

      }
    }

    protected void finish() {
      super.finish();
      // The body group is looked up again here, and the unlock is skipped when none is found.
      BodyGroup bodyGroup = (BodyGroup) ExportBodyGroupAction.this.lookupObject(BodyGroup.class);
      // Release the display lock
      if (bodyGroup != null) {
        CadModel cadModel = bodyGroup.getModel();
        if (null != cadModel) {
          cadModel.getDisplayOptions().lockUserInterface(false);
        }
      }
    }

    private File _selectedFile = null;
  }
}
