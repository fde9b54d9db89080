/*
 * Static helpers that map a sketch primitive to its properties panel and build a panel of the
 * constraints a selection has in common. The primitive lookup tests types in a fixed order and
 * returns the first match, or null for any other type. The constraints helper intersects the
 * constraints of each primitive and returns null when nothing is common or the selection is empty.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import javax.swing.JPanel;

import star.cadmodeler.CircleSketchPrimitive;
import star.cadmodeler.CircularArcSketchPrimitive;
import star.cadmodeler.Constraint;
import star.cadmodeler.ConstraintManager;
import star.cadmodeler.EllipseSketchPrimitive;
import star.cadmodeler.EllipticalArcSketchPrimitive;
import star.cadmodeler.LineSketchPrimitive;
import star.cadmodeler.OriginPointSketchPrimitive;
import star.cadmodeler.OutsideSketchConstraint;
import star.cadmodeler.PointSketchPrimitive;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.SplineSketchPrimitive;
import star.cadmodeler.vis.SketchStateDisplayHandler;

public class SketchPrimitivePropertiesPanelFactory
{
  public static SketchEntityPropertiesPanel getSketchPrimitivePropertiesPanel(Sketch sketch, SketchPrimitive sp, SketchStateDisplayHandler displayHandler)
  {
    if (sp instanceof PointSketchPrimitive)
    {
      return new PointPropertiesPanel(sketch, sp, displayHandler);
    }
    
    // Origin points reuse the point panel.
    if (sp instanceof OriginPointSketchPrimitive)
    {
      return new PointPropertiesPanel(sketch, sp, displayHandler);
    }
    
    if (sp instanceof LineSketchPrimitive)
    {
      return new LinePropertiesPanel(sketch, sp, displayHandler);
    }
    
    if (sp instanceof CircleSketchPrimitive)
    {
      return new CirclePropertiesPanel(sketch, sp, displayHandler);
    }
    
    if (sp instanceof CircularArcSketchPrimitive)
    {
      return new CircularArcPropertiesPanel(sketch, sp, displayHandler);
    }
    
    if (sp instanceof EllipticalArcSketchPrimitive)
    {
      return new EllipticalArcPropertiesPanel(sketch, sp, displayHandler);
    }
    
    if (sp instanceof EllipseSketchPrimitive)
    {
      return new EllipsePropertiesPanel(sketch, sp, displayHandler);
    }
    
    if (sp instanceof SplineSketchPrimitive)
    {
      return new SplinePropertiesPanel(sketch, sp, displayHandler);
    }
    
    return null;
  }
  
  public static JPanel getConstraintsPropertiesPanel(Sketch sketch, Collection<SketchPrimitive> sps, SketchStateDisplayHandler displayHandler)
  {
    if (0 < sps.size())
    {
      ConstraintManager constraintManager = sketch.getConstraintManager();

      Vector<Constraint> constraintsList = new Vector<Constraint>();
      // Seeding with the first primitive's full list is enough, because the loop also visits that
      // first primitive and drops its outside-sketch constraints there.
      constraintsList.addAll(constraintManager.getConstraints((SketchPrimitive)(sps.toArray())[0]));

      for (SketchPrimitive sp : sps)
      {
        Collection<Constraint> constraints = constraintManager.getConstraints(sp);
        Vector<Constraint> shownConstraints = new Vector<Constraint>();
        for(Constraint c : constraints)
        {
          if(!(c instanceof OutsideSketchConstraint)) {
            shownConstraints.add(c);
          }
        }
        // Keeps only the constraints common to all primitives so far; if A has c1, c2 and outside
        // o1 and B has c2 and c3, the seed {c1,c2,o1} becomes {c1,c2} after A and {c2} after B.
        constraintsList.retainAll(shownConstraints);
      }
      
      if ((0 < constraintsList.size()))
      {
        return new ConstraintsPanel(sketch, constraintsList, displayHandler);
      }
    }
    return null;
  }
}
