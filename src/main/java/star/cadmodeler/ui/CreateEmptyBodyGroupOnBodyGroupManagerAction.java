/*
 * Body group action for a body group manager: it returns the BodyGroupManager found in the
 * action's context, so the base action can reach the model without a selected group.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.BodyGroup;
import star.cadmodeler.BodyGroupManager;
import star.locale.annotation.StarAction;

@StarAction(display="New Body Group")
public class CreateEmptyBodyGroupOnBodyGroupManagerAction extends CreateEmptyBodyGroupBaseAction {

    public Collection<BodyGroup> getBodyGroups() {
        return new Vector<BodyGroup>();
    }

    @Override
    public BodyGroupManager getBodyGroupManager() {
        return (BodyGroupManager)lookupObject(BodyGroupManager.class);
    }
}
