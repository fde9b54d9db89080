/*
 * Builds the "Reference Geometry" submenu that lists five tree actions for reference planes: a
 * projected point, an axis from a point and a plane, an axis by intersection, a sketch-plane
 * transform, and a coordinate system from a point and a plane.
 */
package star.cadmodeler.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

import org.openide.util.actions.SystemAction;

import star.coremodule.actions.SubMenuAction;
import star.locale.annotation.StarAction;

@StarAction(display="Reference Geometry")
public class ReferencePlaneRefGeomTreeSubMenuAction extends SubMenuAction
{
	@Override
	protected String iconResource() 
	{
		return "star/cadmodeler/icons/referencePointIcon.png";
	}

	public boolean useIcon() {

		return true;
	}
	
	/**
	 * Collects the five actions typed as CadModelAction. This lets getPopupPresenter use each
	 * action's presenter without a type check, and getActions returns the same array.
	 */
	private CadModelAction [] getActionsInternal()
	{
		List<CadModelAction> actions = new ArrayList<CadModelAction>();
		actions.add(SystemAction.get(ReferencePointByProjectionTreeAction.class));
		actions.add(SystemAction.get(ReferenceAxisFromPointAndPlaneTreeAction.class));
		actions.add(SystemAction.get(ReferenceAxisByIntersectionTreeAction.class));		
		actions.add(SystemAction.get(TransformSketchPlaneTreeAction.class));	
		actions.add(SystemAction.get(ReferenceCoordinateSystemFromPointAndPlaneTreeAction.class));
		CadModelAction [] sysActions = new CadModelAction[actions.size()];
		sysActions = actions.toArray(sysActions);		
		return sysActions;
	}
	
	
	@Override
	public SystemAction[] getActions() 
	{
		return getActionsInternal();	
	}

	@Override
	public JMenuItem getPopupPresenter() 
	{
		JMenuItem jmi = super.getPopupPresenter();
		// Items added by the inherited presenter are removed, and the submenu is rebuilt in the
		// order the list was filled.
		jmi.removeAll();
		jmi.setIcon((Icon)getValue(Action.SMALL_ICON));
		CadModelAction [] sysActions = getActionsInternal();
		for (CadModelAction cma : sysActions)
		{
			jmi.add(cma.getPopupPresenter());
		}
		return jmi;
	}
}
