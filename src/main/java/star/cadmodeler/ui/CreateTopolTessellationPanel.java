/*
 * Abstract base for panels that pick topology and choose its display tessellation density.
 * makePanel adds the subclass's selection rows and then a combo of every TessellationDensityMode,
 * preset to the subclass's current mode. onApply reads the combo on the calling thread and chains
 * the work after the previous apply, so runs happen one after another off the event thread.
 * Failures are rethrown on the Swing event thread.
 */
package star.cadmodeler.ui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;
import star.vis.TessellationDensityMode;

public abstract class CreateTopolTessellationPanel extends CreateGeneralSelectionPanel{
    @StarField("Display Resolution ")
    public static final String DISPLAY_RESOLUTION = Localizer.getField("DISPLAY_RESOLUTION");
    private NeoComboBox _displayResolutionCBX = null;
    protected TessellationDensityMode _tessellationDensityMode;
    /**
     * Starts completed so the first apply runs at once; each later apply is chained after the
     * previous one.
     */
    private CompletableFuture<Void> _applyTask = CompletableFuture.completedFuture(null);
    protected void makePanel(){
        NeoGui.setVerticalLayout(this, 2);

        List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
        addTopolSelectionWidgetComponents(components);
        addTessellationOptionComponent(components);
        add(NeoGui.createGroupLayoutPanel(components));
    }

    public abstract void addTopolSelectionWidgetComponents(List<List<? extends Component>> components);

    protected abstract void onApplySpecific();
    protected abstract TessellationDensityMode getTessellationDensityMode();

    @Override
    public void onApply(){
        // The selection is read here, on the calling thread, before the work moves to a background
        // thread.
        final TessellationDensityMode mode = (TessellationDensityMode)_displayResolutionCBX.getSelectedItem();
        // handle swallows a failure from the previous apply so it does not cancel this one.
        // thenRunAsync without an executor runs on the common fork-join pool. The mode is stored
        // before onApplySpecific so the subclass sees the chosen value.
        _applyTask = _applyTask.handle((r, e) -> null).thenRunAsync(() -> {
            _tessellationDensityMode = mode;
            onApplySpecific();
        });
        _applyTask.whenComplete((r, e) -> {
            if(null != e)
                rethrowOnEventThread(e);
        });
    }

    /**
     * Unwraps a CompletionException. RuntimeException and Error are rethrown as they are, and
     * checked throwables are wrapped. Throwing inside invokeLater sends them to the event thread's
     * exception handling.
     */
    private static void rethrowOnEventThread(Throwable e){
        final Throwable cause = (e instanceof CompletionException && null != e.getCause()) ? e.getCause() : e;
        SwingUtilities.invokeLater(() -> {
            if(cause instanceof RuntimeException)
                throw (RuntimeException) cause;
            if(cause instanceof Error)
                throw (Error) cause;
            throw new RuntimeException(cause);
        });
    }

    private void addTessellationOptionComponent(List<List<? extends Component>> components){
        _displayResolutionCBX = new NeoComboBox((Object[]) TessellationDensityMode.values());
        TessellationDensityMode existingValue = getTessellationDensityMode();

        _displayResolutionCBX.setSelectedItem(existingValue);
        components.add(Arrays.asList(new JComponent[]{new JLabel(DISPLAY_RESOLUTION), _displayResolutionCBX}));
    }

    /**
     * A null scene is ignored, so the previously set scene stays.
     */
    public void setScene(Scene s){
        if(null!= s)
            super.setScene(s);
    }

    /**
     * Does nothing until a scene is set.
     */
    protected void updateAcceptState(boolean isEnabled){
        if(null!= getScene())
            getScene().getSceneWidgetControl().setAcceptEnabled(isEnabled);
    }

}
