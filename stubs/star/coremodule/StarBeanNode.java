// Stand-in for the host program's class: it is not part of this module.
package star.coremodule;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyEditor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import javax.swing.Action;
import org.openide.nodes.BeanNode;
import org.openide.nodes.Node;
import org.openide.nodes.NodeTransfer;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.Lookups;
import star.base.neo.ClientServerObject;
import star.base.neo.NamedObject;
import star.common.AbstractMenuCustomizer;
import star.common.RootObject;
import star.common.Simulation;
import star.common.Tag;
import star.common.TagManager;
import star.common.ui.RootObjectView;
import star.common.ui.RootProcessNode;
import star.common.ui.RootProcessNodeManager;
import star.coremodule.actions.RootCustomizeAction;
import star.locale.annotation.StarBeanProperty;

/**
 * A tree node over one object (the bean). Its children are nodes over the objects
 * getChildrenKeys lists, made by StarBeanNodeInstantiator; its actions are the ones createActions
 * gives; its lookup holds the bean, so actions find the selected objects. Its sheet shows the
 * bean's @StarBeanProperty getters, each named by its link (else the getter's name without
 * get/is), plus the object's tags ("TagGroup").
 */
public class StarBeanNode extends BeanNode<Object> {
  /** Properties made read-only (false) or writable again (true) by setPropertyWriteAllowed. */
  private Map<String, Boolean> _writeAllowed;

  private final StarChildren _children;

  public StarBeanNode(Object bean) throws IntrospectionException {
    this(bean, new StarChildren());
  }

  private StarBeanNode(Object bean, StarChildren children) throws IntrospectionException {
    super(bean, children.getChildren(), Lookups.singleton(bean));
    _children = children;
    children.setParent(this);
    if (bean instanceof ClientServerObject)
      setDisplayName(((ClientServerObject) bean).getPresentationName());
  }

  /** The node's end of life: its children were taken away. */
  public void finish() {
  }

  @Override
  protected void createProperties(Object bean, BeanInfo info) {
    List<Node.Property<?>> props = new ArrayList<>();
    Map<Node.Property<?>, Integer> index = new HashMap<>();
    for (Method getter : bean.getClass().getMethods()) {
      StarBeanProperty a = findAnnotation(getter);
      if (a == null || a.hidden() || getter.getParameterCount() != 0 || getter.getReturnType() == void.class)
        continue;
      String base = getter.getName().replaceFirst("^(get|is)", "");
      Method setter = null;
      if (!a.readOnly()) {
        try {
          setter = bean.getClass().getMethod("set" + base, getter.getReturnType());
        }
        catch (NoSuchMethodException e) {
          // read-only
        }
      }
      Node.Property<?> p = new StarProperty<>(bean, getter.getReturnType(), getter, setter);
      p.setName(a.link().isEmpty() ? base : a.link());
      p.setDisplayName(a.display().isEmpty() ? p.getName() : a.display());
      p.setShortDescription(a.hint());
      p.setExpert(a.expert());
      for (StarBeanProperty.BooleanValue v : a.booleanValues())
        p.setValue(v.key(), v.value());
      index.put(p, a.index());
      props.add(p);
    }
    props.sort(Comparator.comparing(index::get));
    Sheet.Set set = Sheet.createPropertiesSet();
    getSheet().put(set);
    for (Node.Property<?> p : props)
      set.put(p);
    if (bean instanceof ClientServerObject)
      set.put(new TagsProperty());
  }

  /** The annotation on the getter or on the getter it overrides. */
  private static StarBeanProperty findAnnotation(Method m) {
    for (Class<?> c = m.getDeclaringClass(); c != null; c = c.getSuperclass()) {
      try {
        StarBeanProperty a = c.getDeclaredMethod(m.getName(), m.getParameterTypes()).getAnnotation(StarBeanProperty.class);
        if (a != null)
          return a;
      }
      catch (NoSuchMethodException e) {
        // not declared here
      }
    }
    return null;
  }

  /** The property of the sheet with the name, or null. */
  public Node.Property<?> getProperty(String name) {
    for (Node.PropertySet ps : getPropertySets())
      for (Node.Property<?> p : ps.getProperties())
        if (p.getName().equals(name))
          return p;
    return null;
  }

  /** Makes the property read-only (false) or writable again (true, when it has a setter). */
  public void setPropertyWriteAllowed(String name, boolean allowed) {
    if (_writeAllowed == null)
      _writeAllowed = new HashMap<>();
    _writeAllowed.put(name, allowed);
    if (getProperty(name) != null)
      firePropertyChange(name, null, null);
  }

  private boolean isPropertyWriteAllowed(String name) {
    return _writeAllowed == null || _writeAllowed.getOrDefault(name, true);
  }

  /** Whether the object's tags may be changed from this node (its "TagGroup" property). */
  public boolean canBeTagged() {
    return true;
  }

  /** Whether the object may be pasted here; the base paste types are offered only then. */
  protected boolean canPaste(ClientServerObject object) {
    return true;
  }

  @Override
  protected void createPasteTypes(Transferable t, List<PasteType> s) {
    Node[] nodes = NodeTransfer.nodes(t, NodeTransfer.COPY | NodeTransfer.MOVE);
    if (nodes != null)
      for (Node n : nodes) {
        ClientServerObject o = n.getLookup().lookup(ClientServerObject.class);
        if (o != null && !canPaste(o))
          return;
      }
    super.createPasteTypes(t, s);
  }

  /** The action that edits the node's object: its properties. */
  protected SystemAction getEditAction() {
    return SystemAction.get(RootCustomizeAction.class);
  }

  /** The tree of the root object (simulation) the node's object belongs to, or null. */
  public RootObjectView getRootObjectView() {
    RootObject root = getBean() instanceof ClientServerObject ? RootObject.getInstance((ClientServerObject) getBean()) : null;
    if (root == null && getRootProcessObject() != null)
      root = getRootProcessObject().getRootObject();
    RootProcessNode node = RootProcessNodeManager.getSingleton().getRootProcessNode(root);
    return node == null ? null : node.getRootObjectView();
  }

  /** A getter/setter property that setPropertyWriteAllowed can make read-only. */
  private class StarProperty<T> extends PropertySupport.Reflection<T> {
    StarProperty(Object bean, Class<T> type, Method getter, Method setter) {
      super(bean, type, getter, setter);
      StarBeanProperty a = findAnnotation(getter);
      if (PropertyEditor.class.isAssignableFrom(a.editor()))
        setPropertyEditorClass(a.editor().asSubclass(PropertyEditor.class));
    }

    @Override
    public boolean canWrite() {
      return super.canWrite() && isPropertyWriteAllowed(getName());
    }
  }

  /** The object's tags, by name; written as names of the simulation's tags. */
  private class TagsProperty extends PropertySupport.ReadWrite<String> {
    TagsProperty() {
      super("TagGroup", String.class, "Tags", "The tags on the object");
    }

    @Override
    public String getValue() {
      return ((ClientServerObject) getBean()).getTagGroup().getObjects().stream()
          .map(Tag::getPresentationName).collect(Collectors.joining(", "));
    }

    @Override
    public boolean canWrite() {
      return canBeTagged() && isPropertyWriteAllowed(getName());
    }

    @Override
    public void setValue(String names) {
      Simulation sim = Simulation.getInstance((ClientServerObject) getBean());
      TagManager tags = sim == null ? null : sim.getTagManager();
      List<Tag> chosen = new ArrayList<>();
      for (String name : names.split(",")) {
        Tag tag = tags == null ? null : tags.getObject(name.trim());
        if (tag == null && !name.trim().isEmpty())
          throw new IllegalArgumentException("No tag named " + name.trim());
        if (tag != null)
          chosen.add(tag);
      }
      ((ClientServerObject) getBean()).getTagGroup().setTags(chosen);
      firePropertyChange(getName(), null, null);
    }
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
    return _children;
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
