/*
 * Turns the revolve editor into a revolve-cut editor. Each constructor obtains a RevolveCut before
 * makePanel runs: a new one from a curve feature, from edges or from a bare model, or an existing
 * cut with its cut-body selections loaded. makePanel lays out the inherited revolve controls plus
 * a combo that chooses between cutting all contacting bodies and cutting only selected ones. The
 * combo shows or hides the interacting-body widget. updateFeature writes the bodies, body groups,
 * filters and the selected-only flag into the cut.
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
import javax.swing.JPanel;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.cadmodeler.CadModel;
import star.cadmodeler.CurveFeature;
import star.cadmodeler.Edge;
import star.cadmodeler.RevolveCut;
import star.cadmodeler.SketchBasedFeature;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class CreateRevolveCutPanel extends CreateRevolvePanel
{
  @StarField("Revolve Cut")
  public static final String CREATE_REVOLVE_CUT = Localizer.getField("CREATE_REVOLVE_CUT");

  @StarField("Selected")
  public static final String SELECTED_CUT_BODIES = Localizer.getField("SELECTED_CUT_BODIES");

  @StarField("All")
  public static final String ALL_CONTACT_BODIES = Localizer.getField("ALL_CONTACT_BODIES");

  @StarField("Bodies to Cut")
  public static final String CUT_BODIES = Localizer.getField("CUT_BODIES");

  @StarField("Cut Bodies")
  public static final String SELECT_CUT_BODIES = Localizer.getField("SELECT_CUT_BODIES");

  @StarField("Sketch To Revolve:")
  public static final String SELECT_SKETCH = Localizer.getField("SELECT_SKETCH");

  @StarField("Edges For Revolve:")
  public static final String SELECT_EDGES = Localizer.getField("SELECT_EDGES");

  private RevolveCut _revolveCut = null;

  private NeoComboBox _cutBodiesOptions = null;
  private GroupPanel _cutBodiesPanel = null;

  public CreateRevolveCutPanel(CurveFeature curveFeature)
  {
    super(curveFeature);
    _revolveCut = curveFeature.getFeatureManager().createRevolveCut(curveFeature);
    super.setRevolve(_revolveCut);
    makePanel();
  }

  public CreateRevolveCutPanel(Vector<Edge> inputEdges)
  {
    super(inputEdges);
    // The model comes from the first edge, so inputEdges must not be empty.
    _revolveCut = inputEdges.elementAt(0).getModel().getFeatureManager().createRevolveCut(inputEdges);
    super.setRevolve(_revolveCut);
    makePanel();
  }

  public CreateRevolveCutPanel(RevolveCut revolveCut)
  {
    // Only the cut-body selections are loaded here; the superclass constructor receives the cut
    // itself.
    super(revolveCut);
    _revolveCut = revolveCut;
    setInteractingBodies(_revolveCut.getCutBodiesVec());
    setInteractingBodiesBodyGroups(_revolveCut.getCutBodiesBodyGroups());
    setInteractingBodiesCadFilters(_revolveCut.getCutBodiesCadFilters());
    makePanel();
  }

  public CreateRevolveCutPanel(CadModel model)
  {
    super(model);
    _revolveCut = model.getFeatureManager().createRevolveCut();
    super.setRevolve(_revolveCut);
    makePanel();
  }

  protected void makePanel()
  {
    try {
      super.makePanel();
      // Raised after super.makePanel and cleared in finally, even when layout throws.
      _isValueChangedProgramatically = true;
      setTitle(CREATE_REVOLVE_CUT);

      _cutBodiesOptions = new NeoComboBox();
      _cutBodiesOptions.addItem(ALL_CONTACT_BODIES);
      _cutBodiesOptions.addItem(SELECTED_CUT_BODIES);
      _cutBodiesOptions.addActionListener(
              new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                  // Items are compared by reference, which works because the combo was filled with
                  // these same String constants.
                  if (_cutBodiesOptions.getSelectedItem() == SELECTED_CUT_BODIES) {
                    showInteractingBodySelectionWidget(true);
                    getInteractingBodiesSelectionWidgetPanel().setPanelTitle(SELECT_CUT_BODIES);
                  } else if (_cutBodiesOptions.getSelectedItem() == ALL_CONTACT_BODIES) {
                    showInteractingBodySelectionWidget(false);
                    // Switching back to All hides the widget and discards the bodies chosen in it.
                    clearInteractingToolBodiesAndWidgetPanel();
                  }
                }
              }
      );
      // The initial item mirrors the mode stored in the cut; the listener is already attached at
      // this point.
      if (_revolveCut.isSubtractingSelectedCutBodies()) {
        _cutBodiesOptions.setSelectedItem(SELECTED_CUT_BODIES);
      }
      else {
        _cutBodiesOptions.setSelectedItem(ALL_CONTACT_BODIES);
      }
      // Every cut panel resets the revolved body type to its first entry.
      _revolvedBodyType.setSelectedIndex(0);
      getInteractingBodyLabel().setText(SELECT_CUT_BODIES);
      getSketchSelectionLabel().setText(SELECT_SKETCH);
      getEdgeSelectionLabel().setText(SELECT_EDGES);

      List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
      components.add(Arrays.asList(new JPanel[]{getInputOptionPanel()}));
      components.add(Arrays.asList(new JComponent[]{getSketchSelectionLabel(), getSketchSelectionWidgetPanel()}));
      components.add(Arrays.asList(new JComponent[]{getEdgeSelectionLabel(), getInputEdgeSelectionWidgetPanel()}));
      components.add(Arrays.asList(new JComponent[]{_directionOptionsLabel, _directionOptions}));
      components.add(Arrays.asList(new JComponent[]{_angleOptionsLabel, _angleOptions}));
      components.add(Arrays.asList(new JComponent[]{_angleLabel, _revolveAngle}));
      components.add(Arrays.asList(new JComponent[]{_angleAsymmetricLabel, _revolveAngleAsymmetric}));
      components.add(Arrays.asList(new JPanel[]{_rotationAxisPanel}));
      components.add(
              Arrays.asList(
                      new JComponent[]{
                              NeoGui.createLabeledComponent(CUT_BODIES, _cutBodiesOptions),
                              _cutBodiesOptions
                      }
              )
      );
      components.add(Arrays.asList(new JComponent[]{getInteractingBodyLabel(), getInteractingBodiesSelectionWidgetPanel()}));

      add(NeoGui.createGroupLayoutPanel(components, 6));
      add(NeoGui.relatedVerticalStrut());
      add(getPreviewPanel());

      // Re-applies the current input type while the programmatic-change flag is still raised.
      super.setInputOption(super._inputType);
    }
    finally {
      _isValueChangedProgramatically = false;
    }
  }

  protected void changedInputTypeOfOperation(SketchBasedFeature.InputType inputType)
  {
    try {
      _isValueChangedProgramatically = true;
      // updatePreview runs only after the flag has been cleared in finally.
      super.changedInputTypeOfOperation(inputType);
    }
    finally {
      _isValueChangedProgramatically = false;
    }
    updatePreview();
  }

  protected void updateFeature() {
    super.updateFeature();
    _revolveCut.setCutBodies(getInteractingBodies());
    _revolveCut.setCutBodiesBodyGroups(super.getInteractingBodiesBodyGroups());
    _revolveCut.setCutBodiesCadFilters(super.getInteractingBodiesCadFilters());
    // Any item other than Selected, All included, stores false.
    if (_cutBodiesOptions.getSelectedItem() == SELECTED_CUT_BODIES) {
      _revolveCut.setSubtractingSelectedCutBodies(true);
    }
    else {
      _revolveCut.setSubtractingSelectedCutBodies(false);
    }
  }
}
