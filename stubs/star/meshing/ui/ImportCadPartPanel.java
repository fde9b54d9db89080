// Stand-in for the host program's class: it is not part of this module.
package star.meshing.ui;

import javax.swing.JComboBox;

/** The words of the CAD part import options, and its feature edge choice. */
public class ImportCadPartPanel {
  public static final String MARK_EDGES = "Mark Feature Edges";
  public static final String NO_EDGES = "No Edges";
  public static final String SHARP_EDGES = "Sharp Edges";
  public static final String ALL_EDGES = "All Edges";
  public static final String SHARP_EDGE_ANGLE = "Sharp Edge Angle (deg)";
  public static final String COINCIDENCE_TOLERANCE = "Coincidence Tolerance";

  /** Which edges become feature edges: the items are the constants above (Sharp Edges chosen). */
  public static class FeatureAngleComboBox extends JComboBox<String> {
    public FeatureAngleComboBox() {
      super(new String[] {NO_EDGES, SHARP_EDGES, ALL_EDGES});
      setSelectedItem(SHARP_EDGES);
    }
  }
}
