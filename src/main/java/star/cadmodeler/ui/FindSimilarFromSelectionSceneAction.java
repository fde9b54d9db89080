/*
 * Fixes isSceneSelection to true, so subclasses read their entities from the scene selection
 * rather than the tree.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display = "Find Similar")
public abstract class FindSimilarFromSelectionSceneAction extends FindSimilarFromSelectionAction
{
  @Override
  public boolean isSceneSelection()
  {
    return true;
  }
}
