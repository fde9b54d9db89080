/*
 * Sweep Cut editor panel built on the sweep panel. It either creates a new SweepCut from the
 * selected curve features or edits an existing one, and adds a choice between cutting all
 * contacting bodies or only chosen cut bodies. makePanel lays out the inherited sweep widgets
 * together with the cut-body controls. updateFeature first applies the base sweep fields, then
 * copies the cut-body selection and mode into the SweepCut. A combo box listener shows or hides
 * the cut-body picker whenever the mode changes.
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
import star.cadmodeler.SweepCut;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class CreateSweepCutPanel extends CreateSweepPanel {

  @StarField("Sweep Cut")
  public static final String CREATE_SWEEP_CUT = Localizer.getField("CREATE_SWEEP_CUT");
  
  /**
   * The combo box items are these String instances, and the listener and updateFeature compare
   * them by reference, so the same constants must be used both to add and to test an item.
   */
  @StarField("Selected")
  public static final String SELECTED_CUT_BODIES = Localizer.getField("SELECTED_CUT_BODIES");
  
  @StarField("All")
  public static final String ALL_CONTACT_BODIES = Localizer.getField("ALL_CONTACT_BODIES");
  
  @StarField("Bodies to Cut: ") 
  public static final String CUT_BODIES = Localizer.getField("CUT_BODIES");
  
  @StarField("Cut Bodies: ")
  public static final String SELECT_CUT_BODIES = Localizer.getField("SELECT_CUT_BODIES");
  
  @StarField("Cut Bodies")
  public static final String CUT_BODIES_TITLE = Localizer.getField("CUT_BODIES_TITLE");
  
  /**
   * Assigned in both constructors before makePanel runs, because makePanel reads the stored
   * subtract mode from it.
   */
  private SweepCut _sweepCut = null;
  private NeoComboBox _cutBodiesOptions = null;
  
  public CreateSweepCutPanel(CadModel model, Vector<CurveFeature> curveFeatures) {    
    super(curveFeatures);

    // Uses the inherited _profileCurves and _pathCurveFeature after the superclass constructor has
    // run. The new feature is created through the model's feature manager before any widgets
    // exist.
    _sweepCut = model.getFeatureManager().createSweepCut(_profileCurves, _pathCurveFeature);
    super.setSweep(_sweepCut);
    
    makePanel();
  }
  
  public CreateSweepCutPanel(SweepCut sweepCut) {
    super(sweepCut);
    
    _sweepCut = sweepCut;
    // Edit path: the existing cut bodies, body groups and CAD filters are loaded into the
    // inherited interaction selection before the widgets are built.
    super.setInteractionBodies(_sweepCut.getCutBodiesVec());
    super.setInteractinBodiesBodyGroups(_sweepCut.getCutBodiesBodyGroups());
    super.setInteractingBodiesCadFilters(_sweepCut.getCutBodiesCadFilters());
    makePanel();
  }
  
  protected void makePanel() {
    super.makePanel();
    
    this.setTitle(CREATE_SWEEP_CUT);
    
    _cutBodiesOptions = new NeoComboBox();
    _cutBodiesOptions.addItem(ALL_CONTACT_BODIES);
    _cutBodiesOptions.addItem(SELECTED_CUT_BODIES);
    // Choosing Selected shows the picker and retitles it; choosing All hides it and clears the
    // chosen tool bodies and the picker panel.
    _cutBodiesOptions.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e)
      {
        if (_cutBodiesOptions.getSelectedItem() == SELECTED_CUT_BODIES)
        {
          showInteractingBodySelectionWidget(true);
          getInteractingBodiesSelectionWidgetPanel().setPanelTitle(CUT_BODIES_TITLE);
        }
        else if (_cutBodiesOptions.getSelectedItem() == ALL_CONTACT_BODIES)
        {
          showInteractingBodySelectionWidget(false);
          clearInteractingToolBodiesAndWidgetPanel();
        }
      }
    });

    // The stored mode of the feature picks the initial item; because the listener is already
    // attached, any action event this raises runs the show and hide logic above.
    if (_sweepCut.isSubtractingSelectedCutBodies()) 
      _cutBodiesOptions.setSelectedItem(SELECTED_CUT_BODIES);
    else 
      _cutBodiesOptions.setSelectedItem(ALL_CONTACT_BODIES);

    _interactingBodiesLabel.setText(SELECT_CUT_BODIES);

    // inheritance local addition to main panel widgets.
    List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
    components.add(Arrays.asList(new JPanel[]{_sweepOptionPanel}));
    components.add(Arrays.asList(new JComponent[]{_profileSketchesLabel, _selectProfileSketchesWidgetPanel}));
    components.add(Arrays.asList(new JComponent[]{_pathSketchLabel, _selectPathSketchWidgetPanel}));
    components.add(Arrays.asList(new JComponent[]{_lengthDirectionOptionsLabel, _directionOptions}));
    components.add(Arrays.asList(new JComponent[]{_length1Label, _length1Field}));
    components.add(Arrays.asList(new JComponent[]{_length2Label, _length2Field}));
    components.add(Arrays.asList(new JComponent[]{new JLabel(ALIGNMENT_MODE), _sweptAlignmentType}));
    components.add(Arrays.asList(new JComponent[]{_angleLabel, _angle}));
    components.add(Arrays.asList(new JComponent[]{_scaleLabel, _scale}));
    components.add(Arrays.asList(new JComponent[]{_scalingModeLabel, _scalingOption}));
    components.add(Arrays.asList(new JComponent[]{NeoGui.createLabeledComponent(CUT_BODIES, _cutBodiesOptions), _cutBodiesOptions}));
    components.add(Arrays.asList(new JComponent[]{_interactingBodiesLabel, _interactingSelectionBodiesWidgetPanel}));
    components.add(Arrays.asList(new JComponent[]{_removeRedundantTopologyLabel, _removeRedundantTopologyComboBox}));
    components.add(Arrays.asList(new Component[]{NeoGui.relatedVerticalStrut()}));
    components.add(Arrays.asList(new JXTaskPane[]{_guidePane}));
    this.add(NeoGui.createGroupLayoutPanel(components, 2));

    this.add(NeoGui.unrelatedVerticalStrut());
    this.add(getPreviewPanel());
  }

  /**
   * Applies the base sweep settings first, then writes the picker's current bodies, groups and
   * filters and the chosen mode into _sweepCut. The lists are written whichever mode is selected.
   */
  protected void updateFeature() {
    super.updateFeature();
    
    _sweepCut.setCutBodies(getInteractingBodies());
    _sweepCut.setCutBodiesBodyGroups(super.getInteractingBodiesBodyGroups());
    _sweepCut.setCutBodiesCadFilters(super.getInteractingBodiesCadFilters());
    // A reference comparison against the constant item; any other selection, including All, stores
    // false.
    if (_cutBodiesOptions.getSelectedItem() == SELECTED_CUT_BODIES)
    {
      _sweepCut.setSubtractingSelectedCutBodies(true);
    }
    else
    {
      _sweepCut.setSubtractingSelectedCutBodies(false);
    }
  }
}
