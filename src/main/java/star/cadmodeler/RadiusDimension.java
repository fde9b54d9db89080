/*
 * Wraps a server-side radius constraint on one sketch primitive, exposing its radius quantity and
 * letting it be edited either by expression or by value and units. Each edit runs the
 * EditRadiusDimension server command and then records the same public call in the journal so
 * replay reproduces it. journalChild and exportAsJournal produce script text. The first names the
 * radius child relative to this constraint, and the second writes an addRadiusDimension call on
 * the sketch followed by the radius quantity's own definition.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.cadmodeler.ui.RadiusDimensionPanel;
import star.common.Units;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;

@StarBean(display = "Radius Dimension", hint = "Radius Dimension")
public class RadiusDimension extends Constraint {
 public RadiusDimension(ClientServerObjectKey key) { super(key); }

 public String getIconPath() {
   return "/star/cadmodeler/icons/radiusDimensionConstraintIcon.png";
 }

 public SketchPrimitive getSketchPrimitive() {
   return (SketchPrimitive) getClientServerObject("SketchPrimitive");
 }

 /**
  * Wraps the single primitive in a one-element vector to give it collection form.
  */
 public Collection<SketchPrimitive> getPrimitives() {
   Vector<SketchPrimitive> v = new Vector();
   v.add(getSketchPrimitive());
   
   return v;
 }

 public star.cadmodeler.CadModelScalarQuantity getRadius() {
   return (star.cadmodeler.CadModelScalarQuantity) getClientServerObject("Radius"); 
 }
   
 /**
  * getValue and getUnits both delegate to the Radius child object.
  */
 public double getValue() {
   return getRadius().getValue();
 }

 public String getUnits() {
   return getRadius().getUnits().toString();
 }

 public CadModelScalarQuantity getScalarQuantity() { 
   return getRadius();
 }

 public void editDimension(String expression) {
   NeoProperty args = new NeoProperty();
   args.put("Sketch", getSketch());
   args.put("RadiusDimension", this);
   args.put("Expression", expression);
   execute("EditRadiusDimension", args);
   
   // The journal records the public method name and its arguments, not the server command name.
   NeoJournableArgument[] argsArray = { new NeoStringArg(expression) };
   methodToJournal("editDimension", argsArray);
 }

 public void editDimension(double radius, Units units) {
   NeoProperty args = new NeoProperty();
   args.put("Sketch", getSketch());
   args.put("RadiusDimension", this);
   args.put("Value", radius);
   args.put("Units", units);
   execute("EditRadiusDimension", args);
   
   NeoJournableArgument[] argsArray = { new NeoDoubleArg(radius), units };
   methodToJournal("editDimension", argsArray);
 }

 public boolean isDimension() {
   return true;
 }

 /**
  * For the radius child this yields the constraint's symbol followed by ".getRadius()"; the
  * superclass names any other child, and its result replaces the prefix built above.
  */
 public String journalChild(ClientServerObject child) {
   String j = (asJournalSymbol() + ".");
   if (child == getRadius()) {
     j += "getRadius()";
   } else {
     j = super.journalChild(child);
   }
   return j;
 }

 public SourceEditorPanel getDimensionPanel() {
   return new RadiusDimensionPanel(this);
 }

 public void exportAsJournal(CadExportJournal journal, String sketchJournalName, NeoProperty constraintProperties) {
   String firstPrimitiveJournalName = "null";
   {
     firstPrimitiveJournalName = getSketchPrimitive().asJournalSymbol();
   }

 // The quantity is looked up by object key from the exported constraint properties rather than
 // through getRadius.
 ClientServerObjectKey radiusKey = constraintProperties.getObjectKey("DimensionQuant", getObjectRegistry());
 { 
  
   CadModelScalarQuantity radius = (CadModelScalarQuantity) radiusKey.getObject();
   
   String radiusDimensionJournalName = null;
   // A plain number is journaled as its SI value with the quantity's units, and an expression is
   // journaled as its definition text. Either way the sketch receives an addRadiusDimension call
   // with the primitive's symbol as first argument.
   if (radius.getIsExpression() == false) {
     String[] args = new String[3];
       args[0] = firstPrimitiveJournalName;
       args[1] = CadExportJournalUtilities.asJournal(journal, radius.getSIValue());
       args[2] = CadExportJournalUtilities.asJournal(journal, radius.getUnits());
     radiusDimensionJournalName = journal.methodToJournal(sketchJournalName, "addRadiusDimension",args,this, RadiusDimension.class);
   } 
   else {
     String expr = radius.getDefinition();
     String[] args = new String[2];
       args[0] = firstPrimitiveJournalName;
       args[1] = CadExportJournalUtilities.asJournal(journal, expr);
     radiusDimensionJournalName = journal.methodToJournal(sketchJournalName, "addRadiusDimension",args,this, RadiusDimension.class);
   }
 
   // If the sketch call is journaled as radiusDimension_1, the quantity's definition is then
   // written through radiusDimension_1.getRadius().
   String radQuantJournalName  = radiusDimensionJournalName + ".getRadius()";
   radius.exportCreationOfDPInJournal(journal, radQuantJournalName);
 }
}
}
