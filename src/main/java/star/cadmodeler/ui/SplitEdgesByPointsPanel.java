/*
 * Builds the panel that collects split points for a split-edges feature, either a new one made by
 * the scene's feature manager or an existing one loaded for editing. Each edge pick in the
 * selection widget becomes a PointInput holding the edge, the picked location and a
 * normalized-parameter quantity returned by the feature. The point is appended to _splitPoints,
 * and its display name is appended to _listModel. Removal deletes the same index from both lists
 * and from the feature, so all three must stay in the same order. Selecting a list row loads that
 * point into the point modification panel, whose edits are pushed back to the feature by position,
 * and updatePreview highlights the current point.
 */
package star.cadmodeler.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.cadmodeler.CadModelScalarQuantity;
import star.cadmodeler.CadObjectCommandHelper;
import star.cadmodeler.Edge;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.SplitEdgesByPoints;
import star.cadmodeler.SplitEdgesPreview;
import star.common.Vector3;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * Panel for creating or editing a feature that splits edges at picked points.
 */
public class SplitEdgesByPointsPanel extends CreateFeaturePanel
{

  @StarField(value = "Split Edges By Points")
  public static final String SPLIT_EDGE = Localizer.getField("SPLIT_EDGE");

  @StarField(value = "Points")
  public static final String DESCRIPTION_FACE = Localizer.getField("DESCRIPTION_FACE");

  @StarField(value = "Remove")
  public static final String REMOVE = Localizer.getField("REMOVE");

  @StarField(value = "Remove All")
  public static final String REMOVE_ALL = Localizer.getField("REMOVE_ALL");

  @StarField(value = "Specify at least 1 point.")
  public static final String INSUFFICIENT_POINTS = Localizer.getField("INSUFFICIENT_POINTS");

  /**
   * Feature being created or edited; every add, modify or delete made in the list is mirrored to
   * it by index.
   */
  private SplitEdgesByPoints _splitEdgeFeature = null;
  /**
   * Despite its name, this widget picks edges only and in single-selection mode, as set up in
   * makePanel.
   */
  private SelectionWidgetPanel _sourceFacePanel = null;
  private JPanel _listPanel = null;
  private JList<String> _list = null;
  private JScrollPane _listScroller = null;
  /**
   * Holds one display name per entry of _splitPoints, except in edit mode with no loaded points,
   * where it holds a single MISSING_INPUT placeholder.
   */
  private DefaultListModel<String> _listModel = new DefaultListModel<String>();
  private Color _listBackground = null;
  private EdgePointSelectionPanel _pointModificationPanel = null;
  private JPanel _parentPanelForModificationPanel = null;
  private JPopupMenu _rightClickMenuOnList = new JPopupMenu();
  private JMenuItem _removeItem = new JMenuItem(REMOVE);
  private JMenuItem _removeAllItems = new JMenuItem(REMOVE_ALL);
  /**
   * True only when the editing constructor ran; onCancel uses it to decide whether to cancel
   * editing on the feature.
   */
  private boolean _editingFeature = false;
  /**
   * Counter for naming new points; it is never decremented on removal, so names are not reused
   * within a session.
   */
  private int _lastPointIndex = 0;

  /**
   * Client-side copy of one split point as shown in the list and modification panel.
   */
  private class PointInput
  {
    public Edge _edge = null;
    public Vector3 _pointOnEdge = null;
    public CadModelScalarQuantity _normalizedParamQuantity = null;
    public String _name = null;

    PointInput()
    {
    }

    /**
     * Returns null when no edge is set; otherwise returns a new DoubleVector built from the picked
     * point.
     */
    DoubleVector getLocation()
    {
      if (_edge != null)
        return new DoubleVector(_pointOnEdge.toArray());
      return null;
    }

    /**
     * Edge and Location are written only when an edge is known, but NormalizedParam is always put,
     * even when it is null.
     */
    NeoProperty getInputProperty()
    {
      NeoProperty property = new NeoProperty();
      if (_edge != null)
      {
        CadObjectCommandHelper.addTopologicalEntityTo(property, "Edge", _edge);
        property.put("Location", new DoubleVector(_pointOnEdge.toArray()));
      }
      property.put("NormalizedParam", _normalizedParamQuantity);
      return property;
    }

    /**
     * Each key is optional, and an absent key leaves its field unchanged; if InputEdge resolves to
     * null, _edge is cleared while _pointOnEdge keeps its old value.
     */
    void setInput(NeoProperty pointInput)
    {
      if (pointInput.containsKey("InputEdge"))
      {
        Edge edge = (Edge) _splitEdgeFeature.getModel().getCadObjectRepository()
            .getCadObject(pointInput, "InputEdge");
        if (edge != null)
        {
          DoubleVector location = pointInput.getDoubleVector("LocationOnEdge");
          _pointOnEdge = new Vector3(location.toDoubleArray());
        }
        _edge = edge;
      }

      if (pointInput.containsKey("NormalizedParam"))
      {
        // The quantity is resolved through the feature's object registry, so it refers to the same
        // server object the feature uses.
        ClientServerObjectKey newKey = pointInput.getObjectKey("NormalizedParam",
            _splitEdgeFeature.getObjectRegistry());
        _normalizedParamQuantity = (CadModelScalarQuantity) newKey.getObject();
      }
    }
  } // PointInput

  private Vector<PointInput> _splitPoints = new Vector<PointInput>();
  /**
   * Point shown in the modification panel and highlighted in the preview; null when no point is
   * selected.
   */
  private PointInput _currentSplitPoint = null;

  /**
   * Builds the scrolling list of split points along with its selection, mouse and popup-menu
   * handlers.
   */
  private void createPointListPanel()
  {
    _listPanel = new JPanel();
    _listPanel.setLayout(new BorderLayout());
    _listPanel.add(NeoGui.minimumVerticalStrut());
    _listBackground = UIManager.getColor("List.background");
    _list = new JList<String>(_listModel);
    _list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    _list.setLayoutOrientation(JList.VERTICAL);
    _list.addListSelectionListener(new ListSelectionListener()
    {
      // Finds the PointInput by matching names; if no name matches, as with the placeholder,
      // _currentSplitPoint keeps its previous value before the panel and preview are refreshed.
      public void valueChanged(ListSelectionEvent e)
      {
        String obj = _list.getSelectedValue();
        if (obj != null)
        {
          for (PointInput pt : _splitPoints)
            if (pt._name.equals(obj))
            {
              _currentSplitPoint = pt;
              break;
            }

          setInputToPointModificationPanel();
          updatePreview();
        }
      }
    });
    _list.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        // A left click selects the row under the cursor; locationToIndex gives the nearest row, or
        // -1 on an empty list.
        if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) == MouseEvent.BUTTON1_MASK)
        {
          if (_list.getSelectedValuesList().size() <= 1)
          {
            _list.setSelectedIndex(_list.locationToIndex(e.getPoint()));
          }
        }
        else if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) == MouseEvent.BUTTON3_MASK)
        {
          // The Remove menu appears only when there is at least one row to act on.
          if (!_listModel.isEmpty())
          {
            _rightClickMenuOnList.show(_list, e.getX(), e.getY());
          }
        }
        // Focus goes back to the edge picker so the next pick adds another point, except while the
        // panel is still in edit-on-entry mode.
        if (!getEditModeOnEntry())
        {
          _sourceFacePanel.setFocus();
        }
      }
    });
    _removeItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        // Deletes the same index from the list model, _splitPoints and the feature. For example,
        // with three points, removing index 1 drops SplitPoint-1 everywhere and then selects the
        // new last row, the former SplitPoint-2.
        if (!_splitPoints.isEmpty())
        {
          int indexToRemove = _list.getSelectedIndex();
          if (indexToRemove < 0)
            return;
          _listModel.removeElementAt(indexToRemove);
          _splitPoints.removeElementAt(indexToRemove);
          _splitEdgeFeature.deleteIthSplitPoint(indexToRemove);
          // Selecting a row lets the selection listener reload the panel and preview; when nothing
          // is left, no selection event fires, so the panel is hidden and the preview is refreshed
          // here.
          if (!_splitPoints.isEmpty())
          {
            _currentSplitPoint = _splitPoints.elementAt(_splitPoints.size() - 1);
            _list.setSelectedIndex(_splitPoints.size() - 1);
          }
          else
          {
            _currentSplitPoint = null;
            _pointModificationPanel.hidePanel();
            updatePreview();
          }
          if (!getEditModeOnEntry())
          {
            _sourceFacePanel.setFocus();
          }
        }
        else if (!_listModel.isEmpty()) // Data in an Edit mode feature
        {
          // Reached when the list shows only the edit-mode placeholder with no PointInput behind
          // it; the feature is told to drop all points and the display is cleared.
          _splitEdgeFeature.deleteAllSplitPoint();
          _listModel.clear();
        }
      }
    });
    _removeAllItems.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        // Clears the list, _splitPoints and the feature's points together, then hides the
        // modification panel and empties the picker.
        if (!_splitPoints.isEmpty())
        {
          _listModel.removeAllElements();
          _splitPoints.removeAllElements();
          _splitEdgeFeature.deleteAllSplitPoint();
          _currentSplitPoint = null;
          _pointModificationPanel.hidePanel();
          _sourceFacePanel.clearSelection();
          if (!getEditModeOnEntry())
          {
            _sourceFacePanel.setFocus();
          }
          updatePreview();
        }
        else if (!_listModel.isEmpty()) // Data in an Edit mode feature
        {
          // Placeholder-only case; unlike Remove, the feature is not called here.
          _listModel.clear();
        }
      }
    });

    _listScroller = new JScrollPane();
    _listScroller.setViewportView(_list);
    _listScroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    _listPanel.add(_listScroller, BorderLayout.CENTER);
  }

  /**
   * Constructor for panel to be used when creating a new feature.
   *
   * @param scene Scene to create feature in and use during parameterization.
   */
  public SplitEdgesByPointsPanel(Scene scene)
  {
    // Keeps the panel's controls enabled while a server call is pending.
    setControlsDuringWaitEnabled(true);
    _editingFeature = false;
    FeatureManager fm = getFeatureManager(scene);
    // The feature is created first because the superclass is given it only afterwards through
    // setFeature, not through the constructor.
    _splitEdgeFeature = fm.createSplitEdgesByPoints_2();

    super.setFeature(_splitEdgeFeature);
    makePanel();
  }

  /**
   * Constructor for panel to be used when editing an existing feature.
   *
   * @param splitEdgeFeature Feature to edit.
   */
  public SplitEdgesByPointsPanel(SplitEdgesByPoints splitEdgeFeature)
  {
    super(splitEdgeFeature);
    setControlsDuringWaitEnabled(true);
    _editingFeature = true;
    _splitEdgeFeature = splitEdgeFeature;
    // Editing starts before the feature's input is read; onCancel pairs it with cancelEditing.
    _splitEdgeFeature.startEditing();
    NeoProperty pointsInput = _splitEdgeFeature.getInputOfFeature();
    Vector<NeoProperty> points = pointsInput.getPropertiesVector("SplitPoints");
    int index = 0;

    // Entries whose edge cannot be resolved are shown as MISSING_INPUT and do not take a number.
    // For example, present, missing, present gives SplitPoint-0, MISSING_INPUT, SplitPoint-1, and
    // _lastPointIndex becomes 3.
    for (NeoProperty ptInput : points)
    {
      PointInput splitPoint = new PointInput();
      splitPoint.setInput(ptInput);
      String name = "";
      if (splitPoint._edge == null)
        name = SelectionWidgetPanel.MISSING_INPUT;
      else
      {
        name = "SplitPoint-" + Integer.toString(index);
        index++;
      }

      splitPoint._name = name;
      _splitPoints.addElement(splitPoint);
      _listModel.addElement(name);
    }
    _lastPointIndex = _splitPoints.size();
    // When editing a feature that has no split points, a placeholder row is shown and the
    // feature's points are cleared.
    if (getEditModeOnEntry() && _lastPointIndex == 0)
    {
      _listModel.addElement(SelectionWidgetPanel.MISSING_INPUT);
      _splitEdgeFeature.deleteAllSplitPoint();
    }
    makePanel();
  }

  protected void createpointModificationPanel()
  {
    // Add Point modification panel
    _pointModificationPanel = new EdgePointSelectionPanel(this, false, true);
    _pointModificationPanel.setVisible(false);
    _pointModificationPanel.getChangeObservable().addObserver(new NeoObserver()
    {
      public void update(NeoSubject subject, Object data)
      {
        NeoProperty input = (NeoProperty) data;
        // The current point's position is found by reference, because the feature addresses split
        // points by index.
        int pointIndex = 0;
        for (PointInput pt : _splitPoints)
        {
          if (_currentSplitPoint == pt) break;
          pointIndex++;
        }
        _currentSplitPoint.setInput(input);
        // The feature is updated only when the input names an edge, using the normalized-parameter
        // definition string from the modification panel.
        if (input.containsKey("InputEdge"))
        {
          Edge edge = (Edge) _splitEdgeFeature.getModel().getCadObjectRepository()
              .getCadObject(input, "InputEdge");
          String definition = input.getString("NormalizedParamDefinition");
          _splitEdgeFeature.modifyIthSplitPoint(pointIndex, edge, definition);
        }
        updatePreview();
      }
    });
  } // createpointModificationPanel

  /**
   * Make UI for parameterizing the feature.
   */
  protected void makePanel()
  {
    setTitle(SPLIT_EDGE);

    // Create UI for the edge selection panel.
    Vector<Class<? extends Object>> classes = new Vector<Class<? extends Object>>();
    // Only Edge is accepted, and single selection means each pick produces at most one new point.
    classes.addElement(Edge.class);
    _sourceFacePanel = new SelectionWidgetPanel<Edge>(classes, this, Color.BLUE,
        SPLIT_EDGE);
    _sourceFacePanel.getOptions().setSelectionMode(
        SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);

    // The list and modification panels must exist before the layout below adds them.
    createPointListPanel();

    createpointModificationPanel();

    List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
    // A two-column group layout with a spacer row followed by the labeled point list.
    components.add(Arrays.asList(new Component[] {NeoGui.unrelatedVerticalStrut()}));
    components.add(Arrays.asList(new JComponent[] {NeoGui.createLabeledComponent(DESCRIPTION_FACE, _listPanel),
        _listPanel}));
    
    add(NeoGui.createGroupLayoutPanel(components, 2));   
    
    add(NeoGui.relatedVerticalStrut());
    add(_pointModificationPanel);
    add(NeoGui.relatedVerticalStrut());
    add(getPreviewPanel());
  } // makePanel()

  /**
   * Shows the modification panel for a point that has an edge and hides it otherwise; when no
   * point is current, the panel is left as it is.
   */
  protected void setInputToPointModificationPanel()
  {
    if (_currentSplitPoint != null)
    {
      if (_currentSplitPoint._edge != null)
      {
        _pointModificationPanel.setInput(_currentSplitPoint._edge,
            _currentSplitPoint._normalizedParamQuantity);
        _pointModificationPanel.showPanel();
      }
      else
        _pointModificationPanel.hidePanel();
    }

  }

  /**
   * Picks in the edge widget add new points; events from any other widget are forwarded to the
   * point modification panel.
   */
  @Override
  protected void updateFromWidgetPanel(int panelId)
  {
    // Updates from any other widget panel belong to the point modification
    // panel.
    if (panelId == _sourceFacePanel.getId())
    {
      if (!_sourceFacePanel.getSelectedEntities().isEmpty())
      {
        @SuppressWarnings("unchecked")
        Vector<Object> selection = (Vector<Object>) _sourceFacePanel.getSelectedEntities();

        if (!selection.isEmpty())
        {
          // The first real pick replaces the edit-mode placeholder row.
          if (_splitPoints.isEmpty() && _listModel.size() > 0)
            if (_listModel.get(0).equals(SelectionWidgetPanel.MISSING_INPUT))
              _listModel.clear();
          int numElem = selection.size();
          PointInput splitPoint = new PointInput();
          // The last selected entity is used, and a point is added only when the pick position has
          // exactly three components.
          if (selection.elementAt(numElem - 1) instanceof Edge)
          {
            if (_sourceFacePanel.getPickPosition() != null
                && _sourceFacePanel.getPickPosition().size() == 3)
            {
              splitPoint._edge = (Edge) selection.elementAt(numElem - 1);
              splitPoint._pointOnEdge = new Vector3(
                  _sourceFacePanel.getPickPosition().toDoubleArray());
              // The feature turns the picked position into a normalized-parameter quantity; null
              // means no point is added, and validateInput refreshes the message and Accept state.
              CadModelScalarQuantity quantity = _splitEdgeFeature.setSplitLocation(
                  splitPoint._edge, _sourceFacePanel.getPickPosition());
              if (quantity != null)
              {
                splitPoint._normalizedParamQuantity = quantity;
                _splitPoints.addElement(splitPoint);
                _currentSplitPoint = splitPoint;
                // Post-increment, so the name uses the current counter value and the counter then
                // advances for the next point.
                String name = "SplitPoint-" + Integer.toString(_lastPointIndex++);
                _listModel.addElement(name);
                splitPoint._name = name;
                // Selecting the new row fires the selection listener, which loads the new point
                // into the modification panel.
                _list.setSelectedIndex(_splitPoints.size() - 1);
                updatePreview();
              }
              else
              {
                validateInput();
              }
            }
            else
            {
              validateInput();
            }
          }
        }
        else
        {
          validateInput();
        }
        // The picker is cleared after each pick so the next click starts a fresh selection.
        _sourceFacePanel.clearSelection();
      }
    }
    else
      _pointModificationPanel.updateFromWidgetPanel(panelId);
  } // updateFromWidgetPanel()

  /**
   * Remove split points whose edge is missing from _splitEdgeFeature.
   */
  @Override
  protected void updateFeature()
  {
    // Walks backward so that deleting index i does not shift the indices still to be visited. For
    // example, with points missing at 1 and 3, index 3 is deleted and then index 1.
    if (_splitEdgeFeature == null)
    {
      return;
    }
    NeoProperty pointsInput = _splitEdgeFeature.getInputOfFeature();
    Vector<NeoProperty> points = pointsInput.getPropertiesVector("SplitPoints");
    for (int i = points.size() - 1; i >= 0; i--)
    {
      NeoProperty ptInput = points.get(i);
      PointInput splitPoint = new PointInput();
      splitPoint.setInput(ptInput);
      if (splitPoint._edge == null)
      {
        _splitEdgeFeature.deleteIthSplitPoint(i);
      }
    }

  } // updateFeature

  @Override
  public void setScene(Scene s)
  {
    super.setScene(s);
    if (s != null)
    {
      // The popup menu is filled only once a non-null scene is set.
      _rightClickMenuOnList.add(_removeItem);
      _rightClickMenuOnList.add(_removeAllItems);

      // Set scene on EdgeSelectionPanel
      _sourceFacePanel.setScene(s);
      _sourceFacePanel.setBoundaryDisplayMode(false);

      // Set scene on point modification panel
      _pointModificationPanel.setScene(s);

      // Put the edges of existing split points into the widget panel
      if (_splitPoints != null)
      {
        Vector<Object> entities = new Vector<Object>();
        for (PointInput pt : _splitPoints)
        {
          if (pt._edge != null)
            entities.add(pt._edge);
        }
        // In edit-on-entry mode with no resolvable edges, the picker is marked as having null
        // objects instead of receiving an empty list.
        if (getEditModeOnEntry() && entities.isEmpty())
          _sourceFacePanel.setNullObjects();
        else
          _sourceFacePanel.setObjects(entities);
      }

      // Set focus on the widget panel
      if (!getEditModeOnEntry())
        _sourceFacePanel.setFocus();
      // Selecting the last row loads it into the modification panel through the selection
      // listener.
      if (!_splitPoints.isEmpty())
        _list.setSelectedIndex(_splitPoints.size() - 1);
      // Edit-on-entry mode ends after the first scene is set, so later clicks return focus to the
      // edge picker.
      setEditModeOnEntry(false);
      updatePreview();
    }
  } // setScene

  @Override
  public void onClose()
  {
    super.onClose();
    // Turns scene transparency off when the panel closes.
    getScene().makeTransparent(false);
  } // onClose()

  @Override
  public void onApply()
  {
    super.onApply();
  }

  @Override
  public void onCancel()
  {
    if (_editingFeature)
      _splitEdgeFeature.cancelEditing();
    super.onCancel();
  }

  @Override
  protected boolean makeSceneTransparent()
  {
    return false;
  }

  /**
   * Input is valid with at least one split point; the result sets the message and the Accept
   * button state.
   */
  @Override
  public boolean validateInput()
  {
    boolean ok = true;
    if (null == _splitPoints || _splitPoints.size() < 1)
      ok = false;

    if (ok)
      setMessage(null, null);
    else
      setMessage(INSUFFICIENT_POINTS, Level.INFO);
    setAcceptEnabled(ok);

    return ok;
  } // validateInput()

  @Override
  public boolean updatePreview()
  {
    // Runs only when the base preview update succeeds and the feature's auto-preview is on.
    if (super.updatePreview())
    {
      Feature feature = super.getFeature();

      if (feature != null && feature.getAutoPreview())
      {
        // Highlight the current split point, if any.
        NeoProperty arg = new NeoProperty();
        // Highlights the current point only when it has an edge, since getLocation needs one.
        if (_currentSplitPoint != null && _currentSplitPoint._edge != null)
          arg.put("HighlightPoint", _currentSplitPoint.getLocation());
        arg.put("ShowBusy", false);

        // Update the preview using the input.
        SplitEdgesPreview preview = (SplitEdgesPreview) feature.getPreview();
        preview.updatePreview(arg);
      }
      return true;
    }
    else
      return false;
  } // updatePreview()

} // class SplitEdgesByPointsPanel
