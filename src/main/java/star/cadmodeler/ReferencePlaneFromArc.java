package star.cadmodeler;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.cadmodeler.ui.ReferencePlaneFromArcPanel;
import star.common.CoordinateSystem;
import star.common.VectorPhysicalQuantityInput;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * The Reference Plane Feature
 */
@StarBean(display = "Plane from arc",hint = "Plane created from a specified elliptical/circular edge")
public class ReferencePlaneFromArc extends SketchPlane
{
  /**
   * The plane is defined by a single edge, which per the bean hint is elliptical or circular.
   */
  public ReferencePlaneFromArc(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Only the boolean "InputValidationResult" is returned. The edge goes in as the sole input key.
   */
  @Internal
  public boolean validateInput(star.cadmodeler.Edge edge)
  {
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("Edge", edge);

    NeoProperty response = validateInput(args);
    return response.getBoolean("InputValidationResult");
  }

  /**
   * gets the arc edge
   *
   * @return the arc edge
   */
  public star.cadmodeler.Edge getEdge()
  {
    NeoProperty args = new NeoProperty();
    args.put("ReferencePlaneFromArc", this);

    // It returns null when the response has no "Edge" key.
    NeoProperty response = execute("GetEdgeOfReferencePlaneFromArc", args);

    if(response.containsKey("Edge"))
    {
      return (star.cadmodeler.Edge)getModel().getCadObjectRepository().getCadObject(response, "Edge");
    }

    return null;
  }

  /**
   * sets the arc edge.
    *
   * @param edge the edge.
   */
  public void setEdge(star.cadmodeler.Edge edge)
  {
    // Journaled first, then applied by a server command, because the edge is held by the server
    // and not as a stored property.
    NeoJournableArgument[] argsArray = {edge};
    methodToJournal("setEdge", argsArray);

    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("ReferencePlaneFromArc", this);
    args.put("Edge", edge);

    execute("SetEdgeOfReferencePlaneFromArc", args);
  }

  @Override
  public SourceEditorPanel getEditPanel()
  {
    return (new ReferencePlaneFromArcPanel(this));
  }

  /**
   * Declared read-only for the bean property display, while the setter below still delegates to
   * the parent.
   */
  @Override
  @StarBeanProperty( readOnly=true, display="Origin", hint="Origin" )
  public VectorPhysicalQuantityInput getOriginInput()
  {
    return super.getOriginInput();
  }

  @Override
  public void setOriginInput(VectorPhysicalQuantityInput v)
  {
    super.setOriginInput(v);
  }

  @Override
  @StarBeanProperty(display="X-Axis", hint="X-Axis")
  public DoubleVector getXAxis()
  {
    return super.getXAxis();
  }

  @Override
  @StarBeanProperty(display="Y-Axis", hint="Y-Axis")
  public DoubleVector getYAxis()
  {
    return super.getYAxis();
  }

  @Override
  @StarBeanProperty(display="Exported Coordinate System", hint="Exported Coordinate System")
  public CoordinateSystem getCoordinateSystem()
  {
    return super.getCoordinateSystem();
  }

  /**
   * Export feature specific data
   * @param journal to write journal data
   * @param featureManagerJournalName of the feature manager if for multi body or lumped model
   **/
  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName)
  {

    // The edge's journal symbol is written directly as the only argument to createPlaneFromArc.
    // When no edge is set, the edge argument is journaled as null.
    star.cadmodeler.Edge edge = getEdge();
    String[] args = {edge != null ? edge.asJournalSymbol() : "null"};
    journal.methodToJournal(featureManagerJournalName, "createPlaneFromArc", args,
      this, ReferencePlaneFromArc.class);

    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }
}
