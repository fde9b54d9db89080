/*
 * Builds the Swing panel that creates or edits a split-faces-by-offset-edges feature from edges to
 * offset, one reference face, an offset distance and optional end conditions at two free vertices.
 * Selection changes arrive through updateFromWidgetPanel, which stores them and redraws the
 * preview. Distance and extend-type edits notify _componentChangedObservable, whose observer
 * revalidates on the event thread before redrawing. Before a preview is drawn, findFreeVertices
 * asks the feature for free vertices, validity, a warning code and a suggested distance, then
 * shows or hides the end-condition widgets and sets the message. updateFeature copies the panel
 * state into the feature.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.cadmodeler.CadModel;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.SplitFacesByOffsetEdgesFeature;
import star.cadmodeler.SplitFacesByOffsetEdgesFeaturePreview;
import star.cadmodeler.Vertex;
import star.common.Units;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.Scene;

public class CreateSplitFacesByOffsetEdgesPanel extends CreateFeaturePanel {

  /**
   * Holds the vector passed to the constructor or returned by the feature, not a copy made here,
   * and setSelectionEdges refills that same object in place.
   */
  private Vector<Edge> _selectedEdges = null;
  /**
   * Reference face list; the new-feature constructor and setSelectionFaces keep at most the last
   * face, while the edit constructor adds every face the feature reports.
   */
  private Vector<Face> _selectedFaces = new Vector<Face>();

  /**
   * Filled by findFreeVertices: each list holds one vertex only when exactly two free vertices
   * were found, otherwise both are empty.
   */
  private Vector<Vertex> _startVertices = new Vector<Vertex>();
  private Vector<Vertex> _endVertices = new Vector<Vertex>();

  private SelectionWidgetPanel<Face> _splitFacesPanel = null;

  private SelectionWidgetPanel<Edge> _offsetEdgesPanel = null;
  private SelectionWidgetPanel<Vertex> _startVertexPanel = null;
  private SelectionWidgetPanel<Vertex> _endVertexPanel = null;

  private JLabel _startVertexColorBox = null;
  private JLabel _endVertexColorBox = null;

  private CadModelScalarQuantityFieldPanel _offsetQuantityField = null;

  private CadModel _model = null;
  private SplitFacesByOffsetEdgesFeature _feature = null;
  private NeoComboBox<String> _startVertexExtendTypes = null;
  private NeoComboBox<String> _endVertexExtendTypes = null;
  /**
   * When true, findFreeVertices asks the feature to compute the distance; it is reset to true on
   * each selection change and set false once the user edits the distance or an existing feature is
   * edited.
   */
  private boolean _isAutomaticOffsetDistance = true;
  /**
   * Once true, a distance suggested by the feature no longer overwrites the text field.
   */
  private boolean _isUserEnteredOffsetDistance = false;

  /**
   * Ordinals must match the combo item order (Tangent, Normal, Nearest) and the ints stored on the
   * feature, since all three convert by index.
   */
  private enum ExtendType { Tangent, Normal, Nearest };
  /**
   * Decoded by ordinal from the feature's "Warning" int in findFreeVertices, so the order must
   * match the codes the feature returns.
   */
  private enum FeatureWarning { None, NonContEdges, NonContFaces, DiffParent, DiffEdgeFaceParent, NonForkEdges, BothSideFaces, NoReferenceFace, NoEdgesToOffset, InvalidBody };

  private SplitFacesOptionsChangedObserver _optionsChangedObserver = new SplitFacesOptionsChangedObserver();
  /**
   * Widget edits notify this subject; _optionsChangedObserver is attached at the end of makePanel
   * and removed in preApply.
   */
  private NeoSubject _componentChangedObservable = new NeoSubject();

  private ExtendType _startVertexExtendType = null;
  private ExtendType _endVertexExtendType = null;

  /**
   * Rows of end-condition widgets toggled together by setVerticesComponentVisibility; the last row
   * is the bordered panel built from the earlier rows.
   */
  private List<List<? extends Component>> _components = new ArrayList<List<? extends Component>>();

  @StarField("Offset Edges")
  public static final String CREATE_SPLIT_FACES_BY_OFFSET_EDGES = Localizer.getField("CREATE_SPLIT_FACES_BY_OFFSET_EDGES");

  @StarField("Reference Face")
  public static final String REFERENCE_FACE = Localizer.getField("REFERENCE_FACE");

  @StarField("Edges to Offset")
  public static final String EDGES_TO_OFFSET = Localizer.getField("EDGES_TO_OFFSET");

  @StarField("Offset Distance")
  public static final String OFFSET_DISTANCE = Localizer.getField("OFFSET_DISTANCE");

  @StarField("End Conditions")
  public static final String END_CONDITIONS = Localizer.getField("END_CONDITIONS");

  @StarField("Start Vertex")
  public static final String START_VERTEX = Localizer.getField("START_VERTEX");

  @StarField("End Vertex")
  public static final String END_VERTEX = Localizer.getField("END_VERTEX");

  @StarField("Extend Type")
  public static final String EXTEND_TYPE = Localizer.getField("EXTEND_TYPE");

  @StarField("Tangent")
  public static final String TANGENT = Localizer.getField("TANGENT");

  @StarField("Normal")
  public static final String NORMAL = Localizer.getField("NORMAL");

  @StarField("Closest")
  public static final String NEAREST = Localizer.getField("NEAREST");

  @StarField("None")
  public static final String NONE = Localizer.getField("NONE");

  @StarField("Noncontiguous Edges")
  public static final String NONCONTIGUOUS_EDGES = Localizer.getField("NONCONTIGUOUS_EDGES");

  @StarField("Noncontiguous Faces")
  public static final String NONCONTIGUOUS_FACES = Localizer.getField("NONCONTIGUOUS_FACES");

  @StarField("Different Parent")
  public static final String DIFFERENT_PARENT = Localizer.getField("DIFFERENT_PARENT");

  @StarField("Reference face is not adjacent to the edges to be offset")
  public static final String DIFFERENT_FACE_EDGE_PARENT = Localizer.getField("DIFFERENT_FACE_EDGE_PARENT");

  @StarField("Selected edges can not form a fork (or branch) to create offset edges")
  public static final String NON_FORK_EDGES = Localizer.getField("NON_FORK_EDGES");

  @StarField("Selected faces are on both sides of the edges to be offset")
  public static final String BOTH_SIDE_FACES = Localizer.getField("BOTH_SIDE_FACES");

  @StarField("Select reference face")
  public static final String NO_REFERENCE_FACE = Localizer.getField("NO_REFERENCE_FACE");

  @StarField("Reference Face")
  public static final String REFERENCE_FACE_TITLE = Localizer.getField("REFERENCE_FACE_TITLE");

  @StarField("Select edges to offset")
  public static final String NO_EDGES_TO_OFFSET = Localizer.getField("NO_EDGES_TO_OFFSET");

  @StarField("Selected edges to offset are invalid. Please check validity on the input body")
  public static final String INVALID_BODY = Localizer.getField("INVALID_BODY");

  /**
   * Creates a new feature from the current selection through the scene's feature manager, with
   * both ends starting as Tangent. All faces go to the feature, but only the last is kept as the
   * reference face, e.g. faces [A, B] leave _selectedFaces as [B].
   */
  public CreateSplitFacesByOffsetEdgesPanel(Vector<Face> faces, Vector<Edge> edges, Scene scene) {

    _selectedEdges = edges;
    if (!faces.isEmpty())
    {
      _selectedFaces.add(faces.lastElement());
    }
    _startVertexExtendType = ExtendType.Tangent;
    _endVertexExtendType = ExtendType.Tangent;

    FeatureManager featureManager = getFeatureManager(scene);
    _model = featureManager.getModel();
    _feature = featureManager.createSplitFacesByOffsetEdgesFeature(faces, edges);

    super.setFeature(_feature);
    makePanel();
  }

  /**
   * Restores selection and extend types from an existing feature; a stored extend type outside
   * 0..2 throws when indexing ExtendType.values(). Automatic distance stays off until a selection
   * changes.
   */
  public CreateSplitFacesByOffsetEdgesPanel(SplitFacesByOffsetEdgesFeature feature) {
    super(feature);

    _feature = feature;
    _model = _feature.getModel();

    _selectedEdges = feature.getEdges();
    _selectedFaces.addAll(feature.getFaces());

    _startVertexExtendType = ExtendType.values()[_feature.getStartVertexExtendType()];
    _endVertexExtendType = ExtendType.values()[_feature.getEndVertexExtendType()];

    _isAutomaticOffsetDistance = false;
    _isUserEnteredOffsetDistance = false;

    makePanel();
  }

  /**
   * Order matters: the combo indexes are set before the observer is attached, so their action
   * listeners notify a subject that has no observer yet and no preview runs during construction.
   */
  private void makePanel() {
    setTitle(CREATE_SPLIT_FACES_BY_OFFSET_EDGES);
    NeoGui.setVerticalLayout(this, 2);

    _splitFacesPanel = new SelectionWidgetPanel<Face>(Face.class, this, Color.RED, REFERENCE_FACE_TITLE);
    _splitFacesPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);
    _splitFacesPanel.getOptions().setFaceType(SelectionWidgetPanel.WidgetPanelFaceType.ALL);

    _offsetEdgesPanel = new SelectionWidgetPanel<Edge>(Edge.class, this, Color.GREEN, EDGES_TO_OFFSET);
    _offsetEdgesPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.MULTI);
    _offsetEdgesPanel.getOptions().setEdgeType(SelectionWidgetPanel.WidgetPanelEdgeType.ALL);

    Color startVertexColor = Color.MAGENTA;
    _startVertexColorBox = new JLabel("");
    _startVertexColorBox.setBackground(startVertexColor);
    _startVertexColorBox.setOpaque(true);
    _startVertexColorBox.setPreferredSize(new Dimension(25, 25));
    _startVertexPanel = new SelectionWidgetPanel<Vertex>(Vertex.class, this, startVertexColor, START_VERTEX);
    _startVertexPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);

    Color endVertexColor = Color.CYAN;
    _endVertexColorBox = new JLabel("");
    _endVertexColorBox.setBackground(endVertexColor);
    _endVertexColorBox.setOpaque(true);
    _endVertexColorBox.setPreferredSize(new Dimension(25, 25));
    _endVertexPanel = new SelectionWidgetPanel<Vertex>(Vertex.class, this, endVertexColor, END_VERTEX);
    _endVertexPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);

    _offsetQuantityField = new CadModelScalarQuantityFieldPanel(_feature.getOffsetDistance(), _model);
    // Whenever the quantity is changed, updatePreview() will be called
    _offsetQuantityField.getValueChangedObservable().addObserver(new NeoObserver() {
        @Override
        public void update(NeoSubject subject, Object arg) {
          // Marks the distance as user-owned and stops automatic computation, then requests a
          // validated preview.
          _isUserEnteredOffsetDistance = true;
          _isAutomaticOffsetDistance = false;
          _componentChangedObservable.notifyObservers();
        }
      });

    List<List<? extends Component>> selectionComponents = new ArrayList<List<? extends Component>>();
    selectionComponents.add(Arrays.asList(new JComponent[] { new JLabel(EDGES_TO_OFFSET), _offsetEdgesPanel }));
    selectionComponents.add(Arrays.asList(new Component[] { NeoGui.unrelatedVerticalStrut() }));
    selectionComponents.add(Arrays.asList(new JComponent[] { new JLabel(REFERENCE_FACE), _splitFacesPanel }));
    selectionComponents.add(Arrays.asList(new Component[] { NeoGui.unrelatedVerticalStrut() }));
    selectionComponents.add(Arrays.asList(new JComponent[] { new JLabel(OFFSET_DISTANCE), _offsetQuantityField }));

    _startVertexExtendTypes = new NeoComboBox<String>();
    _startVertexExtendTypes.addItem(TANGENT);
    _startVertexExtendTypes.addItem(NORMAL);
    _startVertexExtendTypes.addItem(NEAREST);
    _startVertexExtendTypes.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          // The combo index maps straight to an ordinal, e.g. index 1 (NORMAL) gives
          // ExtendType.Normal.
          _startVertexExtendType = ExtendType.values()[_startVertexExtendTypes.getSelectedIndex()];
          _componentChangedObservable.notifyObservers();
        }
      });

    List<List<? extends Component>> startVertexComponents = new ArrayList<List<? extends Component>>();
    startVertexComponents.add(Arrays.asList(new JComponent[] { _startVertexColorBox, _startVertexExtendTypes }));
    JPanel startVertexpanel = NeoGui.createGroupLayoutPanel(startVertexComponents, 2, 2);
    _components.add(Arrays.asList(new JComponent[] { new JLabel(EXTEND_TYPE), startVertexpanel }));
    _components.add(Arrays.asList(new Component[] { NeoGui.unrelatedVerticalStrut() }));

    _endVertexExtendTypes = new NeoComboBox<String>();
    _endVertexExtendTypes.addItem(TANGENT);
    _endVertexExtendTypes.addItem(NORMAL);
    _endVertexExtendTypes.addItem(NEAREST);
    _endVertexExtendTypes.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          _endVertexExtendType = ExtendType.values()[_endVertexExtendTypes.getSelectedIndex()];
          _componentChangedObservable.notifyObservers();
        }
      });

    List<List<? extends Component>> endVertexComponents = new ArrayList<List<? extends Component>>();
    endVertexComponents.add(Arrays.asList(new JComponent[] { _endVertexColorBox, _endVertexExtendTypes }));
    JPanel endVertexpanel = NeoGui.createGroupLayoutPanel(endVertexComponents, 2, 2);
    _components.add(Arrays.asList(new JComponent[] { new JLabel(EXTEND_TYPE), endVertexpanel }));

    JPanel extendTypePanel = NeoGui.createGroupLayoutPanel(_components, 6, 2);
    extendTypePanel.setBorder(NeoGui.createTitledBorder(END_CONDITIONS));
    // The bordered panel joins _components as the last row so it is hidden and shown with the rows
    // it contains.
    _components.add(Arrays.asList(new JPanel[] { extendTypePanel }));
    // Hidden at start; findFreeVertices shows these widgets only when exactly two free vertices
    // are found.
    setVerticesComponentVisibility(false);

    // The extend type components are added here but they are visible only if there is free vertex
    selectionComponents.addAll(_components);
    add(NeoGui.createGroupLayoutPanel(selectionComponents, 2));

    add(getPreviewPanel());

    _startVertexExtendTypes.setSelectedIndex(_startVertexExtendType.ordinal());
    _endVertexExtendTypes.setSelectedIndex(_endVertexExtendType.ordinal());

    _componentChangedObservable.addObserver(_optionsChangedObserver);
  }

  @Override
  public void setScene(Scene scene) {
    super.setScene(scene);
    if (scene != null)
    {
      _splitFacesPanel.setScene(scene);
      _splitFacesPanel.setObjects(_selectedFaces);

      _offsetEdgesPanel.setScene(scene);
      _offsetEdgesPanel.setObjects(_selectedEdges);

      _startVertexPanel.setScene(scene);
      _startVertexPanel.setObjects(_startVertices);

      _endVertexPanel.setScene(scene);
      _endVertexPanel.setObjects(_endVertices);

      _offsetEdgesPanel.setFocus();
      updatePreview();
    }
  }

  @Override
  protected void updateFeature() {
    _feature.setEdges(_selectedEdges);
    _feature.setFaces(_selectedFaces);
    _feature.getOffsetDistance().setInput(_offsetQuantityField.getInput());

    _feature.setStartVertexExtendType(_startVertexExtendType.ordinal());
    _feature.setEndVertexExtendType(_endVertexExtendType.ordinal());
  }

  @Override
  public boolean validateInput() {
    return validateOffsetInput();
  }

  private boolean validateOffsetInput() {
    // Enables the accept button only when the distance field validates and returns that result.
    return setAcceptEnabled(validateInputField(_offsetQuantityField));
  }

  @Override
  protected boolean updatePreview() {
    if (super.updatePreview()) {
      try {
        Feature feature = getFeature();
        if (feature != null)
        {
          if (_isPreviewReady && !isPreviewActive())
          {
            findFreeVertices();

            SplitFacesByOffsetEdgesFeaturePreview preview = (SplitFacesByOffsetEdgesFeaturePreview)feature.getPreview();

            if (preview != null)
            {
              NeoProperty args = new NeoProperty();
              args.put("StartVertexExtendType", _startVertexExtendType.ordinal());
              args.put("EndVertexExtendType", _endVertexExtendType.ordinal());
              args.put("OffsetDistance", _offsetQuantityField.getDoubleValue());

              preview.updatePreview(args, _selectedEdges, _selectedFaces);
            }
          }
        }
      } catch (Exception e) {
        return false;
      }
      return true;
    }
    return false;
  }

  private void setVerticesComponentVisibility(boolean isVisible) {
    // Make vertices related Components either visible or hide

    for (List<? extends Component> comps : _components)
    {
      for (Component comp : comps)
      {
        comp.setVisible(isVisible);
      }
    }
  }

  private class SplitFacesOptionsChangedObserver extends NeoObserver {
    @Override
    public void update(NeoSubject subject, Object arg) {
      // Deferred to the event thread so the work runs after the triggering widget event; the
      // preview is redrawn only when the distance is valid, and exceptions are dropped.
      EdtUtils.invokeLater(new Runnable() {
          @Override
          public void run() {
            try {
              if (validateOffsetInput())
              {
                updatePreview();
              }
            } catch (Exception e) {
            }
          }
        });
    }
  }

  /**
   * Clears both vertex lists, then queries the feature, or warns when no edges are selected;
   * either way the vertex widgets are refreshed at the end.
   */
  private void findFreeVertices() {
    _startVertices.clear();
    _endVertices.clear();

    if (!_selectedEdges.isEmpty())
    {
      SplitFacesByOffsetEdgesFeature feature = (SplitFacesByOffsetEdgesFeature)getFeature();
      if (feature != null)
      {
        Vector<Vertex> freeVertices = new Vector<Vertex>();
        // Automatic distance is requested only when the flag is set and a reference face exists.
        NeoProperty response = feature.findFreeVertices(_isAutomaticOffsetDistance && !_selectedFaces.isEmpty(),
            _selectedEdges, _selectedFaces);
        if (response.containsKey("FreeVertices"))
        {
          freeVertices.addAll(feature.getModel().getCadObjectRepository().getObjectVector(response, "FreeVertices"));
        }
        // With exactly two free vertices [v1, v2], v1 becomes the start and v2 the end; any other
        // count, 0, 1 or 3, leaves both lists empty and hides the end conditions.
        if (freeVertices.size() == 2)
        {
          _startVertices.add(freeVertices.get(0));
          _endVertices.add(freeVertices.get(1));
          setVerticesComponentVisibility(true);
        }
        else
        {
          setVerticesComponentVisibility(false);
        }

        // A response without "IsValid" counts as invalid, so the warning code is read.
        boolean isValid = false;
        if (response.containsKey("IsValid"))
        {
          isValid = response.getBoolean("IsValid");
        }
   
        if (isValid)
        {
          setMessage(null, null);
        }
        else
        {
          // The int indexes FeatureWarning.values(), e.g. 5 gives NonForkEdges and the
          // NON_FORK_EDGES text; None clears the message.
          FeatureWarning featureWarning = FeatureWarning.values()[response.getInt("Warning")];

          String warning = Warnings.getWarningMessage(featureWarning);
          if (null != warning && !warning.equals(NONE))
          {
            setMessage(warning, Level.WARNING);
          }
          else
          {
            setMessage(null, null);
          }
        }

        // The suggested distance is converted with convertOutput into the field's own units before
        // it is shown, and only when the user has not typed a distance.
        if (response.containsKey("OffsetDistance") && !_isUserEnteredOffsetDistance)
        {
          double offsetDistance = response.getDouble("OffsetDistance");
          Units offsetQuantityFieldUnit = _offsetQuantityField.getInputSilently().getUnits();
          _offsetQuantityField.setText(new Double(offsetQuantityFieldUnit.convertOutput(offsetDistance)).toString());
          _offsetQuantityField.getDoubleValue();
          _isUserEnteredOffsetDistance = false;
        }
      }
    }
    else
    {
      // No edges: the end conditions are hidden and the NoEdgesToOffset text is shown.
      setVerticesComponentVisibility(false);
      setMessage(Warnings.getWarningMessage(FeatureWarning.NoEdgesToOffset), Level.WARNING);
    }

    // Pushes the recomputed lists so the highlighted start and end vertices match them, including
    // when they were cleared.
    if (null != _startVertexPanel)
    {
      _startVertexPanel.setObjects(_startVertices);
    }
    if (null != _endVertexPanel)
    {
      _endVertexPanel.setObjects(_endVertices);
    }

    return;
  }

  private void setSelectionEdges(Vector<Edge> selectedEdges) {
    // Replaces the contents in place, so the object held in _selectedEdges stays the same.
    _selectedEdges.clear();
    _selectedEdges.addAll(selectedEdges);
  }

  private void setSelectionFaces(Vector<Face> selectedFaces) {
    // Keeps only the last face; an empty selection leaves the list empty.
    _selectedFaces.clear();
    if (!selectedFaces.isEmpty())
    {
      _selectedFaces.add(selectedFaces.lastElement());
    }
  }

  @Override
  public void setSceneWidgetControlAccepted() {
    Scene scene = getScene();
    if (null != scene)
    {
      // Accept is enabled only when both a reference face and at least one edge are selected.
      if (!_selectedFaces.isEmpty() && !_selectedEdges.isEmpty())
      {
        scene.getSceneWidgetControl().setAcceptEnabled(true);
      }
      else
      {
        scene.getSceneWidgetControl().setAcceptEnabled(false);
      }
    }
  }

  @Override
  protected void updateFromWidgetPanel(int panelId) {

    // Only the face and edge panels update the selection; other panel ids skip to the steps below.
    // Each change turns automatic distance back on, then refreshes the accept state and the
    // preview.
    if (panelId == _splitFacesPanel.getId())
    {
      setSelectionFaces(_splitFacesPanel.getSelectedEntities());
    }
    else if (panelId == _offsetEdgesPanel.getId())
    {
      setSelectionEdges(_offsetEdgesPanel.getSelectedEntities());
    }

    _isAutomaticOffsetDistance = true;

    setSceneWidgetControlAccepted();
    updatePreview();
  }

  @Override
  public void preApply() {
    // Detaches the option observer first so widget changes during apply queue no more preview
    // updates.
    _componentChangedObservable.deleteObservers();
    super.preApply();
  }

  /**
   * Maps each FeatureWarning to its localized text; all ten values are mapped, so lookups of a
   * FeatureWarning never return null.
   */
  static public class Warnings {

    private static final Map<FeatureWarning, String> _map;
    static {
      _map = new HashMap<FeatureWarning, String>();

      _map.put(FeatureWarning.None, NONE);
      _map.put(FeatureWarning.NonContEdges, NONCONTIGUOUS_EDGES);
      _map.put(FeatureWarning.NonContFaces, NONCONTIGUOUS_FACES);
      _map.put(FeatureWarning.DiffParent, DIFFERENT_PARENT);
      _map.put(FeatureWarning.DiffEdgeFaceParent, DIFFERENT_FACE_EDGE_PARENT);
      _map.put(FeatureWarning.NonForkEdges, NON_FORK_EDGES);
      _map.put(FeatureWarning.BothSideFaces, BOTH_SIDE_FACES);
      _map.put(FeatureWarning.NoReferenceFace, NO_REFERENCE_FACE);
      _map.put(FeatureWarning.NoEdgesToOffset, NO_EDGES_TO_OFFSET);
      _map.put(FeatureWarning.InvalidBody, INVALID_BODY);
    } // static

    static String getWarningMessage(FeatureWarning key) {
      return _map.get(key);
    }
  }

} // public class CreateSplitFacesByOffsetEdgesPanel extends CreateFeaturePanel
