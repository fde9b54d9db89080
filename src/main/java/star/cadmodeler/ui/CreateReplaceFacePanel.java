/*
 * Edits a replace-face feature through two selection widgets, one for source entities and one for
 * target entities, each accepting a Face or a CadFilter. The panel mirrors the two selections into
 * four vectors, and these are handed to the feature and its preview. A constructor either creates
 * a new feature in the model, seeded with preselected faces or filters, or loads the stored faces
 * and filters of an existing feature. setScene copies the vectors into the widgets and refreshes
 * the accept state and the preview. After that, each widget change rebuilds the vectors, and
 * updateFeature writes them to the feature.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.JLabel;

import star.base.neo.NeoGui;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.Face;
import star.cadmodeler.ReplaceFaceFeature;
import star.cadmodeler.ReplaceFaceFeaturePreview;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class CreateReplaceFacePanel extends CreateFeaturePanel 
{
  @StarField("Replace Face")
  public static final String REPLACEFACETITLE = Localizer.getField("REPLACEFACETITLE");

  @StarField("Source Faces")
  private static final String SOURCE_FACES = Localizer.getField("SOURCE_FACES");

  @StarField("Target Faces")
  private static final String TARGET_FACES = Localizer.getField("TARGET_FACES");

  @StarField("Select replace and target faces.")
  public static final String INSUFFICIENT_INPUT = Localizer.getField("INSUFFICIENT_INPUT");

  private SelectionWidgetPanel _replaceFacesPanel = null;
  private SelectionWidgetPanel _targetFacesPanel = null;

  /**
   * Kept typed alongside the superclass feature, and set on every constructor path before
   * makePanel runs.
   */
  private ReplaceFaceFeature _replaceFaceFeature = null;

  /**
   * The four vectors are the panel's working copy of both selections; updateFeature passes them to
   * the feature.
   */
  private Vector<Face> _replaceFaces = new Vector<Face>();
  private Vector<Face> _targetFaces = new Vector<Face>();
  private Vector<CadFilter> _replaceCadFilters = new Vector<CadFilter>();
  private Vector<CadFilter> _targetCadFilters = new Vector<CadFilter>();

  public CreateReplaceFacePanel(Vector<Face> faces,Scene scene) 
  {
    CadModel cadModel = getSceneModel(scene);
    createReplaceFaceFeature(cadModel);
    // The faces are only stored here and reach the source widget later, in setScene.
    _replaceFaces.addAll(faces);
  }

  /**
   * The int argument is unused and only separates this overload from the face constructor, since
   * both take a Vector and generic types are erased. firstElement throws on an empty vector, so at
   * least one filter is required.
   */
  public CreateReplaceFacePanel(Vector<CadFilter> filters,int dummy)
  {
    CadModel cadModel = filters.firstElement().getFilterManager().getModel();
    createReplaceFaceFeature(cadModel);
    _replaceCadFilters.addAll(filters);
  }

  public CreateReplaceFacePanel(ReplaceFaceFeature replaceFaceFeature) 
  {
    super(replaceFaceFeature);
    _replaceFaceFeature = replaceFaceFeature;
    // Loads the saved source and target faces and filters, so that setScene can show them in the
    // widgets.
    _replaceFaces.addAll(replaceFaceFeature.getFaces());
    _replaceCadFilters.addAll(replaceFaceFeature.getCadFilters());

    _targetFaces.addAll(replaceFaceFeature.getTargetFaces());
    _targetCadFilters.addAll(replaceFaceFeature.getTargetFilters());
    makePanel();
  }

  private void createReplaceFaceFeature(CadModel model) {
    _replaceFaceFeature = model.getFeatureManager().createReplaceFaceFeature();
    // Registering the feature with the superclass is what lets getFeature in updateFeature return
    // it.
    super.setFeature(_replaceFaceFeature);
    makePanel();
  }

  private void makePanel() {
    setTitle(REPLACEFACETITLE);

    Vector<Class<? extends Object>> classes = new Vector<Class<? extends Object>>();
    classes.addElement(Face.class);
    classes.addElement(CadFilter.class);

    // Both widgets accept Face and CadFilter entities; source entities are marked green and target
    // entities red.
    _replaceFacesPanel = new SelectionWidgetPanel<>(classes,this,Color.green,SOURCE_FACES);
    _targetFacesPanel = new SelectionWidgetPanel<>(classes,this,Color.red,TARGET_FACES);

    Vector<SelectionWidgetPanel> widgetPanels = new Vector<SelectionWidgetPanel>();
    widgetPanels.add(_replaceFacesPanel);
    widgetPanels.add(_targetFacesPanel);
    addWidgetPanelRelation(widgetPanels,0);

    List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
    components.add(Arrays.asList(new JComponent[]{new JLabel(SOURCE_FACES),_replaceFacesPanel}));
    components.add(Arrays.asList(new JComponent[]{new JLabel(TARGET_FACES),_targetFacesPanel}));

    add(NeoGui.createGroupLayoutPanel(components, 6, 6));
    add(NeoGui.relatedVerticalStrut());
    add(getPreviewPanel());
  }

  protected void updateFeature() 
  {
    ReplaceFaceFeature replaceFaceFeature = (ReplaceFaceFeature)getFeature();
    if (replaceFaceFeature != null) {
      replaceFaceFeature.setFaces(_replaceFaces);
      replaceFaceFeature.setCadFilters(_replaceCadFilters);
      replaceFaceFeature.setTargetFaces(_targetFaces);
      replaceFaceFeature.setTargetFilters(_targetCadFilters);
    }
  }

  /**
   * panelId goes only to the superclass; both widgets are re-read whichever one changed, so the
   * vectors match both current selections.
   */
  protected void updateFromWidgetPanel(int panelId) {
    super.updateFromWidgetPanel(panelId);
    Vector<Object> replaceFaceSelection = _replaceFacesPanel.getSelectedEntities();
    _replaceFaces.clear();
    _replaceCadFilters.clear();
    // Any entity that is neither a Face nor a CadFilter is dropped.
    for (Object obj : replaceFaceSelection) {
      if (obj instanceof Face){
        _replaceFaces.addElement((Face)obj);
      }
      if (obj instanceof CadFilter){
        _replaceCadFilters.addElement((CadFilter)obj);
      }
    }

    Vector<Object> targetFaceSelection = _targetFacesPanel.getSelectedEntities();
    _targetFaces.clear();
    _targetCadFilters.clear();
    for (Object obj : targetFaceSelection) {
      if (obj instanceof Face){
        _targetFaces.addElement((Face)obj);
      }
      if (obj instanceof CadFilter){
        _targetCadFilters.addElement((CadFilter)obj);
      }
    }

    updateAcceptState();
    updatePreview();
  }

  @Override
  public void setScene(Scene scene) {
    if (scene != null) {
      _scene = scene;
      super.setScene(scene);

      // Auto-preview is suspended while both widgets are seeded and restored to its earlier
      // setting afterwards, ahead of the single explicit preview update at the end.
      boolean isActivePreview = _replaceFaceFeature.getAutoPreview();
      _replaceFaceFeature.setAutoPreview(false);

      Vector<Object> input = new Vector<Object>();
      input.addAll(_replaceFaces);
      input.addAll(_replaceCadFilters);
      _replaceFacesPanel.setScene(scene);
      _replaceFacesPanel.setObjects(input);
      Vector<Object> targetFaces = new Vector<Object>();
      targetFaces.addAll(_targetFaces);
      targetFaces.addAll(_targetCadFilters);
      _targetFacesPanel.setScene(scene);
      _targetFacesPanel.setObjects(targetFaces);
      // Focus moves to the source widget only when getEditModeOnEntry is false.
      if (!getEditModeOnEntry()) {
        _replaceFacesPanel.setFocus();
      }
      // Marked ready only after both widgets hold their input.
      _isPreviewReady = true;
      _replaceFaceFeature.setAutoPreview(isActivePreview);
      updateAcceptState();
      updatePreview();
    }
  }

  private void updateAcceptState() {
    int originalFaceCnt = _replaceFaces.size() + _replaceCadFilters.size();
    int targetFaceCnt = _targetFaces.size() + _targetCadFilters.size();
    // Each side counts faces and filters together. For example, 0 faces and 1 filter as source
    // with 2 target faces enables Accept, while any selection with no target shows
    // INSUFFICIENT_INPUT.
    boolean enable = targetFaceCnt > 0 && originalFaceCnt > 0;

    if (enable) {
      setMessage(null, null);
    }
    else {
      setMessage(INSUFFICIENT_INPUT, Level.INFO);
    }

    // With no scene set, only the message changes.
    if (getScene() != null) {
      getScene().getSceneWidgetControl().setAcceptEnabled(enable);
    }
  }

  protected boolean updatePreview()
  {
    ReplaceFaceFeaturePreview preview = (ReplaceFaceFeaturePreview)_replaceFaceFeature.getPreview();
    if (preview != null) {
      // Faces and filters go to the preview separately. A feature without a preview skips this
      // step, and the method returns true either way.
      preview.updatePreview(_replaceFaces, _targetFaces,_replaceCadFilters,_targetCadFilters);
    }
    return true;
  }
}
