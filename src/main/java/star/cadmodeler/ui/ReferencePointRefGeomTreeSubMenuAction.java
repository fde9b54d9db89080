/*
 * Builds the "Reference Geometry" submenu that groups nine tree actions for reference points. They
 * create points, axes, planes and coordinate systems from existing points, projections, axes or
 * planes.
 */
package star.cadmodeler.ui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

import org.openide.util.actions.SystemAction;

import star.coremodule.actions.SubMenuAction;
import star.locale.annotation.StarAction;

@StarAction(display="Reference Geometry")
public class ReferencePointRefGeomTreeSubMenuAction extends SubMenuAction
{

	@Override
	protected String iconResource() 
	{
		return "star/cadmodeler/icons/referencePointIcon.png";
	}

	public boolean useIcon() {

		return false;
	}
	
	@Override
	public SystemAction[] getActions() 
	{
		// The array order is the order of the popup items, because getPopupPresenter walks this
		// array.
		return new SystemAction[] {
				SystemAction.get(ReferencePointFromExistingPointTreeAction.class),
				SystemAction.get(ReferencePointByProjectionTreeAction.class),
				SystemAction.get(RefAxisFromTwoPointsRefPointTreeAction.class),
				SystemAction.get(ReferenceAxisFromPointAndPlaneTreeAction.class),
				SystemAction.get(RefPlaneByThreePointsRefPointTreeAction.class),
				SystemAction.get(ReferencePlaneFromPointAndAxisTreeAction.class),
				SystemAction.get(RefCoordSysFromThreePointsRefPointTreeAction.class),
				SystemAction.get(ReferenceCoordinateSystemFromPointAndAxisTreeAction.class),
				SystemAction.get(ReferenceCoordinateSystemFromPointAndPlaneTreeAction.class)				
		};	
	}

	@Override
	public JMenuItem getPopupPresenter() {
		JMenuItem jmi = super.getPopupPresenter();
		// Clearing removes whatever the inherited presenter added. Only entries that are
		// CadModelAction instances then contribute items, each through its own popup presenter.
		jmi.removeAll();
		jmi.setIcon((Icon)getValue(Action.SMALL_ICON));
		SystemAction [] sysActions = getActions();
		for (Action act : sysActions)
		{
			if (act instanceof CadModelAction)
			{
				CadModelAction cma = (CadModelAction)act;
				jmi.add(cma.getPopupPresenter());
			}
		}
		return jmi;
	}
}
