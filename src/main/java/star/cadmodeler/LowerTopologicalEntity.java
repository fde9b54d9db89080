/*
 * Base for topological entities that ask the CAD model for names, statistics, colours and journal
 * text, sending the entity itself as a command argument. It owns a NeoSubject that is notified and
 * finished on disconnect, so observers learn when the entity goes away. Journal text first uses
 * server-provided journaling information, picking a strategy from the returned method. When that
 * yields nothing, it falls back to journaling by presentation name. The presentation name is a
 * local property that is journaled, set silently and then announced with a single change event.
 */
package star.cadmodeler;

import java.awt.Color;

import star.base.neo.DoubleVector;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.NeoSubject;

public abstract class LowerTopologicalEntity extends CadObject
     implements TopologicalEntity, NeoJournableArgument {
  // fields
  protected NeoSubject _finishedObservable = new NeoSubject();

  // constants
  // property names
  public static final String PROP_PRESENTATION_NAME = "PresentationName";

  // constructor
  public LowerTopologicalEntity(CadObjectKey objectKey) {
    super(objectKey);
  }


  // public interface
  @Override
  public NeoSubject getFinishedObservable() {
    return _finishedObservable;
  }

  public int getEntityId() {
    return getInt("EntityId");
  }

  public int getParasolidId() {
    return getInt("ParasolidId");
  }

  @Override
  public void disconnect() {
    // Observers are notified while the entity is still connected, the subject is finished, and
    // only then does the parent disconnect run.
    _finishedObservable.notifyObservers(this);
    _finishedObservable.finish();
    super.disconnect();
  }

  /**
   * Has Color.
   */
  public Color hasColor() {
    // Returns null in this class.
    return null;
  }

  /**
   * Get Assigned Name.
   */
  public String getAssignedName() {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("Entity", this);
    NeoProperty response = execute("GetAssignedName", args);
    return response.getString("AssignedName");
  }


  /**
   * Get Attributes information
   */
  public NeoProperty getStatistics(){
    CadObjectNeoProperty args = new CadObjectNeoProperty(this.getModel());
    String entityType = new String();
    // Only Face and Edge add an entity type and key; for any other subclass neither key is added.
    if (this instanceof Face) {
        args.put("EntityType","Face");
        args.put("Face",this);
    }
    else if (this instanceof Edge) {
        args.put("EntityType","Edge");
        args.put("Edge",this);
    }
    // Runs on the model rather than on the entity, and the result is cast to NeoProperty.
    return (NeoProperty) this.getModel().execute("Get3DCadTopoStatistics", args);
  }

  public abstract Body getBody();

  /**
   * Get Persistent Name.
   */
  public String getPersistentName() {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("Entity", this);
    NeoProperty response = execute("GetPersistentName", args);
    return response.getString("PersistentName");
  }

  /**
   * Get Persistent Name Statistics.
   */
  public NeoProperty getPersistentNameStatistics() {
     CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("Entity", this);
     return (NeoProperty) getModel().execute("GetPersistentNameStatistics", args);
  }

  public String journalTopology() {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("Entity", this);
    // Passes the model's flag telling the server whether to avoid user-defined names in the
    // journaling information.
    args.put("AvoidUserDefineName", getModel().isStopJournalingUsingPresentationName());
    NeoProperty response = execute("GetTopologicalEntityJournalingInformation", args);
    // Defaults to eNone when the response has no JournalMethod. eNone, or any method not handled
    // below, leaves journalInfo null and makes the method return null.
    CadModelJournalInfo.JournalingMethod method = CadModelJournalInfo.JournalingMethod.eNone;
    if( response.containsKey("JournalMethod") ) {
      method = CadModelJournalInfo.JournalingMethod.fromInteger( response.getInt("JournalMethod"));
    }
    CadModelJournalInfo journalInfo = null;
    if( method == CadModelJournalInfo.JournalingMethod.eJournalByTopologicalName ) {
        journalInfo = new TopologyNameBasedJournalInfo(getModel().getObjectRegistry());
    }
    else if( method == CadModelJournalInfo.JournalingMethod.eJournalByFeatureIndex ) {
        journalInfo = new FeatureIndexBasedJournalInfo(getModel().getObjectRegistry());
    }
    else if( method == CadModelJournalInfo.JournalingMethod.eJournalByLocation ) {
      journalInfo = new LocationBasedJournalInfo(getModel().getObjectRegistry());
    }
    if( journalInfo!=null ) {
      journalInfo.fromNeoProperty(response);
      String journalString = journalInfo.getJournalString();
      if( journalString!=null ) {
        // A non-null journal string is wrapped by getTypeCast; a null string falls through to
        // return null.
        return getTypeCast(journalString);
      }
    }
    return null;
  }

  public String asJournal() {
    String j = journalTopology();
    if (j == null) {
      // Falls back to the presentation name when the server gives no topology-based journal text.
      j = journalByPresentationName();
    }
    return j;
  }

  /**
   * Get presentation name.
   */
  public String getPresentationName()  {
    return getString(PROP_PRESENTATION_NAME);
  }

  /**
   * Can rename.
   */
  public boolean canRename()  {
    return true;
  }

  /**
   * Set Presentation Name.
   */
  public void setPresentationName(String newValue)  {
    // Journals first, then stores without notification, then fires exactly one change event for
    // the name.
    journalPropertyChange(PROP_PRESENTATION_NAME, new NeoStringArg(newValue));
    setSilently(PROP_PRESENTATION_NAME, newValue);
    firePropertyChange(PROP_PRESENTATION_NAME);
  }

  public String toString() {
    return getPresentationName();
  }

  public Color getDefaultColor() {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("TopologicalEntity", this);
    NeoProperty response = execute("GetDefaultColorOfTopology", args);
    DoubleVector colorVec = null;
    if( response.containsKey("ColorVec") ) {
      colorVec = response.getDoubleVector("ColorVec");
    }
    Color retVal = null;
    // A missing or empty colour vector gives null.
    if( null!=colorVec && !colorVec.isEmpty() ) {
      // Reads indices 0 to 3 as floats into Color's four-component constructor, which expects
      // values from 0 to 1, so the vector needs at least four entries.
      retVal = new Color(colorVec.get(0).floatValue(), colorVec.get(1).floatValue(), colorVec.get(2).floatValue(), colorVec.get(3).floatValue());
    }
    return retVal;
  }
}
