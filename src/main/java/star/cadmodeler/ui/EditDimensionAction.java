/*
 * Action that opens a dimension-editing dialog for the constraint selected in the scene, offered
 * only for the five dimension constraint types tested in isValid.
 */
package star.cadmodeler.ui;

import star.cadmodeler.AngleDimension;
import star.cadmodeler.Constraint;
import star.cadmodeler.DistanceDimensionBase;
import star.cadmodeler.LengthDimension;
import star.cadmodeler.PGMLoopOffsetDistance;
import star.cadmodeler.RadiusDimension;
import star.locale.annotation.StarAction;
import star.vis.EdtUtils;

@StarAction(display = "Edit Dimension")
 public class EditDimensionAction extends CadModelAction {

  protected String iconResource() {
    return "star/cadmodeler/icons/editDimensionActionIcon.gif";
  }

  @Override
  protected boolean isSceneSelection(){
    return true;
  }

  @Override
  public void performAction() {
    // supplyAsync builds the dialog through createDialog and hands it to the second lambda, which
    // shows it for this action's simulation.
    EdtUtils.supplyAsync(() -> createDialog(), (dialog) -> dialog.show(getSimulationProcessObject()));
  }

  protected DimensionDialog createDialog(){
    Constraint constraint = lookupCadObject(Constraint.class);
    return new DimensionDialog(constraint.getDimensionPanel());
  }

  @Override
  public boolean isValid() {
    Constraint constraint = lookupCadObject(Constraint.class);
    // A null lookup fails every instanceof test, so the action is invalid when no constraint is
    // selected.
    if ((constraint instanceof DistanceDimensionBase) ||
        (constraint instanceof LengthDimension) ||
        (constraint instanceof AngleDimension) ||
        (constraint instanceof RadiusDimension) ||
        (constraint instanceof PGMLoopOffsetDistance)) {
      return true;
    }
    return false;
  }
 }
