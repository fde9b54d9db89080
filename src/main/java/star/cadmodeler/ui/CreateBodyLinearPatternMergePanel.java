/*
 * Builds the editing panel for a body linear pattern feature that can also merge or imprint the
 * patterned bodies with other bodies. Each constructor first creates or receives a
 * BodyLinearPatternMerge, hands it to the parent pattern panel and then calls makePanel. makePanel
 * needs _feature to be set because it reads the feature's interaction mode and post option. Two
 * combo boxes control what is shown: the body interaction choice shows the interacting-bodies
 * choice only for Merge or Imprint, and that choice shows the interaction selection widget only
 * for Selected. updateFeature copies both choices and the interacting entities back into the
 * feature.
 */
package star.cadmodeler.ui;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.BodyLinearPatternMerge;
import star.cadmodeler.CadFilter;
import star.cadmodeler.FeatureManager;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class CreateBodyLinearPatternMergePanel extends CreateBodyLinearPatternPanel {

  /**
   * The feature edited by this panel. Every constructor assigns it before calling makePanel, which
   * dereferences it.
   */
  private BodyLinearPatternMerge _feature = null;

  @StarField("Body Linear Pattern")
  static public final String BODY_LINEAR_PATTERN = Localizer.getField("BODY_LINEAR_PATTERN");

  @StarField("Merge")
  static public final String MERGE = Localizer.getField("MERGE");

  @StarField("None")
  static public final String NONE = Localizer.getField("NONE");

  @StarField("Imprint")
  static public final String IMPRINT = Localizer.getField("IMPRINT");

  @StarField("Body Interaction:")
  static public final String POSTOPTIONS = Localizer.getField("POSTOPTIONS");

  @StarField("Selected")
  static public final String SELECTED_INTERACTION_BODIES = Localizer.getField("SELECTED_INTERACTION_BODIES");

  @StarField("All")
  static public final String ALL_CONTACT_BODIES = Localizer.getField("ALL_CONTACT_BODIES");

  @StarField("Interacting Bodies:")
  static public final String INTERACTION_BODIES = Localizer.getField("INTERACTION_BODIES");

  @StarField("Seed Bodies to Pattern:")
  static public final String SELECT_SEED_BODY = Localizer.getField("SELECT_SEED_BODY");

  @StarField("Bodies to Interact:")
  static public final String BODIES_TO_INTERACT = Localizer.getField("BODIES_TO_INTERACT");
  
  private NeoComboBox _postOptions = null;
  private NeoComboBox _interactionBodiesOptions = null;
  private JLabel _interactionBodiesOptionsLabel =  null;
  private JLabel _interactionBodiesSelectionLabel =  null;
  private JLabel _seedBodyLabel = null;
  
  /**
   * Rows for NeoGui.createGroupLayoutPanel, one inner list per row, usually a label and its
   * widget. The direction panels row holds a single component.
   */
  List<List<? extends Component>> _components = new ArrayList<>();

  public CreateBodyLinearPatternMergePanel(Vector<Body> bodies, Scene scene) {
    super(bodies);
    // Scene-based constructors take the feature manager from the scene; the filter constructor
    // below reaches it through a filter instead.
    FeatureManager fm = getFeatureManager(scene);
    createBodyLinearPatternMerge(fm);
  }

  public CreateBodyLinearPatternMergePanel(Vector<Body> bodies,
                                           Vector<BodyGroup> bodyGroups,
                                           Vector<CadFilter> cadFilters, Scene scene) {
    super(bodies, bodyGroups, cadFilters);
    FeatureManager fm = getFeatureManager(scene);
    createBodyLinearPatternMerge(fm);
  }

  /**
   * Shared by both scene constructors: creates a new feature, registers it with the parent through
   * setPattern, then builds the widgets.
   */
  private void createBodyLinearPatternMerge(FeatureManager fm) {
    _feature = fm.createBodyLinearPatternMerge();
    super.setPattern(_feature);
    makePanel();
  }

  /**
   * Edits an existing feature. Its interacting bodies, body groups and CAD filters are copied into
   * the parent before makePanel builds the widgets.
   */
  public CreateBodyLinearPatternMergePanel(BodyLinearPatternMerge feature) {
    super(feature);
    _feature = feature;
    super.setInteractionBodies(feature.getInteractingBodiesVec());
    super.setInteractinBodiesBodyGroups(feature.getInteractingBodiesBodyGroups());
    super.setInteractingBodiesCadFilters(feature.getInteractingBodiesCadFilters());
    makePanel();
  }

  /**
   * The filters vector must not be empty, since firstElement throws NoSuchElementException on an
   * empty Vector. The feature manager is reached through the first filter's model.
   */
  public CreateBodyLinearPatternMergePanel(Vector<CadFilter> filters,
                                           boolean forSeedBodies) {
    super(filters, forSeedBodies);
    FeatureManager fm = filters.
                        firstElement().
                        getFilterManager().
                        getModel().
                        getFeatureManager();
    _feature = fm.createBodyLinearPatternMerge();
    super.setPattern(_feature);
    makePanel();
  }

  @Override
  protected void makePanel() {
    super.makePanel();
    setTitle(BODY_LINEAR_PATTERN);

    _interactionBodiesOptionsLabel = new JLabel(BODIES_TO_INTERACT);
    _interactionBodiesOptions = new NeoComboBox();
    _interactionBodiesOptions.addItem(ALL_CONTACT_BODIES);
    _interactionBodiesOptions.addItem(SELECTED_INTERACTION_BODIES);
    _seedBodyLabel = new JLabel(SELECT_SEED_BODY);
    _interactionBodiesSelectionLabel = new JLabel(INTERACTION_BODIES);    

    // Selected shows the interaction label and widget and focuses the widget. All first clears any
    // existing interaction selection, then hides the widget and returns focus to the seed
    // selection widget. The == tests work because the items added are these same String constants.
    _interactionBodiesOptions.addActionListener(new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent e) {
        if(_interactionBodiesOptions.getSelectedItem() == SELECTED_INTERACTION_BODIES) {
          _interactionBodiesSelectionLabel.setVisible(true);
          getInteractionWidgetPanel().setVisible(true);
          getInteractionWidgetPanel().setFocus();
        } else if(_interactionBodiesOptions.getSelectedItem() == ALL_CONTACT_BODIES) {
          Collection<Object> selectedBodies = getInteractionWidgetPanel().getSelectedEntities();
          if (!selectedBodies.isEmpty()) {
            getInteractionWidgetPanel().setFocus();
            getInteractionWidgetPanel().clearSelection();
          }
          _interactionBodiesSelectionLabel.setVisible(false);
          getInteractionWidgetPanel().setVisible(false);
          getSelectionWidgetPanel().setFocus();
        }
      }
    });

    // The initial interaction choice mirrors the mode stored in the feature.
    if(_feature.isInteractingSelectedBodies()) {
      _interactionBodiesOptions.setSelectedItem(SELECTED_INTERACTION_BODIES);
    } else {
      _interactionBodiesOptions.setSelectedItem(ALL_CONTACT_BODIES);
    }
    
    _postOptions = new NeoComboBox();
    _postOptions.addItem(NONE);
    _postOptions.addItem(MERGE);
    _postOptions.addItem(IMPRINT);
    _postOptions.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        if(_postOptions.getSelectedItem() == MERGE || _postOptions.getSelectedItem() == IMPRINT) {
          _interactionBodiesOptionsLabel.setVisible(true);
          _interactionBodiesOptions.setVisible(true);
        } else {
          _interactionBodiesOptionsLabel.setVisible(false);
          _interactionBodiesOptions.setVisible(false);
          _interactionBodiesOptions.setSelectedItem(ALL_CONTACT_BODIES);
        }
      }
    });
    _postOptions.setSelectedIndex(_feature.getPostOption());
    
    // Places the two direction panels side by side in one row of two columns with 6-pixel gaps.
    JPanel mainPanel = new JPanel(new GridLayout(1, 2, 6, 6));
    mainPanel.add(_directionPanel1);
    mainPanel.add(_directionPanel2);

    // Horizontal glue before _skip pushes it to the right edge of its cell.
    _skip.setBorder(null);
    JPanel skipPanel = NeoGui.createHorizontalBoxPanel();
    skipPanel.add(Box.createHorizontalGlue());
    skipPanel.add(_skip);
    
    // The order of rows here is the order on screen: seed selection, directions, skip and
    // instance, post option, interaction choice, interaction selection.
    _components.add(Arrays.asList((JComponent)(_seedBodyLabel), (JComponent)super.getSelectionWidgetPanel()));
    _components.add(Arrays.asList(mainPanel));
    _components.add(Arrays.asList((JComponent)(skipPanel), (JComponent)_instanceBody));
    _components.add(Arrays.asList((JComponent)new JLabel(POSTOPTIONS), (JComponent)_postOptions));
    _components.add(Arrays.asList((JComponent)_interactionBodiesOptionsLabel, (JComponent)_interactionBodiesOptions));
    _components.add(Arrays.asList((JComponent)_interactionBodiesSelectionLabel, (JComponent)super.getInteractionWidgetPanel()));

    // The preview panel and the body group creation panel are added below the grid.
    add(NeoGui.createGroupLayoutPanel(_components, 6, 6));
    add(getPreviewPanel());
    add(getBodyGroupCreationPanel());
  }

  @Override
  public void onClose() {
    super.onClose();
  }

  @Override
  public void setScene(Scene scene) {
    super.setScene(scene);
    // A null scene is still passed to super and stored, but the pipeline is refreshed only for a
    // non-null scene.
    _scene = scene;
    if (scene != null) {
      _scene.updatePipeline();
    }
  }

  @Override
  protected void updateFeature() {
    // The parent writes the pattern settings first. The feature then gets the post option index,
    // the interacting entities from the parent and the Selected flag.
    super.updateFeature();

    _feature.setPostOption(_postOptions.getSelectedIndex());
    _feature.setInteractingBodies(super.getInteractingBodies());
    _feature.setInteractingBodiesBodyGroups(super.getInteractingBodiesBodyGroups());
    _feature.setInteractingBodiesCadFilters(super.getInteractingBodiesCadFilters());
    if(_interactionBodiesOptions.getSelectedItem() == SELECTED_INTERACTION_BODIES) {
      _feature.setInteractingSelectedBodies(true);
    } else {
      _feature.setInteractingSelectedBodies(false);
    }
  }

  @Override
  protected void updateFromWidgetPanel(int p_Id) {
    // After the parent handles any widget's selection change, the preview is refreshed.
    super.updateFromWidgetPanel(p_Id);
    updatePreview();
  }
}
