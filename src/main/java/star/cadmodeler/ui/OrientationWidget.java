/*
 * Plane widget that flags its bounds as configured each time they are set and can store a plane
 * node key in its property set.
 */
package star.cadmodeler.ui;

import star.base.neo.NeoProperty;
import star.vis.Bounds3D;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.ui.ImplicitPlaneWidget;

public final class OrientationWidget extends ImplicitPlaneWidget {
  public OrientationWidget(DrawableScene scene) {
    super(scene);
  }

  @Override
  public void setBounds(Bounds3D bnds) {
    super.setBounds(bnds);
    super.setBndsConfigured(true);
  }

  public void setPlaneNodeKey(String key) {
    // The key is written under PlaneNodeKey, and the whole property set is applied back through
    // setProperties.
    NeoProperty props = getProperties();
    props.put("PlaneNodeKey", key);
    setProperties(props);
  }

}
