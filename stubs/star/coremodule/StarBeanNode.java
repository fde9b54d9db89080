// Stand-in for the host program's class: it is not part of this module.
package star.coremodule;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import javax.swing.Action;
import org.openide.nodes.BeanNode;
import org.openide.nodes.Node;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.Lookups;
import star.base.neo.ClientServerObject;
import star.base.neo.NamedObject;
import star.common.AbstractMenuCustomizer;
import star.common.RootObject;

/**
 * A tree node over one object (the bean). Its children are nodes over the objects
 * getChildrenKeys lists, made by StarBeanNodeInstantiator; its actions are the ones createActions
 * gives; its lookup holds the bean, so actions find the selected objects.
 */
public class StarBeanNode extends BeanNode<Object> {
  public StarBeanNode(Object bean) throws IntrospectionException {
    super(bean, new StarChildren(), Lookups.singleton(bean));
    ((StarChildren) getChildren()).setParent(this);
    if (bean instanceof NamedObject)
      setDisplayName(((NamedObject) bean).getPresentationName());
  }

  @Override
  public Object getBean() {
    return super.getBean();
  }

  /** The objects the children show; none unless a subclass lists them. */
  protected Collection<Object> getChildrenKeys() {
    return Collections.emptyList();
  }

  public StarChildren getChildrenNodes() {
    return (StarChildren) getChildren();
  }

  /** Builds the children again from getChildrenKeys. */
  public void updateChildrenNodes() {
    getChildrenNodes().update();
  }

  /** The child node showing the object, or null. */
  public StarBeanNode getChildNodeFor(Object o) {
    return getChildrenNodes().getNode(o);
  }

  /** The child node showing the object, or null (subclasses may look deeper). */
  public StarBeanNode getChildNodeSpecific(ClientServerObject o) {
    return getChildrenNodes().getNode(o);
  }

  /** The node showing the object anywhere below this node, or null. */
  public StarBeanNode getLeafNodeFor(Object o) {
    StarBeanNode n = o instanceof ClientServerObject ? getChildNodeSpecific((ClientServerObject) o) : getChildrenNodes().getNode(o);
    if (n != null)
      return n;
    for (Node child : getChildren().getNodes(true))
      if (child instanceof StarBeanNode && (n = ((StarBeanNode) child).getLeafNodeFor(o)) != null)
        return n;
    return null;
  }

  /** The node showing the object below (or at) the given root node, or null. */
  public static StarBeanNode getNode(StarBeanNode root, Object o) {
    return root.getBean() == o ? root : root.getLeafNodeFor(o);
  }

  /** The nearest ancestor of the type, or null. */
  public <T> T getParentNodeAs(Class<T> type) {
    for (Node p = getParentNode(); p != null; p = p.getParentNode())
      if (type.isInstance(p))
        return type.cast(p);
    return null;
  }

  /** The process of the simulation (root object) the bean belongs to, else the parent's. */
  public RootProcessObject getRootProcessObject() {
    RootObject root = getBean() instanceof ClientServerObject ? RootObject.getInstance((ClientServerObject) getBean()) : null;
    if (root != null && root.getRootProcessObject() != null)
      return root.getRootProcessObject();
    Node p = getParentNode();
    return p instanceof StarBeanNode ? ((StarBeanNode) p).getRootProcessObject() : null;
  }

  @Override
  public boolean canRename() {
    return getBean() instanceof NamedObject;
  }

  /** Renames the object the node shows. */
  @Override
  public void setName(String name) {
    if (getBean() instanceof NamedObject) {
      ((NamedObject) getBean()).setPresentationName(name);
      setDisplayName(name);
    }
    else
      super.setName(name);
  }

  /**
   * The context menu: the actions createActions (or an overriding getActions()) gives, as the
   * registered menu customizers leave them.
   */
  @Override
  @SuppressWarnings("deprecation")
  public Action[] getActions(boolean context) {
    List<Action> actions = Arrays.asList((Action[]) getActions());
    return AbstractMenuCustomizer.customize(Collections.singletonList(this), actions).toArray(new Action[0]);
  }

  @Override
  public Image getIcon(int type) {
    return applyIconDecoration(getUndecoratedIcon(type));
  }

  @Override
  public Image getOpenedIcon(int type) {
    return getIcon(type);
  }

  protected Image getUndecoratedIcon(int type) {
    return super.getIcon(type);
  }

  protected Image applyIconDecoration(Image icon) {
    return icon;
  }

  @Override
  public PasteType getDropType(Transferable t, int action, int index) {
    return getDropTypeImpl(t, action, index);
  }

  protected PasteType getDropTypeImpl(Transferable t, int action, int index) {
    return super.getDropType(t, action, index);
  }
}
