package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.CanonicalReferencePoint;

/**
 * Tree node for a canonical reference point. It cannot be deleted or edited and shows no popup
 * actions.
 */
public class CanonicalReferencePointNode extends ReferencePointNode {

	/**
	 * Handle to get to per node items.
	 */
	private CanonicalReferencePoint _canonicalRefPnt = null;
	
	public CanonicalReferencePointNode( CanonicalReferencePoint canonicalRefPnt ) throws IntrospectionException
	{
		super( canonicalRefPnt );
		// The typed reference is kept so getCanonicalReferencePoint can return it without a cast.
		_canonicalRefPnt = canonicalRefPnt;
	}

    /** 
     * @return the Canonical Reference Point this node represents.
     */
	public CanonicalReferencePoint getCanonicalReferencePoint(){
      return _canonicalRefPnt;
    }

	/**
	 * @return <code>true/false</code> to tell the node explorer that the node can be deleted. We
	 * cannot delete a canonical reference object.
	 */
	@Override
	public boolean canDestroy()
    {
    	return false;
    }

    /**
     * To create the override so the childrens know we can't edit this.
     */
    @Override
	protected boolean hasEditFeatureAction()
    {
      return false;
    }
    
    /**
     * @return the actions which populate the popup menu for the explore tree.
     */
    @Override
	protected SystemAction[] getTreeMenuActions(){
      return null;
    }
  
}
