/*
 * Menu action that enables and opens the fill-holes panel from the current lookup selection
 * instead of a scene pick. enableFillHoleAction caches the FeatureManager found in the lookup, and
 * createPanel branches on that cache, so the panel it builds depends on the last enable check.
 * With a feature manager the panel starts empty; otherwise it is filled from the selected bodies,
 * body groups and filters.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.FeatureManager;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;

/**
 * Class to create and edit a fill holes feature
 */
@StarAction(display = "Fill Holes")
public class FillHolesMenuAction extends FillHolesAction implements FeatureToolbarAction {

  /**
   * Reassigned on every enableFillHoleAction call, and null when the lookup holds no
   * FeatureManager.
   */
  private FeatureManager _fm = null;
  private CadModel _model = null;

  @Override
  public CadModelAction getToolbarClass() {
    return SystemAction.get(FillHolesSceneAction.class);
  }

  @Override
  protected String iconResource() {
    return "star/cadmodeler/icons/FillHolesIcon.png";
  }

  @Override
  protected boolean isSceneSelection() {
    return false;
  }

  @Override
  public boolean enableFillHoleAction() {

    /* New feature requested, check if there is at least one sheet body. */
    final int SHEET_BODY = 1;

    // The lookup runs before the isAlwaysValid shortcut, so _fm is refreshed even when that
    // shortcut returns.
    _fm = (FeatureManager) lookupObject(FeatureManager.class);

    if (isAlwaysValid()) {
      return true;
    }

    // With a feature manager, any body in the model enables the action, whatever its type. Without
    // one, the selection must support a sheet-body feature, or failing that an edge feature.
    if (null != _fm) {
      _model = _fm.getModel();
      Collection<Body> bodies = _model.getBodyManager().getBodies();
      return !bodies.isEmpty();
    } else {
      Vector<Body> bodies = new Vector<>(lookupObjects(Body.class));
      Vector<BodyGroup> bodyGroups = new Vector<>(lookupObjects(BodyGroup.class));
      Vector<CadFilter> cadFilters = new Vector<>(lookupObjects(CadFilter.class));
      if (supportsSheetBodyFeature(bodies, bodyGroups, cadFilters, SHEET_BODY)) {
        return true;
      } else {
        return supportsEdgeFeature(bodies, bodyGroups, cadFilters);
      }
    }
  }

  @Override
  public SourceEditorPanel createPanel() {
    if (null != _fm) {
      return new FillHolesFeaturePanel(null, getCurrentScene());
    } else {
      // Get selected bodies for new feature
      Vector<Body> bodies = new Vector<>(lookupObjects(Body.class));
      Vector<BodyGroup> bodyGroups = new Vector<>(lookupObjects(BodyGroup.class));
      Vector<CadFilter> cadFilters = new Vector<>(lookupObjects(CadFilter.class));

      // For edge-output filters, the bodies returned by getBodiesFromEdgeOrFaceFilter are added to
      // the body list. The panel constructor then routes the filters by the result type of the
      // first one.
      if (!cadFilters.isEmpty()) {
        int fType = getFilterOutputType(cadFilters);
        // Filter output type 1: edges
        if (fType == 1) {
          Vector<Body> bodyList = getBodiesFromEdgeOrFaceFilter(cadFilters);
          bodies.addAll(bodyList);
        }
      }

      return new FillHolesFeaturePanel(bodies, bodyGroups, cadFilters, getCurrentScene());
    }
  }
}
