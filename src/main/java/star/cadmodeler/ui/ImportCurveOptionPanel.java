/*
 * Lets the user choose whether imported curves become splines or polylines and whether each curve
 * is closed. makePanel stacks two radio buttons in one ButtonGroup, so only one can be selected,
 * with spline preselected. Below them is a closed check box that starts unchecked. curveToCreate
 * and isClosed read the choices back from these controls.
 */
package star.cadmodeler.ui;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import star.base.neo.NeoGui;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class ImportCurveOptionPanel extends JPanel 
{

    @StarField("Import as spline")
    private static final String CREATE_SPLINE = Localizer.getField("CREATE_SPLINE");

    @StarField("Import as polyline")
    private static final String CREATE_POLYLINE = Localizer.getField("CREATE_POLYLINE");

    @StarField("Close the curve")
    private static final String IS_CLOSED = Localizer.getField("IS_CLOSED");

    /**
     * The two curve kinds the radio buttons map to; curveToCreate returns one of them.
     */
    enum CurveOption { Spline, Polyline }

    protected JRadioButton _createSplineButton = null;
    protected JRadioButton _createPolyLineButton = null;
    protected JCheckBox _isClosed = null;

    public ImportCurveOptionPanel()
    {
        makePanel();
    }

    protected void makePanel()
    {
        NeoGui.setVerticalLayout(this);

        _createSplineButton = new JRadioButton(CREATE_SPLINE);
        _createSplineButton.setActionCommand(CREATE_SPLINE);
        add(_createSplineButton);

        _createPolyLineButton = new JRadioButton(CREATE_POLYLINE);
        _createPolyLineButton.setActionCommand(CREATE_POLYLINE);
        add(_createPolyLineButton);

        ButtonGroup group = new ButtonGroup();
        group.add(_createSplineButton);
        group.add(_createPolyLineButton);
        // Spline is preselected, so curveToCreate returns Spline unless the user picks the
        // polyline button.
        _createSplineButton.setSelected(true);

        _isClosed = new JCheckBox(IS_CLOSED);
        _isClosed.setSelected(false);
        add(_isClosed);
    }

    public CurveOption curveToCreate()
    {
        // Spline is also the fallback when neither button reports as selected.
        CurveOption curve = CurveOption.Spline;
        if (_createSplineButton.isSelected())
        {
            curve = CurveOption.Spline;
        }
        else if (_createPolyLineButton.isSelected())
        {
            curve = CurveOption.Polyline;
        }
        return curve;
    }

    public boolean isClosed()
    {
        return _isClosed.isSelected();
    }

}
