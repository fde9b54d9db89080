package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoProperty;
import star.common.SimulationChild;
import star.locale.annotation.StarBean;

/**
 * STAR-CCM+ Manager class that contains all of the Constraint objects that
 * exist in a Sketch.
 */
@StarBean(display = "Constraints", hint = "Constraint Manager")
public class ConstraintManager extends ClientServerObjectManager<Constraint>
  implements SimulationChild
{
  /**
   * Constraints journaled per generated method before exportAsJournal starts a new one. The check
   * is count > this value, so with 50 each method holds 51 constraints.
   */
  static int NUM_CONSTRAINTS_SPLIT_EXPORT = 50;

  public ConstraintManager(ClientServerObjectKey key)
  {
    super(key);
  }

  public Sketch getSketch()
  {
    // The parent is expected to be a Sketch; any other parent makes this cast throw
    // ClassCastException.
    return (Sketch)this.getParent();
  }

  @Override
  public boolean childVisible()
  {
    return true;
  }

  @Override
  public int childOrder()
  {
    return 0;
  }

  /**
   * Returns all of the Constraint objects that exist in the parent container.
   *
   * @return All of the Constraint objects that exist in the parent container.
   */
  public Collection<Constraint> getConstraints()
  {
    return this.getObjects();
  }

  /**
   * Returns the Constraint object that has the specified key.
   *
   * @param key The unique key of the Constraint object to return.
   * @return The Constraint object that has the specified key.
   */
  public Constraint getConstraint(String key)
  {
    // The key string is resolved through the object registry, and the resulting object is cast to
    // Constraint.
    return (Constraint)this.getObjectRegistry().generateObjectKey(key).getObject();
  }

  /**
   * Returns the Constraint objects that impose constraints on a SketchPrimitive object.
   *
   * @param sp The SketchPrimitive object to find Constraint objects for.
   * @return The Constraint objects that impose constraints on sp.
   */
  public Collection<Constraint> getConstraints(SketchPrimitive sp)
  {
    Collection<Constraint> constraints = this.getConstraints();
    // A new Vector is returned, in the order of getConstraints(). It is empty when no constraint
    // lists sp.
    Vector<Constraint> imposedConstraints = new Vector<Constraint>();

    // Find the constraints that impose themself on sp
    for (Constraint constraint : constraints)
    {
      Collection<SketchPrimitive> primitives = constraint.getPrimitives();
      if (primitives.contains(sp))
        imposedConstraints.add(constraint);
    }

    return imposedConstraints;
  }

  /**
   * Returns the Constraint objects that impose constraints mutually on two SketchPrimitive objects.
   *
   * @param sp1 The first SketchPrimitive object to find Constraint objects for.
   * @param sp2 The second SketchPrimitive object to find Constraint objects for.
   * @return The Constraint objects that impose constraints mutually on sp1 and sp2.
   */
  public Collection<Constraint> getConstraints(SketchPrimitive sp1, SketchPrimitive sp2)
  {
    Collection<Constraint> constraints = this.getConstraints();
    Vector<Constraint> imposedConstraints = new Vector<Constraint>();

    // Find the constraints that exist on both sp1 & sp2
    for (Constraint constraint : constraints)
    {
      Collection<SketchPrimitive> primitives = constraint.getPrimitives();
      // Both primitives must be listed. Passing the same primitive twice matches every constraint
      // that lists it.
      if (primitives.contains(sp1) && primitives.contains(sp2))
        imposedConstraints.add(constraint);
    }

    return imposedConstraints;
  }

  /**
   * Returns true if a pattern offset constraint involves that SketchPrimitive.
   *
   * @param sp1 The SketchPrimitive object to find pattern offset constraints for.
   * @return Whether a pattern offset constraint exists on that SketchPrimitive.
   */
  public boolean isDerivedPrimitive(WireSketchPrimitive sp1)
  {
    Collection<Constraint> constraints = this.getConstraints();

    // Find a pattern offset constraint that involves sp1
    for (Constraint constraint : constraints)
    {
      // Only pattern offset constraints count, and the first one that lists sp1 ends the search.
      if (constraint instanceof PatternOffsetConstraint)
      {
        Collection<SketchPrimitive> derivedPrimitives = constraint.getPrimitives();
        if (derivedPrimitives.contains(sp1))
          return true;
      }
    }

    // Return false if no such constraints.
    return false;

  }

  /**
   * Returns the runtime type of the ConstraintManager's children.
   *
   * @return The runtime type of the ConstraintManager's children.
   */
  @Override
  public Class<? extends ClientServerObject> getManagedType()
  {
    return Constraint.class;
  }

  public void exportAsJournal(CadExportJournal journal, String sketchJournalName)
  {
    Sketch sketch = (Sketch)this.getParent();

    NeoProperty args = new NeoProperty();

    args.put("CadModel", sketch.getModel());
    // The server returns parallel vectors: the key at index i and the properties at index i belong
    // to the same constraint.
    NeoProperty response = this.execute("GetConstraintInfoForExport", args);
    Vector<NeoProperty> constraintProperties = response.getPropertiesVector("ConstraintsProperties");
    Vector<String> constraintsKey = response.getStringVector("ConstraintsKeys");
    int count = 0;
    for (int i = 0; i < constraintsKey.size(); i++)
    {
      // After more than NUM_CONSTRAINTS_SPLIT_EXPORT constraints a new journal method is opened.
      // The sketch is journaled again into it, so later constraints refer to a name from that
      // method.
      if (count > NUM_CONSTRAINTS_SPLIT_EXPORT)
      {
        journal.newMethod("//Exporting Constraints of Sketch :" + this.getSketch().getPresentationName());
        sketchJournalName = CadExportJournalUtilities.asJournal1(journal, this.getSketch());
        count = 0;
      }

      String objectKey = constraintsKey.elementAt(i);
      Constraint constraint = (Constraint)this.getObjectRegistry().generateObjectKey(objectKey).getObject();
      constraint.exportAsJournal(journal, sketchJournalName, constraintProperties.elementAt(i));
      count++;
    }
  }

}
