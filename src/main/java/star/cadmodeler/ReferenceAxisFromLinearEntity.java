package star.cadmodeler;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.cadmodeler.ui.ReferenceAxisFromLinearEntityPanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;

/**
 * Defines a reference axis by using a linear entity.
 * The axis will be the reference axis of the linear entity.
 * */
@StarBean(display = "Axis from linear entity", hint = "Axis created by specifying a linear entity")
public class ReferenceAxisFromLinearEntity extends ReferenceAxis
{
  public ReferenceAxisFromLinearEntity(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * @param edge Edge defining the axis
   * @return True if valid, false otherwise
   */
  @Internal
  public boolean validateInput(Edge edge)
  {
    // The same "LinearEdge" key is used by validation, the getter response and the setter.
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("LinearEdge", edge);

    NeoProperty response = validateInput(args);

    return response.getBoolean("InputValidationResult");
  }

  /**
   * @return Pointer to the edge used to define the axis
   */
  public Edge getLinearEdge()
  {
    // Queried from the server on every call. Returns null when the response has no "LinearEdge"
    // key.
    NeoProperty args = new NeoProperty();
    args.put("ReferenceAxisFromLinearEntity", this);
    NeoProperty response = execute("GetLinearEdge", args);

    if(response.containsKey("LinearEdge"))
    {
      return (Edge) getModel().getCadObjectRepository().getCadObject(response, "LinearEdge");
    }

    return null;
  }

  /**
   * @param linearEdge Linear edge defining the axis
   */
  public void setLinearEdge(Edge linearEdge)
  {
    // The call is journaled first, then the edge is set through a server command.
    NeoJournableArgument[] argsArray = {linearEdge};
    methodToJournal("setLinearEdge", argsArray);

    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("ReferenceAxisFromLinearEntity", this);
    args.put("LinearEdge", linearEdge);
    execute("SetLinearEdge", args);
  }

  @Override
  public SourceEditorPanel getEditPanel()
  {
    return new ReferenceAxisFromLinearEntityPanel(this);
  }

  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName)
  {
    // This axis has a single input, so the journal call carries one positional argument.
    String[] args = {CadExportJournalUtilities.asJournal(journal, getLinearEdge())};
    journal.methodToJournal(
        featureManagerJournalName,
        "createAxisFromLinearEntity",
        args,
        this,
        ReferenceAxisFromLinearEntity.class
    );

    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }
}
