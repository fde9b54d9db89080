/*
 * Builds the Swing editor for a plane-from-curve reference feature. The editor has a curve picker
 * that takes a sketch, 3D sketch or edge, a curve-parameter field kept in step with a 0–1 slider,
 * a plane-type radio group, an x-axis alignment radio group, and a point/vertex picker that is
 * shown only for alignment by point. The chosen curve, edge, point and vertex are held in fields.
 * The constructor or updateFromWidgetPanel fills them, and only updateFeature writes them into the
 * feature. setScene readies the panel for use: it restores the radio buttons from the feature,
 * prepopulates both pickers and starts the preview. Every input change ends in updatePreview,
 * which hands the current values to the SketchPlanePreview, while validateInput passes geometric
 * checks to the feature and turns its error codes into messages.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import star.base.neo.Localizable;
import star.base.neo.NeoGui;
import star.base.neo.NeoProperty;
import star.base.neo.ScalarRange;
import star.cadmodeler.CadModelScalarQuantity;
import star.cadmodeler.CadObjectNeoProperty;
import star.cadmodeler.CurveFeature;
import star.cadmodeler.Edge;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.ReferenceGeometry;
import star.cadmodeler.ReferencePlaneFromCurve;
import star.cadmodeler.ReferencePoint;
import star.cadmodeler.Sketch;
import star.cadmodeler.Sketch3D;
import star.cadmodeler.SketchPlanePreview;
import star.cadmodeler.Vertex;
import star.common.BoundedScalarInput;
import star.common.ui.StarSlider;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * Create Plane from Curve Panel.
 */
public class ReferencePlaneFromCurvePanel extends CreateFeaturePanel 
{
  
  @StarField("Plane from Curve")
  public static final String REFERENCE_PLANE_FROM_CURVE_TITLE = Localizer.getField("REFERENCE_PLANE_FROM_CURVE_TITLE");

  @StarField("Curve:")
  public static final String CURVE_LABEL = Localizer.getField("CURVE_LABEL");

  @StarField("Specify a sketch/edge as curve.")
  public static final String CURVE_INFO = Localizer.getField("CURVE_INFO");

  @StarField("Type")
  public static final String PLANE_TYPE_LABEL = Localizer.getField("PLANE_TYPE_LABEL");

  @StarField("Normal Plane")
  public static final String PT_NORMAL_PLANE = Localizer.getField("PT_NORMAL_PLANE");

  @StarField("Fitting Plane")
  public static final String PT_FITTING_PLANE = Localizer.getField("PT_FITTING_PLANE");

  @StarField("Alignment of X-Axis")
  public static final String ALIGNMENT_TYPE_LABEL = Localizer.getField("ALIGNMENT_TYPE_LABEL");

  @StarField("Automatic")
  public static final String AT_AUTOMATIC = Localizer.getField("AT_AUTOMATIC");

  @StarField("By Point")
  public static final String AT_BY_POINT = Localizer.getField("AT_BY_POINT");

  @StarField("Specify a point/vertex for alignment of x-axis.")
  public static final String POINT_INFO = Localizer.getField("POINT_INFO");

  @StarField("Specified point cannot lie on curve's tangent vector.")
  public static final String POINT_ON_CURVE_TANGENT_ERROR = Localizer.getField("POINT_ON_CURVE_TANGENT_ERROR");

  @StarField("Specified curve is not planar.")
  public static final String CURVE_IS_NOT_PLANAR_ERROR = Localizer.getField("CURVE_IS_NOT_PLANAR_ERROR");

  @StarField("Specified sketch should have exactly one non-construction curve.")
  public static final String SKETCH_WITHOUT_ONE_CURVE_ERROR = Localizer.getField("SKETCH_WITHOUT_ONE_CURVE_ERROR");

  @StarField("Current input is invalid.")
  public static final String INVALID_INPUT_ERROR = Localizer.getField("INVALID_INPUT_ERROR");

  @StarField("Curve Parameter:") 
  private static final String CURVE_PARAMETER_FIELD = Localizer.getField("CURVE_PARAMETER_FIELD");

  /**
   * The feature this panel edits; the first two constructors create it, and the third receives an
   * existing one.
   */
  private ReferencePlaneFromCurve _specificFeature = null;
  /**
   * A selection in the curve picker sets at most one of _curveFeature and _edge, clearing the
   * other.
   */
  private CurveFeature _curveFeature = null;
  private Edge _edge = null;
  private CadModelScalarQuantityFieldPanel _curveParameterField = null;
  /**
   * A selection in the point picker sets at most one of _referencePoint and _vertex, clearing the
   * other.
   */
  private ReferencePoint _referencePoint = null;
  private Vertex _vertex = null;
  private StarSlider _slider = null;
  private SelectionWidgetPanel _curveWidgetPanel = null;
  private SelectionWidgetPanel _pointWidgetPanel = null;
  /**
   * True while code sets the field or slider itself, so that processFieldChange and
   * processSliderChange ignore the change and do not echo it back.
   */
  private boolean _cyclicUpdate = false;
  /**
   * The last accepted curve-parameter input, bounded to the range 0 to 1; a typed value outside
   * the range is reset to it, and the slider writes into it.
   */
  private BoundedScalarInput _lastValidFieldInput = null;

  private ButtonGroup _planeTypeButtonGroup = null;
  private JRadioButton _normalPlaneRadioButton = null;
  private JRadioButton _fittingPlaneRadioButton = null;
  private JPanel _planeTypePanel = null;

  private ButtonGroup _alignmentTypeButtonGroup = null;
  private JRadioButton _automaticRadioButton = null;
  private JRadioButton _byPointRadioButton = null;
  private JPanel _alignmentTypePanel = null;

  /**
   * Constructor for ReferencePlaneFromCurvePanel
   *
   * @param fm Feature manager
   */
  public ReferencePlaneFromCurvePanel(FeatureManager fm) 
  {
    // All inputs are null, so the feature starts empty and the user picks the curve and point in
    // the panel.
    _specificFeature = fm.createPlaneFromCurve(null, null, null, null);
    // The feature must be set before makePanel, which reads the curve parameter and model of
    // _specificFeature.
    super.setFeature(_specificFeature);
    makePanel();
  }

 /**
  * Constructor for ReferencePlaneFromCurvePanel
  *
  * @param curveFeat The curve feature
  * @param edge The edge
  * @param referencePoint The reference point
  * @param vertex The vertex
  * @param scene The scene
  */
  public ReferencePlaneFromCurvePanel(CurveFeature curveFeat, Edge edge, ReferencePoint referencePoint, Vertex vertex, Scene scene) 
  {
    // Create the feature from a scene
    _curveFeature = curveFeat;
    _edge = edge;
    _referencePoint = referencePoint;
    _vertex = vertex;

    FeatureManager fm = null;
    // The feature manager comes from the curve if one is given, else from the model of the edge's
    // body, else from the scene.
    if (_curveFeature != null) {
      fm = _curveFeature.getFeatureManager();
    } else if (_edge != null) {
      fm = _edge.getBody().getModel().getFeatureManager();
    } else {
      fm = getFeatureManager(scene);
    }

    _specificFeature = fm.createPlaneFromCurve(_curveFeature, _edge, _referencePoint, _vertex);
    // Alignment type 1 (by point) is preselected when a point or vertex came with the selection;
    // otherwise it is 0 (automatic).
    _specificFeature.setAlignmentType((_referencePoint == null && _vertex == null)
                                      ? 0 : 1);
    super.setFeature(_specificFeature);
    makePanel();
  }

  /**
   * Constructor for ReferencePlaneFromCurvePanel
   *
   * @param plane The plane from curve feature
   */
  public ReferencePlaneFromCurvePanel(ReferencePlaneFromCurve plane) 
  {
    // An existing feature is being edited, so the fields are copied from it and setScene can show
    // its current inputs in the pickers.
    super(plane);
    _specificFeature = plane;
    _curveFeature = _specificFeature.getCurveFeature();
    _edge = _specificFeature.getEdge();
    _referencePoint = _specificFeature.getReferencePoint();
    _vertex = _specificFeature.getVertex();
    makePanel();
  }

  // Field change event processing
  private void processFieldChange() 
  {
    // Only input whose text validates is handled; validateCurveInput also updates the accept
    // state.
    if (!_cyclicUpdate && validateCurveInput()) {
      double val = _curveParameterField.getDoubleValue();
      // Check bounds
      if (_lastValidFieldInput.getRange().contains(val)) {
        boolean isExpression = _curveParameterField.getInput().getIsExpression();
        // An expression is kept as its definition rather than as a value, and the slider is
        // disabled below because it can only show a plain number.
        if (isExpression) {
          _lastValidFieldInput.setDefinition(_curveParameterField.getInput().getDefinition());
        } else {
          _lastValidFieldInput.setValue(val);
        }
        // Without this guard the slider's change listener would run processSliderChange and write
        // the value back into the field.
        _cyclicUpdate = true;
        _slider.setDoubleValue(val);
        _cyclicUpdate = false;
        _slider.setEnabled(!isExpression);
      } else {
        // Value was out of bounds. reset the value from
        // last valid input
        _cyclicUpdate = true;
        _curveParameterField.setValue(_lastValidFieldInput);
        _cyclicUpdate = false;
      }
  
      // The preview is refreshed both after an accepted value and after a reset.
      updatePreview();
    }
  }

  // Slider change event processing
  private void processSliderChange() 
  {
    if (!_cyclicUpdate) {
      // The slider's own range is 0 to 1, so its value needs no bounds check before it is stored
      // and copied into the field.
      _lastValidFieldInput.setValue(_slider.getDoubleValue());
      _curveParameterField.setValue(_lastValidFieldInput);
      updatePreview();
    }
  }

  // Setup all of the gui elements.
  private void makePanel() 
  {
    setTitle(REFERENCE_PLANE_FROM_CURVE_TITLE);

    // Curve selection - this can be a sketch or an edge.
    Vector<Class<? extends Localizable>> curveClasses = new Vector<Class<? extends Localizable>>();
    // A curve may be a sketch, a 3D sketch or an edge.
    curveClasses.addElement(Sketch.class);
    curveClasses.addElement(Sketch3D.class);
    curveClasses.addElement(Edge.class);
    _curveWidgetPanel = new SelectionWidgetPanel<>(curveClasses, 
                                                       this, 
                                                       Color.GREEN, CURVE_LABEL);
    // Single selection mode; updateFromWidgetPanel still checks for exactly one selected entity.
    _curveWidgetPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);
    
    _curveParameterField = new CadModelScalarQuantityFieldPanel(_specificFeature.getCurveParameter(),
                                                            _specificFeature.getModel());
    // The field is processed when the user presses Enter and when focus leaves it.
    _curveParameterField.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            processFieldChange();
        }
    });
    _curveParameterField.addFocusListener(new FocusListener() {
        @Override
        public void focusLost(FocusEvent e) {
            processFieldChange();
        }

        @Override
        public void focusGained(FocusEvent e) {
        }
    });

    // Initial range
    _lastValidFieldInput = new BoundedScalarInput(new ScalarRange(0.0, 1.0), (CadModelScalarQuantity) _curveParameterField.getInput().getQuantity() );
               
    // The slider runs from 0 to 1 and starts at the SI value of the feature's current curve
    // parameter.
    _slider = new StarSlider(0, 0., 1.0, _specificFeature.getCurveParameter().getSIValue(), true);
    _slider.addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent changeEvent) {
            processSliderChange();
        }
    });

    // Set plane type
    _normalPlaneRadioButton = new JRadioButton(PT_NORMAL_PLANE);
    _normalPlaneRadioButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            updatePreview();
        }
    });

    _fittingPlaneRadioButton = new JRadioButton(PT_FITTING_PLANE);
    _fittingPlaneRadioButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            updatePreview();
        }
    });

    // The button group makes the two plane types exclusive, which is what getPlaneTypeValue relies
    // on.
    _planeTypeButtonGroup = new ButtonGroup();
    _planeTypeButtonGroup.add(_normalPlaneRadioButton);
    _planeTypeButtonGroup.add(_fittingPlaneRadioButton);

    _planeTypePanel = NeoGui.createVerticalPanel(6);
    _planeTypePanel.setBorder(NeoGui.createTitledBorder(PLANE_TYPE_LABEL));
    _planeTypePanel.add(_normalPlaneRadioButton);
    _planeTypePanel.add(_fittingPlaneRadioButton);

    // Set alignment type
    _automaticRadioButton = new JRadioButton(AT_AUTOMATIC);
    _automaticRadioButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Hiding the point picker keeps any chosen point or vertex in the fields, but
            // updateFeature passes them on only in by-point mode.
            _pointWidgetPanel.setVisible(false);
            updatePreview();
        }
    });

    _byPointRadioButton = new JRadioButton(AT_BY_POINT);
    _byPointRadioButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            _pointWidgetPanel.setVisible(true);
            updatePreview();
        }
    });

    _alignmentTypeButtonGroup = new ButtonGroup();
    _alignmentTypeButtonGroup.add(_automaticRadioButton);
    _alignmentTypeButtonGroup.add(_byPointRadioButton);

    // Point selection, shown when the alignment type is by point
    Vector<Class<? extends Localizable>> pointClasses = new Vector<Class<? extends Localizable>>();
    pointClasses.addElement(ReferencePoint.class);
    pointClasses.addElement(Vertex.class);
    // The point picker accepts a reference point or a vertex.
    _pointWidgetPanel = new SelectionWidgetPanel<>(pointClasses, 
                                                       this, 
                                                       Color.BLUE, AT_BY_POINT);
    _pointWidgetPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);

    _alignmentTypePanel = NeoGui.createVerticalPanel(6);
    _alignmentTypePanel.setBorder(NeoGui.createTitledBorder(ALIGNMENT_TYPE_LABEL));
    _alignmentTypePanel.add(_automaticRadioButton);
    _alignmentTypePanel.add(_byPointRadioButton);
    // The point picker sits inside the alignment panel, so the alignment radio buttons can show or
    // hide it.
    _alignmentTypePanel.add(_pointWidgetPanel);

    // Layout for each field
    List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
    // Each row pairs a label with its component; the slider row has an empty label.
    components.add(Arrays.asList(new JComponent[]{new JLabel(CURVE_LABEL), _curveWidgetPanel}));
    components.add(Arrays.asList(new JComponent[]{new JLabel(CURVE_PARAMETER_FIELD), _curveParameterField}));
    components.add(Arrays.asList(new JComponent[]{new JLabel(), _slider}));

    // Create a layout for each of the above
    add(NeoGui.createGroupLayoutPanel(components, 6));
    add(_planeTypePanel);
    add(_alignmentTypePanel);
    add(NeoGui.relatedVerticalStrut());
    add(getPreviewPanel());
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected void updateFeature() 
  {
    // When both are set, the curve feature is used and the edge is ignored.
    if (_curveFeature != null) {
      _specificFeature.setCurveFeature(_curveFeature);
    } else if (_edge != null) {
      _specificFeature.setEdge(_edge);
    }

    // The feature takes the field's input, whether it is a value or an expression.
    _specificFeature.getCurveParameter().setInput(_curveParameterField.getInput());
    _specificFeature.setPlaneType(getPlaneTypeValue());
    _specificFeature.setAlignmentType(getAlignmentTypeValue());
    // A point is passed only in by-point mode, and a reference point is preferred over a vertex.
    if (getAlignmentTypeValue() == 1) {
      if (_referencePoint != null) {
        _specificFeature.setReferencePoint(_referencePoint);
      } else if (_vertex != null) {
        _specificFeature.setVertex(_vertex);
      }
    }
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public boolean validateInput() 
  {
    // If the field text does not validate, false is returned at once; validateCurveInput has
    // already set the accept state.
    if (validateCurveInput()) {
      boolean ok = false;

      // Checks for input
      if (_curveFeature == null && _edge == null) {
        setMessage(CURVE_INFO, Level.INFO);
      } else if ((getAlignmentTypeValue() != 0) && 
                (getAlignmentTypeValue() != 1 || 
                (_referencePoint == null && _vertex == null))) {
        setMessage(POINT_INFO, Level.INFO);
      } else {
        // The geometric check is done by the feature, which returns a property holding a result
        // flag and an error code.
        NeoProperty response = _specificFeature.validateInput(_curveFeature, _edge,  
                                                              _curveParameterField.getDoubleValue(), 
                                                              getPlaneTypeValue(), getAlignmentTypeValue(), 
                                                              _referencePoint, _vertex);

        if (response.getBoolean("InputValidationResult")) {
          ok = true;
          setMessage(null, null);
        } else {
          // Codes 1, 2 and 3 get their own messages, and any other code gets the generic
          // invalid-input message.
          switch (response.getInt("InputValidationErrorCode")) {
            case 1:
              setMessage(POINT_ON_CURVE_TANGENT_ERROR, Level.SEVERE);
              break;
            case 2:
              setMessage(CURVE_IS_NOT_PLANAR_ERROR, Level.SEVERE);
              break;
            case 3:
              setMessage(SKETCH_WITHOUT_ONE_CURVE_ERROR, Level.SEVERE);
              break;
            default:
              setMessage(INVALID_INPUT_ERROR, Level.SEVERE);
              break;
          }
        }
      }

      // Accept is enabled only when the feature has validated the input; prompts and errors both
      // disable it.
      if (ok) {
        setAcceptEnabled(true);
      } else {
        setAcceptEnabled(false);
      }
      return (ok);
    }
    return (false);
  }

  private boolean validateCurveInput() 
  {
    // The input is validated without side effects, and the result of setAcceptEnabled for the
    // message becomes the return value.
    String msg = _curveParameterField.getInputSilently().validate();
    return (setAcceptEnabled(msg));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected boolean updatePreview() 
  {
    // The plane preview is computed only when the base class reports that the preview was updated.
    if (super.updatePreview()) {
      computePreview();
      return (true);
    }
    return (false);
  }
  
  /**
   * Computes the plane preview from the current panel input.
   */
  protected boolean computePreview() 
  {
  
    // The tooltip is refreshed even when the preview is then skipped.
    _curveParameterField.updateTooltipText();

    Feature feature = getFeature();
    // Nothing is computed with no feature, with the preview not yet ready, or while a preview is
    // already active.
    if (feature == null || !_isPreviewReady || isPreviewActive()) {
      return (false);
    }

    SketchPlanePreview preview = (SketchPlanePreview) feature.getPreview();
    if (preview != null) {
      // Every input is passed under a named key, including unselected ones as null, so the preview
      // always sees the full current state.
      CadObjectNeoProperty args = new CadObjectNeoProperty(feature.getModel());
      args.put("CurveFeature", _curveFeature);
      args.put("Edge", _edge);
      args.put("CurveParameter", _curveParameterField.getDoubleValue());
      args.put("PlaneType", getPlaneTypeValue());
      args.put("AlignmentType", getAlignmentTypeValue());
      args.put("ReferencePoint", _referencePoint);
      args.put("Vertex", _vertex);
      return (preview.computePreview(args));

    }

    return (false);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setScene(Scene scene) 
  {
    // With a null scene, only the base class is updated and nothing else is set up.
    super.setScene(scene);
    if (scene != null) {
      _curveWidgetPanel.setScene(scene);
      _pointWidgetPanel.setScene(scene);

      // The radio buttons are restored from the feature first, because the visibility of the point
      // picker reads them back.
      setPlaneTypeValue(_specificFeature.getPlaneType());
      setAlignmentTypeValue(_specificFeature.getAlignmentType());
      _pointWidgetPanel.setVisible(getAlignmentTypeValue() == 1);

      // Curve selection and point selection have been set
      // prior to showing this panel in the scene. We need 
      // to prepopulate these widget panels.
      if (_curveFeature != null) {
        Vector<CurveFeature> curves = new Vector<CurveFeature>();
        curves.add(_curveFeature);
        _curveWidgetPanel.setObjects(curves);
      } else if (_edge != null) {
        Vector<Edge> edges = new Vector<Edge>();
        edges.add(_edge);
        _curveWidgetPanel.setObjects(edges);
      } else if ((getPlaneTypeValue() == 1 && _curveFeature == null || 
                 (getPlaneTypeValue() == 0 && _edge == null)) 
                  && getEditModeOnEntry()) {
        _curveWidgetPanel.setNullObjects();
      }

      if (_referencePoint != null) {
        Vector<ReferenceGeometry> points = new Vector<ReferenceGeometry>();
        points.add(_referencePoint);
        _pointWidgetPanel.setObjects(points);
      } else if (_vertex != null) {
        Vector<Vertex> vertices = new Vector<Vertex>();
        vertices.add(_vertex);
        _pointWidgetPanel.setObjects(vertices);
      } else if ((getAlignmentTypeValue() == 1 && _referencePoint == null || 
                 (getAlignmentTypeValue() == 0 && _vertex == null)) 
                  && getEditModeOnEntry()) {
        _pointWidgetPanel.setNullObjects();
      }

      // The preview is started only if the feature has none, so a later setScene call reuses the
      // existing one.
      SketchPlanePreview preview = (SketchPlanePreview) _specificFeature.getPreview();
      if (preview == null) {
        _specificFeature.startPreview(getScene());
      }
      // Prompts and focus are set before the preview is refreshed.
      setAutoFocus();
      updatePreview();
    }
  }

  // Set auto focus 
  private void setAutoFocus() 
  {
    // The curve is prompted for first and a point second, the point only in by-point mode; focus
    // moves to the picker only when not in edit mode.
    if (_curveFeature == null && _edge == null) {
      if (!getEditModeOnEntry()) {
        _curveWidgetPanel.setFocus();
      }
      setMessage(CURVE_INFO, Level.INFO);
    } else if (getAlignmentTypeValue() == 1 && 
              (_referencePoint == null && _vertex == null)) {
      if (!getEditModeOnEntry()) {
        _pointWidgetPanel.setFocus();
      }
      setMessage(POINT_INFO, Level.INFO);
    }
  }

  // Handles changes to widget selections. This can be edges, vertices, ref points etc.
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected void updateFromWidgetPanel(int panelId) 
  {
    // The panel id tells which picker changed.
    if (panelId == _curveWidgetPanel.getId()) {
      // Any count other than one clears both fields; for example, deselecting the curve sets both
      // the curve and the edge to null. A single entity of neither type leaves both fields
      // unchanged.
      if (_curveWidgetPanel.getSelectedEntities().size() == 1) {
        Object obj = _curveWidgetPanel.getSelectedEntities().toArray()[0];
        if (obj instanceof CurveFeature) {
          _curveFeature = (CurveFeature)obj;
          _edge = null;
        } else if (obj instanceof Edge) {
          _curveFeature = null;
          _edge = (Edge)obj;
        }
      }
      else {
        _curveFeature = null;
        _edge = null;
      }
    } else if (panelId == _pointWidgetPanel.getId()) {
      if (_pointWidgetPanel.getSelectedEntities().size() == 1) {
        Object obj = _pointWidgetPanel.getSelectedEntities().toArray()[0];
        if (obj instanceof ReferencePoint) {
          _referencePoint = (ReferencePoint)obj;
          _vertex = null;
        } else if (obj instanceof Vertex) {
          _referencePoint = null;
          _vertex = (Vertex)obj;
        }
      }
      else {
        _referencePoint = null;
        _vertex = null;
      }
    }
    // After any change to a selection, the prompts and the preview are refreshed.
    setAutoFocus();
    updatePreview();
  }

  // 1 selects the fitting plane, anything else the normal plane
  private void setPlaneTypeValue(int val) 
  {
    switch (val) {
      case 1:
        _fittingPlaneRadioButton.setSelected(true);
        break;
      default:
        _normalPlaneRadioButton.setSelected(true);
        break;
    }
  }

  /**
   * Returns 1 for a fitting plane and 0 for a normal plane, the same codes that setPlaneTypeValue
   * and the feature use.
   */
  private int getPlaneTypeValue() 
  {
    int val = 0;
    if (_fittingPlaneRadioButton.isSelected()) {
      val = 1;
    }
    return (val);
  }

  // 1 selects alignment by point, anything else automatic alignment
  private void setAlignmentTypeValue(int val) 
  {
    switch (val) {
      case 1:
        _byPointRadioButton.setSelected(true);
        break;
      default:
        _automaticRadioButton.setSelected(true);
        break;
    }
  }

  /**
   * Returns 1 for alignment by point and 0 for automatic alignment, the same codes that
   * setAlignmentTypeValue and the feature use.
   */
  private int getAlignmentTypeValue() 
  {
    int val = 0;
    if (_byPointRadioButton.isSelected()) {
      val = 1;
    }
    return (val);
  }
}
