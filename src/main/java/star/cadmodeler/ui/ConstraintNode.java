package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.actions.DeleteAction;
import org.openide.util.actions.SystemAction;

import star.base.neo.ui.NamedObjectNode;
import star.cadmodeler.Constraint;

/**
 * This class is a node representation of a Constraint.
 */
public class ConstraintNode extends NamedObjectNode 
{
	private Constraint _constraint = null;

	//====================================================================================
	/** 
	 * Constructor
	 * @param aConstraint
	 * @throws IntrospectionException  
	 */
	public ConstraintNode(Constraint aConstraint)
	throws IntrospectionException 
	{
		super(aConstraint);
		_constraint = aConstraint;
	}

	//====================================================================================
	/**
	 * Gets a reference to the Constraint represented by this node
	 * @return the reference to the Constraint
	 */
	public Constraint getConstraint() 
	{
		return _constraint;
	}

	/**
	 * Create the actions assigned to the node.
	 * @return The actions.
	 */
	protected SystemAction[] createActions() 
	{
		// Delete is the only action offered, and canDestroy always allows it.
		return new SystemAction[] {
				SystemAction.get(DeleteAction.class),
		};
	}
	
	/**
	 * Check if the node can be deleted.
	 * @return true
	 */
	public boolean canDestroy()
	{
		return true;
	}

	
    /** Destroys the node. */
    @Override
    public void destroy() 
       throws IOException 
   {
       // The constraint is removed through the sketch that owns it. This needs the constraint to
       // still have a manager and a sketch.
       _constraint.getConstraintManager().getSketch().deleteConstraint(_constraint);
   }

}
