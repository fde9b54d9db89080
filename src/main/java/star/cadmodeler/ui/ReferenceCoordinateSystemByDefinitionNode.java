/*
 * Tree node for a ReferenceCoordinateSystemByDefinition feature, passed unchanged to the
 * ReferenceCoordinateSystemNode constructor.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.ReferenceCoordinateSystemByDefinition;

public class ReferenceCoordinateSystemByDefinitionNode extends ReferenceCoordinateSystemNode {

  public ReferenceCoordinateSystemByDefinitionNode(ReferenceCoordinateSystemByDefinition refCsys)
      throws IntrospectionException {
    super(refCsys);
  }
}
