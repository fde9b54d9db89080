/*
 * Wraps a MeasurementEntity as one node of the measurement tree table and builds its child nodes
 * on demand from a map of caption trees keyed by measurement name. The root node looks up the
 * "Root" entry, and every other node looks up its caption's measurement name. Valid captions
 * become value rows (three rows for a distance whose vector has at least three components,
 * otherwise one), and invalid captions become group nodes with an empty value. Built children are
 * cached in a Vector; clearing the cache makes the next getChildren call rebuild it from the map.
 */
package star.cadmodeler.ui;

import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import star.base.neo.DoubleVector;

class MeasurementEntityNode
{
    public MeasurementEntityNode(Map<String, TreeNode<MeasurementCaptionWidget>> treeMap, MeasurementEntity entity) 
    {
        _treeMap = treeMap;
        _entity = entity;
    }

    /**
     * Children that were never built do not count here, so an unexpanded node is judged only by
     * its entity's own leaf flag.
     */
    public boolean isLeaf() 
    {
        return ((_children == null || 
                 _children.size() == 0) &&
                 _entity.isLeaf());
    }

    @Override
    public String toString() 
    {
        // The root entity is created with a null caption, so it shows the generic measurements
        // label instead of its "Root" name.
        if (_entity.getCaption() != null)
            return _entity.getName();
        else
            return MeasurementConstants.MEASUREMENTS;
    }

    public MeasurementEntity getEntity()
    {
        return _entity;
    }

    public void clearChildren()
    {
        _children = null;
    }

    /**
     * Expects children to exist. Dropping the last one resets the cache to null, so hasChildren
     * reports none and a later getChildren rebuilds from the map.
     */
    public void removeChild(Object child)
    {
        _children.remove(child);
        if (_children.isEmpty())
            _children = null;
    }

    public void addChild(Object child)
    {
        if (_children == null)
            _children = new Vector<>();
        _children.add(child);
    }

    /**
     * The new node's empty value marks it as a group row. It keeps the treeMap passed in, not this
     * node's own map.
     */
    public void addChild(Map<String, TreeNode<MeasurementCaptionWidget>> treeMap,
                         MeasurementCaptionWidget caption)
    {
        String name = caption.getPresentationName();
        MeasurementEntity entity = new MeasurementEntity(caption, name, "", false);
        if (_children == null)
            _children = new Vector<>();
        _children.add(new MeasurementEntityNode(treeMap, entity));
    }

    /**
     * Unlike getChildren, this never triggers the lazy build, so walking the tree with it leaves
     * unexpanded nodes untouched.
     */
    public Object[] hasChildren()
    {
        if (_children != null && !_children.isEmpty())
            return _children.toArray();
        else
            return null;
    }

    protected Object[] getChildren()
    {
        if (_children != null)
            return _children.toArray();

        // Children are built lazily from the tree map; failures leave the node without children
        try
        {
            String name = "";
            // Only the root uses the literal key; the root's caption is null, so calling
            // getMeasurementName on it would throw.
            if (_entity.getName().equals("Root"))
                name = "Root";
            else
                name = _entity.getCaption().getMeasurementName();
            
            // An unknown key yields null, and createAllNodes then throws. Because _children stays
            // null in that case, the next call tries the lookup again.
            TreeNode<MeasurementCaptionWidget> treeNode = _treeMap.get(name);
            _children = new Vector<>(createAllNodes(treeNode));
        }
        catch(Exception ex)
        {
            Logger.getLogger(MeasurementEntityNode.class.getName()).log(Level.WARNING,
                "Could not build measurement children for " + _entity.getName(), ex);
        }

        if (_children == null)
            return null;
        else
            return _children.toArray();
    }

    private Vector<MeasurementEntityNode> createAllNodes(TreeNode<MeasurementCaptionWidget> treeNode)
    {
        Vector<MeasurementEntityNode> entityList = new Vector<>();

        List<TreeNode<MeasurementCaptionWidget>> children = treeNode.getChildren();
        for (TreeNode<MeasurementCaptionWidget> child : children)
        {
            MeasurementCaptionWidget caption = child.getData();
            // Valid captions hold measured values and expand into value rows; invalid ones stand
            // for groups that can have their own subtree under their measurement name.
            if (caption.isValid())
            {
                MeasurementEntity[] entities = getMeasurement(child);
                for (int i = 0; i < entities.length; i++)
                    entityList.add(new MeasurementEntityNode(_treeMap, entities[i]));
            }
            else
            {
                String name = caption.getMeasurementName();
                // Names starting with "@" are replaced for display, e.g. a caption named "@12" is
                // shown by its presentation name instead.
                if (name.startsWith("@"))
                    name = caption.getPresentationName();
                MeasurementEntity entity = new MeasurementEntity(caption, name, "", false);
                entityList.add(new MeasurementEntityNode(_treeMap, entity));
            }
        }
        return entityList;
    }

    private MeasurementEntity[] getMeasurement(TreeNode<MeasurementCaptionWidget> node)
    {
        MeasurementCaptionWidget caption = node.getData();
        String tname = "";
        String tvalue = "";
        MeasurementEntity[] entities = null;
        if (caption.isValid())
        {
            String units = caption.getUnits();
            switch(caption.getMeasurementType())
            {
                case MeasureDistance:
                    {
                        DoubleVector vector = caption.getMeasurementVector(); 
                        // With three or more components, indices 0, 1 and 2 give minimum, maximum
                        // and centroid distances. For example, vector [1.0, 3.0, 2.0] with units
                        // "m" yields "1.0000 m", "3.0000 m" and "2.0000 m".
                        if (vector.size() > 2)
                        {
                            entities = new MeasurementEntity[3];
                            for (int i = 0; i < 3; i++)
                            {
                                switch(i)
                                {
                                    case 0:
                                        tname  = MeasurementConstants.MINIMUM_DISTANCE;
                                        tvalue = String.format("%6.5g %s", vector.get(0), units);
                                        break;
                                    case 1:
                                        tname  = MeasurementConstants.MAXIMUM_DISTANCE;
                                        tvalue = String.format("%6.5g %s", vector.get(1), units);
                                        break;
                                    case 2:
                                        tname  = MeasurementConstants.CENTROID_DISTANCE;
                                        tvalue = String.format("%6.5g %s", vector.get(2), units);
                                        break;
                                }
                                entities[i] = new MeasurementEntity(caption, tname, tvalue, true);
                            }
                            // This break is reached only inside the size check; a shorter distance
                            // vector falls through to the single-row default below.
                            break;
                        }
                    }
                default:
                    entities = new MeasurementEntity[1];
                    entities[0] = new MeasurementEntity(caption, 
                                                        caption.getPresentationName(), 
                                                        caption.getMeasurementTableValue(), 
                                                        true);
                    break;
            }
        }
        else
        {
            // Returns one null slot for an invalid caption; createAllNodes only calls this for
            // valid captions.
            entities = new MeasurementEntity[1];
        }
        return entities;
    }

    private MeasurementEntity _entity = null;
    private List<Object> _children;

    /**
     * The caption trees keyed by measurement name, shared with every child node this node creates.
     */
    public Map<String, TreeNode<MeasurementCaptionWidget>> _treeMap;
}
