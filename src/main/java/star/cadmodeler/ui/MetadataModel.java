package star.cadmodeler.ui;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;
import org.openide.util.ImageUtilities;

import star.base.neo.ClientServerObject;
import star.base.neo.Localizable;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.vis.CadModelInteractor;
import star.common.Pair;
import star.common.objectview.ui.TreeTableModel;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * This class represents the data model for the Model Metadata selection dialog
 * box.
 */
public class MetadataModel extends AbstractTreeTableModel implements
        TreeTableModel {
    /**
     * Each constant's value equals its column index, so Name must stay 0 and the order must match
     * cTypes and the cases in getValueAt.
     */
    public enum ColumnNames implements Localizable, SerializableEnum {

        @StarField(value = "Name")
        Name(0), // Required to be first to start the enum at Zero
        @StarField(value = "Key")
        Key(1),
        @StarField(value = "Value")
        Value(2);

        private final int _value; // Required

        private ColumnNames(int value) {
            _value = value;
        }

        @Override
        public int getValue() {
            return _value;
        }

        @Override
        public String getPresentationName() {
            return Localizer.getField(this.name());
        }
    }

    /**
     * This array is indexed by column, so it needs one entry per ColumnNames constant. Column 0
     * reports TreeTableModel.class, which is what makes isCellEditable accept that column only.
     */
    protected static Class[] cTypes = { TreeTableModel.class, // Column 0
            String.class, // Column 1
            String.class // Column 2
    };
    public static final Integer ZERO = new Integer(0);
    public static final String ROOT = "Root";

    // Tree model icons; kept here rather than in each CSO.
    private static final Icon _treeBodyGroupIcon = new ImageIcon(ImageUtilities
            .loadImage("star/cadmodeler/icons/BodyGroupFullyVisibleIcon.png"));
    private static final Icon _treeBodyGroupHiddenIcon = new ImageIcon(
            ImageUtilities
                    .loadImage("star/cadmodeler/icons/BodyGroupFullyHiddenIcon.png"));

    private static final Icon _treeBodyIcon = new ImageIcon(ImageUtilities
            .loadImage("star/cadmodeler/icons/bodyIcon.png"));
    private static final Icon _treeBodyHiddenIcon = new ImageIcon(
            ImageUtilities.loadImage("star/cadmodeler/icons/bodyHiddenIcon.png"));
    private static final Icon _treeSheetBodyIcon = new ImageIcon(
            ImageUtilities
                    .loadImage("star/cadmodeler/icons/sheetBodyIcon.png"));
    private static final Icon _treeSheetBodyHiddenIcon = new ImageIcon(
            ImageUtilities
                    .loadImage("star/cadmodeler/icons/sheetBodyHiddenIcon.png"));
    private static final Icon _treeMeshBodyIcon = new ImageIcon(
            ImageUtilities
                    .loadImage("star/cadmodeler/icons/meshBodyIcon.png"));
    private static final Icon _treeMeshBodyHiddenIcon = new ImageIcon(
            ImageUtilities
                    .loadImage("star/cadmodeler/icons/meshBodyHiddenIcon.png"));
    private static final Icon _treeSheetMeshBodyIcon = new ImageIcon(
            ImageUtilities
                    .loadImage("star/cadmodeler/icons/sheetMeshBodyIcon.png"));
    private static final Icon _treeSheetMeshBodyHiddenIcon = new ImageIcon(
            ImageUtilities.loadImage(
                    "star/cadmodeler/icons/sheetMeshBodyHiddenIcon.png"));
    private static final Icon _treeWireBodyIcon = new ImageIcon(
            ImageUtilities.loadImage("star/cadmodeler/icons/referenceAxisIcon.png"));

    @StarField(value = "Body Groups")
    public static final String BODY_GROUPS = Localizer.getField("BODY_GROUPS");

    private Object _rootNode = null;
    public Map<String, TreeNode<ClientServerObject>> _treeMap;

    private CadModelInteractor _interactor = null;

    /**
     * Returns null for objects that are neither a body group nor a body, and for body types
     * outside 0 to 4. A wire body always gets the same icon, whether or not it is hidden.
     */
    public static Icon getTableIcon(CadModelInteractor interactor,
            ClientServerObject obj) {
        Icon icon = null;
        if (obj instanceof BodyGroup) {
            icon = isHidden(interactor, obj) ? _treeBodyGroupHiddenIcon
                    : _treeBodyGroupIcon;
        } else if (obj instanceof Body) {
            final int bodyType = ((Body) obj).getBodyType();
            switch (bodyType) {
            case 0: // solid
                icon = isHidden(interactor, obj) ? _treeBodyHiddenIcon
                        : _treeBodyIcon;
                break;
            case 1: // sheet
                icon = isHidden(interactor, obj) ? _treeSheetBodyHiddenIcon
                        : _treeSheetBodyIcon;
                break;
            case 2: // wire
                icon = _treeWireBodyIcon; // Never hidden
                break;
            case 3: // mesh
                icon = isHidden(interactor, obj) ? _treeMeshBodyHiddenIcon
                        : _treeMeshBodyIcon;
                break;
            case 4: // sheet mesh
                icon = isHidden(interactor, obj) ? _treeSheetMeshBodyHiddenIcon
                        : _treeSheetMeshBodyIcon;
                break;
            default:
                break;
            }
        }
        return icon;
    }

    /**
     * Test if a body or body group has been hidden.
     *
     * @param interactor the interactor whose user interface lock is lifted
     *                   while fetching child bodies
     * @param obj        the body or body group
     * @return true if the body, or any body of the group, is hidden
     */
    private static boolean isHidden(CadModelInteractor interactor, Object obj) {
        // A body group counts as hidden as soon as any one of its child bodies is hidden, so a
        // group with no child bodies reports false.
        boolean isHidden = false;
        if (obj instanceof BodyGroup) {
            // Get the bodygroup of interest get all the child bodies.
            final BodyGroup bg = (BodyGroup) obj;
            // The interface lock is lifted only for the child fetch. It is set again only if it
            // was set on entry, so an unlocked interactor stays unlocked.
            final boolean locked = interactor.isUserInterfaceLocked();
            interactor.setUserInterfaceLocked(false); // allow call to return
                                                      // without exception
            final Vector<Body> bodies = bg.getAllChildBodies();
            if (locked) {
                interactor.setUserInterfaceLocked(true); // restore
            }
            for (final Body body : bodies) {
                if (body.isHidden()) {
                    return true; // return boolean
                }
            }
        } else if (obj instanceof Body) {
            final Body body = (Body) obj;
            isHidden = body.isHidden();
        }
        return isHidden;
    }

    /**
     * This key is unique for every CAD body and body group.
     *
     * @param item the body or body group
     * @return the object key as a string
     */
    public static String getMapKey(ClientServerObject item) {
        return item.getObjectKeyAsString();
    }

    /**
     * This key is unique enough for body group selection dialogs.
     *
     * @param item the body or body group
     * @return the presentation name
     */
    public static String getFlatMapKey(ClientServerObject item) {
        if (item instanceof BodyGroup) {
            ((BodyGroup) item).getObjectKeyAsString();
        }
        return item.getPresentationName();
    }

    /**
     * This key is persistent and unique except in unusual cases.
     *
     * @param item the body or body group
     * @return the path name for body groups, otherwise the presentation name
     */
    public static String getPersistentKey(ClientServerObject item) {
        // Bodies are keyed by presentation name. Groups are keyed by path name, so groups with the
        // same name under different parents stay distinct.
        if (item instanceof Body) {
            return item.getPresentationName();
        } else if (item instanceof BodyGroup) {
            return ((BodyGroup) item).getPathName();
        }
        return item.getPresentationName();
    }

    /**
     * Index 0 of each array is the key and index 1 is the value, so all three arrays need at least
     * two entries. The data values must not be null unless both options are Any.
     */
    public static boolean isMatch(TableUtilities.TableStringFilterType filterOptions[],
            String filterSelections[], String dataValues[]) {

        if (filterOptions[0] == TableUtilities.TableStringFilterType.Any
                && filterOptions[1] == TableUtilities.TableStringFilterType.Any) {
            return true; // quick exit, nothing to check
        }
        boolean keyMatch = false;
        boolean valueMatch = false;

        // Convert everything to lower case.
        final String key = dataValues[0].toLowerCase();
        final String value = dataValues[1].toLowerCase();
        final String filterKeyText = filterSelections[0].toLowerCase();
        final String filterValueText = filterSelections[1].toLowerCase();
        final TableUtilities.TableStringFilterType filterKeyOption = filterOptions[0];
        final TableUtilities.TableStringFilterType filterValueOption = filterOptions[1];
        keyMatch = TableUtilities.testFilter(filterKeyOption, filterKeyText,
                key);

        // If the key match failed, then no use checking the value.
        if (keyMatch) {
            valueMatch = TableUtilities.testFilter(filterValueOption,
                    filterValueText, value);
        }
        return keyMatch && valueMatch;
    }

    /**
     * This method returns true when the property argument holds metadata.
     *
     * @param metadata the metadata property
     * @return false if no key-name pairs are detected for the property.
     *
     */
    public static boolean isMetadataValid(NeoProperty metadata) {
        return !metadata.isEmpty();
    }

    /**
     * Returns the pairs sorted by key. An empty metadata property gives an empty vector.
     */
    public static Vector<Pair<String, String>> getMetadataKeyValuePairs(
            NeoProperty metadata) {
        Vector<Pair<String, String>> pairs = new Vector<>();
        if (isMetadataValid(metadata)) {
            Vector<String> keys = metadata.getKeys();
            Collections.sort(keys);

            for (final String key : keys) {
                final Pair<String, String> pair = new Pair(key,
                        metadata.getString(key));
                pairs.add(pair);
            }
        }
        return pairs;
    }

    public MetadataModel(Map<String, TreeNode<ClientServerObject>> treeMap,
            CadModelInteractor interactor, TableUtilities.TableStringFilterType[] filterOptions,
            String[] filterSelections) {
        // The root wraps an entity with no CSO, named ROOT, with an empty key and value. The
        // filter options and selections are handed to the root node.
        super(new EntityNode(treeMap, interactor,
                new MetadataEntity(null, ROOT, "", "", false), filterOptions,
                filterSelections));
        _rootNode = getRoot(); // The undisplayed root node
        _treeMap = treeMap;
        _interactor = interactor;

    } // end constructor

    protected MetadataEntity getEntity(Object node) {
        final EntityNode entityNode = (EntityNode) node;
        return entityNode.getEntity();
    }

    protected Object[] getChildren(Object node) {
        final EntityNode entityNode = (EntityNode) node;
        return entityNode.getChildren();
    }

    /**
     * Only the tree column can be edited. The key and value columns are read-only.
     */
    public boolean isCellEditable(Object node, int column) {
        return getColumnClass(column) == TreeTableModel.class;
    }

    @Override
    public int getChildCount(Object node) {
        final Object[] children = getChildren(node);
        // A node whose children array is null counts as having no children.
        return children == null ? 0 : children.length;
    }

    @Override
    public Object getChild(Object node, int i) {
        // No bounds check is made here, so i must lie between 0 and getChildCount(node) - 1.
        return getChildren(node)[i];
    }

    public void removeAllRows() {
        // Descendants are cleared depth-first before the root's own list is cleared.
        this.removeChildren(_rootNode);
        ((EntityNode) _rootNode).clearChildren();

    }

    private void removeChildren(Object child) {
        // The hasChildren call returns the child array, or null for a node that has none.
        final Object[] children = ((EntityNode) child).hasChildren();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                this.removeChildren((EntityNode) children[i]);
            }
            ((EntityNode) child).clearChildren();
        }
    }

    public void removeChild(Object parent, Object child) {
        ((EntityNode) parent).removeChild(child);

    }

    @Override
    public boolean isLeaf(Object node) {
        return ((EntityNode) node).isLeaf();
    }

    /**
     * Given a node, visit all the children to see if one has a CAD
     * BodyGroup or Body (wrapped in a bodygroup, i.e. 1 or more entities
     * qualify the node for display)
     *
     * @param node the tree node to check
     * @return true if any descendant holds data
     */
    public boolean isNodeActive(TreeNode<ClientServerObject> node) {
        final List<TreeNode<ClientServerObject>> children = node.getChildren();
        for (final TreeNode<ClientServerObject> child : children) {
            if (child.hasData()) {
                return true;
            }
            if (isNodeActive(child)) {
                return true;
            }
        }
        return false;
    }

    public int getColumnCount() {
        return ColumnNames.values().length;
    }

    public String getColumnName(int column) {
        return ColumnNames.values()[column].getPresentationName();
    }

    public Class getColumnClass(int column) {
        return cTypes[column];
    }

    /**
     * Column 0 shows the CSO, or the "Body Groups" label when the entity has none. Any exception,
     * or a column outside 0 to 2, yields null.
     */
    public Object getValueAt(Object node, int column) {
        final MetadataEntity entity = getEntity(node);
        try {
            switch (column) {
            case 0:
                if (entity.getCso() != null) {
                    return entity.getCso();
                }
                return BODY_GROUPS;
            case 1:
                return entity.getKey();
            case 2:
                return entity.getValue();
            }
        } // try
        catch (final Exception e) {
            // Bail on exception.
        }
        return null;
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        // This is a linear search using equals, and it returns -1 when the child is not found.
        for (int i = 0; i < getChildCount(parent); i++) {
            if (getChild(parent, i).equals(child)) {
                return i;
            }
        }
        return -1;
    }

}
