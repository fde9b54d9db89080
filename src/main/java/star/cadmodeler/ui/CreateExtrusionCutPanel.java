package star.cadmodeler.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.cadmodeler.CadModel;
import star.cadmodeler.CurveFeature;
import star.cadmodeler.Edge;
import star.cadmodeler.ExtrusionCut;
import star.cadmodeler.SketchBasedFeature;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Panel for creating or editing an extrusion cut. It reuses the extrusion panel and adds a choice
 * between cutting all contacting bodies or only the selected ones.
 */
@SuppressWarnings("serial")
public class CreateExtrusionCutPanel extends CreateExtrusionPanel {

  /**
   * The title of the dialog.
   */
  @StarField("Extrude Cut")
  public static final String CREATE_EXTRUSION_CUT = Localizer.getField("CREATE_EXTRUSION_CUT");

  /**
   * The option for bodies to cut.
   */
  @StarField("Selected")
  public static final String SELECTED_CUT_BODIES = Localizer.getField("SELECTED_CUT_BODIES");

  /**
   * The option for bodies to cut.
   */
  @StarField("All")
  public static final String ALL_CONTACT_BODIES = Localizer.getField("ALL_CONTACT_BODIES");

  /**
   * The label for Bodies To Cut options.
   */
  @StarField("Bodies to Cut:")
  public static final String CUT_BODIES = Localizer.getField("CUT_BODIES");

  /**
   * The label for Cut Bodies.
   */
  @StarField("Cut Bodies:")
  public static final String SELECT_CUT_BODIES = Localizer.getField("SELECT_CUT_BODIES");

  /**
   * The label for Cut Bodies.
   */
  @StarField("Cut Bodies")
  public static final String CUT_BODIES_TITLE = Localizer.getField("CUT_BODIES_TITLE");

  /**
   * The label for Sketch To Cut.
   */
  @StarField("Sketch To Extrude Cut:")
  public static final String SELECT_SKETCH = Localizer.getField("SELECT_SKETCH");

  /**
   * The label for Edges For Extrusion.
   */
  @StarField("Edges For Extrusion:")
  public static final String SELECT_EDGES = Localizer.getField("SELECT_EDGES");

  private ExtrusionCut _extrusionCut = null;
  private NeoComboBox  _cutBodiesOptions = null;

  /**
   * The constructor to show the create extrusion cut panel UI and create an extrusion
   * cut feature from a curve feature.
   *
   * @param curveFeature the curve feature whose extrusion cut feature is going to be created
   */
  public CreateExtrusionCutPanel( CurveFeature curveFeature) {
    super(curveFeature);
    // Creates the new cut and hands it to the base panel. This must happen before makePanel, which
    // reads the stored cut option and body choice from _extrusionCut.
    _extrusionCut = curveFeature.getFeatureManager().createExtrusionCut(curveFeature);
    super.setExtrusion(_extrusionCut);
    makePanel();
  }

  /**
   * The constructor to show the create extrusion cut panel UI and create an extrusion
   * cut feature from edges.
   *
   * @param inputEdges the edges whose extrusion cut feature is going to be created
   */
  public CreateExtrusionCutPanel( Vector<Edge> inputEdges) {
    super(inputEdges);
    // The model is taken from the first edge. An empty vector makes elementAt throw
    // ArrayIndexOutOfBoundsException.
    _extrusionCut = inputEdges.elementAt(0).getModel().getFeatureManager().createExtrusionCut(inputEdges);
    super.setExtrusion(_extrusionCut);
    makePanel();
  }

  /**
   * The constructor to show the extrusion cut panel UI to edit an existing extrusion
   * cut feature.
   *
   * @param extrusionCut the extrusion cut feature to be edited
   */
  public CreateExtrusionCutPanel( ExtrusionCut extrusionCut) {
    super(extrusionCut);
    _extrusionCut = extrusionCut;
    // Loads the stored cut bodies, body groups and filters before makePanel builds the selection
    // widget.
    setInteractingBodies(_extrusionCut.getCutBodiesVec());
    setInteractingBodiesBodyGroups(_extrusionCut.getCutBodiesBodyGroups());
    setInteractingBodiesCadFilters(_extrusionCut.getCutBodiesCadFilters());
    makePanel();
  }

  /**
   * The constructor to show the create extrusion cut panel UI without input
   * geometries for creating an extrusion cut feature.
   *
   * @param model the cad model where the extrusion cut feature is going to be added
   */
  public CreateExtrusionCutPanel( CadModel model) {
    super(model);
    _extrusionCut = model.getFeatureManager().createExtrusionCut();
    super.setExtrusion(_extrusionCut);
    makePanel();
  }

  @Override
  protected void makePanel() {
    try {
      super.makePanel();

      // Marks the value changes made while building as programmatic. The finally block clears the
      // flag even if building throws.
      _isValueChangedProgramatically = true;

      setTitle(CREATE_EXTRUSION_CUT);

      // choice between cutting all contacting bodies or only the selected ones
      _cutBodiesOptions = new NeoComboBox();
      _cutBodiesOptions.addItem(ALL_CONTACT_BODIES);
      _cutBodiesOptions.addItem(SELECTED_CUT_BODIES);
      _cutBodiesOptions.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          // The items are compared by reference, so they must stay the same constant instances
          // that were added as items.
          if (_cutBodiesOptions.getSelectedItem() == SELECTED_CUT_BODIES) {
            showInteractingBodySelectionWidget(true);
            getInteractingBodiesSelectionWidgetPanel().setPanelTitle( CUT_BODIES_TITLE);
          } else if (_cutBodiesOptions.getSelectedItem() == ALL_CONTACT_BODIES) {
            // Choosing All hides the body selection and discards any bodies already picked.
            showInteractingBodySelectionWidget(false);
            clearInteractingToolBodiesAndWidgetPanel();
          }
        }
      });
      if ( _extrusionCut.isSubtractingSelectedCutBodies())
        _cutBodiesOptions.setSelectedItem(SELECTED_CUT_BODIES);
      else
        _cutBodiesOptions.setSelectedItem(ALL_CONTACT_BODIES);

      // The index of each mode is used as the cut option at both load and save. Reordering this
      // list changes which option gets stored.
      List<String> extrusionModeItems = Arrays.asList( new String[] { BLIND, THROUGH_ALL, UP_TO_FACE, UP_TO_BODY,
                                                                      BEYOND_FACE, THROUGH_BODY });
      // Replaces the items without firing the combo box listeners.
      ComponentUtilities.comboBoxOperationWithoutTrigger(_extrusionMode,
                                           () -> _extrusionMode.setItems(extrusionModeItems));
      _extrusionMode.setSelectedIndex(_extrusionCut.getCutOption());
      getInteractingBodyLabel().setText(SELECT_CUT_BODIES);
      getSketchSelectionLabel().setText(SELECT_SKETCH);
      getEdgeSelectionLabel().setText(SELECT_EDGES);

      // Each inner list is one row of the layout, and the rows appear in the order they are added.
      List<List<? extends Component>> components = new ArrayList<>();
      components.add(Arrays.asList( new JPanel[] { getInputOptionPanel() }));
      components.add( Arrays.asList( new JComponent[] { getSketchSelectionLabel(),    getSketchSelectionWidgetPanel() }));
      components.add( Arrays.asList( new JComponent[] { getEdgeSelectionLabel(),      getInputEdgeSelectionWidgetPanel() }));
      components.add( Arrays.asList( new JComponent[] { NeoGui.createLabeledComponent( OPTIONS, _extrusionMode), _extrusionMode }));
      components.add( Arrays.asList( new JComponent[] { getUpToFaceOrBodyLabel(), getFaceBodySelectionWidgetPanel() }));
      components.add( Arrays.asList( new JPanel[] { _directionPanel }));
      components.add( Arrays.asList( new JComponent[] { _distanceOptionsLabel, _distanceOptions }));
      components.add( Arrays.asList( new JComponent[] { _distanceLabel, _extrusionDistance }));
      components.add( Arrays.asList( new JComponent[] { _distanceAsymmetricLabel, _extrusionDistanceAsymmetric }));
      components.add( Arrays.asList( new JComponent[] { _offsetDistanceLabel, _offsetDistance }));
      components.add( Arrays.asList( new JComponent[] { _draftOptionsLabel, _draftOptions }));
      components.add( Arrays.asList( new JComponent[] { _draftAngleLabel, _draftAngle }));
      components.add( Arrays.asList( new JComponent[] { NeoGui.createLabeledComponent( CUT_BODIES, _cutBodiesOptions), _cutBodiesOptions }));
      components.add( Arrays.asList( new JComponent[] { getInteractingBodyLabel(), getInteractingBodiesSelectionWidgetPanel() }));
      add(NeoGui.createGroupLayoutPanel( components, 6));
      add(NeoGui.relatedVerticalStrut());
      add(getPreviewPanel());

      // finalize the panel
      super.setInputOption(super._inputType);
    } finally {
      _isValueChangedProgramatically = false;
    }
  }

  @Override
  protected void changedInputTypeOfOperation(SketchBasedFeature.InputType inputType) {
    super.changedInputTypeOfOperation(inputType);
    // Refreshes the preview so it follows the new input type.
    updatePreview();
  }

  @Override
  protected void updateFeature() {
    try {
      super.updateFeature();
      // Stores the selected mode index directly as the cut option.
      _extrusionCut.setCutOption(_extrusionMode.getSelectedIndex());
      if (_cutBodiesOptions.getSelectedItem() == SELECTED_CUT_BODIES)
        _extrusionCut.setSubtractingSelectedCutBodies(true);
      else
        _extrusionCut.setSubtractingSelectedCutBodies(false);
      // The selected bodies, filters and groups are written to the feature even when All is
      // chosen. Choosing All clears them in the panel.
      _extrusionCut.setCutBodiesCadFilters(getInteractingBodiesCadFilters());
      _extrusionCut.setCutBodies(getInteractingBodies());
      _extrusionCut.setCutBodiesBodyGroups(getInteractingBodiesBodyGroups());
    } catch (Exception e) {
      throw new RuntimeException( "Exception in updateFeature()", e);
    }
  }
}
