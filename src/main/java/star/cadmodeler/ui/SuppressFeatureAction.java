/*
 * Suppress action for the features and feature groups found in the current lookup. A request to
 * enable succeeds only if canFeaturesSuppressed accepts Vector copies of both selections. A
 * request to disable is always passed through unchanged.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Feature;
import star.cadmodeler.FeatureGroup;
import star.locale.annotation.StarAction;

@StarAction(display = "Suppress")
public class SuppressFeatureAction extends SuppressFeatureActionBase {

  protected String iconResource() {
    return "star/cadmodeler/icons/suppress.png";
  }

  public void setEnabled(boolean v) {
    if (v) {
      Collection<Feature> features = getFeatures();
      Collection<FeatureGroup> featureGroups = getFeatureGroups();
      super.setEnabled(canFeaturesSuppressed(new Vector<Feature>(features), new Vector<FeatureGroup>(featureGroups)));
    } else {
      super.setEnabled(v);
    }
  }

  public Collection<Feature> getFeatures() {
    return lookupObjects(Feature.class);
  }

  public Feature getFeature() {
    return (Feature) lookupObject(Feature.class);
  }

  public Collection<FeatureGroup> getFeatureGroups() {
    return lookupObjects(FeatureGroup.class);
  }
}
