package star.cadmodeler;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectListArg;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/**
 * Creates reference geometry and faceted features on the model. Each factory runs a named server
 * command, looks up the new object by a key named after its class, journals the call with its
 * original arguments, and returns the object.
 */
@StarBean(display = "Features", hint = "Feature Manager")
public class FeatureManager extends FeatureManagerBase {

  /**
   * Each end is either a reference point or a vertex. The reference point wins: if both are given
   * for one end, that end's vertex is not sent. If neither is given, the end is left out and the
   * server decides the outcome.
   */
  public ReferenceAxisByTwoPoints createAxisByTwoPoints(ReferencePoint startRefPnt, ReferencePoint endRefPnt,
                                                        Vertex startVertPnt, Vertex endVertPnt) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());

    if (startRefPnt != null) {
      args.put("StartReferencePoint", startRefPnt);
    } else if (startVertPnt != null) {
      args.put("StartVertexPoint", startVertPnt);
    }

    if (endRefPnt != null) {
      args.put("EndReferencePoint", endRefPnt);
    } else if (endVertPnt != null) {
      args.put("EndVertexPoint", endVertPnt);
    }

    NeoProperty prop = execute("CreateReferenceAxisByTwoPoints", args);
    // The result key name matches the feature class name, so the cast below only succeeds when the
    // server returns that type.
    ClientServerObjectKey newFeatureKey = prop.getObjectKey("ReferenceAxisByTwoPoints", getObjectRegistry());

    ReferenceAxisByTwoPoints refAxisByTwoPoints = (ReferenceAxisByTwoPoints) newFeatureKey.getObject();

    // All four arguments are journaled in signature order, including nulls and any vertex that was
    // not sent. This lets a replay call this method with the same argument list.
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{startRefPnt, endRefPnt, startVertPnt, endVertPnt};
    // Journaling happens after execute so the created axis can be recorded as the call's result.
    methodToJournal("createAxisByTwoPoints", argsArray, refAxisByTwoPoints, ReferenceAxisByTwoPoints.class);

    return refAxisByTwoPoints;
  }

  /**
   * A null edge sends an empty argument set, but the command still runs.
   */
  public ReferenceAxisFromLinearEntity createAxisFromLinearEntity(Edge linearEdge) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    if (linearEdge != null) {
      args.put("LinearEdge", linearEdge);
    }

    NeoProperty prop = execute("CreateReferenceAxisFromLinearEntity", args);
    ClientServerObjectKey newFeatureKey = prop.getObjectKey("ReferenceAxisFromLinearEntity", getObjectRegistry());

    ReferenceAxisFromLinearEntity refAxisFromLinearEntity = (ReferenceAxisFromLinearEntity) newFeatureKey.getObject();

    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{linearEdge};
    methodToJournal("createAxisFromLinearEntity", argsArray, refAxisFromLinearEntity, ReferenceAxisFromLinearEntity.class);

    return refAxisFromLinearEntity;
  }

  /**
   * A null face sends an empty argument set, but the command still runs.
   */
  public ReferenceAxisFromRevolvedEntity createAxisFromRevolvedEntity(Face revolvedFace) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    if (revolvedFace != null) {
      args.put("RevolvedFace", revolvedFace);
    }

    NeoProperty prop = execute("CreateReferenceAxisFromRevolvedEntity", args);
    ClientServerObjectKey newFeatureKey = prop.getObjectKey("ReferenceAxisFromRevolvedEntity", getObjectRegistry());

    ReferenceAxisFromRevolvedEntity refAxisFromRevolvedEntity = (ReferenceAxisFromRevolvedEntity) newFeatureKey.getObject();

    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{revolvedFace};
    methodToJournal("createAxisFromRevolvedEntity", argsArray, refAxisFromRevolvedEntity, ReferenceAxisFromRevolvedEntity.class);

    return refAxisFromRevolvedEntity;
  }

  /**
   * All inputs are sent, not one of each pair. Any mix of point, vertex, plane and face reaches
   * the server as given.
   */
  public ReferenceAxisFromPointAndPlane createAxisFromPointAndPlane(ReferencePoint point, Vertex vertex, SketchPlane plane, Face face) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    if (point != null) {
      args.put("ReferencePoint", point);
    }
    if (vertex != null) {
      args.put("Vertex", vertex);
    }
    if (plane != null) {
      args.put("SketchPlane", plane);
    }
    if (face != null) {
      args.put("Face", face);
    }

    NeoProperty prop = execute("CreateReferenceAxisFromPointAndPlane", args);
    ClientServerObjectKey newFeatureKey = prop.getObjectKey("ReferenceAxisFromPointAndPlane", getObjectRegistry());

    ReferenceAxisFromPointAndPlane refAxisFromPointAndPlane = (ReferenceAxisFromPointAndPlane) newFeatureKey.getObject();

    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{point, vertex, plane, face};
    methodToJournal("createAxisFromPointAndPlane", argsArray, refAxisFromPointAndPlane, ReferenceAxisFromPointAndPlane.class);

    return refAxisFromPointAndPlane;
  }

  /**
   * Each side is either a sketch plane or a face, and the plane wins when both are given. The
   * journal still records all four arguments in signature order.
   */
  public ReferenceAxisByIntersection createAxisByIntersection(SketchPlane plane1, SketchPlane plane2, Face face1, Face face2) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());

    if (plane1 != null) {
      args.put("Plane1", plane1);
    } else if (face1 != null) {
      args.put("Face1", face1);
    }

    if (plane2 != null) {
      args.put("Plane2", plane2);
    } else if (face2 != null) {
      args.put("Face2", face2);
    }

    NeoProperty prop = execute("CreateReferenceAxisByIntersection", args);
    ClientServerObjectKey newFeatureKey = prop.getObjectKey("ReferenceAxisByIntersection", getObjectRegistry());

    ReferenceAxisByIntersection refAxisByIntersection = (ReferenceAxisByIntersection) newFeatureKey.getObject();

    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{plane1, plane2, face1, face2};
    methodToJournal("createAxisByIntersection", argsArray, refAxisByIntersection, ReferenceAxisByIntersection.class);

    return refAxisByIntersection;
  }

  /**
   * A null edge sends an empty argument set, but the command still runs.
   */
  public ReferenceAxisFromArc createAxisFromArc(Edge edge) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    if (edge != null) {
      args.put("Edge", edge);
    }

    NeoProperty prop = execute("CreateReferenceAxisFromArc", args);
    ClientServerObjectKey newFeatureKey = prop.getObjectKey("ReferenceAxisFromArc", getObjectRegistry());

    ReferenceAxisFromArc refAxisFromArc = (ReferenceAxisFromArc) newFeatureKey.getObject();

    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{edge};
    methodToJournal("createAxisFromArc", argsArray, refAxisFromArc, ReferenceAxisFromArc.class);

    return refAxisFromArc;
  }

  /**
   * Takes no inputs and uses a plain NeoProperty rather than one bound to the model. The journal
   * records an empty argument array.
   */
  public ReferenceCoordinateSystemByDefinition createCoordinateSystemByDefinition() {
    NeoProperty args = new NeoProperty();

    NeoProperty prop = execute("CreateReferenceCoordinateSystemByDefinition", args);
    ClientServerObjectKey newFeatureKey = prop.getObjectKey("ReferenceCoordinateSystemByDefinition", getObjectRegistry());

    ReferenceCoordinateSystemByDefinition refCoordSysByDef = (ReferenceCoordinateSystemByDefinition) newFeatureKey.getObject();

    NeoJournableArgument[] argsArray = new NeoJournableArgument[0];
    methodToJournal("createCoordinateSystemByDefinition", argsArray, refCoordSysByDef, ReferenceCoordinateSystemByDefinition.class);

    return refCoordSysByDef;
  }

  /**
   * Each of the three points is either a reference point or a vertex, and the reference point
   * wins. The journal lists the three reference points first, then the three vertices, to match
   * the signature rather than the pairing.
   */
  public ReferenceCoordinateSystemByThreePoints createCoordinateSystemByThreePoints(ReferencePoint refPnt1, ReferencePoint refPnt2,
                                                                                    ReferencePoint refPnt3, Vertex vertPnt1,
                                                                                    Vertex vertPnt2, Vertex vertPnt3) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());

    if (refPnt1 != null) {
      args.put("ReferencePoint1", refPnt1);
    } else if (vertPnt1 != null) {
      args.put("VertexPoint1", vertPnt1);
    }

    if (refPnt2 != null) {
      args.put("ReferencePoint2", refPnt2);
    } else if (vertPnt2 != null) {
      args.put("VertexPoint2", vertPnt2);
    }

    if (refPnt3 != null) {
      args.put("ReferencePoint3", refPnt3);
    } else if (vertPnt3 != null) {
      args.put("VertexPoint3", vertPnt3);
    }

    NeoProperty prop = execute("CreateReferenceCoordinateSystemByThreePoints", args);
    ClientServerObjectKey newFeatureKey = prop.getObjectKey("ReferenceCoordinateSystemByThreePoints", getObjectRegistry());

    ReferenceCoordinateSystemByThreePoints refCoordSysByThreePnt = (ReferenceCoordinateSystemByThreePoints) newFeatureKey.getObject();

    NeoJournableArgument[] argsArray =
        new NeoJournableArgument[]{refPnt1, refPnt2, refPnt3, vertPnt1, vertPnt2, vertPnt3};
    methodToJournal("createCoordinateSystemByThreePoints",
        argsArray,
        refCoordSysByThreePnt,
        ReferenceCoordinateSystemByThreePoints.class);

    return refCoordSysByThreePnt;
  }

  /**
   * Takes no inputs and uses a plain NeoProperty rather than one bound to the model. The journal
   * records an empty argument array.
   */
  public ReferenceCoordinateSystemByImport createCoordinateSystemByImport() {
    NeoProperty args = new NeoProperty();

    NeoProperty prop = execute("CreateReferenceCoordinateSystemByImport", args);
    ClientServerObjectKey newFeatureKey = prop.getObjectKey("ReferenceCoordinateSystemByImport", getObjectRegistry());

    ReferenceCoordinateSystemByImport refCoordSysByImport = (ReferenceCoordinateSystemByImport) newFeatureKey.getObject();

    NeoJournableArgument[] argsArray = new NeoJournableArgument[0];
    methodToJournal("createCoordinateSystemByImport", argsArray, refCoordSysByImport, ReferenceCoordinateSystemByImport.class);

    return refCoordSysByImport;
  }

  /**
   * The source system is optional. When it is null the command runs with no arguments, and the
   * journal records a single null.
   */
  public ReferenceCoordinateSystemByTransformation createCoordinateSystemByTransformation(ReferenceCoordinateSystem sourceRefCsys) {
    NeoProperty args = new NeoProperty();

    if (sourceRefCsys != null) {
      args.put("SourceReferenceCoordinateSystem", sourceRefCsys);
    }

    NeoProperty prop = execute("CreateReferenceCoordinateSystemByTransformation", args);
    ClientServerObjectKey newFeatureKey = prop.getObjectKey("ReferenceCoordinateSystemByTransformation", getObjectRegistry());

    ReferenceCoordinateSystemByTransformation refCoordSysByTransformation = (ReferenceCoordinateSystemByTransformation) newFeatureKey.getObject();

    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{sourceRefCsys};
    methodToJournal("createCoordinateSystemByTransformation", argsArray, refCoordSysByTransformation, ReferenceCoordinateSystemByTransformation.class);

    return refCoordSysByTransformation;
  }

  /**
   * All non-null inputs are sent together; no input takes precedence over another.
   */
  public ReferenceCoordinateSystemFromPointAndAxis createCoordinateSystemFromPointAndAxis(ReferencePoint point, Vertex vertex,
                                                                                          ReferenceAxis axis, Edge edge) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());

    if (point != null) {
      args.put("ReferencePoint", point);
    }
    if (vertex != null) {
      args.put("Vertex", vertex);
    }
    if (axis != null) {
      args.put("ReferenceAxis", axis);
    }
    if (edge != null) {
      args.put("Edge", edge);
    }

    NeoProperty prop = execute("CreateReferenceCoordinateSystemFromPointAndAxis", args);
    ClientServerObjectKey newFeatureKey = prop.getObjectKey("ReferenceCoordinateSystemFromPointAndAxis", getObjectRegistry());

    ReferenceCoordinateSystemFromPointAndAxis refCoordSysFromPointAndAxis = (ReferenceCoordinateSystemFromPointAndAxis) newFeatureKey.getObject();

    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{point, vertex, axis, edge};
    methodToJournal("createCoordinateSystemFromPointAndAxis",
        argsArray,
        refCoordSysFromPointAndAxis,
        ReferenceCoordinateSystemFromPointAndAxis.class);

    return refCoordSysFromPointAndAxis;
  }

  /**
   * All non-null inputs are sent together; no input takes precedence over another.
   */
  public ReferenceCoordinateSystemFromPointAndPlane createCoordinateSystemFromPointAndPlane(ReferencePoint point, Vertex vertex,
                                                                                            SketchPlane plane, Face face) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());

    if (point != null) {
      args.put("ReferencePoint", point);
    }
    if (vertex != null) {
      args.put("Vertex", vertex);
    }
    if (plane != null) {
      args.put("SketchPlane", plane);
    }
    if (face != null) {
      args.put("Face", face);
    }

    NeoProperty prop = execute("CreateReferenceCoordinateSystemFromPointAndPlane", args);
    ClientServerObjectKey newFeatureKey = prop.getObjectKey("ReferenceCoordinateSystemFromPointAndPlane", getObjectRegistry());

    ReferenceCoordinateSystemFromPointAndPlane refCoordSysFromPointAndPlane = (ReferenceCoordinateSystemFromPointAndPlane) newFeatureKey.getObject();

    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{point, vertex, plane, face};
    methodToJournal("createCoordinateSystemFromPointAndPlane",
        argsArray,
        refCoordSysFromPointAndPlane,
        ReferenceCoordinateSystemFromPointAndPlane.class);

    return refCoordSysFromPointAndPlane;
  }

  /**
   * A null edge sends an empty argument set, but the command still runs.
   */
  public ReferenceCoordinateSystemFromArc createCoordinateSystemFromArc(Edge edge) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    if (edge != null) {
      args.put("Edge", edge);
    }

    NeoProperty prop = execute("CreateReferenceCoordinateSystemFromArc", args);
    ClientServerObjectKey newFeatureKey = prop.getObjectKey("ReferenceCoordinateSystemFromArc", getObjectRegistry());

    ReferenceCoordinateSystemFromArc refCoordSysFromArc = (ReferenceCoordinateSystemFromArc) newFeatureKey.getObject();

    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{edge};
    methodToJournal("createCoordinateSystemFromArc", argsArray, refCoordSysFromArc, ReferenceCoordinateSystemFromArc.class);

    return refCoordSysFromArc;
  }

  /**
   * Same either-or rule as the coordinate system by three points: per point, the reference point
   * is sent in place of the vertex. The journal lists all six arguments in signature order.
   */
  public ReferencePlaneByThreePoints createPlaneByThreePoints(ReferencePoint refPnt1, ReferencePoint refPnt2, ReferencePoint refPnt3,
                                                              Vertex vertPnt1, Vertex vertPnt2, Vertex vertPnt3) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());

    if (refPnt1 != null) {
      args.put("ReferencePoint1", refPnt1);
    } else if (vertPnt1 != null) {
      args.put("VertexPoint1", vertPnt1);
    }

    if (refPnt2 != null) {
      args.put("ReferencePoint2", refPnt2);
    } else if (vertPnt2 != null) {
      args.put("VertexPoint2", vertPnt2);
    }

    if (refPnt3 != null) {
      args.put("ReferencePoint3", refPnt3);
    } else if (vertPnt3 != null) {
      args.put("VertexPoint3", vertPnt3);
    }

    NeoProperty prop = execute("CreateReferencePlaneByThreePoints", args);
    ClientServerObjectKey newFeatureKey = prop.getObjectKey("ReferencePlaneByThreePoints", getObjectRegistry());

    ReferencePlaneByThreePoints refPlaneByThreePoints = (ReferencePlaneByThreePoints) newFeatureKey.getObject();

    NeoJournableArgument[] argsArray =
        new NeoJournableArgument[]{refPnt1, refPnt2, refPnt3, vertPnt1, vertPnt2, vertPnt3};
    methodToJournal("createPlaneByThreePoints", argsArray, refPlaneByThreePoints, ReferencePlaneByThreePoints.class);

    return refPlaneByThreePoints;
  }

  /**
   * All non-null inputs are sent together; no input takes precedence over another.
   */
  public ReferencePlaneFromPointAndAxis createPlaneFromPointAndAxis(ReferencePoint point, Vertex vertex, ReferenceAxis axis,
                                                                    Edge edge) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());

    if (point != null) {
      args.put("ReferencePoint", point);
    }
    if (vertex != null) {
      args.put("Vertex", vertex);
    }
    if (axis != null) {
      args.put("ReferenceAxis", axis);
    }
    if (edge != null) {
      args.put("Edge", edge);
    }

    NeoProperty prop = execute("CreateReferencePlaneFromPointAndAxis", args);
    ClientServerObjectKey newFeatureKey = prop.getObjectKey("ReferencePlaneFromPointAndAxis", getObjectRegistry());

    ReferencePlaneFromPointAndAxis refPlaneByPointAndAxis = (ReferencePlaneFromPointAndAxis) newFeatureKey.getObject();

    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{point, vertex, axis, edge};
    methodToJournal("createPlaneFromPointAndAxis", argsArray, refPlaneByPointAndAxis, ReferencePlaneFromPointAndAxis.class);

    return refPlaneByPointAndAxis;
  }

  /**
   * Curve, edge, point and vertex are each sent when non-null. None excludes another.
   */
  public ReferencePlaneFromCurve createPlaneFromCurve(CurveFeature curveFeature, Edge edge,
                                                      ReferencePoint referencePoint, Vertex vertex) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());

    if (curveFeature != null) {
      args.put("CurveFeature", curveFeature);
    }
    if (edge != null) {
      args.put("Edge", edge);
    }
    if (referencePoint != null) {
      args.put("ReferencePoint", referencePoint);
    }
    if (vertex != null) {
      args.put("Vertex", vertex);
    }

    NeoProperty prop = execute("CreateReferencePlaneFromCurve", args);
    ClientServerObjectKey newFeatureKey = prop.getObjectKey("ReferencePlaneFromCurve", getObjectRegistry());

    ReferencePlaneFromCurve refPlaneFromCurve = (ReferencePlaneFromCurve) newFeatureKey.getObject();

    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{curveFeature, edge, referencePoint, vertex};
    methodToJournal("createPlaneFromCurve", argsArray, refPlaneFromCurve, ReferencePlaneFromCurve.class);

    return refPlaneFromCurve;
  }

  public ReferencePlaneFromSurface createPlaneFromSurface(Face face) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());

    // Unlike the other single-input factories, the face is put without a null check.
    args.put("Face", face);

    NeoProperty prop = execute("CreateReferencePlaneFromSurface", args);
    ClientServerObjectKey newFeatureKey = prop.getObjectKey("ReferencePlaneFromSurface", getObjectRegistry());

    ReferencePlaneFromSurface refPlaneFromSurface = (ReferencePlaneFromSurface) newFeatureKey.getObject();

    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{face};
    methodToJournal("createPlaneFromSurface", argsArray, refPlaneFromSurface, ReferencePlaneFromSurface.class);

    return refPlaneFromSurface;
  }

  public ReferencePlaneFromArc createPlaneFromArc(Edge edge) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());

    if (edge != null) {
      args.put("Edge", edge);
    }

    NeoProperty prop = execute("CreateReferencePlaneFromArc", args);
    ClientServerObjectKey newFeatureKey = prop.getObjectKey("ReferencePlaneFromArc", getObjectRegistry());

    ReferencePlaneFromArc refPlaneFromArc = (ReferencePlaneFromArc) newFeatureKey.getObject();

    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{edge};
    methodToJournal("createPlaneFromArc", argsArray, refPlaneFromArc, ReferencePlaneFromArc.class);

    return refPlaneFromArc;
  }

  /**
   * The arguments use a plain NeoProperty filled through the helper. The lists are journaled as
   * vector arguments so a replay rebuilds both collections in order.
   */
  public SplitFacesByOffsetEdgesFeature createSplitFacesByOffsetEdgesFeature(List<Face> faces, List<Edge> edges) {

    NeoProperty args = new NeoProperty();

    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faces);
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Edges", edges);

    NeoProperty prop = execute("CreateSplitFacesByOffsetEdgesFeature", args);
    ClientServerObjectKey newFeatureKey = prop.getObjectKey("SplitFacesByOffsetEdgesFeature", getObjectRegistry());

    SplitFacesByOffsetEdgesFeature splitByOffsetEdgesFeat = (SplitFacesByOffsetEdgesFeature) newFeatureKey.getObject();

    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{new NeoJournalObjectVectorArg(faces),
        new NeoJournalObjectVectorArg(edges)};
    methodToJournal("createSplitFacesByOffsetEdgesFeature", argsArray, splitByOffsetEdgesFeat,
        SplitFacesByOffsetEdgesFeature.class);
    return splitByOffsetEdgesFeat;
  }

  /**
   * Wraps the single face in a one-element list and reuses the list overload, which journals
   * itself as createFreeFormSurface. A null face becomes a list holding one null element.
   */
  @Deprecated
  public FreeFormSurface createFreeFormSurface(Face face) {
    FreeFormSurface frfSurf = createFreeFormSurface(Arrays.asList(face));
    // The single-face flag is set only after the feature exists. Surfaces made through the list
    // overload keep whatever default the feature has.
    frfSurf.setIsSingleFaceFreeForm(true);
    return frfSurf;
  }

  /**
   * Copies the faces into a Vector for the helper. A null list throws NullPointerException from
   * the Vector constructor before any command runs.
   */
  public FreeFormSurface createFreeFormSurface(List<Face> faces) {

    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", new Vector<>(faces));
    // Creation version 1 is sent only by this overload. createFreeFormSurface2 runs the same
    // command without it, so the two can produce different features from the same faces.
    args.put("ConcreteFeatureCreationVersion", 1);

    NeoProperty prop = execute("CreateFreeFormSurfaceFeature", args);
    ClientServerObjectKey newfrfFeatureKey = prop.getObjectKey("FreeFormSurface", getObjectRegistry());

    FreeFormSurface frfSurface = (FreeFormSurface) newfrfFeatureKey.getObject();
    // Faces are journaled as a typed list argument so a replay can rebuild a List of Face.
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{new NeoJournalObjectListArg(Face.class, faces)};
    methodToJournal("createFreeFormSurface", argsArray, frfSurface, FreeFormSurface.class);

    return frfSurface;
  }

  /**
   * Same command as createFreeFormSurface(List) but without the creation version argument. It is
   * journaled under its own name so a replay calls this variant.
   */
  public FreeFormSurface createFreeFormSurface2(List<Face> faces) {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", new Vector<>(faces));

    NeoProperty prop = execute("CreateFreeFormSurfaceFeature", args);
    ClientServerObjectKey newfrfFeatureKey = prop.getObjectKey("FreeFormSurface", getObjectRegistry());

    FreeFormSurface frfSurface = (FreeFormSurface) newfrfFeatureKey.getObject();
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{new NeoJournalObjectListArg(Face.class, faces)};
    methodToJournal("createFreeFormSurface2", argsArray, frfSurface, FreeFormSurface.class);

    return frfSurface;
  }

  /**
   * Always journals the call.
   */
  public void startFreeFormEdit(FreeFormSurface frfSurface) {
    startFreeFormEdit(frfSurface, true);
  }

  /**
   * Uses executeAndWait, unlike the factories, so the edit has started before this returns. Pass
   * false for journalCommand when the caller records the operation some other way.
   */
  public void startFreeFormEdit(FreeFormSurface frfSurface, boolean journalCommand) {

    NeoProperty args = new NeoProperty();
    args.put("FreeFormSurface", frfSurface);
    executeAndWait("StartFreeFormEdit", args);
    // The journal entry is written only after the command returns. A command that throws leaves no
    // entry.
    if (journalCommand) {
      NeoJournableArgument[] argsArray = new NeoJournableArgument[]{frfSurface};
      methodToJournal("startFreeFormEdit", argsArray);
    }

  }
}
