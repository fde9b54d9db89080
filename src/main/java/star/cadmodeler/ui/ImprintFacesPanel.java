/*
 * Builds the Swing form that creates or edits an ImprintFaces feature. A mode combo chooses
 * between imprinting a target group against a tool group, or imprinting face pairs picked by CAD
 * filters. A tolerance-type combo and a quantity field set how exact the imprint is. Four vectors
 * hold the current selections: updateFromWidgetPanel refills them from the two selection panels
 * and sets the scene's accept button, setScene pushes them back into the panels, and updateFeature
 * copies them and the widget state into the feature. makePanel reads the feature's option,
 * tolerance and grouping, so it runs only after _feature is set.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.CadFilter;
import star.cadmodeler.Face;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.ImprintFaces;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class ImprintFacesPanel extends CreateFeaturePanel {

  @StarField("Imprint Faces")
  public static final String IMPRINT_FACES = Localizer.getField("IMPRINT_FACES");
  @StarField("Imprint Type")
  public static final String IMPRINT_TOLERANCE_TYPE = Localizer.getField("IMPRINT_TOLERANCE_TYPE");
  @StarField("Precise")
  public static final String PRECISE = Localizer.getField("PRECISE");
  @StarField("Tolerant Edges")
  public static final String TOLERANT_EDGES = Localizer.getField("TOLERANT_EDGES");
  @StarField("Tolerant Faces")
  public static final String TOLERANT_FACES = Localizer.getField("TOLERANT_FACES");
  @StarField("Tolerant Edges & Faces")
  public static final String TOLERANT_EDGES_FACES = Localizer.getField("TOLERANT_EDGES_FACES");
  @StarField("Tolerance")
  public static final String TOLERANCE = Localizer.getField("TOLERANCE");
  @StarField("Faces of Target Body")
  public static final String FACES_OF_TARGET_BODY = Localizer.getField("FACES_OF_TARGET_BODY");
  @StarField("Faces of Tool Body")
  public static final String FACES_OF_TOOL_BODY = Localizer.getField("FACES_OF_TOOL_BODY");
  @StarField("Imprint onto Tool Faces")
  public static final String IMPRINT_ONTO_TOOLS = Localizer.getField("IMPRINT_ONTO_TOOLS");
  @StarField("Face Pair Filters")
  public static final String PAIR_FILTERS = Localizer.getField("PAIR_FILTERS");
  @StarField("Between Face pairs from Filters")
  public static final String IMPRINT_BETWEEN_FACE_PAIRS_FROM_FILTERS = Localizer.getField("IMPRINT_BETWEEN_FACE_PAIRS_FROM_FILTERS");
  @StarField("Between Faces of two Bodies")
  public static final String IMPRINT_BETWEEN_FACES_OF_TWO_BODIES = Localizer.getField("IMPRINT_BETWEEN_FACES_OF_TWO_BODIES");
  @StarField("Imprint Option")
  public static final String IMPRINT_FACES_OPTION = Localizer.getField("IMPRINT_FACES_OPTION");

  /**
   * Feature being built or edited. It stays null when the scene gives no FeatureManager, and
   * makePanel is then skipped.
   */
  private ImprintFaces _feature = null;
  /**
   * Group 1 holds the target body's faces in two-group mode and the pair filters in filter mode;
   * group 2 holds the tool body's selections. Faces and filters are kept apart because the feature
   * stores them through separate setters.
   */
  private Vector<Face> _selectedFacesOfBody1 = new Vector<>();
  private Vector<Face> _selectedFacesOfBody2 = new Vector<>();
  private Vector<CadFilter> _selectedCadFiltersOfBody1 = new Vector<>();
  private Vector<CadFilter> _selectedCadFiltersOfBody2 = new Vector<>();
  private NeoComboBox _imprintToleranceOptions = null;
  private JLabel _imprintToleranceOptionsLabel = null;
  private CadModelScalarQuantityFieldPanel _tolerance = null;
  private JLabel _toleranceLabel = null;
  private JCheckBox _imprintOntoTools = null;
  private JLabel _imprintOntoToolsLabel = null;
  private SelectionWidgetPanel _facesOfBody1Panel = null;
  private SelectionWidgetPanel _facesOfBody2Panel = null;
  private JLabel _facesOfBody1PanelLabel = null;
  private JLabel _facesOfBody2PanelLabel = null;
  private NeoComboBox _imprintFacesOptions = null;

  /**
   * Remembers the mode last applied to the widgets, so the mode listener rebuilds panels only when
   * the choice really changes and not on a reselect of the same item.
   */
  private enum ImprintMode {
    BetweenFacesOfTwoBodies,
    BetweenFacePairFromFilters
  };
  private ImprintMode _imprintMode = ImprintMode.BetweenFacesOfTwoBodies;

  /**
   * New feature seeded with the given faces as target selections; the feature comes from the
   * scene's FeatureManager.
   */
  public ImprintFacesPanel(Vector<Face> faces, Scene scene) {
    _selectedFacesOfBody1.addAll(faces);

    FeatureManager fm = getFeatureManager(scene);
    _feature = fm.createImprintFaces();
    super.setFeature(_feature);
    makePanel();
  }

  /**
   * Faces win over filters when both are given. A non-null filters vector must not be empty, since
   * firstElement throws on an empty Vector.
   */
  public ImprintFacesPanel(Vector<Face> faces, Vector<CadFilter> filters, Scene scene) {
    FeatureManager fm = getFeatureManager(scene);

    if (null != faces) {
      _selectedFacesOfBody1.addAll(faces);
    } else if(null != filters) {
      _selectedCadFiltersOfBody1.addAll(filters);
    }

    if(null != fm) {
      _feature = fm.createImprintFaces();

      if(null != filters) {
        // A result mode of 0 on the first filter turns on two-group imprint; any other value picks
        // filter-pair mode, which makePanel then reads back through getImprintBetweenTwoGroups.
        boolean isBody1 = (filters.firstElement().getResultMode() == 0);
        _feature.setTwoGroupImprint(isBody1);
      }
      super.setFeature(_feature);
      makePanel();
    }
  }

  /**
   * Edit path: all four selection vectors start from what the feature already stores.
   */
  public ImprintFacesPanel(ImprintFaces feature) {
    super(feature);

    _feature = feature;
    _selectedFacesOfBody1.addAll(_feature.getFaces());
    _selectedFacesOfBody2.addAll(_feature.getFaces2());
    _selectedCadFiltersOfBody1.addAll(_feature.getCadFilters());
    _selectedCadFiltersOfBody2.addAll(_feature.getCadFilters2());
    makePanel();
  }

  @Override
  protected boolean makeSceneTransparent() {
    return true;
  }

  protected int getMinimumNumFaces() {
    return 1;
  }

  private void makePanel() {
    setTitle(IMPRINT_FACES);

    _imprintToleranceOptions = new NeoComboBox();
    _imprintToleranceOptions.addItem(PRECISE);
    _imprintToleranceOptions.addItem(TOLERANT_EDGES);
    _imprintToleranceOptions.addItem(TOLERANT_FACES);
    _imprintToleranceOptions.addItem(TOLERANT_EDGES_FACES);
    // Index 0 is Precise. The item order here must match the feature's option numbering, because
    // the stored option is applied as an index below and updateFeature writes the index back.
    _imprintToleranceOptions.setSelectedIndex(0);
    _imprintToleranceOptionsLabel = new JLabel(IMPRINT_TOLERANCE_TYPE);

    _facesOfBody1PanelLabel = new JLabel(FACES_OF_TARGET_BODY);
    _facesOfBody2PanelLabel = new JLabel(FACES_OF_TOOL_BODY);

    _imprintOntoTools = new JCheckBox(IMPRINT_ONTO_TOOLS);
    _imprintOntoTools.setSelected(_feature.isImprintOntoToolFaces());
    _imprintOntoToolsLabel = new JLabel(" ");

    _tolerance = new CadModelScalarQuantityFieldPanel(_feature.getTolerance(), _feature.getModel());
    _tolerance.updateTooltipText();
    // On every valid tolerance edit the tooltip is refreshed and group 1 is re-read, which also
    // re-evaluates whether Accept is enabled.
    _tolerance.getValueChangedObservable().addObserver(
            new NeoObserver() {
              @Override
              public void update(NeoSubject subject, Object arg) {
                if (validateToleranceInput()) {
                  _tolerance.updateTooltipText();
                  updateFromWidgetPanel(_facesOfBody1Panel.getId());
                }
              }
            });

    _toleranceLabel = new JLabel(TOLERANCE);
    // The listener is attached before the feature's stored option is selected, so applying that
    // option goes through it and sets the tolerance widgets' visibility.
    _imprintToleranceOptions.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Identity comparison works because the combo items are these same String constants; every
        // choice other than Precise shows and enables the tolerance field.
        boolean isImprecise = _imprintToleranceOptions.getSelectedItem() != PRECISE;
        _tolerance.setEnabled(isImprecise);
        _tolerance.setVisible(isImprecise);
        _toleranceLabel.setEnabled(isImprecise);
        _toleranceLabel.setVisible(isImprecise);
      }
    });
    _imprintToleranceOptions.setSelectedIndex(_feature.getImprintToleranceOption());

    // In two-group mode the target panel accepts faces and filters; in filter-pair mode it accepts
    // only filters.
    Vector<Class<? extends Object>> classesOfBody1Panel = new Vector<Class<? extends Object>>();

    if(_feature.getImprintBetweenTwoGroups()) {
      classesOfBody1Panel.addElement(Face.class);
      classesOfBody1Panel.addElement(CadFilter.class);
    }
    else {
      classesOfBody1Panel.addElement(CadFilter.class);
    }

    _facesOfBody1Panel = new SelectionWidgetPanel<>(classesOfBody1Panel, this, Color.green, FACES_OF_TARGET_BODY);

    Vector<Class<? extends Object>> classes = new Vector<Class<? extends Object>>();
    classes.addElement(Face.class);
    classes.addElement(CadFilter.class);
    _facesOfBody2Panel = new SelectionWidgetPanel<>(classes, this, Color.red, FACES_OF_TOOL_BODY);

    _imprintFacesOptions = new NeoComboBox();
    _imprintFacesOptions.addItem(IMPRINT_BETWEEN_FACE_PAIRS_FROM_FILTERS);
    _imprintFacesOptions.addItem(IMPRINT_BETWEEN_FACES_OF_TWO_BODIES);
    // Mode and combo item are set before the mode listener exists, so this initial selection
    // clears no selections; the block after the listener does the matching widget setup instead.
    if(_feature.getImprintBetweenTwoGroups()) {
      _imprintMode = ImprintMode.BetweenFacesOfTwoBodies;
			_imprintFacesOptions.setSelectedItem(IMPRINT_BETWEEN_FACES_OF_TWO_BODIES);
    }
    else {
      _imprintMode = ImprintMode.BetweenFacePairFromFilters;
			_imprintFacesOptions.setSelectedItem(IMPRINT_BETWEEN_FACE_PAIRS_FROM_FILTERS);
    }

    _imprintFacesOptions.addActionListener
        (new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
            // Switching to two groups clears only group 1, because pair filters do not carry over
            // as target faces; tool selections are kept. The target panel again takes faces and
            // filters, and the tool panel and imprint-onto-tools checkbox reappear.
            if ((_imprintFacesOptions.getSelectedItem() == IMPRINT_BETWEEN_FACES_OF_TWO_BODIES) &&
                (_imprintMode != ImprintMode.BetweenFacesOfTwoBodies)) {

              _imprintMode = ImprintMode.BetweenFacesOfTwoBodies;

              Vector<Class<? extends Object>> classes = new Vector<Class<? extends Object>>();
              classes.addElement(Face.class);
              classes.addElement(CadFilter.class);
              _facesOfBody1Panel.setClass(classes);
              _facesOfBody1Panel.getOptions().setFaceType(SelectionWidgetPanel.WidgetPanelFaceType.ALL);

              _facesOfBody1Panel.setPanelTitle(FACES_OF_TARGET_BODY);
              _facesOfBody1PanelLabel.setText(FACES_OF_TARGET_BODY);
              _selectedFacesOfBody1.clear();
              _selectedCadFiltersOfBody1.clear();
              _facesOfBody1Panel.clearSelection();
              _facesOfBody2Panel.setVisible(true);

              _facesOfBody1PanelLabel.setVisible(true);
              _facesOfBody2PanelLabel.setVisible(true);

              _imprintOntoTools.setEnabled(true);
              _imprintOntoTools.setVisible(true);
              _imprintOntoToolsLabel.setVisible(true);

              // Focus moves to the target panel unless the panel was opened to edit an existing
              // feature.
              if(!getEditModeOnEntry()) {
                _facesOfBody1Panel.setFocus();
             }

            } else if (_imprintFacesOptions.getSelectedItem() == IMPRINT_BETWEEN_FACE_PAIRS_FROM_FILTERS &&
                (_imprintMode != ImprintMode.BetweenFacePairFromFilters)) {

              // Switching to filter pairs clears both groups and hides the tool panel and the
              // imprint-onto-tools option, which belong only to two-group imprint.
              _imprintMode = ImprintMode.BetweenFacePairFromFilters;

              _selectedFacesOfBody2.clear();
              _selectedCadFiltersOfBody2.clear();
              _selectedFacesOfBody1.clear();
              _selectedCadFiltersOfBody1.clear();
              _facesOfBody2Panel.clearSelection();
              _facesOfBody1Panel.clearSelection();

              Vector<Class<? extends Object>> classes = new Vector<Class<? extends Object>>();
              classes.addElement(CadFilter.class);
              _facesOfBody1Panel.setClass(classes);
              _facesOfBody1Panel.getOptions().setFaceType(SelectionWidgetPanel.WidgetPanelFaceType.FACE_PAIRS);

              _facesOfBody2Panel.setVisible(false);

              _facesOfBody2PanelLabel.setVisible(false);

              _facesOfBody1Panel.setPanelTitle(PAIR_FILTERS);
              _facesOfBody1PanelLabel.setText(PAIR_FILTERS);

              _imprintOntoTools.setEnabled(false);
              _imprintOntoTools.setVisible(false);
              _imprintOntoToolsLabel.setVisible(false);

              if(!getEditModeOnEntry()) {
                _facesOfBody1Panel.setFocus();
              }
            }
          }
        });
    // Applies the widget state for the starting mode, since the mode listener did not run for the
    // initial selection.
    if (_imprintFacesOptions.getSelectedItem() == IMPRINT_BETWEEN_FACES_OF_TWO_BODIES) {
      _facesOfBody2Panel.setVisible(true);
      _facesOfBody2PanelLabel.setVisible(true);
      _facesOfBody1PanelLabel.setText(FACES_OF_TARGET_BODY);
      _facesOfBody1Panel.getOptions().setFaceType(SelectionWidgetPanel.WidgetPanelFaceType.ALL);
      _facesOfBody1Panel.setPanelTitle(FACES_OF_TARGET_BODY);

      _imprintOntoTools.setEnabled(true);
      _imprintOntoTools.setVisible(true);
      _imprintOntoToolsLabel.setVisible(true);
    } else {
      _facesOfBody1Panel.setPanelTitle(PAIR_FILTERS);
      _facesOfBody1PanelLabel.setText(PAIR_FILTERS);
      _facesOfBody1Panel.getOptions().setFaceType(SelectionWidgetPanel.WidgetPanelFaceType.FACE_PAIRS);
      _facesOfBody2Panel.setVisible(false);
      _facesOfBody2PanelLabel.setVisible(false);

      _imprintOntoTools.setEnabled(false);
      _imprintOntoTools.setVisible(false);
      _imprintOntoToolsLabel.setVisible(false);
    }

    // A new feature always starts focused on the target panel; an edit does so only when that
    // panel has nothing selected.
    if (!getEditModeOnEntry() || _facesOfBody1Panel.getSelectedEntities().isEmpty()){
      _facesOfBody1Panel.setFocus();
    }

    // Each inner list is one layout row, either a label and its widget or a vertical strut.
    List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();

    components.add(Arrays.asList(new JComponent[]{new JLabel(IMPRINT_FACES_OPTION), _imprintFacesOptions}));
    components.add(Arrays.asList(new Component[]{NeoGui.relatedVerticalStrut()}));
    components.add(Arrays.asList(new JComponent[]{_facesOfBody1PanelLabel, _facesOfBody1Panel}));
    components.add(Arrays.asList(new JComponent[]{_facesOfBody2PanelLabel, _facesOfBody2Panel}));
    components.add(Arrays.asList(new JComponent[]{_imprintOntoToolsLabel, _imprintOntoTools}));
    components.add(Arrays.asList(new Component[]{NeoGui.relatedVerticalStrut()}));
    components.add(Arrays.asList(new JComponent[]{_imprintToleranceOptionsLabel, _imprintToleranceOptions}));
    components.add(Arrays.asList(new JComponent[]{_toleranceLabel, _tolerance}));

    NeoGui.applyGroupLayoutTo(this, components, 6);
  }

  @Override
  public void onClose() {
    super.onClose();
  }

  @Override
  public void setScene(Scene s) {
    super.setScene(s);
    if (s != null) {
      // set updated scene in panels
      _facesOfBody1Panel.setScene(s);

      Vector<Object> input1 = new Vector<Object>();
      input1.addAll(_selectedFacesOfBody1);
      input1.addAll(_selectedCadFiltersOfBody1);
      _facesOfBody1Panel.setObjects(input1);
      _facesOfBody1Panel.setVisible(true);

      _facesOfBody2Panel.setScene(s);

      Vector<Object> input2 = new Vector<Object>();
      input2.addAll(_selectedFacesOfBody2);
      input2.addAll(_selectedCadFiltersOfBody2);
      _facesOfBody2Panel.setObjects(input2);

      if (_imprintFacesOptions.getSelectedItem() == IMPRINT_BETWEEN_FACES_OF_TWO_BODIES) {
        _facesOfBody2Panel.setVisible(true);
        _facesOfBody2PanelLabel.setVisible(true);
      } else {
        _facesOfBody2Panel.setVisible(false);
        _facesOfBody2PanelLabel.setVisible(false);
      }

      stopPanelWait();
      if (!getEditModeOnEntry() || _facesOfBody1Panel.getSelectedEntities().isEmpty()){
        _facesOfBody1Panel.setFocus();
      }
      setEditModeOnEntry(false);
    }
  }

  @Override
  protected void updateFromWidgetPanel(int panelId) {
    if (null != _facesOfBody1Panel && panelId == _facesOfBody1Panel.getId() ) {
      Vector<Object> selection = (Vector<Object>) _facesOfBody1Panel.getSelectedEntities();
      _selectedFacesOfBody1.clear();
      _selectedCadFiltersOfBody1.clear();
      for(Object o : selection) {
        if (o instanceof Face) {
          _selectedFacesOfBody1.addElement((Face) o);
        } else if (o instanceof CadFilter) {
          _selectedCadFiltersOfBody1.addElement((CadFilter) o);
        }
      }
    }
    else if (null != _facesOfBody2Panel ) {
      Vector<Object> selection = (Vector<Object>) _facesOfBody2Panel.getSelectedEntities();
      _selectedFacesOfBody2.clear();
      _selectedCadFiltersOfBody2.clear();
      for(Object o : selection) {
        if (o instanceof Face) {
          _selectedFacesOfBody2.addElement((Face) o);
        } else if (o instanceof CadFilter) {
          _selectedCadFiltersOfBody2.addElement((CadFilter)o);
        }
      }
    }

    // Example: two target faces and zero tool items give 2 and 0, so Accept stays disabled in
    // two-group mode.
    int numSelectedObjectsOfBody1 = _selectedFacesOfBody1.size() + _selectedCadFiltersOfBody1.size();
    int numSelectedObjectsOfBody2 = _selectedFacesOfBody2.size() + _selectedCadFiltersOfBody2.size();
    if(_imprintFacesOptions.getSelectedItem() == IMPRINT_BETWEEN_FACES_OF_TWO_BODIES) {
      getScene().getSceneWidgetControl().setAcceptEnabled(numSelectedObjectsOfBody1 > 0 && numSelectedObjectsOfBody2 > 0);
    }
    else {
      getScene().getSceneWidgetControl().setAcceptEnabled(!_selectedCadFiltersOfBody1.isEmpty());
    }
  }

  private boolean validateToleranceInput() {
    // The validation message from the tolerance input is handed to setAcceptEnabled, whose boolean
    // result decides whether the tolerance observer goes on.
    String msg = _tolerance.getInputSilently().validate();
    return setAcceptEnabled(msg);
  }
  
  @Override
  protected void updateFeature() {
    // Update the feature from the GUI
    _feature.setImprintToleranceOption(_imprintToleranceOptions.getSelectedIndex());
    _feature.getTolerance().setInput(_tolerance.getInput());

    // get the set of selected faces and filters
    if(null != _selectedFacesOfBody1) {
      _feature.setFaces(_selectedFacesOfBody1);
    }
    // Group 2 lists are written in every mode; in pair mode they are empty because switching to
    // that mode clears them.
    _feature.setCadFilters(_selectedCadFiltersOfBody1);

    if(null != _selectedFacesOfBody2) {
      _feature.setFaces2(_selectedFacesOfBody2);
    }
    _feature.setCadFilters2(_selectedCadFiltersOfBody2);

    _feature.setImprintOntoToolFaces(_imprintOntoTools.isSelected());
    // The two-group flag follows the mode combo, so the feature reopens in the same mode next
    // time.
    if (_imprintFacesOptions.getSelectedItem() == IMPRINT_BETWEEN_FACES_OF_TWO_BODIES) {
      _feature.setTwoGroupImprint(true);
    } else {
      _feature.setTwoGroupImprint(false);
    }
  }
}
