package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Sketch;

/**
 * The tree node representing a sketch.
 */
public class SketchNode extends CurveFeatureNode {
	/**
	 * Storing the reference to the owner.
	 */
	private Sketch _sketch = null;
	
	/**
	 * Constructor of the class. Taking the Sketch as parameter.
	 * 
	 * @param aSketch The Sketch which underlying all the properies
	 */
	public SketchNode(Sketch aSketch) throws IntrospectionException {
		// The sketch is registered only after the superclass constructor succeeds. If it throws
		// IntrospectionException, the sketch keeps no reference to this node.
		super(aSketch);
		
		_sketch = aSketch;
		aSketch.setSketchNode(this);
	} // end SketchNode(Sketch)
	
	
	/**
	 * Returns the Sketch stored inside.
	 * @return The Sketch it stored.
	 */
	public Sketch getSketch() {
		return _sketch;
	} // end getSketch()
	

	@Override
	protected SystemAction[] getCreateActions() {
		// A new array is built on each call. SystemAction.get returns the shared instance of each
		// action class.
		return new SystemAction[]{
				SystemAction.get(ImportCurveToSketchAction.class),
				SystemAction.get(CreateExtrusionMergeAction.class),
				SystemAction.get(CreateExtrusionCutAction.class),
				SystemAction.get(CreateRevolveMergeAction.class),
				SystemAction.get(CreateRevolveCutAction.class),
				SystemAction.get(CreateLoftMergeAction.class),
				SystemAction.get(CreateLoftCutAction.class),
				SystemAction.get(CreateSweepMergeAction.class),
				SystemAction.get(CreateSweepCutAction.class),
				SystemAction.get(CreateSketchImprintAction.class),
				SystemAction.get(CreateConvertSketchToSheetAction.class),
				SystemAction.get(ReferenceGeometryTreeAction.class)
		};
	}


	/**
	 * The only edit action offered on a sketch node changes its plane.
	 */
	@Override
	protected SystemAction[] getEditActions() {
		return new SystemAction[]{
				SystemAction.get(EditSketchPlaneAction.class)
		};
	}


	@Override
	protected SystemAction[] getVisibilityActions() {
		return new SystemAction[]{
				SystemAction.get(FeatureHideTreeAction.class),
				SystemAction.get(FeatureShowTreeAction.class)	
		};
	}

	@Override
	protected SystemAction[] getOtherActions() {
		// Duplicating is offered separately from the create actions.
		return new SystemAction[]{
				SystemAction.get(DuplicateSketchMenuAction.class)
		};
	}	

} // end SketchNode
