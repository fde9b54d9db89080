/*
 * Tree node for the solid-model manager that, when constructed, wires the CAD highlight handlers
 * into the simulation's scene manager. Its action list holds only the new-solid-model action, and
 * canPaste refuses every source.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import org.openide.util.actions.SystemAction;

import star.base.neo.ClientServerObject;
import star.base.neo.ui.ClientServerObjectManagerNode;
import star.cadmodeler.Body;
import star.cadmodeler.SolidModelManager;
import star.cadmodeler.vis.BodyGroupHighlightHandler;
import star.cadmodeler.vis.BodyHighlightHandler;
import star.cadmodeler.vis.CadFilterHighlightHandler;
import star.cadmodeler.vis.FaceAndEdgeHighlightHandler;
import star.cadmodeler.vis.FeatureHighlightHandler;
import star.cadmodeler.vis.NamedEdgesHighlightHandler;
import star.cadmodeler.vis.NamedFacesHighlightHandler;
import star.cadmodeler.vis.NamedVerticesHighlightHandler;

public class SolidModelManagerNode extends ClientServerObjectManagerNode {

    private SolidModelManager _smm = null;

    public SolidModelManagerNode(SolidModelManager smm)
            throws IntrospectionException {
        super(smm);
        _smm = smm;
        // Face and edge highlighting is added only when Body.SHOW_CHILDREN is set.
        if (Body.SHOW_CHILDREN) {
            _smm.getSimulation().getSceneManager().addHighlightHandler(
                    FaceAndEdgeHighlightHandler.class);
        }
        // The body, body-group and CAD-filter handlers are each registered twice: as an instance
        // with the highlight manager, and by class with the scene manager. The feature handler and
        // the named face, edge and vertex handlers are added by class only.
        _smm.getSimulation().getSceneManager().getHighlightManager().registerNodeHighlightItemHandler(
                new BodyHighlightHandler());
        _smm.getSimulation().getSceneManager().addHighlightHandler(
                BodyHighlightHandler.class);
        _smm.getSimulation().getSceneManager().addHighlightHandler(
                FeatureHighlightHandler.class);
        _smm.getSimulation().getSceneManager().addHighlightHandler(
                NamedFacesHighlightHandler.class);
        _smm.getSimulation().getSceneManager().addHighlightHandler(
                NamedEdgesHighlightHandler.class);
        _smm.getSimulation().getSceneManager().addHighlightHandler(
                NamedVerticesHighlightHandler.class);

        _smm.getSimulation().getSceneManager().getHighlightManager().registerNodeHighlightItemHandler(
                new BodyGroupHighlightHandler());

        _smm.getSimulation().getSceneManager().addHighlightHandler(
                BodyGroupHighlightHandler.class);

        _smm.getSimulation().getSceneManager().getHighlightManager().registerNodeHighlightItemHandler(
                new CadFilterHighlightHandler());

        _smm.getSimulation().getSceneManager().addHighlightHandler(
                CadFilterHighlightHandler.class);
    }

    public SolidModelManager getSolidModelManager() {
        return _smm;
    }

    protected SystemAction[] createActions() {
        return new SystemAction[]{SystemAction.get(NewSolidModelAction.class)};
    }

    /**
     * Returns false for every source, so nothing can be pasted onto this node.
     */
    public boolean canPaste(ClientServerObject src) {
        return false;
    }
}
