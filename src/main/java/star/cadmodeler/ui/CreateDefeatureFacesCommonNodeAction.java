/*
 * Node-level Defeature Faces action that uses the base's filter-based rules and maps its toolbar
 * entry to CreateDefeatureSceneAction.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display="Defeature Faces")
public class CreateDefeatureFacesCommonNodeAction extends CreateDefeatureFacesCommonActionBase
{
    @Override
    public CadModelAction getToolbarClass()
    {
        return (CadModelAction) SystemAction.get(CreateDefeatureSceneAction.class);
    }
}
