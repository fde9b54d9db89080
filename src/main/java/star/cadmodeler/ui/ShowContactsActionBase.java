/*
 * Opens a contact table for the CAD model behind the current scene. performAction gets the model
 * from the scene's CadModelInteractor and turns on a wait cursor. It then gives
 * EdtUtils.supplyAsync a supplier that gathers all contact groups and a consumer that builds a
 * ContactTable from them and turns the cursor off. isValid allows this only when the scene is not
 * editing a part and the interactor's state has no contact table yet. setEnabled combines the
 * requested state with isValid.
 */
package star.cadmodeler.ui;

import java.util.Vector;
import java.util.function.Consumer;
import java.util.function.Supplier;

import star.base.neo.NeoGui;
import star.cadmodeler.CadModel;
import star.cadmodeler.ContactGroup;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CadModelState;
import star.locale.annotation.StarAction;
import star.vis.EdtUtils;
import star.vis.Scene;

@StarAction(display = "Show Contacts")
public abstract class ShowContactsActionBase extends CadModelAction {

  /**
   * Set by performAction and read by both lambdas and by setWaitCursor, so setWaitCursor depends
   * on performAction having assigned it first.
   */
  CadModel _model = null;

  @Override
  public void performAction() {

    final Scene scene = getCurrentScene();
    // The scene and the interactor are used without null checks, so this relies on isValid having
    // found both.
    CadModelInteractor interactor = (CadModelInteractor)scene.getGenericInteractor().
                    getInteractor(CadModelInteractor.class, false);
    _model = interactor.getModel();

    // The cursor is switched off only inside the consumer, after the contact table is built.
    setWaitCursor(true);

    Supplier<Vector<ContactGroup>> backgroundTask = () -> {
      return _model.getAllContactObjects();
    };

    Consumer<Vector<ContactGroup>> contactGroupConsumer = (con) -> {
      new ContactTable(_model, con, scene);
      setWaitCursor(false);
    };

    EdtUtils.supplyAsync(backgroundTask, contactGroupConsumer);
  }

  private void setWaitCursor(boolean on) {
    // The cursor is set on the parent of the progress panel of the model's simulation process
    // object.
    NeoGui.setWaitCursor(_model.getSimulation().getSimulationProcessObject().getProgressPresenter()
        .getProgressPanel().getParent(), on);
  }

  @Override
  public void setEnabled(boolean enable) {
    
    if(!enable) {
      super.setEnabled(false, true);
    } else {
      // Even with enable true, the action ends up disabled when isValid fails.
      super.setEnabled( isValid(), true );
    }
  }

  @Override
  public boolean isValid() {

    boolean retVal = false;
    Scene scene = getCurrentScene();

    if (null != scene && !scene.isEditingPart()) {
      CadModelInteractor interactor =
                    (CadModelInteractor) scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);

      CadModelState state = interactor.getCurrentState();

      // only allow showing the contacts table if one is NOT already showing
      retVal = (state.getContactTable() == null);
    }

    return retVal;
  }

  protected String iconResource() { return "star/cadmodeler/icons/contact.png"; }


}
