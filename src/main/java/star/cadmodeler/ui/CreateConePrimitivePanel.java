/*
 * Builds the editing panel for a cone or conical-frustum feature. It has scalar fields for bottom
 * radius, top radius and height, a coordinate field for the bottom center, and a coordinate-system
 * combo box. Edits in the scalar and coordinate fields run validateInput, and only a fully valid
 * input calls updatePreview. updatePreview sends the current values to the feature's
 * ConePrimitiveFeaturePreview and can realign a transform triad at the bottom center. The triad
 * exists only after setScene receives a scene, and updateFeature copies the panel's values back
 * into the feature's parameters.
 */
package star.cadmodeler.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.DoubleVector;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.CadModelCoordinate;
import star.cadmodeler.ConePrimitiveFeature;
import star.cadmodeler.ConePrimitiveFeaturePreview;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.common.CoordinateSystem;
import star.common.Simulation;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class CreateConePrimitivePanel extends CreateFeaturePanel {

    @StarField("Create Cone/Conical-Frustum")
    private static final String CREATE_CONE = Localizer.getField("CREATE_CONE");
    @StarField("Bottom Center")
    private static final String BOTTOM_CENTER = Localizer.getField("BOTTOM_CENTER");
    @StarField("Bottom Radius:")
    private static final String BOTTOM_RADIUS = Localizer.getField("BOTTOM_RADIUS");
    @StarField("Top Radius:")
    private static final String TOP_RADIUS = Localizer.getField("TOP_RADIUS");
    @StarField("Height:")
    private static final String HEIGHT = Localizer.getField("HEIGHT");
    @StarField("Coordinate System:")
    private static final String COORD_SYSTEM = Localizer.getField("COORD_SYSTEM");

    private ConePrimitiveFeature _feature = null;
    private CadModelCoordinateSystemComboBox _coordSys = null;
    private CadModelCoordinateFieldPanel _bottomCenterField = null;
    private JLabel _centerLabel = null;
    private JLabel _bottomRadiusLabel = null;
    private CadModelScalarQuantityFieldPanel _bottomRadius = null;
    private JLabel _topRadiusLabel = null;
    private CadModelScalarQuantityFieldPanel _topRadius = null;
    private JLabel _heightLabel = null;
    private CadModelScalarQuantityFieldPanel _height = null;
    /**
     * Shared observer for the bottom-center field; unlike the scalar-field observers, it also
     * skips the refresh while a preview is active.
     */
    private ChangedObserver _changedObserver = new ChangedObserver();
    /**
     * Created only in setScene; disablePreview, enablePreview and updateWidgets use it without a
     * null check, so they need a scene to have been set.
     */
    protected CreateTransformTriadWidget _triadWidget;


    /**
     * Creates a new cone feature through the feature manager and registers it with the base panel
     * before makePanel reads its parameters.
     */
    public CreateConePrimitivePanel(FeatureManager featureManager) {
        _feature = featureManager.createConePrimitiveFeature();
        super.setFeature(_feature);
        makePanel();
    }

    /**
     * Edits an existing feature, which the base constructor receives directly.
     */
    public CreateConePrimitivePanel(ConePrimitiveFeature feature) {
        super(feature);
        _feature = feature;
        makePanel();
    }

    private void makePanel() {
        // title
        setTitle(CREATE_CONE);
        Simulation sim = _feature.getModel().getSimulation();
        _bottomRadiusLabel = new JLabel(BOTTOM_RADIUS);
        _bottomRadius = new CadModelScalarQuantityFieldPanel(_feature.getBottomRadius(), _feature.getModel());
        // Each scalar field revalidates the whole input on change; the preview redraws only when
        // all fields are valid.
        _bottomRadius.getValueChangedObservable().addObserver(
                new NeoObserver() {
                    @Override
                    public void update(NeoSubject subject, Object arg) {
                        if (validateInput())
                            updatePreview();
                    }
                }
        );

        _topRadiusLabel = new JLabel(TOP_RADIUS);
        _topRadius = new CadModelScalarQuantityFieldPanel(_feature.getTopRadius(), _feature.getModel());

        _topRadius.getValueChangedObservable().addObserver(
                new NeoObserver() {
                    @Override
                    public void update(NeoSubject subject, Object arg) {
                        if (validateInput())
                            updatePreview();
                    }
                }
        );

        _heightLabel = new JLabel(HEIGHT);
        _height = new CadModelScalarQuantityFieldPanel(_feature.getHeight(), _feature.getModel());

        _height.getValueChangedObservable().addObserver(
                new NeoObserver() {
                    @Override
                    public void update(NeoSubject subject, Object arg) {
                        if (validateInput())
                            updatePreview();
                    }
                }
        );

        CadModelCoordinate bottomCenter = _feature.getBottomCenter();
        // If building the coordinate field throws, the bottom center's invalid design parameter is
        // deleted and construction is tried once more; a second failure propagates out of the
        // constructor.
        try {
            _bottomCenterField =
                    new CadModelCoordinateFieldPanel(
                            sim, _feature.getCoordinateSystem(), bottomCenter, _feature.getModel());
        } catch (Exception e) {
            bottomCenter.deleteInvalidDesignParameter();
            _bottomCenterField =
                    new CadModelCoordinateFieldPanel(
                            sim, _feature.getCoordinateSystem(), bottomCenter, _feature.getModel());
        }
        _bottomCenterField.getValueChangedObservable().addObserver(_changedObserver);

        JPanel centerPanel = NeoGui.createVerticalBoxPanel();
        JPanel coordPanel = NeoGui.createBorderPanel();
        // The label embeds the field's axis labels; coordinateSystemChanged rewrites it in the
        // same format when the system changes.
        _centerLabel = new JLabel(String.format("%s (%s):", BOTTOM_CENTER, _bottomCenterField.getLabels()));

        _coordSys = new CadModelCoordinateSystemComboBox(_feature.getModel());
        _coordSys.setEnabled(true);
        // The choices are the lab system's local coordinate systems as returned by their objects
        // tree.
        ArrayList<CoordinateSystem> allCoordSys = new ArrayList<>();
        allCoordSys.addAll(
                sim.getCoordinateSystemManager().getLabCoordinateSystem()
                        .getLocalCoordinateSystemManager().getObjectsTree()
        );

        _coordSys.setCoordinateSystems(allCoordSys);
        JLabel label = new JLabel(COORD_SYSTEM);
        JPanel coordLabelPanel = NeoGui.createHorizontalBoxPanel();
        coordLabelPanel.add(label);

        _coordSys.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // _isPreviewReady is cleared while the coordinate field is reset, so updatePreview
                // ignores any refresh triggered during the reset. The finally block restores the
                // flag even if the reset throws; otherwise one refresh follows.
                _isPreviewReady = false;
                try {
                    coordinateSystemChanged();
                } finally {
                    _isPreviewReady = true;
                }
                updatePreview();
            }
        });

        _coordSys.setSelectedCoordinateSystem(_feature.getCoordinateSystem());
        _coordSys.setEnabled(true);

        centerPanel.add(NeoGui.relatedVerticalStrut());
        coordPanel.add(NeoGui.relatedHorizontalStrut());
        coordPanel.add(_coordSys);
        centerPanel.add(coordLabelPanel);
        centerPanel.add(coordPanel);

        // Labels and components are added in matching order so the group layout pairs each label
        // with its field.
        List<JLabel> labels = new ArrayList<>();
        List<Component> components = new ArrayList<>();

        labels.add(_bottomRadiusLabel);
        components.add(_bottomRadius);
        labels.add(_topRadiusLabel);
        components.add(_topRadius);
        labels.add(_heightLabel);
        components.add(_height);
        labels.add(_centerLabel);
        components.add(_bottomCenterField);

        add(NeoGui.relatedVerticalStrut());
        add(NeoGui.createGroupLayoutPanel(labels, components));
        add(NeoGui.relatedVerticalStrut());
        add(centerPanel);
        add(getPreviewPanel());
    }

    /**
     * Hides the triad along with the base preview.
     */
    @Override
    protected void disablePreview() {
        super.disablePreview();
        _triadWidget.show(false);
    }

    /**
     * The triad is moved to the current position before it is shown again.
     */
    @Override
    protected void enablePreview() {
        super.enablePreview();
        _triadWidget.updatePosition();
        _triadWidget.show(true);
    }

    /**
     * A non-null scene first closes any triad tied to the old scene, then the base class switches
     * scenes. Next a new triad is created and tied to the bottom-center field, the feature's
     * preview is started if it has none, and the preview is refreshed. A null scene only reaches
     * the base class and leaves an existing triad open.
     */
    @Override
    public void setScene(Scene scene) {
        if (scene != null) {
            closeWidgets();
        }
        super.setScene(scene);
        if (scene != null) {
            _triadWidget = new CreateTransformTriadWidget(this, _feature, _scene, null);
            _triadWidget.getTriadWidget();
            _triadWidget.setAxisPositionField(_bottomCenterField);

            ConePrimitiveFeaturePreview preview = (ConePrimitiveFeaturePreview) _feature.getPreview();
            if (preview == null)
                _feature.startPreview(scene);

            updatePreview();
        }
    }

    /**
     * Moves the bottom-center field to the selected system and refreshes its label; the feature
     * keeps its old system until updateFeature runs.
     */
    public void coordinateSystemChanged() {
        CoordinateSystem csys = (CoordinateSystem) _coordSys.getSelectedItem();
        _bottomCenterField.resetCoordinateSystem(csys);
        _centerLabel.setText(String.format("%s (%s):", BOTTOM_CENTER, _bottomCenterField.getLabels()));
    }

    /**
     * The selected coordinate system is set on the feature before the bottom center is copied, so
     * both come from the same combo selection; the three scalar parameters take each field's
     * input.
     */
    @Override
    protected void updateFeature() {
        CoordinateSystem csys = (CoordinateSystem) _coordSys.getSelectedItem();
        _feature.setCoordinateSystem(csys);
        updateCoordinate(_feature.getBottomCenter(), _bottomCenterField);

        _feature.getBottomRadius().setInput(_bottomRadius.getInput());
        _feature.getTopRadius().setInput(_topRadius.getInput());
        _feature.getHeight().setInput(_height.getInput());
    }

    /**
     * Short-circuit evaluation stops at the first invalid field; each check passes its result
     * through setAcceptEnabled, so the accept state ends at whatever the last field checked
     * yielded.
     */
    @Override
    public boolean validateInput() {
        if (validateBottomRadiusInput() && validateTopRadiusInput() && validateHeightInput() && validateCenterInput()) {
            return true;
        }
        return false;
    }

    private boolean validateBottomRadiusInput() {
        return setAcceptEnabled(validateInputField(_bottomRadius));
    }

    private boolean validateTopRadiusInput() {
        return setAcceptEnabled(validateInputField(_topRadius));
    }

    private boolean validateHeightInput() {
        return setAcceptEnabled(validateInputField(_height));
    }

    private boolean validateCenterInput() {
        return setAcceptEnabled(validateInputField(_bottomCenterField));
    }

    /**
     * updateTriadDirection guards against a missing triad but updateTriad does not, so this needs
     * setScene to have created one.
     */
    @Override
    public void updateWidgets() {
        updateTriadDirection();
        updateTriad();
    }

    /**
     * Defaults to also realigning the triad.
     */
    @Override
    protected boolean updatePreview() {
        return updatePreview(true);
    }

    /**
     * Returns false when the base check fails or the preview update throws. It returns true even
     * when nothing is redrawn because there is no feature, _isPreviewReady is false or a preview
     * is already active.
     */
    @Override
    protected boolean updatePreview(boolean updateTriad) {
        if (super.updatePreview()) {
            Feature feature = getFeature();
            try {
                if (feature != null && _isPreviewReady && !isPreviewActive()) {
                    if (updateTriad)
                        updateTriadDirection();
                    // A feature without a preview object is skipped without error; setScene is
                    // where one is started.
                    ConePrimitiveFeaturePreview preview = (ConePrimitiveFeaturePreview) feature.getPreview();
                    if (preview != null) {
                        CoordinateSystem csys = (CoordinateSystem) _coordSys.getSelectedItem();
                        preview.updatePreview(
                                csys, _bottomRadius.getDoubleValue(), _topRadius.getDoubleValue(),
                                _height.getDoubleValue(), _bottomCenterField.getDoubleVector()
                        );
                    }
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Observer for the bottom-center field: it refreshes only when no preview is active and every
     * input validates.
     */
    private class ChangedObserver implements Observer {
        public void update(Observable observable, Object arg) {
            if (!isPreviewActive() && validateInput())
                updatePreview();
        }
    }

    private void updateTriad() {
        _triadWidget.reset(_showTriad);
    }

    /**
     * Runs only when a triad exists and _showTriad is set. It marks a new location, applies the
     * selected coordinate system, and places the axis at a new DoubleVector built from the bottom
     * center before resetting the triad.
     */
    @Override
    protected void updateTriadDirection() {
        if ((_triadWidget != null) && (_showTriad)) {
            _triadWidget.setIsNewLocation(true);
            CoordinateSystem csys = (CoordinateSystem) _coordSys.getSelectedItem();
            _triadWidget.setCoordinateSystemControl(csys);
            DoubleVector axisPosition = new DoubleVector(_bottomCenterField.getDoubleVector());
            _triadWidget.setAxisPosition(axisPosition);
            updateTriad();
        }
    }

    /**
     * The triad is closed before the base apply so it does not remain in the scene; onCancel does
     * the same, while onClose leaves closing to the base class.
     */
    @Override
    public void onApply() {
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
     * Does nothing until a triad exists; it closes the triad against the panel's current _scene,
     * which is why setScene calls it before replacing the scene.
     */
    public final void closeWidgets() {
        if (_triadWidget != null) {
            _triadWidget.close(_scene);
        }
    }

}
