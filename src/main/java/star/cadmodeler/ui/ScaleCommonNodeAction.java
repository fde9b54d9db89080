/*
 * Scale action variant that reports isSceneSelection as false and hands out the shared
 * ScaleBodyGroupSceneAction instance as its toolbar class.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@SuppressWarnings("serial")
@StarAction(display = "Scale")
public class ScaleCommonNodeAction extends ScaleCommonActionBase
{
  @Override
  protected boolean isSceneSelection()
  {
    return false;
  }

  @Override
  public CadModelAction getToolbarClass() {
    return (CadModelAction) SystemAction.get(ScaleBodyGroupSceneAction.class);
  }
}
