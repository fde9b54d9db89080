/*
 * Drives a Delete action over the current selection of faces, bodies and CAD filters.
 * performAction gathers all three selections and the current scene, then opens a face-deletion
 * panel when faces but no bodies are selected, or when the first selected filter has result type
 * 2, and otherwise a body-deletion panel. setEnabled refuses to enable the action while a selected
 * body, or a body among a filter's results, is in use, and otherwise defers to isValid. isValid
 * needs a scene that is not editing a part and a non-empty selection, unless isAlwaysValid holds.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.openide.util.ImageUtilities;

import star.cadmodeler.Body;
import star.cadmodeler.CadFilter;
import star.cadmodeler.Face;
import star.cadmodeler.TopologicalEntity;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display="Delete")
public abstract class CreateDeleteBodyActionBase extends CadModelAction {
  public void performAction() {
    final Vector<Face> faces = new Vector<Face>(getEntities(Face.class));
    final Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));
    final Vector<CadFilter> cadFilters = new Vector<CadFilter>(getEntities(CadFilter.class));
    final Scene scene = getCurrentScene();

    // Without a scene nothing happens; with isAlwaysValid the panel opens even on an empty
    // selection, which then falls through to DeleteBodiesPanel with empty lists.
    if ((isAlwaysValid() || !faces.isEmpty() || !bodies.isEmpty() || !cadFilters.isEmpty()) && scene != null) {
      createAndShowPanel(
        () -> {
            if (faces.isEmpty() == false && bodies.isEmpty() == true) {
              return new CreateDeleteFacesPanel(faces, scene);
            }

            // only filters selected
            if (cadFilters.isEmpty() == false && cadFilters.elementAt(0).getResultType() == 2) {
              return new CreateDeleteFacesPanel(cadFilters);
            }
            return new DeleteBodiesPanel(bodies, cadFilters, scene);
        },
        scene);
    }
  } // performAction

  protected String iconResource() {
    return "star/cadmodeler/icons/deleteBodyIcon.png";
  }

  public void setEnabled(boolean v) {
    if (v) {
      // Disable if any selected body, or any body resulting from a selected filter, is in use.
      Collection<Body> bodies = getEntities(Body.class);
      Collection<CadFilter> cadFilters = getEntities(CadFilter.class);
      for (Iterator iterator = bodies.iterator(); iterator.hasNext();) {
        Body b = (Body)iterator.next();
        if (b.inUse()) {
          super.setEnabled(false);
          return;
        }
      }
      for (Iterator iterator = cadFilters.iterator(); iterator.hasNext();) {
        CadFilter filter = (CadFilter)iterator.next();
        // A filter whose result type is neither 2 nor 3 disables the action before its results are
        // looked at.
        if (filter.getResultType() != 3 && filter.getResultType() != 2) {
          super.setEnabled(false);
          return;
        }
        Vector<TopologicalEntity> bodyList = filter.getResults();
        for (Object b : bodyList) {
          if (b instanceof Body && ((Body)b).inUse()) {
            super.setEnabled(false);
            return;
          }
        }
      }
      // Reached only when no selected body is in use and every filter has result type 2 or 3 with
      // no in-use body among its results.
      super.setEnabled(this.isValid());
    } else {
      super.setEnabled(v);
    }
  }

  public boolean isValid() {
    boolean retVal = false;

    Scene scene = getCurrentScene();
    if(null != scene && !scene.isEditingPart()) {
      final Vector<Face> faces = new Vector<Face>(getEntities(Face.class));
      final Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));
      final Vector<CadFilter> cadFilters = new Vector<CadFilter>(getEntities(CadFilter.class));

      retVal = (faces.isEmpty() == false ||
                bodies.isEmpty() == false ||
                cadFilters.isEmpty() == false);

      // Sets the icon as a side effect, on each check that passes the scene test.
      setIcon(new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/deleteBodyIcon.png")) );
    }

    // isAlwaysValid overrides the scene and selection checks, but the icon is still set only when
    // a usable scene exists.
    if(this.isAlwaysValid()) {
      return true;
    } else {
      return retVal;
    }
  }
} // class CreateDeleteBodyActionBase
