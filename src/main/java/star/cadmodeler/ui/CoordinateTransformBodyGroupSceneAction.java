/*
 * Scene-selection variant of the coordinate transform action. Its toolbar class resolves through
 * SystemAction.get, which returns the shared instance of this class.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

/**
 * Implementation for CoordinateTransformBodyGroupSceneAction class
 */
@StarAction(display = "Coordinate System")
public class CoordinateTransformBodyGroupSceneAction extends CoordinateTransformCommonActionBase
{

  @Override
  public CadModelAction getToolbarClass()
  {
    return (CadModelAction) SystemAction.get(CoordinateTransformBodyGroupSceneAction.class);
  }

  @Override
  protected boolean isSceneSelection() {
    return true;
  }

}
