/*
 * Edits the CAD grid spacing and the number of fine grid divisions, seeding two unit-aware fields
 * from the model's current values. onApply validates the spacing and writes both values back to
 * the model in SI units. When this panel is the content of GridSpacingDialog, its Ok handler calls
 * onApply.
 */
package star.cadmodeler.ui;

import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.base.neo.UserException;
import star.cadmodeler.CadModel;
import star.common.ui.DoubleWithUnitsField;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Implements a panel which controls the grid spacing of CAD grid 
 * in the Solid Modeler View.
 */

public class GridSpacingPanel extends SourceEditorPanel
{
    @StarField("Grid spacing")
    public static final String GRID_SPACING =
      Localizer.getField("GRID_SPACING");

    @StarField("Number of fine grid divisions")
    public static final String NUM_FINE_DIVISIONS =
      Localizer.getField("NUM_FINE_DIVISIONS");

    @StarField("Grid Spacing is too small to compute proper grid.")
    public static final String ZERO_SPACING_ERROR =
      Localizer.getField("ZERO_SPACING_ERROR");
    
    private DoubleWithUnitsField _gridSpacing = null;
    private DoubleWithUnitsField _numOfFineGridDivisions = null;
    private CadModel    _model = null;

    /**
     * Creates a GridSpacingPanel.
     * 
     * @param model the cadmodel
     */
    public GridSpacingPanel(CadModel model)
    {
        _model = model;
        makePanel();
    }
    
    private void makePanel()
    { 
        // Each field keeps the model's own units, so the user edits in those units while onApply
        // converts to SI.
        _gridSpacing = new DoubleWithUnitsField(_model.getGridSpacing().getValue(),
                                                _model.getGridSpacing().getUnits());
        _numOfFineGridDivisions = new DoubleWithUnitsField(
                _model.getNumberOfFineGridDivisions().getValue(),
                _model.getNumberOfFineGridDivisions().getUnits());

        JPanel panel = NeoGui.createVerticalBoxPanel();
        JPanel spacingPanel = NeoGui.createNamedHorizontalPair(GRID_SPACING, _gridSpacing);
        JPanel fineDivisionsPanel = NeoGui.createNamedHorizontalPair(NUM_FINE_DIVISIONS, _numOfFineGridDivisions);
        panel.add(spacingPanel);
        panel.add(NeoGui.relatedVerticalStrut());
        panel.add(fineDivisionsPanel);
        add(panel);
    }

    /** 
     * Stores the Grid Spacing in the CadModel.
     */
    @Override
    public void onApply()
    {
        // The sign is dropped before the check, so an entry of -0.5 is treated as 0.5 and
        // accepted.
        double gridSpacing = Math.abs(_gridSpacing.getDoubleWithUnits().getSIValue()); 

        // Any magnitude below 1e-12 in SI units, including zero, aborts with a UserException and
        // leaves the model unchanged, since both setters come after this check.
        if(gridSpacing < 1.0e-12)
            throw new UserException(ZERO_SPACING_ERROR);

        _model.setGridSpacing(Math.abs(_gridSpacing.getDoubleWithUnits().getSIValue()));
        // Fine divisions are stored as the absolute SI value, so -4 becomes 4; the spacing check
        // does not apply to this value.
        _model.setNumberOfFineGridDivisions(Math.abs(_numOfFineGridDivisions.getDoubleWithUnits().getSIValue()));
    }
}
