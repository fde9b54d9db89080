/*
 * Dialog panel that creates or edits a coordinate-system feature defined by a single edge, which
 * the feature itself checks. Each constructor first obtains the feature, then calls makePanel to
 * build a single-edge selection widget and the preview panel. Once a scene is set, the widget is
 * filled with the current edge and a preview is started. Later picks arrive through
 * updateFromWidgetPanel, which stores the edge in _edge and refreshes the preview. validateInput
 * asks the feature whether _edge is acceptable and switches the accept button on or off, and
 * updateFeature writes _edge back to the feature.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JLabel;

import star.base.neo.Localizable;
import star.base.neo.NeoGui;
import star.cadmodeler.CadObjectNeoProperty;
import star.cadmodeler.Edge;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.ReferenceCoordinateSystemFromArc;
import star.cadmodeler.ReferenceCoordinateSystemPreview;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class ReferenceCoordinateSystemFromArcPanel extends CreateFeaturePanel {
	@StarField("Coordinate System From Arc")
	public static final String REFERENCE_COORD_SYS_FROM_ARC_TITLE = Localizer.getField("REFERENCE_COORD_SYS_FROM_ARC_TITLE");
	
	@StarField("Edge:")
	public static final String EDGE_LABEL = Localizer.getField("EDGE_LABEL");
	
	@StarField("Current selection is invalid. Please specify a circular/elliptical edge.")
	public static final String EDGE_ERROR = Localizer.getField("EDGE_ERROR");
	
	@StarField("Specify circular/elliptical edge.")
	public static final String EDGE_INFO = Localizer.getField("EDGE_INFO");
	
	@StarField("Edge")
	public static final String EDGE_TITLE = Localizer.getField("EDGE_TITLE");
	
    /**
     * Feature being created or edited; every constructor also hands it to the superclass, through
     * setFeature or super(csys).
     */
    private ReferenceCoordinateSystemFromArc _specificFeature = null;
	/**
	 * Edge currently chosen. It stays null until exactly one Edge is selected, and validateInput
	 * treats null as an info case rather than an error.
	 */
	private Edge _edge = null;
	
	private JLabel _edgeLabel = null;
	private SelectionWidgetPanel _edgePanel = null;	
	
	/**
	 * When an edge was picked beforehand, the FeatureManager comes from that edge's body model;
	 * otherwise it is resolved from the scene.
	 */
	public ReferenceCoordinateSystemFromArcPanel(Edge edge, Scene scene) {
		_edge = edge;
		if (_edge != null) {
			_specificFeature = _edge.getBody().getModel().getFeatureManager().createCoordinateSystemFromArc(_edge);		
		}
		else {
			_specificFeature = getFeatureManager(scene).createCoordinateSystemFromArc(null);
		}
		super.setFeature(_specificFeature);
		makePanel();
	}

    public ReferenceCoordinateSystemFromArcPanel(FeatureManager fm) {
        _specificFeature = fm.createCoordinateSystemFromArc(null);
        super.setFeature(_specificFeature);
        makePanel();
    } 

	/**
	 * Edit constructor: the existing feature's edge seeds _edge, so setScene can show it as
	 * already selected.
	 */
	public ReferenceCoordinateSystemFromArcPanel(ReferenceCoordinateSystemFromArc csys) {
		super(csys);
		_specificFeature = csys;
		_edge = _specificFeature.getEdge();
		makePanel();
	}
	
	private void makePanel() {
		setTitle(REFERENCE_COORD_SYS_FROM_ARC_TITLE);
				
		_edgeLabel = new JLabel(EDGE_LABEL);
		
		Vector<Class<? extends Localizable>> classes = new Vector<Class<? extends Localizable>>();
		classes.addElement(Edge.class);				
		// Green single-select widget that accepts only Edge objects. updateFromWidgetPanel matches
		// its id to recognise selection changes.
		_edgePanel = new SelectionWidgetPanel<Edge>(classes, this, Color.GREEN, EDGE_TITLE);
		_edgePanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);	
							
		/* assemble gui components inside panel */			
		List<JLabel> labels = new ArrayList<JLabel>();		
		List<Component> components = new ArrayList<Component>();		
				
		labels.add(_edgeLabel);
		components.add(_edgePanel);
		
		add(NeoGui.relatedVerticalStrut());
		add(NeoGui.createGroupLayoutPanel(labels, components));				
		add(NeoGui.relatedVerticalStrut());
		add(getPreviewPanel());						
	}
		
	/* check validity of input(s) provided by the user */
	public boolean validateInput() {	
		// Starts false so a missing or rejected edge keeps accept disabled. With no edge the
		// result is the info message and false; with an edge the feature rejects, it is the severe
		// error and false.
		boolean ok = false;					
		if (_edge == null) {
			setMessage(EDGE_INFO, Level.INFO);
		}
		else
		{	
			ok = _specificFeature.validateInput(_edge);
			if (ok) {
				// Clears any earlier info or error message.
				setMessage(null, null);
			} else {
				setMessage(EDGE_ERROR, Level.SEVERE);
			} 
		}
		setAcceptEnabled(ok);	
		return ok;
	}
	
	protected boolean updatePreview()
	{
		// The preview is recomputed only when the superclass update succeeds.
		if (super.updatePreview())
		{		
			computePreview();
			return true;
		}
		return false;
	}
	
	/* update feature with latest values */
	protected void updateFeature() {
		_specificFeature.setEdge(_edge);
	}
	
	/* compute a latest geometric preview of active feature */
	protected boolean computePreview() {
		Feature feature = getFeature();
		// Computes only when the superclass marks the preview ready and no preview is already
		// active; the edge is passed under the key "Edge".
		if (feature != null && _isPreviewReady && !isPreviewActive())
		{
			ReferenceCoordinateSystemPreview preview = (ReferenceCoordinateSystemPreview)feature.getPreview();
			if (preview != null) {
				CadObjectNeoProperty args = new CadObjectNeoProperty(feature.getModel());
				args.put("Edge", _edge);				
				return preview.computePreview(args);
			}
		}
		return false;
	}
 			
	@Override
	public void setScene(Scene s) {
		super.setScene(s);
		if (s != null) {
			_edgePanel.setScene(s);
			Vector<Edge> selectedEdges = new Vector<Edge>();
			// In edit mode the edge is added even when null, so the widget receives a one-element
			// list holding null.
			if (_edge != null || getEditModeOnEntry()) {
				selectedEdges.add(_edge);
				_edgePanel.setObjects(selectedEdges);
			}			
						
	 		ReferenceCoordinateSystemPreview preview = (ReferenceCoordinateSystemPreview)_specificFeature.getPreview();
			// The preview is started only once; later setScene calls reuse it.
			if (preview == null) {
				_specificFeature.startPreview(getScene());
			}
						
            // Focus moves to the edge widget only when creating, not when editing.
            if (!getEditModeOnEntry()) {
                _edgePanel.setFocus();              
            }

			updatePreview();
		}
	}	
		
	@Override
	protected void updateFromWidgetPanel(int panelId) {		
		if (panelId == _edgePanel.getId()) { 
			// Anything other than exactly one selected Edge clears _edge. For example, two
			// selected edges give null, and validateInput shows the info message again.
			if (_edgePanel.getSelectedEntities().size() == 1) {
				Object obj = _edgePanel.getSelectedEntities().toArray()[0];				
				if (obj instanceof Edge)
					_edge = (Edge)obj;
				else
					_edge = null;
			} else {
				_edge = null;
			}
		}
		// Runs whichever panel id arrives, not only for the edge widget.
		updatePreview();
	}
}
