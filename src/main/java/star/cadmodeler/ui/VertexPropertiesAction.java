/*
 * Vertex Properties action whose isSceneSelection always returns true.
 */
package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

/**
 * Action to find Vertex Properties.
 */
@StarAction(display="Properties")
public class VertexPropertiesAction extends VertexPropertiesActionBase {

    @Override
    protected boolean isSceneSelection() {
        return true;
    }

}
