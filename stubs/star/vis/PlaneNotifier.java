// Stand-in for the host program's class: it is not part of this module.
package star.vis;

/** Tells of a plane widget's change. */
public class PlaneNotifier {

  /** Receives the plane's new origin and normal. */
  public abstract static class PlaneNotifyReceiver {
    protected abstract void changedEvent(double[] origin, double[] normal);
  }
}
