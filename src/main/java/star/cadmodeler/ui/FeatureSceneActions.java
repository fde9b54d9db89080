/*
 * Groups six feature actions for the CAD scene into one submenu. initialize fills the list and
 * shares the lookup with each action, and later lookup changes are forwarded to all of them. The
 * submenu counts as valid when any contained action is valid.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.util.Lookup;
import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(
  display = "Feature Actions")

public class FeatureSceneActions extends CadModelSubMenuAction
{
  private Vector<CadModelActionBase> _actions = new Vector<CadModelActionBase>();
  protected String iconResource()
  {
    return "star/cadmodeler/icons/subtractBodiesFeatureIcon.png";
  }
  
  /**
   * Forwarding keeps every sub-action working on the same selection as the submenu.
   */
  public void setCadLookup(Lookup lookup)
  {
    super.setCadLookup(lookup);
    for (CadModelActionBase action : _actions)
    {
      action.setCadLookup(lookup);
    }
  }

  /**
   * Returns false for an empty list, for example before initialize has run.
   */
  public boolean isValid()
  {
    boolean subActionsValid = false;
    for(CadModelActionBase cma : _actions)
    {
      if (cma.isValid())
      {
        subActionsValid = true;
        break;
      }
    }
    return subActionsValid;
  }

  /**
   * The super call comes first so that getCadLookup is ready before it is handed to the
   * sub-actions.
   */
  public void initialize()
  {
    super.initialize();
    _actions.add((CadModelActionBase) SystemAction.get(RenameFeatureSceneAction.class));
    _actions.add((CadModelActionBase) SystemAction.get(EditFeatureSceneAction.class));
    _actions.add((CadModelActionBase) SystemAction.get(EditSketchSceneAction.class));
    _actions.add((CadModelActionBase) SystemAction.get(SuppressFeatureSceneAction.class));
    _actions.add((CadModelActionBase) SystemAction.get(DeleteFeatureSceneAction.class));
    _actions.add((CadModelActionBase) SystemAction.get(ShowDependencyFeatureSceneAction.class));
    for(CadModelActionBase action : _actions)
    {
      action.setCadLookup(getCadLookup());
    }
  }

  public boolean useIcon()
  {
    return true;
  }

  public SystemAction[] getActions()
  {
    return _actions.toArray(new SystemAction[]{});
  }

  public Vector<CadModelActionBase> getActionVector()
  {
    // Returns the live list, so changes by a caller alter this submenu's contents.
    return _actions;
  }

}
