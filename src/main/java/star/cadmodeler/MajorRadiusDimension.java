/*
 * Supplies the major-radius edit panel and journal output on top of RadiusDimension. journalChild
 * names the radius quantity through getRadius(). Export journals addMajorRadiusDimension on the
 * sketch, passing either the SI value with units or the expression text. It then exports the
 * radius quantity's design-parameter creation against the new dimension's getRadius() path.
 */
package star.cadmodeler;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.cadmodeler.ui.MajorRadiusDimensionPanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;

/**
 * Major Radius Dimension.
 */
@StarBean(display="Major Radius Dimension", hint="Major Radius Dimension")
public class MajorRadiusDimension extends RadiusDimension {
  // constructor
  public MajorRadiusDimension(ClientServerObjectKey objectKey) {
    super(objectKey);
  }

  /**
   * Get dimension panel.
   */
  public SourceEditorPanel getDimensionPanel()  {
    return new MajorRadiusDimensionPanel(this);
  }

  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";
    if( child==getRadius()) {
      j += "getRadius()";
    }
    else {
      j = super.journalChild(child);
    }
   return j;
  }


  public void exportAsJournal(CadExportJournal journal, String sketchJournalName, NeoProperty constraintProperties) {
    // The "null" default is replaced on the next line by the primitive's journal symbol.
    String firstPrimitiveJournalName = "null";
    firstPrimitiveJournalName = getSketchPrimitive().asJournalSymbol();
    // The radius quantity comes from the DimensionQuant key of the constraint properties, not from
    // getRadius.
    ClientServerObjectKey radiusKey = constraintProperties.getObjectKey("DimensionQuant", getObjectRegistry());
    CadModelScalarQuantity radius = (CadModelScalarQuantity) radiusKey.getObject();
    String radiusDimensionJournalName = null;
    // A plain value journals three arguments, the SI value written by Double.toString (0.005
    // becomes "0.005") and the units symbol after the primitive. An expression journals only its
    // quoted definition.
    if(!radius.getIsExpression()) {
      String[] args = { firstPrimitiveJournalName,
                        Double.toString(radius.getSIValue()),
                        radius.getUnits().asJournalSymbol()
                      };
      radiusDimensionJournalName = journal.methodToJournal(sketchJournalName, "addMajorRadiusDimension", args, this, MajorRadiusDimension.class);
    }
    else {
      String expr = radius.getDefinition();
      String[] args = { firstPrimitiveJournalName,
                        "\"" + expr + "\""
                      };
      radiusDimensionJournalName = journal.methodToJournal(sketchJournalName, "addMajorRadiusDimension", args, this, MajorRadiusDimension.class);
    }
    // Builds the journal path of the new dimension's radius quantity for exporting its
    // design-parameter creation.
    String radQuantJournalName = radiusDimensionJournalName + ".getRadius()";
    radius.exportCreationOfDPInJournal(journal, radQuantJournalName);
  }
}
