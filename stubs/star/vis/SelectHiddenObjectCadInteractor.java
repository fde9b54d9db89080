// Stand-in for the host program's class: it is not part of this module.
package star.vis;

import java.util.Observer;

import star.base.neo.Localizable;

/** Depth selection of CAD entities: holds the observers told of accept, focus and right click. */
public class SelectHiddenObjectCadInteractor extends SelectHiddenObjectInteractor<Localizable> {
  private Observer _acceptItemObserver;
  private Observer _focusItemObserver;
  private Observer _rightClickObserver;

  public void setAcceptItemObserver(Observer observer) {
    _acceptItemObserver = observer;
  }

  public void setFocusItemObserver(Observer observer) {
    _focusItemObserver = observer;
  }

  public void setRightClickObserver(Observer observer) {
    _rightClickObserver = observer;
  }
}
