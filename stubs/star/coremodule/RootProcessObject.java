// Stand-in for the host program's class: it is not part of this module.
package star.coremodule;

import star.base.neo.ProgressPresenter;
import star.common.RootObject;

/** The client-side process of one root object (a simulation): its object and its progress. */
public class RootProcessObject {
  private final RootObject _rootObject;
  private final ProgressPresenter _progressPresenter = new ProgressPresenter();

  protected RootProcessObject(RootObject rootObject) {
    _rootObject = rootObject;
    rootObject.setRootProcessObject(this);
  }

  public RootObject getRootObject() {
    return _rootObject;
  }

  public String getName() {
    return _rootObject.getPresentationName();
  }

  public ProgressPresenter getProgressPresenter() {
    return _progressPresenter;
  }

  /** Whether the process is shutting down; a stand-in simulation stays open. */
  public boolean isExiting() {
    return false;
  }
}
