/*
 * Presents a sketch plane perpendicular to an axis as a display bean, with the origin, the X and Y
 * axes and the exported coordinate system shown as labelled properties. Every method forwards
 * unchanged to the SketchPlane parent, so all values and behaviour come from there, and the
 * overrides only add the display annotations.
 */
package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.common.CoordinateSystem;
import star.common.VectorPhysicalQuantityInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="Canonical Sketch Plane", hint="A plane perpendicular to an axis.")
public class CanonicalSketchPlane extends SketchPlane
{

    public CanonicalSketchPlane(ClientServerObjectKey key)
    {
        super(key);
    }

        @Override
        public DoubleVector getOrigin()
        {
                return super.getOrigin();
        }

        
        /**
         * Read-only applies to the displayed property only; setOriginInput below still forwards a
         * new input to the parent.
         */
        @Override
        @StarBeanProperty(display="Origin", hint="Origin", readOnly=true)
        public VectorPhysicalQuantityInput getOriginInput()
        {
                return super.getOriginInput();
        }

        @Override
        public void setOriginInput(VectorPhysicalQuantityInput v)
        {
                super.setOriginInput(v);
        }
        
        
        @Override
        @StarBeanProperty(display="X-Axis", hint="X-Axis")
        public DoubleVector getXAxis()
        {
                return super.getXAxis();
        }
        
        
        @Override
        @StarBeanProperty(display="Y-Axis", hint="Y-Axis")
        public DoubleVector getYAxis()
        {
                return super.getYAxis();
        }

        /**
         * Shows the coordinate system that the parent exports for this plane.
         */
        @Override
        @StarBeanProperty(display="Exported Coordinate System", hint="Exported Coordinate System")
        public CoordinateSystem getCoordinateSystem()
        {
            return super.getCoordinateSystem();
        }
}
