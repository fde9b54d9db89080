/*
 * Shows a feature group as a tree node that keeps its child nodes, icon and TagGroup edit
 * permission in step with the model. It also turns drag-and-drop onto the node into one of two
 * edits: moving features and groups into this group, or repositioning one feature after a sibling.
 * The constructor wires listeners to the group, to its component-changed observable and to the
 * model manager's edit observable. createPasteTypes reads the drop index that getDropTypeImpl
 * stores: -1 picks a move, and any other index picks a reposition after the node just above the
 * drop point. Each paste type resets that index to -1 once it has pasted.
 */
package star.cadmodeler.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.nodes.Children;
import org.openide.nodes.Index;
import org.openide.nodes.Node;
import org.openide.util.WeakListeners;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.MultiTransferObject;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.ui.NamedObjectNode;
import star.cadmodeler.CadModel;
import star.cadmodeler.CadModelDisplayOptions;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureGroup;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.SolidModelManager;
import star.coremodule.StarChildren;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class FeatureGroupNode extends NamedObjectNode
{
    /**
     * Observer that rebuilds the child nodes; it is registered on the group's component-changed
     * observable in the constructor.
     */
    private UpdateChildrenNodesListener _updateChildrenNodesListener = new UpdateChildrenNodesListener();
    /**
     * Held in a field because only a WeakListeners wrapper is registered on the group, and the
     * wrapper alone would not keep this listener reachable.
     */
    private final PropertyChangeListener _badgeListener = new BadgeAddRemoveListener();

    /**
     * The logger is named after FeatureNode, so this node's warnings appear under that logger's
     * name.
     */
    private static final Logger logger = Logger.getLogger(FeatureNode.class.getName());

    private UpdatePropertyListener _updatePropertyListener = new UpdatePropertyListener();

    /**
     * Index cookie over the child nodes, assigned last in the constructor; while it is null,
     * getCookie skips it because isInstance(null) is false.
     */
    private Index _indexImpl = null;

    /**
     * Position recorded by getDropTypeImpl; -1 means no position, which createPasteTypes treats as
     * a move into the group rather than a reposition.
     */
    private int _dropIndex = -1;
    /**
     * DnD action recorded alongside the drop index by getDropTypeImpl.
     */
    private int _dropAction = DnDConstants.ACTION_NONE;

    @StarField("Multi feature node reordering is not supported. " +
               "Please select single feature node for reordering.")
    private static final String MULTI_FEATURE_DRAGGING_MSG = Localizer.getField("MULTI_FEATURE_DRAGGING_MSG");

    @StarField("Feature Reorder")
    private static final String FEATURE_REORDERING_TITLE = Localizer.getField("FEATURE_REORDERING_TITLE");

    @StarField("Reposition Feature")
    private static final String REPOSITION_FEATURE = Localizer.getField("REPOSITION_FEATURE");

    @StarField("Move Feature and Feature groups")
    private static final String MOVE_FEATURE_GROUPS = Localizer.getField("MOVE_FEATURE_GROUPS");

    public FeatureGroupNode(FeatureGroup featureGroup)
        throws IntrospectionException
    {
        super(featureGroup);

        // Builds the initial child nodes before any change listener is registered.
        updateChildrenNodes();

        // The weak wrapper lets the group hold this listener without keeping the node alive; any
        // group property change refreshes the icon.
        featureGroup.addPropertyChangeListener(WeakListeners.propertyChange(_badgeListener, featureGroup));
        featureGroup.getComponentChangedObservable().addObserver(_updateChildrenNodesListener);

        // Edit-state changes on the model manager re-evaluate whether TagGroup is writable.
        featureGroup.getModel().getManager().getEditObservable().addObserver(_updatePropertyListener);

        featureGroup.setFeatureGroupNode(this);

        // Sets the initial TagGroup write permission from the current editing state.
        updateProperties();

        _indexImpl = new IndexSupportImpl();
    }

    public FeatureGroup getFeatureGroup()
    {
        return (FeatureGroup) getBean();
    }

    @Override
    protected Collection<Object> getChildrenKeys()
    {
        // Without a comparator the group's own order is used unchanged. With one, the keys are
        // copied into an array and sorted, and the result is wrapped as a fixed-size list;
        // Arrays.sort on objects is stable, so equal keys keep their group order.
        Collection<Object> keys = getFeatureGroup().getChildren();

        Comparator<Object> comp = getFeatureGroup().getChildrenComparator();
        if(comp != null)
        {
            Object o[] = keys.toArray();
            Arrays.sort(o, comp);
            keys = Arrays.asList(o);
        }

        return keys;
    }

    class BadgeAddRemoveListener
    implements PropertyChangeListener
    {
        @Override
        public void propertyChange(PropertyChangeEvent evt)
        {
            // Any property change may alter the badges, so the icon is refired without checking
            // which property changed.
            fireIconChange();
        }
    }

    @Override
    public SystemAction[] getActions()
    {
        // Rebuilt on every call, so the menu follows whether the owning CadModel node is currently
        // an editor node.
        return createActions();
    }

    @Override
    protected SystemAction[] createActions()
    {
        Vector<SystemAction> systemActions = new Vector<SystemAction>();

        // Editor nodes get rename, rollback, suppress and group actions. Other nodes get only a
        // separator, because a null entry in a SystemAction array stands for a separator.
        if (getCadModelNode().isEditorNode()) {

            // add the feature group actions
            systemActions.addAll(getFeatureGroupActions());

            // add the feature rollback actions
            systemActions.add(SystemAction.get(RollBackFeatureGroupAction.class));
            systemActions.add(SystemAction.get(RollForwardFeatureGroupAction.class));
            systemActions.add(SystemAction.get(RollForwardToEndFeatureGroupAction.class));

            // add the suppress/unsuppress actions
            systemActions.add(SystemAction.get(SuppressFeatureAction.class));
            systemActions.add(SystemAction.get(UnSuppressFeatureAction.class));

            // add the group/ungroup actions
            systemActions.add(SystemAction.get(GroupFeatureAction.class));
            systemActions.add(SystemAction.get(UngroupFeatureGroupAction.class));

            // add a separator
            systemActions.add(null);
        } else {

            // add a separator
            systemActions.add(null);
        }


        return systemActions.toArray(new SystemAction[systemActions.size()]);
    }

    /**
     * Get the feature group actions
     * @return The feature group actions
     */
    private Collection<SystemAction> getFeatureGroupActions()
    {
        Vector<SystemAction> systemActions = new Vector<SystemAction>();

        systemActions.add(SystemAction.get(RenameCadObjectAction.class));

        return systemActions;
    }

    /**
     * Get the nearest ancestor CadModel node of this node, or if there is none,
     * look up the node of this feature group's CadModel.
     *
     * @return the CadModel node.
     */
    private CadModelNode getCadModelNode()
    {
        // Prefers the nearest CadModelNode ancestor in the tree. If there is none, it looks up the
        // node registered for this group's CadModel in the root object view.
        CadModelNode modelNode = null;
        Node parentNode = getParentNode();

        // isAssignableFrom also stops the walk at subclasses of CadModelNode.
        while( parentNode != null && !CadModelNode.class.isAssignableFrom(parentNode.getClass()) ) {

            parentNode = parentNode.getParentNode();
        }

        // if this node is not below a CadModel node
        if( parentNode == null ) {

            modelNode = (CadModelNode)getRootObjectView().lookupNode(((FeatureGroup)getBean()).getModel());
        } else {

            modelNode = (CadModelNode)parentNode;
        }

        return modelNode;
    }

    private class UpdateChildrenNodesListener
        extends NeoObserver
    {
        @Override
        public void update(NeoSubject subject, Object arg)
        {
            // Fired when the group's components change, so the child keys are read again and the
            // nodes rebuilt.
            updateChildrenNodes();
        }
    }

    /**
     * This method is to update the property editors of the node.
     */
    public void updateProperties() {

        // TagGroup's write permission is changed only when the group is connected and the model,
        // display options, manager and scene are all present, and the UI is locked; in any other
        // case it stays as it was.
        FeatureGroup fg = getFeatureGroup();
        try {
            if( fg != null && fg.isConnected() ) {
                CadModel model = fg.getModel();
                if( null != model ) {

                    CadModelDisplayOptions options = model.getDisplayOptions();
                    if( options != null && options.isUserInterfaceLocked()) {

                        SolidModelManager manager = model.getManager();
                        if( null != manager ) {

                            Scene scene = manager.getScene();
                            if( null != scene ) {

                                // Ensure that the model is being edited and model is active
                                boolean isEditing = manager.isEditing() && model == manager.getActiveModel() && scene != null && !scene.isInKill();
                                setPropertyWriteAllowed("TagGroup",isEditing);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Exceptions are logged as warnings and not rethrown, since this runs from the
            // constructor and from observer callbacks.
            logger.log(Level.WARNING, ex.getLocalizedMessage(), ex);
        }
    }

    private class UpdatePropertyListener
        extends NeoObserver
    {
        @Override
        public void update(NeoSubject subject, Object arg)
        {
            // Runs on every notification from the model manager's edit observable.
            updateProperties();
        }
    }

    private Index getIndexSupport() {
        return _indexImpl;
    }

    /**
     * Exposes the child nodes through the Index cookie. Its reorder does nothing, so an
     * index-based reorder leaves the model unchanged, and feature order changes only through the
     * paste types below.
     */
    private class IndexSupportImpl extends Index.Support {

        @Override
        public Node[] getNodes() {
            return getChildren().getNodes();
        }

        @Override
        public int getNodesCount() {
            return getChildren().getNodesCount();
        }

        @Override
        public void reorder(int[] perm) {
            // nothing to do here
        }
    }

    /**
     * Flavor whose transfer data is the FeatureGroup itself; createPasteTypes uses it to recognise
     * dragged groups.
     */
    public static final DataFlavor FEATUREGROUP_MOVE_FLAVOR = new DataFlavor(FeatureGroup.class, "FeatureGroupMove");

    @Override
    public Transferable clipboardCopy() throws IOException
    {
        // Keeps every flavor the superclass offers and adds the group-move flavor; the group is
        // fetched when getData is called, not at copy time.
        ExTransferable et = ExTransferable.create(super.clipboardCopy());

        et.put(new ExTransferable.Single(FEATUREGROUP_MOVE_FLAVOR)
        {
            @Override
            protected Object getData()
            {
                return getFeatureGroup();
            }
        });

        return et;
    }

    @Override
    protected boolean canPaste(ClientServerObject other) {
        // Rejects every ClientServerObject paste through this hook.
        return false;
    }

    @Override
    public <T extends Node.Cookie> T getCookie(Class<T> clazz)
    {
        // Lookup order is the Index support, then the Children object, then the superclass.
        if(clazz.isInstance(getIndexSupport())) return clazz.cast(getIndexSupport());

        Children children = getChildren();
        if(clazz.isInstance(children)) return clazz.cast(children);

        return super.getCookie(clazz);
    }

    @Override
    protected PasteType getDropTypeImpl(final Transferable t, final int action, final int index) {
        // the drop index and action are stored for use when the paste types are created;
        // no permission validation is done here
        _dropIndex = index;
        _dropAction = action;
        return super.getDropTypeImpl(t, action, index);
    }

    /**
     * Paste type that repositions a dragged feature after the feature at the drop location.
     */
    private class FeatureRepositionPasteType extends PasteType {

        /**
         * The feature being moved; pasting does nothing if it is null.
         */
        private Feature _moveFeature = null;
        /**
         * The feature that the moved feature is placed after; pasting also does nothing if this is
         * null.
         */
        private Feature _afterFeature = null;
        private boolean _isMultiNodeSelected = false;
        private FeatureGroup _destinationGroup = null;

        /**
         * creates the feature reordering paste type. 
         * Feature will be repostioned after _afterFeature from source feature group to desitnation feature group
         *
         * Note: 1) Multi node selection reordering is blocked.
         *       2) dragging feature node into another feature group and repositioning are handled in the same paste type.
         *
         * @param moveFeature the feature which is moved to another feature location.
         * @param afterFeature reposition the moveFeature after this feature
         * @param desitnationGroup destination feature group
         * @param isMultiNodeSelected whether multi nodes selected
         */
        public FeatureRepositionPasteType(Feature moveFeature, Feature afterFeature, FeatureGroup desitnationGroup, 
            boolean isMultiNodeSelected) {

            _moveFeature = moveFeature;
            _afterFeature = afterFeature;
            _destinationGroup = desitnationGroup;
            _isMultiNodeSelected = isMultiNodeSelected;
        }

        /**
         * Get name
         */
        @Override
        public String getName(){

            return REPOSITION_FEATURE;
        }

        /**
         * Do repositions.
         */
        @Override
        public Transferable paste() throws java.io.IOException {

            // A multi-node drag only shows a message and changes nothing, because just the first
            // dragged feature was captured.
            if( _isMultiNodeSelected ) {

                NeoGui.showMessageDialog(FEATURE_REORDERING_TITLE, MULTI_FEATURE_DRAGGING_MSG, null);
            } else if( null != _moveFeature && null != _afterFeature) {

                // The move goes through the moved feature's own FeatureManager, which also takes
                // the destination group.
                FeatureManager fm = _moveFeature.getFeatureManager();

                fm.repositionFeature(_moveFeature, _afterFeature, _destinationGroup);
            }

            // clear the drop indexes
            _dropIndex = -1;
            // Returning null leaves the clipboard unchanged.
            return null;
        }
    }

    /**
     * Feature group move paste type
     * <p>
     * Creates a feature group move pastetype for drag and drops
     */
    private class MovePasteType extends PasteType {

        /**
         * Dragged features to move; the vector may be empty.
         */
        private Vector<Feature> _features = null;
        private Vector<FeatureGroup> _featureGroups = null;
        private FeatureGroup _destination = null;

        /**
         * creates a move pastetype taking in features that can be moved and the destination feature group
         * @param features the features to move
         * @param groups the feature groups to move
         * @param destination the destination feature
         */
        public MovePasteType(Vector<Feature> features, Vector<FeatureGroup> groups, FeatureGroup destination) {

            _features = features;
            _featureGroups = groups;
            _destination = destination;
        }

        @Override
        public String getName(){

            return MOVE_FEATURE_GROUPS;
        }

        /**
         * Move the selected features and feature groups into the destination feature group node
         */
        @Override
        public Transferable paste()
        throws IOException {

            // Uses the destination group's manager and moves all features and groups in a single
            // call.
            FeatureManager fm = _destination.getFeatureManager();
            fm.moveIntoFeatureGroup(_destination, _features, _featureGroups);

            // clear the drop indexes
            _dropIndex = -1;
            return null;
        }
    }

    private void addMovePasteType(List<PasteType> pasteTypes, Vector<Feature> moveFeatures, 
        Vector<FeatureGroup> moveFeatureGroups) {

        // The paste type is offered only when the group accepts the whole set of features and
        // groups; otherwise nothing is added.
        if( getFeatureGroup().canAcquire(moveFeatures, moveFeatureGroups) ) {
            pasteTypes.add(new MovePasteType(moveFeatures, moveFeatureGroups, getFeatureGroup()));
        }
    }

    /**
     * Adds the repositioning paste type if see nessasry.
     * @param pasteTypes The paste types
     * @param moveFeatures The features moving there position
     */
    private void addRepositionPasteType(List<PasteType> pasteTypes, Vector<Feature> moveFeatures) {

        // Only the first dragged feature is used; the size check further down flags a multi-node
        // drag so that paste can refuse it.
        Feature moveFeature = moveFeatures.isEmpty() ? null : moveFeatures.get(0);

        if( moveFeature != null && !moveFeature.isRollBacked() ) {
            StarChildren childs = getChildrenNodes();
            if( null != childs ) {

                // Uses the node just above the drop point; for example, a drop at index 3 places
                // the feature after the node at index 2.
                Node node = childs.getNodeAt(_dropIndex - 1);

                Feature afterFeature = null;
                Feature afterFeatureGroup = null;

                // A feature node supplies its own feature, and a non-empty group node supplies its
                // last feature. An empty group or any other node leaves afterFeature null, so no
                // reposition is offered.
                if (node instanceof FeatureNode) {
                    afterFeature = ((FeatureNode)node).getFeature();
                } else if (node instanceof FeatureGroupNode && !((FeatureGroupNode) node).getFeatureGroup().getFeatures().isEmpty()) {
                    afterFeature = ((FeatureGroupNode) node).getFeatureGroup().getFeatures().lastElement();
                }

                // Both features must not be rolled back, and the manager must allow the move.
                if( null != afterFeature && !afterFeature.isRollBacked() &&
                        moveFeature.getFeatureManager().canReposition(moveFeature, afterFeature)) {

                    pasteTypes.add(new FeatureRepositionPasteType(moveFeature, afterFeature, getFeatureGroup(), 
                                    moveFeatures.size() > 1));
                }
            }
        }
    }

    @Override
    protected void createPasteTypes(Transferable transferable, List<PasteType> pasteTypes) {

        Vector<Feature> moveFeatures = new Vector<Feature>();
        Vector<FeatureGroup> moveFeatureGroups = new Vector<FeatureGroup>();

        try {
            // A multi-selection is split by flavor. The feature flavor is checked first, so an
            // item offering both flavors counts as a feature; items with neither flavor are
            // ignored.
            if (transferable.isDataFlavorSupported(ExTransferable.multiFlavor)) {
                MultiTransferObject mto = (MultiTransferObject) transferable
                    .getTransferData(ExTransferable.multiFlavor);
                for (int c = 0; c < mto.getCount(); c++) {
                    Transferable tc = mto.getTransferableAt(c);
                    if (tc.isDataFlavorSupported(FeatureNode.FEATURE_REPOSITION_FLAVOR)) {
                        moveFeatures.add((Feature)tc.getTransferData(FeatureNode.FEATURE_REPOSITION_FLAVOR));
                    } else if (tc.isDataFlavorSupported(FEATUREGROUP_MOVE_FLAVOR)) {
                        moveFeatureGroups.add((FeatureGroup)tc.getTransferData(FEATUREGROUP_MOVE_FLAVOR));
                    }
                }
            } else if( transferable.isDataFlavorSupported(FeatureNode.FEATURE_REPOSITION_FLAVOR) ) {
                moveFeatures.add((Feature)transferable.getTransferData(FeatureNode.FEATURE_REPOSITION_FLAVOR));
            } else if( transferable.isDataFlavorSupported(FEATUREGROUP_MOVE_FLAVOR) ) {
                moveFeatureGroups.add((FeatureGroup)transferable.getTransferData(FEATUREGROUP_MOVE_FLAVOR));
            }
        } catch (UnsupportedFlavorException | IOException exception) {
            // Flavor and I/O errors are logged, and whatever was collected before the error is
            // still used.
            logger.log(Level.WARNING, exception.getLocalizedMessage(), exception);
        }

        // Without a drop position, a move is offered only when something was dragged. With a
        // position, the reposition path runs even when only groups were dragged, and it adds
        // nothing in that case.
        if( _dropIndex == -1 ) {
            if( !moveFeatureGroups.isEmpty() || !moveFeatures.isEmpty() ) {
                addMovePasteType(pasteTypes, moveFeatures, moveFeatureGroups);
            }
        } else {
            addRepositionPasteType(pasteTypes, moveFeatures);
        }

        // The superclass's paste types are appended after the ones added here.
        super.createPasteTypes(transferable, pasteTypes);
    }
}
