/*
 * Menu-invoked variant of the three-point plane action, which opens the panel with no preselected
 * points. enableReferenceGeometryAction looks up a FeatureManager and caches it in _fm.
 * createPanel reuses that cached manager, so it expects enableReferenceGeometryAction to have run
 * first.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Collections;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.FeatureManager;
import star.cadmodeler.ReferencePoint;
import star.cadmodeler.Vertex;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;

/**
 * Create by Three Points Invoker.
 *
 */
@StarAction(display = "By Three Points")
public class ReferencePlaneByThreePointsMenuAction extends ReferencePlaneByThreePointsActionBase implements FeatureToolbarAction
{
  private FeatureManager _fm = null;

  @Override
  public CadModelAction getToolbarClass()
  {
    // The toolbar button for this menu entry is the scene action's shared instance.
    return SystemAction.get(ReferencePlaneByThreePointsSceneAction.class);
  }

  protected boolean isSceneSelection()
  {
    return false;
  }

  public boolean enableReferenceGeometryAction()
  {
    _fm = (FeatureManager)lookupObject(FeatureManager.class);
    if (_fm != null) { return true; }

    if (this.isAlwaysValid()) { return true; }

    return false;
  }

  public SourceEditorPanel createPanel()
  {
    // Enabled only as always valid, no manager was found: the manager is the scene's model's.
    return new ReferencePlaneByThreePointsPanel(_fm != null ? _fm : getInteractor().getModel().getFeatureManager());
  }

  /**
   * These empty collections mean the menu path never seeds points or vertices from a selection.
   */
  protected Collection<ReferencePoint> getReferencePoints()
  {
    return Collections.emptyList();
  }
  
  protected Collection<Vertex> getVertices()
  {
    return Collections.emptyList();
  }
}
