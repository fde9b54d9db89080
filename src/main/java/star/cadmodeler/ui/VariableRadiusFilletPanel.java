/*
 * Edits a variable-radius fillet: the user picks edges, adds points along them, and sets a
 * normalized edge parameter and a radius for each point, with a live preview after each change.
 * The panel keeps a list of point records whose index matches both the table row and the point
 * index used in every call on the Fillet. Each add, remove or edit therefore changes the list, the
 * Fillet and the table model at the same index before updatePreview refreshes the scene. A caller
 * constructs the panel, then calls showPanel or showPanelFromScene, which build the widgets, fill
 * the table and attach the scene. Selection changes then arrive through updateFromWidgetPanel,
 * updateFeature writes shape, rho and tolerance back, and hidePanel tears the widgets down while
 * keeping the edges and points for a later show.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.cadmodeler.CadModelScalarQuantity;
import star.cadmodeler.CadObjectCommandHelper;
import star.cadmodeler.Edge;
import star.cadmodeler.Fillet;
import star.cadmodeler.FilletPreview;
import star.cadmodeler.Vertex;
import star.common.Dimensions;
import star.common.ScalarPhysicalQuantityInput;
import star.common.Units;
import star.common.Vector3;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * Swing panel whose point edits are pushed to the Fillet as they happen, while shape, rho and
 * tolerance reach the Fillet only in updateFeature; until then the preview reads them from the
 * widgets.
 */
public class VariableRadiusFilletPanel extends JPanel {
  @StarField("Variable Radius Fillet")
  public static final String Variable_Fillet = Localizer.getField("Variable_Fillet");
  @StarField("Connected Edges")
  public static final String DESCRIPTION = Localizer.getField("DESCRIPTION");
  @StarField("Remove")
  public static final String REMOVE = Localizer.getField("REMOVE");
  @StarField("Activate")
  public static final String ACTIVE = Localizer.getField("ACTIVE");
  @StarField("Deactivate")
  public static final String INACTIVE = Localizer.getField("INACTIVE");
  @StarField("Clamp")
  public static final String CLAMP_ITEM = Localizer.getField("CLAMP_ITEM");
  @StarField("UnClamp")
  public static final String UNCLAMP_ITEM = Localizer.getField("UNCLAMP_ITEM");
  @StarField("Remove All")
  public static final String REMOVE_ALL = Localizer.getField("REMOVE_ALL");
  @StarField("Fillet Shape")
  public static final String SHAPE_OPTION = Localizer.getField("SHAPE_OPTION");
  @StarField("Tolerance")
  public static final String TOLERANCE = Localizer.getField("TOLERANCE");
  @StarField("Rho Value")
  public static final String RHO_PARAM = Localizer.getField("RHO_PARAM");
  @StarField("Edges To Fillet")
  public static final String FILLET = Localizer.getField("FILLET");
  @StarField("Add Points On Edges")
  public static final String SELECT_POINTS = Localizer.getField("SELECT_POINTS");
  @StarField("Circular")
  public static final String CIRCULAR = Localizer.getField("CIRCULAR");
  @StarField("Conic")
  public static final String CONIC = Localizer.getField("CONIC");
  @StarField("Point Name")
  public static final String TABLE_POINTNAME  = Localizer.getField("TABLE_POINTNAME");
  @StarField("Edge Parameter")
  public static final String TABLE_EDGE_PARAM = Localizer.getField("TABLE_EDGE_PARAM");
  @StarField("Radius")
  public static final String TABLE_VAR_RADIUS = Localizer.getField("TABLE_VAR_RADIUS");
  @StarField("Active")
  public static final String TABLE_ACTIVE_POINT = Localizer.getField("TABLE_ACTIVE_POINT");
  @StarField("Clamp")
  public static final String TABLE_PT_CLAMPED = Localizer.getField("TABLE_PT_CLAMPED");
  
  /**
   * Font taken from the look and feel; it sets the table's font and row height and is applied to
   * the quantity cell components each time they render.
   */
  private Font _labelFont = UIManager.getFont("Label.font");
  /**
   * Feature that receives every point, edge and status change; most methods assume it is non-null,
   * although updateFeature, updatePreview and highlightPoints return early when it is null.
   */
  private Fillet _variableRadiusFillet = null; //Feature
  
  private SelectionWidgetPanel _selectEdgePointPanel = null;
  private SelectionWidgetPanel _selectEdgesPanel = null;
  private VariableRadiusFilletPointSelectionPanel _pointModificationPanel = null;
           
  private JPopupMenu _rightClickMenuOnTable = new JPopupMenu();
  private JMenuItem _removeItemOnTable = new JMenuItem(REMOVE);
  private JMenuItem _makeActiveItem = new JMenuItem(ACTIVE);
  private JMenuItem _makeInActiveItem = new JMenuItem(INACTIVE);
  private JMenuItem _makeClampItem = new JMenuItem(CLAMP_ITEM);
  private JMenuItem _makeUnClampItem = new JMenuItem(UNCLAMP_ITEM);
  
  
  /**
   * Radius given to each new point, in _defaultUnits; a nonzero numeric radius typed in the table
   * or in the point-modification panel replaces it, so the next point starts with the last radius
   * the user entered.
   */
  private double _defaultPrimaryRadiusAtPoint = 0.001;
  private Units _defaultUnits = null;
  
  private JLabel _rhoLabel = null;
  private double _rhoValue = 0.5;
  private CadModelScalarQuantityFieldPanel _rhoSectionValues = null;
  private CadModelScalarQuantityFieldPanel _tolerance = null;

  private NeoComboBox _filletShapeOptionComboBox = null;
  
  JTableX _variableRadiusPointTable;
  /**
   * The order here must match getColumnIndex (active 0, name 1, edge parameter 2, radius 3, clamp
   * 4), because addRow and removeRow copy cells by those fixed positions.
   */
  private String[] _columnNames = {TABLE_ACTIVE_POINT,TABLE_POINTNAME,TABLE_EDGE_PARAM,TABLE_VAR_RADIUS,TABLE_PT_CLAMPED};
  /**
   * True while a change from the point-modification panel is copied into the table fields, so the
   * cell editor observers skip writing the same change back to the Fillet a second time.
   */
  private boolean _updateFromPointModificationPanel = false;
  
  JToggleButton _selectVariableRadiusPointButton = null;
  /**
   * One record per Fillet point; element i is table row i and point index i on the Fillet, so
   * inserts and removals must be made at the same index in all three places.
   */
  private Vector<VariableRadiusPointInput> _variableRadiusPoints = new Vector<VariableRadiusPointInput>();
  /**
   * Point shown in the point-modification panel and highlighted in the scene; null hides the panel
   * and makes highlightPoints pass -1.
   */
  private VariableRadiusPointInput _currentVariableRadiusPoint = null;

  private Vector<Edge> _inputEdges = new Vector<Edge>();
  private Vector<Edge> _cloneInputEdgesOfExistingFeature = new Vector<Edge>();

  private enum FilletShape {
    CIRCULAR,
    CONIC
  };

  //if all points are active
  private boolean _allActive = true;
  //if all points are clamped
  private boolean _allClamped = false;
  
  /**
   * Set by hidePanel and cleared by the show methods; while true, updateFromWidgetPanel and
   * updatePreview return early, so scene events do not reach a torn-down panel.
   */
  private boolean _panelIsHidden = false;
  
  /**
   * Chosen shape; its ordinal (CIRCULAR 0, CONIC 1) is the integer that updateFeature stores on
   * the Fillet and that the existing-feature constructor reads back.
   */
  private FilletShape _filletShapeType = null;
  private CreateFeaturePanel _parentPanel;
  private Scene _scene;
  
  /**
   * Editor for the edge-parameter and radius cells; the cell's own field panel is the editing
   * component, and the observer added here pushes each committed value to the Fillet point at the
   * editor's row.
   */
  public class CadModelScalarQuantityEditor extends AbstractCellEditor implements
      TableCellEditor, ActionListener {
    CadModelScalarQuantityFieldPanel _field;
    int _associatedRow = -1;
    int _associatedCol = -1;
    public CadModelScalarQuantityEditor(CadModelScalarQuantityFieldPanel field, int r, int c) {
      _field = field;
      // JTableX creates a new editor on each getCellEditor call, so clearing first keeps one
      // observer per field instead of one per editor ever made; this also drops the validation
      // observers added in addVariableRadiusPointToPanel.
      _field.getValueChangedObservable().deleteObservers();
      _associatedRow = r;
      _associatedCol = c;
      _field.getValueChangedObservable().addObserver(new NeoObserver() {
        @Override
        public void update(NeoSubject subject, Object arg) {
          // When the point-modification panel is the source, the Fillet was already modified in
          // its observer, so only the table fields are refreshed there.
          if (!_updateFromPointModificationPanel) {
            int row = _associatedRow;
            int col = _associatedCol;
            VariableRadiusPointInput currentPoint = _variableRadiusPoints.elementAt(row);
            _currentVariableRadiusPoint = currentPoint;
            VariableRadiusPointModel model = (VariableRadiusPointModel)_variableRadiusPointTable.getModel();
            if (col == model.getColumnIndex(TABLE_EDGE_PARAM)) {
              // normalized param
              double tParam = _field.getDoubleValue();
              // Only 0 to 1 is a valid normalized parameter: 0.25 moves the point a quarter along
              // the edge's parameter range, while 1.2 is refused and the field is reset to the
              // value the point already stores.
              if ((tParam >= 0.0) && (tParam <= 1.0)) {
                DoubleVector location = currentPoint._edge.getLocationOnEdge(tParam);
                currentPoint._pointOnEdge = new Vector3(location.toDoubleArray());

                // save feature
                if (_field.getInputSilently().getIsExpression()) {
                  String tNormdefinition = _field.getInputSilently().getDefinition();
                  _variableRadiusFillet.modifyFilletPointPosition(row, tNormdefinition);
                }
                else {
                  _variableRadiusFillet.modifyFilletPointPosition(row, _field.getDoubleValue());
                }
              }
              else {
                //invalid tnorm
                _field.setValue(currentPoint._normalizedParamQuantity.getInput());
              }
            }
            else if (col == model.getColumnIndex(TABLE_VAR_RADIUS)) {
              // radius
              if (_field.getInputSilently().getIsExpression()) {
                String primaryRadiusDefinition = _field.getInputSilently().getDefinition();
                _variableRadiusFillet.modifyFilletPointRadius(row, primaryRadiusDefinition);
              }
              else {
                // A zero radius is refused and the field reverts; any other number is stored and
                // becomes the default, so entering 0.005 m here makes the next picked point start
                // at 0.005 m.
                if (_field.getDoubleValue() != 0.0) {
                  _variableRadiusFillet.modifyFilletPointRadius(row, _field.getDoubleValue(), _field.getInputSilently().getUnits());
                  //Default values of radius
                  _defaultPrimaryRadiusAtPoint = _field.getDoubleValue();
                  _defaultUnits = _field.getInputSilently().getUnits();
                }
                else {
                  //invalid radius
                  _field.setValue(currentPoint._primaryRadiusQuantity.getInput());
                }
              }
            }
            // After either column changes, the tooltip is refreshed, the point-modification panel
            // is synced to this point, the row is kept selected and the preview rebuilt.
            _field.updateTooltipText();
            setInputToPointModificationPanel();
            _variableRadiusPointTable.addRowSelectionInterval(row,row);
            updatePreview();
          }
        }
      });  
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }

    @Override
    public Object getCellEditorValue() {
      // The value is the field panel itself, not a number; the observer above has already pushed
      // the value to the Fillet.
      return _field;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
        boolean isSelected, int row, int column) {
      VariableRadiusPointModel model = (VariableRadiusPointModel)table.getModel();
      // Returns the component already stored in the cell, so the same field panel object both
      // renders and edits that cell.
      return (Component)model.getValueAt(row,column);
    }
  }

  /** 
   * A class implementing a custom check box header renderer that handles
   * a mouse click to toggle selection of all check 
   * boxes in the table.
   */
  class BooleanHeaderRenderer implements TableCellRenderer {
    private JCheckBox _checkBox = new JCheckBox();
    private int _targetColumnIndex;
    private int _iconWidth;

    public BooleanHeaderRenderer(JTableHeader header, 
                                 final int index,
                                 boolean setSelected) {
      _targetColumnIndex = index;
      
      _checkBox.setSelected(setSelected);
      _checkBox.setOpaque(false);
      _checkBox.setFont(header.getFont());

      header.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
          JTable table = ((JTableHeader)e.getSource()).getTable();
          TableColumnModel columnModel = table.getColumnModel();
          // The view column found from the click x is converted to a model column before comparing
          // with _targetColumnIndex, which is a model index.
          int viewColumn = columnModel.getColumnIndexAtX(e.getX());
          int modelColumn = table.convertColumnIndexToModel(viewColumn);

          if (modelColumn == _targetColumnIndex) {
            // Row -1 gives the header cell's bounds for that column, used to test whether the
            // click landed on the checkbox icon.
            Rectangle bounds = table.getCellRect(-1, viewColumn, false);
            // Make sure user clicks directly on checkbox when clicking on mouse
            if ( (e.getX() < bounds.x || e.getX() > bounds.x + _iconWidth) &&
                 e.getID() == MouseEvent.MOUSE_CLICKED )
                return;
            _checkBox.setSelected(!_checkBox.isSelected());
            Boolean val = _checkBox.isSelected();
            VariableRadiusPointModel model = (VariableRadiusPointModel)_variableRadiusPointTable.getModel();
            // In the active column every row is set, the model is updated without firing so one
            // fireTableDataChanged covers all rows, and the Fillet gets a single call with all row
            // indexes.
            if (_targetColumnIndex == model.getColumnIndex(TABLE_ACTIVE_POINT)) {
              _allActive = val.booleanValue();
              int numSelectedRows = _variableRadiusPointTable.getRowCount();
              IntVector selRows = new IntVector();
              for (int i = 0; i < numSelectedRows; i++) {
                VariableRadiusPointInput pt = _variableRadiusPoints.elementAt(i);
                pt._active = val.booleanValue();
                model.setActiveValue(val.booleanValue(),i,false);
                selRows.add(i);
              }
              _variableRadiusFillet.setActiveStatusOfPoint(selRows,val.booleanValue());
            }
            else if (_targetColumnIndex == model.getColumnIndex(TABLE_PT_CLAMPED)) {
              // Same as the active branch for the clamp column; _allClamped also becomes the clamp
              // state given to points added afterwards.
              _allClamped = val.booleanValue();
              int numSelectedRows = _variableRadiusPointTable.getRowCount();
              IntVector selRows = new IntVector();
              for (int i = 0; i < numSelectedRows; i++) {
                VariableRadiusPointInput pt = _variableRadiusPoints.elementAt(i);
                pt._clamped = val.booleanValue();
                model.setClampValue(val.booleanValue(),i,false);
                selRows.add(i);
              }
              _variableRadiusFillet.setClampedStatusOfPoint(selRows,val.booleanValue());
            }
            model.fireTableDataChanged();
            ((JTableHeader) e.getSource()).repaint();
            // Clearing the current point makes setInputToPointModificationPanel hide the point
            // panel after a bulk change.
            _currentVariableRadiusPoint = null;
            setInputToPointModificationPanel();
            updatePreview();
          }
        }
      });
    }
    @Override
    public Component getTableCellRendererComponent(JTable table, 
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus, 
                                                   int row, int column) {
      // Text comes from the table's default header renderer, cast to a label so the checkbox can
      // be added as its icon, left-aligned.
      TableCellRenderer renderer = table.getTableHeader().getDefaultRenderer();
      JLabel lable = (JLabel) renderer.getTableCellRendererComponent(
          table, value, isSelected, hasFocus, row, column);
      lable.setHorizontalAlignment(SwingConstants.LEFT);
      CheckBoxIcon cbi = new CheckBoxIcon(_checkBox);
      // Records the icon width that the mouse listener uses to decide whether a click hit the
      // checkbox.
      _iconWidth = cbi.getIconWidth();
      lable.setIcon(cbi);
      return lable;
    }
    /**
     * Changes the checkbox shown in the header without touching rows; repaint here is the
     * enclosing panel's, since this class is not a component.
     */
    public void setSelected(boolean selected) {
      _checkBox.setSelected(selected);
      repaint();
    }
    /**
     * A class implementing an icon that paints a JCheckBox instance as 
     * the icon of the default header renderer.
     */
    private class CheckBoxIcon implements Icon {
        private final JCheckBox _checkBox;

        public CheckBoxIcon(JCheckBox checkBox) {
            _checkBox = checkBox;
        }

        @Override
        public int getIconWidth() {
            return _checkBox.getPreferredSize().width;
        }
        @Override
        public int getIconHeight() {
            return _checkBox.getPreferredSize().height;
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            SwingUtilities.paintComponent(g,_checkBox,(Container)c,x,y,getIconWidth(),getIconHeight());
        }
    }
  }
  
  /**
   * Cells in the two quantity columns hold field components, which are returned as the rendered
   * component after their enabled state is set; other values fall back to the default renderer.
   */
  private class RadiusValueRenderer implements TableCellRenderer {
    private TableCellRenderer defaultRenderer;

    public RadiusValueRenderer(TableCellRenderer renderer) {
      defaultRenderer = renderer;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column) {
      VariableRadiusPointModel model = (VariableRadiusPointModel)table.getModel();
      // The edge parameter is shown disabled for points at a vertex, whose position is fixed, and
      // otherwise follows the point's active flag; the row check guards against a row the point
      // list does not hold.
      if (column == model.getColumnIndex(TABLE_EDGE_PARAM) && row < _variableRadiusPoints.size()) {
        VariableRadiusPointInput pt = _variableRadiusPoints.elementAt(row);
        Component c = (Component)value;
        if (pt._atVertex) {
          c.setEnabled(false);
        }
        else {
          c.setEnabled(pt._active);
        }
        c.setFont(_labelFont);
      }
      else if (column == model.getColumnIndex(TABLE_VAR_RADIUS) && row < _variableRadiusPoints.size()) {
        VariableRadiusPointInput pt = _variableRadiusPoints.elementAt(row);
        Component c = (Component)value;
        // Radius is shown disabled only for inactive points; vertex points still allow a radius.
        c.setEnabled(pt._active);
        c.setFont(_labelFont);
      }
      if (value instanceof Component) {
        return (Component)value;
      }
      return defaultRenderer.getTableCellRendererComponent(
          table, value, isSelected, hasFocus, row, column);
    }
  }
  
  /**
   * Table model backed by an array of rows, each five cells in the fixed column order; the two
   * quantity cells hold field panels rather than values.
   */
  class VariableRadiusPointModel extends AbstractTableModel
  {
    String[] columns = _columnNames;
    Object[][] data = new Object[][]{};
    @Override
    public int getRowCount()
    {
        return data.length;
    } 
    @Override
    public boolean isCellEditable(int row,int column)
    {
      // Name cells never edit; the edge parameter edits only for active points not at a vertex,
      // and radius only for active points, matching how RadiusValueRenderer enables them.
      if (column == this.getColumnIndex(TABLE_POINTNAME)) {
        return false;
      }
      else if (column == this.getColumnIndex(TABLE_EDGE_PARAM)) {
        VariableRadiusPointInput pt =  _variableRadiusPoints.elementAt(row);
        if (pt._atVertex || !pt._active) {
          return false;
        }
      }
      else if (column == this.getColumnIndex(TABLE_VAR_RADIUS)) {
        VariableRadiusPointInput pt =  _variableRadiusPoints.elementAt(row);
        if (!pt._active) {
          return false;
        }
      }
      return true;
    }
    
    @Override
    public int getColumnCount()
    {
        return columns.length;
    } 
    public void addRow(String pointName,CadModelScalarQuantityFieldPanel tnormfield,CadModelScalarQuantityFieldPanel radiusField,boolean active,boolean clamped)
    {
      // Builds an array one row longer, copies the old rows cell by cell at positions 0 to 4, then
      // fills the new last row through getColumnIndex.
      Object[][] newObj = new Object[data.length+1][columns.length];
      for (int ii = 0; ii < data.length; ii++)
      {
        newObj[ii][0] = data[ii][0];
        newObj[ii][1] = data[ii][1];
        newObj[ii][2] = data[ii][2];
        newObj[ii][3] = data[ii][3];
        newObj[ii][4] = data[ii][4];
      }
      newObj[data.length][this.getColumnIndex(TABLE_POINTNAME)] = pointName;
      newObj[data.length][this.getColumnIndex(TABLE_EDGE_PARAM)] = tnormfield;
      newObj[data.length][this.getColumnIndex(TABLE_VAR_RADIUS)] = radiusField;
      // Booleans are autoboxed to Boolean.TRUE or Boolean.FALSE, which the identity tests in
      // toggleActiveValue and toggleClampValue depend on.
      newObj[data.length][this.getColumnIndex(TABLE_ACTIVE_POINT)] = active;
      newObj[data.length][this.getColumnIndex(TABLE_PT_CLAMPED)] = clamped;
      radiusField.updateTooltipText();
      data = new Object[data.length+1][columns.length];
      data = newObj;
      fireTableDataChanged();
    }
    public void removeAllRows() {
      data = new Object[][]{};
      fireTableDataChanged();
    }
    public void removeRow(int row)
    {
      // A row at or past the end is ignored; otherwise later rows shift up, so removing row 1 of 3
      // leaves old rows 0 and 2 as rows 0 and 1.
      if (row < data.length)
      {
        Object[][] newObj = new Object[data.length-1][columns.length];
        int count = 0;
        for (int ii = 0; ii < data.length; ii++)
        {
          if (ii != row)
          {
            newObj[count][0] = data[ii][0];
            newObj[count][1] = data[ii][1];
            newObj[count][2] = data[ii][2];
            newObj[count][3] = data[ii][3];
            newObj[count][4] = data[ii][4];
            count++;
          }
        }

        data = new Object[newObj.length-1][columns.length];
        data = newObj;
        fireTableDataChanged();
      }

    }
    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        return data[rowIndex][columnIndex];
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex)
    {
      // Rows out of range are ignored, and the active column is not written here because left
      // clicks toggle it in the table's mouse listener.
      if (rowIndex < 0 || rowIndex >= this.getRowCount()) {
        return;
      }
      else if (columnIndex == this.getColumnIndex(TABLE_ACTIVE_POINT)) {
        return;
      }
      data[rowIndex][columnIndex] = value;
      fireTableDataChanged();
    }
    
    /**
     * Updates the field panel already in the cell instead of replacing it, so an editor holding
     * that panel keeps showing the new value.
     */
    public void setTNormField(ScalarPhysicalQuantityInput def,int rowIndex)
    {
      CadModelScalarQuantityFieldPanel field = ((CadModelScalarQuantityFieldPanel)data[rowIndex][this.getColumnIndex(TABLE_EDGE_PARAM)]);
      field.setValue(def);
      this.fireTableCellUpdated(rowIndex, this.getColumnIndex(TABLE_EDGE_PARAM));
    }
    public void setRadiusField(ScalarPhysicalQuantityInput def,int rowIndex)
    {
      CadModelScalarQuantityFieldPanel field = ((CadModelScalarQuantityFieldPanel)data[rowIndex][this.getColumnIndex(TABLE_VAR_RADIUS)]);
      field.setValue(def);
      this.fireTableCellUpdated(rowIndex, this.getColumnIndex(TABLE_VAR_RADIUS));
    }
    
    @Override
    public String getColumnName(int column) { 
        return columns[column]; 
    }
    @Override
    public Class<? extends Object> getColumnClass(int columnIndex) {
      if (columnIndex == this.getColumnIndex(TABLE_ACTIVE_POINT)) {
        return Boolean.class;
      }
      return data[0][columnIndex].getClass();
    }
    
    public void clearAll() {
      data = new Object[][]{};
      fireTableDataChanged();
    }
    
    /**
     * Name, active and clamp cells return the table's current editor; the quantity cells get a new
     * editor bound to that row and column on every call.
     */
    public TableCellEditor getEditor(int row, int col) {
      if (col == this.getColumnIndex(TABLE_POINTNAME) ||
          col == this.getColumnIndex(TABLE_ACTIVE_POINT) ||
          col == this.getColumnIndex(TABLE_PT_CLAMPED)) {
        return _variableRadiusPointTable.getCellEditor();
      }
      else {
        return new CadModelScalarQuantityEditor((CadModelScalarQuantityFieldPanel)data[row][col],row,col);
      }
    }
    
    public void toggleActiveValue(int row,boolean updateTable) {
      int col = this.getColumnIndex(TABLE_ACTIVE_POINT);
      // Identity comparison works because the cells only ever receive autoboxed booleans, which
      // are the shared Boolean.TRUE and Boolean.FALSE objects.
      if (Boolean.TRUE == data[row][col]) {
        data[row][col] = Boolean.FALSE;
      }
      else {
        data[row][col] = Boolean.TRUE;
      }
      if (updateTable) {
        fireTableDataChanged();
      }
    }
    public void toggleClampValue(int row,boolean updateTable) {
      int col = this.getColumnIndex(TABLE_PT_CLAMPED);
      if (Boolean.TRUE == data[row][col]) {
        data[row][col] = Boolean.FALSE;
      }
      else {
        data[row][col] = Boolean.TRUE;
      }
      if (updateTable) {
        fireTableDataChanged();
      }
    }
    /**
     * Passing false for updateTable lets callers set many rows and then fire one table change, as
     * the bulk menu and header actions do.
     */
    public void setActiveValue(boolean val,int row,boolean updateTable) {
      int col = this.getColumnIndex(TABLE_ACTIVE_POINT);
      data[row][col] = val;
      if (updateTable) {
        fireTableDataChanged();
      }
    }
    public void setClampValue(boolean val,int row,boolean updateTable) {
      int col = this.getColumnIndex(TABLE_PT_CLAMPED);
      data[row][col] = val;
      if (updateTable) {
        fireTableDataChanged();
      }
    }
    
    /**
     * Maps a localized column label to its fixed position; a label that matches none returns -1.
     */
    int getColumnIndex(String columnName) {
      int i = -1;
      if (columnName.equals(TABLE_ACTIVE_POINT)) {
        i = 0;
      }
      else if (columnName.equals(TABLE_POINTNAME)) {
        i = 1;
      }
      else if (columnName.equals(TABLE_EDGE_PARAM)) {
        i = 2;
      }
      else if (columnName.equals(TABLE_VAR_RADIUS)) {
        i = 3;
      }
      else if (columnName.equals(TABLE_PT_CLAMPED)) {
        i = 4;
      }
      return i;
    }
  }
  /**
   * Table whose editor lookup goes through the model, so each quantity cell is edited by an editor
   * wrapped around its own field panel.
   */
  public class JTableX extends JTable {
    public JTableX(VariableRadiusPointModel model) {
      super(model);
    }
    
    public TableCellEditor getCellEditor(int row,int col) {
      VariableRadiusPointModel model = (VariableRadiusPointModel)getModel();
      if (col == model.getColumnIndex(TABLE_POINTNAME) ||
          col == model.getColumnIndex(TABLE_ACTIVE_POINT)) {
        return super.getCellEditor(row,col);
      }
      else {
        CadModelScalarQuantityEditor tmpEditor = null;
        // For columns other than name and active, the model's editor is cast to the quantity
        // editor type.
        tmpEditor = (CadModelScalarQuantityEditor)model.getEditor(row,col);
        return tmpEditor;
      }
    }
  }
  /**
   * Sizes the viewport to show at most 8 rows: with a row height of 20, 12 rows give 160 pixels
   * and 3 rows give 60.
   */
  private void setTablePreferedSize(JTable table) {
    int rowCnt = table.getRowCount();
    int numOfVisibleRows = rowCnt > 8 ? 8 : rowCnt;
    int cols = table.getColumnModel().getTotalColumnWidth();
    int rows = (table.getRowHeight()) * numOfVisibleRows;
    Dimension d = new Dimension(cols, rows);
    table.setPreferredScrollableViewportSize(d);
    validate();
  }

  /**
   * Only the quantity columns start an edit; focusing the cell's field component lets typing go
   * straight into it after a click or a selection change.
   */
  private void setFocusOnCell(int row,int column) {
    VariableRadiusPointModel model = (VariableRadiusPointModel)_variableRadiusPointTable.getModel();
    if (column == model.getColumnIndex(TABLE_EDGE_PARAM) || column == model.getColumnIndex(TABLE_VAR_RADIUS)) {
      _variableRadiusPointTable.editCellAt(row,column);
      TableCellEditor editor = _variableRadiusPointTable.getCellEditor(row,column);
      Component comp = editor.getTableCellEditorComponent(_variableRadiusPointTable,_variableRadiusPointTable.getValueAt(row, column), true, row, column);
      comp.requestFocusInWindow();
    }  
  }
  
  private JScrollPane createTable() {
    VariableRadiusPointModel model = new VariableRadiusPointModel();
    _variableRadiusPointTable = new JTableX(model);
    _variableRadiusPointTable.setFont(_labelFont);
    
    _variableRadiusPointTable.getTableHeader().setReorderingAllowed(false);
    
    TableCellRenderer tableRenderer;
    // The default renderer found here is only the fallback for cells that do not hold a component.
    tableRenderer = _variableRadiusPointTable.getDefaultRenderer(CadModelScalarQuantityField.class);
    _variableRadiusPointTable.getColumnModel().getColumn(model.getColumnIndex(TABLE_EDGE_PARAM)).setCellRenderer(
        new RadiusValueRenderer(tableRenderer));
    _variableRadiusPointTable.getColumnModel().getColumn(model.getColumnIndex(TABLE_VAR_RADIUS)).setCellRenderer(
        new RadiusValueRenderer(tableRenderer));

    // Header checkboxes start from _allActive and _allClamped, so they match the state new points
    // will receive.
    _variableRadiusPointTable.getColumnModel().getColumn(model.getColumnIndex(TABLE_ACTIVE_POINT)).setHeaderRenderer(
          new BooleanHeaderRenderer(_variableRadiusPointTable.getTableHeader(), model.getColumnIndex(TABLE_ACTIVE_POINT), _allActive));
    
    _variableRadiusPointTable.getColumnModel().getColumn(model.getColumnIndex(TABLE_PT_CLAMPED)).setHeaderRenderer(
        new BooleanHeaderRenderer(_variableRadiusPointTable.getTableHeader(), model.getColumnIndex(TABLE_PT_CLAMPED), _allClamped));

    FontMetrics fm = _variableRadiusPointTable.getFontMetrics(_labelFont);
    int currentRowHeight = fm.getHeight();
    // Row height is the label font height plus 4 pixels so the field components fit in each row.
    _variableRadiusPointTable.setRowHeight(currentRowHeight + 4);
    // find total width required for "active" table header using the font used for table
    FontMetrics fontMetrics = _variableRadiusPointTable.getFontMetrics(_variableRadiusPointTable.getFont());
    // Width is twice the header text width plus 5, capped 10 wider: a 30-pixel label gives a
    // minimum of 65 and a maximum of 75.
    int width = 2 * SwingUtilities.computeStringWidth(fontMetrics,TABLE_ACTIVE_POINT);
    int minWidth = width + 5;
    _variableRadiusPointTable.getColumnModel().getColumn(model.getColumnIndex(TABLE_ACTIVE_POINT)).setMinWidth(minWidth);
    _variableRadiusPointTable.getColumnModel().getColumn(model.getColumnIndex(TABLE_ACTIVE_POINT)).setMaxWidth(minWidth+10);
    
    // find total width required for "clamped" table header using the font used for table
    width = 2 * SwingUtilities.computeStringWidth(fontMetrics,TABLE_PT_CLAMPED);
    minWidth = width + 5;
    _variableRadiusPointTable.getColumnModel().getColumn(model.getColumnIndex(TABLE_PT_CLAMPED)).setMinWidth(minWidth);
    _variableRadiusPointTable.getColumnModel().getColumn(model.getColumnIndex(TABLE_PT_CLAMPED)).setMaxWidth(minWidth+10);
    
        
    //If you single Click on Point in the Table Panel
    _variableRadiusPointTable.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent mouseEvent) {
        // A left single click on the active or clamp cell toggles the model first, then reads the
        // new value back and sends it to the Fillet and to the point record, so all three agree.
        if ((mouseEvent.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK) {
          if (mouseEvent.getClickCount() == 1) {
            int row = _variableRadiusPointTable.rowAtPoint(mouseEvent.getPoint());
            int column = _variableRadiusPointTable.columnAtPoint(mouseEvent.getPoint());
            if (column < 0 || row < 0) {
              return;
            }
            boolean showPreview = false;
            VariableRadiusPointModel model = (VariableRadiusPointModel)_variableRadiusPointTable.getModel();
            if (column == model.getColumnIndex(TABLE_ACTIVE_POINT)) {
              model.toggleActiveValue(row,true);
              boolean active = (Boolean)model.getValueAt(row,model.getColumnIndex(TABLE_ACTIVE_POINT));
              int[] rows = new int[1];
              rows[0] = row;
              _variableRadiusFillet.setActiveStatusOfPoint(new IntVector(rows),active);
              VariableRadiusPointInput pt = _variableRadiusPoints.elementAt(row);
              pt._active = active;
              showPreview = true;
            }
            else if (column == model.getColumnIndex(TABLE_PT_CLAMPED)) {
              model.toggleClampValue(row,true);
              boolean clamped = (Boolean)model.getValueAt(row, model.getColumnIndex(TABLE_PT_CLAMPED));
              int[] rows = new int[1];
              rows[0] = row;
              _variableRadiusFillet.setClampedStatusOfPoint(new IntVector(rows),clamped);
              VariableRadiusPointInput pt = _variableRadiusPoints.elementAt(row);
              pt._clamped = clamped;
              showPreview = true;
            }
            
            // Any left click makes the clicked row's point current; a toggle rebuilds the preview,
            // while other clicks only move the highlight.
            _currentVariableRadiusPoint = _variableRadiusPoints.elementAt(row);
            setInputToPointModificationPanel();
            setFocusOnCell(row,column);
            if (showPreview) {
              updatePreview();
            }
            else {
              highlightPoints();
            }
          }
        }
        //If you Right Click on Data Table Edges
        else if ((mouseEvent.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK) {
          int numSelectedRows = _variableRadiusPointTable.getSelectedRowCount();

          if (numSelectedRows > 1) {
            _removeItemOnTable.setVisible(false);
          } else {
            int rowIndex = _variableRadiusPointTable.getSelectedRow();
            if (rowIndex >= 0) {
              VariableRadiusPointInput pt = _variableRadiusPoints.elementAt(rowIndex);
              if (pt._atVertex) {
                _removeItemOnTable.setVisible(false);
              } else {
                _removeItemOnTable.setVisible(true);
              }
            }
          }
          int numRows = _variableRadiusPointTable.getSelectedRowCount();
          int selRows[] = _variableRadiusPointTable.getSelectedRows();
          int currentRow = _variableRadiusPointTable.rowAtPoint(mouseEvent.getPoint());
          boolean currentRowIsSelected = false;
          for (int i = 0; i < numRows; i++) {
            if (currentRow == selRows[i]) {
              currentRowIsSelected = true;
              break;
            }
          }
          if (currentRowIsSelected) {
            _rightClickMenuOnTable.show(_variableRadiusPointTable, mouseEvent.getX(), mouseEvent.getY());
          }
          else {
            return;
          }
        }
      }
    });
    // Change the selection
    ListSelectionModel cellSelectionModel = _variableRadiusPointTable.getSelectionModel();
    cellSelectionModel.addListSelectionListener(new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent e) { if (!e.getValueIsAdjusting()) {
                                                         // Ending an edit in progress first commits the typed
                                                         // value to the row it belongs to before the current
                                                         // point moves to the new row.
                                                         if (_variableRadiusPointTable.isEditing()) {
                                                           _variableRadiusPointTable.getCellEditor().stopCellEditing();
                                                         }
                                                         int row = _variableRadiusPointTable.getSelectedRow();
                                                         int col = _variableRadiusPointTable.getSelectedColumn();
                                                         // Fires with no selection too, for example after
                                                         // rows are removed, so a row or column out of range
                                                         // is ignored.
                                                         if (row < 0 || row >= _variableRadiusPointTable.getRowCount() ||
                                                             col < 0 || col >= _variableRadiusPointTable.getColumnCount()) {
                                                           return;
                                                         } 
                                                         _currentVariableRadiusPoint= _variableRadiusPoints.elementAt(row);
                                                         setInputToPointModificationPanel();
                                                         highlightPoints();
                                                         setFocusOnCell(row,col);
                                                         _variableRadiusPointTable.addRowSelectionInterval(row,row);
                                                       } 
                                                     }
                                                                         
      });
    
    JScrollPane tablePane = new JScrollPane(_variableRadiusPointTable);
    // Initial viewport size, replaced by setTablePreferedSize once rows are added.
    _variableRadiusPointTable.setPreferredScrollableViewportSize(new Dimension(150, 130));

    // Create a popup menu for removing points on a right mouse button click
    _removeItemOnTable = new JMenuItem(REMOVE);
    _makeActiveItem = new JMenuItem(ACTIVE);
    _makeInActiveItem = new JMenuItem(INACTIVE);
    _makeClampItem = new JMenuItem(CLAMP_ITEM);
    _makeUnClampItem = new JMenuItem(UNCLAMP_ITEM);
    _rightClickMenuOnTable.removeAll();
    _rightClickMenuOnTable.add(_removeItemOnTable);
    _rightClickMenuOnTable.add(_makeActiveItem);
    _rightClickMenuOnTable.add(_makeInActiveItem);
    _rightClickMenuOnTable.addSeparator();
    _rightClickMenuOnTable.add(_makeClampItem);
    _rightClickMenuOnTable.add(_makeUnClampItem);

    // Removes only the first selected row; vertex points are refused, and the record, the Fillet
    // point and the table row are removed at the same index to keep them aligned.
    _removeItemOnTable.addActionListener( new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent event) {
        int rowIndex = _variableRadiusPointTable.getSelectedRow();
        if (rowIndex < 0) {
          return;
        }
        VariableRadiusPointInput pt = _variableRadiusPoints.elementAt(rowIndex);
        if (pt._atVertex) {
          return; // cannot remove this point
        }
        _variableRadiusPoints.removeElementAt(rowIndex);
        _variableRadiusFillet.deleteVRFilletPoint(rowIndex);
        VariableRadiusPointModel model = (VariableRadiusPointModel)_variableRadiusPointTable.getModel();
        model.removeRow(rowIndex);
        
        _currentVariableRadiusPoint = null;
        setInputToPointModificationPanel();
        setTablePreferedSize(_variableRadiusPointTable);
        updatePreview();
      }
    });
    // Activates every selected row in the list and model, then sends all their indexes to the
    // Fillet in one call; the three menu actions below follow the same pattern.
    _makeActiveItem.addActionListener( new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent event) {
        int numSelectedRows = _variableRadiusPointTable.getSelectedRowCount();
        int selRows[] = _variableRadiusPointTable.getSelectedRows();
        
        VariableRadiusPointModel model = (VariableRadiusPointModel)_variableRadiusPointTable.getModel();
        for (int i = 0; i < numSelectedRows; i++) {
          VariableRadiusPointInput pt = _variableRadiusPoints.elementAt(selRows[i]);
          pt._active = true;
          model.setActiveValue(true,selRows[i],false);
        }
        _variableRadiusFillet.setActiveStatusOfPoint(new IntVector(selRows),true);
        model.fireTableDataChanged();
        
        _currentVariableRadiusPoint = null;
        setInputToPointModificationPanel();
        updatePreview();
      }
    });
    _makeInActiveItem.addActionListener( new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent event) {
        int numSelectedRows = _variableRadiusPointTable.getSelectedRowCount();
        int selRows[] = _variableRadiusPointTable.getSelectedRows();
        
        VariableRadiusPointModel model = (VariableRadiusPointModel)_variableRadiusPointTable.getModel();
        for (int i = 0; i < numSelectedRows; i++) {
          VariableRadiusPointInput pt = _variableRadiusPoints.elementAt(selRows[i]);
          pt._active = false;
          model.setActiveValue(false,selRows[i],false);
        }
        _variableRadiusFillet.setActiveStatusOfPoint(new IntVector(selRows),false);
        model.fireTableDataChanged();
        
        _currentVariableRadiusPoint = null;
        setInputToPointModificationPanel();
        updatePreview();
      }
    });

    _makeClampItem.addActionListener( new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent event) {
        int numSelectedRows = _variableRadiusPointTable.getSelectedRowCount();
        int selRows[] = _variableRadiusPointTable.getSelectedRows();
        
        VariableRadiusPointModel model = (VariableRadiusPointModel)_variableRadiusPointTable.getModel();
        for (int i = 0; i < numSelectedRows; i++) {
          VariableRadiusPointInput pt = _variableRadiusPoints.elementAt(selRows[i]);
          pt._clamped = true;
          model.setClampValue(true,selRows[i],false);
        }
        _variableRadiusFillet.setClampedStatusOfPoint(new IntVector(selRows),true);
        model.fireTableDataChanged();
        _currentVariableRadiusPoint = null;
        setInputToPointModificationPanel();
        updatePreview();
      }
    });
    _makeUnClampItem.addActionListener( new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent event) {
        int numSelectedRows = _variableRadiusPointTable.getSelectedRowCount();
        int selRows[] = _variableRadiusPointTable.getSelectedRows();
        
        VariableRadiusPointModel model = (VariableRadiusPointModel)_variableRadiusPointTable.getModel();
        for (int i = 0; i < numSelectedRows; i++) {
          VariableRadiusPointInput pt = _variableRadiusPoints.elementAt(selRows[i]);
          pt._clamped = false;
          model.setClampValue(false,selRows[i],false);
        }
        _variableRadiusFillet.setClampedStatusOfPoint(new IntVector(selRows),false);
        model.fireTableDataChanged();
        _currentVariableRadiusPoint = null;
        setInputToPointModificationPanel();
        updatePreview();
      }
    });

    return tablePane;
  }
  
  /**
   * Panel-side copy of one Fillet point: its edge, optional vertex, location, quantities, name and
   * status flags.
   */
  private class VariableRadiusPointInput
  {
    public Edge _edge = null;
    public Vertex _vertex = null;
    // Location of split point in current configuration.
    public Vector3 _pointOnEdge = null;
    // normalized parameter entered by user.
    public CadModelScalarQuantity _normalizedParamQuantity = null;
    
    // radius entered by user.
    public CadModelScalarQuantity _primaryRadiusQuantity = null;
    // Name of Points.
    public String _name = null;
    //Need to know if the point is at the vertex.
    public boolean _atVertex = false;
    //Need to know if the point is active or not.
    public boolean _active = true;
    //Need to know if the point is clamped or not.
    public boolean _clamped = false;
    
    VariableRadiusPointInput() {}
    
    /**
     * Returns null for a point with no edge.
     */
    DoubleVector getLocation() {
      if (_edge != null) {
        return new DoubleVector(_pointOnEdge.toArray());
      }
      return null;
    }
    
    /**
     * Packs the point's edge, location and quantities into a property; edge and location are
     * included only when an edge is set.
     */
    NeoProperty getInputProperty() {
      NeoProperty property = new NeoProperty();
      if (_edge != null) {
        CadObjectCommandHelper.addTopologicalEntityTo(property, "Edge", _edge);
        property.put("Location", new DoubleVector(_pointOnEdge.toArray()));
      }
      property.put("NormalizedParam", _normalizedParamQuantity);
      property.put("PrimaryRadius", _primaryRadiusQuantity);
      return property;
    }
    
    /**
     * Only keys present in the property are applied, so a partial property from the
     * point-modification panel changes just those fields and leaves the rest as they were.
     */
    void setInput(NeoProperty pointInput) {
      if (pointInput.containsKey("InputEdge")) {
        Edge edge = (Edge) _variableRadiusFillet.getModel().getCadObjectRepository().getCadObject(pointInput, "InputEdge");
        DoubleVector location = pointInput.getDoubleVector("LocationOnEdge");
        _edge = edge;
        _pointOnEdge = new Vector3(location.toDoubleArray());
      }
      // A vertex key marks the point as lying at a vertex; nothing here sets _atVertex back to
      // false.
      if (pointInput.containsKey("InputVertex")) {
        _vertex = (Vertex)_variableRadiusFillet.getModel().getCadObjectRepository().getCadObject(pointInput, "InputVertex");
        _atVertex = true;
      }
      // normalized param
      if (pointInput.containsKey("NormalizedParam")) {
        // Quantities arrive as object keys and are resolved through the Fillet's registry to the
        // live quantity objects.
        ClientServerObjectKey newKey = pointInput.getObjectKey("NormalizedParam",_variableRadiusFillet.getObjectRegistry());
        _normalizedParamQuantity= (CadModelScalarQuantity)newKey.getObject();
      }
      // radius.
      if (pointInput.containsKey("PrimaryRadius")) {
        ClientServerObjectKey newKey = pointInput.getObjectKey("PrimaryRadius",_variableRadiusFillet.getObjectRegistry());
        _primaryRadiusQuantity = (CadModelScalarQuantity)newKey.getObject();
      }
      // active state
      if (pointInput.containsKey("Active")) {
        _active = pointInput.getBoolean("Active");
      }
      // clamped state
      if (pointInput.containsKey("Clamped")) {
        _clamped = pointInput.getBoolean("Clamped");
      }
      // name of point in table
      if (pointInput.containsKey("Name")) {
        _name = pointInput.getString("Name");
      }
    }
  }
  
  /**
   * For a new feature: edges come from the caller and the default radius is 0.001 in the internal
   * length units, which are looked up from a dimension of length power 1.
   */
  public VariableRadiusFilletPanel(Fillet fillet,Vector<Edge> edges,  CreateFeaturePanel parentPanel) {
    _inputEdges = edges;
    _filletShapeType = FilletShape.CIRCULAR;
    _parentPanel = parentPanel;
    _variableRadiusFillet = fillet;
    _defaultPrimaryRadiusAtPoint = 0.001;
    Dimensions dims = new Dimensions();
    dims.setLength(1);
    _defaultUnits = _variableRadiusFillet.getModel().getSimulation().getUnitsManager().getInternalUnits(dims.getDimensions());
  }
  
  /**
   * For an existing feature: edges, shape and points are read from the Fillet, and the default
   * radius is copied from the last point when that radius is a plain number.
   */
  public VariableRadiusFilletPanel(Fillet fillet,  CreateFeaturePanel parentPanel) {
    _variableRadiusFillet = fillet;
    _parentPanel = parentPanel;
    _inputEdges.addAll(_variableRadiusFillet.getEdges());
    // Shape 0 maps to circular and any other value to conic.
    _filletShapeType = _variableRadiusFillet.getShapeOfFillet() == 0 ? FilletShape.CIRCULAR : FilletShape.CONIC;
    NeoProperty pointsInput = _variableRadiusFillet.getPointInputOfFeature();
    Vector<NeoProperty> points = pointsInput.getPropertiesVector("FilletPoints"); 
    for(NeoProperty ptInput : points){
      VariableRadiusPointInput splitPoint = new VariableRadiusPointInput();
      splitPoint.setInput(ptInput);
      _variableRadiusPoints.addElement(splitPoint);
    }
    
    if (points.isEmpty()) {
      _defaultPrimaryRadiusAtPoint = 0.001;
      Dimensions dims = new Dimensions();
      dims.setLength(1);
      _defaultUnits = _variableRadiusFillet.getModel().getSimulation().getUnitsManager().getInternalUnits(dims.getDimensions());
    }
    else {
      int last = _variableRadiusPoints.size()-1;
      VariableRadiusPointInput pt = _variableRadiusPoints.get(last);
      // When the last point's radius is an expression, its value cannot serve as a default, so the
      // 0.001 internal-unit default is used instead.
      if (!pt._primaryRadiusQuantity.getIsExpression()) {
        _defaultPrimaryRadiusAtPoint = pt._primaryRadiusQuantity.getValue();
        _defaultUnits = pt._primaryRadiusQuantity.getUnits();
      }
      else {
        _defaultPrimaryRadiusAtPoint = 0.001;
        Dimensions dims = new Dimensions();
        dims.setLength(1);
        _defaultUnits = _variableRadiusFillet.getModel().getSimulation().getUnitsManager().getInternalUnits(dims.getDimensions());
      }
    }
  }
  
  /**
   * The point-modification panel starts hidden; its change observer applies the edit to the
   * current point, sends it to the Fillet at that point's index and copies the new quantities into
   * the table.
   */
  protected void createpointModificationPanel() {
    _pointModificationPanel = new VariableRadiusFilletPointSelectionPanel(_parentPanel,false,true);
    _pointModificationPanel.setVisible(false);
    _pointModificationPanel.getChangeObservable().addObserver(new NeoObserver() {
      @Override
      public void update(NeoSubject subject, Object arg) { 
        _updateFromPointModificationPanel = true;
        NeoProperty input = (NeoProperty) arg;
        // The index is found by identity in the point list, which is the same index the Fillet and
        // the table row use.
        int pointIndex = 0;
        for(VariableRadiusPointInput pt : _variableRadiusPoints){
          if(_currentVariableRadiusPoint == pt) break;
          pointIndex++;
        }
        
        _currentVariableRadiusPoint.setInput(input);
        if(input.containsKey("InputEdge"))
        {
          Edge edge = (Edge) _variableRadiusFillet.getModel().getCadObjectRepository().getCadObject(input, "InputEdge");
          String tNormdefinition = input.getString("NormalizedParamDefinition");
          // A radius definition keeps an expression on the Fillet; otherwise a numeric radius and
          // its unit are sent and also become the default for new points.
          if (input.containsKey("PrimaryRadiusDefinition")) {
            String primaryRadiusDefinition = input.getString("PrimaryRadiusDefinition");
            _variableRadiusFillet.modifyVRFilletPoint(pointIndex,edge,tNormdefinition,primaryRadiusDefinition);
          }
          else {
            double rad = input.getDouble("PrimaryRadiusValue");
            ClientServerObjectKey unitKey = input.getObjectKey("PrimaryRadiusUnit",edge.getObjectRegistry());
            Units unit = (Units)unitKey.getObject();
            _variableRadiusFillet.modifyVRFilletPoint(pointIndex,edge,tNormdefinition,rad,unit);
            //Default values of radius
            _defaultPrimaryRadiusAtPoint = rad;
            _defaultUnits = unit;
          }
          VariableRadiusPointModel dataTableModel=(VariableRadiusPointModel)_variableRadiusPointTable.getModel();
          _currentVariableRadiusPoint._normalizedParamQuantity.getSIValue();
          _currentVariableRadiusPoint._primaryRadiusQuantity.getSIValue();
          // With the flag set, updating these table fields does not make the cell editor observers
          // modify the Fillet again.
          dataTableModel.setTNormField(_currentVariableRadiusPoint._normalizedParamQuantity.getInput(),pointIndex);
          dataTableModel.setRadiusField(_currentVariableRadiusPoint._primaryRadiusQuantity.getInput(),pointIndex);
        }
        updatePreview();
        _updateFromPointModificationPanel = false;
      }});
  }
  
  /**
   * Bound for WHEN_IN_FOCUSED_WINDOW, so the key works while any component in the window has
   * focus.
   */
  private void addKeyboardAction(int keyCode,int keyModifier,String actionIdentifier,Action action) {
    InputMap inputMap = getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
    
    inputMap.put(KeyStroke.getKeyStroke(keyCode,keyModifier),actionIdentifier);
    getActionMap().put(actionIdentifier,action);
  }
  
  private void attachKeyboardActions() {
    // Escape releases the point-picking toggle, which in turn takes focus away from the point
    // selection panel.
    addKeyboardAction(KeyEvent.VK_ESCAPE,0,"ESCAPE",new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (_selectVariableRadiusPointButton.isSelected()) {
          _selectVariableRadiusPointButton.setSelected(false);
        }
      }    
    });
  }
  
  /**
   * Builds all widgets; both selection panels accept edges, red for the fillet edges and blue with
   * single selection for picking points.
   */
  protected void makePanel() {
    setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));

    Vector<Class<? extends Object>> classes;
    classes = new Vector<Class<? extends Object>>();
    classes.addElement(Edge.class);

    _selectEdgesPanel = new SelectionWidgetPanel<Edge>(classes,_parentPanel,Color.red,FILLET);
    _selectEdgesPanel.getOptions().setEdgeType(SelectionWidgetPanel.WidgetPanelEdgeType.MANIFOLD);
    _selectEdgesPanel.getOptions().setSupportsDoubleClickAsSingleClick(true);
    // A color change of the edge panel re-shows the point panel, which is given that color in
    // setInputToPointModificationPanel.
    _selectEdgesPanel.getWidgetColorChangeObervable().addObserver(new NeoObserver() {

      @Override
      public void update(NeoSubject subject, Object arg) {
        setInputToPointModificationPanel();
      }
    });

    _selectEdgePointPanel = new SelectionWidgetPanel<Edge>(classes,_parentPanel,Color.BLUE,Variable_Fillet);
    _selectEdgePointPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);
        
    //Rho Values
    _rhoLabel = new JLabel(RHO_PARAM);
    _rhoSectionValues = new CadModelScalarQuantityFieldPanel(_variableRadiusFillet.getRhoValue(),_variableRadiusFillet.getModel());
    _rhoSectionValues.setEditable(true);
    // Rho must pass validation and lie in 0 to 1; a value such as 1.5 is reset to the rho stored
    // on the Fillet, while a valid value only refreshes the preview until updateFeature stores it.
    _rhoSectionValues.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (validateRhoInput()) {
          double val = _rhoSectionValues.getDoubleValue();
          if ((val >= 0.0) && (val <= 1.0)) {
            updatePreview();
          }
          else {
            _rhoSectionValues.setValue(_variableRadiusFillet.getRhoValue().getInput());
          }
        }
      }
    });
    // The rho field and its label show only for the conic shape.
    _rhoSectionValues.setVisible(_filletShapeType == FilletShape.CONIC);
    _rhoLabel.setVisible(_filletShapeType == FilletShape.CONIC);

    //Tolerance value
    _tolerance = new CadModelScalarQuantityFieldPanel(_variableRadiusFillet.getVariableRadiusTolerance(),_variableRadiusFillet.getModel());
    _tolerance.getValueChangedObservable().addObserver(new NeoObserver() {
      @Override
      public void update(NeoSubject subject, Object arg) {
        updatePreview();
      }
    });
    
    _filletShapeOptionComboBox = new NeoComboBox();
    _filletShapeOptionComboBox.addItem(CIRCULAR);
    _filletShapeOptionComboBox.addItem(CONIC);
    if (_filletShapeType == FilletShape.CIRCULAR) {
      _filletShapeOptionComboBox.setSelectedItem(CIRCULAR);
    }
    else {
      _filletShapeOptionComboBox.setSelectedItem(CONIC);
    }
    _filletShapeOptionComboBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Compared by identity, which works because the combo items are these same string
        // constants.
        if( _filletShapeOptionComboBox.getSelectedItem() == CONIC ) {
          _filletShapeType = FilletShape.CONIC;
          _rhoLabel.setVisible(true);
          _rhoSectionValues.setVisible(true);
        } else {
          _filletShapeType = FilletShape.CIRCULAR;
          _rhoLabel.setVisible(false);
          _rhoSectionValues.setVisible(false);
        }
        updatePreview();
      }
    });
       
    JPanel buttonsPanel = NeoGui.createHorizontalBoxPanel();
    _selectVariableRadiusPointButton = new JToggleButton(SELECT_POINTS);
    _selectVariableRadiusPointButton.setFocusPainted(false);

    // While the toggle is on, the point selection panel has focus and scene picks add points;
    // turning it off clears that focus.
    _selectVariableRadiusPointButton.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        int state = e.getStateChange();
        if (state == ItemEvent.SELECTED) {
          _selectEdgePointPanel.setFocus();
        } else {
          _selectEdgePointPanel.clearFocus();
        }
      }
    });

    buttonsPanel.add(_selectVariableRadiusPointButton);
       
    // Create the table
    JScrollPane tablePane = createTable();
    // Create the point modification panel
    createpointModificationPanel();
    List<List<? extends Component>> components;  
    components = new ArrayList<List<? extends Component>>();  
    components.add(Arrays.asList(NeoGui.createLabeledComponent(DESCRIPTION,_selectEdgesPanel),  
                                 _selectEdgesPanel));  
    components.add(Arrays.asList(NeoGui.unrelatedVerticalStrut())); 
    
    JLabel shapeLabel = new JLabel(SHAPE_OPTION);
    components.add(Arrays.asList(shapeLabel, _filletShapeOptionComboBox ));
    components.add(Arrays.asList(NeoGui.createLabeledComponent(TOLERANCE,_tolerance),  
        _tolerance));   
    components.add(Arrays.asList(NeoGui.unrelatedVerticalStrut())); 
    components.add(Arrays.asList(_rhoLabel,  
        _rhoSectionValues));   
    components.add(Arrays.asList(NeoGui.unrelatedVerticalStrut())); 
    components.add(Arrays.asList(buttonsPanel));  
    components.add(Arrays.asList(tablePane));
    
    // Each inner list is one row of the group layout, left-aligned; the struts space out the
    // groups.
    add(NeoGui.createGroupLayoutPanel(components,SwingConstants.LEFT));  
    // Add pointModification panel
    add(NeoGui.relatedVerticalStrut());
    add( _pointModificationPanel);
    add(NeoGui.relatedVerticalStrut());

    attachKeyboardActions();
  }
  
  /**
   * The pick toggle is released on every call; the panel shows only for a current point that is
   * active, not at a vertex and has an edge, and hides in the other cases except an active
   * non-vertex point without an edge, where it is left as it was.
   */
  protected void setInputToPointModificationPanel()
  {
   _selectVariableRadiusPointButton.setSelected(false);
   if(_currentVariableRadiusPoint != null && !_currentVariableRadiusPoint._atVertex && _currentVariableRadiusPoint._active) {
     if (_currentVariableRadiusPoint._edge != null) {
       _pointModificationPanel.setInput(_currentVariableRadiusPoint._edge,_currentVariableRadiusPoint._normalizedParamQuantity,_currentVariableRadiusPoint._primaryRadiusQuantity);
       _pointModificationPanel.showPanel(_inputEdges,_selectEdgesPanel.getColor());
     }
   }
   else {
     _pointModificationPanel.hidePanel();
   }
  }
  
  /**
   * Euclidean distance below 1e-10 counts as the same place: points differing only by 1e-12 in x
   * match, those differing by 1e-6 do not; each vector needs at least three elements.
   */
  boolean isSame(DoubleVector loc1, DoubleVector loc2) {
    double x = (loc1.elementAt(0)) - (loc2.elementAt(0));
    double y = (loc1.elementAt(1)) - (loc2.elementAt(1));
    double z = (loc1.elementAt(2)) - (loc2.elementAt(2));
    double dist = Math.sqrt(x * x + y * y + z * z);
    if (dist < 1e-10) {
      return true;
    }
    return false;
  }

  /**
   * Wraps both quantities in field panels and appends them as a table row; the caller must already
   * have added the matching record so the row index equals the list index.
   */
  void addVariableRadiusPointToPanel(String Name,CadModelScalarQuantity tNorm,CadModelScalarQuantity radius,boolean active,boolean clamped) {
    final CadModelScalarQuantityFieldPanel tNormalizedField = new CadModelScalarQuantityFieldPanel(tNorm,_variableRadiusFillet.getModel());
    tNormalizedField.setEnabled(true);
    tNormalizedField.getValueChangedObservable().addObserver(new NeoObserver() {
      @Override
      public void update(NeoSubject subject, Object arg) {
        // Each edit is validated and the message goes to the parent panel, which decides whether
        // Accept is enabled; the tooltip is refreshed only when it accepts.
        String msg = tNormalizedField.getInputSilently().validate();
        // now take action and report msg.
        if (_parentPanel.setAcceptEnabled(msg)) {
          tNormalizedField.updateTooltipText();
        }
      }
    });
    final CadModelScalarQuantityFieldPanel radiusField = new CadModelScalarQuantityFieldPanel(radius,_variableRadiusFillet.getModel());
    radiusField.setEnabled(true);
    radiusField.getValueChangedObservable().addObserver(new NeoObserver() {
      @Override
      public void update(NeoSubject subject, Object arg) {
        String msg = radiusField.getInputSilently().validate();
        // now take action and report msg.
        if (_parentPanel.setAcceptEnabled(msg)) {
          radiusField.updateTooltipText();
        }
      }
    });
        
    VariableRadiusPointModel tableModel = (VariableRadiusPointModel)_variableRadiusPointTable.getModel();
    tableModel.addRow(Name,tNormalizedField,radiusField,active,clamped);
 
    setTablePreferedSize(_variableRadiusPointTable);
  }
  
  /**
   * The Fillet adds points at the new edges' vertices with the current defaults; the returned
   * points are appended in their given order so list and table indexes follow the Fillet's.
   */
  private void addVertexPointsToVariableRadius(Vector<Edge> selEdges) {
    NeoProperty response = _variableRadiusFillet.addEdges(selEdges,_defaultPrimaryRadiusAtPoint,_defaultUnits,_allActive,_allClamped);
    if(response.containsKey("PointsAdded"))
    {
      Vector<NeoProperty> addedPoints = response.getPropertiesVector("PointsAdded");
      for(NeoProperty vertProp : addedPoints) {
        DoubleVector location = vertProp.getDoubleVector("LocationOnEdge");
        String name = vertProp.getString("Name");
        ClientServerObjectKey tNormKey = vertProp.getObjectKey("NormalizedParam", _variableRadiusFillet.getObjectRegistry());
        CadModelScalarQuantity tNormQuantity = (CadModelScalarQuantity)tNormKey.getObject();
        ClientServerObjectKey primaryRadiusKey = vertProp.getObjectKey("PrimaryRadius", _variableRadiusFillet.getObjectRegistry());
        CadModelScalarQuantity radiusQuant = (CadModelScalarQuantity)primaryRadiusKey.getObject();
        Vertex vertex = (Vertex) _variableRadiusFillet.getModel().getCadObjectRepository().getCadObject(vertProp, "InputVertex");
        Edge edge = (Edge) _variableRadiusFillet.getModel().getCadObjectRepository().getCadObject(vertProp, "InputEdge");
        VariableRadiusPointInput startPoint = new VariableRadiusPointInput();
        startPoint._edge = edge;
        startPoint._pointOnEdge = new Vector3(location.toDoubleArray());
        startPoint._normalizedParamQuantity = tNormQuantity;
        startPoint._primaryRadiusQuantity = radiusQuant;
        startPoint._vertex = vertex;
        // Vertex points cannot be removed from the table and their edge parameter cannot be
        // edited.
        startPoint._atVertex = true;
        startPoint._active = _allActive;
        startPoint._clamped = _allClamped;
        startPoint._name = name;
        _variableRadiusPoints.addElement(startPoint);
        addVariableRadiusPointToPanel(startPoint._name,tNormQuantity,radiusQuant,_allActive,_allClamped);
        //update table and panel
      } 
    }
  }

  /**
   * Null entities are dropped before the edges go out of _inputEdges and off the Fillet.
   */
  private void removeEdges(Vector<Edge> edgesToRemove) {
    edgesToRemove = _variableRadiusFillet.removeNullEntities(edgesToRemove);
    _inputEdges.removeAll(edgesToRemove);
    if (!edgesToRemove.isEmpty()) {
      NeoProperty remainingPoints = _variableRadiusFillet.removeEdgesFromVariableFillet(edgesToRemove);
      // we have to update panel with remaining points
      // first clear rows from variableRadiusPointsTable
      VariableRadiusPointModel model = (VariableRadiusPointModel) _variableRadiusPointTable.getModel();
      // Removing edges can drop points from anywhere in the list and shift later indexes, so the
      // list and table are rebuilt from the points the Fillet reports as remaining.
      model.removeAllRows();
      _currentVariableRadiusPoint = null;
      _variableRadiusPoints.clear();
      Vector<NeoProperty> points = remainingPoints.getPropertiesVector("FilletPoints");
      for (NeoProperty ptInput : points) {
        VariableRadiusPointInput pt = new VariableRadiusPointInput();
        pt.setInput(ptInput);
        _variableRadiusPoints.addElement(pt);
        //update table
        addVariableRadiusPointToPanel(pt._name,pt._normalizedParamQuantity,pt._primaryRadiusQuantity,pt._active,pt._clamped);
      }
    } 
  }
  
  /**
   * Compares the selection with the current edges: with current {A, B} and selection {B, C}, A is
   * removed first and then C is added with its vertex points.
   */
  private void adjustInputEdges(Vector<Edge> selection) {
    if (!selection.isEmpty()) {
      Vector<Edge> edgesToAdd = new Vector<Edge>();
      Vector<Edge> edgesToRemove = new Vector<Edge>();
      for (Edge e : _inputEdges) {
        if (!selection.contains(e)) {
          edgesToRemove.add(e);
        }
      }
      for (Edge e : selection) {
        if (!_inputEdges.contains(e)) {
          edgesToAdd.add(e);
        }
      }
      if (!edgesToRemove.isEmpty()) {
        removeEdges(edgesToRemove);
      }
      if (!edgesToAdd.isEmpty()) {
        _inputEdges.addAll(edgesToAdd);
        addVertexPointsToVariableRadius(edgesToAdd);
      }
    }
    else {
      // An empty selection removes every edge from the Fillet when there were any, and empties the
      // list, the table and the current point.
      if (!_inputEdges.isEmpty()) {
        // clear all existing points
        _variableRadiusFillet.deleteAllEdges();
      }
      _inputEdges.clear();
      _variableRadiusPoints.clear();
      VariableRadiusPointModel model = (VariableRadiusPointModel) _variableRadiusPointTable.getModel();
      model.removeAllRows();
      _currentVariableRadiusPoint = null;
      setInputToPointModificationPanel();
    }
    // reset preferred table size
    setTablePreferedSize(_variableRadiusPointTable);
  }
    
  /**
   * Dispatches by the id of the selection panel that changed; other ids go to the
   * point-modification panel, and after any event Accept is enabled only while edges are selected.
   */
  public void updateFromWidgetPanel(int panelId) {
    if (_panelIsHidden) {
      return;
    }
    if (_selectEdgesPanel != null && panelId == _selectEdgesPanel.getId()) {
      if(_selectVariableRadiusPointButton.isSelected()) {
       _selectVariableRadiusPointButton.setSelected(false);
      }
      // The adjusted edges are pushed back to the selection panel so it shows exactly the edges
      // the Fillet now has.
      Vector<Edge> selection = _selectEdgesPanel.getSelectedEntities();
      adjustInputEdges(selection);
      _selectEdgesPanel.setObjects(_inputEdges);
      updatePreview();
        
    } else if (_selectEdgePointPanel != null && panelId == _selectEdgePointPanel.getId()) {
      if (!_selectEdgePointPanel.getSelectedEntities().isEmpty()) {
        // user has started picking points for splitting
        Vector<Object> selection = _selectEdgePointPanel.getSelectedEntities();
        // add this point 
        if (!selection.isEmpty()) {
          Edge selEdge;
          int numElem = selection.size();
          // A point is added only when the last picked entity is an edge with a three-coordinate
          // pick position; picks on edges not selected for the fillet add nothing, though the
          // preview still refreshes.
          if ((selection.elementAt(numElem-1) instanceof Edge) && _selectEdgePointPanel.getPickPosition() != null && _selectEdgePointPanel.getPickPosition().size() == 3) {
            selEdge = (Edge)(selection.elementAt(numElem-1));
            
            if (_inputEdges.contains(selEdge)) {    
              // The Fillet places the point from the pick position and returns its normalized
              // parameter, radius and name, which the new record and table row reuse.
              NeoProperty quantities = _variableRadiusFillet.setFilletLocation(selEdge, _selectEdgePointPanel.getPickPosition(), _defaultPrimaryRadiusAtPoint, _defaultUnits,_allActive,_allClamped);
              ClientServerObjectKey tNormKey = quantities.getObjectKey("NormalizedParam", _variableRadiusFillet.getObjectRegistry());
              CadModelScalarQuantity tNormQuantity = (CadModelScalarQuantity)tNormKey.getObject();
              ClientServerObjectKey primaryRadiusKey = quantities.getObjectKey("PrimaryRadius", _variableRadiusFillet.getObjectRegistry());
              CadModelScalarQuantity radiusQuant = (CadModelScalarQuantity)primaryRadiusKey.getObject();
              String name = quantities.getString("Name");
                
              // create VariableRadiusPointInput
              VariableRadiusPointInput splitPoint = new VariableRadiusPointInput();
              splitPoint._edge = selEdge;
              splitPoint._pointOnEdge = new Vector3(_selectEdgePointPanel.getPickPosition().toDoubleArray()); // in current configuration
              splitPoint._normalizedParamQuantity = tNormQuantity;
              splitPoint._primaryRadiusQuantity = radiusQuant;
              splitPoint._name = name;
              splitPoint._active = _allActive;
              splitPoint._clamped = _allClamped;

              // Now update the table
              _variableRadiusPoints.addElement(splitPoint);
              // The new point becomes current so the highlight shows it.
              _currentVariableRadiusPoint = splitPoint;
              
              addVariableRadiusPointToPanel(name,tNormQuantity,radiusQuant,_allActive,_allClamped);
            }
            updatePreview();
          } 
        }
        // deselect Points.
        _selectEdgePointPanel.clearSelection();
      }
    } 
    else if (_pointModificationPanel != null) {
      // The point-modification panel also uses widget panels, whose events are forwarded here.
      _pointModificationPanel.updateFromWidgetPanel(panelId);
    }
    
    if (_scene != null) {
      if (!_inputEdges.isEmpty()) {
        _scene.getSceneWidgetControl().setAcceptEnabled(true);
      }
      else {
        _scene.getSceneWidgetControl().setAcceptEnabled(false);
      }
    }
  }
  
  /**
   * Writes the settings that panel edits do not write directly: fillet type, rho, shape ordinal
   * and tolerance.
   */
  public void updateFeature() {
    if (_variableRadiusFillet == null) {
      return;
    }
    _variableRadiusFillet.setFilletType(Fillet.FilletType.VARIABLE);
    // Rho
    _variableRadiusFillet.getRhoValue().setInput(_rhoSectionValues.getInputSilently());
    // Shape
    _variableRadiusFillet.setShapeOfFillet(_filletShapeType.ordinal());
    _variableRadiusFillet.getVariableRadiusTolerance().setInput(_tolerance.getInput());
  }
  
  /**
   * A null scene is ignored; the edge picker takes focus only when the parent is not in edit mode
   * on entry.
   */
  private void setScene(Scene s) {
    if (s != null) {
      _scene = s;
      _selectEdgePointPanel.setScene(s);
      _selectEdgePointPanel.setBoundaryDisplayMode(false);

      _selectEdgesPanel.setScene(s);
      _pointModificationPanel.setScene(s);
      _selectEdgesPanel.setObjects(_inputEdges);
      if (!_parentPanel.getEditModeOnEntry()) {
        _selectEdgesPanel.setFocus();
      }
      updatePreview();
      
      if (!_inputEdges.isEmpty()) {
        _scene.getSceneWidgetControl().setAcceptEnabled(true);
      }
      else {
        _scene.getSceneWidgetControl().setAcceptEnabled(false);
      }
    }
  }

  /**
   * Returns whether the parent panel accepts the rho validation message, which also sets the
   * Accept state.
   */
  private boolean validateRhoInput() {
    String msg = _rhoSectionValues.getInputSilently().validate();
    return _parentPanel.setAcceptEnabled(msg);
  }

  /**
   * Tooltips refresh even when hidden; the highlighter is first cleared with -1 and then reset to
   * the current point before any preview runs.
   */
  public void updatePreview() {
    _tolerance.updateTooltipText();
    _rhoSectionValues.updateTooltipText();
    if (_panelIsHidden) {
      return;
    }
    if (_variableRadiusFillet == null) {
      return;
    }
    _variableRadiusFillet.updatePointHighlighter(_scene, -1);

    highlightPoints();
    double rho = _rhoSectionValues.getDoubleValue();
    // The preview is built only when auto preview is on, from the current widget values rather
    // than the Fillet's stored settings.
    if (_variableRadiusFillet.getAutoPreview()) {
      NeoProperty arg = new NeoProperty();
      CadObjectCommandHelper.addTopologicalEntitiesTo(arg, "edges", new Vector<Edge>(_inputEdges));
      arg.put("FilletType",Fillet.FilletType.toInteger(Fillet.FilletType.VARIABLE));
      
      int shape;
      // Shape goes as 0 for circular and 1 for conic, the same numbering as FilletShape's
      // ordinals.
      if (_filletShapeOptionComboBox.getSelectedItem() == CIRCULAR) {
        shape = 0;
      } 
      else {
        shape = 1;
      }
      arg.put("FilletShape",shape);
      arg.put("CONIC_RHOS",rho);
      double tolerance = 0.0;
      // If the tolerance field cannot give a number, no preview is built.
      try {
        tolerance = _tolerance.getDoubleValue();
      }
      catch (Exception e) {
        return;
      }
      arg.put("VariableRadiusTolerance",tolerance);
      FilletPreview preview = (FilletPreview) _variableRadiusFillet.getPreview();
      if (preview != null) {
        // The preview is set to run unthreaded before it is given the new arguments.
        preview.setIsThreaded(false);
        preview.updatePreview(arg);
      }
    }
  }
    
  /**
   * Finds the current point's index by identity and passes it to the highlighter; -1 when there is
   * no current point.
   */
  private void highlightPoints() {
    if (_variableRadiusFillet == null) {
      return;
    }
    int pointIndex = -1;
    if (_currentVariableRadiusPoint != null) {
      int i = 0;
      for (VariableRadiusPointInput pt : _variableRadiusPoints) {
        if (pt == _currentVariableRadiusPoint) {
          pointIndex = i;
          break;
        }
        i++;
      }
    }
    _variableRadiusFillet.updatePointHighlighter(_scene,pointIndex);
  }
    
  /**
   * Builds a fresh panel, replays the stored points into the new table, then applies the caller's
   * edges, so rows for added vertex points follow the replayed ones.
   */
  public void showPanel(Vector<Edge> inputEdges,double defaultRadiusValue,Units defaultRadiusUnits) {
    if (_selectEdgesPanel != null) {
      _selectEdgesPanel.clearSelection();
      _selectEdgesPanel.clearFocus();
    }
    if (_selectEdgePointPanel != null) {
      _selectEdgePointPanel.clearSelection();
      _selectEdgePointPanel.clearFocus();
    }
    _variableRadiusFillet.setFilletType(Fillet.FilletType.VARIABLE);
        
    makePanel();
    // The caller's default radius is used only for a fillet with no points yet and only when
    // nonzero.
    if (_variableRadiusPoints.isEmpty() && defaultRadiusValue != 0.0) {
      _defaultPrimaryRadiusAtPoint = defaultRadiusValue;
      _defaultUnits = defaultRadiusUnits;
    }
    for (VariableRadiusPointInput pt : _variableRadiusPoints) {
      addVariableRadiusPointToPanel(pt._name,pt._normalizedParamQuantity,pt._primaryRadiusQuantity,pt._active,pt._clamped);
    }
    if (inputEdges != null) {
      adjustInputEdges(inputEdges);
    }
    setScene(_parentPanel.getScene());
    setVisible(true);
    _panelIsHidden = false;
    updatePreview();
  }

  /**
   * Like showPanel but keeps the stored edges as they are; focus is cleared after setScene because
   * setScene can give the edge picker focus.
   */
  public void showPanelFromScene() {
    if (_selectEdgesPanel != null) {
      _selectEdgesPanel.clearSelection();
      _selectEdgesPanel.clearFocus();
    }
    if (_selectEdgePointPanel != null) {
      _selectEdgePointPanel.clearSelection();
      _selectEdgePointPanel.clearFocus();
    }
    
    makePanel();
    _variableRadiusFillet.setFilletType(Fillet.FilletType.VARIABLE);
    for (VariableRadiusPointInput pt : _variableRadiusPoints) {
      addVariableRadiusPointToPanel(pt._name,pt._normalizedParamQuantity,pt._primaryRadiusQuantity,pt._active,pt._clamped);
    }

    setScene(_parentPanel.getScene());
    _selectEdgesPanel.clearFocus();
    _selectEdgePointPanel.clearFocus();

    setVisible(true);
    _panelIsHidden = false;
    updatePreview();
  }

  /**
   * Tears down the widgets but keeps the data: the point list ends with the same records in the
   * same order and _inputEdges holds the same edges in a new vector, so a later show can rebuild
   * the table.
   */
  public void hidePanel() {
    _variableRadiusFillet.clearPointHighlighter();
    _panelIsHidden = true;
    Vector<Edge> edges = new Vector<Edge>();
    if (_inputEdges != null) {
      edges.addAll(_inputEdges);
    }
    Vector<VariableRadiusPointInput> cloneOfInputPts = new Vector<VariableRadiusPointInput>();
    if (_variableRadiusPoints != null) {
      cloneOfInputPts.addAll(_variableRadiusPoints);
    }
    if (_selectEdgesPanel != null) {
      _selectEdgesPanel.clearSelection();
      _selectEdgesPanel.clearFocus();
    }
    if (_selectEdgePointPanel != null) {
      _selectEdgePointPanel.clearSelection();
      _selectEdgePointPanel.clearFocus();
    }
    
    // clear the table
    VariableRadiusPointModel model = (VariableRadiusPointModel)_variableRadiusPointTable.getModel();
    model.removeAllRows();
    _currentVariableRadiusPoint = null;
    // Removing the children means the next show must call makePanel again, which both show methods
    // do.
    removeAll();
    setVisible(false); 
    _inputEdges = edges;
    _variableRadiusPoints.clear();
    _variableRadiusPoints.addAll(cloneOfInputPts);
  }

  /**
   * Returns the panel's live edge vector, which later panel changes keep modifying.
   */
  public Vector<Edge> getEdges() {
    return _inputEdges;
  }
}
