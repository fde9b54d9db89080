/*
 * Tree-table model that shows MeasurementEntityNode objects in two columns, name and value, under
 * a root entity named "Root" that has no caption. Child counts and lookups call the node's lazy
 * getChildren, so the caption map is read only as rows are asked for. removeAllRows walks the
 * already built nodes depth first and clears their caches, so later queries rebuild rows from the
 * map.
 */
package star.cadmodeler.ui;

import java.util.List;
import java.util.Map;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.common.objectview.ui.TreeTableModel;
import star.locale.Localizer;
import star.locale.annotation.StarField;

@SuppressWarnings("serial")
public class MeasurementModel extends AbstractTreeTableModel implements TreeTableModel 
{
    /**
     * The int values match the column index used by getValueAt, and each header text is looked up
     * through Localizer by the constant's name.
     */
    public static enum ColumnNames implements Localizable, SerializableEnum
    {
        @StarField("Measurement")
        Measurement(0),
        
        @StarField("Value")
        Value(1);

        private ColumnNames(int value)
        {
            _value = value;
        }

        public int getValue()
        {
            return _value;
        }

        @Override
        public String getPresentationName()
        {
            return Localizer.getField(name());
        }

        private final int _value;
    }

    /**
     * Column 0 is typed as the tree column, which is also the only column isCellEditable reports
     * as editable.
     */
    protected static Class [] cTypes = 
      {TreeTableModel.class, 
       String.class};

    public static final Integer ZERO = new Integer(0);

    public static final String ROOT = "Root";

    public MeasurementModel(Map<String, TreeNode<MeasurementCaptionWidget>> treeMap) 
    {
        // The root node must exist before the superclass constructor runs, so it is built inline
        // with a null caption.
        super(new MeasurementEntityNode(treeMap, new MeasurementEntity(null, ROOT, "", false)));
        _rootNode = getRoot();
        _treeMap = treeMap;
    }

    protected MeasurementEntity getEntity(Object node) 
    {
        MeasurementEntityNode entityNode = (MeasurementEntityNode) node;
        return entityNode.getEntity();
    }

    protected Object[] getChildren(Object node) 
    {
        MeasurementEntityNode entityNode = (MeasurementEntityNode) node;
        return entityNode.getChildren();
    }

    @Override
    public boolean isCellEditable(Object node, int column) 
    {
        return getColumnClass(column) == TreeTableModel.class;
    }

    @Override
    public int getChildCount(Object node)
    {
        // Each call asks the node again and receives a fresh array, so getIndexOfChild's loop
        // rebuilds the array on every pass.
        Object[] children = getChildren(node);
        return (children == null) ? 0 : children.length;
    }

    @Override
    public Object getChild(Object node, int i)
    {
        // Callers must keep i below getChildCount(node).
        return getChildren(node)[i];
    }

    public void removeAllRows()
    {
        removeChildren(_rootNode);
        ((MeasurementEntityNode)_rootNode).clearChildren();
    }

    private void removeChildren(Object child)
    {
        // hasChildren is used so that clearing never forces children of unexpanded nodes to be
        // built.
        Object[] children = ((MeasurementEntityNode) child).hasChildren();
        if (children != null)
        {
            for (int i = 0; i < children.length; i++)
                removeChildren((MeasurementEntityNode) children[i]);
            ((MeasurementEntityNode) child).clearChildren();
        }
    }

    @Override
    public boolean isLeaf(Object node) 
    {
        return ((MeasurementEntityNode) node).isLeaf();
    }

    /**
     * True only if some descendant at any depth has data; the node's own data is not checked, so a
     * node with no children is inactive.
     */
    public boolean isNodeActive(TreeNode<MeasurementCaptionWidget> node)
    {
        List<TreeNode<MeasurementCaptionWidget>> children = node.getChildren();
        for (TreeNode<MeasurementCaptionWidget> child : children)
        {
            if (child.hasData() || isNodeActive(child))
                return true;
        }
        return false;
    }

    @Override
    public int getColumnCount() 
    { 
        return ColumnNames.values().length;
    }

    @Override
    public String getColumnName(int column) 
    {
        return ColumnNames.values()[column].getPresentationName();
    }

    @Override
    public Class getColumnClass(int column) 
    {
        return cTypes[column];
    }

    public Object getValueAt(Object node, int column)
    {
        if (node != null)
        {
            MeasurementEntity entity = getEntity(node);
            // Any exception while reading the entity is swallowed, and the cell then shows null.
            try
            {
                switch(column)
                {
                    case 0:
                        if (entity.getCaption() != null)
                            return entity.getName();
                        else
                            return MeasurementConstants.MEASUREMENTS;
                    case 1:
                        return entity.getValue();
                    // Returns the caption for column index 2, even though getColumnCount reports
                    // only two columns.
                    case 2:
                        return entity.getCaption();
                }
            }
            catch(Exception ex)
            {
            }
        }
        return null;
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) 
    {
        for (int i = 0; i < getChildCount(parent); i++) 
        {
            if (getChild(parent, i).equals(child)) 
            {
                return i;
            }
        }
        return -1;
    }

    private Object _rootNode = null;

    public Map<String, TreeNode<MeasurementCaptionWidget>> _treeMap;
}
