/*
 * Scene-side "Show" action that makes hidden reference geometry and curve features visible,
 * working on objects found through lookupCadObjects. It is enabled only when every such feature is
 * active (neither rolled back nor suppressed), is a ReferenceGeometry or CurveFeature, and at
 * least one of them is hidden.
 */
package star.cadmodeler.ui;

import java.util.List;
import java.util.stream.Collectors;

import star.cadmodeler.CurveFeature;
import star.cadmodeler.Feature;
import star.cadmodeler.ReferenceGeometry;
import star.locale.annotation.StarAction;

@StarAction(display = "Show")
public class FeatureShowSceneAction extends FeatureVisibilityActionBase
{
  protected String iconResource()
  {
    return "star/cadmodeler/icons/showAllReferenceGeometry.png";
  }

  @Override
  public void setEnabled(boolean enabled)
  {
    // Any inactive feature or any other feature type forces false and stops the loop; otherwise
    // one hidden feature is enough. An empty lookup leaves false.
    boolean enable = false;
    if (enabled)
    {
      for (Feature feat : lookupCadObjects(Feature.class))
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

    // The base setEnabled still requires a valid scene on top of this check.
    super.setEnabled(enable);
  }

  @Override
  public void performVisibilityAction()
  {
    for (ReferenceGeometry refGeom : lookupCadObjects(ReferenceGeometry.class))
    {
      refGeom.setVisibility(true);
    }
    // Curve features are switched in one call made on the first element with the whole list; an
    // empty list is skipped so get(0) is never reached.
    List<CurveFeature> curveFeatures = lookupCadObjects(CurveFeature.class).stream().collect(Collectors.toList());
    if (!curveFeatures.isEmpty())
    {
      curveFeatures.get(0).setVisibility(curveFeatures, true);
    }
  }
}
