/*
 * Declares the Delete Empty Body Groups feature type, which adds to Feature only a constructor and
 * an edit panel getter that returns null.
 */
package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;

@StarBean(display="Delete Empty Body Groups", hint="Delete Empty Body Groups from Model", visualId="DeleteBodyGroupIcon")
public class DeleteEmptyBodyGroupsFeature extends Feature
{
  public DeleteEmptyBodyGroupsFeature(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Return the edit panel for this feature
   */
  @Override
  public SourceEditorPanel getEditPanel(){
    return null;
  }
}
