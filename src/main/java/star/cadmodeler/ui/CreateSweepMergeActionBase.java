package star.cadmodeler.ui;

public abstract class CreateSweepMergeActionBase extends CadModelAction {
  protected String iconResource() {
    return "star/cadmodeler/icons/sweepFeatureIcon.png";
  }

  /**
   * Always true. CreateSweepMergeAction gates availability in setEnabled.
   */
  public boolean isValid() {
    return true;
  }
}
