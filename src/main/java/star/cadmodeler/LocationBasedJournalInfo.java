/*
 * Records how to replay a CAD operation by picked location: a function name, a CAD model, an
 * optional feature, optional topological entities and an optional location vector.
 * getJournalString renders these as a call on either the model or the feature, chosen by a flag
 * that only fromNeoProperty sets. toNeoProperty and fromNeoProperty move the same state into and
 * out of a NeoProperty. Entities are resolved through the model's object repository, so the model
 * must be known before they are read.
 */
package star.cadmodeler;

import java.util.Vector;

import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.ObjectRegistry;

public class LocationBasedJournalInfo extends CadModelJournalInfo
{
  private DoubleVector _locations = null;
  private CadModel _model = null;
  private Vector<TopologicalEntity> _cadObjects = null;
  /**
   * Chooses how toNeoProperty writes the entities: true for the vector form, false for the
   * single-entity form.
   */
  private boolean _sendCadObjectsAsVector = false;
  /**
   * Only fromNeoProperty sets this, so an object built by either constructor renders on the
   * feature until then.
   */
  private boolean _journalUsingModel = false;

  public LocationBasedJournalInfo(CadModel model, Feature parentFeature, DoubleVector locations)
  {
    super(parentFeature);
    _model = model;
    _locations = locations;

  }

  /**
   * Used when rebuilding from a property bundle; the model, entities and locations stay null until
   * fromNeoProperty fills them.
   */
  public LocationBasedJournalInfo(ObjectRegistry csoRegistry)
  {
    super(csoRegistry);

  }

  public void setCadObjects(Vector<TopologicalEntity> cadObjects)
  {
    // Stores the caller's vector itself, so later changes the caller makes show up here. The
    // vector form is used even when it holds one entity.
    _cadObjects = cadObjects;
    _sendCadObjectsAsVector = true;

  }

  public void setCadObjects(TopologicalEntity cadObject)
  {
    if (_cadObjects == null)
    {
      _cadObjects = new Vector<TopologicalEntity>();
    }
    // Clears the stored vector in place and reuses it, so a vector passed earlier to the other
    // overload is emptied as well.
    _cadObjects.clear();
    _cadObjects.add(cadObject);
    _sendCadObjectsAsVector = false;
  }

  public void setLocations(DoubleVector locations)
  {
    _locations = locations;
  }

  private String getJournalStringUsingModel()
  {
    StringBuffer j = new StringBuffer();
    String modelStr = _model.asJournalSymbol();
    j.append(modelStr).append(".");

    j.append(getFunctionName()).append("(");
    // Arguments are joined with commas only between the parts that are present; for example, a
    // feature and locations with no entities give model.fn(feature,locations), each part in its
    // journal form.
    if (getFeature() != null)
    {
      NeoJournableArgument[] argsArry =
      {
        getFeature()
      };
      j.append(getArgumentsString(argsArry));
    }
    if (_cadObjects != null && !_cadObjects.isEmpty())
    {

      if (getFeature() != null)
      {
        j.append(",");
      }
      NeoJournableArgument arg;
      // Several entities are journaled as one vector argument, and a single entity as itself.
      if (_cadObjects.size() > 1)
      {
        arg = new NeoJournalObjectVectorArg(_cadObjects);
      }
      else
      {
        arg = _cadObjects.get(0);
      }
      NeoJournableArgument[] argsArray =
      {
        arg
      };
      j.append(getArgumentsString(argsArray));
    }
    if (_locations != null)
    {
      if (getFeature() != null || (_cadObjects != null && !_cadObjects.isEmpty()))
      {
        j.append(",");
      }
      DoubleVectorArg loc = new DoubleVectorArg(_locations);
      j.append(loc.asJournal());
    }
    j.append(")");
    return j.toString();
  }

  private String getJournalStringUsingFeature()
  {
    StringBuffer j = new StringBuffer();
    // The call is made on the feature's symbol, so a feature must be set first; the feature is not
    // repeated as an argument.
    String modelStr = getFeature().asJournalSymbol();
    j.append(modelStr).append(".");

    j.append(getFunctionName()).append("(");
    if (_cadObjects != null && !_cadObjects.isEmpty())
    {
      NeoJournableArgument arg;
      if (_cadObjects.size() > 1)
      {
        arg = new NeoJournalObjectVectorArg(_cadObjects);
      }
      else
      {
        arg = _cadObjects.get(0);
      }
      NeoJournableArgument[] argsArray =
      {
        arg
      };
      j.append(getArgumentsString(argsArray));
    }
    if (_locations != null)
    {
      if (_cadObjects != null && !_cadObjects.isEmpty())
      {
        j.append(",");
      }
      DoubleVectorArg loc = new DoubleVectorArg(_locations);
      j.append(loc.asJournal());
    }
    j.append(")");
    return j.toString();
  }

  @Override
  public String getJournalString()
  {
    if (_journalUsingModel)
    {
      return getJournalStringUsingModel();
    }
    return getJournalStringUsingFeature();
  }

  @Override
  public void fromNeoProperty(NeoProperty props)
  {
    super.setFunctionName(props.getString("FunctionName"));
    // The model is read before the entities because they are resolved through its object
    // repository.
    _model = (CadModel) props.getObject("CadModel", getObjectRegistry());
    _journalUsingModel = props.getBoolean("JournalUsingModel");
    if (props.containsKey("Feature"))
    {
      super.setFeature((Feature) props.getObject("Feature", getObjectRegistry()));
    }

    // A failed read of the objects is raised; a failed read of the locations is ignored and
    // leaves the previous locations in place.
    try
    {
      if (props.containsKey("UpperTopology"))
      {
        _cadObjects = _model.getCadObjectRepository().getTopologicalEntityVector(props, "UpperTopology");
      }
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
    try
    {
      if (props.containsKey("Locations"))
      {
        _locations = props.getDoubleVector("Locations");
      }

    }
    catch (Exception e)
    {
    }
  }

  @Override
  public NeoProperty toNeoProperty()
  {
    NeoProperty args = new NeoProperty();
    // Tags the bundle with the location-based journaling method as an integer.
    args.put("Method", CadModelJournalInfo.JournalingMethod.toInteger(CadModelJournalInfo.JournalingMethod.eJournalByLocation));
    args.put("CadModel", _model);
    if (this.getFeature() != null)
    {
      args.put("Feature", super.getFeature());
    }
    if (_cadObjects != null && !_cadObjects.isEmpty())
    {
      if (_sendCadObjectsAsVector)
      {
        CadObjectCommandHelper.addTopologicalEntitiesTo(args, "UpperTopology", _cadObjects);
      }
      else
      {
        // In single-entity mode the entity is written only when the vector holds exactly one;
        // otherwise no entities are written.
        if (_cadObjects.size() == 1)
        {
          CadObjectNeoProperty.put(args, "UpperTopology", _cadObjects.firstElement());

        }
      }
    }
    // Empty locations are left out here, while the journal strings check only for null.
    if (_locations != null && !_locations.isEmpty())
    {
      args.put("PositionOnEntity", _locations);
    }
    return args;
  }

}
