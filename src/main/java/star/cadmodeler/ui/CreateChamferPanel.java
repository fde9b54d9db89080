/*
 * Builds the widget panel for a chamfer feature: three scalar fields (two distances and a
 * tolerance) and a selection widget that accepts edges, faces and CAD filters. Each constructor
 * fills the edge, face and filter vectors and attaches a Chamfer before makePanel runs, because
 * makePanel reads the feature's quantities. A field edit is validated first and refreshes the
 * preview only if it passes. A selection change arrives through updateInput, which rebuilds the
 * three vectors, toggles Accept and refreshes the preview. setScene loads the stored selection
 * into the widget, and updateFeature copies the field inputs and the selection back into the
 * Chamfer.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;

import star.base.neo.Localizable;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.CadFilter;
import star.cadmodeler.Chamfer;
import star.cadmodeler.ChamferPreview;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.FeatureManager;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * Represents panel to create feature <code>Chamfer</code>.
 */
public class CreateChamferPanel extends CreateFeaturePanel
{

  /** Create Chamfer panel. */
  @StarField("Chamfer")
  public static final String CREATE_CHAMFER
    = Localizer.getField("CREATE_CHAMFER");

  /** Label 'Distance1'. */
  @StarField("Distance1")
  public static final String DISTANCE1
    = Localizer.getField("DISTANCE1");

  /** Label 'Distance2'. */
  @StarField("Distance2")
  public static final String DISTANCE2
    = Localizer.getField("DISTANCE2");

  /**
   * Label for the tolerance field.
   */
  @StarField("Tolerance")
  public static final String TOLERANCE
    = Localizer.getField("TOLERANCE");

  /**
   * Text used both as the selection widget's description and as the label of its row.
   */
  @StarField("Edges or Faces to Chamfer")
  public static final String DESCRIPTION
    = Localizer.getField("DESCRIPTION");

  /**
   * Bound to the chamfer's first distance quantity; created in makePanel, so it is null until a
   * constructor has run it.
   */
  private CadModelScalarQuantityFieldPanel _distance1 = null;

  private CadModelScalarQuantityFieldPanel _distance2 = null;

  private CadModelScalarQuantityFieldPanel _tolerance =  null;


  /**
   * Selection widget whose picks come back through updateInput.
   */
  private SelectionWidgetPanel _toolPanel = null;

  /**
   * Current selection split by type; updateInput replaces all three on each change, and setScene,
   * updatePreview and updateFeature read them.
   */
  private Vector<Edge> _edges = new Vector<>();
  private Vector<Face> _faces = new Vector<>();
  private Vector<CadFilter> _filters = new Vector<>();

  /**
   * Constructor.
   *
   * @param edges edges.
   * @param faces faces.
   * @param scene scene.
   */
  public CreateChamferPanel(Vector<Edge> edges, Vector<Face> faces, Scene scene) {
    // Copies the selection into the panel's own vectors, while the feature below is created from
    // the caller's vectors.
    _edges.addAll(edges);
    _faces.addAll(faces);
    // The feature must be set before makePanel, which casts getFeature() to Chamfer and reads its
    // distance and tolerance quantities.
    FeatureManager fm = getFeatureManager(scene);
    Chamfer chamfer = fm.createChamfer(edges, faces);
    super.setFeature(chamfer);
    makePanel();
  }

  /**
   * Edit path: wraps an existing chamfer and seeds the selection from its edges, faces and
   * filters.
   */
  public CreateChamferPanel(Chamfer chamfer) {

    super(chamfer);
    _edges.addAll(chamfer.getEdges());
    _faces.addAll(chamfer.getFaces());
    _filters.addAll(chamfer.getCadFilters());
    makePanel();
  }

  /**
   * The feature manager is reached through the first filter, so the vector must not be empty;
   * Vector.firstElement throws NoSuchElementException on an empty vector.
   */
  public CreateChamferPanel(Vector<CadFilter> filters) {

    _filters.addAll(filters);
    FeatureManager fm = filters
      .firstElement()
      .getFilterManager()
      .getModel()
      .getFeatureManager();
    // At this point _edges and _faces are still empty, so the chamfer starts with no edges or
    // faces; the filters reach it only when updateFeature runs.
    Chamfer chamfer = fm.createChamfer(_edges, _faces);
    super.setFeature(chamfer);
    makePanel();
  }


  @Override
  protected boolean makeSceneTransparent() {

    return true;
  }

  private void makePanel() {

    setTitle(CREATE_CHAMFER);

    // initialize
    final Chamfer chamfer = (Chamfer) getFeature();
    _distance1 = new CadModelScalarQuantityFieldPanel(
      chamfer.getDistance1(),
      chamfer.getModel());
    // Validation also sets the Accept state, so an invalid first distance disables Accept and
    // skips the preview refresh.
    _distance1.getValueChangedObservable().addObserver(new NeoObserver() {
      @Override
      public void update(NeoSubject subject, Object arg) {

        if (validateDistance1Input()) {
          updatePreview();
        }
      }
    });

    _distance2 = new CadModelScalarQuantityFieldPanel(
      chamfer.getDistance2(),
      chamfer.getModel());
    _distance2.getValueChangedObservable().addObserver(new NeoObserver() {
      @Override
      public void update(NeoSubject subject, Object arg) {

        if (validateDistance2Input()) {
          updatePreview();
        }
      }
    });

    // Same validate-then-preview pattern as the two distance fields.
    _tolerance = new CadModelScalarQuantityFieldPanel(chamfer.getTolerance(), chamfer.getModel());
    _tolerance.getValueChangedObservable().addObserver(new NeoObserver() {
      @Override
      public void update(NeoSubject subject, Object arg) {
        if (validateToleranceInput()) {
          updatePreview();
        }
      }
    });

    // The three accepted classes match the three type checks in updateInput.
    Vector<Class<? extends Localizable>> classes = new Vector<>();
    classes.addElement(Edge.class);
    classes.addElement(Face.class);
    classes.addElement(CadFilter.class);
    _toolPanel = new SelectionWidgetPanel(classes, this, Color.GREEN, DESCRIPTION);
    _toolPanel.getOptions().setEdgeType(SelectionWidgetPanel.WidgetPanelEdgeType.MANIFOLD);
    _toolPanel.getOptions().setSupportsDoubleClickAsSingleClick(true);

    // Each inner list is one row of label and component, which matches the column count of 2
    // passed to createGroupLayoutPanel.
    List<List<? extends Component>> components = new ArrayList<>();
    components.add(Arrays.asList(new JComponent[] {NeoGui.createLabeledComponent(DISTANCE1, _distance1), _distance1}));
    components.add(Arrays.asList(new JComponent[] {NeoGui.createLabeledComponent(DISTANCE2, _distance2), _distance2}));
    components.add(Arrays.asList(new JComponent[] {NeoGui.createLabeledComponent(TOLERANCE, _tolerance), _tolerance}));
    // This strut is added to the panel before the group layout panel, so it sits above all the
    // rows, not between the tolerance and selection rows.
    add(NeoGui.relatedVerticalStrut());
    components.add(Arrays.asList(new JComponent[] {NeoGui.createLabeledComponent(DESCRIPTION, _toolPanel), _toolPanel}));
    add(NeoGui.createGroupLayoutPanel(components, 2));
    add(NeoGui.relatedVerticalStrut());
    add(getPreviewPanel());
  }

  protected boolean supportsLaminarEdgeSelection() {

    return false;
  }

  @Override
  protected void updateInput(int panelId, Collection<Object> objects) {

    // The selection is rebuilt from scratch on each call. The checks are separate ifs, so an
    // object matching several types would be added to each matching vector.
    _edges.clear();
    _faces.clear();
    _filters.clear();
    for (Object o : objects) {
      if (o instanceof Edge) {
        Edge edge = (Edge) o;
        _edges.addElement(edge);
      }

      if (o instanceof Face) {
        Face face = (Face) o;
        _faces.addElement(face);
      }

      if (o instanceof CadFilter) {
        _filters.add((CadFilter) o);
      }
    }

    // Accept needs at least one edge, face or filter; for example, one face and no edges enables
    // it.
    if ((_edges.isEmpty() && _faces.isEmpty() && _filters.isEmpty())) {
      getScene().getSceneWidgetControl().setAcceptEnabled(false);
    }
    else {
      getScene().getSceneWidgetControl().setAcceptEnabled(true);
    }
    updatePreview();
  }

  @Override
  protected void updateFromWidgetPanel(int panelId) {

    // Only the selection widget's id is handled; any other id is ignored.
    if (panelId == _toolPanel.getId()) {
      _toolPanel.updatePanel(panelId);

    }
  }

  /**
   * Sets Scene into which to display Chamfer.
   *
   * @param scene scene into which to display Chamfer.
   */
  @Override
  public void setScene(Scene scene) {

    super.setScene(scene);
    // With a null scene only the base class is updated; the widget and the preview are left as
    // they are.
    if (scene != null) {
      Vector<Object> input = new Vector<>();
      input.addAll(_edges);
      input.addAll(_faces);
      input.addAll(_filters);
      _toolPanel.setScene(scene);
      _toolPanel.setObjects(input);
      // Focus goes to the selection widget only when the panel was not opened in edit mode. The
      // flag is then cleared, so later setScene calls always give focus.
      if (!getEditModeOnEntry()) {
        _toolPanel.setFocus();
      }

      setEditModeOnEntry(false);

      updatePreview();
    }
  }

  @Override
  public boolean validateInput() {

    // The && stops at the first invalid field, so later fields are not validated and Accept is
    // left as set by that first failure.
    return validateDistance1Input() &&
           validateDistance2Input() &&
            validateToleranceInput();
  }

  private boolean validateDistance1Input() {

    // The field's validity is passed to setAcceptEnabled, and the boolean it returns is what
    // callers see.
    return setAcceptEnabled(validateInputField(_distance1));
  }

  private boolean validateDistance2Input() {

    return setAcceptEnabled(validateInputField(_distance2));
  }

  private boolean validateToleranceInput() {

    return setAcceptEnabled(validateInputField(_tolerance));
  }

  @Override
  protected boolean updatePreview() {

    // The base check must pass first. If the chamfer and its preview exist, the preview is ready
    // and not already active, the current values and selection are pushed to it. True is returned
    // even when nothing was pushed.
    if (super.updatePreview()) {
      try {
        final Chamfer chamfer = (Chamfer) getFeature();
        if (chamfer != null && _isPreviewReady && !isPreviewActive()) {
          ChamferPreview preview = (ChamferPreview) chamfer.getPreview();
          if (preview != null) {
            preview.updatePreview(
              _distance1.getDoubleValue(),
              _distance2.getDoubleValue(),
              _edges,
              _faces,
              _filters,
              _tolerance.getDoubleValue());
          }
        }
        return true;
      }
      catch (Exception e) {
        return false;
      }
    }
    return false;
  }

  @Override
  protected void updateFeature() {

    final Chamfer chamfer = (Chamfer) getFeature();
    // With no feature attached nothing is written.
    if (chamfer != null) {
      chamfer.getDistance1().setInput(_distance1.getInput());
      chamfer.getDistance2().setInput(_distance2.getInput());
      chamfer.setEdges(_edges);
      chamfer.setFaces(_faces);
      chamfer.setCadFilters(_filters);
      chamfer.getTolerance().setInput(_tolerance.getInput());
    }
  }

  @Override
  public void setSceneWidgetControlAccepted() {
    // Same emptiness rule as updateInput, but applied through the panel's own setAcceptEnabled;
    // the toolbar action calls this once the panel is set up.
    if (_edges.isEmpty() && _faces.isEmpty() && _filters.isEmpty()) {
      setAcceptEnabled(false);
    }
    else {
      setAcceptEnabled(true);
    }
  }
}
