package star.cadmodeler;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.cadmodeler.ui.ReferenceAxisFromRevolvedEntityPanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;

/**
 * Defines a reference axis by using a revolved entity.
 * The axis will be the reference axis of the revolved entity.
 * */
@StarBean(display = "Axis from revolved entity", hint = "Axis created by specifying a revolved entity")
public class ReferenceAxisFromRevolvedEntity extends ReferenceAxis
{
  public ReferenceAxisFromRevolvedEntity(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * @param face Face defining the axis
   * @return True if valid, false otherwise
   */
  @Internal
  public boolean validateInput(Face face)
  {
    // The face is sent as given, null included. The server decides whether it is a revolved face.
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("RevolvedFace", face);

    NeoProperty response = validateInput(args);

    return response.getBoolean("InputValidationResult");
  }

  /**
   * @return Pointer to the face used to define the axis
   */
  public Face getRevolvedFace()
  {
    // Queried from the server on every call. Returns null when the response has no "RevolvedFace"
    // key.
    NeoProperty args = new NeoProperty();
    args.put("ReferenceAxisFromRevolvedEntity", this);
    NeoProperty response = execute("GetRevolvedFace", args);

    if(response.containsKey("RevolvedFace"))
    {
      return (Face) getModel().getCadObjectRepository().getCadObject(response, "RevolvedFace");
    }

    return null;
  }

  /**
   * @param revolvedFace Revolved face defining the axis
   */
  public void setRevolvedFace(Face revolvedFace)
  {
    // The call is journaled first, then the face is set through a server command.
    NeoJournableArgument[] argsArray = {revolvedFace};
    methodToJournal("setRevolvedFace", argsArray);

    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("ReferenceAxisFromRevolvedEntity", this);
    args.put("RevolvedFace", revolvedFace);
    execute("SetRevolvedFace", args);
  }

  @Override
  public SourceEditorPanel getEditPanel()
  {
    return new ReferenceAxisFromRevolvedEntityPanel(this);
  }

  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName)
  {
    // This axis has a single input, so the journal call carries one positional argument.
    String[] args = {CadExportJournalUtilities.asJournal(journal, getRevolvedFace())};
    journal.methodToJournal(
        featureManagerJournalName,
        "createAxisFromRevolvedEntity",
        args,
        this,
        ReferenceAxisFromRevolvedEntity.class
    );

    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }
}
