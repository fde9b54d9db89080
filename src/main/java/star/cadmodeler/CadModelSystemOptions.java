/*
 * Reads and writes CAD modeler display and behaviour settings, each kept as a named property on a
 * client-server object. They cover tessellation density, the selection modes, several highlight
 * colours, independent display flags, feature preview, caching frequency and toolbar settings.
 * Enum settings are stored as their integer value, colours as three doubles from 0 to 1, and flags
 * and counts directly. Most setters call firePropertyChangeForMacro after storing. The CAD
 * selection mode, toolbar mode, icon size and recent limit setters do not, so changing them raises
 * no change event here.
 */
package star.cadmodeler;

import java.awt.Color;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.SerializableEnum;
import star.vis.CadSelectionMode;
import star.vis.SceneSelectionToolbarMode;
import star.vis.SceneToolbarIconSize;
import star.vis.TessellationDensityMode;

public class CadModelSystemOptions extends ClientServerObject {

  public CadModelSystemOptions(ClientServerObjectKey key) {
    super(key);
  }
  
  

  /**
   * Raises a property change event only while a macro is playing. Outside macro playback, the
   * setters that call this raise no event from this class.
   */
  private void firePropertyChangeForMacro(String propertyName) {
    if (macroPlaying()) {
      firePropertyChange(propertyName);
    }
  }

  
  /**
   * Stores the mode's integer value, not the enum itself. A null mode throws NullPointerException.
   */
  public void setTessellationDensityMode(TessellationDensityMode mode) {
    set("TessellationDensityMode",  mode.getValue());
    
    firePropertyChangeForMacro("TessellationDensityMode");
  }


  public TessellationDensityMode getTessellationDensityMode() {
    int mode = getInt("TessellationDensityMode");
    
    // Looks up the enum element that matches the stored integer through SerializableEnum.Utils.
    return (TessellationDensityMode)SerializableEnum.Utils.getElement(TessellationDensityMode.class, mode);
  }

  public void setCadSelectionMode(CadSelectionMode mode) {
    set("CadSelectionMode",  mode.getValue());
  }


  public CadSelectionMode getCadSelectionMode() {
    int mode = getInt("CadSelectionMode");

    // Uses the stored integer as an index into values(). The setter stores getValue(), so this
    // round trip returns the same mode only when each mode's value equals its position in
    // values(). A value outside that range throws ArrayIndexOutOfBoundsException.
    return(CadSelectionMode.values()[mode]);    
  }


  public void setSelectionColor(Color color) {
    set("SelectionColor", convertColorToVector(color));
    
    firePropertyChangeForMacro("SelectionColor");
  }

  public Color getSelectionColor() {
    // Rebuilds an opaque Color from the three stored fractions. For example, [1.0, 128/255, 0.0]
    // becomes Color(255, 128, 0). Fewer than three entries throws, and a component outside 0 to 1
    // makes the Color constructor throw IllegalArgumentException.
    DoubleVector cv = getDoubleVector("SelectionColor");

    // Only unboxes the vector into a primitive array. toArray keeps the red, green, blue order
    // even though the stream is parallel.
    double[] array = cv.parallelStream()
                       .mapToDouble(Double::doubleValue)
                       .toArray();
        
    return new Color((float)array[0], (float)array[1], (float) array[2]);    
  }


  

  public void setRegularEdgeColor(Color color) {
    set("RegularEdgeColor", convertColorToVector(color));
    
    firePropertyChangeForMacro("RegularEdgeColor");
  }


  public Color getRegularEdgeColor() {
    // Decodes the colour the same way as getSelectionColor: red, green and blue from 0 to 1, with
    // alpha always opaque.
    DoubleVector cv = getDoubleVector("RegularEdgeColor");

    double[] array = cv.parallelStream()
                       .mapToDouble(Double::doubleValue)
                       .toArray();

    return new Color((float)array[0], (float)array[1], (float) array[2]);    
  }
  
  public void setLaminarEdgeColor(Color color) {
    set("LaminarEdgeColor", convertColorToVector(color));
    
    firePropertyChangeForMacro("LaminarEdgeColor");
  }


  public Color getLaminarEdgeColor() {
    // Uses the same three-fraction decoding as the other colour getters.
    DoubleVector cv = getDoubleVector("LaminarEdgeColor");

    double[] array = cv.parallelStream()
                       .mapToDouble(Double::doubleValue)
                       .toArray();

    return new Color((float)array[0], (float)array[1], (float) array[2]);    
  }
  
  public void setPrimaryFilterResultSelectionColor(Color color) {
    set("PrimaryFilterResultSelectionColor", convertColorToVector(color));
    
    firePropertyChangeForMacro("PrimaryFilterResultSelectionColor");
  }


  public Color getPrimaryFilterResultSelectionColor() {
    // Uses the same decoding as getSelectionColor.
    DoubleVector cv = getDoubleVector("PrimaryFilterResultSelectionColor");

    double[] array = cv.parallelStream()
                       .mapToDouble(Double::doubleValue)
                       .toArray();

    return new Color((float)array[0], (float)array[1], (float) array[2]);    
  }
  
  /**
   * Writes the key "SecondaryFilterResultSelectionColor", which is the same key
   * getSecondaryFilterResultSelectionColor reads.
   */
  public void setSecondaryilterResultSelectionColor(Color color) {
    set("SecondaryFilterResultSelectionColor", convertColorToVector(color));
    
    firePropertyChangeForMacro("SecondaryFilterResultSelectionColor");
  }


  public Color getSecondaryFilterResultSelectionColor() {
    DoubleVector cv = getDoubleVector("SecondaryFilterResultSelectionColor");

    double[] array = cv.parallelStream()
                       .mapToDouble(Double::doubleValue)
                       .toArray();

    return new Color((float)array[0], (float)array[1], (float) array[2]);    
  }

  
  public void setFailedFeaturesBodiesColor(Color color) {
    set("FailedFeaturesBodiesColor", convertColorToVector(color));
    
    firePropertyChangeForMacro("FailedFeaturesBodiesColor");
  }


  public Color getFailedFeaturesBodiesColor() {
    // Uses the same three-fraction colour decoding as the getters above.
    DoubleVector cv = getDoubleVector("FailedFeaturesBodiesColor");

    double[] array = cv.parallelStream()
                       .mapToDouble(Double::doubleValue)
                       .toArray();

    return new Color((float)array[0], (float)array[1], (float) array[2]);    
  }
  

  public void setFailedFeaturesFacesColor(Color color) {
    set("FailedFeaturesFacesColor", convertColorToVector(color));
    
    firePropertyChangeForMacro("FailedFeaturesFacesColor");
  }


  public Color getFailedFeaturesFacesColor() {
    DoubleVector cv = getDoubleVector("FailedFeaturesFacesColor");

    double[] array = cv.parallelStream()
                       .mapToDouble(Double::doubleValue)
                       .toArray();

    return new Color((float)array[0], (float)array[1], (float) array[2]);    
  }

  public void setFailedFeaturesEdgesColor(Color color) {
    set("FailedFeaturesEdgesColor", convertColorToVector(color));
    
    firePropertyChangeForMacro("FailedFeaturesEdgesColor");
  }


  public Color getFailedFeaturesEdgesColor() {
    // Uses the same decoding as the other colour getters. Any alpha passed to the matching setter
    // is lost on the round trip.
    DoubleVector cv = getDoubleVector("FailedFeaturesEdgesColor");

    double[] array = cv.parallelStream()
                       .mapToDouble(Double::doubleValue)
                       .toArray();

    return new Color((float)array[0], (float)array[1], (float) array[2]);    
  }

  public void setFailedFeaturesVerticesColor(Color color) {
    set("FailedFeaturesVerticesColor", convertColorToVector(color));
    
    firePropertyChangeForMacro("FailedFeaturesVerticesColor");
  }


  public Color getFailedFeaturesVerticesColor() {
    DoubleVector cv = getDoubleVector("FailedFeaturesVerticesColor");

    double[] array = cv.parallelStream()
                       .mapToDouble(Double::doubleValue)
                       .toArray();

    return new Color((float)array[0], (float)array[1], (float) array[2]);    
  }

  
  

  /**
   * Stores red, green and blue as 0 to 1 values and drops alpha. For example, Color(255, 128, 0)
   * is stored as [1.0, 128/255, 0.0].
   */
  private DoubleVector convertColorToVector(Color color) {
    DoubleVector dv = new DoubleVector();
    dv.add(Double.valueOf(color.getRed() / 255.0));
    dv.add(Double.valueOf(color.getGreen() / 255.0));
    dv.add(Double.valueOf(color.getBlue() / 255.0));
    return dv;
  }
  
  /**
   * Boolean settings like this one are stored as given. A change raises an event only during macro
   * playback.
   */
  public void setEdgesDisplayIndependent(boolean value) {
    set("EdgesDisplayIndependent", value);
    
    firePropertyChangeForMacro("EdgesDisplayIndependent");
  }
  
  
  public boolean getEdgesDisplayIndependent() {
    return getBoolean("EdgesDisplayIndependent");
  }

  
  public void setNamedFacesDisplayIndependent(boolean value) {
    set("NamedFacesDisplayIndependent", value);
    
    firePropertyChangeForMacro("NamedFacesDisplayIndependent");    
  }
  
  
  public boolean getNamedFacesDisplayIndependent() {
    return getBoolean("NamedFacesDisplayIndependent");
  }
  
  
  public void setNamedEdgesDisplayIndependent(boolean value) {
    set("NamedEdgesDisplayIndependent", value);
    
    firePropertyChangeForMacro("NamedEdgesDisplayIndependent");    
  }
  
  
  public boolean getNamedEdgesDisplayIndependent() {
    return getBoolean("NamedEdgesDisplayIndependent");
  }
  
  public void setUpdateTreeviewWithSelection(boolean value) {
    set("UpdateTreeviewWithSelection", value);
    
    firePropertyChangeForMacro("UpdateTreeviewWithSelection");    
  }
  
  
  public boolean getUpdateTreeviewWithSelection() {
    return getBoolean("UpdateTreeviewWithSelection");
  }
  
  
  public void setUpdateSceneWithSelection(boolean value) {
    set("UpdateSceneWithSelection", value);
    
    firePropertyChangeForMacro("UpdateSceneWithSelection");    
  }
  
  
  public boolean getUpdateSceneWithSelection() {
    return getBoolean("UpdateSceneWithSelection");
  }
  
  
  public void setEnableFeaturePreview(boolean value) {
    set("EnableFeaturePreview", value);
    
    firePropertyChangeForMacro("EnableFeaturePreview");
  }
  
  
  public boolean getEnableFeaturePreview() {
    return getBoolean("EnableFeaturePreview");
  }


  /**
   * The value is stored as given with no range check, so zero or negative counts pass through
   * unchanged.
   */
  public void setModelCachingFrequency(int value) {
    set("ModelCachingFrequency", value);
    
    firePropertyChangeForMacro("ModelCachingFrequency");
  }

  public int getModelCachingFrequency() {
    return getInt("ModelCachingFrequency");
  }
  
  
  public void setSceneSelectionToolbarMode(SceneSelectionToolbarMode mode) {
    set("SceneSelectionToolbarMode", mode.getValue());
  }
  
  
  public SceneSelectionToolbarMode getSceneSelectionToolbarMode() {
    // Reads through getEnum keyed by the enum class, unlike the tessellation and CAD selection
    // getters, which read a raw integer.
    return(SceneSelectionToolbarMode)(Object)getEnum("SceneSelectionToolbarMode", SceneSelectionToolbarMode.class);
  }
  
  public void setSceneToolbarIconSize(SceneToolbarIconSize size) {
    set("SceneToolbarIconSize", size.getValue());
  }
  
  
  public SceneToolbarIconSize getSceneToolbarIconSize() {
    return(SceneToolbarIconSize)getEnum("SceneToolbarIconSize", SceneToolbarIconSize.class);
  }
  
  

  /**
   * Sets number of items in Toolbar Recent List
   * 
   * @param value An integer that holds the limit for the list of recent items
   */
  public void setToolbarRecentLimit(int value) {
    set("ToolbarRecentLimit", value);
  }

  /**
   * Returns the Toolbar Recent List limit
   * 
   * @return Max number of recent items
   */
  public int getToolbarRecentLimit() {
    // If reading the property throws any exception, the method returns 5 instead. Callers
    // therefore always get a number.
    try {
      return getInt("ToolbarRecentLimit");
    } catch (Exception e) {
      return 5;
    }
  }

}
