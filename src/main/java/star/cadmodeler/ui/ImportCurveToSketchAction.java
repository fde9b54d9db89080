/*
 * Imports curve data from CSV files into the single selected curve feature. setEnabled turns the
 * action on only when exactly one curve feature is selected and a cad scene is selected that is
 * not editing a part. The feature must also not be rolled back, not be suppressed, and be up to
 * date. setEnabled remembers that feature in _sketch. When the file chooser returns one or more
 * files, their paths go with the remembered feature to ImportCurveToSketchDialog, which runs the
 * import. The chooser offers only the csv extension.
 */
package star.cadmodeler.ui;

import java.io.File;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

import star.base.neo.NeoFileChooser;
import star.cadmodeler.CurveFeature;
import star.cadmodeler.Utilities;
import star.coremodule.SimulationProcessObjectProvider;
import star.coremodule.actions.FileChooserAction;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.Scene;

@StarAction(display = "Import Curves")
public class ImportCurveToSketchAction extends FileChooserAction implements SimulationProcessObjectProvider 
{
    @StarField("All Importable files")
    private static final String ALL_IMPORTABLE_FILES = Localizer.getField("ALL_IMPORTABLE_FILES");;

    private static final String[] EXTENSIONS = new String[] { "csv" };
    private static final String[] DESCRIPTIONS = new String[] { "CSV files "};

    @Override
    protected JMenuItem getPopupPresenter(Action action)
    {
        JMenuItem jmi = super.getPopupPresenter(action);
        jmi.setIcon((Icon) getValue(Action.SMALL_ICON));
        return jmi;
    }

    protected NeoFileChooser createFileChooser()
    {
        return CadFileChooserUtility.createFileChooser(getSimulationProcessObject(), EXTENSIONS, DESCRIPTIONS, true);
    }

    protected void fileSelected(File selectedFile)
    {
        onFileSelected(selectedFile);
    }

    protected void filesSelected(File[] selectedFiles)
    {
        onFilesSelected(selectedFiles);
    }

    /**
     * _sketch is assigned only in setEnabled, so the file handlers use the feature that was
     * selected when enablement was last computed.
     */
    private CurveFeature _sketch = null;
    protected String iconResource()
    {
        return "star/cadmodeler/icons/3DCurve.png";
    }
    
    @Override
    public void setEnabled(boolean enabled) 
    {
        boolean enable = false;
        if(enabled)
        {
            Vector<CurveFeature> sps = new Vector<CurveFeature>(lookupObjects(CurveFeature.class));
            // With zero or several selected features _sketch keeps its previous value, but enable
            // stays false.
            if(sps.size() == 1) _sketch = sps.elementAt(0);
            final Scene scene = Utilities.getSelectedCadScene(getSimulationProcessObject());
            enable = sps.size() == 1 && scene != null && !scene.isEditingPart() && _sketch != null
                     && !_sketch.isRollBacked() && !_sketch.isSuppressed() && _sketch.isUptoDate();
        }
        // super.setEnabled receives false whenever the caller passed false, whatever the
        // selection.
        super.setEnabled(enable);
    }    

    protected void onFileSelected(File selectedFile)
    {
        Vector<String> files = new Vector<String>();
        files.add(selectedFile.getPath());
        // A single file is still wrapped in a Vector, so the dialog gets the same input type in
        // both paths.
        new ImportCurveToSketchDialog(_sketch, files, getSimulationProcessObject()).show(getSimulationProcessObject());
    }

    protected void onFilesSelected(File[] selectedFiles)
    {
        Vector<String> fileNames = new Vector<String>();
        for (int i = 0; i < selectedFiles.length; i++)
        {
            fileNames.add(selectedFiles[i].getPath()); 
        }
        new ImportCurveToSketchDialog(_sketch, fileNames, getSimulationProcessObject()).show(getSimulationProcessObject());
    }


}
