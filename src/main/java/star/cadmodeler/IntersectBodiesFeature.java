package star.cadmodeler;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.cadmodeler.ui.IntersectBodiesPanel;
import star.common.ScalarPhysicalQuantityInput;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * The <b>IntersectBodiesFeature</b> class represents a feature that intersects two or more bodies.
 *
 * @e.g.
 * <pre>
 * Vector bodies = new NeoObjectVector(new Object[] {body1, body2, body3});
 * IntersectBodiesFeature feature = cadModel.getFeatureManager().createIntersectBodies(bodies);
 *
 * feature.setNewBodiesName("My Result Bodies");
 * feature.setNewBodiesCollectiveName("My Result Sub-Model Part");
 *
 * feature.setRemoveResultBodies(false);
 * feature.setRetainBooleanInputBodies(true);
 *
 * feature.execute();
 * </pre>
 */
@StarBean(display="Intersect Bodies", hint="Intersect Bodies Feature",
visualId="intersectBodiesFeatureIcon")
public class IntersectBodiesFeature extends BodiesFeature
{
  /**
   * Used both as the name of the tolerance child object and as the tag for observer notifications.
   */
  public static final String TOLERANCE_TAG = "Tolerance";

	/**
	 * Constructor
	 */
	public IntersectBodiesFeature(ClientServerObjectKey key) 
	{
		super(key);		
	}

  @Override
  public SourceEditorPanel getEditPanel()
  {
    return new IntersectBodiesPanel(this);
  }

  @Override
  public boolean doHighlight()
  {
    // This feature always opts out of highlighting.
    return false;
  }

  /**
   * Get the imprint option
   *
   * @return The imprint option
   */
  public int getImprintOption()
  {
    // Stored as an int; getImprintOptionEnum reads the same "ImprintOption" property as a
    // PrecisionOption.
    return getInt("ImprintOption");
  }

  /**
   * Set the imprint option
   *
   * @param option The imprint option
   */
  public void setImprintOption(int option)
  {
    set("ImprintOption", option);
  }

  /**
   * Get the tolerance quantity
   *
   * @return The tolerance quantity
   */
  public CadModelScalarQuantity getTolerance()
  {
    return (CadModelScalarQuantity) getClientServerObject(TOLERANCE_TAG);
  }

  /**
   * Get the selected option for the tolerance setting for the imprint option.
   *
   * @return Selected imprint tolerance option.
   */
  @Internal
  @StarBeanProperty(display="Precision Type", hint="Imprint Precision Type", link="ImprintOption")
  public PrecisionOption getImprintOptionEnum()
  {
    return (PrecisionOption) getEnum("ImprintOption",PrecisionOption.class);
  }

  /**
   * Set the selected option for the tolerance setting for the imprint option.
   *
   * @param option The selected imprint tolerance option.
   */
  @Internal
  public void setImprintOption(PrecisionOption option)
  {
    // Delegates to the int setter and then marks the change as coming from the client, which the
    // int setter alone does not do.
    setImprintOption(option.getValue());
    setPropertyChangedFromClient();
  }

  /**
   * Get the tolerance input setting for the selected imprint option.
   * @return The tolerance input
   */
  @Internal
  @StarBeanProperty(display="Tolerance", hint="Tolerance")
  public ScalarPhysicalQuantityInput getToleranceInput()
  {
    // force notification
    getTolerance().getPropertyChangeObservable().notifyObservers(TOLERANCE_TAG);
    return getTolerance().getInput();
  }

  /**
   * Set the tolerance input setting for the selected imprint option.
   * @param tolerance The tolerance input.
   */
  @Internal
  public void setToleranceInput(ScalarPhysicalQuantityInput tolerance)
  {
    // Writes into the shared tolerance quantity instead of replacing it, so the child object keeps
    // its identity for journalChild.
    getTolerance().setInput(tolerance);
    setPropertyChangedFromClient();
  }
  
  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";
    // Identity comparison: only the exact tolerance child journals as symbol.getTolerance(); every
    // other child goes to the parent class.
    if (child == getTolerance()) 
    {
      j += "getTolerance()";
    } 
    else
      j = super.journalChild(child);
    return j;
  }
  
  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName) 
  {
    // The feature is journalled first so that its name exists for every call that follows.
    String featureName = journal.methodToJournal(featureManagerJournalName, "createIntersectBodies", null, this, IntersectBodiesFeature.class);
    
    String toleranceJournalSymbol = featureName + ".getTolerance()"; 
    // The tolerance quantity is reached through the journalled getTolerance() call. Its creation
    // is written before its own settings.
    getTolerance().exportCreationOfDPInJournal(journal, toleranceJournalSymbol);   
    getTolerance().exportAsJournal(journal, toleranceJournalSymbol);    
    
    String[] args = {CadExportJournalUtilities.asJournal(journal,this.getImprintOption())};
    journal.methodToJournal(featureName, "setImprintOption", args);
    
    args = new String[1]; 
    args[0] = CadExportJournalUtilities.asJournal(journal,this.getIsBodyGroupCreation()); 
    journal.methodToJournal(featureName, "setIsBodyGroupCreation", args); 
    
    // The parent class's data is written last, after the calls specific to this class.
    super.exportFeatureConcreteData(journal,featureManagerJournalName);
    
  }
}
