/*
 * Tree-selection counterpart of the scene Hide action. It uses the same enabling rules but reads
 * the selection with lookupObjects and keeps the base class's validity check. Reference geometries
 * are hidden one at a time, and all curves are hidden together.
 */
package star.cadmodeler.ui;

import java.util.List;
import java.util.stream.Collectors;

import star.cadmodeler.CurveFeature;
import star.cadmodeler.Feature;
import star.cadmodeler.ReferenceGeometry;
import star.locale.annotation.StarAction;

@StarAction(display = "Hide")
public class FeatureHideTreeAction extends FeatureVisibilityActionBase
{
    @Override
        protected String iconResource() {
            return "star/cadmodeler/icons/hideReferenceGeometry.png";
        }

    @Override
        public void setEnabled(boolean state) {

            boolean enable = false;

            // An invalid context or an empty selection leaves the action disabled.
            state = state && isValid();
            if(state)
            {
                for(Feature feat : lookupObjects(Feature.class)) {
                    // A rolled-back or suppressed feature, or any feature type other than
                    // reference geometry or curve, stops the loop and disables the action.
                    if( feat.isRollBacked() || feat.isSuppressed() ) {
                        enable = false;
                        break;
                    } else if (feat instanceof ReferenceGeometry) {
                        ReferenceGeometry refGeom = (ReferenceGeometry) feat;
                        // The action enables once at least one eligible item is still visible.
                        if(refGeom.getIsVisible()) {
                            enable = true;
                        }
                    }
                    else if (feat instanceof CurveFeature) {
                        CurveFeature curve = (CurveFeature)feat;
                        if(curve.getIsVisible()) {
                            enable = true;
                        }
                    }
                    else {
                        enable = false;
                        break;
                    }
                }
            }

            super.setEnabled(enable);
        }

    @Override
        public void performVisibilityAction() {

            for(ReferenceGeometry refGeom : lookupObjects(ReferenceGeometry.class)) {
                refGeom.setVisibility( false );
            }

            // The raw List cast lets the stream result be typed as a list of CurveFeature.
            List<CurveFeature> curveFeatures = (List)lookupObjects(CurveFeature.class).stream().collect(Collectors.toList());
            if(!curveFeatures.isEmpty()) {
                // The first curve hides the whole list in one call.
                curveFeatures.get(0).setVisibility(curveFeatures, false);
            }
        }
}
