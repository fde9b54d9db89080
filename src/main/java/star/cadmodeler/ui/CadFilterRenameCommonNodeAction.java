/*
 * Renames the topologies produced by the selected CAD filters. On a background task it asks for a
 * name; after trimming and rejecting empty text, it executes the filters, takes the first filter's
 * model and first result, and builds a name-attribute feature. It applies the name to each
 * filter's topologies and runs the feature through the model's feature manager. The action is
 * valid whenever the selected filters have a positive output type.
 */
package star.cadmodeler.ui;

import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;

import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.NotifyDescriptor;

import star.base.neo.UserException;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.NameAttributeFeature;
import star.cadmodeler.TopologicalEntity;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * Common Node action version of the Rename Action
 */
@StarAction(display="Rename")
public class CadFilterRenameCommonNodeAction extends CadFilterFeatureActionBase
{
    /**
     * Localized dialog label and title, plus the empty-name error text.
     */
    @StarField("Name:")
    private static final String NEW_NAME = Localizer.getField("NEW_NAME");

    @StarField("Rename")
    private static final String RENAME = Localizer.getField("RENAME");

    @StarField("Name cannot be empty")
    private static final String EMPTY_NAME = Localizer.getField("EMPTY_NAME");

	@Override
	protected String iconResource() 
    {
        return "star/cadmodeler/icons/setNameActionIcon.png";
    }

	@Override
	protected boolean isSceneSelection() {
		return false;
	}
	
	@Override
	public boolean isValid()
	{
	    Vector<CadFilter> filters = new Vector<CadFilter>(getEntities(CadFilter.class));
        if (getFilterOutputType(filters) > 0)
            return true;
		return false;		
	}
	
	public void performAction() 
	{
		Vector<CadFilter> filters = new Vector<CadFilter>(getEntities(CadFilter.class));
		if (!filters.isEmpty())
		{
		    Scene scene =  getCurrentScene();
            if (scene != null)
            {
                // The dialog runs on a common-pool thread via runAsync rather than blocking the
                // caller.
                CompletableFuture.runAsync(() ->
                {
                    NotifyDescriptor.InputLine dlg = new NotifyDescriptor.InputLine(NEW_NAME, RENAME);
                    // The input starts blank, so the user must always type a new name.
                    dlg.setInputText("");

                    // Only apply the change if the user clicks OK
                    if (NotifyDescriptor.OK_OPTION.equals(DialogDisplayer.getDefault().notify(dlg)))
                    {
                        // Set the name, and report an error if the name was illegal.
                        try
                        {
                            // Whitespace-only input is rejected, and the trimmed text is what
                            // gets applied.
                            String newname = dlg.getInputText().trim();

                            if(newname.equals(""))
                            {
                                throw new UserException(EMPTY_NAME);

                            }
                            // Filters are captured from the enclosing call, so the name is applied
                            // to the selection as it was when the action started.
                            applyFilters(newname, filters );
                        } 
                        catch (IllegalArgumentException e)
                        {
                            ErrorManager em = ErrorManager.getDefault();
                            em.notify(e);
                        }
                    }
                });
            }
		}
	}
	
	private void executeCadFilters(Vector<CadFilter> filters)
	{
		// The filters are assumed to share the first filter's manager
		if (!filters.isEmpty())
		{
			filters.firstElement().getFilterManager().executeCadFilterList(filters);
		}
	}
	
	private void applyFilters(String name, Vector<CadFilter> filters )
	{
		// Filters are executed first so their results are current before the first result is read.
		executeCadFilters(filters);
		
		CadModel model = null;
		TopologicalEntity entity = null;
		// Only the first filter is examined; the loop exits on its first pass.
		for (Iterator iterator = filters.iterator(); iterator.hasNext();) 
		{
			CadFilter filter = (CadFilter) iterator.next();
			model = filter.getFilterManager().getModel();
			Vector<TopologicalEntity> filterResults = filter.getResults();
			// An empty first result leaves entity null, and nothing is renamed.
			entity =  filterResults.isEmpty() ? null : filterResults.firstElement();
			break;
		}
		if (null == model || null == entity )
		{
			return;
		}
		
		FeatureManager fm = model.getFeatureManager();
		// The feature is anchored on the first result entity; that entity's default color is
		// reused for every rename below.
		NameAttributeFeature feature = fm.createNameAttributeFeature2(entity);
		feature.markFeatureForEdit();
		
		for (CadFilter filter: filters)
		{
			// Each selected filter's topologies receive the same name; the remaining arguments are
			// passed as fixed values.
			feature.renameTopologiesOfCadFilter(filter, name, entity.getDefaultColor(), false, 1.0, false);
		}
		// Nothing changes in the model until the feature is executed here.
		fm.execute(feature);
	}
}
