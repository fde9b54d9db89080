package star.cadmodeler;

import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.vis.EdtUtils;

/**
 * BrowserResultHandler class
 */
public class BrowserResultHandler extends ClientServerObject {


  /**
   * There is one subject per kind of result notification. reset() removes the observers from all
   * three. This subject is protected, so subclasses can also notify through it.
   */
  protected NeoSubject _resultChangeObservable = new NeoSubject();
  private NeoSubject _resultBrowseObservable = new NeoSubject();
  private NeoSubject _resultTableBrowseObservable = new NeoSubject();



  public BrowserResultHandler(ClientServerObjectKey key) {
        super(key);  
  }

  public NeoSubject getResultChangeObservable() {
	  
    return _resultChangeObservable;
  }

  public NeoSubject getResultBrowseObservable() {
	  
    return _resultBrowseObservable;
  }

  public NeoSubject getResultTableBrowseObservable() {
	  
    return _resultTableBrowseObservable;
  }

  /**
   *@param props Info about changes in the results
   */
  public void resultChanged(final NeoProperty props) {
	// Observers are notified later on the event dispatch thread, not on the calling thread. They
	// may therefore run after this method has returned.
	EdtUtils.invokeLater(new InvokeNotifyLater(_resultChangeObservable, props));
  }
  
  
  public void resultBrowseChanged(final NeoProperty props) {
	  EdtUtils.invokeLater(new InvokeNotifyLater(_resultBrowseObservable, props));
  }
  
  
  public void resultTableBrowseChanged(final NeoProperty props) {
	  EdtUtils.invokeLater(new InvokeNotifyLater(_resultTableBrowseObservable, props));
  }
	// Notifies the given subject's observers when run on the event dispatch thread
	private class InvokeNotifyLater implements Runnable {

		public InvokeNotifyLater(NeoSubject subj, NeoProperty props) {
			_subject = subj;
			_props = props;
		}

		@Override
		public void run() {
			// This passes the same NeoProperty instance that was handed to the result*Changed
			// method.
			_subject.notifyObservers(_props);
		}

		NeoSubject _subject;
		NeoProperty _props;
	}
	
	public int getResultCount() {
		// The count is read from the "ResultCount" property each time. It is not kept locally.
		return getInt("ResultCount");
	  }

  /**
   *@param type Type of browse step to select
   *(&quot;First&quot;, &quot;Previous&quot;, &quot;Next&quot;, &quot;Last&quot;).
   *@param resetDisplayed To specify if the selected drawable will be reset to
   *the default display setting or not.
   */
  public NeoProperty selectResult(final String type, final boolean resetDisplayed) {
    // The step types (First, Previous, Next, Last) send no "List". The server gets only the step
    // type and the reset flag.
    NeoProperty args = new NeoProperty();
    args.put("Type", type);
    args.put("ResetDisplayed", resetDisplayed);

    return execute("BrowseFilterResult", args);
  }

  /**
   *@param type Filter to specify the subset of results to select using (&quot;List&quot;)
   *@param list List of integers that is used to specify the order in which each Drawable of
   *Results is displayed on the renderer
   *@param resetDisplayed To specify if the selected drawable will be reset to the default display
   *setting or not.
   */
  public NeoProperty selectResult(final String type, final Vector<Integer> list, final boolean resetDisplayed) {
    // This sends the same "BrowseFilterResult" command as the step overload, with a "List" added.
    NeoProperty args = new NeoProperty();
    args.put("Type", type);
    args.put("List", list);
    args.put("ResetDisplayed", resetDisplayed);
    return execute("BrowseFilterResult", args);
  }

  /**
   *@param type Filter to specify the subset of Results to select using (&quot;List&quot;)
   *@param list List of integers used to specify the order in which each Drawable of Results is
   *displayed on the renderer
   *@param count Num Result objects to be displayed
   *@param updateDrawable Parameter to toggle the UpdateDrawables option
   *@param resetDisplayed Parameter to specify if the selected Drawable will be reset to default
   *display settings or not
   *@param clusterEnabled Parameter to disable or enable Clusters from being selected
   */
  public NeoProperty selectResult(final String type, final Vector<Integer> list, final int count, final boolean updateDrawable, final boolean resetDisplayed, final boolean clusterEnabled) {
    // This overload also sends "Count", "ClusterEnabled" and "UpdateDrawable".
    NeoProperty args = new NeoProperty();
    args.put("Type", type);
    args.put("List", list);
    args.put("Count", count);
    args.put("ResetDisplayed", resetDisplayed);
    args.put("ClusterEnabled", clusterEnabled);
    args.put("UpdateDrawable", updateDrawable);
    // Unlike the other two selectResult overloads, this one waits for the command to complete
    // before returning.
    return executeAndWait("BrowseFilterResult", args);
  }

  /**
   *@return Setup the browser to select the drawable associated with the first result object
   *@param resetDisplayed To specify if the selected Drawable is to be reset to the default display
   *setting (&quot;true&quot;/&quot;false&quot;)
   */
  public NeoProperty selectFirstResult(final boolean resetDisplayed) {
    return selectResult("First", resetDisplayed);
  }

  /**
   *@return Setup the browser to select the drawable associated with the previous result object
   *@param resetDisplayed To specify if the selected Drawable is to be reset to the default display
   *setting (&quot;true&quot;/&quot;false&quot;)
   */
  public NeoProperty selectPreviousResult(final boolean resetDisplayed) {
    return selectResult("Previous", resetDisplayed);
  }

  /**
   *@return Setup the browser to select the drawable associated with the next result object
   *@param resetDisplayed To specify if the selected Drawable is to be reset to the default display
   *setting (&quot;true&quot;/&quot;false&quot;)
   */
  public NeoProperty selectNextResult(final boolean resetDisplayed) {
    return selectResult("Next", resetDisplayed);
  }

  /**
   *@return Setup the browser to select the drawable associated with the last result object
   *@param resetDisplayed Parameter to specify if the selected Drawable is to be reset to the default
   *display setting or not
   */
  public NeoProperty selectLastResult(final boolean resetDisplayed) {
    return selectResult("Last", resetDisplayed);
  }

  /**
   *@param list List of integers that is used to specify the order in which each Drawable of selection
   *is displayed on the renderer
   *@param resetDisplayed To specify whether the selected drawable will be reset to the default
   *display setting or not
   */
  public NeoProperty selectListResult(final Vector<Integer> list, final boolean resetDisplayed) {
    return selectResult("List", list, resetDisplayed);
  }

  /**
   *@param list List of integers used to specify the order in which each Drawable of results is
   *displayed on the renderer
   *@param count Num Result objects to be displayed
   *@param updateDrawable Parameter to toggle the UpdateDrawables option
   *@param resetDisplayed To specify whether the selected drawable will be reset to the default
   *display setting or not.
   *@param clusterEnabled To disable or enable clusters from being selected
   */
  public NeoProperty selectListResult(final Vector<Integer> list, final int count, final boolean updateDrawable, final boolean resetDisplayed, final boolean clusterEnabled) {
    return selectResult("List", list, count, updateDrawable, resetDisplayed, clusterEnabled);
  }

  /**
   *@param colorVect Color for all selected results
   *@param updateresults True will update the results drawables in the BrowserResults Objects
   */
  public void setColor(final DoubleVector colorVect, final boolean updateresults) {
    // The four setColor methods send identical arguments. They differ only in the command name,
    // which selects what gets coloured: selections, browser drawables, boundaries or volumes.
    NeoProperty args = new NeoProperty();
    args.put("SelectionColor", colorVect);
    args.put("UpdateResults", updateresults);
    execute("SetSelectionColor", args);
  }

  /**
   *@param colorVect The color to render selected Drawables in the Browser
   *@param updateresults Update the Results drawables in each Browser window for the Browser objects?
   */
  public void setColor2(final DoubleVector colorVect, final boolean updateresults) {
    NeoProperty args = new NeoProperty();
    args.put("SelectionColor", colorVect);
    args.put("UpdateResults", updateresults);
    execute("SetSelectionColor2", args);
  }

  /**
   *@param colorVect Color for selected boundaries
   *@param updateresults True will update the results drawables in the BrowserResults Objects
   */
  public void setColor3(final DoubleVector colorVect, final boolean updateresults) {
    NeoProperty args = new NeoProperty();
    args.put("SelectionColor", colorVect);
    args.put("UpdateResults", updateresults);
    execute("SetSelectionColor3", args);
  }

  /**
   *@param colorVect Color for selected volumes
   *@param updateresults True will update the results drawables in the BrowserResults Objects
   */
  public void setColor4(final DoubleVector colorVect, final boolean updateresults) {
    NeoProperty args = new NeoProperty();
    args.put("SelectionColor", colorVect);
    args.put("UpdateResults", updateresults);
    execute("SetSelectionColor4", args);
  }

  

    public void reset() {
	    // Results are reset on the server first. Then every observer of all three subjects is
	    // removed, so listeners must register again after a reset.
	    execute("ResetResults");
	    _resultChangeObservable.deleteObservers();
	    _resultBrowseObservable.deleteObservers();
	    _resultTableBrowseObservable.deleteObservers();
	  }

  



  /**
   *Clear the results after a filtered selection has been made.
   */
  public void clearFilterResults() {
    execute("ClearFilterResults");

  }
  /**
   *Show the results after a filtered selection has been made.
   */
  public void showFilterResults() {
    execute("ShowFilterBowserResults");

  }
  /**
   *Restore all the non filtered results (undo the last filtered selection.)
   */
  public void restoreFilterResults() {
    execute("RestoreFilterResults");

  }
}
