/*
 * Base for rename actions: subclasses supply the current name and how to apply a new one, and
 * performAction shows a one-line input dialog prefilled with that name, checks the entry and
 * applies it.
 */
package star.cadmodeler.ui;

import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.NotifyDescriptor;

import star.base.neo.UserException;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public abstract class SetNameAttributeAction extends CadModelAction {

  @StarField("Name:")
  private static final String NEW_NAME  = Localizer.getField("NEW_NAME");

  @StarField("Rename")
  private static final String RENAME    = Localizer.getField("RENAME");

  @StarField("Name cannot be empty")
  private static final String EMPTY_NAME = Localizer.getField("EMPTY_NAME");

  public abstract String getNameAttribute();

  public abstract void setNameAttribute(String name);

  /**
   * A disable request always disables; an enable request is narrowed to isValid, so enabling
   * depends on the subclass's selection rules.
   */
  public void setEnabled(boolean status) {
    if (!status) {
      super.setEnabled(false);
    }
    else {
      super.setEnabled(isValid());
    }
  }

  public void performAction() {

    String name = getNameAttribute();

    NotifyDescriptor.InputLine dlg = new NotifyDescriptor.InputLine(NEW_NAME, 
                                                                    RENAME);
    dlg.setInputText(name);
    // On OK the input is trimmed; an empty result throws a UserException with the localized
    // message, and setNameAttribute runs only when the trimmed text differs from the prefilled
    // name, so " a " against "a" does nothing.
    if (NotifyDescriptor.OK_OPTION.equals(DialogDisplayer.getDefault().notify(dlg))) {
      String newname = null;
      try {
        newname = dlg.getInputText().trim();
        if (newname.equals(""))
          throw new UserException(EMPTY_NAME);
        if (!newname.equals(name))
          setNameAttribute(newname);
      } catch (IllegalArgumentException e) {
        ErrorManager em = ErrorManager.getDefault();
        em.notify(e);
      } finally {
        // After OK the filter result table resumes with true whether or not a rename happened, and
        // after cancel with false.
        resumeFilterResultTable(true);
      }
    } else {
      resumeFilterResultTable(false);
    }
  }
}
