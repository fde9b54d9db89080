/*
 * Renames a single feature picked in the scene through an input dialog. isValid allows this only
 * when exactly one feature is selected, a scene is open and no part is being edited. performAction
 * prefills the current name, applies a changed name and reports a rejected one through
 * ErrorManager. It then resumes the filter result table with true after OK or false after cancel.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.NotifyDescriptor;

import star.cadmodeler.Feature;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.Scene;

@StarAction(display = "Rename")
public class RenameFeatureSceneAction extends CadModelAction {
  @StarField("Name:")
  private static final String NEW_NAME = Localizer.getField("NEW_NAME");

  @StarField("Rename")
  private static final String RENAME = Localizer.getField("RENAME");
  protected String iconResource() { return "star/cadmodeler/icons/setNameActionIcon.png"; }

  protected boolean isSceneSelection() {
    return true;
  }

  public boolean isValid() {
    Collection<Feature> features = lookupCadObjects(Feature.class);
    Scene scene = getCurrentScene();
    return (!features.isEmpty() && features.size()==1 && scene!=null && !scene.isEditingPart());
  }

  public void performAction() {
    Feature feature = lookupCadObject(Feature.class);
    String name = feature.getPresentationName();

    NotifyDescriptor.InputLine dlg = new NotifyDescriptor.InputLine(NEW_NAME, RENAME);
    dlg.setInputText(name);

    if (NotifyDescriptor.OK_OPTION.equals(DialogDisplayer.getDefault().notify(dlg))) {
      String newname = null;
      try {
        newname = dlg.getInputText();
        // An unchanged name is not written back. If setPresentationName raises
        // IllegalArgumentException, it is reported instead of propagated.
        if (!newname.equals(name)) {
          feature.setPresentationName(dlg.getInputText());
        }
      }
      catch(IllegalArgumentException e) {
        ErrorManager em = ErrorManager.getDefault();
        em.notify(e);
      }
      finally {
        // The finally block resumes the table even when the rename was rejected.
        resumeFilterResultTable(true, feature.getModel());
      }
    }
    else {
      resumeFilterResultTable(false, feature.getModel());
    }
  }
}
