package star.cadmodeler.ui;

public abstract class CreateSweepCutActionBase extends CadModelAction {

  protected String iconResource() {
    return "star/cadmodeler/icons/sweepFeatureIcon.png";
  }

  /**
   * Always true. Subclasses gate availability in setEnabled.
   */
  public boolean isValid() {
    return true;
  }
}
