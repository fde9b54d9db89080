// Stand-in for the host program's class: it is not part of this module.
package star.meshing;

/** Threshold colours of surface mesh widgets. */
public class SurfaceMeshWidgetThresholdBase {

  /** The colours faces are shown in: RGB rows, components 0..1 (red, blue, green first). */
  public static final double[][] FaceColorTable = new double[][] {
      {1.0, 0.0, 0.0}, {0.0, 0.0, 1.0}, {0.0, 1.0, 0.0}, {1.0, 1.0, 0.0}, {0.0, 1.0, 1.0},
      {1.0, 0.0, 1.0}, {1.0, 0.5, 0.0}, {0.5, 0.0, 1.0}, {0.5, 0.5, 0.5}, {1.0, 1.0, 1.0}
  };
}
