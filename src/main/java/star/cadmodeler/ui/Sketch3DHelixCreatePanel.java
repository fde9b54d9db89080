/*
 * Builds the sketch side panel that creates a new helix or edits an existing one in a 3D sketch.
 * The user picks an axis curve and, optionally, a point to define the plane through two selection
 * widgets. A SelectionWidgetObserver picks up those picks and stores them in _axisCuvre and
 * _pointToDefinePlane. Every change to a field, radio button, direction box or reverse toggle
 * redraws a server-side preview through showHelixPreview. OK sends the collected values to the
 * sketch's createHelix or editHelix, depending on whether _helix is null. closePanel undoes the
 * panel's side effects on the parent panel: it restores the plane axes, unregisters the observer,
 * cancels an unfinished creation and clears the preview.
 */
package star.cadmodeler.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.JXPanel;
import org.openide.util.Utilities;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.EmbeddedMessagePanel;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.cadmodeler.CadModelScalarQuantity;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.HelixSketchPrimitive3D;
import star.cadmodeler.PointSketchPrimitive3DBase;
import star.cadmodeler.Sketch3D;
import star.cadmodeler.Vertex;
import star.cadmodeler.WireSketchPrimitive3D;
import star.common.Dimensions;
import star.common.Units;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Helix sketching creation panel.
 */
public class Sketch3DHelixCreatePanel extends Sketch3DComponentPanel {

    @StarField("Create Helix")
    public final static String CREATE_HELIX = Localizer.getField("CREATE_HELIX");

    @StarField("Edit Helix")
    public final static String EDIT_HELIX = Localizer.getField("EDIT_HELIX");

    @StarField("Curve to Define Axis: ")
    public final static String AXIS_HELIX = Localizer.getField("AXIS_HELIX");

    @StarField("Helix Axis")
    public final static String AXIS_HELIX_TIP = Localizer.getField("AXIS_HELIX_TIP");

    @StarField("Point to Define Plane: ")
    public final static String BASE_PT_HELIX = Localizer.getField("BASE_PT_HELIX");

    @StarField("Point to Define Plane")
    public final static String BASE_PT_HELIX_TIP = Localizer.getField("BASE_PT_HELIX_TIP");

    @StarField("Turns: ")
    public final static String TURNS = Localizer.getField("TURNS");

    @StarField("Axial Pitch: ")
    public final static String AXIAL_PITCH = Localizer.getField("AXIAL_PITCH");

    @StarField("Radial Pitch: ")
    public final static String RADIAL_PITCH = Localizer.getField("RADIAL_PITCH");

    @StarField("Helix Radius: ")
    public final static String HELIX_RADIUS = Localizer.getField("HELIX_RADIUS");

    @StarField("Start Angle: ")
    public final static String BASE_ANGLE = Localizer.getField("BASE_ANGLE");

    @StarField("End Angle: ")
    public final static String END_ANGLE = Localizer.getField("END_ANGLE");

    @StarField("OK")
    public final static String OK = Localizer.getField("OK");

    @StarField("Cancel")
    public final static String CANCEL = Localizer.getField("CANCEL");

    @StarField("Turn Direction:")
    public final static String TURN_DIRECTION = Localizer.getField("TURN_DIRECTION");

    /**
     * CLOCKWISE and COUNTER_CLOCKWISE are the items put into _turnDirectionBox. The code later
     * compares the selected item against CLOCKWISE with ==, which matches because that same String
     * object was added as the item.
     */
    @StarField("Clockwise")
    public final static String CLOCKWISE = Localizer.getField("CLOCKWISE");

    @StarField("Counterclockwise")
    public final static String COUNTER_CLOCKWISE = Localizer.getField("COUNTER_CLOCKWISE");

    /**
     * USE_TURNS and USE_ANGLES label the two radio buttons that choose whether the helix length
     * comes from a turn count or from an end angle.
     */
    @StarField("Turns")
    public final static String USE_TURNS = Localizer.getField("USE_TURNS");

    @StarField("End Angle")
    public final static String USE_ANGLES = Localizer.getField("USE_ANGLES");

    @StarField("Helix Type")
    public final static String OPTION_TYPE = Localizer.getField("OPTION_TYPE");

    @StarField("Reverse Helix Axis")
    public final static String REVERSE_AXIS = Localizer.getField("REVERSE_AXIS");

    /**
     * This message and the next one are shown by showHelixPreview, in end-angle mode only, when
     * the angle difference does not match the selected turn direction.
     */
    @StarField("End angle should be less than start angle for clockwise turn.")
    public final static String CLOCKWISE_ANGLE_ERROR = Localizer.getField("CLOCKWISE_ANGLE_ERROR");

    @StarField("End angle should be more than start angle for counter clockwise turn.")
    public final static String COUNTER_CLOCKWISE_ANGLE_ERROR = Localizer.getField("COUNTER_CLOCKWISE_ANGLE_ERROR");

    // user input

    private WireSketchPrimitive3D _axisCuvre = null;
    /**
     * Optional point that fixes the helix plane; null when none is picked. The observer never lets
     * it be the start or end point of the axis curve.
     */
    private PointSketchPrimitive3DBase _pointToDefinePlane = null;
    /**
     * These two radio buttons share a ButtonGroup. The mode is actually read back from whether
     * _turnField is visible, which RadioButtonActionListener keeps in step with them.
     */
    protected JRadioButton _turnsRadioButton = null;
    protected JRadioButton _endAngleRadioButton = null;
    // GUI
    
    private SelectionWidgetPanel _curveSelectPanel = null;
    /**
     * Point picker; its id is compared in SelectionWidgetObserver to tell its updates apart from
     * those of the curve picker.
     */
    private SelectionWidgetPanel _planeDefPointSelectPanel = null;
    /**
     * Shown only in turns mode. In edit mode it stays null when the helix has no turns quantity,
     * hence the null checks before use.
     */
    private CadModelScalarQuantityField _turnField = null;
    private CadModelScalarQuantityField _axialPitchField = null;
    private CadModelScalarQuantityField _radialPitchField = null;
    private CadModelScalarQuantityField _baseRadiusField = null;
    private CadModelScalarQuantityField _basePointAngleWithXAxisField = null;
    /**
     * Shown only in end-angle mode; in preview it is combined with the start angle to derive a
     * turn count.
     */
    private CadModelScalarQuantityField _endPointAngleWithXAxisField = null;
    private JButton _okBtn;
    private JButton _cancelBtn = null;
    private NeoComboBox _turnDirectionBox = null;
    private JToggleButton _axisReveresBtn = null;
    private JLabel _turnsLabel = new JLabel(TURNS);
    private JLabel _endAngleLabel = new JLabel(END_ANGLE);
    private EmbeddedMessagePanel _msgPanel;
    /**
     * Set to true by createNewHelixCurve or editHelixCurve. While it is false, closePanel cancels
     * the helix creation begun on the sketch.
     */
    boolean _helixCreated = false;
    /**
     * Registered in makeAxisPanel on the parent's selection helper observable and removed again in
     * closePanel.
     */
    private SelectionWidgetObserver _curveSelectPanelWidgetObserver = null;
    /**
     * Triad axes captured when the panel is built, so that closePanel can put the active plane
     * back after updateActivePlaneAndGridPosition has moved it.
     */
    private DoubleVector _originalTriadAxes;
    /**
     * Set only by updateActivePlaneAndGridPosition, from the axis info position; closePanel hands
     * it back with the original axes.
     */
    private DoubleVector _triadPosition;
    // other refs
    private boolean _isReveresedAxis = false; 
    /**
     * Null when creating, the edited helix when editing. createHelixCurve uses this to choose
     * between createNewHelixCurve and editHelixCurve.
     */
    private HelixSketchPrimitive3D _helix = null;

    /**
     * Builds a Dimensions with length exponent 1 and asks the simulation's units manager for the
     * preferred units of that dimension.
     */
    protected Units getLengthUnits() {
        Dimensions dims = new Dimensions();

        dims.setLength(1);
        return _sim.getUnitsManager().getPreferredUnits(dims.getDimensions());
    }

    /**
     * Same as getLengthUnits, but with angle exponent 1.
     */
    protected Units getAngleUnits() {
        Dimensions dims = new Dimensions();

        dims.setAngle(1);
        return _sim.getUnitsManager().getPreferredUnits(dims.getDimensions());
    }

    /**
     * Return true if the text displayed in this button has one word only.
     */
    private boolean textHasOneWord(AbstractButton button) {
        // A null button or null text becomes the empty string. The split is on single spaces, so
        // "OK" counts as one word, while "Reverse Axis" or a doubled space such as "A  B" (which
        // splits into three parts) do not.
        String text = (button == null || button.getText() == null) ? "" : button.getText().trim();

        if (text.isEmpty() || text.split(" ").length != 1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Creates a panel that lays out the supplied components in a centered horizontal row,
     * giving adjacent one-word buttons the same width.
     *
     * @param components components to be centered.
     */
    private JPanel centeredHorizontalPanel(List<Component> components) {
        // In GroupLayout terms, rowGroup (a parallel group) becomes the vertical layout and
        // columnGroup (a sequential group) the horizontal one. The components therefore sit side
        // by side, centered on a common line.
        JPanel panel = new JPanel();
        GroupLayout layout = new GroupLayout(panel);
        panel.setLayout(layout);
        layout.setAutoCreateGaps(true);

        GroupLayout.ParallelGroup rowGroup = layout.createParallelGroup(GroupLayout.Alignment.CENTER);
        GroupLayout.SequentialGroup columnGroup = layout.createSequentialGroup();

        // Tracks the last button seen, so that width linking applies only to neighbouring buttons.
        // With OK followed by Cancel, both are one word, so linkSize gives them equal widths.
        AbstractButton prevButton = null;

        for (Component component : components) {
            // PREFERRED_SIZE for both minimum and maximum keeps each component at its preferred
            // height in the vertical group.
            rowGroup.addComponent(component, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);

            // Vertically center components
            GroupLayout.ParallelGroup group1 = layout.createParallelGroup(GroupLayout.Alignment.CENTER);
            group1.addComponent(component);
            columnGroup.addGroup(group1);

            if (component instanceof AbstractButton) {
                AbstractButton button = (AbstractButton) component;

                if (textHasOneWord(prevButton) && textHasOneWord(button)) {
                    // When the previous button is null, textHasOneWord returns false, so the first
                    // button is never linked.
                    layout.linkSize(SwingConstants.HORIZONTAL, prevButton, button);
                }

                prevButton = button;
            }

        }

        layout.setHorizontalGroup(columnGroup);
        layout.setVerticalGroup(layout.createSequentialGroup().addGroup(rowGroup));

        // Let's make sure min size is at least the button height.
        int btnHeight = _okBtn.getPreferredSize().height;

        // _okBtn must already exist here, so makeOkCancelButtonPanel creates it before calling
        // this method. Any component narrower than the OK button's height gets that height as its
        // minimum width; a 20-pixel-wide icon next to a 24-pixel-high button becomes at least 24
        // wide.
        for (Component component : components) {
            Dimension minSize = component.getPreferredSize();

            if (minSize.width < btnHeight) {
                minSize.width = btnHeight;
                component.setMinimumSize(minSize);
            }
        }

        panel.setBorder(NeoGui.createSpacedBorder(6));
        // Capping the maximum at the minimum size stops the button row from stretching; the
        // centered box panel then keeps it in the middle.
        panel.setMaximumSize(panel.getMinimumSize());
        return NeoGui.createCenteredHorizontalBoxPanel(panel);
    }

    /**
     * Switches between turns mode and end-angle mode by swapping the visibility of the turns label
     * and field against the end-angle label and field. That visibility is the mode state that
     * createNewHelixCurve, editHelixCurve and showHelixPreview later read.
     */
    class RadioButtonActionListener implements ActionListener {

        public void actionPerformed(ActionEvent event) {
            JRadioButton button = (JRadioButton) event.getSource();
            if (button == _turnsRadioButton) {
                _endPointAngleWithXAxisField.setVisible(false);
                _endAngleLabel.setVisible(false);
                _turnField.setVisible(true);
                _turnsLabel.setVisible(true);
            } else if (button == _endAngleRadioButton) {
                _endPointAngleWithXAxisField.setVisible(true);
                _endAngleLabel.setVisible(true);
                _turnField.setVisible(false);
                _turnsLabel.setVisible(false);
            }
            // Redraws right away so the preview reflects the newly chosen length definition.
            showHelixPreview();
        }
    }

    /**
     * constructor used for creating new helix
     *
     * @param sketch
     * @param parentPanel
     */
    public Sketch3DHelixCreatePanel(Sketch3D sketch, Sketch3DPanel parentPanel) {
        super(CREATE_HELIX, sketch, parentPanel);
        // Starts helix creation on the sketch. The returned property holds the object keys of the
        // scalar quantities the new fields are bound to. closePanel cancels this creation unless
        // OK produced a helix.
        NeoProperty scalarQuantitiesRequiredForHelix = _sketch3d.startHelixCreation();
        makePanel(scalarQuantitiesRequiredForHelix);
        // Both parent-panel settings are switched off while this panel is open and switched back
        // on in closePanel.
        parentPanel.setAcceptCloseEnabled(false);
        parentPanel.setValidateInputOnSelectionWidgetInputChange(false);
    }

    /**
     * constructor used for editing existing helix create panel
     *
     * @param helix
     * @param parentPanel
     */
    public Sketch3DHelixCreatePanel(HelixSketchPrimitive3D helix, Sketch3DPanel parentPanel) {
        super(EDIT_HELIX, helix.getSketch3D(), parentPanel);
        // _helix, the axis, the plane point and the reversal flag must be set before makePanel,
        // because makePanel reads _helix and makeAxisPanel preloads the selection widgets and the
        // toggle from these fields.
        _helix = helix;
        _axisCuvre = _helix.getAxis();
        _pointToDefinePlane = helix.getPointToDefinePlane();
        _isReveresedAxis = _helix.isAxisReversed();
        makePanel();
        // Runs after makePanel so the active plane follows the existing axis; it returns without
        // effect if the axis is null.
        updateActivePlaneAndGridPosition();
        parentPanel.setAcceptCloseEnabled(false);
        parentPanel.setValidateInputOnSelectionWidgetInputChange(false);
        // Deselects the helix being edited so it is not highlighted as a selection while its
        // preview is shown.
        parentPanel.getSketch3DSelectState().deselectSketchPrimitive3D(_helix);
        parentPanel.getSketch3DSelectState().updateHighlights();
        showHelixPreview();
    }

    private JPanel makeAxisPanel() {
        _curveSelectPanelWidgetObserver = new SelectionWidgetObserver();
        // Registered here, so it must be removed in closePanel; otherwise this observer would keep
        // receiving updates after the panel closes.
        _parentPanel.getSelectionWidgetHelperObservable().addObserver(_curveSelectPanelWidgetObserver);

        JPanel axisPanel = NeoGui.createHorizontalBoxPanel();
        final Insets zeroMargin = new Insets(0, 0, 0, 0);
        // Single-selection picker restricted to WireSketchPrimitive3D, with green highlighting. In
        // edit mode it is preloaded with the helix's current axis.
        _curveSelectPanel = new SelectionWidgetPanel<WireSketchPrimitive3D>(WireSketchPrimitive3D.class, _parentPanel,
                Color.GREEN, AXIS_HELIX_TIP);
        _curveSelectPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);
        _curveSelectPanel.setScene(_parentPanel.getScene());
        if (_axisCuvre != null) {
            Vector<WireSketchPrimitive3D> axis = new Vector<WireSketchPrimitive3D>();
            axis.add(_axisCuvre);
            _curveSelectPanel.setObjects(axis);
        }

        // Single-selection picker for the optional plane point, with red highlighting.
        _planeDefPointSelectPanel = new SelectionWidgetPanel<PointSketchPrimitive3DBase>(PointSketchPrimitive3DBase.class,
                _parentPanel, Color.RED, BASE_PT_HELIX_TIP);

        _planeDefPointSelectPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);
        _planeDefPointSelectPanel.setScene(_parentPanel.getScene());
        if (_pointToDefinePlane != null) {
            Vector<PointSketchPrimitive3DBase> point = new Vector<PointSketchPrimitive3DBase>();
            point.add(_pointToDefinePlane);
            _planeDefPointSelectPanel.setObjects(point);
        }
        _axisReveresBtn = new JToggleButton();
        _axisReveresBtn.setMargin(zeroMargin);
        _axisReveresBtn.setEnabled(true);
        _axisReveresBtn.setIcon(new ImageIcon(Utilities.loadImage("star/cadmodeler/icons/planeNormalReverseIcon.png"))); // NOI18N
        _axisReveresBtn.setToolTipText(REVERSE_AXIS);
        // The toggle starts in the same state as _isReveresedAxis. Its listener flips the flag
        // rather than reading isSelected, so the two stay equal only while every change goes
        // through this button.
        _axisReveresBtn.setSelected(_isReveresedAxis);
        _axisReveresBtn.setRolloverEnabled(true);
        _axisReveresBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _isReveresedAxis = !_isReveresedAxis;
                // The active plane is recomputed before the preview, since the reversal changes
                // the axis direction passed to getHelixAxisInfo.
                updateActivePlaneAndGridPosition();
                showHelixPreview();
            }
        });

        axisPanel.add(new JLabel(AXIS_HELIX));
        axisPanel.add(NeoGui.minimumHorizontalStrut());
        axisPanel.add(_curveSelectPanel);
        axisPanel.add(NeoGui.unrelatedHorizontalStrut());
        axisPanel.add(_axisReveresBtn);
        return axisPanel;
    }

    private JPanel makeHelixOptionPanel() {
        _turnsRadioButton = new JRadioButton(USE_TURNS);
        _endAngleRadioButton = new JRadioButton(USE_ANGLES);
        // One shared listener handles both buttons and tells them apart by event source.
        RadioButtonActionListener actionListener = new RadioButtonActionListener();
        _turnsRadioButton.addActionListener(actionListener);
        _endAngleRadioButton.addActionListener(actionListener);

        // The ButtonGroup makes the two modes mutually exclusive. No button is selected until
        // makePanel sets one.
        ButtonGroup group = new ButtonGroup();
        group.add(_turnsRadioButton);
        group.add(_endAngleRadioButton);

        JPanel helixOptionPanel = NeoGui.createHorizontalPanel(15);
        helixOptionPanel.setBorder(BorderFactory.createTitledBorder(OPTION_TYPE));
        helixOptionPanel.add(_turnsRadioButton);
        helixOptionPanel.add(_endAngleRadioButton);
        return helixOptionPanel;
    }

    /**
     * Each field observes its own value changes and redraws the preview, so typing into any
     * quantity updates the helix shown in the scene.
     */
    private CadModelScalarQuantityField makeScalarQuantityField(CadModelScalarQuantity quant) {
        CadModelScalarQuantityField field = new CadModelScalarQuantityField(quant, _sketch3d.getModel());
        field.getValueChangedObservable().addObserver(new NeoObserver() {
            @Override
            public void update(NeoSubject subject, Object arg) {
                showHelixPreview();
            }
        });
        return field;
    }

    private JXPanel makeOkCancelButtonPanel() {
        _okBtn = new JButton(OK);
        _okBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // The parent's escape handling runs in finally, so it happens even if
                    // createHelixCurve throws.
                    createHelixCurve();
                } finally {
                    _parentPanel.onEscape();
                }
            }
        });
        _cancelBtn = new JButton(CANCEL);
        _cancelBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _parentPanel.onEscape();
            }
        });


        // Starts with no message. showHelixPreview later writes the angle-direction messages here
        // or clears them.
        _msgPanel = new EmbeddedMessagePanel.Builder().build();
        _msgPanel.setBorder(NeoGui.createSpacedBorder());
        _msgPanel.setMessage(null, null);
        
        JXPanel buttonPanel = new JXPanel();
        buttonPanel.setLayout(new BorderLayout());
        List<Component> btnComponents = new ArrayList<Component>();
        btnComponents.add(_okBtn);
        btnComponents.add(_cancelBtn);
        buttonPanel.add(_msgPanel, BorderLayout.CENTER);
        // The message panel fills the center, and the OK and Cancel row sits below it.
        buttonPanel.add(centeredHorizontalPanel(btnComponents), BorderLayout.SOUTH);
        return buttonPanel;
    }

    void makeTurnsDirectionPanel() {
        _turnDirectionBox = new NeoComboBox();
        _turnDirectionBox.addItem(CLOCKWISE);
        _turnDirectionBox.addItem(COUNTER_CLOCKWISE);
        if (_helix != null) {
            // A left-handed helix is shown as CLOCKWISE, which is the same mapping used when
            // reading the box back as isLeftHanded.
            if (_helix.isLeftHanded()) {
                _turnDirectionBox.setSelectedItem(CLOCKWISE);
            } else {
                _turnDirectionBox.setSelectedItem(COUNTER_CLOCKWISE);
            }
        } else {
            // A new helix defaults to counterclockwise.
            _turnDirectionBox.setSelectedItem(COUNTER_CLOCKWISE);
        }
        // The listener is added after the initial selection, so setting the default or the
        // existing direction does not trigger a preview.
        _turnDirectionBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showHelixPreview();
            }
        });
    }

    private void enableOkButton() {
        boolean enable = false;
        // OK depends only on an axis curve being chosen; all other inputs keep their current
        // values.
        if (_axisCuvre != null) {
            enable = true;
        }
        _okBtn.setEnabled(enable);
    }

    /**
     * panel for editing the existing sketch 3D helix curve
     */
    private void makePanel() {
        // Edit mode: the fields are bound directly to the quantities owned by _helix, which must
        // be non-null here.
        _originalTriadAxes = _parentPanel.getTriadWidget().getAxesDirections();
        _baseRadiusField = makeScalarQuantityField(_helix.getHelixBaseRadius());
        _basePointAngleWithXAxisField = makeScalarQuantityField(_helix.getHelixStartAngle());
        CadModelScalarQuantity helixEndAngle = (_helix.getHelixEndAngle());

        // Either the end angle or the turns quantity may be absent. Each one present gets a field
        // whose visibility follows the helix's current method: isHelixTurnsMethod true shows turns
        // and hides the end angle.
        if (helixEndAngle != null) {
            _endPointAngleWithXAxisField = makeScalarQuantityField(helixEndAngle);
            _endPointAngleWithXAxisField.setVisible(!_helix.isHelixTurnsMethod());
            _endAngleLabel.setVisible(!_helix.isHelixTurnsMethod());
        }

        CadModelScalarQuantity helixNumberOfTurns = _helix.getHelixNumberOfTurns();
        if (helixNumberOfTurns != null) {
            _turnField = makeScalarQuantityField(helixNumberOfTurns);
            _turnField.setVisible(_helix.isHelixTurnsMethod());
            _turnsLabel.setVisible(_helix.isHelixTurnsMethod());
        }
        _axialPitchField = makeScalarQuantityField(_helix.getHelixAxialPitch());
        _radialPitchField = makeScalarQuantityField(_helix.getHelixRadialPitch());

        // All fields must exist before this call, because it places them in the layout and creates
        // the axis panel, the option buttons and the OK button.
        addComponentsToPanel();
        // setSelected fires no ActionEvent, so RadioButtonActionListener does not run here; the
        // visibility was already set above.
        _turnsRadioButton.setSelected(_helix.isHelixTurnsMethod());
        _endAngleRadioButton.setSelected(!_helix.isHelixTurnsMethod());
        enableOkButton();
    }

    /**
     * new panel for creating the sketch 3D helix curve
     */
    private void makePanel(NeoProperty scalarQuantitiesRequiredForHelix) {
        // Create mode: each quantity is looked up by name in the property returned by
        // startHelixCreation and resolved through the sketch's object registry.
        _originalTriadAxes = _parentPanel.getTriadWidget().getAxesDirections();
        ClientServerObjectKey baseRadiusKey;
        baseRadiusKey = scalarQuantitiesRequiredForHelix.getObjectKey("HelixBaseRadius", _sketch3d.getObjectRegistry());
        CadModelScalarQuantity baseRadiusQuant = (CadModelScalarQuantity) baseRadiusKey.getObject();
        _baseRadiusField = makeScalarQuantityField(baseRadiusQuant);
        ClientServerObjectKey startAngleKey;
        startAngleKey = scalarQuantitiesRequiredForHelix.getObjectKey("HelixStartAngle", _sketch3d.getObjectRegistry());
        CadModelScalarQuantity helixStartAngle = (CadModelScalarQuantity) startAngleKey.getObject();
        _basePointAngleWithXAxisField = makeScalarQuantityField(helixStartAngle);

        ClientServerObjectKey endAngleKey;
        endAngleKey = scalarQuantitiesRequiredForHelix.getObjectKey("HelixEndAngle", _sketch3d.getObjectRegistry());
        CadModelScalarQuantity helixEndAngle = (CadModelScalarQuantity) endAngleKey.getObject();
        _endPointAngleWithXAxisField = makeScalarQuantityField(helixEndAngle);
        // A new helix starts in turns mode, so the end-angle field and label are hidden to match
        // the turns button selected below.
        _endPointAngleWithXAxisField.setVisible(false);
        _endAngleLabel.setVisible(false);

        ClientServerObjectKey turnsKey;
        turnsKey = scalarQuantitiesRequiredForHelix.getObjectKey("HelixNumberOfTurns", _sketch3d.getObjectRegistry());
        CadModelScalarQuantity helixNumberOfTurns = (CadModelScalarQuantity) turnsKey.getObject();
        _turnField = makeScalarQuantityField(helixNumberOfTurns);

        ClientServerObjectKey axialPitchKey;
        axialPitchKey = scalarQuantitiesRequiredForHelix.getObjectKey("HelixAxialPitch", _sketch3d.getObjectRegistry());
        CadModelScalarQuantity axialPitchQuant = (CadModelScalarQuantity) axialPitchKey.getObject();
        _axialPitchField = makeScalarQuantityField(axialPitchQuant);

        ClientServerObjectKey radialPitchKey;
        radialPitchKey = scalarQuantitiesRequiredForHelix.getObjectKey("HelixRadialPitch", _sketch3d.getObjectRegistry());
        CadModelScalarQuantity radialPitchQuant = (CadModelScalarQuantity) radialPitchKey.getObject();
        _radialPitchField = makeScalarQuantityField(radialPitchQuant);

        addComponentsToPanel();
        // Puts focus on the axis picker, so the first pick in the scene goes to the axis.
        _curveSelectPanel.setFocus();
        _turnsRadioButton.setSelected(true);
        enableOkButton();
    }

    private void addComponentsToPanel() {
        JPanel axisPanel = makeAxisPanel();
        JPanel helixOptionPanel = makeHelixOptionPanel();
        JXPanel buttonsPanel = makeOkCancelButtonPanel();
        makeTurnsDirectionPanel();

        //Add components in following order
        List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
        // Each inner list holds one entry or a label with its control, and the outer list order is
        // the order passed to createGroupLayoutPanel. The turns row and the end-angle row are
        // adjacent, and only one of them is visible at a time.
        components.add(Arrays.asList(new JPanel[]{axisPanel}));
        components.add(Arrays.asList(new Component[]{NeoGui.minimumVerticalStrut()}));
        components.add(Arrays.asList(new JComponent[]{new JLabel(BASE_PT_HELIX), _planeDefPointSelectPanel}));
        components.add(Arrays.asList(new Component[]{NeoGui.minimumVerticalStrut()}));
        components.add(Arrays.asList(new JComponent[]{new JLabel(HELIX_RADIUS), _baseRadiusField}));
        components.add(Arrays.asList(new Component[]{NeoGui.minimumVerticalStrut()}));
        components.add(Arrays.asList(new JComponent[]{new JLabel(BASE_ANGLE), _basePointAngleWithXAxisField}));
        components.add(Arrays.asList(new JPanel[]{helixOptionPanel}));
        components.add(Arrays.asList(new Component[]{NeoGui.minimumVerticalStrut()}));
        components.add(Arrays.asList(new JComponent[]{_turnsLabel, _turnField}));
        components.add(Arrays.asList(new JComponent[]{_endAngleLabel, _endPointAngleWithXAxisField}));
        components.add(Arrays.asList(new Component[]{NeoGui.minimumVerticalStrut()}));
        components.add(Arrays.asList(new JComponent[]{new JLabel(AXIAL_PITCH), _axialPitchField}));
        components.add(Arrays.asList(new Component[]{NeoGui.minimumVerticalStrut()}));
        components.add(Arrays.asList(new JComponent[]{new JLabel(RADIAL_PITCH), _radialPitchField}));
        components.add(Arrays.asList(new Component[]{NeoGui.minimumVerticalStrut()}));
        components.add(Arrays.asList(new JComponent[]{new JLabel(TURN_DIRECTION), _turnDirectionBox}));
        components.add(Arrays.asList(new JXPanel[]{buttonsPanel}));

        JPanel axisSelectPanel = NeoGui.createGroupLayoutPanel(components, 6);
        add(axisSelectPanel);
    }

    @Override
    public Vector<Sketch3DPanel.SelFilterS3D> getSelectionFilterOverride() {
        // While this panel is active, scene picking is limited to the onCurve filter.
        return new Vector<Sketch3DPanel.SelFilterS3D>(Arrays.asList(Sketch3DPanel.SelFilterS3D.onCurve));
    }

    @Override
    public void setPoint(PointSketchPrimitive3DBase point) {
    }

    @Override
    public void setPosition(DoubleVector position, boolean create) {
    }

    /**
     * Set first in closePanel so that any showHelixPreview reached while the selections are being
     * cleared skips drawing.
     */
    private boolean _panelIsClosing = false;

    @Override
    public void closePanel() {
        _panelIsClosing = true;
        _parentPanel.setAcceptCloseEnabled(true);
        _parentPanel.setValidateInputOnSelectionWidgetInputChange(true);
        // The active plane was moved only when an axis had been applied, through
        // updateActivePlaneAndGridPosition. Restoring it pairs _originalTriadAxes with the
        // _triadPosition saved there.
        if (_axisCuvre != null) {
            _parentPanel.setActivePlaneAxes(_originalTriadAxes, _triadPosition);
        }
        // Selections are cleared before the observer is removed; any preview those updates reach
        // is suppressed by _panelIsClosing.
        _curveSelectPanel.clearSelection();
        _curveSelectPanel.clearFocus();
        _planeDefPointSelectPanel.clearSelection();
        _planeDefPointSelectPanel.clearFocus();
        _parentPanel.getSelectionWidgetHelperObservable().deleteObserver(_curveSelectPanelWidgetObserver);
        if(null != _sourceButton){
            _sourceButton.setSelected(false);
        }
        // Cancels the sketch-side creation started in the create constructor when OK never ran a
        // create or edit.
        if (!_helixCreated) {
            _sketch3d.cancelHelixCreation();
        }
        // The preview is cleared in every case, whether the helix was created, edited or
        // abandoned.
        _sketch3d.clearHelixPreview();
        super.closePanel();
    }

    protected void createHelixCurve() {
        if (_helix == null) {
            createNewHelixCurve();
        } else {
            editHelixCurve();
        }
    }

    protected void createNewHelixCurve() {
        // Does nothing without an axis. That case cannot occur through OK, since enableOkButton
        // disables the button until an axis is chosen.
        if (_axisCuvre != null) {
            _helixCreated = true;
            // Each quantity goes to the sketch as a string plus units. An expression is sent as
            // its definition with null units. A plain value is sent through Double.toString, so
            // 0.25 becomes "0.25", together with the input's units.
            String baseRadius = _baseRadiusField.getInputSilently().getIsExpression()
                    ? _baseRadiusField.getInputSilently().getDefinition() : Double.toString(_baseRadiusField.getDoubleValue());
            Units baseRadiusUnits = _baseRadiusField.getInputSilently().getIsExpression() ? null
                    : _baseRadiusField.getInputSilently().getUnits();
            String startAngle = _basePointAngleWithXAxisField.getInputSilently().getIsExpression()
                    ? _basePointAngleWithXAxisField.getInputSilently().getDefinition()
                    : Double.toString(_basePointAngleWithXAxisField.getDoubleValue());
            Units startAngleUnits = _basePointAngleWithXAxisField.getInputSilently().getIsExpression() ? null
                    : _basePointAngleWithXAxisField.getInputSilently().getUnits();
            String axialPitch = _axialPitchField.getInputSilently().getIsExpression() ? _axialPitchField.getInputSilently().getDefinition()
                    : Double.toString(_axialPitchField.getDoubleValue());
            Units axialPitchUnits = _axialPitchField.getInputSilently().getIsExpression() ? null
                    : _axialPitchField.getInputSilently().getUnits();

            String radialPitch = _radialPitchField.getInputSilently().getIsExpression() ? _radialPitchField.getInputSilently().getDefinition()
                    : Double.toString(_radialPitchField.getDoubleValue());
            Units radialPitchUnits = _radialPitchField.getInputSilently().getIsExpression() ? null
                    : _radialPitchField.getInputSilently().getUnits();

            String endAngle = _endPointAngleWithXAxisField.getInputSilently().getIsExpression()
                    ? _endPointAngleWithXAxisField.getInputSilently().getDefinition() : Double.toString(_endPointAngleWithXAxisField.getDoubleValue());
            Units endAngleUnits = _endPointAngleWithXAxisField.getInputSilently().getIsExpression() ? null
                    : _endPointAngleWithXAxisField.getInputSilently().getUnits();
            // Reference comparison against the same constant object that was added to the box;
            // clockwise means a left-handed helix.
            boolean isLeftHanded = (_turnDirectionBox.getSelectedItem() == CLOCKWISE) ? true : false;

            // The mode comes from the turns field's visibility. In turns mode the turns definition
            // is passed without units, and the end angle computed above is ignored.
            if (_turnField.isVisible()) {
                _sketch3d.createHelix(_axisCuvre, _isReveresedAxis, _pointToDefinePlane, baseRadius, baseRadiusUnits,
                        startAngle, startAngleUnits, _turnField.getInputSilently().getDefinition(),
                        axialPitch, axialPitchUnits, radialPitch, radialPitchUnits, isLeftHanded);
            } else {
                _sketch3d.createHelix(_axisCuvre, _isReveresedAxis, _pointToDefinePlane, baseRadius, baseRadiusUnits,
                        startAngle, startAngleUnits, endAngle, endAngleUnits,
                        axialPitch, axialPitchUnits, radialPitch, radialPitchUnits, isLeftHanded);
            }
        }
    }

    protected void editHelixCurve() {
        if (_helix != null) {
            // Marked as done before the call, so closePanel will not cancel helix creation after
            // an edit.
            _helixCreated = true;
            String baseRadius = _baseRadiusField.getInputSilently().getIsExpression()
                    ? _baseRadiusField.getInputSilently().getDefinition() : Double.toString(_baseRadiusField.getDoubleValue());
            Units baseRadiusUnits = _baseRadiusField.getInputSilently().getIsExpression() ? null
                    : _baseRadiusField.getInputSilently().getUnits();
            String startAngle = _basePointAngleWithXAxisField.getInputSilently().getIsExpression()
                    ? _basePointAngleWithXAxisField.getInputSilently().getDefinition()
                    : Double.toString(_basePointAngleWithXAxisField.getDoubleValue());
            Units startAngleUnits = _basePointAngleWithXAxisField.getInputSilently().getIsExpression() ? null
                    : _basePointAngleWithXAxisField.getInputSilently().getUnits();
            String axialPitch = _axialPitchField.getInputSilently().getIsExpression() ? _axialPitchField.getInputSilently().getDefinition()
                    : Double.toString(_axialPitchField.getDoubleValue());
            Units axialPitchUnits = _axialPitchField.getInputSilently().getIsExpression() ? null
                    : _axialPitchField.getInputSilently().getUnits();

            String radialPitch = _radialPitchField.getInputSilently().getIsExpression() ? _radialPitchField.getInputSilently().getDefinition()
                    : Double.toString(_radialPitchField.getDoubleValue());
            Units radialPitchUnits = _radialPitchField.getInputSilently().getIsExpression() ? null
                    : _radialPitchField.getInputSilently().getUnits();
            boolean isLeftHanded = (_turnDirectionBox.getSelectedItem() == CLOCKWISE) ? true : false;

            // _turnField can be null in edit mode; in that case the end-angle branch is taken.
            if (_turnField != null && _turnField.isVisible()) {
                _sketch3d.editHelix(_helix, _axisCuvre, _isReveresedAxis, _pointToDefinePlane, baseRadius, baseRadiusUnits,
                        startAngle, startAngleUnits, _turnField.getInputSilently().getDefinition(),
                        axialPitch, axialPitchUnits, radialPitch, radialPitchUnits, isLeftHanded);
            } else {
                // Unlike in createNewHelixCurve, the end angle is read only when it is needed.
                String endAngle = _endPointAngleWithXAxisField.getInputSilently().getIsExpression()
                        ? _endPointAngleWithXAxisField.getInputSilently().getDefinition()
                        : Double.toString(_endPointAngleWithXAxisField.getDoubleValue());
                Units endAngleUnits = _endPointAngleWithXAxisField.getInputSilently().getIsExpression() ? null
                        : _endPointAngleWithXAxisField.getInputSilently().getUnits();
                _sketch3d.editHelix(_helix, _axisCuvre, _isReveresedAxis, _pointToDefinePlane, baseRadius, baseRadiusUnits, startAngle, startAngleUnits,
                        endAngle, endAngleUnits, axialPitch, axialPitchUnits, radialPitch, radialPitchUnits, isLeftHanded);
            }
        }
    }

    protected void showHelixPreview() {
        // Tooltips are refreshed on every call, even when no preview can be drawn.
        _endPointAngleWithXAxisField.updateTooltipText();
        _basePointAngleWithXAxisField.updateTooltipText();
        _axialPitchField.updateTooltipText();
        _radialPitchField.updateTooltipText();
        if (_turnField != null) {
            _turnField.updateTooltipText();
        }
        // No preview is drawn without an axis or while the panel is closing.
        if (_axisCuvre != null && _panelIsClosing == false) {
            double numberOfTurns = 0;
            // Turn direction and handedness are read from the combo box the same way as in
            // createNewHelixCurve.
            boolean isClockwise = (_turnDirectionBox.getSelectedItem() == CLOCKWISE) ? true : false;
            if (_turnField != null && _turnField.isVisible()) {
                numberOfTurns = _turnField.getDoubleValue();
            } else {
                //if end angle is selected get number of turns from start angle and end angle
                double endAngle = _endPointAngleWithXAxisField.getDoubleValue();
                // The angle difference is treated as radians and divided by 2π below. For
                // counterclockwise with start 0 and end 3π, the difference is 9.42 and gives 1.5
                // turns. For clockwise with start 3π and end 0, the absolute value gives the same
                // 1.5.
                double startAngle = _basePointAngleWithXAxisField.getDoubleValue();
                if (isClockwise) {
                    if (endAngle - startAngle < 0) {
                        numberOfTurns = Math.abs(endAngle - startAngle);
                        _msgPanel.setMessage(null,null);
                    } else {
                        // When the difference has the wrong sign or is zero, numberOfTurns stays
                        // 0, and the preview is drawn with zero turns alongside the info message.
                        _msgPanel.setMessage(CLOCKWISE_ANGLE_ERROR,Level.INFO);
                    }
                } else if (endAngle - startAngle > 0) {
                    numberOfTurns = endAngle - startAngle;
                    _msgPanel.setMessage(null,null);
                } else {
                    _msgPanel.setMessage(COUNTER_CLOCKWISE_ANGLE_ERROR,Level.INFO);
                }
                numberOfTurns = numberOfTurns / (2 * Math.PI);
            }
            // Radius, start angle, pitches and turns are passed as plain doubles, so previews use
            // evaluated values and not expression definitions.
            _sketch3d.showHelixPreview(_baseRadiusField.getDoubleValue(), _basePointAngleWithXAxisField.getDoubleValue(), _axisCuvre, _isReveresedAxis, _pointToDefinePlane, numberOfTurns, _axialPitchField.getDoubleValue(), _radialPitchField.getDoubleValue(), isClockwise);
        }
    }

    @Override
    public void onEnter() {
    }

    @Override
    public DoubleVector setVertex(Vertex vertex) {
        return null;
    }

    @Override
    public DoubleVector setBasePoint(PointSketchPrimitive3DBase point) {
        return null;
    }

    @Override
    public DoubleVector setReferenceEdge(Edge edge, DoubleVector position) {
        return null;
    }

    @Override
    public DoubleVector setReferenceFace(Face face, DoubleVector position) {
        return null;
    }

    @Override
    public DoubleVector setReferenceCurve(WireSketchPrimitive3D curve, DoubleVector position) {
        return null;
    }

    /**
     * Leaves the panel unchanged after undo or redo.
     */
    public void updateAfterUndoRedo() {
    }

    @Override
    public void interacting(DoubleVector position) {
        super.interacting(position);
        // setPosition is empty here, so only the base-class interaction handling has an effect.
        setPosition(position, false);
    }

    @Override
    public void endInteration(DoubleVector position) {
        super.endInteration(position);
        setPosition(position, false);
    }

    @Override
    public void moveEntities() {
    }

    @Override
    public void reset() {
    }

    @Override
    public void setDyamicPosition(DoubleVector position) {
    }

    private void updateActivePlaneAndGridPosition() {
        // Returns early without an axis, leaving the active plane and _triadPosition unchanged.
        if (_axisCuvre == null) {
            return;
        }
        // Passes the negation of _isReveresedAxis. Toggling the reverse button therefore flips the
        // direction asked of the sketch and changes the Normal it returns.
        NeoProperty axisInfo = _sketch3d.getHelixAxisInfo(_axisCuvre, _pointToDefinePlane, !_isReveresedAxis);
        DoubleVector axisPosition = axisInfo.getDoubleVector("Position");
        DoubleVector normal = axisInfo.getDoubleVector("Normal");
        DoubleVector xAxis = axisInfo.getDoubleVector("XAxis");
        DoubleVector yAxis = axisInfo.getDoubleVector("YAxis");

        _triadPosition = axisPosition;
        // The nine plane-axis values are concatenated in order: the X axis, then the Y axis, then
        // the normal. This is the same DoubleVector form as the triad axes captured in makePanel.
        DoubleVector planeAxes = new DoubleVector();  
        planeAxes.addAll(xAxis);
        planeAxes.addAll(yAxis);
        planeAxes.addAll(normal);
        
        _parentPanel.setActivePlaneAxes(planeAxes, _triadPosition);
        // The triad is switched off, so the plane stays tied to the helix axis while the panel is
        // open.
        _parentPanel.setTriadActive(false);
    }

    /**
     * Receives every selection-widget update from the parent panel. It uses the SelectionWidgetId
     * in the NeoProperty argument to handle only the curve picker or the point picker, and then
     * keeps the axis, plane point, reverse toggle and preview consistent.
     */
    private class SelectionWidgetObserver extends NeoObserver {

        @Override
        public void update(NeoSubject subject, Object arg) {
            NeoProperty props = (NeoProperty) arg;
            if (null != props) {
                // Updates from widgets other than these two pickers fall through and only hand
                // focus back to the render window.
                int panelId = props.getInt("SelectionWidgetId");
                if (panelId == _curveSelectPanel.getId()) {
                    Vector selCurves = _curveSelectPanel.getSelectedEntities();
                    if (!selCurves.isEmpty()) {
                        // Single selection mode means only the first entry matters.
                        WireSketchPrimitive3D curve = (WireSketchPrimitive3D) selCurves.get(0);
                        // A curve is accepted as the axis only if it is not the helix being edited
                        // and belongs to the sketch this panel works on.
                        if (_helix != curve && curve.getSketch3D() == _parentPanel.getSketch3D()) {
                            if (curve.getSketch3D() == _parentPanel.getSketch3D()) {
                                _axisCuvre = curve;
                                _axisReveresBtn.setEnabled(true);
                                // If the new axis starts or ends at the chosen plane point, the
                                // point is dropped and its picker is cleared, because the plane
                                // point may not be an axis end point.
                                if (_pointToDefinePlane != null) {
                                    if (_axisCuvre.getStartPoint() == _pointToDefinePlane
                                            || _axisCuvre.getEndPoint() == _pointToDefinePlane) {
                                        _pointToDefinePlane = null;
                                        _planeDefPointSelectPanel.clearSelection();
                                    }
                                }
                                // The plane is recomputed before the preview, so the preview uses
                                // the new axis position.
                                updateActivePlaneAndGridPosition();
                                showHelixPreview();
                            }
                        } else {
                            // Selected curve is not from current sketch or if existing helix has been re-picked, deselect it
                            // Deselect helix from the scene and select axis
                            if (_helix == curve) {
                                // Re-picking the edited helix deselects it and the current axis in
                                // the scene, so neither stays highlighted after the rejection
                                // below.
                                _parentPanel.getSketch3DSelectState().deselectSketchPrimitive3D(_helix);
                                if (_axisCuvre!= null) {
                                    _parentPanel.getSketch3DSelectState().deselectSketchPrimitive3D(_axisCuvre);
                                }
                                _parentPanel.getSketch3DSelectState().updateHighlights();
                            }
                            // If curve other than on current sketch or existing helix is selected, show only no curve is picked
                            _curveSelectPanel.clearSelection();
                            // A rejected pick resets the axis, disables and unsets the reversal,
                            // and clears the preview; enableOkButton then disables OK.
                            _axisCuvre = null;
                            _axisReveresBtn.setEnabled(false);
                            _isReveresedAxis = false;
                            _sketch3d.clearHelixPreview();
                        }
                    } else {
                        // An empty selection is handled like a rejected pick, minus the scene
                        // cleanup.
                        _axisCuvre = null;
                        _axisReveresBtn.setEnabled(false);
                        _isReveresedAxis = false;
                        _sketch3d.clearHelixPreview();
                    }
                    enableOkButton();
                } else if (panelId == _planeDefPointSelectPanel.getId()) {
                    Vector selCurves = _planeDefPointSelectPanel.getSelectedEntities();
                    if (!selCurves.isEmpty()) {
                        // A point that is the start or end of the current axis is refused and its
                        // picker cleared. Any other point becomes the plane point, with no sketch
                        // check.
                        if (_axisCuvre != null && (_axisCuvre.getStartPoint() == (PointSketchPrimitive3DBase) selCurves.get(0)
                                || _axisCuvre.getEndPoint() == (PointSketchPrimitive3DBase) selCurves.get(0))) {
                            _planeDefPointSelectPanel.clearSelection();
                            _pointToDefinePlane = null;
                        } else {
                            _pointToDefinePlane = (PointSketchPrimitive3DBase) selCurves.get(0);
                        }
                    } else {
                        _pointToDefinePlane = null;
                    }
                    // Runs for every point change, including clearing; both calls return early or
                    // skip drawing when there is no axis.
                    updateActivePlaneAndGridPosition();
                    showHelixPreview();
                }
                // After any handled update, focus goes back to the scene's render window.
                _parentPanel.getScene().getRenderWindow().requestFocus();
            }
        }
    }
}
