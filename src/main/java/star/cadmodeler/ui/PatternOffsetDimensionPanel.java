/*
 * Edits a pattern offset constraint through two quantity inputs: the pattern distance and the
 * pattern count. makePanel lays the count row above the distance row. onApply checks both values,
 * then writes either their expression definitions or their plain values back to the constraint,
 * and reloads both inputs.
 */
package star.cadmodeler.ui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.base.neo.UserException;
import star.cadmodeler.CadModelScalarQuantity;
import star.cadmodeler.PatternOffsetConstraint;
import star.cadmodeler.Sketch;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class PatternOffsetDimensionPanel extends DimensionPanel {

  @StarField("Offset Pattern Dimension")
  public static final String OFFSET_DIMENSION = Localizer.getField("OFFSET_DIMENSION");

  @StarField("Distance is negative or too small to compute.")
  public static final String ZERO_LENGTH_ERROR  = Localizer.getField("ZERO_LENGTH_ERROR");

  @StarField("Pattern number should be more than 1.")
  public static final String NUMBER_ERROR = Localizer.getField("NUMBER_ERROR");

  @StarField("Pattern Distance")
  public static final String PATTERN_DISTANCE = Localizer.getField("PATTERN_DISTANCE");

  @StarField("Pattern Number")
  public static final String PATTERN_NUMBER = Localizer.getField("PATTERN_NUMBER");
  
  protected class NumberInputValidator implements CadQuantityInputValidator {
    public boolean isValid(double value) {
      // Accepts any strictly positive value. For example, 0.5 passes here but is still rejected by
      // onApply's count check.
      return value>0;
    }
  }


  private PatternOffsetConstraint _dimension = null;

  private CadModelScalarQuantity _patternDistance = null;
  private CadModelScalarQuantity _patternNumberQuantity = null;

  private Sketch _sketch;

  public CadModelScalarQuantityPanel _numberPanel = null;

  public PatternOffsetDimensionPanel( PatternOffsetConstraint dimension )
  {
    _dimension = dimension;

    makePanel();
  }

  private void makePanel()
  {
    setTitle(OFFSET_DIMENSION);

    // _dimensionPanel is inherited from DimensionPanel; only the count input uses
    // NumberInputValidator.
    _dimensionPanel = new CadModelScalarQuantityPanel(_dimension.getPatternDistanceQuantity(), _dimension.getSketch().getModel(), new DimensionInputValidator());
    _numberPanel = new CadModelScalarQuantityPanel(_dimension.getPatternNumberQuantity(), _dimension.getSketch().getModel(), new NumberInputValidator());

    JPanel distancePanel = new JPanel();
    distancePanel.setLayout( new BoxLayout( distancePanel, BoxLayout.Y_AXIS ) );
    distancePanel.setBorder( NeoGui.createTitledBorder(PATTERN_DISTANCE) );
    distancePanel.add(_dimensionPanel);

    JPanel numberPanel = new JPanel();
    numberPanel.setLayout( new BoxLayout( numberPanel, BoxLayout.Y_AXIS ) );
    numberPanel.setBorder( NeoGui.createTitledBorder(PATTERN_NUMBER) );
    numberPanel.add(_numberPanel);

    List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
    components.add(Arrays.asList(new JPanel[]{numberPanel}));
    components.add( Arrays.asList( new JPanel[]{distancePanel} ));

    // Each inner list becomes one row of the group layout.
    NeoGui.applyGroupLayoutTo(this, components, 6);

  }

  public void updateDesignParameter()
  {
   _dimensionPanel.updateDesignParameter();
   _numberPanel.updateDesignParameter();
  }

  public void onApply()
  {
    // The distance must exceed 1e-8, so 0 or -2 throws before anything is written.
    if(1e-8 >= _dimensionPanel.getValue())
      throw new UserException(ZERO_LENGTH_ERROR);

    // Counts below 1 throw; a count of exactly 1 passes.
    if(_numberPanel.getValue() < 1) {
      throw new UserException(NUMBER_ERROR);
    }

    if( null != _dimension ) {
      // The cast truncates, so 3.7 becomes "3".
      String numPatternStr = Integer.toString((int)_numberPanel.getValue());

      // An expression count is sent as its definition text instead of the truncated number.
      if(_numberPanel.getInput().getIsExpression()) {
        numPatternStr = _numberPanel.getInput().getDefinition();
      }

      // An expression distance is sent as text; otherwise the value is sent with its units, and
      // the count always goes as a string.
      if(_dimensionPanel.getInput().getIsExpression()) {
        _dimension.editDimension(_dimensionPanel.getInput().getDefinition(), numPatternStr);
      } else {
        _dimension.editDimension(_dimensionPanel.getValue(),_dimensionPanel.getInput().getUnits(),numPatternStr);
      }
    }

    // Reloads both inputs from their quantities after the edit.
    updateDesignParameter();

  }
}
