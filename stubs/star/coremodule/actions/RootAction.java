// Stand-in for the host program's class: it is not part of this module.
package star.coremodule.actions;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.function.Supplier;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;
import org.openide.awt.Actions;
import org.openide.nodes.Node;
import org.openide.util.ContextAwareAction;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;
import org.openide.util.LookupListener;
import org.openide.util.Utilities;
import org.openide.util.actions.CallableSystemAction;
import org.openide.util.actions.Presenter;
import star.base.neo.ClientServerObject;
import star.common.RootObject;
import star.coremodule.RootProcessObject;
import star.coremodule.SimulationProcessObject;
import star.coremodule.StarBeanNode;
import star.coremodule.ui.ErrorDialog;
import star.locale.annotation.StarAction;

/**
 * Base of the host's actions. The selection is the content of a lookup: the one given through
 * createContextAwareInstance while that instance runs, else the NetBeans global action context
 * (the activated nodes of the active window). Objects are read from the lookup and from the
 * lookups of the nodes in it. While something shows the action (a menu item, a button listens to
 * it), every change of the activated nodes asks setEnabled(shouldEnable(getRootProcessObject()));
 * while nothing does, isEnabled asks that for the selection of the moment.
 */
public abstract class RootAction extends CallableSystemAction implements ContextAwareAction {
  private Lookup _context = null;
  private Lookup.Result<Node> _nodes = null;
  private boolean _asking = false;
  private final LookupListener _nodesListener = ev -> {
    ((Lookup.Result<?>) ev.getSource()).allInstances(); // read again, else the result tells of its first change only
    EventQueue.invokeLater(this::selectionChanged);
  };

  /** The first listener came: the action follows the selection. */
  @Override
  protected void addNotify() {
    super.addNotify();
    _nodes = Utilities.actionsGlobalContext().lookupResult(Node.class);
    _nodes.addLookupListener(_nodesListener);
    _nodes.allInstances(); // a result tells its listeners of changes only once it has been computed
    EventQueue.invokeLater(this::selectionChanged); // the state for the current selection
  }

  /** The last listener went: the action no longer follows the selection. */
  @Override
  protected void removeNotify() {
    _nodes.removeLookupListener(_nodesListener);
    _nodes = null;
    super.removeNotify();
  }

  @Override
  public boolean isEnabled() {
    if (_nodes == null && !_asking) {
      _asking = true;
      try {
        selectionChanged();
      }
      finally {
        _asking = false;
      }
    }
    return super.isEnabled();
  }

  protected void selectionChanged() {
    setEnabled(shouldEnable(getRootProcessObject()));
  }

  protected boolean shouldEnable(RootProcessObject rpo) {
    return rpo != null && !rpo.isExiting();
  }

  /** The name is the display text of the class's @StarAction (an '&' marks the mnemonic). */
  @Override
  public String getName() {
    for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
      StarAction a = c.getAnnotation(StarAction.class);
      if (a != null)
        return a.display();
    }
    return getClass().getSimpleName();
  }

  /**
   * Runs the action on what was selected when it was chosen (what its work selects or deselects
   * does not change that); a UserException it throws is shown in the error dialog.
   */
  @Override
  public void actionPerformed(ActionEvent ev) {
    withContext(Lookups.fixed(getLookup().lookupAll(Object.class).toArray()), () -> {
      ErrorDialog.run(() -> super.actionPerformed(ev));
      return null;
    });
  }

  @Override
  public HelpCtx getHelpCtx() {
    return HelpCtx.DEFAULT_HELP;
  }

  @Override
  protected boolean asynchronous() {
    return false;
  }

  protected Lookup getLookup() {
    return _context != null ? _context : Utilities.actionsGlobalContext();
  }

  public <T> T lookupObject(Class<T> type) {
    return lookupObject(type, true, getLookup());
  }

  public <T> T lookupObject(Class<T> type, boolean subclasses, Lookup lookup) {
    Collection<T> all = lookupObjects(type, subclasses, true, lookup);
    return all.isEmpty() ? null : all.iterator().next();
  }

  public <T> Collection<T> lookupObjects(Class<T> type) {
    return lookupObjects(type, true, true, getLookup());
  }

  /**
   * The objects of the type in the lookup and in the lookups of the nodes in it; with subclasses
   * false only objects of exactly that class; with unique each object once.
   */
  public <T> Collection<T> lookupObjects(Class<T> type, boolean subclasses, boolean unique, Lookup lookup) {
    Collection<T> found = unique ? new LinkedHashSet<>() : new ArrayList<>();
    if (lookup == null)
      return found;
    for (Object o : lookup.lookupAll(Object.class)) {
      add(found, type, subclasses, o);
      if (o instanceof Node)
        for (Object n : ((Node) o).getLookup().lookupAll(type))
          add(found, type, subclasses, n);
    }
    return found;
  }

  private static <T> void add(Collection<T> found, Class<T> type, boolean subclasses, Object o) {
    if (subclasses ? type.isInstance(o) : o.getClass() == type)
      found.add(type.cast(o));
  }

  /**
   * The process of the selection: the one in the lookup, else the selected node's, else the
   * selected object's, else the first open simulation.
   */
  public RootProcessObject getRootProcessObject() {
    RootProcessObject rpo = lookupObject(RootProcessObject.class);
    if (rpo != null)
      return rpo;
    StarBeanNode node = lookupObject(StarBeanNode.class);
    if (node != null && node.getRootProcessObject() != null)
      return node.getRootProcessObject();
    ClientServerObject cso = lookupObject(ClientServerObject.class);
    RootObject root = cso == null ? null : RootObject.getInstance(cso);
    if (root != null && root.getRootProcessObject() != null)
      return root.getRootProcessObject();
    SimulationProcessObject[] active = SimulationProcessObject.activeSimulationProcessObjects();
    return active.length > 0 ? active[0] : null;
  }

  @Override
  public JMenuItem getMenuPresenter() {
    return getMenuPresenter(this);
  }

  @Override
  public JMenuItem getPopupPresenter() {
    return getPopupPresenter(this);
  }

  protected JMenuItem getMenuPresenter(Action action) {
    return new Actions.MenuItem(action, true);
  }

  protected JMenuItem getPopupPresenter(Action action) {
    return new Actions.MenuItem(action, false);
  }

  /**
   * An action that runs this one with the given lookup as its selection; its menu and popup
   * items are this action's, made with that selection.
   */
  @Override
  public Action createContextAwareInstance(Lookup context) {
    return new ContextAction(context);
  }

  private <T> T withContext(Lookup context, Supplier<T> work) {
    Lookup old = _context;
    _context = context;
    try {
      return work.get();
    }
    finally {
      _context = old;
    }
  }

  private class ContextAction extends AbstractAction implements Presenter.Menu, Presenter.Popup {
    private final Lookup _lookup;

    ContextAction(Lookup lookup) {
      super(Actions.cutAmpersand(RootAction.this.getName()), RootAction.this.getIcon());
      _lookup = lookup;
    }

    /** This action's state for the given selection (its items are made for that selection and do not outlive it). */
    @Override
    public boolean isEnabled() {
      return withContext(_lookup, RootAction.this::isEnabled);
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
      withContext(_lookup, () -> {
        RootAction.this.actionPerformed(ev);
        return null;
      });
    }

    @Override
    public JMenuItem getMenuPresenter() {
      return withContext(_lookup, () -> RootAction.this.getMenuPresenter(this));
    }

    @Override
    public JMenuItem getPopupPresenter() {
      return withContext(_lookup, () -> RootAction.this.getPopupPresenter(this));
    }
  }
}
