/*
 * Specializes the coordinate-system export action by answering true to isSceneSelection, its only
 * override.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display = "Export Coordinate System")
public class ExportCoordinateSystemSceneAction extends ExportCoordinateSystemBaseAction
{
  @Override
  protected boolean isSceneSelection()
  {
    return true;
  }
}
