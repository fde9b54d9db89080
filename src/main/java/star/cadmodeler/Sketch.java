/*
 * Client-side proxy for a planar sketch feature whose primitives, constraints and plane live on
 * the server. Almost every public method packs its arguments into a NeoProperty keyed by string,
 * sends it with execute or executeAndWait, resolves any created object from the response through
 * the object registry, then records the call with methodToJournal so the journal can replay it.
 * Coordinate and existing-point overloads funnel into one boolean-flagged worker per shape, and
 * several workers overwrite the caller's coordinate vectors with server values before journaling.
 * Quick-trim methods share the _isInTrimMode flag and must run as start, deletions, then stop or
 * cancel.
 */
package star.cadmodeler;
import java.util.Collection;
import java.util.Vector;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.NeoSubject;
import star.base.neo.UserException;
import star.cadmodeler.ui.SketchNode;
import star.common.Selectable;
import star.common.Units;
import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarBean;
import star.vis.Scene;
import java.math.BigDecimal;
import java.util.HashMap;
import javax.swing.SwingWorker;
import star.annotation.Internal;
import star.base.neo.BooleanVectorArg;
import star.base.neo.ClientServerObject;
import star.base.neo.IntVector;
import star.base.neo.IntVectorArg;
import star.base.neo.NeoPathArg;
import star.base.neo.StringVector;
import star.base.neo.StringVectorArg;
import star.cadmodeler.ui.SketchEntitiesCreationPanel;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SketchDrawingHandler;

/**
 * Planar curve feature whose geometry is held on the server. The fields below hold only
 * client-side UI and mode state, while primitives, constraints, the command controller and the
 * sketch plane are reached as named child objects through getClientServerObject.
 */
@StarBean(display="Sketch", hint="A 3D-CAD Sketch")
public class Sketch 
  extends CurveFeature
  implements Selectable
{
  /**
   * Tree node for this sketch in the UI, stored by setSketchNode; it stays null from construction
   * until a caller sets it, so readers of getSketchNode must allow for null.
   */
  private SketchNode _sketchNode;
  /**
   * Edit flag reported by isEditing. Nothing in this class sets it to true; it changes only
   * through setEditMode, and no server command or journal entry goes with it.
   */
  private boolean _editMode=false;
    
    /**
     * Guards every quick-trim command. Only startSketchQuickTrim sets it true and only
     * stopSketchQuickTrim and cancelSketchQuickTrim clear it; deleteTrimmedEntity,
     * deleteTrimmedEntities, undoQuickTrimCommand and redoQuickTrimCommand silently do nothing
     * while it is false, and startSketchQuickTrim does nothing while it is true.
     */
    private boolean _isInTrimMode = false;
  protected NeoSubject _finishedObservable=new NeoSubject();
  private final static boolean SHOW_CHILDREN=false;
  /**
   * Plain flag exposed through isTrimAvailable and setTrimAvailable; the trim methods in this
   * class test _isInTrimMode, not this value, so setting it starts nothing by itself.
   */
  private boolean _trimAvailable=false;

  
  /**
   * The key identifies the matching server object; the sketch node is cleared explicitly so a
   * freshly built proxy has no UI node until setSketchNode is called.
   */
  public Sketch( final ClientServerObjectKey key ) {
    super(key);
    _sketchNode=null;
  }

  /**
   * Reports planar for every sketch, whatever primitives it holds, because all its geometry lies
   * in the sketch plane.
   */
  @Override
  public boolean isPlanar() {
    return true;
  }
  
  @Override
  public boolean isEditing() {
    return _editMode;
  }
  
  public boolean isTrimAvailable() {
    return _trimAvailable;
  }

  public void setTrimAvailable(boolean option) {
    _trimAvailable = option;
  }

  /**
   * Stores the flag only; the server is not told and the change is not journaled, so it affects
   * just what isEditing returns on this client.
   */
  public void setEditMode(boolean editMode) {
    _editMode=editMode;
  }
  
  /**
   * True from a successful startSketchQuickTrim until stopSketchQuickTrim or cancelSketchQuickTrim
   * clears it.
   */
  public boolean isInTrimMode() {
    return _isInTrimMode;
  }

  public void setSketchNode(SketchNode sketchNode) {
    _sketchNode=sketchNode;
  }
    
  public SketchNode getSketchNode() {
    return _sketchNode;
  }
  
  /**
   * Opens the sketch editing panel. When the model is shown exploded and this feature does not
   * support that view it stops at once with a UserException; otherwise it hands the work to
   * EditSketchTask, which builds the panel on a worker thread and installs it in the scene
   * afterwards, so this method returns before the panel appears.
   */
  @Override
  public void displayEditPanel(Scene activeScene, SimulationProcessObject simDataObj) {
    if(getModel().getDisplayOptions().getIsExplodeModelViewOn() && !this.supportsExplodeModelView())
      throw new UserException(Sketch.EXPLODE_MODEL_VIEW_WARNING);

    // SwingWorker.execute returns immediately: doInBackground runs on a worker thread and done
    // later runs on the Swing event thread.
    EditSketchTask task = new EditSketchTask(simDataObj, this, activeScene);
    task.execute();
  }
  
  /**
   * Looks the manager up among this sketch's server children by the name SketchPrimitiveManager;
   * the cast assumes the child under that name is of this type.
   */
  public SketchPrimitiveManager getSketchPrimitiveManager() {
    return (SketchPrimitiveManager)getClientServerObject("SketchPrimitiveManager");
  }

  public ConstraintManager getConstraintManager() {
    return (ConstraintManager)getClientServerObject("ConstraintManager");
  }

  public SketchCommandController getSketchCommandController() {
    return (SketchCommandController)getClientServerObject("SketchCommandController");
  }

  /**
   * Reports empty for every sketch regardless of the primitives it holds.
   */
  @Override
  public boolean isEmpty() { return true;}  
  /**
   * Returns a new empty Vector on each call, so no child is listed through this method.
   */
  @Override
  public Collection<Object> getChildren() {
    return new Vector<Object>();
  }
  
  /**
   * Editing is allowed only once the sketch has a plane; getSketchPlane yielding null blocks it.
   */
  @Override
  public boolean allowEdit() {
    return getSketchPlane()!=null;
  }
  
  /**
   * The sketch plane is another named server child; allowEdit treats a null result as no plane.
   */
  public SketchPlane getSketchPlane() {
    return (SketchPlane) getClientServerObject("SketchPlane");
  }
  
  /**
   * Asks the server to undo the last sketch command; the reply says how many further internal
   * commands were undone with it.
   */
  public void undo() {
    NeoProperty args=new NeoProperty ();
    args.put("Sketch", this);
    NeoProperty response=execute("UndoSketchCommand", args);
    // Example: NumInternalCommands of 2 produces three undo entries, one for the requested step
    // and one per internal command, so a replay steps back as far as this call did.
    int numInternalCommands=response.getInt("NumInternalCommands");
    
    // When we undo we may have undone multiple commands.  Journal an undo for each one of them.
    methodToJournal("undo");
    for( int i=0; i<numInternalCommands; i++ )
      methodToJournal("undo");
  }
    
  /**
   * Mirror of undo: RedoSketchCommand replies with NumInternalCommands, and one redo entry is
   * journaled for the request plus one for each internal command, e.g. 1 gives two entries.
   */
  public void redo() {
    NeoProperty args=new NeoProperty ();
    args.put("Sketch", this);
    NeoProperty response=execute("RedoSketchCommand", args);
    int numInternalCommands=response.getInt("NumInternalCommands");
    
    // When we redo we may have redone multiple commands.  Journal a redo for each one of them.
    methodToJournal("redo");
    for( int i=0; i<numInternalCommands; i++ )
      methodToJournal("redo");
  }
    
  /**
   * Has the server copy the whole sketch and returns the copy, resolved from the NewSketch key in
   * the reply.
   */
  public Sketch duplicate() {
    NeoProperty args=new NeoProperty ();
    args.put("OriginalSketch", this);
    NeoProperty response=execute("DuplicateSketch", args);
    ClientServerObjectKey newPointEntityKey = response.getObjectKey(
        "NewSketch", getObjectRegistry());
    Sketch newSketch=(Sketch)newPointEntityKey.getObject();
    NeoJournableArgument args3[]=new NeoJournableArgument[0];
    // The entry has no arguments, matching the no-argument duplicate() call, and the new sketch
    // with its class is passed so the journal knows what the call returned.
    methodToJournal( "duplicate", args3, newSketch, Sketch.class);
    return newSketch;
  }
    
  /**
   * Moves where a constraint is placed; the position vector goes to the server as given and is
   * journaled after the command, wrapped in a DoubleVectorArg.
   */
  public void setConstraintPosition(Constraint c, DoubleVector position) {
    NeoProperty args=new NeoProperty ();
    args.put("Sketch", this);
    args.put("Constraint", c);
    args.put("Position", position);
    this.execute("SetConstraintPosition", args);
    NeoJournableArgument args2[]=new NeoJournableArgument[2];
    args2[0] = c;
    args2[1] = new DoubleVectorArg(position);
    methodToJournal( "setConstraintPosition", args2 );
  }


  /**
   * Journaled form of point creation; it delegates with journalCommand set to true.
   */
  public PointSketchPrimitive createPoint(DoubleVector point) {
    return this.createPoint(point, true);
  }
  
  /**
   * Creates one point at the given coordinates and returns it. With journalCommand false nothing
   * is recorded, which createLines uses when its caller turns journaling off.
   */
  public PointSketchPrimitive createPoint(DoubleVector point, boolean journalCommand) {
    NeoProperty args=new NeoProperty ();
    args.put("Point", point);
    args.put("Sketch", this);
    // The reply carries the new point's key under PointSketchPrimitive, resolved through this
    // sketch's object registry.
    NeoProperty response=execute("CreatePoint", args);
    ClientServerObjectKey newPointEntityKey = response.getObjectKey(
        "PointSketchPrimitive", getObjectRegistry());
    PointSketchPrimitive newPoint=(PointSketchPrimitive)newPointEntityKey.getObject();

    if( journalCommand ) {
      // Journals the coordinates read back from the new point rather than the requested ones, so
      // the entry holds the position the server actually stored.
      DoubleVector newPos=newPoint.getPoint();
      NeoJournableArgument args2[]=new NeoJournableArgument[1];
      args2[0]=new DoubleVectorArg(newPos);
      methodToJournal( "createPoint", args2, newPoint, PointSketchPrimitive.class);
    }
    return newPoint;
  }
 
  /**
   * Inserts a new point into an existing spline and returns it; unlike createPoint, the journal
   * records the coordinates as requested, not as read back from the new point.
   */
  public PointSketchPrimitive addSplinePoint(SplineSketchPrimitive sp, DoubleVector point) {
    NeoProperty args=new NeoProperty ();
    args.put("SplineSketchPrimitive", sp);
    args.put("Point", point);
    args.put("Sketch", this);
    NeoProperty response=execute("AddSplinePoint", args);
    ClientServerObjectKey newPointEntityKey = response.getObjectKey(
        "PointSketchPrimitive", getObjectRegistry());
    PointSketchPrimitive newPoint=(PointSketchPrimitive)newPointEntityKey.getObject();
    NeoJournableArgument args2[]=new NeoJournableArgument[2];
    args2[0]=sp;
    args2[1]=new DoubleVectorArg(point);
    methodToJournal( "addSplinePoint", args2, newPoint, PointSketchPrimitive.class);
    return newPoint;
    
  }
  
  /**
   * Moves an existing point to new coordinates. The coordinates go under the key Cordinates
   * exactly as spelled; renaming the key changes what the command receives.
   */
  public void editPoint(PointSketchPrimitive point, DoubleVector cords) {
    NeoProperty args=new NeoProperty();
    args.put("Point", point);
    args.put("Cordinates", cords);
    args.put("Sketch", this);
    execute("EditPoint",args);
    NeoJournableArgument args2[]=new NeoJournableArgument[2];
    args2[0]=point;
    args2[1]=new DoubleVectorArg(cords);
    methodToJournal( "editPoint", args2);
  }

  /**
   * Changes the tangent of one spline point: pointIndex picks the point, and the angle and
   * magnitudes are sent as given. The journal entry lists the four values in parameter order so a
   * replay calls this same overload.
   */
  public void editSplineTangent(SplineSketchPrimitive spline, int pointIndex, double tangentAngle, DoubleVector tangentMagnitudes) {
    NeoProperty args=new NeoProperty();
    args.put("Spline",spline);
    args.put("PointIndex",pointIndex);
    args.put("TangentAngle",tangentAngle);
    args.put("TangentMagnitudes",tangentMagnitudes);
    args.put("Sketch", this);
    execute("EditSplineTangent",args);
    NeoJournableArgument args2[]=new NeoJournableArgument[4];
    args2[0]=spline;
    args2[1]=new NeoIntArg(pointIndex);
    args2[2]=new NeoDoubleArg(tangentAngle);
    args2[3]=new DoubleVectorArg(tangentMagnitudes);
    methodToJournal( "editSplineTangent", args2);
  }

  /**
   * Sends the RelaxAllSplineTangentHandles command for one spline; note the journal name is the
   * singular relaxAllSplineTangentHandle, matching this method rather than the command.
   */
  public void relaxAllSplineTangentHandle(SplineSketchPrimitive spline) {
    NeoProperty args=new NeoProperty();
    args.put("Spline",spline);
    args.put("Sketch", this);
    execute("RelaxAllSplineTangentHandles",args);
    NeoJournableArgument args2[]=new NeoJournableArgument[1];
    args2[0]=spline;
    methodToJournal( "relaxAllSplineTangentHandle", args2);
  }

  /**
   * Moves one primitive by a translation vector. Unlike translateSketchPrimitives it applies no
   * size or type check before sending.
   */
  public void translateSketchPrimitive(SketchPrimitive sketchPrimitive, DoubleVector translation) {
    NeoProperty args=new NeoProperty();
    args.put("SketchPrimitive", sketchPrimitive);
    args.put("Translation",translation);
    args.put("Sketch", this);
    execute("TranslateSketchPrimitive",args);
    NeoJournableArgument args2[]=new NeoJournableArgument[2];
    args2[0]=sketchPrimitive;
    args2[1]=new DoubleVectorArg(translation);
    methodToJournal( "translateSketchPrimitive", args2);
  }
  
  /**
   * Moves two or more primitives together in one command and returns true; when the checks below
   * reject the set it returns false with no server call and no journal entry. Example: a line plus
   * a spline fails the type check, while two lines are sent and journaled.
   */
  public boolean translateSketchPrimitives(Collection<SketchPrimitive> sps, DoubleVector translation) {
    // Needs at least two primitives; splines and Parasolid primitives are not translated.
    if( sps.size()<2 )
      return false;
    for( SketchPrimitive sp : sps )
      if( sp instanceof SplineSketchPrimitive || sp instanceof ParasolidSketchPrimitive )
        return false;
    
    // Copied into a Vector because addClientServerObjectsTo is given a Vector; the journal entry
    // at the end is built from the original collection.
    Vector<SketchPrimitive> v = new Vector<SketchPrimitive>(sps);
    NeoProperty args=new NeoProperty();
    NeoCommandHelper.addClientServerObjectsTo(args, "SketchPrimitives", v);
    args.put("Sketch", this);
    args.put("Translation",translation);
    execute("TranslateSketchPrimitives",args);
    NeoJournableArgument args2[]=new NeoJournableArgument[2];
    args2[0]=new NeoJournalObjectVectorArg(sps);
    args2[1]=new DoubleVectorArg(translation);
    methodToJournal( "translateSketchPrimitives", args2);
    
    return true;
  }
  
  /**
   * Offsets the given primitives by a distance. The option and the construction flag go through to
   * the server as plain values, and all four arguments are journaled in order.
   */
  public void offsetSketchPrimitives(Vector<SketchPrimitive> sps, double offsetDistance, int option, boolean isSetConstruction) {
    NeoProperty args=new NeoProperty();
    NeoCommandHelper.addClientServerObjectsTo(args, "SketchPrimitives", sps);
    args.put("Sketch",this);
    args.put("OffsetDistance",offsetDistance);
    args.put("OffsetOption",option);
    args.put("IsSetConstruction",isSetConstruction);
    execute("OffsetSketchPrimitives",args);
    NeoJournableArgument args2[]=new NeoJournableArgument[4];
    args2[0]=new NeoJournalObjectVectorArg(sps);
    args2[1]=new NeoDoubleArg(offsetDistance);
    args2[2]=new NeoIntArg(option);
    args2[3]=new NeoBoolArg(isSetConstruction);
    methodToJournal( "offsetSketchPrimitives", args2);
  }
   
  /**
   * Offset with a numeric distance and explicit units; it shares the OffsetSketchPrimitivesWithPGM
   * command and journal name with the expression overload, and the argument types in the journal
   * (double plus Units against String) decide which overload a replay calls.
   */
  public void offsetSketchPrimitivesWithPGM(Vector<SketchPrimitive> sps, double offsetDistance,Units units,int option,int capType, boolean isSetConstruction) {
    NeoProperty args=new NeoProperty();
    NeoCommandHelper.addClientServerObjectsTo(args, "SketchPrimitives", sps);
    args.put("Sketch",this);
    args.put("OffsetDistance",offsetDistance);
    args.put("Units",units);
    args.put("OffsetOption",option);
    args.put("CapOption",capType);
    args.put("IsSetConstruction",isSetConstruction);
    execute("OffsetSketchPrimitivesWithPGM",args);
    NeoJournableArgument args2[]=new NeoJournableArgument[6];
    args2[0]=new NeoJournalObjectVectorArg(sps);
    args2[1]=new NeoDoubleArg(offsetDistance);
    args2[2]=units;
    args2[3]=new NeoIntArg(option);
    args2[4]=new NeoIntArg(capType);
    args2[5]=new NeoBoolArg(isSetConstruction);
    methodToJournal( "offsetSketchPrimitivesWithPGM", args2);
  }
  
  /**
   * Expression form of the offset: the distance travels as a text Expression instead of a value
   * with units, so the server evaluates it. Five arguments are journaled against six for the value
   * form.
   */
  public void offsetSketchPrimitivesWithPGM(Vector<SketchPrimitive> sps, String expression,int option,int capType, boolean isSetConstruction) {
    NeoProperty args=new NeoProperty();
    NeoCommandHelper.addClientServerObjectsTo(args, "SketchPrimitives", sps);
    args.put("Sketch",this);
    args.put("Expression",expression);
    args.put("OffsetOption",option);
    args.put("CapOption",capType);
    args.put("IsSetConstruction",isSetConstruction);
    execute("OffsetSketchPrimitivesWithPGM",args);
    NeoJournableArgument args2[]=new NeoJournableArgument[5];
    args2[0]=new NeoJournalObjectVectorArg(sps);
    args2[1]=new NeoStringArg(expression);
    args2[2]=new NeoIntArg(option);
    args2[3]=new NeoIntArg(capType);
    args2[4]=new NeoBoolArg(isSetConstruction);
    methodToJournal( "offsetSketchPrimitivesWithPGM", args2);
  }
  
  /**
   * Merges two points into one. The point order is sent and journaled exactly as given, so
   * swapping the arguments may change which point the server keeps.
   */
  public void mergePoints(PointSketchPrimitive psp1, PointSketchPrimitive psp2) {
    NeoProperty args=new NeoProperty ();
    args.put("Point1",psp1);
    args.put("Point2",psp2);
    args.put("Sketch",this);
    execute("MergePoints", args);
    NeoJournableArgument args2[]=new NeoJournableArgument[2];
    args2[0]=psp1;
    args2[1]=psp2;
    methodToJournal( "mergePoints", args2);
  }
  
  /**
   * Sets the circle radius without pinning the center.
   */
  @Deprecated
  public void setCircleRadius(CircleSketchPrimitive circle, double radius) {
    // Sends no PinCenter key, unlike setCircleRadius_2; that missing key is the only difference in
    // what the server receives.
    NeoProperty args=new NeoProperty ();
    args.put("CircleSketchPrimitive", circle);
    args.put("Radius", radius);
    args.put("Sketch",this);
    execute("SetCircleRadius", args);
    NeoJournableArgument args2[]=new NeoJournableArgument[2];
    args2[0]=circle;
    args2[1]=new NeoDoubleArg(radius);
    methodToJournal( "setCircleRadius", args2);
  }

  /**
   * Sets the circle radius with the center pinned.
   */
  public void setCircleRadius_2(CircleSketchPrimitive circle, double radius) {
    // Same SetCircleRadius command as setCircleRadius, plus PinCenter set to true; the journal
    // uses the _2 name so a replay repeats the pinned variant.
    NeoProperty args=new NeoProperty ();
    args.put("CircleSketchPrimitive", circle);
    args.put("Radius", radius);
    args.put("Sketch",this);
    args.put("PinCenter", true);
    execute("SetCircleRadius", args);
    NeoJournableArgument args2[]=new NeoJournableArgument[2];
    args2[0]=circle;
    args2[1]=new NeoDoubleArg(radius);
    methodToJournal( "setCircleRadius_2", args2);
  }

  /**
   * Sets a line to a given length.
   */
  public void setLineLength(LineSketchPrimitive line, double length) {
    // Sets a line's length through SetLineLength and journals the line with the length.
    NeoProperty args=new NeoProperty ();
    args.put("LineSketchPrimitive", line);
    args.put("Length", length);
    args.put("Sketch",this);
    execute("SetLineLength", args);
    NeoJournableArgument args2[]=new NeoJournableArgument[2];
    args2[0]=line;
    args2[1]=new NeoDoubleArg(length);
    methodToJournal( "setLineLength", args2);
  }

  /**
   * Sets the arc radius without pinning the center.
   */
  @Deprecated
  public void setCircularArcRadius(CircularArcSketchPrimitive arc, double radius) {
    // Unpinned arc radius change: no PinCenter key is sent.
    NeoProperty args=new NeoProperty ();
    args.put("CircularArcSketchPrimitive", arc);
    args.put("Radius", radius);
    args.put("Sketch",this);
    execute("SetCircularArcRadius", args);
    NeoJournableArgument args2[]=new NeoJournableArgument[2];
    args2[0]=arc;
    args2[1]=new NeoDoubleArg(radius);
    methodToJournal( "setCircularArcRadius", args2);
  }
  
  /**
   * Sets the arc radius with the center pinned.
   */
  public void setCircularArcRadius_2(CircularArcSketchPrimitive arc, double radius) {
    // Pinned variant of setCircularArcRadius: same command with PinCenter true, journaled under
    // the _2 name.
    NeoProperty args=new NeoProperty ();
    args.put("CircularArcSketchPrimitive", arc);
    args.put("Radius", radius);
    args.put("Sketch",this);
    args.put("PinCenter", true);
    execute("SetCircularArcRadius", args);
    NeoJournableArgument args2[]=new NeoJournableArgument[2];
    args2[0]=arc;
    args2[1]=new NeoDoubleArg(radius);
    methodToJournal( "setCircularArcRadius_2", args2);
  }


  /**
   * Reshapes an arc from a single coordinate vector sent as ArcPoint; how that point alters the
   * arc is decided by the ModifyCircularArc command.
   */
  public void modifyCircularArc(CircularArcSketchPrimitive arc, DoubleVector arcPoint) {
    NeoProperty args=new NeoProperty ();
    args.put("CircularArcSketchPrimitive", arc);
    args.put("ArcPoint", arcPoint);
    args.put("Sketch",this);
    execute("ModifyCircularArc", args);
    NeoJournableArgument args2[]=new NeoJournableArgument[2];
    args2[0]=arc;
    args2[1]=new DoubleVectorArg(arcPoint);
    methodToJournal( "modifyCircularArc", args2);
  }

  /**
   * Sets the major radius without pinning the center.
   */
  @Deprecated
  public void setEllipseMajorRadius(EllipseSketchPrimitive ellipse, double radius) {
    // Unpinned major radius change: no PinCenter key is sent.
    NeoProperty args=new NeoProperty ();
    args.put("EllipseSketchPrimitive", ellipse);
    args.put("Radius", radius);
    args.put("Sketch",this);
    execute("SetEllipseMajorRadius", args);
    NeoJournableArgument args2[]=new NeoJournableArgument[2];
    args2[0]=ellipse;
    args2[1]=new NeoDoubleArg(radius);
    methodToJournal( "setEllipseMajorRadius", args2);
  }

  /**
   * This variant pins the center.
   */
  public void setEllipseMajorRadius_2(EllipseSketchPrimitive ellipse, double radius) {
    // Adds PinCenter true to the same SetEllipseMajorRadius command and journals under the _2
    // name.
    NeoProperty args=new NeoProperty ();
    args.put("EllipseSketchPrimitive", ellipse);
    args.put("Radius", radius);
    args.put("Sketch",this);
    args.put("PinCenter", true);
    execute("SetEllipseMajorRadius", args);
    NeoJournableArgument args2[]=new NeoJournableArgument[2];
    args2[0]=ellipse;
    args2[1]=new NeoDoubleArg(radius);
    methodToJournal( "setEllipseMajorRadius_2", args2);
  }
  
  /**
   * Sets the minor radius without pinning the center.
   */
  @Deprecated
  public void setEllipseMinorRadius(EllipseSketchPrimitive ellipse, double radius) {
    // Unpinned minor radius change: no PinCenter key is sent.
    NeoProperty args=new NeoProperty ();
    args.put("EllipseSketchPrimitive", ellipse);
    args.put("Radius", radius);
    args.put("Sketch",this);
    execute("SetEllipseMinorRadius", args);
    NeoJournableArgument args2[]=new NeoJournableArgument[2];
    args2[0]=ellipse;
    args2[1]=new NeoDoubleArg(radius);
    methodToJournal( "setEllipseMinorRadius", args2);
  }

  /**
   * This variant pins the center.
   */
  public void setEllipseMinorRadius_2(EllipseSketchPrimitive ellipse, double radius) {
    // Pinned minor radius change: same SetEllipseMinorRadius command plus PinCenter true,
    // journaled as setEllipseMinorRadius_2.
    NeoProperty args=new NeoProperty ();
    args.put("EllipseSketchPrimitive", ellipse);
    args.put("Radius", radius);
    args.put("Sketch",this);
    args.put("PinCenter", true);
    execute("SetEllipseMinorRadius", args);
    NeoJournableArgument args2[]=new NeoJournableArgument[2];
    args2[0]=ellipse;
    args2[1]=new NeoDoubleArg(radius);
    methodToJournal( "setEllipseMinorRadius_2", args2);
  }
  
  /**
   * Changes only the major axis direction; there is no pinned variant of this call.
   */
  public void setEllipseMajorAxis(EllipseSketchPrimitive ellipse, DoubleVector axis) {
    NeoProperty args=new NeoProperty ();
    args.put("EllipseSketchPrimitive", ellipse);
    args.put("Axis", axis);
    args.put("Sketch",this);
    execute("SetEllipseMajorAxis", args);
    NeoJournableArgument args2[]=new NeoJournableArgument[2];
    args2[0]=ellipse;
    args2[1]=new DoubleVectorArg(axis);
    methodToJournal( "setEllipseMajorAxis", args2);
  }

  /**
   * Sets the ellipse radii and axis without pinning the center.
   */
  @Deprecated
  public void setEllipse(EllipseSketchPrimitive ellipse, double majorRadius, double minorRadius, DoubleVector axis) {
    // Sets both radii and the axis in one SetEllipse command without pinning the center.
    NeoProperty args=new NeoProperty ();
    args.put("EllipseSketchPrimitive", ellipse);
    args.put("MajorRadius", majorRadius);
    args.put("MinorRadius", minorRadius);
    args.put("Axis", axis);
    args.put("Sketch",this);
    execute("SetEllipse", args);
    NeoJournableArgument args2[]=new NeoJournableArgument[4];
    args2[0]=ellipse;
    args2[1]=new NeoDoubleArg(majorRadius);
    args2[2]=new NeoDoubleArg(minorRadius);
    args2[3]=new DoubleVectorArg(axis);
    methodToJournal( "setEllipse", args2);
  }

  /**
   * This variant pins the center.
   */
  public void setEllipse_2(EllipseSketchPrimitive ellipse, double majorRadius, double minorRadius, DoubleVector axis) {
    // Same SetEllipse command with PinCenter true; journaled under setEllipse_2 so a replay keeps
    // the pinned behavior.
    NeoProperty args=new NeoProperty ();
    args.put("EllipseSketchPrimitive", ellipse);
    args.put("MajorRadius", majorRadius);
    args.put("MinorRadius", minorRadius);
    args.put("Axis", axis);
    args.put("Sketch",this);
    args.put("PinCenter", true);
    execute("SetEllipse", args);
    NeoJournableArgument args2[]=new NeoJournableArgument[4];
    args2[0]=ellipse;
    args2[1]=new NeoDoubleArg(majorRadius);
    args2[2]=new NeoDoubleArg(minorRadius);
    args2[3]=new DoubleVectorArg(axis);
    methodToJournal( "setEllipse_2", args2);
  }

  /**
   * Sends ComplementArc for one arc and journals the arc.
   */
  public void complementArc(CircularArcSketchPrimitive asp) {
    NeoProperty args=new NeoProperty ();
    args.put("CircularArcSketchPrimitive", asp);
    args.put("Sketch",this);
    execute("ComplementArc", args);
    NeoJournableArgument args2[]=new NeoJournableArgument[1];
    args2[0]=asp;
    methodToJournal( "complementArc", args2);
  }
  
  /**
   * Wraps the single primitive in a Vector and delegates, so the journal records the collection
   * form, not this overload.
   */
  public void setConstructionState(SketchPrimitive sp, boolean isConstruction) {
    Vector<SketchPrimitive> sps = new Vector<SketchPrimitive>();
    sps.add(sp);
    setConstructionState(sps, isConstruction);
  }

  /**
   * Sets the construction state of the given sketch primitives.
   */
  public void setConstructionState(Collection<SketchPrimitive> sps, boolean isConstruction) {
    // An empty collection returns at once: no command is sent and nothing is journaled.
    if( sps.size() == 0 )
      return;

    // The copy is the Vector given to addClientServerObjectsTo; the journal uses the original
    // collection.
    Vector<SketchPrimitive> v = new Vector<SketchPrimitive>(sps);
    NeoProperty args=new NeoProperty ();

    NeoCommandHelper.addClientServerObjectsTo(args, "SketchPrimitives", v);
    args.put("IsConstruction", isConstruction);
    args.put("Sketch",this);
    execute("SetConstructionState", args);
    NeoJournableArgument args2[]=new NeoJournableArgument[2];
    args2[0]=new NeoJournalObjectVectorArg(sps);
    args2[1]=new NeoBoolArg(isConstruction);
    methodToJournal( "setConstructionState", args2);
  }

  /**
   * Duplicate the provided sketch primitives.
   */
  public void duplicateSketchPrimitives(Collection<SketchPrimitive> sps) {
    // Duplicates primitives inside this sketch; an empty collection is a no-op with no journal
    // entry, and the new primitives are not read from the reply or returned.
    if( sps.size() == 0 ) return;

    Vector<SketchPrimitive> v = new Vector<SketchPrimitive>(sps);

    NeoProperty args=new NeoProperty ();
    NeoCommandHelper.addClientServerObjectsTo(args, "SketchPrimitives", v);
    args.put("Sketch",this);
    execute("DuplicateSketchPrimitives", args);
    
    NeoJournableArgument args2[]=new NeoJournableArgument[1];
    args2[0]=new NeoJournalObjectVectorArg(sps);
    methodToJournal( "duplicateSketchPrimitives", args2);
  }

  /**
   * Converts the given primitives with AsConstruction false. An empty collection returns before
   * any command or journal entry.
   */
  public void convertToSketchPrimitives(Collection<SketchPrimitive> sps) {
    if( sps.isEmpty() ) return;

    Vector<SketchPrimitive> v = new Vector<SketchPrimitive>(sps);
    NeoProperty args=new NeoProperty ();
    NeoCommandHelper.addClientServerObjectsTo(args, "SketchPrimitives", v);
    args.put("Sketch",this);
    args.put("AsConstruction",false);
    execute("ConvertToSketchPrimitives", args);
    NeoJournableArgument args2[]=new NeoJournableArgument[1];
    args2[0]=new NeoJournalObjectVectorArg(sps);
    methodToJournal( "convertToSketchPrimitives", args2);
  }

  /**
   * Same ConvertToSketchPrimitives command with AsConstruction true. The separate journal name is
   * what tells a replay which flag to use, since only the list is journaled.
   */
  public void convertToSketchPrimitivesAsConstruction(Collection<SketchPrimitive> sps) {
    if( sps.isEmpty() ) return;

    Vector<SketchPrimitive> v = new Vector<SketchPrimitive>(sps);
    NeoProperty args=new NeoProperty ();
    NeoCommandHelper.addClientServerObjectsTo(args, "SketchPrimitives", v);
    args.put("Sketch",this);
    args.put("AsConstruction", true);
    execute("ConvertToSketchPrimitives", args);

    NeoJournableArgument args2[]=new NeoJournableArgument[1];
    args2[0]=new NeoJournalObjectVectorArg(sps);
    methodToJournal( "convertToSketchPrimitivesAsConstruction", args2);
  }

  /**
   * Creates a line between the given coordinates.
   * @param startCoordinates
   * @param endCoordinates
   * @return The created line
   */
  public LineSketchPrimitive createLine(DoubleVector startCoordinates, DoubleVector endCoordinates) {
    // The worker overwrites both coordinate vectors with the server's values; the journal
    // arguments are built afterwards, so the entry records those values rather than the ones
    // passed in.
    LineSketchPrimitive newLine=createLine(startCoordinates, null, false, endCoordinates, null, false);
    NeoJournableArgument args2[]=new NeoJournableArgument[2];
    args2[0]=new DoubleVectorArg(startCoordinates);
    args2[1]=new DoubleVectorArg(endCoordinates);
    methodToJournal( "createLine", args2, newLine, LineSketchPrimitive.class);
    return newLine;
  }

  /**
   * Creates a line from an existing point to the given coordinates.
   * @param startPoint
   * @param endCoordinates
   * @return The created line
   */
  public LineSketchPrimitive createLine(PointSketchPrimitive startPoint, DoubleVector endCoordinates) {
    // Starts the line at an existing point; only endCoordinates is rewritten by the worker before
    // it is journaled.
    LineSketchPrimitive newLine=createLine(null, startPoint, true, endCoordinates, null, false);
    NeoJournableArgument args2[]=new NeoJournableArgument[2];
    args2[0]=startPoint;
    args2[1]=new DoubleVectorArg(endCoordinates);
    methodToJournal( "createLine", args2, newLine, LineSketchPrimitive.class);
    return newLine;
  }

    /** Create a Line in Sketch.   */
    public LineSketchPrimitive createLine( DoubleVector startCoordinates,
                                           PointSketchPrimitive endPoint)
    {
        // Ends the line at an existing point; only startCoordinates is rewritten by the worker
        // before being journaled.
        LineSketchPrimitive newLine =
             createLine( startCoordinates, null, false, null, endPoint, true );

        NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                    new DoubleVectorArg( startCoordinates ),
                    endPoint };
        methodToJournal( "createLine", argsArray, newLine, LineSketchPrimitive.class );

        return newLine;

    }

    /** Create a Line in Sketch.   */
    public LineSketchPrimitive createLine( PointSketchPrimitive startPoint,
                                           PointSketchPrimitive endPoint)
    {
        // Joins two existing points; no coordinate vector is involved, so nothing is written back.
        LineSketchPrimitive newLine =
             createLine( null, startPoint, true, null, endPoint, true );

        NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                    startPoint,
                    endPoint };
        methodToJournal( "createLine", argsArray, newLine, LineSketchPrimitive.class );

        return newLine;

    }


    /** Create a Line in Sketch, journalling it only if journalCommand is set.   */
    public LineSketchPrimitive createLine( PointSketchPrimitive startPoint,
                                                     PointSketchPrimitive endPoint, boolean journalCommand)
    {
        // Same as createLine(startPoint, endPoint) but the journal entry is written only when
        // journalCommand is true; createLines with its journalCommand flag calls this.
        LineSketchPrimitive newLine =
             createLine( null, startPoint, true, null, endPoint, true );

            if (journalCommand)
                {
                    NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                        startPoint,
                        endPoint };
                    methodToJournal( "createLine", argsArray, newLine, LineSketchPrimitive.class );

                }
        return newLine;

    }



    /** Create a Line in Sketch.
        If the point is false, then the coordinates represent
        the start/end of the line.  Otherwise, one of the Start/End point
        object will be used.
        */
    public LineSketchPrimitive createLine( DoubleVector startCoordinates,
                                           PointSketchPrimitive startPoint,
                                           boolean isStartPoint,
                                           DoubleVector endCoordinates,
                                           PointSketchPrimitive endPoint,
                                           boolean isEndPoint)
    {
        // Unjournaled worker behind every createLine overload. For each end, the flag chooses
        // whether the point object or the coordinate vector is sent; the other argument is ignored
        // and may be null.
        NeoProperty args = new NeoProperty();
        args.put("Sketch", this);
        if(isStartPoint)
            args.put("StartPoint", startPoint);
        else
            args.put("StartPointCoordinates", startCoordinates);
        // The flag is sent alongside so the command knows which of the two keys for this end is
        // present.
        args.put("IsStartPoint", isStartPoint);

        if(isEndPoint)
            args.put("EndPoint", endPoint);
        else
            args.put("EndPointCoordinates", endCoordinates);
        args.put("IsEndPoint", isEndPoint);

        NeoProperty response = execute("CreateLine", args);

        // When an end was given as coordinates, the caller's vector is cleared and refilled from
        // the reply, so a vector passed in is changed by this call; a null vector with the flag
        // false fails here.
        if(!isStartPoint)
        {
            startCoordinates.clear();
            startCoordinates.addAll( response.getDoubleVector("StartPointCoordinates"));
        }
        if(!isEndPoint)
        {
            endCoordinates.clear();
            endCoordinates.addAll( response.getDoubleVector("EndPointCoordinates"));
        }

        // The new line's key comes back under LineSketchPrimitive and is resolved through the
        // registry.
        ClientServerObjectKey
            newLineEntityKey = response.getObjectKey("LineSketchPrimitive", getObjectRegistry() );

        LineSketchPrimitive newLine = (LineSketchPrimitive) newLineEntityKey.getObject();

        return newLine;

    }

 /** Creates a new set of lines.   */
    public void createLines(star.base.neo.DoubleVector coordinates, boolean close)
    {
        Vector<PointSketchPrimitive> points = new Vector<PointSketchPrimitive>();
        // Integer division: an odd count leaves the last value unused, e.g. seven values still
        // give three points.
        int numPoints = coordinates.size() / 2;
        points.setSize(numPoints);

        // One two-element vector is reused for every point; each createPoint call reads its values
        // at that call.
        DoubleVector coord = new DoubleVector();
        coord.setSize(2);

        for(int i=0; i < numPoints; i++)
        {
            coord.setComponent( 0, coordinates.getComponent(2*i) );
            coord.setComponent( 1, coordinates.getComponent(2*i + 1) );

            // Points are kept in order because the line loop below pairs neighbours by index.
            points.set(i, createPoint(coord));
        }

        // create the lines
        for(int i=0; i < numPoints -1; i++)
            createLine( points.get(i), points.get(i+1) );

        if(close)
            createLine( points.get(0), points.get(numPoints - 1 ) );
    }

 /** Creates a new set of lines. Turns journalling on or off for the points and lines. */
    public void createLines(star.base.neo.DoubleVector coordinates, boolean close, boolean journalCommand)    
    {
        // Same polyline as the two-argument form, but every point and line passes journalCommand
        // through, and any two points to be joined that lie closer than 1e-08 stop the build with
        // a UserException.
        Vector<PointSketchPrimitive> points = new Vector<PointSketchPrimitive>();
        int numPoints = coordinates.size() / 2;
        points.setSize(numPoints);

        DoubleVector coord = new DoubleVector();
        coord.setSize(2);

        for(int i=0; i < numPoints; i++)
        {
            coord.setComponent( 0, coordinates.getComponent(2*i) );
            coord.setComponent( 1, coordinates.getComponent(2*i + 1) );

            // With journalCommand false neither the points nor the lines reach the journal.
            points.set(i, createPoint(coord, journalCommand));
        }

        // create the lines
        for(int i=0; i < numPoints -1; i++)
        {
            // Distances are measured on the positions read back from the created points.
            DoubleVector first = points.get(i).getPoint();
            DoubleVector second = points.get(i+1).getPoint();
            double [] f_coord = first.toDoubleArray();
            double [] s_coord = second.toDoubleArray();
            // Plain distance in the sketch plane: points (0,0) and (3,4) give 5, while (0,0) and
            // (0,5e-09) give 5e-09, which is below 1e-08 and raises the error.
            double len = Math.sqrt( (s_coord[0] - f_coord[0])*(s_coord[0] - f_coord[0]) +
                               (s_coord[1] - f_coord[1])*(s_coord[1] - f_coord[1]) );

            // Points closer than this are treated as coincident.

            if(len < 1e-08)
            {
                // The exception stops the build partway: the points and any lines already made
                // stay on the server.
                throw new UserException("Line creation failed. Points are coincident.");
            }
            // Journaled only when journalCommand is true, through the three-argument createLine.
            createLine( points.get(i), points.get(i+1) , journalCommand);
        }

        if(close)
        {
            // The closing line joins the first and last points, e.g. points 0 and 3 for four
            // points, and gets the same coincidence check.
            DoubleVector first = points.get(0).getPoint();
            DoubleVector second = points.get(numPoints - 1 ).getPoint();
            double [] f_coord = first.toDoubleArray();
            double [] s_coord = second.toDoubleArray();
            double len = Math.sqrt( (s_coord[0] - f_coord[0])*(s_coord[0] - f_coord[0]) +
                               (s_coord[1] - f_coord[1])*(s_coord[1] - f_coord[1]) );

            if(len < 1e-08)
            {
                throw new UserException("Line creation failed. Points are coincident.");
            }
            // Same journaling rule as the lines inside the loop.
            createLine( points.get(0), points.get(numPoints - 1 ), journalCommand );
        }
    }


    /** Creates a rectangle based on two point coordinates representing opposite corners.
        */
    public void createRectangle( DoubleVector corner1Coordinates,
                                 DoubleVector corner2Coordinates )
    {
      // The worker does not write coordinates back, so the journal records the corners as passed;
      // the entry has no result object because no rectangle primitive is returned.
      createRectangle(corner1Coordinates, null, false, corner2Coordinates, null, false);

      NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                    new DoubleVectorArg( corner1Coordinates ),
                    new DoubleVectorArg( corner2Coordinates ) };
      methodToJournal("createRectangle", argsArray);


    }

    /** Creates a rectangle based on two opposite corners.
        */
    public void createRectangle( PointSketchPrimitive cornerPoint1,
                                 DoubleVector corner2Coordinates )
    {
      // First corner is an existing point, second is coordinates; journaled in that order with the
      // point itself as the first argument.
      createRectangle(null, cornerPoint1, true, corner2Coordinates, null, false);


      NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                    cornerPoint1,
                    new DoubleVectorArg( corner2Coordinates ) };
      methodToJournal("createRectangle", argsArray);

    }

    /** Creates a rectangle based on two opposite corners.
        */
    public void createRectangle( DoubleVector corner1Coordinates,
                                 PointSketchPrimitive cornerPoint2 )
    {
      // First corner given as coordinates, second as an existing point.
      createRectangle(corner1Coordinates, null, false, null, cornerPoint2, true);

      NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                    new DoubleVectorArg( corner1Coordinates ),
                    cornerPoint2 };
      methodToJournal("createRectangle", argsArray);

    }

    /** Creates a rectangle based on two opposite corner points.
        */
    public void createRectangle( PointSketchPrimitive cornerPoint1,
                                 PointSketchPrimitive cornerPoint2)
    {
      // Both corners are existing points; no coordinate vector is involved.
      createRectangle(null, cornerPoint1, true, null, cornerPoint2, true);

      NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                    cornerPoint1,
                    cornerPoint2 };
      methodToJournal("createRectangle", argsArray);
    }

    /** Creates a rectangle based on two point coordinates representing opposite corners.
        If the point is false, then the coordinates are used. Otherwise, the cornerPoint* objects will be used.
        */
    public void createRectangle( DoubleVector corner1Coordinates,
                                 PointSketchPrimitive cornerPoint1,
                                 boolean isCornerPoint1,
                                 DoubleVector corner2Coordinates,
                                 PointSketchPrimitive cornerPoint2,
                                 boolean isCornerPoint2)
    {
        // Unjournaled worker for every createRectangle overload. Each corner flag picks either the
        // point object or the coordinate vector, and the other may be null.
        NeoProperty args = new NeoProperty();

        args.put("IsCornerPoint1", isCornerPoint1);
        args.put("Sketch", this);
        if(isCornerPoint1)
            args.put("CornerPoint1", cornerPoint1);
        else
            args.put("CornerPoint1Coordinates", corner1Coordinates);

        // The second corner is sent under the CornerPoint3 keys, not CornerPoint2; keep these
        // names when editing, since they name the arguments the command receives.
        args.put("IsCornerPoint3", isCornerPoint2);
        if(isCornerPoint2)
            args.put("CornerPoint3", cornerPoint2);
        else
            args.put("CornerPoint3Coordinates", corner2Coordinates);

        // The reply is not read, which is why the rectangle overloads return nothing.
        execute("CreateRectangle", args);
    }


    /** Creates a circle.   */
    public CircleSketchPrimitive createCircle( DoubleVector centerCoordinates,
                                   double radius )
    {
        // The worker rewrites centerCoordinates with the server's center before the journal
        // arguments are built, so the entry records that center.
        CircleSketchPrimitive newCircle = createCircle(centerCoordinates, null, false, radius);
        NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                new DoubleVectorArg( centerCoordinates ),
                new NeoDoubleArg(radius) };
        methodToJournal( "createCircle", argsArray, newCircle, CircleSketchPrimitive.class);
        return newCircle;
    }

    /** Creates a circle.  */
    public CircleSketchPrimitive createCircle( PointSketchPrimitive centerPoint,
                                   double radius )
    {
        // Center is an existing point; no vector is written back, and the point plus radius are
        // journaled.
        CircleSketchPrimitive newCircle = createCircle(null, centerPoint, true, radius);
        NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                centerPoint,
                new NeoDoubleArg(radius) };
        methodToJournal( "createCircle", argsArray, newCircle, CircleSketchPrimitive.class);
        return newCircle;
    }


    /** Creates a circle.  */
    public CircleSketchPrimitive createCircle( DoubleVector centerCoordinates,
                                   PointSketchPrimitive centerPoint,
                                   boolean isCenterPoint,
                                   double radius)
    {
        // Unjournaled worker for both createCircle overloads; isCenterPoint decides whether
        // CenterPoint or CenterPointCoordinates is sent.
        NeoProperty args = new NeoProperty();
        args.put("Sketch", this);

        args.put("Radius", radius);
        args.put("IsCenterPoint", isCenterPoint);
        if(isCenterPoint)
            args.put("CenterPoint", centerPoint);
        else
            args.put("CenterPointCoordinates", centerCoordinates);

        // The reply carries the created circle and, when coordinates were used, the center as
        // stored.
        NeoProperty response = execute("CreateCircle", args);

        // Coordinate input is cleared and refilled from the reply, so the caller's vector changes.
        if(!isCenterPoint)
        {
            centerCoordinates.clear();
            centerCoordinates.addAll( response.getDoubleVector("CenterPointCoordinates"));
        }

        radius = response.getDouble("Radius");

        ClientServerObjectKey
            newCircleEntityKey = response.getObjectKey("CircleSketchPrimitive", getObjectRegistry());

        CircleSketchPrimitive newCircle = (CircleSketchPrimitive) newCircleEntityKey.getObject();

        return newCircle;
    }

    /** Creates a circular arc.  */
    public CircularArcSketchPrimitive createCircularArc( DoubleVector centerCoordinates,
                                       DoubleVector point1Coordinates,
                                       DoubleVector point2Coordinates)
    {
        // All three positions are coordinates, so the worker rewrites all three vectors before
        // they are journaled.
        CircularArcSketchPrimitive arc = createCircularArc( centerCoordinates, null, false, point1Coordinates, null, false,
                                                  point2Coordinates, null, false);

        NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                new DoubleVectorArg(centerCoordinates),
                new DoubleVectorArg(point1Coordinates),
                new DoubleVectorArg(point2Coordinates) };

        methodToJournal( "createCircularArc", argsArray, arc, CircularArcSketchPrimitive.class );

        return arc;
    }

    /** Creates a circular arc.  */
    public CircularArcSketchPrimitive createCircularArc( DoubleVector centerCoordinates,
                                       DoubleVector point1Coordinates,
                                       PointSketchPrimitive point2)
    {
        // Center and first point as coordinates, second as an existing point; only the first two
        // vectors are rewritten.
        CircularArcSketchPrimitive arc = createCircularArc( centerCoordinates, null, false, point1Coordinates, null, false,
                                                  null, point2, true);

        NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                new DoubleVectorArg(centerCoordinates),
                new DoubleVectorArg(point1Coordinates),
                point2 };
        methodToJournal( "createCircularArc", argsArray,  arc, CircularArcSketchPrimitive.class);

        return arc;
    }


    /** Creates a circular arc.  */
    public CircularArcSketchPrimitive createCircularArc( DoubleVector centerCoordinates,
                                       PointSketchPrimitive point1,
                                       DoubleVector point2Coordinates)
    {
        // The middle argument is an existing point; the center and second-point vectors are
        // rewritten before journaling.
        CircularArcSketchPrimitive arc = createCircularArc( centerCoordinates, null, false, null, point1, true,
                                                  point2Coordinates, null, false);
        NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                new DoubleVectorArg(centerCoordinates),
                point1,
                new DoubleVectorArg(point2Coordinates) };
        methodToJournal( "createCircularArc", argsArray,  arc, CircularArcSketchPrimitive.class);

        return arc;
    }

    /** Creates a circular arc.  */
    public CircularArcSketchPrimitive createCircularArc( DoubleVector centerCoordinates,
                                       PointSketchPrimitive point1,
                                       PointSketchPrimitive point2)
    {
        // Only the center is coordinates and only it is rewritten.
        CircularArcSketchPrimitive arc = createCircularArc( centerCoordinates, null, false, null, point1, true,
                                                  null, point2, true);
        NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                new DoubleVectorArg(centerCoordinates),
                point1,
                point2 };
        methodToJournal( "createCircularArc", argsArray,  arc, CircularArcSketchPrimitive.class);

        return arc;
    }

    /** Creates a circular arc.  */
    public CircularArcSketchPrimitive createCircularArc( PointSketchPrimitive center,
                                       DoubleVector point1Coordinates,
                                       DoubleVector point2Coordinates)
    {
        // Existing center point with two coordinate points; both coordinate vectors are rewritten
        // before being journaled.
        CircularArcSketchPrimitive arc = createCircularArc( null, center, true, point1Coordinates, null, false,
                                                  point2Coordinates, null, false);

        NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                center,
                new DoubleVectorArg(point1Coordinates),
                new DoubleVectorArg(point2Coordinates) };

        methodToJournal( "createCircularArc", argsArray, arc, CircularArcSketchPrimitive.class );

        return arc;
    }

    /** Creates a circular arc.  */
    public CircularArcSketchPrimitive createCircularArc( PointSketchPrimitive center,
                                       DoubleVector point1Coordinates,
                                       PointSketchPrimitive point2)
    {
        // Existing center and second point; only point1Coordinates is rewritten.
        CircularArcSketchPrimitive arc = createCircularArc( null, center, true, point1Coordinates, null, false,
                                                  null, point2, true);

        NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                center,
                new DoubleVectorArg(point1Coordinates),
                point2 };

        methodToJournal( "createCircularArc", argsArray, arc, CircularArcSketchPrimitive.class );

        return arc;
    }


    /** Creates a circular arc.  */
    public CircularArcSketchPrimitive createCircularArc( PointSketchPrimitive center,
                                       PointSketchPrimitive point1,
                                       DoubleVector point2Coordinates)
    {
        // Existing center and first point; only point2Coordinates is rewritten.
        CircularArcSketchPrimitive arc = createCircularArc( null, center, true, null, point1, true,
                                                  point2Coordinates, null, false);

        NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                center,
                point1,
                new DoubleVectorArg(point2Coordinates) };

        methodToJournal( "createCircularArc", argsArray, arc, CircularArcSketchPrimitive.class );

        return arc;
    }


    /** Creates a circular arc.  */
    public CircularArcSketchPrimitive createCircularArc( PointSketchPrimitive center,
                                       PointSketchPrimitive point1,
                                       PointSketchPrimitive point2)
    {
        // All three are existing points, so nothing is written back and the three points are
        // journaled as given.
        CircularArcSketchPrimitive arc = createCircularArc( null, center, true, null, point1, true,
                                                  null, point2, true);
        NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                center,
                point1,
                point2 };

        methodToJournal( "createCircularArc", argsArray, arc, CircularArcSketchPrimitive.class );

        return arc;
    }


    /** Creates a circular arc.  */
    public CircularArcSketchPrimitive createCircularArc( DoubleVector centerCoordinates,
                                       PointSketchPrimitive centerPoint,
                                       boolean isCenterPoint,
                                       DoubleVector point1Coordinates,
                                       PointSketchPrimitive point1,
                                       boolean isPoint1Point,
                                       DoubleVector point2Coordinates,
                                       PointSketchPrimitive point2,
                                       boolean isPoint2Point)
    {
        // Unjournaled worker for all createCircularArc overloads: each of the three positions is
        // sent either as a point object or as coordinates according to its flag.
        NeoProperty args = new NeoProperty();

        args.put("IsCenterPoint", isCenterPoint);
        args.put("Sketch", this);
        if(isCenterPoint)
            args.put("CenterPoint", centerPoint);
        else
            args.put("CenterPointCoordinates", centerCoordinates);

        args.put("IsPoint1Point", isPoint1Point);
        if( isPoint1Point )
            args.put("FirstPoint", point1);
        else
            args.put("Point1Coordinates", point1Coordinates);

        args.put("IsPoint2Point", isPoint2Point);
        if( isPoint2Point )
            args.put("SecondPoint", point2);
        else
            args.put("Point2Coordinates", point2Coordinates);

        // One CreateCircularArc command creates the arc from the three chosen inputs.
        NeoProperty response = execute("CreateCircularArc", args);

        ClientServerObjectKey
            newCircularArcEntityKey = response.getObjectKey("CircularArcSketchPrimitive", getObjectRegistry() );

        // The arc is resolved before the write-backs; the order does not affect the returned
        // value.
        CircularArcSketchPrimitive newArc = (CircularArcSketchPrimitive) newCircularArcEntityKey.getObject();

        // Each position given as coordinates is replaced in the caller's vector by the server's
        // value, which is what the wrapper then journals.
        if(!isCenterPoint)
        {
            centerCoordinates.clear();
            centerCoordinates.addAll( response.getDoubleVector("CenterPointCoordinates"));
        }
        if( !isPoint1Point )
        {
            point1Coordinates.clear();
            point1Coordinates.addAll( response.getDoubleVector("Point1Coordinates"));
        }
        if( !isPoint2Point )
        {
            point2Coordinates.clear();
            point2Coordinates.addAll( response.getDoubleVector("Point2Coordinates"));
        }

        return newArc;
    }

    /** Creates a three point circular arc.  */
    public CircularArcSketchPrimitive createThreePointCircularArc( DoubleVector centerCoordinates,
                                       DoubleVector point1Coordinates,
                                       DoubleVector point2Coordinates)
    {
        // Three-point arc with all positions as coordinates; the worker rewrites all three vectors
        // before the journal records them.
        CircularArcSketchPrimitive arc = createThreePointCircularArc( centerCoordinates, null, false, point1Coordinates, null, false,
                                                  point2Coordinates, null, false);

        NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                new DoubleVectorArg(centerCoordinates),
                new DoubleVectorArg(point1Coordinates),
                new DoubleVectorArg(point2Coordinates) };

        methodToJournal( "createThreePointCircularArc", argsArray, arc, CircularArcSketchPrimitive.class );

        return arc;
    }

    /** Creates a three point circular arc.  */
    public CircularArcSketchPrimitive createThreePointCircularArc( DoubleVector centerCoordinates,
                                       DoubleVector point1Coordinates,
                                       PointSketchPrimitive point2)
    {
        // Coordinates, coordinates, then an existing point; only the two coordinate vectors are
        // rewritten.
        CircularArcSketchPrimitive arc = createThreePointCircularArc( centerCoordinates, null, false, point1Coordinates, null, false,
                                                  null, point2, true);

        NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                new DoubleVectorArg(centerCoordinates),
                new DoubleVectorArg(point1Coordinates),
                point2 };
        methodToJournal( "createThreePointCircularArc", argsArray,  arc, CircularArcSketchPrimitive.class);

        return arc;
    }


    /** Creates a three point circular arc.  */
    public CircularArcSketchPrimitive createThreePointCircularArc( DoubleVector centerCoordinates,
                                       PointSketchPrimitive point1,
                                       DoubleVector point2Coordinates)
    {
        // The middle position is an existing point; the other two vectors are rewritten before
        // journaling.
        CircularArcSketchPrimitive arc = createThreePointCircularArc( centerCoordinates, null, false, null, point1, true,
                                                  point2Coordinates, null, false);
        NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                new DoubleVectorArg(centerCoordinates),
                point1,
                new DoubleVectorArg(point2Coordinates) };
        methodToJournal( "createThreePointCircularArc", argsArray,  arc, CircularArcSketchPrimitive.class);

        return arc;
    }

    /** Creates a three point circular arc.  */
    public CircularArcSketchPrimitive createThreePointCircularArc( DoubleVector centerCoordinates,
                                       PointSketchPrimitive point1,
                                       PointSketchPrimitive point2)
    {
        // Only the first position is coordinates and only it is rewritten.
        CircularArcSketchPrimitive arc = createThreePointCircularArc( centerCoordinates, null, false, null, point1, true,
                                                  null, point2, true);
        NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                new DoubleVectorArg(centerCoordinates),
                point1,
                point2 };
        methodToJournal( "createThreePointCircularArc", argsArray,  arc, CircularArcSketchPrimitive.class);

        return arc;
    }

    /** Creates a three point circular arc.  */
    public CircularArcSketchPrimitive createThreePointCircularArc( PointSketchPrimitive center,
                                       DoubleVector point1Coordinates,
                                       DoubleVector point2Coordinates)
    {
        // First position is an existing point; the other two coordinate vectors are rewritten.
        CircularArcSketchPrimitive arc = createThreePointCircularArc( null, center, true, point1Coordinates, null, false,
                                                  point2Coordinates, null, false);

        NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                center,
                new DoubleVectorArg(point1Coordinates),
                new DoubleVectorArg(point2Coordinates) };

        methodToJournal( "createThreePointCircularArc", argsArray, arc, CircularArcSketchPrimitive.class );

        return arc;
    }

    /** Creates a three point circular arc.  */
    public CircularArcSketchPrimitive createThreePointCircularArc( PointSketchPrimitive center,
                                       DoubleVector point1Coordinates,
                                       PointSketchPrimitive point2)
    {
        // First and third are points; only point1Coordinates is rewritten.
        CircularArcSketchPrimitive arc = createThreePointCircularArc( null, center, true, point1Coordinates, null, false,
                                                  null, point2, true);

        NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                center,
                new DoubleVectorArg(point1Coordinates),
                point2 };

        methodToJournal( "createThreePointCircularArc", argsArray, arc, CircularArcSketchPrimitive.class );

        return arc;
    }


    /** Creates a three point circular arc.  */
    public CircularArcSketchPrimitive createThreePointCircularArc( PointSketchPrimitive center,
                                       PointSketchPrimitive point1,
                                       DoubleVector point2Coordinates)
    {
        // First and second are points; only point2Coordinates is rewritten.
        CircularArcSketchPrimitive arc = createThreePointCircularArc( null, center, true, null, point1, true,
                                                  point2Coordinates, null, false);

        NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                center,
                point1,
                new DoubleVectorArg(point2Coordinates) };

        methodToJournal( "createThreePointCircularArc", argsArray, arc, CircularArcSketchPrimitive.class );

        return arc;
    }


    /** Creates a three point circular arc.  */
    public CircularArcSketchPrimitive createThreePointCircularArc( PointSketchPrimitive center,
                                       PointSketchPrimitive point1,
                                       PointSketchPrimitive point2)
    {
        // All three are existing points; nothing is written back.
        CircularArcSketchPrimitive arc = createThreePointCircularArc( null, center, true, null, point1, true,
                                                  null, point2, true);
        NeoJournableArgument[] argsArray = new NeoJournableArgument [] {
                center,
                point1,
                point2 };

        methodToJournal( "createThreePointCircularArc", argsArray, arc, CircularArcSketchPrimitive.class );

        return arc;
    }


    /** Creates a three point circular arc.  */
    public CircularArcSketchPrimitive createThreePointCircularArc( DoubleVector centerCoordinates,
                                       PointSketchPrimitive centerPoint,
                                       boolean isCenterPoint,
                                       DoubleVector point1Coordinates,
                                       PointSketchPrimitive point1,
                                       boolean isPoint1Point,
                                       DoubleVector point2Coordinates,
                                       PointSketchPrimitive point2,
                                       boolean isPoint2Point)
    {
        // Same layout and keys as the createCircularArc worker; only the command name differs.
        // Whatever the first position means to the command, it is sent under the CenterPoint keys.
        NeoProperty args = new NeoProperty();

        args.put("IsCenterPoint", isCenterPoint);
        args.put("Sketch", this);
        if(isCenterPoint)
            args.put("CenterPoint", centerPoint);
        else
            args.put("CenterPointCoordinates", centerCoordinates);

        args.put("IsPoint1Point", isPoint1Point);
        if( isPoint1Point )
            args.put("FirstPoint", point1);
        else
            args.put("Point1Coordinates", point1Coordinates);

        args.put("IsPoint2Point", isPoint2Point);
        if( isPoint2Point )
            args.put("SecondPoint", point2);
        else
            args.put("Point2Coordinates", point2Coordinates);

        // CreateThreePointCircularArc replaces CreateCircularArc; the rest of the flow matches the
        // other arc worker.
        NeoProperty response = execute("CreateThreePointCircularArc", args);

        ClientServerObjectKey
            newCircularArcEntityKey = response.getObjectKey("CircularArcSketchPrimitive", getObjectRegistry() );

        CircularArcSketchPrimitive newArc = (CircularArcSketchPrimitive) newCircularArcEntityKey.getObject();

        if(!isCenterPoint)
        {
            centerCoordinates.clear();
            centerCoordinates.addAll( response.getDoubleVector("CenterPointCoordinates"));
        }
        if( !isPoint1Point )
        {
            point1Coordinates.clear();
            point1Coordinates.addAll( response.getDoubleVector("Point1Coordinates"));
        }
        if( !isPoint2Point )
        {
            point2Coordinates.clear();
            point2Coordinates.addAll( response.getDoubleVector("Point2Coordinates"));
        }

        return newArc;
    }
  /*
   * Creates a new ellipse with cartesian coordinate points.
   *
   * @param centerCoordinates Center coordinates of the ellipse.
   *
   * @param point1Coordinates One of the major point of the ellipse.
   *
   * @param point2Coordinates One of the minor point of the ellipse.
   *
   * @return The ellipse sketch primitive.
   */
  public EllipseSketchPrimitive createEllipse(DoubleVector centerCoordinates,
                                              DoubleVector point1Coordinates,
                                              DoubleVector point2Coordinates)
  {
    // The worker derives radii and axis on the client and does not write back, so the journal
    // records the three coordinate vectors as passed.
    EllipseSketchPrimitive ellipse =
    this.createEllipse(centerCoordinates, null, false, point1Coordinates, null, false,
                       point2Coordinates, null, false);

    NeoJournableArgument argsArray[] = new NeoJournableArgument[]
        {
            new DoubleVectorArg(centerCoordinates),
            new DoubleVectorArg(point1Coordinates),
            new DoubleVectorArg(point2Coordinates)
        };
    this.methodToJournal("createEllipse", argsArray, ellipse, EllipseSketchPrimitive.class);

    return ellipse;
  }

  /**
   * Creates a new ellipse with point.
   *
   * @param center Center point of the ellipse.
   *
   * @param point1Coordinates One of the major point of the ellipse.
   *
   * @param point2Coordinates One of the minor point of the ellipse.
   *
   * @return The ellipse sketch primitive.
   */
  public EllipseSketchPrimitive createEllipse(PointSketchPrimitive center,
                                              DoubleVector point1Coordinates,
                                              DoubleVector point2Coordinates)
  {
    // Existing center with two coordinate points; journaled as passed since no vector is
    // rewritten.
    EllipseSketchPrimitive ellipse =
    this.createEllipse(null, center, true, point1Coordinates, null, false,
                       point2Coordinates, null, false);

    NeoJournableArgument argsArray[] = new NeoJournableArgument[]
        {
            center, 
            new DoubleVectorArg(point1Coordinates),
            new DoubleVectorArg(point2Coordinates)
        };
    this.methodToJournal("createEllipse", argsArray, ellipse, EllipseSketchPrimitive.class);

    return ellipse;
  }

  /**
   * Unjournaled worker for the three-position ellipse. Only the center is sent as such; point1 and
   * point2 reach the server only through the major radius, minor radius and axis computed below.
   */
  public EllipseSketchPrimitive createEllipse(DoubleVector centerCoordinates, PointSketchPrimitive centerPoint,
                                              boolean isCenterPoint,
                                              DoubleVector point1Coordinates, PointSketchPrimitive pointa,
                                              boolean isPoint1Point,
                                              DoubleVector point2Coordinates, PointSketchPrimitive pointb,
                                              boolean isPoint2Point)
  {
    NeoProperty args = new NeoProperty();
    args.put("IsCenterPoint", isCenterPoint);
    args.put("Sketch", this);


    // The center position is needed locally for the radius math whether it came from a point or
    // from coordinates.
    double center[];
    if (isCenterPoint)
    {
      center = centerPoint.getPoint().toDoubleArray();
      args.put("CenterPoint", centerPoint);
    }
    else
    {
      center = centerCoordinates.toDoubleArray();
      args.put("CenterPointCoordinates", centerCoordinates);
    }

    // For point objects the position is read from getPoint; only the first two components are used
    // below.
    double point1[];
    if (isPoint1Point)
      point1 = pointa.getPoint().toDoubleArray();
    else
      point1 = point1Coordinates.toDoubleArray();

    double point2[];
    if (isPoint2Point)
      point2 = pointb.getPoint().toDoubleArray();
    else
      point2 = point2Coordinates.toDoubleArray();

    // Calculate major, minor radius and major axis
    double dist1[] = new double[2];

    // Vector from the center to point1; it becomes the axis direction unless the radii are
    // swapped.
    dist1[0] = point1[0] - center[0];
    dist1[1] = point1[1] - center[1];

    // Major radius is the distance from the center to point1, e.g. center (0,0) and point1 (3,0)
    // give 3.
    double majorRadius = Math.sqrt(dist1[0] * dist1[0] + dist1[1] * dist1[1]);

    // The cross product of (point1 - center) and (center - point2), in absolute value; dividing by
    // the major radius next gives point2's perpendicular distance from the line through the center
    // and point1. With point1 (3,0) and point2 (0,2): |3*(0-2) - 0*0| = 6.
    double minorRadius = Math.abs((point1[0] - center[0]) * (center[1] - point2[1]) - (center[0] - point2[0]) *
                                  (point1[1] - center[1]));
    // Continuing the example, 6 / 3 = 2, so the minor radius is 2.
    minorRadius /= majorRadius;

    // point2 on the center-point1 line gives 0, and the minor radius is then set equal to the
    // major, giving a circle-shaped ellipse.
    if (minorRadius <= 0)
      minorRadius = majorRadius;

    // If point2 is farther from the line than point1 is from the center, the radii swap and the
    // axis is taken toward point2. Example: point1 (1,0), point2 (0,4): major 1, minor 4, so major
    // becomes 4 and minor 1.
    if (minorRadius > majorRadius)
    {
      double temp = minorRadius;
      minorRadius = majorRadius;
      majorRadius = temp;

      // After a swap the axis vector runs from the center to point2, e.g. (0,4) in the example
      // above.
      dist1[0] = point2[0] - center[0];
      dist1[1] = point2[1] - center[1];
    }

    double majorAxis[] = new double[2];

    // The axis vector is divided by the major radius: (3,0)/3 gives (1,0), and in the swapped
    // example (0,4)/4 gives (0,1).
    majorAxis[0] = dist1[0] / majorRadius;
    majorAxis[1] = dist1[1] / majorRadius;

    // The derived values are sent instead of point1 and point2, which never appear in the argument
    // map.
    args.put("MajorRadius", majorRadius);
    args.put("MinorRadius", minorRadius);
    args.put("MajorAxis", new DoubleVector(majorAxis));

    // Unlike the radius-based worker, the reply is not used to rewrite any input vector.
    NeoProperty response = this.execute("CreateEllipse", args);

    ClientServerObjectKey newEllipseEntityKey =
      response.getObjectKey("EllipseSketchPrimitive", this.getObjectRegistry());
    EllipseSketchPrimitive newEllipse =
      (EllipseSketchPrimitive) newEllipseEntityKey.getObject();

    return newEllipse;
  }

  /*
   * Creates a new ellipse with cartesian coordinate points.
   *
   * @param centerCoordinates Center coordinates of the ellipse.
   *
   * @param majorRadius Double value of major radius.
   *
   * @param minorRadius Double value of minor radius.
   *
   * @param majorAxis Direction vector of the major axis.
   *
   * @return The ellipse sketch primitive.
   */
  public EllipseSketchPrimitive createEllipse(DoubleVector centerCoordinates,
                                              double majorRadius, double minorRadius, DoubleVector majorAxis)
  {

    // The worker rewrites centerCoordinates and majorAxis from the reply before the journal
    // arguments are built, so the entry records the server's center and axis.
    EllipseSketchPrimitive ellipse =
    this.createEllipse(centerCoordinates, null, false, majorRadius, minorRadius, majorAxis);

    NeoJournableArgument argsArray[] = new NeoJournableArgument[]
        {
            new DoubleVectorArg(centerCoordinates),
            new NeoDoubleArg(majorRadius),
            new NeoDoubleArg(minorRadius),
            new DoubleVectorArg(majorAxis)
        };
    this.methodToJournal("createEllipse", argsArray, ellipse, EllipseSketchPrimitive.class);

      return ellipse;
  }

  /*
   * Creates a new ellipse with point.
   *
   * @param center Center point of the ellipse.
   *
   * @param majorRadius Double value of major radius.
   *
   * @param minorRadius Double value of minor radius.
   *
   * @param majorAxis Direction vector of the major axis.
   *
   * @return The ellipse sketch primitive.
   */
  public EllipseSketchPrimitive createEllipse(PointSketchPrimitive center,
                                              double majorRadius, double minorRadius, DoubleVector majorAxis)
  {

    // Existing center point; only majorAxis is rewritten before journaling.
    EllipseSketchPrimitive ellipse =
    this.createEllipse(null, center, true, majorRadius, minorRadius, majorAxis);

    NeoJournableArgument argsArray[] = new NeoJournableArgument[]
        {
            center,
            new NeoDoubleArg(majorRadius),
            new NeoDoubleArg(minorRadius),
            new DoubleVectorArg(majorAxis)
        };
    this.methodToJournal("createEllipse", argsArray, ellipse, EllipseSketchPrimitive.class);

      return ellipse;
  }

  /**
   * Unjournaled worker for the radius-based ellipse overloads; the center is sent as a point or as
   * coordinates according to isCenterPoint.
   */
  public EllipseSketchPrimitive createEllipse(DoubleVector centerCoordinates, PointSketchPrimitive centerPoint,
                                              boolean isCenterPoint, double majorRadius, double minorRadius,
                                              DoubleVector majorAxis)
  {
    NeoProperty args = new NeoProperty();
    args.put("IsCenterPoint",isCenterPoint);
    args.put("Sketch", this);

    if (isCenterPoint)
    {
      args.put("CenterPoint",centerPoint);
    }
    else
    {
      args.put("CenterPointCoordinates", centerCoordinates);
    }


    args.put("MajorRadius", majorRadius);
    args.put("MinorRadius", minorRadius);
    // The axis is sent as given; it need not be unit length for this call to send it.
    args.put("MajorAxis", majorAxis);

    NeoProperty response = this.execute("CreateEllipse",args);

    ClientServerObjectKey newEllipseEntityKey =
      response.getObjectKey("EllipseSketchPrimitive", this.getObjectRegistry());
    EllipseSketchPrimitive newEllipse =
      (EllipseSketchPrimitive) newEllipseEntityKey.getObject();

    // Coordinate input for the center is replaced in the caller's vector by the server's center.
    if (!isCenterPoint)
    {
      centerCoordinates.clear();
      centerCoordinates.addAll(response.getDoubleVector("CenterPointCoordinates"));
    }
    // The caller's majorAxis vector is always overwritten with the axis the server returns, even
    // when the center was a point.
    majorAxis.clear();
    majorAxis.addAll(response.getDoubleVector("MajorAxis"));
    majorRadius = response.getDouble("MajorRadius");
    minorRadius = response.getDouble("MinorRadius");

    return newEllipse;
  }
  
  /**
   * Create rectangle with cartesian coordinate points . The four line is perpendicular to each 
   * other in any order of four points which have four parameters.
   *
   * @param firstPointCoordinates First point coordinates of the oriented rectangle.
   *
   * @param secondPointCoordinates Second point coordinates of the oriented rectangle.
   *
   * @param thirdPointCoordinates Third point coordinates of the oriented rectangle.
   *
   * @param fourthPointCoordinates Fourth point coordinates of the oriented rectangle
   */
  public void createOrientedRectangle(DoubleVector firstPointCoordinates,
                                      DoubleVector secondPointCoordinates,
                                      DoubleVector thirdPointCoordinates,
                                      DoubleVector fourthPointCoordinates)
  {
    // Four coordinate corners; the worker writes nothing back and returns nothing, so the entry
    // has no result object.
    this.createOrientedRectangle(firstPointCoordinates, null, false, secondPointCoordinates, null, false,
                                 thirdPointCoordinates, null, false, fourthPointCoordinates, null, false);
    
    NeoJournableArgument argsArray[] = new NeoJournableArgument[]
        {
            new DoubleVectorArg(firstPointCoordinates),
            new DoubleVectorArg(secondPointCoordinates),
            new DoubleVectorArg(thirdPointCoordinates),
            new DoubleVectorArg(fourthPointCoordinates)
        };
    this.methodToJournal("createOrientedRectangle", argsArray);
  }
  
  /**
   * Create rectangle with cartesian coordinate point and existed sketch point.The four line is perpendicular to 
   * each other in any order of four points which have four parameters.
   *
   * @param firstPointCoordinates First point coordinates of the oriented rectangle.
   *
   * @param secondPoint Second point of the existed sketch points.
   *
   * @param thirdPointCoordinates Third point coordinates of the oriented rectangle.
   *
   * @param fourthPointCoordinates Fourth point coordinates of the oriented rectangle.
   */
  public void createOrientedRectangle(DoubleVector firstPointCoordinates,
                                      PointSketchPrimitive secondPoint,
                                      DoubleVector thirdPointCoordinates,
                                      DoubleVector fourthPointCoordinates)
  {
    // The second corner is an existing point; the other three are journaled as passed.
    this.createOrientedRectangle(firstPointCoordinates, null, false, null, secondPoint, true,
                                 thirdPointCoordinates, null, false, fourthPointCoordinates, null, false);

    NeoJournableArgument argsArray[] = new NeoJournableArgument[]
        {
            new DoubleVectorArg(firstPointCoordinates),
            secondPoint,
            new DoubleVectorArg(thirdPointCoordinates),
            new DoubleVectorArg(fourthPointCoordinates)
        };
    this.methodToJournal("createOrientedRectangle", argsArray);
  }
  /**
   * Create rectangle with cartesian coordinate point and existed sketch point.The four line is perpendicular to 
   * each other in any order of four points which have four parameters.
   *
   * @param point1 First point of the existed sketch point.
   * @param secondPointCoordinates Second point coordinates of the oriented rectangle.
   * @param thirdPointCoordinates Third point coordinates of the oriented rectangle.
   * @param fourthPointCoordinates Fourth point coordinates of the oriented rectangle.
   */
  public void createOrientedRectangle(PointSketchPrimitive point1,
                                      DoubleVector secondPointCoordinates,
                                      DoubleVector thirdPointCoordinates,
                                      DoubleVector fourthPointCoordinates)
  {
      // The first corner is an existing point; the other three are coordinates.
      this.createOrientedRectangle(null, point1, true, secondPointCoordinates, null, false,
                                 thirdPointCoordinates, null, false, fourthPointCoordinates, null, false);

     
      NeoJournableArgument argsArray[] = new NeoJournableArgument[]
          {
              point1,
              new DoubleVectorArg(secondPointCoordinates),
              new DoubleVectorArg(thirdPointCoordinates),
              new DoubleVectorArg(fourthPointCoordinates)
          };
      this.methodToJournal("createOrientedRectangle", argsArray);
  }
  /**
   * Create rectangle use two existed sketch points.The four line is perpendicular to 
   * each other in any order of four points which have four parameters.
   *
   * @param point1 First point of the existed sketch point.
   * @param point2 Second point of the existed sketch point.
   * @param thirdPointCoordinates Third point coordinates of the oriented rectangle.
   * @param fourthPointCoordinates Fourth point coordinates of the oriented rectangle.
   */
  public void createOrientedRectangle(PointSketchPrimitive point1,
                                      PointSketchPrimitive point2,
                                      DoubleVector thirdPointCoordinates,
                                      DoubleVector fourthPointCoordinates)
  {
      // First two corners are existing points, the last two coordinates.
      this.createOrientedRectangle(null, point1, true, null, point2, true,
                                   thirdPointCoordinates, null, false, fourthPointCoordinates, null, false);

      NeoJournableArgument argsArray[] = new NeoJournableArgument[]
          {
              point1,
              point2,
              new DoubleVectorArg(thirdPointCoordinates),
              new DoubleVectorArg(fourthPointCoordinates)
          };
      this.methodToJournal("createOrientedRectangle", argsArray);
  }

  /**
   * Unjournaled worker for oriented rectangles: each of the four corners is sent as a point or as
   * coordinates according to its flag, under its own pair of keys.
   */
  public void createOrientedRectangle(DoubleVector firstPointCoordinates, PointSketchPrimitive firstPoint, boolean isFirstPoint,
                                      DoubleVector secondPointCoordinates, PointSketchPrimitive secondPoint, boolean isSecondPoint,
                                      DoubleVector thirdPointCoordinates, PointSketchPrimitive thirdPoint, boolean isThirdPoint,
                                      DoubleVector fourthPointCoordinates, PointSketchPrimitive fourthPoint, boolean isFourthPoint)
  {
    NeoProperty args = new NeoProperty();
    args.put("Sketch", this);

    args.put("IsFirstPoint", isFirstPoint);
    if (isFirstPoint)
      args.put("FirstPoint", firstPoint);
    else
      args.put("FirstPointCoordinates", firstPointCoordinates);

    args.put("IsSecondPoint", isSecondPoint);
    if (isSecondPoint)
      args.put("SecondPoint", secondPoint);
    else
      args.put("SecondPointCoordinates", secondPointCoordinates);

    args.put("IsThirdPoint", isThirdPoint);
    if (isThirdPoint)
      args.put("ThirdPoint", thirdPoint);
    else
      args.put("ThirdPointCoordinates", thirdPointCoordinates);

    args.put("IsFourthPoint", isFourthPoint);
    if (isFourthPoint)
      args.put("FourthPoint", fourthPoint);
    else
      args.put("FourthPointCoordinates", fourthPointCoordinates);

    // The reply is not read, so nothing is returned or written back.
    this.execute("CreateOrientedRectangle", args);
    
  }


  /**
   * Creates a spline from coordinates, optionally anchored at existing first and last points. The
   * pointCoordinates vector is replaced by the server's list before journaling, and firstPoint and
   * lastPoint are journaled even when their flags are false, so they may be null there.
   */
  public SplineSketchPrimitive createSpline(boolean isFirstPoint,
                                            PointSketchPrimitive firstPoint, boolean isLastPoint,
                                            PointSketchPrimitive lastPoint, DoubleVector pointCoordinates)
  {
    NeoProperty args = new NeoProperty();
    args.put("Sketch", this);
    args.put("IsFirstPoint", isFirstPoint);
    if (isFirstPoint)
      args.put("FirstPoint", firstPoint);

    args.put("IsLastPoint", isLastPoint);
    if (isLastPoint)
      args.put("LastPoint", lastPoint);

    // The coordinate list is sent as one flat vector.
    args.put("PointCoordinates", pointCoordinates);

    NeoProperty response = this.execute("CreateSpline", args);

    ClientServerObjectKey newSplineEntityKey =
      response.getObjectKey("SplineSketchPrimitive", this.getObjectRegistry());
    SplineSketchPrimitive newSpline =
      (SplineSketchPrimitive) newSplineEntityKey.getObject();

    // The caller's vector is cleared and refilled; the journal entry built next therefore records
    // the server's coordinates.
    pointCoordinates.clear();
    pointCoordinates.addAll(response.getDoubleVector("PointCoordinates"));
    // Five arguments in parameter order, so a replay calls the five-argument overload.
    NeoJournableArgument argsArray[] = new NeoJournableArgument[]
        {
            new NeoBoolArg(isFirstPoint),
            firstPoint,
            new NeoBoolArg(isLastPoint),
            lastPoint,
            new DoubleVectorArg(pointCoordinates)
        };
    this.methodToJournal("createSpline", argsArray, newSpline, SplineSketchPrimitive.class);

    return newSpline;
  }
  /**
   * Same as createSpline(boolean isFirstPoint,PointSketchPrimitive firstPoint,
   *                      boolean isLastPoint, PointSketchPrimitive lastPoint, 
   *                      DoubleVector pointCoordinates),
   * but the point coordinates are updated and the command journaled only when journalCommand is true.
   */
  public SplineSketchPrimitive createSpline(boolean isFirstPoint,
                                            PointSketchPrimitive firstPoint, boolean isLastPoint,
                                            PointSketchPrimitive lastPoint, DoubleVector pointCoordinates, boolean journalCommand)
  {
    // With journalCommand false the spline is still created, but the caller's pointCoordinates is
    // left as it was and nothing is journaled.
    NeoProperty args = new NeoProperty();
    args.put("Sketch", this);
    args.put("IsFirstPoint", isFirstPoint);
    if (isFirstPoint)
      args.put("FirstPoint", firstPoint);

    args.put("IsLastPoint", isLastPoint);
    if (isLastPoint)
      args.put("LastPoint", lastPoint);

    args.put("PointCoordinates", pointCoordinates);

    NeoProperty response = this.execute("CreateSpline", args);

    ClientServerObjectKey newSplineEntityKey =
      response.getObjectKey("SplineSketchPrimitive", this.getObjectRegistry());
    SplineSketchPrimitive newSpline =
      (SplineSketchPrimitive) newSplineEntityKey.getObject();

    // The write-back and the journal entry are tied together; the entry records the five-argument
    // overload, not this one.
    if (journalCommand) 
    {
        pointCoordinates.clear();
        pointCoordinates.addAll(response.getDoubleVector("PointCoordinates"));
        NeoJournableArgument argsArray[] = new NeoJournableArgument[]
        {
            new NeoBoolArg(isFirstPoint),
            firstPoint,
            new NeoBoolArg(isLastPoint),
            lastPoint,
            new DoubleVectorArg(pointCoordinates)
        };
        this.methodToJournal("createSpline", argsArray, newSpline, SplineSketchPrimitive.class);
    }

    return newSpline;
  }
  /**
   * Evaluates Spline points from gathered points
   *
   * @param splinePoints The input points information.
   *
   * @param isClosed True if spline curve should form a closed shape
   *
   * @return Spline points.
   */
  public DoubleVector evaluateSpline(DoubleVector splinePoints, boolean isClosed)
  {
    // Pure query with no journal entry and no Sketch key; it returns null when the server reports
    // Status false.
    NeoProperty args = new NeoProperty();
    args.put("SplinePoints", splinePoints);
    args.put("IsClosed", isClosed);

    NeoProperty response = this.execute("EvaluateSpline", args);

    // The status decides between the evaluated points and null, so callers must check for null.
    boolean status = response.getBoolean("Status");

    if (status)
      return response.getDoubleVector("EvaluatedPoints");
    else
      return null;
  }

  /**
   * Evaluates sampled points from a given sketch primitive
   *
   * @param sp The sketch primitive for which the points will be returned
   *
   * @return Evaluation points.
   */
  public DoubleVector evaluateWireSketchPrimitive(WireSketchPrimitive sp)
  {
    // Samples points along one wire primitive; like evaluateSpline, it is not journaled and
    // returns null when Status is false.
    NeoProperty args = new NeoProperty();
    args.put("WireSketchPrimitive", sp);

    NeoProperty response = this.execute("EvaluateWireSketchPrimitive", args);

    boolean status = response.getBoolean("Status");

    if (status)
      return response.getDoubleVector("EvaluatedPoints");
    else
      return null;
  }

  /**
   * Deletes the sketch primitive from the this sketch entity. The sp passed to the function
   * shall be belonged to this sketch entity otherwise the function will return without deleting
   * the sp from this sketch entity. It shall be forbidden to delete an entity that it is referenced
   * by any other entities. The users shall first delete those depending entities then delete this entity.
   * Note that one cannot keep depending entitieis and delete a base entity. For example,
   * a sketch line that is referenced by an extruded solid body cannot be deleted alone without elimintating
   * the surface feature arisen from the extruding operation.<br>
   *
   * @param sp The sketch primitive to delete.
   */
  public void deleteSketchPrimitive(SketchPrimitive sp)
  {
    // Uses the plural DeleteSketchPrimitives command with a one-element vector, but journals under
    // the singular name with the primitive itself.
    Vector<SketchPrimitive> sps = new Vector<SketchPrimitive>();
    sps.add(sp);
    NeoProperty args = new NeoProperty();
    args.put("Sketch", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "SketchPrimitives", sps);
    this.execute("DeleteSketchPrimitives", args);

    // The single primitive is journaled directly rather than as a vector argument.
    NeoJournableArgument argsArray[] = new NeoJournableArgument[]
        {
            sp
        };
    this.methodToJournal("deleteSketchPrimitive",argsArray);
  }

  /**
   * Deletes the sketch primitives from this sketch entity. The sps passed to the function
   * shall be belonged to this sketch entity otherwise the function will return without   
   * deleting the sps from this sketch entity. It shall be forbidden to delete any entity that 
   *  is referenced by any other entities. The users shall first delete those depending entities then 
   * delete this entity. Note that one cannot keep depending entitieis and delete a base entity. 
   * One should not attempt to delete duplicate entities or a mixed set of sketch primitives that 
   * some are colinear and some are not. Users shall use the previous deleteSketchPrimitive function
   * to handle those situations.<br>
   *
   * @param sps The sketch primitive vectors to delete.
   */
  public void deleteSketchPrimitives(Vector<SketchPrimitive> sps)
  {
    // Deletes the whole vector in one command and journals it as one vector argument.
    NeoProperty args = new NeoProperty();
    args.put("Sketch", this);
    
    NeoCommandHelper.addClientServerObjectsTo(args, "SketchPrimitives", sps);
    this.execute("DeleteSketchPrimitives", args);
    
    NeoJournableArgument argsArray[] = new NeoJournableArgument[]
        {
            new NeoJournalObjectVectorArg(sps)
        };
    this.methodToJournal("deleteSketchPrimitives", argsArray);
  }

  /**
   * Deletes a constraint from the sketch with no solving. If the result of this geometry operation will
   * cause conflicts of the sketch geometry constraints, users shall delete
   * additional geometry constraints that are conflicting with this geometry constraint.<br>
   *
   * @param c The constraint that the user wants to delete.
   */
  public void deleteConstraint(Constraint c)
  {
    // Sends DeleteConstraint for one constraint and journals it; no solve is requested here.
    NeoProperty args = new NeoProperty();
    args.put("Constraint", c);
    args.put("Sketch", this);

    this.execute("DeleteConstraint", args);

    NeoJournableArgument argsArray[] = new NeoJournableArgument[]
        {
            c
        };
    this.methodToJournal("deleteConstraint", argsArray);
  }
  
  /**
   * Notifies the observers of getChangedObservable, passing this sketch.
   */
  public void SketchChanged(NeoProperty args)
  {
    getChangedObservable().notifyObservers(this);
  }

  /************************************
   * Sketch Constraint API Section    *
   ***********************************/

  public HorizontalConstraint createHorizontalConstraint(LineSketchPrimitive lineSketchEntity)
  {
    // Wraps the line in a Vector and delegates to the vector form; the first returned constraint
    // is cast and returned.
    Vector<LineSketchPrimitive> prims = new Vector<LineSketchPrimitive>();
    prims.add(lineSketchEntity);
    
    Vector<Constraint> constraints = this.createHorizontalConstraint(prims);    
    // If the server returns no constraints, Vector.firstElement throws NoSuchElementException.
    return (HorizontalConstraint) constraints.firstElement();
  }
  
  /**
   * Creates horizontal constraints for all given lines in one command and returns them in the
   * order of the reply.
   */
  public Vector<Constraint> createHorizontalConstraint(Vector<LineSketchPrimitive> lines)
  {
    NeoProperty args = new NeoProperty();
    
    NeoCommandHelper.addClientServerObjectsTo(args, "LineSketchPrimitives", lines);
    args.put("Sketch", this);
    
    NeoProperty response = this.execute("CreateHorizontalConstraint", args);

    Vector<Constraint> constraints = new Vector<Constraint>();
    // Keys arrive as a vector under HorizontalConstraints and are resolved one by one through the
    // registry.
    Vector<ClientServerObjectKey> objkeyvec = response.getObjectKeyVector("HorizontalConstraints", this.getObjectRegistry());
    
    for (int i = 0; i < objkeyvec.size(); i++)
    {
      ClientServerObjectKey bkey = objkeyvec.elementAt(i);
      HorizontalConstraint constraint = (HorizontalConstraint) bkey.getObject();
      constraints.add(constraint);      
    }
    
    // Journal form depends on the input count: more than one line journals the vector with no
    // result object, exactly one journals that line with the created constraint, and an empty
    // input journals nothing. Example: three lines give one vector entry.
    if (lines.size() > 1) 
    {
      NeoJournableArgument argsArray[] = new NeoJournableArgument[]
          {
              new NeoJournalObjectVectorArg(lines)
          };
      
      this.methodToJournal("createHorizontalConstraint", argsArray, null, HorizontalConstraint.class);
    }
    else if (1 == lines.size())
    {   
      NeoJournableArgument argsArray[] = new NeoJournableArgument[]
          {
              lines.elementAt(0)
          };
      
      // firstElement throws NoSuchElementException here if the server returned no constraint for
      // the single line.
      this.methodToJournal("createHorizontalConstraint", argsArray, constraints.firstElement(), HorizontalConstraint.class);
    }
    
    return constraints;
  }

  /**
   * Single-line vertical form: wraps the line, delegates, and casts the first result.
   */
  public VerticalConstraint createVerticalConstraint(LineSketchPrimitive lineSketchEntity)
  {
    Vector<LineSketchPrimitive> prims = new Vector<LineSketchPrimitive>();
    prims.add(lineSketchEntity);
    
    Vector<Constraint> constraints = this.createVerticalConstraint(prims);    
    return (VerticalConstraint) constraints.firstElement();
  }
  
  /**
   * Vertical counterpart of the horizontal vector form: same key pattern, reply under
   * VerticalConstraints, and the same count rule for the journal.
   */
  public Vector<Constraint> createVerticalConstraint(Vector<LineSketchPrimitive> lines)
  {
    NeoProperty args = new NeoProperty();
    
    NeoCommandHelper.addClientServerObjectsTo(args, "LineSketchPrimitives", lines);
    args.put("Sketch", this);
    
    NeoProperty response = this.execute("CreateVerticalConstraint", args);

    Vector<Constraint> constraints = new Vector<Constraint>();
    Vector<ClientServerObjectKey> objkeyvec = response.getObjectKeyVector("VerticalConstraints", this.getObjectRegistry());
    
    for (int i = 0; i < objkeyvec.size(); i++)
    {
      ClientServerObjectKey bkey = objkeyvec.elementAt(i);
      VerticalConstraint constraint = (VerticalConstraint) bkey.getObject();
      constraints.add(constraint);
    }
    
    if (lines.size() > 1) 
    {
      NeoJournableArgument argsArray[] = new NeoJournableArgument[]
          {
              new NeoJournalObjectVectorArg(lines)
          };
      
      // Several lines are journaled as one vector entry with a null result object because more
      // than one constraint may come back.
      this.methodToJournal("createVerticalConstraint", argsArray, null, VerticalConstraint.class);
    }
    else if (lines.size() == 1)
    {   
      NeoJournableArgument argsArray[] = new NeoJournableArgument[]
          {
              lines.elementAt(0)
          };
      
      this.methodToJournal("createVerticalConstraint", argsArray, constraints.firstElement(), VerticalConstraint.class);
    }

    return constraints;
  }

  /**
   * Pair form: both lines go into a two-element Vector and the first created constraint is
   * returned.
   */
  public ParallelConstraint createParallelConstraint(LineSketchPrimitive lineSketchEntity1, LineSketchPrimitive lineSketchEntity2)
  {
    Vector<LineSketchPrimitive> prims = new Vector<LineSketchPrimitive>();
    prims.add(lineSketchEntity1);
    prims.add(lineSketchEntity2);
    
    Vector<Constraint> constraints = this.createParallelConstraint(prims);    
    return (ParallelConstraint) constraints.firstElement();
  }
  
  /**
   * Parallel constraints for any number of lines in one command; the reply lists them under
   * ParallelConstraints.
   */
  public Vector<Constraint> createParallelConstraint(Vector<LineSketchPrimitive> lines)
  {
    NeoProperty args = new NeoProperty();
    
    NeoCommandHelper.addClientServerObjectsTo(args, "LineSketchPrimitives", lines);
    args.put("Sketch", this);
    
    NeoProperty response = this.execute("CreateParallelConstraint", args);

    Vector<Constraint> constraints = new Vector<Constraint>();
    Vector<ClientServerObjectKey> objkeyvec = response.getObjectKeyVector("ParallelConstraints", this.getObjectRegistry());
    
    for (int i = 0; i < objkeyvec.size(); i++)
    {
      ClientServerObjectKey bkey = objkeyvec.elementAt(i);
      ParallelConstraint constraint = (ParallelConstraint) bkey.getObject();
      constraints.add(constraint);
    }

    // The journal threshold is two here, not one, because a parallel relation needs a pair: more
    // than two journals the vector, exactly two journals both lines with the constraint, and fewer
    // journals nothing.
    if (lines.size() > 2) 
    {
      NeoJournableArgument argsArray[] = new NeoJournableArgument[]
          {
              new NeoJournalObjectVectorArg(lines)
          };
      
      this.methodToJournal("createParallelConstraint", argsArray, null, ParallelConstraint.class);
    }
    else if (2 == lines.size()) 
    {      
      NeoJournableArgument argsArray[] = new NeoJournableArgument[]
          {
              lines.elementAt(0),
              lines.elementAt(1)
          };
      
      this.methodToJournal("createParallelConstraint", argsArray, constraints.firstElement(), ParallelConstraint.class);
    }
    
    return constraints;
  }

  /**
   * Creates a Perpendicular Constraint to be added to a sketch.
   *
   * @param lineSketchEntity1 First line in the perpendicular relationship
   * @param lineSketchEntity2 Second line in the perpendicular relationship
   *
   * @return PerpendicularConstraint
   */
  public PerpendicularConstraint createPerpendicularConstraint(LineSketchPrimitive lineSketchEntity1, LineSketchPrimitive lineSketchEntity2)
  {
    // Perpendicular has only a pair form: one command, one constraint under
    // PerpendicularConstraint, journaled with both lines.
    NeoProperty args = new NeoProperty();
    args.put("LineSketchPrimitive1", lineSketchEntity1);
    args.put("LineSketchPrimitive2", lineSketchEntity2);
    args.put("Sketch", this);

    NeoProperty response = this.execute("CreatePerpendicularConstraint", args);

    ClientServerObjectKey newConstraintKey =
      response.getObjectKey("PerpendicularConstraint", this.getObjectRegistry());
    PerpendicularConstraint newConstraint =
      (PerpendicularConstraint) newConstraintKey.getObject();

    NeoJournableArgument argsArray[] = new NeoJournableArgument[] 
        {
            lineSketchEntity1, lineSketchEntity2
        };
    this.methodToJournal("createPerpendicularConstraint", argsArray, newConstraint, PerpendicularConstraint.class);

    return newConstraint;
  }

  /**
   * <b>WARNING:</b>This is a modifier API. Creates a new IncidenceConstraint between two sketch 
   * primitives.   
   *
   * @param sp1 
   *   The first sketch primitive of the sketch primitive pair for incidence
   *   constraint.
   * @param sp2 
   *   The second sketch primitive of the sketch primitive pair for incidence
   *   constraint.
   *
   * @return
   *   The incidence constraint between the two sketch primitives.
   */
  public IncidenceConstraint createIncidenceConstraint(SketchPrimitive sp1, SketchPrimitive sp2)
  {
    // Incidence between any two primitives; the created constraint is resolved from the
    // IncidenceConstraint key and journaled as the result.
    NeoProperty args = new NeoProperty();
    args.put("SketchPrimitive1", sp1);
    args.put("SketchPrimitive2", sp2);
    args.put("Sketch", this);

    NeoProperty response = this.execute("CreateIncidenceConstraint", args);

    ClientServerObjectKey newConstraintKey =
      response.getObjectKey("IncidenceConstraint", this.getObjectRegistry());

    IncidenceConstraint newConstraint =
      (IncidenceConstraint) newConstraintKey.getObject();

    NeoJournableArgument argsArray[] = new NeoJournableArgument[] 
        {
            sp1, sp2
        };
    this.methodToJournal("createIncidenceConstraint", argsArray, newConstraint, IncidenceConstraint.class);

    return newConstraint;
  }
	
	/**
	 * Creates a pierce constraint
	 */
	public PierceConstraint createPierceConstraint(SketchPrimitive sp1, SketchPrimitive sp2)
		{
		// Pierce constraint between two primitives; a single command and a single constraint come
		// back.
		NeoProperty args = new NeoProperty();
		args.put("SketchPrimitive1", sp1);
		args.put("SketchPrimitive2", sp2);
		args.put("Sketch", this);

		NeoProperty response = execute("CreatePierceConstraint", args);
		ClientServerObjectKey newConstraintKey = response
				.getObjectKey("PierceConstraint", getObjectRegistry());
		PierceConstraint newConstraint = (PierceConstraint) newConstraintKey.getObject();
		NeoJournableArgument [] argsArray = {sp1, sp2};
		methodToJournal("createPierceConstraint", argsArray, newConstraint, PierceConstraint.class);

		return newConstraint;
		}
	
	/**
	 * Creates a tangent constraint
	 */
	public TangentConstraint createTangentConstraint(SketchPrimitive sp1, SketchPrimitive sp2)
		{
		// Tangent constraint between two primitives, with the same single-constraint flow as the
		// pierce form.
		NeoProperty args = new NeoProperty();
		args.put("SketchPrimitive1", sp1);
		args.put("SketchPrimitive2", sp2);
		args.put("Sketch", this);

		NeoProperty response = execute("CreateTangentConstraint", args);
		ClientServerObjectKey newConstraintKey = response
				.getObjectKey("TangentConstraint", getObjectRegistry());
		TangentConstraint newConstraint = (TangentConstraint) newConstraintKey.getObject();
		NeoJournableArgument [] argsArray = {sp1, sp2};
		methodToJournal("createTangentConstraint", argsArray, newConstraint, TangentConstraint.class);

		return newConstraint;
		}

	/**
	 * Creates an equal radius constraint between two sketch primitives.
	 */
	public EqualRadiusConstraint createEqualRadiusConstraint(SketchPrimitive sp1, SketchPrimitive sp2)
	{
		// Pair form: delegates with a two-element Vector and casts the first result.
		Vector<SketchPrimitive> prims = new Vector<SketchPrimitive>();
		prims.add(sp1);
		prims.add(sp2);
		Vector<Constraint> constraints = createEqualRadiusConstraint(prims);
		return (EqualRadiusConstraint) constraints.firstElement();
	}

	/**
	 * Equal-radius constraints for a group of primitives in one command, returned in the order of
	 * the reply.
	 */
	public Vector<Constraint> createEqualRadiusConstraint(Vector<SketchPrimitive> arcs)
	{
		NeoProperty args = new NeoProperty();
		NeoCommandHelper.addClientServerObjectsTo(args, "SketchPrimitives", arcs);
		args.put("Sketch", this);

		NeoProperty response = execute("CreateEqualRadiusConstraint", args);
		Vector<Constraint> constraints = new Vector<Constraint>();
		Constraint constraint;

		Vector<ClientServerObjectKey> objkeyvec = response
				.getObjectKeyVector("EqualRadiusConstraints", getObjectRegistry());

		for (int i = 0; i < objkeyvec.size(); i++)
		{
			ClientServerObjectKey bkey = objkeyvec.elementAt(i);
			constraint = (EqualRadiusConstraint) bkey.getObject();
			constraints.add(constraint);
		}

		// Same rule as the parallel form: more than two journals the vector with a null result,
		// exactly two journals the pair with the first constraint, fewer journals nothing.
		if (arcs.size() > 2)
		{
			NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(arcs)};
			methodToJournal("createEqualRadiusConstraint", argsArray, null, EqualRadiusConstraint.class);
		}
		else if (2 == arcs.size())
		{
			NeoJournableArgument[] argsArray = {arcs.elementAt(0), arcs.elementAt(1)};
			methodToJournal("createEqualRadiusConstraint", argsArray, constraints.firstElement(), EqualRadiusConstraint.class);
		}

		return constraints;

	}
	
	/**
	 * Creates an equal length constraint among two lines.
	 */
	public EqualLengthConstraint createEqualLengthConstraint(LineSketchPrimitive lineSketchEntity1,
			LineSketchPrimitive lineSketchEntity2)
	{
		// Pair form for equal length: two lines, delegated, first result cast.
		Vector<LineSketchPrimitive> prims = new Vector<LineSketchPrimitive>();
		prims.add(lineSketchEntity1);
		prims.add(lineSketchEntity2);
		Vector<Constraint> constraints = createEqualLengthConstraint(prims);
		return (EqualLengthConstraint) constraints.firstElement();
	}

	/**
	 * Equal-length constraints for several lines; journal form follows the more-than-two /
	 * exactly-two rule.
	 */
	public Vector<Constraint> createEqualLengthConstraint(Vector<LineSketchPrimitive> lines)
	{
		NeoProperty args = new NeoProperty();
		NeoCommandHelper.addClientServerObjectsTo(args, "LineSketchPrimitives", lines);
		args.put("Sketch", this);

		NeoProperty response = execute("CreateEqualLengthConstraint", args);
		Vector<Constraint> constraints = new Vector<Constraint>();
		Constraint constraint;

		Vector<ClientServerObjectKey> objkeyvec = response
				.getObjectKeyVector("EqualLengthConstraints", getObjectRegistry());

		for (int i = 0; i < objkeyvec.size(); i++)
		{
			ClientServerObjectKey bkey = objkeyvec.elementAt(i);
			constraint = (EqualLengthConstraint) bkey.getObject();
			constraints.add(constraint);
		}

		if (lines.size() > 2)
		{
			NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(lines)};
			methodToJournal("createEqualLengthConstraint", argsArray, null, EqualLengthConstraint.class);
		}
		else if (2 == lines.size())
		{
			NeoJournableArgument[] argsArray = {lines.elementAt(0), lines.elementAt(1)};
			methodToJournal("createEqualLengthConstraint", argsArray, constraints.firstElement(), EqualLengthConstraint.class);
		}
		return constraints;
	}
	
	/**
	 * Pair form for collinear lines.
	 */
	public CollinearConstraint createCollinearConstraint(LineSketchPrimitive lineSketchEntity1,
	    LineSketchPrimitive lineSketchEntity2)
	{
		Vector<LineSketchPrimitive> prims = new Vector<LineSketchPrimitive>();
		prims.add(lineSketchEntity1);
		prims.add(lineSketchEntity2);
		Vector<Constraint> constraints = createCollinearConstraint(prims);
		return (CollinearConstraint) constraints.firstElement();
	}

	/**
	 * Collinear constraints for several lines, reply under CollinearConstraints, journaled by the
	 * same count rule.
	 */
	public Vector<Constraint> createCollinearConstraint(Vector<LineSketchPrimitive> lines)
    {
		NeoProperty args = new NeoProperty();
		NeoCommandHelper.addClientServerObjectsTo(args, "LineSketchPrimitives", lines);
		args.put("Sketch", this);

		NeoProperty response = execute("CreateCollinearConstraint", args);
		Vector<Constraint> constraints = new Vector<Constraint>();
		Constraint constraint;

		Vector<ClientServerObjectKey> objkeyvec = response.getObjectKeyVector("CollinearConstraints", getObjectRegistry());

		for (int i = 0; i < objkeyvec.size(); i++)
		{
			ClientServerObjectKey bkey = objkeyvec.elementAt(i);
			constraint = (CollinearConstraint) bkey.getObject();
			constraints.add(constraint);
		}

		if (lines.size() > 2)
		{
			NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(lines)};
			methodToJournal("createCollinearConstraint", argsArray, null, CollinearConstraint.class);
		}
		else if (2 == lines.size())
		{
			NeoJournableArgument[] argsArray = {lines.elementAt(0), lines.elementAt(1)};
			methodToJournal("createCollinearConstraint", argsArray, constraints.firstElement(), CollinearConstraint.class);
		}
		return constraints;
	
    }
	
	/**
	 * Creates a concentric constraint between two sketch primitives
	 */
	public ConcentricConstraint createConcentricConstraint(SketchPrimitive sp1, SketchPrimitive sp2)
	{
		// Pair form for concentric primitives.
		Vector<SketchPrimitive> prims = new Vector<SketchPrimitive>();
		prims.add(sp1);
		prims.add(sp2);
		Vector<Constraint> constraints = createConcentricConstraint(prims);
		return (ConcentricConstraint) constraints.firstElement();
	}

	/**
	 * Concentric constraints for a group; replies come under ConcentricConstraints and journaling
	 * follows the pair count rule.
	 */
	public Vector<Constraint> createConcentricConstraint(Vector<SketchPrimitive> arcs)
	{
		NeoProperty args = new NeoProperty();
		NeoCommandHelper.addClientServerObjectsTo(args, "SketchPrimitives", arcs);
		args.put("Sketch", this);

		NeoProperty response = execute("CreateConcentricConstraint", args);
		Vector<Constraint> constraints = new Vector<Constraint>();
		Constraint constraint;

		Vector<ClientServerObjectKey> objkeyvec = response
				.getObjectKeyVector("ConcentricConstraints", getObjectRegistry());

		for (int i = 0; i < objkeyvec.size(); i++)
		{
			ClientServerObjectKey bkey = objkeyvec.elementAt(i);
			constraint = (ConcentricConstraint) bkey.getObject();
			constraints.add(constraint);
		}

		if (arcs.size() > 2)
		{
			NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(arcs)};
			methodToJournal("createConcentricConstraint", argsArray, null, ConcentricConstraint.class);
		}
		else if (2 == arcs.size())
		{
			NeoJournableArgument[] argsArray = {arcs.elementAt(0), arcs.elementAt(1)};
			methodToJournal("createConcentricConstraint", argsArray, constraints.firstElement(), ConcentricConstraint.class);
		}

		return constraints;
	}

	/**
	 * Creates a mid point constraint
	 */
	public MidPointConstraint createMidPointConstraint(PointSketchPrimitive pointSP, LineSketchPrimitive lineSP)
	{
		// Mid-point constraint tying a point to a line; both are journaled in that order with the
		// new constraint.
		NeoProperty args = new NeoProperty();
		args.put("PointSketchPrimitive", pointSP);
		args.put("LineSketchPrimitive", lineSP);
		args.put("Sketch", this);

		NeoProperty response = execute("CreateMidPointConstraint", args);
		ClientServerObjectKey newConstraintKey = response
				.getObjectKey("MidPointConstraint", getObjectRegistry());
		MidPointConstraint newConstraint = (MidPointConstraint) newConstraintKey.getObject();
		NeoJournableArgument[] argsArray = {pointSP, lineSP};
		methodToJournal("createMidPointConstraint", argsArray, newConstraint, MidPointConstraint.class);

		return newConstraint;
	}


	/**
	 * Creates a fixation constraint
	 */
	public FixationConstraint createFixationConstraint(SketchPrimitive sp)
	{
		// Single-primitive fixation: delegates and casts the first result, which throws
		// NoSuchElementException if none was created.
		Vector<SketchPrimitive> prims = new Vector<SketchPrimitive>();
		prims.add(sp);
		Vector<Constraint> constraints = createFixationConstraint(prims);
		return (FixationConstraint) constraints.firstElement();
	}

	  /**
	   * Fixation constraints for any number of primitives; replies come under FixationConstraints.
	   */
	  public Vector<Constraint> createFixationConstraint(Vector<SketchPrimitive> primitives)
	  {
	    NeoProperty args = new NeoProperty();
	    NeoCommandHelper.addClientServerObjectsTo(args, "SketchPrimitives", primitives);
	    args.put("Sketch", this);

	    NeoProperty response = execute("CreateFixationConstraint", args);
	    Vector<Constraint> constraints = new Vector<Constraint>();
	    Constraint constraint;

	    Vector<ClientServerObjectKey> objkeyvec = response.getObjectKeyVector("FixationConstraints", getObjectRegistry());

	    for (int i = 0; i < objkeyvec.size(); i++)
	    {
	      ClientServerObjectKey bkey = objkeyvec.elementAt(i);
	      constraint = (FixationConstraint)bkey.getObject();
	      constraints.add(constraint);
	    }
	    // For one primitive the entry is written only when at least one constraint came back, so a
	    // server that creates none leaves no journal entry; more than one primitive always
	    // journals the vector.
	    if (primitives.size() > 1)
	    {
	      NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(primitives) };
	      methodToJournal("createFixationConstraint", argsArray, null, FixationConstraint.class);
	    }
	    else if ((1 == primitives.size()) && (!constraints.isEmpty()))
	    {
	      NeoJournableArgument[] argsArray = { primitives.elementAt(0) };
	      methodToJournal("createFixationConstraint", argsArray, constraints.firstElement(), FixationConstraint.class);
	    }
	    return constraints;
	  }
	  
	/**
	 * Creates a distance dimension given an expression
	 */
	public DistanceDimension createDistanceDimension(SketchPrimitive sketchEntity1,
			SketchPrimitive sketchEntity2, String expression)
	{
		// Distance dimension defined by an expression text, sent under Expression and journaled as
		// a string argument.
		NeoProperty args = new NeoProperty();
		args.put("SketchPrimitive1", sketchEntity1);
		args.put("SketchPrimitive2", sketchEntity2);
		args.put("Sketch", this);
		args.put("Expression", expression);
		NeoProperty response = execute("CreateDistanceDimension", args);
		ClientServerObjectKey newConstraintKey = response.getObjectKey("DistanceDimension",
				getObjectRegistry());
		DistanceDimension newConstraint = (DistanceDimension) newConstraintKey.getObject();
		NeoJournableArgument[] argsArray = {sketchEntity1, sketchEntity2, new NeoStringArg(expression)};
		methodToJournal("createDistanceDimension", argsArray, newConstraint, DistanceDimension.class);

		return newConstraint;
	}
	
	/**
	 * Creates a distance dimension with the given value and units
	 */
	public DistanceDimension createDistanceDimension(SketchPrimitive sketchEntity1,
			SketchPrimitive sketchEntity2, double distance, Units units)
	{
		// Distance dimension from a numeric value and units; it shares the command with the
		// expression form and differs only in keys and journal argument types.
		NeoProperty args = new NeoProperty();
		args.put("SketchPrimitive1", sketchEntity1);
		args.put("SketchPrimitive2", sketchEntity2);
		args.put("Sketch", this);
		args.put("Value", distance);
		args.put("Units", units);
		NeoProperty response = execute("CreateDistanceDimension", args);
		ClientServerObjectKey newConstraintKey = response.getObjectKey("DistanceDimension", getObjectRegistry());
		DistanceDimension newConstraint = (DistanceDimension) newConstraintKey.getObject();
		NeoJournableArgument[] argsArray = {sketchEntity1, sketchEntity2, new NeoDoubleArg(distance), units};
		methodToJournal("createDistanceDimension", argsArray, newConstraint, DistanceDimension.class);

		return newConstraint;
	}
	
	/**
	 * Creates a horizontal distance dimension given an expression
	 */
	public HorizontalDistanceDimension createHorizontalDistanceDimension(SketchPrimitive sketchEntity1,
			SketchPrimitive sketchEntity2, String expression)
	{
		// Horizontal distance from an expression without the alignedToAxis flag; the AlignedToAxis
		// key is simply absent.
		NeoProperty args = new NeoProperty();
		args.put("SketchPrimitive1", sketchEntity1);
		args.put("SketchPrimitive2", sketchEntity2);
		args.put("Sketch", this);
		args.put("Expression", expression);
		NeoProperty response = execute("CreateHorizontalDistanceDimension", args);
		ClientServerObjectKey newConstraintKey = response.getObjectKey(
				"HorizontalDistanceDimension", getObjectRegistry());
		HorizontalDistanceDimension newConstraint = (HorizontalDistanceDimension) newConstraintKey.getObject();
		NeoJournableArgument[] argsArray = {sketchEntity1, sketchEntity2, new NeoStringArg(expression)};
		methodToJournal("createHorizontalDistanceDimension", argsArray, newConstraint, HorizontalDistanceDimension.class);

		return newConstraint;
	}
	
	/**
	 * Creates a horizontal distance dimension with the given value and units
	 */
	public HorizontalDistanceDimension createHorizontalDistanceDimension(SketchPrimitive sketchEntity1,
			SketchPrimitive sketchEntity2, double distance, Units units)
	{
		// Horizontal distance from a value and units; no AlignedToAxis key is sent.
		NeoProperty args = new NeoProperty();
		args.put("SketchPrimitive1", sketchEntity1);
		args.put("SketchPrimitive2", sketchEntity2);
		args.put("Sketch", this);
		args.put("Value", distance);
		args.put("Units", units);
		NeoProperty response = execute("CreateHorizontalDistanceDimension", args);
		ClientServerObjectKey newConstraintKey = response.getObjectKey(
				"HorizontalDistanceDimension", getObjectRegistry());
		HorizontalDistanceDimension newConstraint = (HorizontalDistanceDimension) newConstraintKey.getObject();
		NeoJournableArgument[] argsArray = {sketchEntity1, sketchEntity2, new NeoDoubleArg(distance), units};
		methodToJournal("createHorizontalDistanceDimension", argsArray, newConstraint, HorizontalDistanceDimension.class);

		return newConstraint;
	}

	/**
	 * Creates a horizontal distance dimension given an expression
	 */
	public HorizontalDistanceDimension createHorizontalDistanceDimension(SketchPrimitive sketchEntity1,
			SketchPrimitive sketchEntity2, String expression, boolean alignedToAxis)
	{
		// Expression form with AlignedToAxis sent and journaled as a fourth argument.
		NeoProperty args = new NeoProperty();
		args.put("SketchPrimitive1", sketchEntity1);
		args.put("SketchPrimitive2", sketchEntity2);
		args.put("Sketch", this);
		args.put("Expression", expression);
		args.put("AlignedToAxis", alignedToAxis);
		NeoProperty response = execute("CreateHorizontalDistanceDimension", args);
		ClientServerObjectKey newConstraintKey = response.getObjectKey(
				"HorizontalDistanceDimension", getObjectRegistry());
		HorizontalDistanceDimension newConstraint = (HorizontalDistanceDimension) newConstraintKey.getObject();
		NeoJournableArgument[] argsArray = {sketchEntity1, sketchEntity2, new NeoStringArg(expression),
				new NeoBoolArg(alignedToAxis)};
		methodToJournal("createHorizontalDistanceDimension", argsArray, newConstraint, HorizontalDistanceDimension.class);

		return newConstraint;
	}

	/**
	 * Creates a horizontal distance dimension with the given value and units
	 */
	public HorizontalDistanceDimension createHorizontalDistanceDimension(SketchPrimitive sketchEntity1,
			SketchPrimitive sketchEntity2, double distance, Units units, boolean alignedToAxis)
	{
		// Value form with AlignedToAxis; five arguments are journaled.
		NeoProperty args = new NeoProperty();
		args.put("SketchPrimitive1", sketchEntity1);
		args.put("SketchPrimitive2", sketchEntity2);
		args.put("Sketch", this);
		args.put("Value", distance);
		args.put("Units", units);
		args.put("AlignedToAxis", alignedToAxis);
		NeoProperty response = execute("CreateHorizontalDistanceDimension", args);
		ClientServerObjectKey newConstraintKey = response.getObjectKey(
				"HorizontalDistanceDimension", getObjectRegistry());
		HorizontalDistanceDimension newConstraint = (HorizontalDistanceDimension) newConstraintKey.getObject();
		NeoJournableArgument[] argsArray = {sketchEntity1, sketchEntity2, new NeoDoubleArg(distance), units,
				new NeoBoolArg(alignedToAxis)};
		methodToJournal("createHorizontalDistanceDimension", argsArray, newConstraint, HorizontalDistanceDimension.class);

		return newConstraint;
	}

	/**
	 * Creates a vertical distance dimension given an expression
	 */
	public VerticalDistanceDimension createVerticalDistanceDimension(SketchPrimitive sketchEntity1,
			SketchPrimitive sketchEntity2, String expression)
	{
		// Vertical distance from an expression; no AlignedToAxis key.
		NeoProperty args = new NeoProperty();
		args.put("SketchPrimitive1", sketchEntity1);
		args.put("SketchPrimitive2", sketchEntity2);
		args.put("Sketch", this);
		args.put("Expression", expression);
		NeoProperty response = execute("CreateVerticalDistanceDimension", args);
		ClientServerObjectKey newConstraintKey = response.getObjectKey(
				"VerticalDistanceDimension", getObjectRegistry());
		VerticalDistanceDimension newConstraint = (VerticalDistanceDimension) newConstraintKey.getObject();
		NeoJournableArgument[] argsArray = {sketchEntity1, sketchEntity2, new NeoStringArg(expression)};
		methodToJournal("createVerticalDistanceDimension", argsArray, newConstraint, VerticalDistanceDimension.class);

		return newConstraint;
	}

	/**
	 * Creates a vertical distance dimension with the given value and units
	 */
	public VerticalDistanceDimension createVerticalDistanceDimension(SketchPrimitive sketchEntity1,
			SketchPrimitive sketchEntity2, double distance, Units units)
	{
		// Vertical distance from a value and units.
		NeoProperty args = new NeoProperty();
		args.put("SketchPrimitive1", sketchEntity1);
		args.put("SketchPrimitive2", sketchEntity2);
		args.put("Sketch", this);
		args.put("Value", distance);
		args.put("Units", units);
		NeoProperty response = execute("CreateVerticalDistanceDimension", args);
		ClientServerObjectKey newConstraintKey = response.getObjectKey(
				"VerticalDistanceDimension", getObjectRegistry());
		VerticalDistanceDimension newConstraint = (VerticalDistanceDimension) newConstraintKey.getObject();
		NeoJournableArgument[] argsArray = {sketchEntity1, sketchEntity2, new NeoDoubleArg(distance), units};
		methodToJournal("createVerticalDistanceDimension", argsArray, newConstraint, VerticalDistanceDimension.class);

		return newConstraint;
	}

	/**
	 * Creates a vertical distance dimension given an expression
	 */
	public VerticalDistanceDimension createVerticalDistanceDimension(SketchPrimitive sketchEntity1,
			SketchPrimitive sketchEntity2, String expression, boolean alignedToAxis)
	{
		// Vertical expression form with AlignedToAxis sent and journaled.
		NeoProperty args = new NeoProperty();
		args.put("SketchPrimitive1", sketchEntity1);
		args.put("SketchPrimitive2", sketchEntity2);
		args.put("Sketch", this);
		args.put("Expression", expression);
		args.put("AlignedToAxis", alignedToAxis);
		NeoProperty response = execute("CreateVerticalDistanceDimension", args);
		ClientServerObjectKey newConstraintKey = response.getObjectKey(
				"VerticalDistanceDimension", getObjectRegistry());
		VerticalDistanceDimension newConstraint = (VerticalDistanceDimension) newConstraintKey.getObject();
		NeoJournableArgument[] argsArray = {sketchEntity1, sketchEntity2, new NeoStringArg(expression),
				new NeoBoolArg(alignedToAxis)};
		methodToJournal("createVerticalDistanceDimension", argsArray, newConstraint, VerticalDistanceDimension.class);

		return newConstraint;
	}

	/**
	 * Creates a vertical distance dimension with the given value and units
	 */
	public VerticalDistanceDimension createVerticalDistanceDimension(SketchPrimitive sketchEntity1,
			SketchPrimitive sketchEntity2, double distance, Units units, boolean alignedToAxis)
	{
		// Vertical value form with AlignedToAxis; five journal arguments.
		NeoProperty args = new NeoProperty();
		args.put("SketchPrimitive1", sketchEntity1);
		args.put("SketchPrimitive2", sketchEntity2);
		args.put("Sketch", this);
		args.put("Value", distance);
		args.put("Units", units);
		args.put("AlignedToAxis", alignedToAxis);
		NeoProperty response = execute("CreateVerticalDistanceDimension", args);
		ClientServerObjectKey newConstraintKey = response.getObjectKey(
				"VerticalDistanceDimension", getObjectRegistry());
		VerticalDistanceDimension newConstraint = (VerticalDistanceDimension) newConstraintKey.getObject();
		NeoJournableArgument[] argsArray = {sketchEntity1, sketchEntity2, new NeoDoubleArg(distance), units,
				new NeoBoolArg(alignedToAxis)};
		methodToJournal("createVerticalDistanceDimension", argsArray, newConstraint, VerticalDistanceDimension.class);

		return newConstraint;
	}

	/**
	 * Gets the separating distance between two sketch primitives
	 */
	public double getSeparatingDistance(SketchPrimitive sketchEntity1, SketchPrimitive sketchEntity2)
	{

		// Query only: the server measures the separation and nothing is journaled.
		NeoProperty args = new NeoProperty();
		args.put("SketchPrimitive1", sketchEntity1);
		args.put("SketchPrimitive2", sketchEntity2);
		args.put("Sketch", this);
		NeoProperty response = execute("GetSeparatingDistance", args);
		// The reply key is lowercase distance.
		return response.getDouble("distance");
	}

	/**
	 * Gets the horizontal distance between two point sketch primitives; 0 for any other primitives
	 */
	public double getHorizontalDistance(SketchPrimitive sketchEntity1, SketchPrimitive sketchEntity2)
	{
		// Computed on the client with no server call: only two points give a result, any other
		// pair gives 0. Example: (5,1) and (2,3) give |2 - 5| = 3.
		if (sketchEntity1 instanceof PointSketchPrimitive && sketchEntity2 instanceof PointSketchPrimitive)
		{
			double[] pt1 = ((PointSketchPrimitive) sketchEntity1).getPoint().toDoubleArray();
			double[] pt2 = ((PointSketchPrimitive) sketchEntity2).getPoint().toDoubleArray();
			// The absolute value makes the result independent of argument order.
			return Math.abs(pt2[0] - pt1[0]);
		}
		return 0;
	}

  /**
   * Returns true if the horizontal distance between the two sketch primitives is aligned in the direction from sketchEntity1 to sketchEntity2.
   * The check only applies when both are PointSketchPrimitives; otherwise true is returned.
   *
   * @param sketchEntity1
   * @param sketchEntity2
   * @return whether the horizontal distance is aligned
   */
  public boolean isHorizontalDistanceAligned(SketchPrimitive sketchEntity1, SketchPrimitive sketchEntity2){
    // Non-point pairs count as aligned. For points it is false only when the first x exceeds the
    // second, e.g. (5,1) then (2,3) gives false.
    boolean aligned = true;
    if(sketchEntity1 instanceof PointSketchPrimitive && sketchEntity2 instanceof PointSketchPrimitive){
      double[] pt1 = ((PointSketchPrimitive)sketchEntity1).getPoint().toDoubleArray();
      double[] pt2 = ((PointSketchPrimitive)sketchEntity2).getPoint().toDoubleArray();
      // Equal x values count as aligned.
      if(pt1[0] > pt2[0]) aligned = false;
    }
    return(aligned);
  }

  /**
   * Returns vertical distance between two sketch primitives, or 0 unless both are PointSketchPrimitives.
   *
   * @param sketchEntity1
   * @param sketchEntity2
   * @return the vertical distance
   */
  public double getVerticalDistance(SketchPrimitive sketchEntity1, SketchPrimitive sketchEntity2){
    // Client-side like the horizontal form: (5,1) and (2,3) give |3 - 1| = 2, and non-point pairs
    // give 0.
    double verticalDistance = 0;
    if(sketchEntity1 instanceof PointSketchPrimitive && sketchEntity2 instanceof PointSketchPrimitive){
      double[] pt1 = ((PointSketchPrimitive)sketchEntity1).getPoint().toDoubleArray();
      double[] pt2 = ((PointSketchPrimitive)sketchEntity2).getPoint().toDoubleArray();
      verticalDistance = Math.abs(pt2[1] - pt1[1]);
    }
    return(verticalDistance);
  }

  /**
   * Returns true if the vertical distance between the two sketch primitives is aligned in the direction from sketchEntity1 to sketchEntity2.
   * The check only applies when both are PointSketchPrimitives; otherwise true is returned.
   *
   * @param sketchEntity1
   * @param sketchEntity2
   * @return whether the vertical distance is aligned
   */
  public boolean isVerticalDistanceAligned(SketchPrimitive sketchEntity1, SketchPrimitive sketchEntity2){
    // False only when the first y exceeds the second: (5,1) then (2,3) is aligned, (2,3) then
    // (5,1) is not.
    boolean aligned = true;
    if(sketchEntity1 instanceof PointSketchPrimitive && sketchEntity2 instanceof PointSketchPrimitive){
      double[] pt1 = ((PointSketchPrimitive)sketchEntity1).getPoint().toDoubleArray();
      double[] pt2 = ((PointSketchPrimitive)sketchEntity2).getPoint().toDoubleArray();
      if(pt1[1] > pt2[1]) aligned = false;
    }
    return(aligned);
  }

  /**
   * Creates an angle dimension between the two line sketch primitives with the given expression.
   *
   * @param lineSketchEntity1
   * @param lineSketchEntity2
   * @param expression
   * @return the newly created AngleDimension
   */
  @Deprecated
  public AngleDimension createAngleDimension(LineSketchPrimitive lineSketchEntity1, LineSketchPrimitive lineSketchEntity2, String expression){

    // Deprecated angle dimension sent with DCMSense true; the interior-angle methods send the same
    // command with false.
    NeoProperty args = new NeoProperty();
    args.put("LineSketchPrimitive1", lineSketchEntity1);
    args.put("LineSketchPrimitive2", lineSketchEntity2);
    args.put("Sketch", this);
    args.put("Expression", expression);
    // This flag is the only argument difference from createInteriorAngleDimension.
    args.put("DCMSense", true);
    NeoProperty response = execute("CreateAngleDimension", args);
    ClientServerObjectKey newConstraintKey;
    AngleDimension newConstraint;
    newConstraintKey = response.getObjectKey("AngleDimension", getObjectRegistry());
    newConstraint = (AngleDimension) newConstraintKey.getObject();
    NeoJournableArgument[] argsArray =
        { lineSketchEntity1, lineSketchEntity2, new NeoStringArg(expression) };
    methodToJournal("createAngleDimension", argsArray, newConstraint, AngleDimension.class);
    return newConstraint;

  }

  /**
   * Creates an angle dimension between the two line sketch primitives with the given angle.
   *
   * @param lineSketchEntity1
   * @param lineSketchEntity2
   * @param angle
   * @param units
   * @return the newly created AngleDimension
   */
  @Deprecated
  public AngleDimension createAngleDimension(LineSketchPrimitive lineSketchEntity1, LineSketchPrimitive lineSketchEntity2, double angle, Units units){

    // Value and units form of the deprecated angle dimension, also with DCMSense true.
    NeoProperty args = new NeoProperty();
    args.put("LineSketchPrimitive1", lineSketchEntity1);
    args.put("LineSketchPrimitive2", lineSketchEntity2);
    args.put("Sketch", this);
    args.put("Value", angle);
    args.put("Units", units);
    args.put("DCMSense", true);
    NeoProperty response = execute("CreateAngleDimension", args);
    ClientServerObjectKey newConstraintKey;
    AngleDimension newConstraint;
    newConstraintKey = response.getObjectKey("AngleDimension", getObjectRegistry());
    newConstraint = (AngleDimension) newConstraintKey.getObject();
    NeoJournableArgument[] argsArray =
        { lineSketchEntity1, lineSketchEntity2, new NeoDoubleArg(angle), units };
    methodToJournal("createAngleDimension", argsArray, newConstraint, AngleDimension.class);
    return newConstraint;

  }

  /**
   * Creates an interior angle dimension between the two line sketch primitives with the given expression.
   *
   * @param lineSketchEntity1
   * @param lineSketchEntity2
   * @param expression
   * @return the newly created AngleDimension
   */
  public AngleDimension createInteriorAngleDimension(LineSketchPrimitive lineSketchEntity1, LineSketchPrimitive lineSketchEntity2, String expression){

    // Interior-angle form: CreateAngleDimension with DCMSense false, journaled under its own name
    // so a replay keeps the false flag.
    NeoProperty args = new NeoProperty();
    args.put("LineSketchPrimitive1", lineSketchEntity1);
    args.put("LineSketchPrimitive2", lineSketchEntity2);
    args.put("Sketch", this);
    args.put("Expression", expression);
    // Set to false here, whereas the deprecated createAngleDimension sends true.
    args.put("DCMSense", false);
    NeoProperty response = execute("CreateAngleDimension", args);
    ClientServerObjectKey newConstraintKey;
    AngleDimension newConstraint;
    newConstraintKey = response.getObjectKey("AngleDimension", getObjectRegistry());
    newConstraint = (AngleDimension) newConstraintKey.getObject();
    NeoJournableArgument[] argsArray =
        { lineSketchEntity1, lineSketchEntity2, new NeoStringArg(expression) };
    methodToJournal("createInteriorAngleDimension", argsArray, newConstraint,
        AngleDimension.class);
    return newConstraint;

  }

  /**
   * Creates an interior angle dimension between the two line sketch primitives with the given angle.
   *
   * @param lineSketchEntity1 the first LineSketchPrimitive object
   * @param lineSketchEntity2 the second LineSketchPrimitive object
   * @param angle             the angle between the two lines
   * @param units             the units of the angle
   * @return the newly created AngleDimension created between the two line entities
   */
  public AngleDimension createInteriorAngleDimension(LineSketchPrimitive lineSketchEntity1, LineSketchPrimitive lineSketchEntity2, double angle, Units units){

    // Value and units version of the interior angle, again with DCMSense false.
    NeoProperty args = new NeoProperty();
    args.put("LineSketchPrimitive1", lineSketchEntity1);
    args.put("LineSketchPrimitive2", lineSketchEntity2);
    args.put("Sketch", this);
    args.put("Value", angle);
    args.put("Units", units);
    args.put("DCMSense", false);
    NeoProperty response = execute("CreateAngleDimension", args);
    ClientServerObjectKey newConstraintKey;
    AngleDimension newConstraint;
    newConstraintKey = response.getObjectKey("AngleDimension", getObjectRegistry());
    newConstraint = (AngleDimension) newConstraintKey.getObject();
    NeoJournableArgument[] argsArray =
        { lineSketchEntity1, lineSketchEntity2, new NeoDoubleArg(angle), units };
    methodToJournal("createInteriorAngleDimension", argsArray, newConstraint,
        AngleDimension.class);
    return newConstraint;

  }

  /**
   * Returns the angle between two sketch line primitives.
   *
   * @param lineSketchEntity1
   * @param lineSketchEntity2
   * @return angle between the two line primitives
   */
  public double getAngleBetweenEntities(LineSketchPrimitive lineSketchEntity1, LineSketchPrimitive lineSketchEntity2){

    // Query only, not journaled; the angle comes back under the lowercase key angle.
    double angle;
    NeoProperty args = new NeoProperty();
    args.put("LineSketchPrimitive1", lineSketchEntity1);
    args.put("LineSketchPrimitive2", lineSketchEntity2);
    args.put("Sketch", this);
    NeoProperty response = execute("GetAngleBetweenEntities", args);
    angle = response.getDouble("angle");
    return angle;

  }

  /**
   * Returns the minor angle between two sketch line primitives.
   *
   * @param lineSketchEntity1
   * @param lineSketchEntity2
   * @return minor angle between the two line primitives
   */
  public double getMinorAngleBetweenLines(LineSketchPrimitive lineSketchEntity1, LineSketchPrimitive lineSketchEntity2){

    // Same query pattern as getAngleBetweenEntities but with the GetMinorAngleBetweenLines
    // command.
    double angle;
    NeoProperty args = new NeoProperty();
    args.put("LineSketchPrimitive1", lineSketchEntity1);
    args.put("LineSketchPrimitive2", lineSketchEntity2);
    args.put("Sketch", this);
    NeoProperty response = execute("GetMinorAngleBetweenLines", args);
    angle = response.getDouble("angle");
    return angle;

  }

  /**
   * Creates a radius dimension on the given sketch primitive.
   *
   * @param sketchEntity
   * @param expression
   * @return the newly created RadiusDimension
   */
  public RadiusDimension createRadiusDimension(SketchPrimitive sketchEntity, String expression){

    // Radius dimension from an expression; the new dimension is journaled as the result.
    NeoProperty args = new NeoProperty();
    args.put("SketchPrimitive", sketchEntity);
    args.put("Sketch", this);
    args.put("Expression", expression);
    NeoProperty response = execute("CreateRadiusDimension", args);
    ClientServerObjectKey newConstraintKey;
    RadiusDimension newConstraint;
    newConstraintKey = response.getObjectKey("RadiusDimension", getObjectRegistry());
    newConstraint = (RadiusDimension) newConstraintKey.getObject();
    NeoJournableArgument[] argsArray = { sketchEntity, new NeoStringArg(expression) };
    methodToJournal("createRadiusDimension", argsArray, newConstraint, RadiusDimension.class);
    return newConstraint;

  }

  /**
   * Creates a radius dimension on the given sketch primitive.
   *
   * @param sketchEntity
   * @param radius
   * @param units
   * @return the newly created RadiusDimension
   */
  public RadiusDimension createRadiusDimension(SketchPrimitive sketchEntity, double radius, Units units){

    // Radius dimension from a value and units.
    NeoProperty args = new NeoProperty();
    args.put("SketchPrimitive", sketchEntity);
    args.put("Sketch", this);
    args.put("Value", radius);
    args.put("Units", units);
    NeoProperty response = execute("CreateRadiusDimension", args);
    ClientServerObjectKey newConstraintKey;
    RadiusDimension newConstraint;
    newConstraintKey = response.getObjectKey("RadiusDimension", getObjectRegistry());
    newConstraint = (RadiusDimension) newConstraintKey.getObject();
    NeoJournableArgument[] argsArray =
        { sketchEntity, new NeoDoubleArg(radius), units };
    methodToJournal("createRadiusDimension", argsArray, newConstraint, RadiusDimension.class);
    return newConstraint;

  }

  /**
   * Creates a fillet with given radius between two sketch primitives.
   *
   * @param sketchEntity1
   * @param sketchEntity2
   * @param expression
   * @return status code
   */
  public int createSketchFillet(SketchPrimitive sketchEntity1, SketchPrimitive sketchEntity2, String expression){

    // Fillet from a radius expression. Nothing is created on the client side; the server's integer
    // status is returned and the entry carries no result object.
    NeoProperty args = new NeoProperty();
    args.put("SketchPrimitive1", sketchEntity1);
    args.put("SketchPrimitive2", sketchEntity2);
    args.put("Sketch", this);
    args.put("Expression", expression);
    NeoProperty response = execute("CreateSketchFillet", args);
    NeoJournableArgument[] argsArray =
        { sketchEntity1, sketchEntity2, new NeoStringArg(expression) };
    methodToJournal("createSketchFillet", argsArray);
    // Status is read after journaling, so the call is journaled whatever status comes back.
    return response.getInt("Status");

  }

  /**
   * Creates a fillet with given radius between two sketch primitives.
   *
   * @param sketchEntity1
   * @param sketchEntity2
   * @param radius
   * @param units
   * @return status code
   */
  public int createSketchFillet(SketchPrimitive sketchEntity1, SketchPrimitive sketchEntity2, double radius, Units units){

    // Fillet from a numeric radius with units; same status return.
    NeoProperty args = new NeoProperty();
    args.put("SketchPrimitive1", sketchEntity1);
    args.put("SketchPrimitive2", sketchEntity2);
    args.put("Sketch", this);
    args.put("Value", radius);
    args.put("Units", units);
    NeoProperty response = execute("CreateSketchFillet", args);
    NeoJournableArgument[] argsArray =
        { sketchEntity1, sketchEntity2, new NeoDoubleArg(radius), units };
    methodToJournal("createSketchFillet", argsArray);
    return response.getInt("Status");

  }

  /**
   * Creates a chamfer with given expressions between two sketch primitives.
   *
   * @param sketchEntity1
   * @param sketchEntity2
   * @param expression1
   * @param expression2
   * @return status code
   */
  public int createSketchChamfer(SketchPrimitive sketchEntity1, SketchPrimitive sketchEntity2, String expression1, String expression2){

    // Chamfer with both distances as expressions; returns the server status.
    NeoProperty args = new NeoProperty();
    args.put("SketchPrimitive1", sketchEntity1);
    args.put("SketchPrimitive2", sketchEntity2);
    args.put("Sketch", this);
    args.put("Expression1", expression1);
    args.put("Expression2", expression2);
    NeoProperty response = execute("CreateSketchChamfer", args);
    NeoJournableArgument[] argsArray =
        { sketchEntity1, sketchEntity2, new NeoStringArg(expression1), new NeoStringArg(expression2) };
    methodToJournal("createSketchChamfer", argsArray);
    return response.getInt("Status");

  }

  /**
   * Creates a chamfer with given expressions between two sketch primitives.
   *
   * @param sketchEntity1
   * @param sketchEntity2
   * @param expression1
   * @param expression2
   * @param distanceQ1
   * @param distanceQ2
   * @return status code
   */
  public int createSketchChamfer(SketchPrimitive sketchEntity1, SketchPrimitive sketchEntity2, String expression1, String expression2,
      CadModelScalarQuantity distanceQ1, CadModelScalarQuantity distanceQ2){

    // The two quantity objects are sent to the server but are not journaled, so the entry has the
    // form of the four-argument expression overload.
    NeoProperty args = new NeoProperty();
    args.put("SketchPrimitive1", sketchEntity1);
    args.put("SketchPrimitive2", sketchEntity2);
    args.put("Sketch", this);
    args.put("Expression1", expression1);
    args.put("Expression2", expression2);
    args.put("DistanceQ1", distanceQ1);
    args.put("DistanceQ2", distanceQ2);
    NeoProperty response = execute("CreateSketchChamfer", args);
    // Four journal arguments, the same as the overload without quantities.
    NeoJournableArgument[] argsArray =
        { sketchEntity1, sketchEntity2, new NeoStringArg(expression1), new NeoStringArg(expression2) };
    methodToJournal("createSketchChamfer", argsArray);
    return response.getInt("Status");

  }

  /**
   * Creates a chamfer with given distances between two sketch primitives.
   *
   * @param sketchEntity1
   * @param sketchEntity2
   * @param distance1
   * @param units1
   * @param distance2
   * @param units2
   * @return status code
   */
  public int createSketchChamfer(SketchPrimitive sketchEntity1, SketchPrimitive sketchEntity2, double distance1, Units units1,
      double distance2, Units units2){

    // Chamfer with both distances as values with units; six journal arguments.
    NeoProperty args = new NeoProperty();
    args.put("SketchPrimitive1", sketchEntity1);
    args.put("SketchPrimitive2", sketchEntity2);
    args.put("Sketch", this);
    args.put("Value1", distance1);
    args.put("Units1", units1);
    args.put("Value2", distance2);
    args.put("Units2", units2);
    NeoProperty response = execute("CreateSketchChamfer", args);
    NeoJournableArgument[] argsArray =
        { sketchEntity1, sketchEntity2, new NeoDoubleArg(distance1), units1, new NeoDoubleArg(distance2), units2 };
    methodToJournal("createSketchChamfer", argsArray);
    return response.getInt("Status");

  }

  /**
   * Creates a chamfer with given distances between two sketch primitives.
   *
   * @param sketchEntity1
   * @param sketchEntity2
   * @param distance1
   * @param units1
   * @param distance2
   * @param units2
   * @param distanceQ1
   * @param distanceQ2
   * @return status code
   */
  public int createSketchChamfer(SketchPrimitive sketchEntity1, SketchPrimitive sketchEntity2, double distance1, Units units1,
      double distance2, Units units2, CadModelScalarQuantity distanceQ1, CadModelScalarQuantity distanceQ2){

    // Like the value form but also sends the two quantities; they are left out of the journal,
    // which therefore matches the six-argument overload.
    NeoProperty args = new NeoProperty();
    args.put("SketchPrimitive1", sketchEntity1);
    args.put("SketchPrimitive2", sketchEntity2);
    args.put("Sketch", this);
    args.put("Value1", distance1);
    args.put("Units1", units1);
    args.put("Value2", distance2);
    args.put("Units2", units2);
    args.put("DistanceQ1", distanceQ1);
    args.put("DistanceQ2", distanceQ2);
    NeoProperty response = execute("CreateSketchChamfer", args);
    NeoJournableArgument[] argsArray =
        { sketchEntity1, sketchEntity2, new NeoDoubleArg(distance1), units1, new NeoDoubleArg(distance2), units2 };
    methodToJournal("createSketchChamfer", argsArray);
    return response.getInt("Status");

  }

  /**
   * Creates a chamfer with either given distance or expression for each side between two sketch primitives.
   *
   * @param sketchEntity1
   * @param sketchEntity2
   * @param hasExpression1 is true if the first distance is defined by expression.
   * @param expression1    the expression of the first distance, used if hasExpression1 is true.
   * @param distance1      the value of the first distance, used if hasExpression1 is false.
   * @param units1
   * @param hasExpression2 is true if the second distance is defined by expression.
   * @param expression2    the expression of the second distance, used if hasExpression2 is true.
   * @param distance2      the value of the second distance, used if hasExpression2 is false.
   * @param units2
   * @return status code
   */
  public int createSketchChamfer(SketchPrimitive sketchEntity1, SketchPrimitive sketchEntity2, boolean hasExpression1, String expression1, double distance1, Units units1,
      boolean hasExpression2, String expression2, double distance2, Units units2){

    // Each side independently uses either a value with units or an expression, chosen by its
    // hasExpression flag; the unused input for that side is not sent.
    NeoProperty args = new NeoProperty();
    args.put("SketchPrimitive1", sketchEntity1);
    args.put("SketchPrimitive2", sketchEntity2);
    args.put("Sketch", this);

    // For side one, a false flag sends Value1 and Units1, a true flag sends only Expression1; side
    // two below follows the same rule.
    if(!hasExpression1){
      args.put("Value1", distance1);
      args.put("Units1", units1);
    }else{
      args.put("Expression1", expression1);
    }

    if(!hasExpression2){
      args.put("Value2", distance2);
      args.put("Units2", units2);
    }else{
      args.put("Expression2", expression2);
    }
    NeoProperty response = execute("CreateSketchChamfer", args);
    // All ten arguments are journaled so a replay calls this same overload: an unused expression
    // is written as the word Empty and an unused distance as 0. Example: hasExpression1 true with
    // expression1 2*a journals true, 2*a, 0 and units1.
    NeoJournableArgument[] argsArray = {sketchEntity1, sketchEntity2, new NeoBoolArg(hasExpression1), 
        new NeoStringArg(hasExpression1?expression1:"Empty"), new NeoDoubleArg(hasExpression1?0:distance1), units1, 
        new NeoBoolArg(hasExpression2), new NeoStringArg(hasExpression2?expression2:"Empty"), new NeoDoubleArg(hasExpression2?0:distance2), units2};
    methodToJournal("createSketchChamfer", argsArray);
    return response.getInt("Status");
  }

  /**
   * Creates a chamfer with either given distance or expression for each side between two sketch primitives.
   *
   * @param sketchEntity1
   * @param sketchEntity2
   * @param hasExpression1 is true if the first distance is defined by expression.
   * @param expression1    the expression of the first distance, used if hasExpression1 is true.
   * @param distance1      the value of the first distance, used if hasExpression1 is false.
   * @param units1
   * @param hasExpression2 is true if the second distance is defined by expression.
   * @param expression2    the expression of the second distance, used if hasExpression2 is true.
   * @param distance2      the value of the second distance, used if hasExpression2 is false.
   * @param units2
   * @param distanceQ1
   * @param distanceQ2
   * @return status code
   */
  public int createSketchChamfer(SketchPrimitive sketchEntity1, SketchPrimitive sketchEntity2, boolean hasExpression1, String expression1, double distance1, Units units1,
      boolean hasExpression2, String expression2, double distance2, Units units2, CadModelScalarQuantity distanceQ1, CadModelScalarQuantity distanceQ2){

    // Same per-side choice as the ten-argument form, plus two quantities that are sent but not
    // journaled; the journal matches the ten-argument overload.
    NeoProperty args = new NeoProperty();
    args.put("SketchPrimitive1", sketchEntity1);
    args.put("SketchPrimitive2", sketchEntity2);
    args.put("Sketch", this);

    if(!hasExpression1){
      args.put("Value1", distance1);
      args.put("Units1", units1);
    }else{
      args.put("Expression1", expression1);
    }

    if(!hasExpression2){
      args.put("Value2", distance2);
      args.put("Units2", units2);
    }else{
      args.put("Expression2", expression2);
    }
    args.put("DistanceQ1", distanceQ1);
    args.put("DistanceQ2", distanceQ2);
    NeoProperty response = execute("CreateSketchChamfer", args);
    NeoJournableArgument[] argsArray = {sketchEntity1, sketchEntity2, new NeoBoolArg(hasExpression1), 
        new NeoStringArg(hasExpression1?expression1:"Empty"), new NeoDoubleArg(hasExpression1?0:distance1), units1, 
        new NeoBoolArg(hasExpression2), new NeoStringArg(hasExpression2?expression2:"Empty"), new NeoDoubleArg(hasExpression2?0:distance2), units2};
    methodToJournal("createSketchChamfer", argsArray);
    return response.getInt("Status");
  }

  /**
   * Creates a major radius dimension on the given sketch primitive.
   *
   * @param sketchEntity
   * @param expression
   * @return the newly created MajorRadiusDimension
   */
  public MajorRadiusDimension createMajorRadiusDimension(SketchPrimitive sketchEntity, String expression){

    // Major radius dimension from an expression.
    NeoProperty args = new NeoProperty();
    args.put("SketchPrimitive", sketchEntity);
    args.put("Sketch", this);
    args.put("Expression", expression);
    NeoProperty response = execute("CreateMajorRadiusDimension", args);
    ClientServerObjectKey newConstraintKey;
    MajorRadiusDimension newConstraint;
    newConstraintKey = response.getObjectKey("MajorRadiusDimension", getObjectRegistry());
    newConstraint = (MajorRadiusDimension) newConstraintKey.getObject();
    NeoJournableArgument[] argsArray = { sketchEntity, new NeoStringArg(expression) };
    methodToJournal("createMajorRadiusDimension", argsArray, newConstraint, MajorRadiusDimension.class);
    return newConstraint;

  }

  /**
   * Creates a major radius dimension on the given sketch primitive.
   *
   * @param sketchEntity
   * @param radius
   * @param units
   * @return the newly created MajorRadiusDimension
   */
  public MajorRadiusDimension createMajorRadiusDimension(SketchPrimitive sketchEntity, double radius, Units units){

    // Major radius dimension from a value and units.
    NeoProperty args = new NeoProperty();
    args.put("SketchPrimitive", sketchEntity);
    args.put("Sketch", this);
    args.put("Value", radius);
    args.put("Units", units);
    NeoProperty response = execute("CreateMajorRadiusDimension", args);
    ClientServerObjectKey newConstraintKey;
    MajorRadiusDimension newConstraint;
    newConstraintKey = response.getObjectKey("MajorRadiusDimension", getObjectRegistry());
    newConstraint = (MajorRadiusDimension) newConstraintKey.getObject();
    NeoJournableArgument[] argsArray =
        { sketchEntity, new NeoDoubleArg(radius), units };
    methodToJournal("createMajorRadiusDimension", argsArray, newConstraint, MajorRadiusDimension.class);
    return newConstraint;

  }

  /**
   * Creates a minor radius dimension on the given sketch primitive.
   *
   * @param sketchEntity
   * @param expression
   * @return the newly created MinorRadiusDimension
   */
  public MinorRadiusDimension createMinorRadiusDimension(SketchPrimitive sketchEntity, String expression){

    // Minor radius dimension from an expression.
    NeoProperty args = new NeoProperty();
    args.put("SketchPrimitive", sketchEntity);
    args.put("Sketch", this);
    args.put("Expression", expression);
    NeoProperty response = execute("CreateMinorRadiusDimension", args);
    ClientServerObjectKey newConstraintKey;
    MinorRadiusDimension newConstraint;
    newConstraintKey = response.getObjectKey("MinorRadiusDimension", getObjectRegistry());
    newConstraint = (MinorRadiusDimension) newConstraintKey.getObject();
    NeoJournableArgument[] argsArray = { sketchEntity, new NeoStringArg(expression) };
    methodToJournal("createMinorRadiusDimension", argsArray, newConstraint, MinorRadiusDimension.class);
    return newConstraint;

  }

  /**
   * Creates a minor radius dimension on the given sketch primitive.
   *
   * @param sketchEntity
   * @param radius
   * @param units
   * @return the newly created MinorRadiusDimension
   */
  public MinorRadiusDimension createMinorRadiusDimension(SketchPrimitive sketchEntity, double radius, Units units){

    // Minor radius dimension from a value and units.
    NeoProperty args = new NeoProperty();
    args.put("SketchPrimitive", sketchEntity);
    args.put("Sketch", this);
    args.put("Value", radius);
    args.put("Units", units);
    NeoProperty response = execute("CreateMinorRadiusDimension", args);
    ClientServerObjectKey newConstraintKey;
    MinorRadiusDimension newConstraint;
    newConstraintKey = response.getObjectKey("MinorRadiusDimension", getObjectRegistry());
    newConstraint = (MinorRadiusDimension) newConstraintKey.getObject();
    NeoJournableArgument[] argsArray =
        { sketchEntity, new NeoDoubleArg(radius), units };
    methodToJournal("createMinorRadiusDimension", argsArray, newConstraint, MinorRadiusDimension.class);
    return newConstraint;

  }

  /**
   * Creates a length dimension to the given line sketch entity.
   *
   * @param lineSketchEntity
   * @param expression
   * @return the newly created LengthDimension
   */
  public LengthDimension createLengthDimension(LineSketchPrimitive lineSketchEntity, String expression){

    // Length dimension on a line from an expression.
    NeoProperty args = new NeoProperty();
    args.put("LineSketchPrimitive", lineSketchEntity);
    args.put("Sketch", this);
    args.put("Expression", expression);
    NeoProperty response = execute("CreateLengthDimension", args);
    ClientServerObjectKey newConstraintKey;
    LengthDimension newConstraint;
    newConstraintKey = response.getObjectKey("LengthDimension", getObjectRegistry());
    newConstraint = (LengthDimension) newConstraintKey.getObject();
    NeoJournableArgument[] argsArray = { lineSketchEntity, new NeoStringArg(expression) };
    methodToJournal("createLengthDimension", argsArray, newConstraint, LengthDimension.class);
    return newConstraint;

  }

  /**
   * Creates a length dimension to the given line sketch entity.
   *
   * @param lineSketchEntity
   * @param length
   * @param units
   * @return the newly created LengthDimension
   */
  public LengthDimension createLengthDimension(LineSketchPrimitive lineSketchEntity, double length, Units units){

    // Length dimension on a line from a value and units.
    NeoProperty args = new NeoProperty();
    args.put("LineSketchPrimitive", lineSketchEntity);
    args.put("Sketch", this);
    args.put("Value", length);
    args.put("Units", units);
    NeoProperty response = execute("CreateLengthDimension", args);
    ClientServerObjectKey newConstraintKey;
    LengthDimension newConstraint;
    newConstraintKey = response.getObjectKey("LengthDimension", getObjectRegistry());
    newConstraint = (LengthDimension) newConstraintKey.getObject();
    NeoJournableArgument[] argsArray =
        { lineSketchEntity, new NeoDoubleArg(length), units };
    methodToJournal("createLengthDimension", argsArray, newConstraint, LengthDimension.class);
    return newConstraint;

  }

  /**
   * Auto constrains the sketch.
   *
   * @return the status reported by the server
   */
  public boolean autoConstrain(){

    // Lets the server add constraints automatically and returns its status; journaled with an
    // empty argument list.
    NeoProperty args = new NeoProperty();
    args.put("Sketch", this);
    NeoProperty response = execute("AutoConstrain", args);
    boolean status = response.getBoolean("Status");
    // An empty array, matching the no-argument signature for replay.
    NeoJournableArgument[] argsArray = {};
    methodToJournal("autoConstrain", argsArray);
    return status;

  }

  /**
   * Edits the SketchPlane of the sketch.
   *
   * @param sketchPlane
   *          the new sketch plane
   * @return the sketch plane
   */
  public SketchPlane editSketchPlane(SketchPlane sketchPlane){
    // Moves the sketch onto another plane and returns the plane the server reports under
    // SketchPlane.
    NeoProperty args = new NeoProperty();
    args.put("Sketch", this);
    args.put("SketchPlane", sketchPlane);
    NeoProperty response = execute("EditSketchPlane", args);
    response.getBoolean("Status");

    NeoJournableArgument[] argsArray = {sketchPlane};
    methodToJournal("editSketchPlane", argsArray);

    ClientServerObjectKey sketchPlaneKey;
    sketchPlaneKey = response.getObjectKey("SketchPlane", getObjectRegistry());
    return (SketchPlane) sketchPlaneKey.getObject();

  }

  /**
   * Edits the SketchPlane of the sketch. A non-planar face leaves the sketch plane unchanged.
   *
   * @param face
   *          on which to edit the sketch plane
   * @return the sketch plane
   */
  public SketchPlane editSketchPlane(Face face){

    // Only a planar face can carry the sketch. A non-planar face returns the current plane without
    // sending a command or writing a journal entry. The argument map is a CadObjectNeoProperty
    // built from the model.
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("Sketch", this);
    args.put("Face", face);
    boolean status = false;
    // The planarity test is made on the client before anything is sent.
    if(face.isPlanar()){
      NeoProperty response = execute("EditSketchPlane", args);
      status = response.getBoolean("Status");

      NeoJournableArgument[] argsArray = {face};
      methodToJournal("editSketchPlane", argsArray);

      ClientServerObjectKey sketchPlaneKey;
      sketchPlaneKey = response.getObjectKey("SketchPlane", getObjectRegistry());
      return (SketchPlane) sketchPlaneKey.getObject();
    }else{
      return getSketchPlane();

    }

  }
    /**
     * Check whether two 2D line segments are parallel.
     * 
     * @param line1 An input line sketch primitive
     * @param line2 An input line sketch primitive
     * @return Returns true if the line1 and line2 are parallel, otherwise returns false.
    */
    public boolean areLinesParallel(LineSketchPrimitive line1, LineSketchPrimitive line2) 
    {
        // Purely client-side test from the end points of both lines; nothing is sent or journaled.
        double [] startPt_L1 = line1.getStartPoint().getPoint().toDoubleArray();
        double [] endPt_L1 = line1.getEndPoint().getPoint().toDoubleArray();
        
        double [] startPt_L2 = line2.getStartPoint().getPoint().toDoubleArray();
        double [] endPt_L2 = line2.getEndPoint().getPoint().toDoubleArray();
        
        // The x extents; a zero value marks a vertical line, whose slope would divide by zero.
        double denominator1 = (endPt_L1[0] - startPt_L1[0]);
        double denominator2 = (endPt_L2[0] - startPt_L2[0]);
        
        // If the denominator of both lines is 0, (i.e. they both vertical lines) 
        // - return lines are parallel
        if ( denominator1 == 0 && denominator2 == 0)
            return true;
        
        // If the denominator of one line is 0, as opposed to the other, return lines are not parallel
        else if ( denominator1 == 0 || denominator2 == 0)
            return false;
        
        // Obtain the slope of the two lines
        double slopeL1 = (endPt_L1[1] - startPt_L1[1])/(endPt_L1[0] - startPt_L1[0]);
        // Slopes are compared only after both x extents have been found non-zero.
        double slopeL2 = (endPt_L2[1] - startPt_L2[1])/(endPt_L2[0] - startPt_L2[0]);
        
        // BigDeciaml is needed here so that small numbers can be rounded to 2 decimal 
        // points if necessary (E-15 -> E-2), Double and float do not allow this
        final BigDecimal slope1 = new BigDecimal(slopeL1).setScale(2, BigDecimal.ROUND_HALF_UP);
        final BigDecimal slope2 = new BigDecimal(slopeL2).setScale(2, BigDecimal.ROUND_HALF_UP);
        
        // Compare the rounded slopes as double values
        return (slope1.doubleValue() == slope2.doubleValue());
    }
    
    /**
     * Split the input non-wire SketchPrimitive list based on trimming
     *
     * @param primitives The list of sketch primitives to split
     * @return the status returned by the split
     */
    public boolean splitSketchPrimitiveForTrim(Vector<SketchPrimitive> primitives) 
    {
        // Splits the given primitives in preparation for trimming and returns the server status;
        // the call is journaled.
        NeoProperty args = new NeoProperty();
    
        args.put("Sketch", this);
        NeoCommandHelper.addClientServerObjectsTo(args, "SketchPrimitives", primitives);
    
        NeoProperty response = execute("SplitSketchPrimitiveForTrim", args);
        boolean status = response.getBoolean("Status");
    
        NeoJournableArgument[] argsArray =
        {
            new NeoJournalObjectVectorArg(primitives),
        };
    
        methodToJournal("splitSketchPrimitiveForTrim", argsArray);
    
        return status;
    }
    
    /**
     * Trims the given wire sketch primitives.
     *
     * @param primitives Input wire sketch primitives to trim
     */
    public void trimSketchPrimitives(Vector<WireSketchPrimitive> primitives)
    {
        // Trims the given wire primitives in one command and journals them as a vector.
        NeoProperty args = new NeoProperty();
    
        NeoCommandHelper.addClientServerObjectsTo(args, "SketchPrimitives", primitives);
        args.put("Sketch", this);
    
        execute("TrimSketchPrimitives", args);
    
        NeoJournableArgument[] argsArray =
        {
            new NeoJournalObjectVectorArg(primitives),
        };
    
        methodToJournal("trimSketchPrimitives", argsArray);
    }
    
    /**
     *  creates circular pattern sketch by angle
     *  @param vecSketchPrimitive : selected entities to create circular pattern
     *  @param pointSketchPrimitive : selected point as the center point of circular pattern
     *  @param strAngle : angle expression to create the circular pattern sketch
     *  @param iInstance : num of instance to create the circular pattern sketch
     *  @result :SketchCircularPattern sketch
     */
    public SketchCircularPattern createSketchCircularPattern(Vector vecSketchPrimitive, PointSketchPrimitive pointSketchPrimitive, String strAngle, int iInstance)
    {
        // Circular pattern around a centre point with the angle as an expression and a count of
        // instances; the vector is a raw Vector and goes straight to the helper.
        NeoProperty args = new NeoProperty();
        
        NeoCommandHelper.addClientServerObjectsTo(args, "SketchPrimitives", vecSketchPrimitive);
        args.put("PointSketchPrimitive", pointSketchPrimitive);
        args.put("Sketch", this);
        args.put("Expression", strAngle);
        args.put("Instances", iInstance);
        
        NeoProperty response = execute("CreateSketchCircularPattern",args);
        
        ClientServerObjectKey newConstraintKey = response.getObjectKey("SketchCircularPattern",this.getObjectRegistry());
        SketchCircularPattern newConstraint = (SketchCircularPattern) newConstraintKey.getObject();
    
        NeoJournableArgument argsArray[] = 
            {
                new NeoJournalObjectVectorArg(vecSketchPrimitive),
                pointSketchPrimitive,
                new NeoStringArg(strAngle),
                new NeoIntArg(iInstance)
            };
        
        methodToJournal("createSketchCircularPattern", argsArray, newConstraint, SketchCircularPattern.class);
    
        return newConstraint;
    }
    
    /**
     *  creates circular pattern sketch by angle
     *  @param vecSketchPrimitive : selected entities to create circular pattern
     *  @param pointSketchPrimitive : selected point as the center point of circular pattern
     *  @param dAngle : angle value to create the circular pattern sketch
     *  @param iUnit : unit of the input angle value
     *  @param iInstance : num of instance to create the circular pattern sketch
     *  @result :SketchCircularPattern sketch
     */
    public SketchCircularPattern createSketchCircularPattern(Vector vecSketchPrimitive, PointSketchPrimitive pointSketchPrimitive, double dAngle, Units iUnit, int iInstance)
    {
        // Circular pattern with an angle value and units; five journal arguments in parameter
        // order.
        NeoProperty args = new NeoProperty();
        
        NeoCommandHelper.addClientServerObjectsTo(args, "SketchPrimitives", vecSketchPrimitive);
        args.put("PointSketchPrimitive", pointSketchPrimitive);
        args.put("Sketch", this);
        args.put("Value", dAngle);
        args.put("Units",iUnit);
        args.put("Instances", iInstance);
        
        NeoProperty response = execute("CreateSketchCircularPattern",args);
        
        ClientServerObjectKey newConstraintKey = response.getObjectKey("SketchCircularPattern",this.getObjectRegistry());
        SketchCircularPattern newConstraint = (SketchCircularPattern) newConstraintKey.getObject();
    
        NeoJournableArgument argsArray[] = 
            {
                new NeoJournalObjectVectorArg(vecSketchPrimitive),
                pointSketchPrimitive,
                new NeoDoubleArg(dAngle),
                iUnit,
                new NeoIntArg(iInstance)
            };
        
        methodToJournal("createSketchCircularPattern", argsArray, newConstraint, SketchCircularPattern.class);
    
        return newConstraint;
    }
    
    /**
     * creates linear pattern sketch with expression values
     * @param vecSketchPrimitive : selected entities to create linear pattern
     * @param strXValue : input expression of x direction
     * @param strYValue : input expression of y direction
     * @param iXInstance : input num of x direction instance
     * @param iYInstance : input num of y direction instance
     * @result : created linear pattern sketch
     */
    public SketchLinearPattern createSketchLinearPattern(Vector vecSketchPrimitive, String strXValue,
                                                         String strYValue, int iXInstance, int iYInstance)
    {
        // Linear pattern with x and y spacing as expressions and a count per direction.
        NeoProperty args = new NeoProperty();
        
        NeoCommandHelper.addClientServerObjectsTo(args, "SketchPrimitives", vecSketchPrimitive);
        args.put("Sketch", this);
        args.put("xExpression", strXValue);
        args.put("yExpression", strYValue);
        args.put("xInstances", iXInstance);
        args.put("yInstances", iYInstance);
        
        NeoProperty response = execute("CreateSketchLinearPattern", args);
        
        ClientServerObjectKey newConstraintKey = response.getObjectKey("SketchLinearPattern", this.getObjectRegistry());
        
        SketchLinearPattern newConstraint = (SketchLinearPattern) newConstraintKey.getObject();
        
        NeoJournableArgument argsArray[] = 
            {
                new NeoJournalObjectVectorArg(vecSketchPrimitive),
                new NeoStringArg(strXValue),
                new NeoStringArg(strYValue),
                new NeoIntArg(iXInstance),
                new NeoIntArg(iYInstance),
            };
        
        methodToJournal("createSketchLinearPattern", argsArray, newConstraint, SketchLinearPattern.class);
        
        return newConstraint;
    }

    /**
     * creates linear pattern sketch with distance values
     * @param vecSketchPrimitive : selected entities to create linear pattern
     * @param dXValue : input distance value of x direction
     * @param dYValue : input distance value of y direction
     * @param iXUnits : input unit of x direction
     * @param iYUnits : input unit of y direction
     * @param iXInstance : input num of x direction instance
     * @param iYInstance : input num of y direction instance
     * @result : created linear pattern sketch
     */
    public SketchLinearPattern createSketchLinearPattern(Vector vecSketchPrimitive, double dXValue, double dYValue,
                                                         Units iXUnits, Units iYUnits, int iXInstance, int iYInstance)
    {
        // Linear pattern with spacing values, a unit for each direction and counts.
        NeoProperty args = new NeoProperty();
        
        NeoCommandHelper.addClientServerObjectsTo(args, "SketchPrimitives", vecSketchPrimitive);
        args.put("Sketch", this);
        args.put("xValue", dXValue);
        args.put("yValue", dYValue);
        args.put("xUnits", iXUnits);
        args.put("yUnits", iYUnits);
        args.put("xInstances", iXInstance);
        args.put("yInstances", iYInstance);
        
        NeoProperty response = execute("CreateSketchLinearPattern", args);
        
        ClientServerObjectKey newConstraintKey = response.getObjectKey("SketchLinearPattern", this.getObjectRegistry());
        
        SketchLinearPattern newConstraint = (SketchLinearPattern) newConstraintKey.getObject();
        
        NeoJournableArgument argsArray[] = 
            {
                new NeoJournalObjectVectorArg(vecSketchPrimitive),
                new NeoDoubleArg(dXValue),
                new NeoDoubleArg(dYValue),
                iXUnits,
                iYUnits,
                new NeoIntArg(iXInstance),
                new NeoIntArg(iYInstance),
            };
        
        methodToJournal("createSketchLinearPattern", argsArray, newConstraint, SketchLinearPattern.class);
        
        return newConstraint;
    }
    
    /**
     * projects the selected edges and sketch primitives onto this sketch
     * @param selectedEdges : edges to project
     * @param inputSketchPrimitives : sketch primitives to project
     * @param outsideSketchPrimitives : sketch primitives of other sketches to project
     * @result : projected sketch primitives
     */
    public Collection<SketchPrimitive> getProjectedSketchPrimitives(Collection<Edge> selectedEdges, 
            Collection<SketchPrimitive> inputSketchPrimitives,
            Collection<SketchPrimitive> outsideSketchPrimitives) 
    {   
        // Sends an empty collection of 3D primitives and an empty face collection. This form
        // therefore projects only edges and 2D primitives, and journals only its own call.
        Collection<SketchPrimitive> projectionPrimitives = projectSketchPrimitives(selectedEdges,
                inputSketchPrimitives, outsideSketchPrimitives, new Vector<SketchPrimitive3D>(), new Vector<Face>());

        // Journals only this three-argument call; the helper above does not journal.
        NeoJournableArgument argsArray[] = 
        { 
            new NeoJournalObjectVectorArg(selectedEdges),
            new NeoJournalObjectVectorArg(inputSketchPrimitives),
            new NeoJournalObjectVectorArg(outsideSketchPrimitives),
        };

        methodToJournal("getProjectedSketchPrimitives", argsArray);
       
        return projectionPrimitives;
    }

    /**
     * projects the selected edges and sketch primitives onto this sketch
     * @param selectedEdges : edges to project
     * @param inputSketchPrimitives : sketch primitives to project
     * @param outsideSketchPrimitives : sketch primitives of other sketches to project
     * @param outsideSketchPrimitives3D : 3D sketch primitives to project
     * @result : projected sketch primitives
     */
    public Collection<SketchPrimitive> getProjectedSketchPrimitives(Collection<Edge> selectedEdges, 
            Collection<SketchPrimitive> inputSketchPrimitives,
            Collection<SketchPrimitive> outsideSketchPrimitives,
            Collection<SketchPrimitive3D> outsideSketchPrimitives3D) 
    {   
        // Delegates with an empty face list, so the journal entry written is the five-argument
        // form with an empty face vector.
        Collection<SketchPrimitive> sketchPrimitives = getProjectedSketchPrimitives(selectedEdges, 
                inputSketchPrimitives, outsideSketchPrimitives, outsideSketchPrimitives3D, new Vector());
        
        return sketchPrimitives;
    }
    
    /**
     * projects the selected edges, faces and sketch primitives onto this sketch
     * @param selectedEdges : edges to project
     * @param inputSketchPrimitives : sketch primitives to project
     * @param outsideSketchPrimitives : sketch primitives of other sketches to project
     * @param outsideSketchPrimitives3D : 3D sketch primitives to project
     * @param selectedFaces : faces to project
     * @result : projected sketch primitives
     */
    public Collection<SketchPrimitive> getProjectedSketchPrimitives(Collection<Edge> selectedEdges, 
            Collection<SketchPrimitive> inputSketchPrimitives,
            Collection<SketchPrimitive> outsideSketchPrimitives,
            Collection<SketchPrimitive3D> outsideSketchPrimitives3D,
            Collection<Face> selectedFaces)
    {
        // The helper sends the command without journaling, and this overload then writes one entry
        // for its five arguments.
        Vector<SketchPrimitive> sketchPrimitives = projectSketchPrimitives(selectedEdges,
                inputSketchPrimitives, outsideSketchPrimitives, outsideSketchPrimitives3D, selectedFaces);

        // Journal the method call
        NeoJournableArgument argsArray[] =
        { 
            new NeoJournalObjectVectorArg(selectedEdges),
            new NeoJournalObjectVectorArg(inputSketchPrimitives),
            new NeoJournalObjectVectorArg(outsideSketchPrimitives),
            new NeoJournalObjectVectorArg(outsideSketchPrimitives3D),
            new NeoJournalObjectVectorArg(selectedFaces),
        };

        methodToJournal("getProjectedSketchPrimitives", argsArray);

        return sketchPrimitives;
    }

    /** Sends the projection command without journaling it. */
    private Vector<SketchPrimitive> projectSketchPrimitives(Collection<Edge> selectedEdges,
            Collection<SketchPrimitive> inputSketchPrimitives,
            Collection<SketchPrimitive> outsideSketchPrimitives,
            Collection<SketchPrimitive3D> outsideSketchPrimitives3D,
            Collection<Face> selectedFaces)
    {
        // Shared by all getProjectedSketchPrimitives overloads so each can journal in its own
        // form.
        NeoProperty args = new NeoProperty();
        
        args.put("Sketch", this);
        // Edges and faces go through CadObjectCommandHelper, sketch primitives through
        // NeoCommandHelper; each collection is first copied into a Vector for the helper.
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "SelectedEdges", new Vector<Edge>(selectedEdges));
        NeoCommandHelper.addClientServerObjectsTo(args,"InputSketchPrimitives", new Vector<SketchPrimitive>(inputSketchPrimitives));
        NeoCommandHelper.addClientServerObjectsTo(args, "OutsideSketchPrimitives3D", new Vector<SketchPrimitive3D>(outsideSketchPrimitives3D));
        NeoCommandHelper.addClientServerObjectsTo(args, "OutsideSketchPrimitives", new Vector<SketchPrimitive>(outsideSketchPrimitives));
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "SelectedFaces", new Vector<Face>(selectedFaces));
        
        NeoProperty response = execute("GetProjectedSketchPrimitives",args);
        
        Vector<SketchPrimitive> sketchPrimitives = new Vector<SketchPrimitive>();

        // Projected primitives come back as keys under SketchPrimitives and are resolved in reply
        // order.
        Vector<ClientServerObjectKey> objkeyvec = response.getObjectKeyVector("SketchPrimitives", this.getObjectRegistry());
        
        for (int i=0;i<objkeyvec.size();i++)
        {
          ClientServerObjectKey bkey = objkeyvec.elementAt(i);
          
          SketchPrimitive sketchPrimitive = (SketchPrimitive) bkey.getObject();
          
          sketchPrimitives.add(sketchPrimitive);
        }

        return sketchPrimitives;
    }
    
    /**
     * Get sketch primitive from its id.
     * @param sketchPrimitiveId Primitive id for which we want to retrieve the sketch primitive.
     * @return The sketch primitive or null if not found.
     */
    public SketchPrimitive getSketchPrimitive(int sketchPrimitiveId) {
      // Looks up a primitive by its numeric id; not journaled.
      NeoProperty args = new NeoProperty();
  
      args.put("Sketch", this);
      args.put("SketchPrimitiveId", sketchPrimitiveId);
  
      NeoProperty response = execute("GetSketchPrimitiveFromId", args);
  
      SketchPrimitive primitive = null;
      // A reply without the SketchPrimitive key means no primitive has that id, and null is
      // returned.
      if (response.containsKey("SketchPrimitive")) {
        primitive = (SketchPrimitive) response.getObjectKey("SketchPrimitive", getObjectRegistry()).getObject();
      }
  
      return primitive;
    }
    
    /**
     * Asks the server to check the sketch and journals a no-argument call; any result is not read
     * here.
     */
    public void checkValidity()
    {
        NeoProperty args = new NeoProperty();
    
        args.put("Sketch", this);
    
        execute("CheckSketchValidity", args);
        
        methodToJournal("checkValidity");
    }
    
    /**
     * get sketch primitive bounds
     * @param p : input sketch primitive
     * @result : DoubleVector with the bounds of the input sketch primitive, or null on failure
     */
    public DoubleVector getSketchPrimitiveBounds(SketchPrimitive p)
    {
        // Query for a primitive's bounds; any exception during the command or read is swallowed
        // and null is returned instead.
        try
        {
            NeoProperty args = new NeoProperty();
            
            args.put("SketchPrimitive", p);
            args.put("Sketch", this);
            
            NeoProperty response = execute("GetSketchPrimitiveBounds",args);
        
            DoubleVector bounds = response.getDoubleVector("Bounds"); 
            
            return bounds;
        }   
        catch (Exception e)
        {
        }
        
        return null;
    }
    
    
    /**
    * compute sketch primitive errors; failures are ignored
    */   
    public void computeSketchPrimitiveErrors()
    {
    	// Triggers error computation with executeAndWait; any exception is swallowed and nothing
    	// is journaled.
    	try
    	{
    		NeoProperty args = new NeoProperty();
    		
	        args.put("Sketch", this);
	            
	        // executeAndWait is used here, unlike the plain execute used by most methods.
	        executeAndWait("ComputeSketchPrimitiveErrors",args);
    	}
    	catch (Exception e)
        {
        }
    }
    
    /**
     * get the properties of a sketch primitive
     * 
     * @param p input sketch primitive
     * @return the properties, or null on failure
     */
    public NeoProperty getSketchPrimitiveProperties(SketchPrimitive p)
    {
        // Returns the raw reply of GetSketchPrimitiveProperties, or null when any exception
        // occurs.
        try
        {
            NeoProperty args = new NeoProperty();
            
            args.put("SketchPrimitive", p);
            args.put("Sketch", this);
            
            NeoProperty response = execute("GetSketchPrimitiveProperties",args);
            
            return response;
                       
        }
        catch (Exception e)
        {
        }
        
        return null;       
    }
    
    /**
     * Client-side check, with no command, for whether two points are already tied together, either
     * by one incidence constraint holding both or by one concentric constraint whose two sides
     * each reach one of the points.
     */
    public boolean hasCoincidentAndConcentricConstraintBetweenPoints(PointSketchPrimitive p1, PointSketchPrimitive p2)
    {      
      // Works on a copy of the constraint collection.
      Vector<Constraint> constraints = new Vector<Constraint>(this.getConstraintManager().getConstraints());
      
      for (Constraint c : constraints)
      {        
        // An incidence constraint counts when its primitive list contains both points.
        if (c instanceof IncidenceConstraint)
        {      
          Vector<SketchPrimitive> prim1 = (Vector<SketchPrimitive>) c.getPrimitives();
          if (prim1.contains(p1) && prim1.contains(p2))
          {
            return true;
          } 
        }
        else if (c instanceof ConcentricConstraint)
        {
          // For a concentric constraint, a side reaches a point when it is that point itself or a
          // circle, arc or ellipse whose center is that exact object.
          SketchPrimitive firstPrimitive = ((ConcentricConstraint) c).getSketchPrimitive1();
          SketchPrimitive secondPrimitive = ((ConcentricConstraint) c).getSketchPrimitive2();
          boolean p1ConsumedByConcentricConstraint = false;
          boolean p2ConsumedByConcentricConstraint = false;
          // Identity comparisons: a different point object at the same location does not count.
          // Example: concentric between a circle centred on p1 and an arc centred on p2 gives
          // true.
          if (firstPrimitive instanceof PointSketchPrimitive && (PointSketchPrimitive) firstPrimitive == p1
              || firstPrimitive instanceof CircleSketchPrimitive && ((CircleSketchPrimitive) firstPrimitive).getCenterPoint() == p1
              || firstPrimitive instanceof CircularArcSketchPrimitive && ((CircularArcSketchPrimitive) firstPrimitive).getCenterPoint() == p1
              || firstPrimitive instanceof EllipseSketchPrimitive && ((EllipseSketchPrimitive) firstPrimitive).getCenterPoint() == p1)
          {
            p1ConsumedByConcentricConstraint = true;
          }
          if (!p1ConsumedByConcentricConstraint 
              && (secondPrimitive instanceof PointSketchPrimitive && (PointSketchPrimitive) secondPrimitive == p1
              || secondPrimitive instanceof CircleSketchPrimitive && ((CircleSketchPrimitive) secondPrimitive).getCenterPoint() == p1
              || secondPrimitive instanceof CircularArcSketchPrimitive && ((CircularArcSketchPrimitive) secondPrimitive).getCenterPoint() == p1
              || secondPrimitive instanceof EllipseSketchPrimitive && ((EllipseSketchPrimitive) secondPrimitive).getCenterPoint() == p1))
          {
            p1ConsumedByConcentricConstraint = true;
          }
          
          // p2 is tested the same way against both sides.
          if (firstPrimitive instanceof PointSketchPrimitive && (PointSketchPrimitive) firstPrimitive == p2
                || firstPrimitive instanceof CircleSketchPrimitive && ((CircleSketchPrimitive) firstPrimitive).getCenterPoint() == p2
                || firstPrimitive instanceof CircularArcSketchPrimitive && ((CircularArcSketchPrimitive) firstPrimitive).getCenterPoint() == p2
                || firstPrimitive instanceof EllipseSketchPrimitive && ((EllipseSketchPrimitive) firstPrimitive).getCenterPoint() == p2)
            {
              p2ConsumedByConcentricConstraint = true;
            } 
            if (!p2ConsumedByConcentricConstraint 
                && (secondPrimitive instanceof PointSketchPrimitive && (PointSketchPrimitive) secondPrimitive == p2
                    || secondPrimitive instanceof CircleSketchPrimitive && ((CircleSketchPrimitive) secondPrimitive).getCenterPoint() == p2
                    || secondPrimitive instanceof CircularArcSketchPrimitive && ((CircularArcSketchPrimitive) secondPrimitive).getCenterPoint() == p2
                    || secondPrimitive instanceof EllipseSketchPrimitive && ((EllipseSketchPrimitive) secondPrimitive).getCenterPoint() == p2))
            {
              p2ConsumedByConcentricConstraint = true;
            } 
          
          // Both points must be reached by the same constraint for the result to be true.
          if (p1ConsumedByConcentricConstraint && p2ConsumedByConcentricConstraint)
          {
            return true;
          }   
        }
      }
      return false;
    }
    
    /**
     * When new sketch primitive is created by deleting trimmed entity, some constraint types might be deduced 
     * (e.g. coincident, tangent, equal radius) on the new primitive. To make sketch stable after trimmming, these deduced
     * constraints are added. This method journals them.
     * @param sp which is the newly created primitive and has deduced constraints on it.
     */
    public void journalDeducedConstraints(SketchPrimitive sp){
        
        // Writes journal entries only; nothing is executed. Each deduced constraint reported by
        // the server becomes the matching create call with a null result object.
        Vector<NeoProperty> deducedConstraints = this.getDeducedConstraints();
        // A null list from the server means nothing is journaled.
        if(deducedConstraints != null){
            for(NeoProperty prop : deducedConstraints){
                int type = prop.getInt("Type");
                // FromPrimitive is always read; ToPrimitive only when present, so one-primitive
                // types leave it null.
                SketchPrimitive fromSketchPrimitive = (SketchPrimitive) prop.getObject("FromPrimitive", 
                                                                                       this.getObjectRegistry());
                SketchPrimitive toSketchPrimitive = null;
                if(prop.containsKey("ToPrimitive")){
                    toSketchPrimitive = (SketchPrimitive) prop.getObject("ToPrimitive", 
                                                                         this.getObjectRegistry());
                }
                // The integer type is mapped to the enum, and only the cases below produce
                // entries.
                Constraint.ConstraintType constraintType = Constraint.ConstraintType.fromInteger(type);
                switch(constraintType){
                    case eHorizontal :
                        
                        NeoJournableArgument argsArray1[] = 
                            { 
                                fromSketchPrimitive
                            };
                        // Horizontal and vertical take only the from primitive, matching the
                        // single-line create methods.
                        methodToJournal("createHorizontalConstraint", argsArray1, null, HorizontalConstraint.class);
                        break;
                    case eVertical :
                        
                        NeoJournableArgument argsArray2[] = 
                            { 
                                fromSketchPrimitive
                            };
                        methodToJournal("createVerticalConstraint", argsArray2, null, VerticalConstraint.class);
                        break;
                    case eParallel :
                        
                        NeoJournableArgument argsArray3[] = 
                            { 
                                fromSketchPrimitive,
                                toSketchPrimitive
                            };
                        methodToJournal("createParallelConstraint", argsArray3, null, ParallelConstraint.class);
                        break;
                    case ePerpendicular :
                        
                        NeoJournableArgument argsArray4[] = 
                            { 
                                fromSketchPrimitive,
                                toSketchPrimitive
                            };
                        methodToJournal("createPerpendicularConstraint", argsArray4, null, PerpendicularConstraint.class);
                        break;
                    case eTangent :
                        
                        NeoJournableArgument argsArray5[] = 
                            { 
                                fromSketchPrimitive,
                                toSketchPrimitive
                            };
                        methodToJournal("createTangentConstraint", argsArray5, null, TangentConstraint.class);
                        break;
                    case eCoincident :
                        
                        NeoJournableArgument argsArray6[] =
                            { 
                                fromSketchPrimitive,
                                toSketchPrimitive
                            };
                        methodToJournal("createIncidenceConstraint", argsArray6, null, IncidenceConstraint.class);
                        break;
                    case eEqualRadius :
                        
                        NeoJournableArgument argsArray7[] = 
                            { 
                                fromSketchPrimitive,
                                toSketchPrimitive
                            };
                        methodToJournal("createEqualRadiusConstraint", argsArray7, null, EqualRadiusConstraint.class);
                        break;
                    // Types without a case here are not journaled.
                    default :
                        break;
                }    
            }
        }
    }
    
    /**
     * Asks the server for the constraints it deduced and returns them as property maps; the result
     * may be null, which journalDeducedConstraints checks.
     */
    private Vector<NeoProperty> getDeducedConstraints()
    {
      NeoProperty args = new NeoProperty();
      
      args.put("Sketch", this);
      
      NeoProperty response = execute("GetDeducedConstraintsOnPrimitive",args);
      
      Vector<NeoProperty> constraints = response.getPropertiesVector("DeducedConstraints");
      
      return constraints;
    
    }
    
    /**
     * Bounds of the whole sketch, read from BoundsVector; not journaled.
     */
    public DoubleVector getBounds()
    {
        NeoProperty args = new NeoProperty();
    
        args.put("Sketch", this);
    
        NeoProperty response = execute("GetSketchBounds", args);
        
        return response.getDoubleVector("BoundsVector");
    }
    
    /**
     * Returns the child named SketchDrawingHandler, cast to that type.
     */
    public SketchDrawingHandler hasDrawableHandler()
    {
        return (SketchDrawingHandler) getClientServerObject("SketchDrawingHandler");
    }
    
    /**
     * Enters quick-trim mode once; a second call while already trimming does nothing. No journal
     * entry is written here; stopSketchQuickTrim and cancelSketchQuickTrim write the start entry.
     */
    public void startSketchQuickTrim()
    {
        if(!_isInTrimMode)
        {
            NeoProperty args = new NeoProperty();
            args.put("Sketch", this);
            args.put("StartTrimming", true);
            execute("QuickTrimSketchEntities", args);
            
            // Set only after the command returns, so a failing command leaves the flag false.
            _isInTrimMode = true;
            
        }
    }
    
    /**
     * Deletes one trimmed piece during quick trim; outside trim mode it does nothing. Individual
     * deletions are not journaled; the stop or cancel call journals the deleted names together.
     */
    @Internal
    public void deleteTrimmedEntity(SketchPrimitive p)
    {
        if(_isInTrimMode)
        {
            NeoProperty args = new NeoProperty();
            args.put("Sketch", this);
            Vector<SketchPrimitive> primitives = new Vector<SketchPrimitive>();
            primitives.add(p);
            NeoCommandHelper.addClientServerObjectsTo(args, "TrimmedSketchPrimitives", primitives);
            // executeAndWait, so the deletion has finished on the server before this method
            // returns.
            executeAndWait("QuickTrimSketchEntities", args);
        }
    }
    
    /**
     * Vector form of deleteTrimmedEntity with the same trim-mode guard and no journal entry.
     */
    @Internal
    protected void deleteTrimmedEntities( Vector<SketchPrimitive> primitives)
    {
        if(_isInTrimMode)
        {
            NeoProperty args = new NeoProperty();
            args.put("Sketch", this);
            NeoCommandHelper.addClientServerObjectsTo(args, "TrimmedSketchPrimitives", primitives);
            executeAndWait("QuickTrimSketchEntities", args);
        }
    }
    
    /**
     * Replay form: resolves each name through the primitive manager and deletes the lot; this is
     * the call that stop and cancel journal.
     */
    public void deleteTrimmedEntities(StringVector primitivesToDelete)
    {
        Vector<SketchPrimitive> primitives = new Vector<SketchPrimitive>();
        
        for(String name : primitivesToDelete)
          {
            // Each name must resolve in this sketch's primitive manager; the cast assumes the
            // object is a SketchPrimitive.
            SketchPrimitive p = (SketchPrimitive) this.getSketchPrimitiveManager().getObject(name);
            primitives.add(p);
        }
        
        // Still subject to the trim-mode guard, so a replay must have started quick trim first.
        deleteTrimmedEntities(primitives);
        
    }
    
    /**
     * Leaves quick-trim mode and journals the session as start, then the deleted split pieces if
     * any, then stop, so a replay runs startSketchQuickTrim, deleteTrimmedEntities and
     * stopSketchQuickTrim in that order.
     */
    public void stopSketchQuickTrim()
    {
        if(_isInTrimMode)
        {
            // Cleared before the command is sent, so the sketch leaves trim mode even if the
            // command then fails, and a second call does nothing.
            _isInTrimMode = false;
            
            NeoProperty args = new NeoProperty();
            args.put("Sketch", this);
            NeoProperty response = executeAndWait("StopQuickTrimSketchEntities", args);
            
            // The start entry is written here because startSketchQuickTrim journals nothing
            // itself.
            methodToJournal("startSketchQuickTrim");
            
            // The server reports the names of the deleted pieces under DeletedSplitEntities; when
            // absent or empty, no deletion entry is written.
            if(response.containsKey("DeletedSplitEntities"))
            {
                Vector<String> primitivesToTrim = response.getStringVector("DeletedSplitEntities");
                
                if(primitivesToTrim != null && !primitivesToTrim.isEmpty())
                {
                    NeoJournableArgument argsArray[] = 
                        { 
                            new StringVectorArg(primitivesToTrim)
                        };
                    
                    // Goes through journalMethod, which forwards to methodToJournal.
                    journalMethod("deleteTrimmedEntities", argsArray);
                }
            }
            // Written last, closing the start, delete, stop sequence.
            methodToJournal("stopSketchQuickTrim");
        }
    }


  /**
   * Cancel counterpart of stopSketchQuickTrim: same flag handling and journal sequence, with
   * cancelSketchQuickTrim as the closing entry.
   */
  public void cancelSketchQuickTrim() {
    if(_isInTrimMode) {
      // Cleared before the command is sent, as in the stop method.
      _isInTrimMode = false;
      // Call Cancel Quick Trim Command
      NeoProperty args = new NeoProperty();
      args.put("Sketch", this);
      // Cancelling can still report deleted split pieces, which are journaled by name below.
      NeoProperty response = executeAndWait("CancelQuickTrimSketchEntities", args);
      // Set journal
      methodToJournal("startSketchQuickTrim");
      if(response.containsKey("DeletedSplitEntities")) {
        Vector<String> primitivesToTrim = response.getStringVector("DeletedSplitEntities");
        if((primitivesToTrim != null) && (!primitivesToTrim.isEmpty())) {
          NeoJournableArgument[] argsArray = new NeoJournableArgument[1];
          argsArray[0] = new StringVectorArg(primitivesToTrim);
          journalMethod("deleteTrimmedEntities", argsArray);
        }
      }
      // Closes the start, delete, cancel sequence.
      methodToJournal("cancelSketchQuickTrim");
    }
  }


  /**
   * Undoes one quick-trim step while trimming; ignored otherwise and never journaled.
   */
  @Internal
  public void undoQuickTrimCommand() {
    if(_isInTrimMode) {
      NeoProperty args = new NeoProperty();
      args.put("Sketch", this);
      execute("UndoQuickTrimCommand", args);
    }
  }


  /**
   * Redoes one quick-trim step while trimming; ignored otherwise and never journaled.
   */
  @Internal
  public void redoQuickTrimCommand() {
    if(_isInTrimMode) {
      NeoProperty args = new NeoProperty();
      args.put("Sketch", this);
      execute("RedoQuickTrimCommand", args);
    }
  }


  /**
   * Replaces a wire primitive with the single curve read from a file; the journal records the
   * primitive and the file path, not the points.
   */
  public void replaceSketchPrimitive(WireSketchPrimitive primitive, String file) {
    ImportPointSetCreator pointSetCreator = new ImportPointSetCreator();
    Vector<String> files = new Vector<String>();
    files.add(file);
    // The file is parsed into 2D loops on the client before anything is sent.
    Vector<ImportPointSetCreator.Loop2D> loops = pointSetCreator.createLoops2D(files);
    // No loop raises a UserException before any server command.
    if(loops.isEmpty()) {
      String msg = "Replacing Curves Failed. There are no curve in file.";
      throw new UserException(msg);
    }
    // More than one loop also raises a UserException: exactly one curve is accepted.
    if(loops.size() > 1) {
      String msg = "Replacing Curves Failed. There are more than one curves in file.";
      throw new UserException(msg);
    }
    // The points overload sends the command; it journals nothing itself, so only this file form is
    // journaled.
    replaceSketchPrimitive(primitive, loops.firstElement().getPoints());

    NeoJournableArgument[] argsArray = new NeoJournableArgument[2];
    argsArray[0] = primitive;
    argsArray[1] = new NeoPathArg(file);
    methodToJournal("replaceSketchPrimitive", argsArray);
  }


  /**
   * Sends the new points for the primitive and journals nothing.
   */
  public void replaceSketchPrimitive(WireSketchPrimitive primitive, DoubleVector pts) {
    NeoProperty props = new NeoProperty();
    props.put("SketchPrimitive", primitive);
    props.put("Sketch", this);
    props.put("Points", pts);
    execute("ReplaceSketchPrimitive", props);
  }


  /**
   * Preview only: sends the offset parameters and journals nothing; clearPreview removes it.
   */
  public void showOffsetPreview(Vector<SketchPrimitive> primitives, double offsetDistance,
                      int option, int capType) {
    NeoProperty props = new NeoProperty();
    NeoCommandHelper.addClientServerObjectsTo(props, "SketchPrimitives", primitives);
    props.put("Sketch", this);
    props.put("OffsetDistance", offsetDistance);
    props.put("OffsetOption", option);
    props.put("CapOption", capType);
    execute("SketchOffsetPreview", props);
  }


  /**
   * Preview of a pattern offset; not journaled.
   */
  public void showPatternOffsetPreview(Vector<SketchPrimitive> primitives,
      double offsetDistance, boolean isOuter, int numPattern) {
    NeoProperty props = new NeoProperty();
    NeoCommandHelper.addClientServerObjectsTo(props, "SketchPrimitives", primitives);
    props.put("Sketch", this);
    props.put("OffsetDistance", offsetDistance);
    props.put("IsOuter", isOuter);
    props.put("NumPattern", numPattern);
    execute("SketchPatternOffsetPreview", props);
  }


  /**
   * Clears any preview shown by the preview methods; not journaled.
   */
  public void clearPreview() {
    NeoProperty fields = new NeoProperty();
    fields.put("Sketch", this);
    execute("ClearSketchOperationPreview", fields);
  }


  /**
   * Value and units form with two quantities; the quantities are sent but not journaled, so the
   * entry matches the five-argument overload.
   */
  public void offsetPatternSketchPrimitives(Vector<SketchPrimitive> sps, double patternDistance, Units units,
      String numPattern, CadModelScalarQuantity patternDistanceQuant, CadModelScalarQuantity patternNumberQuant, boolean isOuter) {
    NeoProperty props = new NeoProperty();
    NeoCommandHelper.addClientServerObjectsTo(props, "SketchPrimitives", sps);
    props.put("Sketch", this);
    props.put("PatternDistance", patternDistance);
    props.put("Units", units);
    props.put("NumPattern", numPattern);
    props.put("IsOuter", isOuter);
    props.put("PatternDistanceQuant", patternDistanceQuant);
    props.put("PatternNumberQuant", patternNumberQuant);

    // One command creates the whole offset pattern.
    execute("OffsetPatternSketchPrimitives", props);

    // Five arguments, the same shape as the overload without quantities.
    NeoJournableArgument[] argsArray = new NeoJournableArgument[5];
    argsArray[0] = new NeoJournalObjectVectorArg(sps);
    argsArray[1] = new NeoDoubleArg(patternDistance);
    argsArray[2] = units;
    argsArray[3] = new NeoStringArg(numPattern);
    argsArray[4] = new NeoBoolArg(isOuter);
    methodToJournal("offsetPatternSketchPrimitives", argsArray);
  }

  /**
   * Expression form with quantities; journaled as the four-argument expression overload.
   */
  public void offsetPatternSketchPrimitives(Vector<SketchPrimitive> sps,
      String patternDistance, String numPattern, CadModelScalarQuantity patternDistanceQuant, CadModelScalarQuantity patternNumberQuant, boolean isOuter) {
    NeoProperty props = new NeoProperty();
    NeoCommandHelper.addClientServerObjectsTo(props, "SketchPrimitives", sps);
    props.put("Sketch", this);
    props.put("PatternDistanceExpression", patternDistance);
    props.put("NumPattern", numPattern);
    props.put("IsOuter", isOuter);
    props.put("PatternDistanceQuant", patternDistanceQuant);
    props.put("PatternNumberQuant", patternNumberQuant);

    execute("OffsetPatternSketchPrimitives", props);

    NeoJournableArgument[] argsArray = new NeoJournableArgument[4];
    argsArray[0] = new NeoJournalObjectVectorArg(sps);
    argsArray[1] = new NeoStringArg(patternDistance);
    argsArray[2] = new NeoStringArg(numPattern);
    argsArray[3] = new NeoBoolArg(isOuter);
    methodToJournal("offsetPatternSketchPrimitives", argsArray);
  }


  /**
   * Value and units form without quantities; journals all five arguments.
   */
  public void offsetPatternSketchPrimitives(Vector<SketchPrimitive> sps, double patternDistance, Units units,
      String numPattern, boolean isOuter) {
    NeoProperty props = new NeoProperty();
    NeoCommandHelper.addClientServerObjectsTo(props, "SketchPrimitives", sps);
    props.put("Sketch", this);
    props.put("PatternDistance", patternDistance);
    props.put("Units", units);
    props.put("NumPattern", numPattern);
    props.put("IsOuter", isOuter);

    execute("OffsetPatternSketchPrimitives", props);

    NeoJournableArgument[] argsArray = new NeoJournableArgument[5];
    argsArray[0] = new NeoJournalObjectVectorArg(sps);
    argsArray[1] = new NeoDoubleArg(patternDistance);
    argsArray[2] = units;
    argsArray[3] = new NeoStringArg(numPattern);
    argsArray[4] = new NeoBoolArg(isOuter);
    methodToJournal("offsetPatternSketchPrimitives", argsArray);
  }

  /**
   * Expression form without quantities; the distance travels as PatternDistanceExpression.
   */
  public void offsetPatternSketchPrimitives(Vector<SketchPrimitive> sps,
      String patternDistance, String numPattern, boolean isOuter) {
    NeoProperty props = new NeoProperty();
    NeoCommandHelper.addClientServerObjectsTo(props, "SketchPrimitives", sps);
    props.put("Sketch", this);
    props.put("PatternDistanceExpression", patternDistance);
    props.put("NumPattern", numPattern);
    props.put("IsOuter", isOuter);

    execute("OffsetPatternSketchPrimitives", props);

    NeoJournableArgument[] argsArray = new NeoJournableArgument[4];
    argsArray[0] = new NeoJournalObjectVectorArg(sps);
    argsArray[1] = new NeoStringArg(patternDistance);
    argsArray[2] = new NeoStringArg(numPattern);
    argsArray[3] = new NeoBoolArg(isOuter);
    methodToJournal("offsetPatternSketchPrimitives", argsArray);
  }


  /**
   * Query that returns a wire primitive for three points; not journaled.
   */
  public WireSketchPrimitive getWireSketchPrimitiveFromPoints(DoubleVector startPt, DoubleVector midPt,
      DoubleVector endPt) {
    NeoProperty props = new NeoProperty();
    props.put("Sketch", this);
    props.put("Start", startPt);
    props.put("Mid", midPt);
    props.put("End", endPt);
    NeoProperty sketchPrimitive = execute("GetWireSketchPrimitiveFromPoints", props);
    ClientServerObjectKey prikey = sketchPrimitive.getObjectKey("WireSketchPrimitive",
        getObjectRegistry());
    return (WireSketchPrimitive) prikey.getObject();
  }


  /**
   * Forwards to methodToJournal; stopSketchQuickTrim and cancelSketchQuickTrim use it for their
   * deleted-names entry.
   */
  @Internal
  public void journalMethod(String methodName, NeoJournableArgument[] argsArray) {
    methodToJournal(methodName, argsArray);
  }


  /**
   * Writes the sketch's primitives and constraints into an export journal and then the superclass
   * feature data.
   */
  public void exportManagers(String featureName, CadExportJournal journal, String featureManagerJournalName) {
    HashMap<Integer, String> exportedPrimitiveIdsAndJournalName = new HashMap<Integer, String>();
    // The primitive manager fills the id-to-name map and reports whether a split took place.
    boolean splitHasHappened = getSketchPrimitiveManager().exportAsJournal(journal, featureName,exportedPrimitiveIdsAndJournalName);
    // After a split, a marker line is written, the feature name is resolved again with asJournal1,
    // and the map is cleared before constraints are exported.
    if (splitHasHappened) {
      journal.newMethod("//Exporting Constraints of Sketch :" + getPresentationName());

      featureName = CadExportJournalUtilities.asJournal1(journal, this);
      exportedPrimitiveIdsAndJournalName.clear();
    }
    // Constraints are exported after primitives, using the feature name, which may be the
    // re-resolved one.
    getConstraintManager().exportAsJournal(journal, featureName);

    // Superclass data comes last, after primitives and constraints.
    super.exportFeatureConcreteData(journal, featureManagerJournalName);

  }
  
  /**
   * Chooses the creation call written to the export journal by plane type, then writes the
   * presentation name and the managers.
   */
  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName) {
    String featureName = null;

    // Face-based planes are exported through their face, or through origin and axes when the face
    // is gone.
    if (getSketchPlane() instanceof FaceSketchPlane) {
      FaceSketchPlane plane = ((FaceSketchPlane) getSketchPlane());
      Face face = plane.getFace();
      // With a face present, the centre flag selects createSketchAtFaceCenter over createSketch.
      if (face != null) {
        String[] args = {face.asJournalSymbol()};
        if (plane.isAtFaceCenter())
          featureName = journal.methodToJournal(featureManagerJournalName,"createSketchAtFaceCenter", args, this, Sketch.class);
        else
          featureName= journal.methodToJournal(featureManagerJournalName,"createSketch", args, this, Sketch.class);
      } else {
        // Without a face, the plane's origin and both axes are written so
        // createSketchWithMissingFaceForPlane can rebuild it.
        DoubleVector origin = plane.getOrigin();
        DoubleVector xAxis = plane.getXAxis();
        DoubleVector yAxis = plane.getYAxis();
        String[] args = { CadExportJournalUtilities.asJournal(journal, origin), CadExportJournalUtilities.asJournal(journal, xAxis),
                         CadExportJournalUtilities.asJournal(journal, yAxis) };
        featureName = journal.methodToJournal(featureManagerJournalName, "createSketchWithMissingFaceForPlane",args, this, Sketch.class);
      }
    } else {
      // Any other plane type is referenced by its own journal symbol.
      String[] args = { getSketchPlane().asJournalSymbol() };
      featureName = journal.methodToJournal(featureManagerJournalName,"createSketch", args, this, Sketch.class);
    }

    // The name is written as a string argument on the returned feature name.
    String[] arg1 = { new NeoStringArg(getPresentationName()).asJournal() };
    journal.methodToJournal(featureName, "setPresentationName", arg1);
    // Primitives, constraints and superclass data follow in that order.
    exportManagers(featureName, journal, featureManagerJournalName);
  }
  
  

  /**
   * Adds a point with an explicit id, name and flags; all nine values are journaled in order with
   * the new point as result.
   */
  public PointSketchPrimitive addPointToSketch(int id, String name, DoubleVector coordinates, boolean isActive,
      boolean isProjected, boolean isDisplayable, boolean isDeletable,
      boolean isTransformedBiased, double weightOfTransformBias) {
    NeoProperty props = new NeoProperty();
    props.put("Sketch", this);
    props.put("Point", coordinates);
    props.put("Id", id);
    props.put("Name", name);
    props.put("Active", isActive);
    props.put("Projected", isProjected);
    props.put("Displayable", isDisplayable);
    props.put("Deletable", isDeletable);
    props.put("TransformedBiased", isTransformedBiased);
    props.put("WeightOfBias", weightOfTransformBias);

    NeoProperty fields = execute("AddPointToSketch", props);
    ClientServerObjectKey newPointEntityKey = fields.getObjectKey("PointSketchPrimitive",
        getObjectRegistry());
    PointSketchPrimitive newPoint = (PointSketchPrimitive) newPointEntityKey.getObject();
    
    // Nine journal arguments; the coordinates come third here although the map puts them first.
    NeoJournableArgument[] argsArray = new NeoJournableArgument[9];
    argsArray[0] = new NeoIntArg(id);
    argsArray[1] = new NeoStringArg(name);
    argsArray[2] = new DoubleVectorArg(coordinates);
    argsArray[3] = new NeoBoolArg(isActive);
    argsArray[4] = new NeoBoolArg(isProjected);
    argsArray[5] = new NeoBoolArg(isDisplayable);
    argsArray[6] = new NeoBoolArg(isDeletable);
    argsArray[7] = new NeoBoolArg(isTransformedBiased);
    argsArray[8] = new NeoDoubleArg(weightOfTransformBias);
    methodToJournal("addPointToSketch", argsArray, newPoint, PointSketchPrimitive.class);
    return newPoint;
  }



  /**
   * Sets name, id and flags on an existing point; journaled with nine arguments and no result.
   */
  public void addPointPrimitiveProperties(PointSketchPrimitive primitive, String name, int id, boolean isActive,
      boolean isProjected, boolean isDisplayable, boolean isDeletable,
      boolean isTransformedBiased, double weightOfTransformBias) {
    NeoProperty props = new NeoProperty();
    props.put("Sketch", this);
    props.put("PointPrimitive", primitive);
    props.put("Name", name);
    props.put("Active", isActive);
    props.put("Id", id);
    props.put("Projected", isProjected);
    props.put("Displayable", isDisplayable);
    props.put("Deletable", isDeletable);
    props.put("TransformedBiased", isTransformedBiased);
    props.put("WeightOfBias", weightOfTransformBias);
    execute("AddPointSketchPrimitiveProperties", props);
    
    NeoJournableArgument[] argsArray = new NeoJournableArgument[9];
    argsArray[0] = primitive;
    argsArray[1] = new NeoStringArg(name);
    argsArray[2] = new NeoIntArg(id);
    argsArray[3] = new NeoBoolArg(isActive);
    argsArray[4] = new NeoBoolArg(isProjected);
    argsArray[5] = new NeoBoolArg(isDisplayable);
    argsArray[6] = new NeoBoolArg(isDeletable);
    argsArray[7] = new NeoBoolArg(isTransformedBiased);
    argsArray[8] = new NeoDoubleArg(weightOfTransformBias);
    methodToJournal("addPointPrimitiveProperties", argsArray);
  }


  /**
   * Sets name, id, construction and other flags on an existing wire primitive; ten arguments
   * journaled.
   */
  public void addWirePrimitveProperties(WireSketchPrimitive primitive, String name, int id, boolean isActive,
      boolean isConstruction, boolean isProjected, boolean isDisplayable, boolean isDeletable,
      boolean isTransformedBiased, double weightOfTransformBias) {
    NeoProperty props = new NeoProperty();
    props.put("Sketch", this);
    props.put("WirePrimitive", primitive);
    props.put("Name", name);
    props.put("Id", id);
    props.put("Active", isActive);
    props.put("Construction", isConstruction);
    props.put("Projected", isProjected);
    props.put("Displayable", isDisplayable);
    props.put("Deletable", isDeletable);
    props.put("TransformedBiased", isTransformedBiased);
    props.put("WeightOfBias", weightOfTransformBias);
    execute("AddWireSketchPrimitiveProperties", props);
    
    NeoJournableArgument[] argsArray = new NeoJournableArgument[10];
    argsArray[0] = primitive;
    argsArray[1] = new NeoStringArg(name);
    argsArray[2] = new NeoIntArg(id);
    argsArray[3] = new NeoBoolArg(isActive);
    argsArray[4] = new NeoBoolArg(isConstruction);
    argsArray[5] = new NeoBoolArg(isProjected);
    argsArray[6] = new NeoBoolArg(isDisplayable);
    argsArray[7] = new NeoBoolArg(isDeletable);
    argsArray[8] = new NeoBoolArg(isTransformedBiased);
    argsArray[9] = new NeoDoubleArg(weightOfTransformBias);
    methodToJournal("addWirePrimitveProperties", argsArray);
  }


  /**
   * Sets only the construction flag on a wire primitive through its own command and journals it.
   */
  public void addConstructionState(WireSketchPrimitive primitive, boolean isConstruction) {
    NeoProperty props = new NeoProperty();
    props.put("Sketch", this);
    props.put("WirePrimitive", primitive);
    props.put("Construction", isConstruction);
    execute("AddWireSketchPrimitiveConstructionState", props);
    
    NeoJournableArgument[] argsArray = new NeoJournableArgument[2];
    argsArray[0] = primitive;
    argsArray[1] = new NeoBoolArg(isConstruction);
    methodToJournal("addConstructionState", argsArray);
  }


  /**
   * Adds a line with an explicit id between two existing points along the given direction.
   */
  public LineSketchPrimitive addLineToSketch(int id, PointSketchPrimitive startPoint, PointSketchPrimitive endPoint,
      DoubleVector directionOfLine) {
    NeoProperty props = new NeoProperty();
    props.put("Sketch", this);
    props.put("StartPoint", startPoint);
    props.put("EndPoint", endPoint);
    props.put("Direction", directionOfLine);
    props.put("Id", id);
    NeoProperty fields = execute("AddLineToSketch", props);
    ClientServerObjectKey newEntityKey = fields.getObjectKey("LineSketchPrimitive",
        getObjectRegistry());
    LineSketchPrimitive newLine = (LineSketchPrimitive) newEntityKey.getObject();
    
    NeoJournableArgument[] argsArray = new NeoJournableArgument[4];
    argsArray[0] = new NeoIntArg(id);
    argsArray[1] = startPoint;
    argsArray[2] = endPoint;
    argsArray[3] = new DoubleVectorArg(directionOfLine);
    methodToJournal("addLineToSketch", argsArray, newLine, LineSketchPrimitive.class);
    return newLine;
  }


  /**
   * Id form: end points named by their ids; journaled as integers.
   */
  public LineSketchPrimitive addLineToSketch(int id, int startPointId, int endPointId, DoubleVector directionOfLine) {
    NeoProperty props = new NeoProperty();
    props.put("Sketch", this);
    props.put("StartPointId", startPointId);
    props.put("EndPointId", endPointId);
    props.put("Direction", directionOfLine);
    props.put("Id", id);
    NeoProperty fields = execute("AddLineToSketch", props);
    ClientServerObjectKey newEntityKey = fields.getObjectKey("LineSketchPrimitive",
        getObjectRegistry());
    LineSketchPrimitive newLine = (LineSketchPrimitive) newEntityKey.getObject();
    
    NeoJournableArgument[] argsArray = new NeoJournableArgument[4];
    argsArray[0] = new NeoIntArg(id);
    argsArray[1] = new NeoIntArg(startPointId);
    argsArray[2] = new NeoIntArg(endPointId);
    argsArray[3] = new DoubleVectorArg(directionOfLine);
    methodToJournal("addLineToSketch", argsArray, newLine, LineSketchPrimitive.class);
    return newLine;
  }


  /**
   * Adds a circle with an explicit id around an existing centre point.
   */
  public CircleSketchPrimitive addCircleToSketch(int id, PointSketchPrimitive centerPoint, double radius) {
    NeoProperty props = new NeoProperty();
    props.put("Sketch", this);
    props.put("Center", centerPoint);
    props.put("Radius", radius);
    props.put("Id", id);
    NeoProperty fields = execute("AddCircleToSketch", props);
    ClientServerObjectKey newEntityKey = fields.getObjectKey("CircleSketchPrimitive",getObjectRegistry());
    CircleSketchPrimitive newCircle = (CircleSketchPrimitive) newEntityKey.getObject();
    
    NeoJournableArgument[] argsArray = new NeoJournableArgument[3];
    argsArray[0] = new NeoIntArg(id);
    argsArray[1] = centerPoint;
    argsArray[2] = new NeoDoubleArg(radius);
    methodToJournal("addCircleToSketch", argsArray, newCircle, CircleSketchPrimitive.class);
    
    return newCircle;
  }


  /**
   * Id form of the circle: centre named by id.
   */
  public CircleSketchPrimitive addCircleToSketch(int id, int centerPointId, double radius) {
    NeoProperty props = new NeoProperty();
    props.put("Sketch", this);
    props.put("CenterId", centerPointId);
    props.put("Radius", radius);
    props.put("Id", id);
    NeoProperty fields = execute("AddCircleToSketch", props);
    ClientServerObjectKey newEntityKey = fields.getObjectKey("CircleSketchPrimitive",
        getObjectRegistry());
    CircleSketchPrimitive newCircle = (CircleSketchPrimitive) newEntityKey.getObject();
    
    NeoJournableArgument[] argsArray = new NeoJournableArgument[3];
    argsArray[0] = new NeoIntArg(id);
    argsArray[1] = new NeoIntArg(centerPointId);
    argsArray[2] = new NeoDoubleArg(radius);
    methodToJournal("addCircleToSketch", argsArray, newCircle, CircleSketchPrimitive.class);
    
    return newCircle;
  }


  /**
   * Adds an arc with an explicit id from existing centre, start and end points; journaled as id,
   * centre, start, end, which differs from the map order.
   */
  public CircularArcSketchPrimitive addCircularArcToSketch(int id, PointSketchPrimitive center,
      PointSketchPrimitive startPoint,
      PointSketchPrimitive endPoint) {
    NeoProperty props = new NeoProperty();
    props.put("Sketch", this);
    props.put("StartPoint", startPoint);
    props.put("EndPoint", endPoint);
    props.put("Center", center);
    props.put("Id", id);
    NeoProperty fields = execute("AddCircularArcToSketch", props);
    ClientServerObjectKey newEntityKey = fields.getObjectKey("CircularArcSketchPrimitive",getObjectRegistry());
    CircularArcSketchPrimitive newArc = (CircularArcSketchPrimitive) newEntityKey.getObject();
   
    NeoJournableArgument[] argsArray = new NeoJournableArgument[4];
    argsArray[0] = new NeoIntArg(id);
    argsArray[1] = center;
    argsArray[2] = startPoint;
    argsArray[3] = endPoint;
    methodToJournal("addCircularArcToSketch", argsArray, newArc, CircularArcSketchPrimitive.class);
    
    return newArc;
  }


  /**
   * Id form of the arc; journal order is id, centre, start, end.
   */
  public CircularArcSketchPrimitive addCircularArcToSketch(int id, int centerId, int startPointId,
      int endPointId) {
    NeoProperty props = new NeoProperty();
    props.put("Sketch", this);
    props.put("StartPointId", startPointId);
    props.put("EndPointId", endPointId);
    props.put("CenterId", centerId);
    props.put("Id", id);
    NeoProperty fields = execute("AddCircularArcToSketch", props);
    ClientServerObjectKey newEntityKey = fields.getObjectKey("CircularArcSketchPrimitive",
        getObjectRegistry());
    CircularArcSketchPrimitive newArc = (CircularArcSketchPrimitive) newEntityKey.getObject();
    
    NeoJournableArgument[] argsArray = new NeoJournableArgument[4];
    argsArray[0] = new NeoIntArg(id);
    argsArray[1] = new NeoIntArg(centerId);
    argsArray[2] = new NeoIntArg(startPointId);
    argsArray[3] = new NeoIntArg(endPointId);
    methodToJournal("addCircularArcToSketch", argsArray, newArc, CircularArcSketchPrimitive.class);
    
    return newArc;
  }


  /**
   * Adds an ellipse with an explicit id; the returned object is an EllipseSketchPrimitive despite
   * the local name.
   */
  public EllipseSketchPrimitive addEllipseToSketch(int id, PointSketchPrimitive centerPoint, double majorRadius,
      double minorRadius, DoubleVector axis) {
    NeoProperty props = new NeoProperty();
    props.put("Sketch", this);
    props.put("Center", centerPoint);
    props.put("MajorRadius", majorRadius);
    props.put("MinorRadius", minorRadius);
    props.put("Axis", axis);
    props.put("Id", id);
    NeoProperty fields = execute("AddEllipseToSketch", props);
    ClientServerObjectKey newEntityKey = fields.getObjectKey("EllipseSketchPrimitive",getObjectRegistry());
    EllipseSketchPrimitive newCircle = (EllipseSketchPrimitive) newEntityKey.getObject();
    
    NeoJournableArgument[] argsArray = new NeoJournableArgument[5];
    argsArray[0] = new NeoIntArg(id);
    argsArray[1] = centerPoint;
    argsArray[2] = new NeoDoubleArg(majorRadius);
    argsArray[3] = new NeoDoubleArg(minorRadius);
    argsArray[4] = new DoubleVectorArg(axis);
    methodToJournal("addEllipseToSketch", argsArray, newCircle, EllipseSketchPrimitive.class);
    return newCircle;
  }

    /**
     * Generates an EllipseSketchPrimitive in a 3D-CAD sketch.
     * @param id The user-defined Id.
     * @param centerPointId The ID for the desired PointSketchPrimitive to be used as the center.
     * @param majorRadius The major radius of the ellipse
     * @param minorRadius The minor radius of the ellipse
     * @param axis Axis along which the major radius is measured
     * @return The EllipseSketchPrimitive generated.
     */
    public EllipseSketchPrimitive addEllipseToSketch(int id,
                                                     int centerPointId,
                                                     double majorRadius,
                                                     double minorRadius,
                                                     DoubleVector axis) {
        // Id form of the ellipse; the centre is named by CenterId.
        final NeoProperty args = new NeoProperty();
        args.put("Sketch", this);
        args.put("CenterId", centerPointId);
        args.put("MajorRadius", majorRadius);
        args.put("MinorRadius", minorRadius);
        args.put("Axis", axis);
        args.put("Id", id);
        final NeoProperty response = execute("AddEllipseToSketch", args);
        ClientServerObjectKey newEntityKey = response.getObjectKey("EllipseSketchPrimitive", getObjectRegistry());
        final EllipseSketchPrimitive newCircle = (EllipseSketchPrimitive) newEntityKey.getObject();
        NeoJournableArgument[] argsArray = {new NeoIntArg(id), new NeoIntArg(centerPointId), new NeoDoubleArg(majorRadius), new NeoDoubleArg(minorRadius), new DoubleVectorArg(axis)};
        methodToJournal("addEllipseToSketch", argsArray, newCircle, EllipseSketchPrimitive.class);
        return newCircle;
    }

    /**
     * Generates an EllipticalArcSketchPrimitive in a 3D-CAD sketch.
     * @param id The user-defined Id.
     * @param centerPoint The PointSketchPrimitive to be used as the center.
     * @param startPoint The PointSketchPrimitive to be used as the start point.
     * @param endPoint The PointSketchPrimitive to be used as the end point.
     * @param majorRadius The major radius of the ellipse
     * @param minorRadius The minor radius of the ellipse
     * @param axis Axis along which the major radius is measured
     * @return The %EllipticalArcSketchPrimitive generated.
     */
    public EllipticalArcSketchPrimitive addEllipticalArcToSketch(int id,
                                                                 PointSketchPrimitive centerPoint,
                                                                 PointSketchPrimitive startPoint,
                                                                 PointSketchPrimitive endPoint,
                                                                 double majorRadius,
                                                                 double minorRadius,
                                                                 DoubleVector axis)
    {
        // Adds an elliptical arc from existing centre, start and end points plus radii and axis.
        final NeoProperty args = new NeoProperty();
        args.put("Sketch", this);
        args.put("Center", centerPoint);
        args.put("StartPoint", startPoint);
        args.put("EndPoint", endPoint);
        args.put("MajorRadius", majorRadius);
        args.put("MinorRadius", minorRadius);
        args.put("Axis", axis);
        args.put("Id", id);
        final NeoProperty response = execute("AddEllipticalArcToSketch", args);
        ClientServerObjectKey newEntityKey = response.getObjectKey("EllipticalArcSketchPrimitive", getObjectRegistry());
        final EllipticalArcSketchPrimitive newCircle = (EllipticalArcSketchPrimitive) newEntityKey.getObject();
        NeoJournableArgument[] argsArray = {new NeoIntArg(id), centerPoint, startPoint, endPoint, new NeoDoubleArg(majorRadius), new NeoDoubleArg(minorRadius), new DoubleVectorArg(axis)};
        methodToJournal("addEllipticalArcToSketch", argsArray, newCircle, EllipticalArcSketchPrimitive.class);
        return newCircle;
    }

    /**
     * Generates an EllipticalArcSketchPrimitive in a 3D-CAD sketch.
     * @param id The user-defined Id.
     * @param centerPointId The ID for the desired PointSketchPrimitive to be used as the center.
     * @param startPointId The ID for the desired PointSketchPrimitive to be used as the start point.
     * @param endPointId The ID for the desired PointSketchPrimitive to be used as the end point.
     * @param majorRadius The major radius of the ellipse
     * @param minorRadius The minor radius of the ellipse
     * @param axis Axis along which the major radius is measured
     * @return The EllipticalArcSketchPrimitive generated.
     */
    public EllipticalArcSketchPrimitive addEllipticalArcToSketch(int id,
                                                                 int centerPointId,
                                                                 int startPointId,
                                                                 int endPointId,
                                                                 double majorRadius,
                                                                 double minorRadius,
                                                                 DoubleVector axis)
    {
        // Id form of the elliptical arc; all three points named by id.
        final NeoProperty args = new NeoProperty();
        args.put("Sketch", this);
        args.put("CenterId", centerPointId);
        args.put("StartPointId", startPointId);
        args.put("EndPointId", endPointId);
        args.put("MajorRadius", majorRadius);
        args.put("MinorRadius", minorRadius);
        args.put("Axis", axis);
        args.put("Id", id);
        final NeoProperty response = execute("AddEllipticalArcToSketch", args);
        ClientServerObjectKey newEntityKey = response.getObjectKey("EllipticalArcSketchPrimitive", getObjectRegistry());
        final EllipticalArcSketchPrimitive newCircle = (EllipticalArcSketchPrimitive) newEntityKey.getObject();
        NeoJournableArgument[] argsArray = {new NeoIntArg(id), new NeoIntArg(centerPointId), new NeoIntArg(startPointId), new NeoIntArg(endPointId), new NeoDoubleArg(majorRadius), new NeoDoubleArg(minorRadius), new DoubleVectorArg(axis)};
        methodToJournal("addEllipticalArcToSketch", argsArray, newCircle, EllipticalArcSketchPrimitive.class);
        return newCircle;
    }

    /**
     * Generates an interpolation spline sketch primitive through the given spline points in a 3D-CAD sketch.
     * @param id The user-defined Id.
     * @param splinePoints Vector of %PointSketchPrimitive to be used as spline points.
     * @param isPeriodic Sets whether the spline should be periodic.
     * @return The %SplineSketchPrimitive generated.
     */
    public  SplineSketchPrimitive addInterpolationSplineToSketch(int id,
                                                                 Vector<PointSketchPrimitive> splinePoints,
                                                                 boolean isPeriodic) {
        // Interpolation spline through existing points, with the point list journaled as an object
        // vector.
        final NeoProperty args = new NeoProperty();
        args.put("Sketch", this);
        args.put("Id", id);
        args.put("IsPeriodic", isPeriodic);
        NeoCommandHelper.addClientServerObjectsTo(args, "SplinePoints", splinePoints);
        final NeoProperty response = execute("AddInterpolationSplineToSketch", args);
        ClientServerObjectKey newEntityKey = response.getObjectKey("SplineSketchPrimitive", getObjectRegistry());
        final SplineSketchPrimitive newSpline = (SplineSketchPrimitive) newEntityKey.getObject();
        NeoJournableArgument[] argsArray = {new NeoIntArg(id), new NeoJournalObjectVectorArg(splinePoints), new NeoBoolArg(isPeriodic)};
        methodToJournal("addInterpolationSplineToSketch", argsArray, newSpline, SplineSketchPrimitive.class);
        return newSpline;
    }

    /**
     * Generates an interpolation spline sketch primitive through the given spline points in a 3D-CAD sketch.
     * @param id The user-defined Id.
     * @param splinePoints Ids of the %PointSketchPrimitive objects to be used as spline points.
     * @param isPeriodic Sets whether the spline should be periodic.
     * @return The %SplineSketchPrimitive generated.
     */
    public  SplineSketchPrimitive addInterpolationSplineToSketch(int id,
                                                                 IntVector splinePoints,
                                                                 boolean isPeriodic) {
        // Id form: points named by their ids in an IntVector sent as SplinePointsIds.
        final NeoProperty args = new NeoProperty();
        args.put("Sketch", this);
        args.put("Id", id);
        args.put("IsPeriodic", isPeriodic);
        args.put("SplinePointsIds", splinePoints);
        final NeoProperty response = execute("AddInterpolationSplineToSketch", args);
        ClientServerObjectKey newEntityKey = response.getObjectKey("SplineSketchPrimitive", getObjectRegistry());
        final SplineSketchPrimitive newSpline = (SplineSketchPrimitive) newEntityKey.getObject();
        NeoJournableArgument[] argsArray = {new NeoIntArg(id), new IntVectorArg(splinePoints), new NeoBoolArg(isPeriodic)};
        methodToJournal("addInterpolationSplineToSketch", argsArray, newSpline, SplineSketchPrimitive.class);
        return newSpline;
    }

    /**
     * Generates a %SplineSketchPrimitive in a 3D-CAD sketch.
     * @param id The user-defined Id.
     * @param splinePoints Vector of PointSketchPrimitives to be used as spline points.
     * @param numControlPoints The number of control points.
     * @param splineControlPoints The control point values of the spline.
     * @param numKnots The number of knots.
     * @param splineKnotLocations The knot locations.
     * @param splineKnotMultiplicity The knot multiplicity.
     * @param degree The spline degree.
     * @param dimension Spline dimension.
     * @param knotType Spline knot type.
     * @param curveShape Spline curve shape.
     * @param isRational Causes a B-spline to be defined as a rational B-spline.
     * @param isPeriodic Causes a B-spline to be defined as a periodic B-spline.
     * @param isClosed Causes a B-spline to be defined as a closed B-spline.
     * @param splineEditMode Edit mode to be used for the Sketch spline.
     * @param splineRigidity Rigidity mode to be used for the Sketch spline.
     * @param hasDCMConstraints Whether the spline has dcm constraint.
     * @return The SplineSketchPrimitive generated.
     */
    public SplineSketchPrimitive addSplineToSketch(int id,
                                                        Vector<PointSketchPrimitive> splinePoints,
                                                        int numControlPoints,
                                                        DoubleVector splineControlPoints,
                                                        int numKnots,
                                                        DoubleVector splineKnotLocations,
                                                        IntVector splineKnotMultiplicity,
                                                        int degree,
                                                        int dimension,
                                                        int knotType,
                                                        int curveShape,
                                                        boolean isRational,
                                                        boolean isPeriodic,
                                                        boolean isClosed,
                                                        int splineEditMode,
                                                        int splineRigidity,
                                                        boolean hasDCMConstraints) {
        // Adds a fully specified spline with an explicit id; every value is sent under its own key
        // and all seventeen are journaled in parameter order.
        final NeoProperty args = new NeoProperty();
        args.put("Sketch", this);

        args.put("Id", id);
        NeoCommandHelper.addClientServerObjectsTo(args, "SplinePoints", splinePoints);
        args.put("NumControlPoints", numControlPoints);
        args.put("NumKnots", numKnots);
        args.put("ControlPoints", splineControlPoints);
        args.put("KnotLocations", splineKnotLocations);
        args.put("KnotMultiplicity", splineKnotMultiplicity);
        args.put("Degree", degree);
        args.put("Dimension", dimension);
        args.put("KnotType", knotType);
        args.put("CurveShape", curveShape);
        args.put("IsPeriodic", isPeriodic);
        args.put("IsRational", isRational);
        args.put("IsClosed", isClosed);
        args.put("SplineEditMode", splineEditMode);
        args.put("SplineRigidity", splineRigidity);
        args.put("HasConstraint", hasDCMConstraints);
        final NeoProperty response = execute("AddSplineToSketch", args);
        ClientServerObjectKey newEntityKey = response.getObjectKey("SplineSketchPrimitive", getObjectRegistry());
        final SplineSketchPrimitive newSpline = (SplineSketchPrimitive) newEntityKey.getObject();
        NeoJournableArgument[] argsArray = {new NeoIntArg(id), new NeoJournalObjectVectorArg(splinePoints), new NeoIntArg(numControlPoints), new DoubleVectorArg(splineControlPoints), new NeoIntArg(numKnots), new DoubleVectorArg(splineKnotLocations), new IntVectorArg(splineKnotMultiplicity), new NeoIntArg(degree), new NeoIntArg(dimension), new NeoIntArg(knotType), new NeoIntArg(curveShape), new NeoBoolArg(isRational), new NeoBoolArg(isPeriodic), new NeoBoolArg(isClosed), new NeoIntArg(splineEditMode), new NeoIntArg(splineRigidity), new NeoBoolArg(hasDCMConstraints)};
        methodToJournal("addSplineToSketch", argsArray, newSpline, SplineSketchPrimitive.class);
        return newSpline;
    }

    /**
     * Generates a %SplineSketchPrimitive in a 3D-CAD sketch.
     * @param id The user-defined Id.
     * @param splinePointsId Vector of PointSketchPrimitives Id to be used as spline points.
     * @param numControlPoints The number of control points.
     * @param splineControlPoints The control point values of the spline.
     * @param numKnots The number of knots.
     * @param splineKnotLocations The knot locations.
     * @param splineKnotMultiplicity The knot multiplicity.
     * @param degree The spline degree.
     * @param dimension Spline dimension.
     * @param knotType Spline knot type.
     * @param curveShape Spline curve shape.
     * @param isRational Causes a B-spline to be defined as a rational B-spline.
     * @param isPeriodic Causes a B-spline to be defined as a periodic B-spline.
     * @param isClosed Causes a B-spline to be defined as a closed B-spline.
     * @param splineEditMode Edit mode to be used for the Sketch spline.
     * @param splineRigidity Rigidity mode to be used for the Sketch spline.
     * @param hasDCMConstraints Whether the spline has dcm constraint.
     * @return The %SplineSketchPrimitive generated.
     */
    public SplineSketchPrimitive addSplineToSketch(int id,
                                                        IntVector splinePointsId,
                                                        int numControlPoints,
                                                        DoubleVector splineControlPoints,
                                                        int numKnots,
                                                        DoubleVector splineKnotLocations,
                                                        IntVector splineKnotMultiplicity,
                                                        int degree,
                                                        int dimension,
                                                        int knotType,
                                                        int curveShape,
                                                        boolean isRational,
                                                        boolean isPeriodic,
                                                        boolean isClosed,
                                                        int splineEditMode,
                                                        int splineRigidity,
                                                        boolean hasDCMConstraints) {
        // Id form of addSplineToSketch: points named by ids; otherwise the same keys and journal
        // order.
        final NeoProperty args = new NeoProperty();
        args.put("Sketch", this);

        args.put("Id", id);
        args.put("SplinePointsIds", splinePointsId);
        args.put("NumControlPoints", numControlPoints);
        args.put("NumKnots", numKnots);
        args.put("ControlPoints", splineControlPoints);
        args.put("KnotLocations", splineKnotLocations);
        args.put("KnotMultiplicity", splineKnotMultiplicity);
        args.put("Degree", degree);
        args.put("Dimension", dimension);
        args.put("KnotType", knotType);
        args.put("CurveShape", curveShape);
        args.put("IsPeriodic", isPeriodic);
        args.put("IsRational", isRational);
        args.put("IsClosed", isClosed);
        args.put("SplineEditMode", splineEditMode);
        args.put("SplineRigidity", splineRigidity);
        args.put("HasConstraint", hasDCMConstraints);
        final NeoProperty response = execute("AddSplineToSketch", args);
        ClientServerObjectKey newEntityKey = response.getObjectKey("SplineSketchPrimitive", getObjectRegistry());
        final SplineSketchPrimitive newSpline = (SplineSketchPrimitive) newEntityKey.getObject();
        NeoJournableArgument[] argsArray = {new NeoIntArg(id), new IntVectorArg(splinePointsId), new NeoIntArg(numControlPoints), new DoubleVectorArg(splineControlPoints), new NeoIntArg(numKnots), new DoubleVectorArg(splineKnotLocations), new IntVectorArg(splineKnotMultiplicity), new NeoIntArg(degree), new NeoIntArg(dimension), new NeoIntArg(knotType), new NeoIntArg(curveShape), new NeoBoolArg(isRational), new NeoBoolArg(isPeriodic), new NeoBoolArg(isClosed), new NeoIntArg(splineEditMode), new NeoIntArg(splineRigidity), new NeoBoolArg(hasDCMConstraints)};
        methodToJournal("addSplineToSketch", argsArray, newSpline, SplineSketchPrimitive.class);
        return newSpline;
    }

    /**
     * Generates a ParasolidSketchPrimitive in a 3D-CAD sketch.
     * @param id The user-defined Id.
     * @param startPoint PointSketchPrimitive used as parasolid curve start point; may be null.
     * @param endPoint PointSketchPrimitive used as parasolid curve end point; may be null.
     * @param numControlPoints The number of control points.
     * @param splineControlPoints The control point values of the parasolid curve geometry.
     * @param numKnots The number of knots.
     * @param splineKnotLocations The knot locations.
     * @param splineKnotMultiplicity The knot multiplicity.
     * @param degree The degree of the parasolid geometry.
     * @param dimension parasolid sketch primitive geometry spline dimension.
     * @param knotType parasolid sketch primitive geometry spline knot type.
     * @param curveShape parasolid sketch primitive geometry spline curve shape.
     * @param isRational Causes a B-spline to be defined as a rational B-spline.
     * @param isPeriodic Causes a B-spline to be defined as a periodic B-spline.
     * @param isClosed Causes a B-spline to be defined as a closed B-spline.
     * @param hasDCMConstraints Whether the parasolid sketch primitive has DCM constraint.
     * @return The %ParasolidSketchPrimitive generated.
     */
    public ParasolidSketchPrimitive addParasolidSketchPrimitiveToSketch(int id,
                                                                                                       PointSketchPrimitive startPoint,
                                                                                                       PointSketchPrimitive endPoint,
                                                                                                       int numControlPoints,
                                                                                                       DoubleVector splineControlPoints,
                                                                                                       int numKnots,
                                                                                                       DoubleVector splineKnotLocations,
                                                                                                       IntVector splineKnotMultiplicity,
                                                                                                       int degree,
                                                                                                       int dimension,
                                                                                                       int knotType,
                                                                                                       int curveShape,
                                                                                                       boolean isRational,
                                                                                                       boolean isPeriodic,
                                                                                                       boolean isClosed,
                                                                                                       boolean hasDCMConstraints) {

        // Adds a ParasolidSketchPrimitive; each end point key is omitted when its point is null.
        final NeoProperty args = new NeoProperty();
        args.put("Sketch", this);

        args.put("Id", id);
        // Omitted keys let the command see a missing point, yet the journal below still lists the
        // null values in their places.
        if (startPoint != null)
            args.put("StartPoint", startPoint);
        if (endPoint != null)
            args.put("EndPoint", endPoint);
        args.put("NumControlPoints", numControlPoints);
        args.put("NumKnots", numKnots);
        args.put("ControlPoints", splineControlPoints);
        args.put("KnotLocations", splineKnotLocations);
        args.put("KnotMultiplicity", splineKnotMultiplicity);
        args.put("Degree", degree);
        args.put("Dimension", dimension);
        args.put("IsPeriodic", isPeriodic);
        args.put("IsRational", isRational);
        args.put("IsClosed", isClosed);
        args.put("KnotType", knotType);
        args.put("CurveShape", curveShape);
        args.put("HasConstraint", hasDCMConstraints);
        final NeoProperty response = execute("AddParasolidPrimitiveToSketch", args);
        ClientServerObjectKey newEntityKey = response.getObjectKey("ParasolidSketchPrimitive", getObjectRegistry());
        final ParasolidSketchPrimitive newSpline = (ParasolidSketchPrimitive) newEntityKey.getObject();
        // Sixteen arguments in parameter order, nulls included.
        NeoJournableArgument[] argsArray = {new NeoIntArg(id), startPoint, endPoint, new NeoIntArg(numControlPoints), new DoubleVectorArg(splineControlPoints), new NeoIntArg(numKnots), new DoubleVectorArg(splineKnotLocations), new IntVectorArg(splineKnotMultiplicity), new NeoIntArg(degree), new NeoIntArg(dimension), new NeoIntArg(knotType), new NeoIntArg(curveShape), new NeoBoolArg(isRational), new NeoBoolArg(isPeriodic), new NeoBoolArg(isClosed), new NeoBoolArg(hasDCMConstraints)};
        methodToJournal("addParasolidSketchPrimitiveToSketch", argsArray, newSpline, ParasolidSketchPrimitive.class);
        return newSpline;
    }

    /**
     * Generates a %ParasolidSketchPrimitive in a 3D-CAD sketch.
     * @param id The user-defined Id.
     * @param startPointId Id of the PointSketchPrimitive used as parasolid curve start point.
     * @param endPointId Id of the PointSketchPrimitive used as parasolid curve end point.
     * @param numControlPoints The number of control points.
     * @param splineControlPoints The control point values of the parasolid curve geometry.
     * @param numKnots The number of knots.
     * @param splineKnotLocations The knot locations.
     * @param splineKnotMultiplicity The knot multiplicity.
     * @param degree The degree of the parasolid geometry.
     * @param dimension parasolid sketch primitive geometry spline dimension.
     * @param knotType parasolid sketch primitive geometry spline knot type.
     * @param curveShape parasolid sketch primitive geometry spline curve shape.
     * @param isRational Causes a B-spline to be defined as a rational B-spline.
     * @param isPeriodic Causes a B-spline to be defined as a periodic B-spline.
     * @param isClosed Causes a B-spline to be defined as a closed B-spline.
     * @param hasDCMConstraints Whether the parasolid sketch primitive has DCM constraint.
     * @return The %ParasolidSketchPrimitive generated.
     */
    public ParasolidSketchPrimitive addParasolidSketchPrimitiveToSketch(int id,
                                                                                                       int startPointId,
                                                                                                       int endPointId,
                                                                                                       int numControlPoints,
                                                                                                       DoubleVector splineControlPoints,
                                                                                                       int numKnots,
                                                                                                       DoubleVector splineKnotLocations,
                                                                                                       IntVector splineKnotMultiplicity,
                                                                                                       int degree,
                                                                                                       int dimension,
                                                                                                       int knotType,
                                                                                                       int curveShape,
                                                                                                       boolean isRational,
                                                                                                       boolean isPeriodic,
                                                                                                       boolean isClosed,
                                                                                                       boolean hasDCMConstraints) {

        // Id form: start and end point ids are always sent.
        final NeoProperty args = new NeoProperty();
        args.put("Sketch", this);

        args.put("Id", id);
        args.put("StartPointId", startPointId);
        args.put("EndPointId", endPointId);
        args.put("NumControlPoints", numControlPoints);
        args.put("NumKnots", numKnots);
        args.put("ControlPoints", splineControlPoints);
        args.put("KnotLocations", splineKnotLocations);
        args.put("KnotMultiplicity", splineKnotMultiplicity);
        args.put("Degree", degree);
        args.put("Dimension", dimension);
        args.put("IsPeriodic", isPeriodic);
        args.put("IsRational", isRational);
        args.put("IsClosed", isClosed);
        args.put("KnotType", knotType);
        args.put("CurveShape", curveShape);
        args.put("HasConstraint", hasDCMConstraints);
        final NeoProperty response = execute("AddParasolidPrimitiveToSketch", args);
        ClientServerObjectKey newEntityKey = response.getObjectKey("ParasolidSketchPrimitive", getObjectRegistry());
        final ParasolidSketchPrimitive newSpline = (ParasolidSketchPrimitive) newEntityKey.getObject();
        NeoJournableArgument[] argsArray = {new NeoIntArg(id), new NeoIntArg(startPointId), new NeoIntArg(endPointId), new NeoIntArg(numControlPoints), new DoubleVectorArg(splineControlPoints), new NeoIntArg(numKnots), new DoubleVectorArg(splineKnotLocations), new IntVectorArg(splineKnotMultiplicity), new NeoIntArg(degree), new NeoIntArg(dimension), new NeoIntArg(knotType), new NeoIntArg(curveShape), new NeoBoolArg(isRational), new NeoBoolArg(isPeriodic), new NeoBoolArg(isClosed), new NeoBoolArg(hasDCMConstraints)};
        methodToJournal("addParasolidSketchPrimitiveToSketch", argsArray, newSpline, ParasolidSketchPrimitive.class);
        return newSpline;
    }

    /**
     * Generates an OffsetSketchPrimitive in a 3D-CAD sketch.
     * @param id The user-defined Id.
     * @param curve The curve being offset; may be null.
     * @param startPoint PointSketchPrimitive used as an offset curve start point; may be null.
     * @param endPoint PointSketchPrimitive used as an offset curve end point; may be null.
     * @param offsetDistance The offset distance.
     * @param offsetSide The offset side.
     * @param lowerParameter The offset lower parameter.
     * @param upperParameter The offset upper parameter.
     * @param numControlPoints The number of control points.
     * @param splineControlPoints The control point values of the offset sketch primitive geometry.
     * @param numKnots The number of knots.
     * @param splineKnotLocations The knot locations.
     * @param splineKnotMultiplicity The knot multiplicity.
     * @param degree The degree of the offset geometry.
     * @param dimension offset sketch primitive geometry spline dimension.
     * @param knotType offset sketch primitive geometry spline knot type.
     * @param curveShape offset sketch primitive geometry spline curve shape.
     * @param isRational Causes a B-spline to be defined as a rational B-spline.
     * @param isPeriodic Causes a B-spline to be defined as a periodic B-spline.
     * @param isClosed Causes a B-spline to be defined as a closed B-spline.
     * @param addAsSpline If `true`, adds offset curve as spline curve.
     * @return The %OffsetSketchPrimitive generated.
     */
    public OffsetSketchPrimitive addOffsetSketchPrimitiveToSketch(int id,
                                                                                        WireSketchPrimitive curve,
                                                                                        PointSketchPrimitive startPoint,
                                                                                        PointSketchPrimitive endPoint,
                                                                                        double offsetDistance,
                                                                                        int offsetSide,
                                                                                        double lowerParameter,
                                                                                        double upperParameter,
                                                                                        int numControlPoints,
                                                                                        DoubleVector splineControlPoints,
                                                                                        int numKnots,
                                                                                        DoubleVector splineKnotLocations,
                                                                                        IntVector splineKnotMultiplicity,
                                                                                        int degree,
                                                                                        int dimension,
                                                                                        int knotType,
                                                                                        int curveShape,
                                                                                        boolean isRational,
                                                                                        boolean isPeriodic,
                                                                                        boolean isClosed,
                                                                                        boolean addAsSpline) {
        // Adds an offset primitive with an explicit id; the base curve and end points are each
        // optional and omitted from the map when null.
        final NeoProperty args = new NeoProperty();
        args.put("Sketch", this);

        args.put("Id", id);
        // The base curve goes under BaseSketchPrimitive only when given.
        if (curve != null)
            args.put("BaseSketchPrimitive", curve);
        if (startPoint != null)
            args.put("StartPoint", startPoint);
        if (endPoint != null)
            args.put("EndPoint", endPoint);
        args.put("NumControlPoints", numControlPoints);
        args.put("NumKnots", numKnots);
        args.put("ControlPoints", splineControlPoints);
        args.put("KnotLocations", splineKnotLocations);
        args.put("KnotMultiplicity", splineKnotMultiplicity);
        args.put("Degree", degree);
        args.put("Dimension", dimension);
        args.put("IsPeriodic", isPeriodic);
        args.put("IsRational", isRational);
        args.put("IsClosed", isClosed);
        args.put("KnotType", knotType);
        args.put("CurveShape", curveShape);
        args.put("AddAsSpline", addAsSpline);
        args.put("OffsetDistance", offsetDistance);
        args.put("OffsetSide", offsetSide);
        args.put("LowerLimit", lowerParameter);
        args.put("UpperLimit", upperParameter);
        final NeoProperty response = execute("AddOffsetPrimitiveToSketch", args);
        ClientServerObjectKey newEntityKey = response.getObjectKey("OffsetSketchPrimitive", getObjectRegistry());
        final OffsetSketchPrimitive newSpline = (OffsetSketchPrimitive) newEntityKey.getObject();
        // The journal keeps positions for curve, start and end even when they are null.
        NeoJournableArgument[] argsArray = {new NeoIntArg(id), curve, startPoint, endPoint, new NeoDoubleArg(offsetDistance), new NeoIntArg(offsetSide), new NeoDoubleArg(lowerParameter), new NeoDoubleArg(upperParameter), new NeoIntArg(numControlPoints), new DoubleVectorArg(splineControlPoints), new NeoIntArg(numKnots), new DoubleVectorArg(splineKnotLocations), new IntVectorArg(splineKnotMultiplicity), new NeoIntArg(degree), new NeoIntArg(dimension), new NeoIntArg(knotType), new NeoIntArg(curveShape), new NeoBoolArg(isRational), new NeoBoolArg(isPeriodic), new NeoBoolArg(isClosed), new NeoBoolArg(addAsSpline)};
        methodToJournal("addOffsetSketchPrimitiveToSketch", argsArray, newSpline, OffsetSketchPrimitive.class);
        return newSpline;
    }

    /**
     * Generates an OffsetSketchPrimitive in a 3D-CAD sketch.
     * @param id The user-defined Id.
     * @param curve The curve being offset; may be null.
     * @param startPointId Id of the PointSketchPrimitive used as an offset curve start point.
     * @param endPointId Id of the PointSketchPrimitive used as an offset curve end point.
     * @param offsetDistance The offset distance.
     * @param offsetSide The offset side.
     * @param lowerParameter The offset lower parameter.
     * @param upperParameter The offset upper parameter.
     * @param numControlPoints The number of control points.
     * @param splineControlPoints The control point values of the offset sketch primitive geometry.
     * @param numKnots The number of knots.
     * @param splineKnotLocations The knot locations.
     * @param splineKnotMultiplicity The knot multiplicity.
     * @param degree The degree of the offset geometry.
     * @param dimension offset sketch primitive geometry spline dimension.
     * @param knotType offset sketch primitive geometry spline knot type.
     * @param curveShape offset sketch primitive geometry spline curve shape.
     * @param isRational Causes a B-spline to be defined as a rational B-spline.
     * @param isPeriodic Causes a B-spline to be defined as a periodic B-spline.
     * @param isClosed Causes a B-spline to be defined as a closed B-spline.
     * @param addAsSpline If `true`, adds the offset curve as spline curve.
     * @return The %OffsetSketchPrimitive generated.
     */
    public OffsetSketchPrimitive addOffsetSketchPrimitiveToSketch(int id,
                                                                                        WireSketchPrimitive curve,
                                                                                        int startPointId,
                                                                                        int endPointId,
                                                                                        double offsetDistance,
                                                                                        int offsetSide,
                                                                                        double lowerParameter,
                                                                                        double upperParameter,
                                                                                        int numControlPoints,
                                                                                        DoubleVector splineControlPoints,
                                                                                        int numKnots,
                                                                                        DoubleVector splineKnotLocations,
                                                                                        IntVector splineKnotMultiplicity,
                                                                                        int degree,
                                                                                        int dimension,
                                                                                        int knotType,
                                                                                        int curveShape,
                                                                                        boolean isRational,
                                                                                        boolean isPeriodic,
                                                                                        boolean isClosed,
                                                                                        boolean addAsSpline) {
        // Id form of the offset primitive; ids are always sent, while the curve stays optional.
        final NeoProperty args = new NeoProperty();
        args.put("Sketch", this);

        args.put("Id", id);
        if (curve != null)
            args.put("BaseSketchPrimitive", curve);
        args.put("StartPointId", startPointId);
        args.put("EndPointId", endPointId);
        args.put("NumControlPoints", numControlPoints);
        args.put("NumKnots", numKnots);
        args.put("ControlPoints", splineControlPoints);
        args.put("KnotLocations", splineKnotLocations);
        args.put("KnotMultiplicity", splineKnotMultiplicity);
        args.put("Degree", degree);
        args.put("Dimension", dimension);
        args.put("IsPeriodic", isPeriodic);
        args.put("IsRational", isRational);
        args.put("IsClosed", isClosed);
        args.put("KnotType", knotType);
        args.put("CurveShape", curveShape);
        args.put("AddAsSpline", addAsSpline);
        args.put("OffsetDistance", offsetDistance);
        args.put("OffsetSide", offsetSide);
        args.put("LowerLimit", lowerParameter);
        args.put("UpperLimit", upperParameter);
        final NeoProperty response = execute("AddOffsetPrimitiveToSketch", args);
        ClientServerObjectKey newEntityKey = response.getObjectKey("OffsetSketchPrimitive", getObjectRegistry());
        final OffsetSketchPrimitive newSpline = (OffsetSketchPrimitive) newEntityKey.getObject();
        NeoJournableArgument[] argsArray = {new NeoIntArg(id), curve, new NeoIntArg(startPointId), new NeoIntArg(endPointId), new NeoDoubleArg(offsetDistance), new NeoIntArg(offsetSide), new NeoDoubleArg(lowerParameter), new NeoDoubleArg(upperParameter), new NeoIntArg(numControlPoints), new DoubleVectorArg(splineControlPoints), new NeoIntArg(numKnots), new DoubleVectorArg(splineKnotLocations), new IntVectorArg(splineKnotMultiplicity), new NeoIntArg(degree), new NeoIntArg(dimension), new NeoIntArg(knotType), new NeoIntArg(curveShape), new NeoBoolArg(isRational), new NeoBoolArg(isPeriodic), new NeoBoolArg(isClosed), new NeoBoolArg(addAsSpline)};
        methodToJournal("addOffsetSketchPrimitiveToSketch", argsArray, newSpline, OffsetSketchPrimitive.class);
        return newSpline;
    }

    /**
     * Adds a perpendicular constraint between two lines.
     * @param lineSketchEntity1 Sketch Line Primitive 1
     * @param lineSketchEntity2 Sketch Line Primitive 2
     */
    public void addPerpendicularConstraint(LineSketchPrimitive lineSketchEntity1, LineSketchPrimitive lineSketchEntity2) {
        // Adds a perpendicular constraint without returning it, unlike
        // createPerpendicularConstraint.
        final NeoProperty args = new NeoProperty();
        args.put("LineSketchPrimitive1", lineSketchEntity1);
        args.put("LineSketchPrimitive2", lineSketchEntity2);
        args.put("Sketch", this);
        execute("AddPerpendicularConstraint", args);
        NeoJournableArgument[] argsArray = {lineSketchEntity1, lineSketchEntity2};
        methodToJournal("addPerpendicularConstraint", argsArray);
    }

  /**
   * Add form of the parallel constraint: executes and journals, returns nothing.
   */
  public void addParallelConstraint
  (
      LineSketchPrimitive lineSketchEntity1,
      LineSketchPrimitive lineSketchEntity2 
  ) 
  {
      NeoProperty argList = new NeoProperty();
      argList.put("LineSketchPrimitive1", lineSketchEntity1);
      argList.put("LineSketchPrimitive2", lineSketchEntity2);
      argList.put("Sketch", this);  //Put self in as an arg

      this.execute("AddParallelConstraint", argList);

      // The casts just restate that the primitives are journalable.
      NeoJournableArgument[] journalArgs =
      {
        (NeoJournableArgument) lineSketchEntity1,
        (NeoJournableArgument) lineSketchEntity2
      };
      this.methodToJournal("addParallelConstraint", journalArgs);
  }

  /**
   * Fixation constraint on one primitive through AddFixationConstraint, with no return.
   */
  public void addFixationConstraint
  (
    SketchPrimitive sketchEntity
  ) 
  {
      NeoProperty argList = new NeoProperty();
      argList.put("SketchPrimitive", sketchEntity);
      argList.put("Sketch", this);   //Put self in as an arg

      this.execute("AddFixationConstraint", argList);

      NeoJournableArgument[] journalArgs =
      {
        (NeoJournableArgument) sketchEntity
      };
      this.methodToJournal("addFixationConstraint", journalArgs);
  }

  /**
   * Pierce constraint through the add command; nothing is returned.
   */
  public void addPierceConstraint
  (
    SketchPrimitive sketchEntity1,
    SketchPrimitive sketchEntity2
  ) 
  {
      NeoProperty argList = new NeoProperty();
      argList.put("SketchPrimitive1", sketchEntity1);
      argList.put("SketchPrimitive2", sketchEntity2);
      argList.put("Sketch", this);   //Put self in as an arg

      this.execute("AddPierceConstraint", argList);

      NeoJournableArgument[] journalArgs =
      {
        (NeoJournableArgument) sketchEntity1,
        (NeoJournableArgument) sketchEntity2
      };
      this.methodToJournal("addPierceConstraint", journalArgs);
  }

  /**
   * Horizontal constraint on one line; the line goes under LineSketchPrimitive1.
   */
  public void addHorizontalConstraint
  (
    LineSketchPrimitive lineSketchEntity1
  ) 
  {
      NeoProperty argList = new NeoProperty();
      argList.put("LineSketchPrimitive1", lineSketchEntity1);
      argList.put("Sketch", this);  //Put self in as an arg

      this.execute("AddHorizontalConstraint", argList);

      NeoJournableArgument[] journalArgs =
      {
        (NeoJournableArgument) lineSketchEntity1
      };
      this.methodToJournal("addHorizontalConstraint", journalArgs);
  }
  
  /**
   * Vertical constraint on one line, same key pattern as the horizontal add.
   */
  public void addVerticalConstraint
  (
    LineSketchPrimitive lineSketchEntity1
  )
  {
      NeoProperty argList = new NeoProperty();
      argList.put("LineSketchPrimitive1", lineSketchEntity1);
      argList.put("Sketch", this);  //Put self in as an arg
  
      this.execute("AddVerticalConstraint", argList);

      NeoJournableArgument[] journalArgs =
      {
        (NeoJournableArgument) lineSketchEntity1
      };
      this.methodToJournal("addVerticalConstraint", journalArgs);
  }
  
  
  /**
   * Collinear add form; the lines go under the generic SketchPrimitive keys.
   */
  public void addCollinearConstraint
  (
      LineSketchPrimitive lineSketchEntity1,
      LineSketchPrimitive lineSketchEntity2 
  ) 
  {
      NeoProperty argList = new NeoProperty();
      argList.put("SketchPrimitive1", lineSketchEntity1);
      argList.put("SketchPrimitive2", lineSketchEntity2);
      argList.put("Sketch", this);  //Put self in as an arg

      this.execute("AddCollinearConstraint", argList);

      NeoJournableArgument[] journalArgs =
      {
        (NeoJournableArgument) lineSketchEntity1,
        (NeoJournableArgument) lineSketchEntity2
      };
      this.methodToJournal("addCollinearConstraint", journalArgs);
  }

  /**
   * Equal-length add form; returns nothing.
   */
  public void addEqualLengthConstraint
  (
      LineSketchPrimitive lineSketchEntity1,
      LineSketchPrimitive lineSketchEntity2 
  ) 
  {
      NeoProperty argList = new NeoProperty();
      argList.put("SketchPrimitive1", lineSketchEntity1);
      argList.put("SketchPrimitive2", lineSketchEntity2);
      argList.put("Sketch", this);  //Put self in as an arg

      this.execute("AddEqualLengthConstraint", argList);

      NeoJournableArgument[] journalArgs =
      {
        (NeoJournableArgument) lineSketchEntity1,
        (NeoJournableArgument) lineSketchEntity2
      };
      this.methodToJournal("addEqualLengthConstraint", journalArgs);
  }

  /**
   * Incidence add form; returns nothing.
   */
  public void addIncidenceConstraint
  (
      SketchPrimitive sketchEntity1,
      SketchPrimitive sketchEntity2 
  ) 
  {
      NeoProperty argList = new NeoProperty();
      argList.put("SketchPrimitive1", sketchEntity1);
      argList.put("SketchPrimitive2", sketchEntity2);
      argList.put("Sketch", this);  //Put self in as an arg

      this.execute("AddIncidenceConstraint", argList);

      NeoJournableArgument[] journalArgs =
      {
        (NeoJournableArgument) sketchEntity1,
        (NeoJournableArgument) sketchEntity2
      };
      this.methodToJournal("addIncidenceConstraint", journalArgs);
  }

  /**
   * Mid-point add form: the point goes first and the line second, under SketchPrimitive1 and
   * SketchPrimitive2.
   */
  public void addMidPointConstraint
  (
      PointSketchPrimitive sketchEntity1,
      LineSketchPrimitive sketchEntity2)
  {
      NeoProperty args = new NeoProperty();
      args.put("SketchPrimitive1", sketchEntity1);
      args.put("SketchPrimitive2",  sketchEntity2);
      args.put("Sketch", this);  //Put self in as an arg
      this.execute("AddMidPointConstraint", args);
      NeoJournableArgument[] journalArgs =
      {
          (NeoJournableArgument) sketchEntity1,
          (NeoJournableArgument) sketchEntity2
      };
      this.methodToJournal("addMidPointConstraint", journalArgs);
  }
  
  /**
   * Tangent add form.
   */
  public void addTangentConstraint
  (
      SketchPrimitive sketchEntity1, 
      SketchPrimitive sketchEntity2
  )
  {
      NeoProperty args = new NeoProperty();
      args.put("SketchPrimitive1", sketchEntity1);
      args.put("SketchPrimitive2", sketchEntity2);
      args.put("Sketch", this);  //Put self in as an arg
      this.execute("AddTangentConstraint", args);
      
      NeoJournableArgument[] journalArgs =
      {
          (NeoJournableArgument) sketchEntity1,
          (NeoJournableArgument) sketchEntity2
      };
      this.methodToJournal("addTangentConstraint", journalArgs);
  }
  
  /**
   * Equal-radius add form.
   */
  public void addEqualRadiusConstraint
  (
      SketchPrimitive sketchEntity1, 
      SketchPrimitive sketchEntity2
  )
  {
      NeoProperty args = new NeoProperty();
      args.put("SketchPrimitive1", sketchEntity1);
      args.put("SketchPrimitive2", sketchEntity2);
      args.put("Sketch", this);  //Put self in as an arg
      this.execute("AddEqualRadiusConstraint", args);
      
      NeoJournableArgument[] journalArgs =
      {
          (NeoJournableArgument) sketchEntity1,
          (NeoJournableArgument) sketchEntity2
      };
      this.methodToJournal("addEqualRadiusConstraint", journalArgs);
  }
  
  /**
   * Concentric add form.
   */
  public void addConcentricConstraint
  (
      SketchPrimitive sketchEntity1, 
      SketchPrimitive sketchEntity2
  )
  {
      NeoProperty args = new NeoProperty();
      args.put("SketchPrimitive1", sketchEntity1);
      args.put("SketchPrimitive2", sketchEntity2);
      args.put("Sketch", this);  //Put self in as an arg
      this.execute("AddConcentricConstraint", args);
      
      NeoJournableArgument[] journalArgs =
      {
          (NeoJournableArgument) sketchEntity1,
          (NeoJournableArgument) sketchEntity2
      };
      this.methodToJournal("addConcentricConstraint", journalArgs);
  }


  /**
   * Adds a projection constraint between an input sketch primitive and its projection in this sketch.
   *
   * @param inputSketchPrimitive The sketch primitive used as the basis for the input
   * @param projectedSketchPrimitive The sketch primitive which the input has been projected onto
   */
  public void addSketchPrimitiveProjectionConstraint
  (SketchPrimitive inputSketchPrimitive,
   SketchPrimitive projectedSketchPrimitive)
   {
      // Records a projection link between an input primitive and its projection in this sketch;
      // journaled, no return.
      NeoProperty args = new NeoProperty();
      args.put("InputSketchPrimitive", inputSketchPrimitive);
      args.put("ProjectedSketchPrimitive", projectedSketchPrimitive);
      args.put("Sketch", this);  //Put self in as an arg
      this.execute("AddSketchPrimitiveProjectionConstraint", args);
      
      NeoJournableArgument[] journalArgs =
      {
          (NeoJournableArgument) inputSketchPrimitive,
          (NeoJournableArgument) projectedSketchPrimitive
      };
      this.methodToJournal("addSketchPrimitiveProjectionConstraint", journalArgs);
  }
  
  /**
  * Adds a projection constraint between a 3D sketch primitive and its projection in this sketch.
  *
  * @param inputSketchPrimitive The 3D sketch primitive used as the basis for the input
  * @param projectedSketchPrimitive The sketch primitive which the input has been projected onto
  */
  public void addSketchPrimitive3DProjectionConstraint
  (
    SketchPrimitive3D inputSketchPrimitive,
    SketchPrimitive projectedSketchPrimitive
  )
  {
    // Same as the 2D projection constraint but the input is a 3D sketch primitive with its own
    // command.
    NeoProperty args = new NeoProperty();
    args.put("InputSketchPrimitive", inputSketchPrimitive);
    args.put("ProjectedSketchPrimitive", projectedSketchPrimitive);
    args.put("Sketch", this);  //Put self in as an arg
  
    this.execute("AddSketchPrimitive3DProjectionConstraint", args);
  
    NeoJournableArgument[] journalArgs =
    {
      (NeoJournableArgument) inputSketchPrimitive,
      (NeoJournableArgument) projectedSketchPrimitive
    };
    this.methodToJournal("addSketchPrimitive3DProjectionConstraint", journalArgs);
  }

  /**
   * Adds an intersection projection constraint.
   *
   * @param inputSketchPrimitive The input sketch primitive
   * @param inputPoint The input point
   * @param projectedSketchPrimitive The projected sketch primitive
   */
  public void addIntersectionProjectionConstraint
  (
    SketchPrimitive inputSketchPrimitive,
    PointSketchPrimitive inputPoint,
    SketchPrimitive projectedSketchPrimitive
  )
  {
    // Projection constraint with an input point as well; the three arguments are journaled in
    // order.
    NeoProperty args = new NeoProperty();
    args.put("InputSketchPrimitive", inputSketchPrimitive);
    args.put("InputPoint", inputPoint);
    args.put("ProjectedSketchPrimitive", projectedSketchPrimitive);
    args.put("Sketch", this); // Put self in as an arg
  
    this.execute("AddIntersectionProjectionConstraint", args);
  
    NeoJournableArgument[] journalArgs =
    {(NeoJournableArgument) inputSketchPrimitive, (NeoJournableArgument) inputPoint, (NeoJournableArgument) projectedSketchPrimitive};
  
    this.methodToJournal("addIntersectionProjectionConstraint", journalArgs);
  }
  
  /**
  * Adds an intersection projection constraint for a 3D sketch primitive.
  *
  * @param inputSketchPrimitive The input 3D sketch primitive
  * @param inputPoint The input point
  * @param projectedSketchPrimitive The projected sketch primitive
  */
  public void addIntersectionProjectionConstraint3D
  (
    SketchPrimitive3D inputSketchPrimitive, 
    PointSketchPrimitive inputPoint, 
    SketchPrimitive projectedSketchPrimitive 
  )
  {
    // 3D version of the intersection projection constraint, sent as
    // AddIntersectionSketch3DProjectionConstraint.
    NeoProperty args = new NeoProperty();
    args.put("InputSketchPrimitive", inputSketchPrimitive);
    args.put("InputPoint", inputPoint);
    args.put("ProjectedSketchPrimitive", projectedSketchPrimitive);
    args.put("Sketch", this);  //Put self in as an arg
  
    this.execute("AddIntersectionSketch3DProjectionConstraint", args);
  
    NeoJournableArgument[] journalArgs =
    {
      (NeoJournableArgument) inputSketchPrimitive,
      (NeoJournableArgument) inputPoint,
      (NeoJournableArgument) projectedSketchPrimitive
    };
    this.methodToJournal("addIntersectionProjectionConstraint3D", journalArgs);
  }


  /**
   * Implements a radial dimension for a sketch primitive
   * @param sketchPrimitive
   * @param radius
   * @param units
   * @return a RadiusDimension
   */
  public RadiusDimension addRadiusDimension(SketchPrimitive sketchPrimitive, double radius, Units units)
  {
    // Radius dimension through AddRadiusConstraint with value and units; returns the new
    // dimension.
    NeoProperty args = new NeoProperty();
    args.put("SketchPrimitive", sketchPrimitive);
    args.put("Value", radius);
    args.put("Units", units);
    args.put("Sketch", this);  //Put self in as an arg

    // The command is named AddRadiusConstraint although the reply key is RadiusDimension.
    NeoProperty argReturn = this.execute("AddRadiusConstraint", args);

    ClientServerObjectKey newConstraintKey =
                 argReturn.getObjectKey("RadiusDimension", this.getObjectRegistry());

    RadiusDimension radDim = (RadiusDimension) newConstraintKey.getObject();

    NeoJournableArgument[] journalArgs =
    {
      (NeoJournableArgument) sketchPrimitive,
      new NeoDoubleArg(radius),
      (NeoJournableArgument) units
    };
    this.methodToJournal("addRadiusDimension", journalArgs,
      radDim, RadiusDimension.class);

    return radDim;
  }

  /**
   * Implements a radial dimension for a sketch primitive
   * @param sketchPrimitive
   * @param value the radius expression
   * @return a RadiusDimension
   */
  public RadiusDimension addRadiusDimension(SketchPrimitive sketchPrimitive, String value)
  {
    // Expression form of the radius dimension.
    NeoProperty args = new NeoProperty();
    args.put("SketchPrimitive", sketchPrimitive);
    args.put("Expression", value);
    args.put("Sketch", this);  //Put self in as an arg

    NeoProperty argReturn = this.execute("AddRadiusConstraint", args);

    ClientServerObjectKey newConstraintKey =
                 argReturn.getObjectKey("RadiusDimension", this.getObjectRegistry());

    RadiusDimension radDim = (RadiusDimension) newConstraintKey.getObject();

    NeoJournableArgument[] journalArgs =
    {
      (NeoJournableArgument) sketchPrimitive,
      new NeoStringArg(value)
    };
    this.methodToJournal("addRadiusDimension", journalArgs,
      radDim, RadiusDimension.class);

    return radDim;
  }

  
  /**
   * Implements a radial dimension for a sketch primitive
   * @param sketchPrimitive
   * @param radius
   * @param units
   * @return MajorRadiusDimension
   */
  public MajorRadiusDimension addMajorRadiusDimension(SketchPrimitive sketchPrimitive, double radius, Units units)
  {
    // Major radius dimension from a value and units.
    NeoProperty args = new NeoProperty();
    args.put("SketchPrimitive", sketchPrimitive);
    args.put("Value", radius);
    args.put("Units", units);
    args.put("Sketch", this);  //Put self in as an arg

    NeoProperty argReturn = this.execute("AddMajorRadiusDimension", args);

    ClientServerObjectKey newConstraintKey =
                 argReturn.getObjectKey("MajorRadiusDimension", this.getObjectRegistry());

    MajorRadiusDimension radDim = (MajorRadiusDimension) newConstraintKey.getObject();

    NeoJournableArgument[] journalArgs =
    {
      (NeoJournableArgument) sketchPrimitive,
      new NeoDoubleArg(radius),
      (NeoJournableArgument) units
    };
    this.methodToJournal("addMajorRadiusDimension", journalArgs,
      radDim, MajorRadiusDimension.class);

    return radDim;
  }

  /**
   * Implements a radial dimension for a sketch primitive
   * @param sketchPrimitive
   * @param value the radius expression
   * @return MajorRadiusDimension
   */
  public MajorRadiusDimension addMajorRadiusDimension(SketchPrimitive sketchPrimitive, String value)
  {
    // Major radius dimension from an expression.
    NeoProperty args = new NeoProperty();
    args.put("SketchPrimitive", sketchPrimitive);
    args.put("Expression", value);
    args.put("Sketch", this);  //Put self in as an arg

    NeoProperty argReturn = this.execute("AddMajorRadiusDimension", args);

    ClientServerObjectKey newConstraintKey =
                 argReturn.getObjectKey("MajorRadiusDimension", this.getObjectRegistry());

    MajorRadiusDimension radDim = (MajorRadiusDimension) newConstraintKey.getObject();

    NeoJournableArgument[] journalArgs =
    {
      (NeoJournableArgument) sketchPrimitive,
      new NeoStringArg(value)
    };
    this.methodToJournal("addMajorRadiusDimension", journalArgs,
      radDim, MajorRadiusDimension.class);

    return radDim;
  }

  
  /**
   * Implements a radial dimension for a sketch primitive
   * @param sketchPrimitive
   * @param radius
   * @param units
   * @return MinorRadiusDimension
   */
  public MinorRadiusDimension addMinorRadiusDimension(SketchPrimitive sketchPrimitive, double radius, Units units)
  {
    // Minor radius dimension from a value and units.
    NeoProperty args = new NeoProperty();
    args.put("SketchPrimitive", sketchPrimitive);
    args.put("Value", radius);
    args.put("Units", units);
    args.put("Sketch", this);  //Put self in as an arg

    NeoProperty argReturn = this.execute("AddMinorRadiusDimension", args);

    ClientServerObjectKey newConstraintKey =
                 argReturn.getObjectKey("MinorRadiusDimension", this.getObjectRegistry());

    MinorRadiusDimension radDim = (MinorRadiusDimension) newConstraintKey.getObject();
    NeoJournableArgument[] journalArgs =
    {
      (NeoJournableArgument) sketchPrimitive,
      new NeoDoubleArg(radius),
      (NeoJournableArgument) units
    };
    this.methodToJournal("addMinorRadiusDimension", journalArgs,
      radDim, MinorRadiusDimension.class);

    return radDim;
  }

  /**
   * Implements a radial dimension for a sketch primitive
   * @param sketchPrimitive
   * @param value the radius expression
   * @return MinorRadiusDimension
   */
  public MinorRadiusDimension addMinorRadiusDimension(SketchPrimitive sketchPrimitive, String value)
  {
    // Minor radius dimension from an expression.
    NeoProperty args = new NeoProperty();
    args.put("SketchPrimitive", sketchPrimitive);
    args.put("Expression", value);
    args.put("Sketch", this);  //Put self in as an arg

    NeoProperty argReturn = this.execute("AddMinorRadiusDimension", args);

    ClientServerObjectKey newConstraintKey =
                 argReturn.getObjectKey("MinorRadiusDimension", this.getObjectRegistry());

    MinorRadiusDimension radDim = (MinorRadiusDimension) newConstraintKey.getObject();
    NeoJournableArgument[] journalArgs =
    {
      (NeoJournableArgument) sketchPrimitive,
      new NeoStringArg(value)
    };
    this.methodToJournal("addMinorRadiusDimension", journalArgs,
      radDim, MinorRadiusDimension.class);

    return radDim;
  }


  /**
   * Creates a length dimension on a line
   * @param lineSketchPrimitive
   * @param length
   * @param units
   * @return the new LengthDimension
   */
  public LengthDimension addLengthDimension(LineSketchPrimitive lineSketchPrimitive, double length, Units units)
  {
    // Length dimension through AddLengthConstraint; the line goes under the generic
    // SketchPrimitive key.
    NeoProperty args = new NeoProperty();
    args.put("SketchPrimitive", lineSketchPrimitive);
    args.put("Value", length);
    args.put("Units", units);
    args.put("Sketch", this);  //Put self in as an arg

    NeoProperty argReturn = this.execute("AddLengthConstraint", args);

    ClientServerObjectKey newConstraintKey =
                 argReturn.getObjectKey("LengthDimension", this.getObjectRegistry());

    LengthDimension lenDim = (LengthDimension) newConstraintKey.getObject();

    NeoJournableArgument[] journalArgs =
    {
      (NeoJournableArgument) lineSketchPrimitive,
      new NeoDoubleArg(length),
      (NeoJournableArgument) units
    };
    this.methodToJournal("addLengthDimension", journalArgs,
      lenDim, LengthDimension.class);

    return lenDim;
  }

  /**
   * Creates a length dimension on a line
   * @param lineSketchPrimitive
   * @param value the length expression
   * @return the new LengthDimension
   */
  public LengthDimension addLengthDimension(LineSketchPrimitive lineSketchPrimitive, String value)
  {
    // Expression form of the length dimension.
    NeoProperty args = new NeoProperty();
    args.put("SketchPrimitive", lineSketchPrimitive);
    args.put("Expression", value);
    args.put("Sketch", this);  //Put self in as an arg

    NeoProperty argReturn = this.execute("AddLengthConstraint", args);

    ClientServerObjectKey newConstraintKey =
                 argReturn.getObjectKey("LengthDimension", this.getObjectRegistry());

    LengthDimension lenDim = (LengthDimension) newConstraintKey.getObject();

    NeoJournableArgument[] journalArgs =
    {
      (NeoJournableArgument) lineSketchPrimitive,
      new NeoStringArg(value)
    };
    this.methodToJournal("addLengthDimension", journalArgs,
      lenDim, LengthDimension.class);

    return lenDim;
  }


  /**
   * Creates a distance dimension between two sketch primitives
   * @param firstSketchPrimitive
   * @param secondSketchPrimitive
   * @param value
   * @param units
   * @return the new DistanceDimension
   */
  public DistanceDimension addDistanceDimension(SketchPrimitive firstSketchPrimitive,
      SketchPrimitive secondSketchPrimitive, double value, Units units)
  {
    // Distance dimension through the add command; primitives go under FirstSketchPrimitive and
    // SecondSketchPrimitive rather than numbered keys.
    NeoProperty args = new NeoProperty();
    args.put("FirstSketchPrimitive", firstSketchPrimitive);
    args.put("SecondSketchPrimitive", secondSketchPrimitive);
    args.put("Value", value);
    args.put("Units", units);
    args.put("Sketch", this); //Put self in as an arg

    NeoProperty argReturn = this.execute("AddDistanceDimension", args);

    ClientServerObjectKey newConstraintKey =
                 argReturn.getObjectKey("DistanceDimension", this.getObjectRegistry());

    DistanceDimension lenDim = (DistanceDimension) newConstraintKey.getObject();

    NeoJournableArgument[] journalArgs =
    {
      (NeoJournableArgument) firstSketchPrimitive,
      (NeoJournableArgument) secondSketchPrimitive,
      new NeoDoubleArg(value),
      (NeoJournableArgument) units
    };
    this.methodToJournal("addDistanceDimension", journalArgs,
      lenDim, DistanceDimension.class);

    return lenDim;
  }

  /**
   * Creates a distance dimension between two sketch primitives
   * @param firstSketchPrimitive
   * @param secondSketchPrimitive
   * @param value the distance expression
   * @return the new DistanceDimension
   */
  public DistanceDimension addDistanceDimension(SketchPrimitive firstSketchPrimitive,
      SketchPrimitive secondSketchPrimitive, String value)
  {
    // Expression form of the distance dimension.
    NeoProperty args = new NeoProperty();
    args.put("FirstSketchPrimitive", firstSketchPrimitive);
    args.put("SecondSketchPrimitive", secondSketchPrimitive);
    args.put("Expression", value);
    args.put("Sketch", this); //Put self in as an arg

    NeoProperty argReturn = this.execute("AddDistanceDimension", args);

    ClientServerObjectKey newConstraintKey =
                 argReturn.getObjectKey("DistanceDimension", this.getObjectRegistry());

    DistanceDimension lenDim = (DistanceDimension) newConstraintKey.getObject();

    NeoJournableArgument[] journalArgs =
    {
      (NeoJournableArgument) firstSketchPrimitive,
      (NeoJournableArgument) secondSketchPrimitive,
      new NeoStringArg(value)
    };
    this.methodToJournal("addDistanceDimension", journalArgs,
      lenDim, DistanceDimension.class);

    return lenDim;
  }

  /**
   * Creates a horizontal distance dimension between two sketch primitives
   * @param firstSketchPrimitive
   * @param secondSketchPrimitive
   * @param value
   * @param units
   * @param alignment
   * @return the new HorizontalDistanceDimension
   */
  public HorizontalDistanceDimension addHorizontalDistanceDimension(SketchPrimitive firstSketchPrimitive,
      SketchPrimitive secondSketchPrimitive, double value, Units units, int alignment)
  {
    // Horizontal distance with an integer alignment, sent and journaled last.
    NeoProperty args = new NeoProperty();
    args.put("FirstSketchPrimitive", firstSketchPrimitive);
    args.put("SecondSketchPrimitive", secondSketchPrimitive);
    args.put("Value", value);
    args.put("Units", units);
    args.put("Sketch", this); //Put self in as an arg
    args.put("Alignment", alignment);

    NeoProperty argReturn = this.execute("AddHorizontalDistanceDimension", args);

    ClientServerObjectKey newConstraintKey =
                 argReturn.getObjectKey("HorizontalDistanceDimension", this.getObjectRegistry());

    HorizontalDistanceDimension lenDim = (HorizontalDistanceDimension) newConstraintKey.getObject();

    NeoJournableArgument[] journalArgs =
    {
      (NeoJournableArgument) firstSketchPrimitive,
      (NeoJournableArgument) secondSketchPrimitive,
      new NeoDoubleArg(value),
      (NeoJournableArgument) units,
      new NeoIntArg(alignment)
    };
    this.methodToJournal("addHorizontalDistanceDimension", journalArgs,
      lenDim, HorizontalDistanceDimension.class);

    return lenDim;
  }

  /**
   * Creates a horizontal distance dimension between two sketch primitives
   * @param firstSketchPrimitive
   * @param secondSketchPrimitive
   * @param value the distance expression
   * @param alignment
   * @return the new HorizontalDistanceDimension
   */
  public HorizontalDistanceDimension addHorizontalDistanceDimension(SketchPrimitive firstSketchPrimitive,
      SketchPrimitive secondSketchPrimitive, String value, int alignment)
  {
    // Expression form of the horizontal distance with alignment.
    NeoProperty args = new NeoProperty();
    args.put("FirstSketchPrimitive", firstSketchPrimitive);
    args.put("SecondSketchPrimitive", secondSketchPrimitive);
    args.put("Expression", value);
    args.put("Sketch", this); //Put self in as an arg
    args.put("Alignment", alignment);

    NeoProperty argReturn = this.execute("AddHorizontalDistanceDimension", args);

    ClientServerObjectKey newConstraintKey =
                 argReturn.getObjectKey("HorizontalDistanceDimension", this.getObjectRegistry());

    HorizontalDistanceDimension lenDim = (HorizontalDistanceDimension) newConstraintKey.getObject();

    NeoJournableArgument[] journalArgs =
    {
      (NeoJournableArgument) firstSketchPrimitive,
      (NeoJournableArgument) secondSketchPrimitive,
      new NeoStringArg(value),
      new NeoIntArg(alignment)
    };
    this.methodToJournal("addHorizontalDistanceDimension", journalArgs,
      lenDim, HorizontalDistanceDimension.class);

    return lenDim;
  }

  /**
   * Creates a vertical distance dimension between two sketch primitives
   * @param firstSketchPrimitive
   * @param secondSketchPrimitive
   * @param value
   * @param units
   * @param alignment
   * @return the new VerticalDistanceDimension
   */
  public VerticalDistanceDimension addVerticalDistanceDimension(SketchPrimitive firstSketchPrimitive,
      SketchPrimitive secondSketchPrimitive, double value, Units units, int alignment)
  {
    // Vertical distance with value, units and alignment.
    NeoProperty args = new NeoProperty();
    args.put("FirstSketchPrimitive", firstSketchPrimitive);
    args.put("SecondSketchPrimitive", secondSketchPrimitive);
    args.put("Value", value);
    args.put("Units", units);
    args.put("Sketch", this); //Put self in as an arg
    args.put("Alignment", alignment);

    NeoProperty argReturn = this.execute("AddVerticalDistanceDimension", args);

    ClientServerObjectKey newConstraintKey =
                 argReturn.getObjectKey("VerticalDistanceDimension", this.getObjectRegistry());

    VerticalDistanceDimension lenDim = (VerticalDistanceDimension) newConstraintKey.getObject();

    NeoJournableArgument[] journalArgs =
    {
      (NeoJournableArgument) firstSketchPrimitive,
      (NeoJournableArgument) secondSketchPrimitive,
      new NeoDoubleArg(value),
      (NeoJournableArgument) units,
      new NeoIntArg(alignment)
    };
    this.methodToJournal("addVerticalDistanceDimension", journalArgs, lenDim, VerticalDistanceDimension.class);

    return lenDim;
  }

  /**
   * Creates a vertical distance dimension between two sketch primitives
   * @param firstSketchPrimitive
   * @param secondSketchPrimitive
   * @param value the distance expression
   * @param alignment
   * @return the new VerticalDistanceDimension
   */
  public VerticalDistanceDimension addVerticalDistanceDimension(SketchPrimitive firstSketchPrimitive,
      SketchPrimitive secondSketchPrimitive, String value, int alignment)
  {
    // Vertical distance with an expression and alignment.
    NeoProperty args = new NeoProperty();
    args.put("FirstSketchPrimitive", firstSketchPrimitive);
    args.put("SecondSketchPrimitive", secondSketchPrimitive);
    args.put("Expression", value);
    args.put("Sketch", this); //Put self in as an arg
    args.put("Alignment", alignment);

    NeoProperty argReturn = this.execute("AddVerticalDistanceDimension", args);

    ClientServerObjectKey newConstraintKey =
                 argReturn.getObjectKey("VerticalDistanceDimension", this.getObjectRegistry());

    VerticalDistanceDimension lenDim = (VerticalDistanceDimension) newConstraintKey.getObject();

    NeoJournableArgument[] journalArgs =
    {
      (NeoJournableArgument) firstSketchPrimitive,
      (NeoJournableArgument) secondSketchPrimitive,
      new NeoStringArg(value),
      new NeoIntArg(alignment)
    };
    this.methodToJournal("addVerticalDistanceDimension", journalArgs, lenDim, VerticalDistanceDimension.class);

    return lenDim;
  }

    /**
     * Angle dimension with three flags sent as DCMSense, Parallel and Clockwise; all seven values
     * are journaled.
     */
    public AngleDimension addAngleDimension(SketchPrimitive firstSketchPrimitive,
            SketchPrimitive secondSketchPrimitive,
            double value,
            Units units,
            boolean isDcmSense,
            boolean isParallel,
            boolean isClockwise) {

        // Command execution
        NeoProperty args = new NeoProperty();
        args.put("FirstSketchPrimitive", firstSketchPrimitive);
        args.put("SecondSketchPrimitive", secondSketchPrimitive);
        args.put("Value", value);
        args.put("Units", units);
        args.put("Sketch", this);
        // The three flags go through unchanged.
        args.put("DCMSense", isDcmSense);
        args.put("Parallel", isParallel);
        args.put("Clockwise", isClockwise);

        NeoProperty response = execute("AddAngleDimension", args);

        // Getting retrieving object
        ClientServerObjectKey newConstraintKey = response.getObjectKey("AngleDimension", getObjectRegistry());
        AngleDimension angleDim = (AngleDimension) newConstraintKey.getObject();

        // Java script support
        NeoJournableArgument[] argsArray = {
            firstSketchPrimitive,
            secondSketchPrimitive,
            new NeoDoubleArg(value),
            units,
            new NeoBoolArg(isDcmSense),
            new NeoBoolArg(isParallel),
            new NeoBoolArg(isClockwise)
        };

        methodToJournal("addAngleDimension", argsArray, angleDim, AngleDimension.class);

        return angleDim;
    }

    /**
     * Expression form of the angle dimension with the same three flags.
     */
    public AngleDimension addAngleDimension(SketchPrimitive firstsketchPrimitive,
            SketchPrimitive secondSketchPrimitive,
            String expression,
            boolean isDcmSense,
            boolean isParallel,
            boolean isClockwise) {

        // Command execution
        NeoProperty args = new NeoProperty();
        args.put("FirstSketchPrimitive", firstsketchPrimitive);
        args.put("SecondSketchPrimitive", secondSketchPrimitive);
        args.put("Expression", expression);
        args.put("Sketch", this);
        args.put("DCMSense", isDcmSense);
        args.put("Parallel", isParallel);
        args.put("Clockwise", isClockwise);

        NeoProperty response = execute("AddAngleDimension", args);

        // Getting retrieving object
        ClientServerObjectKey newConstraintKey = response.getObjectKey("AngleDimension", getObjectRegistry());
        AngleDimension angleDim = (AngleDimension) newConstraintKey.getObject();

        // Java script support
        NeoJournableArgument[] argsArray = {
            firstsketchPrimitive,
            secondSketchPrimitive,
            new NeoStringArg(expression),
            new NeoBoolArg(isDcmSense),
            new NeoBoolArg(isParallel),
            new NeoBoolArg(isClockwise)
        };

        methodToJournal("addAngleDimension", argsArray, angleDim, AngleDimension.class);

        return angleDim;
    }

    /**
     * Binds a sketch primitive to a model edge. The map is a CadObjectNeoProperty built from the
     * model, as editSketchPlane(Face) does for its face.
     */
    public void addEdgeConstraint(SketchPrimitive sketchEntity, Edge edge) {

        //Command Execution
        CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
        args.put("SketchPrimitive", sketchEntity);
        args.put("Edge", edge);
        args.put("Sketch", this);

        execute("AddOnEdgeConstraint", args);

        //Java script support
        NeoJournableArgument[] argsArray = {
            sketchEntity,
            edge
        };

        methodToJournal("addEdgeConstraint", argsArray);
    }

    /**
     * Builds a loop offset dimension from base and offset edge lists with per-edge flag vectors, a
     * loop-closed flag, side, trim, cap, and a value with units; all sixteen values are journaled
     * in order.
     */
    public PGMLoopOffsetDistance addOffsetDimension(Vector<SketchPrimitive> baseEdges,
            Vector<Boolean> baseEdgeSensesWithCurve,
            Vector<Boolean> activeBaseEdges,
            Vector<Boolean> constrainedStatusOfStartPtOfBaseEdges,
            Vector<Boolean> constrainedStatusOfEndPtOfBaseEdges,
            boolean isBaseLoopClosed,
            Vector<SketchPrimitive> offsetEdges,
            Vector<Boolean> offsetEdgeSensesWithCurve,
            Vector<Boolean> activeStatusOfOffsetEdges,
            Vector<Boolean> constrainedStatusOfStartPtOfOffsetEdges,
            Vector<Boolean> constrainedStatusOfEndPtOfOffsetEdges,
            boolean isOuter,
            int trimType,
            int capType,
            double offsetDistance,
            Units units) {

        // Command execution
        NeoProperty args = new NeoProperty();
        // Edge lists go through the helper; the Boolean vectors are put directly under their own
        // keys.
        NeoCommandHelper.addClientServerObjectsTo(args, "BaseEdges", baseEdges);
        args.put("BaseEdgesSense", baseEdgeSensesWithCurve);
        args.put("ActiveBaseEdges", activeBaseEdges);
        args.put("ConstrainedStatusOfStartPtOfBaseEdges", constrainedStatusOfStartPtOfBaseEdges);
        args.put("ConstrainedStatusOfEndPtOfBaseEdges", constrainedStatusOfEndPtOfBaseEdges);
        args.put("IsBaseLoopClosed", isBaseLoopClosed);
        NeoCommandHelper.addClientServerObjectsTo(args, "OffsetEdges", offsetEdges);
        args.put("OffsetEdgesSense", offsetEdgeSensesWithCurve);
        args.put("ActiveOffsetEdges", activeStatusOfOffsetEdges);
        args.put("ConstrainedStatusOfStartPtOfOffsetEdges", constrainedStatusOfStartPtOfOffsetEdges);
        args.put("ConstrainedStatusOfEndPtOfOffsetEdges", constrainedStatusOfEndPtOfOffsetEdges);
        args.put("Value", offsetDistance);
        args.put("Units", units);
        args.put("Sketch", this);
        args.put("IsOuter", isOuter);
        args.put("TrimType", trimType);
        args.put("CapType", capType);

        // The new dimension comes back under PGMLoopOffsetDistance.
        NeoProperty response = execute("AddOffsetDimension", args);

        // Getting retrieving object
        ClientServerObjectKey newConstraintKey = response.getObjectKey("PGMLoopOffsetDistance", getObjectRegistry());
        PGMLoopOffsetDistance offsetDim = (PGMLoopOffsetDistance) newConstraintKey.getObject();

        // Java script support
        NeoJournableArgument[] argsArray = {
            new NeoJournalObjectVectorArg(baseEdges),
            new BooleanVectorArg(baseEdgeSensesWithCurve),
            new BooleanVectorArg(activeBaseEdges),
            new BooleanVectorArg(constrainedStatusOfStartPtOfBaseEdges),
            new BooleanVectorArg(constrainedStatusOfEndPtOfBaseEdges),
            new NeoBoolArg(isBaseLoopClosed),
            new NeoJournalObjectVectorArg(offsetEdges),
            new BooleanVectorArg(offsetEdgeSensesWithCurve),
            new BooleanVectorArg(activeStatusOfOffsetEdges),
            new BooleanVectorArg(constrainedStatusOfStartPtOfOffsetEdges),
            new BooleanVectorArg(constrainedStatusOfEndPtOfOffsetEdges),
            new NeoBoolArg(isOuter),
            new NeoIntArg(trimType),
            new NeoIntArg(capType),
            new NeoDoubleArg(offsetDistance),
            units
        };

        methodToJournal("addOffsetDimension", argsArray, offsetDim, PGMLoopOffsetDistance.class);

        return offsetDim;
    }

    /**
     * Expression form of addOffsetDimension: the distance travels as Expression and is journaled
     * last as a string.
     */
    public PGMLoopOffsetDistance addOffsetDimension(Vector<SketchPrimitive> baseEdges,
            Vector<Boolean> baseEdgeSensesWithCurve,
            Vector<Boolean> activeBaseEdges,
            Vector<Boolean> constrainedStatusOfStartPtOfBaseEdges,
            Vector<Boolean> constrainedStatusOfEndPtOfBaseEdges,
            boolean isBaseLoopClosed,
            Vector<SketchPrimitive> offsetEdges,
            Vector<Boolean> offsetEdgeSensesWithCurve,
            Vector<Boolean> activeStatusOfOffsetEdges,
            Vector<Boolean> constrainedStatusOfStartPtOfOffsetEdges,
            Vector<Boolean> constrainedStatusOfEndPtOfOffsetEdges,
            boolean isOuter,
            int trimType,
            int capType,
            String expression) {

        // Command execution
        NeoProperty args = new NeoProperty();
        // Same key set as the value form except Value and Units, replaced by Expression.
        args.put("Sketch", this);
        NeoCommandHelper.addClientServerObjectsTo(args, "BaseEdges", baseEdges);
        args.put("BaseEdgesSense", baseEdgeSensesWithCurve);
        args.put("ActiveBaseEdges", activeBaseEdges);
        args.put("ConstrainedStatusOfStartPtOfBaseEdges", constrainedStatusOfStartPtOfBaseEdges);
        args.put("ConstrainedStatusOfEndPtOfBaseEdges", constrainedStatusOfEndPtOfBaseEdges);
        args.put("IsBaseLoopClosed", isBaseLoopClosed);
        NeoCommandHelper.addClientServerObjectsTo(args, "OffsetEdges", offsetEdges);
        args.put("OffsetEdgesSense", offsetEdgeSensesWithCurve);
        args.put("ActiveOffsetEdges", activeStatusOfOffsetEdges);
        args.put("ConstrainedStatusOfStartPtOfOffsetEdges", constrainedStatusOfStartPtOfOffsetEdges);
        args.put("ConstrainedStatusOfEndPtOfOffsetEdges", constrainedStatusOfEndPtOfOffsetEdges);
        args.put("Expression", expression);
        args.put("IsOuter", isOuter);
        args.put("TrimType", trimType);
        args.put("CapType", capType);

        NeoProperty response = execute("AddOffsetDimension", args);

        // Getting retrieving object
        ClientServerObjectKey newConstraintKey = response.getObjectKey("PGMLoopOffsetDistance", getObjectRegistry());
        PGMLoopOffsetDistance offsetDim = (PGMLoopOffsetDistance) newConstraintKey.getObject();

        // Java script support
        NeoJournableArgument[] argsArray = {
            new NeoJournalObjectVectorArg(baseEdges),
            new BooleanVectorArg(baseEdgeSensesWithCurve),
            new BooleanVectorArg(activeBaseEdges),
            new BooleanVectorArg(constrainedStatusOfStartPtOfBaseEdges),
            new BooleanVectorArg(constrainedStatusOfEndPtOfBaseEdges),
            new NeoBoolArg(isBaseLoopClosed),
            new NeoJournalObjectVectorArg(offsetEdges),
            new BooleanVectorArg(offsetEdgeSensesWithCurve),
            new BooleanVectorArg(activeStatusOfOffsetEdges),
            new BooleanVectorArg(constrainedStatusOfStartPtOfOffsetEdges),
            new BooleanVectorArg(constrainedStatusOfEndPtOfOffsetEdges),
            new NeoBoolArg(isOuter),
            new NeoIntArg(trimType),
            new NeoIntArg(capType),
            new NeoStringArg(expression)
        };

        methodToJournal("addOffsetDimension", argsArray, offsetDim, PGMLoopOffsetDistance.class);

        return offsetDim;
    }

    /**
     * Adds another pair of base and offset loops to an existing offset dimension; nothing is
     * returned, and the dimension is journaled first.
     */
    public void addLoopsToOffsetDimension(PGMLoopOffsetDistance offsetDimension,
            Vector<SketchPrimitive> baseEdges,
            Vector<Boolean> baseEdgeSensesWithCurve,
            Vector<Boolean> activeBaseEdges,
            Vector<Boolean> constrainedStatusOfStartPtOfBaseEdges,
            Vector<Boolean> constrainedStatusOfEndPtOfBaseEdges,
            boolean isBaseLoopClosed,
            Vector<SketchPrimitive> offsetEdges,
            Vector<Boolean> offsetEdgeSensesWithCurve,
            Vector<Boolean> activeStatusOfOffsetEdges,
            Vector<Boolean> constrainedStatusOfStartPtOfOffsetEdges,
            Vector<Boolean> constrainedStatusOfEndPtOfOffsetEdges,
            boolean isOuter,
            int trimType,
            int capType) {

        //Creating arguments for Command Execution
        NeoProperty args = new NeoProperty();
        args.put("Sketch", this);
        // The target dimension is sent under OffsetDimension.
        args.put("OffsetDimension", offsetDimension);
        NeoCommandHelper.addClientServerObjectsTo(args, "BaseEdges", baseEdges);
        args.put("BaseEdgesSense", baseEdgeSensesWithCurve);
        args.put("ActiveBaseEdges", activeBaseEdges);
        args.put("ConstrainedStatusOfStartPtOfBaseEdges", constrainedStatusOfStartPtOfBaseEdges);
        args.put("ConstrainedStatusOfEndPtOfBaseEdges", constrainedStatusOfEndPtOfBaseEdges);
        args.put("IsBaseLoopClosed", isBaseLoopClosed);
        NeoCommandHelper.addClientServerObjectsTo(args, "OffsetEdges", offsetEdges);
        args.put("OffsetEdgesSense", offsetEdgeSensesWithCurve);
        args.put("ActiveOffsetEdges", activeStatusOfOffsetEdges);
        args.put("ConstrainedStatusOfStartPtOfOffsetEdges", constrainedStatusOfStartPtOfOffsetEdges);
        args.put("ConstrainedStatusOfEndPtOfOffsetEdges", constrainedStatusOfEndPtOfOffsetEdges);
        args.put("IsOuter", isOuter);
        args.put("TrimType", trimType);
        args.put("CapType", capType);

        // No reply is read.
        execute("AddLoopsToOffsetDimension", args);

        // Journal support
        NeoJournableArgument[] argsArray = {
            offsetDimension,
            new NeoJournalObjectVectorArg(baseEdges),
            new BooleanVectorArg(baseEdgeSensesWithCurve),
            new BooleanVectorArg(activeBaseEdges),
            new BooleanVectorArg(constrainedStatusOfStartPtOfBaseEdges),
            new BooleanVectorArg(constrainedStatusOfEndPtOfBaseEdges),
            new NeoBoolArg(isBaseLoopClosed),
            new NeoJournalObjectVectorArg(offsetEdges),
            new BooleanVectorArg(offsetEdgeSensesWithCurve),
            new BooleanVectorArg(activeStatusOfOffsetEdges),
            new BooleanVectorArg(constrainedStatusOfStartPtOfOffsetEdges),
            new BooleanVectorArg(constrainedStatusOfEndPtOfOffsetEdges),
            new NeoBoolArg(isOuter),
            new NeoIntArg(trimType),
            new NeoIntArg(capType)
        };

        methodToJournal("addLoopsToOffsetDimension", argsArray);
    }

    /**
     * Attaches cap-edge data, all given as primitive ids, to an offset dimension.
     */
    public void addCapEdgeData(PGMLoopOffsetDistance offsetDimension,
            int capEdgePrimitiveId,
            int prevEdgePrimitiveId,
            int nextEdgePrimitiveId,
            int numEdgesInCap,
            int firstEdgeCapPrimitiveId,
            int secondEdgeCapPrimitiveId,
            int type) {

        // Creating arguments for Command Execution
        NeoProperty args = new NeoProperty();
        args.put("OffsetDimension", offsetDimension);
        args.put("CapEdgePrimitive", capEdgePrimitiveId);
        // The previous-edge id is sent under the key PrveEdge as spelled.
        args.put("PrveEdge", prevEdgePrimitiveId);
        args.put("NextEdge", nextEdgePrimitiveId);
        args.put("NumEdgesInCap", numEdgesInCap);
        args.put("FirstEdge", firstEdgeCapPrimitiveId);
        args.put("SecondEdge", secondEdgeCapPrimitiveId);
        args.put("CapType", type);
        args.put("Sketch", this);

        execute("AddCapEdgeDataToOffsetConstraint", args);

        // Java script support
        NeoJournableArgument[] argsArray = {
            offsetDimension,
            new NeoIntArg(capEdgePrimitiveId),
            new NeoIntArg(prevEdgePrimitiveId),
            new NeoIntArg(nextEdgePrimitiveId),
            new NeoIntArg(numEdgesInCap),
            new NeoIntArg(firstEdgeCapPrimitiveId),
            new NeoIntArg(secondEdgeCapPrimitiveId),
            new NeoIntArg(type)
        };
        methodToJournal("addCapEdgeData", argsArray);
    }

    /**
     * Creates a pattern offset constraint from a distance with units and a pattern count text;
     * unlike most add methods it writes no journal entry.
     */
    public PatternOffsetConstraint addPatternOffsetDimension(double distance, Units units, String numPatterns) {
        // Command execution
        NeoProperty args = new NeoProperty();
        args.put("PatternDistance", distance);
        args.put("Units", units);
        args.put("NumPattern", numPatterns);
        args.put("Sketch", this);

        // The new constraint comes back under PatternOffsetConstraint.
        NeoProperty response = execute("AddPatternOffsetDimension", args);

        // Getting retrieving object
        ClientServerObjectKey newConstraintKey = response.getObjectKey("PatternOffsetConstraint", getObjectRegistry());
        PatternOffsetConstraint offsetDim = (PatternOffsetConstraint) newConstraintKey.getObject();

        return offsetDim;
    }

    /**
     * Expression form of the pattern offset dimension, also not journaled.
     */
    public PatternOffsetConstraint addPatternOffsetDimension(String patternDistance, String numPatterns) {

        // Command execution
        NeoProperty args = new NeoProperty();
        args.put("PatternDistanceExpression", patternDistance);
        args.put("NumPattern", numPatterns);
        args.put("Sketch", this);

        NeoProperty response = execute("AddPatternOffsetDimension", args);

        // Getting retrieving object
        ClientServerObjectKey newConstraintKey = response.getObjectKey("PatternOffsetConstraint", getObjectRegistry());
        PatternOffsetConstraint offsetDim = (PatternOffsetConstraint) newConstraintKey.getObject();

        return offsetDim;
    }

    /**
     * Adds loops to one pattern of a pattern offset constraint; patternNumberToWhichLoopBelongs
     * picks the pattern and is journaled second.
     */
    public void addLoopsToPatternOffsetDimension(PatternOffsetConstraint offsetDimension, int patternNumberToWhichLoopBelongs,
            Vector<SketchPrimitive> baseEdges,
            Vector<Boolean> baseEdgeSensesWithCurve,
            Vector<Boolean> activeBaseEdges,
            Vector<Boolean> constrainedStatusOfStartPtOfBaseEdges,
            Vector<Boolean> constrainedStatusOfEndPtOfBaseEdges,
            boolean isBaseLoopClosed,
            Vector<SketchPrimitive> offsetEdges,
            Vector<Boolean> offsetEdgeSensesWithCurve,
            Vector<Boolean> activeStatusOfOffsetEdges,
            Vector<Boolean> constrainedStatusOfStartPtOfOffsetEdges,
            Vector<Boolean> constrainedStatusOfEndPtOfOffsetEdges,
            boolean isOuter) {

        // Creating arguments for Command Execution
        NeoProperty args = new NeoProperty();
        args.put("Sketch", this);
        args.put("PatternOffsetConstraint", offsetDimension);
        NeoCommandHelper.addClientServerObjectsTo(args, "BaseEdges", baseEdges);
        args.put("BaseEdgesSense", baseEdgeSensesWithCurve);
        args.put("ActiveBaseEdges", activeBaseEdges);
        args.put("ConstrainedStatusOfStartPtOfBaseEdges", constrainedStatusOfStartPtOfBaseEdges);
        args.put("ConstrainedStatusOfEndPtOfBaseEdges", constrainedStatusOfEndPtOfBaseEdges);
        args.put("IsBaseLoopClosed", isBaseLoopClosed);
        NeoCommandHelper.addClientServerObjectsTo(args, "OffsetEdges", offsetEdges);
        args.put("OffsetEdgesSense", offsetEdgeSensesWithCurve);
        args.put("ActiveOffsetEdges", activeStatusOfOffsetEdges);
        args.put("ConstrainedStatusOfStartPtOfOffsetEdges", constrainedStatusOfStartPtOfOffsetEdges);
        args.put("ConstrainedStatusOfEndPtOfOffsetEdges", constrainedStatusOfEndPtOfOffsetEdges);
        args.put("IsOuter", isOuter);
        // The pattern number is sent as PatternNumber.
        args.put("PatternNumber", patternNumberToWhichLoopBelongs);
        execute("AddLoopsToPatternOffsetDimension", args);

        // Java script support
        NeoJournableArgument[] argsArray = {
            offsetDimension,
            new NeoIntArg(patternNumberToWhichLoopBelongs),
            new NeoJournalObjectVectorArg(baseEdges),
            new BooleanVectorArg(baseEdgeSensesWithCurve),
            new BooleanVectorArg(activeBaseEdges),
            new BooleanVectorArg(constrainedStatusOfStartPtOfBaseEdges),
            new BooleanVectorArg(constrainedStatusOfEndPtOfBaseEdges),
            new NeoBoolArg(isBaseLoopClosed),
            new NeoJournalObjectVectorArg(offsetEdges),
            new BooleanVectorArg(offsetEdgeSensesWithCurve),
            new BooleanVectorArg(activeStatusOfOffsetEdges),
            new BooleanVectorArg(constrainedStatusOfStartPtOfOffsetEdges),
            new BooleanVectorArg(constrainedStatusOfEndPtOfOffsetEdges),
            new NeoBoolArg(isOuter)
        };
        methodToJournal("addLoopsToPatternOffsetDimension", argsArray);
    }

    /**
     * Builds the journal expression that reaches a child object: the three managers are named
     * through their getters on this sketch, and any other child falls back to the superclass.
     */
    @Override
    public String journalChild(ClientServerObject child) {

        // Example: with symbol s1, the constraint manager becomes s1.getConstraintManager().
        String j = asJournalSymbol() + ".";

        // Children are matched by identity against the objects the getters return.
        if (child == getSketchPrimitiveManager()) {
            j += "getSketchPrimitiveManager()";
        } else if (child == getConstraintManager()) {
            j += "getConstraintManager()";
        } else if (child == getSketchCommandController()) {
            j += "getSketchCommandController()";
        } else {
            // The superclass result replaces the prefix built above.
            j = super.journalChild(child);
        }

        return j;
    }

    /**
     * Looks a primitive up by presentation name in the primitive manager; not journaled.
     */
    public SketchPrimitive getSketchPrimitive(String presentationName) {
        return (SketchPrimitive) getSketchPrimitiveManager().getObject(presentationName);
    }

    /**
     * Builds the sketch editing panel off the event thread and installs it in the scene on the
     * event thread; displayEditPanel creates and starts it.
     */
    private class EditSketchTask extends SwingWorker<Void, Void> {

        /**
         * The sketch, process object and scene come from displayEditPanel and are fixed for the
         * task's life.
         */
        private Sketch _sketch = null;
        private SimulationProcessObject _spo = null;
        private Scene _scene = null;
        /**
         * Written on the worker thread by doInBackground and read in done; it stays null if panel
         * construction failed.
         */
        private SketchEntitiesCreationPanel _sep = null;

        /**
         * Only stores the three references; no work starts until execute is called.
         */
        public EditSketchTask(SimulationProcessObject spo, Sketch sketch, Scene scene) {
            _sketch = sketch;
            _spo = spo;
            _scene = scene;
        }

        /**
         * Runs on a worker thread; an exception here is kept by SwingWorker and done still runs,
         * with _sep still null.
         */
        @Override
        public Void doInBackground() throws Exception {

            // The panel is built for this sketch in the given scene.
            _sep = new SketchEntitiesCreationPanel(_sketch, false, _scene);

            return null;
        }

        /**
         * Runs on the Swing event thread after doInBackground ends, normally or not.
         */
        @Override
        public void done() {

            // The interactor is looked up with the flag false.
            CadModelInteractor interactor = (CadModelInteractor) _scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
            // The interface is unlocked whether or not the panel was built.
            interactor.setUserInterfaceLocked(false);

            // The panel is installed only when construction succeeded.
            if (_sep != null) {
                _scene.setWidgetPanel(_sep);

                // The scene widget control gets OK and Cancel with closing enabled, then the panel
                // is linked to the scene, updated from the process object and shown.
                _scene.getSceneWidgetControl().setModeToOkCancel();
                _scene.getSceneWidgetControl().setCloseEnabled(true);

                _sep.setScene(_scene);
                _sep.update(_spo);
                _scene.showWidgetPanel();
            }
        }
    }

}
