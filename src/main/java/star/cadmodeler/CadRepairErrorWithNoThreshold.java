package star.cadmodeler;

/**
 * Provides an interface to manage repair errors
 */
public class CadRepairErrorWithNoThreshold extends CadRepairErrorBase {
    /**
     * Adds nothing to CadRepairErrorBase and exists only as a separate type.
     */
    public CadRepairErrorWithNoThreshold(CadObjectKey key) {
        super(key);
    }
}
