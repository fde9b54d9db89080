package star.cadmodeler.ui;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;

import star.cadmodeler.Body;
import star.cadmodeler.ContactGroup;
import star.cadmodeler.Face;
import star.cadmodeler.vis.CadModelInteractor;

/**
 * Tree node wrapping a ContactEntity. Its children are built on first request from _treeMap and
 * cached in _children until clearChildren or removeChild empties them.
 */
class ContactEntityNode {

	ContactEntity _entity;           // Associated contact entity
	List<Object> _children;          // Connected nodes 
	private Map<String, TreeNode<ContactEntity>> _treeMap; // Contact member tree map 
	private CadModelInteractor _interactor; // UI interactor 
	/**
	 * Four filter slots. Slot 0 is a string filter on body names; slots 1 to 3 are numeric
	 * filters.
	 */
	private Object[] _filterOptions = {TableUtilities.TableStringFilterType.Any, TableUtilities.TableNumericFilterType.Any, TableUtilities.TableNumericFilterType.Any, TableUtilities.TableNumericFilterType.Any};  // Filter options for the ContactGroup node 
	private String[] _filterSelections = {"","","",""}; // Filter selections for the ContactGroup node
	private Icon _icon;              // Node icon 
	/**
	 * Table node constructor  
	 * @param treeMap Map containing map keys to ContactEntity objects 
	 * @param faceAreaMap Map containing face, area values 
	 * @param interactor CadModelInteractor object  
	 * @param entity ContactEntity object 
	 */
	public ContactEntityNode(Map<String, TreeNode<ContactEntity>> treeMap,  Map<Integer, Double> faceAreaMap, CadModelInteractor interactor, ContactEntity entity)
	{
		_treeMap = treeMap; 
		_interactor = interactor;
		_entity = entity; 
		_filterOptions[0] = TableUtilities.TableStringFilterType.Any; 
		for(int i = 1; i < _filterOptions.length; i++) { _filterOptions[i] = TableUtilities.TableNumericFilterType.Any; }
		for (int i = 0; i < _filterSelections.length; i++) { _filterSelections[i] = ""; }
		if (_entity.getContactType() == ContactModel.ContactType.BodyPair) {
			_icon = ContactModel.getTableIcon(interactor, entity.getContactGroup()); 
		} else {
			_icon = ContactModel.getTableIcon(interactor, entity.getFace1()); 
		}
	}
	/**
	 * Table node constructor  
	 * @param treeMap Map containing map keys to ContactEntity objects 
	 * @param interactor CadModelInteractor object  
	 * @param entity ContactEntity object 
	 * @param filterOptions Filter options for the table node
	 * @param filterSelections Filter selections for the table node
	 */
	public ContactEntityNode(Map<String, TreeNode<ContactEntity>> treeMap, CadModelInteractor interactor, ContactEntity entity, Object[] filterOptions, String[] filterSelections)
	{
		_treeMap = treeMap; 
		_interactor = interactor;
		_entity = entity; 
		// Copied element by element, so later changes to the parent's arrays do not reach this
		// node. Both arrays must hold at least four entries.
		for (int i = 0; i < _filterOptions.length; i++) { _filterOptions[i] = filterOptions[i]; }
		for (int i = 0; i < _filterSelections.length; i++) { _filterSelections[i] = filterSelections[i]; }
		if (_entity.getContactType() == ContactModel.ContactType.BodyPair) {
			_icon = ContactModel.getTableIcon(interactor, entity.getContactGroup()); 
		} else {
			_icon = ContactModel.getTableIcon(interactor, entity.getFace1()); 
		}

	}
	/**
	 * Return node Icon 
	 */
	public Icon getIcon() { return _icon; }
	/**
	 * Return true if node is a Leaf node
	 */
	public boolean	isLeaf() { return (_children == null || _children.size() == 0) && _entity.isLeaf() ; }
	/**
	 * Return name for display that uniquely identifies the node.
	 */
	@Override
	public String toString() { 
		// Every node with a group shows the group's name, including all face pairs of that group.
		// Only the root, which has no group, shows CONTACT_GROUPS.
		ContactGroup cso = _entity.getContactGroup();
		if (cso != null) { 
			return cso.getPresentationName(); 
		} else {
			return ContactModel.CONTACT_GROUPS; 
		}
	}

	/**
	 * Return associated ContactEntity object 
	 */
	public ContactEntity getEntity() {
		return _entity;
	}	
	/**
	 * Return the children as an array, or null if there are none 
	 */
	public Object[] hasChildren() { return  ((_children != null) && !_children.isEmpty()) ? _children.toArray() : null; }
	/**
	 * Set children to null
	 */
	public void clearChildren() { _children = null; }
	/**
	 * Remove the selected child from the vector 
	 * @param child Selected node 
	 */
	public void removeChild(Object child) {
		// Requires a prior addChild, since _children is otherwise null. An emptied list is reset
		// to null, so hasChildren and isLeaf treat it as having no children.
		_children.remove(child);
		if (_children.isEmpty()) {
			_children = null;
		}
	}
	/**
	 * Add the child to the vector 
	 * @param child Selected node 
	 */
	public void addChild(Object child) { 
		if (_children == null) {
			_children = new Vector<Object>();
		} 
		_children.add(child); 
	}
	/**
	 * Return children of the tree node to display. 
	 */
	protected Object[] getChildren() 
	{
		// Fixed to true, so children always come from createAllNodes.
		boolean SHOW_CONTACT_NODES = true;
		if (_children != null)
		{ 
			return _children.toArray();
		}
		try {
			String name = "";
			// The root is recognised by the name its constructor sets. All other nodes are looked
			// up by their group's map key.
			if (_entity.getName().equals("Root") == true) {
				name = "Root"; 
			} else {
				name = ContactModel.getMapKey(_entity.getContactGroup()); 
			}
			TreeNode<ContactEntity> treeNode = _treeMap.get(name);
			// A key with no map entry means the node has no children. The method then returns
			// null.
			if (treeNode == null)
			{
				_children = null;
			} else {
				Vector<ContactEntityNode> entityList = null;
				if (SHOW_CONTACT_NODES == true) {
					entityList = createAllNodes(treeNode);
				} else {
					entityList = createContactGroupNodes(treeNode);
				}
				_children = new Vector<Object>(entityList); 
			} 
		} catch (Exception e) { System.out.println(e.toString()); }

		if (_children == null)
		{
			return null; 
		} else {
			return _children.toArray();
		}
	}

	private Vector<ContactEntityNode> createContactGroupNodes(TreeNode<ContactEntity> treeNode) 
	{
		Vector<ContactEntityNode> entityList = new Vector<ContactEntityNode>(); 

		if (treeNode.getData().getContactType() == ContactModel.ContactType.FacePair) {
			ContactEntity[] entities = getContacts(treeNode);
			for (int i = 0; i < entities.length; i++) {
				entityList.add(new ContactEntityNode(_treeMap, _interactor, entities[i], _filterOptions, _filterSelections));
			}
		}
		return entityList; 
	}


	/**
	 * Adds this group's face pairs that pass the filters, then one node for each active child.
	 * Inactive nodes are skipped entirely.
	 */
	private Vector<ContactEntityNode> createAllNodes(TreeNode<ContactEntity> treeNode) 
	{
		Vector<ContactEntityNode> entityList = new Vector<ContactEntityNode>();
		List<TreeNode<ContactEntity>> children = treeNode.getChildren();

		try {
			if (treeNode.getData() != null) 
			{
				// Add Contact entities if ContactGroup has data
				if (treeNode.isActive()) {
					ContactEntity[] entities = getContacts(treeNode);
					for (int i = 0; i < entities.length; i++) {
						entityList.add(new ContactEntityNode(_treeMap, _interactor, entities[i], _filterOptions, _filterSelections));
					}
				}
			}
			// Add children 
			for (TreeNode<ContactEntity> child : children)
			{
				if (child.isActive() == true) {
					ContactEntity contactEntity = child.getData();
					entityList.add(new ContactEntityNode(_treeMap, _interactor, contactEntity, _filterOptions, _filterSelections));
				}
			}

		} catch(Exception e) { System.out.println(e.getMessage()); }
		return entityList;
	}
	/**
	 * Return the face pair contact entities of the node that satisfy the filter selections 
	 * @param node Corresponding tree map node 
	 */
	public ContactEntity[] getContacts(TreeNode<ContactEntity> node)
	{
		// The face, area and tolerance vectors are parallel and indexed by faceIndex. Each must be
		// at least as long as sourceFaces.
		ContactEntity contactEntity = node.getData();
		ContactGroup contactGroup = contactEntity.getContactGroup();
		Vector<Face> sourceFaces = contactGroup.getSourceFaces(); 
		Vector<Face> targetFaces = contactGroup.getTargetFaces(); 
		Vector<Double> sourceFaceAreas = contactGroup.getSourceFaceAreas();  
		Vector<Double> targetFaceAreas = contactGroup.getTargetFaceAreas();  
		Vector<Double> tolerances = contactGroup.getTolerances(); 
		Vector<ContactEntity> entityVec = new Vector<ContactEntity>(); 
		Double tolerance = 0.00;
		Body body1 = contactGroup.getSourceBody(); 
		Body body2 = contactGroup.getTargetBody(); 
		String[] bodyValues = {body1.getPresentationName(), body2.getPresentationName() }; 
		// First pass tests only the body names against the string filter, with every numeric
		// filter set to Any. If it fails, the whole group yields no face pairs.
		Object[] bodyOptions = {_filterOptions[0], TableUtilities.TableNumericFilterType.Any, TableUtilities.TableNumericFilterType.Any, TableUtilities.TableNumericFilterType.Any} ; 
		Double [] areaValues = { 0.0, 0.0 }; 
		boolean OK_ADD_FACE = false; 
		ContactEntity[] entities = null; 
		if (ContactModel.isMatch(bodyOptions, _filterSelections, bodyValues, areaValues, tolerance)) {
			for(int faceIndex = 0; faceIndex < sourceFaces.size(); faceIndex++) {
				Double area1 = sourceFaceAreas.get(faceIndex); 
				Double area2 = targetFaceAreas.get(faceIndex);  
				// For example, areas 2.5 and 2.0 give a difference of 0.5. The numeric filters
				// then see {2.5, 0.5} and that face's own tolerance.
				Double areaDifference = Math.abs(area1 - area2); 
				Double [] faceAreaValues = { area1, areaDifference };
				OK_ADD_FACE = ContactModel.isMatch(_filterOptions, _filterSelections, bodyValues, faceAreaValues, tolerances.get(faceIndex)); 
				if (OK_ADD_FACE)
				{
					ContactEntity entity = new ContactEntity(contactGroup , contactGroup.getPresentationName() , body1 , body2 , sourceFaces.get(faceIndex) , targetFaces.get(faceIndex), area1 , areaDifference, tolerances.get(faceIndex)); 
					entityVec.add(entity); 
				}	
			}
		} 
		entities = entityVec.toArray(new ContactEntity[entityVec.size()]);
		// Node has data if any face pair passed the filter selections
		node.setHasData(entities.length > 0); 
		// Update isActive for if node satisfies filter selections 
		node.setIsActive(entities.length > 0); 
		return entities;
	}
}
