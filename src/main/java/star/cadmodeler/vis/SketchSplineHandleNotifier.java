/*
 * Command objects that carry one spline handle edit: the handle index, a point, an angle and two
 * magnitudes. A receiver registered as a java.util.Observer gets a notifier as the update argument
 * and calls its execute method. The subclass then calls changedEvent or applyEvent on the
 * receiver, so the routing needs no type checks. The base execute does nothing, so a notifier of
 * any other subclass causes no call.
 */
package star.cadmodeler.vis;

import java.util.Observable;
import java.util.Observer;

public abstract class SketchSplineHandleNotifier {

	public void execute(SplineHandleNotifyReceiver receiver) {}
	
	public static class SplineHandleChangedNotifier extends SketchSplineHandleNotifier {
		private double pt[], angle;
		private double magnitude1, magnitude2;
		private int handleIndex;
		/**
		 * The point array is stored by reference, so later changes to it by the caller are seen
		 * when execute runs.
		 */
		public SplineHandleChangedNotifier(int currentHandle, double[] _pt, double _angle, double _magnitude1, double _magnitude2) {
			handleIndex = currentHandle;
			pt = _pt;
			angle = _angle;
			magnitude1 = _magnitude1;
			magnitude2 = _magnitude2;
		}
		@Override
		public void execute(SplineHandleNotifyReceiver receiver) {
			super.execute(receiver);
			receiver.changedEvent(handleIndex, pt, angle, magnitude1, magnitude2);
		}
	}
	public static class SplineHandleApplyNotifier extends SketchSplineHandleNotifier {
		private double pt[], angle;
		private double magnitude1, magnitude2;
		private int handleIndex;
		public SplineHandleApplyNotifier(int currentHandle, double[] _pt, double _angle, double _magnitude1, double _magnitude2) {
			handleIndex = currentHandle;
			pt = _pt;
			angle = _angle;
			magnitude1 = _magnitude1;
			magnitude2 = _magnitude2;
		}
		@Override
		public void execute(SplineHandleNotifyReceiver receiver) {
			super.execute(receiver);
			receiver.applyEvent(handleIndex, pt, angle, magnitude1, magnitude2);
		}
	}
	
	/**
	 * Receive notifications and route manually to methods
	 */
	public static abstract class SplineHandleNotifyReceiver implements Observer {

		/**
		 * arg0 is ignored, and arg1 must be a SketchSplineHandleNotifier or the cast throws
		 * ClassCastException.
		 */
		@Override
		public void update(Observable arg0, Object arg1) {
			SketchSplineHandleNotifier notifier = (SketchSplineHandleNotifier)arg1;
			notifier.execute(this);
		}
		
		/**
		 * Empty defaults let a receiver override only the events it handles.
		 */
		protected void changedEvent(int handleIndex, double pt[], double angle, double magnitude1, double magnitude2) {}
		protected void applyEvent(int handleIndex, double pt[], double angle, double magnitude1, double magnitude2) {}

	}
}
