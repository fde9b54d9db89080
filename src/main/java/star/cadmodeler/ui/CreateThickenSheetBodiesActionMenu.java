/*
 * Menu form of the sheet-body thicken action, which takes its bodies from the scene selection.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

@StarAction(display="Thicken")
public class CreateThickenSheetBodiesActionMenu extends CreateThickenSheetBodiesActionBase {

  @Override
  protected boolean isSceneSelection() {
    return true;
  }
}
