/*
 * Presents a 3D sketch as a tree node and returns the action lists for its create, edit and
 * visibility groups. The constructor registers the node with its sketch through setSketchNode, so
 * the sketch holds a reference back to this node. The sketch is kept so that getSketch3D can
 * return it.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Sketch3D;

public class Sketch3DNode extends CurveFeatureNode
{
  /**
   * Same object that is passed to the superclass; kept here so getSketch3D can return it typed as
   * Sketch3D.
   */
  private Sketch3D _sketch = null;
  
  public Sketch3DNode (Sketch3D aSketch) throws IntrospectionException
  {
    super(aSketch);
    
    // Get the sketch related to the node
    _sketch = aSketch;
    
    // Save the node to notify about changes
    aSketch.setSketchNode(this);
  }
  
  public Sketch3D getSketch3D() { return _sketch; }
  
  
  @Override
  protected SystemAction[] getCreateActions()
  {
    // SystemAction.get returns the shared instance of each action class, so each call builds a new
    // array but reuses the same actions.
    return new SystemAction[] { 
        SystemAction.get(ImportCurveToSketchAction.class),
        SystemAction.get(CreateExtrusionMergeAction.class),
        SystemAction.get(CreateExtrusionCutAction.class),
        SystemAction.get(CreateRevolveMergeAction.class),
        SystemAction.get(CreateRevolveCutAction.class),
        SystemAction.get(CreateLoftMergeAction.class),
        SystemAction.get(CreateLoftCutAction.class),
        SystemAction.get(CreateSweepMergeAction.class),
        SystemAction.get(CreateSweepCutAction.class),
        SystemAction.get(CreateSketchImprintAction.class),
        SystemAction.get(CreateConvertSketchToSheetAction.class),
        SystemAction.get(ReferenceGeometryTreeAction.class)
        };
  }

  @Override
  protected SystemAction[] getEditActions()
  {
    return new SystemAction[] {
      SystemAction.get(DuplicateSketch3DAction.class),
    };
  }

  @Override
  protected SystemAction[] getVisibilityActions()
  {
    return new SystemAction[] {
        SystemAction.get(FeatureHideTreeAction.class),
        SystemAction.get(FeatureShowTreeAction.class)
    };
  }
  
}
