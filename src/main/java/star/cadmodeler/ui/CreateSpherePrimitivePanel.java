/*
 * Swing panel for creating a new sphere primitive or editing an existing one, with a radius field,
 * a center coordinate field, a coordinate-system combo box and a preview panel. Valid edits to
 * radius or center go through updatePreview, which pushes the current UI values into the feature's
 * preview and moves a transform triad to the center. The triad widget is created only in setScene
 * with a non-null scene, so enablePreview, disablePreview and updateWidgets expect setScene to
 * have run first. updateFeature copies the UI values into the feature, and the inherited
 * _isPreviewReady flag pauses preview updates while the coordinate system is being switched.
 */
package star.cadmodeler.ui;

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
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.SpherePrimitiveFeature;
import star.cadmodeler.SpherePrimitiveFeaturePreview;
import star.common.CoordinateSystem;
import star.common.Simulation;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * Create a Sphere primitive Panel.
 *
 */
public class CreateSpherePrimitivePanel extends CreateFeaturePanel
{
    @StarField(value = "Create Sphere")
    private static final String CREATE_SPHERE = Localizer.getField("CREATE_SPHERE");
    @StarField(value = "Center")
    private static final String CENTER = Localizer.getField("CENTER");
    @StarField(value = "Radius:")
    private static final String RADIUS = Localizer.getField("RADIUS");
    @StarField(value = "Coordinate System:")
    private static final String COORD_SYSTEM = Localizer.getField("COORD_SYSTEM");

    /**
     * The sphere being created or edited; both constructors set it before makePanel, which reads
     * it throughout.
     */
    private SpherePrimitiveFeature _feature = null;

    private CadModelCoordinateSystemComboBox _coordSys = null;
    private CadModelCoordinateFieldPanel _centerField = null;
    private JLabel _centerLabel = null;
    private JLabel _radiusLabel = null;
    private CadModelScalarQuantityFieldPanel _radius = null;
    /**
     * One shared observer instance, registered on the center field's value-changed observable in
     * makePanel.
     */
    private CreateSpherePrimitivePanel.ChangedObserver _changedObserver = new CreateSpherePrimitivePanel.ChangedObserver();

    /**
     * Null until setScene receives a non-null scene; setScene replaces it each time.
     */
    protected CreateTransformTriadWidget _triadWidget;

    /**
     * Constructor to create new feature.
     *
     * @param featureManager Creates the feature.
     */
    public CreateSpherePrimitivePanel(final FeatureManager featureManager)
    {
        // Create the appropriate feature for this panel.
        _feature = featureManager.createSpherePrimitiveFeature();
        // Registers the sphere with the base class so that getFeature() in updatePreview returns
        // it.
        super.setFeature(_feature);
        this.makePanel();
    }

    /**
     * Constructor to edit existing feature.
     *
     * @param feature To edit.
     */
    public CreateSpherePrimitivePanel(SpherePrimitiveFeature feature)
    {
        super(feature);
        _feature = feature;
        this.makePanel();
    }

    /**
     * Panel layout.
     */
    private void makePanel()
    {
        this.setTitle(CREATE_SPHERE);
        // The simulation supplies both the center field's context and the list of coordinate
        // systems offered in the combo box.
        final Simulation sim = _feature.getModel().getSimulation();
        final List<JLabel> labels = new ArrayList<JLabel>();
        final List<java.awt.Component> components = new ArrayList<java.awt.Component>();
        _radiusLabel = new JLabel(RADIUS);
        _radius = new CadModelScalarQuantityFieldPanel(_feature.getRadius(), _feature.getModel());
        // A radius change checks only the radius, so the accept button follows radius validity,
        // and the preview updates only when the radius is valid.
        _radius.getValueChangedObservable().addObserver(new NeoObserver()
        {
            @Override
            public void update(final NeoSubject subject, final Object parg)
            {
                if (CreateSpherePrimitivePanel.this.validateRadiusInput())
                    CreateSpherePrimitivePanel.this.updatePreview();
            }
        });
        final CadModelCoordinate center = _feature.getCenter();
        // If building the center field throws, the center's invalid design parameter is deleted
        // and construction is retried once; a second failure escapes the constructor.
        try
        {
            _centerField = new CadModelCoordinateFieldPanel(sim, _feature.getCoordinateSystem(), center, _feature.getModel());
        }
        catch (final Exception e)
        {
            center.deleteInvalidDesignParameter();
            _centerField = new CadModelCoordinateFieldPanel(sim, _feature.getCoordinateSystem(), center, _feature.getModel());
        }
        _centerField.getValueChangedObservable().addObserver(_changedObserver);
        final JPanel centerPanel = NeoGui.createVerticalBoxPanel();
        final JPanel coordPanel = NeoGui.createBorderPanel();
        // Shows the center field's component labels for its current coordinate system;
        // coordinateSystemChanged rebuilds this text with the same format.
        _centerLabel = new JLabel(String.format("%s (%s):", CENTER, _centerField.getLabels()));
        _coordSys = new CadModelCoordinateSystemComboBox(_feature.getModel());
        _coordSys.setEnabled(true);
        final ArrayList<CoordinateSystem> allCoordSys = new ArrayList<CoordinateSystem>();

        // The choices are the local coordinate systems found under the lab coordinate system.
        allCoordSys.addAll(sim.getCoordinateSystemManager().getLabCoordinateSystem().getLocalCoordinateSystemManager().getObjectsTree());
        _coordSys.setCoordinateSystems(allCoordSys);
        final JLabel label = new JLabel(COORD_SYSTEM);
        final JPanel coordLabelPanel = NeoGui.createHorizontalBoxPanel();

        coordLabelPanel.add(label);
        // Clearing _isPreviewReady makes any updatePreview triggered while the center field is
        // reset skip the preview. The finally block restores the flag even if
        // coordinateSystemChanged throws, and a single preview update then runs with the new
        // system.
        _coordSys.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                // Pause updating the preview here
                CreateSpherePrimitivePanel.this._isPreviewReady = false;

                try
                {
                    CreateSpherePrimitivePanel.this.coordinateSystemChanged();
                }
                finally
                {
                    // Reactivate preview updating
                    CreateSpherePrimitivePanel.this._isPreviewReady = true;
                }
                CreateSpherePrimitivePanel.this.updatePreview();
            }
        });
        _coordSys.setSelectedCoordinateSystem(_feature.getCoordinateSystem());
        _coordSys.setEnabled(true);
        centerPanel.add(NeoGui.relatedVerticalStrut());
        coordPanel.add(NeoGui.relatedHorizontalStrut());
        coordPanel.add(_coordSys);
        centerPanel.add(coordLabelPanel);
        centerPanel.add(coordPanel);
        labels.add(_radiusLabel);
        components.add(_radius);
        labels.add(_centerLabel);
        components.add(_centerField);
        add(NeoGui.relatedVerticalStrut());
        add(NeoGui.createGroupLayoutPanel(labels, components));
        add(NeoGui.relatedVerticalStrut());
        add(centerPanel);
        // The preview panel goes last, below the radius, center and coordinate-system controls.
        add(this.getPreviewPanel());

    }

    /*
     * (non-Javadoc)
     *
     * @see star.cadmodeler.ui.CreateFeaturePanel#disablePreview()
     */
    @Override
    protected void disablePreview()
    {
        super.disablePreview();
        // Uses the triad created in setScene.
        _triadWidget.show(false);
    }

    /*
     * (non-Javadoc)
     *
     * @see star.cadmodeler.ui.CreateFeaturePanel#enablePreview()
     */
    @Override
    protected void enablePreview()
    {
        super.enablePreview();
        // The position is refreshed before showing, so the triad appears at the current center
        // rather than its last location.
        _triadWidget.updatePosition();
        _triadWidget.show(true);
    }

    /*
     * (non-Javadoc)
     *
     * @see star.cadmodeler.ui.CreateFeaturePanel#setScene(star.vis.Scene)
     */
    @Override
    public void setScene(final Scene scene)
    {
        // The old triad is closed before the scene changes; with a null scene nothing is closed or
        // created and the existing triad reference stays.
        if (scene != null)
            this.closeWidgets();
        super.setScene(scene);

        if (scene != null)
        {
            _triadWidget = new CreateTransformTriadWidget(this, _feature, _scene, null);
            _triadWidget.getTriadWidget();

            // Links the triad to the center field that supplies its axis position.
            _triadWidget.setAxisPositionField(_centerField);
            SpherePrimitiveFeaturePreview preview = (SpherePrimitiveFeaturePreview) _feature.getPreview();
            // A preview is started only when the feature has none, so an existing preview is
            // reused when the scene is set again.
            if (preview == null)
            {
                _feature.startPreview(scene);
            }
            updatePreview();
        }
    }

    /**
     * Applies the selected coordinate system to the center field and its label.
     */
    public void coordinateSystemChanged()
    {
        final CoordinateSystem csys = (CoordinateSystem) _coordSys.getSelectedItem();
        // Center values are re-expressed in the selected system, and the label is rebuilt because
        // the component labels can differ between systems.
        _centerField.resetCoordinateSystem(csys);
        _centerLabel.setText(String.format("%s (%s):", CENTER, _centerField.getLabels()));
    }

    /*
     * (non-Javadoc)
     *
     * @see star.cadmodeler.ui.CreateFeaturePanel#updateFeature()
     */
    @Override
    protected void updateFeature()
    {
        // The coordinate system is set on the feature before the center values are copied from the
        // field.
        final CoordinateSystem csys = (CoordinateSystem) _coordSys.getSelectedItem();
        _feature.setCoordinateSystem(csys);
        updateCoordinate(_feature.getCenter(), _centerField);
        _feature.getRadius().setInput(_radius.getInput());

    }

    /**
     * Validate the input.
     *
     * @return Was input of dialog specified and valid
     */
    @Override
    public boolean validateInput()
    {
        // Because of short-circuit evaluation the center is checked only when the radius passes;
        // each check calls setAcceptEnabled, so an invalid radius disables accept and the center
        // is never examined.
        if (this.validateRadiusInput() && this.validateCenterInput())
            return true;
        else
            return false;

    }

    private boolean validateRadiusInput()
    {
        // The field's validity goes to setAcceptEnabled, and its boolean result is returned to the
        // caller.
        return setAcceptEnabled(validateInputField(_radius));
    }

    private boolean validateCenterInput()
    {
        return setAcceptEnabled(validateInputField(_centerField));
    }

    /*
     * (non-Javadoc)
     *
     * @see star.cadmodeler.ui.CreateFeaturePanel#updateWidgets()
     */
    @Override
    public void updateWidgets()
    {
        // updateTriadDirection repositions and resets the triad only when it is shown; updateTriad
        // then resets it again using _showTriad, which hides it when _showTriad is false.
        this.updateTriadDirection();
        this.updateTriad();
    }

    /*
     * (non-Javadoc)
     *
     * @see star.cadmodeler.ui.CreateFeaturePanel#updatePreview()
     */
    @Override
    protected boolean updatePreview()
    {
        return this.updatePreview(true);
    }

    /**
     * @param updateTriad is true to update the triad.
     */
    @Override
    protected boolean updatePreview(final boolean updateTriad)
    {
        // Returns false when the base class refuses or an exception is thrown while reading fields
        // or updating. It returns true when the inner checks merely skip the update: for example,
        // with _isPreviewReady false during a coordinate-system switch, nothing is drawn but true
        // is returned.
        if (super.updatePreview())
        {
            final Feature feature = this.getFeature();
                try
                {
                    if (feature != null && _isPreviewReady && !isPreviewActive())
                    {
                    if (updateTriad)
                        this.updateTriadDirection();

                    final SpherePrimitiveFeaturePreview preview = (SpherePrimitiveFeaturePreview) feature.getPreview();

                    if (preview != null)
                    {
                        final CoordinateSystem csys = (CoordinateSystem) _coordSys.getSelectedItem();
                        // Values come straight from the UI fields, not from the feature, so the
                        // preview shows edits not yet applied by updateFeature.
                        preview.updatePreview(csys, _radius.getDoubleValue(), _centerField.getDoubleVector());
                    }
                }

                return true;
            }

            catch (Exception e)
            {
                return false;
            }
        }
        return false;
    }

    /**
     * Helper class to monitor coordinate field changes.
     *
     */
    private class ChangedObserver implements Observer
    {
        /*
         * (non-Javadoc)
         *
         * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
         */
        @Override
        public void update(final Observable o, final Object arg)
        {
            // A coordinate field in changed.
            if (!CreateSpherePrimitivePanel.this.isPreviewActive() && CreateSpherePrimitivePanel.this.validateCenterInput())
                CreateSpherePrimitivePanel.this.updatePreview();
        }
    }

    private void updateTriad()
    {
        // Resetting with _showTriad hides the triad when it is turned off and shows it otherwise.
        boolean visible = _showTriad;
        _triadWidget.reset(visible);
    }

    /**
     * Changes the direction of transform triad.
     */
    @Override
    protected void updateTriadDirection()
    {
        // Does nothing until setScene has created the triad, or while the triad is hidden.
        if (_triadWidget != null && _showTriad)
        {
            _triadWidget.setIsNewLocation(true);
            final CoordinateSystem csys = (CoordinateSystem) _coordSys.getSelectedItem();
            _triadWidget.setCoordinateSystemControl(csys);
            // The triad receives its own vector built from the center field's values.
            final DoubleVector axisPosition = new DoubleVector(_centerField.getDoubleVector());
            _triadWidget.setAxisPosition(axisPosition);
            this.updateTriad();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see star.cadmodeler.ui.CadModelTopComponent#onApply()
     */
    @Override
    public void onApply()
    {
        // Widgets are closed before the base apply so the triad is removed from the scene first.
        this.closeWidgets();
        super.onApply();
    }

    /*
     * (non-Javadoc)
     *
     * @see star.cadmodeler.ui.CadModelTopComponent#onCancel()
     */
    @Override
    public void onCancel()
    {
        this.closeWidgets();
        super.onCancel();
    }

    /*
     * (non-Javadoc)
     *
     * @see star.cadmodeler.ui.CadModelTopComponent#onClose()
     */
    @Override
    public void onClose()
    {
        // Unlike onApply and onCancel, closing does not call closeWidgets here.
        super.onClose();
    }

    /**
     * A helper method to clean up the references of widgets.
     */
    public final void closeWidgets()
    {
        // Closes the triad against the current scene; calling this when setScene never created a
        // triad does nothing.
        if (_triadWidget != null)
            _triadWidget.close(_scene);
    }

}
