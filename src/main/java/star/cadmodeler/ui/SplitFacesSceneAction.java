package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.util.Lookup;
import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

/**
 * Sub-menu action for the "Split Faces" menu item.
 */
@StarAction(display = "Split Faces")
public class SplitFacesSceneAction extends CadModelSubMenuAction
{
  // internal array of right-click menu action objects
  private Vector<CadModelActionBase> _actions = new Vector<CadModelActionBase>();

  /*
   * (non-Javadoc)  
   * @see star.cadmodeler.ui.CadModelSubMenuAction#setCadLookup(org.openide.util.Lookup)
   */
  @Override
  public void setCadLookup(Lookup lookup)
  {
    super.setCadLookup(lookup);
    
    // make sure to pass the Lookup on to the actions in the menu
    for (CadModelActionBase action : _actions)
    {
      // Each sub-action gets the same lookup as this menu.
      action.setCadLookup(lookup);
    }
  }

  /*
   * (non-Javadoc)  
   * @see star.cadmodeler.ui.CadModelSubMenuAction#isValid()
   */
  @Override
  public boolean isValid()
  {
    // The sub-menu is enabled when at least one sub-action is valid; with no sub-actions it stays
    // disabled.
    boolean subActionsValid = false;
    for (CadModelActionBase cma : _actions)
    {
      if (cma.isValid())
      {
        subActionsValid = true;
        break;
      }
    }

    // only enable our right-click menu if we have one or more items to
    // display
    return subActionsValid;
  }

  /*
   * (non-Javadoc)  
   * @see star.cadmodeler.ui.CadModelActionBase#initialize()
   */
  @Override
  public void initialize()
  {
    super.initialize();
    
    // add any sub-actions we create here
    _actions.add((CadModelActionBase) CadModelAction.get(SplitFacesByBoundaryPointsSceneAction.class));
    
    // make sure to pass the Lookup on to the actions in our the menu
    for (CadModelActionBase action : _actions)
    {
      // Sub-actions exist only after initialize, so they get the lookup here as well as in later
      // setCadLookup calls.
      action.setCadLookup(getCadLookup());
    }
  }

  @Override
  public boolean useIcon()
  {
    // as sub-menu, do not use an icon
    return false;
  }

  @Override
  public SystemAction[] getActions()
  {
    // The zero-length array only fixes the element type; toArray allocates one of the right size.
    return _actions.toArray(new SystemAction[]{});
  }

  /*
   * (non-Javadoc)  
   * @see star.cadmodeler.ui.CadModelSubMenuAction#getActionVector()
   */
  @Override
  public Vector<CadModelActionBase> getActionVector()
  {
    return _actions;
  }
}
