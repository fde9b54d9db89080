package star.cadmodeler.ui;

import java.io.File;
import java.util.Vector;

import star.base.neo.NeoFileChooser;
import star.cadmodeler.Sketch;
import star.cadmodeler.SplineSketchPrimitive;
import star.cadmodeler.WireSketchPrimitive;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;

/** 
 * Action to replace sketch object from CSV file.
 */
  
@StarAction(display="Replace Sketch Primitive")
public class ReplaceSketchPrimitiveAction extends CadModelAction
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
     * Selection criteria :
     * sketch primitive selection is enabled.
     * @return
     */
    @Override
    public boolean isValid()
    {    
        // Selected primtive list
        Vector<WireSketchPrimitive> primitiveCount = 
            new Vector<WireSketchPrimitive>(lookupCadObjects(WireSketchPrimitive.class));

        // Only a single spline primitive is accepted
        if(primitiveCount.isEmpty() || 1 < primitiveCount.size() ||
            !( primitiveCount.get(0) instanceof SplineSketchPrimitive ))
        {
            // The emptiness test comes first so that get(0) never runs on an empty selection. More
            // than one primitive, or a non-spline one, also disables the action.
            return false;
        }
        return true;
    }

    /**
     * Replace Sketch primitive
     * This will display filter in import panel to pick file
     */
    @Override
    public void performAction()
    {
        // Create Operation with CadObject Lookup as param
        WireSketchPrimitive primitive = lookupCadObject(WireSketchPrimitive.class);
        // Relies on isValid having ensured a primitive is selected; a null lookup result throws
        // NullPointerException here.
        Sketch sketch = primitive.getSketch();  

        // The primitive passed on is the one isValid required to be a SplineSketchPrimitive.
        new ReplaceOperation(getSimulationProcessObject(), sketch, primitive).execute();  
    }

    /**
     *  Replace Sketchprimitive
     */
    @StarOperation(title="Replace SketchPrimitives")
    private class ReplaceOperation extends SimulationLockOperation
    {
        // Sketch primitive
        private WireSketchPrimitive _primitive = null;

        // Sketch
        private Sketch _sketch = null;

        /**
         * Constructor
         * @param spo
         */
        public ReplaceOperation(SimulationProcessObject spo, Sketch sketch, 
            WireSketchPrimitive primitive)
        {
            super(spo);
            _sketch = sketch; 
            _primitive = primitive;
        }

        /**
         * Create file choose and filter out CSV files.
         * Then call replace sketch
         */
        protected void performAction()
        {
            // Create file chooser
            NeoFileChooser fileChooser = CadFileChooserUtility.createFileChooser(
                getSimulationProcessObject(), EXTENSIONS, DESCRIPTIONS, true);

            // Check file is selecte or not ?
            if(fileChooser.fileIsSelected())
            {
                // A cancelled chooser leaves the sketch unchanged.
                File selectedFile = fileChooser.getSelectedFile();
                _sketch.replaceSketchPrimitive(_primitive, selectedFile.getPath());
            }
        }
    }
}
