/*
 * Delete action for selected CAD features. isValid enables it only for a non-empty selection that
 * the feature manager accepts for deletion, with no canonical plane, coordinate system or point in
 * it and no feature in edit mode. performAction() opens a FeaturesDeletePanel for the selection.
 * The overload that takes a list first validates it. It then deletes directly after a yes/no
 * confirmation when no dependent features are affected, and otherwise opens the same panel.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;

import javax.swing.JOptionPane;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

import star.cadmodeler.CanonicalReferenceCoordinateSystem;
import star.cadmodeler.CanonicalReferencePoint;
import star.cadmodeler.CanonicalSketchPlane;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.Scene;

@StarAction(display="Delete")
public abstract class DeleteFeatureActionBase extends FeatureAction
{  
  @StarField("Are you sure you want to delete the Feature(s)?")
  private static final String MSG_ConfirmDeleteFeature = Localizer.getField("MSG_ConfirmDeleteFeature");
  
  @StarField("Confirm Feature Deletion")
  private static final String MSG_ConfirmDeleteFeatureTitle = Localizer.getField("MSG_ConfirmDeleteFeatureTitle");
  
  @StarField("Invalid feature(s) to delete.")
  private static final String Delete_InvalidFeatures = Localizer.getField("Delete_InvalidFeatures");
  
  
  @StarField("Error")
  private static final String MSG_Error = Localizer.getField("MSG_Error");

  /**
   * Shared with showNewPanel, whose panel supplier reads this field, so it must be set before
   * showNewPanel runs.
   */
  private Collection<Feature> _features;
  private Feature _feature;

  @Override
  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled && isValid());
  }

  @Override
  public boolean isValid()
  {
    Collection<Feature> features = getEntities(Feature.class);
    Feature feature = getEntity(Feature.class);
    
    boolean hasFeatureWhichAreNotAllowedToDelete = false;
    // The manager of the first feature judges the whole collection.
    if(!features.isEmpty())
    {
        boolean validFeatures = 
            features.iterator().next().getFeatureManager().hasValidFeaturesForDeletion(features);
        hasFeatureWhichAreNotAllowedToDelete = !validFeatures;
    }    
    for(Feature f: features)
    {
        // The comparison is on the exact class, so subclasses of these canonical types are not
        // caught by this check.
        if(f.getClass()== CanonicalSketchPlane.class ||
           f.getClass()==CanonicalReferenceCoordinateSystem.class ||
            f.getClass()== CanonicalReferencePoint.class)
        {
            hasFeatureWhichAreNotAllowedToDelete = true;
            break;
        }
    }

    // The edit-mode check goes through the single entity's manager; the null test before it guards
    // that call.
    return(!features.isEmpty() && (feature != null) && !hasFeatureWhichAreNotAllowedToDelete && !feature.getFeatureManager().isAnyFeatureInEditMode());
    
  }

  protected String iconResource()
  {
    return "star/cadmodeler/icons/deleteFeatureIcon.png";
  }

  public void performAction(Vector<Feature> featuresToDel, FeatureManager fm)
  {
    if(!featuresToDel.isEmpty())
    {
        boolean validFeatures = featuresToDel.iterator().next().getFeatureManager().hasValidFeaturesForDeletion(featuresToDel);
        // Invalid input shows an error dialog and returns before _features is assigned.
        if(!validFeatures)
        {
            JOptionPane.showMessageDialog(null, Delete_InvalidFeatures, MSG_Error, JOptionPane.ERROR_MESSAGE);
            return;
        }
    }
    
    _features = featuresToDel;
    Vector<Feature> dependents = fm.getDependentFeatureImpactedByFeatureDelete(_features);
    // When there are dependents to review, no confirmation dialog is shown and the panel opens
    // instead.
    if(dependents.isEmpty())
    {
      NotifyDescriptor desc = new NotifyDescriptor.Confirmation(
          MSG_ConfirmDeleteFeature, 
          MSG_ConfirmDeleteFeatureTitle,
          NotifyDescriptor.YES_NO_OPTION);
      boolean conf = NotifyDescriptor.YES_OPTION.equals(DialogDisplayer.getDefault().notify(desc));
      
      if(conf)
      {
        // The delete runs off the calling thread, so this method returns before deletion
        // finishes. The filter-table resume then runs on the event thread, as the delete panel's.
        CompletableFuture.runAsync(() -> {
          fm.delete(featuresToDel, true, false, true);
          EdtUtils.invokeLater(() -> resumeFilterResultTable(true, fm.getModel()));
        });
      }
    }
    else
    {
      showNewPanel();
    }
  }

  @Override
  public void performAction()
  {
    _features = getEntities(Feature.class);
    _feature = getEntity(Feature.class);
    
    showNewPanel();
    
  }

  private void showNewPanel()
  {
    Scene scene = getCurrentScene();
    // The panel receives _features, and the callback accepts scene widget control and refreshes
    // the accept button state.
    createAndShowPanel(() -> new FeaturesDeletePanel(_features), scene, sep -> {
      sep.setSceneWidgetControlAccepted();
      sep.updateAcceptButtonState();
    });
  }
}
