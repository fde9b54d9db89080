/*
 * Wraps a SelectionWidgetPanel together with a CAD-filter selector, and keeps its own list of
 * selected objects that mixes CadFilter entries with other objects. When the filter selector
 * changes, the list is rebuilt: non-filter objects are kept, filter entries are replaced by the
 * filters now chosen, and the result is pushed to the widget and reported to the parent panel
 * under the widget's id. updatePanel works in the other direction, mirroring the filters picked in
 * the widget into the filter selector. Objects given to setSelectedObjects reach both controls
 * only when setScene runs, so callers set the list first.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

import star.base.neo.ClientServerObject;
import star.base.neo.CsoKeyProvider;
import star.base.neo.Localizable;
import star.base.neo.NeoGui;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.common.FilterModel;
import star.coremodule.objectselector.ObjectSelectorField;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.vis.Scene;

/**
 * This panel is used to get selector objects of the CAD Model for Features.
 */

public class FeatureSelectionInputPanel<T extends Localizable> extends JPanel
{
  /**
   * Shows and picks the objects; its id is how the parent panel tells this input apart from
   * others.
   */
  private SelectionWidgetPanel<T> _widgetPanel;
  /**
   * Applied to the widget options only inside setScene, so a change made after setScene waits
   * until setScene runs again.
   */
  private SelectionWidgetPanel.WidgetPanelUpdateMode _selectionWidgetUpdateMode = SelectionWidgetPanel.WidgetPanelUpdateMode.FORCE_REPLACE;
  /**
   * Panel-side copy of the current selection, rebuilt wholesale by updateWithFilterSelector and
   * updatePanel.
   */
  private Vector<T> _selectedObjects = new Vector<>();
  private ObjectSelectorField _filterSelector = null;
  private CadModel _model;
  private CreateFeaturePanel _parentPanel;

  public FeatureSelectionInputPanel(CadModel model,
                                    CreateFeaturePanel parentPanel,
                                    Vector<Class<T>> classes,
                                    SelectionWidgetPanelContainer container,
                                    Color color,
                                    String panelTitle)
  {
    _model = model;
    _parentPanel = parentPanel;
    _widgetPanel = new SelectionWidgetPanel<>(classes, container, color, panelTitle);

    // Binds the selector to the model's simulation and the CAD-filter filter model, so it lists
    // CadFilter objects.
    SelectorDescriptor descriptor = new SelectorDescriptor.Builder(
        model.getSimulation(), FilterModel.CadFilterFilterModel).build();
    _filterSelector = new ObjectSelectorField(descriptor);
    // Every change in the filter selector rebuilds the merged selection.
    _filterSelector.addSelectionListener(new SelectionListener()
    {
      @Override
      public void selectionChanged(SelectionEvent e)
      {
        updateWithFilterSelector();
      }
    });
    // Runs last because it adds the widget and the filter selector, which must exist by then.
    makePanel();
  }

  void setUpdateMode(SelectionWidgetPanel.WidgetPanelUpdateMode mode)
  {
    _selectionWidgetUpdateMode = mode;
  }

  /**
   * Replaces the list rather than merging into it, and does not touch the widget.
   */
  void setSelectedObjects(Collection<T> objects)
  {
    _selectedObjects.clear();
    _selectedObjects.addAll(objects);
  }

  /**
   * Stacks three rows: a vertical gap, the filter selector, then the widget.
   */
  void makePanel()
  {
    List<List<? extends Component>> components = new ArrayList<>();
    components.add(
        Arrays.asList(
            NeoGui.unrelatedVerticalStrut()
        )
    );
    components.add(Arrays.asList(_filterSelector));
    components.add(Arrays.asList(_widgetPanel));
    add(NeoGui.createGroupLayoutPanel(components, 2));
  }

  /**
   * Seeds both controls from the stored list so they agree at the start, e.g. stored [edgeA,
   * filter1] gives the widget both entries and the selector only filter1.
   */
  void setScene(Scene scene)
  {
    _widgetPanel.setScene(scene);
    _widgetPanel.setObjects(_selectedObjects);
    _widgetPanel.setFocus();
    _widgetPanel.getOptions().setUpdateMode(_selectionWidgetUpdateMode);
    Vector<CadFilter> selectedCadFilter = new Vector<>();
    for (T t : _selectedObjects)
    {
      if (t instanceof CadFilter)
      {
        selectedCadFilter.add((CadFilter) t);
      }
    }
    _filterSelector.setSelected(selectedCadFilter);
  }

  Collection<T> getSelectedEntities()
  {
    return _widgetPanel.getSelectedEntities();
  }

  public int getId()
  {
    return _widgetPanel.getId();
  }

  public void setFocus()
  {
    _widgetPanel.setFocus();
  }

  public void clearSelection()
  {
    _widgetPanel.clearSelection();
  }

  public void setActiveState(boolean state)
  {
    _widgetPanel.setActiveState(state);
  }

  SelectionWidgetPanel<T> getSelectionWidgetPanel()
  {
    return _widgetPanel;
  }

  /**
   * Keeps the stored non-filter objects and swaps in the filters now selected, e.g. stored [faceA,
   * filterOld] with selector [filterNew] gives [faceA, filterNew]. An empty selector drops all
   * filters, leaving [faceA].
   */
  private void updateWithFilterSelector()
  {
    Vector<T> otherObjects = new Vector<>();
    for (T obj : _selectedObjects)
    {
      if (obj instanceof CadFilter)
      {
        continue;
      }
      otherObjects.add(obj);
    }
    if (_filterSelector.hasSelection())
    {
      Collection<? extends CsoKeyProvider> filterObjs =
          _filterSelector.getSelected();
      for (CsoKeyProvider filter : filterObjs)
      {
        // Resolves each selector entry to its object in the model's simulation; results that are
        // not CadFilter are skipped.
        ClientServerObject cso = SelectorUtils.createObject(_model.getSimulation(), filter);
        if (cso instanceof CadFilter)
        {
          otherObjects.add((T) cso);
        }
      }
    }
    // Stores the merged list, shows it in the widget, then hands a copy to the parent keyed by
    // this panel's id.
    setSelectedObjects(otherObjects);
    _widgetPanel.setObjects(otherObjects);

    Vector<Object> selObjects = new Vector<>();
    selObjects.addAll(otherObjects);
    _parentPanel.updateInput(getId(), selObjects);
  }

  /**
   * Acts only when the change came from this panel's own widget, and treats the widget's selection
   * as the truth.
   */
  public void updatePanel(int panelId)
  {
    if (panelId == getId())
    {
      Vector<CadFilter> selectedCadFilter = new Vector<>();
      Collection<T> selectionObjects = getSelectedEntities();
      for (T t : selectionObjects)
      {
        if (t instanceof CadFilter)
        {
          selectedCadFilter.add((CadFilter) t);
        }
      }
      // Mirrors only the CadFilter entries of the widget selection into the filter selector.
      _filterSelector.setSelected(selectedCadFilter);

      // below code is similar to updateWithFilterSelector()
      setSelectedObjects(selectionObjects);
      Vector<Object> selObjects = new Vector<>();
      selObjects.addAll(selectionObjects);
      _parentPanel.updateInput(getId(), selObjects);
    }
  }
}
