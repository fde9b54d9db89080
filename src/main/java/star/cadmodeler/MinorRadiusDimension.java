package star.cadmodeler;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.cadmodeler.ui.MinorRadiusDimensionPanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;

/**
 * Constructor type for the radius dimensions associated with a sketch.
 */
@StarBean(display="Minor Radius Dimension",
          hint="Minor Radius Dimension"
          )
public class MinorRadiusDimension extends RadiusDimension
{
  /**
   * Creates an object of this type.
   * This constructor is used by (de)serialization mechanism.
   * @param key The key of the new object.
   */
  public MinorRadiusDimension(ClientServerObjectKey key)
  {
    super(key);
  }

  @Override
  public SourceEditorPanel getDimensionPanel()
  {
    return new MinorRadiusDimensionPanel(this);
  }
  
  /**
   * @param child The object whose client-server name is returned.
   * @return Client-server name of the java object.
   */
  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + '.';
    
    // This is an identity comparison, so only the exact radius object gets the getRadius() form.
    // Anything else is handled by the superclass.
    if (child == getRadius())
    {
      j += "getRadius()";
    }
    else
    {
      j = super.journalChild(child);
    }

    return j;
  }
  
  @Override
  public void exportAsJournal(CadExportJournal journal, 
                                 String sketchJournalName,
                                 NeoProperty constraintProperties)
  {
    String firstPrimitiveJournalName = "null";
    firstPrimitiveJournalName = getSketchPrimitive().asJournalSymbol();
    // The radius is read from the DimensionQuant key in constraintProperties, not from
    // getRadius().
    ClientServerObjectKey radiusKey = constraintProperties.getObjectKey("DimensionQuant", getObjectRegistry());
    CadModelScalarQuantity radius = (CadModelScalarQuantity)radiusKey.getObject();
    String radiusDimensionJournalName = null;
    // A plain value is written as its SI number plus a units symbol, for example 0.005 from
    // Double.toString. An expression is written as its definition string wrapped in quotes.
    if (radius.getIsExpression() == false)
    {
      String args[] = {firstPrimitiveJournalName, Double.toString(radius.getSIValue()), radius.getUnits().asJournalSymbol()};
      radiusDimensionJournalName = journal.methodToJournal(sketchJournalName, "addMinorRadiusDimension", args, this, MinorRadiusDimension.class);       
    }
    else
    {
      String expr = radius.getDefinition();
      String args[] = {firstPrimitiveJournalName, "\""+expr+"\""};
      radiusDimensionJournalName = journal.methodToJournal(sketchJournalName, "addMinorRadiusDimension", args, this, MinorRadiusDimension.class);       
    }
    // This suffix matches the one journalChild produces, so the later calls target the same
    // quantity.
    String radQuantJournalName = radiusDimensionJournalName + ".getRadius()";
    radius.exportCreationOfDPInJournal(journal, radQuantJournalName);
  }
}
