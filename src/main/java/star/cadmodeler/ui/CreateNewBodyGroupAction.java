/*
 * Tree-side "New Body Group" action that reports no scene selection and hands the toolbar its
 * scene-based counterpart, CreateNewBodyGroupSceneAction.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(
    display = "New Body Group")
public class CreateNewBodyGroupAction extends CreateNewBodyGroupActionBase 
                                      implements FeatureToolbarAction {

    /**
     * Marks this variant as not driven by scene selection.
     */
    protected boolean isSceneSelection() {
        return false;
    }

    /**
     * The toolbar uses the shared scene-selection instance, fetched from SystemAction.
     */
    public CadModelAction getToolbarClass() {
        return (CadModelAction) SystemAction.get(CreateNewBodyGroupSceneAction.class);
    }
}
