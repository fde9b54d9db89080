/*
 * Refreshes a feature preview from an optional curve feature, which is passed under the "Sketch"
 * key.
 */
package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;

public class ConvertSketchToSheetPreview extends FeaturePreview {

  public ConvertSketchToSheetPreview(ClientServerObjectKey key) {
    super(key);
  }

  public void updatePreview(CurveFeature curveFeature) {
    NeoProperty args = new NeoProperty();
    // A null curve feature leaves args empty, so the preview is updated without a sketch.
    if (curveFeature != null) {
      args.put("Sketch", curveFeature);
    }
    super.updatePreview(args);
  }
}
