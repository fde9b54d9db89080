package star.cadmodeler;
import java.util.HashMap;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoPathArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.StringVectorArg;
import star.base.neo.UserException;
import star.common.Selectable;
import star.common.Units;
import star.locale.annotation.StarBean;

@StarBean(display="Sketch", hint="A 3D-CAD Sketch")
public class Sketch extends CurveFeature implements Selectable {

  // Whether the sketch is currently in quick trim mode
  private boolean _isInTrimMode = false;


  /**
   * Ends quick trim mode and records the trim in the journal. Does nothing unless the sketch is
   * already in trim mode, so a second call makes no command and no journal entry.
   */
  public void cancelSketchQuickTrim() {
    if(_isInTrimMode) {
      // The flag is cleared before the command runs, so if the command throws, the sketch is still
      // out of trim mode.
      _isInTrimMode = false;
      // Call Cancel Quick Trim Command
      NeoProperty args = new NeoProperty();
      args.put("Sketch", this);
      // This waits for the response, unlike the other commands here, because the deleted split
      // entities are read from it below.
      NeoProperty response = executeAndWait("CancelQuickTrimSketchEntities", args);
      // Set journal
      methodToJournal("startSketchQuickTrim");
      if(response.containsKey("DeletedSplitEntities")) {
        Vector<String> primitivesToTrim = response.getStringVector("DeletedSplitEntities");
        // The delete entry is written only when the server reports at least one deleted entity. A
        // missing key, null or empty list leaves just the start and cancel entries.
        if((primitivesToTrim != null) && (!primitivesToTrim.isEmpty())) {
          NeoJournableArgument[] argsArray = new NeoJournableArgument[1];
          argsArray[0] = new StringVectorArg(primitivesToTrim);
          journalMethod("deleteTrimmedEntities", argsArray);
        }
      }
      methodToJournal("cancelSketchQuickTrim");
    }
  }


  /**
   * Only forwards the undo while in trim mode, and is never journaled.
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
   * Only forwards the redo while in trim mode, and is never journaled.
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
   * Replaces the primitive's geometry with the one curve read from the file. The file must hold
   * exactly one loop. Zero or several loops throw a UserException before the sketch is changed.
   */
  public void replaceSketchPrimitive(WireSketchPrimitive primitive, String file) {
    ImportPointSetCreator pointSetCreator = new ImportPointSetCreator();
    Vector<String> files = new Vector<String>();
    files.add(file);
    Vector<ImportPointSetCreator.Loop2D> loops = pointSetCreator.createLoops2D(files);
    if(loops.isEmpty()) {
      String msg = "Replacing Curves Failed. There are no curve in file.";
      throw new UserException(msg);
    }
    if(loops.size() > 1) {
      String msg = "Replacing Curves Failed. There are more than one curves in file.";
      throw new UserException(msg);
    }
    // The point overload does the change but writes no journal entry. This overload journals only
    // after that call returns without an exception.
    replaceSketchPrimitive(primitive, loops.firstElement().getPoints());

    // The journal keeps the file path rather than the points, so a replay reads the file again.
    NeoJournableArgument[] argsArray = new NeoJournableArgument[2];
    argsArray[0] = primitive;
    argsArray[1] = new NeoPathArg(file);
    methodToJournal("replaceSketchPrimitive", argsArray);
  }


  /**
   * Not journaled by itself. Callers that need a replayable record go through the file overload.
   */
  public void replaceSketchPrimitive(WireSketchPrimitive primitive, DoubleVector pts) {
    NeoProperty props = new NeoProperty();
    props.put("SketchPrimitive", primitive);
    props.put("Sketch", this);
    props.put("Points", pts);
    execute("ReplaceSketchPrimitive", props);
  }


  /**
   * Preview only: nothing is journaled, and clearPreview removes what this draws.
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
   * Preview only, like showOffsetPreview; clearPreview removes it.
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


  public void clearPreview() {
    NeoProperty fields = new NeoProperty();
    fields.put("Sketch", this);
    execute("ClearSketchOperationPreview", fields);
  }


  /**
   * Same server command as the overloads below. This one sends a numeric distance with units plus
   * the two quantity objects.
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

    execute("OffsetPatternSketchPrimitives", props);

    // The quantity objects go to the server but not to the journal. A replay calls the
    // five-argument overload without them.
    NeoJournableArgument[] argsArray = new NeoJournableArgument[5];
    argsArray[0] = new NeoJournalObjectVectorArg(sps);
    argsArray[1] = new NeoDoubleArg(patternDistance);
    argsArray[2] = units;
    argsArray[3] = new NeoStringArg(numPattern);
    argsArray[4] = new NeoBoolArg(isOuter);
    methodToJournal("offsetPatternSketchPrimitives", argsArray);
  }

  /**
   * Expression variant: the distance is sent as an expression string under a different key, and
   * the quantities are again left out of the journal.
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

    // Four arguments with a string distance, so a replay resolves to the string overload, not the
    // double one.
    NeoJournableArgument[] argsArray = new NeoJournableArgument[4];
    argsArray[0] = new NeoJournalObjectVectorArg(sps);
    argsArray[1] = new NeoStringArg(patternDistance);
    argsArray[2] = new NeoStringArg(numPattern);
    argsArray[3] = new NeoBoolArg(isOuter);
    methodToJournal("offsetPatternSketchPrimitives", argsArray);
  }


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
   * Asks the server for the wire primitive through the three points and looks it up in the object
   * registry by the returned key. Nothing is journaled. The cast fails if the key names another
   * type.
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
    WireSketchPrimitive prim = (WireSketchPrimitive) prikey.getObject();
    return prim;
  }


  /**
   * Public wrapper so methodToJournal can be reached from outside the class. cancelSketchQuickTrim
   * also uses it for the delete entry.
   */
  @Internal
  public void journalMethod(String methodName, NeoJournableArgument[] argsArray) {
    methodToJournal(methodName, argsArray);
  }


  /**
   * Writes the sketch's primitives, then its constraints, then the base feature data to the export
   * journal, in that order.
   */
  public void exportManagers(String featureName, CadExportJournal journal, String featureManagerJournalName) {
    HashMap<Integer, String> exportedPrimitiveIdsAndJournalName = new HashMap<Integer, String>();
    boolean splitHasHappened = getSketchPrimitiveManager().exportAsJournal(journal, featureName,exportedPrimitiveIdsAndJournalName);
    // When the primitive export reports a split, the constraints are written against the name
    // returned by asJournal1 rather than the name passed in.
    if (splitHasHappened) {
      journal.newMethod("//Exporting Constraints of Sketch :" + getPresentationName());

      featureName = CadExportJournalUtilities.asJournal1(journal, this);
      exportedPrimitiveIdsAndJournalName.clear();
    }
    // Constraints come after the primitives, because the constraint entries refer to primitives
    // exported above.
    getConstraintManager().exportAsJournal(journal, featureName);

    super.exportFeatureConcreteData(journal, featureManagerJournalName);

  }
  
  /**
   * Writes the journal line that creates the sketch, then sets its name, then exports its
   * contents. The name returned by the creation line is the symbol every later line uses, so it
   * must come first.
   */
  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName) {
    String featureName = null;

    // Face planes are journaled through their face when the face still exists. Otherwise the
    // plane's origin and axes are written so a replay can rebuild the plane without the face.
    if (getSketchPlane() instanceof FaceSketchPlane) {
      FaceSketchPlane plane = ((FaceSketchPlane) getSketchPlane());
      Face face = plane.getFace();
      if (face != null) {
        String[] args = {face.asJournalSymbol()};
        // A face plane at the face center uses a separate creation method, so the replay places it
        // the same way.
        if (plane.isAtFaceCenter())
          featureName = journal.methodToJournal(featureManagerJournalName,"createSketchAtFaceCenter", args, this, Sketch.class);
        else
          featureName= journal.methodToJournal(featureManagerJournalName,"createSketch", args, this, Sketch.class);
      } else {
        DoubleVector origin = plane.getOrigin();
        DoubleVector xAxis = plane.getXAxis();
        DoubleVector yAxis = plane.getYAxis();
        String[] args = { CadExportJournalUtilities.asJournal(journal, origin), CadExportJournalUtilities.asJournal(journal, xAxis),
                         CadExportJournalUtilities.asJournal(journal, yAxis) };
        featureName = journal.methodToJournal(featureManagerJournalName, "createSketchWithMissingFaceForPlane",args, this, Sketch.class);
      }
    } else {
      // Any other plane type is journaled by its own symbol.
      String[] args = { getSketchPlane().asJournalSymbol() };
      featureName = journal.methodToJournal(featureManagerJournalName,"createSketch", args, this, Sketch.class);
    }

    String[] arg1 = { new NeoStringArg(getPresentationName()).asJournal() };
    journal.methodToJournal(featureName, "setPresentationName", arg1);
    exportManagers(featureName, journal, featureManagerJournalName);
  }
  
  

  /**
   * Creates a point on the server and journals the call with the new point as its result, so later
   * journal lines can refer to it. The journal follows the parameter order (id, name,
   * coordinates), not the order of the properties sent.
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

    // The server returns the new point only as a registry key. The cast expects a
    // PointSketchPrimitive under "PointSketchPrimitive".
    NeoProperty fields = execute("AddPointToSketch", props);
    ClientServerObjectKey newPointEntityKey = fields.getObjectKey("PointSketchPrimitive",
        getObjectRegistry());
    PointSketchPrimitive newPoint = (PointSketchPrimitive) newPointEntityKey.getObject();
    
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
   * Sets the flags of an existing point and journals them in parameter order: primitive, name, id,
   * then the flags and weight.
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
    methodToJournal("addPointPrimitveProperties", argsArray);
  }


  /**
   * Wire counterpart of addPointPrimitiveProperties, with an extra construction flag after
   * isActive in both the command and the journal.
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
   * Changes only the construction flag of a wire primitive, leaving its other properties alone.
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
   * Adds a line between two existing point primitives. The overload below names the points by id
   * instead. Both journal the new line as the result.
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
   * Ids are journaled as int arguments, so a replay resolves to this overload rather than the
   * primitive one.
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
   * Adds a circle around an existing center point. The radius is passed to the server unchanged.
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
   * Center given by id. The journal keeps the id so a replay takes this overload.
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
   * The journal keeps the parameter order center, start, end, not the order the properties are
   * sent in.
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
   * Id form of the arc call. All three points are journaled as ints, in the same center, start,
   * end order.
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
   * Adds an ellipse around an existing center point from the two radii and an axis vector, and
   * journals the new primitive as the result.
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

}
