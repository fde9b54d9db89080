/*
 * Builds the Swing form for creating or editing an external fluid extraction feature. The form
 * holds one solid outer body, a merge type whose tolerance field shows only for non-precise types,
 * a non-manifold checkbox, a choice between all inner bodies or a picked mix of bodies, body
 * groups and CAD filters, and name-transfer checkboxes. Both constructors fill the selection
 * vectors first, then call makePanel, which sets each widget's first state from the feature.
 * setScene pushes the stored selections into the two selection widgets, and updateInput takes
 * scene picks back into the vectors and enables the scene Accept button only for exactly one outer
 * body. updateFeature then writes every widget value into the feature.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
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
import star.cadmodeler.ExternalFluidExtraction;
import star.cadmodeler.FeatureManager;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * Creates an external fluid extraction feature using the body specifed in the scene selection.
 */

public class CreateExternalFluidExtractionPanel extends CreateFeaturePanel
{

  /** The instance of the external fluid extraction that is beeing created/edited */
  private ExternalFluidExtraction _feature = null;

  // ----Multi Localized Constants---------------------
  @StarField("Extract External Volume")
  public static final String FLUID_EXTRACTION = Localizer.getField("FLUID_EXTRACTION");

  @StarField("Select a single Body in the scene to use as enclosing volume.")
  public static final String DESCRIPTION = Localizer.getField("DESCRIPTION");

  @StarField("Merge Type")
  public static final String MERGE_TYPE = Localizer.getField("MERGE_TYPE");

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

  @StarField("Allow Non-manifold Condition")
  public static final String NONMANIFOLD_CONDITION = Localizer.getField("NONMANIFOLD_CONDITION");

  /**
   * The two combo box listeners and updateFeature compare selected items against these constants
   * with ==, which matches only because these same String instances are the ones added as combo
   * items.
   */
  @StarField("Selected")
  public static final String SELECTED_INSIDE_BODIES = Localizer.getField("SELECTED_INSIDE_BODIES");

  @StarField("All")
  public static final String ALL_INSIDE_BODIES = Localizer.getField("ALL_INSIDE_BODIES");

  @StarField("Inner Bodies to Subtract")
  public static final String EXTRACTION_BODIES = Localizer.getField("EXTRACTION_BODIES");

  @StarField("Select External Body: ")
  public static final String SELECT_EXTERNAL_BODY = Localizer.getField("SELECT_EXTERNAL_BODY");

  @StarField("Selected Inner Bodies: ")
  public static final String SELECT_INSIDE_BODIES = Localizer.getField("SELECT_INSIDE_BODIES");

  @StarField("Transfer Names")
  public static final String TRANSFER_NAMES = Localizer.getField("TRANSFER_NAMES");

  @StarField("Face Names")
  public static final String FACE_NAMES = Localizer.getField("FACE_NAMES");

  @StarField("Body Names")
  public static final String BODY_NAMES = Localizer.getField("BODY_NAMES");

  @StarField("Inner Bodies")
  public static final String INNER_BODIES = Localizer.getField("INNER_BODIES");

  @StarField("Outer Bodies")
  public static final String OUTER_BODIES = Localizer.getField("OUTER_BODIES");

  /**
   * The selected index is stored directly as the feature's imprint option, so the item order
   * Precise, Tolerant Edges, Tolerant Faces, Tolerant Edges & Faces maps to option values 0 to 3.
   */
  private NeoComboBox _imprintOptions = null;
  private JLabel _imprintOptionsLabel = null;
  private CadModelScalarQuantityFieldPanel _tolerance = null;
  private JLabel _toleranceLabel = null;
  private JCheckBox _nonManifoldCondition = null;
  private NeoComboBox _extractionBodiesOptions = null;
  private SelectionWidgetPanel<Body> _externalBodyPanel = null;
  /**
   * Raw type because this widget accepts Body, BodyGroup and CadFilter objects together;
   * updateInput sorts them into the three inner-selection vectors.
   */
  private SelectionWidgetPanel _insideBodiesPanel = null;
  /**
   * Outer body selection: updateFeature uses only element 0, and updateInput enables Accept only
   * when it holds exactly one entry.
   */
  protected Vector<Body> _selectedBodies = new Vector<Body>();
  protected Vector<CadFilter> _selectedCadFilters = new Vector<CadFilter>();
  /**
   * These three vectors keep the inner selection split by type; the All option clears all of them.
   */
  private Vector<Body> _selectedInsideBodies = new Vector<Body>();
  private Vector<CadFilter> _selectedInsideBodiesFilters = new Vector<CadFilter>();
  private Vector<BodyGroup> _selectedInsideBodiesBodyGroups = new Vector<BodyGroup>();
  private JCheckBox _transferFaceNames = null;
  private JCheckBox _transferBodyNames = null;
  private JLabel _innerBodiesLabel = null;

  public CreateExternalFluidExtractionPanel(Body solid, Scene scene) {
    super();

    // The new feature is created from solid even when solid is null, but solid is only added to
    // the selection when non-null, so an empty selection leaves Accept disabled until a body is
    // picked.
    FeatureManager featureManager = getFeatureManager(scene);
    _feature = featureManager.createExternalFluidExtraction2(solid);

    if (solid != null){
      _selectedBodies.add(solid);
    }

    // The base panel gets the new feature before makePanel builds widgets that read from _feature.
    super.setFeature(_feature);

    makePanel();
  }

  /**
   * Creates the panel for an existing feature.
   */
  public CreateExternalFluidExtractionPanel(ExternalFluidExtraction feature){
    super(feature);
    _feature = feature;
    // The feature's inner and outer selections are copied into the local vectors, so panel edits
    // change only these vectors until updateFeature writes them back.
    _selectedInsideBodies.addAll(_feature.getInnerBodiesVec());
    _selectedInsideBodiesFilters.addAll(_feature.getInnerBodiesCadFilters());
    _selectedInsideBodiesBodyGroups.addAll(_feature.getInnerBodiesBodyGroups());
    _selectedBodies.add(feature.getBody());
    _selectedCadFilters.addAll(feature.getCadFilters());
    makePanel();
  }

  /**
   * Method that creates the panel
   */
  private void makePanel()
  {
    setTitle(FLUID_EXTRACTION);

    _imprintOptions = new NeoComboBox();
    _imprintOptions.addItem(PRECISE);
    _imprintOptions.addItem(TOLERANT_EDGES);
    _imprintOptions.addItem(TOLERANT_FACES);
    _imprintOptions.addItem(TOLERANT_EDGES_FACES);
    // Index 0 is set before the listener below is added, so no visibility change runs here; the
    // feature's stored option is applied after the listener exists.
    _imprintOptions.setSelectedIndex(0);
    _imprintOptionsLabel = new JLabel(MERGE_TYPE);

    _nonManifoldCondition = new JCheckBox(NONMANIFOLD_CONDITION);

    _toleranceLabel = new JLabel(TOLERANCE);
    // The tolerance field edits the feature's own tolerance quantity in the context of the
    // feature's model.
    _tolerance = new CadModelScalarQuantityFieldPanel(
      _feature.getTolerance(), _feature.getModel());
    _tolerance.updateTooltipText();
    // On each tolerance value change the tooltip is refreshed and the input revalidated, which
    // enables or disables Accept through setAcceptEnabled.
    _tolerance.getValueChangedObservable().addObserver(new NeoObserver(){
      @Override
      public void update(NeoSubject subject, Object arg) {
        _tolerance.updateTooltipText();
        validateToleranceInput();
      }
    });

    //Add ActionListener of combobox to enable tolerance panel to specific conditions
    _imprintOptions.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Any merge type other than Precise needs the tolerance, so both the field and its label
        // are enabled and shown together; Precise hides them.
        boolean specific = false;
        if (_imprintOptions.getSelectedItem() != PRECISE) {
          specific = true;
        }
        _tolerance.setEnabled(specific);
        _tolerance.setVisible(specific);
        _toleranceLabel.setEnabled(specific);
        _toleranceLabel.setVisible(specific);
      }
    });
    _imprintOptions.setSelectedIndex(_feature.getImprintOption()); // this makes the ActionListener to be triggered
    _nonManifoldCondition.setSelected(_feature.getNonManifoldCondition());


    //Inside body selection combobox
    _extractionBodiesOptions = new NeoComboBox();
    _extractionBodiesOptions.addItem(ALL_INSIDE_BODIES);
    _extractionBodiesOptions.addItem(SELECTED_INSIDE_BODIES);

    //Select the external body from the scene
    _externalBodyPanel = new SelectionWidgetPanel<Body>(Body.class, this,
                          Color.green, OUTER_BODIES);
    // Limits the outer widget to solid bodies picked one at a time.
    _externalBodyPanel.getOptions().setBodyType(SelectionWidgetPanel.WidgetPanelBodyType.SOLID);
    _externalBodyPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);
    if (_selectedBodies == null){
      _selectedBodies = new Vector<Body>();
      _selectedBodies.add(_feature.getBody());
    }

    // Allowed pick types for the inner widget; the order does not matter to updateInput, which
    // tests each object by instanceof.
    Vector<Class<? extends Object>> classes = new Vector<Class<? extends Object>>();
    classes.addElement(Body.class);
    classes.addElement(BodyGroup.class);
    classes.addElement(CadFilter.class);
    _insideBodiesPanel = new SelectionWidgetPanel<>(classes, this, Color.RED,
                           INNER_BODIES);
    _insideBodiesPanel.getOptions().setBodyType(SelectionWidgetPanel.WidgetPanelBodyType.SOLID);
    _innerBodiesLabel = new JLabel(INNER_BODIES);

    _extractionBodiesOptions.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        // Selected mode activates and reveals the inner widget and gives it focus so the next
        // scene picks go to it.
        if (_extractionBodiesOptions.getSelectedItem() == SELECTED_INSIDE_BODIES) {
          _insideBodiesPanel.setActiveState(true);
          _insideBodiesPanel.setVisible(true);
          _innerBodiesLabel.setVisible(true);
          _insideBodiesPanel.setFocus();
        }
        else if (_extractionBodiesOptions.getSelectedItem() == ALL_INSIDE_BODIES) {
          // Switching to All discards every inner pick, both in the local vectors and in the
          // widget, so updateFeature later passes empty inner lists.
          _selectedInsideBodies.clear();
          _selectedInsideBodiesBodyGroups.clear();
          _selectedInsideBodiesFilters.clear();
          _insideBodiesPanel.clearSelection();
          _insideBodiesPanel.setActiveState(false);
          _insideBodiesPanel.setVisible(false);
          _innerBodiesLabel.setVisible(false);
          // When the panel opened in edit mode the focus is not moved to the outer widget, leaving
          // the existing state untouched on first show.
          if (!getEditModeOnEntry()) {
            _externalBodyPanel.setFocus();
          }
        }
      }
    });

    // Selecting the item after the listener is registered makes the inner widget's visibility and
    // activity match the feature's stored flag from the start.
    if (_feature.isSubtractingSelectedInnerBodies()){
      _extractionBodiesOptions.setSelectedItem(SELECTED_INSIDE_BODIES);
    }else {
      _extractionBodiesOptions.setSelectedItem(ALL_INSIDE_BODIES);
    }

    // Transfer names
    JPanel transferNamePanel = new JPanel();
    transferNamePanel.setLayout(new BoxLayout(transferNamePanel, BoxLayout.X_AXIS));
    transferNamePanel.setBorder(NeoGui.createTitledBorder(TRANSFER_NAMES));
    _transferFaceNames = new JCheckBox(FACE_NAMES);
    _transferBodyNames = new JCheckBox(BODY_NAMES);
    _transferFaceNames.setSelected(_feature.isTransferFaceNames());
    _transferBodyNames.setSelected(_feature.isTransferBodyNames());
    transferNamePanel.add(Box.createHorizontalGlue());
    transferNamePanel.add(_transferFaceNames);
    transferNamePanel.add(Box.createHorizontalGlue());
    transferNamePanel.add(_transferBodyNames);
    transferNamePanel.add(Box.createHorizontalGlue());

    // Each inner list is one row handed to NeoGui.applyGroupLayoutTo, mostly label and widget
    // pairs; the order of adds is the top-to-bottom order of the form.
    List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();

    components.add(Arrays.asList(new JComponent[]{
      new JLabel("External Body"), _externalBodyPanel}));
    components.add(Arrays.asList(new JComponent[]{
       _imprintOptionsLabel, _imprintOptions}));
    components.add(Arrays.asList(new JComponent[]{
       _toleranceLabel, _tolerance}));
    components.add(Arrays.asList(new JComponent[]{
      new JLabel(" "), _nonManifoldCondition}));
    components.add(Arrays.asList(new JComponent[]{
        new JLabel(EXTRACTION_BODIES), _extractionBodiesOptions}));
    components.add(Arrays.asList(new JComponent[]{
        _innerBodiesLabel, _insideBodiesPanel}));
    components.add(Arrays.asList(new Component[]{NeoGui.relatedVerticalStrut()}));
    components.add(Arrays.asList(new JPanel[]{transferNamePanel}));
    // The last row is the body group creation panel supplied by the base class.
    components.add(Arrays.asList(new BodyGroupCreationPanel[]{getBodyGroupCreationPanel()}));

    NeoGui.applyGroupLayoutTo(this, components, 6);
  }

  /**
   * Make the scene transparent while using this creation panel
   * @return true - Make the scene transparent
   */
  @Override
  protected boolean makeSceneTransparent() {
    return true;
  }

  /**
   * Code to be executed when the panel is closed.
   */
  @Override
  public void onClose() {
      super.onClose();
  }

  /**
   * Set the scene of this feature panel.
   * @param scene The displaying scene.
   */
  @Override
  public void setScene(Scene scene) {
    super.setScene(scene);
    // Keeps the base class's _scene field in step with the scene passed in.
    _scene = scene;

    if(scene != null)
    {
      _externalBodyPanel.setScene(scene);
      // Stored outer bodies are pushed only when present, so a new feature created without a solid
      // starts with an empty outer widget.
      if (_selectedBodies.size() > 0) {
        _externalBodyPanel.setObjects(_selectedBodies);
      }

      _insideBodiesPanel.setScene(scene);
      // The three typed inner vectors are merged into one Object vector because the inner widget
      // holds mixed types.
      Vector<Object> input =
        new Vector<Object>();
      input.addAll(_selectedInsideBodies);
      input.addAll(_selectedInsideBodiesBodyGroups);
      input.addAll(_selectedInsideBodiesFilters);
      _insideBodiesPanel.setObjects(input);

      // Focus goes to the outer widget in All mode and to the inner widget in Selected mode, but
      // in neither case when the panel opened in edit mode.
      if (_extractionBodiesOptions.getSelectedItem() == ALL_INSIDE_BODIES) {
        if (!getEditModeOnEntry()) {
          _externalBodyPanel.setFocus();
        }
      }
      else if (!getEditModeOnEntry()) {
        _insideBodiesPanel.setFocus();
      }
    }

    // The edit-mode flag is cleared after the first scene is set, so later combo changes move
    // focus normally.
    setEditModeOnEntry(false);
    stopPanelWait();
  }

  /**
   * Validates the tolerance input
   */
  private boolean validateToleranceInput() {
    _tolerance.updateTooltipText();
    // The tolerance input is validated without side effects; the resulting message drives whether
    // Accept is enabled, and that result is returned.
    String msg = _tolerance.getInputSilently().validate();
    return setAcceptEnabled(msg);
  }

  /**
   * This method is called from the SelectionWidgetPanel class to inform the panel
   * derived class what was selected inside the 3D view.
   * @param panelId The SelectionWidgetPanel id identifying which selection widget
   * was selected.
   * @param objects The collection of objects currently selected.
   */
  @Override
  @SuppressWarnings("unchecked")
  protected void updateInput(int panelId, Collection<Object> objects) {
    // panelId tells which widget reported the picks; inner picks fully replace the previous inner
    // selection rather than adding to it.
    if (_insideBodiesPanel.getId() == panelId) {
      _selectedInsideBodies.clear();
      _selectedInsideBodiesBodyGroups.clear();
      _selectedInsideBodiesFilters.clear();
      // The instanceof checks are independent, so an object of more than one of these types is
      // recorded in every matching vector.
      for (Object o: objects) {
        if (o instanceof Body) {
          _selectedInsideBodies.addElement((Body) o);
        }
        if (o instanceof CadFilter) {
          _selectedInsideBodiesFilters.add((CadFilter) o);
        }
        if (o instanceof BodyGroup) {
          _selectedInsideBodiesBodyGroups.add((BodyGroup) o);
        }
      }
    }

    else if (_externalBodyPanel.getId() == panelId) {
      // The vector reference is replaced by the widget's own list of entities rather than copied
      // into the existing one.
      _selectedBodies = _externalBodyPanel.getSelectedEntities();
    }

    // Checked after either widget reports, so inner picks also re-check the outer count; for
    // example 0 or 2 outer bodies disable Accept and 1 enables it.
    if (_selectedBodies.size() == 1) {
      getScene().getSceneWidgetControl().setAcceptEnabled(true);
    }
    else {
      getScene().getSceneWidgetControl().setAcceptEnabled(false);
    }
  }

  /**
   * This method should be overriden if the panel makes use of multiple
   * SelectionWidgetPanels and needs to respond individually to the requested
   * SelectionWidgetPanel. For example to make a specific selection widget to
   * have focus or to restore a previously saved selection state.
   * @param panelId The SelectionWidgetPanel id identifying which selection widget
   * asked for the update.
   */
  @Override
  protected void updateFromWidgetPanel(int panelId) {
    // Each widget refreshes itself only for a request carrying its own id.
    if (_insideBodiesPanel.getId() == panelId) {
      _insideBodiesPanel.updatePanel(panelId);
    }

    if (_externalBodyPanel.getId() == panelId) {
      _externalBodyPanel.updatePanel(panelId);
    }
  }

  /**
   * Transfer the values entered in the panel into the feature model.
   */
  @Override
  protected void updateFeature() {
    // Only the first outer body is used; an empty selection leaves the feature's current body
    // unchanged.
    if (_selectedBodies.size() > 0) {
      _feature.setBody(_selectedBodies.get(0));
    }
    _feature.setImprintOption(_imprintOptions.getSelectedIndex());
    _feature.setNonManifoldCondition(_nonManifoldCondition.isSelected());
    _feature.getTolerance().setInput(_tolerance.getInput());
    // Inner lists are written in both modes; in All mode they are empty because the All branch of
    // the listener cleared them.
    _feature.setInnerBodies(_selectedInsideBodies);
    _feature.setInnerBodiesBodyGroups(_selectedInsideBodiesBodyGroups);
    _feature.setInnerBodiesCadFilters(_selectedInsideBodiesFilters);

    // The subtract-selected flag follows the combo, and makePanel reads it back to restore the
    // mode when the feature is edited again.
    if (_extractionBodiesOptions.getSelectedItem() == SELECTED_INSIDE_BODIES) {
      _feature.setSubtractingSelectedInnerBodies(true);
    } else {
      _feature.setSubtractingSelectedInnerBodies(false);
    }

    _feature.setTransferFaceNames(_transferFaceNames.isSelected());
    _feature.setTransferBodyNames(_transferBodyNames.isSelected());
  }
}
