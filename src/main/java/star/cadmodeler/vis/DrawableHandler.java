/*
 * Client-side proxy that packages arguments into NeoProperty maps and sends named commands to its
 * server counterpart. The commands create and change selection drawables, set highlight focus,
 * show polyline and plane previews, place 3D sketch grids and planes, and drive dynamic section
 * planes. Many commands pass the handler itself under the "DrawableHandler" key. Selection
 * drawable commands first wait until the server proxy stops reporting busy. Selection drawable
 * updates run one at a time as queued SwingWorker tasks, each started when the previous one
 * completes, while preview commands are posted to the event dispatch thread.
 */
package star.cadmodeler.vis;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.SwingWorker;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.base.neo.Localizable;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoProperty;
import star.base.neo.StringVector;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadModel;
import star.cadmodeler.CadObjectCommandHelper;
import star.cadmodeler.CadObjectNeoProperty;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.Sketch3D;
import star.cadmodeler.SketchPlane;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.SketchPrimitive3D;
import star.cadmodeler.TopologicalEntity;
import star.cadmodeler.Vertex;
import star.vis.EdtUtils;

/**
 * Sends drawable, highlight, preview and section plane commands to the server.
 */

public class DrawableHandler extends ClientServerObject {

  /**
   * The focus has not been choosen.
   */
  private final static int FOCUS_NONE        = 0;
  /**
   * The focus has been choosen as a body.
   */
  private final static int FOCUS_BODY        = 1;
  /**
   * The focus has been choosen as a face.
   */
  private final static int FOCUS_FACE        = 2;

  /**
   * The focus has been choosen as a edge.
   */
  private final static int FOCUS_EDGE        = 3;

  /**
   * The focus has been choosen as a vertex.
   */
  private final static int FOCUS_VERTEX      = 4;

  /**
   * The focus has been choosen as a 2D Sketch Primitive
   */
  private final static int FOCUS_SKETCH2DPRIMITIVE = 5;

  /**
   * The focus has been chosen as a 3D Sketch Primitive
   */
  private final static int FOCUS_SKETCH3DPRIMITIVE = 6;

  /**
   * The focus has been chosen as a body group.
   */
  private final static int FOCUS_BODYGROUP = 7;

  /**
   * Maintains the list of update selection drawable tasks to avoid multiple updateSelectionDrawable
   * on the same selection drawable.
   */
  private Queue<UpdateSelectionDrawableOperation> _updateSelectionDrawableTasks = new LinkedList<UpdateSelectionDrawableOperation>();

  /**
   * Refers to this same instance; the nested SwingWorker uses it to run the update command on the
   * outer handler.
   */
  DrawableHandler _drawableHandler;

  /**
   * Name of the shared filter selection drawable; it stays null until
   * getFilterSelectionDrawableName first creates the drawable on the server.
   */
  private String _filterSelectionDrawableName = null;

  public DrawableHandler(ClientServerObjectKey key) {
    super(key);

    _drawableHandler = this;
  }

  /**
   * Converts a focus as an entity to the associated focus properties.
   * @param entity Object that is to be converted.
   * @param args [Output] The property in which the the entity
   * would be converted to produce highlights and focus.
   */
  public void getFocusEntityProperties(Localizable entity, NeoProperty args) {
    // This branch handles only connected topological entities; a disconnected one falls through to
    // the sketch primitive checks and, if those fail, to the no-focus case. Bodies and body groups
    // are identified by object id, and other topological entities by CAD id.
    if (null != entity && entity instanceof TopologicalEntity && ((TopologicalEntity)entity).isConnected()) {
      if (entity instanceof Body) {
        args.put("FocusType", FOCUS_BODY);
        args.put("FocusEntity", ((Body) entity).getObjectId());
      } else if (entity instanceof BodyGroup) {
        args.put("FocusType", FOCUS_BODYGROUP);
        args.put("FocusEntity", ((BodyGroup) entity).getObjectId());
      } else {
        args.put("FocusEntity", ((TopologicalEntity)entity).getCadId());
        // A topological entity that is not a face, edge or vertex gets a FocusEntity but no
        // FocusType.
        if (entity instanceof Face) {
          args.put("FocusType", FOCUS_FACE);
        } else if (entity instanceof Edge) {
          args.put("FocusType", FOCUS_EDGE);
        } else if (entity instanceof Vertex ){
          args.put("FocusType", FOCUS_VERTEX);
        }
      }
    } else if (null != entity && entity instanceof SketchPrimitive) {
      SketchPrimitive p = (SketchPrimitive)entity;
      // Sketch primitives also send the index of their owning sketch alongside the primitive id.
      args.put("FocusType", FOCUS_SKETCH2DPRIMITIVE);
      args.put("FocusEntity", p.getId());
      args.put("FocusSketch2D", p.getSketch().getIndex());
    } else if (null != entity && entity instanceof SketchPrimitive3D ) {
      SketchPrimitive3D p = (SketchPrimitive3D)entity;
      args.put("FocusType", FOCUS_SKETCH3DPRIMITIVE);
      args.put("FocusEntity", p.getId());
      args.put("FocusSketch3D", p.getSketch3D().getIndex());
    } else {
      // Null or unrecognized entities reset the focus to type FOCUS_NONE with entity 0.
      args.put("FocusType", FOCUS_NONE);
      args.put("FocusEntity", 0);
    }
  }

  public void updateHighlightsAndFocus(NeoProperty args) {
    args.put("DrawableHandler", this);

    this.execute("UpdateHighlightAndFocus", args);
  }

  private void waitIfServerBusy() {
    try {
      // Polls the server proxy every 100 ms and returns once it is no longer busy; any exception,
      // including an interrupt during the sleep, ends the wait and the command goes ahead.
      while(getObjectRegistry().getServer().getServerProxy().isBusy()) {
        Thread.sleep(100);
      }      
    }
    catch (Exception e) {}
  }
  
  /**
   * Creates a selection drawable to highlight the given
   * entities.
   * @return The name of the created selection drawable.
   */
  public String createSelectionDrawable(Collection<? extends Localizable> topos,
                                        DoubleVector color, boolean boundaryDisplayMode) {
    waitIfServerBusy();

    NeoProperty args = new NeoProperty();

    args.put("SelectionColor", color);
    args.put("BoundaryDisplayMode", boundaryDisplayMode);
    // Null entries are dropped before the objects are added to the arguments; an empty collection
    // still creates a drawable, with nothing selected.
    Vector<Localizable> toposVec = topos
        .stream()
        .filter(x -> null != x)
        .collect(Collectors.toCollection(Vector::new));

    CadObjectCommandHelper.addMixedObjectsTo(args, "SelectedObjects", toposVec);
    args.put("DrawableHandler", this);

    NeoProperty response = this.execute("CreateSelectionDrawable", args);

    // The server chooses the drawable name, and callers pass it back to the update, color,
    // visibility, boundary and remove commands.
    return response.getString("SelectionDrawableName");
  }

  /**
   * Updates the selection drawable with the given name to highlight
   * the given entities.
   */
  public void updateSelectionDrawable(String name, Collection<? extends Localizable> topos) {
    waitIfServerBusy();

    // The arguments are built against the parent, so the parent must be a CadModel or this cast
    // throws ClassCastException.
    CadObjectNeoProperty args = new CadObjectNeoProperty((CadModel)getParent());

    Vector<Localizable> toposVec = topos
        .stream()
        .filter(x -> null != x)
        .collect(Collectors.toCollection(Vector::new));

    CadObjectCommandHelper.addMixedObjectsTo(args, "SelectedObjects", toposVec);
    args.put("SelectionDrawableName", name);
    args.put("DrawableHandler", this);
    
    // Each call queues a task, and the task starts here only if the queue was empty before;
    // otherwise the running task's done() starts it later. For example, three quick calls give a
    // queue of three: the first runs at once and the other two run in turn.
    UpdateSelectionDrawableOperation task = new UpdateSelectionDrawableOperation(args);
    _updateSelectionDrawableTasks.add(task);
    if (_updateSelectionDrawableTasks.size() == 1) {
      task.execute();
    }
  }

  public void updateSelectionDrawableColor(String name, DoubleVector color) {
    waitIfServerBusy();

    NeoProperty args = new NeoProperty();
    args.put("SelectionColor", color);

    args.put("SelectionDrawableName", name);
    args.put("DrawableHandler", this);
    
    this.execute("UpdateSelectionDrawableColor", args);
  }

  public void updateSelectionDrawableVisibility(String name, boolean visible) {
    waitIfServerBusy();

    NeoProperty args = new NeoProperty();
    args.put("IsVisible", visible);
    args.put("SelectionDrawableName", name);
    args.put("DrawableHandler", this);
    
    this.execute("UpdateSelectionDrawableVisibility", args);
  }

  public void setBoundaryDisplayMode(String name, boolean boundaryDisplayMode) {
    waitIfServerBusy();

    NeoProperty args = new NeoProperty();
    args.put("BoundaryDisplayMode", boundaryDisplayMode);
    args.put("SelectionDrawableName", name);
    args.put("DrawableHandler", this);
    
    this.execute("SetBoundaryDisplayMode", args);
  }

  public void removeSelectionDrawable(String name) {
    waitIfServerBusy();

    NeoProperty args = new NeoProperty();
    args.put("SelectionDrawableName", name);
    args.put("DrawableHandler", this);
    
    this.execute("RemoveSelectionDrawable", args);
  }

  public String getFilterSelectionDrawableName() {
    if(null == _filterSelectionDrawableName) {
      // The drawable is created on first request and cached, so every later call returns the same
      // server drawable. It starts with an empty selection and boundary display off; its first
      // three color components are magenta's RGB values divided by 255, giving 1.0, 0.0 and 1.0.
      _filterSelectionDrawableName = createSelectionDrawable(
        new ArrayList<TopologicalEntity>(),
        new DoubleVector(new double[] {Color.MAGENTA.getRed()/255.0,
                                       Color.MAGENTA.getGreen()/255.0,
                                       Color.MAGENTA.getBlue()/255.0, 
                                       1.0, 
                                       0.0,
                                       1.0}), 
        false);
    }
    return _filterSelectionDrawableName;
  }

  public int getNumberOfTessellatedFacesOfBody(Body body) {
    NeoProperty args = new NeoProperty();
    args.put("Body", body);
    args.put("DrawableHandler", this);

    NeoProperty response = this.execute("GetNumberOfTessellatedFacesOfBody", args);
    return response.getInt("NumberOfTessellatedFaces");
  }

  public void createPolyLinePreview(DoubleVector pointsCoordinates, boolean showPoints, boolean isAxis) {
    final NeoProperty args = new NeoProperty();
    args.put("PointsCoordinates", pointsCoordinates);
    args.put("ShowPoints", showPoints);
    args.put("IsAxis", isAxis);
    args.put("Show", true);

    // The command is posted to the event dispatch thread and this method returns at once; any
    // exception raised there is caught and ignored.
    EdtUtils.invokeLater(new Runnable() {
      @Override
      public void run() {
        try {
          updatePolyLinePreview(args);
        }
        catch (Exception e) {}
      }
    });
  }

  public void removePolyLinePreview() {
    EdtUtils.invokeLater(new Runnable() {
      @Override
      public void run() {
        try {
          NeoProperty args = new NeoProperty();
          // Sending Show as false with no points hides the current polyline preview.
          args.put("Show", false);
          updatePolyLinePreview(args);
        }
        catch (Exception e) {}
      }
    });
  }

  private void updatePolyLinePreview(NeoProperty args) {
    this.execute("UpdatePolyLinePreview", args);
  }
  
  public void updatePlanePreview(boolean show, final SketchPlane plane) {
    final NeoProperty args = new NeoProperty();
    args.put("Show", show);
    // The plane is sent only when showing, so plane may be null when show is false.
    if(show) {
      args.put("SketchPlane", plane);
    }

    EdtUtils.invokeLater(new Runnable() {
      @Override
      public void run() {
        try {
          updatePlanePreviewTask(args);
        }
        catch (Exception e) {}
      }
    });
  }

  private void updatePlanePreviewTask(NeoProperty args) {
    executeAndWait("UpdatePlanePreview", args);
  }

  @Deprecated
  public void highlightSketchPlanes(Collection<SketchPlane> planes) {
    Vector ids = new Vector<String>();

    for(SketchPlane plane : planes) {
      ids.add(plane.getObjectKeyAsString());
    }

    // The planes' object keys are sent as strings by setting the HighlightSketchPlanes property
    // silently, not by running a command.
    setSilently("HighlightSketchPlanes", ids);
  }

  public Vector<String> getEdgeKeys() {
    return getVector("EdgeDrawableKeys");
  }

  public void updateSketch3DGridPosition(Sketch3D sketch3d, DoubleVector origin, double size, DoubleVector xAxis, DoubleVector yAxis) {
    NeoProperty args = new NeoProperty();
    args.put("DrawableHandler", this);
    
    args.put("Sketch3D", sketch3d);
    args.put("GridOrigin", origin);
    args.put("GridSize", size);
    args.put("GridAxisX", xAxis);
    args.put("GridAxisY", yAxis);

    this.execute("UpdateSketch3DGridPosition", args);
  }

  public double setSketch3DPlane(Sketch3D sketch3d, DoubleVector origin, DoubleVector plane) {
    DoubleVector planeCenter = null;
    // A null center means that any plane center the server returns is discarded and only the size
    // comes back.
    return setSketch3DPlane(sketch3d, origin, plane, planeCenter);
  }
  
  public double setSketch3DPlane(Sketch3D sketch3d, DoubleVector origin, DoubleVector plane, DoubleVector planeCenter) {
    NeoProperty args = new NeoProperty();
    args.put("DrawableHandler", this);
    
    args.put("Sketch3D", sketch3d);
    
    // Origin and plane are joined into one vector with the origin first; for example, a 3-value
    // origin and a 3-value plane give six values, with the origin at indices 0 to 2.
    DoubleVector currPlane = new DoubleVector();
    currPlane.addAll(origin);
    currPlane.addAll(plane);
    
    args.put("CurrentPlane", currPlane);

    NeoProperty response = this.execute("SetSketch3DEditPlane", args);

    // A result needs both keys in the response; otherwise 0 is returned and planeCenter is left
    // unchanged. When both are present, planeCenter is overwritten in place so that the caller's
    // vector receives the center.
    if (response.containsKey("PlaneSize") && response.containsKey("PlaneCenter")) {
      if (null != planeCenter) {
        planeCenter.clear();
        planeCenter.addAll(response.getDoubleVector("PlaneCenter"));
      }
      return response.getDouble("PlaneSize");
    } else {
      return 0;
    }
  }

  public Vector<TopologicalEntity> highlightEntities(Vector<String> entityBodies, IntVector entities,
      IntVector entityCounts, int type, boolean highlight) {
    NeoProperty args = new NeoProperty();
    args.put("Bodies", entityBodies);
    args.put("EntityTags", entities);
    args.put("EntityTagCounts", entityCounts);
    args.put("EntityType", type);
    args.put("ToHighlight", highlight);

    NeoProperty response = this.executeAndWait("HighlightEntities", args);

    // The server's Topologies entry is turned into entity objects through the parent CAD model's
    // repository.
    return ((CadModel)getParent()).getCadObjectRepository().getTopologicalEntityVector(response, "Topologies");
  }

  public void clearHighLights() {
    this.execute("ClearHighLights");
  }

  public StringVector getSectionPlanesNodeKeys() {
    NeoProperty args = new NeoProperty();
    args.put("DrawableHandler", this);
    NeoProperty response = this.executeAndWait("GetSectionPlanesKeys", args);

    return response.getStringVector("PlaneNodeKeys");
  }

  public void activateDynamicSectionPlane(String name, NeoProperty planeProperty) {
    NeoProperty args = new NeoProperty();
    args.put("DrawableHandler", this);
    args.put("SectionPlane", name);
    args.put("PlaneProperties", planeProperty);

    this.execute("ActivateSectionPlane", args);
  }

  public void deActivateDynamicSectionPlane(String name) {
    NeoProperty args = new NeoProperty();
    args.put("DrawableHandler", this);
    args.put("SectionPlane", name);
    this.execute("DeActivateSectionPlane", args);
  }

  public void setSectionPlaneProperties(String name, NeoProperty planeProperty) {
    NeoProperty args = new NeoProperty();
    args.put("DrawableHandler", this);
    args.put("SectionPlane", name);
    args.put("PlaneProperties", planeProperty);

    this.execute("SetSectionPlaneProperties", args);
  }
  
  public void setCapOnSections(boolean cap) {
    NeoProperty args = new NeoProperty();
    args.put("DrawableHandler", this);
    args.put("CappingOn", cap);

    this.execute("SetCapping", args);    
  }

  public void closeDynamicSectioning() {
    NeoProperty args = new NeoProperty();
    args.put("DrawableHandler", this);

    this.execute("CloseDynamicSectioning", args);
  }

  private class UpdateSelectionDrawableOperation extends
  SwingWorker<Void, Void> {
    
    /**
     * Each task keeps the arguments that updateSelectionDrawable built for it.
     */
    CadObjectNeoProperty _currentArgs = null;

    public UpdateSelectionDrawableOperation(CadObjectNeoProperty args) {
      super();
     _currentArgs = args;
    }

    @Override
    public Void doInBackground() throws Exception {
     // Runs on the SwingWorker background thread, not on the event dispatch thread.
     _drawableHandler.execute("UpdateSelectionDrawable", _currentArgs);
      return null;
    }

    @Override
    public void done() {
      // get() rethrows any exception from doInBackground, which sends failures to the catch block.
      try{
        get();
        
        // Removes the head of the queue, which is this finished task, then starts the next waiting
        // task, so updates run one at a time and in call order.
        _updateSelectionDrawableTasks.remove();
        
        if (!_updateSelectionDrawableTasks.isEmpty()){
          _updateSelectionDrawableTasks.peek().execute();
        }
      }
      catch (Exception ex) {
        // On failure every pending update is dropped, so the next updateSelectionDrawable call
        // finds an empty queue and starts at once; the error is reported to the shared error
        // manager.
        _updateSelectionDrawableTasks.clear();
        NeoErrorManager.getSingleton().notify(ex);
      }
    }
  }

}
