/*
 * Scene-selection variant of the dependency action. Its features come from lookupCadObjects, and
 * the base class uses them both for enabling and for picking the feature.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.Feature;
import star.locale.annotation.StarAction;

@StarAction(display="Show Dependencies")
public class ShowDependencyFeatureSceneAction  extends ShowDependencyFeatureActionBase
{
  public ShowDependencyFeatureSceneAction()
  {
  }

  public Collection getFeatures()
  {
    return lookupCadObjects(Feature.class);
  }
}
