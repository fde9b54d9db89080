package star.cadmodeler.ui;

import star.cadmodeler.Edge;
import star.coremodule.ui.SourceEditorPanel;
import star.vis.Scene;

/**
 * Base action for instantiating a Reference Axis From Arc feature.
 */
public abstract class ReferenceAxisFromArcActionBase extends ReferenceGeometryActionBase 
{
  /**
   * @return icon to show for this action
   */
  protected String iconResource() 
  {
    return("star/cadmodeler/icons/refAxisFromArcIcon.png");
  }
  
  //Returns the edge to use to create the feature
  protected Edge getEdge() {return null;}
  
  /**
   * Internal method checks whether the action is valid and can be enabled.
   */
  public boolean enableReferenceGeometryAction()
  {
    // With no edge from getEdge(), which is the default here, the action is enabled only if
    // isAlwaysValid() is true.
    if (!isAlwaysValid() && (getEdge() == null))
      return false;
    else
      return true;
  }

  /**
   * create panel
   */
  public SourceEditorPanel createPanel()
  {
    return(createPanel(getCurrentScene()));
  }
  
  /**
   * Create panel from scene
   */
  @Override
  public SourceEditorPanel createPanel(Scene scene)
  {
    // A null edge is allowed; the panel then creates the feature through the scene's feature
    // manager.
    return new ReferenceAxisFromArcPanel(getEdge(), scene);
  }
  
}
