/*
 * Represents a 2D point in a sketch. Its location lives in a child parametric coordinate object
 * named "Point": the getters read through that child, while setPoint routes edits through the
 * owning Sketch. Bounds and closest-point queries both reduce to the single point, and isOrphan
 * asks the server. journalChild and the two export methods turn the point into journal text.
 * exportAsJournal writes an addPointToSketch command and records the resulting journal name under
 * the primitive's id.
 */
package star.cadmodeler;

import java.util.HashMap;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Point sketch entity", hint = "Point sketch entity")
public class PointSketchPrimitive
extends SketchPrimitive {
    public PointSketchPrimitive(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Reads the coordinate child's internal vector on every call, so it reflects the child's
     * current state.
     */
    public DoubleVector getPoint() {
        return this.getPointCoordinate().getInternalVector();
    }

    public ParametricCoordinate getPointCoordinate() {
        return (ParametricCoordinate) (Object) this.getClientServerObject("Point");
    }

    @StarBeanProperty(display = "Point", hint = "Point")
    public ParametricCoordinateInput getPointInput() {
        return this.getPointCoordinate().getInput();
    }

    /**
     * Replaces the input on the coordinate child, then fires "PointInput" on this primitive,
     * matching the property exposed by getPointInput.
     */
    public void setPointInput(ParametricCoordinateInput v) {
        this.getPointCoordinate().setInput(v);
        this.firePropertyChange("PointInput");
    }

    public void setPoint(DoubleVector point) {
        // Assumes the parent is a SketchPrimitiveManager whose own parent is the Sketch; any other
        // parent chain fails the casts with ClassCastException. The edit is handed to
        // Sketch.editPoint instead of writing the coordinate child directly.
        Sketch sketch = (Sketch)((SketchPrimitiveManager)this.getParent()).getParent();
        sketch.editPoint(this, point);
    }

    @Override
    public DoubleVector getBounds() {
        // A point has zero extent, so the box repeats its two coordinates: a point at (2, 3) gives
        // bounds (2, 3, 2, 3).
        double[] point = this.getPoint().toDoubleArray();
        double[] bounds = new double[]{point[0], point[1], point[0], point[1]};
        return new DoubleVector(bounds);
    }

    @Override
    public DoubleVector getClosestPoint(DoubleVector uvPoint) {
        // The point is the only geometry, so it is the closest point to any query; uvPoint is not
        // read.
        return this.getPoint();
    }

    public boolean isOrphan() {
        NeoProperty args = new NeoProperty();
        args.put("PointSketchPrimitive", this);
        // Asks the server through the "IsPointOrphan" command, passing this primitive as the
        // argument, and reads the "IsOrphan" flag from the reply.
        NeoProperty response = this.execute("IsPointOrphan", args);
        return response.getBoolean("IsOrphan");
    }

    @Override
    public String journalChild(ClientServerObject child) {
        // Identity comparison: only the exact coordinate child yields
        // "<symbol>.getPointCoordinate()". Every other child goes to the superclass, whose result
        // replaces this prefix entirely.
        String j = this.asJournalSymbol() + ".";
        if (child == this.getPointCoordinate()) {
            j = j + "getPointCoordinate()";
        } else {
            j = super.journalChild(child);
        }
        return j;
    }

    @Override
    public void exportAsJournal(CadExportJournal journal, String featureName, NeoProperty sketchPrimitiveProperty, HashMap<Integer, NeoProperty> pointPrimitiveProperties, HashMap<Integer, String> exportedPrimitiveIdAndJournalName) {
        // All values come from the exported property set, not from this object's live state;
        // pointPrimitiveProperties is not read here.
        DoubleVector location = sketchPrimitiveProperty.getDoubleVector("Position");
        int id = sketchPrimitiveProperty.getInt("SketchPrimitiveId");
        String name = sketchPrimitiveProperty.getString("Name");
        boolean isProjected = sketchPrimitiveProperty.getBoolean("IsProjected");
        boolean isActive = sketchPrimitiveProperty.getBoolean("IsPrimitiveActive");
        boolean isDeletable = sketchPrimitiveProperty.getBoolean("IsDeletable");
        boolean isDisplayable = sketchPrimitiveProperty.getBoolean("IsDisplayable");
        boolean isTransformedBias = sketchPrimitiveProperty.getBoolean("IsTransformBiased");
        double weight = sketchPrimitiveProperty.getDouble("TransformBiasWeight");
        DoubleVectorArg coordArg = new DoubleVectorArg(location);
        String coordArgStr = coordArg.asJournal();
        // The coordinate argument is declared with the journal before the command that uses
        // coordArgStr is written.
        journal.declareArg(coordArg);
        // The journal command receives its arguments in this order: id, name, position, then the
        // active, projected, displayable, deletable and transform-biased flags, then the bias
        // weight.
        String args[] = new String[]{CadExportJournalUtilities.asJournal(journal, id), CadExportJournalUtilities.asJournal(journal, name), coordArgStr, CadExportJournalUtilities.asJournal(journal, Boolean.valueOf(isActive)), CadExportJournalUtilities.asJournal(journal, Boolean.valueOf(isProjected)), CadExportJournalUtilities.asJournal(journal, Boolean.valueOf(isDisplayable)), CadExportJournalUtilities.asJournal(journal, Boolean.valueOf(isDeletable)), CadExportJournalUtilities.asJournal(journal, Boolean.valueOf(isTransformedBias)), CadExportJournalUtilities.asJournal(journal, weight)};
        String pointJournalName = journal.methodToJournal(featureName, "addPointToSketch", args, this, PointSketchPrimitive.class);
        // Maps the primitive id to the journal name returned for the new point, so other exported
        // commands can look the point up by id.
        exportedPrimitiveIdAndJournalName.put(id, pointJournalName);
    }

    /**
     * Writes an addPointPrimitiveProperties call for a primitive that already has a journal name.
     * Unlike exportAsJournal, it takes that name first, puts name before id, omits the position
     * and builds each argument directly with a Neo*Arg.
     */
    protected void exportCommonProperties(CadExportJournal journal, String featureName, String primitiveJournalName, NeoProperty pointProperty) {
        String name = pointProperty.getString("Name");
        boolean isProjected = pointProperty.getBoolean("IsProjected");
        boolean isActive = pointProperty.getBoolean("IsPrimitiveActive");
        boolean isDeletable = pointProperty.getBoolean("IsDeletable");
        boolean isDisplayable = pointProperty.getBoolean("IsDisplayable");
        boolean isTransformedBias = pointProperty.getBoolean("IsTransformBiased");
        double weight = pointProperty.getDouble("TransformBiasWeight");
        int id = pointProperty.getInt("SketchPrimitiveId");
        String args[] = new String[]{primitiveJournalName, new NeoStringArg(name).asJournal(), new NeoIntArg(id).asJournal(), new NeoBoolArg(isActive).asJournal(), new NeoBoolArg(isProjected).asJournal(), new NeoBoolArg(isDisplayable).asJournal(), new NeoBoolArg(isDeletable).asJournal(), new NeoBoolArg(isTransformedBias).asJournal(), new NeoDoubleArg(weight).asJournal()};
        journal.methodToJournal(featureName, "addPointPrimitiveProperties", args);
    }
}
