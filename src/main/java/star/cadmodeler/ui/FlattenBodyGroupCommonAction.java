/*
 * Shared logic for the Flatten actions on body groups; subclasses choose tree or scene selection
 * through isSceneSelection. isValid accepts when isAlwaysValid is set, or when a scene exists, no
 * part is being edited and each selected group holds a child group or body. performAction gathers
 * the selected body groups and filters, clears the solid modeler view's selection and opens a
 * CreateFlattenBodyGroupPanel for the scene.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.coremodule.ui.SolidModelerView;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * An action for the creation of Flatten BodyGroup or Flatten it on a tree node or selected item(s) in scene.
 */
@StarAction(display = "Flatten")
public abstract class FlattenBodyGroupCommonAction extends CadModelAction
{

  @Override
  public void setEnabled(boolean enabled)
  {
    // The requested state is combined with isValid, so the action stays disabled whenever
    // validation fails.
    super.setEnabled(enabled && this.isValid());
  }

  @Override
  public boolean isValid()
  {
    boolean retVal = false;

    Scene scene = this.getCurrentScene();

    if (this.isAlwaysValid())
    {
      retVal = true;
    }
    else if (null != scene && !scene.isEditingPart())
    {
      Vector<BodyGroup> bgs = new Vector<BodyGroup>(this.getEntities(BodyGroup.class));
      if (!bgs.isEmpty())
      {
        for (BodyGroup bg : bgs)
        {
          // Groups are checked in order, and the first one with neither child groups nor bodies
          // returns false at once; an empty selection also ends as false.
          retVal = !bg.getChildBodyGroups().isEmpty() || !bg.getAllChildBodies().isEmpty();
          // At least one body or body group contained
          if (!retVal)
          {
            return retVal;
          }
        }
      }
    }

    return retVal;
  }

  @Override
  public void performAction()
  {
    final Collection<CadFilter> cadFilters = this.getEntities(CadFilter.class);
    final Vector<BodyGroup> bodyGroups = new Vector<BodyGroup>(this.getEntities(BodyGroup.class));

    Scene scene = this.getCurrentScene();

    // Without a current scene the action does nothing.
    if (null != scene)
    {
      SolidModelerView smv = SolidModelerView.getInstance(this.getSimulationProcessObject());
      if (null != smv)
      {
        smv.deselectAll();
      }
      // The panel is built through a supplier; the last argument marks the scene widget control as
      // accepted.
      this.createAndShowPanel(() -> {
        return new CreateFlattenBodyGroupPanel(bodyGroups, new Vector<CadFilter>(cadFilters), scene);
      }, scene, sep -> sep.setSceneWidgetControlAccepted());
    }

  }

  protected String iconResource()
  {
    return "star/cadmodeler/icons/ListView.png";
  }
}
