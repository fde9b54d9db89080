/*
 * Swing panel that edits a two-direction linear pattern feature. Seed bodies are picked in the
 * inherited selection widget and interacting bodies in a second widget. Each direction is either a
 * vector in a coordinate system (imported or reference) or a reference axis, plus a distance and
 * an instance count. makePanel builds the widgets from a BodyLinearPattern, setScene loads the
 * feature's stored options and shows the matching sub-panels, and updateFeature writes widget
 * state back. Edits funnel into updatePreview, which computePreview gates with
 * _isValueChangedProgramatically and _isPreviewReady. Per-instance skip flags live in _skipArray
 * and are mirrored as 1-based (row, column) pairs in _skipPositions.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.ClientServerObject;
import star.base.neo.IntVector;
import star.base.neo.Localizable;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.BodyLinearPattern;
import star.cadmodeler.BodyLinearPatternPreview;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModelCoordinate;
import star.cadmodeler.Feature;
import star.cadmodeler.ReferenceAxis;
import star.cadmodeler.ReferenceCoordinateSystem;
import star.cadmodeler.ReferenceGeometry;
import star.common.CoordinateSystem;
import star.common.Simulation;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class CreateBodyLinearPatternPanel extends BodiesFeatureSelectionWidgetPanel
{
	/**
	 * Tells coordinateSystemChanged which of the two parallel widget sets (combo, source option,
	 * vector field, label) to read and update.
	 */
	private static enum DirectionType
	{
		First,
		Second
	}
	
	/**
	 * Each label is fetched through Localizer by its key, and the annotation holds the default
	 * text.
	 */
	@StarField("Distance:")
	public static final String DISTANCE = Localizer.getField("DISTANCE");
	
	@StarField("Direction")
	public static final String DIRECTION = Localizer.getField("DIRECTION");
	
	@StarField("Number of Instances:")
	public static final String NUMBER_INSTANCES = Localizer.getField("NUMBER_INSTANCES");
	
	@StarField("Instance Body:")
	public static final String INSTANCE_BODY = Localizer.getField("INSTANCE_BODY");
	
	@StarField("Skip")
	public static final String SKIP = Localizer.getField("SKIP");
	
	@StarField("Coordinate System Source:")
	private static final String COORD_SYSTEM_SOURCE = Localizer.getField("COORD_SYSTEM_SOURCE");
	
	@StarField("Reference Coordinate System")
	private static final String COORD_SYSTEM_REF = Localizer.getField("COORD_SYSTEM_REF");
	
	@StarField("Seed Bodies to Pattern:")
	public static final String SELECT_SEED_BODY = Localizer.getField("SELECT_SEED_BODY");
	
	@StarField("Seed Bodies")
	public static final String SEED_BODIES = Localizer.getField("SEED_BODIES");
	
	/**
	 * Item order in the source combo boxes fixes the index stored in the feature: 0 is Imported, 1
	 * is Reference Coordinate System.
	 */
	@StarField("Imported")
	private static final String COORD_SYSTEM_IMPORTED = Localizer.getField("COORD_SYSTEM_IMPORTED");
	
	@StarField("Invalid Number of Instances.\nPlease enter the positive interger value.")
	public static final String INSTANCE_NUM_ERROR = Localizer.getField("INSTANCE_NUM_ERROR");
	
	/**
	 * Takes two integers, the 1-based index along direction 1 and then along direction 2, as
	 * filled in by updateInstanceBodyComboBox.
	 */
	@StarField("Body (%1$dx%2$d)")
	private static final String BODY_FORMAT = Localizer.getField("BODY_FORMAT");
	
	@StarField("Direction Type:")
	public static final String DIRECTION_TYPE = Localizer.getField("DIRECTION_TYPE");
	
	/**
	 * Item order in the direction combo boxes fixes the stored index: 0 is Specified, 1 is
	 * Reference Axis. Selected items are compared with == against these constants, which holds
	 * because the combo boxes are filled with these same string references.
	 */
	@StarField("Specified")
	private static final String DIRECTION_TYPE_SPECIFIED = Localizer.getField("DIRECTION_TYPE_SPECIFIED");
	
	@StarField("Reference Axis")
	private static final String DIRECTION_TYPE_REFERENCE_AXIS = Localizer.getField("DIRECTION_TYPE_REFERENCE_AXIS");
	
	@StarField("Specify axis for Direction (1).")
	public static final String REF_AXIS_INFO_1 = Localizer.getField("REF_AXIS_INFO_1");
	
	@StarField("Specify axis for Direction (2).")
	public static final String REF_AXIS_INFO_2 = Localizer.getField("REF_AXIS_INFO_2");
	
	@StarField("Specify coordinate system for Direction (1), either from scene or from feature tree.")
	public static final String REF_COORD_SYS_INFO_1 = Localizer.getField("REF_COORD_SYS_INFO_1");
	
	@StarField("Specify coordinate system for Direction (2), either from scene or from feature tree.")
	public static final String REF_COORD_SYS_INFO_2 = Localizer.getField("REF_COORD_SYS_INFO_2");
	
	@StarField("Direction (1)")
	public static final String DIRECTION_1 = Localizer.getField("DIRECTION_1");
	
	@StarField("Direction (2)")
	public static final String DIRECTION_2 = Localizer.getField("DIRECTION_2");
	
	@StarField("Reference System Direction (1)")
	private static final String REFERENCE_SYSTEM_DIRECTION_1 = Localizer.getField("REFERENCE_SYSTEM_DIRECTION_1");

	@StarField("Reference System Direction (2)")
	private static final String REFERENCE_SYSTEM_DIRECTION_2 = Localizer.getField("REFERENCE_SYSTEM_DIRECTION_2");
	
	@StarField("Reference Axis Direction (1)")
	private static final String REFERENCE_AXIS_DIRECTION_1 = Localizer.getField("REFERENCE_AXIS_DIRECTION_1");

	@StarField("Reference Axis Direction (2)")
	private static final String REFERENCE_AXIS_DIRECTION_2 = Localizer.getField("REFERENCE_AXIS_DIRECTION_2");
	
	@StarField("Interacting Bodies")
	public static final String INTERACTING_BODIES = Localizer.getField("INTERACTING_BODIES");
	
	/**
	 * makePanel, setScene, updateFeature and computePreview all dereference this, so it must be
	 * set by the feature constructor or setPattern before makePanel runs.
	 */
	private BodyLinearPattern _specificFeature = null;
	
	protected CadModelCoordinateFieldPanel _direction1VectorField = null;
	protected CadModelCoordinateFieldPanel _direction2VectorField = null;
	
	protected JLabel _direction1Label = null;
	protected JLabel _direction2Label = null;
	
	protected JLabel _distance1Label = null;
	protected CadModelScalarQuantityFieldPanel _distance1 = null;
	protected JLabel _distance2Label = null;
	protected CadModelScalarQuantityFieldPanel _distance2 = null;
	
	protected JLabel _numberInstance1Label = null;
	protected CadModelScalarQuantityFieldPanel _number1 = null;
	protected JLabel _numberInstance2Label = null;
	protected CadModelScalarQuantityFieldPanel _number2 = null;
	
	protected JCheckBox _skip = null;
	/**
	 * One flag per pattern instance except the seed (1,1), so the length is number1*number2 - 1.
	 * Index i*number2 + j - 1 holds instance (i+1, j+1). With counts 2 and 3 the five slots are
	 * (1,2),(1,3),(2,1),(2,2),(2,3), the same order as the _instanceBody items.
	 */
	protected boolean[] _skipArray = null;
	/**
	 * Skipped instances as a flat list of 1-based pairs, e.g. [2, 2, 1, 3] skips (2,2) and (1,3).
	 * It stays null until resetSkipFlags first loads it from the feature.
	 */
	protected Vector<Integer> _skipPositions = null;

	protected JLabel _instanceBodyLabel = null;
	protected NeoComboBox _instanceBody = null;
	
	protected CadModelCoordinateSystemComboBox _coordSys1 = null;
	protected CadModelCoordinateSystemComboBox _coordSys2 = null;
	
	/**
	 * The coordinate systems in which the direction vectors are read. coordinateSystemChanged sets
	 * them to the lab system when the source is a reference coordinate system.
	 */
	protected CoordinateSystem _coordSysItem1 = null;
	protected CoordinateSystem _coordSysItem2 = null;
	
	protected JPanel _directionPanel1 = null;
	protected JPanel _directionPanel2 = null;
	
	protected JPanel _csysPanel1 = null;
	protected JPanel _csysPanel2 = null;
	
	private JPanel _vectorPanel1 = null;
	private JPanel _vectorPanel2 = null;
	
	private NeoComboBox _directionOption1 = null;
	private NeoComboBox _directionOption2 = null;
	
	private NeoComboBox _csysSourceOptions1 = null;
	private NeoComboBox _csysSourceOptions2 = null;
	
	private SelectionWidgetPanel _refAxisSelWidgetPanel1 = null;
	private SelectionWidgetPanel _refAxisSelWidgetPanel2 = null;
	
	private CoordinateSystemSelectionWidgetPanel _refCsysSelWidgetPanel1 = null;
	private CoordinateSystemSelectionWidgetPanel _refCsysSelWidgetPanel2 = null;
	
	/**
	 * Null when the axis widget holds no entity or more than one. setScene also clears it when the
	 * direction is a specified vector.
	 */
	private ReferenceAxis _refAxis1 = null;
	private ReferenceAxis _refAxis2 = null;
	
	private ReferenceCoordinateSystem _refCsys1 = null;
	private ReferenceCoordinateSystem _refCsys2 = null;
	
	private SelectionWidgetPanel _interactionBodiesPanel = null;
	/**
	 * Holds the seed-body widget and then the interaction widget, in that order, for
	 * addWidgetPanelRelation.
	 */
	private Vector<SelectionWidgetPanel> _widgetPanels = new Vector<SelectionWidgetPanel>();
	/**
	 * Interacting selections split by type. They are filled from the interaction widget and pushed
	 * back into it by setScene.
	 */
	private Vector<Body> _interactionBodies = new Vector<Body>();
	private Vector<CadFilter> _interactionBodiesCadFilters = new Vector<CadFilter>();
	private Vector<BodyGroup> _interactionBodiesBodyGroups = new Vector<BodyGroup>();
	
	/**
	 * Shared by both direction vector fields, so a change in either one revalidates both
	 * directions before previewing.
	 */
	private ChangedObserver _dirChangedObserver = new ChangedObserver();
	
	/**
	 * Whether the panel's internal state is being changed programmatically (e.g. during layout),
	 * in which case the preview is not updated.
	*/
	protected boolean _isValueChangedProgramatically = false;

	/**
	 * @param bodies Seed bodies.
	 */
	public CreateBodyLinearPatternPanel(Vector<Body> bodies)
	{
		super(bodies);
		_interactionBodies = new Vector<Body>();
	}
	
	/**
	 * @param bodies Seed bodies.
	 */
	public CreateBodyLinearPatternPanel(Vector<Body> bodies, Vector<BodyGroup> bodyGroups, Vector<CadFilter> cadFilters)
	{
		super(bodies, bodyGroups, cadFilters);
		_interactionBodies = new Vector<Body>();
	}
	
	/**
	 * @param cadFilters Selected CAD filters.
	 */
	public CreateBodyLinearPatternPanel(Vector<CadFilter> cadFilters, boolean fromFeatureTree)
	{
		super(cadFilters, fromFeatureTree);
		_interactionBodies = new Vector<Body>();
	}
	
	/**
	 * @param feature Feature that is being edited.
	 */
	public CreateBodyLinearPatternPanel(BodyLinearPattern feature)
	{
		// The feature's stored axes and coordinate systems are cached so that setScene,
		// validateInput and the preview start from the saved selections.
		super(feature);
		
		_specificFeature = feature;
		
		_refAxis1 = _specificFeature.getReferenceAxis1();
		_refAxis2 = _specificFeature.getReferenceAxis2();
		
		_refCsys1 = _specificFeature.getReferenceCoordinateSystem1();
		_refCsys2 = _specificFeature.getReferenceCoordinateSystem2();
		
		_coordSysItem1 = _specificFeature.getCoordinateSystem1();
		_coordSysItem2 = _specificFeature.getCoordinateSystem2();
		
		_interactionBodies = new Vector<Body>();
	}
	
	/**
	 * Lets a panel built from bodies or filters adopt a feature. The cached references are
	 * refreshed before the superclass stores the feature.
	 */
	protected void setPattern(BodyLinearPattern feature)
	{
		_specificFeature = feature;
		
		_refAxis1 = _specificFeature.getReferenceAxis1();
		_refAxis2 = _specificFeature.getReferenceAxis2();
		
		_refCsys1 = _specificFeature.getReferenceCoordinateSystem1();
		_refCsys2 = _specificFeature.getReferenceCoordinateSystem2();
		
		_coordSysItem1 = _specificFeature.getCoordinateSystem1();
		_coordSysItem2 = _specificFeature.getCoordinateSystem2();
		
		super.setFeature(feature);
	}
	
	protected void makePanel()
	{	
		// Builds every widget and wires its listeners. Previews are suppressed during construction
		// by raising _isValueChangedProgramatically and clearing _isPreviewReady. The finally
		// block resets both even if construction throws, and it leaves the preview ready.
		try
		{
			// It is in process of dynamic layout.
			_isValueChangedProgramatically = true;
			_isPreviewReady = false;
			
			// Set Multi-select for Bodies Select Field.
			super.makePanel(SelectionWidgetPanel.WidgetPanelSelectMode.MULTI, Color.GREEN,
 				SEED_BODIES);
			
			// New Select Field for Interaction Bodies.
			// Solids.
			// Multi-select mode.
			Vector<Class<? extends Object>> cutBodyClasses = new Vector<Class<? extends Object>>();
			// The interaction widget accepts bodies, body groups and CAD filters in multi-select
			// mode, restricted to solid bodies.
			cutBodyClasses.addElement(Body.class);
			cutBodyClasses.addElement(BodyGroup.class);
			cutBodyClasses.addElement(CadFilter.class);
			
			_interactionBodiesPanel = new SelectionWidgetPanel<>(cutBodyClasses,
				this, Color.BLUE, INTERACTING_BODIES);
			_interactionBodiesPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.MULTI);
			_interactionBodiesPanel.getOptions().setBodyType(SelectionWidgetPanel.WidgetPanelBodyType.SOLID);
			
			_widgetPanels.add(getSelectionWidgetPanel());
			_widgetPanels.add(_interactionBodiesPanel);
			
			addWidgetPanelRelation(_widgetPanels, 1);
			
			// Initialize the drop down list
			// 1st direction
			_directionOption1 = new NeoComboBox();
			_directionOption1.addItem(DIRECTION_TYPE_SPECIFIED);
			_directionOption1.addItem(DIRECTION_TYPE_REFERENCE_AXIS);
			// 2nd direction
			_directionOption2 = new NeoComboBox();
			_directionOption2.addItem(DIRECTION_TYPE_SPECIFIED);
			_directionOption2.addItem(DIRECTION_TYPE_REFERENCE_AXIS);
			
			// 1st direction
			_csysSourceOptions1 = new NeoComboBox();
			_csysSourceOptions1.addItem(COORD_SYSTEM_IMPORTED);
			_csysSourceOptions1.addItem(COORD_SYSTEM_REF);
			
			// 2nd direction
			_csysSourceOptions2 = new NeoComboBox();
			_csysSourceOptions2.addItem(COORD_SYSTEM_IMPORTED);
			_csysSourceOptions2.addItem(COORD_SYSTEM_REF);
			
			// All fields below are bound to the feature's own quantities and model, so edits stay
			// in the widgets until updateFeature copies them over.
			Simulation sim = _specificFeature.getModel().getSimulation();
			
			// 1st Vector Field.
			CadModelCoordinate direction1 = _specificFeature.getDirection1();
			// If building the field throws, the direction's invalid design parameter is removed
			// and construction is retried once. A second failure propagates out of makePanel.
			try
			{
				_direction1VectorField = new CadModelCoordinateFieldPanel(sim, _specificFeature.getCoordinateSystem1(), direction1, _specificFeature.getModel());
			}
			catch (Exception e)
			{
				// Remove the invalid design parameter and retry.
				direction1.deleteInvalidDesignParameter();
				_direction1VectorField = new CadModelCoordinateFieldPanel(sim, _specificFeature.getCoordinateSystem1(), direction1, _specificFeature.getModel());
			}
			_direction1VectorField.getValueChangedObservable().addObserver(_dirChangedObserver);
			
			// 2nd Vector Field.
			CadModelCoordinate direction2 = _specificFeature.getDirection2();
			try
			{
				_direction2VectorField = new CadModelCoordinateFieldPanel(sim, _specificFeature.getCoordinateSystem2(), direction2, _specificFeature.getModel());
			}
			catch (Exception e)
			{
				// Remove the invalid design parameter and retry.
				direction2.deleteInvalidDesignParameter();
				_direction2VectorField = new CadModelCoordinateFieldPanel(sim, _specificFeature.getCoordinateSystem2(), direction2, _specificFeature.getModel());
			}
			_direction2VectorField.getValueChangedObservable().addObserver(_dirChangedObserver);
			
			// Direction Label.
			_direction1Label = new JLabel(String.format("%s (%s):", DIRECTION, _direction1VectorField.getLabels()));
			_direction2Label = new JLabel(String.format("%s (%s):", DIRECTION, _direction2VectorField.getLabels()));
						
			// Create objects for  global system selection Box.
			_coordSys1 = new CadModelCoordinateSystemComboBox(_specificFeature.getModel());
			_coordSys2 = new CadModelCoordinateSystemComboBox(_specificFeature.getModel());
			
			// Set First Coordinate System.
			_coordSys1.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					// _isPreviewReady is dropped while coordinateSystemChanged resets the vector
					// field, so any preview requested meanwhile is skipped by computePreview. The
					// saved state is restored in finally, and exactly one preview follows.
					boolean wasPreviewReady = _isPreviewReady;
					_isPreviewReady = false;
					
					try
					{
						coordinateSystemChanged(DirectionType.First);
					}
					finally
					{
						_isPreviewReady = wasPreviewReady;
					}

					updatePreview();
				}
			});
			
			// Set Second Coordinate System.
			_coordSys2.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{					
					boolean wasPreviewReady = _isPreviewReady;
					_isPreviewReady = false;
					
					try
					{
						coordinateSystemChanged(DirectionType.Second);
					}
					finally
					{
						_isPreviewReady = wasPreviewReady;
					}

					updatePreview();
				}
			});
			
			//Set Initial Coordinate System Items.
			_coordSys1.setSelectedCoordinateSystem(_specificFeature.getCoordinateSystem1());
			_coordSys1.setEnabled(true);
			
			_coordSys2.setSelectedCoordinateSystem(_specificFeature.getCoordinateSystem2());
			_coordSys2.setEnabled(true);
			
			// 1st direction Panel.
			_refCsysSelWidgetPanel1 = new CoordinateSystemSelectionWidgetPanel(this,
				Color.RED, REFERENCE_SYSTEM_DIRECTION_1);
			
			// Coordinate System.
			_csysPanel1 = NeoGui.createVerticalPanel(6);
			_csysPanel1.add(new JLabel(COORD_SYSTEM_SOURCE));
			_csysPanel1.add(_csysSourceOptions1);
			_csysPanel1.add(_refCsysSelWidgetPanel1);
			_csysPanel1.add(_coordSys1);

			_vectorPanel1 = NeoGui.createVerticalPanel(6);
			_vectorPanel1.add(_csysPanel1);
			_vectorPanel1.add(_direction1Label);
			_vectorPanel1.add(_direction1VectorField);
			
			// 2nd direction Panel.
			_refCsysSelWidgetPanel2 = new CoordinateSystemSelectionWidgetPanel(this,
				Color.CYAN, REFERENCE_SYSTEM_DIRECTION_2);
			
			// Coordinate System.
			_csysPanel2 = NeoGui.createVerticalPanel(6);
			_csysPanel2.add(new JLabel(COORD_SYSTEM_SOURCE));
			_csysPanel2.add(_csysSourceOptions2);
			_csysPanel2.add(_refCsysSelWidgetPanel2);
			_csysPanel2.add(_coordSys2);

			_vectorPanel2 = NeoGui.createVerticalPanel(6);
			_vectorPanel2.add(_csysPanel2);
			_vectorPanel2.add(_direction2Label);
			_vectorPanel2.add(_direction2VectorField);
			
			// Distance 1
			_distance1 = new CadModelScalarQuantityFieldPanel(_specificFeature.getDistance1(), _specificFeature.getModel());
			// A preview is sent only when the distance validates. Validation also sets the accept
			// button's state.
			_distance1.getValueChangedObservable().addObserver(new NeoObserver() 
			{
				public void update(NeoSubject subject, Object arg)
				{
					if (validateDistance1Input() == true)
					{
						updatePreview();
					}
				}
			});
			
			// Distance 2
			_distance2 = new CadModelScalarQuantityFieldPanel(_specificFeature.getDistance2(), _specificFeature.getModel());
			_distance2.getValueChangedObservable().addObserver(new NeoObserver() 
			{
				public void update(NeoSubject subject, Object arg)
				{
					if (validateDistance2Input() == true)
					{
						updatePreview();
					}
				}
			});
			
			// Number Label.
			_numberInstance1Label = new JLabel(NUMBER_INSTANCES);
			_numberInstance2Label = new JLabel(NUMBER_INSTANCES);
			
			// Number Input.
			_number1 = new CadModelScalarQuantityFieldPanel(_specificFeature.getNumberCopy1(), _specificFeature.getModel());
			_number2 = new CadModelScalarQuantityFieldPanel(_specificFeature.getNumberCopy2(), _specificFeature.getModel());
			
			// Instance Body Label.
			_instanceBodyLabel = new JLabel(INSTANCE_BODY);
			
			// Skip Checkbox.
			_skip = new JCheckBox(SKIP);
			
			_instanceBody = new NeoComboBox();

			updateInstanceBodyComboBox();
			
			_instanceBody.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// Copies the stored flag of the selected instance into the checkbox. The
					// item-count guard covers the empty list used for invalid or single-instance
					// counts.
					if (_instanceBody.getItemCount() > 0)
					{
						_skip.setSelected(_skipArray[_instanceBody.getSelectedIndex()]);
					}
				}
			});
			
			_skip.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					if (_instanceBody.getItemCount() > 0)
					{
						// The combo index equals the _skipArray index, so the flag is written
						// directly. _skipPositions is then rebuilt from the whole array so the
						// preview receives the new pair list.
						_skipArray[_instanceBody.getSelectedIndex()] = _skip.isSelected();
						resetSkipPositions();
						
						updatePreview();
					}
				}
			});
			
			_number1.getValueChangedObservable().addObserver(new NeoObserver()
			{
				public void update(NeoSubject subject, Object arg)
				{
					if (validateNumber1Input() == true)
					{
						// Rebuilding the list replaces _skipArray. resetSkipFlags inside it
						// reapplies the saved pairs, so skips survive a count change wherever they
						// are still in range.
						updateInstanceBodyComboBox();
						
						updatePreview();
					}
				}
			});
			
			_number2.getValueChangedObservable().addObserver(new NeoObserver()
			{
				public void update(NeoSubject subject, Object arg)
				{
					if (validateNumber2Input() == true)
					{
						updateInstanceBodyComboBox();
						
						updatePreview();
					}
				}
			});

			// The reference-axis widgets accept only ReferenceAxis objects, in single-select mode.
			Vector<Class<? extends Localizable>> classes = new Vector<Class<? extends Localizable>>();
			classes.addElement(ReferenceAxis.class);

			_directionPanel1 = NeoGui.createVerticalPanel(6);
			_directionPanel1.setBorder(NeoGui.createTitledBorder(DIRECTION_1));	
			_refAxisSelWidgetPanel1 = new SelectionWidgetPanel<>(classes,
				this, Color.RED, REFERENCE_AXIS_DIRECTION_1);
			_refAxisSelWidgetPanel1.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);
			
			// Each inner list is one row of the group layout. The vector panel and the axis widget
			// both sit in the layout, and the listeners and setScene show only one of them.
			List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
			components.add(Arrays.asList(new JLabel(DIRECTION_TYPE)));
			components.add(Arrays.asList(_directionOption1));
			components.add(Arrays.asList(_vectorPanel1));
			components.add(Arrays.asList(_refAxisSelWidgetPanel1));
			components.add(Arrays.asList(new JLabel(DISTANCE)));
			components.add(Arrays.asList(_distance1));
			components.add(Arrays.asList(new JLabel(NUMBER_INSTANCES)));
			components.add(Arrays.asList(_number1));
			
			_directionPanel1.add(NeoGui.createGroupLayoutPanel(components, 6));
			
			_directionPanel2 = NeoGui.createVerticalPanel(6);
			_directionPanel2.setBorder(NeoGui.createTitledBorder(DIRECTION_2));	
			_refAxisSelWidgetPanel2 = new SelectionWidgetPanel<>(classes,
				this, Color.CYAN, REFERENCE_AXIS_DIRECTION_2);
			_refAxisSelWidgetPanel2.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);

			List<List<? extends Component>> components2 = new ArrayList<List<? extends Component>>();
			components2.add(Arrays.asList(new JLabel(DIRECTION_TYPE)));
			components2.add(Arrays.asList(_directionOption2));
			components2.add(Arrays.asList(_vectorPanel2));
			components2.add(Arrays.asList(_refAxisSelWidgetPanel2));
			components2.add(Arrays.asList(new JLabel(DISTANCE)));
			components2.add(Arrays.asList(_distance2));
			components2.add(Arrays.asList(new JLabel(NUMBER_INSTANCES)));
			components2.add(Arrays.asList(_number2));
	
			_directionPanel2.add(NeoGui.createGroupLayoutPanel(components2, 6));
			
			_directionOption1.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// Shows either the axis widget or the vector panel. Focus moves only when the
					// panel is not entering edit mode, so loading a saved feature does not move
					// it.
					if(_directionOption1.getSelectedItem() == DIRECTION_TYPE_REFERENCE_AXIS)
					{
						_refAxisSelWidgetPanel1.setVisible(true);
						_vectorPanel1.setVisible(false);
						
						// Only move the focus when not entering edit mode.
						if(getEditModeOnEntry() == false)
						{
							_refAxisSelWidgetPanel1.setFocus();
						}
					}
					else 
					{
						_refAxisSelWidgetPanel1.setVisible(false);
						_vectorPanel1.setVisible(true);
						
						// Only move the focus when not entering edit mode.
						if(getEditModeOnEntry() == false)
						{
							getSelectionWidgetPanel().setFocus();
						}
					}
					
					updatePreview();
				}
			});

			_directionOption2.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					if(_directionOption2.getSelectedItem() == DIRECTION_TYPE_REFERENCE_AXIS)
					{
						_refAxisSelWidgetPanel2.setVisible(true);
						_vectorPanel2.setVisible(false);
						
						// Only move the focus when not entering edit mode.
						if(getEditModeOnEntry() == false)
						{
							_refAxisSelWidgetPanel2.setFocus();
						}
					}
					else 
					{
						_refAxisSelWidgetPanel2.setVisible(false);
						_vectorPanel2.setVisible(true);
						
						// Only move the focus when not entering edit mode.
						if(getEditModeOnEntry() == false )
						{
							getSelectionWidgetPanel().setFocus();
						}
					}
					
					updatePreview();
				}
			});

			_csysSourceOptions1.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					boolean wasPreviewReady = _isPreviewReady;
					_isPreviewReady = false;
					
					try
					{
						// In reference mode the widget is seeded with the current reference
						// system, falling back to the feature's stored one.
						// coordinateSystemChanged then switches the vector field to the lab
						// system.
						if(_csysSourceOptions1.getSelectedItem() == COORD_SYSTEM_REF)
						{
							_coordSys1.setVisible(false);
							_refCsysSelWidgetPanel1.setVisible(true);
							
							// Only move the focus when not entering edit mode.
							if(getEditModeOnEntry() == false)
							{
								_refCsysSelWidgetPanel1.setFocus();
							}
							
							// Fall back to the feature's reference coordinate system.
							if (_refCsys1 == null)
							{
								_refCsys1 = _specificFeature.getReferenceCoordinateSystem1();
							}
							
							_refCsysSelWidgetPanel1.setRefCsys(_refCsys1);
						}
						else
						{
							getSelectionWidgetPanel().clearFocus();
							_coordSys1.setVisible(true);
							_refCsysSelWidgetPanel1.setVisible(false);
							
							// Only move the focus when not entering edit mode.
							if(getEditModeOnEntry() == false)
							{
								getSelectionWidgetPanel().setFocus();
							}
						}
						
						coordinateSystemChanged(DirectionType.First);
					}
					finally
					{
						_isPreviewReady = wasPreviewReady;
					}
					
					updatePreview();
				}
			});

			_csysSourceOptions2.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					boolean wasPreviewReady = _isPreviewReady;
					_isPreviewReady = false;
					
					try
					{
						// Same flow as the first direction, using the second direction's widgets
						// and the feature's second reference system.
						if(_csysSourceOptions2.getSelectedItem() == COORD_SYSTEM_REF)
						{
							_coordSys2.setVisible(false);
							_refCsysSelWidgetPanel2.setVisible(true);
							
							// Only move the focus when not entering edit mode.
							if(getEditModeOnEntry() == false)
							{
								_refCsysSelWidgetPanel2.setFocus();
							}
							
							// Fall back to the feature's reference coordinate system.
							if (_refCsys2 == null)
							{
								_refCsys2 = _specificFeature.getReferenceCoordinateSystem2();
							}
							
							_refCsysSelWidgetPanel2.setRefCsys(_refCsys2);
						}
						else
						{
							getSelectionWidgetPanel().clearFocus();
							_coordSys2.setVisible(true);
							_refCsysSelWidgetPanel2.setVisible(false);
							
							// Only move the focus when not entering edit mode.
							if(getEditModeOnEntry() == false)
							{
								getSelectionWidgetPanel().setFocus();
							}
						}
						
						coordinateSystemChanged(DirectionType.Second);
					}
					finally
					{
						_isPreviewReady = wasPreviewReady;
					}
					
					updatePreview();
				}
			});
		}
		finally
		{
			_isValueChangedProgramatically = false;
			_isPreviewReady = true;
		}
	}
	
	/**
	 * Reset the skipPositions value.
	 */
	private void resetSkipPositions()
	{
		// Rebuilds _skipPositions from _skipArray in combo order. If a count is below 1, the
		// product exceeds 10000, or both counts are 1, it returns without touching the list, so
		// older pairs are kept. Example: counts 2 and 3 with _skipArray[3] set gives [2, 2].
		if (_number1.getDoubleValue() < 1 || _number2.getDoubleValue() < 1 ||
			(_number1.getDoubleValue() * _number2.getDoubleValue()) > 10000)
		{
			return;
		}

		int number1 = (int) _number1.getDoubleValue();
		int number2 = (int) _number2.getDoubleValue();
		
		if (number1 < 1 || number2 < 1)
		{
			return;
		}
		else if (number1 == 1 && number2 == 1)
		{
			return;
		}
		
		_skipPositions.clear();
		
		for (int i = 0; i < number1; i++)
		{
			// Row 1 starts at column 2 because (1,1) is the seed. Later rows also include column
			// 1, at index i*number2 - 1.
			if (i != 0)
			{
				if (_skipArray[i * number2 - 1])
				{
					_skipPositions.add(i + 1);
					_skipPositions.add(1);
				}
			}
			
			for (int j = 1; j < number2; j++)
			{
				if (_skipArray[i * number2 - 1 + j])
				{
					_skipPositions.add(i + 1);
					_skipPositions.add(j + 1);
				}
			}
		}
	}

	 /**
     * Reset the skip flags from skip positions.
     */
    private void resetSkipFlags()
    {
    	// Loads _skipPositions from the feature on the first call only, then sets the flag for
    	// each pair within the current counts. Out-of-range pairs are skipped but stay in the
    	// list. Slot (row-1)*number2 + col - 2 matches i*number2 + j - 1 in
    	// updateInstanceBodyComboBox; e.g. (2,2) with number2 = 3 lands at 3.
    	if (_skipPositions == null)
    	{
    		_skipPositions = new Vector<Integer>();
			IntVector positions = _specificFeature.getSkipPositions();
			
			for (int i = 0; i < positions.size(); i++)
			{
				_skipPositions.add(positions.getComponent(i));
			}
    	}
    	
    	// Must run after _skipArray has been sized for these same counts, which
    	// updateInstanceBodyComboBox does just before calling it.
    	int number1 = (int) _number1.getDoubleValue();
		int number2 = (int) _number2.getDoubleValue();
		
		if (number1 < 1 || number2 < 1)
		{
			return;
		}
		else if (number1 == 1 && number2 == 1)
		{
			return;
		}
		
		for (int i = 0; i < _skipPositions.size() / 2; i++)
		{
			int rowNum = _skipPositions.get(2 * i);
			int colNum = _skipPositions.get(2 * i + 1);
			
			if (rowNum > number1 || colNum > number2)
			{
				continue;
			}
			
			_skipArray[(rowNum - 1) * number2 + colNum - 2] = true;
		}
    }
	
	/**
	 * Empties the list when a count is below 1, the product exceeds 10000, or both counts are 1.
	 * Otherwise the counts are truncated to ints and a fresh all-false _skipArray is made. One
	 * label per non-seed instance is added row by row, saved skips are reapplied, and the first
	 * item is selected. E.g. counts 2.9 and 2 give 2x2 and three items: (1,2), (2,1), (2,2).
	 */
	private void updateInstanceBodyComboBox()
	{
		if (_number1.getDoubleValue() < 1 || _number2.getDoubleValue() < 1 ||
			(_number1.getDoubleValue() * _number2.getDoubleValue()) > 10000)
		{
			_instanceBody.setItems(Collections.<String>emptyList());
			
			return;
		}
		
		int number1 = (int) _number1.getDoubleValue();
		int number2 = (int) _number2.getDoubleValue();

		if (number1 < 1 || number2 < 1)
		{
			_instanceBody.setItems(Collections.<String>emptyList());
			
			return;
		}
		else if (number1 == 1 && number2 == 1)
		{
			_instanceBody.setItems(Collections.<String>emptyList());
			
			return;
		}
		
		_skipArray = new boolean[number1 * number2 - 1];
		
		List<String> instances = new LinkedList<String>();
		
		for (int i = 0; i < number1; i++)
		{
			int dir1Index = i + 1; 
			
			if (i != 0)
			{
				int dir2Index = 1; 
				
				String instance = String.format(BODY_FORMAT, dir1Index, dir2Index);
				
				instances.add(instance);
				_skipArray[i * number2 - 1] = false;
			}
			
			for (int j = 1; j < number2; j++)
			{
				int dir2Index = j + 1;
				
				String instance = String.format(BODY_FORMAT, dir1Index, dir2Index);
				
				instances.add(instance);
				_skipArray[i * number2 - 1 + j] = false;
			}
		}
		
		_instanceBody.setItems(instances);		
		
		resetSkipFlags();
		
		// The first item's flag is also copied into the checkbox, so the two match after each
		// rebuild.
		_instanceBody.setSelectedIndex(0);
		_skip.setSelected(_skipArray[0]);
	}

	@Override
	public void setScene(Scene scene)
	{
		super.setScene(scene);		// super call first and then set up the widgets.

		// With a null scene only the superclass is updated, and the widgets keep their previous
		// scene.
		if (null == scene)
		{
			return;
		}
		
		_refAxisSelWidgetPanel1.setScene(scene);
		_refAxisSelWidgetPanel2.setScene(scene);
		_refCsysSelWidgetPanel1.setScene(scene);
		_refCsysSelWidgetPanel2.setScene(scene);
		_interactionBodiesPanel.setScene(scene);
		
		// Restores the interacting selections into the widget, so they must be set through the
		// setters before the scene is attached.
		Vector<Object> interactingObjects = new Vector<Object>();
		interactingObjects.addAll(_interactionBodies);
		interactingObjects.addAll(_interactionBodiesBodyGroups);
		interactingObjects.addAll(_interactionBodiesCadFilters);

		_interactionBodiesPanel.setObjects(interactingObjects);
		
		// It is in process of dynamic layout.
		_isValueChangedProgramatically = true;
		_scene.updatePipeline();

		// Set the direction option items.
		_directionOption1.setSelectedIndex(_specificFeature.getDirectionOption1());
		_directionOption2.setSelectedIndex(_specificFeature.getDirectionOption2());

		// Set the coordinate system source option items.
		_csysSourceOptions1.setSelectedIndex(_specificFeature.getCoordinateSystemSourceOption1());
		_csysSourceOptions2.setSelectedIndex(_specificFeature.getCoordinateSystemSourceOption2());
		
		if(_directionOption1.getSelectedItem() == DIRECTION_TYPE_REFERENCE_AXIS)
		{
			_refAxisSelWidgetPanel1.setVisible(true);
			_vectorPanel1.setVisible(false);
			
			Vector<ReferenceGeometry> refGeoms = new Vector<ReferenceGeometry>();
			refGeoms.add(_refAxis1);				
			_refAxisSelWidgetPanel1.setObjects(refGeoms);
		}
		else
		{
			// In vector mode the cached axis is dropped, so updateFeature and the preview see
			// none.
			_refAxis1 = null;
			_refAxisSelWidgetPanel1.setVisible(false);
			_vectorPanel1.setVisible(true);
			
			if(_csysSourceOptions1.getSelectedItem() == COORD_SYSTEM_REF)
			{
				_refCsysSelWidgetPanel1.setRefCsys(_refCsys1);
				
				_coordSys1.setVisible(false);
				_refCsysSelWidgetPanel1.setVisible(true);
			}
			else
			{
				_coordSys1.setVisible(true);
				_refCsysSelWidgetPanel1.setVisible(false);
			}
		}
		
		if(_directionOption2.getSelectedItem() == DIRECTION_TYPE_REFERENCE_AXIS)
		{
			_refAxisSelWidgetPanel2.setVisible(true);
			_vectorPanel2.setVisible(false);
			
			Vector<ReferenceGeometry> refGeoms = new Vector<ReferenceGeometry>();
			refGeoms.add(_refAxis2);				
			_refAxisSelWidgetPanel2.setObjects(refGeoms);
		}
		else
		{
			_refAxis2 = null;
			_refAxisSelWidgetPanel2.setVisible(false);
			_vectorPanel2.setVisible(true);
			
			if(_csysSourceOptions2.getSelectedItem() == COORD_SYSTEM_REF)
			{
				_refCsysSelWidgetPanel2.setRefCsys(_refCsys2);
				
				_coordSys2.setVisible(false);
				_refCsysSelWidgetPanel2.setVisible(true);
			}
			else
			{
				_coordSys2.setVisible(true);
				_refCsysSelWidgetPanel2.setVisible(false);
			}
		}
		
		// Focus on the selection widget panel.
		if(getEditModeOnEntry() == false)
		{
			getSelectionWidgetPanel().setFocus();
		}
		
		_isValueChangedProgramatically = false;
		setEditModeOnEntry(false);	// It is invalid after this moment.
		
		// One preview is sent after the flags are reset, reflecting the fully loaded state.
		updatePreview();
	}
	
	public SelectionWidgetPanel getInteractionWidgetPanel()
	{
		return _interactionBodiesPanel;
	}
	
	/**
	 * Each setter replaces the contents rather than the list, so vectors already returned by the
	 * getters keep tracking the selection.
	 */
	public void setInteractionBodies(Vector<Body> interactionBodies)
	{
		_interactionBodies.clear();
		_interactionBodies.addAll(interactionBodies);
	}
	
	public void setInteractingBodiesCadFilters(Vector<CadFilter> filters)
	{
		_interactionBodiesCadFilters.clear();
		_interactionBodiesCadFilters.addAll(filters);	
	}
	
	public void setInteractinBodiesBodyGroups(Vector<BodyGroup> groups)
	{
		_interactionBodiesBodyGroups.clear();
		_interactionBodiesBodyGroups.addAll(groups);
	}
	
	/**
	 * Returns the live list, not a copy, so callers see later changes.
	 */
	public Vector<Body> getInteractingBodies()
	{
		return _interactionBodies;
	}
	
	public Vector<BodyGroup> getInteractingBodiesBodyGroups()
	{
		return _interactionBodiesBodyGroups;
	}
	
	public Vector<CadFilter> getInteractingBodiesCadFilters()
	{
		return _interactionBodiesCadFilters;
	}
	
	@Override
	protected void updateFeature()
	{
		// Options are written first. In axis mode only the axis is stored. In vector mode the
		// reference system is stored only when it is the source, followed by the coordinate system
		// and the vector components.
		super.updateFeature();

		_specificFeature.setDirectionOption1(_directionOption1.getSelectedIndex());
		_specificFeature.setDirectionOption2(_directionOption2.getSelectedIndex());
		
		_specificFeature.setCoordinateSystemSourceOption1(_csysSourceOptions1.getSelectedIndex());
		_specificFeature.setCoordinateSystemSourceOption2(_csysSourceOptions2.getSelectedIndex());
		
		if(_directionOption1.getSelectedItem() == DIRECTION_TYPE_REFERENCE_AXIS)
		{
			_specificFeature.setReferenceAxis1(_refAxis1);
		}
		else
		{
			if(_csysSourceOptions1.getSelectedItem() == COORD_SYSTEM_REF)
			{
				_specificFeature.setReferenceCoordinateSystem1(_refCsys1);
			}
			
			_specificFeature.setCoordinateSystem1(_coordSysItem1);
			updateCoordinate(_specificFeature.getDirection1(), _direction1VectorField);
		}
		
		if(_directionOption2.getSelectedItem() == DIRECTION_TYPE_REFERENCE_AXIS)
		{
			_specificFeature.setReferenceAxis2(_refAxis2);
		}
		else
		{
			if(_csysSourceOptions2.getSelectedItem() == COORD_SYSTEM_REF)
			{
				_specificFeature.setReferenceCoordinateSystem2(_refCsys2);
			}
					
			_specificFeature.setCoordinateSystem2(_coordSysItem2);
			updateCoordinate(_specificFeature.getDirection2(), _direction2VectorField);
		}
		
		_specificFeature.getDistance1().setInput(_distance1.getInput());
		_specificFeature.getDistance2().setInput(_distance2.getInput());

		_specificFeature.getNumberCopy1().setInput(_number1.getInput());
		_specificFeature.getNumberCopy2().setInput(_number2.getInput());
		
		// Skip pairs are rebuilt from the current flags and flattened into an IntVector. If they
		// were never loaded, the feature's skip positions are left unchanged.
		resetSkipPositions();
		
		if (_skipPositions != null)
		{
			int[] skipPositionsArray = new int[_skipPositions.size()];
			
			for (int i = 0; i < _skipPositions.size(); i++)
			{
				skipPositionsArray[i] = _skipPositions.get(i);
			}

			IntVector skipPositions = new IntVector(skipPositionsArray);
			_specificFeature.setSkipPositions(skipPositions);
		}
	}
	
	@Override
	public boolean validateInput()
	{
		// super call first!
		if (super.validateInput() == false)
		{
			return false;
		}
		
		if(validateDirection1Input() == false || validateDirection2Input() == false ||
			validateDistance1Input() == false || validateDistance2Input() == false ||
			validateNumber1Input() == false || validateNumber2Input() == false )
		{
			return false;
		}
		
		boolean ok = true;
		// Validate the input.
		if(_directionOption1.getSelectedItem() == DIRECTION_TYPE_REFERENCE_AXIS)
		{
			if(_refAxis1 == null)
			{
				ok = false;
				setMessage(REF_AXIS_INFO_1, Level.INFO);
			}
		}
		else if(_csysSourceOptions1.getSelectedItem() == COORD_SYSTEM_REF)
		{
			if(_refCsys1 == null)
			{
				ok = false;
				setMessage(REF_COORD_SYS_INFO_1, Level.INFO);
			}
		}
		
		if(ok)
		{
			if(_directionOption2.getSelectedItem() == DIRECTION_TYPE_REFERENCE_AXIS)
			{
				if(_refAxis2 == null)
				{
					ok = false;				
					setMessage(REF_AXIS_INFO_2, Level.INFO);
				}
			}
			else if(_csysSourceOptions2.getSelectedItem() == COORD_SYSTEM_REF)
			{
				if(_refCsys2 == null)
				{
					ok = false;				
					setMessage(REF_COORD_SYS_INFO_2, Level.INFO);
				}
			}
		}
		
		if(ok)
		{
			setMessage(null, null);
		}

		setAcceptEnabled(ok);
		return ok;
	}
	
	private boolean validateDirection1Input()
	{
		// validateInputField yields a string that setAcceptEnabled turns into the accept button's
		// state and this method's result. The five siblings below do the same for their fields.
		String ok = validateInputField(_direction1VectorField);
		return setAcceptEnabled(ok);
	}
	
	private boolean validateDirection2Input()
	{
		String ok = validateInputField(_direction2VectorField);
		return setAcceptEnabled(ok);
	}
	
	private boolean validateDistance1Input()
	{
		String ok = validateInputField(_distance1);
		return setAcceptEnabled(ok);
	}

	private boolean validateDistance2Input()
	{
		String ok = validateInputField(_distance2);
		return setAcceptEnabled(ok);
	}
	
	private boolean validateNumber1Input()
	{
		String ok = validateInputField(_number1);
		return setAcceptEnabled(ok);
	}

	private boolean validateNumber2Input()
	{
		String ok = validateInputField(_number2);
		return setAcceptEnabled(ok);
	}

	@Override
	protected boolean updatePreview()
	{	
		// The superclass gate runs first. computePreview's result is ignored, so true is returned
		// even when the preview failed.
		if (super.updatePreview() == false)
		{
			return false;
		}
		
		computePreview();
		
		return true;
	}
	
	protected boolean computePreview()
	{
		// Out-of-range counts (below 1 or product over 10000) are sent as -1 and shown that way in
		// the tooltips. A preview is sent only outside programmatic changes, when ready, when
		// isPreviewActive is false and the feature has a preview. Selection vectors are passed as
		// copies. Any exception makes it return false.
		int number1 = -1;
		int number2 = -1;

		try
		{
			if (_number1.getDoubleValue() < 1 || _number2.getDoubleValue() < 1 ||
				(_number1.getDoubleValue() * _number2.getDoubleValue()) > 10000)
			{
				number1 = -1;
				number2 = -1;
			}
			else
			{
				number1 = (int) _number1.getDoubleValue();
				number2 = (int) _number2.getDoubleValue();
			}
			
			_number1.setToolTipText(String.format("%d", number1));
			_number2.setToolTipText(String.format("%d", number2));
		
			Feature feature = getFeature();
			if (null != feature)
			{
				// Do not update the preview during dynamic layout process or not ready to handle.
				if (_isValueChangedProgramatically != true && _isPreviewReady == true)
				{
					if (isPreviewActive() == false)
					{
						final BodyLinearPatternPreview preview = (BodyLinearPatternPreview) feature.getPreview();
						
						if (null != preview)
						{
							// Null means the skip pairs were never loaded from the feature.
							IntVector skipPositions = (_skipPositions == null) ? null : new IntVector(_skipPositions);

							preview.updatePreview(new Vector<Body>(getSelectedBodies()), 
								new Vector<BodyGroup>(getSelectedBodyGroups()), 
								new Vector<CadFilter>(getSelectedCadFilters()),
								number1, number2,
								_distance1.getDoubleValue(), _distance2.getDoubleValue(),
								_csysSourceOptions1.getSelectedIndex(), _refCsys1, _coordSysItem1,
								_csysSourceOptions2.getSelectedIndex(), _refCsys2, _coordSysItem2,
								_direction1VectorField.getDoubleVector(), _direction2VectorField.getDoubleVector(),
								_refAxis1, _refAxis2,
								_directionOption1.getSelectedIndex(), _directionOption2.getSelectedIndex(),
								skipPositions);
						}
					}
				}
			}
			
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	@Override
	protected void updateFromWidgetPanel(int panelId)
	{
		// For the interaction widget, the three typed lists are rebuilt from its selection, and
		// other types are dropped. Any other widget goes to updateCoordinateSystem.
		super.updateFromWidgetPanel(panelId);

		if (null != _interactionBodiesPanel && panelId == _interactionBodiesPanel.getId())
		{
			_interactionBodies.clear();
			_interactionBodiesBodyGroups.clear();
			_interactionBodiesCadFilters.clear();
			
			if (null != _interactionBodiesPanel)
			{
				@SuppressWarnings("unchecked")
				Vector<ClientServerObject> selection = (Vector<ClientServerObject>) _interactionBodiesPanel.getSelectedEntities();
				for (ClientServerObject cso : selection)
				{
					if (cso instanceof Body)
					{
						_interactionBodies.addElement((Body) cso);
					}
					else if (cso instanceof BodyGroup) 
					{
						_interactionBodiesBodyGroups.addElement((BodyGroup) cso);
					} 
					else if (cso instanceof CadFilter)
					{
						_interactionBodiesCadFilters.addElement((CadFilter) cso);
					}
				}
			}
		}
		else
		{
			updateCoordinateSystem(panelId);
		}
	}
	
	private void updateCoordinateSystem(int panelId)
	{
		// Refreshes the cached reference from the widget with the matching id. An axis is kept
		// only when exactly one entity is selected and it is a ReferenceAxis; otherwise it becomes
		// null.
		if(null != _refAxisSelWidgetPanel1 && panelId == _refAxisSelWidgetPanel1.getId())
		{
			_refAxis1 = null;
			if (_refAxisSelWidgetPanel1.getSelectedEntities().size() == 1)
			{
        		Object obj = _refAxisSelWidgetPanel1.getSelectedEntities().toArray()[0];
				if (obj instanceof ReferenceAxis)
				{
					_refAxis1 = (ReferenceAxis) obj;
				}
			}
		}
		else if(null != _refAxisSelWidgetPanel2 && panelId == _refAxisSelWidgetPanel2.getId())
		{
			_refAxis2 = null;
			if (_refAxisSelWidgetPanel2.getSelectedEntities().size() == 1)
			{
        		Object obj = _refAxisSelWidgetPanel2.getSelectedEntities().toArray()[0];
				if (obj instanceof ReferenceAxis)
				{
					_refAxis2 = (ReferenceAxis) obj;
				}
			}
		}
		else if(null != _refCsysSelWidgetPanel1 && panelId == _refCsysSelWidgetPanel1.getId())
		{
			_refCsys1 = _refCsysSelWidgetPanel1.getRefCsys();
		}
		else if(null != _refCsysSelWidgetPanel2 && panelId == _refCsysSelWidgetPanel2.getId())
		{
			_refCsys2 = _refCsysSelWidgetPanel2.getRefCsys();
		}
		
		// The interaction and seed ids are listed too because updateInput routes them here.
		if (	((null != _interactionBodiesPanel) && (panelId == _interactionBodiesPanel.getId())) ||
				((null != _refAxisSelWidgetPanel1) && (panelId == _refAxisSelWidgetPanel1.getId())) ||
				((null != _refAxisSelWidgetPanel2) && (panelId == _refAxisSelWidgetPanel2.getId())) ||
				((null != _refCsysSelWidgetPanel1) && (panelId == _refCsysSelWidgetPanel1.getId())) ||
				((null != _refCsysSelWidgetPanel2) && (panelId == _refCsysSelWidgetPanel2.getId())) ||
				((null != getSelectionWidgetPanel()) && (panelId == getSelectionWidgetPanel().getId()))	)
		{
			updatePreview();
		}
	}
	
	@Override 
	public void updateInput(int panelId, Collection<Object> objects)
	{
		// Interaction widget input is sorted into typed lists that replace the stored ones. The
		// seed widget previews directly. Every other id, including the interaction widget, goes to
		// updateCoordinateSystem, which also previews for it.
		super.updateInput(panelId, objects);
		
		if(null != _interactionBodiesPanel && panelId == _interactionBodiesPanel.getId())
		{
			Vector<Body> selectedBodies = new Vector<Body>();
			Vector<BodyGroup> selectedBodyGroups = new Vector<BodyGroup>();
			Vector<CadFilter> selectedCadFilter = new Vector<CadFilter>();
			for(Object sel : objects)
			{
				if(sel instanceof Body)
				{
					Body body = (Body)sel;
					selectedBodies.add(body);
				}
				else if (sel instanceof BodyGroup)
				{
					BodyGroup group = (BodyGroup) sel;
					selectedBodyGroups.add(group);
				}
				else if (sel instanceof CadFilter)
				{
					CadFilter filter = (CadFilter) sel;
					selectedCadFilter.add(filter);
				}
			}
			setInteractionBodies(selectedBodies);
			setInteractinBodiesBodyGroups(selectedBodyGroups);
			setInteractingBodiesCadFilters(selectedCadFilter);
		}
		
		if(panelId == getSelectionWidgetPanel().getId())
		{
			updatePreview();
		}
		else
		{
			updateCoordinateSystem(panelId);
		}
	}
	
	/**
	 * Takes the selected combo system, or the lab system when a reference system is the source.
	 * The vector field is then reset to that system and its label rebuilt. Listeners in this class
	 * wrap the call to hold off the preview.
	 */
	public void coordinateSystemChanged(DirectionType dirType)
	{
		if (dirType == DirectionType.Second)
		{
			_coordSysItem2 = (CoordinateSystem) _coordSys2.getSelectedItem();
			
			if(_csysSourceOptions2.getSelectedItem() == COORD_SYSTEM_REF)
			{
				_coordSysItem2 = _specificFeature.getModel().getSimulation().getCoordinateSystemManager().
					getLabCoordinateSystem();
			}
			
			_direction2VectorField.resetCoordinateSystem(_coordSysItem2);	
			_direction2Label.setText(String.format("%s (%s):", DIRECTION, _direction2VectorField.getLabels()));
		}
		else
		{
			_coordSysItem1 = (CoordinateSystem) _coordSys1.getSelectedItem();
			
			if(_csysSourceOptions1.getSelectedItem() == COORD_SYSTEM_REF)
			{
				_coordSysItem1 = _specificFeature.getModel().getSimulation().getCoordinateSystemManager().
					getLabCoordinateSystem();
			}
			
			_direction1VectorField.resetCoordinateSystem(_coordSysItem1);
			_direction1Label.setText(String.format("%s (%s):", DIRECTION, _direction1VectorField.getLabels()));
		}
	}
	
	/**
	 * A plain java.util.Observer, registered on both direction vector fields.
	 */
	private class ChangedObserver implements Observer
	{
		/**
		 * Updates the preview when a direction field has changed and its input is valid.
		 * 
		 * @param observable
		 *            the observable object.
		 * @param arg
		 *            an argument passed to the <code>notifyObservers</code>
		 *            method.
		 */
		@Override
		public void update(Observable observable, Object arg)
		{
			// Skipped while a preview is active. Both directions are validated even if only one
			// changed, so an invalid other field blocks the preview.
			if (isPreviewActive() == false)
			{
				if(validateDirection1Input() == true && validateDirection2Input() == true)
				{
					updatePreview();
				}
			}
		}
	}
}
