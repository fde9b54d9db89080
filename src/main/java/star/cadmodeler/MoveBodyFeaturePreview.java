/*
 * Gathers the body-move settings into one argument map and passes it to the inherited
 * updatePreview. Keys are shared with MoveBodyFeature where a tag exists, and optional references
 * are sent only when set.
 */
package star.cadmodeler;

import java.util.List;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;
import star.common.CoordinateSystem;

public class MoveBodyFeaturePreview
  extends FeaturePreview{

  public MoveBodyFeaturePreview(ClientServerObjectKey key) {
    super(key);
    // Turns off threaded mode in the FeaturePreview base class for this preview.
    setIsThreaded(false);
  }

  public void updatePreview(List<Body> bodies,List<BodyGroup> bodyGroups,List<CadFilter> cadFilters
                            ,int dirOption,int csysSourceOption, CoordinateSystem csys, ReferenceCoordinateSystem refCsys, DoubleVector translation,
                            ReferenceAxis refAxis,double distance) {

    NeoProperty args = new NeoProperty();
    // Each list is copied into a new Vector before null entries are removed, so the caller's lists
    // are not changed.
    NeoCommandHelper.addClientServerObjectListTo(args, "Bodies", removeNullObjects(new Vector<>(bodies)));
    NeoCommandHelper.addClientServerObjectListTo(args, "BodyGroups", removeNullObjects(new Vector<>(bodyGroups)));
    NeoCommandHelper.addClientServerObjectListTo(args, "CadFilters", removeNullObjects(new Vector<>(cadFilters)));
    args.put(MoveBodyFeature.DIRECTION_OPTION_TAG,dirOption);
    args.put("CoordinateSystemSourceOption", csysSourceOption);
    // The coordinate system, reference coordinate system and reference axis are left out when
    // null. The options, translation and distance are always sent.
    if (csys != null) {
      args.put("CoordinateSystem", csys);
    }
    if (refCsys != null) {
      args.put("ReferenceCoordinateSystem", refCsys);
    }
    args.put(MoveBodyFeature.TRANSLATION_TAG, translation);

    if (refAxis != null) {
      args.put("ReferenceAxis", refAxis);
    }

    args.put(MoveBodyFeature.DISTANCE_TAG, distance);
    updatePreview(args);

  }

}
