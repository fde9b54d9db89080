package star.cadmodeler.ui;

public abstract class CreateLoftCutActionBase extends CadModelAction 
{

	/**
	 * Return IconResource path.
	 */
	protected String iconResource() {
		return "star/cadmodeler/icons/loftFeatureIcon.png";
	}

	@Override
	public boolean isValid() 
	{	
		// Always true; enablement is decided in the subclass setEnabled.
		return true;	
	}
}
