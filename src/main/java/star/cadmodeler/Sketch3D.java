/*
 * Client-side proxy for a 3D sketch feature whose geometry lives on the server. Nearly every
 * method packs named arguments into a NeoProperty, runs a named command through execute, and turns
 * keys in the response into client objects through the object registry. Most changing calls then
 * call methodToJournal so the call is recorded, and many take a recordMacro flag that turns that
 * entry off. A SwingWorker inner class builds the edit panel off the event thread, and
 * _changedObservable lets listeners react when the server reports a sketch change. Two private
 * geometry helpers compute a plane normal and a circumcenter, so three-point arcs can be sent to
 * the server as a center, two ends and a normal.
 */
package star.cadmodeler;

import java.util.ArrayList;
import java.util.Collection;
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
import star.base.neo.NeoPathArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.NeoSubject;
import star.base.neo.UserException;
import star.cadmodeler.ui.Sketch3DNode;
import star.cadmodeler.ui.Sketch3DPanel;
import star.cadmodeler.vis.CadModelInteractor;
import star.common.CoordinateSystem;
import star.common.Selectable;
import star.common.Units;
import star.common.Vector3;
import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.Scene;

/**
 * Bean registered under the display name Sketch3D that can be selected. It keeps almost no
 * geometry on the client: the primitives are read from the SketchPrimitiveManager3D child, which
 * is fetched again on each request. The methods here only issue commands and write journal
 * entries.
 */
@StarBean(display = "Sketch3D", hint = "Sketch3D feature")
public class Sketch3D extends CurveFeature implements Selectable
{
    /**
     * Editor tree node attached from outside through setSketchNode. It stays null until that call,
     * and this class only hands it back through getSketchNode.
     */
    private Sketch3DNode _sketchNode = null;
    /**
     * One observable per sketch, created with the object and never replaced. Both sketchChanged
     * and Sketch3DChanged fire it with this sketch as the argument.
     */
    protected NeoSubject _changedObservable = new NeoSubject();
    /**
     * Class-wide constant fixed at false. It is protected, so subclasses in other packages can
     * read it.
     */
    static protected final boolean SHOW_CHILDREN = false;
    Sketch3DCommandController _cmdController;

    /**
     * Built from the key of the server-side object. No state is set beyond the super call, so the
     * sketch node starts null and the change observable starts empty.
     */
    public Sketch3D(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Plain setter with no notification and no journal entry. Passing null detaches the node
     * again.
     */
    public void setSketchNode(Sketch3DNode sketchNode) {
        _sketchNode = sketchNode;
    }

    /**
     * Returns whatever node was last set, or null if none was.
     */
    public Sketch3DNode getSketchNode()
    {
        return _sketchNode;
    }

    /**
     * Edit mode is stored on the server as the boolean property SketchInEditMode. Each call reads
     * the current property value instead of a flag cached on the client.
     */
    @Override
    public boolean isEditing() {
        return(getBoolean("SketchInEditMode"));
    }

    /**
     * Returns the field itself. Listeners registered on this observable are therefore the ones
     * reached by sketchChanged.
     */
    @Override
    public NeoSubject getChangedObservable()
    {
        return _changedObservable;
    }

    /**
     * Runs DuplicateSketch3D with this sketch as OriginalSketch3D and resolves the NewSketch3D key
     * of the response through the registry. The journal entry has no arguments but carries the new
     * sketch and its class, so the duplicate is linked to the recorded call.
     */
    public Sketch3D duplicate()
    {
        NeoProperty args = new NeoProperty();
        args.put("OriginalSketch3D", this);
        NeoProperty response = execute("DuplicateSketch3D", args);
        // The response has to contain NewSketch3D. The key is read directly, with no containsKey
        // check first.
        ClientServerObjectKey newPointEntityKey = response.getObjectKey("NewSketch3D", getObjectRegistry());
        Sketch3D newSketch3D = (Sketch3D) (newPointEntityKey.getObject());
        NeoJournableArgument[] argsArray = new NeoJournableArgument[0];
        methodToJournal("duplicate", argsArray, newSketch3D, Sketch3D.class);
        return newSketch3D;
    }

    /**
     * Refuses to open the editor while the model's explode view is on and this feature does not
     * support it, throwing a UserException with the inherited warning text. Otherwise it hands
     * panel construction to a background worker and returns at once, before the panel is visible.
     */
    @Override
    public void displayEditPanel(Scene scene, SimulationProcessObject simDataObj)
    {
        if (getModel().getDisplayOptions().getIsExplodeModelViewOn() && !supportsExplodeModelView()) {
            throw new UserException(EXPLODE_MODEL_VIEW_WARNING);
        } else {
            // SwingWorker.execute schedules doInBackground on a worker thread and later runs done
            // on the event dispatch thread. Because of that split, scene widgets are touched only
            // from done.
            EditSketch3D task = new EditSketch3D(simDataObj, this, scene);
            task.execute();
        }
    }

    /**
     * Builds the edit panel off the event thread in doInBackground and installs it from done(). If
     * construction throws, _sep stays null, and done() unlocks the interactor and reports the
     * error.
     */
    private class EditSketch3D extends SwingWorker<Void, Void> {
        private Sketch3D _sketch3D = null;
        private SimulationProcessObject _spo = null;
        private Scene _scene = null;
        /**
         * The first three references are captured at construction. _sep is written by
         * doInBackground on the worker thread and read by done on the event thread, and
         * SwingWorker runs done only after the background step has finished.
         */
        private Sketch3DPanel _sep = null;

        /**
         * Stores the arguments only. No work starts until execute is called on the instance.
         */
        public EditSketch3D(SimulationProcessObject spo, Sketch3D sketch3D, Scene scene) {
            _sketch3D = sketch3D;
            _spo = spo;
            _scene = scene;
        }

        @Override
        public Void doInBackground() throws Exception {
            // Only the panel object is built here. It is not yet attached to the scene and does
            // not yet know about the simulation object.
            _sep = new Sketch3DPanel(_sketch3D, false, _scene);
            return null;
        }

        @Override
        public void done() {
            // The interactor is looked up by class without creating a new one. It is unlocked
            // before any other step, in both branches, so a failed build still leaves the CAD view
            // usable.
            CadModelInteractor interactor =
                (CadModelInteractor)_scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
            interactor.setUserInterfaceLocked(false);
            // Steps run in this order: install the panel, switch to OK/Cancel mode, enable
            // closing, give the panel its scene, update it from the simulation object, and only
            // then show it. The panel therefore appears with its content already filled.
            if (_sep != null) {
                _scene.setWidgetPanel(_sep);
                _scene.getSceneWidgetControl().setModeToOkCancel();
                _scene.getSceneWidgetControl().setCloseEnabled(true);
                _sep.setScene(_scene);
                _sep.update(_spo);
                _scene.showWidgetPanel();
            } else {
                // get() is the only way to retrieve the failure from doInBackground. It rethrows
                // that failure wrapped in an ExecutionException, and the catch below prints its
                // stack trace.
                try {
                    get();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Looks up the child named SketchPrimitiveManager3D and casts it. getCurves, getPoints, the
     * presentation-name lookups and journalChild all go through this lookup.
     */
    public SketchPrimitiveManager3D getSketchPrimitiveManager3D()
    {
        return(SketchPrimitiveManager3D)getClientServerObject("SketchPrimitiveManager3D");
    }

    /**
     * Same child lookup, for the child named SketchCommandController. journalChild compares
     * against this result, not against the _cmdController field.
     */
    public Sketch3DCommandController getSketchCommandController()
    {
        return(Sketch3DCommandController)getClientServerObject("SketchCommandController");
    }

    /**
     * Stores the system as the server property CoordinateSystem, which getCoordinateSystem reads
     * back. No journal entry is written.
     */
    public void setCoordinateSystem(CoordinateSystem csys) {
        this.set("CoordinateSystem", csys);
    }

    /**
     * The triad system is a separate property from CoordinateSystem. Export writes a
     * setTriadCoordinateSystem line only when this property is non-null.
     */
    public void setTriadCoordinateSystem(ReferenceCoordinateSystem editCsys) {
        this.set("TriadCoordinateSystem", editCsys);
    }

    /**
     * Reads the TriadCoordinateSystem property back and casts it. It returns null when none has
     * been set, which the export checks for.
     */
    public ReferenceCoordinateSystem getTriadCoordinateSystem() {
        return (ReferenceCoordinateSystem) getClientServerObject("TriadCoordinateSystem");
    }

    /**
     * Exposed as a bean property with display name Coordinate System. It reads the same server
     * property that setCoordinateSystem writes.
     */
    @StarBeanProperty(display = "Coordinate System", hint = "Coordinate System")
    public CoordinateSystem getCoordinateSystem() {
        return (CoordinateSystem) getClientServerObject("CoordinateSystem");
    }

    /**
     * Always false, whatever primitives the sketch holds.
     */
    @Override
    public boolean isPlanar()
    {
        return false;
    }

    /**
     * Returns a new empty Vector on every call. Callers that walk the children see none, and
     * changing the result affects nothing else.
     */
    @Override
    public Collection<Object> getChildren() {
        return new Vector<>();
    }

    /**
     * Asks the server for the primitive with the given integer id. If the response lacks the
     * SketchPrimitive3D key, the method returns null, so an unknown id gives null rather than an
     * exception.
     */
    public SketchPrimitive3D getSketchPrimitive3DFromId(int sketchPrimitiveId)
    {
        NeoProperty args = new NeoProperty();
        args.put("Sketch3D", this);
        args.put("SketchPrimitive3DId",sketchPrimitiveId);
        NeoProperty response = execute("GetSketch3DPrimitiveFromId",args);
        SketchPrimitive3D primitive = null;
        if(response.containsKey("SketchPrimitive3D"))
            primitive = (SketchPrimitive3D) response.getObjectKey("SketchPrimitive3D", getObjectRegistry()).getObject();
        return(primitive);
    }

    /**
     * Looks a primitive up by object key instead of by id. It returns null when the response has
     * no SketchPrimitive3D entry.
     */
    public SketchPrimitive3D getSketchPrimitive3DFromObjectKey(ClientServerObjectKey key)
    {
        NeoProperty args = new NeoProperty();
        args.put("Sketch3D", this);
        // The key goes over as its string form, so the command argument is a plain string rather
        // than an object reference.
        args.put("SketchPrimitive3DKey",key.getObjectKeyAsString());
        NeoProperty response = execute("GetSketch3DPrimitiveFromKey",args);
        SketchPrimitive3D primitive = null;
        if(response.containsKey("SketchPrimitive3D"))
            primitive = (SketchPrimitive3D) (response.getObjectKey("SketchPrimitive3D", getObjectRegistry()).getObject());
        return(primitive);
    }

    /**
     * Keeps only the WireSketchPrimitive3D instances among the manager's objects, in the manager's
     * iteration order. A new Vector is built on each call, so adding to or removing from it does
     * not change the sketch.
     */
    public Vector<WireSketchPrimitive3D> getCurves() {
        Vector<WireSketchPrimitive3D> curves = new Vector<WireSketchPrimitive3D>();
        Collection<SketchPrimitive3D> prims = getSketchPrimitiveManager3D().getObjects();
        for(SketchPrimitive3D prim : prims) {
            if(prim instanceof WireSketchPrimitive3D) {
                curves.add((WireSketchPrimitive3D) prim);
            }
        }
        return curves;
    }

    /**
     * Same filter for PointSketchPrimitive3DBase, so any subclass of that base is included. The
     * result is again a new Vector.
     */
    public Vector<PointSketchPrimitive3DBase> getPoints() {
        Vector<PointSketchPrimitive3DBase> points = new Vector<PointSketchPrimitive3DBase>();
        Collection<SketchPrimitive3D> prims = getSketchPrimitiveManager3D().getObjects();
        for(SketchPrimitive3D prim : prims) {
            if(prim instanceof PointSketchPrimitive3DBase) {
                points.add((PointSketchPrimitive3DBase) prim);
            }
        }
        return points;
    }

    /**
     * Callback entry point. Its arguments are ignored, and observers of _changedObservable receive
     * this sketch.
     */
    @Internal
    public void sketchChanged(NeoProperty args) {
        _changedObservable.notifyObservers(this);
    }

    /**
     * Sends UndoSketch3DCommand and then journals the call. No result is read, and nothing on the
     * client changes until the server reports back.
     */
    public void undo(){
        NeoProperty args = new NeoProperty();
        // The key is spelled Sketch3d with a lower-case d, unlike the Sketch3D key used elsewhere.
        // The spelling has to stay as it is, because the command reads its arguments by exact
        // name.
        args.put("Sketch3d" , this);
        execute("UndoSketch3DCommand" , args);
        methodToJournal("undo");
    }

    /**
     * Mirror of undo using RedoSketch3DCommand, with the same Sketch3d key spelling. The journal
     * entry is written after the command returns.
     */
    public void redo(){
        NeoProperty args = new NeoProperty();
        args.put("Sketch3d" , this);
        execute("RedoSketch3DCommand" , args);
        methodToJournal("redo");
    }

    /**
     * Turns CAD vertices and edges into sketch entities with ConvertCadToEntities and
     * AsConstruction false. An empty vector is left out entirely, so the server sees no key for
     * it.
     */
    public void convertCadToEntities(Vector<Vertex> vertices , Vector<Edge> edges)
    {
        NeoProperty args = new NeoProperty();
        // Both vectors must be non-null, because isEmpty is called on each. Topological entities
        // are added through CadObjectCommandHelper rather than the generic NeoCommandHelper.
        if (!vertices.isEmpty())
            CadObjectCommandHelper.addTopologicalEntitiesTo(args , "Vertices", vertices);
        if (!edges.isEmpty())
            CadObjectCommandHelper.addTopologicalEntitiesTo(args , "Edges", edges);
        args.put("Sketch3D",this);
        args.put("AsConstruction" , false);
        execute("ConvertCadToEntities",args);
        // Both vectors are journaled, empty or not, in the order vertices then edges.
        NeoJournableArgument[] argsArray = new NeoJournableArgument[2];
        argsArray[0] = new NeoJournalObjectVectorArg(vertices);
        argsArray[1] = new NeoJournalObjectVectorArg(edges);
        methodToJournal("convertCadToEntities", argsArray);
    }
    /**
     * Construction variant that takes only edges, sends AsConstruction true, and journals under
     * its own name with the single edges vector.
     */
    public void convertCadToEntitiesAsConstruction(Vector<Edge> edges)
    {
        NeoProperty args = new NeoProperty();
        if (!edges.isEmpty())
            CadObjectCommandHelper.addTopologicalEntitiesTo(args , "Edges", edges);
        args.put("Sketch3D",this);
        args.put("AsConstruction" , true);
        execute("ConvertCadToEntities",args);
        NeoJournableArgument[] argsArray = new NeoJournableArgument[1];
        argsArray[0] = new NeoJournalObjectVectorArg(edges);
        methodToJournal("convertCadToEntitiesAsConstruction", argsArray);
    }

    /**
     * Extends the conversion with 2D sketch primitives and with primitives of other 3D sketches,
     * all sent in the same ConvertCadToEntities call. It is journaled under the same name as the
     * two-vector form, and the argument count tells the two entries apart.
     */
    public void convertCadToEntities(Vector<Vertex> vertices , Vector<Edge> edges ,
                                                            Vector<SketchPrimitive> sketchPrimitives , Vector<SketchPrimitive3D> outsideSketch3DPrimitives)
    {
        
        NeoProperty args = new NeoProperty();
        if (!vertices.isEmpty())
            CadObjectCommandHelper.addTopologicalEntitiesTo(args , "Vertices", vertices);
        if (!edges.isEmpty())
            CadObjectCommandHelper.addTopologicalEntitiesTo(args , "Edges", edges);
        // The two extra vectors may be null; a null or empty vector drops its key. Vertices and
        // edges, in contrast, must be non-null.
        if(sketchPrimitives!= null && !sketchPrimitives.isEmpty())
            NeoCommandHelper.addClientServerObjectsTo(args , "SketchPrimitives" , sketchPrimitives);
        if((outsideSketch3DPrimitives!= null)&& !outsideSketch3DPrimitives.isEmpty())
            NeoCommandHelper.addClientServerObjectsTo(args , "OutsideSketch3DPrimitives" , outsideSketch3DPrimitives);
        args.put("Sketch3D",this);
        args.put("AsConstruction" , false);
        execute("ConvertCadToEntities",args);
        // All four vectors go into the journal in parameter order, including a null or empty one.
        NeoJournableArgument[] argsArray = new NeoJournableArgument[4];
        argsArray[0] = new NeoJournalObjectVectorArg(vertices);
        argsArray[1] = new NeoJournalObjectVectorArg(edges);
        argsArray[2] = new NeoJournalObjectVectorArg(sketchPrimitives);
        argsArray[3] = new NeoJournalObjectVectorArg(outsideSketch3DPrimitives);
        methodToJournal("convertCadToEntities", argsArray);
    }

    /**
     * Construction form of the four-vector conversion, without vertices. It sends AsConstruction
     * true and journals three vectors.
     */
    public void convertCadToEntitiesAsConstruction(Vector<Edge> edges , Vector<SketchPrimitive> sketchPrimitives ,
                                                                            Vector<SketchPrimitive3D> outsideSketch3DPrimitives)
    {
        NeoProperty args = new NeoProperty();
        if (!edges.isEmpty())
            CadObjectCommandHelper.addTopologicalEntitiesTo(args , "Edges", edges);
        if(sketchPrimitives!= null &&!sketchPrimitives.isEmpty())
            NeoCommandHelper.addClientServerObjectsTo(args , "SketchPrimitives" , sketchPrimitives);
        if(outsideSketch3DPrimitives!= null && !outsideSketch3DPrimitives.isEmpty())
            NeoCommandHelper.addClientServerObjectsTo(args , "OutsideSketch3DPrimitives" , outsideSketch3DPrimitives);
        args.put("Sketch3D",this);
        args.put("AsConstruction" , true);
        execute("ConvertCadToEntities",args);
        NeoJournableArgument[] argsArray = new NeoJournableArgument[3];
        argsArray[0] = new NeoJournalObjectVectorArg(edges);
        argsArray[1] = new NeoJournalObjectVectorArg(sketchPrimitives);
        argsArray[2] = new NeoJournalObjectVectorArg(outsideSketch3DPrimitives);
        methodToJournal("convertCadToEntitiesAsConstruction", argsArray);
    }

    /**
     * Joins two 2D wire primitives into one 3D curve. The primitives are sent under
     * FirstSketch2DPrimitives and SecondSketch2DPrimitives, spelled as the command expects, and
     * are journaled directly because they are journable themselves.
     */
    public void combinedCurvesToSketch3DCurve(WireSketchPrimitive firstSketchPrimitive,
                                              WireSketchPrimitive secondSketchPrimitive) {
        NeoProperty args = new NeoProperty();
        args.put("Sketch3D",this);
        args.put("FirstSketch2DPrimitives",firstSketchPrimitive);
        args.put("SecondSketch2DPrimitives",secondSketchPrimitive);
        execute("CombinedCurvesToSketch3DCurve",args);
        NeoJournableArgument[] argsArray = new NeoJournableArgument[2];
        argsArray[0] = firstSketchPrimitive;
        argsArray[1] = secondSketchPrimitive;
        methodToJournal("combinedCurvesToSketch3DCurve", argsArray);
    }

    /**
     * Deletes points and curves in a single DeleteSketch3DEntities command. An empty vector drops
     * its key; if both are empty, the command still runs with only the sketch argument.
     */
    public void deleteEntities(Vector<PointSketchPrimitive3DBase> points , Vector<WireSketchPrimitive3D> curves)
    {
        NeoProperty args = new NeoProperty();
        // Neither vector may be null. Both are journaled whether empty or not.
        if (!points.isEmpty())
            NeoCommandHelper.addClientServerObjectsTo(args , "Points", points);
        if (!curves.isEmpty())
            NeoCommandHelper.addClientServerObjectsTo(args , "Curves", curves);
        args.put("Sketch3D" , this);
        execute("DeleteSketch3DEntities",args);
        NeoJournableArgument[] argsArray = new NeoJournableArgument[2];
        argsArray[0] = new NeoJournalObjectVectorArg(points);
        argsArray[1] = new NeoJournalObjectVectorArg(curves);
        methodToJournal("deleteEntities", argsArray);
    }

    /**
     * Accepts any Collection, since the arguments are copied. Each collection is copied into a
     * Vector for the command and into an ArrayList tagged with its element class for the journal.
     */
    public void duplicateEntities(Collection<PointSketchPrimitive3DBase> points , Collection<WireSketchPrimitive3D> curves)
    {
        NeoProperty args = new NeoProperty();
        if (!points.isEmpty())
        {
            // The copy is needed because the helper is given a Vector. The caller's collection
            // itself is never handed on.
            Vector<PointSketchPrimitive3DBase> pointsVec = new Vector<PointSketchPrimitive3DBase>(points);
            NeoCommandHelper.addClientServerObjectsTo(args , "Points", pointsVec);
        }
        if (!curves.isEmpty())
        {
            Vector<WireSketchPrimitive3D> curvesVec = new Vector<WireSketchPrimitive3D>(curves);
            NeoCommandHelper.addClientServerObjectsTo(args , "Curves", curvesVec);
        }
        args.put("Sketch3D" , this);
        execute("DuplicateSketch3DEntities",args);

        // The element class in each list argument tells the journal how to type the list, because
        // an ArrayList built from a Collection does not carry that type at runtime.
        methodToJournal("duplicateEntities", new NeoJournableArgument[] 
                                         {new NeoJournalObjectListArg(PointSketchPrimitive3DBase.class, 
                                                                      new ArrayList(points)), 
                                          new NeoJournalObjectListArg(WireSketchPrimitive3D.class, 
                                                                      new ArrayList(curves))});
    }

    /**
     * One command both marks and unmarks construction geometry, depending on isConstruction. The
     * flag is journaled alongside the primitives.
     */
    public void setAsConstruction(Vector<WireSketchPrimitive3D> prims , boolean isConstruction)
    {
        // An empty list returns before any server command or journal entry, so a no-op call leaves
        // no trace.
        if (prims.isEmpty()) return;

        NeoProperty args = new NeoProperty();
        NeoCommandHelper.addClientServerObjectsTo(args , "Prims3D",prims);
        args.put("Sketch3D",this);
        args.put("IsConstruction",isConstruction);
        execute("SetAsConstructionElements",args);
        NeoJournableArgument[] argsArray = new NeoJournableArgument[2];
        argsArray[0] = new NeoJournalObjectVectorArg(prims);
        argsArray[1] = new NeoBoolArg(isConstruction);
        methodToJournal("setAsConstruction", argsArray);
    }

    /**
     * Shortcut that both journals the call and sends CreateCommand true.
     */
    public PointSketchPrimitive3DFromVertex createPoint3DFromVertex(Vertex vertex){
        return createPoint3DFromVertex(vertex, true);
    }

    /**
     * Lets callers skip the journal entry; CreateCommand is still sent as true.
     */
    public PointSketchPrimitive3DFromVertex createPoint3DFromVertex(Vertex vertex , boolean recordMacro){
        return createPoint3DFromVertex(vertex, recordMacro, true);
    }

    /**
     * Worker for creating a point from a CAD vertex, with the arguments wrapped in a
     * CadObjectNeoProperty built from this sketch's model. The created point comes back under the
     * PointSketchPrimitive3DFromVertex key.
     */
    private PointSketchPrimitive3DFromVertex createPoint3DFromVertex(Vertex vertex , boolean recordMacro, boolean createCommand)
    {
        // Unlike most calls here, no Sketch3D argument is sent. Only the vertex and the
        // CreateCommand flag travel.
        CadObjectNeoProperty args = new CadObjectNeoProperty(this.getModel());
        args.put("Vertex",vertex);
        args.put("CreateCommand", createCommand);
        NeoProperty response = execute("CreatePoint3DFromVertex",args);
        ClientServerObjectKey newPointEntityKey = response.getObjectKey("PointSketchPrimitive3DFromVertex", getObjectRegistry());
        PointSketchPrimitive3DFromVertex newPoint = (PointSketchPrimitive3DFromVertex)newPointEntityKey.getObject();
        // When journaled, the entry holds the vertex and recordMacro (which is true here) plus the
        // new point. A replay therefore calls the public two-argument overload, which always sends
        // CreateCommand true.
        if(recordMacro){
            NeoJournableArgument[] argsArray = new NeoJournableArgument[2];
            argsArray[0] =  vertex;
            argsArray[1] = new NeoBoolArg(recordMacro);
            methodToJournal("createPoint3DFromVertex", argsArray, newPoint , PointSketchPrimitive3DFromVertex.class);
        }
        return newPoint;
    }

    /**
     * Creates a point derived from an existing sketch point, journaled and with CreateCommand
     * true.
     */
    public PointSketchPrimitive3DFromPoint createPoint3DFromPoint(PointSketchPrimitive3DBase point){
        return createPoint3DFromPoint(point, true);
    }

    /**
     * Same, with journaling under the caller's control.
     */
    public PointSketchPrimitive3DFromPoint createPoint3DFromPoint(PointSketchPrimitive3DBase point , boolean recordMacro){
        return createPoint3DFromPoint(point, recordMacro, true);
    }

    /**
     * The source point goes under the key Point3d. The new point comes back under
     * PointSketchPrimitive3DFromPoint and is journaled the same way as createPoint3DFromVertex.
     */
    private PointSketchPrimitive3DFromPoint createPoint3DFromPoint(PointSketchPrimitive3DBase point, boolean recordMacro , boolean createCommand)
    {
        NeoProperty args = new NeoProperty();
        args.put("Point3d",point);
        args.put("CreateCommand", createCommand);
        NeoProperty response = execute("CreatePoint3DFromPoint",args);
        ClientServerObjectKey newPointEntityKey = response.getObjectKey("PointSketchPrimitive3DFromPoint", getObjectRegistry());
        PointSketchPrimitive3DFromPoint newPoint = (PointSketchPrimitive3DFromPoint)newPointEntityKey.getObject();
        if(recordMacro){
            NeoJournableArgument[] argsArray = new NeoJournableArgument[2];
            argsArray[0] =  point;
            argsArray[1] = new NeoBoolArg(recordMacro);
            methodToJournal("createPoint3DFromPoint", argsArray, newPoint , PointSketchPrimitive3DFromPoint.class);
        }
        return newPoint;
    }

    /**
     * Runs the private worker with the expression and a null vector, then journals under
     * applyOffsetToPoints with the expression. The DoubleVector overload uses the same journal
     * name, and the argument type tells a replay which overload to call.
     */
    public void applyOffsetToPoints(Collection<PointSketchPrimitive3DFromPoint> points, String offsetExpression){
        applyOffsetToPoints(points, offsetExpression, null);
        methodToJournal("applyOffsetToPoints", new NeoJournableArgument[]
                                                                        {new NeoJournalObjectListArg(PointSketchPrimitive3DFromPoint.class, 
                                                                                                     new ArrayList(points)), 
                                                                         new NeoStringArg(offsetExpression)});
    }

    /**
     * Vector form of the offset. The value is sent as OffsetValue instead of OffsetExpression and
     * journaled as a DoubleVectorArg.
     */
    public void applyOffsetToPoints(Collection<PointSketchPrimitive3DFromPoint> points, DoubleVector offsetValue){
        applyOffsetToPoints(points, null, offsetValue);
        methodToJournal("applyOffsetToPoints", new NeoJournableArgument[]
                                                                        {new NeoJournalObjectListArg(PointSketchPrimitive3DFromPoint.class, 
                                                                                                     new ArrayList(points)), 
                                                                         new DoubleVectorArg(offsetValue)});
    }

    /*
     * This method takes offset values, either a string expression or a vector value
    */
    @Internal
    private void applyOffsetToPoints(Collection<PointSketchPrimitive3DFromPoint> points, String offsetExpression, DoubleVector offsetValue)
    {
        // Callers pass null for the offset form they do not use, and a null offset is simply left
        // out. An empty points collection drops the Points key, but ApplyOffsetToPoints still
        // runs. Nothing is journaled here; the callers write their own entries.
        NeoProperty args = new NeoProperty();
        if (!points.isEmpty())
            NeoCommandHelper.addClientServerObjectsTo(args , "Points", new Vector<PointSketchPrimitive3DFromPoint>(points));

        // If both offsets were given, both keys would be sent. The callers in this class never do
        // that.
        if(null != offsetExpression)
            args.put("OffsetExpression", offsetExpression);
        if(null != offsetValue)
            args.put("OffsetValue", offsetValue);

        execute("ApplyOffsetToPoints",args);

    }

    /**
     * Both flags are true: the call is journaled and CreateCommand is sent as true.
     */
    public PointSketchPrimitive3DOnEdge createPoint3DOnEdge(Edge edge, double normParam){
        return createPoint3DOnEdge(edge, normParam, true, true);
    }

    /**
     * Lets callers skip the journal entry while keeping CreateCommand true.
     */
    public PointSketchPrimitive3DOnEdge createPoint3DOnEdge(Edge edge, double normParam , boolean recordMacro){
        return createPoint3DOnEdge(edge, normParam, recordMacro, true);
    }

    /**
     * The parameter goes to the server unchanged as NormParam; nothing is validated or clamped on
     * the client. When journaled, the edge, the parameter and recordMacro are recorded with the
     * new point, so a replay uses the three-argument overload.
     */
    public PointSketchPrimitive3DOnEdge createPoint3DOnEdge(Edge edge, double normParam , boolean recordMacro, boolean createCommand)
    {
        CadObjectNeoProperty args = new CadObjectNeoProperty(this.getModel());
        args.put("RefEdge",edge);
        args.put("NormParam",normParam);
        args.put("CreateCommand", createCommand);
        NeoProperty response = execute("CreatePoint3DOnEdge",args);
        ClientServerObjectKey newPointEntityKey = response.getObjectKey("PointSketchPrimitive3DOnEdge", getObjectRegistry());
        PointSketchPrimitive3DOnEdge newPoint = (PointSketchPrimitive3DOnEdge)newPointEntityKey.getObject();
        if(recordMacro){
            NeoJournableArgument[] argsArray = new NeoJournableArgument[3];
            argsArray[0] =  edge;
            argsArray[1] = new NeoDoubleArg(normParam);
            argsArray[2] = new NeoBoolArg(recordMacro);
            methodToJournal("createPoint3DOnEdge", argsArray , newPoint , PointSketchPrimitive3DOnEdge.class);
        }
        return newPoint;
    }

    public PointSketchPrimitive3DOnFace createPoint3DOnFace(Face face, DoubleVector normParam){
        return createPoint3DOnFace(face, normParam, true, true);
    }

    public PointSketchPrimitive3DOnFace createPoint3DOnFace(Face face, DoubleVector normParam , boolean recordMacro)
    {
        return createPoint3DOnFace(face, normParam, recordMacro, true);
    }

    /**
     * The parameter vector is split into NormParamU and NormParamV, and the whole vector is
     * journaled, so the entry keeps its original form.
     */
    public PointSketchPrimitive3DOnFace createPoint3DOnFace(Face face, DoubleVector normParam , boolean recordMacro, boolean createCommand)
    {
        CadObjectNeoProperty args = new CadObjectNeoProperty(this.getModel());
        args.put("RefFace",face);
        // The vector must hold at least two values, and any further values are ignored. For
        // example (0.25, 0.75) sends U 0.25 and V 0.75.
        args.put("NormParamU", normParam.get(0));
        args.put("NormParamV", normParam.get(1));
        args.put("CreateCommand", createCommand);
        NeoProperty response = execute("CreatePoint3DOnFace",args);
        ClientServerObjectKey newPointEntityKey = response.getObjectKey("PointSketchPrimitive3DOnFace", getObjectRegistry());
        PointSketchPrimitive3DOnFace newPoint = (PointSketchPrimitive3DOnFace)newPointEntityKey.getObject();
        if(recordMacro){
            NeoJournableArgument[] argsArray = new NeoJournableArgument[3];
            argsArray[0] =  face;
            argsArray[1] = new DoubleVectorArg(normParam);
            argsArray[2] = new NeoBoolArg(recordMacro);
            methodToJournal("createPoint3DOnFace", argsArray , newPoint , PointSketchPrimitive3DOnFace.class);
        }
        return newPoint;
    }

    public PointSketchPrimitive3DOnSketch3DCurve createPoint3DOnSketch3DCurve(WireSketchPrimitive3D curve, double normParam){
        return createPoint3DOnSketch3DCurve(curve, normParam, true);
    }

    public PointSketchPrimitive3DOnSketch3DCurve createPoint3DOnSketch3DCurve(WireSketchPrimitive3D curve, double normParam , boolean recordMacro){
        return createPoint3DOnSketch3DCurve(curve, normParam, recordMacro, true);
    }

    /**
     * Places a point on an existing 3D sketch curve, with no Sketch3D argument. The curve goes as
     * RefCurve and the parameter as NormParam.
     */
    public PointSketchPrimitive3DOnSketch3DCurve createPoint3DOnSketch3DCurve(WireSketchPrimitive3D curve, double normParam , boolean recordMacro, boolean createCommand)
    {
        NeoProperty args = new NeoProperty();
        args.put("RefCurve",curve);
        args.put("NormParam",normParam);
        args.put("CreateCommand", createCommand);
        NeoProperty response = execute("CreatePoint3DOnSketch3DCurve",args);
        // The new point is read from the response key PointSketchPrimitive3DOnEdge and cast to the
        // on-curve point type.
        ClientServerObjectKey newPointEntityKey = response.getObjectKey("PointSketchPrimitive3DOnEdge", getObjectRegistry());
        PointSketchPrimitive3DOnSketch3DCurve newPoint = (PointSketchPrimitive3DOnSketch3DCurve)newPointEntityKey.getObject();

        if(recordMacro){
            NeoJournableArgument[] argsArray = new NeoJournableArgument[3];
            argsArray[0] =  curve;
            argsArray[1] = new NeoDoubleArg(normParam);
            argsArray[2] = new NeoBoolArg(recordMacro);
            methodToJournal("createPoint3DOnSketch3DCurve", argsArray , newPoint , PointSketchPrimitive3DOnSketch3DCurve.class);
        }
        return newPoint;
    }

    /**
     * Free point at the given coordinates. It is journaled and created with CreateCommand true.
     */
    public PointSketchPrimitive3D createPoint3D(DoubleVector point){
        return createPoint3D(point, true);
    }

    /**
     * Same, with journaling under the caller's control.
     */
    public PointSketchPrimitive3D createPoint3D(DoubleVector point , boolean recordMacro){
        return createPoint3D(point, recordMacro, true);
    }

    /**
     * The coordinates go as Point, and the new point comes back under PointSketchPrimitive3D. When
     * journaled, the coordinates are wrapped in a DoubleVectorArg together with recordMacro.
     */
    private PointSketchPrimitive3D createPoint3D(DoubleVector point , boolean recordMacro , boolean createCommand)
    {
        NeoProperty args = new NeoProperty();
        args.put("Point",point);
        args.put("CreateCommand", createCommand);
        NeoProperty response = execute("CreatePoint3D",args);
        ClientServerObjectKey newPointEntityKey = response.getObjectKey("PointSketchPrimitive3D", getObjectRegistry());
        PointSketchPrimitive3D newPoint = (PointSketchPrimitive3D) newPointEntityKey.getObject();
        if(recordMacro){
            NeoJournableArgument[] argsArray = new NeoJournableArgument[2];
            argsArray[0] =  new DoubleVectorArg(point);
            argsArray[1] = new NeoBoolArg(recordMacro);
            methodToJournal("createPoint3D", argsArray , newPoint , PointSketchPrimitive3D.class);
        }
        return newPoint;
    }

    /**
     * Removes a single point of any point subclass with RemovePoint3D, then journals that point.
     * deleteEntities, by contrast, handles lists of points and curves together.
     */
    public void removePoint(PointSketchPrimitive3DBase point)
    {
        NeoProperty args = new NeoProperty();
        args.put("Point",point);
        args.put("Sketch3D" , this);
        execute("RemovePoint3D",args);
        NeoJournableArgument[] argsArray = new NeoJournableArgument[1];
        argsArray[0] =  point;
        methodToJournal("removePoint", argsArray);
    }

    /**
     * Sends the pair as Point1 and Point2 in the order given and journals both. pointsMergeable
     * can be asked first with the same pair to learn whether the server will accept the merge.
     */
    public void mergePoints(PointSketchPrimitive3DBase point1, PointSketchPrimitive3DBase point2)
    {
        NeoProperty args = new NeoProperty();
        args.put("Point1",point1);
        args.put("Point2",point2);
        args.put("Sketch3D" , this);
        execute("MergeSketch3DPoints", args);
        NeoJournableArgument[] argsArray = new NeoJournableArgument[2];
        argsArray[0] =  point1;
        argsArray[1] =  point2;
        methodToJournal("mergePoints", argsArray);
    }

    /**
     * Moves one point by wrapping it in a one-element Vector and calling editPoints with
     * recordMacro and interacting both false. It then writes its own editPoint entry, so each call
     * leaves exactly one journal line.
     */
    public void editPoint(PointSketchPrimitive3D point, DoubleVector startPos, DoubleVector endPos)
    {
        Vector<PointSketchPrimitive3D> points = new Vector<PointSketchPrimitive3D>();
        points.add(point);
        // The internal editPoints call rejects any point whose runtime class is not exactly
        // PointSketchPrimitive3D or PointSketchPrimitive3DFromPoint. Even so, the editPoint entry
        // below is written unconditionally.
        editPoints(points, startPos, endPos, false, false);
        NeoJournableArgument[] argsArray = new NeoJournableArgument[3];
        argsArray[0] = point;
        argsArray[1] = new DoubleVectorArg(startPos);
        argsArray[2] = new DoubleVectorArg(endPos);
        methodToJournal("editPoint", argsArray);
    }

    /**
     * Generic public form. It journals as editPoints and never marks the move as interactive.
     */
    public <T> void editPoints(Collection<T> points, DoubleVector startPos, DoubleVector endPos)
    {
        editPoints(points, startPos, endPos, true, false);
    }

    /**
     * Moves the points by the difference between a start and an end position. interacting is
     * forwarded as Interacting so the server can tell a live drag from a finished move;
     * recordMacro decides whether an editPoints entry is written.
     */
    @Internal
    public <T> void editPoints(Collection<T> points, DoubleVector startPos, DoubleVector endPos, boolean recordMacro, boolean interacting)
    {
        // A null collection, an unsupported point class, or a missing start or end position all
        // return quietly, with no server call and no journal entry.
        if (points == null)
            return;

        // The runtime class of the first element decides the case, and the comparison uses ==.
        // Only the exact classes PointSketchPrimitive3D and PointSketchPrimitive3DFromPoint pass,
        // a subclass of either is rejected, and later elements are not checked. The collection
        // must hold at least one element for this read to succeed.
        Class actualClass = points.toArray()[0].getClass();
        if ((PointSketchPrimitive3D.class != actualClass) && (PointSketchPrimitive3DFromPoint.class != actualClass))
            return;

        if (startPos == null || endPos == null)
            return;

        NeoProperty args = new NeoProperty();
        // Both positions are forwarded as given; no delta is computed on the client.
        NeoCommandHelper.addClientServerObjectsTo(args, "Points", new Vector(points));
        args.put("StartPosition", startPos);
        args.put("EndPosition", endPos);
        args.put("Interacting",interacting);
        args.put("Sketch3D" , this);
        execute("EditPoints3D",args);

        // The journal list needs a concrete element class, so the points are copied into a typed
        // Vector and then into an ArrayList tagged with the class found above.
        if (recordMacro) {
            NeoJournalObjectListArg olArg = null;
            if(PointSketchPrimitive3D.class == actualClass) {
                Vector<PointSketchPrimitive3D> pointVect = new Vector<PointSketchPrimitive3D>();
                pointVect.addAll((Collection<? extends PointSketchPrimitive3D>) points);
                olArg = new NeoJournalObjectListArg(PointSketchPrimitive3D.class, 
                                                            new ArrayList(pointVect));
            }
            else if(PointSketchPrimitive3DFromPoint.class == actualClass) {
                Vector<PointSketchPrimitive3DFromPoint> pointVect = new Vector<PointSketchPrimitive3DFromPoint>();
                pointVect.addAll((Collection<? extends PointSketchPrimitive3DFromPoint>) points);
                olArg = new NeoJournalObjectListArg(PointSketchPrimitive3DFromPoint.class, 
                                                            new ArrayList(pointVect));
            }
            
            // The class check at the top guarantees that one of the two branches matched, so olArg
            // is set whenever this point is reached.
            if(null != olArg) {
                NeoJournableArgument[] argsArray = new NeoJournableArgument[3];
                argsArray[0] = olArg;
                argsArray[1] = new DoubleVectorArg(startPos);
                argsArray[2] = new DoubleVectorArg(endPos);
                methodToJournal("editPoints", argsArray);
            }
        }
    }

    /**
     * Sets one point's position with EditPoint3DLocal, sending a single Position rather than a
     * start and end pair. The point and position are journaled.
     */
    public void editPointLocal(PointSketchPrimitive3D point, DoubleVector position)
    {
        NeoProperty args = new NeoProperty();
        args.put("Point", point);
        args.put("Position", position);
        args.put("Sketch3D" , this);
        execute("EditPoint3DLocal",args);
        NeoJournableArgument[] argsArray = new NeoJournableArgument[2];
        argsArray[0] = point;
        argsArray[1] = new DoubleVectorArg(position);
        methodToJournal("editPointLocal", argsArray);
    }

    /**
     * Assigns a reference coordinate system to several points with SetPointsCoordianteSystem. The
     * method name and command name both keep the spelling Coordiante, and the journal entry and
     * the server command depend on that exact spelling.
     */
    public void setPointsCoordianteSystem(Collection<PointSketchPrimitive3DBase> points, ReferenceCoordinateSystem csys)
    {
        NeoProperty args = new NeoProperty();
        if (!points.isEmpty())
            NeoCommandHelper.addClientServerObjectsTo(args , "Points", new Vector<PointSketchPrimitive3DBase>(points));
        args.put("CoordinateSystem" , csys);
        execute("SetPointsCoordianteSystem",args);
        // A null csys is still sent as the CoordinateSystem argument. In the journal it becomes a
        // null slot instead of a wrapped object.
        methodToJournal("setPointsCoordianteSystem", new NeoJournableArgument[]
                                                                        {new NeoJournalObjectListArg(PointSketchPrimitive3DBase.class, 
                                                                                                     new ArrayList(points)),
                                                                         (null != csys)?
                                                                             new NeoJournalObjectArg(csys):null});
    }

    /**
     * Creates design parameters for the given points under dpName. No emptiness check is made
     * before the points are copied into a Vector for the command and into an ArrayList for the
     * journal.
     */
    public void createDesignParameters(Collection<PointSketchPrimitive3DBase> points , String dpName)
    {
        NeoProperty args = new NeoProperty();
        NeoCommandHelper.addClientServerObjectsTo(args , "Points", new Vector<PointSketchPrimitive3DBase>(points));
        args.put("DesignParamName" , dpName);
        execute("CreateDesignParameters3D",args);
        methodToJournal("createDesignParameters", new NeoJournableArgument[]
                                                                        {new NeoJournalObjectListArg(PointSketchPrimitive3DBase.class, 
                                                                                                     new ArrayList(points)),
                                                                         new NeoStringArg(dpName)});
    }

    /**
     * Removes the design parameters of the given points, copying the points the same way as
     * createDesignParameters.
     */
    public void deleteDesignParameters(Collection<PointSketchPrimitive3DBase> points)
    {
        NeoProperty args = new NeoProperty();
        NeoCommandHelper.addClientServerObjectsTo(args , "Points", new Vector<PointSketchPrimitive3DBase>(points));
        execute("DeleteDesignParameters3D",args);
        methodToJournal("deleteDesignParameters", new NeoJournableArgument[]
                                                                        {new NeoJournalObjectListArg(PointSketchPrimitive3DBase.class, 
                                                                                                     new ArrayList(points))});
    }

    /**
     * Runs GetOffsetQuantities with no arguments and resolves the OffsetQuantities list through
     * the registry. No journal entry is written.
     */
    @Internal
    public Vector<CadModelScalarQuantity> getOffsetQuantities() {
        NeoProperty response = execute("GetOffsetQuantities");
        return response.getObjectVector("OffsetQuantities", getObjectRegistry());
    }


    /**
     * Line between two coordinate positions, journaled.
     */
    public LineSketchPrimitive3D createLine3D(DoubleVector startCoordinates, DoubleVector endCoordinates) {
        return createLine3D(startCoordinates, endCoordinates, true);
    }

    /**
     * Delegates to the six-argument core with both flags false, so both ends are sent as
     * coordinates. The core never journals; this wrapper writes the createLine3D entry together
     * with the new line.
     */
    public LineSketchPrimitive3D createLine3D(DoubleVector startCoordinates, DoubleVector endCoordinates, boolean recordMacro) {
        LineSketchPrimitive3D newLine = createLine3D(startCoordinates, null, false,  endCoordinates, null, false);
        if(recordMacro){
            NeoJournableArgument[] argsArray = new NeoJournableArgument[3];
            argsArray[0] = new DoubleVectorArg(startCoordinates);
            argsArray[1] = new DoubleVectorArg(endCoordinates);
            argsArray[2] = new NeoBoolArg(recordMacro);
            methodToJournal("createLine3D", argsArray, newLine , LineSketchPrimitive3D.class);
        }
        return newLine;
    }

    public LineSketchPrimitive3D createLine3D(PointSketchPrimitive3DBase startPoint, DoubleVector endCoordinates) {
        return createLine3D(startPoint, endCoordinates, true);
    }

    /**
     * Flags true and false: the start goes as an existing point object and the end as coordinates.
     * The journal slots follow that mix.
     */
    public LineSketchPrimitive3D createLine3D(PointSketchPrimitive3DBase startPoint, DoubleVector endCoordinates, boolean recordMacro) {
        LineSketchPrimitive3D newLine = createLine3D(null, startPoint, true, endCoordinates, null, false);
        if(recordMacro){
            NeoJournableArgument[] argsArray = new NeoJournableArgument[3];
            argsArray[0] = startPoint;
            argsArray[1] = new DoubleVectorArg(endCoordinates);
            argsArray[2] = new NeoBoolArg(recordMacro);
            methodToJournal("createLine3D", argsArray, newLine , LineSketchPrimitive3D.class);
        }
        return newLine;
    }

    public LineSketchPrimitive3D createLine3D(DoubleVector startCoordinates, PointSketchPrimitive3DBase endPoint) {
        return createLine3D(startCoordinates, endPoint, true);
    }

    /**
     * Flags false and true: the start goes as coordinates and the end as an existing point object.
     */
    public LineSketchPrimitive3D createLine3D(DoubleVector startCoordinates, PointSketchPrimitive3DBase endPoint, boolean recordMacro) {
        LineSketchPrimitive3D newLine = createLine3D(startCoordinates, null, false, null, endPoint, true);
        if(recordMacro){
            NeoJournableArgument[] argsArray = new NeoJournableArgument[3];
            argsArray[0] = new DoubleVectorArg(startCoordinates);
            argsArray[1] = endPoint;
            argsArray[2] = new NeoBoolArg(recordMacro);
            methodToJournal("createLine3D", argsArray, newLine , LineSketchPrimitive3D.class);
        }
        return newLine;
    }

    public LineSketchPrimitive3D createLine3D(PointSketchPrimitive3DBase startPoint, PointSketchPrimitive3DBase endPoint) {
        return createLine3D(startPoint, endPoint, true);
    }

    /**
     * Both flags true, so the line joins two existing point objects.
     */
    public LineSketchPrimitive3D createLine3D(PointSketchPrimitive3DBase startPoint, PointSketchPrimitive3DBase endPoint, boolean recordMacro) {
        LineSketchPrimitive3D newLine = createLine3D(null, startPoint, true, null, endPoint, true);
        if(recordMacro){
            NeoJournableArgument[] argsArray = new NeoJournableArgument[3];
            argsArray[0] =  startPoint;
            argsArray[1] =  endPoint;
            argsArray[2] = new NeoBoolArg(recordMacro);
            methodToJournal("createLine3D", argsArray, newLine , LineSketchPrimitive3D.class);
        }
        return newLine;
    }

    /**
     * Core line creation, with no journal entry. Each flag picks which member of its pair is sent
     * and the other member is ignored. For example (null, p, true, coords, null, false) sends
     * StartPoint and EndPointCoordinates.
     */
    public LineSketchPrimitive3D createLine3D(DoubleVector startCoordinates,
                                                  PointSketchPrimitive3DBase startPoint,
                                                  boolean isStartPoint,
                                                  DoubleVector endCoordinates,
                                                  PointSketchPrimitive3DBase endPoint,
                                                  boolean isEndPoint) {
        NeoProperty args = new NeoProperty();
        args.put("Sketch3D", this);
        // true sends the point object as StartPoint; false sends the coordinates as
        // StartPointCoordinates. A null value in the chosen slot is sent as null.
        if(isStartPoint) {
            args.put("StartPoint", startPoint);
        } else {
            args.put("StartPointCoordinates", startCoordinates);
        }
        if(isEndPoint) {
            args.put("EndPoint",endPoint);
        } else {
            args.put("EndPointCoordinates",endCoordinates);
        }
        NeoProperty response = execute("CreateLine3D",args);
        ClientServerObjectKey newLineEntityKey = response.getObjectKey("LineSketchPrimitive3D", getObjectRegistry());
        return (LineSketchPrimitive3D) newLineEntityKey.getObject();
    }

    /**
     * Chain of lines, journaled.
     */
    public void createLines3D(DoubleVector coordinates, boolean isClosed) {
        createLines3D(coordinates, isClosed, true);
    }

    /**
     * Creates connected lines from one flat coordinate vector with CreateLines3D and forwards
     * isClosed. Nothing is returned, and the journal entry carries no result object.
     */
    public void createLines3D(DoubleVector coordinates, boolean isClosed, boolean recordMacro) {
        NeoProperty args = new NeoProperty();
        args.put("Sketch3D", this);
        args.put("PointCoordinates",coordinates);
        args.put("IsClosed",isClosed);
        execute("CreateLines3D",args);
        if(recordMacro){
            NeoJournableArgument[] argsArray = new NeoJournableArgument[3];
            argsArray[0] = new DoubleVectorArg(coordinates);
            argsArray[1] = new NeoBoolArg(isClosed);
            argsArray[2] = new NeoBoolArg(recordMacro);
            methodToJournal("createLines3D", argsArray);
        }
    }

    /**
     * Creates a PLineSketchPrimitive3D between two existing points with CreatePLine3D. This method
     * has no overload without recordMacro.
     */
    public PLineSketchPrimitive3D createPLine3D(PointSketchPrimitive3DBase startPoint, PointSketchPrimitive3DBase endPoint, boolean recordMacro) {
        NeoProperty args = new NeoProperty();
        args.put("Sketch3D", this);
        args.put("StartPoint", startPoint);
        args.put("EndPoint",endPoint);
        NeoProperty response = execute("CreatePLine3D",args);
        ClientServerObjectKey newLineEntityKey = response.getObjectKey("PLineSketchPrimitive3D", getObjectRegistry());
        PLineSketchPrimitive3D newLine = (PLineSketchPrimitive3D) newLineEntityKey.getObject();
        if(recordMacro){
            NeoJournableArgument[] argsArray = new NeoJournableArgument[3];
            argsArray[0] =  startPoint;
            argsArray[1] =  endPoint;
            argsArray[2] = new NeoBoolArg(recordMacro);
            methodToJournal("createPLine3D", argsArray, newLine , PLineSketchPrimitive3D.class);
        }
        return newLine;
    }

    /**
     * Spline through existing points, journaled.
     */
    public SplineSketchPrimitive3D createSpline3D(Vector<PointSketchPrimitive3DBase> points , boolean isClosed){
        return createSpline3D(points, isClosed, true);
    }

    /**
     * The points go under SplinePoints, and the order of the Vector is kept in the command and the
     * journal.
     */
    public SplineSketchPrimitive3D createSpline3D(Vector<PointSketchPrimitive3DBase> points , boolean isClosed , boolean recordMacro)
    {
        NeoProperty args = new NeoProperty();
        NeoCommandHelper.addClientServerObjectsTo(args , "SplinePoints", points);
        args.put("IsClosed",isClosed);
        NeoProperty response = execute("CreateSpline3DFromPoints",args);
        if(recordMacro){
            NeoJournableArgument[] argsArray = new NeoJournableArgument[2];
            argsArray[0] = new NeoJournalObjectVectorArg(points);
            argsArray[1] = new NeoBoolArg(isClosed);
            methodToJournal("createSpline3D", argsArray);
        }
        // Unlike the coordinate-based overload, the journal entry above is written before the new
        // spline is read from the response, and it carries no result object.
        ClientServerObjectKey newSplineEntityKey = response.getObjectKey("SplineSketchPrimitive3D", getObjectRegistry());
        return (SplineSketchPrimitive3D)newSplineEntityKey.getObject();
    }

    public SplineSketchPrimitive3D createSpline3D(boolean isFirstPoint, PointSketchPrimitive3DBase firstPoint,
                                                 boolean isLastPoint, PointSketchPrimitive3DBase lastPoint,
                                                  DoubleVector pointCoordinates,
                                                  boolean isClosed){
        return createSpline3D(isFirstPoint, firstPoint, isLastPoint, lastPoint, pointCoordinates, isClosed,true);
    }

    /**
     * Spline built from optional existing end points plus free coordinates. All seven values are
     * journaled whatever the flags say, so a slot may hold a null point.
     */
    public SplineSketchPrimitive3D createSpline3D(boolean isFirstPoint, PointSketchPrimitive3DBase firstPoint,
                                                 boolean isLastPoint, PointSketchPrimitive3DBase lastPoint,
                                                  DoubleVector pointCoordinates, boolean isClosed , boolean recordMacro)
    {
        NeoProperty args = new NeoProperty();
        args.put("Sketch3D",this);
        args.put("IsFirstPoint",isFirstPoint);
        // IsFirstPoint is always sent; FirstPoint only when the flag is true. The same rule
        // applies to the last point.
        if(isFirstPoint) {
            args.put("FirstPoint" , firstPoint);
        }
        args.put("IsLastPoint",isLastPoint);
        if(isLastPoint) {
            args.put("LastPoint",lastPoint);
        }
        // pointCoordinates must be non-null because isEmpty is called on it, and an empty vector
        // is left out. For example (true, p, false, null, coords, false) sends FirstPoint and
        // PointCoordinates but no LastPoint.
        if(!pointCoordinates.isEmpty()) {
            args.put("PointCoordinates",pointCoordinates);
        }
        args.put("IsClosed",isClosed);
        NeoProperty response = execute("CreateSpline3D",args);
        ClientServerObjectKey newSplineEntityKey = response.getObjectKey("SplineSketchPrimitive3D", getObjectRegistry());
        SplineSketchPrimitive3D newSpline = (SplineSketchPrimitive3D)newSplineEntityKey.getObject();
        // recordMacro controls only this entry. The spline has already been created whether or not
        // the call is journaled.
        if(recordMacro){
            NeoJournableArgument[] argsArray = new NeoJournableArgument[7];
            argsArray[0] = new NeoBoolArg(isFirstPoint);
            argsArray[1] =  firstPoint;
            argsArray[2] = new NeoBoolArg(isLastPoint);
            argsArray[3] = lastPoint;
            argsArray[4] = new DoubleVectorArg(pointCoordinates);
            argsArray[5] = new NeoBoolArg(isClosed);
            argsArray[6] = new NeoBoolArg(recordMacro);
            methodToJournal("createSpline3D", argsArray, newSpline , SplineSketchPrimitive3D.class);
        }
        return newSpline;
    }

    /**
     * Existing-point form, journaled.
     */
    public void addPointToSpline3D(SplineSketchPrimitive3D spline3D , PointSketchPrimitive3DBase point , boolean prepend){
        addPointToSpline3D(spline3D, point, prepend, true);
    }

    /**
     * The journal entry is written before the server command runs, so it is present even if
     * AddPointToSpline3D then fails. The flag itself is not journaled.
     */
    public void addPointToSpline3D(SplineSketchPrimitive3D spline3D , PointSketchPrimitive3DBase point , boolean prepend, boolean recorMacro){
        if(recorMacro){
            NeoJournableArgument[] argsArray = new NeoJournableArgument[3];
            argsArray[0] = spline3D;
            argsArray[1] =  point;
            argsArray[2] = new NeoBoolArg(prepend);
            methodToJournal("addPointToSpline3D" , argsArray);
        }
        addPointToSpline3D(spline3D , point, null , prepend);
    }

    /**
     * Coordinate form. It always journals, with no flag to turn the entry off, and it journals
     * before executing.
     */
    public void addPointToSpline3D(SplineSketchPrimitive3D spline3D , DoubleVector position , boolean prepend)
    {
        NeoJournableArgument[] argsArray = new NeoJournableArgument[3];
        argsArray[0] = spline3D;
        argsArray[1] = new DoubleVectorArg(position);
        argsArray[2] = new NeoBoolArg(prepend);
        methodToJournal("addPointToSpline3D", argsArray);
        addPointToSpline3D(spline3D, null, position, prepend);
    }

    /**
     * Shared worker: callers pass either a point or a position and null for the other. A null
     * point and a null or empty position are both left out, Prepend is forwarded as given, and
     * nothing is journaled.
     */
    private void addPointToSpline3D(SplineSketchPrimitive3D spline3D , PointSketchPrimitive3DBase point , DoubleVector position , boolean prepend)
    {
        NeoProperty args = new NeoProperty();
        args.put("Sketch3D", this);
        args.put("SplineSketchPrimitive3D" , spline3D);

        // With both point and position set, both keys would be sent. The callers here never set
        // both.
        if(null != point){
            args.put("Point3D" , point);
        }

        // An empty position vector counts as absent, the same as null.
        if((null != position) && (!position.isEmpty())){
            args.put("PointCoordinates",position);
        }

        args.put("Prepend",prepend);
        execute("AddPointToSpline3D",args);
    }
    /**
     * Inserts a point at the given coordinates into an existing spline. The entry is journaled
     * before InsertPointIntoSpline3D executes, and nothing is returned.
     */
    public void insertPointIntoSpline3D(SplineSketchPrimitive3D spline3D,DoubleVector pointCoordinates){
        NeoProperty args = new NeoProperty();
        args.put("Sketch3D",this);
        args.put("SplineSketchPrimitive3D",spline3D);
        args.put("PointCoordinates",pointCoordinates);
        NeoJournableArgument[] argsArray = new NeoJournableArgument[2];
        argsArray[0] =  spline3D;
        argsArray[1] = new DoubleVectorArg(pointCoordinates);
        methodToJournal("insertPointIntoSpline3D", argsArray);
        execute("InsertPointIntoSpline3D",args);
    }

    /**
     * Relaxes the spline's points with RelaxSpline3DPoints. The journal entry comes first, then
     * the command.
     */
    public void relaxSpline3DPoints(SplineSketchPrimitive3D spline3D){
        NeoProperty args = new NeoProperty();
        args.put("Sketch3D",this);
        args.put("SplineSketchPrimitive3D",spline3D);
        NeoJournableArgument[] argsArray = new NeoJournableArgument[1];
        argsArray[0] =  spline3D;
        methodToJournal("relaxSpline3DPoints", argsArray);
        execute("RelaxSpline3DPoints",args);
    }

    public PSplineSketchPrimitive3D createPSpline3D(Vector<PointSketchPrimitive3DBase> points , boolean isClosed){
        return createPSpline3D(points, isClosed,true);
    }

    /**
     * Same flow as createSpline3D from points, but with CreatePSpline3DFromPoints and the
     * PSplineSketchPrimitive3D response key. It is journaled before the response is read, without
     * a result object.
     */
    public PSplineSketchPrimitive3D createPSpline3D(Vector<PointSketchPrimitive3DBase> points , boolean isClosed , boolean recordMacro){
        NeoProperty args = new NeoProperty();
        NeoCommandHelper.addClientServerObjectsTo(args , "SplinePoints", points);
        args.put("IsClosed",isClosed);
        NeoProperty response = execute("CreatePSpline3DFromPoints",args);
        if(recordMacro){
            NeoJournableArgument[] argsArray = new NeoJournableArgument[2];
            argsArray[0] = new NeoJournalObjectVectorArg(points);
            argsArray[1] = new NeoBoolArg(isClosed);
            methodToJournal("createPSpline3D", argsArray);
        }
        ClientServerObjectKey newSplineEntityKey = response.getObjectKey("PSplineSketchPrimitive3D", getObjectRegistry());
        return (PSplineSketchPrimitive3D)newSplineEntityKey.getObject();
    }
    /**
     * Splits a wire primitive at the given coordinates. The entry is journaled before
     * SplitSketchPrimitive3DByPoints runs. The return value is the NewSplitCurves list from the
     * response, resolved through the registry.
     */
    public Vector<WireSketchPrimitive3D> splitSketchPrimitive3D(WireSketchPrimitive3D primitive,DoubleVector pointCoordinates){
        NeoProperty args = new NeoProperty();
        args.put("Sketch3D",this);
        args.put("SketchPrimitive3D",primitive);
        args.put("PointCoordinates",pointCoordinates);
        NeoJournableArgument[] argsArray = new NeoJournableArgument[2];
        argsArray[0] =  primitive;
        argsArray[1] = new DoubleVectorArg(pointCoordinates);
        methodToJournal("splitSketchPrimitive3D", argsArray);
        NeoProperty response = execute("SplitSketchPrimitive3DByPoints",args);
        return response.getObjectVector("NewSplitCurves", getObjectRegistry());
    }

    /**
     * Applies the same point index, direction and magnitudes to every SplineSketchPrimitive3D the
     * manager returns, with one server command and one journal entry per spline. With three
     * splines, three editSpline3DTangent entries are written; with none, nothing happens. This
     * method's own name never appears in the journal.
     */
    public void editSpline3DTanget(int pointIndex, DoubleVector tangentDirection, DoubleVector tangentMagnitudes) {
        Collection<SketchPrimitive3D> primitives = getSketchPrimitiveManager3D().getSketchPrimitives();
        for(SketchPrimitive3D sp : primitives) {
            if(sp instanceof SplineSketchPrimitive3D) {
                SplineSketchPrimitive3D spline = (SplineSketchPrimitive3D)sp;
                editSpline3DTangent(spline,pointIndex,tangentDirection,tangentMagnitudes);
            }
        }
    }

    /**
     * Edits the tangent of one spline at pointIndex, sending direction and magnitudes as separate
     * vectors. The command runs before the journal entry is written.
     */
    public void editSpline3DTangent(SplineSketchPrimitive3D spline3D , int pointIndex, DoubleVector tangentDirection, DoubleVector tangentMagnitudes){
        NeoProperty args = new NeoProperty();
        args.put("Sketch3D", this);
        args.put("Spline3D", spline3D);
        args.put("PointIndex", pointIndex);
        args.put("TangentDirection",tangentDirection);
        args.put("TangentMagnitudes",tangentMagnitudes);
        execute("EditSpline3DTangent",args);
        NeoJournableArgument[] argsArray = new NeoJournableArgument[4];
        argsArray[0] = spline3D;
        argsArray[1] = new NeoIntArg(pointIndex);
        argsArray[2] = new DoubleVectorArg(tangentDirection);
        argsArray[3] = new DoubleVectorArg(tangentMagnitudes);
        methodToJournal("editSpline3DTangent", argsArray);
    }

    /**
     * Starts the helix creation on the server and waits for its response.
     */
    public NeoProperty startHelixCreation()
    {
        NeoProperty args = new NeoProperty();
        args.put("Sketch3D" , this);
        // The journal entry is written only after executeAndWait returns with the server's
        // response. The raw response is handed back for the caller to read.
        NeoProperty response = executeAndWait("StartHelix3DCreation", args);
        methodToJournal("startHelixCreation");
        return response;
    }

    /**
     * Sends no server command; ending helix creation only leaves a journal entry.
     */
    public void stopHelixCreation() {
        methodToJournal("stopHelixCreation");
    }

    /**
     * One GetHelixScalarQuantities request. Each public getter below calls this again, so reading
     * all six quantities costs six requests.
     */
    private NeoProperty getHelixScalarQuantities()
    {
        NeoProperty args = new NeoProperty();
        args.put("Sketch3D" , this);
        NeoProperty response = execute("GetHelixScalarQuantities", args);
        return(response);
    }

    /**
     * Cancels helix creation on the server, then journals the call.
     */
    public void cancelHelixCreation()
    {
        NeoProperty args = new NeoProperty();
        args.put("Sketch3D", this);
        execute("CancelHelix3DCreation", args);
        methodToJournal("cancelHelixCreation");
    }

    /**
     * Queries axis data for the helix tool and returns the raw response, without a journal entry.
     */
    public NeoProperty getHelixAxisInfo(WireSketchPrimitive3D axis,
                                         PointSketchPrimitive3DBase ptToDefinePlane,
                                         boolean useStartPoint)
    {
        NeoProperty args = new NeoProperty();
        args.put("Sketch3D",this);

        // The axis and the plane point are optional and are left out when null.
        // UseStartPointAsBase is always sent.
        if(axis != null) {
            args.put("Axis",axis);
        }

        if(ptToDefinePlane != null) {
            args.put("PointToDefinePlane", ptToDefinePlane);
        }

        args.put("UseStartPointAsBase",useStartPoint);

        return execute("GetHelixAxisInfo",args);
    }

    /**
     * Reads HelixBaseRadius from a fresh quantities response and resolves it to a
     * CadModelScalarQuantity. Returns null if the server does not report it.
     */
    public CadModelScalarQuantity getHelixBaseRadius()
    {
        NeoProperty quantities = getHelixScalarQuantities();
        CadModelScalarQuantity quantity = null;
        if(quantities.containsKey("HelixBaseRadius"))
        {
            ClientServerObjectKey newKey = quantities.getObjectKey("HelixBaseRadius",getObjectRegistry());
            quantity = (CadModelScalarQuantity)newKey.getObject();
        }
        return quantity;
    }

    /**
     * Same pattern for HelixStartAngle, with its own request. Null when the key is absent.
     */
    public CadModelScalarQuantity getHelixStartAngle()
    {
        NeoProperty quantities = getHelixScalarQuantities();
        CadModelScalarQuantity quantity = null;
        if(quantities.containsKey("HelixStartAngle"))
        {
            ClientServerObjectKey newKey = quantities.getObjectKey("HelixStartAngle",getObjectRegistry());
            quantity = (CadModelScalarQuantity)newKey.getObject();
        }
        return quantity;
    }

    /**
     * Same pattern for HelixEndAngle. Null when the key is absent.
     */
    public CadModelScalarQuantity getHelixEndAngle()
    {
        NeoProperty quantities = getHelixScalarQuantities();
        CadModelScalarQuantity quantity = null;
        if(quantities.containsKey("HelixEndAngle"))
        {
            ClientServerObjectKey newKey = quantities.getObjectKey("HelixEndAngle",getObjectRegistry());
            quantity = (CadModelScalarQuantity)newKey.getObject();
        }
        return quantity;
    }

    /**
     * Same pattern for HelixNumberOfTurns. Null when the key is absent.
     */
    public CadModelScalarQuantity getHelixNumberOfTurns()
    {
        NeoProperty quantities = getHelixScalarQuantities();
        CadModelScalarQuantity quantity = null;
        if(quantities.containsKey("HelixNumberOfTurns"))
        {
            ClientServerObjectKey newKey = quantities.getObjectKey("HelixNumberOfTurns",getObjectRegistry());
            quantity = (CadModelScalarQuantity)newKey.getObject();
        }
        return quantity;
    }

    /**
     * Same pattern for HelixAxialPitch. Null when the key is absent.
     */
    public CadModelScalarQuantity getHelixAxialPitch()
    {
        NeoProperty quantities = getHelixScalarQuantities();
        CadModelScalarQuantity quantity = null;
        if(quantities.containsKey("HelixAxialPitch"))
        {
            ClientServerObjectKey newKey = quantities.getObjectKey("HelixAxialPitch",getObjectRegistry());
            quantity = (CadModelScalarQuantity)newKey.getObject();
        }
        return quantity;
    }

    /**
     * Same pattern for HelixRadialPitch. Null when the key is absent.
     */
    public CadModelScalarQuantity getHelixRadialPitch()
    {
        NeoProperty quantities = getHelixScalarQuantities();
        CadModelScalarQuantity quantity = null;
        if(quantities.containsKey("HelixRadialPitch"))
        {
            ClientServerObjectKey newKey = quantities.getObjectKey("HelixRadialPitch",getObjectRegistry());
            quantity = (CadModelScalarQuantity)newKey.getObject();
        }
        return quantity;
    }

    /**
     * The helix quantities are taken as string values, since these may be expressions.
     */
    public HelixSketchPrimitive3D createHelix(WireSketchPrimitive3D axis,
                                            boolean useReversedAxis,
                                            PointSketchPrimitive3DBase ptToDefinePlane,
                                            String helixBaseRadius,
                                            Units helixRadiusUnits,
                                            String helixStartPointAngleWithXAxis,
                                            Units helixStartPointAngleUnits,
                                            String numberOfTurns,
                                            String axialPitch,
                                            Units axialPitchUnits,
                                            String radialPitch,
                                            Units radialPitchUnits,
                                            boolean lefthanded)
    {
        // Each string travels paired with its Units argument, so the server evaluates radius,
        // angle and pitches in the units given. The turn count has no unit.
        NeoProperty args = new NeoProperty();
        args.put("Sketch3D" , this);
        args.put("HelixBaseRadius", helixBaseRadius);
        args.put("HelixBaseRadiusUnit", helixRadiusUnits);
        args.put("HelixStartPointAngle", helixStartPointAngleWithXAxis);
        args.put("HelixStartPointAngleUnits", helixStartPointAngleUnits);
        args.put("Axis", axis);
        args.put("UseReverseAxis", useReversedAxis);
        // The plane point is optional in the command, but it is still journaled in slot 2 even
        // when null.
        if(ptToDefinePlane != null)
            args.put("PointToDefinePlane", ptToDefinePlane);
        args.put("Turns", numberOfTurns);
        args.put("AxialPitch", axialPitch);
        args.put("AxialPitchUnits", axialPitchUnits);
        args.put("RadialPitch", radialPitch);
        args.put("RadialPitchUnits", radialPitchUnits);
        args.put("LeftHanded", lefthanded);
        // CreateHelix3D builds the helix from a number of turns. The end-angle overload uses
        // CreateHelix3DWithEndAngles instead.
        NeoProperty response = execute("CreateHelix3D",args);
        ClientServerObjectKey newLineEntityKey = response.getObjectKey("HelixSketchPrimitive3D", getObjectRegistry());
        HelixSketchPrimitive3D helix = (HelixSketchPrimitive3D) newLineEntityKey.getObject();
        // Thirteen values in parameter order. Slot 8 holds a String here but a Units in the
        // end-angle overload, which is how the two createHelix entries differ.
        NeoJournableArgument[] argsArray = new NeoJournableArgument[13];
        argsArray[0] =  axis;
        argsArray[1] = new NeoBoolArg(useReversedAxis);
        argsArray[2] = ptToDefinePlane;
        argsArray[3] = new NeoStringArg(helixBaseRadius);
        argsArray[4] = helixRadiusUnits;
        argsArray[5] = new NeoStringArg(helixStartPointAngleWithXAxis);
        argsArray[6] = helixStartPointAngleUnits;
        argsArray[7] = new NeoStringArg(numberOfTurns);
        argsArray[8] = new NeoStringArg(axialPitch);
        argsArray[9] = axialPitchUnits;
        argsArray[10] = new NeoStringArg(radialPitch);
        argsArray[11] = radialPitchUnits;
        argsArray[12] = new NeoBoolArg(lefthanded);
        methodToJournal("createHelix", argsArray, helix , HelixSketchPrimitive3D.class);
        return helix;
    }

    /**
     * End-angle overload: the end angle and its units replace the turn count. It is journaled
     * under the same name createHelix.
     */
    public HelixSketchPrimitive3D createHelix(WireSketchPrimitive3D axis,
                                            boolean useReversedAxis,
                                            PointSketchPrimitive3DBase ptToDefinePlane,
                                            String helixBaseRadius,
                                            Units helixRadiusUnits,
                                            String helixStartPointAngleWithXAxis,
                                            Units helixStartPointAngleUnits,
                                            String helixEndPointAngleWithXAxis,
                                            Units helixEndPointAngleUnits,
                                            String axialPitch,
                                            Units axialPitchUnits,
                                            String radialPitch,
                                            Units radialPitchUnits,
                                            boolean lefthanded)
    {
        NeoProperty args = new NeoProperty();
        args.put("Sketch3D" , this);
        args.put("Axis", axis);
        args.put("UseReverseAxis", useReversedAxis);
        if(ptToDefinePlane != null)
            args.put("PointToDefinePlane", ptToDefinePlane);
        args.put("HelixBaseRadius", helixBaseRadius);
        args.put("HelixBaseRadiusUnit", helixRadiusUnits);
        args.put("HelixStartPointAngle", helixStartPointAngleWithXAxis);
        args.put("HelixStartPointAngleUnits", helixStartPointAngleUnits);
        args.put("HelixEndPointAngle", helixEndPointAngleWithXAxis);
        args.put("HelixEndPointAngleUnits", helixEndPointAngleUnits);
        args.put("AxialPitch", axialPitch);
        args.put("AxialPitchUnits", axialPitchUnits);
        args.put("RadialPitch", radialPitch);
        args.put("RadialPitchUnits", radialPitchUnits);
        args.put("LeftHanded", lefthanded);
        // Response handling is the same as the turns overload: the new helix comes back under
        // HelixSketchPrimitive3D.
        NeoProperty response = execute("CreateHelix3DWithEndAngles",args);
        ClientServerObjectKey newLineEntityKey = response.getObjectKey("HelixSketchPrimitive3D", getObjectRegistry());
        HelixSketchPrimitive3D helix = (HelixSketchPrimitive3D) newLineEntityKey.getObject();
        // Fourteen values: the end angle and its unit fill slots 7 and 8.
        NeoJournableArgument[] argsArray = new NeoJournableArgument[14];
        argsArray[0] =  axis;
        argsArray[1] = new NeoBoolArg(useReversedAxis);
        argsArray[2] = ptToDefinePlane;
        argsArray[3] = new NeoStringArg(helixBaseRadius);
        argsArray[4] = helixRadiusUnits;
        argsArray[5] = new NeoStringArg(helixStartPointAngleWithXAxis);
        argsArray[6] = helixStartPointAngleUnits;
        argsArray[7] = new NeoStringArg(helixEndPointAngleWithXAxis);
        argsArray[8] = helixEndPointAngleUnits;
        argsArray[9] = new NeoStringArg(axialPitch);
        argsArray[10] = axialPitchUnits;
        argsArray[11] = new NeoStringArg(radialPitch);
        argsArray[12] = radialPitchUnits;
        argsArray[13] = new NeoBoolArg(lefthanded);
        methodToJournal("createHelix", argsArray, helix , HelixSketchPrimitive3D.class);
        return helix;
    }

    /**
     * Live preview that takes plain doubles instead of expression strings, and no units. Neither
     * the preview nor clearHelixPreview is journaled.
     */
    public void showHelixPreview(double radius , double angleWithPlaneXAxisInRadian ,
                                                      WireSketchPrimitive3D axis,
                                                      boolean useReversedAxis,
                                                      PointSketchPrimitive3DBase pointToDefinePlane ,
                                                      double numberOfTurns ,
                                                      double axialPitch ,
                                                      double radialPitch,
                                                      boolean lefthanded)
    {
        NeoProperty args = new NeoProperty();
        args.put("Sketch3D" , this);
        args.put("StartPointRadius" , radius);
        args.put("StartPointAngle" , angleWithPlaneXAxisInRadian);
        args.put("Axis", axis);
        args.put("UseReverseAxis", useReversedAxis);
        if(pointToDefinePlane != null)
            args.put("PointToDefinePlane", pointToDefinePlane);
        args.put("Turns", numberOfTurns);
        args.put("AxialPitch", axialPitch);
        args.put("RadialPitch", radialPitch);
        args.put("LeftHanded", lefthanded);
        execute("SketchHelixPreview", args);
    }

    /**
     * Clears the preview with ClearSketch3DHelixOperationPreview. The sketch goes under the key
     * Sketch, not Sketch3D.
     */
    public void clearHelixPreview()
    {
        NeoProperty args = new NeoProperty();
        args.put("Sketch", this);
        execute("ClearSketch3DHelixOperationPreview", args);
    }

    /**
     * Edits an existing helix from a turn count. It is journaled as editHelix with the helix
     * first, followed by the same thirteen values createHelix records.
     */
    public void editHelix(HelixSketchPrimitive3D helix,
                                 WireSketchPrimitive3D axis,
                                            boolean useReversedAxis,
                                            PointSketchPrimitive3DBase pointToDefinePlane,
                                            String helixBaseRadius,
                                            Units helixRadiusUnits,
                                            String helixStartPointAngleWithXAxis,
                                            Units helixStartPointAngleUnits,
                                            String numberOfTurns,
                                            String axialPitch,
                                            Units axialPitchUnits,
                                            String radialPitch,
                                            Units radialPitchUnits,
                                            boolean lefthanded)
    {
        NeoProperty args = new NeoProperty();
        args.put("Sketch3D" , this);
        args.put("Axis", axis);
        args.put("UseReverseAxis", useReversedAxis);
        if(pointToDefinePlane != null)
            args.put("PointToDefinePlane", pointToDefinePlane);
        args.put("HelixBaseRadius", helixBaseRadius);
        args.put("HelixBaseRadiusUnit", helixRadiusUnits);
        args.put("HelixStartPointAngle", helixStartPointAngleWithXAxis);
        args.put("HelixStartPointAngleUnits", helixStartPointAngleUnits);
        args.put("Helix", helix);
        args.put("Turns", numberOfTurns);
        args.put("AxialPitch", axialPitch);
        args.put("AxialPitchUnits", axialPitchUnits);
        args.put("RadialPitch", radialPitch);
        args.put("RadialPitchUnits", radialPitchUnits);
        args.put("LeftHanded", lefthanded);
        // EditHelix3DWithTurns runs before the journal entry, so a failing edit leaves no entry.
        execute("EditHelix3DWithTurns", args);
        NeoJournableArgument[] argsArray = new NeoJournableArgument[14];
        argsArray[0] = helix;
        argsArray[1] =  axis;
        argsArray[2] = new NeoBoolArg(useReversedAxis);
        argsArray[3] = pointToDefinePlane;
        argsArray[4] = new NeoStringArg(helixBaseRadius);
        argsArray[5] = helixRadiusUnits;
        argsArray[6] = new NeoStringArg(helixStartPointAngleWithXAxis);
        argsArray[7] = helixStartPointAngleUnits;
        argsArray[8] = new NeoStringArg(numberOfTurns);
        argsArray[9] = new NeoStringArg(axialPitch);
        argsArray[10] = axialPitchUnits;
        argsArray[11] = new NeoStringArg(radialPitch);
        argsArray[12] = radialPitchUnits;
        argsArray[13] = new NeoBoolArg(lefthanded);
        methodToJournal("editHelix", argsArray);
    }

    /**
     * End-angle edit with fifteen journaled values, with the helix again in slot 0.
     */
    public void editHelix(HelixSketchPrimitive3D helix,
                                 WireSketchPrimitive3D axis,
                                            boolean useReversedAxis,
                                            PointSketchPrimitive3DBase pointToDefinePlane,
                                            String helixBaseRadius,
                                            Units helixRadiusUnits,
                                            String helixStartPointAngleWithXAxis,
                                            Units helixStartPointAngleUnits,
                                            String helixEndPointAngleWithXAxis,
                                            Units helixEndPointAngleUnits,
                                            String axialPitch,
                                            Units axialPitchUnits,
                                            String radialPitch,
                                            Units radialPitchUnits,
                                            boolean lefthanded)
    {
        NeoProperty args = new NeoProperty();
        args.put("Sketch3D" , this);
        args.put("Helix", helix);
        args.put("Axis", axis);
        args.put("UseReverseAxis", useReversedAxis);
        if(pointToDefinePlane != null)
            args.put("PointToDefinePlane", pointToDefinePlane);
        args.put("HelixBaseRadius", helixBaseRadius);
        args.put("HelixBaseRadiusUnit", helixRadiusUnits);
        args.put("HelixStartPointAngle", helixStartPointAngleWithXAxis);
        args.put("HelixStartPointAngleUnits", helixStartPointAngleUnits);
        args.put("HelixEndPointAngle", helixEndPointAngleWithXAxis);
        args.put("HelixEndPointAngleUnits", helixEndPointAngleUnits);
        args.put("AxialPitch", axialPitch);
        args.put("AxialPitchUnits", axialPitchUnits);
        args.put("RadialPitch", radialPitch);
        args.put("RadialPitchUnits", radialPitchUnits);
        args.put("LeftHanded", lefthanded);
        // EditHelix3DWithEndAngles is the counterpart of CreateHelix3DWithEndAngles. It also runs
        // before journaling.
        execute("EditHelix3DWithEndAngles", args);
        NeoJournableArgument[] argsArray = new NeoJournableArgument[15];
        argsArray[0] = helix;
        argsArray[1] =  axis;
        argsArray[2] = new NeoBoolArg(useReversedAxis);
        argsArray[3] = pointToDefinePlane;
        argsArray[4] = new NeoStringArg(helixBaseRadius);
        argsArray[5] = helixRadiusUnits;
        argsArray[6] = new NeoStringArg(helixStartPointAngleWithXAxis);
        argsArray[7] = helixStartPointAngleUnits;
        argsArray[8] = new NeoStringArg(helixEndPointAngleWithXAxis);
        argsArray[9] = helixEndPointAngleUnits;
        argsArray[10] = new NeoStringArg(axialPitch);
        argsArray[11] = axialPitchUnits;
        argsArray[12] = new NeoStringArg(radialPitch);
        argsArray[13] = radialPitchUnits;
        argsArray[14] = new NeoBoolArg(lefthanded);
        methodToJournal("editHelix", argsArray);
    }

    /**
     * Finished observers are notified before super.disconnect runs, while this object is still
     * connected.
     */
    @Override
    public void disconnect() {
        _finishedObservable.notifyObservers(this);
        super.disconnect();
    }

    /**
     * Callback with the same effect as sketchChanged. It goes through getChangedObservable, so a
     * subclass override of that getter would change which observable fires.
     */
    public void Sketch3DChanged(NeoProperty args)
    {
        getChangedObservable().notifyObservers(this);
    }

    /**
     * Returns the normal of the plane through origin, p1 and p2,
     * computed as (p1 - origin) x (p2 - origin).
     */
    private Vector3 getPlaneNormal(DoubleVector origin, DoubleVector p1, DoubleVector p2)
    {
        Vector3 pto = new Vector3(origin.toDoubleArray());
        Vector3 pt1 = new Vector3(p1.toDoubleArray());
        Vector3 pt2 = new Vector3(p2.toDoubleArray());

        // For origin (0,0,0), p1 (1,0,0) and p2 (0,1,0) the result is (0,0,1). Its length is twice
        // the triangle's area, so collinear or coincident points give a zero vector, and the arc
        // methods reject lengths below 1e-6. Swapping p1 and p2 flips the sign.
        return pt1.sub(pto,null).cross(pt2.sub(pto,null), null);
    }

    /**
     * Finds the three dimensional center point of the circle through 3 points,
     * using barycentric coordinates.
     */
    private DoubleVector getCircumCenter(DoubleVector p1, DoubleVector p2, DoubleVector p3)
    {
        Vector3 pt1 = new Vector3(p1.toDoubleArray());
        Vector3 pt2 = new Vector3(p2.toDoubleArray());
        Vector3 pt3 = new Vector3(p3.toDoubleArray());

        // V1 runs from p1 to p2, V2 from p2 to p3, and V3 from p3 to p1.
        Vector3 V1 = pt2.sub(pt1, null);
        Vector3 V2 = pt3.sub(pt2, null);
        Vector3 V3 = pt1.sub(pt3, null);

        // a2, b2 and c2 are the squared lengths of the sides opposite p1, p2 and p3. For p1
        // (0,0,0), p2 (2,0,0) and p3 (0,2,0) they are 8, 4 and 4.
        double b2 = (V3.x * V3.x) + (V3.y * V3.y) + (V3.z * V3.z);
        double a2 = (V2.x * V2.x) + (V2.y * V2.y) + (V2.z * V2.z);
        double c2 = (V1.x * V1.x) + (V1.y * V1.y) + (V1.z * V1.z);

        // Weights a2(b2+c2-a2), b2(a2+c2-b2) and c2(a2+b2-c2). In the example these are 8·0=0,
        // 4·8=32 and 4·8=32.
        DoubleVector bc = new DoubleVector(new double[] 
                                        {
                                            a2 * (-a2 + b2 + c2),
                                            b2 * (a2 - b2 + c2),
                                            c2 * (a2 + b2 - c2)
                                        });

        // The barycentric weights have to be normalized by their sum
        double sum = (bc.get(0)).doubleValue() + (bc.get(1)).doubleValue() + (bc.get(2)).doubleValue();

        // Each coordinate is the weighted average of the three points. In the example the sum is
        // 64 and the result is (1,1,0), the midpoint of the right triangle's hypotenuse. The sum
        // is zero for collinear points, and the callers reject those before calling.
        return new DoubleVector(new double[] 
                            {
                                ((bc.get(0)).doubleValue() * (p1.get(0)).doubleValue()
                                        + (bc.get(1)).doubleValue() * (p2.get(0)).doubleValue()
                                        + (bc.get(2)).doubleValue() * (p3.get(0)).doubleValue()) / sum,
                                ((bc.get(0)).doubleValue() * (p1.get(1)).doubleValue()
                                        + (bc.get(1)).doubleValue() * (p2.get(1)).doubleValue()
                                        + (bc.get(2)).doubleValue() * (p3.get(1)).doubleValue()) / sum,
                                ((bc.get(0)).doubleValue() * (p1.get(2)).doubleValue()
                                        + (bc.get(1)).doubleValue() * (p2.get(2)).doubleValue()
                                        + (bc.get(2)).doubleValue() * (p3.get(2)).doubleValue()) / sum
                            });
    }

    /**
     * Three-point arc from coordinates, journaled.
     */
    public CircularArcSketchPrimitive3D createThreePointCircularArc3D(DoubleVector startPt, DoubleVector endPt, DoubleVector arcPt)
    {
        return createThreePointCircularArc3D(startPt, endPt, arcPt, true);
    }

    /**
     * The arc point fixes the plane and the circle but is not sent itself. The command gets only
     * start, end, the computed center and the normal.
     */
    public CircularArcSketchPrimitive3D createThreePointCircularArc3D(DoubleVector startPt, DoubleVector endPt, DoubleVector arcPt, boolean recordMacro)
    {
        // The normal is taken from (start, arc, end) in that order, so it follows the direction of
        // travel. For start (1,0,0), arc (0,1,0) and end (-1,0,0): arc−start is (-1,1,0),
        // end−start is (-2,0,0), their cross product is (0,0,2), and the circumcenter is (0,0,0).
        Vector3 normal = getPlaneNormal(startPt, arcPt, endPt);
        // Near-collinear points return null before any server command or journal entry.
        if (normal.length() < 1e-6)
            return null;
        DoubleVector centerPt = getCircumCenter(startPt, endPt, arcPt);
        DoubleVector normalVect = new DoubleVector(normal.toArray());
        // Every point is sent as coordinates, and the normal is converted to a DoubleVector from
        // the Vector3 array.
        CircularArcSketchPrimitive3D newArc3D = createArc3D(null, null, null, centerPt, startPt, endPt, normalVect);
        if(recordMacro){
            NeoJournableArgument[] argsArray = new NeoJournableArgument[4];
            argsArray[0] = new DoubleVectorArg(startPt);
            argsArray[1] = new DoubleVectorArg(endPt);
            argsArray[2] = new DoubleVectorArg(arcPt);
            argsArray[3] = new NeoBoolArg(recordMacro);
            // The journal name is createCircularArc3D, with the three coordinates and recordMacro.
            methodToJournal("createCircularArc3D", argsArray, newArc3D , CircularArcSketchPrimitive3D.class);
        }
        return newArc3D;
    }

    public CircularArcSketchPrimitive3D createThreePointCircularArc3D(PointSketchPrimitive3D startPt, PointSketchPrimitive3D endPt, PointSketchPrimitive3D arcPt)
    {
        return createThreePointCircularArc3D(startPt, endPt, arcPt, true);
    }

    /**
     * Point-object form: coordinates come from getPoint on each point and are used for the normal
     * and the circumcenter.
     */
    public CircularArcSketchPrimitive3D createThreePointCircularArc3D(PointSketchPrimitive3D startPt, PointSketchPrimitive3D endPt, PointSketchPrimitive3D arcPt, boolean recordMacro)
    {
        Vector3 normal = getPlaneNormal(startPt.getPoint(), arcPt.getPoint(), endPt.getPoint());
        if (normal.length() < 1e-6)
            return null;
        DoubleVector centerPt = getCircumCenter(startPt.getPoint(), endPt.getPoint(), arcPt.getPoint());
        DoubleVector normalVect = new DoubleVector(normal.toArray());
        // Start and end are sent as point objects, the center as computed coordinates, and the arc
        // point not at all.
        CircularArcSketchPrimitive3D newArc3D = createArc3D(null, startPt, endPt, centerPt, null, null, normalVect);
        if(recordMacro){
            NeoJournableArgument[] argsArray = new NeoJournableArgument[4];
            argsArray[0] = startPt;
            argsArray[1] = endPt;
            argsArray[2] = arcPt;
            argsArray[3] = new NeoBoolArg(recordMacro);
            methodToJournal("createCircularArc3D", argsArray, newArc3D , CircularArcSketchPrimitive3D.class);
        }
        return newArc3D;
    }

    /**
     * Center, ends and an explicit normal, journaled.
     */
    public CircularArcSketchPrimitive3D createCircularArc3D(PointSketchPrimitive3D centerPt,
                                PointSketchPrimitive3D startPt, PointSketchPrimitive3D endPt, DoubleVector normalVect)
    {
        return createCircularArc3D(centerPt, startPt, endPt, normalVect, true);
    }


    /**
     * The normal is taken from the caller unchecked, and all three points go as objects. No null
     * is returned on this path.
     */
    public CircularArcSketchPrimitive3D createCircularArc3D(PointSketchPrimitive3D centerPt,
                                PointSketchPrimitive3D startPt, PointSketchPrimitive3D endPt, DoubleVector normalVect,
                                boolean recordMacro)
    {
        CircularArcSketchPrimitive3D newArc3D = createArc3D(centerPt, startPt, endPt, null, null, null, normalVect);
        if(recordMacro){
            NeoJournableArgument[] argsArray = new NeoJournableArgument[5];
            argsArray[0] = centerPt;
            argsArray[1] = startPt;
            argsArray[2] = endPt;
            argsArray[3] = new DoubleVectorArg(normalVect);
            argsArray[4] = new NeoBoolArg(recordMacro);
            methodToJournal("createCircularArc3D", argsArray, newArc3D , CircularArcSketchPrimitive3D.class);
        }
        return newArc3D;
    }

    /**
     * Coordinate form with an explicit normal, journaled.
     */
    public CircularArcSketchPrimitive3D createCircularArc3D(DoubleVector centerPt, DoubleVector startPt, DoubleVector endPt, DoubleVector normalVect)
    {
        return createCircularArc3D(centerPt, startPt, endPt, normalVect, true);
    }

    /**
     * Nothing is computed on the client; all four vectors go to the core unchanged and are
     * journaled as given.
     */
    public CircularArcSketchPrimitive3D createCircularArc3D(DoubleVector centerPt, DoubleVector startPt, DoubleVector endPt, DoubleVector normalVect, boolean recordMacro)
    {
        CircularArcSketchPrimitive3D newArc3D = createArc3D(null, null, null, centerPt, startPt, endPt, normalVect);
        if(recordMacro){
            NeoJournableArgument[] argsArray = new NeoJournableArgument[5];
            argsArray[0] = new DoubleVectorArg(centerPt);
            argsArray[1] = new DoubleVectorArg(startPt);
            argsArray[2] = new DoubleVectorArg(endPt);
            argsArray[3] = new DoubleVectorArg(normalVect);
            argsArray[4] = new NeoBoolArg(recordMacro);
            methodToJournal("createCircularArc3D", argsArray, newArc3D , CircularArcSketchPrimitive3D.class);
        }
        return newArc3D;
    }

    /**
     * Center and ends, normal derived; journaled.
     */
    public CircularArcSketchPrimitive3D createCircularArc3D(PointSketchPrimitive3D centerPt, PointSketchPrimitive3D startPt, PointSketchPrimitive3D endPt)
    {
        return createCircularArc3D(centerPt, startPt, endPt, true);
    }

    /**
     * The normal comes from center, start and end, so the vectors from center to start and from
     * center to end must not be parallel. The resulting normal is journaled, not just the points.
     */
    public CircularArcSketchPrimitive3D createCircularArc3D(PointSketchPrimitive3D centerPt, PointSketchPrimitive3D startPt, PointSketchPrimitive3D endPt, boolean recordMacro)
    {
        Vector3 normal = getPlaneNormal(centerPt.getPoint(), startPt.getPoint(), endPt.getPoint());

        // If there is no area in our triangle,
        // then we dont have anything to make an arc with
        if (normal.length() < 1e-6)
            return null;
        DoubleVector normalVect = new DoubleVector(normal.toArray());
        CircularArcSketchPrimitive3D newArc3D = createArc3D(centerPt, startPt, endPt, null, null, null, normalVect);
        if(recordMacro){
            NeoJournableArgument[] argsArray = new NeoJournableArgument[5];
            argsArray[0] = centerPt;
            argsArray[1] = startPt;
            argsArray[2] = endPt;
            argsArray[3] = new DoubleVectorArg(normalVect);
            argsArray[4] = new NeoBoolArg(recordMacro);
            methodToJournal("createCircularArc3D", argsArray, newArc3D , CircularArcSketchPrimitive3D.class);
        }
        return newArc3D;
    }

    public CircularArcSketchPrimitive3D createCircularArc3D(DoubleVector centerPt, DoubleVector startPt, DoubleVector endPt)
    {
        return createCircularArc3D(centerPt, startPt, endPt, true);
    }

    /**
     * Coordinate version of the same rule. It returns null for degenerate input before any command
     * or journal entry.
     */
    public CircularArcSketchPrimitive3D createCircularArc3D(DoubleVector centerPt, DoubleVector startPt, DoubleVector endPt, boolean recordMacro)
    {
        Vector3 normal = getPlaneNormal(centerPt, startPt, endPt);
        if (normal.length() < 1e-6)
            return null;
        DoubleVector normalVect = new DoubleVector(normal.toArray());
        CircularArcSketchPrimitive3D newArc3D = createArc3D(null, null, null, centerPt, startPt, endPt, normalVect);
        if(recordMacro){
            NeoJournableArgument[] argsArray = new NeoJournableArgument[5];
            argsArray[0] = new DoubleVectorArg(centerPt);
            argsArray[1] = new DoubleVectorArg(startPt);
            argsArray[2] = new DoubleVectorArg(endPt);
            argsArray[3] = new DoubleVectorArg(normalVect);
            argsArray[4] = new NeoBoolArg(recordMacro);
            methodToJournal("createCircularArc3D", argsArray, newArc3D , CircularArcSketchPrimitive3D.class);
        }
        return newArc3D;
    }

    /**
     * Core arc creation, with no journal entry. For each of center, start and end, a non-null
     * object is sent with its Is flag true; otherwise the coordinates are sent with the flag
     * false.
     */
    public CircularArcSketchPrimitive3D createArc3D(PointSketchPrimitive3D centerPt,
                                                  PointSketchPrimitive3D startPt,
                                                  PointSketchPrimitive3D endPt,
                                                  DoubleVector centerPtCoord,
                                                  DoubleVector startPtCoord,
                                                  DoubleVector endPtCoord,
                                                  DoubleVector normalVect)
    {
        NeoProperty args = new NeoProperty();
        args.put("Sketch3D",this);
        // For example (null, s, e, c, null, null, n) sends CenterPtCoord, StartPoint, EndPoint and
        // NormalVector, with IsCenterPoint false and the other three flags true.
        if(null != centerPt){
            args.put("CenterPoint", centerPt);
            args.put("IsCenterPoint",(Boolean)true);
        } else {
            args.put("CenterPtCoord",centerPtCoord);
            args.put("IsCenterPoint",(Boolean)false);
        }
        if(null != startPt){
            args.put("StartPoint",startPt);
            args.put("IsStartPoint",(Boolean)true);
        } else {
            args.put("StartPtCoord",startPtCoord);
            args.put("IsStartPoint",(Boolean)false);
        }
        if(null != endPt){
            args.put("EndPoint",endPt);
            args.put("IsEndPoint",(Boolean)true);
        } else {
            args.put("EndPtCoord",endPtCoord);
            args.put("IsEndPoint",(Boolean)false);
        }

        // A null normal sends IsNormalVector false and no vector at all.
        if(null != normalVect){
            args.put("NormalVector",normalVect);
            args.put("IsNormalVector", (Boolean)true);
        } else {
            args.put("IsNormalVector",(Boolean)false);
        }
        NeoProperty response = execute("CreateCircularArc3D", args);
        ClientServerObjectKey newArc3DEntityKey = response.getObjectKey("CircularArcSketchPrimitive3D", getObjectRegistry());
        return (CircularArcSketchPrimitive3D) newArc3DEntityKey.getObject();
    }

    /**
     * Looks a primitive up through the manager by presentation name. Returns whatever the manager
     * holds under that name, cast to SketchPrimitive3D.
     */
    public SketchPrimitive3D getSketchPrimitive(String presentationName) {
        return (SketchPrimitive3D)getSketchPrimitiveManager3D().getObject(presentationName);
    }

    /**
     * Same lookup as getSketchPrimitive under a second name.
     */
    public SketchPrimitive3D getSketchPrimitive3D(String presentationName) {
        return (SketchPrimitive3D)getSketchPrimitiveManager3D().getObject(presentationName);
    }

    /**
     * Reads curves from the file at path with ImportPointSetCreator, replaces the primitive's
     * geometry with the points of the single curve found, and journals the path rather than the
     * points.
     */
    public void replaceSketchPrimitive3d(WireSketchPrimitive3D curvePrim, String path) {
        ImportPointSetCreator pointSetCreator = new ImportPointSetCreator();
        Vector<String> files = new Vector<String>();
        files.add(path);
        Vector<ImportPointSetCreator.Loop3D> loops = pointSetCreator.createLoops3D(files);
        // Exactly one curve is required. No curve or more than one raises a UserException before
        // any server call or journal entry.
        if(loops.isEmpty()) {
            String msg = "Replacing Curves Failed. There are no curve in file.";
            throw new UserException(msg);
        }
        if(loops.size() > 1) {
            String msg = "Replacing Curves Failed. There are more than one curves in file.";
            throw new UserException(msg);
        }
        // The points are forwarded through the raw overload below, which sends
        // ReplaceSketchPrimitive3D and writes no journal entry itself.
        replaceSketchPrimitive3d(curvePrim,loops.firstElement().getPoints());
        NeoJournableArgument[] argsArray = new NeoJournableArgument[2];
        argsArray[0] = curvePrim;
        argsArray[1] = new NeoPathArg(path);
        methodToJournal("replaceSketchPrimitive3d", argsArray);
    }

    /**
     * Raw replacement with a points vector. It is not journaled, so only the path form leaves an
     * entry.
     */
    public void replaceSketchPrimitive3d(WireSketchPrimitive3D primitive , DoubleVector pts) {
        NeoProperty args = new NeoProperty();
        args.put("SketchPrimitive3D", primitive);
        args.put("Sketch3D",this);
        args.put("Points", pts);
        execute("ReplaceSketchPrimitive3D", args);
    }

    /**
     * Gives known children a journal expression built from this sketch's symbol and a getter name.
     * Other children are passed to the super implementation.
     */
    @Override
    public String journalChild(ClientServerObject child)
    {
        // Children are compared by identity. Each helix getter below sends its own server request,
        // so reaching the fallback can cost up to six requests. In the fallback, the super result
        // replaces the prefix entirely.
        String j = asJournalSymbol() + ".";

        /*
         * Sketch 3d platform public methods
         */
        if(child == getSketchPrimitiveManager3D())
            j+= "getSketchPrimitiveManager3D()";
        else if(child == getSketchCommandController())
            j+= "getSketchCommandController()";
        else if(child == getHelixBaseRadius())
            j+= "getHelixBaseRadius()";
        else if(child == getHelixStartAngle())
            j+= "getHelixStartAngle()";
        else if(child == getHelixEndAngle())
            j+= "getHelixEndAngle()";
        else if(child == getHelixNumberOfTurns())
            j+= "getHelixNumberOfTurns()";
        else if(child == getHelixAxialPitch())
            j+= "getHelixAxialPitch()";
        else if(child == getHelixRadialPitch())
            j+= "getHelixRadialPitch()";
        else
            j = super.journalChild(child);
        return j;
    }

    /**
     * Asks the server whether the point is consumed with IsPointConsumed, with no journal entry.
     */
    @Internal
    public boolean isPointConsumed(PointSketchPrimitive3DBase point)
    {
        NeoProperty args = new NeoProperty();
        args.put("Point", point);
        args.put("Sketch3D" , this);
        // Returns false when the response omits PointStatus, so a missing answer reads the same as
        // not consumed.
        NeoProperty response = execute("IsPointConsumed",args);
        boolean retVal = false;
        if(response.containsKey("PointStatus"))
        {
            retVal = response.getBoolean("PointStatus");
        }
        return retVal;
    }

    /**
     * Moves one point with MoveSketch3DPoint and no journal entry. The key NewPostion must keep
     * that spelling, because the command reads it by exact name.
     */
    @Internal
    public void movePoint(PointSketchPrimitive3DBase point, DoubleVector pos)
    {
        NeoProperty args = new NeoProperty();
        args.put("PointToEdit", point);
        args.put("NewPostion", pos);
        args.put("Sketch3D", this);
        execute("MoveSketch3DPoint",args);
    }

    /**
     * Moves several points from a start to an end position, with no journal entry. The keys
     * StartPostion and EndPostion keep their spelling for the same reason.
     */
    @Internal
    public void movePoints(Vector<PointSketchPrimitive3DBase> points,DoubleVector startPos, DoubleVector endPos)
    {
        NeoProperty args = new NeoProperty();
        NeoCommandHelper.addClientServerObjectsTo(args , "MovePoints", points);
        args.put("StartPostion", startPos);
        args.put("EndPostion", endPos);
        args.put("Sketch3D" , this);
        execute("MoveSketch3DPoints",args);
    }
    
    /**
     * Returns null for an empty list without contacting the server; otherwise it returns the raw
     * GetCommonParameters response.
     */
    @Internal
    public NeoProperty getCommonParameters(Vector<PointSketchPrimitive3DBase> points) {
        NeoProperty args = new NeoProperty();
        if (!points.isEmpty()) {
            NeoCommandHelper.addClientServerObjectsTo(args , "Points", points);
            return execute("GetCommonParameters" ,args);
        }
        
        return null;
    }

    /**
     * Public wrapper that lets other classes write an entry under this sketch's journal symbol.
     */
    @Internal
    public void journalMethod(String methodName , NeoJournableArgument[] argsArray)
    {
        methodToJournal(methodName, argsArray);
    }

    /**
     * These getPoint helpers call the private create methods with CreateCommand false and
     * journaling on. The entry records the public create call with recordMacro true, so a replay
     * sends CreateCommand true.
     */
    @Internal
    public PointSketchPrimitive3DBase getPointFromVertex(Vertex vertex) {
        return createPoint3DFromVertex(vertex, true, false);
    }
    
    /**
     * Same as getPointFromVertex, for a point derived from an existing point.
     */
    @Internal
    public PointSketchPrimitive3DBase getPointFromPoint(PointSketchPrimitive3DBase point){
        return createPoint3DFromPoint(point, true, false);
    }

    /**
     * Same, for a free point at the given coordinates.
     */
    @Internal
    public PointSketchPrimitive3DBase getPointFromPosition(DoubleVector pos){
        return createPoint3D(pos, true, false);
    }
    
    /**
     * Same, for a point on a CAD edge.
     */
    @Internal
    public PointSketchPrimitive3DBase getPointOnEdge(Edge edge, double normParam){
        return createPoint3DOnEdge(edge, normParam, true, false);
    }

    /**
     * Same, for a point on a face; the parameter vector needs at least two values.
     */
    @Internal
    public PointSketchPrimitive3DBase getPointOnFace(Face face, DoubleVector normParam){
        return createPoint3DOnFace(face, normParam, true, false);
    }

    /**
     * Same, for a point on a 3D sketch curve.
     */
    @Internal
    public PointSketchPrimitive3DBase getPointOnSketch3DCurve(WireSketchPrimitive3D curve, double normParam){
        return createPoint3DOnSketch3DCurve(curve, normParam, true, false);
    }

    /**
     * Asks GetPointFromGlobalLocation for the point at a position. Returns null when the response
     * has no PointSketchPrimitive3DBase entry. The object is read with getObject rather than
     * through getObjectKey.
     */
    @Internal
    public PointSketchPrimitive3DBase getPointFromGlobalLocation(DoubleVector pos)
    {
        NeoProperty args = new NeoProperty();
        args.put("Point", pos);
        args.put("Sketch3D", this);
        PointSketchPrimitive3DBase point = null;
        NeoProperty response = execute("GetPointFromGlobalLocation",args);
        if (response.containsKey("PointSketchPrimitive3DBase"))
            point = (PointSketchPrimitive3DBase)response.getObject("PointSketchPrimitive3DBase", getObjectRegistry());
        return point;
    }
    
    /**
     * Returns the edge's normalized parameter at pos. 0.0 is both a possible real result and the
     * fallback when NormParam is missing, so the two cases cannot be told apart.
     */
    @Internal
     public double getNormalizedParameterOnEdge(Edge edge, DoubleVector pos)
     {
         CadObjectNeoProperty args = new CadObjectNeoProperty(this.getModel());
         args.put("RefEdge",edge);
         args.put("Position", pos);
         NeoProperty response = execute("GetNormalizedParameterOnEdge",args);
         double normParam = 0.0;
         if(response.containsKey("NormParam"))
             normParam = response.getDouble("NormParam");
         return normParam;
     }
 
    /**
     * Returns a U and V pair, or null when NormParamU is missing.
     */
    @Internal
     public DoubleVector getNormalizedParameterOnFace(Face face, DoubleVector pos)
     {
         CadObjectNeoProperty args = new CadObjectNeoProperty(this.getModel());
         args.put("RefFace",face);
         args.put("Position", pos);
         NeoProperty response = execute("GetNormalizedParameterOnFace",args);
         DoubleVector surfParam = null;
         // Once NormParamU is present, NormParamV is read without its own check.
         if(response.containsKey("NormParamU"))
         {
             surfParam = new DoubleVector();
             surfParam.add(response.getDouble("NormParamU"));
             surfParam.add(response.getDouble("NormParamV"));
         }
         return surfParam;
     }
 
    /**
     * Curve version of the edge query, with the same 0.0 fallback.
     */
    @Internal
     public double getNormalizedParameterOnSketch3DCurve(WireSketchPrimitive3D curve, DoubleVector pos)
     {
         NeoProperty args = new NeoProperty();
         args.put("RefCurve",curve);
         args.put("Position", pos);
         NeoProperty response = execute("GetNormalizedParameterOnSketch3DCurve",args);
         double normParam = 0.0;
         if(response.containsKey("NormParam"))
             normParam = response.getDouble("NormParam");
         return normParam;
     }

    /**
     * Asks which body and entities may be picked for the point. The four lists are output
     * parameters, and the return value is the body.
     */
    @Internal
    public Body getValidSelectionFromPoint(PointSketchPrimitive3DBase point,
                                            Vector<PointSketchPrimitive3DBase> points,
                                              Vector<Vertex> vertices,
                                              Vector<Edge> edges,
                                              Vector<Face> faces)
    {
        NeoProperty args = new NeoProperty();
        args.put("Point", point);
        NeoProperty response = execute("GetValidSelectionFromPoint",args);
        Body body = null;
        // The lists are filled only when all four are non-null and the response has SelectionBody;
        // otherwise null is returned and the lists are left untouched. Results are appended, so
        // existing contents stay.
        if(((null != points) && (null != vertices) && (null != edges) && (null != faces)) && (response.containsKey("SelectionBody")))
        {
            body = (Body)response.getObject("SelectionBody", getObjectRegistry());
            if(response.containsKey("SelectionPoints"))
            {
                points.addAll(response.getObjectVector("SelectionPoints",getObjectRegistry()));
            }
            // Points are resolved through the registry, but vertices, edges and faces through the
            // model's CadObjectRepository.
            if(response.containsKey("SelectionVertices"))
            {
                vertices.addAll(getModel().getCadObjectRepository().getObjectVector(response, "SelectionVertices"));
            }
            if(response.containsKey("SelectionEdges"))
            {
                edges.addAll(getModel().getCadObjectRepository().getObjectVector(response, "SelectionEdges"));
            }
            if(response.containsKey("SelectionFaces"))
            {
                faces.addAll(getModel().getCadObjectRepository().getObjectVector(response, "SelectionFaces"));
            }
        }
        return body;
    }

    /**
     * Reads PointsCanBeMerged directly, with no fallback if the key is missing.
     */
    @Internal
    public boolean pointsMergeable(PointSketchPrimitive3DBase point1, PointSketchPrimitive3DBase point2)
    {
        NeoProperty args = new NeoProperty();
        args.put("Point1", point1);
        args.put("Point2", point2);
        args.put("Sketch3D", this);
        NeoProperty response = execute("FindPointsAreMergeable", args);
        return response.getBoolean("PointsCanBeMerged");
    }

    /**
     * Shows preview markers with PreviewSketch3DPoints. Null positions or colors are left out. No
     * sketch argument is sent and no journal entry is written.
     */
    @Internal
    public void previewPoints(DoubleVector points, DoubleVector color)
    {
        NeoProperty args = new NeoProperty();
        if (null != points)
            args.put("PointPositions", points);
        if (null != color)
            args.put("PointsColor", color);
        execute("PreviewSketch3DPoints", args);
    }
    
    /**
     * Any exception from GetSketchPrimitive3DProperties is turned into a null result, so callers
     * must handle null.
     */
    public NeoProperty getSketchPrimitiveProperties(SketchPrimitive3D p){
        try{
            NeoProperty args = new NeoProperty();
            args.put("SketchPrimitive3D", p);
            return execute("GetSketchPrimitive3DProperties",args);
        }
        catch(Exception e){
            return null;
        }
    }

    /**
     * Writes journal lines that recreate this sketch, in a fixed order: create the feature, name
     * it, set its coordinate systems, export the primitives, then the inherited feature data. The
     * primitives are exported after the feature symbol exists because they are written against
     * featureName.
     */
    @Override
    public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName) {
       String[] args = new String[1];
       // The create call receives the coordinate system's journal symbol, and getCoordinateSystem
       // is read again for the checked setCoordinateSystem line.
       args[0] = getCoordinateSystem().asJournalSymbol();
       String featureName = journal.methodToJournal(featureManagerJournalName, "createSketch3D_2", args, this,
                                             Sketch3D.class);
       String[] arg1 = new String[1];
       arg1[0] = new NeoStringArg(getPresentationName()).asJournal();
       journal.methodToJournal(featureName, "setPresentationName", arg1);
        // Each coordinate system line is written only when that system is set, using the export
        // journal's own symbol for it.
        if(getCoordinateSystem() != null){
            String coordinateSystemJournalSymb = CadExportJournalUtilities.asJournal(journal, getCoordinateSystem());
            String[] args1 = new String[1];
            args1[0] = coordinateSystemJournalSymb;
            journal.methodToJournal(featureName, "setCoordinateSystem", args1);
        }
        if(getTriadCoordinateSystem()!= null){
            String coordinateSystemJournalSymb = CadExportJournalUtilities.asJournal(journal, getTriadCoordinateSystem());
            String[] args1 = new String[1];
            args1[0] = coordinateSystemJournalSymb;
            journal.methodToJournal(featureName, "setTriadCoordinateSystem", args1);
        }
       // The manager writes its primitives against featureName, the symbol returned for the
       // created sketch.
       getSketchPrimitiveManager3D().exportAsJournal(journal, featureName);
       super.exportFeatureConcreteData(journal,featureManagerJournalName);
    }

    /**
     * Adds a point with an explicit id and name, expressed in refCys, via AddPoint3DToSketch. All
     * four arguments are journaled with the new point.
     */
    public PointSketchPrimitive3D addPointToSketch(int id , String name , DoubleVector coordinates ,  ReferenceCoordinateSystem refCys){
        NeoProperty args = new NeoProperty();
        args.put("Sketch3D", this);
        args.put("Point",coordinates);
        args.put("ReferenceCoordSys", refCys);
        args.put("Id",id);
        args.put("Name", name);
        NeoProperty response = execute("AddPoint3DToSketch",args);
        ClientServerObjectKey newPointEntityKey = response.getObjectKey("PointSketchPrimitive3D", getObjectRegistry());
        PointSketchPrimitive3D newPoint = (PointSketchPrimitive3D) newPointEntityKey.getObject();
        NeoJournableArgument[] argsArray = new NeoJournableArgument[4];
        argsArray[0] = new NeoIntArg(id);
        argsArray[1] = new NeoStringArg(name);
        argsArray[2] = new DoubleVectorArg(coordinates);
        argsArray[3] = refCys;
        methodToJournal("addPointToSketch", argsArray , newPoint , PointSketchPrimitive3D.class);
        return newPoint;
    }

    /**
     * Adds a point offset from basePoint with an explicit id and name. The new point comes back
     * under PointSketchPrimitive3DFromPoint and is journaled.
     */
    public PointSketchPrimitive3DFromPoint addOffsetPointToSketch(int id , String name , PointSketchPrimitive3DBase basePoint,  ReferenceCoordinateSystem refCys){
        NeoProperty args = new NeoProperty();
        args.put("Sketch3D", this);
        args.put("BasePoint",basePoint);
        args.put("ReferenceCoordSys", refCys);
        args.put("Id",id);
        args.put("Name", name);
        NeoProperty response = execute("AddOffsetPoint3DToSketch",args);
        ClientServerObjectKey newPointEntityKey = response.getObjectKey("PointSketchPrimitive3DFromPoint", getObjectRegistry());
        PointSketchPrimitive3DFromPoint newPoint = (PointSketchPrimitive3DFromPoint) newPointEntityKey.getObject();
        NeoJournableArgument[] argsArray = new NeoJournableArgument[4];
        argsArray[0] = new NeoIntArg(id);
        argsArray[1] = new NeoStringArg(name);
        argsArray[2] = basePoint;
        argsArray[3] = refCys;
        methodToJournal("addOffsetPointToSketch", argsArray , newPoint , PointSketchPrimitive3DFromPoint.class);
        return newPoint;
    }

    /**
     * Wraps one point in a Vector, applies the expression through the private worker, and journals
     * only applyOffsetToPoint, so one entry is written.
     */
    public void applyOffsetToPoint(PointSketchPrimitive3DFromPoint point,String expression){
        Vector<PointSketchPrimitive3DFromPoint> points = new Vector<PointSketchPrimitive3DFromPoint>();
        points.add(point);
        applyOffsetToPoints(points, expression, null);
        NeoJournableArgument[] args = new NeoJournableArgument[2];
        args[0] = point;
        args[1] = new NeoStringArg(expression);
        methodToJournal("applyOffsetToPoint", args);
    }

    /**
     * Vector form for a single point. It also writes exactly one applyOffsetToPoint entry.
     */
    public void applyOffsetToPoint(PointSketchPrimitive3DFromPoint point,DoubleVector offset){
        Vector<PointSketchPrimitive3DFromPoint> points = new Vector<PointSketchPrimitive3DFromPoint>();
        points.add(point);
        applyOffsetToPoints(points, null, offset);
        NeoJournableArgument[] args = new NeoJournableArgument[2];
        args[0] = point;
        args[1] = new DoubleVectorArg(offset);
        methodToJournal("applyOffsetToPoint", args);
    }

    /**
     * Adds a point tied to a CAD vertex with an explicit id and name. The model-built argument
     * wrapper is used because a vertex is sent.
     */
    public PointSketchPrimitive3DFromVertex addPointFromVertex(int id , String name , Vertex vertex){
        CadObjectNeoProperty args = new CadObjectNeoProperty(this.getModel());
        args.put("Vertex",vertex);
        args.put("Id",id);
        args.put("Sketch3D" , this);
        args.put("Name" , name);
        NeoProperty response = execute("AddPointFromVertexToSketch",args);
        ClientServerObjectKey newPointEntityKey = response.getObjectKey("PointSketchPrimitive3DFromVertex", getObjectRegistry());
        PointSketchPrimitive3DFromVertex newPoint = (PointSketchPrimitive3DFromVertex) newPointEntityKey.getObject();
        NeoJournableArgument[] argsArray = new NeoJournableArgument[3];
        argsArray[0] = new NeoIntArg(id);
        argsArray[1] = new NeoStringArg(name);
        argsArray[2] = vertex;
        methodToJournal("addPointFromVertex", argsArray , newPoint , PointSketchPrimitive3DFromVertex.class);
        return newPoint;
    }

    /**
     * Adds a point on an edge with an explicit id and name. Here the edge goes under Edge, not the
     * RefEdge key used by createPoint3DOnEdge.
     */
    public PointSketchPrimitive3DOnEdge addPointOnEdge(int id ,  String name , Edge edge , double normParam){
        CadObjectNeoProperty args = new CadObjectNeoProperty(this.getModel());
        args.put("Edge",edge);
        args.put("Id",id);
        args.put("Name", name);
        args.put("Sketch3D" , this);
        args.put("NormParam",normParam);
        NeoProperty response = execute("AddPointOnEdgeToSketch",args);
        ClientServerObjectKey newPointEntityKey = response.getObjectKey("PointSketchPrimitive3DOnEdge", getObjectRegistry());
        PointSketchPrimitive3DOnEdge newPoint = (PointSketchPrimitive3DOnEdge) newPointEntityKey.getObject();
        NeoJournableArgument[] argsArray = new NeoJournableArgument[4];
        argsArray[0] = new NeoIntArg(id);
        argsArray[1] = new NeoStringArg(name);
        argsArray[2] = edge;
        argsArray[3] = new NeoDoubleArg(normParam);
        methodToJournal("addPointOnEdge", argsArray , newPoint , PointSketchPrimitive3DOnEdge.class);
        return newPoint;
    }
    /**
     * Adds a point on a 3D sketch curve. The curve is sent under the key Curve, and the command is
     * AddPointOnCurveToSketch.
     */
    public PointSketchPrimitive3DOnSketch3DCurve addPointOnSketch3DCurve(int id , String name , WireSketchPrimitive3D edge , double normParam){
        CadObjectNeoProperty args = new CadObjectNeoProperty(this.getModel());
        args.put("Curve",edge);
        args.put("Id",id);
        args.put("Name", name);
        args.put("Sketch3D" , this);
        args.put("NormParam",normParam);
        NeoProperty response = execute("AddPointOnCurveToSketch",args);
        ClientServerObjectKey newPointEntityKey = response.getObjectKey("PointSketchPrimitive3DOnSketch3DCurve", getObjectRegistry());
        PointSketchPrimitive3DOnSketch3DCurve newPoint = (PointSketchPrimitive3DOnSketch3DCurve) newPointEntityKey.getObject();
        NeoJournableArgument[] argsArray = new NeoJournableArgument[4];
        argsArray[0] = new NeoIntArg(id);
        argsArray[1] = new NeoStringArg(name);
        argsArray[2] = edge;
        argsArray[3] = new NeoDoubleArg(normParam);
        methodToJournal("addPointOnSketch3DCurve", argsArray , newPoint , PointSketchPrimitive3DOnSketch3DCurve.class);
        return newPoint;
    }
    /**
     * Adds a point on a face. U and V are passed as two doubles and journaled separately, unlike
     * the vector taken by createPoint3DOnFace.
     */
    public PointSketchPrimitive3DOnFace addPointOnFace(int id , String name , Face face , double normParamU , double normParamV){
        CadObjectNeoProperty args = new CadObjectNeoProperty(this.getModel());
        args.put("Face",face);
        args.put("Id",id);
        args.put("Name", name);
        args.put("Sketch3D" , this);
        args.put("NormParamU",normParamU);
        args.put("NormParamV",normParamV);
        NeoProperty response = execute("AddPointOnFaceToSketch",args);
        ClientServerObjectKey newPointEntityKey = response.getObjectKey("PointSketchPrimitive3DOnFace", getObjectRegistry());
        PointSketchPrimitive3DOnFace newPoint = (PointSketchPrimitive3DOnFace) newPointEntityKey.getObject();
        NeoJournableArgument[] argsArray = new NeoJournableArgument[5];
        argsArray[0] = new NeoIntArg(id);
        argsArray[1] = new NeoStringArg(name);
        argsArray[2] = face;
        argsArray[3] = new NeoDoubleArg(normParamU);
        argsArray[4] = new NeoDoubleArg(normParamV);
        methodToJournal("addPointOnFace", argsArray , newPoint , PointSketchPrimitive3DOnFace.class);
        return newPoint;
    }

    /**
     * Adds a line between two point objects with an explicit id and name. The construction flag is
     * sent and journaled.
     */
    public LineSketchPrimitive3D addLineToSketch(int id , String name , PointSketchPrimitive3DBase startPoint , PointSketchPrimitive3DBase endPoint , boolean isConstruction){
        NeoProperty args = new NeoProperty();
        args.put("Sketch3D",this);
        args.put("StartPoint",startPoint);
        args.put("EndPoint",endPoint);
        args.put("Id", id);
        args.put("Name" , name);
        args.put("IsConstruction" , isConstruction);
        NeoProperty response = execute("AddLine3DToSketch",args);
        ClientServerObjectKey newEntityKey = response.getObjectKey("LineSketchPrimitive3D", getObjectRegistry());
        LineSketchPrimitive3D newLine = (LineSketchPrimitive3D) newEntityKey.getObject();
        NeoJournableArgument[] argsArray = new NeoJournableArgument[5];
        argsArray[0] = new NeoIntArg(id);
        argsArray[1] = new NeoStringArg(name);
        argsArray[2] = startPoint;
        argsArray[3] = endPoint;
        argsArray[4] = new NeoBoolArg(isConstruction);
        methodToJournal("addLineToSketch", argsArray , newLine , LineSketchPrimitive3D.class);
        return newLine;
    }

    /**
     * Id form: the ends are named by integer ids under StartPointId and EndPointId. It uses the
     * same AddLine3DToSketch command, and the overloads differ only by argument keys.
     */
    public LineSketchPrimitive3D addLineToSketch(int id , String name , int startPoint , int endPoint , boolean isConstruction){
        NeoProperty args = new NeoProperty();
        args.put("Sketch3D",this);
        args.put("StartPointId",startPoint);
        args.put("EndPointId",endPoint);
        args.put("Id", id);
        args.put("Name" , name);
        args.put("IsConstruction" , isConstruction);
        NeoProperty response = execute("AddLine3DToSketch",args);
        ClientServerObjectKey newEntityKey = response.getObjectKey("LineSketchPrimitive3D", getObjectRegistry());
        LineSketchPrimitive3D newLine = (LineSketchPrimitive3D) newEntityKey.getObject();
        NeoJournableArgument[] argsArray = new NeoJournableArgument[5];
        argsArray[0] = new NeoIntArg(id);
        argsArray[1] = new NeoStringArg(name);
        argsArray[2] = new NeoIntArg(startPoint);
        argsArray[3] = new NeoIntArg(endPoint);
        argsArray[4] = new NeoBoolArg(isConstruction);
        methodToJournal("addLineToSketch", argsArray , newLine , LineSketchPrimitive3D.class);
        return newLine;
    }

    /**
     * Adds a circular arc from center, start and end objects plus a normal vector, via
     * AddCircularArc3DToSketch.
     */
    public CircularArcSketchPrimitive3D addCircularArc3DToSketch(int id , String name , PointSketchPrimitive3DBase centerPoint , PointSketchPrimitive3DBase startPoint , PointSketchPrimitive3DBase endPoint , DoubleVector normal ,boolean isConstruction){
        NeoProperty args = new NeoProperty();
        args.put("Sketch3D",this);
        args.put("StartPoint",startPoint);
        args.put("EndPoint",endPoint);
        args.put("CenterPoint",centerPoint);
        args.put("Id", id);
        args.put("Name" , name);
        args.put("IsConstruction" , isConstruction);
        args.put("Normal" , normal);
        NeoProperty response = execute("AddCircularArc3DToSketch",args);
        ClientServerObjectKey newEntityKey = response.getObjectKey("CircularArcSketchPrimitive3D", getObjectRegistry());
        CircularArcSketchPrimitive3D newLine = (CircularArcSketchPrimitive3D) newEntityKey.getObject();
        NeoJournableArgument[] argsArray = new NeoJournableArgument[6];
        argsArray[0] = new NeoIntArg(id);
        argsArray[1] = new NeoStringArg(name);
        argsArray[2] = centerPoint;
        argsArray[3] = startPoint;
        argsArray[4] = endPoint;
        argsArray[5] = new NeoBoolArg(isConstruction);
        methodToJournal("addCircularArc3DToSketch", argsArray , newLine , CircularArcSketchPrimitive3D.class);
        return newLine;
    }

    /**
     * Id form of the arc. Center, start and end are sent as integer ids, and the normal is still
     * sent as a vector.
     */
    public CircularArcSketchPrimitive3D addCircularArc3DToSketch(int id , String name , int centerPoint , int startPoint , int endPoint , DoubleVector normal ,boolean isConstruction){
        NeoProperty args = new NeoProperty();
        args.put("Sketch3D",this);
        args.put("StartPointId",startPoint);
        args.put("EndPointId",endPoint);
        args.put("CenterPointId",centerPoint);
        args.put("Id", id);
        args.put("Name" , name);
        args.put("IsConstruction" , isConstruction);
        args.put("Normal" , normal);
        NeoProperty response = execute("AddCircularArc3DToSketch",args);
        ClientServerObjectKey newEntityKey = response.getObjectKey("CircularArcSketchPrimitive3D", getObjectRegistry());
        CircularArcSketchPrimitive3D newLine = (CircularArcSketchPrimitive3D) newEntityKey.getObject();
        NeoJournableArgument[] argsArray = new NeoJournableArgument[6];
        argsArray[0] = new NeoIntArg(id);
        argsArray[1] = new NeoStringArg(name);
        argsArray[2] = new NeoIntArg(centerPoint);
        argsArray[3] = new NeoIntArg(startPoint);
        argsArray[4] = new NeoIntArg(endPoint);
        argsArray[5] = new NeoBoolArg(isConstruction);
        methodToJournal("addCircularArc3DToSketch", argsArray , newLine , CircularArcSketchPrimitive3D.class);
        return newLine;
    }

    /**
     * Adds an interpolation spline through existing points. The sketch goes under the key Sketch,
     * and isPeriodic is sent as IsPeriodic.
     */
    public SplineSketchPrimitive3D addInterpolationSplineToSketch(int id,String name,Vector<PointSketchPrimitive> splinePoints, boolean isPeriodic, boolean isConstruction){
        NeoProperty args = new NeoProperty();
        args.put("Sketch",this);
        args.put("Id",id);
        args.put("Name",name);
        args.put("IsPeriodic",isPeriodic);
        args.put("IsConstruction",isConstruction);
        NeoCommandHelper.addClientServerObjectsTo(args , "SplinePoints" , splinePoints);
        NeoProperty response = execute("AddInterpolationSpline3DToSketch",args);
        ClientServerObjectKey newEntityKey = response.getObjectKey("SplineSketchPrimitive3D", getObjectRegistry());
        SplineSketchPrimitive3D newSpline = (SplineSketchPrimitive3D) newEntityKey.getObject();
        NeoJournableArgument[] argsArray = new NeoJournableArgument[3];
        argsArray[0] = new NeoIntArg(id);
        argsArray[1] = new NeoJournalObjectVectorArg(splinePoints);
        argsArray[2] = new NeoBoolArg(isPeriodic);
        methodToJournal("addInterpolationSplineToSketch", argsArray , newSpline , SplineSketchPrimitive.class);
        return newSpline;
    }

    /**
     * Id form: point ids go as SplinePointsIds, and the same command and response key are used.
     */
    public SplineSketchPrimitive3D addInterpolationSplineToSketch(int id,String name,IntVector splinePointsIds, boolean isPeriodic, boolean isConstruction){
        NeoProperty args = new NeoProperty();
        args.put("Sketch",this);
        args.put("Id",id);
        args.put("Name",name);
        args.put("IsPeriodic",isPeriodic);
        args.put("IsConstruction",isConstruction);
        args.put("SplinePointsIds",splinePointsIds);
        NeoProperty response = execute("AddInterpolationSpline3DToSketch",args);
        ClientServerObjectKey newEntityKey = response.getObjectKey("SplineSketchPrimitive3D", getObjectRegistry());
        SplineSketchPrimitive3D newSpline = (SplineSketchPrimitive3D) newEntityKey.getObject();
        NeoJournableArgument[] argsArray = new NeoJournableArgument[3];
        argsArray[0] = new NeoIntArg(id);
        argsArray[1] = new IntVectorArg(splinePointsIds);
        argsArray[2] = new NeoBoolArg(isPeriodic);
        methodToJournal("addInterpolationSplineToSketch", argsArray , newSpline , SplineSketchPrimitive.class);
        return newSpline;
    }

    /**
     * Adds a spline from a full definition: points, control points, knots with multiplicities,
     * degree, dimension, knot type, curve shape and flags. Everything is forwarded unchecked.
     */
    public SplineSketchPrimitive3D addSplineToSketch(int id , String name , Vector<PointSketchPrimitive3DBase> splinePoints , int numControlPoints , DoubleVector splineControlPoints , int numKnots,
            DoubleVector splineKnotLocations , IntVector splineKnotMultiplicity, int degree , int dimension , int knotType , int curveShape ,
            boolean isRational , boolean isPeriodic , boolean isClosed, int splineEditMode, boolean isConstruction )
    {
        NeoProperty args = new NeoProperty();
        args.put("Sketch3D",this);
        args.put("Id", id);
        args.put("Name" , name);
        args.put("IsConstruction" , isConstruction);
        NeoCommandHelper.addClientServerObjectsTo(args , "SplinePoints" , splinePoints);
        args.put("NumControlPoints" , numControlPoints);
        args.put("NumKnots" , numKnots);
        args.put("ControlPoints" , splineControlPoints);
        args.put("KnotLocations" , splineKnotLocations);
        args.put("KnotMultiplicity" , splineKnotMultiplicity);
        args.put("Degree" , degree);
        args.put("Dimension" , dimension);
        args.put("KnotType" , knotType);
        args.put("CurveShape" , curveShape);
        args.put("IsPeriodic" , isPeriodic);
        args.put("IsRational" , isRational);
        args.put("IsClosed", isClosed);
        args.put("SplineEditMode" , splineEditMode);
        NeoProperty response = execute("AddSpline3DToSketch",args);
        ClientServerObjectKey newEntityKey = response.getObjectKey("SplineSketchPrimitive3D", getObjectRegistry());
        SplineSketchPrimitive3D newSpline = (SplineSketchPrimitive3D) newEntityKey.getObject();
        // Seventeen journal values in parameter order. The spline points go as an object vector.
        NeoJournableArgument[] argsArray = new NeoJournableArgument[17];
        argsArray[0] = new NeoIntArg(id);
        argsArray[1] = new NeoStringArg(name);
        argsArray[2] = new NeoJournalObjectVectorArg(splinePoints);
        argsArray[3] = new NeoIntArg(numControlPoints);
        argsArray[4] = new DoubleVectorArg(splineControlPoints);
        argsArray[5] = new NeoIntArg(numKnots);
        argsArray[6] = new DoubleVectorArg(splineKnotLocations);
        argsArray[7] = new IntVectorArg(splineKnotMultiplicity);
        argsArray[8] = new NeoIntArg(degree);
        argsArray[9] = new NeoIntArg(dimension);
        argsArray[10] = new NeoIntArg(knotType);
        argsArray[11] = new NeoIntArg(curveShape);
        argsArray[12] = new NeoBoolArg(isRational);
        argsArray[13] = new NeoBoolArg(isPeriodic);
        argsArray[14] = new NeoBoolArg(isClosed);
        argsArray[15] = new NeoIntArg(splineEditMode);
        argsArray[16] = new NeoBoolArg(isConstruction);
        methodToJournal("addSplineToSketch", argsArray , newSpline , SplineSketchPrimitive3D.class);
        return newSpline;
    }

    /**
     * Id form of the full spline definition. The only difference is SplinePointsIds and an
     * IntVectorArg in slot 2.
     */
    public SplineSketchPrimitive3D addSplineToSketch(int id , String name , IntVector splinePointsIds , int numControlPoints , DoubleVector splineControlPoints , int numKnots,
            DoubleVector splineKnotLocations , IntVector splineKnotMultiplicity, int degree , int dimension , int knotType , int curveShape ,
            boolean isRational , boolean isPeriodic , boolean isClosed, int splineEditMode, boolean isConstruction)
    {
        NeoProperty args = new NeoProperty();
        args.put("Sketch3D",this);
        args.put("Id", id);
        args.put("Name" , name);
        args.put("IsConstruction" , isConstruction);
        args.put("SplinePointsIds" , splinePointsIds);
        args.put("NumControlPoints" , numControlPoints);
        args.put("NumKnots" , numKnots);
        args.put("ControlPoints" , splineControlPoints);
        args.put("KnotLocations" , splineKnotLocations);
        args.put("KnotMultiplicity" , splineKnotMultiplicity);
        args.put("Degree" , degree);
        args.put("Dimension" , dimension);
        args.put("KnotType" , knotType);
        args.put("CurveShape" , curveShape);
        args.put("IsPeriodic" , isPeriodic);
        args.put("IsRational" , isRational);
        args.put("IsClosed", isClosed);
        args.put("SplineEditMode" , splineEditMode);
        NeoProperty response = execute("AddSpline3DToSketch",args);
        ClientServerObjectKey newEntityKey = response.getObjectKey("SplineSketchPrimitive3D", getObjectRegistry());
        SplineSketchPrimitive3D newSpline = (SplineSketchPrimitive3D) newEntityKey.getObject();
        NeoJournableArgument[] argsArray = new NeoJournableArgument[17];
        argsArray[0] = new NeoIntArg(id);
        argsArray[1] = new NeoStringArg(name);
        argsArray[2] = new IntVectorArg(splinePointsIds);
        argsArray[3] = new NeoIntArg(numControlPoints);
        argsArray[4] = new DoubleVectorArg(splineControlPoints);
        argsArray[5] = new NeoIntArg(numKnots);
        argsArray[6] = new DoubleVectorArg(splineKnotLocations);
        argsArray[7] = new IntVectorArg(splineKnotMultiplicity);
        argsArray[8] = new NeoIntArg(degree);
        argsArray[9] = new NeoIntArg(dimension);
        argsArray[10] = new NeoIntArg(knotType);
        argsArray[11] = new NeoIntArg(curveShape);
        argsArray[12] = new NeoBoolArg(isRational);
        argsArray[13] = new NeoBoolArg(isPeriodic);
        argsArray[14] = new NeoBoolArg(isClosed);
        argsArray[15] = new NeoIntArg(splineEditMode);
        argsArray[16] = new NeoBoolArg(isConstruction);
        methodToJournal("addSplineToSketch", argsArray , newSpline , SplineSketchPrimitive3D.class);
        return newSpline;
    }

    /**
     * Adds a curve that follows a CAD edge, with an explicit id and name.
     */
    public EdgeBasedSketchPrimitive3D addEdgeCurveToSketch(int id , String name , Edge edge, PointSketchPrimitive3DBase startPoint , PointSketchPrimitive3DBase endPoint , boolean isConstruction){
        CadObjectNeoProperty args = new CadObjectNeoProperty(this.getModel());
        args.put("Sketch3D",this);
        args.put("Edge",edge);
        // Start and end points are optional and left out when null, but both are journaled even
        // when null.
        if(startPoint != null)
            args.put("StartPoint",startPoint);
        if(endPoint != null)
            args.put("EndPoint",endPoint);
        args.put("Id",id);
        args.put("Name" , name);
        args.put("IsConstruction" , isConstruction);
        NeoProperty response = execute("AddEdgeBased3DCurveToSketch",args);
        ClientServerObjectKey newEntityKey = response.getObjectKey("EdgeBasedSketchPrimitive3D", getObjectRegistry());
        EdgeBasedSketchPrimitive3D newLine = (EdgeBasedSketchPrimitive3D) newEntityKey.getObject();
        NeoJournableArgument[] argsArray = new NeoJournableArgument[6];
        argsArray[0] = new NeoIntArg(id);
        argsArray[1] = new NeoStringArg(name);
        argsArray[2] = edge;
        argsArray[3] = startPoint;
        argsArray[4] = endPoint;
        argsArray[5] = new NeoBoolArg(isConstruction);
        methodToJournal("addEdgeCurveToSketch", argsArray , newLine , EdgeBasedSketchPrimitive3D.class);
        return newLine;
    }

    /**
     * Id form of the edge curve. StartPointId and EndPointId are always sent.
     */
    public EdgeBasedSketchPrimitive3D addEdgeCurveToSketch(int id , String name , Edge edge, int startPoint , int endPoint , boolean isConstruction){
        CadObjectNeoProperty args = new CadObjectNeoProperty(this.getModel());
        args.put("Sketch3D",this);
        args.put("Edge",edge);
        args.put("StartPointId",startPoint);
        args.put("EndPointId",endPoint);
        args.put("Id",id);
        args.put("Name" , name);
        args.put("IsConstruction" , isConstruction);
        NeoProperty response = execute("AddEdgeBased3DCurveToSketch",args);
        ClientServerObjectKey newEntityKey = response.getObjectKey("EdgeBasedSketchPrimitive3D", getObjectRegistry());
        EdgeBasedSketchPrimitive3D newLine = (EdgeBasedSketchPrimitive3D) newEntityKey.getObject();
        NeoJournableArgument[] argsArray = new NeoJournableArgument[6];
        argsArray[0] = new NeoIntArg(id);
        argsArray[1] = new NeoStringArg(name);
        argsArray[2] = edge;
        argsArray[3] = new NeoIntArg(startPoint);
        argsArray[4] = new NeoIntArg(endPoint);
        argsArray[5] = new NeoBoolArg(isConstruction);
        methodToJournal("addEdgeCurveToSketch", argsArray , newLine , EdgeBasedSketchPrimitive3D.class);
        return newLine;
    }

    /**
     * Edge-based curve built without an Edge object: the shape comes from the spline data and the
     * ends from point ids.
     */
    public EdgeBasedSketchPrimitive3D addEdgeCurveToSketch(int id, String name ,int startPoint,int endPoint,
            int numControlPoints,DoubleVector splineControlPoints, int numKnots, DoubleVector splineKnotLocations,
            IntVector splineKnotMultiplicity, int degree, int dimension, int knotType, int curveShape,
            boolean isRational, boolean isPeriodic, boolean isClosed, boolean isConstruction){
        NeoProperty args = new NeoProperty();
        args.put("Sketch3D",this);
        args.put("Id",id);
        args.put("Name",name);
        args.put("IsConstruction",isConstruction);
        args.put("StartPointId" , startPoint);
        args.put("EndPointId" , endPoint);
        args.put("NumControlPoints",numControlPoints);
        args.put("NumKnots",numKnots);
        args.put("ControlPoints",splineControlPoints);
        args.put("KnotLocations",splineKnotLocations);
        args.put("KnotMultiplicity",splineKnotMultiplicity);
        args.put("Degree",degree);
        args.put("Dimension",dimension);
        args.put("KnotType",knotType);
        args.put("CurveShape",curveShape);
        args.put("IsPeriodic",isPeriodic);
        args.put("IsRational",isRational);
        args.put("IsClosed", isClosed);
        // AddEdgeBased3DCurveToSketch3DWithMissingEdge is separate from the command used by the
        // Edge overloads. The entry still journals under addEdgeCurveToSketch, and its argument
        // types tell the overloads apart.
        NeoProperty response = execute("AddEdgeBased3DCurveToSketch3DWithMissingEdge",args);
        ClientServerObjectKey newEntityKey = response.getObjectKey("EdgeBasedSketchPrimitive3D", getObjectRegistry());
        EdgeBasedSketchPrimitive3D newSpline = (EdgeBasedSketchPrimitive3D) newEntityKey.getObject();
        NeoJournableArgument[] argsArray = new NeoJournableArgument[17];
        argsArray[0] = new NeoIntArg(id);
        argsArray[1] = new NeoStringArg(name);
        argsArray[2] = new NeoIntArg(startPoint);
        argsArray[3] = new NeoIntArg(endPoint);
        argsArray[4] = new NeoIntArg(numControlPoints);
        argsArray[5] = new DoubleVectorArg(splineControlPoints);
        argsArray[6] = new NeoIntArg(numKnots);
        argsArray[7] = new DoubleVectorArg(splineKnotLocations);
        argsArray[8] = new IntVectorArg(splineKnotMultiplicity);
        argsArray[9] = new NeoIntArg(degree);
        argsArray[10] = new NeoIntArg(dimension);
        argsArray[11] = new NeoIntArg(knotType);
        argsArray[12] = new NeoIntArg(curveShape);
        argsArray[13] = new NeoBoolArg(isRational);
        argsArray[14] = new NeoBoolArg(isPeriodic);
        argsArray[15] = new NeoBoolArg(isClosed);
        argsArray[16] = new NeoBoolArg(isConstruction);
        methodToJournal("addEdgeCurveToSketch", argsArray , newSpline , EdgeBasedSketchPrimitive3D.class);
        return newSpline;
    }

    /**
     * Adds a curve based on a 3D sketch wire. The end points are optional, and the model-built
     * argument wrapper is used.
     */
    public SketchPrimitive3DBasedCurve addSketchPrimitive3DBasedCurveToSketch(int id , String name , WireSketchPrimitive3D edge, PointSketchPrimitive3D startPoint , PointSketchPrimitive3D endPoint , boolean isConstruction){
        CadObjectNeoProperty args = new CadObjectNeoProperty(this.getModel());
        args.put("Sketch3D",this);
        args.put("Edge",edge);
        if(startPoint != null)
            args.put("StartPoint",startPoint);
        if(endPoint != null)
            args.put("EndPoint",endPoint);
        args.put("Id",id);
        args.put("Name" , name);
        args.put("IsConstruction" , isConstruction);
        NeoProperty response = execute("AddSketchPrimitive3DBasedCurveToSketch",args);
        ClientServerObjectKey newEntityKey = response.getObjectKey("SketchPrimitive3DBasedCurve", getObjectRegistry());
        SketchPrimitive3DBasedCurve newLine = (SketchPrimitive3DBasedCurve) newEntityKey.getObject();
        NeoJournableArgument[] argsArray = new NeoJournableArgument[6];
        argsArray[0] = new NeoIntArg(id);
        argsArray[1] = new NeoStringArg(name);
        argsArray[2] = edge;
        argsArray[3] = startPoint;
        argsArray[4] = endPoint;
        argsArray[5] = new NeoBoolArg(isConstruction);
        methodToJournal("addSketchPrimitive3DBasedCurveToSketch", argsArray , newLine , SketchPrimitive3DBasedCurve.class);
        return newLine;
    }

    /**
     * Id form of the 3D-wire-based curve.
     */
    public SketchPrimitive3DBasedCurve addSketchPrimitive3DBasedCurveToSketch(int id , String name , WireSketchPrimitive3D edge, int startPoint , int endPoint , boolean isConstruction){
        CadObjectNeoProperty args = new CadObjectNeoProperty(this.getModel());
        args.put("Sketch3D",this);
        args.put("Edge",edge);
        args.put("StartPointId",startPoint);
        args.put("EndPointId",endPoint);
        args.put("Id",id);
        args.put("Name" , name);
        args.put("IsConstruction" , isConstruction);
        NeoProperty response = execute("AddSketchPrimitive3DBasedCurveToSketch",args);
        ClientServerObjectKey newEntityKey = response.getObjectKey("SketchPrimitive3DBasedCurve", getObjectRegistry());
        SketchPrimitive3DBasedCurve newLine = (SketchPrimitive3DBasedCurve) newEntityKey.getObject();
        NeoJournableArgument[] argsArray = new NeoJournableArgument[6];
        argsArray[0] = new NeoIntArg(id);
        argsArray[1] = new NeoStringArg(name);
        argsArray[2] = edge;
        argsArray[3] = new NeoIntArg(startPoint);
        argsArray[4] = new NeoIntArg(endPoint);
        argsArray[5] = new NeoBoolArg(isConstruction);
        methodToJournal("addSketchPrimitive3DBasedCurveToSketch", argsArray , newLine , SketchPrimitive3DBasedCurve.class);
        return newLine;
    }

    /**
     * Curve based on a 2D sketch wire, with optional end points omitted when null, via
     * AddSketchPrimitiveBasedCurveToSketch.
     */
    public SketchPrimitiveBasedCurve addSketchPrimitiveBasedCurveToSketch(int id , String name , WireSketchPrimitive edge, PointSketchPrimitive3D startPoint , PointSketchPrimitive3D endPoint , boolean isConstruction){
        CadObjectNeoProperty args = new CadObjectNeoProperty(this.getModel());
        args.put("Sketch3D",this);
        args.put("Edge",edge);
        if(startPoint != null)
            args.put("StartPoint",startPoint);
        if(endPoint != null)
            args.put("EndPoint",endPoint);
        args.put("Id",id);
        args.put("Name" , name);
        args.put("IsConstruction" , isConstruction);
        NeoProperty response = execute("AddSketchPrimitiveBasedCurveToSketch",args);
        ClientServerObjectKey newEntityKey = response.getObjectKey("SketchPrimitiveBasedCurve", getObjectRegistry());
        SketchPrimitiveBasedCurve newLine = (SketchPrimitiveBasedCurve) newEntityKey.getObject();
        NeoJournableArgument[] argsArray = new NeoJournableArgument[6];
        argsArray[0] = new NeoIntArg(id);
        argsArray[1] = new NeoStringArg(name);
        argsArray[2] = edge;
        argsArray[3] = startPoint;
        argsArray[4] = endPoint;
        argsArray[5] = new NeoBoolArg(isConstruction);
        methodToJournal("addSketchPrimitiveBasedCurveToSketch", argsArray , newLine , SketchPrimitiveBasedCurve.class);
        return newLine;
    }

    /**
     * Id form of the 2D-wire-based curve.
     */
    public SketchPrimitiveBasedCurve addSketchPrimitiveBasedCurveToSketch(int id , String name , WireSketchPrimitive edge, int startPoint , int endPoint , boolean isConstruction){
        CadObjectNeoProperty args = new CadObjectNeoProperty(this.getModel());
        args.put("Sketch3D",this);
        args.put("Edge",edge);
        args.put("StartPointId",startPoint);
        args.put("EndPointId",endPoint);
        args.put("Id",id);
        args.put("Name" , name);
        args.put("IsConstruction" , isConstruction);
        NeoProperty response = execute("AddSketchPrimitiveBasedCurveToSketch",args);
        ClientServerObjectKey newEntityKey = response.getObjectKey("SketchPrimitiveBasedCurve", getObjectRegistry());
        SketchPrimitiveBasedCurve newLine = (SketchPrimitiveBasedCurve) newEntityKey.getObject();
        NeoJournableArgument[] argsArray = new NeoJournableArgument[6];
        argsArray[0] = new NeoIntArg(id);
        argsArray[1] = new NeoStringArg(name);
        argsArray[2] = edge;
        argsArray[3] = new NeoIntArg(startPoint);
        argsArray[4] = new NeoIntArg(endPoint);
        argsArray[5] = new NeoBoolArg(isConstruction);
        methodToJournal("addSketchPrimitiveBasedCurveToSketch", argsArray , newLine , SketchPrimitiveBasedCurve.class);
        return newLine;
    }

    /**
     * Combines two 2D wires into one 3D curve with an explicit id and name. Optional end points
     * are omitted when null.
     */
    public CombineCurveSketchPrimitive3D addCombineCurveToSketch(int id , String name , WireSketchPrimitive edge1 , WireSketchPrimitive edge2, PointSketchPrimitive3D startPoint , PointSketchPrimitive3D endPoint , boolean isConstruction){
        CadObjectNeoProperty args = new CadObjectNeoProperty(this.getModel());
        args.put("Sketch3D",this);
        args.put("Edge1",edge1);
        args.put("Edge2",edge2);
        if(startPoint != null)
            args.put("StartPoint",startPoint);
        if(endPoint != null)
            args.put("EndPoint",endPoint);
        args.put("Id",id);
        args.put("Name" , name);
        args.put("IsConstruction" , isConstruction);
        NeoProperty response = execute("AddCombineCurveToSketch",args);
        // The new curve is read under the response key SketchPrimitiveBasedCurve and cast to
        // CombineCurveSketchPrimitive3D.
        ClientServerObjectKey newEntityKey = response.getObjectKey("SketchPrimitiveBasedCurve", getObjectRegistry());
        CombineCurveSketchPrimitive3D newLine = (CombineCurveSketchPrimitive3D) newEntityKey.getObject();
        NeoJournableArgument[] argsArray = new NeoJournableArgument[7];
        argsArray[0] = new NeoIntArg(id);
        argsArray[1] = new NeoStringArg(name);
        argsArray[2] = edge1;
        argsArray[3] = edge2;
        argsArray[4] = startPoint;
        argsArray[5] = endPoint;
        argsArray[6] = new NeoBoolArg(isConstruction);
        methodToJournal("addCombineCurveToSketch", argsArray , newLine , CombineCurveSketchPrimitive3D.class);
        return newLine;
    }

    /**
     * Id form of the combined curve, using the same command and response key.
     */
    public CombineCurveSketchPrimitive3D addCombineCurveToSketch(int id , String name , WireSketchPrimitive edge1, WireSketchPrimitive edge2, int startPoint , int endPoint , boolean isConstruction){
        CadObjectNeoProperty args = new CadObjectNeoProperty(this.getModel());
        args.put("Sketch3D",this);
        args.put("Edge1",edge1);
        args.put("Edge2",edge2);
        args.put("StartPointId",startPoint);
        args.put("EndPointId",endPoint);
        args.put("Id",id);
        args.put("Name" , name);
        args.put("IsConstruction" , isConstruction);
        NeoProperty response = execute("AddCombineCurveToSketch",args);
        ClientServerObjectKey newEntityKey = response.getObjectKey("SketchPrimitiveBasedCurve", getObjectRegistry());
        CombineCurveSketchPrimitive3D newLine = (CombineCurveSketchPrimitive3D) newEntityKey.getObject();
        NeoJournableArgument[] argsArray = new NeoJournableArgument[7];
        argsArray[0] = new NeoIntArg(id);
        argsArray[1] = new NeoStringArg(name);
        argsArray[2] = edge1;
        argsArray[3] = edge2;
        argsArray[4] = new NeoIntArg(startPoint);
        argsArray[5] = new NeoIntArg(endPoint);
        argsArray[6] = new NeoBoolArg(isConstruction);
        methodToJournal("addCombineCurveToSketch", argsArray , newLine , CombineCurveSketchPrimitive3D.class);
        return newLine;
    }

    /**
     * Adds a PLineSketchPrimitive3D between two point objects via AddPLine3DToSketch.
     */
    public PLineSketchPrimitive3D addPLineToSketch(int id , String name , PointSketchPrimitive3DBase startPoint , PointSketchPrimitive3DBase endPoint , boolean isConstruction){
        NeoProperty args = new NeoProperty();
        args.put("Sketch3D",this);
        args.put("StartPoint",startPoint);
        args.put("EndPoint",endPoint);
        args.put("Id", id);
        args.put("Name" , name);
        args.put("IsConstruction" , isConstruction);
        NeoProperty response = execute("AddPLine3DToSketch",args);
        ClientServerObjectKey newEntityKey = response.getObjectKey("PLineSketchPrimitive3D", getObjectRegistry());
        PLineSketchPrimitive3D newLine = (PLineSketchPrimitive3D) newEntityKey.getObject();
        NeoJournableArgument[] argsArray = new NeoJournableArgument[5];
        argsArray[0] = new NeoIntArg(id);
        argsArray[1] = new NeoStringArg(name);
        argsArray[2] = startPoint;
        argsArray[3] = endPoint;
        argsArray[4] = new NeoBoolArg(isConstruction);
        methodToJournal("addPLineToSketch", argsArray , newLine , PLineSketchPrimitive3D.class);
        return newLine;
    }

    /**
     * Id form of the PLine.
     */
    public PLineSketchPrimitive3D addPLineToSketch(int id , String name , int startPoint , int endPoint , boolean isConstruction){
        NeoProperty args = new NeoProperty();
        args.put("Sketch3D",this);
        args.put("StartPointId",startPoint);
        args.put("EndPointId",endPoint);
        args.put("Id", id);
        args.put("Name" , name);
        args.put("IsConstruction" , isConstruction);
        NeoProperty response = execute("AddPLine3DToSketch",args);
        ClientServerObjectKey newEntityKey = response.getObjectKey("PLineSketchPrimitive3D", getObjectRegistry());
        PLineSketchPrimitive3D newLine = (PLineSketchPrimitive3D) newEntityKey.getObject();
        NeoJournableArgument[] argsArray = new NeoJournableArgument[5];
        argsArray[0] = new NeoIntArg(id);
        argsArray[1] = new NeoStringArg(name);
        argsArray[2] = new NeoIntArg(startPoint);
        argsArray[3] = new NeoIntArg(endPoint);
        argsArray[4] = new NeoBoolArg(isConstruction);
        methodToJournal("addPLineToSketch", argsArray , newLine , PLineSketchPrimitive3D.class);
        return newLine;
    }
    /**
     * Adds a PSplineSketchPrimitive3D through existing points, with the closed and construction
     * flags sent and journaled.
     */
    public PSplineSketchPrimitive3D addPSplineToSketch(int id,String name,Vector<PointSketchPrimitive3DBase> splinePoints, boolean isClosed, boolean isConstruction){
        NeoProperty args = new NeoProperty();
        args.put("Sketch3D",this);
        args.put("Id",id);
        args.put("Name",name);
        args.put("IsConstruction",isConstruction);
        NeoCommandHelper.addClientServerObjectsTo(args , "SplinePoints" , splinePoints);
        args.put("IsClosed",isClosed);
        NeoProperty response = execute("AddPSpline3DToSketch",args);
        ClientServerObjectKey newEntityKey = response.getObjectKey("PSplineSketchPrimitive3D", getObjectRegistry());
        PSplineSketchPrimitive3D newSpline = (PSplineSketchPrimitive3D) newEntityKey.getObject();
        NeoJournableArgument[] argsArray = new NeoJournableArgument[5];
        argsArray[0] = new NeoIntArg(id);
        argsArray[1] = new NeoStringArg(name);
        argsArray[2] = new NeoJournalObjectVectorArg(splinePoints);
        argsArray[3] = new NeoBoolArg(isClosed);
        argsArray[4] = new NeoBoolArg(isConstruction);
        methodToJournal("addPSplineToSketch", argsArray , newSpline , PSplineSketchPrimitive3D.class);
        return newSpline;
    }

    /**
     * Id form of the PSpline, with the ids sent as SplinePointsIds.
     */
    public PSplineSketchPrimitive3D addPSplineToSketch(int id,String name,IntVector splinePoints, boolean isClosed, boolean isConstruction){
        NeoProperty args = new NeoProperty();
        args.put("Sketch3D",this);
        args.put("Id",id);
        args.put("Name",name);
        args.put("IsConstruction",isConstruction);
        args.put("SplinePointsIds" , splinePoints);
        args.put("IsClosed",isClosed);
        NeoProperty response = execute("AddPSpline3DToSketch",args);
        ClientServerObjectKey newEntityKey = response.getObjectKey("PSplineSketchPrimitive3D", getObjectRegistry());
        PSplineSketchPrimitive3D newSpline = (PSplineSketchPrimitive3D) newEntityKey.getObject();
        NeoJournableArgument[] argsArray = new NeoJournableArgument[5];
        argsArray[0] = new NeoIntArg(id);
        argsArray[1] = new NeoStringArg(name);
        argsArray[2] = new IntVectorArg(splinePoints);
        argsArray[3] = new NeoBoolArg(isClosed);
        argsArray[4] = new NeoBoolArg(isConstruction);
        methodToJournal("addPSplineToSketch", argsArray , newSpline , PSplineSketchPrimitive3D.class);
        return newSpline;
    }

    /**
     * Adds a helix from a turn count, with point objects for the plane point and the ends, via
     * AddHelixWithTurnsToSketch.
     */
    public HelixSketchPrimitive3D addHelixToSketch(int id , String name ,
                                                   WireSketchPrimitive3D axis ,
                                                   PointSketchPrimitive3DBase ptToDefinePlane ,
                                                   String baseRadius,
                                                   Units baseRadiusUnit ,
                                                   String axialPitch,
                                                   Units axialPitchUnit ,
                                                   String radialPitch ,
                                                   Units radialPitchUnit ,
                                                   String startAngle ,
                                                   Units startAngleUnit ,
                                                   String numTurns,
                                                   boolean isLeftHanded,
                                                   boolean useReverseAxis,
                                                   PointSketchPrimitive3DBase startPoint , 
                                                   PointSketchPrimitive3DBase endPoint , 
                                                   boolean isConstruction)
    {
        NeoProperty args = new NeoProperty();
        args.put("Sketch3D",this);
        args.put("Id",id);
        args.put("Name",name);
        args.put("IsConstruction",isConstruction);
        args.put("Axis",axis);
        args.put("StartPoint" , startPoint);
        args.put("EndPoint" , endPoint);

        if(ptToDefinePlane != null)
            args.put("PointToDefinePlane", ptToDefinePlane);

        args.put("StartPoint",startPoint);
        args.put("EndPoint",endPoint);
        args.put("BaseRadius" , baseRadius);
        // A null unit leaves its key out of the command, but it still fills its slot in the
        // journal as null.
        if(baseRadiusUnit != null)
            args.put("BaseRadiusUnit", baseRadiusUnit);
        args.put("AxialPitch" , axialPitch);
        if(axialPitchUnit != null)
            args.put("AxialPitchUnit", axialPitchUnit);
        args.put("RadialPitch", radialPitch);
        if(radialPitchUnit != null)
            args.put("RadialPitchUnit", radialPitchUnit);
        args.put("StartAngle" , startAngle);
        if(startAngleUnit != null)
            args.put("StartAngleUnit", startAngleUnit);
        args.put("Turns" , numTurns);
        args.put("LeftHanded" , isLeftHanded);
        args.put("UseReverseAxis" , useReverseAxis);
        NeoProperty response = execute("AddHelixWithTurnsToSketch",args);
        ClientServerObjectKey newEntityKey = response.getObjectKey("HelixSketchPrimitive3D", getObjectRegistry());
        HelixSketchPrimitive3D newSpline = (HelixSketchPrimitive3D) newEntityKey.getObject();
        // Eighteen journal values, with the units following their expression strings.
        NeoJournableArgument[] argsArray = new NeoJournableArgument[18];
        argsArray[0] = new NeoIntArg(id);
        argsArray[1] = new NeoStringArg(name);
        argsArray[2] = axis;
        argsArray[3] = ptToDefinePlane;
        argsArray[4] = new NeoStringArg(baseRadius);
        argsArray[5] = baseRadiusUnit;
        argsArray[6] = new NeoStringArg(axialPitch);
        argsArray[7] = axialPitchUnit;
        argsArray[8] = new NeoStringArg(radialPitch);
        argsArray[9] = radialPitchUnit;
        argsArray[10] = new NeoStringArg(startAngle);
        argsArray[11] = startAngleUnit;
        argsArray[12] = new NeoStringArg(numTurns);
        argsArray[13] = new NeoBoolArg(isLeftHanded);
        argsArray[14] = new NeoBoolArg(useReverseAxis);
        argsArray[15] = startPoint;
        argsArray[16] = endPoint;
        argsArray[17] = new NeoBoolArg(isConstruction);
        methodToJournal("addHelixToSketch", argsArray , newSpline , HelixSketchPrimitive3D.class);
        return newSpline;
    }

    /**
     * Id form of the turns helix. The plane point and ends go as integer ids and are always sent.
     */
    public HelixSketchPrimitive3D addHelixToSketch(int id , String name ,
                                                   WireSketchPrimitive3D axis ,
                                                   int ptToDefinePlane ,
                                                   String baseRadius,
                                                   Units baseRadiusUnit ,
                                                   String axialPitch,
                                                   Units axialPitchUnit ,
                                                   String radialPitch ,
                                                   Units radialPitchUnit ,
                                                   String startAngle ,
                                                   Units startAngleUnit ,
                                                   String numTurns,
                                                   boolean isLeftHanded,
                                                   boolean useReverseAxis,
                                                   int startPoint , 
                                                   int endPoint , 
                                                   boolean isConstruction)
    {
        NeoProperty args = new NeoProperty();
        args.put("Sketch3D",this);
        args.put("Id",id);
        args.put("Name",name);
        args.put("IsConstruction",isConstruction);
        args.put("Axis",axis);
        // Unlike the object form, the plane point is not optional here; its id is always sent.
        args.put("PointToDefinePlaneId",ptToDefinePlane);
        args.put("StartPointId" , startPoint);
        args.put("EndPointId" , endPoint);
        args.put("BaseRadius" , baseRadius);
        if(baseRadiusUnit != null)
            args.put("BaseRadiusUnit", baseRadiusUnit);
        args.put("AxialPitch" , axialPitch);
        if(axialPitchUnit != null)
            args.put("AxialPitchUnit", axialPitchUnit);
        args.put("RadialPitch", radialPitch);
        if(radialPitchUnit != null)
            args.put("RadialPitchUnit", radialPitchUnit);
        args.put("StartAngle" , startAngle);
        if(startAngleUnit != null)
            args.put("StartAngleUnit", startAngleUnit);
        args.put("Turns" , numTurns);
        args.put("LeftHanded" , isLeftHanded);
        args.put("UseReverseAxis" , useReverseAxis);
        NeoProperty response = execute("AddHelixWithTurnsToSketch",args);
        ClientServerObjectKey newEntityKey = response.getObjectKey("HelixSketchPrimitive3D", getObjectRegistry());
        HelixSketchPrimitive3D newSpline = (HelixSketchPrimitive3D) newEntityKey.getObject();
        NeoJournableArgument[] argsArray = new NeoJournableArgument[18];
        argsArray[0] = new NeoIntArg(id);
        argsArray[1] = new NeoStringArg(name);
        argsArray[2] = axis;
        argsArray[3] = new NeoIntArg(ptToDefinePlane);
        argsArray[4] = new NeoStringArg(baseRadius);
        argsArray[5] = baseRadiusUnit;
        argsArray[6] = new NeoStringArg(axialPitch);
        argsArray[7] = axialPitchUnit;
        argsArray[8] = new NeoStringArg(radialPitch);
        argsArray[9] = radialPitchUnit;
        argsArray[10] = new NeoStringArg(startAngle);
        argsArray[11] = startAngleUnit;
        argsArray[12] = new NeoStringArg(numTurns);
        argsArray[13] = new NeoBoolArg(isLeftHanded);
        argsArray[14] = new NeoBoolArg(useReverseAxis);
        argsArray[15] = new NeoIntArg(startPoint);
        argsArray[16] = new NeoIntArg(endPoint);
        argsArray[17] = new NeoBoolArg(isConstruction);
        methodToJournal("addHelixToSketch", argsArray , newSpline , HelixSketchPrimitive3D.class);
        return newSpline;
    }

    /**
     * Helix bounded by start and end angles instead of a turn count, via
     * AddHelixWithEndAngleToSketch. The plane point is optional.
     */
    public HelixSketchPrimitive3D addHelixToSketch(int id , String name ,
            WireSketchPrimitive3D axis ,
            PointSketchPrimitive3DBase ptToDefinePlane ,
            String baseRadius,
            Units baseRadiusUnit ,
            String axialPitch,
            Units axialPitchUnit ,
            String radialPitch ,
            Units radialPitchUnit ,
            String startAngle ,
            Units startAngleUnit ,
            String endAngle ,
            Units endAngleUnit ,
            boolean isLeftHanded,
            boolean useReverseAxis,
            PointSketchPrimitive3DBase startPoint , 
            PointSketchPrimitive3DBase endPoint , 
            boolean isConstruction)
    {
        NeoProperty args = new NeoProperty();
        args.put("Sketch3D",this);
        args.put("Id",id);
        args.put("Name",name);
        args.put("IsConstruction",isConstruction);
        args.put("Axis",axis);

        if(ptToDefinePlane != null)
            args.put("PointToDefinePlane", ptToDefinePlane);
        args.put("StartPoint" , startPoint);
        args.put("EndPoint" , endPoint);
        args.put("BaseRadius" , baseRadius);
        if(baseRadiusUnit != null)
            args.put("BaseRadiusUnit", baseRadiusUnit);
        args.put("AxialPitch" , axialPitch);
        if(axialPitchUnit != null)
            args.put("AxialPitchUnit", axialPitchUnit);
        args.put("RadialPitch", radialPitch);
        if(radialPitchUnit != null)
            args.put("RadialPitchUnit", radialPitchUnit);
        args.put("StartAngle" , startAngle);
        if(startAngleUnit != null)
            args.put("StartAngleUnit", startAngleUnit);
        args.put("EndAngle" , endAngle);
        if(endAngleUnit != null)
            args.put("EndAngleUnit", endAngleUnit);
        args.put("LeftHanded" , isLeftHanded);
        args.put("UseReverseAxis" , useReverseAxis);
        // The end angle and its optional unit replace Turns, giving nineteen journal values.
        NeoProperty response = execute("AddHelixWithEndAngleToSketch",args);
        ClientServerObjectKey newEntityKey = response.getObjectKey("HelixSketchPrimitive3D", getObjectRegistry());
        HelixSketchPrimitive3D newSpline = (HelixSketchPrimitive3D) newEntityKey.getObject();
        NeoJournableArgument[] argsArray = new NeoJournableArgument[19];
        argsArray[0] = new NeoIntArg(id);
        argsArray[1] = new NeoStringArg(name);
        argsArray[2] = axis;
        argsArray[3] = ptToDefinePlane;
        argsArray[4] = new NeoStringArg(baseRadius);
        argsArray[5] = baseRadiusUnit;
        argsArray[6] = new NeoStringArg(axialPitch);
        argsArray[7] = axialPitchUnit;
        argsArray[8] = new NeoStringArg(radialPitch);
        argsArray[9] = radialPitchUnit;
        argsArray[10] = new NeoStringArg(startAngle);
        argsArray[11] = startAngleUnit;
        argsArray[12] = new NeoStringArg(endAngle);
        argsArray[13] = endAngleUnit;
        argsArray[14] = new NeoBoolArg(isLeftHanded);
        argsArray[15] = new NeoBoolArg(useReverseAxis);
        argsArray[16] = startPoint;
        argsArray[17] = endPoint;
        argsArray[18] = new NeoBoolArg(isConstruction);
        methodToJournal("addHelixToSketch", argsArray , newSpline , HelixSketchPrimitive3D.class);
        return newSpline;
    }

    /**
     * Id form of the end-angle helix. All three point ids are always sent, and units are omitted
     * when null.
     */
    public HelixSketchPrimitive3D addHelixToSketch(int id , String name ,
            WireSketchPrimitive3D axis ,
            int ptToDefinePlane ,
            String baseRadius,
            Units baseRadiusUnit ,
            String axialPitch,
            Units axialPitchUnit ,
            String radialPitch ,
            Units radialPitchUnit ,
            String startAngle ,
            Units startAngleUnit ,
            String endAngle ,
            Units endAngleUnit ,
            boolean isLeftHanded,
            boolean useReverseAxis,
            int startPoint , 
            int endPoint , 
            boolean isConstruction)
    {
        NeoProperty args = new NeoProperty();
        args.put("Sketch3D",this);
        args.put("Id",id);
        args.put("Name",name);
        args.put("IsConstruction",isConstruction);
        args.put("Axis",axis);
        args.put("PointToDefinePlaneId",ptToDefinePlane);
        args.put("StartPointId" , startPoint);
        args.put("EndPointId" , endPoint);
        args.put("BaseRadius" , baseRadius);
        if(baseRadiusUnit != null)
            args.put("BaseRadiusUnit", baseRadiusUnit);
        args.put("AxialPitch" , axialPitch);
        if(axialPitchUnit != null)
            args.put("AxialPitchUnit", axialPitchUnit);
        args.put("RadialPitch", radialPitch);
        if(radialPitchUnit != null)
            args.put("RadialPitchUnit", radialPitchUnit);
        args.put("StartAngle" , startAngle);
        if(startAngleUnit != null)
            args.put("StartAngleUnit", startAngleUnit);
        args.put("EndAngle" , endAngle);
        if(endAngleUnit != null)
            args.put("EndAngleUnit", endAngleUnit);
        args.put("LeftHanded" , isLeftHanded);
        args.put("UseReverseAxis" , useReverseAxis);
        NeoProperty response = execute("AddHelixWithEndAngleToSketch",args);
        ClientServerObjectKey newEntityKey = response.getObjectKey("HelixSketchPrimitive3D", getObjectRegistry());
        HelixSketchPrimitive3D newSpline = (HelixSketchPrimitive3D) newEntityKey.getObject();
        NeoJournableArgument[] argsArray = new NeoJournableArgument[19];
        argsArray[0] = new NeoIntArg(id);
        argsArray[1] = new NeoStringArg(name);
        argsArray[2] = axis;
        argsArray[3] = new NeoIntArg(ptToDefinePlane);
        argsArray[4] = new NeoStringArg(baseRadius);
        argsArray[5] = baseRadiusUnit;
        argsArray[6] = new NeoStringArg(axialPitch);
        argsArray[7] = axialPitchUnit;
        argsArray[8] = new NeoStringArg(radialPitch);
        argsArray[9] = radialPitchUnit;
        argsArray[10] = new NeoStringArg(startAngle);
        argsArray[11] = startAngleUnit;
        argsArray[12] = new NeoStringArg(endAngle);
        argsArray[13] = endAngleUnit;
        argsArray[14] = new NeoBoolArg(isLeftHanded);
        argsArray[15] = new NeoBoolArg(useReverseAxis);
        argsArray[16] = new NeoIntArg(startPoint);
        argsArray[17] = new NeoIntArg(endPoint);
        argsArray[18] = new NeoBoolArg(isConstruction);
        methodToJournal("addHelixToSketch", argsArray , newSpline , HelixSketchPrimitive3D.class);
        return newSpline;
    }
}
