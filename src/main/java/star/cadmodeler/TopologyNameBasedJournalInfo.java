/*
 * Records a journal call on a feature whose arguments are CAD objects named by topology, plus
 * optional extra string arguments. getJournalString renders the call as text of the form
 * symbol.function(objects,"strings"). toNeoProperty and fromNeoProperty move the same data to and
 * from a property set. Which setCadObjects overload ran last decides whether toNeoProperty sends
 * the objects as a vector or as one value.
 */
package star.cadmodeler;

import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.ObjectRegistry;

public class TopologyNameBasedJournalInfo extends CadModelJournalInfo
{
    /**
     * Null until set. The vector overload of setCadObjects stores the caller's vector reference
     * itself.
     */
    private Vector<ClientServerObject> _cadObjects = null;
    private Vector<String>   _otherTertiaryArgs = null;

    /**
     * True by default and after the vector setter, false after the single-object setter. Only
     * toNeoProperty reads it.
     */
    private boolean _sendCadObjectsAsVector = true;
    private String  _topologicalEntityNameType = null;

    public TopologyNameBasedJournalInfo(String topologicalEntityNameType, Feature parentFeature)
    {
        super(parentFeature);
        _topologicalEntityNameType = topologicalEntityNameType;
    }

    
    public TopologyNameBasedJournalInfo(ObjectRegistry csoRegistry)
    {
        super(csoRegistry);
    }
    
    public void setTertiaryArguments(Vector<String> tertiaryArgs)
    {
        _otherTertiaryArgs = tertiaryArgs;
    }

    public void setTertiaryArguments(String tertiartArg)
    {
        if (_otherTertiaryArgs == null)
            _otherTertiaryArgs = new Vector<String>();
        // Appends to the list, creating it on first use. The vector overload above replaces the
        // whole list instead.
        _otherTertiaryArgs.add(tertiartArg);
    }
    
    public void setCadObjects(Vector<ClientServerObject> cadObjects)
    {
        _cadObjects = cadObjects;
        _sendCadObjectsAsVector = true;
    }

    public void setCadObjects(ClientServerObject cadObject)
    {
        if (_cadObjects == null)
        {
            _cadObjects = new Vector<ClientServerObject>();
        }
        // The single-object setter replaces whatever objects were held before, leaving exactly
        // one.
        _cadObjects.clear();
        _cadObjects.add(cadObject);
        _sendCadObjectsAsVector = false;
    }

    @Override
    public String getJournalString()
    {
        String featureStr = super.getFeature().asJournalSymbol();

        StringBuffer j = new StringBuffer();
        j.append(featureStr).append(".").append(super.getFunctionName()).append("(");
        if (_cadObjects != null && !_cadObjects.isEmpty())
        {
            NeoJournableArgument arg = null;
            // More than one object is journalled as a vector argument and exactly one as the
            // object itself; the send-as-vector flag is not consulted here.
            if (_cadObjects.size() > 1)
            {
                arg = new NeoJournalObjectVectorArg(_cadObjects);
            }
            else
            {
                arg = (NeoJournableArgument) _cadObjects.get(0);
            }
           
            NeoJournableArgument[] argsArray = {arg};
           
            j.append(getArgumentsString(argsArray));
        }

        if (_otherTertiaryArgs != null && !_otherTertiaryArgs.isEmpty())
        {
            // A comma separates the strings from the object argument only when an object argument
            // was written.
            if (_cadObjects != null && !_cadObjects.isEmpty())
            {
                j.append(",");
            }
            for (int i = 0; i < _otherTertiaryArgs.size(); i++)
            {
                if (i > 0)
                {
                    j.append(",");
                }
                // Each string is quoted, with backslashes doubled before quotes are escaped so the
                // added escapes are not doubled again. For example, a"b becomes "a\"b".
                j.append("\"").append(String.valueOf(_otherTertiaryArgs.get(i)).replace("\\", "\\\\").replace("\"", "\\\"")).append("\"");
            } 
        }
        j.append(")");
        return j.toString();
    }

    
    @Override
    public void fromNeoProperty(NeoProperty props)
    {
        // The function name is read unconditionally; the feature is replaced only when present.
        super.setFunctionName(props.getString("FunctionName"));
        
        if (props.containsKey("Feature"))
        {
            super.setFeature((Feature)props.getObject("Feature", getObjectRegistry()));
        }
        
        try
        {
            // Any failure while reading the objects is swallowed and keeps the previous list; the
            // send-as-vector flag is not changed here.
            if (props.containsKey("CadObjects"))
            {
                _cadObjects = props.getObjectVector("CadObjects", getObjectRegistry());    
            }
            
        }
        catch(Exception ex)
        {   
        }
        
        try 
        {
            // If reading the strings throws, the assignment is skipped and the previous strings
            // remain.
            _otherTertiaryArgs = props.getVector("OtherArgAsString");            
        }
        catch (Exception ex)
        {
        }
        
    }
    
    @Override
    public NeoProperty toNeoProperty()
    {
        NeoProperty args = new NeoProperty();
        // Always tags the record as journalling by topological name.
        int methodInt =  CadModelJournalInfo.JournalingMethod.toInteger(CadModelJournalInfo.JournalingMethod.eJournalByTopologicalName);
        args.put("Method", methodInt);
        args.put("Feature",super.getFeature()); 
        
        if (_cadObjects != null && !_cadObjects.isEmpty())
        {
            // In vector mode all objects go under "Args". Otherwise "Args" is sent only when
            // exactly one object is held, and is omitted if there are more.
            if (_sendCadObjectsAsVector)
            {
                NeoCommandHelper.addClientServerObjectsTo(args, "Args", _cadObjects);
            }
            else if (_cadObjects.size() ==1)
            { 
                args.put("Args", _cadObjects.firstElement());
            }
        }
        
        if (_otherTertiaryArgs != null && !_otherTertiaryArgs.isEmpty()) 
        {
            args.put("OtherArgAsString", _otherTertiaryArgs); 
        
        }
        
        // Written even when null, which is the case for instances built with the registry
        // constructor.
        args.put("NameType", _topologicalEntityNameType);  
        
        return args;
    }

   
}
