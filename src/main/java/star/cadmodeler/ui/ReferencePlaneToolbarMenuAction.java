/*
 * Builds the Create Plane toolbar menu from a fixed set of plane-creating actions. One private
 * list builder feeds two paths. initialize fills the inherited _refGeomActions and gives each
 * action this menu's CAD lookup. getSystemActions fills a fresh list and returns it as an array,
 * without setting any lookup.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display= "Create Plane")
public class ReferencePlaneToolbarMenuAction extends ReferenceGeometryToolbarMenuAction {

  protected String iconResource() {
    return "star/cadmodeler/icons/referencePlaneIcon.png";
  }

  /**
   * Appends the seven actions in menu order. SystemAction.get returns the shared instance for each
   * class, so both callers list the same action objects.
   */
  private static void initializeActions(Vector<CadModelActionBase> actions) {
    actions.add((CadModelActionBase) SystemAction.get(UserSketchPlaneMenuAction.class));
    actions.add((CadModelActionBase) SystemAction.get(TransformSketchPlaneSceneAction.class));
    actions.add((CadModelActionBase) SystemAction.get(ReferencePlaneByThreePointsSceneAction.class));
    actions.add((CadModelActionBase) SystemAction.get(ReferencePlaneFromPointAndAxisSceneAction.class));
    actions.add((CadModelActionBase) SystemAction.get(ReferencePlaneFromCurveSceneAction.class));
    actions.add((CadModelActionBase) SystemAction.get(ReferencePlaneFromSurfaceSceneAction.class));
    actions.add((CadModelActionBase) SystemAction.get(ReferencePlaneFromArcSceneAction.class));
  }

  @Override
  public void initialize() {
    super.initialize();
    initializeActions(_refGeomActions);

    // Runs after the list is filled, so each listed action resolves its context through the same
    // lookup as this menu.
    for (CadModelActionBase action : _refGeomActions) {
      action.setCadLookup(getCadLookup());
    }
  }

  /**
   * @return An array of all system actions.
   */
  public static SystemAction[] getSystemActions() {
    Vector<CadModelActionBase> actions = new Vector<CadModelActionBase>();

    initializeActions(actions);

    SystemAction[] systemActions = actions.toArray(new SystemAction[actions.size()]);

    return systemActions;
  }
}
