/*
 * Menu action that enables itself only when exactly one CadModel is selected, no feature of that
 * model is in edit mode and the dependency dialog is not open for its simulation. It remembers
 * that model, and when the base action reports one or more chosen files, it hands their paths to
 * an ImportSketch2DDialog shown for the current simulation process object.
 */
package star.cadmodeler.ui;

import java.io.File;
import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.CadModel;
import star.locale.annotation.StarAction;

@StarAction(display="2D Curves")
public class ImportSketch2DAction extends CadModelerImportCsvFileAction
{
    protected String iconResource()
    {
        return "star/cadmodeler/icons/2DCurve.png";
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setEnabled(boolean isEnabled)
    {
        if (isEnabled)
        {
            // Counting the CadModel objects first means the single-object lookup below runs only
            // when exactly one model is selected.
            Collection objects = lookupObjects(CadModel.class);
            if(objects.size() == 1) {
                _cadModel = (CadModel) lookupObject(CadModel.class);
                if(_cadModel != null) {
                    // Import is blocked while any feature is being edited or the dependency dialog
                    // is open for this model's simulation.
                    boolean hasEditingFeature = _cadModel.getFeatureManager().isAnyFeatureInEditMode() || DependencyDialog.getInstance().isOpened(_cadModel.getSimulation());
                    super.setEnabled(!hasEditingFeature);
                } else {
                    super.setEnabled(false);
                }
            } else {
                super.setEnabled(false);
            }
        } else {
            super.setEnabled(false);
        }
    }

    /**
     * Set in setEnabled and read by getModel and both file callbacks; it is not cleared on the
     * disabled branches, so it keeps the model found by the last enabling check.
     */
    private CadModel _cadModel = null;

    @Override
    protected CadModel getModel() {
        return _cadModel;
    }

    @Override
    protected void onFileSelected(File file) {
        // A single path is wrapped in a one-element list because this dialog takes only a list;
        // the dialog then branches on the list's size.
        Vector<String> names = new Vector<String>();
        names.add(file.getPath());
        new ImportSketch2DDialog(_cadModel, names).show(getSimulationProcessObject());
    }

    @Override
    protected void onFilesSelected(File[] files) {
        Vector<String> names = new Vector<String>();
        for (int i = 0; i < files.length; ++i) {
            names.add(files[i].getPath());
        }
        new ImportSketch2DDialog(_cadModel, names).show(getSimulationProcessObject());
    }
}
