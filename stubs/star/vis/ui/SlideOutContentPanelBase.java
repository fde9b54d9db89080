// Stand-in for the host program's class: it is not part of this module.
package star.vis.ui;

import java.awt.Dimension;

import javax.swing.JPanel;

/** The content of a scene slide-out; the slide-out tells it of its buttons and display mode. */
public abstract class SlideOutContentPanelBase extends JPanel {

  public abstract void setDisplayMode(SceneLayerBase.DispMode mode);

  /** The size the content wants in the given mode. */
  public abstract Dimension getPanelSize(SceneLayerBase.DispMode mode);

  public abstract void openButtonPressed();

  public abstract void closeButtonPressed();

  public abstract void reset();

  public abstract void onClose();
}
