/*
 * Abstract "Fill Holes" action. It is enabled only with a current scene that is not editing a part
 * and when the subclass's enableFillHoleAction agrees. Running it opens the panel built by
 * createPanel for that scene.
 */
package star.cadmodeler.ui;

import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Fill Holes")
public abstract class FillHolesAction extends CadModelAction
{
  protected String iconResource()
  {
    return "star/cadmodeler/icons/FillHolesIcon.png";
  }

  protected abstract boolean enableFillHoleAction();

  protected abstract SourceEditorPanel createPanel();

  @Override
  public void setEnabled(boolean enabled)
  {
    // A request to disable passes straight through and skips the subclass check.
    if(!enabled)
    {
      super.setEnabled(enabled);
    }
    else
    {
      boolean enable = isValid();
      super.setEnabled(enable);
    }
  }

  @Override
  public boolean isValid()
  {
    Scene scene = getCurrentScene();
    if (scene != null &&
        !scene.isEditingPart())
    {
      return enableFillHoleAction();
    }
    return false;
  }

  @Override
  public void performAction()
  {
    final Scene scene = getCurrentScene();
    if (scene != null)
    {
      // The lambda lets createAndShowPanel decide when the subclass panel is built.
      createAndShowPanel(() -> createPanel(), scene);
    }
  }
}
