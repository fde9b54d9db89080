/*
 * Tree node for a design parameter manager that supplies its context actions and a "new" submenu
 * of five parameter kinds. Each new-type entry asks the manager to create one parameter, using a
 * label as its name. It then queues, on the event thread, a request to the parent CAD model node's
 * solid modeler view to select and expand the child node for that parameter. Which actions are
 * offered depends on whether the parent CAD model node is an editor node.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.cadmodeler.DesignParameter;
import star.cadmodeler.DesignParameterManager;
import star.coremodule.actions.NewObjectAction;
import star.coremodule.actions.RefreshAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

public class DesignParameterManagerNode extends ClientServerObjectManagerNode {

  public DesignParameterManagerNode(DesignParameterManager dpm) throws IntrospectionException {
    super(dpm);
  }

  public DesignParameterManager getDesignParameterManager() {
    // The bean handed to the constructor is the manager, so this cast holds for nodes built
    // through that constructor.
    return (DesignParameterManager)getBean();
  }

  /**
   * Editor nodes get New, Customize, a separator (the null entry) and Refresh, while other nodes
   * get only Customize and Refresh, so parameters can be added only from the editor. A
   * CadModelNode parent must exist.
   */
  protected SystemAction[] createActions() {
    CadModelNode modelNode = getCadModelNode();
    if (modelNode.isEditorNode()) {
      return new SystemAction[] {
          SystemAction.get(NewObjectAction.class),
          SystemAction.get(SimulationCustomizeAction.class),
          null,
          SystemAction.get(RefreshAction.class),
      };
    }
    else {
      return new SystemAction[] {
          SystemAction.get(SimulationCustomizeAction.class),
          SystemAction.get(RefreshAction.class),
      };
    }
  }

  /**
   * Shared base for the new-type entries; subclasses supply only the display name and
   * createSpecific().
   */
  private abstract class CreateDesignParameter extends NewType {

    public HelpCtx getHelpCtx() {
      return new HelpCtx(getClass());
    }


    public abstract DesignParameter createSpecific();

    /**
     * The parameter is created synchronously. The selection is queued with EdtUtils.invokeLater,
     * so it runs later on the event thread and looks up the child node for the new parameter at
     * that time.
     */
    public void create() {
      final DesignParameter newDesignParameter = createSpecific();
      EdtUtils.invokeLater(new Runnable() {
        public void run() {
          getCadModelNode().getSolidModelerView().selectAndExpandNode(
            getChildrenNodes().getNode(newDesignParameter)); 
        }
      });
    }
  }

  /**
   * Nearest parent of type CadModelNode; both createActions and create() depend on it being
   * present.
   */
  private CadModelNode getCadModelNode() {
    return getParentNodeAs(CadModelNode.class);
  }

  

  @StarField("Length")
  private final static String LENGTH_LABEL = Localizer.getField("LENGTH_LABEL");

  private class CreateLengthDesignParameter extends CreateDesignParameter {

    private CreateLengthDesignParameter() {
    }

    public String getName() {
      return LENGTH_LABEL;
    }

    /**
     * The localized label doubles as the requested name of the new parameter.
     */
    public DesignParameter createSpecific() {
      return getDesignParameterManager().createLengthDesignParameter(LENGTH_LABEL);
    }
  }

  

  @StarField("Angle")
  private final static String ANGLE_LABEL = Localizer.getField("ANGLE_LABEL");

  private class CreateAngleDesignParameter extends CreateDesignParameter {
    private CreateAngleDesignParameter() {
    }

    public String getName() {
      return ANGLE_LABEL;
    }

    public DesignParameter createSpecific() {
      return getDesignParameterManager().createAngleDesignParameter(ANGLE_LABEL);
    }
  }

  
  @StarField("Generic")
  private final static String GENERIC_LABEL = Localizer.getField("GENERIC_LABEL");

  private class CreateGenericDesignParameter extends CreateDesignParameter {
    private CreateGenericDesignParameter() {
    }

    public String getName() {
      return GENERIC_LABEL;
    }

    public DesignParameter createSpecific() {
      return getDesignParameterManager().createGenericDesignParameter(GENERIC_LABEL);
    }
  }
  
  
  @StarField("Vector")
  private final static String VECTOR_LABEL = Localizer.getField("VECTOR_LABEL");

  private class CreateVectorDesignParameter extends CreateDesignParameter {
    private CreateVectorDesignParameter() {
    }

    public String getName() {
      return VECTOR_LABEL;
    }

    public DesignParameter createSpecific() {
      return getDesignParameterManager().createLinearDisplacementVectorDesignParameter(VECTOR_LABEL);
    }
  }
  
   @StarField("Lab Coordinate")
  private final static String LAB_COORDINATE_LABEL = Localizer.getField("LAB_COORDINATE_LABEL");

  private class CreateCoordinateDesignParameter extends CreateDesignParameter {
    private CreateCoordinateDesignParameter() {
    }

    public String getName() {
      return LAB_COORDINATE_LABEL;
    }

    public DesignParameter createSpecific() {
      // Unlike the other kinds, this passes a fixed, non-localized name rather than the label
      // shown in the menu.
      return getDesignParameterManager().createGlobalCoordinateDesignParameter("LabCoordinate");
    }
  }
  
  /**
   * Builds fresh new-type instances on each call.
   */
  public NewType[] getNewTypes() {
    return new NewType[] {
      new CreateLengthDesignParameter(), 
      new CreateAngleDesignParameter(), 
      new CreateGenericDesignParameter(), 
      new CreateVectorDesignParameter(),
      new CreateCoordinateDesignParameter(),
    };
  }

}
