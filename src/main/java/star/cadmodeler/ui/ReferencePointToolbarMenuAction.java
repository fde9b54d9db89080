package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

/**
 * Composite toolbar menu action for reference point creation
 */
@StarAction(display = "Create Point")
public class ReferencePointToolbarMenuAction extends ReferenceGeometryToolbarMenuAction
{

  /**
   * Returns the toolbar icon for this action.
   *
   * @return The icon.
   */
  protected String iconResource()
  {
    return "star/cadmodeler/icons/ReferenceGeometry16.png";
  }

  /**
   * Initializes the list of all actions in this toolbar menu
   *
   * @param actions the list of actions to which the menu items should be added
   */
  public static void initializeActions(Vector<CadModelActionBase> actions)
  {
    // Items appear in this order. Each SystemAction must be a CadModelActionBase for the cast to
    // succeed.
    actions.add((CadModelActionBase) SystemAction.get(ReferencePointByLocationMenuAction.class) );
    actions.add((CadModelActionBase) SystemAction.get(ReferencePointFromExistingPointSceneAction.class) );
    actions.add((CadModelActionBase) SystemAction.get(ReferencePointFromEntityCenterSceneAction.class) );
    actions.add((CadModelActionBase) SystemAction.get(ReferencePointByProjectionSceneAction.class) );
  }

  /**
   * Fill all the popup actions and add to menu action.
   */
  public void initialize()
  {
    super.initialize();
    // The base class prepares _refGeomActions first. Each added action then shares this menu's CAD
    // lookup.
    initializeActions(_refGeomActions);

    //Set the CAD lookup for all the items in the Menu Action
    for (CadModelActionBase action : _refGeomActions)
      action.setCadLookup(getCadLookup());
  }

  /**
   * Return an array of the actions in this toolbar menu.
   *
   * @return a new array of actions.
   */
  public static SystemAction[] getSystemActions()
  {
    // A fresh list is built on every call and is not tied to any instance.
    Vector<CadModelActionBase> actions = new Vector<>();
    initializeActions(actions);
    return actions.toArray(new SystemAction[actions.size()]);
  }

}
