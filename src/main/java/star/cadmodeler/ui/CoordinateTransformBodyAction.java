/*
 * Concrete body-transform action that reports its selection as not coming from the scene.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

/**
 * Implementation for CoordinateTransformBodyAction class
 */
@StarAction(display = "Coordinate System")
public class CoordinateTransformBodyAction extends CoordinateTransformBodyActionBase
{

  @Override
  protected boolean isSceneSelection() {
    return false;
  }

}
