/*
 * Unites bodies, body groups and CAD filters. performAction collects each of the three kinds from
 * the selection and opens a UniteBodiesPanel with all three lists and the scene. isValid passes
 * the same three lookups to supportsBooleanFeature, and setEnabled calls isValid only when
 * enabling.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display = "Unite")
public abstract class CreateUniteCommonActionBase extends CadModelAction implements FeatureToolbarAction
{
  @Override
  public void performAction()
  {
    final Vector<Body> activeBodies = new Vector<Body>(getEntities(Body.class));
    final Vector<BodyGroup> activeBodyGroups = new Vector<BodyGroup>(getEntities(BodyGroup.class));
    final Vector<CadFilter> activeCadFilters = new Vector <CadFilter>(getEntities(CadFilter.class));
    final Scene scene = getCurrentScene();
    
    // Because && binds tighter than ||, the always-valid mode opens the panel by itself, even
    // without a scene; otherwise a scene and at least one selected body, group or filter are
    // required.
    if (isAlwaysValid() || scene != null && ((!activeBodyGroups.isEmpty()) || (!activeBodies.isEmpty()) || (!activeCadFilters.isEmpty())))
    {
      createAndShowPanel(
          () -> new UniteBodiesPanel(activeBodies, activeBodyGroups,activeCadFilters,scene),
          scene);
    }
  }
 
  @Override
  protected String iconResource()
  {
     return "star/cadmodeler/icons/uniteBodiesFeatureIcon.png";
  }

  @Override
  public void setEnabled(boolean b)
  {
    super.setEnabled(b && isValid());
  }
  
  @Override
  public boolean isValid() {
    
    Collection<Body> lookupBodies = this.getEntities(Body.class);
    Collection<BodyGroup> lookupGroups = this.getEntities(BodyGroup.class);
    Collection<CadFilter> lookupCadFilters = this.getEntities(CadFilter.class);
    
    return supportsBooleanFeature(lookupBodies, lookupGroups, lookupCadFilters, true);
  }
}
