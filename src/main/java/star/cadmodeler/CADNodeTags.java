package star.cadmodeler;

import star.vis.scenegraph.NodeTags;

/**
 * The node tags are registered with the scene graph traversal routines and can be
 * used to suppress the following nodes scenes:
 * <table class="job-overview nospacing">
 * <tr><td>    CAD/Bodies/Edge</td><td>one</td></tr>
 * <tr><td>    CAD/Bodies/Face</td><td>one</td></tr>
 * <tr><td>    CAD/Bodies/NonManifoldEdge</td><td>one</td></tr>
 * <tr><td>    CAD/Bodies/LaminarEdge</td><td>one</td></tr>
 * </table>
 */
public class CADNodeTags extends NodeTags {

  /**
   * The single instance is created lazily on the first getInstance call.
   */
  private static CADNodeTags _tags = null;

  /**
   * CAD is group index 1. Bodies is subgroup 0 within it.
   */
  public final _CAD CAD = new _CAD((short)1);

  
  /**
   * The constructor is protected, so outside callers obtain the instance through getInstance.
   */
  protected CADNodeTags() {
  }

  public static CADNodeTags getInstance() {
    if(_tags==null)
      _tags=new CADNodeTags();
    return _tags;
  }

  
  public class _CAD extends Group {

    // CAD node tags

    /**
     *Bodies
     */
    public final _Bodies Bodies = new _Bodies(this,(short)0);

    
    public class _Bodies extends SubGroup {
      /**
       *edges
       */
      public final Identifier Edge = new Identifier(CADNodeTags.this, this, (short) 0);
      /**
       *faces
       */
      public final Identifier Face = new Identifier(CADNodeTags.this, this, (short) 1);

      /**
       *non-manifold edges
       */
      public final Identifier NonManifoldEdge = new Identifier(CADNodeTags.this, this,(short)2);
      /**
       *laminar edges
       */
      public final Identifier LaminarEdge = new Identifier(CADNodeTags.this, this,(short)3);

    
      public _Bodies(NodeTags.Group group, short index) {
        // CADNodeTags.this ties this subgroup to the enclosing tag set. The four identifiers use
        // indices 0 to 3 inside it.
        super(CADNodeTags.this, group, index);
        } 

    }
    
    public _CAD(short index) {
      super(CADNodeTags.this, index);
    }

  }

}
