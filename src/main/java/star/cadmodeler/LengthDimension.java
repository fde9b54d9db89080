package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.cadmodeler.ui.LengthDimensionPanel;
import star.common.Units;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;

/**
 * Represents a constraint on a line sketch primitive.
 */
@StarBean(display="Length Dimension", hint="Length Dimension")
public class LengthDimension extends Constraint
{
  /**
   * Constructor.
   * @param key the ClientServerObjectKey for this object
   */
  public LengthDimension(ClientServerObjectKey key)
  { 
    super(key); 
  }
  
  @Override
  public String getIconPath()
  {
    return "/star/cadmodeler/icons/lengthDimensionConstraintIcon.gif";
  }
  
  /**
   * Gets the edge line sketch primitive that is constrained.
   * @return the line sketch primitive
   */
  public LineSketchPrimitive getLineSketchPrimitive()
  {
    return (LineSketchPrimitive) getClientServerObject("LineSketchPrimitive");
  }
  
  @Override
  public Collection<SketchPrimitive> getPrimitives()
  {
    // Builds a new one-element collection on every call, holding the single constrained line.
    Vector<SketchPrimitive> v = new Vector<SketchPrimitive>();
    v.add(getLineSketchPrimitive());
    return v;
  }
  
  /**
   * Gets the length constraint.
   * @return length of the length dimension.
   */
  public CadModelScalarQuantity getLength()
  {
    return (CadModelScalarQuantity) getClientServerObject("Length");
  }
  
  @Override
  public CadModelScalarQuantity getScalarQuantity()
  {
    return getLength();
  }
  
  @Override
  public SourceEditorPanel getDimensionPanel()
  {
    return new LengthDimensionPanel(this);
  }
  
  /**
   * Modifies the dimension of this LengthDimension by setting its expression string.
   * <blockquote>
   * <font color = "red"><b>Note:</b> Editing constraint parameters will automatically
   * trigger a sketch build so there is no need to call builder.build() afterwards.</font>
   * </blockquote>
   * 
   * @param expression the new expression string
   */
  public void editDimension(String expression)
  {
    NeoProperty args = new NeoProperty();
    args.put("Sketch", getSketch());
    args.put("LengthDimension", this);
    args.put("Expression", expression);
    
    // The server applies the edit first. The same call is journalled afterwards so that replaying
    // the journal repeats it.
    execute("EditLengthDimension", args);
    
    NeoJournableArgument[] argsArray = {
      new NeoStringArg(expression)
    };
    
    methodToJournal("editDimension", argsArray);
 
  }
  
  /**
   * Modifies the dimension of this LengthDimension by setting its value.
   * <blockquote>
   * <font color = "red"><b>Note:</b> Editing constraint parameters will automatically
   * trigger a sketch build so there is no need to call builder.build() afterwards.</font>
   * </blockquote>
   * 
   * @param length the new length.
   * @param units the units for the new length.
   */
  public void editDimension(double length, Units units)
  {
    // Same server command as the expression overload. The request carries "Value" and "Units"
    // instead of "Expression".
    NeoProperty args = new NeoProperty();
    args.put("Sketch", getSketch());
    args.put("LengthDimension", this);
    args.put("Value", length);
    args.put("Units", units);
    
    execute("EditLengthDimension", args);
    
    NeoJournableArgument[] argsArray = {
      new NeoDoubleArg(length),
      units
    };
    
    methodToJournal("editDimension", argsArray);
      
  }

  @Override
  public boolean isDimension()
  {
    return true;
  }
  
  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";
    // Identity comparison against the length child; this matches the ".getLength()" symbol used in
    // exportAsJournal.
    if (child == getLength()) 
    {
      j += "getLength()";
    } 
    else
      j = super.journalChild(child);
    return j;
  }
  
  @Override
  public void exportAsJournal(CadExportJournal journal, String sketchJournalName, NeoProperty constraintProperties) 
  {
    String firstPrimitiveJournalName = "null";
    firstPrimitiveJournalName = getLineSketchPrimitive().asJournalSymbol();

    // The quantity is read from the "DimensionQuant" entry of the properties, not from
    // getLength().
    ClientServerObjectKey lenKey = constraintProperties.getObjectKey("DimensionQuant", this.getObjectRegistry());
    CadModelScalarQuantity length = (CadModelScalarQuantity) lenKey.getObject();
    String lengthDimensionJournalName = null;
    
    // A plain value is journalled as the SI value plus the quantity's units. An expression is
    // journalled as its definition string only.
    if (!length.getIsExpression())
    {
      String[] args = { firstPrimitiveJournalName, CadExportJournalUtilities.asJournal(journal,length.getSIValue()),
          CadExportJournalUtilities.asJournal(journal,length.getUnits())};
      lengthDimensionJournalName = journal.methodToJournal(sketchJournalName, "addLengthDimension", 
                                                           args, this, LengthDimension.class);
    }
    else
    {
      String expr = length.getDefinition();
      String[] args = { firstPrimitiveJournalName, CadExportJournalUtilities.asJournal(journal,expr) };
      lengthDimensionJournalName = journal.methodToJournal(sketchJournalName, "addLengthDimension", 
                                                           args, this, LengthDimension.class);
      
    }
    String lenQuantJournalName = lengthDimensionJournalName + ".getLength()";
    
    // Journals how the length quantity is created, under the symbol of the dimension just
    // journalled.
    length.exportCreationOfDPInJournal(journal, lenQuantJournalName);
  }  
}
