/*
 * Builds the panel for a feature that turns a chosen sketch into sheet bodies. A single-selection
 * widget that accepts Sketch and Sketch3D objects fills _selectedCurveFeatures. Each change from
 * that widget replaces the list, switches the scene's accept button on or off and refreshes the
 * preview. updateFeature and the preview act only when exactly one curve feature is held, so an
 * empty selection leaves the feature's sketch as it was.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoGui;
import star.cadmodeler.CadModel;
import star.cadmodeler.ConvertSketchToSheet;
import star.cadmodeler.ConvertSketchToSheetPreview;
import star.cadmodeler.CurveFeature;
import star.cadmodeler.Feature;
import star.cadmodeler.Sketch;
import star.cadmodeler.Sketch3D;
import star.cadmodeler.SketchBasedFeature;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class CreateConvertSketchToSheetPanel extends CreateFeaturePanel {

  @StarField("Create Sheets from Sketch")
  public static final String SKETCH_TO_SHEET = Localizer.getField("SKETCH_TO_SHEET");
  @StarField("Sketch")
  public static final String SKETCH = Localizer.getField("SKETCH");

  private CadModel _model = null;
  private SketchBasedFeature _feature = null;
  private Vector<CurveFeature> _selectedCurveFeatures = new Vector<CurveFeature>();
  private SelectionWidgetPanel _sketchSelectionPanel = null;

  /**
   * A null curve feature is still passed to the feature manager but is kept out of the selection
   * list, so the panel starts with nothing selected.
   */
  public CreateConvertSketchToSheetPanel(CurveFeature curveFeature, Scene scene) {
    if (curveFeature != null) {
      _selectedCurveFeatures.add(curveFeature);
    }
    _feature = getFeatureManager(scene).createConvertSketchToSheet(curveFeature);
    super.setFeature(_feature);
    _model = _feature.getModel();
    makePanel();
  }

  /**
   * Editing an existing feature seeds the selection with the sketch it already uses.
   */
  public CreateConvertSketchToSheetPanel(ConvertSketchToSheet sketchToSheet) {
    super(sketchToSheet);
    _feature = sketchToSheet;
    CurveFeature curveFeature = _feature.getSketch();
    _selectedCurveFeatures.add(curveFeature);
    _model = sketchToSheet.getModel();
    makePanel();
  }
  /**
   * The selection list stays empty until the user picks a sketch in the widget.
   */
  public CreateConvertSketchToSheetPanel(CadModel model) {
    _model = model;
    _feature = model.getFeatureManager().createConvertSketchToSheet();
    super.setFeature(_feature);
    makePanel();
  }
  protected void makePanel() {
    // title
    setTitle(SKETCH_TO_SHEET);

    Vector<Class<? extends ClientServerObject>> classes = new Vector<Class<? extends ClientServerObject>>();
    classes.addElement(Sketch.class);
    classes.addElement(Sketch3D.class);
    _sketchSelectionPanel =
        new SelectionWidgetPanel<>(classes, this, Color.GREEN,
            SKETCH);
    // SINGLE mode limits the widget to one entity, matching the size() == 1 checks in
    // updateFeature and updatePreview.
    _sketchSelectionPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);

    List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();

    components.add(Arrays.asList(NeoGui.createLabeledComponent(SKETCH, (JComponent) _sketchSelectionPanel),
        (JComponent) _sketchSelectionPanel));

    add(NeoGui.createGroupLayoutPanel(components, 2));
    add(NeoGui.unrelatedVerticalStrut());
    add(getPreviewPanel());
    updatePreview();
  }
  @Override
  protected void updateFeature() {
    if (_selectedCurveFeatures.size() == 1)
      _feature.setSketch(_selectedCurveFeatures.get(0));
  }
  protected void sketchChanged(CurveFeature previousCurveFeature) {
  }
  /**
   * Widget setup runs only for a non-null scene: the widget is bound to the scene and loaded with
   * the held selection. Focus goes to the widget unless the panel opened in edit mode; that flag
   * is then cleared, so later scene changes move focus to the widget.
   */
  @Override
  public void setScene(Scene scene) {
    super.setScene(scene);
    if (scene != null) {
      _sketchSelectionPanel.setScene(scene);
      _sketchSelectionPanel.setObjects(_selectedCurveFeatures);
      if (!getEditModeOnEntry())
        _sketchSelectionPanel.setFocus();
      setEditModeOnEntry(false);
      updatePreview();
      stopPanelWait();
    }
  }
  /**
   * Returns true whenever the base check passes, even when nothing is redrawn.
   */
  @Override
  protected boolean updatePreview() {
    if (super.updatePreview()) {
      Feature feature = getFeature();
      if (feature != null && _isPreviewReady && !isPreviewActive()) {
        ConvertSketchToSheetPreview preview = (ConvertSketchToSheetPreview) feature.getPreview();
        if (preview != null && _selectedCurveFeatures.size() == 1)
          preview.updatePreview(_selectedCurveFeatures.get(0));
      }
      return true;
    }
    return false;
  }
  private void setSelectionCurves(Vector<CurveFeature> selectedCurves) {
    _selectedCurveFeatures.clear();
    _selectedCurveFeatures.addAll(selectedCurves);
  }
  /**
   * Only events from the sketch widget replace the selection, but the accept state and preview are
   * refreshed for any panel id; accept is enabled exactly when the list is non-empty.
   */
  @Override
  protected void updateFromWidgetPanel(int panelId) {
    if (panelId == _sketchSelectionPanel.getId())
      setSelectionCurves(_sketchSelectionPanel.getSelectedEntities());

    if (!_selectedCurveFeatures.isEmpty())
      getScene().getSceneWidgetControl().setAcceptEnabled(true);
    else
      getScene().getSceneWidgetControl().setAcceptEnabled(false);
    updatePreview();
  }
}
