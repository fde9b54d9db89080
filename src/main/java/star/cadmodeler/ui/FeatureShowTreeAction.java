/*
 * Tree-side "Show" action with the same rules as the scene action, except that features are found
 * through lookupObjects. It is enabled only when all found features are active reference geometry
 * or curve features and at least one is hidden; running it shows the reference geometry one by one
 * and the curve features as one batch.
 */
package star.cadmodeler.ui;

import java.util.List;
import java.util.stream.Collectors;

import star.cadmodeler.CurveFeature;
import star.cadmodeler.Feature;
import star.cadmodeler.ReferenceGeometry;
import star.locale.annotation.StarAction;

@StarAction(display = "Show")
public class FeatureShowTreeAction extends FeatureVisibilityActionBase
{
  protected String iconResource()
  {
    return "star/cadmodeler/icons/showAllReferenceGeometry.png";
  }

  @Override
  public void setEnabled(boolean enabled)
  {
    // Stays false for an empty lookup, and on any inactive or other-type feature.
    boolean enable = false;
    if (enabled)
    {
      for (Feature feat : lookupObjects(Feature.class))
      {
        if (!feat.isRollBacked() &&
            !feat.isSuppressed())
        {
          if (feat instanceof ReferenceGeometry)
          {
            ReferenceGeometry refGeom = (ReferenceGeometry) feat;
            if (!refGeom.getIsVisible())
            {
              enable = true;
            }
          }
          else if (feat instanceof CurveFeature)
          {
            CurveFeature curve = (CurveFeature) feat;
            if (!curve.getIsVisible())
            {
              enable = true;
            }
          }
          else
          {
            enable = false;
            break;
          }
        }
        else
        {
          enable = false;
          break;
        }
      }
    }

    // Passes through the base check, which also needs a current scene that is not editing a part.
    super.setEnabled(enable);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void performVisibilityAction()
  {
    for (ReferenceGeometry refGeom : lookupObjects(ReferenceGeometry.class))
    {
      refGeom.setVisibility(true);
    }
    // The raw List cast lets the collected result be assigned as List<CurveFeature>, hence the
    // unchecked suppression.
    List<CurveFeature> curveFeatures =
        (List) lookupObjects(CurveFeature.class).stream().collect(Collectors.toList());
    if (!curveFeatures.isEmpty())
    {
      // One call on the first curve sets visibility for the whole list; the isEmpty check avoids
      // get(0) on an empty list.
      curveFeatures.get(0).setVisibility(curveFeatures, true);
    }
  }
}
