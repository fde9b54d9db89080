/*
 * Shows a dialog with two check boxes that mirror the CAD model's constraint-selection and
 * dimension-selection flags. The constructor reads both flags into the boxes while building the
 * panel, and getContent hands that panel to the base dialog. onOk writes back only those flags
 * whose box state differs from the model's current value.
 */
package star.cadmodeler.ui;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.cadmodeler.CadModel;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.OkCancelDialog;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

@StarDialog(title= "Selection Options")
public class SketchSelectionOptionsDialog extends OkCancelDialog {
    
    /**
     * The constructor sets this model before makePanel runs, and makePanel reads it, so a null
     * model fails while the panel is being built.
     */
    private CadModel _model = null;
    
    private JCheckBox _selectConstraints = null;
    private JCheckBox _selectDimensions = null;
    private JPanel _relationsPanel = null;
    
    @StarField("Select Dimensions")
    public static final String SELECT_DIMENSIONS = Localizer.getField("SELECT_DIMENSIONS");

    @StarField("Select Constraints")
    public static final String SELECT_CONSTRAINTS = Localizer.getField("SELECT_CONSTRAINTS");
    
    public SketchSelectionOptionsDialog(CadModel model){
        _model = model;
        makePanel();
    }
    
    @Override
    protected Component getContent(SimulationProcessObject spo) {
        return _relationsPanel;
    }
    
    /**
     * Each setter runs only when its box differs from the model, so pressing OK with nothing
     * toggled makes no set calls on the model.
     */
    public void onOk(){
        if (_model.getSelectConstraint() != getSelectConstraints()){
            _model.setSelectConstraint(getSelectConstraints());
        }
        if (_model.getSelectDimension() != getSelectDimensions()){
            _model.setSelectDimension(getSelectDimensions());
        }
    }
    
    
    /**
     * Runs once, from the constructor. Both check boxes start from the model's current flags, so
     * the dialog opens showing the model's state rather than defaults.
     */
    private void makePanel(){
        // Create the dialog panel
        _relationsPanel = new JPanel();
            JPanel panel = NeoGui.createVerticalBoxPanel();
            _selectConstraints = new JCheckBox(SELECT_CONSTRAINTS);
            _selectConstraints.setSelected(_model.getSelectConstraint());
            _selectDimensions = new JCheckBox(SELECT_DIMENSIONS);
            _selectDimensions.setSelected(_model.getSelectDimension());

            panel.add(NeoGui.alignHorizontalLeft(_selectConstraints));
            panel.add(NeoGui.alignHorizontalLeft(_selectDimensions));
            panel.add(NeoGui.relatedVerticalStrut());

        // The vertical box of check boxes is nested inside a plain outer panel, and that outer
        // panel is what getContent returns.
        _relationsPanel.add(panel);
    }
    
    
    private boolean getSelectConstraints(){
        return _selectConstraints.isSelected();
    }
    
    private boolean getSelectDimensions(){
        return _selectDimensions.isSelected();
    }
    
    
}
