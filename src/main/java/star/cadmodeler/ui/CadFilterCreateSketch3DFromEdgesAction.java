/*
 * Action for building a 3D sketch from selected filter results; it supplies its icon and enables
 * only when the selected filters report output type 1.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.cadmodeler.CadFilter;
import star.locale.annotation.StarAction;

@StarAction(display = "Sketch3D From Edges")
public class CadFilterCreateSketch3DFromEdgesAction extends CadFilterFeatureActionBase
{
  @Override
  public boolean isValid()
  {
    // Unlike most feature actions here, this one does not check whether the scene is editing a
    // part or whether results lie on bodies of type 3 or 4.
    Vector<CadFilter> filters = new Vector<CadFilter>(getEntities(CadFilter.class));

    int filterType = getFilterOutputType(filters);
    if (1 == filterType)
      return true;
    return false;
  }

  @Override
  protected String iconResource()
  {
    return "star/cadmodeler/icons/nonPlanarSketchFeatureIcon.png";
  }

  @Override
  protected boolean isSceneSelection()
  {
    return false;
  }
}
