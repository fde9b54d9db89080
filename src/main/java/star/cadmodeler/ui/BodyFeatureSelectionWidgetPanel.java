/*
 * Builds a body-feature editor from two selection widget panels: a single-select panel for the one
 * body the feature acts on and a multi-select panel for solid interaction bodies. `makePanel`
 * creates both panels and must run before `setScene` with a non-null scene, because `setScene`
 * hands each panel the scene and its starting bodies. Each selection change goes through
 * `updateFromWidgetPanel`, which copies the chosen panel's entities into the matching local vector
 * and toggles the accept control. `validateInput` and `getSelectedBody` read the local selection
 * vector, while `updateFeature` reads the selection panel directly when the feature is committed.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.util.Vector;
import java.util.logging.Level;

import star.cadmodeler.Body;
import star.cadmodeler.BodyFeature;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class BodyFeatureSelectionWidgetPanel
  extends CreateFeaturePanel {

  @StarField("Specify body.")
  public static final String  BODIES_INFO = Localizer.getField("BODIES_INFO");

  @StarField("Selection Bodies")
  public static final String  SELECTION_BODIES = Localizer.getField("SELECTION_BODIES");

  @StarField("Interaction Bodies")
  public static final String  INTERACTION_BODIES = Localizer.getField("INTERACTION_BODIES");

  private BodyFeature                                 _feature = null;

  private Vector<Body>                                _selectedBodies = null;

  private Vector<Body>                                _interactionBodies = null;

  private SelectionWidgetPanel<Body>                  _selectionBodiesPanel = null;

  private SelectionWidgetPanel<Body>                  _interactionBodiesPanel = null;

  private Vector<SelectionWidgetPanel>                _widgetPanels = new Vector <SelectionWidgetPanel> ();

  /**
   * The body is stored as given, so a null body becomes a null first element and `getSelectedBody`
   * then returns null.
   */
  public BodyFeatureSelectionWidgetPanel(Body body) {
    _selectedBodies = new Vector<Body>();
    _selectedBodies.add(body);
    _interactionBodies = new Vector<Body>();
  }

  public BodyFeatureSelectionWidgetPanel(BodyFeature feature) {
    super(feature);
    _feature = feature;
    _selectedBodies = new Vector<Body>();
    // A feature that has no body yet starts with an empty selection, so `validateInput` shows the
    // info message until a body is picked.
    if (feature.getBody() != null) {
      _selectedBodies.add(feature.getBody());
    }
    _interactionBodies = new Vector<Body>();
  }

  protected void makePanel() {

    _selectionBodiesPanel =
      new SelectionWidgetPanel<Body>(Body.class, this, Color.GREEN, SELECTION_BODIES);
    _selectionBodiesPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);
    _selectionBodiesPanel.getOptions().setBodyType(SelectionWidgetPanel.WidgetPanelBodyType.ALL);

    _interactionBodiesPanel =
      new SelectionWidgetPanel<Body>(Body.class, this, Color.BLUE, INTERACTION_BODIES);
    _interactionBodiesPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.MULTI);
    _interactionBodiesPanel.getOptions().setBodyType(SelectionWidgetPanel.WidgetPanelBodyType.SOLID);

    _widgetPanels.add(_selectionBodiesPanel);
    _widgetPanels.add(_interactionBodiesPanel);

    // The two panels are registered together in this order, so the selection panel comes before
    // the interaction panel in `_widgetPanels`.
    addWidgetPanelRelation(_widgetPanels, 1);
  }

  public SelectionWidgetPanel<Body> getSelectionWidgetPanel() {
    return _selectionBodiesPanel;
  }

  public SelectionWidgetPanel<Body> getInteractionWidgetPanel() {
    return _interactionBodiesPanel;
  }

  protected Vector<Body> getInteractionBodies() {
    return _interactionBodies;
  }

  protected void setInteractionBodies(Vector<Body> interactionBodies) {
    _interactionBodies.clear();
    _interactionBodies.addAll(interactionBodies);
  }

  /**
   * Replaces the contents of `_selectedBodies` in place rather than swapping the reference, so the
   * vector created in the constructor stays the one in use.
   */
  private void setSelectionBodies(Vector<Body> selectedBodies) {
    _selectedBodies.clear();
    _selectedBodies.addAll(selectedBodies);
  }

  /** 
   * Sets the body feature associated with this wizard.
   * @param feature 
   */
  public void setFeature(BodyFeature feature) { 
    _feature = feature;
    super.setFeature(feature);
  }
    
  /** 
   * Updates the body feature 
   */
  @Override
  protected void updateFeature() { 
    // The raw cast assumes the panel returns only Body objects, which its `Body.class` type
    // argument suggests. The feature changes only when exactly one body is selected; zero or
    // several leave its current body in place.
    Vector<Body> selectedBodies = 
      (Vector) _selectionBodiesPanel.getSelectedEntities();
    if (selectedBodies.size() == 1)
      _feature.setBody(selectedBodies.firstElement());
  }
    
  /**
   * Called when the wizard is closing.
   */
  @Override
  public void onClose() { 
    super.onClose();        
  }
    
  /**
   * Called to set the scene.
   * Passes the scene and the current bodies to the widget panels.
   */
  @Override
  public void setScene(Scene s) {
    super.setScene(s);
    if (s != null) {
      _selectionBodiesPanel.setScene(s);
      _interactionBodiesPanel.setScene(s);
      _selectionBodiesPanel.setObjects(_selectedBodies);
      _interactionBodiesPanel.setObjects(_interactionBodies);
      // Focus goes to the selection panel, so the first pick in the scene fills the body the
      // feature acts on.
      _selectionBodiesPanel.setFocus();
      updatePreview();
    }
  }

  protected void updateAfterSelectionChange() {}

  @Override
  public boolean validateInput() {
    boolean ok = false;

    // Only the selection bodies decide validity; the interaction set may be empty.
    if (!_selectedBodies.isEmpty()) {
      ok = true;
      setMessage(null, null);
    } else
      setMessage(BODIES_INFO, Level.INFO);

    setAcceptEnabled(ok);
    return ok;
  }

  /**
   * Convenience method which gets the current picked body
   * @return the selected Body. Null if no body selected.
   */
  public Body getSelectedBody() {
    if (_selectedBodies.isEmpty())
      return null;
    else
      return _selectedBodies.firstElement();
  }

  @Override
  protected void updateFromWidgetPanel(int panelId) {
    // Panel ids decide which vector is refreshed; an id matching neither panel refreshes nothing
    // but still recomputes the accept state below.
    if (panelId == _selectionBodiesPanel.getId()) {
      setSelectionBodies((Vector) _selectionBodiesPanel.getSelectedEntities());
    } else if (panelId == _interactionBodiesPanel.getId()) {
      setInteractionBodies((Vector) _interactionBodiesPanel.getSelectedEntities());
    }

    // Accept depends only on the selection bodies. For example, clearing the interaction panel
    // while one selection body remains keeps accept enabled.
    if (!_selectedBodies.isEmpty()) {
      getScene().getSceneWidgetControl().setAcceptEnabled(true);
    } else {
      getScene().getSceneWidgetControl().setAcceptEnabled(false);
    }
  }
}
