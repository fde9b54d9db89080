package star.cadmodeler.ui;

import star.locale.annotation.StarAction;

/**
 * Inherits all behavior unchanged from EditFeatureActionBase.
 */
@StarAction(display = "Edit")
public class EditFeatureSceneAction extends EditFeatureActionBase {
}
