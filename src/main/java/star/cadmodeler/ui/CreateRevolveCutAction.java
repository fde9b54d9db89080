/*
 * Context action that opens a revolve-cut editor for a single selected curve feature, and whose
 * toolbar counterpart is CreateRevolveCutToolbarAction. It enables only for exactly one selected
 * curve that is neither rolled back nor suppressed, in a model that already has at least one body,
 * with a scene not in part-editing mode.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Body;
import star.cadmodeler.CurveFeature;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display ="Revolve Cut")
public class CreateRevolveCutAction extends CreateRevolveCutActionBase implements FeatureToolbarAction
{
  public CadModelAction getToolbarClass()
  {
    return (CadModelAction)SystemAction.get(CreateRevolveCutToolbarAction.class);
  }

  @Override
  protected boolean isSceneSelection()
  {
    return false;
  }

  @Override
  public void setEnabled(boolean v) {
    if (!v) {
      super.setEnabled(v);
    }
    else {
      Collection sps = getEntities(CurveFeature.class);
      CurveFeature sp = (CurveFeature)lookupObject(CurveFeature.class);

      Boolean hasBody = false;
      if( sp != null) {
        // The body check looks at the curve's whole model, so any body in it is enough.
        Collection<Body> bodies = sp.getModel().getBodyManager().getBodies();
        if (bodies.size() != 0) {
          hasBody = true;
        }
      }

      Scene scene = getCurrentScene();
      super.setEnabled(sps.size() == 1 && scene != null && !scene.isEditingPart() && hasBody && sp != null && !sp.isRollBacked() && !sp.isSuppressed());
    }
  }

  public void performAction()
  {
    final CurveFeature sk = (CurveFeature) lookupObject(CurveFeature.class);
    if (sk == null) return;

    final Scene scene = getCurrentScene();
    if (scene != null && sk != null) {
      // Construction of the panel is deferred into a supplier that createAndShowPanel receives
      // together with the scene.
      createAndShowPanel(
              () -> new CreateRevolveCutPanel(sk),scene
      );
    }
  }
}
