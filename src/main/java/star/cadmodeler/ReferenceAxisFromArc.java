package star.cadmodeler;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.cadmodeler.ui.ReferenceAxisFromArcPanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;

/**
 * Defines a reference axis by using an elliptical/circular edge.
 * */
@StarBean(display = "Axis from arc", hint = "Axis created from a specified elliptical/circular edge")
public class ReferenceAxisFromArc extends ReferenceAxis
{
  public ReferenceAxisFromArc(ClientServerObjectKey key)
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
    // The edge is sent as given, null included. The server decides validity.
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("Edge", edge);

    NeoProperty response = validateInput(args);

    return response.getBoolean("InputValidationResult");
  }

  /**
   * @return Pointer to the edge used to define the axis
   */
  public Edge getEdge()
  {
    // Queried from the server on every call. Returns null when the response has no "Edge" key.
    NeoProperty args = new NeoProperty();
    args.put("ReferenceAxisFromArc", this);
    NeoProperty response = execute("GetEdgeOfReferenceAxisFromArc", args);

    if(response.containsKey("Edge"))
    {
      return (Edge) getModel().getCadObjectRepository().getCadObject(response, "Edge");
    }

    return null;
  }

  /**
   * @param edge Elliptical/circular edge defining the axis
   */
  public void setEdge(Edge edge)
  {
    // The call is journaled first, then the edge is set through a server command.
    NeoJournableArgument[] argsArray = {edge};
    methodToJournal("setEdge", argsArray);

    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("ReferenceAxisFromArc", this);
    args.put("Edge", edge);
    execute("SetEdgeOfReferenceAxisFromArc", args);
  }

  @Override
  public SourceEditorPanel getEditPanel()
  {
    return new ReferenceAxisFromArcPanel(this);
  }

  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName)
  {
    // When no edge is set, the edge argument is journaled as null.
    Edge edge = getEdge();
    String[] args = {edge != null ? edge.asJournalSymbol() : "null"};
    journal.methodToJournal(
        featureManagerJournalName,
        "createAxisFromArc",
        args,
        this,
        ReferenceAxisFromArc.class
    );

    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }
}
