/*
 * Lets the user edit points that already exist in a 3D sketch. It swaps one editor panel into a
 * holder, chosen by the kind of point: plain points, offset points, and points tied to a vertex,
 * edge, face or outside curve each get their own editor. Triad dragging of plain and offset points
 * runs in stages: startInteration records the start, each interacting call moves the points by the
 * step since the last call, and endInteration commits the whole move from start to end. Each
 * editor registers a selection-widget observer on the parent panel and removes it in
 * closeEditPanel. Editors share _points, _validPoints and _designParamName with the outer panel
 * and its design-parameter dialog.
 */
package star.cadmodeler.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.util.Utilities;

import star.base.neo.DoubleVector;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.base.neo.UserException;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.PointSketchPrimitive3D;
import star.cadmodeler.PointSketchPrimitive3DBase;
import star.cadmodeler.PointSketchPrimitive3DFromPoint;
import star.cadmodeler.PointSketchPrimitive3DFromVertex;
import star.cadmodeler.PointSketchPrimitive3DOnEdge;
import star.cadmodeler.PointSketchPrimitive3DOnFace;
import star.cadmodeler.PointSketchPrimitive3DOnSketch3DCurve;
import star.cadmodeler.ReferenceCoordinateSystem;
import star.cadmodeler.Sketch3D;
import star.cadmodeler.Sketch3DUtilities;
import star.cadmodeler.SketchPrimitive3D;
import star.cadmodeler.Vertex;
import star.cadmodeler.WireSketchPrimitive3D;
import star.common.ui.RootProcessNodeManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.OkCancelDialog;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

public class Sketch3DPointEditPanel extends Sketch3DComponentPanel
{
	/**
	 * Localized labels and messages. Each annotation gives the default text, and
	 * Localizer.getField looks the string up by its key when the class loads.
	 */
	@StarField("Edit Point")
	public static final String POINT_PROPERTIES = Localizer.getField("POINT_PROPERTIES"); //NOI18N
	@StarField("Point Coordinates")
	public static final String POINT_COORDINATE = Localizer.getField("POINT_COORDINATE"); //NOI18N
	@StarField("Offset Vector")
	public static final String OFFSET = Localizer.getField("OFFSET"); //NOI18N
	@StarField("Normalized Parameter")
	public static final String NORM_PARAM = Localizer.getField("NORM_PARAM"); //NOI18N
	@StarField("Normalized Parameter U")
	public static final String NORM_PARAM_U = Localizer.getField("NORM_PARAM_U"); //NOI18N
	@StarField("Normalized Parameter V")
	public static final String NORM_PARAM_V = Localizer.getField("NORM_PARAM_V"); //NOI18N

	@StarField("Select Edge")
	public static final String SELECT_EDGE = Localizer.getField("SELECT_EDGE"); //NOI18N
	@StarField("Edge")
	public static final String EDGE_TITLE = Localizer.getField("EDGE_TITLE"); //NOI18N

	@StarField("Select Face")
	public static final String SELECT_FACE = Localizer.getField("SELECT_FACE"); //NOI18N
	@StarField("Face")
	public static final String FACE_TITLE = Localizer.getField("FACE_TITLE"); //NOI18N

	@StarField("Select Outside Sketch Curve")
	public static final String SELECT_CURVE_OUT = Localizer.getField("SELECT_CURVE_OUT"); //NOI18N
	@StarField("Outside Sketch Curve")
	public static final String CURVE_OUT_TITLE = Localizer.getField("CURVE_OUT_TITLE"); //NOI18N

	@StarField("Normalized parameter should be between 0 and 1 .")
	public static final String NORM_PARAM_ERROR = Localizer.getField("NORM_PARAM_ERROR"); //NOI18N

	@StarField("Coordinate System")
	public static final String COORD_SYSTEM = Localizer.getField("COORD_SYSTEM"); //NOI18N
	@StarField("Reference Point")
	public static final String REF_POINT = Localizer.getField("REF_POINT"); //NOI18N
	@StarField("Sketch Plane")
	public static final String SKETCH_PLANE = Localizer.getField("SKETCH_PLANE"); //NOI18N
	@StarField("Vertex")
	public static final String VERTEX_TITLE = Localizer.getField("VERTEX_TITLE"); //NOI18N

	/**
	 * Holds at most one editor at a time, because addEditPanel removes everything before adding
	 * the current editor at CENTER.
	 */
	private JPanel _pointPanelholder = null;
	/**
	 * The active editor, or null when none is open. Every path that replaces it calls
	 * closeEditPanel on the old one first, so its observers are detached.
	 */
	private PointEditBasePanel _editPanel = null;

	/**
	 * Offset points that passed Sketch3DUtilities.findValidPoints in
	 * ReferencePointEditPanel.validatePoints. The vector is cleared and refilled in place, never
	 * replaced, and the design-parameter dialog reads it in onOk.
	 */
	private Vector<PointSketchPrimitive3DBase> _validPoints = new Vector<>();
	/**
	 * Points being edited: a copy of the vector given to setPoints, or a one-element vector built
	 * by setPoint. Null until one of those runs. The triad move methods, the plain-point observers
	 * and getCurrentPoints read it.
	 */
	private Vector<PointSketchPrimitive3DBase> _points = null;
	/**
	 * Set by ReferencePointEditPanel.updatePanel from sameDesignParams. It is null when the valid
	 * points disagree and empty when there are none. The dialog uses it to preset its checkbox and
	 * name field.
	 */
	private String _designParamName = null;
	private JButton _designParameterButton = null;

	/**
	 * Triad position seen at the previous drag step. moveEntities passes it together with the
	 * current position, so each call moves the points only by the increment since the last call.
	 */
	protected DoubleVector _prevTriadPosition = new DoubleVector();

	public Sketch3DPointEditPanel(Sketch3D sketch, Sketch3DPanel parentPanel) {
		super(POINT_PROPERTIES, sketch, parentPanel);
		_sketch3d = sketch;

		// Stacks the holder vertically with a 12 pixel gap.
		NeoGui.setVerticalLayout(this, 12);

		_designParameterButton = new JButton();
		_designParameterButton.setIcon(new ImageIcon(Utilities.loadImage("star/cadmodeler/icons/exposeDesignParameterIcon.png"))); // NOI18N
		_designParameterButton.setMargin(new Insets(0, 0, 0, 0));

		// Looks up the simulation process object of the sketch's simulation when pressed. If one
		// is found, it opens the design-parameter dialog anchored at this button; otherwise the
		// press does nothing.
		_designParameterButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed (ActionEvent e)
			{
				SimulationProcessObject spo = RootProcessNodeManager.getSingleton().getRootProcessNode(_sketch3d.getModel().getSimulation()).getRootProcessObjectAs(SimulationProcessObject.class);

				if ( null != spo )
				{
					new EditDesignParameterDialog().show(spo, _designParameterButton);
				}
			}
		});

		// Holder with a 6 pixel vertical gap; addEditPanel puts the editor in CENTER.
		_pointPanelholder = new JPanel(new BorderLayout(0, 6));

		add(_pointPanelholder);
	}

	@Override
	public String getTitle()
	{
		return POINT_PROPERTIES;
	}

	@Override
	public void closePanel()
	{
		// The editor is closed first so its selection observers are gone before the parent's
		// selection is cleared below; otherwise they could react to that clearing.
		if ( null != _editPanel )
		{
			_editPanel.closeEditPanel();
		}

		// Restores the parent's normal state: selection emptied and re-enabled, and the
		// coordinate-system override removed by passing null.
		_parentPanel.clearSelectStateSelection();
		_parentPanel.setSelectionEnabled(true);
		_parentPanel.overrrideCsys(null);

		super.closePanel();
	}

	@Override
	public void moveEntities()
	{
		// Incremental move while the triad is dragged. It does nothing when no points are set or
		// the set is empty.
		if ( null != _points && ! _points.isEmpty() )
		{
			_sketch3d.movePoints(_points, _prevTriadPosition, _currentTriadPosition);
		}
	}

	private void executeMoveOnSelectedEntities()
	{
		// Commits the whole drag in one call, from the position where the drag started to where it
		// ended, rather than the last step only.
		if ( null != _points && ! _points.isEmpty() )
		{
			_sketch3d.editPoints(_points, _startTriadPosition, _endTriadPosition, true, true);
		}
	}

	@Override
	public void startInteration(DoubleVector position)
	{
		super.startInteration(position);

		// Seeds the previous position so the first interacting step is measured from the drag
		// start.
		_prevTriadPosition = position;
	}

	@Override
	public void interacting(DoubleVector position)
	{
		super.interacting(position);

		// moveEntities must run before _prevTriadPosition is overwritten, so it still sees the
		// position from the previous step. In the other order the step would always be zero.
		moveEntities();

		_prevTriadPosition = position;
	}

	@Override
	public DoubleVector setBasePoint(PointSketchPrimitive3DBase point)
	{
		// Picking a base point, edge, face, curve or vertex as a new reference has no effect in
		// this panel; these callbacks return null.
		return null;
	}

	@Override
	public void endInteration(DoubleVector position)
	{
		super.endInteration(position);

		// After super has recorded the end position, the accumulated move is committed to the
		// sketch.
		executeMoveOnSelectedEntities();
	}

	/**
	 * Precondition: points is non-empty, since firstElement throws NoSuchElementException on an
	 * empty Vector. The first element's type picks the editor for all of them, so every element
	 * must be of that same type for the casts below to succeed.
	 */
	public void setPoints(Vector<PointSketchPrimitive3DBase> points)
	{
		if ( null != _editPanel )
		{
			_editPanel.closeEditPanel();
			_editPanel = null;
		}

		// Copied so that later changes to the caller's vector do not change the set being dragged.
		_points = new Vector<>(points);

		if ( points.firstElement() instanceof PointSketchPrimitive3D )
		{
			Vector<PointSketchPrimitive3D> points3d = new Vector<>();

			for ( PointSketchPrimitive3DBase point : points )
			{
				points3d.add((PointSketchPrimitive3D) point);
			}

			_editPanel = new PointEditPanel(points3d);
		}
		else
		{
			// Any point that is not a plain PointSketchPrimitive3D is treated here as an offset
			// point and handled by ReferencePointEditPanel.
			Vector<PointSketchPrimitive3DFromPoint> offsetPoints = new Vector<>();

			for ( PointSketchPrimitive3DBase point : points )
			{
				offsetPoints.add((PointSketchPrimitive3DFromPoint) point);
			}

			_editPanel = new ReferencePointEditPanel(offsetPoints);
		}

		addEditPanel();
	}

	@Override
	public void setPoint(PointSketchPrimitive3DBase point)
	{
		if ( null != _editPanel )
		{
			_editPanel.closeEditPanel();
			_editPanel = null;
		}

		// Plain and offset points go through the multi-point path in setPoints. The
		// reference-bound kinds get a dedicated single-point editor, and any other kind closes the
		// whole panel.
		if ( point instanceof PointSketchPrimitive3D || point instanceof PointSketchPrimitive3DFromPoint )
		{
			Vector<PointSketchPrimitive3DBase> points = new Vector<>();

			points.add(point);
			setPoints(points);
		}
		else
		{
			if ( point instanceof PointSketchPrimitive3DOnEdge )
			{
				PointSketchPrimitive3DOnEdge pPoint = (PointSketchPrimitive3DOnEdge) point;

				_editPanel = new OnEdgePointEditPanel(pPoint);
			}
			else if ( point instanceof PointSketchPrimitive3DOnFace )
			{
				PointSketchPrimitive3DOnFace pPoint = (PointSketchPrimitive3DOnFace) point;

				_editPanel = new OnFacePointEditPanel(pPoint);
			}
			else if ( point instanceof PointSketchPrimitive3DFromVertex )
			{
				PointSketchPrimitive3DFromVertex vPoint = (PointSketchPrimitive3DFromVertex) point;

				_editPanel = new VertexPointEditPanel(vPoint);
			}
			else if ( point instanceof PointSketchPrimitive3DOnSketch3DCurve )
			{
				PointSketchPrimitive3DOnSketch3DCurve cPoint = (PointSketchPrimitive3DOnSketch3DCurve) point;

				_editPanel = new OnCurvePointEditPanel(cPoint);
			}
			else
			{
				// Unknown point kind: the whole panel is closed, and return skips the _points
				// update below.
				closePanel();
				return;
			}
		}

		// Also reached after setPoints in the first branch. _points ends up as a new one-element
		// vector holding this point, and addEditPanel runs again for the same editor.
		_points = new Vector<>();
		_points.add(point);

		addEditPanel();
	}

	private void addEditPanel()
	{

		// With no editor the holder keeps its old content, but revalidate still runs.
		if ( null != _editPanel )
		{
			_pointPanelholder.removeAll();
			_pointPanelholder.add(_editPanel, BorderLayout.CENTER);
			// Hands the editor's selection filter list to the parent so scene picks are limited to
			// what that editor accepts, for example only edges for an on-edge point.
			_parentPanel.overrideSelectionFilter(_editPanel.getFilterOverride());
		}

		revalidate();
	}

	@Override
	public void setPosition(DoubleVector pos, boolean create)
	{
		// nothing to do

	}

	@Override
	public DoubleVector setReferenceEdge(Edge edge, DoubleVector position)
	{
		return null;
	}

	@Override
	public DoubleVector setReferenceFace(Face face, DoubleVector position)
	{

		return null;
	}

	@Override
	public DoubleVector setReferenceCurve(WireSketchPrimitive3D curve, DoubleVector position)
	{
		return null;
	}

	@Override
	public DoubleVector setVertex(Vertex vertex)
	{
		return null;
	}

	@Override
	public Vector<Sketch3DPanel.SelFilterS3D> getSelectionFilterOverride()
	{
		// Returns null when no editor is open, rather than an empty vector.
		if ( null != _editPanel )
		{
			return _editPanel.getFilterOverride();
		}
		else
		{
			return null;
		}
	}

	public Vector<PointSketchPrimitive3DBase> getCurrentPoints()
	{
		// Returns the live vector, not a copy, so callers see later replacements only through a
		// new call.
		return _points;
	}

	@Override
	public void revalidatePanel()
	{
		if ( null != _editPanel )
		{
			_editPanel.revalidatePanel();
		}
	}

	/**
	 * Snaps to zero each of the first three components whose absolute value is below 1.0e-8. For
	 * example {3e-9, -2.5, 2e-8} becomes {0.0, -2.5, 2e-8}. The input must hold at least three
	 * values.
	 */
	private double[] correctValue(double values[])
	{
		double retval[] = new double[]
		{ 0.0, 0.0, 0.0 };

		for ( int ii = 0; ii < 3; ii++ )
		{
			retval[ii] = Math.abs(values[ii]) < 1.0e-8 ? 0.0 : values[ii];
		}

		return retval;
	}

	@Override
	public boolean canInteract()
	{
		// Only the plain and offset editors allow triad dragging. The reference-bound editors call
		// setPointsMovable(false) instead.
		return null != _editPanel && ( _editPanel instanceof PointEditPanel || _editPanel instanceof ReferencePointEditPanel );
	}

	private void updateParentPanel(DoubleVector currentPos)
	{
	}

	/**
	 * Common base of the editors. Subclasses fill _selOverride in their constructors and must
	 * detach their observers in closeEditPanel. revalidatePanel does nothing unless overridden.
	 */
	private abstract class PointEditBasePanel extends JPanel
	{
		protected Vector<Sketch3DPanel.SelFilterS3D> _selOverride = new Vector<>();

		public abstract void closeEditPanel();

		public void revalidatePanel()
		{
		}

		public Vector<Sketch3DPanel.SelFilterS3D> getFilterOverride()
		{
			return _selOverride;
		}

		protected void setPointsMovable(boolean flag)
		{
			// Turns the parent's move triad on or off for the current points.
			_parentPanel.setTriadActive(flag);
		}
	}

	/**
	 * Edits plain points. With one point, its coordinates can be typed and are sent to the sketch
	 * as they are edited. With several points, the coordinate fields are disabled and show zeros,
	 * and only a coordinate system they all share is shown.
	 */
	private class PointEditPanel extends PointEditBasePanel
	{
		private CadModelCoordinatePanel _pointEditPanel = null;
		private Vector<PointSketchPrimitive3D> _pointsLocal = null;
		private PointObserver _pointObserver = null;

		private SelectionWidgetPanel _csySelectPanel = null;
		private SelectionWidgetObserver _selWidgetObserver = null;
		private ReferenceCoordinateSystem _refCsys = null;

		private class PointObserver implements Observer
		{
			@Override
			public void update(Observable o, Object arg)
			{
				// Sends coordinates only when exactly one point is edited; in the multi-point case
				// the fields are disabled anyway. The value is taken in SI units and wrapped in a
				// new DoubleVector.
				if ( 1 == _points.size() )
				{
					_sketch3d.editPointLocal(_pointsLocal.firstElement(), new DoubleVector(_pointEditPanel.getSIValue().toArray()));
				}
			}
		}

		public PointEditPanel(Vector<PointSketchPrimitive3D> points)
		{
			super();

			_pointsLocal = points;

			NeoGui.setVerticalLayout(this, 12);

			// Must run before the layout below, because it creates _pointEditPanel and sets
			// _refCsys, and both are used further down.
			setPoints();

			_selWidgetObserver = new SelectionWidgetObserver();
			// Registered here and removed in closeEditPanel; without the removal a closed editor
			// would keep reacting to widget events.
			_parentPanel.getSelectionWidgetHelperObservable().addObserver(_selWidgetObserver);

			_csySelectPanel = new SelectionWidgetPanel<ReferenceCoordinateSystem>(ReferenceCoordinateSystem.class, _parentPanel, Color.CYAN);
			_csySelectPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);
			_csySelectPanel.setScene(_parentPanel.getScene());
			_csySelectPanel.setShowMenuOption(false);

			// Shows the points' shared coordinate system, or leaves the widget inactive when they
			// have none in common.
			if ( null != _refCsys )
			{
				setCsysToWidgetPanel(_refCsys);
			}
			else
			{
				_csySelectPanel.setActiveState(false);
			}

			JLabel coorSysLabel = new JLabel(Sketch3DPointEditPanel.COORD_SYSTEM);

			List<List<? extends Component>> components = new ArrayList<>();

			components.add(Arrays.asList(coorSysLabel, _csySelectPanel));

			JPanel csyLayout = NeoGui.createGroupLayoutPanel(components, 6);

			JPanel editPanel = new JPanel(new BorderLayout(0, 6));

			editPanel.add(csyLayout, BorderLayout.NORTH);
			editPanel.add(_pointEditPanel, BorderLayout.CENTER);
			editPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
			this.add(editPanel);

			// While plain points are edited, only points may be picked in the scene.
			_selOverride.addAll(Arrays.asList(Sketch3DPanel.SelFilterS3D.onPoint));

			// Runs last because it disables widgets that are only built above.
			disablePanelIfProjectedPoint();

		}

		private void disablePanelIfProjectedPoint()
		{
			// Only a single projected point is made read-only. With several points the coordinate
			// fields are already disabled by setPoints.
			int numPts = _pointsLocal.size();

			if ( 1 == numPts )
			{
				PointSketchPrimitive3DBase point = _pointsLocal.get(0);

				if ( point.isProjected() )
				{
					_pointEditPanel.setDesignParameterVisible(false);
					_pointEditPanel.setEnabled(false);
					_csySelectPanel.setEnabled(false);
					_csySelectPanel.enableColorBox(false);
				}

			}

		}

		@SuppressWarnings({ "rawtypes", "unchecked" })
		private void setCsysToWidgetPanel(ReferenceCoordinateSystem csys)
		{
			// A null system gives an empty list, which clears the widget.
			Vector csysVector = new Vector<ReferenceCoordinateSystem>();

			if ( null != csys )
			{
				csysVector.add(csys);
			}

			_csySelectPanel.setObjects(csysVector);
		}

		public void setPosition(DoubleVector pos)
		{
			_pointEditPanel.setInternalVector(pos);
		}

		@Override
		public void closeEditPanel()
		{
			// Clears this editor's own vector, the one built in the outer setPoints, not the outer
			// _points.
			_pointsLocal.clear();

			_parentPanel.getSelectionWidgetHelperObservable().deleteObserver(_selWidgetObserver);

			_csySelectPanel.clearSelection();
			_csySelectPanel.clearFocus();
		}

		/**
		 * Creates the coordinate panel on first use and refreshes it on later calls from
		 * revalidatePanel. It also recomputes _refCsys and hands it to the parent as the override.
		 */
		private void setPoints()
		{
			int numPts = _pointsLocal.size();
			DoubleVector zeroVect = null;
			PointSketchPrimitive3D point = null;

			if ( 1 == numPts )
			{
				point = _pointsLocal.get(0);

				if ( null == _pointEditPanel )
				{
					// Observer is attached only when the panel is first created for a single
					// point, so refreshes do not stack observers.
					_pointEditPanel = new CadModelCoordinatePanel(POINT_COORDINATE, _sim, _csys, point.getPointCoordinate(), _model);

					if ( point.isProjected() )
					{
						_pointEditPanel.setDesignParameterVisible(false);
					}

					_pointObserver = new PointObserver();
					_pointEditPanel.getEditedObservable().addObserver(_pointObserver);
				}
				else
				{
					if ( point.isProjected() )
					{
						_pointEditPanel.setDesignParameterVisible(false);
					}

					_pointEditPanel.setCadCoordinate(point.getPointCoordinate());
				}

				_refCsys = point.getRefCoordinateSystem();
			}
			else if ( numPts > 1 )
			{
				// With several points there is no single coordinate to show, so the panel is built
				// around a zero vector, or cleared with null on refresh, and then disabled.
				zeroVect = new DoubleVector(new double[]
				{ 0.0, 0.0, 0.0 });

				if ( null == _pointEditPanel )
				{
					_pointEditPanel = new CadModelCoordinatePanel(POINT_COORDINATE, _sim, _csys, zeroVect, _model);
				}
				else
				{
					_pointEditPanel.setCadCoordinate(null);
				}

				_pointEditPanel.setEnabled(false);

				// Keeps a system only if every point refers to the very same object. For example,
				// systems A, A, B stop the loop at the third point and give null.
				ReferenceCoordinateSystem refCsys = _pointsLocal.get(0).getRefCoordinateSystem();

				for ( int ii = 1; ii < numPts; ii++ )
				{
					if ( refCsys != _pointsLocal.get(ii).getRefCoordinateSystem() )
					{
						refCsys = null;
						break;
					}
				}

				_refCsys = refCsys;
			}
			else
			{
				// No points left: the whole panel is closed.
				closePanel();
			}

			// A null override removes any coordinate-system override on the parent.
			_parentPanel.overrrideCsys(_refCsys);

			setPointsMovable(true);

			revalidate();
		}

		@Override
		public void revalidatePanel()
		{

			try
			{
				// Drops points the sketch's primitive manager no longer holds, for example after
				// they were deleted, before the panel is refreshed.
				_pointsLocal.removeIf(point -> ! _sketch3d.getSketchPrimitiveManager3D().has(point));

				if ( _pointsLocal.isEmpty() )
				{
					closePanel();
				}
				else
				{
					setPoints();

					if ( null != _refCsys )
					{
						setCsysToWidgetPanel(_refCsys);
					}
					else
					{
						_csySelectPanel.setActiveState(false);
					}

					// Moves the triad to the points that remain.
					Vector<PointSketchPrimitive3DBase> basePoints = new Vector<>();

					basePoints.addAll(_pointsLocal);
					_parentPanel.setTriadPosition(basePoints);
				}

			}
			catch ( Exception e )
			{
				// Any failure during the refresh closes the panel instead of leaving it showing
				// stale points.
				closePanel();
			}

		}

		@SuppressWarnings({ "rawtypes", "unchecked" })
		private class SelectionWidgetObserver extends NeoObserver
		{

			@Override
			public void update(NeoSubject o, Object arg)
			{
				// Events from every selection widget arrive through the parent's shared
				// observable, so the SelectionWidgetId in the properties is compared with this
				// editor's widget.
				NeoProperty props = (NeoProperty) arg;

				if ( null != props )
				{
					int panelId = props.getInt("SelectionWidgetId");

					if ( panelId == _csySelectPanel.getId() )
					{
						Vector<ReferenceCoordinateSystem> selCsys = _csySelectPanel.getSelectedEntities();

						// An emptied selection does not clear the system. The previous one is put
						// back into the widget as long as points remain.
						if ( selCsys.isEmpty() )
						{
							if ( ! _pointsLocal.isEmpty() )
							{
								setCsysToWidgetPanel(_refCsys);
								_csySelectPanel.clearFocus();
							}
						}
						else
						{
							_refCsys = selCsys.get(0);

							// The new system is applied to the outer _points, then given to the
							// parent as the override.
							Vector<PointSketchPrimitive3DBase> points = new Vector<PointSketchPrimitive3DBase>(_points.size());

							points.addAll(_points);
							_sketch3d.setPointsCoordianteSystem(points, _refCsys);
						}

						_parentPanel.overrrideCsys(_refCsys);
					}

					// Focus goes back to the render window after any event that carries
					// properties, even one from another widget.
					_parentPanel.getScene().getRenderWindow().requestFocus();
				}

			}
		}
	}

	/**
	 * Edits a point bound to a model vertex. The vertex widget is active only if the point allows
	 * its reference to change. Picking a different vertex re-targets the point, and emptying the
	 * selection closes the whole panel. The triad is disabled.
	 */
	private class VertexPointEditPanel extends PointEditBasePanel
	{
		private SelectionWidgetPanel _vertexSelectPanel = null;
		private Vertex _vertex = null;
		private SelectionWidgetObserver _selWidgetObserver = null;
		private PointSketchPrimitive3DFromVertex _point = null;

		public VertexPointEditPanel(PointSketchPrimitive3DFromVertex point)
		{
			super();

			_point = point;
			_vertex = _point.getReferenceVertexOfPoint();

			_selWidgetObserver = new SelectionWidgetObserver();
			_parentPanel.getSelectionWidgetHelperObservable().addObserver(_selWidgetObserver);

			NeoGui.setVerticalLayout(this, 12);

			_vertexSelectPanel = new SelectionWidgetPanel<Vertex>(Vertex.class, _parentPanel, Color.GREEN, VERTEX_TITLE);
			_vertexSelectPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);
			_vertexSelectPanel.setScene(_parentPanel.getScene());

			boolean refChange = _point.canChangeReference();

			_vertexSelectPanel.setActiveState(refChange);

			setVertexToWidgetPanel(_vertex);

			JPanel createPanel = new JPanel(new BorderLayout(0, 6));

			createPanel.add(NeoGui.createCenteredHorizontalBoxPanel(_vertexSelectPanel), BorderLayout.NORTH);
			createPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
			this.add(createPanel);

			if ( refChange )
			{
				// The vertex pick filter is added only when the reference may change, so otherwise
				// the parent keeps no override from this editor.
				_selOverride.addAll(Arrays.asList(new Sketch3DPanel.SelFilterS3D[]
				{ Sketch3DPanel.SelFilterS3D.onVertex }));
			}

			setPointsMovable(false);
		}

		@SuppressWarnings({ "rawtypes", "unchecked" })
		private void setVertexToWidgetPanel(Vertex vertex)
		{
			Vector vertexVector = new Vector<Vertex>();

			if ( null != vertex )
			{
				vertexVector.add(vertex);
			}

			_vertexSelectPanel.setObjects(vertexVector);
		}

		@SuppressWarnings({ "rawtypes", "unchecked" })
		private class SelectionWidgetObserver extends NeoObserver
		{

			@Override
			public void update(NeoSubject o, Object arg)
			{
				NeoProperty props = (NeoProperty) arg;

				if ( null != props )
				{
					int panelId = props.getInt("SelectionWidgetId");

					if ( panelId == _vertexSelectPanel.getId() )
					{
						Vector<Vertex> selVertices = _vertexSelectPanel.getSelectedEntities();

						if ( ! selVertices.isEmpty() )
						{
							Vertex vertex = selVertices.get(0);

							// Picking the same vertex again is ignored, so the point is not
							// re-targeted needlessly.
							if ( vertex != _vertex )
							{
								_vertex = vertex;
								updatePoint();
							}

						}
						else
						{
							// Emptying the vertex selection ends the edit: the panel is closed and
							// the parent's selection cleared.
							closePanel();
							_parentPanel.clearSelectStateSelection();
						}

					}

					_parentPanel.getScene().getRenderWindow().requestFocus();
				}

			}
		}

		private void updatePoint()
		{
			// A null vertex is ignored and the point keeps its old reference.
			if ( null != _vertex )
			{
				_point.setReferenceVertexOfPoint(_vertex);
			}
		}

		public void setFocus()
		{
			_vertexSelectPanel.setFocus();
		}

		@Override
		public void closeEditPanel()
		{
			_parentPanel.getSelectionWidgetHelperObservable().deleteObserver(_selWidgetObserver);

			_vertexSelectPanel.clearSelection();
			_vertexSelectPanel.clearFocus();
		}

		@Override
		public void revalidatePanel()
		{
			// Closes when the point has left the sketch's primitive manager. Otherwise the vertex
			// is re-read from the point so the widget shows its current reference.
			if ( ! _sketch3d.getSketchPrimitiveManager3D().has(_point) )
			{
				closePanel();
			}
			else
			{
				setVertexToWidgetPanel(_point.getReferenceVertexOfPoint());
			}
		}
	}

	/**
	 * Edits offset points. It shows the offset they share and applies a new offset through the
	 * Apply button. For a single point it also lets the user pick the point it is offset from, and
	 * for all valid points a common coordinate system. Only points accepted by findValidPoints are
	 * changed; the full requested set stays in _pointsLocal.
	 */
	private class ReferencePointEditPanel extends PointEditBasePanel
	{
		private SelectionWidgetPanel _point3dSelectPanel = null;
		/**
		 * Base point shown and applied for the single valid point; null when there are several, or
		 * when a pick was rejected.
		 */
		private PointSketchPrimitive3DBase _basePoint = null;
		/**
		 * Point that was picked but not applied, because its position was invalid or it lies in
		 * this sketch with a zero offset. It is shown in the widget anyway.
		 */
		private PointSketchPrimitive3DBase _backUpPoint = null;
		private SelectionWidgetObserver _selWidgetObserver = null;
		private Vector<PointSketchPrimitive3DFromPoint> _pointsLocal = null;
		private Vector<PointSketchPrimitive3DFromPoint> _validPointsLocal = null;

		private SelectionWidgetPanel _csySelectPanel = null;
		private ReferenceCoordinateSystem _refCsys = null;

		/**
		 * Offset text last loaded or applied; DispObserver compares the fields against it.
		 */
		private String _expression = null;

		/**
		 * Shared offset from getCommonParameters, either as an expression or as a constant. Both
		 * are reset on each validatePoints, and updatePanel prefers the constant.
		 */
		private String _commonExpression = null;
		private DoubleVector _commonValue = null;

		private DispObserver _dispObserver = new DispObserver();
		private ApplyActionListener _applyListner = new ApplyActionListener();

		/**
		 * Counts commands sent by Apply. revalidatePanel decrements it and clears _applyPressed at
		 * zero. While _applyPressed is set, validatePoints skips updatePanel, so the refresh
		 * caused by the panel's own command does not overwrite the fields. Example: one Apply sets
		 * the count to 1; the next revalidatePanel drops it to 0, skips updatePanel because
		 * _applyPressed is still true, and then clears the flag.
		 */
		private int _numCommands = 0;
		private boolean _applyPressed = false;

		private class DispObserver extends NeoObserver
		{
			@Override
			public void update(NeoSubject o, Object arg)
			{
				if ( _listenEvents )
				{
					// Enables Apply only when a loaded offset exists, the fields form a valid
					// vector, and their text differs from _expression. Typing the same text back
					// disables it again.
					if ( null != _expression && vectorValid() )
					{
						String exp = getVectorExpression();

						_applyButton.setEnabled(! exp.equals(_expression));
					}
				}
			}
		}

		private class ApplyActionListener implements ActionListener
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				_applyPressed = true;
				// Field events are muted during the apply so DispObserver does not react to them,
				// and unmuted at the end.
				_listenEvents = false;
				DoubleVector cValue = null;

				_numCommands = 0;

				// The three fields are enabled together in updatePanel, so the first one stands
				// for all. When they are disabled, Apply sends nothing and _numCommands stays 0.
				if ( _dispFields[0].isEnabled() )
				{
					_expression = getVectorExpression();

					// An expression offset is sent as text and turns the triad off, because a drag
					// cannot change an expression. A constant offset is sent as a vector and turns
					// the triad on.
					if ( hasExpression() )
					{
						_sketch3d.applyOffsetToPoints(_validPointsLocal, _expression);
						setPointsMovable(false);
					}
					else
					{
						cValue = new DoubleVector(getVectorValue().toArray());

						_sketch3d.applyOffsetToPoints(_validPointsLocal, cValue);
						setPointsMovable(true);
					}

					_numCommands++;
				}

				_listenEvents = true;
			}
		}

		public ReferencePointEditPanel(Vector<PointSketchPrimitive3DFromPoint> offsetPoints)
		{
			super();

			_pointsLocal = offsetPoints;

			_selWidgetObserver = new SelectionWidgetObserver();
			_parentPanel.getSelectionWidgetHelperObservable().addObserver(_selWidgetObserver);

			NeoGui.setVerticalLayout(this, 12);

			_point3dSelectPanel = new SelectionWidgetPanel<SketchPrimitive3D>(SketchPrimitive3D.class, _parentPanel, Color.GREEN, Sketch3DPointEditPanel.SKETCH_PLANE);
			_point3dSelectPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);
			_point3dSelectPanel.setScene(_parentPanel.getScene());

			_csySelectPanel = new SelectionWidgetPanel<ReferenceCoordinateSystem>(ReferenceCoordinateSystem.class, _parentPanel, Color.CYAN);
			_csySelectPanel.setVisible(false);
			_csySelectPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);
			_csySelectPanel.setScene(_parentPanel.getScene());
			_csySelectPanel.setShowMenuOption(false);

			JPanel centerPanel = new JPanel(new BorderLayout());

			centerPanel.add(new JLabel(OFFSET), BorderLayout.SOUTH);

			JPanel designParameterPanel = new JPanel(new BorderLayout(6, 0));

			designParameterPanel.add(centerPanel, BorderLayout.WEST);

			// A later panel gets the first one's offset rows (see getVectorFirleds), so the button
			// stays in that first row.
			if ( null == _dispLayout )
			{
				designParameterPanel.add(_designParameterButton, BorderLayout.EAST);
			}

			// The fields must exist before getVectorFirleds places them below; the observer tracks
			// edits for the Apply state.
			updateFields(_dispObserver);

			List<List<? extends Component>> components = new ArrayList<>();

			components.add(Arrays.asList(new JLabel(COORD_SYSTEM), _csySelectPanel));
			components.add(Arrays.asList(new JLabel(REF_POINT), _point3dSelectPanel));

			JPanel csyLayout = NeoGui.createGroupLayoutPanel(components, 6);

			// Removed again in closeEditPanel, so a later Apply press no longer reaches a closed
			// editor.
			getApplyButton().addActionListener(_applyListner);

			JPanel editPanel = new JPanel(new BorderLayout(0, 6));

			editPanel.add(csyLayout, BorderLayout.NORTH);
			editPanel.add(getVectorFirleds(designParameterPanel), BorderLayout.CENTER);
			editPanel.add(NeoGui.createCenteredHorizontalBoxPanel(_applyButton), BorderLayout.SOUTH);

			editPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
			this.add(editPanel);

			// Valid points are computed before validatePoints, which reads them and may close the
			// panel when there are none.
			_validPointsLocal = Sketch3DUtilities.findValidPoints(_pointsLocal, _sketch3d);

			validatePoints();

			// While offset points are edited, both points of this sketch and points outside it may
			// be picked.
			_selOverride.addAll(Arrays.asList(new Sketch3DPanel.SelFilterS3D[]
			{ Sketch3DPanel.SelFilterS3D.onPoint, Sketch3DPanel.SelFilterS3D.onOutsidePoint }));


			// The system widget stays hidden while the layout is built and the panel first filled,
			// then it is shown.
			_csySelectPanel.setVisible(true);
		}

		private void validatePoints()
		{
			// No valid points: the shared list is emptied and the panel closed.
			if ( _validPointsLocal.isEmpty() )
			{
				_validPoints.clear();
				closePanel();
				return;
			}

			Vector<PointSketchPrimitive3DBase> basePoints = new Vector<>();

			basePoints.addAll(_validPointsLocal);

			// Properties can carry "CommonCsys", "CommonExpression" and "CommonValue", and a
			// missing key leaves that value null. _refCsys is not reset here, so without the key
			// it keeps its earlier value.
			NeoProperty resp = _sketch3d.getCommonParameters(basePoints);

			_commonExpression = null;
			_commonValue = null;
			_basePoint = null;

			if ( resp != null )
			{
				if ( resp.containsKey("CommonCsys") )
				{
					_refCsys = (ReferenceCoordinateSystem) resp.getObject("CommonCsys", _sketch3d.getObjectRegistry());
				}

				if ( resp.containsKey("CommonExpression") )
				{
					_commonExpression = resp.getString("CommonExpression");
				}

				if ( resp.containsKey("CommonValue") )
				{
					_commonValue = resp.getDoubleVector("CommonValue");
				}

			}

			_parentPanel.overrrideCsys(_refCsys);

			// A base point is shown only when exactly one point is valid.
			_basePoint = 1 == _validPointsLocal.size() ? _validPointsLocal.firstElement().getBasePoint() : null;

			// Mirrored into the outer list for the design-parameter dialog.
			_validPoints.clear();
			_validPoints.addAll(_validPointsLocal);

			// Skipped while the panel's own Apply is still being processed; see _numCommands.
			if ( ! _applyPressed )
			{
				updatePanel();
			}
		}

		@SuppressWarnings({ "rawtypes", "unchecked" })
		private void setCsysToWidgetPanel(ReferenceCoordinateSystem csys)
		{
			Vector csysVector = new Vector<ReferenceCoordinateSystem>();

			if ( null != csys )
			{
				csysVector.add(csys);
			}

			_csySelectPanel.setObjects(csysVector);
		}

		@SuppressWarnings({ "rawtypes", "unchecked" })
		private void setBasePointToWidgetPanel(PointSketchPrimitive3DBase basePoint)
		{
			Vector basePointVector = new Vector<PointSketchPrimitive3DBase>();

			if ( null != basePoint )
			{
				basePointVector.add(basePoint);
			}

			_point3dSelectPanel.setObjects(basePointVector);
		}

		@SuppressWarnings({ "rawtypes", "unchecked" })
		private class SelectionWidgetObserver extends NeoObserver
		{

			@Override
			public void update(NeoSubject o, Object arg)
			{
				NeoProperty props = (NeoProperty) arg;
				int panelId;

				if ( null != props )
				{
					panelId = props.getInt("SelectionWidgetId");

					if ( panelId == _point3dSelectPanel.getId() )
					{
						Vector<SketchPrimitive3D> selPoints = _point3dSelectPanel.getSelectedEntities();

						// A base point can be picked only when exactly one point is valid. The
						// offset point itself, or a pick that is not a point, is ignored.
						if ( ! selPoints.isEmpty() && 1 == _validPointsLocal.size() )
						{
							SketchPrimitive3D point = selPoints.get(0);
							PointSketchPrimitive3DFromPoint offsetPoint = _validPointsLocal.firstElement();

							if ( point != offsetPoint && point instanceof PointSketchPrimitive3DBase )
							{
								PointSketchPrimitive3DBase basePoint = (PointSketchPrimitive3DBase) point;

								// A point of this same sketch with an offset of length under
								// 1.0e-6 (squared length below 1.0e-12) is shown but not applied.
								// With offset (0, 0, 0) the squared length is 0, so this branch is
								// taken.
								if ( point.getSketch3D() == _sketch3d && getVectorValue().lengthSqr() < 1.0e-12 )
								{
									_backUpPoint = basePoint;
									setBasePointToWidgetPanel(_backUpPoint);
									_basePoint = null;
								}
								else
								{
									// Otherwise the pick is applied only if positionValid accepts
									// the base point with the current offset. A rejected pick is
									// kept as a backup and shown, and _basePoint is set to null.
									if ( Sketch3DUtilities.positionValid(_sketch3d, basePoint, getVectorValue()) )
									{
										_basePoint = basePoint;

										setBasePointToWidgetPanel(_basePoint);
										offsetPoint.setBasePoint(_basePoint);
										_backUpPoint = null;
									}
									else
									{
										_backUpPoint = basePoint;
										setBasePointToWidgetPanel(_backUpPoint);
										_basePoint = null;
									}

								}

							}

						}
						else
						{
							// An empty pick, or several valid points, puts the applied base point
							// back into the widget when there is one.
							if ( null != _basePoint )
							{
								setBasePointToWidgetPanel(_basePoint);
							}

							_point3dSelectPanel.clearFocus();
						}

					}
					else if ( panelId == _csySelectPanel.getId() )
					{
						Vector<ReferenceCoordinateSystem> selCsys = _csySelectPanel.getSelectedEntities();

						// Same handling as the plain-point editor, but the new system is applied
						// only to the valid points.
						if ( selCsys.isEmpty() )
						{
							if ( ! _pointsLocal.isEmpty() )
							{
								setCsysToWidgetPanel(_refCsys);
								_csySelectPanel.clearFocus();
							}

						}
						else
						{
							_refCsys = selCsys.get(0);

							Vector<PointSketchPrimitive3DBase> points = new Vector<PointSketchPrimitive3DBase>();

							points.addAll(_validPointsLocal);
							_sketch3d.setPointsCoordianteSystem(points, _refCsys);
						}

						_parentPanel.overrrideCsys(_refCsys);
					}

					_parentPanel.getScene().getRenderWindow().requestFocus();
				}

			}
		}

		@Override
		public void closeEditPanel()
		{
			// Resets all editor state and detaches both the widget observer and the Apply listener
			// from the shared components.
			_basePoint = null;
			_pointsLocal.clear();

			_parentPanel.getSelectionWidgetHelperObservable().deleteObserver(_selWidgetObserver);

			_point3dSelectPanel.clearSelection();
			_point3dSelectPanel.clearFocus();
			_csySelectPanel.clearSelection();
			_csySelectPanel.clearFocus();

			getApplyButton().removeActionListener(_applyListner);
			_validPointsLocal.clear();
		}

		@Override
		public void revalidatePanel()
		{
			// Decrement runs before validatePoints and the reset after it, so the refresh caused
			// by the last pending command still skips updatePanel.
			if ( _numCommands > 0 )
			{
				_numCommands--;
			}

			_validPointsLocal = Sketch3DUtilities.findValidPoints(_pointsLocal, _sketch3d);

			validatePoints();

			if ( ! _validPointsLocal.isEmpty() )
			{

				Vector<PointSketchPrimitive3DBase> basePoints = new Vector<PointSketchPrimitive3DBase>();

				basePoints.addAll(_pointsLocal);
				// The triad is placed on every requested point, not only the valid ones.
				_parentPanel.setTriadPosition(basePoints);
			}

			if ( 0 == _numCommands )
			{
				_applyPressed = false;
			}
		}

		/**
		 * Returns the design-parameter name shared by the valid points, an empty string when there
		 * are none, and null as soon as one point's name differs from the first. The flag passed
		 * to getDpName is true only for a single point.
		 */
		private String sameDesignParams()
		{
			String commonName = new String();

			if ( _validPointsLocal.isEmpty() )
			{
				return commonName;
			}

			boolean fName = _validPointsLocal.size() <= 1 ? true : false;

			commonName = Sketch3DUtilities.getDpName(_validPointsLocal.firstElement().getOffset_2().hasDesignParameter(), fName);

			for ( int ii = 1; ii < _validPointsLocal.size(); ii++ )
			{
				if ( ! Sketch3DUtilities.getDpName(_validPointsLocal.get(ii).getOffset_2().hasDesignParameter(), fName).equals(commonName) )
				{
					return null;
				}
			}

			return commonName;
		}

		private void updatePanel()
		{
			// Muted so setting the field definitions below does not trigger DispObserver.
			_listenEvents = false;

			updateFields(_dispObserver);

			for ( int ii = 0; ii < 3; ii++ )
			{
				// Puts the three labels and fields back into rows 1 to 3 of the offset layout
				// after updateFields.
				_dispLayout.set(ii + 1, _dispLabels[ii], _dispFields[ii]);
			}

			// A constant shared value is preferred over a shared expression.
			if ( null != _commonValue )
			{
				_dispFields[0].getInput().setDefinition(Double.toString(_commonValue.get(0)));
				_dispFields[1].getInput().setDefinition(Double.toString(_commonValue.get(1)));
				_dispFields[2].getInput().setDefinition(Double.toString(_commonValue.get(2)));
			}
			else if ( null != _commonExpression )
			{
				// Splits the expression at its first two commas, dropping one character at each
				// end and one after the first comma. Example: "[1, 2, 3]" has commas at 2 and 5,
				// giving "1", "2" and " 3". With fewer than two commas, or a first comma at index
				// 0, the expression is dropped.
				boolean normalExpression = true;
				String subs[] = new String[3];
				int firstComma = _commonExpression.indexOf(",");

				if ( firstComma > 0 )
				{
					subs[0] = _commonExpression.substring(1, firstComma);

					int secondComma = _commonExpression.indexOf(",", firstComma + 1);

					if ( secondComma > 0 )
					{
						subs[1] = _commonExpression.substring(firstComma + 2, secondComma);
						subs[2] = _commonExpression.substring(secondComma + 1, _commonExpression.length() - 1);
					}
					else
					{
						normalExpression = false;
					}

				}
				else
				{
					normalExpression = false;
				}

				if ( normalExpression )
				{
					_dispFields[0].getInput().setDefinition(subs[0]);
					_dispFields[1].getInput().setDefinition(subs[1]);
					_dispFields[2].getInput().setDefinition(subs[2]);

					// Components that do not form a valid vector are replaced by zeros and the
					// expression dropped, so the panel falls back to a constant.
					if ( ! vectorValid() )
					{
						_dispFields[0].getInput().setDefinition("0.0");
						_dispFields[1].getInput().setDefinition("0.0");
						_dispFields[2].getInput().setDefinition("0.0");
						_commonExpression = null;
					}

				}
				else
				{
					_commonExpression = null;
				}

			}

			// The offset is editable only when the points share a value or an expression. The
			// triad may move them only when no expression remains.
			boolean canChangeDisplacement = null != _commonValue || null != _commonExpression;

			for ( int ii = 0; ii < 3; ii++ )
			{
				_dispFields[ii].setEnabled(canChangeDisplacement);
				_dispFields[ii].setValue(_dispFields[ii].getInput());
			}

			if ( canChangeDisplacement )
			{
				_expression = getVectorExpression();

				setPointsMovable(null == _commonExpression);
			}
			else
			{
				_expression = null;
				setPointsMovable(false);
			}

			_csySelectPanel.clearFocus();
			_designParamName = sameDesignParams();

			// No base point means an inactive base-point widget, for example with several valid
			// points.
			if ( null == _basePoint )
			{
				_point3dSelectPanel.setActiveState(false);
			}
			else
			{
				setBasePointToWidgetPanel(_basePoint);
			}

			// A shared system is shown only for a constant offset; otherwise the system widget is
			// inactive.
			if ( null != _refCsys && null == _commonExpression )
			{
				setCsysToWidgetPanel(_refCsys);
			}
			else
			{
				_csySelectPanel.setActiveState(false);
			}

			revalidate();

			_listenEvents = true;
		}
	}

	/**
	 * Edits a point placed on a model edge by a normalized parameter. The edge widget works like
	 * the vertex one, and the parameter field is enabled only while an edge is set. The triad is
	 * disabled.
	 */
	private class OnEdgePointEditPanel extends PointEditBasePanel
	{
		private SelectionWidgetPanel _edgeSelectPanel = null;
		private Edge _edge = null;
		private SelectionWidgetObserver _selWidgetObserver = null;

		private NormParamObserver _normParamObserver = new NormParamObserver();
		private CadModelScalarQuantityFieldPanel _normParamField = null;
		private PointSketchPrimitive3DOnEdge _point = null;

		private class NormParamObserver extends NeoObserver
		{
			@Override
			public void update(NeoSubject observable, Object arg)
			{
				_normParamField.updateTooltipText();

				double param = _normParamField.getDoubleValue();

				// Rejects values outside 0 to 1 with a UserException before the point is touched.
				// NaN fails both comparisons and is rejected too. Example: 1.2 throws, while 0.5
				// is sent to the point.
				if ( ! ( param >= 0.0 && param <= 1.0 ) )
				{
					throw new UserException(NORM_PARAM_ERROR);
				}

				if ( null != _point )
				{
					_point.setNormalizedParam(param);
				}

			}
		}

		@SuppressWarnings({ "rawtypes", "unchecked" })
		private class SelectionWidgetObserver extends NeoObserver
		{

			@Override
			public void update(NeoSubject o, Object arg)
			{
				if ( null != arg )
				{
					NeoProperty props = (NeoProperty) arg;
					int panelId = props.getInt("SelectionWidgetId");

					if ( panelId == _edgeSelectPanel.getId() )
					{
						Vector<Edge> selEdges = _edgeSelectPanel.getSelectedEntities();

						if ( ! selEdges.isEmpty() )
						{
							Edge edge = selEdges.get(0);

							// A new edge re-targets the point. The same edge is ignored, and an
							// empty selection closes the whole panel below.
							if ( edge != _edge )
							{
								_edge = edge;
								updatePoint();
							}

						}
						else
						{
							closePanel();
							_parentPanel.clearSelectStateSelection();
						}

					}

					_parentPanel.getScene().getRenderWindow().requestFocus();
				}

			}
		}

		private void updatePoint()
		{
			// A null edge is ignored.
			if ( null != _edge )
			{
				_point.setReferenceEdgeOfPoint(_edge);
			}
		}

		public void setFocus()
		{
			_edgeSelectPanel.setFocus();
		}

		public OnEdgePointEditPanel(PointSketchPrimitive3DOnEdge point)
		{
			super();

			_point = point;
			_edge = _point.getReferenceEdgeOfPoint();

			_point.getNormParam().getInternalValue();

			_selWidgetObserver = new SelectionWidgetObserver();
			_parentPanel.getSelectionWidgetHelperObservable().addObserver(_selWidgetObserver);

			NeoGui.setVerticalLayout(this, 12);

			_edgeSelectPanel = new SelectionWidgetPanel<Edge>(Edge.class, _parentPanel, Color.GREEN, EDGE_TITLE);
			_edgeSelectPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);
			_edgeSelectPanel.setScene(_parentPanel.getScene());

			boolean refChange = _point.canChangeReference();

			_edgeSelectPanel.setActiveState(refChange);

			// The field edits the point's own normalized parameter quantity, and each value change
			// is checked by NormParamObserver.
			_normParamField = new CadModelScalarQuantityFieldPanel(_point.getNormParam(), _sketch3d.getModel());
			_normParamField.getValueChangedObservable().addObserver(_normParamObserver);

			setEdgeToWidgetPanel(_edge);

			List<List<? extends Component>> components = new ArrayList<>();

			components.add(Arrays.asList(new JLabel(SELECT_EDGE)));
			components.add(Arrays.asList(_edgeSelectPanel));
			components.add(Arrays.asList(new JLabel(NORM_PARAM)));
			components.add(Arrays.asList(_normParamField));

			this.add(NeoGui.createGroupLayoutPanel(components, 6));

			// The edge pick filter is added only when the reference may change.
			if ( refChange )
			{
				_selOverride.addAll(Arrays.asList(new Sketch3DPanel.SelFilterS3D[]
				{ Sketch3DPanel.SelFilterS3D.onEdge }));
			}

			setPointsMovable(false);

		}

		@SuppressWarnings({ "rawtypes", "unchecked" })
		private void setEdgeToWidgetPanel(Edge edge)
		{
			Vector edgeVector = new Vector<Edge>();

			// The parameter field is enabled only while an edge is set.
			if ( null != edge )
			{
				edgeVector.add(edge);
				_normParamField.setEnabled(true);
			}
			else
			{
				_normParamField.setEnabled(false);
			}

			_edgeSelectPanel.setObjects(edgeVector);
		}

		public void closeEditPanel()
		{
			_parentPanel.getSelectionWidgetHelperObservable().deleteObserver(_selWidgetObserver);

			_edgeSelectPanel.clearSelection();
			_edgeSelectPanel.clearFocus();
		}

		public void revalidatePanel()
		{
			// Closes when the point is gone. Otherwise the field and the widget are reloaded from
			// the point's current values.
			if ( ! _sketch3d.getSketchPrimitiveManager3D().has(_point) )
			{
				closePanel();
			}
			else
			{
				_normParamField.setValue(_point.getNormParam().getInput());
				setEdgeToWidgetPanel(_point.getReferenceEdgeOfPoint());
			}
		}

	}

	/**
	 * Edits a point placed on a model face by two normalized parameters, U and V. One observer
	 * watches both fields and sends the pair together. A face change that fails is rolled back.
	 */
	private class OnFacePointEditPanel extends PointEditBasePanel
	{
		private SelectionWidgetPanel _faceSelectPanel = null;
		private Face _face = null;
		private SelectionWidgetObserver _selWidgetObserver = null;

		private NormParamObserver _normParamObserver = new NormParamObserver();
		private CadModelScalarQuantityField _normParamFieldU = null, _normParamFieldV = null;
		private PointSketchPrimitive3DOnFace _point = null;

		public OnFacePointEditPanel(PointSketchPrimitive3DOnFace point)
		{
			super();

			_point = point;
			_face = _point.getReferenceFaceOfPoint();

			_selWidgetObserver = new SelectionWidgetObserver();
			_parentPanel.getSelectionWidgetHelperObservable().addObserver(_selWidgetObserver);

			NeoGui.setVerticalLayout(this, 12);

			Color color = new Color(0.259f, 0.408f, 0.682f);

			_faceSelectPanel = new SelectionWidgetPanel<Face>(Face.class, _parentPanel, color, FACE_TITLE);
			_faceSelectPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);
			_faceSelectPanel.setScene(_parentPanel.getScene());

			boolean refChange = _point.canChangeReference();

			_faceSelectPanel.setActiveState(refChange);

			// Both fields share one observer, so a change to either sends the current U and V
			// together.
			_normParamFieldU = new CadModelScalarQuantityField(_point.getNormParamU(), _sketch3d.getModel());
			_normParamFieldU.getValueChangedObservable().addObserver(_normParamObserver);

			_normParamFieldV = new CadModelScalarQuantityField(_point.getNormParamV(), _sketch3d.getModel());
			_normParamFieldV.getValueChangedObservable().addObserver(_normParamObserver);

			setFaceToWidgetPanel(_face);

			List<List<? extends Component>> components = new ArrayList<>();

			components.add(Arrays.asList(new JLabel(SELECT_FACE)));
			components.add(Arrays.asList(_faceSelectPanel));
			components.add(Arrays.asList(NeoGui.relatedVerticalStrut()));
			components.add(Arrays.asList(new JLabel(NORM_PARAM_U)));
			components.add(Arrays.asList(_normParamFieldU));
			components.add(Arrays.asList(NeoGui.relatedVerticalStrut()));
			components.add(Arrays.asList(new JLabel(NORM_PARAM_V)));
			components.add(Arrays.asList(_normParamFieldV));

			this.add(NeoGui.createGroupLayoutPanel(components, 2));

			if ( refChange )
			{
				_selOverride.addAll(Arrays.asList(new Sketch3DPanel.SelFilterS3D[]
				{ Sketch3DPanel.SelFilterS3D.onFace }));
			}

			setPointsMovable(false);
		}

		@SuppressWarnings({ "rawtypes", "unchecked" })
		private void setFaceToWidgetPanel(Face face)
		{
			Vector faceVector = new Vector<Face>();

			// Both parameter fields are enabled only while a face is set.
			if ( null != face )
			{
				faceVector.add(face);
				_normParamFieldU.setEnabled(true);
				_normParamFieldV.setEnabled(true);
			}
			else
			{
				_normParamFieldU.setEnabled(false);
				_normParamFieldV.setEnabled(false);
			}

			_faceSelectPanel.setObjects(faceVector);
		}

		public void closeEditPanel()
		{
			_parentPanel.getSelectionWidgetHelperObservable().deleteObserver(_selWidgetObserver);

			_faceSelectPanel.clearSelection();
			_faceSelectPanel.clearFocus();
		}

		public void revalidatePanel()
		{
			// Closes when the point is gone. Otherwise both fields and the face widget are
			// reloaded from the point.
			if ( ! _sketch3d.getSketchPrimitiveManager3D().has(_point) )
			{
				closePanel();
			}
			else
			{
				_normParamFieldU.setValue(_point.getNormParamU().getInput());
				_normParamFieldV.setValue(_point.getNormParamV().getInput());
				setFaceToWidgetPanel(_point.getReferenceFaceOfPoint());
			}
		}

		private class NormParamObserver extends NeoObserver
		{
			@Override
			public void update(NeoSubject observable, Object arg)
			{
				double paramU = _normParamFieldU.getDoubleValue();
				double paramV = _normParamFieldV.getDoubleValue();

				_normParamFieldU.updateTooltipText();
				_normParamFieldV.updateTooltipText();

				// Both values must lie in 0 to 1, or nothing is sent. Example: U 0.5 with V 1.5
				// throws a UserException.
				if ( ! ( paramU >= 0.0 && paramU <= 1.0 && paramV >= 0.0 && paramV <= 1.0 ) )
				{
					throw new UserException(NORM_PARAM_ERROR);
				}

				if ( null != _point )
				{
					_point.setNormalizedParam(paramU, paramV);
				}

			}
		}

		@SuppressWarnings({ "rawtypes", "unchecked" })
		private class SelectionWidgetObserver extends NeoObserver
		{

			@Override
			public void update(NeoSubject o, Object arg)
			{
				if ( null != arg )
				{
					NeoProperty props = (NeoProperty) arg;
					int panelId = props.getInt("SelectionWidgetId");

					if ( panelId == _faceSelectPanel.getId() )
					{
						Vector<Face> selFaces = _faceSelectPanel.getSelectedEntities();

						if ( ! selFaces.isEmpty() )
						{
							Face face = selFaces.get(0);

							// A face that the point rejects is rolled back: the old face is put
							// back in the widget and on the point, and the exception is rethrown
							// so the user sees it.
							if ( face != _face )
							{
								Face oldFace = _face;

								_face = face;

								try
								{
									updatePoint();
								}
								catch ( Exception ex )
								{
									// restore the previous face
									_face = oldFace;
									setFaceToWidgetPanel(_face);
									updatePoint();

									throw ex;
								}

							}

						}
						else
						{
							closePanel();
							_parentPanel.clearSelectStateSelection();
						}

					}

					_parentPanel.getScene().getRenderWindow().requestFocus();
				}

			}
		}

		private void updatePoint()
		{
			// A null face is ignored.
			if ( null != _face )
			{
				_point.setReferenceFaceOfPoint(_face);
			}
		}

		public void setFocus()
		{
			_faceSelectPanel.setFocus();
		}

	}

	/**
	 * Edits a point placed on a wire curve that belongs to another sketch, by a normalized
	 * parameter. A curve from the parent's own sketch is refused, and the widget reverts to the
	 * current curve.
	 */
	private class OnCurvePointEditPanel extends PointEditBasePanel
	{
		private SelectionWidgetPanel _curveSelectPanel = null;
		private WireSketchPrimitive3D _curve = null;
		private SelectionWidgetObserver _selWidgetObserver = null;

		private NormParamObserver _normParamObserver = new NormParamObserver();
		private CadModelScalarQuantityField _normParamField = null;
		private PointSketchPrimitive3DOnSketch3DCurve _point = null;

		private class NormParamObserver extends NeoObserver
		{
			@Override
			public void update(NeoSubject observable, Object arg)
			{
				double param = _normParamField.getDoubleValue();

				_normParamField.updateTooltipText();

				// Same 0 to 1 check as the edge editor; values outside the range throw before the
				// point changes.
				if ( ! ( param >= 0.0 && param <= 1.0 ) )
				{
					throw new UserException(NORM_PARAM_ERROR);
				}

				if ( null != _point )
				{
					_point.setNormalizedParam(param);
				}

			}
		}

		@SuppressWarnings({ "rawtypes", "unchecked" })
		private class SelectionWidgetObserver extends NeoObserver
		{

			@Override
			public void update(NeoSubject o, Object arg)
			{
				if ( null != arg )
				{
					NeoProperty props = (NeoProperty) arg;
					int panelId = props.getInt("SelectionWidgetId");

					if ( panelId == _curveSelectPanel.getId() )
					{
						Vector<WireSketchPrimitive3D> selCurves = _curveSelectPanel.getSelectedEntities();

						if ( ! selCurves.isEmpty() )
						{
							WireSketchPrimitive3D curve = selCurves.get(0);

							if ( curve != _curve )
							{

								// Only a curve from another sketch is accepted. Picking one from
								// the parent's own sketch puts the current curve back into the
								// widget.
								if ( curve.getSketch3D() != _parentPanel.getSketch3D() )
								{
									_curve = curve;
									updatePoint();
								}
								else
								{
									setCurveToWidgetPanel(_curve);
								}

							}

						}
						else
						{
							closePanel();
							_parentPanel.clearSelectStateSelection();
						}

					}

					_parentPanel.getScene().getRenderWindow().requestFocus();
				}

			}
		}

		private void updatePoint()
		{
			// A null curve is ignored.
			if ( null != _curve )
			{
				_point.setReferenceCurve(_curve);
			}
		}

		public void setFocus()
		{
			_curveSelectPanel.setFocus();
		}

		@SuppressWarnings("rawtypes")
		public OnCurvePointEditPanel(PointSketchPrimitive3DOnSketch3DCurve point)
		{
			super();

			_point = point;
			_curve = _point.getReferenceCurve();

			_point.getNormParam().getInternalValue();

			_selWidgetObserver = new SelectionWidgetObserver();
			_parentPanel.getSelectionWidgetHelperObservable().addObserver(_selWidgetObserver);

			NeoGui.setVerticalLayout(this, 12);

			_curveSelectPanel = new SelectionWidgetPanel<WireSketchPrimitive3D>(WireSketchPrimitive3D.class, _parentPanel, Color.BLUE, CURVE_OUT_TITLE);
			_curveSelectPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);
			_curveSelectPanel.setScene(_parentPanel.getScene());

			// The field edits the point's normalized parameter quantity, and each change is
			// checked by NormParamObserver.
			_normParamField = new CadModelScalarQuantityField(_point.getNormParam(), _sketch3d.getModel());
			_normParamField.getValueChangedObservable().addObserver(_normParamObserver);

			setCurveToWidgetPanel(_curve);

			List<List<? extends Component>> components = new ArrayList<>();

			components.add(Arrays.asList(new JLabel(SELECT_CURVE_OUT)));
			components.add(Arrays.asList(_curveSelectPanel));
			components.add(Arrays.asList(new JLabel(NORM_PARAM)));
			components.add(Arrays.asList(_normParamField));

			this.add(NeoGui.createGroupLayoutPanel(components, 6));

			// Unlike the other reference editors, the outside-curve filter is added without
			// checking whether the reference may change.
			_selOverride.addAll(Arrays.asList(new Sketch3DPanel.SelFilterS3D[]
			{ Sketch3DPanel.SelFilterS3D.onOutsideCurve }));

			setPointsMovable(false);
		}

		@SuppressWarnings({ "rawtypes", "unchecked" })
		private void setCurveToWidgetPanel(WireSketchPrimitive3D curve)
		{
			Vector curveVector = new Vector<WireSketchPrimitive3D>();

			// The parameter field is enabled only while a curve is set.
			if ( null != curve )
			{
				curveVector.add(curve);
				_normParamField.setEnabled(true);
			}
			else
			{
				_normParamField.setEnabled(false);
			}

			_curveSelectPanel.setObjects(curveVector);
		}

		public void closeEditPanel()
		{
			_parentPanel.getSelectionWidgetHelperObservable().deleteObserver(_selWidgetObserver);

			_curveSelectPanel.clearSelection();
			_curveSelectPanel.clearFocus();
		}

		public void revalidatePanel()
		{
			// Closes when the point is gone. Otherwise the field and the curve widget are reloaded
			// from the point.
			if ( ! _sketch3d.getSketchPrimitiveManager3D().has(_point) )
			{
				closePanel();
			}
			else
			{
				_normParamField.setValue(_point.getNormParam().getInput());
				setCurveToWidgetPanel(_point.getReferenceCurve());
			}
		}
	}

	@StarField("Name:")
	public static final String NAME_LABEL = Localizer.getField("NAME_LABEL"); //NOI18N
	@StarField("Expose Parameter")
	public static final String EXPOSE_PARAMETER_LABEL = Localizer.getField("EXPOSE_PARAMETER_LABEL"); //NOI18N

	/**
	 * Turns the design parameter of the current valid offset points on or off. The content is
	 * built once, preset from _designParamName, and the OK state follows the checkbox and the
	 * name.
	 */
	@StarDialog(title = "Design Parameter")
	private class EditDesignParameterDialog extends OkCancelDialog
	{
		private JPanel _content = null;

		private JTextField _nameField = null;
		private JLabel _nameLabel = null;
		private JCheckBox _exposeParameter = null;

		protected void onOk()
		{
			// Checked with a non-empty name creates parameters under that name for _validPoints.
			// Checked with an empty name does nothing, and unchecked deletes them.
			if ( _exposeParameter.isSelected() )
			{
				String dpName = _nameField.getText();

				if ( ! dpName.isEmpty() )
				{
					_sketch3d.createDesignParameters(_validPoints, dpName);
				}

			}
			else
			{
				_sketch3d.deleteDesignParameters(_validPoints);
			}

		}

		@Override
		protected Component getContent(SimulationProcessObject simDataObj)
		{
			// Built on first request only. Later calls return the same panel, so it keeps its
			// state from the first call.
			if ( _content == null )
			{
				makePanel();
			}

			return _content;
		}

		private void makePanel()
		{
			_exposeParameter = new JCheckBox(EXPOSE_PARAMETER_LABEL);

			// Preset checked only when the valid points share a non-empty design-parameter name.
			_exposeParameter.setSelected(_designParamName != null && !_designParamName.isEmpty());
			_exposeParameter.addActionListener(new ActionListener()
				{

					@Override
					public void actionPerformed(ActionEvent e)
					{
						enableName(_exposeParameter.isSelected());
						updateApply();
					}
				}
			);

			_nameLabel = new JLabel(NAME_LABEL);
			_nameField = new JTextField();
			// Text edits update the OK state. Attribute-only changes do not alter the text of a
			// plain document, so changedUpdate is left empty.
			_nameField.getDocument().addDocumentListener(new DocumentListener()
				{

					@Override
					public void insertUpdate(DocumentEvent e)
					{
						updateApply();
					}

					@Override
					public void removeUpdate(DocumentEvent e)
					{
						updateApply();
					}

					@Override
					public void changedUpdate(DocumentEvent e)
					{
					}
				});

			enableName(_exposeParameter.isSelected());

			if ( _designParamName != null && !_designParamName.isEmpty() )
			{
				_nameField.setText(_designParamName);
			}
			else
			{
				// With no shared name, the localized offset label is offered as the default name.
				_nameField.setText(OFFSET);
			}
			
			List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();

			components.add(Arrays.asList(NeoGui.createCenteredHorizontalBoxPanel(_exposeParameter)));
			components.add(Arrays.asList(_nameLabel, _nameField));

			_content = NeoGui.createGroupLayoutPanel(components, 6);
		}

		private void enableName(boolean enable)
		{
			_nameLabel.setEnabled(enable);
			_nameField.setEnabled(enable);
		}

		private void updateApply()
		{
			// OK is enabled when exposing is turned off, or when a name has been typed. Example:
			// checked with an empty field disables it.
			enableApply(!_exposeParameter.isSelected() || _nameField.getText().length() > 0);
		}
	}
}
