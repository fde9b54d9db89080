/*
 * Opens a dependency view for a selected body. performAction builds a DependencyPanel for the
 * first selected body and its model through EdtUtils.supplyAsync, and the consumer adds the panel
 * to the DependencyDialog instance. isValid requires a scene that is not editing a part and
 * exactly one selected body, unless isAlwaysValid holds.
 */
package star.cadmodeler.ui;

import java.util.Vector;
import java.util.function.Consumer;
import java.util.function.Supplier;

import star.cadmodeler.Body;
import star.locale.annotation.StarAction;
import star.vis.EdtUtils;
import star.vis.Scene;

@StarAction(display = "Show Dependencies")
public abstract class ShowDependencyBodiesActionBase extends CadModelAction {
  @Override
  public void performAction() {
    final Vector<Body> bodies = new Vector<>(getEntities(Body.class));
    final Scene scene = getCurrentScene();
    // Even when isAlwaysValid enables the action, an empty selection or a missing scene makes the
    // click do nothing.
    if (!bodies.isEmpty() && scene != null) {
      Supplier<DependencyPanel> supplier = () -> {
        // Only the first body is used. For example, selecting three bodies under isAlwaysValid
        // still shows dependencies for just the first.
        return new DependencyPanel(bodies.elementAt(0).getModel(), bodies.elementAt(0));
      };

      Consumer<DependencyPanel> consumer = (dependencyPanel) -> {
        DependencyDialog.getInstance().addPanel(dependencyPanel);
      };

      EdtUtils.supplyAsync(supplier, consumer);
    }
  }

  @Override
  public void setEnabled(boolean enable) {
    if(!enable) {
      super.setEnabled(false, true);
    } else {
      super.setEnabled( isValid(), true );
    }
  }

  @Override
  public boolean isValid() {
    if(isAlwaysValid())
      return true;

    boolean retVal = false;
    Scene scene = getCurrentScene();

    if (null != scene && !scene.isEditingPart()) {
      // A selection of two bodies gives size 2, so the action is disabled.
      retVal = (getEntities(Body.class).size() == 1);
    }

    return retVal;
  }
  protected String iconResource() { return "star/cadmodeler/icons/ShowDependencyActionIcon.png"; }
}
