/*
 * Toolbar action that opens a revolve-cut editor from whatever the scene's CAD interactor has
 * selected. isValid rejects a looked-up edge or face that lies on a mesh body, and it requires a
 * scene that is not in part-editing mode. setEnabled ignores its argument and relies on isValid
 * alone. performAction reads selected curve features from a SelectTopologicalEntityState, or edges
 * when no curve feature is selected. It picks the panel constructor to match and falls back to an
 * empty cut in the interactor's model.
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

@StarAction(display = "Create Revolve Cut")
public final class CreateRevolveCutToolbarAction extends CadModelAction
{
  @StarField("Create Revolve Cut")
  public static final String CREATE_REVOLVE_CUT_HINT = Localizer.getField("CREATE_REVOLVE_CUT_HINT");

  public HelpCtx getHelpCtx()
  {
    return new HelpCtx(CreateRevolveCutToolbarAction.class);
  }

  @Override
  protected boolean isSceneSelection()
  {
    return true;
  }
  
  public void setEnabled(boolean status)
  {
    super.setEnabled(isValid());
  }

  public boolean isValid() 
  {
    Edge edge = lookupCadObject(Edge.class);
    if(edge != null && edge.getBody().isMeshBody()) {
      return false;
    }
    Face face = lookupCadObject(Face.class);
    if(face != null && face.getBody().isMeshBody()) {
      return false;
    }

    Scene scene = getCurrentScene();
    return (scene != null && !scene.isEditingPart());
  }

  protected String iconResource()
  {
    return "star/cadmodeler/icons/revolveCutFeatureIcon.png";
  }

  @Override
  public void performAction() {
    Scene scene = getCurrentScene();
    if (scene != null && !scene.isEditingPart()) {
      CadModelInteractor interactor = (CadModelInteractor) scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
      CadModelState state = interactor.getCurrentState();
      final Vector<CurveFeature> curveFeatures = new Vector<CurveFeature>();
      final Vector<Edge> edges = new Vector<Edge>();

      // In any other interactor state both vectors stay empty, and the panel starts from the model
      // alone.
      if( state instanceof SelectTopologicalEntityState ) {
        SelectTopologicalEntityState stes = (SelectTopologicalEntityState)state;
        curveFeatures.addAll( stes.getSelectedCurveFeatures() );
        // Edges are read only when no curve feature is selected, so a curve selection takes
        // precedence.
        if( curveFeatures.isEmpty() )
          edges.addAll( stes.getSelectedEdges() );
      }

      createAndShowPanel(
              () -> {
                // Edges are tested first but are non-empty only when curveFeatures is empty; of
                // several curve features only the first is used.
                if( !edges.isEmpty() )
                  return new CreateRevolveCutPanel(edges);
                else if( !curveFeatures.isEmpty() )
                  return new CreateRevolveCutPanel(curveFeatures.get(0));
                else
                  return new CreateRevolveCutPanel(interactor.getModel());
              },scene,
              sep -> sep.setSceneWidgetControlAccepted()
      );
    }
  }
}
