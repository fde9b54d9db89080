/*
 * Reimports a CAD file into an existing import feature. performAction checks that the current
 * scene has a CAD model interactor with a model and refuses the exploded model view. It resolves
 * the selected feature and, for an ImportCadFileFeature, hands it to replaceBodyOperation. That
 * step builds a panel in createModelReImportPanel, which asks for a file and loads it through
 * ModelReImportCommands, and then showModelReImportPanel installs the panel in the scene. Enabling
 * is gated by isValid.
 */
package star.cadmodeler.ui;

import java.io.File;
import java.util.Collection;

import star.base.neo.NeoFileChooser;
import star.base.neo.UserException;
import star.cadmodeler.Body;
import star.cadmodeler.Feature;
import star.cadmodeler.ImportCadFileFeature;
import star.cadmodeler.vis.CadModelInteractor;
import star.common.CadImportExtensions;
import star.coremodule.ui.SolidModelerView;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.vis.EdtUtils;
import star.vis.Scene;

@StarAction(display = "Model Reimport")
public abstract class ModelReImportActionBase extends CadModelAction
{
 /**
  * Lowest model creation version isValid accepts: a model reporting 7 is rejected, and 8 or above
  * passes.
  */
 private static int SUPPORTEDVERSION = 8;
 @Override
 public void performAction()
 {
  Scene scene = getCurrentScene();
  if (scene != null)
  {
   CadModelInteractor interactor = (CadModelInteractor) scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
   if (interactor != null)
   {
    if (interactor.getModel() != null)
    {
     // With the exploded view on, the override below returns false, so the UserException is
     // thrown; with it off, the check always passes.
     boolean enabled = interactor.getModel().getDisplayOptions().getIsExplodeModelViewOn() ? supportsExplodeModelView() : true;
     if (!enabled)
      throw new UserException(FEATURE_EXPLODE_MODEL_VIEW_WARNING);
     Feature feature;
     // A selected body wins, and its owning feature is used; the looked-up Feature is only the
     // fallback.
     Body body = getEntity(Body.class);
     if (body != null)
      feature = body.getFeature();
     else
      feature = lookupObject(Feature.class);
     boolean isImportFeature = (feature instanceof ImportCadFileFeature);

     if(isImportFeature && scene != null) {
      ImportCadFileFeature importFileFeature = (ImportCadFileFeature) feature;
      replaceBodyOperation(importFileFeature, scene);
     }
    }
   }
  }
 }

 @Override
 public void setEnabled(boolean enabled)
 {
  // Disabling passes through unchanged, but a request to enable is replaced by isValid(), so the
  // action cannot be switched on for a selection it cannot handle.
  if (!enabled)
  {
   super.setEnabled(enabled);
  }
  else
  {
   super.setEnabled(isValid());
  }
 }

 @Override
 public boolean isValid() {
  Collection<Feature> features = lookupObjects(Feature.class);
  Feature feature = lookupObject(Feature.class);
  boolean valid = true;
  // With no feature the version check is skipped, but the next check still fails because null is
  // not an ImportCadFileFeature.
  if(feature != null){
      int version = feature.getModel().getCadModelCreationVersion();
      valid =  (version >= SUPPORTEDVERSION);
  }
  if (valid) {
   Scene scene = getCurrentScene();
   valid = ( features.size() == 1
           && feature instanceof ImportCadFileFeature
           && !((ImportCadFileFeature) feature).isFacetedImportFeature() && scene != null);
  }

  return valid;
 }

 protected String iconResource() {
    return "star/cadmodeler/icons/ModelReImportIcon.png";
 }

 @Override
 protected boolean supportsExplodeModelView()
 {
  return false;
 }


 private void replaceBodyOperation(ImportCadFileFeature importFileFeature, Scene scene) {
  // The result of createModelReImportPanel is passed to showModelReImportPanel by
  // EdtUtils.supplyAsync, and it may be null.
  EdtUtils.supplyAsync(() -> createModelReImportPanel(importFileFeature, scene), (ModelReImportPanel modelReImportPanel) -> showModelReImportPanel(modelReImportPanel, scene));  }

 private ModelReImportPanel createModelReImportPanel(ImportCadFileFeature importFileFeature,
                                                     Scene scene) {
  ModelReImportPanel modelReImportPanel = null;
  CadImportExtensions cadImportExtn = new CadImportExtensions(getSimulationProcessObject().getSimulation(), false, false, true);
  String[] extensions = cadImportExtn.getExtensions();
  String[] descriptions = cadImportExtn.getDescriptions();
  // Filters are the simulation's import extensions plus one JT entry: with 3 extensions the copies
  // have 4 slots and "jt" sits at index 3.
  int n = extensions.length;
  String[] ei = new String[n + 1];
  String[] di = new String[n + 1];
  System.arraycopy(extensions, 0, ei, 0, n);
  System.arraycopy(descriptions, 0, di, 0, n);
  ei[n] = "jt";
  di[n] = Localizer.getField("JT_OPEN_BREP_FILE_FORMAT");
  NeoFileChooser fileChooser = CadFileChooserUtility.createFileChooser(getSimulationProcessObject(),
          ei, di, false);

  // On cancel nothing is loaded and null is returned, which showModelReImportPanel ignores; the
  // selection is cleared either way.
  if(fileChooser.fileIsSelected()) {
   File selectedFile = fileChooser.getSelectedFile();
   String newFilePath = selectedFile.getPath();

   ModelReImportCommands modelReImportCommands = importFileFeature.createModelReImportCommands();
   modelReImportCommands.loadFileForReplaceBody(importFileFeature, newFilePath);

   modelReImportPanel = new ModelReImportPanel(getSimulationProcessObject(), importFileFeature, scene, modelReImportCommands);

  }

  SolidModelerView smv = SolidModelerView.getInstance(getSimulationProcessObject());
  if (smv != null)
   smv.deselectAll();

  return modelReImportPanel;
 }

 private void showModelReImportPanel(ModelReImportPanel modelReImportPanel,
                                     Scene scene) {
  // The scene is bound and the panel updated before it becomes the widget panel, and the accept
  // state is refreshed after the OK/Cancel mode is set and before the panel is shown.
  if(modelReImportPanel != null) {
   modelReImportPanel.setScene(scene);
   modelReImportPanel.update(getSimulationProcessObject());
   scene.setWidgetPanel(modelReImportPanel);
   scene.getSceneWidgetControl().setModeToOkCancel();
   modelReImportPanel.updateAcceptState();
   scene.showWidgetPanel();
   modelReImportPanel.stopPanelWait();
  }
 }
}
