/*
 * Builds the panel that creates or edits a merge-edges CAD feature from edges and CAD filters
 * picked in a selection widget. Selection changes flow from the widget into the panel's edge and
 * filter lists and on to the feature's preview. validateInput asks the feature whether those lists
 * can be merged, then turns its integer result into a localized message and the accept button's
 * state. updateFeature writes the same lists into the feature, so one working copy serves preview,
 * validation and commit.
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

import star.base.neo.Localizable;
import star.base.neo.NeoGui;
import star.cadmodeler.CadFilter;
import star.cadmodeler.Edge;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.MergeEdgesFeature;
import star.cadmodeler.MergeEdgesFeaturePreview;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class MergeEdgesFeaturePanel extends CreateFeaturePanel {
  /**
   * Constant order must match the integer codes from MergeEdgesFeature.validateInput, because
   * validateInput indexes values() with that integer: a result of 2 picks NotConnnected, so
   * reordering or inserting constants changes the message shown.
   */
  public enum MergeEdgesErrorCode {
    NoError(noError),
    NotOnOneFace(notOnOneFace),
    NotConnnected(notConnnected),
    NotSmoothConnnected(notSmoothConnnected),
    CannotReplaceCurve(cannotReplaceCurve),
    CannotRemovePoleVertex(cannotRemovePoleVertex),
    DegeneratedLoop(degeneratedLoop),
    InvalidFace(invalidFace),
    InvalidVertexValency(invalidVertexValency),
    MergeFailed(mergeFailed);

    /**
     * Localized text for this outcome; toString returns it so a code can go straight to
     * setMessage.
     */
    private final String _display;

    private MergeEdgesErrorCode(String errorMsg) {
      _display = errorMsg;
    }

    @Override
    public String toString() {
      return _display;

    } 
  }

  /**
   * Localized strings looked up by key through Localizer; each StarField annotation carries the
   * English text paired with its key.
   */
  @StarField(value = "Merge Edges")
  public final static String CREATE_MERGE_EDGES = Localizer.getField("CREATE_MERGE_EDGES"); //$NON-NLS-1$

  @StarField(value = "Edges to Merge ")
  public final static String DESCRIPTION = Localizer.getField("DESCRIPTION"); //$NON-NLS-1$
  
  @StarField(value = "Merge Methods")
  public final static String METHODS = Localizer.getField("METHODS"); //$NON-NLS-1$   
  
  @StarField(value = "Input Okay")
  public final static String noError = Localizer.getField("noError"); //$NON-NLS-1$

  @StarField(value = "All edges must share a face.")
  public final static String notOnOneFace = Localizer.getField("notOnOneFace"); //$NON-NLS-1$

  @StarField(value = "At least two edges are not connected: gap exists.")
  public final static String notConnnected = Localizer.getField("notConnnected"); //$NON-NLS-1$

  @StarField(value = "One or more edges are not smoothly connected: G1 deviation is too big.")
  public final static String notSmoothConnnected = Localizer.getField("notSmoothConnnected"); //$NON-NLS-1$

  @StarField(value = "Edge geometry replacement operation failed.")
  public final static String cannotReplaceCurve = Localizer.getField("cannotReplaceCurve"); //$NON-NLS-1$

  @StarField(value = "Merge edges operation failed.")
  public final static String mergeFailed = Localizer.getField("mergeFailed"); //$NON-NLS-1$

  @StarField(value = "Cannot remove pole vertex.")
  public final static String cannotRemovePoleVertex = Localizer.getField("cannotRemovePoleVertex"); //$NON-NLS-1$

  @StarField(value = "Cannot merge edges which form a degenerate loop.")
  public final static String degeneratedLoop = Localizer.getField("degeneratedLoop"); //$NON-NLS-1$

  @StarField(value = "At least one face is invalid.")
  public final static String invalidFace = Localizer.getField("invalidFace"); //$NON-NLS-1$

  @StarField(value = "Invalid vertex: a vertex has more than two edges.")
  public final static String invalidVertexValency = Localizer.getField("invalidVertexValency"); //$NON-NLS-1$


  private SelectionWidgetPanel _toolPanel = null;
  /**
   * Working selection, replaced wholesale on each widget update and read by preview, validation
   * and updateFeature.
   */
  private Vector<Edge> _edges = new Vector<Edge>();
  private Vector<CadFilter> _filters = new Vector<CadFilter>();

  private MergeEdgesFeature _mergeEdgesFeature = null;

  /**
   * Result of the latest validateInput call.
   */
  private boolean _inputIsValid = false;

  /**
   * Creates a new feature through the scene's FeatureManager; a null or empty vector leaves the
   * edge list empty.
   */
  public MergeEdgesFeaturePanel(Vector<Edge> edges, Scene scene) {
    if (edges != null && !edges.isEmpty()) {
      _edges.addAll(edges);
    }

    FeatureManager fm = getFeatureManager(scene);
    _mergeEdgesFeature = fm.createMergeEdgesFeature(edges);
    super.setFeature(_mergeEdgesFeature);
    makePanel();
  }
  
  /**
   * Also seeds the filter list, but the feature is built from the edges alone, so filters reach it
   * only through updateFeature.
   */
  public MergeEdgesFeaturePanel(Vector<Edge> edges, Vector<CadFilter> filters, Scene scene) {
    if (edges != null && !edges.isEmpty()) {
      _edges.addAll(edges);
    }
    if (filters != null && !filters.isEmpty()) {
      _filters.addAll(filters);
    }

    FeatureManager fm = getFeatureManager(scene);
    _mergeEdgesFeature = fm.createMergeEdgesFeature(edges);
    super.setFeature(_mergeEdgesFeature);
    makePanel();
  }  

  /**
   * Edit path: wraps an existing feature and seeds both lists from its ordered edges and CAD
   * filters so the widget shows the current inputs.
   */
  public MergeEdgesFeaturePanel(MergeEdgesFeature mergeEdgesFeature) {
    super(mergeEdgesFeature);
    _mergeEdgesFeature = mergeEdgesFeature;
    _edges.addAll(_mergeEdgesFeature.getOrderedEdges());
    _filters.addAll(_mergeEdgesFeature.getCadFilters());

    makePanel();
  }

  @Override
  protected boolean makeSceneTransparent () {
    return true;
  }

  /**
   * The widget accepts only Edge and CadFilter objects, highlights them in magenta and sits beside
   * its label, with the preview panel below.
   */
  private void makePanel() {
    setTitle(CREATE_MERGE_EDGES);
        
    Vector<Class<? extends Object>> classes = new Vector<Class<? extends Object>>();
    classes.addElement(Edge.class);
    classes.addElement(CadFilter.class);

    _toolPanel = new SelectionWidgetPanel(classes, this, Color.magenta, CREATE_MERGE_EDGES);

    List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
    components.add(Arrays.asList(new JComponent[]{NeoGui.createLabeledComponent(DESCRIPTION, _toolPanel), _toolPanel}));

    add(NeoGui.createGroupLayoutPanel(components, 2));
    add(NeoGui.relatedVerticalStrut());
    add(getPreviewPanel());
  }

  /**
   * Rebuilds both lists from the widget's full selection rather than applying a change, drops
   * entities of any other type, then refreshes the preview.
   */
  protected void updateFromWidgetPanel(int panelId) {
    Vector<Object> selection = _toolPanel.getSelectedEntities();
    _edges.clear();
    _filters.clear();
    
    for (Object o : selection) {
      if (o instanceof Edge) {
        _edges.addElement((Edge) o);
      } else if (o instanceof CadFilter) {
        _filters.addElement((CadFilter) o);
      }
    }
    updatePreview();
  }

  /**
   * With a non-null scene, loads the current edges and filters into the widget, takes focus only
   * when not entered in edit mode, and refreshes the preview; a null scene only reaches the
   * superclass.
   */
  public void setScene(Scene s) {
    super.setScene(s);
    if (s != null) {
      _toolPanel.setScene(s);
      Vector<Localizable> objects = new Vector<Localizable>();
      if (!_edges.isEmpty()) {
        objects.addAll(_edges);
      }
      if (!_filters.isEmpty()) {
        objects.addAll(_filters);
      }
      
      _toolPanel.setObjects(objects);
      if (!this.getEditModeOnEntry()) {
        _toolPanel.setFocus();
      }
      updatePreview();
    }
  }

  /**
   * Pushes the lists only when the base update succeeds, a feature exists and its preview is ready
   * but not active; the return value mirrors the base result, not whether the preview changed.
   */
  protected boolean updatePreview() {
    if (super.updatePreview()) {
      Feature feature = getFeature();
      if (feature != null) {
        if (_isPreviewReady && !this.isPreviewActive()) {
          MergeEdgesFeaturePreview preview =
              (MergeEdgesFeaturePreview) feature.getPreview();
          if (preview != null) {
            if (_edges != null || _filters != null) {
              preview.updatePreview(_edges, _filters);
            }
          }
        }
      }
      return true;
    }

    return false;
  }

  protected void updateFeature() {
    if (_mergeEdgesFeature != null) {
      if (_edges != null) {
        _mergeEdgesFeature.setEdges(_edges);
      }
      if (_filters != null) {
        _mergeEdgesFeature.setCadFilters(_filters);
      }
    }
  }

  /**
   * Cleared first so an earlier error never outlives a change to the input.
   */
  @Override
  public boolean validateInput() {
    setMessage(null, null);

    MergeEdgesFeature mergeEdgesFeature = (MergeEdgesFeature) getFeature();

    if ((_edges != null && !_edges.isEmpty()) || (_filters != null && !_filters.isEmpty())) {
      // Needs two or more edges, or any filter: one edge with no filters skips the feature check
      // and ends with accept disabled and no message. A result of 0 maps to NoError and enables
      // accept; any other code shows its text at INFO level.
      if (_edges.size() > 1 || _filters.size() > 0) {
        int errorInt = 0;
        errorInt = mergeEdgesFeature.validateInput(_edges, _filters);
        MergeEdgesErrorCode errorCode = MergeEdgesErrorCode.values()[errorInt];
        _inputIsValid = (errorCode == MergeEdgesErrorCode.NoError);

        if (errorCode != MergeEdgesErrorCode.NoError) {
          setMessage(errorCode.toString(), Level.INFO);
        } else {
          setMessage(null, null);
        }

        setAcceptEnabled(_inputIsValid);
        return _inputIsValid;
      }
    }

    setAcceptEnabled(false);
    return false;
  }
}
