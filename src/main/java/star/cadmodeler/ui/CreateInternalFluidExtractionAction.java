package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Action handler for displaying the icon, enabling and
 * initiating the processing for the internal fluid extraction feature.
 */
@StarAction(display="Extract Internal Volume")
public class CreateInternalFluidExtractionAction extends CadModelAction {

  /**
   * Constructor
   */
  public CreateInternalFluidExtractionAction () {
    super();
  }

  /**
   * Returns the icon resource.
   */
 @Override
  protected String iconResource() {
    return "star/cadmodeler/icons/internalFluidExtractionFeatureIcon.png";
  }

  /**
   * Returns whether the action is scene sensitive or scene Node sensitive.
   */
  @Override
  protected boolean isSceneSelection () {
    return true;
  }


  /**
   * Overload to force enable false when the validation fails.
   */
  @Override
  public void setEnabled(boolean status) {
    // A false flag always disables. A true flag enables only if isValid passes.
    if (!status) {
      super.setEnabled(false);
    } else {
      super.setEnabled(isValid());
    }
  }

  /**
   * Overload to return whether all necessary conditions are met.
   * So that setEnabled can get called with the correct flag.
   */
  public boolean isValid () {
    // isValid inspects the single looked-up face and edge, while performAction gathers every
    // selected one.
    Face face = lookupCadObject(Face.class);
    if (face!=null) {
      // mesh bodies are not supported
      if (face.getBody().isMeshBody())
       return false;
    }

    Edge edge = lookupCadObject(Edge.class);
    if (edge!=null) {
      // mesh bodies are not supported
      if (edge.getBody().isMeshBody())
       return false;
    }

    // The mesh-body checks above run first, so they override isAlwaysValid.
    if (isAlwaysValid()) {
      return true;
    }

    Scene scene = getCurrentScene();
    // Needs a face or an edge, a scene, and no part being edited.
    return ( (face != null || edge != null) && scene != null && !scene.isEditingPart() );
  }


  /**
   * Provide the action handling overload code
   */
  @Override
  public void performAction () {

    Vector<Face> faces = new Vector<Face>(lookupCadObjects(Face.class));
    Vector<Edge> edges = new Vector<Edge>(lookupCadObjects(Edge.class));
    Scene scene = getCurrentScene();
    // Under isAlwaysValid the panel opens even with no scene or selection.
    if (isAlwaysValid() || ((scene != null) && (faces.size() > 0 || edges.size() > 0))) {
      createAndShowPanel(() -> {
          // Edges come before faces in the panel's arguments.
          return new CreateInternalFluidExtractionPanel(edges,faces,scene);
      }, scene);
    }
  }

}
