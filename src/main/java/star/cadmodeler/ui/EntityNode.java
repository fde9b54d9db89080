/*
 * Represents one row of a metadata tree table: each node wraps a MetadataEntity and builds its
 * children lazily from a shared map of TreeNode objects keyed by name. getChildren looks up the
 * entity's tree node, then createAllNodes turns that node's filtered metadata key/value pairs into
 * entity nodes and each active child tree node into a further expandable node. getMetadata applies
 * the key/value filters and writes hasData and isActive back onto the tree node, so a node whose
 * metadata all fails the filter becomes inactive and is skipped afterwards. The child list stays
 * cached until clearChildren runs or the last child is removed.
 */
package star.cadmodeler.ui;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoProperty;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.vis.CadModelInteractor;
import star.common.Pair;

class EntityNode {
  private final String SEPARATOR = "@";
  MetadataEntity _entity;

  /**
   * Cached child nodes; null means not built yet or emptied, and getChildren then rebuilds them
   * from _treeMap.
   */
  List<Object> _children;
  private Map<String, TreeNode<ClientServerObject>> _treeMap;
  private CadModelInteractor _interactor;
  /**
   * Filter types and selections handed to MetadataModel.isMatch together with each key/value pair;
   * nodes built by createAllNodes receive these same array objects, so they share one filter
   * state.
   */
  private TableUtilities.TableStringFilterType[] _filterOptions = { TableUtilities.TableStringFilterType.Any,
      TableUtilities.TableStringFilterType.Any };
  private String[] _filterSelections = { "", "" };

  private Icon _icon;

  /**
   * Gives the node its own filter arrays, reset to Any and empty selections, and resolves the
   * table icon from the entity's object.
   */
  public EntityNode(Map<String, TreeNode<ClientServerObject>> treeMap, CadModelInteractor interactor,
      MetadataEntity entity) {
    _treeMap = treeMap;
    _interactor = interactor;
    _entity = entity;
    _filterOptions[0] = TableUtilities.TableStringFilterType.Any;
    _filterOptions[1] = TableUtilities.TableStringFilterType.Any;
    _filterSelections[0] = "";
    _filterSelections[1] = "";
    _icon = MetadataModel.getTableIcon(interactor, entity.getCso());
  }

  /**
   * Stores the given filter arrays by reference, so changing an element through one node is seen
   * by every node holding the same arrays.
   */
  public EntityNode(Map<String, TreeNode<ClientServerObject>> treeMap, CadModelInteractor interactor,
      MetadataEntity entity, TableUtilities.TableStringFilterType[] filterOptions, String[] filterSelections) {
    _treeMap = treeMap;
    _interactor = interactor;
    _entity = entity;
    _filterOptions = filterOptions;
    _filterSelections = filterSelections;
    _icon = MetadataModel.getTableIcon(interactor, entity.getCso());
  }

  public Icon getIcon() {
    return _icon;
  }

  /**
   * A leaf only when no children are cached and the entity itself reports leaf; a node whose
   * children were never built still defers to the entity.
   */
  public boolean isLeaf() {
    return (_children == null || _children.size() == 0) && _entity.isLeaf();
  }

  /**
   * A connected object shows its presentation name, or an empty label if reading it throws; a null
   * or disconnected object falls back to the BODY_GROUPS label.
   */
  public String toString() {

    ClientServerObject cso = _entity.getCso();
    if (cso != null && cso.isConnected()) {
      try {
        return cso.getPresentationName();
      } catch (Exception e) {
        return "";
      }
    }
    return MetadataModel.BODY_GROUPS;
  }

  public MetadataEntity getEntity() {
    return _entity;
  }

  /**
   * Returns the cached children as an array, or null when none are cached; unlike getChildren it
   * never builds them.
   */
  public Object[] hasChildren() {
    if (_children != null && !_children.isEmpty()) {
      return _children.toArray();
    }
    return null;
  }

  /**
   * Dropping the cache makes the next getChildren call rebuild from the tree map using the current
   * filter arrays.
   */
  public void clearChildren() {
    _children = null;
  }

  public void removeChild(Object child) {
    _children.remove(child);
    // Resetting to null keeps a single empty state for isLeaf and hasChildren, but also means the
    // next getChildren call rebuilds from the tree map.
    if (_children.isEmpty()) {
      _children = null;
    }
  }

  public void addChild(Object child) {
    if (_children == null) {
      _children = new Vector<Object>();
    }
    _children.add(child);
  }

  protected Object[] getChildren() {

    boolean SHOW_BODY_NODES = true;

    if (_children != null) {
      return _children.toArray();
    }
    try {
      String name = "";
      // The root entity is keyed by its literal name; every other entity uses the key
      // MetadataModel derives from its object, which has to match the keys in _treeMap.
      if (_entity.getName().equals("Root")) {
        name = "Root";
      } else {
        name = MetadataModel.getMapKey(_entity.getCso());
      }
      TreeNode<ClientServerObject> treeNode = _treeMap.get(name);
      // No tree node for this key leaves the cache null, so null is returned and the lookup is
      // tried again on the next call.
      if (treeNode == null) {
        _children = null;
      } else {
        Vector<EntityNode> entityList = null;
        entityList = createAllNodes(treeNode);
        _children = new Vector<Object>(entityList);
      }
    } catch (Exception e) {
      // On an exception the text is printed and the cache keeps its previous null value, so null
      // is returned.
      System.out.println(e.toString());
    }

    if (_children == null) {
      return null;
    }
    return _children.toArray();

  }

  private Vector<EntityNode> createBodyGroupNodes(TreeNode<ClientServerObject> treeNode) {
    Vector<EntityNode> entityList = new Vector<EntityNode>();

    List<TreeNode<ClientServerObject>> children = treeNode.getChildren();

    if (treeNode.getData() instanceof BodyGroup) {

      MetadataEntity[] entities = getMetadata(treeNode);
      for (int i = 0; i < entities.length; i++) {
        entityList.add(new EntityNode(_treeMap, _interactor, entities[i], _filterOptions, _filterSelections));
      }
    }

    for (TreeNode<ClientServerObject> child : children) {
      if (!(child.getData() instanceof BodyGroup)) {
        MetadataEntity[] entities = getMetadata(child);
        for (int i = 0; i < entities.length; i++) {
          entityList.add(new EntityNode(_treeMap, _interactor, entities[i], _filterOptions, _filterSelections));
        }
      }
    }

    if (!(treeNode.getData() instanceof Body)) {

      for (TreeNode<ClientServerObject> child : children) {
        ClientServerObject cso = child.getData();
        if (cso instanceof BodyGroup) {
          MetadataEntity entity = new MetadataEntity(cso, cso.getPresentationName(), "", "", false);
          entityList.add(new EntityNode(_treeMap, _interactor, entity));
        }
      }
    }
    return entityList;
  }

  private Vector<EntityNode> createAllNodes(TreeNode<ClientServerObject> treeNode) {
    Vector<EntityNode> entityList = new Vector<EntityNode>();

    List<TreeNode<ClientServerObject>> children = treeNode.getChildren();

    try {

      // The node's own metadata rows come first, and only when it holds an object and is still
      // active; getMetadata can clear isActive when no row passes the filter.
      if (treeNode.getData() != null) {
        if (treeNode.isActive()) {
          MetadataEntity[] entities = getMetadata(treeNode);
          for (int i = 0; i < entities.length; i++) {
            entityList.add(new EntityNode(_treeMap, _interactor, entities[i], _filterOptions, _filterSelections));
          }
        }
      }

      // Each active child becomes an expandable node with empty key and value, sharing this node's
      // filter arrays.
      for (TreeNode<ClientServerObject> child : children) {
        if (child.isActive()) {
          ClientServerObject cso = child.getData();
          MetadataEntity entity = new MetadataEntity(cso, cso.getPresentationName(), "", "", false);
          entityList.add(new EntityNode(_treeMap, _interactor, entity, _filterOptions, _filterSelections));
        }
      }
    } catch (Exception e) {
      // Any exception stops building and keeps the rows collected so far.
      System.out.println(e.getMessage());
    }
    return entityList;
  }

  public MetadataEntity[] getMetadata(TreeNode<ClientServerObject> node) {

    NeoProperty metadata = null;
    ClientServerObject obj = node.getData();
    String name = obj.getPresentationName();
    // Only Body and BodyGroup objects supply metadata; for any other type null is passed on to
    // getMetadataKeyValuePairs.
    if (obj instanceof Body) {
      metadata = ((Body) obj).getMetaData();
    } else if (obj instanceof BodyGroup) {
      metadata = ((BodyGroup) obj).getMetaData();
    }

    Vector<Pair<String, String>> pairs = MetadataModel.getMetadataKeyValuePairs(metadata);

    Vector<MetadataEntity> entityVec = new Vector<MetadataEntity>();

    for (Pair<String, String> pair : pairs) {

      String key = pair.getLeft();
      String value = pair.getRight();

      String[] dataValues = { key, value };

      // Rows failing the filter are dropped here, before any node is created for them.
      if (MetadataModel.isMatch(_filterOptions, _filterSelections, dataValues)) {
        entityVec.add(new MetadataEntity(obj, name, key, value, true));
      }
    }

    MetadataEntity[] entities = entityVec.toArray(new MetadataEntity[entityVec.size()]);
    // Both flags follow whether any row survived: with zero matches the tree node is marked
    // inactive, so createAllNodes skips it as a child and also skips its own rows.
    node.setHasData(entities.length > 0);
    node.setIsActive(entities.length > 0);
    return entities;
  }
}
