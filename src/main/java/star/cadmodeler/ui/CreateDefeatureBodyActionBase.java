/*
 * Opens a defeature panel for the bodies a subclass supplies through getBodies. performAction
 * hands the bodies, an empty face list and the scene to a SwingWorker that builds
 * CreateDefeaturePanel in the background. Its done method then binds the panel to the scene,
 * installs it as the widget panel in OK/Cancel mode and shows it. The action is enabled only when
 * there is a scene that is not editing a part and the body collection is not empty.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import javax.swing.SwingWorker;

import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.Face;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.SourceEditorPanel;
import star.vis.Scene;

public abstract class CreateDefeatureBodyActionBase
    extends CadModelAction
{
    public boolean isValid()
    {
        boolean retVal = false;
        Scene scene = getCurrentScene();

        if ((null != scene) && !scene.isEditingPart())
            retVal = !getBodies().isEmpty();
        return retVal;
    }

    public void setEnabled(final boolean v)
    {
        super.setEnabled(v && isValid());
    }

    protected String iconResource()
    {
        return "star/cadmodeler/icons/defeatureFeatureIcon.png";
    }

    public void performAction()
    {
        // The face list passed on is always empty here.
        Vector<Face> faces = new Vector<Face>();
        Vector<Body> bodies = new Vector<Body>(getBodies());

        Scene scene = getCurrentScene();

        // The empty check matters because doInBackground reads the first body with get(0), which
        // throws on an empty vector.
        if (scene!=null && !bodies.isEmpty())
        {
            CreateDefeatureTask task = new CreateDefeatureTask(getSimulationProcessObject(),faces,bodies,scene);
            task.execute();
        }
    }

    public abstract Collection getBodies();

    private class CreateDefeatureTask extends SwingWorker<Void, Void>
    {
        private SourceEditorPanel _sep;
        private Vector<Face> _faces = null;
        private Vector<Body> _bodies = null;
        private SimulationProcessObject _spo = null;
        private Scene _scene = null;

        public CreateDefeatureTask(SimulationProcessObject spo, Vector<Face> faces, Vector<Body> bodies, Scene scene)
        {
            _faces = faces;
            _bodies = bodies;
            _spo = spo;
            _scene = scene;
        }

        @Override
        public Void doInBackground() throws Exception
        {
            CadModel model = _bodies.get(0).getModel();
            _sep = new CreateDefeaturePanel(_bodies, _faces, _scene);

            return null;
        }

        @Override
        public void done()
        {
            // A null _sep, left when doInBackground threw, means no panel is shown.
            if (_sep != null)
            {
                _sep.setScene(_scene);
                _sep.update(getSimulationProcessObject());
                _scene.setWidgetPanel(_sep);
                _scene.getSceneWidgetControl().setModeToOkCancel();
                _scene.showWidgetPanel();
            }
        }
    }
}
