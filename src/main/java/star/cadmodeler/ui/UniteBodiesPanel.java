/*
 * Builds the panel that creates or edits a unite-bodies feature from one target body and any
 * number of tool bodies, body groups and CAD filters. Each constructor gets or receives the
 * feature, seeds the selection fields and calls makePanel, which builds two selection widgets, the
 * merge type combo, the tolerance field and the name-transfer check boxes. setScene pushes the
 * stored selections into the widgets, and updateFromWidgetPanel pulls them back after each change.
 * validateInput gates the accept button, and updateFeature writes everything to the feature,
 * passing the target and then the tools as one body list.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.UniteBodiesFeature;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * A GUI for creating a UniteBodiesFeature
 */
public class UniteBodiesPanel extends CreateFeaturePanel
{
  /**
   * Every constructor sets this before makePanel runs, because makePanel reads its tolerance,
   * model, imprint option and name flags.
   */
  private UniteBodiesFeature _feature=null;
  
  @StarField("Unite Bodies")
  public final static String UNITE_BODIES = Localizer.getField("UNITE_BODIES");
  @StarField("Select two or more Bodies in the Scene to unite.")
  public final static String DESCRIPTION = Localizer.getField("DESCRIPTION");
  @StarField("Merge Type")
  public final static String MERGE_TYPE = Localizer.getField("MERGE_TYPE");
  @StarField("Precise")
  public final static String PRECISE = Localizer.getField("PRECISE");
  @StarField("Tolerant Edges")
  public final static String TOLERANT_EDGES =Localizer.getField("TOLERANT_EDGES");
  @StarField("Tolerant Faces")
  public final static String TOLERANT_FACES =Localizer.getField("TOLERANT_FACES");
  @StarField("Tolerant Edges & Faces")
  public final static String TOLERANT_EDGES_FACES =Localizer.getField("TOLERANT_EDGES_FACES");
  @StarField("Tolerance")
  public final static String TOLERANCE=Localizer.getField("TOLERANCE");
  @StarField("Transfer Names")
  public final static String TRANSFER_NAME=Localizer.getField("TRANSFER_NAME");
  @StarField("Face Names")
  public final static String FACE_NAMES=Localizer.getField("FACE_NAMES");
  @StarField("Body Names")
  public final static String BODY_NAMES=Localizer.getField("BODY_NAMES");
  @StarField("Select one Body in the Scene as Target.")
  public final static String DESCRIPTION_1 = Localizer.getField("DESCRIPTION_1");
  @StarField("Select one or more Bodies in the Scene as Tools.")
  public final static String DESCRIPTION_2 = Localizer.getField("DESCRIPTION_2");
  @StarField("Selected Target Body: ")
  public final static String NUM_TARGET_BODIES = Localizer.getField("NUM_TARGET_BODIES");
  @StarField("Selected Tool Bodies: ")
  public final static String NUM_TOOL_BODIES = Localizer.getField("NUM_TOOL_BODIES");
  @StarField("Target Body")
  public final static String SELECT_TARGET_BODY = Localizer.getField("SELECT_TARGET_BODY");
  @StarField("Tool Bodies")
  public final static String SELECT_TOOL_BODIES = Localizer.getField("SELECT_TOOL_BODIES");


  /**
   * The selected index is used as the imprint option value in both directions: makePanel reads it
   * from the feature and updateFeature writes it back. The order in which items are added
   * therefore defines the mapping.
   */
  private NeoComboBox _imprintOptions=null;
  private JLabel _imprintOptionsLabel=null;
  private CadModelScalarQuantityFieldPanel _tolerance=null;
  private JLabel _toleranceLabel=null;
  private JCheckBox _transferFaceNames=null;
  private JCheckBox _transferBodyNames=null;

  /**
   * The target is kept apart from the tools: _selectedToolBodies holds tool bodies only.
   */
  private Body _selectedTargetBody = null;
  private Vector<Body> _selectedToolBodies = new Vector<Body>();
  /**
   * Groups and filters count as tools, so validateInput accepts the feature when any one of the
   * three tool lists is non-empty.
   */
  private Vector<BodyGroup> _selectedToolBodyGroups = new Vector<BodyGroup>();
  private Vector<CadFilter> _selectedToolCadFilters = new Vector<CadFilter>();
  
  /**
   * Target widget: solid bodies only, single selection, so at most one target is ever chosen.
   */
  private SelectionWidgetPanel<Body> _targetBodiesPanel = null;
  /**
   * Accepts bodies, body groups and CAD filters mixed together; updateFromWidgetPanel splits its
   * selection back out by type.
   */
  private SelectionWidgetPanel _toolBodiesPanel =null;
  
  /**
   * Construct a panel for making a Unite Bodies.
   * The list of Bodies will initially contain just 
   * the specified data.
   * @param dataList A list of Bodies. The first Body in the list will
   * be used as the target Body. The rest will be the tool Bodies.
   * @param scene The Scene upon which the Unite Bodies will operate.
   * @see star.cadmodeler.UniteBodiesFeature
   */
  public UniteBodiesPanel(Vector<Body> dataList, Scene scene)
  {
    // A new feature is created from the scene's feature manager before any widget exists.
    FeatureManager fm = getFeatureManager(scene);
    _feature = fm.createUniteBodies();

    // For example, a list of bodies A, B, C gives target A and tools B and C.
    createUniteBodies(fm,dataList);
  }
  
  /**
   * Construct a panel for making a Unite Bodies.
   * The list of Bodies will initially contain just 
   * the specified data.
   * @param bodies Bodies
   * @param groups A list of body groups. These are treated as tool bodies.
   * @param filters A list of CAD filters. These are treated as tool bodies.
   * @param scene The Scene upon which the Unite Bodies will operate.
   * @see star.cadmodeler.UniteBodiesFeature
   */
  public UniteBodiesPanel(Vector<Body> bodies, Vector<BodyGroup> groups,
    Vector<CadFilter> filters, Scene scene)
  {
    FeatureManager fm = getFeatureManager(scene);
    _feature = fm.createUniteBodies();  
    super.setFeature(_feature);
    
    // Filters and groups are stored before createUniteBodies runs, so the later setScene call
    // shows them in the tool widget.
    _selectedToolCadFilters.addAll(filters);

    _selectedToolBodyGroups.addAll(groups);

    createUniteBodies(fm,bodies);
  }

  private void createUniteBodies(FeatureManager fm, Vector<Body> dataList)
  { 
    super.setFeature(_feature);
    // A null or empty list leaves no target and no tools, so validateInput will ask the user to
    // pick a target.
    if (null != dataList && !dataList.isEmpty())
    {
      _selectedTargetBody = dataList.elementAt(0);
      for (int i=1; i<dataList.size(); i++)
      {
        _selectedToolBodies.add(dataList.elementAt(i));
      }
    }
    makePanel();
  }
   
  /**
   * Construct a panel for editing an existing UniteBodies Feature
   * @param ubf The feature to edit
   */
  public UniteBodiesPanel(UniteBodiesFeature ubf)
  {
    super(ubf);

    _feature = ubf; 

    // The feature's body list is read back as target first, then tools, which is the order
    // updateFeature writes.
    Vector<Body> allBodies = _feature.getBodies();
    if (!allBodies.isEmpty())
    {
      _selectedTargetBody = allBodies.elementAt(0);
    
      for (int i=1; i<allBodies.size(); i++)
      {
        _selectedToolBodies.add(allBodies.elementAt(i));
      }
    }
    
    _selectedToolBodyGroups.addAll(_feature.getBodyGroups());
    
    _selectedToolCadFilters.addAll(_feature.getCadFilters());
   
    
    makePanel();
  }
  
  /**
   * Construct a panel for making a Unite Bodies feature.
   * @param filters a list of cad filters to be united
   * @param dummyBool ignored
   */
  public UniteBodiesPanel(Vector<CadFilter> filters, boolean dummyBool)
  {
    // The feature manager comes from the first filter's model, so the vector must not be empty;
    // firstElement throws NoSuchElementException if it is.
    _selectedToolCadFilters.addAll(filters);
    
    FeatureManager fm = filters.firstElement().getFilterManager().getModel().getFeatureManager();
    
    _feature = fm.createUniteBodies(); 
    super.setFeature(_feature);
    
    makePanel();
  } 
  
  protected @Override boolean makeSceneTransparent()
  {
    return true;
  }
  
  private void makePanel()
  {
    setTitle(UNITE_BODIES);
    
    // The target widget is drawn in green and the tool widget in red, so the two selections can be
    // told apart in the scene.
    _targetBodiesPanel = new SelectionWidgetPanel<Body>(Body.class,this,Color.green,SELECT_TARGET_BODY);
    _targetBodiesPanel.getOptions().setBodyType(SelectionWidgetPanel.WidgetPanelBodyType.SOLID);
    _targetBodiesPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);
    
    Vector<Class<? extends Object>> classes=new Vector<Class<? extends Object>>();
    
    classes.addElement(Body.class);
    
    classes.addElement(BodyGroup.class);
    
    classes.addElement(CadFilter.class);

    _toolBodiesPanel = new SelectionWidgetPanel<>(classes,this,Color.red,SELECT_TOOL_BODIES);
    _toolBodiesPanel.getOptions().setBodyType(SelectionWidgetPanel.WidgetPanelBodyType.SOLID);
    
    Vector<SelectionWidgetPanel> widgetPanels = new Vector<SelectionWidgetPanel>();
    widgetPanels.add(_targetBodiesPanel);
    widgetPanels.add(_toolBodiesPanel);
    // Registers the target and tool widgets together, target first.
    addWidgetPanelRelation(widgetPanels,0);
    
    _imprintOptions= new NeoComboBox();
    _imprintOptions.addItem(PRECISE);
    _imprintOptions.addItem(TOLERANT_EDGES);
    _imprintOptions.addItem(TOLERANT_FACES);
    _imprintOptions.addItem(TOLERANT_EDGES_FACES);
    // Precise is preselected before the action listener exists. The feature's real option is
    // selected further down, after the listener is attached, so the listener can set the tolerance
    // row's visibility.
    _imprintOptions.setSelectedIndex(0);
    _imprintOptionsLabel= new JLabel(MERGE_TYPE);
    
    _toleranceLabel= new JLabel(TOLERANCE);
    _tolerance = new CadModelScalarQuantityFieldPanel(_feature.getTolerance(),
      _feature.getModel());
    _tolerance.updateTooltipText();
    
    // Validate panel input when something changes
    _tolerance.getValueChangedObservable().addObserver( new NeoObserver() {
      public void update( NeoSubject subject, Object arg ) {
        if (validateToleranceInput())
        {
          _tolerance.updateTooltipText();
        }
        validateInput();
      }
    });
    
    _imprintOptions.addActionListener( new ActionListener()
    {
     public void actionPerformed(ActionEvent e)
     {
       boolean targetState = false;
       // The tolerance row is shown and enabled for every merge type except Precise, the same rule
       // the feature node uses for write access.
       if (_imprintOptions.getSelectedItem()!=PRECISE)
       {
         targetState=true;
       }
       _tolerance.setEnabled(targetState);
       _tolerance.setVisible(targetState);
       _toleranceLabel.setEnabled(targetState);
       _toleranceLabel.setVisible(targetState);
     }
    });
    
    // Selecting the feature's option here, with the listener in place, brings the tolerance row
    // into line with it.
    _imprintOptions.setSelectedIndex(_feature.getImprintOption());
    
    //Build the transfer names panel
    JPanel transferNamePanel = new JPanel();
    transferNamePanel.setLayout(new BoxLayout(transferNamePanel,
      BoxLayout.X_AXIS));
    transferNamePanel.setBorder(NeoGui.createTitledBorder(TRANSFER_NAME));
    
    _transferFaceNames = new JCheckBox(FACE_NAMES);
    _transferBodyNames = new JCheckBox(BODY_NAMES);
    // Both check boxes start from the flags already on the feature.
    _transferFaceNames.setSelected(_feature.isTransferFaceNames());
    _transferBodyNames.setSelected(_feature.isTransferBodyNames());    

    transferNamePanel.add(Box.createHorizontalGlue());
    transferNamePanel.add(_transferFaceNames);
    transferNamePanel.add(Box.createHorizontalGlue());
    transferNamePanel.add(_transferBodyNames);
    transferNamePanel.add(Box.createHorizontalGlue());
    
    List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
    components.add( Arrays.asList(new JComponent[] {
        new JLabel("Target Body"), _targetBodiesPanel }));
    components.add( Arrays.asList(new JComponent[] {
        new JLabel("Tool Bodies"), _toolBodiesPanel }));
    components.add( Arrays.asList(new JComponent[] {
        _imprintOptionsLabel, _imprintOptions }));
    components.add(Arrays.asList(new JComponent[]{_toleranceLabel, _tolerance} ));
    components.add(Arrays.asList(new Component[] {NeoGui.relatedVerticalStrut()}));
    components.add( Arrays.asList(new JPanel[] {transferNamePanel
    }));
    
    NeoGui.applyGroupLayoutTo( this, components, 6);
  }

  public @Override void onClose()
  {
    super.onClose();
  }
  
  public @Override void setScene(Scene s)
  {
    super.setScene(s);
    // Nothing is pushed into the widgets until a scene is present.
    if (_scene!=null)
    {
      // Tools from all three lists go to the tool widget as one mixed list.
      Vector<Object> input = new Vector<Object>();
      input.addAll(_selectedToolBodies);
      input.addAll(_selectedToolBodyGroups);
      input.addAll(_selectedToolCadFilters);
      _toolBodiesPanel.setScene(s);
      _toolBodiesPanel.setObjects(input);
      
      Vector<Body> targetBodies = new Vector<Body>();
      // The stored target, when there is one, is passed to the panel.
      if( _selectedTargetBody!=null )
      {
        targetBodies.add( _selectedTargetBody );
      }
      _targetBodiesPanel.setScene(s);
      _targetBodiesPanel.setObjects(targetBodies);
      
      // Focus goes to the target widget only when the panel was not entered in edit mode. The flag
      // is cleared afterwards, so any later call takes the focus path.
      if (!getEditModeOnEntry())
      {
        _targetBodiesPanel.setFocus();
      }
      
      validateInput();
      
      setEditModeOnEntry( false );

      // indicate we're done being busy
      stopPanelWait();
    }
  }
  
  
  /**
   * @see star.cadmodeler.ui.CreateFeaturePanel#validateInput()
   */
  public @Override boolean validateInput()
  {
    // The base checks run first, and a failure there returns without setting any message here.
    if (!super.validateInput())
    {
      return false;
    }
    
    // If the tolerance check fails, this returns false without setting a message.
    if (validateToleranceInput())
    {
      boolean ok = true;
      // A missing target is reported before missing tools, so only one hint shows at a time.
      if (null == _selectedTargetBody)
      {
        ok = false;
        setMessage( DESCRIPTION_1, Level.INFO );
      }
      else if (_selectedToolBodies.isEmpty() &&
        _selectedToolBodyGroups.isEmpty() &&
        _selectedToolCadFilters.isEmpty())
      {
        ok = false;
        setMessage( DESCRIPTION_2, Level.INFO );
      }
      if (ok)
      {
        // The hint is cleared once both a target and at least one tool are present.
        setMessage( null, null);
      }
      setAcceptEnabled(ok);
      return ok;
    }
    else
    {
      return false;
    }

  }
    
  private boolean validateToleranceInput()
  {
    // Passes the tolerance field's check to setAcceptEnabled and returns whatever that call
    // returns, so the accept button follows the field.
    return setAcceptEnabled(validateInputField(_tolerance));
  }
  
  protected @Override void updateFromWidgetPanel(final int panelId)
  {
      // All three tool lists are rebuilt from the tool widget's current selection, whatever
      // panelId was changed.
      _selectedToolBodies.clear();
      _selectedToolCadFilters.clear();
      _selectedToolBodyGroups.clear();
      
      Vector<Object> objects = _toolBodiesPanel.getSelectedEntities();
      // Each object goes into every list whose type it is an instance of.
      for(Object o : objects)
      {
        if (o instanceof Body)
        {
          _selectedToolBodies.addElement((Body)o);
        }
        if (o instanceof CadFilter)
        {
          _selectedToolCadFilters.add((CadFilter)o);
        }
        if (o instanceof BodyGroup)
        {
          _selectedToolBodyGroups.add((BodyGroup)o); 
        }
      } 
      
        // The target is reset, then taken as the first selected entity. The widget gets back just
        // that one body, so it never holds more than one target.
        _selectedTargetBody = null;
        Vector<Body> selectedEntities = (Vector) _targetBodiesPanel.getSelectedEntities();
        Vector<Body> targetBodies = new Vector<Body>();
        if (!selectedEntities.isEmpty())
        {
          _selectedTargetBody = selectedEntities.elementAt(0);
          targetBodies.add(_selectedTargetBody);
        }
        _targetBodiesPanel.setObjects(targetBodies);
    
    validateInput();
  }
  
  protected @Override void updateFeature()
  {
    // The imprint option, tolerance and name flags are copied first, then the selections.
    _feature.setImprintOption(_imprintOptions.getSelectedIndex());
    _feature.getTolerance().setInput(_tolerance.getInput());
    _feature.setTransferFaceNames(_transferFaceNames.isSelected());
    _feature.setTransferBodyNames(_transferBodyNames.isSelected());
    // The bodies handed to the feature are target first, then tools, in a new vector so the tool
    // list keeps tools only. The edit constructor relies on that order.
    Vector<Body> bodies = new Vector<Body>();
    // The target always sits at index 0, ahead of the tool bodies.
    bodies.add(_selectedTargetBody);
    bodies.addAll(_selectedToolBodies);
    _feature.setBodies(bodies);
    _feature.setBodyGroups(_selectedToolBodyGroups);
    _feature.setCadFilters(_selectedToolCadFilters);
  }
}
