/*
 * Offers CAD repair for an imported CAD feature. setEnabled and isValid both require exactly one
 * selected Feature that is a non-faceted ImportCadFileFeature, and a current scene. Enabling also
 * requires that the feature is not rolled back and has bodies. performAction runs
 * GeometryRepairOperation as a simulation lock operation. That operation starts the repair widget,
 * runs diagnostics and then repair, and opens a CadModelGeometryRepairPanel in the scene.
 */
package star.cadmodeler.ui;

import java.util.Collection;

import star.cadmodeler.CadModelGeometryRepairWidget;
import star.cadmodeler.Feature;
import star.cadmodeler.ImportCadFileFeature;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.vis.EdtUtils;
import star.vis.Scene;

@StarAction(display="Repair CAD")
public class CadModelGeometryRepairAction extends FeatureAction
{

  @Override
  public void setEnabled(boolean v)
  {
    // Disabling is passed straight through without looking at the selection.
    if(!v)
    {
      super.setEnabled(v);
      return;
    }
    
    Collection<Feature> features = lookupObjects(Feature.class);
    Feature feature = lookupObject(Feature.class);
    final Scene scene = getCurrentScene();
    
    
    // The instanceof test also rules out a null feature, and it comes before isRollBacked and both
    // casts, so short-circuiting keeps them from running on the wrong type.
    super.setEnabled( (features.size() == 1) && (feature instanceof ImportCadFileFeature) && (scene != null) && 
        !feature.isRollBacked() && !((ImportCadFileFeature)feature).isFacetedImportFeature() 
        && ((ImportCadFileFeature)feature).hasBodies());
    
  }

  @Override
  public boolean isValid()
  {
    Collection<Feature> features = lookupObjects(Feature.class);
    Feature feature = lookupObject(Feature.class);
    final Scene scene = getCurrentScene();
    // Like setEnabled, this tests the type with instanceof, but it ignores roll-back and bodies.
    return (features.size() == 1) && (feature instanceof ImportCadFileFeature) && 
        (!((ImportCadFileFeature)feature).isFacetedImportFeature()) && (scene != null);
  }

  protected String iconResource()
  {
    return "star/cadmodeler/icons/RepairIcon.png";
  }
  
  public void performAction()
  {
    Feature feature = lookupObject(Feature.class);
    
    // The current scene is captured when the operation is built, and super.performAction runs
    // after execute.
    new GeometryRepairOperation(getSimulationProcessObject(), (ImportCadFileFeature)feature, getCurrentScene()).execute();
    
    super.performAction();
  }
  
  @StarOperation(title="Geometry Repair")
  private class GeometryRepairOperation extends SimulationLockOperation
  {
    private ImportCadFileFeature _impFeature = null;
    private SimulationProcessObject _spo = null;
    private Scene _scene = null;
    
    public GeometryRepairOperation(SimulationProcessObject spo, ImportCadFileFeature feature, Scene scene)
    {
      super(spo);
      _impFeature = feature;
      _spo = spo; 
      _scene = scene;
    }
    
    protected void performAction()
    {
      CadModelGeometryRepairWidget widget = _impFeature.startCadModelGeometryRepairWidget(_scene);
      
      // All faces are shown first, then diagnostics run before repair; the panel is created only
      // after both, so it wraps a widget that has already run them.
      widget.getDisplayController().showAllFaces();
      
      widget.startGeometryRepairDiagnostics();
      
      widget.startGeometryRepair();
      
      final CadModelGeometryRepairPanel panel = new CadModelGeometryRepairPanel(widget);
      panel.update(_spo);
      panel.setScene(_scene);

      // The scene is set to close mode here, while showing the widget panel and ending the panel's
      // wait state are queued through EdtUtils.invokeLater to run after this method returns.
      _scene.getSceneWidgetControl().setModeToClose();
      
      EdtUtils.invokeLater(new Runnable() {
        public void run()
        {
          _scene.showWidgetPanel();
          panel.stopPanelWait();
        }
      });
    }
  }
  
}
