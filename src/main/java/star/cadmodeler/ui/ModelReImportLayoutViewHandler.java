package star.cadmodeler.ui;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.Face;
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
 * This class can be used to handle all layout view related stuffs associated
 * with the model re-import wizard
 */
public class ModelReImportLayoutViewHandler
{
	/**
	 * The ordinals of these constants are passed to ModelReImportCommands as scene indices, so
	 * reordering or inserting constants changes which scene each index names.
	 */
	public enum SceneName
	{
		MAIN,
		OLDBODYSCENE,
		NEWBODYSCENE
	}
	
	public ModelReImportLayoutViewHandler(CadModel cadModel, ModelReImportCommands modelReImportCommands)
	{
		_cadModel = cadModel;
		_modelReImportCommands = modelReImportCommands;
	}
	
	
	/**
	 * A null scene leaves the handler untouched. Without a LayoutViewManager, MAIN is already
	 * stored but no view is created. associateScenes expects the root pane to have two children
	 * and the right child two more.
	 */
	public void createLayoutView(SimulationProcessObject spo, Scene scene, String layoutName)
	{		
		// Exit if no scene is provided.
		if (scene == null)
			return;
			
		// Set the Main Scene
		_sceneMap.put(SceneName.MAIN, scene);
		
		// get the LayoutViewManager from the RootObject.
		RootObject rootObject = spo.getRootObject();
		LayoutViewManager layoutViewManager = (LayoutViewManager)rootObject.get(LayoutViewManager.class);
		if (layoutViewManager == null)
			return;
		
		// Create a LayoutView.
		_layoutView = layoutViewManager.createLayoutView(layoutName, LayoutPane.Axis.LEFT_TO_RIGHT, new int[] { 1, 2 });
		
		// Set the given Scene in this view.
		associateScenes(scene, layoutName);
		
		// Open the LayoutView.
		_layoutView.open();
		
		// Remove the additional pop-up options from the main scene.
		EdtUtils.invokeLater(
				() -> scene.setAdditionalPopUpSupplier(null)
				);
		
		// EnumMap iterates in declaration order, so the vector is MAIN, OLDBODYSCENE, NEWBODYSCENE
		// and each scene's position equals its SceneName ordinal.
		Vector<Scene> allScenes = new Vector<Scene> (_sceneMap.size());
		for(Map.Entry<SceneName, Scene> entry : _sceneMap.entrySet())
			allScenes.add(entry.getValue());
		_modelReImportCommands.createLayoutView(allScenes);		
	}
	
	/**
	 * Requires _layoutView to be set and MAIN to be in the map. The asserts only run with
	 * assertions enabled; otherwise a short pane list fails at get with IndexOutOfBoundsException.
	 */
	private void associateScenes(Scene scene, String layoutName)
	{
		// Get root pane which has two panes as sub panels (left and right)
		List <LayoutPane> rootChildPanes = _layoutView.getRootLayoutPane().getChildPanes();
		assert rootChildPanes.size() == 2 : "Less number of root panes";

		// get left and right panes
		LayoutPane leftPane = rootChildPanes.get(0);
		LayoutPane rightPane = rootChildPanes.get(1);

		Scene mainScene = _sceneMap.get(SceneName.MAIN);
		
		// get the layout associator.
		LayoutAssociationManager layoutAssociationManager = _layoutView.getLayoutAssociationManager();

		// link left pane with current scene.
		layoutAssociationManager.createAssociation(leftPane, mainScene);
		
		List <LayoutPane> rightChildPanes = rightPane.getChildPanes();
		assert rightChildPanes.size() == 2 : "Less number of right panes";
	
		// get the two sub panes of the right pane
		LayoutPane oldBodyPane = rightChildPanes.get(0);
		LayoutPane newBodyPane = rightChildPanes.get(1);

		String sceneName = "ReImport Auxiliary Scene 1";
		// Create a old body fit scene and initialize it.
		Scene oldBodyScene = mainScene.getSimulation().getSceneManager().createScene(sceneName);
		oldBodyScene.initialize();
		// deleteLayoutView turns this view link off again before the auxiliary scenes are deleted.
		oldBodyScene.setViewLink(true);
		_sceneMap.put(SceneName.OLDBODYSCENE, oldBodyScene);
		layoutAssociationManager.createAssociation(oldBodyPane, oldBodyScene);
		
		sceneName = "ReImport Auxiliary Scene 2";
		// Create a new body fit scene and initialize it.
		Scene newBodyScene = mainScene.getSimulation().getSceneManager().createScene(sceneName);
		newBodyScene.initialize();
		newBodyScene.setViewLink(true);
		_sceneMap.put(SceneName.NEWBODYSCENE, newBodyScene);
		layoutAssociationManager.createAssociation(newBodyPane, newBodyScene);
	}
	
	/**
	 * Requires setSelectionWidget to have run, since both widget lookups below are dereferenced.
	 * Order: detach observers, drop pane associations, close the view, unlink and delete the
	 * auxiliary scenes, then reopen the main scene later on the EDT.
	 */
	public void deleteLayoutView(SimulationProcessObject spo)
	{
		// clear the body selection from the main scene.
		clearBodySelectionFromMainScene();
			
		// remove the selection observers
		_selectionWidgets.get(SceneName.NEWBODYSCENE).getSelectionChangedObservable().deleteObserver(_newSceneSelectionObserver);
		_selectionWidgets.get(SceneName.OLDBODYSCENE).getSelectionChangedObservable().deleteObserver(_oldSceneSelectionObserver);
		 
		// Get root pane which has two panes as sub panels (left and right)
		List <LayoutPane> rootChildPanes = _layoutView.getRootLayoutPane().getChildPanes();
		LayoutPane leftPane = rootChildPanes.get(0);
		LayoutPane rightPane = rootChildPanes.get(1);

		// get the layout associator.
		LayoutAssociationManager layoutAssociationManager = _layoutView.getLayoutAssociationManager();

		// De-link left pane from current scene.
		layoutAssociationManager.deleteAssociationFor(leftPane);
		
		List <LayoutPane> rightChildPanes = rightPane.getChildPanes();
		LayoutPane oldBodyPane = rightChildPanes.get(0);
		LayoutPane newBodyPane = rightChildPanes.get(1);
		layoutAssociationManager.deleteAssociationFor(oldBodyPane);
		layoutAssociationManager.deleteAssociationFor(newBodyPane);
		
		// get the LayoutViewManager from the RootObject.
		RootObject rootObject = spo.getRootObject();
		LayoutViewManager layoutViewManager = (LayoutViewManager)rootObject.get(LayoutViewManager.class);
		
		// close the layout view
		_layoutView.close();
		
		// remove layout view from layout view manager
		if (layoutViewManager != null)
		{
			// _layoutView is only cleared when a LayoutViewManager was found.
			layoutViewManager.removeObjects(_layoutView);
			_layoutView = null;
		}
		
		// view link should be set false for delete operation. 
		Scene oldBodyScene = _sceneMap.get(SceneName.OLDBODYSCENE);
		Scene newBodyScene = _sceneMap.get(SceneName.NEWBODYSCENE);
		oldBodyScene.setViewLink(false);
		newBodyScene.setViewLink(false);
	
		Vector <Scene> scenesToDelete = new Vector <Scene>();
		scenesToDelete.add(oldBodyScene);
		scenesToDelete.add(newBodyScene);
			
		// close the main scene
		Scene mainScene = _sceneMap.get(SceneName.MAIN);
		// The main scene stays closed while the auxiliary scenes are deleted and is reopened only
		// by the deferred call below.
		mainScene.close();
		
		// delete the auxiliary scenes
		try
		{
			SceneManager sceneMngr = mainScene.getSceneManager();

			sceneMngr.deleteScenes(scenesToDelete);
		}
		catch(Exception exception)
		{
			// a failed deletion is only reported
            mainScene.getSimulation();
            // Send message to user
            Simulation.getInstance(mainScene).println("WARNING: Failed to delete auxiliary scenes");
		}
		
        // Reopen the main scene on the event dispatch thread.
		EdtUtils.invokeLater(
				() -> mainScene.open()
				);
        
		// clear the map of scenes.
		_sceneMap.clear();
	}
	
	// clear the body selection from the main scene.
	public void clearBodySelectionFromMainScene()
	{
		// This does nothing unless the main scene's interactor is currently in
		// SelectTopologicalEntityState.
		Scene mainScene = _sceneMap.get(SceneName.MAIN);
		CadModelInteractor interactor = CadModelInteractor.get(mainScene);
		if (interactor != null)
		{
			CadModelState state = interactor.getCurrentState();
			if (state instanceof SelectTopologicalEntityState)
			{
				SelectTopologicalEntityState stes = (SelectTopologicalEntityState)state;
				// clean the previous selection
				stes.clearSelection();
			}
		}
	}

	/**
	 * A null body is still forwarded; only the camera reset is skipped.
	 */
	public void addBodyInScene(Body oldBody, int bodyType)
	{
		_modelReImportCommands.addBodyInScene(oldBody, SceneName.OLDBODYSCENE.ordinal(), bodyType);
		if (oldBody != null)
			_sceneMap.get(SceneName.OLDBODYSCENE).resetCamera();
	}
	
	/**
	 * newBodyName must not be null. An empty name is forwarded but leaves the camera as it is.
	 */
	public void addBodyInScene(String newBodyName, int bodyType)
	{
		_modelReImportCommands.addBodyInScene(newBodyName, SceneName.NEWBODYSCENE.ordinal(), bodyType);
		if (!newBodyName.isEmpty())
			_sceneMap.get(SceneName.NEWBODYSCENE).resetCamera();
	}
	
	/**
	 * Empty names return without moving the view; null names are not accepted.
	 */
	public void resetView(String faceName, String bodyName, SceneName sceneName)
	{
		if (faceName.isEmpty() || bodyName.isEmpty())
			return;
		
		double faceBounds[] = _modelReImportCommands.getFaceBounds(faceName, bodyName, sceneName.ordinal()).toDoubleArray();
		_sceneMap.get(sceneName).centerViewOn(faceBounds, 1, false);
	}
	
	public void displayNonMatchingBodies(Vector<String> oldBodyNames, Vector<String> newBodyNames)
	{
		_modelReImportCommands.displayNonMatchingBodies(oldBodyNames, newBodyNames);
		// Each camera is reset only when its list has names, so an empty side keeps its current
		// view.
		if (!oldBodyNames.isEmpty())
			_sceneMap.get(SceneName.OLDBODYSCENE).resetCamera();
	
		if (!newBodyNames.isEmpty())
			_sceneMap.get(SceneName.NEWBODYSCENE).resetCamera();
	}
	
	/**
	 * The main scene selection is always replaced; the two sub-scenes are updated only when
	 * inMainSceneOnly is false.
	 */
	public void highLightBodies(Vector<Body> oldBodies, Vector<String> newBodies, boolean inMainSceneOnly)
	{
		Scene mainScene = _sceneMap.get(SceneName.MAIN);
		
		// select the old bodies in main scene.
		selectBodiesInMainScene(oldBodies);
		
		if (inMainSceneOnly)
			return;
		
		// display the old bodies in sub-scene
		_modelReImportCommands.highLightBodies(oldBodies, SceneName.OLDBODYSCENE.ordinal());
		
		// display the new bodies in sub-scene
		_modelReImportCommands.highLightCadBodies(newBodies, SceneName.NEWBODYSCENE.ordinal());
	}
	
	private void selectBodiesInMainScene(Vector<Body> oldBodies)
	{
		Scene mainScene = _sceneMap.get(SceneName.MAIN);
		
		CadModelInteractor interactor = CadModelInteractor.get(mainScene);
		if (interactor != null)
		{
			CadModelState state = interactor.getCurrentState();
			if (state instanceof SelectTopologicalEntityState)
			{
				SelectTopologicalEntityState stes = (SelectTopologicalEntityState)state;
				// clean the previous selection
				stes.clearSelection();
				// The selection is cleared first so the main scene shows exactly oldBodies
				// afterwards.
				stes.setSelectedBodies(oldBodies);;
			}
		}
	}
	public void highLightFaces(Body oldBody, Face oldBodyFace, String newBodyName, String newBodyFace)
	{
		// The old side needs both body and face; the new side is forwarded whenever the name is
		// non-null, even if newBodyFace is null.
		if(oldBodyFace != null && oldBody != null)
			_modelReImportCommands.highLightFaces(oldBody, oldBodyFace);
					
		// highlight the face of the new body
		if (newBodyName != null)
			_modelReImportCommands.highLightFaces(newBodyName, newBodyFace);
	}

	public void addNonMatchingBody(String bodyName, ModelReImportLayoutViewHandler.SceneName activeScene)
	{
		_modelReImportCommands.addNonMatchingBody(bodyName, activeScene.ordinal());
	}
	
	public void removeNonMatchingBody(String bodyName, ModelReImportLayoutViewHandler.SceneName activeScene)
	{
		_modelReImportCommands.removeNonMatchingBody(bodyName, activeScene.ordinal());
	}
	
	/**
	 * Must run after createLayoutView so both auxiliary scenes exist. Each scene gets its own
	 * widget and an observer tagged with its SceneName, so a pick reports which scene it came
	 * from. addFirst puts the widget at the front of the scene's interactor list.
	 */
	public void setSelectionWidget()
	{
		// create observer.
		_oldSceneSelectionObserver = new SelectWidgetObserver(this, SceneName.OLDBODYSCENE);
		
		Scene scene = _sceneMap.get(SceneName.OLDBODYSCENE);
		ModelReImportSelectWidget selectWidget = new ModelReImportSelectWidget(scene.getDrawableScene());	
		selectWidget.getSelectionChangedObservable().addObserver(_oldSceneSelectionObserver);
		scene.getDrawableIteractor().addFirst(selectWidget);
		
		_selectionWidgets.put(SceneName.OLDBODYSCENE, selectWidget);
		
		
		_newSceneSelectionObserver = new SelectWidgetObserver(this, SceneName.NEWBODYSCENE);
		scene = _sceneMap.get(SceneName.NEWBODYSCENE);
		selectWidget = new ModelReImportSelectWidget(scene.getDrawableScene());	
		selectWidget.getSelectionChangedObservable().addObserver(_newSceneSelectionObserver);
		scene.getDrawableIteractor().addFirst(selectWidget);
		
		_selectionWidgets.put(SceneName.NEWBODYSCENE, selectWidget);
	}

	public NeoSubject getSelectionChangedObservable()
	{
		return _selectionChangedObservable;
	}
	
	// get the body name from body tag
	public String getBodyName(int selectedBody, SceneName sceneName)
	{
		return _modelReImportCommands.getBodyName(selectedBody, sceneName.ordinal());
	}
	
	/**
	 * Stores the picked body tag, face and scene before notifying, so listeners read consistent
	 * values through the getters below.
	 */
	public void notifyObservers(SceneName sceneName)
	{
		// get the property from select widget.
		ModelReImportSelectWidget selectWidget = _selectionWidgets.get(sceneName);
		NeoProperty selectionData = selectWidget.getSelectionData();
		
		_pickedBody = selectionData.getInt("SelectedBodyTag");
		_pickedFace = selectionData.getInt("PickedFace");
		_pickedSceneName = sceneName;

		_selectionChangedObservable.notifyObservers();
	}
	
	public int getSelectedFace()
	{
		return _pickedFace;
	}
	
	public int getSelectedBody()
	{
		return _pickedBody;
	}
	
	public SceneName getSelectedSceneName()
	{
		return _pickedSceneName;
	}
	/**
	 * Forwards a widget change to the host together with the fixed scene this observer was created
	 * for.
	 */
	private class SelectWidgetObserver implements Observer
	{
		private ModelReImportLayoutViewHandler _host;
		private SceneName _sceneName;
		
		public SelectWidgetObserver(ModelReImportLayoutViewHandler layoutViewHandler, SceneName sceneName)
		{
			_host = layoutViewHandler;
			_sceneName = sceneName;
		}
		
		@Override
		public void update(Observable o, Object arg)
		{
			_host.notifyObservers(_sceneName);
		}
		
	}
	
	private Map <SceneName, Scene> _sceneMap = new EnumMap <SceneName, Scene> (SceneName.class);
	private CadModel _cadModel;
	private LayoutView _layoutView;
	private ModelReImportCommands _modelReImportCommands = null;
	public SelectWidgetObserver _newSceneSelectionObserver = null;
	public SelectWidgetObserver _oldSceneSelectionObserver = null;
	private Map<SceneName, ModelReImportSelectWidget> _selectionWidgets =  new EnumMap <SceneName, ModelReImportSelectWidget> (SceneName.class);
	private NeoSubject _selectionChangedObservable = new NeoSubject();
	
	// keeps the information about the selected face and body.
	private int _pickedFace = 0;
	private int _pickedBody = 0;
	/**
	 * Values before any pick: body 0, face 0, scene NEWBODYSCENE.
	 */
	private SceneName _pickedSceneName = SceneName.NEWBODYSCENE;
}
