/*
 * Tree node for a DeleteFaces feature that also keeps its own typed reference, which
 * getDeleteFaces returns without a cast.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.DeleteFaces;

public class DeleteFacesNode extends FeatureNode
{
  private DeleteFaces _deleteFaces = null;
  
  public DeleteFacesNode(DeleteFaces aDeleteFaces) throws IntrospectionException
  {
    super(aDeleteFaces);
    _deleteFaces = aDeleteFaces;
  }

  public DeleteFaces getDeleteFaces()
  {
    return _deleteFaces;
  }
}
