/*
 * Circular pattern feature that also subtracts cut bodies, reusing every pattern parameter from
 * BodyCircularPattern. Cut targets are held on the server in three forms: bodies, body groups and
 * CAD filters. Each form has a setter that filters the collection, journals the call and runs a
 * set command, and a getter that runs a query command and resolves the returned objects through
 * the object registry. A boolean flag chooses between subtracting the selected cut bodies and
 * subtracting all of them. Export journals the feature's creation, then the cut selections and the
 * flag, then the inherited pattern data.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.cadmodeler.ui.CreateBodyCircularPatternCutPanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Body Circular Pattern Cut Feature
 */
@StarBean(display = "Circular Pattern Cut", hint = "Circular Pattern Cut Feature", visualId = "createCircularPatternCutFeatureIcon")
public class BodyCircularPatternCut extends BodyCircularPattern
{
  public BodyCircularPatternCut(ClientServerObjectKey key)
  {
    super(key);
  }

  @Override
  public SourceEditorPanel getEditPanel()
  {
    // Builds a new panel on every call; no panel instance is cached.
    return new CreateBodyCircularPatternCutPanel(this);
  }

  /**
   * Flag representing if the cut bodies selected, or all cut bodies are chosen for boolean
   * subtraction.
   */
  public boolean isSubtractingSelectedCutBodies()
  {
    // getCutgBodiesName reads this flag to show SELECTED or ALL.
    return getBoolean("SubtractingSelectedCutBodies");
  }

  /**
   * Sets flag representing if the cut bodies selected, or all cut bodies are chosen for boolean
   * subtraction.
   */
  public void setSubtractingSelectedCutBodies(boolean mode)
  {
    set("SubtractingSelectedCutBodies", mode);
  }

  /**
   * @return BodyNameRefManager object that contains a list of references to select cut bodies
   */
  public BodyNameRefManager getCutBodies()
  {
    // Returns the SelectedCutBodies child object, which journalChild maps; getCutBodiesVec instead
    // asks the server for the resolved Body list.
    return (BodyNameRefManager) getClientServerObject("SelectedCutBodies");
  }

  /**
   * @return List of selected cut bodies
   */
  public Vector<Body> getCutBodiesVec()
  {
    // The query command receives only the feature; the Bodies entry of the response is turned into
    // objects through the object registry.
    NeoProperty args = new NeoProperty();

    args.put("Feature", this);

    NeoProperty response = execute("GetCircularPatternCutBodies", args);

    return response.getObjectVector("Bodies", getObjectRegistry());
  }

  /**
   * @param bodies list of cut body entities
   */
  public void setCutBodies(Collection<Body> bodies)
  {
    // The vector from removeNullEntities feeds both the journal entry and the server command, so
    // both see the same list; the call is journaled before the command runs.
    Vector<Body> bodyVec = removeNullEntities(bodies);

    NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(bodyVec)};
    methodToJournal("setCutBodies", argsArray);

    NeoProperty args = new NeoProperty();

    args.put("Feature", this);

    NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", bodyVec);

    execute("SetCircularPatternCutBodies", args);
  }

  /**
   * @param bodyGroups list of CAD body group entities
   */
  public void setCutBodiesBodyGroups(Collection<BodyGroup> bodyGroups)
  {
    // Same sequence as setCutBodies, but the list goes under BodyGroups and is sent to the
    // body-group command.
    Vector<BodyGroup> bodyVec = removeNullEntities(bodyGroups);

    NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(bodyVec)};
    methodToJournal("setCutBodiesBodyGroups", argsArray);

    NeoProperty args = new NeoProperty();

    args.put("Feature", this);

    NeoCommandHelper.addClientServerObjectsTo(args, "BodyGroups", bodyVec);

    execute("SetCircularPatternCutBodiesBodyGroups", args);
  }

  /**
   * @return list of CAD body group entities
   */
  public Vector<BodyGroup> getCutBodiesBodyGroups()
  {
    NeoProperty args = new NeoProperty();

    args.put("Feature", this);

    NeoProperty response = execute("GetCircularPatternCutBodiesBodyGroups", args);

    return response.getObjectVector("BodyGroups", getObjectRegistry());
  }

  /**
   * @param cadFilters list of CAD cadFilters entities
   */
  public void setCutBodiesCadFilters(Collection<CadFilter> cadFilters)
  {
    // Same sequence again, for CAD filters under the CadFilters key.
    Vector<CadFilter> filterVec = removeNullEntities(cadFilters);

    NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(filterVec)};
    methodToJournal("setCutBodiesCadFilters", argsArray);

    NeoProperty args = new NeoProperty();

    args.put("Feature", this);

    NeoCommandHelper.addClientServerObjectsTo(args, "CadFilters", filterVec);

    execute("SetCircularPatternCutBodiesCadFilters", args);
  }

  /**
   * @return list of CAD cadFilters entities
   */
  public Vector<CadFilter> getCutBodiesCadFilters()
  {
    NeoProperty args = new NeoProperty();

    args.put("Feature", this);

    NeoProperty response = execute("GetCircularPatternCutBodiesCadFilters", args);

    return response.getObjectVector("CadFilters", getObjectRegistry());
  }

  @Internal
  @StarBeanProperty(display="Cut Bodies", hint="Cut Bodies")
  public String getCutgBodiesName()
  {
    // Defaults to the inherited ALL label and switches to SELECTED only when the subtract-selected
    // flag is true.
    String retVal = ALL;

    if(isSubtractingSelectedCutBodies())
    {
      retVal = SELECTED;
    }

    return retVal;
  }

  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName)
  {
    // This subclass journals the creation call through the feature manager and keeps the returned
    // variable name for the setter lines that follow.
    String featureName =
      journal.methodToJournal(
        featureManagerJournalName,
         "createBodyCircularPatternCut",
         null,
         this,
         BodyCircularPatternCut.class
      );

    // All three cut selections and the flag are journaled on every export, even when a list is
    // empty.
    String args[] = new String[]{ CadExportJournalUtilities.asJournal(journal, getCutBodiesVec()) };
    journal.methodToJournal(featureName, "setCutBodies", args);

    String args1[] = new String[]{ CadExportJournalUtilities.asJournal(journal, getCutBodiesBodyGroups()) };
    journal.methodToJournal(featureName, "setCutBodiesBodyGroups", args1);

    String args2[] = new String[]{ CadExportJournalUtilities.asJournal(journal, getCutBodiesCadFilters()) };
    journal.methodToJournal(featureName, "setCutBodiesCadFilters", args2);

    String args4[] = new String[]{ CadExportJournalUtilities.asJournal(journal,isSubtractingSelectedCutBodies()) };
    journal.methodToJournal(featureName, "setSubtractingSelectedCutBodies", args4);

    // The inherited export then writes the pattern parameters and finishes with its own superclass
    // data.
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";

    // Only the SelectedCutBodies child is mapped here; any other child goes to
    // BodyCircularPattern.journalChild, whose result replaces this prefix.
    if(child == getCutBodies())
    {
      j += "getCutBodies()";
    }
    else
    {
      j = super.journalChild(child);
    }

    return j;
  }
}
