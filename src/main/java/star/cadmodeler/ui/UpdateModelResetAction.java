/*
 * Resets the selected CAD model's system options under a simulation lock, then applies the current
 * global CAD settings to the model's scene. setEnabled allows the action only when exactly one
 * CadModel is selected, none of its features is in edit mode, and the dependency dialog for its
 * simulation is closed. performAction wraps the selected model in an UpdateOperation and executes
 * it. The operation resets the options, then passes the tree-update-with-selection flag to the
 * interactor's current state, and rebuilds the scene toolbars if their mode or icon size no longer
 * matches the settings.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

import star.cadmodeler.CadModel;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.ActiveSimulationAction;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.services.CadSettings;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.vis.Scene;
import star.vis.SceneSelectionToolbarMode;
import star.vis.SceneToolbarIconSize;

/**
 * Defines the action performed to apply global system options
 */
@StarAction(display = "Apply Global System Options")
public class UpdateModelResetAction extends ActiveSimulationAction
{
    /**
     * {@inheritDoc}
     */
    @Override
    protected String iconResource()
    {
        return "star/cadmodeler/icons/solidModelIcon.png";
    }

    /**
     * @see star.coremodule.actions.ActiveSimulationAction#getPopupPresenter(javax.swing.Action)
     */
    @Override
    protected JMenuItem getPopupPresenter(Action action)
    {
        JMenuItem jmi = super.getPopupPresenter(action);

        // The popup menu item gets the action's small icon, so the entry shows an icon next to its
        // text.
        jmi.setIcon((Icon) this.getValue(SMALL_ICON));

        return jmi;
    }

    /**
     * @see star.coremodule.actions.ActiveSimulationAction#setEnabled(boolean)
     */
    @Override
    public void setEnabled(boolean v)
    {
        // A disable request is passed straight through; the selection is only inspected when
        // enabling.
        if (!v)
        {
            super.setEnabled(v);
            return;
        }

        Collection<CadModel> cadmodels = lookupObjects(CadModel.class);

        // A selection with zero or several CAD models disables the action, so performAction always
        // finds a single model.
        if (cadmodels.size() == 1)
        {
            CadModel model = (CadModel) cadmodels.toArray()[0];
            if (model != null)
            {
                boolean editing  = model.getFeatureManager().isAnyFeatureInEditMode();
                        // An open dependency dialog for the model's simulation blocks the reset
                        // just as a feature in edit mode does.
                        editing  = editing || DependencyDialog.getInstance().isOpened(model.getSimulation());

                super.setEnabled(!editing);
            } else
                super.setEnabled(false);
        } else
            super.setEnabled(false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void performAction()
    {
        CadModel model = (CadModel) this.lookupObject(CadModel.class);

        UpdateOperation operation = new UpdateOperation(getSimulationProcessObject(),
                model);

        operation.execute();
    }

    /**
     * @return the validity of the action. E.g. this method determines if the action is enabled in the menu.
     */
    @Override
    public boolean isValid()
    {
        return true;
    }

    /**
     * Update operation
     */
    @StarOperation(title = "Reset")
    private class UpdateOperation extends SimulationLockOperation
    {
        /**
         * Model captured when the operation is built; performAction acts on it rather than on
         * whatever is selected when the lock is taken.
         */
        private CadModel _model = null;

        /**
         * Create  operation.
         *
         * @param spo
         * @param model
         */
        public UpdateOperation(SimulationProcessObject spo, CadModel model)
        {
            super(spo);
            _model = model;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void performAction()
        {
            // The options are reset first; the scene is then brought in line with the global
            // CadSettings values read below.
            _model.resetSystemOptions();

            boolean updateTreeView        = CadSettings.getDefault().getUpdateTreeviewWithSelection();
            boolean enableFeaturePreview  = CadSettings.getDefault().getEnableFeaturePreview();

            // Locate the scene interactor
            Scene scene             = _model.getManager().getScene();
            CadModelInteractor interactor   = CadModelInteractor.get(scene);

            // Without an interactor on the scene, only the option reset takes effect.
            if (interactor != null)
            {
                SceneSelectionToolbarMode newToolbarMode    = CadSettings.getDefault().getSceneSelectionToolbarMode();
                SceneSelectionToolbarMode oldToolbarMode    = interactor.getSceneSelectionToolbarMode();
                SceneToolbarIconSize newToolbarIconSize    = CadSettings.getDefault().getSceneToolbarIconSize();
                SceneToolbarIconSize oldToolbarIconSize    = interactor.getSceneToolbarIconSize();

                // The current state must be a SelectTopologicalEntityState or null; any other
                // state type makes this cast throw ClassCastException.
                SelectTopologicalEntityState state = (SelectTopologicalEntityState)interactor.getCurrentState();

                if (state != null)
                {
                    state.setUpdateTreeWithSelection(updateTreeView);
                }

                // Toolbars are rebuilt if either value differs, for example when the mode is
                // unchanged but the icon size has changed; if both match, the toolbars are left as
                // they are.
                if (newToolbarMode != oldToolbarMode || newToolbarIconSize != oldToolbarIconSize)
                {
                    interactor.resetSceneToolbars();
                }
            }
        }
    }
}
