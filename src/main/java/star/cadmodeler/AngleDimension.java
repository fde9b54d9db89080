package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.cadmodeler.ui.AngleDimensionPanel;
import star.common.Units;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;

/**
 * This object is used to apply an angle dimension to two lines in a sketch.
 */
@StarBean(display = "Angle Dimension", hint = "Angle Dimension")
public class AngleDimension extends Constraint
{
  /**
   * Creates an instance of the AngleDimension object.
   *
   * @param commObjKey The object key.
   */
  public AngleDimension(ClientServerObjectKey commObjKey) {
    super(commObjKey);
  }

  @Override
  public String getIconPath() {
    return "/star/cadmodeler/icons/angleDimensionConstraintIcon.png";
  }

  /**
   * @return The CAD quantity of the angle dimension
   */
  public CadModelScalarQuantity getAngle() {
    return (CadModelScalarQuantity) getClientServerObject("Angle");
  }

  /**
   * @return True if the angle is in DCM sense
   */
  public boolean isInDCMSense() {
    return getBoolean("IsInDCMSense");
  }

  /**
   * Edits the angle using an expression
   *
   * @param expression The new expression assigned to the angle dimension
   */
  public void editDimension(String expression) {
    // The server edit runs before the call is journaled, so a failing command leaves no journal
    // entry.
    NeoProperty args = new NeoProperty();
    args.put("Sketch", this.getSketch());
    args.put("AngleDimension", this);
    args.put("Expression", expression);
    execute("EditAngleDimension", args);

    // Only the expression is journaled. Replaying it calls this overload on the same dimension.
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]
    {
      new NeoStringArg(expression)
    };
    methodToJournal("editDimension", argsArray);
  }

  /**
   * Edits the angle using a value and the given units
   *
   * @param angle The new value assigned to the angle dimension
   * @param units The units of the value
   */
  public void editDimension(double angle, Units units) {
    NeoProperty args = new NeoProperty();
    args.put("Sketch", this.getSketch());
    args.put("AngleDimension", this);
    args.put("Value", angle);
    args.put("Units", units);
    execute("EditAngleDimension", args);

    // Value and units are journaled in parameter order, so a replay picks the double/Units
    // overload.
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]
    {
      new NeoDoubleArg(angle),
      units
    };
    methodToJournal("editDimension", argsArray);
  }

  /**
   * @return The first line specified in this constraint
   */
  public LineSketchPrimitive getLineSketchPrimitive1() {
    return (LineSketchPrimitive) getClientServerObject("LineSketchPrimitive1");
  }

  /**
   * @return The second line specified in this constraint
   */
  public LineSketchPrimitive getLineSketchPrimitive2() {
    return (LineSketchPrimitive) getClientServerObject("LineSketchPrimitive2");
  }

  /**
   * @return The sketch entities that this object references
   */
  @Override
  public Collection<SketchPrimitive> getPrimitives() {
    // The first line always comes before the second. A new Vector is built on each call, so
    // callers can change it without touching the constraint.
    Vector<SketchPrimitive> v = new Vector<>();
    v.add(getLineSketchPrimitive1());
    v.add(getLineSketchPrimitive2());
    return v;
  }

  /**
   * @return This sketch constraint is considered a dimension
   */
  @Override
  public boolean isDimension() {
    return true;
  }

  @Override
  public CadModelScalarQuantity getScalarQuantity() {
    return getAngle();
  }

  /**
   * @return The object controller for this constraint
   */
  @Override
  public SourceEditorPanel getDimensionPanel()
  {
    return new AngleDimensionPanel(this);
  }

  /**
   * @param child The child object
   *
   * @return Returns the String representation of this object in a journal
   */
  @Override
  public String journalChild(ClientServerObject child) {
    // The angle quantity is addressed as getAngle() on this dimension's symbol. Any other child
    // defers to the parent, which replaces the whole string, including the prefix.
    String j = asJournalSymbol() + ".";
    if (child == getAngle())
      j += "getAngle()";
    else
      j = super.journalChild(child);
    return j;
  }

  /**
   * Exports this angle dimension into journal commands that recreate it in the sketch.
   *
   * @param journal The journal being generated
   * @param sketchJournalName The name of the sketch variable
   * @param constraintProperties The constraint properties
   */
  @Override
  public void exportAsJournal(CadExportJournal journal, String sketchJournalName,
                              NeoProperty constraintProperties) {

    String firstPrimitiveJournalName, secPrimitiveJournalName;
    firstPrimitiveJournalName = "null";
    firstPrimitiveJournalName = getLineSketchPrimitive1().asJournalSymbol();
    secPrimitiveJournalName = "null";
    secPrimitiveJournalName = getLineSketchPrimitive2().asJournalSymbol();

    // The quantity comes from the "DimensionQuant" key in constraintProperties, not from this
    // object's Angle child.
    ClientServerObjectKey distanceKey = constraintProperties.getObjectKey("DimensionQuant",
                                                                          getObjectRegistry());
    CadModelScalarQuantity angle = (CadModelScalarQuantity) distanceKey.getObject();
    boolean isDCMSenseAngle = constraintProperties.getBoolean("DCMSense");
    boolean isParallel = constraintProperties.getBoolean("Parallel");
    boolean isClockwise = constraintProperties.getBoolean("Clockwise");

    String angleDimensionJournalName = null;

    // addAngleDimension has two journaled forms. A plain value passes the SI value and units (7
    // arguments). An expression passes its definition string instead (6 arguments). The argument
    // order must match those signatures.
    if (!angle.getIsExpression()) {
      String[] args = new String[7];

      args[0] = firstPrimitiveJournalName;
      args[1] = secPrimitiveJournalName;
      args[2] = CadExportJournalUtilities.asJournal(journal, angle.getSIValue());
      args[3] = CadExportJournalUtilities.asJournal(journal, angle.getUnits());
      args[4] = CadExportJournalUtilities.asJournal(journal, isDCMSenseAngle);
      args[5] = CadExportJournalUtilities.asJournal(journal, isParallel);
      args[6] = CadExportJournalUtilities.asJournal(journal, isClockwise);

      angleDimensionJournalName = journal.methodToJournal(sketchJournalName, "addAngleDimension",
                                                          args, this, AngleDimension.class);
    }
    else {
      String expr = angle.getDefinition();

      String[] args = new String[6];
      args[0] = firstPrimitiveJournalName;
      args[1] = secPrimitiveJournalName;
      args[2] = CadExportJournalUtilities.asJournal(journal, expr);
      args[3] = CadExportJournalUtilities.asJournal(journal, isDCMSenseAngle);
      args[4] = CadExportJournalUtilities.asJournal(journal, isParallel);
      args[5] = CadExportJournalUtilities.asJournal(journal, isClockwise);

      angleDimensionJournalName = journal.methodToJournal(sketchJournalName, "addAngleDimension",
                                                          args, this, AngleDimension.class);
    }
    // This must follow the methodToJournal call above, because the quantity's design parameter is
    // bound to the new dimension's getAngle() symbol.
    String angleQuantJournalName = angleDimensionJournalName + ".getAngle()";
    angle.exportCreationOfDPInJournal(journal, angleQuantJournalName);
  }
}
