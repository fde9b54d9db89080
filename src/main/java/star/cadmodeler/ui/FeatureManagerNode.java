/*
 * Explorer node for a feature manager that builds its context menu and accepts drag-and-drop of
 * features and feature groups. getDropTypeImpl records the drop position in _dropIndex, and
 * createPasteTypes later reads it to decide what a drop means. A value of -1 offers a move of
 * every dragged feature and group into the manager. Any other value, with exactly one dragged
 * feature, offers a reposition after the feature shown just above the drop gap. Both paste types
 * set _dropIndex back to -1 once pasted. getCookie exposes an index view over the node's current
 * children.
 */
package star.cadmodeler.ui;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.nodes.Children;
import org.openide.nodes.Index;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.MultiTransferObject;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.NeoGui;
import star.base.neo.ui.ClientServerObjectManagerNode;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureGroup;
import star.cadmodeler.FeatureManager;
import star.coremodule.StarChildren;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Node to represent a FeatureManager in an explorer view.
 *
 */
public class FeatureManagerNode extends ClientServerObjectManagerNode {

    /**
     * Index cookie handed out by getCookie; built once in the constructor, so it is never null
     * after construction.
     */
    private Index _indexImpl = null;

    /**
     * Drop position between children, written by getDropTypeImpl and read when paste types are
     * built; -1 means no gap position, and each paste puts the value back to -1.
     */
    private int _dropIndex = -1;

    /**
     * Looked up under FeatureNode's class name, so warnings logged here go to that logger.
     */
    private static final Logger logger = Logger.getLogger(FeatureNode.class.getName());

    @StarField("Reposition Feature")
    private static final String REPOSITION_FEATURE = Localizer.getField("REPOSITION_FEATURE");

    @StarField("Multi feature node reordering is not supported. Please select single feature node for reordering.")
    private static final String MULTI_FEATURE_DRAGGING_MSG = Localizer.getField("MULTI_FEATURE_DRAGGING_MSG");

    @StarField("Feature Reorder")
    private static final String FEATURE_REORDERING_TITLE = Localizer.getField("FEATURE_REORDERING_TITLE");

    @StarField("Move Feature and Feature groups")
    private static final String MOVE_FEATURE_GROUPS = Localizer.getField("MOVE_FEATURE_GROUPS");

    /**
     * Read once when the class loads; setting the environment variable to any value turns on the
     * execution statistics action.
     */
    private static final boolean showLastExecutionStats =
            System.getenv("threeDCAD_DisplayFeatureExecutionStats") != null;

    /**
     * Constructor.
     *
     * @param aFeatureManager
     * @throws IntrospectionException
     */
    public FeatureManagerNode(FeatureManager aFeatureManager) throws IntrospectionException {
        super(aFeatureManager);
        // Created after super so the inner class instance is bound to a fully constructed node.
        _indexImpl = new IndexSupportImpl();
    }

    /**
     * Retrieves the FeatureManager that this node represents.
     *
     * @return feature manager represented by this node
     */
    public FeatureManager getFeatureManager() {
        return (FeatureManager) getBean();
    }

    @Override
    protected SystemAction[] createActions() {
        // Null entries split the menu into three groups: manager edit and refresh, geometry
        // creation and repair, then display toggles.
        List<SystemAction> allActions = new ArrayList<SystemAction>();
        allActions.add(SystemAction.get(FeatureManagerEditAction.class));
        allActions.add(SystemAction.get(CadManagerRefreshAction.class));
        allActions.add(null); // separator
        allActions.add(SystemAction.get(CreateSketch3DAction.class));
        allActions.add(SystemAction.get(ReferenceGeometryMenuAction.class));
        allActions.add(SystemAction.get(SolidPrimitiveAction.class));
        allActions.add(SystemAction.get(RepairToolMenuAction.class));
        allActions.add(null); // separator
        allActions.add(SystemAction.get(ToggleAttributeFeaturesDisplayAction.class));
        if (showLastExecutionStats) {
            // Appended last, and only when the environment variable was present at class load.
            allActions.add(SystemAction.get(FeatureExecutionStats.class));
        }
        return allActions.toArray(new SystemAction[0]);
    }

    /**
     * PasteType for moving Features and Feature Groups into the Feature Manager node.
     *
     */
    private class MovePasteType extends PasteType {

        /**
         * Either vector may be empty; the caller only creates this paste type when at least one of
         * them has an entry.
         */
        private Vector<Feature> _features = null;
        private Vector<FeatureGroup> _featureGroups = null;
        private FeatureManager _fm = null;

        public MovePasteType(Vector<Feature> features, Vector<FeatureGroup> groups, FeatureManager fm) {
            _features = features;
            _featureGroups = groups;
            _fm = fm;
        }

        public String getName() {
            return MOVE_FEATURE_GROUPS;
        }

        public Transferable paste() throws IOException {
            // Hands both lists to the manager in a single call, so features and groups dropped
            // together move as one operation.
            _fm.moveInto(_features, _featureGroups);
            // Reset so a later drop that records no new position does not reuse this gap.
            _dropIndex = -1;
            return null;
        }
    }

    private class FeatureRepositionPasteType extends PasteType {

        private Feature _moveFeature = null;
        private Feature _afterFeature = null;
        private boolean _isMultiNodeSelected = false;

        /**
         * Move feature after the after feature.
         *
         * @param moveFeature
         * @param afterFeature
         */
        public FeatureRepositionPasteType(Feature moveFeature, Feature afterFeature, boolean isMultiNodeSelected) {
            _moveFeature = moveFeature;
            _afterFeature = afterFeature;
            _isMultiNodeSelected = isMultiNodeSelected;
        }

        public String getName() {
            return REPOSITION_FEATURE;
        }

        public Transferable paste() throws IOException {
            // With more than one feature dragged, nothing is moved and the user is only shown the
            // message.
            if (_isMultiNodeSelected) {
                NeoGui.showMessageDialog(FEATURE_REORDERING_TITLE, MULTI_FEATURE_DRAGGING_MSG, null);
            } else if (null != _moveFeature && null != _afterFeature) {
                // The third argument is passed as null; the feature is placed directly after
                // _afterFeature.
                getFeatureManager().repositionFeature(_moveFeature, _afterFeature, null);
            }
            _dropIndex = -1;
            return null;
        }
    }

    private void addMovePasteType(List<PasteType> pasteTypes, Vector<Feature> moveFeatures,
            Vector<FeatureGroup> moveFeatureGroups) {
        pasteTypes.add(new MovePasteType(moveFeatures, moveFeatureGroups, getFeatureManager()));
    }

    /**
     * Adds paste type to move features.
     *
     * @param pasteTypes
     * @param moveFeatures
     */
    private void addRepositionPasteType(List<PasteType> pasteTypes, Vector<Feature> moveFeatures) {
        // Only the first dragged feature is considered; an empty list yields null and no paste
        // type is added.
        Feature moveFeature = moveFeatures.isEmpty() ? null : moveFeatures.get(0);

        // The dragged feature.
        if (moveFeature != null && !moveFeature.isRollBacked()) {

            // Example: a drop at index 3 reads child 2, the node just above the gap. A feature
            // node gives its own feature as the anchor, and a group node gives its last feature.
            // An empty group or any other kind of node gives no anchor and no paste type.
            StarChildren childs = getChildrenNodes();
            if (null != childs) {

                // _dropIndex is set by the DnD operation; the node before it is the preceding one
                Node node = childs.getNodeAt(_dropIndex - 1);
                Feature afterFeature = null;
                if (node instanceof FeatureNode) {
                    afterFeature = ((FeatureNode) node).getFeature();
                } else if (node instanceof FeatureGroupNode) {
                    // last feature of the FG
                    if (!((FeatureGroupNode) node).getFeatureGroup().getFeatures().isEmpty()) {
                        afterFeature = ((FeatureGroupNode) node).getFeatureGroup().getFeatures().lastElement();
                    }
                }

                // The anchor must exist, must not be rolled back, and the manager must accept
                // placing the dragged feature after it.
                if ((null != afterFeature) && !afterFeature.isRollBacked()
                        && moveFeature.getFeatureManager().canReposition(moveFeature, afterFeature)) {

                    // The flag is true only for a list longer than one; from createPasteTypes the
                    // list holds exactly one feature, so there it is false.
                    pasteTypes.add(new FeatureRepositionPasteType(moveFeature, afterFeature,
                            moveFeatures.size() > 1));
                }
            }
        }
    }

    @Override
    protected void createPasteTypes(final Transferable transferable, final List<PasteType> pasteTypes) {

        // Filled from the transferable below; features and groups are kept apart because each
        // paste type treats them differently.
        Vector<Feature> moveFeatures = new Vector<>();
        Vector<FeatureGroup> moveFeatureGroups = new Vector<>();

        try {
            // For a multi-object drag, each part is checked on its own: the feature flavor wins
            // over the group flavor, and parts with neither are skipped.
            if (transferable.isDataFlavorSupported(ExTransferable.multiFlavor)) {
                MultiTransferObject mto = (MultiTransferObject) transferable.getTransferData(
                        ExTransferable.multiFlavor);
                for (int c = 0; c < mto.getCount(); c++) {
                    Transferable tc = mto.getTransferableAt(c);
                    if (tc.isDataFlavorSupported(FeatureNode.FEATURE_REPOSITION_FLAVOR)) {
                        moveFeatures.add((Feature) tc.getTransferData(FeatureNode.FEATURE_REPOSITION_FLAVOR));
                    } else {
                        if (tc.isDataFlavorSupported(FeatureGroupNode.FEATUREGROUP_MOVE_FLAVOR)) {
                            moveFeatureGroups.add((FeatureGroup) tc.getTransferData(
                                    FeatureGroupNode.FEATUREGROUP_MOVE_FLAVOR));
                        }
                    }
                }
            } else {
                if (transferable.isDataFlavorSupported(FeatureNode.FEATURE_REPOSITION_FLAVOR)) {
                    moveFeatures.add((Feature) transferable.getTransferData(FeatureNode.FEATURE_REPOSITION_FLAVOR));
                } else {
                    if (transferable.isDataFlavorSupported(FeatureGroupNode.FEATUREGROUP_MOVE_FLAVOR)) {
                        moveFeatureGroups.add((FeatureGroup) transferable.getTransferData(
                                FeatureGroupNode.FEATUREGROUP_MOVE_FLAVOR));
                    }
                }
            }
        } catch (UnsupportedFlavorException | IOException exception) {
            // A failed flavor read is only logged; whatever was collected before the failure is
            // still used below.
            logger.log(Level.WARNING, exception.getLocalizedMessage(), exception);
        }

        // -1 means the drop is onto the node itself rather than between children
        if (_dropIndex == -1) {
            // A drop onto the node with nothing recognised adds no paste type of ours.
            if (!moveFeatureGroups.isEmpty() || !moveFeatures.isEmpty()) {
                addMovePasteType(pasteTypes, moveFeatures, moveFeatureGroups);
            }
        } else if (moveFeatures.size() == 1) { // only one feature can be moved at one time.
            // The begin of the insertion range so the preceding feature
            addRepositionPasteType(pasteTypes, moveFeatures);
        }

        // The base class adds its paste types after ours, so these come first in the list.
        super.createPasteTypes(transferable, pasteTypes);
    }

    /**
     * Return this node’s cookie if it is of the given representation class.
     *
     * @param clazz the representation class of the cookie
     * @return the object of this cookie or null
     */
    @Override
    public <T extends Cookie> T getCookie(Class<T> clazz) {
        // Checked in order: the index support, then the children object, then the base class. The
        // first match wins.
        if (clazz.isInstance(getIndexSupport())) {
            return clazz.cast(getIndexSupport());
        }

        Children children = getChildren();
        if (clazz.isInstance(children)) {
            return clazz.cast(children);
        }
        return super.getCookie(clazz);
    }

    @Override
    protected PasteType getDropTypeImpl(Transferable t, int action, int index) {
        // Stored so the next paste-type build knows the drop gap; it stays set until a paste
        // resets it.
        _dropIndex = index;
        return super.getDropTypeImpl(t, action, index);
    }

    /**
     * Retrieves the implementation of IndexSupport.
     *
     * @return IndexSupport instance.
     */
    private Index getIndexSupport() {
        return _indexImpl;
    }

    /**
     * A class that implements the IndexSupport methods.
     *
     */
    private class IndexSupportImpl extends Index.Support {

        @Override
        public Node[] getNodes() {
            // Delegates to the node's live children, so the index always reflects the current
            // child list.
            return FeatureManagerNode.this.getChildren().getNodes();
        }

        @Override
        public int getNodesCount() {
            return FeatureManagerNode.this.getChildren().getNodesCount();
        }

        @Override
        public void reorder(int[] perm) {

        }
    }
}
