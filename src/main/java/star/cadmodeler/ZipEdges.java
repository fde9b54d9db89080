package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.cadmodeler.ui.ZipEdgesFeaturePanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * Represents a Zip Edges feature.
 */
@StarBean(display = "Zip Edges", hint = "Zip Edges Feature", visualId = "ZipEdgesIcon")
public class ZipEdges extends EdgesFeature
{
  // Display names of the zip types.
  @StarField("Between Two Edge Sets") public static final String ZIP_SET = Localizer.getField("ZIP_SET");
  /**
   * These display strings are what getZipTypeProp returns for option 1 and for every other option.
   */
  @StarField("Loop of Edges") public static final String ZIP_LOOP = Localizer.getField("ZIP_LOOP");
  
  /**
   * Constructor. Use the feature manager's <i>createZipEdgesFeature()</i> to create ZipEdges features.
   */
  public ZipEdges(ClientServerObjectKey key)
  {
    super(key);
  }
  
  /**
   * Returns Cad Workbench panel for editing/previewing Zip Edges feature.
   */
  @Override
  public SourceEditorPanel getEditPanel()
  {
    return new ZipEdgesFeaturePanel(this);
  }
  
  /**
   * Sets the Edges that will be Zipped.
   * @param sourceEdges a vector of pointers to Edges
   */
  public void setSourceEdges(Vector<Edge> sourceEdges)
  {
    // The call is journaled with its argument before the server command runs, so a recording
    // replays setSourceEdges itself.
    NeoJournableArgument[] methodArgs = { new NeoJournalObjectVectorArg(sourceEdges) };
    methodToJournal("setSourceEdges", methodArgs);
    
    NeoProperty args = new NeoProperty();
    args.put("ZipEdges", this);
    // The edges are packed as topological entities under "SourceEdges", the same key
    // getSourceEdges reads from the reply.
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "SourceEdges", sourceEdges);
    execute("SetZipEdgesSourceEdges", args);
  }
  
  /**
   * Retrieves the Edges that will be Zipped.
   */
  public Vector<Edge> getSourceEdges()
  {
    NeoProperty args = new NeoProperty();
    args.put("ZipEdges", this);
    NeoProperty res = execute("GetZipEdgesSourceEdges", args);
    
    // Edges are resolved through the CAD object repository, whereas the filter getters resolve
    // through the object registry.
    return getModel().getCadObjectRepository().getObjectVector(res, "SourceEdges");
  }
  
  /**
   * Sets the other Edges that will be Zipped to the SourceEdges.
   * @param targetEdges a vector of pointers to Edges
   */
  public void setTargetEdges(Vector<Edge> targetEdges)
  {
    NeoJournableArgument[] methodArgs = { new NeoJournalObjectVectorArg(targetEdges) };
    methodToJournal("setTargetEdges", methodArgs);
    
    NeoProperty args = new NeoProperty();
    args.put("ZipEdges", this);
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "TargetEdges", targetEdges);
    execute("SetZipEdgesTargetEdges", args);
  }
  
  /**
   * Retrieves the other Edges that will be Zipped to the SourceEdges.
   */
  public Vector<Edge> getTargetEdges()
  {
    NeoProperty args = new NeoProperty();
    args.put("ZipEdges", this);
    NeoProperty res = execute("GetZipEdgesTargetEdges", args);
    
    return getModel().getCadObjectRepository().getObjectVector(res, "TargetEdges");
  }
  
  /**
   * Sets the source zip edge cad filters that will be Zipped.
   * @param cadFilters a collection of cad filters as sources
   */
  public void setSourceEdgeCadFilters(Collection<CadFilter> cadFilters)
  {
    NeoJournableArgument[] methodArgs = { new NeoJournalObjectVectorArg(cadFilters) };
    methodToJournal("setSourceEdgeCadFilters", methodArgs);
    
    // The command helper receives a Vector copy, while the journal above records the collection as
    // it was passed.
    Vector<CadFilter> filterVec = new Vector<CadFilter>(cadFilters);
    NeoProperty args = new NeoProperty();
    args.put("ZipEdges", this);
    // Source and target setters both use the key "CadFilters", so only the command name tells them
    // apart.
    NeoCommandHelper.addClientServerObjectsTo(args, "CadFilters", filterVec);
    execute("SetZipEdgesSourceEdgeCadFilters", args);
  }
  
  /**
   * Retrieves the source zip edge cad filters that will be Zipped.
   */
  public Vector<CadFilter> getSourceEdgeCadFilters()
  {
    NeoProperty args = new NeoProperty();
    args.put("ZipEdges", this);
    NeoProperty res = execute("GetZipEdgesSourceEdgeCadFilters", args);
    
    return res.getObjectVector("CadFilters", getObjectRegistry());
  }
  
  
  /**
   * Sets the target zip edge cad filters that will be Zipped.
   * @param cadFilters a collection of cad filters as targets
   */
  public void setTargetEdgeCadFilters(Collection<CadFilter> cadFilters)
  {
    NeoJournableArgument[] methodArgs = { new NeoJournalObjectVectorArg(cadFilters) };
    methodToJournal("setTargetEdgeCadFilters", methodArgs);
    
    Vector<CadFilter> filterVec = new Vector<CadFilter>(cadFilters);
    NeoProperty args = new NeoProperty();
    args.put("ZipEdges", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "CadFilters", filterVec);
    execute("SetZipEdgesTargetEdgeCadFilters", args);
  }
  
  /**
   * Retrieves the target zip edge cad filters that will be Zipped.
   */
  public Vector<CadFilter> getTargetEdgeCadFilters()
  {
    NeoProperty args = new NeoProperty();
    args.put("ZipEdges", this);
    NeoProperty res = execute("GetZipEdgesTargetEdgeCadFilters", args);
    
    return res.getObjectVector("CadFilters", getObjectRegistry());
  }
  
  /**
   * Gets the flag indicating ZippedEdges should be converted to solid.
   */
  public boolean getConvertToSolid()
  {
    return getBoolean("ConvertToSolid");
  }
  
  /**
   * Sets the flag indicating ZippedEdges should be converted to solid.
   * @param mode boolean
   */
  public void setConvertToSolid(boolean mode)
  {
    set("ConvertToSolid", mode);
  }
    
  @Internal
  @StarBeanProperty(display = "Attempt to Form Solid", index = 30, hint = "Attempt to Form Solid")
  public boolean getConvertToSolidFlag() { return getConvertToSolid(); }
  
  /**
   * This also marks the property as changed from the client, which setConvertToSolid on its own
   * does not do.
   */
  @Internal
  public void setConvertToSolidFlag(boolean flag) { setConvertToSolid(flag); setPropertyChangedFromClient(); }
  
  /**
   * Gets the zip edges option.
   * 1 - ZIP_LOOP
   * 0 - ZIP_SET
   */
  public int getZipOption()
  {
    return getInt("ZipOption");
  }
  
  /**
   * Sets the zip edges option.
   * 1 - ZIP_LOOP
   * 0 - ZIP_SET
   */
  public void setZipOption(int option)
  {
    set("ZipOption", option);
  }
   
  @Internal
  @StarBeanProperty(readOnly = true, display = "Zip Type", index = 20, hint = "Zip Type")
  public String getZipTypeProp()
  {
    int type = getZipOption();
    // Any value other than 1 shows as ZIP_SET. For example, both 0 and 2 display "Between Two Edge
    // Sets".
    return type == 1 ? ZIP_LOOP : ZIP_SET;
  }
  
  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName)
  {
    // Export the feature to a variable name that we know, and record this name.
    String feature = journal.methodToJournal(featureManagerJournalName, "createZipEdgesFeature", null,
                                             this, ZipEdges.class);
    
    // Call setSourceEdges() on the new feature
    {
      // Replay order: source edges and filters, then target edges and filters, then the zip
      // option, then the solid flag. Every value is read from the server at export time.
      String[] methodArgs = new String[] { CadExportJournalUtilities.asJournal(journal, getSourceEdges()) };
      journal.methodToJournal(feature, "setSourceEdges", methodArgs);
    }
    {
      String[] methodArgs = new String[] { CadExportJournalUtilities.asJournal(journal, getSourceEdgeCadFilters()) };
      journal.methodToJournal(feature, "setSourceEdgeCadFilters", methodArgs);
    }
    // Call setTargetEdges() on the new feature
    {
      String[] methodArgs = new String[] { CadExportJournalUtilities.asJournal(journal, getTargetEdges()) };
      journal.methodToJournal(feature, "setTargetEdges", methodArgs);
    }
    {
      String[] methodArgs = new String[] { CadExportJournalUtilities.asJournal(journal, getTargetEdgeCadFilters()) };
      journal.methodToJournal(feature, "setTargetEdgeCadFilters", methodArgs);
    }
    // Call setZipOption() on the new feature
    {
      String[] methodArgs = new String[] { CadExportJournalUtilities.asJournal(journal, getZipOption()) };
      journal.methodToJournal(feature, "setZipOption", methodArgs);
    }
    // Call setConvertToSolid() on the new feature
    {
      // The flag is boxed as a Boolean before it is formatted for the journal.
      String[] methodArgs = new String[] { CadExportJournalUtilities.asJournal(journal, Boolean.valueOf(getConvertToSolid())) };
      journal.methodToJournal(feature, "setConvertToSolid", methodArgs);
    }
    
    // Shared feature data is written after the zip-specific calls.
    super.exportFeatureConcreteData(journal, featureManagerJournalName, false);
  }
}
