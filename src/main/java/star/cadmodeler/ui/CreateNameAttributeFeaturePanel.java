/*
 * A Swing panel that edits a CAD model's name-attribute feature. It lists bodies, faces, edges,
 * vertices, body groups and CAD filters in a sortable table, with each one's original name,
 * assigned name, color and opacity. The user can rename entities picked in the scene or the table,
 * or restore their names. The table model keeps seven parallel vectors taken from the feature,
 * plus a map of pending renames and a set of pending removals. updateFeature pushes that pending
 * state into the feature. Scene selection comes in through an observer on a
 * SelectTopologicalEntityState, which setScene installs and onClose removes. Color and opacity
 * edits are previewed on one selection drawable, which is created with the panel and removed on
 * apply or cancel.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.ParseException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableRowSorter;

import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.NotifyDescriptor;
import org.openide.util.ImageUtilities;

import star.base.neo.DoubleVector;
import star.base.neo.Localizable;
import star.base.neo.NeoDoubleField;
import star.base.neo.NeoGui;
import star.base.neo.NeoObservable;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.UserException;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.LowerTopologicalEntity;
import star.cadmodeler.NameAttributeFeature;
import star.cadmodeler.TopologicalEntity;
import star.cadmodeler.Vertex;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.DrawableHandler;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.Scene;

/**
 * Extends CreateFeaturePanel, whose getFeature and getScene supply the feature being edited and
 * the scene used for selection.
 */
public class CreateNameAttributeFeaturePanel extends CreateFeaturePanel {

  /**
   * Each string below is fetched from Localizer by its own field name; the annotation gives the
   * English wording.
   */
  @StarField("Rename Feature")
  public static final String PANEL_TITLE = Localizer.getField("PANEL_TITLE");

  @StarField("Renamed entities:")
  public static final String DESCRIPTION = Localizer.getField("DESCRIPTION");

  @StarField("Rename selected entities")
  public static final String RENAME_BUTTON = Localizer.getField("RENAME_BUTTON");

  @StarField("Restore original names of selected entities")
  public static final String DELETE_BUTTON = Localizer.getField("DELETE_BUTTON");

  @StarField("Name:")
  private static final String NEW_NAME = Localizer.getField("NEW_NAME");

  @StarField("Rename")
  private static final String RENAME = Localizer.getField("RENAME");

  @StarField("Name cannot be empty")
  private static final String EMPTY_NAME = Localizer.getField("EMPTY_NAME");

  @StarField("Entity Type")
  private static final String ENTITY_TYPE = Localizer.getField("ENTITY_TYPE");

  @StarField("Original Name")
  private static final String ORIGINAL_NAME = Localizer.getField("ORIGINAL_NAME");

  @StarField("Assigned Name")
  private static final String ASSIGNED_NAME = Localizer.getField("ASSIGNED_NAME");

  @StarField("Color")
  private static final String COLOR = Localizer.getField("COLOR");

  @StarField("Opacity")
  private static final String OPACITY = Localizer.getField("OPACITY");

  /**
   * Label of the check box that only mirrors the feature's incremental-renaming setting; the user
   * cannot change it here.
   */
  @StarField("Make Face or Edge Names Unique")
  private static final String INCREMENTAL_RENAME =
      Localizer.getField("INCREMENTAL_RENAME");

  /**
   * Set by setScene, either by reusing the interactor's current selection state or by pushing a
   * new one. All scene highlighting and selection reads go through it, so it must be set before
   * the table is clicked or the selection observer fires.
   */
  private SelectTopologicalEntityState _selectState = null;
  private JTable _attribTable = null;

  private JButton _deleteBtn = null;
  private JButton _renameBtn = null;

  /**
   * Added to the select state's selection-changed observable in setScene and deleted from it in
   * onClose.
   */
  private SelectionChangedObserver _changedObserver = new SelectionChangedObserver();

  /**
   * True only when setScene pushed its own state, so onClose pops exactly that state and leaves a
   * reused one on the interactor.
   */
  boolean _popSelectState = false;

  /**
   * Key returned by createSelectionDrawable. It stays null when the model has no drawable handler,
   * and every later preview update and removal checks it first.
   */
  private String _entityDrawableName = null;
  private DrawableHandler _drawableHandler = null;

  private JCheckBox _incrementalRenameCheckBox = null;
  /**
   * Read once from the feature in createPanel. When true, the table, both buttons and the check
   * box are disabled, and enableRenameButton and enableDeleteButton always resolve to false.
   */
  private boolean   _isIncrementalRename = false;

  /**
   * Look-and-feel selection background, read at the start of createPanel. The name and opacity
   * renderers use it to paint selected rows themselves.
   */
  private Color _tableSelectionColor = null;

  /**
   * Creates a fresh feature through the model's feature manager and gives it to the parent before
   * createPanel, because createPanel and makeAttributeTable read it back through getFeature.
   */
  public CreateNameAttributeFeaturePanel(CadModel model) {
    FeatureManager fm = model.getFeatureManager();
    NameAttributeFeature naf = fm.createNameAttributeFeature();
    naf.setAutoPreview(false);
    super.setFeature(naf);

    createPanel();
  }

  public CreateNameAttributeFeaturePanel(NameAttributeFeature naf) {
    super(naf);

    // Preview is switched off for an existing feature too; color and opacity changes are shown
    // through this panel's own selection drawable instead.
    naf.setAutoPreview(false);
    createPanel();
  }

  public SelectTopologicalEntityState getSelectState() {
    return _selectState;
  }

  /**
   * Order matters here: _isIncrementalRename must be read from the feature before addButtons runs,
   * because addButtons disables both buttons when it is set.
   */
  private void createPanel() {

    _tableSelectionColor = UIManager.getColor("Table.selectionBackground");

    // Create panel
    setTitle(PANEL_TITLE);

    JPanel panel = NeoGui.createVerticalPanel();

    // Add description
    JTextArea description = new JTextArea(DESCRIPTION);
    // A read-only, word-wrapping text area with the panel's background, so the description reads
    // like a label that wraps.
    description.setBackground(panel.getBackground());
    description.setEditable(false);
    description.setLineWrap(true);
    description.setWrapStyleWord(true);

    panel.add(NeoGui.unrelatedVerticalStrut());

    panel.add(description);

    panel.add(NeoGui.relatedVerticalStrut());

    // Add table
    _attribTable = makeAttributeTable();

    // Creates the preview drawable once, with an empty entity list and red color; later color and
    // opacity edits reuse it by name.
    createSelectionDrawable();

    panel.add(new JScrollPane(_attribTable));

    // Add Incremental rename checkbox:
    panel.add(NeoGui.unrelatedVerticalStrut());

    _incrementalRenameCheckBox = new JCheckBox(INCREMENTAL_RENAME);
    panel.add(_incrementalRenameCheckBox);
    panel.add(NeoGui.relatedVerticalStrut());
    NameAttributeFeature naf = (NameAttributeFeature) getFeature();

    _isIncrementalRename = naf.getIsIncrementalRenaming();
    _incrementalRenameCheckBox.setSelected(_isIncrementalRename);
    // The check box only shows the feature's setting, so it is never enabled.
    _incrementalRenameCheckBox.setEnabled(false);
    // In incremental mode no per-entity rename is allowed, so the whole table is disabled as well.
    if (_isIncrementalRename)
      _attribTable.setEnabled(false);



    // Add buttons
    addButtons(panel);

    // Add it all to GUI
    add(panel);
  }

  //Custom Editor class for Color column
  public class CadModelColorEditor extends AbstractCellEditor
      implements TableCellEditor, ActionListener {
    //Color Pallette
    CadColorPanel _colorPanel = null;
    //Reference to parent J table
    private JTable _table = null;
    //Row reference
    private int _row = 0;
    //Color Column Number
    private int _colorCol = 3;

    /**
     * Built anew for each edit by NameAttributeTableModel.getEditor, which passes a model row
     * index and that row's current color. Only a non-null color gets a CadColorPanel. Every
     * palette change that differs from the starting color is written into the model at once, so
     * the scene preview follows the palette live.
     */
    public CadModelColorEditor(final Color color, int index, JTable table) {
      _table = table;
      _row = index;
      if (null != color) {
        _colorPanel = new CadColorPanel(color, getScene());
        _colorPanel.getChangingObservable().addObserver((obs, obj) -> {
          Color modifiedColor = _colorPanel.getColor();
          if (!color.equals(modifiedColor))
            updateValueInDataModel();

        });
      }
    }

    //updating the changed value back to datamodel
    private void updateValueInDataModel() {
      // Writes the CadColorPanel itself, not a Color; the column-3 branch of setValueAt casts the
      // value back and reads getColor from it. _row is a model index, so no view conversion is
      // needed.
      NameAttributeTableModel model = ((NameAttributeTableModel) _table.getModel());
      model.setValueAt(_colorPanel, _row, _colorCol);
      model.fireTableCellUpdated(_row, _colorCol);
    }

    @Override
    public Object getCellEditorValue() {
      // Returns the panel, which is also what JTable passes to setValueAt when editing stops,
      // matching the cast in setValueAt's column-3 branch.
      return _colorPanel;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
        boolean isSelected, int row, int column) {
      NameAttributeTableModel model = (NameAttributeTableModel) table.getModel();
      // The table is sorted, so the view row is converted to a model row before the color is read.
      Color color = (Color) model.getValueAt(table.convertRowIndexToModel(row), column);
      _colorPanel.getColorPanel().setColor(color);
      return _colorPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }
  }

  //Class to create a spinner with observable to notify the changes in value of spinner
  public class OpacityDoubleField extends NeoDoubleField {
    //Observable for notification of value update in spinner
    private NeoObservable _editedObservable;
    //Original value of the spinner
    private double _originalValue;
    //Boolean flag to observe the last action to edit value
    private boolean _valueChanged = false;

    /**
     * A NeoDoubleField that notifies an observable whenever a committed value differs from the
     * last value it saw; min and max bound the input.
     */
    public OpacityDoubleField(double min, double max, double initialValue) {
      super(min, max, initialValue);
      differentValueEdit();
    }

    public OpacityDoubleField(double value) {
      super(value);
      differentValueEdit();
    }

    /** param@ none.
     * return@ none.
     * purpose@
     * Adds the action listeners in opacity spinner.
     */
    private void differentValueEdit() {
      // The starting value is the baseline for verifyEdit. Both pressing Enter and losing focus
      // then commit and compare against it.
      _originalValue = getDoubleValue();
      addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          verifyEdit();
        }

      });

      addFocusListener(new FocusListener() {
        @Override
        public void focusGained(FocusEvent evt) {
        }

        @Override
        public void focusLost(FocusEvent evt) {
          verifyEdit();
        }
      });
    }

    /** param@ none.
     * return@ none.
     * purpose@
     * To notify the event of value change while opacity spinner is accessed.
     */
    private void verifyEdit() {
      // commitEdit parses the typed text; on a ParseException nothing changes and no one is
      // notified. A different value becomes the new baseline and notifies once, so a baseline of
      // 1.0 followed by typing 0.5 notifies, while typing 0.5 again does not.
      try {
        commitEdit();
        double value = getDoubleValue();
        if (value != _originalValue) {
          _valueChanged = true;
          _originalValue = value;
          getEditedObservable().notifyObservers();
        }
      } catch (ParseException e) {
        //do nothing
      }
    }

    /** param@ none.
     * return@ {@link NeoObservable} returns the observable to notify the change in
     * value of opacity.
     * purpose@
     * Gives the observable of editing the spinner value.
     */
    public NeoObservable getEditedObservable() {
      // Created lazily; OpacityEditor attaches its observer right after constructing the field,
      // before any edit can notify.
      if (_editedObservable == null)
        _editedObservable = new NeoObservable();
      return _editedObservable;
    }

    /** param@ none.
     * return@ {@code true}  if the value has been changed or {@code false}  in
     * other case.
     * purpose@
     * Return whether the value is changed or not after last edit.
     */
    public boolean valueChanged() {
      // Becomes true on the first committed change and stays true until resetValueChanged is
      // called.
      return _valueChanged;
    }

    /** param@ none.
     * return@ none.
     * purpose@
     * Sets the {@link OpacityDoubleField#_valueChanged} to false, as the new value is committed.
     */
    public void resetValueChanged() {
      _valueChanged = false;
    }

    /** param@ value Value of double type to set in the spinner.
     * return@ none
     * purpose@
     * Sets the spinner value to double value.
     */
    public void setDoubleValue(double value) {
      setValue(value);
      // Running verifyEdit after setValue makes a programmatic change notify observers just as a
      // typed one does.
      verifyEdit();
    }
  }

  //Class for creating Cell editor for opacity spinner
  public class OpacityEditor extends AbstractCellEditor
      implements TableCellEditor, ActionListener {

    /**
     * Built anew for each edit by getEditor. _row is a model row index, and the field is bounded
     * to 0.0 through 1.0.
     */
    private OpacityDoubleField _field = null;
    private JTable _table = null;
    int _row = 0;

    public OpacityEditor(double val, int row, JTable table) {
      _field = new OpacityDoubleField(0.0, 1.0, val);
      _table = table;
      _row = row;

      // Each committed opacity change is pushed straight into the model, which updates the preview
      // drawable.
      _field.getEditedObservable().addObserver((obs, obj) -> updateValueInDataModel());
    }

    private void updateValueInDataModel() {
      NameAttributeTableModel model = ((NameAttributeTableModel) _table.getModel());
      // Stores the field object in column 4; setValueAt's column-4 branch casts it and reads
      // getDoubleValue.
      model.setValueAt(_field, _row, 4);
      model.fireTableCellUpdated(_row, 4);
    }

    //gives the table cell editor component to user to access opacity value
    @Override
    public Object getCellEditorValue() {
      return _field;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
        boolean isSelected, int row, int column) {
      NameAttributeTableModel model = (NameAttributeTableModel) table.getModel();
      // Column 4 holds Double values from _assignedOpacities, so the cast unboxes. setValue is
      // used rather than setDoubleValue, so showing the current value neither notifies observers
      // nor moves the field's baseline.
      double opacityVal = (double) model.getValueAt(table.convertRowIndexToModel(row), column);
      _field.setValue(opacityVal);
      return _field;

    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }
  }

  /**
   * A JTable that asks the model for a fresh color or opacity editor each time a cell in column 3
   * or 4 is edited; other columns keep JTable's default editors.
   */
  public class NameAttributeTable extends JTable {
    public NameAttributeTable(NameAttributeTableModel model) {
      super(model);
    }

    // Overriding getCellEditor to allow custom editors i.e cell with
    // color panel or Opacity Spinner
    @Override
    public TableCellEditor getCellEditor(int row, int col) {
      NameAttributeTableModel model = (NameAttributeTableModel) getModel();
      if (col == 3) {
        // The model's editors index its vectors directly, so the view row is converted to a model
        // row first.
        return model.getEditor(convertRowIndexToModel(row), col, getAttribTable());
      } else if (col == 4)
        return model.getEditor(convertRowIndexToModel(row), col, getAttribTable());
      else
        return super.getCellEditor(row, col);
    }
  }

  /**
   * Scales each RGBA channel from 0–255 to 0–1 by multiplying by 1/255; Color.RED (255, 0, 0, 255)
   * gives 1.0, 0.0, 0.0, 1.0. Four fixed values that the drawable handler takes follow the
   * channels.
   */
  private DoubleVector getSelectionColor(Color color) {
    DoubleVector colorVec = new DoubleVector();
    final double mainFact = 1.0 / 255.0;
    colorVec.clear();
    // element 0-3 = red, green, blue and opac factor
    colorVec.add(color.getRed() * mainFact);
    colorVec.add(color.getGreen() * mainFact);
    colorVec.add(color.getBlue() * mainFact);
    colorVec.add(color.getAlpha() * mainFact);
    colorVec.add(0.2);
    colorVec.add(0.8);
    colorVec.add(1.0);
    colorVec.add(0.0);

    return colorVec;
  }


  /**
   * Does nothing until both the drawable handler and the drawable name exist. Otherwise it passes
   * topols as the drawable's entities and then applies the color, with opacity carried in the
   * alpha channel.
   */
  private void updateDrawableColor(Vector<TopologicalEntity> topols, Color color) {

    if ((null != _drawableHandler) && (null != _entityDrawableName)) {
      _drawableHandler.updateSelectionDrawable(_entityDrawableName, topols);

      DoubleVector colorVec = getSelectionColor(color);
      _drawableHandler.updateSelectionDrawableColor(_entityDrawableName, colorVec);
    }
  }

  /**
   * If the feature's model has no drawable handler, nothing is created and every later preview
   * update is skipped. The name check keeps the drawable from being created twice.
   */
  private void createSelectionDrawable() {
    if (null == _drawableHandler)
      _drawableHandler = getFeature().getModel().hasDrawableHandler();
    if (null != _drawableHandler) {
      Vector<TopologicalEntity> selectedTopols = new Vector<TopologicalEntity>();
      DoubleVector colorVec = getSelectionColor(Color.RED);
      if (null == _entityDrawableName)
        _entityDrawableName =
            _drawableHandler.createSelectionDrawable(selectedTopols, colorVec, false);
    }
  }

  private NameAttributeTable makeAttributeTable() {
    NameAttributeFeature naf = (NameAttributeFeature) getFeature();
    // The feature supplies seven vectors in the order the table model's constructor reads them:
    // entities, original names, assigned names, colors, color flags, opacities, opacity flags.
    Object[] data = naf.getNameAttributesData();
    NameAttributeTableModel natm = new NameAttributeTableModel(data);

    NameAttributeTable table = new NameAttributeTable(natm);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    table.setBackground(getBackground());

    TableCellRenderer tRend = table.getTableHeader().getDefaultRenderer();
    // Column 0 holds icons, and its header uses the header's own default renderer.
    table.getColumnModel().getColumn(0).setHeaderRenderer(tRend);

    FontMetrics metrics = getFontMetrics(table.getTableHeader().getFont());
    // The width is the header-font width of the entity-type title plus 12 pixels of padding;
    // setting min and max to the same value fixes it. A title 70 pixels wide gives an 82-pixel
    // column.
    int columnWidth = metrics.stringWidth(ENTITY_TYPE) + 12;

    table.getColumnModel().getColumn(0).setWidth(columnWidth);
    table.getColumnModel().getColumn(0).setMinWidth(columnWidth);
    table.getColumnModel().getColumn(0).setMaxWidth(columnWidth);

    NameColumnRenderer ncr = new NameColumnRenderer();
    table.getColumnModel().getColumn(2).setCellRenderer(ncr);

    ColorColumnRenderer ccr = new ColorColumnRenderer();
    table.getColumnModel().getColumn(3).setCellRenderer(ccr);

    OpacityColumnRenderer ocr = new OpacityColumnRenderer();
    table.getColumnModel().getColumn(4).setCellRenderer(ocr);


    // On mouse release, the adapter copies the table selection into the scene and may start
    // editing the clicked cell.
    table.addMouseListener(new AttributeTableMouseAdapter());

    // With a sorter, view rows and model rows can differ, which is why the code converts row
    // indices in both directions.
    RowSorter<NameAttributeTableModel> sorter = new TableRowSorter<NameAttributeTableModel>(natm);
    table.setRowSorter(sorter);

    // Set column widths
    columnWidth = metrics.stringWidth(ORIGINAL_NAME) + 12;
    table.getColumnModel().getColumn(1).setMinWidth(columnWidth);

    columnWidth = metrics.stringWidth(ASSIGNED_NAME) + 12;
    table.getColumnModel().getColumn(2).setMinWidth(columnWidth);

    columnWidth = metrics.stringWidth(COLOR) + 12;
    // The color and opacity columns are fixed at the header text width plus 18 pixels, so they
    // cannot be resized.
    table.getColumnModel().getColumn(3).setMinWidth(columnWidth + 6);
    table.getColumnModel().getColumn(3).setMaxWidth(columnWidth + 6);

    columnWidth = metrics.stringWidth(OPACITY) + 12;
    table.getColumnModel().getColumn(4).setMinWidth(columnWidth + 6);
    table.getColumnModel().getColumn(4).setMaxWidth(columnWidth + 6);


    // The renderers and getCellEditor compare the column index they receive with the fixed numbers
    // 2, 3 and 4, so columns must stay in model order.
    table.getTableHeader().setReorderingAllowed(false);


    // Terminate editing on focus lost
    table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

    return table;
  }

  private void addButtons(JPanel panel) {
    _deleteBtn = new JButton(DELETE_BUTTON);
    _deleteBtn.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        NameAttributeTableModel natm =
            (NameAttributeTableModel) _attribTable.getModel();
        // Restores the original names of the highlighted rows by removing them from the table and
        // recording them for removal.
        natm.deleteHighlighted(_attribTable);
      }
    });
    _renameBtn = new JButton(RENAME_BUTTON);
    _renameBtn.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        NameAttributeTableModel natm =
            (NameAttributeTableModel) _attribTable.getModel();
        // Prompts once for a name and applies it to the scene selection together with the
        // highlighted rows.
        natm.renameHighlighted(_attribTable);
      }
    });
    


    panel.add(_renameBtn);
    panel.add(NeoGui.relatedVerticalStrut());
    panel.add(_deleteBtn);

    // Incremental renaming locks both buttons from the start.
    if (_isIncrementalRename) {
      _renameBtn.setEnabled(false);
      _deleteBtn.setEnabled(false);
    }
  }

  
  /**
   * Combines the five selection lists in a HashSet, so an entity reported in two lists counts
   * once. Requires _selectState to have been set by setScene.
   */
  Set<Localizable> getSelectedTopologiesFromScene() {
    Set<Localizable> sels = new HashSet<Localizable>();
    sels.addAll(getSelectState().getSelectedBodies());
    sels.addAll(getSelectState().getSelectedFaces());
    sels.addAll(getSelectState().getSelectedEdges());
    sels.addAll(getSelectState().getSelectedVertices());
    sels.addAll(getSelectState().getSelectedCadFilters());
    return sels;
  }


  /**
   * Makes the table selection follow the scene. Delete is enabled only when at least one selected
   * entity already has a row. Rename is enabled whenever anything is selected. Selecting a face
   * that has no row yet gives 0 matching rows, so delete is off and rename is on.
   */
  void updateAfterSelectionChange() {
    Set<Localizable> sels = getSelectedTopologiesFromScene();
    int numSelectedRows = ((NameAttributeTableModel) _attribTable.getModel())
        .synchronizeSceneTableSelection(sels);
    boolean enabledStatus = (numSelectedRows > 0);
    enableDeleteButton(enabledStatus);

    // The expression reduces to !sels.isEmpty().
    enableRenameButton(!((sels.isEmpty()) ? true : false));


  }

  public void onApply() {
    // The preview drawable is removed before applying. An open cell edit is then stopped, so its
    // value reaches the model before the parent's apply runs.
    removeDrawable(_entityDrawableName);
    if (_attribTable != null && _attribTable.isEditing()) {
      _attribTable.getCellEditor().stopCellEditing();
    }
    super.onApply();
  }

  /**
   * Looks up the handler again from the feature's model. It does nothing if there is no drawable
   * name, no feature or no handler.
   */
  private void removeDrawable(String strDrawable) {
    if (null != strDrawable) {
      NameAttributeFeature naf = (NameAttributeFeature) getFeature();
      if (naf != null) {
        DrawableHandler dh = naf.getModel().hasDrawableHandler();
        if (null != dh) {
          dh.removeSelectionDrawable(strDrawable);

        }
      }
    }
  }


  public void onCancel() {
    // Only the preview is cleaned up here; the table model's pending changes are not pushed to the
    // feature.
    removeDrawable(_entityDrawableName);
    super.onCancel();
  }

  @Override
  protected void updateFeature() {
    // Hands the feature to the table model, which applies every pending rename and removal.
    NameAttributeFeature naf = (NameAttributeFeature) getFeature();
    if (naf != null) {
      NameAttributeTableModel natm = (NameAttributeTableModel) _attribTable.getModel();
      natm.updateFeature(naf);
    }
  }

  public void setScene(Scene s) {
    super.setScene(s);
    // When the interactor is already in a selection state, that state is reused and its selection
    // cleared. Otherwise a new state is pushed and marked for popping in onClose. Either way, the
    // selection observer is attached.
    if (s != null) {
      CadModelInteractor interactor = CadModelInteractor.get(getScene());
      if (interactor != null && interactor.getCurrentState() instanceof
          SelectTopologicalEntityState) {
        _selectState = (SelectTopologicalEntityState) interactor.getCurrentState();
        _selectState.clearSelection();
      } else {
        _selectState = new SelectTopologicalEntityState(interactor);
        interactor.pushState(_selectState);
        _popSelectState = true;
      }
      _selectState.getSelectionChangedObservable().addObserver(_changedObserver);
    }
  }

  public void onClose() {
    super.onClose();

    // Requires setScene to have run with a scene, since _selectState is used without a null check.
    _selectState.getSelectionChangedObservable().deleteObserver(_changedObserver);
    if (_popSelectState)
      CadModelInteractor.get(getScene()).popState();
  }

  
  /**
   * Receives selection-change notifications from the select state and replays them on the EDT.
   */
  private class SelectionChangedObserver extends NeoObserver {
    public void update(NeoSubject obj, Object obj1) {
      // Rather than update directly, queue an EDT event to
      // ensure that the update is performed within the EDT thread
      EdtUtils.invokeLater(new Runnable() {
        public void run() {
          // Any exception is printed instead of propagated, so a failed refresh does not disturb
          // the event queue.
          try {
            updateAfterSelectionChange();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    }
  }

  JTable getAttribTable() {
    return _attribTable;
  }

  //validation before enabling rename button
  void enableRenameButton(boolean enabled) {
    // Resolves to false in incremental mode and to enabled otherwise.
    _renameBtn.setEnabled(
        ((_isIncrementalRename) ? false : true) && enabled ? true : false);

  }

  //validation before enabling delete button
  void enableDeleteButton(boolean enabled) {
    // The conditional parses as incremental ? false : (enabled ? true : false), so it gives the
    // same result as the rename rule.
    _deleteBtn.setEnabled(
        (_isIncrementalRename) ? false : true && enabled ? true : false);
  }

  public boolean getIncrementalRename() {
    return _isIncrementalRename;
  }

  
  /**
   * Cancelling an open edit first discards the editor's value, so it cannot overwrite the row this
   * call changes.
   */
  public void renameTopology(TopologicalEntity topol,
      NameAttributeTableModel.EntityMetaData metaData) {
    if (_attribTable.isEditing()) {
      _attribTable.getCellEditor().cancelCellEditing();
    }
    ((NameAttributeTableModel) _attribTable.getModel()).setTopolName2(topol, metaData);
  }

  /**
   * Same as above, except that only a name is given and setTopolName chooses the color.
   */
  public void renameTopology(Localizable topol, String name) {
    if (_attribTable.isEditing()) {
      _attribTable.getCellEditor().cancelCellEditing();
    }
    ((NameAttributeTableModel) _attribTable.getModel()).setTopolName(topol, name);
  }

  /**
   * On OK, returns the trimmed input; if the dialog is closed any other way, returns null. A name
   * that is blank after trimming raises a UserException carrying EMPTY_NAME. An
   * IllegalArgumentException is reported through ErrorManager, after which whatever newName holds
   * is returned.
   */
  String popupRenameDialog(String originalName) {
    String newName = null;

    NotifyDescriptor.InputLine dlg = new NotifyDescriptor.InputLine(NEW_NAME, RENAME);
    dlg.setInputText(originalName);

    if (NotifyDescriptor.OK_OPTION.equals(DialogDisplayer.getDefault().notify(dlg))) {
      try {
        newName = dlg.getInputText().trim();
        if (newName.trim().equals(""))
          throw new UserException(EMPTY_NAME);
      } catch (IllegalArgumentException e) {
        ErrorManager em = ErrorManager.getDefault();
        em.notify((Exception) e);
      }
    }
    return newName;
  }

  /**
   * Row i of every vector describes the same entity, so all seven must grow and shrink together.
   * _renamedTopols holds pending changes and _removedNamesTopols pending removals. No entity is in
   * both, because setTopolName and setTopolName2 drop the entity from the removal set, and
   * removeTopolName drops it from the map.
   */
  class NameAttributeTableModel extends AbstractTableModel {
    public String[] _colNames =
      { ENTITY_TYPE, ORIGINAL_NAME, ASSIGNED_NAME, COLOR, OPACITY };

    /**
     * ImageIcon gives column 0 JTable's icon renderer. Because ImageIcon is not Comparable,
     * TableRowSorter sorts that column by toString, which returns the description set in the
     * constructor.
     */
    public Class[] _colTypes =
      { ImageIcon.class, String.class, String.class, Color.class, Double.class };

    Vector<Localizable> _topologies = null;
    Vector<String> _originalNames = null;
    Vector<String> _assignedNames = null;
    Vector<Color> _assignedColors = null;
    // 0 means not assigned, 1 means already assigned color
    Vector<Integer> _isAssignedColors = null;
    Vector<Double> _assignedOpacities = null;
    Vector<Integer> _isAssignedOpacities = null;

    /**
     * Indexed by entity kind in the same order getIcon uses.
     */
    ImageIcon[] _topoIcons =
      { ImageUtilities.loadImageIcon("/star/cadmodeler/icons/bodyIcon.png", true),
        ImageUtilities.loadImageIcon("/star/cadmodeler/icons/faceIcon.png", true),
        ImageUtilities.loadImageIcon("/star/cadmodeler/icons/edgeIcon.png", true),
        ImageUtilities.loadImageIcon("/star/cadmodeler/icons/vertexIcon.png", true),
        ImageUtilities.loadImageIcon("/star/cadmodeler/icons/solidModelIcon.png",
            true),
        ImageUtilities.loadImageIcon("/star/cadmodeler/icons/FilterIcon.png", true) };

    /**
     * A snapshot of one entity's pending name, color and opacity, with flags for whether color and
     * opacity count as set. The outer model reads the fields directly, and updateColorForTopols
     * changes _color and _isColorApplied in place.
     */
    class EntityMetaData {
      private String _name;
      private Color _color;
      private boolean _isColorApplied;
      private double _opacity;
      private boolean _isOpacityApplied;

      public EntityMetaData(String name, Color color, boolean isColorApplied,
          double opacity, boolean isOpacityApplied) {
        this._name = name;
        this._color = color;
        this._isColorApplied = isColorApplied;
        this._opacity = opacity;
        this._isOpacityApplied = isOpacityApplied;
      }

      public String getName() {
        return _name;
      }

      public Color getColor() {
        return _color;
      }

      public boolean isColorApplied() {
        return _isColorApplied;
      }

      public double getOpacity() {
        return _opacity;
      }

      public boolean isOpacityApplied() {
        return _isOpacityApplied;
      }
    }

    // topology as key for rename
    HashMap<Localizable, EntityMetaData> _renamedTopols =
      new HashMap<Localizable, EntityMetaData>();
    Set<Localizable> _removedNamesTopols = new HashSet<Localizable>();

    public NameAttributeTableModel(Object[] data) {

      // The casts are unchecked and keep the feature's vectors as given; every later row edit
      // changes these vector objects.
      _topologies = (Vector<Localizable>) data[0];
      _originalNames = (Vector<String>) data[1];
      _assignedNames = (Vector<String>) data[2];

      _assignedColors = (Vector<Color>) data[3];
      _isAssignedColors = (Vector<Integer>) data[4];

      _assignedOpacities = (Vector<Double>) data[5];
      _isAssignedOpacities = (Vector<Integer>) data[6];


      // Leading digits make sorting by column 0 group rows as body, face, edge, vertex, body
      // group, then filter.
      _topoIcons[0].setDescription("0_Body");
      _topoIcons[1].setDescription("1_Face");
      _topoIcons[2].setDescription("2_Edge");
      _topoIcons[3].setDescription("3_Vertex");
      _topoIcons[4].setDescription("4_BodyGroup");
      _topoIcons[5].setDescription("5_Filter");
    }

    /**
     * Clears the table selection and selects each row whose entity is in sels, mapping model rows
     * to view rows. The first match replaces the selection and later matches add to it. If sels
     * holds the entities at model rows 1 and 4, both view rows are selected and 2 is returned.
     */
    public int synchronizeSceneTableSelection(Set<Localizable> sels) {
      //update table selection
      JTable table = getAttribTable();
      ListSelectionModel selectionModel = table.getSelectionModel();
      selectionModel.clearSelection();
      int count = 0;
      for (int i = 0; i < _topologies.size(); i++) {
        Localizable t = _topologies.get(i);
        if (sels.contains(t)) {
          int tabRow = table.convertRowIndexToView(i);
          if (count == 0)
            selectionModel.setSelectionInterval(tabRow, tabRow);
          else
            selectionModel.addSelectionInterval(tabRow, tabRow);
          ++count;
        }
      }
      return count;
    }

    /**
     * Looks for another row with an entity of the same class on the same body and the same
     * assigned name, and returns that row's color; returns null when there is none. index tracks
     * the row because the loop is a for-each.
     */
    private Color getExistingNamedEntitiesColor(LowerTopologicalEntity lowerTopol,
        String name) {
      Body body = lowerTopol.getBody();
      int index = 0;
      for (Localizable localEntity : _topologies) {
        if (localEntity instanceof LowerTopologicalEntity) {
          LowerTopologicalEntity lowerTopologicalEntity =
              (LowerTopologicalEntity) localEntity;
          if (lowerTopol.getClass().equals(localEntity.getClass())
              && lowerTopologicalEntity.getBody().equals(body)
              && !lowerTopologicalEntity.equals(lowerTopol)
              && _assignedNames.get(index).equals(name)) {
            return _assignedColors.get(index);

          }
        }
        ++index;
      }
      return null;
    }

    /**
     * For an entity without a row, a row is appended. Its original name is the entity's current
     * assigned name, or empty for an entity that is not a TopologicalEntity. Its color comes from
     * a same-named neighbor, then from the entity's own color, then from a default. Opacity starts
     * at 1.0 and is not set. For an existing row, only the name changes and the other values are
     * read back from the row.
     */
    public void setTopolName(Localizable topo, String name) {
      int idx = _topologies.indexOf(topo);
      Color topolColor = null;
      boolean isColorApplied = true;
      double opacity = 1.0;
      boolean isOpacityApplied = false;
      if (idx == -1) {
        _topologies.add(topo);
        String assignedNameStr = "";
        if (topo instanceof TopologicalEntity)
          assignedNameStr = ((TopologicalEntity) topo).getAssignedName();
        _originalNames.add(assignedNameStr);
        _assignedNames.add(name);

        if (topo instanceof LowerTopologicalEntity) {
          topolColor =
              getExistingNamedEntitiesColor((LowerTopologicalEntity) topo, name);
        } else if (topo instanceof TopologicalEntity) {
          topolColor = ((TopologicalEntity) topo).hasColor();
        }
        if (null == topolColor) {
          // A filter takes the default colour of its first result, as a filter's rename does.
          Localizable colored = topo instanceof CadFilter && !((CadFilter) topo).getResults().isEmpty()
              ? ((CadFilter) topo).getResults().firstElement() : topo;
          if (colored instanceof TopologicalEntity)
            topolColor = ((TopologicalEntity) colored).getDefaultColor();
          // A default color, or none at all, is recorded as not set, so updateFeature passes false
          // for the color.
          isColorApplied = false;
        }

        _assignedColors.add(topolColor);
        _isAssignedColors.add((isColorApplied) ? 1 : 0);

        _assignedOpacities.add(opacity);
        _isAssignedOpacities.add((isOpacityApplied) ? 1 : 0);
      } else {
        _assignedNames.set(idx, name);
        topolColor = _assignedColors.get(idx);
        Integer isColor = _isAssignedColors.get(idx);
        isColorApplied = isColor.intValue() > 0;
        opacity = _assignedOpacities.get(idx);
        Integer isOpacity = _isAssignedOpacities.get(idx);
        isOpacityApplied = isOpacity.intValue() > 0;
      }

      EntityMetaData metaData;
      metaData =
          new EntityMetaData(name, topolColor, isColorApplied, opacity, isOpacityApplied);
      // Replaces any earlier pending change for this entity and cancels a pending removal, so
      // renaming after a restore wins.
      _renamedTopols.put(topo, metaData);

      _removedNamesTopols.remove(topo);

      fireTableDataChanged();
    }

    /**
     * Appends a row built entirely from the given metadata. For an existing row, only the name
     * column is updated, while the full metadata replaces the map entry that updateFeature uses.
     */
    public void setTopolName2(TopologicalEntity topo, EntityMetaData metaData) {
      int idx = _topologies.indexOf(topo);
      if (idx == -1) {
        _topologies.add(topo);
        String assignedNameStr = "";
        assignedNameStr = topo.getAssignedName();

        _originalNames.add(assignedNameStr);
        _assignedNames.add(metaData._name);

        _assignedColors.add(metaData._color);
        _isAssignedColors.add((metaData._isColorApplied) ? 1 : 0);

        _assignedOpacities.add(metaData._opacity);
        _isAssignedOpacities.add((metaData._isOpacityApplied) ? 1 : 0);
      } else {
        _assignedNames.set(idx, metaData._name);
      }

      _renamedTopols.put(topo, metaData);

      _removedNamesTopols.remove(topo);

      fireTableDataChanged();
    }

    /**
     * Does nothing for an entity without a row. An open edit is cancelled first, because its
     * editor holds a model row index that would point at a different entity once rows shift.
     */
    public void removeTopolName(Localizable topo) {
      int idx = _topologies.indexOf(topo);

      if (idx != -1) {
        //if tab in edit mode, make sure to escape it by cancelling editing
        if (getAttribTable().isEditing()) {
          getAttribTable().getCellEditor().cancelCellEditing();
        }

        _topologies.remove(idx);
        _originalNames.remove(idx);

        _assignedNames.remove(idx);
        _assignedColors.remove(idx);
        _isAssignedColors.remove(idx);
        _assignedOpacities.remove(idx);
        _isAssignedOpacities.remove(idx);

        // The entity's original name is restored only when updateFeature runs; any pending rename
        // for it is dropped.
        _removedNamesTopols.add(topo);
        _renamedTopols.remove(topo);

        fireTableDataChanged();
      }
    }

    public int getColumnCount() {
      return _colNames.length;
    }

    public int getRowCount() {
      return _topologies.size();
    }

    public String getColumnName(int col) {
      return _colNames[col];
    }

    public Class getColumnClass(int col) {
      return _colTypes[col];
    }

    //Update the Color column
    private void updateColorColumnsForTopologicalEntity(TopologicalEntity topologicalEntity,
        TableCellRenderer renderer, int col, String name, Color color,
        double opacity) {
      // Gives the new color to every other entity of the same class on the same body that shares
      // the edited entity's name. Each one gets the edited entity's metadata object, so they share
      // one object, and its row color is marked as set. All of them are previewed together, with
      // alpha equal to opacity × 255 truncated, so 0.5 gives 127.
      Vector<TopologicalEntity> topols = new Vector<TopologicalEntity>();
      topols.add(topologicalEntity);
      if (topologicalEntity instanceof LowerTopologicalEntity) {
        LowerTopologicalEntity lowerTopolEntity = (LowerTopologicalEntity) topologicalEntity;
        Body body = lowerTopolEntity.getBody();
        int index = 0;
        for (Localizable localEntity : _topologies) {
          if (localEntity instanceof LowerTopologicalEntity) {
            LowerTopologicalEntity localLowerTopologicalEntity = ((LowerTopologicalEntity) localEntity);
            if (topologicalEntity.getClass().equals(localEntity.getClass())
                && !localLowerTopologicalEntity.equals(lowerTopolEntity)
                && localLowerTopologicalEntity.getBody().equals(body)
                && _assignedNames.get(index).equals(name)) {

              EntityMetaData metaData;
              metaData = _renamedTopols.get(lowerTopolEntity);
              _renamedTopols.put(localEntity, metaData);

              _assignedColors.set(index, color);
              _isAssignedColors.set(index, 1);
              topols.add(localLowerTopologicalEntity);
              ((ColorColumnRenderer) renderer).setBackground(color);
              fireTableCellUpdated(index, col);
            }
          }
          ++index;
        }
      }
      Color colorWithOpacity = new Color(color.getRed(), color.getGreen(),
          color.getBlue(), (int) (opacity * 255));
      updateDrawableColor(topols, colorWithOpacity);
    }

    //Updates Color column for Cad Filter
    private void updateColorColumnsForFilter(TableCellRenderer renderer, int row,
        int col, CadFilter filter, Color color, double opacity) {
      // For a filter, the preview covers the filter's result entities; only the filter's own row
      // is stored and repainted.
      Vector<TopologicalEntity> topols = filter.getResults();
      ((ColorColumnRenderer) renderer).setBackground(color);
      fireTableCellUpdated(row, col);
      Color colorWithOpacity = new Color(color.getRed(), color.getGreen(),
          color.getBlue(), (int) (opacity * 255));
      updateDrawableColor(topols, colorWithOpacity);
    }

    //Updates the color of existing named entities in the renamed entities map and updates drawable handler
    private void updateColorForTopols(TopologicalEntity lowerTopolEntity,
        TableCellRenderer renderer, int row, int col, String name, double opacity) {
      // setValueAt stores this entry just before calling, so it is present here.
      EntityMetaData metaData = _renamedTopols.get(lowerTopolEntity);

      Color existingColor = metaData._color;

      if (lowerTopolEntity instanceof LowerTopologicalEntity) {
        Color existingNamedEntityColor =
            getExistingNamedEntitiesColor((LowerTopologicalEntity) lowerTopolEntity,
                name);

        // A same-named neighbor's color takes priority, so renaming a face to an existing face
        // name on the same body takes on that face's color.
        if (null != existingNamedEntityColor)
          existingColor = existingNamedEntityColor;
      }

      // When the row already has a color and no neighbor matches, that color is kept but now
      // marked as set.
      if (null != existingColor) {
        metaData._color = existingColor;
        metaData._isColorApplied = true;
        _renamedTopols.put(lowerTopolEntity, metaData);
        _assignedColors.set(row, existingColor);
        _isAssignedColors.set(row, 1);
        ((ColorColumnRenderer) renderer).setBackground(existingColor);
        fireTableCellUpdated(row, col);
        Vector<TopologicalEntity> topols = new Vector<TopologicalEntity>();
        topols.add(lowerTopolEntity);
        Color colorWithOpacity = new Color(existingColor.getRed(), existingColor.getGreen(),
            existingColor.getBlue(), (int) (opacity * 255));
        updateDrawableColor(topols, colorWithOpacity);
      }
    }

    /**
     * Called by JTable, with the row already converted to a model index, when an edit stops, and
     * directly by the color and opacity editors. The scene highlight is cleared and rebuilt first.
     * Each column then updates the row, replaces the entity's pending metadata and refreshes the
     * preview.
     */
    public void setValueAt(Object value, int row, int col) {
      clearHighlight();
      updateHighlights();

      //update edit names in table
      if (col == 2) {
        // The name column's value is the String from JTable's default text editor.
        _assignedNames.set(row, (String) value);

        Color color = _assignedColors.get(row);
        Integer isColor = _isAssignedColors.get(row);
        boolean isColorApplied = isColor.intValue() > 0;

        double opacity = _assignedOpacities.get(row);
        Integer isOpacity = _isAssignedOpacities.get(row);
        boolean isOpacityApplied = isOpacity.intValue() > 0;

        EntityMetaData entityMetaData;
        entityMetaData = new EntityMetaData((String) value, color, isColorApplied,
            opacity, isOpacityApplied);

        Localizable entity = _topologies.get(row);
        _renamedTopols.put(entity, entityMetaData);

        //update color column based on the renamed entities map
        JTable table = getAttribTable();

        if (null != table) {
          TableCellRenderer renderer = table.getCellRenderer(row, 3);

          if (null != renderer) {
            // After a rename, a face or edge may take on a same-named neighbor's color; a filter's
            // results are previewed in the row's color.
            if (entity instanceof TopologicalEntity) {
              updateColorForTopols((TopologicalEntity) entity, renderer, row, 3,
                  (String) value, opacity);
            } else if (entity instanceof CadFilter) {
              updateColorColumnsForFilter(renderer, row, col, (CadFilter) entity,
                  color, opacity);
            }
          }
        }

        //update edit color in table
      } else if (col == 3) {
        // The color column receives the CadColorPanel from CadModelColorEditor; a null value
        // leaves the row unchanged.
        CadColorPanel colorPanel = (CadColorPanel) value;
        if (null != colorPanel) {
          Color color = colorPanel.getColor();
          _assignedColors.set(row, color);
          _isAssignedColors.set(row, 1);

          double opacity = _assignedOpacities.get(row);
          Integer isOpacity = _isAssignedOpacities.get(row);
          boolean isOpacityApplied = isOpacity.intValue() > 0;

          EntityMetaData entityMetaData =
              new EntityMetaData(_assignedNames.get(row), color, true, opacity,
                  isOpacityApplied);
          _renamedTopols.put(_topologies.get(row), entityMetaData);

          JTable table = getAttribTable();
          if (null != table) {
            TableCellRenderer renderer = table.getCellRenderer(row, col);
            if (null != renderer) {
              Localizable topol = _topologies.get(row);
              if (topol instanceof TopologicalEntity) {
                updateColorColumnsForTopologicalEntity((TopologicalEntity) topol,
                    renderer, col, _assignedNames.get(row), color, opacity);
              } else if (topol instanceof CadFilter) {
                updateColorColumnsForFilter(renderer, row, col, (CadFilter) topol,
                    color, opacity);
              }
            }
          }
        }
      } else if (col == 4) {
        // The opacity column receives the OpacityDoubleField from OpacityEditor. Only
        // TopologicalEntity rows are previewed, while filter rows just store the value.
        OpacityDoubleField opacityField = (OpacityDoubleField) value;
        double opacity = opacityField.getDoubleValue();
        _assignedOpacities.set(row, opacity);
        _isAssignedOpacities.set(row, 1);

        Color color = _assignedColors.get(row);
        Integer isColor = _isAssignedColors.get(row);
        boolean isColorApplied = isColor.intValue() > 0;

        EntityMetaData entityMetaData;
        entityMetaData = new EntityMetaData(_assignedNames.get(row), color,
            isColorApplied, opacity, true);
        _renamedTopols.put(_topologies.get(row), entityMetaData);

        //updating the opacity for drawable handler
        JTable table = getAttribTable();

        if (null != table) {
          TableCellRenderer renderer = table.getCellRenderer(row, col);

          if (null != renderer) {
            Localizable topol = _topologies.get(row);
            if (topol instanceof TopologicalEntity) {
              Vector<TopologicalEntity> topols =
                  new Vector<TopologicalEntity>();
              topols.add(((TopologicalEntity) topol));
              Color colorWithOpacity = new Color(color.getRed(), color.getGreen(),
                  color.getBlue(), (int) (opacity * 255));

              updateDrawableColor(topols, colorWithOpacity);
            }
          }
        }
      }
    }

    /**
     * Any entity that is not one of the first five kinds, such as a CadFilter, gets the filter
     * icon.
     */
    private ImageIcon getIcon(Localizable te) {
      if (te instanceof Body)
        return _topoIcons[0];
      if (te instanceof Face)
        return _topoIcons[1];
      if (te instanceof Edge)
        return _topoIcons[2];
      if (te instanceof Vertex)
        return _topoIcons[3];
      if (te instanceof BodyGroup)
        return _topoIcons[4];

      return _topoIcons[5];
    }

    /**
     * An unknown column returns null.
     */
    public Object getValueAt(int row, int col) {
      switch (col) {
      case 0:
        return getIcon(_topologies.get(row));
      case 1:
        return _originalNames.get(row);
      case 2:
        return _assignedNames.get(row);
      case 3:
        return _assignedColors.get(row);
      case 4:
        return _assignedOpacities.get(row);
      }
      return null;
    }

    /**
     * The name is always editable. Color is editable only for faces, edges, and filters whose
     * result type is 1 or 2. Opacity is reported as not editable.
     */
    public boolean isCellEditable(int row, int col) {
      if (col == 2)
        return true;

      if (col == 3) {
        Localizable obj = _topologies.get(row);
        if (obj instanceof TopologicalEntity) {
          if ((obj instanceof Face) || (obj instanceof Edge))
            return true;

          return false;
        }

        // Any row whose entity is not a TopologicalEntity is treated as a CadFilter.
        CadFilter filter = (CadFilter) obj;
        int filterType = filter.getResultType();

        if ((filterType != 1) && (filterType != 2))
          return false;

        return true;
      }

      if (col == 4)
        return false;

      return false;
    }

    public void addHighlight(int row) {
      Localizable te = _topologies.get(row);

      // A body group is highlighted by selecting all of its child bodies; renameHighlighted later
      // removes those bodies from the scene selection.
      if (te instanceof Body)
        getSelectState().selectBody((Body) te);
      else if (te instanceof Face)
        getSelectState().selectFace((Face) te);
      else if (te instanceof Edge)
        getSelectState().selectEdge((Edge) te);
      else if (te instanceof Vertex)
        getSelectState().selectVertex((Vertex) te);
      else if (te instanceof BodyGroup) {
        BodyGroup bg = (BodyGroup) te;
        getSelectState().selectBodies(bg.getAllChildBodies());
      } else if (te instanceof CadFilter) {
        CadFilter cf = (CadFilter) te;
        getSelectState().selectCadFilter(cf);
      }
      // Both buttons are requested on, but the enable methods still keep them off in incremental
      // mode.
      enableRenameButton(true);
      enableDeleteButton(true);
    }

    /**
     * row is a view index and is converted only for the editability check. Editing is started only
     * for columns other than 3 and 4, and then whatever editor component is showing gets focus.
     */
    public void focusCell(int row, int col, JTable table) {
      if (isCellEditable(table.convertRowIndexToModel(row), col)) {
        if (3 != col && 4 != col)
          table.editCellAt(row, col);

        final Component editor = table.getEditorComponent();
        editor.requestFocusInWindow();

        class SelectText implements Runnable {
          Component _editor;

          SelectText(Component editor) {
            _editor = editor;
          }

          public void run() {
            if (_editor instanceof JTextField) {
              JTextField jf = (JTextField) _editor;
              jf.select(0, jf.toString().length());
            }
          }
        }

        // Deferred to a later EDT event, so the text is selected after the focus request has been
        // processed.
        EdtUtils.invokeLater(new SelectText(editor));
      }
    }

    public void deleteHighlighted(JTable table) {
      // Entities are collected before any removal, because each removal shifts model rows and
      // changes what the selected view rows map to.
      Vector<Localizable> topols = new Vector<Localizable>();
      for (int viewRowIdx : table.getSelectedRows()) {
        int modelRowIdx = table.convertRowIndexToModel(viewRowIdx);
        Localizable te = _topologies.get(modelRowIdx);
        topols.add(te);
      }
      for (Localizable te : topols)
        removeTopolName(te);

    }


    /**
     * addHighlight put the child bodies of a selected body-group row into the scene selection.
     * Taking them out stops a group rename from also renaming those bodies.
     */
    private void removeChildBodyOfBodyGroupFromSceneSelection(JTable table,
        Set<Localizable> topols) {
      for (int viewRowIdx : table.getSelectedRows()) {
        Localizable te =
          _topologies.get(table.convertRowIndexToModel(viewRowIdx));

        if (te instanceof BodyGroup) {
          BodyGroup bg = (BodyGroup) te;
          topols.removeAll(bg.getAllChildBodies());
        }
      }
    }

    /**
     * Renames the union of the scene selection and the highlighted rows. The dialog is pre-filled
     * only when that union has exactly one entity. When three faces of one body get the same name,
     * each face after the first takes the first one's color through the same-name lookup in
     * setTopolName.
     */
    public void renameHighlighted(JTable table) {
      Set<Localizable> topols = getSelectedTopologiesFromScene();

      removeChildBodyOfBodyGroupFromSceneSelection(table, topols);

      for (int viewRowIdx : table.getSelectedRows()) {
        topols.add(_topologies.get(table.convertRowIndexToModel(viewRowIdx)));
      }
      if (!topols.isEmpty()) {
        String originalNames = "";
        if (topols.size() == 1) {
          Localizable entity = topols.toArray(new Localizable[0])[0];
          if (entity instanceof TopologicalEntity)
            originalNames = ((TopologicalEntity) entity).getAssignedName();
        }
        String newName = popupRenameDialog(originalNames);
        // A cancelled dialog or an empty name leaves every entity unchanged.
        if (newName != null && !newName.isEmpty()) {
          for (Localizable entity : topols)
            setTopolName(entity, newName);
        }
      }
    }

    public void updateHighlights() {
      getSelectState().updateHighlights();
    }

    public void clearHighlight() {
      getSelectState().clearSelectionAndTree();
    }

    //Update Feature
    public void updateFeature(NameAttributeFeature naf) {
      // Pushes each pending rename to the feature, using renameTopology2 for entities and
      // renameTopologiesOfCadFilter for filters. Pending removals are pushed after that, and then
      // the scene highlight is cleared.
      Iterator<Localizable> keysItr = _renamedTopols.keySet().iterator();

      while (keysItr.hasNext()) {
        Localizable topo = keysItr.next();
        EntityMetaData metaData = _renamedTopols.get(topo);

        if (topo instanceof TopologicalEntity) {
          naf.renameTopology2((TopologicalEntity) topo, metaData._name,
              metaData._color, metaData._isColorApplied, metaData._opacity,
              metaData._isOpacityApplied);
        } else if (topo instanceof CadFilter) {
          naf.renameTopologiesOfCadFilter((CadFilter) topo, metaData._name,
              metaData._color, metaData._isColorApplied,
              metaData._opacity, metaData._isOpacityApplied);
        }
      }

      for (Localizable topo : _removedNamesTopols) {
        if (topo instanceof TopologicalEntity) {
          naf.removeNameFromTopology((TopologicalEntity) topo);
        } else if (topo instanceof CadFilter) {
          naf.removeNameFromCadFilter((CadFilter) topo);
        }
      }
      clearHighlight();
    }

    //Returns subclassed editors for color and opacity cell editors
    public TableCellEditor getEditor(int row, int col, JTable table) {
      // Each call returns a new editor seeded with the model row's current color or opacity; other
      // columns get the table's current editor.
      if (col == 3)
        return new CadModelColorEditor(_assignedColors.get(row), row, table);
      else if (col == 4)
        return new OpacityEditor(_assignedOpacities.get(row), row, table);
      else
        return _attribTable.getCellEditor();
    }
  }

  /**
   * Acts on mouse release, when JTable has already updated its selection for the click.
   */
  class AttributeTableMouseAdapter extends java.awt.event.MouseAdapter {
    public void mouseEntered(java.awt.event.MouseEvent e) {
    }

    public void mouseReleased(java.awt.event.MouseEvent e) {
      highlightSelected(e);
    }

    /**
     * Rebuilds the scene highlight from the table's selected rows. A single selected cell is
     * focused for editing.
     */
    private void highlightSelected(java.awt.event.MouseEvent e) {
      JTable table = (JTable) e.getSource();

      //if the user did not first left-click to select, do it for them
      if (table.getSelectedRow() < 0) {
        int row = table.rowAtPoint(e.getPoint());
        if (row >= 0) {
          table.getSelectionModel().clearSelection();
          table.getSelectionModel().setSelectionInterval(row, row);
        }
      }
      //highlight all selected rows in table
      NameAttributeTableModel natm = (NameAttributeTableModel) table.getModel();
      natm.clearHighlight();
      for (int viewRowIdx : table.getSelectedRows()) {
        int modelRowIdx = table.convertRowIndexToModel(viewRowIdx);
        natm.addHighlight(modelRowIdx);
      }
      //if a single cell is selected, then edit the field selected
      if (table.getSelectedColumnCount() == 1 && table.getSelectedRowCount() == 1) {
        natm.focusCell(table.getSelectedRow(), table.getSelectedColumn(),
            table);
      }

      //update table highlights
      if (3 != table.getSelectedColumn())
        natm.updateHighlights();

    }
  }


  /**
   * Paints only the assigned-name column, in white or in the look-and-feel selection color,
   * because the table's background is set to the panel's background.
   */
  class NameColumnRenderer extends DefaultTableCellRenderer {
    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column) {
      if (column == 2) {
        setText((String) value);
        if (isSelected) {
          setBackground(_tableSelectionColor);
        } else {
          setBackground(Color.WHITE);
        }
      }
      return this;
    }
  }

  /**
   * The cell's background is the row's color whether or not the row is selected, so the swatch
   * always stays visible.
   */
  class ColorColumnRenderer extends DefaultTableCellRenderer {
    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column) {
      if (column == 3) {
        setBackground((Color) value);
      }

      return this;
    }
  }


  /**
   * Shows the opacity as Double.toString gives it, for example 0.5 as "0.5" and 1.0 as "1.0", on a
   * white or selection-colored background.
   */
  class OpacityColumnRenderer extends DefaultTableCellRenderer {
    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column) {
      if (column == 4) {
        Double field = (Double) value;
        setText(Double.toString(field.doubleValue()));
      }

      if (isSelected) {
        setBackground(_tableSelectionColor);
      } else {
        setBackground(Color.WHITE);
      }
      return this;
    }
  }
}
