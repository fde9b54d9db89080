// Stand-in for the host program's class: it is not part of this module.
package star.vis.ui;

import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;

/** A row (or, at the left or right, a column) of components over a scene view. */
public class SceneToolbar extends SceneLayerBase {
  private final SceneLocation _location;

  public SceneToolbar(SceneView sceneView, SceneLocation location, Integer layer) {
    super(sceneView, layer);
    _location = location;
    boolean vertical = location == SceneLocation.LEFT_MIDDLE || location == SceneLocation.RIGHT_MIDDLE;
    setLayout(new BoxLayout(this, vertical ? BoxLayout.Y_AXIS : BoxLayout.X_AXIS));
    setOpaque(false);
  }

  public SceneLocation getSceneLocation() {
    return _location;
  }

  /** Adds the components with gap pixels between them and a border of border pixels. */
  public void addToolbarComponents(List<? extends JComponent> components, int gap, int border) {
    boolean vertical = ((BoxLayout) getLayout()).getAxis() == BoxLayout.Y_AXIS;
    setBorder(BorderFactory.createEmptyBorder(border, border, border, border));
    for (JComponent c : components) {
      if (getComponentCount() > 0)
        add(vertical ? Box.createVerticalStrut(gap) : Box.createHorizontalStrut(gap));
      add(c);
    }
    revalidate();
  }
}
