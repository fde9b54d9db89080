/*
 * Sends faces, CAD filters and the face-cover flag as preview input, copying both collections into
 * vectors and passing them to the inherited updatePreview.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;

public class MergeFacesFeaturePreview extends FeaturePreview {
    // constructor
    public MergeFacesFeaturePreview(ClientServerObjectKey key) {
        super(key);
    }


  public void updatePreview(Collection<Face> faces, Collection<CadFilter> filters, boolean usePKFaceCover) {
      NeoProperty args = new NeoProperty();
      CadObjectCommandHelper.addTopologicalEntitiesTo(args, "faces", new Vector<Face>(faces));
      NeoCommandHelper.addClientServerObjectListTo(args, "CadFilters", new Vector<CadFilter>(filters));
      // The key is spelled "UsePkFaceCover", differing in case from the parameter name.
      args.put("UsePkFaceCover", usePKFaceCover);
      updatePreview(args);
  }
}
