/*
 * Named tree node for one sketch primitive, keeping a typed reference so getSketchPrimitive needs
 * no cast.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.NamedObjectNode;
import star.cadmodeler.SketchPrimitive;

public class SketchPrimitiveNode extends NamedObjectNode
{
  /**
   * Set once, in the constructor.
   */
  protected SketchPrimitive _sketchPrimitive = null;
  
  public SketchPrimitiveNode(SketchPrimitive aSketchPrimitive) throws IntrospectionException
  {
    super(aSketchPrimitive);
    
    _sketchPrimitive = aSketchPrimitive;
  }
  
  public SketchPrimitive getSketchPrimitive()
  {
    return _sketchPrimitive;
  }
}
