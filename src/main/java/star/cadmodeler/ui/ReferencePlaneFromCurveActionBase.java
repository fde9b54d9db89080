package star.cadmodeler.ui;

import star.cadmodeler.CurveFeature;
import star.cadmodeler.Edge;
import star.cadmodeler.ReferencePoint;
import star.cadmodeler.Vertex;
import star.coremodule.ui.SourceEditorPanel;
import star.vis.Scene;

/**
 * Base for the plane-from-curve actions. The four selection getters return null here, so a
 * subclass that does not override them opens the panel with no curve, edge, point or vertex.
 */
public abstract class ReferencePlaneFromCurveActionBase extends ReferenceGeometryActionBase 
{

  /**
   * Returns the icon resource for this action.
   */
  protected String iconResource() 
  {
    return "star/cadmodeler/icons/refPlaneFromCurveIcon.png";
  }

  /**
   * Returns the selected curve feature
   * @return The selected curve feature
   */
  protected CurveFeature getCurveFeature() 
  {
    return null;
  }

  /**
   * Returns the selected edge
   * @return The selected edge
   */
  protected Edge getEdge() 
  {
    return null;
  }

  /**
   * Returns the selected reference point
   * @return The selected reference point
   */
  protected ReferencePoint getReferencePoint() 
  {
    return null;
  }

  /**
   * Returns the selected vertex
   * @return The selected vertex
   */
  protected Vertex getVertex() 
  {
    return null;
  }

  /** 
   * Returns whether this action is enabled.
   */
  @Override
  public boolean enableReferenceGeometryAction() 
  {
    // Only a curve feature or an edge enables the action, unless isAlwaysValid holds. A reference
    // point or vertex on its own does not.
    if (isAlwaysValid() || getCurveFeature() != null || getEdge() != null) {
      return true;
    }
    return false;
  }

  /**
   * Returns the panel for this Feature.
   *
   * @return The panel for this Feature.
   */
  @Override
  public SourceEditorPanel createPanel() 
  {
    return createPanel(getCurrentScene());
  }

  /**
   * Returns the panel for this scene Feature.
   *
   * @return The panel for this scene Feature.
   */
  @Override
  public SourceEditorPanel createPanel(Scene scene) 
  {
    // The selection is passed on as found, and any of the four may be null. The panel works out
    // the feature manager from whichever is present.
    return new ReferencePlaneFromCurvePanel(getCurveFeature(), getEdge(), getReferencePoint(), getVertex(), scene);
  }
}
