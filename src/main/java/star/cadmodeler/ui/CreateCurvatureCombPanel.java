/*
 * Dialog panel that shows curvature combs on chosen faces and lets the user tune them live.
 * Spinners for scale, isocurve density and comb density, two colour menus and two visibility
 * checkboxes each feed a handler that calls the CAD model reached through the first selected
 * face's body. Scale, colour and visibility changes adjust the existing combs, while density and
 * selection changes delete and redraw them. _selectedFaces is the state every handler reads: model
 * calls are skipped while it is empty or no scene is set, and closing the panel deletes the combs.
 */
package star.cadmodeler.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.CadObject;
import star.cadmodeler.Face;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.SurfaceMeshWidgetThresholdBase;
import star.meshing.ui.ColorMenuPanel;
import star.vis.Scene;

public class CreateCurvatureCombPanel extends CreateGeneralSelectionPanel
{
    /**
     * Face picker; updateFromWidgetPanel copies its selection into _selectedFaces.
     */
    private SelectionWidgetPanel                _facesWidgetPanel = null;
    private JSpinner                            _scaleSpinner = null;
    private JSpinner                            _isoCurvesDensitySpinner = null;
    private JSpinner                            _curvatureCombsDensitycaleSpinner = null;
    /**
     * Faces that currently carry combs. The first element's body model serves every show, delete,
     * scale, colour and visibility request.
     */
    private Vector<Face>                        _selectedFaces = new Vector<Face>();
    private ColorMenuPanel                      _minDirectionColorPanel = null;
    private JCheckBox                           _minDirectionSelectionEnabler = null;
    private ColorMenuPanel                      _maxDirectionColorPanel = null;
    private JCheckBox                           _maxDirectionSelectionEnabler = null;
    /**
     * These observers forward colour-menu changes to the recolour methods below.
     */
    private MinColorChangeObserver              _minColorChangeObserver = null; 
    private MaxColorChangeObserver              _maxColorChangeObserver = null;
    
    @StarField("Surface Curvature Combs")
    public static final String TITLE                        = Localizer.getField("TITLE");
    @StarField("Faces")
    public static final String FACES                        = Localizer.getField("FACES");
    @StarField("Scale")
    public static final String SCALE                        = Localizer.getField("SCALE");
    @StarField("Isocurves Density")
    public static final String ISO_CURVES_DENSITY           = Localizer.getField("ISO_CURVES_DENSITY");
    @StarField("Curvature Combs Density")
    public static final String CURVATURE_COMBS_DENSITY      = Localizer.getField("CURVATURE_COMBS_DENSITY");
    @StarField("Minimum Curvature")
    public static final String MINIMUM_CURVATURE            = Localizer.getField("MINIMUM_CURVATURE");
    @StarField("Maximum Curvature")
    public static final String MAXIMUM_CURVATURE            = Localizer.getField("MAXIMUM_CURVATURE");


    /**
     * A null list starts the panel with no faces; makePanel then builds the controls and attempts
     * a first draw.
     */
    public CreateCurvatureCombPanel(Vector<Face> faces)
    { 
        if(null != faces)
            _selectedFaces.addAll(faces);
        makePanel();
    }  

    @Override
	public boolean validateInput()
	{
		// There is no typed input to reject, so the panel always validates.
		return true;
	}
    
    @Override
    public void onClose()
    {
        // Combs are removed before the base close handling runs, using the scene and selection as
        // they stand at that moment.
        deleteCurvatureCombs();
        super.onClose();
    }

    /**
     * Rescales the existing combs in place; unlike the density handlers, it does not delete and
     * redraw.
     */
    private void scaleSpinnerStateChanged(ChangeEvent evt)
    {
        Scene scene = getScene();
        if (null != scene && !_selectedFaces.isEmpty())
        {
            int scaleVal = ((SpinnerNumberModel) _scaleSpinner.getModel()).getNumber().intValue();
            _selectedFaces.firstElement().getBody().getModel().scaleCurvatureCombs(scene, scaleVal);
        }
    }
    
    /**
     * A density change rebuilds the combs: it deletes those drawn for the current faces, then
     * draws again with the new spinner values.
     */
    private void meshDensitySpinnerStateChanged(ChangeEvent evt)
    {
        deleteCurvatureCombs();
        showCurvatureCombs();
    }
    
    private void curvatureCombsDensitySpinnerStateChanged(ChangeEvent evt)
    {
        deleteCurvatureCombs();
        showCurvatureCombs();
    }

    private void makePanel()
    {
        setTitle(TITLE);
        NeoGui.setVerticalLayout(this,2);
        
        Vector<Class<? extends CadObject>>classes=new Vector<Class<? extends CadObject>>();
        classes.addElement(Face.class);
        
        _facesWidgetPanel = new SelectionWidgetPanel(classes, this, Color.GREEN,FACES);

        List<List<? extends Component>> selectionComponents = new ArrayList<List<? extends Component>>();
        selectionComponents.add(Arrays.asList(new JComponent[]{new JLabel(FACES),
            _facesWidgetPanel}));
            
        List<List<? extends Component>> scaleComponents = new ArrayList<List<? extends Component>>();
        // Scale runs from 1 to 100 in steps of 1 and starts at 1.
        _scaleSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 100, 1)); 
        _scaleSpinner.addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent evt)
            {
                scaleSpinnerStateChanged(evt);
            }
        });
        // The scale row is collected separately and appended after the colour rows, so it appears
        // below them.
        scaleComponents.add(Arrays.asList(new JComponent[]{new JLabel(SCALE), _scaleSpinner}));
        
        // Isocurve density runs from 1 to 100 with a default of 20; any change triggers a full
        // redraw.
        _isoCurvesDensitySpinner = new JSpinner(new SpinnerNumberModel(20, 1, 100, 1));
        _isoCurvesDensitySpinner.addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent evt)
            {
                meshDensitySpinnerStateChanged(evt);
            }
        });
        selectionComponents.add(Arrays.asList(new JComponent[]{new JLabel(ISO_CURVES_DENSITY), _isoCurvesDensitySpinner}));
        
        /* Adds the color panel for the minimum curvature colors */
        _minDirectionColorPanel = new ColorMenuPanel(SurfaceMeshWidgetThresholdBase.FaceColorTable,0);

        /* Adds the observer for the first color panel */
        _minColorChangeObserver = new MinColorChangeObserver();
        // A colour pick reaches setFirstColorOfCurvatureCombs through this observer and recolours
        // the combs without a redraw.
        _minDirectionColorPanel.getThresholdColorChangedObservable().addObserver(_minColorChangeObserver);
        
        /* Adds the checkbox at the minimum curvature direction needed to set the visibility to the minimum curvature combs*/
        _minDirectionSelectionEnabler = new JCheckBox();
        // The box starts checked, so minimum-direction combs are drawn on first display;
        // showCurvatureCombs passes the checkbox state to the model.
        _minDirectionSelectionEnabler.setSelected(true);
        _minDirectionSelectionEnabler.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent e) 
            {
                // Toggling changes only the visibility stored under this key; the combs are not
                // rebuilt.
                setCurvatureCombVisibility("MinCCVisibility", _minDirectionSelectionEnabler.isSelected());
            }
        });
        JPanel minDirectionCheckBoxPanel = NeoGui.createBorderPanel();
        minDirectionCheckBoxPanel.add(_minDirectionSelectionEnabler, BorderLayout.EAST);
        
        List<List<? extends Component >> minDirectionComponents = new ArrayList<List<? extends Component>>();
        minDirectionComponents.add(Arrays.asList(new JComponent[]{_minDirectionColorPanel, new JLabel(MINIMUM_CURVATURE)}));
        JPanel minDirectionPanel = NeoGui.createGroupLayoutPanel(minDirectionComponents, 2, 2);
        
        List<List<? extends Component >> minComponents = new ArrayList<List<? extends Component>>();
        // Each direction row pairs the checkbox cell with a sub-panel that holds the colour menu
        // and its label.
        minComponents.add(Arrays.asList(new JPanel[]{minDirectionCheckBoxPanel, minDirectionPanel}));
        selectionComponents.addAll(minComponents);
        
        /* Adds the color panel for the maximum curvature colors */
        _maxDirectionColorPanel = new ColorMenuPanel(SurfaceMeshWidgetThresholdBase.FaceColorTable,2);

        /* Adds the second observer */
        _maxColorChangeObserver = new MaxColorChangeObserver();
        _maxDirectionColorPanel.getThresholdColorChangedObservable().addObserver(_maxColorChangeObserver);
        
        /* Adds the checkbox at the maximum curvature direction needed to set the visibility to the maximum curvature combs*/
        _maxDirectionSelectionEnabler = new JCheckBox();
        _maxDirectionSelectionEnabler.setSelected(true);
        _maxDirectionSelectionEnabler.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent e) 
            {
                // Same visibility toggle as the minimum row, but under the maximum-direction key.
                setCurvatureCombVisibility("MaxCCVisibility", _maxDirectionSelectionEnabler.isSelected());
            }
        });
        JPanel maxDirectionCheckBoxPanel = NeoGui.createBorderPanel();
        maxDirectionCheckBoxPanel.add(_maxDirectionSelectionEnabler, BorderLayout.EAST);
        
        List<List<? extends Component >> maxDirectionComponents = new ArrayList<List<? extends Component>>();
        maxDirectionComponents.add(Arrays.asList(new JComponent[]{_maxDirectionColorPanel, new JLabel(MAXIMUM_CURVATURE)}));
        JPanel maxDirectionPanel = NeoGui.createGroupLayoutPanel(maxDirectionComponents, 2, 2);
        
        List<List<? extends Component >> maxComponents = new ArrayList<List<? extends Component>>();
        maxComponents.add(Arrays.asList(new JPanel[]{maxDirectionCheckBoxPanel, maxDirectionPanel}));
        selectionComponents.addAll(maxComponents);
             
        // Comb density runs from 1 to 100 with a default of 5; any change triggers a full redraw.
        _curvatureCombsDensitycaleSpinner = new JSpinner(new SpinnerNumberModel(5, 1, 100, 1));
        _curvatureCombsDensitycaleSpinner.addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent evt)
            {
                curvatureCombsDensitySpinnerStateChanged(evt);
            }
        });
        
        selectionComponents.addAll(scaleComponents);
        selectionComponents.add(Arrays.asList(new JComponent[]{new JLabel(CURVATURE_COMBS_DENSITY), _curvatureCombsDensitycaleSpinner}));
        // Resulting row order: faces, isocurve density, minimum row, maximum row, scale, comb
        // density.
        add(NeoGui.createGroupLayoutPanel(selectionComponents, 2));
                
        // Draws only if getScene already returns a scene and faces were passed in; otherwise
        // setScene makes the first draw.
        showCurvatureCombs();    
    }

    @Override
    protected boolean makeSceneTransparent()
    {
        return true;
    }

    @Override
    public void setScene(Scene s)
    {
        // The base scene is set first so that getScene inside showCurvatureCombs sees it.
        super.setScene(s);
        if(s!=null)
        {
            _facesWidgetPanel.setScene(s);
            // Seeds the picker with the faces the panel currently holds before drawing them.
            _facesWidgetPanel.setObjects(_selectedFaces);  
            showCurvatureCombs();          
        }
    }
    
    /**
     * Returns the old faces that are absent from the new selection, compared with equals. For
     * example, old [A,B,C] and new [B,D] give [A,C]; faces that appear only in the new list are
     * ignored.
     */
    private Vector<Face> getRemovedFaces(Vector<Face> newSelectedTopols)
    {
        Vector<Face> removedFaces = new Vector<Face>();
        for (Face oldSelection : _selectedFaces)
        {
            boolean isSame=false;
            for(Face newSelectedFace : newSelectedTopols)
            {
                if(newSelectedFace.equals(oldSelection))
                {
                    isSame=true;
                    break;
                }
            }
            if(!isSame)
                removedFaces.add(oldSelection);
        }
        return removedFaces;
    }
    
    private void setSelectionFaces(Vector<Face> selectedTopols)
    {
        // The removed faces must be cleared before _selectedFaces is replaced: the list is
        // computed from the old selection, and the model is reached through its first face.
        deleteCurvatureCombs(getRemovedFaces(selectedTopols));
        _selectedFaces.clear();
        _selectedFaces.addAll(selectedTopols);
    }
    
    @Override
    protected void updateFromWidgetPanel(int panelId)
    {
        // Only the faces picker changes the selection, but a redraw follows an update from any
        // widget panel.
        if (panelId == _facesWidgetPanel.getId())
            setSelectionFaces(_facesWidgetPanel.getSelectedEntities());
        showCurvatureCombs();
    }
    
    private void showCurvatureCombs()
    {
        Scene scene = getScene();
        if (null != scene && !_selectedFaces.isEmpty())
        {
            // All three spinner values are read fresh on every draw, so the combs always reflect
            // the current controls.
            int scaleVal = ((SpinnerNumberModel) _scaleSpinner.getModel()).getNumber().intValue();
            int isoCurvesDensity = ((SpinnerNumberModel) _isoCurvesDensitySpinner.getModel()).getNumber().intValue(); 
            int curvatureCombsDensityVal = ((SpinnerNumberModel) _curvatureCombsDensitycaleSpinner.getModel()).getNumber().intValue(); 
            // Both colours use the same offset of 2 on the menu index as setColorOfCurvatureCombs,
            // so a redraw and a recolour pick the same table entry.
            Color minColor = _minDirectionColorPanel.getColorFromTable(_minDirectionColorPanel.getColor()-2);
            Color maxColor = _maxDirectionColorPanel.getColorFromTable(_maxDirectionColorPanel.getColor()-2);
            
            // Passes every current setting and the whole face list in one call to the model of the
            // first face's body.
            _selectedFaces.firstElement().getBody().getModel().showCurvatureCombs(scene, scaleVal, isoCurvesDensity, curvatureCombsDensityVal, _minDirectionSelectionEnabler.isSelected(), 
                _maxDirectionSelectionEnabler.isSelected(), minColor, maxColor, _selectedFaces);
                    
        }
    }
    
    /**
     * Deletes the combs of every currently selected face; it runs on close and before each density
     * redraw.
     */
    private void deleteCurvatureCombs()
    {
        Scene scene = getScene();
        if (null != scene && !_selectedFaces.isEmpty())
        {   
            _selectedFaces.firstElement().getBody().getModel().deleteCurvatureCombs(scene, _selectedFaces);
        }
    }
    
    /**
     * Visibility change under the given key, sent to the first selected face's body model when a
     * scene and faces exist.
     */
    private void setCurvatureCombVisibility(String key, boolean flag)
    {
        Scene scene = getScene();
        if (null != scene && !_selectedFaces.isEmpty())
        {
            _selectedFaces.firstElement().getBody().getModel().setCurvatureCombVisibility(scene, key, flag);
        }
    }
    
    /**
     * Recolours existing combs in place from the menu's current entry, using the same index offset
     * as showCurvatureCombs.
     */
    private void setColorOfCurvatureCombs(ColorMenuPanel panel, String colorKey)
    {
        Scene scene = getScene();
        if (null != scene && !_selectedFaces.isEmpty())
        {
            Color color = panel.getColorFromTable(panel.getColor()-2);
            _selectedFaces.firstElement().getBody().getModel().setCurvatureCombColor(scene, colorKey, color);
        }
    }
    
    private void setFirstColorOfCurvatureCombs()
    {
        setColorOfCurvatureCombs(_minDirectionColorPanel, "MinColor");
    }
    
    private void setSecondColorOfCurvatureCombs()
    {
        setColorOfCurvatureCombs(_maxDirectionColorPanel, "MaxColor");
    }
    
    /**
     * This method guards on the given list, not on _selectedFaces. Its caller passes a subset of
     * the selection, so a non-empty list means _selectedFaces.firstElement is available.
     */
    private void deleteCurvatureCombs(Vector<Face> faces)
    {
        Scene scene = getScene();
        if (null != scene && !faces.isEmpty())
        {   
            _selectedFaces.firstElement().getBody().getModel().deleteCurvatureCombs(scene, faces);
        }
    }

    /**
     * Recolours the minimum-direction combs whenever the minimum colour menu's observable fires.
     */
    private class MinColorChangeObserver extends NeoObserver
    {
        @Override
        public void update(NeoSubject subject, Object arg) 
        {
            CreateCurvatureCombPanel.this.setFirstColorOfCurvatureCombs();
        }
    }
    
    /**
     * Recolours the maximum-direction combs whenever the maximum colour menu's observable fires.
     */
    private class MaxColorChangeObserver extends NeoObserver
    {
        @Override
        public void update(NeoSubject subject, Object arg) 
        {
            CreateCurvatureCombPanel.this.setSecondColorOfCurvatureCombs();
        }
    }
}
