/*
 * Preview for sweep features: every sweep setting is packed into one argument set and passed to
 * the inherited updatePreview. The constructor turns threading off for this preview.
 */
package star.cadmodeler;

import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;

public class SweepPreview extends FeaturePreview
{

  public SweepPreview(ClientServerObjectKey key)
  {
    super(key);
    setIsThreaded(false);
  }

  public void updatePreview(Sweep.SweepType sweepType,
                            int sweptBodyTypeOption,
                            double angle,
                            double scale,
                            int scalingOption,
                            int alignment,
                            Vector<CurveFeature> curveFeatures, 
                            CurveFeature pathFeature,
                            Vector<CurveFeature> guideFeatures,
                            boolean usePathAsGuide,
                            boolean trimGuideCurves,
                            int removeRedundantTopology,
                            int lengthDirectionOption,
                            double length1,
                            double length2)
  {
    NeoProperty args = new NeoProperty();

    // The sweep type is sent as its enum ordinal, so reordering the Sweep.SweepType constants
    // changes the number sent.
    args.put("SweepType", sweepType.ordinal());
    args.put("SweptBodyTypeOption", sweptBodyTypeOption);
    args.put("Angle", angle);
    args.put("Scale", scale);
    args.put("ScalingOption", scalingOption);
    args.put("Alignment", alignment);
    // Extra guides are always sent as zero; guide curves reach the preview only through the
    // GuideCurveFeatures list.
    args.put("NumberOfExtraGuides", 0);
    args.put("UsePathAsGuide", usePathAsGuide);
    args.put("PathCurveFeature", pathFeature);
    args.put("TrimGuideCurves", trimGuideCurves);
    args.put("RemoveRedundantTopology", removeRedundantTopology);
    args.put("LengthDirectionOption", lengthDirectionOption);
    args.put("Length1", length1);
    args.put("Length2", length2);
    // Guide curves and profile sketches are added as object lists under their own keys after the
    // scalar options.
    NeoCommandHelper.addClientServerObjectsTo(args, "GuideCurveFeatures", guideFeatures);
    NeoCommandHelper.addClientServerObjectsTo(args, "Sketches", curveFeatures);

    updatePreview(args);
  }


}
