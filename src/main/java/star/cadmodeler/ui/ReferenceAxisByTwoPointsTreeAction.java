package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

/**
 * Action for instantiating a Reference Axis feature.
 */
@StarAction(display = "Axis by Two Points")
public class ReferenceAxisByTwoPointsTreeAction extends ReferenceAxisByTwoPointsActionBase implements FeatureToolbarAction
{
  /**
   * Scene Action class
   */
  public CadModelAction getToolbarClass()
  {
    // The toolbar is bound to the scene-selection variant of this action, not to this tree action.
    return SystemAction.get(ReferenceAxisByTwoPointsSceneAction.class);
  }

  /**
   * Scene action
   */
  protected boolean isSceneSelection() 
  {
    // False means this variant is not added as a scene action.
    return false;
  }

  
}
