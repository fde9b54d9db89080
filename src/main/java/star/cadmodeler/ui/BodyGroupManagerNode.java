/*
 * Shows a body group manager in the model tree, offers its context actions and accepts bodies and
 * body groups dropped or pasted onto it. The constructor refreshes the child nodes and subscribes
 * an observer that refreshes them again on each component change. Actions and paste support both
 * depend on whether the enclosing `CadModelNode` is an editor node. Pasting reads the transferred
 * topological entities, filters them through the manager's `getValidPasteTopols` and, when any
 * survive, offers a paste type whose `paste` calls `reGroup` on them.
 */
package star.cadmodeler.ui;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.MultiTransferObject;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.BodyGroupManager;
import star.cadmodeler.TopologicalEntity;

/**
 * Client/server node for a BodyGroupManager
 *
 * @see BodyGroupManager
 */
public class BodyGroupManagerNode
        extends BodyGroupManagerBaseNode {

    /**
     * Each notification from the manager's component-changed observable rebuilds the children,
     * keeping the tree in step with the body group list.
     */
    private UpdateChildrenNodesListener _updateChildrenNodesListener = new UpdateChildrenNodesListener();
    private static final Logger logger = Logger.getLogger(FeatureNode.class.getName());

    /**
     * Construct a new BodyGroupManager node with the specified
     * BodyGroupManager.
     *
     * @param bodyGroupManager the BodyGroupManager which this node represents
     */
    public BodyGroupManagerNode(BodyGroupManager bodyGroupManager)
            throws IntrospectionException {
        super(bodyGroupManager);
        updateChildrenNodes();
        getBodyGroupManager().getComponentChangedObservable().addObserver(_updateChildrenNodesListener);
    }

    /**
     * Returns the BodyGroupManager
     *
     * @return the BodyGroupManager which this node represents
     * @see #getBean()
     */
    public BodyGroupManager getBodyGroupManager() {
        return (BodyGroupManager) getBean();
    }

    // Called whenever the bodyGroups list is changed
    private class UpdateChildrenNodesListener
            extends NeoObserver {

        public void update(NeoSubject subject, Object arg) {
            updateChildrenNodes();
        }
    }

    @Override
    public SystemAction[] getActions() {
        return createActions();
    }

    protected SystemAction[] createActions() {
        Vector<SystemAction> actions = new Vector<SystemAction>();
        // Editor nodes get the manager edit action, a null entry that acts as a separator in the
        // action array, and then the four body group manager actions. Any other node gets only the
        // action from `getEditAction`.
        if (getCadModelNode().isEditorNode()) {
            actions.add(SystemAction.get(CadManagerEditAction.class));
            actions.add(null);
            actions.addAll(getBodyGroupManagerActions());

        } else {
            actions.add(getEditAction());
        }
        return actions.toArray(new SystemAction[actions.size()]);
    }

    /**
     * BodyGroup Manager Actions are
     * --> Create Empty BodyGroup
     * --> Delete Empty BodyGroups
     * --> CAD Model Flat View Display
     * --> Show MetaData
     */
    private Collection<SystemAction> getBodyGroupManagerActions() {
        Vector<SystemAction> actions = new Vector<SystemAction>();
        actions.add(SystemAction.get(CreateEmptyBodyGroupOnBodyGroupManagerAction.class));
        actions.add(SystemAction.get(DeleteEmptyBodyGroupsAction.class));
        actions.add(SystemAction.get(CadModelFlatViewDisplayAction.class));
        actions.add(SystemAction.get(ShowMetadataAllAction.class));
        return actions;
    }

    private CadModelNode getCadModelNode() {
        // Both action building and paste support rely on this node having a `CadModelNode`
        // ancestor.
        return getParentNodeAs(CadModelNode.class);
    }

    @Override
    protected boolean canPaste(ClientServerObject ob) {
        // The decision ignores the object being pasted and depends only on editor mode.
        return getCadModelNode().isEditorNode();
    }

    private class BodyGroupMgrPasteType
            extends PasteType {

        private Vector<TopologicalEntity> _topols = new Vector<TopologicalEntity>();
        private BodyGroupManager _parentBgmForPaste = null;

        public BodyGroupMgrPasteType(Vector<TopologicalEntity> topols, BodyGroupManager parentBgmForPaste) {
            // The entities are copied into this paste type's own vector, so later changes to the
            // caller's vector do not affect the paste.
            _topols.addAll(topols);
            _parentBgmForPaste = parentBgmForPaste;
        }

        @Override
        public String getName() {
            return BodyGroupNode.REPOSITION_BODYGROUP;
        }

        @Override
        public Transferable paste()
                throws IOException {

            //Re-group to this parent.
            if (!_topols.isEmpty() && null != _parentBgmForPaste) {
                // Regrouping runs only when there is at least one entity and a target manager.
                _parentBgmForPaste.reGroup(_topols);
            }
            return null;
        }
    }

    private void generatePasteType(BodyGroupManager bgm,
            Vector<TopologicalEntity> topols,
            List<PasteType> pasteTypes) {
        // A paste type is added only when the manager accepts at least one entity. An empty input,
        // a null manager or a fully rejected list adds nothing.
        if (null != bgm && !topols.isEmpty()) {
            Vector<TopologicalEntity> validPasteTopols = bgm.getValidPasteTopols(topols);
            if (!validPasteTopols.isEmpty()) {
                pasteTypes.add(new BodyGroupMgrPasteType(validPasteTopols, bgm));
            }
        }
    }

    @Override
    protected void createPasteTypes(Transferable transferable,
            List<PasteType> pasteTypes) {

        if (getCadModelNode().isEditorNode()) {
            try {
                BodyGroupManager parentBgmForPaste = getBodyGroupManager();
                // For a multi-selection, each item that supports the reposition flavor is
                // collected and the rest are skipped. For example, two bodies dragged together
                // with one node of another kind give a list of two entities.
                if (transferable.isDataFlavorSupported(ExTransferable.multiFlavor)) {
                    Vector<TopologicalEntity> topols = new Vector<TopologicalEntity>();
                    MultiTransferObject mto = (MultiTransferObject) transferable.getTransferData(ExTransferable.multiFlavor);
                    for (int i = 0; i < mto.getCount(); i++) {
                        if (mto.getTransferableAt(i).isDataFlavorSupported(BodyGroupNode.TOPOLOGY_REPOSITION_FLAVOR)) {
                            topols.add((TopologicalEntity) mto.getTransferData(i,
                                    BodyGroupNode.TOPOLOGY_REPOSITION_FLAVOR));
                        }
                    }

                    this.generatePasteType(parentBgmForPaste, topols, pasteTypes);
                } else if (transferable.isDataFlavorSupported(BodyGroupNode.TOPOLOGY_REPOSITION_FLAVOR)) {

                    Object movedObj = transferable.getTransferData(BodyGroupNode.TOPOLOGY_REPOSITION_FLAVOR);
                    Vector<TopologicalEntity> topols = new Vector<TopologicalEntity>();
                    // A single transfer keeps only a Body or a BodyGroup. Any other object leaves
                    // the list empty, so no paste type is offered.
                    if (movedObj instanceof Body) {
                        topols.add((Body) movedObj);
                    } else if (movedObj instanceof BodyGroup) {
                        topols.add((BodyGroup) movedObj);
                    }
                    this.generatePasteType(parentBgmForPaste, topols, pasteTypes);
                }
            } catch (UnsupportedFlavorException | IOException exception) {
                // Flavor and I/O failures are logged as warnings and do not stop the superclass
                // paste types from being added.
                logger.log(Level.WARNING, exception.getLocalizedMessage(), exception);
            }
        }
        // This call runs in every mode and after the node's own paste type, so any paste type from
        // this node comes first in the list.
        super.createPasteTypes(transferable, pasteTypes);
    }
}
