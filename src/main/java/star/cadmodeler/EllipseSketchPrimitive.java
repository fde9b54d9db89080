/*
 * Provides a 2D ellipse sketch primitive whose center point and two radii are server-side child
 * objects, with the major axis stored as a vector. The setters write into those existing objects,
 * or into the "Center" and "MajorAxis" properties. getBounds gives an axis-aligned box around the
 * ellipse. journalChild builds the journal path of each child, and exportAsJournal writes an
 * "addEllipseToSketch" call followed by the shared primitive properties.
 */
package star.cadmodeler;

import java.util.HashMap;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.common.ScalarPhysicalQuantity;
import star.locale.annotation.StarBean;

/**
 * Ellipse Sketch Primitive
 */
@StarBean(display = "Ellipse sketch entity",
          hint = "Ellipse sketch entity")
public class EllipseSketchPrimitive extends WireSketchPrimitive
{
    public EllipseSketchPrimitive(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * This method is used in order to access the center point.
     *
     * @return the center point of the ellipse.
     */
    @Override
    public PointSketchPrimitive getCenterPoint()
    {
        return ((PointSketchPrimitive) this.getClientServerObject("Center"));
    }

    /**
     * This method is used in order to set the center point.
     */
    public void setCenterPoint(PointSketchPrimitive centerPoint)
    {
        this.set("Center", centerPoint);
    }

    public ScalarPhysicalQuantity getMajorRadius()
    {
        return (ScalarPhysicalQuantity) this.getClientServerObject("MajorRadius");
    }

    public void setMajorRadius(double radius)
    {
        // This updates the internal value of the quantity already held under "MajorRadius" and
        // does not create a new object; setMinorRadius does the same for "MinorRadius".
        getMajorRadius().setInternalValue(radius);
    }


    public void setMinorRadius(double radius)
    {
        getMinorRadius().setInternalValue(radius);
    }

    public ScalarPhysicalQuantity getMinorRadius()
    {
        return (ScalarPhysicalQuantity) this.getClientServerObject("MinorRadius");
    }

    public DoubleVector getMajorAxis()
    {
        return this.getDoubleVector("MajorAxis");
    }

    public void setMajorAxis(DoubleVector v)
    {
        this.set("MajorAxis", v);
    }

    @Override
    public DoubleVector getBounds() {

        // The center comes from the center point's coordinates, and only its first two components
        // are used.
        double[] center = this.getCenterPoint().getPoint().toDoubleArray();
        double radius1 = this.getMajorRadius().getInternalValue();
        double radius2 = this.getMinorRadius().getInternalValue();

        // The larger radius is used for both directions, which gives a square box that holds the
        // ellipse whatever way its axis turns. For example, center (1,2) with major radius 3 and
        // minor radius 5 gives radius 5 and bounds (-4,-3,6,7).
        if (radius1 <= radius2) radius1 = radius2;

        // The bounds are ordered as min x, min y, max x, max y.
        double[] bounds = new double[] {
                center[0] - radius1, center[1] - radius1,
                center[0] + radius1, center[1] + radius1
        };
        return new DoubleVector(bounds);
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        String j = asJournalSymbol() + ".";

        // Children are matched by identity against objects fetched fresh from each getter. A match
        // yields a path such as "<symbol>.getCenterPoint()", and any other child falls back to the
        // superclass.
        if (child == getCenterPoint()) {
            j += "getCenterPoint()";
        } else if (child == getMajorRadius()) {
            j += "getMajorRadius()";
        }   else if (child == getMinorRadius()) {
            j += "getMinorRadius()";
        } else {
            j = super.journalChild(child);
        }
        return j;
    }

    @Override
    public void exportAsJournal(CadExportJournal journal,
                                String featureName,
                                NeoProperty wireSketchPrimitiveProperty,
                                HashMap<Integer, NeoProperty> pointPrimitiveProperties,
                                HashMap<Integer, String> exportedPrimitiveIdAndJournalName)

    {
        // The record uses the key "SketchPrimitiveId" and gives the center point as an id, which
        // asJournal turns into that point's journal reference.
        int centerPointId = wireSketchPrimitiveProperty.getInt("CenterPointId");
        String centerPointJournalName = CadExportJournalUtilities.asJournal(journal, centerPointId);
        double majorRadius = wireSketchPrimitiveProperty.getDouble("MajorRadius");
        double minorRadius = wireSketchPrimitiveProperty.getDouble("MinorRadius");
        DoubleVector axis = wireSketchPrimitiveProperty.getDoubleVector("Axis");

        int id =  wireSketchPrimitiveProperty.getInt("SketchPrimitiveId");

        String args[] = {CadExportJournalUtilities.asJournal(journal, id),centerPointJournalName,
                         CadExportJournalUtilities.asJournal(journal, majorRadius),
                         CadExportJournalUtilities.asJournal(journal, minorRadius),
                         CadExportJournalUtilities.asJournal(journal, axis)};
        String ellipseJournalName = journal.methodToJournal(featureName, "addEllipseToSketch", args, this, EllipseSketchPrimitive.class);
        exportedPrimitiveIdAndJournalName.put(id, ellipseJournalName);

        // The common properties are exported last because they are attached to ellipseJournalName,
        // which exists only after the ellipse call has been written.
        super.exportCommonProperties(journal,featureName, ellipseJournalName,
                                     wireSketchPrimitiveProperty);
    }

}
