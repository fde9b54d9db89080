/*
 * Supplies the toolbar "Create Axis" menu with its seven axis-creation actions. initializeActions
 * appends them to a given vector in a fixed order. initialize fills the inherited _refGeomActions
 * after the superclass setup and hands each action this action's CAD lookup. getSystemActions
 * builds the same list into a fresh array without setting any lookup.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display="Create Axis")
public class ReferenceAxisToolbarMenuAction extends ReferenceGeometryToolbarMenuAction {

  protected String iconResource() {
    return "star/cadmodeler/icons/referenceAxisIcon.png";
  }

  /**
   * The first entry is the menu-based definition action and the other six are scene variants; each
   * cast needs the registered SystemAction to be a CadModelActionBase, else ClassCastException.
   */
  private static void initializeActions(Vector<CadModelActionBase> actions) {

    actions.add((CadModelActionBase) SystemAction.get(ReferenceAxisByDefinitionMenuAction.class));
    actions.add(
        (CadModelActionBase) SystemAction.get(ReferenceAxisByTwoPointsSceneAction.class));
    actions.add(
        (CadModelActionBase) SystemAction.get(ReferenceAxisFromLinearEntitySceneAction.class));
    actions.add(
        (CadModelActionBase) SystemAction.get(ReferenceAxisFromRevolvedEntitySceneAction.class));
    actions.add(
        (CadModelActionBase) SystemAction.get(ReferenceAxisFromPointAndPlaneSceneAction.class));
    actions.add(
        (CadModelActionBase) SystemAction.get(ReferenceAxisByIntersectionSceneAction.class));
    actions.add(
        (CadModelActionBase) SystemAction.get(ReferenceAxisFromArcSceneAction.class));
  }

  @Override
  public void initialize() {
    super.initialize();
    // Runs after super.initialize() so that _refGeomActions is filled only once the superclass
    // setup has run.
    initializeActions(_refGeomActions);

    // Each action gets this action's lookup, so all of them resolve objects in the same context.
    for (CadModelActionBase action : _refGeomActions) {
      action.setCadLookup(getCadLookup());
    }
  }

  /**
   * Static, so the list is rebuilt on every call and no lookup is set on these actions.
   */
  public static SystemAction[] getSystemActions() {

    Vector<CadModelActionBase> actions = new Vector<>();

    initializeActions(actions);

    SystemAction[] systemActions = actions.toArray(new SystemAction[actions.size()]);

    return systemActions;
  }
}
