/*
 * Options dialog for importing 3D curves. An ImportCurveOptionPanel picks spline or polyline and
 * open or closed, and a combo box built for the model picks the coordinate system. On OK, the
 * feature manager creates 3D sketches in that system from the paths. Both constructors leave a
 * path list, and getContent builds the inner panel, which also fills the dialog's _coordSys field,
 * so onOk works only after getContent has run.
 */
package star.cadmodeler.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.cadmodeler.CadModel;
import star.common.CoordinateSystem;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.OkCancelDialog;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

@StarDialog(title="Import 3D Curves Options")
public class ImportSketch3DDialog extends OkCancelDialog
{
    /**
     * Store the import locations.
     */
    protected CadModel _model;
    /**
     * The String constructor fills this with a one-element list, and the Vector constructor stores
     * the caller's list as given.
     */
    protected Vector<String> _fileNames = null;

    protected ImportSketch3DPanel _content;
    
    @StarField("Coordinate System")
    private static final String COORD_SYSTEM = Localizer.getField("COORD_SYSTEM");    

    private CadModelCoordinateSystemComboBox _coordSys;

    private SimulationProcessObject _spo = null;

    public ImportSketch3DDialog(CadModel model, String fileName, SimulationProcessObject spo) {
        super();
        _model = model;
        _fileNames = new Vector<String>();
        _fileNames.add(fileName);
        _spo = spo;
    }

    public ImportSketch3DDialog(CadModel model, Vector<String> fileNames, SimulationProcessObject spo) {
        super();
        _model = model;
        _fileNames = fileNames;
        _spo = spo;
    }

    /**
     * @see star.coremodule.ui.OkCancelDialog#getContent(SimulationProcessObject)
     */
    @Override
    protected Component getContent(SimulationProcessObject simDataObj)
    {
        // A new panel is built on each call, and with it a new coordinate-system combo box that
        // replaces the previous one.
        _content = new ImportSketch3DPanel();

        return _content;
    }
    
    protected void onOk()
    {
        _content.onOk();
    }
     
    protected class ImportSketch3DPanel extends JPanel
    {
        protected ImportCurveOptionPanel _curveOptionPanel;

        public ImportSketch3DPanel()
        {
            super();
            makePanel();
        }

        protected void makePanel()
        {
            NeoGui.setVerticalLayout(this);

            _curveOptionPanel = new ImportCurveOptionPanel();
            this.add(_curveOptionPanel);

            // The combo box is created here rather than in a constructor, so _coordSys stays null
            // until the panel is built. Its selected item is cast to CoordinateSystem in onOk.
            _coordSys = new CadModelCoordinateSystemComboBox(_model);
            _coordSys.setEnabled(true);            
	        JPanel coordPanel = NeoGui.createBorderPanel();
	        JLabel label = new JLabel(COORD_SYSTEM);
            JPanel coordLabelPanel = NeoGui.createHorizontalBoxPanel();
	        coordLabelPanel.add(label);
            // The struts pad the combo box on both sides. The combo box itself is added with no
            // constraint, between them.
            coordPanel.add(NeoGui.relatedHorizontalStrut(), BorderLayout.BEFORE_LINE_BEGINS);
            coordPanel.add(_coordSys);
            coordPanel.add(NeoGui.relatedHorizontalStrut(), BorderLayout.AFTER_LINE_ENDS);
            JPanel coordinateInputPanel = NeoGui.createHorizontalBoxPanel();
            coordinateInputPanel.add(coordLabelPanel);
	        coordinateInputPanel.add(coordPanel);
            // A vertical strut separates the curve options above from the coordinate-system row.
            add(NeoGui.relatedVerticalStrut());
            add(coordinateInputPanel);
        }

        protected void onOk()
        {
            // Any option other than Spline is sent as a polyline request.
            boolean isSpline = _curveOptionPanel.curveToCreate() == ImportCurveOptionPanel.CurveOption.Spline;
            boolean isClosed = _curveOptionPanel.isClosed();
            // A null selection passes through the cast and is handed on to the feature manager as
            // null.
            CoordinateSystem csys = (CoordinateSystem) _coordSys.getSelectedItem();
            // More than one path takes the list overload, and otherwise the single-path overload
            // gets element 0. For example, two files give one call carrying both paths and the
            // chosen system.
            if (_fileNames.size() > 1) {
                _model.getFeatureManager().create3DSketches_2(_fileNames, csys, isClosed, isSpline);
            }
            else {
                _model.getFeatureManager().create3DSketches_2(_fileNames.get(0), csys, isClosed, isSpline);
            }
            
        }
    }
}
