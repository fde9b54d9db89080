/*
 * Shows a CAD body group as a tree node, keeps its children and property editors in step with the
 * group, and lets bodies and groups be dragged into it to regroup them. The constructor attaches
 * listeners to the group, to its component, colour and unassigned-colour observables, and to the
 * model manager's edit observable. finish detaches the same listener instances, so every node that
 * is built must be finished. The menu, pasting and deletion all depend on whether the enclosing
 * CadModelNode is an editor node. A copy adds TOPOLOGY_REPOSITION_FLAVOR carrying the group.
 * createPasteTypes gathers the dragged entities into a BodyGroupPasteType, whose paste calls
 * reGroup on the target group.
 */
package star.cadmodeler.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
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

import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.MultiTransferObject;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.ui.NamedObjectNode;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadModel;
import star.cadmodeler.DeleteBodyGroupsFeature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.SolidModelManager;
import star.cadmodeler.TopologicalEntity;
import star.cadmodeler.Utilities;
import star.common.RootObject;
import star.coremodule.RootProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * Class for BodyGroup Node, where all the visualization topology information is
 * shown.
 */
public class BodyGroupNode extends NamedObjectNode {

  /**
   * Localized name that BodyGroupPasteType.getName returns for the reposition paste choice.
   */
  @StarField(value = "Reposition Body Group")
  public static final String REPOSITION_BODYGROUP = Localizer.getField("REPOSITION_BODYGROUP");
  /**
   * Kept from the constructor so that finish unregisters its listeners from the same group object
   * they were added to.
   */
  private BodyGroup _bodyGroup = null;
  /**
   * The listeners are held in fields because finish must pass the same instances to deleteObserver
   * and removePropertyChangeListener.
   */
  private UpdateChildrenNodesListener _updateChildrenNodesListener = new UpdateChildrenNodesListener();
  private static final Logger logger = Logger.getLogger(FeatureNode.class.getName());
  private UpdatePropertyListener _updatePropertyListener = new UpdatePropertyListener();
  private UnAssignedColorPropNameListener _unAssignedColorPropNametListener = new UnAssignedColorPropNameListener();
  private BadgeAddRemoveListener _badgeListener = new BadgeAddRemoveListener();

  /**
   * Constructor which takes a BodyGroup as an input argument.
   *
   * @param bg
   * @throws IntrospectionException
   */
  public BodyGroupNode(BodyGroup bg) throws IntrospectionException {
    super(bg);
    _bodyGroup = bg;
    // Children are built before any observer is attached, so the node is populated even if no
    // change is ever signalled.
    updateChildrenNodes();
    bg.addPropertyChangeListener(_badgeListener);
    bg.getComponentChangedObservable().addObserver(_updateChildrenNodesListener);
    bg.getColorChangedObservable().addObserver(_updatePropertyListener);
    // Editability depends on manager.isEditing, so the node also listens to the manager's edit
    // observable to refresh property write permissions when editing starts or stops.
    bg.getModel().getManager().getEditObservable().addObserver(_updatePropertyListener);
    bg.getUnAssignedColorPropNameObservable().addObserver(_unAssignedColorPropNametListener);
    bg.setBodyGroupNode(this);
    // Sets the initial write permissions and the colour caption, which the listeners only refresh
    // on later changes.
    updateProperties();
  }

  /**
   * Returns the BodyGroup.
   *
   * @return
   */
  public BodyGroup getBodyGroup() {
    return (BodyGroup) getBean();
  }

  @Override
  public void finish() {
    _bodyGroup.removePropertyChangeListener(_badgeListener);
    _bodyGroup.getComponentChangedObservable().deleteObserver(_updateChildrenNodesListener);
    _bodyGroup.getColorChangedObservable().deleteObserver(_updatePropertyListener);
    CadModel model = _bodyGroup.getModel();
    // The model or its manager may already be gone during teardown, so that detach is guarded
    // while the others are not.
    if (null != model && null != model.getManager()) {
      model.getManager().getEditObservable().deleteObserver(_updatePropertyListener);
    }
    _bodyGroup.getUnAssignedColorPropNameObservable().deleteObserver(_unAssignedColorPropNametListener);
    _bodyGroup.initBodyGroupNode(this);
    // The parent's cleanup runs only after every listener this node added has been removed.
    super.finish();
  }

  /**
   * Returns all the children.
   *
   * @return
   */
  @Override
  protected Collection<Object> getChildrenKeys() {
    // The group's own order is used when it has no comparator. Otherwise the keys are copied into
    // an array and sorted, so the group's collection is never reordered.
    Collection<Object> keys = getBodyGroup().getChildren();
    Comparator<Object> comparator = getBodyGroup().getChildrenComparator();
    if (null != comparator) {
      Object[] oa = keys.toArray();
      Arrays.sort(oa, comparator);
      keys = Arrays.asList(oa);
    }
    return keys;
  }

  /**
   * Any property change on the group, whatever its name, triggers an icon refresh.
   */
  class BadgeAddRemoveListener implements PropertyChangeListener {

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      fireIconChange();
    }
  }

  /**
   * Returns the SystemAction.
   *
   * @return
   */
  @Override
  public SystemAction[] getActions() {
    // The menu is rebuilt on every call, so it follows the current editor state of the model node.
    return createActions();
  }

  @Override
  protected SystemAction[] createActions() {
    Vector<SystemAction> systemActions = new Vector<SystemAction>();
    // Editor nodes get the full editing menu plus the edit export. Other nodes get only part
    // creation and plain export. The null entries act as menu separators.
    if (getCadModelNode().isEditorNode()) {
      systemActions.addAll(getBodyGroupActions());
      systemActions.add(null);
      systemActions.add(SystemAction.get(ExportBodyGroupEditAction.class));
    } else {
      systemActions.add(SystemAction.get(CreateSolidModelPartAction.class));
      systemActions.add(null);
      systemActions.add(SystemAction.get(ExportBodyGroupAction.class));
    }
    return systemActions.toArray(new SystemAction[systemActions.size()]);
  }

  private Collection<SystemAction> getBodyGroupActions() {
    Vector<SystemAction> actions = new Vector<SystemAction>();
    actions.add(SystemAction.get(RenameCadObjectAction.class));
    actions.add(SystemAction.get(ColorCommonNodeAction.class));
    actions.add(SystemAction.get(HideBodyGroupsAction.class));
    actions.add(SystemAction.get(ShowBodyGroupsAction.class));
    actions.add(SystemAction.get(ShowOnlyBodyGroupsAction.class));
    actions.add(SystemAction.get(TessellationCommonNodeAction.class));
    actions.add(SystemAction.get(ShowMetadataAction.class));
    actions.add(SystemAction.get(DeleteCommonNodeAction.class));
    actions.add(SystemAction.get(CreateCopyCommonNodeAction.class));
    actions.add(SystemAction.get(CreateEmptyBodyGroupMenuAction.class));
    actions.add(SystemAction.get(FlattenBodyGroupMenuAction.class));
    actions.add(SystemAction.get(BooleanCommonNodeAction.class));
    actions.add(SystemAction.get(TransformCommonNodeAction.class));
    actions.add(SystemAction.get(PatternCommonNodeAction.class));
    actions.add(SystemAction.get(CreateSheetBodyCommonNodeAction.class));
    actions.add(SystemAction.get(CreateSewCommonNodeAction.class));
    actions.add(SystemAction.get(CreateThickenCommonNodeAction.class));
    actions.add(SystemAction.get(CreateBoundingBodiesAction.class));
    actions.add(SystemAction.get(CreateFaceContactsMenuAction.class));
    actions.add(SystemAction.get(CreateFilterFromBodyGroupSelectionTreeAction.class));
    actions.add(null);
    actions.add(SystemAction.get(RepairCommonNodeAction.class));
    return actions;
  }

  /**
   * Walks up the parents until it finds a CadModelNode. If the node has no such ancestor, it asks
   * the root object view for the node of the group's model.
   */
  public CadModelNode getCadModelNode() {
    CadModelNode modelNode = null;
    Node parentNode = getParentNode();
    while (null != parentNode
        && !CadModelNode.class.isAssignableFrom(parentNode.getClass())) {
      parentNode = parentNode.getParentNode();
    }
    if (null == parentNode) {
      modelNode = (CadModelNode) getRootObjectView().lookupNode(((BodyGroup) getBean()).getModel());
    } else {
      modelNode = (CadModelNode) parentNode;
    }
    return modelNode;
  }

  /**
   * Rebuilds the children when notified.
   */
  private class UpdateChildrenNodesListener extends NeoObserver {

    @Override
    public void update(NeoSubject subject, Object arg) {
      updateChildrenNodes();
    }
  }

  /**
   * Returns whether the body group can be deleted.
   *
   * @return
   */
  @Override
  public boolean canDestroy() {
    // Deletion is allowed only when all of these hold: the group is connected, the process is not
    // exiting, the model node is an editor node, and the selected CAD scene is absent or not
    // editing a part.
    if (null != getBodyGroup() && getBodyGroup().isConnected()) {
      RootProcessObject rpo = getRootProcessObject();
      if (null != rpo && !rpo.isExiting()) {
        Scene scene = Utilities.getSelectedCadScene(rpo);
        CadModelNode modelNode = getCadModelNode();
        if (null != modelNode && modelNode.isEditorNode()) {
          if (null == scene || (null != scene && !scene.isEditingPart())) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Deletes the body group through a delete feature of the feature manager.
   *
   * @throws java.io.IOException
   */
  @Override
  public void destroy() throws IOException {
    // Deletion goes through the feature manager as a DeleteBodyGroupsFeature built from a
    // one-element list, not through direct removal.
    FeatureManager fm = getBodyGroup().getModel().getFeatureManager();
    Vector<BodyGroup> bgs = new Vector<BodyGroup>();
    bgs.add(getBodyGroup());
    DeleteBodyGroupsFeature feature = fm.createDeleteBodyGroups(bgs);
    fm.execute(feature);
  }

  /**
   * Marks transferred data as a TopologicalEntity meant for repositioning. Both clipboardCopy and
   * createPasteTypes key on it.
   */
  public static final DataFlavor TOPOLOGY_REPOSITION_FLAVOR
      = new DataFlavor(TopologicalEntity.class, "TopolReposition");

  @Override
  public Transferable clipboardCopy() throws IOException {
    // Wraps the parent's transferable and adds the reposition flavor. getData resolves the group
    // only when the data is requested.
    ExTransferable et = ExTransferable.create(super.clipboardCopy());
    et.put(new ExTransferable.Single(TOPOLOGY_REPOSITION_FLAVOR) {
      @Override
      protected Object getData() {
        return BodyGroupNode.this.getBodyGroup();
      }
    });
    return et;
  }

  @Override
  protected boolean canPaste(ClientServerObject other) {
    // The other object is not examined. Pasting is allowed whenever the model node is an editor
    // node.
    return getCadModelNode().isEditorNode();
  }

  /**
   * Provides capability to drag and place a BodyGroup topology into another
   * BodyGroup. Re-grouping of the topologies previously grouped in a different
   * BodyGroup.
   */
  private class BodyGroupPasteType extends PasteType {

    /**
     * The constructor copies the given entities, so later changes to the caller's vector do not
     * change what gets regrouped.
     */
    private Vector<TopologicalEntity> _topols = new Vector<TopologicalEntity>();
    private BodyGroup _targetBodyGroup = null;

    public BodyGroupPasteType(Vector<TopologicalEntity> topols, BodyGroup targetBodyGroup) {
      _topols.addAll(topols);
      _targetBodyGroup = targetBodyGroup;
    }

    @Override
    public String getName() {
      return REPOSITION_BODYGROUP;
    }

    @Override
    public Transferable paste() throws IOException {
      // With nothing to move or no target, paste does nothing. It returns null in both paths, so
      // nothing is put back on the clipboard.
      if (_topols.isEmpty() || null == _targetBodyGroup) {
        return null;
      }
      _targetBodyGroup.reGroup(_topols);
      return null;
    }
  }

  /**
   * Does nothing when the list is empty or its first entry is the target group itself. The
   * remaining entities are filtered by getValidPasteTopols. A paste type is added only if
   * something valid remains; for example, dragging bodies b1 and b2 where only b1 is valid yields
   * one paste type holding [b1].
   */
  private void generatePasteType(BodyGroup currentBodyGroup, Vector<TopologicalEntity> topols, List<PasteType> pasteTypes) {
    if (null != currentBodyGroup) {
      if (topols.isEmpty() || (topols.firstElement() == currentBodyGroup)) {
        return;
      }
      Vector<TopologicalEntity> validPasteTopols = currentBodyGroup.getValidPasteTopols(topols);
      if (!validPasteTopols.isEmpty()) {
        pasteTypes.add(new BodyGroupPasteType(validPasteTopols, currentBodyGroup));
      }
    }
  }

  @Override
  protected void createPasteTypes(Transferable transferable, List<PasteType> pasteTypes) {
    // Reposition paste types are offered only in editor mode. super.createPasteTypes still runs
    // afterwards in every case, so the inherited paste types are always offered too.
    if (getCadModelNode().isEditorNode()) {
      try {
        BodyGroup currentBodyGroup = getBodyGroup();
        // Multi-item drag: each item that supports the reposition flavor is collected, except the
        // target group itself.
        if (transferable.isDataFlavorSupported(ExTransferable.multiFlavor)) {
          Vector<TopologicalEntity> topols = new Vector<TopologicalEntity>();
          MultiTransferObject mto = (MultiTransferObject) transferable.getTransferData(ExTransferable.multiFlavor);
          for (int i = 0; i < mto.getCount(); i++) {
            if (mto.getTransferableAt(i).isDataFlavorSupported(TOPOLOGY_REPOSITION_FLAVOR)) {
              TopologicalEntity draggedTopol = (TopologicalEntity) mto.getTransferData(i, TOPOLOGY_REPOSITION_FLAVOR);
              if (currentBodyGroup != draggedTopol) {
                topols.add(draggedTopol);
              }
            }
          }
          generatePasteType(currentBodyGroup, topols, pasteTypes);
        } else if (transferable.isDataFlavorSupported(TOPOLOGY_REPOSITION_FLAVOR)) {
          // Single-item drag: a Body is always taken, and a BodyGroup only if it is not the
          // target. Any other object leaves the list empty, so no paste type is added.
          Object movedObj = transferable.getTransferData(TOPOLOGY_REPOSITION_FLAVOR);
          Vector<TopologicalEntity> topols = new Vector<TopologicalEntity>();
          if (movedObj instanceof Body) {
            topols.add((Body) movedObj);
          } else if (movedObj instanceof BodyGroup && currentBodyGroup != movedObj) {
            topols.add((BodyGroup) movedObj);
          }
          generatePasteType(currentBodyGroup, topols, pasteTypes);
        }
      } catch (UnsupportedFlavorException | IOException exception) {
        logger.log(Level.WARNING, exception.getLocalizedMessage(), exception);
      }
    }
    super.createPasteTypes(transferable, pasteTypes);
  }

  /**
   * Colour, opacity and tag group become writable only while the manager is editing this model as
   * its active model and the scene is alive. The colour preference also needs a colour to be
   * applied. Nothing changes if the group is disconnected, has no root object, the process is
   * exiting, or the interface is locked.
   */
  public void updateProperties() {
    BodyGroup bodyGroup = getBodyGroup();
    if (bodyGroup != null && bodyGroup.isConnected() && null != RootObject.getInstance(bodyGroup)) {
      if (!getRootProcessObject().isExiting()) {
        CadModel model = bodyGroup.getModel();
        if (null != model && !model.getDisplayOptions().isUserInterfaceLocked()) {
          SolidModelManager manager = model.getManager();
          if (null != manager) {
            Scene scene = manager.getScene();
            final boolean isEditing = manager.isEditing() && model == manager.getActiveModel()
                && scene != null && !scene.isInKill();
            boolean hasColor = bodyGroup.hasColorApplied();
            setPropertyWriteAllowed("BodyGroupColorPreference", isEditing && hasColor);
            setPropertyWriteAllowed("ColorWithoutAlpha", isEditing);
            setPropertyWriteAllowed("Opacity", isEditing);
            setPropertyWriteAllowed("TagGroup", isEditing);
            // The colour caption switches between the assigned and unassigned labels. It is
            // guarded because the property may not exist.
            if (null != getProperty("ColorWithoutAlpha")) {
              getProperty("ColorWithoutAlpha").setDisplayName(hasColor ? BodyGroup.ASSIGNED_COLOR : BodyGroup.UNASSIGNED_COLOR);
            }
          }
        }
      }
    }
  }

  /**
   * Applies the same editing test as updateProperties, without its null checks on the model and
   * manager. It decides whether the node can be tagged.
   */
  private boolean isEditing() {
    boolean bEditing = false;
    BodyGroup bodyGroup =getBodyGroup();
    if (bodyGroup != null && bodyGroup.isConnected()) {
      Scene scene = bodyGroup.getModel().getManager().getScene();
      bEditing = bodyGroup.getModel().getManager().isEditing()
          && bodyGroup.getModel() == bodyGroup.getModel().getManager().getActiveModel()
          && scene != null && !scene.isInKill();
    }
    return bEditing;
  }

  @Override
  public boolean canBeTagged() {
    return isEditing();
  }

  /**
   * Shared by the group's colour-changed observable and the manager's edit observable.
   */
  private class UpdatePropertyListener extends NeoObserver {

    @Override
    public void update(NeoSubject subject, Object arg) {
      updateProperties();
    }
  }

  /**
   * Changes only the colour caption. Unlike updateProperties, it does not require
   * manager.isEditing, only the active model and a live scene.
   */
  private void updateColorPropText(boolean hasColorApplied) {
    BodyGroup bodyGroup = getBodyGroup();
    if (null != bodyGroup && null != RootObject.getInstance(bodyGroup)) {
      if (!getRootProcessObject().isExiting() && bodyGroup.isConnected()) {
        CadModel model = bodyGroup.getModel();
        if (null != model) {
          SolidModelManager manager = model.getManager();
          if (null != manager) {
            Scene scene = manager.getScene();
            if (model == manager.getActiveModel() && scene != null && !scene.isInKill()) {
              getProperty("ColorWithoutAlpha").setDisplayName(hasColorApplied ? BodyGroup.ASSIGNED_COLOR : BodyGroup.UNASSIGNED_COLOR);
            }
          }
        }
      }
    }
  }

  private class UnAssignedColorPropNameListener extends NeoObserver {

    @Override
    public void update(NeoSubject subject, Object arg) {
      // The argument is unboxed as a Boolean, so the observable must pass a non-null Boolean.
      boolean hasColorApplied = (Boolean) arg;
      updateColorPropText(hasColorApplied);
    }
  }

}
