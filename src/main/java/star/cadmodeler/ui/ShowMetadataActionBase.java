/*
 * Opens a metadata table for the selected body groups, bodies, CAD filters and named faces.
 * performAction collects them into one vector and, when a scene is current, starts a background
 * SwingWorker task. The task picks the CadModel from the first entity, or from the scene's
 * CadModelInteractor when nothing is selected, and builds the MetadataTable; done then logs any
 * failure. The action is enabled only while a scene is current, no part is being edited and the
 * interactor's current state has no metadata table open.
 */
package star.cadmodeler.ui;

import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

import star.base.neo.ClientServerObject;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.NamedFaces;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CadModelState;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Show Metadata")
public abstract class ShowMetadataActionBase extends CadModelAction
{
  @Override
  public void performAction()
  {
    Vector<ClientServerObject> bodyGroups = new Vector<ClientServerObject>(getEntities(BodyGroup.class));
    Vector<ClientServerObject> bodies = new Vector<ClientServerObject>(getEntities(Body.class));
    Vector<ClientServerObject> cadFilters = new Vector<ClientServerObject>(getEntities(CadFilter.class));
    Vector<ClientServerObject> namedFaces = new Vector<ClientServerObject>(getEntities(NamedFaces.class));

    // Order matters because the task takes the model from element 0. A selected body group
    // therefore decides the model ahead of a body, a body ahead of a filter, and a filter ahead of
    // named faces.
    Vector<ClientServerObject> entities = new Vector<ClientServerObject>();
    entities.addAll(bodyGroups);
    entities.addAll(bodies);
    entities.addAll(cadFilters);
    entities.addAll(namedFaces);

    Scene scene = this.getCurrentScene();
    // With no current scene, no task is started.
    if (scene != null)
    {
      ShowMetadataTask task = new ShowMetadataTask(getSimulationProcessObject(), entities, scene);
      task.execute();
    }
  }

  @Override
  public void setEnabled(boolean enabled)
  {
    // Disabling is unconditional, while enabling additionally requires isValid.
    if (!enabled)
    {
      super.setEnabled(false, true);
    }
    else
    {
      super.setEnabled(isValid(), true);
    }
  }

  @Override
  public boolean isValid()
  {
    boolean retVal = false;
    Scene scene = this.getCurrentScene();
    if(null != scene && ! scene.isEditingPart())
    {
      // Only valid while no metadata table is already open
      CadModelInteractor interactor = (CadModelInteractor)
        scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
      // Precondition: the scene carries a CadModelInteractor, because its current state is read
      // directly.
      CadModelState state = interactor.getCurrentState();
      retVal = (state.getMetadataTable() == null);
    }
    return retVal;
  }

  protected String iconResource()
  {
    return "star/cadmodeler/icons/metaData.png";
  }

  /**
   * Does the model lookup and table construction off the Swing event thread. execute returns at
   * once, and done runs once the work ends.
   */
  protected class ShowMetadataTask extends SwingWorker<Void, Void>
  {
    private SourceEditorPanel _sep;
    private Vector<ClientServerObject> _entities = null;
    private SimulationProcessObject _spo = null;
    private Scene _scene = null;
    private MetadataTable _metadataTable = null;
    private CadModel _model = null;

    /**
     * Only the entities, process object and scene are stored. The model and table are filled in by
     * doInBackground.
     */
    public ShowMetadataTask(SimulationProcessObject spo, Vector<ClientServerObject> entities, Scene scene)
    {
      _entities = entities;
      _spo = spo;
      _scene = scene;
    }

    @Override
    public Void doInBackground() throws Exception
    {

      if (_entities.isEmpty())
      {
        // This will ensure that the metadata table opened in the context of the
        // CAD Modeler even if no Body/BodyGroup selected or scene is selected.
        CadModelInteractor interactor = (CadModelInteractor)
          _scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
        _model = interactor.getModel();
      }
      else
      {
        // Only element 0 decides the model. All the entities are then passed on to the table with
        // that model.
        ClientServerObject obj = _entities.get(0);
        if (obj instanceof BodyGroup)
        {
          _model = ((BodyGroup) obj).getModel();
        }
        else if (obj instanceof Body)
        {
          _model = ((Body) obj).getModel();
        }
        else if (obj instanceof NamedFaces)
        {
          // The parent of a NamedFaces object is treated as a Body, so the model is that body's
          // model.
          _model = ((Body) ((NamedFaces) obj).getParent()).getModel();
        }
        else if (obj instanceof CadFilter)
        {
          // A filter reaches its model through its filter manager.
          _model = ((CadFilter) obj).getFilterManager().getModel();
        }
      }

      // The table is built on the worker thread and kept only in this task's field.
      _metadataTable = new MetadataTable(_model, _scene, _entities);

      return null;
    }

    @Override
    protected void done()
    {
      // get rethrows any exception from doInBackground, wrapped in an ExecutionException, so
      // failures end up in the log instead of being silently dropped.
      try
      {
        get();
      }
      catch (Exception e)
      {
        Logger.getLogger(ShowMetadataActionBase.class.getName()).log(Level.WARNING, "Unable to show metadata", e);
      }
    }

  }

}
