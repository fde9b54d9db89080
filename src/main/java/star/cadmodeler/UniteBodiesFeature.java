/*
 * Defines the feature that unites bodies, with an imprint merge option, a tolerance quantity and
 * two name-transfer flags. The plain getters and setters read and write server properties. The
 * @Internal bean methods wrap them for the edit panel and also mark the feature as changed from
 * the client. Journal export first writes the creation call, then each setting in a fixed order,
 * and ends with the base class data.
 */
package star.cadmodeler;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.cadmodeler.ui.UniteBodiesPanel;
import star.common.ScalarPhysicalQuantityInput;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(
  display = "Unite Bodies",
  hint = "Unite Bodies Feature",
  visualId = "uniteBodiesFeatureIcon"
)
public class UniteBodiesFeature extends BodiesFeature
{
  
  /**
   * Sent to the tolerance's observers whenever getToleranceInput is read.
   */
  public static final String TOLERANCE_TAG = "Tolerance";
  
  /** Constructor for Unite Features 
   */
  public UniteBodiesFeature(ClientServerObjectKey key) 
  {
    super(key);
  }
 
  @Override
  public SourceEditorPanel getEditPanel() 
  {
    return new UniteBodiesPanel(this);
  }
  
  /** returns the imprint merge option
   */
  public int getImprintOption()
  {
    // Returns the raw int kept under "ImprintOption"; getImprintOptionEnum reads the same property
    // as an enum.
    return getInt("ImprintOption");
  }
  
  /** sets the imprint merge option
   */
  public void setImprintOption(int mode)
  {
    set("ImprintOption", mode);
  }

  /** Returns the tolerance
   */
  public CadModelScalarQuantity getTolerance()
  {
    // Cast to CadModelScalarQuantity; journalChild and export find this child by comparing against
    // the object returned here.
    return (CadModelScalarQuantity) getClientServerObject("Tolerance");
  }
  
  /** returns the Transfer Face Names
   */
  public boolean isTransferFaceNames()
  {
    return getBoolean("TransferFaceNames");
  }
  
  /** sets the Transfer Face Names
   */
  public void setTransferFaceNames(boolean mode)
  {
    set("TransferFaceNames", mode);
  }
  
  /** returns the Transfer Body Names
   */
  public boolean isTransferBodyNames()
  {
    return getBoolean("TransferBodyNames");
  }
  
  /** sets the Transfer Body Names
   */
  public void setTransferBodyNames(boolean mode)
  {
    set("TransferBodyNames", mode);
  }
  
   /** Returns the ImprintOption Enum
   */
  @Internal
  @StarBeanProperty( display = "Merge Type", hint = "Imprint Merge Type", link = "ImprintOption")
  public ImprintOption getImprintOptionEnum()
  {
    // Maps the stored int to its BodiesFeature.ImprintOption constant.
    return (BodiesFeature.ImprintOption) getEnum("ImprintOption", BodiesFeature.ImprintOption.class);
  }
    
  /** sets the ImprintOption Enum
   */
  @Internal
  public void setImprintOption(ImprintOption option)
  {
    // The enum is turned into its int with getValue and routed through the int setter, so both
    // views stay on one property.
    setImprintOption(option.getValue());
    // Only the @Internal setters mark a client change; the plain setters do not.
    setPropertyChangedFromClient();
  }
  
  /** Returns the tolerance input
   */
  @Internal
  @StarBeanProperty( display = "Tolerance", hint = "Tolerance")
  public ScalarPhysicalQuantityInput getToleranceInput()
  {
    // Reading the input also notifies the tolerance's observers with TOLERANCE_TAG before the
    // input is returned.
    getTolerance().getPropertyChangeObservable().notifyObservers(TOLERANCE_TAG);
    return getTolerance().getInput();
  }
  
  /** sets the tolerance input
   */
  @Internal
  public void setToleranceInput(ScalarPhysicalQuantityInput tolerance)
  {
    // The tolerance object is updated in place rather than replaced, so references to it stay
    // valid.
    getTolerance().setInput(tolerance);
    setPropertyChangedFromClient();
  }
  
  /** returns the transfer face names flag
   */
  @Internal
  @StarBeanProperty( display = "Transfer Face Names", hint = "Transfer Face Names")
  public boolean getTransferFaceNamesFlag()
  {
    return isTransferFaceNames();
  }
  
  /** sets the transfer face names flag
   */
  @Internal
  public void setTransferFaceNamesFlag(boolean flag)
  {
    setTransferFaceNames(flag);
    setPropertyChangedFromClient();
  }
  
   /** returns the transfer body names flag
   */
  @Internal
  @StarBeanProperty( display = "Transfer Body Names", hint = "Transfer Body Names")
  public boolean getTransferBodyNamesFlag()
  {
    return isTransferBodyNames();
  }
  
  /** sets the transfer body names flag
   */
  @Internal
  public void setTransferBodyNamesFlag(boolean flag)
  {
    setTransferBodyNames(flag);
    setPropertyChangedFromClient();
  }
  
  @Override
  public String journalChild(ClientServerObject child)
  {
    // Builds a prefix from this feature's symbol, which is used only when the child is the
    // tolerance.
    String j = asJournalSymbol() + ".";
    
    // Identity comparison: only the exact tolerance object maps to "<symbol>.getTolerance()".
    if (child==getTolerance())
    {
      j += "getTolerance()";
    }
    else
    {
      // Any other child gets the base class journal path, and the local prefix is dropped.
      j = super.journalChild(child);
    }
    
    return j;
  }
  
  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName)
  {
    // The creation call returns the journal name that every later setter line is written against.
    String featureName = journal.methodToJournal(featureManagerJournalName, "createUniteBodies", null, this, UniteBodiesFeature.class);

    // The imprint option is journaled as its int value, not as the enum.
    String[] imprintArgs = {CadExportJournalUtilities.asJournal(journal, getImprintOption())};
    journal.methodToJournal(featureName, "setImprintOption", imprintArgs);
    
    // The tolerance path must match what journalChild produces for the same object.
    String toleranceJournalSymbol = featureName + ".getTolerance()";
    // The tolerance's creation is exported before its value, so the replayed journal has the
    // object ready before setting it.
    getTolerance().exportCreationOfDPInJournal(journal, toleranceJournalSymbol);
    getTolerance().exportAsJournal(journal, toleranceJournalSymbol);
    
    // Flag values are boxed so the journal helper can format them as boolean literals.
    String[] faceNamesArg = {CadExportJournalUtilities.asJournal(journal, Boolean.valueOf(getTransferFaceNamesFlag()))};
    journal.methodToJournal(featureName, "setTransferFaceNames", faceNamesArg);
    
    String[] bodyNamesArg = {CadExportJournalUtilities.asJournal(journal, Boolean.valueOf(getTransferBodyNamesFlag()))};
    journal.methodToJournal(featureName, "setTransferBodyNames", bodyNamesArg);
    
    // Base class data is written last, after every unite-specific setting.
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }
}
