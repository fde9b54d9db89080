/*
 * Sketch constraint that fixes the distance between two sketch primitives; it supplies its icon
 * path and editor panel and writes its creation to an export journal. The export calls
 * addDistanceDimension on the sketch with both primitives and either the SI value with units or
 * the expression text. It then exports the distance quantity's design parameter link through the
 * created dimension's getDistance() symbol.
 */
package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.cadmodeler.ui.DistanceDimensionPanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;

@StarBean(display="Distance Dimension", hint="Distance Dimension")
public class DistanceDimension extends DistanceDimensionBase
{
  public DistanceDimension(ClientServerObjectKey key)
  {
    super(key);
  }
  
  /**
   * Gets the icon of the correct type
   * 
   * @return path to the icon of the correct type
   */
  @Override
  public String getIconPath()
  {
    return "/star/cadmodeler/icons/distanceDimensionConstraintIcon.gif";
  }

  /** 
   * Returns the dimension panel for this derived constraint
   * 
   * @return dimension panel
   */
  @Override
  public SourceEditorPanel getDimensionPanel()
  {
     return new DistanceDimensionPanel(this);
  }
  
  /** 
    * Export the creation of this dimension into journal
         * @param journal  - The journal
         * @param sketchJournalName  - The sketch journal name
         * @param constraintProperties  - The properties of constraint
    */
  @Override
  public void exportAsJournal(CadExportJournal journal, String sketchJournalName, NeoProperty constraintProperties )
  {    
    String firstPrimitiveJournalName = "null";
    firstPrimitiveJournalName = getSketchPrimitive1().asJournalSymbol();
        String secPrimitiveJournalName = "null";
    secPrimitiveJournalName = getSketchPrimitive2().asJournalSymbol();
    
    // The distance quantity is read from the constraint properties passed in, under
    // DimensionQuant, not from getDistance.
    ClientServerObjectKey distanceKey = constraintProperties.getObjectKey( "DimensionQuant", getObjectRegistry() );
    CadModelScalarQuantity distance = (CadModelScalarQuantity)distanceKey.getObject();

    String distanceDimensionJournalName = null;
    // A plain value is journaled as its SI value plus units, and an expression as its definition
    // text alone, so the call gets four arguments in the first case and three in the second.
    if (!distance.getIsExpression()){  
    
      String[] args = new String[]{ 
        firstPrimitiveJournalName, 
        secPrimitiveJournalName, 
        CadExportJournalUtilities.asJournal(journal, distance.getSIValue()), 
        CadExportJournalUtilities.asJournal(journal, distance.getUnits())
      };
      distanceDimensionJournalName = 
        journal.methodToJournal( sketchJournalName, "addDistanceDimension", args, 
        this, DistanceDimension.class );        
    }

    else { 
      String expr = distance.getDefinition();
      String[] args = new String[]{ 
        firstPrimitiveJournalName, 
        secPrimitiveJournalName, 
        CadExportJournalUtilities.asJournal(journal, expr),        
      };
      distanceDimensionJournalName = 
        journal.methodToJournal( sketchJournalName, "addDistanceDimension", args, 
        this, DistanceDimension.class ); 
    }
    
    // Builds the journal expression that reaches this dimension's distance on replay; a dimension
    // journaled as d1 gives d1.getDistance().
    String distQuantJournalName = distanceDimensionJournalName + ".getDistance()"; 
    distance.exportCreationOfDPInJournal( journal, distQuantJournalName );           
  }
}
