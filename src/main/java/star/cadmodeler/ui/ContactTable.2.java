package star.cadmodeler.ui;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.AWTEventListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.JXTaskPane;

import star.base.neo.DoubleVector;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.CadModel;
import star.cadmodeler.ContactDisplayHandler;
import star.cadmodeler.ContactGroup;
import star.cadmodeler.TopologicalEntity;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CadModelState;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.common.Simulation;
import star.common.objectview.ui.JTreeTable;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.SurfaceMeshWidgetThresholdBase;
import star.vis.EdtUtils;
import star.vis.Scene;

public class ContactTable
{
  @StarField("Dismiss the contact browser")
  public final static String CLOSE_TREE_TIP =
    Localizer.getField("CLOSE_TREE_TIP");

  @StarField("No contacts found. Perform imprint or create face contacts to view contact data.")
  private final static String NO_CONTACTS_MSG =
    Localizer.getField("NO_CONTACTS_MSG");

  private CadModel _model = null;
  private Scene _scene = null;
  private CadModelInteractor _interactor = null;
  private CadModelState _state = null;

  /**
   * TableFormat enum to specify which layout used to display info
   */
  private enum TableFormat
  {
      FLAT_TABLE,
      TREE_TABLE
  }

  public class ContactPanel
    extends JPanel
  {

    private ContactTable _parent = null;
    private SelectTopologicalEntityState _modelState = null;
    private Vector<ContactGroup> _contactObjects = null;
    private FlatTable _flatContactTable = null;
    private TreeTable _treeContactTable = null;
    private Map<Integer, Boolean> _faceCheckedMap = null;
    private Map<Long, Boolean> _bodyCheckedMap = null;
    private TableFormat _tableFormat = TableFormat.TREE_TABLE;

    private JToggleButton _tableFormatButton = null;
    private JToggleButton _isolateResultButton = null;
    private JToggleButton _resetViewButton = null;
    private JToggleButton _treeTableExpandButton = null;
    private JToggleButton _showContactFacesButton = null;
    private JToggleButton _showAuxiliaryLayoutButton = null;
    private JToggleButton _showAuxiliaryHighlightButton = null;
    private JButton _featureMenuButton = null;
    private JButton _resumeMenuButton = null;

    public Vector<TopologicalEntity> _tableSelections = null;
    private JPanel _topPanel1 = null;

    private NeoComboBox<TableUtilities.TableStringFilterType> _filterBodyBox = null;
    private NeoComboBox<TableUtilities.TableNumericFilterType> _filterAreaBox = null;
    private NeoComboBox<TableUtilities.TableNumericFilterType> _filterAreaDifferenceBox = null;
    private NeoComboBox<TableUtilities.TableNumericFilterType> _filterToleranceBox = null;

    private JButton _filterButton = null;

    private JTextField _filterBodyField = null;
    private JTextField _filterAreaField = null;
    private JTextField _filterAreaDifferenceField = null;
    private JTextField _filterToleranceField = null;
  
    private boolean[] _visibleColumns = new boolean[8];

    private ContactColorPanel _primaryColorPanel = null;
    private ContactColorPanel _primaryPairColorPanel = null;
    private SwapResultColorButton _swapButton = null;
    private boolean _isFeatureActive = false;
    private boolean _isTableEnabled = true;

    private TableUtilities.TableStringFilterType _filterBodyOption = TableUtilities.TableStringFilterType.Any;
    private TableUtilities.TableNumericFilterType _filterAreaOption = TableUtilities.TableNumericFilterType.Any;
    private TableUtilities.TableNumericFilterType _filterAreaDifferenceOption = TableUtilities.TableNumericFilterType.Any;
    private TableUtilities.TableNumericFilterType _filterToleranceOption = TableUtilities.TableNumericFilterType.Any;
  
    private boolean _isUpdateEnabled = true;
      
    /**
     * Clears the table selection when the mouse clicks outside any row.
     */
    private class TableEventListener
      implements AWTEventListener
    {
      @Override
      public void eventDispatched(AWTEvent event)
      {
        if(event.getID() == MouseEvent.MOUSE_CLICKED)
	{
	  // Only clicks whose source is the scroll pane itself count, meaning a click in the viewport
	  // area around the rows rather than on a table cell.
	  if(event.getSource() instanceof JScrollPane)
	  {
	    MouseEvent mevent = (MouseEvent)event;
	    int row;
	    // The flat and tree tables are checked separately because only the one for the current
	    // format is inside the scroll pane.
	    if(_tableFormat == TableFormat.FLAT_TABLE)
	    {
	      JTable table = _flatContactTable.getTable();
	      row = table.rowAtPoint(mevent.getPoint());
	      // rowAtPoint returns -1 when the point lies below the last row or the table is empty.
	      // Both the Swing selection and this panel's own selection list are then cleared.
	      if (-1 == row)
	      {
	        // mouse click was not on an entity
	        table.clearSelection();
	        clearSelections();
	      }
	    }
	    else
	    {
	      JTreeTable table = _treeContactTable.getTable();
	      row = table.rowAtPoint(mevent.getPoint());
	      if (-1 == row)
	      {
	        // mouse click was not on an entity
	        table.clearSelection();
	        clearSelections();
	      }
	    }
	  }
	}
      }
    }

    /**
     * Observer for when the underlying model changes.
     */
    private class ModelChangeObserver
      extends NeoObserver
    {
      @Override
      public void update(NeoSubject obj, Object o)
      {
        // The table is frozen only when no feature is running and it is still enabled.
        // setTableControlsEnabled(false) clears _isTableEnabled, so further model changes do
        // nothing until one of the resume methods runs.
        if (!_isFeatureActive && _isTableEnabled)
        {
          _resumeMenuButton.setVisible(true);
          setTableControlsEnabled(false);
          setInstructionMessage(RESUME_TABLE_MSG, true);
	}
      }
    }
  
    /**
     * Observer for when the underlying model hide/show change.
     */
    private class ModelHideShowChangeObserver
      extends NeoObserver
    {
      @Override
      public void update(NeoSubject obj, Object o)
      {
        // The table refresh runs on the notifying thread. Only the message is deferred to the
        // event dispatch thread.
        updateContactTable(false);
        EdtUtils.invokeLater(() -> setInstructionMessage(HIDE_SHOW_MSG, true));
      }
    }

    /**
     * Observer for when the ContactGroup panel is closed.
     */
    private class PanelCloseObserver
      extends NeoObserver
    {
      @Override
      public void update(NeoSubject obj, Object o)
      {
        // Closing is deferred to the event dispatch thread because the notification may arrive
        // from another thread.
        EdtUtils.invokeLater(() -> closeTablePanel());
      }
    }
  
    private boolean _isRenamingFace = false;
    private int[] _selectedRows = null;
    private TableEventListener _treeTableEventListener = null;
    private ModelChangeObserver _modelChangeObserver = new ModelChangeObserver();
    private ModelHideShowChangeObserver _modelHideShowChangeObserver = new ModelHideShowChangeObserver();
    private PanelCloseObserver _panelCloseObserver = new PanelCloseObserver();

    private final int SOURCE_SCENE = 1;
    private final int TARGET_SCENE = 2;

    private ContactLayoutViewHandler _layoutViewHandler = null;
    private ContactCommands _contactCommands = null;
    
    // The select/clear check box on the header of the checkbox column
    private TristateCheckBox _setClearCheckBox = null;
    
    // The Simulation that owns the model
    public Simulation getSimulation()
    {
      return _model.getSimulation();
    }
    
    TableEditableHeaderRenderer _tableHeaderRenderer = null;

    /** padding on x edge **/
    private final int XPAD = 3;

    /** padding on y edge **/
    private final int YPAD = 1;

    private final int BUTTON_X_BORDER = 15;

    private final int TABLE_ROW_HEIGHT = 24;

    private final int INSTRUCTION_WIDTH = 300;

    private final int INSTRUCTION_MAX_HEIGHT = 75;

    private final int INSTRUCTION_PREFERRED_HEIGHT = 25;

    public ContactPanel(ContactTable parent, Vector<ContactGroup> contacts)
    {
      super();

      // Initialize variables
      _parent = parent;
      _tableSelections = new Vector<TopologicalEntity>();
      _faceCheckedMap = new HashMap<Integer, Boolean>();
      _bodyCheckedMap = new HashMap<Long, Boolean>();
      _flatContactTable = new FlatTable();
      _treeContactTable = new TreeTable();

      // The bound of 8 must match the length of _visibleColumns. Columns 0 to 4 start visible and
      // 5 to 7 start hidden.
      for (int i = 0; i < 8; i++)
      {
        _visibleColumns[i] = (i < 5) ? true : false;
      }

      // _modelState is taken only when an interactor exists and the state is a selection state.
      // Otherwise it stays null.
      if ((null != _interactor) && (_state instanceof SelectTopologicalEntityState))
      {
          _modelState = (SelectTopologicalEntityState) _state;
      }

      // An exception from any step below is printed and the constructor still returns. Fields
      // assigned after the failing step keep their initial values.
      try
      {
        _contactCommands = new ContactCommands(_model);
        _layoutViewHandler = new ContactLayoutViewHandler(_model, _contactCommands);

        getReferenceBodyNames();
        getReferenceBodies();
        getVisibleBodyNames();
        getVisibleBodies();

        setRootObjects(contacts);
        makePanel();

        findVisibleTableBodies();

        // Clear the contact selection while the browser window is open
        ContactDisplayHandler.clearContactSelection(_model);
                      
        // _contactObjects starts as null, so this check relies on setRootObjects having assigned
        // it.
        if (_contactObjects.isEmpty())
        {
          setInstructionMessage(NO_CONTACTS_MSG, true);  
        }
      }

      catch (Exception e)
      {
        System.out.println(e.toString());
      }
    }

    /**
     * Set the GUI waiting cursor
     */
    private void setWaitCursor(boolean wait)
    {
      NeoGui.setWaitCursor(this, wait);
    }
    
    private JTreeTable getTreeTable()
    {
      return _treeContactTable.getTable();
    }
  
    /**
     * Returns true if any filter combo box is set to anything other than "Any."
     */
    private boolean isFilterActive()
    {
      return _filterBodyOption != TableUtilities.TableStringFilterType.Any ||
        _filterAreaOption != TableUtilities.TableNumericFilterType.Any ||
        _filterAreaDifferenceOption != TableUtilities.TableNumericFilterType.Any ||
        _filterToleranceOption != TableUtilities.TableNumericFilterType.Any;
    }
    
    private void setTableControlsEnabled(boolean b)
    {
      // This flag also gates the header check box, the Enter-free mouse handlers and
      // ModelChangeObserver, so it is set before any widget changes.
      _isTableEnabled = b;
      
      if(_tableFormat == TableFormat.FLAT_TABLE)
        _flatContactTable.getTable().setEnabled(b);
      else
        _treeContactTable.getTable().setEnabled(b);

      _setClearCheckBox.setEnabled(b);
      _tableFormatButton.setEnabled(b);
      _isolateResultButton.setEnabled(b);
      _resetViewButton.setEnabled(b);
      _treeTableExpandButton.setEnabled(b);
      _showContactFacesButton.setEnabled(b);
      _showAuxiliaryLayoutButton.setEnabled(b);
      _showAuxiliaryHighlightButton.setEnabled(b);
      _primaryColorPanel.setEnabled(b);
      _primaryPairColorPanel.setEnabled(b);

      _swapButton.setEnabled(b);
      _filterButton.setEnabled(b);
      // The feature menu button is disabled even when b is true. Callers that need it back, such
      // as the resume methods, re-enable it explicitly.
      _featureMenuButton.setEnabled(false);

      _filterBodyBox.setEnabled(b);
      _filterAreaBox.setEnabled(b);
      _filterAreaDifferenceBox.setEnabled(b);
      _filterToleranceBox.setEnabled(b);

      // A filter text field is enabled only when controls are being enabled and its combo box is
      // set to something other than "Any".
      if(!b || (_filterBodyOption == TableUtilities.TableStringFilterType.Any))
        _filterBodyField.setEnabled(false);
      else
        _filterBodyField.setEnabled(b);

      if(!b || (_filterAreaOption == TableUtilities.TableNumericFilterType.Any))
        _filterAreaField.setEnabled(false);
      else
        _filterAreaField.setEnabled(b);

      if(!b || (_filterAreaDifferenceOption == TableUtilities.TableNumericFilterType.Any))
        _filterAreaDifferenceField.setEnabled(false);
      else
        _filterAreaDifferenceField.setEnabled(b);

      if(!b || (_filterToleranceOption == TableUtilities.TableNumericFilterType.Any))
        _filterToleranceField.setEnabled(false);
      else
        _filterToleranceField.setEnabled(b);
    }
  
    /**
     * Wait until back-end server is idle
     */
    private void waitForIdleServer()
    {
      try
      {
        // Polls every 100 ms with no time limit. Any exception, including an interrupt, ends the
        // wait silently.
        while (getSimulation().getServer().getServerProxy().isBusy())
        {
            Thread.sleep(100);  // 1/10 second
        }
      }
      catch (Exception e)
      {
    
      }
    }
    
    public void resumeContactBrowserAfterCancel()
    {
      // Controls are restored only while updates are enabled, but the active-feature flag is
      // cleared in every case.
      if(_isUpdateEnabled)
      {
        _resumeMenuButton.setVisible(false);
        setTableControlsEnabled(true);
        _featureMenuButton.setEnabled(true);
      }
      
      _isFeatureActive = false;
    }
    
    public void resumeContactBrowserAfterOk()
    {
      // After Ok, controls are restored only if a feature was actually running. The resume
      // button's visibility is left unchanged here.
      if(_isFeatureActive)
      {
        setTableControlsEnabled(true);
        _featureMenuButton.setEnabled(true);
      }
  
      _isFeatureActive = false;
    }
    
    private void activateMenu()
    {
      // Does nothing when there is no scene or no interactor for it. The interactor's current
      // state must be a SelectTopologicalEntityState, or the casts below throw.
      Optional.ofNullable( _scene ).
        map( s -> CadModelInteractor.get( s ) ).
        ifPresent( interactor -> {
          // The synthetic event carries Shift, Ctrl and right-button modifiers. It is placed at
          // the right edge and half the height of the menu button, for example (80, 12) for an 80
          // by 24 button.
          int modifier = InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK |
            InputEvent.BUTTON3_DOWN_MASK;
          int x = _featureMenuButton.getWidth();
          int y = _featureMenuButton.getHeight() / 2;
          MouseEvent me =
            new MouseEvent( _topPanel1, 0, 0, modifier, x, y, 1, true );
            
          ( (SelectTopologicalEntityState) interactor.getCurrentState() ).setCurrentMouseClickEvent( me );
        
          ( (SelectTopologicalEntityState) interactor.getCurrentState() )
            .showSelectedContactObjectsMenu( me, _featureMenuButton );
        }
      );
    }

    /**
     * Create the contact info panel
     */
    private void makePanel()
    {
      _keyListener = new KeyListener() {
      
        @Override
        public void keyTyped(KeyEvent e)
        {
          // Does nothing.
        }

        @Override
        public void keyPressed(KeyEvent e)
        {
          // Enter pressed while the top button panel has focus reloads the contacts. The other two
          // key callbacks are intentionally empty.
          if(e.getKeyCode() == KeyEvent.VK_ENTER)
          {
            reloadContacts(true, false, true);
          }
        }

        @Override
        public void keyReleased(KeyEvent e)
        {
          // Does nothing.
        }
      };

      setLayout(new BorderLayout(0, 6));

      _treeTableExpandButton = new TreeTableExpandButton();
      _tableFormatButton = new TableFormatButton();
      _isolateResultButton = new IsolateResultButton();
      _resetViewButton = new ResetViewButton();
      _showContactFacesButton = new ShowContactFacesButton();
      _showAuxiliaryLayoutButton = new ShowAuxiliarySceneButton();
      _showAuxiliaryHighlightButton = new ShowAuxiliaryHighlightButton();
      _featureMenuButton = new FeatureMenuButton();
      _resumeMenuButton = new ResumeMenuButton();

      makeColorPanel();

      _instructionMessage = new JTextPane();
      _instructionMessage.setEditable(false);
      setInstructionMessage("", false);

      _topPanel1 = new JPanel(new FlowLayout());
      _topPanel1.add(_tableFormatButton);
      _topPanel1.add(_isolateResultButton);
      _topPanel1.add(_resetViewButton);
      _topPanel1.add(_showAuxiliaryLayoutButton);
      _topPanel1.add(_treeTableExpandButton);
      _topPanel1.addKeyListener(_keyListener);

      _topPanel2 = new JPanel(new FlowLayout());
      _topPanel2.add(_primaryColorPanel);
      _topPanel2.add(_swapButton);
      _topPanel2.add(_primaryPairColorPanel);
      _topPanel2.add(_showContactFacesButton);
      _topPanel2.add(_showAuxiliaryHighlightButton);
      _topPanel2.add(_featureMenuButton);
      _topPanel2.add(_resumeMenuButton);

      _filterPanel = new FilterPanel();

      _controlPanel = new JPanel();
      _controlPanel.setLayout(new BoxLayout(_controlPanel, BoxLayout.Y_AXIS));
      _controlPanel.add(_topPanel1);
      _controlPanel.add(_topPanel2);
      _controlPanel.add(Box.createVerticalStrut(XPAD));
      _controlPanel.add(_filterPanel);
      _controlPanel.add(_instructionMessage);

      _collapsablePanel = new JXTaskPane(CONTACT_DISPLAY_OPTIONS);
      _collapsablePanel.setLayout(new BorderLayout());
      _collapsablePanel.setVisible(true);
      _collapsablePanel.add(_controlPanel);
      _collapsablePanel.setCollapsed(false);

      add(_collapsablePanel, BorderLayout.NORTH);

      _tablePanel = new JPanel(new GridLayout(1, 0));

      _setClearCheckBox = new TristateCheckBox("");
      _setClearCheckBox.setIndeterminateIcon(_indeterminateIcon);
      _setClearCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
      _setClearCheckBox.addItemListener(e -> {
          // Clicks on the header check box have no effect while the table is disabled.
          if (_isTableEnabled)
	  {
	    // SELECTED checks every row and DESELECTED clears every row. Any other state changes no
	    // checks and only repaints.
	    switch (_setClearCheckBox.getState()) {
	      case SELECTED:
	        setAllContactTable(true);
	        break;
	      case DESELECTED:
	        setAllContactTable(false);
	        break;
	        default:
	        // Keep the repaint() below in
	        break;
	    }
	    
	    _treeContactTable.getTable().repaint();
	  }
        });

      // Set the header cell renderer with the item event listener
      _tableHeaderRenderer = new TableEditableHeaderRenderer(_setClearCheckBox);

      // The flat branch creates its scroll pane here. The tree branch must have _scrollPane set by
      // initTree before it is added below.
      if (_tableFormat == TableFormat.FLAT_TABLE)
      {
	_flatContactTable.createContent();
	_flatContactTable.createTable(true);
	_scrollPane = new JScrollPane(_flatContactTable.getTable());
	_treeTableExpandButton.setVisible(false);
      }
      else
      {
	_treeContactTable.initTree();
	_treeTableExpandButton.setVisible(true);
      }
      
      _tablePanel.add(_scrollPane);
      add(_tablePanel, BorderLayout.CENTER);

      _closeButton = new JButton(CLOSE);
      _closeButton.setToolTipText(CLOSE_TREE_TIP);
      _closeButton.addActionListener(e -> closeTablePanel());

      JPanel labelPanel = new JPanel(new BorderLayout());
      _bodyPairLabel = new JLabel(BODY_PAIR_COUNT);
      _facePairLabel = new JLabel(FACE_PAIR_COUNT);
      labelPanel.add(_bodyPairLabel, BorderLayout.WEST);
      labelPanel.add(_facePairLabel, BorderLayout.EAST);
      // Called only after both count labels exist.
      updatePairCounts();

      // Put the pair counts and the close button in a panel of their own
      _buttonPanel = new JPanel();
      _buttonPanel.setLayout(new BoxLayout(_buttonPanel, BoxLayout.Y_AXIS));
      _buttonPanel.add(labelPanel);
      _closeButton.setAlignmentX(0.5f);
      _buttonPanel.add(_closeButton);
      _buttonPanel.addMouseListener(new MouseAdapter() {
        public void mouseReleased(MouseEvent e)
        {
          super.mouseReleased(e);
        }

        public void mousePressed(MouseEvent e)
        {
          int modifiers = e.getModifiers();
          // Only a left-button press while the table is enabled clears the model selection and the
          // table selection. The event is passed on in every case.
          if (((modifiers & InputEvent.BUTTON1_MASK) ==
            InputEvent.BUTTON1_MASK) && _isTableEnabled)
          {
            _modelState.clearSelectionAndTree();
            
            if(_tableFormat == TableFormat.FLAT_TABLE)
              _flatContactTable.getTable().clearSelection();
            else
              _treeContactTable.getTable().clearSelection();
          }
          
          super.mousePressed(e);
        }
      });
			      
      _buttonPanel.add(_closeButton);

      add(_buttonPanel, BorderLayout.SOUTH);

      setBorder(NeoGui.createSpacedBorder());
    }
  
    private void setInstructionMessage(String msg, boolean isError)
    {
      // An empty message clears and hides the pane. A null message throws here.
      if(msg.isEmpty())
      {
        _instructionMessage.setText(msg);
        _instructionMessage.setVisible(false);
      }
      else
      {
        // The content type is set before setText so the HTML tags render instead of appearing as
        // text.
        _instructionMessage.setContentType("text/html");
  
        // Errors get the alert prefix and other messages get the instruction prefix. Both are
        // shown in bold.
        if(isError)
          _instructionMessage.setText(String.format("<html><b>%s: %s</b></html>", CONTACT_ALERT, msg));
        else
          _instructionMessage.setText(String.format("<html><b>%s: %s</b></html>", CONTACT_INSTRUCTION, msg));
  
        _instructionMessage.setVisible(true);
      }
    }
  
    /**
     * Create the primary and primary pair color panels.
     **/
    private void makeColorPanel()
    {
      _primarySystemOptionColor = _model.getSystemOptions().getPrimaryFilterResultSelectionColor();
      _secondarySystemOptionColor = _model.getSystemOptions().getSecondaryFilterResultSelectionColor();

      // Both panels use the same face color table with the same second argument. They differ only
      // in the colors, icons and observers set below.
      _primaryColorPanel = new ContactColorPanel(SurfaceMeshWidgetThresholdBase.FaceColorTable, 2);  // For primary side selections
      _primaryPairColorPanel = new ContactColorPanel(SurfaceMeshWidgetThresholdBase.FaceColorTable, 2);  // For primary pair side selections

      _primaryColorPanel.getThresholdColorChangedObservable().addObserver(new PrimaryColorChangeObserver());
      _primaryPairColorPanel.getThresholdColorChangedObservable().addObserver(new PrimaryPairColorChangeObserver());
      _primaryColorPanel.getTransObservable().addObserver(new PrimaryTransparencyChangeObserver());
      _primaryPairColorPanel.getTransObservable().addObserver(new PrimaryPairTransparencyChangeObserver());

      _primaryColorPanel.setBackgroundColor(Color.yellow);
      _primaryColorPanel.setColor(Color.yellow);
      _primaryPairColorPanel.setBackgroundColor(Color.cyan);
      _primaryPairColorPanel.setColor(Color.cyan);

      _primaryColorPanel.setTransButtonIcon(_primaryTranlucentIcon);
      _primaryPairColorPanel.setTransButtonIcon(_primaryPairTranlucentIcon);

      _primaryColorPanel.setTransButtonToolTip(PRIMARY_TRANSPARENT);
      _primaryPairColorPanel.setTransButtonToolTip(PRIMARY_PAIR_TRANSPARENT);

      // Set the initial display colors
      setPrimaryColor(Color.yellow);
      setPrimaryPairColor(Color.cyan);

      // Both secondary colors are taken from the model's system options read at the top of this
      // method.
      setSecondaryColor(_primarySystemOptionColor);
      setSecondaryPairColor(_secondarySystemOptionColor);

      _primaryColorPanel.setOpaque(true);
      _primaryPairColorPanel.setOpaque(true);
      
      _swapButton = new SwapResultColorButton(null);
    }

    private void setAuxiliaryViewPrimaryTransparency(boolean value)
    {
      _layoutViewHandler.setPrimarySceneTransparency(value);
    }

    private void setAuxiliaryViewPrimaryPairTransparency(boolean value)
    {
      _layoutViewHandler.setPrimaryPairSceneTransparency(value);
    }

    private void setPrimaryColor(Color color)
    {
      DoubleVector colorVect = new DoubleVector();
      // Each channel is scaled so that 255 maps to 0.8. For example, Color.yellow (255, 255, 0)
      // becomes (0.8, 0.8, 0.0).
      double mainFact = 0.0031372549019607846;
	
      colorVect.clear();
      colorVect.add(color.getRed()*mainFact);
      colorVect.add(color.getGreen()*mainFact);
      colorVect.add(color.getBlue()*mainFact);
      // The fourth entry is 0.20 when primary transparency is on and 1.0 otherwise. The last three
      // entries are fixed.
      colorVect.add(_primaryTransparency ? 0.20 : 1.0);
      colorVect.add(0.0);
      colorVect.add(1.0);
      colorVect.add(1.0);

      ContactDisplayHandler.setPrimaryColor(_model, colorVect, true);
    }

  }


}
