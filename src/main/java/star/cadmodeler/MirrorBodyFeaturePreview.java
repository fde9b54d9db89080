package star.cadmodeler;

import java.util.List;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;
import star.common.CoordinateSystem;

/**
 * Instance of this class is used as a preview representing mirror settings for the MirrorBodyFeature.
 */
public class MirrorBodyFeaturePreview extends FeaturePreview
{
  /**
   * Creates an object of this type.
   * This constructor is used by (de)serialization mechanism.
   * @param key The key of the new object.
   */
  public MirrorBodyFeaturePreview(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * This method is implemented to set all the Bean properties to the Preview class.
   * @param bodies List of bodies for which preview should show mirrored objects
   * @param bodyGroups List of parent groups of bodies for which preview should show mirrored objects
   * @param cadFilters List of parent folders of bodies for which preview should show mirrored objects
   * @param csysSourceOption Index identifying current coordinate system-related user selection
   * @param refCsys Reference coordinate system(when 'Reference Coordinate System' option is selected by the user)  
   * @param csys Coordinate system(when 'Imported' option is selected by the user) 
   * @param axis Vector determining direction of mirror axis for selecetd coordinate system and mirror type     
   * @param position Vector determining location of mirror axis for selected coordinate system and mirror type   
   */    
  public void updatePreview(List<Body> bodies, List<BodyGroup> bodyGroups, List<CadFilter> cadFilters, 
    int csysSourceOption, ReferenceCoordinateSystem refCsys, CoordinateSystem csys, DoubleVector axis, DoubleVector position)
  {
    NeoProperty args = new NeoProperty();
    // The option and the three object lists are always sent, even when the lists are empty.
    args.put("CoordinateSystemSourceOption", csysSourceOption);
    NeoCommandHelper.addClientServerObjectListTo(args, "Bodies", bodies);
    NeoCommandHelper.addClientServerObjectListTo(args, "BodyGroups", bodyGroups);
    NeoCommandHelper.addClientServerObjectListTo(args, "CadFilters", cadFilters);
    // Each coordinate system is added only when it is non-null, so the key is absent when that
    // choice is not made.
    if (csys != null)
    {
      args.put("CoordinateSystem", csys);
    }
    if (refCsys != null)
    {
      args.put("ReferenceCoordinateSystem", refCsys);
    }
    // Axis and position reuse the tags of MirrorBodyFeature, so both use the same property names.
    args.put(MirrorBodyFeature.AXIS_TAG, axis);
    args.put(MirrorBodyFeature.POSITION_TAG, position);
    // The assembled properties are handed to the inherited overload, which performs the update.
    updatePreview(args);
  }
}
