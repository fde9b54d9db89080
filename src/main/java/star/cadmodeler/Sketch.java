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

/**
 * A sketch whose edits each follow one pattern: put the arguments in a NeoProperty, run the named
 * server command through execute, then record the call with methodToJournal under this class's own
 * method name and Java arguments. The journal entry is written only after execute returns. If the
 * command throws, nothing is journaled.
 */
@StarBean(display="Sketch", hint="A 3D-CAD Sketch")
public class Sketch 
  extends CurveFeature
  implements Selectable
{
  private SketchNode _sketchNode;
  private boolean _editMode=false;
  private boolean _isInTrimMode=false;
  protected NeoSubject _finishedObservable=new NeoSubject();
  /**
   * Not read by any shown method; getChildren returns an empty list whatever its value.
   */
  private final static boolean SHOW_CHILDREN=false;
  private boolean _trimAvailable=false;

  
  /**
   * The sketch node starts null and stays null until setSketchNode is called, so callers of
   * getSketchNode must handle null.
   */
  public Sketch( final ClientServerObjectKey key ) {
    super(key);
    _sketchNode=null;
  }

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
   * Plain flag set by the caller. Nothing here checks that it matches an open EditSketchTask.
   */
  public void setEditMode(boolean editMode) {
    _editMode=editMode;
  }
  
  public boolean isInTrimMode() {
    return _isInTrimMode;
  }

  public void setSketchNode(SketchNode sketchNode) {
    _sketchNode=sketchNode;
  }
    
  public SketchNode getSketchNode() {
    return _sketchNode;
  }
  
  @Override
  public void displayEditPanel(Scene activeScene, SimulationProcessObject simDataObj) {
    // The check runs before the task is built, so with explode view on and no explode support no
    // edit panel is opened at all.
    if(getModel().getDisplayOptions().getIsExplodeModelViewOn() && !this.supportsExplodeModelView())
      throw new UserException(Sketch.EXPLODE_MODEL_VIEW_WARNING);

    EditSketchTask task = new EditSketchTask(simDataObj, this, activeScene);
    task.execute();
  }
  
  public SketchPrimitiveManager getSketchPrimitiveManager() {
    // These accessors look up child objects by name and cast them; a child of another type fails
    // with ClassCastException here.
    return (SketchPrimitiveManager)getClientServerObject("SketchPrimitiveManager");
  }

  public ConstraintManager getConstraintManager() {
    return (ConstraintManager)getClientServerObject("ConstraintManager");
  }

  public SketchCommandController getSketchCommandController() {
    return (SketchCommandController)getClientServerObject("SketchCommandController");
  }

  @Override
  public boolean isEmpty() { return true;}  
  @Override
  public Collection<Object> getChildren() {
    // A fresh empty Vector is built on every call, so anything a caller adds to it never reaches
    // the sketch.
    Vector<Object> objects=new Vector<Object>();
    return objects;
  }
  
  @Override
  public boolean allowEdit() {
    // Editing needs a sketch plane; a sketch without one cannot be edited.
    return getSketchPlane()!=null;
  }
  
  public SketchPlane getSketchPlane() {
    return (SketchPlane) getClientServerObject("SketchPlane");
  }
  
  public void undo() {
    NeoProperty args=new NeoProperty ();
    args.put("Sketch", this);
    NeoProperty response=execute("UndoSketchCommand", args);
    // The server may undo several internal commands in one step. The loop below writes one "undo"
    // per extra command on top of the first. Example: NumInternalCommands = 2 journals three
    // "undo" entries, so replay steps back as far as this call did.
    int numInternalCommands=response.getInt("NumInternalCommands");
    
    // When we undo we may have undone multiple commands.  Journal an undo for each one of them.
    methodToJournal("undo");
    for( int i=0; i<numInternalCommands; i++ )
      methodToJournal("undo");
  }
    
  public void redo() {
    NeoProperty args=new NeoProperty ();
    args.put("Sketch", this);
    NeoProperty response=execute("RedoSketchCommand", args);
    // Same counting as undo: NumInternalCommands = 2 journals three "redo" entries.
    int numInternalCommands=response.getInt("NumInternalCommands");
    
    // When we redo we may have redone multiple commands.  Journal a redo for each one of them.
    methodToJournal("redo");
    for( int i=0; i<numInternalCommands; i++ )
      methodToJournal("redo");
  }
    
  public Sketch duplicate() {
    NeoProperty args=new NeoProperty ();
    args.put("OriginalSketch", this);
    NeoProperty response=execute("DuplicateSketch", args);
    ClientServerObjectKey newPointEntityKey = response.getObjectKey(
        "NewSketch", getObjectRegistry());
    // The new sketch comes back only as a key in the response and is resolved through the object
    // registry.
    Sketch newSketch=(Sketch)newPointEntityKey.getObject();
    // Empty argument array: replay calls duplicate() on this sketch, and the returned sketch is
    // bound to the journaled result.
    NeoJournableArgument args3[]=new NeoJournableArgument[0];
    methodToJournal( "duplicate", args3, newSketch, Sketch.class);
    return newSketch;
  }
    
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


  public PointSketchPrimitive createPoint(DoubleVector point) {
    // Always journals; use the two-argument form with false when the caller writes its own journal
    // entry.
    return this.createPoint(point, true);
  }
  
  public PointSketchPrimitive createPoint(DoubleVector point, boolean journalCommand) {
    NeoProperty args=new NeoProperty ();
    args.put("Point", point);
    args.put("Sketch", this);
    NeoProperty response=execute("CreatePoint", args);
    ClientServerObjectKey newPointEntityKey = response.getObjectKey(
        "PointSketchPrimitive", getObjectRegistry());
    PointSketchPrimitive newPoint=(PointSketchPrimitive)newPointEntityKey.getObject();

    if( journalCommand ) {
      // The journal gets the position read back from the created point, not the requested one. A
      // replay reproduces the stored point even if the server adjusted the request.
      DoubleVector newPos=newPoint.getPoint();
      NeoJournableArgument args2[]=new NeoJournableArgument[1];
      args2[0]=new DoubleVectorArg(newPos);
      methodToJournal( "createPoint", args2, newPoint, PointSketchPrimitive.class);
    }
    return newPoint;
  }
 
  public PointSketchPrimitive addSplinePoint(SplineSketchPrimitive sp, DoubleVector point) {
    NeoProperty args=new NeoProperty ();
    args.put("SplineSketchPrimitive", sp);
    args.put("Point", point);
    args.put("Sketch", this);
    NeoProperty response=execute("AddSplinePoint", args);
    ClientServerObjectKey newPointEntityKey = response.getObjectKey(
        "PointSketchPrimitive", getObjectRegistry());
    PointSketchPrimitive newPoint=(PointSketchPrimitive)newPointEntityKey.getObject();
    // Unlike createPoint, this journals the requested point as given, not the position read back
    // from the new point.
    NeoJournableArgument args2[]=new NeoJournableArgument[2];
    args2[0]=sp;
    args2[1]=new DoubleVectorArg(point);
    methodToJournal( "addSplinePoint", args2, newPoint, PointSketchPrimitive.class);
    return newPoint;
    
  }
  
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
    // The index and angle are wrapped so the journal keeps their int and double types for replay.
    args2[1]=new NeoIntArg(pointIndex);
    args2[2]=new NeoDoubleArg(tangentAngle);
    args2[3]=new DoubleVectorArg(tangentMagnitudes);
    methodToJournal( "editSplineTangent", args2);
  }

  public void relaxAllSplineTangentHandle(SplineSketchPrimitive spline) {
    NeoProperty args=new NeoProperty();
    args.put("Spline",spline);
    args.put("Sketch", this);
    execute("RelaxAllSplineTangentHandles",args);
    NeoJournableArgument args2[]=new NeoJournableArgument[1];
    args2[0]=spline;
    // The journal name is the Java method name, which differs from the server command name; replay
    // goes by the Java name.
    methodToJournal( "relaxAllSplineTangentHandle", args2);
  }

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
  
  public boolean translateSketchPrimitives(Collection<SketchPrimitive> sps, DoubleVector translation) {
    // Needs at least two primitives; splines and Parasolid primitives are not translated.
    if( sps.size()<2 )
      return false;
    // One spline or Parasolid primitive anywhere in the collection rejects the whole call, so
    // nothing is moved.
    for( SketchPrimitive sp : sps )
      if( sp instanceof SplineSketchPrimitive || sp instanceof ParasolidSketchPrimitive )
        return false;
    
    // The primitives are copied into a Vector for the server call, while the journal records the
    // original collection.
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
    
    // True only when the command ran and was journaled.
    return true;
  }
  
  public void offsetSketchPrimitives(Vector<SketchPrimitive> sps, double offsetDistance, int option, boolean isSetConstruction) {
    NeoProperty args=new NeoProperty();
    // No empty-collection check here, unlike setConstructionState, so an empty vector is still
    // sent and journaled.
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
    // Units is passed into the journal as it is, without a wrapper.
    args2[2]=units;
    args2[3]=new NeoIntArg(option);
    args2[4]=new NeoIntArg(capType);
    args2[5]=new NeoBoolArg(isSetConstruction);
    methodToJournal( "offsetSketchPrimitivesWithPGM", args2);
  }
  
  /**
   * Runs the same server command as the overload above. It sends an Expression string in place of
   * OffsetDistance and Units, and its journal entry holds five arguments instead of six.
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
    NeoProperty args=new NeoProperty ();
    args.put("CircleSketchPrimitive", circle);
    args.put("Radius", radius);
    args.put("Sketch",this);
    // Same server command as setCircleRadius, plus PinCenter. The journal name differs, so a
    // replay calls this pinned variant again and not the deprecated one.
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
    NeoProperty args=new NeoProperty ();
    args.put("CircularArcSketchPrimitive", arc);
    args.put("Radius", radius);
    args.put("Sketch",this);
    // The pinned variant differs from setCircularArcRadius only by the PinCenter key and its
    // journal name.
    args.put("PinCenter", true);
    execute("SetCircularArcRadius", args);
    NeoJournableArgument args2[]=new NeoJournableArgument[2];
    args2[0]=arc;
    args2[1]=new NeoDoubleArg(radius);
    methodToJournal( "setCircularArcRadius_2", args2);
  }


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
    NeoProperty args=new NeoProperty ();
    args.put("EllipseSketchPrimitive", ellipse);
    args.put("Radius", radius);
    args.put("Sketch",this);
    // Shares SetEllipseMajorRadius with the deprecated variant; only PinCenter and the journal
    // name differ.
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
    NeoProperty args=new NeoProperty ();
    args.put("EllipseSketchPrimitive", ellipse);
    args.put("Radius", radius);
    args.put("Sketch",this);
    // Shares SetEllipseMinorRadius with the deprecated variant; only PinCenter and the journal
    // name differ.
    args.put("PinCenter", true);
    execute("SetEllipseMinorRadius", args);
    NeoJournableArgument args2[]=new NeoJournableArgument[2];
    args2[0]=ellipse;
    args2[1]=new NeoDoubleArg(radius);
    methodToJournal( "setEllipseMinorRadius_2", args2);
  }
  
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
    NeoProperty args=new NeoProperty ();
    args.put("EllipseSketchPrimitive", ellipse);
    args.put("MajorRadius", majorRadius);
    args.put("MinorRadius", minorRadius);
    args.put("Axis", axis);
    args.put("Sketch",this);
    // Same SetEllipse command as setEllipse, with PinCenter added.
    args.put("PinCenter", true);
    execute("SetEllipse", args);
    NeoJournableArgument args2[]=new NeoJournableArgument[4];
    args2[0]=ellipse;
    args2[1]=new NeoDoubleArg(majorRadius);
    args2[2]=new NeoDoubleArg(minorRadius);
    args2[3]=new DoubleVectorArg(axis);
    methodToJournal( "setEllipse_2", args2);
  }

  public void complementArc(CircularArcSketchPrimitive asp) {
    NeoProperty args=new NeoProperty ();
    args.put("CircularArcSketchPrimitive", asp);
    args.put("Sketch",this);
    execute("ComplementArc", args);
    NeoJournableArgument args2[]=new NeoJournableArgument[1];
    args2[0]=asp;
    methodToJournal( "complementArc", args2);
  }
  
  public void setConstructionState(SketchPrimitive sp, boolean isConstruction) {
    // Wrapped in a one-element vector. The journal therefore records the collection overload,
    // never this single-primitive form.
    Vector<SketchPrimitive> sps = new Vector<SketchPrimitive>();
    sps.add(sp);
    setConstructionState(sps, isConstruction);
  }

  /**
   * Sets the construction state of the given sketch primitives.
   */
  public void setConstructionState(Collection<SketchPrimitive> sps, boolean isConstruction) {
    // An empty collection returns without a server call or a journal entry.
    if( sps.size() == 0 )
      return;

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
    // An empty collection returns without a server call or a journal entry.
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

  public void convertToSketchPrimitives(Collection<SketchPrimitive> sps) {
    // An empty collection returns without a server call or a journal entry.
    if( sps.isEmpty() ) return;

    Vector<SketchPrimitive> v = new Vector<SketchPrimitive>(sps);
    NeoProperty args=new NeoProperty ();
    NeoCommandHelper.addClientServerObjectsTo(args, "SketchPrimitives", v);
    args.put("Sketch",this);
    // The ConvertToSketchPrimitives command is shared with the AsConstruction variant, which
    // differs only by this flag and its journal name.
    args.put("AsConstruction",false);
    execute("ConvertToSketchPrimitives", args);
    NeoJournableArgument args2[]=new NeoJournableArgument[1];
    args2[0]=new NeoJournalObjectVectorArg(sps);
    methodToJournal( "convertToSketchPrimitives", args2);
  }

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
    // The null and false slots are filled because only coordinates are given for both ends. The
    // journal records just the two coordinates, so a replay calls this overload again.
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
    // The start comes from an existing point and the end from coordinates; the journal stores the
    // point object itself as its first argument.
    LineSketchPrimitive newLine=createLine(null, startPoint, true, endCoordinates, null, false);
    NeoJournableArgument args2[]=new NeoJournableArgument[2];
    args2[0]=startPoint;
    args2[1]=new DoubleVectorArg(endCoordinates);
    methodToJournal( "createLine", args2, newLine, LineSketchPrimitive.class);
    return newLine;
  }

}
