/*
 * Extends the circular pattern panel with a choice of which bodies the pattern cuts. Three
 * constructors create a new BodyCircularPatternCut through the feature manager, and one edits an
 * existing feature, loading its cut bodies, groups and filters into the interaction selection. The
 * All/Selected combo shows or hides the interaction widget panel. updateFeature writes the
 * interaction selection and the subtract flag back to the feature, and every widget panel change
 * redraws the preview.
 */
package star.cadmodeler.ui;

import java.awt.Component;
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
import star.cadmodeler.BodyCircularPatternCut;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.FeatureManager;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class CreateBodyCircularPatternCutPanel extends CreateBodyCircularPatternPanel {

  private BodyCircularPatternCut _feature = null;

  @StarField("Body Circular Pattern Cut")
  public static final String BODY_CIRCULAR_PATTERN =
      Localizer.getField("BODY_CIRCULAR_PATTERN");

  @StarField("Selected")
  public static final String SELECTED_CUT_BODIES =
      Localizer.getField("SELECTED_CUT_BODIES");
  @StarField("All")
  public static final String ALL_CONTACT_BODIES =
      Localizer.getField("ALL_CONTACT_BODIES");

  @StarField("Bodies to Cut")
  public static final String BODIES_TO_CUT =
      Localizer.getField("BODIES_TO_CUT");

  @StarField("Revolve Axis")
  public static final String REVOLVE_AXIS =
      Localizer.getField("REVOLVE_AXIS");

  @StarField("Seed Bodies to Pattern")
  public static final String SELECT_SEED_BODY =
      Localizer.getField("SELECT_SEED_BODY");

  @StarField("Cut Bodies")
  public static final String CUT_BODIES =
      Localizer.getField("CUT_BODIES");


  private NeoComboBox _cutBodiesOptions = null;
  private JLabel _bodiesToCutLabel = null;
  private JLabel _seedBodyLabel = null;

  /**
   * Layout rows: each inner list is one row handed to the group layout panel.
   */
  List<List<? extends Component>> _components = new ArrayList<List<? extends Component>>();

  public CreateBodyCircularPatternCutPanel(Vector<Body> bodies, Scene scene) {
    super(bodies);
    FeatureManager fm = getFeatureManager(scene);
    createBodyCircularPatternCut(fm);
  }

  public CreateBodyCircularPatternCutPanel(Vector<Body> bodies,
          Vector<BodyGroup> bodyGroups, Vector<CadFilter> cadFilters, Scene scene) {
    super(bodies, bodyGroups, cadFilters);
    FeatureManager fm = getFeatureManager(scene);
    createBodyCircularPatternCut(fm);
  }

  private void createBodyCircularPatternCut(FeatureManager fm) {
    _feature = fm.createBodyCircularPatternCut();
    super.setPattern(_feature);
    makePanel();
  }

  public CreateBodyCircularPatternCutPanel(BodyCircularPatternCut feature) {
    super(feature);
    _feature = feature;
    // The stored cut bodies, groups and filters seed the interaction selection so that an edit
    // starts from the saved state.
    super.setInteractingBodies(feature.getCutBodiesVec());
    super.setInteractingBodiesBodyGroups(feature.getCutBodiesBodyGroups());
    super.setInteractingBodiesCadFilters(feature.getCutBodiesCadFilters());
    makePanel();
  }

  public CreateBodyCircularPatternCutPanel(Vector<CadFilter> filters, boolean getSelectedBodies) {
    super(filters, getSelectedBodies);
    // The feature manager comes from the first filter, so an empty filter vector makes
    // firstElement throw NoSuchElementException.
    FeatureManager fm = filters.firstElement().getFilterManager().getModel().getFeatureManager();
    _feature = fm.createBodyCircularPatternCut();
    super.setPattern(_feature);
    makePanel();
  }

  @Override
  protected void makePanel() {
    super.makePanel();
    setTitle(BODY_CIRCULAR_PATTERN);

    _seedBodyLabel = new JLabel(SELECT_SEED_BODY);
    _bodiesToCutLabel =  new JLabel(CUT_BODIES);
    _cutBodiesOptions = new NeoComboBox();

    // The user may choose to cut selected or all the contact bodies
    _cutBodiesOptions.addItem(ALL_CONTACT_BODIES);
    _cutBodiesOptions.addItem(SELECTED_CUT_BODIES);

    _cutBodiesOptions.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Cut body selection
        if (_cutBodiesOptions.getSelectedItem() == SELECTED_CUT_BODIES) {
          _bodiesToCutLabel.setVisible(true);
          getInteractionWidgetPanel().setVisible(true);
          getInteractionWidgetPanel().setFocus();
        } else if (_cutBodiesOptions.getSelectedItem() == ALL_CONTACT_BODIES) {
          // Switching to All clears any interaction selection, so updateFeature will not store
          // leftover cut bodies. It then hides that panel and returns focus to the seed body
          // selection.
          Collection<Object> selectedBodies = getInteractionWidgetPanel().getSelectedEntities();
          if (!selectedBodies.isEmpty()) {
            getInteractionWidgetPanel().setFocus();
            getInteractionWidgetPanel().clearSelection();
          }
          _bodiesToCutLabel.setVisible(false);
          getInteractionWidgetPanel().setVisible(false);
          getSelectionWidgetPanel().setFocus();
        }
      }
    });
    // Picks the option that matches the feature's stored subtract flag.
    if (_feature.isSubtractingSelectedCutBodies()) {
      _cutBodiesOptions.setSelectedItem(SELECTED_CUT_BODIES);
    } else {
      _cutBodiesOptions.setSelectedItem(ALL_CONTACT_BODIES);
    }

    // The skip control sits right-aligned by glue in the label column, next to the instance body
    // field.
    _skip.setBorder(null);
    JPanel skipPanel = NeoGui.createHorizontalBoxPanel();
    skipPanel.add(Box.createHorizontalGlue());
    skipPanel.add(_skip);

    // Now put it all together
    _components.add(Arrays.asList(new JComponent[]{_seedBodyLabel, super.getSelectionWidgetPanel()}));
    _components.add(Arrays.asList(new JPanel[]{_rotationAxisPanel}));
    _components.add(Arrays.asList(new Component[]{NeoGui.minimumVerticalStrut()}));
    _components.add(Arrays.asList(new JComponent[]{_numberInstanceLabel, _number}));
    _components.add(Arrays.asList(new JComponent[]{_distributionLabel, _distributionOptions}));
    _components.add(Arrays.asList(new JComponent[]{_angleLabel, _angle}));
    _components.add(Arrays.asList(new JComponent[]{_numberLayerLabel, _numberOfLayers}));
    _components.add(Arrays.asList(new JComponent[]{_distanceLabel, _distance}));
    _components.add(Arrays.asList(new JComponent[]{skipPanel, _instanceBody}));
    _components.add(Arrays.asList(new JComponent[]{new JLabel(BODIES_TO_CUT), _cutBodiesOptions}));
    _components.add(Arrays.asList(new JComponent[]{_bodiesToCutLabel, super.getInteractionWidgetPanel()}));
    add(NeoGui.createGroupLayoutPanel(_components, 2, 6));
    add(getPreviewPanel());
  }

  @Override
  public void onClose() {
    super.onClose();
  }

  @Override
  protected void updateFeature() {
    // The superclass fields are written first, then the cut bodies, groups and filters. The flag
    // is true only when Selected is chosen.
    super.updateFeature();
    _feature.setCutBodies(super.getInteractingBodies());
    _feature.setCutBodiesBodyGroups(super.getInteractingBodiesBodyGroups());
    _feature.setCutBodiesCadFilters(super.getInteractingBodiesCadFilters());
    if (_cutBodiesOptions.getSelectedItem() == SELECTED_CUT_BODIES) {
      _feature.setSubtractingSelectedCutBodies(true);
    } else {
      _feature.setSubtractingSelectedCutBodies(false);
    }
  }

  @Override
  protected void updateFromWidgetPanel(int panelId) {
    // Any change in a widget panel also triggers a preview redraw.
    super.updateFromWidgetPanel(panelId);
    updatePreview();
  }
}
