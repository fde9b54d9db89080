/*
 * Shows an OK/Cancel dialog for a cad model's relation display settings. These are how dimensions
 * are shown, whether constraints are shown, whether auto hints are found while creating sketch
 * primitives, and whether spline handles are shown. The constructor builds the panel at once and
 * seeds every control from the model's current values. getContent returns that same panel. On OK
 * each control is compared with the model, and only changed settings are written back. The
 * dimension mode is stored as the combo box's selected index.
 */
package star.cadmodeler.ui;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.cadmodeler.CadModel;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.OkCancelDialog;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

    @StarDialog(title="Show/hide relations")
public class HideRelationsDialog extends OkCancelDialog
{
        /**
         * These labels are also the combo box items and check box texts that makePanel builds, so
         * the same string both names and identifies an option.
         */
        @StarField("Show dimensions")
    public static final String SHOW_DIMENSIONS = Localizer.getField("SHOW_DIMENSIONS");
        @StarField("Hide dimensions")
    public static final String HIDE_DIMENSIONS = Localizer.getField("HIDE_DIMENSIONS");
        @StarField("Show constraints")
    public static final String SHOW_CONSTRAINTS = Localizer.getField("SHOW_CONSTRAINTS");
        @StarField("Show dimension values only")
    public static final String HIDE_DIMENSION_TEXT = Localizer.getField("HIDE_DIMENSION_TEXT");
        @StarField("Show Auto Hints")
    public static final String FIND_AUTOHINTS_SKETCHPRIMITIVE = Localizer.getField("FIND_AUTOHINTS_SKETCHPRIMITIVE");
        @StarField("Show Spline Handles")
    public static final String SHOW_SPLINE_HANDLES = Localizer.getField("SHOW_SPLINE_HANDLES");
    /**
     * _model has to be non-null before makePanel runs, because the panel reads every initial value
     * from it.
     */
    private CadModel _model = null;
    private NeoComboBox _dimensionOptions = null;
    private JCheckBox _showConstraints = null; 
    private JCheckBox _findAutoHints = null;
    private JCheckBox _showSplineHandles = null;
    private JPanel _relationsPanel = null;
    
    
    public HideRelationsDialog(CadModel model)
    {
        super();
        this._model = model;
        // makePanel runs only after _model is assigned, since it calls the model's getters.
        makePanel();
    }
    
    
    @Override
	protected Component getContent(SimulationProcessObject simDataObj)
    {
        // The argument is ignored; the panel built in the constructor is returned on every call.
        return _relationsPanel;
    }
    
    
	public void onOk()
    {
        // A setter is called only when the dialog value differs from the model's, so pressing OK
        // without changes writes nothing.
        if(_model.getDisplayDimensionMode() != getDisplayDimensionMode())
            _model.setDisplayDimensionMode(getDisplayDimensionMode());

        if(_model.getShowConstraints() != getShowConstraints())
            _model.setShowConstraints(getShowConstraints());
        
        if(_model.getFindConstraintWhileCreatingPrimitives() != getFindAutoHints())
            _model.setFindConstraintsWhileCreatingPrimitives(getFindAutoHints());
        
        if(_model.getShowSketchSplineHandles() != getShowSplineHandles())
            _model.setShowSketchSplineHandles(getShowSplineHandles());
    }

    
    private void makePanel()
    {
        _relationsPanel = new JPanel();
        JPanel panel = NeoGui.createVerticalBoxPanel();
        _dimensionOptions = new NeoComboBox();
        // Item order defines the mode numbers: 0 shows dimensions, 1 shows dimension values only,
        // 2 hides dimensions. setSelectedIndex below and getDisplayDimensionMode both read and
        // write the model's mode as this index.
        _dimensionOptions.addItem(SHOW_DIMENSIONS);
        _dimensionOptions.addItem(HIDE_DIMENSION_TEXT);
        _dimensionOptions.addItem(HIDE_DIMENSIONS);
        _dimensionOptions.setSelectedIndex(_model.getDisplayDimensionMode());
        panel.add(NeoGui.relatedVerticalStrut());
        panel.add(NeoGui.alignHorizontalLeft(_dimensionOptions));
        _showConstraints = new JCheckBox(SHOW_CONSTRAINTS);
        _showConstraints.setSelected(_model.getShowConstraints());
        _findAutoHints = new JCheckBox(FIND_AUTOHINTS_SKETCHPRIMITIVE);
        _findAutoHints.setSelected(_model.getFindConstraintWhileCreatingPrimitives());
        _showSplineHandles = new JCheckBox(SHOW_SPLINE_HANDLES);
        _showSplineHandles.setSelected(_model.getShowSketchSplineHandles());
        panel.add(NeoGui.minimumVerticalStrut());
        panel.add(NeoGui.alignHorizontalLeft(_showConstraints));        
        panel.add(NeoGui.alignHorizontalLeft(_findAutoHints));
        panel.add(NeoGui.alignHorizontalLeft(_showSplineHandles));
        panel.add(NeoGui.relatedVerticalStrut());        
        _relationsPanel.add(panel);
        
    }
    
    /**
     * These package-private getters read the controls directly, so onOk always uses the current
     * state of the controls.
     */
    boolean getShowConstraints() { return _showConstraints.isSelected(); }
    boolean getFindAutoHints() { return _findAutoHints.isSelected();}
    boolean getShowSplineHandles() {return _showSplineHandles.isSelected();}
    int getDisplayDimensionMode()
    {
        return _dimensionOptions.getSelectedIndex();
    }

    
    
}
