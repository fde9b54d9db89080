package star.cadmodeler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingWorker;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.IntVector;
import star.base.neo.IntVectorArg;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectArg;
import star.base.neo.NeoJournalObjectListArg;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.NeoSubject;
import star.base.neo.UserException;
import star.cadmodeler.ui.FreeFormSurfacePanel;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.FreeFormDrawingHandler;
import star.common.Vector3;
import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarBean;
import star.vis.Scene;

/**
 * The Freeform Surface feature class.
 */
@StarBean(display="FreeformSurface", hint="Freeform Surface", visualId="FreeFormIcon")
public class FreeFormSurface extends FacesFeature {

  /**
   * Observable to notify observers (other then the default ones in this.update) that this feature has changed.
   */
  protected NeoSubject _changedObservable = new NeoSubject();

  protected static final boolean SHOW_CHILDREN = false;

  public FreeFormSurface(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * {@inheritDoc}
   */
  public NeoSubject getChangedObservable() {
    return _changedObservable;
  }

  @Override
  public void displayEditPanel(Scene scene, SimulationProcessObject simDataObj) {
    // supportsExplodeModelView always returns false for this class, so the edit panel is always
    // refused while the exploded model view is on.
    if (getModel().getDisplayOptions().getIsExplodeModelViewOn() && !supportsExplodeModelView()) {
      throw new UserException(EXPLODE_MODEL_VIEW_WARNING);
    }
    // The panel is built on a SwingWorker background thread. It is attached to the scene later, in
    // done().
    EditFreeFormSurface task = new EditFreeFormSurface(simDataObj, this, scene);
    task.execute();
  }

  /**
   * Returns the sketch primitive manager.
   *
   * @return SketchPrimitiveManager
   */
  public SketchPrimitiveManager3D getSketchPrimitiveManager3D() {
    return (SketchPrimitiveManager3D)getClientServerObject("SketchPrimitiveManager3D");
  }

  /**
   * Returns the object that does the commanding.
   *
   * @return FreeFormCommandController
   * The object that does the commanding.
   */
  public FreeFormCommandController getFreeFormCommandController() {
    return (FreeFormCommandController)getClientServerObject("FreeFormCommandController");
  }

  /**
   * {@inheritDoc}
   */
  public Collection<Object> getChildren() {
    // A new empty Vector is returned on every call, so this feature never exposes children.
    return new Vector<>();
  }

  /**
   * Returns a vector of the Wire Sketch Primitives from the sketch
   * primitive manager. The WireSketchPrimitives are the curves used as
   * boundaries and the iso-parametric curves of the corresponding sub-type in
   * the freeform surface.
   *
   * @return Vector<WireSketchPrimitive3D>
   * The sketch primitives corresponding to the curves used by the freeform surface.
   */
  public Vector<WireSketchPrimitive3D> getCurves() {
    // Only WireSketchPrimitive3D instances and their subclasses are kept, in the manager's order.
    // A new Vector is built on every call.
    Vector<WireSketchPrimitive3D> curves = new Vector<>();
    Collection<SketchPrimitive3D> prims = getSketchPrimitiveManager3D().getObjects();
    for (SketchPrimitive3D prim : prims) {
      if (prim instanceof WireSketchPrimitive3D) {
        curves.add((WireSketchPrimitive3D)prim);
      }
    }
    return curves;
  }

  /**
   * Returns a vector of the Point Sketch Primitives from sketch primitive
   * manager. The PointSketchPrimitives represent the Freeform Modification
   * Points and the FreeFormVertices.
   *
   * @return Vector<PointSketchPrimitive3D>
   * The sketch primitives corresponding to the points used by the freeform surface.
   */
  public Vector<PointSketchPrimitive3D> getPoints() {
    // Only PointSketchPrimitive3D instances and their subclasses are kept, in the manager's order.
    Vector<PointSketchPrimitive3D> points = new Vector<>();
    Collection<SketchPrimitive3D> prims = getSketchPrimitiveManager3D().getObjects();
    for (SketchPrimitive3D prim : prims) {
      if (prim instanceof PointSketchPrimitive3D) {
        points.add((PointSketchPrimitive3D)prim);
      }
    }
    return points;
  }

  /**
   * Returns the Freeform Modification Point Objects created for this feature.
   *
   * @return Vector<FreeFormModificationPoint>
   */
  public Vector<FreeFormModificationPoint> getFreeformModificationPoints() {
    // Only FreeFormModificationPoint instances and their subclasses are kept, in the manager's
    // order.
    Vector<FreeFormModificationPoint> points = new Vector<>();
    Collection<SketchPrimitive3D> prims = getSketchPrimitiveManager3D().getObjects();
    for (SketchPrimitive3D prim : prims) {
      if (prim instanceof FreeFormModificationPoint) {
        points.add((FreeFormModificationPoint)prim);
      }
    }
    return points;
  }

  /**
   * Fired from the server when a sketch item is added and how the command that triggered
   * it has been named.
   *
   * @param args All the arguments for the notification.
   */
  public void sketchChanged(NeoProperty args) {
    // The arguments are ignored. Observers receive this feature itself.
    _changedObservable.notifyObservers(this);
  }

  /**
   * Add Undo command.
   */
  public void undo() {
    NeoProperty args = new NeoProperty();
    // Undo and redo are journaled without arguments after the command has run.
    execute("UndoFreeFormCommand", args);
    methodToJournal("undo");
  }

  /**
   * Add Redo Comand.
   */
  public void redo() {
    NeoProperty args = new NeoProperty();
    execute("RedoFreeFormCommand", args);
    methodToJournal("redo");
  }

  /**
   * Returns number of U Grid curves.
   *
   * @return int
   * The number of iso parameteric curves along U.
   */
  public int getNumUGridCurves() {
    return getInt("NumUGridCurves");
  }

  /**
   * Returns number of V Grid curves.
   *
   * @return int
   * The number of iso parameteric curves along V.
   */
  public int getNumVGridCurves() {
    return getInt("NumVGridCurves");
  }

  /**
   * Returns the number of grid curves for all faces.
   *
   * @return IntVector
   * The number of grid curves for all faces
   */
  public IntVector getNumGridCurves() {
    return getIntVector("NumGridCurves");
  }

  /**
   * Specifies the number of iso parameteric curves in the U and V direction to be used as the grid for snapping.
   *
   * @param numUGridCurves
   * @param numVGridCurves
   */
  public void updateGrid(int numUGridCurves, int numVGridCurves) {
    NeoProperty args = new NeoProperty();
    args.put("NumUGridCurves", numUGridCurves);
    args.put("NumVGridCurves", numVGridCurves);
    execute("UpdateGrid", args);
    // The journal arguments must keep the (U, V) parameter order, because replay calls updateGrid
    // with them positionally.
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{
      new NeoIntArg(numUGridCurves), new NeoIntArg(numVGridCurves)
    };
    methodToJournal("updateGrid", argsArray);
  }

  /**
   * Get the deformation method.
   *
   * @return The deformation method.
   *         Deformation method needs to be one of the following values:
   *         0 - Gordon Spline
   *         1 - Gordon Linear
   *         2 - Normal
   */
  public int getDeformationMethod() {
    return getInt("DeformationMethod");
  }

  /**
   * Sets the deformation method.
   *
   * @param deformationMethod
   * Deformation method needs to be one of the following values:
   * 0 - Gordon Spline
   * 1 - Gordon Linear
   * 2 - Normal
   */
  public void setDeformationMethod(int deformationMethod) {
    set("DeformationMethod", deformationMethod);
  }

  /**
   * Returns the isSingleFaceFreeForm flag.
   *
   * @return boolean
   * The isSingleFaceFreeForm flag.
   */
  public boolean isSingleFaceFreeForm() {
    return getBoolean("IsSingleFaceFreeForm");
  }

  /**
   * Sets the isSingleFaceFreeForm flag.
   *
   * @param status
   * The isSingleFaceFreeForm flag.
   */
  public void setIsSingleFaceFreeForm(boolean status) {
    set("IsSingleFaceFreeForm", status);
  }

  /**
   * Changes the selected freeform surface faces.
   *
   * @param newFaces
   * List of selected Face objects to use for FreeForm Surface
   */
  public void changeFreeFormFaces(List<Face> newFaces) {
    NeoProperty args = new NeoProperty();
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", newFaces);
    executeAndWait("ChangeFreeFormFaces", args);
    methodToJournal("changeFreeFormFaces", new NeoJournableArgument[]{new NeoJournalObjectListArg(Face.class, newFaces)});
  }

  /**
   * Vector of derivatives + the point's Normalized UV parameter.
   * Each derivative set contains:<br>
   * PointNormParam, UVNormParam, UVpartDerivative,
   * UPartDerivatives, VPartial
   * Normalized Parameter of the evaluation Point in terms of U.
   * Normalized Parameter of the evaluation Point in terms of V.
   *
   * @param points
   * Vector<PointSketchPrimitive3DBase>
   * The given Sketch Points.
   * @return DoubleVector
   * Vector of derivatives + the point's Normalized UV parameter.
   */
  @Internal
  public DoubleVector evalSurfaceTangents(Vector<PointSketchPrimitive3DBase> points) {
    NeoProperty args = new NeoProperty();
    // This returns null both for an empty point vector and when the response has no SurfDerives,
    // so callers must check for null. Nothing is journaled.
    if (!points.isEmpty()) {
      NeoCommandHelper.addClientServerObjectsTo(args, "EvaluationPoints", points);
      NeoProperty response = execute("FreeFormEvalTangents", args);
      if (response.containsKey("SurfDerives")) {
        return response.getDoubleVector("SurfDerives");
      }
    }
    return null;
  }

  /**
   * Moves the Points to the new location.
   *
   * @param points
   * @param prevPos
   * @param currPos
   * @param endDeformation
   */
  public void movePoints(Collection<PointSketchPrimitive3DBase> points, DoubleVector prevPos, DoubleVector currPos, boolean endDeformation) {
    NeoProperty args = new NeoProperty();
    // An empty collection sends nothing. No journal line is written for a move, whatever the
    // endDeformation flag.
    if (!points.isEmpty()) {
      // The collection is copied into a Vector because the helper takes one. Its iteration order
      // becomes the order of the points sent.
      NeoCommandHelper.addClientServerObjectsTo(args, "Points", new Vector<>(points));
      args.put("OldPostion", prevPos);
      args.put("NewPostion", currPos);
      args.put("EndDeformation", endDeformation);
      executeAndWait("UpdateMoveFreeFormPointsCommand", args);
    }
  }

  /**
   * Creates a move points command using the given points.
   *
   * @param points
   * Vector<PointSketchPrimitive3DBase>
   * The Points to create a move command for.
   */
  public void createMovePointsCommand(Vector<PointSketchPrimitive3DBase> points) {
    // An empty vector creates no command and writes no journal line.
    if (!points.isEmpty()) {
      NeoProperty args = new NeoProperty();
      NeoCommandHelper.addClientServerObjectsTo(args, "Points", points);
      execute("CreateMoveFreeFormPointsCommand", args);
      NeoJournableArgument[] argsArray = new NeoJournableArgument[]{
        new NeoJournalObjectVectorArg(points)
      };
      methodToJournal("createMovePointsCommand", argsArray);
    }
  }

  /**
   * Deletes the specified primitives from the command controller.
   *
   * @param primitives
   * Vector<SketchPrimitive3D>
   * The primitives to delete.
   */
  public void deletePrimitives(Vector<SketchPrimitive3D> primitives) {
    deletePrimitives(primitives, false);
  }

  /**
   * Deletes the specified primitives from the command controller.
   *
   * @param primitives
   * Vector<SketchPrimitive3D>
   * The primitives to delete.
   *
   * @param silently
   * boolean
   * Flag to indicate if the user should not be notified if a primitive is in use.
   */
  @Internal
  public void deletePrimitives(Vector<SketchPrimitive3D> primitives, boolean silently) {
    // An empty vector does nothing at all: no command and no journal line.
    if (!primitives.isEmpty()) {
      NeoProperty args = new NeoProperty();
      NeoCommandHelper.addClientServerObjectsTo(args, "Primitives", primitives);
      args.put("Silently", silently);
      execute("DeleteFreeFormPrimitives", args);
      // A silent delete still runs the command but writes no journal line. Journaling it would
      // make replay repeat a delete that the user never requested.
      if (!silently) {
        NeoJournableArgument[] argsArray = new NeoJournableArgument[]{
          new NeoJournalObjectVectorArg(primitives)
        };
        methodToJournal("deletePrimitives", argsArray);
      }
    }
  }

  /**
   * Set the show grid flag.
   *
   * @param showGrid
   * boolean
   * The show grid flag.
   */
  @Internal
  public void setShowGrid(boolean showGrid) {
    this.set("ShowGrid", showGrid);
  }

  /**
   * Get the show grid flag.
   *
   * @return boolean
   * The show grid flag.
   */
  public boolean getShowGrid() {
    return getBoolean("ShowGrid");
  }

  /**
   * Set the snap to grid flag.
   *
   * @param snapToGrid
   * boolean
   * Snap to grid flag.
   */
  @Internal
  public void setSnapToGrid(boolean snapToGrid) {
    set("SnapToGrid", snapToGrid);
  }

  /**
   * Get the SnapTo Grid Flag.
   *
   * @return boolean
   */
  public boolean getSnapToGrid() {
    return getBoolean("SnapToGrid");
  }

  /**
   * Contains the continuity data.
   * continuity data:
   * Prescribes the boundary conditions of
   * the edges.
   * 0 FREE
   * 1 G0
   * 2 G1
   * 3 G2
   * 4 PLANAR
   * 5 G1_PROFILE
   * Example:
   * ContinuityData = [HasData, Edge #1, BC #1, PF, PV, AF, Edge #2, ..., Edge #n, BC #n, PF, PV, AF].
   * <p>
   * Unpack:<br>
   * - 0 : Edge#, 1 : BC#, 2 : PF, 3 : PV, 4 : AF<br>
   * - HasData : if no data to process, array will contain one entry<br>
   * - Edge# : Identifies sketch primitive whose edge is constrained<br>
   * - BC# : Boundary conditions = {0: FREE, 1: G0, 2: G1, 3: G2}<br>
   * - PF : Pick Flags (none, middle & shift-middle)<br>
   * - PV : Plane ID<br>
   * - AF: is the index of the Active Face
   *
   * @return Continuity data.
   */
  public IntVector getContinuityData() {
    // The layout is one leading HasData entry followed by five ints per edge, so the length is 1 +
    // 5n. For example, three constrained edges give 16 entries. With no data, there is a single
    // entry.
    return getIntVector("ContinuityData");
  }

  /**
   * Sets the Boundary Conditions.
   *
   * @param boundaryConditions IntVector
   */
  @Deprecated
  public void setBoundaryConditions(IntVector boundaryConditions) {
    // The deprecated overload passes false for allEdgesHaveConstraints.
    setBoundaryConditions(boundaryConditions, false);
  }

  /**
   * Sets the Boundary Conditions.
   *
   * @param boundaryConditions
   * @param allEdgesHaveConstraints indicates whether a boundary condition
   */
  public void setBoundaryConditions(IntVector boundaryConditions, boolean allEdgesHaveConstraints) {
    NeoProperty args = new NeoProperty();
    args.put("ContinuityData", boundaryConditions);
    args.put("AllEdgesHaveConstraints", allEdgesHaveConstraints);
    // The journal arguments follow the parameter order of the two-argument overload, so replay
    // calls it directly.
    executeAndWait("UpdateEdgeBoundaryConditions", args);
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{
      new IntVectorArg(boundaryConditions),
      new NeoBoolArg(allEdgesHaveConstraints)
    };
    methodToJournal("setBoundaryConditions", argsArray);
  }

  /**
   * Creates a FreeFormModificationPoint at a picked transient point.
   *
   * @param transientPointId
   * ID of picked transient point
   * @param refCsys
   * reference coordinate system
   * @param createCommand
   * whether to create a command to allow undo and redo
   * @return FreeFormModificationPoint
   */
  @Internal
  public FreeFormModificationPoint createFreeFormPoint(int transientPointId, ReferenceCoordinateSystem refCsys, boolean createCommand) {
    // This wraps a single picked id in a one-element vector and sends no positions. It returns
    // null when the server creates no point, otherwise the first point created.
    Vector<Integer> pickedIds = new Vector<>();
    pickedIds.add(transientPointId);
    Vector<FreeFormModificationPoint> createdPoints = createFreeFormPoints(pickedIds, new Vector<Vector3>(), refCsys, createCommand);
    if (createdPoints.isEmpty()) {
      return null;
    }
    return (createdPoints.firstElement());
  }

  /**
   * Creates a FreeFormModificationPoint at the picked position.
   *
   * @param position
   * position of point to create
   * @param refCsys
   * reference coordinate system
   * @param createCommand
   * whether to create a command to allow undo and redo
   * @return FreeFormModificationPoint
   */
  @Internal
  public FreeFormModificationPoint createFreeFormPoint(Vector3 position, ReferenceCoordinateSystem refCsys, boolean createCommand) {
    // This wraps a single position and sends no ids. It returns null when nothing was created.
    Vector<Vector3> pickedPositions = new Vector<>();
    pickedPositions.add(position);
    Vector<FreeFormModificationPoint> createdPoints = createFreeFormPoints(new Vector<Integer>(), pickedPositions, refCsys, createCommand);
    if (createdPoints.isEmpty()) {
      return null;
    }
    return (createdPoints.firstElement());
  }

  /**
   * Creates freeform points at a list of locations which can be picked on the
   * screen or selected from a list (e.g. from a table).
   *
   * @param pickedIds
   * vector of positions of picked transient points
   * @param pickedPositions
   * vector of positions for points to create in world coordinates
   * @param refCsys
   * reference coordinate
   * @param createCommand
   * whether to create a command to allow undo and redo
   * @return Vector<FreeFormModificationPoint>
   * The created freeform points.
   */
  @Internal
  public Vector<FreeFormModificationPoint> createFreeFormPoints(Vector<Integer> pickedIds, Vector<Vector3> pickedPositions, ReferenceCoordinateSystem refCsys, boolean createCommand) {
    NeoProperty args = new NeoProperty();
    // An empty id vector or position vector is left out of the arguments entirely rather than sent
    // empty.
    if (!pickedIds.isEmpty()) {
      args.put("TransientPointIds", new IntVector(pickedIds));
    }

    if (!pickedPositions.isEmpty()) {
      DoubleVector pointPositions = new DoubleVector();
      for (Vector3 position : pickedPositions) {
        // Positions are flattened into one vector, one component triple after another. For
        // example, two points (1,2,3) and (4,5,6) give [1,2,3,4,5,6].
        pointPositions.addAll(new DoubleVector(position.toArray()));
      }
      args.put("PointPositions", pointPositions);
    }
    args.put("CoordinateSystem", refCsys);
    args.put("CreateCommand", createCommand);
    NeoProperty response = execute("CreateFreeFormPoints", args);

    DoubleVector normalizedUValues = new DoubleVector();
    DoubleVector normalizedVValues = new DoubleVector();
    List<Face> faces = Collections.<Face>emptyList();

    DoubleVector normalizedTValues = new DoubleVector();
    List<Edge> edges = Collections.<Edge>emptyList();

    List<Vertex> vertices = Collections.<Vertex>emptyList();
    if (response.containsKey("NormalizedUValues") && response.containsKey("NormalizedVValues")) {
      normalizedUValues = response.getDoubleVector("NormalizedUValues");
      normalizedVValues = response.getDoubleVector("NormalizedVValues");
      if (response.containsKey("Faces")) {
        faces = getModel().getCadObjectRepository().getObjectVector(response, "Faces");
      }
    }
    if (response.containsKey("NormalizedTValues")) {
      normalizedTValues = response.getDoubleVector("NormalizedTValues");
      if (response.containsKey("Edges")) {
        edges = getModel().getCadObjectRepository().getObjectVector(response, "Edges");
      }
    }
    if (response.containsKey("Vertices")) {
      vertices = getModel().getCadObjectRepository().getObjectVector(response, "Vertices");
    }
    // The journal records the normalized U, V and T values, faces, edges and vertices from the
    // server response, not the picked ids or positions. Replay therefore goes through the
    // normalized-coordinate overload of the same name. Any key missing from the response is
    // journaled as an empty vector or list. U and V are used only when both are present. Faces are
    // read only together with U and V, and edges only together with T.
    methodToJournal("createFreeFormPoints", new NeoJournableArgument[]{
      new DoubleVectorArg(normalizedUValues), new DoubleVectorArg(normalizedVValues),
      new NeoJournalObjectListArg(Face.class, faces), new DoubleVectorArg(normalizedTValues),
      new NeoJournalObjectListArg(Edge.class, edges), new NeoJournalObjectListArg(Vertex.class, vertices),
      refCsys}
    );

    Vector<FreeFormModificationPoint> createdPoints = new Vector<>();
    if (response.containsKey("CreatedPoints")) {
      // If the response has no CreatedPoints key, an empty vector is returned, never null.
      createdPoints = response.getObjectVector("CreatedPoints", getObjectRegistry());
    }
    return createdPoints;
  }

  /**
   * Creates freeform points at a list of locations specified by values
   * normalized to range from 0.to 1. A freeform point is created for each pair
   * of normalized values. Parasolid coordinates are calculated
   * if coordinate system with ID is 0 (Y-axis is vertical (default)). GUI
   * coordinates are calculated if coordinate system with ID is greater 0 (Y-axis
   * is not vertical).
   *
   * @param normalizedUValues
   * vector of U values normalized to range from 0-1
   * @param normalizedVValues
   * vector of V values normalized to range from 0-1
   * @param refCsys
   */
  public void createFreeFormPoints(DoubleVector normalizedUValues, DoubleVector normalizedVValues, ReferenceCoordinateSystem refCsys) {
    // Faces default to an empty list.
    createFreeFormPoints(normalizedUValues, normalizedVValues, Collections.<Face>emptyList(), refCsys);
  }

  /**
   * Creates freeform points at a list of locations specified by values
   * normalized to range from 0.to 1. A freeform point is created for each pair
   * of normalized values. Parasolid coordinates are calculated
   * if coordinate system with ID is 0 (Y-axis is vertical (default)). GUI
   * coordinates are calculated if coordinate system with ID is greater 0 (Y-axis
   * is not vertical).
   *
   * @param normalizedUValues
   * vector of U values normalized to range from 0-1
   * @param normalizedVValues
   * vector of V values normalized to range from 0-1
   * @param faces
   * vector of Face objects in which the points are created
   * @param refCsys
   * reference coordinate system
   */
  public void createFreeFormPoints(DoubleVector normalizedUValues, DoubleVector normalizedVValues, List<Face> faces,
          ReferenceCoordinateSystem refCsys) {
    // T values, edges and vertices default to empty. All keys are still sent, even when empty.
    createFreeFormPoints(normalizedUValues, normalizedVValues, faces, new DoubleVector(),
            Collections.<Edge>emptyList(), Collections.<Vertex>emptyList(), refCsys);
  }

  /**
   * Creates freeform points at a list of locations specified by values
   * normalized to range from 0.to 1. A freeform point is created for each pair
   * of normalized face/edge/vertex values. Parasolid coordinates are calculated
   * if coordinate system with ID is 0 (Y-axis is vertical (default) ). GUI
   * coordinates are calculated if coordinate system with ID is greater 0 (Y-axis
   * is not vertical).
   *
   * @param normalizedUValues
   * Vector of U values normalized to range from 0-1.
   * @param normalizedVValues
   * Vector of V values normalized to range from 0-1.
   * @param faces
   * vector of Face objects in which the points are created.
   * @param normalizedTValues
   * Vector of T values normalized to range from 0-1.
   * @param edges
   * Vector of Edge objects in which the points are created.
   * @param vertices
   * Vector of Vertex objects in which the points are created.
   * @param refCsys
   * Reference coordinate system
   */
  public void createFreeFormPoints(DoubleVector normalizedUValues, DoubleVector normalizedVValues, List<Face> faces, DoubleVector normalizedTValues,
          List<Edge> edges, List<Vertex> vertices, ReferenceCoordinateSystem refCsys) {
    NeoProperty args = new NeoProperty();
    args.put("NormalizedUValues", normalizedUValues);
    args.put("NormalizedVValues", normalizedVValues);
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faces);
    args.put("NormalizedTValues", normalizedTValues);
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Edges", edges);
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Vertices", vertices);
    args.put("CoordinateSystem", refCsys);
    execute("CreateFreeFormPointsFromNormalizedCoords", args);
    methodToJournal("createFreeFormPoints", new NeoJournableArgument[]{
      new DoubleVectorArg(normalizedUValues), new DoubleVectorArg(normalizedVValues),
      new NeoJournalObjectListArg(Face.class, faces), new DoubleVectorArg(normalizedTValues),
      new NeoJournalObjectListArg(Edge.class, edges), new NeoJournalObjectListArg(Vertex.class, vertices),
      refCsys}
    );
  }

  /**
   * Creates Freeform point on Edge.
   *
   * @param edgeId
   * The Edge ID.
   * @param position
   * The Position of the Transient Point.
   * @param refCsys
   * The Reference Coordinate System.
   * @param createCommand
   * Flag to indicate if command needs to be created.
   * @return FreeFormModificationPoint
   * The Freeform Modification Point on the Edge.
   */
  public FreeFormModificationPoint createFreeFormPointOnEdge(int edgeId, Vector3 position, ReferenceCoordinateSystem refCsys, boolean createCommand) {
    NeoProperty args = new NeoProperty();
    args.put("PointPositions", new DoubleVector(position.toArray()));
    args.put("EdgeId", edgeId);
    args.put("CoordinateSystem", refCsys);
    args.put("CreateCommand", createCommand);
    NeoProperty response = execute("CreateFreeFormPointOnEdge", args);
    // Nothing is journaled unless the server returns a normalized T value. The journal then
    // records that value and the edge instead of the id and screen position, so replay uses the
    // (double, Edge, csys) overload. The edge argument is null when the response carries no Edge.
    if (response.containsKey("NormalizedTValue")) {
      double normalizedTValue = response.getDouble("NormalizedTValue");
      Edge edge = null;
      if (response.containsKey("Edge")) {
        edge = (Edge)getModel().getCadObjectRepository().getCadObject(response, "Edge");
      }
      NeoJournableArgument[] argsArray = new NeoJournableArgument[]{new NeoDoubleArg(normalizedTValue), edge, refCsys};
      methodToJournal("createFreeFormPointOnEdge", argsArray);
    }
    Vector<FreeFormModificationPoint> createdPoints = new Vector<>();
    if (response.containsKey("CreatedPoints")) {
      createdPoints = response.getObjectVector("CreatedPoints", getObjectRegistry());
    }
    if (!createdPoints.isEmpty()) {
      return (createdPoints.firstElement());
    }
    return null;
  }

  /**
   * Creates Freeform point on Edge.
   *
   * @param normalizedTValue
   * The Normalized T Value.
   * @param edge
   * The Edge to create Modification point on.
   * @param refCsys
   * The Reference Coordinate System.
   * @return FreeFormModificationPoint
   */
  public FreeFormModificationPoint createFreeFormPointOnEdge(double normalizedTValue, Edge edge, ReferenceCoordinateSystem refCsys) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("CoordinateSystem", refCsys);
    args.put("Edge", edge);
    args.put("NormalizedTValue", normalizedTValue);
    NeoProperty response = execute("CreateFreeFormPointOnEdge", args);
    // Unlike the id-based overload, this one journals every time, whether or not a point is
    // returned.
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{new NeoDoubleArg(normalizedTValue), edge, refCsys};
    methodToJournal("createFreeFormPointOnEdge", argsArray);
    Vector<FreeFormModificationPoint> createdPoints = new Vector<>();
    if (response.containsKey("CreatedPoints")) {
      createdPoints = response.getObjectVector("CreatedPoints", getObjectRegistry());
    }
    if (!createdPoints.isEmpty()) {
      return (createdPoints.firstElement());
    }
    return null;
  }

  /**
   * Creates Freeform point on Vertex.
   *
   * @param vertexId
   * The Vertex ID.
   * @param position
   * The Position of the Transient Point.
   * @param refCsys
   * The Reference Coordinate System.
   * @param createCommand
   * Flag to indicate if command needs to be created.
   * @return FreeFormModificationPoint
   * The new FreeFormModificationPoint, or null if none was created.
   */
  public FreeFormModificationPoint createFreeFormPointOnVertex(int vertexId, Vector3 position, ReferenceCoordinateSystem refCsys,
          boolean createCommand) {
    NeoProperty args = new NeoProperty();
    args.put("PointPositions", new DoubleVector(position.toArray()));
    args.put("VertexId", vertexId);
    args.put("CoordinateSystem", refCsys);
    args.put("CreateCommand", createCommand);
    NeoProperty response = execute("CreateFreeFormPointOnVertex", args);
    // Nothing is journaled unless the response carries a Vertex. Replay then uses the (Vertex,
    // csys) overload.
    if (response.containsKey("Vertex")) {
      Vertex vertex = null;
      if (response.containsKey("Vertex")) {
        vertex = (Vertex)getModel().getCadObjectRepository().getCadObject(response, "Vertex");
      }
      NeoJournableArgument[] argsArray = new NeoJournableArgument[]{vertex, refCsys};
      methodToJournal("createFreeFormPointOnVertex", argsArray);
    }
    Vector<FreeFormModificationPoint> createdPoints = new Vector<>();
    if (response.containsKey("CreatedPoints")) {
      createdPoints = response.getObjectVector("CreatedPoints", getObjectRegistry());
    }
    if (!createdPoints.isEmpty()) {
      return (createdPoints.firstElement());
    }
    return null;
  }

  /**
   * Creates Freeform point on Vertex.
   *
   * @param vertex
   * The Vertex to create a Modification Point on.
   * @param refCsys
   * The Reference Coordinate System.
   * @return FreeFormModificationPoint
   */
  public FreeFormModificationPoint createFreeFormPointOnVertex(Vertex vertex, ReferenceCoordinateSystem refCsys) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("CoordinateSystem", refCsys);
    args.put("Vertex", vertex);
    NeoProperty response = execute("CreateFreeFormPointOnVertex", args);
    // This overload journals every time, whether or not a point is returned.
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{vertex, refCsys};
    methodToJournal("createFreeFormPointOnVertex", argsArray);
    Vector<FreeFormModificationPoint> createdPoints = new Vector<>();
    if (response.containsKey("CreatedPoints")) {
      createdPoints = response.getObjectVector("CreatedPoints", getObjectRegistry());
    }
    if (!createdPoints.isEmpty()) {
      return (createdPoints.firstElement());
    }
    return null;
  }

  /**
   * Create an iso-parametric curve at the location specified by the normalized
   * parameter.
   *
   * @param normalizedParameter
   * the normalized curve location [0,1]
   * @param isUCurve
   * true to create a U-iso-parametric curve, else a V-iso-parametric
   * curve will be created
   */
  public void createIsoParametricCurve(double normalizedParameter, boolean isUCurve) {
    NeoProperty args = new NeoProperty();
    args.put("NormalizedParameter", normalizedParameter);
    args.put("IsUCurve", isUCurve);
    execute("CreateIsoParametricCurve", args);
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{
      new NeoDoubleArg(normalizedParameter), new NeoBoolArg(isUCurve)
    };
    methodToJournal("createIsoParametricCurve", argsArray);
  }

  /**
   * Create an iso-parametric curve defined by a position (point on the iso-
   * parametric line). A warning will appear if freeform or linked curves
   * intersect the new iso-parametric line.
   *
   * @param position
   * the point on the iso-parametric line.
   * @param isUCurve
   * true to create a U-iso-parametric curve, else a V-iso-parametric
   * curve will be created
   */
  public void createIsoParametricCurve(DoubleVector position, boolean isUCurve) {
    NeoProperty args = new NeoProperty();
    // The position is copied into a new DoubleVector before it is sent. The journal records the
    // normalized parameter the server returns, so replay uses the (double, boolean) overload. If
    // no parameter comes back, nothing is journaled.
    args.put("Position", new DoubleVector(position.toDoubleArray()));
    args.put("IsUCurve", isUCurve);
    NeoProperty response = execute("CreateIsoParametricCurve", args);
    if (response.containsKey("NormalizedParameter")) {
      double normalizedParameter = response.getDouble("NormalizedParameter");
      NeoJournableArgument[] argsArray = new NeoJournableArgument[]{
        new NeoDoubleArg(normalizedParameter), new NeoBoolArg(isUCurve)
      };
      methodToJournal("createIsoParametricCurve", argsArray);
    }
  }

  /**
   * Creates a Polyline.
   *
   * @param point1
   * FreeFormModificationPoint
   * The Freeform Modification Point 1.
   * @param point2
   * FreeFormModificationPoint
   * The Freeform Modification Point 2.
   */
  public void createPLine(FreeFormModificationPoint point1, FreeFormModificationPoint point2) {
    NeoProperty args = new NeoProperty();
    args.put("Point1", point1);
    args.put("Point2", point2);
    execute("CreateFreeFormPLine", args);
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{point1, point2};
    methodToJournal("createPLine", argsArray);
  }

  /**
   * Creates a polybasis spline or polyspline starting and ending at the given
   * points.
   *
   * @param points
   * @param isClosed
   * @return FreeFormPSpline
   */
  public FreeFormPSpline createPSpline(Collection<FreeFormModificationPoint> points, boolean isClosed) {
    return createPSpline(points, isClosed, true);
  }

  /**
   * Creates a polybasis spline or polyspline starting and ending at the given
   * points.
   *
   * @param points
   * @param isClosed
   * @param recordMacro
   * @return FreeFormPSpline
   */
  public FreeFormPSpline createPSpline(Collection<FreeFormModificationPoint> points, boolean isClosed, boolean recordMacro) {
    NeoProperty args = new NeoProperty();
    NeoCommandHelper.addClientServerObjectsTo(args, "Points", new Vector<>(points));
    args.put("IsClosed", isClosed);
    NeoProperty response = execute("CreateFreeFormPSpline", args);
    // With recordMacro false, the spline is still created, just not journaled. The journaled point
    // list is a copy in the collection's iteration order.
    if (recordMacro) {
      methodToJournal("createPSpline", new NeoJournableArgument[]{
        new NeoJournalObjectListArg(FreeFormModificationPoint.class, new ArrayList<FreeFormModificationPoint>(points)),
        new NeoBoolArg(isClosed)}
      );
    }
    // The response is expected to carry the new spline under FrfPSpline.
    ClientServerObjectKey newSplineEntityKey = response.getObjectKey("FrfPSpline", getObjectRegistry());
    return (FreeFormPSpline)newSplineEntityKey.getObject();
  }

  /**
   * Returns the reference plane that constrains the specified edge.
   *
   * @param edgeId
   * The Edge ID.
   * @return The reference plane that constrains the specified edge.
   */
  @Deprecated
  public SketchPlane getEdgeReferencePlane(int edgeId) {
    // The deprecated overload passes false for allEdgesHaveConstraints.
    return getEdgeReferencePlane(edgeId, false);
  }

  /**
   * Returns the reference plane that constrains the specified edge.
   *
   * @param edgeId
   * The Edge ID.
   * @param allEdgesHaveConstraints
   * Flag to indicate that all edges have constraints.
   * @return SketchPlane
   * The reference plane that constrains the specified edge.
   */
  public SketchPlane getEdgeReferencePlane(int edgeId, boolean allEdgesHaveConstraints) {
    NeoProperty args = new NeoProperty();
    args.put("EdgeId", edgeId);
    args.put("AllEdgesHaveConstraints", allEdgesHaveConstraints);
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{new NeoIntArg(edgeId), new NeoBoolArg(allEdgesHaveConstraints)};
    methodToJournal("getEdgeReferencePlane", argsArray);
    NeoProperty response = execute("GetEdgeReferencePlane", args);
    return (SketchPlane)response.getObject("SketchPlane", getObjectRegistry());
  }

  /**
   * Returns the planar condition of the specified edge.
   *
   * @param edgeId
   * The Edge ID
   * @return The planar condition of the specified edge.
   */
  @Deprecated
  public int getEdgePlanarCondition(int edgeId) {
    // The deprecated overload passes false for allEdgesHaveConstraints.
    return getEdgePlanarCondition(edgeId, false);
  }

  /**
   * Returns the planar condition of the specified edge.
   *
   * @param edgeId
   * The Edge ID
   * @param allEdgesHaveConstraints
   * Flag to indicate that all edges have constraints.
   * @return Planar condition of the specified edge.
   */
  public int getEdgePlanarCondition(int edgeId, boolean allEdgesHaveConstraints) {
    NeoProperty args = new NeoProperty();
    args.put("EdgeId", edgeId);
    args.put("AllEdgesHaveConstraints", allEdgesHaveConstraints);
    execute("GetEdgePlanarCondition", args);
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{new NeoIntArg(edgeId), new NeoBoolArg(allEdgesHaveConstraints)};
    methodToJournal("getEdgePlanarCondition", argsArray);
    NeoProperty response = execute("GetEdgePlanarCondition", args);
    return response.getInt("PlanarCondition");
  }

  /**
   * Sets the reference plane for the specified edge.
   *
   * @param edgeId
   * The Edge ID.
   * @param sketchPlane
   * The SketchPlane.
   */
  @Deprecated
  public void setEdgeReferencePlane(int edgeId, SketchPlane sketchPlane) {
    // A single edge is wrapped in a one-element IntVector and routed through the multi-edge
    // setter. That setter both executes and journals, so this method adds no journal line of its
    // own.
    IntVector edgeIds = new IntVector();
    edgeIds.add(edgeId);
    setEdgesReferencePlane(edgeIds, sketchPlane, false);
  }

  /**
   * Sets the reference plane for the specified edge.
   *
   * @param edgeId
   * The Edge ID.
   * @param sketchPlane
   * The SketchPlane.
   * @param allEdgesHaveConstraints
   * Flag to indicate that all edges have constraints.
   */
  public void setEdgeReferencePlane(int edgeId, SketchPlane sketchPlane, boolean allEdgesHaveConstraints) {
    // A single edge is wrapped in a one-element IntVector. Journaling happens in
    // setEdgesReferencePlane.
    IntVector edgeIds = new IntVector();
    edgeIds.add(edgeId);
    setEdgesReferencePlane(edgeIds, sketchPlane, allEdgesHaveConstraints);
  }

  /**
   * Sets the planar condition of the specified edge.
   *
   * @param edgeId
   * The Edge ID.
   * @param planarCondition
   * The planar condition of the specified edge.
   * Possible values: 0=PLANAR_ON_AXIS, 1=PLANAR_NEW_PLANE,
   * 2=PLANAR_ASSIGNED_PLANE
   */
  @Deprecated
  public void setEdgePlanarCondition(int edgeId, int planarCondition) {
    // The deprecated form passes false for allEdgesHaveConstraints. Journaling happens in
    // setEdgesPlanarCondition.
    IntVector edgeIds = new IntVector();
    edgeIds.add(edgeId);
    setEdgesPlanarCondition(edgeIds, planarCondition, false);
  }

  /**
   * Sets the planar condition of the specified edge.
   *
   * @param edgeId
   * The Edge ID.
   * @param planarCondition
   * The planar condition of the specified edge.
   * Possible values: 0=PLANAR_ON_AXIS, 1=PLANAR_NEW_PLANE,
   * 2=PLANAR_ASSIGNED_PLANE
   * @param allEdgesHaveConstraints
   * Flag to indicate that all edges have constraints.
   */
  public void setEdgePlanarCondition(int edgeId, int planarCondition, boolean allEdgesHaveConstraints) {
    // A single edge is wrapped in a one-element IntVector. Journaling happens in
    // setEdgesPlanarCondition.
    IntVector edgeIds = new IntVector();
    edgeIds.add(edgeId);
    setEdgesPlanarCondition(edgeIds, planarCondition, allEdgesHaveConstraints);
  }

  /**
   * Sets the reference plane that constrains the specified edges.
   *
   * @param edgeIds
   * IntVector
   * The Edge IDs.
   * @param sketchPlane
   * The SketchPlane.
   */
  @Deprecated
  public void setEdgesReferencePlane(IntVector edgeIds, SketchPlane sketchPlane) {
    // The deprecated overload passes false for allEdgesHaveConstraints.
    setEdgesReferencePlane(edgeIds, sketchPlane, false);
  }

  /**
   * Sets the reference plane that constrains the specified edges.
   *
   * @param edgeIds
   * IntVector
   * The Edge IDs.
   * @param sketchPlane
   * The SketchPlane.
   * @param allEdgesHaveConstraints
   * Flag to indicate that all edges have boundary constraints.
   */
  public void setEdgesReferencePlane(IntVector edgeIds, SketchPlane sketchPlane, boolean allEdgesHaveConstraints) {
    NeoProperty args = new NeoProperty();
    args.put("EdgeIds", edgeIds);
    args.put("SketchPlane", sketchPlane);
    args.put("AllEdgesHaveConstraints", allEdgesHaveConstraints);
    execute("SetEdgesReferencePlane", args);
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{
      new IntVectorArg(edgeIds), sketchPlane, new NeoBoolArg(allEdgesHaveConstraints)
    };
    methodToJournal("setEdgesReferencePlane", argsArray);
  }

  /**
   * Sets the planar condition of the specified edge.
   *
   * @param edgeIds
   * IntVector
   * The Edge IDs.
   * @param planarCondition
   * The planar condition of the specified edge.
   * Possible values: 0=PLANAR_ON_AXIS, 1=PLANAR_NEW_PLANE,
   * 2=PLANAR_ASSIGNED_PLANE
   */
  @Deprecated
  public void setEdgesPlanarCondition(IntVector edgeIds, int planarCondition) {
    // The deprecated overload passes false for allEdgesHaveConstraints.
    setEdgesPlanarCondition(edgeIds, planarCondition, false);
  }

  /**
   * Sets the planar condition of the specified edge.
   *
   * @param edgeIds
   * The Edge IDs.
   * @param planarCondition
   * The planar condition of the specified edge.
   * Possible values: 0=PLANAR_ON_AXIS, 1=PLANAR_NEW_PLANE,
   * 2=PLANAR_ASSIGNED_PLANE
   * @param allEdgesHaveConstraints
   * Indicates that all edges have boundary constraints. If true,
   * edgeIds are never used and references to face objects are ambiguous.
   */
  public void setEdgesPlanarCondition(IntVector edgeIds, int planarCondition, boolean allEdgesHaveConstraints) {
    NeoProperty args = new NeoProperty();
    args.put("EdgeIds", edgeIds);
    args.put("PlanarCondition", planarCondition);
    args.put("AllEdgesHaveConstraints", allEdgesHaveConstraints);
    execute("SetEdgesPlanarCondition", args);
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{
      new IntVectorArg(edgeIds), new NeoIntArg(planarCondition), new NeoBoolArg(allEdgesHaveConstraints)
    };
    methodToJournal("setEdgesPlanarCondition", argsArray);
  }

  /**
   * Creates a design parameter for a coordinate of a vertex which is part of a
   * free form shape.
   *
   * @param points
   * The Freeform Modification Points pick the design parameter.
   * @param dpName
   * Name of created design parameter.
   */
  public void createDesignParameters(Collection<FreeFormModificationPoint> points, String dpName) {
    NeoProperty args = new NeoProperty();
    NeoCommandHelper.addClientServerObjectsTo(args, "Points", new Vector<>(points));
    args.put("DesignParamName", dpName);
    execute("CreateDesignParameters", args);
    methodToJournal("createDesignParameters", new NeoJournableArgument[]{
      new NeoJournalObjectListArg(FreeFormModificationPoint.class, new ArrayList<FreeFormModificationPoint>(points)),
      new NeoStringArg(dpName)}
    );
  }

  /**
   * Deletes the selected design parameters from the simulation.
   *
   * @param points
   * The Freeform Modification Points pick the design parameter.
   */
  public void deleteDesignParameters(Collection<FreeFormModificationPoint> points) {
    NeoProperty args = new NeoProperty();
    NeoCommandHelper.addClientServerObjectsTo(args, "Points", new Vector<>(points));
    execute("DeleteDesignParameters", args);
    methodToJournal("deleteDesignParameters", new NeoJournableArgument[]{
      new NeoJournalObjectListArg(FreeFormModificationPoint.class,
      new ArrayList<FreeFormModificationPoint>(points))}
    );
  }

  /**
   * Returns a freeform surface drawing handler which contains the information for drawing parts of a freeform surface.
   * This is an internal method.
   *
   * @return FreeFormDrawingHandler
   * The drawing handler with vertex and index data of the surface and possibly information about the grid
   */
  public FreeFormDrawingHandler hasDrawableHandler() {
    return (FreeFormDrawingHandler)getClientServerObject("FreeFormDrawableHandler");
  }

  /**
   * Provides a swing worker for a FreeFormSurfacePanel.
   */
  private class EditFreeFormSurface extends SwingWorker<Void, Void> {

    /**
     * The FreeForm Surface.
     */
    private FreeFormSurface _frfSurf = null;

    /**
     * The Simulation Process Object.
     */
    private SimulationProcessObject _spo = null;

    /**
     * The VisView Scene.
     */
    private Scene _scene = null;

    /**
     * The Edit Feature Panel.
     */
    private FreeFormSurfacePanel _sep = null;

    /**
     * Construct for a FreeFormSurfacePanel swing worker.
     *
     * @param spo
     * SimulationProcessObject
     * The Simulation Process Object.
     *
     * @param frfSurf
     * FreeFormSurface
     * The FreeForm Surface.
     *
     * @param scene
     * Scene
     * The VisView Scene.
     */
    public EditFreeFormSurface(SimulationProcessObject spo, FreeFormSurface frfSurf, Scene scene) {
      _frfSurf = frfSurf;
      _spo = spo;
      _scene = scene;
    }

    /**
     * Creates the FreeFormSurfacePanel in a background thread.
     *
     * @return Void
     * @throws Exception
     */
    @Override
    public Void doInBackground()
            throws Exception {
      _sep = new FreeFormSurfacePanel(_frfSurf, false, _scene);
      return (null);
    }

    /**
     * Calls on the freeform panel for done.
     */
    @Override
    public void done() {
      // The interactor is unlocked before the null check, so it is unlocked even when panel
      // construction threw and _sep stayed null. In that case no panel is shown.
      CadModelInteractor interactor = (CadModelInteractor)_scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
      interactor.setUserInterfaceLocked(false);
      if (_sep != null) {
        // The panel is attached to the scene before the OK/Cancel mode, setScene and update calls.
        // Only after those steps is close enabled and the panel shown.
        _scene.setWidgetPanel(_sep);
        _scene.getSceneWidgetControl().setModeToOkCancel();
        _sep.setScene(_scene);
        _sep.update(_spo);
        _scene.getSceneWidgetControl().setCloseEnabled(true);
        _scene.showWidgetPanel();
      }
    }
  }

  /**
   * Selects User-Defined Curves in a freeform surface.
   *
   * @param selectedCurves
   * ArrayList<Integer>
   * The selected curves from the table.
   * @return NeoProperty
   * The returned info from the curves selected.
   */
  public NeoProperty selectUserDefinedCurves(ArrayList<Integer> selectedCurves) {
    // This is not journaled. The raw server response is returned to the caller.
    NeoProperty args = new NeoProperty();
    args.put("SelectedCurves", selectedCurves);
    return execute("SelectUserDefinedCurves", args);
  }

  /**
   * Returns the curve and surface quantities associated with the freeform surface.
   *
   * @return Vector<CadModelScalarQuantity>
   * The CadModelScalarQuantities in the Freeform Surface.
   */
  @Internal
  public Vector<CadModelScalarQuantity> getDeformQuantities() {
    NeoProperty response = execute("GetDeformQuantities");
    return response.getObjectVector("DeformQuantities", getObjectRegistry());
  }

  /**
   * Determines what the editing capabilities of the given points are.
   *
   * @param points
   * The Points to check for editing capabilities.
   * @return NeoProperty
   * The returned editing capabilities of the points.
   */
  @Internal
  public NeoProperty canEditPoints(Vector<FreeFormModificationPoint> points) {
    NeoProperty args = new NeoProperty();
    if (!points.isEmpty()) {
      NeoCommandHelper.addClientServerObjectsTo(args, "EvaluationPoints", points);
      // This returns null for an empty vector, and nothing is sent to the server.
      return execute("CanEditPoints", args);
    }
    return null;
  }

  /**
   * Applies the Deformation parameters to the set of points.
   *
   * @param points
   * The Points to apply the deformation to.
   * @param dispExpression
   * The Expression from the Deformation.
   */
  public void applyDisplacementToPoints(Collection<FreeFormModificationPoint> points, String dispExpression) {
    // The three-argument overload never journals. Each public overload journals once after it, so
    // one user call yields exactly one journal line with only the argument it was given.
    applyDisplacementToPoints(points, dispExpression, null);
    methodToJournal("applyDisplacementToPoints", new NeoJournableArgument[]{
      new NeoJournalObjectListArg(FreeFormModificationPoint.class, new ArrayList<FreeFormModificationPoint>(points)),
      new NeoStringArg(dispExpression)}
    );
  }

  /**
   * Applies the Deformation parameters to the set of points.
   *
   * @param points
   * The Points to apply the deformation to.
   * @param dispValue
   * The DoubleVector Deform Value.
   */
  public void applyDisplacementToPoints(Collection<FreeFormModificationPoint> points, DoubleVector dispValue) {
    applyDisplacementToPoints(points, null, dispValue);
    methodToJournal("applyDisplacementToPoints", new NeoJournableArgument[]{
      new NeoJournalObjectListArg(FreeFormModificationPoint.class, new ArrayList<FreeFormModificationPoint>(points)),
      new DoubleVectorArg(dispValue)}
    );
  }

  /**
   * Applies the Deformation parameters to the set of points.
   *
   * @param points
   * The Points to apply the deformation to.
   * @param dispExpression
   * The Expression from the Deformation
   * @param dispValue
   * The DoubleVector Deform Value.
   */
  @Internal
  public void applyDisplacementToPoints(Collection<FreeFormModificationPoint> points, String dispExpression, DoubleVector dispValue) {
    NeoProperty args = new NeoProperty();
    // With no points, the command still runs, without an EvaluationPoints key.
    if (!points.isEmpty()) {
      NeoCommandHelper.addClientServerObjectsTo(args, "EvaluationPoints", new Vector<>(points));
    }
    // A null expression or value simply leaves its key out of the arguments. Both can be sent
    // together through the internal overload.
    if (null != dispExpression) {
      args.put("DeformExpression", dispExpression);
    }
    if (null != dispValue) {
      args.put("DeformValue", dispValue);
    }
    executeAndWait("ApplyDeformParameters", args);
  }

  /**
   * Applies the Reference CoordinateSystem to the set of points.
   *
   * @param points
   * The Points to apply the deformation to.
   * @param selectedCsys
   * The Reference Coordinate System selected.
   */
  public void setCoordinateSystem(Collection<FreeFormModificationPoint> points, ReferenceCoordinateSystem selectedCsys) {
    NeoProperty args = new NeoProperty();
    // Empty points still run and journal the command. The EvaluationPoints key is just omitted.
    if (!points.isEmpty()) {
      NeoCommandHelper.addClientServerObjectsTo(args, "EvaluationPoints", new Vector<>(points));
    }
    args.put("CoordinateSystem", selectedCsys);
    executeAndWait("ApplyCoordinateSystemCommand", args);
    // A null coordinate system is journaled as a null argument rather than wrapped.
    methodToJournal("setCoordinateSystem", new NeoJournableArgument[]{
      new NeoJournalObjectListArg(FreeFormModificationPoint.class, new ArrayList<>(points)),
      ((null != selectedCsys) ? new NeoJournalObjectArg(selectedCsys) : null)
    });
  }

  /**
   * Deletes User-Defined Curves from the freeform surface.
   *
   * @param selectedCurves
   * ArrayList<Integer>
   * The selected user-defined curves.
   * @return NeoProperty
   * The curve information after deletion.
   */
  public NeoProperty deleteUserDefinedCurves(ArrayList<Integer> selectedCurves) {
    NeoProperty args = new NeoProperty();
    args.put("SelectedCurves", selectedCurves);
    // This is not journaled. The caller receives the response from the blocking command.
    return executeAndWait("DeleteUserDefinedCurves", args);
  }

  /**
   * Journal method with neojpurnable args array.
   *
   * @param methodName
   * @param argsArray (NeoJournableArgument)argsArray
   */
  @Internal
  public void journalMethod(String methodName, NeoJournableArgument... argsArray) {
    // This lets other objects write journal lines that are recorded as calls on this feature.
    methodToJournal(methodName, argsArray);
  }

  /**
   * Returns the SketchPrimitive3D corresponding to the specified presentation name.
   *
   * @param presentationName
   * @return SketchPrimitive3D with the specified presentation name.
   */
  public SketchPrimitive3D getSketchPrimitive3D(String presentationName) {
    // The lookup is by presentation name. The cast assumes the stored object is a
    // SketchPrimitive3D.
    return ((SketchPrimitive3D)getSketchPrimitiveManager3D().getObject(presentationName));
  }

  /**
   * Checks if Edge is on parallel plane.
   *
   * @param edge
   * @param plane
   * @return boolean
   */
  public boolean isEdgeOnParallelPlane(Edge edge, SketchPlane plane) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("Edge", edge);
    args.put("Plane", plane);
    NeoProperty response = execute("IsEdgeOnParallelPlane", args);
    return response.getBoolean("OnPlane");
  }

  /**
   * Checks if Edge is linear.
   *
   * @param edge
   * @return boolean
   */
  public boolean IsEdgeLinear(Edge edge) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("Edge", edge);
    NeoProperty response = execute("IsEdgeLinear", args);
    return response.getBoolean("IsLinear");
  }

  /**
   * Returns all user defined boundary edges of Freeform Surface.
   *
   * @return Vector<Edge>
   */
  public Vector<Edge> getBoundaryEdges() {
    NeoProperty args = new NeoProperty();
    args.put("FreeFormSurface", this);
    NeoProperty response = execute("GetFreeFormBoundaryEdges", args);
    return (getModel().getCadObjectRepository().getObjectVector(response, "BoundaryEdges"));
  }

  /**
   * Return all edges of Freeform Surface.
   *
   * @return Vector<Edge>
   */
  public Vector<Edge> getAllEdges() {
    NeoProperty args = new NeoProperty();
    args.put("FreeFormSurface", this);
    NeoProperty response = execute("GetFreeFormAllEdges", args);
    return (getModel().getCadObjectRepository().getObjectVector(response, "AllEdges"));
  }

  /**
   * Returns the index of the active face.
   *
   * @return The index of the active face
   */
  public int getActiveFaceIndex() {
    return getInt("ActiveFaceIndex");
  }

  /**
   * Sets the index of the active face from Parasolid data.
   * An invalid face Tag value, -1, indicates no active face
   *
   * @param activeFaceIndex
   * The index of the face defined as active
   */
  public void setActiveFaceIndex(int activeFaceIndex) {
    set("ActiveFaceIndex", activeFaceIndex);
  }

  /**
   * Sets the active face. An invalid face Tag value, -1, indicates no
   * active face
   *
   * @param parasolidId
   * new face tag.
   */
  public void setActiveFace(int parasolidId) {
    // The index is read before the command so that a journal line is written only when the active
    // face actually changes. Setting the face that is already active journals nothing. The index
    // returned by the server is journaled, not the tag, so replay goes through setActiveFaceIndex.
    int currentActiveFaceIndex = getActiveFaceIndex();
    NeoProperty args = new NeoProperty();
    args.put("FreeFormSurface", this);
    args.put("ActiveFaceTag", parasolidId);
    NeoProperty response = execute("SetActiveFace", args);
    int resultActiveFaceIndex = response.getInt("ActiveFaceIndex");
    if (currentActiveFaceIndex != resultActiveFaceIndex) {
      NeoJournableArgument[] argsArray = new NeoJournableArgument[]{
        new NeoIntArg(resultActiveFaceIndex)
      };
      methodToJournal("setActiveFaceIndex", argsArray);
    }
  }

  /**
   * The end creation method is called after the freeform surface is first created and inserted into the repository.
   */
  public void endCreation() {
    NeoProperty args = new NeoProperty();
    args.put("FreeFormSurface", this);
    executeAndWait("EndCreation", args);
    // endCreation is journaled without arguments after the blocking command finishes.
    methodToJournal("endCreation");
  }

  /**
   * Returns flag indicating whether the given entity can be picked. This is a feature of shape
   * morphing. Currently this is not registered as a NeoForm as it only possible to pick entities
   * during feature creation.
   *
   * @param entityId
   * @param isTopology
   * @param isGridPoint
   * @return true if entity can be picked, false otherwise
   */
  @Internal
  public boolean isPickable(int entityId, boolean isTopology, boolean isGridPoint) {
    NeoProperty args = new NeoProperty();
    args.put("FreeFormSurface", this);
    args.put("EntityId", entityId);
    args.put("IsTopology", isTopology);
    args.put("IsGridPoint", isGridPoint);
    // Pickability queries are not journaled.
    NeoProperty response = execute("IsPickableEntity", args);
    return (response.getBoolean("IsPickable"));
  }

  /**
   * Returns a boolean indicating whether the freeform surface shows planar constraint planes at the allowed
   * freeform nodes.
   *
   * @return boolean
   */
  public boolean getShowPlanarConstraintPlanes() {
    return this.getBoolean("ShowPlanarConstraintPlanes");
  }

  /**
   * Returns a boolean indicating whether the freeform surface shows the interior geometry constraints.
   *
   * @return boolean
   */
  public boolean getShowInteriorConstraints() {
    return this.getBoolean("ShowInteriorConstraints");
  }

  /**
   * Sets the boolean indicating whether the freeform surface shows planar constraint planes at the allowed
   * freeform nodes.
   *
   * @param selected
   * The selected boolean value.
   */
  public void setShowPlanarConstraintPlanes(boolean selected) {
    set("ShowPlanarConstraintPlanes", selected);
  }

  /**
   * Sets the boolean indicating whether the freeform surface shows the interior geometry constraints.
   *
   * @param selected
   * The boolean flag to show interior geometry constraints.
   */
  public void setShowInteriorConstraints(boolean selected) {
    set("ShowInteriorConstraints", selected);
  }

  /**
   * Override for the journeling as a method call instead of object key.
   *
   * @param child
   * The ClientServerObject child
   * return String;
   */
  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";
    // Children are matched by identity against the objects the two getters return. The sketch
    // primitive manager and command controller are journaled as getter calls on this feature. For
    // every other child, the base class result replaces j entirely.
    if (child == getSketchPrimitiveManager3D()) {
      j += "getSketchPrimitiveManager3D()";
    }
    else if (child == getFreeFormCommandController()) {
      j += "getSketchCommandController()";
    }
    else {
      j = super.journalChild(child);
    }
    return j;
  }

  @Override
  public boolean supportsExplodeModelView() {
    // Returning false makes displayEditPanel throw whenever the exploded model view is active.
    return (false);
  }

  /**
   * Add Free Form Point On Vertex.
   *
   * @param vertex
   * @param dispValue
   * @param isMovable
   * @param refCys
   * @return FreeFormModificationPointOnVertex
   */
  public FreeFormModificationPointOnVertex addFreeFormPointOnVertex(Vertex vertex, DoubleVector dispValue, boolean isMovable, ReferenceCoordinateSystem refCys) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("FreeFormSurface", this);
    args.put("Vertex", vertex);
    args.put("Displacement", dispValue);
    args.put("IsMovable", isMovable);
    args.put("CoordinateSystem", refCys);
    NeoProperty response = execute("AddFreeFormPointOnVertex", args);
    // The response is expected to carry the new point's key under this name.
    ClientServerObjectKey pointKey = response.getObjectKey("FreeFormModificationPointOnVertex", getObjectRegistry());
    FreeFormModificationPointOnVertex point = (FreeFormModificationPointOnVertex)pointKey.getObject();
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{
      vertex, new DoubleVectorArg(dispValue), new NeoBoolArg(isMovable), refCys
    };
    // The created point and its class are passed along with the call, so the journal records the
    // call's result as well as its arguments.
    methodToJournal("addFreeFormPointOnVertex", argsArray, point, FreeFormModificationPointOnVertex.class);
    return point;
  }

  /**
   * Add Free Form Point On Edge at NormParam.
   *
   * @param edge
   * @param normParam
   * @param dispValue
   * @param isMovable
   * @param refCys
   * @return FreeFormModificationPointOnEdge
   */
  public FreeFormModificationPointOnEdge addFreeFormPointOnEdge(Edge edge, double normParam, DoubleVector dispValue, boolean isMovable, ReferenceCoordinateSystem refCys) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("FreeFormSurface", this);
    args.put("Edge", edge);
    args.put("NormParam", normParam);
    args.put("Displacement", dispValue);
    args.put("IsMovable", isMovable);
    args.put("CoordinateSystem", refCys);
    NeoProperty response = execute("AddFreeFormPointOnEdge", args);
    ClientServerObjectKey pointKey = response.getObjectKey("FreeFormModificationPointOnEdge", getObjectRegistry());
    FreeFormModificationPointOnEdge point = (FreeFormModificationPointOnEdge)pointKey.getObject();
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{
      edge, new NeoDoubleArg(normParam), new DoubleVectorArg(dispValue), new NeoBoolArg(isMovable), refCys
    };
    // The created point and its class go with the journaled call.
    methodToJournal("addFreeFormPointOnEdge", argsArray, point, FreeFormModificationPointOnEdge.class);
    return point;
  }

  /**
   * Add Free Form Point On Face at NormParam Values.
   *
   * @param face
   * @param normParamU
   * @param normParamV
   * @param dispValue
   * @param isMovable
   * @param refCys
   * @return FreeFormModificationPointOnFace
   */
  public FreeFormModificationPointOnFace addFreeFormPointOnFace(Face face, double normParamU, double normParamV, DoubleVector dispValue, boolean isMovable,
          ReferenceCoordinateSystem refCys) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("FreeFormSurface", this);
    args.put("Face", face);
    args.put("NormParamU", normParamU);
    args.put("NormParamV", normParamV);
    args.put("Displacement", dispValue);
    args.put("IsMovable", isMovable);
    args.put("CoordinateSystem", refCys);
    NeoProperty response = execute("AddFreeFormPointOnFace", args);
    ClientServerObjectKey pointKey = response.getObjectKey("FreeFormModificationPointOnFace", getObjectRegistry());
    FreeFormModificationPointOnFace point = (FreeFormModificationPointOnFace)pointKey.getObject();
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{
      face, new NeoDoubleArg(normParamU), new NeoDoubleArg(normParamV), new DoubleVectorArg(dispValue), new NeoBoolArg(isMovable), refCys
    };
    // The created point and its class go with the journaled call.
    methodToJournal("addFreeFormPointOnFace", argsArray, point, FreeFormModificationPointOnFace.class);
    return point;
  }

  /**
   * Add Free Form PLine to FreeformSurface.
   *
   * @param face
   * @param startPoint
   * @param endPoint
   * @return FreeFormPLine
   */
  public FreeFormPLine addPLineToFreeForm(Face face, FreeFormModificationPoint startPoint, FreeFormModificationPoint endPoint) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("FreeFormSurface", this);
    args.put("Face", face);
    args.put("StartPoint", startPoint);
    args.put("EndPoint", endPoint);
    NeoProperty response = execute("AddPLineToFreeForm", args);
    ClientServerObjectKey pointKey = response.getObjectKey("FreeFormPLine", getObjectRegistry());
    FreeFormPLine line = (FreeFormPLine)pointKey.getObject();
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{
      face, startPoint, endPoint
    };
    // The created line and its class go with the journaled call.
    methodToJournal("addPLineToFreeForm", argsArray, line, FreeFormPLine.class);
    return line;
  }

  /**
   * Adds a PSplineToFreeForm.
   *
   * @param Face face,
   * @param Vector<FreeFormModificationPoint> points,
   * @param isClosed
   * @return FreeFormPSpline
   */
  public FreeFormPSpline addPSplineToFreeForm(Face face, Vector<FreeFormModificationPoint> points, boolean isClosed) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("FreeFormSurface", this);
    args.put("Face", face);
    NeoCommandHelper.addClientServerObjectsTo(args, "Points", points);
    args.put("Closed", isClosed);
    NeoProperty response = execute("AddPSplineToFreeForm", args);
    ClientServerObjectKey pointKey = response.getObjectKey("FreeFormPSpline", getObjectRegistry());
    FreeFormPSpline line = (FreeFormPSpline)pointKey.getObject();
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{
      face, new NeoJournalObjectVectorArg(points), new NeoBoolArg(isClosed)
    };
    methodToJournal("addPSplineToFreeForm", argsArray, line, FreeFormPSpline.class);
    return line;
  }

  /**
   * Adds an Iso Parametric Curve To Freeform.
   *
   * @param Face face
   * @param double parameter
   * @param isUCurve
   * @return IsoParametricCurve3D
   */
  public IsoParametricCurve3D addIsoParametricCurveToFreeForm(Face face, double parameter, boolean isUCurve) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("FreeFormSurface", this);
    args.put("Face", face);
    args.put("IsUCurve", isUCurve);
    args.put("Parameter", parameter);
    NeoProperty response = execute("AddIsoParametricCurveFreeForm", args);
    ClientServerObjectKey pointKey = response.getObjectKey("IsoParametricCurve3D", getObjectRegistry());
    IsoParametricCurve3D line = (IsoParametricCurve3D)pointKey.getObject();
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{
      face, new NeoDoubleArg(parameter), new NeoBoolArg(isUCurve)
    };
    // The created curve and its class go with the journaled call.
    methodToJournal("addIsoParametricCurveToFreeForm", argsArray, line, IsoParametricCurve3D.class);
    return line;
  }

  /**
   * Adds Edge Boundary Conditions.
   *
   * @param Vector<Edge> edges,
   * @param IntVector edgeBoundaryConditions,
   * @param IntVector edgePlanarConditions
   */
  public void addEdgeBoundaryConditions(Vector<Edge> edges, IntVector edgeBoundaryConditions, IntVector edgePlanarConditions) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("FreeFormSurface", this);
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Edges", edges);
    args.put("EdgeBoundaryConditions", edgeBoundaryConditions);
    args.put("EdgePlanarConditions", edgePlanarConditions);
    execute("AddEdgeBoundaryConditions", args);
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{
      new NeoJournalObjectVectorArg(edges), new IntVectorArg(edgeBoundaryConditions), new IntVectorArg(edgePlanarConditions)
    };
    methodToJournal("addEdgeBoundaryConditions", argsArray);
  }

  /**
   * Add Edge Plane.
   *
   * @param int edgeId
   * @param SketchPlane plane
   */
  public void addEdgePlane(int edgeId, SketchPlane plane) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("FreeFormSurface", this);
    args.put("EdgeId", edgeId);
    args.put("Plane", plane);
    execute("AddEdgePlaneToConditions", args);
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{
      new NeoIntArg(edgeId), plane
    };
    // On export, edgeId is written as the position of the edge in the boundary-condition list, so
    // callers replaying it must use that same position.
    methodToJournal("addEdgePlane", argsArray);
  }

  /**
   * Set Number Grid Curves.
   *
   * @param IntVector numGridCurves
   */
  public void setNumGridCurves(IntVector numGridCurves) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("FreeFormSurface", this);
    args.put("NumGridCurves", numGridCurves);
    execute("SetNumGridCurvesOfAllFaces", args);
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{
      new IntVectorArg(numGridCurves)
    };
    // This sets the counts for all faces at once. getNumGridCurves reads them back.
    methodToJournal("setNumGridCurves", argsArray);
  }

  /**
   * Export the Creation of Curves.
   *
   * @param CadExportJournal journal
   * @param String featureName
   * @param NeoProperty response
   */
  private void exportCreationOfCurves(CadExportJournal journal, String featureName, NeoProperty response) {
    Vector<NeoProperty> pointPrimitiveProperties = response.getPropertiesVector("PointPrimitives");
    Vector<NeoProperty> wireSketchPrimitivesProperty = response.getPropertiesVector("WirePrimitives");
    IntVector pointIds = response.getIntVector("PointPrimitiveIds");
    Vector<String> wireSketchPrimitivesObjectKey = response.getStringVector("WirePrimitivesKey");
    Vector<String> pointPrimitivesObjectKey = response.getStringVector("PointPrimitiveKey");

    //Create a point primitive map from the keys
    HashMap<Integer, NeoProperty> pointPropertiesMap = new HashMap<>();
    //Create a point primitive id and SketchPrimitive3D Neo String
    HashMap<Integer, String> pointPropertiesIdAndKey = new HashMap<>();
    // The ids, properties and object keys come back as three parallel vectors that share index i.
    // A properties or keys vector shorter than the ids makes elementAt throw
    // ArrayIndexOutOfBoundsException. A repeated id overwrites its earlier entry in both maps, so
    // only the last property and key for that id are used.
    for (int i = 0; i < pointIds.size(); i++) {
      pointPropertiesMap.put(pointIds.elementAt(i), pointPrimitiveProperties.elementAt(i));
      pointPropertiesIdAndKey.put(pointIds.elementAt(i), pointPrimitivesObjectKey.elementAt(i));
    }
    //Export the Wire Sketch Primitives and the associated point primitives
    HashMap<Integer, String> exportedPrimitiveIdsAndJournalName = new HashMap<>();
    // Wire primitives are exported before free points. Each wire exports the points it uses and
    // records their ids in exportedPrimitiveIdsAndJournalName, which the next loop reads.
    // Reversing the two loops would journal shared points a second time.
    for (int i = 0; i < wireSketchPrimitivesObjectKey.size(); i++) {
      String objectKey = wireSketchPrimitivesObjectKey.elementAt(i);
      SketchPrimitive3D primitive = getSketchPrimitiveManager3D().getSketchPrimitive(objectKey);
      primitive.exportAsJournal(journal, featureName, wireSketchPrimitivesProperty.elementAt(i), pointPropertiesMap, exportedPrimitiveIdsAndJournalName);
    }
    //Export the free standing points primitives i.e. not associated with wire curves
    for (Integer id : pointIds) {
      if (!exportedPrimitiveIdsAndJournalName.containsKey(id)) {
        String objectKey = pointPropertiesIdAndKey.get(id);
        SketchPrimitive3D primitive = getSketchPrimitiveManager3D().getSketchPrimitive(objectKey);
        primitive.exportAsJournal(journal, featureName, pointPropertiesMap.get(id), pointPropertiesMap, exportedPrimitiveIdsAndJournalName);
      }
    }
  }

  /**
   * Export the Edge Boundary COnditions.
   *
   * @param CadExportJournal journal
   * @param String featureName
   * @param NeoProperty response
   */
  private void exportEdgeBoundaryConditions(CadExportJournal journal, String featureName, NeoProperty response) {
    // Export edge boundary conditions
    Vector<Edge> continuityEdges = getModel().getCadObjectRepository().getObjectVector(response, "ContinuityEdges");
    IntVector edgeBoundaryConditions = response.getIntVector("EdgeBoundaryConditions");
    IntVector edgePlanarCondition = response.getIntVector("EdgePlanarCondition");
    Vector<String> v = response.getVector("EdgeReferencePlanes");
    int size = v.size();
    Vector<SketchPlane> planes = new Vector<SketchPlane>(size);
    for (int i = 0; i < size; i++) {
      // An unresolved plane key still adds a null entry, so planes stays index-aligned with the
      // edge list. For example, keys [k0, missing, k2] give [plane0, null, plane2].
      ClientServerObjectKey key = getObjectRegistry().generateObjectKey(v.get(i));
      if (key != null) {
        planes.add((SketchPlane)key.getObject());
      }
      else {
        planes.add(null);
      }
    }

    // Boundary conditions are journaled before any edge plane. addEdgePlane adds to the conditions
    // that addEdgeBoundaryConditions sets up, so replaying in the other order would have nothing
    // to attach to.
    String[] arg2 = new String[]{
      CadExportJournalUtilities.asJournal(journal, continuityEdges),
      CadExportJournalUtilities.asJournal(journal, edgeBoundaryConditions),
      CadExportJournalUtilities.asJournal(journal, edgePlanarCondition)
    };
    journal.methodToJournal(featureName, "addEdgeBoundaryConditions", arg2);

    // Only positions with a resolved plane are journaled. The loop index i is written as the
    // edgeId argument of addEdgePlane. With planes [p0, null, p2], the calls are addEdgePlane(0,
    // p0) and addEdgePlane(2, p2).
    for (int i = 0; i < planes.size(); i++) {
      SketchPlane plane = planes.get(i);
      if (plane != null) {
        String[] arg = new String[]{
          CadExportJournalUtilities.asJournal(journal, i),
          CadExportJournalUtilities.asJournal(journal, plane)
        };
        journal.methodToJournal(featureName, "addEdgePlane", arg);
      }
    }
  }

  /**
   * Export the Feature COnceret Data.
   *
   * @param CadExportJournal journal
   * @param String featureManagerJournalName
   */
  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName) {

    NeoProperty args = new NeoProperty();
    args.put("CadModel", getModel());
    args.put("FreeFormSurface", this);

    NeoProperty response = execute("GetFreeFormFeatureInfoForExport", args);

    Vector<Face> faces = getModel().getCadObjectRepository().getObjectVector(response, "Faces");

    int creationVersion = response.getInt("CreationVersion");

    String[] arg1 = new String[]{
      new NeoJournalObjectListArg(Face.class, faces).asJournal()
    };

    // Declare and create this feature in its own name space
    String featureName;
    // Replay must use the same creation entry point the feature was built with. Creation versions
    // 0 and 1 journal createFreeFormSurface; version 2 and above journal createFreeFormSurface2.
    // Every later export line targets the featureName this call returns, so it has to come first.
    if (creationVersion < 2) {
      featureName = journal.methodToJournal(featureManagerJournalName, "createFreeFormSurface", arg1, this, FreeFormSurface.class);
    }
    else {
      featureName = journal.methodToJournal(featureManagerJournalName, "createFreeFormSurface2", arg1, this, FreeFormSurface.class);
    }

    //Export the creation of curves
    exportCreationOfCurves(journal, featureName, response);

    // Export edge boundary conditions
    exportEdgeBoundaryConditions(journal, featureName, response);

    // Get and export the active face index
    int activeFaceIndex = response.getInt("ActiveFaceIndex");
    String[] arg2 = new String[]{
      CadExportJournalUtilities.asJournal(journal, activeFaceIndex)
    };
    journal.methodToJournal(featureName, "setActiveFaceIndex", arg2);

    // Get and export the number of grid curves of all the faces
    IntVector numGridCurves = response.getIntVector("NumGridCurves");

    String[] arg3 = new String[]{
      CadExportJournalUtilities.asJournal(journal, numGridCurves)
    };
    journal.methodToJournal(featureName, "setNumGridCurves", arg3);

    // Export the creation mode
    boolean singleFaceFreeform = response.getBoolean("IsSingleFaceFreeForm");

    String[] arg4 = new String[]{
      CadExportJournalUtilities.asJournal(journal, singleFaceFreeform)
    };
    journal.methodToJournal(featureName, "setIsSingleFaceFreeForm", arg4);

    // Export the deformation method
    int deformationMethod = response.getInt("deformationMethod");
    String[] arg5 = new String[]{CadExportJournalUtilities.asJournal(journal, deformationMethod)
    };
    journal.methodToJournal(featureName, "setDeformationMethod", arg5);

    // The base class export runs after all freeform-specific lines have been written against
    // featureName.
    super.exportFeatureConcreteData(journal, featureManagerJournalName);

  }

}
