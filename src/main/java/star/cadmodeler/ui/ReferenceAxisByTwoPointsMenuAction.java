package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Collections;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.FeatureManager;
import star.cadmodeler.ReferencePoint;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;

// Menu counterpart of ReferenceAxisByTwoPointsSceneAction, which serves as its toolbar action.

@StarAction(display="By Two Points")
public class ReferenceAxisByTwoPointsMenuAction extends ReferenceAxisByTwoPointsActionBase
                                                implements FeatureToolbarAction
{
    private FeatureManager _fm = null;

    public CadModelAction getToolbarClass()
    {
        return (CadModelAction) SystemAction.get(ReferenceAxisByTwoPointsSceneAction.class);
    }

    protected boolean isSceneSelection()
    {
      return false;
    }

    public boolean enableReferenceGeometryAction()
    {
        // The manager found here is cached for createPanel. It stays null when enablement comes
        // only from isAlwaysValid.
        _fm = (FeatureManager) lookupObject(FeatureManager.class);

        if(_fm != null)
        {
            return true;
        }
        else if(isAlwaysValid())
        {
            return true;
        }

        return false;
    }

    public SourceEditorPanel createPanel()
    {
        // Opens an empty panel on the cached manager, without using the current selection. When
        // enabled only as always valid, the manager is the scene's model's.
        return new ReferenceAxisByTwoPointsPanel(_fm != null ? _fm : getInteractor().getModel().getFeatureManager());
    }
    
    protected Collection<ReferencePoint> getReferencePoints()
    {
        // Supplies no reference points, so this action never preselects any.
        return Collections.emptyList();
    }
}
