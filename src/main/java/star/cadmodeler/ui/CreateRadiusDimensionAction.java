package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.CircleSketchPrimitive;
import star.cadmodeler.CircularArcSketchPrimitive;
import star.cadmodeler.Constraint;
import star.cadmodeler.RadiusDimension;
import star.cadmodeler.SketchPrimitive;
import star.locale.annotation.StarAction;

/**
 * The Action that applies an Radius Dimension to a {@link SketchPrimitive}.
 */
@StarAction(display = "Apply Radius Dimension")
public class CreateRadiusDimensionAction extends CreateDimensionAction 
{
    protected String iconResource()
    {
        return "star/cadmodeler/icons/applyRadiusDimensionActionIcon.png"; //NOI18N
    }

    protected boolean isSceneSelection()
    {
        return true;
    }

    /**
     * Enabled only for a single non-projected circle or arc that has no RadiusDimension yet.
     */
    public boolean isValid()
    {
        Collection<SketchPrimitive> primitives = getSelectedPrimitives(false);
        if(primitives.size() != 1)
            return false;

        Vector<SketchPrimitive> prims = new Vector<SketchPrimitive>(primitives);
        SketchPrimitive sp = prims.firstElement();

        // We need a circle for a Radius dimension!
        if(!(sp instanceof CircleSketchPrimitive) && !(sp instanceof CircularArcSketchPrimitive))
            return false;

        // And it must not be projected
        if(sp.isProjected())
            return false;

        // And the circle must not have a radius constraint already
        Collection<Constraint> constraints = sp.getSketch().getConstraintManager().getConstraints(sp);
        for(Constraint constraint : constraints)
        {
            if(constraint instanceof RadiusDimension)
                return false;
        }

        return true;
    }

    protected DimensionDialog createDialog()
    {
        // Takes the single selected primitive without rechecking its type, relying on isValid.
        SketchPrimitive sketchPrimitive = lookupCadObject(SketchPrimitive.class);
        RadiusDimensionPanel panel = new RadiusDimensionPanel(sketchPrimitive);

        return new DimensionDialog(panel);
    }
}
