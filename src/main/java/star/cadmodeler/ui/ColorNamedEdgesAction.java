package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.NamedEdges;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Action for coloring named edges of the current SimulationProcessObject.
 */
@StarAction(display = "Color")
public class ColorNamedEdgesAction extends CadModelAction {

    // Selections are not taken from the scene for this action.
    @Override
    protected boolean isSceneSelection() {
        return false;
    }

    /**
     * Performs the action.
     */
    @Override
    public void performAction() {
        //bring up a panel to select the color
        Vector<NamedEdges> namedEdges = new Vector<NamedEdges>(this.getNamedEdges());
        // The collection is copied here so the panel receives this snapshot.
        createAndShowPanel(
                () -> new CreateNamedEdgesColorPanel(namedEdges),
                getCurrentScene(),
                sep -> sep.setSceneWidgetControlAccepted());
    }

    /**
     * Determine which NamedEdges object to work with in the current Simulation
     */
    public Collection<NamedEdges> getNamedEdges() {
        // A new Vector is returned on each call, so callers may modify it freely.
        return new Vector<NamedEdges>(this.lookupObjects(NamedEdges.class));
    }

    /**
     * returns the icon associated with the action.
     *
     * @return the icon resource path.
     */
    protected String iconResource() {
        return "star/cadmodeler/icons/colorSelection.png";
    }

    /**
     * Sets the enabled state of this action.  This code
     * will also call the 'isValid()' method to determine
     * whether we really should be enabled or not.
     *
     * @param v the requested enabled state
     */
    @Override
    public void setEnabled(boolean v) {
        // The action is enabled only if requested and isValid also passes.
        super.setEnabled(v && isValid());
    }


    /**
     * Method that determines whether the current conditions
     * meet the specifications of this particular CadModelAction.
     *
     * @return - true iff this CadModelAction is valid with the current selection and other parameters
     */
    @Override
    public boolean isValid() {
        boolean retVal = false;
        Scene scene = this.getCurrentScene();
        if(null != scene && !scene.isEditingPart()) {
            // A scene that is not editing a part and at least one NamedEdges object are both
            // required.
            retVal = !this.getNamedEdges().isEmpty();
        }

        return retVal;
    }

}
