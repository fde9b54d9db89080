// Stand-in for the host program's class: it is not part of this module.
package star.base.query;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import star.common.RootObject;

/**
 * The tree of a query's predicates: a compound's children are the nodes below it, and a node
 * without a predicate is a placeholder. Each change keeps the former root predicate for undo.
 */
public class PredicateTreeModel<T extends Predicate, O extends CompoundOperatorBase> extends DefaultTreeModel {
  private final PredicateTreeNodeConverter<T> _converter;
  private final CompoundCreator<T, O> _compoundCreator;
  private final RootObject _rootObject;
  private final PredicateClipboard<T> _pasteCache = new PredicateClipboard<>();
  private final Deque<T> _undoCache = new ArrayDeque<>();
  private final List<PredicateTreeListener> _listeners = new ArrayList<>();

  public PredicateTreeModel(T initial, PredicateTreeNodeConverter<T> converter,
                            CompoundCreator<T, O> compoundCreator, RootObject rootObject) {
    super(null);
    _converter = converter;
    _compoundCreator = compoundCreator;
    _rootObject = rootObject;
    setRoot(nodeFor(initial));
  }

  public RootObject getRootObject() {
    return _rootObject;
  }

  protected PredicateClipboard<T> getPasteCache() {
    return _pasteCache;
  }

  protected List<T> getPasteCachePredicates() {
    return getPasteCache().getPredicates();
  }

  @SuppressWarnings("unchecked")
  private PredicateTreeNode<T> getRootNode() {
    return (PredicateTreeNode<T>) getRoot();
  }

  public void addPredicateTreeListener(PredicateTreeListener listener) {
    _listeners.add(listener);
  }

  protected void firePredicateTreeChanged(boolean updatePreview) {
    for (PredicateTreeListener listener : new ArrayList<>(_listeners)) {
      listener.predicateTreeChanged(updatePreview);
    }
  }

  /** The predicate the tree stands for; null while a placeholder is left in it. */
  public T getRootPredicate() {
    return predicateOf(getRootNode());
  }

  public boolean isComplete() {
    return getRootPredicate() != null;
  }

  @SuppressWarnings("unchecked")
  private T predicateOf(PredicateTreeNode<T> node) {
    T predicate = node.getPredicate();
    if (predicate == null) {
      return null;
    }
    if (!(predicate instanceof Predicate.Compound)) {
      return predicate;
    }
    List<T> children = new ArrayList<>();
    for (int i = 0; i < node.getChildCount(); i++) {
      T child = predicateOf(node.getChildAt(i));
      if (child == null) {
        return null;
      }
      children.add(child);
    }
    return ((Predicate.Compound<T, ?>) predicate).replacePredicates(children);
  }

  private PredicateTreeNode<T> nodeFor(T predicate) {
    return predicate == null ? _converter.createNodeFor(null) : _converter.convert(predicate);
  }

  /** Starts again from the given predicate; the undo history is dropped. */
  public void replaceRootPredicate(T predicate) {
    _undoCache.clear();
    setRoot(nodeFor(predicate));
    firePredicateTreeChanged(true);
  }

  private void change(PredicateTreeNode<T> newRoot) {
    T former = getRootPredicate();
    if (former != null) {
      _undoCache.push(former);
    }
    setRoot(newRoot);
    firePredicateTreeChanged(true);
  }

  public boolean hasUndoCache() {
    return !_undoCache.isEmpty();
  }

  public void undoChanges() {
    if (hasUndoCache()) {
      setRoot(nodeFor(_undoCache.pop()));
      firePredicateTreeChanged(true);
    }
  }

  /** Puts the predicate into the node, keeping the node's children if it stays a compound. */
  public void setPredicate(PredicateTreeNode<T> node, T predicate) {
    T former = getRootPredicate();
    if (former != null) {
      _undoCache.push(former);
    }
    node.setUserObject(predicate);
    if (!(predicate instanceof Predicate.Compound) && node.getChildCount() == 0) {
      nodeChanged(node);
    } else {
      if (!(predicate instanceof Predicate.Compound)) {
        node.removeAllChildren();
      } else if (node.getChildCount() == 0) {
        for (Object child : ((Predicate.Compound<?, ?>) predicate).getPredicates()) {
          @SuppressWarnings("unchecked")
          T t = (T) child;
          node.add(_converter.convert(t));
        }
      }
      nodeStructureChanged(node);
    }
    firePredicateTreeChanged(true);
  }

  /** Takes a predicate a cell editor gives for the node; anything else is ignored. */
  @SuppressWarnings("unchecked")
  @Override
  public void valueForPathChanged(TreePath path, Object newValue) {
    if (newValue instanceof Predicate && !newValue.equals(((PredicateTreeNode<T>) path.getLastPathComponent()).getPredicate())) {
      setPredicate((PredicateTreeNode<T>) path.getLastPathComponent(), (T) newValue);
    }
  }

  /**
   * Adds an empty node: into the given node if it is a compound, else after it (a root that is no
   * compound is first grouped).
   */
  public PredicateTreeNode<T> addPlaceholder(PredicateTreeNode<T> node) {
    PredicateTreeNode<T> placeholder = _converter.createNodeFor(null);
    if (node.getPredicate() instanceof Predicate.Compound) {
      node.add(placeholder);
    } else if (node.getParent() == null) {
      group(node, placeholder);
      return placeholder;
    } else {
      PredicateTreeNode<T> parent = node.getParent();
      parent.insert(placeholder, parent.getIndex(node) + 1);
    }
    nodeStructureChanged(getRootNode());
    firePredicateTreeChanged(false);
    return placeholder;
  }

  /** Puts the node into a new compound with the default operator, in its place. */
  public void group(PredicateTreeNode<T> node) {
    group(node, null);
  }

  private void group(PredicateTreeNode<T> node, PredicateTreeNode<T> added) {
    PredicateTreeNode<T> parent = node.getParent();
    int index = parent == null ? 0 : parent.getIndex(node);
    PredicateTreeNode<T> compound = _converter.createNodeFor(
        _compoundCreator.create(_compoundCreator.getDefaultOperator(), new ArrayList<>()));
    compound.add(node);
    if (added != null) {
      compound.add(added);
    }
    if (parent == null) {
      setRoot(compound);
    } else {
      parent.insert(compound, index);
      nodeStructureChanged(parent);
    }
    firePredicateTreeChanged(false);
  }

  /** Switches a compound between the default and the alternate operator. */
  @SuppressWarnings("unchecked")
  public void toggleOperator(PredicateTreeNode<T> node) {
    if (node.getPredicate() instanceof Predicate.Compound) {
      Predicate.Compound<T, O> compound = (Predicate.Compound<T, O>) node.getPredicate();
      O operator = compound.getOperator().equals(_compoundCreator.getDefaultOperator())
          ? _compoundCreator.getAlternateOperator() : _compoundCreator.getDefaultOperator();
      setPredicate(node, compound.replaceOperator(operator));
    }
  }

  /** Removes the node; the last node left becomes a placeholder. */
  public void remove(PredicateTreeNode<T> node) {
    PredicateTreeNode<T> parent = node.getParent();
    if (parent == null) {
      change(_converter.createNodeFor(null));
      return;
    }
    T former = getRootPredicate();
    if (former != null) {
      _undoCache.push(former);
    }
    parent.remove(node);
    if (parent.getChildCount() == 0) {
      parent.add(_converter.createNodeFor(null));
    }
    nodeStructureChanged(parent);
    firePredicateTreeChanged(true);
  }

  public void copy(List<PredicateTreeNode<T>> nodes) {
    List<T> predicates = new ArrayList<>();
    for (PredicateTreeNode<T> node : nodes) {
      T predicate = predicateOf(node);
      if (predicate != null) {
        predicates.add(predicate);
      }
    }
    getPasteCache().set(predicates, _rootObject);
  }

  /** Puts the copied predicates after the node (into it if it is a placeholder). */
  public void paste(PredicateTreeNode<T> node) {
    List<T> predicates = getPasteCachePredicates();
    if (predicates.isEmpty()) {
      return;
    }
    PredicateTreeNode<T> target = node.isPlaceholder() ? node : addPlaceholder(node);
    setPredicate(target, predicates.get(0));
    for (int i = 1; i < predicates.size(); i++) {
      target = addPlaceholder(target);
      setPredicate(target, predicates.get(i));
    }
  }
}
