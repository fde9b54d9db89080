package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/**
 * The HorizontalDistanceDimension represents horizontal distance dimension.
 */
@StarBean(
        display = "Horizontal Distance Dimension",
        hint = "Horizontal Distance Dimension"
)
public class HorizontalDistanceDimension extends DirectedDistance {

    /**
     * Basic constructor
     * @param key
     */
    public HorizontalDistanceDimension(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Get the icon path
     * This method is defined in the base Constraint class as abstract so it can be overridden here to return the
     * absolute icon path to this class's icon.
     * @return the icon path of a horizontal distance dimension
     */
    @Override
    public String getIconPath() {
        return "/star/cadmodeler/icons/horizontalDistanceConstraintIcon.gif";
    }

    /**
     *  Export the horizontal distance constraint as journal.
     *
     * @param journal the journal to write to
     * @param constraintProperties
     * @param sketchJournalName
     */
    @Override
    public void exportAsJournal(CadExportJournal journal,
                                String sketchJournalName,
                                NeoProperty constraintProperties)
    {
        String firstPrimitiveJournalName = "null";
        // Both primitives are referenced by their journal symbols, so they must be journalled
        // before this dimension.
        firstPrimitiveJournalName = getSketchPrimitive1().asJournalSymbol();

        String secPrimitiveJournalName = "null";
        secPrimitiveJournalName = getSketchPrimitive2().asJournalSymbol();

        // Alignment is written as the last argument in both forms of the call.
        Integer alignment = constraintProperties.getInt("Alignment");

        ClientServerObjectKey distanceKey = constraintProperties.getObjectKey("DimensionQuant", getObjectRegistry());
        CadModelScalarQuantity distance = (CadModelScalarQuantity) distanceKey.getObject();

        String distanceDimensionJournalName = null;
        // A plain value is journalled as SI value plus units (five arguments). An expression
        // replaces both with its definition (four arguments). Both forms call
        // addHorizontalDistanceDimension.
        if (!distance.getIsExpression()) {
            String[] args = new String[] {
                firstPrimitiveJournalName,
                secPrimitiveJournalName,
                CadExportJournalUtilities.asJournal(journal, distance.getSIValue()),
                CadExportJournalUtilities.asJournal(journal, distance.getUnits()),
                CadExportJournalUtilities.asJournal(journal, alignment)
            };
            distanceDimensionJournalName = journal.methodToJournal(sketchJournalName, "addHorizontalDistanceDimension",
                                            args, this, HorizontalDistanceDimension.class);
        } else {
            String expr = distance.getDefinition();
            String[] args = new String[] {
                firstPrimitiveJournalName,
                secPrimitiveJournalName,
                CadExportJournalUtilities.asJournal(journal, expr),
                CadExportJournalUtilities.asJournal(journal, alignment)
            };
            distanceDimensionJournalName = journal.methodToJournal(sketchJournalName, "addHorizontalDistanceDimension", args, this, HorizontalDistanceDimension.class);
        }
        // The distance's design parameter is exported through getDistance() on the new dimension,
        // so this must follow the creation line.
        String distQuantJournalName = distanceDimensionJournalName + ".getDistance()";
        distance.exportCreationOfDPInJournal(journal, distQuantJournalName);
    }

}
