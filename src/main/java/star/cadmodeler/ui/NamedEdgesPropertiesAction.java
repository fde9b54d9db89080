/*
 * Properties action for edges chosen in the tree rather than in a scene.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display="Properties")
public class NamedEdgesPropertiesAction extends EdgePropertiesActionBase {

  @Override
  protected boolean isSceneSelection() {
    return false;
  }

}
