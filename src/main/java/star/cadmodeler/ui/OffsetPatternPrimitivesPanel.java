/*
 * Builds a form for patterning sketch primitives by repeated offset, with fields for the instance
 * count, the spacing distance and the offset direction. Editing any of these fields calls
 * showPreview. On the event thread, showPreview reads the selection from the scene's CAD
 * interactor and asks the sketch to draw or clear a preview. onApply checks the distance and
 * count, then passes either the expression text or the number and units to
 * Sketch.offsetPatternSketchPrimitives, and afterwards pushes both values to their design
 * parameters. Every step goes through the shared _sketch, so it must be set before makePanel runs.
 */
package star.cadmodeler.ui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.UserException;
import star.cadmodeler.CadModelScalarQuantity;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectSketchPrimitiveInPatternState;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.Scene;

/**
 * Panel for creating an offset pattern of sketch primitives.
 */
public class OffsetPatternPrimitivesPanel extends SourceEditorPanel {

  /**
   * String used to title the dialog.
   */
  @StarField("Pattern Offset Sketch")
  public static final String PATTERN_SKETCH = Localizer.getField("PATTERN_SKETCH");

  /**
   * String used to check the zero length of the entity
   */
  @StarField("Pattern distance is negative or too small to compute.")
  public static final String ZERO_LENGTH_ERROR = Localizer.getField("ZERO_LENGTH_ERROR");

  /**
   * String used to check the number of pattern of the entity
   */
  @StarField("Pattern number is less than one")
  public static final String ZERO_NUMBER_ERROR = Localizer.getField("ZERO_NUMBER_ERROR");

  /**
   * String used to label the input parameter value
   */
  @StarField("Pattern Distance")
  public static final String PATTERN_DISTANCE = Localizer.getField("PATTERN_DISTANCE");

  /**
   * String used to label the input value of number of instances.
   */
  @StarField("Pattern Number")
  public static final String PATTERN_NUMBER = Localizer.getField("PATTERN_NUMBER");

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
   * string use to label for the offset options.
   */
  @StarField("Offset Direction")
  public static final String OFFSET_OPTIONS = Localizer.getField("OFFSET_OPTIONS");

  /**
   * Selected sketch primitives to pattern.
   */
  private Vector<SketchPrimitive> _selectedSketchPrimitives = null;

  /**
   * Spacing editor built on a "Length" scratch quantity that starts at 0.01; its value, expression
   * and quantity feed both the preview and onApply.
   */
  private CadModelScalarQuantityPanel _patternDistancePanel = null;

  /**
   * Count editor built on a dimensionless scratch quantity that starts at 2; its double value is
   * truncated to an int wherever it is used.
   */
  private CadModelScalarQuantityPanel _patternNumberPanel = null;

  /**
   * Sketch
   */
  private Sketch _sketch = null;

  /**
   * Scene
   */
  private Scene _scene = null;

  /**
   * Direction choice; index 0 means outward and any other index (only 1 exists here) means inward,
   * in both the preview and onApply.
   */
  private NeoComboBox _offsetOptions = null;

  /**
   * The constructor
   *
   * @param sketchPrimitives
   */
  public OffsetPatternPrimitivesPanel(Vector<SketchPrimitive> sketchPrimitives) {
    _selectedSketchPrimitives = sketchPrimitives;
    // The sketch comes from the first primitive, so the vector must hold at least one element; an
    // empty vector makes elementAt throw.
    _sketch = _selectedSketchPrimitives.elementAt(0).getSketch();
    // makePanel needs _sketch already set, because it creates the scratch quantities on the
    // sketch's model.
    makePanel();
  }

  /**
   * The constructor
   *
   * @param sketch
   * @param scene
   */
  public OffsetPatternPrimitivesPanel(Sketch sketch, Scene scene) {
    _sketch = sketch;
    _scene = scene;
    // This path stores no primitives, so they must come from setSelectedPrimitivesPanel before
    // onApply; the preview works only on this path, because only here is _scene set.
    makePanel();
  }

  /**
   * Replaces the list that onApply patterns; the preview ignores it and reads the interactor
   * state's selection instead.
   */
  void setSelectedPrimitivesPanel(Vector<SketchPrimitive> sketchPrimitives) {
    _selectedSketchPrimitives = sketchPrimitives;
  }

  /**
   * Accepts only strictly positive distances, so 0 and -1 are rejected; onApply adds a further
   * floor of 1e-08.
   */
  protected class DimensionInputValidator implements CadQuantityInputValidator {
    @Override
    public boolean isValid(double value) {
      return (value > 0);
    }
  }

  /**
   * Also only strictly positive, so 0.5 passes here but becomes 0 after the int cast in onApply
   * and is rejected there.
   */
  protected class NumberInputValidator implements CadQuantityInputValidator {
    @Override
    public boolean isValid(double value) {
      return (value > 0);
    }
  }

  /**
   * Make the panel main function
   */
  @SuppressWarnings("unchecked")
  private void makePanel() {
    setTitle(PATTERN_SKETCH);

    // offset direction option
    _offsetOptions = new NeoComboBox();
    _offsetOptions.addItem(OUTWARD);
    _offsetOptions.addItem(INWARD);
    // Outward is the default; the listener is added after this call, so building the panel fires
    // no preview.
    _offsetOptions.setSelectedIndex(0);
    _offsetOptions.addActionListener(e -> {
      showPreview();
    });

    // Scratch quantities are created on the sketch's model and passed back to the sketch on apply.
    CadModelScalarQuantity distanceQuantity = _sketch.getModel().createScratchQuantity("Length",
        0.01, "PatternDistance");
    JPanel distancePanelContainer = new JPanel();
    distancePanelContainer.setLayout(new BoxLayout(distancePanelContainer, BoxLayout.Y_AXIS));
    distancePanelContainer.setBorder(NeoGui.createTitledBorder(""));

    _patternDistancePanel = new CadModelScalarQuantityPanel(distanceQuantity, _sketch.getModel(),
        new DimensionInputValidator());
    distancePanelContainer.add(_patternDistancePanel);

    CadModelScalarQuantity numberQuantity = _sketch.getModel().createScratchQuantity("None", 2.0,
        "PatternNumber");
    JPanel numberPanelContainer = new JPanel();
    numberPanelContainer.setLayout(new BoxLayout(numberPanelContainer, BoxLayout.Y_AXIS));
    numberPanelContainer.setBorder(NeoGui.createTitledBorder(""));
    _patternNumberPanel = new CadModelScalarQuantityPanel(numberQuantity, _sketch.getModel(), new NumberInputValidator());

    numberPanelContainer.add(_patternNumberPanel);

    // Each value change reported by the count or distance editor rebuilds the preview.
    _patternNumberPanel.getValueChangeObervable().addObserver(new NeoObserver() {
      @Override
      public void update(NeoSubject subject, Object arg) {
        showPreview();
      }
    });

    _patternDistancePanel.getValueChangeObervable().addObserver(new NeoObserver() {
      @Override
      public void update(NeoSubject subject, Object arg) {
        showPreview();
      }
    });

    // Each inner list is one layout row: a label followed by its editor.
    List<List<? extends Component>> components = new ArrayList<>();
    components.add(Arrays.asList(new JComponent[] { new JLabel(PATTERN_NUMBER), numberPanelContainer }));
    components.add(Arrays.asList(new JComponent[] { new JLabel(PATTERN_DISTANCE), distancePanelContainer }));
    components.add(Arrays.asList(new JComponent[] { new JLabel(OFFSET_OPTIONS), _offsetOptions }));
    NeoGui.applyGroupLayoutTo(this, components, 6);
  }

  /**
   * Apply the offset pattern.
   */
  @Override
  public void onApply() {
    double distance = _patternDistancePanel.getValue();

    // Values at or below 1e-08 are rejected, for example 5e-09, even though the validator accepted
    // them; the preview is cleared first so that no stale geometry is left on screen.
    if (1e-08 >= distance) {
      _sketch.clearPreview();
      throw new UserException(ZERO_LENGTH_ERROR);
    }

    // The cast truncates, so an entered 2.9 patterns 2 instances.
    int numPattern = (int) _patternNumberPanel.getValue();

    // A count that truncates to 0 or less, for example 0.7, stops here after the preview is
    // cleared.
    if (0 >= numPattern) {
      _sketch.clearPreview();
      throw new UserException(ZERO_NUMBER_ERROR);
    }

    int option = _offsetOptions.getSelectedIndex();
    boolean createOuter;
    // Index 0 is Outward, the first item added.
    if (0 == option) {
      createOuter = true;
    } else {
      createOuter = false;
    }

    // The literal count is the default; an expression's definition replaces it so that the sketch
    // receives the formula rather than the evaluated number.
    String numPatternStr = Integer.toString(numPattern);

    if (_patternNumberPanel.getInput().getIsExpression()) {
      numPatternStr = _patternNumberPanel.getInput().getDefinition();
    }

    // An expression distance is passed as definition text; otherwise the numeric value goes with
    // the editor's units, and both branches pass the two scratch quantities.
    if (true == _patternDistancePanel.getInput().getIsExpression()) {
      _sketch.offsetPatternSketchPrimitives(_selectedSketchPrimitives,
         _patternDistancePanel.getInput().getDefinition(), numPatternStr, _patternDistancePanel.getQuantity(),
         _patternNumberPanel.getQuantity(), createOuter);
    } else {
      _sketch.offsetPatternSketchPrimitives(_selectedSketchPrimitives, distance,
        _patternDistancePanel.getInput().getUnits(), numPatternStr, _patternDistancePanel.getQuantity(),
        _patternNumberPanel.getQuantity(), createOuter);
    }

    // Design parameters are updated only when the sketch call returned without throwing.
    _patternDistancePanel.updateDesignParameter();
    _patternNumberPanel.updateDesignParameter();
  }

  /**
   * Redraws the pattern preview from the interactor's current selection and the present field
   * values.
   */
  public void showPreview() {
    // The constructor that takes primitives leaves _scene null, so no preview is ever shown for
    // it.
    if (_scene == null) {
      return;
    }
    // The work is deferred to the event thread, so a listener callback returns at once.
    EdtUtils.invokeLater(new Runnable() {
      @Override
      public void run() {
        CadModelInteractor interactor = (CadModelInteractor) _scene.getGenericInteractor().getInteractor(CadModelInteractor.class,
            false);
        // Only the pattern-selection state drives a preview; in any other state the existing
        // preview is left untouched.
        if (interactor.getCurrentState() instanceof SelectSketchPrimitiveInPatternState) {
          SelectSketchPrimitiveInPatternState offsetState = (SelectSketchPrimitiveInPatternState) interactor
              .getCurrentState();
          // An empty selection clears the preview; unlike onApply, this path does not check the
          // distance against 1e-08.
          if (!offsetState.getSelectedPrimitives().isEmpty()) {
            int option = _offsetOptions.getSelectedIndex();
            _sketch.showPatternOffsetPreview(offsetState.getSelectedPrimitives(), _patternDistancePanel.getValue(),
                (option == 0), (int) _patternNumberPanel.getValue());
          } else {
            _sketch.clearPreview();
          }
        }
      }
    });
  }
}
