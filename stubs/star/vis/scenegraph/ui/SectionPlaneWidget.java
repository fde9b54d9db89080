// Stand-in for the host program's class: it is not part of this module.
package star.vis.scenegraph.ui;

import star.vis.scenegraph.DrawableScene;

/** The plane widget of a section: it names the scene node of its plane. */
public class SectionPlaneWidget extends ImplicitPlaneWidget {
  private String _planeNodeKey = "";

  public SectionPlaneWidget(DrawableScene drawableScene) {
    super(drawableScene);
  }

  public String getPlaneNodeKey() {
    return _planeNodeKey;
  }

  public void setPlaneNodeKey(String key) {
    _planeNodeKey = key;
  }
}
