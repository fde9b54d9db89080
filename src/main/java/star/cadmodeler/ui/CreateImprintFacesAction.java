package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

/**
 * Action handler for displaying the icon, enabling and
 * initiating the processing for the imprint feature.
 *
 */
@StarAction(display="Imprint Faces")
public class CreateImprintFacesAction extends CreateImprintFacesActionBase {


    public CreateImprintFacesAction() {
      super();
    }

    /**
     * Faces are taken from the scene selection.
     */
    @Override
    protected boolean isSceneSelection() {
      return true;
    }
}
