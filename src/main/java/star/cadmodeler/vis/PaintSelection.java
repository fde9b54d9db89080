/*
 * Exchanges selection data with a scene widget through tagged properties. Each setter wraps one
 * value in a fresh NeoProperty under a fixed tag and passes it to setProperties. Each getter reads
 * back from getProperties by key name and falls back to 0 or an empty result when the key is
 * absent. Change notices from the widget are forwarded, with the current properties, to a separate
 * observable that callers subscribe to, and finish detaches those subscribers.
 */
package star.cadmodeler.vis;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.base.neo.NeoObservable;
import star.base.neo.NeoProperty;
import star.base.neo.StringVector;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.Widget;

public final class PaintSelection extends Widget
{
	private final String _pickPositionTag = "PickPosition";
	private final String _edgesKeyTag  = "EdgesKey";
	private final String _facesKeyTag  = "FacesKey";
	private final String _updateTag    = "Update";
	private final String _selSettignsKeyTag    = "SelectionSettings";

	/**
	 * Forwarding target for widget changes; subscribers receive the whole property set as the
	 * notification argument, not only the entry that changed.
	 */
	private Observable _selectionObservable;

	public PaintSelection(DrawableScene scene)
	{
		super(scene);

		_selectionObservable = new NeoObservable();
		// Ties the widget's own change notices to the selection observable, so listeners never
		// need the widget's observable directly.
		getChangedObservable().addObserver(new Observer()
		{
			@Override
			public void update(Observable o, Object arg)
			{
				NeoProperty props = getProperties();
				_selectionObservable.notifyObservers(props);
			}
		});
	}

	public void updateWidget()
	{
		NeoProperty props = new NeoProperty();
		// Sends only the update flag; no selection data goes with it.
		props.put(_updateTag, true);
		setProperties(props);
	}
	
	public Observable getSelectionChangedObservable()
	{
		return _selectionObservable;
	}

	public void setPickPosition(DoubleVector position)
	{
		NeoProperty props = new NeoProperty();
		props.put(_pickPositionTag, position);
		setProperties(props);
	}

	public void setEdgeKeys(Vector<String> edgeKeys)
	{
		NeoProperty props = new NeoProperty();
		props.put(_edgesKeyTag, edgeKeys);
		setProperties(props);
	}

	public void setFaceKeys(Vector<String> faceKeys)
	{
		NeoProperty props = new NeoProperty();
		props.put(_facesKeyTag, faceKeys);
		setProperties(props);
	}

	public void setSelectionSettings(String selSettings)
	{
		NeoProperty props = new NeoProperty();
		props.put(_selSettignsKeyTag, selSettings);
		setProperties(props);
	}


	public int getSnapFeedback()
	{
		NeoProperty props = getProperties();
		return props.containsKey("SnapFeedback") ? props.getInt("SnapFeedback") : 0;
	}

	public HashMap<String, IntVector> getSelectedEdges()
	{
		NeoProperty props = getProperties();
		// Edges arrive as numbered pairs: with NumEdgeBodies 2 the loop reads EdgeBody0 with
		// BodyEdges0, then EdgeBody1 with BodyEdges1; without the count key the map comes back
		// empty.
		int numEdgeBodies = props.containsKey("NumEdgeBodies") ?  props.getInt("NumEdgeBodies") : 0;
		HashMap<String, IntVector> selectedEdges = new HashMap<String, IntVector>();
		for(int i = 0; i < numEdgeBodies; i++){
			String edgeBodyName = "EdgeBody" + i;
			String bodyKey = props.getString(edgeBodyName);
			String edgesName = "BodyEdges" + i;
			IntVector edges = props.getIntVector(edgesName);
			// putIfAbsent keeps the first edge list when the same body key appears at two indices.
			selectedEdges.putIfAbsent(bodyKey, edges);
		}
		return selectedEdges;
	}

	public HashMap<String, IntVector> getSelectedFaces()
	{
		NeoProperty props = getProperties();
		int numFaceBodies = props.containsKey("NumFaceBodies") ? props.getInt("NumFaceBodies") : 0;
		HashMap<String, IntVector> selectedFaces = new HashMap<String, IntVector>();
		for(int i = 0; i < numFaceBodies; i++){
			String faceBodyName = "FaceBody" + i;
			String bodyKey = props.getString(faceBodyName);
			String facesName = "BodyFaces" + i;
			IntVector faces = props.getIntVector(facesName);
			// As with edges, a repeated body key keeps the face list from its lowest index.
			selectedFaces.putIfAbsent(bodyKey, faces);
		}
		return selectedFaces;
	}

	public StringVector getSelectedBodies()
	{
		NeoProperty props = getProperties();
		StringVector bodyKeys = new StringVector();
		if(props.containsKey("BodyKeys"))
		{
			bodyKeys = props.getStringVector("BodyKeys");
		}
		return bodyKeys;
	}

	@Override
	public void finish()
	{
		super.finish();
		// Runs after the base cleanup so that no subscriber stays attached to a finished widget.
		_selectionObservable.deleteObservers();
	}
}
