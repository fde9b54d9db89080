/*
 * Swing panel that gathers the inputs of a fill-holes feature: sheet bodies, body groups and body
 * filters to fill, laminar edges or edge filters to exclude, edges or edge filters to delete, and
 * three option boxes. Each constructor fills the local selection lists and then calls makePanel,
 * and setScene later pushes those lists into the three selection panels. Every selection change
 * returns through updateFromWidgetPanel. It rebuilds the matching lists, drops edges whose body is
 * no longer covered by the body selection, and refreshes the preview. updateFeature writes all
 * lists, with null entries removed, and the box states into the feature.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import star.base.neo.NeoGui;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.Edge;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.FillHolesFeature;
import star.cadmodeler.FillHolesFeaturePreview;
import star.cadmodeler.TopologicalEntity;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class FillHolesFeaturePanel extends CreateFeaturePanel {

  /**
   * Labels are fetched from Localizer by key; DESCRIPTION, EXCLUSION and NOTCH also label the
   * three selection panels and their rows.
   */
  @StarField("Fill Holes")
  public static final String FILL_HOLES = Localizer.getField("FILL_HOLES");
  @StarField("Sheet Bodies ")
  public static final String DESCRIPTION = Localizer.getField("DESCRIPTION");
  @StarField("Exclude Holes ")
  public static final String EXCLUSION = Localizer.getField("EXCLUSION");
  @StarField("Remove Redundant Edges")
  public static final String REMOVE_REDUNDANT = Localizer.getField("REMOVE_REDUNDANT");
  @StarField("Edges To Delete")
  public static final String NOTCH = Localizer.getField("NOTCH");
  @StarField("Attempt to Form Solid")
  public static final String CONVERT_TO_SOLID = Localizer.getField("CONVERT_TO_SOLID");
  @StarField("Merge New Hole Faces ")
  public static final String CREATE_CAPFACE = Localizer.getField("CREATE_CAPFACE");

  /**
   * Created in makePanel; updateFromWidgetPanel checks each one for null before comparing its id.
   */
  private SelectionWidgetPanel _toolPanel  = null;
  private SelectionWidgetPanel _excludeHolePanel = null;
  private SelectionWidgetPanel _deleteNotchEdges = null;
  /**
   * Direct picks and filters are kept in separate Vectors per kind: the panels take them as one
   * mixed list, but the feature and the preview take them apart.
   */
  private Vector<Body>      _bodies = new Vector<>();
  private Vector<BodyGroup> _bodyGroups = new Vector<>();
  private Vector<CadFilter> _bodyCadFilters = new Vector<>();
  private FillHolesFeature  _fillHolesFeature = null;
  /**
   * After updateFromWidgetPanel has run for a panel, the edge list for that panel holds only edges
   * whose body is in getAllBodies().
   */
  private Vector<Edge> _excludedEdges = new Vector<>();
  private Vector<CadFilter> _excludedEdgeCadFilters = new Vector<>();
  private Vector<Edge> _notchEdges = new Vector<>();
  private Vector<CadFilter> _notchEdgeCadFilters = new Vector<>();
  private JCheckBox  _removeRedundantEdgesBox = null;
  private JCheckBox  _convertToSolid = null;
  private JCheckBox  _capFacePerHole = null;

  /**
   * Result type that marks an edge filter, compared with getResultType() in the constructor that
   * accepts filters.
   */
  private final int EDGE_TYPE = 1;

  /**
   * Starts a new feature from the given bodies. A null or empty vector leaves the body list empty,
   * but the vector itself, null included, goes to createFillHolesFeature. Boxes start as: remove
   * redundant edges off, form solid on, merge cap faces on.
   */
  public FillHolesFeaturePanel(Vector<Body> bodies,
                               Scene scene) {
    if (null != bodies && !bodies.isEmpty()) {
      this._bodies.addAll(bodies);
    }
    FeatureManager fm = getFeatureManager(scene);
    this._fillHolesFeature = fm.createFillHolesFeature(bodies);
    super.setFeature(_fillHolesFeature);
    makePanel(false, true, true);
  }

  /**
   * Starts a new feature from a mixed selection. All filters are routed by the result type of the
   * first one, so [edgeFilter, bodyFilter] with the first returning EDGE_TYPE lands entirely in
   * _excludedEdgeCadFilters. Filters are not passed to createFillHolesFeature; they reach the
   * feature through updateFeature.
   */
  public FillHolesFeaturePanel(Vector<Body> bodies,
                               Vector<BodyGroup> bodyGroups,
                               Vector<CadFilter> filters,
                               Scene scene) {
    if (null != bodies && !bodies.isEmpty()) {
      this._bodies.addAll(bodies);
    }
    if (null != bodyGroups && !bodyGroups.isEmpty()) {
      this._bodyGroups.addAll(bodyGroups);
    }
    if (null != filters && !filters.isEmpty()) {
      if (filters.get(0).getResultType() == EDGE_TYPE) {
        this._excludedEdgeCadFilters.addAll(filters);
      } else {
        this._bodyCadFilters.addAll(filters);
      }
    }
    FeatureManager fm = getFeatureManager(scene);
    this._fillHolesFeature = fm.createFillHolesFeature(bodies, bodyGroups);
    super.setFeature(_fillHolesFeature);
    makePanel(false, true, true);
  }

  /**
   * Edits an existing feature: every list and all three box states are copied from it, so the
   * panel opens showing what is stored.
   */
  public FillHolesFeaturePanel(FillHolesFeature fillHolesFeature) {
    super(fillHolesFeature);
    this._fillHolesFeature = fillHolesFeature;
    this._bodies.addAll(_fillHolesFeature.getBodies());
    this._bodyGroups.addAll(_fillHolesFeature.getBodyGroups());
    this._bodyCadFilters.addAll(_fillHolesFeature.getCadFilters());
    this._excludedEdges.addAll(_fillHolesFeature.getExcludedHoleEdges());
    this._excludedEdgeCadFilters.addAll(_fillHolesFeature.getExcludedEdgeCadFilters());
    this._notchEdges.addAll(_fillHolesFeature.getNotchEdges());
    this._notchEdgeCadFilters.addAll(_fillHolesFeature.getNotchEdgeCadFilters());
    makePanel(_fillHolesFeature.getRemoveRedundantEdges(),
              _fillHolesFeature.getConvertToSolid(), _fillHolesFeature.getMergeCapFace());
  }

  @Override
  protected boolean makeSceneTransparent() {
    return true;
  }

  /**
   * Builds the widgets and sets the boxes from the flags. It must run before setScene, which
   * dereferences the three selection panels created here.
   */
  private void makePanel(boolean removeRedundantEdgesFlag, boolean convertToSolidFlag, boolean mergeCapFaces) {
    /*
     * Initialize panel
     */
    setTitle(FILL_HOLES);

    /*
     * Construct selection tools
     */
    Vector<Class<? extends Object>> classes = new Vector<>();
    classes.addElement(Body.class);
    classes.addElement(BodyGroup.class);
    classes.addElement(CadFilter.class);
    // The body panel accepts bodies, body groups and filters, limited to sheet bodies through its
    // options.
    _toolPanel = new SelectionWidgetPanel<>(classes, this, Color.pink, DESCRIPTION);
    _toolPanel.getOptions().setBodyType(SelectionWidgetPanel.WidgetPanelBodyType.SHEET);

    // The exclude and delete panels share this class list, and both accept only laminar edges plus
    // filters.
    Vector<Class<? extends Object>> cl = new Vector<>();
    cl.addElement(Edge.class);
    cl.addElement(CadFilter.class);
    _excludeHolePanel = new SelectionWidgetPanel<>(cl, this, Color.MAGENTA, EXCLUSION);
    _excludeHolePanel.getOptions().setEdgeType(SelectionWidgetPanel.WidgetPanelEdgeType.LAMINAR);

    _deleteNotchEdges = new SelectionWidgetPanel<>(cl, this, Color.blue, NOTCH);
    _deleteNotchEdges.getOptions().setEdgeType(SelectionWidgetPanel.WidgetPanelEdgeType.LAMINAR);

    _removeRedundantEdgesBox = new JCheckBox(REMOVE_REDUNDANT);
    // Only this box refreshes the preview when toggled, since its value is the only one
    // updatePreview passes on; the other two boxes are read only in updateFeature.
    _removeRedundantEdgesBox.addItemListener(new ItemListener(){
      @Override
      public void itemStateChanged(ItemEvent e){
        updatePreview();
      }
    });
    _convertToSolid = new JCheckBox(CONVERT_TO_SOLID);
    _capFacePerHole = new JCheckBox(CREATE_CAPFACE);

    /*
     * Set widget panel relations
     */
    Vector<SelectionWidgetPanel> widgetPanels = new Vector<>();
    // Links the two edge panels to each other through the base class; the body panel is left out
    // of this relation.
    widgetPanels.add(_excludeHolePanel);
    widgetPanels.add(_deleteNotchEdges);
    this.addWidgetPanelRelation(widgetPanels, 0);

    /*
     * Construct panel
     */
    List<List<? extends Component>> components = new ArrayList<>();
    // Each inner list is one layout row: a label with its panel, a spacer, or a single box.
    components.add(Arrays.asList(new JComponent[]{NeoGui.createLabeledComponent(DESCRIPTION, _toolPanel), _toolPanel}));
    components.add(Arrays.asList(new Component[]{NeoGui.relatedVerticalStrut()}));
    components.add(Arrays.asList(new JComponent[]{NeoGui.createLabeledComponent(EXCLUSION, _excludeHolePanel), _excludeHolePanel}));
    components.add(Arrays.asList(new Component[]{NeoGui.relatedVerticalStrut()}));
    components.add(Arrays.asList(new JComponent[]{NeoGui.createLabeledComponent(NOTCH, _deleteNotchEdges), _deleteNotchEdges}));
    components.add(Arrays.asList(new Component[]{NeoGui.relatedVerticalStrut()}));
    components.add(Arrays.asList(new JCheckBox[]{_removeRedundantEdgesBox}));
    components.add(Arrays.asList(new Component[]{NeoGui.relatedVerticalStrut()}));
    components.add(Arrays.asList(new JCheckBox[]{_convertToSolid}));
    components.add(Arrays.asList(new Component[]{NeoGui.relatedVerticalStrut()}));
    components.add(Arrays.asList(new JCheckBox[]{_capFacePerHole}));

    // The listener is already attached, so a true removeRedundantEdgesFlag fires an item event and
    // calls updatePreview here; false leaves the box unchanged and fires nothing.
    _removeRedundantEdgesBox.setSelected(removeRedundantEdgesFlag);
    _convertToSolid.setSelected(convertToSolidFlag);
    _capFacePerHole.setSelected(mergeCapFaces);

    // Final order: the row panel, a spacer, then the base class preview panel.
    add(NeoGui.createGroupLayoutPanel(components, 2));
    add(NeoGui.relatedVerticalStrut());
    add(this.getPreviewPanel());
  }

  /**
   * Receives the id of the panel whose selection changed. _isPreviewReady stays false while the
   * lists are rebuilt and is set true just before the single updatePreview at the end. An id that
   * matches no panel only refreshes the preview.
   */
  @Override
  protected void updateFromWidgetPanel(int panelId) {
    _isPreviewReady = false;
    if ((null != _toolPanel) && panelId == _toolPanel.getId()) {
      this._bodies.clear();
      this._bodyGroups.clear();
      this._bodyCadFilters.clear();
      // Sorts the mixed selection into the three body-side lists; any other type is ignored.
      Vector<Object> selection = _toolPanel.getSelectedEntities();
      for (Object o : selection) {
        if (o instanceof Body) {
          this._bodies.addElement((Body) o);
        } else if (o instanceof BodyGroup) {
          this._bodyGroups.addElement((BodyGroup) o);
        } else if (o instanceof CadFilter) {
          this._bodyCadFilters.addElement((CadFilter) o);
        }
      }

      /*
       * Selection has been cleared, clear other selection tools
       */
      if (this._bodies.isEmpty() && this._bodyGroups.isEmpty() && this._bodyCadFilters.isEmpty()) {
        // With no body-side input left, all four edge lists are emptied and both edge panels are
        // cleared, filters included, because the lists passed in are now empty.
        this._excludedEdges.clear();
        this._excludedEdgeCadFilters.clear();
        this._notchEdges.clear();
        this._notchEdgeCadFilters.clear();
        this._excludeHolePanel.setObjects(_excludedEdges);
        this._deleteNotchEdges.setObjects(_notchEdges);
      } else {
        /*
         * Update edge selection panels. Remove edges that are not valid for the current surface
         * selection.
         */
        Vector<Edge> excludeEdgesToKeep = new Vector<Edge>();
        // Drops edges whose body is no longer reachable. Example: bodies were {A, B} with an
        // excluded edge on each, and B is deselected, so only the edge on A stays. Edge filters
        // are kept as they are.
        Vector<Body> bodies = getAllBodies();
        for (Edge e : this._excludedEdges) {
          Body b = e.getBody();
          if (bodies.contains(b)) {
            excludeEdgesToKeep.addElement(e);
          }
        }
        _excludedEdges.clear();
        _excludedEdges.addAll(excludeEdgesToKeep);

        Vector<Edge> notchEdgesToKeep = new Vector<Edge>();
        for (Edge e : this._notchEdges) {
          Body b = e.getBody();
          if (bodies.contains(b)) {
            notchEdgesToKeep.addElement(e);
          }
        }
        _notchEdges.clear();
        _notchEdges.addAll(notchEdgesToKeep);

        // Writes the pruned lists back so the panels stop showing dropped edges.
        Vector<Object> newSelection = new Vector<Object>();
        newSelection.addAll(_excludedEdges);
        newSelection.addAll(_excludedEdgeCadFilters);
        this._excludeHolePanel.setObjects(newSelection);

        newSelection = new Vector<Object>();
        newSelection.addAll(_notchEdges);
        newSelection.addAll(_notchEdgeCadFilters);
        this._deleteNotchEdges.setObjects(newSelection);
      }
    } else if ((null != _excludeHolePanel) && panelId == _excludeHolePanel.getId()) {
      // Rebuilds the exclusion lists from the panel. An edge picked on a body outside
      // getAllBodies() is dropped, and filters are always kept.
      this._excludedEdges.clear();
      this._excludedEdgeCadFilters.clear();
      Vector<Body> bodies = getAllBodies();
      Vector<Object> selection = _excludeHolePanel.getSelectedEntities();
      for (Object o : selection) {
        if (o instanceof Edge) {
          Edge e = (Edge) o;
          Body b = e.getBody();
          if (bodies.contains(b)) {
            this._excludedEdges.addElement(e);
          }
        } else if (o instanceof CadFilter) {
          this._excludedEdgeCadFilters.addElement((CadFilter) o);
        }
      }

      /*
       * Make sure selection is not cleared
       */
      Vector<Object> newSelection = new Vector<Object>();
      // Pushes the kept entries back, so a dropped edge also disappears from the panel.
      newSelection.addAll(_excludedEdges);
      newSelection.addAll(_excludedEdgeCadFilters);
      this._excludeHolePanel.setObjects(newSelection);
    } else if ((null != _deleteNotchEdges) && panelId == _deleteNotchEdges.getId()) {
      // Applies the same body check as the exclude branch to the edges to delete.
      this._notchEdges.clear();
      this._notchEdgeCadFilters.clear();
      Vector<Body> bodies = getAllBodies();
      Vector<Object> selection = _deleteNotchEdges.getSelectedEntities();
      for (Object o : selection) {
        if (o instanceof Edge) {
          Edge e = (Edge) o;
          Body b = e.getBody();
          if (bodies.contains(b)) {
            this._notchEdges.addElement(e);
          }
        } else if (o instanceof CadFilter) {
          this._notchEdgeCadFilters.addElement((CadFilter) o);
        }
      }

      /*
       * Make sure selection is not cleared
       */
      Vector<Object> newSelection = new Vector<Object>();
      newSelection.addAll(_notchEdges);
      newSelection.addAll(_notchEdgeCadFilters);
      this._deleteNotchEdges.setObjects(newSelection);
    }
    _isPreviewReady = true;
    updatePreview();
  }

  /*
   * Compile all bodies from body selection, body cad filters and body groups for body selection
   */
  private Vector<Body> getAllBodies() {
    // Entries are not deduplicated. A body picked directly and also inside a selected group
    // appears twice, which is harmless for the contains() checks that use this list. Only Body
    // results of a filter are counted.
    Vector<Body> bodies = new Vector<Body>();
    bodies.addAll(this._bodies);

    for (CadFilter f : _bodyCadFilters) {
      Vector<TopologicalEntity> results = f.getResults();
      for (TopologicalEntity e : results) {
        if (e instanceof Body) {
          bodies.add((Body) e);
        }
      }
    }

    for (BodyGroup bg : this._bodyGroups) {
      Vector<Body> b = bg.getAllChildBodies();
      for (Body body : b) {
        bodies.add(body);
      }
    }
    return bodies;
  }

  /*
   * Compile all edges from edge selection and edge cad filters for both edge selections
   */
  private Vector<Edge> getAllEdges() {
    Vector<Edge> edges = new Vector<Edge>();
    edges.addAll(_excludedEdges);
    edges.addAll(_notchEdges);

    for (CadFilter f : this._excludedEdgeCadFilters) {
      Vector<TopologicalEntity> results = f.getResults();
      for (TopologicalEntity e : results) {
        if (e instanceof Edge) {
          edges.add((Edge) e);
        }
      }
    }

    for (CadFilter f : this._notchEdgeCadFilters) {
      Vector<TopologicalEntity> results = f.getResults();
      for (TopologicalEntity e : results) {
        if (e instanceof Edge) {
          edges.add((Edge) e);
        }
      }
    }

    return edges;
  }

  @Override
  public void setScene(Scene scene) {
    super.setScene(scene);
    // A null scene does nothing beyond super.setScene. Otherwise each panel gets the scene before
    // its stored objects, and focus goes to the body panel only when the panel was not entered in
    // edit mode.
    if (scene != null) {
      this._toolPanel.setScene(scene);
      Vector<Object> input = new Vector<>();
      input.addAll(_bodies);
      input.addAll(_bodyGroups);
      input.addAll(_bodyCadFilters);
      this._toolPanel.setObjects(input);

      this._excludeHolePanel.setScene(scene);
      Vector<Object> inputExcludedEdges = new Vector<Object>();
      inputExcludedEdges.addAll(_excludedEdges);
      inputExcludedEdges.addAll(_excludedEdgeCadFilters);
      this._excludeHolePanel.setObjects(inputExcludedEdges);

      this._deleteNotchEdges.setScene(scene);
      Vector<Object> inputNotchEdges = new Vector<Object>();
      inputNotchEdges.addAll(_notchEdges);
      inputNotchEdges.addAll(_notchEdgeCadFilters);
      this._deleteNotchEdges.setObjects(inputNotchEdges);

      if (!getEditModeOnEntry()) {
        this._toolPanel.setFocus();
      }
      updatePreview();
    }
  }

  /**
   * Returns the base result unchanged. The preview is recomputed only when a feature exists,
   * _isPreviewReady is true and isPreviewActive() is false.
   */
  @Override
  protected boolean updatePreview() {
    if (super.updatePreview()) {
      Feature feature = getFeature();
      if (feature != null && _isPreviewReady && !isPreviewActive()) {
        // The cast expects the feature's preview to be a FillHolesFeaturePreview; a null preview
        // skips the update.
        FillHolesFeaturePreview preview = (FillHolesFeaturePreview) feature.getPreview();
        if (preview != null) {
          // Excluded and to-delete edges go to the preview as one list, while their filters stay
          // separate.
          Vector<Edge> edgesToExclude = new Vector<Edge>();
          edgesToExclude.addAll(_excludedEdges);
          edgesToExclude.addAll(_notchEdges);
          preview.updatePreview(this._bodies, this._bodyGroups, this._bodyCadFilters,
                                edgesToExclude, this._excludedEdgeCadFilters,
                                this._notchEdgeCadFilters, _removeRedundantEdgesBox.isSelected());
        }
      }
      return true;
    }
    return false;
  }

  /**
   * Each list is passed through removeNullEntities before its setter, so null entries never reach
   * the feature, and the three box states are stored last.
   */
  @Override
  protected void updateFeature() {
    if (_bodies != null) {
      Vector<Body> bodyVec = _fillHolesFeature.removeNullEntities(_bodies);
      this._fillHolesFeature.setBodies(bodyVec);
    }

    if (_bodyGroups != null) {
      Vector<BodyGroup> bodyGroupVec = _fillHolesFeature.removeNullEntities(_bodyGroups);
      this._fillHolesFeature.setBodyGroups(bodyGroupVec);
    }

    if (_bodyCadFilters != null) {
      Vector<CadFilter> filterVec = _fillHolesFeature.removeNullEntities(_bodyCadFilters);
      this._fillHolesFeature.setCadFilters(filterVec);
    }

    if (_excludedEdges != null) {
      Vector<Edge> edgeVec = _fillHolesFeature.removeNullEntities(_excludedEdges);
      this._fillHolesFeature.setExcludedHoleEdges(edgeVec);
    }

    if (_excludedEdgeCadFilters != null) {
      Vector<CadFilter> filterVec = _fillHolesFeature.removeNullEntities(_excludedEdgeCadFilters);
      this._fillHolesFeature.setExcludedEdgeCadFilters(filterVec);
    }

    if (_notchEdges != null) {
      Vector<Edge> edgeVec = _fillHolesFeature.removeNullEntities(_notchEdges);
      this._fillHolesFeature.setNotchEdges(edgeVec);
    }

    if (_notchEdgeCadFilters != null) {
      Vector<CadFilter> filterVec = _fillHolesFeature.removeNullEntities(_notchEdgeCadFilters);
      this._fillHolesFeature.setNotchEdgeCadFilters(filterVec);
    }

    this._fillHolesFeature.setRemoveRedundantEdges(_removeRedundantEdgesBox.isSelected());

    this._fillHolesFeature.setConvertToSolid(_convertToSolid.isSelected());
    this._fillHolesFeature.setMergeCapFace(_capFacePerHole.isSelected());
  }
}
