package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.cadmodeler.ui.BridgeSurfacePanel;
import star.common.ScalarPhysicalQuantityInput;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * A feature to create a bridging surface (or patch that joins the selected edges) between set of edges of a body.
 */
@StarBean(display = "Bridge Surface", hint = "Bridge Surface Feature", visualId = "BridgeSurface")
public class BridgeSurface extends EdgesFeature
{
  public BridgeSurface(ClientServerObjectKey key)
  {
    super(key);
  }

  @Override
  public SourceEditorPanel getEditPanel()
  {
    return new BridgeSurfacePanel(this);
  }

  /**
   * Set the advanced mode flag.
   *
   * @param advMode the advanced mode flag.
   */
  public void setAdvancedMode(boolean advMode)
  {
    this.set("AdvancedMode", advMode);
  }

  /**
   * Query the advanced mode flag.
   *
   * @return the advanced mode flag.
   */
  public boolean getAdvancedMode()
  {
    return this.getBoolean("AdvancedMode");
  }

  /**
   * Set a flag indicating whether a smooth or C0 connection is created at the end of the blend connecting to the first selected edge.
   *
   * @param sourceBlend true for smooth connection, false for C0 connection.
   */
  public void setSourceSmoothBlend(boolean sourceBlend)
  {
    this.set("SourceSmoothBlend", sourceBlend);
  }

  /**
   * Query a flag indicating whether a smooth or C0 connection is created at the end of the blend connecting to the first
   * selected edge.
   *
   * @return true for smooth connection, false for C0 connection.
   */
  public boolean getSourceSmoothBlend()
  {
    return this.getBoolean("SourceSmoothBlend");
  }

  /**
   * Set a flag indicating whether a smooth or C0 connection is created at the end of the blend connecting to the last
   * selected edge.
   *
   * @param targetBlend true for smooth connection, false for C0 connection.
   */
  public void setTargetSmoothBlend(boolean targetBlend)
  {
    this.set("TargetSmoothBlend", targetBlend);
  }

  /**
   * Query a flag indicating whether a smooth or C0 connection is created at the end of the blend connecting to the last
   * selected edge.
   *
   * @return true for smooth connection, false for C0 connection.
   */
  public boolean getTargetSmoothBlend()
  {
    return this.getBoolean("TargetSmoothBlend");
  }

  /**
   * Set a flag indicating whether to sew together the resulting surface body connecting the edges.
   *
   * @param sewOption true to merge the surface body with neighboring bodies during sewing.
   */
  public void setSewOption(boolean sewOption)
  {
    this.set("SewOption", sewOption);
  }

  /**
   * Query a flag indicating whether to sew together the resulting surface body connecting the edges.
   *
   * @return true to merge the surface body with neighboring bodies during sewing.
   */
  public boolean getSewOption()
  {
    return this.getBoolean("SewOption");
  }

  /**
   * Set the Exclude Smooth Vertices flag.
   *
   * @param smvOption the Exclude Smooth Vertices flag.
   */
  public void setExcludeSmoothVertices(boolean smvOption)
  {
    this.set("ExcludeSmoothVertices", smvOption);
  }

  /**
   * Query the Exclude Smooth Vertices flag.
   *
   * @return the Exclude Smooth Vertices flag.
   */
  public boolean getExcludeSmoothVertices()
  {
    return this.getBoolean("ExcludeSmoothVertices");
  }

  /**
   * Set the number of source edges.
   *
   * @param numEdges number of source edges.
   */
  public void setSourceEdgesCount(int numEdges)
  {
    this.set("SourceEdgesCount", numEdges);
  }

  /**
   * Query the number of source edges.
   *
   * @return number of source edges.
   */
  public int getSourceEdgesCount()
  {
    return this.getInt("SourceEdgesCount");
  }

  /**
   * Set the edge set filter for head side of the blend surface.
   *
   * @param cadFilters set of CAD filter
   */
  public void setSourceEdgeCadFilters(Collection<CadFilter> cadFilters)
  {
    // The call is journaled with the caller's collection before the command runs. The filters are
    // then copied into a Vector for the command.
    NeoJournableArgument[] argsArray =
    {
      new NeoJournalObjectVectorArg(cadFilters)
    };
    this.methodToJournal("setSourceEdgeCadFilters", argsArray);

    Vector<CadFilter> filterVec = new Vector<>(cadFilters);
    final NeoProperty args = new NeoProperty();
    args.put("BridgeSurface", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "CadFilters", filterVec);
    this.execute("SetSourceEdgeCadFilters", args);
  }

  /**
   * Query the edge set filter for the head side of the blend surface.
   *
   * @return set of CAD filters.
   */
  public Vector<CadFilter> getSourceEdgeCadFilters()
  {
    final NeoProperty args = new NeoProperty();
    args.put("BridgeSurface", this);
    final NeoProperty response = this.execute("GetSourceEdgeCadFilters", args);
    return response.getObjectVector("CadFilters", getObjectRegistry());
  }

  /**
   * Set the edge set filter for tail side of the blend surface.
   *
   * @param cadFilters set of CAD filters
   */
  public void setTargetEdgeCadFilters(Collection<CadFilter> cadFilters)
  {
    // This follows the same order as setSourceEdgeCadFilters: journal first, then the
    // SetTargetEdgeCadFilters command.
    NeoJournableArgument[] argsArray =
    {
      new NeoJournalObjectVectorArg(cadFilters)
    };
    this.methodToJournal("setTargetEdgeCadFilters", argsArray);

    Vector<CadFilter> filterVec = new Vector<>(cadFilters);
    final NeoProperty args = new NeoProperty();
    args.put("BridgeSurface", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "CadFilters", filterVec);
    this.execute("SetTargetEdgeCadFilters", args);
  }

  /**
   * Query the edge set filter on the tail side of blend surface.
   *
   * @return set of CAD filters
   */
  public Vector<CadFilter> getTargetEdgeCadFilters()
  {
    final NeoProperty args = new NeoProperty();
    args.put("BridgeSurface", this);
    final NeoProperty response = this.execute("GetTargetEdgeCadFilters", args);
    return response.getObjectVector("CadFilters", getObjectRegistry());
  }

  /**
   * Select the support body for the blend surface; null clears it.
   *
   * @param body support body, or null
   */
  public void setSupportBody(Body body)
  {
    // The call is journaled even for null, so replay clears the support body as well.
    NeoJournableArgument[] argsArray = { body };
    this.methodToJournal("setSupportBody", argsArray);

    final NeoProperty args = new NeoProperty();
    args.put("BridgeSurface", this);
    // A null body leaves the SupportBody key out, which is how null clears the support body.
    if (body != null)
    {
      args.put("SupportBody", body);
    }
    this.execute("SetSupportBody", args);
  }

  /**
   * Query the support body for the blend surface.
   *
   * @return support body, or null if none is set
   */
  public Body getSupportBody()
  {
    final NeoProperty args = new NeoProperty();
    args.put("BridgeSurface", this);
    final NeoProperty response = this.execute("GetSupportBody", args);
    // The response has no SupportBody entry when none is set, and that case is reported as null.
    if (response.containsKey("SupportBody"))
    {
      return (Body) response.getObject("SupportBody", this.getObjectRegistry());
    }
    return null;
  }

  /**
   * Query the tolerance to calculate if two edges connected.
   *
   * @return scalar quantity
   */
  public CadModelScalarQuantity getTolerance()
  {
    return (CadModelScalarQuantity) this.getClientServerObject(TOLERANCE_TAG);
  }

  /**
   * Utility function that finds and returns the sets of edges that are disconnected from each other.
   *
   * @param edges Edges to be searched for disconnected groups of edges
   * @return two sets of edges, or an empty vector if the search failed
   */
  public Vector<Vector<Edge>> findDisconnectedSets(Collection<Edge> edges)
  {
    // The edges are copied before being added to the command. When Status is false the result is
    // empty. Otherwise it holds exactly two entries, Edges1 then Edges2.
    final NeoProperty args = new NeoProperty();
    args.put("BridgeSurface", this);
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Edges", new Vector<>(edges));
    final NeoProperty response = this.execute("FindDisconnectedSets", args);
    boolean status = response.getBoolean("Status");
    Vector<Vector<Edge>> edgeSets = new Vector<>();
    // Only a true Status adds the sets, so callers can test isEmpty() to detect a failed search.
    if (true == status)
    {
      edgeSets.add(this.getModel().getCadObjectRepository().getObjectVector(response, "Edges1"));
      edgeSets.add(this.getModel().getCadObjectRepository().getObjectVector(response, "Edges2"));
    }
    return edgeSets;
  }

  /**
   * Chooses which creation call exportFeatureConcreteData writes to the journal.
   */
  @Internal
  public void setConcreteFeatureCreationVersion(int version)
  {
    this.set("ConcreteFeatureCreationVersion", version);
  }

  @Internal
  public int getConcreteFeatureCreationVersion()
  {
    return this.getInt("ConcreteFeatureCreationVersion");
  }

  /**
   * The property-sheet accessors wrap the plain getters. Their setters also call
   * setPropertyChangedFromClient.
   */
  @Internal
  @StarBeanProperty(display = "Source Smooth Blend",
                    hint = "Source Smooth Blend Option")
  public boolean getSourceSmoothBlendFlag()
  {
    return this.getSourceSmoothBlend();
  }

  @Internal
  public void setSourceSmoothBlendFlag(boolean flag)
  {
    this.setSourceSmoothBlend(flag);
    this.setPropertyChangedFromClient();
  }

  @Internal
  @StarBeanProperty(display = "Target Smooth Blend",
                    hint = "Target Smooth Blend Option")
  public boolean getTargetSmoothBlendFlag()
  {
    return this.getTargetSmoothBlend();
  }

  @Internal
  public void setTargetSmoothBlendFlag(boolean flag)
  {
    this.setTargetSmoothBlend(flag);
    this.setPropertyChangedFromClient();
  }

  @Internal
  @StarBeanProperty(display = "Exclude Smooth Vertices",
                    hint = "Exclude Smooth Vertices Option")
  public boolean getExcludeSmoothVerticesFlag()
  {
    return this.getExcludeSmoothVertices();
  }

  @Internal
  public void setExcludeSmoothVerticesFlag(boolean flag)
  {
    this.setExcludeSmoothVertices(flag);
    this.setPropertyChangedFromClient();
  }

  public static final String TOLERANCE_TAG = "Tolerance";

  @Internal
  @StarBeanProperty(display = "Tolerance Value",
                    hint = "Tolerance Value")
  public ScalarPhysicalQuantityInput getToleranceInput()
  {
    // Each read of this property fires a TOLERANCE_TAG change notification before the input is
    // returned.
    this.getTolerance().getPropertyChangeObservable().notifyObservers(BridgeSurface.TOLERANCE_TAG);
    return this.getTolerance().getInput();
  }

  @Internal
  public void setToleranceInput(ScalarPhysicalQuantityInput tolerance)
  {
    this.getTolerance().setInput(tolerance);
    this.setPropertyChangedFromClient();
  }

  @Internal
  @StarBeanProperty(display = "Sew Bodies",
                    hint = "Sew Bodies Option")
  public boolean getSewOptionFlag()
  {
    return this.getSewOption();
  }

  @Internal
  public void setSewOptionFlag(boolean flag)
  {
    this.setSewOption(flag);
    this.setPropertyChangedFromClient();
  }

  /**
   * The tolerance is named "<feature>.getTolerance()". Every other child is named by the base
   * class.
   */
  @Override
  public String journalChild(final ClientServerObject child)
  {
    String j = this.asJournalSymbol() + ".";
    if (child == this.getTolerance())
    {
      j += "getTolerance()";
    }
    else
    {
      j = super.journalChild(child);
    }

    return j;

  }

  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName)
  {
    String featureName = null;
    // Versions below 2 are journaled as createBridgeSurface and 2 or above as
    // createBridgeSurface_2, so replay recreates the feature through the same creation call.
    if (this.getConcreteFeatureCreationVersion() < 2)
    {
      featureName = journal.methodToJournal(featureManagerJournalName, "createBridgeSurface", null, this, BridgeSurface.class);
    }
    else
    {
      featureName = journal.methodToJournal(featureManagerJournalName, "createBridgeSurface_2", null, this, BridgeSurface.class);
    }

    // The tolerance is created and given its value right after the feature, before the edges and
    // options.
    String toleranceJournalSymbol = featureName + ".getTolerance()";
    this.getTolerance().exportCreationOfDPInJournal(journal, toleranceJournalSymbol);
    this.getTolerance().exportAsJournal(journal, toleranceJournalSymbol);

    // Edges are written in order. The source blend flag refers to the first selected edge and the
    // target flag to the last, so the order carries meaning.
    String[] edgesArgs =
    {
      CadExportJournalUtilities.asJournal(journal, this.getOrderedEdges())
    };
    journal.methodToJournal(featureName, "setEdges", edgesArgs);

    // The source edge count is written right after the edges it counts.
    String[] sourceCountArgs =
    {
      CadExportJournalUtilities.asJournal(journal, this.getSourceEdgesCount())
    };
    journal.methodToJournal(featureName, "setSourceEdgesCount", sourceCountArgs);

    String[] sourceFilterArgs =
    {
      CadExportJournalUtilities.asJournal(journal, this.getSourceEdgeCadFilters())
    };
    journal.methodToJournal(featureName, "setSourceEdgeCadFilters", sourceFilterArgs);

    String[] targetFilterArgs =
    {
      CadExportJournalUtilities.asJournal(journal, this.getTargetEdgeCadFilters())
    };
    journal.methodToJournal(featureName, "setTargetEdgeCadFilters", targetFilterArgs);

    String[] sourceBlendArgs =
    {
      CadExportJournalUtilities.asJournal(journal, this.getSourceSmoothBlend())
    };
    journal.methodToJournal(featureName, "setSourceSmoothBlend", sourceBlendArgs);

    String[] targetBlendArgs =
    {
      CadExportJournalUtilities.asJournal(journal, this.getTargetSmoothBlend())
    };
    journal.methodToJournal(featureName, "setTargetSmoothBlend", targetBlendArgs);

    String[] sewArgs =
    {
      CadExportJournalUtilities.asJournal(journal, this.getSewOption())
    };
    journal.methodToJournal(featureName, "setSewOption", sewArgs);

    String[] excludeArgs =
    {
      CadExportJournalUtilities.asJournal(journal, this.getExcludeSmoothVertices())
    };
    journal.methodToJournal(featureName, "setExcludeSmoothVertices", excludeArgs);

    // With no support body the literal "null" is journaled, so replay calls setSupportBody(null)
    // and leaves none set.
    String supportBodyJournal = "null";
    if(this.getSupportBody() != null)
    {
      supportBodyJournal = CadExportJournalUtilities.asJournal(journal, this.getSupportBody());
    }
    String[] supportBodyArgs
      = {supportBodyJournal};
    journal.methodToJournal(featureName, "setSupportBody", supportBodyArgs);

    // The base class data is exported last, after every setting of this feature.
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }
}
