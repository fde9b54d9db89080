package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.BooleanVector;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.cadmodeler.ui.PatternOffsetDimensionPanel;
import star.common.Units;
import star.coremodule.ui.SourceEditorPanel;

/*****************************************************************************/
/*****************************************************************************/
/** The PatternOffsetConstraint class holds a pattern offset constraint that
  * exists within a Sketch. It describes the distance between the base loops
  * and the pattern as well as the number of copies.
  *
  * <p> <code>getPatternDistanceQuantity()</code> gives the pattern distance
  * and <code>getPatternNumberQuantity()</code> gives the number of copies.
  *
  * <p>The parameter values can be defined either by a value with units or
  * by an expression:
  * <ol>
  *   <li><code>editDimension(double, Units, String)</code></li>
  *   <li><code>editDimension(String, String)</code></li>
  * </ol>
  *
  * <p><code>getPrimitives()</code> gives a list of the primitives used.
 */
public class PatternOffsetConstraint
  extends Constraint
{

/*****************************************************************************/

  /** Constructor
    *
    */
  public PatternOffsetConstraint
  (
    ClientServerObjectKey key
    /**< [i] Client object representing the Constraint */
  )
  {
    super
    (
      key
    );
  }

/*****************************************************************************/
/*****************************************************************************/

  /** Queries the server for all primitives of the pattern offset loops.
   */
  @Override
  public Collection<SketchPrimitive>
  getPrimitives()
  {
   
    // Every call makes a new server request; the result is not cached.
    NeoProperty arg = new NeoProperty();
    arg.put("PatternOffsetConstraint",this);

    NeoProperty response = this.execute("GetPatternOffsetAllPrimitives",arg);

    Vector<SketchPrimitive> primitives = new Vector<>();
    // Keys are resolved through this object's registry, and each object must be a SketchPrimitive
    // or the cast throws.
    Vector<ClientServerObjectKey> objkeyvec = response.getObjectKeyVector("Primitives",this.getObjectRegistry());
    objkeyvec.forEach(objKey -> primitives.add((SketchPrimitive) objKey.getObject()));

    return primitives;
    
   }

  
/*****************************************************************************/
/*****************************************************************************/

  /** @return scalar quantity when associated with pattern distance.
   */
  public CadModelScalarQuantity
  getPatternDistanceQuantity()
  {
    return (CadModelScalarQuantity)
      getClientServerObject("PatternDistance");
  }
  
/*****************************************************************************/
/*****************************************************************************/

  /** @return scalar quantity when associated with pattern number.
   */
  public CadModelScalarQuantity
  getPatternNumberQuantity()
  {
    return (CadModelScalarQuantity)
      getClientServerObject("PatternNumber");
  }
  
/*****************************************************************************/
/*****************************************************************************/

  /** Get the PatternOffsetDimensionPanel associated with this Pattern ofset.
    *
    * @return the Panel
    */
  @Override
  public SourceEditorPanel
  getDimensionPanel()
  {
    return (new PatternOffsetDimensionPanel(this));
  }

/*****************************************************************************/
/*****************************************************************************/

  /** Set the offset distance value and the units of the value, and the
    * pattern number.
    *
    */
  public void
  editDimension
  (
    double radius,
      /**< [i] Pattern distance value */
    Units units,
      /**< [i] Units for the pattern distance */
    String patternNumber
      /**< [i] Pattern number for the number of copies */
  )
  {
    // The value passed as radius is sent to the server as PatternDistance.
    NeoProperty args = new NeoProperty();
    args.put("Sketch", getSketch());
    args.put("PatternOffset", this);
    args.put("PatternDistance",radius);
    args.put("Units",units);
    args.put("PatternNumber",patternNumber);
    // The server edit runs before journaling, so if execute throws, nothing is journaled.
    execute("EditPatternOffsetDimension",args);

    NeoStringArg patternNumberObject = new NeoStringArg(patternNumber);
    NeoDoubleArg radiusObject = new NeoDoubleArg(radius);
    // Argument order follows this method's parameters, so replay selects the value-and-units
    // overload.
    NeoJournableArgument argsArray[] = {radiusObject,units,patternNumberObject};
    methodToJournal("editDimension",argsArray);
  }


/*****************************************************************************/
/*****************************************************************************/

  /** Set the PatternOffset distance and number dimensions by using expressions rather than
    * a value with units.
    *
    */
  public void
  editDimension
  (
    String patternDistanceExpr,
      /**< [i] PatternOffset distance expression */
    String patternNumber
      /**< [i] Pattern number for the number of copies */
  )
  {
    NeoProperty args = new NeoProperty();
    args.put("Sketch", getSketch());
    args.put("PatternOffset", this);
    args.put("PatternDistanceExpression",patternDistanceExpr);
    args.put("PatternNumber",patternNumber);

    // Sends PatternDistanceExpression instead of PatternDistance and Units, and the server call
    // runs before the journal entry is written.
    execute("EditPatternOffsetDimension",args);

    NeoStringArg patternDistanceExprObject = new NeoStringArg(patternDistanceExpr);
    NeoStringArg patternNumberObject = new NeoStringArg(patternNumber);
    // Two string arguments make replay select the expression overload.
    NeoJournableArgument argsArray[] = {patternDistanceExprObject,patternNumberObject};
    methodToJournal("editDimension",argsArray);
  }

/*****************************************************************************/
/*****************************************************************************/

@Override
 public String
 journalChild
 (
   ClientServerObject child
   /**< [i] A sub-object of this object */
 )
 {
   // Children are journaled as a getter call on this constraint's journal symbol.
   String j = asJournalSymbol() + ".";

  if (child == getPatternDistanceQuantity()) {
    j += "getPatternDistanceQuantity()";
   }
   else if (child == getPatternNumberQuantity()) {
     j += "getPatternNumberQuantity()";
   }
   else {
     // Replaces the prefix rather than appending to it, because the parent builds the whole path.
     j = super.journalChild(child);
   }

   return j;
 }

 /*****************************************************************************/
 /*****************************************************************************/

 /**
  * Helper function to avoid code duplication: this gets the sketch data from
  * the property argument and stores it in a vector of strings.
  */
 private Vector<String>
 getLoopData
 (
   NeoProperty baseLoop,
     /**< [i] baseLoop - property containing loop information  */
   CadExportJournal journal
     /**< [i] CadExportJournal */
 )
 {

   // Builds five parallel lists with one entry per loop edge, kept in the same edge order.
   Vector<NeoProperty> baseLoopEdges = baseLoop.getPropertiesVector("LoopEdges");

   Vector<SketchPrimitive> baseLoopPrimitives = new Vector<SketchPrimitive>();
   BooleanVector senseOfBaseLoopEdges = new BooleanVector();
   BooleanVector activeBaseLoopEdges = new BooleanVector();
   BooleanVector startPointOfBaseLoopEdgesConstrained = new BooleanVector();
   BooleanVector endPointOfBaseLoopEdgesConstrained = new BooleanVector();

   for(NeoProperty baseEdge : baseLoopEdges) {
     ClientServerObjectKey primitiveKey = baseEdge.getObjectKey("AssociatedPrimitive",getObjectRegistry());
     // Each edge's primitive must be a WireSketchPrimitive, or the cast throws.
     WireSketchPrimitive firstPrimitive = (WireSketchPrimitive) primitiveKey.getObject();
     baseLoopPrimitives.add(firstPrimitive);

     boolean sense = baseEdge.getBoolean("SenseWithCurve");
     boolean startPointConstrained = baseEdge.getBoolean("StartPointConstrained");
     boolean endPointConstrained = baseEdge.getBoolean("EndPointConstrained");
     boolean activeEdge = baseEdge.getBoolean("ActiveEdge");
     senseOfBaseLoopEdges.add(sense);
     activeBaseLoopEdges.add(activeEdge);
     startPointOfBaseLoopEdgesConstrained.add(startPointConstrained);
     endPointOfBaseLoopEdgesConstrained.add(endPointConstrained);
   }

   // The entry order is fixed, because exportLoopData reads these entries by index 0 to 4.
   Vector<String> data = new Vector<String>();
   data.add(CadExportJournalUtilities.asJournal(journal,baseLoopPrimitives));
   data.add(CadExportJournalUtilities.asJournal(journal,senseOfBaseLoopEdges));
   data.add(CadExportJournalUtilities.asJournal(journal,activeBaseLoopEdges));
   data.add(CadExportJournalUtilities.asJournal(journal,startPointOfBaseLoopEdgesConstrained));
   data.add(CadExportJournalUtilities.asJournal(journal,endPointOfBaseLoopEdgesConstrained));
   return data;
 }

 /*****************************************************************************/
 /*****************************************************************************/

 /**
  * This function helps reduce the code duplicated between the basedLoop and the offset loop
  */
 private void
 exportLoopData
 (
   CadExportJournal journal,
     /**< [i] CadExportJournal */
   NeoProperty baseLoop,
     /**< [i] baseLoop - property containing loop information  */
   NeoProperty offsetLoop, 
     /**< [i] offsetLoop - property containing loop information  */
   int numPattern,
     /**< [i] int - Internal number given to pattern */
   String patternOffsetDimensionJournalName,
     /**< [i] String -  The name of the pattern offset constraint in the journal */
   String sketchJournalName
     /**< [i] String -  The name of the sketch in the journal */
 )
 {

   Vector<String> basedLoopJournalData = getLoopData(baseLoop,journal);
   Vector<String> offsetLoopJournalData = getLoopData(offsetLoop,journal);
   // ClosedLoop and Outer are read from the base loop only and apply to the pair.
   boolean loopClosed = baseLoop.getBoolean("ClosedLoop");

   boolean outer = baseLoop.getBoolean("Outer");

   // This order must match the parameters of addLoopsToPatternOffsetDimension; base loop data
   // comes first, then offset loop data.
   String args[] = {
     patternOffsetDimensionJournalName,
     CadExportJournalUtilities.asJournal(journal,numPattern),
     basedLoopJournalData.get(0), //Base Primitives
     basedLoopJournalData.get(1), //Senses of base edges
     basedLoopJournalData.get(2), //Active base edges
     basedLoopJournalData.get(3), //Start pt constr.
     basedLoopJournalData.get(4), //End pt constr.
     CadExportJournalUtilities.asJournal(journal,loopClosed),
     offsetLoopJournalData.get(0),
     offsetLoopJournalData.get(1),
     offsetLoopJournalData.get(2),
     offsetLoopJournalData.get(3),
     offsetLoopJournalData.get(4),
     CadExportJournalUtilities.asJournal(journal,outer)    
   };

   journal.methodToJournal(sketchJournalName,"addLoopsToPatternOffsetDimension",args);
 }


 /*****************************************************************************/
 /*****************************************************************************/

 /**
  * This function writes out the addPatternOffsetDimension method to the journal
  */
 private String
 exportOffsetConstraintCreation
 (
   CadExportJournal journal,
     /**< [i] CadExportJournal */
   String sketchJournalName,
     /**< [i] String -  The name of the sketch in the journal */
   CadModelScalarQuantity distance,
   CadModelScalarQuantity patternNumber 
 )
 {
   String distanceDimensionJournalName = null;
   String patternNumberStr;

   // An expression is journaled as its text. Otherwise the SI value is truncated to an int, so 3.9
   // is written as "3".
   if (patternNumber.getIsExpression()) {
     patternNumberStr = patternNumber.getDefinition();
   } 
   else {
     int num = (int) patternNumber.getSIValue();
     patternNumberStr = Integer.toString(num);
   }

   // Distance may be given as a raw value or as an expression
   if(!distance.getIsExpression()) { // Raw value
     // The raw branch writes three arguments and the expression branch writes two, which picks the
     // matching addPatternOffsetDimension overload on replay.
     String[] args = {
       CadExportJournalUtilities.asJournal(journal, distance.getSIValue()),      //radius
       CadExportJournalUtilities.asJournal(journal, distance.getUnits()),        //units
       CadExportJournalUtilities.asJournal(journal, patternNumberStr)            //patternNumberStr
     };

     distanceDimensionJournalName = journal.methodToJournal(sketchJournalName, 
                                                            "addPatternOffsetDimension", 
                                                            args, this,
                                                            PatternOffsetConstraint.class);
   }
   else { // Expression
     String expr = distance.getDefinition();
     String[] args = {
       CadExportJournalUtilities.asJournal(journal, expr),                 //patternDistanceExpr
       CadExportJournalUtilities.asJournal(journal, patternNumberStr)      //patternNumberStr
     };  
       distanceDimensionJournalName = journal.methodToJournal(sketchJournalName,
                                                              "addPatternOffsetDimension",
                                                              args, this,
                                                              PatternOffsetConstraint.class);
   }
   return distanceDimensionJournalName;
 }


/*****************************************************************************/
/*****************************************************************************/

 /** Export the pattern offset constraint to the journal.
  */
@Override
public void
exportAsJournal
(
  CadExportJournal journal,                    // cad journal to write constraint to
  String sketchJournalName,                    // sketch journal to link constraint too
  NeoProperty constraintProperties             // property to extract constraint data from
)
{
  ClientServerObjectKey distanceKey = constraintProperties.getObjectKey("PatternDistance",getObjectRegistry());
  CadModelScalarQuantity distance = (CadModelScalarQuantity) distanceKey.getObject();
  ClientServerObjectKey numberKey = constraintProperties.getObjectKey("PatternNumber",getObjectRegistry());
  CadModelScalarQuantity patternNumber = (CadModelScalarQuantity) numberKey.getObject();

  // The dimension has to be created first, because the loop calls and the quantity exports all
  // refer to its journal name.
  String distanceDimensionJournalName = exportOffsetConstraintCreation(journal, sketchJournalName, distance, patternNumber);

  Vector<NeoProperty> offsetConstraints = constraintProperties.getPropertiesVector("InternalConstraints");
  for(int p = 0; p < offsetConstraints.size(); p++) {

    NeoProperty constraint = offsetConstraints.get(p);
    Vector<NeoProperty> baseLoops = constraint.getPropertiesVector("BaseLoops");
    Vector<NeoProperty> offsetLoops = constraint.getPropertiesVector("OffsetLoops");

    // Base and offset loops are paired by index. offsetLoops must hold at least as many entries as
    // baseLoops, or get throws ArrayIndexOutOfBoundsException.
    for(int i = 0; i < baseLoops.size(); i++) {
      NeoProperty baseLoop = baseLoops.get(i);
      NeoProperty offsetLoop = offsetLoops.get(i);
      // p, the index of the internal constraint, is passed as the pattern number.
      exportLoopData(journal,baseLoop,offsetLoop, p, distanceDimensionJournalName, sketchJournalName);
    }
  }

  // Create Pattern Offset Dimensions.

  // Distance Quantity
  String distQuantJournalName = distanceDimensionJournalName + ".getPatternDistanceQuantity()";
  distance.exportCreationOfDPInJournal(journal,distQuantJournalName);
  // Number Quantity
  String numberQuantJournalName = distanceDimensionJournalName + ".getPatternNumberQuantity()";
  // The quantities are exported after the loops, through the dimension's getter path.
  patternNumber.exportCreationOfDPInJournal(journal,numberQuantJournalName);

  }

/*****************************************************************************/



/*****************************************************************************/
}
