/*
 * Static helpers that turn interactive sketch edits into server commands. Each builds a fresh
 * NeoProperty containing the sketch and executes it on that sketch. Drag-style edits follow a
 * start, continue, stop order. A start call sets StartPrimitiveDragging and names the primitive
 * being edited, and later calls with the same command name send only the new point or vector.
 * Transient-entity helpers create a preview primitive of a chosen type, update it on mouse move or
 * click, and erase it.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.DoubleVector;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;
import star.cadmodeler.vis.CreateSketchEntityState.PrimitiveType;

@Internal
public class SketchController
{
    public static void createTransientSketchEntity(PrimitiveType primitiveType,
                                                   Sketch sketch,
                                                   DoubleVector sketchPoint,
                                                   SketchPrimitive snappedSketchPrimitive)
    {
        NeoProperty args = new NeoProperty();
        args.put("Sketch", sketch);
        args.put("Point", sketchPoint);
        // The primitive type is sent as its integer code from PrimitiveType.toInteger, not as the
        // enum value.
        args.put("SketchPrimitive", PrimitiveType.toInteger(primitiveType));
        // The snapped primitive is optional. When it is null the key is left out entirely, not
        // sent as null.
        if (snappedSketchPrimitive != null)
        {
            args.put("SnappedSketchPrimitive", snappedSketchPrimitive);
        }
        sketch.execute("CreateTransientSketchPrimitiveEntities", args);
    }

    public static void modifyTransientSketchEntityOnMouseMove(Sketch sketch,
                                                              DoubleVector sketchPoint,
                                                              SketchPrimitive snappedSketchPrimitive,
                                                              double constraintTolerance,
                                                              PrimitiveType primitiveType)
    {
        NeoProperty args = new NeoProperty();
        args.put("Sketch", sketch);
        args.put("Point", sketchPoint);
        // MouseMove true marks an intermediate update. Only this variant also sends
        // ConstraintTolerance, and it discards the server's reply.
        args.put("MouseMove", true);
        args.put("SketchPrimitive", PrimitiveType.toInteger(primitiveType));
        args.put("ConstraintTolerance", constraintTolerance);
        if (snappedSketchPrimitive != null)
        {
            args.put("SnappedSketchPrimitive", snappedSketchPrimitive);
        }
        sketch.execute("ModifyTransientSketchPrimitiveEntities", args);
    }

    public static NeoProperty modifyTransientSketchEntityOnMouseClick(Sketch sketch,
                                                                      DoubleVector sketchPoint,
                                                                      SketchPrimitive snappedSketchPrimitive,
                                                                      PrimitiveType primitiveType)
    {
        NeoProperty args = new NeoProperty();
        args.put("Sketch", sketch);
        args.put("Point", sketchPoint);
        // Same command as the mouse-move variant, but with MouseMove false and no tolerance. Here
        // the server's reply property is returned to the caller.
        args.put("MouseMove", false);
        args.put("SketchPrimitive", PrimitiveType.toInteger(primitiveType));
        if (snappedSketchPrimitive != null)
        {
            args.put("SnappedSketchPrimitive", snappedSketchPrimitive);
        }
        return sketch.execute("ModifyTransientSketchPrimitiveEntities", args);
    }

    public static void cleanTransientSketchEntity(Sketch sketch)
    {
        NeoProperty args = new NeoProperty();
        args.put("Sketch", sketch);
        // Only the sketch is sent; no point, type or primitive is needed to erase.
        sketch.execute("EraseTransientSketchPrimitiveEntities", args);
    }

    public static void modifyDimensionTransientPosition(Sketch sketch,
                                                        Constraint c,
                                                        DoubleVector newPosition)
    {
        NeoProperty args = new NeoProperty();
        args.put("Sketch", sketch);
        args.put("Constraint", c);
        args.put("TransientPosition", newPosition);
        sketch.execute("SetDimensionTransientPosition", args);
    }

    public static void startDynamicDragging(Sketch sketch, Collection<SketchPrimitive> sps, DoubleVector translation)
    {
        NeoProperty args = new NeoProperty();
        args.put("Sketch", sketch);
        // Starts a drag. The selected primitives are copied into a Vector and listed under
        // SketchPrimitives, and the first translation travels with the start flag.
        args.put("StartPrimitiveDragging", true);
        Vector<SketchPrimitive> v = new Vector<SketchPrimitive>(sps);
        NeoCommandHelper.addClientServerObjectsTo(args, "SketchPrimitives", v);
        args.put("Translation", translation);
        sketch.execute("DynamicallyDragSketchPrimitives", args);
    }

    /**
     * Continues a drag begun by startDynamicDragging. It uses the same command without the start
     * flag or primitive list, so it relies on the set named at the start.
     */
    public static void setTranslationVector(Sketch sketch, DoubleVector translation)
    {
        NeoProperty args = new NeoProperty();
        args.put("Sketch", sketch);
        args.put("Translation", translation);
        sketch.execute("DynamicallyDragSketchPrimitives", args);
    }

    public static void startDynamicModificationOfCircleRadius(Sketch sketch, CircleSketchPrimitive circle,
                                                              DoubleVector endPoint)
    {
        NeoProperty args = new NeoProperty();
        args.put("Sketch", sketch);
        // Start of a radius edit, which names the circle once. modifyCircleRadius then sends only
        // new EndPoint values under the same command.
        args.put("StartPrimitiveDragging", true);
        args.put("SketchPrimitive", circle);
        args.put("EndPoint", endPoint);
        sketch.execute("DynamicallyModifyCircleRadius", args);
    }

    public static void modifyCircleRadius(Sketch sketch, DoubleVector endPoint)
    {
        NeoProperty args = new NeoProperty();
        args.put("Sketch", sketch);
        args.put("EndPoint", endPoint);
        sketch.execute("DynamicallyModifyCircleRadius", args);
    }

    public static void startDynamicModificationOfCircularArc(Sketch sketch, CircularArcSketchPrimitive circle,
                                                              DoubleVector endPoint)
    {
        NeoProperty args = new NeoProperty();
        args.put("Sketch", sketch);
        // The arc commands carry the position under the key Point, while the circle-radius
        // commands use EndPoint.
        args.put("StartPrimitiveDragging", true);
        args.put("SketchPrimitive", circle);
        args.put("Point", endPoint);
        sketch.execute("DynamicallyModifyCircularArc", args);
    }

    public static void modifyCircularArc(Sketch sketch, DoubleVector endPoint)
    {
        NeoProperty args = new NeoProperty();
        args.put("Sketch", sketch);
        args.put("Point", endPoint);
        sketch.execute("DynamicallyModifyCircularArc", args);
    }

    /**
     * A single command with no start flag that names the two points to merge.
     */
    public static void mergePointsDynamically(Sketch sketch, PointSketchPrimitive psp1, PointSketchPrimitive psp2)
    {
        NeoProperty args = new NeoProperty();
        args.put("Point1", psp1);
        args.put("Point2", psp2);
        args.put("Sketch", sketch);
        sketch.execute("MergePointsDynamically", args);
    }

    public static void startDynamicModificationOfEllipse(Sketch sketch, EllipseSketchPrimitive ellipse,
                                                         int ellipsePointHandleIndex, DoubleVector point)
    {
        NeoProperty args = new NeoProperty();
        args.put("Sketch", sketch);
        args.put("StartPrimitiveDragging", true);
        args.put("SketchPrimitive", ellipse);
        // The handle index picks which ellipse point is being moved. Later modifyEllipse calls
        // send only the point.
        args.put("EllipsePointHandle", ellipsePointHandleIndex);
        args.put("Point", point);
        sketch.execute("DynamicallyModifyEllipse", args);
    }

    public static void modifyEllipse(Sketch sketch, DoubleVector point)
    {
        NeoProperty args = new NeoProperty();
        args.put("Sketch", sketch);
        args.put("Point", point);
        sketch.execute("DynamicallyModifyEllipse", args);
    }

    /**
     * Tangents are described by a magnitude vector plus one angle. modifySplineTangents resends
     * both in full each time, without the handle index.
     */
    public static void startDynamicModificationOfSplineTangents(Sketch sketch, SplineSketchPrimitive spline,
                                                                int pointHandleIndex, DoubleVector magnitudes,
                                                                double angle)
    {
        NeoProperty args = new NeoProperty();
        args.put("Sketch", sketch);
        args.put("StartPrimitiveDragging", true);
        args.put("SketchPrimitive", spline);
        args.put("PointHandleIndex", pointHandleIndex);
        args.put("Magnitudes", magnitudes);
        args.put("Angle", angle);
        sketch.execute("DynamicallyModifySplineTangents", args);
    }

    public static void modifySplineTangents(Sketch sketch, DoubleVector magnitudes, double angle)
    {
        NeoProperty args = new NeoProperty();
        args.put("Sketch", sketch);
        args.put("Magnitudes", magnitudes);
        args.put("Angle", angle);
        sketch.execute("DynamicallyModifySplineTangents", args);
    }

    public static void stopDynamicDragging(Sketch sketch)
    {
        NeoProperty args = new NeoProperty();
        args.put("Sketch", sketch);
        // Ends dynamic dragging. This is the only helper here that calls executeAndWait instead of
        // execute.
        sketch.executeAndWait("StopDynamicDragging", args);
    }

}
