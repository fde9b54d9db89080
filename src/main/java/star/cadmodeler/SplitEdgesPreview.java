/*
 * Preview for split edges that turns threading off at construction and leaves updates to
 * FeaturePreview.
 */
package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;

public class SplitEdgesPreview extends FeaturePreview
{
   public SplitEdgesPreview(ClientServerObjectKey obKey)
   {
      super(obKey);
      setIsThreaded(false);
   }

   /**
    * Updates the preview.
    */
   @Override
   public void updatePreview(NeoProperty args)
   {
      super.updatePreview(args);
   }
}
