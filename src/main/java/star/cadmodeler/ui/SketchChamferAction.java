/*
 * Makes the Sketch Chamfer command available only when the selection is exactly two non-projected
 * sketch lines. When run, it builds a SketchChamferPanel for those two lines, wraps it in a
 * SketchChamferDialog and shows it for the current simulation process object.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.LineSketchPrimitive;
import star.cadmodeler.SketchPrimitive;
import star.locale.annotation.StarAction;
import star.vis.EdtUtils;

@StarAction(display ="Sketch Chamfer")
public class SketchChamferAction extends CadModelAction 
{
    protected String iconResource(){ return "star/cadmodeler/icons/sketchChamferActionIcon.png"; }
	
	@Override
    protected boolean isSceneSelection(){ return true; }

	// Enable the action only when two non-projected LineSketchPrimitives are selected
	@Override
	public boolean isValid()
	{
		// Counts every selected SketchPrimitive of any kind, so a line plus a point gives size 2
		// and is rejected later by the type test, not here.
		Collection<SketchPrimitive> primitives = lookupCadObjects(SketchPrimitive.class);
		
		if (2 != primitives.size())
		{
			return false;
		}
		
		// Copied into a Vector for indexed access; which selected item becomes sp1 follows the
		// collection's iteration order.
		Vector<SketchPrimitive> prims = new Vector<>(primitives);
	    
		SketchPrimitive sp1 = prims.elementAt(0);
		SketchPrimitive sp2 = prims.elementAt(1);
	    
		if (sp1.isProjected() || sp2.isProjected())
		{
			return false;
	    }
		
	    if (sp1 instanceof LineSketchPrimitive && sp2 instanceof LineSketchPrimitive)
	    {
	    	return true;
	    }
	    
	    return false;
	}
	
    protected SketchChamferDialog createDialog()
    {
      // Relies on isValid having admitted exactly two lines, so the array has indexes 0 and 1;
      // this order decides which line is first for the chamfer.
      Collection<LineSketchPrimitive> lines = lookupCadObjects(LineSketchPrimitive.class);
      LineSketchPrimitive[] array = lines.toArray(new LineSketchPrimitive[lines.size()]);
      SketchChamferPanel panel = new SketchChamferPanel(array[0], array[1]);
      return new SketchChamferDialog(panel);
    }

    public void performAction()
    {
      EdtUtils.supplyAsync(() -> createDialog(), dialog -> dialog.show(getSimulationProcessObject()));
    }
}
