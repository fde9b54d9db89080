package star.cadmodeler.ui;

public abstract class CreateSketchImprintActionBase 
  extends CadModelAction {

  @Override
  protected String iconResource() {
    return "star/cadmodeler/icons/imprintSketchFeatureIcon.png";
  }

  /**
   * Always valid, so availability rests on setEnabled.
   */
  @Override
  public boolean isValid() {
    return true;
  }
}
