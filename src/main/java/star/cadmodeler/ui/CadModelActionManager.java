/*
 * Sorts the CAD scene actions into four lists (model, feature, reference geometry and sketch) and,
 * on request, filters a list down to the actions that are valid for the current selection. Callers
 * push the selection into a lookup backed by an InstanceContent, through setSelectedObjects or
 * setSelectedCadModel. Each getValid…Actions call then binds every action in its list to that
 * lookup and keeps the ones whose isValid returns true. The selection must therefore be set before
 * the valid actions are asked for. cleanUp rebinds every action to a new, empty lookup, so the
 * actions stop seeing the selection held here.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Collections;
import java.util.Vector;

import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

import star.cadmodeler.CadModel;

public class CadModelActionManager
{
    /**
     * The content is where the selection is written; _lookup is the read-only view that the
     * actions query. setSelectedObjects replaces the whole content at once.
     */
    private InstanceContent _lookupContent = new InstanceContent();
    private AbstractLookup _lookup = new AbstractLookup(_lookupContent);
    private Vector<CadModelActionBase> _modelActions = new Vector<>();
    private Vector<CadModelActionBase> _featureActions;
    private Vector<CadModelActionBase> _referenceGeometryActions;
    private Vector<CadModelActionBase> _sketchActions;

    public CadModelActionManager()
    {
        // SystemAction.get returns the single shared instance of each class, so these objects are
        // shared with any other code that uses the same classes. The cast requires every listed
        // class to extend CadModelActionBase; otherwise construction fails with a
        // ClassCastException.
        _modelActions.add((CadModelActionBase) SystemAction.get(ShowAllFacesAction.class));
        _modelActions.add((CadModelActionBase) SystemAction.get(ShowAllBodiesAction.class));
        _modelActions.add((CadModelActionBase) SystemAction.get(ShowAllBodyGroupsAction.class));
        _modelActions.add((CadModelActionBase) SystemAction.get(ShowAllSketchPlanesAction.class));
        _modelActions.add((CadModelActionBase) SystemAction.get(ShowAllReferencePointsAction.class));
        _modelActions.add((CadModelActionBase) SystemAction.get(ShowAllReferenceAxesAction.class));
        _modelActions.add((CadModelActionBase) SystemAction.get(ShowAllReferenceCoordinateSystemsAction.class));
        _modelActions.add((CadModelActionBase) SystemAction.get(ShowAll2DSketchesAction.class));
        _modelActions.add((CadModelActionBase) SystemAction.get(ShowAll3DSketchesAction.class));
        _modelActions.add((CadModelActionBase) SystemAction.get(ResetCadBodiesViewAction.class));

        _featureActions = new Vector<>();
        _featureActions.add((CadModelActionBase) SystemAction.get(FeatureSceneActions.class));

        _referenceGeometryActions = new Vector<>();
        _referenceGeometryActions.add((CadModelActionBase) SystemAction.get(RenameReferenceGeometrySceneAction.class));
        // The same shared hide, show, edit and delete instances also appear in the sketch list.
        // The lookup they end up bound to is the one from the most recent setCadLookup call.
        _referenceGeometryActions.add((CadModelActionBase) SystemAction.get(FeatureHideSceneAction.class));
        _referenceGeometryActions.add((CadModelActionBase) SystemAction.get(FeatureShowSceneAction.class));
        _referenceGeometryActions.add((CadModelActionBase) SystemAction.get(EditFeatureSceneAction.class));
        _referenceGeometryActions.add((CadModelActionBase) SystemAction.get(CreateSketchSceneAction.class));
        _referenceGeometryActions.add((CadModelActionBase) SystemAction.get(ReferenceGeometrySceneAction.class));
        _referenceGeometryActions.add((CadModelActionBase) SystemAction.get(ExportCoordinateSystemSceneAction.class));
        _referenceGeometryActions.add((CadModelActionBase) SystemAction.get(ReferencePointPropertiesSceneAction.class));
        _referenceGeometryActions.add((CadModelActionBase) SystemAction.get(DeleteFeatureSceneAction.class));
        _referenceGeometryActions.add((CadModelActionBase) SystemAction.get(CreateSectionViewAction.class));

        _sketchActions = new Vector<>();
        _sketchActions.add((CadModelActionBase) SystemAction.get(RenameSketchSceneAction.class));
        _sketchActions.add((CadModelActionBase) SystemAction.get(FeatureHideSceneAction.class));
        _sketchActions.add((CadModelActionBase) SystemAction.get(FeatureShowSceneAction.class));
        _sketchActions.add((CadModelActionBase) SystemAction.get(EditFeatureSceneAction.class));
        _sketchActions.add((CadModelActionBase) SystemAction.get(SketchSceneAction.class));
        _sketchActions.add((CadModelActionBase) SystemAction.get(ReferenceGeometrySketchesSceneAction.class));
        _sketchActions.add((CadModelActionBase) SystemAction.get(DeleteFeatureSceneAction.class));
    }

    /**
     * Every action is bound to the same empty lookup, so none of them holds a reference to this
     * manager's selection afterwards. An action that sits in two lists is simply set twice.
     */
    public void cleanUp()
    {
        InstanceContent lookupContent = new InstanceContent();
        AbstractLookup lookup = new AbstractLookup(lookupContent);

        for (CadModelActionBase action : _modelActions) {
            action.setCadLookup(lookup);
        }
        for (CadModelActionBase action : _featureActions) {
            action.setCadLookup(lookup);
        }
        for (CadModelActionBase action : _referenceGeometryActions) {
            action.setCadLookup(lookup);
        }
        for (CadModelActionBase action : _sketchActions) {
            action.setCadLookup(lookup);
        }
    }

    /**
     * Returns the live vector, not a copy, so changes made by a caller also change what
     * getValidReferenceGeometryActions checks.
     */
    public Vector<CadModelActionBase> getReferenceGeometryActions()
    {
        return _referenceGeometryActions;
    }

    public Vector<CadModelActionBase> getSketchActions()
    {
        return _sketchActions;
    }

    /**
     * The collection must be non-null and modifiable, because null elements are removed from it in
     * place. For example, [model, null] becomes [model] in the caller's own collection. An empty
     * collection clears the selection, and no converter is passed to set.
     */
    public void setSelectedObjects(Collection objects)
    {
        objects.removeAll(Collections.singletonList(null));

        _lookupContent.set(objects, null);
    }

    /**
     * Builds a new vector in the same order as the input. Actions that fail isValid are left out,
     * and no action is unbound afterwards.
     */
    protected Collection<CadModelActionBase> getValidActions(Collection<CadModelActionBase> allActions)
    {
        Vector<CadModelActionBase> validActions = new Vector<>();
        for (CadModelActionBase spa : allActions) {
            // must reset the lookup before testing isValid()
            spa.setCadLookup(_lookup);

            if (spa.isValid())
                validActions.add(spa);
        }
        return validActions;
    }

    public AbstractLookup getLookup()
    {
        return _lookup;
    }

    public Collection<CadModelActionBase> getValidCadModelActions()
    {
        return getValidActions(_modelActions);
    }

    public Collection<CadModelActionBase> getValidFeatureActions()
    {
        return getValidActions(_featureActions);
    }

    public Collection<CadModelActionBase> getValidReferenceGeometryActions()
    {
        return getValidActions(_referenceGeometryActions);
    }

    public Collection<CadModelActionBase> getValidSketchActions()
    {
        return getValidActions(_sketchActions);
    }

    /**
     * Wraps one model as the whole selection. A null model results in an empty selection, because
     * setSelectedObjects removes nulls.
     */
    public void setSelectedCadModel(CadModel model)
    {
        Vector models = new Vector();
        models.add(model);
        setSelectedObjects(models);
    }
}
