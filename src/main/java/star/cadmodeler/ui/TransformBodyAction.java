/*
 * Builds the "Transform" submenu for bodies, grouping the move, scale, rotate, mirror and
 * coordinate-transform actions under one entry that shows an icon.
 */
package star.cadmodeler.ui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

import org.openide.util.actions.SystemAction;

import star.coremodule.actions.SubMenuAction;
import star.locale.annotation.StarAction;

@StarAction(display="Transform")
public class TransformBodyAction extends SubMenuAction
{
	@Override
	protected String iconResource() 
	{
		return "star/cadmodeler/icons/transformBodyIcon.png";
	}

	public boolean useIcon() {
		return true;
	}
	
	@Override
	public SystemAction[] getActions() 
	{
		return new SystemAction[] {
			// Transform Body		
			SystemAction.get(MoveBodyAction.class),
			SystemAction.get(ScaleBodyAction.class),
			SystemAction.get(RotateBodyAction.class),
			SystemAction.get(MirrorBodyAction.class),
			SystemAction.get(CoordinateTransformBodyAction.class)
		};
	}

	@Override
	public JMenuItem getPopupPresenter() 
	{
		JMenuItem jmi = super.getPopupPresenter();
		// The children are rebuilt from getActions on every call, so the menu follows the array
		// order. Each CadModelAction supplies its own presenter item, and other action types are
		// left out.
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
