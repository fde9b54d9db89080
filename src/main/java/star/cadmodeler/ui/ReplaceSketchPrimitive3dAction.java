package star.cadmodeler.ui;

import java.io.File;
import java.util.Vector;

import star.base.neo.NeoFileChooser;
import star.cadmodeler.Sketch3D;
import star.cadmodeler.SplineSketchPrimitive3D;
import star.cadmodeler.WireSketchPrimitive3D;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;

/** 
 * Action to replace in 3d sketch object from CSV file.
 */
@StarAction(display="Replace Sketch Primitive 3D")
public class ReplaceSketchPrimitive3dAction extends CadModelAction
{
    // CSV file extension
    private static final String[] EXTENSIONS = new String[]{"csv"};

    // Filters to only allow '.csv' extension.
    private static final String[] DESCRIPTIONS = new String[]{"CSV files "};

    @StarField("All Importable files")
    private static final String ALL_IMPORTABLE_FILES =  Localizer.getField("ALL_IMPORTABLE_FILES");    

    /**
     * Set icon
     */
    protected String iconResource()
    {
        return "star/cadmodeler/icons/replaceSketchPrimitiveActionIcon.png";
    }

    @Override
    protected boolean isSceneSelection()
    {
        return true;
    }

    /**
     * Only 'Spline Sketch primitive3d' selection is enabled
     * @return
     */
    @Override
    public boolean isValid()
    { 
      
        // Selected primtive3d list
        Vector<WireSketchPrimitive3D> primitiveCount = 
            new Vector<WireSketchPrimitive3D>(lookupCadObjects(WireSketchPrimitive3D.class));

        // Open Sketch3D panel
        Sketch3DPanel sketchPanel = lookupCadObject(Sketch3DPanel.class);
        // Without an open Sketch3DPanel the action is not valid.
        if(null == sketchPanel)
        {
            return false;
        }
        Sketch3D currentSketchObject	 = sketchPanel.getSketch3D();

        // check
        if(1 !=  primitiveCount.size() || 
            !( primitiveCount.firstElement() instanceof SplineSketchPrimitive3D ) ||
                primitiveCount.firstElement().getSketch3D() !=  currentSketchObject )
        {
            // The check requires exactly one selected wire primitive, which must be a spline and
            // belong to the sketch open in the panel. An empty selection fails the size test
            // before firstElement is reached, so it throws nothing.
            return false;
        }

        return true;
    }

    /**
     * Replace sketch3D primitive
     * This will display filter in import panel to pick file
     */
    @Override
    public void performAction()
    {
        // Create Operation with CadObject Lookup as param
        SplineSketchPrimitive3D sketchPlane  = lookupCadObject(SplineSketchPrimitive3D.class);
        // Without a selected spline the action does nothing.
        if(null != sketchPlane)
        {
            Sketch3D sketch = sketchPlane.getSketch3D();  
            // The file chooser opens inside the operation, under the simulation lock.
            new ReplaceOperation(getSimulationProcessObject(), sketch, sketchPlane).execute();
        }
    }

    /**
     *  Replace sketch 3d Primitive
     */
    @StarOperation(title="Replace SketchPrimitive 3D")
    private class ReplaceOperation extends SimulationLockOperation
    {
        // Sketch3d primitive
        private SplineSketchPrimitive3D _primitive3D = null;

        // Sketch3d
        private Sketch3D _sketch = null;

        /**
         * Constructor
         * @param spo
         */
        public ReplaceOperation(SimulationProcessObject spo, Sketch3D sketch, SplineSketchPrimitive3D primitive3D)
        {
            super(spo);
            _sketch = sketch; 
            _primitive3D = primitive3D;
        }

        /**
         * Create file choose and filter out CSV files.
         * Then call replaceSketch3D
         */
        protected void performAction()
        {
            // Create file chooser
            NeoFileChooser fileChooser = CadFileChooserUtility.createFileChooser(
                getSimulationProcessObject(), EXTENSIONS, DESCRIPTIONS, true);

            // Check file is selecte or not ?
            if(fileChooser.fileIsSelected())
            {
                // If the chooser is cancelled nothing changes. Otherwise the sketch receives the
                // file path as a string.
                File selectedFile = fileChooser.getSelectedFile();
                _sketch.replaceSketchPrimitive3d(_primitive3D, selectedFile.getPath());
            }
        }
    }
}
