/*
 * Shows the curve import options for the chosen files and, on OK, adds the curves to the given
 * curve feature. getContent creates a new ImportSketchPanel that holds an ImportCurveOptionPanel.
 * onOk forwards to that panel, which runs ApplyOperation under the simulation lock. The operation
 * turns the chosen options into spline and closed flags, then calls addCurves with either the
 * single file name or the whole list.
 */
package star.cadmodeler.ui;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.cadmodeler.CurveFeature;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.ui.OkCancelDialog;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;

@StarDialog(title = "Import Curves To Sketch")
public class ImportCurveToSketchDialog extends OkCancelDialog
{

    @StarField("Import as spline")
    private static final String CREATE_SPLINE = Localizer.getField("CREATE_SPLINE");

    @StarField("Import as polyline")
    private static final String CREATE_POLYLINE = Localizer.getField("CREATE_POLYLINE");

    @StarField("Close the curve")
    private static final String IS_CLOSED = Localizer.getField("IS_CLOSED");

    protected CurveFeature _sketch;
    protected Vector<String> _fileNames = null;
    protected ImportSketchPanel _content;
    protected SimulationProcessObject _spo;

    public ImportCurveToSketchDialog(CurveFeature  sketch, Vector<String> fileNames, SimulationProcessObject spo)
    {
        _sketch = sketch;
        _fileNames = fileNames;
        _spo = spo;
    }

    @Override
    protected Component getContent(SimulationProcessObject simDataObj)
    {
        _content = new ImportSketchPanel();
        return _content;
    }

    protected void onOk()
    {
        // _content is created in getContent, so onOk depends on getContent having run first.
        _content.onOk();
    }

    protected class ImportSketchPanel extends JPanel
    {

        protected ImportCurveOptionPanel _curveImportOptionPanel = null;

        public ImportSketchPanel()
        {
            makePanel();
        }

        protected void makePanel()
        {
            NeoGui.setVerticalLayout(this);
            _curveImportOptionPanel = new ImportCurveOptionPanel();
            add(_curveImportOptionPanel);
        }

        protected void onOk()
        {
            new ApplyOperation().execute();
        }

        @StarOperation(title = "Ok Import Curve")
        private class ApplyOperation extends SimulationLockOperation
        {

            public ApplyOperation()
            {
                // The lock operation uses the process object stored by the dialog's constructor,
                // not the one passed to getContent.
                super(_spo);
            }

            protected void performAction()
            {
            	// isSpline is true only for the Spline option; choosing Polyline gives false.
            	boolean isSpline =
            			_curveImportOptionPanel.curveToCreate() ==
            			ImportCurveOptionPanel.CurveOption.Spline;
            	boolean isClosed = _curveImportOptionPanel.isClosed();
            	// Exactly one file goes to the single-path addCurves. Two or more names, or an
            	// empty list, take the Vector overload.
            	if(_fileNames.size() == 1)
            	{
	            	_sketch.addCurves(_fileNames.get(0), isClosed, isSpline);
            	}
            	else
            	{
	            	_sketch.addCurves(_fileNames, isClosed, isSpline);
            	}
            }
        }

    }

}
