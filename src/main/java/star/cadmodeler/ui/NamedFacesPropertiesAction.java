/*
 * Properties action for faces chosen in the tree rather than in a scene.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display="Properties")
public class NamedFacesPropertiesAction extends FacePropertiesActionBase {

  @Override
  protected boolean isSceneSelection() {
    return false;
  }

}
