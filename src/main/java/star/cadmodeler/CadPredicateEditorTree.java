package star.cadmodeler;

import star.base.query.PredicateEditorTree;
import star.base.query.PredicateTreeNode;

/**
 * A specialized JTree for the CadQueryEditor to render each
 * {@link star.base.query.Predicate} in a {@link CadPredicateTreeModel}.
 *
 */
public class CadPredicateEditorTree
  extends PredicateEditorTree<CadPredicate, CadCompoundOperator>
{
  private PredicateEditorTree.ContextMenu contextMenu = null;
  
  private CadPredicateEditor predicateEditor = null;
  private CadQueryEditor _queryEditor = null;
  /**
   * Name of the simple predicate being edited. It is used to tell a changed predicate type from an
   * edit of the same one, and is cleared whenever editing stops.
   */
  private String _predicateName = "";
    
  public CadPredicateEditorTree(
    CadPredicateTreeModel treeModel,
    CadPredicateCellEditor<CadPredicate> cellEditor,
    CadQueryEditor queryEditor)
  {
    super(treeModel, cellEditor);
    
    predicateEditor = (CadPredicateEditor)cellEditor.getPredicateEditor();
    
    // keep a reference to the cad query editor
    // to allow access to the browser panel output type
    _queryEditor = queryEditor;
  }

  /** {@inheritDoc} */
  @Override
  protected Class<CadPredicateTreeNode> getNodeType()
  {
    return CadPredicateTreeNode.class;
  }
    
  /** {@inheritDoc} */
  @Override
  protected void updateRolloverHelpText()
  {
    // No rollover help text is shown for the cad query editor.
  }
    
  void removeContextMenu()
  {
    // Saves the menu so addContextMenu can restore it; addContextMenu does nothing if this was
    // never called.
    contextMenu = getContextMenu();
    setComponentPopupMenu(null);
  }
  
  void addContextMenu()
  {
    if (contextMenu != null)
      setComponentPopupMenu(contextMenu);
  }
    
  /**
   * Maps 1 to 6, 2 to 5, 4 to 4, 8 to 3 and 16 to 2; any other value is returned unchanged.
   */
  private int convertOutputType(int val)
  {
    switch (val)
    {
      case 1:
        val = 6;
        break;
      case 2:
        val = 5;
        break;
      case 4:
        val = 4;
        break;
      case 8:
        val = 3;
        break;
      case 16:
        val = 2;
        break;
    }
    
    return val;
  }
  
  @Override
  public void predicateEditorUpdated()
  {
    // Records the name before the base update so onPredicateTreeChanged can compare against it.
    PredicateTreeNode<CadPredicate> node = getSelectedNode();
    
    if (isEditing() && node != null && !node.isPlaceholder())
    {
      CadPredicate p = (CadPredicate)node.getPredicate();
      if (p != null && !p.isCompound())
        _predicateName = p.getPredicateName();
    }
    
    super.predicateEditorUpdated();
  }
  
  @Override
  public boolean isEditing()
  {
    // This check clears the stored predicate name as a side effect.
    boolean flag = super.isEditing();
    
    if (!flag)
      _predicateName = "";
    
    return flag;
  }

  private void replaceOutputImpl(SimplePredicate sp, int val)
  {
    // The name is stored after the output is replaced, so the next tree change for this predicate
    // is treated as an edit, not a new predicate.
    sp.replaceOutput(val);
    predicateEditor.setPredicate(sp);
    _predicateName = sp.getPredicateName();
    _queryEditor.updateQuery(true);
  }
  
  @Override
  public void onPredicateTreeChanged(boolean updatePreview)
  {
    super.onPredicateTreeChanged(updatePreview);
    
    if (isEditing())
    {
      PredicateTreeNode<CadPredicate> node = getSelectedNode();
      
      if (node != null)
      {
        CadPredicate predicate = (CadPredicate)node.getPredicate();
        
        if (predicate != null && !predicate.isCompound())
        {
          // Same predicate type: only the query is refreshed and its output is kept.
          if (_predicateName.equalsIgnoreCase(predicate.getPredicateName()))
            _queryEditor.updateQuery(true);
          else
          {
            // We have a new predicate so replace the output type
            int val = convertOutputType(_queryEditor.getBrowserPanel().getOutputTypeStatus());
                
            if (node.isRoot())
            { // The case where the root predicate node is replaced
              SimplePredicate sp = (SimplePredicate)predicate;
                  
              replaceOutputImpl(sp, val);
            }
            else
            { // The next two elements in the predicate tree have a compound
              // operator and a simple predicate node.  We are interested in
              // the simple predicate node, and then only when the predicate
              // node being edited is not the first one.
              PredicateTreeNode<CadPredicate> parentNode = node.getParent();
              // Only the parent's first child is consulted, not the immediately preceding sibling.
              // A first child being edited keeps the browser panel's output type.
              PredicateTreeNode<CadPredicate> previousNode = parentNode.getChildAt(0);
              
              if (!previousNode.equals(node))
              {
                CadPredicate previousPredicate = (CadPredicate)previousNode.getPredicate();
                
                if (previousPredicate != null && !previousPredicate.isCompound())
                {
                  SimplePredicate sp = (SimplePredicate)previousPredicate;
                  PredicateOutput output = (PredicateOutput)sp.getOutput();
                  
                  val = output.getValue();
                }
              }
              
              replaceOutputImpl((SimplePredicate)predicate, val);
            }
          }
        }
      }
    }
  }
}
