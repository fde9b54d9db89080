package star.cadmodeler.ui;

import java.util.Vector;

import star.base.neo.DoubleVector;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;
import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.CadObjectCommandHelper;
import star.cadmodeler.CadObjectNeoProperty;
import star.cadmodeler.TopologicalEntity;
import star.vis.Scene;

/**
 * Client side wrappers for the server side contact commands. 
 */
public class ContactCommands
{
	/**
	 * Every call below sends its inputs as named entries to a server side command. The key strings
	 * and command names must stay as they are.
	 */
	private CadModel _cadModel=null;

	/**
	 * @param cadModel Reference to the CadModel object
	 */
	public ContactCommands(CadModel cadModel)
    {
		_cadModel = cadModel;
    }
	
	/**
	 * Reset the view for the contact model on the server side. 
	 * @param sceneIndex Scene index for which the view has to be reset
	 */
	public void resetView(int sceneIndex)
	{
	    NeoProperty inputProp=new NeoProperty();
	    inputProp.put("CadModel",_cadModel);
	    inputProp.put("BodyScene",sceneIndex);
	    // Uses executeAndWait, as does addBodyInScene. The highlight, selection and layout calls
	    // use execute instead.
	    _cadModel.executeAndWait("ResetContactView",inputProp);
	}
	
	/**
	 * Add contact body actor in server side for visualization. 
	 * @param body Corresponding body object 
	 * @param sceneIndex Corresponding scene index
	 */
	public void addBodyInScene(Body body,
							   int   sceneIndex)
	{
	    NeoProperty inputProp=new NeoProperty();
	    inputProp.put("CadModel",_cadModel);
	    inputProp.put("Body",body);
	    inputProp.put("BodyScene",sceneIndex);
	    _cadModel.executeAndWait("AddContactBodyInScene",inputProp);
	}
	
	/**
	 * Calls the server side command to highlight the faces of a body.
	 * @param body Corresponding body object.
	 * @param bodyFaces List of faces to be highlighted.
	 * @param highlightColor Colour that will be used for highlight. 
	 * @param sceneIndex Corresponding scene index 
	 */
	public void highLightFaces(
			Body body
			,Vector<TopologicalEntity> bodyFaces
			,DoubleVector highlightColor
			,int sceneIndex
			)
	{
	    // CadObjectNeoProperty takes the model in its constructor, so no "CadModel" entry is put
	    // here.
	    CadObjectNeoProperty inputProp=new CadObjectNeoProperty(_cadModel);
	    inputProp.put("Body",body);
	    // Faces go through CadObjectCommandHelper as TopologicalEntity objects. Bodies and scenes
	    // use NeoCommandHelper.addClientServerObjectsTo instead.
	    CadObjectCommandHelper.addTopologicalEntitiesTo(inputProp,"BodyFaces",bodyFaces);
	    inputProp.put("BodyScene",sceneIndex);
	    inputProp.put("HighlightColor",highlightColor);
	    _cadModel.execute("HighLightContactBodyFaces",inputProp);
	}
	
	/**
	 * Calls the server side command to highlight the given bodies. 
	 * @param bodies List of bodies to be highlighted
	 * @param sceneIndex Corresponding scene index
	 */
	public void highLightBodies(
			Vector<Body> bodies
			,int sceneIndex
			)
	{
	    NeoProperty inputProp=new NeoProperty();
	    inputProp.put("CadModel",_cadModel);
	    NeoCommandHelper.addClientServerObjectsTo(inputProp,"Bodies",bodies);
	    inputProp.put("BodyScene",sceneIndex);
	    _cadModel.execute("HighLightContactBodies",inputProp);
	}
	
	/**
	 * Calls the server side command to create layout view for contact setup.
	 * @param allScenes Vector of all the scenes
	 */
	public void createLayoutView(Vector<Scene> allScenes)
	{
		 NeoProperty inputProp=new NeoProperty();
		 // Only the scenes are sent; this call has no "CadModel" entry and no scene index.
		 NeoCommandHelper.addClientServerObjectsTo(inputProp, "Scenes", allScenes);
		 _cadModel.execute("CreateContactLayoutView",inputProp);

	}

	/**
	 * Calls the server side command to select the given faces of a body. 
	 * @param body Corresponding body object 
	 * @param bodyFaces Vector of body faces
	 * @param color Colour that will be used for selection 
	 * @param sceneIndex Corresponding scene index
	 */
	public void selectContactFaces(
			Body body
			,Vector<TopologicalEntity> bodyFaces
			,DoubleVector color
			,int sceneIndex)
	{
		CadObjectNeoProperty inputProp=new CadObjectNeoProperty(_cadModel);
		inputProp.put("Body",body);
		CadObjectCommandHelper.addTopologicalEntitiesTo(inputProp,"BodyFaces",bodyFaces);
		inputProp.put("BodyScene",sceneIndex);
		inputProp.put("SelectionColor",color);
		_cadModel.execute("SelectContactBodyFaces",inputProp);
	}
}
