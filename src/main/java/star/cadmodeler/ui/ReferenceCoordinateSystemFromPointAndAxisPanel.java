/*
 * Dialog panel for a coordinate system built from an origin (a reference point or vertex) and an
 * axis (a reference axis or edge), plus a placement choice between the two. The constructors fill
 * the four inputs from nothing, from a prior selection or from an existing feature; makePanel then
 * builds two single-select widgets and a placement combo box. setScene seeds the widgets and
 * starts the preview. Widget changes flow through updateFromWidgetPanel into the fields, followed
 * by setAutoFocus and updatePreview. validateInput gets a result and an error code from the
 * feature, and updateFeature copies every field plus the placement index into the feature.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JLabel;

import star.base.neo.Localizable;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoProperty;
import star.cadmodeler.CadObjectNeoProperty;
import star.cadmodeler.Edge;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.ReferenceAxis;
import star.cadmodeler.ReferenceCoordinateSystemFromPointAndAxis;
import star.cadmodeler.ReferenceCoordinateSystemPreview;
import star.cadmodeler.ReferencePoint;
import star.cadmodeler.Vertex;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class ReferenceCoordinateSystemFromPointAndAxisPanel extends CreateFeaturePanel {
	@StarField("Coordinate System From Point and Axis")
	public static final String REFERENCE_COORDINATE_SYSTEM_FROM_POINT_AND_AXIS_TITLE = Localizer.getField("REFERENCE_COORDINATE_SYSTEM_FROM_POINT_AND_AXIS_TITLE");
	
	@StarField("Point")
	public static final String POINT = Localizer.getField("POINT");
	
	@StarField("Axis")
	public static final String AXIS = Localizer.getField("AXIS");
	
	@StarField("Point:")
	public static final String POINT_LABEL = Localizer.getField("POINT_LABEL");
	
	@StarField("Specify point/vertex as a reference to origin of the csys.")
	public static final String POINT_INFO = Localizer.getField("POINT_INFO");
	
	@StarField("Axis:")
	public static final String AXIS_LABEL = Localizer.getField("AXIS_LABEL");
	
	@StarField("Specify axis/linear-edge as a reference to z-axis of the csys.")
	public static final String AXIS_INFO = Localizer.getField("AXIS_INFO");
	
	@StarField("Placement:")
	private static final String PLACEMENT_TYPE_LABEL 
	    = Localizer.getField("PLACEMENT_TYPE_LABEL");
	
	@StarField("On Point")
	public static final String PLACEMENT_TYPE_ON_POINT 
	    = Localizer.getField("PLACEMENT_TYPE_ON_POINT");
	
	@StarField("On Axis")
	public static final String PLACEMENT_TYPE_ON_AXIS 
	    = Localizer.getField("PLACEMENT_TYPE_ON_AXIS");
	
	@StarField("Current input is invalid.")
	public static final String INVALID_INPUT_ERROR 
	    = Localizer.getField("INVALID_INPUT_ERROR");
	
	@StarField("Current input for z-axis' reference is invalid. Edge must be linear.")
	public static final String NON_LINEAR_EDGE_ERROR 
	    = Localizer.getField("NON_LINEAR_EDGE_ERROR");
	
	@StarField("Current input is invalid. Point cannot lie on the specified axis (for coordinate system to have unique orientation).")
	public static final String POINT_ON_AXIS_ERROR = Localizer.getField("POINT_ON_AXIS_ERROR");
	
    private ReferenceCoordinateSystemFromPointAndAxis _specificFeature = null;	
	/**
	 * Origin inputs. updateFromWidgetPanel keeps at most one of _point and _vertex set, clearing
	 * the other.
	 */
	private ReferencePoint _point = null;
	private Vertex _vertex = null;
	/**
	 * Axis inputs, kept the same way: updateFromWidgetPanel leaves at most one of _axis and _edge
	 * set.
	 */
	private ReferenceAxis _axis = null;
	private Edge _edge = null;
	
	private SelectionWidgetPanel _pointWidgetPanel = null;
	private SelectionWidgetPanel _axisWidgetPanel = null;
	
	/**
	 * Its selected index is the placement type stored in the feature and sent to the preview.
	 */
	private NeoComboBox _placementTypeOptions;
	
	public ReferenceCoordinateSystemFromPointAndAxisPanel(FeatureManager fm) {
		// All four inputs start null, so the user picks everything in the panel.
		_specificFeature = fm.createCoordinateSystemFromPointAndAxis(null, null, null, null);
        super.setFeature(_specificFeature);
		makePanel();
	}
	
	public ReferenceCoordinateSystemFromPointAndAxisPanel(ReferencePoint point, Vertex vertex, ReferenceAxis axis, Edge edge, Scene scene) {
		_point = point;
		_vertex = vertex;
		_axis = axis;
		_edge = edge;		
		// Only this constructor resolves the FeatureManager from the scene.
		FeatureManager fm = getFeatureManager(scene);		
		_specificFeature = fm.createCoordinateSystemFromPointAndAxis(_point, _vertex, _axis, _edge);
        super.setFeature(_specificFeature);		
		makePanel();
	}
		
	/**
	 * Edit constructor: all four inputs are copied from the existing feature so setScene can show
	 * them.
	 */
	public ReferenceCoordinateSystemFromPointAndAxisPanel(ReferenceCoordinateSystemFromPointAndAxis csys) {
		super(csys);
		_specificFeature = csys;
		_point = _specificFeature.getReferencePoint();
		_vertex = _specificFeature.getVertex();
		_axis = _specificFeature.getReferenceAxis();
		_edge = _specificFeature.getEdge();
		makePanel();
	}
	
	private void makePanel() {
		setTitle(REFERENCE_COORDINATE_SYSTEM_FROM_POINT_AND_AXIS_TITLE);
						
		Vector<Class<? extends Localizable>> origClasses = new Vector<Class<? extends Localizable>>();
		origClasses.addElement(ReferencePoint.class);
		origClasses.addElement(Vertex.class);		
		// The origin widget accepts a ReferencePoint or Vertex and is drawn in green; the axis
		// widget below accepts a ReferenceAxis or Edge and is drawn in red.
		_pointWidgetPanel = new SelectionWidgetPanel<>(origClasses, this, Color.GREEN, POINT);
		_pointWidgetPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);	
				
		Vector<Class<? extends Localizable>> dirClasses = new Vector<Class<? extends Localizable>>();
		dirClasses.addElement(ReferenceAxis.class);		
		dirClasses.addElement(Edge.class);
		_axisWidgetPanel = new SelectionWidgetPanel<>(dirClasses, this, Color.RED, AXIS);
		_axisWidgetPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);	
			
		/* assemble gui components inside panel */			
		List<JLabel> labels = new ArrayList<JLabel>();		
		List<Component> components = new ArrayList<Component>();
		
		_placementTypeOptions = new NeoComboBox();
		// Item order sets the placement index: On Point is 0 and On Axis is 1. This index goes to
		// setPlacementType and to the preview as PlacementType.
		_placementTypeOptions.addItem(PLACEMENT_TYPE_ON_POINT);
		_placementTypeOptions.addItem(PLACEMENT_TYPE_ON_AXIS);		
		// A placement change only refreshes the preview; the input fields are not touched.
		_placementTypeOptions.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    updatePreview();
                }
            }
		);
		
		labels.add(new JLabel(POINT_LABEL));
		components.add(_pointWidgetPanel);
		
		labels.add(new JLabel(AXIS_LABEL));
		components.add(_axisWidgetPanel);
		
		labels.add(new JLabel(PLACEMENT_TYPE_LABEL));
		components.add(_placementTypeOptions);
		
		add(NeoGui.relatedVerticalStrut());
		add(NeoGui.createGroupLayoutPanel(labels, components));		
		add(NeoGui.relatedVerticalStrut());
		add(getPreviewPanel());		 		
	}
	
	protected void updateFeature() {
        _specificFeature.setReferencePoint(_point);
		_specificFeature.setVertex(_vertex);		
        _specificFeature.setReferenceAxis(_axis);
        _specificFeature.setEdge(_edge);
        // Placement is stored as the combo box index, so reordering the items changes what a
        // stored value means.
        _specificFeature.setPlacementType(_placementTypeOptions.getSelectedIndex());		
	}
	
	/* check validity of input(s) provided by the user */
	public boolean validateInput() {		
		boolean ok = false;		
		
		// The origin is checked before the axis, so when both are missing only POINT_INFO is
		// shown.
		if (_point == null && _vertex == null) {
			setMessage(POINT_INFO, Level.INFO);
		} else if (_axis == null && _edge == null) {
			setMessage(AXIS_INFO, Level.INFO);
		} else {
			// The feature answers with a NeoProperty holding a boolean result and an integer error
			// code.
			NeoProperty response = _specificFeature.validateInput(_point, _vertex, _axis, _edge);
			ok = response.getBoolean("InputValidationResult");
			if (ok) {
				setMessage(null, null);
			} else {								
				// Code 1 maps to the non-linear edge message and code 2 to the point-on-axis
				// message; any other code gives the generic message. For example, a response with
				// code 2 shows POINT_ON_AXIS_ERROR.
				switch(response.getInt("InputValidationErrorCode")) {
					case 1: setMessage(NON_LINEAR_EDGE_ERROR, Level.SEVERE);
							break;
					case 2: setMessage(POINT_ON_AXIS_ERROR, Level.SEVERE);
							break;
					default: setMessage(INVALID_INPUT_ERROR, Level.SEVERE);					
				}				
			} 
		}		
		if (ok) {
			setAcceptEnabled(true);
		} else {
			setAcceptEnabled(false);
		}
		return ok;
	}
	
	protected boolean updatePreview()
	{
		if (super.updatePreview())
		{		
			computePreview();
			return true;
		}
		return false;
	}
	
	/* compute a latest geometric preview of active feature */
	protected boolean computePreview() {
		Feature feature = getFeature();
		// Nothing is computed until setScene has finished seeding and set _isPreviewReady, or
		// while a preview is already active.
		if (feature != null && _isPreviewReady && !isPreviewActive()) {			
			ReferenceCoordinateSystemPreview preview = (ReferenceCoordinateSystemPreview)feature.getPreview();
			if (preview != null) {
				// Every input is passed, nulls included, together with the placement index.
				CadObjectNeoProperty args = new CadObjectNeoProperty(feature.getModel());
				args.put("ReferencePoint", _point);
				args.put("Vertex", _vertex);
				args.put("ReferenceAxis", _axis);
				args.put("Edge", _edge);
                args.put("PlacementType", _placementTypeOptions.getSelectedIndex());				
				return preview.computePreview(args);
			}
		}
		return false;
	}
 		
	@Override
	public void setScene(Scene s) {
		super.setScene(s);
		if (s != null) {
			_pointWidgetPanel.setScene(s);
			_axisWidgetPanel.setScene(s);				
			
			// Cleared while the widgets and combo box are seeded, so any updatePreview fired
			// during seeding computes nothing.
			_isPreviewReady = false;
			
			// Restores the placement stored in the feature.
			_placementTypeOptions.setSelectedIndex(_specificFeature.getPlacementType());
						
			// A reference point takes priority over a vertex when both are set. In edit mode with
			// neither set, the widget is explicitly emptied; the axis block below follows the same
			// rule.
			if (_point != null) {
				Vector<ReferencePoint> points = new Vector<ReferencePoint>();
				points.add(_point);
				_pointWidgetPanel.setObjects(points);
			} else if (_vertex != null) {				
				Vector<Vertex> vertices = new Vector<Vertex>();
				vertices.add(_vertex);				
				_pointWidgetPanel.setObjects(vertices);
			} else if (getEditModeOnEntry()) {
                _pointWidgetPanel.setNullObjects();
            }

			if (_axis != null) {
				Vector<ReferenceAxis> axes = new Vector<ReferenceAxis>();
				axes.add(_axis);
				_axisWidgetPanel.setObjects(axes);
			} else if (_edge != null) {					
				Vector<Edge> edges = new Vector<Edge>();
				edges.add(_edge);				
				_axisWidgetPanel.setObjects(edges);	
			} else if (getEditModeOnEntry()) {
                _axisWidgetPanel.setNullObjects();
            }
			
	 		ReferenceCoordinateSystemPreview preview = (ReferenceCoordinateSystemPreview)_specificFeature.getPreview();
			// The preview is started only once per feature.
			if (preview == null) {
				_specificFeature.startPreview(getScene());
			}
								
			// Sets the focus and the info message for the first missing input.
			setAutoFocus();
		
			// Preview is allowed again, and a single update now reflects the seeded state.
			_isPreviewReady = true;
			updatePreview();			
		}
	}	
	
	/**
	 * Guides the user to the first missing input, origin before axis. Focus moves only when
	 * creating, while the info message appears in both modes. When both inputs are set, no message
	 * is changed here, and validateInput decides it.
	 */
	private void setAutoFocus() {
        if (_point == null && _vertex == null) {
			if (!getEditModeOnEntry()) {
                _pointWidgetPanel.setFocus();
			}
			setMessage(POINT_INFO, Level.INFO);
		} else if (_axis == null && _edge == null) {
			if (!getEditModeOnEntry()) {
                _axisWidgetPanel.setFocus();
			}
			setMessage(AXIS_INFO, Level.INFO);
		}			
	}
		
	@Override
	protected void updateFromWidgetPanel(int panelId) {		
		if (panelId == _pointWidgetPanel.getId()) { 
			// Exactly one selection sets the matching field and clears its sibling. An object of
			// another type leaves both fields unchanged, and zero or several selections clear
			// both.
			if (_pointWidgetPanel.getSelectedEntities().size() == 1) {
				Object obj = _pointWidgetPanel.getSelectedEntities().toArray()[0];
				if (obj instanceof ReferencePoint) {
					_point = (ReferencePoint)obj; _vertex = null;
				} else if (obj instanceof Vertex) {
					_point = null; _vertex = (Vertex)obj;				
				}
			} else {
				_point = null; _vertex = null;
			}
		} else if (panelId == _axisWidgetPanel.getId()) {
			if (_axisWidgetPanel.getSelectedEntities().size() == 1) {
				Object obj = _axisWidgetPanel.getSelectedEntities().toArray()[0];				
				if (obj instanceof ReferenceAxis) {
					_axis = (ReferenceAxis)obj; _edge = null;					
				} else if (obj instanceof Edge) {
					_axis = null; _edge = (Edge)obj;
				}
			} else {
				_axis = null; _edge = null;
			}
		}
		// Runs after every widget change, so focus and the info message move on to the next
		// missing input.
		setAutoFocus();
		updatePreview();		
	}
}
