/*
 * A faces feature for free-form pre-processing that never highlights.
 */
package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "FreeFormPreProcessing", hint = "Pre processing for FreeForm", visualId = "FreeFormIcon")
public class FreeFormPreProcessing extends FacesFeature
{
  public FreeFormPreProcessing(ClientServerObjectKey key)
  {
    super(key);
    // Kept off the tree, so users do not see it there.
    _visibleOnTree = false;
  }

  @Override
  public boolean doHighlight()
  {
    return false;
  }
}
