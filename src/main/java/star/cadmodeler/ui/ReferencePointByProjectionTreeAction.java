/*
 * Tree-selection counterpart of the scene action: it reads the selection with lookupObject,
 * enables itself only under per-type count rules, and names the scene action as its toolbar class.
 * The five captured objects are what createPanel passes to the projection panel, so
 * enableReferenceGeometryAction must run first.
 */
package star.cadmodeler.ui;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.ReferencePoint;
import star.cadmodeler.SketchPlane;
import star.cadmodeler.Vertex;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display="Point by Projection")
public class ReferencePointByProjectionTreeAction extends ReferencePointByProjectionActionBase
  implements FeatureToolbarAction
{
  private ReferencePoint _point = null;
  private Vertex _vertex = null;
  private SketchPlane _plane = null;
  private Face _face = null;
  private Edge _edge = null;

  /**
   * The toolbar uses the shared scene action instance rather than this tree action.
   */
  public CadModelAction getToolbarClass()
  {
    return (CadModelAction)SystemAction.get(ReferencePointByProjectionSceneAction.class);
  }

  protected boolean isSceneSelection()
  {
    return false;
  }
  
  public boolean enableReferenceGeometryAction()
  {
    this._point = ((ReferencePoint)lookupObject(ReferencePoint.class));
    this._vertex = ((Vertex)lookupObject(Vertex.class));
    this._plane = ((SketchPlane)lookupObject(SketchPlane.class));
    this._face = ((Face)lookupObject(Face.class));
    this._edge = ((Edge)lookupObject(Edge.class));
    // Each type is tried in turn, and the action is enabled when an object was found and either
    // exactly one of that type is selected or none is and isAlwaysValid holds. Point and plane
    // must also be neither rolled back nor suppressed, while vertex, face and edge have no such
    // test. Example: two faces selected and nothing else fails the count check, so false is
    // returned.
    if ((this._point != null) && (!this._point.isRollBacked()) && (!this._point.isSuppressed())
      && ((lookupObjects(ReferencePoint.class).size() == 1) || ((lookupObjects(ReferencePoint.class)
      .size() == 0) && (isAlwaysValid()))))
    {
      return true;
    }
    if ((this._vertex != null) && ((lookupObjects(Vertex.class).size() == 1) || ((lookupObjects(Vertex.class)
      .size() == 0) && (isAlwaysValid()))))
    {
      return true;
    }
    if ((this._plane != null) && (!this._plane.isRollBacked()) && (!this._plane.isSuppressed())
      && ((lookupObjects(SketchPlane.class).size() == 1) || ((lookupObjects(SketchPlane.class)
      .size() == 0) && (isAlwaysValid()))))
    {
      return true;
    }
    if ((this._face != null) && ((lookupObjects(Face.class).size() == 1) || ((lookupObjects(Face.class)
      .size() == 0) && (isAlwaysValid()))))
    {
      return true;
    }
    if ((this._edge != null) && ((lookupObjects(Edge.class).size() == 1) || ((lookupObjects(Edge.class)
      .size() == 0) && (isAlwaysValid()))))
    {
      return true;
    }
    // Reached when no type passed its check, e.g. a lone point that is suppressed.
    return false;
  }

  public SourceEditorPanel createPanel()
  {
    return createPanel(getCurrentScene());
  }

  public SourceEditorPanel createPanel(Scene scene)
  {
    return new ReferencePointByProjectionPanel(this._point, this._vertex, this._plane, this._face, this._edge, scene);
  }
}
