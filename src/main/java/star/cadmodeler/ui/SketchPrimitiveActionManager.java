/*
 * Groups the sketch-editing actions into four fixed lists and reports which of them apply to the
 * current selection. The constructor fetches each action's shared SystemAction instance and casts
 * it to CadModelActionBase. Callers pass the selected primitives or constraints through
 * setSelectedPrimitives or setSelectedConstraints, which both feed the inherited selection. They
 * then ask one of the getValid methods, each of which filters one list through the inherited
 * getValidActions.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Constraint;
import star.cadmodeler.SketchPrimitive;

public class SketchPrimitiveActionManager extends CadModelActionManager
{
  /**
   * Editing operations on existing primitives, such as construction toggling, duplication,
   * conversion, offset, split, fillet and chamfer.
   */
  Vector<CadModelActionBase> _sketchPrimitiveActions = new Vector<CadModelActionBase>();
  /**
   * Constraint-creation actions; this list and the next two are created in the constructor rather
   * than at declaration.
   */
  Vector<CadModelActionBase> _createConstraintActions;
  Vector<CadModelActionBase> _createDimensionActions;
  /**
   * Actions on constraints that already exist: deleting one or editing a dimension.
   */
  Vector<CadModelActionBase> _constraintActions;
  
  public SketchPrimitiveActionManager()
  {
    // SystemAction.get returns one shared instance per class, so every manager holds the same
    // action objects; a class not deriving from CadModelActionBase fails here with a
    // ClassCastException.
    _sketchPrimitiveActions.add((CadModelActionBase)SystemAction.get(SetAsConstructionAction.class));
    _sketchPrimitiveActions.add((CadModelActionBase)SystemAction.get(UnsetAsConstructionAction.class));
    _sketchPrimitiveActions.add((CadModelActionBase)SystemAction.get(DuplicateSketchPrimitiveAction.class));
    _sketchPrimitiveActions.add((CadModelActionBase)SystemAction.get(ConvertToSketchPrimitivesAction.class));
    _sketchPrimitiveActions.add((CadModelActionBase)SystemAction.get(ConvertToSketchPrimitivesAsConstructionAction.class));
    _sketchPrimitiveActions.add((CadModelActionBase)SystemAction.get(CreateOffsetSketchPrimitivesAction.class));
    _sketchPrimitiveActions.add((CadModelActionBase)SystemAction.get(DeleteSketchPrimitiveAction.class));
    _sketchPrimitiveActions.add((CadModelActionBase)SystemAction.get(SplitSketchPrimitiveAction.class));
    _sketchPrimitiveActions.add((CadModelActionBase)SystemAction.get(ComplementArcAction.class));
    _sketchPrimitiveActions.add((CadModelActionBase)SystemAction.get(RelaxSplineTangentHandleAction.class));
    _sketchPrimitiveActions.add((CadModelActionBase)SystemAction.get(SketchFilletAction.class));
    _sketchPrimitiveActions.add((CadModelActionBase)SystemAction.get(SketchChamferAction.class));
    _sketchPrimitiveActions.add((CadModelActionBase)SystemAction.get(ReplaceSketchPrimitiveAction.class));
    
     _createConstraintActions = new Vector<CadModelActionBase>();
    // The order of adding is the order in which each list is handed to the inherited filter.
    _createConstraintActions.add((CadModelActionBase)SystemAction.get(CreateHorizontalConstraintAction.class));
    _createConstraintActions.add((CadModelActionBase)SystemAction.get(CreateVerticalConstraintAction.class));
    _createConstraintActions.add((CadModelActionBase)SystemAction.get(CreateParallelConstraintAction.class));
    _createConstraintActions.add((CadModelActionBase)SystemAction.get(CreatePerpendicularConstraintAction.class));
    _createConstraintActions.add((CadModelActionBase)SystemAction.get(CreateFixationConstraintAction.class));
    _createConstraintActions.add((CadModelActionBase)SystemAction.get(CreateIncidenceConstraintAction.class));
    _createConstraintActions.add((CadModelActionBase)SystemAction.get(CreateTangentConstraintAction.class));
    _createConstraintActions.add((CadModelActionBase)SystemAction.get(CreateEqualRadiusConstraintAction.class));
    _createConstraintActions.add((CadModelActionBase)SystemAction.get(CreateEqualLengthConstraintAction.class));
    _createConstraintActions.add((CadModelActionBase)SystemAction.get(CreateConcentricConstraintAction.class));
    _createConstraintActions.add((CadModelActionBase)SystemAction.get(CreateMidPointConstraintAction.class));
    _createConstraintActions.add((CadModelActionBase)SystemAction.get(CreateCollinearConstraintAction.class));
    _createConstraintActions.add((CadModelActionBase)SystemAction.get(CreatePierceConstraintAction.class));
    
    _createDimensionActions = new Vector<CadModelActionBase>();
    // Dimension-creation actions are kept apart from the constraint list so that
    // getValidDimensions can be asked separately.
    _createDimensionActions.add((CadModelActionBase)SystemAction.get(CreateDistanceDimensionAction.class));
    _createDimensionActions.add((CadModelActionBase)SystemAction.get(CreateHorizontalDistanceDimensionAction.class));
    _createDimensionActions.add((CadModelActionBase)SystemAction.get(CreateVerticalDistanceDimensionAction.class));
    _createDimensionActions.add((CadModelActionBase)SystemAction.get(CreateAngleDimensionAction.class));
    _createDimensionActions.add((CadModelActionBase)SystemAction.get(CreateLengthDimensionAction.class));
    _createDimensionActions.add((CadModelActionBase)SystemAction.get(CreateRadiusDimensionAction.class));
    _createDimensionActions.add((CadModelActionBase)SystemAction.get(CreateMajorRadiusDimensionAction.class));
    _createDimensionActions.add((CadModelActionBase)SystemAction.get(CreateMinorRadiusDimensionAction.class));
    
    _constraintActions = new Vector<CadModelActionBase>();
    _constraintActions.add((CadModelActionBase)SystemAction.get(DeleteConstraintAction.class));
    _constraintActions.add((CadModelActionBase)SystemAction.get(EditDimensionAction.class));
  }
  
  public void setSelectedPrimitives(Collection<SketchPrimitive> primitives)
  {
    // Both setters forward to the same inherited setSelectedObjects; only the element type of the
    // collection differs.
    setSelectedObjects(primitives);
  }
  
  public void setSelectedConstraints(Collection<Constraint> constraints)
  {
    setSelectedObjects(constraints);
  }
  
  public Collection<CadModelActionBase> getValidActions()
  {
    // Filters only the primitive-editing list; constraint and dimension creation are reported by
    // their own methods.
    return getValidActions(_sketchPrimitiveActions);
  }
  
  public Collection<CadModelActionBase> getValidDimensions()
  {
    return getValidActions(_createDimensionActions);
  }
  
  public Collection<CadModelActionBase> getValidConstraints()
  {
    return getValidActions(_createConstraintActions);
  }
  
  public Collection<CadModelActionBase> getValidConstraintActions()
  {
    // Filters the delete and edit-dimension list, which is distinct from getValidConstraints,
    // which filters constraint creation.
    return getValidActions(_constraintActions);
  }
}
