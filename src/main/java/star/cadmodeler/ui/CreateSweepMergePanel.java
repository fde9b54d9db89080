/*
 * Builds the dialog panel for a sweep feature whose result can also be merged or imprinted into
 * other bodies. It extends the base sweep panel with a body-interaction combo (None, Merge,
 * Imprint) and a combo choosing which bodies to interact with (All or Selected). Either
 * constructor sets up the SweepMerge, and makePanel then fills the widgets from that feature and
 * lays them out as rows. Listeners chain visibility: a sheet body type hides post options and the
 * interaction rows, None hides the interaction rows and resets them to All, and All clears any
 * chosen interacting bodies. updateFeature writes the widget state back to the feature.
 */
package star.cadmodeler.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXTaskPane;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.cadmodeler.CadModel;
import star.cadmodeler.CurveFeature;
import star.cadmodeler.SweepMerge;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class CreateSweepMergePanel extends CreateSweepPanel {

  @StarField("Sweep")
  public static final String CREATE_SWEEP_MERGE = Localizer.getField("CREATE_SWEEP_MERGE");

  @StarField("Merge")
  public static final String MERGE = Localizer.getField("MERGE");

  @StarField("None")
  public static final String NONE = Localizer.getField("NONE");

  @StarField("Imprint")
  public static final String IMPRINT = Localizer.getField("IMPRINT");

  @StarField("Body Interaction: ")
  public static final String POSTOPTIONS = Localizer.getField("POSTOPTIONS");

  @StarField("Selected Bodies: ")
  public static final String SELECT_INTERACTION_BODIES = Localizer.getField("SELECT_INTERACTION_BODIES");

  @StarField("Selected")
  public static final String SELECTED_INTERACTION_BODIES = Localizer.getField("SELECTED_INTERACTION_BODIES");

  @StarField("All")
  public static final String ALL_CONTACT_BODIES = Localizer.getField("ALL_CONTACT_BODIES");

  @StarField("Bodies To Interact: ")
  public static final String INTERACTION_BODIES = Localizer.getField("INTERACTION_BODIES");

  /**
   * The feature this panel edits. makePanel reads it and updateFeature writes to it, so it must be
   * set before makePanel runs.
   */
  private SweepMerge _sweepMerge = null;

  private NeoComboBox _postOptions = null;
  private JLabel _postOptionsLabel = null;
  private NeoComboBox _interactionBodiesOptions = null;
  private JLabel _interactionBodiesOptionsLabel = null;

  public CreateSweepMergePanel(CadModel model, Vector<CurveFeature> features) {
    super(features);

    // Creates a new feature from the base panel's _profileCurves and _pathCurveFeature after
    // super(features) has run. _sweepMerge is assigned before makePanel because makePanel reads
    // the post option, body type and interaction mode from it.
    _sweepMerge = model.getFeatureManager().createSweepMerge(_profileCurves, _pathCurveFeature);
    setSweep(_sweepMerge);
    makePanel();
  }

  /**
   * Editing constructor. It copies the feature's stored interacting bodies, body groups and CAD
   * filters into the base panel before makePanel, so the selection widgets open with that state.
   */
  public CreateSweepMergePanel(SweepMerge merge) {
    super(merge);
    _sweepMerge = merge;

    setInteractionBodies( _sweepMerge.getInteractingBodiesVec());
    super.setInteractinBodiesBodyGroups( _sweepMerge.getInteractingBodiesBodyGroups());
    super.setInteractingBodiesCadFilters( _sweepMerge.getInteractingBodiesCadFilters());

    makePanel();

  }

  protected void makePanel() {
    super.makePanel();
    setTitle(CREATE_SWEEP_MERGE);

    _interactionBodiesOptionsLabel = new JLabel(INTERACTION_BODIES);
    _interactionBodiesOptions = new NeoComboBox();
    _interactionBodiesOptions.addItem(ALL_CONTACT_BODIES);
    _interactionBodiesOptions.addItem(SELECTED_INTERACTION_BODIES);

    _interactionBodiesOptions.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The items are compared by reference with ==. This works because the combo holds the same
        // constant String instances that were added in makePanel.
        if ( _interactionBodiesOptions.getSelectedItem() == SELECTED_INTERACTION_BODIES) {
          showInteractingBodySelectionWidget(true);
        } else  if ( _interactionBodiesOptions.getSelectedItem() == ALL_CONTACT_BODIES) {
          showInteractingBodySelectionWidget(false);
          // Choosing All also empties the chosen tool bodies and their widget, so no stale
          // selection is written back in updateFeature.
          clearInteractingToolBodiesAndWidgetPanel();
        }
        }
      });

    // This runs after the listener is registered, so the initial selection can drive whether the
    // selection widget is shown, as a Swing combo box fires its action listeners from
    // setSelectedItem.
    if(_sweepMerge.isInteractingSelectedBodies()) {
      _interactionBodiesOptions.setSelectedItem(SELECTED_INTERACTION_BODIES);
    } else {  
      _interactionBodiesOptions.setSelectedItem(ALL_CONTACT_BODIES);
    }


    _postOptions = new NeoComboBox();
    _postOptions.addItem(NONE);
    _postOptions.addItem(MERGE);
    _postOptions.addItem(IMPRINT);
    _postOptions.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        // Merge and Imprint both need a set of bodies to interact with, so the interaction rows
        // are shown only for those choices.
        if (_postOptions.getSelectedItem() == MERGE ||
            _postOptions.getSelectedItem() == IMPRINT ) {

          _interactionBodiesOptionsLabel.setVisible(true);
          _interactionBodiesOptions.setVisible(true);

        } else {

          _interactionBodiesOptionsLabel.setVisible(false);
          _interactionBodiesOptions.setVisible(false);
          // Hiding the rows also forces All, which fires the listener above and clears any
          // selected interacting bodies.
          _interactionBodiesOptions.setSelectedItem( ALL_CONTACT_BODIES);


        }
      }
    });

    _postOptionsLabel = new JLabel(POSTOPTIONS);
    // The index follows the order the items were added: 0 is None, 1 is Merge and 2 is Imprint.
    // For example, a stored option of 2 selects Imprint and shows the interaction rows, and
    // updateFeature stores the index again.
    _postOptions.setSelectedIndex(_sweepMerge.getPostOption());

    //update preview
    
    _sweptBodyType.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (_sweptBodyType.getSelectedItem() == SOLID) {
          _postOptions.setVisible(true);
          _postOptionsLabel.setVisible(true);
          // Re-selecting the current post option fires its listener again, so the interaction rows
          // come back in line with it after a switch from sheet to solid.
          _postOptions.setSelectedItem(_postOptions.getSelectedItem());
        } else if (_sweptBodyType.getSelectedItem() == SHEET) {
          _postOptions.setVisible(false);
          _postOptionsLabel.setVisible(false);

          _interactionBodiesOptionsLabel.setVisible(false);
          _interactionBodiesOptions.setVisible(false);
          _interactionBodiesOptions.setSelectedItem( ALL_CONTACT_BODIES);

        }
        updatePreview();
      }
    });

    // Set only after _postOptions and its listener exist. The body-type listener touches both, and
    // it also refreshes the preview for the stored body type.
    _sweptBodyType.setSelectedIndex(_sweepMerge.getSweptBodyTypeOption());

    // Each inner list is one layout row, usually a label followed by its widget, in display order.
    List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();

    components.add(Arrays.asList(new JPanel[]{_sweepOptionPanel}));
    components.add(Arrays.asList(new JComponent[]{_profileSketchesLabel, _selectProfileSketchesWidgetPanel}));
    components.add(Arrays.asList(new JComponent[]{_pathSketchLabel, _selectPathSketchWidgetPanel}));
    components.add(Arrays.asList(new JComponent[]{_lengthDirectionOptionsLabel, _directionOptions}));
    components.add(Arrays.asList(new JComponent[]{_length1Label, _length1Field}));
    components.add(Arrays.asList(new JComponent[]{_length2Label, _length2Field}));
    components.add(Arrays.asList(new JComponent[]{new JLabel(BODY_TYPE), _sweptBodyType}));
    components.add(Arrays.asList(new JComponent[]{new JLabel(ALIGNMENT_MODE), _sweptAlignmentType}));
    components.add(Arrays.asList(new JComponent[]{_angleLabel, _angle}));
    components.add(Arrays.asList(new JComponent[]{_scaleLabel, _scale}));
    components.add(Arrays.asList(new JComponent[]{_scalingModeLabel, _scalingOption}));
    components.add(Arrays.asList(new JComponent[]{_postOptionsLabel, _postOptions}));
    components.add(Arrays.asList(new JComponent[]{_interactionBodiesOptionsLabel, _interactionBodiesOptions}));
    components.add(Arrays.asList(new JComponent[]{_interactingBodiesLabel, _interactingSelectionBodiesWidgetPanel}));
    components.add(Arrays.asList(new JComponent[]{_removeRedundantTopologyLabel,_removeRedundantTopologyComboBox}));
    components.add(Arrays.asList(new Component[]{NeoGui.relatedVerticalStrut()}));
    components.add(Arrays.asList(new JXTaskPane[]{_guidePane}));
    add(NeoGui.createGroupLayoutPanel(components, 2));
    add(NeoGui.relatedVerticalStrut());
    add(getPreviewPanel());
  }

  @Override
  protected void updateFeature() {
    // The base class writes the common sweep settings first. Then the merge-specific post option
    // (stored as its combo index) and the interaction settings are added.
    super.updateFeature();
    _sweepMerge.setPostOption(_postOptions.getSelectedIndex());
    _sweepMerge.setInteractingBodies( getInteractingBodies());
    _sweepMerge.setInteractingBodiesBodyGroups( super.getInteractingBodiesBodyGroups());
    _sweepMerge.setInteractingBodiesCadFilters( super.getInteractingBodiesCadFilters());
    if ( _interactionBodiesOptions.getSelectedItem() == SELECTED_INTERACTION_BODIES) {
      _sweepMerge.setInteractingSelectedBodies(true);
    } else {
      _sweepMerge.setInteractingSelectedBodies(false);
    }
  }

}
