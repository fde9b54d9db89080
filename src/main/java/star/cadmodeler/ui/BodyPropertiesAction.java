/*
 * Tree-node variant of the body properties action; it reports no scene selection.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display="Properties")
public class BodyPropertiesAction extends BodyPropertiesActionBase
{
  protected boolean isSceneSelection() {
    return false;
  }
}
