// Stand-in for the host program's class: it is not part of this module.
package star.common;

/** Named colours as red, green, blue fractions. */
public final class RGBColors {
  public static final double[] slate_grey = {112 / 255.0, 128 / 255.0, 144 / 255.0};
  public static final double[] sky_blue_light = {135 / 255.0, 206 / 255.0, 250 / 255.0};

  private RGBColors() {
  }
}
