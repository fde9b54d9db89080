/*
 * Tree node for a single CAD filter. It offers the filter context menu in editor mode, decorates
 * its icon with needs-attention, error and out-of-date badges, and controls deletion and tagging.
 * The constructor registers the node back on the filter and attaches a weak property listener,
 * which schedules an icon refresh on the event thread whenever the "Query" or "IsUptoDate"
 * property changes. Deletion goes through the filter's manager so that it is handled like a
 * multi-filter delete. The node is expected to sit under a CadFilterManagerNode, which in turn
 * sits under a CadModelNode.
 */
package star.cadmodeler.ui;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Vector;

import org.openide.util.ImageUtilities;
import org.openide.util.WeakListeners;
import org.openide.util.actions.SystemAction;

import star.base.neo.ClientServerObject;
import star.base.neo.ui.NamedObjectNode;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadFilterManager;
import star.cadmodeler.CadModel;
import star.cadmodeler.Utilities;
import star.coremodule.SimulationProcessObject;
import star.vis.EdtUtils;
import star.vis.Scene;

/** CadFilterNode 
 * Common node for cad filter in tree.
 */
public class CadFilterNode extends NamedObjectNode
{
    private CadFilter _filter = null;
    /**
     * The listener is held strongly here because WeakListeners keeps only a weak reference to it;
     * without this field it could be collected and badge updates would stop.
     */
    private final PropertyChangeListener _badgeListener = new BadgeAddRemoveListener();
    
    public CadFilterNode(CadFilter cadFilter) throws IntrospectionException 
    {
        super(cadFilter);

        _filter = cadFilter;
        // Gives the filter a back-reference to this node.
        cadFilter.setCadFilterNode(this);

        _filter.addPropertyChangeListener(WeakListeners.propertyChange(_badgeListener, _filter));
    }

    public CadFilter getFilter()
    {
        return _filter;
    }
    
    @Override
    protected SystemAction[] createActions() 
    {      
    	CadModelNode modelNode = getCadModelNode();
    	// Outside editor mode the node has no context menu at all (an empty array is returned).
    	if(modelNode.isEditorNode())
    	{
	    	Vector<SystemAction> systemActions = new Vector<SystemAction>();
	    	
	    	systemActions.add(SystemAction.get(EditFilterAction.class));
	    	systemActions.add(SystemAction.get(EditFilterWithRollbackAction.class));
			systemActions.add(SystemAction.get(CadFilterResultTableAction.class));
			systemActions.add(SystemAction.get(CadFilterDuplicateAction.class));
			systemActions.add(SystemAction.get(CadFilterRenameAction.class));
	    	systemActions.add(SystemAction.get(ShowFilterResultsAction.class));
	    	systemActions.add(SystemAction.get(HideFilterResultsAction.class));
	    	systemActions.add(SystemAction.get(ShowOnlyFilterResultsAction.class));
	    	systemActions.add(SystemAction.get(TessellationCommonNodeAction.class));
			// A null entry is rendered as a menu separator.
			systemActions.add(null);
	    	systemActions.add(SystemAction.get(ShowMetadataAction.class));
	    	systemActions.add(SystemAction.get(DeleteFiltersAction.class));    	
	    	systemActions.add(SystemAction.get(ExecuteFilterAction.class));  
	    	systemActions.add(SystemAction.get(CreateFilterFromFilterSelectionAction.class));    
	    	systemActions.add(SystemAction.get(ShowDependencyCadFilterAction.class));
	    	systemActions.add(null);//Separator Bar
	    	systemActions.add(SystemAction.get(CadFilterRenameCommonNodeAction.class));
	    	systemActions.add(SystemAction.get(ColorCommonNodeAction.class));
	    	systemActions.add(SystemAction.get(CadFilterCreateFilletAction.class));
	    	systemActions.add(SystemAction.get(CadFilterCreateChamferAction.class));
	    	systemActions.add(SystemAction.get(CreateSheetBodyCommonNodeAction.class));
	    	systemActions.add(SystemAction.get(CreateBoundingBodiesAction.class));
	    	systemActions.add(SystemAction.get(CreateSewCommonNodeAction.class));
	    	systemActions.add(SystemAction.get(CreateExtendSurfaceActionBodyContext.class));
	        systemActions.add(SystemAction.get(CreateThickenCommonNodeAction.class));
	    	systemActions.add(SystemAction.get(CadFilterImprintFacesAction.class));
	        systemActions.add(SystemAction.get(CadFilterExtendSolidAction.class));
	    	systemActions.add(SystemAction.get(CadFilterMoveFacesAction.class));
	    	systemActions.add(SystemAction.get(CadFilterReplaceFaceAction.class));
	    	systemActions.add(SystemAction.get(CadFilterFlattenBodyGroupAction.class));
	    	systemActions.add(SystemAction.get(CreateFillFeatureAction.class));
	    	systemActions.add(SystemAction.get(CreateFaceContactsMenuAction.class)); 
	    	systemActions.add(SystemAction.get(DeleteCommonNodeAction.class));
	    	systemActions.add(SystemAction.get(CreateCopyCommonNodeAction.class));
	    	systemActions.add(SystemAction.get(BooleanCommonNodeAction.class));
	    	systemActions.add(SystemAction.get(TransformCommonNodeAction.class));
	        systemActions.add(SystemAction.get(PatternCommonNodeAction.class));
	    	systemActions.add(SystemAction.get(RepairCommonNodeAction.class));
	    	    	    	
	    	return systemActions.toArray(new SystemAction[systemActions.size()]);
    	}
    	return new SystemAction[0];
    }

    private CadModelNode getCadModelNode()
    {
    	// Climbs two levels: first to the filter manager node, then from that node to the CAD
    	// model node.
    	return (CadModelNode)(Object)((CadFilterManagerNode)(Object)getParentNodeAs(CadFilterManagerNode.class)).getParentNodeAs(CadModelNode.class);
    }
    
    public Image getUptoDateBadge()
    {
        return ImageUtilities.loadImage("star/cadmodeler/icons/ExclamationBadgeDarkOrange.png");
    }

    public Image getErrorBadge()
    {
        return ImageUtilities.loadImage("star/cadmodeler/icons/invalid.png");
    }

    @Override
    public boolean canDestroy()
    {
        // Deletion is refused for a missing or disconnected filter, when the root process object
        // is absent or exiting, or while the selected CAD scene is editing a part.
        if ((getFilter() == null) || (!getFilter().isConnected())) 
        {
            return false;
        }

        // The root process object is assumed to be a SimulationProcessObject.
        SimulationProcessObject spo = (SimulationProcessObject) getRootProcessObject();

        if ((spo == null) || (spo.isExiting()))
            return false;
        
        Scene scene = Utilities.getSelectedCadScene(spo);
        if ( (scene != null) && (scene.isEditingPart()))
            return false;

        return true;
    }

    @Override
    public void destroy() throws IOException
    {
    	// A one-element list is passed so that single deletion uses the manager's list-based
    	// delete path.
    	CadFilterManager fm = getFilter().getFilterManager();
    	Vector<CadFilter> filters = new Vector<>();
    	filters.add(_filter);
    	fm.deleteFilters(filters);
    }

    @Override
    protected boolean canPaste(ClientServerObject clientServerObject)
    {
        // Nothing can be pasted onto a filter node.
        return false;
    }

    private boolean isEditing() 
    {
        boolean bEditing = false;
        
        if (_filter != null && _filter.isConnected()) 
        {
            CadModel model = _filter.getFilterManager().getModel();
            Scene scene = model.getManager().getScene();

            // Editing holds only if the model manager is editing, this filter's model is the
            // active model, and the scene exists and is not being killed.
            bEditing = (model.getManager().isEditing() && 
            		model == model.getManager().getActiveModel() && 
            		scene != null && 
            		!scene.isInKill());
        }
        return bEditing;
    }
    
    @Override
    public boolean canBeTagged() 
    {
        // Tagging is allowed only during that editing state.
        return isEditing();
    }

    public Image getNeedsAttentionBadge()
    {
        return ImageUtilities.loadImage("star/cadmodeler/icons/needsAttentionBadge.png");
    }

    @Override
    protected Image applyIconDecoration(Image icon) 
    {
        Image icon1 = icon;

        // The needs-attention badge goes to the top right at offset (14, 0), independent of the
        // other badges.
        if (_filter.needsAttention()) 
        {
            Image icon2 = getNeedsAttentionBadge();
            if (icon2 != null) 
            {
                icon1 = ImageUtilities.mergeImages(icon1, icon2, 14, 0);
            }
        }

        // Error and out-of-date badges are exclusive: an invalid filter shows the error badge at
        // (8, 4); a valid but stale one shows the out-of-date badge at (8, 8).
        if (!_filter.isValid()) 
        {
            Image icon2 = getErrorBadge();
            if (icon2 != null) 
            {
                icon1 = ImageUtilities.mergeImages(icon1, icon2, 8, 4);
            }
        } 
        else if (!_filter.getIsUpToDate())  // if valid, show the out-of-date badge
        {
            Image icon2 = getUptoDateBadge();
            if (icon2 != null) 
            {
                icon1 = ImageUtilities.mergeImages(icon1, icon2, 8, 8);
            }
        } 

        // The composed image is handed to the superclass for its own decoration.
        return super.applyIconDecoration(icon1);
    }
    
    class BadgeAddRemoveListener implements PropertyChangeListener 
    {
        @Override
        public void propertyChange(PropertyChangeEvent evt) 
        {
            String prop = evt.getPropertyName();

            // Only the "Query" and "IsUptoDate" properties trigger a redraw; other property
            // changes leave the icon alone.
            if ((0 == prop.compareTo("Query")) || (0 == prop.compareTo("IsUptoDate"))) 
            {
                try 
                {
                    // The icon change is posted to the event thread, so listeners may fire from
                    // any thread.
                    EdtUtils.invokeLater(new Runnable() 
                    {
                        @Override
                        public void run() 
                        {
                            fireIconChange();
                        }   
                    }
                    );
                } 
                catch (Exception e) 
                {
                    // do nothing
                }
            }
        }
    }
}
