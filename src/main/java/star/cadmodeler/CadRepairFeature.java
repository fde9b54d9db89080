/*
 * Edits a CAD repair step by recording which bodies and body groups it covers, running diagnostics
 * and repairs through named server commands, and replaying those repairs into an export journal.
 * The body and body-group setters journal the call before they send it, and both repair methods
 * journal the method name before calling executeAndWait. The displayed operation list and the
 * export both get the applied repairs from the same GetRepairOperationInfoForExport query. Changes
 * in the faulty-body count reach observers through EdtUtils.invokeLater.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.cadmodeler.ui.CadRepairFeaturePanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.EdtUtils;

@StarBean(
        display = "Repair CAD",
        hint = "Repair CAD",
        visualId = "RepairIcon")
public class CadRepairFeature extends Feature {
    // Observable
    private NeoSubject _faultyBodiesCountChanged;

    public CadRepairFeature(ClientServerObjectKey key) {
        super(key);
        // Each feature has its own observable, and faultyBodiesChanged is the only code here that
        // notifies it.
        _faultyBodiesCountChanged = new NeoSubject();
    }

    @Override
    public SourceEditorPanel getEditPanel() {
        // A new panel is built on every call, and no panel is cached on the feature.
        return new CadRepairFeaturePanel(this);
    }

    public NeoSubject getFaultyBodiesCountChangedObservable() {
        return _faultyBodiesCountChanged;
    }

    @StarBeanProperty(
            display = "Total Errors",
            index = 10,
            hint = "Total Errors")
    public int getTotalErrorCount() {
        return getInt("TotalErrorCount");
    }

    @StarBeanProperty(
            display = "Repair Operations",
            index = 20,
            hint = "Repair Operations Performed")
    public String getRepairOperations() {
        NeoProperty prop = new NeoProperty();
        prop.put("CadModel", this.getModel());
        // Operation records are queried per model, not per feature.
        NeoProperty response = execute("GetRepairOperationInfoForExport", prop);
        Vector<String> operationsName = new Vector<>();
        Vector<NeoProperty> operations = response.getPropertiesVector("Operations");
        // Only two server operation names are mapped to short labels, and any other name is
        // skipped. For example, records [AutoRepairOperation, PSBodyRepairAndOptimize] become the
        // labels AutoRepair and RepairBodies.
        for (NeoProperty op : operations) {
            String name = op.getString("Name");
            if (name.equals("star.cadmodeler.AutoRepairOperation")) {
                operationsName.add("AutoRepair");
            } else if (name.equals("star.cadmodeler.PSBodyRepairAndOptimize")) {
                operationsName.add("RepairBodies");
            }
        }

        // Vector.toString gives bracketed text such as "[AutoRepair, RepairBodies]", or "[]" when
        // no operation matches.
        return operationsName.toString();
    }

    public CadRepairDiagnosticController getDiagnosticController() {
        // The controller is looked up by the name "DiagnosticController" for this feature, and the
        // cast throws ClassCastException if another type is stored under that name.
        return ((CadRepairDiagnosticController) (this.getModel().getCadObjectRepository().getCadObject(this, "DiagnosticController")));
    }

    public void runRepairDiagnostics() {
        final NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        // Unlike the repair methods, this command is not journaled.
        executeAndWait("RunCadRepairDiagnostics", args);
    }

    public void autoRepair() {
        final NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        // The method name is journaled before the server command is sent.
        methodToJournal("autoRepair");
        executeAndWait("AutoRepairBodies", args);
    }

    public void bodyShopRepairAndOptimize() {
        final NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        methodToJournal("bodyShopRepairAndOptimize");
        executeAndWait("PSRepairAndOptimizeBodies", args);
    }

    public void setBodies(Vector<Body> bodies) {
        // The whole collection is journaled as one vector argument.
        NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(bodies)};
        methodToJournal("setBodies", argsArray);

        final NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", bodies);
        execute("SetFeatureBodies", args);
    }

    public Vector<Body> getBodies() {
        final NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        final NeoProperty response = execute("GetFeatureBodies", args);
        // Returned bodies are resolved through this object's registry.
        return response.getObjectVector("Bodies", getObjectRegistry());

    }

    public void setBodyGroups(Collection<BodyGroup> bodyGroups) {
        NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(bodyGroups)};
        methodToJournal("setBodyGroups", argsArray);

        // setBodies passes its Vector as it is, while any Collection given here is first copied
        // into a new Vector.
        Vector<BodyGroup> bodyVec = new Vector<>(bodyGroups);

        final NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        NeoCommandHelper.addClientServerObjectsTo(args, "BodyGroups", bodyVec);
        execute("SetFeatureBodyGroups", args);
    }

    public Vector<BodyGroup> getBodyGroups() {
        final NeoProperty args = new NeoProperty();
        args.put("Feature", this);
        final NeoProperty response = execute("GetFeatureBodyGroups", args);
        return response.getObjectVector("BodyGroups", getObjectRegistry());

    }

    public void faultyBodiesChanged(final NeoProperty props) {
        // Observers are notified later through EdtUtils.invokeLater, not on the calling thread.
        EdtUtils.invokeLater(() -> _faultyBodiesCountChanged.notifyObservers(props));
    }

    @Override
    public void exportFeatureConcreteData(final CadExportJournal journal, final String featureManagerJournalName) {
        // The creation call records the bodies, the body groups and the CAD filters, in that
        // order, as its arguments.
        String[] args = new String[]{
                CadExportJournalUtilities.asJournal(journal, this.getBodies()), CadExportJournalUtilities.asJournal(journal, this.getBodyGroups()), CadExportJournalUtilities.asJournal(journal, this.getCadFilters())};
        // The returned name is the journal variable that the later repair calls target.
        String featureName = journal.methodToJournal(featureManagerJournalName, "createCadRepairFeature", args, this, CadRepairFeature.class);

        // The start-edit call passes true and the stop-edit call passes false, and they bracket
        // the replayed repair calls.
        String[] startEditArgs = new String[]{featureName, CadExportJournalUtilities.asJournal(journal, true)};
        journal.methodToJournal(featureManagerJournalName, "startCadRepairEdit", startEditArgs);
        final NeoProperty prop = new NeoProperty();
        prop.put("CadModel", this.getModel());
        final NeoProperty response = execute("GetRepairOperationInfoForExport", prop);
        Vector<NeoProperty> operations = response.getPropertiesVector("Operations");
        // One journal call is written for each recognized operation, in the order the server
        // returns them, using the same name matching as getRepairOperations.
        for (NeoProperty op : operations) {
            String name = op.getString("Name");
            if (name.equals("star.cadmodeler.AutoRepairOperation")) {
                journal.methodToJournal(featureName, "autoRepair", null);
            } else if (name.equals("star.cadmodeler.PSBodyRepairAndOptimize")) {
                journal.methodToJournal(featureName, "bodyShopRepairAndOptimize", null);
            }
        }
        String[] stopEditArgs = new String[]{featureName, CadExportJournalUtilities.asJournal(journal, false)};
        journal.methodToJournal(featureManagerJournalName, "stopCadRepairEdit", stopEditArgs);
        // The superclass data is written after the stop-edit call.
        super.exportFeatureConcreteData(journal, featureManagerJournalName);
    }
}
