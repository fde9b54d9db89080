/*
 * Builds the form for creating or editing a loft that can also merge with or imprint onto other
 * bodies, reusing the base loft widgets and adding post-operation and interacting-body choices.
 * Each constructor first fixes the LoftMerge being edited, then makePanel lays out the widgets,
 * wires three listeners and preselects values from that feature. The listeners form a chain: the
 * body-type combo shows or hides the post-option row, the post-option combo shows or hides the
 * interacting-bodies row, and that combo shows or hides the body selection widget. updateFeature
 * copies the chosen values back into the same LoftMerge.
 */
package star.cadmodeler.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.cadmodeler.CadModel;
import star.cadmodeler.CurveFeature;
import star.cadmodeler.LoftMerge;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Create Loft feature panel
 */
public class CreateLoftMergePanel extends CreateLoftPanel {

  @StarField("Loft")
  public static final String CREATE_LOFT_MERGE = Localizer.getField("CREATE_LOFT_MERGE");
  @StarField("Merge")
  public static final String MERGE = Localizer.getField("MERGE");
  @StarField("None")
  public static final String NONE = Localizer.getField("NONE");
  @StarField("Imprint")
  public static final String IMPRINT = Localizer.getField("IMPRINT");
  @StarField("Body Interaction:")
  public static final String POSTOPTIONS = Localizer.getField("POSTOPTIONS");
  @StarField("Selected Bodies: ")
  public static final String SELECT_INTERACTION_BODIES =
      Localizer.getField("SELECT_INTERACTION_BODIES");
  @StarField("Selected")
  public static final String SELECTED_INTERACTION_BODIES =
      Localizer.getField("SELECTED_INTERACTION_BODIES");
  @StarField("All")
  public static final String ALL_CONTACT_BODIES =
      Localizer.getField("ALL_CONTACT_BODIES");
  @StarField("Interacting Bodies:")
  public static final String INTERACTION_BODIES =
      Localizer.getField("INTERACTION_BODIES");
  /**
   * The feature that makePanel reads its initial choices from and updateFeature writes to; both
   * constructors set it before calling makePanel, which dereferences it.
   */
  private LoftMerge _loftMerge = null;

  /**
   * Post-operation choice; its item indices 0 None, 1 Merge and 2 Imprint are the values exchanged
   * with the feature's post option.
   */
  private NeoComboBox _postOptions = null;
  private JLabel _postOptionsLabel = null;

  /**
   * Chooses between all contacting bodies and an explicit selection; it is shown only while the
   * post option is Merge or Imprint.
   */
  private NeoComboBox _interactionBodiesOptions = null;
  private JLabel _interactionBodiesOptionsLabel = null;

  /**
   * Constructor for the creation of a new loft merge feature
   */
  public CreateLoftMergePanel(CadModel model,
      Vector<CurveFeature> curveFeatures
  ) {
    super(curveFeatures);
    // A new feature starts from the given curve features and an empty second vector.
    _loftMerge = model.getFeatureManager().createLoftMerge(curveFeatures,
        new Vector<CurveFeature>());
    // The new feature is handed to the base panel before the layout is built.
    super.setLoft(_loftMerge);
    makePanel();
  }

  /**
   * Constructor for editing an existing loft merge feature
   */
  public CreateLoftMergePanel(LoftMerge loftMerge) {
    super(loftMerge);
    _loftMerge = loftMerge;
    // Copies the feature's current interacting bodies, body groups and filters into the panel, so
    // the selection widgets and updateFeature start from them.
    setInteractingBodies(_loftMerge.getInteractingBodiesVec());
    setInteractingBodiesBodyGroups(_loftMerge.getInteractingBodiesBodyGroups());
    setInteractingBodiesCadFilters(_loftMerge.getInteractingBodiesCadFilters());
    makePanel();
  }

  @Override
  protected void makePanel() {
    try {
      super.makePanel();

      // Held true while widgets are created and preselected; the finally block resets it even if
      // building throws.
      _isValueChangedProgramatically = true;

      setTitle(CREATE_LOFT_MERGE);
      add(NeoGui.createGroupLayoutPanel(new JLabel(BODY_TYPE), _loftedBodyType));
      add(NeoGui.unrelatedVerticalStrut());
      add(_sketchesPanel);
      add(NeoGui.unrelatedVerticalStrut());
      add(_periodicityCheck);
      add(_trimGuideCurvesCheck);
      add(NeoGui.createGroupLayoutPanel(new JLabel(REMOVE_REDUNDANT_TOPOLOGY),
          _removeRedundantTopologyComboBox));
      add(NeoGui.relatedVerticalStrut());
      add(_vertexMatchingPanel);

      // Shape options
      List<JLabel> labels1 = new ArrayList<JLabel>();
      List<Component> components1 = new ArrayList<Component>();

      labels1.add(new JLabel(ALIGNMENT_TYPE));
      components1.add(_sectionAlignmentType);

      labels1.add(new JLabel(START_CONTACT_TYPE));
      components1.add(_boundaryConstraintTypeStart);

      labels1.add(new JLabel(END_CONTACT_TYPE));
      components1.add(_boundaryConstraintTypeEnd);

      JPanel groupOptions = NeoGui.createGroupLayoutPanel(labels1, components1,
          2);
      groupOptions.setBorder(BorderFactory.createTitledBorder(SHAPE_OPTIONS));

      add(NeoGui.relatedVerticalStrut());
      add(groupOptions);

      add(NeoGui.unrelatedVerticalStrut());

      // Body In Contact
      _interactionBodiesOptionsLabel = new JLabel(INTERACTION_BODIES);
      _interactionBodiesOptions = new NeoComboBox();
      _interactionBodiesOptions.addItem(ALL_CONTACT_BODIES);
      _interactionBodiesOptions.addItem(SELECTED_INTERACTION_BODIES);
      _interactionBodiesOptions.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          updateCompatibilityMode();
          // Items are compared by identity, which matches because the combo holds these same
          // constant String objects.
          if (_interactionBodiesOptions.getSelectedItem() ==
              SELECTED_INTERACTION_BODIES) {
            _bodiesSelectionWidget.setVisible(true);
            // Focus moves to the newly shown widget only when the panel was not opened in edit
            // mode.
            if (!getEditModeOnEntry()) {
              _bodiesSelectionWidget.setFocus();
            }
            _bodiesSelectionLabel.setVisible(true);
            _bodiesSelectionLabel.setText(SELECT_INTERACTION_BODIES);
          } else if (_interactionBodiesOptions.getSelectedItem() ==
              ALL_CONTACT_BODIES) {
            _bodiesSelectionWidget.setVisible(false);
            if (!getEditModeOnEntry()) {
              _profilesSelectionWidget.setFocus();
            }
            _bodiesSelectionLabel.setVisible(false);
            // Switching back to All drops any earlier picks, both in the widget and in the panel's
            // interacting-body list, so updateFeature then sends an empty list.
            _bodiesSelectionWidget.clearSelection();
            getInteractingBodies().clear();
          }
        }
      });

      // Post feature options
      _postOptions = new NeoComboBox();
      _postOptions.addItem(NONE);
      _postOptions.addItem(MERGE);
      _postOptions.addItem(IMPRINT);

      _postOptions.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          updateCompatibilityMode();
          if (_postOptions.getSelectedItem() == MERGE ||
              _postOptions.getSelectedItem() == IMPRINT) {
            _interactionBodiesOptionsLabel.setVisible(true);
            _interactionBodiesOptions.setVisible(true);
          } else { //none selected
            // None hides the interaction row, resets it to All and empties the interacting bodies,
            // so a later switch to Merge starts with no selection.
            _interactionBodiesOptionsLabel.setVisible(false);
            _interactionBodiesOptions.setVisible(false);
            _interactionBodiesOptions.setSelectedItem(ALL_CONTACT_BODIES);
            getInteractingBodies().clear();
          }
        }
      });
      _postOptionsLabel = new JLabel(POSTOPTIONS);

      //postoptions, interacting bodies, interact bodies selection do as one layoutPanel
      _loftedBodyType.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {

          if (_loftedBodyType.getSelectedItem() == SOLID) {
            _postOptions.setVisible(true);
            _postOptionsLabel.setVisible(true);
            // Reselecting the current post option, when the combo fires its listener on this call,
            // reruns the post-option handler so the interaction row matches that option again.
            _postOptions.setSelectedItem(_postOptions.getSelectedItem());
          } else if (_loftedBodyType.getSelectedItem() == SHEET) {
            // A sheet body hides both rows and resets interaction to All; unlike the None branch
            // it leaves the interacting-body list as it is.
            _postOptions.setVisible(false);
            _postOptionsLabel.setVisible(false);
            _interactionBodiesOptionsLabel.setVisible(false);
            _interactionBodiesOptions.setVisible(false);
            _interactionBodiesOptions.setSelectedItem(ALL_CONTACT_BODIES);
          }
          // The preview is refreshed after each body-type change, for either type.
          updatePreview();
        }
      });

      // Each inner list pairs a label with its widget, one row for each step of the listener
      // chain.
      List<List<? extends Component>> components =
          new ArrayList<List<? extends Component>>();
      components.add(Arrays.asList(new JComponent[]{_postOptionsLabel, _postOptions}));
      components.add(Arrays
          .asList(new JComponent[]{_interactionBodiesOptionsLabel, _interactionBodiesOptions}));
      components.add(Arrays.asList(new JComponent[]{_bodiesSelectionLabel, _bodiesSelectionWidget}));

      add(NeoGui.createGroupLayoutPanel(components, 2));
      add(NeoGui.unrelatedVerticalStrut());
      add(getPreviewPanel());

      // Preselection order matters: the interaction choice is set first, then the post option,
      // whose None handler resets interaction to All, then the body type, whose Sheet handler
      // hides rows the earlier steps may have shown.
      if (_loftMerge.isInteractingSelectedBodies()) {
        _interactionBodiesOptions.setSelectedItem(SELECTED_INTERACTION_BODIES);
      } else {
        _interactionBodiesOptions.setSelectedItem(ALL_CONTACT_BODIES);
      }

      // Example: a stored post option of 1 selects Merge, whose listener makes the interaction row
      // visible.
      _postOptions.setSelectedIndex(_loftMerge.getPostOption());
      _loftedBodyType.setSelectedIndex(_loftMerge.getLoftedBodyTypeOption());

    } finally {
      _isValueChangedProgramatically = false;
    }
  }

  /**
   * Updates the Loft feature with all the parameters on the panel
   */
  @Override
  protected void updateFeature() {

    // Base loft settings are written first, then the merge-specific ones.
    super.updateFeature();

    // The selected index is stored as is, so the item order None, Merge, Imprint must match what
    // makePanel reads back.
    _loftMerge.setPostOption(_postOptions.getSelectedIndex());
    _loftMerge.setInteractingBodies(getInteractingBodies());
    _loftMerge.setInteractingBodiesBodyGroups(super
        .getInteractingBodiesBodyGroups());
    _loftMerge.setInteractingBodiesCadFilters(super
        .getInteractingBodiesCadFilters());
    // The Selected choice becomes a boolean flag on the feature; any other item, including All,
    // stores false.
    if (_interactionBodiesOptions.getSelectedItem() ==
        SELECTED_INTERACTION_BODIES) {
      _loftMerge.setInteractingSelectedBodies(true);
    } else {
      _loftMerge.setInteractingSelectedBodies(false);
    }
  }
}
