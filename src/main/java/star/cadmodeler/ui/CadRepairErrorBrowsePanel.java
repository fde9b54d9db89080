/*
 * A row of four navigation buttons and a Reset View checkbox that step through problem areas found
 * by the diagnostic controller. Each button's execute calls one of the controller's select
 * methods; the controller then notifies the error browse observable with a NeoProperty, and
 * BrowseChangeObserver copies its browse index, total error count and error location into this
 * panel's fields. From those fields it re-enables the buttons, optionally recenters the scene on
 * the reported bounds and shows the error description through the owning diagnostic panel. Hot
 * keys are added and removed only when a caller invokes installHotKeys or removeHotKeys.
 */
package star.cadmodeler.ui;

import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.cadmodeler.CadRepairDiagnosticController;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Panel containing the browse buttons for stepping through defects.
 */
public class CadRepairErrorBrowsePanel extends JPanel
{
    @StarField("Select previous problem area (Left)")
    public final static String SELECT_PREV_PROB = Localizer.getField("SELECT_PREV_PROB");

    @StarField("Select next problem area (Right)")
    public final static String SELECT_NEXT_PROB = Localizer.getField("SELECT_NEXT_PROB");

    @StarField("Select last problem area (Down)")
    public final static String SELECT_LAST_PROB = Localizer.getField("SELECT_LAST_PROB");

    @StarField("Select first problem area (Up)")
    public final static String SELECT_FIRST_PROB = Localizer.getField("SELECT_FIRST_PROB");

    @StarField("Browse: ")
    public final static String BROWSE = Localizer.getField("BROWSE");

    @StarField("Reset View")
    public final static String RESET_VIEW = Localizer.getField("RESET_VIEW");

    @StarField("Reset view to current problem area")
    public final static String RESET_VIEW_TIP = Localizer.getField("RESET_VIEW_TIP");

    FirstProblemButton _firstProblemButton = null;
    PreviousProblemButton _previousProblemButton = null;
    NextProblemButton _nextProblemButton = null;
    LastProblemButton _lastProblemButton = null;

    /**
     * Mirrors the checkbox, which also starts selected, so the two agree before any click.
     */
    boolean _resetView = true;
    JCheckBox _viewResetButton = null;
    
    CadRepairDiagnosticController _diagnosticController = null;
    CadRepairDiagnosticPanel _diagnosticPane = null;
    private BrowseChangeObserver _browseChangeObserver = null;
    
    /**
     * These three values are written only by BrowseChangeObserver and read by
     * updateBrowseButtonsLocal; all start at zero.
     */
    int _browseIndex = 0;
    int _errorCount = 0;
    int _errorLocation = 0;
    
    /**
     * Constructor
     * 
     * @param panel
     * @param diagnosticController
     */
    public CadRepairErrorBrowsePanel(CadRepairDiagnosticPanel panel, CadRepairDiagnosticController diagnosticController)
    {
    	_diagnosticPane =  panel;
        _diagnosticController = diagnosticController;
        
        // Both fields must be assigned first, because makePanel registers the observer through
        // getDiagnosticsController.
        makePanel();
    }

    private CadRepairDiagnosticController getDiagnosticsController()
    {
        return _diagnosticController;
    }

    /**
     * Fill in the panel.
     */
    private void makePanel()
    {
        JPanel browsePanel = this;

        // Horizontal glue before the buttons and after them centres the button row, and further
        // glue separates it from the checkbox.
        browsePanel.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        browsePanel.add(Box.createHorizontalGlue());

        _firstProblemButton = new FirstProblemButton();
        _previousProblemButton = new PreviousProblemButton();
        _nextProblemButton = new NextProblemButton();
        _lastProblemButton = new LastProblemButton();

        browsePanel.add(_firstProblemButton);
        browsePanel.add(_previousProblemButton);
        browsePanel.add(_nextProblemButton);
        browsePanel.add(_lastProblemButton);
        browsePanel.add(Box.createHorizontalGlue());

        //
        // Create toggle to reset view when browsing through problems.
        //
        _viewResetButton = new JCheckBox(RESET_VIEW, true);
        _viewResetButton.setToolTipText(RESET_VIEW_TIP);
        // Reads the checkbox state on each click, so browsing honours the latest choice without
        // polling.
        _viewResetButton.addActionListener(e -> _resetView = _viewResetButton.isSelected());
        JPanel browseOptionsPanel = NeoGui.createVerticalPanel();
        browseOptionsPanel.add(_viewResetButton);
        browsePanel.add(browseOptionsPanel);

        browsePanel.add(Box.createHorizontalGlue());

        // All buttons start disabled until the controller reports at least one error through the
        // observer.
        setupBrowseButtons(false);

        _browseChangeObserver = new BrowseChangeObserver();
        // The observer stays attached until removeProblemAreasChangeObserver is called.
        getDiagnosticsController().getErrorBrowseObservable().addObserver(_browseChangeObserver);
    }

    public void removeProblemAreasChangeObserver()
    {
        if (null != _browseChangeObserver)
        {
            // The field is not cleared afterwards, so a second call passes the same observer to
            // deleteObserver again.
            getDiagnosticsController().getErrorBrowseObservable().deleteObserver(_browseChangeObserver);
        }
    }

    public void updateBrouseButtons(int numActiveThresholds)
    {
        // Zero active thresholds disables every button and ignores the stored counts. Any other
        // value enables buttons from the last state the observer stored.
        if (0 == numActiveThresholds)
        {
            // Initialize browse buttons.
            setupBrowseButtons(false);
        }
        else
        {
            updateBrowseButtonsLocal();
        }
    }

    /**
     * Update the browse buttons.
     */
    private void updateBrowseButtonsLocal()
    {
        // A count of zero or less falls through to disabling every button.
        if (_errorCount > 0)
        {
            if (_errorCount == 1)
            {
                // Single problem.
                _firstProblemButton.setEnabled(true);
                // With exactly one problem, only Previous is disabled; First, Next and Last stay
                // enabled.
                _previousProblemButton.setEnabled(false);
                _nextProblemButton.setEnabled(true);
                _lastProblemButton.setEnabled(true);
            }
            else
            {
                // Multiple problems.
                // An error location of 0 marks the first problem area, 3 the last.
                _firstProblemButton.setEnabled(_browseIndex > 0 && _errorLocation != 0 ? true : false);
                // First and Previous need both a positive index and a location other than 0, while
                // Next and Last depend only on the location not being 3. For example, with 5
                // errors, index 2 and location 3, First and Previous are enabled and Next and Last
                // are disabled.
                _previousProblemButton.setEnabled(_browseIndex > 0 && _errorLocation != 0 ? true : false);
                _nextProblemButton.setEnabled(3 != _errorLocation ? true : false);
                _lastProblemButton.setEnabled(3 != _errorLocation ? true : false);
            }
        }
        else
        {
            setupBrowseButtons(false);
        }
    }

    /**
     * Observe when the user changes browse index.
    */
    private class BrowseChangeObserver extends NeoObserver
    {
        @Override
        public void update(NeoSubject o, Object arg)
        {
            NeoProperty props = (NeoProperty) arg;
            
            // Each key is optional. A missing key leaves the earlier value in place, so a partial
            // update still drives the buttons with a full state.
            if (props.containsKey("BrowseIndex"))
            	_browseIndex = props.getInt("BrowseIndex");
            
            if (props.containsKey("TotalErrorCount"))
            	_errorCount = props.getInt("TotalErrorCount");
            
            if (props.containsKey("ErrorLocation"))
            	_errorLocation = props.getInt("ErrorLocation");
            
            // The buttons are refreshed after all three fields are updated, so they reflect the
            // whole notification rather than a single key.
            updateBrowseButtonsLocal();
            
            // Recentering happens only when the checkbox is selected and the notification carries
            // bounds. Otherwise the camera is left where it is.
            if (_resetView && props.containsKey("Bounds"))
            {
            	double[] bounds = props.getDoubleVector("Bounds").toDoubleArray();
            	_diagnosticPane.resetViewToBounds(bounds);
            }
            
            // Add text summary.
            if (props.containsKey("ErrorDescription"))
            {
            	// An empty description hides the text area in the diagnostic panel rather than
            	// showing a blank box.
            	String description = props.getString("ErrorDescription").toString();
                _diagnosticPane.showErrorDescription(description);
            }
        }
    }

    /**
     * Observe when the user selects a face / adds or removes it from an existing selection.
    */
    private class SelectionChangeObserver extends NeoObserver
    {
        @Override
        public void update(NeoSubject o, Object arg)
        {
            NeoProperty props = (NeoProperty) arg;
            int numSelectedFaces = props.getInt("NumSelectedFaces");
            
            // we remove the error message from the summary if all faces are removed because there is no
            // fast way to remove an individual error message
            if (0 == numSelectedFaces)
            {
                _diagnosticPane.showErrorDescription("");
            }
        }
    }

    /**
     * Method called to enable or disable all browse buttons.
     * 
     * @param status - true to enable, false to disable all browse buttons.
     **/
    public final void setupBrowseButtons(boolean status)
    {
        // Used both for the initial disabled state and whenever there are no errors or no active
        // thresholds.
        _firstProblemButton.setEnabled(status);
        _previousProblemButton.setEnabled(status);
        _nextProblemButton.setEnabled(status);
        _lastProblemButton.setEnabled(status);
    }

    /**
     * Delegates to each button, so callers toggle keyboard navigation for all four at once.
     */
    public void installHotKeys()
    {
        _firstProblemButton.installHotkey();
        _previousProblemButton.installHotkey();
        _nextProblemButton.installHotkey();
        _lastProblemButton.installHotkey();
    }

    public void removeHotKeys()
    {
        _firstProblemButton.removeHotkey();
        _previousProblemButton.removeHotkey();
        _nextProblemButton.removeHotkey();
        _lastProblemButton.removeHotkey();
    }
    
    // button for selecting the first problem area
    private class FirstProblemButton extends CadRepairWidgetButton
    {
        public FirstProblemButton()
        {
            super("star/coremodule/icons/SkipToStart.png", SELECT_FIRST_PROB);
            // The same code is checked again in isHotkey; setting it to zero turns off matching.
            setHotKey(38);
        }

        @Override
        public boolean isHotkey(KeyEvent e)
        {
            // A zero hot key means keyboard matching is off for this button, so no key code is
            // accepted.
            if (getHotKey() == 0)
            {
                return false;
            }

            // Accepts either the code set in the constructor or a second fixed code.
            return (e.getKeyCode() == 38 || e.getKeyCode() == 224);
        }

        @Override
        public void execute()
        {
            // Passes false, so this request never asks the controller to reset the view.
            getDiagnosticsController().selectFirstProblemArea(false);
        }
    }

    // button for selecting the previous problem area
    private class PreviousProblemButton extends CadRepairWidgetButton
    {
        public PreviousProblemButton()
        {
            super("star/coremodule/icons/StepBack.png", SELECT_PREV_PROB);
            setHotKey(37);
        }

        @Override
        public boolean isHotkey(KeyEvent e)
        {
            if (getHotKey() == 0)
            {
                return false;
            }
            // Accepts either the code set in the constructor or a second fixed code.
            return (e.getKeyCode() == 37 || e.getKeyCode() == 226);
        }

        @Override
        public void execute()
        {
            // Passes false, so this request never asks the controller to reset the view.
            getDiagnosticsController().selectPreviousProblemArea(false);
        }
    }

    // button for selecting the next problem area
    private class NextProblemButton extends CadRepairWidgetButton
    {
        public NextProblemButton()
        {
            super("star/coremodule/icons/StepForward.png", SELECT_NEXT_PROB);
            setHotKey(39);
        }

        @Override
        public boolean isHotkey(KeyEvent e)
        {
            if (getHotKey() == 0)
            {
                return false;
            }

            return (e.getKeyCode() == 39 || e.getKeyCode() == 227);
        }

        @Override
        public void execute()
        {
            // Of the four buttons, only this one forwards the current Reset View choice to the
            // controller; the others pass false.
            getDiagnosticsController().selectNextProblemArea(_resetView);
        }
    }

    // button for selecting the last problem area
    private class LastProblemButton extends CadRepairWidgetButton
    {
        public LastProblemButton()
        {
            super("star/coremodule/icons/SkipToEnd.png", SELECT_LAST_PROB);
            setHotKey(40);
        }

        @Override
        public boolean isHotkey(KeyEvent e)
        {
            if (getHotKey() == 0)
            {
                return false;
            }

            // Accepts either the code set in the constructor or a second fixed code.
            return (e.getKeyCode() == 40 || e.getKeyCode() == 225);
        }

        @Override
        public void execute()
        {
            // Passes false, so this request never asks the controller to reset the view.
            getDiagnosticsController().selectLastProblemArea(false);
        }
    }
}
