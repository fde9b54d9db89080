/*
 * Builds the "Create" task pane of the free-form surface editor: one point-creation toggle button
 * and four curve-creation toggle buttons, each of which puts the parent panel into a matching
 * interaction mode. Every button registers on the panel's escape observable, so pressing escape,
 * or calling onEscape, deselects whichever button is active, returns the panel to DefaultMode,
 * hides the drawable handler's display geometry and ends creation on the feature. While any button
 * is selected, the panel's undo/redo controls are disabled. The curve buttons are enabled only
 * while the panel reports interpolation mode, and they are re-checked each time the deformation
 * mode changes.
 */
package star.cadmodeler.ui;

import java.awt.Component;
import java.util.logging.Level;

import javax.swing.Box;
import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.FreeFormSurface;
import star.common.ui.StarTaskPane;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.Scene;

/**
 * The FreeFormCreationButtonsPanel class implements a panel with buttons for 
 * interactively creating grid points and curve on the grid surface
 */
public class FreeFormCreationButtonsPanel extends StarTaskPane 
{

    /**
     * Toggle button for point creation, which switches the panel into PointCreationMode while it
     * is selected.
     */
    private class CreatePointButton extends FreeFormCreationButton 
    {
        public CreatePointButton(String iconPath, String toolTip, FreeFormSurfacePanel panel)
        {
            super(iconPath, toolTip, panel);
            // The escape observer only acts if this button is selected, so a single escape
            // notification clears just the active tool and leaves the idle buttons untouched.
            panel.getEscapePressedObservable().addObserver(new NeoObserver() {
                public void update(NeoSubject subject, Object arg) {
                    if (isSelected()) {                            
                        setSelected(false);
                        _freeFormPanel.setInterractionMode(FreeFormSurfacePanel.InteractionMode.DefaultMode);
                        _freeFormPanel.getFreeFormFeature().hasDrawableHandler().hideDisplayPoint();
                        endCreation(_freeFormPanel.getFreeFormFeature());
                    }
                }
            });
        }
        
        /**
         * Runs after the toggle state has changed, so isSelected() already reports the new state:
         * true means the user has just turned this tool on, and false means it has just been
         * turned off.
         */
        public void execute() 
        {
            if (isSelected()) {
                // first reset all buttons and modes
                if (_freeFormPanel.getInteractionMode() != FreeFormSurfacePanel.InteractionMode.DefaultMode)
                    _freeFormPanel.onEscape();
                
                // If onEscape notifies the escape observable, this button's own observer above
                // could clear its selection, so the selection is set again before the mode is
                // switched.
                setSelected(true);
                _freeFormPanel.setInterractionMode(FreeFormSurfacePanel.InteractionMode.PointCreationMode);
                _freeFormPanel.setMessage(FreeFormCreationButtonsPanel.MULTIPLE_POINTS_MESSAGE, Level.INFO);
            }
            else {
                // On deselection the teardown matches the escape observer, and the preview point
                // is hidden before creation is ended on the feature.
                _freeFormPanel.onEscape();
                _freeFormPanel.setInterractionMode(FreeFormSurfacePanel.InteractionMode.DefaultMode);
                _freeFormPanel.getFreeFormFeature().hasDrawableHandler().hideDisplayPoint();
                endCreation(_freeFormPanel.getFreeFormFeature());
            }           
            // Undo/redo stays disabled for as long as a creation tool is active, and is re-enabled
            // once the tool is turned off.
            _freeFormPanel.getUndoRedoPanel().setEnabled(!isSelected());         
            
            // Keyboard focus is handed back to the scene's render window after the button click.
            _freeFormPanel.getScene().getRenderWindow().requestFocus();
        }
    }
    
    /**
     * One class serves the U curve, V curve, surface line and surface spline buttons; they differ
     * only in the interaction mode passed in.
     */
    private class CreateCurveButton extends FreeFormCreationButton 
    {
        /**
         * This is the mode entered when the button is selected. Only the U and V curve modes also
         * show the multiple-curves hint.
         */
        private FreeFormSurfacePanel.InteractionMode _interactionMode;
        
        public CreateCurveButton(String iconPath, String toolTip, FreeFormSurfacePanel panel, 
                FreeFormSurfacePanel.InteractionMode interactionMode)
        {
            super(iconPath, toolTip, panel);
            _interactionMode = interactionMode;
            panel.getEscapePressedObservable().addObserver(new NeoObserver() {
                public void update(NeoSubject subject, Object arg) {
                    if (isSelected()) {                            
                        setSelected(false);
                        _freeFormPanel.setInterractionMode(FreeFormSurfacePanel.InteractionMode.DefaultMode);
                        // Curve tools can leave both a preview curve and a preview point on
                        // screen, so both are hidden, unlike the point button, which hides only
                        // the point.
                        _freeFormPanel.getFreeFormFeature().hasDrawableHandler().hideDisplayCurve();
                        _freeFormPanel.getFreeFormFeature().hasDrawableHandler().hideDisplayPoint();
                        endCreation(_freeFormPanel.getFreeFormFeature());
                    }
                }
            });
        }
        
        public void execute() 
        {
            if (isSelected()) {
                // first reset all buttons and modes
                if (_freeFormPanel.getInteractionMode() != FreeFormSurfacePanel.InteractionMode.DefaultMode)
                    _freeFormPanel.onEscape();
                
                setSelected(true);
                _freeFormPanel.setInterractionMode(_interactionMode);
                // The PLine and PSpline modes enter their mode without changing the panel message.
                if (_interactionMode == FreeFormSurfacePanel.InteractionMode.UCurveCreationMode
                 || _interactionMode == FreeFormSurfacePanel.InteractionMode.VCurveCreationMode)
                    _freeFormPanel.setMessage(FreeFormCreationButtonsPanel.MULTIPLE_CURVES_MESSAGE, Level.INFO);
            }
            else {
                _freeFormPanel.onEscape();
                _freeFormPanel.setInterractionMode(FreeFormSurfacePanel.InteractionMode.DefaultMode);
                _freeFormPanel.getFreeFormFeature().hasDrawableHandler().hideDisplayCurve();
                _freeFormPanel.getFreeFormFeature().hasDrawableHandler().hideDisplayPoint();
                endCreation(_freeFormPanel.getFreeFormFeature());
            }
            _freeFormPanel.getUndoRedoPanel().setEnabled(!isSelected());
            
            _freeFormPanel.getScene().getRenderWindow().requestFocus();
        }
    }
    
    
    /// the strings displayed on the buttons and help messages
    @StarField("Create")
    public static final String CREATE_ENTITIES = Localizer.getField("CREATE_ENTITIES");
    @StarField("Create Point")
    public static final String CREATE_POINT = Localizer.getField("CREATE_POINT");
    @StarField("Create Point by Zone Selection")
    public static final String CREATE_POINT_ZONE = Localizer.getField("CREATE_POINT_ZONE");
    @StarField("Create U Curve")
    public static final String CREATE_U_CURVE = Localizer.getField("CREATE_U_CURVE");
    @StarField("Create V Curve")
    public static final String CREATE_V_CURVE = Localizer.getField("CREATE_V_CURVE");
    @StarField("Create Line on Surface")
    public static final String CREATE_PLINE = Localizer.getField("CREATE_PLINE");
    @StarField("Create Spline on Surface")
    public static final String CREATE_PSPLINE = Localizer.getField("CREATE_PSPLINE");
    @StarField("Use Ctrl-Click to Create/Select Multiple Points")
    public static final String MULTIPLE_POINTS_MESSAGE = Localizer.getField("MULTIPLE_POINTS_MESSAGE");
    @StarField("Use Ctrl-Click to Create Multiple Curves")
    public static final String MULTIPLE_CURVES_MESSAGE = Localizer.getField("MULTIPLE_CURVES_MESSAGE");

     
    /// the parent panel
    private FreeFormSurfacePanel _freeFormPanel = null;
    /// the scene
    private Scene _scene = null;

    /**
     * Both arguments are stored for the life of the pane. The parent panel must already hold its
     * feature and scene, because the buttons' handlers reach them through it.
     */
    public FreeFormCreationButtonsPanel(FreeFormSurfacePanel parent, Scene scene)
    {
        _freeFormPanel = parent;
        _scene = scene;
        
        setTitle(CREATE_ENTITIES);
        
        // Lays the pane out vertically with a gap of 12 between children.
        NeoGui.setVerticalLayout(this, 12);
        
        final CreatePointButton pointButton = new CreatePointButton(
            "star/cadmodeler/icons/FreeFormPointAction.png", CREATE_POINT, _freeFormPanel);
        final CreateCurveButton ucurveButton = new CreateCurveButton(
            "star/cadmodeler/icons/FreeFormCurveUAction.png", CREATE_U_CURVE, 
            _freeFormPanel, FreeFormSurfacePanel.InteractionMode.UCurveCreationMode);
        final CreateCurveButton vcurveButton = new CreateCurveButton(
            "star/cadmodeler/icons/FreeFormCurveVAction.png", CREATE_V_CURVE, 
            _freeFormPanel, FreeFormSurfacePanel.InteractionMode.VCurveCreationMode);
        final CreateCurveButton pLineButton = new CreateCurveButton(
            "star/cadmodeler/icons/FreeFormPLineAction.png", CREATE_PLINE, 
            _freeFormPanel, FreeFormSurfacePanel.InteractionMode.PLineCreationMode);
        final CreateCurveButton pSplineButton = new CreateCurveButton(
            "star/cadmodeler/icons/FreeFormPSplineAction.png", CREATE_PSPLINE, 
            _freeFormPanel, FreeFormSurfacePanel.InteractionMode.PSplineCreationMode);
        
        final JPanel buttonPanel = new JPanel();
        buttonPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
        // The glue comes before the buttons, pushing them toward the trailing side within the
        // centred row.
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(pointButton);
        buttonPanel.add(ucurveButton);
        buttonPanel.add(vcurveButton);
        buttonPanel.add(pLineButton);
        buttonPanel.add(pSplineButton);
        
        // The point button is never disabled here; only the four curve buttons depend on
        // interpolation mode.
        boolean curveCreationButtonEnabled = _freeFormPanel.isInterpolationMode();
        ucurveButton.setEnabled(curveCreationButtonEnabled);
        vcurveButton.setEnabled(curveCreationButtonEnabled);
        pLineButton.setEnabled(curveCreationButtonEnabled);
        pSplineButton.setEnabled(curveCreationButtonEnabled);
        // This re-applies the same rule as the initial setup whenever the deformation mode
        // changes, so the curve buttons follow the panel's current interpolation state. The
        // buttons are final locals so the anonymous observer can capture them.
        _freeFormPanel.getDeformationModeChangedObservable().addObserver(new NeoObserver() {
            public void update(NeoSubject subject, Object arg) {
                boolean curveCreationButtonEnabled = _freeFormPanel.isInterpolationMode();
                ucurveButton.setEnabled(curveCreationButtonEnabled);
                vcurveButton.setEnabled(curveCreationButtonEnabled);
                pLineButton.setEnabled(curveCreationButtonEnabled);
                pSplineButton.setEnabled(curveCreationButtonEnabled);
            }
        });
        
        setAlignmentX(Component.CENTER_ALIGNMENT);
        add(buttonPanel);
    }
    
    public FreeFormSurfacePanel getParentPanel()
    {
        return _freeFormPanel;
    }
    
    /**
     * Ends creation on the feature currently held by the parent panel, which is read when the task
     * runs.
     */
    private void endCreation(FreeFormSurface frfSurf)
    {
        // The work goes through EdtUtils.supplyAsync, and the completion callback ignores its null
        // result.
        EdtUtils.supplyAsync(
            () -> {
                // Waits 30 ms before ending creation; an interrupt cuts the wait short and
                // creation still ends.
                try{ Thread.sleep(30); } catch (InterruptedException e) {}        
                _freeFormPanel.getFreeFormFeature().endCreation();
                return null;
            },
                
            nullArg -> {} // do nothing
        );	
    }
}
