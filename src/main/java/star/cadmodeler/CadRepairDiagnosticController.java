package star.cadmodeler;

import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.vis.EdtUtils;

/**
 * Provides an interface to manage repair errors
 */
public class CadRepairDiagnosticController extends CadObject {
    /**
     * Both subjects are created once per controller and live as long as it does.
     */
    private NeoSubject _errorCountChangedObservable;
    private NeoSubject _errorBrowseObservable;

    public CadRepairDiagnosticController(CadObjectKey key) {
        super(key);
        _errorCountChangedObservable = new NeoSubject();
        _errorBrowseObservable = new NeoSubject();
    }

    @Override
    public String getPresentationName() {
        return "CadRepairDiagnosticController";
    }

    /**
     * Returns the CadRepairErrorManager
     *
     * @return CadRepairErrorManager
     */
    public CadRepairErrorManager getErrorManager() {
        // Looks up the manager under the key "RepairManager" and casts it, so that object must be
        // a CadRepairErrorManager.
        return (CadRepairErrorManager) getCadObject("RepairManager");
    }

    public NeoSubject getErrorCountChangedObservable() {
        return _errorCountChangedObservable;
    }

    public NeoSubject getErrorBrowseObservable() {
        return _errorBrowseObservable;
    }

    /**
     * Observers run later on the event dispatch thread, not on the caller's thread, so this
     * returns before they are notified.
     */
    public void errorCountsChanged(final NeoProperty props) {
        EdtUtils.invokeLater(() -> _errorCountChangedObservable.notifyObservers(props));
    }

    /**
     * Posted to the event dispatch thread in the same way as error count changes.
     */
    public void errorBrowseChanged(final NeoProperty props) {
        EdtUtils.invokeLater(() -> _errorBrowseObservable.notifyObservers(props));
    }

    /**
     * Select problem areas of a given threshold
     *
     * @param type           browse type(first, previous, next or last)
     * @param resetDisplayed boolean flag to reset the displayed
     */
    public NeoProperty selectProblemArea(final String type, boolean resetDisplayed) {
        // The type string is passed through unchecked. The four wrappers below supply "First",
        // "Previous", "Next" and "Last".
        CadObjectNeoProperty args = new CadObjectNeoProperty(this.getModel());
        args.put("Type", type);
        args.put("ResetDisplayed", resetDisplayed);
        return execute("CadRepairBrowseProblemAreas", args);
    }

    public NeoProperty selectFirstProblemArea(boolean resetDisplayed) {
        return selectProblemArea("First", resetDisplayed);
    }

    public NeoProperty selectPreviousProblemArea(boolean resetDisplayed) {
        return selectProblemArea("Previous", resetDisplayed);
    }

    public NeoProperty selectNextProblemArea(boolean resetDisplayed) {
        return selectProblemArea("Next", resetDisplayed);
    }

    public NeoProperty selectLastProblemArea(boolean resetDisplayed) {
        return selectProblemArea("Last", resetDisplayed);
    }

    /**
     * Show the selection of the given error base
     *
     * @param errorBase    the error base whose selection is shown
     * @param append       boolean flag to indicate if the current error selection should be kept
     */
    public void showErrorSelection(final CadRepairErrorBase errorBase, final boolean append) {
        // errorBase is dereferenced here, so it must not be null. Only its key string is sent, and
        // the reply is discarded.
        CadObjectNeoProperty args = new CadObjectNeoProperty(this.getModel());
        args.put("CadRepairErrorBase", errorBase.getCadKeyAsString());
        args.put("Append", append);
        execute("CadRepairErrorBaseShowSelection", args);
    }

}
