package star.cadmodeler.ui;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;
import org.openide.util.ImageUtilities;

import star.base.neo.Localizable;
import star.base.neo.NeoSubject;
import star.base.neo.SerializableEnum;
import star.cadmodeler.Body;
import star.cadmodeler.ContactGroup;
import star.cadmodeler.Face;
import star.cadmodeler.vis.CadModelInteractor;
import star.common.objectview.ui.TreeTableModel;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

/**
 * ContactModel
 *
 * Contact Model class implementation of TreeTableModel for CAD Model
 */
public class ContactModel extends AbstractTreeTableModel implements TreeTableModel
{
  /**
   * Constants to map columns to an specific index
   */
  public final static int TABLE_ICON_COLUMN        = 0;
  /**
   * Column indices shared by the enum, the value switch and the editability checks; constants 0 to
   * 13 are the model's column order.
   */
  public final static int TABLE_CONTACT_COLUMN     = 1;
  public final static int TABLE_SELECT_COLUMN      = 2;
  public final static int TABLE_SIDE1_COLUMN       = 3;
  public final static int TABLE_SIDE2_COLUMN       = 4;
  public final static int TABLE_AREA_COLUMN        = 5;
  public final static int TABLE_AREA_DIFFERENCE_COLUMN = 6;
  public final static int TABLE_TOLERANCE_COLUMN   = 7;
  public final static int TABLE_INDEX_COLUMN       = 8;
  public final static int TABLE_TYPE_COLUMN        = 9;
  public final static int TABLE_BODY1_COLUMN       = 10;
  public final static int TABLE_BODY2_COLUMN       = 11;
  public final static int TABLE_FACE1_COLUMN       = 12;
  public final static int TABLE_FACE2_COLUMN       = 13;
  public final static int TABLE_TOTAL_COLUMNS      = 14;
  
  public final static int TABLE_ACTIVE_COLUMNS     = 8;
  
  /**
   * Constants must stay in column-index order: getColumnName indexes values() by column number,
   * and getColumnCount returns values().length, which is 14.
   */
  public enum TableColumnNames implements Localizable, SerializableEnum
  {
     @StarField("Icon")
     Icon(TABLE_ICON_COLUMN),
     
     @StarField("Name")
     Name(TABLE_CONTACT_COLUMN),
     
     @StarField("Select")
     Select(TABLE_SELECT_COLUMN),
     
     @StarField("Side-1")
     Side1(TABLE_SIDE1_COLUMN),
     
     @StarField("Side-2")
     Side2(TABLE_SIDE2_COLUMN),
     
     @StarField("Area-1 m^2")
     Area1(TABLE_AREA_COLUMN),
     
     @StarField("Area Diff. m^2")
     Area2(TABLE_AREA_DIFFERENCE_COLUMN),
     
     @StarField("Tolerance m")
     Tolerance(TABLE_TOLERANCE_COLUMN),
     
     @StarField("Index")
     Index(TABLE_INDEX_COLUMN),
     
     @StarField("Type")
     Type(TABLE_TYPE_COLUMN),
     
     @StarField("Body1")
     Body1(TABLE_BODY1_COLUMN),
     
     @StarField("Body2")
     Body2(TABLE_BODY2_COLUMN),

     @StarField("Face1")
     Face1(TABLE_FACE1_COLUMN),

     @StarField("Face2")
     Face2(TABLE_FACE2_COLUMN);

    private final int _value;

    TableColumnNames(int value_)
    {
      _value = value_;
    }

    public int getValue()
    {
      return _value;
    }

    /**
     * The display text is looked up by the constant's name, so renaming a constant changes which
     * localized field is used.
     */
    public String getPresentationName()
    {
      return Localizer.getField(name());
    }
  }

  /**
   * Enum to define the type of node we have in the nodes tree
   */

  public enum ContactType
  {
    Root(),
    BodyPair(),
    FacePair();
  }

  // icons for tree table nodes
  private static final Icon _treeContactGroupIcon = new ImageIcon(
      ImageUtilities.loadImage("star/cadmodeler/icons/ContactGroup.png"));
  private static final Icon _treeFaceIcon = new ImageIcon(
      ImageUtilities.loadImage("star/cadmodeler/icons/ContactFacePair.png"));
  private static final Icon _treeBodyIcon = new ImageIcon(
      ImageUtilities.loadImage("star/cadmodeler/icons/ContactBodyPair.png")); 
  
  // the columns for the data table
  protected static Class [] cTypes =
  {String.class, TreeTableModel.class, Boolean.class, String.class,  String.class, String.class, String.class, String.class, String.class, ContactType.class,
   String.class, String.class, String.class, String.class};
  
  //Filter Column definitions
  public static final int BODY_FILTER = 0;
  public static final int AREA_FILTER = 1;
  public static final int AREA_DIFFERENCE_FILTER = 2;
  public static final int TOLERANCE_FILTER = 3;

  public static final Integer ZERO = new Integer(0);
  public static final String ROOT = "Root";
  @StarField("Contact Groups")
  public static final String CONTACT_GROUPS  = Localizer.getField("CONTACT_GROUPS");

  private Object _rootNode = null;
  public  Map<String, TreeNode<ContactEntity>> _treeMap;
  /**
   * Controls the editable state for Side 1 column
   */
  private boolean _isSide1CellEditable = false;

  /**
   * Controls the editable state for Side 2 column
   */
  private boolean _isSide2CellEditable = false;
  
  /**
   * Updated when the select selection changes
   */
  private final NeoSubject _selectionChangedObservable = new NeoSubject();
  
  /**
   * Updated when the row selection changes
   */
  private final NeoSubject _rowSelectionChangedObservable = new NeoSubject();
  /**
   * Constructor
   *
   * @param treeMap
   * @param interactor
   */
  public ContactModel(Map<String, TreeNode<ContactEntity>> treeMap, CadModelInteractor interactor,
		  Object[] filterOptions,
		  String [] filterSelections)
  {
    // The root node wraps a "Root" entity and receives the filter arrays; _rootNode keeps the same
    // object that getRoot returns.
    super(new ContactEntityNode(treeMap, interactor, new ContactEntity("Root"), filterOptions, filterSelections));
    _rootNode = getRoot();
    _treeMap  = treeMap;
  }
  
  /**
   * Returns the observable that is notified about en checkbox/selection change
   *
   * @return Returns the observable that is notified about an checkbox/selection change.
   */
  public NeoSubject getSelectionChangedObservable()
  {
    return _selectionChangedObservable;
  }

  /**
   * Returns the observable that is notified about a row selection change
   *
   * @return Returns the observable that is notified about an row selection change.
   */
  public NeoSubject getRowSelectionChangedObservable()
  {
    return _rowSelectionChangedObservable;
  }

  /**
   * @param interactor
   */
  public static Icon getTableIcon(CadModelInteractor interactor, Object obj_)
  {
    Icon icon       = null;
    
    if(obj_ instanceof ContactGroup)
      icon = _treeBodyIcon;
    else if( obj_ instanceof Face)
      icon = _treeFaceIcon;
    else
      icon = _treeContactGroupIcon;
    
    return icon;
  }
  
  /**
   * Returns the name used as the key to the TreeMap for a given object
   * @param item
   */
  public  static String getMapKey(Object item)
  {
    // Faces key on their CAD id with an "F" prefix, so id 12 gives "F12". Other types give null.
    if(item instanceof ContactGroup)
      return ((ContactGroup) item).getObjectKeyAsString();
    else if(item instanceof Face)
      return "F" + ((Face) item).getCadId() ;
    else
      return null;
      
  }


  /**
   * Returns the name used as the key to the persistent set for a given object
   * @param item
   */
  public static String getPersistentKey(Object item)
  {
    // Matches getMapKey except for contact groups, which use the presentation name rather than the
    // object key.
    if(item instanceof ContactGroup)
      return ((ContactGroup) item).getPresentationName();
    else if(item instanceof Face)
      return "F" + ((Face) item).getCadId() ;
    else
      return null;
      
  }

  /**
   * Returns true if any of the faces in the given contact group matches the filter option
   * @param cg_ Contact Group
   * @param filterOptions_ Filter options
   * @param filterSelections_ Search string
   */
  public static boolean hasFaceMatch(ContactGroup cg_, Object[] filterOptions_, 
		  String []filterSelections_)
  {
	  // The result starts as true, so the group passes without its data being read when the loop
	  // finds no active filter.
	  boolean match = true;
	  for(int i = 0; i < filterOptions_.length; i++)
	  {
		  if( filterOptions_[i].toString() != TableUtilities.TableStringFilterType.Any.toString())
		  {
			  match = false;
			  break;
		  }
	  }

	  if(!match)
	  {
		  // Get all face data from cg_
		  Vector<Double> sourceFaceAreas = cg_.getSourceFaceAreas();

		  Vector<Double> targetFaceAreas = cg_.getTargetFaceAreas();

		  Vector<Double> tolerances = cg_.getTolerances();

		  Double areaDifference = 0D;
		  Double tolerance = 0D;


		  // Get Body String information from cg
		  Body body1 = cg_.getSourceBody();
		  Body body2 = cg_.getTargetBody();
		  String[] bodyStrings= new String[] { body1.getPresentationName(), body2.getPresentationName()  };
		  // Only the body filter is kept; the three numeric filters are forced to Any, so this
		  // call tests the body names alone.
		  Object[] bodyFilterOptions = new Object[] { filterOptions_[BODY_FILTER], TableUtilities.TableNumericFilterType.Any, TableUtilities.TableNumericFilterType.Any, TableUtilities.TableNumericFilterType.Any };
		  Double[] bodyDoubles = new Double[] {0D, 0D};

		  if(isMatch(bodyFilterOptions, filterSelections_, bodyStrings, bodyDoubles, tolerance))
		  {	  
			  // Faces are scanned only when a numeric filter is active. The source areas, target
			  // areas and tolerances are read at the same index, so the last two need at least as
			  // many entries as the first.
			  if( filterOptions_[AREA_FILTER] != TableUtilities.TableNumericFilterType.Any || 
					  filterOptions_[AREA_DIFFERENCE_FILTER] != TableUtilities.TableNumericFilterType.Any ||   
					  filterOptions_[TOLERANCE_FILTER] != TableUtilities.TableNumericFilterType.Any )
			  {
				  for(int face_index = 0; face_index < sourceFaceAreas.size(); face_index++)
				  {
					  Double area1 = sourceFaceAreas.get(face_index);
					  Double area2 = targetFaceAreas.get(face_index);
					  // For example, areas 2.0 and 1.5 give a difference of 0.5.
					  areaDifference = Math.abs(area1 - area2);

					  Double areaArr[] = new Double[] {area1, areaDifference};
					  match = isMatch(filterOptions_, filterSelections_, bodyStrings, areaArr, tolerances.get(face_index));

					  // Returns at the first face pair that passes every filter. When none passes,
					  // the last face's result (false) is kept.
					  if(match)
						  return match;
				  }
			  }
			  else
				  match = true;
		  }
	  }
	  
	  // When the body check fails, match is still false from the loop above.
	  return match;
  }
  
  /**
   * Implement the filter search here 
   * Should be moved into FilterModel, and implemented with FilterField template
   * @param filterOptions_
   * @param filterSelections_
   * @param bodyStrings
   * @param areas
   * @param tolerance
   * @return True if we hav any match, false if not.
   */
  public static boolean isMatch(Object[] filterOptions_, String[] filterSelections_, String bodyStrings[], Double [] areas, Double tolerance)
  {
	// Check for any filter first as a short cut
	if(      filterOptions_[BODY_FILTER] == TableUtilities.TableStringFilterType.Any &&
 		     filterOptions_[AREA_FILTER] == TableUtilities.TableNumericFilterType.Any &&
 		     filterOptions_[AREA_DIFFERENCE_FILTER] == TableUtilities.TableNumericFilterType.Any &&
 		     filterOptions_[TOLERANCE_FILTER] == TableUtilities.TableNumericFilterType.Any )
 		   return true;

	// Requires option 0 to be a TableStringFilterType and options 1 to 3 to be
	// TableNumericFilterType, otherwise the casts below throw. All four selections must be
	// non-null.
	boolean bodyMatch1 = false, 
			bodyMatch2 = false, 
			areaMatch = false, 
			areaDifferenceMatch = false, 
			toleranceMatch = false;

	// Names and the filter text are both lowercased, so body matching ignores case.
	String aString = bodyStrings[0].toLowerCase();
	String bString = bodyStrings[1].toLowerCase();
	
	Double area = areas[0];
	Double areaDifference = areas[1];
	String  aStringFilter = filterSelections_[BODY_FILTER].toLowerCase(), 
			area1Filter = filterSelections_[AREA_FILTER].toLowerCase(), 
			area2Filter = filterSelections_[AREA_DIFFERENCE_FILTER].toLowerCase(), 
			toleranceFilter = filterSelections_[TOLERANCE_FILTER].toLowerCase();


	// Match any of the Body strings
	bodyMatch1 = TableUtilities.testFilter((TableUtilities.TableStringFilterType)filterOptions_[0], aStringFilter, aString);
	bodyMatch2 = TableUtilities.testFilter((TableUtilities.TableStringFilterType)filterOptions_[0], aStringFilter, bString);

	// For negated options, both bodies must pass; for the others, one body is enough. For example,
	// NotContains "pipe" rejects the pair "Pipe1"/"Tank", while Contains "pipe" accepts it.
	boolean bodyCompoundOption =  (filterOptions_[0] == TableUtilities.TableStringFilterType.NotEqual ||
								   filterOptions_[0] == TableUtilities.TableStringFilterType.NotStartsWith ||
							       filterOptions_[0] == TableUtilities.TableStringFilterType.NotEndsWith ||
							       filterOptions_[0] == TableUtilities.TableStringFilterType.NotContains);

	if( (!bodyCompoundOption && (bodyMatch1 || bodyMatch2)) ||
		(bodyCompoundOption && bodyMatch1 && bodyMatch2) )
	{
		// Both flags are set once the body test passes, so the final result depends only on the
		// numeric tests.
		bodyMatch1 = bodyMatch2 = true;

		// Each numeric test runs only when the one before it passed; a skipped test leaves its
		// flag false.
		areaMatch = TableUtilities.testFilter((TableUtilities.TableNumericFilterType)filterOptions_[AREA_FILTER], area1Filter, area);
		if(areaMatch)
		{
			areaDifferenceMatch = TableUtilities.testFilter((TableUtilities.TableNumericFilterType)filterOptions_[AREA_DIFFERENCE_FILTER], area2Filter, areaDifference);
			if(areaDifferenceMatch)
				toleranceMatch = TableUtilities.testFilter((TableUtilities.TableNumericFilterType)filterOptions_[TOLERANCE_FILTER], toleranceFilter, tolerance);
		}
	}
		
	return (bodyMatch1 && bodyMatch2) && areaMatch && areaDifferenceMatch && toleranceMatch;
  }

  /**
   * Returns the entity found in the the TreeNode
   *
   * @param node_ the node with the desired entity
   *
   * @return ContactEntity data object associated with the node
   */
  protected ContactEntity getEntity(Object node_)
  {
    // A null node gives null. A node of any other type throws ClassCastException.
    ContactEntityNode contactEntityNode = (ContactEntityNode) node_;
    if (contactEntityNode != null)
      return contactEntityNode.getEntity();

    return null;
  }

  /**
   * Returns the node's children
   *
   * @param node_ the node with children
   *
   * @return Object[] collection of the node's children
   */
  protected Object [] getChildren(Object node_)
  {
    ContactEntityNode contactEntityNode = (ContactEntityNode) node_;
    return contactEntityNode.getChildren();
  }


  /**
   * Allows editing of the cell
   *
   * @param col_ the column index
   */
  public void setCellEditable(int col_, boolean isEditable_)
  {
    // Columns 3 and 4 are the Side-1 and Side-2 columns; other column numbers are ignored.
    if(col_ == TABLE_SIDE1_COLUMN)
    {
      _isSide1CellEditable = isEditable_;
    }
    else if(col_ == TABLE_SIDE2_COLUMN)
    {
      _isSide2CellEditable = isEditable_;
    }
  }
  
  /**
   * @return whether the cell in the given column and row is editable
   */
  public boolean isCellEditable(Object node_, int column_)
  {
    if (column_ == 2)
    {
      // Every editability query on the Select column also queues a selection-changed notification
      // for the node on the event thread. Observers therefore hear about it after this method
      // returns.
      EdtUtils.invokeLater( () -> _selectionChangedObservable.notifyObservers(node_));
      return true;
    }
    else
    {
      return (getColumnClass(column_) == TreeTableModel.class) || (getColumnClass(column_) == Boolean.class) ||
          ((column_ == TABLE_SIDE1_COLUMN) && _isSide1CellEditable) ||
          ((column_ == TABLE_SIDE2_COLUMN) && _isSide2CellEditable);
    }
  }

  /**
   * @return the max number of children for a node
   */
  public int getChildCount(Object node_)
  {
    Object[] children = getChildren(node_);

    // A node without a children array counts as having no children.
    return (children == null) ? 0 : children.length;
  }

  /**
   * Returns the specified (indexed) child of the node
   *
   * @param node_ the node for which the child is to be retrieved
   * @param i the index of the child
   * @return Object the child of the node
   */
  public Object getChild(Object node_, int i)
  {
    return getChildren(node_)[i];
  }

  /**
   * 
   * Removes all rows from the table
   */
  public void removeAllRows()
  {
    // Descendants are cleared depth-first before the root's own child list is cleared.
    removeChildren(_rootNode);
    ( (ContactEntityNode)_rootNode ).clearChildren();
  }

  private void removeChildren(Object child_)
  {
    // A null array means the node has no children, so there is nothing to clear.
    Object [] children = ( (ContactEntityNode)child_ ).hasChildren();
    if(children!= null)
    {
      for(int i = 0; i < children.length; i++)
      {
        removeChildren(children[i]);
      }      
      ( (ContactEntityNode)child_ ).clearChildren();
    }
  }
  /**
   * Removes a row from the table
   */
  public void removeChild(Object parent_, Object child_)
  {
    ((ContactEntityNode)parent_).removeChild(child_);
  }


  /**
   * @return whether the node is a leaf or not
   */
  public boolean isLeaf(Object node_)
  {
    ContactEntityNode contactEntityNode = (ContactEntityNode) node_;
    return contactEntityNode.isLeaf();
  }

  /**
   * Traverse recursively down the tree to see if any node is active for a given tree node
   *
   * @param _treeNode the tree node
   *
   * @return boolean true is any node is active for the tree node 
   */
  public boolean isNodeActive(TreeNode<ContactEntity> _treeNode)
  {
    // Only descendants are checked, not the node itself. The search is depth-first and stops at
    // the first node with data; a node without children gives false.
    List<TreeNode<ContactEntity>> children = _treeNode.getChildren();

    for(TreeNode<ContactEntity> nextNode : children)
    {
      if(nextNode.hasData()) 
        return true;
      
      if(isNodeActive(nextNode))
        return true;
    }

    return false;
  }
  
  /**
   * Returns the number of columns to represent the model
   *
   * @return int the number of model columns
   */
  public int getColumnCount()
  {
    return ContactModel.TableColumnNames.values().length;
  }

  /**
   * Returns the name used for the specified column
   *
   * @param column the column index
   *
   * @return String the name of the column
   */
  public String getColumnName(int column)
  {
    // The column must be in the range 0 to 13, or the array lookup throws.
    return TableColumnNames.values()[column].getPresentationName();
  }

  /**
   * Get the class type of the column
   *
   * @param column the column number
   *
   * @return class type
   */
  public Class getColumnClass(int column)
  {
    return cTypes[column];
  }

  /**
   * @param value_ the value to set
   * @param node_ the tree node
   * @param column_ the column number
   */
  public void setValueAt(Object value_, Object node_, int column_)
  {
    ContactEntity contactEntity = getEntity(node_);

    if (null != contactEntity)
    {
      switch (column_)
      {
      // Selecting a body pair pushes the same value to each direct child face pair and notifies
      // the base class for each child.
      case ContactModel.TABLE_SELECT_COLUMN:
        // set the value of the model
        contactEntity.setSelect((Boolean)value_);
        // if its a body pair then change all children selections
        if(contactEntity.getContactType() == ContactType.BodyPair)
        {
          // Obtain the children pair
          ContactEntityNode cenType = (ContactEntityNode) node_;
          Object[] childNodes = cenType.getChildren();
          for (Object childNode: childNodes)
          {
            cenType = (ContactEntityNode) childNode;
            contactEntity = cenType.getEntity();
            contactEntity.setSelect((Boolean)value_) ;
            super.setValueAt(value_, cenType, column_);
          }
        }
        break;

      default:
        break;
      }
    }
    // Runs for every column, and also when the node has no entity.
    super.setValueAt(value_, node_, column_);
  }

  /** {@inheritDoc} */
  public Object getValueAt(Object node_, int column_)
  {
    ContactEntity contactEntity = getEntity(node_);

    // Any exception, such as a null entity, yields null instead of propagating. Columns without a
    // case, such as Index, also yield null.
    try
    {
      switch (column_)
      {
        case ContactModel.TABLE_ICON_COLUMN:
          return "";

        case ContactModel.TABLE_CONTACT_COLUMN:
          return (null != contactEntity.getContactGroup() ? contactEntity.getContactGroup() : CONTACT_GROUPS);
          
        case ContactModel.TABLE_SELECT_COLUMN:
          return contactEntity.getSelect();

        case ContactModel.TABLE_BODY1_COLUMN:
          return contactEntity.getBody1();
          
        case ContactModel.TABLE_BODY2_COLUMN:
          return contactEntity.getBody2();

        case ContactModel.TABLE_FACE1_COLUMN:
          return contactEntity.getFace1();

        case ContactModel.TABLE_FACE2_COLUMN:
          return contactEntity.getFace2();

        case ContactModel.TABLE_SIDE1_COLUMN:
          // Body pairs show their bodies; every other node type shows its faces.
          if(contactEntity.getContactType() == ContactType.BodyPair)
          {
            return contactEntity.getBody1() ;
          }
          else
          {
            return contactEntity.getFace1() ;
          }

        case ContactModel.TABLE_SIDE2_COLUMN:
          if(contactEntity.getContactType() == ContactType.BodyPair)
          {
            return contactEntity.getBody2() ;
          }
          else
          {
            return contactEntity.getFace2() ;
          }

        case ContactModel.TABLE_AREA_COLUMN:
          // Blank for body pairs and for missing values. %6.5g keeps five significant digits, so
          // 0.5 shows as "0.50000" and 1.0E-5 as "1.0000e-05".
          if((contactEntity.getContactType() == ContactType.BodyPair) || null == contactEntity.getArea())
            return "";

          return String.format("%6.5g", contactEntity.getArea());

        case ContactModel.TABLE_AREA_DIFFERENCE_COLUMN:
            if((contactEntity.getContactType() == ContactType.BodyPair) || null == contactEntity.getAreaDifference())
              return "";
           
            return String.format("%6.5g", contactEntity.getAreaDifference());

        case ContactModel.TABLE_TOLERANCE_COLUMN:
          if((contactEntity.getContactType() == ContactType.BodyPair) || null == contactEntity.getTolerance())
            return "";

          return String.format("%6.5g", contactEntity.getTolerance());
          
        case ContactModel.TABLE_TYPE_COLUMN:
          return  contactEntity.getContactType();
      }
    }
    catch (Exception ex)
    {
      return null;
    }

    return null;
  }

  public int getIndexOfChild(Object parent_, Object child_)
  {
    // A linear search using equals; returns -1 when the child is not found.
    for (int i = 0; i < getChildCount(parent_); i++)
      if (getChild(parent_, i).equals(child_))
        return i;

    return -1;
  }
}
