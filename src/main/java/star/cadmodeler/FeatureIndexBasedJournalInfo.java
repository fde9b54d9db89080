package star.cadmodeler;

import star.base.neo.IntVector;
import star.base.neo.IntVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.ObjectRegistry;

/**
 * This class is the subclass of CadModelJournalInfo which is used to store the journaling information
 * related to methods reading/updating the properties of feature, journaled by feature level indices.
 */public class FeatureIndexBasedJournalInfo extends CadModelJournalInfo {  private IntVector _featureLevelIndices = null;  
  /**   * This constructor is used to create the FeatureIndexBasedJournalInfo out of the Feature   * object and the Feature level indices object.   * @param parentFeature feature object	   * @param featureLevelIndices Feature level indices object   */  public FeatureIndexBasedJournalInfo(Feature parentFeature, IntVector featureLevelIndices) {    super (parentFeature);    _featureLevelIndices = featureLevelIndices;  }
  /**   * Constructor of FeatureIndexBasedJournalInfo   * @param csoRegistry object registry   */  public FeatureIndexBasedJournalInfo(ObjectRegistry csoRegistry) {    super (csoRegistry);  }
    /**   * This overriden method will return the journal string for this journal info   * object.   * @return the journal string.   */  public String getJournalString()  {    String featureStr = super.getFeature().asJournalSymbol();    StringBuffer j = new StringBuffer();    j.append(featureStr).append(".").append (super.getFunctionName()).append("(");
    // One to three indices are written as plain comma-separated ints, and four or more go through
    // IntVectorArg's journal form. For example, {2,5} gives "feature.fn(2,5)". A null or empty
    // vector writes no arguments.
    if (_featureLevelIndices != null && !_featureLevelIndices.isEmpty()) {      if (_featureLevelIndices.size() > 3) {        IntVectorArg indices = new IntVectorArg (_featureLevelIndices);        j.append (indices.asJournal());      }       else if (_featureLevelIndices.size() == 1) {        j.append (_featureLevelIndices.get(0));      }       else if (_featureLevelIndices.size() == 2) {        j.append (_featureLevelIndices.get(0)).append (",").append (_featureLevelIndices.get(1));      }       else if (_featureLevelIndices.size() == 3) {        j.append (_featureLevelIndices.get(0)).append (",").append (_featureLevelIndices.get(1)).append (",");					        j.append(_featureLevelIndices.get(2));      }    }
    // The closing parenthesis is appended on every path, so the call text stays balanced even when
    // no indices are written.
    j.append(")");    return j.toString();  }
  /**   * Overriden method which initializes this from the neo property   * @param props neo representation of the object   */  public void fromNeoProperty(NeoProperty props) {    super.setFunctionName(props.getString("FunctionName"));    super.setFeature((Feature)props.getObject("Feature", getObjectRegistry()));    _featureLevelIndices = props.getIntVector("FeatureLevelIndices");  }
  /**   * Overriden method which creates the neo representation of this object.	   * @return neo representation of the object   */  public NeoProperty toNeoProperty() {    NeoProperty args = new NeoProperty();    args.put("Method", JournalingMethod.toInteger(JournalingMethod.eJournalByFeatureIndex));    args.put("Feature", super.getFeature());    args.put("FeatureLevelIndices", _featureLevelIndices);        return args;      }}
