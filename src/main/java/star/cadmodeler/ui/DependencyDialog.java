/*
 * Shows one DependencyPanel at a time in a single modeless window, created on first use by
 * getInstance. addPanel swaps the shown panel and cleans up the old one. componentClosed cleans up
 * and drops the panel when the window closes. isOpened reports whether the window is open on a
 * given simulation.
 */
package star.cadmodeler.ui;

import java.awt.Component;

import org.openide.windows.RetainLocation;

import star.annotation.Internal;
import star.common.Simulation;
import star.coremodule.ui.ModelessViewContainer;
import star.locale.Localizer;
import star.locale.annotation.StarField;

@RetainLocation(DependencyDialog.DEFAULT_MODE_NAME)
@Internal
public class DependencyDialog extends ModelessViewContainer {
    /**
     * Created lazily by getInstance and kept for the rest of the session.
     */
    private static DependencyDialog editorContainer; // singleton class
    static final String DEFAULT_MODE_NAME = "properties.editor";
    private static final String MODE_ID_KEY = "Dependency_modeId_ModelessView";
    private static final String ID = "DependencyView";
    @StarField("Dependencies")
    private static final String TITLE = Localizer.getField("TITLE");
    private DependencyPanel _dependencyPanel = null;

    protected DependencyDialog() {
        super(ID);
        setDisplayName(String.format(TITLE));
    }

    protected String getModeIdKey() {
        return MODE_ID_KEY;
    }

    public static DependencyDialog getInstance() {
        if (editorContainer == null) {
            editorContainer = new DependencyDialog();
        }
        return editorContainer;
    }

    /**
     * Cleans up the old panel and nulls the field before close(). If close() leads to
     * componentClosed, that method then finds no panel and does not clean it up a second time. The
     * window is then emptied, the new panel added, and the window reopened and activated.
     */
    public void addPanel( final
            DependencyPanel panel) {
        if(_dependencyPanel != null) {
            _dependencyPanel.cleanUp();
            _dependencyPanel = null;
        }
        removeAll();
        close();
        addComponent(panel);
        _dependencyPanel = panel;
        repaint();
    }

    private void addComponent(Component comp) {
        add(comp);
        open();
        requestActive();
    }

    /**
     * Cleans up the current panel when the window closes, whatever closed it.
     */
    @Override
    protected void componentClosed() {
        if (_dependencyPanel != null) {
            _dependencyPanel.cleanUp();
        }
        _dependencyPanel = null;
        super.componentClosed();
    }

    /**
     * The simulation is compared by identity. The result is true only when a panel is present,
     * belongs to sim, and the window is open.
     */
    public boolean isOpened(Simulation sim) {
        return _dependencyPanel != null
                && _dependencyPanel.getSimulation() == sim
                && editorContainer.isOpened();
    }
}
