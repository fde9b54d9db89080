/*
 * Context-menu form of external volume extraction: it reports no scene selection and maps the
 * toolbar to the scene-selection action.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(
        display = "Extract External Volume"
)
public class CreateExternalFluidExtractionAction extends CreateExternalFluidExtractionActionBase {
    @Override
    public CadModelAction getToolbarClass() {
        return (CadModelAction) SystemAction.get(CreateExternalFluidExtractionSceneAction.class);
    }

    @Override
    protected boolean isSceneSelection() {
        return false;
    }
}
