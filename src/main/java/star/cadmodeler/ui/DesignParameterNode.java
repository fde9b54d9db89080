/*
 * Tree node wrapping a single design parameter. It offers customize, delete, rename and a
 * dependency action only when the owning CAD model node is in editor mode. Deleting the node
 * destroys the parameter itself.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.actions.DeleteAction;
import org.openide.util.actions.SystemAction;

import star.base.neo.ui.NamedObjectNode;
import star.cadmodeler.DesignParameter;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.SimulationCustomizeAction;

public class DesignParameterNode extends NamedObjectNode
{
    private DesignParameter _designParameter = null;

    public DesignParameterNode(DesignParameter designParameter)
        throws IntrospectionException
    {
      super(designParameter);
      _designParameter = designParameter;
    }

    public DesignParameter getDesignParameter()
    {
      return _designParameter;
    }

    /**
     * Outside editor mode an empty array is returned, so the node has no context actions; null
     * entries act as separators.
     */
    protected SystemAction[] createActions() {
      CadModelNode modelNode = getCadModelNode();
      if (modelNode.isEditorNode()) {
        return new SystemAction[] {
            SystemAction.get(SimulationCustomizeAction.class),
            null,
            SystemAction.get(DeleteAction.class),
            SystemAction.get(RenameObjectAction.class),
            null,
            SystemAction.get(ShowDependencyDesignParamAction.class),
        };
      }
      else {
        return new SystemAction[] {
        };
      }
    }

    /**
     * Assumes this node sits under a DesignParameterManagerNode, which in turn sits under a
     * CadModelNode.
     */
    private CadModelNode getCadModelNode() {
      return getParentNodeAs(DesignParameterManagerNode.class).getParentNodeAs(CadModelNode.class);
    }

    public boolean canDestroy()
    {
      return true;
    }

    /**
     * Destroys the underlying parameter object, not just the node.
     */
    public void destroy()
      throws IOException
    {
      _designParameter.destroy();
    }
}
