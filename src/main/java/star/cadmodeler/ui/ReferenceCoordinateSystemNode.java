package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.util.ArrayList;
import java.util.List;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.ReferenceCoordinateSystem;

/**
 * ReferenceCoordinateSystemNode is the explorer tree node for
 * ReferenceCoordinateSystem objects.
 *
 */
public class ReferenceCoordinateSystemNode extends ReferenceGeometryNode {

   public ReferenceCoordinateSystemNode(ReferenceCoordinateSystem refCsys)
   throws IntrospectionException {
      super(refCsys);
   }

   /**
    * Get the list of Actions in addition to the common system actions
    * appropriate to this object.
    */
   @Override
   protected SystemAction[] getOtherActions() {
      // Export is the only action added beyond the common system actions.
      List<SystemAction> actions = new ArrayList<>();
      actions.add(SystemAction.get(ExportCoordinateSystemAction.class));
      return actions.toArray(new SystemAction[actions.size()]);
   }
}
