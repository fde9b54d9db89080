/*
 * Builds a form for offsetting sketch primitives, with fields for the distance, the direction
 * (outward, inward or both ways) and the cap style, plus a checkbox that makes the base entities
 * construction geometry. Changes to distance, direction or cap call showPreview. On the event
 * thread, showPreview asks the sketch to draw or clear an offset preview for the interactor's
 * selection. onApply checks the distance and maps the cap choice to a code. It then calls
 * Sketch.offsetSketchPrimitivesWithPGM with either the expression text or the number and units,
 * and afterwards updates the distance design parameter.
 */
package star.cadmodeler.ui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.UserException;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectSketchPrimitiveInOffsetState;
import star.common.Units;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.Scene;

/**
 * Panel for offsetting sketch primitives.
 */
public class OffsetSketchPrimitivesPanel extends SourceEditorPanel {

  /**
   * String used to title the dialog.
   */
  @StarField("Offset Sketch")
  public static final String OFFSET_SKETCH = Localizer.getField("OFFSET_SKETCH");

  /**
   * String used to check the zero length of the entity
   */
  @StarField("Offset distance is negative or too small to compute.")
  public static final String ZERO_LENGTH_ERROR = Localizer.getField("ZERO_LENGTH_ERROR");

  /**
   * String used to label the input parameter value
   */
  @StarField("Offset Distance")
  public static final String OFFSET_DISTANCE = Localizer.getField("OFFSET_DISTANCE");

  /**
   * Label for the offset direction options.
   */
  @StarField("Outward")
  public static final String OUTWARD = Localizer.getField("OUTWARD");

  /**
   * Label for the offset direction options.
   */
  @StarField("Inward")
  public static final String INWARD = Localizer.getField("INWARD");

  /**
   * Label for the offset direction options.
   */
  @StarField("Bi-directional")
  public static final String BI_DIRECTIONAL = Localizer.getField("BI_DIRECTIONAL");

  /**
   * Offset options text
   */
  @StarField("Offset Options")
  public static final String OFFSET_OPTIONS = Localizer.getField("OFFSET_OPTIONS");

  /**
   * Cap options for the offseting
   */
  @StarField("Cap Options")
  public static final String CAP_OPTIONS = Localizer.getField("CAP_OPTIONS");

  /**
   * Beveledges for offseting
   */
  @StarField("Bevel Edges")
  public static final String Line = Localizer.getField("Line");

  /**
   * Roundedges for offseting
   */
  @StarField("Round Edges")
  public static final String Arc = Localizer.getField("Arc");

  /**
   * Extension for offseting
   */
  @StarField("Extensions")
  public static final String CurveExtension = Localizer.getField("CurveExtension");

  /**
   * Tangent Extension for offseting
   */
  @StarField("Tangent Extensions")
  public static final String TangentExtension = Localizer.getField("TangentExtension");

  /**
   * Create construction entities for the Ofseted entities
   */
  @StarField("Make Base Construction")
  public static final String MAKE_BASE_CONSTRUCTION = Localizer.getField("MAKE_BASE_CONSTRUCTION");

  /**
   * Selected sketch primitives to offset.
   */
  private Vector<SketchPrimitive> _selectedSketchPrimitives = null;

  /**
   * Offset Otions
   */
  private NeoComboBox _offsetOptions = null;

  /**
   * Cap options
   */
  private NeoComboBox _capOptions = null;

  /**
   * The check box used to make the base entities construction
   */
  private JCheckBox _makeConstructionCheck = null;

  /**
   * Distance editor; its value-change observer drives the preview, and onApply reads its value,
   * units and expression state from it.
   */
  private OffsetDistanceDimensionPanel _offsetDimensionPanel = null;

  /**
   * Sketch
   */
  private Sketch _sketch = null;

  /**
   * Scene
   */
  private Scene _scene = null;

  /**
   * Cap codes sent to the sketch. They differ from the combo order: index 0 (Extensions) maps to
   * 2, 1 (Bevel) to 0, 2 (Round) to 1 and 3 (Tangent) to 3.
   */
  private static int BEVELEDGES = 0;
  private static int ROUNDEDGES = 1;
  private static int EXTENSION = 2;
  private static int TANGENTEXTENSION = 3;

  /**
   * The constructor
   *
   * @param sketchPrimitives
   */
  public OffsetSketchPrimitivesPanel(Vector<SketchPrimitive> sketchPrimitives) {
    _selectedSketchPrimitives = sketchPrimitives;
    // The sketch comes from the first primitive, so an empty vector makes elementAt throw.
    _sketch = _selectedSketchPrimitives.elementAt(0).getSketch();
    makePanel();
  }

  /**
   * The constructor
   *
   * @param sketch
   * @param scene
   */
  public OffsetSketchPrimitivesPanel(Sketch sketch, Scene scene) {
    _sketch = sketch;
    _scene = scene;
    // Only this constructor sets _scene, which showPreview needs.
    makePanel();
  }

  /**
   * Sets the primitives that onApply offsets; the preview uses the interactor's selection instead.
   */
  void setSelectedPrimitivesPanel(Vector<SketchPrimitive> sketchPrimitives) {
    _selectedSketchPrimitives = sketchPrimitives;
  }

  /**
   * Make the panel main function
   */
  private void makePanel() {
    setTitle(OFFSET_SKETCH);
    // offset distance
    _offsetDimensionPanel = new OffsetDistanceDimensionPanel(_sketch);
    // A changed distance refreshes the preview.
    _offsetDimensionPanel.getValueChangeObservable().addObserver(new NeoObserver() {
      @Override
      public void update(NeoSubject subject, Object arg) {
        showPreview();
      }
    });

    // Offset direction option
    _offsetOptions = new NeoComboBox();
    _offsetOptions.addItem(OUTWARD);
    _offsetOptions.addItem(INWARD);
    _offsetOptions.addItem(BI_DIRECTIONAL);
    // The listener is added after the default is set, so building the panel fires no preview.
    _offsetOptions.setSelectedIndex(0);
    _offsetOptions.addActionListener(e -> {
      showPreview();
    });

    // Cap options in Offset Tool
    _capOptions = new NeoComboBox();
    // The order in which items are added fixes the indices that getCapOptions maps; reordering
    // them means changing that mapping too.
    _capOptions.addItem(CurveExtension);
    _capOptions.addItem(Line);
    _capOptions.addItem(Arc);
    _capOptions.addItem(TangentExtension);
    _capOptions.addActionListener(e -> {
      showPreview();
    });

    // The checkbox has no listener, so toggling it leaves the preview as it is; only onApply reads
    // it.
    _makeConstructionCheck = new JCheckBox(MAKE_BASE_CONSTRUCTION);
    _makeConstructionCheck.setEnabled(true);
    _makeConstructionCheck.setSelected(false);

    List<List<? extends Component>> components = new ArrayList<>();
    components.add(Arrays.asList(new JComponent[] { new JLabel(OFFSET_DISTANCE), _offsetDimensionPanel }));
    components.add(Arrays.asList(new JComponent[] { new JLabel(OFFSET_OPTIONS), _offsetOptions }));
    components.add(Arrays.asList(new JComponent[] { new JLabel(CAP_OPTIONS), _capOptions }));
    // The last row holds just the centered checkbox, with no label.
    components.add(Arrays.asList(new JPanel[] { NeoGui.createCenteredHorizontalBoxPanel(_makeConstructionCheck) }));
    NeoGui.applyGroupLayoutTo(this, components, 6);
  }

  /**
   * Returns false at or below 1e-08, so 0 and 1e-09 fail while 1e-07 passes.
   */
  private boolean isValidInput(double value) {
    if (1e-08 >= value) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Return the cap options
   *
   * @return
   */
  private int getCapOptions() {
    // EXTENSION is also the result when no entry is selected (index -1) or the index falls outside
    // 0 to 3.
    int cap = EXTENSION;

    // For example, selecting "Bevel Edges" (index 1) yields BEVELEDGES, which is 0.
    if (0 == _capOptions.getSelectedIndex()) {
      cap = EXTENSION;
    } else if (1 == _capOptions.getSelectedIndex()) {
      cap = BEVELEDGES;
    } else if (2 == _capOptions.getSelectedIndex()) {
      cap = ROUNDEDGES;
    } else if (3 == _capOptions.getSelectedIndex()) {
      cap = TANGENTEXTENSION;
    }
    return cap;
  }

  /**
   * Apply the offset of the sketch primitives.
   */
  @Override
  public void onApply() {
    double distance = _offsetDimensionPanel.getDoubleValue();
    Units units = _offsetDimensionPanel.getUnits();

    // Distances at or below 1e-08 are rejected after the preview is cleared, so no stale preview
    // remains once the error is shown.
    if (1e-08 >= distance) {
      _sketch.clearPreview();
      throw new UserException(ZERO_LENGTH_ERROR);
    }

    // The direction index is passed through unchanged: 0 outward, 1 inward, 2 bi-directional.
    int option = _offsetOptions.getSelectedIndex();
    int capType = getCapOptions();
    boolean isSetConstruction = _makeConstructionCheck.isSelected();

    // An expression distance is sent as definition text, with no units; a plain number is sent
    // together with the editor's units.
    if (true == _offsetDimensionPanel.isExpression()) {
      _sketch.offsetSketchPrimitivesWithPGM(_selectedSketchPrimitives, _offsetDimensionPanel.getDefinition(), option,
          capType, isSetConstruction);
    } else {
      _sketch.offsetSketchPrimitivesWithPGM(_selectedSketchPrimitives, distance, units, option, capType,
          isSetConstruction);
    }

    // Runs only after the offset call returned without throwing.
    _offsetDimensionPanel.updateDesignParameter();
  }

  public void showPreview() {
    EdtUtils.invokeLater(new Runnable() {
      @Override
      public void run() {
        // The scene check sits inside the deferred task, so the panel built from primitives queues
        // a task that does nothing.
        if (_scene == null) {
          return;
        }
        CadModelInteractor interactor = (CadModelInteractor) _scene.getGenericInteractor().getInteractor(CadModelInteractor.class,
            false);
        // Only the offset-selection state drives a preview; any other state leaves the current
        // preview as it is.
        if (interactor.getCurrentState() instanceof SelectSketchPrimitiveInOffsetState) {
          SelectSketchPrimitiveInOffsetState offsetState = (SelectSketchPrimitiveInOffsetState) interactor.getCurrentState();
          double value = _offsetDimensionPanel.getDoubleValue();

          // A preview is drawn only when something is selected and the distance exceeds 1e-08;
          // otherwise it is cleared, so entering 0 removes it.
          if (!offsetState.getSelectedPrimitives().isEmpty() && 1e-08 < value) {
            _sketch.showOffsetPreview(offsetState.getSelectedPrimitives(), _offsetDimensionPanel.getDoubleValue(),
                _offsetOptions.getSelectedIndex(), getCapOptions());

          } else {
            _sketch.clearPreview();
          }
        }
      }
    });
  }
}
