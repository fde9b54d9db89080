package star.cadmodeler.ui;

public abstract class CreateRevolveCutActionBase extends CadModelAction {

  protected String iconResource()
  {
    return "star/cadmodeler/icons/revolveCutFeatureIcon.png";
  }

  /**
   * Always valid; subclasses decide enablement in setEnabled.
   */
  public boolean isValid()
  {
    return true;
  }

}
