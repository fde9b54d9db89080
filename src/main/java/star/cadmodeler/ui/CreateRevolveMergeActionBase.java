package star.cadmodeler.ui;

public abstract class CreateRevolveMergeActionBase extends CadModelAction {

  protected String iconResource()
  {
    return "star/cadmodeler/icons/revolveFeatureIcon.png";
  }

  /**
   * Always valid; subclasses decide enablement in setEnabled.
   */
  public boolean isValid()
  {
    return true;
  }
}
