// Stand-in for the host program's class: it is not part of this module.
package star.meshing.geometryrepair.ui;

import javax.swing.JLabel;

import star.coremodule.ui.SourceEditorPanel;
import star.meshing.geometryrepair.GeometryRepairWidgetBase;
import star.vis.Scene;

/** The panel of a geometry repair widget. */
public class GeometryRepairPanel extends SourceEditorPanel {
  protected final GeometryRepairWidgetBase _widget;

  /** closeable: whether the panel is closed with the Close button only. */
  public GeometryRepairPanel(GeometryRepairWidgetBase widget, boolean closeable) {
    _widget = widget;
    setTitle(widget.getPresentationName());
    add(new JLabel(widget.getPresentationName()));
  }

  /** Takes its place as the scene's widget panel (showWidgetPanel then shows it). */
  @Override
  public void setScene(Scene scene) {
    super.setScene(scene);
    if (scene != null)
      scene.setWidgetPanel(this);
  }
}
