package star.cadmodeler.ui;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.openide.util.Lookup;

import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.CadObject;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.IntersectionPointSketchPrimitive;
import star.cadmodeler.LowerTopologicalEntity;
import star.cadmodeler.NamedEdges;
import star.cadmodeler.NamedFaces;
import star.cadmodeler.NamedVertices;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.TopologicalEntity;
import star.cadmodeler.Utilities;
import star.cadmodeler.Vertex;
import star.cadmodeler.vis.CadModelInteractor;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.ActiveSimulationAction;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.Scene;

public abstract class CadModelAction extends ActiveSimulationAction
  implements CadModelActionBase
{
  /**
   * Selection lookup used by lookupCadObject and lookupCadObjects; while it is null both return an
   * empty result instead of querying.
   */
  private Lookup _cadLookup = null;
  private NeoSubject _actionFinishedObservable = new NeoSubject();
  private NeoSubject _alternateClickObservable = new NeoSubject();
  /**
   * Set through setAlwaysValid, but it only takes effect through isAlwaysValid, which also
   * requires a selected scene that is not editing a part.
   */
  private boolean _alwaysValid = false;
  
  @StarField("Creation of this feature is not supported, while Explode Model View is enabled") 
  public static final String FEATURE_EXPLODE_MODEL_VIEW_WARNING =
    Localizer.getField("FEATURE_EXPLODE_MODEL_VIEW_WARNING");

  @Override
  public void initialize()
  {
    // This value is stored before the base initialization runs.
    putValue("noIconInMenu", Boolean.TRUE);
    
    super.initialize();    
  }
 
  /**
   * Replacing the lookup changes what every selection query sees, so the enabled state is
   * recomputed right away from shouldEnable.
   */
  @Override
  public void setCadLookup(Lookup lookup)
  {
    _cadLookup = lookup;
    
    SimulationProcessObject spo = getSimulationProcessObject();

    this.setEnabled(shouldEnable(spo));
  }
  
  /**
   * Returns null when no lookup is set, when nothing of the type is found, when the lookup throws,
   * or when the found object is a CadObject that is no longer connected.
   */
  @Override
  public <X>  X lookupCadObject(Class<X> type)
  {
    X obj = null;
    try
    {
      if(_cadLookup != null)
        obj = (X)lookupObject(type, true, _cadLookup);
      
      // Disconnected CAD objects are treated as not selected, so callers never act on an object
      // that has left the model.
      if (CadObject.class.isAssignableFrom(type) && 
        (obj != null && !((CadObject)obj).isConnected()))
        obj = null;
    }
    catch (Exception e)
    {
      // suppress any exceptions because it is ok to not find this
    }

    return obj;
  }
  
  /**
   * Starts from an empty Vector, so a missing lookup or an exception yields an empty collection
   * rather than null.
   */
  @Override
  public <X> Collection<X> lookupCadObjects(Class<X> type)
  {
    Collection<X> objs = new Vector<>();

    try
    {
      if(_cadLookup != null)
        objs = lookupObjects(type, true, true, _cadLookup);
      
      // Keep only CAD objects that are still connected
      if (CadObject.class.isAssignableFrom(type))
        objs = objs.stream().filter(co -> ((CadObject) co).isConnected()).collect(Collectors.toList());
    }
    catch (Exception ex)
    {
    }

    return objs;
  }
  
  @Override
  abstract public boolean isValid();

  protected abstract boolean isSceneSelection();
    
  /**
   * Routes every plain enable request through the dependency and interactor checks below.
   */
  @Override 
  public void setEnabled(boolean status)
  {
    this.setEnabled(status, false);
  }

  /**
   * Returns null when no CAD scene is selected; callers such as the one-argument
   * resumeFilterResultTable need a scene before calling it.
   */
  public CadModelInteractor getInteractor()
  {
    Scene scene = getCurrentScene();
    if (null != scene)
      return CadModelInteractor.get(scene);
    return null;
  }

  // With "ignoreDependency" the action is enabled whenever a CAD scene
  // is selected, without checking the interactor or the dependency dialog
  protected void setEnabled(boolean status, boolean ignoreDependency)
  {
    if (status)
    {
      SimulationProcessObject spo = getSimulationProcessObject();
      Scene scene = Utilities.getSelectedCadScene(spo);
      if (ignoreDependency)
      {
        super.setEnabled(scene != null);
      }
      else
      {
        boolean enable = true;
        Simulation sim = null;
        // The simulation stays null when there is no process object or it is exiting, and that
        // null is what gets passed to the dependency dialog check.
        if (spo != null && !spo.isExiting())
          sim = spo.getSimulation();
        if (scene != null)
        {
          CadModelInteractor interactor =
            (CadModelInteractor)scene.getGenericInteractor().getInteractor(
              CadModelInteractor.class, false);
    
          // A scene without a CadModelInteractor, or with one that has no model, disables the
          // action; the false argument is passed to the interactor lookup.
          enable = (interactor != null && interactor.getModel() != null) ?
          !interactor.isSelectOtherOn() : false;
        }
        // Even when the scene allows it, an open dependency dialog for this simulation keeps the
        // action disabled.
        super.setEnabled(enable && !DependencyDialog.getInstance().isOpened(sim));
      }
    }
    else
    {
      super.setEnabled(status);
    }
  }
  
  /**
   * Returns true by default.
   */
  protected boolean supportsExplodeModelView()
  {
    return true;
  }
  
  // Takes as input a list of CadFilters and determines if their output entities are of consistent type.
  // If they are, it returns the entity type of the output
  // otherwise it returns -1
  public int getFilterOutputType(Vector<CadFilter> filters)
  {
    int fType = -1;
    if(null == filters || filters.isEmpty())
      return fType;
    
    fType = filters.firstElement().getResultType();
    
    for(int ii = 1; ii < filters.size(); ii++)
    {
      if(filters.get(ii).getResultType() != fType)
      {
        fType = -1;
        break;
      }
    }
    
    return fType;
  }
  
  // Takes as input a list of CadFilters and determines if their output modes are consistent.
  // If they are, it returns the mode of the output
  // otherwise it returns -1
  public int getFilterResultMode(Vector<CadFilter> filters)
  {
    int fMode = -1;
    if(null == filters || filters.isEmpty())
      return fMode;
    
    fMode = filters.firstElement().getResultMode();
    
    for(int ii = 1; ii < filters.size(); ii++)
    {
      if(filters.get(ii).getResultMode() != fMode)
      {
        fMode = -1;
        break;
      }
    }
    
    return fMode;
  }
  
  /**
   * Empty input is rejected unless the always-valid flag applies, in which case all three loops
   * are skipped and the result is true. A missing scene does not block this check; only a scene
   * that is editing a part does.
   */
  protected boolean supportsBooleanFeature(Collection<Body> bodies, Collection<BodyGroup> bodyGroups, Collection<CadFilter> cadFilters, boolean isSolidOnly)
  {
    if(bodies.isEmpty() && bodyGroups.isEmpty() && cadFilters.isEmpty() && !isAlwaysValid())
      return false;
    
    boolean valid = true;
    Scene scene = getCurrentScene();
    if(null != scene && scene.isEditingPart())
    {
      valid = false;
      return valid;
    }
    
    // Check the directly selected bodies
    for(Body b : bodies)
    {
      if(b.isMeshBody())
      {
        valid = false;
        break;
      }
      // When isSolidOnly is set, only bodies of type 0 pass.
      if(isSolidOnly && b.getBodyType() != 0)
      {
        valid = false;
        break;
      }
    }
      
    if(valid)
    {
      // Check any selected body groups
      for(BodyGroup bg : bodyGroups)
      {
        // Every child body of each group is checked, not only the group itself, so one mesh body
        // anywhere inside a group rejects the whole selection.
        for(Body b : bg.getAllChildBodies())
        {
         if(b.isMeshBody())
          {
            valid = false;
            break;
          }
          if(isSolidOnly && b.getBodyType() != 0)
          {
            valid = false;
            break;
          }
        }
          
        if(!valid)
          break;
      }
    }
      
    if(valid)
    {
      // Check any selected cadfilters
      for(CadFilter f : cadFilters)
      {
        int resultType = f.getResultType();
        // Only filters whose results are bodies (type 3) or body groups (type 4) are acceptable;
        // any other result type rejects the selection at once.
        if(resultType == 3 || resultType == 4)
        {
          if(resultType == 3)
          {
            Vector<TopologicalEntity> bodyList = f.getResults();
            for(TopologicalEntity b : bodyList)
            {
              // Non-Body results are skipped, so only actual bodies can make a type 3 filter
              // invalid.
              if(b instanceof Body && ((Body)b).isMeshBody())
              {
                valid = false;
                break;
              }
              if(b instanceof Body && isSolidOnly && ((Body)b).getBodyType() != 0)
              {
                valid = false;
                break;
              }
            }
          }
          else
          {
            Vector<TopologicalEntity> bodyGroupList = f.getResults();
            for(TopologicalEntity bg : bodyGroupList)
            {
              // Results of a type 4 filter are cast to BodyGroup without a type check.
              BodyGroup bodyGroup = (BodyGroup)bg;
              for(Body body : bodyGroup.getAllChildBodies())
              {
                if(body.isMeshBody())
                {
                  valid = false;
                  break;
                }
                if(isSolidOnly && body.getBodyType() != 0)
                {
                  valid = false;
                  break;
                }
              }
              
              if(!valid)
                break;
            }
          }
        }
        else
        {
          valid = false;
          break;
        }
      }
    }
      
    return valid;
  }
  
  /**
   * Needs a selected scene that is not editing a part, and every body reached directly, through
   * groups or through filters must have exactly the requested bodyType. Empty input passes only
   * through isAlwaysValid.
   */
  protected boolean supportsSheetBodyFeature(Collection<Body> bodies, Collection<BodyGroup> bodyGroups, Collection<CadFilter> cadFilters, int bodyType)
  {
    boolean valid = false;
    
    Scene scene = getCurrentScene();
    if(null == scene || scene.isEditingPart())
      return valid;
    
    if(!bodies.isEmpty() || !bodyGroups.isEmpty() || !cadFilters.isEmpty() || isAlwaysValid())
    {
      // Make sure that all of the inputs are of the requested body type
      valid = true;
      
      // Check the directly selected bodies
      for(Body b : bodies)
      {
        if(b.getBodyType() != bodyType)
        {
          valid = false;
          break;
        }
      }
          
      if(valid)
      {
        // Check any selected body groups
        for(BodyGroup bg : bodyGroups)
        {
          Vector<Body> bodyList = bg.getAllChildBodies();
          for(Body body: bodyList)
          {
            if(body.getBodyType() != bodyType)
            {
              valid = false;
              break;
            }
          }
            
          if(!valid)
            break;
        }
      }
          
      if(valid)
      {
        // Check any selected cadfilters
        for(CadFilter f : cadFilters)
        {
          int resultType = f.getResultType();
          if(resultType == 3 || resultType == 4)
          {
            if(resultType == 3)
            {
              Vector<TopologicalEntity> bodyList = f.getResults();
              // A body or body-group filter with no results rejects the selection immediately,
              // even if the other inputs matched.
              if(bodyList.isEmpty())
                return false;
              for(TopologicalEntity b : bodyList)
              {
                if(b instanceof Body && ((Body)b).getBodyType() != bodyType)
                {
                  valid = false;
                  break;
                }
              }
            }
            else
            {
              Vector<TopologicalEntity> bodyGroupList = f.getResults();
              if(bodyGroupList.isEmpty())
                return false;
              for(TopologicalEntity bg : bodyGroupList)
              {
                BodyGroup bodyGroup = (BodyGroup)bg;
                for(Body body : bodyGroup.getAllChildBodies())
                {
                  if(body.getBodyType() != bodyType)
                  {
                    valid = false;
                    break;
                  }
                }
                
                if(!valid)
                  break;
              }
            }
          }
          else
          {
            valid = false;
            break;
          }
        }
      }
    }
    
    return valid;
  }
  
  /**
   * Filter result types up to 2 are handled as faces or edges and checked through their owning
   * body, type 3 as bodies, and anything higher is cast to BodyGroup. The first mesh body found
   * anywhere returns true.
   */
  protected boolean hasFacetedBodies(Collection<Body> bodies,Collection<BodyGroup> bodyGroups, Collection<CadFilter> cadFilters)
  {
    // true if even a single selected face, edge, body or body group is facetted
    if(!cadFilters.isEmpty())
    {
      for(CadFilter filter: cadFilters)
      {
        int resultType = filter.getResultType();
        if(resultType <= 2)
        {
          Collection<TopologicalEntity> objList = filter.getResults();
          for(Object obj: objList)
          {
            if(obj instanceof Face && ((Face)obj).getBody().isMeshBody())
              return true;
            if(obj instanceof Edge && ((Edge)obj).getBody().isMeshBody())
              return true;
          }
        }
        else if(resultType == 3)
        {
          Collection<TopologicalEntity> bodyList = filter.getResults();
          for(Object b: bodyList)
          {
            if(b instanceof Body && ((Body)b).isMeshBody())
              return true;
          }
        }
        else
        {
          Collection<TopologicalEntity> bodyGroupList = filter.getResults();
          for(Object bg: bodyGroupList)
          {
            BodyGroup bodyGroup = (BodyGroup)bg;
            for(Body body: bodyGroup.getAllChildBodies())
            {
              if(body.isMeshBody())
                return true;
            }
          }
        }
      }
    }
    
    for(Body body: bodies)
    {
      if(body.isMeshBody())
        return true;
    }
    
    for(BodyGroup bodyGroup: bodyGroups)
    {
      // Unlike the filter branch above, groups are checked with hasMeshBody instead of walking
      // their child bodies.
      if(bodyGroup.hasMeshBody())
        return true;
    }
    
    return false;
  }
  
  /**
   * Requires a selected scene that is not editing a part, no filter with result type 2 or lower,
   * and no mesh body in any input. It then needs at least one input; the always-valid flag is not
   * consulted here.
   */
  protected boolean supportsTransformFeature(Collection<Body> bodies, Collection<BodyGroup> bodyGroups, Collection<CadFilter> cadFilters)
  {
    boolean retVal = false;
    
    Scene scene = getCurrentScene();
    if(null == scene || scene.isEditingPart())
      return retVal;
    
    if(!cadFilters.isEmpty())
    {
      for(CadFilter filter: cadFilters)
      {
        int resultType = filter.getResultType();
        // A face, edge or lower-type filter anywhere in the selection rules out a transform,
        // whatever the other filters hold.
        if(resultType <= 2)
          return false;
        else if(resultType == 3)
        {
          Collection<TopologicalEntity> bodyList = filter.getResults();
          for(Object b: bodyList)
          {
            if(b instanceof Body && ((Body)b).isMeshBody())
              return false;
          }
        }
        else
        {
          Collection<TopologicalEntity> bodyGroupList = filter.getResults();
          for(Object bg: bodyGroupList)
          {
            BodyGroup bodyGroup = (BodyGroup)bg;
            for(Body body: bodyGroup.getAllChildBodies())
            {
              if(body.isMeshBody())
                return false;
            }
          }
        }
      }
    }
   
    for(Body body: bodies)
    {
      if(body.isMeshBody())
        return false;
    }
        
    for(BodyGroup bodyGroup: bodyGroups)
    {
      for(Body body: bodyGroup.getAllChildBodies())
      {
        if(body.isMeshBody())
          return false;
      }
    }
    
    retVal = !bodies.isEmpty() || !bodyGroups.isEmpty() || !cadFilters.isEmpty();
    return retVal;
  }
  
  /**
   * Counts the bodies involved and requires all of them to have body type 0. The result is true
   * only if every body qualifies and at least one body was counted, or the always-valid flag
   * applies.
   */
  protected boolean supportsPatternCutFeature(Collection<Body> bodies, Collection<BodyGroup> bodyGroups, Collection<CadFilter> cadFilters)
  {
    boolean retVal = false;
    
    Scene scene = getCurrentScene();
    if(null == scene || scene.isEditingPart())
      return retVal;
    
    int bodyCount = 0;
    boolean allSolids = true;
    
    // First check for any selected bodies and that they are solids
    if(!bodies.isEmpty())
    {
      bodyCount = bodies.size();
      for(Body body : bodies)
      {
        if(body.getBodyType() != 0)
        {
          allSolids = false;
          break;
        }
      }
    }
    
    if (allSolids)
    {
      
      // Then lookup any bodies in the body groups
      // We can not check for dependencies between a group and its bodies, so we should just add in all the bodies from that model
      if(!bodyGroups.isEmpty())
      {
        // The count uses every body in the model of the first selected group, not the group's own
        // children. Example: 2 selected bodies plus a group in a model of 5 bodies gives bodyCount
        // 7.
        BodyGroup bodyGroup = bodyGroups.iterator().next();
        Collection<Body> modelBodies = bodyGroup.getModel().getBodyManager().getBodies(); 
        bodyCount += modelBodies.size();
        for(BodyGroup bg: bodyGroups)
        {
          for(Body body: bg.getAllChildBodies())
          {
            if(body.getBodyType() != 0)
            {
              allSolids = false;
              break;
            }
          }
          
          if(!allSolids)
            break;
        }
      }
    }
    
    if(allSolids)
    {
      // Then lookup any bodies in the cadfilters
      // We can not check for dependencies between a cadfilter and its bodies as we can with bodies that are selected
      if(!cadFilters.isEmpty())
      {
        for(CadFilter f : cadFilters)
        {
          int resultType = f.getResultType();
          if(resultType == 3 || resultType == 4)
          {
            if(resultType == 3)
            {
              Collection<TopologicalEntity> bodyList = f.getResults();
              // Each body-filter result adds to the count, including non-Body entries that the
              // type check below skips.
              bodyCount += bodyList.size();
              for(Object b : bodyList)
              {
                if(b instanceof Body && ((Body)b).getBodyType() != 0)
                {
                  allSolids = false;
                  break;
                }
              }
            }
            else
            {
              Collection<TopologicalEntity> bodyGroupList = f.getResults();
              for (Object bg : bodyGroupList)
              {
                BodyGroup bodyGroup = (BodyGroup) bg;
                bodyCount += bodyGroup.getAllChildBodies().size();
                for (Body body : bodyGroup.getAllChildBodies())
                {
                  if (body.getBodyType() != 0)
                  {
                    allSolids = false;
                    break;
                  }
                }
                if(!allSolids)
                  break;
              }
            }
          }
          else
          {
            // A filter that yields neither bodies nor body groups makes allSolids false, which
            // rejects the selection even when bodies were counted.
            allSolids = false;
            break;
          }
        }
      }
    }
    
    retVal = (allSolids && (bodyCount > 0 || isAlwaysValid()));
    return retVal;
  }
  
  /**
   * True only when no bodies or groups are selected, at least one filter is selected, and every
   * filter has result type 2. A missing scene does not block it, but a scene that is editing a
   * part does.
   */
  protected boolean supportsFaceFeature(Collection<Body> bodies, Collection<BodyGroup> bodyGroups, Collection<CadFilter> cadFilters)
  {
    boolean status = false;
    
    // If no bodies are selected, check for a FaceFilter and if it exists, set status = true
    if(bodies.isEmpty() && bodyGroups.isEmpty())
    {
      Scene scene = getCurrentScene();
      if(null != scene && scene.isEditingPart())
        return status;
      
      if(!cadFilters.isEmpty())
      {
        for(CadFilter cadFilter : cadFilters)
        {
          // The loop stops at the first filter of another type, so a single mismatch overrides
          // earlier matches.
          if(cadFilter.getResultType() == 2)
            status = true;
          else
          {
            status = false;
            break;
          }
        }
      }
    }
    
    return status;
  }
  
  /**
   * Same rule as supportsFaceFeature, but every filter must have result type 1.
   */
  protected boolean supportsEdgeFeature(Collection<Body> bodies, Collection<BodyGroup> bodyGroups, Collection<CadFilter> cadFilters)
  {
    boolean status = false;
    
    // If no bodies are selected, check for an EdgeFilter and if it exists, set status = true
    if(bodies.isEmpty() && bodyGroups.isEmpty())
    {
      Scene scene = getCurrentScene();
      if(null != scene && scene.isEditingPart())
        return status;
      
      if(!cadFilters.isEmpty())
      {
        for(CadFilter cadFilter : cadFilters)
        {
          if(cadFilter.getResultType() == 1)
            status = true;
          else
          {
            status = false;
            break;
          }
        }
      }
    }
    
    return status;
  }

  /**
   * Starts as valid and only turns invalid when mesh bodies are present or the selection mixes
   * kinds. Example: a body together with an edge filter gives false, an edge filter with a face
   * filter gives false, and a single edge filter alone gives true.
   */
  protected boolean supportsEdgeRepair(Body body, BodyGroup bodyGroup)
  {
    boolean status = true;
    boolean hasBody = false;
    boolean hasEdge = false;
    boolean hasFace = false;
    
    Scene scene = getCurrentScene();
    if (null != scene && scene.isEditingPart())
      return false;
    
    // Mesh bodies are not supported
    if(body != null)
    {
      if(body.isMeshBody())
        return false;
      
      hasBody = true;
    }
    
    if(bodyGroup != null)
    {
      if(bodyGroup.hasMeshBody())
        return false;
      
      hasBody = true;
    }
    
    //If any filters are selected, then check to see if they are compatible
    Collection<CadFilter> cadFilters = lookupObjects(CadFilter.class);
    if (null != cadFilters && !cadFilters.isEmpty())
    {
      for (CadFilter cadFilter : cadFilters)
      {
        int resultType = cadFilter.getResultType();
        switch(resultType)
        {
          case 0:
            status = true;
            break;
          case 1:
            hasEdge = true;
            break;
          case 2:
            hasFace = true;
            break;
          // Any result type above 2 counts as a body, the same as passing a body or group
          // directly.
          default:
            hasBody = true;
        }
      }
    }
    
    // Now check for the definitive statement of invalid executions
    if(hasBody && (hasEdge || hasFace))
      status = false;
    else if(hasEdge && hasFace)
      status = false;
    
    return status;
  }
 
  /**
   * With status true, the action is enabled when any face is selected, when no edge is selected,
   * or when at least one selected edge is not laminar. It is disabled only when edges are
   * selected, no faces are, and every edge is laminar.
   */
  protected void enableIfSelectionContainsNonLaminarEdgeOrFace(boolean status)
  {
    if (!status)
      setEnabled(status, false);
    else
    {
      Vector<Edge> edges = new Vector<>(lookupCadObjects(Edge.class));
      Vector<Face> faces = new Vector<>(lookupCadObjects(Face.class));
      if (faces.size() == 0)
      {
        boolean containsLaminarEdge = false;

        for (Edge e : edges)
        {
          // The flag is overwritten on each pass and the loop breaks on the first non-laminar
          // edge, so it stays true only if every edge was laminar.
          containsLaminarEdge = e.isLaminarEdge();
          if (!containsLaminarEdge)
            break;
        }

        setEnabled(!containsLaminarEdge, false);
      }
      else
        setEnabled(true, false);
    }
  }
  
  @Override
  protected JMenuItem getMenuPresenter(Action action)
  {
    JMenuItem jmi = super.getMenuPresenter(action);
    // Menu items always take the action's icon from getIcon.
    jmi.setIcon(getIcon());
    return jmi;
  }

  @Override
  protected JMenuItem getPopupPresenter(Action action)
  {
    JMenuItem jmi = super.getPopupPresenter(action);
    // Popup items only get an icon when a SmallIcon value is set; otherwise the presenter from the
    // base class is left unchanged.
    Icon icon = (Icon)getValue("SmallIcon");
    if (null != icon)
      jmi.setIcon(icon);
    return jmi;
  }
  
  /**
   * Connected sketch primitives from the CAD lookup; with withIntersectionPoints false,
   * intersection-point primitives are dropped and a new Vector is returned.
   */
  public Collection<SketchPrimitive> getSelectedPrimitives(boolean withIntersectionPoints)
  {
    Collection<SketchPrimitive> primitives = lookupCadObjects(SketchPrimitive.class);
    
    if(withIntersectionPoints)
      return primitives;
    
    // Filter out the intersection points
    Vector<SketchPrimitive> prims = new Vector<>();
    for(SketchPrimitive sp: primitives)
    {
      if(!(sp instanceof IntersectionPointSketchPrimitive))
        prims.add(sp);
    }
    
    return prims;
  }
  
  /**
   * May return null when no CAD scene is selected; many checks above treat that as not supported.
   */
  protected Scene getCurrentScene()
  {
    SimulationProcessObject spo = getSimulationProcessObject();
    return Utilities.getSelectedCadScene(spo);
  }
  
  protected void resumeFilterResultTable(boolean isOk, CadModel model)
  {
    model.resumeFilterResultTable(isOk);
  }
  
  /**
   * Requires a current scene whose interactor has a model; with no scene getInteractor returns
   * null and this call fails.
   */
  protected void resumeFilterResultTable(boolean isOk)
  {
    getInteractor().getModel().resumeFilterResultTable(isOk);
  }
  
  @Override
  public NeoSubject getActionFinishedObservable()
  {
    return _actionFinishedObservable;
  }

  /**
   * Actions that are FeatureToolbarAction notify their toolbar class's observable and pass that
   * toolbar class as the argument; this action's own observable is then not notified.
   */
  public void notifyActionFinishedObservers()
  {
    if (this instanceof FeatureToolbarAction)
      ((FeatureToolbarAction)this).getToolbarClass().getActionFinishedObservable().notifyObservers(
        ((FeatureToolbarAction)this).getToolbarClass());
    else
      _actionFinishedObservable.notifyObservers(this);
  }

  @Override
  public NeoSubject getAlternateClickObservable()
  {
    return _alternateClickObservable;
  }
  
  public void notifyAlternateClickObservers()
  {
    _alternateClickObservable.notifyObservers(this);
  }
  
  // A meta- or shift-click shows the move options popup when alternate click observers exist.
  @Override
  public void actionPerformed(ActionEvent ev)
  {
    if (_alternateClickObservable.countObservers() > 0 && 
      ((ev.getModifiers() & ActionEvent.META_MASK) == ActionEvent.META_MASK ||
       (ev.getModifiers() & ActionEvent.SHIFT_MASK) == ActionEvent.SHIFT_MASK) )
    {
      CadModelActionOption actionOption = new CadModelActionOption(this);
      actionOption.showPopupMenu();
      // Observers hear about an alternate click only when the popup returned a move option other
      // than UNKNOWN.
      if (actionOption.getActionMoveOption() != CadModelActionOption.ActionMoveOption.UNKNOWN)
      {
        _alternateClickObservable.notifyObservers(actionOption);
      }
    }
    else
    {
      notifyActionFinishedObservers();
      super.actionPerformed(ev);
    }

    // The button's parent is cast to JPopupMenu and hidden, so a JButton source must sit directly
    // inside a popup menu.
    if (ev.getSource() instanceof JButton)
    {
      JButton button = (JButton)ev.getSource();
      JPopupMenu menu = (JPopupMenu)button.getParent();
      menu.setVisible(false);
    }
    
  }
  
  /**
   * The stored flag is ignored when no scene is selected or the scene is editing a part, so the
   * supports* checks never treat an empty selection as valid in those states.
   */
  public boolean isAlwaysValid()
  {
    Scene scene = getCurrentScene();
    return _alwaysValid && scene != null && !scene.isEditingPart();
  }

  /**
   * Scene selections read connected objects from the CAD lookup. Otherwise vertices, edges and
   * faces are taken from the named vertex, edge and face sets in the general lookup, and any other
   * type comes straight from lookupObjects.
   */
  protected <T> Collection<T> getEntities(Class<T> type)
  {
    if (isSceneSelection())
      return lookupCadObjects(type);

    if (type == Vertex.class)
    {
      Collection<LowerTopologicalEntity> vertices = new Vector<>();
      Vector<NamedVertices> namedVertices = new Vector<>(lookupObjects(NamedVertices.class));
      for (NamedVertices namedVertex : namedVertices)
        vertices.addAll(namedVertex.getVertices());
      return (Collection<T>) vertices;
    }

    if (type == Edge.class)
    {
      Collection<LowerTopologicalEntity> edges = new Vector<>();
      Vector<NamedEdges> namedEdges = new Vector<>(lookupObjects(NamedEdges.class));
      for (NamedEdges namedEdge : namedEdges)
        edges.addAll(namedEdge.getEdges());
      return (Collection<T>) edges;
    }

    if (type == Face.class)
    {
      Collection<LowerTopologicalEntity> faces = new Vector<>();
      Vector<NamedFaces> namedFaces = new Vector<>(lookupObjects(NamedFaces.class));
      for (NamedFaces namedFace : namedFaces)
        faces.addAll(namedFace.getFaces());
      return (Collection<T>) faces;
    }

    return lookupObjects(type);
  }
  
  /**
   * Like getEntities, the source depends on isSceneSelection; the fallback gives a single object
   * from the general lookup with no connected check.
   */
  protected <T> T getEntity(Class<T> type)
  {
    if (isSceneSelection())
      return lookupCadObject(type);

    return (T) lookupObject(type);
  }
  
  protected Collection<NamedVertices> getNamedVertices()
  {
    return lookupObjects(NamedVertices.class);
  }

  protected Collection<NamedFaces> getNamedFaces()
  {
    return lookupObjects(NamedFaces.class);
  }

  // Gets the unique list of Bodies from the filters, for Edge and Face Filters
  protected Vector<Body> getBodiesFromEdgeOrFaceFilter(Vector<CadFilter> filters)
  {
    HashSet<Body> bodySet = new HashSet<>();
    Vector<Body> bodies = new Vector<>();
    for(CadFilter filter: filters)
    {
      Vector<TopologicalEntity> topolList = filter.getResults();
      for(TopologicalEntity topol: topolList)
      {
        if(topol instanceof Face)
        {
          Body body = ((Face)topol).getBody();
          bodySet.add(body);
        }
        else if(topol instanceof Edge)
        {
          Body body = ((Edge)topol).getBody();
          bodySet.add(body);
        }
      }
    }
    bodies.addAll(bodySet);
    return bodies;
  }

  /**
   * Any exception while collecting vertices or reading their bodies makes this return false.
   */
  protected boolean isMeshVertexSelected()
  {
    try
    {
      Vector<Vertex> verts = new Vector<>(getEntities(Vertex.class));

      for (Vertex vert : verts)
      {
        if (vert.getBody().isMeshBody())
          return true;
      }

      return false;

    }
    catch (Exception ex)
    {
      return false;
    }

  }

  protected boolean isMeshFaceSelected()
  {
    try
    {
      Vector<Face> faces = new Vector<>(getEntities(Face.class));

      for (Face face : faces)
      {
        // Null entries are skipped so a partly resolved selection does not stop the scan.
        if (face == null)
          continue;

        if (face.getBody().isMeshBody())
          return true;
      }

      return false;

    }
    catch (Exception ex)
    {
      return false;
    }
  }

  protected boolean isMeshEdgeSelected()
  {
    try
    {
      Vector<Edge> edges = new Vector<>(getEntities(Edge.class));

      for (Edge edge : edges)
      {
        if (edge == null)
          continue;

        if (edge.getBody().isMeshBody())
          return true;
      }

      return false;

    }
    catch (Exception ex)
    {
      return false;
    }
  }

  protected boolean isMeshBodySelected()
  {
    try
    {
      Vector<Body> bodies = new Vector<>(getEntities(Body.class));

      for (Body body : bodies)
      {
        if (body == null)
          continue;

        if (body.isMeshBody())
          return true;
      }

      return false;

    }
    catch (Exception ex)
    {
      return false;
    }
  }

  protected boolean isMeshBodyGroupSelected()
  {
    try
    {
      Vector<BodyGroup> bodyGroups = new Vector<>(getEntities(BodyGroup.class));

      for (BodyGroup bodyGroup : bodyGroups)
      {
        if (bodyGroup == null)
          continue;

        if (bodyGroup.hasMeshBody())
          return true;
      }

      return false;

    }
    catch (Exception ex)
    {
      return false;
    }
  }

  /**
   * Filters are looked up before the try block, so only failures while reading results are turned
   * into false. Result types 0 to 2 are checked through the owning body, 3 as bodies, and 4
   * through hasMeshBody; other types are skipped.
   */
  protected boolean isMeshCadFilterSelected()
  {
    Vector<CadFilter> cadFilters = new Vector<>(lookupObjects(CadFilter.class));
    try
    {
      for (CadFilter f : cadFilters)
      {
        int resultType = f.getResultType();
        if (resultType >= 0 && resultType <= 2)
        {
          Vector<TopologicalEntity> lowerTopols = f.getResults();
          for (TopologicalEntity lowerTopol : lowerTopols)
          {
            if (lowerTopol instanceof LowerTopologicalEntity && ((LowerTopologicalEntity) lowerTopol).getBody().isMeshBody())
              return true;
          }
        }
        else if (resultType == 3)
        {
          Vector<TopologicalEntity> bodyList = f.getResults();
          for (TopologicalEntity b : bodyList)
          {
            if (b instanceof Body && ((Body) b).isMeshBody())
              return true;
          }
        }
        else if (resultType == 4)
        {
          Vector<TopologicalEntity> bodyGroupList = f.getResults();
          for (TopologicalEntity bg : bodyGroupList)
          {
            BodyGroup bodyGroup = (BodyGroup) bg;
            if (bodyGroup.hasMeshBody())
              return true;
          }

        }
      }
    }
    catch (Exception ex)
    {
      return false;
    }

    return false;
  }
  
  /**
   * Shows the panel without any extra customization.
   */
  protected final <T extends SourceEditorPanel> void createAndShowPanel(Supplier<T> panelCtor, final Scene scene)
  {
    createAndShowPanel(panelCtor, scene, sep -> {});
  }

  protected final <T extends SourceEditorPanel> void createAndShowPanel(Supplier<T> panelCtor, final Scene scene, Consumer<T> customizer)
  {
    // The panel is built through panelCtor, and the callback installs it on the scene, switches
    // the scene widget control to OK/Cancel mode, and updates it with the simulation process
    // object. Only then does the customizer run, and the panel is shown last, so the customizer
    // sees an updated panel before it appears.
    EdtUtils.supplyAsync(panelCtor,
      sep ->
      {
        scene.setWidgetPanel(sep);
        scene.getSceneWidgetControl().setModeToOkCancel();
        sep.setScene(scene);
        sep.update(getSimulationProcessObject());
        customizer.accept(sep);
        scene.showWidgetPanel();
      });
  }


  /**
   * Stores the raw flag; the current scene is only taken into account when isAlwaysValid reads it.
   */
  @Override
  public void setAlwaysValid(boolean valid)
  {
    _alwaysValid = valid;
  }

}
