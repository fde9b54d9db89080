/*
 * Tree node for a sketch plane that keeps the plane for getSketchPlane and adjusts the inherited
 * action lists.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.SketchPlane;

public class SketchPlaneNode extends ReferenceGeometryNode
{
  private SketchPlane _sketchPlane = null;

  public SketchPlaneNode(SketchPlane aSketchPlane) throws IntrospectionException
  {
    super(aSketchPlane);

    _sketchPlane = aSketchPlane;
  }

  @Override
  protected SystemAction[] getCreateActions()
  {
    // Create Sketch is listed first, followed by every create action the reference geometry node
    // already offers.
    List<SystemAction> actions = new ArrayList<>();
    actions.add(SystemAction.get(CreateSketchAction.class));
    actions.addAll(Arrays.asList(super.getCreateActions()));
    return actions.toArray(new SystemAction[actions.size()]);
  }

  @Override
  protected SystemAction[] getOtherActions()
  {
    // Unlike the create list, the inherited other actions are not included: only coordinate system
    // export and section view sketch plane creation appear.
    List<SystemAction> actions = new ArrayList<>();
    actions.add(SystemAction.get(ExportCoordinateSystemAction.class));
    actions.add(SystemAction.get(CreateSectionViewSketchPlaneAction.class));
    return actions.toArray(new SystemAction[actions.size()]);
  }

  public SketchPlane getSketchPlane()
  {
    return _sketchPlane;
  }
}
