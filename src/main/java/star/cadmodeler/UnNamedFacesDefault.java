/*
 * Stands for the default group of a body's faces that carry no name. The owning body comes from
 * the parent NamedFacesManager in the constructor. Presence checks and face lists are fetched
 * through server commands that name that body. The group's name lives on the body as an attribute,
 * and getModel is taken from the body too.
 */
package star.cadmodeler;

import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

@StarBean(
  display = "Default",
  hint = "Default Named Faces"
)
public class UnNamedFacesDefault extends NamedFaces 
{
 
  /**
   * Assigned once in the constructor and left null when getParent returns null.
   */
  private Body _body = null;  

  /** Public constructor
   */
  public UnNamedFacesDefault(ClientServerObjectKey key) 
  {
    super(key);

    // Depends on the parent chain NamedFacesManager then Body; any other type fails the casts.
    NamedFacesManager mgr = (NamedFacesManager)getParent();
    if (null != mgr)
      _body = (Body)mgr.getParent();
  }

  public Body getBody() 
  {
    return _body;
  }

  /**
   * Returns the body's model, which getFaces uses to resolve the returned face keys.
   */
  @Override
  public CadModel getModel()
  {
    return _body.getModel();
  }

  public boolean unNamedFacesArePresent() 
  {
    // Call the server side
    NeoProperty feature = new NeoProperty();
    // The server uses this entry to pick which body to check.
    feature.put("Body", _body);
    
    NeoProperty returnValue = execute("BodyHasUnNamedFaces", feature);
    return returnValue.getBoolean("UnNamedFacesArePresent");
 
  }

  public String getName() 
  {
    return _body.getUnNamedFacesDefaultAttributeName();
  }

  @Override
  public void setPresentationName(String name) 
  {
    // Trimming before the compare means a name differing only by outer spaces is treated as
    // unchanged, and the method returns early.
    name = name.trim();
    if (name.equals(getPresentationName())) 
      return;
        
    // The trimmed name is written to the body attribute that getName reads.
    _body.setUnNamedFacesDefaultAttributeName(name);
  }

  @Override
  public Vector<Face> getFaces() 
  {
    // Call the server side
    NeoProperty feature = new NeoProperty();
    feature.put("Body", _body);
    
    NeoProperty returnValue = execute("FindUnNamedFacesOfBody", feature);
    // Face keys come back under "UnNamedFaces" and are resolved through this object's overridden
    // getModel.
    return getModel().getCadObjectRepository().getObjectVector(returnValue, "UnNamedFaces");
  }
}
