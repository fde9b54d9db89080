package star.cadmodeler;

/**
 * Provides an interface to manage repair errors
 */
public class CadRepairErrorManager extends CadObjectManager<CadRepairErrorBase> {

    public CadRepairErrorManager(CadObjectKey key) {
        super(key);
    }

    @Override
    public String getPresentationName() {
        return "CadRepairErrorManager";
    }

    /**
     * Returns a CadRepairErrorBase object for the given presentation name
     */
    public CadRepairErrorBase getCadRepairErrorObject(String presentationName) {
        // Returns the first connected entry whose presentation name matches, or null if none does.
        // Null and disconnected entries are skipped.
        for (CadRepairErrorBase cso : getObjects()) {
            if ((cso != null)) {
                if (cso.isConnected()) {
                    if (cso.getPresentationName().equals(presentationName)) {
                        return cso;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the number of error base that should be visible in the tree.
     */
    public int getVisibleErrorBaseCount() {
        // Counts only entries that are displayed and have at least one error. Unlike the lookup
        // above, this does not skip null entries.
        int count = 0;
        for (final CadRepairErrorBase error : getObjects()) {
            if (error.isDisplayed() && error.getErrorCount() > 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the total number of errors.
     */
    public int getTotalErrorCount() {
        // Sums over every entry, including disabled and hidden ones. The result is 0 when there
        // are none.
        int count = 0;
        for (final CadRepairErrorBase error : getObjects()) {
            count += error.getErrorCount();
        }
        return count;
    }

    public int getEnabledErrorBaseCount() {
        int count = 0;
        for (final CadRepairErrorBase error : getObjects()) {
            if (error.isEnabled()) {
                count++;
            }
        }
        return count;
    }
}
