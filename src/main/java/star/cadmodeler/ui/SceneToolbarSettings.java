package star.cadmodeler.ui;

import java.util.Arrays;
import java.util.Vector;

import star.base.neo.BaseSettings;

/**
 * Class abstraction for retrieving and saving 3D scene toolbar button settings between
 * application sessions.
 */
public class SceneToolbarSettings extends BaseSettings {
  /**
   * This is the single shared instance, and its settings are loaded once when the class
   * initializes.
   */
  private final static SceneToolbarSettings INSTANCE = new SceneToolbarSettings();
  private final static String SETTINGS_FILE_NAME = "SceneToolbarSettings.props";

  public static SceneToolbarSettings getSettings() {
    return INSTANCE;
  }

  // Constructor.
  protected SceneToolbarSettings() {
    this.loadSettings();
  }

  // Abstraction connecting to the settings file name.
  protected String getFileName() {
    return SETTINGS_FILE_NAME;
  }

  /**
   * Saves a vector of strings to the 3D scene toolbar settings props file.  Writes
   * a key-value pair out to the properties file where the string is the value and
   * the key is the string passed in for the key.  Each value is a set of one or
   * more strings of the form: value[,value]
   *
   * @param  key the string key to tie the vector of values to
   * @param  values the vector of values to save in association with the key
   */
  protected void setCategorySettings(String key, Vector<String> values) {
    String property = "";
    for (String value : values ) {
      // Every value gets a trailing comma, e.g. [a, b] -> "a,b,". An empty vector stores "".
      property += value + ",";
    }
    // Save the recent entities between sessions.
    this.putProperty(key, property);
  }

  /**
   * Reads a vector of strings from the 3D scene toolbar props file.  Reads in a key-value
   * pair where the value consists of one or more entity IDs in the form
   * ID1,ID2[...,IDN].
   *
   * @param  key the string key to tie the vector of values to
   * @return the vector of name strings for feature-specific recent entities
   */
  protected Vector<String> getCategorySettings(String key) {
    String value = this.getProperty(key, "");
    Vector<String> list = new Vector<String>();
    // A blank or missing property gives an empty vector. split drops the trailing empty token, so
    // "a,b," -> [a, b]. A value that itself contains a comma comes back as several entries.
    if (value.trim().length() > 0 ){
      String [] tokens = value.split(",");
      list.addAll(Arrays.asList(tokens));
    }
    return list;
  }
}
