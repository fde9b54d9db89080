package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.Vertex;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Actions that fires up the Remove Redundant Edges dialog, specifically for part
 * entities. This can be used by toolbar and context menu, and, duplicate
 * (partially) CadModelAction code for checking selections in the Scene Graphics
 * window (items may be selected while tree is empty).
 *
 */
@StarAction(display = "Remove Redundant Edges")
public class RemoveRedundantEdgesSceneAction
        extends RemoveRedundantEdgesBaseAction
{
    /**
     * create a new instance.
     */
    public RemoveRedundantEdgesSceneAction()
    {
        super();
    }

    @Override
    protected boolean isSceneSelection()
    {
        // Enablement comes from picks in the scene graphics window, which can exist while the tree
        // is empty.
        return true;
    }

    /**
     * Check if the action is valid for the current scene selection.
     *
     * @return true if a model could be found for the selected entities
     */
    @Override
    protected boolean enableAction()
    {
        Vertex vertex = this.lookupCadObject(Vertex.class);
        Edge edge = this.lookupCadObject(Edge.class);
        Face face = this.lookupCadObject(Face.class);
        Body body = this.lookupCadObject(Body.class);
        BodyGroup bodyGroup = this.lookupCadObject(BodyGroup.class);

        // This reset means a model from an earlier selection can never enable the action.
        _model = null;

        if (vertex != null || edge != null || face != null || body != null || bodyGroup != null)
        {
            // A vertex model is set first and replaced if an edge, face, body or group is also
            // picked. Among those, an edge takes precedence, then a face, body and group.
            if (vertex != null)
            {
                _model = vertex.getModel();
            }
            if (edge != null)
            {
                _model = edge.getModel();
            }
            else if (face != null)
            {
                _model = face.getModel();
            }
            else if (body != null)
            {
                _model = body.getModel();
            }
            else if (bodyGroup != null)
            {
                _model = bodyGroup.getModel();
            }
        }

        // Enabled only when some picked entity yields a model.
        return _model != null;
    }

    /**
     * This is overridden to prevent the action from being disabled because of
     * no current entities in the selection handler
     */
    @Override
    public boolean isValid()
    {
        // Any mesh pick disables the action outright, even before the always-valid override is
        // checked.
        if (isMeshEdgeSelected() || isMeshFaceSelected() || isMeshBodySelected() || isMeshBodyGroupSelected())
        {
            return false;
        }

        // allow override to not check for any scene selection
        if (this.isAlwaysValid())
        {
            return true;
        }
        else
        {
            Scene scene = this.getCurrentScene();

            // With no current scene, or while a part is being edited, the action is off whatever
            // the selection.
            if (scene != null && !scene.isEditingPart())
            {
                return enableAction();
            }
        }

        return false;
    }

    @Override
    protected <X> SourceEditorPanel createPanel(Vector<X> entities, Class<X> cls, Scene scene)
    {
        return new RemoveRedundantEdgesFeaturePanel(entities, cls, scene);
    }

    @Override
    protected SourceEditorPanel createPanel(Vector<Body> bodies, Vector<BodyGroup> bodyGroups, Vector<CadFilter> cadFilters, Scene scene)
    {
        return new RemoveRedundantEdgesFeaturePanel(bodies, bodyGroups, cadFilters, scene);
    }

    /**
     * Method to open the remove redundant edges panel for the selected scene
     * entities.
     */
    @Override
    public void performAction()
    {
        // Precedence is vertices, edges, faces, bodies, then body groups. Only the first non-empty
        // kind is used, and picks of the other kinds are dropped.
        Vector<Vertex> vertices = new Vector(this.lookupCadObjects(Vertex.class));
        
        if (vertices != null && !vertices.isEmpty())
        {
            super.performAction(vertices, Vertex.class);
        }
        else
        {
            Vector<Edge> edges = new Vector(this.lookupCadObjects(Edge.class));

            if (edges == null || edges.isEmpty())
            {
                Vector<Face> faces = new Vector(this.lookupCadObjects(Face.class));

                if (faces == null || faces.isEmpty())
                {
                    Vector<Body> bodies = new Vector(this.lookupCadObjects(Body.class));

                    if (bodies == null || bodies.isEmpty())
                    {
                        Vector<BodyGroup> bodyGroups = new Vector(this.lookupCadObjects(BodyGroup.class));

                        // try to fire even if we don't have valid bodies
                        if (isAlwaysValid() || (bodyGroups != null && !bodyGroups.isEmpty()))
                        {
                            super.performAction(bodyGroups, BodyGroup.class);
                        }
                    }
                    else
                    {
                        super.performAction(bodies, Body.class);
                    }
                }
                else
                {
                    super.performAction(faces, Face.class);
                }
            }
            else
            {
                super.performAction(edges, Edge.class);
            }
        }
    }

    // -------- INSTANCE DATA --------
    private CadModel _model = null;
}
