// Stand-in for the host program's class: it is not part of this module.
package star.coremodule.ui;

import star.base.neo.NeoSubject;
import star.coremodule.StarBeanNode;

/**
 * Describes the 3D-CAD view of a model's editor node: makes the SolidModelerView and tells when
 * the user asks for an update or closes it.
 */
public class SolidModelerMultiviewDesc {
  private final NeoSubject _updateObservable = new NeoSubject();
  private final NeoSubject _closedObservable = new NeoSubject();
  private final SolidModelerView _view;

  public SolidModelerMultiviewDesc(StarBeanNode node) {
    _view = new SolidModelerView(node, _updateObservable, _closedObservable);
  }

  public SolidModelerView getSolidModelerView() {
    return _view;
  }

  public NeoSubject getUpdateObservable() {
    return _updateObservable;
  }

  public NeoSubject getClosedObservable() {
    return _closedObservable;
  }

  /** Opens the view. */
  public void notifyOpen() {
    _view.openView();
  }
}
