/*
 * Manages NamedVertices objects and forwards deletion and the presence check to server commands.
 * delete journals the call and sends the list, but it fires no observer itself, unlike
 * refreshChildrenNodes. NamedVerticesManagerChanged asks the parent Body to refresh its child
 * nodes.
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
display="Named Vertices",
hint="Named Vertices Manager"
)
public class NamedVerticesManager extends ClientServerObjectManager<NamedVertices> {
  
   public NamedVerticesManager(ClientServerObjectKey key) {
     super(key);
   }

   public Collection<NamedVertices> getNamedVertices() {
     // Returns the base collection with no filtering.
     return getObjects();
   }
   
  public boolean deleteChildren(Collection< ? extends NamedVertices> namedVertices) { 
    // Copies into a Vector for delete and always reports true.
    this.delete(new Vector<NamedVertices>(namedVertices));
    return true;
  }

  /**
   * Assumes the parent is a Body, otherwise the cast throws ClassCastException.
   */
  private void refreshParent() {
    ((Body)getParent()).refreshChildrenNodes();
  }

  public void delete(List<NamedVertices> namedVertices) {
    NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(namedVertices)};
    // Journaled before the command runs.
    this.methodToJournal("delete", argsArray);

    NeoProperty args = new NeoProperty();
    // The list is sent under the "NamedVertices" key.
    NeoCommandHelper.addClientServerObjectListTo(args, "NamedVertices", namedVertices);
    execute("DeleteNamedVerticesInManager", args);
  }
  
  public boolean hasNamedVertices() {
    NeoProperty response = execute("HasNamedVertices", new NeoProperty());
    // Reads the boolean the server returns under "HasNamedVertices".
    return response.getBoolean("HasNamedVertices");
  }

  
  //===========================================================================
  // Observables
  //===========================================================================    
  

  @Override
  public Class<? extends ClientServerObject> getManagedType() {
    return NamedVertices.class;
  }
  

  private NeoSubject _componentChangedObservable = new NeoSubject();

  public NeoSubject getComponentChangedObservable() {
    return _componentChangedObservable;
  }

  public void refreshChildrenNodes() {
    _componentChangedObservable.notifyObservers();
  }
  
  public void NamedVerticesManagerChanged(NeoProperty args) {
    // Ignores its argument and only propagates the change to the parent Body.
    refreshParent();
  }

}
