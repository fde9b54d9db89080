/*
 * Hosts an offset pattern panel plus buttons and shows its preview on construction. Apply runs a
 * simulation-locked operation that takes the primitives picked in the pattern selection state. It
 * passes them to the pattern panel and applies, then always pops the interactor back to the
 * default sketch state.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.annotation.Internal;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectSketchPrimitiveInPatternState;
import star.cadmodeler.vis.SketchStateDisplayHandler;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

@Internal
public class SketchOffsetPatternOperationPanel extends SketchOperationPanel{
    @StarField("Pattern Offset Primitives") public static final String PATTERN_PROPERTIES = Localizer.getField("PATTERN_PROPERTIES");
    private OffsetPatternPrimitivesPanel _patternPanel;

    public SketchOffsetPatternOperationPanel(Sketch sketch, Scene scene, SketchStateDisplayHandler displayHandler){
        super(sketch, scene, displayHandler);

        buildPanel();
        // Must come after buildPanel, which creates the _patternPanel that showPreview uses.
        showPreview();
    } // end SketchOffsetPatternOperationPanel

    @Override
    public String getTitle() {
        return PATTERN_PROPERTIES;
    } // end getTitle

    @Override
    protected void buildPanel(){
        super.buildPanel();

        // Built inside the buildPanel override so it exists before the constructor calls
        // showPreview.
        _patternPanel = new OffsetPatternPrimitivesPanel(getSketch(), _scene);
        add(_patternPanel);
        add(getButtonsPanel());
    } // end buildPanel()



    @StarOperation(title="Offset Pattern")
    private class OffsetPatternOperation extends SimulationLockOperation {
        public OffsetPatternOperation(Scene scene) {
            super(scene.getSimulation().getSimulationProcessObject());
        }

        protected void performAction() {
            // Perform offset pattern of sketch primitives to the current sketch
            CadModelInteractor interactor = (CadModelInteractor)_scene.getGenericInteractor().getInteractor(
                        CadModelInteractor.class, false);
                // Acts only while the pattern selection state is current; otherwise nothing is
                // applied, but finish still resets the interactor.
                if(interactor.getCurrentState() instanceof SelectSketchPrimitiveInPatternState){
                	SelectSketchPrimitiveInPatternState offsetState   
                            = (SelectSketchPrimitiveInPatternState)interactor.getCurrentState();
                    Vector<SketchPrimitive> primitives = offsetState.getSelectedPrimitives();
                    // The selection is read and then cleared on the state before the pattern is
                    // applied.
                    offsetState.clearSelectedPrimitives();

                    // A null or empty selection skips applying entirely.
                    if(primitives!=null && !primitives.isEmpty()){
                        _patternPanel.setSelectedPrimitivesPanel(primitives);                         
                        _patternPanel.onApply();
                    }
                }
        } // end performAction()

        @Override
        protected void finish(){
            try{
                CadModelInteractor interactor = (CadModelInteractor)_scene.getGenericInteractor().getInteractor(
                        CadModelInteractor.class, false);
                // Returns to the default sketch state whatever performAction did; super.finish
                // runs in the finally block even if the pop throws.
                interactor.popStateTo(_displayHandler.getDefaultSketchState());
            } finally{
                super.finish();
            }


        }
    } // end class OffsetPatternOperation



    @Override
    public void showPreview() {
        _patternPanel.showPreview();
    } // end showPreview()

    @Override
    public void clearPreview() {
        // Does nothing without a display handler; otherwise it clears the preview on the handler's
        // sketch.
        if (_displayHandler != null) {
            _displayHandler.getSketch().clearPreview();
        } 
    } // end clearPreview()


    @Override
    protected void onApply() {
        // Apply goes through the locked operation, so the selection is read, applied and the state
        // is reset inside execute.
        new OffsetPatternOperation(_scene).execute();
    }
} // end class SketchOffsetPatternOperationPanel
