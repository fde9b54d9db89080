/*
 * Abstract base for feature panels driven by a sketch selection: when a scene is set, it pushes a
 * SelectSketchState onto that scene's CadModelInteractor and listens for selection changes. It
 * copies the first selected sketch, face and body into fields and into three name rows that are
 * built only when first requested. Selection notifications are deferred through
 * EdtUtils.invokeLater to updateAfterSelectionChange, which refreshes the labels, calls the
 * subclass hook sketchChanged when the sketch differs, rebuilds the preview and enables Accept
 * only for exactly one sketch. setScene must run before updateFeature or onClose, since both use
 * the state it creates.
 */
package star.cadmodeler.ui;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.CurveFeature;
import star.cadmodeler.Face;
import star.cadmodeler.SketchBasedFeature;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectSketchState;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.Scene;

public abstract class SketchFeaturePanel extends CreateFeaturePanel {

  /**
   * Overload to create a panel that show an existing sketch based feature.
   *
   * @param  feature the sketch based feature to be displayed ane edited
   */
  public SketchFeaturePanel(SketchBasedFeature feature) {
    // Passing the feature to the base class and keeping a typed copy in _feature lets
    // updateFeature call setSketch directly; an existing sketch seeds _curveFeature so setScene
    // preselects it.
    super(feature);
    _feature = feature;
    _model = feature.getModel();
    if (feature.getSketch() != null) {
      _curveFeature = feature.getSketch();
    }

  }


  /**
   * Overload to create a panel that will create a new sketch based feature.
   *
   * @param  curveFeature the selected sketch from which to create a new feature
   */
  public SketchFeaturePanel(CurveFeature curveFeature) {
    // Creation path: no feature exists yet, so _feature stays null until setFeature is called, and
    // the given sketch becomes the initial selection once setScene runs.
    _curveFeature = curveFeature;
    _model = curveFeature.getModel();
  } // constructor

  /**
   * Overload to create a panel for the given model.
   */
  public SketchFeaturePanel(CadModel model) {
    // Neither a feature nor a sketch is known here, so setScene starts with an empty selection and
    // Accept disabled.
    _model = model;
  }

  /**
   * Set the sketch based feature being edited.
   */
  public void setFeature(SketchBasedFeature feature) {
    // Keeps the typed copy in step with the base class so updateFeature writes to the same
    // feature.
    _feature = feature;
    super.setFeature(feature);
  }

  /**
   * Writes the chosen sketch into the feature; needs _feature set and setScene already run so
   * _selectState exists. A single selected sketch is applied first, then a non-null _curveFeature
   * is applied and wins if both are present; with two sketches selected only _curveFeature, the
   * first of them, is written.
   */
  protected void updateFeature() {

    // The sketch was selected from the panel ui and not clickled in the graphics window.
    final Vector<CurveFeature> selectedCurveFeatures =
        new Vector<CurveFeature>(_selectState.getSelectedCurveFeatures());

    if ((selectedCurveFeatures.size() == 1)) {
      _feature.setSketch(selectedCurveFeatures.get(0));
    }

    // The selected sketch was clicked in the graphics window.
    if (_curveFeature != null) {
      _feature.setSketch(_curveFeature);
    }
  }

  public SelectionChangedObserver getSelectionChangedObserver() {
    return _changedObserver;
  }

  /**
   * Reverses setScene: the shared observer is detached and the state pushed there is popped before
   * the base class closes.
   */
  public void onClose() {
    _selectState.getSelectionChangedObservable().deleteObserver(_changedObserver);
    CadModelInteractor.get(getScene()).popState();
    super.onClose();

  }

  public void setScene(Scene s) {
    super.setScene(s);
    if (s != null) {
      // Each new scene gets its own SelectSketchState pushed onto that scene's interactor; onClose
      // pops from the interactor of the scene current at close time.
      final CadModelInteractor interactor = CadModelInteractor.get(getScene());
      _selectState = new SelectSketchState(interactor);
      interactor.pushState(_selectState);
      // From here on, picks in the scene reach updateAfterSelectionChange through the shared
      // observer.
      _selectState.getSelectionChangedObservable().addObserver(_changedObserver);

      // Seeds the selection with the known sketch, if any: one sketch gives a list of size one and
      // enables Accept, none gives an empty list and disables it; updatePipeline then redraws the
      // scene.
      final Vector<CurveFeature> curveFeatures = new Vector<CurveFeature>();
      if (_curveFeature != null) {
        curveFeatures.add(_curveFeature);
      }
      _selectState.setSelectedCurveFeatures(curveFeatures);
      getScene().getSceneWidgetControl().setAcceptEnabled(curveFeatures.size() == 1);
      getScene().updatePipeline();
    }
  }

  /**
   * Bridges selection notifications to the panel; the refresh is queued through
   * EdtUtils.invokeLater instead of running inside the notification, and any exception is printed
   * so it does not escape the queued task.
   */
  private class SelectionChangedObserver extends NeoObserver {
    public void update(NeoSubject obj, Object arg) {
      EdtUtils.invokeLater(new Runnable() {
        public void run() {
          try {
            updateAfterSelectionChange();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    }
  }

  /**
   * Updates the UI after a change in selected curve, face and body,
   * and refreshes the preview if the selection changed.
   */
  protected void updateAfterSelectionChange() {
    // Snapshots the old selection so the reference comparisons below can tell whether anything
    // changed.
    final CurveFeature previousCurveFeature = _curveFeature;
    final Face previousFace = _selectedFace;
    final Body previousBody = _selectedBody;

    final Vector<CurveFeature> selectedCurveFeatures =
        new Vector<CurveFeature>(_selectState.getSelectedCurveFeatures());
    final String sketchName;
    // Only the first selected sketch is used; with none, the field is cleared and the row shows
    // NOT_SELECTED. Rows are updated only if they were already built, since they are created on
    // demand.
    if (selectedCurveFeatures.size() > 0) {
      _curveFeature = selectedCurveFeatures.get(0);

      sketchName = _curveFeature.getPresentationName();
      if (_sketchNamePanel != null)
        _sketchNamePanel.setSketchName(sketchName);
    } else {
      if (_sketchNamePanel != null)
        _sketchNamePanel.setSketchName(NOT_SELECTED);
      _curveFeature = null;
    }

    final String faceName;
    final Vector<Face> selectedFaces = new Vector<Face>(_selectState.getSelectedFaces());
    // Faces and bodies follow the same first-or-null rule as the sketch.
    if (selectedFaces.size() > 0) {
      _selectedFace = selectedFaces.get(0);
      faceName = _selectedFace.getPresentationName();
      if (_faceNamePanel != null)
        _faceNamePanel.setFaceName(faceName);
    } else {
      if (_faceNamePanel != null)
        _faceNamePanel.setFaceName(NOT_SELECTED);
      _selectedFace = null;
    }

    final String bodyName;
    final Vector<Body> selectedBodies = new Vector<Body>(_selectState.getSelectedBodies());
    if (selectedBodies.size() > 0) {
      _selectedBody = selectedBodies.get(0);

      bodyName = _selectedBody.getPresentationName();
      if (_bodyNamePanel != null)
        _bodyNamePanel.setBodyName(bodyName);
    } else {
      if (_bodyNamePanel != null)
        _bodyNamePanel.setBodyName(NOT_SELECTED);
      _selectedBody = null;
    }

    // Compared by reference, so reselecting the same sketch object does not call sketchChanged;
    // the hook runs before updatePreview, so the preview sees whatever the subclass changed.
    if (previousCurveFeature != _curveFeature) {
      sketchChanged(previousCurveFeature);
    }

    // The preview is rebuilt if any one of the three selections changed, for example a new face
    // picked while the sketch stays the same.
    if (previousCurveFeature != _curveFeature ||
        previousFace != _selectedFace ||
        previousBody != _selectedBody) {

      updatePreview();
    }

    // Accept follows the raw selection count, not _curveFeature: two picked sketches set
    // _curveFeature to the first but leave Accept disabled.
    getScene().getSceneWidgetControl().setAcceptEnabled(selectedCurveFeatures.size() == 1);
  }

  /**
   * This method is invoked to perform actions dependent on a change
   * is curve being selected.  Subclasses can overload this to take
   * the appropriate action.
   */

  abstract protected void sketchChanged(CurveFeature previousCurveFeature);

  /**
   * Placeholder shown in each name row when nothing of that kind is selected.
   */
  @StarField("None")
  public static final String NOT_SELECTED = Localizer.getField("NOT_SELECTED");
  @StarField("Selected Sketch:")
  public static final String SELECTED_SKETCH = Localizer.getField("SELECTED_SKETCH");
  @StarField("Select Sketch:")
  public static final String SELECT_SKETCH = Localizer.getField("SELECT_SKETCH");

  /**
   * Created on first request and reused afterwards, so the labels returned by the getters below
   * all belong to one shared row.
   */
  protected SketchNamePanel getSketchNamePanel() {
    if (_sketchNamePanel == null) {
      _sketchNamePanel = new SketchNamePanel();
    }
    return _sketchNamePanel;
  }

  protected JLabel getSketchName() {
    _sketchNamePanel = getSketchNamePanel();
    return _sketchNamePanel.getSketchName();
  }

  protected JLabel getSketchNameLabel() {
    _sketchNamePanel = getSketchNamePanel();
    return _sketchNamePanel.getSketchNameLabel();
  }

  /**
   * One row pairing a bold caption with the bold name of the current sketch; the first text comes
   * from _curveFeature at construction, later text through setSketchName.
   */
  private class SketchNamePanel extends JPanel {

    public SketchNamePanel() {
      this._sketchNameLabel = new JLabel(SELECTED_SKETCH);
      _sketchNameLabel.setFont(_boldFont);
      this._sketchName = new JLabel();
      _sketchName.setFont(_boldFont);

      if (_curveFeature != null) {
        _sketchName.setText(_curveFeature.getPresentationName());
      } else
        _sketchName.setText(NOT_SELECTED);

      final JPanel p = NeoGui.createHorizontalBoxPanel();
      p.add(_sketchNameLabel);
      p.add(NeoGui.relatedHorizontalStrut());
      p.add(_sketchName);

      setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
      add(NeoGui.createCenteredHorizontalBoxPanel(p));
    }

    public void setSketchName(String sketchName) {
      _sketchName.setText(sketchName);
    }

    public JLabel getSketchName() {
      return _sketchName;
    }

    public JLabel getSketchNameLabel() {
      return _sketchNameLabel;
    }

    /**
     * Java runs instance initializers before the constructor body, so these null defaults do not
     * overwrite the labels set there.
     */
    private JLabel _sketchNameLabel = null;
    private JLabel _sketchName = null;
  } // class SketchNamePanel

  @StarField("Selected Face:")
  public static final String SELECTED_FACE = Localizer.getField("SELECTED_FACE");

  protected FaceNamePanel getFaceNamePanel() {
    if (_faceNamePanel == null) {
      _faceNamePanel = new FaceNamePanel();
    }
    return _faceNamePanel;
  }

  protected JLabel getFaceName() {
    _faceNamePanel = getFaceNamePanel();
    return _faceNamePanel.getFaceName();
  }

  protected JLabel getFaceNameLabel() {
    _faceNamePanel = getFaceNamePanel();
    return _faceNamePanel.getFaceNameLabel();
  }

  /**
   * Same layout as the sketch row, filled from _selectedFace, which stays null until a face
   * selection has been processed.
   */
  private class FaceNamePanel extends JPanel {
    public FaceNamePanel() {
      this._faceNameLabel = new JLabel(SELECTED_FACE);
      _faceNameLabel.setFont(_boldFont);
      this._faceName = new JLabel();
      _faceName.setFont(_boldFont);

      if (_selectedFace != null) {
        _faceName.setText(_selectedFace.getPresentationName());
      } else
        _faceName.setText(NOT_SELECTED);

      final JPanel p = NeoGui.createHorizontalBoxPanel();
      p.add(_faceNameLabel);
      p.add(NeoGui.relatedHorizontalStrut());
      p.add(_faceName);

      setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
      add(NeoGui.createCenteredHorizontalBoxPanel(p));
    }

    public void setFaceName(String faceName) {
      _faceName.setText(faceName);
    }

    public JLabel getFaceName() {
      return _faceName;
    }

    public JLabel getFaceNameLabel() {
      return _faceNameLabel;
    }

    private JLabel _faceNameLabel = null;
    private JLabel _faceName = null;
  } // class FaceNamePanel

  @StarField("Selected Body:")
  public static final String SELECTED_BODY = Localizer.getField("SELECTED_BODY");

  protected BodyNamePanel getBodyNamePanel() {
    if (_bodyNamePanel == null) {
      _bodyNamePanel = new BodyNamePanel();
    }
    return _bodyNamePanel;
  }

  protected JLabel getBodyName() {
    _bodyNamePanel = getBodyNamePanel();
    return _bodyNamePanel.getBodyName();
  }

  protected JLabel getBodyNameLabel() {
    _bodyNamePanel = getBodyNamePanel();
    return _bodyNamePanel.getBodyNameLabel();
  }

  /**
   * Same layout again, filled from _selectedBody.
   */
  private class BodyNamePanel extends JPanel {
    public BodyNamePanel() {
      this._bodyNameLabel = new JLabel(SELECTED_BODY);
      _bodyNameLabel.setFont(_boldFont);
      this._bodyName = new JLabel();
      _bodyName.setFont(_boldFont);

      if (_selectedBody != null) {
        _bodyName.setText(_selectedBody.getPresentationName());
      } else
        _bodyName.setText(NOT_SELECTED);

      final JPanel p = NeoGui.createHorizontalBoxPanel();
      p.add(_bodyNameLabel);
      p.add(NeoGui.relatedHorizontalStrut());
      p.add(_bodyName);

      setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
      add(NeoGui.createCenteredHorizontalBoxPanel(p));
    }

    public void setBodyName(String bodyName) {
      _bodyName.setText(bodyName);
    }

    public JLabel getBodyName() {
      return _bodyName;
    }

    public JLabel getBodyNameLabel() {
      return _bodyNameLabel;
    }

    private JLabel _bodyNameLabel = null;
    private JLabel _bodyName = null;
  } // class BodyNamePanel

  /**
   * Builds a two-column grid in sketch, face, body order, with right-aligned captions on the left
   * and names on the right. Each caption gets the widest preferred width as its minimum width:
   * widths 90, 80 and 100 give each a minimum of 100, with the height taken from the sketch
   * caption.
   */
  JPanel getSketchBodyFaceNamePanel() {

    final JLabel skchLbl = getSketchNameLabel();
    skchLbl.setHorizontalAlignment(JLabel.RIGHT);
    final JLabel bodyLbl = getBodyNameLabel();
    bodyLbl.setHorizontalAlignment(JLabel.RIGHT);
    final JLabel faceLbl = getFaceNameLabel();
    faceLbl.setHorizontalAlignment(JLabel.RIGHT);
    Dimension prefSize = skchLbl.getPreferredSize();
    if (bodyLbl.getPreferredSize().width > prefSize.width) {
      prefSize.width = bodyLbl.getPreferredSize().width;
    }
    if (faceLbl.getPreferredSize().width > prefSize.width) {
      prefSize.width = faceLbl.getPreferredSize().width;
    }
    skchLbl.setMinimumSize(prefSize);
    bodyLbl.setMinimumSize(prefSize);
    faceLbl.setMinimumSize(prefSize);

    // AWT removes a component from its old parent when it is added to a new one, so these labels
    // leave their row panels and show only in this grid; the setName methods on the rows still
    // update them.
    final JLabel skchName = getSketchName();
    final JLabel bodyName = getBodyName();
    final JLabel faceName = getFaceName();

    // Labels column
    final JPanel labelsPanel = NeoGui.createVerticalPanel();
    labelsPanel.add(skchLbl);
    labelsPanel.add(NeoGui.minimumVerticalStrut());
    labelsPanel.add(faceLbl);
    labelsPanel.add(NeoGui.minimumVerticalStrut());
    labelsPanel.add(bodyLbl);

    // Name column
    final JPanel namesPanel = NeoGui.createVerticalPanel();
    namesPanel.add(skchName);
    namesPanel.add(NeoGui.minimumVerticalStrut());
    namesPanel.add(faceName);
    namesPanel.add(NeoGui.minimumVerticalStrut());
    namesPanel.add(bodyName);

    final JPanel p = NeoGui.createHorizontalBoxPanel();
    p.add(labelsPanel);
    p.add(NeoGui.relatedHorizontalStrut());
    p.add(namesPanel);

    return NeoGui.createCenteredHorizontalBoxPanel(p);
  }

  private SketchBasedFeature _feature = null;
  /**
   * Current sketch: seeded by a constructor, then set to the first selected sketch on every
   * selection change; read by updateFeature and the sketch row.
   */
  protected CurveFeature _curveFeature = null;
  protected CadModel _model = null;
  /**
   * Created in setScene and null before any scene is set.
   */
  protected SelectSketchState _selectState = null;
  private SketchNamePanel _sketchNamePanel = null;

  /**
   * First selected face and body, or null; changed only by updateAfterSelectionChange.
   */
  protected Face _selectedFace = null;
  protected Body _selectedBody = null;
  private BodyNamePanel _bodyNamePanel = null;
  private FaceNamePanel _faceNamePanel = null;

  protected boolean _isValueChangedProgramatically = false;
  protected GroupPanel _sketchPanel = null;
  /**
   * A single instance, so onClose removes exactly the observer that setScene added.
   */
  private SelectionChangedObserver _changedObserver = new SelectionChangedObserver();
} // class SketchFeaturePanel
