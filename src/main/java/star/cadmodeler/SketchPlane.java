package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.common.CoordinateSystem;
import star.common.Vector3;
import star.common.VectorPhysicalQuantity;
import star.common.VectorPhysicalQuantityInput;
import star.locale.annotation.StarBean;

@StarBean(display = "Sketch Plane", hint = "Sketch Plane")
public class SketchPlane extends ReferenceGeometry {

    public static final String ORIGIN_FLD = "Origin";

    public SketchPlane(ClientServerObjectKey key) {
        super(key);
    }

    public DoubleVector getOrigin() {
        return getOriginVector().getInternalVector();
    }

    /**
     * Get the origin of the SketchPlane.
     *
     * @return Returns the Origin of the SketchPlane.
     */
    public VectorPhysicalQuantity getOriginVector() {
        return (VectorPhysicalQuantity) getClientServerObject(ORIGIN_FLD);
    }

    public VectorPhysicalQuantityInput getOriginInput() {
        return getOriginVector().getInput();
    }

    public void setOriginInput(VectorPhysicalQuantityInput v) {
        getOriginVector().setInput(v);
        // Property listeners are notified only after the new input is stored.
        firePropertyChange("OriginInput");
    }

    /**
     * Nominally Global Local X axis.
     * @return Nominally Global Local X axis.
     */
    public DoubleVector getXAxis() {
        return getDoubleVector("XAxis");
    }

    /**
     * Nominally Global Local Y axis.
     * @return Nominally Global Local Y axis.
     */
    public DoubleVector getYAxis() {
        return getDoubleVector("YAxis");
    }
    
    /**
     * Gets the CoordinateSystem associated with the SketchPlane.
     *
     * @return
     */
    public CoordinateSystem getCoordinateSystem() {
        return (CoordinateSystem) getClientServerObject("CoordinateSystem");
    }

    /**
     * Returns a point on the sketch plane given
     * an input line that lies along with direction dir
     * @param p1 Point on the line
     * @param dir Direction vector of the line
     * @return Point on the Sketch Plane which lies on the line
     */
    public DoubleVector getPointOnSketchPlane(final double[] p1, final double[] dir) {
        // Intersects the line p1 + t·dir with the plane. Example with origin (0,0,0), X (1,0,0)
        // and Y (0,1,0): p1 (2,3,5) with dir (0,0,1) gives coefficient 5 and point (2,3,0).
        Vector3 origin = new Vector3(this.getOrigin().toDoubleArray());
        Vector3 xAxis = new Vector3(this.getXAxis().toDoubleArray());
        Vector3 yAxis = new Vector3(this.getYAxis().toDoubleArray());            
        
        Vector3 normal = xAxis.cross(yAxis, null);
        Vector3 point = new Vector3(p1);
        Vector3 direction = new Vector3(dir);
        Vector3 diff = point.sub(origin, null);
        
        // When dir is parallel to the plane the denominator is zero, and the result holds infinite
        // or NaN coordinates.
        final double linecoeff = normal.dot(diff) / normal.dot(direction);
        Vector3 normalComp = direction.scale(linecoeff, null);
        Vector3 pointonplane = point.sub(normalComp, null);
        
        return new DoubleVector(pointonplane.toArray());
    }

    /**
     * Nominally Global normal axis.
     * @return Nominal global normal.
     */
    public DoubleVector getNormal() {
        Vector3 origin = new Vector3(this.getOrigin().toDoubleArray());
        Vector3 xAxis = new Vector3(this.getXAxis().toDoubleArray());
        Vector3 yAxis = new Vector3(this.getYAxis().toDoubleArray());            
        
        // The normal's length is |X||Y| times the sine of the angle between them, so it is a unit
        // vector only for perpendicular unit axes.
        Vector3 normal = xAxis.cross(yAxis, null);
        return new DoubleVector(normal.toArray());
    }
 
    /**
     * Returns the U,V components of a given world frame point.
     *
     * @param worldpt
     * @return
     */
    public DoubleVector getUVComponents(final double[] worldpt) {
        Vector3 pointVec = new Vector3(worldpt);
        Vector3 origin = new Vector3(this.getOrigin().toDoubleArray());
        Vector3 xAxis = new Vector3(this.getXAxis().toDoubleArray());
        Vector3 yAxis = new Vector3(this.getYAxis().toDoubleArray());  
        
        // These projections are true plane coordinates only for perpendicular unit axes. Example:
        // origin (1,1,0), point (4,3,0) and axes along world X and Y give u=3, v=2.
        Vector3 r = pointVec.sub(origin, null);
        double ucomp = r.dot(xAxis);
        double vcomp = r.dot(yAxis);
        
        return new DoubleVector(new double[]{ucomp, vcomp});
    }

    /**
     * Returns the world frame coordinates of a point given
     * its Sketch Plane projected Local frame components, u and v components.
     *
     * @param uv
     * @return 
     */
    public DoubleVector getWorldPoint(final double[] uv) {
        Vector3 origin = new Vector3(this.getOrigin().toDoubleArray());
        Vector3 xAxis = new Vector3(this.getXAxis().toDoubleArray());
        Vector3 yAxis = new Vector3(this.getYAxis().toDoubleArray());  
        
        // For perpendicular unit axes this inverts getUVComponents: uv (3,2) with origin (1,1,0)
        // gives (4,3,0).
        Vector3 worldPoint = origin.add(xAxis.scale(uv[0], null), null)
                                   .add(yAxis.scale(uv[1], null), null);

        return new DoubleVector(worldPoint.toArray());
    }
    
    /**
     * Returns the world frame coordinates of a point given
     * its SketchPlane Local frame coordinates.
     *
     * @param xyz
     * @return 
     */
    public DoubleVector getWorldPointByLocal(final double[] xyz) {
        Vector3 origin = new Vector3(this.getOrigin().toDoubleArray());
        Vector3 xAxis = new Vector3(this.getXAxis().toDoubleArray());
        Vector3 yAxis = new Vector3(this.getYAxis().toDoubleArray());
        Vector3 normal = new Vector3(this.getNormal().toDoubleArray());

        // The third coordinate is measured along X × Y, so its effect scales with that normal's
        // length.
        Vector3 worldPoint = origin.add(xAxis.scale(xyz[0], null), null)
                                   .add(yAxis.scale(xyz[1], null), null)
                                   .add(normal.scale(xyz[2], null), null);

        return new DoubleVector(worldPoint.toArray());
    }
    
    /**
     * Exports a CoordinateSystem for the SketchPlane.
     *
     * @return The CoordinateSystem.
     * @see #createExportedCoordinateSystem()
     */
    @Deprecated
    public CoordinateSystem exportCoordinateSystem() {
        return exportCoordinateSystemInternal(false);
    }

    /**
     * Exports a CoordinateSystem for the SketchPlane, created as an exported
     * coordinate system.
     *
     * @return The CoordinateSystem.
     * @see #exportCoordinateSystem()
     */ 
    public CoordinateSystem createExportedCoordinateSystem() {
        return exportCoordinateSystemInternal(true);
    }

    private CoordinateSystem exportCoordinateSystemInternal(final boolean createExportedCsys) {
        NeoProperty args = new NeoProperty();
        args.put("SketchPlane", this);
        args.put("CreateExportedCsys", createExportedCsys);
        NeoProperty response = execute("ExportSketchPlaneCoordinateSystem", args);

        // The new coordinate system comes back as a key in the response and is resolved through
        // the object registry.
        ClientServerObjectKey newCoordinateSystemEntityKey = response.getObjectKey("CoordinateSystem", getObjectRegistry());
        CoordinateSystem newCoordinateSystem = (CoordinateSystem) newCoordinateSystemEntityKey.getObject();

        // Journaled after the server call so the new system is recorded as the return value. It
        // uses the name of the public method that was called, so replay takes the same path.
        NeoJournableArgument[] argsArray = new NeoJournableArgument[0];
        methodToJournal(createExportedCsys ? "createExportedCoordinateSystem" : "exportCoordinateSystem", 
            argsArray, newCoordinateSystem, CoordinateSystem.class);

        return newCoordinateSystem;
    }

    /**
     * Gets the Sketches associated with the SketchPlane
     * @return A vector of Sketches
     */
    public Collection<Sketch> getSketches() {
        Vector<Sketch> sketches = new Vector<Sketch>();
        // Only Sketch features of the topmost manager whose plane is this exact object are
        // collected. When there are none, the vector is empty.
        Collection<Feature> features = getTopmostFeatureManager().getFeatures();
        
        for (Feature feature : features) {
            if (feature instanceof Sketch) {
                final Sketch sketch = (Sketch)feature;
                if (sketch.getSketchPlane() == this)
                    sketches.add(sketch);
            }
        }

        return sketches;
    }    

    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol() + ".";
        // Only the origin vector is journaled here; any other child uses the parent class's
        // complete journal string.
        if (child == getOriginVector())
            j += "getOriginVector()";
        else
            j = super.journalChild(child);

        return j;
    }
}
