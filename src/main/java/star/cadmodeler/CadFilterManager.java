/*
 * Manages the CAD filters of a CadModel. Most operations put their arguments into a NeoProperty,
 * record the call through methodToJournal, and send a named command to the server with execute or
 * executeAndWait. The manager remembers one filter as being edited between startFilterEdit and
 * stopFilterEdit, and forgets it if deleteFilters removes it. Two subjects carry UI notifications:
 * one fires through EdtUtils whenever the "Objects" property changes, and the other fires only
 * when refreshChildrenNodes is called. The tree sees only filters flagged visible, while
 * getFilters returns every managed filter.
 */
package star.cadmodeler;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectListArg;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.cadmodeler.ui.BrowserResultTable;
import star.common.RootObject;
import star.common.ToolsManager;
import star.locale.annotation.StarBean;
import star.vis.EdtUtils;

/**
 * Server side class to manage CAD Filters.
 */
@StarBean(display = "Design Filters", hint = "Filter Manager")
public class CadFilterManager 
  extends ClientServerObjectManager<CadFilter>
  implements ToolsManager {
  /**
   * Observers are notified by the listener registered in the constructor each time the managed
   * "Objects" property changes.
   */
  private NeoSubject _filterChildCountChangedObservable =
    new NeoSubject();
  // Subject to inform the Cad Browser tree about filter updates.
  private NeoSubject _componentChangedObservable =
    new NeoSubject();
  /**
   * Filter in the current edit session. startFilterEdit sets it, and stopFilterEdit resets it to
   * null. deleteFilters also resets it when the deleted collection holds this same instance.
   */
  private CadFilter _editingFilter =
    null;
  public CadFilterManager(ClientServerObjectKey clientServerObjectKey) {
    super(clientServerObjectKey);
    
    // The listener is registered once per manager, so each "Objects" change schedules exactly one
    // notification.
    final FilterManagerPropertyChangeListener fmpcl = new FilterManagerPropertyChangeListener();
    this.addPropertyChangeListener(fmpcl);
  }
  private class FilterManagerPropertyChangeListener implements PropertyChangeListener 
  {
    @Override
	public void propertyChange(final PropertyChangeEvent evt) 
    {
      // The null check comes first because a PropertyChangeEvent may carry a null name. Events for
      // any other property are ignored.
      if(evt.getPropertyName() != null && evt.getPropertyName().equals("Objects"))
      {
        // The notification is handed to EdtUtils.invoke rather than sent inline from the listener.
        EdtUtils.invoke(() -> _filterChildCountChangedObservable.notifyObservers());
      }
    }
  }
  public Class<? extends ClientServerObject>
    getManagedType() {
    return CadFilter.class;
  }
  public RootObject getRootObject() {
    return this.getModel().getSimulation();
  }
  public CadModel getModel() {
    // The parent is cast to CadModel, so a parent of any other type fails here with
    // ClassCastException. getRootObject, getCadModel and every command that sends "Model" depend
    // on this cast.
    return (CadModel) getParent();
  }
  public CadModel getCadModel() {
    return getModel();
  }
  public BrowserResultHandler hasResultHandler() {
    // Returns the child object registered as "BrowserResultHandler", cast to that type, not a
    // boolean.
    return (BrowserResultHandler) getClientServerObject("BrowserResultHandler");
  }

  /**
   * Subject to tell Browser UI to update the tree on filtered list changes
   * @return NeoSubject Subject pointing to changes in children components i.e. Filters
   */
  public NeoSubject getComponentChangedObservable()
  {
    return this._componentChangedObservable;
  }
  
  /**
   * Method to refresh the tree on filter list changes
   */
  public void refreshChildrenNodes()
  {
    // Fires directly on the caller's thread, unlike the child-count subject, which goes through
    // EdtUtils.
    this._componentChangedObservable.notifyObservers();
  }
  
  public boolean deleteChildren(Collection<? extends CadFilter> cadFilters) {
    // The unchecked cast is harmless here because deleteFilters only reads the collection. This
    // method always returns true.
    deleteFilters((Collection<CadFilter>) cadFilters);
    return true;
  }
  @Internal
  public CadFilter getEditingFilter() {
    return _editingFilter;
  }
  /**
   * Return list of visible filters on tree
   */
  @Override
  public Collection<Object> getChildren() 
  {
    // Builds a fresh list on each call, in getObjects order, and drops filters whose
    // _visibleOnTree is false. For example, three filters with the middle one hidden yield a
    // two-element list.
    List<Object> filters=new ArrayList<Object>();
    for (CadFilter f : getObjects()) 
    {
      if(f._visibleOnTree)
      filters.add(f);
    }
    return filters;
  }

  @Internal
  public void startFilterEdit(CadFilter filter, boolean computeResults) {
    // Delegates with updateVis set to true.
    startFilterEdit(filter, computeResults, true); // visualization is updated by default
  }

  @Internal
  public void startFilterEdit(CadFilter filter, boolean computeResults, boolean updateVis) {
    // The filter is recorded before the server command, so getEditingFilter already returns it
    // while executeAndWait is running.
    _editingFilter = filter;
    NeoProperty in = new NeoProperty();
    in.put("CadFilter", filter);
    in.put("ComputeResults", computeResults);
    in.put("UpdateVis", updateVis);
    // Uses executeAndWait, whereas stopFilterEdit uses execute.
    executeAndWait("StartCadFilterEdit", in);
  }

  @Internal
  public void stopFilterEdit(CadFilter filter, boolean undoEdit) {
    // Cleared unconditionally, even when the given filter is not the one being edited.
    _editingFilter = null;
    NeoProperty in = new NeoProperty();
    in.put("CadFilter", filter);
    // undoEdit is passed under the key "IsCancel".
    in.put("IsCancel", undoEdit);
    execute("StopCadFilterEdit", in);
  }

  @Internal
  public void hideFilterResults(Collection<CadFilter> filters) {
    NeoProperty in = new NeoProperty();
    // An empty collection adds no "Filters" entry. The command still runs with only "Model", and
    // the journal records an empty list.
    if (!(filters.isEmpty())) {
      Vector<CadFilter> filterVect = new Vector<CadFilter>(filters);
      NeoCommandHelper.addClientServerObjectsTo(in, "Filters", filterVect);
    }
    
    // The journal receives its own ArrayList copy of the filters.
    NeoJournalObjectListArg journalArg = new NeoJournalObjectListArg(CadFilter.class, new ArrayList<>(filters));   
    NeoJournableArgument[] args = { journalArg };
    methodToJournal("hideFilterResults", args);
    
    in.put("Model", getModel());
    execute("HideFilterResults", in);
      // After the command, the model is told that its hide/show state changed, with a null
      // argument.
      getModel().modelHideShowChanged(null);
  }

  @Internal
  public void showFilterResults(Collection<CadFilter> filters) {
    NeoProperty in = new NeoProperty();
    // Same sequence as hideFilterResults: pack the filters, journal the call, send the command,
    // then notify the model.
    if (!(filters.isEmpty())) {
      Vector<CadFilter> filterVect = new Vector<CadFilter>(filters);
      NeoCommandHelper.addClientServerObjectsTo(in, "Filters", filterVect);
    }
    
    NeoJournalObjectListArg journalArg = new NeoJournalObjectListArg(CadFilter.class, new ArrayList<>(filters));   
    NeoJournableArgument[] args = { journalArg };
    methodToJournal("showFilterResults", args);

    in.put("Model", getModel());
    execute("ShowFilterResults", in);
      getModel().modelHideShowChanged(null);
  }

  @Internal
  public void isolateFilterResults(Collection<CadFilter> filters) {
    NeoProperty in = new NeoProperty();
    // Same sequence as hideFilterResults, differing only in the journaled method name and the
    // server command.
    if (!(filters.isEmpty())) {
      Vector<CadFilter> filterVect = new Vector<CadFilter>(filters);
      NeoCommandHelper.addClientServerObjectsTo(in, "Filters", filterVect);
      
    }
    NeoJournalObjectListArg journalArg = new NeoJournalObjectListArg(CadFilter.class, new ArrayList<>(filters));   
    NeoJournableArgument[] args = { journalArg };
    methodToJournal("isolateFilterResults", args);

    in.put("Model", getModel());
    execute("IsolateFilterResults", in);
      getModel().modelHideShowChanged(null);
  }
  @Deprecated
  public void executeCadFilter(CadFilter filter) {
    // A null filter is ignored. Otherwise it is wrapped in a one-element vector and passed to the
    // one-argument executeCadFilters.
    if (filter == null) {
      return;
    }
    Vector<CadFilter> filterVect = new Vector<CadFilter>();
    filterVect.add(filter);
    executeCadFilters(filterVect);
  }

  @Deprecated
  public void executeCadFilters(Collection<CadFilter> filters) {
    // An empty collection returns before anything is journaled or sent.
    if (filters.isEmpty()) {
      return;
    }
    NeoProperty in = new NeoProperty();
    Vector<CadFilter> filterVect = new Vector<CadFilter>(filters);
    NeoCommandHelper.addClientServerObjectsTo(in, "CadFilters", filterVect);
    
    NeoJournalObjectListArg journalArg = new NeoJournalObjectListArg(CadFilter.class, new ArrayList<>(filters));   
    NeoJournableArgument[] args = { journalArg };
    methodToJournal("executeCadFilters", args);

    in.put("Model", getModel());
    // Always sends "Notify" as true. The call therefore matches the two-argument overload with
    // notify true, except that the journal records only one argument.
    in.put("Notify", true);
    executeAndWait("ExecuteCadFilters", in);
  }
  
  public void executeCadFilters(Collection<CadFilter> filters,boolean notify) {
    if (filters.isEmpty()) {
      return;
    }
    NeoProperty in = new NeoProperty();
    Vector<CadFilter> filterVect = new Vector<CadFilter>(filters);
    NeoCommandHelper.addClientServerObjectsTo(in, "CadFilters", filterVect);
    
    NeoJournalObjectListArg journalArg = new NeoJournalObjectListArg(CadFilter.class, new ArrayList<>(filters));   
    NeoBoolArg notifyArg = new NeoBoolArg(notify);
    // The notify flag is journaled as well, so a replay calls this two-argument overload.
    NeoJournableArgument[] args = { journalArg,notifyArg };
    methodToJournal("executeCadFilters", args);

    in.put("Model", getModel());
    in.put("Notify", notify);
    executeAndWait("ExecuteCadFilters", in);
  }
  
  /**
   * Show filter result table for the first of the given filters.
   * @param filters      List of the filters which result needs to be shown.
   * @param ifronbrowser Unused flag
   */
  public void showCadFilterResultTable(Collection<CadFilter> filters,boolean ifronbrowser) {
    if (filters.isEmpty()) {
      return;
    }
    // Only the first element in the collection's iteration order is shown, and ifronbrowser is
    // never read.
    BrowserResultTable browserResultTable = new BrowserResultTable(new Vector<CadFilter>(filters).firstElement());
    browserResultTable.fillResultTable();
  }

  /**
   * reEvaluate all filters of the model
   *
   */
  public void executeAllCadFilters() {
  // Journaled without arguments before the command is sent.
  methodToJournal("executeAllCadFilters");
    NeoProperty in = new NeoProperty();
    in.put("Model", getModel());
    executeAndWait("ExecuteAllCadFilters", in);
  }

  /**
   * creates a query filter
   *
   * @return the new filter
   * @deprecated use {@link #createFilter2()}
   */
  @Deprecated
  public CadFilter createFilter() {
    final CadFilter created = createFilterImpl("createFilter");
    // Differs from createFilter2 only by setting "ApplyDeprecatedTolerances" to true. This happens
    // after createFilterImpl has already journaled the creation.
    created.set("ApplyDeprecatedTolerances", true);    
    return created;
  }

  /**
   * creates a query filter
   *
   * @return the new filter
   *
   */
  public CadFilter createFilter2() {
    return createFilterImpl("createFilter2");
  }

  private CadFilter createFilterImpl(String methodToJournal) {
    NeoProperty in = new NeoProperty();
    in.put("Model", getModel());
    // The reply carries the new filter's key under "CadFilter", and that key is resolved to the
    // object through the object registry.
    NeoProperty result = execute("CreateCadFilter", in);
    ClientServerObjectKey newFilterKey = result.getObjectKey("CadFilter", getObjectRegistry());
    final CadFilter created = (CadFilter) newFilterKey.getObject();
    // Journaling happens after creation because the entry refers to the created filter. The method
    // name passed in lets a replay call the same public variant, createFilter or createFilter2.
    methodToJournal(methodToJournal, created, CadFilter.class);
    return created;
  }

  public void deleteFilters(Collection<CadFilter> filters) {
    NeoProperty in = new NeoProperty();
    if (!filters.isEmpty()) {
      Vector<CadFilter> filterVect = new Vector<CadFilter>(filters);
      NeoCommandHelper.addClientServerObjectsTo(in, "Filters", filterVect);
      
    }
    // Compared by identity. Clearing the reference keeps getEditingFilter from returning a deleted
    // filter.
    if (_editingFilter != null && filters.stream().anyMatch(filter -> _editingFilter == filter)) {
      _editingFilter = null;
    }
    NeoJournalObjectListArg journalArg = new NeoJournalObjectListArg(CadFilter.class, new ArrayList<>(filters));   
    NeoJournableArgument[] args = { journalArg };
    methodToJournal("deleteFilters", args);

    in.put("Model", getModel());
    // Sent with execute, after the journal entry is written.
    execute("DeleteCadFilters", in);
  }

  @Internal
  public NeoProperty getResults(Collection<CadFilter> filters) {
    NeoProperty in = new NeoProperty();
    if (!filters.isEmpty()) {
      Vector<CadFilter> filterVect = new Vector<CadFilter>(filters);
      NeoCommandHelper.addClientServerObjectsTo(in, "Filters", filterVect);
    }
    in.put("Model", getModel());
    return execute("FetchFilterResults", in);
  }

  public NeoProperty getDisplayedResults() {
    // Sent without an input property.
    return execute("GetDisplayedResults");
  }

  public Collection<CadFilter> getDependsOnCadFilters(Feature feature) {
    // Stays null when execute returns null. Otherwise it holds the vector read from
    // "DependsOnCadFilters".
    Collection<CadFilter> dependsOnFilters = null;
    NeoProperty in = new NeoProperty();
    NeoProperty result = null;
    in.put("Feature", feature);
    result = execute("GetDependsOnCadFiltersOfFeature", in);
    if (result != null) {
      dependsOnFilters = result.getObjectVector("DependsOnCadFilters", getObjectRegistry());
    }   
    return dependsOnFilters;  

  }
  
  /**
   * Same as the Feature overload, but the filter is sent under "CadFilter" to a different command.
   */
  public Collection<CadFilter> getDependsOnCadFilters(CadFilter filter) {
    Collection<CadFilter> dependsOnFilters = null;
    // ask the server for the filters the given filter depends on
    NeoProperty in = new NeoProperty();
    in.put("CadFilter", filter);
    NeoProperty result = null;
    result = execute("GetDependsOnCadFilters", in);
    if (result != null) {
      dependsOnFilters = result.getObjectVector("DependsOnCadFilters", getObjectRegistry());
    }   
    return dependsOnFilters;  

  }
  
  public Collection<Feature> getDependentFeatures(CadFilter filter) {
    NeoProperty in = new NeoProperty();
    in.put("CadFilter", filter);
    NeoProperty result = execute("GetDependentFeaturesOfCadFilter", in);
    if (result != null) {
      return result.getObjectVector("DependentFeatures", getObjectRegistry());
    }
    // A null reply gives null, not an empty collection, so callers must check for it.
    return null;
  }


  public Collection<CadFilter> getDependentCadFilters(CadFilter dp) {
    NeoProperty in = new NeoProperty();
    in.put("CadFilter", dp);
    NeoProperty result = execute("GetDependentCadFilters", in);
    if (result != null) {
      return result.getObjectVector("DependentCadFilters",
        getObjectRegistry());
    }
    // Returns null, as getDependentFeatures does, when the server gives no reply.
    return null;

  }
  
  
  public void duplicateCadFilter(CadFilter filter) {
    NeoProperty in = new NeoProperty();
    in.put("CadFilter", filter);
    
    // The filter itself is passed as the journal argument, and the call is journaled before the
    // command is sent.
    NeoJournableArgument[] jArgs = {filter};
    methodToJournal("duplicateCadFilter", jArgs);
    
    execute("DuplicateCadFilter", in);    
}
  
  public void executeCadFilterList(Collection<CadFilter> cadFilters) {
    // Journaled as a vector argument before the server call. Unlike the other commands, this one
    // sends the manager under "CadFilterManager" instead of the model, and an empty collection is
    // not skipped.
    NeoJournableArgument[] args = { new NeoJournalObjectVectorArg(cadFilters) };
    methodToJournal("executeCadFilterList", args);
    Vector filterVec = new Vector<CadFilter>(cadFilters);
    NeoProperty in = new NeoProperty();
    in.put("CadFilterManager", this);
    NeoCommandHelper.addClientServerObjectsTo(in, "CadFilters", filterVec);
    executeAndWait("ExecuteCadFilterList", in);    
  }

  /**
   * get all filters
   *
   * @return the filters
   */
  public Collection<CadFilter> getFilters() {
    // Includes filters hidden from the tree, unlike getChildren.
    return getObjects();
  }

  public Map<Feature, Vector<CadFilter>> getFeatureFilterMapForExport() {
    // Groups filters by the feature that getFeatureAfterCadFilterToExport returns, skipping
    // filters that return null. Each vector keeps getFilters order; for example, A and B on
    // feature F plus C on null give {F: [A, B]}. Keys are matched with Feature's equals and
    // hashCode.
    Map<Feature, Vector<CadFilter>> featureFilterMap = new HashMap<Feature, Vector<CadFilter>>();
    Collection<CadFilter> filters = getFilters();
    for (CadFilter filter : filters) {
      Feature f = filter.getFeatureAfterCadFilterToExport();
      if (f != null) {
        if (featureFilterMap.containsKey(f)) {
          Vector<CadFilter> filterVec = featureFilterMap.get(f);
          filterVec.addElement(filter);
        } else {
          Vector<CadFilter> filterVec = new Vector<CadFilter>();
          filterVec.addElement(filter);
          featureFilterMap.put(f, filterVec);
        }
      }
    }
    return featureFilterMap;
  }

  public void exportAsJournal(CadExportJournal journal) {
    Collection<CadFilter> filters = getFilters();
    if (!filters.isEmpty()) {
      for (CadFilter filter : filters) {
        // For each filter, a comment line is written first, then its creation, in getFilters
        // order.
        journal.newMethod("//Export creation of Cad Filter :" + filter.getPresentationName());
        String jlName = filter.exportCreationAsJournal(journal);

        // Concrete data is written only for CadModel query and filter-input query filters. It
        // comes after creation because it refers to the journal name that creation returns.
        if (filter.isCadModelQueryFilter() || filter.isFilterInputQueryFilter()) {
          filter.exportConcreteData(journal, jlName);
        }
      }
    }
  }

}
