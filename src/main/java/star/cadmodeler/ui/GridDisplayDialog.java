package star.cadmodeler.ui;

import java.awt.Component;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import star.base.neo.NeoGui;
import star.cadmodeler.CadModel;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.OkCancelDialog;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

/**
 * Implements a dialog which controls the displayability of CAD grid 
 * in the Solid Modeler View.
 */

@StarDialog(title = "Grid Display Options")
public class GridDisplayDialog extends OkCancelDialog
{
    @StarField("Show bounded grid")
    public final static String SHOW_BOUNDED_GRID = 
        Localizer.getField("SHOW_BOUNDED_GRID");

    @StarField("Show un-bounded grid")
    public final static String SHOW_UNBOUNDED_GRID = 
        Localizer.getField("SHOW_UNBOUNDED_GRID");

    @StarField("Hide grid")
    public final static String HIDE_GRID = 
        Localizer.getField("HIDE_GRID");

    /**
     * An enumeration of possible grid modes... ShowBounded, ShowUnBounded,
     * or HideGrid.
     */
    private enum GridDisplayMode
    {
        /**
         * The model stores the mode as an int equal to the ordinal, so the order of these
         * constants is the encoding. Reordering them changes which mode each model value selects.
         */
        ShowBounded, 
        ShowUnBounded,
        HideGrid 
    };

    private CadModel    _model = null;
    private JRadioButton _showBoundedGrid = null;
    private JRadioButton _showUnBoundedGrid = null;
    private JRadioButton _hideGrid = null;
    private JPanel _gridDisplayPanel = null;

    /**
     * Creates a GridDisplayDialog.
     * 
     * @param model the cadmodel
     */
    public GridDisplayDialog(CadModel model)
    {
        _model = model;
        makePanel();
    }
    
    /**
     * A method to return the content of this dialog.
     * 
     * @param simDataObj This dialog doesn't need simDataObj so this param is ignored.
     * @return the content component of this dialog.
     */ 
    @Override
    protected Component getContent( SimulationProcessObject simDataObj) 
    {
        // The panel is built once in the constructor, and the same instance is returned on every
        // call.
        return _gridDisplayPanel;
    }

    /** 
     * A method to be executed when the user presses Ok button 
     * on this dialog.
     */
    public void onOk()
    {
        // The model is written only when the choice differs, so pressing Ok without a change sets
        // nothing.
        if(_model.getGridDisplayMode() != getGridDisplayMode())
            _model.setGridDisplayMode(getGridDisplayMode());
    }

    /**
     * Creates the dialog panel with radio buttons to control 
     * CAD Grid Display.
     */
    private void makePanel()
    { 
        _gridDisplayPanel = new JPanel();
        JPanel panel = NeoGui.createVerticalBoxPanel();

        _showBoundedGrid = new JRadioButton(SHOW_BOUNDED_GRID);
        _showBoundedGrid.setActionCommand(SHOW_BOUNDED_GRID);
        panel.add(NeoGui.relatedVerticalStrut());
        panel.add(NeoGui.alignHorizontalLeft(_showBoundedGrid));

        _showUnBoundedGrid = new JRadioButton(SHOW_UNBOUNDED_GRID);
        _showUnBoundedGrid.setActionCommand(SHOW_UNBOUNDED_GRID);
        panel.add(NeoGui.relatedVerticalStrut());
        panel.add(NeoGui.alignHorizontalLeft(_showUnBoundedGrid));

        _hideGrid = new JRadioButton(HIDE_GRID);
        _hideGrid.setActionCommand(HIDE_GRID);
        panel.add(NeoGui.relatedVerticalStrut());
        panel.add(NeoGui.alignHorizontalLeft(_hideGrid));

        _gridDisplayPanel.add(panel);

        // The group makes the three buttons mutually exclusive, so exactly one is selected when
        // makePanel ends.
        ButtonGroup group = new ButtonGroup();
        group.add(_showBoundedGrid);
        group.add(_showUnBoundedGrid); 
        group.add(_hideGrid); 

        // Any model value other than the ShowBounded or ShowUnBounded ordinal, including
        // out-of-range values, selects Hide grid.
        if(_model.getGridDisplayMode() ==  GridDisplayMode.ShowBounded.ordinal())
        {
            _showBoundedGrid.setSelected(true);
        }
        else if(_model.getGridDisplayMode() ==  GridDisplayMode.ShowUnBounded.ordinal())
        {
            _showUnBoundedGrid.setSelected(true);
        }
        else
            _hideGrid.setSelected(true);
    }

    /**
     * Returns the CAD grid mode.
     * 
     * @return the CAD grid mode. 
     */ 
    int getGridDisplayMode()
    {
        // ShowBounded is the fallback when neither other button is selected.
        GridDisplayMode mode = GridDisplayMode.ShowBounded;

        if(_showUnBoundedGrid.isSelected())
        {
            mode = GridDisplayMode.ShowUnBounded;
        }
        else if(_hideGrid.isSelected())
        {
            mode = GridDisplayMode.HideGrid;
        }

        // Returns 0, 1 or 2, following the enum order.
        return mode.ordinal();
    }
}
