package star.cadmodeler.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is to create generic tree Structure.
 * @param <T>
 */
public class TreeNode<T>
{
  private T _data = null;
  /**
   * getChildren returns this live list, so callers editing it change the tree without setting any
   * parent.
   */
  private List<TreeNode<T>> _children = new ArrayList<TreeNode<T>>();
  private TreeNode<T> _parent = null;
  /**
   * Nodes start open and active; _hasData stays false even when data is given, until setHasData is
   * called.
   */
  private boolean _isOpen = true;
  private boolean _hasData = false;
  private boolean _isActive = true;

  public TreeNode(T data)
  {
    _data = data;
  }
  /**
   * A method is to add a children.
   * @param child
   */
  public void addChild(TreeNode<T> child)
  {
    // The child is not removed from an earlier parent's list, so adding it twice leaves it listed
    // in both, with its parent set to the last one.
    child.setParent(this);
    this._children.add(child);
  }
  /**
   * A method is to add a children.
   * @param data
   */
  public void addChild(T data)
  {
    TreeNode<T> newChild = new TreeNode<T>(data);
    this.addChild(newChild);
  }
  /**
   * A method is to add a similar children
   * @param children
   */
  public void addChildren(List<TreeNode<T>> children)
  {
    // Every node in the list is reparented, even one that already belongs to another node.
    for(TreeNode<T> t : children) {
      t.setParent(this);
    }
    this._children.addAll(children);
  }
  /** gets it's child*/
  public List<TreeNode<T>> getChildren()
  {
    return this._children;
  }
  /**
   * gets for a number children a node contain.
   * @return
   */
  public int getChildCount()
  {
    return this._children.size();
  }
  /**
   * Return the stored data
   * @return
   */
  public T getData()
  {
    return this._data;
  }
  /**
   * sets the data in the node.
   * @param data
   */
  public void setData(T data)
  {
    this._data = data;
  }
  /**
   * Sets the parent of the node.
   * @param parent
   */
  private void setParent(TreeNode<T> parent)
  {
    this._parent = parent;
  }
  /**
   * returns the parent of node.
   * @return
   */
  TreeNode<T> getParent()
  {
    return _parent;
  }
  /**
   * Sets the state of whether row is opened at startup or not.
   * @param open
   */
  public void setIsOpen(boolean open)
  {
    this._isOpen = open;
  }
  /**
   * return true if node is in opened state.
   * @return 
   */
  public boolean isOpen()
  {
    return this._isOpen;
  }
  /**
   * Sets the status of whether node has data associated with it or not.
   * @param state 
   */
  public void setHasData(boolean state)
  {
     this._hasData = state;
  }
  /**
   * return true if node has data associated
   */
  public boolean hasData()
  {
    return this._hasData;
  }
  /**
   * Sets the active state of node
   * @param active 
   */
  public void setIsActive(boolean active)
  {
    this._isActive = active;
  }
  /**
   * return true if node is in active state.
   * @return 
   */
  public boolean isActive()
  {
    return this._isActive;
  }
  /**
   * It is to inactivate the tree.
   */
  public void deactivateTree()
  {
    deactivateChildren(this);
  }
  /**
   * It inactivates the children of the parent node.
   * @param child 
   */
  public void deactivateChildren(TreeNode<T> child)
  {    
    // Depth-first: grandchildren are deactivated before their parent, and the node passed in keeps
    // its own state, so deactivateTree leaves the root active.
    List<TreeNode<T>> children = child.getChildren();
    if(children != null){
      children.stream().forEach((c)-> {
        deactivateChildren(c);
        c.setIsActive(false);
      });
    } 
  }
}
