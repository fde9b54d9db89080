/*
 * Properties action for vertices chosen in the tree rather than in a scene.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display="Properties")
public class NamedVerticesPropertiesAction extends VertexPropertiesActionBase {

  @Override
  protected boolean isSceneSelection() {
    return false;
  }

}
