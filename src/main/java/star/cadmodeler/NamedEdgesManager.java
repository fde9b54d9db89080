/*
 * Manages the NamedEdges groups and treats each UnNamedEdgesDefault group specially. getNamedEdges
 * always leaves such groups out. getChildren shows one only while it reports unnamed edges.
 * Deletion journals the call, runs the server command, then notifies the component-changed
 * observers through refreshChildrenNodes. getUnNamedEdgesDefault finds the group by scanning all
 * managed objects.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.locale.annotation.StarBean;

@StarBean(
  display = "Named Edges", 
  hint = "Named Edges Manager"
)
public class NamedEdgesManager extends ClientServerObjectManager<NamedEdges> 
{
  /**
   * The observable is fired by refreshChildrenNodes after deletions so that listeners can rebuild
   * their child lists.
   */
  private NeoSubject _componentChangedObservable = new NeoSubject();
  
  public NamedEdgesManager(ClientServerObjectKey key) 
  { 
    super(key); 
  }


  /**
   * Scans every object and returns the last UnNamedEdgesDefault found, or null when there is none.
   */
  public UnNamedEdgesDefault getUnNamedEdgesDefault()
  {
    UnNamedEdgesDefault unNamedEdgesDefault = null;
    for(NamedEdges obj : this.getObjects())
    {
      if(obj instanceof UnNamedEdgesDefault)
      {
        unNamedEdgesDefault = (UnNamedEdgesDefault)obj;
      }
    }

    return unNamedEdgesDefault;
  }

  public Collection<NamedEdges> getNamedEdges()
  { //filter out the UnNamedEdgesDefault - so that it is only visible when needed.
    Vector<NamedEdges> namedEdges = new Vector<NamedEdges>();
    Collection<NamedEdges> objects = getObjects(); //Get all named edges
    for(NamedEdges obj: objects)
    {
      if(!(obj instanceof UnNamedEdgesDefault))
      { // it is not the UnNamedEdgesDefault
        namedEdges.add(obj);
      }
    }
    return namedEdges;
  }

  /**
   * Children are filtered on each call, so the default group appears or disappears as soon as
   * unNamedEdgesArePresent changes.
   */
  @Override
  public Collection<Object> getChildren()
  {
    Collection<Object> kids = new Vector<Object>();

    //get the children
    for(Object objChildKey : super.getChildren())
    {
      if(objChildKey instanceof UnNamedEdgesDefault)
      { //It is an UnNamedEdgesDefault. Show only if we have default (unnamed) edges
        UnNamedEdgesDefault unNamedEdgesDefault = (UnNamedEdgesDefault)objChildKey;
        if(unNamedEdgesDefault.unNamedEdgesArePresent())
        {
          kids.add(objChildKey);
        }
      }
      else
      { //just show those
        kids.add(objChildKey);
      }
    }

    return kids;
  }
  
  /**
   * Copies the collection into a Vector for delete and always returns true.
   */
  public boolean deleteChildren(Collection<? extends NamedEdges> namedEdges)
  {
    delete(new Vector<NamedEdges>(namedEdges));
    
    return true;
  }
  
   /**
    * The order is journal, then server command, then observer notification, so listeners refresh
    * only after the server has removed the groups.
    */
   public void delete(List<NamedEdges> namedEdges)
  {
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{new NeoJournalObjectVectorArg(namedEdges)};
    methodToJournal("delete", argsArray);

    NeoProperty args = new NeoProperty();
    NeoCommandHelper.addClientServerObjectListTo(args, "NamedEdges", namedEdges);
    execute("DeleteNamedEdgesInManager", args);

    refreshChildrenNodes();
  }
  
  public NeoSubject getComponentChangedObservable()
  {
    return _componentChangedObservable;
  }
  
  public Class<? extends ClientServerObject> getManagedType() 
  {
    return NamedEdges.class;
  }
  
  /**
   * Notifies every observer of the component-changed subject.
   */
  public void refreshChildrenNodes()
  {
    _componentChangedObservable.notifyObservers();
  }
}
