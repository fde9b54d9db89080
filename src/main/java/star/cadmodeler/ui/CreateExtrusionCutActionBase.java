package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.CurveFeature;
import star.cadmodeler.Edge;
import star.vis.Scene;

public abstract class CreateExtrusionCutActionBase  extends CadModelAction {

  /** The sketch that will be extruded. */
  protected CurveFeature _sp = null;

  /** The edges that will be extruded. */
  protected Vector<Edge> _inputFeatureEdges = null;

  /**
   * Get the icon resource file for the action.
   * @return The name of the icon resource file.
   */
  protected String iconResource() {
    return "star/cadmodeler/icons/extrudeCutFeatureIcon.png";
  }

  /**
   * Respond to the action by displaying the CreateExtrusionCutPanel dialog box.
   */
  @Override
  public void performAction() {
    final Scene scene = getCurrentScene();
    if (scene != null){
      // A sketch takes precedence over edges. With no scene, or neither input set, nothing is
      // shown.
      if(_sp != null){
        // The panel is passed as a factory rather than an instance.
        createAndShowPanel(
          () -> new CreateExtrusionCutPanel(_sp), scene); //lamda - Java 8 thing
      }
      else if (_inputFeatureEdges != null) {
        createAndShowPanel(
          () -> new CreateExtrusionCutPanel(_inputFeatureEdges), scene); //lamda - Java 8 thing
      }
    }
  }

  /**
   * Indicates whether the action should be enabled/disabled.
   */
  @Override
  public boolean isValid() {
    // Always valid. Enablement is decided in setEnabled by subclasses.
    return true;
  }
}
