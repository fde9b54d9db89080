/*
 * Client-side view of a server object that holds named string-vector properties for sketch
 * highlights and pick lists. Each getter reads one property by name and wraps it in a new
 * StringVector. The highlight methods turn each primitive or constraint into its object key string
 * and write that list over the whole property, so highlighting replaces the list rather than
 * adding to it. The unhighlight methods read the current list, remove the given keys and write
 * what is left back, so they subtract from it.
 */
package star.cadmodeler.vis;

import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.StringVector;
import star.cadmodeler.Constraint;
import star.cadmodeler.SketchPrimitive;

@Internal
public class SketchDrawingHandler extends ClientServerObject
{

	public SketchDrawingHandler(ClientServerObjectKey cKey){
		super(cKey);
	}
	
	
	/**
	 * Same property that highlightPrimitives writes and unhighlightPrimitives reads back before
	 * removing keys.
	 */
	public StringVector getHighlightedPrimitives() {
		return new StringVector(getStringVector("HighlightSelectedPrimitives"));
	}
	
	public StringVector getHighlighedConstraints() {
		return new StringVector(getStringVector("HighlightSelectedConstraints"));
	}
	
	public StringVector getPointPickList() {
		return new StringVector(getStringVector("PointPickList"));
	}
	
	public StringVector getCurvePickList() {
		return new StringVector(getStringVector("CurvePickList"));
	}
	
	public StringVector getEllipsePointHandlePickList() {
		return new StringVector(getStringVector("EllipseHandlesPickList"));
	}
	
	public StringVector getDimensionPickList() {
		return new StringVector(getStringVector("DimensionPickList"));
	}
	
	public StringVector getConstraintPickList() {
		return new StringVector(getStringVector("ConstraintPickList"));
	}
	
	/**
	 * Replaces the highlight list: keys highlighted earlier but missing from primitives stop being
	 * highlighted, and an empty collection writes an empty list.
	 */
	public void highlightPrimitives(Collection<SketchPrimitive> primitives) {
		Vector<String> keys = new Vector<String>();
		for(SketchPrimitive p : primitives) {
			keys.add(p.getObjectKeyAsString());
		}
		setSilently("HighlightSelectedPrimitives", keys);
	}
	
	/**
	 * Writes a separate focus property that no getter here reads, so it is never merged with or
	 * subtracted from the selection highlights.
	 */
	public void highlightFocusSketchPrimitives(Collection<SketchPrimitive> primitives){
		Vector<String> keys = new Vector<String>();
		for(SketchPrimitive p : primitives) {
			keys.add(p.getObjectKeyAsString());
		}
		setSilently("HighlightFocusPrimitives", keys);
	}
	
	
	public void highlightConstraints(Collection<Constraint> constraints) {
		Vector<String> keys = new Vector<String>();
		for(Constraint c : constraints) {
			keys.add(c.getObjectKeyAsString());
		}
		setSilently("HighlightSelectedConstraints", keys);
	}
	
	/**
	 * Read-modify-write: keys not in the current list are skipped by remove, and every other
	 * highlighted key is written back unchanged.
	 */
	public void unhighlightPrimitives(Collection<SketchPrimitive> primitives) {
		StringVector currentHighlightedPrimitives = getHighlightedPrimitives();
		for(SketchPrimitive p : primitives) {
			currentHighlightedPrimitives.remove(p.getObjectKeyAsString());
		}
		setSilently("HighlightSelectedPrimitives", currentHighlightedPrimitives);
	}
	
	public void unhighlightConstraints(Collection<Constraint> constraints) {
		StringVector currentHighlightedConstraints = getHighlighedConstraints();
		for(Constraint c : constraints) {
			currentHighlightedConstraints.remove(c.getObjectKeyAsString());
		}
		setSilently("HighlightSelectedConstraints", currentHighlightedConstraints);
	}
}
