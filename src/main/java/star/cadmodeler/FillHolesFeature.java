/*
 * A fill-holes feature whose settings live on the server and are reached through named commands.
 * Each edge or filter list is read by executing a Get command with "Feature" set to this object
 * and resolving the returned entries. Each list is written by first journaling the call and then
 * executing the matching Set command. The three boolean options are plain properties of this
 * object; their Flag variants are the UI bean properties and also call
 * setPropertyChangedFromClient. exportFeatureConcreteData rebuilds the whole feature as journal
 * calls: it creates the feature, replays every setting on it, and then hands over to the
 * superclass.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.cadmodeler.ui.FillHolesFeaturePanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * The feature to perform fill holes on a body.
 *
 */
@StarBean(
  display = "FillHoles",
  hint    = "FillHoles Feature",
  visualId = "FillHolesIcon"
)
public class FillHolesFeature extends BodiesFeature
{
  public FillHolesFeature( ClientServerObjectKey key ) {
    super(key);
  }

  @Override
  public SourceEditorPanel getEditPanel() {
    return new FillHolesFeaturePanel(this);
  }

  /**
   * Gets the edges to exclude from hole creation.
   */
  public Vector<Edge> getExcludedHoleEdges()
  {
    NeoProperty props = new NeoProperty();
    props.put("Feature", this);
    // The reply's "Edges" entry is turned into Edge objects by the model's CAD object repository,
    // not by the object registry that the filter getters use.
    props = this.execute("GetExcludedHoleEdges",props);
    return ( this.getModel().getCadObjectRepository().getObjectVector(props,
      "Edges") );
  }

  public void setExcludedHoleEdges( Vector<Edge> edges )
  {
    // Null entries are dropped once, and the result is used for both the journal and the server
    // command, so a replayed journal sends the same edges.
    Vector<Edge> edgeVec = removeNullEntities( edges );
    
    NeoJournableArgument[]  argsArray =
      {
        new NeoJournalObjectVectorArg( edgeVec )
      };
      // The journal records the call before the command runs, using the already filtered vector
      // rather than the caller's original.
      methodToJournal( "setExcludedHoleEdges", argsArray );

    NeoProperty props=new NeoProperty();

    props.put("Feature", this);
    // Edges are sent as topological entities, whereas the filter setters send CadFilters as
    // client-server objects.
    CadObjectCommandHelper.addTopologicalEntitiesTo( props, "Edges", edgeVec );
    execute("SetExcludedHoleEdges",props);
  }

  public void setExcludedEdgeCadFilters(Collection<CadFilter> cadFilters)
  {
     Vector<CadFilter> filterVec = removeNullEntities( cadFilters );

      NeoJournableArgument[] argsArray =
        { new NeoJournalObjectVectorArg( filterVec ) };
      methodToJournal("setExcludedEdgeCadFilters", argsArray);

    NeoProperty props = new NeoProperty();
    props.put("Feature", this);
    NeoCommandHelper.addClientServerObjectsTo(props, "CadFilters", filterVec);            
    execute("SetExcludedEdgeCadFilters",props);
   }
  
  public Vector<CadFilter> getExcludedEdgeCadFilters()
  {
    NeoProperty props = new NeoProperty();
    props.put("Feature", this);
    props = this.execute("GetExcludedEdgeCadFilters",props);
    // The returned vector is cast to Vector<CadFilter> without checking the element types.
    return (Vector<CadFilter>)( props.getObjectVector("CadFilters", getObjectRegistry()));
  }

  public void setNotchEdgeCadFilters(Collection<CadFilter> cadFilters)
  {
    Vector<CadFilter> filterVec = removeNullEntities( cadFilters );

      NeoJournableArgument[] argsArray =
        { new NeoJournalObjectVectorArg( filterVec ) };
      methodToJournal("setNotchEdgeCadFilters", argsArray);

    NeoProperty props = new NeoProperty();
    props.put("Feature", this);
    NeoCommandHelper.addClientServerObjectsTo(props, "CadFilters", filterVec);           
    execute("SetNotchEdgeCadFilters",props);
   }
  
  public Vector<CadFilter> getNotchEdgeCadFilters() 
  {
    NeoProperty props = new NeoProperty();
    props.put("Feature", this);
    props = this.execute("GetNotchEdgeCadFilters",props);
    return (Vector<CadFilter>)( props.getObjectVector("CadFilters", getObjectRegistry()));
  }

  /**
   * No command is executed here; the flag is read directly from this object's
   * "RemoveRedundantEdges" property, and the two options below work the same way.
   */
  public boolean getRemoveRedundantEdges() {
    return getBoolean("RemoveRedundantEdges");
    
  }

  public void setRemoveRedundantEdges(boolean set) {
    set("RemoveRedundantEdges", set);
    
  }

  public boolean getConvertToSolid() {
    return getBoolean("ConvertToSolid");
    
  }

  public void setConvertToSolid(boolean set) {
    set("ConvertToSolid", set);
    
  }

  public boolean getMergeCapFace() {
    return getBoolean("MergeCapFace");
   
  }

  public void setMergeCapFace(boolean set) {
    set("MergeCapFace", set);
    
  }

  /**
   * The Flag getters only delegate to the plain getters. They exist so the value appears as a
   * labelled bean property in the UI.
   */
  @Internal
  @StarBeanProperty(
      display = "Remove Redundant Edges",
      hint    = "Remove Redundant Edges"
    )
  public boolean getRemoveRedundantEdgesFlag() {
    return getRemoveRedundantEdges();
  }

  /**
   * This writes the same "RemoveRedundantEdges" property as setRemoveRedundantEdges, then marks
   * the change as coming from the client.
   */
  @Internal
  public void setRemoveRedundantEdgesFlag(boolean set) {
    set("RemoveRedundantEdges", set);
    this.setPropertyChangedFromClient();
  }
  
  @Internal
  @StarBeanProperty(
      display = "Attempt to Form Solid",
      hint    = "Attempt to Form Solid"
    )
  public boolean getConvertToSolidFlag() {
    return getConvertToSolid();
  }
  
  @Internal
  public void setConvertToSolidFlag( boolean flag ) {
    setConvertToSolid( flag );
    // The plain setter does not make this call, so a UI edit that bypasses the Flag setter would
    // not be flagged as client-changed.
    this.setPropertyChangedFromClient();
  }
  
  @Internal
  @StarBeanProperty(
      display = "Merge New Hole Faces",
      hint    = "Merge New Hole Faces"
    )
  public boolean getMergeCapFacesFlag() {
    return getMergeCapFace();
  }
  
  @Internal
  public void setMergeCapFacesFlag( boolean set ) {
    setMergeCapFace(set);
    this.setPropertyChangedFromClient();
  }
 
  /**
   * Gets the notch edges
   * @return A vector of notch edges
   */
  public Vector<Edge> getNotchEdges()
  {
    NeoProperty props = new NeoProperty();
    props.put("Feature", this);
    props = this.execute("GetNotchEdges",props);
    return ( getModel().getCadObjectRepository().getObjectVector(props,
      "Edges") );
  }

  /**
   * Set the notch edges.
   * @param edges A vector of edges to remove from the body before fill holes
   */
  public void setNotchEdges(Vector<Edge> edges)
  {
      // Unlike setExcludedHoleEdges, the given vector is journaled and sent as is, without
      // removeNullEntities.
      NeoJournableArgument[] argsArray =
        { new NeoJournalObjectVectorArg( edges ) };
      methodToJournal("setNotchEdges", argsArray);
    NeoProperty props=new NeoProperty();
    props.put("Feature", this);
    CadObjectCommandHelper.addTopologicalEntitiesTo( props, "Edges", edges );

    execute("SetNotchEdges", props);
  }

  @Override
  public void exportFeatureConcreteData( CadExportJournal journal, String featureManagerJournalName )
  {
    // s is the journal name of the newly created feature. Every setter below is journaled as a
    // call on s, so the creation must be written first.
    String s = journal.methodToJournal(
      featureManagerJournalName,
      "createFillHolesFeature",
      null,
      this,
      FillHolesFeature.class
    );

    // Excluded edges.
    Vector excludedEdges = getExcludedHoleEdges() ;

    // Each list is journaled only when its getter returns non-null; an empty vector is still
    // written as a setter call.
    if (excludedEdges != null)
    {
      String[] args1 =  {
        CadExportJournalUtilities.asJournal(
          journal,
          excludedEdges
        )
      };
      journal.methodToJournal(s, "setExcludedHoleEdges", args1);
    }

    // Excluded edges cad filters.
    Vector<CadFilter> excludedEdgeFilters = getExcludedEdgeCadFilters();

    if (excludedEdgeFilters != null)
    {
      String[] args2 =  {
        CadExportJournalUtilities.asJournal(
          journal,
          excludedEdgeFilters
        )
      };
      journal.methodToJournal(s, "setExcludedEdgeCadFilters", args2);
    }

    // Notch edges.
    Vector notchEdges = getNotchEdges() ;

    if (notchEdges != null)
    {
      String[] args1 =  {
        CadExportJournalUtilities.asJournal(
          journal,
          notchEdges
        )
      };

      journal.methodToJournal(s, "setNotchEdges", args1);
    }

    // Notch edges cad filters.
    Vector<CadFilter> notchEdgeFilters = getNotchEdgeCadFilters();

    if (notchEdgeFilters != null)
    {
      String[] args2 =  {
        CadExportJournalUtilities.asJournal(
          journal,
          notchEdgeFilters
        )
      };
      journal.methodToJournal(s, "setNotchEdgeCadFilters", args2);
    }

    //Remove redundant edges
    String[] args3 =  {
      CadExportJournalUtilities.asJournal(
        journal,
        getRemoveRedundantEdges()
      )
    };
    // The three boolean options are journaled every time, with their current values, in the order
    // RemoveRedundantEdges, ConvertToSolid, MergeCapFace.
    journal.methodToJournal( s, "setRemoveRedundantEdges", args3 );

    //Attempt to convert the fill holes to a solid when possible
    String[] args4 =  {
      CadExportJournalUtilities.asJournal(
        journal,
        getConvertToSolid()
      )
    };
    journal.methodToJournal( s, "setConvertToSolid", args4 );

    //Merge result objects created on the cap face
    String[] args5 =  {
      CadExportJournalUtilities.asJournal(
        journal,
        getMergeCapFace()
      )
    };
    journal.methodToJournal( s, "setMergeCapFace", args5 );

    // The superclass export runs after all fill-holes-specific calls have been journaled.
    super.exportFeatureConcreteData(journal,featureManagerJournalName);
  }

}
