/*
 * Builds the Swing panel that creates or edits a plane defined by an origin, an X-axis direction
 * and a point on the X-Y plane, all entered in a chosen coordinate system. Each constructor gets
 * or receives the UserSketchPlane and then calls makePanel, which builds the source combo box, the
 * two coordinate system selectors and the three coordinate fields. Field edits and coordinate
 * system changes go through validation and updatePreview into computePreview, which sends the
 * current values to the feature's SketchPlanePreview, while a transform triad created in setScene
 * mirrors the same values in the scene. The _isPreviewReady flag is cleared while widgets are
 * built or reset, and updateFeature copies the panel's values back into the feature.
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
import java.util.logging.Level;

import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.DoubleVector;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoProperty;
import star.cadmodeler.CadModelCoordinate;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.ReferenceCoordinateSystem;
import star.cadmodeler.SketchPlanePreview;
import star.cadmodeler.UserSketchPlane;
import star.cadmodeler.ui.CadModelEnumerations.CoordSystem;
import star.common.CoordinateSystem;
import star.common.Simulation;
import star.common.Vector3;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * This class provides a simple panel for
 * creating a user-defined sketching plane.
 */
public class UserSketchPlanePanel extends CreateFeaturePanel {
	
	/**
	 * Title of the user-defined sketching plane panel.
	 */
	@StarField("Plane by Definition")
    public static final String USER_SKETCHPLANE = Localizer.getField( "USER_SKETCHPLANE" );
	
    /**
     * Labels for the source choice and the three input rows; the two source strings are also the
     * combo box items and are compared by identity elsewhere.
     */
    @StarField("Coordinate System Source:")
    private static final String COORD_SYSTEM_SOURCE = Localizer.getField( "COORD_SYSTEM_SOURCE" );

	@StarField("Reference Coordinate System")
    private static final String COORD_SYSTEM_REF = Localizer.getField( "COORD_SYSTEM_REF" );
	
	@StarField("Imported")
    private static final String COORD_SYSTEM_IMPORTED = Localizer.getField( "COORD_SYSTEM_IMPORTED" );
	
	@StarField("Axes Definition")
    private static final String AXES_DEFINITION = Localizer.getField( "AXES_DEFINITION" );
   
    @StarField("Origin")
    private static final String ORIGIN_FIELD = Localizer.getField( "ORIGIN_FIELD" );

	@StarField("X-Axis Direction")
    private static final String X_DIRECTION = Localizer.getField( "X_DIRECTION" );
	
	@StarField("Point on X-Y Plane")
    private static final String XY_VECTOR_FIELD = Localizer.getField( "XY_VECTOR_FIELD" );

	@StarField("Current input is invalid. Point on X-Y plane cannot be collinear with X-Axis." )
    public static final String INVALID_INPUT_ERROR = Localizer.getField( "INVALID_INPUT_ERROR" );
    
	/**
	 * Feature being created or edited; the fields, the preview and updateFeature all read from or
	 * write to it.
	 */
	private UserSketchPlane _specificFeature = null;
	private NeoComboBox _csysSourceOptions = null;
	/**
	 * Source mode handed to the triad; kept in step with the combo box by coordinateSystemChanged
	 * and setScene.
	 */
	private CoordSystem _coordSystem = CoordSystem.COORD_SYSTEM_IMPORTED;
	
    /**
     * Reference coordinate system passed to the selection widget, the preview and the triad;
     * replaced when the user picks one in the widget panel.
     */
    private ReferenceCoordinateSystem _refCsys = null;
    /**
     * Coordinate system the three fields are expressed in: the selected imported system, or the
     * lab system when the reference source is chosen.
     */
    private CoordinateSystem _coordSys = null;
    private CoordinateSystemSelectionWidgetPanel _refCsysSelWidgetPanel = null;
    private CadModelCoordinateSystemComboBox _coordSysBox = null;
	private CadModelCoordinateFieldPanel _originVectorField = null;
    private CadModelCoordinateFieldPanel _xDirectionField = null;
    private CadModelCoordinateFieldPanel _xyDirectionField = null;
    private JLabel _originLabel = null;
	private JLabel _xDirectionLabel = null;
    private JLabel _xyDirectionLabel = null;
    
	/**
	 * One observer shared by the three coordinate fields, so an edit in any field revalidates all
	 * three and refreshes the preview.
	 */
	private ChangedObserver _changedObserver = new ChangedObserver();
    /**
     * Created in setScene and null until then, so the preview enable and disable methods and the
     * triad methods need a scene to have been set first.
     */
    protected CreateTransformTriadWidget _triadWidget;


    
    /**
     * Creates a user-defined sketch plane.
     *
     * @param	featureManager	The FeatureManager to use to create
     * the plane.
     */
    public UserSketchPlanePanel(FeatureManager featureManager) {
        // New plane from the manager; the panel starts from the feature's own reference and
        // imported coordinate systems.
        _specificFeature = featureManager.createPlaneByDefinition();
        _refCsys = _specificFeature.getReferenceCoordinateSystem();
        _coordSys = _specificFeature.getImportedCoordinateSystem();
        super.setFeature(_specificFeature);
        makePanel();
    }


    /**
     * Creates a user-defined sketch plane using a scene.
     *
     * @param	scene	The scene to use in the creation.
     */
    public UserSketchPlanePanel(Scene scene) {
        // Same as the FeatureManager constructor, with the manager taken from the scene.
        _specificFeature = getFeatureManager(scene).createPlaneByDefinition();
        _refCsys = _specificFeature.getReferenceCoordinateSystem();
        _coordSys = _specificFeature.getImportedCoordinateSystem();
        super.setFeature(_specificFeature);
        makePanel();
    }


    /**
     * Edits a UserSketchPlane.
     *
     * @param	feature The feature to edit.
     */
    public UserSketchPlanePanel(UserSketchPlane feature) {
        // Editing path: the feature goes to the superclass constructor instead of being set
        // afterwards, and its stored coordinate systems seed the fields.
        super(feature);

        _specificFeature = feature;
        _refCsys = _specificFeature.getReferenceCoordinateSystem();
        _coordSys = _specificFeature.getImportedCoordinateSystem();
        makePanel();
    }

    private void makePanel() {
        // Kept false while widgets are built and listeners attached, so computePreview does
        // nothing until the last line of this method sets it true.
        _isPreviewReady = false;

        setTitle(USER_SKETCHPLANE);

        // create the source option box
        _csysSourceOptions = new NeoComboBox();
        // Item order fixes the indices stored in the feature: imported is index 0 and reference is
        // index 1, as used by updateFeature, computePreview and setScene.
        _csysSourceOptions.addItem(COORD_SYSTEM_IMPORTED);
        _csysSourceOptions.addItem(COORD_SYSTEM_REF);
        _refCsysSelWidgetPanel = new CoordinateSystemSelectionWidgetPanel(this, Color.CYAN, COORD_SYSTEM_REF);

        // create the CoordinateSystem dropbox
        Simulation sim = _specificFeature.getModel().getSimulation();
        _coordSysBox = new CadModelCoordinateSystemComboBox(_specificFeature.getModel());
        _coordSysBox.setSelectedCoordinateSystem(_coordSys);

        // SketchPlane origin input panel
        CadModelCoordinate origin = _specificFeature.getLocalOrigin();
        // If the field cannot be built from the stored coordinate, the coordinate's invalid design
        // parameter is deleted and the field is built once more; a second failure is not caught.
        try {
            _originVectorField = new CadModelCoordinateFieldPanel(sim, _coordSys, origin, _specificFeature.getModel());
        }
        catch (Exception e) {
            origin.deleteInvalidDesignParameter();
            _originVectorField = new CadModelCoordinateFieldPanel(sim, _coordSys, origin, _specificFeature.getModel());
        }

        
        _originVectorField.getValueChangedObservable().addObserver(_changedObserver);
        // Shows the field's component labels for the current coordinate system;
        // coordinateSystemChanged rewrites it.
        _originLabel = new JLabel(String.format("%s (%s):", ORIGIN_FIELD, _originVectorField.getLabels()));

        // X direction of SketchPlane input panel
        CadModelCoordinate xAxis = _specificFeature.getLocalXAxis();
        try {
           _xDirectionField = new CadModelCoordinateFieldPanel(sim,_coordSys,xAxis,_specificFeature.getModel());

        }
        catch (Exception e) {
            xAxis.deleteInvalidDesignParameter();
            _xDirectionField = new CadModelCoordinateFieldPanel(sim,_coordSys,xAxis,_specificFeature.getModel());
        }

        
        _xDirectionField.getValueChangedObservable().addObserver(_changedObserver);
        _xDirectionLabel = new JLabel(String.format("%s (%s):", X_DIRECTION, _xDirectionField.getLabels()));

        // A point on X-Y plane input panel
        CadModelCoordinate xyDirection = _specificFeature.getLocalXYVector();
        try {
           _xyDirectionField = new CadModelCoordinateFieldPanel(sim,_coordSys,xyDirection,_specificFeature.getModel());

        }
        catch (Exception e) {
            xyDirection.deleteInvalidDesignParameter();
            _xyDirectionField = new CadModelCoordinateFieldPanel(sim,_coordSys,xyDirection,_specificFeature.getModel());
        }

        
        _xyDirectionField.getValueChangedObservable().addObserver(_changedObserver);
        _xyDirectionLabel = new JLabel(String.format("%s (%s):", XY_VECTOR_FIELD, _xyDirectionField.getLabels()));

        _coordSysBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // The flag is cleared while the fields are reset to the new coordinate system, so
                // any preview requested during the reset is skipped by computePreview; finally
                // restores it even if the reset throws, and one preview follows.
                boolean wasPreviewReady = _isPreviewReady;
                _isPreviewReady = false;
                try {
                    coordinateSystemChanged();
                } finally {
                    _isPreviewReady = wasPreviewReady;
                }

                // Transform triad direction will be updated internally in the updatePreview() method
                updatePreview();
            }
        });

        _csysSourceOptions.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                boolean wasPreviewReady = _isPreviewReady;
                _isPreviewReady = false;
                try {
                    // Identity comparison holds because the combo box contains the same constant
                    // instances added in makePanel.
                    if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF) {
                        _coordSysBox.setVisible(false);
                        _refCsysSelWidgetPanel.setVisible(true);
                        // Focus moves to the selection widget only when the panel was not entered
                        // in edit mode.
                        if(!getEditModeOnEntry())
                        {
                                _refCsysSelWidgetPanel.setFocus();
                        }
                        // Falls back to the feature's stored reference system when none has been
                        // picked yet.
                        if (_refCsys == null)
                            _refCsys = _specificFeature.getReferenceCoordinateSystem();
                        _refCsysSelWidgetPanel.setRefCsys(_refCsys);
                    } else {
                        _coordSysBox.setVisible(true);
                        _refCsysSelWidgetPanel.setVisible(false);
                    }
                    coordinateSystemChanged();
                } finally {
                    _isPreviewReady = wasPreviewReady;
                }

                // Transform triad direction will be updated internally in the updatePreview() method
                updatePreview();
            }
        });

        // Source label, combo box and both selectors share one column; only one selector is
        // visible at a time.
        JPanel csysPanel = NeoGui.createVerticalPanel(6);
        csysPanel.add(new JLabel(COORD_SYSTEM_SOURCE));
        csysPanel.add(_csysSourceOptions);
        csysPanel.add(_refCsysSelWidgetPanel);
        csysPanel.add(_coordSysBox);

        List<JLabel> labels = new ArrayList<>();
        List<Component> components = new ArrayList<>();
        // Add the three input fields
        labels.add(_originLabel);
        components.add(_originVectorField);
        labels.add(_xDirectionLabel);
        components.add(_xDirectionField);
        labels.add(_xyDirectionLabel);
        components.add(_xyDirectionField);
        List<List<? extends Component>> selectionComponents = new ArrayList<>();
        selectionComponents.add(Arrays.asList(csysPanel));
        add(NeoGui.createGroupLayoutPanel(selectionComponents, 6));
        add(NeoGui.relatedVerticalStrut());
        add(NeoGui.createGroupLayoutPanel(labels, components));
        add(NeoGui.relatedVerticalStrut());
        add(getPreviewPanel());
        _isPreviewReady = true;
    }



    @Override
    public boolean validateInput() {
  
        // Each check also updates the accept state, and && stops at the first invalid field, so
        // later fields are not checked.
        if (validateOriginInput() &&
            validateXDirectionInput() &&
            validateXYDirectionInput()) {
            boolean ok = false;
            DoubleVector xVec = new DoubleVector(_xDirectionField.getInternalValue());
            DoubleVector xyVec = new DoubleVector(_xyDirectionField.getInternalValue());
            // For an imported system both vectors are converted into that system's local Cartesian
            // coordinates before the feature checks them; under the reference source they are
            // passed as read.
            if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_IMPORTED)
            {
            	CoordinateSystem csys = (CoordinateSystem)_coordSysBox.getSelectedItem();
            	Vector3 xvecLocal = csys.getLocalCartesianCoordinate(new Vector3(xVec.toDoubleArray()));
            	xVec = new DoubleVector(xvecLocal.toArray());
            	Vector3 xyVecLocal = csys.getLocalCartesianCoordinate(new Vector3(xyVec.toDoubleArray()));
            	xyVec = new DoubleVector(xyVecLocal.toArray());
            }
            // A false result shows the collinearity error at SEVERE level; success clears any
            // earlier message, and accept is enabled to match.
            if (_specificFeature.validateInput(xVec, xyVec)) {
                ok = true;
                setMessage(null, null);
            }
            else {
                setMessage(INVALID_INPUT_ERROR, Level.SEVERE );
            }

            setAcceptEnabled( ok );
            return ok;
        }

        return false;
    }

    private boolean validateOriginInput() {
        // Passes the field's own check to setAcceptEnabled and returns its result, so one invalid
        // field disables accepting.
        return setAcceptEnabled(validateInputField(_originVectorField));
    }

    private boolean validateXDirectionInput() {
        return setAcceptEnabled(validateInputField(_xDirectionField));
    }

    private boolean validateXYDirectionInput() {
        return setAcceptEnabled(validateInputField(_xyDirectionField));
    }
    
    /**
     * Returns false without computing when there is no feature, the panel is still being built or
     * reset, or a preview is already active; otherwise the triad is realigned first if asked.
     */
    protected boolean computePreview(boolean updateTriad) {
    	Feature feature = getFeature();
    	try {
        	if ( feature != null && _isPreviewReady && !isPreviewActive()) {
        		if (updateTriad) 
        		{
        			updateTriadDirection();
        		}
        		SketchPlanePreview preview = (SketchPlanePreview)feature.getPreview();
                // A feature without a preview yields false.
                if (preview == null) 
                	return false;
                NeoProperty args = new NeoProperty();
                // The source goes as the combo index (0 imported, 1 reference), together with both
                // coordinate systems and the three vectors as shown in the fields.
                args.put( "CoordinateSystemSourceOption", _csysSourceOptions.getSelectedIndex() );
                args.put("ReferenceCoordinateSystem", _refCsys);
                args.put("LocalCoordinateSystem", (CoordinateSystem)_coordSysBox.getSelectedItem());
                args.put("LocalOrigin", _originVectorField.getDoubleVector());
                args.put("LocalXAxis", _xDirectionField.getDoubleVector());
                args.put("LocalXYVector", _xyDirectionField.getDoubleVector());
                return preview.computePreview(args);
        	}
            return false;

        } catch (Exception e) {
            return false;
        }
    }
    
    @Override
    public void updateWidgets() {
    	// Pushes the current values into the triad and then resets it.
    	updateTriadDirection();
    	updateTriad();
    }

    @Override
    protected boolean updatePreview() {
    	// The default path realigns the triad as part of the preview.
    	return updatePreview(true);
    	
    }
    
    @Override
    public boolean updatePreview(boolean updateTriad) {
        // The preview is computed only when the superclass allows it; the result is true even if
        // computePreview itself returns false.
        if (super.updatePreview()) {
        	computePreview(updateTriad);
            return true;
        }
        return false;
    }
        
    @Override
    protected void updateFeature() {
    	// Source is saved as its index, and the reference system is written only when that source
    	// is selected, while the imported slot always gets _coordSys, which is the lab system
    	// under the reference source.
    	_specificFeature.setCoordinateSystemSourceOption(_csysSourceOptions.getSelectedIndex());
    	if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF)
    		_specificFeature.setReferenceCoordinateSystem(_refCsys);
        _specificFeature.setImportedCoordinateSystem(_coordSys);
    	// Each feature coordinate is updated from its matching field.
    	updateCoordinate(_specificFeature.getLocalOrigin(), _originVectorField);
        updateCoordinate(_specificFeature.getLocalXAxis(), _xDirectionField);
        updateCoordinate(_specificFeature.getLocalXYVector(), _xyDirectionField);

    }
    
    @Override
    protected boolean makeSceneTransparent() {
    	return true;
    }


    /**
     * Reacts to value changes in the three coordinate fields.
     */
    private class ChangedObserver implements Observer {
        @Override
        public void update(Observable observable, Object arg) {
            // Does nothing while a preview is active; the preview is refreshed only once all three
            // fields pass, and each check also updates the accept state.
            if (!isPreviewActive()) {
                if (validateOriginInput() &&
                    validateXDirectionInput() &&
                    validateXYDirectionInput()){
                    updatePreview();
                }
            }
        }
    }
    
    public void coordinateSystemChanged()
    {
    	// Starts from the imported source and the combo box's system; the reference source
    	// replaces both with the lab coordinate system, so fields under a reference system are
    	// shown in lab coordinates.
    	_coordSystem = CoordSystem.COORD_SYSTEM_IMPORTED;
    	_coordSys = (CoordinateSystem)_coordSysBox.getSelectedItem();
    	if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF)
    	{
    		_coordSys = _specificFeature.getModel().getSimulation().getCoordinateSystemManager().getLabCoordinateSystem();
    		_coordSystem = CoordSystem.COORD_SYSTEM_REF;
    	}
    	// Each field is re-expressed in the new system and its label rewritten so the component
    	// labels match.
    	_originVectorField.resetCoordinateSystem(_coordSys);
        _originLabel.setText(String.format("%s (%s):", ORIGIN_FIELD, _originVectorField.getLabels()));
        _xDirectionField.resetCoordinateSystem(_coordSys);
        _xDirectionLabel.setText(String.format("%s (%s):", X_DIRECTION, _xDirectionField.getLabels()));
        _xyDirectionField.resetCoordinateSystem(_coordSys);
        _xyDirectionLabel.setText(String.format("%s (%s):", XY_VECTOR_FIELD, _xyDirectionField.getLabels()));
    }
    
    @Override
    public void setScene(Scene scene)
    {
    	// A triad made for an earlier scene is closed in that scene before a new one is created.
    	if (null != scene)
    	{
    		closeWidgets();
    	}
    	super.setScene(scene);
    	if (null != scene)
    	{
    		// The flag stays false while the new triad is built and the combo box is set from the
    		// feature's stored index, so a stored 1 selects the reference source; any preview
    		// requested by that selection is skipped, and one preview runs after the flag is set
    		// true.
    		_refCsysSelWidgetPanel.setScene(scene);
    		_isPreviewReady = false;
    		
    		_triadWidget = new CreateTransformTriadWidget(this, _specificFeature, _scene, null);
            _triadWidget.getTriadWidget();
            // Ties the triad to the origin field.
            _triadWidget.setAxisPositionField(_originVectorField);
		
            _csysSourceOptions.setSelectedIndex(_specificFeature.getCoordinateSystemSourceOption());
	    	// Selector visibility and the triad's source mode are set to match the restored
	    	// source.
	    	if (_csysSourceOptions.getSelectedItem() == COORD_SYSTEM_REF)
	    	{
	    		_coordSystem = CoordSystem.COORD_SYSTEM_REF;
	    		_refCsysSelWidgetPanel.setRefCsys(_refCsys);
	            _coordSysBox.setVisible(false);
	            _refCsysSelWidgetPanel.setVisible(true);
	    	}
	    	else
	    	{
	    		
	    		_coordSystem = CoordSystem.COORD_SYSTEM_IMPORTED;
	    		_coordSysBox.setVisible(true);
	            _refCsysSelWidgetPanel.setVisible(false);
	    	}
	    	_isPreviewReady = true;
	    	updatePreview();   		
    	
    	}

    }
    
    @Override
    protected void disablePreview()
    {
    	super.disablePreview();
    	// Relies on setScene having created the triad; hides it along with the preview.
    	_triadWidget.show(false); 
    }
    
    @Override
    protected void enablePreview()
    {
    	super.enablePreview();
    	// The triad is repositioned before it is shown again.
    	_triadWidget.updatePosition();
        _triadWidget.show(true);
    }
    
 	@Override
 	protected void updateFromWidgetPanel(int panelId) {
 		super.updateFromWidgetPanel(panelId);
 		// Only a selection from the reference coordinate system panel is taken up; it replaces
 		// _refCsys and refreshes the preview.
 		if(null != _refCsysSelWidgetPanel) {
 			if (panelId == _refCsysSelWidgetPanel.getId()) {
 				_refCsys = _refCsysSelWidgetPanel.getRefCsys();
 				updatePreview();
 			}

 		}
 	}    
    
    private void updateTriad()
    {
    	// Resets the triad according to whether it is to be shown.
    	_triadWidget.reset(_showTriad);
    }
    
    @Override
    protected void updateTriadDirection()
    {

    	// Does nothing when the triad is hidden; otherwise sends the source mode, both coordinate
    	// systems and the three field vectors, then resets the triad.
    	if (_showTriad) {
			_triadWidget.setIsNewLocation(true);
			_triadWidget.setCoordSystem(_coordSystem);
			_triadWidget.setReferenceCoordinateSystemControl(_refCsys);
			_triadWidget.setCoordinateSystemControl(_coordSys);
			DoubleVector axis = 
					new DoubleVector(_xDirectionField.getDoubleVector());
			_triadWidget.setXAxisDirection(axis);
			
			DoubleVector axisPosition = 
					new DoubleVector(_originVectorField.getDoubleVector());
			_triadWidget.setAxisPosition(axisPosition);

			DoubleVector xyAxis = 
					new DoubleVector(_xyDirectionField.getDoubleVector());
			_triadWidget.setXYAxisDirection(xyAxis);
			updateTriad();          		
		}

    }

    @Override
    public void onApply() {
        // The triad is removed from the scene before the superclass applies.
        closeWidgets();
        super.onApply();  
    }

    @Override
    public void onCancel() {
    	// Same triad cleanup as onApply, before the superclass cancels.
    	closeWidgets();
        super.onCancel();      
        
    }

    @Override
    public void onClose() {
            super.onClose();

    }
    
    public final void closeWidgets() {
    	// Does nothing before setScene has created a triad; otherwise closes it in the panel's
    	// current scene.
    	if(_triadWidget != null) {
    		_triadWidget.close(_scene);
    	}
    }
}
