/*
 * Models an offset distance dimension between pairs of base and offset loops, whose value is the
 * child quantity "OffsetDistance". Edits go to the server as "EditOffsetDistanceDimension"
 * commands, carrying either an expression or a value with units, and each is then journaled so
 * replay calls the same editDimension overload. Journal export creates the dimension from the
 * first base/offset loop pair with addOffsetDimension, appends each further pair with
 * addLoopsToOffsetDimension, and writes the cap edges of every offset loop with addCapEdgeData. It
 * ends by exporting the distance quantity under the dimension's getOffsetDistance() path.
 * getLoopData turns one loop into the five journal strings that both the creation step and the
 * append step use.
 */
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
import star.cadmodeler.ui.OffsetDistanceDimensionPanel;
import star.common.Units;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;

/**
 * Represents an offset distance dimension between loops.
 */
@StarBean(display = "OffSet Dimension", hint = "Offset Dimension")
public class PGMLoopOffsetDistance extends Constraint {
    public PGMLoopOffsetDistance(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getIconPath() {
        return "/star/cadmodeler/icons/offsetDimensionConstraintIcon.gif";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<SketchPrimitive> getPrimitives() {
        @SuppressWarnings("unchecked")
        Vector<SketchPrimitive> v = getObjectVector("Primitives");
        return v;
    }

    /**
     * Returns the Object representing the Distance Between Two Loops.
     * @return a scalar Quantity.
     */
    public CadModelScalarQuantity getOffsetDistance() {
        // journalChild compares a child against this object by identity, so it has to be the same
        // instance this getter returns.
        return (CadModelScalarQuantity) getClientServerObject("OffsetDistance");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CadModelScalarQuantity getScalarQuantity() {
        // Generic dimension code reaches the same quantity through this method as callers of
        // getOffsetDistance do.
        return getOffsetDistance();
    }

    /**
     * Edits the offset dimensions value with new string expression as input.
     * @param expression New Expression to be set.
     */
    public void editDimension(String expression) {
        // The server interprets the expression. Only the string is journaled, so a replay goes
        // back through this overload.
        NeoProperty args = new NeoProperty();
        args.put("Sketch", getSketch());
        args.put("OffsetDistanceDimension", this);
        args.put("Expression", expression);
        execute("EditOffsetDistanceDimension", args);

        // The journal entry is written after the server command, with the single string argument
        // that matches this overload's signature.
        NeoJournableArgument[] argsArray = new NeoJournableArgument[] { new NeoStringArg(expression) };
        methodToJournal("editDimension", argsArray);
    }

    /**
     * Edits the offset dimensions value with the new value specified.
     * @param length is the new value expected in dimension.
     * @param units is the set of units in which the value is to be defined.
     */
    public void editDimension(double length, Units units) {
        // Unlike the expression overload, this one sends a numeric "Value" together with the
        // "Units" object.
        NeoProperty args = new NeoProperty();
        args.put("Sketch", getSketch());
        args.put("OffsetDistanceDimension", this);
        args.put("Value", length);
        args.put("Units", units);
        execute("EditOffsetDistanceDimension", args);

        // The double is wrapped in NeoDoubleArg, while the Units object goes into the array as it
        // is, which makes it a journable argument in its own right.
        NeoJournableArgument[] argsArray = new NeoJournableArgument[] { new NeoDoubleArg(length), units };
        methodToJournal("editDimension", argsArray);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isDimension() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SourceEditorPanel getDimensionPanel() {
        // Each call builds a new panel bound to this dimension.
        return new OffsetDistanceDimensionPanel(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String journalChild(ClientServerObject child) {
        // Resolves a path from this object to its child. For a symbol d and the offset distance
        // child, the result is "d.getOffsetDistance()". For any other child the prefix is thrown
        // away and the superclass path is used instead.
        String j = asJournalSymbol() + ".";
        if (child == getOffsetDistance()) {
            j += "getOffsetDistance()";
        } else {
            j = super.journalChild(child);
        }

        return j;
    }

    /**
     * Collects the basic loop data required for journal export of dimension.
     * @param baseLoop NeoProperty of Base loop.
     * @param journal the CadExportJournal object.
     * @return a Vector of loopData String.
     */
    private Vector<String> getLoopData(NeoProperty baseLoop, CadExportJournal journal) {
        // Each entry of "LoopEdges" adds one element to each of five parallel vectors, so index i
        // in every vector describes the same edge. For example, a three-edge loop gives one
        // primitive vector and four boolean vectors of three elements each.
        Vector<NeoProperty> baseLoopEdges = baseLoop.getPropertiesVector("LoopEdges");
        Vector<SketchPrimitive> baseLoopPrimitives = new Vector<SketchPrimitive>();
        BooleanVector senseOfBaseLoopEdges = new BooleanVector();
        BooleanVector activeBaseLoopEdges = new BooleanVector();
        BooleanVector startPointOfBaseLoopEdgesConstrained = new BooleanVector();
        BooleanVector endPointOfBaseLoopEdgesConstrained = new BooleanVector();
        for (NeoProperty baseEdge : baseLoopEdges) {
            // The key is resolved through the object registry and the result is cast to
            // WireSketchPrimitive, so an associated object of any other type throws
            // ClassCastException.
            ClientServerObjectKey primitiveKey = baseEdge.getObjectKey("AssociatedPrimitive", getObjectRegistry());
            WireSketchPrimitive firstPrimitive = (WireSketchPrimitive) primitiveKey.getObject();
            baseLoopPrimitives.add(firstPrimitive);

            final boolean sense = baseEdge.getBoolean("SenseWithCurve");
            final boolean startPointConstrained = baseEdge.getBoolean("StartPointConstrained");
            final boolean endPointConstrained = baseEdge.getBoolean("EndPointConstrained");
            final boolean activeEdge = baseEdge.getBoolean("ActiveEdge");

            senseOfBaseLoopEdges.add(sense);
            activeBaseLoopEdges.add(activeEdge);
            startPointOfBaseLoopEdgesConstrained.add(startPointConstrained);
            endPointOfBaseLoopEdgesConstrained.add(endPointConstrained);

        }

        // The order is fixed: primitives, sense, active, start constrained, end constrained.
        // Callers read indices 0 to 4 in that order. A loop with no edges still produces five
        // strings, each built from an empty collection.
        Vector<String> data = new Vector<String>();
        data.add(CadExportJournalUtilities.asJournal(journal, baseLoopPrimitives));
        data.add(CadExportJournalUtilities.asJournal(journal, senseOfBaseLoopEdges));
        data.add(CadExportJournalUtilities.asJournal(journal, activeBaseLoopEdges));
        data.add(CadExportJournalUtilities.asJournal(journal, startPointOfBaseLoopEdgesConstrained));
        data.add(CadExportJournalUtilities.asJournal(journal, endPointOfBaseLoopEdgesConstrained));

        return data;
    }

    /**
     * Exports loop and its data in Journal.
     * @param journal is the CadExportJournal object.
     * @param baseLoop NeoProperty of Base loop.
     * @param offsetLoop NeoProperty of Offset loop.
     * @param distanceDimensionJournalName Name of Dimension Journal.
     * @param sketchJournalName Sketch name under which these loops were created.
     */
    private void exportLoopData(CadExportJournal journal,
                                NeoProperty baseLoop,
                                NeoProperty offsetLoop,
                                String distanceDimensionJournalName, String sketchJournalName) {
        // Appends one more base/offset loop pair to a dimension the journal already names. It does
        // not create a new dimension.
        Vector<String> basedLoopJournalData = getLoopData(baseLoop, journal);
        Vector<String> offsetLoopJournalData = getLoopData(offsetLoop, journal);

        // Trim type, cap type, closed and outer all come from the base loop. The offset loop's
        // values for these keys are never read.
        int trimType = baseLoop.getInt("TrimType");
        int capType = baseLoop.getInt("CapType");
        final boolean loopClosed = baseLoop.getBoolean("ClosedLoop");

        final boolean outer = baseLoop.getBoolean("Outer");

        // Fifteen arguments: the dimension name, the five base-loop strings, the closed flag, the
        // five offset-loop strings, then outer, trim and cap. This is the creation layout with the
        // dimension name in front and no distance.
        String[] args =
            new String[] {distanceDimensionJournalName, basedLoopJournalData.get(0), basedLoopJournalData.get(1),
                          basedLoopJournalData.get(2), basedLoopJournalData.get(3), basedLoopJournalData.get(4),
                          CadExportJournalUtilities.asJournal(journal, loopClosed),
                          offsetLoopJournalData.get(0), offsetLoopJournalData.get(1), offsetLoopJournalData.get(2),
                          offsetLoopJournalData.get(3), offsetLoopJournalData.get(4),
                          CadExportJournalUtilities.asJournal(journal, outer),
                          CadExportJournalUtilities.asJournal(journal, trimType),
                          CadExportJournalUtilities.asJournal(journal, capType)
            };

        // The cap edges of this offset loop are written after the pair is added, so in the journal
        // they follow the call that adds their loop.
        journal.methodToJournal(sketchJournalName, "addLoopsToOffsetDimension", args);
        exportCapData(journal, offsetLoop, distanceDimensionJournalName, sketchJournalName);
    }

    /**
     * Exports all the Cap edges and their data corresponding to given dimension name.
     * @param journal is the CadExportJournal object.
     * @param firstOffsetLoop NeoProperty of first offset Loop.
     * @param distanceDimensionJournalName Name of Dimension Journal name.
     * @param sketchJournalName Sketch name under which these loops were created.
     */
    private void exportCapData(CadExportJournal journal,
                               NeoProperty firstOffsetLoop,
                               String distanceDimensionJournalName, String sketchJournalName) {
        // First pass: only edges that carry "CapData" are kept, with their primitive ids and cap
        // properties in parallel vectors. If the loop has no cap edges, nothing is journaled.
        Vector<NeoProperty> offsetLoopEdges = firstOffsetLoop.getPropertiesVector("LoopEdges");
        Vector<Integer> offsetLoopCapEdgesAssociatedPrimitive = new Vector<Integer>();
        Vector<NeoProperty> offsetLoopCapEdgesData = new Vector<NeoProperty>(); 
        for (NeoProperty offsetEdge : offsetLoopEdges) {
            if (offsetEdge.containsKey("CapData")) {
                ClientServerObjectKey primitiveKey = offsetEdge.getObjectKey("AssociatedPrimitive", getObjectRegistry());
                WireSketchPrimitive firstPrimitive = (WireSketchPrimitive) primitiveKey.getObject();
                // The cap edge is journaled by its primitive's integer id rather than by a journal
                // symbol.
                Integer firstPrimitiveId = firstPrimitive.getId();

                offsetLoopCapEdgesAssociatedPrimitive.add(firstPrimitiveId);
                offsetLoopCapEdgesData.add(offsetEdge.getNeoProperty("CapData"));
            }
        }

        for (int i = 0; i < offsetLoopCapEdgesAssociatedPrimitive.size(); i++) {
            NeoProperty capData = offsetLoopCapEdgesData.get(i);
            final int prevEdgePrimitive = capData.getInt("PrevEdge");
            final int nextEdgePrimitive = capData.getInt("NextEdge");
            final int numEdgesInCap = capData.getInt("NEdgesInCap");
            final int type = capData.getInt("CapType");

            // -1 stands for an absent "FirstEdge" or "SecondEdge". For example, a cap with only
            // FirstEdge 7 is journaled with 7 and -1.
            int firstEdge = -1;
            int secondEdge = -1;
            if (capData.containsKey("FirstEdge")) {
                firstEdge = capData.getInt("FirstEdge");
            }

            if (capData.containsKey("SecondEdge")) {
                secondEdge = capData.getInt("SecondEdge");
            }

            // Eight arguments: the dimension name, the cap edge's primitive id, previous edge,
            // next edge, edge count, first edge, second edge, then cap type.
            String[] args =
                new String[] {distanceDimensionJournalName,
                              CadExportJournalUtilities.asJournal(journal, offsetLoopCapEdgesAssociatedPrimitive.get(i)),
                              CadExportJournalUtilities.asJournal(journal, prevEdgePrimitive),
                              CadExportJournalUtilities.asJournal(journal, nextEdgePrimitive),
                              CadExportJournalUtilities.asJournal(journal, numEdgesInCap),
                              CadExportJournalUtilities.asJournal(journal, firstEdge),
                              CadExportJournalUtilities.asJournal(journal, secondEdge),
                              CadExportJournalUtilities.asJournal(journal, type)
                };

            journal.methodToJournal(sketchJournalName, "addCapEdgeData", args);
        }
    }

    /**
     * Exports OffSet dimension and it data into Journal.
     * @param journal is the CadExportJournal object.
     * @param sketchJournalName Sketch name under which these loops were created.
     * @param firstBaseLoop NeoProperty of first base loop.
     * @param firstOffsetLoop NeoProperty of first offset Loop.
     * @param distance Quantity of dimension.
     * @return Name of Dimension Journal.
     */
    private String exportOffsetConstraintCreation(CadExportJournal journal,
                                                  String sketchJournalName,
                                                  NeoProperty firstBaseLoop,
                                                  NeoProperty firstOffsetLoop,
                                                  CadModelScalarQuantity distance) {
        // As in exportLoopData, trim, cap, closed and outer are taken from the base loop only.
        final int trimType = firstBaseLoop.getInt("TrimType");
        final int capType = firstBaseLoop.getInt("CapType");
        final boolean loopClosed = firstBaseLoop.getBoolean("ClosedLoop");

        final boolean outer = firstBaseLoop.getBoolean("Outer");

        Vector<String> basedLoopJournalData = getLoopData(firstBaseLoop, journal);
        Vector<String> offsetLoopJournalData = getLoopData(firstOffsetLoop, journal);

        String distanceDimensionJournalName = null;
        // Both branches share the first fourteen arguments. A plain value adds its SI value and
        // units, giving sixteen arguments, while an expression adds its definition string, giving
        // fifteen. The string addOffsetDimension returns becomes the dimension's journal name,
        // which every later loop, cap and quantity call uses.
        if (!distance.getIsExpression()) {
            String[] args =
                new String[] {basedLoopJournalData.get(0), basedLoopJournalData.get(1), basedLoopJournalData.get(2),
                              basedLoopJournalData.get(3), basedLoopJournalData.get(4),
                              CadExportJournalUtilities.asJournal(journal, loopClosed),
                              offsetLoopJournalData.get(0), offsetLoopJournalData.get(1),
                              offsetLoopJournalData.get(2), offsetLoopJournalData.get(3),
                              offsetLoopJournalData.get(4),
                              CadExportJournalUtilities.asJournal(journal, outer),
                              CadExportJournalUtilities.asJournal(journal, trimType),
                              CadExportJournalUtilities.asJournal(journal, capType),
                              CadExportJournalUtilities.asJournal(journal, distance.getSIValue()),
                              CadExportJournalUtilities.asJournal(journal, distance.getUnits())
                };

            distanceDimensionJournalName =
                    journal.methodToJournal(sketchJournalName, "addOffsetDimension", args, this,
                                            PGMLoopOffsetDistance.class);
        } else {
            String expr = distance.getDefinition();
            String[] args =
                new String[] {basedLoopJournalData.get(0), basedLoopJournalData.get(1), basedLoopJournalData.get(2),
                              basedLoopJournalData.get(3), basedLoopJournalData.get(4),
                              CadExportJournalUtilities.asJournal(journal, loopClosed),
                              offsetLoopJournalData.get(0), offsetLoopJournalData.get(1),
                              offsetLoopJournalData.get(2), offsetLoopJournalData.get(3),
                              offsetLoopJournalData.get(4),
                              CadExportJournalUtilities.asJournal(journal, outer),
                              CadExportJournalUtilities.asJournal(journal, trimType),
                              CadExportJournalUtilities.asJournal(journal, capType),
                              CadExportJournalUtilities.asJournal(journal, expr)
                };

            distanceDimensionJournalName =
                    journal.methodToJournal(sketchJournalName, "addOffsetDimension", args, this,
                                            PGMLoopOffsetDistance.class);

        }
        // The first pair's caps are written only once the dimension exists in the journal, because
        // they need its name.
        exportCapData(journal, firstOffsetLoop, distanceDimensionJournalName, sketchJournalName);
        return distanceDimensionJournalName;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void exportAsJournal(CadExportJournal journal, String sketchJournalName, NeoProperty constraintProperties) {
        // The distance quantity is resolved from "DimensionQuant" through the object registry and
        // not through getOffsetDistance.
        ClientServerObjectKey distanceKey = constraintProperties.getObjectKey("DimensionQuant", getObjectRegistry());
        CadModelScalarQuantity distance = (CadModelScalarQuantity) distanceKey.getObject();

        Vector<NeoProperty> baseLoops = constraintProperties.getPropertiesVector("BaseLoops");
        Vector<NeoProperty> offsetLoops = constraintProperties.getPropertiesVector("OffsetLoops");

        // firstElement throws NoSuchElementException on an empty vector, so there must be at least
        // one base loop and at least one offset loop.
        NeoProperty firstBaseLoop = baseLoops.firstElement();
        NeoProperty firstOffsetLoop = offsetLoops.firstElement();
        String distanceDimensionJournalName =
            exportOffsetConstraintCreation(journal, sketchJournalName, firstBaseLoop, firstOffsetLoop, distance);

        // Removing the first pair leaves only the pairs still to append. Loops are paired by
        // index, so there must be at least as many offset loops as base loops. For example, three
        // pairs give one addOffsetDimension call and then two addLoopsToOffsetDimension calls.
        baseLoops.remove(firstBaseLoop);
        offsetLoops.remove(firstOffsetLoop);

        for (int i = 0; i < baseLoops.size(); i++) {
            NeoProperty baseLoop = baseLoops.get(i);
            NeoProperty offsetLoop = offsetLoops.get(i);
            exportLoopData(journal, baseLoop, offsetLoop, distanceDimensionJournalName, sketchJournalName);
        }

        // The quantity is exported last, under the same "getOffsetDistance()" path that
        // journalChild produces for this child.
        String distQuantJournalName = distanceDimensionJournalName + ".getOffsetDistance()";
        distance.exportCreationOfDPInJournal(journal, distQuantJournalName);
    }
}
