package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.cadmodeler.ui.CreateDeleteFacesPanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;

@StarBean( display="Delete Faces", hint="Delete faces from bodies", visualId="deleteFaceIcon" )
public class DeleteFaces extends FacesFeature
{
  public DeleteFaces(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Return the edit panel for this feature.
   */
  @Override
  public SourceEditorPanel getEditPanel()
  {
    return new CreateDeleteFacesPanel(this);
  }

  @Override
  public boolean doHighlight()
  {
    // Always false, so this feature never highlights.
    return false;
  }
  
  /**
    * Returns an export journal for this feature
    * 
    * @param journal export journal manager
    * @param featureManagerJournalName journal name of the feature manager
    */ 
   @Override
   public void exportFeatureConcreteData( CadExportJournal journal
     , String featureManagerJournalName ){
     
     // The creation line is written first so that the superclass data lines that follow can refer
     // to the created feature.
     journal.methodToJournal( featureManagerJournalName
       , "createDeleteFaces", null, this, DeleteFaces.class );
         
     super.exportFeatureConcreteData( journal, featureManagerJournalName );
   }

}
