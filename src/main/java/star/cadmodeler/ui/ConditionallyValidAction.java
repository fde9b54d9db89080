package star.cadmodeler.ui;

/**
 * For actions that should only be offered when the current model state allows them.
 */
public interface ConditionallyValidAction
{
    /**
     * checks if the action is valid based on the current state of the model
     * @return true if the action can be run
     */
    public boolean isValid();
}
