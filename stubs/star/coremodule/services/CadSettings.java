// Stand-in for the host program's class: it is not part of this module.
package star.coremodule.services;

import java.awt.Color;
import star.vis.CadSelectionMode;
import star.vis.SceneSelectionToolbarMode;
import star.vis.SceneToolbarIconSize;
import star.vis.TessellationDensityMode;

/** The user's 3D-CAD preferences, at their first-start values. */
public class CadSettings {
  private static final CadSettings DEFAULT = new CadSettings();

  private final CadSelectionMode _cadSelectionMode = CadSelectionMode.CadMode;
  private final TessellationDensityMode _tessellationDensityMode = TessellationDensityMode.COARSE;
  private final SceneSelectionToolbarMode _sceneSelectionToolbarMode = SceneSelectionToolbarMode.FIXED_LEFT;
  private final SceneToolbarIconSize _sceneToolbarIconSize = SceneToolbarIconSize.SMALL;
  private final int _toolbarRecentLimit = 10;
  private final int _modelCachingFrequency = 1;
  private final Color _selectionColor = Color.YELLOW;
  private final Color _regularEdgeColor = Color.BLACK;
  private final Color _laminarEdgeColor = Color.RED;
  private final Color _primaryFilterResultSelectionColor = Color.MAGENTA;
  private final Color _secondaryFilterResultSelectionColor = Color.CYAN;
  private final Color _failedFeaturesBodiesColor = Color.RED;
  private final Color _failedFeaturesFacesColor = Color.RED;
  private final Color _failedFeaturesEdgesColor = Color.RED;
  private final Color _failedFeaturesVerticesColor = Color.RED;
  private final boolean _edgesDisplayIndependent = false;
  private final boolean _namedFacesDisplayIndependent = false;
  private final boolean _namedEdgesDisplayIndependent = false;
  private final boolean _updateTreeviewWithSelection = true;
  private final boolean _updateSceneWithSelection = true;
  private final boolean _enableFeaturePreview = true;
  private final boolean _retainVisualizationData = false;

  public static CadSettings getDefault() {
    return DEFAULT;
  }

  public CadSelectionMode getCadSelectionMode() { return _cadSelectionMode; }
  public TessellationDensityMode getTessellationDensityModeEnum() { return _tessellationDensityMode; }
  public SceneSelectionToolbarMode getSceneSelectionToolbarMode() { return _sceneSelectionToolbarMode; }
  public SceneToolbarIconSize getSceneToolbarIconSize() { return _sceneToolbarIconSize; }
  public int getToolbarRecentLimit() { return _toolbarRecentLimit; }
  public int getModelCachingFrequency() { return _modelCachingFrequency; }
  public Color getSelectionColor() { return _selectionColor; }
  public Color getRegularEdgeColor() { return _regularEdgeColor; }
  public Color getLaminarEdgeColor() { return _laminarEdgeColor; }
  public Color getPrimaryFilterResultSelectionColor() { return _primaryFilterResultSelectionColor; }
  public Color getSecondaryFilterResultSelectionColor() { return _secondaryFilterResultSelectionColor; }
  public Color getFailedFeaturesBodiesColor() { return _failedFeaturesBodiesColor; }
  public Color getFailedFeaturesFacesColor() { return _failedFeaturesFacesColor; }
  public Color getFailedFeaturesEdgesColor() { return _failedFeaturesEdgesColor; }
  public Color getFailedFeaturesVerticesColor() { return _failedFeaturesVerticesColor; }
  public boolean getEdgesDisplayIndependent() { return _edgesDisplayIndependent; }
  public boolean getNamedFacesDisplayIndependent() { return _namedFacesDisplayIndependent; }
  public boolean getNamedEdgesDisplayIndependent() { return _namedEdgesDisplayIndependent; }
  public boolean getUpdateTreeviewWithSelection() { return _updateTreeviewWithSelection; }
  public boolean getUpdateSceneWithSelection() { return _updateSceneWithSelection; }
  public boolean getEnableFeaturePreview() { return _enableFeaturePreview; }
  public boolean getRetainVisualizationData() { return _retainVisualizationData; }
}
