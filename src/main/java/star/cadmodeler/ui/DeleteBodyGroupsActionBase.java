/*
 * Delete action for a CAD selection of faces, bodies, body groups and filters. isValid decides
 * whether the action is enabled from the mix of selected entity kinds and the filters' result
 * types, and as a side effect it sets the action icon. setEnabled calls isValid, so the icon
 * follows the selection. performAction clears the view selection and opens a delete panel built by
 * createPanel, which picks a face, body or body-group panel from the same kinds. The shown
 * subclasses supply the toolbar class and whether the selection comes from the scene.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.openide.util.ImageUtilities;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.Face;
import star.coremodule.ui.SolidModelerView;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Delete")
public abstract class DeleteBodyGroupsActionBase extends CadModelAction
    implements FeatureToolbarAction
{  

  @Override
  public void setEnabled(boolean enabled)
  {
    // The caller's flag is ANDed with isValid, so an unsupported selection keeps the action
    // disabled even when enabling is requested; the call also refreshes the icon.
    super.setEnabled(enabled && isValid());
  }
  
  @Override
  public boolean isValid()
  {
    boolean status = true;
    Scene scene = getCurrentScene();
    // With no scene, or a scene in part-editing mode, the action is disabled before the selection
    // is read and before any icon is set.
    if((null == scene) ||
       scene.isEditingPart())
    {
      return false;
    }
    
    Vector<Face> faces = new Vector<Face>(getEntities(Face.class));
    Vector<Body> bodies = new Vector<Body>(getEntities(Body.class));
    Vector<BodyGroup> bodyGroups = new Vector<BodyGroup>(getEntities(BodyGroup.class));
    Vector<CadFilter> filters = new Vector<CadFilter>(getEntities(CadFilter.class));
    
    boolean hasBodyGroups=false;
    boolean hasBodies=false;
    boolean hasFaces=false;
    boolean hasFilters=false;
    
    hasFaces=!faces.isEmpty();
    hasFilters = !filters.isEmpty();
    // Kinds are checked in precedence order: bodies count only when there are no faces, and body
    // groups only when there are no bodies, so faces do not block them. For example, one face plus
    // one body group gives hasFaces and hasBodyGroups true and hasBodies false.
    if(!hasFaces)
      hasBodies=!bodies.isEmpty();
    if(!hasBodies)
      hasBodyGroups=!bodyGroups.isEmpty();
    
    if(!hasFaces && !hasBodies && !hasBodyGroups && !hasFilters)
    {
      status=false;       //need some selection to be enabled.  
    }
    
    // This test uses the raw vectors rather than the precedence flags, so any body together with
    // any body group fails, even when faces are also selected.
    if(!bodies.isEmpty() && !bodyGroups.isEmpty())
    {
      status = false;     //can't have bodies and body groups selected
    }
    
    // filter result types: 2 = faces, 3 = bodies, 4 = body groups
    boolean hasFaceFilter = false;
    boolean hasBodyFilter = false;
    boolean hasBodyGroupFilter = false;
    // The flags are reassigned on every pass, so after the loop they describe only the last
    // filter, while any filter can clear status. Example: one selected body with a single filter
    // of result type 4 leaves hasBodyFilter false, so status becomes false.
    for(CadFilter f : filters)
    {
      int resultType = f.getResultType();
      
      hasFaceFilter = resultType == 2;
      hasBodyFilter = resultType == 3;
      hasBodyGroupFilter = resultType == 4;
      
      if(resultType < 2)
      {
        status = false;                   //not valid filter type
      }
      else if(hasBodies && !hasBodyFilter)
      {
        status = false;                    //invalid filter type for Bodies
      }
      else if( hasBodyGroups && !hasBodyGroupFilter)
      {
        status = false;                     //invalid filter type for BodyGroups
      }
    }
    
    // Icon priority here is bodies, then body groups, then faces; when nothing matches, the
    // body-group icon is the fallback.
    if(hasBodies || hasBodyFilter)
    {
        setIcon(new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/deleteBodyIcon.png")));
    }
    else if(hasBodyGroups || hasBodyGroupFilter)
    {
        setIcon(new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/DeleteBodyGroupIcon.png")));
    }
    else if(hasFaces || hasFaceFilter)
    {
        setIcon(new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/deleteFaceIcon.png")));
    }    
    else
    {
        setIcon(new ImageIcon(ImageUtilities.loadImage("star/cadmodeler/icons/DeleteBodyGroupIcon.png")));      
    }
      
    // isAlwaysValid overrides every rejection above, but only after the icon has already been set.
    if(isAlwaysValid())
      return true;
    
    return status;
  }
  
  @Override
  public void performAction()
  {
    Collection<Face> faces = getEntities(Face.class);
    Collection<Body> bodies = getEntities(Body.class);
    Collection<BodyGroup> bodyGroups = getEntities(BodyGroup.class);
    Collection<CadFilter> filters = getEntities(CadFilter.class);
    // Checks the same four entity kinds as isValid; with none of them selected, and unless
    // isAlwaysValid holds, nothing happens.
    if(isAlwaysValid() || !faces.isEmpty() || !bodies.isEmpty() || !bodyGroups.isEmpty() || !filters.isEmpty())
    {
      Scene scene = getCurrentScene();
      if(null != scene)
      {
        // The selection is read above, before the solid-model view is deselected, and the panel is
        // built from those collections.
        SolidModelerView smv = SolidModelerView.getInstance(getSimulationProcessObject());
        if(null != smv)
        {
          smv.deselectAll();
        }

        // The panel is built lazily through the supplier; the callback marks scene widget control
        // as accepted on the resulting editor panel.
        createAndShowPanel(()->createPanel(faces, bodies, bodyGroups, filters, scene), scene, sep->sep.setSceneWidgetControlAccepted());
      }
    }
  }

  /**
   * Chooses the icon path from the first filter only and puts faces ahead of bodies, the reverse
   * of isValid's order. Body groups are the fallback, so they need no check.
   */
  protected String iconResource()
  {
    Collection<Face> faces = getEntities(Face.class);
    Collection<Body> bodies = getEntities(Body.class);
    Collection<CadFilter> filters = getEntities(CadFilter.class);
    boolean hasFaces=false;
    boolean hasBodies = false;
    boolean hasFilters = false;
    CadFilter filter =null; 
    boolean hasFaceFilter =false;
    boolean hasBodyFilter =false;
    
    hasFaces=!faces.isEmpty();
    hasFilters = !filters.isEmpty();
    if(!hasFaces)
      hasBodies=!bodies.isEmpty();

    if(hasFilters)
    {
       filter = filters.iterator().next();
       hasFaceFilter = filter.getResultType() == 2;
       hasBodyFilter = filter.getResultType() == 3;
    }
    
    if(hasFaces || hasFaceFilter)
    {
      return "star/cadmodeler/icons/deleteFaceIcon.png";  
    }
    if(hasBodies || hasBodyFilter)
    {
      return "star/cadmodeler/icons/deleteBodyIcon.png";
    }    
    return "star/cadmodeler/icons/DeleteBodyGroupIcon.png";
  }

  /**
   * Panel choice order: selected faces, then a face-type filter, then body groups when there are
   * neither bodies nor a body-type filter, else bodies. Example: no faces, no bodies and one
   * filter of type Body give a DeleteBodiesPanel.
   */
  private SourceEditorPanel createPanel(Collection<Face> faces,Collection<Body> bodies,Collection<BodyGroup> bodyGroups, Collection<CadFilter> filters,Scene scene)
  {
    // NOTE: we assume if there is any filter, it is the parent of all (ie all filters have the same source)
    CadFilter.CadFilterObjectType filterType = null;
    if(!filters.isEmpty())
    {
      filterType = CadFilter.CadFilterObjectType.fromInteger(filters.iterator().next().getResultType());
    }
    
    if(!faces.isEmpty())
    {
      return new CreateDeleteFacesPanel(new Vector<Face>(faces), scene);
    }
    else if (filterType == CadFilter.CadFilterObjectType.Face)
    {
      return new CreateDeleteFacesPanel(new Vector<CadFilter>(filters));
    }
    else if(bodies.isEmpty() && filterType != CadFilter.CadFilterObjectType.Body)
    {
      if(isAlwaysValid() || !bodyGroups.isEmpty() || filterType == CadFilter.CadFilterObjectType.BodyGroup)
      {
        return new CreateDeleteBodyGroupsPanel(new Vector<BodyGroup>(bodyGroups), new Vector<CadFilter>(filters), scene);
      }
      else
      {
        // Reached when nothing points to body groups, e.g. an empty selection without
        // isAlwaysValid: the filter type stays null, so the Face and Body tests pass through to
        // this branch and the BodyGroup test fails.
        throw new IllegalArgumentException("Invalid DeleteBodyGroup panel creation");
      }
    }
    else
    {
      return new DeleteBodiesPanel(new Vector<Body>(bodies), new Vector<CadFilter>(filters), scene);
    }
  }
}
