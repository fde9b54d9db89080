// Stand-in for the host program's class: it is not part of this module.
package star.common.ui;

import java.beans.IntrospectionException;

import star.common.CompositePart;
import star.coremodule.StarBeanNode;
import star.meshing.CadPart;

/** The node of a geometry part. */
public class GeometryPartNode extends StarBeanNode {
  /** The kinds of geometry parts. */
  public enum PartTypes {
    MeshPart,
    CadPart,
    SimpleShapePart,
    MeshOperationPart,
    ExtractedPart,
    DummyPart,
    CompositePart,
    SolidModelPart,
    SolidModelCompositePart
  }

  public GeometryPartNode(Object part) throws IntrospectionException {
    super(part);
  }

  /** The kind of the part, from its class; null for a part of no known kind. */
  protected PartTypes getPartType() {
    if (getBean() instanceof CompositePart) {
      return PartTypes.CompositePart;
    }
    return getBean() instanceof CadPart ? PartTypes.CadPart : null;
  }
}
