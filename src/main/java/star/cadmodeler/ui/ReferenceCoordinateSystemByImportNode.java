/*
 * Tree node for a ReferenceCoordinateSystemByImport feature, handed unchanged to the
 * ReferenceCoordinateSystemNode constructor.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.ReferenceCoordinateSystemByImport;

public class ReferenceCoordinateSystemByImportNode extends ReferenceCoordinateSystemNode {

  public ReferenceCoordinateSystemByImportNode(ReferenceCoordinateSystemByImport refCsys)
      throws IntrospectionException {
    super(refCsys);
  }
}
