package star.cadmodeler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.IntVector;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectListArg;
import star.base.neo.NeoProperty;
import star.cadmodeler.ui.CreateFillFeaturePanel;
import star.common.ScalarPhysicalQuantityInput;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Class representing a fill feature.
 */
@StarBean(display="Fill Surface", hint="Fill Surface Feature", visualId="fillSurfaceFeatureIcon")
public class FillFeature extends EdgesFeature {

  /**
   * Constructor
   * @param key the client server key that is passed into the SCA
   */
  public FillFeature(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Get the edit panel for this feature.
   */
  public SourceEditorPanel getEditPanel() {
    return new CreateFillFeaturePanel(this);
  }

  /**
   * Get the continuity data corresponding to each of the fill subfeature's boundary curves
   * in the form of IntVector.
   * @return continuity data corresponding to each of the fill subfeature's boundary curves.
   */
  public IntVector getContinuityData() {
    return getIntVector("ContinuityData");
  }

  /**
   * Sets the continuity data corresponding to each of the fill subfeature's boundary curves
   * in the form of IntVector.
   * @param positions  continuity data corresponding to each of the fill subfeature's
   * boundary curves.
   */
  public void setContinuityData(IntVector positions) {
    set("ContinuityData", positions);
  }

  /**
   * Returns whether all the edges are tangent to their connecting faces.
   * @return whether all the edges are tangent to their connecting faces.
   */
  public boolean getIsAllEdgesTangent() {
    return getBoolean("IsAllEdgesTangent");
  }

  /**
   * Sets whether all the edges are tangent to their connecting faces.
   * @param tangents whether all the edges are tangent to their connecting faces.
   */
  public void setIsAllEdgesTangent(boolean tangents) {
    set("IsAllEdgesTangent", tangents);
  }
  
  /**
   * Return true if guide faces are from a thin sheet body
   * @return true if guide faces are from a thin sheet body
   */
  public boolean getIsGuideSheetBody() {
    return getBoolean("IsGuideSheetBody");
  }
  
  /**
   * Sets the flag determinating if the guide faces are from a thin sheet body
   * @param isGuideSheetBody flag indicating if guide faces are from a thin sheet body
   */
  public void setIsGuideSheetBody(boolean isGuideSheetBody) {
    set("IsGuideSheetBody", isGuideSheetBody);
  }
    /**
   * Get the tolerance quantity of this fill feature.
   */
  public CadModelScalarQuantity getTolerance() {
    return (CadModelScalarQuantity) getClientServerObject("Tolerance"); 
  }
  
  public Vector<CurveFeature> getGuideSketches() {    
    NeoProperty args = new NeoProperty();
    NeoProperty response = execute("GetGuideCurves", args);       
    return response.getObjectVector("GuideSketches",getObjectRegistry());            
  }
  
  public void setGuideSketches(Collection<CurveFeature> curveFeatures){
    NeoProperty args = new NeoProperty();
    // Null entries are removed. If nothing is left, the GuideSketches key is omitted. The journal
    // records the filtered list, so replay sends the same sketches.
    Vector<CurveFeature> sketchVect = removeNullEntities(curveFeatures);
    if ( !sketchVect.isEmpty() ) {
      NeoCommandHelper.addClientServerObjectsTo(args, "GuideSketches", sketchVect);
    }
    execute("SetGuideCurves", args);
    methodToJournal("setGuideSketches", new NeoJournableArgument[] { new NeoJournalObjectListArg(CurveFeature.class, new ArrayList(sketchVect)) });
  }
  
  public Vector<CurveFeature> getProfileSketches() {    
    NeoProperty args = new NeoProperty();
    NeoProperty response = execute("GetProfileCurves", args);            
    return response.getObjectVector("ProfileSketches",getObjectRegistry());            
  }

  public void setProfileSketches(Collection<CurveFeature> curveFeatures) {
    NeoProperty args = new NeoProperty();    
    // Same filtering and journaling rules as setGuideSketches.
    Vector<CurveFeature> sketchVect = removeNullEntities(curveFeatures);
    if ( !sketchVect.isEmpty() ) {
      NeoCommandHelper.addClientServerObjectsTo(args, "ProfileSketches", sketchVect);
    }
    execute("SetProfileCurves", args);
    methodToJournal("setProfileSketches", new NeoJournableArgument[] { new NeoJournalObjectListArg(CurveFeature.class, new ArrayList(sketchVect)) });
  }
  
  /**
   * Return the guide surface body
   * @return Return the guide surface body
   */
  public Body getGuideBody() {
    NeoProperty  args = new NeoProperty();
    args.put("FillSurface", this);
    
    NeoProperty response = execute("GetGuideBody", args);
    // A missing GuideBody key means no guide body is set, and null is returned.
    if (response.containsKey("GuideBody")) {
      return (Body)response.getObject("GuideBody", getObjectRegistry());
    }
    else {
      return null;
    }
  }
    
  /**
   * Set the body to be used as a guide surface. If body is null, no guide body
   * is passed to the server.
   * @param body a guide body to be set
   */
  public void setGuideBody(Body body) {
    // Journaled before executing, unlike the sketch setters, which journal afterwards. A null body
    // is journaled as a null argument and left out of the server args.
    NeoJournableArgument[] argsArray = { body };
    methodToJournal("setGuideBody", argsArray);
    
    NeoProperty  args = new NeoProperty();
    args.put("FillSurface", this);
    if (body != null) {
      args.put("GuideBody", body);
    }
    
    execute("SetGuideBody", args);
  }
  
  @Internal()
 @StarBeanProperty(display="Set Tangency at all Edges", hint="Set Tangency at all Edges")
  public boolean getContinuityDataValue() {
    // True only when the continuity vector is non-empty and has no zero entry. For example,
    // {1,2,1} gives true, while {1,0,1} and {} give false.
    boolean retVal = true;
    if( !getContinuityData().isEmpty() ) {
      for(int iVal: getContinuityData()) {
        if( 0 == iVal ) {
          retVal = false;
          break;
        }
      }
    }
    else {
      retVal = false;
    }
    return retVal;
  }
  
  @Internal()
  @StarBeanProperty(display="Tolerance", hint="Tolerance")
  public ScalarPhysicalQuantityInput getToleranceInput() {
    return getTolerance().getInput();
  }
  
  @Internal()
  public void setToleranceInput(ScalarPhysicalQuantityInput tolerance) {
    getTolerance().setInput(tolerance);
    setPropertyChangedFromClient();
  }
  
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol();
    j += ".";
    // Compared by identity. Only the tolerance is journaled here, and other children use the
    // superclass text, which replaces the prefix built above.
    if ( child == getTolerance() ){
      j+= "getTolerance()";
    }
    else {
      j = super.journalChild(child);
    }
    return j;
  }
  
 /**
  * Export the feature's data associated concrete/entities like DP
  * @param journal export journal
  * @param featureManagerJournalName the feature manager journal name
  */  
  public void exportFeatureConcreteData(CadExportJournal journal, 
                                        String featureManagerJournalName) {
    
   
     // The feature is created with two empty vectors, and the setters that follow supply its
     // actual data.
     String args[] = new String[2];
     
     args[0] = CadExportJournalUtilities.asJournal(journal, new Vector());
     args[1] = CadExportJournalUtilities.asJournal(journal, new Vector());
     
     String featureName = journal.methodToJournal(featureManagerJournalName, 
                                        "createFillFeature",  
                                        args, this,
                                        FillFeature.class);
     
     // now export other information
     // export tolerance
     String toleranceJournalSymbol = featureName +".getTolerance()";
     // The tolerance is created right after the feature so later lines can refer to it. Its values
     // are written only after all the setters.
     getTolerance().exportCreationOfDPInJournal(journal, toleranceJournalSymbol);
     
     String args1[] = new String[1];
     args1[0] = CadExportJournalUtilities.asJournal(journal, getIsAllEdgesTangent());
     journal.methodToJournal(featureName, "setIsAllEdgesTangent", args1);     
     
     String args2[] = new String[1];
     args2[0] = CadExportJournalUtilities.asJournal(journal, getContinuityData());
     journal.methodToJournal(featureName, "setContinuityData", args2);

     String args3[] = new String[1];
     args3[0] = CadExportJournalUtilities.asJournal(journal, getProfileSketches());
     journal.methodToJournal(featureName, "setProfileSketches", args3);
     
     // A guide body and guide sketches are exported as alternatives. With a body, the guide
     // sketches are set empty; without one, setGuideBody(null) is written before the sketches.
     Body guideBody = getGuideBody();
     if(guideBody != null) {
        String args4[] = new String[1];
        args4[0] = CadExportJournalUtilities.asJournal(journal, getGuideBody());
        journal.methodToJournal(featureName, "setGuideBody", args4);        
        
        // guide sketches are exported as an empty vector when a guide body is set
        String args5[] = new String[1];
        args5[0] = CadExportJournalUtilities.asJournal(journal, new Vector());
        journal.methodToJournal(featureName, "setGuideSketches", args5);
     }
     else {
       String args4[] = new String[1];
       // Written as a literal null so the replayed call passes no guide body.
       args4[0] = "null";
       journal.methodToJournal(featureName, "setGuideBody", args4);        
              
       String args5[] = new String[1];
       args5[0] = CadExportJournalUtilities.asJournal(journal, getGuideSketches());
       journal.methodToJournal(featureName, "setGuideSketches", args5);
     }
          
     getTolerance().exportAsJournal(journal, toleranceJournalSymbol);
    
    super.exportFeatureConcreteData(journal, featureManagerJournalName, true);
    
   }

}
