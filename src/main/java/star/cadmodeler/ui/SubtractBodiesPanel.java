/*
 * Builds the side panel for creating or editing a subtract-bodies feature, with target and tool
 * selections made in the scene. Each constructor fills six working vectors (bodies, body groups
 * and CAD filters, for both targets and tools) and then calls makePanel. makePanel builds two
 * colour-coded selection widgets, option check boxes, a precision combo box with a tolerance
 * field, and name-transfer boxes. setScene pushes the stored selections into the widgets. Widget
 * changes come back through updateFromWidgetPanel, which rebuilds the vectors and enables Accept
 * only when both sides are non-empty. updateFeature copies the vectors and every option onto the
 * feature.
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

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.SubtractBodiesFeature;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class SubtractBodiesPanel extends CreateFeaturePanel
{
  /**
   * Feature being built or edited. Every constructor sets it before makePanel, which reads the
   * feature's current options to initialise the controls.
   */
  private SubtractBodiesFeature _feature = null;

  @StarField("Subtract Bodies")
  public static final String SUBTRACT_BODIES = Localizer.getField("SUBTRACT_BODIES");

  @StarField("Selected Target Bodies: ")
  public static final String NUM_TARGET_BODIES = Localizer.getField("NUM_TARGET_BODIES");

  @StarField("Selected Tool Bodies: ")
  public static final String NUM_TOOL_BODIES = Localizer.getField("NUM_TOOL_BODIES");

  @StarField("Select Target Bodies")
  public static final String SELECT_TARGET_BODIES = Localizer.getField("SELECT_TARGET_BODIES");

  @StarField("Select Tool Bodies")
  public static final String SELECT_TOOL_BODIES = Localizer.getField("SELECT_TOOL_BODIES");

  @StarField("Keep Tool Bodies")
  public static final String KEEP_TOOL_BODIES = Localizer.getField("KEEP_TOOL_BODIES");

  @StarField("Imprint")
  public static final String IMPRINT = Localizer.getField("IMPRINT");

  @StarField("Select two or more Bodies in the Scene for subtraction then choose a Target Body from the list below.  All other selected bodies are Tool Bodies that will be subtracted from the Target.")
  public static final String DESCRIPTION = Localizer.getField("DESCRIPTION");

  @StarField("Precision Type")
  public static final String PRECISION_TYPE = Localizer.getField("PRECISION_TYPE");

  @StarField("Precise")
  public static final String PRECISE = Localizer.getField("PRECISE");

  @StarField("Tolerant Edges")
  public static final String TOLERANT_EDGES = Localizer.getField("TOLERANT_EDGES");

  @StarField("Tolerance")
  public static final String TOLERANCE = Localizer.getField("TOLERANCE");

  @StarField("Select one or more Bodies in the Scene as Targets.")
  public static final String DESCRIPTION_1 = Localizer.getField("DESCRIPTION_1");

  @StarField("Select one or more Bodies in the Scene as Tools.")
  public static final String DESCRIPTION_2 = Localizer.getField("DESCRIPTION_2");

  @StarField("Transfer Names from Tool Bodies")
  public static final String TRANSFER_NAME = Localizer.getField("TRANSFER_NAME");

  @StarField("Face Names")
  public static final String FACE_NAMES = Localizer.getField("FACE_NAMES");

  @StarField("Body Names")
  public static final String BODY_NAMES = Localizer.getField("BODY_NAMES");

  private NeoComboBox _targetBody;

  private JCheckBox _keepToolBodiesOption = null;
  private JCheckBox _imprintOption = null;
  private JLabel _keepToolBodiesOptionLabel = null;
  private JLabel _imprintOptionLabel = null;

  /**
   * These six vectors hold the panel's working selection. They are rebuilt from the widgets on
   * each update and written to the feature only in updateFeature.
   */
  private Vector<Body> _selectedTargetBodies = new Vector<Body>();
  private Vector<BodyGroup> _selectedTargetBodyGroups = new Vector<BodyGroup>();
  private Vector<CadFilter> _selectedTargetCadFilters = new Vector<CadFilter>();
  private Vector<Body> _selectedToolBodies = new Vector<Body>();
  private Vector<BodyGroup> _selectedToolBodyGroups = new Vector<BodyGroup>();
  private Vector<CadFilter> _selectedToolCadFilters = new Vector<CadFilter>();
  private SelectionWidgetPanel _targetBodiesPanel = null;
  private SelectionWidgetPanel _toolBodiesPanel = null;
  private NeoComboBox _precisionOptions = null;
  private JLabel _precisionOptionsLabel = null;
  private CadModelScalarQuantityFieldPanel _tolerance = null;
  private JLabel _toleranceLabel = null;
  private JCheckBox _transferFaceNames = null;
  private JCheckBox _transferBodyNames = null;

  /**
   * Creates a new feature from the scene's feature manager. The first body becomes the target and
   * the rest become tools.
   */
  public SubtractBodiesPanel(Vector<Body> bodies, Scene scene) {

    FeatureManager fm = getFeatureManager(scene);
    createSubtractBodies(fm, bodies);
  }

  /**
   * Only the first non-empty kind of input decides the target. Example: bodies {A, B}, groups {G},
   * filters null gives target A and tools B and G. With bodies empty and groups {G1, G2}, G1 is
   * the target and G2 is a tool.
   */
  public SubtractBodiesPanel(Vector<Body> bodies, Vector<BodyGroup> bodyGroups, Vector<CadFilter> cadFilters, Scene scene) {
    FeatureManager fm = getFeatureManager(scene);
    _feature = fm.createSubtractBodies();
    super.setFeature(_feature);

    if (null != bodies && !bodies.isEmpty()) {
      _selectedTargetBodies.add(bodies.elementAt(0));
      for (int i = 1; i < bodies.size(); i++) {
        _selectedToolBodies.add(bodies.elementAt(i));
      }
      // On this branch bodyGroups and cadFilters are added only when they are not null.
      if (null != bodyGroups) _selectedToolBodyGroups.addAll(bodyGroups);
      if (null != cadFilters) _selectedToolCadFilters.addAll(cadFilters);
    } else if (null != bodyGroups && !bodyGroups.isEmpty()) {
      _selectedTargetBodyGroups.add(bodyGroups.elementAt(0));
      for (int i = 1; i < bodyGroups.size(); i++) {
        _selectedToolBodyGroups.add(bodyGroups.elementAt(i));
      }
      if (null != cadFilters) _selectedToolCadFilters.addAll(cadFilters);
    } else if (null != cadFilters && !cadFilters.isEmpty()) {
      _selectedTargetCadFilters.add(cadFilters.elementAt(0));
      for (int i = 1; i < cadFilters.size(); i++) {
        _selectedToolCadFilters.add(cadFilters.elementAt(i));
      }
    }
    makePanel();
  }

  /**
   * Used by the two-argument constructor. Null or empty bodies leave both sides empty, so the user
   * picks everything in the scene.
   */
  private void createSubtractBodies(FeatureManager fm, Vector<Body> bodies) {
    _feature = fm.createSubtractBodies();
    super.setFeature(_feature);
    if (null != bodies && !bodies.isEmpty()) {
      _selectedTargetBodies.add(bodies.elementAt(0));
      for (int i = 1; i < bodies.size(); i++) {
        _selectedToolBodies.add(bodies.elementAt(i));
      }
    }
    makePanel();
  }
  
  /**
   * Edit mode: the feature's saved targets and tools are copied into the working vectors, so the
   * widgets start with the existing selection.
   */
  public SubtractBodiesPanel(SubtractBodiesFeature feature) {
    super(feature);
    _feature = feature;
    _selectedTargetBodies.addAll(feature.getTargetBodies());
    _selectedTargetBodyGroups.addAll(feature.getTargetBodyGroups());
    _selectedTargetCadFilters.addAll(feature.getTargetCadFilters());
    _selectedToolBodies.addAll(feature.getToolBodies());
    _selectedToolBodyGroups.addAll(feature.getToolBodyGroups());
    _selectedToolCadFilters.addAll(feature.getToolCadFilters());
    super.setFeature(_feature);
    makePanel();
  }

  /**
   * All given filters become targets and none become tools. The feature manager is reached through
   * the first filter's model, so the vector must not be empty, or firstElement throws.
   */
  public SubtractBodiesPanel(Vector<CadFilter> filters, boolean b) {
    _selectedTargetCadFilters.addAll(filters);
    FeatureManager fm = filters.firstElement().getFilterManager().getModel().getFeatureManager();
    _feature = fm.createSubtractBodies();
    super.setFeature(_feature);
    makePanel();
  }

  /** Make the scene transparent. */
  @Override
  protected boolean makeSceneTransparent() {
    return  true;
  }

  private void makePanel() {

    setTitle(SUBTRACT_BODIES);

    Vector <Class <? extends Object>> classes = new Vector <Class <? extends Object>>();

    classes.addElement(Body.class);
    classes.addElement(BodyGroup.class);
    classes.addElement(CadFilter.class);

    // Both widgets accept bodies, body groups and CAD filters and are limited to solid bodies.
    // Green marks targets and red marks tools.
    _targetBodiesPanel = new SelectionWidgetPanel<>(classes, this, Color.green, SELECT_TARGET_BODIES);
    _targetBodiesPanel.getOptions().setBodyType(SelectionWidgetPanel.WidgetPanelBodyType.SOLID);
    _toolBodiesPanel = new SelectionWidgetPanel<>(classes, this, Color.red, SELECT_TOOL_BODIES);
    _toolBodiesPanel.getOptions().setBodyType(SelectionWidgetPanel.WidgetPanelBodyType.SOLID);

    Vector <SelectionWidgetPanel> widgetPanels = new Vector <SelectionWidgetPanel>();
    widgetPanels.add(_targetBodiesPanel);
    widgetPanels.add(_toolBodiesPanel);
    // Registers the target and tool widgets together as one related group.
    addWidgetPanelRelation(widgetPanels, 0);

    _keepToolBodiesOption = new JCheckBox(KEEP_TOOL_BODIES);
    _keepToolBodiesOption.setSelected(_feature.getKeepToolBodies());
    _keepToolBodiesOption.setEnabled(true);
    _keepToolBodiesOptionLabel = new JLabel(" ");

    _imprintOption = new JCheckBox(IMPRINT);
    _imprintOption.setSelected(_feature.getImprint());
    _imprintOption.setEnabled(true);
    _imprintOptionLabel = new JLabel(" ");

    _precisionOptions = new NeoComboBox();
    _precisionOptions.addItem(PRECISE);
    _precisionOptions.addItem(TOLERANT_EDGES);
    _precisionOptions.setSelectedIndex(0);

    _precisionOptionsLabel = new JLabel(PRECISION_TYPE);
    _toleranceLabel = new JLabel(TOLERANCE);

    _tolerance = new CadModelScalarQuantityFieldPanel(_feature.getTolerance(), _feature.getModel());
    _tolerance.updateTooltipText();
    // The tooltip is refreshed only when the input validates. Validation also sets the accept
    // button's state; a valid tolerance leaves it to the selection check.
    _tolerance.getValueChangedObservable().addObserver(new NeoObserver() {
      public void update(NeoSubject subject, Object arg) {

        if (validateToleranceInput()) {
          _tolerance.updateTooltipText();
          updateFromWidgetPanel(_toolBodiesPanel.getId());
        }
      }
    });

    _precisionOptions.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        boolean specific = false;

        // Any entry other than PRECISE (that is, Tolerant Edges) shows and enables the tolerance
        // field and its label; Precise hides both.
        if (_precisionOptions.getSelectedItem() != PRECISE)
        {
          specific = true;
        }

        _tolerance.setEnabled(specific);
        _tolerance.setVisible(specific);
        _toleranceLabel.setEnabled(specific);
        _toleranceLabel.setVisible(specific);
      }
    });

    // Runs after the listener is attached, so the stored imprint option picks the entry and drives
    // the tolerance row's visibility. The index matches the add order: 0 is Precise, 1 is Tolerant
    // Edges.
    _precisionOptions.setSelectedIndex(_feature.getImprintOption());

    JPanel transferNamePanel = new JPanel();
    transferNamePanel.setLayout(new BoxLayout(transferNamePanel, BoxLayout.X_AXIS));
    transferNamePanel.setBorder(NeoGui.createTitledBorder(TRANSFER_NAME));

    _transferFaceNames = new JCheckBox(FACE_NAMES);
    _transferBodyNames = new JCheckBox(BODY_NAMES);
    _transferFaceNames.setSelected(_feature.isTransferFaceNames());
    _transferBodyNames.setSelected(_feature.isTransferBodyNames());

    transferNamePanel.add(Box.createHorizontalGlue());
    transferNamePanel.add(_transferFaceNames);
    transferNamePanel.add(Box.createHorizontalGlue());
    transferNamePanel.add(_transferBodyNames);
    transferNamePanel.add(Box.createHorizontalGlue());

    // Each inner list becomes one row handed to the group layout, in the order shown. Most rows
    // pair a label with its control; the last three hold a spacer, the name-transfer border panel
    // and the body-group creation panel.
    List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();

    components.add(Arrays.asList(new JComponent[]{new JLabel("Target Bodies"), _targetBodiesPanel}));
    components.add(Arrays.asList(new JComponent[]{new JLabel("Tool Bodies"), _toolBodiesPanel}));

    components.add(Arrays.asList(new JComponent[]{_keepToolBodiesOptionLabel, _keepToolBodiesOption}));
    components.add(Arrays.asList(new JComponent[]{_imprintOptionLabel, _imprintOption}));

    components.add(Arrays.asList(new JComponent[]{_precisionOptionsLabel, _precisionOptions}));
    components.add(Arrays.asList(new JComponent[]{_toleranceLabel, _tolerance}));
    components.add(Arrays.asList(new Component[]{NeoGui.relatedVerticalStrut()}));
    components.add(Arrays.asList(new JPanel[]{ transferNamePanel }));

    components.add(Arrays.asList(new BodyGroupCreationPanel[]{getBodyGroupCreationPanel()}));

    NeoGui.applyGroupLayoutTo(this, components, 6);
  }

  private boolean validateToleranceInput()
  {
    // The tolerance text is validated without raising errors. setAcceptEnabled sets the Accept
    // state from the returned message, and its boolean is passed straight back to the observer.
    String msg = _tolerance.getInputSilently().validate();

    return setAcceptEnabled(msg);
  }

  /**
   * panelId is not consulted; both widgets are re-read on every call. Each side's vectors are
   * cleared first, so entities removed in a widget drop out. Example: target widget with body A
   * and tool widget with group G and filter F gives counts 1 and 2, so Accept is enabled. An empty
   * tool widget gives 0 and disables it.
   */
  protected void updateFromWidgetPanel(int panelId) {

    _selectedToolBodies.clear();
    _selectedToolCadFilters.clear();
    _selectedToolBodyGroups.clear();
    Vector<Object> objects = _toolBodiesPanel.getSelectedEntities();
    for (Object o: objects) {
      if (o instanceof Body) {
        _selectedToolBodies.addElement((Body) o);
      }
      if (o instanceof CadFilter) {
        _selectedToolCadFilters.add((CadFilter)o);
      }
      if (o instanceof BodyGroup) {
        _selectedToolBodyGroups.add((BodyGroup)o);
      }
    }

    _selectedTargetBodies.clear();
    _selectedTargetCadFilters.clear();
    _selectedTargetBodyGroups.clear();
    Vector<Object> targetBodies = _targetBodiesPanel.getSelectedEntities();
    for (Object o: targetBodies) {
      if (o instanceof Body) {
        _selectedTargetBodies.addElement((Body) o);
      }
      if (o instanceof CadFilter) {
        _selectedTargetCadFilters.add((CadFilter)o);
      }
      if (o instanceof BodyGroup) {
        _selectedTargetBodyGroups.add((BodyGroup)o);
      }
    }

    int numSelectedToolBodies = _selectedToolBodies.size() + _selectedToolCadFilters.size() + _selectedToolBodyGroups.size();
    int numSelectedTargetBodies = _selectedTargetBodies.size() + _selectedTargetCadFilters.size() + _selectedTargetBodyGroups.size();
    // Enable the accept button if a target body has been selected and at least
    // one body has been selected for subtraction from the target body.
    if ( (numSelectedToolBodies > 0) && (numSelectedTargetBodies > 0) ) {
      getScene().getSceneWidgetControl().setAcceptEnabled(true);
    } else {
      getScene().getSceneWidgetControl().setAcceptEnabled(false);
    }
  }

  /** Notification that this panel is being closed (by pressing Accept for example) */
  public void onClose()
  {
    super.onClose();
  }

  /** Notification that the parent scene is being changed. */
  public void setScene(final Scene s) {

    super.setScene(s);
    if (s != null) {
      // Restores the working selection into each widget, tools first and then targets. A panel
      // opened for an existing feature, or with preselected bodies, therefore shows them at once.
      Vector<Object> input = new Vector<Object>();
      input.addAll(_selectedToolBodies);
      input.addAll(_selectedToolBodyGroups);
      input.addAll(_selectedToolCadFilters);
      _toolBodiesPanel.setScene(s);
      _toolBodiesPanel.setObjects(input);

      Vector<Object> target = new Vector<Object>();
      target.addAll(_selectedTargetBodies);
      target.addAll(_selectedTargetBodyGroups);
      target.addAll(_selectedTargetCadFilters);
      _targetBodiesPanel.setScene(s);
      _targetBodiesPanel.setObjects(target);

      // Focus goes to the target widget only when the panel was not entered in edit mode. The flag
      // is then cleared, so any later scene change also moves focus there.
      if (!getEditModeOnEntry()) {
        _targetBodiesPanel.setFocus();
      }
      setEditModeOnEntry(false);
      stopPanelWait();
    }
  }
  
  protected void updateFeature()
  {
    // Copies the working selection and every control value onto the feature. The precision combo
    // index is stored as the imprint option, so the order of its items defines the stored values.
    _feature.setTargetBodies(_selectedTargetBodies);
    _feature.setTargetBodyGroups(_selectedTargetBodyGroups);
    _feature.setTargetCadFilters(_selectedTargetCadFilters);
    _feature.setToolBodies(_selectedToolBodies);
    _feature.setToolBodyGroups(_selectedToolBodyGroups);
    _feature.setToolCadFilters(_selectedToolCadFilters);
    _feature.setKeepToolBodies(_keepToolBodiesOption.isSelected());
    _feature.setImprint(_imprintOption.isSelected());
    _feature.setImprintOption(_precisionOptions.getSelectedIndex());
    _feature.getTolerance().setInput(_tolerance.getInput());

    _feature.setTransferFaceNames(_transferFaceNames.isSelected());
    _feature.setTransferBodyNames(_transferBodyNames.isSelected());
  }
}
