/*
 * Table model for the flat contact table, where each row holds visible cells and hidden
 * bookkeeping cells taken from a ContactFlatRow. Column 9 stores the contact type, which drives
 * both the numeric formatting in getValueAt and the group-wide selection in setValueAt. Editing
 * the select column (2) notifies two observers, one immediately and one later on the event thread
 * with the row index.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import javax.swing.Icon;
import javax.swing.table.DefaultTableModel;

import star.base.neo.NeoSubject;
import star.common.objectview.ui.TreeTableModel;
import star.vis.EdtUtils;

public class ContactFlatTableModel extends DefaultTableModel {

	String[] _columnNames = { "Empty" }; 
	private boolean _isSide1CellEditable = false; 
	private boolean _isSide2CellEditable = false; 
	private final NeoSubject _selectionChangedObservable = new NeoSubject();
	private final NeoSubject _rowSelectionChangedObservable = new NeoSubject();

	public ContactFlatTableModel(String[] columnNames, Vector<ContactFlatRow> rowData) 
	{ 
		// DefaultTableModel cuts each added row down to the column count, so columnNames needs at
		// least ten entries for the contact type lookup at column 9 to work.
		super(columnNames, 0);
		_columnNames = columnNames; 
		for (ContactFlatRow row : rowData) {
			addRow(row);
		}
	}

	public NeoSubject getSelectionChangedObservable() {
		return _selectionChangedObservable;
	}

	public NeoSubject getRowSelectionChangedObservable() {
		return _rowSelectionChangedObservable;
	}

	/**
	 * Cell order: 0 icon, 1 group, 2 select, 3 and 4 sides, 5 area, 6 area difference, 7
	 * tolerance, 8 index, 9 type, 10 to 13 bodies and faces.
	 */
	public void addRow(ContactFlatRow rowData) 
	{ 
		Vector<Object> rowVector = new Vector<Object>();
		rowVector.add(rowData.getIcon());
		rowVector.add(rowData.getEntity());
		rowVector.add(rowData.getSelect());
		rowVector.add(rowData.getSide1());
		rowVector.add(rowData.getSide2());
		rowVector.add(rowData.getArea());
		rowVector.add(rowData.getAreaDifference());
		rowVector.add(rowData.getTolerance());
		rowVector.add(rowData.getIndex()); 
		rowVector.add(rowData.getContactType());
		rowVector.add(rowData.getBody1()); 
		rowVector.add(rowData.getBody2());
		rowVector.add(rowData.getFace1()); 
		rowVector.add(rowData.getFace2()); 
		super.addRow(rowVector);
	}

	@Override
	public String getColumnName(int col) { return _columnNames[col].toString(); }

	@Override
	public int getRowCount() {
		return super.getRowCount();
	}

	@Override
	public int getColumnCount() {
		return super.getColumnCount();
	}

	@Override
	public Object getValueAt(int row, int col) 
	{
		Object value = super.getValueAt(row, col); 
		// Column 9 holds the contact type
		ContactModel.ContactType contactType = (ContactModel.ContactType) super.getValueAt(row, 9);

		// Area, area difference and tolerance appear only on face pair rows, with five significant
		// digits; for example 0.0123456 becomes "0.012346", while body pair rows show an empty
		// string.
		switch(col)  
		{
			case 5:
				if (contactType == ContactModel.ContactType.FacePair) {
					value = String.format("%6.5g", value);
				} else {
					value = ""; 
				}
				break;
				
			case 6:
				if (contactType == ContactModel.ContactType.FacePair) {
					value = String.format("%6.5g", value);
				} else {
					value = ""; 
				}
				break;
				
			case 7:
				if (contactType == ContactModel.ContactType.FacePair) {
					value = String.format("%6.5g", value);
				} else {
					value = ""; 
				}
				break; 
		}  
		return value; 
	}  


	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Class getColumnClass(int c) 
	{
		if (c == 0) {
			return Icon.class;
		} else if (c == 2) { 
			return Boolean.class; 
		} else {
			return Object.class;
		}
	}    

	/**
	 * Only the side columns 3 and 4 can be switched; any other column is ignored.
	 */
	public void setCellEditable(int col, boolean value) {
		if (col == 3) {  
			_isSide1CellEditable = value; 
		} else if (col == 4) {  
			_isSide2CellEditable = value; 
		}
	}

	@Override
	public boolean isCellEditable(int row, int col) 
	{
		// The observers fire each time the table asks whether the select cell can be edited, not
		// only after its value changes.
		if (col == 2) {
			// Notify observers of the selection change
			this._rowSelectionChangedObservable.notifyObservers();
			EdtUtils.invokeLater(()->this._selectionChangedObservable.notifyObservers(row));
			return true;
		}
		return (getColumnClass(col) == TreeTableModel.class) || (getColumnClass(col) == Boolean.class) || (col == 3 && _isSide1CellEditable == true) || (col == 4 && _isSide2CellEditable == true); 
	}

	@Override
	public void setValueAt(Object value, int row, int col) 
	{
		// Any exception here, for example a bad row index, is caught, and the remaining cells are
		// left unchanged.
		try{
			// Selection enables entire ContactGroup as a group
			if (col == 2) {
				ContactModel.ContactType contactType = (ContactModel.ContactType) super.getValueAt(row, 9);
				if (contactType == ContactModel.ContactType.BodyPair) {	
					int rowCount = getRowCount(); 
					// Search table for next body or for end of table
					for (int i = row+1; i < rowCount; i++) {
						contactType = (ContactModel.ContactType) super.getValueAt(i, 9);
						if (contactType == ContactModel.ContactType.BodyPair) {	
							break;
						} else {
							super.setValueAt(value, i, col);
							this.fireTableCellUpdated(i, col);
						}
					}
				}
			}
			// Set value for requested row
			super.setValueAt(value, row, col);
			this.fireTableCellUpdated(row, col);
		} catch(Exception e) {
		}
	}  
}
