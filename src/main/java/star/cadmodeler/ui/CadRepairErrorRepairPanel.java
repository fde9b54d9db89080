/*
 * Builds the repair section of the CAD repair panel: two buttons in a centred horizontal row, one
 * for automatic repair and one for body repair. Each button runs a simulation-locked operation
 * that calls back into the parent feature panel to do the actual repair. While a repair runs, both
 * buttons and the scene's accept/close controls are disabled. When it finishes, accept/close is
 * re-enabled, the button just used stays off, and the other button comes back only if its own
 * repair has not run yet. Two flags shared by both operations record which repairs have finished.
 * enableRepairButtons clears those flags when the selection changes.
 */
package star.cadmodeler.ui;

import java.awt.Event;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.common.ui.StarTaskPane;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;

/** CAD Repair Widget Panel
 */
public class CadRepairErrorRepairPanel extends StarTaskPane {
    private static final String DND_KEY = "GeometryRepairWidgetRepairPane";
    @StarField("Geometry Repair")
    public static final String REPAIR_CONTROL = Localizer.getField("REPAIR_CONTROL");
    @StarField("Auto-repair geometry errors")
    private static final String AUTO_REPAIR = Localizer.getField("AUTO_REPAIR");
    @StarField("Repair Bodies")
    private static final String PS_BODY_REPAIR = Localizer.getField("PS_BODY_REPAIR");

    private AutoRepairButton _autoRepairButton = null;
    private PSBodyRepairButton _bodyShopRepairButton = null;
    private CadRepairFeaturePanel _parentPanel = null;
    /**
     * Set by the auto repair operation's finish and read by the body repair operation's finish, so
     * a repair that already ran is not offered again; the other flag works the same way in
     * reverse.
     */
    private boolean _autoRepairDone = false;
    private boolean _parasolidBodyShopRepairDone = false;
    /**
     * Filled once in makePanel; the hot-key and visibility methods loop over this list rather than
     * the two fields.
     */
    private List<CadRepairWidgetButton> _allRepairButtons = new ArrayList<>();

    AutoRepairButton getAutoRepairButton() { return _autoRepairButton ; }
    CadRepairWidgetButton getBodyshopRepairButton() { return _bodyShopRepairButton ; }
    
    public CadRepairErrorRepairPanel(CadRepairFeaturePanel panel) {
        _parentPanel = panel;
        makePanel();
    }

    /**
     * Clearing both flags lets either repair run again on a new selection; the parent passes true
     * when any body, body group or filter is selected.
     */
    public void enableRepairButtons(boolean enable) {
        _autoRepairDone = false;
        _parasolidBodyShopRepairDone = false;
        getAutoRepairButton().setEnabled(enable);
        getBodyshopRepairButton().setEnabled(enable);
    }
    private void makePanel() {
        this.setTitle(REPAIR_CONTROL);
        JPanel repairPanel = NeoGui.createHorizontalBoxPanel();
        // Glue on both ends of the row keeps the buttons centred as the pane is resized.
        repairPanel.add(Box.createHorizontalGlue());
        List<CadRepairWidgetButton> row = new ArrayList<>();
        boolean enabled = true;

        _autoRepairButton = new AutoRepairButton();
        row.add(_autoRepairButton);
        _autoRepairButton.setEnabled(enabled);

        _bodyShopRepairButton = new PSBodyRepairButton();
        row.add(_bodyShopRepairButton);
        _bodyShopRepairButton.setEnabled(enabled);

        _allRepairButtons.addAll(row);

        // The strut is added only between buttons, so two buttons give glue, button, strut,
        // button, glue.
        boolean start = true;
        for (CadRepairWidgetButton b : row) {
            if (!start)
                repairPanel.add(NeoGui.minimumHorizontalStrut());
            start = false;
            repairPanel.add(b);
        }
        repairPanel.add(Box.createHorizontalGlue());
        this.add(repairPanel);
    }

    public void removeHotKey() {
        for (CadRepairWidgetButton rb : _allRepairButtons) {
            rb.removeHotkey();
        }
    }

    public void installHotKey() {
        for (CadRepairWidgetButton rb : _allRepairButtons) {
            rb.installHotkey();
        }
    }

    @Override
    public void setVisible(boolean visible) {
        for (CadRepairWidgetButton b : _allRepairButtons) {
            b.setVisible(visible);
        }
    }

    public class AutoRepairButton extends CadRepairWidgetButton {
        public AutoRepairButton() {
            super("star/cadmodeler/icons/autorepair.gif", AUTO_REPAIR);
            // Plain A triggers auto repair; body repair uses Shift+A so the two do not clash.
            this.setHotKey(KeyEvent.VK_A);
        }
        @Override
        public void execute() {
            // Disabling at once keeps a repeated click from launching a second operation while
            // this one is being queued.
            this.setEnabled(false);
            new ApplyOperation
                (_parentPanel.getScene().getSimulation().getSimulationProcessObject()).execute();
        }
        @StarOperation(title ="Auto Repair Operation")
        private class ApplyOperation extends SimulationLockOperation {
            public ApplyOperation(SimulationProcessObject sim) {
                super(sim);
            }
            @Override
            protected void onError(Exception e) {
                // Enable property sheet dialog since closing the property sheet
                // is disabled in the start() method.
                if (_parentPanel != null)
                    _parentPanel.getScene().getSceneWidgetControl().setAcceptCloseEnabled(true);
                super.onError(e);
            }
            /** Disable both repair buttons and the accept/close controls. */
            @Override
            protected void start() {
                // Both buttons are disabled so the two repairs never run together, and
                // accept/close is locked so the panel cannot close mid-repair.
                AutoRepairButton.this.setEnabled(false);
                getBodyshopRepairButton().setEnabled(false);
                if (_parentPanel != null)
                    _parentPanel.getScene().getSceneWidgetControl().setAcceptCloseEnabled(false);
                super.start();
            }
                
            /** Run the auto repair. */
            protected void performAction() {
                _parentPanel.autoRepair();
            }

            @Override
            protected void finish() {
                if (_parentPanel != null)
                    _parentPanel.getScene().getSceneWidgetControl().setAcceptCloseEnabled(true);
                // After a successful auto repair, that button stays off until enableRepairButtons
                // is called again. For example, running auto repair and then body repair leaves
                // both buttons disabled.
                AutoRepairButton.this.setEnabled(false);
                _autoRepairDone = true;
                // Body repair is offered again only if it has not already run in this edit.
                if (!_parasolidBodyShopRepairDone) 
                    getBodyshopRepairButton().setEnabled(true);
                super.finish();
            }
        }
    }

    public class PSBodyRepairButton extends CadRepairWidgetButton {
        public PSBodyRepairButton() {
            super("star/cadmodeler/icons/RepairBodiesFeatureIcon32x32.png", PS_BODY_REPAIR);
            // The constructor passes Event.SHIFT_MASK, so this button's hot key is Shift+A.
            this.setHotKey(KeyEvent.VK_A, Event.SHIFT_MASK);
        }
        @Override
        public void execute() {
            // Disabled straight away for the same reason as the auto repair button.
            this.setEnabled(false);
            new ApplyOperation
                (_parentPanel.getScene().getSimulation().getSimulationProcessObject()).execute();
        }
        @StarOperation(title ="Auto Repair Operation")
        private class ApplyOperation extends SimulationLockOperation {
            public ApplyOperation(SimulationProcessObject sim) {
                super(sim);
            }
            @Override
            protected void onError(Exception e) {
                if (_parentPanel != null)
                    _parentPanel.getScene().getSceneWidgetControl().setAcceptCloseEnabled(true);
                super.onError(e);
            }
            @Override
            protected void start() {
                // Mirrors the auto repair start: this button and the auto repair button are both
                // disabled, and accept/close is locked.
                PSBodyRepairButton.this.setEnabled(false);
                getAutoRepairButton().setEnabled(false);
                if (_parentPanel != null)
                    _parentPanel.getScene().getSceneWidgetControl().setAcceptCloseEnabled(false);
                super.start();
            }
            protected void performAction() {
                // Delegates to the parent panel, which forwards the request to the repair feature.
                _parentPanel.bodyShopRepairAndOptimize();
            }
            @Override
            protected void finish() {
                if (_parentPanel != null)
                    _parentPanel.getScene().getSceneWidgetControl().setAcceptCloseEnabled(true);
                PSBodyRepairButton.this.setEnabled(false); //parasolid repair: only once in this uip action
                // Recorded so that a later auto repair finish leaves this button disabled.
                _parasolidBodyShopRepairDone = true;
                // The auto repair button is restored only when auto repair has not yet run.
                if (!_autoRepairDone) 
                    getAutoRepairButton().setEnabled(true); 
                super.finish();
            }
        }
    }
}
