/*
 * Groups the model, 3D sketch and 2D sketch import actions under one Import submenu. getActions
 * lists the three actions in menu order. getPopupPresenter clears the item returned by the parent
 * presenter and sets the submenu icon. It then adds the popup presenter of each listed action that
 * is a RootAction and skips any other action. useIcon returns false.
 */
package star.cadmodeler.ui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

import org.openide.util.actions.SystemAction;

import star.coremodule.actions.RootAction;
import star.coremodule.actions.SubMenuAction;
import star.locale.annotation.StarAction;

@StarAction(display = "Import")
public class ImportAction extends SubMenuAction 
{
    protected String iconResource() 
    {
        return "star/cadmodeler/icons/import.png";
    }

    public boolean useIcon() 
    {
        return false;
    }
	
    @Override
    public SystemAction[] getActions() 
    {
    	return new SystemAction[] 
    	{
            SystemAction.get(ImportModelAction.class), 
            SystemAction.get(ImportSketch3DAction.class),
            SystemAction.get(ImportSketch2DAction.class)
        };
	}
    
    @Override
    public JMenuItem getPopupPresenter() 
    {
        JMenuItem jmi = super.getPopupPresenter();
        // Removing existing children means the submenu holds only the presenters added below.
        jmi.removeAll();
        jmi.setIcon((Icon) getValue(SystemAction.SMALL_ICON));
        SystemAction[] actions = getActions();
        int length = actions.length;
        for (int i = 0; i < length; i++) {
            Action a = actions[i];
            if (a instanceof RootAction) {
                RootAction ra = (RootAction) a;
                jmi.add(ra.getPopupPresenter());
            }
        }
        return jmi;
    }
}
