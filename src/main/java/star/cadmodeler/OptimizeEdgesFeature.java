/*
 * An edge-optimizing form of the repair-edges feature: it supplies its own edit panel and, on
 * export, journals a createOptimizeEdgesFeature call before letting the superclass add its data.
 */
package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.cadmodeler.ui.OptimizeEdgesFeaturePanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;

/**
 * Class to hold properties of an OptimizeEdgesFeature
 */
@StarBean(
display="Optimize Edges",
hint="OptimizeEdges",
visualId="OptimizeEdges"
)
public class OptimizeEdgesFeature extends RepairEdgesFeature {

   public OptimizeEdgesFeature(ClientServerObjectKey key) {
     super(key);
   }
    
  @Override
  public SourceEditorPanel getEditPanel() { 
    return new OptimizeEdgesFeaturePanel(this); 
  }

  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName) {  
    // The creation call is journaled with no arguments and must come before the superclass output,
    // which follows it in the journal.
    journal.methodToJournal(featureManagerJournalName, "createOptimizeEdgesFeature", null, this, OptimizeEdgesFeature.class);
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  } 
  
}
