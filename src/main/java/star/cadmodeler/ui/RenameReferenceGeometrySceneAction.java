/*
 * Renames the selected reference geometry through an input dialog. isValid allows exactly one
 * selected object whose exact class is not one of the three canonical reference types.
 * performAction opens an empty dialog, trims the entry and rejects an empty result with a
 * UserException. Otherwise it gives the new name to every selected reference geometry.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.NotifyDescriptor;

import star.base.neo.UserException;
import star.cadmodeler.CanonicalReferenceCoordinateSystem;
import star.cadmodeler.CanonicalReferencePoint;
import star.cadmodeler.CanonicalSketchPlane;
import star.cadmodeler.ReferenceGeometry;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@StarAction(display = "Rename...")
public class RenameReferenceGeometrySceneAction extends CadModelAction {
  @StarField("Name:")
  private static final String NEW_NAME = Localizer.getField("NEW_NAME");

  @StarField("Rename")
  private static final String RENAME = Localizer.getField("RENAME");
  
  @StarField("Name cannot be empty")
  private static final String EMPTY_NAME = Localizer.getField("EMPTY_NAME"); 
  
  protected boolean isSceneSelection() {
    return true;
  }

  public boolean isValid() {
    boolean retVal = false;
    Vector<ReferenceGeometry> refGeoms = new Vector<ReferenceGeometry>(lookupCadObjects(ReferenceGeometry.class));
    if (refGeoms.size() ==1 ) {
      ReferenceGeometry refGeom = refGeoms.firstElement();
      // The getClass comparisons match exact classes only, so subclasses of the canonical types
      // are still accepted.
      retVal = (null != refGeom && 
                refGeom.getClass() != CanonicalSketchPlane.class &&
                refGeom.getClass() != CanonicalReferenceCoordinateSystem.class && 
                refGeom.getClass() != CanonicalReferencePoint.class);
    }
    
    return retVal;
  }

  protected String iconResource() { return "star/cadmodeler/icons/setNameActionIcon.png"; }

  public void performAction() {
    String name = "";
    NotifyDescriptor.InputLine dlg = new NotifyDescriptor.InputLine(NEW_NAME, RENAME);
    dlg.setInputText(name);

    if (NotifyDescriptor.OK_OPTION.equals(DialogDisplayer.getDefault().notify(dlg))) {
      String newname = null;
      try {
        newname = dlg.getInputText().trim();
        if (newname.equals("")) {
          throw new UserException(EMPTY_NAME);
        }
        // Because name is empty and empty entries were rejected above, this check always passes
        // here.
        if (!newname.equals(name)) {
          Vector<ReferenceGeometry> refGeoms = new Vector<ReferenceGeometry>(
                                                   lookupCadObjects(ReferenceGeometry.class));
          // The selection is looked up again at this point, and each element receives the same
          // trimmed name.
          for (ReferenceGeometry refGeom : refGeoms) {
            refGeom.setPresentationName(newname);
          }
        }
      }
      catch(IllegalArgumentException e) {
        // Only IllegalArgumentException is caught and reported here; a cancelled dialog changes
        // nothing.
        ErrorManager em = ErrorManager.getDefault();
        em.notify(e);
      }
    }
  }
}
