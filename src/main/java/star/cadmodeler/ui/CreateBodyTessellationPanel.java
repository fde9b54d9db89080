/*
 * Sets the display tessellation density for chosen bodies and for the bodies matched by chosen CAD
 * filters. The constructor copies the initial bodies and filters. setScene loads them into a
 * multi-select widget that accepts bodies and filters. Each selection change rebuilds both lists
 * and enables accept when either list is non-empty. On apply, the filters are expanded to their
 * result bodies and the chosen density mode is set on all of them at once.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;

import star.cadmodeler.Body;
import star.cadmodeler.CadFilter;
import star.cadmodeler.TopologicalEntity;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;
import star.vis.TessellationDensityMode;

public class CreateBodyTessellationPanel extends CreateTopolTessellationPanel {

  @StarField("Bodies Display Resolution")
  static public final String TITLE = Localizer.getField("TITLE");

  @StarField("Select Bodies")
  static public final String SELECT_BODIES = Localizer.getField("SELECT_BODIES");
  
  /**
   * Created in addTopolSelectionWidgetComponents. setScene and updateFromWidgetPanel dereference
   * it, so it must exist before either runs.
   */
  private SelectionWidgetPanel _bodiesSelectionWidget = null;

  /**
   * Bodies picked directly. Together with _filters, this list is replaced entirely on each change
   * in the body selection widget.
   */
  protected Vector<Body> _selectedBodies = new Vector<Body>();
  protected Vector<CadFilter> _filters = new Vector<CadFilter>();

  public CreateBodyTessellationPanel(Vector<Body> bodies, Vector<CadFilter> filters) {
    _selectedBodies.addAll(bodies);
    _filters.addAll(filters);
    makePanel();
  }

  protected void makePanel() {
    setTitle(TITLE);

    super.makePanel();
  }

  /**
   * Adds one row with a label and a green-highlighted multi-select widget that accepts Body and
   * CadFilter objects.
   */
  public void addTopolSelectionWidgetComponents(List selectionComponents) {
    Vector<Class<? extends Object>> classes = new Vector<Class<? extends Object>>();
    classes.addElement(Body.class);
    classes.addElement(CadFilter.class);
    _bodiesSelectionWidget = new SelectionWidgetPanel<>(classes, this, Color.GREEN, TITLE);
    _bodiesSelectionWidget.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.MULTI);
    selectionComponents.add(Arrays.asList(new JComponent[]{new JLabel(SELECT_BODIES), _bodiesSelectionWidget}));

  }

  /**
   * Flattens the results of every filter into one list, casting each result to Body. Duplicates
   * are kept, so a body matched by two filters appears twice.
   */
  private Vector<Body> getFilterBodies() {
    Vector<Body> allFilterBodies = new Vector<Body>();
    for(CadFilter filter : _filters) {
      Vector<TopologicalEntity> filterBodies = filter.getResults();
      for(TopologicalEntity body : filterBodies) {
        allFilterBodies.add((Body) body);
      }
    }
    return allFilterBodies;
  }

  @Override
  public void setScene(Scene scene) {
    // A null scene is ignored entirely and is not even passed to super.
    if (scene != null) {
      super.setScene(scene);
      _bodiesSelectionWidget.setScene(scene);

      Vector<Object> input = new Vector<Object>();
      input.addAll(_selectedBodies);
      input.addAll(_filters);
      _bodiesSelectionWidget.setObjects(input);
      _bodiesSelectionWidget.setFocus();
    }
  }

  protected void updateFromWidgetPanel(final int p_Id) {
    super.updateFromWidgetPanel(p_Id);
    if(p_Id == _bodiesSelectionWidget.getId()) {
      Collection<Object> selection = _bodiesSelectionWidget.getSelectedEntities();
      // Both lists are cleared before refilling, so deselected items drop out. Each selected
      // object goes to the list that matches its type.
      _selectedBodies.clear();
      _filters.clear();
      for (Object o : selection) {
        if (o instanceof Body) {
          _selectedBodies.addElement((Body) o);
        }
        if (o instanceof CadFilter) {
          _filters.addElement((CadFilter) o);
        }
      }
    }
    // Runs after a change in any widget, not only the body widget. For example, one filter and no
    // bodies gives 0 + 1 > 0, which enables accept.
    updateAcceptState(_selectedBodies.size() + _filters.size() > 0 );
  }

  @Override
  public void onApplySpecific() {
    // Directly picked bodies come first, then filter bodies. A body that is both picked and
    // matched by a filter is passed twice, and nothing is applied when the list is empty.
    Vector<Body> filterBodies = getFilterBodies();
    Vector<Body> bodies = new Vector<Body>();
    bodies.addAll(_selectedBodies);
    bodies.addAll(filterBodies);

    if(!bodies.isEmpty()) {
      Body.setTessellationDensityMode(bodies , _tessellationDensityMode);
    }
  }

  /**
   * Takes the initial mode from the first picked body, otherwise from the first filter body,
   * otherwise uses COARSE.
   */
  protected TessellationDensityMode getTessellationDensityMode() { 
      TessellationDensityMode existingValue = TessellationDensityMode.COARSE;
      if(!_selectedBodies.isEmpty()) {
        existingValue = _selectedBodies.
                            get(0).
                            getTessellationDensityModeEnum();
      }
      else {
        Vector<Body> filterBodies = getFilterBodies();
        if(!filterBodies.isEmpty()) {
          existingValue = filterBodies.
                             get(0).
                             getTessellationDensityModeEnum();
        }
      }
      return existingValue;
  }
}
