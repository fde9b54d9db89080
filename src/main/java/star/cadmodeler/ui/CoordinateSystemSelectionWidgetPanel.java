/*
 * Selection panel for one ReferenceCoordinateSystem that replaces any earlier pick. setRefCsys
 * stores a coordinate system and hands it to setObjects as a one-element vector. getRefCsys
 * prefers the current selection, if there is one, and otherwise returns the last stored value.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.util.Vector;

import star.cadmodeler.ReferenceCoordinateSystem;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Implementation for CoordinateSystemSelectionWidgetPanel class
 */
public class CoordinateSystemSelectionWidgetPanel extends SelectionWidgetPanel
{
  // ========== Locale string fields ==========  
  @StarField(value = "Reference Coordinate System")
  private static final String COORD_SYSTEM_REF = Localizer.getField("COORD_SYSTEM_REF");

  /**
   * Remembered coordinate system, so getRefCsys still has an answer when nothing suitable is
   * selected.
   */
  private ReferenceCoordinateSystem _refCsys = null;

  public CoordinateSystemSelectionWidgetPanel(CreateFeaturePanel container, Color color, String title)
  {
    super(ReferenceCoordinateSystem.class, container, color, title);

    // Allow only one coordinate system to be selected, replacing any previous selection
    getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);
    getOptions().setUpdateMode(SelectionWidgetPanel.WidgetPanelUpdateMode.REPLACE);

  }

  public void setRefCsys(ReferenceCoordinateSystem refCsys)
  {
    _refCsys = refCsys;
    Vector<ReferenceCoordinateSystem> refGeoms = new Vector<ReferenceCoordinateSystem>();
    refGeoms.add(_refCsys);
    setObjects(refGeoms);
  }

  public ReferenceCoordinateSystem getRefCsys()
  {
    // Only an exact single selection updates the field. An empty selection, or one of another
    // type, keeps the previous value.
    if (1 == getSelectedEntities().size())
    {
      Object obj = getSelectedEntities().toArray()[0];
      if (obj instanceof ReferenceCoordinateSystem)
      {
        _refCsys = (ReferenceCoordinateSystem) obj;
      }
    }

    return _refCsys;
  }

}
