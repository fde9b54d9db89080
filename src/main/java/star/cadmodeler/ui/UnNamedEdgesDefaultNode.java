/*
 * Tree node for the default unnamed-edges object. It shows no properties, offers only the rename
 * action, uses a fixed icon and refuses both deletion and tagging.
 */
package star.cadmodeler.ui;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;

import org.openide.util.Utilities;
import org.openide.util.actions.SystemAction;

import star.cadmodeler.UnNamedEdgesDefault;

public class UnNamedEdgesDefaultNode extends NamedEdgesNode
{
  private UnNamedEdgesDefault _unNamedEdgesDefault;
  
  public UnNamedEdgesDefaultNode(UnNamedEdgesDefault unNamedEdgesDefault) 
          throws IntrospectionException 
  {
    // The base node receives the same object, which is also kept here for getUnNamedEdgesDefault.
    super(unNamedEdgesDefault);
    
    _unNamedEdgesDefault = unNamedEdgesDefault;
  }
  
  public UnNamedEdgesDefault getUnNamedEdgesDefault()
  {
    return _unNamedEdgesDefault;
  }
  
  protected void createProperties(Object bean, BeanInfo info) {
    
    // none visible
  }  
  
  @Override
  protected SystemAction[] createActions() 
  {
    return new SystemAction[] { SystemAction.get(RenameCadObjectAction.class)};
  }  
  
  /**
   * The same icon is returned for every type argument.
   */
  protected Image getUndecoratedIcon(int type) 
  {
    return Utilities.loadImage("star/cadmodeler/icons/defaultNamed.png");
  }
  
  @Override
  public boolean canDestroy()
  {
    return false;
  }  
  
  public boolean canBeTagged() {
      return false;
  }  
}
