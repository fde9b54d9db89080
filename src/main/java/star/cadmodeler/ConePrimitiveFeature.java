package star.cadmodeler;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.cadmodeler.ui.CreateConePrimitivePanel;
import star.common.CoordinateInput;
import star.common.ScalarPhysicalQuantityInput;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * A cone primitive feature.
 */
@StarBean (display="Cone/Conical-Frustum Primitive",
           hint="Create Cone/Conical-Frustum Primitive Feature",
           visualId="ConeFeature")
public class ConePrimitiveFeature extends SolidPrimitiveFeature 
{
  // These tags are sent to observers when an input is read. They match the child names used by the
  // getters below.
  public static final String HEIGHT_FLD = "Height";
  public static final String CENTER_FLD = "BottomCenter";
  public static final String TOP_RADIUS_FLD = "TopRadius";
  public static final String BOTTOM_RADIUS_FLD = "BottomRadius";
  
  /**
   * Ctor.
   * @param key ClientServerObjectKey
   */
  public ConePrimitiveFeature(ClientServerObjectKey key)
  {
    super(key);
  }
  
  /**
   * Get the cone bottom center.
   * @return the cone bottom center.
   */
  public CadModelCoordinate getBottomCenter() 
  {
    return (CadModelCoordinate)getClientServerObject("BottomCenter"); 
  }

  /**
   * Get the cone bottom radius.
   * @return the cone bottom radius.
   */
  public CadModelScalarQuantity getBottomRadius() 
  {
    return (CadModelScalarQuantity)getClientServerObject("BottomRadius"); 
  }
  
  /**
   * Get the cone top radius.
   * @return the cone top radius.
   */
  public CadModelScalarQuantity getTopRadius()
  {
    return (CadModelScalarQuantity)getClientServerObject("TopRadius");
  }
 
  /**
   * Get the cone height.
   * @return the cone height.
   */
  public CadModelScalarQuantity getHeight()
  {
    return (CadModelScalarQuantity)getClientServerObject("Height"); 
  }
  
  /**
   * Creates the edit panel
   * @return the editing panel.
   */
  @Override
  public SourceEditorPanel getEditPanel()
  {
    // A new panel is built on every call.
    return new CreateConePrimitivePanel(this);
  }
  
  /**
   * Get the bottom radius input for client/server communication.
   * @return the bottom radius input.
   */
  @StarBeanProperty (display="Bottom Radius",
                     hint="Bottom radius of the cone/conical-frustum")
  @Internal
  public ScalarPhysicalQuantityInput getBottomRadiusInput()
  {
    // Reading the input also notifies the radius's observers with its field tag, so every read
    // counts as a property-change event.
    getBottomRadius().getPropertyChangeObservable().notifyObservers(BOTTOM_RADIUS_FLD);
    return getBottomRadius().getInput();
  }
  
  /**
   * Set the bottom radius input for client/server communication.
   * @param v the bottom radius input
   */
  @Internal
  public void setBottomRadiusInput(ScalarPhysicalQuantityInput v)
  {
    // The input is stored first, and only then is the change flagged as coming from the client.
    getBottomRadius().setInput(v);
    setPropertyChangedFromClient();
  }
  
  /**
   * Get the top radius input for client/server communication.
   * @return the top radius input.
   */
  @StarBeanProperty (display="Top Radius",
                     hint="Top radius of the conical-frustum")
  @Internal
  public ScalarPhysicalQuantityInput getTopRadiusInput()
  {
    getTopRadius().getPropertyChangeObservable().notifyObservers(TOP_RADIUS_FLD);
    return getTopRadius().getInput();
  }
  
  /**
   * Set the top radius input for client/server communication.
   * @param v the top radius input
   */
  @Internal
  public void setTopRadiusInput(ScalarPhysicalQuantityInput v)
  {
    getTopRadius().setInput(v);
    setPropertyChangedFromClient();
  }
  
  /**
   * Get the height input for client/server communication.
   * @return the height input.
   */
  @StarBeanProperty (display="Height",
                     hint="Height of the cone/conical-frustum")
  @Internal
  public ScalarPhysicalQuantityInput getHeightInput()
  {
    getHeight().getPropertyChangeObservable().notifyObservers(HEIGHT_FLD);
    return getHeight().getInput();
  }
  
  /**
   * Set the height input for client/server communication.
   * @param v the height input
   */
  @Internal
  public void setHeightInput(ScalarPhysicalQuantityInput v)
  {
    getHeight().setInput(v);
    setPropertyChangedFromClient();
  }
  
  /**
   * Get the bottom center for client/server communication.
   * @return the bottom center.
   */
  @StarBeanProperty (display="Bottom Center",
                     hint="Bottom center of the cone/conical-frustum")
  @Internal
  public CoordinateInput getBottomCenterInput()
  {
    getBottomCenter().getPropertyChangeObservable().notifyObservers(CENTER_FLD);
    return getBottomCenter().getInput();
  }
  
  /**
   * Sets the bottom center input in model.
   * @param coordinateInput the bottom center input to set in model.
   */
  @Internal
  public void setBottomCenterInput(CoordinateInput coordinateInput) 
  {
    getBottomCenter().setInput(coordinateInput);
    setPropertyChangedFromClient();
  }
    
  /**
   * Export feature data with all children to journal.
   * @param journal The journal to export data to.
   * @param featureManagerJournalName The name under which this feature was saved in the journal.
   */
  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName)
  {
    // Called with no arguments. The returned name is the symbol every later call for this feature
    // builds on.
    String featureName = journal.methodToJournal(featureManagerJournalName,
                                                 "createConePrimitiveFeature",
                                                 null, this, ConePrimitiveFeature.class);
    
    // These symbols must match the getter names that journalChild produces for the same children.
    String topRadiusJournalSymbol = featureName + ".getTopRadius()";
    String bottomRadiusJournalSymbol = featureName + ".getBottomRadius()";
    String heightJournalSymbol = featureName + ".getHeight()";
    String centerJournalSymbol = featureName + ".getBottomCenter()";
    
      // All four design parameters are created in the journal before any of their values is
      // written.
      getTopRadius().exportCreationOfDPInJournal(journal, topRadiusJournalSymbol);
      getBottomRadius().exportCreationOfDPInJournal(journal, bottomRadiusJournalSymbol);
      getHeight().exportCreationOfDPInJournal(journal, heightJournalSymbol);
      getBottomCenter().exportCreationOfDPInJournal(journal, centerJournalSymbol);
      
      getTopRadius().exportAsJournal(journal, topRadiusJournalSymbol);
      getBottomRadius().exportAsJournal(journal, bottomRadiusJournalSymbol);
      getHeight().exportAsJournal(journal, heightJournalSymbol);
      // The coordinate system is taken from the bottom center. It is journaled after radius and
      // height and before the center value.
      String coordinateSystemJournalSymb = CadExportJournalUtilities.asJournal(journal, this.getBottomCenter().getCoordinateSystem());

      String[] args = new String[]{coordinateSystemJournalSymb};
      journal.methodToJournal(featureName, "setCoordinateSystem", args); 
      getBottomCenter().exportAsJournal(journal, centerJournalSymbol);
      // The superclass exports its data last, after all the cone-specific calls.
      super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }
  
  /**
   * Gets the journal expression for a child object.
   */
  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";     
    // Children are matched by identity to their getters, the same names used when exporting.
    if (child == getBottomCenter())
    {
      j+="getBottomCenter()";
    } 
    else if (child ==  getBottomRadius())
    {
      j+= "getBottomRadius()"; 
    } 
    else if (child == getTopRadius())
    {
      j+= "getTopRadius()"; 
    } 
    else if (child == getHeight())
    {
      j+= "getHeight()";
    } 
    else
    {
      j=super.journalChild(child);
    }
    return j;
  }
}
