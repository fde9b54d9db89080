/*
 * Uses the inherited coordinate system export unchanged, except that it reports no scene
 * selection.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

/**
 * Export Coordinate System
 */
@StarAction(display = "Export Coordinate System")
public class ExportCoordinateSystemAction extends ExportCoordinateSystemBaseAction {

  @Override
  protected boolean isSceneSelection() {
    return false;
  }
}
