/*
 * Exports a face-based sketch as a journal call that recreates it: when its plane still resolves
 * to a face, that face's journal symbol is written, otherwise the plane's origin and X and Y axes
 * are written. Either way, the returned feature name then goes to the base sketch export.
 */
package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.locale.annotation.StarBean;

@StarBean(display = "Face Sketch", hint = "Face Sketch")
public class FaceSketch extends Sketch {


  /**
   * Constructs the FaceSketch with given key.
   *
   * @param key Client Server key associated with the faceSketch object requested.
   *
   */
  public FaceSketch(ClientServerObjectKey key){
    super(key);
  }
  
  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName ) {
   
    // The cast throws ClassCastException unless the sketch plane is a FaceSketchPlane.
    FaceSketchPlane plane = (FaceSketchPlane) getSketchPlane();
    Face face = plane.getFace();
    if (face != null) {
      String[] args = new String[] {
        face.asJournalSymbol(),           
      };
      String featureName = journal.methodToJournal(featureManagerJournalName, "createFaceSketchFromExport", args, this, FaceSketch.class);
      super.exportManagers(featureName, journal, featureManagerJournalName);
    } else {
      // With no face, the plane's stored frame is exported, so the sketch can still be rebuilt.
      DoubleVector origin = plane.getOrigin();
      DoubleVector xAxis = plane.getXAxis();
      DoubleVector yAxis = plane.getYAxis();
      String[] args = new String[] {
          CadExportJournalUtilities.asJournal(journal, origin),           
          CadExportJournalUtilities.asJournal(journal, xAxis),           
          CadExportJournalUtilities.asJournal(journal, yAxis),          
        };
      String featureName = journal.methodToJournal(featureManagerJournalName, "createFaceSketchWithMissingFace", args, this, FaceSketch.class);
      // Must follow the create call, because it uses the variable name that call returns.
      super.exportManagers(featureName, journal, featureManagerJournalName);
    }
    
  }


}
