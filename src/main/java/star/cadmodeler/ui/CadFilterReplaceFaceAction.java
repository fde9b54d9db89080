/*
 * Replace-face action for CAD filters, enabled when the selected filters have output type 2, none
 * of them yields a faceted-body result, and the scene is not editing a part. It creates the
 * replace-face panel on a SwingWorker thread and installs it in the scene's widget area once the
 * worker completes.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import javax.swing.SwingWorker;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.CadFilter;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**CadFilterReplaceFaceAction
 * Defines Filter replace Face Action.
 */
@StarAction(display="Replace Face")
public class CadFilterReplaceFaceAction extends CadFilterFeatureActionBase implements FeatureToolbarAction
{	
	@Override
	public CadModelAction getToolbarClass() 
	{
		// Links this filter action to the toolbar's replace-face action.
		return (CadModelAction)(Object)SystemAction.get(CreateReplaceFaceAction.class);
	}
    
	@Override
	protected String iconResource() 
    {
        return "star/cadmodeler/icons/ReplaceFaceIcon.png";
    }
    
	@Override
	protected boolean isSceneSelection() 
	{
		return false;
	}
	
	@Override
	public boolean isValid()
	{		
		Scene scene = getCurrentScene();
		if ((null != scene) && scene.isEditingPart())
			return false;
		
		Vector<CadFilter> filters = new Vector<CadFilter>(getEntities(CadFilter.class));
		// Both conditions must hold; a faceted-body result disables the action even when the
		// output type matches.
		if ((2 == getFilterOutputType(filters)) && !filterHasFacetedBodyResultType(filters))
			return true;
		return false;		
	}
	
	public void performAction() 
	{		
		Vector<CadFilter> filters = new Vector<CadFilter>(getEntities(CadFilter.class));
		if (!filters.isEmpty())
		{
			Scene scene = getCurrentScene();
			if (scene != null)
			{
                CreateReplaceFaceTask task = new CreateReplaceFaceTask(filters, scene); 
                task.execute();
			}	
		}
	}
	
    /**
     * doInBackground builds the panel on a worker thread, and done, which runs on the event
     * thread, wires it into the scene.
     */
    private class CreateReplaceFaceTask extends SwingWorker<Void, Void>
    {
        private SourceEditorPanel _sep;
        private Scene _scene = null;
        private Vector<CadFilter> _filters = null;

        public CreateReplaceFaceTask(Vector<CadFilter> filters, Scene scene)
        {
        	_scene = scene;
        	_filters = filters;
        }

        @Override
        public Void doInBackground() throws Exception
        {
            // When the filter list is null or empty no panel is made, and done does nothing.
            if (_filters != null && !_filters.isEmpty())
            	_sep = new CreateReplaceFacePanel(_filters, 1);
            
            return null;
        }

        @Override
        public void done()
        {
            if (_sep != null)
            {
            	// The panel is installed and the OK/Cancel mode set before the scene is bound and
            	// the panel updated; only then is it shown.
            	_scene.setWidgetPanel(_sep);
            	_scene.getSceneWidgetControl().setModeToOkCancel();
                _sep.setScene(_scene);
                _sep.update(CadFilterReplaceFaceAction.this.getSimulationProcessObject());
                _scene.showWidgetPanel();
            }
        }
    }	
}
