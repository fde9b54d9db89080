/*
 * Builds a Swing panel that collects the CAD entities picked for one input: a color swatch, a
 * scrollable list of entity names and a compact object selector field. Picks reach it from the 3D
 * scene through a private selection state pushed onto the CAD interactor, and from the object
 * selector dialog. Both paths end in setObjects, which stores the entities in
 * _selectedObjectsVector, redraws the scene highlight and rebuilds the list. Sibling panels share
 * one container, which routes clicks by panel ID to decide which panel holds focus and hears
 * changes through _clientObservable. setScene must run with a scene before the scene-facing
 * methods, and list rows can be dragged between panels through shared static drag state.
 */
package star.cadmodeler.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataHandler;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import star.base.neo.ClientServerObject;
import star.base.neo.CsoKeyProvider;
import star.base.neo.DoubleVector;
import star.base.neo.Localizable;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.CurveFeature;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.Feature;
import star.cadmodeler.ReferenceAxis;
import star.cadmodeler.ReferenceCoordinateSystem;
import star.cadmodeler.ReferenceGeometry;
import star.cadmodeler.ReferencePoint;
import star.cadmodeler.Sketch;
import star.cadmodeler.Sketch3D;
import star.cadmodeler.SketchPlane;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.SketchPrimitive3D;
import star.cadmodeler.Vertex;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.DrawableHandler;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.common.FilterModel;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelectorPanelField;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorItem;
import star.coremodule.objectselector.SelectorUtils;
import star.coremodule.objectselector.ui.BasicObjectSelectorPanelDialogUI;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.SurfaceMeshWidgetThresholdBase;
import star.meshing.ui.ColorMenuPanel;
import star.vis.CadSelectionMode;
import star.vis.EdtUtils;
import star.vis.Scene;
import star.vis.SelectionSettings;

/**
 * Panel for the selection widgets.
 *
 */
public class SelectionWidgetPanel<T extends Localizable> extends JPanel implements SelectionListener

{
	/**
	 * Labels for the list's right-click menu and tooltips for the object selector field; being
	 * static final, each is looked up through Localizer once when the class is initialised.
	 */
	@StarField("Remove")
	public static final String REMOVE = Localizer.getField("REMOVE");

	@StarField("Remove All")
	public static final String REMOVE_ALL = Localizer.getField("REMOVE_ALL");

	@StarField("Hide on scene")
	public static final String HIDE_ON_SCENE = Localizer.getField("HIDE_ON_SCENE");

	@StarField("Show on scene")
	public static final String SHOW_ON_SCENE = Localizer.getField("SHOW_ON_SCENE");

	@StarField("Make Transparent")
	public static final String MAKE_TRANSPARENT = Localizer.getField("MAKE_TRANSPARENT");

	@StarField("Make Opaque")
	public static final String MAKE_OPAQUE = Localizer.getField("MAKE_OPAQUE");

	@StarField("Select objects only from the scene")
	public static final String DISABLED_OBJECT_SELECTOR = Localizer.getField("DISABLED_OBJECT_SELECTOR");

	@StarField("Click to view object selector")
	public static final String ENABLED_OBJECT_SELECTOR = Localizer.getField("ENABLED_OBJECT_SELECTOR");

	/**
	 * Shown in the list for each null entity; updateList also searches the list model for this
	 * exact text to find where a missing entry sits.
	 */
	@StarField("*Missing Input*")
	public static final String MISSING_INPUT = Localizer.getField("MISSING_INPUT");

	/**
	 * Set once by setScene; after that call a non-null scene goes together with a non-null
	 * interactor, selection state and drawable handler.
	 */
	private Scene _scene = null;
	/**
	 * Scene selection state owned by this panel; null until setScene gets a scene, and set back to
	 * null when the container reports PanelClosed, after which the scene path stops updating this
	 * panel.
	 */
	private WidgetSelectState _selectState = null;
	private CadModelInteractor _interactor = null;
	private DrawableHandler _drawableHandler = null;
	/**
	 * Gates updateObservers and the feature-panel update in reorderSelectedObjects; switched off
	 * while removals and drag-and-drop rebuild the list so listeners hear one notification at the
	 * end.
	 */
	private boolean _updateObservers = true;

	/**
	 * Names of the highlight drawables held by the DrawableHandler; null means not yet created.
	 * The main one draws every stored entity, the sub one only the rows selected in the list.
	 */
	String _mainSelectionName = null;
	String _subSelectionName = null;

	private ColorMenuPanelCad _colorBox = null;
	private ColorChangeObserver _colorChangeObserver = new ColorChangeObserver();

	/**
	 * Color and material vectors that setColor fills in a fixed slot order and hands to the
	 * drawable handler.
	 */
	DoubleVector _mainSelectionColor = new DoubleVector();
	DoubleVector _subSelectionColor = new DoubleVector();
	Color _listBackground = null;
	Color _listBackgroundSelected = null;
	Color _listBackgroundDeactivated = null;
	/**
	 * Scene display flags: boundary drawing, shown or hidden, transparent or opaque;
	 * _supportsHiding decides whether the hide and transparency menu items appear at all.
	 */
	boolean _boundaryDisplayMode = false;
	boolean _showOnScene = true;
	boolean _sceneTransparent = false;
	boolean _supportsHiding = false;
	boolean _supportRemoving = false;
	/**
	 * Entities held by this panel, in list order: entry i is shown in list row i, and a null entry
	 * is shown as MISSING_INPUT.
	 */
	Vector<T> _selectedObjectsVector = new Vector<T>();
	private JPopupMenu _rightClickMenu = new JPopupMenu();
	private JMenuItem _removeItem = new JMenuItem(REMOVE);
	private JMenuItem _removeAllItem = new JMenuItem(REMOVE_ALL);
	private JMenuItem _hideOnSceneItem = new JMenuItem(HIDE_ON_SCENE);
	private JMenuItem _showOnSceneItem = new JMenuItem(SHOW_ON_SCENE);
	private JMenuItem _makeTransparent = new JMenuItem(MAKE_TRANSPARENT);
	private JMenuItem _makeOpaque = new JMenuItem(MAKE_OPAQUE);
	private JPopupMenu.Separator _seperator = new JPopupMenu.Separator();
	private ParentObserver _parentObsever = new ParentObserver();
	private selectionChangeObserver _selectionObserver = new selectionChangeObserver();
	private ObjectSelectorObserver _objectSelectorPanelOpenObservable = new ObjectSelectorObserver();
	private NeoObserver _externalObjectSelectorObserver = null;
	private MouseAdapter _containerMouseListener = null;

	private JPanel _panel = null;
	/**
	 * Created only for the LIST UI mode, so it stays null when makePanel runs in BUTTON mode.
	 */
	private SelectionWidgetList<?> _list = null;
	JScrollPane _listScroller = null;
	private DefaultListModel<String> _listModel = null;
	private ObjectSelectorPanelField _objectSelectorField = null;
	/**
	 * Scratch vector reused by updateSelectionFromObjectSelector to merge the current entities
	 * with object selector changes.
	 */
	private Vector<Localizable> _selObjects = new Vector<Localizable>();
	private SelectionListener _objectSelectorListener;

	/**
	 * Entity classes this panel accepts; isActive, the object selector descriptor, the selectable
	 * kinds in the scene and processSelection are all derived from it.
	 */
	private Vector<Class<T>> _classes = new Vector<Class<T>>();
	private Color _color;
	private SelectionWidgetPanelContainer _parentPanel = null;
	private CreateFeaturePanel _parentFeaturePanel = null;
	/**
	 * Hash code of the list (or of the color box in BUTTON mode), used as this panel's ID in the
	 * container's "ComponentClicked" messages and in the "PanelId" notification.
	 */
	private int _myID = 0;
	private boolean _active = true;
	private boolean _hasFocus = false;
	private boolean _showMenu = true;
	/**
	 * Number of text rows the list scroller is sized for; updateHeight multiplies it by the font
	 * height.
	 */
	private int _numRows = 5;
	/**
	 * When true, selectMode ignores the simulation's selection filters and lets every accepted
	 * kind be picked.
	 */
	private boolean _overrideSimSelFilter = false;
	private boolean _allowTranslucency = false;
	private double _zBufferOffset = 0.0;
	/**
	 * Listeners of the container register here; updateObservers sends a NeoProperty with "PanelId"
	 * when the list changes.
	 */
	private NeoSubject _clientObservable = new NeoSubject();
	/**
	 * Receives each scene mouse-move event while the panel is active; the color-change subject
	 * receives the new Color after each setColor.
	 */
	private NeoSubject _mouseMoveObservable = new NeoSubject();
	private NeoSubject _widgetColorChangeObservable = new NeoSubject();
	private boolean _allowMeshBodies = false;

	public boolean getAllowMeshBodies()
	{
		return _allowMeshBodies;
	}

	public void setAllowMeshBodies(boolean allowMeshBodies)
	{
		this._allowMeshBodies = allowMeshBodies;
	}

	public NeoSubject getClientObservable()
	{
		return _clientObservable;
	}

	public NeoSubject getMouseMoveObservable()
	{
		return _mouseMoveObservable;
	}

	public NeoSubject getWidgetColorChangeObervable()
	{
		return _widgetColorChangeObservable;
	}

	/*
	 * ENUMS:
	 * widgetPanelSelectMode:
	 * SINGLE     - single selection
	 * MULTI      - multiple selection permitted 
	 * READONLY   - read only entities
	 * 
	 * WidgetPanelUIMode: LIST - uses list box	BUTTON - uses button
	 * 
	 * WidgetPanelBodyType:	ALL - all body types	SOLID - solid bodies only SHEET - sheet bodies only NONE - no bodies
	 * 
	 * WidgetPanelFaceType: ALL - all face types PLANE - planar faces only FACE_FROM_SOLID - face from solid models FACE_PAIRS - face pairs
	 * NONE - no faces
	 * 
	 * WidgetPanelEdgeType: ALL - all edge types MANIFOLD - manifold edges only LAMINAR - laminar edges 
	 * 
	 * WidgetPanelSelectionOrder: IGNORE - does not keep order of selected objects PRESERVE - keep order of selected objects  
	 * 
	 * WidgetPanelUpdateMode:
	 * FORCE_REPLACE - always replace existing list with new ones
	 * REPLACE - replace except with empty (null) selection
	 * APPEND - append to existing list
	 * 
	 * WidgetPanelObjectSelectorMode:
	 * NONE
	 */
	public enum WidgetPanelSelectMode
	{
		SINGLE, MULTI, READONLY
	}

	public enum WidgetPanelUIMode
	{
		LIST, BUTTON
	}

	public enum WidgetPanelBodyType
	{
		ALL, SOLID, SHEET, BODY_PAIRS, NONE
	}

	public enum WidgetPanelFaceType
	{
		ALL, PLANE, FACE_FROM_SOLID, FACE_PAIRS, NONE
	}

	public enum WidgetPanelEdgeType
	{
		ALL, MANIFOLD, LAMINAR
	}

	public enum WidgetPanelSelectionOrder
	{
		IGNORE, PRESERVE
	}

	public enum WidgetPanelUpdateMode
	{
		FORCE_REPLACE, REPLACE, APPEND
	}

	public enum WidgetPanelObjectSelectorMode
	{
		NONE, STANDARD
	}

	// code the custom widget will want to use
	private class ColorMenuPanelCad extends ColorMenuPanel
	{
		public ColorMenuPanelCad(double[][] colorTable, int colorTableIndex)
		{
			super(colorTable, colorTableIndex);
		}

		@Override
		public Dimension getPreferredSize()
		{
			// The color box is a fixed size
			return (new Dimension(15, 25));
		}
	}

	/**
	 * Option holder reached through getOptions(); its fields are read directly by the outer class,
	 * and some setters resize or rebuild the outer panel.
	 */
	public class widgetPanelOptions
	{
		private WidgetPanelSelectMode _selectionMode = WidgetPanelSelectMode.MULTI;
		private WidgetPanelUIMode _uiMode = WidgetPanelUIMode.LIST;
		private WidgetPanelBodyType _bodyType = WidgetPanelBodyType.ALL;
		private WidgetPanelFaceType _faceType = WidgetPanelFaceType.ALL;
		private WidgetPanelEdgeType _edgeType = WidgetPanelEdgeType.ALL;
		private WidgetPanelSelectionOrder _orderMode = WidgetPanelSelectionOrder.IGNORE;
		private WidgetPanelUpdateMode _updateMode = WidgetPanelUpdateMode.FORCE_REPLACE;
		private WidgetPanelObjectSelectorMode _objectSelectorMode = WidgetPanelObjectSelectorMode.NONE;
		private boolean _supportsDoubleClickAsSingleClick = false;
		private boolean _supportLaminarEdgeSelectionByFace = false;
		private boolean _supportRemoveMenuItems = true;

		/**
		 * Selection mode also sets the row count (one row for SINGLE, five otherwise) and queues a
		 * height update before storing the mode.
		 */
		public void setSelectionMode(WidgetPanelSelectMode mode)
		{
			if (mode == WidgetPanelSelectMode.MULTI || mode == WidgetPanelSelectMode.READONLY)
				_numRows = 5;
			else if (mode == WidgetPanelSelectMode.SINGLE)
				_numRows = 1;

			updateHeight();

			this._selectionMode = mode;
			// READONLY empties the right-click menu; other modes refill it only when a scene is
			// set and the menu is empty, and that refill omits the separator that
			// initRightClickMenu puts after Remove.
			if (mode == WidgetPanelSelectMode.READONLY)
			{
				_rightClickMenu.removeAll();
			}
			else if (null != _scene && _rightClickMenu.getComponentCount() == 0)
			{
				_rightClickMenu.add(_removeItem);
				_rightClickMenu.add(_removeAllItem);
				_rightClickMenu.add(_hideOnSceneItem);
				_rightClickMenu.add(_showOnSceneItem);
				_rightClickMenu.add(_makeOpaque);
				_rightClickMenu.add(_makeTransparent);
			}
		}

		public WidgetPanelSelectMode getSelectionMode()
		{
			return this._selectionMode;
		}

		public void setUIMode(WidgetPanelUIMode mode)
		{
			// These checks list every constant of the enum, so only null is turned away and the
			// earlier value kept; the same holds for the order, body, face and edge setters below.
			if (mode == WidgetPanelUIMode.LIST || mode == WidgetPanelUIMode.BUTTON)
				this._uiMode = mode;
		}

		public void setSelectionOrderMode(WidgetPanelSelectionOrder mode)
		{
			if (mode == WidgetPanelSelectionOrder.IGNORE || mode == WidgetPanelSelectionOrder.PRESERVE)
				this._orderMode = mode;
		}

		public void setBodyType(WidgetPanelBodyType mode)
		{
			if (mode == WidgetPanelBodyType.ALL || mode == WidgetPanelBodyType.SOLID || mode == WidgetPanelBodyType.SHEET
					|| mode == WidgetPanelBodyType.BODY_PAIRS || mode == WidgetPanelBodyType.NONE)
				this._bodyType = mode;
		}

		public void setFaceType(WidgetPanelFaceType mode)
		{
			if (mode == WidgetPanelFaceType.ALL || mode == WidgetPanelFaceType.PLANE || mode == WidgetPanelFaceType.FACE_FROM_SOLID
					|| mode == WidgetPanelFaceType.FACE_PAIRS || mode == WidgetPanelFaceType.NONE)
				this._faceType = mode;
		}

		public void setEdgeType(WidgetPanelEdgeType mode)
		{
			if (mode == WidgetPanelEdgeType.ALL || mode == WidgetPanelEdgeType.MANIFOLD || mode == WidgetPanelEdgeType.LAMINAR)
				this._edgeType = mode;
		}

		public void setUpdateMode(WidgetPanelUpdateMode mode)
		{
			this._updateMode = mode;
		}

		public void setOjectSelectorMode(WidgetPanelObjectSelectorMode mode)
		{
			this._objectSelectorMode = mode;
		}

		/**
		 * Height is recalculated only when the count changes, so repeating the same value queues
		 * no layout work.
		 */
		public void setNumberOfDisplayedRows(int numRows)
		{
			if (_numRows != numRows)
			{
				_numRows = numRows;
				updateHeight();
			}
		}

		public void setSupportsDoubleClickAsSingleClick(boolean flag)
		{
			this._supportsDoubleClickAsSingleClick = flag;
		}

		public boolean getSupportsDoubleClickAsSingleClick()
		{
			return _supportsDoubleClickAsSingleClick;
		}

		public void setSupportsLaminarEdgeSelectionUsingFace(boolean flag)
		{
			this._supportLaminarEdgeSelectionByFace = flag;
		}

		public boolean getSupportsLaminarEdgeSelectionUsingFace()
		{
			return _supportLaminarEdgeSelectionByFace;
		}

		public void setSupportRemoveMenuItems(boolean support)
		{
			_supportRemoveMenuItems = support;
		}

		public boolean getSupportRemoveMenuItems()
		{
			return this._supportRemoveMenuItems;
		}
	}

	private widgetPanelOptions _options = new widgetPanelOptions();
	private boolean _hasObjectSelectorEnabled = true;
	public static final int WIDGET_SELECTION_EXCLUDE = 0;
	public static final int WIDGET_SELECTION_PREVENT = 1;

	// interface class to custom widget
	public widgetPanelOptions getOptions()
	{
		return this._options;
	}

	public boolean getNotifyObserverMode()
	{
		return this._updateObservers;
	}

	/**
	 * Also forwards the flag to the selection state, so this needs setScene to have run with a
	 * scene first.
	 */
	public void setNotifyObserverMode(boolean value)
	{
		this._updateObservers = value;
		this._selectState.setNotifyObserverMode(value);
	}

	public SelectionWidgetPanel(SelectionWidgetPanelContainer container, Color color)
	{
		this.makePanel(container, color);
	}

	/**
	 * The class list is filled before makePanel because makePanel's isActive checks decide from it
	 * whether the object selector field is enabled.
	 */
	public SelectionWidgetPanel(Class<T> cls, SelectionWidgetPanelContainer container, Color color)
	{
		_classes.add(cls);
		this.makePanel(container, color);
	}

	public SelectionWidgetPanel(Vector<? extends Class<?>> classes, SelectionWidgetPanelContainer container, Color color)
	{
		_classes.clear();
		// Raw cast copies the given Class objects into _classes regardless of their generic type.
		_classes.addAll((Vector) classes);
		this.makePanel(container, color);
	}

	public SelectionWidgetPanel(SelectionWidgetPanelContainer container, Color color, String panelTitle)
	{
		this.makePanel(container, color, panelTitle);
	}

	public SelectionWidgetPanel(Class<T> cls, SelectionWidgetPanelContainer container, Color color, String panelTitle)
	{
		_classes.add(cls);
		this.makePanel(container, color, panelTitle);
	}

	public SelectionWidgetPanel(Vector<? extends Class<?>> classes, SelectionWidgetPanelContainer container, Color color, String panelTitle)
	{
		_classes.clear();
		_classes.addAll((Vector) classes);
		this.makePanel(container, color, panelTitle);
	}

	public void setWaitCursor(boolean wait)
	{
	}

	public void setPanelTitle(String title)
	{
		this.setPanelTitle(title, null);
	}

	/**
	 * The object list is filtered through isActive so the selector only receives entities of a
	 * kind this panel accepts; nothing past the title is done until setScene has supplied an
	 * interactor.
	 */
	public void setPanelTitle(String title, Collection<? extends CsoKeyProvider> objects)
	{
		((BasicObjectSelectorPanelDialogUI) _objectSelectorField.getUI()).setPanelTitle(title);

		if (null != this._interactor)
		{
			CadModel model = this._interactor.getModel();
			setObjectSelectorDescriptor(model);
			if (null != objects)
			{
				Vector<CsoKeyProvider> objList = new Vector<CsoKeyProvider>();
				for (CsoKeyProvider obj : objects)
				{
					if (isActive(obj.getClass()))
						objList.add(obj);
				}

				_objectSelectorField.setSelected(objList);
			}

			((BasicObjectSelectorPanelDialogUI) _objectSelectorField.getUI()).resetSelector();
			// Resetting the selector and asking for an expanded tree makes the next open show the
			// new descriptor from a fresh, expanded state; updateObjectSelector then pushes the
			// stored entities into it.
			setExpandTreeOnFirstLoad(true);
			updateObjectSelector();
		}
	}

	private void updateSupportsHiding()
	{
		// Hiding and transparency apply only to bodies, body groups, faces and edges; isActive
		// also counts classes related by inheritance and the laminar-edge-by-face option.
		_supportsHiding = this.isActive(Body.class) || this.isActive(BodyGroup.class) || this.isActive(Face.class) || this.isActive(Edge.class);
	}

	public void setClass(Class<T> cls)
	{
		_classes.clear();
		_classes.add(cls);
		updateSupportsHiding();
	}

	public void setClass(Vector<? extends Class<?>> classes)
	{
		_classes.clear();
		_classes.addAll((Vector) classes);
		updateSupportsHiding();
	}

	public Vector<Class<T>> getClasses()
	{
		return _classes;
	}

	public void overrideSimSelFilter(boolean flag)
	{
		this._overrideSimSelFilter = flag;
	}

	/**
	 * Re-running setColor with the current color rebuilds both color vectors so the new
	 * translucency flag or z-buffer offset reaches existing drawables.
	 */
	public void allowTranslucency(boolean mode)
	{
		this._allowTranslucency = mode;
		this.setColor(_color);
	}

	public void setZBufferOffset(double offset)
	{
		this._zBufferOffset = offset;
		this.setColor(_color);
	}

	// enable/disable the selection widgets, they can still view items select here
	public void setActiveState(boolean flag)
	{
		// The object selector is closed only on a change from active to inactive, not when the
		// panel is already inactive.
		if (this._active != flag && !flag)
			closeObjectSelector();

		this.setEnabled(flag);
	}

	// the method of override
	@Override
	public void setEnabled(boolean flag)
	{
		this.setEnabled(flag, false);
	}

	// enable/disable the object selection ui as well
	public void setEnabled(boolean flag, boolean resetFocus)
	{
		// The object selector field is toggled only once it has a model descriptor, so a field
		// that was never given one stays disabled.
		if (null != this._objectSelectorField.getModelDescriptor())
			this._objectSelectorField.setEnabled(flag);

		this._active = flag;

		// disable clicking in the list boxes for any of the selection widgets
		if (this._active)
		{
			// An active panel with focus keeps the highlighted background; with resetFocus the
			// focus flag is dropped and setFocus run again so the container re-sends its click.
			if (this._hasFocus)
			{
				_list.setBackground(_listBackgroundSelected);
				if (resetFocus)
				{
					_hasFocus = false;
					this.setFocus();
				}
			}
			else
				_list.setBackground(_listBackground);
		}
		else
		{
			// Deactivation greys the list and drops focus, unless resetFocus asks to keep the flag
			// for a later re-enable.
			_list.setBackground(_listBackgroundDeactivated);
			if (!resetFocus)
				_hasFocus = false;
		}
	}

	@Override
	public void setVisible(boolean flag)
	{
		// Becoming visible grabs focus unless the parent feature panel was opened in edit mode,
		// where focus is left to the user.
		if (flag && (null == this._parentFeaturePanel || !this._parentFeaturePanel.getEditModeOnEntry()))
		{
			setFocus();
		}

		super.setVisible(flag);
		if (null != this._objectSelectorField.getModelDescriptor())
			this._objectSelectorField.setEnabled(flag);
		if (!flag)
			closeObjectSelector();
	}

	public void setShowMenuOption(boolean flag)
	{
		_showMenu = flag;
	}

	public boolean getActiveState()
	{
		return _active;
	}

	public void makePanel(SelectionWidgetPanelContainer container, Color color)
	{
		this.makePanel(container, color, null);
	}

	public void makePanel(final SelectionWidgetPanelContainer container, Color color, String panelTitle)
	{
		// The object selector is offered only when a non-empty title is given; without one the
		// field stays disabled with the scene-only tooltip.
		this._hasObjectSelectorEnabled = null != panelTitle && panelTitle.length() > 0;

		_color = color;
		_parentPanel = container;
		if (container instanceof CreateFeaturePanel)
			_parentFeaturePanel = (CreateFeaturePanel) container;
		else
			_parentFeaturePanel = null;
		// Children stack vertically: a BorderLayout row with the color box west, the list scroller
		// in the centre and the object selector field east.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		Border border = BorderFactory.createEmptyBorder();
		this.setBorder(border);
		Insets insets = border.getBorderInsets(this);
		insets.set(10, 0, 10, 0);

		_panel = new JPanel();
		_panel.setLayout(new BorderLayout());
		_panel.add(NeoGui.minimumVerticalStrut());
		_panel.setAlignmentX(0.5f);

		this.setColor(_color);
		// The color box is built from the meshing face color table starting at table index 2, and
		// its observable drives ColorChangeObserver.
		_colorBox = new ColorMenuPanelCad(SurfaceMeshWidgetThresholdBase.FaceColorTable, 2);
		_colorBox.getThresholdColorChangedObservable().addObserver(_colorChangeObserver);
		_colorBox.setBackground(_color);
		_colorBox.setOpaque(true);
		_panel.add(_colorBox, "West");

		// Stores reference to custom widget's mouse listener
		_containerMouseListener = _parentPanel.getComponentListener();

		_selectedObjectsVector = new Vector<T>();

		// When reached from a constructor, _options still holds its defaults (LIST and MULTI), so
		// this branch and the six-row list are taken then.
		if (WidgetPanelUIMode.LIST == this._options._uiMode)
		{
			_listBackground = new Color(240, 240, 240);
			_listBackgroundSelected = UIManager.getColor("List.hoverBackground");
			_listBackgroundDeactivated = UIManager.getColor("Panel.background");
			_listModel = new DefaultListModel<String>();
			_list = new SelectionWidgetList<>(_listModel);
			// The list's hash code becomes this panel's ID, so container click messages are
			// matched against the list instance.
			_myID = _list.hashCode();
			_list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			_list.setLayoutOrientation(JList.VERTICAL);

			// Drag is enabled and ListItemTransferHandler installed so rows can move within this
			// list or to another panel's list.
			_list.setDragEnabled(true);
			_list.setTransferHandler(new ListItemTransferHandler());
			_list.setParentPanel(this);

			if (WidgetPanelSelectMode.SINGLE == this._options._selectionMode)
			{
				_list.setVisibleRowCount(1);
			}
			else
			{
				_list.setVisibleRowCount(6);
			}

			_list.setFocusable(true);
			_list.setBackground(_listBackground);

			// specify size of list box
			_colorBox.setPreferredSize(new Dimension(20, _list.getHeight()));

			_listScroller = new JScrollPane();
			_listScroller.setViewportView(_list);
			_listScroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			_panel.add(_listScroller, "Center");
			// When the horizontal scrollbar appears or disappears the height is recalculated,
			// since in SINGLE mode the bar's width is added to the scroller height.
			_listScroller.getHorizontalScrollBar().addHierarchyListener(new HierarchyListener()
			{
				@Override
				public void hierarchyChanged(HierarchyEvent e)
				{
					if (e.getID() == HierarchyEvent.HIERARCHY_CHANGED && (e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0)
					{
						updateHeight();
					}
				}
			});
		}
		else if (WidgetPanelUIMode.BUTTON == this._options._uiMode)
		{
			_myID = _colorBox.hashCode();
			_colorBox.setEnabled(true);
			_colorBox.setPreferredSize(new Dimension(100, 25));
		}

		_objectSelectorField = new ObjectSelectorPanelField();
		_objectSelectorField.setCompact(true);
		_objectSelectorField.setSelectionText(false);

		_panel.add(_objectSelectorField, "East");
		add(_panel);

		BasicObjectSelectorPanelDialogUI selectorUI = (BasicObjectSelectorPanelDialogUI) _objectSelectorField.getUI();
		selectorUI.setSelectorIsPanel(true);
		selectorUI.setExternalSelectionListener(this);
		selectorUI.setPanelOpenObserver(_objectSelectorPanelOpenObservable);
		selectorUI.setExpandTreeOnFirstLoad(true);
		// Selector changes are ignored until setScene has created the selection state, because the
		// merge path needs the interactor's model.
		_objectSelectorListener = new SelectionListener()
		{
			@Override
			public void selectionChanged(SelectionEvent e)
			{
				if (_selectState != null)
					updateSelectionFromObjectSelector(e);
			}
		};

		_objectSelectorField.addSelectionListener(_objectSelectorListener);
		// Only classes the object selector can list enable the field; face, edge or vertex-only
		// panels get the disabled tooltip.
		if (this._hasObjectSelectorEnabled && (this.isActive(Body.class) || this.isActive(BodyGroup.class) || this.isActive(ReferenceAxis.class)
				|| this.isActive(ReferenceCoordinateSystem.class) || this.isActive(ReferencePoint.class) || this.isActive(Sketch.class)
				|| this.isActive(Sketch3D.class) || this.isActive(SketchPlane.class) || this.isActive(CadFilter.class)))
		{
			_objectSelectorField.setEnabled(true);
			((BasicObjectSelectorPanelDialogUI) _objectSelectorField.getUI()).setPanelTitle(panelTitle);
			_objectSelectorField.setToolTipText(ENABLED_OBJECT_SELECTOR);
		}
		else
		{
			_objectSelectorField.setEnabled(false);
			_objectSelectorField.setToolTipText(DISABLED_OBJECT_SELECTOR);
		}

		// Actions are wired before connecting to the container, and connectParent registers this
		// panel with the container's cache.
		setUpActions();
		connectParent();
	}

	/**
	 * Merges an object selector event into the stored entities: starts from the current list, adds
	 * items marked selected (SINGLE mode empties the list first) and removes deselected ones.
	 * Example in MULTI with stored [A] and an event that selects B and deselects A: [A] then [A,B]
	 * then [B]. The result goes through setObjects, then updateTree mirrors it into the scene
	 * state.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void updateSelectionFromObjectSelector(SelectionEvent e)
	{
		this.clearHighlights();
		_selObjects.clear();
		for (Localizable obj : _selectedObjectsVector)
			_selObjects.add(obj);

		// build object selection
		if (e.getChangedItems().size() > 0)
			for (CsoKeyProvider item : e.getChangedItems())
			{
				if (item instanceof SelectorItem)
				{
					SelectorItem sitem = (SelectorItem) item;
					// Each selector item is turned into its simulation object so it can be
					// compared with, and stored beside, entities picked in the scene.
					ClientServerObject cso = SelectorUtils.createObject(_interactor.getModel().getSimulation(), item);
					if (sitem.isSelected())
					{
						if (this._options._selectionMode == WidgetPanelSelectMode.SINGLE)
							_selObjects.clear();

						((Vector) _selObjects).add(cso);
					}
					else
						_selObjects.remove(cso);
				}
			}
		setObjects((Vector<T>) (Vector) _selObjects);

		Vector<Object> selObjects = new Vector<Object>();

		selObjects.addAll(_selObjects);

		updateTree();
	}

	/**
	 * Three links to the container: this panel hears its component messages, the container hears
	 * this panel's "PanelId" notices, and the container records this panel in its widget list.
	 */
	public void connectParent()
	{
		// need to add observer of this panel to parent panel
		this._parentPanel.getComponentObservable().addObserver(_parentObsever);

		// Need to add the Parent panel's observer to this panel's Client Observable
		this._clientObservable.addObserver(this._parentPanel.getWidgetObserver());

		// add this panel as a selection widget panel for the parent widget
		this._parentPanel.addWidgetPanel(this);
	}

	public SelectionWidgetPanelContainer getParentPanel()
	{
		return _parentPanel;
	}

	public NeoObserver getparentObserver()
	{
		return this._parentObsever;
	}

	public void setExternalObjectSelectorObserver(NeoObserver observer)
	{
		_externalObjectSelectorObserver = observer;
	}

	/**
	 * Height is rows times font height plus scrollbar and padding, run later on the event thread.
	 * Example with a 16-pixel font: MULTI at 5 rows gives 16*5 + 0 + 15 = 95; SINGLE at 1 row with
	 * a visible bar gives 16 + bar width + 8.
	 */
	private void updateHeight()
	{
		EdtUtils.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				int barHeight = 0;
				int padding = 15; // Extra padding

				if (_options._selectionMode == WidgetPanelSelectMode.SINGLE)
				{
					padding = 8;

					// The scrollbar is added only in SINGLE mode and only when it is laid out with
					// non-zero height and visible.
					if (_listScroller.getHorizontalScrollBar().getHeight() > 0 && _listScroller.getHorizontalScrollBar().isVisible())
						barHeight = UIManager.getInt("ScrollBar.width");
				}

				FontMetrics fm = _listScroller.getFontMetrics(_listScroller.getFont());
				int rowHeight = fm.getHeight();
				int totalHeight = rowHeight * _numRows + barHeight + padding;

				// Width is fixed at 150; only the height follows the row count.
				_listScroller.setSize(new Dimension(150, totalHeight));
				_listScroller.setPreferredSize(new Dimension(150, totalHeight));
				invalidate();
				revalidate();
				repaint();
			}
		});
	}

	public int getId()
	{
		return this._myID;
	}

	/**
	 * Wires list mouse and selection listeners (when a list exists) and the six right-click menu
	 * actions.
	 */
	private void setUpActions()
	{
		if (null != _list)
		{
			_list.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mouseClicked(final MouseEvent e)
				{
					// Clicks on an inactive panel are dropped before anything is forwarded to the
					// container.
					if (!_active)
						return;
						
					// Set the custom widget to listen for this SelectionWidgetPanel's mouseClicks
					if (_parentPanel.getComponentListener().getContainer() != _parentPanel)
					{
						_parentPanel.getComponentListener().setContainer(_parentPanel);
						_parentPanel.getWidgetObserver().setContainer(_parentPanel);
			  				     
			  				     // Add all of CreateFeaturePanel's observers to the custom widget's listeners
			  				     SelectionWidgetPanelContainerData.WidgetPanelCache swCache = _parentPanel.getWidgetPanelCache();
			  				     _parentPanel.setWidgetPanels(swCache);
			  				     for(SelectionWidgetPanel swp : swCache._widgetPanelsCache)
			  				     {
			  						_parentPanel.getComponentObservable().addObserver(swp.getparentObserver());
			  				     }
					}
					
					// Forwarding the click lets the container broadcast "ComponentClicked" with
					// this panel's ID, which ParentObserver uses to move focus.
					_containerMouseListener.mouseClicked(e);

					// On a right click with at most one row selected, the row under the pointer
					// becomes the selection so Remove acts on it; a multi-row selection is kept as
					// it is.
					if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK)
					{
						if (_list.getSelectedValuesList().size() <= 1)
							_list.setSelectedIndex(_list.locationToIndex(e.getPoint()));

						if (_showMenu)
							showMenu(e.getX(), e.getY());
						highlightSubselection();

					}
					else if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK)
					{
						highlightSubselection();
						cancelMeasurement();
					}
				}
			});
			// Keyboard or programmatic row changes also refresh the sub-highlight, but only while
			// the panel is active.
			_list.addListSelectionListener(new ListSelectionListener()
			{
				@Override
				public void valueChanged(ListSelectionEvent e)
				{
					if (_active)
					{
						highlightSubselection();
					}
				}
			});
		}

		_removeItem.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				removeFromListBox();
			}
		});

		_removeAllItem.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				// Remove All empties every UI part through clearSelection and then tells the
				// container.
				clearSelection();
				updateObservers();
			}
		});

		_showOnSceneItem.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				setShowOnScene(true);
			}
		});

		_hideOnSceneItem.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				setShowOnScene(false);
			}
		});

		_makeTransparent.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				setTransparent(true);
			}
		});

		_makeOpaque.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				setTransparent(false);
			}
		});
	}

	public boolean getShowOnScene()
	{
		return this._showOnScene;
	}

	/**
	 * The flag is carried into the last slot of both color vectors by setColor, which updates
	 * existing drawables.
	 */
	public void setShowOnScene(boolean show)
	{
		this._showOnScene = show;
		setColor(_color);
	}

	public void setTransparent(boolean isTransparent)
	{
		this._sceneTransparent = isTransparent;
		setColor(_color);
	}

	/**
	 * Sets the Remove and Remove All labels to counts before showing. Example: three selected rows
	 * of seven gives "Remove (3)" and "Remove All (7)"; a single selected row gives plain
	 * "Remove".
	 */
	private void showMenu(int x, int y)
	{
		StringBuilder sbRemove = new StringBuilder();
		sbRemove.append(REMOVE);
		if (_list.getSelectedIndices().length > 1)
		{
			sbRemove.append(" (");
			sbRemove.append(_list.getSelectedIndices().length);
			sbRemove.append(")");
		}
		_removeItem.setText(sbRemove.toString());

		StringBuilder sbRemoveAll = new StringBuilder();
		sbRemoveAll.append(REMOVE_ALL);
		sbRemoveAll.append(" (");
		sbRemoveAll.append(_list.getModel().getSize());
		sbRemoveAll.append(")");
		_removeAllItem.setText(sbRemoveAll.toString());
		
		_removeItem.setVisible(getOptions().getSupportRemoveMenuItems());
		_removeAllItem.setVisible(getOptions().getSupportRemoveMenuItems());
		_seperator.setVisible(getOptions().getSupportRemoveMenuItems());

		// SINGLE mode never offers Remove All, and in REPLACE update mode it hides Remove as well.
		if (this._options._selectionMode == WidgetPanelSelectMode.SINGLE)
		{
			_removeAllItem.setVisible(false);
			if (this._options._updateMode == WidgetPanelUpdateMode.REPLACE)
				_removeItem.setVisible(false);
		}

		// Only one of each hide/show and transparent/opaque pair is offered, picked by the current
		// state, and neither pair appears unless the panel supports hiding.
		_hideOnSceneItem.setVisible(_showOnScene && _supportsHiding);
		_showOnSceneItem.setVisible(!_showOnScene && _supportsHiding);

		_makeOpaque.setVisible(_sceneTransparent && _supportsHiding);
		_makeTransparent.setVisible(!_sceneTransparent && _supportsHiding);

		if (this._supportsHiding)
		{
			if (_showOnScene)
				sbRemoveAll.append(HIDE_ON_SCENE);
			else
				sbRemoveAll.append(SHOW_ON_SCENE);
		}

		if (this._supportsHiding)
		{
			if (_sceneTransparent)
				sbRemoveAll.append(MAKE_OPAQUE);
			else
				sbRemoveAll.append(MAKE_TRANSPARENT);
		}

		_rightClickMenu.show(_list, x, y);
	}

	/**
	 * Creates the main drawable on first use and afterwards only updates its entity list, reusing
	 * the stored name.
	 */
	private void highlightMainselection()
	{
		if (null == _mainSelectionName)
		{
			_mainSelectionName = _drawableHandler.createSelectionDrawable(_selectedObjectsVector, _mainSelectionColor,
					this._boundaryDisplayMode);
		}
		else
		{
			_drawableHandler.updateSelectionDrawable(_mainSelectionName, _selectedObjectsVector);
		}
	}

	/**
	 * The sub drawable is created only once the list has a selection, so an empty selection before
	 * first use creates nothing.
	 */
	private void highlightSubselection()
	{
		Vector<T> subset = getSelectedObjectsFromList();

		if (null == _subSelectionName)
		{
			if (!subset.isEmpty())
			{
				_subSelectionName = _drawableHandler.createSelectionDrawable(subset, _subSelectionColor, this._boundaryDisplayMode);
			}
		}
		else
		{
			_drawableHandler.updateSelectionDrawable(_subSelectionName, subset);
		}
	}

	/**
	 * The sub drawable is emptied rather than removed, so its name stays valid for the next
	 * highlightSubselection.
	 */
	private void clearSubselection()
	{
		if (null == _subSelectionName)
			return;

		if (!_subSelectionName.isEmpty())
		{
			Vector<T> subset = new Vector<>();
			_drawableHandler.updateSelectionDrawable(_subSelectionName, subset);
		}
	}

	private void updateMainSelection()
	{
		if (null != _mainSelectionName)
		{
			_drawableHandler.updateSelectionDrawable(_mainSelectionName, _selectedObjectsVector);
		}
	}

	/**
	 * Runs once: a later call returns at once while a selection state exists, so the scene can't
	 * be swapped until PanelClosed clears that state.
	 */
	public void setScene(Scene scene)
	{
		if (_selectState != null)
		{
			return;
		}

		_scene = scene;

		if (scene != null)
		{
			_interactor = CadModelInteractor.get(_scene);
			// The measurement table of the current interactor state is handed to the new selection
			// state so measurements carry over when this state is pushed.
			MeasurementTable table = _interactor.getCurrentState().getMeasurementTable();
			_selectState = new WidgetSelectState(_interactor, this);
			_selectState.setHighlightFlag(false);
			// Scene picks reach selectionChangeObserver through this observable; removing it again
			// is part of PanelClosed handling.
			_selectState.getSelectionChangedObservable().addObserver(_selectionObserver);
			_selectState.setMeasurementTable(table);

			this._parentPanel.getComponentObservable().addObserver(_parentObsever);

			CadModel model = _interactor.getModel();
			_drawableHandler = model.hasDrawableHandler();

			updateSupportsHiding();
			// The full menu is built only now because hide items depend on _supportsHiding,
			// computed just above from the class list.
			initRightClickMenu();

			// READONLY panels and panels without a title never get a selector descriptor.
			if (this._options._selectionMode != WidgetPanelSelectMode.READONLY && this._objectSelectorField != null && this._hasObjectSelectorEnabled)
				if (this.isActive(Body.class) || this.isActive(BodyGroup.class) || this.isActive(ReferenceAxis.class)
						|| this.isActive(ReferenceCoordinateSystem.class) || this.isActive(ReferencePoint.class) || this.isActive(CadFilter.class)
						|| this.isActive(SketchPlane.class) || this.isActive(Sketch.class) || this.isActive(Sketch3D.class))
					this.setObjectSelectorDescriptor(model);
		}
	}

	/**
	 * Fixed menu order: Remove, separator, Remove All, then hide/show and transparency items;
	 * showMenu hides the ones that don't apply.
	 */
	public void initRightClickMenu()
	{
		_rightClickMenu.removeAll();
		_rightClickMenu.add(_removeItem);
		_rightClickMenu.add(_seperator);
		_rightClickMenu.add(_removeAllItem);
		_rightClickMenu.add(_hideOnSceneItem);
		_rightClickMenu.add(_showOnSceneItem);
		_rightClickMenu.add(_makeOpaque);
		_rightClickMenu.add(_makeTransparent);
	}

	/**
	 * Chooses the object selector's filter model from the accepted classes and options. With
	 * CadFilter the order is edge+face, body+face, edge, face, body+group, body alone, group, face
	 * pairs, body pairs, then a generic model; without it, reference point, axis, coordinate
	 * system, sketch, sketch plane, then bodies. Example: classes [CadFilter, Edge, Face] pick the
	 * edge-face model. If no branch applies the selector is closed and disabled.
	 */
	public void setObjectSelectorDescriptor(CadModel model)
	{
		SelectorDescriptor descriptor = null;

		// Only SINGLE maps to single selection; MULTI and READONLY both map to multiple.
		ModelDescriptor.SelectionType selectionType = this._options._selectionMode == WidgetPanelSelectMode.SINGLE
				? ModelDescriptor.SelectionType.Single
				: ModelDescriptor.SelectionType.Multiple;

		if (isActive(CadFilter.class))
		{
			if (isActive(Edge.class) && isActive(Face.class))
			{
				descriptor = new SelectorDescriptor.Builder(model.getSimulation(), FilterModel.CadModelerEdgeFaceFilterModel)
						.selectionType(selectionType).build();
			}
			else if (isActive(Body.class) && isActive(Face.class))
			{
				descriptor = new SelectorDescriptor.Builder(model.getSimulation(), FilterModel.CadModelerBodyFaceFilterModel).selectionType(selectionType)
						.build();
			}
			else if (isActive(Edge.class))
			{
				descriptor = new SelectorDescriptor.Builder(model.getSimulation(), FilterModel.CadModelerEdgeFilterModel).selectionType(selectionType)
						.build();
			}
			else if (isActive(Face.class))
			{
				if (this._options._faceType == WidgetPanelFaceType.FACE_PAIRS)
					descriptor = new SelectorDescriptor.Builder(model.getSimulation(), FilterModel.CadModelerFacePairFilterModel).selectionType(selectionType)
							.build();
				else
					descriptor = new SelectorDescriptor.Builder(model.getSimulation(), FilterModel.CadModelerFaceFilterModel).selectionType(selectionType)
							.build();
			}
			else if (isActive(Body.class) && isActive(BodyGroup.class))
			{
				// Mesh bodies are allowed only when setAllowMeshBodies(true) was called, which
				// selects the mesh-body variant of each body model.
				if (getAllowMeshBodies())
				{
					if (this._options._bodyType == WidgetPanelBodyType.SOLID)
						descriptor = new SelectorDescriptor.Builder(model.getSimulation(), FilterModel.CadModelerSolidBodyMeshBodyFilterModel)
								.selectionType(selectionType).build();
					else if (this._options._bodyType == WidgetPanelBodyType.SHEET)
						descriptor = new SelectorDescriptor.Builder(model.getSimulation(), FilterModel.CadModelerSheetBodyMeshBodyFilterModel)
								.selectionType(selectionType).build();
					else
						descriptor = new SelectorDescriptor.Builder(model.getSimulation(), FilterModel.CadModelerBodyMeshBodyFilterModel)
								.selectionType(selectionType).build();
				}
				else
				{
					if (this._options._bodyType == WidgetPanelBodyType.SOLID)
						descriptor = new SelectorDescriptor.Builder(model.getSimulation(), FilterModel.CadModelerSolidBodyFilterModel)
								.selectionType(selectionType).build();
					else if (this._options._bodyType == WidgetPanelBodyType.SHEET)
						descriptor = new SelectorDescriptor.Builder(model.getSimulation(), FilterModel.CadModelerSheetBodyFilterModel)
								.selectionType(selectionType).build();
					else
						descriptor = new SelectorDescriptor.Builder(model.getSimulation(), FilterModel.CadModelerBodyFilterModel)
								.selectionType(selectionType).build();
				}
			}
			else if (isActive(Body.class) && !isActive(BodyGroup.class))
			{
				if (getAllowMeshBodies())
				{
					if (this._options._bodyType == WidgetPanelBodyType.SOLID)
						descriptor = new SelectorDescriptor.Builder(model.getSimulation(), FilterModel.CadModelerSolidBodyNoGroupMeshBodyFilterModel)
								.selectionType(selectionType).build();
					else if (this._options._bodyType == WidgetPanelBodyType.SHEET)
						descriptor = new SelectorDescriptor.Builder(model.getSimulation(), FilterModel.CadModelerSheetBodyNoGroupMeshBodyFilterModel)
								.selectionType(selectionType).build();
					else
						descriptor = new SelectorDescriptor.Builder(model.getSimulation(), FilterModel.CadModelerBodyNoGroupMeshBodyFilterModel)
								.selectionType(selectionType).build();
				}
				else
				{
					if (this._options._bodyType == WidgetPanelBodyType.SOLID)
						descriptor = new SelectorDescriptor.Builder(model.getSimulation(), FilterModel.CadModelerSolidBodyNoGroupFilterModel)
								.selectionType(selectionType).build();
					else if (this._options._bodyType == WidgetPanelBodyType.SHEET)
						descriptor = new SelectorDescriptor.Builder(model.getSimulation(), FilterModel.CadModelerSheetBodyNoGroupFilterModel)
								.selectionType(selectionType).build();
					else if (this._options._bodyType == WidgetPanelBodyType.BODY_PAIRS)
						descriptor = new SelectorDescriptor.Builder(model.getSimulation(), FilterModel.CadModelerBodyPairFilterModel)
								.selectionType(selectionType).build();
					else
						descriptor = new SelectorDescriptor.Builder(model.getSimulation(), FilterModel.CadModelerBodyNoGroupFilterModel)
								.selectionType(selectionType).build();
				}
			}
			else if (isActive(BodyGroup.class))
			{
				descriptor = new SelectorDescriptor.Builder(model.getSimulation(), FilterModel.CadModelerBodyGroupFilterModel).selectionType(selectionType)
						.build();
			}
			else if (this._options._faceType == WidgetPanelFaceType.FACE_PAIRS)
			{
				// Might not need this condition
				descriptor = new SelectorDescriptor.Builder(model.getSimulation(), FilterModel.CadModelerFacePairFilterModel).selectionType(selectionType)
						.build();
			}
			else if (this._options._bodyType == WidgetPanelBodyType.BODY_PAIRS)
			{
				// Might not need this condition
				descriptor = new SelectorDescriptor.Builder(model.getSimulation(), FilterModel.CadModelerBodyPairFilterModel).selectionType(selectionType)
						.build();
			}
			else
			{
				descriptor = new SelectorDescriptor.Builder(model.getSimulation(), FilterModel.CadModelerFilterModel).selectionType(selectionType).build();
			}
		}
		else if (isActive(ReferencePoint.class))
		{
			descriptor = new SelectorDescriptor.Builder(model.getSimulation(), FilterModel.CadModelerReferencePointNoFilterModel).selectionType(selectionType)
					.build();
		}
		else if (isActive(ReferenceAxis.class))
		{
			descriptor = new SelectorDescriptor.Builder(model.getSimulation(), FilterModel.CadModelerReferenceAxisNoFilterModel).selectionType(selectionType)
					.build();
		}
		else if (isActive(ReferenceCoordinateSystem.class))
		{
			descriptor = new SelectorDescriptor.Builder(model.getSimulation(), FilterModel.CadModelerReferenceSystemNoFilterModel).selectionType(selectionType)
					.build();

		}
		else if (isActive(Sketch.class) || isActive(Sketch3D.class))
		{
			descriptor = new SelectorDescriptor.Builder(model.getSimulation(), FilterModel.CadModelerSketchNoFilterModel).selectionType(selectionType)
					.build();

		}
		else if (isActive(SketchPlane.class))
		{
			descriptor = new SelectorDescriptor.Builder(model.getSimulation(), FilterModel.CadModelerSketchPlaneNoFilterModel).selectionType(selectionType)
					.build();
		}
		else
		{
			if (isActive(Body.class) && isActive(BodyGroup.class))
			{
				descriptor = new SelectorDescriptor.Builder(model.getSimulation(), FilterModel.CadModelerBodyNoFilterModel).selectionType(selectionType)
						.build();

			}
			else if (isActive(Body.class))
			{
				if (getAllowMeshBodies())
				{
					if (this._options._bodyType == WidgetPanelBodyType.SOLID)
						descriptor = new SelectorDescriptor.Builder(model.getSimulation(), FilterModel.CadModelerSolidBodyOnlyMeshBodyFilterModel)
								.selectionType(selectionType).build();
					else if (this._options._bodyType == WidgetPanelBodyType.SHEET)
						descriptor = new SelectorDescriptor.Builder(model.getSimulation(), FilterModel.CadModelerSheetBodyOnlyMeshBodyFilterModel)
								.selectionType(selectionType).build();
					else
						descriptor = new SelectorDescriptor.Builder(model.getSimulation(), FilterModel.CadModelerBodyOnlyMeshBodyFilterModel)
								.selectionType(selectionType).build();
				}
				else
				{
					if (this._options._bodyType == WidgetPanelBodyType.SOLID)
						descriptor = new SelectorDescriptor.Builder(model.getSimulation(), FilterModel.CadModelerSolidBodyOnlyFilterModel)
								.selectionType(selectionType).build();
					else if (this._options._bodyType == WidgetPanelBodyType.SHEET)
						descriptor = new SelectorDescriptor.Builder(model.getSimulation(), FilterModel.CadModelerSheetBodyOnlyFilterModel)
								.selectionType(selectionType).build();
					else
						descriptor = new SelectorDescriptor.Builder(model.getSimulation(), FilterModel.CadModelerBodyOnlyFilterModel)
								.selectionType(selectionType).build();
				}
			}
			else if (isActive(BodyGroup.class))
			{
				if (getAllowMeshBodies())
				{
					descriptor = new SelectorDescriptor.Builder(model.getSimulation(), FilterModel.CadModelerBodyGroupMeshBodyNoFilterModel)
							.selectionType(selectionType).build();
				}
				else
				{
					descriptor = new SelectorDescriptor.Builder(model.getSimulation(), FilterModel.CadModelerBodyGroupNoFilterModel)
							.selectionType(selectionType).build();
				}
			}
		}

		// Need to check if there is a current object selector. 
		// If there is no descriptor, then the panel field needs to be closed.

		// set the descriptor
		if (null != descriptor)
			_objectSelectorField.setModelDescriptor(descriptor);
		else
			closeObjectSelector();

		// The field is enabled exactly when a descriptor was found.
		_objectSelectorField.setEnabled(null != descriptor);
	}

	private void setExpandTreeOnFirstLoad(boolean value)
	{
		((BasicObjectSelectorPanelDialogUI) _objectSelectorField.getUI()).setExpandTreeOnFirstLoad(true);
	}

	/**
	 * Takes focus by making the container simulate a click with this panel's ID, so every panel's
	 * ParentObserver runs and only this one keeps its state pushed. Nothing happens if focus is
	 * already held or no scene is set.
	 */
	public void setFocus()
	{
		if (!_hasFocus && null != _scene)
		{
			if (null != _parentPanel)
				_parentPanel.getComponentListener().simulateMouseClick(_myID);

			cancelMeasurement();
			
			_hasFocus = true;
		}
	}

	/**
	 * Uses the interactor, so it must only be reached after setScene; a state without a
	 * measurement table is skipped.
	 */
	private void cancelMeasurement()
	{
		MeasurementTable measurementTable = _interactor.getCurrentState().getMeasurementTable();
		if (measurementTable != null)
			measurementTable.cancelMeasurement();
	}

	/**
	 * Drops focus by restoring the background for the active or inactive look and popping this
	 * panel's state from the interactor; needs focus and a selection state.
	 */
	public void clearFocus()
	{
		if (_hasFocus && null != _selectState)
		{
			if (_active)
				_list.setBackground(_listBackground);
			else
				_list.setBackground(_listBackgroundDeactivated);
			_interactor.removeState(_selectState);

			_hasFocus = false;
		}
	}

	protected boolean inFocus()
	{
		return this._hasFocus;
	}

	/**
	 * Maps list row indices to stored entities; rows past the end of the vector, such as a default
	 * text row, are skipped.
	 */
	private Vector<T> getSelectedObjectsFromList()
	{
		Vector<T> selectedFromList = new Vector<T>();

		if (!_selectedObjectsVector.isEmpty())
		{
			int[] indices = _list.getSelectedIndices();
			for (int ii = 0; ii < indices.length; ii++)
				if (indices[ii] < _selectedObjectsVector.size())
					selectedFromList.add(_selectedObjectsVector.get(indices[ii]));
		}

		return selectedFromList;
	}

	/**
	 * Rebuilds the vector in current list order by matching each row's text to an entity's
	 * toString, taking the first match. Example: list ["b","a"] with vector [a,b] gives [b,a].
	 * Rows with no match, including MISSING_INPUT rows for null entries, are dropped. The feature
	 * panel then gets the new order unless notifications are off.
	 */
	private void reorderSelectedObjects()
	{
		Vector<T> reorderVector = new Vector<>();

		if (_selectedObjectsVector.size() > 0)
		{
			for (int i = 0; i < _list.getModel().getSize(); i++)
			{
				String name = (String) _list.getModel().getElementAt(i);
				for (int index = 0; index < _selectedObjectsVector.size(); index++)
				{
					if (_selectedObjectsVector.get(index) != null)
						if (_selectedObjectsVector.get(index).toString().equals(name))
						{
							reorderVector.add(_selectedObjectsVector.get(index));
							break;
						}
				}
			}
		}
		_selectedObjectsVector.clear();
		_selectedObjectsVector.addAll(reorderVector);

		Vector<Object> reorderList = new Vector<Object>();
		reorderList.addAll(reorderVector);
		if ((_parentFeaturePanel != null) && _updateObservers)
			_parentFeaturePanel.updateInput(getId(), reorderList);
	}

	private Vector<T> getAllObjectsFromList()
	{
		Vector<T> objectsFromList = new Vector<T>();

		if (!_selectedObjectsVector.isEmpty())
		{
			int size = _selectedObjectsVector.size();
			for (int ii = 0; ii < size; ii++)
				objectsFromList.add(_selectedObjectsVector.get(ii));
		}

		return objectsFromList;
	}

	public DoubleVector getPickPosition()
	{
		return _selectState.getPickPosition();
	}

	// Remove current list box selection point from selectState
	private void removeFromListBox()
	{
		// Get the selected objects in the list box
		Vector<T> listSelection = this.getSelectedObjectsFromList();

		// Nothing is removed when no rows are selected.
		if (listSelection.isEmpty())
			return;

		// Notifications are held while the selection state removes each entity, and the widget
		// flag marks these removals as coming from this panel; updateComponents then refreshes
		// everything and notifies once.
		this._updateObservers = false;
		_selectedObjectsVector.removeAll(listSelection);

		_selectState.setUpdateFromSelectionWidget(true);
		for (T t : listSelection)
			_selectState.removeSelectedObject(t);

		_selectState.setUpdateFromSelectionWidget(false);

		this._updateObservers = true;
		updateComponents();
	}

	public ObjectSelectorPanelField getObjectSelectorField()
	{
		return _objectSelectorField;
	}

	// update object selector and clears observer loop
	private void updateObjectSelector()
	{
		// Pushes the stored entities into both the field and the open selector with the quiet
		// setters, so neither fires a selection event back into this panel; entities that aren't
		// CsoKeyProvider are left out.
		if (null != _objectSelectorField)
		{
			// Only CsoKeyProvider objects are passed to the object selector
			Vector<T> selectedObjects = new Vector<T>();
			for (T obj : _selectedObjectsVector)
				if (obj instanceof CsoKeyProvider)
					selectedObjects.add(obj);

			_objectSelectorField.setSelectedQuietly(selectedObjects);
			BasicObjectSelectorPanelDialogUI fieldUI = (BasicObjectSelectorPanelDialogUI) _objectSelectorField.getUI();
			if (null != fieldUI && null != fieldUI.getSelector())
			{
				fieldUI.getSelector().setSelectedQuietly(selectedObjects);
				fieldUI.updatePanel();
			}
		}
	}

	private void updateSelections()
	{
		highlightMainselection();
	}

	/**
	 * Only an open selector is touched: its field selection is emptied before the panel is closed.
	 */
	public void closeObjectSelector()
	{
		if (null != _objectSelectorField && null != _objectSelectorField.getUI() && ((BasicObjectSelectorPanelDialogUI) _objectSelectorField.getUI()).isOpen())
		{
			// update the field
			_objectSelectorField.setSelected(Collections.emptyList());
			((BasicObjectSelectorPanelDialogUI) _objectSelectorField.getUI()).closePanel();
		}
	}

	void setSelectedObjects(Vector<T> objects)
	{
		this.setSelectedObjects(objects, WidgetPanelUpdateMode.FORCE_REPLACE);
	}

	/**
	 * The list is cleared for FORCE_REPLACE, for REPLACE with a non-empty input, and for any empty
	 * input even under APPEND, because && binds tighter than ||. Example: APPEND with [] empties
	 * the panel; REPLACE with [] also empties it.
	 */
	private void setSelectedObjects(Vector<T> objects, WidgetPanelUpdateMode updateMode)
	{
		if (updateMode == WidgetPanelUpdateMode.FORCE_REPLACE || updateMode == WidgetPanelUpdateMode.REPLACE && !objects.isEmpty() || objects.isEmpty())
		{
			_selectedObjectsVector.clear();
			if (null != _selectState)
				_selectState.clearSelection();
		}

		// add any additional objects
		for (int i = 0; i < objects.size(); i++)
		{
			T obj = objects.get(i);

			// only add null entity to selectedObjectVector, not selectState so that List shows 'MISSING INPUT'
			if (obj == null || !_selectedObjectsVector.contains(obj))
			{
				_selectedObjectsVector.add(obj);

				if (null != _selectState)
					_selectState.addSelectedObject(obj);
			}
		}

		updateObjectSelector();
	}

	/**
	 * Stores a single null entity so the list shows MISSING_INPUT.
	 */
	public void setNullObjects()
	{
		Vector<T> objects = new Vector<T>();
		objects.add(null);
		setObjects(objects);
	}

	/**
	 * Main entry for a new selection: runs any out-of-date CAD filters, stores the entities by the
	 * update mode, redraws the main highlight from the non-null entities and refreshes the list.
	 */
	public void setObjects(Vector<T> objects)
	{

		this.clearSubselection();

		// Check if there is a selected filter that is out of date
		// When updating the filter, other fields must be updated as well
		// e.g. interpolate boundaries with the select curves filter
		Vector<CadFilter> cadFilters = new Vector<CadFilter>();

		// Filters that are no longer up to date are collected so they can be run before their
		// results are shown.
		for (T t : objects)
			if ((t instanceof CadFilter) && !((CadFilter) t).getIsUpToDate())
				cadFilters.add((CadFilter) t);

		if (!cadFilters.isEmpty() && (null != this._parentFeaturePanel))
		{
			Feature feature = this._parentFeaturePanel.getFeature();

			if (null != feature)
			{
				// The selected filter need to be executed
				cadFilters.firstElement().getFilterManager().executeCadFilterList(cadFilters);
			}
		}

		setSelectedObjects(objects, this._options._updateMode);

		// Nulls are left out of the copy given to the drawable handler; the stored vector keeps
		// them for the MISSING_INPUT rows.
		Vector<T> selectedObjects = new Vector<T>();
		for (T t : _selectedObjectsVector)
			if (t != null)
				selectedObjects.add(t);

		if (null == _mainSelectionName)
		{
			_mainSelectionName = _drawableHandler.createSelectionDrawable(selectedObjects, _mainSelectionColor, this._boundaryDisplayMode);
		
		}
		else
		{
			_drawableHandler.updateSelectionDrawable(_mainSelectionName, selectedObjects);
			
		}

		if (WidgetPanelUIMode.LIST == this._options._uiMode)
		{
			// With laminar-edge-by-face, faces can be picked to reach their edges, but if the
			// panel doesn't list Face they are dropped from the stored list here; only the exact
			// Face class is removed.
			if (this.getOptions().getSupportsLaminarEdgeSelectionUsingFace() && !this._classes.contains(Face.class))
				_selectedObjectsVector = _selectedObjectsVector.stream().filter(x -> (x == null || x.getClass()!= Face.class)).collect(Collectors.toCollection(Vector::new));
			
			updateList();
			
		}
		else
		{
			updateButton();
			
		}
	}

	/**
	 * Appends without replacing, though an empty input still clears the list as setSelectedObjects
	 * rules; the main highlight is then drawn from the full stored vector.
	 */
	public void addObjects(Vector<T> objects)
	{
		setSelectedObjects(objects, WidgetPanelUpdateMode.APPEND);

		if (null == _mainSelectionName)
		{
			_mainSelectionName = _drawableHandler.createSelectionDrawable(_selectedObjectsVector, _mainSelectionColor, this._boundaryDisplayMode);
		}
		else
		{
			_drawableHandler.updateSelectionDrawable(_mainSelectionName, _selectedObjectsVector);
		}

		if (WidgetPanelUIMode.LIST == this._options._uiMode)
		{
			if (this.getOptions().getSupportsLaminarEdgeSelectionUsingFace() && !this._classes.contains(Face.class))
				_selectedObjectsVector = _selectedObjectsVector.stream().filter(x -> (x == null || x.getClass()!= Face.class)).collect(Collectors.toCollection(Vector::new));
				
			updateList();
		}
		else
		{
			updateButton();
		}
	}

	/**
	 * Removes one entity from the list and the scene state without refreshing the list, highlights
	 * or observers.
	 */
	public void removeSelectedObject(T t)
	{
		_selectedObjectsVector.remove(t);
		_selectState.setUpdateFromSelectionWidget(true);
		_selectState.removeSelectedObject(t);
		_selectState.setUpdateFromSelectionWidget(false);
	}

	/**
	 * Same removal as removeSelectedObject, followed by a full refresh and a notification.
	 */
	protected void removeObject(T t)
	{
		_selectedObjectsVector.remove(t);
		_selectState.setUpdateFromSelectionWidget(true);
		_selectState.removeSelectedObject(t);
		_selectState.setUpdateFromSelectionWidget(false);
		updateComponents();
	}

	protected void removeObject(T t, JPanel panelId)
	{
		_selectedObjectsVector.remove(t);
		_selectState.setUpdateFromSelectionWidget(true);
		// The state is told whether the request came from this panel's own container.
		_selectState.removeSelectedObject(t, panelId == this._parentPanel);
		_selectState.setUpdateFromSelectionWidget(false);
		updateComponents();
	}

	/**
	 * Refresh order: selector, list, main highlight, cleared sub-highlight, then notification, so
	 * observers see the finished state.
	 */
	private void updateComponents()
	{
		updateObjectSelector();
		updateList();
		updateMainSelection();
		clearSubselection();
		updateObservers();
	}

	/*
	 * Remove all selected objects from the UI components. This is for
	 * immediately removing all references to the previously selected objects in
	 * the list box and widget panel object selection dialog.
	 */
	public void clearSelection()
	{
		// The sub-highlight is emptied even when there is nothing else to clear; an empty list
		// returns without notifying.
		clearSubselection();

		if (_selectedObjectsVector.isEmpty())
			return;

		_selectedObjectsVector.clear();

		// Remove all highlighting and selection
		if (null != _selectState)
		{
			// Focus is taken before the scene state and tree are cleared.
			setFocus();
			_selectState.clearSelectionAndTree();
		}

		updateComponents();
	}

	public Color getColor()
	{
		return this._color;
	}

	/**
	 * Color(int) takes only the RGB bits, so the result is fully opaque; the color box is set
	 * before the shared setColor path.
	 */
	public void setColor(Integer rgb)
	{
		Color color = new Color(rgb);
		_colorBox.setColor(color);
		this.setColor(color);
	}

	public void enableColorBox(boolean enable)
	{
		_colorBox.setEnabled(enable);
	}

	/**
	 * Fills the main and sub vectors in the order red, green, blue, opacity, diffuse, specular,
	 * translucency flag, z-buffer offset, tick size, show flag, each channel scaled by 1/255.
	 * Example: opaque pure red, not transparent, shown, translucency off gives 1, 0, 0, 1, 0.2,
	 * 0.8, 1, offset, 0, 1.
	 */
	public void setColor(Color color)
	{
		_color = color;

		if (null != _colorBox)
			_colorBox.setBackground(_color);

		final double factor = 1. / 255.;

		_mainSelectionColor.clear();
		_mainSelectionColor.add(_color.getRed() * factor);
		_mainSelectionColor.add(_color.getGreen() * factor);
		_mainSelectionColor.add(_color.getBlue() * factor);

		// Transparent mode replaces the color's own alpha with 0.2 for the main highlight.
		if (!this._sceneTransparent)
			_mainSelectionColor.add(_color.getAlpha() * factor);
		else
			_mainSelectionColor.add(0.2);

		_mainSelectionColor.add(0.2); // Diffuse
		_mainSelectionColor.add(0.8); // Specular

		// The flag slot is 0 when translucency is allowed and 1 otherwise, in both vectors.
		_mainSelectionColor.add((double) (this._allowTranslucency ? 0 : 1));
		_mainSelectionColor.add(this._zBufferOffset); // zBuffer offset
		_mainSelectionColor.add((double) 0); // tick size
		_mainSelectionColor.add(this._showOnScene ? (double) 1 : 0); // Show on scene

		Color magenta = new Color(255, 0, 255);
		Color subColor = magenta;
		// The sub color is magenta unless the main color is itself near magenta (red and blue
		// above 240, green below 20); then magenta's brightness is scaled by 0.6, giving about
		// (153, 0, 153), so the two highlights stay apart.
		if (_color.getRed() > 240 && _color.getBlue() > 240 && _color.getGreen() < 20)
		{
			float[] vals = Color.RGBtoHSB(magenta.getRed(), magenta.getGreen(), magenta.getBlue(), null);
			subColor = Color.getHSBColor(vals[0], vals[1], (float) (vals[2] * 0.6));
		}

		_subSelectionColor.clear();
		_subSelectionColor.add(subColor.getRed() * factor);
		_subSelectionColor.add(subColor.getGreen() * factor);
		_subSelectionColor.add(subColor.getBlue() * factor);

		// The sub-highlight is 0.9 opaque normally and 0.2 in transparent mode.
		if (!this._sceneTransparent)
			_subSelectionColor.add(0.9);
		else
			_subSelectionColor.add(0.2);

		_subSelectionColor.add((double) 0); // Diffuse
		_subSelectionColor.add((double) 1); // Specular
		_subSelectionColor.add((double) (this._allowTranslucency ? 0 : 1));
		_subSelectionColor.add(this._zBufferOffset); // zBuffer offset
		_subSelectionColor.add(1.0); // tick size
		_subSelectionColor.add(this._showOnScene ? (double) 1 : 0); // Show on scene

		// Existing drawables get the new colors at once; unmade ones pick them up when created.
		if (_mainSelectionName != null)
			_drawableHandler.updateSelectionDrawableColor(_mainSelectionName, _mainSelectionColor);
		if (_subSelectionName != null)
			_drawableHandler.updateSelectionDrawableColor(_subSelectionName, _subSelectionColor);

		// Allow for the control to implement it's own color change functionality!
		this.getWidgetColorChangeObervable().notifyObservers(_color);
	}

	/**
	 * Toggles both drawables without changing _showOnScene or the color vectors.
	 */
	public void setSelectionVisibility(boolean visible)
	{
		if (_mainSelectionName != null)
			_drawableHandler.updateSelectionDrawableVisibility(_mainSelectionName, visible);
		if (_subSelectionName != null)
			_drawableHandler.updateSelectionDrawableVisibility(_subSelectionName, visible);
	}

	/**
	 * The mode is stored for drawables created later and applied at once to those that exist.
	 */
	public void setBoundaryDisplayMode(boolean boundaryDisplayMode)
	{
		_boundaryDisplayMode = boundaryDisplayMode;

		if (_mainSelectionName != null)
			_drawableHandler.setBoundaryDisplayMode(_mainSelectionName, boundaryDisplayMode);

		if (_subSelectionName != null)
			_drawableHandler.setBoundaryDisplayMode(_subSelectionName, boundaryDisplayMode);
	}

	/**
	 * Shows or hides the color box and enables it to match.
	 */
	public void showColorBoxPalette(boolean status)
	{
		_colorBox.setEnabled(status);
		_colorBox.setVisible(status);
	}

	/**
	 * Returns the backing vector itself, so callers that add or remove entries, as drag and drop
	 * does, change this panel's list directly.
	 */
	public Vector<T> getSelectedEntities()
	{
		return _selectedObjectsVector;
	}

	// Update List box
	private void updateList()
	{
		// If a MISSING_INPUT row exists and the vector has grown past the list, the newest entity
		// moves into the missing slot. Example: list ["a", MISSING, "c"], vector [a, null, c, d]
		// becomes [a, d, c]. The list is then rebuilt from the vector's toString values.
		int missingIndex = _listModel.indexOf(MISSING_INPUT);
		if (missingIndex >= 0)
		{
			if (_selectedObjectsVector.size() > _listModel.size())
			{
				// Need to reorder vector
				Object item = _selectedObjectsVector.get(_selectedObjectsVector.size() - 1);
				_selectedObjectsVector.remove(item);
				_selectedObjectsVector.remove(missingIndex);
				_selectedObjectsVector.add(missingIndex, (T) item);
			}
		}

		_listModel.clear();

		for (T t : _selectedObjectsVector)
			if (t != null)
				_listModel.addElement(t.toString());
			else
				_listModel.addElement(MISSING_INPUT);

		revalidate();
		repaint();
	}

	/**
	 * The default text row is added only to an empty list; it has no entity behind it, so
	 * getSelectedObjectsFromList skips it by the size check.
	 */
	public void setDefaultText(String defText)
	{
		if (_listModel.isEmpty())
			_listModel.addElement(defText);
	}

	// Update button FIX!
	private void updateButton()
	{
		Integer numSelected = Integer.valueOf(this._selectedObjectsVector.size());
	}

	/**
	 * Handles container messages: a "ComponentClicked" with this panel's ID gives it focus and
	 * pushes its state, any other ID takes focus away, and "PanelClosed" drops the scene state.
	 */
	private class ParentObserver extends NeoObserver
	{
		@Override
		public void update(NeoSubject subject, Object arg)
		{
			NeoProperty prop = (NeoProperty) arg;
			// for when user clicks within container panel
			if (prop.containsKey("ComponentClicked") && _active)
			{
				if (_myID == prop.getInt("ComponentClicked"))
				{
					// The selected row is saved because updateTree can reset the list selection;
					// it is restored afterwards.
					int listIndex = _list.getSelectedIndex();
					// Highlight list box and set the interactor back to selectstate
					_list.setBackground(_listBackgroundSelected);
					// Push the selection widget state
					if (null != _selectState)
						_interactor.pushState(_selectState);
					// First focus opens this panel's selector panel and syncs the tree; later
					// clicks while focused only re-push the state.
					if (!_hasFocus)
					{
						if (null != _objectSelectorField)
							((BasicObjectSelectorPanelDialogUI) _objectSelectorField.getUI()).selectPanel();

						updateTree();
						_list.setSelectedIndex(listIndex);
						_hasFocus = true;
					}
				}
				else // if user clicking within this container, but not on this SelectionWidget
				{
					// Another panel took focus, so this list is unhighlighted, its state popped
					// and its rows deselected.
					_list.setBackground(_listBackground);
					// Remove Selection widget interactor state
					if (null != _selectState)
						_interactor.removeState(_selectState);
					_hasFocus = false;
					_list.clearSelection();
				}
			} else if (prop.containsKey("PanelClosed"))
			{
				// The state is detached and dropped whichever flag value is sent, so scene picks
				// no longer reach this panel.
				if (_selectState != null)
				{
					_selectState.getSelectionChangedObservable().deleteObserver(_selectionObserver);
					_interactor.removeState(_selectState);
					_selectState = null;
				}

				// When the feature is deleted, clear all highlighting using a thread
				// or removing the highlighting will occur after the GraphicsManager is deleted
				if (prop.getBoolean("PanelClosed"))
				{
					// A true value also removes both drawables and the selector listener, on a new
					// thread so the removals can finish independently of the closing caller.
					Runnable task = () -> {
						if (null != _mainSelectionName)
						{
							_drawableHandler.removeSelectionDrawable(_mainSelectionName);
							_mainSelectionName = null;
						}

						if (null != _subSelectionName)
						{
							_drawableHandler.removeSelectionDrawable(_subSelectionName);
							_subSelectionName = null;
						}
						if (null != _objectSelectorListener)
						{
							_objectSelectorField.removeSelectionListener(_objectSelectorListener);
							_objectSelectorListener = null;
						}
					};
					new Thread(task).start();
				}
			}
		}
	}

	/**
	 * Mirrors the stored entities into the scene state's tree with notifications off and the
	 * widget flag set, so the state doesn't report the change back into this panel.
	 */
	private void updateTree()
	{
		if (null != _selectState)
		{
			_selectState.setNotifyObserverMode(false);
			_selectState.setUpdateFromSelectionWidget(true);
			Vector<T> objectList = this.getAllObjectsFromList();
			_selectState.selectNodes(objectList);
			_selectState.setUpdateFromSelectionWidget(false);
			_selectState.setNotifyObserverMode(true);

		}
	}

	/**
	 * Does nothing while notifications are off; otherwise sends this panel's ID under "PanelId" to
	 * the container's observers.
	 */
	private void updateObservers()
	{
		if (this._updateObservers)
		{
			NeoProperty args = new NeoProperty();
			args.put("PanelId", this._myID);
			this._clientObservable.notifyObservers(args);
		}
	}

	private Vector<T> convertSetToVector(Set<T> selection)
	{
		return selection.stream().collect(Collectors.toCollection(Vector::new));
	}

	/**
	 * Lets the container filter the new picks, applies them and notifies. Related panels are muted
	 * during the container's filter so they don't notify in turn while it adjusts them, then
	 * unmuted and told once.
	 */
	private void filterSelection(Vector<T> selection)
	{
		if (null != this._parentPanel)
		{
			// Must set notify observer flag within container data for all related widgets before 
			// calling filterSelection or else the related widgets will flip flop across the container 
			SelectionWidgetPanelContainerData.WidgetPanelCache widgetPanelCache = this._parentPanel.getWidgetPanels(this._parentPanel);
			Optional.ofNullable(widgetPanelCache._relatedWidgetPanelsCache).ifPresent(e -> e.stream().forEach(p -> p.setNotifyObserverMode(false)));

			this._parentPanel.filterSelection(this, selection);

		}

		// PRESERVE keeps old entities that are still picked in their old order and appends new
		// ones. Example: stored [A,B,C], picked [C,D,A] gives [A,C,D].
		if (WidgetPanelSelectionOrder.PRESERVE == this._options._orderMode)
		{
			// filter out only entities that have not changed
			Vector<T> selectionVector = new Vector<T>();
			selectionVector.addAll(_selectedObjectsVector);
			Iterator<T> iter = selectionVector.iterator();
			while (iter.hasNext())
			{
				T t = iter.next();
				if (!selection.contains(t))
					iter.remove();
				else
					selection.remove(t);
			}
			selectionVector.addAll(selection);
			setObjects(selectionVector);
		}
		else
		{
			setObjects(selection);
		}
		// This panel's notifications come back on even if the container turned them off while
		// filtering.
		setNotifyObserverMode(true);
		updateObservers();

		if (null != this._parentPanel)
		{
			SelectionWidgetPanelContainerData.WidgetPanelCache widgetPanelCache = this._parentPanel.getWidgetPanels(this._parentPanel);
			// Each related panel other than this one sends its own notification after being
			// unmuted.
			Optional.ofNullable(widgetPanelCache._relatedWidgetPanelsCache).ifPresent(e -> e.stream().forEach(p -> {
				p.setNotifyObserverMode(true);
				// Need to update related widgets (besides this widget)
				if (p != SelectionWidgetPanel.this)
					p.updateObservers();
			}));
		}
	}

	/**
	 * Filters the state's bodies in two passes: mesh bodies go unless mesh bodies are allowed,
	 * then SOLID or SHEET keeps only that type; ALL and BODY_PAIRS keep every remaining body.
	 */
	private Vector<T> getSelectedBodies()
	{
		Vector<T> bodies = this.convertSetToVector((Set<T>) this._selectState.getSelectedBodies());
		Vector<T> toRemove = new Vector<>();

		if (!this._allowMeshBodies)
		{
			for (T t : bodies)
			{
				Body b = (Body) t;

				// body types 3 and 4 are mesh bodies
				if ((b.getBodyType() == 3) || (b.getBodyType() == 4))
					toRemove.addElement(t);
			}
			bodies.removeAll(toRemove);
			toRemove.clear();
		}

		if (!bodies.isEmpty() && (_options._bodyType != WidgetPanelBodyType.ALL))
		{
			for (T t : bodies)
			{
				Body b = (Body) t;

				// body type 0 is solid, 1 is sheet
				if ((_options._bodyType == WidgetPanelBodyType.SOLID && b.getBodyType() != 0)
						|| (_options._bodyType == WidgetPanelBodyType.SHEET && b.getBodyType() != 1))
					toRemove.addElement(t);
			}
			bodies.removeAll(toRemove);
			return bodies;
		}
		return bodies;
	}

	private Vector<T> getSelectedBodyGroups()
	{
		return this.convertSetToVector((Set<T>) this._selectState.getSelectedBodyGroups());
	}

	private Vector<T> getSelectedSketches()
	{
		return this.convertSetToVector((Set<T>) this._selectState.getSelectedSketches());
	}

	private Vector<T> getSelectedNamedFaces()
	{
		return this.convertSetToVector((Set<T>) this._selectState.getSelectedNamedFaces());
	}

	private Vector<T> getSelectedCadFilters()
	{
		return this.convertSetToVector((Set<T>) this._selectState.getSelectedCadFilters());
	}

	/**
	 * Filters faces first by their body's mesh type, then by face type; only FACE_FROM_SOLID
	 * removes faces, so PLANE, FACE_PAIRS and NONE leave them as they are.
	 */
	private Vector<T> getSelectedFaces()
	{
		Vector<T> faces = this.convertSetToVector((Set<T>) this._selectState.getSelectedFaces());

		Vector<T> toRemove = new Vector<>();

		if (!this._allowMeshBodies)
		{
			for (T t : faces)
			{
				Face f = (Face) t;

				// body types 3 and 4 are mesh bodies
				if ((f.getBody().getBodyType() == 3) || (f.getBody().getBodyType() == 4))
					toRemove.addElement(t);
			}
			faces.removeAll(toRemove);
			toRemove.clear();
		}

		if (!faces.isEmpty() && (_options._faceType != WidgetPanelFaceType.ALL))
		{
			for (T t : faces)
			{
				Face f = (Face) t;

				// body type 0 is solid
				if ((_options._faceType == WidgetPanelFaceType.FACE_FROM_SOLID && f.getBody().getBodyType() != 0))
					toRemove.addElement(t);
			}
			faces.removeAll(toRemove);
			return faces;
		}

		return faces;
	}

	/**
	 * Filters edges by their body's mesh type, then MANIFOLD drops laminar edges and LAMINAR keeps
	 * only laminar edges.
	 */
	private Vector<T> getSelectedEdges()
	{
		Vector<T> edges = this.convertSetToVector((Set<T>) this._selectState.getSelectedEdges());

		Vector<T> toRemove = new Vector<>();

		if (!this._allowMeshBodies)
		{
			for (T t : edges)
			{
				Edge e = (Edge) t;

				// body types 3 and 4 are mesh bodies
				if ((e.getBody().getBodyType() == 3) || (e.getBody().getBodyType() == 4))
					toRemove.addElement(t);
			}
			edges.removeAll(toRemove);
			toRemove.clear();
		}

		if (!edges.isEmpty() && (_options._edgeType != WidgetPanelEdgeType.ALL))
		{
			for (T t : edges)
			{
				Edge e = (Edge) t;

				if ((_options._edgeType == WidgetPanelEdgeType.MANIFOLD && e.isLaminarEdge())
						|| (_options._edgeType == WidgetPanelEdgeType.LAMINAR && !e.isLaminarEdge()))
					toRemove.addElement(t);
			}
			edges.removeAll(toRemove);
			return edges;
		}

		return edges;
	}

	/**
	 * Keeps only picks whose class is one of the accepted classes or a subclass of one. Example:
	 * classes [Edge] with laminar-edge-by-face on also keep Face picks here, which setObjects
	 * removes again before listing.
	 */
	private void processSelection(Vector<T> selection)
	{
		// Filter the selection to the classes that the widget uses
		Vector<Class<T>> classes = new Vector<Class<T>>();
		classes.addAll(_classes);

		if (this.getOptions().getSupportsLaminarEdgeSelectionUsingFace() && this._classes.contains(Edge.class) && !this._classes.contains(Face.class))
			classes.add((Class<T>) Face.class);

		Iterator<T> iter = selection.iterator();
		while (iter.hasNext())
		{
			boolean remove = true;
			T t = iter.next();
			Class<T> cls = (Class<T>) t.getClass();
			for (Class wClass : classes)
			{
				if (wClass.isAssignableFrom(cls))
				{
					remove = false;
					break;
				}
			}

			if (remove)
				iter.remove();
		}

		// filter selection then update widget
		filterSelection(selection);
	}

	/**
	 * Collects the scene state's picks in a fixed order (bodies, groups, faces, edges, named
	 * faces, filters, vertices, sketches, 3D sketches, reference geometry, primitives) and hands
	 * them to processSelection. Inactive and READONLY panels ignore scene changes.
	 */
	private class selectionChangeObserver extends NeoObserver
	{
		@Override
		public void update(NeoSubject subject, Object arg)
		{
			if (false == SelectionWidgetPanel.this._active || WidgetPanelSelectMode.READONLY == SelectionWidgetPanel.this._options._selectionMode)
				return;

			// Get the entities selected by widget
			Vector<T> selection = new Vector<T>();

			// NOTE: The addAll order determines the order the selectables are created
			selection.addAll(getSelectedBodies());
			selection.addAll(getSelectedBodyGroups());
			selection.addAll(getSelectedFaces());
			selection.addAll(getSelectedEdges());
			selection.addAll(getSelectedNamedFaces());
			selection.addAll(getSelectedCadFilters());
			selection.addAll(convertSetToVector((Set<T>) _selectState.getSelectedVertices()));
			
			selection.addAll(convertSetToVector((Set<T>) _selectState.getSelectedSketches()));
			selection.addAll(convertSetToVector((Set<T>) _selectState.getSelectedSketches3D()));
			selection.addAll(convertSetToVector((Set<T>) _selectState.getSelectedReferenceGeometries()));
			selection.addAll(convertSetToVector((Set<T>) _selectState.getSelectedSketchPrimitives3D()));
			selection.addAll(convertSetToVector((Set<T>) _selectState.getSelectedSketchPrimitives()));

			// In REPLACE mode an empty pick leaves the list as it is.
			if ((WidgetPanelUpdateMode.REPLACE == _options._updateMode) && selection.isEmpty())
				return;

			// SINGLE keeps only the first pick in collection order, so when a body and a face are
			// both picked the body is kept.
			if (WidgetPanelSelectMode.SINGLE == _options._selectionMode && !selection.isEmpty())
				selection.setSize(1);

			processSelection(selection);
		}
	}

	/**
	 * Applies a palette choice: the index chosen in the color box is looked up in its table and
	 * passed to setColor; inactive panels ignore it.
	 */
	private class ColorChangeObserver extends NeoObserver
	{
		@Override
		public void update(NeoSubject subject, Object arg)
		{
			if (!SelectionWidgetPanel.this._active)
				return;

			Color color = _colorBox.getColorFromTable(_colorBox.getColor() - 2);
			setColor(color);
		}
	}

	/**
	 * True when the class is listed, when it is Face and laminar-edge-by-face is on, or when it is
	 * a supertype or subtype of a listed class. Example: with [Body], isActive(Face) is false
	 * unless that option is set.
	 */
	private <T> boolean isActive(Class<T> cls)
	{
		if (_classes.contains(cls))
			return true;

		if (this.getOptions().getSupportsLaminarEdgeSelectionUsingFace() && cls == Face.class)
			return true;

		for (Class<?> inputClass : _classes)
		{
			if (cls.isAssignableFrom(inputClass) || inputClass.isAssignableFrom(cls))
				return true;
		}
		return false;
	}

	/**
	 * Returns 0, 1 or 2 as the state's select mode for one kind. A false simulation flag is
	 * reconsidered through the volume setting and isClassSelectable, the override flag forces
	 * true, and READONLY always yields 0. Example: MULTI, Face accepted, surfaces filter on gives
	 * 2.
	 */
	private <T> int selectMode(Class<T> cls, boolean simStatus)
	{
		if (false == simStatus)
		{
			// Override selection filter for a single selection mode
			if (1 == _classes.size())
				simStatus = true;

			// Allow selection if "Select Volumes" is on and the widget does not take bodies
			if (true == SelectionSettings.getSingleton().getSelectVolumes() && !this.isActive(Body.class))
				simStatus = true;
			else
				simStatus = this.isClassSelectable(cls);
		}

		if (this._overrideSimSelFilter)
			simStatus = true;

		// used to force certain selection modes to be disabled
		if (isActive(cls) && simStatus)
		{

			if (this._options._selectionMode == WidgetPanelSelectMode.SINGLE)
				return 1; // single selection
			else if (this._options._selectionMode == WidgetPanelSelectMode.MULTI)
				return 2; // multiple selection
		}

		return 0; // no selection
	}

	/**
	 * Reports the reference geometry type from the first accepted class that is a point, axis,
	 * coordinate system or sketch plane, testing in that order for each class; otherwise All.
	 */
	private SelectTopologicalEntityState.ReferenceGeometryType getReferenceGeometryType()
	{
		for (Class<?> inputClass : _classes)
		{
			Class<?> cls = ReferencePoint.class;
			if (cls.isAssignableFrom(inputClass))
				return SelectTopologicalEntityState.ReferenceGeometryType.Point;
			cls = ReferenceAxis.class;
			if (cls.isAssignableFrom(inputClass))
				return SelectTopologicalEntityState.ReferenceGeometryType.Axis;
			cls = ReferenceCoordinateSystem.class;
			if (cls.isAssignableFrom(inputClass))
				return SelectTopologicalEntityState.ReferenceGeometryType.CoordinateSystem;
			cls = SketchPlane.class;
			if (cls.isAssignableFrom(inputClass))
				return SelectTopologicalEntityState.ReferenceGeometryType.SketchPlane;
		}

		return SelectTopologicalEntityState.ReferenceGeometryType.All;
	}

	/**
	 * A class whose own filter setting is on is selectable; otherwise it is selectable unless some
	 * accepted class has its filter on. Example: classes [Face, Edge], surfaces off and curves on:
	 * asking for Face returns false because Edge's filter is on.
	 */
	private <T> boolean isClassSelectable(Class<T> cls)
	{
		// This function should query the CurrentSimulation Filters to see if they are active
		// If active, then all metadata/cad entities must be permitted to be selectable

		Map<Class<T>, Boolean> map = new HashMap<Class<T>, Boolean>();
		map.put((Class<T>) Body.class, SelectionSettings.getSingleton().getSelectVolumes());
		map.put((Class<T>) BodyGroup.class, SelectionSettings.getSingleton().getSelectVolumeGroups());
		map.put((Class<T>) Sketch.class, SelectionSettings.getSingleton().getSelectSketches());
		map.put((Class<T>) Edge.class, SelectionSettings.getSingleton().getSelectCurves());
		map.put((Class<T>) Face.class, SelectionSettings.getSingleton().getSelectSurfaces());
		map.put((Class<T>) Vertex.class, SelectionSettings.getSingleton().getSelectPoints());
		map.put((Class<T>) ReferenceGeometry.class, SelectionSettings.getSingleton().getSelectReferenceGeometries());
		// CadFilter is a special type and belongs exclusively to the object selector dialog
		map.put((Class<T>) CadFilter.class, false);

		boolean simStatus = false;
		if (map.get(cls).booleanValue())
		{
			// class is associated with a CAD selection filter
			simStatus = true;
		}
		else
		{
			// class is not associated with a CAD selection filter
			simStatus = true;
			for (int i = 0; i < this._classes.size(); i++)
			{
				// Accepted classes with no entry in the map make the lookup throw; the empty catch
				// skips them and the scan goes on.
				try
				{
					if (null != this._classes.get(i) && map.get(this._classes.get(i)).booleanValue())
					{
						simStatus = false;
						break;
					}
				}
				catch (Exception e)
				{
				}
			}
		}

		return simStatus;
	}

	/**
	 * Scene selection state for this panel: each select-mode hook asks selectMode with the
	 * matching selection setting, sketch kinds pass true, and the setters below drop picks of
	 * kinds whose mode is 0.
	 */
	private class WidgetSelectState extends SelectTopologicalEntityState
	{
		public WidgetSelectState(CadModelInteractor interactor)
		{
			super(interactor);
		}

		public WidgetSelectState(CadModelInteractor interactor, JPanel panel)
		{
			super(interactor, panel);
		}

		@Override
		protected boolean hasRightClickMenu()
		{
			return true;
		}

		@Override
		protected boolean hasRightClickSelection()
		{
			return true;
		}

		@Override
		protected int bodySelectMode()
		{
			return selectMode(Body.class, SelectionSettings.getSingleton().getSelectVolumes());
		}

		@Override
		protected int bodyGroupSelectMode()
		{
			return selectMode(BodyGroup.class, SelectionSettings.getSingleton().getSelectVolumeGroups());
		}

		@Override
		protected int faceSelectMode()
		{
			return selectMode(Face.class, SelectionSettings.getSingleton().getSelectSurfaces());
		}

		@Override
		protected int edgeSelectMode()
		{
			return selectMode(Edge.class, SelectionSettings.getSingleton().getSelectCurves());
		}

		@Override
		protected int vertexSelectMode()
		{
			return selectMode(Vertex.class, SelectionSettings.getSingleton().getSelectPoints());
		}

		@Override
		protected int referenceGeometrySelectMode()
		{
			return selectMode(ReferenceGeometry.class, SelectionSettings.getSingleton().getSelectReferenceGeometries());
		}

		@Override
		public SelectTopologicalEntityState.ReferenceGeometryType referenceGeometryType()
		{
			return getReferenceGeometryType();
		}

		@Override
		protected int sketchSelectMode()
		{
			return selectMode(Sketch.class, true);
		}

		@Override
		protected int sketch3DSelectMode()
		{
			return selectMode(Sketch3D.class, true);
		}

		@Override
		protected int sketchPrimitive3DSelectMode()
		{
			return selectMode(SketchPrimitive3D.class, true);
		}

		@Override
		protected int sketchPrimitiveSelectMode()
		{
			return selectMode(SketchPrimitive.class, true);
		}

		@Override
		public void setSelectedCurveFeatures(Collection<CurveFeature> curveFeatures)
		{
			// Curve features are taken only when 2D or 3D sketches can be selected.
			if (0 != sketchSelectMode() || 0 != sketch3DSelectMode())
				super.setSelectedCurveFeatures(curveFeatures);
		}

		@Override
		public void setSelectedFaces(Collection<Face> faces)
		{
			if (0 != faceSelectMode())
				super.setSelectedFaces(faces);
		}

		@Override
		public void setSelectedEdges(Collection<Edge> edges)
		{
			if (0 != edgeSelectMode())
				super.setSelectedEdges(edges);
		}

		@Override
		public void setSelectedVertices(Collection<Vertex> vertices)
		{
			if (0 != vertexSelectMode())
				super.setSelectedVertices(vertices);
		}

		/**
		 * Depth picking is possible only while a mouse click is recorded; otherwise an empty list
		 * is returned.
		 */
		@Override
		public Vector<Localizable> getPickedEntitiesAtCurrentMousePosition()
		{
			if (this._currentMouseClickEvent != null)
				return this.getPickedEntitiesForDepthSelector(this._currentMouseClickEvent);
			else
				return new Vector<Localizable>();
		}

		/**
		 * Scene right-click menus offer "select other" for the picked entity; faces add the hide
		 * items for the selected faces and body groups add hierarchy selection.
		 */
		@Override
		protected void showEdgeMenu(MouseEvent e, Edge seedEdge)
		{
			JPopupMenu menu = new JPopupMenu();
			menu.add(getSelectOtherMenuItem(seedEdge, SelectOtherEntityAction.class));
			menu.show(this.getScene().getRenderWindow(), e.getX(), e.getY());
		}

		@Override
		protected void showFaceMenu(MouseEvent e, Face seedFace)
		{
			Collection<Face> faces = this.getSelectedFaces();
			Vector<JMenuItem> mItems = getHideMenuItems(faces);

			JPopupMenu menu = new JPopupMenu();
			menu.add(getSelectOtherMenuItem(seedFace, SelectOtherEntityAction.class));

			for (JMenuItem mItem : mItems)
			{
				menu.add(mItem);
			}

			menu.show(this.getScene().getRenderWindow(), e.getX(), e.getY());
		}

		/**
		 * Double click counts as single click only when the option is on and the parent feature
		 * panel has a feature with a preview.
		 */
		@Override
		public boolean supportsDoubleClickAsSingleClick()
		{
			return (SelectionWidgetPanel.this.getOptions().getSupportsDoubleClickAsSingleClick() && SelectionWidgetPanel.this._parentFeaturePanel != null
					&& SelectionWidgetPanel.this._parentFeaturePanel.getFeature() != null
					&& SelectionWidgetPanel.this._parentFeaturePanel.getFeature().getPreview() != null);
		}

		@Override
		protected void showBodyMenu(MouseEvent e, Body seedBody)
		{
			JPopupMenu menu = new JPopupMenu();
			menu.add(getSelectOtherMenuItem(seedBody, SelectOtherEntityAction.class));
			menu.show(this.getScene().getRenderWindow(), e.getX(), e.getY());
		}

		@Override
		protected void showBodyGroupMenu(MouseEvent e, BodyGroup seedBodyGroup)
		{
			JPopupMenu menu = new JPopupMenu();
			menu.add(getSelectOtherMenuItem(seedBodyGroup, SelectOtherEntityAction.class));
			menu.add(getSelectInHierarchyMenuItem(seedBodyGroup, SelectInHierarchyAction.class));
			menu.show(this.getScene().getRenderWindow(), e.getX(), e.getY());
		}

		@Override
		protected void showVertexMenu(MouseEvent e, Vertex seedVertex)
		{
			JPopupMenu menu = new JPopupMenu();
			menu.add(getSelectOtherMenuItem(seedVertex, SelectOtherEntityAction.class));
			menu.show(this.getScene().getRenderWindow(), e.getX(), e.getY());
		}

		/**
		 * Without Ctrl the picked kinds are all cleared first so the pick replaces the selection;
		 * in CAD selection mode a MULTI panel behaves as if Ctrl were held and adds to it.
		 * Observers are muted during the change and told once afterwards.
		 */
		@Override
		public void setSelectableObject(Localizable originallySelectedObject, Vector<Localizable> listOfEntitiesAtLocation,
				Localizable pickedObj)
		{
			int ctrlPressed = (_currentMouseClickEvent.getModifiers() & InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK ? 1 : 0;
			CadModel model = _interactor.getModel();
			CadSelectionMode selectionMode = model.getSystemOptions().getCadSelectionMode();
			if (selectionMode == CadSelectionMode.CadMode && SelectionWidgetPanel.this.getOptions().getSelectionMode() == WidgetPanelSelectMode.MULTI)
				ctrlPressed = 1;

			this.setNotifyObserverMode(false);
			if (ctrlPressed == 0)
			{
				this.setSelectedEdges(new Vector<Edge>());
				this.setSelectedFaces(new Vector<Face>());
				this.setSelectedBodies(new Vector<Body>());
				this.setSelectedBodyGroups(new Vector<>());
				this.setSelectedVertices(new Vector<Vertex>());
				this.setSelectedSketches(new Vector<>());
				this.setSelectedSketchPrimitives(new Vector<>());
				this.setSelectedSketchPrimitives3D(new Vector<>());
			}
			super.setSelectableObject(originallySelectedObject, listOfEntitiesAtLocation, pickedObj);
			this.setNotifyObserverMode(true);
			this.notifyObservers();

			// The select-other mode is switched off once the choice is applied.
			getInteractor().setSelectOtherIsOn(false);
		}

		/**
		 * Mouse moves are handed on to this panel's observers and reported as handled only while
		 * the panel is active.
		 */
		@Override
		public boolean mouseMoved(MouseEvent e)
		{
			if (SelectionWidgetPanel.this._active)
			{
				SelectionWidgetPanel.this.getMouseMoveObservable().notifyObservers(e);
				return true;
			}
			else
				return false;
		}
	}

	// Listener for ObjectSelector Field changes
	@Override
	public void selectionChanged(SelectionEvent e)
	{
		((BasicObjectSelectorPanelDialogUI) _objectSelectorField.getUI()).setWaitCursor(true);

		// Shows a wait cursor while the scene is updated from the selector; any exception goes to
		// NeoErrorManager, and the finally block restores the cursor in both cases.
		try
		{
			this.updateSelectionInScene(e);
		}
		catch (Exception err)
		{
			NeoErrorManager.getSingleton().notify(err);
		}
		finally
		{
			((BasicObjectSelectorPanelDialogUI) _objectSelectorField.getUI()).setWaitCursor(false);
		}
	}

	private void updateSelectionInScene(SelectionEvent e)
	{
		// Syncs the field quietly from the open selector, merges the event into the stored
		// entities, then informs the external observer if one was set and the container.
		BasicObjectSelectorPanelDialogUI fieldUI = (BasicObjectSelectorPanelDialogUI) this._objectSelectorField.getUI();

		if (fieldUI != null)
			this._objectSelectorField.setSelectedQuietly(fieldUI.getSelector().getSelected());
		this.updateSelectionFromObjectSelector(e);

		if (null != this._externalObjectSelectorObserver)
			this._externalObjectSelectorObserver.update(null, null);

		this.updateObservers();
	}

	/**
	 * Clears every highlight and focus kind by sending empty vectors and an empty pick line to the
	 * drawable handler; nothing happens before setScene.
	 */
	private void clearHighlights()
	{
		if (_drawableHandler != null)
		{
			NeoProperty args = new NeoProperty();
			Vector empty = new Vector();

			args.put("HighlightedBodies", empty);
			args.put("HighlightedFaces", empty);
			args.put("HighlightedEdges", empty);
			args.put("HighlightedVertices", empty);
			args.put("HighlightedSketches", empty);
			args.put("HighlightedSketchPrimitives", empty);
			args.put("HighlightedSketchesForPrimitives", empty);
			args.put("HighlightedSketches3D", empty);
			args.put("HighlightedSketchPrimitives3D", empty);
			args.put("HighlightedSketchesForPrimitives3D", empty);
			args.put("HighlightedReferenceGeometries", empty);
			args.put("HighlightedFeatures", empty);

			args.put("PickLine", new DoubleVector());
			_drawableHandler.getFocusEntityProperties(null, args);
			_drawableHandler.updateHighlightsAndFocus(args);
		}
	}

	/**
	 * Only the panel whose ID matches sends its entities to the parent feature panel.
	 */
	public void updatePanel(int panelId)
	{
		if (panelId == this.getId())
		{
			Vector<Object> selectionObjects = new Vector<Object>(this.getSelectedEntities());
			if (_parentFeaturePanel != null)
			{
				this._parentFeaturePanel.updateInput(this.getId(), selectionObjects);
			}

		}
	}

	/**
	 * Opening the selector panel gives this widget focus while active; exceptions from setFocus
	 * are ignored here.
	 */
	private class ObjectSelectorObserver implements Observer
	{
		@Override
		public void update(Observable observable, Object arg)
		{
			try
			{
				if (SelectionWidgetPanel.this._active)
					SelectionWidgetPanel.this.setFocus();
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Shared by every panel: the drag's source and target panels and whether the last canImport
	 * check passed; exportDone reads them and sets both panels back to null.
	 */
	private static SelectionWidgetPanel _sourceDragDropPanel = null;
	private static SelectionWidgetPanel _targetDragDropPanel = null;
	private static boolean isDragDropValid = false;

	/**
	 * Moves list rows within one list or between panels, carrying the row texts as an array of
	 * objects and mapping them back to entities by presentation name.
	 */
	class ListItemTransferHandler extends TransferHandler
	{

		/**
		 * Source row indices, insert position and inserted count, kept so cleanup can find which
		 * source rows to delete.
		 */
		private int[] indices = null;
		private int addIndex = -1; //Location where items were added
		private int addCount = 0; //Number of items added.

		private final DataFlavor localObjectFlavor;

		private Object[] transferedObjects = null;

		public ListItemTransferHandler()
		{
			// The JVM-local object reference MIME type lets the array pass by reference within the
			// running JVM.
			localObjectFlavor = new ActivationDataFlavor(Object[].class, "application/x-java-jvm-local-objectref", "Array of items");

		}

		/**
		 * Records the source panel and selected rows; the transferred values are the row strings
		 * from the list model.
		 */
		@Override
		protected Transferable createTransferable(JComponent c)
		{
			SelectionWidgetList list = (SelectionWidgetList) c;
			SelectionWidgetPanel._sourceDragDropPanel = list.getParentPanel();
			indices = list.getSelectedIndices();

			transferedObjects = list.getSelectedValues();

			return new DataHandler(transferedObjects, localObjectFlavor.getMimeType());
		}

		/**
		 * Rejects drops with no recorded source or of another data flavor, and records the target
		 * panel. A non-MULTI target takes only one item into an empty list, a READONLY target
		 * takes nothing, and across panels any item already in the target or of a class or body
		 * type the target doesn't accept blocks the drop.
		 */
		public boolean canImport(TransferHandler.TransferSupport info)
		{
			if (null == SelectionWidgetPanel._sourceDragDropPanel)
				return false;

			// Check for the local object flavor
			if (!info.isDrop() || !info.isDataFlavorSupported(localObjectFlavor))
				return false;

			info.setShowDropLocation(true);

			SelectionWidgetPanel.isDragDropValid = false;

			SelectionWidgetPanel._targetDragDropPanel = ((SelectionWidgetList) info.getComponent()).getParentPanel();

			Object[] values = null;
			try
			{
				values = (Object[]) info.getTransferable().getTransferData(localObjectFlavor);
			}
			catch (UnsupportedFlavorException ufe)
			{
				ufe.printStackTrace();
				return false;
			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();
				return false;
			}

			// Example: a SINGLE target holding one entity rejects any drop; an empty SINGLE target
			// takes one dragged row but not two.
			if ((SelectionWidgetPanel._targetDragDropPanel._options._selectionMode != WidgetPanelSelectMode.MULTI) && (values.length > 1
					|| (SelectionWidgetPanel._targetDragDropPanel.getSelectedEntities().size() > 0) || (WidgetPanelSelectMode.READONLY == SelectionWidgetPanel._targetDragDropPanel._options._selectionMode)))
				return false;

			// if objects are dropped to the same panel as they were dragged,
			// then they don't need filtering !!!
			if (SelectionWidgetPanel._sourceDragDropPanel != SelectionWidgetPanel._targetDragDropPanel)
			{
				// get all objects of source and target widget panels
				Vector<T> sourceItems = SelectionWidgetPanel._sourceDragDropPanel.getAllObjectsFromList();
				Vector<T> targetItems = SelectionWidgetPanel._targetDragDropPanel.getAllObjectsFromList();

				// check if items are already in target panel
				// in this case the method will return false
				for (Object obj : values)
				{
					for (T item : targetItems)
					{
						if (item.getPresentationName().equals(obj))
							return false;
					}
				}

				// check if dragged items are allowable by the target widgetpanel
				for (Object obj : values)
				{
					for (T item : sourceItems)
					{
						if (item.getPresentationName().equals(obj))
						{
							// The item class is being dragged between two widget panels
							// both must support the same item class type!
							if (SelectionWidgetPanel._targetDragDropPanel.isActive(item.getClass()) == false)
								return false;
							else if (item.getClass() == Body.class)
							{
								// both must support the same body type!
								// body type 0 is solid, 1 is sheet
								switch (SelectionWidgetPanel._targetDragDropPanel._options._bodyType)
								{
								case SHEET:
									if (((Body) item).getBodyType() != 1)
										return false;
									break;

								case SOLID:
									if (((Body) item).getBodyType() != 0)
										return false;
									break;

								default:
									break;
								}
							}
						}
					}
				}
			}

			// Point assumed good, return true
			SelectionWidgetPanel.isDragDropValid = true;
			return true;
		}

		/**
		 * Only moves are offered, so a completed drop always removes rows from the source in
		 * cleanup.
		 */
		public int getSourceActions(JComponent c)
		{
			return MOVE;
		}

		/**
		 * For each dragged text, collects the index of every source entity whose presentation name
		 * equals it, in dragged order; read errors give an empty result.
		 */
		private Vector<Integer> getListItems(SelectionWidgetPanel sourcePanel, TransferHandler.TransferSupport info)
		{
			Vector<Integer> sourceItemIndices = new Vector<Integer>();

			Vector<T> sourceItems = sourcePanel.getAllObjectsFromList();

			try
			{
				Object[] values = (Object[]) info.getTransferable().getTransferData(localObjectFlavor);

				for (Object obj : values)
				{
					int sourceIndex = 0;
					for (T sourceItem : sourceItems)
					{
						if (sourceItem.getPresentationName().equals(obj))
						{
							sourceItemIndices.add(sourceIndex);
						}
						sourceIndex++;
					}
				}
			}
			catch (UnsupportedFlavorException ufe)
			{
				ufe.printStackTrace();
			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();
			}

			return sourceItemIndices;
		}

		/**
		 * Inserts the dragged texts at the drop row, out-of-range rows going to the end, and
		 * selects them. Across panels each inserted row also appends the matching source entity to
		 * the target's entity vector.
		 */
		public boolean importData(TransferHandler.TransferSupport info)
		{
			if (!canImport(info))
			{
				return false;
			}

			SelectionWidgetList target = (SelectionWidgetList) info.getComponent();			
			

			SelectionWidgetPanel._targetDragDropPanel = target.getParentPanel();
			
			JList.DropLocation dl = (JList.DropLocation) info.getDropLocation();
			DefaultListModel listModel = (DefaultListModel) target.getModel();

			int index = dl.getIndex();
			int max = listModel.getSize();

			// invalid location... set to end of list
			if (index < 0 || index > max)
				index = max;

			addIndex = index;

			try
			{
				Object[] values = (Object[]) info.getTransferable().getTransferData(localObjectFlavor);

				// get the source item indices for the DragDropPanels
				Vector<Integer> list = null;
				// Same-list moves record the inserted count so cleanup can shift the source
				// indices past the insert point.
				if (SelectionWidgetPanel._targetDragDropPanel == SelectionWidgetPanel._sourceDragDropPanel)
				{
					addCount = values.length;

				}
				else
				{
					list = getListItems(SelectionWidgetPanel._sourceDragDropPanel, info);
				}

				for (int i = 0; i < values.length; i++)
				{
					int idx = index++;
					listModel.add(idx, values[i]);
					target.addSelectionInterval(idx, idx);

					if (SelectionWidgetPanel._targetDragDropPanel != SelectionWidgetPanel._sourceDragDropPanel)
					{
						// get the object of the source panel and add it to the target panel
						Object item = SelectionWidgetPanel._sourceDragDropPanel.getSelectedEntities().get(list.get(i));
						SelectionWidgetPanel._targetDragDropPanel.getSelectedEntities().add((T) item);
					}
				}

				return true;
			}
			catch (UnsupportedFlavorException ufe)
			{
				ufe.printStackTrace();
			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();
			}

			return false;
		}

		/**
		 * After the source rows are removed, both panels are muted, re-highlighted and focused,
		 * their entity vectors rebuilt from list order and pushed into the scene and selector;
		 * notifications resume and the statics are reset.
		 */
		protected void exportDone(JComponent c, Transferable data, int action)
		{
			cleanup(c, action == MOVE);
			
			// A drop refused by canImport changes nothing past cleanup.
			if(!SelectionWidgetPanel.isDragDropValid)
				return;

			SelectionWidgetPanel._sourceDragDropPanel.setNotifyObserverMode(false);
			
			if( SelectionWidgetPanel._targetDragDropPanel != null )
				SelectionWidgetPanel._targetDragDropPanel.setNotifyObserverMode(false);

			SelectionWidgetPanel._sourceDragDropPanel.highlightSubselection();
			
			if( SelectionWidgetPanel._sourceDragDropPanel != SelectionWidgetPanel._targetDragDropPanel && null != SelectionWidgetPanel._targetDragDropPanel )
				SelectionWidgetPanel._targetDragDropPanel.highlightSubselection();

			SelectionWidgetPanel._sourceDragDropPanel.setFocus();

			if (SelectionWidgetPanel._sourceDragDropPanel != SelectionWidgetPanel._targetDragDropPanel && null != SelectionWidgetPanel._targetDragDropPanel)
			{
				SelectionWidgetPanel._sourceDragDropPanel.setNotifyObserverMode(true);
			}

			// Update the main selection state
			SelectionWidgetPanel._sourceDragDropPanel.reorderSelectedObjects();
			Vector<T> selected = new Vector<T>(SelectionWidgetPanel._sourceDragDropPanel.getSelectedEntities());
			SelectionWidgetPanel._sourceDragDropPanel.setObjects(selected);
			SelectionWidgetPanel._sourceDragDropPanel.updateObjectSelector();
			
			// Update the target WidgetSelectionState
			if (SelectionWidgetPanel._sourceDragDropPanel != SelectionWidgetPanel._targetDragDropPanel && null != SelectionWidgetPanel._targetDragDropPanel)
			{
				SelectionWidgetPanel._targetDragDropPanel.setFocus();
				SelectionWidgetPanel._targetDragDropPanel.setNotifyObserverMode(true);
				SelectionWidgetPanel._targetDragDropPanel.reorderSelectedObjects();

				selected = new Vector<T>(SelectionWidgetPanel._targetDragDropPanel.getSelectedEntities());
				SelectionWidgetPanel._targetDragDropPanel.setObjects(selected);
				SelectionWidgetPanel._targetDragDropPanel.updateObjectSelector();
			}
			SelectionWidgetPanel._sourceDragDropPanel.setNotifyObserverMode(true);
			SelectionWidgetPanel._sourceDragDropPanel.updateObservers();

			if( SelectionWidgetPanel._targetDragDropPanel != null)
			{
				// clear old target state and cause certain widget panels to be deactivated
				SelectionWidgetPanel._targetDragDropPanel.setNotifyObserverMode(true);
				SelectionWidgetPanel._targetDragDropPanel.updateObservers();
			}
			
			SelectionWidgetPanel._sourceDragDropPanel = null;
			SelectionWidgetPanel._targetDragDropPanel = null;
		}

		/**
		 * Deletes the dragged source rows from the back. For a same-list move, indices at or after
		 * the insert point shift by the inserted count. Example: row 4 dropped at position 1 sits
		 * at 5 after insertion, so row 5 is deleted. Across panels the matching source entities
		 * are removed too.
		 */
		private void cleanup(JComponent c, boolean remove)
		{
			if (remove && indices != null)
			{
				SelectionWidgetList source = (SelectionWidgetList) c;
				SelectionWidgetPanel._sourceDragDropPanel = source.getParentPanel();
				DefaultListModel model = (DefaultListModel) source.getModel();

				//If we are moving items around in the same list, we
				//need to adjust the indices accordingly, since those
				//after the insertion point have moved.
				if (SelectionWidgetPanel._targetDragDropPanel == SelectionWidgetPanel._sourceDragDropPanel && addCount > 0)
				{
					for (int i = 0; i < indices.length; i++)
					{
						if (indices[i] >= addIndex)
						{
							indices[i] += addCount;
						}
					}
				}

				// If the removals would take every row, the model is cleared in one step instead.
				if (model.size() > indices.length)
				{
					for (int i = indices.length - 1; i >= 0; i--)
					{
						model.remove(indices[i]);
						// Remove the source panel object from the source entity list
						if (SelectionWidgetPanel._targetDragDropPanel != SelectionWidgetPanel._sourceDragDropPanel)
						{
							SelectionWidgetPanel._sourceDragDropPanel.getSelectedEntities().remove(indices[i]);
						}
					}
				}
				else
				{
					model.clear();
				}
			}
			indices = null;
			addCount = 0;
			addIndex = -1;
		}
	}

	/**
	 * Removes both drawables and forgets their names, so the next highlight creates fresh ones.
	 */
	public void clearHighlightOnSelectedObject()
	{
		if (null != this._mainSelectionName && null != _drawableHandler)
		{
			this._drawableHandler.removeSelectionDrawable(this._mainSelectionName);
			this._mainSelectionName = null;
		}
		if (null != this._subSelectionName && null != _drawableHandler)
		{
			this._drawableHandler.removeSelectionDrawable(this._subSelectionName);
			this._subSelectionName = null;
		}
	}

	/**
	 * Redraws the main highlight from the stored entities; when the selection is hidden from the
	 * scene the stored color vector, with its hide flag, is pushed again.
	 */
	public void highlightSelectionWidgetObjects()
	{
		// High light objects displayed in the box

		if (_drawableHandler != null)
		{
			highlightMainselection();
			if (_mainSelectionName != null && !_showOnScene)
				_drawableHandler.updateSelectionDrawableColor(_mainSelectionName, _mainSelectionColor);
		}
	}
}
