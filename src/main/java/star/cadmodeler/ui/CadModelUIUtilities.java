/*
 * Static helpers that find the tree nodes for CAD model objects and attach a scene to a CAD model.
 * Each node getter first uses the node cached on the object and, when that node is missing or has
 * no parent, searches the solid modeler view's root through the matching select handler.
 * openAndAttachCadScene sets up the scene's CAD interactor in a fixed order and then clears the
 * selection in the root object view. hasCadModeEntityNodes checks a node selection for CAD entity
 * nodes.
 */
package star.cadmodeler.ui;

import java.util.Arrays;
import java.util.Objects;

import org.openide.nodes.Node;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.Sketch;
import star.cadmodeler.Sketch3D;
import star.cadmodeler.vis.BodyBeanSelectHandler;
import star.cadmodeler.vis.BodyGroupBeanSelectHandler;
import star.cadmodeler.vis.CadFilterBeanSelectHandler;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectCadModelState;
import star.cadmodeler.vis.Sketch3DBeanSelectHandler;
import star.cadmodeler.vis.SketchBeanSelectHandler;
import star.common.RootObject;
import star.common.Simulation;
import star.common.ui.RootProcessNode;
import star.common.ui.RootProcessNodeManager;
import star.common.ui.SimulationProcessNode;
import star.common.ui.SimulationProcessNodeManager;
import star.coremodule.StarBeanNode;
import star.coremodule.ui.SolidModelerView;
import star.vis.EdtUtils;
import star.vis.Scene;

public class CadModelUIUtilities {

    /**
     * Walks simulation node, then its geometry child, then that child's children; among
     * SolidModelManagerNode children it returns any one that holds a node for the model, or null
     * when none does.
     */
    public static CadModelNode getModelNode(final Scene scene, final CadModel model) {
        final Simulation sim = scene.getSimulation();
        final SimulationProcessNode simnode = SimulationProcessNodeManager.getSingleton().getSimulationNode(sim);

        final Node[] nodes = simnode.getChildrenNodes().getNode(sim.getGeometry())
                .getChildrenNodes().getNodes();

        return (CadModelNode) Arrays.stream(nodes)
                .filter(SolidModelManagerNode.class::isInstance)
                .map(SolidModelManagerNode.class::cast)
                .map(StarBeanNode::getChildrenNodes)
                .map(c -> c.getNode(model))
                .filter(Objects::nonNull)
                .findAny()
                .orElse(null);
    }

    /**
     * The cached node counts as stale when null or without a parent; with a null view the cached
     * node is returned unchanged, which may be null or detached.
     */
    public static Node getBodyNode(Body body, SolidModelerView smv) {
        Node bodyNode = body.getBodyNode();
        if (bodyNode == null || bodyNode.getParentNode() == null) {
            if (smv != null) {
                bodyNode = BodyBeanSelectHandler.getSingleton().getNodeForBean(smv.getRoot(), body);
            }
        }
        return bodyNode;
    }

    public static Node getBodyGroupNode(BodyGroup bodyGroup, SolidModelerView smv) {
        Node bodyGroupNode = bodyGroup.getBodyGroupNode();
        if (bodyGroupNode == null || bodyGroupNode.getParentNode() == null) {
            if (smv != null) {
                bodyGroupNode = BodyGroupBeanSelectHandler.getSingleton().getNodeForBean(smv.getRoot(), bodyGroup);
            }
        }
        return bodyGroupNode;
    }

    public static Node getSketchNode(Sketch sketch, SolidModelerView smv) {
        Node sketchNode = sketch.getSketchNode();
        if (sketchNode == null || sketchNode.getParentNode() == null) {
            if (smv != null) {
                sketchNode = SketchBeanSelectHandler.getSingleton().getNodeForBean(smv.getRoot(), sketch);
            }
        }
        return sketchNode;
    }

    /**
     * Reads the cached node through getSketchNode like 2D sketches, but searches with the 3D
     * sketch handler.
     */
    public static Node getSketch3DNode(Sketch3D sketch, SolidModelerView smv) {
        Node sketchNode = sketch.getSketchNode();
        if (sketchNode == null || sketchNode.getParentNode() == null) {
            if (smv != null) {
                sketchNode = Sketch3DBeanSelectHandler.getSingleton().getNodeForBean(smv.getRoot(), sketch);
            }
        }
        return sketchNode;
    }

    public static Node getCadFilterNode(CadFilter cadFilter, SolidModelerView smv) {
        Node cadFilterNode = cadFilter.getCadFilterNode();
        if (cadFilterNode == null || cadFilterNode.getParentNode() == null) {
            if (smv != null) {
                cadFilterNode = CadFilterBeanSelectHandler.getSingleton().getNodeForBean(smv.getRoot(), cadFilter);
            }
        }
        return cadFilterNode;
    }

    public static void openAndAttachCadScene(CadModel model, CadModelNode node, Scene scene) {
        // The node is told about the view before the scene is activated with that view's lookup.
        node.notifyOpenView(scene);

        scene.activate(() -> node.getSolidModelerView().getLookup());
        CadModelInteractor interactor = (CadModelInteractor) scene.getGenericInteractor().
                toolbarAction(CadModelInteractor.class, false);
        // The interactor is kept, given the model, and then put in the selection state, in that
        // order.
        interactor.setRetained(true);
        interactor.setModel(model);
        interactor.pushState(new SelectCadModelState(interactor));
        try {
            final RootProcessNode simNode = RootProcessNodeManager.getSingleton()
                    .getRootProcessNode(RootObject.getInstance(scene));
            // Clears the root object view's selection on the event thread and waits for it to
            // finish.
            EdtUtils.invokeAndWait(() -> simNode.getRootObjectView().deselectAll());
        } catch (Exception e) {
        }
    }

    /**
     * Stops at the first BodyNode, BodyGroupNode, CadFilterNode or FeatureNode and returns true;
     * an empty array returns false.
     */
    public static boolean hasCadModeEntityNodes(final Node[] selectedNodes) {
        boolean hasCadNode = false;
        for (Node node : selectedNodes) {
            if ((node instanceof BodyNode)
                    || (node instanceof BodyGroupNode)
                    || (node instanceof CadFilterNode)
                    || (node instanceof FeatureNode)) {
                hasCadNode = true;
                break;
            }
        }
        return hasCadNode;
    }
}
