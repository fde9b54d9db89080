/*
 * Models a circle in a sketch as a center point child and a radius quantity child. Geometry
 * queries work in the sketch's two-dimensional coordinates: getBounds gives the enclosing box, and
 * getClosestPoint projects a point onto the circle. Journal export writes an addCircleToSketch
 * call from stored primitive properties and records the resulting journal name by primitive id.
 */
package star.cadmodeler;

import java.util.HashMap;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.common.ScalarPhysicalQuantity;
import star.common.ScalarPhysicalQuantityInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * The model for the Java 3D CAD circle sketch primitive.
 */
@StarBean(display="Circle sketch entity", hint="Circle sketch entity")
public class CircleSketchPrimitive extends WireSketchPrimitive
{

        public CircleSketchPrimitive(ClientServerObjectKey key)
        {
                super(key);
        }

        @Override
        public PointSketchPrimitive getCenterPoint()
        {
                return (PointSketchPrimitive)getClientServerObject("Center");
        }

        public void setCenterPoint(PointSketchPrimitive centerPoint)
        {
                set("Center", centerPoint);
        }

        public ScalarPhysicalQuantity getRadius()
        {
                return (ScalarPhysicalQuantity)getClientServerObject("Radius");
        }

        
        @StarBeanProperty(display="Radius", hint="Radius")
        public ScalarPhysicalQuantityInput getRadiusInput()
        {
                return getRadius().getInput();
        }

        /**
         * Sets the radius in internal units, then fires RadiusInput, the same property name that
         * setRadiusInput fires.
         */
        public void setRadius(double radius)
        {
                getRadius().setInternalValue(radius);
                firePropertyChange("RadiusInput");
        }
        
                
        public void setRadiusInput(ScalarPhysicalQuantityInput v)
        {
                getRadius().setInput(v);
                firePropertyChange("RadiusInput");
        }

        
        /**
         * Returns the axis-aligned box as min u, min v, max u, max v; center (1, 2) with radius 3
         * gives (-2, -1, 4, 5). Only the first two center coordinates are used.
         */
        public DoubleVector getBounds()
        {
                double[] center = getCenterPoint().getPoint().toDoubleArray();
                double radius = getRadius().getInternalValue();
                double[] bounds = new double[] {
                                center[0] - radius,
                        center[1] - radius,
                                center[0] + radius,
                                center[1] + radius
                };
                return new DoubleVector(bounds);
        }

        
        /**
         * Scales the offset from the center to the length of the radius; center (0, 0), radius 2
         * and point (3, 4) give distance 5 and closest point (1.2, 1.6).
         */
        public DoubleVector getClosestPoint(DoubleVector uvPoint)
        {
                double[] center = getCenterPoint().getPoint().toDoubleArray();
                double[] point = uvPoint.toDoubleArray();
                double[] cp = new double[] { point[0] - center[0], point[1] - center[1] };
                double param1 = Math.sqrt((cp[0] * cp[0] + cp[1] * cp[1]));
                double radius = getRadius().getInternalValue();
                // A point at the center has no direction, so the center point itself is returned
                // instead of dividing by zero.
                if (param1 == 0)
                        return getCenterPoint().getPoint();
                double[] closest = new double[] {
                                center[0] + radius / param1 * cp[0],
                                center[1] + radius / param1 * cp[1] };
                return new DoubleVector(closest);
        }

        
        /**
         * Matches by identity against the two children; any other child is resolved by the parent,
         * which discards the prepared prefix.
         */
        public String journalChild(ClientServerObject child)
        {
                String j = asJournalSymbol() + ".";
                if (child == getCenterPoint())
                        j = j + "getCenterPoint()";
                else
                        if (child == getRadius())
                                j = j + "getRadius()";
                        else
                                j = super.journalChild(child);
                return j;
        }

        
        public void exportAsJournal(CadExportJournal journal,
                        String featureName,
                        NeoProperty wireSketchPrimitiveProperty,
                        HashMap<Integer, NeoProperty> pointPrimitiveProperties,
                        HashMap<Integer, String> exportedPrimitiveIdAndJournalName)
        {
                //addCircleToSketch( cur_sketch, <sketch prim id>, <center of the circle point id>, <radius dp symbol>)

                int centerPointId = wireSketchPrimitiveProperty.getInt("CenterPointId");
                // The center is written by its point primitive id rather than as coordinates.
                String centerPointJournalName = CadExportJournalUtilities.asJournal(journal, centerPointId);
                // The radius is taken from the stored property as a number, not from the radius
                // child.
                double radius = wireSketchPrimitiveProperty.getDouble("Radius");
                int id = wireSketchPrimitiveProperty.getInt("SketchPrimitiveId");
                String[] args = new String[] {
                        CadExportJournalUtilities.asJournal(journal, id),
                        centerPointJournalName,
                        CadExportJournalUtilities.asJournal(journal, radius)
                };
                String circleJournalName = journal.methodToJournal(featureName, "addCircleToSketch", args, this, CircleSketchPrimitive.class);

                // Records this circle's journal name under its primitive id in the caller's map.
                exportedPrimitiveIdAndJournalName.put(id, circleJournalName);
                // The common wire primitive properties are written last, against the circle's
                // journal name.
                super.exportCommonProperties(journal,
                                featureName,
                                circleJournalName,
                                wireSketchPrimitiveProperty);
        }
}
