/*
 * Opens the display-resolution dialog for a selected CAD model, and is enabled only for a single
 * model that is not being edited.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

import star.cadmodeler.CadModel;
import star.coremodule.actions.ActiveSimulationAction;
import star.coremodule.ui.BasicDialog;
import star.locale.annotation.StarAction;

@StarAction(display = "Edit Display Resolution...")
public class EditModelPropertyAction extends ActiveSimulationAction {
    
    @Override
    protected String iconResource() {
        return "star/cadmodeler/icons/edit.png";
    }
    
    @Override
    protected JMenuItem getPopupPresenter(Action action) {
        // Copies the action's small icon onto the popup menu item built by the superclass.
        JMenuItem jmi = super.getPopupPresenter(action);
        jmi.setIcon((Icon)getValue(SMALL_ICON));
        return jmi;
    }
    
    @Override
    public void setEnabled(boolean v) {
        // A true request is honoured only when exactly one CadModel is selected, none of its
        // features is in edit mode and the dependency dialog is not open for its simulation; any
        // other selection disables the action.
        if (!v) {
            super.setEnabled(v);
        } else {
            Collection<CadModel> entities = lookupObjects(CadModel.class);
            if (entities.size() == 1) {
                CadModel cadmodel = (CadModel)entities.toArray()[0];
                if(cadmodel != null) {
                    boolean isEditing = 
                    cadmodel.getFeatureManager().isAnyFeatureInEditMode() || 
                    DependencyDialog.getInstance().isOpened(cadmodel.getSimulation());
                    super.setEnabled(!isEditing);
                } else {
                    super.setEnabled(false);
                }
            } else {
                super.setEnabled(false);
            }
        }
    }
    
    @Override
    public void performAction() {
          
        Collection<CadModel> entities = lookupObjects(CadModel.class);

        createDialog(entities).show(getSimulationProcessObject());
    }
    
    /**
     * Protected so a subclass can supply a different dialog for the same selection.
     */
    protected BasicDialog createDialog(Collection<CadModel> entities) {
        return new UpdateModelPropertyDialog(entities);
    }
}
