/*
 * Shows two integer fields holding the grid row and column counts of a free-form surface's active
 * face. The counts are read from the surface when the panel is built, and onApply passes both to
 * the surface's updateGrid.
 */
package star.cadmodeler.ui;

import javax.swing.JPanel;

import star.base.neo.IntVector;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoGui;
import star.base.neo.NeoIntegerField;
import star.base.neo.UserException;
import star.cadmodeler.FreeFormSurface;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * This class provides a simple panel for editing the number
 * of grid rows and columns of the active face of a free-form surface.
 */
public class UvNumCurvesPanel extends SourceEditorPanel {
	
	@StarField("Number of Grid Rows")
    public static final String U_NUMCURVES = Localizer.getField( "U_NUMCURVES" );

	@StarField("Number of Grid Columns")
    public static final String V_NUMCURVES = Localizer.getField( "V_NUMCURVES" );
    
	@StarField("Number of Grid Columns and Rows have to be greater than zero.")
    public static final String GRIDDENSITY_ERROR = Localizer.getField( "GRIDDENSITY_ERROR" );
	
	private NeoIntegerField _numUCurves = null;
    private NeoIntegerField _numVCurves = null;
    private FreeFormSurface _frSurf = null;

    
    /**
     * The surface is kept for reading the counts now and updating the grid on apply.
     */
    public UvNumCurvesPanel (FreeFormSurface frSurf){
        _frSurf = frSurf;
        makePanel();
    }

    private void makePanel() {
    	IntVector numGridCurves = _frSurf.getNumGridCurves();
    	int activeFaceIndex = _frSurf.getActiveFaceIndex();
    	// Counts are stored in pairs per face, rows at even and columns at odd positions: for
    	// active face 3 the rows come from entry 6 and the columns from entry 7.
    	_numUCurves = new NeoIntegerField( numGridCurves.get(2*activeFaceIndex) );
        _numVCurves = new NeoIntegerField( numGridCurves.get(2*activeFaceIndex+1) );

        JPanel numCurvesPanel = NeoGui.createVerticalBoxPanel();
        JPanel uCurvesPanel = NeoGui.createNamedHorizontalPair( U_NUMCURVES, _numUCurves );
        JPanel vCurvesPanel = NeoGui.createNamedHorizontalPair( V_NUMCURVES, _numVCurves );
        numCurvesPanel.add(uCurvesPanel); 
        numCurvesPanel.add(NeoGui.relatedVerticalStrut());
        numCurvesPanel.add(vCurvesPanel);
        
        add(numCurvesPanel);
        
    }
            
    @Override
    public void onApply() {
    	// Both counts must be positive; otherwise the grid is left unchanged and the error goes to
    	// the error manager, so 0 rows with 5 columns is rejected.
    	if (_numUCurves.getIntegerValue() > 0 && _numVCurves.getIntegerValue() > 0)
    	{
    		_frSurf.updateGrid( _numUCurves.getIntegerValue(), _numVCurves.getIntegerValue() );    		
    	}
    	else
    	{
    		NeoErrorManager.getSingleton().notify( new UserException(GRIDDENSITY_ERROR) );
    	}

    }
}
