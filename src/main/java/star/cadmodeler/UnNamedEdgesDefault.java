/*
 * Stands for the default group of a body's edges that carry no name. The owning body is found
 * through the parent NamedEdgesManager when the object is built. Presence checks and edge lists
 * come from server commands that name the body. The display name is read from and written to the
 * body's attribute.
 */
package star.cadmodeler;

import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

@StarBean(
  display = "Default",
  hint = "Default Named Edges"
)
public class UnNamedEdgesDefault extends NamedEdges 
{
 
  /**
   * Set only in the constructor; it stays null when there is no parent manager.
   */
  private Body _body = null;  

  /** Public constructor
   */
  public UnNamedEdgesDefault(ClientServerObjectKey key) 
  {
    super(key);

    // Expects the parent to be a NamedEdgesManager whose own parent is a Body; any other parent
    // type makes the casts throw ClassCastException.
    NamedEdgesManager mgr = (NamedEdgesManager)getParent();
    if (null != mgr)
      _body = (Body)mgr.getParent();
  }

  public Body getBody() 
  {
    return _body;
  }

  public boolean unNamedEdgesArePresent() 
  {
    // Call the server side
    NeoProperty feature = new NeoProperty();
    // The server command finds the body through this "Body" entry.
    feature.put("Body", _body);
    
    NeoProperty returnValue = execute("BodyHasUnNamedEdges", feature);
    return returnValue.getBoolean("UnNamedEdgesArePresent");
 
  }

  @Override
  public void setPresentationName(String name) 
  {
    // Leading and trailing spaces are removed first, so " Edges " and "Edges" count as the same
    // name and trigger no update.
    name = name.trim();
    if (name.equals(getPresentationName())) 
      return;
        
    // The name is stored on the body, not on this object; getName reads it back from there.
    _body.setUnNamedEdgesDefaultAttributeName(name);
  }

  public String getName() 
  {
    return _body.getUnNamedEdgesDefaultAttributeName();
  }

  @Override
  public Vector<Edge> getEdges() 
  {
    // Call the server side
    NeoProperty feature = new NeoProperty();
    feature.put("Body", _body);
    
    NeoProperty returnValue = execute("FindUnNamedEdgesOfBody", feature);
    // The server returns edge keys under "UnNamedEdges", which the body's model repository turns
    // into Edge objects.
    return _body.getModel().getCadObjectRepository().getObjectVector(returnValue, "UnNamedEdges");
 
  }
 
}
