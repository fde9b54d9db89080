/*
 * Submenu action that gathers sketch-level toolbar actions (duplicate, extrude, revolve, loft,
 * sweep, imprint and sheet conversion) and exposes only those currently valid. initialize adds
 * them to _sketchActions and gives each the CAD lookup, and setCadLookup keeps that lookup in step
 * afterwards. getActions rebuilds _validActions from each action's isValid on every call. isValid
 * uses that result to decide whether the submenu applies.
 */
package star.cadmodeler.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.openide.util.Lookup;
import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display="Sketch")
public class SketchSceneAction extends CadModelSubMenuAction
{
  protected String iconResource()
  {
    // Classpath location of the submenu icon.
    return "star/cadmodeler/icons/sketchIcon.png";
  }
  
  @Override
  public void setCadLookup(Lookup lookup)
  {
    super.setCadLookup(lookup);
    // Passes the new lookup on, so each child action evaluates validity against the same lookup as
    // the submenu.
    for (CadModelActionBase action : _sketchActions)
    {
      action.setCadLookup(lookup);
    }
  }

  /**
   * Rebuilds the valid list first, so validity follows the current selection.
   */
  @Override
  public boolean isValid()
  {
    return getActions().length > 0;
  }
  
  private Collection<CadModelAction> getSketchSceneActions()
  {
    List<CadModelAction> actions = new ArrayList<CadModelAction>();
    
    actions.add((CadModelAction)CadModelAction.get(DuplicateSketchSceneAction.class));
    actions.add((CadModelAction)CadModelAction.get(CreateExtrusionMergeToolbarAction.class));
    actions.add((CadModelAction)CadModelAction.get(CreateExtrusionCutToolbarAction.class));
    actions.add((CadModelAction)CadModelAction.get(CreateRevolveMergeToolbarAction.class));
    actions.add((CadModelAction)CadModelAction.get(CreateRevolveCutToolbarAction.class));
    actions.add((CadModelAction)CadModelAction.get(CreateLoftMergeToolbarAction.class));
    actions.add((CadModelAction)CadModelAction.get(CreateLoftCutToolbarAction.class));
    actions.add((CadModelAction)CadModelAction.get(CreateSweepMergeToolbarAction.class));
    actions.add((CadModelAction)CadModelAction.get(CreateSweepCutToolbarAction.class));
    actions.add((CadModelAction)CadModelAction.get(CreateSketchImprintToolbarAction.class));
    actions.add((CadModelAction)CadModelAction.get(CreateConvertSketchToSheetToolbarAction.class));
    
    return actions;
  }
  
  @Override
  public void initialize() 
  {
    // The children are added after the superclass initializes; a second call appends them again,
    // since _sketchActions is not cleared here.
    super.initialize();
    
    _sketchActions.addAll(getSketchSceneActions());
    for (CadModelActionBase action : _sketchActions)
    {
      action.setCadLookup(getCadLookup());
    }
  }
  
  @Override
  public SystemAction[] getActions()
  {
    _validActions.clear();
    
    for (CadModelActionBase action : _sketchActions)
    {
      if (action.isValid())
      {
        _validActions.addElement((CadModelAction)action);
      }
    }
    return _validActions.toArray(new CadModelAction[_validActions.size()]);
  }
  
  @Override
  public Vector<CadModelActionBase> getActionVector()
  {
    // Returns the full live list of child actions, not the filtered valid subset.
    return _sketchActions;
  }
  
  private Vector<CadModelActionBase> _sketchActions = new Vector<CadModelActionBase>();
  /**
   * Reused across calls to getActions, which clears and refills it; the array returned is a new
   * one sized to its contents.
   */
  private Vector<CadModelAction> _validActions = new Vector<CadModelAction>();
}
