package star.cadmodeler.ui;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.table.TableColumn;
import org.openide.util.ImageUtilities;
import star.cadmodeler.Body;
import star.cadmodeler.ContactGroup;
import star.cadmodeler.Face;
import star.cadmodeler.TopologicalEntity;
import star.common.objectview.ui.JTreeTable;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

/**
 * This class displays a table of body and body-surface contact pairs.
 */
public class ContactTable {

  ////////////////////////////////////////////////////////////////////////////
  // Data members
  ////////////////////////////////////////////////////////////////////////////

  @StarField("Expand tree")
  public static final String EXPAND_TREE_TIP = Localizer.getField("EXPAND_TREE_TIP");

  @StarField("Collapse tree")
  public final String COLLAPSE_TREE_TIP = Localizer.getField("COLLAPSE_TREE_TIP");

  /**
   * The icons are loaded once and shared by all panels.
   */
  private static final Icon _treeCollapseIcon = new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/TreeCollapseIcon.png"));
  private static final Icon _treeExpandIcon = new ImageIcon( ImageUtilities.loadImage("star/cadmodeler/icons/TreeExpandIcon.png"));

  // There are two possible top-level table formats: a flat table and a
  // hierarchical tree table.
  private enum TableFormat {
    FLAT_TABLE,
    TREE_TABLE
  }

  ////////////////////////////////////////////////////////////////////////////
  // Contact Panel
  ////////////////////////////////////////////////////////////////////////////
  public class ContactPanel extends JPanel
  {
    // All available contact objects in the model. The filtered tree is built
    // from the entries in this list.
    private Vector<ContactGroup> _contactObjects = null;
    private TreeTable _treeContactTable = null;
    private Map<String, Boolean> _treeExpansionMap = null;

    // The table opens as a tree table by default.
    private TableFormat _tableFormat = TableFormat.TREE_TABLE;

    private JToggleButton _treeTableExpandButton = null;

    private JButton _resumeMenuButton = null;

    // The current selections in the contact table.
    public Vector<TopologicalEntity> _tableSelections = null;

    // Vectors of visible and selected bodies and faces.
    private Vector<Body> _visibleBodies = null;
    private Vector<Body> _visibleTableBodies = null;
    private Vector<Face> _visibleTableFaces = null;
    private Vector<Face> _selectedTableFaces = new Vector<>();
    private Vector<Body> _selectedTableBodies = new Vector<>();
    private Vector<String> _selectedPairs = new Vector<>();

    // Flag to suppress update events while the table is being updated.
    private boolean _isUpdateEnabled = true;

    // Visibility of the displayable columns in the contact table.
    private boolean[] _visibleColumns = new boolean[8];

    private String[] getColumnNames()
    {
      // The order of these names fixes the model column indices used across this class: 0 Icon, 1
      // Name, 2 Select, 3 Side1, 4 Side2, 5 Area1, 6 Area2, 7 Tolerance, 8 Index, 9 Type, 10
      // Body1, 11 Body2, 12 Face1, 13 Face2. Reordering this list breaks every getValueAt call
      // below.
      String[] names = { ContactModel.TableColumnNames.Icon.getPresentationName(),
                         ContactModel.TableColumnNames.Name.getPresentationName(),
                         ContactModel.TableColumnNames.Select.getPresentationName(),
                         ContactModel.TableColumnNames.Side1.getPresentationName(),
                         ContactModel.TableColumnNames.Side2.getPresentationName(),
                         ContactModel.TableColumnNames.Area1.getPresentationName(),
                         ContactModel.TableColumnNames.Area2.getPresentationName(),
                         ContactModel.TableColumnNames.Tolerance.getPresentationName(),

                         // These columns are hidden
                         ContactModel.TableColumnNames.Index.getPresentationName(),
                         ContactModel.TableColumnNames.Type.getPresentationName(),
                         ContactModel.TableColumnNames.Body1.getPresentationName(),
                         ContactModel.TableColumnNames.Body2.getPresentationName(),
                         ContactModel.TableColumnNames.Face1.getPresentationName(),
                         ContactModel.TableColumnNames.Face2.getPresentationName()};

      return names;
    }

    ////////////////////////////////////////////////////////////////////////////
    // updateContactTable - update a table after filtering change
    ////////////////////////////////////////////////////////////////////////////
    private void updateContactTable(boolean reloadContacts)
    {
      // The reload is deferred to the event dispatch thread.
      EdtUtils.invokeLater( () -> reloadContacts(false, reloadContacts, true) );
    }

    ////////////////////////////////////////////////////////////////////////////
    // restoreContactList - reload the list of all contact objects
    ////////////////////////////////////////////////////////////////////////////
    private void restoreContactList()
    {
      // The whole list is replaced. The filtered tree is always built from this list.
      _contactObjects = getAllContactObjects();
    }

    ////////////////////////////////////////////////////////////////////////////
    // findContactGroup
    ////////////////////////////////////////////////////////////////////////////
    private ContactGroup findContactGroup(String name, Collection<Object> contactGroups)
    {
      // Returns the first group whose persistent key equals the name, or null when none matches.
      for (Object contactGroup : contactGroups) {
        String key = ContactModel.getPersistentKey(contactGroup);
        if (key.equals(name))
          return (ContactGroup) contactGroup;
      }
      return null;
    }

    ////////////////////////////////////////////////////////////////////////////
    // reloadContacts
    // This method is used to reload a tree table after changing the filter.
    // Before rebuilding the table, a map is used to store the expand/collapse
    // state, so that the filter will not change the overall state of the tree.
    // initializeContacts is true if the contact list is to be reloaded.
    ////////////////////////////////////////////////////////////////////////////
    private void reloadContacts(boolean initializeTable, boolean initializeContacts, boolean update)
    {
      setWaitCursor(true);

      waitForIdleServer();

      // Only a full reload re-reads every contact group from the model. Otherwise the current list
      // is refiltered.
      if (initializeContacts)
        restoreContactList();

      // Names are refreshed only when an existing table is rebuilt, not on the first build.
      if (!initializeTable) {
        updateReferenceBodyNames();
        updateVisibleBodyNames();
      }

      // Get bodies and faces that are currently selected, or checked
      getReferenceBodies();
      // The expansion state and selections are captured next, before the rebuild discards them.
      getVisibleBodies();

      // Save the current table selections so we can reselect them after the
      // table is rebuilt.
      getTableSelections(false);

      // Save the expansion state in a map
      _treeExpansionMap = _treeContactTable.getExpansionState();

      // Build the tree structure for the contact table, from the displayed
      // bodies, based on the contacts in the displayed contact list
      initializeFilteredTree();

      // Rebuild the table
      rebuildTable(initializeTable);

      // Apply the saved expanded/collapsed state, unless this is a flat table
      if (_tableFormat == TableFormat.TREE_TABLE) {
        // Everything is expanded first so the walk in restoreExpansionState starts from a known
        // state. setExpansionState must run before restoreExpansionState, because the latter reads
        // the isOpen flags the former sets.
        _treeContactTable.expandTable(false);
        _treeContactTable.setExpansionState();
        _treeContactTable.restoreExpansionState();
        _treeContactTable.setExpandTableButtonState();
      }

      // The previously-selected contact objects were saved by 'getTableSelections';
      // reselect them:
      updateSelections();

      setCheckedTableObjects();

      // The selection is recomputed after reselection, so _tableSelections reflects the restored
      // rows.
      if (update)
        _tableSelections = getTableSelections(true);

      // The visible bodies are restored only on the first build of the table.
      if (initializeTable)
        restoreVisibleBodies();

      if (update)
        updateScene();

      // Re-enable the table controls once the contacts have been reloaded.
      if (initializeContacts) {
        // After a full reload the controls are re-enabled, and the resume button and instruction
        // message are cleared.
        setTableControlsEnabled(true);
        _resumeMenuButton.setVisible(false);
        setInstructionMessage("", false);
      }
      setWaitCursor(false);
    }

    private class TreeTable {

      private JTreeTable _treeTable;

      private ContactModel _treeTableModel = null;
      private Map<String, TreeNode<ContactEntity>> _treeMap = null;
      TableColumn[] _treeTableColumns = null;

      public TreeTable()
      {
        // One slot per column name, so this must stay equal to the length of getColumnNames().
        _treeTableColumns = new TableColumn[14];
      }

      public JTreeTable getTable()
      {
        return _treeTable;
      }

      public ContactModel getModel()
      {
        return _treeTableModel;
      }

      private void createMap()
      {
        _treeMap = new HashMap<>();

        // The top-level node does not display anything and does not have a
        // tree expand/contract icon
        TreeNode<ContactEntity> parentNode = new TreeNode<>(null);
        // The root holds null data, so setExpansionState passes over it.
        _treeMap.put("Root", parentNode);

        for (ContactGroup contactGroup : _contactObjects) {
          // A contact group is added only when both its source and target bodies are visible.
          if (_visibleBodies.contains(contactGroup.getSourceBody()) &&
              _visibleBodies.contains(contactGroup.getTargetBody()))
          addContactToMap(parentNode, contactGroup);
        }
      }

      private Map<String, Boolean> getExpansionState()
      {
        Map<String, Boolean> expansionState = new HashMap<>();
        JTreeTable.TreeTableCellRenderer tree = _treeTable.getTree();

        int rowCount = _treeTable.getRowCount();
        // Row 0 is skipped, as in every row loop over this table. Only body-pair rows are
        // recorded.
        for (int i = 1; i < rowCount; ++i) {
          ContactModel.ContactType contactType = (ContactModel.ContactType) _treeTable.getModel().getValueAt(i,
          9);
          if (contactType == ContactModel.ContactType.BodyPair) {
            ContactGroup contactGroup = (ContactGroup) _treeTable.getModel().getValueAt(i,
            1);

            // The key must come from getMapKey, because setExpansionState and
            // restoreExpansionState look nodes up with the same key.
            expansionState.put(ContactModel.getMapKey(contactGroup), tree.isExpanded(i));
          }
        }
        return expansionState;
      }

      private void setExpansionState()
      {
        Set set = _treeMap.entrySet();
        Iterator iter = set.iterator();
        while(iter.hasNext()){
          Map.Entry mapItem = (Map.Entry)iter.next();
          TreeNode<ContactEntity> node = (TreeNode<ContactEntity>) mapItem.getValue();
          ContactEntity obj = node.getData();
          if (obj != null && obj.getContactGroup() != null) {
            Boolean state = _treeExpansionMap.get(ContactModel.getMapKey(obj.getContactGroup()));

            // Nodes without a saved state stay closed.
            if (state == null)
              node.setIsOpen(false);
            else
              node.setIsOpen(state);
          }
        }
        // The saved map is applied only once. A later rebuild must call getExpansionState again
        // before setExpansionState.
        _treeExpansionMap.clear();
      }

      //////////////////////////////////////////////////////////////////////////
      // updateTableSelections
      //////////////////////////////////////////////////////////////////////////
      private void updateTableSelections()
      {
        // This stays -1 when nothing matches, and then no scrolling happens.
        int lastRow = -1;

        int rowCount = _treeTable.getRowCount();
        for (int row = 1; row < rowCount; ++row) {
          ContactModel.ContactType contactType = (ContactModel.ContactType) _treeTable.getModel().getValueAt(row,
          9);
          if (contactType == ContactModel.ContactType.BodyPair) {
            Body body1 = (Body) _treeTable.getModel().getValueAt(row, 10);
            Body body2 = (Body) _treeTable.getModel().getValueAt(row, 11);
            // Rows are matched by the name from getSelectedPairName. Matching rows are added to
            // the current selection, and nothing is cleared here.
            if (_selectedPairs.contains(getSelectedPairName(body1, body2))) {
              _treeTable.getSelectionModel().addSelectionInterval(row, row);
              lastRow = row;
            }
          }
          else {
            Face face1 = (Face) _treeTable.getModel().getValueAt(row, 12);
            Face face2 = (Face) _treeTable.getModel().getValueAt(row, 13);
            if (_selectedPairs.contains(getSelectedPairName(face1, face2))) {
              _treeTable.getSelectionModel().addSelectionInterval(row, row);
              lastRow = row;
            }
          }
        }
        _treeTable.revalidate();

        if (lastRow >= 0)
          _treeTable.scrollRectToVisible(_treeTable.getCellRect(lastRow, 0, true));
      }

      private void addContactToMap(TreeNode<ContactEntity> parentNode, ContactGroup contactGroup)
      {
        boolean hasContact = true;
        // With no active filter, every group passed in gets a node.
        if (isFilterActive()) {
          hasContact = hasFilteredContact(contactGroup);
        }
        if (hasContact) {
          // Entities built here always carry a tolerance of 0.0.
          Double tolerance = 0.0;
          ContactEntity contactEntity =
            new ContactEntity(contactGroup,
                              contactGroup.getPresentationName(),
                              contactGroup.getSourceBody(),
                              contactGroup.getTargetBody(),
                              tolerance);

          TreeNode<ContactEntity> child = new TreeNode<>(contactEntity);
          parentNode.addChild(child);

          _treeMap.put(ContactModel.getMapKey(contactGroup), child);
        }
      }

      //////////////////////////////////////////////////////////////////////////
      // hideColumn - hide a column of the table
      //////////////////////////////////////////////////////////////////////////
      private void hideColumn(int tableColumn)
      {
        // convertColumnIndexToView gives -1 for a column not in the view, so hiding an already
        // hidden column does nothing.
        int column = _treeTable.convertColumnIndexToView(tableColumn);
        if (column >= 0) {
          _treeTable.removeColumn(_treeTableColumns[tableColumn]);
          // Columns 8-13 are never displayable and have no slot in _visibleColumns.
          if (tableColumn < 8)
            _visibleColumns[tableColumn] = false;
        }
      }

      //////////////////////////////////////////////////////////////////////////
      // showColumn - shows a column of the table
      //////////////////////////////////////////////////////////////////////////
      private void showColumn(int tableColumn)
      {
        // Only columns 0-7 are tracked in _visibleColumns; a hidden column index here would
        // overflow the array. addColumn always appends, so the visible columns after this one are
        // removed and re-added in index order. For example, with 0, 1, 2 and 4 shown, showing 3
        // removes 4, marks 3, then adds 3 and 4.
        if (!_visibleColumns[tableColumn]) {
          for (int i = tableColumn; i < 8; ++i) {
            if (_visibleColumns[i])
                _treeTable.removeColumn(_treeTableColumns[i]);
          }

          _visibleColumns[tableColumn] = true;
          for (int i = tableColumn; i < 8; ++i) {
            if (_visibleColumns[i])
              _treeTable.addColumn(_treeTableColumns[i]);
          }
        }
      }

      //////////////////////////////////////////////////////////////////////////
      // setExpandTableButtonState - sets the state of the toolbar button based
      // on the expanded state of the table
      //////////////////////////////////////////////////////////////////////////
      private void setExpandTableButtonState()
      {
        JTreeTable.TreeTableCellRenderer tree = _treeTable.getTree();

        int rowCount = _treeTable.getRowCount();
        int expandCount = 0;
        int bodyCount = 0;
        for (int i = 1; i < rowCount; ++i) {
          ContactModel.ContactType contactType = (ContactModel.ContactType) _treeTable.getModel().getValueAt(i,
          9);
          if (contactType == ContactModel.ContactType.BodyPair) {
            ++bodyCount;
            if (tree.isExpanded(i))
              ++expandCount;
          }
        }
        // A partly expanded table leaves the button unchanged. With no body-pair rows, both counts
        // are 0, so the button shows the collapse state.
        if (expandCount == bodyCount)
          setExpandTableButtonState(true);
        else if (expandCount == 0)
          setExpandTableButtonState(false);
      }

      private void collapseTable(boolean update)
      {
        // The button is changed only when an update is requested. The reload path passes false and
        // then sets the button from the actual row states.
        if (update)
          setExpandTableButtonState(false);

        collapseTree(update);
      }

      private void expandTable(boolean update)
      {
        if (update)
          setExpandTableButtonState(true);

        expandTree(update);
      }

      //////////////////////////////////////////////////////////////////////////
      // setExpandTableButtonState - set the state, icon and tooltip of the
      // +/- button
      //////////////////////////////////////////////////////////////////////////
      private void setExpandTableButtonState(boolean state)
      {
        _treeTableExpandButton.setSelected(state);

        // The icon shows the action the button will perform next
        if (state) {
          _treeTableExpandButton.setIcon(_treeCollapseIcon);
          _treeTableExpandButton.setToolTipText(COLLAPSE_TREE_TIP);
        }
        else {
          _treeTableExpandButton.setIcon(_treeExpandIcon);
          _treeTableExpandButton.setToolTipText(EXPAND_TREE_TIP);
        }
      }

      //////////////////////////////////////////////////////////////////////////
      // expandTree - expands all rows of the tree table
      //////////////////////////////////////////////////////////////////////////
      private void expandTree(boolean update)
      {
        // Save the state of the _isUpdateEnabled flag to restore it later
        boolean wasUpdateEnabled = _isUpdateEnabled;
        _isUpdateEnabled = false;
        // The row count is re-read on every pass because expanding a row adds rows below it, so
        // newly shown children are expanded as well.
        for (int i = 0; i < _treeTable.getRowCount(); ++i) {
          _treeTable.getTree().expandRow(i);
        }
        // Restores the previous value rather than true, so a caller that had already disabled
        // updates keeps them disabled.
        _isUpdateEnabled = wasUpdateEnabled;

        if (update) {
          // Update the table selections so that all faces of the checked bodies
          // are placed into _visibleTableFaces.
          findVisibleTableBodies();
          getAllTableObjects();

          // Update the scene to show the faces of the checked bodies
          // (or revert to body-level contact).
          showContactObjects();

          // After expanding the tree, retain the current table selections
          _tableSelections = getTableSelections(true);
          updateScene();
        }
      }

      //////////////////////////////////////////////////////////////////////////
      // collapseTree
      //////////////////////////////////////////////////////////////////////////
      private void collapseTree(boolean update)
      {
        // Save the state of the _isUpdateEnabled flag to restore it later
        boolean wasUpdateEnabled = _isUpdateEnabled;
        // Update events stay off for the whole loop. Working bottom-up means collapsing a row
        // never shifts the index of a row still to be visited. Row 0 is never collapsed.
        _isUpdateEnabled = false;

        // Collapse nodes from the bottom of the table upward.
        for (int row = _treeTable.getRowCount()-1; row > 0; --row)
          _treeTable.getTree().collapseRow(row);
        _isUpdateEnabled = wasUpdateEnabled;

        // Update the table selections and revert the scene to body-level contact.
        if(update) {
          showContactObjects();
          _tableSelections = getTableSelections(true);
          updateScene();
        }
      }

      //////////////////////////////////////////////////////////////////////////
      // clearExpansionState
      //////////////////////////////////////////////////////////////////////////
      private void clearExpansionState()
      {
        Set set = _treeMap.entrySet();
        Iterator iter = set.iterator();
        while(iter.hasNext()){
          Map.Entry mapItem = (Map.Entry)iter.next();
          // Closes every node, the root included, without touching the displayed rows.
          TreeNode<ContactGroup> node = (TreeNode<ContactGroup>) mapItem.getValue();
          node.setIsOpen(false);
        }
      }

      //////////////////////////////////////////////////////////////////////////
      // restoreExpansionState
      //////////////////////////////////////////////////////////////////////////
      private void restoreExpansionState()
      {
        // The row count is re-read each pass because expanding or collapsing changes it. Body-pair
        // rows with no node in _treeMap are collapsed.
        for(int i = 1; i < _treeTable.getRowCount(); ++i) {
          Object item = _treeTable.getModel().getValueAt(i, 1);
          if (item instanceof ContactGroup) {
            TreeNode<ContactEntity> node = _treeMap.get(ContactModel.getMapKey(item));
            if (node != null && node.isOpen())
              _treeTable.getTree().expandRow(i);
            else
              _treeTable.getTree().collapseRow(i);
          }
        }
      }

      /**
       * Each unhidden body-pair row adds both of its bodies. A body that appears in several pairs
       * is listed more than once.
       */
      private Vector<Body> getAllTableBodies()
      {
        Vector<Body> items = new Vector<>();
        int rowCount = _treeTable.getRowCount();
        for (int i = 1; i < rowCount; ++i) {
          ContactModel.ContactType contactType = (ContactModel.ContactType) _treeTable.getModel().getValueAt(i,
          9);
          if (contactType == ContactModel.ContactType.BodyPair) {
            Object obj = _treeTable.getModel().getValueAt(i, 1);
            ContactGroup contactGroup = (ContactGroup) obj;
            if (!wasHidden(contactGroup)) {
              items.add((Body) _treeTable.getModel().getValueAt(i, 10));
              items.add((Body) _treeTable.getModel().getValueAt(i, 11));
            }
          }
        }

        return items;
      }

      /**
       * Results are appended to the selected and visible vectors, and none of them are cleared
       * here.
       */
      private void getAllContactTableObjects()
      {
        Set<Body> selectedBodies = new HashSet<>();

        // Collect the bodies and faces of the selected rows into
        // _selectedTableFaces and _selectedTableBodies.
        int[] selectedRows = _treeTable.getSelectedRows();
        for (int i = 0; i < selectedRows.length; ++i) {
          int row = selectedRows[i];
          // Row 0 is never treated as a contact.
          if (row > 0) {
            ContactModel.ContactType contactType = (ContactModel.ContactType) _treeTable.getModel().getValueAt(row,
            9);
            if (contactType == ContactModel.ContactType.FacePair) {
              Face face1 = (Face) _treeTable.getModel().getValueAt(row, 12);
              Face face2 = (Face) _treeTable.getModel().getValueAt(row, 13);
              // A pair is ignored when either of its faces is no longer connected.
              if (face1.isConnected() && face2.isConnected()) {
                selectedBodies.add(face1.getBody());
                _selectedTableFaces.add(face1);
                selectedBodies.add(face2.getBody());
                _selectedTableFaces.add(face2);
              }
            }
            else {
              Body body1 = (Body) _treeTable.getModel().getValueAt(row, 10);
              Body body2 = (Body) _treeTable.getModel().getValueAt(row, 11);
              if (body1.isConnected() && body2.isConnected()) {
                selectedBodies.add(body1);
                _selectedTableBodies.add(body1);
                selectedBodies.add(body2);
                _selectedTableBodies.add(body2);
              }
            }
          }
        }

        Vector<Face> visibleFaces = new Vector<>();
        Vector<Body> visibleBodies = new Vector<>();
        int checkCount = 0;
        int rowCount = _treeTable.getRowCount();
        for (int i = 1; i < rowCount; ++i) {
          ContactModel.ContactType contactType = (ContactModel.ContactType) _treeTable.getModel().getValueAt(i,
            9);

          // The current table may have been filtered after last being built.
          Object obj = _treeTable.getModel().getValueAt(i, 1);
          ContactGroup contactGroup = (ContactGroup) obj;
          if (!wasHidden(contactGroup)) {
            // The Select column must hold a non-null Boolean for every unhidden row, or the
            // unboxing fails.
            boolean checked = (Boolean) _treeTable.getModel().getValueAt(i, 2);
            if (checked)
              ++checkCount;

            if (contactType == ContactModel.ContactType.FacePair) {
              Face face1 = (Face) _treeTable.getModel().getValueAt(i, 12);
              Face face2 = (Face) _treeTable.getModel().getValueAt(i, 13);
              updateCheckedFaces(face1, face2, visibleFaces, selectedBodies, checked);
            }
            else {
              Body body1 = (Body) _treeTable.getModel().getValueAt(i, 10);
              Body body2 = (Body) _treeTable.getModel().getValueAt(i, 11);
              updateCheckedBodies(body1, body2, visibleBodies, selectedBodies, checked);
            }
          }
        }

        // Selected faces take priority. Otherwise the checked bodies and faces are used when
        // bodies are selected or nothing is checked. With rows checked but nothing selected,
        // nothing is added.
        if (!_selectedTableFaces.isEmpty()) {
            _visibleTableFaces.addAll(_selectedTableFaces);
          }
        else if (!selectedBodies.isEmpty() || checkCount == 0) {
            _visibleTableBodies.addAll(visibleBodies);
            _visibleTableFaces.addAll(visibleFaces);
        }
      }
    }
  }
}
