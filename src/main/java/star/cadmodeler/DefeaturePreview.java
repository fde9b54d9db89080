package star.cadmodeler;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingWorker;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;

/** Defeature Preview Action
 *
 */
@SuppressWarnings("serial")
public class DefeaturePreview extends FeaturePreview {

  //---- Constructor

  /** Constructor.
   *
   * @param clientServerObjectKey
   */
  public DefeaturePreview(ClientServerObjectKey clientServerObjectKey) {
    super(clientServerObjectKey);
  }

  //---- Public APIs

  /** Updates the preview.
   *
   * @param props
   * @param faces
   * @param facesToRetain
   * @param facesToDelete
   * @param bodies
   * @param bodyGroups
   * @param filters
   * @param facesToRetainFilters
   * @param facesToDeleteFiters
   * @param automaticMode
   */
  public void updatePreview(final NeoProperty props,
                            Collection<Face> faces,
                            Collection<Face> facesToRetain,
                            Collection<Face> facesToDelete,
                            Collection<Body> bodies,
                            List<BodyGroup> bodyGroups,
                            List<CadFilter> filters,
                            List<CadFilter> facesToRetainFilters,
                            List<CadFilter> facesToDeleteFiters,
                            boolean automaticMode)
  {
    // Each collection is copied into a new Vector before being attached. props is filled in place,
    // so the caller's NeoProperty keeps these entries afterwards.
    CadObjectCommandHelper.addTopologicalEntitiesTo(props, "Faces", new Vector<Face>(faces));
    CadObjectCommandHelper.addTopologicalEntitiesTo(props, "FacesToRetain",
                                                    new Vector<Face>(facesToRetain));
    CadObjectCommandHelper.addTopologicalEntitiesTo(props, "FacesToDelete",
                                                    new Vector<Face>(facesToDelete));
    CadObjectCommandHelper.addTopologicalEntitiesTo(props, "Bodies", new Vector<Body>(bodies));
    NeoCommandHelper.addClientServerObjectListTo(props, "CadFilters", filters);
    NeoCommandHelper.addClientServerObjectListTo(props, "FacesToRetainFilters", facesToRetainFilters);
    NeoCommandHelper.addClientServerObjectListTo(props, "FacesToDeleteFilters", facesToDeleteFiters);
    NeoCommandHelper.addClientServerObjectListTo(props, "BodyGroups", bodyGroups);

    // In automatic mode the request runs on a SwingWorker, so the caller is not blocked. Otherwise
    // the base class handles the same filled props.
    if (automaticMode) {
      UpdateDefeaturePreviewTask updatePreview = new UpdateDefeaturePreviewTask(props);
      updatePreview.execute();
    }
    else {
      super.updatePreview(props);
    }
  }

  /** Executes the Defeature preview calculations.
   *
   * @param props
   */
  public void executeUpdateDefeaturePreview(final NeoProperty props) {
    // Only the latest pending request survives. A call arriving mid-run replaces any queued
    // props. Once the running call returns, the queued props are taken and run recursively.
    // Observers are notified only after a run with nothing left queued. Requests made while auto
    // preview is off are dropped. The flag and the queue change under this object's lock, as
    // the background workers can call at the same time.
    Feature feature = (Feature)getParent();
    if (null != feature && feature.getAutoPreview()) {
      NeoProperty args = new NeoProperty();
      args.put("FeaturePreview", this);
      args.put("Options", props);
      synchronized (this) {
        if (_currentlyRunningPreview) {
          _queuedProps = props;
          return; //queue the next call up
        }
        _currentlyRunningPreview = true;
      }
      NeoProperty queuedProps;
      try {
        executeAndWait("UpdateDefeaturePreview", args);
      }
      finally {
        synchronized (this) {
          _currentlyRunningPreview = false;
          queuedProps = _queuedProps;
          _queuedProps = null;
        }
      }
      if (queuedProps != null) {
        executeUpdateDefeaturePreview(queuedProps);
      }
      else {
        _highlightedFacesChangedObservable.notifyObservers();
      }
    }
  }


  boolean _currentlyRunningPreview = false;
  NeoProperty _queuedProps = null;

  /** Updates the preview in a background thread task.
   *
   */
  private class UpdateDefeaturePreviewTask extends SwingWorker<Void, Void> {

    //---- Constructors

    /** Constructor.
     *
     * @param props
     */
    public UpdateDefeaturePreviewTask(final NeoProperty props) {
      // The constructor runs on the creating thread before execute(), so the panel is already
      // waiting before the background work starts. done() runs on the event dispatch thread and
      // ends the wait. setPreviewActive is never reset here.
      _props = props;
      Feature feature = getFeature();
      if (feature != null) {
        feature.getParentEditPanel().setPreviewActive(true);
        feature.getParentEditPanel().startPanelWait(true);
      }
    }

    @Override
    public Void doInBackground() throws Exception {
      // This runs off the event dispatch thread, so the blocking executeAndWait call does not
      // freeze the UI.
      executeUpdateDefeaturePreview(_props);
      return null;
    }

    @Override
    public void done() {
      Feature feature = getFeature();
      if(null != feature) {
        feature.getParentEditPanel().stopPanelWait(true);
      }
    }

    //---- Member Data
    private NeoProperty _props = null;
  }

  /** Finds the faces to highlight for the given mode. Returns a vector of faces.
   *
   * @param highlightFacesMode
   * @return Collection<Face>
   */
  public Collection<Face> findHighlightFaces(int highlightFacesMode) {
    NeoProperty props = new NeoProperty();
    props.put("HighlightFacesMode", highlightFacesMode);
    props = execute("FindHighlightFaces", props);

    // A reply without "Faces" yields an empty Vector, never null.
    if (props.containsKey("Faces")) {
      return getFeature().getModel().getCadObjectRepository().getObjectVector(props, "Faces");
    }
    else {
      return new Vector<Face>();
    }
  }

  /** @return NeoSubject for observable called to notify observers when faces are highlighted or unhighlighted.
   *
   */
  public NeoSubject getHighlightedFacesChangedObservable() {
    return _highlightedFacesChangedObservable;
  }

  /** Shows or hides the preview result.
   *
   * @param showPreview
   */
  public void showFeaturePreviewResult(boolean showPreview) {
    Feature feature = (Feature)getParent();
    // This does nothing unless the parent Feature has auto preview on.
    if (null != feature && feature.getAutoPreview()) {
      NeoProperty args = new NeoProperty();
      args.put("FeaturePreview", this);
      args.put("ShowPreview", showPreview);
      execute("ShowFeaturePreviewResult", args);
    }
  }

  //---- Member Data

  private NeoSubject _highlightedFacesChangedObservable = new NeoSubject();
}
