/*
 * Gives a sketch-based feature its own editor panel and lets it write itself into an export
 * journal. Export first journals a creation call on the feature manager and then hands over to the
 * inherited sketch-based export.
 */
package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.cadmodeler.ui.CreateConvertSketchToSheetPanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;

/**
 * STAR-CCM+ class that implements a Create Convert Sketch To Sheet feature.
 */
@StarBean(display = "ConvertSketchToSheet",
          hint = "Convert Sketch To Sheet Feature",
          visualId = "createSheetBodyFromSketchIcon")
public class ConvertSketchToSheet extends SketchBasedFeature
{
  public ConvertSketchToSheet(ClientServerObjectKey key)
  {
    super(key);
  }

  @Override
  public SourceEditorPanel getEditPanel()
  {
    return new CreateConvertSketchToSheetPanel(this);
  }

  @Override
  public void exportFeatureConcreteData(CadExportJournal journal,
                                        String featureManagerJournalName)
  {
    // The creation call takes no arguments and is written before the inherited data, so a replayed
    // journal creates the feature before anything is set on it.
    journal.methodToJournal(featureManagerJournalName, "createConvertSketchToSheet", null, this, ConvertSketchToSheet.class);
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }
}
