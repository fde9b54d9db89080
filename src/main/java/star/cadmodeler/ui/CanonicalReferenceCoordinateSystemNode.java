package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.CanonicalReferenceCoordinateSystem;

/**
 * Tree node for a canonical coordinate system. It cannot be deleted or edited and shows no popup
 * actions.
 */
public class CanonicalReferenceCoordinateSystemNode extends ReferenceCoordinateSystemNode {

    // ---------------------------------------------------------------------------- 
    // Member Data
    // ---------------------------------------------------------------------------- 
    
    private CanonicalReferenceCoordinateSystem _canonicalRefCsys = null;
  	
	/**
	 * Constructor.
	 * 
	 * @param canonicalRefCsys
	 * @exception IntrospectionException
	 */
	public CanonicalReferenceCoordinateSystemNode( CanonicalReferenceCoordinateSystem canonicalRefCsys )  throws IntrospectionException 
	{
		super( canonicalRefCsys );
		// The typed reference is kept alongside the base class copy so the getter can return it
		// without a cast.
		_canonicalRefCsys = canonicalRefCsys;
	}
	
    /** 
     * @return the Canonical Reference Coordinate System this node represents.
     */
	public CanonicalReferenceCoordinateSystem getCanonicalReferenceCoordinateSystem(){
      return _canonicalRefCsys;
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
     * To create the override so the children know we can't edit this.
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
      // Returning null means this node offers no popup menu actions in the explore tree.
      return null;
    }
  
}
