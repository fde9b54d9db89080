package star.cadmodeler.ui;

import star.cadmodeler.Body;
import star.cadmodeler.ContactGroup;
import star.cadmodeler.Face;

/**
 * One row of the contact tree. There are three kinds, one per constructor: Root, BodyPair and
 * FacePair. Fields a kind does not use stay null.
 */
class ContactEntity 
{
	private String _name;						// Name of ContactEntity to dispaly
	private ContactGroup _group;						// Contact entity - ContactGroup
	private Boolean _select;						// Selection 
	private Body _body1;						// Source Body
	private Body _body2;						// Target Body
	private Face _face1;							// Source Face
	private Face _face2;							// Target Face
	private ContactModel.ContactType _contactType;			// Root/BodyPair/FacePair
	private Double _area;						// Area 
	private Double _areaDifference;			// Difference between Source and Target Pair
	private Double _tolerance;                    // Tolerance 
	private boolean _isLeaf;                      // Leaf : For Face Pairs 

	/**
	 * Create a root node contact entity. The name is always "Root".
	 * @param name - ContactEntity presentation name (not used)
	 */
	public ContactEntity( String name) {
		// The argument is ignored. ContactEntityNode.getChildren finds the root by the name
		// "Root", so this value must not change. The root's selection, group, bodies and area all
		// stay null.
		_name = "Root";
		_contactType = ContactModel.ContactType.Root; 
		_isLeaf = false;
	}

	/**
	 * Create a Body pair node contact entity.
	 * @param group - Contact group
	 * @param name - ContactEntity presentation name
	 * @param body1 - Source body 
	 * @param body2 - Target body
	 * @param tolerance - Tolerance
	 */
	public ContactEntity( ContactGroup group, String name, Body body1, Body body2, Double tolerance) 
	{
		_group = group; 
		_name = name;
		_select = false;
		_body1 = body1;
		_body2 = body2;
		// A body pair has no area of its own, so 0.0 fills the area fields. The flat table shows
		// them blank for every type but FacePair.
		_area = 0.0; 
		_areaDifference = 0.0;
		_tolerance = tolerance; 
		_contactType = ContactModel.ContactType.BodyPair;
		_isLeaf = false;
	}

	/**
	 * Create a Face pair node contact entity.
	 * @param group - Contact group
	 * @param name - ContactEntity presentation name
	 * @param body1 - Source body 
	 * @param body2 - Target body 
	 * @param face1 - Source face
	 * @param face2 - Target face 
	 * @param area - Area of contact pair
	 * @param areaDifference - Area different between source and target 
	 * @param tolerance - Tolerance
	 */
	public ContactEntity( ContactGroup group, String name, Body body1, Body body2, Face face1, Face face2, Double area, Double areaDifference, Double tolerance) 
	{ 
		_group = group;
		_name = name;
		_select = false;
		_body1 = body1;
		_body2 = body2;
		_face1 = face1;
		_face2 = face2;
		_area = area;
		_areaDifference = areaDifference; 
		_tolerance = tolerance;
		_contactType = ContactModel.ContactType.FacePair; 
		// Only face pairs are leaves, so only they can end a branch of the tree.
		_isLeaf = true;
	}

	public ContactModel.ContactType getContactType() { return _contactType; }
	public ContactGroup getContactGroup() { return _group; }
	public String getName() { return _name; }
	public void setSelect(Boolean value) { _select = value; }
	public Boolean getSelect() { return _select; }
	public Body getBody1() { return _body1; }
	public Body getBody2() { return _body2; }
	public Face getFace1() { return _face1; }
	public Face getFace2() { return _face2; }
	public Double getArea() { return _area; }
	public Double getAreaDifference() { return _areaDifference; }
	public Double getTolerance() { return _tolerance; }
	public boolean isLeaf() { return _isLeaf; }
}
