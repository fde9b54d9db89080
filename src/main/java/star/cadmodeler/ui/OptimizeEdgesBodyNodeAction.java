/*
 * "Optimize Edges" action on body nodes. performAction collects the selected Body objects and
 * opens an OptimizeEdgesFeaturePanel through the base class's single-class path. enableAction
 * allows the action only when a selected body yields a model whose body manager holds at least one
 * body.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * 'Optimize Edges' Body Node action dialog.
 */
@StarAction(display = "Optimize Edges")
public class OptimizeEdgesBodyNodeAction extends OptimizeEdgesBaseAction {
  /**
   * Overwritten on every enableAction call; nothing else here reads it.
   */
  private CadModel _model = null;

  @Override
  public void performAction() {
    Vector<Body> entities = new Vector<Body>();
    entities.addAll(lookupObjects(Body.class));
    super.performAction(entities, Body.class);
  }

  @Override
  public boolean enableAction() {
    // With no body selected getModel returns null, and the action is disabled.
    _model = getModel();
    if (null != _model) {
      Collection<Body> bodies = _model.getBodyManager().getBodies();
      if (bodies.isEmpty()) {
        return false;
      }
      return true;
    }
    return false;
  }

  @Override
  public <X> SourceEditorPanel createPanel(Vector<X> entities, Class<X> entityClass, Scene scene) {
    return new OptimizeEdgesFeaturePanel(entities, entityClass, scene);
  }

  @Override
  public SourceEditorPanel createPanel(Vector<Body> bodies, Vector<BodyGroup> bodyGroups, Vector<CadFilter> cadFilters,
      Scene scene) {
    return new OptimizeEdgesFeaturePanel(bodies, bodyGroups, cadFilters, scene);
  }

  private CadModel getModel() {
    CadModel model = null;
    Collection<Body> bodies = lookupObjects(Body.class);
    Iterator<Body> iterator = bodies.iterator();
    // Only the first body in lookup order supplies the model; any further bodies are ignored.
    if (iterator.hasNext()) {
      Body b = iterator.next();
      model = b.getModel();
    }
    return model;
  }
}
