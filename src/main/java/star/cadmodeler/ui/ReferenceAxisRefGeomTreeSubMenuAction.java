/*
 * Builds the "Reference Geometry" submenu that lists two tree actions: a plane from a point and an
 * axis, and a coordinate system from a point and an axis.
 */
package star.cadmodeler.ui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

import org.openide.util.actions.SystemAction;

import star.coremodule.actions.SubMenuAction;
import star.locale.annotation.StarAction;

@StarAction(display="Reference Geometry")
public class ReferenceAxisRefGeomTreeSubMenuAction extends SubMenuAction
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
		return new SystemAction[] {
				SystemAction.get(ReferencePlaneFromPointAndAxisTreeAction.class),
				SystemAction.get(ReferenceCoordinateSystemFromPointAndAxisTreeAction.class)				
		};	
	}

	@Override
	public JMenuItem getPopupPresenter() {
		JMenuItem jmi = super.getPopupPresenter();
		// The inherited presenter's items are cleared and rebuilt from getActions in array order.
		// Each CadModelAction contributes its own popup presenter, and any entry that is not a
		// CadModelAction is skipped.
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
