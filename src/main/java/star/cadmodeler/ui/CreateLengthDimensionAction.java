/*
 * Offers the apply-length-dimension action for a sketch line. It is valid only when exactly one
 * selected primitive is a line that is not projected and has no length dimension yet. When run, it
 * opens a dimension dialog wrapped around a length panel for that line.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Constraint;
import star.cadmodeler.LengthDimension;
import star.cadmodeler.LineSketchPrimitive;
import star.cadmodeler.SketchPrimitive;
import star.locale.annotation.StarAction;

@StarAction(display = "Apply Length Dimension")
public class CreateLengthDimensionAction extends CreateDimensionAction {
    protected String iconResource() {
        return "star/cadmodeler/icons/applyLengthDimensionActionIcon.png";
    }
    
    @Override
    protected boolean isSceneSelection() {
        return true;
    }
    
    @Override
    public boolean isValid() {
        // Selection is taken from the scene, since isSceneSelection returns true; selecting none
        // or two or more primitives makes the action invalid.
        Collection<SketchPrimitive> primitives = getSelectedPrimitives(false);
        if (primitives.size() != 1)
            return false;
        
        Vector<SketchPrimitive> prims = new Vector<SketchPrimitive>(primitives);
        
        SketchPrimitive sp = prims.firstElement();
        if (!(sp instanceof LineSketchPrimitive))
            return false;

        // Projected primitives are refused even when they are lines.
        if (sp.isProjected())
            return false;
        
        // check if dimension has already been applied
        Collection<Constraint> constraints = 
            sp.getSketch().getConstraintManager().getConstraints(sp);
        // Any LengthDimension already among the line's constraints makes the action invalid, so
        // this action never gives one line a second length dimension.
        for (Constraint constraint: constraints) {
            if (constraint instanceof LengthDimension)
                return false;
        }
        
        
        return true;
    }
    
    @Override
    protected DimensionDialog createDialog() {
        // Relies on the selection that isValid accepted, so the looked-up object is the single
        // selected line.
        LineSketchPrimitive line = lookupCadObject(LineSketchPrimitive.class);
        LengthDimensionPanel panel = new LengthDimensionPanel(line);
        return new DimensionDialog(panel);
    }
}
