/*
 * Builds the dialog panel that creates a new split-faces-by-boundary-points feature or edits an
 * existing one. Each pick of an edge (with its pick position) or a vertex in the scene is
 * registered with the feature through setSplitLocation, then stored as a PointInput and listed by
 * name. Selecting a list entry makes that point current and loads it into the point modification
 * panel, whose change notifications rewrite the feature's point at the same index. _splitPoints,
 * _listModel and the feature's split points are kept in the same order, so index i names one point
 * in all three. Preview requests carry highlight data for the current point.
 */
package star.cadmodeler.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.CadModelScalarQuantity;
import star.cadmodeler.CadObjectCommandHelper;
import star.cadmodeler.Edge;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.SplitFacesByBoundaryPoints;
import star.cadmodeler.SplitFacesPreview;
import star.cadmodeler.Vertex;
import star.common.Vector3;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class SplitFacesByPointsPanel extends CreateFeaturePanel
{
  // label names
  @StarField("Split Faces By Points")
  public final static String SPLIT_FACE = Localizer.getField("SPLIT_FACE");
  @StarField("Points")
  public final static String DESCRIPTION_FACE = Localizer.getField("DESCRIPTION_FACE");
  @StarField("Remove Last")
  public final static String REMOVE = Localizer.getField("REMOVE");
  @StarField("Remove All")
  public final static String REMOVE_ALL = Localizer.getField("REMOVE_ALL");
  @StarField("Specify at least 2 points.")
  public final static String INSUFFICIENT_POINTS = Localizer.getField("INSUFFICIENT_POINTS");

  // ----------------------------------------------------
  // the cad model feature
  private SplitFacesByBoundaryPoints _splitFaceFeature = null;

  // our panel to select the source face
  private SelectionWidgetPanel _sourceFacePanel = null;

  // panel that holds the list
  private JPanel _listPanel = null;
  /**
   * Single-selection list of point names; its selection decides which point is current.
   */
  private JList<String> _list = null;
  private JScrollPane _listScroller = null;
  /**
   * Holds the point names in the same order as _splitPoints, so a list index is also a point
   * index.
   */
  private DefaultListModel<String> _listModel = new DefaultListModel<String>();
  private Color _listBackground = null;
  
  /**
   * Edit controls for the current point; hidden while no point is current or the current point's
   * entity did not resolve.
   */
  private EdgePointSelectionPanel _pointModificationPanel = null;
  private JPanel _parentPanelForModificationPanel = null;
  
  /**
   * The two menu items are attached to this menu in setScene; the menu is shown only on a right
   * click while points exist.
   */
  private JPopupMenu _rightClickMenuOnList = new JPopupMenu();
  private JMenuItem _removeLastItem = new JMenuItem(REMOVE);
  private JMenuItem _removeAllItems = new JMenuItem(REMOVE_ALL);
  
  /**
   * True only when the panel was built around an existing feature; onCancel then calls
   * cancelEditing to match the startEditing done in that constructor.
   */
  private boolean _editingFeature = false;

  // privately keep track of point data
  private class PointInput
  {
    /**
     * Code throughout checks _edge before _vertex, so an edge wins if both are set; both null
     * marks an input whose entity could not be resolved.
     */
    public Edge _edge = null;
    /**
     * The picked position in model space; it is meaningful only together with _edge.
     */
    public Vector3 _pointOnEdge = null;
    /**
     * Parameter quantity returned by the feature for this point; it is handed to the modification
     * panel alongside the entity.
     */
    public CadModelScalarQuantity _normalizedParamQuantity = null;
    public Vertex _vertex = null;
    /**
     * Shown in the list and used to map a list selection back to this point, so names are compared
     * by string value.
     */
    public String _name = null;
    
    PointInput(){}
    
    /**
     * Returns the body of the edge, else of the vertex, else null; getReferenceBody skips points
     * that return null.
     */
    Body getBody()
    {
      if (_edge != null)
        return _edge.getBody();
      else if (_vertex != null)
        return _vertex.getBody();
      else
        return null;
    }
    
    /**
     * For an edge, copies the stored pick position; for a vertex, asks the vertex's manager for
     * its properties and reads "Position"; with neither set it returns null.
     */
    DoubleVector getLocation()
    {
      if (_edge != null)
      {
        return new DoubleVector(_pointOnEdge.toArray());
      }
      else if (_vertex != null)
      {          
        Vector<Vertex> vertices = new Vector<Vertex>();
        vertices.add(_vertex);
        // The manager call takes a collection and answers with one sub-property per vertex, keyed
        // by the vertex entity id as a string, which is why the key is built from getEntityId
        // below.
        NeoProperty response = _vertex.getManager().getVertexProperties(vertices);
        String key = Integer.toString(_vertex.getEntityId());
        NeoProperty vertexProperties = response.getNeoProperty(key);
        return vertexProperties.getDoubleVector("Position");
      }
      return null;
    }
    
    NeoProperty getInputProperty()
    {
      NeoProperty property = new NeoProperty();
      if (_edge != null)
      {
        CadObjectCommandHelper.addTopologicalEntityTo(property, "Edge", _edge);
        property.put("Location", new DoubleVector(_pointOnEdge.toArray()));
      }
      else if (_vertex != null)
      {
        CadObjectCommandHelper.addTopologicalEntityTo(property, "Vertex", _vertex);
      }
      property.put("NormalizedParam", _normalizedParamQuantity);
      return property;      
    }
    
    /**
     * Loads this point from a property in the feature's input format or the modification panel's
     * output. The edge branch resolves "InputEdge" through the model's repository and reads
     * "LocationOnEdge" only if it resolved; the vertex branch clears the edge and the parameter
     * quantity. A "NormalizedParam" entry, if present, is resolved through the feature's object
     * registry last, so it overrides the clearing done for a vertex.
     */
    void setInput(NeoProperty pointInput)
    {
      if (pointInput.containsKey("InputEdge"))
      {
        Edge edge = (Edge) _splitFaceFeature.getModel().getCadObjectRepository().getCadObject(pointInput, "InputEdge");
        if (edge != null)
        {
          DoubleVector location = pointInput.getDoubleVector("LocationOnEdge");
          _pointOnEdge = new Vector3(location.toDoubleArray());
        }
        
        // Assigned even when the lookup returned null, so an unresolved edge leaves the point with
        // no edge; the editing constructor names such points MISSING_INPUT and updateFeature
        // deletes them from the feature.
        this._edge = edge;
      }
      else if (pointInput.containsKey("InputVertex"))
      {
        Vertex vertex = (Vertex) _splitFaceFeature.getModel().getCadObjectRepository().getCadObject(pointInput, "InputVertex");
        _vertex = vertex;
        _edge = null;
        // Clearing here keeps an old edge parameter from surviving a switch to a vertex; the block
        // below restores a quantity only when the input carries one.
        _normalizedParamQuantity = null;
      }
      
      if (pointInput.containsKey("NormalizedParam"))
      {
        ClientServerObjectKey newKey = pointInput.getObjectKey("NormalizedParam", _splitFaceFeature.getObjectRegistry());
        _normalizedParamQuantity = (CadModelScalarQuantity) newKey.getObject();
      }
    }
  }

  // vector of all SplitPoints
  private Vector<PointInput> _splitPoints = new Vector<PointInput>();
  /**
   * The point loaded in the modification panel and highlighted in the preview; null when there are
   * no points.
   */
  private PointInput _currentSplitPoint = null;

  /**
   * Builds the scrollable name list and wires its selection, click and remove-menu handlers; each
   * handler keeps the list model, _splitPoints and the feature's points aligned.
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
      @Override
      public void valueChanged(ListSelectionEvent e)
      {
        // Selection changes are ignored while isPanelWaiting() is true, so the current point does
        // not switch in that state.
        if (!isPanelWaiting())
        {
          String obj = _list.getSelectedValue();    
          if (obj != null)
          {
            // The first point whose name equals the selected string becomes current; if none
            // matches, the previous current point is kept.
            for (PointInput pt : _splitPoints)
            {
              if (pt._name.equals(obj))
              {
                _currentSplitPoint = pt;
                break;
              }
            }
            setInputToPointModificationPanel();
            // The preview is refreshed only when isPreviewReady() reports true; the modification
            // panel is updated regardless.
            if (isPreviewReady())
              updatePreview();
          }
        }
      }
    });
    _list.addMouseListener(new MouseAdapter()
    {
      @Override
      public void mouseClicked(MouseEvent e)
      {
        if (!isPanelWaiting())
        {
          // On a left click with at most one selected value, the entry at the click location is
          // selected; locationToIndex maps the point to a list index.
          if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK)
          {
            if (_list.getSelectedValuesList().size() <= 1)
              _list.setSelectedIndex(_list.locationToIndex(e.getPoint()));
          }
          else if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK)
          {
            if (!_splitPoints.isEmpty())
              _rightClickMenuOnList.show(_list, e.getX(), e.getY());
          }              
          // Focus returns to the picking widget after every click handled here, so the next scene
          // pick goes to it.
          _sourceFacePanel.setFocus();
        }
      }
    });
    _removeLastItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        if (!_splitPoints.isEmpty())
        {
          // Removes the same index from the list model, the vector and the feature so their
          // positions stay aligned. Example: with three points, index 2 goes and SplitPoint-1
          // becomes current and selected. A later pick is named from the new size, so it reuses
          // the name SplitPoint-2.
          int indexToRemove = _splitPoints.size() - 1;
          _listModel.removeElementAt(indexToRemove);
          _splitPoints.removeElementAt(indexToRemove);
          _splitFaceFeature.deleteIthSplitPoint(indexToRemove);
          if (!_splitPoints.isEmpty())
          {
            _currentSplitPoint = _splitPoints.elementAt(_splitPoints.size() - 1);
            _list.setSelectedIndex(_splitPoints.size() - 1);
            updatePreview(true);
          }
          else
          {
            // With no points left there is nothing to edit, so the modification panel is hidden
            // before the preview refresh.
            _currentSplitPoint = null;
            _pointModificationPanel.hidePanel();
            updatePreview(true);
          }
          _sourceFacePanel.setFocus();
        }
      }
    });
    _removeAllItems.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        if (!_splitPoints.isEmpty())
        {
          // Empties all three stores together and clears any pending widget selection, leaving no
          // current point.
          _listModel.removeAllElements();
          _splitPoints.removeAllElements();
          _splitFaceFeature.deleteAllSplitPoint();
          _currentSplitPoint = null;
          _pointModificationPanel.hidePanel();
          _sourceFacePanel.clearSelection();
          _sourceFacePanel.setFocus();
          updatePreview(true);
        }
      }
    });
    
    _listScroller = new JScrollPane();
    _listScroller.setViewportView(_list);
    _listScroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    _listPanel.add(_listScroller, BorderLayout.CENTER);
  }

  /**
   * Creates a fresh feature from the scene's feature manager and registers it with the superclass
   * before building the controls; _editingFeature stays false, so cancel does not call
   * cancelEditing.
   */
  public SplitFacesByPointsPanel(Scene scene)
  {
    setControlsDuringWaitEnabled(true);
    _editingFeature = false;
    
    FeatureManager featureManager = getFeatureManager(scene);
    _splitFaceFeature = featureManager.createSplitFacesByBoundaryPoints();

    super.setFeature(_splitFaceFeature);

    makePanel();
  }

  /**
   * Edits an existing feature: startEditing is paired with cancelEditing in onCancel. Entries are
   * rebuilt from the feature's "SplitPoints" in order; entries whose entity did not resolve are
   * named MISSING_INPUT and do not advance the counter. Example: inputs edge, missing, vertex give
   * SplitPoint-0, MISSING_INPUT, SplitPoint-1.
   */
  public SplitFacesByPointsPanel(SplitFacesByBoundaryPoints splitFaceFeature)
  {
    super(splitFaceFeature);
    setControlsDuringWaitEnabled(true);
    _editingFeature = true;
    _splitFaceFeature = splitFaceFeature;
    _splitFaceFeature.startEditing();
    
    // initialize the list with current number of points
    NeoProperty pointsInput = _splitFaceFeature.getInputOfFeature();
    Vector<NeoProperty> points = pointsInput.getPropertiesVector("SplitPoints");
    int index = 0;
    for (NeoProperty ptInput : points)
    {
      PointInput splitPoint = new PointInput();
      splitPoint.setInput(ptInput);

      String name = "";
      if ((splitPoint._edge == null) && (splitPoint._vertex == null))
        name = SelectionWidgetPanel.MISSING_INPUT;
      else
      {
        name = "SplitPoint-" + Integer.toString(index);
        ++index;
      }
      splitPoint._name = name;
      _splitPoints.addElement(splitPoint);
      _listModel.addElement(name);
    }
    
    makePanel();
  }

  // add the group box for split PointSelection
  protected void createpointModificationPanel()
  {
    _pointModificationPanel = new EdgePointSelectionPanel(this, true, false);
    _pointModificationPanel.setVisible(false);
    _pointModificationPanel.getChangeObservable().addObserver(
      new NeoObserver()
      {
        public void update(NeoSubject subject, Object arg)
        {
          NeoProperty input = (NeoProperty) arg;
          // The index is found by reference identity, which matches the feature's index because
          // both stores are kept in the same order.
          int pointIndex = 0;
          for (PointInput pt : _splitPoints)
          {
            if (_currentSplitPoint == pt)
              break;
            ++pointIndex;
          }

          _currentSplitPoint.setInput(input);
          if (input.containsKey("InputEdge"))
          {         
            Edge edge = (Edge) _splitFaceFeature.getModel().getCadObjectRepository().getCadObject(input, "InputEdge");
            String definition = input.getString("NormalizedParamDefinition");
            // adjust the corresponding point
            _splitFaceFeature.modifyIthSplitPoint(pointIndex, edge, definition);
          }
          else if (input.containsKey("InputVertex"))
          {
            Vertex vert = (Vertex) _splitFaceFeature.getModel().getCadObjectRepository().getCadObject(input, "InputVertex");
            _splitFaceFeature.modifyIthSplitPoint(pointIndex, vert);            
          }

          updatePreview();
        }
      }
    );
  }

  /**
   * The picking widget accepts edges and vertices one at a time; the list and modification panels
   * must exist before the layout below adds them.
   */
  protected void makePanel()
  {
    setTitle(SPLIT_FACE); //$NON-NLS-1$

    // create the source face panel
    Vector<Class<? extends Object>> classes = new Vector<Class<? extends Object>>();
    classes.addElement(Edge.class);
    classes.addElement(Vertex.class);
    _sourceFacePanel = new SelectionWidgetPanel<>(classes, this,
      Color.BLUE, SPLIT_FACE);
    _sourceFacePanel.getOptions().setSelectionMode(
      SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);

    // create our list panel
    createPointListPanel();
    
    // create the Point Modification Panel
    createpointModificationPanel();

    // layout the panels
    List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
    components.add(Arrays.asList(NeoGui.unrelatedVerticalStrut()));
    components.add(Arrays.asList(NeoGui.createLabeledComponent(
      DESCRIPTION_FACE, _listPanel), _listPanel));
    add(NeoGui.createGroupLayoutPanel(components, 2));
    
    add(NeoGui.relatedVerticalStrut());
    add(_pointModificationPanel);
    add(NeoGui.relatedVerticalStrut());

    add(getPreviewPanel());
  }

  /**
   * Loads the current point's edge or vertex and its parameter quantity into the edit panel and
   * shows it; a point with neither entity hides the panel, and no current point leaves the panel
   * unchanged.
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
      else if (_currentSplitPoint._vertex != null)
      {
        _pointModificationPanel.setInput(_currentSplitPoint._vertex, 
                                         _currentSplitPoint._normalizedParamQuantity);
        _pointModificationPanel.showPanel();        
      }
      else
        _pointModificationPanel.hidePanel();
    }
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see star.cadmodeler.ui.CreateFeaturePanel#updateFromWidgetPanel(int)
   */
  @SuppressWarnings("unchecked")  
  @Override
  protected void updateFromWidgetPanel(int panelId)
  {
    // NOTE : this method is called on EVERY TIME any WidgetPanel selection is
    // changed (including when the selection is cleared)
    if (panelId == _sourceFacePanel.getId())
    {
      // make sure only edges from the same body can be selected
      if (!_sourceFacePanel.getSelectedEntities().isEmpty())
      {
        Vector<Object> selection = (Vector<Object>) _sourceFacePanel.getSelectedEntities();
        if (!selection.isEmpty())
        {
          // Only the last selected element is used, consistent with the widget's single-selection
          // mode.
          int numElem = selection.size();

          // check if the user selected a valid face
          Body referenceBody = getReferenceBody();
          // The reference body comes from the first point that has one; with no points, or only
          // unresolved ones, it is null and a pick from any body is accepted.
          if (referenceBody != null)
          {
            // we make sure the new selected object is from same body as the old one
            if (selection.elementAt(numElem - 1) instanceof Edge)
            {
              // Every point must lie on the body of the first resolved point; a pick from another
              // body clears the selection and adds nothing.
              Edge e = (Edge) selection.elementAt(numElem - 1);
              if (e.getBody() != referenceBody)
              {
                _sourceFacePanel.clearSelection();
                return;
              }             
            }
            else if ( selection.elementAt(numElem - 1) instanceof Vertex)
            {
              Vertex v = (Vertex) selection.elementAt(numElem - 1);
              if (v.getBody() != referenceBody)
              {
                _sourceFacePanel.clearSelection();
                return;
              }              
            }
          }
          
          // quantity stays null unless the feature accepted a split location, and a null quantity
          // means nothing is added below.
          PointInput splitPoint = new PointInput();
          CadModelScalarQuantity quantity = null;

          if (selection.elementAt(numElem - 1) instanceof Edge)
          {
            // An edge pick is used only when the widget reports a three-component pick position;
            // otherwise the pick is dropped.
            if( (_sourceFacePanel.getPickPosition() != null) &&
                (_sourceFacePanel.getPickPosition().size() == 3) )
            {
              splitPoint._edge = (Edge) selection.elementAt(numElem - 1);
              splitPoint._pointOnEdge = new Vector3(_sourceFacePanel.getPickPosition().toDoubleArray());
              splitPoint._vertex = null;
              // Registers the point with the feature and returns its parameter quantity; the local
              // lists are updated only when this is non-null, keeping them aligned with the
              // feature.
              quantity = _splitFaceFeature.setSplitLocation(splitPoint._edge, _sourceFacePanel.getPickPosition());
              splitPoint._normalizedParamQuantity = quantity;
            }               
          }
          else if (selection.elementAt(numElem - 1) instanceof Vertex)
          {
            splitPoint._edge = null;
            splitPoint._vertex = (Vertex) selection.elementAt(numElem - 1);
            splitPoint._pointOnEdge = null;
            quantity = _splitFaceFeature.setSplitLocation(splitPoint._vertex);
            splitPoint._normalizedParamQuantity = quantity;
          }
          
          if (quantity != null)
          {
            // add to point list
            _splitPoints.addElement(splitPoint);
            _currentSplitPoint = splitPoint;

            // add the point to our list and the point Display List
            String name = "SplitPoint-" + Integer.toString(_splitPoints.size() - 1);
            // The name uses the new size minus one, so it matches the point's index at the time it
            // is added.
            _listModel.addElement(name);
            splitPoint._name = name;

            // select the just added element
            _list.setSelectedIndex(_splitPoints.size() - 1);
            updatePreview(true);
          }
        }
      }
      // After each handled selection the widget is emptied; the picked entity is then held only in
      // _splitPoints. Per the note above, clearing calls back into this method, and with an empty
      // selection that call adds no point.
      _sourceFacePanel.clearSelection();
    }
    else
      _pointModificationPanel.updateFromWidgetPanel(panelId);
  }
  
  /**
   * Scans points in order and returns the first non-null body, or null when no point has one.
   */
  private Body getReferenceBody()
  {
    for (PointInput pt : _splitPoints)
    {
      Body body = pt.getBody();
      if (body != null)
        return body;
    }
    return null;
  }

  /**
   * Deletes from the feature every split point whose edge or vertex no longer resolves, walking
   * from the last index down so each deletion does not shift indices still to be visited. Example:
   * with points 0 to 3 where 1 and 3 are missing, index 3 is deleted, then index 1.
   */
  protected void updateFeature()
  {
    if (_splitFaceFeature == null)
      return;
    
    NeoProperty pointsInput = _splitFaceFeature.getInputOfFeature();
    Vector<NeoProperty> points = pointsInput.getPropertiesVector("SplitPoints");
    for (int i = points.size() - 1; i >= 0; --i)
    {
      NeoProperty ptInput = points.get(i);
      PointInput splitPoint = new PointInput();
      splitPoint.setInput(ptInput);
      if (splitPoint._edge == null && splitPoint._vertex == null)
        _splitFaceFeature.deleteIthSplitPoint(i);
    }
  }


  /*
   * (non-Javadoc)
   * 
   * @see
   * star.cadmodeler.ui.CreateFeaturePanel#setScene(star.vis.Scene)
   */
  public void setScene(Scene scene)
  {
    // Gives the scene to both selection panels, passes the entities of existing points to the
    // picking widget, and, when points exist, selects the last list entry, which through the
    // selection listener makes it current and loads the edit panel.
    super.setScene(scene);
    if (scene != null)
    {
      _rightClickMenuOnList.add(_removeLastItem);
      _rightClickMenuOnList.add(_removeAllItems);      
      
      _sourceFacePanel.setScene(scene);
      _sourceFacePanel.setBoundaryDisplayMode(false);
      
      _pointModificationPanel.setScene(scene);


      if (_splitPoints != null)
      {
        Vector<Object> entities = new Vector<Object>();
        for (PointInput pt : _splitPoints)
        {
          if (pt._edge != null)
            entities.add(pt._edge);
          else if (pt._vertex != null)
            entities.add(pt._vertex);
        }
        _sourceFacePanel.setObjects(entities);
      }

      _sourceFacePanel.setFocus();

      if (!_splitPoints.isEmpty())
      {
        // select the last element
        _list.setSelectedIndex(_splitPoints.size()-1);        
      }
      
      updatePreview(true);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see star.cadmodeler.ui.BasePanel#onClose()
   */
  public void onClose()
  {
    super.onClose();
    // Turns scene transparency off when the panel closes.
    getScene().makeTransparent(false);
  }
  
  @Override
  public void onApply()
  {
    super.onApply();
  }
  
  @Override
  public void onCancel()
  {
    // Only an edited existing feature is reverted here; a new feature is left to the superclass's
    // cancel handling.
    if (_editingFeature)
    {
      // stop editing feature, canceling all modifications
      _splitFaceFeature.cancelEditing();
    }

    super.onCancel();
  }

  /*
   * (non-Javadoc)
   * 
   * @see star.cadmodeler.ui.CreateFeaturePanel#makeSceneTransparent()
   */
  protected boolean makeSceneTransparent()
  {
    // Returning false asks the base class not to make the scene transparent while this panel is
    // open.
    return false;
  }

  /*
   * (non-Javadoc)
   * 
   * @see star.cadmodeler.ui.BasePanel#validateInput()
   */
  public boolean validateInput()
  {
    // Fewer than two points, counting unresolved ones, shows the informational message and
    // disables accept. Example: one point gives false; two points clear the message and enable
    // accept.
    boolean ok = true;

    if (null == _splitPoints || _splitPoints.size() < 2)
      ok = false;

    // display informational message
    if (ok)
      setMessage(null, null);
    else
      setMessage(INSUFFICIENT_POINTS, Level.INFO);

    // enable or disable accept button
    setAcceptEnabled(ok);

    return ok;
  }

  /*
   * (non-Javadoc)
   * 
   * @see star.cadmodeler.ui.CreateFeaturePanel#updatePreview()
   */
  protected boolean updatePreview()
  {
    // Faces are highlighted only when the current point is the last in the list. Example: with
    // three points and index 0 current, the preview is built with highlightFaces false.
    if (super.updatePreview()) {
      if ((_currentSplitPoint != null) && _currentSplitPoint == _splitPoints.lastElement()) {
        updatePreview(true);
      } else
        updatePreview(false);
      return true;
    }
    return false;
  }

  /**
   * Updates the preview, highlighting the current split point.
   * 
   * @param highlightFaces
   * @return
   */
  public boolean updatePreview(boolean highlightFaces)
  {
    // Sends a preview request only when the superclass preview succeeds and the feature has auto
    // preview on. For a current point the request carries the highlight flag, its edge or vertex
    // and its location; the busy dialog is always suppressed. The result is true whenever the
    // superclass succeeded, even if no request was sent.
    if (super.updatePreview())
    {
      Feature feature = super.getFeature();
      if ((feature != null) && (feature.getAutoPreview()))
      {
        NeoProperty arg = new NeoProperty();

        // add "highlight" data as needed
        if (_currentSplitPoint != null)
        {
          arg.put("HighlightFaces", highlightFaces);
          if (_currentSplitPoint._edge != null)
          {
            CadObjectCommandHelper.addTopologicalEntityTo(arg, "HighlightPointEdge", _currentSplitPoint._edge);
            arg.put("HighlightPoint", _currentSplitPoint.getLocation());            
          }
          else if (_currentSplitPoint._vertex != null)
          {
            CadObjectCommandHelper.addTopologicalEntityTo(arg, "HighlightPointVertex", _currentSplitPoint._vertex);
            arg.put("HighlightPoint", _currentSplitPoint.getLocation());
          }
        }
        
        // don't show the busy dialog
        arg.put("ShowBusy", false);

        // call the preview update command
        SplitFacesPreview preview = (SplitFacesPreview) feature.getPreview();
        preview.updatePreview(arg);
      }
      return true;
    }
    return false;
  }
}
