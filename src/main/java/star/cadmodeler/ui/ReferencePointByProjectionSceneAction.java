/*
 * Scene-selection action that captures any reference point, vertex, sketch plane, face and edge
 * found in the current selection and opens a projection panel preset with them.
 * enableReferenceGeometryAction fills the fields that createPanel passes on, so it must run before
 * a panel is built.
 */
package star.cadmodeler.ui;

import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.ReferencePoint;
import star.cadmodeler.SketchPlane;
import star.cadmodeler.Vertex;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display="Point by Projection")
public class ReferencePointByProjectionSceneAction extends ReferencePointByProjectionActionBase
{
  private ReferencePoint _point = null;
  private Vertex _vertex = null;
  private SketchPlane _plane = null;
  private Face _face = null;
  private Edge _edge = null;
  
  public boolean enableReferenceGeometryAction()
  {
    this._point = lookupCadObject(ReferencePoint.class);
    this._vertex = lookupCadObject(Vertex.class);
    this._plane = lookupCadObject(SketchPlane.class);
    this._face = lookupCadObject(Face.class);
    this._edge = lookupCadObject(Edge.class);
    // The action is disabled only when none of the five types is found and isAlwaysValid is false;
    // a single match of any type enables it.
    if ((this._point == null) && (this._vertex == null) && (this._plane == null) && (this._face == null)
        && (this._edge == null) && (!isAlwaysValid()))
    {
      return false;
    }
    return true;

  }

  protected boolean isSceneSelection()
  {
    return true;
  }

  public SourceEditorPanel createPanel()
  {
    return createPanel(getCurrentScene());
  }

  /**
   * All five captured objects are passed through; the panel's setScene then applies its own
   * precedence when several are set.
   */
  public SourceEditorPanel createPanel(Scene scene)
  {
    return new ReferencePointByProjectionPanel(this._point, this._vertex, this._plane, this._face, this._edge, scene);
  }
}
