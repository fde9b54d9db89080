/*
 * Builds a Swing panel that creates or edits a feature splitting one face at a point given by
 * normalized U and V parameters, with optional splits along the U curve and the V curve. Each of
 * the three constructors obtains the feature, wraps its two normalized-parameter quantities in a
 * PointInput and then calls makePanel. Face selection, mouse movement and point-panel edits update
 * _faceToSplit and the PointInput, and then call updatePreview, which sends a NeoProperty to the
 * feature's preview. updateFeature copies the same state onto the feature. The
 * _isValueChangedProgramatically flag stops preview updates while controls are built or the scene
 * is attached.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import star.base.neo.DoubleVector;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.cadmodeler.CadModel;
import star.cadmodeler.CadModelScalarQuantity;
import star.cadmodeler.CadObjectCommandHelper;
import star.cadmodeler.Face;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.SplitFaceByUVPoint;
import star.cadmodeler.SplitFaceByUVPointPreview;
import star.cadmodeler.Vertex;
import star.cadmodeler.vis.SelectTool;
import star.common.Vector3;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class SplitFaceByUVPanel extends CreateFeaturePanel {
  @StarField("Split Face By UV Point")
  public static final String SPLIT_FACE = Localizer.getField("SPLIT_FACE");

  @StarField("Face")
  public static final String DESCRIPTION_FACE = Localizer.getField("DESCRIPTION_FACE");

  @StarField("Point On Face")
  public static final String POINT_FACE = Localizer.getField("POINT_FACE");

  @StarField("Remove All")
  public static final String REMOVE_ALL = Localizer.getField("REMOVE_ALL");

  @StarField("U Curve")
  public static final String U_CURVE = Localizer.getField("U_CURVE");

  @StarField("V Curve")
  public static final String V_CURVE = Localizer.getField("V_CURVE");

  @StarField("Select a face to split.")
  public static final String SELECT_FACE =
      Localizer.getField("SELECT_FACE");

  /**
   * The feature being created or edited; updateFeature returns without doing anything while this
   * is null.
   */
  private SplitFaceByUVPoint _splitFaceFeature = null;

  private SelectionWidgetPanel _sourceFacePanel = null;

  private FacePointSelectionPanel _pointModificationPanel = null;

  // input
  private Face _faceToSplit = null;

  private JCheckBox _splitUsingUCurve = null;

  private JCheckBox _splitUsingVCurve = null;

  /**
   * Set only by the editing constructor, so onCancel restores nothing for a new feature and
   * restores the starting definitions for an edited one.
   */
  private String _uParamDefinitionAtStartOfEdit = null;

  private String _vParamDefinitionAtStartOfEdit = null;

  /**
   * The split point is held either as normalized U/V quantities plus their definition strings, or
   * as a vertex on the face. getLocation prefers a set vertex, and setting a location or U/V
   * values clears the vertex.
   */
  private class PointInput {

    // normalized parameters of the split point
    private CadModelScalarQuantity _uParam;

    private CadModelScalarQuantity _vParam;

    /**
     * These definitions are written back to the feature in updateFeature; a null U definition
     * skips writing both of them.
     */
    private String _uParamDefinition = null;

    private String _vParamDefinition = null;

    // input
    private Vertex _vertex = null;

    // input
    private Face _face = null;

    /**
     * The quantities' current definitions are captured here, so updateFeature writes back
     * unchanged definitions if the point is never moved.
     */
    public PointInput(CadModelScalarQuantity uParam, CadModelScalarQuantity vParam) {
      _uParam = uParam;
      _vParam = vParam;
      _uParamDefinition = _uParam.getDefinition();
      _vParamDefinition = _vParam.getDefinition();
    }

    public void setFace(Face face) {
      _face = face;
    }

    /**
     * Maps a world position to normalized face parameters through _face, so setFace must come
     * first; both the constructor and updateFromWidgetPanel keep that order. If the face returns
     * null parameters, the U/V values stay as they were, but the vertex is still cleared.
     */
    public void setLocation(DoubleVector location) {
      DoubleVector params = _face.getNormalizedParam(location);
      if (params != null) {
        this._uParam.setInternalValueSilently(params.elementAt(0));
        this._vParam.setInternalValueSilently(params.elementAt(1));
        _uParam.getSIValue();
        _vParam.getSIValue();
        _uParamDefinition = _uParam.getDefinition();
        _vParamDefinition = _vParam.getDefinition();
      }
      // Clearing the vertex makes the U/V parameters the active split input.
      _vertex = null;
    }

    public void setVertex(Vertex vertex) {
      _vertex = vertex;
    }

    /**
     * Both paths need a non-null _face; updatePreview calls this only when _faceToSplit is set. A
     * vertex is converted to normalized parameters on the face and then mapped back to a point on
     * the face.
     */
    public DoubleVector getLocation() {
      // use the location of the vertex when one is set
      if (_vertex != null) {
        DoubleVector params = _face.getNormalizedParam(_vertex);
        return _face.getLocationOnFace(params.elementAt(0), params.elementAt(1));
      }
      return _face.getLocationOnFace(_uParam.getSIValue(), _vParam.getSIValue());
    }

    /**
     * Applies a change property from the point panel. "UParam" replaces both parameters and both
     * definitions and drops the vertex; "VParam" is read whenever "UParam" is present.
     * "InputVertex" is handled afterwards, so a property carrying both kinds of input ends with
     * the vertex active.
     */
    public void setInput(NeoProperty property) {
      if (property.containsKey("UParam")) {
        double uParam = property.getDouble("UParam");
        double vParam = property.getDouble("VParam");
        this._uParam.setInternalValueSilently(uParam);
        _uParam.getSIValue();
        this._vParam.setInternalValueSilently(vParam);
        _vParam.getSIValue();
        _uParamDefinition = property.getString("UParamDefinition");
        _vParamDefinition = property.getString("VParamDefinition");
        _vertex = null;
      }

      if (property.containsKey("InputVertex")) {
        Vertex vertex = (Vertex) _splitFaceFeature.getModel().getCadObjectRepository()
                .getCadObject(property, "InputVertex");
        _vertex = vertex;
      }
    }

    /**
     * Returns the vertex, or null when the point is given by U/V parameters.
     */
    public Vertex hasVertex() {
      return _vertex;
    }

  }

  // input
  private PointInput _splitPoint = null;

  // shortcut
  private CadModel _model = null;

  /**
   * While this flag is true, updatePreview sends nothing, for example when setSelected on a
   * checkbox fires its item listener during makePanel.
   */
  protected boolean _isValueChangedProgramatically = false;

  /**
   * Constructor for creating a Split Face by UV point from a scene
   *
   */
  public SplitFaceByUVPanel(Scene scene) {
    // The feature comes from the scene's feature manager; no face is chosen yet and both curve
    // options start checked.
    FeatureManager fm = getFeatureManager(scene);
    _model = fm.getModel();
    _splitFaceFeature = fm.createSplitFaceByUVPoint();

    setControlsDuringWaitEnabled(true);
    super.setFeature(_splitFaceFeature);

    _splitPoint = new PointInput(_splitFaceFeature.getUNormalizedParam(),
        _splitFaceFeature.getVNormalizedParam());
    makePanel(true, true);
  }
  
  /**
   * Constructor for Split Face by UV point
   * 
   * @param face The input face to be split
   * @param location The input split location
   */
  public SplitFaceByUVPanel(Face face, DoubleVector location) {
    // Pre-fills the face and split point, typically from a scene pick; setFace must precede
    // setLocation because the location is mapped through the face.
    _model = face.getModel();
    FeatureManager fm = face.getModel().getFeatureManager();
    _splitFaceFeature = fm.createSplitFaceByUVPoint();

    setControlsDuringWaitEnabled(true);
    super.setFeature(_splitFaceFeature);

    _faceToSplit = face;
    _splitPoint = new PointInput(_splitFaceFeature.getUNormalizedParam(),
        _splitFaceFeature.getVNormalizedParam());
    _splitPoint.setFace(face);
    _splitPoint.setLocation(location);

    makePanel(true, true);
  }

  /**
   * Constructor for editing the feature.
   *
   * @param splitFaceFeature Split face feature to edit.
   */
  public SplitFaceByUVPanel(SplitFaceByUVPoint splitFaceFeature) {
    // The checkboxes take the feature's current curve flags, and the vertex stored on the feature,
    // if any, becomes the split point.
    super(splitFaceFeature);
    _splitFaceFeature = splitFaceFeature;
    _model = _splitFaceFeature.getModel();
    setControlsDuringWaitEnabled(true);

    // normalized parameters of the split point
    CadModelScalarQuantity uNormParamQuant = _splitFaceFeature.getUNormalizedParam();
    CadModelScalarQuantity vNormParamQuant = _splitFaceFeature.getVNormalizedParam();

    // Input

    _faceToSplit = _splitFaceFeature.getSplitFace();
    _splitPoint = new PointInput(uNormParamQuant, vNormParamQuant);
    _splitPoint.setFace(_faceToSplit);
    _splitPoint.setVertex(_splitFaceFeature.hasVertexAsSplitPoint());

    // Definitions are recorded before any UI edit can change the quantities, so onCancel can put
    // them back.
    _uParamDefinitionAtStartOfEdit = uNormParamQuant.getDefinition();
    _vParamDefinitionAtStartOfEdit = vNormParamQuant.getDefinition();

    // make gui panel
    makePanel(_splitFaceFeature.getUCurveSplit(), _splitFaceFeature.getVCurveSplit());
  }


  /**
   * Builds the panel contents.
   *
   */
  protected void makePanel(boolean splitUsingUCurve, boolean splitUsingVCurve) {
    // The flag is reset in finally, so a failure while building the panel cannot leave preview
    // updates blocked.
    _isValueChangedProgramatically = true;
    try {
      setTitle(SPLIT_FACE);

      Vector<Class<? extends Object>> classes =
          new Vector<Class<? extends Object>>();
      classes.addElement(Face.class);

      _sourceFacePanel =
          new SelectionWidgetPanel(classes, this, Color.pink, SPLIT_FACE);
      _sourceFacePanel.getOptions().setSelectionMode(
          SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);

      // listen to the mouse move and update the point position accordingly
      _sourceFacePanel.getMouseMoveObservable().addObserver(new NeoObserver() {
        @Override
        public void update(NeoSubject subject, Object arg) {
          // getFacePickPosition returns null when no face is under the mouse, and
          // updatePointPosition then sends no highlight point.
          Vector3 position = getFacePickPosition((MouseEvent) arg);
          updatePointPosition(position);
        }
      });

      // update the color accordingly
      _sourceFacePanel.getWidgetColorChangeObervable().addObserver(new NeoObserver() {

        @Override
        public void update(NeoSubject subject, Object arg) {
          // The color can change before createpointModificationPanel has run, hence the null
          // check.
          if (_pointModificationPanel != null) {
            _pointModificationPanel.setColor((Color) arg);
          }
        }
      });
      _splitUsingUCurve = new JCheckBox(U_CURVE);
      _splitUsingUCurve.addItemListener(new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
          updatePreview();
        }
      });
      _splitUsingVCurve = new JCheckBox(V_CURVE);
      _splitUsingVCurve.addItemListener(new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
          updatePreview();
        }
      });

      // These calls fire the item listeners above, but the flag set at the top of makePanel keeps
      // updatePreview from sending anything.
      _splitUsingUCurve.setSelected(splitUsingUCurve);
      _splitUsingVCurve.setSelected(splitUsingVCurve);

      List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
      components.add(Arrays.asList(new Component[] {NeoGui.unrelatedVerticalStrut()}));
      components.add(Arrays.asList(new JComponent[] {
          NeoGui.createLabeledComponent(DESCRIPTION_FACE, _sourceFacePanel) // Input face
          , _sourceFacePanel}));
      components.add(Arrays.asList(new Component[] {NeoGui.unrelatedVerticalStrut()}));
      components.add(Arrays.asList(new JCheckBox[] {_splitUsingUCurve}));
      components.add(Arrays.asList(new JCheckBox[] {_splitUsingVCurve}));
      add(NeoGui.createGroupLayoutPanel(components, 2));

      // add point position panel
      createpointModificationPanel();

      add(NeoGui.relatedVerticalStrut());
      add(_pointModificationPanel);
      add(NeoGui.relatedVerticalStrut());
      add(getPreviewPanel());
    } finally {
      _isValueChangedProgramatically = false;
    }
  }

  protected void createpointModificationPanel() {
    // The point panel edits the same U/V quantity objects that PointInput holds, and reports its
    // changes as a NeoProperty handled by PointInput.setInput.
    _pointModificationPanel =
        new FacePointSelectionPanel(this, _splitPoint._uParam, _splitPoint._vParam);
    _pointModificationPanel.setVisible(false);
    _pointModificationPanel.getChangeObservable().addObserver(new NeoObserver() {

      @Override
      public void update(NeoSubject subject, Object arg) {
        NeoProperty input = (NeoProperty) arg;
        if (_splitPoint != null) {
          _splitPoint.setInput(input);
          updatePreview();
        }
      }
    });

    _pointModificationPanel.getMouseMovementObservable().addObserver(new NeoObserver() {

      @Override
      public void update(NeoSubject subject, Object arg) {
        updatePointPosition((Vector3) arg);
      }
    });
  }

  /**
   * Update the split point input.
   */
  protected void setInputToPointModificationPanel() {
    // When there is no vertex, the U/V quantities are passed and then a null vertex, which clears
    // any vertex the panel still shows. Called after each face selection change and from setScene.
    if (_splitPoint != null) {
      _pointModificationPanel.setInputFace(_faceToSplit);
      // set point
      if (_splitPoint.hasVertex() != null) {
          _pointModificationPanel.setInput(_splitPoint.hasVertex());
      } else {
          _pointModificationPanel.setInput(_splitPoint._uParam, _splitPoint._vParam);
        Vertex vert = null;
          _pointModificationPanel.setInput(vert);
      }
      _pointModificationPanel.updateAndShowPanel();
    }
  }

  /**
   * Update some of the feature's inputs
   *
   * @param panelId
   */
  @Override
  protected void updateFromWidgetPanel(int panelId) {
    // A non-empty face selection uses its first entity and the widget's pick position as the new
    // split point. An empty selection clears the face and the vertex but keeps the U/V values. Ids
    // of other widgets go to the point panel.
    if (panelId == _sourceFacePanel.getId()) {
      if (_sourceFacePanel.getSelectedEntities().isEmpty() == false) {
        Vector<Object> selection = _sourceFacePanel.getSelectedEntities();
        if (selection.isEmpty() == false) {
          _faceToSplit = (Face) selection.get(0);
          DoubleVector locationToSplit = _sourceFacePanel.getPickPosition();
          _splitPoint.setFace(_faceToSplit);
          _splitPoint.setLocation(locationToSplit);
          setInputToPointModificationPanel();
          updatePreview();
        }
      } else {
        _faceToSplit = null;
        _splitPoint.setFace(null);
        _splitPoint.setVertex(null);
        setInputToPointModificationPanel();
        updatePreview();
      }
    } else {
      _pointModificationPanel.updateFromWidgetPanel(panelId);
    }
  }

  @Override
  protected void updateFeature() {
    // Copies the panel state to the feature; the vertex is null whenever U/V parameters define the
    // point.
    if (_splitFaceFeature == null) {
      return;
    }

    _splitFaceFeature.setFace(_faceToSplit);
    _splitFaceFeature.setVertexAsSplitInput(_splitPoint.hasVertex());
    // The U and V definitions are written together, gated on the U definition alone.
    if (_splitPoint._uParamDefinition != null) {
      _splitFaceFeature.getUNormalizedParam().setDefinition(_splitPoint._uParamDefinition);
      _splitFaceFeature.getVNormalizedParam().setDefinition(_splitPoint._vParamDefinition);
    }
    _splitFaceFeature.setUCurveSplit(_splitUsingUCurve.isSelected());
    _splitFaceFeature.setVCurveSplit(_splitUsingVCurve.isSelected());
  }

  @Override
  public void setScene(Scene scene) {
    super.setScene(scene);
    if (scene == null) {
      return;
    }

    // Widgets are bound and preselected under the flag, then a single updatePreview afterwards
    // reflects the whole initial state.
    _isValueChangedProgramatically = true;
    _sourceFacePanel.setScene(scene);
    _pointModificationPanel.setScene(scene);
    if (_faceToSplit != null) {
      Vector entities = new Vector();
      entities.add(_faceToSplit);
      _sourceFacePanel.setObjects(entities);
    } else if (getEditModeOnEntry()) {
      _sourceFacePanel.setNullObjects();
    }

    _sourceFacePanel.setFocus();
    setInputToPointModificationPanel();
    _isValueChangedProgramatically = false;
    updatePreview();
  }

  @Override
  public void onClose() {
    super.onClose();
    // Force to update the scene
    getScene().makeTransparent(false);
  }

  @Override
  public void onCancel() {
    // _splitPoint holds the feature's own quantities, so this puts the feature's definitions back
    // to their values at the start of the edit.
    super.onCancel();

    // restore the definitions from the start of the edit
    if (_uParamDefinitionAtStartOfEdit != null) {
      _splitPoint._uParam.setDefinition(_uParamDefinitionAtStartOfEdit);
      _splitPoint._vParam.setDefinition(_vParamDefinitionAtStartOfEdit);
    }
  }

  @Override
  protected boolean makeSceneTransparent() {
    return false;
  }

  /**
   * Picks a face under the mouse and returns the picked position, or null if no face was hit.
   */
  private Vector3 getFacePickPosition(MouseEvent e) {
    // A new SelectTool is made for each mouse event, and its pick position is read only after a
    // face was hit.
    SelectTool selectTool = new SelectTool(_model, this.getScene());
    Face face = selectTool.pickFace(e);
    if (face != null) {
      DoubleVector facePickPosition = new DoubleVector(selectTool.getPickPos());
      return new Vector3(facePickPosition.toDoubleArray());
    }
    return null;
  }

  /**
   * Prompts the user to select a face to split and enables accepting only when one is set.
   */
  @Override
  public boolean validateInput() {
    // A chosen face is the only requirement; the split point always has U/V values or a vertex.
    boolean ok = true;
    if (null == _faceToSplit) {
      ok = false;
    }

    if (ok) {
      setMessage(null, null);
    } else {
      setMessage(SELECT_FACE, Level.INFO);
    }
    setAcceptEnabled(ok);
    return ok;
  }

  @Override
  public boolean updatePreview() {
    // The result follows the base updatePreview alone, whether or not anything was sent to the
    // preview.
    if (super.updatePreview()) {
      Feature feature = super.getFeature();
      if (feature != null) {
        if (!_isValueChangedProgramatically) {
          SplitFaceByUVPointPreview preview = (SplitFaceByUVPointPreview) feature.getPreview();
          if (preview != null) {
            NeoProperty arg = new NeoProperty();
            // Without a face, the preview receives only ShowBusy, with no face, point or curve
            // options.
            if (_faceToSplit != null) {
              // A vertex-based point is also sent as a world position, since getLocation resolves
              // the vertex on the face.
              arg.put("PointToSplit", _splitPoint.getLocation());
              CadObjectCommandHelper.addTopologicalEntityTo(arg, "InputFace", _faceToSplit);
              arg.put("UseUCurve", _splitUsingUCurve.isSelected());
              arg.put("UseVCurve", _splitUsingVCurve.isSelected());
            }
            arg.put("ShowBusy", false);
            preview.updatePreview(arg);
          }
        }
      }
      return true;
    }
    return false;
  }

  /**
   * Highlights the given position in the preview.
   *
   * @param position
   */
  private void updatePointPosition(Vector3 position) {
    // Unlike updatePreview, this sends only the face and the mouse highlight, and it ignores
    // _isValueChangedProgramatically.
    Feature feature = super.getFeature();
    if (feature == null) {
      return;
    }

    SplitFaceByUVPointPreview preview = (SplitFaceByUVPointPreview) feature.getPreview();
    if (preview == null) {
      return;
    }
    NeoProperty arg = new NeoProperty();
    if (_faceToSplit != null) {
      CadObjectCommandHelper.addTopologicalEntityTo(arg, "InputFace", _faceToSplit);
    }
    // A null position, as when the mouse is off every face, omits the highlight key.
    if (position != null) {
      arg.put("HighlightMousePoint", new DoubleVector(position.toArray()));
    }
    arg.put("ShowBusy", false);
    preview.updatePreview(arg);
  }
}
