package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.util.Collections;
import java.util.Vector;

import star.cadmodeler.CadModel;
import star.cadmodeler.RemoveSliverFacesFeature;
import star.cadmodeler.SolidModelManager;
import star.common.RootObject;
import star.vis.Scene;

/**
 * Remove Sliver Faces Feature Node instance.
 */
public class RemoveSliverFacesFeatureNode
        extends FeatureNode
{
    /**
     * Create an instance
     *
     * @param feature RemoveSliverFacesFeature instance
     *
     * @throws IntrospectionException      introspection on feature caught
     * exception
     */
    public RemoveSliverFacesFeatureNode(RemoveSliverFacesFeature feature) throws IntrospectionException
    {
        super(feature);

        _feature = feature;

        // The node observes tolerance property changes so that its caption follows design variable
        // edits.
        feature.getSliverFaceTolerance().getPropertyChangeObservable().
                addObserver(_designVariablePropNameListener);

        // This name must match the field name tested in updateDesignVariablePropText.
        String[] fieldNameList =
        {"SliverFaceTolerance"};

        _fieldNameList = new Vector<String>();

        Collections.addAll(_fieldNameList, fieldNameList);
    }

    /**
     * Get the part feature.
     *
     * @return - The part feature.
     */
    private RemoveSliverFacesFeature getRemoveSliverFacesFeature()
    {
        return _feature;
    }

    /**
     * method to update the design variable property text. Base method calls this
     * when DV changes.
     *
     * @param field (name of property that changed)
     */
    @Override
    protected void updateDesignVariablePropText(String field)
    {
        RemoveSliverFacesFeature feature = getRemoveSliverFacesFeature();

        // do not update anything if any of the core pointers are null or disconnected
        if (null != feature
                && null != RootObject.getInstance(feature)
                && !getRootProcessObject().isExiting()
                && feature.isConnected())
        {
            CadModel model = feature.getModel();

            if (null != model)
            {
                SolidModelManager manager = model.getManager();

                if (null != manager)
                {
                    Scene scene = manager.getScene();

                    // The caption is updated only for the active model of a live scene. Changes to
                    // inactive models, or during scene teardown, are ignored.
                    if (model == manager.getActiveModel() && scene != null && !scene.isInKill())
                    {
                        // Only the tolerance field is handled; other field names are ignored.
                        if (field.equals("SliverFaceTolerance"))  // sliver face tolerance
                        {
                            updateDesignVariableCaption("SliverFaceTolerance",
                                    feature.getSliverFaceTolerance());
                        }
                    }
                }
            }
        }
    }

    // -------- INSTANCE DATA --------
    private RemoveSliverFacesFeature _feature;
}
