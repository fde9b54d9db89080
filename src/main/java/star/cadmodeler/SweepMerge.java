/*
 * Client-side handle for a sweep feature that can also combine its result with existing bodies. To
 * Sweep it adds which bodies the swept body interacts with, how it interacts (the post option) and
 * a solid-or-sheet body type. Scalar options are read and written as named properties. The
 * interacting bodies, body groups and CAD filters go through server commands keyed by this
 * feature, and each of their setters journals the call before running the command. Export to a CAD
 * journal recreates the feature through createSweepMerge, replays each interaction setting on the
 * returned name, and then lets the superclass add the shared sweep data.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObject;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.cadmodeler.ui.CreateSweepMergePanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display = "Sweep", 
          hint = "Creates bodies by sweeping a sketch along a path.")
public class SweepMerge extends Sweep 
{
  /**
   * Property key for the body type; getSweptBodyTypeOptionEnum reads it back as a
   * SweptBodyTypeOption.
   */
  public static final String SWEPT_BODY_TYPE_TAG = "SweptBodyTypeOption";


  public SweepMerge( ClientServerObjectKey key )
  {
    super( key );
  }

  /**
   * Raw integer behind the PostOption property; getPostOptionEnum reads the same key as an enum,
   * and setPostOption(PostOption) stores through the int setter below.
   */
  public int getPostOption()
  { 
    return getInt("PostOption");
  }

  public void setPostOption( int option )
  {
    set( "PostOption", option );
  }

  @Override
  public SourceEditorPanel getEditPanel()
  {
    // Editing uses the sweep-merge panel bound to this feature.
    return new CreateSweepMergePanel( this );
  }


  /**
   * When true, interaction is limited to an explicit set of bodies; getInteractingBodiesName turns
   * this flag into its display label.
   */
  public boolean isInteractingSelectedBodies( )
  {
    return getBoolean( "InteractingSelectedBodies" );
  }

  public void setInteractingSelectedBodies( boolean mode )
  {
    set( "InteractingSelectedBodies", mode );
  }

  public BodyNameRefManager getInteractionBodies( )
  {
    // The manager is a child object; journalChild compares against it by reference so it can be
    // journaled as getInteractionBodies().
    return ( BodyNameRefManager ) getClientServerObject( "SelectedInteractionBodies" );
  }

  public Vector<Body> getInteractingBodiesVec()
  {
    // Asks the server for this feature's current interacting bodies and resolves the returned keys
    // through the object registry, so the result reflects server state and not a local field.
    NeoProperty args = new NeoProperty();
    args.put( "Feature", this );
    NeoProperty response = execute( "GetSweepMergeInteractingBodies", args );
    return response.getObjectVector( "Bodies", getObjectRegistry() );
  }
  public void setInteractingBodies( Collection<Body> bodies )
  {
    // The filtered vector is used for both the journal entry and the command, so a replayed call
    // sends exactly what was sent here.
    Vector<Body> bodyVec = removeNullEntities(bodies);
    NeoJournableArgument[] argsArray = 
    {
      new NeoJournalObjectVectorArg ( bodyVec )
    };
    // The journal entry uses the public method name, so replaying the journal calls this setter
    // again with the same list.
    methodToJournal( "setInteractingBodies", argsArray);


    NeoProperty args = new NeoProperty();
    args.put( "Feature", this );
    NeoCommandHelper.addClientServerObjectsTo( args, "Bodies", bodyVec);
    execute( "SetSweepMergeInteractingBodies", args );
  }

  public void setInteractingBodiesBodyGroups ( Collection<BodyGroup> bodyGroups )
  {
    // Same pattern as setInteractingBodies: filter, journal, then execute with the list under the
    // BodyGroups key.
    Vector<BodyGroup> bodyVec = removeNullEntities(bodyGroups);
    NeoJournableArgument[] argsArray = 
    {
      new NeoJournalObjectVectorArg (bodyVec)
    };
    methodToJournal( "setInteractingBodiesBodyGroups", argsArray );

    
    NeoProperty args = new NeoProperty();
    args.put( "Feature", this );
    NeoCommandHelper.addClientServerObjectsTo( args, "BodyGroups", bodyVec );
    execute( "SetSweepMergeInteractingBodiesBodyGroups", args );
  }

  public Vector<BodyGroup> getInteractingBodiesBodyGroups()
  {
    // Reads the body groups back from the server under the same BodyGroups key the setter writes.
    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoProperty response = execute("GetSweepMergeInteractingBodiesBodyGroups", args);
    return response.getObjectVector("BodyGroups", this.getObjectRegistry());
  }

  public void setInteractingBodiesCadFilters ( Collection<CadFilter> cadFilters )
  {
    // As in the body and body group setters, null entries are dropped before journaling and
    // sending.
    Vector<CadFilter> filterVec = removeNullEntities( cadFilters );
    NeoJournableArgument[] argsArray = 
    {
      new NeoJournalObjectVectorArg ( filterVec )
    };
    methodToJournal( "setInteractingBodiesCadFilters", argsArray );

    NeoProperty args = new NeoProperty();
    args.put( "Feature", this );
    NeoCommandHelper.addClientServerObjectsTo( args, "CadFilters", filterVec );
    execute( "SetSweepMergeInteractingBodiesCadFilters", args );
  }

  public Vector<CadFilter> getInteractingBodiesCadFilters()
  {
    // Reads the CAD filters back from the server under the CadFilters key the setter writes.
    NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoProperty response = execute("GetSweepMergeInteractingBodiesCadFilters", args);
    return response.getObjectVector("CadFilters", this.getObjectRegistry());
  }

////////////////////////////////////////////////////////////////////////
//                                                                    //
//   BEAN UI for Sweep Merge Body type -Solid or Sheet                //
//                                                                    //
////////////////////////////////////////////////////////////////////////
  public enum SweptBodyTypeOption implements Localizable, SerializableEnum
  {
    @StarField(value="Solid")
    Solid(0),

    @StarField(value="Sheet")
    Sheet(1);

    private final int _value;

    SweptBodyTypeOption(final int value)
    {
      this._value = value;
    }

    /**
     * Integer code passed to setSweptBodyTypeOption(int): Solid is 0 and Sheet is 1.
     */
    public int getValue()
    {
      return this._value;
    }

    @Override
    public String getPresentationName()
    {
        // The localized label is looked up by constant name, so renaming a constant changes the
        // lookup key.
        return Localizer.getField(this.name());
    }
  }

  @Internal
  @StarBeanProperty(display="Body Type", 
                    hint="Body Type Option",
                    link = "SweptBodyTypeOption")
  public SweptBodyTypeOption getSweptBodyTypeOptionEnum()
  {
    return (SweptBodyTypeOption) getEnum(SWEPT_BODY_TYPE_TAG, SweptBodyTypeOption.class);
  }

  @Internal
  public void setSweptBodyTypeOption(SweptBodyTypeOption option)
  {
    // For example, Sheet stores 1. The option must not be null because getValue is called on it,
    // and the change is then flagged as coming from the client.
    setSweptBodyTypeOption(option.getValue());
    setPropertyChangedFromClient();
  }

////////////////////////////////////////////////////////////////////////
//                                                                    //
//   BEAN UI for Sweep Merge Post Option                              //
//                                                                    //
////////////////////////////////////////////////////////////////////////

  @Internal
  @StarBeanProperty(display="Body Interaction", 
                    hint="Body Interaction Option",
                    link = "PostOption")
  public PostOption getPostOptionEnum()
  {
    return (PostOption) getEnum("PostOption", PostOption.class);
  }

  @Internal
  public void setPostOption(PostOption option)
  {
    // Stores the enum's integer code through setPostOption(int), then flags the change as coming
    // from the client, as the body-type setter does.
    setPostOption(option.getValue());
    setPropertyChangedFromClient();
  }

////////////////////////////////////////////////////////////////////////
//                                                                    //
//   BEAN UI for Bodies to Interact option on create GUI              //
//                                                                    //
////////////////////////////////////////////////////////////////////////
  @Internal
  @StarBeanProperty(display="Bodies to Interact", 
                    hint="Bodies to Interact")
  public String getInteractingBodiesName()
  {
    // Defaults to ALL and becomes SELECTED only when the selected-bodies flag is set; this display
    // property has no setter of its own.
    String retVal = ALL; 

    if(isInteractingSelectedBodies())
      retVal = SELECTED;
      
    return retVal;
  }
    

////////////////////////////////////////////////////////////////////////
//                                                                    //
//   Journalling stuff                                                //
//                                                                    //
////////////////////////////////////////////////////////////////////////
  @Override
  public String journalChild( ClientServerObject child )
  {
    String j = asJournalSymbol() + "."; 
    // Only the interaction bodies manager itself matches. Any other child is named by the
    // superclass, which replaces the prefix built above.
    if ( child == getInteractionBodies() )
    {
      j+="getInteractionBodies()";
    }
    else
    {
      j=super.journalChild( child );
    }
    return (j);  
  }

  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName )
  {
    String featureName=null; 
    // Features created at version 5 or later journal every profile curve. Older ones journal only
    // the first, so a version 4 feature with two profiles writes only profile 0.
    if( getConcreteFeatureCreationVersion() > 4 )
    {
      String profilesArgStr = CadExportJournalUtilities.asJournal( journal, getProfileCurveFeatures() );
      String pathArgs = "null";
      // Without a path curve the literal null is written as the second argument.
      if( getPathCurveFeature() != null)
        pathArgs   = CadExportJournalUtilities.asJournal( journal, getPathCurveFeature() );
      String[] args = {profilesArgStr, pathArgs};
      featureName = journal.methodToJournal( featureManagerJournalName, "createSweepMerge", args, this, SweepMerge.class );

    }
    else
    {
      String profileArgStr = CadExportJournalUtilities.asJournal( journal, (NeoJournalObject) getProfileCurveFeatures().get(0) );
      String pathArgs = "null";
      if( getPathCurveFeature() != null)
        pathArgs   = CadExportJournalUtilities.asJournal( journal, getPathCurveFeature() );
      String[] args = {profileArgStr, pathArgs};
      featureName = journal.methodToJournal( featureManagerJournalName, "createSweepMerge", args, this, SweepMerge.class );
    }

    // Each interaction setting is replayed on the journal name returned by createSweepMerge, in
    // order: bodies, body groups, CAD filters, post option, then the selected-bodies flag.
    String[] args = {CadExportJournalUtilities.asJournal( journal, this.getInteractingBodiesVec())};
    journal.methodToJournal( featureName, "setInteractingBodies", args );
    String[] args1 = {CadExportJournalUtilities.asJournal( journal, this.getInteractingBodiesBodyGroups())};
    journal.methodToJournal( featureName, "setInteractingBodiesBodyGroups", args1 );
    String[] args2 = {CadExportJournalUtilities.asJournal( journal, this.getInteractingBodiesCadFilters())};
    journal.methodToJournal( featureName, "setInteractingBodiesCadFilters", args2 );
    String[] args3 = {CadExportJournalUtilities.asJournal( journal, getPostOption())};
    journal.methodToJournal( featureName, "setPostOption", args3 );
    String[] args4 = {CadExportJournalUtilities.asJournal( journal, Boolean.valueOf(isInteractingSelectedBodies()))};
    journal.methodToJournal( featureName, "setInteractingSelectedBodies", args4 );

    // The superclass export runs last, after the create call and the interaction settings are in
    // the journal.
    super.exportFeatureConcreteData( journal, featureManagerJournalName );
  }
}
