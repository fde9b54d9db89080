package star.cadmodeler.ui;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.IntrospectionException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.openide.awt.StatusDisplayer;
import org.openide.util.ImageUtilities;

import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.BodyManager;
import star.cadmodeler.CadModel;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.LowerTopologicalEntity;
import star.cadmodeler.TopologicalEntity;
import star.cadmodeler.Vertex;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CadModelState;
import star.cadmodeler.vis.CaptionItem;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.common.Simulation;
import star.common.Vector3;
import star.common.objectview.ui.JTreeTable;
import star.common.objectview.ui.ModelessMeasurementContainer;
import star.coremodule.SimulationProcessObject;
import star.coremodule.StarBeanNode;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.Scene;
import star.vis.SelectionSettings;

/**
 * MeasurementTable implements a modeless window for performing CAD measurements and displaying the results in a tree view table.
 *
 * The class contains inner classes that manage the tree map used for the table data model as well as
 * MeasurementCaptionWidgets created for each measurement.
 *
 * If a measurement has multiple results, an additional branch is added under the category branch.
 *
 */
public class MeasurementTable
{
    public static final @StarField("Measurement Table")
    String MEASUREMENT_TABLE = Localizer.getField("MEASUREMENT_TABLE");
    private static final @StarField("Perform a measurement (Space-Bar).")
    String MEASURE_TOOLTIP = Localizer.getField("MEASURE_TOOLTIP");
    private static final @StarField("Update the table with new measurements.")
    String UPDATE_TOOLTIP = Localizer.getField("UPDATE_TOOLTIP");
    private static final @StarField("Delete all captions and erase the measurement table.")
    String CLEAR_TOOLTIP = Localizer.getField("CLEAR_TOOLTIP");
    private static final @StarField("Close the measurement panel.")
    String CLOSE_TOOLTIP = Localizer.getField("CLOSE_TOOLTIP");
    private static final @StarField("Close")
    String CLOSE = Localizer.getField("CLOSE");
    private static final @StarField("Clear")
    String CLEAR = Localizer.getField("CLEAR");
    private static final @StarField("Measure")
    String MEASURE = Localizer.getField("MEASURE");
    private static final @StarField("Update")
    String UPDATE = Localizer.getField("UPDATE");
    private static final @StarField("Remove")
    String REMOVE = Localizer.getField("REMOVE");
    private static final @StarField("Copy Value")
    String COPY_VALUE = Localizer.getField("COPY_VALUE");
    private static final @StarField("Instruction")
    String MEASURE_INSTRUCTION = Localizer.getField("MEASURE_INSTRUCTION");
    private static final @StarField("Select a measurement option.")
    String ERROR_SELECT_MEASUREMENT = Localizer.getField("ERROR_SELECT_MEASUREMENT");
    private static final @StarField("Select object(s) in the scene.")
    String ERROR_SELECT_OBJECT = Localizer.getField("ERROR_SELECT_OBJECT");
    private static final @StarField("Error: This measurement is already computed.")
    String ERROR_DUPLICATE_MEASUREMENT = Localizer.getField("ERROR_DUPLICATE_MEASUREMENT");
    private static final @StarField("Error: Incorrect or insufficient selections in the scene.")
    String ERROR_INCORRECT_SELECTION = Localizer.getField("ERROR_INCORRECT_SELECTION");
    private static final @StarField("Error: Multiple body types selected in the scene.")
    String ERROR_MIXED_BODY_SELECTION = Localizer.getField("ERROR_MIXED_BODY_SELECTION");
    private static final @StarField("Error: Measurement option not implemented.")
    String ERROR_INVALID_MEASUREMENT = Localizer.getField("ERROR_INVALID_MEASUREMENT");
    private static final @StarField("Choose a measurement")
    String CHOOSE_MEASUREMENT = Localizer.getField("CHOOSE_MEASUREMENT");
    /**
     * The status templates below carry one %s, which createButtonPanel fills with the presentation
     * name of the chosen measurement type through String.format before showing the text in the
     * status bar and the instruction pane.
     */
    private static final @StarField("Select two edges or two faces in the scene to measure '%s', then click the Measure button or press the SpaceBar.")
    String MEASURE_ANGLE_STATUS = Localizer.getField("MEASURE_ANGLE_STATUS");
    private static final @StarField("Select two entities of type vertex, edge, face, or body in the scene to measure '%s', then click the Measure button or press the SpaceBar.")
    String MEASURE_DISTANCE_STATUS = Localizer.getField("MEASURE_DISTANCE_STATUS");
    private static final @StarField("Select an edge in the scene to measure '%s', then click the Measure button or press the SpaceBar.")
    String MEASURE_LENGTH_STATUS = Localizer.getField("MEASURE_LENGTH_STATUS");
    private static final @StarField("Select an edge or a face in the scene to measure '%s', then click the Measure button or press the SpaceBar.")
    String MEASURE_RADIUS_STATUS = Localizer.getField("MEASURE_RADIUS_STATUS");
    private static final @StarField("Select a face or body in the scene to measure '%s', then click the Measure button or press the SpaceBar.")
    String MEASURE_AREA_STATUS = Localizer.getField("MEASURE_AREA_STATUS");
    private static final @StarField("Select a solid body in the scene to measure '%s', then click the Measure button or press the SpaceBar.")
    String MEASURE_BODY_STATUS = Localizer.getField("MEASURE_BODY_STATUS");
    private static final @StarField("Select an edge, face, or body in the scene to measure '%s', then click the Measure button or press the SpaceBar.")
    String MEASURE_CENTROID_STATUS = Localizer.getField("MEASURE_CENTROID_STATUS");
    private static final @StarField("Measurement")
    String MEASUREMENT_COLUMN_LABEL = Localizer.getField("MEASUREMENT_COLUMN_LABEL");
    private static final @StarField("Value")
    String VALUE_COLUMN_LABEL = Localizer.getField("VALUE_COLUMN_LABEL");
    private static final @StarField("Index")
    String INDEX_COLUMN_LABEL = Localizer.getField("INDEX_COLUMN_LABEL");
    private static final @StarField("Caption")
    String CAPTION_COLUMN_LABEL = Localizer.getField("CAPTION_COLUMN_LABEL");
    private static final @StarField("Caption Style:")
    String CAPTION_STYLE = Localizer.getField("CAPTION_STYLE");
    private static final @StarField("Font:")
    String CAPTION_FONT = Localizer.getField("CAPTION_FONT");
    private static final @StarField("None")
    String CAPTION_STYLE_NONE = Localizer.getField("CAPTION_STYLE_NONE");
    private static final @StarField("Viewport")
    String CAPTION_STYLE_VIEWPORT = Localizer.getField("CAPTION_STYLE_VIEWPORT");
    private static final @StarField("Property")
    String CAPTION_STYLE_PROP = Localizer.getField("CAPTION_STYLE_PROP");
    private static final @StarField("Expand tree to view all branches")
    String EXPAND_TREE_TIP = Localizer.getField("EXPAND_TREE_TIP");
    private static final @StarField("Collapse tree")
    String COLLAPSE_TREE_TIP = Localizer.getField("COLLAPSE_TREE_TIP");
    /**
     * These tooltip strings are public so the toggle button classes inside MeasurementPanel can
     * swap them as their selected state changes.
     */
    static final @StarField("Change caption style.")
    public String CAPTION_STYLE_TIP = Localizer.getField("CAPTION_STYLE_TIP");
    static final @StarField("Isolate the selected result.")
    public String ISOLATE_RESULT_TREE_TIP = Localizer.getField("ISOLATE_RESULT_TREE_TIP");
    static final @StarField("Cancel isolation of the selected result.")
    public String CANCEL_ISOLATE_RESULT_TREE_TIP = Localizer.getField("CANCEL_ISOLATE_RESULT_TREE_TIP");
    static final @StarField("Set focus on the selected result.")
    public String RESET_VIEW_TREE_TIP = Localizer.getField("RESET_VIEW_TREE_TIP");
    static final @StarField("Cancel focus on selected result.")
    public String CANCEL_RESET_VIEW_TREE_TIP = Localizer.getField("CANCEL_RESET_VIEW_TREE_TIP");

    /**
     * The StarBeanNode associated with this panel.
     */
    private StarBeanNode _selectorNodeBean = null;
    /**
     * The Measurement Panel
     */
    private MeasurementPanel _measurementPanel = null;
    /**
     * The Measurement Tree Panel
     */
    private JTreeTable _treeTable = null;
    /**
     * A pointer to a base widget panel.
     */
    public CreateFeaturePanel _activeFeaturePanel = null;
    /**
     * The parent simulation process object.
     */
    private SimulationProcessObject _spo = null;
    /**
     * The associated CAD model.
     */
    private CadModel _model = null;
    /**
     * The graphics window.
     */
    private Scene _scene = null;
    /**
     * The interactor.
     */
    private CadModelInteractor _interactor = null;

    /**
     * Hosting container for the panel; it is set by initMeasurementContainer only when both a tree
     * table and a bean node exist, and open, close, title and the panel-close observable all go
     * through it.
     */
    private star.common.objectview.ui.ModelessMeasurementContainer _measurementContainer = null;

    /**
     * Constructor
     *
     * @param model - the associated CAD model.
     * @param scene - the graphics window.
     */
    public MeasurementTable(CadModel model, Scene scene)
    {
        // The scene and model must be stored before anything else, because the interactor lookup
        // and the panel built in initialize both read these fields.
        _scene = scene;
        _model = model;
        // The simulation process object is kept for the container, which needs it and uses its
        // name in the panel title.
        _spo = _model.getSimulation().getSimulationProcessObject();
        _interactor = CadModelInteractor.get(_scene);
        CadModelState state = _interactor.getCurrentState();
        // Registers this table with the interactor's current state so that state can reach it;
        // closeTablePanel later sets the reference back to null.
        state.setMeasurementTable(this);
        initialize();
    }

    /**
     * Initialize a table in a modeless panel
     */
    private void initialize()
    {
        // Building the panel also builds _treeTable through makePanel and createTable, and
        // initMeasurementContainer needs that table, so the panel must be created first.
        _measurementPanel = new MeasurementPanel();
        // After this call _measurementContainer is set only if the tree table and the bean node
        // could both be created.
        initMeasurementContainer(_measurementPanel);

        // Observers are added after the container exists, because addObservers registers with the
        // container's panel-close observable.
        _measurementPanel.addObservers();
        showMeasurementTable(true);
    }

    /**
     * Initialize the measurement container
     *
     * @param measurementPanel - the MeasurementPanel
     */
    private void initMeasurementContainer(MeasurementPanel measurementPanel)
    {
        // Without a tree table nothing is created and _measurementContainer stays null, so
        // openTablePanel and closeTablePanel do nothing.
        if (null != _treeTable)
        {
            try
            {
                // The bean node is created once and reused on later calls.
                if (null == _selectorNodeBean)
                {
                    _selectorNodeBean = new StarBeanNode(_treeTable);
                }
            }
            catch (IntrospectionException e)
            {
                // On an introspection failure the bean node stays null, so no container is created
                // and the panel never opens.
                System.out.println(e.toString());
            }

            if (null != _selectorNodeBean)
            {
                // The container receives the bean node, the tree table and the panel, which
                // together make up the hosted window.
                _measurementContainer = ModelessMeasurementContainer.getInstance(_selectorNodeBean, _treeTable, measurementPanel);
            }
        }
    }

    /**
     * Open or close the measurement table.
     *
     * @param visible - true to make the table visible, and vice versa.
     */
    public void showMeasurementTable(boolean visible)
    {
        if (visible)
        {
            openTablePanel();
        }
        else
        {
            closeTablePanel();
        }
    }

    /**
     * Open the measurement panel
     */
    private void openTablePanel()
    {
        // This uses the same two conditions that initMeasurementContainer needs before it creates
        // the container, so the container is non-null whenever this branch runs.
        if (null != _selectorNodeBean && null != _treeTable)
        {
            _measurementContainer.setSimulationProcessObject(_spo);
            // The title joins the localized table name and the process name, giving for example
            // "Measurement Table - " followed by the name returned by _spo.getName().
            _measurementContainer.setPanelTitle(MeasurementTable.MEASUREMENT_TABLE + " - " + _spo.getName());
            _measurementContainer.open();
            // Asks for the container to become the active window right after it opens.
            _measurementContainer.requestActive();
        }
    }

    /**
     * Close the measurement panel
     */
    public void closeTablePanel()
    {
        // Guarded like openTablePanel, so nothing happens if the container was never created.
        if (null != _selectorNodeBean && null != _treeTable)
        {
            // cleanUp restores body visibility, closes every caption and removes the observers,
            // and it runs first while the model reference and listeners are still in place.
            _measurementPanel.cleanUp();
            CadModelState state = _interactor.getCurrentState();
            // Detaches the table from the interactor state registered in the constructor.
            state.setMeasurementTable(null);
            // The container is closed only while it is still open, so a second call to this method
            // leaves it alone.
            if (_measurementContainer.isOpened())
            {
                _measurementContainer.close();
            }
        }
    }

    /**
     * Gets the active create feature panel.
     *
     * @return the current CreateFeaturePanel, or null if there is none
     */
    public CreateFeaturePanel getFeaturePanel()
    {
        // The scene's widget panel is returned only when it is a CreateFeaturePanel; any other
        // kind, or none, gives null.
        SourceEditorPanel panel = _scene.getWidgetPanel();
        if (panel instanceof CreateFeaturePanel)
        {
            return ((CreateFeaturePanel) panel);
        }

        return (null);
    }

    /**
     * Perform a measurement by pressing a button in the measurement panel.
     */
    public void performMeasurement()
    {
        // Delegates to the inner panel, where the current scene selection is checked against the
        // active measurement type.
        _measurementPanel.performMeasurement();
    }

    /**
     * Cancel the active measurement.
     */
    public void cancelMeasurement()
    {
        // Delegates to the inner panel, which resets the active type and clears the radio button
        // choice.
        _measurementPanel.cancelMeasurement();
    }

    /**
     * Holds the main form panel.
     */
    public class MeasurementPanel extends JPanel implements KeyListener
    {

        public MeasurementPanel()
        {
            // Field initializers have already run, so this vector is still null here; it must
            // exist before makePanel because createTable builds the table only when the vector is
            // non-null.
            if (_measurementCaptions == null)
            {
                _measurementCaptions = new Vector<>();
            }
            // Takes a snapshot of the bodies hidden when the panel opens, so showAllBodies later
            // restores only the bodies that were visible at that time.
            findHiddenObjects();
            makePanel();
        }

        /** measure panel label contstants */
        private static final String DISTANCE_BUTTON = "Distance";
        /**
         * These names are internal keys, set with setName on each toggle button and matched in the
         * switch of the button listener; they are not shown, since the buttons display only an
         * icon with the presentation label as tooltip.
         */
        private static final String LENGTH_BUTTON = "Length";
        private static final String ANGLE_BUTTON = "Angle";
        private static final String RADIUS_BUTTON = "Radius";
        private static final String AREA_BUTTON = "Area";
        private static final String VOLUME_BUTTON = "Volume";
        private static final String CENTROID_BUTTON = "Center";
        private static final String MOMENT_BUTTON = "Moment";

        /** button icons */
        private static final String CAPTION_STYLE_ICON = "star/cadmodeler/icons/sketchPlaneXYIcon.png";
        /**
         * Classpath resource paths handed to ImageUtilities.loadImage; the measurement icon paths
         * are also listed in _measurementIcons in the same order as the button names.
         */
        private static final String ISOLATE_ICON = "star/cadmodeler/icons/ToolbarIsolateIcon.png";
        private static final String RESET_ICON = "star/cadmodeler/icons/ToolbarResetViewIcon.png";
        private static final String DISTANCE_ICON = "star/cadmodeler/icons/applyDistanceDimensionActionIcon.png";
        private static final String LENGTH_ICON = "star/cadmodeler/icons/applyLengthDimensionActionIcon.png";
        private static final String ANGLE_ICON = "star/cadmodeler/icons/applyAngleDimensionActionIcon.png";
        private static final String RADIUS_ICON = "star/cadmodeler/icons/applyRadiusDimensionActionIcon.png";
        private static final String AREA_ICON = "star/cadmodeler/icons/measurementAreaIcon.png";
        private static final String VOLUME_ICON = "star/cadmodeler/icons/measurementVolumeIcon.png";
        private static final String CENTROID_ICON = "star/cadmodeler/icons/measurementCenterIcon.png";
        private static final String MOMENT_ICON = "star/cadmodeler/icons/measurementMomentOfInertiaIcon.png";
        private static final String EXPAND_ICON = "star/cadmodeler/icons/TreeExpandIcon.png";
        private static final String COLLAPSE_ICON = "star/cadmodeler/icons/TreeCollapseIcon.png";

        /**
         * Icons are loaded once per panel instance and reused by the cell renderer and the toggle
         * buttons.
         */
        private final Icon _captionStyleIcon = new ImageIcon(ImageUtilities.loadImage(CAPTION_STYLE_ICON));
        private final Icon _treeIsolateIcon = new ImageIcon(ImageUtilities.loadImage(ISOLATE_ICON));
        private final Icon _treeResetIcon = new ImageIcon(ImageUtilities.loadImage(RESET_ICON));
        private final Icon _treeDistanceIcon = new ImageIcon(ImageUtilities.loadImage(DISTANCE_ICON));
        private final Icon _treeLengthIcon = new ImageIcon(ImageUtilities.loadImage(LENGTH_ICON));
        private final Icon _treeAngleIcon = new ImageIcon(ImageUtilities.loadImage(ANGLE_ICON));
        private final Icon _treeRadiusIcon = new ImageIcon(ImageUtilities.loadImage(RADIUS_ICON));
        private final Icon _treeAreaIcon = new ImageIcon(ImageUtilities.loadImage(AREA_ICON));
        private final Icon _treeVolumeIcon = new ImageIcon(ImageUtilities.loadImage(VOLUME_ICON));
        private final Icon _treeCentroidIcon = new ImageIcon(ImageUtilities.loadImage(CENTROID_ICON));
        private final Icon _treeMomentIcon = new ImageIcon(ImageUtilities.loadImage(MOMENT_ICON));
        private final Icon _treeExpandIcon = new ImageIcon(ImageUtilities.loadImage(EXPAND_ICON));
        private final Icon _treeCollapseIcon = new ImageIcon(ImageUtilities.loadImage(COLLAPSE_ICON));

        /** scroller for the measurement display */
        private JScrollPane _listScrollerMeasurements = null;
        /** scroller for the measurement options */
        private JScrollPane _listScrollerMeasurementOptions = null;
        /** toggle button for switching the caption style */
        private JToggleButton _captionStyleButton = null;
        /** toggle button for isolating tree results */
        private JToggleButton _isolateResultButton = null;
        /** toggle button for resetting tree results view */
        private JToggleButton _resetViewButton = null;
        /** toggle button for expanding or collapsing the tree */
        private JToggleButton _treeTableExpandButton = null;
        /** text field containing the active measurement instruction */
        private JTextPane _instructionMessage = null;
        /** text field containing the active error message */
        private JTextPane _errorMessage = null;
        /** panel containing all the radio buttons */
        private JPanel _radioButtonPanel = null;
        /** group that makes the measurement radio buttons mutually exclusive */
        private ButtonGroup _radioButtonGroup = null;
        /** caption font size */
        private JComboBox<String> _captionFontSizeBox = null;
        /** caption style */
        private JComboBox<String> _captionStyleBox = null;

        /** measurement button names */
        List<String> _measurementNames = Arrays.asList(
                DISTANCE_BUTTON, LENGTH_BUTTON, ANGLE_BUTTON, RADIUS_BUTTON, AREA_BUTTON, VOLUME_BUTTON, CENTROID_BUTTON, MOMENT_BUTTON);
        /** measurement button labels */
        List<String> _measurementLabels = Arrays.asList(
                MeasurementConstants.MeasurementType.MeasureDistance.getPresentationName(),
                MeasurementConstants.MeasurementType.MeasureLength.getPresentationName(),
                MeasurementConstants.MeasurementType.MeasureAngle.getPresentationName(),
                MeasurementConstants.MeasurementType.MeasureRadius.getPresentationName(),
                MeasurementConstants.MeasurementType.MeasureArea.getPresentationName(),
                MeasurementConstants.MeasurementType.MeasureVolume.getPresentationName(),
                MeasurementConstants.MeasurementType.MeasureCentroid.getPresentationName(),
                MeasurementConstants.MeasurementType.MeasureMoment.getPresentationName()
        );
        /** array of measurement icons */
        List<String> _measurementIcons = Arrays.asList(
                DISTANCE_ICON, LENGTH_ICON, ANGLE_ICON, RADIUS_ICON, AREA_ICON, VOLUME_ICON, CENTROID_ICON, MOMENT_ICON);
        /** measurement offset index */
        private int _measurementIndex = 0;
        /** vector of all captions */
        private Vector<MeasurementCaptionWidget> _measurementCaptions = null;

        /** flag indicating whether results should be isolated or not */
        private boolean _isolateResults = false;       
        /** model for the mesurement table */
        private MeasurementModel _treeTableModel = null;

        /** tree map of all captions */
        private Map<String, TreeNode<MeasurementCaptionWidget>> _treeMap = null;
        /**
         * Root TreeNode stored under the key "Root"; category nodes are its children. clearTable
         * replaces it through createMeasurementTreeMap, so code must read the field rather than
         * keep a copy.
         */
        private TreeNode<MeasurementCaptionWidget> _parentTreeNode = null;

        /** selected measurement caption widgets */
        private Vector<MeasurementCaptionWidget> _treeSelections = null;
        /** bodies that are initially hidden */
        private Vector<Body> _hiddenObjects = null;


        /** The number of measurements displayed per caption column. */
        private final int CAPTION_COUNT = 6;
        /** The delta to use when computing the caption offset. */
        private final double CAPTION_DELTA = 0.12;
        /** The X offset to use when computing the caption offset. */
        private final double CAPTION_X_OFFSET = 0.1;
        /** The Y offset to use when computing the caption offset. */
        private final double CAPTION_Y_OFFSET = 0.16;
        /** The maximum label length. */
        private final int MAX_LABEL_LENGTH = 15;
        /** The measurement table row height. */
        private final int TABLE_ROW_HEIGHT = 24;
        /** The caption style. */
        private int _captionStyle = 2;
        /** tree table event listener */
        private TreeTableEventListener _treeTableEventListener = null;
        /** modelchange observer */
        private ModelChangeObserver _modelChangeObserver = new ModelChangeObserver();
        /** panel close observer */
        private PanelCloseObserver _panelCloseObserver = new PanelCloseObserver();
        /** flag indicating whether the observers are registered */
        private boolean _hasObservers = false;
        /**
         * Gate for RowListener: while false, selection events are ignored. Methods that refresh or
         * change the table set it to false and then restore its previous value, so a nested call
         * does not re-enable it early.
         */
        private boolean _isUpdateEnabled = true;

        /**
         * Active measurement type; MeasureNone means none chosen. measure, measureDistance and
         * constructCaption read this field rather than taking a parameter, which is why
         * updateMeasurements swaps it per caption.
         */
        private MeasurementConstants.MeasurementType _activeMeasurementType = MeasurementConstants.MeasurementType.MeasureNone;

        /**
         * Colour given to captions that are not selected; highlightSelections reapplies it each
         * time the table selection changes.
         */
        private DoubleVector _captionColor = new DoubleVector(0.0, 0.0, 0.0);
        /**
         * Colour given to the captions of the selected table rows in highlightSelections.
         */
        private DoubleVector _selectColor = new DoubleVector(1.0, 0.0, 0.0);

        /**
         * Checks whether the associated model is still connected.
         *
         * @return true if the model is connected
         */
        public boolean isPanelValid()
        {
            // The panel is usable only while a model is set and still connected; other methods
            // repeat this same test before touching bodies.
            return ((_model != null) && _model.isConnected());
        }

        /**
         * Set the wait cursor
         *
         * @param wait Set to false to display the default cursor
         */
        private void setWaitCursor(boolean wait)
        {
            NeoGui.setWaitCursor(this, wait);
        }

        /**
         * Clean up the measurement results when reselecting and canceling.
         */
        public void cleanUp()
        {
            // Visibility is restored first, while the model may still be connected, then captions
            // are closed and the table cleared, and the listeners are removed last.
            isolateResults(false);
            removeAllCaptions();
            removeObservers();
        }

        /**
         * Find all hidden bodies.
         */
        private void findHiddenObjects()
        {
            // Rebuilt from scratch on each call, holding every body whose isHidden flag is set at
            // that moment.
            _hiddenObjects = new Vector();
            BodyManager bodyManager = _model.getBodyManager();
            Collection<Body> bodies = bodyManager.getBodies();
            for (Body body: bodies)
            {
                if (body.isHidden())
                {
                    _hiddenObjects.add(body);
                }
            }
        }

        /**
         * Add observers for the model change and close panel observers. Also add the global mouse
         * event listener that clears the table selection when clicking outside the table rows.
         */
        private void addObservers()
        {
            // The flag prevents registering the same observers twice; removeObservers clears it so
            // they can be added again.
            if (_hasObservers != true)
            {
                _model.getModelChangeObservable().addObserver(_modelChangeObserver);
                _measurementContainer.getPanelCloseObservable().addObserver(_panelCloseObserver);
                _treeTableEventListener = new TreeTableEventListener();
                // This AWT listener receives mouse events from the whole application, so it has to
                // be removed in removeObservers or it would keep running after the panel is gone.
                Toolkit.getDefaultToolkit().addAWTEventListener(_treeTableEventListener, AWTEvent.MOUSE_EVENT_MASK);
                _hasObservers = true;
            }
        }

        /**
         * Remove observers for the model change and close panel observers. Also remove the global mouse
         * event listener.
         */
        private void removeObservers()
        {
            if (_hasObservers == true)
            {
                // The model observer is removed only while the model is connected; the panel-close
                // observer and the AWT listener are removed in every case.
                if ((_model != null) && _model.isConnected())
                {
                    _model.getModelChangeObservable().deleteObserver(_modelChangeObserver);
                }
                _measurementContainer.getPanelCloseObservable().deleteObserver(_panelCloseObserver);
                Toolkit.getDefaultToolkit().removeAWTEventListener(_treeTableEventListener);
                _hasObservers = false;
            }
        }

        @Override
        public void keyPressed(KeyEvent e)
        {
            // The space bar runs a measurement directly; with no type chosen, performMeasurement
            // returns without any message.
            if (e.getKeyCode() == KeyEvent.VK_SPACE)
            {
                performMeasurement();
            }
        }

        @Override
        public void keyReleased(KeyEvent e)
        {
        }

        @Override
        public void keyTyped(KeyEvent e)
        {
        }

        /**
         * Waits until the server is idle before continuing.
         */
        private void waitForIdleServer()
        {

            try
            {
                // Polls the server proxy every 100 ms until it is no longer busy; any exception,
                // including an interrupted sleep, ends the wait silently and the caller goes on.
                while (this.getSimulation().getServer().getServerProxy().isBusy())
                {
                    Thread.sleep(100);
                }
            }
            catch (Exception ex)
            {

            }
        }

        /**
         * Observes model changes to remove captions of deleted entities.
         */
        private class ModelChangeObserver extends NeoObserver
        {
            ModelChangeObserver()
            {
            }

            @Override
            public void update(NeoSubject subject, Object arg)
            {
                // The notification is forwarded to the event dispatch thread through
                // EdtUtils.invokeLater, since removing captions changes Swing components.
                EdtUtils.invokeLater(() -> removeDeletedCaptions());
            }
        }

        /**
         * Closes the measurement table when its panel is closed.
         */
        private class PanelCloseObserver extends NeoObserver
        {
            PanelCloseObserver()
            {
            }

            @Override
            public void update(NeoSubject subject, Object arg)
            {
                // Closing is deferred to the event dispatch thread in the same way, and runs the
                // full closeTablePanel teardown.
                EdtUtils.invokeLater(() -> closeTablePanel());
            }
        }

        private void updateUserInterface()
        {
            // The previous gate value is saved and restored rather than set to true, so selection
            // events fired by the UI refresh do not reach RowListener.
            boolean wasUpdateEnabled = _isUpdateEnabled;
            _isUpdateEnabled = false;
            _treeTable.updateUI();
            _isUpdateEnabled = wasUpdateEnabled;
        }

        private void updateTreeUI()
        {
            boolean wasUpdateEnabled = _isUpdateEnabled;
            _isUpdateEnabled = false;
            // Same guarded refresh as updateUserInterface, but only for the tree column; it is
            // used after a double click.
            _treeTable.getTree().updateUI();
            _isUpdateEnabled = wasUpdateEnabled;
        }

        private void setBoldFont(JLabel label)
        {
            Font font = label.getFont();
            // The XOR flips the bold bit of the current style, so calling this twice on the same
            // label returns it to its first style.
            font = font.deriveFont(font.getStyle() ^ Font.BOLD);
            label.setFont(font);
        }

        /**
         * Clears focus on all locatorselectionwidgetpanes.
         */
        public void clearFocusOnSelectionWidgetPanels()
        {
            // Passes the request on only when the scene's widget panel is a CreateFeaturePanel;
            // otherwise nothing happens.
            CreateFeaturePanel panel = getFeaturePanel();
            if (panel != null)
            {
                panel.clearFocusOnSelectionWidgetPanels();
            }
        }

        private void createButtonPanel()
        {
            // Attached to every measurement toggle button, so pressing space while one of them has
            // focus measures at once.
            KeyListener keyListener = new KeyListener()
            {
                public void keyPressed(KeyEvent e)
                {
                    if (e.getKeyCode() == KeyEvent.VK_SPACE)
                    {
                        performMeasurement();
                    }
                }

                public void keyReleased(KeyEvent e)
                {
                }

                public void keyTyped(KeyEvent e)
                {
                }

            };

            ActionListener listener = new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // The cast holds because this listener is added only to the JToggleButtons
                    // created below; the button's name picks the case in the switch.
                    JToggleButton btn = (JToggleButton)e.getSource();
                    String name = btn.getName();

                    SelectionSettings selectionSettings = SelectionSettings.getSingleton();
                    // Focus is taken from any feature-panel selection widget so that scene picks
                    // go to the measurement rather than to that panel.
                    clearFocusOnSelectionWidgetPanels();

                    String statusMsg = "";

                    // Any error left from an earlier attempt is cleared before the new type is
                    // chosen.
                    showError("");
                    // Each case sets the active type and turns scene pick filters on or off to
                    // match the entities that measurement accepts, then builds the status text
                    // from the matching template.
                    switch(name)
                    {
                        case LENGTH_BUTTON:
                            _activeMeasurementType = MeasurementConstants.MeasurementType.MeasureLength;
                            selectionSettings.setSelectPointsCheckBox(false);
                            selectionSettings.setSelectSurfacesCheckBox(false);
                            selectionSettings.setSelectCurvesCheckBox(true);
                            statusMsg = String.format(MEASURE_LENGTH_STATUS,
                                    MeasurementConstants.MeasurementType.MeasureLength.getPresentationName());
                            break;
                        case DISTANCE_BUTTON:
                            _activeMeasurementType = MeasurementConstants.MeasurementType.MeasureDistance;
                            selectionSettings.setSelectPointsCheckBox(true);
                            selectionSettings.setSelectCurvesCheckBox(true);
                            selectionSettings.setSelectSurfacesCheckBox(true);
                            statusMsg = String.format(MEASURE_DISTANCE_STATUS,
                                    MeasurementConstants.MeasurementType.MeasureDistance.getPresentationName());
                            break;
                        case ANGLE_BUTTON:
                            _activeMeasurementType = MeasurementConstants.MeasurementType.MeasureAngle;
                            selectionSettings.setSelectPointsCheckBox(false);
                            selectionSettings.setSelectCurvesCheckBox(true);
                            selectionSettings.setSelectSurfacesCheckBox(true);
                            statusMsg = String.format(MEASURE_ANGLE_STATUS,
                                    MeasurementConstants.MeasurementType.MeasureAngle.getPresentationName());
                            break;
                        case RADIUS_BUTTON:
                            _activeMeasurementType = MeasurementConstants.MeasurementType.MeasureRadius;
                            selectionSettings.setSelectPointsCheckBox(false);
                            selectionSettings.setSelectCurvesCheckBox(true);
                            selectionSettings.setSelectSurfacesCheckBox(true);
                            statusMsg = String.format(MEASURE_RADIUS_STATUS,
                                    MeasurementConstants.MeasurementType.MeasureRadius.getPresentationName());
                            break;
                        case AREA_BUTTON:
                            _activeMeasurementType = MeasurementConstants.MeasurementType.MeasureArea;
                            selectionSettings.setSelectPointsCheckBox(false);
                            selectionSettings.setSelectCurvesCheckBox(false);
                            selectionSettings.setSelectSurfacesCheckBox(true);
                            statusMsg = String.format(MEASURE_AREA_STATUS,
                                    MeasurementConstants.MeasurementType.MeasureArea.getPresentationName());
                            break;
                        case VOLUME_BUTTON:
                            _activeMeasurementType = MeasurementConstants.MeasurementType.MeasureVolume;
                            // Volume and Moment only switch on volume picking; the point, curve
                            // and surface boxes keep whatever state they already had.
                            selectionSettings.setSelectVolumesCheckBox(true);
                            statusMsg = String.format(MEASURE_BODY_STATUS,
                                    MeasurementConstants.MeasurementType.MeasureVolume.getPresentationName());
                            break;
                        case CENTROID_BUTTON:
                            _activeMeasurementType = MeasurementConstants.MeasurementType.MeasureCentroid;
                            selectionSettings.setSelectPointsCheckBox(false);
                            selectionSettings.setSelectCurvesCheckBox(true);
                            selectionSettings.setSelectSurfacesCheckBox(true);
                            statusMsg = String.format(MEASURE_CENTROID_STATUS,
                                    MeasurementConstants.MeasurementType.MeasureCentroid.getPresentationName());
                            break;
                        case MOMENT_BUTTON:
                            _activeMeasurementType = MeasurementConstants.MeasurementType.MeasureMoment;
                            selectionSettings.setSelectVolumesCheckBox(true);
                            statusMsg = String.format(MEASURE_BODY_STATUS,
                                    MeasurementConstants.MeasurementType.MeasureMoment.getPresentationName());
                            break;
                        default:
                            break;
                    }

                    // The selection menu is refreshed once, after all checkboxes for the chosen
                    // type have been set.
                    selectionSettings.updateSelectionMenu();

                    StatusDisplayer.getDefault().setStatusText(statusMsg);

                    // The same status text goes to the status bar and, prefixed with the localized
                    // instruction label and ": ", to the instruction pane.
                    String instruction = String.format("%s: %s", MEASURE_INSTRUCTION, statusMsg);
                    _instructionMessage.setText(instruction);
                }
            };

            // Zero columns with two rows lets GridLayout size the columns itself, so the eight
            // buttons form two rows of four.
            _radioButtonPanel = new JPanel(new GridLayout(2, 0));
            _radioButtonGroup = new ButtonGroup();
            // One index walks the three parallel lists of names, labels and icons, so those lists
            // must keep the same order and length.
            int index = 0;
            for (String label : _measurementLabels)
            {
                JToggleButton jrb = new JToggleButton(label);
                jrb.setName(_measurementNames.get(index));
                // The label passed to the constructor is removed again so the button shows only
                // its icon; the label is reused as the tooltip.
                jrb.setText(null);
                jrb.setToolTipText(_measurementLabels.get(index));
                jrb.addActionListener(listener);
                jrb.addKeyListener(keyListener);
                // The index is advanced here, after the icon path is read, so the name and tooltip
                // lines above use the value from before the increment.
                jrb.setIcon(new ImageIcon(ImageUtilities.loadImage(_measurementIcons.get(index++))));
                // The ButtonGroup makes the toggle buttons mutually exclusive; cancelMeasurement
                // clears its selection.
                _radioButtonGroup.add(jrb);
                _radioButtonPanel.add(jrb);
            }
        }

        /**
         * Creates and arranges all the GUI components.
         */
        private void makePanel()
        {
            _captionStyleBox = new JComboBox<>(new String[]
            {
                CAPTION_STYLE_NONE, CAPTION_STYLE_VIEWPORT, CAPTION_STYLE_PROP
            });
            // The box starts on the Viewport entry.
            _captionStyleBox.setSelectedItem(CAPTION_STYLE_VIEWPORT);
            _captionFontSizeBox = new JComboBox<>(new String[]
            {
                "2", "4", "6", "8", "9", "10", "11", "12", "13", "14"
            });
            // Index 2 selects "6", which addCaption parses into a caption font size of 6.0 for
            // each new caption.
            _captionFontSizeBox.setSelectedIndex(2);
            _captionStyleButton = new JToggleButton();
            _captionStyleButton.setIcon(_captionStyleIcon);
            _captionStyleButton.setToolTipText(CAPTION_STYLE_TIP);
            _captionStyleButton.setSelected(false);
            // A selected button sets caption style 2 and an unselected one sets style 1, after
            // which every existing caption is restyled through updateCaptionStyle.
            _captionStyleButton.addActionListener((e) ->
            {
                if (_captionStyleButton.isSelected())
                {
                    _captionStyle  = 2;
                }
                else
                {
                    _captionStyle  = 1;
                }
                updateCaptionStyle();
            });

            _treeTableExpandButton = new TreeTableExpandButton();

            _isolateResultButton = new IsolateResultButton();

            _resetViewButton = new ResetViewButton();

            // The measurement buttons are created before the table and the scroll panes that wrap
            // them.
            createButtonPanel();

            // The tree map must exist before createTable, because the table model is built from
            // _treeMap.
            createMeasurementTreeMap();

            // createTable must run before the scroll pane below wraps _treeTable and before the
            // outer class reads that table in initMeasurementContainer.
            createTable();

            _listScrollerMeasurements = new JScrollPane(_treeTable);
            _listScrollerMeasurementOptions = new JScrollPane(_radioButtonPanel);

            JPanel panelMeasurements = new JPanel(new BorderLayout(0, 2));
            panelMeasurements.add(_listScrollerMeasurements, BorderLayout.CENTER);

            _instructionMessage = new JTextPane();
            // The instruction pane starts with the prompt to pick a measurement type;
            // cancelMeasurement puts the same text back.
            _instructionMessage.setText(String.format("%s: %s", MEASURE_INSTRUCTION, ERROR_SELECT_MEASUREMENT));
            _instructionMessage.setEditable(false);
            _errorMessage = new JTextPane();
            _errorMessage.setForeground(Color.RED);
            _errorMessage.setEditable(false);

            JButton closeButton = new JButton(CLOSE);
            closeButton.setToolTipText(CLOSE_TOOLTIP);
            // Closing from the button runs the same teardown as closing the container.
            closeButton.addActionListener(e -> closeTablePanel());

            JButton clearButton = new JButton(CLEAR);
            clearButton.setToolTipText(CLEAR_TOOLTIP);
            // Clear removes every caption and empties the table but keeps the chosen measurement
            // type.
            clearButton.addActionListener(e -> removeAllCaptions());

            JButton measureButton = new JButton(MEASURE);
            measureButton.setToolTipText(MEASURE_TOOLTIP);
            measureButton.addActionListener(e -> {
                // The button path reports a missing type as an error; the space bar path skips
                // this check, and performMeasurement then returns silently.
                if (_activeMeasurementType == MeasurementConstants.MeasurementType.MeasureNone)
                {
                    showError(ERROR_SELECT_MEASUREMENT);
                }
                else
                {
                    performMeasurement();
                }
            });

            // One row with as many columns as needed puts Measure, Clear and Close side by side.
            JPanel buttonPanel = new JPanel(new GridLayout(1, 0));
            buttonPanel.add(measureButton);
            buttonPanel.add(clearButton);
            buttonPanel.add(closeButton);

            JPanel topPanel = new JPanel(new FlowLayout());
            topPanel.add(_isolateResultButton);
            topPanel.add(_resetViewButton);
            topPanel.add(_treeTableExpandButton);

            JPanel messagePanel = new JPanel(new BorderLayout());
            messagePanel.add(_instructionMessage, BorderLayout.NORTH);
            messagePanel.add(_errorMessage, BorderLayout.SOUTH);

            JPanel innerPanel = new JPanel();
            innerPanel.setBorder(NeoGui.createTitledBorder(CHOOSE_MEASUREMENT));
            innerPanel.setLayout(new BoxLayout(innerPanel, BoxLayout.Y_AXIS));
            innerPanel.add(_listScrollerMeasurementOptions);
            innerPanel.add(messagePanel);

            JPanel centerPanel = new JPanel(new BorderLayout());
            centerPanel.add(topPanel, BorderLayout.NORTH);
            centerPanel.add(innerPanel, BorderLayout.CENTER);

            JPanel bottomPanel = new JPanel(new BorderLayout());
            bottomPanel.add(buttonPanel, BorderLayout.SOUTH);
            bottomPanel.add(panelMeasurements, BorderLayout.CENTER);

            // The controls, instructions and errors go to the top, and the table with the action
            // buttons fills the rest.
            setLayout(new BorderLayout());
            add(centerPanel, BorderLayout.NORTH);
            add(bottomPanel, BorderLayout.CENTER);
            setBorder(NeoGui.createSpacedBorder());
        }

        public Simulation getSimulation()
        {
            // Simulation of the bound model, used by waitForIdleServer to reach the server proxy.
            return _model.getSimulation();
        }

        /**
         * Clear all selected points, curves, surfaces and volumes in the curreent interactor state.
         */
        private void clearSelections()
        {
            // Picks are cleared only when the current interactor state is a
            // SelectTopologicalEntityState, then highlights are redrawn so the scene matches the
            // empty selection.
            if (null != _interactor)
            {
                CadModelState state = _interactor.getCurrentState();
                if (state instanceof SelectTopologicalEntityState)
                {
                    ((SelectTopologicalEntityState) state).clearSelection();
                    ((SelectTopologicalEntityState) state).updateHighlights();
                }
            }
        }

        public void removeDeletedCaptions()
        {
            // The loop runs backwards because deleteCaption removes entries from
            // _measurementCaptions, which keeps the lower indices valid.
            int size = _measurementCaptions.size() - 1;
            for (int i = size; i >= 0; i--)
            {
                MeasurementCaptionWidget caption = _measurementCaptions.get(i);
                Vector<CaptionItem> selectionList = caption.getSelectionList();
                for (CaptionItem item : selectionList)
                {
                    // A caption is dropped as soon as one of its stored items is missing or its
                    // topological entity is no longer connected to the model.
                    if ((item == null) || item.getItem() == null || !((TopologicalEntity) item.getItem()).isConnected())
                    {
                        // One lost entity is enough, so the inner loop stops after the first
                        // deletion.
                        deleteCaption(caption);
                        break;
                    }
                }
            }
            // size is the last index, so this is true when there was at least one caption before
            // the loop; the remaining measurements are then recomputed.
            if (size >= 0)
            {
                recomputeTable();
            }
        }

        private void updateCaptionStyle()
        {
            // Applies the current _captionStyle to every caption and shows each one again.
            for (MeasurementCaptionWidget widget : _measurementCaptions)
            {
                updateCaption(widget, _captionStyle);
            }
        }

        /**
         * Deletes a single caption.
         * @param caption the caption to delete
         */
        private void deleteCaption(MeasurementCaptionWidget caption)
        {
            // The caption's measurement name is its key in _treeMap, so a caption without a map
            // entry is left untouched.
            String childName = caption.getMeasurementName();
            TreeNode<MeasurementCaptionWidget> node = _treeMap.get(childName);
            if (node != null)
            {
                // An "@"-prefixed name belongs to the group node of a multi-result distance, and
                // the real caption is that node's first child.
                if (childName.startsWith("@"))
                {
                    List<TreeNode<MeasurementCaptionWidget>> children = node.getChildren();
                    caption = children.get(0).getData();
                }

                // A valid caption stands for a single measurement, so only it is closed and
                // removed from the vector and the table.
                if (caption.isValid())
                {
                    caption.close();
                    _measurementCaptions.remove(caption);
                    removeTableItem(caption);
                }
                else
                {
                    // Otherwise the node is handled as a group and each child is removed, from
                    // last to first, because removeTableItem takes children out of this same list.
                    List<TreeNode<MeasurementCaptionWidget>> children = node.getChildren();
                    int size = children.size() - 1;
                    for (int i = size; i >= 0; i--)
                    {
                        caption = children.get(i).getData();
                        childName = caption.getMeasurementName();
                        // A child with an "@" name is a distance group: its real caption is the
                        // first child of the group, and the group entry itself is passed to
                        // removeTableItem.
                        if (childName.startsWith("@"))
                        {
                            node = _treeMap.get(childName);
                            MeasurementCaptionWidget parentCaption = caption;
                            List<TreeNode<MeasurementCaptionWidget>> multiChildren = node.getChildren();
                            caption = multiChildren.get(0).getData();
                            // Removing through the group entry removes the group node, its caption
                            // node and both map keys together.
                            removeTableItem(parentCaption);
                        }
                        else
                        {
                            removeTableItem(caption);
                        }
                        // Each caption is closed and removed from the vector after its table
                        // entries are gone.
                        caption.close();
                        _measurementCaptions.remove(caption);
                    }
                }
            }
        }

        /**
         * Remove a caption from the measurement tree table
         *
         * @param item - the MeasurementCaptionWidget to remove.
         */
        private void removeTableItem(MeasurementCaptionWidget item)
        {

            String childName = item.getMeasurementName();
            TreeNode<MeasurementCaptionWidget> parent = null;
            TreeNode<MeasurementCaptionWidget> category = null;
            TreeNode<MeasurementCaptionWidget> child = null;

            // The key may name a caption node or a distance group node; a name missing from the
            // map leaves the table unchanged.
            parent = _treeMap.get(childName);
            if (parent != null)
            {
                // Group path: the group node is taken out of its category, its key dropped, and
                // the single caption node under it becomes the child to remove next.
                if (childName.startsWith("@"))
                {
                    category = parent.getParent();
                    List<TreeNode<MeasurementCaptionWidget>> children = category.getChildren();
                    children.remove(parent);
                    child = parent.getChildren().get(0);
                    _treeMap.remove(childName);
                    childName = child.getData().getMeasurementName();
                }
                else
                {
                    child = parent;
                    parent = child.getParent();
                    // A caption whose parent is a group node belongs to a multi-result distance,
                    // so its key is dropped and the removal moves one level up to take out the
                    // whole group.
                    if (parent.getData().getMeasurementName().startsWith("@"))
                    {
                        _treeMap.remove(childName);
                        childName = parent.getData().getMeasurementName();
                        child = parent;
                        parent = parent.getParent();
                    }
                    // In both branches of this path category ends up as the category node above
                    // the removed entry.
                    category = child.getParent();
                }
                List<TreeNode<MeasurementCaptionWidget>> children = parent.getChildren();
                children.remove(child);
                // The key of the removed node, caption or group, is dropped last.
                _treeMap.remove(childName);
                // The category itself is removed only when this left it with no children.
                cleanTableCategory(category);
            }
        }

        /**
         * Cleans up an empty measurement category:
         *
         * @param category The empty measurement category.
         */
        private void cleanTableCategory(TreeNode<MeasurementCaptionWidget> category)
        {
            // clean up an empty measurement category:
            List<TreeNode<MeasurementCaptionWidget>> children = category.getChildren();
            // Only an empty category is removed; one that still has entries is left in place.
            if (children.isEmpty())
            {
                MeasurementEntityNode root = (MeasurementEntityNode) _treeTable.getTree().getModel().getRoot();
                // The category key is the branch name stored as its measurement name when
                // addCaptionToTreeMap created it.
                _treeMap.remove(category.getData().getMeasurementName());
                Object[] categories = root.getChildren();
                Object deleteCategory = null;
                MeasurementConstants.MeasurementType measurementType = category.getData().getMeasurementType();
                // The matching top-level node of the Swing tree is found by measurement type,
                // which works because each type has exactly one category key.
                for (int i = 0; i < categories.length; i++)
                {
                    MeasurementCaptionWidget caption = ((MeasurementEntityNode) categories[i]).getEntity().getCaption();
                    if (caption.getMeasurementType() == measurementType)
                    {
                        deleteCategory = categories[i];
                        break;
                    }
                }
                if (deleteCategory != null)
                {
                    root.removeChild(deleteCategory);
                }
                // The category node is also taken off the map's root node, so map and Swing tree
                // stay in step.
                List<TreeNode<MeasurementCaptionWidget>> list = _parentTreeNode.getChildren();
                list.remove(category);
            }
        }


        /**
         * Updates the table and saves the current expansion prior to deletion and restores the state afterwards.
         */
        private void recomputeTable()
        {
            // The steps run in a fixed order: record which rows are open, drop all rows, recompute
            // every caption, which re-inserts its node, then reopen the rows and refresh.
            if (_treeTable != null)
            {
                saveTreeExpansionState();
                removeTableRows();
                updateMeasurements();
                restoreTreeExpansionState();
                updateUserInterface();
            }
        }

        /**
         * Cancel a measurement.
         */
        public void cancelMeasurement()
        {
            // Clearing the active type makes the space bar do nothing until a new type is chosen.
            _activeMeasurementType = MeasurementConstants.MeasurementType.MeasureNone;
            _radioButtonGroup.clearSelection();
            _instructionMessage.setText(String.format("%s: %s", MEASURE_INSTRUCTION, ERROR_SELECT_MEASUREMENT));
        }

        /**
         * Perform a measurement.
         */
        public void performMeasurement()
        {
            // The four collections stay null unless the interactor's current state is a
            // SelectTopologicalEntityState.
            Collection<Vertex> selectedVertices = null;
            Collection<Face> selectedFaces = null;
            Collection<Edge> selectedEdges = null;
            Collection<Body> selectedBodies = null;

            if (null != _interactor)
            {
                CadModelState state = _interactor.getCurrentState();
                if (state instanceof SelectTopologicalEntityState)
                {
                    selectedVertices = ((SelectTopologicalEntityState) state).getSelectedVertices();
                    selectedFaces = ((SelectTopologicalEntityState) state).getSelectedFaces();
                    selectedEdges = ((SelectTopologicalEntityState) state).getSelectedEdges();
                    selectedBodies = ((SelectTopologicalEntityState) state).getSelectedBodies();
                }
            }

            // Captions fill a grid of six per column: index 7 gives x = 0.1 + 0.12 × (7 / 6) =
            // 0.22 and y = 0.16 + 0.12 × (7 % 6) = 0.28; integer division picks the column and the
            // remainder picks the row.
            double x = CAPTION_X_OFFSET + (CAPTION_DELTA * (_measurementIndex / CAPTION_COUNT));
            double y = CAPTION_Y_OFFSET + (CAPTION_DELTA * (_measurementIndex % CAPTION_COUNT));
            double z = 0.0;
            DoubleVector captionPosition = new DoubleVector(x, y, z);
            // valid records whether a caption was added, showError whether the selection failed
            // the rule for the type, and singleBodyType whether the body mix was acceptable.
            boolean valid = false;
            boolean showError = true;
            boolean singleBodyType = true;
            switch (_activeMeasurementType)
            {
                case MeasureDistance:
                    // Distance needs exactly two picked entities of any kinds, for example a
                    // vertex and a face, or two vertices.
                    if ((selectedEdges.size() + selectedFaces.size() + selectedVertices.size() + selectedBodies.size()) == 2)
                    {
                        valid = addMeasurement(new Vector<Vertex>(selectedVertices), new Vector<Edge>(selectedEdges),
                                new Vector<Face>(selectedFaces), new Vector<Body>(selectedBodies), captionPosition);
                        updateMeasurementIndex(valid);
                        showError = false;
                    }
                    break;
                case MeasureRadius:
                    // Radius needs exactly one edge or exactly one face; the other lists are
                    // passed on as they are.
                    if ((selectedEdges.size() == 1) || (selectedFaces.size() == 1))
                    {
                        valid = addMeasurement(new Vector<Vertex>(selectedVertices), new Vector<Edge>(selectedEdges),
                                new Vector<Face>(selectedFaces), new Vector<Body>(selectedBodies), captionPosition);
                        updateMeasurementIndex(valid);
                        showError = false;
                    }
                    break;
                case MeasureLength:
                    // Length needs at least one edge, and vertices are dropped by passing an empty
                    // vertex list.
                    if (!selectedEdges.isEmpty())
                    {
                        valid = addMeasurement(new Vector<Vertex>(), new Vector<Edge>(selectedEdges),
                                new Vector<Face>(selectedFaces), new Vector<Body>(selectedBodies), captionPosition);
                        updateMeasurementIndex(valid);
                        showError = false;
                    }
                    break;
                case MeasureArea:
                    if (!selectedFaces.isEmpty() || !selectedBodies.isEmpty())
                    {
                        valid = addMeasurement(new Vector<Vertex>(), new Vector<Edge>(selectedEdges),
                                new Vector<Face>(selectedFaces), new Vector<Body>(selectedBodies), captionPosition);
                        updateMeasurementIndex(valid);
                        showError = false;
                    }
                    break;
                case MeasureAngle:
                    // Angle needs exactly two edges or exactly two faces.
                    if ((selectedEdges.size() == 2) || (selectedFaces.size() == 2))
                    {
                        valid = addMeasurement(new Vector<Vertex>(), new Vector<Edge>(selectedEdges),
                                new Vector<Face>(selectedFaces), new Vector<Body>(selectedBodies), captionPosition);
                        updateMeasurementIndex(valid);
                        showError = false;
                    }
                    break;
                // Volume and Moment share one rule: at least one body, all of a single acceptable
                // type.
                case MeasureVolume:
                case MeasureMoment:
                    if (!selectedBodies.isEmpty())
                    {
                        int sheetCount = 0;
                        int solidCount = 0;
                        int otherCount = 0;
                        for (Body body : selectedBodies)
                        {
                            // Body type code 0 increments solidCount, code 1 increments
                            // sheetCount, and any other code increments otherCount.
                            switch (body.getBodyType())
                            {
                                case 0:
                                    solidCount++;
                                    break;

                                case 1:
                                    sheetCount++;
                                    break;

                                default:
                                    otherCount++;
                                    break;
                            }
                            // The loop stops at the first conflict: both counted kinds present, or
                            // any body with another code.
                            if (((solidCount > 0) && (sheetCount > 0)) || (otherCount > 0))
                            {
                                singleBodyType = false;
                                break;
                            }
                        }
                        if (singleBodyType)
                        {
                            valid = addMeasurement(new Vector<Vertex>(), new Vector<Edge>(selectedEdges),
                                    new Vector<Face>(selectedFaces), new Vector<Body>(selectedBodies), captionPosition);
                            updateMeasurementIndex(valid);
                            showError = false;
                        }
                    }
                    break;
                case MeasureCentroid:
                    // Centroid needs exactly one edge, face or body in total; picked vertices are
                    // not counted and are not passed on.
                    if ((selectedEdges.size() + selectedFaces.size() + selectedBodies.size()) == 1)
                    {
                        valid = addMeasurement(new Vector<Vertex>(), new Vector<Edge>(selectedEdges),
                                new Vector<Face>(selectedFaces), new Vector<Body>(selectedBodies), captionPosition);
                        updateMeasurementIndex(valid);
                        showError = false;
                    }
                    break;
                default:
                    // With no type chosen the method returns without any message.
                    return;
            }
            // An error is set here only when the selection failed the rule; failures inside the
            // measure helpers set their own message, so they clear showError first.
            if (showError)
            {
                if (singleBodyType)
                {
                    // ERROR_INCORRECT_SELECTION covers every failed rule except a bad body mix,
                    // which singleBodyType reports separately.
                    showError(ERROR_INCORRECT_SELECTION);
                }
                else
                {
                    showError(ERROR_MIXED_BODY_SELECTION);
                }
            }
            // The table is refreshed only when a new caption was added.
            if (valid)
            {
                updateUserInterface();
            }
        }

        /**
         * Updates all measurements in the table.
         */
        private void updateMeasurements()
        {
            // Waits for the server before recomputing, so the measurements are taken once it is no
            // longer busy.
            waitForIdleServer();

            // The measure helpers read _activeMeasurementType, so each caption's own type is set
            // before it is recomputed and the user's choice is restored afterwards.
            MeasurementConstants.MeasurementType oldMeasurementType = _activeMeasurementType;

            for (MeasurementCaptionWidget caption : _measurementCaptions)
            {
                _activeMeasurementType = caption.getMeasurementType();
                updateMeasurement(caption);
            }
            _activeMeasurementType = oldMeasurementType;
        }

        /**
         * Updates the measurement index.
         * @param valid The measurement flag.
         */
        private void updateMeasurementIndex(boolean valid)
        {
            // The index grows only after a successful measurement and wraps to 0 when it reaches
            // 35, so caption positions cycle through indices 0 to 34.
            if (valid)
            {
                _measurementIndex++;
                if (_measurementIndex >= 35)
                {
                    _measurementIndex = 0;
                }
            }
        }

        /**
         * Create the Measurement TreeTable Tree Map.
         */
        private void createMeasurementTreeMap()
        {
            // A new map and a new root are created, and the root is stored under the key "Root",
            // which saveTreeExpansionState also looks up.
            _treeMap = new HashMap<>();
            _parentTreeNode = new TreeNode(null);
            _treeMap.put("Root", _parentTreeNode);
        }

        /**
         * Replace the tree map node of an updated caption.
         *
         * @param caption the updated caption
         */
        private void updateCaptionToTreeMap(MeasurementCaptionWidget caption)
        {
            TreeNode<MeasurementCaptionWidget> child = null;
            // The category node is found through the branch name derived from the caption's type.
            String branchName = MeasurementConstants.getBranchNameFromMeasurementType(caption.getMeasurementType());
            TreeNode<MeasurementCaptionWidget> branchNode = _treeMap.get(branchName);
            {
                // For a distance with several results the group node keyed "@" plus the caption
                // name is emptied and given a fresh child for the same caption; this needs the
                // group node created earlier by addCaptionToTreeMap.
                if ((caption.getMeasurementType() == MeasurementConstants.MeasurementType.MeasureDistance) &&
                        (caption.getMeasurementVector().size() > 1))
                {
                    // cleanup distance measurement children:
                    child = _treeMap.get("@" + caption.getMeasurementName());
                    List<TreeNode<MeasurementCaptionWidget>> children = child.getChildren();
                    children.clear();

                    TreeNode<MeasurementCaptionWidget> subChild = new TreeNode(caption);
                    child.addChild(subChild);
                    _treeMap.put(caption.getMeasurementName(), subChild);
                }
                else
                {
                    // re-add child
                    child = _treeMap.get(caption.getMeasurementName());
                    List<TreeNode<MeasurementCaptionWidget>> children = branchNode.getChildren();
                    children.remove(child);
                    child = new TreeNode<>(caption);
                    branchNode.addChild(child);
                    _treeMap.put(caption.getMeasurementName(), child);
                }
            }
        }


        /**
         * Add a single caption to the table map and the table.
         *
         * @param caption the new caption to insert
         */
        private void addCaptionToTreeMap(MeasurementCaptionWidget caption)
        {
            TreeNode<MeasurementCaptionWidget> child = null;
            TreeNode<MeasurementCaptionWidget> grandChild = null;
            MeasurementCaptionWidget branch = null;
            String branchName = MeasurementConstants.getBranchNameFromMeasurementType(caption.getMeasurementType());
            TreeNode<MeasurementCaptionWidget> branchNode = _treeMap.get(branchName);
            MeasurementEntityNode root = (MeasurementEntityNode) _treeTable.getTree().getModel().getRoot();
            // The first caption of a type creates its category: a MeasurementCaptionWidget with no
            // scene acts as the label, named with the branch name, and it is added to the map, the
            // map root and the Swing tree root.
            if (branchNode == null)
            {
                branch = new MeasurementCaptionWidget(null, null);
                branch.setUniqueName(MeasurementConstants.getBranchNameFromMeasurementType(caption.getMeasurementType()));
                branch.setPresentationName(MeasurementConstants.getBranchNameFromMeasurementType(caption.getMeasurementType()));
                branch.setMeasurementType(caption.getMeasurementType());
                branchNode = new TreeNode<>(branch);
                _treeMap.put(branchName, branchNode);
                _parentTreeNode.addChild(branchNode);
                root.addChild(_treeMap, branch);
                updateUserInterface();
            }

            // Expansion is saved before the new node is inserted and restored at the end, so rows
            // the user had open stay open.
            saveTreeExpansionState();
            {
                // A distance with more than one value in its measurement vector gets an extra
                // group node keyed "@" plus its name, with the caption as that group's only child.
                if ((caption.getMeasurementType() == MeasurementConstants.MeasurementType.MeasureDistance) &&
                        (caption.getMeasurementVector().size() > 1))
                {
                    // add another branch before node:
                    child = null;
                    branch = null;

                    branch = new MeasurementCaptionWidget(null, null);
                    branch.setUniqueName("@" + caption.getMeasurementName());
                    branch.setPresentationName(caption.getPresentationName());
                    branch.setMeasurementType(caption.getMeasurementType());

                    child = new TreeNode<>(branch);
                    branchNode.addChild(child);
                    // The category is marked open so that restoreTreeExpansionState expands it and
                    // the new entry is visible.
                    branchNode.setIsOpen(true);
                    grandChild = new TreeNode<>(caption);
                    child.addChild(grandChild);

                    _treeMap.put(branch.getMeasurementName(), child);
                    _treeMap.put(caption.getMeasurementName(), grandChild);
                }
                else
                {
                    child = new TreeNode<>(caption);
                    branchNode.addChild(child);
                    branchNode.setIsOpen(true);
                    _treeMap.put(caption.getMeasurementName(), child);
                }
            }
            // Clears the child list of the first top-level MeasurementEntityNode whose caption has
            // the new caption's type, the node of the category just changed.
            Object[] children = root.getChildren();
            for (int i=0; i < children.length; i++)
            {
                MeasurementCaptionWidget mcw = ((MeasurementEntityNode) children[i]).getEntity().getCaption();
                if (mcw.getMeasurementType() == caption.getMeasurementType())
                {
                    ((MeasurementEntityNode) children[i]).clearChildren();
                    break;
                }
            }
            restoreTreeExpansionState();
        }

        /**
         * Show an error message.
         *
         * @param text The error message to display.
         */
        private void showError(String text)
        {
            // An empty string clears the message; the pane is not editable, so text set here is
            // the only content.
            _errorMessage.setText(text);
        }

        /**
         * Update the caption properties for the update command
         *
         * @param widget        the caption to update
         * @param captionStyle  the caption style to use
         */
        private void updateCaption(MeasurementCaptionWidget widget, int captionStyle)
        {
            // Applies the style number, then shows the caption again.
            widget.setProperties(captionStyle);
            widget.show(true);
        }


        /**
         * Update the caption contents
         *
         * @param widget        the caption to update
         * @param measurementType       the measurement type
         * @param objectLabel       the measurement citation, such as media-1.face [map]
         * @param measurementLabel   the measurement type presentation name
         * @param text          the caption text
         * @param captionValue  the value string for the caption
         * @param tableValue    the value string for the table
         * @param vector        the vector information about the measurement
         * @param anchorPosition    the position for the anchor sphere
         * @param captionStyle      the caption style
         * @param minimumPoints     the minimum reference points
         * @param maximumPoints     the maximum reference points
         * @param centroidPoints    the centroid reference points
         * @param selectionList The v/e/f/b selection list.
         */
        private void updateCaption(MeasurementCaptionWidget widget,
                MeasurementConstants.MeasurementType measurementType, String objectLabel, String measurementLabel, String text,
                String captionValue, String tableValue, DoubleVector vector, DoubleVector anchorPosition, int captionStyle,
                Vector<DoubleVector> minimumPoints, Vector<DoubleVector> maximumPoints, Vector<DoubleVector> centroidPoints,
                Vector<CaptionItem> selectionList)
        {
            String label = objectLabel;

            widget.setProperties(measurementType, label, text, captionValue, tableValue, vector, minimumPoints, maximumPoints,
                    centroidPoints, anchorPosition, captionStyle, selectionList);
            widget.show(true);
            // Changed captions are re-inserted into the tree map so the table rows match the new
            // values.
            updateCaptionToTreeMap(widget);
        }

        /**
         * Add a single caption to the table map and the table.
         *
         * @param measurementName The measurement name.
         * @param widget The MeasurementCaptionWidget
         * @param measurementType The measurement type
         * @param objectLabel The entities used for the measurement
         * @param measurementLabel The measurement type name
         * @param text     The measurement string
         * @param captionValue The value string for the caption
         * @param tableValue The value string for the table
         * @param units The measurement units
         * @param vector The vector information about the measurement
         * @param captionPosition the position of the measurement caption
         * @param anchorPosition the position for the anchor sphere
         * @param captionStyle the captionStyle (none, viewport, caption)
         * @param captionColor the captionColor
         * @param minimumPoints The minimum reference points
         * @param maximumPoints The maximum reference points
         * @param centroidPoints The centroid reference points
         * @param selectionList The v/e/f/b selection list.
         */
        private void addCaption(String measurementName, MeasurementCaptionWidget widget,
                MeasurementConstants.MeasurementType measurementType,String objectLabel, String measurementLabel,
                String text, String captionValue, String tableValue, String units,
                DoubleVector vector, DoubleVector captionPosition, DoubleVector anchorPosition, int captionStyle,
                DoubleVector captionColor, Vector<DoubleVector> minimumPoints, Vector<DoubleVector> maximumPoints,
                Vector<DoubleVector> centroidPoints, Vector<CaptionItem> selectionList)
        {
            boolean frameVisible = true;
            boolean arrowVisible = true;
            String label = objectLabel;
            // The font size comes from the text of the selected size entry, such as "6" parsed to
            // 6.0.
            double captionFont = Double.parseDouble((String) _captionFontSizeBox.getSelectedItem());

            widget.setProperties(measurementName, measurementType, label, text, captionValue, tableValue, units, vector, minimumPoints,
                    maximumPoints, centroidPoints, captionPosition, anchorPosition, selectionList,
                    frameVisible, arrowVisible, captionColor, captionStyle, captionFont);
            widget.show(true);
            // The caption goes into the vector before the tree map, so both collections hold it
            // once it is shown.
            _measurementCaptions.add(widget);
            addCaptionToTreeMap(widget);
        }

        /**
         * Perform a measurement based on the selected vertices,edges,faces,bodies.
         *
         * @param vertices The selected vertex list.
         * @param edges The selected edge list.
         * @param faces The selected face list.
         * @param bodies The selected body list.
         * @param captionPosition the position of the caption
         */
        private boolean addMeasurement(Vector<Vertex> vertices, Vector<Edge> edges, Vector<Face> faces,
                Vector<Body> bodies, DoubleVector captionPosition)
        {
            // A new caption widget is made for each attempt, tied to the scene and to this panel.
            MeasurementCaptionWidget widget = new MeasurementCaptionWidget(_scene, this);
            return measure(true, widget, vertices, edges, faces, bodies, captionPosition);
        }

        /**
         * Recompute a measurement from the caption's selection list.
         *
         * @param widget The measurement caption widget.
         * @return true if successful.
         */
        private boolean updateMeasurement(MeasurementCaptionWidget widget)
        {
            Vector<Vertex> vertices = new Vector<>();
            Vector<Edge> edges = new Vector<>();
            Vector<Face> faces = new Vector<>();
            Vector<Body> bodies = new Vector<>();

            if (getSelectionList(widget.getSelectionList(), vertices, edges, faces, bodies))
            {
                // Recomputation never moves a caption, since the update path of constructCaption
                // does not use the position, so a zero vector is passed.
                DoubleVector captionPosition = new DoubleVector(0, 0, 0);
                return measure(false, widget, vertices, edges, faces, bodies, captionPosition);
            }
            // A caption with no stored entities is not recomputed and reports false.
            return false;
        }

        /**
         * Perform a measurement based on the selected vertices,edges,faces,bodies
         * and the reports back the measurement results.
         *
         * @param isNew Create a new measurement caption.
         * @param widget the measurement caption widget
         * @param vertices  the selected vertices
         * @param edges  the selected edges
         * @param faces  the selected faces
         * @param bodies  the selected bodies
         * @param captionPosition  the position of the new caption
         */
        private boolean measure(boolean isNew, MeasurementCaptionWidget widget, Vector<Vertex> vertices, Vector<Edge> edges,
                Vector<Face> faces, Vector<Body> bodies, DoubleVector captionPosition)
        {
            // The result starts invalid, so the method returns false when no list has any entity.
            MeasurementResult result = new MeasurementResult();

            result.setValid(false);
            boolean found = false;
            // Distance first tries the mixed pairs handled by measureDistance.
            if (_activeMeasurementType == MeasurementConstants.MeasurementType.MeasureDistance)
            {
                found = measureDistance(isNew, widget, vertices, edges, faces, bodies, captionPosition, result);
            }
            // Otherwise the first non-empty list, in the order vertices, edges, faces, bodies,
            // decides the helper: two picked edges for Distance go to measureEdges, and two
            // vertices go to measureVertices.
            if (!found)
            {
                if (!vertices.isEmpty())
                {
                    result = measureVertices(isNew, widget, vertices, captionPosition);
                }
                else if (!edges.isEmpty())
                {
                    result = measureEdges(isNew, widget, edges, captionPosition);
                }
                else if (!faces.isEmpty())
                {
                    result = measureFaces(isNew, widget, faces, captionPosition);
                }
                else if (!bodies.isEmpty())
                {
                    result = measureBodies(isNew, widget, bodies, captionPosition);
                }
            }
            // A null result from a helper counts as a failure.
            return ((result != null) && result.isValid());
        }

        /**
         * Perform a distance measurement based on the selected vertices,edges,faces,bodies
         * and the reports back the measurement results
         *
         * @param isNew - create new measurement caption
         * @param widget the measurement caption widget
         * @param vertices  the selected vertices
         * @param edges  the selected edges
         * @param faces  the selected faces
         * @param bodies  the selected bodies
         * @param captionPosition  the position of the new caption
         * @param result The measurement result
         * @return true if measurement successful
         */
        private boolean measureDistance(boolean isNew, MeasurementCaptionWidget widget, Vector<Vertex> vertices,
                Vector<Edge> edges, Vector<Face> faces, Vector<Body> bodies, DoubleVector captionPosition, MeasurementResult result)
        {
            result.setValid(false);
            // The local result is replaced by the model's answer below, so the caller's object is
            // kept here to pass the final validity back.
            final MeasurementResult callerResult = result;
            boolean found = false;

            Vector3 origin = new Vector3();
            // Only one pair of different kinds can match, because the caller passes exactly two
            // entities; two of the same kind match no branch and are handled by the fallback in
            // measure.
            if ((vertices.size() == 1) && (edges.size() == 1))
            {
                Vertex vertex = vertices.firstElement();
                CadModel model = vertex.getModel();
                Edge edge = edges.firstElement();
                result = model.measureDistance(vertex, edge);
                found = true;
            }
            else if ((vertices.size() == 1) && (faces.size() == 1))
            {
                Vertex vertex = vertices.firstElement();
                CadModel model = vertex.getModel();
                Face face = faces.firstElement();
                result = model.measureDistance(vertex, face);
                found = true;
            }
            else if ((vertices.size() == 1) && (bodies.size() == 1))
            {
                Vertex vertex = vertices.firstElement();
                CadModel model = vertex.getModel();
                Body body = bodies.firstElement();
                result = model.measureDistance(vertex, body);
                found = true;
            }
            else if ((edges.size() == 1) && (faces.size() == 1))
            {
                Edge edge = edges.firstElement();
                CadModel model = edge.getModel();
                Face face = faces.firstElement();
                result = model.measureDistance(edge, face);
                found = true;
            }
            else if ((edges.size() == 1) && (bodies.size() == 1))
            {
                Edge edge = edges.firstElement();
                CadModel model = edge.getModel();
                Body body = bodies.firstElement();
                result = model.measureDistance(edge, body);
                found = true;
            }
            else if ((faces.size() == 1) && (bodies.size() == 1))
            {
                Face face = faces.firstElement();
                CadModel model = face.getModel();
                Body body = bodies.firstElement();
                result = model.measureDistance(face, body);
                found = true;
            }

            // found means a pair was recognized even if the model's answer is invalid, which stops
            // measure from trying the fallback helpers.
            if (found)
            {
                if ((result != null) && result.isValid())
                {
                    String tableLabel = getObjectNames(vertices, edges, faces, bodies);
                    boolean valid = constructCaption(isNew, widget,vertices, edges, faces, bodies,
                            result, origin, tableLabel, captionPosition);
                    result.setValid(valid);
                    // Validity is copied to both objects: the local one for the model's result and
                    // the caller's one read by measure.
                    callerResult.setValid(valid);
                }
                else
                {
                    showError(ERROR_INCORRECT_SELECTION);
                }
            }

            return found;
        }

        /**
         * Perform a vertex measurement based on the selected vertices
         * and the reports back the measurement results
         *
         * @param isNew - create new measurement caption
         * @param widget the measurement caption widget
         * @param vertices  the selected vertices
         * @param captionPosition  the position of the new caption
         * @return measurement result if true otherwise false
         */
        private MeasurementResult measureVertices(boolean isNew, MeasurementCaptionWidget widget,
                Vector<Vertex> vertices, DoubleVector captionPosition)
        {
            Vector3 origin = new Vector3();
            String tableLabel = "";

            Vector<Edge> edges = new Vector<>();
            Vector<Face> faces = new Vector<>();
            Vector<Body> bodies = new Vector<>();

            Vertex firstVertex = vertices.firstElement();
            CadModel model = firstVertex.getModel();

            // Vertex properties are measured on all picked vertices using the active type.
            MeasurementResult result = model.measureVertexProperties(_activeMeasurementType, vertices);
            // The caption anchor is the first Minimum reference point returned with the result.
            origin = new Vector3(result.getReferencePoints(MeasurementConstants.DistanceMeasurement.Minimum).get(0).toDoubleArray());
            tableLabel = getObjectNames(vertices, edges, faces, bodies);

            // A caption is built only for a valid result; otherwise the error is shown and the
            // invalid result is returned.
            if (result.isValid())
            {
                boolean valid = constructCaption(isNew, widget,vertices, edges, faces, bodies,
                        result, origin, tableLabel, captionPosition);
                result.setValid(valid);
            }
            else
            {
                showError(ERROR_INCORRECT_SELECTION);
            }

            return result;
        }

        /**
         * Perform an edge measurement based on the selected edges
         * and the reports back the measurement results
         *
         * @param isNew - create new measurement caption
         * @param widget the measurement caption widget
         * @param edges  the selected edges
         * @param captionPosition  the position of the new caption
         * @return measurement result if true otherwise false
         */
        private MeasurementResult measureEdges(boolean isNew, MeasurementCaptionWidget widget,
                Vector<Edge> edges, DoubleVector captionPosition)
        {
            Vector3 origin = new Vector3();
            Vector3 normal = new Vector3();
            String tableLabel = "";
            Vector<Vertex> vertices = new Vector<>();
            Vector<Face> faces = new Vector<>();
            Vector<Body> bodies = new Vector<>();

            Edge firstEdge = edges.firstElement();
            CadModel model = firstEdge.getModel();
            // Edge properties are measured on all picked edges for the active type.
            MeasurementResult result = model.measureEdgeProperties(_activeMeasurementType, edges);
            // Only the location of the first edge is kept, as the caption anchor; the normal is
            // not used.
            firstEdge.getEdgeNormalAndLocation(origin, normal);
            tableLabel = getObjectNames(vertices, edges, faces, bodies);

            if ((result != null) && result.isValid())
            {
                boolean valid = constructCaption(isNew, widget,vertices, edges, faces, bodies,
                        result, origin, tableLabel, captionPosition);
                result.setValid(valid);
            }
            else
            {
                showError(ERROR_INCORRECT_SELECTION);
            }

            return result;
        }


        /**
         * Perform a face measurement based on the selected faces
         * and the reports back the measurement results.
         *
         * @param isNew - create new measurement caption
         * @param widget the measurement caption widget
         * @param faces  the selected faces
         * @param captionPosition  the position of the new caption
         * @return measurement result if true otherwise false
         */
        private MeasurementResult measureFaces(boolean isNew, MeasurementCaptionWidget widget,
                Vector<Face> faces, DoubleVector captionPosition)
        {
            Vector3 origin = new Vector3();
            Vector3 normal = new Vector3();
            String tableLabel = "";
            Vector<Vertex> vertices = new Vector<>();
            Vector<Edge> edges = new Vector<>();
            Vector<Body> bodies = new Vector<>();

            Face firstFace = faces.firstElement();
            CadModel model = firstFace.getModel();
            // Face properties are measured on all picked faces for the active type.
            MeasurementResult result = model.measureFaceProperties(_activeMeasurementType, faces);
            // The first face's location becomes the caption anchor; its normal is not used.
            firstFace.getFaceNormalAndLocation(origin, normal);
            tableLabel = getObjectNames(vertices, edges, faces, bodies);

            if ((result != null) && result.isValid())
            {
                boolean valid = constructCaption(isNew, widget, vertices, edges, faces, bodies,
                        result, origin, tableLabel, captionPosition);
                result.setValid(valid);
            }
            else
            {
                showError(ERROR_INCORRECT_SELECTION);
            }

            return result;
        }


        /**
         * Perform a body measurement based on the selected bodies
         * and the reports back the measurement results
         *
         * @param isNew - create new measurement caption
         * @param widget the measurement caption widget
         * @param bodies  the selected bodies
         * @param captionPosition  the position of the new caption
         * @return measurement result if true otherwise false
         */
        private MeasurementResult measureBodies(boolean isNew, MeasurementCaptionWidget widget,
                 Vector<Body> bodies, DoubleVector captionPosition)
        {
            Vector3 origin = new Vector3();
            Vector3 normal = new Vector3();
            String tableLabel = "";
            Vector<Vertex> vertices = new Vector<>();
            Vector<Edge> edges = new Vector<>();
            Vector<Face> faces = new Vector<>();

            Body firstBody = bodies.firstElement();
            CadModel model = firstBody.getModel();

            // Body properties are measured on all picked bodies, with an empty vector as the third
            // argument.
            MeasurementResult result = model.measureBodyProperties(_activeMeasurementType, bodies, new Vector<>());

            Collection<Face> faceList = firstBody.getFaceManager().getFaces();
            Object[] faceArray = faceList.toArray();
            // The anchor comes from the first face returned by the first body's face manager.
            Face firstFace = (Face) faceArray[0];
            firstFace.getFaceNormalAndLocation(origin, normal);
            // The table label is built from the body list alone, since the other three lists are
            // empty.
            tableLabel = getObjectNames(vertices, edges, faces, bodies);

            if ((result != null) && result.isValid())
            {
                boolean valid = constructCaption(isNew, widget,vertices, edges, faces, bodies,
                        result, origin, tableLabel, captionPosition);
                result.setValid(valid);
            }
            else
            {
                showError(ERROR_INCORRECT_SELECTION);
            }

            return result;
        }

        /**
         * Get the selection object name list.
         *
         * @param vertices The selected vertex list.
         * @param edges The selected edge list.
         * @param faces The selected face list.
         * @param bodies The selected body list.
         * @return the object name tableLabel
         */
        private String getObjectNames(Vector<Vertex> vertices, Vector<Edge> edges, Vector<Face> faces, Vector<Body> bodies)
        {
            Vector<String> names = new Vector<>();
            String objectLabel = "";

            // Presentation names of all four kinds are gathered into one list before sorting.
            names.addAll(vertices.stream().map(LowerTopologicalEntity::getPresentationName).collect(Collectors.toList()));
            names.addAll(edges.stream().map(LowerTopologicalEntity::getPresentationName).collect(Collectors.toList()));
            names.addAll(faces.stream().map(LowerTopologicalEntity::getPresentationName).collect(Collectors.toList()));
            names.addAll(bodies.stream().map(NamedObject::getPresentationName).collect(Collectors.toList()));

            // Sorting makes the label independent of pick order.
            Collections.sort(names);
            for (String name : names)
            {
                objectLabel += name + ", ";
            }
            // The last ", " is cut off, so at least one name must be present; every caller passes
            // at least one entity.
            objectLabel = objectLabel.substring(0, objectLabel.length() - 2);
            return objectLabel;
        }

        /**
         * Get the selection object internal name list.
         *
         * @param vertices The selected vertex list.
         * @param edges The selected edge list.
         * @param faces The selected face list.
         * @param bodies The selected body list.
         * @return the object name measurementName
         */
        private String getUniqueObjectNames(Vector<Vertex> vertices, Vector<Edge> edges, Vector<Face> faces, Vector<Body> bodies)
        {
            Vector<String> names = new Vector<>();
            String objectLabel = "";

            for (Vertex v : vertices)
            {
                // Each key is a one-letter kind prefix with the CAD id, and bodies use their
                // object id, for example "E12" for edge 12 and "F7" for face 7.
                names.add("V" + v.getCadId());
            }
            for (Edge e : edges)
            {
                names.add("E" + e.getCadId());
            }
            for (Face f : faces)
            {
                names.add("F" + f.getCadId());
            }
            for (Body b : bodies)
            {
                names.add("B" + b.getObjectId());
            }

            // The sort is on strings, so "E12" comes before "E3"; the sorted keys give the same
            // name for the same entities in any pick order, which duplicate detection relies on.
            Collections.sort(names);
            for (String name : names)
            {
                objectLabel += name + ", ";
            }
            objectLabel = objectLabel.substring(0, objectLabel.length() - 2);
            return objectLabel;
        }

        /**
         * Construct the value and selection list for the measurement.
         *
         * @param isNew - create new caption flag
         * @param widget the measurement caption widget
         * @param vertices The selected vertex list.
         * @param edges The selected edge list.
         * @param faces The selected face list.
         * @param bodies The selected body list.
         * @param result The measurement result.
         * @param origin The origin vector for the measurement.
         * @param tableLabel The object names tableLabel
         * @param captionPosition the position of the caption
         * @return measurement result if true otherwise false
          */
        private boolean constructCaption(boolean isNew, MeasurementCaptionWidget widget,
                Vector<Vertex> vertices, Vector<Edge> edges, Vector<Face> faces, Vector<Body> bodies,
                MeasurementResult result, Vector3 origin, String tableLabel, DoubleVector captionPosition)
        {
            // The anchor defaults to the origin chosen by the helper; Centroid replaces it with
            // the centroid itself.
            DoubleVector anchorPosition = new DoubleVector(origin.toArray());

            String measurementLabel = "";               // type label
            String text = "";                   // caption value
            String captionValue = "";           // caption data
            String tableValue = "";             // non-caption data
            DoubleVector vector = null;         // measurement vector

            // Each case fills captionValue for the scene, tableValue with units for the table,
            // text as the caption heading plus value, and the type label; "%6.5g" keeps five
            // significant digits, so 1.23456789 becomes "1.2346".
            switch (_activeMeasurementType)
            {
                case MeasureDistance:
                    // The distance shown is the one for the result's current distance kind.
                    captionValue = String.format("%6.5g", result.getDistanceMeasurement(result.getDistanceMeasurement()));
                    tableValue = String.format("%6.5g %s", result.getDistanceMeasurement(result.getDistanceMeasurement()),
                            result.getUnits());
                    vector = result.getVector();
                    // The heading adds the symbol of the current distance kind, and the value and
                    // units go on a second line.
                    text = String.format("%s%s\n%s %s", MeasurementConstants.DISTANCE_CAPTION,
                            MeasurementConstants.getDistanceSymbol(result.getDistanceMeasurement()), captionValue, result.getUnits());
                    measurementLabel = MeasurementConstants.MeasurementType.MeasureDistance.getPresentationName();
                    break;
                case MeasureRadius:
                    // A result without a second radius shows one value; with it, radius2 is shown
                    // as the minor and radius as the major value.
                    if (result.getRadius2() == null)
                    {
                        captionValue = String.format("%6.5g", result.getRadius());
                        tableValue = String.format("%6.5g %s", result.getRadius(), result.getUnits());
                    }
                    else
                    {
                        captionValue = String.format("min = %6.5g %s\nmaj = %6.5g", result.getRadius2(), result.getUnits(), result.getRadius());
                        tableValue = String.format("[%6.5g, %6.5g] %s", result.getRadius2(), result.getRadius(), result.getUnits());
                    }
                    text = String.format("%s\n%s %s", MeasurementConstants.RADIUS_CAPTION, captionValue, result.getUnits());
                    measurementLabel = MeasurementConstants.MeasurementType.MeasureRadius.getPresentationName();
                    break;
                case MeasureLength:
                    captionValue = String.format("%6.5g", result.getLength());
                    tableValue = String.format("%6.5g %s", result.getLength(), result.getUnits());
                    text = String.format("%s\n%s %s", MeasurementConstants.LENGTH_CAPTION, captionValue, result.getUnits());
                    measurementLabel = MeasurementConstants.MeasurementType.MeasureLength.getPresentationName();
                    break;
                case MeasureArea:
                    captionValue = String.format("%6.5g", result.getArea());
                    tableValue = String.format("%6.5g %s", result.getArea(), result.getUnits());
                    text = String.format("%s\n%s %s", MeasurementConstants.AREA_CAPTION, captionValue, result.getUnits());
                    measurementLabel = MeasurementConstants.MeasurementType.MeasureArea.getPresentationName();
                    break;
                case MeasureAngle:
                    captionValue = String.format("%6.5g", result.getAngle());
                    tableValue = String.format("%6.5g %s", result.getAngle(), result.getUnits());
                    text = String.format("%s\n%s %s", MeasurementConstants.ANGLE_CAPTION, captionValue, result.getUnits());
                    measurementLabel = MeasurementConstants.MeasurementType.MeasureAngle.getPresentationName();
                    break;
                case MeasureVolume:
                    captionValue = String.format("%6.5g", result.getVolume());
                    tableValue = String.format("%6.5g %s", result.getVolume(), result.getUnits());
                    text = String.format("%s\n%s %s", MeasurementConstants.VOLUME_CAPTION, captionValue, result.getUnits());
                    measurementLabel = MeasurementConstants.MeasurementType.MeasureVolume.getPresentationName();
                    break;
                case MeasureMoment:
                    // Indices 0, 4 and 8 are the diagonal of a row-major 3×3 matrix, shown as Ixx,
                    // Iyy and Izz.
                    vector = result.getMoment();
                    captionValue = String.format("Ixx=%6.5g\nIyy=%6.5g\nIzz=%6.5g", vector.get(0), vector.get(4), vector.get(8));
                    tableValue = String.format("[%6.5g, %6.5g, %6.5g] %s",
                            vector.get(0), vector.get(4), vector.get(8), result.getUnits());
                    text = String.format("%s\n%s\n%s", MeasurementConstants.MOMENT_CAPTION, captionValue, result.getUnits());
                    measurementLabel = MeasurementConstants.MeasurementType.MeasureMoment.getPresentationName();
                    break;
                case MeasureCentroid:
                    vector = result.getCentroid();
                    // The centroid caption is anchored at the centroid instead of the helper's
                    // origin.
                    anchorPosition = vector;
                    captionValue = String.format("x=%6.5g\ny=%6.5g\nz=%6.5g", vector.get(0), vector.get(1), vector.get(2));
                    tableValue = String.format("[%6.5g, %6.5g, %6.5g] %s",
                            vector.get(0), vector.get(1), vector.get(2), result.getUnits());
                    text = String.format("%s\n%s %s", MeasurementConstants.CENTROID_CAPTION, captionValue, result.getUnits());
                    measurementLabel = MeasurementConstants.MeasurementType.MeasureCentroid.getPresentationName();
                    break;
                // Any other type is reported as not implemented and no caption is made.
                default:
                    showError(ERROR_INVALID_MEASUREMENT);
                    return false;
            }

            // The caption stores its entities so it can later be recomputed, checked for deleted
            // entities and highlighted.
            Vector<CaptionItem> selectionList = createSelectionList(vertices, edges, faces, bodies);
            if (isNew)
            {
                // The name is the branch name, a colon and the sorted unique ids, and it serves as
                // the caption's key in _treeMap.
                String measurementName = MeasurementConstants.getBranchNameFromMeasurementType(_activeMeasurementType) + ":" +
                        getUniqueObjectNames(vertices, edges, faces, bodies);

                String measurementNameCheck = measurementName;
                // A distance with fewer than two vertices is checked under its "@"-prefixed key,
                // the key used for the group node of a multi-result distance.
                if (_activeMeasurementType == MeasurementConstants.MeasurementType.MeasureDistance)
                {
                    if (vertices.size() < 2)
                    {
                        measurementNameCheck = "@" + measurementNameCheck;
                    }
                }
                // A key already in the map means the same entities were measured with the same
                // type, so the new caption is refused.
                TreeNode<MeasurementCaptionWidget> node = _treeMap.get(measurementNameCheck);
                if (node != null)
                {
                    showError(ERROR_DUPLICATE_MEASUREMENT);
                    result.setValid(false);
                    return false;
                }

                addCaption(measurementName, widget, _activeMeasurementType, tableLabel, measurementLabel, text,
                        captionValue, tableValue, result.getUnits(), vector, captionPosition, anchorPosition,
                        _captionStyle, _captionColor,
                        result.getReferencePoints(MeasurementConstants.DistanceMeasurement.Minimum),
                        result.getReferencePoints(MeasurementConstants.DistanceMeasurement.Maximum),
                        result.getReferencePoints(MeasurementConstants.DistanceMeasurement.Centroid), selectionList);
                // After a new caption is added the error is cleared and the scene picks are
                // emptied, ready for the next measurement.
                showError("");
                clearSelections();
            }
            else
            {
                // The update path keeps the caption's name and position and changes only its
                // values, entities and style.
                updateCaption(widget, _activeMeasurementType, tableLabel, measurementLabel, text,
                        captionValue, tableValue, vector, anchorPosition, _captionStyle,
                        result.getReferencePoints(MeasurementConstants.DistanceMeasurement.Minimum),
                        result.getReferencePoints(MeasurementConstants.DistanceMeasurement.Maximum),
                        result.getReferencePoints(MeasurementConstants.DistanceMeasurement.Centroid), selectionList);
            }
            // true tells the helper the caption was built or updated.
            return true;
        }


        /**
         * Packs selected vertices, edges, faces, and bodies into a single vector.
         *
         * @param vertices The selected vertex list.
         * @param edges The selected edge list.
         * @param faces The selected face list.
         * @param bodies The selected body list.
         * @return the selection vector
         */
        private Vector<CaptionItem> createSelectionList(Vector<Vertex> vertices, Vector<Edge> edges, Vector<Face> faces, Vector<Body> bodies)
        {
            Vector<CaptionItem> selectionList = new Vector<>();
            // Items are added in the order vertices, edges, faces, bodies.
            selectionList.addAll(vertices.stream().map(CaptionItem::new).collect(Collectors.toList()));
            selectionList.addAll(edges.stream().map(CaptionItem::new).collect(Collectors.toList()));
            selectionList.addAll(faces.stream().map(CaptionItem::new).collect(Collectors.toList()));
            selectionList.addAll(bodies.stream().map(CaptionItem::new).collect(Collectors.toList()));
            return selectionList;
        }

        /**
         * Retrieves the selected vertices, edges, faces, and bodies into seperate vectors.
         *
         * @param selectionList The CaptionItem selection list.
         * @param vertices The selected vertex list.
         * @param edges The selected edge list.
         * @param faces The selected face list.
         * @param bodies The selected body list.
         * @return true if the selection list isn't empty
         */
        private boolean getSelectionList(Vector<CaptionItem> selectionList, Vector<Vertex> vertices,
                Vector<Edge> edges, Vector<Face> faces, Vector<Body> bodies)
        {
            // The output lists are cleared first, so whatever they held before is replaced.
            vertices.clear();
            edges.clear();
            faces.clear();
            bodies.clear();

            // Items are split by the runtime type of their stored entity; anything of another type
            // is skipped.
            vertices.addAll(selectionList.stream()
                    .map(CaptionItem::getItem)
                    .filter(x -> x instanceof Vertex)
                    .map(Vertex.class::cast)
                    .collect(Collectors.toCollection(Vector::new)));
            edges.addAll(selectionList.stream()
                    .map(CaptionItem::getItem)
                    .filter(x -> x instanceof Edge)
                    .map(Edge.class::cast)
                    .collect(Collectors.toCollection(Vector::new)));
            faces.addAll(selectionList.stream()
                    .map(CaptionItem::getItem)
                    .filter(x -> x instanceof Face)
                    .map(Face.class::cast)
                    .collect(Collectors.toCollection(Vector::new)));
            bodies.addAll(selectionList.stream()
                    .map(CaptionItem::getItem)
                    .filter(x -> x instanceof Body)
                    .map(Body.class::cast)
                    .collect(Collectors.toCollection(Vector::new)));
            return (!vertices.isEmpty() || !edges.isEmpty() || !faces.isEmpty() || !bodies.isEmpty());
        }


        /**
         * Create a tree table and include a table model and selection listeners.
         * Create a pop-up menu to remove captions or copy values.
         */
        private void createTable()
        {
            // The table is built only when the caption vector exists, which the panel constructor
            // ensures before makePanel.
            if (_measurementCaptions != null)
            {
                _treeTableModel = new MeasurementModel(_treeMap);
                _treeTable = new JTreeTable(_treeTableModel)
                {
                    // Tooltips apply to the first column only, where a comma-separated label is
                    // wrapped to five names per line.
                    public String getToolTipText(MouseEvent e)
                    {
                        String tip = null;
                        Point p = e.getPoint();
                        int rowIndex = rowAtPoint(p);
                        int colIndex = columnAtPoint(p);

                        try
                        {
                            if (colIndex == 0)
                            {
                                tip = getValueAt(rowIndex, colIndex).toString();
                                if (tip != null && tip.contains(","))
                                {
                                    String[] tipTokens = tip.split(",");
                                    tip = "<html>";

                                    // Print 5 entries per row
                                    int rows = tipTokens.length / 5;
                                    // Seven names give one full line and a remainder of two,
                                    // producing "<html>a,b,c,d,e,<br>f,g</html>" after the last
                                    // comma is cut; names keep the leading space from the label.
                                    for (int row = 0; row < rows; row++)
                                    {
                                        for (int col = 0; col < 5; col++)
                                        {
                                            tip += tipTokens[row * 5 + col] + ",";
                                        }
                                        tip += "<br>";
                                    }

                                    // print remaining entries in final row
                                    int columns = tipTokens.length % 5;
                                    for (int col = 0; col < columns; col++)
                                    {
                                        tip += tipTokens[rows * 5 + col] + ",";
                                    }
                                    // The final character, the trailing comma, is removed before
                                    // the closing tag.
                                    tip = tip.substring(0, tip.length() - 1) + "</html>";
                                }
                            }
                        }
                        catch (RuntimeException e1)
                        {
                        }

                        // A failure such as a point outside any row leaves the tip at whatever it
                        // held, so the table may show no tooltip.
                        return tip;
                    }
                };

                _treeTable.setRowHeight(TABLE_ROW_HEIGHT);
                _treeTable.getTree().setRowHeight(TABLE_ROW_HEIGHT);
                _treeTable.setIntercellSpacing(new Dimension(10, 2));
                // Every settled selection change goes through RowListener, which highlights the
                // matching captions and entities.
                _treeTable.getSelectionModel().addListSelectionListener(new RowListener());
                _treeTable.getTableHeader().setReorderingAllowed(false);
                // Sorting stays off because selected row indices are passed straight to the
                // model's getValueAt, which needs view and model rows to match.
                _treeTable.setAutoCreateRowSorter(false);
                _treeTable.setShowGrid(true);
                // The custom renderer gives category rows an icon for their measurement type.
                _treeTable.getTree().setCellRenderer(new MeasurementTreeCellRenderer());
            }

            final JPopupMenu popupMenu = new JPopupMenu();
            JMenuItem removeItems = new JMenuItem(REMOVE);
            // Removing selected captions is followed by a full recompute, so the remaining rows
            // are rebuilt.
            removeItems.addActionListener(e ->
            {
                removeSelectedCaptions();
                recomputeTable();
            });

            popupMenu.add(removeItems);
            JMenuItem copyItem = new JMenuItem(COPY_VALUE);
            copyItem.addActionListener(e ->
            {
                int[] selectedRows = _treeTable.getSelectedRows();
                String value = "";
                for (int i = 0; i < selectedRows.length; i++)
                {
                    // Column 1 holds the value text; blank values are skipped and the rest are
                    // joined with newlines.
                    String v = String.valueOf(_treeTable.getModel().getValueAt(selectedRows[i], 1));
                    if (v.trim().length() > 0)
                    {
                        value = value + v + "\n";
                    }
                }
                if (value.trim().length() > 0)
                {
                    // The trailing newline is removed before the text goes to the system
                    // clipboard.
                    value = value.substring(0, value.length() - 1);
                }
                StringSelection stringSelection = new StringSelection(value);
                Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
                clpbrd.setContents(stringSelection, null);
            });
            popupMenu.add(copyItem);

            _treeTable.addMouseListener(new MouseAdapter()
            {

                public void mouseReleased(MouseEvent e)
                {
                    JTable source = (JTable) e.getSource();
                    int column = source.columnAtPoint(e.getPoint());
                    // On a right-button release the row under the pointer is selected if it is not
                    // already, so the popup acts on the clicked row.
                    if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK)
                    {
                        int row = source.rowAtPoint(e.getPoint());
                        if (!source.isRowSelected(row))
                        {
                            source.changeSelection(row, column, false, false);
                        }
                        if (e.getComponent() instanceof JTable)
                        {
                            popupMenu.show(e.getComponent(), e.getX(), e.getY());
                        }
                    }
                    else
                    {
                        if (column == 0)
                        {
                            // A left release over the tree column schedules a repaint for after
                            // the current event.
                            EdtUtils.invokeLater(() -> _treeTable.repaint());
                        }
                    }
                    super.mouseReleased(e);
                }

                public void mousePressed(MouseEvent e)
                {
                    int modifiers = e.getModifiers();
                    if ((modifiers & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK)
                    {
                        // A right press without shift or ctrl replaces the selection; with either
                        // key it adds to it.
                        if (((modifiers & InputEvent.SHIFT_MASK) != InputEvent.SHIFT_MASK) && ((modifiers & InputEvent.CTRL_MASK) != InputEvent.CTRL_MASK))
                        {
                            _treeTable.clearSelection();
                        }
                        int r = _treeTable.rowAtPoint(e.getPoint());
                        // A press outside the rows clears the selection.
                        if (r >= 0 && r < _treeTable.getRowCount())
                        {
                            _treeTable.addRowSelectionInterval(r, r);
                        }
                        else
                        {
                            _treeTable.clearSelection();
                        }
                    }
                    else
                    {
                        // A double click refreshes the tree UI once and consumes the event so it
                        // is not handled twice.
                        if ((e.getClickCount() > 1) && !e.isConsumed())
                        {
                            e.consume();
                            updateTreeUI();
                        }
                    }
                    super.mousePressed(e);
                }
            });
        }

        /**
         * Isolate selected bodies in a vector.
         *
         * @param bodies - vector of bodies.
         */
        private void isolateBodies(Vector<Body> bodies)
        {

            // While isolation is on, the given bodies stay visible and every other body of their
            // manager is hidden; an empty list, or isolation off, shows all bodies again.
            if (_isolateResults)
            {
                if (bodies.isEmpty())
                {
                    showAllBodies();
                }
                else
                {
                    if (_isolateResults)
                    {
                        // The manager of the first body is used for the whole list.
                        BodyManager bm = bodies.firstElement().getManager();
                        Vector<Body> bodiesToHide = (Vector<Body>) bm.getBodies();
                        bodiesToHide.removeAll(bodies);
                        bm.hideBodies(bodiesToHide);
                        bm.showBodies(bodies);
                    }
                }
            }
            else
            {
                showAllBodies();
            }
        }

        /**
         * Show all non-hidden bodies.
         */
        private void showAllBodies()
        {
            // When no body was hidden at open time the model shows every body; otherwise only
            // bodies outside the saved hidden list are shown.
            if (_hiddenObjects.isEmpty())
            {
                _model.showAllBodies();
            }
            else
            {
                BodyManager bodyManager = _model.getBodyManager();
                Vector<Body> showBodies = new Vector<>();
                Collection<Body> bodies = bodyManager.getBodies();
                for (Body body : bodies)
                {
                    if (!_hiddenObjects.contains(body))
                    {
                        showBodies.add(body);
                    }
                }
                bodyManager.showBodies(showBodies);
            }
        }

        /**
         * Show all non-hidden bodies again when results are not isolated.
         *  @param isolate the requested isolation state
         */
        private void isolateResults(boolean isolate)
        {
            // Only the false case acts: it shows bodies again under a wait cursor, and only while
            // the model is connected.
            if ((_model != null) && _model.isConnected())
            {
                if (!isolate)
                {
                    setWaitCursor(true);
                    showAllBodies();
                    setWaitCursor(false);
                }
            }
        }

        /**
         * Reset the camera view to select entities.
         *
         * @param bounds The selected entity vector
         */
        private void resetView(DoubleVector bounds)
        {
            // The camera moves only when the reset-view toggle is on; null bounds reset the
            // camera, and otherwise the view is centred on the bounds.
            if (_resetViewButton.isSelected())
            {
                if (bounds == null)
                {
                    _scene.resetCamera(false, 1);
                }
                else
                {
                    _scene.centerViewOn(bounds.toDoubleArray(), 1);
                }
            }
        }

        /**
         * Expand the tree to view all results.
         */
        private void expandTree()
        {
            boolean wasUpdateEnabled = _isUpdateEnabled;
            _isUpdateEnabled = false;
            // getRowCount is read on each pass and grows as rows open, so rows exposed by an
            // expansion are expanded as well.
            for (int i = 0; i < _treeTable.getRowCount(); i++)
            {
                _treeTable.getTree().expandRow(i);
            }
            _isUpdateEnabled = wasUpdateEnabled;
        }

        /**
         * Collapse the tree to view major results.
         */
        private void collapseTree()
        {
            boolean wasUpdateEnabled = _isUpdateEnabled;
            _isUpdateEnabled = false;
            // Rows are collapsed from the bottom up and row 0 is skipped, so the top row stays
            // open.
            for (int row = _treeTable.getRowCount() - 1; row > 0; row--)
            {
                _treeTable.getTree().collapseRow(row);
            }
            _isUpdateEnabled = wasUpdateEnabled;
        }

        /**
         * Clears the table rows and the tree map
         */
        private void clearTable()
        {
            // The old map is emptied, then a new map, root and model are created and set on the
            // tree, so every node and category disappears.
            collapseTree();
            _treeMap.clear();
            updateUserInterface();
            createMeasurementTreeMap();
            _treeTableModel = new MeasurementModel(_treeMap);
            _treeTable.getTree().setModel(_treeTableModel);
            updateUserInterface();
        }

        /**
         * Removing function to remove captions from the table that are
         * no longer need based on a selection of a row index.<p>
         *
         * Note: remove rows from highest index to lowest so row index
         * are not invalidated once remove is called.
         */
        private void removeSelectedCaptions()
        {
            int[] selectedRows = _treeTable.getSelectedRows();
            // A selection that starts at row 0, the top row, removes every caption.
            if (((selectedRows.length > 0)) && (selectedRows[0] == 0))
            {
                // clear all captions
                removeAllCaptions();
            }
            else
            {
            // clear selected captions
                Object value;
                MeasurementCaptionWidget caption;
                // Rows are walked from last to first so earlier indices still match while captions
                // are deleted.
                for (int i = selectedRows.length - 1; i >= 0; i--)
                {
                    // Column 2 holds the caption widget behind each row.
                    value = _treeTable.getModel().getValueAt(selectedRows[i], 2);
                    if (value != null && (value instanceof MeasurementCaptionWidget))
                    {
                        caption = (MeasurementCaptionWidget) value;
                        deleteCaption(caption);
                    }
                }
            }
        }

        /**
         * Orders row indices from highest to lowest.
         */
        private class TableRows implements Comparator<Integer>
        {
            @Override
            public int compare(Integer r1, Integer r2)
            {
                // Gives descending order; row indices are never negative, so the subtraction
                // cannot overflow.
                return (r2 - r1);
            }
        }

        /**
         * Removing all captions, the vector and row index
         */
        public void removeAllCaptions()
        {
            // Each caption is closed before the vector is emptied.
            for (MeasurementCaptionWidget caption : _measurementCaptions)
            {
                caption.close();
            }
            _measurementCaptions.clear();
            // Resetting the index makes the next caption start at the first grid position.
            _measurementIndex = 0;
            clearTable();
        }

        /**
         * Save the expansion state of the tree table. This information is collected prior
         * to removing and restoring entities in the tree.
         */
        private void saveTreeExpansionState()
        {
            // Every open flag is reset first, so only rows expanded right now are marked open.
            clearTreeExpansionState();
            if (_treeTable != null)
            {
                MeasurementCaptionWidget item = null;
                JTreeTable.TreeTableCellRenderer tree = _treeTable.getTree();
                // A UI refresh runs before rows are counted, so the count matches the current
                // tree.
                updateUserInterface();
                int rowCount = _treeTable.getRowCount();
                for (int i = 0; i < rowCount; i++)
                {
                    if (tree.isExpanded(i))
                    {
                        Object obj = _treeTable.getModel().getValueAt(i, 2);
                        // Expanded caption rows mark their own node open; any other expanded row
                        // marks the root node.
                        if (obj instanceof MeasurementCaptionWidget)
                        {
                            item = (MeasurementCaptionWidget) obj;
                            TreeNode<MeasurementCaptionWidget> node = _treeMap.get(item.getMeasurementName());
                            if (node != null)
                            {
                                node.setIsOpen(true);
                            }
                        }
                        else
                        {
                            TreeNode<MeasurementCaptionWidget> node = _treeMap.get("Root");
                            node.setIsOpen(true);
                        }
                    }
                }
            }
        }

        /**
         * Clear the expansion status of the tree table.
         */
        private void clearTreeExpansionState()
        {
            Map.Entry mapItem;
            TreeNode<MeasurementCaptionWidget> node;
            Iterator iter = _treeMap.entrySet().iterator();
            while (iter.hasNext())
            {
                mapItem = (Map.Entry) iter.next();
                node = (TreeNode<MeasurementCaptionWidget>) mapItem.getValue();
                // Sets the open flag to false on every node in the map.
                node.setIsOpen(false);
            }
        }

        /**
         * Clear the expansion and data status for each node in the tree.
         */
        private void clearTreeActiveState()
        {
            Map.Entry mapItem;
            TreeNode<MeasurementCaptionWidget> node;
            Iterator iter = _treeMap.entrySet().iterator();
            while (iter.hasNext())
            {
                mapItem = (Map.Entry) iter.next();
                node = (TreeNode<MeasurementCaptionWidget>) mapItem.getValue();
                // Marks every node in the map active and without data.
                node.setIsActive(true);
                node.setHasData(false);
            }
        }

        /**
         * Restore the expansion status of the tree table.
         */
        private void restoreTreeExpansionState()
        {
            // The loop reads getRowCount on each pass, so rows exposed by an expansion are visited
            // too; caption rows open only if their node was saved as open, other rows always open.
            updateUserInterface();
            MeasurementCaptionWidget item = null;
            for (int i = 0; i < _treeTable.getRowCount(); i++)
            {
                Object obj = _treeTable.getModel().getValueAt(i, 2);
                if (obj instanceof MeasurementCaptionWidget)
                {
                    item = (MeasurementCaptionWidget) obj;
                    TreeNode<MeasurementCaptionWidget> node = _treeMap.get(item.getMeasurementName());
                    if ((node != null) && node.isOpen())
                    {
                        _treeTable.getTree().expandRow(i);
                    }
                }
                else
                {
                    _treeTable.getTree().expandRow(i);
                }
            }
        }

        /**
         * Reset the TreeMap tree by deactivating all nodes and removing
         * the table model row data.
         */
        private void removeTableRows()
        {
            // Every map node is deactivated and the model's rows are dropped; the nodes stay in
            // the map, so recomputation can refill them.
            _parentTreeNode.deactivateTree();
            _treeTableModel.removeAllRows();
        }

        /**
         * Clears the table selection when clicking outside the table rows.
         */
        private class TreeTableEventListener implements AWTEventListener
        {
            @Override
            public void eventDispatched(AWTEvent event)
            {
                // This listener sees every mouse event in the application. Only clicks whose
                // source is the table's scroll pane count, and a point with no row under it clears
                // the table selection.
                if ((event.getID() == MouseEvent.MOUSE_CLICKED) && (event.getSource() == _listScrollerMeasurements))
                {
                    MouseEvent mevent = (MouseEvent) event;
                    // The click point is in scroll pane coordinates and is converted into table
                    // coordinates before the row lookup.
                    int row = _treeTable.rowAtPoint(SwingUtilities.convertPoint(_listScrollerMeasurements, mevent.getPoint(), _treeTable));
                    if (row == -1)
                    {
                        _treeTable.clearSelection();
                    }
                }
            }
        }

        /**
         * ListSelectionListener handles row selection state changes.
         */
        private class RowListener implements ListSelectionListener
        {
            @Override
            public void valueChanged(ListSelectionEvent event)
            {
                // Events still adjusting are skipped, so highlighting runs once per finished
                // selection.
                if (event.getValueIsAdjusting())
                {
                    return;
                }
                // The gate is dropped during highlighting, so selection changes made on the way do
                // not call this listener again.
                if (_isUpdateEnabled)
                {
                    _isUpdateEnabled = false;
                    _treeSelections = getSelections();
                    highlightSelections();
                    _isUpdateEnabled = true;
                }
            }
        }

        /**
         * Get the bodies referenced by all captions in the table.
         *
         * @return the vector of bodies to show
         */
        private Vector<Body> getAllTableBodies()
        {
            // One body is added per stored entity, so a body used by several captions appears
            // several times.
            Vector<Body> showBodies = new Vector<>();
            for (MeasurementCaptionWidget caption : _measurementCaptions)
            {
                Vector<CaptionItem> items = caption.getSelectionList();
                for (CaptionItem item : items)
                {
                    Object object = item.getItem();
                    if (object instanceof Vertex)
                    {
                        showBodies.add(((Vertex) object).getBody());
                    }
                    else if (object instanceof Edge)
                    {
                        showBodies.add(((Edge) object).getBody());
                    }
                    else if (object instanceof Face)
                    {
                        showBodies.add(((Face) object).getBody());
                    }
                    else if (object instanceof Body)
                    {
                        showBodies.add((Body) object);
                    }
                }
            }

            return showBodies;
        }

        /**
         * Clear the tree selections.
         */
        private void clearTreeSelections()
        {
            // The gate is dropped while clearing, so clearing fires no highlight.
            boolean wasUpdateEnabled = _isUpdateEnabled;
            _isUpdateEnabled = false;
            if (_treeTable != null)
            {
                _treeTable.clearSelection();
            }
            _isUpdateEnabled = wasUpdateEnabled;
        }

        /**
         * Update tree selections.
         */
        private void updateSelections()
        {
            boolean wasUpdateEnabled = _isUpdateEnabled;
            _isUpdateEnabled = false;
            int rowCount = _treeTable.getRowCount();
            for (int i =0; i < rowCount; i++)
            {
                Object obj = _treeTable.getModel().getValueAt(i, 2);
                if ((obj != null) && (obj instanceof MeasurementCaptionWidget))
                {
                    // Rows whose caption is in the saved selection are selected again, with the
                    // gate closed so no highlight runs.
                    if ((_treeSelections != null) && (_treeSelections.contains(obj)))
                    {
                        _treeTable.getSelectionModel().addSelectionInterval(i, i);
                    }
                }
            }
            _isUpdateEnabled = wasUpdateEnabled;
        }

        /**
         * Get a vector containing the tree selections. Only allow unique entries.
         *
         * @return the vector of selections
         */
        private Vector<MeasurementCaptionWidget> getSelections()
        {
            Vector<MeasurementCaptionWidget> selections = new Vector<>();
            MeasurementCaptionWidget caption = null;
            MeasurementCaptionWidget lastSelection = null;
            int[] selectedRows = _treeTable.getSelectedRows();
            for (int i = 0; i < selectedRows.length; i++)
            {
                Object value = _treeTable.getModel().getValueAt(selectedRows[i], 2);
                if ((value != null) && (value instanceof MeasurementCaptionWidget))
                {
                    caption = (MeasurementCaptionWidget) value;
                    String captionName = caption.getMeasurementName();
                    // A group row stands for its first child's caption, so selecting a group
                    // selects that caption.
                    if (captionName.startsWith("@"))
                    {
                        TreeNode<MeasurementCaptionWidget> node = _treeMap.get(captionName);
                        List<TreeNode<MeasurementCaptionWidget>> children = node.getChildren();
                        caption = children.get(0).getData();
                    }
                    else
                    {
                        // For other rows the first column names the distance kind, and a match
                        // switches which distance the caption reports.
                        String distance = (String) _treeTable.getModel().getValueAt(selectedRows[i], 0);
                        if (distance.equals(MeasurementConstants.MINIMUM_DISTANCE))
                        {
                            caption.setDistanceMeasurement(MeasurementConstants.DistanceMeasurement.Minimum);
                        }
                        else if (distance.equals(MeasurementConstants.MAXIMUM_DISTANCE))
                        {
                            caption.setDistanceMeasurement(MeasurementConstants.DistanceMeasurement.Maximum);
                        }
                        else if (distance.equals(MeasurementConstants.CENTROID_DISTANCE))
                        {
                            caption.setDistanceMeasurement(MeasurementConstants.DistanceMeasurement.Centroid);
                        }
                    }
                    // A caption equal to the one just added, such as a group row followed by its
                    // child, is added only once; invalid captions are left out.
                    if ((caption != lastSelection) && caption.isValid())
                    {
                        selections.add(caption);
                        lastSelection = caption;
                    }
                }
            }

            return selections;
        }

        /**
         * Highlight a set of caption item selections in the viewport.
         */
        void highlightSelections()
        {
            // The wait cursor set here is cleared only in the deferred camera step at the end of
            // this method.
            if ((_model != null) && _model.isConnected())
            {
                setWaitCursor(true);
                Vector<Vertex> vertices = new Vector<>();
                Vector<Edge> edges = new Vector<>();
                Vector<Face> faces = new Vector<>();
                Vector<Body> bodies = new Vector<>();

                Vector<CaptionItem> selectedObjects = new Vector<>();

                for (MeasurementCaptionWidget caption : _measurementCaptions)
                {
                    if (caption != null)
                    {
                        // Every caption that is not selected goes back to the plain caption
                        // colour.
                        if (!_treeSelections.contains(caption))
                        {
                            caption.getCaptionWidget().setCaptionColor(_captionColor);
                        }
                    }
                }

                for (MeasurementCaptionWidget caption : _treeSelections)
                {
                    if (caption != null)
                    {
                        if (caption.getMeasurementType() != MeasurementConstants.MeasurementType.MeasureNone)
                        {
                            // Selected captions take the selection colour and contribute their
                            // stored entities to the scene selection.
                            caption.getCaptionWidget().setCaptionColor(_selectColor);
                            selectedObjects.addAll(caption.getSelectionList());
                            if (caption.getMeasurementType() == MeasurementConstants.MeasurementType.MeasureDistance)
                            {
                                DoubleVector vector = caption.getMeasurementVector();
                                Double value = 0d;
                                // Index 0 of the measurement vector holds the minimum distance, 1
                                // the maximum and 2 the centroid distance.
                                switch (caption.getDistanceMeasurement())
                                {
                                    case Minimum:
                                        value = vector.get(0);
                                        break;
                                    case Maximum:
                                        value = vector.get(1);
                                        break;
                                    case Centroid:
                                        value = vector.get(2);
                                        break;
                                    default:
                                        break;
                                }
                                String text = String.format("%s%s\n%6.5g %s", MeasurementConstants.DISTANCE_CAPTION,
                                        MeasurementConstants.getDistanceSymbol(caption.getDistanceMeasurement()),
                                        value, caption.getUnits());
                                // The caption text is rebuilt so the caption shows the distance
                                // kind chosen for this row.
                                caption.setProperties(text);
                                caption.show(true);
                            }
                        }
                    }
                }
                // The cast requires the interactor's current state to be a
                // SelectTopologicalEntityState.
                SelectTopologicalEntityState selectState = (SelectTopologicalEntityState) _interactor.getCurrentState();

                // Selected entities used for view centering
                List<TopologicalEntity> selectedEntities = new Vector<>();

                // update caption visibility after selection
                if (_isolateResults && !_treeSelections.isEmpty())
                {
                    // With isolation on and something selected, only the selected captions stay
                    // visible.
                    for (MeasurementCaptionWidget caption : _measurementCaptions)
                    {
                        caption.show(_treeSelections.contains(caption));
                    }
                }
                else
                {
                    for (MeasurementCaptionWidget caption : _measurementCaptions)
                    {
                        caption.show(true);
                    }
                }

                // A set gathers the owning bodies, so each body is shown once when isolating.
                Set<Body> showBodies = new HashSet<>();
                for (CaptionItem item : selectedObjects)
                {
                    Object object = item.getItem();
                    if (object instanceof Vertex)
                    {
                        vertices.add((Vertex) object);
                        if (_isolateResults)
                        {
                            showBodies.add(((Vertex) object).getBody());
                        }
                        selectedEntities.add((Vertex) object);
                    }
                    else if (object instanceof Edge)
                    {
                        edges.add((Edge) object);
                        selectedEntities.add((Edge) object);
                        if (_isolateResults)
                        {
                            showBodies.add(((Edge) object).getBody());
                        }
                    }
                    else if (object instanceof Face)
                    {
                        faces.add((Face) object);
                        if (_isolateResults)
                        {
                            showBodies.add(((Face) object).getBody());
                        }
                        selectedEntities.add((Face) object);
                    }
                    else if (object instanceof Body)
                    {
                        bodies.add((Body) object);
                        if (_isolateResults)
                        {
                            showBodies.add((Body) object);
                        }
                        selectedEntities.add((Body) object);
                    }

                }

                // The scene selection is replaced by the entities of the selected captions.
                selectState.setSelectedVertices(vertices);
                selectState.setSelectedEdges(edges);
                selectState.setSelectedFaces(faces);
                selectState.setSelectedBodies(bodies);

                // With no owning bodies collected, isolation uses every body in the table; without
                // isolation the picked bodies go to isolateBodies, which then shows all bodies.
                if (showBodies.isEmpty())
                {
                    if (_isolateResults)
                    {
                        bodies = getAllTableBodies();
                    }
                    isolateBodies(bodies);
                }
                else
                {
                    Vector<Body> uniqueBodies = new Vector<>();
                    uniqueBodies.addAll(showBodies);
                    isolateBodies(uniqueBodies);
                }

                // Bounds are computed and the camera moved in a later event-thread task, and only
                // then is the wait cursor cleared.
                EdtUtils.invokeLater(() ->
                {
                    DoubleVector bounds = _model.getSelectedBounds(selectedEntities);
                    resetView(bounds);
                    setWaitCursor(false);
                });
            }
        }

        /**
         * Cell Renderer that allows a MeasurementCaptionWidget to provide a tree node icon
         */
        private class MeasurementTreeCellRenderer extends DefaultTreeCellRenderer
        {
            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
            {
                // The default renderer sets text and colours first; the icon is changed
                // afterwards.
                super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

                // Leaf rows show no icon.
                if (leaf)
                {
                    setIcon(null);
                }
                else
                {
                    if (value instanceof MeasurementEntityNode)
                    {
                        MeasurementCaptionWidget obj = ((MeasurementEntityNode) value).getEntity().getCaption();
                        // Category rows get the icon of their measurement type; distance group
                        // rows, whose names start with "@", keep the default icon.
                        if ((obj != null) && (!obj.getMeasurementName().startsWith("@")))
                        {
                            MeasurementConstants.MeasurementType measurementType = obj.getMeasurementType();

                            switch (measurementType)
                            {
                                case MeasureDistance:
                                    setIcon(_treeDistanceIcon);
                                    break;
                                case MeasureRadius:
                                    setIcon(_treeRadiusIcon);
                                    break;
                                case MeasureLength:
                                    setIcon(_treeLengthIcon);
                                    break;
                                case MeasureArea:
                                    setIcon(_treeAreaIcon);
                                    break;
                                case MeasureAngle:
                                    setIcon(_treeAngleIcon);
                                    break;
                                case MeasureVolume:
                                    setIcon(_treeVolumeIcon);
                                    break;
                                case MeasureMoment:
                                    setIcon(_treeMomentIcon);
                                    break;
                                case MeasureCentroid:
                                    setIcon(_treeCentroidIcon);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
                // A two-pixel empty border pads every cell.
                setBorder(new EmptyBorder(2, 2, 2, 2));
                return this;
            }
        }

        /**
         * Create a Tree table select expand button
         */
        public class TreeTableExpandButton extends CadModelToggleButton
        {
            TreeTableExpandButton()
            {
                // The button starts selected with the collapse icon, matching a tree that starts
                // expanded.
                super(_treeCollapseIcon, COLLAPSE_TREE_TIP);
                setSelected(true);
            }

            /**
             * Called to expand or collapse the tree
             */
            @Override
            public void performAction()
            {
                // The icon and tooltip show the action the next click will take.
                if (isSelected())
                {
                    setIcon(_treeCollapseIcon);
                    setToolTipText(COLLAPSE_TREE_TIP);
                    expandTree();
                    // Expanding adds rows, so the saved selection is applied again to the rows now
                    // visible.
                    updateSelections();
                }
                else
                {
                    setIcon(_treeExpandIcon);
                    setToolTipText(EXPAND_TREE_TIP);
                    collapseTree();
                }
            }
        }

        /**
         * Create a Tree table Isolate Results Button
         */
        public class IsolateResultButton extends CadModelToggleButton
        {
            IsolateResultButton()
            {
                // Isolation starts off.
                super(_treeIsolateIcon, ISOLATE_RESULT_TREE_TIP);
                setSelected(false);
            }

            /**
             * Isolate the display of a selected bodies results. Turning off this option displays all bodies.
             */
            @Override
            public void performAction()
            {
                setWaitCursor(true);
                // The isolation flag follows this button's state and is read by
                // highlightSelections and isolateBodies.
                _isolateResults = _isolateResultButton.isSelected();
                if (_isolateResults)
                {
                    setToolTipText(CANCEL_ISOLATE_RESULT_TREE_TIP);
                }
                else
                {
                    setToolTipText(ISOLATE_RESULT_TREE_TIP);
                }
                if ((_model != null) && _model.isConnected())
                {
                    _treeSelections = getSelections();
                    // With no row selected, isolation applies to every body used by the table;
                    // otherwise the selected results are highlighted, which isolates their bodies.
                    if (_treeSelections.isEmpty())
                    {
                        isolateBodies(getAllTableBodies());
                    }
                    else
                    {
                        highlightSelections();
                    }
                }
                // Turning isolation off shows all bodies again.
                isolateResults(_isolateResults);
                setWaitCursor(false);
            }
        }

        /**
         * Create a Tree table Reset Results Button
         */
        public class ResetViewButton extends CadModelToggleButton
        {
            ResetViewButton()
            {
                // The reset-view toggle starts off; resetView reads its state on each highlight.
                super(_treeResetIcon, RESET_VIEW_TREE_TIP);
                setSelected(false);
            }

            /**
             * Reset view to view selections.
             */
            @Override
            public void performAction()
            {
                setWaitCursor(true);
                if (isSelected())
                {
                    _resetViewButton.setToolTipText(CANCEL_RESET_VIEW_TREE_TIP);
                }
                else
                {
                    _resetViewButton.setToolTipText(RESET_VIEW_TREE_TIP);
                }
                // The selection is refreshed so the highlight below, which ends by calling
                // resetView, uses the current rows.
                _treeSelections = getSelections();
                if ((_model != null) && _model.isConnected())
                {
                    // Highlighting runs only while the model is connected; the wait cursor is
                    // still cleared afterwards.
                    highlightSelections();
                }
                setWaitCursor(false);
            }
        }
    }
}
