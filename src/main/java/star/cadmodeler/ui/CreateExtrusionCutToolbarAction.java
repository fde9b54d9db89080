/*
 * Toolbar action that opens the extrude cut panel in the current scene, taking its input from what
 * is selected in the scene. isValid decides whether the action is enabled: a selected edge or face
 * on a mesh body disables it, and otherwise a scene must exist that is not editing a part.
 * performAction reads the selection from the interactor's current state and builds the panel from
 * edges first, then from the first curve feature, and otherwise from the bare model.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.util.HelpCtx;

import star.cadmodeler.CurveFeature;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CadModelState;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * Toolbar action for creating an extrude cut feature.
 */
@StarAction(
  display = "Create Extrude Cut"
)
public final class CreateExtrusionCutToolbarAction extends CadModelAction {
  
  /**
   * The Description String of this Action.
   */
  @StarField("Create Extrude Cut")
  public static final String CREATE_EXTRUSION_CUT_HINT = Localizer.getField("CREATE_EXTRUSION_CUT_HINT");
  
  /**
   * {@inheritDoc}
   * @return The help context for this toolbar action.
   */
  @Override
  public HelpCtx getHelpCtx()
  {
    return new HelpCtx(CreateExtrusionCutToolbarAction.class);
  }
  
  @Override
  protected boolean isSceneSelection() {
    return true;
  }
  
  @Override
  public void setEnabled(boolean status) {
    // The status argument is ignored, so the enabled state always comes from isValid.
    super.setEnabled(isValid());
  }
  
  @Override
  public boolean isValid() {
    Edge edge = lookupCadObject(Edge.class);
    // A mesh-body edge rejects the action before the face and scene checks run.
    if (edge != null && edge.getBody().isMeshBody())
      return false;
    
    Face face = lookupCadObject(Face.class);
    if (face != null && face.getBody().isMeshBody())
      return false;

    Scene scene = getCurrentScene();
    return (scene != null) && !scene.isEditingPart();
  }

  protected String iconResource() {
    return "star/cadmodeler/icons/extrudeCutFeatureIcon.png";
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void performAction() {
    Scene scene = getCurrentScene();
    if ((scene != null) && !scene.isEditingPart()) {
      CadModelInteractor interactor = (CadModelInteractor)scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
      CadModelState state = interactor.getCurrentState();
      
      Vector<CurveFeature> curveFeatures = new Vector<>();
      Vector<Edge> edges = new Vector<>();
      if (state instanceof SelectTopologicalEntityState) {
        SelectTopologicalEntityState  stes = (SelectTopologicalEntityState)state;
        curveFeatures.addAll(stes.getSelectedCurveFeatures());
        // Edges are gathered only when no curve feature is selected, so at most one of the two
        // lists is non-empty when the panel is chosen.
        if (curveFeatures.isEmpty()) {
          edges.addAll(stes.getSelectedEdges());
        }
      }
      this.createAndShowPanel( () -> {
                                        // With nothing selected, or when the state is not a
                                        // topological selection state, the panel starts an
                                        // extrusion cut with no input geometry on the interactor's
                                        // model.
                                        if( !edges.isEmpty())
                                          return new CreateExtrusionCutPanel(edges);
                                        else if (!curveFeatures.isEmpty())
                                          return new CreateExtrusionCutPanel(curveFeatures.get(0));
                                        else
                                          return new CreateExtrusionCutPanel(interactor.getModel());}, scene,
                                        sep -> { sep.setSceneWidgetControlAccepted(); });
    }
  }
}
