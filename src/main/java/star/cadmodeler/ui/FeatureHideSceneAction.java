/*
 * Hide action for features selected through the scene. It is enabled only when every selected
 * feature is a reference geometry or curve that is neither rolled back nor suppressed, and at
 * least one of them is visible. Performing it hides the reference geometries one at a time and all
 * selected curves in one batched call.
 */
package star.cadmodeler.ui;

import java.util.List;
import java.util.stream.Collectors;

import star.cadmodeler.CurveFeature;
import star.cadmodeler.Feature;
import star.cadmodeler.ReferenceGeometry;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Hide")
public class FeatureHideSceneAction extends FeatureVisibilityActionBase
{
    @Override
        protected String iconResource() {
            return "star/cadmodeler/icons/hideReferenceGeometry.png";
        }

    @Override
        public void setEnabled(boolean state) {

            boolean enable = false;

            // An invalid context disables the action whatever state was requested; an empty
            // selection also leaves it disabled.
            state = state && isValid();
            if(state)
            {
                for(Feature feat : lookupCadObjects(Feature.class)) {
                    // One rolled-back or suppressed feature disables the action, whatever else is
                    // selected.
                    if( feat.isRollBacked() || feat.isSuppressed() ) {
                        enable = false;
                        break;
                    } else if (feat instanceof ReferenceGeometry) {
                        ReferenceGeometry refGeom = (ReferenceGeometry) feat;
                        // Already hidden items do not clear the flag; for example, a visible
                        // reference geometry plus a hidden curve still enables Hide.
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
                        // Any feature that is neither a reference geometry nor a curve disables
                        // the action.
                        enable = false;
                        break;
                    }
                }
            }

            super.setEnabled(enable);
        }

    @Override
        public boolean isValid()
        {
            // The always-valid shortcut bypasses the scene check.
            if( isAlwaysValid() ) {
                return true;
            }

            Scene scene = getCurrentScene();

            //invalid if not inside a scene or editing part otherwise.
            if(null != scene && !scene.isEditingPart()) {
                return true;
            }

            return false;
        }

    @Override
        public void performVisibilityAction() {
            for(ReferenceGeometry refGeom : lookupCadObjects(ReferenceGeometry.class)) {
                refGeom.setVisibility( false );
            }

            List<CurveFeature> curveFeatures = lookupCadObjects(CurveFeature.class).stream().collect(Collectors.toList());
            if(!curveFeatures.isEmpty()) {
                // All selected curves are hidden through one call on the first curve rather than
                // one call each.
                curveFeatures.get(0).setVisibility(curveFeatures, false);
            }
        }
}
