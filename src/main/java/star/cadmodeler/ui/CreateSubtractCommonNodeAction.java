/*
 * Tree-node Subtract action whose enabled state follows isValid(), which passes the selected
 * bodies, body groups and CAD filters to supportsBooleanFeature; the toolbar counterpart is the
 * scene-selection group action.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.locale.annotation.StarAction;

@StarAction(display="Subtract")
public class CreateSubtractCommonNodeAction extends CreateSubtractCommonActionBase {

  public CadModelAction getToolbarClass() {
    return (CadModelAction) SystemAction.get(CreateSubtractBodyGroupsSceneAction.class);
  }
  
  protected boolean isSceneSelection() {
    return false;
  }
  
  public void setEnabled(boolean enable) {
    // A request to disable always succeeds; a request to enable is granted only when the current
    // selection passes isValid().
    super.setEnabled(enable && isValid());
  }
  
  @SuppressWarnings("unchecked")
  @Override
  public boolean isValid() {
    
    Collection<Body> bodies = getEntities(Body.class);
    Collection<BodyGroup> bodyGroups = getEntities(BodyGroup.class);
    Collection<CadFilter> cadFilters = getEntities(CadFilter.class);
    
    return supportsBooleanFeature(bodies, bodyGroups, cadFilters, true);
  }
  
}
