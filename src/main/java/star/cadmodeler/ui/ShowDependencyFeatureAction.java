/*
 * Provides the base dependency action with its features through lookupObjects. The base class uses
 * that collection both to decide enabling and to pick the feature it shows.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.Feature;
import star.locale.annotation.StarAction;

@StarAction(display="Show Dependencies")
public class ShowDependencyFeatureAction extends ShowDependencyFeatureActionBase
{
  public ShowDependencyFeatureAction()
  {
  }

  public Collection getFeatures()
  {
    return lookupObjects(Feature.class);
  }
}
