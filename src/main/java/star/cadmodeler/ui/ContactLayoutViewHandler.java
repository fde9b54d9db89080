package star.cadmodeler.ui;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Vector;

import star.base.neo.DoubleVector;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.TopologicalEntity;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CadModelState;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.common.RootObject;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.vis.EdtUtils;
import star.vis.LayoutAssociationManager;
import star.vis.LayoutPane;
import star.vis.LayoutView;
import star.vis.LayoutViewManager;
import star.vis.Scene;
import star.vis.SceneManager;

/**
 * A simple view manager for managing layout view used in change contact.
 */
public class ContactLayoutViewHandler {
	/**
	 * SceneName enumeration representing the main scene and auxiliary scenes
	 * used in change contact to display the bodies.
	 */
	public enum SceneName {
		/**
		 * Declaration order is significant: addBodyInScene maps an int index to a constant by
		 * position, and EnumMap iteration in createLayoutView follows this order.
		 */
		MAIN,
		SOURCE_SCENE,
		TARGET_SCENE
	};
	
	/** Stores the scenes used in the layout */
	private Map<SceneName, Scene> _sceneMap = new EnumMap<>(SceneName.class);

	/** The associated layout view */
	private LayoutView _layoutView;
	
	/** The contact commands used to populate the scenes */
	private ContactCommands _contactCommands = null;
	
	/** The selection changed observable */
	private NeoSubject _selectionChangedObservable = new NeoSubject();
	
	/** The map of selection widgets */
	private Map<SceneName, ModelReImportSelectWidget> _selectionWidgets = new EnumMap<>(SceneName.class);
	
	/** The face selected by mouse click */
	private int _pickedFace = 0;
	
	/** The body selected by mouse click */
	private int _pickedBody = 0;

	/** The scene in which mouse interaction happened. */
	private SceneName _pickedSceneName = SceneName.TARGET_SCENE;

	/** The CadModel object on which this handler operates */
	private CadModel _model = null;
	
	
	public ContactLayoutViewHandler(CadModel model, ContactCommands contactCommands) {
		_contactCommands = contactCommands;
		_model = model;
	}

	/**
	 * Creates the layout objects for the views.
	 * 
	 * @param spo The SimulationProcessObject
	 * @param scene The scene for which layout view is created
	 * @param layoutName The name of the layout object
	 */
	public void createLayoutView(SimulationProcessObject spo, Scene scene, String layoutName) {
		// A null scene makes the whole call a no-op, and hasLayoutView stays false.
		if (scene != null) {
			// Add the main scene to the map
			_sceneMap.put(SceneName.MAIN, scene);
			
			// Get the LayoutViewManager from the root object of the model
			RootObject rootObject = spo.getRootObject();
			LayoutViewManager layoutViewManager = rootObject.get(LayoutViewManager.class);
			
			if (layoutViewManager != null) {
				// Create the layout view and open the layout view window
				_layoutView = layoutViewManager.createLayoutView(layoutName, LayoutPane.Axis.LEFT_TO_RIGHT, new int[] { 1, 2 });	
				// Must run before the loop below, because it adds SOURCE_SCENE and TARGET_SCENE to
				// the map. Only then does the loop see all three scenes.
				associateScenes(scene, layoutName);
				_layoutView.open();
				
				// Remove the additional popup supplier of the main scene
				EdtUtils.invokeLater(() -> scene.setAdditionalPopUpSupplier(null));
				// Collect all scenes and pass them to the contact commands.
				Vector<Scene> allScenes = new Vector<Scene>(_sceneMap.size());
				// EnumMap iterates in enum order, so the contact commands receive the scenes as
				// MAIN, SOURCE_SCENE, TARGET_SCENE. Setting the view link to false here overrides
				// the true value associateScenes set on the auxiliary scenes.
				for (Map.Entry<SceneName, Scene> entry : _sceneMap.entrySet()) {
					Scene layoutScene = entry.getValue();
					allScenes.add(layoutScene);
					 // Disable the view link
		            layoutScene.setViewLink(false);
				}
				_contactCommands.createLayoutView(allScenes);
			}
		}
	}
	
	/**
	 * Associates scenes to various LayoutPanes in the layout view.
	 * 
	 * @param scene The scene to be associated to the main layout pane
	 * @param layoutName The name of the layout used for the layout view
	 */
	private void associateScenes(Scene scene, String layoutName) {
		// Get the child panes of the root pane in the LayoutView and expect two of them
		List<LayoutPane> rootChildPanes = _layoutView.getRootLayoutPane().getChildPanes();
		// Assertions run only with -ea. Without it, fewer panes fail at get(1) with
		// IndexOutOfBoundsException instead.
		assert rootChildPanes.size() == 2 : "Less number of root panes";
		
		LayoutPane leftPane = rootChildPanes.get(0);
		LayoutPane rightPane = rootChildPanes.get(1);
		
		// Get the main scene from the map and associate it to the main layout pane
		Scene mainScene = _sceneMap.get(SceneName.MAIN);
		LayoutAssociationManager layoutAssociationManager = _layoutView.getLayoutAssociationManager();
		layoutAssociationManager.createAssociation(leftPane, mainScene);
		
		// Get the child panes of the right pane and expect two of them
		List<LayoutPane> rightChildPanes = rightPane.getChildPanes();
		assert rightChildPanes.size() == 2 : "Less number of right panes";
		
		LayoutPane oldBodyPane = rightChildPanes.get(0);
		LayoutPane newBodyPane = rightChildPanes.get(1);
		
		// Create a scene, set the camera view link
		// and associate the created scene with its pane
		String sceneName = "Contact Auxiliary Scene 1";
		Scene oldBodyScene = mainScene.getSimulation().getSceneManager().createScene(sceneName);
		oldBodyScene.initialize();
		oldBodyScene.setViewLink(true); 
		_sceneMap.put(SceneName.SOURCE_SCENE, oldBodyScene);	
		layoutAssociationManager.createAssociation(oldBodyPane, oldBodyScene);
		
		// Create a scene, set the camera view link
		// and associate the created scene with its pane
		sceneName = "Contact Auxiliary Scene 2";
		Scene newBodyScene = mainScene.getSimulation().getSceneManager().createScene(sceneName);
		newBodyScene.initialize();
		newBodyScene.setViewLink(true); 
		_sceneMap.put(SceneName.TARGET_SCENE, newBodyScene);
		layoutAssociationManager.createAssociation(newBodyPane, newBodyScene);
	}
	
	/**
	 * @return true if layout view exists else false
	 */
	public boolean hasLayoutView() {
		return (_layoutView != null);
	}
	
	/**
	 * Deletes the newly created layout view and its scenes.
	 * 
	 * @param spo The SimulationProcessObject
	 */
	public void deleteLayoutView(SimulationProcessObject spo) {
		// Clear the body selection before proceeding.
		clearBodySelectionFromMainScene();
		// Also skips teardown when no layout was ever created. The selection clear above is
		// already null-safe in that case.
		if(_layoutView != null && _layoutView.getRootLayoutPane() != null) {
			// Remove associated scenes from the layout view
			List<LayoutPane> rootChildPanes = _layoutView.getRootLayoutPane().getChildPanes();
			LayoutPane leftPane = rootChildPanes.get(0);
			LayoutPane rightPane = rootChildPanes.get(1);
			
			LayoutAssociationManager layoutAssociationManager = _layoutView.getLayoutAssociationManager();
			layoutAssociationManager.deleteAssociationFor(leftPane);
			
			List<LayoutPane> rightChildPanes = rightPane.getChildPanes();
			LayoutPane oldBodyPane = rightChildPanes.get(0);
			LayoutPane newBodyPane = rightChildPanes.get(1);
			
			layoutAssociationManager.deleteAssociationFor(oldBodyPane);
			layoutAssociationManager.deleteAssociationFor(newBodyPane);
			
			// Get the LayoutViewManager from the root object of the model
			RootObject rootObject = spo.getRootObject();
			LayoutViewManager layoutViewManager = rootObject.get(LayoutViewManager.class);
			
			// Close the layout view
			_layoutView.close();
			
			// _layoutView is cleared only when the manager is found. Otherwise hasLayoutView keeps
			// returning true.
			if (layoutViewManager != null) {
				// Delete the layout view
				layoutViewManager.removeObjects( _layoutView);
				_layoutView = null;
			}

			Scene oldBodyScene = _sceneMap.get(SceneName.SOURCE_SCENE);
			Scene newBodyScene = _sceneMap.get(SceneName.TARGET_SCENE);
			
			// Disable the view link
			oldBodyScene.setViewLink(false);			
			newBodyScene.setViewLink(false);			
			
			// Delete the auxiliary scenes created for contacts
			Vector<Scene> scenesToDelete = new Vector<Scene>();
			scenesToDelete.add(oldBodyScene);
			scenesToDelete.add(newBodyScene);
			
			Scene mainScene = _sceneMap.get(SceneName.MAIN);
			// The main scene is closed here and reopened below only while the model manager is
			// editing.
			mainScene.close();
			try {
				// A failure only prints a warning
				SceneManager sceneMngr = mainScene.getSceneManager();
				sceneMngr.deleteScenes(scenesToDelete);
			} catch (Exception exception) {
				mainScene.getSimulation();
				Simulation.getInstance(mainScene).println("WARNING: Failed to delete auxiliary scenes");
			}
			
			// Open the scene for editing, if required.
			if (_model.getManager().isEditing()) {
				EdtUtils.invokeLater(() -> mainScene.open());
			}
			// After this, the transparency setters and clearBodySelectionFromMainScene become
			// no-ops. The transparency getters and setSelectionWidget throw NullPointerException
			// until createLayoutView runs again.
			_sceneMap.clear();
		}
	}

	/**
	 * Adds selection widgets to the source and target scenes.
	 */
	public void setSelectionWidget() {
		/*
		 * Add a selection widget to the previous body scene.
		 */
		Scene oldBodyScene = _sceneMap.get(SceneName.SOURCE_SCENE);
		// Requires createLayoutView to have run first, since both auxiliary scenes must be in the
		// map.
		ModelReImportSelectWidget oldBodySelectWidget = new ModelReImportSelectWidget(oldBodyScene.getDrawableScene());
		oldBodyScene.getDrawableIteractor().addFirst(oldBodySelectWidget);
		_selectionWidgets.put(SceneName.SOURCE_SCENE, oldBodySelectWidget);
		
		/*
		 * Add a selection widget to the new body scene.
		 */
		Scene newBodyScene = _sceneMap.get(SceneName.TARGET_SCENE);
		ModelReImportSelectWidget newBodySelectWidget = new ModelReImportSelectWidget(newBodyScene.getDrawableScene());
		newBodyScene.getDrawableIteractor().addFirst(newBodySelectWidget);
		_selectionWidgets.put(SceneName.TARGET_SCENE, newBodySelectWidget);
	}
	
	/**
	 * Sets the primary scene's transparency.
	 * 
	 * @param value true, if the scene is to be made transparent.
	 */
	public void setPrimarySceneTransparency(boolean value) {
		Scene scene = _sceneMap.get(SceneName.SOURCE_SCENE);
        // A no-op when the scene does not exist, either before createLayoutView or after
        // deleteLayoutView.
        Optional.ofNullable(scene).ifPresent((s) -> s.makeTransparent(value));
	}

	public boolean isPrimarySceneTransparent() {
		// Unlike the setter, this throws NullPointerException when the scene is absent.
		return _sceneMap.get(SceneName.SOURCE_SCENE).isTransparent();
	}
	
	/**
	 * Sets the primary pair scene's transparency.
	 * 
	 * @param value true, if the scene is to be made transparent.
	 */
	public void setPrimaryPairSceneTransparency(boolean value) {
		Scene scene = _sceneMap.get(SceneName.TARGET_SCENE);
        Optional.ofNullable(scene).ifPresent((s) -> s.makeTransparent(value));
	}
	
	public boolean isPrimaryPairSceneTransparent() {
		return _sceneMap.get(SceneName.TARGET_SCENE).isTransparent();
	}
	
	/**
	 * Clears the selected topological entities of the main scene.
	 */
	public void clearBodySelectionFromMainScene() {
		Scene mainScene = _sceneMap.get(SceneName.MAIN);
		if(mainScene != null) {
			CadModelInteractor interactor = CadModelInteractor.get(mainScene);
			if(interactor != null) {
				CadModelState state = interactor.getCurrentState();
				if(state instanceof SelectTopologicalEntityState) {
					SelectTopologicalEntityState stes = (SelectTopologicalEntityState)state;
					stes.clearSelection();
				}
			}
		}
	}

	public void addBodyInScene(Body oldBody, int index) {
		// The contact commands are always called, even for a null body. Only the camera reset is
		// skipped.
		_contactCommands.addBodyInScene(oldBody, index);
		// Reset the camera of the scene at the given index
		if(oldBody != null) {
			// Relies on enum declaration order: index 0 is MAIN, 1 SOURCE_SCENE, 2 TARGET_SCENE.
			// Reordering SceneName changes which camera is reset. An index outside 0 to 2 throws
			// ArrayIndexOutOfBoundsException, but only after the body has been passed to the
			// contact commands.
			SceneName scene = SceneName.values()[index];
			_sceneMap.get(scene).resetCamera();
		}
	}
	
	/**
	 * Centers the view of the given scene on the given entities.
	 * 
	 * @param entities The entities to center the view on
	 * @param sceneName The scene whose view is centered
	 */
	public void resetView(Vector<TopologicalEntity> entities, SceneName sceneName) {
		// Centers the view for the selected scene's camera zoom
		if (!entities.isEmpty()) {
			DoubleVector selectedBounds = _model.getSelectedBounds(entities);
			_sceneMap.get(sceneName).centerViewOn(selectedBounds.toDoubleArray(), 1, false);
		}
	}
	
	public void resetView(Body body, SceneName sceneName) {
		// Centers the view for the selected scene's camera zoom
		if(body != null) {
			// Wraps the single body so it can share the bounds computation used for entity lists.
			Vector<TopologicalEntity> entities = new Vector<TopologicalEntity>();
			entities.add(body);
			DoubleVector selectedBounds = _model.getSelectedBounds(entities);
			_sceneMap.get(sceneName).centerViewOn(selectedBounds.toDoubleArray(), 1, false);
		}
	}
	

	/**
	 * @return the selectionChangedObservable
	 */
	public NeoSubject getSelectionChangedObservable() {
		return _selectionChangedObservable;
	}

	/**
	 * Notifies the selection change to all the observers
	 */
	public void notifyObservers(SceneName sceneName) {
		// Stored before notifying so that observers calling getSelectedSceneName see the scene of
		// this pick.
		_pickedSceneName = sceneName;
		_selectionChangedObservable.notifyObservers();
	}

	/**
	 * Method to return the selected face id.
	 * 
	 * @return Selected face id
	 */
	public int getSelectedFace() {
		return _pickedFace;
	}
	
	/**
	 * Method to return the selected body id.
	 * 
	 * @return Selected body id
	 */
	public int getSelectedBody() {
		return _pickedBody;
	}

	/**
	 * Method to return the scene in which pick occurs.
	 */
	public SceneName getSelectedSceneName() {
		return _pickedSceneName;
	}

}
