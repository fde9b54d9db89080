/*
 * Shared base for the Create Filter actions. Subclasses gather a selection, run
 * CreateFilterOperation under the simulation lock, and then call performAction here to clear the
 * selection. The operation uses one non-empty input collection, chosen in the fixed order
 * vertices, edges, faces, bodies, body groups, filters. It creates a filter fed by that
 * collection, executes it and resumes the model's filter result table.
 */
package star.cadmodeler.ui;

import java.util.Arrays;
import java.util.Collection;

import star.base.neo.NeoException;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadFilterManager;
import star.cadmodeler.CadQuery;
import star.cadmodeler.LowerTopologicalEntity;
import star.cadmodeler.vis.CadModelInteractor;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

public abstract class CreateFilterFromSelectionAction extends CadModelAction {

  @Override
  public abstract boolean isValid();
  
  /**
   * Subclasses call this after running their operation; with no current scene or no interactor it
   * does nothing.
   */
  @Override
  public void performAction() {
    Scene scene = this.getCurrentScene();
    if(scene != null) {
      CadModelInteractor interactor = CadModelInteractor.get(scene);
      if(interactor != null)
        interactor.clearSelectionAndTree();
   }
  }

  protected String iconResource() {
    return "star/cadmodeler/icons/Filter-Filled-icon-small.png";
  }

  @StarOperation(title = "Create Filter")
  protected   class CreateFilterOperation extends SimulationLockOperation {
      
    /**
     * Each field holds what the constructor was given; performAction calls isEmpty on them in
     * order, so callers pass empty collections, not null, for unused kinds.
     */
    Collection<LowerTopologicalEntity>  _vertices = null;
    Collection<LowerTopologicalEntity>  _edges = null;
    Collection<LowerTopologicalEntity>  _faces = null;
    Collection<Body>                    _bodies = null;
    Collection<BodyGroup>               _bodyGroups = null;
    Collection<CadFilter>               _filters = null;
      
    public CreateFilterOperation(SimulationProcessObject spo, 
            Collection<LowerTopologicalEntity> vertices, 
            Collection<LowerTopologicalEntity> edges, 
            Collection<LowerTopologicalEntity> faces, 
            Collection<Body> bodies,
            Collection<BodyGroup> bodyGroups,
            Collection<CadFilter> filters)
    {
      super(spo);
      _vertices = vertices;
      _edges    = edges;
      _faces    = faces;
      _bodies   = bodies;
      _bodyGroups = bodyGroups;
      _filters = filters;
    }
    
    // lowest result type among the input filters
    private int getQueryInputTypeFromFilters(Collection<CadFilter> filters) {
      // Starting at 4, the body-group type used below, means an empty collection yields 4; for
      // filters with result types 2 and 1 the loop leaves 1.
      int type = 4;
      
      for(CadFilter fl : filters)
        type = Math.min(type, fl.getResultType());
      
      return type;
    }

    protected void performAction() {
      CadFilterManager fm = null;
      // The first non-empty collection in this order supplies the filter manager; if all six are
      // empty the operation fails with a NeoException.
      if(!_vertices.isEmpty())
        fm = _vertices.iterator().next().getModel().getFilterManager();
      else if(!_edges.isEmpty())
        fm = _edges.iterator().next().getModel().getFilterManager();
      else if(!_faces.isEmpty())
        fm = _faces.iterator().next().getModel().getFilterManager();
      else if(!_bodies.isEmpty())
        fm = _bodies.iterator().next().getModel().getFilterManager();
      else if(!_bodyGroups.isEmpty())
        fm = _bodyGroups.iterator().next().getModel().getFilterManager();
      else if(!_filters.isEmpty())
        fm = _filters.iterator().next().getFilterManager();
      else
        throw new NeoException("No entities selected.");
      
      CadFilter filter = fm.createFilter2();
   
      // The new filter starts with find-similar off and an empty query before its inputs are set.
      filter.setFindSimilarMode(false);
      filter.setQuery(CadQuery.EMPTY);
      
      // The same priority order is reused, so when several collections are non-empty only the
      // first becomes input; entity inputs use mode 1, with selection and query input type 0 for
      // vertices up to 4 for body groups.
      if(!_vertices.isEmpty()) {
        filter.setFilterInputMode(1);
        filter.setSelectionType(0);
        filter.setQueryInputType(0);
        filter.setInputTopologies(_vertices);
      }
      else if(!_edges.isEmpty()) {
        filter.setFilterInputMode(1);
        filter.setSelectionType(1);
        filter.setQueryInputType(1);
        filter.setInputTopologies(_edges);
      }
      else if(!_faces.isEmpty()) {
        filter.setFilterInputMode(1);
        filter.setSelectionType(2);
        filter.setQueryInputType(2);
        filter.setInputTopologies(_faces);
      }
      else if(!_bodies.isEmpty()) {
        filter.setFilterInputMode(1);
        filter.setSelectionType(3);
        filter.setQueryInputType(3);
        filter.setInputBodies(_bodies);
      }
      else if(!_bodyGroups.isEmpty()) {
        filter.setFilterInputMode(1);
        filter.setSelectionType(4);
        filter.setQueryInputType(4);
        filter.setInputBodyGroups(_bodyGroups);
      }
      else if(!_filters.isEmpty()) {
        // Filter input uses mode 2 and sets no selection type; its query input type is the lowest
        // result type among the input filters.
        filter.setFilterInputMode(2);
        filter.setQueryInputType(getQueryInputTypeFromFilters(_filters));
        filter.setInputFilters(_filters);
      }
      
      // Only the newly created filter is executed here, and then the model's filter result table
      // is resumed.
      fm.executeCadFilters(Arrays.asList(filter), true);
      fm.getModel().resumeFilterResultTable(true);
    }
  }
}
