/*
 * Keeps the settings of a coordinate-system feature built from another one: a source reference
 * coordinate system, integer "from" and "to" source options, and "from" and "to" systems that may
 * each be an imported simulation coordinate system or a reference coordinate system. Each value is
 * a named property on the client-server object, read with typed getters and written with set or
 * setSilently. Export to the journal first writes the creation call, then both options, then each
 * from/to system that is set, and finally the superclass data.
 */
package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoJournableArgument;
import star.cadmodeler.ui.ReferenceCoordinateSystemByTransformationPanel;
import star.common.CoordinateSystem;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;

/**
 * A reference coordinate system defined by applying a transform to an import or
 * reference coordinate system.
 *
 */
@StarBean(display = "Coordinate System by Transformation", hint = "Coordinate system created by transforming an existing coordinate system.")
public class ReferenceCoordinateSystemByTransformation
        extends ReferenceCoordinateSystem {

    public ReferenceCoordinateSystemByTransformation(ClientServerObjectKey key) {
        super(key);
    }

    public ReferenceCoordinateSystem getSourceReferenceCoordinateSystem() {
        return (ReferenceCoordinateSystem) this.getClientServerObject("SourceReferenceCoordinateSystem");
    }

    public void setSourceReferenceCoordinateSystem(ReferenceCoordinateSystem refCsys) {
        this.set("SourceReferenceCoordinateSystem", refCsys);
    }

    /**
     * The option is stored as given; this class neither checks its range nor ties it to which
     * from-system getter is meant to be used.
     */
    public void setFromCoordinateSystemSourceOption(int option) {
        this.set("FromCoordinateSystemSourceOption", option);
    }

    public int getFromCoordinateSystemSourceOption() {
        return this.getInt("FromCoordinateSystemSourceOption");
    }

    public void setToCoordinateSystemSourceOption(int option) {
        this.set("ToCoordinateSystemSourceOption", option);
    }

    public int getToCoordinateSystemSourceOption() {
        return this.getInt("ToCoordinateSystemSourceOption");
    }

    public CoordinateSystem getFromImportedCoordinateSystem() {
        return (CoordinateSystem) this.getClientServerObject("FromCoordinateSystem");
    }

    /**
     * The property key is "FromCoordinateSystem", which differs from the method name, so code that
     * reads the key directly must use that spelling.
     */
    public void setFromImportedCoordinateSystem(CoordinateSystem csys) {
        // The value is stored with setSilently, and this method writes its own journal entry
        // afterwards, naming the setter with the given system as its single argument.
        this.setSilently("FromCoordinateSystem", csys);

        NeoJournableArgument[] argsArray = {csys};
        this.methodToJournal("setFromImportedCoordinateSystem", argsArray);
    }

    public ReferenceCoordinateSystem getFromReferenceCoordinateSystem() {
        return (ReferenceCoordinateSystem) this.getClientServerObject("FromReferenceCoordinateSystem");
    }

    public void setFromReferenceCoordinateSystem(ReferenceCoordinateSystem refCsys) {
        this.set("FromReferenceCoordinateSystem", refCsys);
    }

    public CoordinateSystem getToImportedCoordinateSystem() {
        return (CoordinateSystem) this.getClientServerObject("ToCoordinateSystem");
    }

    /**
     * Mirrors the "from" imported setter, using the key "ToCoordinateSystem" and its own journal
     * entry.
     */
    public void setToImportedCoordinateSystem(CoordinateSystem csys) {
        this.setSilently("ToCoordinateSystem", csys);

        NeoJournableArgument[] argsArray = {csys};
        this.methodToJournal("setToImportedCoordinateSystem", argsArray);
    }

    public ReferenceCoordinateSystem getToReferenceCoordinateSystem() {
        return (ReferenceCoordinateSystem) this.getClientServerObject("ToReferenceCoordinateSystem");
    }

    public void setToReferenceCoordinateSystem(ReferenceCoordinateSystem refCsys) {
        this.set("ToReferenceCoordinateSystem", refCsys);
    }

    // Edit Panel

    @Override
    public SourceEditorPanel getEditPanel() {
        return new ReferenceCoordinateSystemByTransformationPanel(this);
    }

    // Journal Support
    /**
     * This method exports the concrete data and methods to the journal.
     *
     * @param journal                   The Journal file that records the creation of the feature.
     * @param featureManagerJournalName The Journal variable name of CADModel.
     */
    @Override
    public void exportFeatureConcreteData(CadExportJournal journal,
            String featureManagerJournalName) {

        // The journal symbol of the source reference system is the only argument of the creation
        // call.
        String[] args = {CadExportJournalUtilities.asJournal(journal, this.getSourceReferenceCoordinateSystem())};
        // The returned name is the journal variable for the new feature, and every later setter
        // line in this method is written against it.
        String featureName = journal.methodToJournal(featureManagerJournalName,
                "createCoordinateSystemByTransformation", args, this,
                ReferenceCoordinateSystemByTransformation.class);
        // Both option values are always journaled, even when they are still at their defaults.
        String[] arg1 = {CadExportJournalUtilities.asJournal(journal, this.getFromCoordinateSystemSourceOption())};
        journal.methodToJournal(featureName, "setFromCoordinateSystemSourceOption", arg1);

        String[] arg2 = {CadExportJournalUtilities.asJournal(journal, this.getToCoordinateSystemSourceOption())};
        journal.methodToJournal(featureName, "setToCoordinateSystemSourceOption", arg2);

        // A setter line is written only for a system that is set, and the imported and reference
        // variants are checked separately. If both "from" systems are set, both lines are written,
        // imported first, so on replay the reference setter runs last.
        if (this.getFromImportedCoordinateSystem() != null) {
            String coordinateSystemJournalSymb = CadExportJournalUtilities.asJournal(journal, this.getFromImportedCoordinateSystem());
            String[] arg3 = {coordinateSystemJournalSymb};
            journal.methodToJournal(featureName, "setFromImportedCoordinateSystem", arg3);
        }

        if (this.getFromReferenceCoordinateSystem() != null) {
            String[] arg4 = {CadExportJournalUtilities.asJournal(journal, this.getFromReferenceCoordinateSystem())};
            journal.methodToJournal(featureName, "setFromReferenceCoordinateSystem", arg4);
        }

        if (this.getToImportedCoordinateSystem() != null) {
            String coordinateSystemJournalSymb = CadExportJournalUtilities.asJournal(journal, this.getToImportedCoordinateSystem());
            String[] arg3 = {coordinateSystemJournalSymb};
            journal.methodToJournal(featureName, "setToImportedCoordinateSystem", arg3);
        }

        if (this.getToReferenceCoordinateSystem() != null) {
            String[] arg4 = {CadExportJournalUtilities.asJournal(journal, this.getToReferenceCoordinateSystem())};
            journal.methodToJournal(featureName, "setToReferenceCoordinateSystem", arg4);
        }

        // The superclass data goes out last, after the feature variable and all of this class's
        // settings are already in the journal.
        super.exportFeatureConcreteData(journal, featureManagerJournalName);
    }

}
