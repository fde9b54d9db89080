/*
 * Provides shared behaviour of sketch wire primitives: geometric queries answered by the server
 * and journaling of common primitive flags. Points move between sketch UV coordinates and world
 * coordinates through the sketch plane, because the closest-point query takes a world point.
 * Start, end and center point accessors return null at this level.
 */
package star.cadmodeler;

import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;

public abstract class WireSketchPrimitive extends SketchPrimitive
{
    public WireSketchPrimitive(ClientServerObjectKey key)
    {
        super(key);
    }

    public PointSketchPrimitive getStartPoint()
    {
        return null;
    }

    public PointSketchPrimitive getEndPoint()
    {
        return null;
    }

    /**
     * @param uvPoint - input point in sketch UV coordinates
     * @return the UV components of the closest point on this primitive.
     */
    public DoubleVector getClosestPoint(DoubleVector uvPoint)
    {
        // The UV point is lifted to world space before the query and the answer is projected back,
        // so the caller passes UV in and gets UV out.
        DoubleVector worldPoint = this.getSketch().getSketchPlane().getWorldPoint(uvPoint.toDoubleArray());

        NeoProperty args = new NeoProperty();
        args.put("Point", worldPoint);
        args.put("WireSketchPrimitive", this);
        NeoProperty response = this.execute("GetClosestPoint", args);

        DoubleVector worldPoint1 = response.getDoubleVector("ClosestPoint");
        return this.getSketch().getSketchPlane().getUVComponents(worldPoint1.toDoubleArray());
    }

    public PointSketchPrimitive getCenterPoint()
    {
        return null;
    }
    
    public Vector<SketchPrimitive> getConnectedPrimitives()
    {
        NeoProperty args  = new NeoProperty();
        args.put("InputSketchPrimitive", this);
        
        // The chain query is sent through the owning sketch and waits for the reply, with this
        // primitive as input.
        NeoProperty response = this.getSketch().executeAndWait("GetChainPrimitivesOfCorrespondingPrimitive", args);
        Vector<SketchPrimitive> primitives = new Vector<SketchPrimitive>();
        // If the reply has no "LoopPrimitives" entry, the empty vector created above is returned.
        if(response.containsKey("LoopPrimitives"))
        {
             primitives = response.getObjectVector("LoopPrimitives", this.getObjectRegistry());
        }
        return primitives;
    }
    
    public DoubleVector getPointsOnWirePrimitive()
    {
        NeoProperty args = new NeoProperty();
        args.put("WireSketchPrimitive", this);

        NeoProperty response = this.execute("GetPointsOnWirePrimitive", args);
        DoubleVector points = response.getDoubleVector("Points");

        return points;
    }
    
    protected void exportCommonProperties(CadExportJournal journal, String featureName, 
            String primitiveJournalName, NeoProperty wireSketchPrimitiveProperty)
    {
        // Nine values are read by key from the given property set.
        String name = wireSketchPrimitiveProperty.getString("Name");
        boolean isProjected = wireSketchPrimitiveProperty.getBoolean("IsProjected");
        boolean isActive = wireSketchPrimitiveProperty.getBoolean("IsPrimitiveActive");
        boolean isDeletable = wireSketchPrimitiveProperty.getBoolean("IsDeletable");
        boolean isDisplayable = wireSketchPrimitiveProperty.getBoolean("IsDisplayable");
        boolean isTransformedBias = wireSketchPrimitiveProperty.getBoolean("IsTransformBiased");
        double weight = wireSketchPrimitiveProperty.getDouble("TransformBiasWeight");
        boolean isConstruction = wireSketchPrimitiveProperty.getBoolean("IsConstruction");
        int id = wireSketchPrimitiveProperty.getInt("SketchPrimitiveId");

        // Argument order is fixed by the journaled call and differs from the read order: primitive
        // symbol, name, id, active, construction, projected, displayable, deletable,
        // transform-biased, weight, ten arguments in all.
        String[] properties = new String[] { primitiveJournalName,
                new NeoStringArg(name).asJournal(),
                new NeoIntArg(id).asJournal(),
                new NeoBoolArg(isActive).asJournal(),
                new NeoBoolArg(isConstruction).asJournal(),
                new NeoBoolArg(isProjected).asJournal(),
                new NeoBoolArg(isDisplayable).asJournal(),
                new NeoBoolArg(isDeletable).asJournal(), 
                new NeoBoolArg(isTransformedBias).asJournal(),
                new NeoDoubleArg(weight).asJournal()
        };
        journal.methodToJournal(featureName, "addWirePrimitveProperties", properties);
    }
}
