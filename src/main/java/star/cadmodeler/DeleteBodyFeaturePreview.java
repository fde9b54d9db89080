package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import javax.swing.SwingWorker;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;

public class DeleteBodyFeaturePreview extends FeaturePreview
{
  private NeoSubject _highlightedFacesChangedObservable = new NeoSubject();
  /**
   * True only while executeAndWait runs. A request that arrives meanwhile is parked in
   * _queuedProps, and a later request overwrites it, so only the newest parked options run next.
   */
  boolean _currentlyRunningPreview = false;
  NeoProperty _queuedProps = null;
  
  /** 
   * construct a new DeleteBodyFeaturePreview
   * 
   * @param key client server object key
   */
  public DeleteBodyFeaturePreview(ClientServerObjectKey key)
  {
    super(key);
  }
  
  /**
   * Update the preview of the feature.
   * 
   * @param props input options for the preview
   * @param bodies collection of selected bodies.
   * @param isAutoPreviewMode whether the preview is run in the background
   */
  public void updatePreview(NeoProperty props, Collection<Body> bodies, boolean isAutoPreviewMode)
  {
    Feature feature = (Feature)getParent();
    Vector<Body> bodyVec = feature.removeNullEntities(bodies);

    // Null entries are dropped first. The bodies are written into the caller's props object, so
    // the caller sees the added "Bodies" entry.
    NeoCommandHelper.addClientServerObjectsTo(props, "Bodies", new Vector<>(bodyVec));

    if (isAutoPreviewMode)
    {
      // In auto-preview mode the server call runs on a SwingWorker thread so the UI does not
      // block. Otherwise the base class runs it synchronously.
      new UpdateDeleteBodyFeaturePreviewTask(props).execute();
    }
    else
    {
      super.updatePreview(props);
    }
  }

  /**
   * Update the preview. If a preview is already running, the options are queued
   * and run once the current preview is finished.
   */
  public void executeUpdateDeleteBodyFeaturePreview(NeoProperty props)
  {
    // The flag and the queue change under this object's lock, as the background workers can call
    // at the same time. The queue is taken and cleared when a run ends, so a non-null value can
    // only come from a request made during that run.
    Feature feature = (Feature)getParent();
    if (null != feature && feature.getAutoPreview())
    {
      NeoProperty args = new NeoProperty();
      args.put("FeaturePreview", this);
      args.put("Options", props);
      synchronized (this)
      {
        if (_currentlyRunningPreview)
        {
          _queuedProps = props;
          return;
        }
        _currentlyRunningPreview = true;
      }

      NeoProperty queuedProps;
      try
      {
        executeAndWait("UpdateDeleteBodyFeaturePreview", args);
      }
      finally
      {
        synchronized (this)
        {
          _currentlyRunningPreview = false;
          queuedProps = _queuedProps;
          _queuedProps = null;
        }
      }
      // A request parked during the run triggers a recursive rerun. Observers are notified only
      // when nothing is queued, so they see the final result, not the stale ones.
      if (queuedProps != null)
      {
        executeUpdateDeleteBodyFeaturePreview(queuedProps);
      }
      else
      {
        _highlightedFacesChangedObservable.notifyObservers();
      }
    }
  }

  public NeoSubject getHighlightedFacesChangedObservable()
  {
    return _highlightedFacesChangedObservable;
  }

  private class UpdateDeleteBodyFeaturePreviewTask extends SwingWorker<Void, Void>
  {
    private NeoProperty _props = null;

    public UpdateDeleteBodyFeaturePreviewTask(NeoProperty props)
    {
      _props = props;

      Feature feature = getFeature();
      if (feature != null)
      {
        feature.getParentEditPanel().setPreviewActive(true);

        // start the panel's wait cursor; it is stopped in done()
        feature.getParentEditPanel().startPanelWait(true);
      }
    }

    @Override
    public Void doInBackground() throws Exception
    {
      // Runs on the worker thread, so executeAndWait blocks this thread and not the event thread.
      executeUpdateDeleteBodyFeaturePreview(_props);
      return null;
    }

    @Override
    public void done()
    {
      Feature feature = getFeature();
      if (null != feature)
      {
        feature.getParentEditPanel().stopPanelWait(true);
      }
    }
  }

  /**
   * Find bodies to highlight
   * @param highlightBodiesMode mode used to find the bodies
   * @return the bodies to highlight
   */
  public Collection<Body> findHighlightBodies(int highlightBodiesMode)
  {
    NeoProperty args = new NeoProperty();
    args.put("HighlightBodiesMode", highlightBodiesMode);

    NeoProperty response = execute("FindHighlightBodies", args);

    if (response.containsKey("Bodies"))
    {
      return response.getObjectVector("Bodies", getObjectRegistry());
    }

    // Returns an empty vector, never null, when the response carries no "Bodies".
    return new Vector<Body>();
  }

  /**
   * Show the feature preview result. True will show the result, false will hide result.
   */
  public void showFeaturePreviewResult(boolean showPreview)
  {
    Feature feature = (Feature)getParent();
    if (null != feature && feature.getAutoPreview())
    {
      NeoProperty args = new NeoProperty();
      args.put("FeaturePreview", this);
      args.put("ShowPreview", showPreview);
      // Does nothing unless the parent feature exists and has auto preview enabled.
      execute("ShowFeaturePreviewResult", args);
    }
  }
}
