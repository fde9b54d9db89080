/*
 * Collects what is currently selected in a CAD scene and asks the CAD model to print debug
 * information about it. performAction gathers topological entities from the interactor's selection
 * state and from tree nodes selected in the SolidModelerView. It also gathers features and design
 * parameters chosen in that view. It then passes the three lists to the model's
 * printSelectionDebugInfo. Nothing happens without a scene or while the scene is editing a part.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;

import star.cadmodeler.DesignParameter;
import star.cadmodeler.Feature;
import star.cadmodeler.TopologicalEntity;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CadModelState;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.common.Simulation;
import star.common.ui.SimulationProcessNode;
import star.common.ui.SimulationProcessNodeManager;
import star.coremodule.ui.SolidModelerView;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * Action used to create a debug a selections tracking and ultimately issue a
 * command to print those selections tracking to the console.
 *
 */
@StarAction(display = "Create PrintSelectionDebugInfo")
public final class CreatePrintSelectionDebugInfoToolbarAction extends CadModelToolbarAction
{
    @StarField("Create PrintSelectionDebugInfo")
    public static final String CREATE_PRINTSELCTIONDEBUGINFO_HINT =
        Localizer.getField("CREATE_PRINTSELCTIONDEBUGINFO_HINT"); //NOI18N
        
    protected String getHint()
    {
        return CREATE_PRINTSELCTIONDEBUGINFO_HINT;
    }

    public HelpCtx getHelpCtx()
    {
        return new HelpCtx(CreatePrintSelectionDebugInfoToolbarAction.class);
    }

    protected String iconResource()
    {
        return "star/cadmodeler/icons/printSelectionDebugInfo.gif"; //NOI18N
    }

    public void performAction()
    {       
        Scene scene = getScene();
        if (scene != null && !scene.isEditingPart())
        {
            Vector<TopologicalEntity> selectedTopos = new Vector<TopologicalEntity>();
            Vector<DesignParameter> selectedDPs = new Vector<DesignParameter>();
            
            CadModelInteractor interactor = (CadModelInteractor)scene.getGenericInteractor().getInteractor(
                                                CadModelInteractor.class, false);
            CadModelState cadModelState = interactor.getCurrentState();
            // Scene picks count only when the interactor's current state is a topological entity
            // selection state; edges, then faces, then bodies are appended in that order, and in
            // any other state only the tree selection is used.
            if (cadModelState instanceof SelectTopologicalEntityState)
            {
                SelectTopologicalEntityState stes = (SelectTopologicalEntityState)cadModelState;
                for (TopologicalEntity te : stes.getSelectedEdges())
                {
                    selectedTopos.add(te);
                }
                for (TopologicalEntity te : stes.getSelectedFaces())
                {
                    selectedTopos.add(te);
                }
                for (TopologicalEntity te : stes.getSelectedBodies())
                {
                    selectedTopos.add(te);
                }
            }
            
            Vector<Feature> selectedFeatures = new Vector<Feature>();
            
            // Collect the nodes selected in the SolidModelerView
            Simulation sim = getScene().getSimulation();
            SimulationProcessNode node = SimulationProcessNodeManager.getSingleton().getSimulationNode(sim);
            SolidModelerView smv = SolidModelerView.getInstance(node.getSimulationProcessObject());            
            
            // The view may be absent, in which case only scene-picked entities reach the model and
            // the feature and design parameter lists stay empty.
            if (smv != null)
            {
                Node[] nodes = smv.getSelectedNodes();
                for (int i = 0; i < nodes.length; ++i)
                {
                    // The tests are independent ifs, so a node matching several node types is
                    // added to each matching list; bodies, faces and edges join the same list as
                    // the scene picks, so an entity chosen in both places appears twice.
                    if (nodes[i] instanceof FeatureNode)
                    {
                        selectedFeatures.add(((FeatureNode)nodes[i]).getFeature());
                    }
                    
                    if (nodes[i] instanceof BodyNode)
                    {
                          selectedTopos.add(((BodyNode)nodes[i]).getBody());
                    }
                    
                    if (nodes[i] instanceof FaceNode)
                    {
                          selectedTopos.add(((FaceNode)nodes[i]).getFace());
                    }
                    
                    if (nodes[i] instanceof EdgeNode)
                    {
                          selectedTopos.add(((EdgeNode)nodes[i]).getEdge());                
                    }
                    
                    if (nodes[i] instanceof DesignParameterNode)
                    {
                          selectedDPs.add(((DesignParameterNode)nodes[i]).getDesignParameter());
                    } 
                }
            }
                
            // Ask the model to print the selection info
            interactor.getModel().printSelectionDebugInfo(
                    selectedTopos, selectedFeatures, selectedDPs);
        }
    }
}
