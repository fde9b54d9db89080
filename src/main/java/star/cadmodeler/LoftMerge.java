/*
 * Implements a loft that also combines its result with other bodies, keeping the interaction
 * settings on the server. These settings are the post option, the selected-bodies flag, and the
 * chosen bodies, body groups and CAD filters. Scalar settings are read and written as named
 * properties. The collection settings go through server commands that receive the feature itself
 * under "Feature", and their setters journal the call before running the command. The enum
 * accessors route through the integer setters and then mark the property as changed from the
 * client. Export journals createLoftMerge, replays every interaction setting on the new feature,
 * and then hands over to the parent loft's export.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.cadmodeler.ui.CreateLoftMergePanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display="Loft", hint="Creates bodies by lofting sketches.")
public class LoftMerge extends Loft {
    // fields

    private static final String LOFTED_BODY_TYPE_TAG = "LoftedBodyTypeOption";

    // constructor

    public LoftMerge(ClientServerObjectKey key) {
        super(key);
    }

    // public interface

    public int getPostOption() {
        // Holds the raw integer; getPostOptionEnum reads this same "PostOption" property and maps
        // it to Feature.PostOption.
        return getInt("PostOption");
    }

    // Accepts the value of a Feature.PostOption
    public void setPostOption(int option) {
        set("PostOption", option);
    }

    @Override
    public SourceEditorPanel getEditPanel() {
        return new CreateLoftMergePanel(this);
    }

    public boolean isInteractingSelectedBodies() {
        // Drives getInteractingBodiesName: true reports SELECTED, false reports ALL.
        return getBoolean("InteractingSelectedBodies");
    }

    public void setInteractingSelectedBodies(boolean mode) {
        set("InteractingSelectedBodies", mode);
    }

    public BodyNameRefManager getInteractionBodies() {
        // journalChild matches this child by reference to journal it as getInteractionBodies().
        return (BodyNameRefManager) getClientServerObject("SelectedInteractionBodies");
    }

    public Vector<Body> getInteractingBodiesVec() {
        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        // The list is fetched from the server on every call rather than cached. The "Bodies" entry
        // is resolved to objects through the object registry.
        NeoProperty response = execute("GetLoftMergeInteractingBodies", args);
        return response.getObjectVector("Bodies", getObjectRegistry());
    }

    public void setInteractingBodies(Collection<Body> bodies) {
        // Null entries are dropped, so the journal argument and the command payload are the same
        // filtered vector.
        Vector<Body> bodyVec = removeNullEntities(bodies);
        NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(bodyVec)};
        // The call is journaled before the command runs, recording the filtered vector as its
        // argument.
        methodToJournal("setInteractingBodies", argsArray);
        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", bodyVec);
        execute("SetLoftMergeInteractingBodies", args);
    }

    public void setInteractingBodiesBodyGroups(Collection<BodyGroup> bodyGroups) {
        // Same null filtering and journal-then-execute order as setInteractingBodies, under the
        // "BodyGroups" key.
        Vector<BodyGroup> bodyVec = removeNullEntities(bodyGroups);
        NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(bodyVec)};
        methodToJournal("setInteractingBodiesBodyGroups", argsArray);
        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        NeoCommandHelper.addClientServerObjectsTo(args, "BodyGroups", bodyVec);
        execute("SetLoftMergeInteractingBodiesBodyGroups", args);
    }

    public Vector<BodyGroup> getInteractingBodiesBodyGroups() {
        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        NeoProperty response = execute("GetLoftMergeInteractingBodiesBodyGroups", args);
        return response.getObjectVector("BodyGroups", getObjectRegistry());
    }

    public void setInteractingBodiesCadFilters(Collection<CadFilter> cadFilters) {
        // As in the body and body-group setters, null entries are dropped before journaling and
        // sending.
        Vector<CadFilter> filterVec = removeNullEntities(cadFilters);
        NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(filterVec)};
        methodToJournal("setInteractingBodiesCadFilters", argsArray);
        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        NeoCommandHelper.addClientServerObjectsTo(args, "CadFilters", filterVec);
        execute("SetLoftMergeInteractingBodiesCadFilters", args);
    }

    public Vector<CadFilter> getInteractingBodiesCadFilters() {
        NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        NeoProperty response = execute("GetLoftMergeInteractingBodiesCadFilters", args);
        return response.getObjectVector("CadFilters", getObjectRegistry());
    }

    /**
     * Integer codes used on the wire are fixed per constant (Solid 0, Sheet 1) and are read
     * through getValue, not through the ordinal.
     */
    public enum LoftedBodyTypeOption implements Localizable, SerializableEnum
    {
        @StarField(value="Solid") Solid(0),
        @StarField(value="Sheet") Sheet(1);

        LoftedBodyTypeOption(int value) {
            this._value = value;
        }

        /**
        * @return int value for client-server communication.
        */
        public int getValue() {
            return this._value;
        }


        private final int _value;

        @Override
        public String getPresentationName() {
            // Looks up the localized label by the constant's name, for example "Sheet".
            return Localizer.getField(this.name());
        }
    }

    @Internal
    @StarBeanProperty(display="Body Type", hint="Body Type Option",
    link=LOFTED_BODY_TYPE_TAG)
    public LoftedBodyTypeOption getLoftedBodyTypeOptionEnum() {
        // Reads the integer property and converts it to the matching constant through getEnum.
        return this.<LoftedBodyTypeOption>getEnum(LOFTED_BODY_TYPE_TAG, LoftedBodyTypeOption.class);
    }

    @Internal
    public void setLoftedBodyTypeOption(LoftedBodyTypeOption option) {
        // Sends the integer code, so Sheet stores 1, and then flags the change as coming from the
        // client.
        setLoftedBodyTypeOption(option.getValue());
        this.setPropertyChangedFromClient();
    }

    @Internal
    @StarBeanProperty(display="Body Interaction", hint="Body Interaction Option",
    link="PostOption")
    public Feature.PostOption getPostOptionEnum() {
        return this.<Feature.PostOption>getEnum("PostOption", Feature.PostOption.class);
    }

    @Internal
    public void setPostOption(Feature.PostOption option) {
        // Forwards the enum's integer value to setPostOption(int), then flags the change as
        // client-made, as setLoftedBodyTypeOption does.
        setPostOption(option.getValue());
        this.setPropertyChangedFromClient();
    }

    @Internal
    @StarBeanProperty(display="Interacting Bodies", hint="Bodies to Interact")
    public String getInteractingBodiesName() {
        // Starts from ALL and switches to SELECTED only when the selected-bodies flag is set.
        String retVal = ALL;
        if (this.isInteractingSelectedBodies()) {
          retVal = SELECTED;
        }
        return retVal;
    }

    @Override
    public String journalChild(ClientServerObject child) {
        // For the interaction-bodies child the result is the journal symbol followed by
        // ".getInteractionBodies()". For any other child the prefix is discarded and the parent
        // builds the whole string.
        String j = asJournalSymbol() + ".";
        if( child==getInteractionBodies() ) {
          j += "getInteractionBodies()";
        }
        else {
          j = super.journalChild(child);
        }
        return j;
    }

    @Override
    public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName) {
        // create the loft, then set the flags for interaction
        String[] args = { CadExportJournalUtilities.asJournal(journal, getSketches()),
                          CadExportJournalUtilities.asJournal(journal, getGuideSketches()) };
        // The returned name is the journal symbol of the created feature, and it becomes the
        // receiver of every setter call that follows.
        String featureName = journal.methodToJournal(featureManagerJournalName, "createLoftMerge", args, this, LoftMerge.class);
        // Each interaction list is queried from the server at export time, so the journal records
        // the current server state.
        String[] bodiesArgs = { CadExportJournalUtilities.asJournal(journal, getInteractingBodiesVec()) };
        journal.methodToJournal(featureName, "setInteractingBodies", bodiesArgs);
        String[] bodyGroupsArgs = { CadExportJournalUtilities.asJournal(journal, getInteractingBodiesBodyGroups()) };
        journal.methodToJournal(featureName, "setInteractingBodiesBodyGroups", bodyGroupsArgs);
        String[] cadFiltersArgs = { CadExportJournalUtilities.asJournal(journal, getInteractingBodiesCadFilters()) };
        journal.methodToJournal(featureName, "setInteractingBodiesCadFilters", cadFiltersArgs);
        // The post option is exported as its raw integer and the selected flag as a boolean,
        // matching the int and boolean setters.
        String[] postOptionArgs = { CadExportJournalUtilities.asJournal(journal, this.getPostOption() )};
        journal.methodToJournal(featureName, "setPostOption", postOptionArgs);
        String[] selectedBodiesArgs = { CadExportJournalUtilities.asJournal(journal, this.isInteractingSelectedBodies() )};
        journal.methodToJournal(featureName, "setInteractingSelectedBodies", selectedBodiesArgs);

        // The parent loft's data is exported after the merge-specific calls.
        super.exportFeatureConcreteData(journal, featureManagerJournalName);
    }
}
