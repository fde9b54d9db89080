// Stand-in for the host program's class: it is not part of this module.
package star.vis.scenegraph;

/** A set of scene node tags: groups, their subgroups and the identifiers in them. */
public class NodeTags {

  public static class Group {
    protected final NodeTags _tags;
    protected final short _index;

    public Group(NodeTags tags, short index) {
      _tags = tags;
      _index = index;
    }
  }

  public static class SubGroup {
    protected final NodeTags _tags;
    protected final Group _group;
    protected final short _index;

    public SubGroup(NodeTags tags, Group group, short index) {
      _tags = tags;
      _group = group;
      _index = index;
    }
  }

  public static class Identifier {
    protected final NodeTags _tags;
    protected final SubGroup _subGroup;
    protected final short _index;

    public Identifier(NodeTags tags, SubGroup subGroup, short index) {
      _tags = tags;
      _subGroup = subGroup;
      _index = index;
    }
  }
}
