/*
 * Tracks the selected primitives, constraints and dimensions of one sketch and mirrors them as
 * highlights on the sketch's drawing handler. Primitives used by selected constraints and
 * dimensions are highlighted as well. Because the handler replaces its list on each highlight
 * call, every select call sends the full combined set, while deselect calls only subtract keys.
 * Each selected item gets a finished-observer that later removes it from its set on the event
 * thread.
 */
package star.cadmodeler.vis;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.Constraint;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPrimitive;
import star.vis.EdtUtils;

public class SketchSelectionManager {

	private Sketch _sketch;
	/**
	 * Insertion-ordered sets drop duplicates, and the true or false results of add and remove
	 * decide whether observers are attached and highlights are sent.
	 */
	private Set<SketchPrimitive> _selectedPrimitives = new LinkedHashSet<SketchPrimitive>();
	private Set<Constraint> _selectedConstraints = new LinkedHashSet<Constraint>();
	private Set<Constraint> _selectedDimensions = new LinkedHashSet<Constraint>();
	
	/**
	 * One shared observer instance per kind is added to each selected item's finished observable
	 * and removed again on deselect or clear.
	 */
	SketchPrimitiveDeletedObserver _spDeletedObserver = new SketchPrimitiveDeletedObserver();
	ConstraintDeletedObserver _constraintDeletedObserver = new ConstraintDeletedObserver();
	DimensionDeletedObserver _dimensionDeletedObserver = new DimensionDeletedObserver();
	
	public SketchSelectionManager(Sketch sketch) {
		_sketch = sketch;
	}
	// primitives
	public Collection<SketchPrimitive> getSelectedPrimitives() {
		// Returns the live set, so callers that modify it bypass the observer and highlight
		// bookkeeping.
		return _selectedPrimitives;
	}
	
	public void selectPrimitive(SketchPrimitive p) {
		if(_selectedPrimitives.add(p)) {
			p.getFinishedObservable().addObserver(_spDeletedObserver);
			// The handler replaces its whole list, so the full set, with primitives of selected
			// constraints and dimensions, is sent, not only p.
			highlightSketchPrimitives(allHighlightedPrimitives());
		}
	}
	
	public void selectPrimitives(Vector<SketchPrimitive> primitives){
		// addAll is true if any primitive was new, and then the observer is added to every given
		// primitive, including ones already selected.
		if(_selectedPrimitives.addAll(primitives)){		
			primitives.forEach(prim -> prim.getFinishedObservable().addObserver(_spDeletedObserver));
			highlightSketchPrimitives(allHighlightedPrimitives());
		}
	}
	
	/**
	 * Example: if p belongs to a selected constraint or dimension, it leaves the explicit
	 * selection but stays highlighted.
	 */
	public void deSelectPrimitive(SketchPrimitive p) {
		if(_selectedPrimitives.remove(p)) {
			p.getFinishedObservable().deleteObserver(_spDeletedObserver);
			
			// there might be constraints that need to remain highlighted
			boolean isHighlight = false;
			for(Constraint c : _selectedConstraints) {
				if(c.getPrimitives().contains(p))
					isHighlight = true;
			}
			for(Constraint c : _selectedDimensions) {
				if(c.getPrimitives().contains(p))
					isHighlight = true;
			}
			if(isHighlight == false)
				unhighlightSketchPrimitive(p);
		}
	}
	
	public void clearSelectedPrimitives() {
		_selectedPrimitives.forEach(prim -> prim.getFinishedObservable().deleteObserver(_spDeletedObserver));
		// The handler removes these keys even when a selected constraint or dimension uses them,
		// which is why the re-highlight after clear is needed.
		unhighlightSketchPrimitives(new Vector<SketchPrimitive>(_selectedPrimitives));
		_selectedPrimitives.clear();
		// primitives of selected constraints and dimensions stay highlighted
		highlightSketchPrimitives(allHighlightedPrimitives());
	}
	
	/**
	 * Example: selected primitives {A}, a selected constraint on {A,B} and a dimension on {B,C}
	 * give A, B, C in that order, each once.
	 */
	Vector<SketchPrimitive> allHighlightedPrimitives() {
		Set<SketchPrimitive> all = new LinkedHashSet<SketchPrimitive>(_selectedPrimitives);
		for(Constraint c : _selectedConstraints)
			for(SketchPrimitive p : c.getPrimitives())
				all.add(p);
		for(Constraint c : _selectedDimensions)
			for(SketchPrimitive p : c.getPrimitives())
				all.add(p);
		return new Vector<SketchPrimitive>(all);
	}
	
	// constraints
	public Collection<Constraint> getSelectedConstraints(){
		return _selectedConstraints;
	}
	
	public Collection<Constraint> getSelectedDimensions(){
		return _selectedDimensions;
	}
	
	public void selectConstraint(Constraint c) {
		if(_selectedConstraints.add(c)) {
			c.getFinishedObservable().addObserver(_constraintDeletedObserver);
			
			// Constraints and dimensions share one highlight list on the handler, so both sets are
			// sent together to keep the other kind highlighted.
			Vector<Constraint> constraintsToHighlight = new Vector<Constraint>();
			constraintsToHighlight.addAll(_selectedConstraints);
			constraintsToHighlight.addAll(_selectedDimensions);
			highlightConstraints(constraintsToHighlight);
			
			// highlight primitives, too
			// The handler replaces its whole list, so selected primitives are sent as well.
			highlightSketchPrimitives(allHighlightedPrimitives());
		}
	}
	
	/**
	 * Only the explicit primitive selection is checked before unhighlighting, so a primitive
	 * shared with another selected constraint or dimension is removed from the highlight list as
	 * well.
	 */
	public void deSelectConstraint(Constraint c) {
		if(_selectedConstraints.remove(c)) {
			c.getFinishedObservable().deleteObserver(_constraintDeletedObserver);
			unhighlightConstraint(c);
			
			// unhighlight primitives unless explicitly selected
			Vector<SketchPrimitive> primitivesToHighlight = new Vector<SketchPrimitive>();
			for(SketchPrimitive p : c.getPrimitives()) 
				if(!_selectedPrimitives.contains(p))
					primitivesToHighlight.add(p);
			unhighlightSketchPrimitives(primitivesToHighlight);
		}		
	}
	
	public void clearSelectedConstraints() {
		Vector<SketchPrimitive> primitivesToHighlight = new Vector<SketchPrimitive>();
		// Observers are detached in the same loop that collects this constraint's primitives that
		// are not explicitly selected; the set is cleared only after both unhighlight calls have
		// used it.
		for(Constraint c : _selectedConstraints){
			c.getFinishedObservable().deleteObserver(_constraintDeletedObserver);
			for(SketchPrimitive p : c.getPrimitives()) 
				if(!_selectedPrimitives.contains(p))
					primitivesToHighlight.add(p);
		}
		unhighlightSketchPrimitives(primitivesToHighlight);
		unhighlightConstraints(new Vector<Constraint>(_selectedConstraints));
		_selectedConstraints.clear();
	}
	
	// dimensions
	public void selectDimension(Constraint c) {
		// Mirrors selectConstraint, but the dimension is stored in its own set with its own
		// observer while it shares the constraint highlight list.
		if(_selectedDimensions.add(c)) {
			c.getFinishedObservable().addObserver(_dimensionDeletedObserver);
			
			Vector<Constraint> constraintsToHighlight = new Vector<Constraint>();
			constraintsToHighlight.addAll(_selectedConstraints);
			constraintsToHighlight.addAll(_selectedDimensions);
			highlightConstraints(constraintsToHighlight);
			
			// highlight primitives, too
			highlightSketchPrimitives(allHighlightedPrimitives());	
		}		
	}
	
	public void deSelectDimension(Constraint c) {
		if(_selectedDimensions.remove(c)) {
			c.getFinishedObservable().deleteObserver(_dimensionDeletedObserver);
			unhighlightConstraint(c);
			
			// unhighlight primitives unless explicitly selected
			Vector<SketchPrimitive> primitivesToHighlight = new Vector<SketchPrimitive>();
			for(SketchPrimitive p : c.getPrimitives()) 
				if(!_selectedPrimitives.contains(p)) 
				primitivesToHighlight.add(p);
			unhighlightSketchPrimitives(primitivesToHighlight);
		}	
	}
	
	public void clearSelectedDimensions() {
		Vector<SketchPrimitive> primitivesToHighlight = new Vector<SketchPrimitive>();
		// Like clearSelectedConstraints; primitives of still-selected constraints are checked
		// against explicit selections only.
		for(Constraint c : _selectedDimensions){
			c.getFinishedObservable().deleteObserver(_dimensionDeletedObserver);
			for(SketchPrimitive p : c.getPrimitives()) 
				if(!_selectedPrimitives.contains(p)) 
					primitivesToHighlight.add(p);
		}
		unhighlightSketchPrimitives(primitivesToHighlight);
		unhighlightConstraints(new Vector<Constraint>(_selectedDimensions));
		_selectedDimensions.clear();
	}
	
	public void setDragged(boolean dragged) {
	}
	
	public void highlightSketchPrimitive(SketchPrimitive p) {
		Vector<SketchPrimitive> collection = new Vector<SketchPrimitive>();
		collection.add(p);
		highlightSketchPrimitives(collection);
	}
	
	/**
	 * The handler is looked up on every call, and when the sketch has none, the highlight is
	 * skipped while the selection sets still change.
	 */
	public void highlightSketchPrimitives(Vector<SketchPrimitive> p) {
		SketchDrawingHandler handler = _sketch.hasDrawableHandler();
		if(handler != null)
			handler.highlightPrimitives(p);
	}
	
	/**
	 * Focus highlights are not recorded in any set, so no deselect or clear call here removes
	 * them.
	 */
	public void highlightFocusSketchPrimitives(Vector<SketchPrimitive> p){
		SketchDrawingHandler handler = _sketch.hasDrawableHandler();
		if(handler != null)
			handler.highlightFocusSketchPrimitives(p);
	}
	
	private void unhighlightSketchPrimitive(SketchPrimitive p) {
		Vector<SketchPrimitive> collection = new Vector<SketchPrimitive>();
		collection.add(p);
		unhighlightSketchPrimitives(collection);
	}
	
	private void unhighlightSketchPrimitives(Vector<SketchPrimitive> p) {
		SketchDrawingHandler handler = _sketch.hasDrawableHandler();
		if(handler != null)
			handler.unhighlightPrimitives(p);
	}
	
	public void highlightConstraint(Constraint c) {
		Vector<Constraint> collection = new Vector<Constraint>();
		collection.add(c);
		highlightConstraints(collection);
	}
	public void highlightConstraints(Vector<Constraint> c) {
		SketchDrawingHandler handler = _sketch.hasDrawableHandler();
		if(handler != null)
			handler.highlightConstraints(c);
	}
	
	private void unhighlightConstraint(Constraint c) {
		Vector<Constraint> collection = new Vector<Constraint>();
		collection.add(c);
		unhighlightConstraints(collection);
	}
	
	private void unhighlightConstraints(Vector<Constraint> c) {
		SketchDrawingHandler handler = _sketch.hasDrawableHandler();
		if(handler != null)
			handler.unhighlightConstraints(c);
	}
	
	private class SketchPrimitiveDeletedObserver extends NeoObserver{

		@Override
		public void update(NeoSubject obj, Object obj1) {
			// The finished item arrives as the second argument. Its removal is posted to the event
			// thread, and no highlight update or observer removal happens here.
			final SketchPrimitive sp = (SketchPrimitive)obj1;
			EdtUtils.invokeLater(new Runnable(){
				public void run() {
					_selectedPrimitives.remove(sp);
				}
			});
		}
		
	}
	
	private class ConstraintDeletedObserver extends NeoObserver{

		@Override
		public void update(NeoSubject obj, Object obj1) {
			final Constraint c = (Constraint)obj1;
			EdtUtils.invokeLater(new Runnable(){
				public void run(){
					_selectedConstraints.remove(c);
				}
			});
		}
	}
	
	private class DimensionDeletedObserver extends NeoObserver{

		@Override
		public void update(NeoSubject obj, Object obj1) {
			final Constraint c = (Constraint)obj1;
			EdtUtils.invokeLater(new Runnable(){
				public void run(){
					_selectedDimensions.remove(c);
				}
			});
		}
	}

	

}
