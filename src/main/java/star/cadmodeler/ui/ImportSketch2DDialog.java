/*
 * Options dialog for importing 2D curves. The user chooses between a spline and a polyline and
 * whether to close the curve, and on OK the model's feature manager creates 2D sketches from the
 * given paths. getContent builds the inner panel and stores it in _content, so onOk depends on
 * getContent having run first. The inner panel reads the enclosing dialog's model and path list
 * directly.
 */
package star.cadmodeler.ui;

import java.awt.Component;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import star.base.neo.NeoGui;
import star.cadmodeler.CadModel;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.OkCancelDialog;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

@StarDialog(title="Import 2D Curves Options")
public class ImportSketch2DDialog extends OkCancelDialog
{
    /**
     * Button label for creating a spline in the model from the loaded points.
     */
    @StarField("Import as 2D spline")
    private static final String CREATE_SPLINE = Localizer.getField("CREATE_SPLINE");
    
    /**
     * Button label for creating a polyline in the model from the loaded points.
     */
    @StarField("Import as 2D polyline")
    private static final String CREATE_POLYLINE = Localizer.getField("CREATE_POLYLINE");
    
    /**
     * Option label for creating a closed curve from the selected points.
     */
    @StarField("Close the curve")
    private static final String IS_CLOSED = Localizer.getField("IS_CLOSED");

    protected CadModel _model;
    
    /**
     * Paths passed in by the action. A size of exactly one selects the single-path overload of
     * create2DSketches, and any other size passes the whole list.
     */
    protected Vector<String> _fileNames = null;
    
     public ImportSketch2DDialog(CadModel model, Vector<String> fileNames)
    {
        super();
        _model = model;
        _fileNames = fileNames;
        
    }

    /**
     * @see star.coremodule.ui.OkCancelDialog#getContent(SimulationProcessObject)
     */
    @Override
    protected Component getContent(SimulationProcessObject simDataObj)
    {
        // A new panel is built on each call and replaces the previous one, so onOk reads the
        // controls that were built last.
        _content = new ImportSketch2DPanel();

        return _content;
    }
    
    protected void onOk()
    {
        _content.onOk();
    }
     
    protected ImportSketch2DPanel _content;

    protected class ImportSketch2DPanel extends JPanel
    {
        protected JRadioButton _createSplineButton = null;

        protected JRadioButton _createPolyLineButton = null;

        protected JCheckBox _isClosed = null;       

        public ImportSketch2DPanel()
        {
            super();
            makePanel();
        }

        protected void makePanel()
        {
            NeoGui.setVerticalLayout(this);

            _createSplineButton = new JRadioButton(CREATE_SPLINE);
            _createSplineButton.setActionCommand(CREATE_SPLINE);
            this.add(_createSplineButton);
            _createPolyLineButton = new JRadioButton(CREATE_POLYLINE);
            _createPolyLineButton.setActionCommand(CREATE_POLYLINE);
            this.add(_createPolyLineButton);
            // The group makes the two buttons mutually exclusive. Because the spline button is
            // preselected, one of them is always selected, so a false isSpline in onOk means
            // polyline.
            ButtonGroup group = new ButtonGroup();
            group.add(_createSplineButton);
            group.add(_createPolyLineButton);            
            _createSplineButton.setSelected(true);
            
            // The curve stays open unless the user ticks this box.
            _isClosed = new JCheckBox(IS_CLOSED);
            _isClosed.setSelected(false);
            this.add(_isClosed);
        }

        protected void onOk()
        {
            boolean isSpline = _createSplineButton.isSelected();
            boolean isClosed = _isClosed.isSelected();
            // For example, one file gives create2DSketches(path, isClosed, isSpline), while three
            // files give a single call carrying all three paths.
            if (_fileNames.size() == 1) {
                _model.getFeatureManager().create2DSketches(_fileNames.get(0), isClosed, isSpline);
            } else {
                _model.getFeatureManager().create2DSketches(_fileNames, isClosed, isSpline);
            }
            
        }
    }
}
