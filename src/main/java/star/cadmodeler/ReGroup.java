/*
 * Wraps a drag-and-drop regroup feature that records dragged bodies, dragged body groups and a
 * destination, either a target body group or the body group manager. Each getter sends a server
 * command carrying this feature and reads the answer from the response. Each setter sends the
 * matching Set command and then journals the call. Export reads the current dragged sets and
 * destination, writes either a reGroupToBGM call on the feature manager or a reGroup call on the
 * target group, and then adds the base feature data.
 */
package star.cadmodeler;

import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

@StarBean(display = "ReGroup", hint = "ReGroup feature by drag and drop", visualId = "AddToBodyGroupIcon")
public class ReGroup extends Feature {
  public ReGroup(ClientServerObjectKey key) {
    super(key);
  }

  public Vector<Body> getDraggedBodies() {
    NeoProperty args = new NeoProperty();
    args.put("ReGroup", this);

    NeoProperty response = execute("GetDraggedBodies", args);
    // This object's registry resolves the objects in the response to client objects.
    return response.getObjectVector("DraggedBodies", getObjectRegistry());
  }

  public void setDraggedBodies(Vector<Body> bodies) {
    NeoProperty args = new NeoProperty();
    args.put("ReGroup", this);
    // The helper adds the bodies under the DraggedBodies key, and the journal then records the
    // same vector.
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "DraggedBodies", bodies);
    execute("SetDraggedBodies", args);

    NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(bodies) };
    methodToJournal("setDraggedBodies", argsArray);
  }

  public Vector<BodyGroup> getDraggedBodyGroups() {
    NeoProperty args = new NeoProperty();
    args.put("ReGroup", this);

    NeoProperty response = execute("GetDraggedBodyGroups", args);
    return response.getObjectVector("DraggedBodyGroups", getObjectRegistry());
  }

  public void setDraggedBodyGroups(Vector<BodyGroup> bodyGroups) {
    NeoProperty args = new NeoProperty();
    args.put("ReGroup", this);
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "DraggedBodyGroups", bodyGroups);
    execute("SetDraggedBodyGroups", args);

    NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(bodyGroups) };
    methodToJournal("setDraggedBodyGroups", argsArray);
  }

  /**
   * Returns null when the response has no TargetBodyGroup entry.
   */
  public BodyGroup getTargetBodyGroup() {
    BodyGroup bg = null;
    NeoProperty args = new NeoProperty();
    args.put("ReGroup", this);

    NeoProperty response = execute("GetTargetBodyGroup", args);
    if (response.containsKey("TargetBodyGroup")) {
      bg = (BodyGroup)response.getObject("TargetBodyGroup", getObjectRegistry());
    }
    return bg;
  }

  public void setTargetBodyGroup(BodyGroup bodyGroup) {
    NeoProperty args = new NeoProperty();
    args.put("ReGroup", this);
    args.put("TargetBodyGroup", bodyGroup);
    execute("SetTargetBodyGroup", args);

    // The group itself goes into the journal argument array as a journable argument.
    NeoJournableArgument[] argsArray = { bodyGroup }; 
    methodToJournal("setTargetBodyGroup", argsArray);
  }

  public boolean getTargetBodyGroupManager() {
    return getBoolean("TargetBodyGroupManager");
  }

  /**
   * Stored as a plain property; no server command is run and nothing is journaled.
   */
  public void setTargetBodyGroupManager(boolean flag) {
    set("TargetBodyGroupManager", flag);
  }
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName) {
      journal.addComment("//Exporting Regroup feature :" + this.getPresentationName());
      // Fresh vectors are filled from the current dragged bodies and groups before they are turned
      // into journal text.
      Vector<Body> bodies = new Vector<Body>();
      bodies.addAll(getDraggedBodies());
      
      Vector<BodyGroup> bodyGroups = new Vector<BodyGroup>();
      bodyGroups.addAll(getDraggedBodyGroups());
      // When the flag is set, the call targets the feature manager symbol passed in. Otherwise it
      // targets the target group's own symbol, and both cases pass the same two arguments.
      if (getTargetBodyGroupManager() == true) {
          String[] args = new String[2];
          args[0] = CadExportJournalUtilities.asJournal(journal, bodies);
          args[1] = CadExportJournalUtilities.asJournal(journal, bodyGroups);
          
          journal.methodToJournal(featureManagerJournalName, "reGroupToBGM", args, this,ReGroup.class);
      } else {
          BodyGroup targetBodyGroup = getTargetBodyGroup();
          String bodyGroupJournalSymb = targetBodyGroup.asJournalSymbol();

          String[] args = new String[2];
          args[0] = CadExportJournalUtilities.asJournal(journal, bodies);
          args[1] = CadExportJournalUtilities.asJournal(journal, bodyGroups);

          journal.methodToJournal(bodyGroupJournalSymb, "reGroup", args, this, ReGroup.class);
      }
      // The base feature data is exported after the regroup call.
      super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }
}
