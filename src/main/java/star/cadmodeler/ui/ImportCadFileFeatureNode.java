/*
 * Tree node for an import-CAD-file feature. It turns off the edit-feature action and extends the
 * inherited action list with geometry repair and model re-import.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.ImportCadFileFeature;

public class ImportCadFileFeatureNode extends FeatureNode {

	public ImportCadFileFeatureNode(ImportCadFileFeature importCadFileFeature) throws IntrospectionException {
		super(importCadFileFeature);
	}
	
    @Override
    public boolean hasEditFeatureAction()
    {
        return false;
    }

    @Override
    protected SystemAction[] createActions()
    {
        List<SystemAction> allActions = new ArrayList<SystemAction>();
        SystemAction[] parentActions = super.createActions();
        allActions.addAll(Arrays.asList(parentActions));
        // The null entry separates the inherited actions from the two added ones; NetBeans action
        // arrays treat null as a separator.
        allActions.add(null);
        allActions.add(SystemAction.get(CadModelGeometryRepairAction.class));
        allActions.add(SystemAction.get(ModelReImportAction.class)); 
        
        return allActions.toArray(new SystemAction[0]);

    }


	
}
