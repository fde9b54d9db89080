/*
 * Action that applies an angle dimension between two sketch lines picked in the scene. isValid
 * allows it only for exactly two line primitives that are not both projected and do not already
 * share an angle dimension; createDialog then builds a dimension dialog for those two lines.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.AngleDimension;
import star.cadmodeler.Constraint;
import star.cadmodeler.LineSketchPrimitive;
import star.cadmodeler.SketchPrimitive;
import star.locale.annotation.StarAction;

@StarAction(display="Apply Angle Dimension")
public class CreateAngleDimensionAction extends CreateDimensionAction
{
    @Override
    protected boolean isSceneSelection()
    {
        return true;
    }

    @Override
    protected String iconResource()
    {
        return "star/cadmodeler/icons/applyAngleDimensionActionIcon.png";
    }

    @Override
    public boolean isValid()
    {
        Collection<SketchPrimitive> primitives =  lookupCadObjects(SketchPrimitive.class);
        // Any other count, for example three selected primitives, disables the action.
        if (primitives.size() != 2)
            return false;
        Vector<SketchPrimitive> prims = new Vector<SketchPrimitive>(primitives);

        SketchPrimitive sp1 = prims.elementAt(0);
        SketchPrimitive sp2 = prims.elementAt(1);

        if (sp1 instanceof LineSketchPrimitive && sp2 instanceof LineSketchPrimitive)
        {
            // A single projected line is allowed; only the case where both are projected is
            // rejected.
            if (sp1.isProjected() && sp2.isProjected())
            {
                return false;
            }

            // Constraints are looked up in the first primitive's sketch, and an existing
            // AngleDimension between the pair disables the action, so the pair never gets a second
            // one.
            Collection<Constraint> constraints = sp1.getSketch().getConstraintManager().getConstraints(sp1, sp2);
            for (Constraint constraint : constraints)
            {
                if (constraint instanceof AngleDimension)
                    return false;
            }

            return true;
        }
        else
            return false;
    }

    @Override
    protected DimensionDialog createDialog()
    {        
        // This expects the two lines that isValid admitted, taken in the collection's iteration
        // order.
        Collection<LineSketchPrimitive> lines = lookupCadObjects(LineSketchPrimitive.class);
        LineSketchPrimitive[] array = lines.toArray(new LineSketchPrimitive[lines.size()]);

        AngleDimensionPanel panel = new AngleDimensionPanel(array[0], array[1]);
        return new DimensionDialog(panel);
    }
}
