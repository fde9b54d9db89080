// Stand-in for the host program's class: it is not part of this module.
package star.vis;

public class ColorUtils {

  /** A colour component 0..255 as 0..1. */
  public static double normalize(int component) {
    return component / 255.0;
  }
}
