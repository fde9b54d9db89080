// Stand-in for the host program's class: it is not part of this module.
package star.common;

/** The drawing of a root object's scenes. The stand-in draws nothing, so no draw callback is ever pending. */
public class DrawableSession {
  /** Runs the pending draw callbacks: there are none. */
  public void flushCallbacks() {
  }
}
