// Stand-in for the host program's class: it is not part of this module.
package star.vis;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import star.base.neo.DoubleVector;

/** Receives a scene's mouse and key events; the scene's GenericInteractor holds the interactors. */
public interface Interactor {
  boolean allowsAnimation();
  boolean sceneDeactivated();
  String getInstructions();
  boolean mouseEntered(MouseEvent e);
  boolean mouseExited(MouseEvent e);
  boolean mousePressed(MouseEvent e);
  boolean mouseReleased(MouseEvent e);
  boolean mouseMoved(MouseEvent e);
  boolean mouseDragged(MouseEvent e);
  boolean mouseClicked(MouseEvent e);
  boolean mouseWheelMoved(MouseWheelEvent e);
  void postDrag();
  boolean keyPressed(KeyEvent e);
  boolean keyReleased(KeyEvent e);
  boolean keyTyped(KeyEvent e);
  boolean selectHiddenObject(MouseEvent e, SelectHiddenObjectInteractor interactor);
  boolean rubberBoxSelected(double xmin, double xmax, double ymin, double ymax, int modifiers);
  boolean rubberZoneSelected(DoubleVector points, int modifiers);
  boolean isRetained();
}
