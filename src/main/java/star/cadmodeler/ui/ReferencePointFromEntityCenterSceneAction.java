package star.cadmodeler.ui;

import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.TopologicalEntity;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Reference Point Scene Action that opens a ReferencePointFromEntityCenterPanel.  The action enablement and panel defaults are determined from the current scene selection.
 */
@StarAction(display = "Point from Entity Center")
public class ReferencePointFromEntityCenterSceneAction extends ReferencePointFromEntityCenterActionBase {
  /**
   * Set by enableReferenceGeometryAction and read later by createPanel.
   */
  private TopologicalEntity _entity = null;

  /**
   * @return true for scene selection tests and false otherwise
   */
  @Override
  protected boolean isSceneSelection() {
    return true;
  }

  /**
   * @return true if the scene selection is valid
   */
  @Override
  public boolean enableReferenceGeometryAction() {
    // Enabled only for exactly one face or exactly one edge, or for no selection at all. Multiple
    // faces or edges, or another entity type, disable the action.
    _entity = lookupCadObject(TopologicalEntity.class);
    if (_entity != null) {
      if (_entity instanceof Face) {
        if (lookupCadObjects(Face.class).size() == 1) {
          return true;
        }
      }
      else if (_entity instanceof Edge) {
        if (lookupCadObjects(Edge.class).size() == 1) {
          return true;
        }
      }
    }
    else if (_entity == null) {
      // Allow for the creation of an empty panel when no entity is selected.
      return true;
    }

    return false;
  }

  /**
   * @return a panel that will be used to display and edit the feature.  Defaults are set based upon the current selection
   */
  @Override
  public SourceEditorPanel createPanel() {
    // Uses the entity cached by the last enableReferenceGeometryAction call.
    return new ReferencePointFromEntityCenterPanel(_entity);
  }

  @Override
  public SourceEditorPanel createPanel(final Scene scene) {
    if (_entity != null) {
      return new ReferencePointFromEntityCenterPanel(_entity);
    }
    // With no selected entity, the panel starts empty and takes its feature manager from the
    // scene.
    return new ReferencePointFromEntityCenterPanel(scene);
  }

}
