package star.cadmodeler.ui;

import java.util.Vector;

import javax.swing.Icon;
import javax.swing.table.DefaultTableModel;

/**
 * Row layout as in MetadataFlatRow: 0 icon, 1 entity, 2 key, 3 value, 4 index. The key and value
 * cells can be edited; Save writes them back (MetadataTable.saveChanges).
 */
public class MetadataFlatTableModel extends DefaultTableModel {

  public MetadataFlatTableModel(String[] columnNames, Vector<MetadataFlatRow> rowData) {
    super(columnNames, 0);
    for (MetadataFlatRow row : rowData) {
      addRow(row);
    }
  }

  public void addRow(MetadataFlatRow rowData) {
    Vector<Object> rowVector = new Vector<Object>();
    rowVector.add(rowData.getIcon());
    rowVector.add(rowData.getEntity());
    rowVector.add(rowData.getKey());
    rowVector.add(rowData.getValue());
    rowVector.add(rowData.getIndex());
    super.addRow(rowVector);
  }

  @Override
  public Class<?> getColumnClass(int c) {
    return (c == MetadataFlatRow.ICON_COLUMN) ? Icon.class : Object.class;
  }

  @Override
  public boolean isCellEditable(int row, int col) {
    return col == MetadataFlatRow.KEY_COLUMN || col == MetadataFlatRow.VALUE_COLUMN;
  }
}
