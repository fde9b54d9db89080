package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.CadRepairDiagnosticController;
import star.cadmodeler.CadRepairErrorBase;
import star.cadmodeler.CadRepairFeature;
import star.common.ui.StarTaskPane;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * CadRepairDiagnosticPanel holds UI controls for performing diagnostics.
 * 
 */
public class CadRepairDiagnosticPanel extends StarTaskPane
{
    @StarField("Geometry Diagnostics")
    public final static String DIAGNOSTICS_CONTROL = Localizer.getField("DIAGNOSTICS_CONTROL");

    @StarField("Execute")
    public final static String EXECUTE = Localizer.getField("EXECUTE");

    @StarField("Identify errors.")
    public final static String RUN_DIAGNOSIS_TIP = Localizer.getField("RUN_DIAGNOSIS_TIP");

    @StarField("linux")
    public final static String LINUX = Localizer.getField("LINUX");

    @StarField("Invalid Bodies ")
    public final static String INVALID_BODIES = Localizer.getField("INVALID_BODIES");

    private CadRepairDiagnosticErrorTable _errorSummaryTable = null;
    private JButton _runDiagnosisButton = null;
    private JTextArea _errorDescription;
    private CadRepairDiagnosticController _diagnosticController = null;
    private ErrorCountChangeObserver _errorCountChangeObserver = null;
    private CadRepairFeaturePanel _parentPanel = null;
    private CadRepairErrorBrowsePanel _browsePanel = null;
    private SelectionWidgetPanel _invalidBodiesPanel = null;

    public static final int TABLE_PREF_HEIGHT = 124;
    public static final int TABLE_PREF_WIDTH = 330;


    /**
     * Constructor
     * 
     * @param panel
     * @param diagnosticController
     */
    public CadRepairDiagnosticPanel(CadRepairFeaturePanel panel, CadRepairDiagnosticController diagnosticController)
    {
        _parentPanel = panel;
        _diagnosticController = diagnosticController;

        // Both fields must be assigned before this call, because makePanel() reads the controller
        // and the parent panel.
        makePanel();
    }

    /**
     * Fill in the panel.
     */
    private void makePanel()
    {
        setTitle(DIAGNOSTICS_CONTROL);

        Dimension dims = new Dimension(TABLE_PREF_WIDTH, TABLE_PREF_HEIGHT);

        //
        // panel for invalid bodies
        //
        @SuppressWarnings("rawtypes")
        Vector<Class<? extends Object>> clss = new Vector<Class<? extends Object>>();
        clss.addElement(Body.class);
        _invalidBodiesPanel = new SelectionWidgetPanel<Body>(clss, _parentPanel, Color.PINK, null);
        // The list only displays bodies: it is read-only and has no remove menu items.
        _invalidBodiesPanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.READONLY);
        _invalidBodiesPanel.getOptions().setSupportRemoveMenuItems(false);
        _invalidBodiesPanel.allowTranslucency(true);

        //
        // Create panel for error summary table.
        //
        _errorSummaryTable = new CadRepairDiagnosticErrorTable(this, dims, _diagnosticController.getErrorManager());
        _errorSummaryTable.setEnabled(true);
        _errorSummaryTable.setAlignmentX(JComponent.CENTER_ALIGNMENT);
        // The width may grow without limit, but the height is capped at 180.
        _errorSummaryTable.setMaximumSize(new Dimension(Short.MAX_VALUE, 180));
        // The preferred height comes from the enabled error-type count, so the controller must
        // already hold its error manager here.
        _errorSummaryTable.setPreferredSize(new Dimension(TABLE_PREF_WIDTH, getTableHeight()));

        //
        // Create run diagnosis button.
        //
        _runDiagnosisButton = new JButton(EXECUTE);
        _runDiagnosisButton.setToolTipText(RUN_DIAGNOSIS_TIP);
        _runDiagnosisButton.setEnabled(true);
        // The diagnosis runs on a common-pool thread so the Swing event thread is not blocked. The
        // button stays disabled until something calls enableDiagnosticButtons(true).
        _runDiagnosisButton.addActionListener(e -> {
            CompletableFuture.runAsync(() -> runDiagnosis()).exceptionally(ex -> {
                Throwable cause = ex.getCause() != null ? ex.getCause() : ex;
                SwingUtilities.invokeLater(() -> {
                    enableDiagnosticButtons(true);
                    JOptionPane.showMessageDialog(this, cause.toString(), DIAGNOSTICS_CONTROL, JOptionPane.ERROR_MESSAGE);
                });
                return null;
            });
            _runDiagnosisButton.setEnabled(false);
        });

        //
        // Create logic to update table upon changes in error count.
        //
        _errorCountChangeObserver = new ErrorCountChangeObserver();
        // Every error-count change from the controller refreshes the summary table through this
        // observer.
        _diagnosticController.getErrorCountChangedObservable().addObserver(_errorCountChangeObserver);

        //
        // Create error browse panel.
        //
        _browsePanel = new CadRepairErrorBrowsePanel(this, _diagnosticController);

        //
        // Create text area for the error description.
        //
        _errorDescription = new JTextArea("");
        // Matching the panel background makes the read-only text area look like a label.
        _errorDescription.setBackground(getBackground());
        _errorDescription.setEditable(false);
        _errorDescription.setLineWrap(true);
        _errorDescription.setWrapStyleWord(true);
        // The description area starts hidden and empty until a description is shown.
        clearErrorDescription();

        //
        // List contents of the panel.
        //
        @SuppressWarnings("rawtypes")
        List<List<? extends Component>> components = new ArrayList<>();
        components.add(Arrays.asList(new JComponent[] {NeoGui.createLabeledComponent(INVALID_BODIES, _invalidBodiesPanel), _invalidBodiesPanel}));
        components.add(Arrays.asList(new Component[] {NeoGui.unrelatedVerticalStrut()}));
        add(NeoGui.createGroupLayoutPanel(components, 2));
        
        add(_errorSummaryTable);
        add(NeoGui.unrelatedVerticalStrut());
        add(NeoGui.createCenteredHorizontalBoxPanel(_runDiagnosisButton));
        add(NeoGui.unrelatedVerticalStrut());
        add(_browsePanel);
        add(NeoGui.unrelatedVerticalStrut());
        add(_errorDescription);
    }

    /**
     * This is the only shown path that re-enables the execute button after a run.
     */
    public void enableDiagnosticButtons(boolean enable)
    {
    	_runDiagnosisButton.setEnabled(enable);
    }

    /**
     * Observer that causes an update of the summary table whenever an error type changes.
     */
    private class ErrorCountChangeObserver extends NeoObserver
    {
        /**
         * Called when the observable updates an observer.
         * 
         * @param o        observable
         * @param arg      update data
         */
        @Override
        public void update(NeoSubject o, Object arg)
        {
            _errorSummaryTable.updateSummaryTable();
        }
    }

    /*
     * The error summary is shown in a window that is determined by preferred table height.
     */
    protected int getTableHeight()
    {
        // The lower-cased os.name must equal LINUX exactly. Any other value, including variants
        // that only contain it, takes the second branch.
        String os = System.getProperty("os.name").toLowerCase();
        // Row height of 18 per enabled error type.
        int height = _diagnosticController.getErrorManager().getEnabledErrorBaseCount() * 18;
        if (os.equals(LINUX))
        {
            height += 20;
            // Clamp the table height to a minimum and maximum value.
            if (height < 92)
                height = 92;
            else if (height > 164)
                height = 164;
        }
        else
        {
            // On other platforms the height needs to be adjusted.
            height += 30;
            // With zero enabled types the minimum applies: Linux returns 108 and other platforms
            // return 118.
            if (height < 102)
                height = 102;
            else if (height > 174)
                height = 174;
        }

        // Extra padding so the table fits the panel.
        return height + 16;
    }

    /**
     * Run diagnostics.
     */
    private void runDiagnosis()
    {
        // This cast throws if the parent panel's feature is not a CadRepairFeature.
        CadRepairFeature feature = (CadRepairFeature) _parentPanel.getFeature();
        feature.runRepairDiagnostics();
    }

    

    //
    // show / clear / update description of errors
    //
    public void showErrorDescription(String description)
    {
        // A null or empty description hides the area; any other text makes it visible.
        _errorDescription.setVisible(null != description && !description.isEmpty());
        _errorDescription.setText(description);
    }

    public void clearErrorDescription()
    {
        _errorDescription.setText("");
        _errorDescription.setVisible(false);
    }

    //
    // Browse Problem Areas
    //
    public void updateBrowsePanel(int numActiveThresholds)
    {
    	_browsePanel.updateBrouseButtons(numActiveThresholds);
    }

    //
    // utilities
    //
    /**
     * Method used to clear contents of dialog.
     */
    public void clear()
    {
        // This also disables every browse button, because a count of 0 resets them, and then
        // refreshes the summary table.
        clearErrorDescription();
        updateBrowsePanel(0);
    	_errorSummaryTable.updateSummaryTable();
    }

    public void resetViewToBounds(double[] bounds)
    {
        // With no bounds the camera is reset; otherwise the view is centred on the given bounds.
        if (bounds == null)
        {
            _parentPanel.getScene().resetCamera(false, 1);
        }
        else
        {
            _parentPanel.getScene().centerViewOn(bounds, 1);
        }
    }

    /**
     * Show entities in error by selecting the error within the GUI.
     * 
     * @param errorBase - attributes of error type being selected.
     * @param append - if true, previous selected errors are not removed prior to making the current selection.
     */
    public void showErrorSelection(CadRepairErrorBase errorBase, boolean append)
    {
        _diagnosticController.showErrorSelection(errorBase, append);
    }

    public void setScene(Scene s)
    {
        // A null scene is ignored, and the panel keeps its previous scene.
        if (s != null)
        {
            _invalidBodiesPanel.setScene(s);
        }
    }

    @SuppressWarnings("unchecked")
    public void setInvalidBodies(Vector<Body> invalidBodies)
    {
        // A null vector is ignored, and the previously listed bodies remain.
        if (invalidBodies != null)
        {
            _invalidBodiesPanel.setObjects(invalidBodies);
        }
    }
}
