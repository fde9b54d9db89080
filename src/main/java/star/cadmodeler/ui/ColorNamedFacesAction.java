package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.NamedFaces;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Action for coloring named faces of the current SimulationProcessObject.
 */
@StarAction(display = "Color")
public class ColorNamedFacesAction extends CadModelAction {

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
        Vector<NamedFaces> namedFaces = new Vector<NamedFaces>(this.getNamedFaces());
        // The collection is copied here so the panel receives this snapshot.
        createAndShowPanel(
                () -> new CreateNamedFacesColorPanel(namedFaces),
                getCurrentScene(),
                sep -> sep.setSceneWidgetControlAccepted());
    }


    /**
     * returns the icon associated with the action.
     *
     * @return the icon resource path.
     */
    protected String iconResource() {
        return "star/cadmodeler/icons/colorSelection.png";
    }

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
            // A scene that is not editing a part and at least one NamedFaces object are both
            // required.
            retVal = !this.getNamedFaces().isEmpty();
        }

        return retVal;
    }

}
