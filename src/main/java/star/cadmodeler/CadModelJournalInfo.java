/*
 * Holds the shared state and helpers for objects that turn a CAD feature operation into journal
 * text. A subclass is bound either to its owning feature or to a client-server object registry,
 * records a function name, and builds argument lists with getArgumentsString before producing the
 * whole entry in getJournalString. Each subclass must also convert itself to and from a
 * NeoProperty, so the same journal information can be written out and read back.
 */
package star.cadmodeler;

import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObject;
import star.base.neo.NeoProperty;
import star.base.neo.ObjectRegistry;

abstract class CadModelJournalInfo {
    public enum JournalingMethod {
        eNone,
        eJournalByTopologicalName,
        eJournalByFeatureIndex,
        eJournalByLocation;
        
        /**
         * Maps a stored integer code back to a method. Any code outside 0 to 3, such as -1 or 7,
         * matches no case and falls through to eNone rather than failing.
         */
        public static JournalingMethod fromInteger(int x) {
            switch(x) {
            case 1:
                return eJournalByTopologicalName;
            case 2:
                return eJournalByFeatureIndex;
            case 3:
                return eJournalByLocation;
            case 0:
                return eNone;
            }
            return eNone;
        }
        
        /**
         * Does the reverse of fromInteger, so toInteger(fromInteger(n)) returns n for every n from
         * 0 to 3. A null method throws NullPointerException at the switch, and the final return is
         * reached for no enum constant.
         */
        public static int toInteger(JournalingMethod method){
            switch(method){
                case eJournalByTopologicalName:
                    return 1;
                case eJournalByFeatureIndex:
                    return 2;
                case eJournalByLocation:
                    return 3;
                case eNone:
                    return 0;
            }
            return 0;
        }
    }
   
    /**
     * Each constructor sets only one of _feature and _clientServerObjectRegistry. For a
     * feature-based instance, getObjectRegistry therefore returns null, and for a registry-based
     * instance _feature stays null until setFeature is called.
     */
    private Feature _feature = null; 
    private String _functionName = null;
    private ObjectRegistry _clientServerObjectRegistry;

    /**
     * Constructor for journal information belonging to a feature
     * @param parentFeature
     */
    public CadModelJournalInfo(Feature parentFeature){
        _feature = parentFeature;
    }
    
    public CadModelJournalInfo (ObjectRegistry csoRegistry){
        _clientServerObjectRegistry = csoRegistry;
    }
    
    protected ObjectRegistry getObjectRegistry(){
        return _clientServerObjectRegistry;
    }
    
    /**
     * Joins the rendered arguments with ", " between them and none after the last. Journal objects
     * are written by their symbol, not by asJournal. For example, three arguments give "a, b, c",
     * and an empty array gives an empty string.
     */
    protected String getArgumentsString(NeoJournableArgument[] args) {
        StringBuffer argString = new StringBuffer();
        for (int i = 0; i < args.length; i ++) {
          if (args[i] instanceof NeoJournalObject) {
            argString.append(((NeoJournalObject) args[i]).asJournalSymbol());
          } else {
            argString.append(args[i].asJournal());
          }
          if (i != args.length - 1) {
            argString.append(", ");
          }
        }
        return argString.toString();
      }
    
    protected  String getFunctionName(){
        return _functionName;
    }

    protected void setFunctionName(String functionName){
        _functionName = functionName;
    }

    protected Feature getFeature(){
        return _feature;
    }
     
    protected void setFeature(Feature feature){
        _feature = feature;
    }


    public abstract String getJournalString();
    /**
     * initialize from journal information
     */
    public abstract void fromNeoProperty(NeoProperty property);      
    
    public abstract NeoProperty toNeoProperty ();    
}
