/*
 * Manages NamedFaces objects and treats one special member, the UnNamedFacesDefault, apart from
 * the rest: it is found by type, left out of the named list, and shown as a child only while
 * unnamed faces are present. Deletion goes through delete, which journals the call, sends the
 * server command, and then fires the component-changed subject so listeners rebuild their child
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
display="Named Faces",
hint="Named Faces Manager"
)
public class NamedFacesManager extends ClientServerObjectManager<NamedFaces> {
  
   public NamedFacesManager(ClientServerObjectKey key) {
     super(key);
   }
   
   /**
    * Returns the UnNamed Faces Default.
    */
   public UnNamedFacesDefault getUnNamedFacesDefault() {
     // Returns the first UnNamedFacesDefault found by a linear scan, or null when the manager
     // holds none.
     Collection<NamedFaces> objects = getObjects();
     UnNamedFacesDefault unNamedFacesDefault = null;
     for (NamedFaces obj:objects) {
       if(obj instanceof UnNamedFacesDefault) {
         unNamedFacesDefault = (UnNamedFacesDefault)obj;
         break;
       }
     }
     return unNamedFacesDefault;
   }
   
   /**
    * Returns all the NamedFaces except for the UnNamed Faces Default object
    */
   public Collection<NamedFaces> getNamedFaces() {
     // Builds a new vector on each call, so the caller can modify it without affecting the
     // manager's objects.
     Vector<NamedFaces> namedFaces = new Vector<NamedFaces>();
     Collection<NamedFaces> objects = getObjects();
     for (NamedFaces obj:objects) {
       if(!(obj instanceof UnNamedFacesDefault)) {
         namedFaces.add(obj);
       }
     }
     return namedFaces;
   }
   
   @Override
   public Collection<Object> getChildren() {
     // Filters the base children: the default entry is hidden unless unNamedFacesArePresent
     // reports true, and all other children pass through in their original order.
     Collection<Object> kids = new Vector<>();
     Collection<Object> objectsChildren = super.getChildren();
     for (Object objChildKey:objectsChildren) {
       if (objChildKey instanceof UnNamedFacesDefault) {
         UnNamedFacesDefault unNamedFacesDefault = (UnNamedFacesDefault)objChildKey;
         if (unNamedFacesDefault.unNamedFacesArePresent())
           kids.add(objChildKey);
       } else {
         kids.add(objChildKey);
       }
     }
     return kids;
   }

  public boolean deleteChildren(Collection< ? extends NamedFaces> namedFaces) { 
    // Copies into a Vector for delete and always reports true, since delete returns nothing to
    // check.
    this.delete(new Vector<NamedFaces>(namedFaces));
    return true;
  }

  public void delete(List<NamedFaces> namedFaces) {
    NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(namedFaces)};
    // Journaled before the command runs.
    this.methodToJournal("delete", argsArray);

    NeoProperty args = new NeoProperty();
    // The list is sent under the "NamedFaces" key.
    NeoCommandHelper.addClientServerObjectListTo(args, "NamedFaces", namedFaces);
    execute("DeleteNamedFacesInManager", args);
    // Observers are notified only after the server deletion, so views rebuild from the updated
    // state.
    refreshChildrenNodes();
  }

  //===========================================================================
  // Observables
  //===========================================================================    

  private NeoSubject _componentChangedObservable = new NeoSubject();

  public NeoSubject getComponentChangedObservable() {
    return _componentChangedObservable;
  }
  
  @Override
  public Class<? extends ClientServerObject> getManagedType() {
    // Declares NamedFaces as the managed type, matching the generic parameter.
    return NamedFaces.class;
  }

  public void refreshChildrenNodes() {
    _componentChangedObservable.notifyObservers();
  }

}
