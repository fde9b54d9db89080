// Stand-in for the host program's class: it is not part of this module.
package star.vis;

/** Tells of a line widget's change. */
public class LineNotifier {

  /** Receives the line's new end points. */
  public abstract static class LineNotifyReceiver {
    protected abstract void changedEvent(double[] startPoint, double[] endPoint);
  }
}
