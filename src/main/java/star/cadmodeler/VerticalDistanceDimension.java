/*
 * Journals a vertical distance dimension between two sketch primitives as an
 * addVerticalDistanceDimension call on the sketch, then exports the distance quantity through the
 * journaled dimension's getDistance(). The distance and alignment come from the supplied
 * constraint properties, and whether the distance is an expression decides which argument form is
 * written.
 */
package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

@StarBean(display="Vertical Distance Dimension", hint="Vertical Distance Dimension")
public class VerticalDistanceDimension extends DirectedDistance
{
    public VerticalDistanceDimension(ClientServerObjectKey key)
    {
        super(key);
    }

    @Override
    public String getIconPath()
    {
        return "/star/cadmodeler/icons/verticalDistanceConstraintIcon.gif";
    }
    
    @Override
    public void exportAsJournal(CadExportJournal journal, String sketchJournalName, 
      NeoProperty constraintProperties)
    {
        String firstPrimitiveJournalName = "null";
        firstPrimitiveJournalName = getSketchPrimitive1().asJournalSymbol();

        String secPrimitiveJournalName = "null";
        secPrimitiveJournalName = getSketchPrimitive2().asJournalSymbol();

        Integer alignment = constraintProperties.getInt("Alignment");  
        
        // The distance quantity is found by resolving the "DimensionQuant" key through this
        // object's registry; the cast takes it to be a scalar CAD quantity.
        ClientServerObjectKey distanceKey = constraintProperties.getObjectKey("DimensionQuant", getObjectRegistry());
        CadModelScalarQuantity distance = (CadModelScalarQuantity)distanceKey.getObject();
        
        String distanceDimensionJournalName = null;
        // A fixed distance writes five arguments (both primitives, SI value, units, alignment); an
        // expression writes four, with the definition text where value and units would go.
        if (!distance.getIsExpression()) {
            String[] args = new String[] 
                {
                    firstPrimitiveJournalName,
                    secPrimitiveJournalName,
                    CadExportJournalUtilities.asJournal(journal, distance.getSIValue()),
                    CadExportJournalUtilities.asJournal(journal, distance.getUnits()),
                    CadExportJournalUtilities.asJournal(journal, alignment)
                };
            distanceDimensionJournalName =
              journal.methodToJournal(sketchJournalName, "addVerticalDistanceDimension", args, this, VerticalDistanceDimension.class);
        }
        else { 
            String expr = distance.getDefinition();
            String[] args = new String[] 
                {
                    firstPrimitiveJournalName,
                    secPrimitiveJournalName,
                    CadExportJournalUtilities.asJournal(journal, expr),
                    CadExportJournalUtilities.asJournal(journal, alignment)
                };
            distanceDimensionJournalName =
              journal.methodToJournal(sketchJournalName, "addVerticalDistanceDimension", args, this, VerticalDistanceDimension.class);
        }

        // Both branches bind this dimension to the returned name, so the quantity is addressed as
        // that name plus ".getDistance()" when its design-parameter creation is exported.
        String distQuantJournalName = 
                distanceDimensionJournalName + ".getDistance()";
            
        distance.exportCreationOfDPInJournal(journal, distQuantJournalName);        
    }
}
