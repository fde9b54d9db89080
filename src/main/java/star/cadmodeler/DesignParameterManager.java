/*
 * Creates, queries and journals the design parameters held under a CadModel. Each typed creator
 * builds a Dimensions, passes it with the name to a general create method that runs a server
 * command, and turns the returned object key into the new parameter. It then journals the typed
 * call by name, so a replay calls that same creator. Dependency queries each send one server
 * command and convert the object vector that comes back, giving null when there is no response.
 * Journal export writes all creations first, then ordinary values, then user coordinate values;
 * tags are exported separately through the simulation's tag manager.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.common.Dimensions;
import star.common.Simulation;
import star.common.Tag;
import star.locale.annotation.StarBean;

@StarBean(display="Design Parameters", hint="Design Parameter Manager")
public class DesignParameterManager extends ClientServerObjectManager<DesignParameter>
{
  public DesignParameterManager(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * @return The CadModel containing this model part.
   */
  public CadModel getCadModel()
  {
    return (CadModel)getParent();
  }

  /**
   * 
   * @return The simulation object owning this solid model
   */
  public Simulation getSimulation()
  {
    return getCadModel().getSimulation();
  }

  /**
   * Create DP of Length type
   * @return DesignParameter
   */
  public DesignParameter createLengthDesignParameter(String name)
  {
    Dimensions d = new Dimensions();
    // A length exponent of 1 marks a length parameter; the angle and generic creators differ only
    // in this step and in the journaled method name.
    d.setLength(1);

    DesignParameter created = createDesignParameter(d, name);
    NeoJournableArgument[] argsArray = 
    {
      new NeoStringArg(name)
    };
    // Journaling comes after creation and records the public creator with the name as its only
    // argument, so a replayed journal calls createLengthDesignParameter rather than
    // createDesignParameter.
    methodToJournal("createLengthDesignParameter", 
                    argsArray, created, DesignParameter.class); 
    return created;
  }

  /**
   * Create DP of Angle type
   * @return DesignParameter
   */
  public DesignParameter createAngleDesignParameter(String name) 
  {
    Dimensions d = new Dimensions();
    d.setAngle(1);

    DesignParameter created = createDesignParameter(d, name);
    NeoJournableArgument[] argsArray = 
    {
      new NeoStringArg(name)
    };
    methodToJournal("createAngleDesignParameter", argsArray, 
                    created, DesignParameter.class); 
    return created;
  }

  /**
   * Create DP of generic type
   * @return DesignParameter
   */
  public DesignParameter createGenericDesignParameter(String name)
  {
    Dimensions d = new Dimensions();

    // No exponent is set here, so the parameter takes whatever dimensions a new Dimensions holds.
    DesignParameter created = createDesignParameter(d, name);
    NeoJournableArgument[] argsArray = 
    {
      new NeoStringArg(name)
    };
    methodToJournal("createGenericDesignParameter", argsArray, 
                    created, DesignParameter.class); 
    return created;
  }

  /**
   * Create a vector DesignParameter of linear displacment type
   * @return Vector designParameter
   */
  public DesignParameter createLinearDisplacementVectorDesignParameter(String name)
  {
    Dimensions d = new Dimensions();
    d.setLength(1);

    // Uses the vector create command, with the same length dimensions that a scalar length
    // parameter gets.
    DesignParameter created = createVectorDesignParameter(d, name);
    NeoJournableArgument[] argsArray = 
    {
      new NeoStringArg(name)
    };
    methodToJournal("createLinearDisplacementVectorDesignParameter", argsArray, 
                    created, DesignParameter.class); 
    return created;
  }

  /**
   * Create a user coordinate DesignParameter
   * @return  DesignParameter
   */
  public DesignParameter createGlobalCoordinateDesignParameter(String name)
  {
    // Journaled as a global coordinate parameter but built by the user-coordinate command, which
    // sends only the name and no dimensions.
    DesignParameter created = createUserCoordinateDesignParameter(name);
    NeoJournableArgument[] argsArray = 
    {
      new NeoStringArg(name)
    };
    methodToJournal("createGlobalCoordinateDesignParameter", argsArray, 
                    created, DesignParameter.class); 
    return created;
  }    
  
  public Collection<Feature> getDependentFeatures(DesignParameter param)
  {    
    NeoProperty args = new NeoProperty();
    args.put("DesignParameter", param);
    
    // The result is null, not an empty collection, when the server gives no response, so callers
    // must check for null.
    NeoProperty response = execute("GetDependentFeaturesOfDesignParameter", args);
    if (response != null) 
    {
      Collection<Feature> dependentFeatures = response.getObjectVector("DependentFeatures",getObjectRegistry());
      
      return dependentFeatures;
    }
    
    return null;
  }
  
  /**
   * Chooses the server command by the runtime type of object. A Feature or a DesignParameter each
   * has its own command; any other type sends nothing, leaves response null, and the method
   * returns null.
   */
  private Collection<DesignParameter> getDependsOnDesignParams(ClientServerObject object)
  {
    NeoProperty args = new NeoProperty();
    NeoProperty response = null;
    
    // determine the type of the input object
    if (object instanceof Feature)
    {
      args.put("Feature", object);
      response = execute("GetDependsOnDesignParametersOfFeature", args);
    }
    else if (object instanceof DesignParameter)
    {
      args.put("DesignParameter", object);
      response = execute("GetDependsOnDesignParameters", args);
    }
    if (response != null)
    {
      Collection<DesignParameter> dependsOnDesignParams = 
        response.getObjectVector("DependsOnDesignParameters", getObjectRegistry());
      
      return dependsOnDesignParams;
    }
    
    return null;
  }
  
  public Collection<DesignParameter> getDependsOnDesignParameters(Feature feature)
  {
    return getDependsOnDesignParams(feature);
  }
  
  public Collection<DesignParameter> getDependsOnDesignParameters(DesignParameter dp)
  {
    return getDependsOnDesignParams(dp);
  }
  
  public Collection<DesignParameter> getDependentDesignParameters(DesignParameter dp)
  {        
    NeoProperty args = new NeoProperty();
    args.put("DesignParameter", dp);
    
    NeoProperty response = execute("GetDependentDesignParameters", args);
    if (response != null)
    {
      // Returns null rather than an empty collection when there is no response, the same as the
      // other dependency queries.
      return response.getObjectVector("DependentDesignParameters",getObjectRegistry());
    }
    
    return null;
  }
  
  public DesignParameter createDesignParameter(Dimensions d, String name)
  {
    NeoProperty props = new NeoProperty();
    props.put("DimensionsVector", d.getDimensions());
    props.put("Name", name);
    // The response is expected to hold a DesignParameter key, since it is read without a check.
    // Nothing is journaled here; the typed creators above do the journaling.
    NeoProperty response = execute("CreateDesignParameter", props);
    
    DesignParameter created = (DesignParameter) 
      response.getObjectKey("DesignParameter",getObjectRegistry()).getObject();
    
    return created;
  }
  
  public DesignParameter createVectorDesignParameter(Dimensions d, String name)
  {
    NeoProperty props = new NeoProperty();
    props.put("DimensionsVector", d.getDimensions());
    props.put("Name", name);
    
    NeoProperty response = execute("CreateVectorDesignParameter", props);
    
    DesignParameter created = (DesignParameter) 
      response.getObjectKey("DesignParameter",getObjectRegistry()).getObject(); 
    
    return created;
  }
  
  public DesignParameter createUserCoordinateDesignParameter(String name)
  {
    NeoProperty props = new NeoProperty();
    props.put("Name", name);
    
    // Sends the name alone; a user coordinate parameter is created without any Dimensions.
    NeoProperty response = execute("CreateUserCoordinateDesignParameter", props);
    
    DesignParameter created = 
      (DesignParameter) response.getObjectKey("DesignParameter",getObjectRegistry()).getObject();
    
    return created;
  }
  
  /**
   * @return DesignParameter.class
   */
  @Override
    public Class<? extends ClientServerObject> getManagedType() {
    return DesignParameter.class;
  }

  /**
   * @return all design parameters of this manager
   */
  public Collection<DesignParameter> getDesignParameters()
  {
    return getObjects();
  } 

  /**
   * Export the creation and values of the design parameters into the journal.
   * User coordinate design parameters get their values exported last.
   */
   public void exportAsJournal( CadExportJournal journal )
   { 
     // Nothing is written, not even the heading, when the manager holds no parameters.
     if (!getDesignParameters().isEmpty())
     {
       journal.newMethod("//Exporting design parameters of model");
       String designParameterManagerJournalName = 
         CadExportJournalUtilities.asJournal(journal, this);
       Collection<DesignParameter> parameters = getDesignParameters();
       // Links each parameter to the journal name returned by its creation. A parameter whose
       // exportCreationAsUDP returns null gets no entry, so the next loop writes no values for it.
       Map<DesignParameter, String> journaledName = new HashMap<DesignParameter, String>();
       
       Vector<UserCoordinateDesignParameter> userCoordinateDPVec = new Vector<UserCoordinateDesignParameter>(); 
       
       for (DesignParameter dp : parameters)
       {
         // User coordinate parameters are created in this first pass like the others, but their
         // values are held back for the last loop.
         if (dp instanceof UserCoordinateDesignParameter)
         {
           userCoordinateDPVec.add((UserCoordinateDesignParameter) dp);
         }
         String dpJournaledName = dp.exportCreationAsUDP(journal,
                                                         designParameterManagerJournalName);
         if (dpJournaledName != null)
         {
           journaledName.put(dp, dpJournaledName);
         }
       }
       // Writes values for ordinary parameters only. For parameters A (length), U (user
       // coordinate) and B (angle), the journal order is create A, create U, create B, values of
       // A, values of B, values of U.
       for (DesignParameter dp : parameters)
       {
         if (dp instanceof UserCoordinateDesignParameter || !journaledName.containsKey(dp))
         {
           continue;
         }
         dp.exportValuesOfDesignParameter(journal, journaledName.get(dp));
       }
       for (UserCoordinateDesignParameter udp : userCoordinateDPVec)
       {
         udp.exportValuesOfDesignParameter(journal, journaledName.get(udp));
       }     
     }  
   }
   
   /**
    * Export the tags on the design parameters into the journal.
    */
   public void exportTagsOnDesignParameter(CadExportJournal journal)
   {
     Collection<DesignParameter> parameters = getDesignParameters();
     boolean tagsOnDP = false;
     // This first scan only decides whether any parameter has a tag, and stops at the first one
     // found, so the heading is written only when at least one addTags call follows.
     for(DesignParameter dp : parameters)
     {
       Vector <Tag> tags = new Vector<Tag>(dp.getTagGroup().getObjects());
       if(!tags.isEmpty())
       {
         tagsOnDP = true;
         break;
       }
     }
     if(tagsOnDP)
     {
       journal.newMethod("//Exporting tags on design parameters");
       // Tags go through the simulation's tag manager, with one addTags call for each tagged
       // parameter that carries all of its tags.
       String tagManagerJournalSymb = getCadModel().getSimulation().
         getTagManager().asJournalSymbol();
       for(DesignParameter dp : parameters)
       {
         Vector <Tag> tags = new Vector<Tag>(dp.getTagGroup().getObjects());
         if (!tags.isEmpty())
         {
           String[] args = {
             CadExportJournalUtilities.asJournal(journal, dp),
             CadExportJournalUtilities.asJournal(journal, tags)};
          journal.methodToJournal(tagManagerJournalSymb, "addTags", args);
         }
       }
     }
   }
   
}
