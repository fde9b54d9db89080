/*
 * Describes one repair error category as a CAD object, reading each value by key from the object's
 * stored properties, and also holds a shared table of RGB face colors whose components all lie
 * between 0 and 1.
 */
package star.cadmodeler;

/**
 * Provides an interface to manage repair errors
 */
public class CadRepairErrorBase extends CadObject {
    // CAD repair error color table, indexed by color index (RGB values)
    static public final double[][] FaceColorTable = new double[][]{
            {0.4392, 0.5020, 0.5647}, {0.7000, 0.0, 0.7000}, {1.0, 0.0, 0.0},
            {0.0, 1.0, 0.0}, {0.0, 0.0, 1.0}, {1.0, 1.0, 0.0},
            {1.0, 0.5, 0.0}, {0.0, 1.0, 1.0}, {1.0, 0.8941, 0.7098},
            {0.6902, 0.1882, 0.3765}, {1.0, 0.6275, 0.4784}, {0.3700, 0.1500, 0.0700},
            {0.7412, 0.7176, 0.4196}, {0.5600, 0.3700, 0.6000}, {0.4196, 0.5569, 0.1373},
            {0.8235, 0.7059, 0.5490}, {0.9608, 0.9608, 0.8627}, {0.9300, 0.5700, 0.1300},
            {0.0300, 0.1800, 0.3300}, {1.0, 0.4980, 0.3137}, {0.9412, 1.0, 1.0},
            {1.0, 0.6000, 0.0700}, {0.5300, 0.1500, 0.3400}, {0.6902, 0.7686, 0.8706},
            {0.7400, 0.9900, 0.7900}, {0.7373, 0.5608, 0.5608}, {0.2745, 0.5098, 0.7059},
            {0.1333, 0.5451, 0.1333}, {1.0, 1.0, 0.7255}, {0.0, 0.5020, 0.5020}
    };

    public CadRepairErrorBase(CadObjectKey key) {
        super(key);
    }

    @Override
    public String getPresentationName() {
        // The presentation name and getThresholdName read the same "Name" key, so the two always
        // return the same text.
        return getString("Name");
    }

    public String getThresholdName() {
        return getString("Name");
    }

    public boolean isEnabled() {
        return getBoolean("IsEnabled");
    }

    public boolean isUpToDate() {
        return getBoolean("IsUpToDate");
    }

    /**
     * CadRepairErrorManager counts an entry as visible only when this flag is set and
     * getErrorCount is above zero.
     */
    public boolean isDisplayed() {
        return getBoolean("IsDisplayed");
    }

    /**
     * Sets the displayed flag
     *
     * @param set a boolean flag to indicate displayed or not
     */
    public void setIsDisplayed(boolean set) {
        set("IsDisplayed", set);
    }

    /**
     * The count is stored under "ThresholdCount", and CadRepairErrorManager adds these counts
     * across all its entries to get its total.
     */
    public int getErrorCount() {
        return getInt("ThresholdCount");
    }

    public int getErrorColor() {
        return getInt("ErrorColor");
    }
}
