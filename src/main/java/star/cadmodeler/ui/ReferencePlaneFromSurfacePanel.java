/*
 * Builds the Swing panel that creates or edits a reference plane taken from a face. The user picks
 * one face, chooses a tangent or section plane, places the origin with paired U and V fields and
 * sliders bounded to 0..1, and sets an offset distance or angle, an X-axis alignment and a normal
 * flip. Each control change goes through updatePreview, which packs the current UI values into a
 * property map for the feature's preview. setScene loads the controls from the feature and starts
 * its preview, validateInput asks the feature whether the face and parameters work, and
 * updateFeature copies the UI values back into the feature.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import star.base.neo.Localizable;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.base.neo.ScalarRange;
import star.cadmodeler.CadModelScalarQuantity;
import star.cadmodeler.CadObjectNeoProperty;
import star.cadmodeler.Face;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.ReferencePlaneFromSurface;
import star.cadmodeler.ReferencePlaneFromSurfacePreview;
import star.common.BoundedScalarInput;
import star.common.ui.StarSlider;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * UI panel for the Reference Plane from Surface feature.
 */

public class ReferencePlaneFromSurfacePanel extends CreateFeaturePanel
{
    @StarField(value="Plane from Surface")
    public static final String REFERENCE_PLANE_FROM_SURFACE_TITLE =
                                   Localizer.getField("REFERENCE_PLANE_FROM_SURFACE_TITLE");
    @StarField(value="Face:")
    public static final String FACE_LABEL =
                                   Localizer.getField("FACE_LABEL");
    @StarField(value="Specify a face.")
    public static final String FACE_INFO =
                                   Localizer.getField("FACE_INFO");
    @StarField(value="Type")
    public static final String PLANE_TYPE_LABEL =
                                   Localizer.getField("PLANE_TYPE_LABEL");
    @StarField(value="Tangent Plane")
    public static final String PT_TANGENT_PLANE =
                                   Localizer.getField("PT_TANGENT_PLANE");
    @StarField(value="Section Plane")
    public static final String PT_SECTION_PLANE =
                                   Localizer.getField("PT_SECTION_PLANE");
    @StarField(value="U curve not found. Cannot align X-Axis along U tangent. Specify a U parameter within the face boundary.")
    public static final String U_TANGENT_ERROR =
                                   Localizer.getField("U_TANGENT_ERROR");
    @StarField(value="V curve not found. Cannot align X-Axis along V tangent. Specify a V parameter within the face boundary.")
    public static final String V_TANGENT_ERROR =
                                   Localizer.getField("V_TANGENT_ERROR");
    @StarField(value="Origin Definition")
    public static final String ORIGIN_LABEL =
                                   Localizer.getField("ORIGIN_LABEL");
    @StarField(value="Alignment of X-Axis")
    public static final String ALIGNMENT_TYPE_LABEL =
                                   Localizer.getField("ALIGNMENT_TYPE_LABEL");
    @StarField(value="Along U Tangent")
    public static final String AT_ALONG_U_TANGENT =
                                   Localizer.getField("AT_ALONG_U_TANGENT");
    @StarField(value="Along V Tangent")
    public static final String AT_ALONG_V_TANGENT =
                                   Localizer.getField("AT_ALONG_V_TANGENT");
    
    @StarField(value="U Parameter:")
    private static final String U_PARAMETER_FIELD =
                                   Localizer.getField("U_PARAMETER_FIELD");
    @StarField(value="V Parameter:")
    private static final String V_PARAMETER_FIELD =
                                   Localizer.getField("V_PARAMETER_FIELD");
    
    @StarField(value="Offset Distance:")
    private static final String OFFSET_DISTANCE_FIELD =
                                   Localizer.getField("OFFSET_DISTANCE_FIELD");
    
    @StarField(value="Offset Angle:")
    private static final String OFFSET_ANGLE_FIELD =
                                   Localizer.getField("OFFSET_ANGLE_FIELD");
    
    @StarField(value="Flip Normal")
    private static final String FLIP_NORMAL = Localizer.getField("FLIP_NORMAL");
    
    /**
     * Feature being created or edited; each constructor assigns it before makePanel, which reads
     * its quantities and model to build the fields.
     */
    private ReferencePlaneFromSurface _specificFeature = null;

    /**
     * Chosen face, or null when no face is selected, in which case validateInput shows FACE_INFO
     * and accept stays disabled.
     */
    private Face _face = null;
    private SelectionWidgetPanel _faceWidgetPanel = null;
    private JLabel _offsetDistanceLabel = null;
    private CadModelScalarQuantityFieldPanel _offsetDistanceField = null;
    private JLabel _offsetAngleLabel = null;
    private CadModelScalarQuantityFieldPanel _offsetAngleField = null;
    /**
     * In these four arrays index 0 is the U parameter and index 1 the V parameter; makePanel's
     * loop fills every slot.
     */
    private CadModelScalarQuantityFieldPanel[] _parameterFields = {null,null};
    private StarSlider[] _sliders = {null,null};
    /**
     * Per-index guard set while one control of a U/V pair is changed from code, so the listener it
     * triggers returns at once instead of echoing the change back.
     */
    private boolean[] _cyclicUpdates = {false, false};
    /**
     * Last accepted U/V inputs, bounded to 0..1; a new field value is tested against this range
     * and, when it falls outside, the field is reset from here.
     */
    private BoundedScalarInput[] _lastValidParameterFieldInputs = {null, null};
    
    private ButtonGroup _alignmentTypeButtonGroup = null;
    private JRadioButton _alongUCurveRadioButton = null;
    private JRadioButton _alongVCurveRadioButton = null;
    
    private ButtonGroup _planeTypeButtonGroup = null;
    private JRadioButton _tangentPlaneRadioButton = null;
    private JRadioButton _sectionPlaneRadioButton = null;

    private JPanel _originPanel = null;     
    private JPanel _alignmentTypePanel = null;
    private JPanel _planeTypePanel = null;
    
    /**
     * Holds a single row at index 0 that is swapped between the offset distance and offset angle
     * pair to match the selected plane type.
     */
    private CadGroupLayout _groupLayout = new CadGroupLayout();
    
    private JCheckBox _flipNormalCheckBox = null;

    /**
     * Constructor creating a feature without a face.
     * @param fm The features manager.
     */
    public ReferencePlaneFromSurfacePanel(FeatureManager fm)
    {
        // The cast gives the null argument the Face type, so the feature starts without a face.
        _specificFeature = fm.createPlaneFromSurface((Face)null);
        // Registers the new feature with the base panel before makePanel builds controls from its
        // quantities.
        super.setFeature(_specificFeature);
        makePanel();
    }

    /**
     * Constructor creating a feature for the given face.
     * @param face The selected face.
     * @param s The gui scene.
     */
    public ReferencePlaneFromSurfacePanel(Face face, Scene s)
    {
        _face = face;

        // Use the model owning the face if one is given, otherwise the model of the scene.
        FeatureManager fm = null;
        if (_face != null)
        {
            // The feature manager comes from the model that owns the face's body, so the plane is
            // created in the same model as the face.
            fm = _face.getBody().getModel().getFeatureManager();
        }
        else
        {
            fm = getFeatureManager(s);
        }
        _specificFeature = fm.createPlaneFromSurface(_face);
        super.setFeature(_specificFeature);
        makePanel();
    }

    /**
     * Constructor used to edit an existing feature.
     * @param plane The base feature.
     */
    public ReferencePlaneFromSurfacePanel(ReferencePlaneFromSurface plane)
    {
        // The base constructor receives the existing feature, so no setFeature call is needed on
        // this path.
        super(plane);
        _specificFeature = plane;
        // Editing starts from the face already stored in the feature.
        _face = _specificFeature.getFace();
        makePanel();
    }

    /**
     * Handles Enter or focus loss in U/V field idx. If the field holds 0.4, the value is in 0..1,
     * so it is stored, the slider moves to 0.4 under the guard and the preview refreshes. If it
     * holds 1.3, the field is reset to the last valid input. The preview refreshes in both cases.
     */
    private void processParameterFieldChange(int idx)
    {
        if (_cyclicUpdates[idx])
        {
            return;
        }
        double val = _parameterFields[idx].getDoubleValue();
        if (_lastValidParameterFieldInputs[idx].getRange().contains(val))
        {
            boolean isExpression = _parameterFields[idx].getInput().getIsExpression();
            if (isExpression)
            {
                // An expression keeps its definition, so the stored input still holds the
                // expression and not only its evaluated number.
                _lastValidParameterFieldInputs[idx].setDefinition(_parameterFields[idx].getInput().getDefinition());
            }
            else
            {
                _lastValidParameterFieldInputs[idx].setValue(val);
            }

            // The guard makes the slider's change callback return early, so processSliderChange
            // does not write the value back into the field.
            _cyclicUpdates[idx] = true;
            _sliders[idx].setDoubleValue(val);
            _cyclicUpdates[idx] = false;
            
            // If we have an expression then we cannot enable the slider 
            _sliders[idx].setEnabled(!isExpression);
        }
        else
        {
            // Out of range: restore the last valid value
            _cyclicUpdates[idx] = true;
            // Guarded, so callbacks raised by resetting the field do not run this handler again.
            _parameterFields[idx].setValue(_lastValidParameterFieldInputs[idx]);
            _cyclicUpdates[idx] = false;
        }
        updatePreview();
    }

    /**
     * Handles a slider move for index idx by storing the slider value as the last valid input and
     * pushing it into the text field. No range check is needed because the slider is built with
     * bounds 0..1.
     */
    private void processSliderChange(int idx)
    {
        if (_cyclicUpdates[idx])
        {
            return;
        }
        _lastValidParameterFieldInputs[idx].setValue(_sliders[idx].getDoubleValue());
        _parameterFields[idx].setValue(_lastValidParameterFieldInputs[idx]);
        updatePreview();
    }

    /**
     * Build the UI panel.
     */
    private void makePanel()
    {
        setTitle(REFERENCE_PLANE_FROM_SURFACE_TITLE);
        
        // Face Widget Panel
        //
        Vector<Class<? extends Localizable>> faceClasses = new Vector();
        faceClasses.addElement(Face.class);

        _faceWidgetPanel = new SelectionWidgetPanel(faceClasses, this, Color.GREEN, FACE_LABEL);
        // Single selection matches updateFromWidgetPanel, which only takes a face when exactly one
        // entity is selected.
        _faceWidgetPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);

        _offsetDistanceLabel = new JLabel(OFFSET_DISTANCE_FIELD);
        _offsetDistanceField = new CadModelScalarQuantityFieldPanel(_specificFeature.getOffsetDistance(), _specificFeature.getModel());
        // The preview refreshes only when the offset distance input passes validation; the result
        // of setAcceptEnabled gives that answer.
        _offsetDistanceField.getValueChangedObservable().addObserver(new NeoObserver()
        {
            public void update(NeoSubject ns, Object Object)
            {
                if (validateDistanceInput())
                {
                    updatePreview();
                }
            }
        });

        _offsetAngleLabel = new JLabel(OFFSET_ANGLE_FIELD);
        _offsetAngleField = new CadModelScalarQuantityFieldPanel(_specificFeature.getOffsetAngle(), _specificFeature.getModel());
        _offsetAngleField.getValueChangedObservable().addObserver(new NeoObserver()
        {
            public void update(NeoSubject ns, Object Object)
            {
                if (validateAngleInput())
                {
                    updatePreview();
                }
            }
        });
        
        // The distance pair becomes row 0 by default; the plane type handlers and
        // setPlaneTypeValue later replace that row.
        _groupLayout.add(_offsetDistanceLabel, _offsetDistanceField);
        _groupLayout.makePanel();
        
        // Ordered U then V, the same as the index order of the field, slider and guard arrays.
        CadModelScalarQuantity[] params = {_specificFeature.getUParameter(),_specificFeature.getVParameter()};
        for (int i = 0; i < 2; ++i)
        {
            // A final copy of the loop index for the listeners to capture, so each listener keeps
            // its own index.
            final int idx = i;
            _parameterFields[idx] = new CadModelScalarQuantityFieldPanel(params[idx],_specificFeature.getModel());
            _parameterFields[idx].addActionListener(e -> { processParameterFieldChange(idx); });
            _parameterFields[idx].addFocusListener(new FocusListener()
            {
                public void focusLost(FocusEvent e)
                {
                    processParameterFieldChange(idx);
                }
                
                public void focusGained(FocusEvent e)
                {
                    // Do nothing
                }
            });
            // Wraps the field's quantity with the range 0..1; this range is the one
            // processParameterFieldChange tests against.
            _lastValidParameterFieldInputs[idx] = new BoundedScalarInput(
                                                    new ScalarRange(0.0,1.0),
                                                    (CadModelScalarQuantity)_parameterFields[idx].getInput().getQuantity());
            
            //  Parameter value slider
            _sliders[idx] = new StarSlider(0, 0.0, 1.0, params[idx].getSIValue(), true);
            _sliders[idx].addChangeListener(e -> { processSliderChange(idx); });
        }
            
        // Plane type
        // Tangent plane
        _tangentPlaneRadioButton = new JRadioButton(PT_TANGENT_PLANE);
        // Tangent plane shows the offset distance in the swapped row.
        _tangentPlaneRadioButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                _groupLayout.set(0, _offsetDistanceLabel, _offsetDistanceField);
                updatePreview();
            }
        });

        // Section plane
        _sectionPlaneRadioButton = new JRadioButton(PT_SECTION_PLANE);
        // Section plane shows the offset angle in the swapped row.
        _sectionPlaneRadioButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                _groupLayout.set(0, _offsetAngleLabel, _offsetAngleField);
                updatePreview();
            }
        });

        // Button groups keep the two choices mutually exclusive; setScene makes the first
        // selection from the feature's stored values.
        _planeTypeButtonGroup = new ButtonGroup();
        _planeTypeButtonGroup.add(_tangentPlaneRadioButton);
        _planeTypeButtonGroup.add(_sectionPlaneRadioButton);

        // Curve alignment type
        _alongUCurveRadioButton = new JRadioButton(AT_ALONG_U_TANGENT);
        _alongUCurveRadioButton.addActionListener( e -> { updatePreview(); });

        // Along V tangent
        _alongVCurveRadioButton = new JRadioButton(AT_ALONG_V_TANGENT);
        _alongVCurveRadioButton.addActionListener( e -> { updatePreview(); });

        _alignmentTypeButtonGroup = new ButtonGroup();
        _alignmentTypeButtonGroup.add(_alongUCurveRadioButton);
        _alignmentTypeButtonGroup.add(_alongVCurveRadioButton);

        // Origin
        _originPanel = NeoGui.createVerticalPanel(6);
        _originPanel.setBorder(NeoGui.createTitledBorder(ORIGIN_LABEL));
        
        List<List<? extends Component>> originComponents = new ArrayList<List<? extends Component>>();
        originComponents.add(Arrays.asList(new JComponent[] {
            new JLabel(U_PARAMETER_FIELD), _parameterFields[0]}));
        originComponents.add(Arrays.asList(new JComponent[] {
            new JLabel(), _sliders[0]}));
        originComponents.add(Arrays.asList(new JComponent[] {
            new JLabel(V_PARAMETER_FIELD), _parameterFields[1]}));
        originComponents.add(Arrays.asList(new JComponent[] {
            new JLabel(), _sliders[1]}));
        _originPanel.add(NeoGui.createGroupLayoutPanel(originComponents, 6));
        
        // Group plane type
        _planeTypePanel = NeoGui.createVerticalPanel(6);
        _planeTypePanel.setBorder(NeoGui.createTitledBorder(PLANE_TYPE_LABEL));
        _planeTypePanel.add(_tangentPlaneRadioButton);
        _planeTypePanel.add(_sectionPlaneRadioButton);
        
        // X-Axis alignment
        _alignmentTypePanel = NeoGui.createVerticalPanel(6);
        _alignmentTypePanel.setBorder(NeoGui.createTitledBorder(ALIGNMENT_TYPE_LABEL));
        _alignmentTypePanel.add(_alongUCurveRadioButton);
        _alignmentTypePanel.add(_alongVCurveRadioButton);
        
        // Flip Normal
        _flipNormalCheckBox = new JCheckBox(FLIP_NORMAL);
        // An item listener fires on both checking and unchecking, so either change refreshes the
        // preview.
        _flipNormalCheckBox.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent ie)
            {
                updatePreview();
            }
        });
       
        List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
        components.add(Arrays.asList(new JComponent[] {
            new JLabel(FACE_LABEL), _faceWidgetPanel}));
        this.add(NeoGui.createGroupLayoutPanel(components, 6));

        this.add(NeoGui.relatedVerticalStrut());
        this.add(_planeTypePanel);
        
        this.add(NeoGui.relatedVerticalStrut());
        this.add(_originPanel);
        
        this.add(NeoGui.relatedVerticalStrut());
        // This row shows either the distance or the angle pair, depending on the plane type.
        this.add(_groupLayout);
        
        this.add(NeoGui.relatedVerticalStrut());
        this.add(_alignmentTypePanel);
        
        this.add(NeoGui.relatedVerticalStrut());
        this.add(_flipNormalCheckBox);

        this.add(NeoGui.relatedVerticalStrut());
        this.add(getPreviewPanel());
    }

    /**
     * Update the feature from the UI.
     */
    @Override
    protected void updateFeature()
    {
        // With no face chosen, the feature's existing face is left unchanged.
        if (_face != null)
        {
            _specificFeature.setFace(_face);
        }
        // Only the offset that matches the plane type is copied from its field; the other offset
        // is set to 0.0 through setValueSilently.
        if (_sectionPlaneRadioButton.isSelected())
        {
            _specificFeature.getOffsetAngle().setInput(_offsetAngleField.getInput());
            _specificFeature.getOffsetDistance().setValueSilently(0.0);
        }
        else
        {
            _specificFeature.getOffsetDistance().setInput(_offsetDistanceField.getInput());
            _specificFeature.getOffsetAngle().setValueSilently(0.0);
        }
        // U and V are copied from the fields' inputs, so an expression definition reaches the
        // feature as well.
        _specificFeature.getUParameter().setInput(_parameterFields[0].getInput());
        _specificFeature.getVParameter().setInput(_parameterFields[1].getInput());
        _specificFeature.setPlaneType(getPlaneTypeValue());
        _specificFeature.setXAxisAlignmentType(getXAxisAlignmentTypeValue());
        _specificFeature.setFlipNormal(_flipNormalCheckBox.isSelected());
    }

    /**
     * Validate input parameters from the UI.
     * @return Flag indicating whether input is valid.
     */
    @Override
    public boolean validateInput()
    {
        // Starts false, so the panel only accepts when a face exists and the feature's check
        // passes; in every other branch a message is shown instead.
        boolean ok = false;
        if (_face != null)
        {
            // The feature checks whether the face has the U or V curve at the given parameters for
            // the chosen alignment, and answers in the InputValidationResult entry.
            NeoProperty response = _specificFeature.validateInput(_face, _parameterFields[0].getDoubleValue(), _parameterFields[1].getDoubleValue(), getXAxisAlignmentTypeValue());
            if (response.getBoolean("InputValidationResult"))
            {
                ok = true;
                setMessage(null, null);
            }
            else
            {
                final int val = getXAxisAlignmentTypeValue();
                // Alignment 1 means along V, so a failure is reported as a missing V curve; any
                // other value reports a missing U curve.
                if (val == 1)
                {
                    setMessage(V_TANGENT_ERROR, Level.SEVERE);
                }
                else
                {
                    setMessage(U_TANGENT_ERROR, Level.SEVERE);
                }
            }
        }
        else
        {
            setMessage(FACE_INFO, Level.INFO);
        }

        setAcceptEnabled(ok);
        return ok;
    }

    @Override
    protected boolean updatePreview()
    {
        // The base class decides whether a preview update may run; only then is the preview
        // recomputed and the wait state ended.
        if (super.updatePreview())
        {
            computePreview();
            stopPanelWait(true);

            return true;
        }

        return false;
    }

    /**
     * Refreshes the tooltips of the four numeric fields every time, then builds the preview
     * arguments only when a feature exists, the preview is ready and no preview is already
     * running. Both offsets are passed whatever the plane type, unlike updateFeature, which zeroes
     * one of them. The result is the preview's own result, or false when it was skipped.
     */
    protected boolean computePreview()
    {
        _offsetDistanceField.updateTooltipText();
        _offsetAngleField.updateTooltipText();
        _parameterFields[0].updateTooltipText();
        _parameterFields[1].updateTooltipText();

        Feature feature = getFeature();
        if (feature != null && _isPreviewReady && !isPreviewActive())
        {
            // The cast assumes this feature's preview is a ReferencePlaneFromSurfacePreview.
            ReferencePlaneFromSurfacePreview preview = (ReferencePlaneFromSurfacePreview)feature.getPreview();
            if (preview != null)
            {
                // The key names here are the names the preview reads, so renaming one on either
                // side breaks the preview.
                CadObjectNeoProperty args = new CadObjectNeoProperty(feature.getModel());
                args.put("Face", _face);
                args.put("UParameter", _parameterFields[0].getDoubleValue());
                args.put("VParameter", _parameterFields[1].getDoubleValue());
                args.put("OffsetDistance", _offsetDistanceField.getDoubleValue());
                args.put("OffsetAngle", _offsetAngleField.getDoubleValue());
                args.put("PlaneType", getPlaneTypeValue());
                args.put("XAxisAlignmentType", getXAxisAlignmentTypeValue());
                args.put("FlipNormal", _flipNormalCheckBox.isSelected());
                
                return preview.computePreview(args);
            }
        }

        return false;
    }

    /**
     * Set the scene.
     * @param s Gui scene
     */
    @Override
    public void setScene(Scene s)
    {
        super.setScene(s);
        // A null scene only reaches the base class; none of the controls are loaded from the
        // feature.
        if (s != null)
        {
            _faceWidgetPanel.setScene(s);
            Vector<Face> faces = new Vector<Face>();
            // The widget is filled when a face was given or when the panel was opened to edit an
            // existing feature.
            if (_face != null || getEditModeOnEntry())
            {
                faces.add(_face);
                _faceWidgetPanel.setObjects(faces);
            }

            // Loads the radio buttons, and through them the offset row, from the feature's stored
            // plane type and alignment.
            setPlaneTypeValue(_specificFeature.getPlaneType());
            setXAxisAlignmentTypeValue(_specificFeature.getXAxisAlignmentType());
            
            _flipNormalCheckBox.setSelected(_specificFeature.getFlipNormal());

            ReferencePlaneFromSurfacePreview preview = (ReferencePlaneFromSurfacePreview)_specificFeature.getPreview();
            // A preview is started only when the feature has none, so calling setScene again does
            // not start a second one.
            if (preview == null)
            {
                _specificFeature.startPreview(getScene());
            }
            // When creating, focus goes to the face selection widget; when editing, it stays where
            // it is.
            if (!getEditModeOnEntry())
            {
                _faceWidgetPanel.setFocus();
            }
            // Cleared after the first use, so a later setScene call treats the panel as not
            // editing on entry.
            setEditModeOnEntry(false);
            updatePreview();
        }
    }

    /**
     * Utility function to update selection widget settings.
     * @param panelId The id of the selection widget panel
     */
    @Override
    protected void updateFromWidgetPanel(int panelId)
    {
        // Only the face widget changes _face; any other panel id just refreshes the preview.
        if (panelId == _faceWidgetPanel.getId())
        {
            // With exactly one selected Face it becomes the current face; zero or several selected
            // entities clear it. A single entity that is not a Face leaves _face unchanged.
            if (_faceWidgetPanel.getSelectedEntities().size() == 1)
            {
                Object obj = _faceWidgetPanel.getSelectedEntities().toArray()[0];
                if (obj instanceof Face)
                {
                    _face = (Face)obj;
                }
            }
            else
            {
                _face = null;
            }
        }
        updatePreview();
    }

    /**
     * Validate distance input.
     * @return Flag indicating if the input is valid.
     */
    private boolean validateDistanceInput()
    {
        // The message from validating the field's current input decides, through setAcceptEnabled,
        // whether the caller refreshes the preview.
        String msg = _offsetDistanceField.getInputSilently().validate();
        return setAcceptEnabled(msg);
    }
   
    /**
     * Validate angle input.
     * @return Flag indicating if the input is valid.
     */
    private boolean validateAngleInput()
    {
        String msg = _offsetAngleField.getInputSilently().validate();
        return setAcceptEnabled(msg);
    }
   
    /**
     * @param val The plane type value (1 = section plane, otherwise tangent plane).
     */
    private void setPlaneTypeValue(int val)
    {
        // Besides selecting the radio button, this also swaps row 0 to match, because setSelected
        // from code does not fire the buttons' action listeners.
        switch (val)
        {
            case 1:
                _sectionPlaneRadioButton.setSelected(true);
                _groupLayout.set(0, _offsetAngleLabel, _offsetAngleField);
                break;
            default:
                _tangentPlaneRadioButton.setSelected(true);
                _groupLayout.set(0, _offsetDistanceLabel, _offsetDistanceField);
        }
    }

    /**
     * @return The plane type value.
     */
    private int getPlaneTypeValue()
    {
        // Inverse of setPlaneTypeValue: 1 when section plane is selected, else 0, so any stored
        // value other than 1 comes back as 0.
        int val = 0;
        if (_sectionPlaneRadioButton.isSelected())
        {
            val = 1;
        }
        return val;
    }

    /**
     * @param val The X-axis alignment type value (1 = along V tangent, otherwise along U tangent).
     */
    private void setXAxisAlignmentTypeValue(int val)
    {
        switch (val)
        {
            case 1:
                _alongVCurveRadioButton.setSelected(true);
                break;
            default:
                _alongUCurveRadioButton.setSelected(true);
        }
    }

    /**
     * @return The X-axis alignment type value.
     */
    private int getXAxisAlignmentTypeValue()
    {
        // Inverse of setXAxisAlignmentTypeValue: 1 for along V, else 0; validateInput relies on
        // this to choose the error message.
        int val = 0;
        if (_alongVCurveRadioButton.isSelected())
        {
            val = 1;
        }
        return val;
    }

}
