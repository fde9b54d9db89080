package star.cadmodeler.ui;

import star.coremodule.actions.RenameObjectAction;
import star.locale.annotation.StarAction;

/**
 * Plain rename of the selected filter, using the inherited rename behaviour unchanged.
 */
@StarAction(display="Rename Filter...")
/**
 * Allows user to rename filter
 * */
public class CadFilterRenameAction extends RenameObjectAction {
}
