// Stand-in for the host program's class: it is not part of this module.
package star.coremodule.objectselector;

import java.util.ArrayList;
import java.util.List;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.CsoKeyProvider;
import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.SolidModelManager;
import star.common.FilterModel;
import star.common.RootObject;
import star.common.Simulation;

/** The objects of a filter model under a root object (a simulation). */
public class SelectorDescriptor extends ModelDescriptor {
  private final RootObject _root;
  private final FilterModel _filterModel;

  private SelectorDescriptor(RootObject root, FilterModel filterModel, SelectionType selectionType) {
    super(selectionType);
    _root = root;
    _filterModel = filterModel;
  }

  /**
   * The objects it offers: those of the filter model's kinds that a manager holds in the 3D-CAD
   * model being edited (in any model when none is), in the order they were made.
   */
  public List<CsoKeyProvider> getObjects() {
    CadModel edited = ((Simulation) _root).get(SolidModelManager.class).getActiveModel();
    List<CsoKeyProvider> objects = new ArrayList<>();
    for (ClientServerObject o : _root.getObjectRegistry().getObjects()) {
      ClientServerObject model = o.getParent();
      while (model != null && !(model instanceof CadModel))
        model = model.getParent();
      if (offers(o) && model != null && (edited == null || model == edited) && o.getParent() instanceof ClientServerObjectManager
        && ((ClientServerObjectManager<?>) o.getParent()).getObjects().contains(o))
        objects.add(o);
    }
    return objects;
  }

  private boolean offers(ClientServerObject o) {
    boolean kind = false;
    for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
      kind |= _filterModel.offers(c.getSimpleName());
    if (!kind || !(o instanceof Body))
      return kind;
    int type = ((Body) o).getBodyType(); // 0 solid, 1 sheet; 3 and 4 their mesh bodies
    return (type < 3 || _filterModel.offers("Mesh")) && !(_filterModel.offers("Solid") && type % 3 != 0)
      && !(_filterModel.offers("Sheet") && type % 3 != 1);
  }

  public static class Builder {
    private final RootObject _root;
    private final FilterModel _filterModel;
    private SelectionType _selectionType = SelectionType.Multiple;

    public Builder(RootObject root, FilterModel filterModel) {
      _root = root;
      _filterModel = filterModel;
    }

    public Builder selectionType(SelectionType selectionType) {
      _selectionType = selectionType;
      return this;
    }

    public SelectorDescriptor build() {
      return new SelectorDescriptor(_root, _filterModel, _selectionType);
    }
  }
}
