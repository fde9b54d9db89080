/*
 * Menu action for importing 3D curves, enabled under the same rule as the 2D import: exactly one
 * CadModel selected, no feature in edit mode, and no dependency dialog open for its simulation. It
 * keeps that model, and when the base action reports chosen files, it opens an
 * ImportSketch3DDialog. The dialog receives the model, the path or paths, and the current
 * simulation process object.
 */
package star.cadmodeler.ui;

import java.io.File;
import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.CadModel;
import star.locale.annotation.StarAction;

@StarAction(display="3D Curves")
public class ImportSketch3DAction extends CadModelerImportCsvFileAction
{
    protected String iconResource()
    {
        return "star/cadmodeler/icons/3DCurve.png";
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setEnabled(boolean isEnabled)
    {
        if (isEnabled)
        {
            // The count guards the single-object lookup below, which runs only when exactly one
            // model is selected.
            Collection objects = lookupObjects(CadModel.class);
            if(objects.size() == 1) {
                _cadModel = (CadModel) lookupObject(CadModel.class);
                if(_cadModel != null) {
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
     * Set in setEnabled and never reset on the disabled branches, so the file callbacks use the
     * model found by the last enabling check.
     */
    private CadModel _cadModel = null;

    @Override
    protected CadModel getModel() {
        return _cadModel;
    }

    @Override
    protected void onFileSelected(File file) {
        // A single file uses the dialog's String constructor, which wraps the path in a
        // one-element list itself.
        new ImportSketch3DDialog(_cadModel, file.getPath(), getSimulationProcessObject()).show(getSimulationProcessObject());
    }

    @Override
    protected void onFilesSelected(File[] files) {
        Vector<String> names = new Vector<String>();
        for (int i = 0; i < files.length; ++i) {
            names.add(files[i].getPath());
        }
        new ImportSketch3DDialog(_cadModel, names, getSimulationProcessObject()).show(getSimulationProcessObject());
    }

}
