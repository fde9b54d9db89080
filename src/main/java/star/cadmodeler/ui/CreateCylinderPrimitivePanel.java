/*
 * Builds the Swing form that edits a cylinder primitive feature's radius, height, center point and
 * coordinate system, and keeps a scene preview and a transform triad in step with those fields.
 * Each field edit runs validateInput, which drives the accept button. If every field is valid,
 * updatePreview passes the current field values to the feature's preview object. Only
 * updateFeature copies the field values into the feature itself. The triad is created in setScene,
 * and disablePreview, enablePreview, updateWidgets and updateTriad use it without a null check, so
 * they need a prior setScene with a non-null scene. closeWidgets runs on apply, on cancel and
 * before a new scene replaces the old one.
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
import star.cadmodeler.CylinderPrimitiveFeature;
import star.cadmodeler.CylinderPrimitiveFeaturePreview;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.common.CoordinateSystem;
import star.common.Simulation;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class CreateCylinderPrimitivePanel extends CreateFeaturePanel
{

    /**
     * Display strings resolved through Localizer by key; CREATE_BLOCK is the text that makePanel
     * sets as the panel title.
     */
    @StarField("Create Cylinder") private static final String CREATE_BLOCK = Localizer.getField("CREATE_BLOCK");
    @StarField("Center")          private static final String CENTER_VECTOR = Localizer.getField("CENTER_VECTOR");
    @StarField("Height (Z Distance):")   private static final String HEIGHT = Localizer.getField("HEIGHT");
    @StarField("Radius:")           private static final String RADIUS = Localizer.getField("RADIUS");
    @StarField("Coordinate System:")private static final String COORD_SYSTEM = Localizer.getField("COORD_SYSTEM");

    /**
     * The cylinder being edited; both constructors also hand it to the superclass, so getFeature()
     * in updatePreview returns this same object.
     */
    private CylinderPrimitiveFeature        _feature = null;
    private CadModelCoordinateSystemComboBox _coordSys = null;

    private JLabel _centerLabel = null;
    private CadModelCoordinateFieldPanel _centerVectorField = null;

    private JLabel _radiusLabel = null;
    private JLabel _heightLabel = null;
    private CadModelScalarQuantityFieldPanel _radius = null;
    private CadModelScalarQuantityFieldPanel _height = null;
    /**
     * Observer attached only to the center field; unlike the radius and height observers, it
     * ignores changes while a preview is active.
     */
    private ChangedObserver _changedObserver = new ChangedObserver();

    /**
     * Stays null until setScene receives a non-null scene.
     */
    protected CreateTransformTriadWidget _triadWidget;
    
    /**
     * Creates a new cylinder through the manager; setFeature must come before makePanel because
     * makePanel reads _feature.
     */
    public CreateCylinderPrimitivePanel(FeatureManager featureManager)
    {
        _feature = featureManager.createCylinderPrimitiveFeature();
        super.setFeature(_feature);
        
        makePanel();
    }

    /**
     * Uses an existing cylinder feature instead of creating one.
     */
    public CreateCylinderPrimitivePanel(CylinderPrimitiveFeature feature)
    {
        super(feature);
        _feature = feature;
        makePanel();
    }

    private void makePanel()
    {
        setTitle(CREATE_BLOCK);

        // Used both to build the center field and to list the coordinate systems offered in the
        // combo box.
        Simulation sim = _feature.getModel().getSimulation();

        _radiusLabel = new JLabel(RADIUS);
        _radius = new CadModelScalarQuantityFieldPanel(_feature.getRadius(),_feature.getModel());
        // Any radius edit revalidates all three fields and refreshes the preview only if all of
        // them pass; the height observer below does the same.
        _radius.getValueChangedObservable().addObserver(new NeoObserver() {
            @Override
            public void update(NeoSubject subject, Object arg) {
                if (validateInput())
                    updatePreview();
            }
        });
        
        _heightLabel = new JLabel(HEIGHT);
        _height = new CadModelScalarQuantityFieldPanel(_feature.getHeight(),_feature.getModel());
        _height.getValueChangedObservable().addObserver(new NeoObserver() {
            @Override
            public void update(NeoSubject subject, Object arg) {
                if (validateInput())
                    updatePreview();
            }
        });
        
        CadModelCoordinate center = _feature.getCenter();
        // Building the center field can throw when the stored center holds bad design parameters;
        // the catch rebuilds it once, and a second exception is not caught, so it propagates out
        // of the constructor.
        try
        {
            _centerVectorField = new CadModelCoordinateFieldPanel(sim, _feature.getCoordinateSystem(), center, _feature.getModel());
        }
        catch (Exception e)
        {
            // if there are bad parameters recreate with default values

            //delete bad design parameters
            center.deleteInvalidDesignParameter();

            //recreate with default values
            _centerVectorField = new CadModelCoordinateFieldPanel(sim, _feature.getCoordinateSystem(), center, _feature.getModel());
        }
        _centerVectorField.getValueChangedObservable().addObserver(_changedObserver);
        
        JPanel centerPanel = NeoGui.createVerticalBoxPanel();
        JPanel coordPanel = NeoGui.createBorderPanel();

        // The label embeds the field's current component labels; coordinateSystemChanged rebuilds
        // it with the same format after the system changes.
        _centerLabel = new JLabel(String.format("%s (%s):", CENTER_VECTOR, _centerVectorField.getLabels()));
        _coordSys = new CadModelCoordinateSystemComboBox(_feature.getModel());
        _coordSys.setEnabled(true);
        ArrayList<CoordinateSystem> allCoordSys = new ArrayList<CoordinateSystem>();
        
        /*
         * Offer the coordinate systems defined under the lab coordinate system.
         */
        allCoordSys.addAll(sim.getCoordinateSystemManager().getLabCoordinateSystem()
                        .getLocalCoordinateSystemManager().getObjectsTree());
        
        _coordSys.setCoordinateSystems(allCoordSys);
        JLabel label = new JLabel(COORD_SYSTEM);
        JPanel coordLabelPanel = NeoGui.createHorizontalBoxPanel();
        coordLabelPanel.add(label);
        // _isPreviewReady is cleared while the center field is re-expressed, so any preview update
        // triggered during the reset is skipped by updatePreview(boolean). The finally block
        // restores the flag even if the reset throws, and then a single preview update runs with
        // the new system.
        _coordSys.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                _isPreviewReady = false;
                try {
                    coordinateSystemChanged();
                } finally {
                    _isPreviewReady = true;
                }
                updatePreview();
            }
        });

        // The selection is set after the listener is attached, so any action event this raises
        // reaches the listener above.
        _coordSys.setSelectedCoordinateSystem(_feature.getCoordinateSystem());
        _coordSys.setEnabled(true);

        centerPanel.add(NeoGui.relatedVerticalStrut());
        
        coordPanel.add(NeoGui.relatedHorizontalStrut());
        coordPanel.add(_coordSys);

        centerPanel.add(coordLabelPanel);
        centerPanel.add(coordPanel);
        
        // Parallel lists: the label at index i pairs with the component at index i in the group
        // layout, so entries must be added in pairs and in the same order.
        List<JLabel> labels = new ArrayList<JLabel>();
        List<Component> components = new ArrayList<Component>();

        labels.add(_radiusLabel);
        components.add(_radius);

        labels.add(_heightLabel);
        components.add(_height);
        
        labels.add(_centerLabel);
        components.add(_centerVectorField);

        add(NeoGui.relatedVerticalStrut());
        add(NeoGui.createGroupLayoutPanel(labels, components));
        add(NeoGui.relatedVerticalStrut());
        add(centerPanel);

        // The superclass preview panel goes below the inputs.
        add(getPreviewPanel());
    }

    /**
     * Hides the triad together with the preview.
     */
    @Override
    protected void disablePreview() {
        super.disablePreview();
        _triadWidget.show(false);
    }

    @Override
    protected void enablePreview() {
        // The triad is repositioned to the current center before it is shown again.
        super.enablePreview();
        _triadWidget.updatePosition();
        _triadWidget.show(true);
    }

    /**
     * With a non-null scene, any old triad is closed against the previous _scene before
     * super.setScene replaces it. A new triad is then bound to the new scene and linked to the
     * center field, the feature preview is started only if none exists, and the preview is
     * refreshed. A null scene is passed through and leaves the existing triad in place.
     */
    @Override
    public void setScene(Scene scene) 
    {
        if (scene != null)
        {
            closeWidgets();
        }
        super.setScene(scene);
        if (scene != null) {
            
            _triadWidget = new CreateTransformTriadWidget(this, _feature, _scene, null);
            _triadWidget.getTriadWidget();
            _triadWidget.setAxisPositionField(_centerVectorField);
                        
            CylinderPrimitiveFeaturePreview preview = (CylinderPrimitiveFeaturePreview) _feature.getPreview();
            // Starts a preview only when none exists, so repeated setScene calls reuse the
            // existing preview.
            if (preview == null) {
                _feature.startPreview(scene);
            }

            updatePreview();
        }
    }

    /**
     * Re-expresses the center field in the newly selected system and relabels it; the feature
     * itself gets the new system only in updateFeature.
     */
    public void coordinateSystemChanged()
    {
        CoordinateSystem csys = (CoordinateSystem)_coordSys.getSelectedItem();
  
        _centerVectorField.resetCoordinateSystem(csys);
        
        _centerLabel.setText(String.format("%s (%s):", CENTER_VECTOR, _centerVectorField.getLabels()));
    }
    
    /**
     * Writes the selected coordinate system first, then the center through updateCoordinate, then
     * the radius and height inputs.
     */
    @Override
    protected void updateFeature()
    {
        CoordinateSystem csys = (CoordinateSystem)_coordSys.getSelectedItem();
        _feature.setCoordinateSystem(csys);
        
        updateCoordinate(_feature.getCenter(), _centerVectorField);
        _feature.getRadius().setInput(_radius.getInput());
        _feature.getHeight().setInput(_height.getInput());
    }

    /**
     * Short-circuits in the order radius, height, center. Each helper passes its field's validity
     * to setAcceptEnabled and returns that call's result. For example, an invalid radius leaves
     * accept disabled and height and center are not checked; when all three pass, the last call
     * decides the accept state.
     */
    @Override
    public boolean validateInput()
    {
        if (!validateRadiusInput() ||
                !validateHeightInput() ||
                !validateCenterInput())
            return false;
        
        return true;
    }
    
    private boolean validateRadiusInput()
    {
        return setAcceptEnabled(validateInputField(_radius));
    }
    
    private boolean validateHeightInput()
    {
    	return setAcceptEnabled(validateInputField(_height));
    }
    
    private boolean validateCenterInput()
    {
    	return setAcceptEnabled(validateInputField(_centerVectorField));
    }

    /**
     * updateTriadDirection already resets the triad when one exists and _showTriad is set;
     * updateTriad then runs again regardless of that flag and needs a non-null triad.
     */
    @Override
    public void updateWidgets()
    {
        updateTriadDirection(); 
        updateTriad();
    }

    /**
     * The default refresh also moves the triad.
     */
    @Override
    protected boolean updatePreview()
    {
        return updatePreview(true);
    }
        
    /**
     * Runs only when the superclass refresh returns true. It does nothing but still returns true
     * when there is no feature, when _isPreviewReady is false during a coordinate system change,
     * or when a preview is active. It returns false when the superclass declines or when reading
     * the fields or updating the preview throws.
     */
    @Override
    protected boolean updatePreview(boolean updateTriad)
    {
        if (super.updatePreview())
        {
            Feature feature = getFeature();
            try
            {
                // invalid field input may throw here; the preview update is then skipped.
                if ((feature != null) && (_isPreviewReady) && !isPreviewActive())
                {
                    if (updateTriad)
                        updateTriadDirection();

                    // The preview stays null until setScene starts one; in that case nothing is
                    // drawn, but the method still returns true.
                    CylinderPrimitiveFeaturePreview preview = (CylinderPrimitiveFeaturePreview) feature.getPreview();
                    if (preview != null) {
                        CoordinateSystem csys = (CoordinateSystem)_coordSys.getSelectedItem();
                        preview.updatePreview(csys, _radius.getDoubleValue(), 
                                _height.getDoubleValue(), _centerVectorField.getDoubleVector());
                    }
                }
            }
            catch (Exception e) {
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * Takes the same validate-then-preview path as the radius and height observers, but only while
     * no preview is active.
     */
    private class ChangedObserver implements Observer
    {
        @Override
        public void update(Observable observable, Object arg)
        {
            if (!isPreviewActive())
            {
                if (validateInput())
                {
                    updatePreview();
                }
            }
        }
    }

    /**
     * Resets the triad using the current _showTriad flag; it needs _triadWidget to be set.
     */
    private void updateTriad() {
        _triadWidget.reset(_showTriad);
    }
    
    /*
     * Moves the triad to the selected coordinate system and the current
     * center position.
     */
    @Override
    protected void updateTriadDirection()
    {
        // The null check lets this run before setScene has created a triad.
        if (_triadWidget != null && _showTriad)
        {
            _triadWidget.setIsNewLocation(true);
            CoordinateSystem csys = (CoordinateSystem)_coordSys.getSelectedItem();
            _triadWidget.setCoordinateSystemControl(csys);

            DoubleVector axisPosition = new DoubleVector(_centerVectorField.getDoubleVector());
            _triadWidget.setAxisPosition(axisPosition);

            updateTriad();
        }
    }

    /**
     * The triad is closed before the superclass applies; onCancel below does the same.
     */
    @Override
    public void onApply()
    {
        closeWidgets();
        super.onApply();
    }

    @Override
    public void onCancel()
    {
        closeWidgets();
        super.onCancel();
    }

    @Override
    public void onClose()
    {
        super.onClose();
    }

    /**
     * Does nothing until a triad exists; the triad is closed against the current _scene.
     */
    public final void closeWidgets()
    {
        if (_triadWidget != null)
        {
            _triadWidget.close(_scene);
        }
    }
    
}
