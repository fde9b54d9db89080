package star.cadmodeler;

import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;

/**
 * The <b>InternalFluidExtractionPreview</b> object defines the preview for the internal fluid feature
 */
public class InternalFluidExtractionPreview extends FeaturePreview
{
  /**
   * Constructor. 
   * @param key unique identifier of this client-server-object. 
   */
  public InternalFluidExtractionPreview(ClientServerObjectKey key)
  {
    // Creates only the client-side handle; the preview state lives with the object behind this
    // key.
    super(key);
  }

  /**
   * Update the internal fluid feature extraction preview.
   */
  public void updatePreview(Vector<Edge> edges,
                            Vector<Face> faces,
                            Vector<CadFilter> edgeFaceCadFilters,
                            Vector<Body> enclosingBodies,
                            Vector<BodyGroup> bodyGroupList,
                            Vector<CadFilter> enclosingBodyCadFilters, 
                            boolean subtractingSelectedInsideBodies, 
                            Vector<Body> selectedInnerBodies, 
                            Vector<BodyGroup> innerBodyGroups, 
                            Vector<CadFilter> selectedInnerCadFilters,
                            int uniteToleranceOption, 
                            double uniteTolerance,
                            int capFillOption,
                            boolean isLeakPathDetection,
                            boolean needsLeakPathDetection, 
                            int concreteFeatureCreationVersion,
                            boolean showCurves, 
                            boolean showFaces, 
                            boolean showHiddenCurves, 
                            boolean showHiddenFaces, 
                            boolean showLeakPathFaces,
                            boolean advancedOptionsEnabled,                                 
                            Vector<Edge> includedLoopEdges, 
                            Vector<Edge> excludedLoopEdges,  
                            int loopExtractionOption,
                            Vector<Face> facesOfVolumesToExtract) 
  {
    // Every selection and option goes into one property set, sent to the server in a single
    // update. Edges and faces are topological entities and go through the CAD helper. Bodies, body
    // groups and filters are client-server objects and go through the generic helper.
    NeoProperty args = new NeoProperty();
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Edges", edges);
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faces);
    NeoCommandHelper.addClientServerObjectsTo(args, "EdgeFaceCadFilters", edgeFaceCadFilters);
    NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", enclosingBodies);
    NeoCommandHelper.addClientServerObjectsTo(args, "EnclosingBodyGroups", bodyGroupList);  
    NeoCommandHelper.addClientServerObjectsTo(args, "EnclosingBodyCadFilters", enclosingBodyCadFilters);
    // When this is true, the inner-body selections below are also sent so that the server can
    // subtract them.
    args.put("SubtractingSelectedInsideBodies",subtractingSelectedInsideBodies);
    
    NeoCommandHelper.addClientServerObjectsTo(args, "InnerBodies", selectedInnerBodies);
    NeoCommandHelper.addClientServerObjectsTo(args, "InnerBodyGroups", innerBodyGroups);       
    NeoCommandHelper.addClientServerObjectsTo(args, "InnerBodyCadFilters", selectedInnerCadFilters);

    args.put("UniteToleranceOption", uniteToleranceOption);
    
    args.put("UniteTolerance", uniteTolerance);
    
    // The caller's cap-fill option is sent under the "CapFillMethod" key, so the parameter name
    // and the key differ.
    args.put("CapFillMethod", capFillOption);
    // This is passed through as given; this method neither reads nor checks it.
    args.put("ConcreteFeatureCreationVersion", concreteFeatureCreationVersion);
    
    // Loop selection travels as an option plus explicit include and exclude edge lists. Empty
    // vectors are sent just like full ones.
    args.put("LoopExtractionOption", loopExtractionOption);
    args.put("AdvancedOptionsEnabled", advancedOptionsEnabled); 
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "IncludedLoopEdges", includedLoopEdges);
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "ExcludedLoopEdges", excludedLoopEdges);             
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "FacesOfVolumesToExtract", facesOfVolumesToExtract);     
    
    
    // Display flags are sent only in leak-path mode. Otherwise the showX arguments and
    // needsLeakPathDetection are dropped, and the keys are missing from the request, not set to
    // false.
    if(isLeakPathDetection)
    {
      // In leak-path mode these two flags are always true, whatever the caller passes.
      args.put("DisplayLeakPath", true);
      args.put("RetainParasolidState", true);
      // The caller's needsLeakPathDetection value is sent under the "NeedsRegeneration" key.
      args.put("NeedsRegeneration", needsLeakPathDetection);
      args.put("ShowCurves", showCurves);
      args.put("ShowFaces", showFaces);
      args.put("ShowHiddenCurves", showHiddenCurves);
      args.put("ShowHiddenFaces", showHiddenFaces);
      args.put("ShowLeakPathFaces", showLeakPathFaces);
    }
    
    // Passes the assembled set to the single-argument updatePreview overload this class inherits.
    updatePreview(args);
  }

  /**
   * Sets closed loop id
   * @param closedLoopId closed loop id
   * @return whether leak has been found
   * 
   * @e.g.
   * <pre>
   * 
   * IntersectBodiesFeature intersectBodiesFeature = simulation.getFeatureManager().createIntersectBodies(bodyList);
   * InternalFluidExtractionFeature internalFluidExtractionFeature =
   *                                simulation.getFeatureManager().createInternalFluidExtractionFeature();
   * internalFluidExtractionFeature.setAutoObjectSelection(true);
   * internalFluidExtractionFeature.setNewBodiesCollectiveName("Internal Fluid");
   * internalFluidExtractionFeature.setAdvancedOptionsEnabled(true);
   * internalFluidExtractionFeature.setUniteTolerance(0.1);
   * InternalFluidExtractionPreview preview =  internalFluidExtractionFeature.getPreview(); 
   * preview.setClosedLoopId(leak);
   * feature.setSelectedClosedLoop();
   * internalFluidExtractionFeature.execute();
   * 
   * </pre>
   */ 
  public boolean setClosedLoopId(int closedLoopId)
  {
    // Every command on this class names this preview in its arguments so the server can tell which
    // preview to act on.
    NeoProperty args = new NeoProperty();
    args.put("InternalFluidExtractionPreview", this);  
    args.put("ClosedLoopId", closedLoopId);
    NeoProperty out = execute("SetClosedLoopId", args);
    // The return value is taken from the "LeakFound" entry of the server's reply, not computed
    // here.
    return out.getBoolean("LeakFound");
  }

  /**
   * Toggle display of extracted loops
   * @param showLoops
   * 
   * @e.g.
   * <pre>
   * 
   * IntersectBodiesFeature intersectBodiesFeature = simulation.getFeatureManager().createIntersectBodies(bodyList);
   * InternalFluidExtractionFeature internalFluidExtractionFeature =
   *                                simulation.getFeatureManager().createInternalFluidExtractionFeature();
   * internalFluidExtractionFeature.setAutoObjectSelection(true);
   * internalFluidExtractionFeature.setNewBodiesCollectiveName("Internal Fluid");
   * internalFluidExtractionFeature.setAdvancedOptionsEnabled(true);
   * internalFluidExtractionFeature.setUniteTolerance(0.1);
   * InternalFluidExtractionPreview preview =  internalFluidExtractionFeature.getPreview(); 
   * preview.setShowLoops(false);
   * internalFluidExtractionFeature.execute();
   * 
   * </pre>
   */ 
  public void setShowLoops(boolean showLoops)
  {
    NeoProperty args = new NeoProperty();
    args.put("InternalFluidExtractionPreview", this);
    args.put("ShowLoops", showLoops);
    // Only sends the flag; the server's reply is ignored.
    execute("SetShowExtractionLoops", args);
  }
  
   /**
   * Set the grow faces level
   * 
   * @e.g.
   * <pre>
   * InternalFluidExtractionPreview preview = get internal fluid feature preview;
   * preview.setGrowFacesLevel(growFacesLevel);
   * </pre>
   */ 
  public void setGrowFacesLevel(int growFacesLevel)
  {
    NeoProperty args = new NeoProperty();
    args.put("InternalFluidExtractionPreview", this);
    args.put("GrowFacesLevel", growFacesLevel);
    // The level is sent unchecked. getNumberOfGrowFacesLevel reports how many levels the server
    // has.
    execute("SetGrowFacesLevel", args);
  }

  /**
   * Get the number of closed loops
   * @return Number of closed loops
   * 
   * @e.g.
   * <pre>
   * 
   *  int nbrOfClosedLoops = preview.getNumberOfClosedLoops();
   * </pre>
   */ 
  public int getNumberOfClosedLoops()
  {
    NeoProperty args = new NeoProperty();
    args.put("InternalFluidExtractionPreview", this);
    NeoProperty out = execute("GetNumberOfClosedLoops", args);
    // The count comes from the server reply, so it reflects the last preview the server computed.
    return out.getInt("NumberOfClosedLoops");
  }

  /**
   * Get the number of grow faces level
   * @return Number of grow faces level
   * 
   * @e.g.
   * <pre>
   * InternalFluidExtractionPreview preview = get internal fluid feature preview;
   * int growFacesNbr = preview.getNumberOfGrowFacesLevel();
   * </pre>
   */ 
  public int getNumberOfGrowFacesLevel()
  {
    NeoProperty args = new NeoProperty();
    args.put("InternalFluidExtractionPreview", this);
    NeoProperty out = execute("GetNumberOfGrowFacesLevel", args);
    return out.getInt("NumberOfGrowFacesLevel");
  }

  /**
   * Returns leak path status
   * @return leak path status
   * 
   * @e.g.
   * <pre>
   * IntersectBodiesFeature intersectBodiesFeature = simulation.getFeatureManager().createIntersectBodies(bodyList);
   * InternalFluidExtractionFeature internalFluidExtractionFeature =
   *                                simulation.getFeatureManager().createInternalFluidExtractionFeature();
   * internalFluidExtractionFeature.setAutoObjectSelection(true);
   * internalFluidExtractionFeature.setNewBodiesCollectiveName("Internal Fluid");
   * internalFluidExtractionFeature.setAdvancedOptionsEnabled(true);
   * internalFluidExtractionFeature.setUniteTolerance(0.1);
   * InternalFluidExtractionPreview preview =  internalFluidExtractionFeature.getPreview(); 
   * NeoProperty properties = preview.getLeakPathStatus();     
   * </pre>
   */ 
  public NeoProperty getLeakPathStatus()
  {
    NeoProperty args = new NeoProperty();
    args.put("InternalFluidExtractionPreview", this);
    // Hands the server's reply back unchanged; callers read the status entries from it.
    return execute("GetLeakPathStatus", args);
  }
  
  /**
   * Toggle display of leak path depth
   * @param status
   * 
   * @e.g.
   * <pre>
   * IntersectBodiesFeature intersectBodiesFeature = simulation.getFeatureManager().createIntersectBodies(bodyList);
   * InternalFluidExtractionFeature internalFluidExtractionFeature =
   *                                simulation.getFeatureManager().createInternalFluidExtractionFeature();
   * internalFluidExtractionFeature.setAutoObjectSelection(true);
   * internalFluidExtractionFeature.setNewBodiesCollectiveName("Internal Fluid");
   * internalFluidExtractionFeature.setAdvancedOptionsEnabled(true);
   * internalFluidExtractionFeature.setUniteTolerance(0.1);
   * InternalFluidExtractionPreview preview =  internalFluidExtractionFeature.getPreview(); 
   * preview.setShowLeakPathDepth(true);
   * internalFluidExtractionFeature.execute();
   * 
   * </pre>
   */ 
  public void setShowLeakPathDepth(boolean status)
  {
    NeoProperty args = new NeoProperty();
    args.put("InternalFluidExtractionPreview", this);
    args.put("ShowLeakPathDepth", status);
    execute("SetShowLeakPathDepth", args);
  }
  
  /**
   * Toggle display of faces
   * @param status
   * 
   * @e.g.
   * <pre>
   * IntersectBodiesFeature intersectBodiesFeature = simulation.getFeatureManager().createIntersectBodies(bodyList);
   * InternalFluidExtractionFeature internalFluidExtractionFeature =
   *                                simulation.getFeatureManager().createInternalFluidExtractionFeature();
   * internalFluidExtractionFeature.setAutoObjectSelection(true);
   * internalFluidExtractionFeature.setNewBodiesCollectiveName("Internal Fluid");
   * internalFluidExtractionFeature.setAdvancedOptionsEnabled(true);
   * internalFluidExtractionFeature.setUniteTolerance(0.1);
   * InternalFluidExtractionPreview preview =  internalFluidExtractionFeature.getPreview(); 
   * preview.setShowFaces(true);
   * internalFluidExtractionFeature.execute();
   * 
   * </pre>
   */
  
  public void setShowFaces(boolean status)
  {
    NeoProperty args = new NeoProperty();
    args.put("InternalFluidExtractionPreview", this);
    args.put("ShowFaces", status);
    execute("SetShowFaces", args);
  }
  
  /**
   * Toggle display of leak curves
   * @param status
   * 
   * @e.g.
   * <pre>
   * IntersectBodiesFeature intersectBodiesFeature = simulation.getFeatureManager().createIntersectBodies(bodyList);
   * InternalFluidExtractionFeature internalFluidExtractionFeature =
   *                                simulation.getFeatureManager().createInternalFluidExtractionFeature();
   * internalFluidExtractionFeature.setAutoObjectSelection(true);
   * internalFluidExtractionFeature.setNewBodiesCollectiveName("Internal Fluid");
   * internalFluidExtractionFeature.setAdvancedOptionsEnabled(true);
   * internalFluidExtractionFeature.setUniteTolerance(0.1);
   * InternalFluidExtractionPreview preview =  internalFluidExtractionFeature.getPreview(); 
   * preview.setShowLeakCurves(true);
   * internalFluidExtractionFeature.execute();
   * 
   * </pre>
   */
  
  public void setShowLeakCurves(boolean status)
  {
    NeoProperty args = new NeoProperty();
    args.put("InternalFluidExtractionPreview", this);
    args.put("ShowLeakCurves", status);
    execute("SetShowLeakCurves", args);
  }
 
  /**
   * Toggle display of faces depth
   * @param status
   * 
   * @e.g.
   * <pre>
   * IntersectBodiesFeature intersectBodiesFeature = simulation.getFeatureManager().createIntersectBodies(bodyList);
   * InternalFluidExtractionFeature internalFluidExtractionFeature =
   *                                simulation.getFeatureManager().createInternalFluidExtractionFeature();
   * internalFluidExtractionFeature.setAutoObjectSelection(true);
   * internalFluidExtractionFeature.setNewBodiesCollectiveName("Internal Fluid");
   * internalFluidExtractionFeature.setAdvancedOptionsEnabled(true);
   * internalFluidExtractionFeature.setUniteTolerance(0.1);
   * InternalFluidExtractionPreview preview =  internalFluidExtractionFeature.getPreview(); 
   * preview.setShowFacesDepth(true);
   * internalFluidExtractionFeature.execute();
   * 
   * </pre>
   */ 
  public void setShowFacesDepth(boolean status)
  {
    NeoProperty args = new NeoProperty();
    args.put("InternalFluidExtractionPreview", this);
    args.put("ShowFacesDepth", status);
    execute("SetShowFacesDepth", args);
  }
  
  /**
   * Toggle display of path faces
   * @param status
   * 
   * @e.g.
   * <pre>
   * IntersectBodiesFeature intersectBodiesFeature = simulation.getFeatureManager().createIntersectBodies(bodyList);
   * InternalFluidExtractionFeature internalFluidExtractionFeature =
   *                                simulation.getFeatureManager().createInternalFluidExtractionFeature();
   * internalFluidExtractionFeature.setAutoObjectSelection(true);
   * internalFluidExtractionFeature.setNewBodiesCollectiveName("Internal Fluid");
   * internalFluidExtractionFeature.setAdvancedOptionsEnabled(true);
   * internalFluidExtractionFeature.setUniteTolerance(0.1);
   * InternalFluidExtractionPreview preview =  internalFluidExtractionFeature.getPreview(); 
   * preview.setShowPathFaces(true);
   * internalFluidExtractionFeature.execute();
   * 
   * </pre>
   */ 
  public void setShowPathFaces(boolean status)
  {
    NeoProperty args = new NeoProperty();
    args.put("InternalFluidExtractionPreview", this);
    args.put("ShowPathFaces", status);
    execute("SetShowPathFaces", args);
  }
   
  /**
   * Get the number of extractions
   * @return Number of extractions
   * 
   * @e.g.
   * 
   * <pre>
   * InternalFluidExtractionPreview preview = get internal fluid feature extract preview;
   * nbrOfExtractions = preview.getNumberOfExtractions();
   * </pre>
   */ 
  public int getNumberOfExtractions()
  {
    NeoProperty args = new NeoProperty();
    // Unlike the other commands here, this one passes the preview under the
    // "InternalFluidExtraction" key.
    args.put("InternalFluidExtraction", this);
    NeoProperty out = execute("GetNumberOfExtractions", args);
    return out.getInt("NumberOfExtractions");
  }
}
