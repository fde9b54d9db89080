/*
 * Opens a linear-pattern dialog for sketch primitives selected in the scene, using
 * CreateDimensionAction's dialog flow. The action is valid when at least one primitive is
 * selected. createDialog wraps a SketchLinearPatternPanel built from those primitives in a
 * DimensionDialog.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.SketchPrimitive;
import star.locale.annotation.StarAction;

/**
 * Defines the Sketch LinearPattern action.
 * 
 * 
 */
@StarAction(display = "Create Linear Pattern")
public class CreateSketchLinearPatternAction extends CreateDimensionAction {
  @Override
  protected String iconResource() {
    return "star/cadmodeler/icons/createLinearPatternActionIcon.png";
  }

  @Override
  protected boolean isSceneSelection() {
    return true;
  }

  @Override
  public boolean isValid() {
    Collection<SketchPrimitive> primitives = lookupCadObjects(SketchPrimitive.class);
    if (primitives.size() < 1)
      return false;

    return true;
  }

  @Override
  protected DimensionDialog createDialog() {
    // The primitives are looked up again here, so the dialog uses the selection at the time it
    // opens.
    Collection<SketchPrimitive> primitives = lookupCadObjects(SketchPrimitive.class);
    SketchLinearPatternPanel panel = new SketchLinearPatternPanel(primitives);
    return new DimensionDialog(panel);
  }
}
