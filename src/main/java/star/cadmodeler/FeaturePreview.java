package star.cadmodeler;

import java.util.List;
import java.util.Vector;

import javax.swing.SwingWorker;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoProperty;
import star.cadmodeler.ui.CreateFeaturePanel;
import star.coremodule.ui.SourceEditorPanel;
import star.vis.EdtUtils;
import star.vis.Scene;

/**
 * This class defines the feature preview in the cad module. It maintains the list of
 * preview entities which are used in creating the visualization scene.
 *
 */
public class FeaturePreview extends ClientServerObject {

  /**
   * This is the constructor for the FeaturePreview object.
   * @param key the client server key that is passed into the SCA
   */
  public FeaturePreview(ClientServerObjectKey key) {
    super(key);
    // The worker class reaches the preview through this field, which always refers to this
    // instance.
    _featurePreview = this;
  }

  Scene _auxiliaryScene = null;

  /**
   * Class encapsulating the functionality of updating the feature preview in a background
   * thread.
   */
  private class UpdatePreviewOperation extends SwingWorker<Void, Void> {

    NeoProperty _currentArgs = null;

    /**
     * Constructor.
     *
     */
    public UpdatePreviewOperation(NeoProperty args) {
      _currentArgs = args;
    }

    /**
     * Update the preview in a background thread.
     */
    public Void doInBackground() throws Exception {
      // The server command depends on _isThreaded. executeAndWait blocks the worker thread, not
      // the event thread.
      if (_isThreaded) {
        _featurePreview.executeAndWait("UpdateFeaturePreview", _currentArgs);
      }
      else {
        _featurePreview.executeAndWait("UpdateFeaturePreviewNoThread", _currentArgs);
      }
      return null;
    }

    /**
     * Enable the panel interaction after updating the preview.
     */
    public void done() {

      /*
       * We may have queued up another execution of this routine.
       * We execute it now.
       */

      try {

        get();
        // get() rethrows any failure from doInBackground, which sends a failed update to the catch
        // block. On success, the queued request is promoted, and if none is queued the slot
        // becomes null so the next updatePreview starts immediately.
        _updatePreviewTask = _nextUpdatePreviewTask;

        if ( _updatePreviewTask != null ) {
          _updatePreviewTask.execute();
          _nextUpdatePreviewTask = null;
        }

        /*
         * Only reset camera if the preview is not active.
         */
        boolean isPreviewActive = false;
        if (_featurePreview != null && _featurePreview.getFeature() != null && 
            _featurePreview.getFeature().getParentEditPanel() instanceof CreateFeaturePanel) {
          isPreviewActive = ((CreateFeaturePanel)_featurePreview.getFeature().getParentEditPanel()).isPreviewActive();
        }
        // The camera is reset only for a live, connected scene while no preview is active, and the
        // reset is deferred to the event thread.
        if ( _auxiliaryScene != null && !_auxiliaryScene.isInKill() &&
             _auxiliaryScene.isConnected() && !isPreviewActive) {
          EdtUtils.invokeLater(() -> _auxiliaryScene.resetCamera());
        }

      }
      catch (Exception ex) {
        // After a failure both the running and the queued request are dropped, so the next
        // updatePreview starts afresh.
        _updatePreviewTask = null;
        _nextUpdatePreviewTask = null;
        NeoErrorManager.getSingleton().notify(ex);
      }
      finally {
        // Runs after both success and failure, so the edit panel always gets postPreview.
        if (_featurePreview != null) {
          Feature feature = _featurePreview.getFeature();
          if (feature != null) {
            SourceEditorPanel sep = feature.getParentEditPanel();
            if (sep != null)
              sep.postPreview();
          }
        }
      }
    }
  }

  private UpdatePreviewOperation _updatePreviewTask = null;
  private UpdatePreviewOperation _nextUpdatePreviewTask = null;
  FeaturePreview _featurePreview;

  private boolean _isThreaded = true;

  /**
   * Update the feature preview.
   */
  public void updatePreview(NeoProperty props) {

    Feature feature = (Feature)getParent();
    if (null != feature && feature.getAutoPreview()) {
      // Past the null check, the parent edit panel must exist, or this throws.
      feature.getParentEditPanel().setPreviewActive(true);
      feature.getParentEditPanel().startPanelWait(true);
      NeoProperty args = new NeoProperty();
      args.put("FeaturePreview", this);
      args.put("Options", props);
      // At most one update runs at a time, and at most one waits behind it.
      if (_updatePreviewTask == null) {
        // There is no current update task running.
        _updatePreviewTask = new UpdatePreviewOperation(args);
        _updatePreviewTask.execute();
      }
      else {
        // Replaces any request already queued, so only the latest options are previewed once the
        // running update finishes.
        _nextUpdatePreviewTask = new UpdatePreviewOperation(args);
      }
    }
    else if (feature != null) {
      feature.getParentEditPanel().stopPanelWait();
    }
  }
  
  /**
  * Return the parent feature of this preview.
  */
  public Feature getFeature() {
    return (Feature)getParent();
  }
 
  
  /**
  * Set the rotation preview mode. 
  */
  public void setIsThreaded(boolean doThread) {
    _isThreaded = doThread;
  }

  /**
   * Returns a list containing the entries of the given vector without the null entries.
   * @param objects Vector of objects.
   * @return A list of the non-null objects.
   */
  protected <T extends Object> List<T> removeNullObjects(final Vector<T> objects) {

    final Vector<T> newList = new Vector<T>();
    for(T obj : objects) {
      if(obj != null) {
        newList.add(obj);
      }
    }
    return newList;
  }

  /**
  * Updates the feature preview scene and remembers the auxiliary scene, whose
  * camera is reset after later preview updates.
  * @param auxiliaryScene The auxiliaryScene to update.
  * @param showInCadScene true to show the DPs in the CAD Scene.
  */

 public void updateFeaturePreviewScene(final Scene auxiliaryScene,
   final boolean showInCadScene) {
 
   NeoProperty args = new NeoProperty();
   args.put("FeaturePreview", this);
   args.put("AuxiliaryScene", auxiliaryScene);
   args.put("ShowInCadScene", showInCadScene);

   execute("UpdateFeaturePreviewScene", args);
 
   // Stored after the command is issued; done() resets this scene's camera after later updates.
   _auxiliaryScene = auxiliaryScene;
 }

  /**
   * Checks if there is a preview waiting.
   * @return True if there is a preview waiting.
   */
  public boolean hasWaitingPreview() {
    // True while an update runs; it stays true through each queued follow-up.
    return (_updatePreviewTask != null);
  }
}
