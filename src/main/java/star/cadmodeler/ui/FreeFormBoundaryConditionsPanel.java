/*
 * Builds a collapsible task pane for setting a boundary constraint on the edges of a free form
 * surface, either on every boundary edge at once or on the edges currently selected. It also sets
 * a reference plane and a planar condition for edges constrained to a plane. makePanel indexes the
 * surface's edges, classifies each one as boundary, laminar and planar, and wires combo boxes
 * whose listeners turn a choice into one integer per edge, the enum ordinal, and hand it to the
 * surface. Boundary-constraint writes run in a SwingWorker whose done step calls regeneratePanel,
 * which rebuilds the visible rows from the surface data and the current selection. Plane and
 * planar-condition writes go through EdtUtils.supplyAsync. A selection observer triggers the same
 * refresh, and the _regeneratingPanel flag stops listeners from writing back while the combos are
 * refilled.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingWorker;

import star.base.neo.IntVector;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.base.neo.UserException;
import star.cadmodeler.Edge;
import star.cadmodeler.FreeFormSurface;
import star.cadmodeler.SketchPlane;
import star.cadmodeler.vis.FreeFormSelectState;
import star.common.ui.StarTaskPane;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.Scene;

/**
 * Panel to constrain the edges for Free form surfaces
 */
public class FreeFormBoundaryConditionsPanel extends StarTaskPane
{

    /**
     * Localized labels, each read from Localizer under its own key, with the annotation carrying
     * the label text; the enums below use them as their display strings.
     */
    @StarField("Boundary Constraints")
    public static final String BOUNDARY_CONSTRAINTS = Localizer.getField("BOUNDARY_CONSTRAINTS");

    @StarField("All Boundary Edges: ")
    public static final String ALL_BOUNDARY_EDGES = Localizer.getField("ALL_BOUNDARY_EDGES");

    @StarField("Fixed")
    public static final String FIXED = Localizer.getField("FIXED");

    @StarField("Tangent With Current Face")
    public static final String TANGENT = Localizer.getField("TANGENT");

    @StarField("Tangent With Adjacent Faces")
    public static final String TANGENT_ADJACENT_FACES = Localizer.getField("TANGENT_ADJACENT_FACES");

    @StarField("Curvature")
    public static final String CURVATURE = Localizer.getField("CURVATURE");

    @StarField("Movable")
    public static final String MOVABLE = Localizer.getField("MOVABLE");

    /**
     * Has the same text as MOVABLE but its own key, so BoundaryConditionType.InternalMovable and
     * Movable look alike in a combo while staying distinct values.
     */
    @StarField("Movable")
    public static final String INTERNAL_MOVABLE = Localizer.getField("INTERNAL_MOVABLE");

    @StarField("Planar")
    public static final String PLANE = Localizer.getField("PLANE");

    @StarField("Sliding")
    public static final String SLIDING = Localizer.getField("SLIDING");

    @StarField("Rigid")
    public static final String RIGID = Localizer.getField("RIGID");

    @StarField("Stiff")
    public static final String STIFF = Localizer.getField("STIFF");

    @StarField("Constrained")
    public static final String CONSTRAINED = Localizer.getField("CONSTRAINED");

    @StarField("Default")
    public static final String DEFAULT_PLANE = Localizer.getField("DEFAULT_PLANE");

    @StarField("Select Plane")
    public static final String SELECT_PLANE = Localizer.getField("SELECT_PLANE");

    @StarField("Sketch Plane")
    public static final String SKETCH_PLANE = Localizer.getField("SKETCH_PLANE");

    @StarField("Selected Edge: ")
    public static final String SELECTED_EDGE = Localizer.getField("SELECTED_EDGE");

    @StarField("Edge Constraint: ")
    public static final String BOUNDARY_CONSTRAINT = Localizer.getField("BOUNDARY_CONSTRAINT");

    @StarField("Plane: ")
    public static final String SELECTED_PLANE = Localizer.getField("SELECTED_PLANE");

    @StarField("Relaxed ")
    public static final String RELAXED_PLANE = Localizer.getField("RELAXED_PLANE");

    @StarField("Constrained ")
    public static final String CONSTRAINED_PLANE = Localizer.getField("CONSTRAINED_PLANE");

    @StarField("Normal ")
    public static final String NORMAL_PLANE = Localizer.getField("NORMAL_PLANE");

    @StarField("Planar Condition: ")
    public static final String PLANAR_CONDITION = Localizer.getField("PLANAR_CONDITION");

    @StarField("Different Values ")
    public static final String DIFFERENT_VALUES = Localizer.getField("DIFFERENT_VALUES");

    @StarField("Multiple Edges ")
    public static final String MULTIPLE_EDGES = Localizer.getField("MULTIPLE_EDGES");

    @StarField("Rigid ")
    public static final String RIGID_PLANE = Localizer.getField("RIGID_PLANE");

    @StarField("Stiff ")
    public static final String STIFF_PLANE = Localizer.getField("STIFF_PLANE");

    @StarField("Translated ")
    public static final String TRANSLATED = Localizer.getField("TRANSLATED");


    /**
     * _freeFormPanel supplies the select state, preview panel, scene and selection-widget
     * observable. _frfSurface is read from it once in the constructor and not reassigned, so every
     * rebuild works on the same surface.
     */
    private FreeFormSurfacePanel _freeFormPanel = null;
    private FreeFormSurface _frfSurface = null;
    private Scene _scene = null;
    /**
     * Every edge of the surface in the order getAllEdges returned at the last makePanel. An edge's
     * position here is the index used for continuity data entries, for the three maps below and
     * for the surface's per-edge calls.
     */
    private Vector<Edge> _freeFormEdges = new Vector<Edge>();

    private JCheckBox _continuityOptionsCB = null;
    private NeoComboBox<BoundaryConditionType> _allEdgesBoundaryConditions = null;
    /**
     * Computed in makePanel over boundary edges only. _allLaminarEdges turns false once any
     * boundary edge is non-laminar, and _allNonLaminarEdges turns false once any is laminar. With
     * no boundary edges, both stay true.
     */
    private boolean _allLaminarEdges = true;
    private boolean _allNonLaminarEdges = true;
    /**
     * Keyed by edge index. Laminar is true only for laminar boundary edges, and planar (two lines
     * down) only for laminar boundary edges that are also planar. makePanel clears those two maps
     * and overwrites _edgeBoundaryMap for every current index.
     */
    private HashMap<Integer, Boolean> _edgeLaminarMap = new HashMap<Integer, Boolean>();
    private boolean _allLaminarPlanarEdges = true;
    private HashMap<Integer, Boolean> _edgePlanarMap = new HashMap<Integer, Boolean>();
    private HashMap<Integer, Boolean> _edgeBoundaryMap = new HashMap<Integer, Boolean>();

    /**
     * Registered on the select state's selection observable while the pane is expanded. It drives
     * updateSelectedEdgePanel.
     */
    private SelectionChangedObserver _changedObserver = new SelectionChangedObserver();

    private SelectionWidgetPanel _planeSelectPanel = null;
    private SelectionWidgetObserver _selWidgetObserver = null;
    /**
     * The plane last picked in the widget. SelectionWidgetObserver uses it to tell a widget
     * emptied after a pick apart from a widget that was already empty.
     */
    private SketchPlane _selectedPlane = null;

    private JLabel _edgeNameLabel = null;
    /**
     * The selection as of the last refresh. updateSelectedEdgePanel compares against it to skip
     * rebuilds when nothing changed.
     */
    private List<Edge> _previousEdges = new ArrayList<Edge>();
    /**
     * True while regeneratePanel refills combos. Every combo and checkbox listener returns early
     * when it is set, so programmatic selections are not written back to the surface.
     */
    private boolean _regeneratingPanel = false;
    private NeoComboBox<PlaneOptions> _planeOptions = null;
    private NeoComboBox<BoundaryConditionType> _selectedEdgeBoundaryConditions = null;
    private NeoComboBox<PlanarConditionType> _planeConditionOptions = null;

    /**
     * Each inner list is one layout row, either a label with its control or a vertical strut. The
     * panel is assembled from these groups in order: all-edges rows, then selected-edge rows, then
     * planar-condition rows, then the plane-selection row, adding only the groups that apply.
     */
    List<List<? extends Component>> _allEdgesComponents = new ArrayList<List<? extends Component>>();
    List<List<? extends Component>> _selectedEdgeComponents = new ArrayList<List<? extends Component>>();
    List<List<? extends Component>> _planeConditionComponents = new ArrayList<List<? extends Component>>();
    List<List<? extends Component>> _planeSelectionComponents = new ArrayList<List<? extends Component>>();

    List<BoundaryConditionType> _edgeBoundaryConditions = new ArrayList<BoundaryConditionType>();
    List<PlanarConditionType> _edgePlanarConditions = new ArrayList<PlanarConditionType>();


    /**
     * Default means the edges carry no reference plane; the listener clears them by passing null.
     * Selected shows the plane widget. DifferentValues is display-only, shown when selected edges
     * disagree, and is left out of _planeOptionValues.
     */
    public enum PlaneOptions
    {
        Default,
        Selected,
        DifferentValues;
    }

    /**
     * The ordinal of each constant is the integer stored per edge in the surface's continuity data
     * and read back with values()[n]. Reordering or inserting constants changes which constraint a
     * stored value means.
     */
    public enum BoundaryConditionType
    {
        Fixed(FIXED),
        Tanget(TANGENT),
        TangentAdjacentFaces(TANGENT_ADJACENT_FACES),
        Curvature(CURVATURE),
        Movable(MOVABLE),
        EdgeOnPlane(PLANE),
        Sliding(SLIDING),
        Rigid(RIGID),
        InternalMovable(INTERNAL_MOVABLE),
        /**
         * Constrained and NormalonPlane display the plane-condition labels rather than
         * CONSTRAINED.
         */
        Constrained(CONSTRAINED_PLANE),
        NormalonPlane(NORMAL_PLANE),
        Translated(TRANSLATED),
        Stiff(STIFF),
        RigidOnPlane(RIGID_PLANE),
        StiffOnPlane(STIFF_PLANE),
        /**
         * Placeholder shown when selected edges hold different constraints. The listeners ignore
         * it, so it is not written to the surface.
         */
        DifferentValues(DIFFERENT_VALUES);

        private final String _display;

        private BoundaryConditionType(String display)
        {
            this._display = display;
        }

        /**
         * Combo boxes render items through toString, so this returns the localized label instead
         * of the constant name.
         */
        public String toString()
        {
            return _display;
        }
    }

    /**
     * Ordinals are the integers passed to setEdgesPlanarCondition and decoded from
     * getEdgePlanarCondition with values()[n]. DifferentValues is display-only and is added by
     * regeneratePanel only when edges differ.
     */
    public enum PlanarConditionType
    {
        Relaxed(RELAXED_PLANE),
        Constrained(CONSTRAINED_PLANE),
        Normal(NORMAL_PLANE),
        Rigid(RIGID_PLANE),
        Stiff(STIFF_PLANE),
        DifferentValues(DIFFERENT_VALUES);

        private final String _display;

        private PlanarConditionType(String display)
        {
            this._display = display;
        }

        public String toString()
        {
            return _display;
        }
    }

    /**
     * Fallback choices in regeneratePanel, used when the selected edges are not all planar, all
     * laminar or all interior. Examples are only non-laminar boundary edges, or a mix of kinds.
     */
    private BoundaryConditionType[] _nonLaminarValues =
    {
        BoundaryConditionType.Fixed,
        BoundaryConditionType.Tanget,
        BoundaryConditionType.TangentAdjacentFaces
    };

    /**
     * Choices when every selected edge is a laminar boundary edge but at least one is not planar.
     */
    private BoundaryConditionType[] _laminarValues =
    {
        BoundaryConditionType.Fixed,
        BoundaryConditionType.Tanget,
        BoundaryConditionType.Movable,
        BoundaryConditionType.Sliding,
        BoundaryConditionType.Rigid,
        BoundaryConditionType.Stiff
    };

    /**
     * Choices when no selected edge is a boundary edge.
     */
    private BoundaryConditionType[] _interiorValues =
    {
        BoundaryConditionType.InternalMovable,
        BoundaryConditionType.Sliding,
        BoundaryConditionType.Rigid,
        BoundaryConditionType.Stiff,
        BoundaryConditionType.Fixed
    };

    /**
     * Choices when every selected edge is a planar laminar boundary edge. This is the only list
     * with EdgeOnPlane, whose selection makes regeneratePanel show the plane rows.
     */
    private BoundaryConditionType[] _edgePlanarValues =
    {
        BoundaryConditionType.Fixed,
        BoundaryConditionType.Tanget,
        BoundaryConditionType.Movable,
        BoundaryConditionType.EdgeOnPlane,
        BoundaryConditionType.Sliding,
        BoundaryConditionType.Rigid,
        BoundaryConditionType.Stiff
    };

    /**
     * The planar conditions offered once EdgeOnPlane is chosen.
     */
    private PlanarConditionType[] _planarConditionValues =
    {
        PlanarConditionType.Relaxed,
        PlanarConditionType.Constrained,
        PlanarConditionType.Normal,
        PlanarConditionType.Rigid,
        PlanarConditionType.Stiff
    };

    private PlaneOptions[] _planeOptionValues =
    {
        PlaneOptions.Default,
        PlaneOptions.Selected
    };


    /**
     * Constructor.
     * 
     * @param parent panel for option selection
     */
    public FreeFormBoundaryConditionsPanel(FreeFormSurfacePanel parent, Scene scene)
    {
        // The parent and surface must be set before makePanel, which reads both.
        _freeFormPanel = parent;
        _frfSurface = _freeFormPanel.getFreeFormFeature();
        _scene = scene;
        makePanel();
    }

    /**
     * Builds this panel.
     */
    public void makePanel()
    {
        // Full rebuild: discards rows, edge list and maps and recreates every control and listener
        // from the surface's current edges.
        this.removeAll();
        _allEdgesComponents.clear();
        _selectedEdgeComponents.clear();

        _freeFormEdges.clear();
        // Clearing the selected boundary edges means a rebuild always starts with nothing
        // selected, so only the all-edges rows are shown at first.
        getSelectState().clearSelectedBoundaryEdges();
        _freeFormEdges.addAll(_frfSurface.getAllEdges());

        // Captured by the all-edges combo and checkbox listeners, which therefore use the boundary
        // set as of this build.
        Vector<Edge> boundaryEdges = _frfSurface.getBoundaryEdges();
        int count = 0;

        _edgeLaminarMap.clear();
        _edgePlanarMap.clear();
        _allLaminarEdges = true;
        _allNonLaminarEdges = true;
        _allLaminarPlanarEdges = true;

        // Example: a planar laminar boundary edge at index 0 and an interior edge at index 1 give
        // laminar/planar/boundary of true/true/true and false/false/false. _allNonLaminarEdges
        // becomes false, while _allLaminarEdges and _allLaminarPlanarEdges stay true.
        for (Edge edge : _freeFormEdges)
        {
            boolean isBoundaryEdge = boundaryEdges.contains(edge);
            _edgeBoundaryMap.put(count, isBoundaryEdge);

            if (isBoundaryEdge)
            {
                if (!edge.isLaminarEdge())
                {
                    _allLaminarEdges = false;
                    _allLaminarPlanarEdges = false;
                    _edgeLaminarMap.put(count, false);
                    _edgePlanarMap.put(count, false);
                }
                else
                {
                    _allNonLaminarEdges = false;
                    _edgeLaminarMap.put(count, true);
                    if (edge.IsPlanar())
                    {
                        _edgePlanarMap.put(count, true);
                    }
                    else
                    {
                        _edgePlanarMap.put(count, false);
                        _allLaminarPlanarEdges = false;
                    }
                }
            }
            else
            {
                _edgeLaminarMap.put(count, false);
                _edgePlanarMap.put(count, false);
            }
            count++;
        }

        this.setTitle(BOUNDARY_CONSTRAINTS);
        NeoGui.setVerticalLayout(this, 12);

        // All Edges.
        _allEdgesBoundaryConditions = new NeoComboBox<BoundaryConditionType>();
        // Fixed and Tanget are offered in every case; the rest depend on the flags. Boundary edges
        // mixing laminar and non-laminar get just those two. With no boundary edges every flag
        // stays true, so all six items appear.
        _allEdgesBoundaryConditions.addItem(BoundaryConditionType.Fixed);
        _allEdgesBoundaryConditions.addItem(BoundaryConditionType.Tanget);
        if (_allNonLaminarEdges)
        {
            _allEdgesBoundaryConditions.addItem(BoundaryConditionType.TangentAdjacentFaces);
        }
        if (_allLaminarEdges)
        {
            _allEdgesBoundaryConditions.addItem(BoundaryConditionType.Movable);
        }
        if (_allLaminarPlanarEdges)
        {
            _allEdgesBoundaryConditions.addItem(BoundaryConditionType.EdgeOnPlane);
        }
        if (_allLaminarEdges)
        {
            _allEdgesBoundaryConditions.addItem(BoundaryConditionType.Sliding);
        }

        // Applies the chosen constraint to every boundary edge while the checkbox is ticked. The
        // new vector follows _freeFormEdges index by index, and interior edges keep their old
        // values, so the continuity data is expected to hold one entry per edge in that order.
        _allEdgesBoundaryConditions.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (_continuityOptionsCB.isSelected() && !_regeneratingPanel)
                {
                    BoundaryConditionType boundaryCondition = (BoundaryConditionType) _allEdgesBoundaryConditions.getSelectedItem();

                    IntVector newContinuityData = new IntVector();
                    IntVector oldContinuityData = _frfSurface.getContinuityData();

                    for (int i = 0; i < _freeFormEdges.size(); i++)
                    {
                        if (boundaryEdges.contains(_freeFormEdges.get(i)))
                        {
                            newContinuityData.add(boundaryCondition.ordinal());
                        }
                        else
                        {
                            newContinuityData.add(oldContinuityData.get(i));
                        }

                    }
                    // Equal data means the choice changes nothing, so no wait indicator or task
                    // starts.
                    if (!newContinuityData.equals(oldContinuityData))
                    {
                        // Emptying _previousEdges makes the next updateSelectedEdgePanel call
                        // rebuild whenever edges are selected, even if the selection itself is
                        // unchanged.
                        _previousEdges.clear();
                        _freeFormPanel.getPreviewPanel().startPanelWait(true);

                        // updateCheckBoxes is false because the checkbox and combo already show
                        // this choice. done still calls regeneratePanel.
                        SetBoundaryConditions task = new SetBoundaryConditions(_frfSurface, newContinuityData, false, true);
                        task.execute();
                    }
                }
            }

        });
        // Ticking the box pushes the combo's current item to all boundary edges at once, just as
        // the combo listener does. Unticking only disables the combo and leaves the surface data
        // untouched.
        _continuityOptionsCB = new JCheckBox(ALL_BOUNDARY_EDGES);
        _continuityOptionsCB.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (_regeneratingPanel)
                {
                    return;
                }

                if (true == _continuityOptionsCB.isSelected())
                {
                    _allEdgesBoundaryConditions.setEnabled(true);

                    BoundaryConditionType boundaryCondition = (BoundaryConditionType) _allEdgesBoundaryConditions.getSelectedItem();

                    IntVector newContinuityData = new IntVector();
                    IntVector oldContinuityData = _frfSurface.getContinuityData();

                    for (int i = 0; i < _freeFormEdges.size(); i++)
                    {
                        if (boundaryEdges.contains(_freeFormEdges.get(i)))
                        {
                            newContinuityData.add(boundaryCondition.ordinal());
                        }
                        else
                        {
                            newContinuityData.add(oldContinuityData.get(i));
                        }
                    }

                    if (!newContinuityData.equals(oldContinuityData))
                    {
                        _freeFormPanel.getPreviewPanel().startPanelWait(true);

                        SetBoundaryConditions task = new SetBoundaryConditions(_frfSurface, newContinuityData, false, true);
                        task.execute();
                    }
                }
                else
                {
                    _allEdgesBoundaryConditions.setEnabled(false);
                }
            }
        });
        // Row one pairs the checkbox with its combo, followed by a strut. These rows head every
        // layout this panel builds.
        _allEdgesComponents.add(Arrays.asList(new JComponent[]
        { _continuityOptionsCB, _allEdgesBoundaryConditions }));
        _allEdgesComponents.add(Arrays.asList(new Component[]
        { NeoGui.relatedVerticalStrut() }));

        // Selected edges.
        // Edge selected.
        _edgeNameLabel = new JLabel("");
        // The label's text is set in regeneratePanel to the single edge's presentation name or to
        // MULTIPLE_EDGES.
        JLabel selectedEdgeLabel = NeoGui.createLabeledComponent(SELECTED_EDGE, _edgeNameLabel);
        _selectedEdgeComponents.add(Arrays.asList(new JLabel[]
        { selectedEdgeLabel, _edgeNameLabel }));
        _selectedEdgeComponents.add(Arrays.asList(new Component[]
        { NeoGui.relatedVerticalStrut() }));

        // Edge condition.
        _selectedEdgeBoundaryConditions = new NeoComboBox<BoundaryConditionType>();
        JLabel edgeBoundaryConditionsLabel = NeoGui.createLabeledComponent(BOUNDARY_CONSTRAINT, _selectedEdgeBoundaryConditions);

        _selectedEdgeComponents.add(Arrays.asList(new JComponent[]
        { edgeBoundaryConditionsLabel, _selectedEdgeBoundaryConditions }));
        _selectedEdgeComponents.add(Arrays.asList(new Component[]
        { NeoGui.relatedVerticalStrut() }));

        // Writes the chosen constraint into the selected edges' continuity entries and sends the
        // whole vector. Example: edges at indexes 2 and 5 set to Fixed, then Sliding chosen, so
        // entries 2 and 5 get Sliding's ordinal and the rest are sent unchanged. DifferentValues
        // and null are skipped because they name no constraint.
        _selectedEdgeBoundaryConditions.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (_regeneratingPanel)
                {
                    return;
                }
                if (!_freeFormPanel.getSelectState().getSelectedBoundaryConditions().isEmpty())
                {
                    if (_selectedEdgeBoundaryConditions.getSelectedItem() != null && _selectedEdgeBoundaryConditions.getSelectedItem() != BoundaryConditionType.DifferentValues)
                    {
                        List<Edge> selectedEdges = new ArrayList<Edge>(_freeFormPanel.getSelectState().getSelectedBoundaryConditions());
                        IntVector continuityData = _frfSurface.getContinuityData();
                        selectedEdges.forEach(edge ->
                        {
                            int edgeIndex = _freeFormEdges.indexOf(edge);
                            BoundaryConditionType oldCondition = BoundaryConditionType.values()[continuityData.getComponent(edgeIndex)];
                            BoundaryConditionType newCondition = (BoundaryConditionType) _selectedEdgeBoundaryConditions.getSelectedItem();
                            if (oldCondition != newCondition)
                            {
                                continuityData.setElementAt(newCondition.ordinal(), edgeIndex);
                            }
                        });
                        // The task starts even if no entry changed. updateCheckBoxes is true since
                        // a per-edge change can make all entries equal or break their equality.
                        _freeFormPanel.getPreviewPanel().startPanelWait(true);
                        SetBoundaryConditions task = new SetBoundaryConditions(_frfSurface, continuityData, true, false);
                        task.execute();
                    }
                }
            }
        });

        // Planar condition.
        // Plane selection.
        _planeOptions = new NeoComboBox<PlaneOptions>();
        for (PlaneOptions item : _planeOptionValues)
        {
            _planeOptions.addItem(item);
        }

        // An anonymous class rather than a lambda, so the forEach lambda below can assign
        // selectedPlane and allSamePlanes as fields. They are reset at the start of each event.
        _planeOptions.addActionListener(new ActionListener()
        {

            private SketchPlane selectedPlane = null;
            private boolean allSamePlanes = true;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (_regeneratingPanel)
                {
                    return;
                }

                if (!_freeFormPanel.getSelectState().getSelectedBoundaryConditions().isEmpty())
                {
                    if (_planeOptions.getSelectedItem() != null && _planeOptions.getSelectedItem() != PlaneOptions.DifferentValues)
                    {
                        PlaneOptions selectedPlaneOption = (PlaneOptions) _planeOptions.getSelectedItem();
                        List<Edge> selectedEdges = new ArrayList<Edge>(_freeFormPanel.getSelectState().getSelectedBoundaryConditions());
                        // Rebuilds the layout here rather than through regeneratePanel, because
                        // choosing Selected must add the plane widget row before any plane is
                        // stored.
                        removeAll();
                        List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
                        components.addAll(_allEdgesComponents);
                        components.addAll(_selectedEdgeComponents);
                        components.addAll(_planeConditionComponents);

                        selectedPlane = null;
                        allSamePlanes = true;
                        IntVector edgeIds = new IntVector();
                        // selectedPlane becomes the first non-null plane, and later edges are
                        // compared to it by identity. Example: planes null then P leave
                        // selectedPlane as P with allSamePlanes false, because P is compared with
                        // the still-null value.
                        selectedEdges.forEach(edge ->
                        {
                            int edgeIndex = _freeFormEdges.indexOf(edge);
                            edgeIds.add(edgeIndex);
                            SketchPlane edgePlane = _frfSurface.getEdgeReferencePlane(edgeIndex, true);
                            // The first edge only sets the plane that the others are compared to.
                            if (allSamePlanes && edgeIds.size() > 1)
                            {
                                allSamePlanes = edgePlane == selectedPlane;
                            }
                            if (selectedPlane == null && edgePlane != null)
                            {
                                selectedPlane = edgePlane;
                            }
                        });
                        // Default clears any reference plane on the selected edges by sending
                        // null. When none had a plane, nothing is sent.
                        if (selectedPlaneOption == PlaneOptions.Default && selectedPlane != null)
                        {
                            setEdgePlane(_frfSurface, edgeIds, null);
                        }
                        if (selectedPlaneOption == PlaneOptions.Default)
                        {
                            _planeSelectPanel.clearSelection();
                        }
                        else
                        {
                            // Selected adds the widget row. A single shared plane is preloaded
                            // into the widget; otherwise the widget is emptied and focused so the
                            // user picks one, and SelectionWidgetObserver then stores it.
                            components.addAll(_planeSelectionComponents);
                            if (selectedPlane != null && allSamePlanes)
                            {
                                // Preloaded with notification off so that the observer does not
                                // read this as the user removing or choosing the plane.
                                _planeSelectPanel.setNotifyObserverMode(false);
                                _planeSelectPanel.clearSelection();
                                Vector<SketchPlane> planesVector = new Vector<SketchPlane>();
                                planesVector.add(selectedPlane);
                                _planeSelectPanel.setObjects(planesVector);
                                _planeSelectPanel.setNotifyObserverMode(true);
                                if (_planeSelectPanel.inFocus())
                                {
                                    _planeSelectPanel.clearFocus();
                                }
                            }
                            else
                            {
                                _planeSelectPanel.clearSelection();
                                _planeSelectPanel.setFocus();
                            }
                        }

                        // Add all
                        add(NeoGui.createGroupLayoutPanel(components, 2, 2));
                        revalidate();
                        _freeFormPanel.revalidate();
                    }
                }

            }
        });

        _planeConditionOptions = new NeoComboBox<PlanarConditionType>();
        for (PlanarConditionType item : _planarConditionValues)
        {
            _planeConditionOptions.addItem(item);
        }

        // Sends the planar condition's ordinal for every selected edge. The panel is not
        // regenerated afterwards, and the combo keeps the user's choice.
        _planeConditionOptions.addActionListener(e ->
        {
            if (_regeneratingPanel)
            {
                return;
            }

            if (!_freeFormPanel.getSelectState().getSelectedBoundaryConditions().isEmpty())
            {
                if (_planeConditionOptions.getSelectedItem() != null && _planeConditionOptions.getSelectedItem() != PlanarConditionType.DifferentValues)
                {
                    List<Edge> selectedEdges = new ArrayList<Edge>(_freeFormPanel.getSelectState().getSelectedBoundaryConditions());
                    IntVector edgeIds = new IntVector(selectedEdges.stream().mapToInt(edge -> _freeFormEdges.indexOf(edge)).boxed().collect(Collectors.toList()));
                    int planarConditon = ((PlanarConditionType) _planeConditionOptions.getSelectedItem()).ordinal();
                    setEdgePlanarCondition(_frfSurface, edgeIds, planarConditon);
                }
            }

        });

        // Planar condition and plane rows.
        _planeConditionComponents.clear();
        _planeConditionComponents.add(Arrays.asList(new JComponent[]
        { NeoGui.createLabeledComponent(PLANAR_CONDITION, _planeConditionOptions), _planeConditionOptions }));
        _planeConditionComponents.add(Arrays.asList(new Component[]
        { NeoGui.relatedVerticalStrut() }));
        _planeConditionComponents.add(Arrays.asList(new JComponent[]
        { NeoGui.createLabeledComponent(SELECTED_PLANE, _planeOptions), _planeOptions }));

        Color color = new Color(0.259f, 0.408f, 0.682f);
        // The widget uses single selection mode, so the observer reads just the first selected
        // entity as the plane.
        _planeSelectPanel = new SelectionWidgetPanel<SketchPlane>(SketchPlane.class, _freeFormPanel, color, SKETCH_PLANE);
        _planeSelectPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);
        _planeSelectPanel.setScene(_freeFormPanel.getScene());

        _selWidgetObserver = new SelectionWidgetObserver();
        // The widget reports picks through the parent panel's helper observable rather than
        // directly, so this observer filters events by widget id.
        _freeFormPanel.getSelectionWidgetHelperObservable().addObserver(_selWidgetObserver);

        _planeSelectionComponents.clear();
        _planeSelectionComponents.add(Arrays.asList(new JComponent[]
        { new JLabel(""), _planeSelectPanel }));

        // The first layout holds only the all-edges rows; selected-edge rows appear when
        // regeneratePanel runs.
        add(NeoGui.createGroupLayoutPanel(_allEdgesComponents, 2, 2));

        updateAllEdgesCheckBox();

        // Update selected edge
        this.addPropertyChangeListener(new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                if (evt.getPropertyName().equals("collapsed") && evt.getNewValue().toString().equals("false"))
                {
                    getSelectState().getSelectionChangedObservable().addObserver(_changedObserver);
                }

                else if (evt.getPropertyName().equals("collapsed") && evt.getNewValue().toString().equals("true"))
                {
                    getSelectState().getSelectionChangedObservable().deleteObserver(_changedObserver);
                }
            }
        });
        // Registered right away as well, so selection updates arrive before any collapse event
        // fires.
        getSelectState().getSelectionChangedObservable().addObserver(_changedObserver);

    }

    /**
     * Rebuilds only when the selection differs from the last one seen. List.equals is
     * order-sensitive, so the same edges in another order also trigger a rebuild.
     */
    public void updateSelectedEdgePanel()
    {
        List<Edge> selectedEdges = new ArrayList<Edge>();
        if (!_freeFormPanel.getSelectState().getSelectedBoundaryConditions().isEmpty())
        {
            selectedEdges = new ArrayList<Edge>(_freeFormPanel.getSelectState().getSelectedBoundaryConditions());
        }

        if (_previousEdges.equals(selectedEdges))
        {
            return;
        }
        regeneratePanel();
        _previousEdges = selectedEdges;
    }

    public FreeFormSelectState getSelectState()
    {
        return _freeFormPanel.getSelectState();
    }

    /**
     * When the undo leaves the same edges, the existing maps and controls are kept and only
     * refreshed. Otherwise makePanel rebuilds everything and clears the selection.
     */
    public void updateAfterUndoChange()
    {
        if (_frfSurface.getAllEdges().size() == _freeFormEdges.size() && _frfSurface.getAllEdges().containsAll(_freeFormEdges))
        {
            regeneratePanel();
            updateAllEdgesCheckBox();
        }
        else
        {
            makePanel();
        }

    }

    /**
     * Ticks the checkbox and shows the shared constraint in the combo when every entry matches the
     * first, interior edges included; otherwise it unticks the box and disables the combo. Empty
     * data leaves both as they are.
     */
    private void updateAllEdgesCheckBox()
    {
        IntVector continuityData = _frfSurface.getContinuityData();

        if (!continuityData.isEmpty())
        {
            Integer firstContinuity = continuityData.firstElement();
            boolean allEdgesSameConstraint = true;
            for (Integer continuity : continuityData)
            {
                if (continuity != firstContinuity)
                {
                    allEdgesSameConstraint = false;
                    break;
                }
            }

            if (allEdgesSameConstraint)
            {
                _continuityOptionsCB.setSelected(true);
                _allEdgesBoundaryConditions.setEnabled(true);
                // If this fires the combo's action listener, the rebuilt vector equals the current
                // data, so no task starts.
                _allEdgesBoundaryConditions.setSelectedItem(BoundaryConditionType.values()[firstContinuity]);
            }
            else
            {
                _continuityOptionsCB.setSelected(false);
                _allEdgesBoundaryConditions.setEnabled(false);
            }
        }
    }

    /**
     * Selections changed.
     */
    private class SelectionChangedObserver extends NeoObserver
    {

        /**
         * Each notification queues one updateSelectedEdgePanel call. Any exception it throws is
         * caught and dropped inside the Runnable.
         */
        @Override
        public void update(NeoSubject subject, Object arg)
        {
            // Process the update later on the event dispatch thread.
            EdtUtils.invokeLater(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        updateSelectedEdgePanel();
                    }
                    catch (Exception e)
                    {
                    }
                }
            });
        }

    }

    /**
     * Set the new continuity data asynchronously.
     */
    private class SetBoundaryConditions extends SwingWorker<Void, Void>
    {
        private FreeFormSurface _frfSurf = null;
        private IntVector _continuityData = null;
        private boolean _updateCheckBoxes = false;
        private boolean _updateEdgePanel = false;

        public SetBoundaryConditions(FreeFormSurface frfSurf, IntVector continuityData, boolean updateCheckBoxes, boolean updateEdgePanel)
        {
            _frfSurf = frfSurf;
            _continuityData = continuityData;
            _updateCheckBoxes = updateCheckBoxes;
            _updateEdgePanel = updateEdgePanel;
        }

        /**
         * Runs on the SwingWorker background thread, so the surface update happens off the event
         * dispatch thread. Callers start the wait indicator on the event thread before execute.
         */
        public Void doInBackground() throws Exception
        {
            _freeFormPanel.getPreviewPanel().startPanelWait();
            _frfSurf.setBoundaryConditions(_continuityData, true);

            return null;
        }

        /**
         * SwingWorker runs done on the event dispatch thread.
         */
        @Override
        public void done()
        {
            try
            {
                // get rethrows a failure from doInBackground, which is then reported through the
                // error manager. The finally block runs either way, so the panel is rebuilt from
                // whatever the surface now holds and the wait indicator stops.
                this.get();
            }
            catch (Exception ex)
            {
                NeoErrorManager.getSingleton().notify(ex);
            }
            finally
            {
                regeneratePanel();
                if (_updateCheckBoxes)
                {
                    updateAllEdgesCheckBox();
                }
                _freeFormPanel.getPreviewPanel().stopPanelWait(true);
            }
        }
    }

    /**
     * Hands the plane update to EdtUtils.supplyAsync with an empty completion, so no panel refresh
     * follows. The Default plane option and an emptied widget pass null.
     */
    private void setEdgePlane(FreeFormSurface frfSurf, IntVector edgeIds, SketchPlane plane)
    {
        EdtUtils.supplyAsync(() ->
        {
            frfSurf.setEdgesReferencePlane(edgeIds, plane, true);
            return null;
        }, nullArg ->
        {
        });
    }

    /**
     * Like setEdgePlane, this hands the planar-condition update to EdtUtils.supplyAsync with an
     * empty completion.
     */
    private void setEdgePlanarCondition(FreeFormSurface frfSurf, IntVector edgeIds, int planarCondition)
    {
        EdtUtils.supplyAsync(() ->
        {
            frfSurf.setEdgesPlanarCondition(edgeIds, planarCondition, true);
            return null;
        }, nullArg ->
        {
        });
    }

    /**
     * Free form surface edges plane selector observer.
     */
    private class SelectionWidgetObserver extends NeoObserver
    {
        /**
         * Reacts to picks in this panel's plane widget. It checks that every selected edge lies on
         * a plane parallel to the pick, then stores the pick; otherwise it reports an error and
         * empties the widget.
         */
        @Override
        public void update(NeoSubject subject, Object arg)
        {
            NeoProperty props = (NeoProperty) arg;
            if (null != props)
            {
                int panelId = props.getInt("SelectionWidgetId");
                if (panelId == _planeSelectPanel.getId())
                {
                    try
                    {
                        List<Edge> selectedEdges = new ArrayList<Edge>(_freeFormPanel.getSelectState().getSelectedBoundaryConditions());
                        Vector<SketchPlane> selCsys = _planeSelectPanel.getSelectedEntities();
                        boolean allEdgesOnPlane = true;
                        // An empty widget keeps allEdgesOnPlane true, so the edges are sent a null
                        // plane below. If a plane had been picked before, _selectedPlane is reset;
                        // if not, the selection and focus are cleared.
                        if (selCsys.isEmpty())
                        {
                            if (null == _selectedPlane)
                            {
                                // Clear any focus as well
                                _planeSelectPanel.clearSelection();
                                if (_planeSelectPanel.inFocus())
                                {
                                    _planeSelectPanel.clearFocus();
                                }
                            }
                            else
                            {
                                _selectedPlane = null;
                            }
                        }
                        else
                        {
                            _selectedPlane = selCsys.get(0);
                            // Tests every selected edge against the picked plane with
                            // isEdgeOnParallelPlane; one failing edge rejects the pick.
                            allEdgesOnPlane = selectedEdges.stream().allMatch(edge -> _frfSurface.isEdgeOnParallelPlane(edge, _selectedPlane));

                        }
                        if (allEdgesOnPlane)
                        {
                            IntVector edgeIds = new IntVector(selectedEdges.stream().mapToInt(edge -> _freeFormEdges.indexOf(edge)).boxed().collect(Collectors.toList()));
                            setEdgePlane(_frfSurface, edgeIds, _selectedPlane);
                        }
                        else
                        {
                            // The widget is emptied with notification off so this observer is not
                            // re-entered by its own clear.
                            _selectedPlane = null;
                            NeoErrorManager.getSingleton().notify(new UserException("The selected edges are not on the Plane"));
                            _planeSelectPanel.setNotifyObserverMode(false);
                            _planeSelectPanel.clearSelection();
                            _planeSelectPanel.setNotifyObserverMode(true);

                        }

                        // Focus moves back to the render window after handling a pick, and the
                        // finally block drops widget focus even if the handling throws.
                        _freeFormPanel.getScene().getRenderWindow().requestFocus();

                    }
                    finally
                    {
                        if (_planeSelectPanel.inFocus())
                        {
                            _planeSelectPanel.clearFocus();
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the visible rows from the current selection and surface data. Each combo is
     * refilled with the choices valid for the selected edges, and a value shared by all of them is
     * shown, or DifferentValues when they disagree.
     */
    public void regeneratePanel()
    {
        // Add the currently selected edge name and Boundary condition.
        _regeneratingPanel = true;
        List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
        components.addAll(_allEdgesComponents);
        // The widget is emptied silently so SelectionWidgetObserver does not read the clear as the
        // user removing a plane.
        _planeSelectPanel.setNotifyObserverMode(false);
        _planeSelectPanel.clearSelection();
        _planeSelectPanel.setNotifyObserverMode(true);
        if (!_freeFormPanel.getSelectState().getSelectedBoundaryConditions().isEmpty())
        {
            List<Edge> selectedEdges = new ArrayList<Edge>(_freeFormPanel.getSelectState().getSelectedBoundaryConditions());
            Edge firstEdge = selectedEdges.get(0);

            components.addAll(_selectedEdgeComponents);
            String edgesNameDisplay = selectedEdges.size() == 1 ? firstEdge.getPresentationName() : MULTIPLE_EDGES;
            _edgeNameLabel.setText(edgesNameDisplay);

            IntVector continuityData = (_frfSurface.getContinuityData());
            int firstIndex = _freeFormEdges.indexOf(firstEdge);
            // The first selected edge's constraint is the one shown unless the loop below finds a
            // different value.
            BoundaryConditionType selectedCondition = BoundaryConditionType.values()[continuityData.getComponent(firstIndex)];

            boolean allEdgesSameBoundaryCondition = true;
            boolean allPlanarEdges = _edgePlanarMap.get(new Integer(firstIndex));
            boolean allLaminarEdges = _edgeLaminarMap.get(new Integer(firstIndex));
            boolean allInteriorEdges = !_edgeBoundaryMap.get(new Integer(firstIndex));

            // Each flag stays true only while every edge so far qualifies. Example: a planar
            // laminar boundary edge plus an interior edge leaves allPlanar, allLaminar and
            // allInterior all false, which selects _nonLaminarValues.
            for (int i = 1; i < selectedEdges.size(); i++)
            {
                int edgeIndex = _freeFormEdges.indexOf(selectedEdges.get(i));
                if (allEdgesSameBoundaryCondition)
                {
                    allEdgesSameBoundaryCondition = continuityData.getComponent(edgeIndex) == continuityData.getComponent(firstIndex);
                }
                if (allPlanarEdges)
                {
                    allPlanarEdges = _edgePlanarMap.get(new Integer(edgeIndex));
                }
                if (allLaminarEdges)
                {
                    allLaminarEdges = _edgeLaminarMap.get(new Integer(edgeIndex));
                }
                if (allInteriorEdges)
                {
                    allInteriorEdges = !_edgeBoundaryMap.get(new Integer(edgeIndex));
                }
            }

            // Planar is checked before laminar because planar edges are a subset of laminar ones,
            // and it is the more specific list.
            BoundaryConditionType[] items = _nonLaminarValues;
            if (allPlanarEdges)
            {
                items = _edgePlanarValues;
            }
            else if (allLaminarEdges)
            {
                items = _laminarValues;
            }
            else if (allInteriorEdges)
            {
                items = _interiorValues;
            }
            _selectedEdgeBoundaryConditions.removeAllItems();
            // DifferentValues goes first and is selected, so no real constraint appears chosen for
            // a mixed selection.
            if (!allEdgesSameBoundaryCondition)
            {
                selectedCondition = BoundaryConditionType.DifferentValues;
                _selectedEdgeBoundaryConditions.addItem(selectedCondition);
            }
            for (BoundaryConditionType item : items)
            {
                _selectedEdgeBoundaryConditions.addItem(item);
            }
            _selectedEdgeBoundaryConditions.setSelectedItem(selectedCondition);

            // The plane rows appear only when the shown constraint is EdgeOnPlane. A mixed
            // selection shows DifferentValues instead, so these rows stay hidden.
            if (selectedCondition == BoundaryConditionType.EdgeOnPlane)
            {
                components.addAll(_planeConditionComponents);

                _planeOptions.removeAllItems();
                _planeOptions.setEnabled(true);
                // Decoded with values()[n], so the surface must return a valid PlanarConditionType
                // ordinal.
                PlanarConditionType edgePlanarCondition = PlanarConditionType.values()[_frfSurface.getEdgePlanarCondition(firstIndex, true)];

                boolean allEdgesSamePlanarCondition = true;
                for (int i = 1; i < selectedEdges.size(); i++)
                {
                    int edgeIndex = _freeFormEdges.indexOf(selectedEdges.get(i));
                    if (allEdgesSamePlanarCondition)
                    {
                        allEdgesSamePlanarCondition = _frfSurface.getEdgePlanarCondition(edgeIndex, true) == _frfSurface.getEdgePlanarCondition(firstIndex, true);
                    }
                }
                _planeConditionOptions.removeAllItems();
                if (!allEdgesSamePlanarCondition)
                {
                    edgePlanarCondition = PlanarConditionType.DifferentValues;
                    _planeConditionOptions.addItem(edgePlanarCondition);
                }
                for (PlanarConditionType item : _planarConditionValues)
                {
                    _planeConditionOptions.addItem(item);
                }
                _planeConditionOptions.setSelectedItem(edgePlanarCondition);
                // Plane identity decides the option. Example: planes P, P gives Selected with P
                // preloaded; P, null or null, P gives DifferentValues; null, null gives Default.
                SketchPlane selectedPlane = _frfSurface.getEdgeReferencePlane(firstIndex, true);
                boolean allPlanesSame = true;
                boolean hasPlane = selectedPlane != null;
                for (int i = 1; i < selectedEdges.size(); i++)
                {
                    int edgeIndex = _freeFormEdges.indexOf(selectedEdges.get(i));
                    if (!hasPlane)
                    {
                        hasPlane = _frfSurface.getEdgeReferencePlane(edgeIndex, true) != null;
                    }
                    if (allPlanesSame)
                    {
                        allPlanesSame = _frfSurface.getEdgeReferencePlane(edgeIndex, true) == selectedPlane;
                    }
                }
                // Only a single non-null plane shared by every selected edge shows the widget. It
                // is preloaded with notification off so the observer does not treat it as a fresh
                // pick.
                if (allPlanesSame && selectedPlane != null)
                {
                    components.addAll(_planeSelectionComponents);
                    for (PlaneOptions item : _planeOptionValues)
                    {
                        _planeOptions.addItem(item);
                    }
                    _planeOptions.setSelectedItem(PlaneOptions.Selected);
                    if (selectedPlane != null)
                    {
                        _planeSelectPanel.clearSelection();
                        Vector<SketchPlane> planesVector = new Vector<SketchPlane>();
                        planesVector.add(selectedPlane);
                        _planeSelectPanel.setNotifyObserverMode(false);
                        _planeSelectPanel.setObjects(planesVector);
                        _planeSelectPanel.setNotifyObserverMode(true);
                    }
                }
                else
                {
                    // Default when no selected edge has a plane. DifferentValues is added and
                    // selected when some edges have planes that differ or are missing.
                    PlaneOptions selectedOption = PlaneOptions.Default;
                    if (hasPlane)
                    {
                        selectedOption = PlaneOptions.DifferentValues;
                        _planeOptions.addItem(selectedOption);
                    }
                    for (PlaneOptions item : _planeOptionValues)
                    {
                        _planeOptions.addItem(item);
                    }
                    _planeOptions.setSelectedItem(selectedOption);
                }
            }
        }
        // Widget focus is dropped so a refresh does not leave the widget waiting for a pick.
        if (_planeSelectPanel.inFocus())
        {
            _planeSelectPanel.clearFocus();
        }
        // The whole layout is replaced with the rows gathered above, so rows from the previous
        // selection disappear.
        this.removeAll();
        this.add(NeoGui.createGroupLayoutPanel(components, 2, 2));
        // Listeners are re-enabled only after every combo holds its final item.
        _regeneratingPanel = false;
    }
}
