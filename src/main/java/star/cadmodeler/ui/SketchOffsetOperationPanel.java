/*
 * Hosts an offset panel plus buttons for a sketch offset and shows its preview right away. Apply
 * runs a simulation-locked operation that reads the primitives picked in the offset selection
 * state. It passes them to the offset panel and applies, then always returns the interactor to the
 * default sketch state.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.annotation.Internal;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectSketchPrimitiveInOffsetState;
import star.cadmodeler.vis.SketchStateDisplayHandler;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

@Internal
public class SketchOffsetOperationPanel extends SketchOperationPanel{
    @StarField("Offset Primitives") public static final String Offset_PROPERTIES = Localizer.getField("Offset_PROPERTIES");
    @StarField("OK") public static final String OK = Localizer.getField("OK");
    @StarField("Cancel") public static final String CANCEL = Localizer.getField("CANCEL");

    private OffsetSketchPrimitivesPanel _offsetPanel;

    public SketchOffsetOperationPanel(Sketch sketch, Scene scene, SketchStateDisplayHandler displayHandler){
        super(sketch, scene, displayHandler);

        buildPanel();
        // Must follow buildPanel, because _offsetPanel is created there and showPreview
        // dereferences it.
        showPreview();
    } // end SketchOffsetOperationPanel

    @Override
    public String getTitle() {
        return Offset_PROPERTIES;
    } // end getTitle

    @Override
    protected void buildPanel(){
        super.buildPanel();

        // Created here and not in the constructor, because buildPanel is an override and its field
        // is needed by showPreview and the operation.
        _offsetPanel = new OffsetSketchPrimitivesPanel(getSketch(), _scene);
        add(_offsetPanel);
        add(getButtonsPanel());
    } // end buildPanel()



    @StarOperation(title="Ok SketchPrimitiveOffset")
    private class OKOffsetOperation extends SimulationLockOperation {
        public OKOffsetOperation(Scene scene) {
            super(scene.getSimulation().getSimulationProcessObject());
        }

        /**
         * Does nothing unless the interactor is still in the offset selection state, for example
         * when another state was pushed on top of it.
         */
        protected void performAction() {
            // Perform offset of sketch primitives to the current sketch
            CadModelInteractor interactor = (CadModelInteractor)_scene.getGenericInteractor().getInteractor(
                        CadModelInteractor.class, false);
                if(interactor.getCurrentState() instanceof SelectSketchPrimitiveInOffsetState){
                    SelectSketchPrimitiveInOffsetState offsetState = (SelectSketchPrimitiveInOffsetState)interactor.getCurrentState();
                    Vector<SketchPrimitive> primitives = offsetState.getSelectedPrimitives();
                    // The selection is fetched and then cleared on the state before the offset is
                    // applied.
                    offsetState.clearSelectedPrimitives();

                    // A null or empty selection skips applying, but finish still runs and leaves
                    // the offset state.
                    if(primitives!=null && !primitives.isEmpty()){
                        _offsetPanel.setSelectedPrimitivesPanel(primitives);                         
                        _offsetPanel.onApply();
                    }
                }
        } // end performAction()

        @Override
        protected void finish(){
            try{
                CadModelInteractor interactor = (CadModelInteractor)_scene.getGenericInteractor().getInteractor(
                        CadModelInteractor.class, false);
                // Pops back to the default sketch state; the finally block makes super.finish run
                // even if this pop throws.
                interactor.popStateTo(_displayHandler.getDefaultSketchState());
            } finally{
                super.finish();
            }


        }
    } // end class OKOffsetOperation



    @Override
    public void showPreview() {
        _offsetPanel.showPreview();
    } // end showPreview()

    @Override
    public void clearPreview() {
        // Clears the preview through the display handler's sketch, and does nothing when no
        // handler is set.
        if (_displayHandler != null) {
            _displayHandler.getSketch().clearPreview();
        } 
    } // end clearPreview()


    @Override
    protected void onApply() {

        // Apply wraps the work in a SimulationLockOperation so that performAction and then finish
        // run through execute.
        new OKOffsetOperation(_scene).execute();

    }
} // end class SketchOffsetOperationPanel
