/*
 * Wraps a server-side group of vertices that share a name, and forwards listing, renaming and
 * deletion as named commands through execute. Vertices are resolved from a response by the
 * CadModel reached two parents up, whose parent's parent must be a Body. Unlike named faces, it
 * carries no color, so a rename sends only the trimmed name, and its tags property is hidden and
 * always null.
 */
package star.cadmodeler;

import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.NeoSubject;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Class to hold a collection of CadModeler Vertices.
 */

@StarBean(
display="Named Vertices",
hint="A collection of Vertices that are named with the same Name"
)
public class NamedVertices extends NamedObject {
  
  protected NeoSubject _finishedObservable = new NeoSubject();

  public NamedVertices(ClientServerObjectKey key) {
    super(key);
  }

  
//------------------------------------------------------------------------
/**
 * @return vector of Vertices.
 */
  public Vector<Vertex> getVertices() {
    NeoProperty args = new NeoProperty();
    // Identifies this group to the command; the "Vertices" entry of the response is mapped to
    // Vertex objects.
    args.put("NamedVertices", this);
    NeoProperty response = execute("GetVertices", args);
    return getModel().getCadObjectRepository().getObjectVector(response, "Vertices");
  }

  protected CadModel getModel() {
    // Assumes the parent's parent is a Body, otherwise the cast throws ClassCastException.
    return ((Body)getParent().getParent()).getModel();    
  }


  //------------------------------------------------------------------------
  /**
   * Rename the named vertices.
   */ 
  @Override
  public void setPresentationName(String name) {

    // Trimmed for the comparison and the command, while the journal records the name as given.
    String trimmedName = name.trim();
    
    NeoJournableArgument[] argsArray = {new NeoStringArg(name)};
    // Journaled before the early return, so a no-op rename is still recorded.
    this.methodToJournal("setPresentationName", argsArray);

    // No command is sent when the trimmed name equals the current one.
    if (trimmedName.equals(getPresentationName())) {
      return;
    }

    NeoProperty args = new NeoProperty();
    args.put("Name", trimmedName);
    execute("RenameNamedVertices", args);
  }

  public boolean canBulkRename() {
    // Always false, so this group is not offered for renaming together with others.
    return false;
  }

  public void deleteNamedVertices() {
    NeoJournableArgument[] argsArray = new NeoJournableArgument[0];
    // Empty argument array because the journaled call takes no parameters.
    this.methodToJournal("deleteNamedVertices", argsArray);

    NeoProperty args = new NeoProperty();
    execute("DeleteNamedVertices", args);
  }
  
  /**
   * Hidden tags property; named vertices have no tags.
   */
  @StarBeanProperty(
      expert = false,
      display = "Tags",
      hint = "Tags",
      index = 1000,
      link = "TagGroup",
      hidden = true
      )
  public ObjectSelectorInput getTagsInput() {
    // Always null; the annotation marks the property hidden.
    return null;
  }


  public NeoSubject getFinishedObservable() {
    return _finishedObservable;
  }

}
