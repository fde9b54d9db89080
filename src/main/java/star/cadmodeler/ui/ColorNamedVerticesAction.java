package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.NamedVertices;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Action for coloring named vertices of the current SimulationProcessObject.
 */
@StarAction(display = "Color")
public class ColorNamedVerticesAction extends CadModelAction {
    /**
     * Performs the action.
     */
    @Override
    public void performAction() {
        //bring up a panel to select the color
        Vector<NamedVertices> namedVertices = new Vector<NamedVertices>(this.getNamedVertices());
        // The collection is copied here so the panel receives this snapshot.
        createAndShowPanel(
                () -> new CreateNamedVerticesColorPanel(namedVertices),
                getCurrentScene(),
                sep -> sep.setSceneWidgetControlAccepted());
    }

    /**
     * This version of the action only applies in the tree, not the graphics window, so always
     * return false.
     */
    @Override
    protected boolean isSceneSelection() {
        return false;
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
            // A scene that is not editing a part and at least one NamedVertices object are both
            // required.
            retVal = !this.getNamedVertices().isEmpty();
        }

        return retVal;
    }

}
