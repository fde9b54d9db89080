/*
 * Tree node wrapping a sketch primitive manager, which it hands to the superclass and reads back
 * as the node's bean.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.cadmodeler.SketchPrimitiveManager;

public class SketchPrimitiveManagerNode extends ClientServerObjectManagerNode
{
  public SketchPrimitiveManagerNode(SketchPrimitiveManager aSketchPrimitiveManager) throws IntrospectionException
  {
    super(aSketchPrimitiveManager);
  }
  
  public SketchPrimitiveManager getSketchPrimitiveManager()
  {
    // Casts the bean back to its concrete type.
    return (SketchPrimitiveManager)getBean();
  }
}
