/*
 * Updates the selected solid model parts through the CadModel they belong to. setEnabled turns the
 * action on only when the selection is non-empty and every part reports the same non-null
 * CadModel. performAction depends on that check: it takes the model from the first part and passes
 * it the whole collection.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.CadModel;
import star.cadmodeler.SolidModelPart;
import star.coremodule.actions.ActiveSimulationAction;
import star.locale.annotation.StarAction;

@StarAction(display = "Update")
public class UpdateSolidModelPartAction  extends ActiveSimulationAction
{
    public UpdateSolidModelPartAction() { }

    @Override
    public void performAction()
    {
        Collection<SolidModelPart> parts = lookupObjects(SolidModelPart.class);
        // The model comes from the first part; an empty selection would make next() throw
        // NoSuchElementException, which the enable check rules out.
        CadModel model = parts.iterator().next().getCadModel();
        model.updateParts(parts);
    }

    @Override
    public void setEnabled(boolean v)
    {
        if (v)
        {
            Collection<SolidModelPart> parts =
                    lookupObjects(SolidModelPart.class);

            boolean enabled = false;
            if (!parts.isEmpty())
            {
                enabled = true;
                CadModel model = null;
                for (SolidModelPart p : parts)
                {
                    CadModel thisModel = p.getCadModel();

                    if (model == null)
                        model = thisModel;

                    // With parts from models A, A and B, the third part disables the action; a
                    // part whose model is null disables it too, even when it comes first.
                    if (thisModel != model || thisModel == null)
                    {
                        enabled = false;
                        break;
                    }
                }
            }
            super.setEnabled(enabled);
        }
        else
        {
            super.setEnabled(v);
        }
    }
}
