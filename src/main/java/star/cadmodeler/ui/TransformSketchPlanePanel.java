/*
 * Swing panel that creates or edits a plane defined by transforming a reference sketch plane or a
 * planar face. Each constructor obtains or creates the TransformSketchPlane feature and then calls
 * makePanel to build the selection widget, the translation and rotation-angle fields and the
 * coordinate-system combo box. setScene then attaches the scene-dependent triad widget and starts
 * the preview. After that, field edits, combo changes and selections all call updatePreview, which
 * recomputes the plane preview from the panel's own state. updateFeature copies that state into
 * the feature, and closeWidgets closes the triad on apply, cancel or scene change.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.DoubleVector;
import star.base.neo.Localizable;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.cadmodeler.CadModelVectorQuantity;
import star.cadmodeler.CadObjectNeoProperty;
import star.cadmodeler.Face;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.ReferenceGeometry;
import star.cadmodeler.SketchPlane;
import star.cadmodeler.SketchPlanePreview;
import star.cadmodeler.TransformSketchPlane;
import star.common.Vector3;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class TransformSketchPlanePanel extends CreateFeaturePanel  {

    // Get the localized strings
    @StarField("Plane")
    public static final String PLANE_TITLE = Localizer.getField("PLANE_TITLE");
    @StarField("Plane By Transformation")
    public static final String TRANSFORM_SKETCHPLANE = Localizer.getField("TRANSFORM_SKETCHPLANE");
    @StarField("Transform From:")
    public static final String SELECTED_ENTITY_LABEL = Localizer.getField("SELECTED_ENTITY_LABEL");
    @StarField("Specify a valid plane from feature tree or a planar face from scene to transform from.")
    public static final String PLANE_INFO = Localizer.getField("PLANE_INFO");
    @StarField("Translation Vector:")
    private static final String TRANSLATION_PARAMS = Localizer.getField("TRANSLATION_PARAMS");
    @StarField("Rotation Angle:")
    private static final String ROTATION_ANGLE = Localizer.getField("ROTATION_ANGLE");
    @StarField("\u03b8x")
    private final String THETA_X = Localizer.getField("THETA_X");
    @StarField("\u03b8y")
    private final String THETA_Y = Localizer.getField("THETA_Y");
    @StarField("\u03b8z")
    private final String THETA_Z = Localizer.getField("THETA_Z");

    @StarField("Origin and X,Y Axes")
    public static final String ORIGIN_X_Y_AXES = Localizer.getField("ORIGIN_X_Y_AXES");
    @StarField("Use Global Origin and Axes")
    public static final String USE_GLOBAL_ORIGIN_AND_AXES = Localizer.getField("USE_GLOBAL_ORIGIN_AND_AXES");
    @StarField("Use Face Center and Face Orientation")
    public static final String USE_FACE_CENTER_AND_FACE_ORIENTATION = Localizer.getField("USE_FACE_CENTER_AND_FACE_ORIENTATION");
    @StarField("Use Face Center as Origin")
    public static final String USE_FACE_CENTER_AS_ORIGIN = Localizer.getField("USE_FACE_CENTER_AS_ORIGIN");

    private JLabel _entityLabel = null;
    private JLabel _translationLabel = null;
    private JLabel _angleLabel = null;
    /**
     * The feature being created or edited. Every constructor sets it before makePanel, which reads
     * the model and quantities from it.
     */
    private TransformSketchPlane _specificFeature = null;
    /**
     * A selection in updateFromWidgetPanel sets either this or _refFace and clears the other; the
     * edit constructor restores only the one matching the feature.
     */
    private SketchPlane _refSketchPlane = null;
    private Face _refFace = null;
    private SelectionWidgetPanel _entityPanel = null;
    private CadModelVectorQuantityFieldPanel _translationVectorField;
    private CadModelVectorQuantityFieldPanel _angleField;
    private NeoComboBox _coordinateSystemOptions = null;
    /**
     * Hidden unless the reference is a face; setScene and updateFromWidgetPanel toggle its
     * visibility.
     */
    private JPanel _coordinateSystemOptionsPanel = null;

    /**
     * Coordinate-system code used only for face references: 0 means global origin and axes, 1 face
     * center as origin, 2 face center and orientation. The combo listener and setScene translate
     * between these codes and the item strings.
     */
    private int _coordinateSystemDefinitionOption = 0;

    // widget for translation vector
    protected CreateTransformTriadWidget _triadWidget;

    /**
     * Builds a new feature as if it had been started from the feature tree, optionally seeded with
     * a reference plane.
     */
    public TransformSketchPlanePanel(SketchPlane refSketchPlane, Scene scene) {
        // Make it as if it was created in the feature tree
        _refSketchPlane = refSketchPlane;
        if (refSketchPlane != null) {
            _specificFeature = _refSketchPlane.getFeatureManager().createPlaneByTransformation(_refSketchPlane);
        } else {
            // Need to create a default feature using the scene if refSketchPlane is null
            FeatureManager fm = getFeatureManager(scene);
            // With no reference plane, the manager comes from the scene, and the feature is
            // created with a null plane.
            _specificFeature = fm.createPlaneByTransformation(_refSketchPlane);
        }
        // The feature must be set before makePanel, which reads the model and quantities from
        // _specificFeature.
        super.setFeature(_specificFeature);
        makePanel();
    }

    public TransformSketchPlanePanel(Face refFace) {
        _refFace = refFace;
        // Reaches the feature manager through the face's body and model, and seeds the new feature
        // with that face.
        _specificFeature = _refFace.getBody().getModel().getFeatureManager().createPlaneByTransformation(_refFace);
        super.setFeature(_specificFeature);
        makePanel();
    }

    public TransformSketchPlanePanel(FeatureManager fm) {
        // Creates a feature with no reference; the user must pick one before validateInput
        // accepts.
        _specificFeature = fm.createPlaneByTransformation();
        super.setFeature(_specificFeature);
        makePanel();
    }

    /**
     * Edit constructor: restores the reference from the existing feature. The coordinate option is
     * read only for face-based features, so plane-based ones keep option 0.
     */
    public TransformSketchPlanePanel(TransformSketchPlane feature) {
        super(feature);
        _specificFeature = feature;
        if (_specificFeature.isFaceBased()) {
            _refFace = _specificFeature.getRefFace();
            _coordinateSystemDefinitionOption = _specificFeature.getCoordinateSystemDefinitionOption();
        } else {
            _refSketchPlane = _specificFeature.getRefSketchPlane();
        }
        makePanel();
    }

    private void makePanel() {
        // Set the title
        setTitle(TRANSFORM_SKETCHPLANE);

        // Now create the objects
        _entityLabel = new JLabel(SELECTED_ENTITY_LABEL);
        _translationLabel = new JLabel(TRANSLATION_PARAMS);
        _angleLabel = new JLabel(ROTATION_ANGLE);

        Vector<Class<? extends Localizable>> classes = new Vector<>();
        classes.addElement(SketchPlane.class);
        classes.addElement(Face.class);
        _entityPanel = new SelectionWidgetPanel(classes, this, Color.GREEN, PLANE_TITLE);
        // Set it for single selection
        _entityPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);

        // Initialize the Translation and Angle Fields...we will set the value at that time.
        _specificFeature.getModel().getSimulation();

        CadModelVectorQuantity translation = _specificFeature.getTranslationVector();
        // If building the field throws, the quantity's invalid design parameter is deleted and the
        // field is built once more; a second failure propagates out of the constructor.
        try {
            _translationVectorField = new CadModelVectorQuantityFieldPanel(translation, _specificFeature.getModel());
        } catch (Exception ex) {
            // This is most likely due to a bad design parameter, so try to delete it.
            translation.deleteInvalidDesignParameter();
            _translationVectorField = new CadModelVectorQuantityFieldPanel(translation, _specificFeature.getModel());
        }
        _translationVectorField.setToolTipText("");
        // Every value change in the translation field refreshes the preview, which also
        // repositions the triad.
        _translationVectorField.getValueChangedObservable().addObserver(new Observer() {
            @Override
            public void update(Observable obj, Object obj1) {
                updatePreview();
            }
        });

        CadModelVectorQuantity angle = _specificFeature.getAngle();
        // Same recovery as for translation: on failure, the invalid design parameter is deleted
        // and the field is built once more.
        try {
            _angleField = new CadModelVectorQuantityFieldPanel(angle, _specificFeature.getModel());
        } catch (Exception ex) {
            // This is most likely due to a bad design parameter, so try to delete it.
            angle.deleteInvalidDesignParameter();
            _angleField = new CadModelVectorQuantityFieldPanel(angle, _specificFeature.getModel());
        }
        _angleField.setToolTipText("");
        // Angle edits refresh the preview the same way as translation edits.
        _angleField.getValueChangedObservable().addObserver(new Observer() {
            @Override
            public void update(Observable obj, Object obj1) {
                updatePreview();
            }
        });

        // Add coordinate system options
        _coordinateSystemOptions = new NeoComboBox();
        // Item order is the display order and does not follow the numeric codes: code 2 is the
        // second item and code 1 the third.
        _coordinateSystemOptions.addItem(USE_GLOBAL_ORIGIN_AND_AXES);
        _coordinateSystemOptions.addItem(USE_FACE_CENTER_AND_FACE_ORIENTATION);
        _coordinateSystemOptions.addItem(USE_FACE_CENTER_AS_ORIGIN);
        _coordinateSystemOptions.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Items are compared by reference to the shared constants, and anything else falls
                // back to 0. Example: choosing the face-center-as-origin item stores 1, then the
                // preview is recomputed.
                _coordinateSystemDefinitionOption = 0;
                if (_coordinateSystemOptions.getSelectedItem() == USE_FACE_CENTER_AND_FACE_ORIENTATION) {
                    _coordinateSystemDefinitionOption = 2;
                } else if (_coordinateSystemOptions.getSelectedItem() == USE_FACE_CENTER_AS_ORIGIN) {
                    _coordinateSystemDefinitionOption = 1;
                }
                updatePreview();
            }
        });

        // Create panel for coordinate system options
        List<List<? extends Component>> coordinateSystemOptionsComponents = new ArrayList();
        coordinateSystemOptionsComponents.add(Arrays.asList(new JComponent[]{
                    new JLabel(ORIGIN_X_Y_AXES), _coordinateSystemOptions
                }));
        _coordinateSystemOptionsPanel = NeoGui.createGroupLayoutPanel(coordinateSystemOptionsComponents, 6, 6);
        // Starts hidden because no face is known yet; setScene shows it when the reference is a
        // face.
        _coordinateSystemOptionsPanel.setVisible(false);
        
        // Now add the labels and the panels to the panel
        List<JLabel> labels = new ArrayList();
        List<Component> components = new ArrayList();
        labels.add(_entityLabel);
        components.add(_entityPanel);

        // Labels and components are paired by index, so the two lists must stay the same length
        // and order.
        labels.add(_translationLabel);
        components.add(_translationVectorField);
        labels.add(_angleLabel);
        components.add(_angleField);

        // Now add the panels and hook them together
        add(NeoGui.relatedVerticalStrut());
        add(NeoGui.createGroupLayoutPanel(labels, components));

        // Add coordinate system options panel
        add(NeoGui.relatedVerticalStrut());
        add(_coordinateSystemOptionsPanel);

        // finally add the expandable preview panel here
        add(NeoGui.relatedVerticalStrut());
        // The preview panel is added last, below the coordinate-system options.
        add(getPreviewPanel());
    }

    @Override
    protected void updateFeature() {
        // A sketch-plane reference takes precedence, and the coordinate option is written only for
        // a face reference. With neither set, the feature's reference is left unchanged.
        if (_refSketchPlane != null) {
            _specificFeature.setRefSketchPlane(_refSketchPlane);
        } else if (_refFace != null) {
            _specificFeature.setRefFace(_refFace);
            _specificFeature.setCoordinateSystemDefinitionOption(_coordinateSystemDefinitionOption);
        }

        CadModelVectorQuantity translation = _specificFeature.getTranslationVector();
        // Copies the field's units together with its raw numbers for both translation and angle.
        translation.setUnits(_translationVectorField.getValue().getUnits());
        translation.setVector(new DoubleVector(_translationVectorField.getDoubleVector()));
        CadModelVectorQuantity angle = _specificFeature.getAngle();
        angle.setUnits(_angleField.getValue().getUnits());
        angle.setVector(new DoubleVector(_angleField.getDoubleVector()));

        // Set the input (value or variable)
        _specificFeature.getTranslationVector().setInput(_translationVectorField.getInput());
        // Besides the numbers, the input (a value or a variable) is copied, so design-variable
        // links set in the fields reach the feature.
        _specificFeature.getAngle().setInput(_angleField.getInput());
    }

    @Override
    public boolean validateInput() {
        // The two field checks run first and short-circuit: if translation fails, the angle is not
        // checked. Each check also updates the accept button.
        if (//If any of the validation methods return false, bail out and return false
                !validateTranslationVectorInput()
                || !validateAngleInput()) {
            return false;
        }

        // If a plane is selected or if the selected face is planar, we are good
        boolean ok = false;
        if (_refSketchPlane != null) {
            ok = true;
            setMessage(null, null);
        } else if (_refFace != null && _refFace.isPlanar()) {
            ok = true;
            setMessage(null, null);
        } else {
            setMessage(PLANE_INFO, Level.INFO);
        }

        // The final accept state depends on the reference check and overrides whatever the field
        // checks set.
        setAcceptEnabled(ok);
        return ok;
    }

    private boolean validateTranslationVectorInput() {
        // Uses the boolean returned by setAcceptEnabled as this field's validity.
        return (setAcceptEnabled(validateInputField(_translationVectorField)));
    }

    private boolean validateAngleInput() {
        return (setAcceptEnabled(validateInputField(_angleField)));
    }

    @Override
    public void updateWidgets() {
        // updateTriadDirection only acts when _showTriad is set; the reset after it applies the
        // current _showTriad flag in every case.
        updateTriadDirection();
        updateTriad();
    }

    @Override
    protected boolean updatePreview() {
        // The default path also recomputes the triad direction.
        return updatePreview(true);
    }

    @Override
    protected boolean updatePreview(boolean updateTriad) {
        // The base class check must pass before anything is recomputed here.
        if (!super.updatePreview()) {
            return false;
        }

        computePreview(updateTriad);

        return true;
    }

    protected boolean computePreview(boolean updateTriad) {
        Feature feature = getFeature();
        try {
            // Nothing is computed before setScene has marked the preview ready, or while
            // isPreviewActive() reports true.
            if(feature == null || (!_isPreviewReady) || isPreviewActive()) {
                return false;
            }

            if (updateTriad) {
                updateTriadDirection();
            }

            // The preview exists only after setScene has called startPreview, so earlier calls
            // return false here.
            SketchPlanePreview preview = (SketchPlanePreview) feature.getPreview();
            if(preview == null) {
                return false;
            }

            // Arguments are passed by key. A plane reference sends only the plane, a face sends
            // the face plus its coordinate code, and the translation and angles are always sent,
            // even with no reference.
            CadObjectNeoProperty args = new CadObjectNeoProperty(feature.getModel());
            if (_refSketchPlane != null || _refFace != null) {
                if (_refSketchPlane != null) {
                    args.put("RefSketchPlane", _refSketchPlane);
                } else if (_refFace != null) {
                    args.put("RefFace", _refFace);
                    args.put("CoordinateSystemOption", _coordinateSystemDefinitionOption);
                }
            }

            args.put("TranslationVec", _translationVectorField.getDoubleVector());
            args.put("RotationAngles", _angleField.getDoubleVector());

            return preview.computePreview(args);
        } catch(Exception ex) {
            // Don't do anything
        }

        return false;
    }

    /**
     * Uses _triadWidget, which is created only in setScene.
     */
    @Override
    protected void disablePreview() {
        super.disablePreview();
        _triadWidget.show(false);
    }

    @Override
    protected void enablePreview() {
        super.enablePreview();
        // The position is refreshed before the triad is shown so that it appears at the current
        // translation.
        _triadWidget.updatePosition();
        _triadWidget.show(true);
    }

    @Override
    public void setScene(Scene s) {
        // A triad made for an earlier scene is closed in that scene before a new one is created.
        if (s != null) {
            closeWidgets();
        }
        super.setScene(s);
        if (s != null) {
            // The preview is held off while the widgets are rebuilt, then re-enabled and triggered
            // at the end of this method.
            _isPreviewReady = false;

            // We have the scene, so now handle the triad widgets
            _entityPanel.setScene(s);
            // The triad needs the scene, so it is created here rather than in makePanel;
            // disablePreview, enablePreview and updateTriad rely on it existing.
            _triadWidget = new CreateTransformTriadWidget(this, _specificFeature, _scene, null);
            _triadWidget.getTriadWidget();
            /*
             * For translation vector, set the axis position to the location of the
             * associated field, and hook the triad to the field; this is not
             * done for the angle.
             */
            _triadWidget.setAxisPositionField(_translationVectorField);

            // Seeds the selection widget with the current reference. In edit mode with no
            // reference, the selection is explicitly emptied.
            if (_refSketchPlane != null) {
                Vector<ReferenceGeometry> refGeoms = new Vector();
                refGeoms.add(_refSketchPlane);
                _entityPanel.setObjects(refGeoms);
            } else if (_refFace != null) {
                Vector<Face> selectedFaces = new Vector<>();
                selectedFaces.add(_refFace);
                _entityPanel.setObjects(selectedFaces);
            } else if (getEditModeOnEntry()) {
                _entityPanel.setNullObjects();
            }

            _coordinateSystemOptionsPanel.setVisible(false);
            if (_refFace != null) {
                _coordinateSystemOptionsPanel.setVisible(true);
                // Translates the stored code back to its combo item; a code outside 0 to 2 leaves
                // the selection unchanged.
                if (_coordinateSystemDefinitionOption == 0) {
                    _coordinateSystemOptions.setSelectedItem(USE_GLOBAL_ORIGIN_AND_AXES);
                } else if (_coordinateSystemDefinitionOption == 2) {
                    _coordinateSystemOptions.setSelectedItem(USE_FACE_CENTER_AND_FACE_ORIENTATION);
                } else if (_coordinateSystemDefinitionOption == 1) {
                    _coordinateSystemOptions.setSelectedItem(USE_FACE_CENTER_AS_ORIGIN);
                }
            }

            SketchPlanePreview preview = (SketchPlanePreview) _specificFeature.getPreview();
            // The feature preview is started only once, and a later setScene reuses it.
            if (preview == null) // No preview started yet
            {
                _specificFeature.startPreview(s);
            }

            if (!getEditModeOnEntry()) {
                // force the focus to the entity panel
                _entityPanel.setFocus();
            }

            // The preview is computed as soon as it is ready. Clearing the edit-mode flag makes
            // later setScene calls behave as for a new feature and move focus to the entity panel.
            _isPreviewReady = true;
            updatePreview();
            // Reset flag once all updates are complete
            setEditModeOnEntry(false);
        }
    }

    private void updateTriad() {
        _triadWidget.reset(_showTriad);
    }

    @Override
    protected void updateTriadDirection() {
        // Only acts when _showTriad is set; otherwise the triad keeps its previous placement.
        if (_showTriad) {
            DoubleVector translationVector = new DoubleVector(_translationVectorField.getDoubleVector());
            _triadWidget.setIsPoint(true);
            _triadWidget.setIsNewLocation(true);

            // Compute the new center
            DoubleVector origin = new DoubleVector();
            DoubleVector directionX = new DoubleVector();
            DoubleVector directionY = new DoubleVector();
            DoubleVector angleVector = new DoubleVector(_angleField.getDoubleVector());

            // The translation is treated as local coordinates in the reference frame and mapped to
            // global coordinates below.
            Vector3 local = new Vector3(translationVector.toDoubleArray());
            Vector3 vOrigin = null;
            Vector3 xAxis = null;
            Vector3 yAxis = null;

            boolean status = true;
            if (_refFace != null) {
                DoubleVector newOrigin = new DoubleVector(0.0, 0.0, 0.0);
                newOrigin = new DoubleVector();
                // Called with null translation and angles, it fills origin and axes for the face
                // under the current coordinate option; those axes set the triad's reference plane
                // directions.
                status = _specificFeature.getPlaneProperties(_refSketchPlane, _refFace, _coordinateSystemDefinitionOption, null, null, origin, directionX, directionY);
                xAxis = new Vector3(directionX.toDoubleArray());
                yAxis = new Vector3(directionY.toDoubleArray());

                _triadWidget.setXAxisDirectionPlane(directionX);
                _triadWidget.setXYAxisDirectionPlane(directionY);

                // The axes are cleared and refilled by a second call that includes translation and
                // angles, so the triad axes follow the transformed plane while origin keeps the
                // first call's value. status ends up as the second call's result.
                directionX.clear();
                directionY.clear();
                status = _specificFeature.getPlaneProperties(_refSketchPlane, _refFace, _coordinateSystemDefinitionOption, translationVector, angleVector, newOrigin, directionX, directionY);
                vOrigin = new Vector3(origin.toDoubleArray());
            } else if (_refSketchPlane != null) {
                // For a plane reference, the plane's own origin and axes are used directly, with
                // no transformed axes.
                origin = _refSketchPlane.getOrigin();
                directionX = _refSketchPlane.getXAxis();
                directionY = _refSketchPlane.getYAxis();

                vOrigin = new Vector3(origin.toDoubleArray());
                xAxis = new Vector3(directionX.toDoubleArray());
                yAxis = new Vector3(directionY.toDoubleArray());

                _triadWidget.setXAxisDirectionPlane(directionX);
                _triadWidget.setXYAxisDirectionPlane(directionY);
            }

            // A face reference proceeds only if status is true; a plane reference always proceeds.
            // With no reference, the triad is hidden.
            if ((status && _refFace != null) || _refSketchPlane != null) {
                // The triad position is the translation taken from the reference origin along its
                // x and y axes into global coordinates.
                DoubleVector global = WidgetUtilities.localToGlobal(vOrigin, xAxis, yAxis, local);

                _triadWidget.setOrigin(origin);

                _triadWidget.setAxisPosition(global);
                _triadWidget.setXAxisDirection(directionX);
                _triadWidget.setXYAxisDirection(directionY);

                updateTriad();
            } else {
                _triadWidget.hideTriad();
            }
        }
    }

    @Override
    protected void updateFromWidgetPanel(int panelId) {
        // Only the entity widget changes the reference, but any panel id still refreshes the
        // options visibility and the preview.
        if (panelId == _entityPanel.getId()) {
            if (_entityPanel.getSelectedEntities().size() == 1) {
                Object obj = _entityPanel.getSelectedEntities().toArray()[0];
                if (obj instanceof SketchPlane) {
                    SketchPlane plane = (SketchPlane) obj;
                    // Picking the feature's own plane is ignored, so the previous reference stays
                    // in place.
                    if (_specificFeature != plane) {
                        _refSketchPlane = plane;
                        _refFace = null;
                    }
                } else if (obj instanceof Face) {
                    _refSketchPlane = null;
                    _refFace = (Face) obj;
                }
            } else {
                // Zero or several selected entities clear both references, which makes
                // validateInput refuse acceptance.
                _refSketchPlane = null;
                _refFace = null;
            }
        }
        _coordinateSystemOptionsPanel.setVisible(false);
        if (_refFace != null) {
            _coordinateSystemOptionsPanel.setVisible(true);
        }
        updatePreview();
    }

    @Override
    public void onApply() {
        // The triad is closed before the base class handles apply; onCancel does the same.
        closeWidgets();
        super.onApply();
    }

    @Override
    public void onCancel() {
        closeWidgets();
        super.onCancel();
    }

    @Override
    public void onClose() {
        super.onClose();
    }

    /**
     * Does nothing until setScene has created the triad, and closes it in whatever scene _scene
     * currently holds.
     */
    public final void closeWidgets() {
        if (_triadWidget != null) {
            _triadWidget.close(_scene);
        }
    }
}
