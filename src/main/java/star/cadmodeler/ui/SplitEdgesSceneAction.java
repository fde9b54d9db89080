/*
 * Sub-menu action that groups the split-edge actions. initialize fills _actions, which holds one
 * entry here, and both initialize and setCadLookup pass the CAD lookup to every sub-action. The
 * menu is valid when any sub-action is valid, and getActions exposes the same sub-actions.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.util.Lookup;
import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

/**
 * CAD modeler split edges sub-menu action.
 *
 */
@StarAction(display = "Split Edges")
public class SplitEdgesSceneAction extends CadModelSubMenuAction
{
  private Vector<CadModelActionBase> _actions = new Vector<CadModelActionBase>();

  @Override
  public void setCadLookup(Lookup lookup)
  {
    super.setCadLookup(lookup);

    for (CadModelActionBase action : _actions)
      action.setCadLookup(lookup);
  }

  @Override
  public boolean isValid()
  {
    boolean subActionsValid = false;
    // Stops at the first valid sub-action; an empty _actions, as before initialize, yields false.
    for (CadModelActionBase cma : _actions)
    {
      if (cma.isValid())
      {
        subActionsValid = true;
        break;
      }
    }
    return subActionsValid;
  }

  @Override
  public void initialize()
  {
    super.initialize();
    // The sub-action is fetched as a shared instance and cast to CadModelActionBase so it can
    // receive the lookup.
    _actions.add((CadModelActionBase) CadModelAction.get(SplitEdgesByPointsSceneAction.class));

    for (CadModelActionBase action : _actions)
      action.setCadLookup(getCadLookup());
  }

  @Override
  public boolean useIcon()
  {
    return false;
  }

  @Override
  public SystemAction[] getActions()
  {
    return _actions.toArray(new SystemAction[0]);
  }

  @Override
  public Vector<CadModelActionBase> getActionVector()
  {
    return _actions;
  }

} // class SplitEdgesSceneAction
