/*
 * Swing panel for creating or editing a fill surface feature from boundary edges or CAD filters, a
 * tolerance, per-edge tangency flags, profile sketches, and either guide sketches or a single
 * guide sheet body. One constructor asks the scene's FeatureManager for a new feature with every
 * tangency flag off; the other loads the state of an existing feature. makePanel builds the
 * widgets, and setScene must then run to push the stored selections into the selection panels.
 * Selection callbacks refresh the local vectors, rebuild the edge/tangency table and redraw the
 * preview. onApply and updateFeature copy the panel state back into the feature.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTaskPane;

import star.base.neo.IntVector;
import star.base.neo.Localizable;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.StringVector;
import star.cadmodeler.Body;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CurveFeature;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.FillFeature;
import star.cadmodeler.FillFeaturePreview;
import star.cadmodeler.Sketch;
import star.cadmodeler.Sketch3D;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * Panel whose feature comes either from super.setFeature in the create constructor or from
 * super(fillfeature) in the edit constructor. Every later step casts that feature back to
 * FillFeature.
 */
@SuppressWarnings("serial")
public class CreateFillFeaturePanel extends CreateFeaturePanel {
  @StarField("Fill Surface")
  public static final String CREATE_FILLFEATURE = Localizer.getField("CREATE_FILLFEATURE");
  @StarField("Profile Edges")
  public static final String DESCRIPTION = Localizer.getField("DESCRIPTION");
  @StarField("Tolerance: ")
  public static final String TOLERANCE = Localizer.getField("TOLERANCE");
  @StarField("Set Tangency At All Edges")
  public static final String TANLBLDESCRIPTION = Localizer.getField("TANLBLDESCRIPTION");
  @StarField("Edge Name")
  public static final String TABLE1 = Localizer.getField("TABLE1");
  @StarField("Edges")
  public static final String EDGE_TITLE = Localizer.getField("EDGE_TITLE");
  @StarField("Tangency")
  public static final String TABLE2 = Localizer.getField("TABLE2");
  @StarField("Profile Sketches")
  public static final String PROFILES = Localizer.getField("PROFILES");
  @StarField("Select 2D or 3D Sketches with guide curves or Points")
  public static final String GUIDES_TT = Localizer.getField("GUIDES_TT");
  @StarField("Guide Sketches or Guide Body")
  public static final String GUIDE_SELECTION = Localizer.getField("GUIDE_SELECTION");
  @StarField("None")
  public static final String GUIDE_NONE = Localizer.getField("GUIDE_NONE");
  @StarField("Sketches")
  public static final String GUIDE_SKETCHES = Localizer.getField("GUIDE_SKETCHES");
  @StarField("Sheet Body")
  public static final String GUIDE_BODY = Localizer.getField("GUIDE_BODY");
  @StarField("Guide Sheet Body")
  public static final String GUIDE_SHEET_BODY = Localizer.getField("GUIDE_SHEET_BODY");
  @StarField("Select a Sheet Body on which the profile Edges lie within the supplied Tolerance")
  public static final String GUIDE_BODY_TOOLTIP = Localizer.getField("GUIDE_BODY_TOOLTIP");


  /**
   * Two-column table of edge name and tangency flag, backed by _edgeTableModel. It is shown only
   * while no CAD filters are selected.
   */
  protected JTable _edgeTable = null;
  BooleanTableModel _edgeTableModel = null;
  JCheckBox _continuityOptionsCB = null;
  JCheckBox _loopSelectionCB = null;
  private JCheckBox _guideBodyCheck = null;

  private Body _guideBody = null;
  /**
   * One int per edge, 1 for tangent and 0 otherwise. updatePreview and updateFillFeature replace
   * it with a new IntVector each time, and it stays empty while filters are selected.
   */
  private IntVector _tangencyData = null;
  /**
   * Cached copy of the table, holding edge names here and 0/1 flags in _secondColumn at the same
   * index. updateTable uses it to keep a flag for an edge that stays selected when the selection
   * changes.
   */
  private StringVector _firstColumn = null;
  private IntVector _secondColumn = null;
  private Vector<Edge> _featureEdges = new Vector<Edge>();
  private Vector<CadFilter> _featureCadFilters = new Vector<CadFilter>();
  /**
   * Set just before a table change made by a click or by the all-tangent checkbox, so
   * TableChangeObserver only reacts to those changes. The observer clears it again; addRow and
   * clearAll leave it unset.
   */
  private boolean _editFromTable = false;
  /**
   * Mirrors the all-edges-tangent checkbox. copyFromTable clears it as soon as any row is
   * unticked, and updateTable forces every cached flag to 1 while it is set.
   */
  private boolean _allG1 = false;
  /**
   * Chooses between guide body and guide sketches. It drives which widgets are visible and which
   * of the two inputs reaches the preview and the feature.
   */
  private boolean _hasGuideBody = false;
  
  private Vector<CurveFeature> _guideSketches = new Vector<CurveFeature>();
  private Vector<CurveFeature> _profileSketches = new Vector<CurveFeature>();

  private CadModelScalarQuantityFieldPanel _tolerance = null;

  private TableChangeObserver _tableChangObserver = null;
  private TableClick _tableClick = null;
  private SelectionWidgetPanel _edgesPanel = null;
  private JScrollPane _paneOfEdgeTangency = null;
  
  private SelectionWidgetPanel _guideSketchPanel = null;
  private SelectionWidgetPanel _profileSketchPanel = null;
  private SelectionWidgetPanel _guideBodypanel = null;
  // Controlled by a checkbox when choosing between guide sketches or a guide sheet body
  private JLabel _guideSketchLabel = null;
  private JLabel _guideBodyLabel = null;
  protected JXTaskPane _guidePane = null;

  /**
   * Create path: copies the picked edges and filters, then asks the scene's feature manager for a
   * new fill feature built from the edges and faces.
   */
  public CreateFillFeaturePanel(Vector<Edge> edges, Vector<Face> faces, Vector<CadFilter> filters,
      Scene scene) // following constructor to be used for creating a new Fill Feature
  {
    _featureEdges.addAll(edges);
    _featureCadFilters.addAll(filters);
    FeatureManager fm = getFeatureManager(scene);
    FillFeature feature = fm.createFillFeature(edges, faces);

    // to initialize tangency data (selected boolean in the edge table)
    int[] contDataArray = new int[edges.size()];
    for (int ii = 0; ii < edges.size(); ii++)
      contDataArray[ii] = 0;
    // One zero per edge, so three edges give [0,0,0]. makePanel later reads this as three unticked
    // rows, because the size matches the edge count.
    _tangencyData = new IntVector(contDataArray);
    feature.setContinuityData(_tangencyData);

    // The feature must be set before createFeatureUI, because makePanel reads getFeature() for the
    // tolerance and the continuity data.
    super.setFeature(feature);

    createFeatureUI();
  }

  /**
   * Edit path: the feature is passed to the superclass first, then its edges, filters, flags and
   * guide inputs are copied into the fields makePanel reads.
   */
  public CreateFillFeaturePanel(FillFeature fillfeature)// constructor for edit code path
  {
    super(fillfeature);

    // now populate local data from the feature
    _featureEdges.addAll(fillfeature.getOrderedEdges());
    _featureCadFilters.addAll(fillfeature.getCadFilters());

    _allG1 = fillfeature.getIsAllEdgesTangent();
    _hasGuideBody = fillfeature.getIsGuideSheetBody();

    _tangencyData = fillfeature.getContinuityData();
    // These fields take the vectors the getters return. updateFromWidgetPanel later clears and
    // refills _guideSketches and _profileSketches in place.
    _guideSketches = fillfeature.getGuideSketches();
    _profileSketches = fillfeature.getProfileSketches();
    _guideBody = fillfeature.getGuideBody();

    createFeatureUI();
  }

  /**
   * The column caches must exist before makePanel, since makePanel ends in copyFromTable, which
   * clears them.
   */
  private void createFeatureUI() {
    _firstColumn = new StringVector();
    _secondColumn = new IntVector();
    makePanel();
  }

  /**
   * Builds every widget and lays them out. When no filters are selected, it also fills the edge
   * table from the feature's continuity data and syncs the cache and checkbox.
   */
  private void makePanel() {
    setTitle(CREATE_FILLFEATURE);

    Vector<Class<? extends Localizable>> classes = new Vector<Class<? extends Localizable>>();
    classes.addElement(Edge.class);
    classes.addElement(CadFilter.class);
    // The edge panel accepts both edges and CAD filters. updateInput later splits its result by
    // type.
    _edgesPanel = new SelectionWidgetPanel(classes, this, COLOR_PURPLE, DESCRIPTION);
    _edgesPanel.getOptions().setSupportsDoubleClickAsSingleClick(true);

    Vector<Class<? extends Localizable>> curveClasses = new Vector<Class<? extends Localizable>>();
    curveClasses.add(Sketch3D.class);
    curveClasses.add(Sketch.class);
    _guideSketchPanel = new SelectionWidgetPanel(curveClasses, this, Color.BLUE, GUIDE_SKETCHES);
    // Profile and guide sketch panels accept the same sketch classes and differ only in colour and
    // label.
    _profileSketchPanel = new SelectionWidgetPanel(curveClasses, this, Color.ORANGE, PROFILES);
    _guideSketchLabel = new JLabel(GUIDE_SKETCHES);
    _guideBodyLabel = new JLabel(GUIDE_BODY);

    // The guide body panel takes one sheet body at a time. updateFromWidgetPanel relies on this
    // when it reads exactly one selected body.
    _guideBodypanel = new SelectionWidgetPanel<Body>(Body.class, this, Color.BLUE, GUIDE_SHEET_BODY);
    _guideBodypanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);
    _guideBodypanel.getOptions().setBodyType(SelectionWidgetPanel.WidgetPanelBodyType.SHEET);

    // Start-up visibility: only the body widgets or only the sketch widgets show. The guide body
    // checkbox listener repeats the same four calls.
    _guideBodypanel.setVisible(_hasGuideBody);
    _guideSketchPanel.setVisible(!_hasGuideBody);
    _guideSketchLabel.setVisible(!_hasGuideBody);
    _guideBodyLabel.setVisible(_hasGuideBody);

    _continuityOptionsCB = new JCheckBox(TANLBLDESCRIPTION);
    _continuityOptionsCB.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        // Rows are toggled only when no filters are selected, because the table is hidden
        // otherwise. setAllTrue and setAllFalse set _editFromTable, so the table observer copies
        // the table and previews too; this method then previews once more.
        if (true == _continuityOptionsCB.isSelected()) {
          _allG1 = true;
          if (_featureCadFilters.isEmpty())
            _edgeTableModel.setAllTrue();
        } else {
          _allG1 = false;
          if (_featureCadFilters.isEmpty())
            _edgeTableModel.setAllFalse();
        }
        updatePreview();
      }

    });

    FillFeature feature = (FillFeature) getFeature();
    _tolerance = new CadModelScalarQuantityFieldPanel(feature.getTolerance(), feature.getModel());
    // A changed tolerance redraws the preview only when the field validates, and the validation
    // also enables or disables the accept button.
    _tolerance.getValueChangedObservable().addObserver(new NeoObserver() {

      @Override
      public void update(NeoSubject subject, Object arg) {
        if (validateToleranceInput())
          updatePreview();

      }
    });

    _edgeTableModel = new BooleanTableModel();
    _edgeTable = new JTable(_edgeTableModel);
    // The observer registers itself on the table model in its constructor, so creating it is
    // enough to start receiving table events.
    _tableChangObserver = new TableChangeObserver(_edgeTable);
    _tableClick = new TableClick();
    _edgeTable.addMouseListener(_tableClick);
    _edgeTable.setFillsViewportHeight(true);
    _edgeTable.setBackground(getBackground());
    TableCellRenderer tRend = _edgeTable.getTableHeader().getDefaultRenderer();
    // Column 1, the tangency column, gets the header's default renderer and is narrowed to fit its
    // header text.
    TableColumn tc = _edgeTable.getColumnModel().getColumn(1);
    tc.setHeaderRenderer(tRend);
    tc.sizeWidthToFit();
    _paneOfEdgeTangency = new JScrollPane(_edgeTable);
    // Preferred size of 150 by 160 pixels for the tangency table's scroll pane.
    _paneOfEdgeTangency.setPreferredSize(new Dimension(150, 160));

    setUpGuideBodyCheckBox();

    JLabel profileLabel = new JLabel(PROFILES);
    profileLabel.setToolTipText(GUIDES_TT);

    _guidePane = new JXTaskPane(GUIDE_SELECTION);
    List<List<? extends Component>> guideComps = new ArrayList<List<? extends Component>>();

    guideComps.add(Arrays.asList(new JCheckBox[] { _guideBodyCheck }));
    guideComps.add(Arrays.asList(new Component[] { NeoGui.relatedVerticalStrut() }));
    guideComps.add(Arrays.asList(new JComponent[] { _guideSketchLabel, _guideSketchPanel }));
    guideComps.add(Arrays.asList(new JComponent[] { _guideBodyLabel, _guideBodypanel }));
    _guidePane.add(NeoGui.createGroupLayoutPanel(guideComps, 2));

    // The guide section opens when a guide body is in use or guide sketches exist, and stays
    // collapsed otherwise.
    if (true == _hasGuideBody) {
      _guidePane.setCollapsed(false);
    } else
      _guidePane.setCollapsed(_guideSketches.isEmpty());

    // Create an array to hold the panel content
    List<List<? extends Component>> components = new java.util.ArrayList<List<? extends Component>>();

    // edge selection line
    components.add(Arrays.asList(new JComponent[] {
        NeoGui.createLabeledComponent(DESCRIPTION, _edgesPanel), _edgesPanel }
    ));
    components.add(Arrays.asList(new Component[] { NeoGui.relatedVerticalStrut() }));

    // tolerance input line
    components.add(Arrays.asList(new JComponent[] { NeoGui.createLabeledComponent(TOLERANCE, _tolerance),
                                                    _tolerance }));

    // Continuity options
    components.add(Arrays.asList(new JCheckBox[] { _continuityOptionsCB }));
    components.add(Arrays.asList(new Component[] { NeoGui.relatedVerticalStrut() }));
    components.add(Arrays.asList(new JScrollPane[] { _paneOfEdgeTangency }));
    components.add(Arrays.asList(new Component[] { NeoGui.relatedVerticalStrut() }));
    components.add(Arrays.asList(new JLabel[] { profileLabel }));
    components.add(Arrays.asList(new SelectionWidgetPanel[] { _profileSketchPanel }));

    components.add(Arrays.asList(new Component[] { NeoGui.unrelatedVerticalStrut() }));
    components.add(Arrays.asList(new JXTaskPane[] { _guidePane }));

    add(NeoGui.createGroupLayoutPanel(components, 2));
    add(NeoGui.relatedVerticalStrut());
    add(getPreviewPanel());

    // The stored flags are applied only when there is one per edge. For example, 4 edges with
    // [1,0,1,1] give rows ticked, unticked, ticked, ticked, and copyFromTable then counts 3 of 4,
    // unticks the all-tangent box and clears _allG1. A size mismatch leaves every row unticked.
    if (_featureCadFilters.isEmpty()) {
      IntVector contVect = feature.getContinuityData();
      int numEdges = _featureEdges.size();
      int numContinuityData = contVect.size();
      boolean isContDataSet = false;
      if (numEdges == numContinuityData)
        isContDataSet = true;

      for (int ii = 0; ii < numEdges; ii++) {
        Edge currEdge = _featureEdges.get(ii);
        boolean flag = false;
        // A null edge is shown as MISSING_INPUT and never gets a tick.
        String currStrng = SelectionWidgetPanel.MISSING_INPUT;
        if (currEdge != null) {
          currStrng = currEdge.toString();
          if (true == isContDataSet) {
            int cont = contVect.get(ii).intValue();
            if (1 == cont)
              flag = true;
          }
        }
        _edgeTableModel.addRow(currStrng, flag);
      }
      copyFromTable();
    } else {
      // With filters the table has no rows, so the checkbox is set straight from the stored
      // all-tangent flag.
      _continuityOptionsCB.setSelected(_allG1);
    }
    makeUIComponentVisible();
  }

  /**
   * Wraps the single guide body in a vector for the widget, and only while body mode is on.
   */
  private void addGuideBodyToSW() {
    if (true == _hasGuideBody) {
      Vector<Body> bodyVect = new Vector<Body>();
      bodyVect.add(_guideBody);
      _guideBodypanel.setObjects(bodyVect);
    }
  }

  /**
   * The box starts ticked in body mode. Toggling it swaps which guide widgets are visible, moves
   * focus and highlighting to the active panel, and redraws the preview. The other panel's
   * selection is kept, but only the active one reaches the preview and the feature.
   */
  private void setUpGuideBodyCheckBox() {
    _guideBodyCheck = new JCheckBox(GUIDE_SHEET_BODY, _hasGuideBody);
    _guideBodyCheck.setToolTipText(GUIDE_BODY_TOOLTIP);
    _guideBodyCheck.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        _hasGuideBody = _guideBodyCheck.isSelected();
        _guideBodypanel.setVisible(_hasGuideBody);
        _guideSketchPanel.setVisible(!_hasGuideBody);
        _guideSketchLabel.setVisible(!_hasGuideBody);
        _guideBodyLabel.setVisible(_hasGuideBody);

        // right away jump to the proper widget panel for further selections
        if (_hasGuideBody) {
          _guideBodypanel.setFocus();
          _guideBodypanel.highlightSelectionWidgetObjects();
          _guideSketchPanel.clearHighlightOnSelectedObject();
        } else {
          _guideSketchPanel.setFocus();
          _guideSketchPanel.highlightSelectionWidgetObjects();
          _guideBodypanel.clearHighlightOnSelectedObject();
        }

        updatePreview();
      }

    });
  }

  /**
   * Guide sketches are pushed only when there are some, whereas profile sketches are always
   * pushed, even when empty.
   */
  private void addGuideSketchesToSW() {
    if (!_guideSketches.isEmpty())
      _guideSketchPanel.setObjects(_guideSketches);
  }

  private void addProfileSketchesToSW() {
    _profileSketchPanel.setObjects(_profileSketches);
  }

  /**
   * Tangency is kept per edge, so the table is hidden whenever filters are selected.
   */
  private void makeUIComponentVisible() {
    _paneOfEdgeTangency.setVisible(_featureCadFilters.isEmpty());
  }

  /**
   * Rebuilds the name and flag caches from the table model, then ticks the all-tangent box only
   * when every row is tangent. An empty table gives 0 == 0 and ticks it without touching _allG1.
   * setSelected does not fire action events, so this never re-enters the checkbox listener.
   */
  private void copyFromTable() {
    _firstColumn.clear();
    _secondColumn.clear();

    int numRow = _edgeTableModel.getRowCount();
    int tanCount = 0;
    for (int ii = 0; ii < numRow; ii++) {
      _firstColumn.add((String)_edgeTableModel.getValueAt(ii, 0));
      int val = 0;
      // The identity test works because the table only ever holds the Boolean constants, set
      // directly or produced by autoboxing a boolean.
      if (_edgeTable.getValueAt(ii, 1) == Boolean.TRUE) {
        val = 1;
        tanCount++;
      }
      _secondColumn.add(val);
    }

    if (tanCount == numRow)
      _continuityOptionsCB.setSelected(true);
    else {
      _continuityOptionsCB.setSelected(false);
      _allG1 = false;
    }
  }

  /**
   * Merges the current edge selection with the cached flags, matching edges by their toString
   * text. For example, a cache of [E1:1, E2:0] and a selection of E2, E3 first drops E1, giving
   * [E2:0], then appends E3 with 0. With filters the table is just left empty. The checkbox is not
   * touched here.
   */
  private void updateTable() {
    _edgeTableModel.clearAll();

    if (_featureCadFilters.isEmpty()) {
      StringVector tmpColum = new StringVector();
      int numEdges = _featureEdges.size();
      for (int ii = 0; ii < numEdges; ii++) {
        Edge currEdge = _featureEdges.get(ii);
        String currStrng = SelectionWidgetPanel.MISSING_INPUT;
        if (currEdge != null)
          currStrng = currEdge.toString();

        tmpColum.add(currStrng);
      }

      for (int ii = 0; ii < _firstColumn.size(); ii++) {
        String tmpString = _firstColumn.get(ii);
        if (!tmpColum.contains(tmpString)) {
          // Removing shifts later entries down one place, so the index steps back to re-check the
          // entry that moved into this slot.
          _firstColumn.remove(ii);
          _secondColumn.remove(ii);
          ii = ii - 1;
        }
      }

      for (int ii = 0; ii < tmpColum.size(); ii++) {
        String tmpString = tmpColum.get(ii);
        if (!_firstColumn.contains(tmpString)) {
          _firstColumn.add(tmpString);
          _secondColumn.add(0);
        }
      }

      // While all-tangent is on, every kept or new edge is forced to tangent, whatever its cached
      // flag.
      if (true == _allG1) {
        int count = _secondColumn.size();
        _secondColumn.clear();
        for (int ii = 0; ii < count; ii++)
          _secondColumn.add(1);
      }

      for (int ii = 0; ii < _firstColumn.size(); ii++) {
        boolean flag = false;
        if (0 != _secondColumn.get(ii).intValue())
          flag = true;
        _edgeTableModel.addRow(_firstColumn.get(ii), flag);
      }
    }
  }

  /**
   * Handles only the edge panel. It splits the picked objects into edges and filters, then
   * rebuilds the table before previewing, because updatePreview reads one table row per edge.
   */
  @Override
  protected void updateInput(int panelId, Collection<Object> objects) {
    if (panelId == _edgesPanel.getId()) {
      _featureEdges.clear();
      _featureCadFilters.clear();
      for (Object s : objects) {
        if (s instanceof Edge) {
          Edge tmpedge = (Edge)s;
          _featureEdges.addElement(tmpedge);
        }
        if (s instanceof CadFilter) {
          CadFilter tmpFilter = (CadFilter)s;
          _featureCadFilters.addElement(tmpFilter);
        }
      }
      updateTable();
      updatePreview();
      makeUIComponentVisible();
    }
  }
  
  @Override
  protected void updateFromWidgetPanel(int panelId) {
    if (panelId == _edgesPanel.getId()) {
      _edgesPanel.updatePanel(panelId);
    } else if (panelId == _guideSketchPanel.getId()) {
      _guideSketches.clear();
      Vector<Localizable> selection = _guideSketchPanel.getSelectedEntities();
      for (Localizable s : selection)
        if (s instanceof CurveFeature)
          _guideSketches.add((CurveFeature) s);
    } else if (panelId == _profileSketchPanel.getId()) {
      _profileSketches.clear();
      Vector<Localizable> selection = _profileSketchPanel.getSelectedEntities();
      for (Localizable s : selection)
        if (s instanceof CurveFeature)
          _profileSketches.add((CurveFeature) s);

    }

    Vector<Body> bodies = _guideBodypanel.getSelectedEntities();
    if (1 == bodies.size())
      _guideBody = bodies.firstElement();
    else
      _guideBody = null;

    updatePreview();
  }

  @Override
  public void setScene(Scene s) {
    super.setScene(s);

    if (s != null) {
      FillFeature fill = (FillFeature) getFeature();

      _edgesPanel.setScene(s);
      _guideSketchPanel.setScene(s);
      _profileSketchPanel.setScene(s);
      
      // Put the selected edges and filters into the edge selection widget
      Vector<Object> topologicalEntities = new Vector<Object>();
      topologicalEntities.addAll(_featureEdges);
      topologicalEntities.addAll(_featureCadFilters);
      _edgesPanel.setObjects(topologicalEntities);
      if (false == this.getEditModeOnEntry())
        _edgesPanel.setFocus();
      
      _guideBodypanel.setScene(s);      
      
      if (_hasGuideBody)
        addGuideBodyToSW();
      else
        addGuideSketchesToSW();
      addProfileSketchesToSW();
      
      setEditModeOnEntry(false);

      updateTable();
      updatePreview();
      makeUIComponentVisible();
    }
  }

  @Override
  public void onApply() {
    updateFillFeature();
    super.onApply();
  }

  @Override
  protected boolean makeSceneTransparent() {
    return false;
  }

  /**
   * Needs at least one non-null edge, one filter or one non-null profile sketch, and then a valid
   * tolerance; the accept button is disabled when either check fails. The null-stripped copies
   * serve only this check.
   */
  @Override
  public boolean validateInput() {
    Vector<CurveFeature> profileSketches = this.getFeature().removeNullEntities(_profileSketches);
    Vector<Edge> featureEdges = this.getFeature().removeNullEntities(_featureEdges);
    if (featureEdges.isEmpty() && _featureCadFilters.isEmpty() && profileSketches.isEmpty()) {
      setAcceptEnabled(false);
      return false;
    }
    return validateToleranceInput();
  }

  private boolean validateToleranceInput() {
    // The value returned by setAcceptEnabled is used as the validity result.
    return setAcceptEnabled(validateInputField(_tolerance));
  }

  @Override
  public boolean updatePreview() {
    if (!super.updatePreview())
      return false;
    Feature feature = super.getFeature();

    try {
      if (feature != null) {
        FillFeaturePreview preview = (FillFeaturePreview)feature.getPreview();
        if (preview != null) {
          _tangencyData.clear();
          _tangencyData = new IntVector();
          if (_featureCadFilters.isEmpty()) {
            int numEdges = _featureEdges.size();
            int[] contDataArray = new int[numEdges];
            for (int ii = 0; ii < numEdges; ii++)
              contDataArray[ii] = (_edgeTable.getValueAt(ii, 1) == Boolean.FALSE ? 0 : 1);
            _tangencyData = new IntVector(contDataArray);
          }
          double tol = _tolerance.getDoubleValue();
          preview.updatePreview(_featureEdges, _featureCadFilters, _tangencyData, _hasGuideBody?null:(_guideSketches.isEmpty() ? null : _guideSketches),
                                _profileSketches, _hasGuideBody?_guideBody:null, tol, _allG1);
        }
      }
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Builds tangency data the same way as updatePreview. In body mode it stores an empty guide
   * sketch list, and in sketch mode it clears the guide body, so the feature never holds both
   * kinds of guide. It does nothing when there is no feature.
   */
  private void updateFillFeature() {
    FillFeature feature = (FillFeature) getFeature();
    if (feature == null)
      return;

    feature.setEdges(_featureEdges);
    feature.setCadFilters(_featureCadFilters);

    // The tolerance is copied as the field's input rather than as its double value.
    feature.getTolerance().setInput(_tolerance.getInput());

    _tangencyData.clear();
    _tangencyData = new IntVector();
    if (_featureCadFilters.isEmpty()) {
      int numEdges = _featureEdges.size();
      int[] contDataArray = new int[numEdges];
      for (int ii = 0; ii < numEdges; ii++)
        contDataArray[ii] = (_edgeTable.getValueAt(ii, 1) == Boolean.FALSE ? 0 : 1);
      _tangencyData.clear();
      _tangencyData = new IntVector(contDataArray);
    }

    feature.setIsAllEdgesTangent(_allG1);
    feature.setIsGuideSheetBody(_hasGuideBody);
    feature.setContinuityData(_tangencyData);
    feature.setProfileSketches(_profileSketches);
    if(true == _hasGuideBody) {
      feature.setGuideBody(_guideBody);
      feature.setGuideSketches(new Vector<CurveFeature>());
    } else {
      feature.setGuideBody(null);
      feature.setGuideSketches(_guideSketches);
    }
  }

  @Override
  protected void updateFeature() {
    updateFillFeature();
  }

  /**
   * Of all table events it acts only on UPDATE, which fireTableDataChanged produces, and only
   * while _editFromTable is set. The rebuilds done by addRow and clearAll are therefore ignored,
   * and the flag is cleared after each handled change.
   */
  private class TableChangeObserver implements TableModelListener {

    public TableChangeObserver(JTable table) {
      table.getModel().addTableModelListener(this);
    }

    @Override
    public void tableChanged(TableModelEvent e) {
      switch (e.getType()) {
        case TableModelEvent.UPDATE:
          if (_editFromTable) {
            copyFromTable();
            updatePreview();
            _editFromTable = false;
          }
          break;

        case TableModelEvent.DELETE:
          break;

        case TableModelEvent.INSERT:
          break;
      }
    }
  }

  /**
   * Stores rows in a two-dimensional array that grows by one copy per added row. The base class
   * reports cells as not editable, so ticks change only through TableClick and the set-all
   * methods.
   */
  class BooleanTableModel extends AbstractTableModel {
    String[] columns = new String[] { TABLE1, TABLE2 };
    Object data[][] = new Object[0][0];

    @Override
    public int getRowCount() {
      return data.length;
    }

    @Override
    public int getColumnCount() {
      return columns.length;
    }

    // Appends one row to the end of the table.
    public void addRow(Object first, Object second) {
      // Copies every existing row into an array one row longer, then puts the new row at the end.
      Object oldData[][] = data;
      Object newObj[][] = new Object[data.length + 1][columns.length];

      for (int ii = 0; ii < oldData.length; ii++) {
        newObj[ii][0] = oldData[ii][0];
        newObj[ii][1] = oldData[ii][1];
      }
      newObj[data.length][0] = first;
      newObj[data.length][1] = second;

      data = new Object[data.length + 1][columns.length];
      data = newObj;
      fireTableDataChanged();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
      return data[rowIndex][columnIndex];
    }

    /**
     * Any value other than TRUE becomes TRUE. No event is fired here; the caller fires it after
     * setting _editFromTable.
     */
    public void changeBoolean(int row, int column) {
      if (Boolean.TRUE == data[row][column])
        data[row][column] = Boolean.FALSE;
      else
        data[row][column] = Boolean.TRUE;
    }

    @Override
    public String getColumnName(int column) {
      return columns[column];
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
      return data[0][columnIndex].getClass();
    }

    /**
     * Setting _editFromTable makes the observer copy the new flags into the cache and redraw the
     * preview.
     */
    public void setAllFalse() {
      for (int ii = 0; ii < data.length; ii++)
        data[ii][1] = Boolean.FALSE;
      _editFromTable = true;
      fireTableDataChanged();
    }

    public void setAllTrue() {
      for (int ii = 0; ii < data.length; ii++)
        data[ii][1] = Boolean.TRUE;
      _editFromTable = true;
      fireTableDataChanged();
    }

    /**
     * Leaves _editFromTable unset, so the observer ignores this reset.
     */
    public void clearAll() {
      data = new Object[0][0];
      fireTableDataChanged();
    }
  }

  /**
   * A click in the tangency column toggles that row. rowAtPoint gives -1 below the last row, which
   * the row check filters out. Other clicks only update the row selection.
   */
  public class TableClick extends MouseAdapter {
    @Override
    public void mouseClicked(MouseEvent e) {
      JTable table = (JTable) e.getSource();
      int row = table.rowAtPoint(e.getPoint());
      int column = table.columnAtPoint(e.getPoint());
      BooleanTableModel bModel = (BooleanTableModel) table.getModel();
      if (1 == column && row >= 0) {
        bModel.changeBoolean(row, column);
        _editFromTable = true;
        bModel.fireTableDataChanged();
      }
    }


    @Override
    public void mouseEntered(MouseEvent e) {
      highlightSelected(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
      highlightSelected(e);
    }
    
    /**
     * Maps each selected row index to the edge at the same position in _featureEdges, and does
     * nothing when no rows are selected.
     */
    private void highlightSelected(MouseEvent e) {
      JTable table = (JTable) e.getSource();
      int[] row_indexes = table.getSelectedRows();
      int numRows = row_indexes.length;
      if (0 == numRows)
        return;
      Vector<Edge> tmpVect = new Vector<Edge>();
      for (int ii = 0; ii < numRows; ii++) {
        tmpVect.add(_featureEdges.get(row_indexes[ii]));
      }
    }
  }

}
