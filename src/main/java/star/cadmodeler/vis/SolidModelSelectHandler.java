/*
 * Handles clicks and selection queries for a scene that shows one CAD model. A right click, while
 * the menu is on, builds a popup and shows it at the click point. The popup holds the CAD model
 * actions the action manager reports as valid, a header with the scene name, and two scene export
 * items. The export items are bound to a lookup holding the scene's node and simulation process
 * object. Items from the scene's additional popup supplier are inserted at the top. Selection
 * bounds come from the interactor's current topological selection, with body groups expanded into
 * their bodies.
 */
package star.cadmodeler.vis;

import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.openide.util.ImageUtilities;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

import star.base.neo.NeoGui;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadModel;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.TopologicalEntity;
import star.cadmodeler.ui.CadModelActionBase;
import star.cadmodeler.ui.CadModelActionManager;
import star.common.ui.RootProcessNode;
import star.common.ui.RootProcessNodeManager;
import star.coremodule.SceneSelectionFilterData;
import star.coremodule.SimulationProcessObject;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.ExportScene3DAction;
import star.coremodule.actions.ExportSceneImageAction;
import star.coremodule.actions.FileChooserAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.AuxiliarySelectHandler;
import star.vis.Scene;
import star.vis.scenegraph.DrawableScene;

/**
 * Presents a popup menu with the valid CAD model actions and the scene
 * export actions.
 *
 */
public class SolidModelSelectHandler extends AuxiliarySelectHandler {

    /**
     * Header label placed above the valid CAD model actions, shown only when at least one such
     * action exists.
     */
    @StarField("Restore ")
    private static final String RESTORE_ALL_HIDDEN_LABEL = Localizer.getField("RESTORE_ALL_HIDDEN_LABEL");

    CadModel _model = null;
    Scene     _scene = null;
    boolean     _showMenu = true;
    /**
     * Backing content for _lookup; the export actions are made context aware with _lookup, so they
     * act on whatever setupContext stores here.
     */
    private InstanceContent _lookupContent = new InstanceContent();
    private AbstractLookup _lookup = new AbstractLookup(_lookupContent);

    /**
     * Bound to _model in the constructor and bound again on each right click before valid actions
     * are queried.
     */
    CadModelActionManager _actionsManager;

    @StarField("<html><b>%1$s</b></html>")
    private static final String LABEL_FORM = Localizer.getField("LABEL_FORM");

    /** Creates a new instance of SolidModelSelectHandler
     * @param model - the CadModel that we want to use for displaying the menu
     */
    public SolidModelSelectHandler(CadModel model, Scene scene) {
        _model = model;
        _scene = scene;
        _actionsManager = new CadModelActionManager();
        _actionsManager.setSelectedCadModel(model);
        // Must follow the _scene assignment, since setupContext resolves the root process node
        // from the scene's root object.
        setupContext();
    }

    private void setupContext() {

        final RootProcessNode node = RootProcessNodeManager.getSingleton().getRootProcessNode(_scene.getRootObject());

        final SimulationProcessObject spo = node.getRootProcessObjectAs(SimulationProcessObject.class);
        // set replaces all content with the scene's bean node, so the process object has to be
        // added after it; adding it first would lose it and leave the lookup holding only the
        // node.
        _lookupContent.set(Arrays.asList(StarBeanNode.getNode(node, _scene)), null);
        _lookupContent.add(spo);
    }

    /** Toggles whether or not the menu should be shown or not
     * @param showMenu - set to true for displaying the menu
     */
    public void showMenu(boolean showMenu) {
        _showMenu = showMenu;
    }

    /** Fired when left or right mouse buttons are clicked.
     * Right click fires a popup menu.
     * @return true if the click should be discarded, false otherwise
     */
    @Override
    public boolean handleClick(MouseEvent e, DrawableScene ds) {
        // The result of this call is discarded.
        ds.getScene().getSimulation();
        // BUTTON3 is the AWT right mouse button; other buttons skip the menu.
        boolean isRightClick = (e.getButton() == MouseEvent.BUTTON3);
        if (isRightClick && _showMenu) {
            JPopupMenu mainMenu = new JPopupMenu();
                // Rebinds the manager to this handler's model before asking which actions are
                // valid.
                _actionsManager.setSelectedCadModel(_model);
                Collection<CadModelActionBase> actions = _actionsManager.getValidCadModelActions();
                // The header and both separators are added only for a non-empty action list; with
                // no actions, the menu starts at the scene name header.
                if(!actions.isEmpty()) {
                    mainMenu.add(SelectCadModelState.createLabelHeader(RESTORE_ALL_HIDDEN_LABEL));
                    mainMenu.add(new JPopupMenu.Separator());
                }
                for (CadModelActionBase action : actions) {
                    mainMenu.add(action.getMenuPresenter());
                }
                if(!actions.isEmpty()) {
                    mainMenu.add(new JPopupMenu.Separator());
                }
            
            mainMenu.add(SelectCadModelState.createLabelHeader(_scene.getPresentationName()));
            mainMenu.add(new JPopupMenu.Separator());

            // sceneActions and iconNames are parallel by index: menu item i uses action i with
            // icon i, so adding an action needs an icon at the same index.
            final List<FileChooserAction> sceneActions = Arrays.asList((FileChooserAction)SystemAction.get(ExportSceneImageAction.class),
                                                                       (FileChooserAction)SystemAction.get(ExportScene3DAction.class));
            final List<String> iconNames = Arrays.asList("/star/cadmodeler/icons/HardcopyAction.png", "star/coremodule/actions/icons/Export.png");
            for(int i = 0; i < sceneActions.size(); ++i)
            {
                // A context-aware copy is built per click from the shared lookup, so the export
                // works on this scene's node and process object.
                final Action action = sceneActions.get(i).createContextAwareInstance(_lookup);
                final JMenuItem sceneMenuItem = new JMenuItem(action);
                sceneMenuItem.setIcon(ImageUtilities.loadImageIcon(iconNames.get(i), true));
                mainMenu.add(sceneMenuItem);
            }

            // Insertion at index 0 places the supplier's items above the CAD model actions and the
            // scene header.
            NeoGui.insertItemsInPopup(mainMenu, ds.getScene().getAdditionalPopUpSupplier(), 0);
            mainMenu.show(ds.getRenderCanvas(), e.getX(), e.getY());
        }
        // True is returned on every click, including left clicks and right clicks while the menu
        // is hidden.
        return true;
    }

    /**
     * @return bounds of the selected entities
     */
    @Override
    public double[] getSelectedBounds() {
        CadModelInteractor interactor = CadModelInteractor.get(_scene);
        // Bounds are computed only while the interactor is in the topological entity selection
        // state and its user interface is not locked.
        if(interactor.getCurrentState() instanceof SelectTopologicalEntityState && !interactor.isUserInterfaceLocked()) {
            SelectTopologicalEntityState stes = (SelectTopologicalEntityState)interactor.getCurrentState();
            // A set, so a body selected directly and also through its group counts once; e.g. body
            // A selected plus a group holding A and B gives {A, B}.
            Set<Body> bodies = new HashSet<>(stes.getSelectedBodies());
            Collection<Face>     faces = stes.getSelectedFaces();
            Collection<Edge>     edges = stes.getSelectedEdges();
            Collection<BodyGroup> bodyGroups = stes.getSelectedBodyGroups();
            bodyGroups.forEach(bg -> bodies.addAll(bg.getAllChildBodies()));
            // Faces and edges are appended after the bodies without removing duplicates.
            Vector<TopologicalEntity> selectedEntities = new Vector<>(bodies);
            selectedEntities.addAll(faces);
            selectedEntities.addAll(edges);
            if(!selectedEntities.isEmpty()) {
                return _model.getSelectedBounds(selectedEntities).toDoubleArray();
            }
        }
        // Null means no bounds: a different interactor state, a locked interface, or an empty
        // selection.
        return null;
    }

    /**
     * @return selection filter offering body groups, bodies, faces, edges,
     *         vertices, sketches and reference geometry
     */
    @Override
    public SceneSelectionFilterData getSceneSelectionFilterData() {
        // Each entry pairs a scene selection type with option data built through the filter's
        // inner class constructor, always with a true flag.
        final SceneSelectionFilterData selectionFilterData = new SceneSelectionFilterData();

        selectionFilterData.addSelectionData(SceneSelectionFilterData.SceneSelectionType.VolumeGroup,
            selectionFilterData.new SelectionOptionData(SceneSelectionFilterData.BODY_GROUPS, true,
                SceneSelectionFilterData.SELECT_BODY_GROUPS));

        selectionFilterData.addSelectionData(SceneSelectionFilterData.SceneSelectionType.Volume,
                selectionFilterData.new SelectionOptionData(SceneSelectionFilterData.BODIES, true,
                        SceneSelectionFilterData.SELECT_BODIES));

        selectionFilterData.addSelectionData(SceneSelectionFilterData.SceneSelectionType.Surface,
                selectionFilterData.new SelectionOptionData(SceneSelectionFilterData.FACES, true,
                        SceneSelectionFilterData.SELECT_FACES));

        selectionFilterData.addSelectionData(SceneSelectionFilterData.SceneSelectionType.Curve,
                selectionFilterData.new SelectionOptionData(SceneSelectionFilterData.EDGES, true,
                        SceneSelectionFilterData.SELECT_EDGES));

        selectionFilterData.addSelectionData(SceneSelectionFilterData.SceneSelectionType.Point,
                selectionFilterData.new SelectionOptionData(SceneSelectionFilterData.VERTICES, true,
                        SceneSelectionFilterData.SELECT_VERTICES));

        selectionFilterData.addSelectionData(SceneSelectionFilterData.SceneSelectionType.Sketch,
                selectionFilterData.new SelectionOptionData(SceneSelectionFilterData.SKETCHES, true,
                        SceneSelectionFilterData.SELECT_SKETCHES));

        selectionFilterData.addSelectionData(SceneSelectionFilterData.SceneSelectionType.ReferenceGeometry,
                selectionFilterData.new SelectionOptionData(SceneSelectionFilterData.REFERENCE_GEOMETRY, true,
                        SceneSelectionFilterData.SELECT_REFERENCE_GEOMETRY));

        return selectionFilterData;
    }

}
