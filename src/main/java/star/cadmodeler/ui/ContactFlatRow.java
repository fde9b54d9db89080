/*
 * Holds the values of one row of the flat contact table: a contact group with its select flag, two
 * sides, areas, tolerance, row index and contact type. The contact type decides whether the
 * generic side accessors read and write the body fields or the face fields, so it has to be set
 * before setSide1 or setSide2 is called. The table model pulls these values through the getters in
 * column order when it adds a row.
 */
package star.cadmodeler.ui;

import javax.swing.Icon;

import star.cadmodeler.Body;
import star.cadmodeler.ContactGroup;
import star.cadmodeler.Face;

public class ContactFlatRow {

	/**
	 * Widths of the icon, entity, select, side 1, side 2, area, area difference and tolerance
	 * columns, listed in the order the table model lays out those columns.
	 */
	public static final int ICON_COLUMN_WIDTH = 40;
	
	public static final int ENTITY_COLUMN_WIDTH = 80;
	
	public static final int SELECT_COLUMN_WIDTH = 40;
	
	public static final int BODY1_COLUMN_WIDTH = 80;
	
	public static final int BODY2_COLUMN_WIDTH = 80;
	
	public static final int AREA_COLUMN_WIDTH = 80; 
	
	public static final int AREA_DIFFERENCE_COLUMN_WIDTH = 80;
	
	public static final int TOLERANCE_COLUMN_WIDTH = 80;
	
	/**
	 * Lower bound, default and upper bound for a table column width.
	 */
	public static final int MIN_TABLE_COLUMN_WIDTH = 40; 
	
	public static final int DEFAULT_TABLE_COLUMN_WIDTH = 80; 

	public static final int MAX_TABLE_COLUMN_WIDTH = 255; 
	
	private Icon _icon;                 // Icon based on entity type
	private Boolean _select;            // Row selection
	private ContactGroup _entity;             // Contact group
	private Double _area;               // Area of parts
	private Double _areaDifference;     // Difference of area of parts
	private Body _body1;                // Side 1 body
	private Body _body2;                // Side 2 body
	private Face _face1;                // Side 1 face
	private Face _face2;                // Side 2 face
	private Double _tolerance;          // Contact tolerance 
	/**
	 * BodyPair makes the side accessors use the body fields; FacePair or Root makes them use the
	 * face fields.
	 */
	private ContactModel.ContactType _contactType;
	private Integer _index;             // Row index 

	public ContactFlatRow()
	{

	}

	// set/get Value for Entity column 
	public void setIcon(Icon icon) {
		_icon = icon;
	}
	public Icon getIcon() {
		return _icon;
	}

	public void setEntity(ContactGroup entity) {
		_entity = entity;
	}
	public ContactGroup getEntity() {
		return _entity;
	}

	// set/get value for Select column  
	public void setSelect(Boolean select) {
		_select = select;
	}
	public Boolean getSelect() {
		return _select;
	}   

	// set/get contact type and the values of the remaining columns 
	public void setContactType(ContactModel.ContactType contactType) {
		_contactType = contactType;
	}
	public ContactModel.ContactType getContactType() { return _contactType; }

	/**
	 * Depends on the contact type set beforehand: for a BodyPair row the argument is cast to Body,
	 * otherwise to Face, and a ClassCastException follows if the object does not match.
	 */
	public void setSide1(Object side) {
		if (_contactType == ContactModel.ContactType.BodyPair) {
			_body1 = (Body)side; 
		} else {
			_face1 = (Face) side;
		}
	}
	public Object getSide1() { 
		if (_contactType == ContactModel.ContactType.BodyPair) {
			return _body1;
		} else {
			return _face1;
		}
	}

	public void setSide2(Object side) { 
		if (_contactType == ContactModel.ContactType.BodyPair) {
			_body2 = (Body)side; 
		} else {
			_face2 = (Face) side;
		}		
	}
	public Object getSide2() { 
		if (_contactType == ContactModel.ContactType.BodyPair) {
			return _body2;
		} else {
			return _face2;
		}		
	}

	public void setBody1(Body body) {
		_body1 = body; 
	}
	public Body getBody1() { return _body1; }

	public void setBody2(Body body) { _body2 = body; }
	public Body getBody2() { return _body2; }

	public void setFace1(Face face) { _face1 = face; }
	public Face getFace1() { return _face1; }

	public void setFace2(Face face) { _face2 = face; }
	public Face getFace2() { return _face2; }

	/**
	 * The numeric fields are Double, so calling a getter before its setter unboxes null and throws
	 * NullPointerException.
	 */
	public void setArea(double value) { _area = value; }
	public double getArea() { return _area; }

	public void setAreaDifference(double value) { _areaDifference = value; }
	public double getAreaDifference() { return _areaDifference; }

	public void setTolerance(double value) { _tolerance = value; }
	public double getTolerance() { return _tolerance; }

	public void setIndex(int index) { _index = index; }
	public Integer getIndex() { return _index; }


}
