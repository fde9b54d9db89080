package star.cadmodeler;

import java.awt.BorderLayout;
import java.util.Objects;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;

import star.base.neo.NeoSubject;
import star.base.query.PredicateTreeListener;
import star.cadmodeler.ui.BrowserPanel;
import star.common.SettingSerializationPrefix;
import star.common.ui.ComponentNameUtils;
import star.coremodule.ui.BasicDialog;

/**
 * The UI component for displaying and editing an {@link CadQuery}
 *
 */
public class CadQueryEditor
  extends JComponent
  implements SettingSerializationPrefix
{
  /**
   * Name of the query property that is fired when the query is changed.
   */
  public static final String QUERY_PROPERTY = "Query";

  /**
   * Name that can be used when finding this editor's components.
   */
  public static final String QUERY_EDITOR_NAME = "QueryEditor";

  public static final String SETTINGS_PREFIX = "QueryEditor";

  private CadQuery _query = null;
  private CadQueryEditorContext _context = null;
  private CadPredicateTreeModel _predicateModel = null;
  private CadPredicateEditorTree _tree = null;

  private BrowserPanel _browserPanel = null;

  private NeoSubject _queryChangeObservable = new NeoSubject();

  private AbstractButton _okButton = null;

  public CadQueryEditor(
      CadQueryEditorContext context)
  {
    this(null, context, null);
  }

  public CadQueryEditor(
      CadQuery query,
      CadQueryEditorContext context,
      BrowserPanel panel)
  {
    // ignore a non-valid query
    _query = (null == query || !query.isValid()) ? null : query;
    _context = Objects.requireNonNull(context, "context may not be null");
    
    // keep a reference to the browser panel to allow access to the output type
    _browserPanel = panel;
    
    ComponentNameUtils.setNameAndHelpContext(this, QUERY_EDITOR_NAME, SETTINGS_PREFIX);

    installComponents();
  }

  /**
   * Gets the query change observable
   * @return The observable when query in this editor has changed
   */
  public NeoSubject getQueryChangeObservable()
  {
    return _queryChangeObservable;
  }

  /**
   * Undo all predicate changes.
   */
  public void undoChanges()
  {
    // Steps back through every cached change until the undo cache is empty.
    while (_predicateModel.hasUndoCache())
      _predicateModel.undoChanges();
  }

  /**
   * Clear any undo and redo cache.
   */
  public void clearUndoRedoCaches()
  {
    // Replacing the root predicate resets undo and redo history. It is a no-op without a current
    // query.
    if (null != _predicateModel && null != _query) {
      // reset the undo redo history
      _predicateModel.replaceRootPredicate((CadPredicate)_query.getPredicate());
    }
  }

  public void setQuery(
      CadQuery query)
  {
    Objects.requireNonNull(query, "query may not be null");
    // The _query field itself is not assigned by this call.
    _predicateModel.replaceRootPredicate((CadPredicate)query.getPredicate());
  }

  public JScrollPane getScrollPane()
  {
    return _tree.getScrollPane();
  }

  public void stopEditing()
  {
    _tree.stopEditing();
  }

  /** {@inheritDoc} */
  @Override
  public void setEnabled(
      boolean flag)
  {
    // Disabling also detaches the context menu; re-enabling restores the saved one.
    _tree.setEnabled(flag);
    if(flag)
      _tree.addContextMenu();
    else
      _tree.removeContextMenu();
  }

  public final void installComponents()
  {
    // The model and tree must exist before the listener is added and editing begins.
    final CadPredicate rootPredicate = _query == null ? null : (CadPredicate)_query.getPredicate();

    _predicateModel = createTreeModel(rootPredicate);
    _tree = createTree(_predicateModel);
    _tree.installRolloverActions();

    final ChangeListener changeListener = new ChangeListener();
    _predicateModel.addPredicateTreeListener(changeListener);

    // if we start with no query then set up editing ready to name the query
    if (_query == null) {
      _tree.editSelectedPath();
    }

    setLayout(new BorderLayout(6, 6));
    add(_tree.getScrollPane());

    // force a predicate tree changed to make the OK button be enabled once
    // if we have an initial query since the OK button might not yet be selected
    // for the JOptionPane.
    changeListener.predicateTreeChanged(_query != null);
  }

  protected CadPredicateTreeModel createTreeModel(
      CadPredicate rootPredicate)
  {
    return new CadPredicateTreeModel(rootPredicate, _context.getRootObject());
  }

  protected CadPredicateEditorTree createTree(
      CadPredicateTreeModel model)
  {
    return new CadPredicateEditorTree(model,
        new CadPredicateCellEditor<>(new CadPredicateEditor(_context)), this);
  }

  @Override
  public String getSettingSerializationPrefix()
  {
    return SETTINGS_PREFIX;
  }

  /**
   * Update the cad query fired from the existing predicate model
   * @param notify whether to notify the query change observers
   */
  public void updateQueryFromModel(
    boolean notify)
  {
    // Null while the first predicate of a multi-predicate group is incomplete, which clears
    // _query.
    CadPredicate predicate = (CadPredicate)_tree.getRootPredicate();
    // predicate will be null if the first predicate in a multi-predicate group is not complete
    if (predicate != null)
      _query = new CadQuery(predicate);
    else
      _query = null;
    
    if (notify)
      _queryChangeObservable.notifyObservers();
  }
  
  public BrowserPanel getBrowserPanel()
  {
    return _browserPanel;
  }
  
  public CadQuery getQuery()
  {
    return _query;
  }

  public void updateQuery(boolean notify)
  {
    // The old query is captured first so the property change carries both old and new values.
    CadQuery oldQuery = getQuery();

    updateQueryFromModel(notify);

    firePropertyChange(QUERY_PROPERTY, oldQuery, getQuery());
  }

  /**
   * Listens to changes in the predicate model to allow the query/OK button to
   * be updated.
   */
  private class ChangeListener
    implements PredicateTreeListener
  {
    @Override
    public void predicateTreeChanged(
        boolean updatePreview)
    {
      // Initialize the OK button's default value, if not yet done
      if ( _okButton == null )
      {
          _okButton = BasicDialog.findOption(CadQueryEditor.this, BasicDialog.LBL_OK);
      }

      // Check to see if our properties dialog's "OK" button should be enabled based on the editor being 'complete'
      if ( _okButton != null )
      {
        // OK stays disabled until the predicate tree is complete.
        _okButton.setEnabled(_tree.isComplete());
      }

      // Do not update the query while the user is editing, wait until the
      // query editor has been updated before updating the query to avoid unnecessary
      // updates of the browser panel
      if (!_tree.isEditing())
        updateQuery(true);
    }
  }
}
