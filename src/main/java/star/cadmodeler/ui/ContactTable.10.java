package star.cadmodeler.ui;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import org.openide.util.ImageUtilities;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.cadmodeler.CadModel;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.ui.ColorMenuPanel;
import star.vis.Scene;

/**
 * Outer holder for the localized strings, the shared filter icon and the model and scene. The
 * inner classes are not static, so each ContactPanel belongs to one ContactTable and reads that
 * instance's _model and _scene.
 */
public class ContactTable
{
  // ----- Tool Tips
  @StarField("Refresh the table with filtered contact results (Enter key)")
  public static final String UPDATE_TREE_TIP =
    Localizer.getField("UPDATE_TREE_TIP");

  @StarField("Supply a string used to filter contact body pairs")
  public static final String FILTER_BODY_TIP =
    Localizer.getField("FILTER_BODY_TIP");

  @StarField("Supply a string used to filter face pair area")
  public static final String FILTER_AREA_TIP =
    Localizer.getField("FILTER_AREA_TIP");

  @StarField("Supply a string used to filter face pair area difference")
  public static final String FILTER_AREA_DIFFERENCE_TIP =
    Localizer.getField("FILTER_AREA_DIFFERENCE_TIP");

  @StarField("Supply a string used to filter face pair tolerance")
  public static final String FILTER_TOLERANCE_TIP =
    Localizer.getField("FILTER_TOLERANCE_TIP");

  @StarField("Change face pair color")
  public static final String CONTACT_COLOR_TIP =
    Localizer.getField("CONTACT_COLOR_TIP");

  // ----- Control Labels
  @StarField("Filter Body Name:")
  public static final String FILTER_BODY_LABEL =
    Localizer.getField("FILTER_BODY_LABEL");

  @StarField("Filter Area:")
  public static final String FILTER_AREA_LABEL =
    Localizer.getField("FILTER_AREA_LABEL");

  @StarField("Filter Area Difference:")
  public static final String FILTER_AREA_DIFFERENCE_LABEL =
    Localizer.getField("FILTER_AREA_DIFFERENCE_LABEL");

  @StarField("Filter Tolerance:")
  public static final String FILTER_TOLERANCE_LABEL =
    Localizer.getField("FILTER_TOLERANCE_LABEL");

  // ----- Button Labels
  @StarField("Swap face pair colors")
  public static final String SWAP_COLORS =
  Localizer.getField("SWAP_COLORS");

  @StarField("Make body pairs translucent in TOP auxiliary scene")
  public static final String PRIMARY_TRANSPARENT =
      Localizer.getField("PRIMARY_TRANSPARENT");

  // ----- Icons
  private static final Icon _treeFilterIcon =
    new ImageIcon(ImageUtilities.loadImage
                    ("star/cadmodeler/icons/FilterIconUnused.png"));
  
  // ----- Local Members
  private CadModel _model = null;
  /**
   * _model and _scene start as null, and ActivateMenuOperation dereferences both, so they must be
   * assigned before that operation is started.
   */
  private Scene _scene = null;
//
// ============================= CONTACT PANEL ================================
//
// <editor-fold defaultstate="collapsed" desc="CONTACT PANEL">
  public class ContactPanel extends JPanel
  {
    
    private class PrimaryColorChangeObserver extends NeoObserver
    {
      /**
       * The menu index from getColor() is shifted down by 2 before the color table lookup. Every
       * color read from these panels uses the same offset, so change all of them together.
       */
      @Override
      public void update(NeoSubject subject_ , Object arg_)
      {
        // Get the new selected color
        Color pc = ContactPanel.this._primaryColorPanel
        .getColorFromTable(ContactPanel.this._primaryColorPanel.getColor() - 2);
        setPrimaryColor(pc);
     
        // Force update of the results
        getTableSelections(true);
      }
    }

    private class PrimaryPairColorChangeObserver extends NeoObserver
    {
      @Override
      public void update(NeoSubject subject_ , Object arg_)
      {
        // Get the new selected color
        Color pc = ContactPanel.this._primaryPairColorPanel
        .getColorFromTable(ContactPanel.this._primaryPairColorPanel.getColor() - 2);
        setPrimaryPairColor(pc);
     
        // Force update of the results
        getTableSelections(true);
      }
    }

    private class PrimaryTransparencyChangeObserver extends NeoObserver
    {
      @Override
      public void update(NeoSubject subject_ , Object arg_)
      {
        // The payload must be a NeoProperty, or the cast throws. A null payload or one without the
        // "IsTransparent" key is ignored.
        NeoProperty props = (NeoProperty)arg_;
        if ((null != props) && props.containsKey("IsTransparent"))
        {
          // The flag is stored before the color is reapplied, so anything that reads
          // _primaryTransparency during setPrimaryColor sees the new value.
          _primaryTransparency = props.getBoolean("IsTransparent");

          // Update results that use this color
          Color pc = ContactPanel.this._primaryColorPanel
          .getColorFromTable(ContactPanel.this._primaryColorPanel.getColor() - 2);
          setPrimaryColor(pc);
          setAuxiliaryViewPrimaryTransparency(_primaryTransparency);
        }
      }
    }
    
    private class PrimaryPairTransparencyChangeObserver extends NeoObserver
    {
      @Override
      public void update(NeoSubject subject_ , Object arg_)
      {
        NeoProperty props = (NeoProperty)arg_;
        if ((null != props) && props.containsKey("IsTransparent"))
        {
          // The flag is stored before the color is reapplied, so anything that reads
          // _primaryPairTransparency during setPrimaryPairColor sees the new value.
          _primaryPairTransparency = props.getBoolean("IsTransparent");

          // Update results that use this color
          Color pc = ContactPanel.this._primaryPairColorPanel
          .getColorFromTable(ContactPanel.this._primaryPairColorPanel.getColor() - 2);
          setPrimaryPairColor(pc);
          setAuxiliaryViewPrimaryPairTransparency(_primaryPairTransparency);
        }
      }
    }

  // <editor-fold defaultstate="collapsed" desc="CONTROLS">
    private KeyListener _keyListener = null;

    private JPanel _filterControlPanel = null;
    private NeoComboBox<TableUtilities.TableStringFilterType> _filterBodyBox = null;
    private NeoComboBox<TableUtilities.TableNumericFilterType> _filterAreaBox = null;
    private NeoComboBox<TableUtilities.TableNumericFilterType> _filterAreaDifferenceBox = null;
    private NeoComboBox<TableUtilities.TableNumericFilterType> _filterToleranceBox = null;
    private JButton _filterButton = null;
    private JTextField _filterBodyField = null;
    private JTextField _filterAreaField = null;
    private JTextField _filterAreaDifferenceField = null;
    private JTextField _filterToleranceField = null;
    private JLabel _filterAreaLabel = null;
    private JLabel _filterAreaDifferenceLabel = null;
    private JLabel _filterToleranceLabel = null;
    
    private ContactColorPanel _primaryColorPanel = null;
    private ContactColorPanel _primaryPairColorPanel = null;
    /**
     * These mirror the two transparency toggles. The observers set them and the swap button
     * exchanges them. They start false to match setSelected(false) on each new toggle.
     */
    private boolean _primaryTransparency = false;
    private boolean _primaryPairTransparency = false;
  // </editor-fold>

    private TableUtilities.TableStringFilterType _filterBodyOption = TableUtilities.TableStringFilterType.Any;
    /**
     * The defaults are Any, matching the initial combo selections, so at first every contact
     * result is shown and the text fields stay disabled.
     */
    private TableUtilities.TableNumericFilterType _filterAreaOption = TableUtilities.TableNumericFilterType.Any;
    private TableUtilities.TableNumericFilterType _filterAreaDifferenceOption = TableUtilities.TableNumericFilterType.Any;
    private TableUtilities.TableNumericFilterType _filterToleranceOption = TableUtilities.TableNumericFilterType.Any;
    
  // <editor-fold defaultstate="collapsed" desc="COLOR MENU">
  private class ContactColorMenuPanel extends ColorMenuPanel
  {
    // ===== Constructor =====
    public ContactColorMenuPanel(double[][] colorTable, int col)
    {
        super(colorTable, col);
    }
    
    @Override
    public Dimension getPreferredSize()
    {
        // A fixed preferred size, whatever the color table holds, keeps the swatch the same width
        // in the horizontal layout.
        return new Dimension(40, 26);
    }

    @Override
    public void setBackground(Color bg)
    {
        super.setBackground(bg);
    }
    
  } // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="COLOR PANEL">
  private class ContactColorPanel extends JPanel
  {
    private ContactColorMenuPanel _colorBox = null;
    private JButton _placeHolder = null;
    private NeoSubject _transObservable = null; 
    TransparentButton _transButton = null;

    public ContactColorPanel(double[][] colorTable, int col)
    {
      NeoGui.setHorizontalLayout(this, 1);
      _colorBox = new ContactColorMenuPanel(colorTable, col);
      _colorBox.setToolTipText(CONTACT_COLOR_TIP);
     
      _transButton = new TransparentButton("star/coremodule/icons/opacity.png",
          PRIMARY_TRANSPARENT, null);
      _transButton.setSelected(false);

      // This disabled, hidden button takes the color box's place while the panel is disabled. Its
      // margins give it width so the row does not collapse.
      _placeHolder = new JButton(" ");
      _placeHolder.setEnabled(false);
      _placeHolder.setVisible(false);
      _placeHolder.setMargin(new Insets(0, 15, 0, 16));
      add(_placeHolder);

      add(_colorBox);
      add(_transButton);
      // The observable is created last. execute() checks it for null, so a toggle before this
      // point notifies no one.
      _transObservable = new NeoSubject();
    }

    @Override
    public void setEnabled(boolean enable)
    {
      // The panel's own enabled flag is left unchanged. Only its children are swapped and toggled.
      _placeHolder.setVisible(!enable);
      _colorBox.setVisible(enable);
      _transButton.setEnabled(enable);
    }

    public NeoSubject getTransObservable()
    {
      return _transObservable;
    }

    public Color getColorFromTable(int i)
    {
      return _colorBox.getColorFromTable(i);
    }

    public int getColor()
    {
      return _colorBox.getColor();
    }

    private class TransparentButton extends BrowserToggleButton
    {
      public TransparentButton(String path, String tip, BrowserPanel panel)
      {
        super(path, tip, panel);
      }

      @Override
      public void execute()
      {
        if ( null != _transObservable )
        {
          NeoProperty np = new NeoProperty();
          // The key must match the "IsTransparent" key that the transparency observers look up.
          np.put("IsTransparent", _transButton.isSelected());
          _transObservable.notifyObservers(np);
        }
      }
    }

    public NeoSubject getThresholdColorChangedObservable()
    {
      return _colorBox.getThresholdColorChangedObservable();
    }

    public void setBackgroundColor(Color bg)
    {
      this._colorBox.setBackground(bg);
    }

    public void setColor(Color color)
    {
      this._colorBox.setColor(color);
    }

    public void setTransButtonSelected(boolean transparent)
    {
      _transButton.setSelected(transparent);
    }

    public void setTransButtonIcon(Icon icon)
    {
      _transButton.setIcon(icon);
    }

    public void setTransButtonToolTip(String tip)
    {
      _transButton.setToolTipText(tip);
    }
  } // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="FILTER PANEL">
    //Panel to hold filter controls
    private class FilterPanel extends JPanel
    {
      private FilterPanel()
      {
        // Initialize Body filtering combobox
        _filterBodyBox = new NeoComboBox(TableUtilities.TableStringFilterType.values());
        // One more row than there are options, so the whole list shows without a scrollbar.
        _filterBodyBox.setMaximumRowCount(TableUtilities.TableStringFilterType.values().length + 1);
        _filterBodyBox.addKeyListener(_keyListener);
        _filterBodyBox.addActionListener((ActionEvent e) ->
        {
          _filterBodyOption = (TableUtilities.TableStringFilterType) _filterBodyBox.getSelectedItem();
          // Any means no filtering, so the text field is only editable for the other options.
          _filterBodyField.setEnabled(_filterBodyOption != TableUtilities.TableStringFilterType.Any);
        });
        // Initialize Area filtering combobox
        _filterAreaBox = new NeoComboBox(TableUtilities.TableNumericFilterType.values());
        _filterAreaBox.addKeyListener(_keyListener);
        _filterAreaBox.addActionListener((ActionEvent e) ->
        {
          _filterAreaOption = (TableUtilities.TableNumericFilterType) _filterAreaBox.getSelectedItem();
          _filterAreaField.setEnabled(_filterAreaOption != TableUtilities.TableNumericFilterType.Any);
        });
        // Initialize Area Difference filtering combobox
        _filterAreaDifferenceBox = new NeoComboBox(TableUtilities.TableNumericFilterType.values());
        _filterAreaDifferenceBox.addKeyListener(_keyListener);
        _filterAreaDifferenceBox.addActionListener((ActionEvent e) ->
        {
          _filterAreaDifferenceOption = (TableUtilities.TableNumericFilterType) _filterAreaDifferenceBox.getSelectedItem();
          _filterAreaDifferenceField.setEnabled(_filterAreaDifferenceOption != TableUtilities.TableNumericFilterType.Any);
        });
        // Initialize Tolerance filtering combobox
        _filterToleranceBox = new NeoComboBox(TableUtilities.TableNumericFilterType.values());
        _filterToleranceBox.addKeyListener(_keyListener);
        _filterToleranceBox.addActionListener((ActionEvent e) ->
        {
          _filterToleranceOption = (TableUtilities.TableNumericFilterType) _filterToleranceBox.getSelectedItem();
          _filterToleranceField.setEnabled(_filterToleranceOption != TableUtilities.TableNumericFilterType.Any);
        });
        // Initialize body content filter text field
        _filterBodyField = new JTextField();
        _filterBodyField.setColumns(15);
        _filterBodyField.setToolTipText(FILTER_BODY_TIP);
        _filterBodyField.setEnabled(false);
        _filterBodyField.addKeyListener(_keyListener);
        addFilterBodyPopupMenu();
        // Initialize Area filter text field
        _filterAreaField = new JTextField();
        _filterAreaField.setColumns(15);
        _filterAreaField.setToolTipText(FILTER_AREA_TIP);
        _filterAreaField.setEnabled(false);
        _filterAreaField.addKeyListener(_keyListener);
        addFilterAreaPopupMenu();
        // Initialize Area Difference filter text field
        _filterAreaDifferenceField = new JTextField();
        _filterAreaDifferenceField.setColumns(15);
        _filterAreaDifferenceField.setToolTipText(FILTER_AREA_DIFFERENCE_TIP);
        _filterAreaDifferenceField.setEnabled(false);
        _filterAreaDifferenceField.addKeyListener(_keyListener);
        addFilterAreaDifferencePopupMenu();
        // Initialize Tolerance filter text field
        _filterToleranceField = new JTextField();
        _filterToleranceField.setColumns(15);
        _filterToleranceField.setToolTipText(FILTER_TOLERANCE_TIP);
        _filterToleranceField.setEnabled(false);
        _filterToleranceField.addKeyListener(_keyListener);
        addFilterTolerancePopupMenu();
        // Set initial filters to display all contact results
        _filterBodyBox.setSelectedItem(TableUtilities.TableStringFilterType.Any);
        // These selections run after all four text fields exist, because the combo listeners above
        // dereference the fields.
        _filterAreaBox.setSelectedItem(TableUtilities.TableNumericFilterType.Any);
        _filterAreaDifferenceBox.setSelectedItem(TableUtilities.TableNumericFilterType.Any);
        _filterToleranceBox.setSelectedItem(TableUtilities.TableNumericFilterType.Any);
        // Initialize the Update Button
        _filterButton = new JButton();
        _filterButton.setIcon(_treeFilterIcon);
        _filterButton.setToolTipText(UPDATE_TREE_TIP);
        _filterButton.setMargin(new Insets(6, 2, 6, 2)); // make it nice and tall
        _filterButton.addKeyListener(_keyListener);
        _filterButton.addActionListener((ActionEvent e) ->
        {
          reloadContacts(true, false, true);
        });
        // Initialize Labels
        JLabel bodyLabel = new JLabel(FILTER_BODY_LABEL, SwingConstants.RIGHT);
        _filterAreaLabel = new JLabel(FILTER_AREA_LABEL, SwingConstants.RIGHT);
        _filterAreaDifferenceLabel = new JLabel(FILTER_AREA_DIFFERENCE_LABEL, SwingConstants.RIGHT);
        _filterToleranceLabel = new JLabel(FILTER_TOLERANCE_LABEL, SwingConstants.RIGHT);
        // Initialize Label/Combobox/Textfield panel
        _filterControlPanel = new JPanel(new GridBagLayout());
        _filterControlPanel.addKeyListener(_keyListener);
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // Labels and combos get weight 0.1 and text fields 0.9, so most extra width goes to the
        // text column.
        constraints.weightx = 0.1;
        constraints.gridx = 0;
        constraints.gridy = 0;
        // The constraints object is reused for every cell, so these insets apply to all twelve
        // components.
        constraints.insets = new Insets(1, 3, 1, 3);
        _filterControlPanel.add(bodyLabel, constraints);
        constraints.weightx = 0.1;
        constraints.gridx = 1;
        constraints.gridy = 0;
        _filterControlPanel.add(_filterBodyBox, constraints);
        constraints.weightx = 0.9;
        constraints.gridx = 2;
        constraints.gridy = 0;
        _filterControlPanel.add(_filterBodyField, constraints);
        constraints.weightx = 0.1;
        constraints.gridx = 0;
        constraints.gridy = 1;
        _filterControlPanel.add(_filterAreaLabel, constraints);
        constraints.weightx = 0.1;
        constraints.gridx = 1;
        constraints.gridy = 1;
        // ipadx is never reset. From here on it also pads every later label, combo and field, but
        // not the row 0 controls.
        constraints.ipadx = 10;
        _filterControlPanel.add(_filterAreaBox, constraints);
        constraints.weightx = 0.9;
        constraints.gridx = 2;
        constraints.gridy = 1;
        _filterControlPanel.add(_filterAreaField, constraints);
        constraints.weightx = 0.1;
        constraints.gridx = 0;
        constraints.gridy = 2;
        _filterControlPanel.add(_filterAreaDifferenceLabel, constraints);
        constraints.weightx = 0.1;
        constraints.gridx = 1;
        constraints.gridy = 2;
        constraints.ipadx = 10;
        _filterControlPanel.add(_filterAreaDifferenceBox, constraints);
        constraints.weightx = 0.9;
        constraints.gridx = 2;
        constraints.gridy = 2;
        _filterControlPanel.add(_filterAreaDifferenceField, constraints);
        constraints.weightx = 0.1;
        constraints.gridx = 0;
        constraints.gridy = 3;
        _filterControlPanel.add(_filterToleranceLabel, constraints);
        constraints.weightx = 0.1;
        constraints.gridx = 1;
        constraints.gridy = 3;
        constraints.ipadx = 10;
        _filterControlPanel.add(_filterToleranceBox, constraints);
        constraints.weightx = 0.9;
        constraints.gridx = 2;
        constraints.gridy = 3;
        _filterControlPanel.add(_filterToleranceField, constraints);
        // The 4 equals the number of filter rows (gridy 0 to 3). Keep it in step if rows are added
        // or removed.
        setFilterPanelHeight(this, 4);
        this.add(_filterControlPanel, BorderLayout.CENTER);
        this.add(_filterButton, BorderLayout.EAST);
      }
    } // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="SWAP RESULT COLOR BUTTON">
  //Button to swap the face pair colors
  private class SwapResultColorButton extends BrowserResultTableButton
  {
    public SwapResultColorButton(BrowserPanel panel)
    {
      super("star/cadmodeler/icons/SwapIcon.png" , SWAP_COLORS);
      super.setHotKey(KeyEvent.VK_S);
    }

    /**
     * Swapping colors does not depend on what is displayed or selected, so both update hooks do
     * nothing.
     */
    @Override
    public void updateAfterDisplayChange(int numFaces, int numEdges, int numVertices)
    {
    }

    @Override
    public void updateAfterSelectionChange(int numFaces, int numEdges, int numVertices)
    {
    }

    @Override
    public boolean isHotkey(KeyEvent e)
    {
      // A hotkey of 0 turns the shortcut off. Otherwise only S matches, whatever value getHotKey()
      // returns.
      if (this.getHotKey() == 0)
      {
        return false;
      }
      return (e.getKeyCode() == KeyEvent.VK_S);
    }

    @Override
    public void execute()
    {
       // Save body pair colors
       Color primaryColor = _primaryColorPanel
              .getColorFromTable(_primaryColorPanel.getColor() - 2); 
       // Both colors are read before either panel is changed. Reading after the first setColor
       // would return the already swapped value.
       Color primaryPairColor = _primaryPairColorPanel
              .getColorFromTable(_primaryPairColorPanel.getColor() - 2); 

       // Swap transparencies and observer values
       boolean tmpTransparency = _primaryTransparency;
       // The flags are exchanged directly rather than through the toggles' observers. The toggles
       // are then set only so their visual state matches.
       _primaryTransparency = _primaryPairTransparency;
       _primaryPairTransparency = tmpTransparency;
       _primaryColorPanel.setTransButtonSelected(_primaryTransparency);
       _primaryPairColorPanel.setTransButtonSelected(_primaryPairTransparency);

        // Now swap colors driving the observers
       // Primary
       _primaryColorPanel.setBackgroundColor(primaryPairColor);
       _primaryColorPanel.setColor(primaryPairColor);
       setPrimaryColor(primaryPairColor);

       // Primary Pair
       _primaryPairColorPanel.setBackgroundColor(primaryColor);
       _primaryPairColorPanel.setColor(primaryColor);
       setPrimaryPairColor(primaryColor);

       // Force color update
       getTableSelections(true);
    }
  } // </editor-fold>

   // <editor-fold defaultstate="collapsed" desc="ACTIVATE MENU OPERATION">
  /**
   * Holds data and executes an operation to activate the menu
   */
  @StarOperation(title = "Activate Menu")
  private class ActivateMenuOperation extends SimulationLockOperation
  {
    public ActivateMenuOperation(SimulationProcessObject sObject, ContactTable parentPanel)
    {
      super(sObject);
    }
    
    protected void performAction()
    {
      // The scene is activated before the result is pushed to selection. The table controls stay
      // disabled after this, because finish() does not re-enable them.
      _scene.activate();
      pushResultToSelection();
      setTableControlsEnabled(false);
   }

    /**
     * The display options lock and the wait cursor are set before super.start() hands over to the
     * base operation, so both are in place while it runs.
     */
    @Override
    protected void start()
    {
      // Turn locks on the display options
      _model.getDisplayOptions().lockUserInterface(true);

      // Set wait cursor
      setWaitCursor(true);

      super.start();
    }

    @Override
    protected void finish()
    {
      // The base finish runs first. Then the lock is released and the menu activated, and the
      // cursor is restored last so the wait cursor also covers activateMenu().
      super.finish();
      
      // Turn locks off
      _model.getDisplayOptions().lockUserInterface(false);

      // Activate the menu
      activateMenu();

      // Restore cursor
      setWaitCursor(false);
    } // </editor-fold>
  } // ===== END ACTIVATE MENU OPERATION CLASS =====

  }

//
// =========================== END CONTACT TABLE ==============================
//
// </editor-fold>
}
