package star.cadmodeler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

import org.openide.util.actions.SystemAction;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoException;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.cadmodeler.ui.DeleteFeatureAction;
import star.common.Simulation;
import star.locale.annotation.StarBean;
import star.vis.Scene;

@StarBean(display = "Features", hint = "Feature Manager")
public class FeatureManager extends FeatureManagerBase {

    /**
     *
     * @param frfSurface free form surface to be edited
     * @param activeScene active scene
     */
    public void startFreeFormEdit(FreeFormSurface frfSurface,
                                  Scene activeScene) {
        NeoProperty args = new NeoProperty();
        args.put("FreeFormSurface", frfSurface);
        args.put("ActiveScene", activeScene);
        executeAndWait("StartFreeFormEdit", args);
        // Only the surface is journaled; the active scene is passed to the command but not
        // recorded.
        NeoJournableArgument argsArray[] = {frfSurface};
        methodToJournal("startFreeFormEdit", argsArray);
    }

    /**
     * Abort the free form edit
     * @param frfSurface free form surface being edited
     */
    public void cancelFreeFormEdit(FreeFormSurface frfSurface) {
        NeoProperty args = new NeoProperty();
        args.put("FreeFormSurface", frfSurface);
        executeAndWait("CancelFreeFormEdit", args);
        NeoJournableArgument argsArray[] = {frfSurface};
        methodToJournal("cancelFreeFormEdit", argsArray);
    }

    /**
     *
     * @param frfSurface free form surface being edited
     */
    public void stopFreeFormEdit(FreeFormSurface frfSurface) {
      stopFreeFormEdit(frfSurface, true);
    }

     /**
     * Stop the free form edit.
     *
     * @param frfSurface free form surface being edited
     * @param newSketch whether a new sketch is created
     */
    public void stopFreeFormEdit(FreeFormSurface frfSurface, boolean newSketch) {
        stopFreeFormEdit(frfSurface, newSketch, true);
    }

     /**
     * Stop the free form edit.
     *
     * @param frfSurface free form surface being edited
     * @param newSketch whether a new sketch is created
     * @param journalCommand flag to journal the command
     */
    public void stopFreeFormEdit(FreeFormSurface frfSurface, boolean newSketch, boolean journalCommand) {
        NeoProperty args = new NeoProperty();
        args.put("FreeFormSurface", frfSurface);
        args.put("NewSketch",newSketch);
        executeAndWait("StopFreeFormEdit", args);
        if (journalCommand) {
            // newSketch is journaled with the surface so replay reproduces the same choice.
            NeoJournableArgument argsArray[] = {frfSurface, new NeoBoolArg(newSketch)};
            methodToJournal("stopFreeFormEdit", argsArray);
        }

    }

    /**
     * Determine the features, other than attribute features and the given ones, that depend on
     * the given features and are visible on the tree.
     * @param features list of features
     * @return dependent features sorted by index
     */
    public Vector<Feature> getDependentFeatureImpactedByFeatureDelete(Collection<Feature> features)
    {
        // keep a set of features to avoid duplicates
        HashSet<Feature> dependents = new HashSet<Feature>();
        for (Feature feature : features)
        {
            for (Feature df : getDependentFeatures(feature, false))
            {
                if (!(df instanceof AttributeFeature))
                {
                    // only consider features that are visible on the tree
                    if (df.isVisibleOnTree())
                    {
                        dependents.add(df);
                    }
                }
            }
        }
        // Removing the requested features last means that features in the request that depend on
        // one another are not reported as impacted.
        dependents.removeAll(features);

        // convert to vector which is easy to handle
        Vector<Feature> dependentsVec=new Vector<Feature>(dependents);
        // The HashSet has no order, so sorting by index gives callers the tree order.
        Collections.sort(dependentsVec, new FeatureIndicesComparator());
        return dependentsVec;
    }

    public void delete(Feature feature) {
        delete(feature, true);
    }

    public void delete(Feature feature, boolean journalCommand) {
        if (journalCommand) {
            // Unlike execute, delete journals before sending the command, so the entry exists even
            // if the command fails.
            NeoJournableArgument argsArray[] = {feature};
            methodToJournal("delete", argsArray);
        }

        NeoProperty args = new NeoProperty();
        args.put("Feature", feature);
        execute("DeleteFeature", args);
    }

    /**
     * Delete the provided feature.
     * To be used when a dialog or a feature is canceled.
     * @param feature the feature to be deleted
     */
    public void deleteOnCancel(Feature feature) {

        NeoJournableArgument argsArray[] = {feature};
        methodToJournal("deleteOnCancel", argsArray);

        NeoProperty args = new NeoProperty();
        args.put("Feature", feature);
        // The extra flag is what separates this from a plain DeleteFeature request for the same
        // feature.
        args.put("FeatureCancel", true);
        execute("DeleteFeature", args);
    }
     /**
     * Delete the provided features through the delete feature action.
     * @param s features to be deleted
     * @return always true
     */
    public boolean deleteChildren(Collection<? extends Feature> s) {
        DeleteFeatureAction dfa = SystemAction.get(DeleteFeatureAction.class);
        // Copied into a new Vector for the action; the result is true regardless of what the
        // action does.
        dfa.performAction(new Vector<Feature>(s), this);
        return true;
    }

    public void delete(Feature... features) {
        delete(Arrays.asList(features));
    }

    public void delete(List<Feature> features) {
        // Defaults: not forced, dependents not deleted, features executed.
        delete (features, false, false, true);
    }

    public void delete(List<Feature> features, boolean forced,
            boolean deleteDependents,
            boolean executeFeatures) {
           // The whole list is rejected if any feature fails validation or has exactly one of the
           // three canonical classes. getClass equality means subclasses of those classes are not
           // matched. The check runs before journaling, so a rejected call leaves no journal
           // entry.
           boolean hasFeatureWhichAreNotAllowedToDelete = !hasValidFeaturesForDeletion(features);
           for (Feature f: features)
            if (f.getClass() == CanonicalSketchPlane.class || f.getClass() == CanonicalReferenceCoordinateSystem.class || f.getClass() == CanonicalReferencePoint.class)
            {
               hasFeatureWhichAreNotAllowedToDelete = true;
               break;
            }
           if (hasFeatureWhichAreNotAllowedToDelete)
              throw new NeoException("Can't delete the features. Feature list contains canonical or rollback features");
        NeoJournableArgument argsArray[] = {new NeoJournalObjectVectorArg(features), new NeoBoolArg(forced), new NeoBoolArg(deleteDependents),new NeoBoolArg(executeFeatures)};
        methodToJournal("delete", argsArray);

        NeoProperty args = new NeoProperty();
        NeoCommandHelper.addClientServerObjectListTo(args, "Features", features);
        args.put("Forced", forced);
        args.put("DeleteDependents", deleteDependents);
        args.put("ExecuteFeatures", executeFeatures);
        execute("DeleteFeatures", args);
    }

    /**
     *
     * @param feature the feature to be executed
     * @return always true
     */
    public boolean execute(Feature feature) {
        NeoProperty args = new NeoProperty();
        args.put("Feature", feature);
        // Journaled only after executeAndWait returns; if it throws, nothing is recorded.
        executeAndWait("ExecuteFeature", args);
        NeoJournableArgument argsArray[] = {feature};
        methodToJournal("execute", argsArray);
        return true;
    }

    private void changeRollbackStatus(Feature fromFeature, int tooFeatureIndex, boolean rollbackStatus) {
        Vector<Feature> features = new Vector<Feature>();
        boolean mark = false;
        // Collects the sorted features from fromFeature up to and including the one whose index
        // equals tooFeatureIndex. If that index is reached before fromFeature, or fromFeature is
        // absent, the list stays empty and no command is sent. If no feature has that index,
        // collection runs to the end.
        for (Feature f: getSortedFeatures()) {
            if (f == fromFeature) {
                mark = true;
            }
            if (mark) {
                features.add(f);
            }
            // This check comes after the add, so the feature at tooFeatureIndex is itself
            // included.
            if (f.getIndex() == tooFeatureIndex) {
                break;
            }
        }
        if (!features.isEmpty()) {
            NeoProperty args = new NeoProperty();
            NeoCommandHelper.addClientServerObjectListTo(args, "Features", features);
            args.put("RollbackStatus", rollbackStatus);
            execute("SetRollBackStatus", args);
        }
    }

    public void updateModelForEditingFeature(Feature feature) {
        NeoJournableArgument argsArray[] = {feature};
        // Journaled before any work, so the entry is recorded even if the update later throws.
        methodToJournal("updateModelForEditingFeature", argsArray);
        try {
            if (feature.needsAttention()) {
                // Marks the range from this feature to the current rollback index as rolled back,
                // then rebuilds the model up to the preceding feature. The rollback index is read
                // first so the same range can be restored if the update fails.
                int rollBackIndex = getRollBackFeatureIndex();
                changeRollbackStatus(feature, rollBackIndex, true);
                    try {
                        updateModelUpto(hasPreviousFeature(feature), false);
                    } catch (NeoException e) {
                        // A SEVERE failure undoes the rollback marking and propagates. Failures of
                        // lower severity are swallowed and the marking stays.
                        if (e.getSeverity() == Level.SEVERE) {
                            changeRollbackStatus(feature, rollBackIndex, false);
                            throw e;
                        }
                    }
            }
            else {
                rollBack(feature, true, false);
            }
        } catch (NeoException e) {
            // Only SEVERE errors leave this method; lower severities from either branch are
            // ignored.
            if (e.getSeverity() == Level.SEVERE) {
                throw e;
            }
        }
    }

    Feature hasPreviousFeatureOfNextFeatureInNeedsUpdateState(Feature feature) {
        Vector<Feature> features = getSortedFeatures();
        Feature f = null;
        // Returns the feature just before the first downstream feature that needs attention. This
        // can be the given feature itself when its immediate successor needs attention. Returns
        // null when the feature is not in the list or nothing after it needs attention.
        int fIdx = features.indexOf(feature);
        if (fIdx != -1) {
            for (int idx = fIdx+1; idx < features.size(); ++idx) {
                if (features.get(idx).needsAttention()) {
                    f = features.get(idx-1);
                    break;
                }
            }
        }
        return f;
    }

    public void updateModelAfterFeatureEditCancelled(Feature feature,
                                                     Feature rollBackedFeaturePriorToFeatureEditing) {
        NeoJournableArgument argsArray[] = {feature, rollBackedFeaturePriorToFeatureEditing};
        methodToJournal("updateModelAfterFeatureEditCancelled", argsArray);
            // The stop index is one below the feature that was rolled back before editing began.
            // For example, index 7 gives 6, so statuses change up to the feature just before it.
            // With no such feature it is 0, and the walk then stops only at a feature whose index
            // is 0.
            int toIndex = (rollBackedFeaturePriorToFeatureEditing == null ? 0 : rollBackedFeaturePriorToFeatureEditing.getIndex()-1);
            if (feature.needsAttention()) {
                changeRollbackStatus(feature, toIndex, false);
            }
            else {
                Feature pfonfinus = hasPreviousFeatureOfNextFeatureInNeedsUpdateState(feature);
                if (pfonfinus == null) {
                    if (rollBackedFeaturePriorToFeatureEditing != null) {
                        // Inner calls pass journalCommand false, so the single journal entry
                        // written above covers the whole sequence. includeFeature is false, so
                        // rolling forward stops before the prior rollback feature.
                        rollForward(rollBackedFeaturePriorToFeatureEditing, false, true, false);
                    }
                    else {
                        rollForwardToEnd(true, false);
                    }
                }
                else {
                    changeRollbackStatus(feature, toIndex, false);
                    updateModelUpto(pfonfinus, false);
                }
            }
    }

    public void updateModelAfterFeatureEdited(Feature feature,
                                                    Feature rollBackedFeaturePriorToFeatureEditing) {
        NeoJournableArgument argsArray[] = {feature, rollBackedFeaturePriorToFeatureEditing};
        methodToJournal("updateModelAfterFeatureEdited", argsArray);
            int toFeatureIndex = (rollBackedFeaturePriorToFeatureEditing == null ? 0 : rollBackedFeaturePriorToFeatureEditing.getIndex()-1);
            Feature pfonfinus = hasPreviousFeatureOfNextFeatureInNeedsUpdateState(feature);
            if (pfonfinus != null) {
                changeRollbackStatus(feature, toFeatureIndex, false);
                // Unlike toFeatureIndex, this uses the prior rollback feature's own index, not
                // index minus one, or 0 when there is none.
                setRollBackFeatureIndexSilently(((rollBackedFeaturePriorToFeatureEditing == null) ? 0 : rollBackedFeaturePriorToFeatureEditing.getIndex()));
                updateModelUpto(pfonfinus, false);
            } else if (feature.needsAttention()) {
                changeRollbackStatus(feature, toFeatureIndex, false);
                // The edited feature itself needs attention, so the model is rebuilt through the
                // last feature in index order.
                updateModelUpto(getSortedFeatures().lastElement(), false);
            } else {
                if (rollBackedFeaturePriorToFeatureEditing != null) {
                    rollForward(rollBackedFeaturePriorToFeatureEditing, false, false, false);
                } else {
                    rollForwardToEnd(false, false);
                }
            }
    }

    public boolean updateModelUpto(Feature feature) {
        return updateModelUpto(feature, true);
    }

    public boolean updateModelUpto(Feature feature, boolean journalCommand) {
        NeoProperty args = new NeoProperty();
        args.put("Feature", feature);
        NeoProperty response = execute("UpdateModelUpto", args);
        // The status is read before journaling. If the command throws, no journal entry is
        // written.
        boolean status = response.getBoolean("Status");
        if (journalCommand) {
            NeoJournableArgument argsArray[] = {feature};
            methodToJournal("updateModelUpto", argsArray);
        }
        return status;
    }

    public boolean suppress(List<Feature> features) {
        NeoProperty args = new NeoProperty();
        NeoCommandHelper.addClientServerObjectListTo(args, "Features", features);
        executeAndWait("SuppressFeature", args);
        NeoJournableArgument argsArray[] = {new NeoJournalObjectVectorArg(features)};
        methodToJournal("suppress", argsArray);
        return true;
    }

    public boolean suppress(List<Feature> features, List<FeatureGroup> featureGroups) {
        // Explicitly listed features are sent whatever their state. Group members are added only
        // if they are neither suppressed nor rolled back, and the set drops duplicates.
        Set<Feature> allFeatures = new HashSet<Feature>(features);

        for (FeatureGroup fg: featureGroups) {
            for (Feature f: fg.getAllFeatures()) {
                if (!f.isSuppressed() && !f.isRollBacked()) {
                    allFeatures.add(f);
                }
            }
        }

        NeoProperty args = new NeoProperty();
        NeoCommandHelper.addClientServerObjectListTo(args, "Features", new ArrayList<Feature>(allFeatures));
        executeAndWait("SuppressFeature", args);
        // The journal records the original lists, not the expanded set, so replay expands the
        // groups again.
        NeoJournableArgument argsArray[] = {new NeoJournalObjectVectorArg(features), new NeoJournalObjectVectorArg(featureGroups)};
        methodToJournal("suppress", argsArray);
        return true;
    }

    public boolean unSuppress(List<Feature> features) {
        NeoProperty args = new NeoProperty();
        NeoCommandHelper.addClientServerObjectListTo(args, "Features", features);
        executeAndWait("UnSuppressFeature", args);
        NeoJournableArgument argsArray[] = {new NeoJournalObjectVectorArg(features)};
        methodToJournal("unSuppress", argsArray);
        return true;
    }

    public boolean unSuppress(List<Feature> features, List<FeatureGroup> featureGroups) {
        Set<Feature> allFeatures = new HashSet<Feature>(features);

        for (FeatureGroup fg: featureGroups) {
            for (Feature f: fg.getAllFeatures()) {
                // Only group members that are currently suppressed are added; explicitly listed
                // features are sent as given.
                if (f.isSuppressed()) {
                    allFeatures.add(f);
                }
            }
        }
        NeoProperty args = new NeoProperty();
        NeoCommandHelper.addClientServerObjectListTo(args, "Features", new ArrayList<Feature>(allFeatures));
        executeAndWait("UnSuppressFeature", args);
        NeoJournableArgument argsArray[] = {new NeoJournalObjectVectorArg(features), new NeoJournalObjectVectorArg(featureGroups)};
        methodToJournal("unSuppress", argsArray);
        return true;
    }

    public void printFeatureExecutionStats(List<Feature> features) {
        NeoProperty args = new NeoProperty();
        NeoCommandHelper.addClientServerObjectListTo(args, "Features", features);
        // CSV false requests the plain form. Each returned line is printed to the simulation
        // output.
        args.put("CSV", false);
        NeoProperty response = execute("GetFeatureExecutionStats", args);
        Vector<String> strs = response.getVector("FeaturesStats");
        Simulation sim = getModel().getSimulation();
        for (String s:strs) {
            sim.println(s);
        }
    }

    /**
     * @param editingFeature - flag to indicate that the feature is being edited
     */
    public void rollBack(Feature feature, boolean editingFeature, boolean journalCommand) {
        NeoProperty args = new NeoProperty();
        args.put("Feature", feature);
        args.put("EditingFeature",editingFeature);
        executeAndWait("RollBack", args);
        if (journalCommand) {
            NeoJournableArgument argsArray[] = {feature, new NeoBoolArg(editingFeature)};
            methodToJournal("rollBack", argsArray);
        }
    }

    public void rollBack(Feature feature, boolean editingFeature) {
        rollBack(feature, editingFeature, true);
    }

    public void rollBack(Feature feature) {
        rollBack(feature, false, true);
    }

    public void rollBack(FeatureGroup fg) {
        Vector<Feature>features = fg.getAllFeatures();
        // Rolls back to the lowest-index feature of the group, so the whole group is disabled. An
        // empty group makes get(0) throw.
        Collections.sort(features, new FeatureIndicesComparator());
        NeoProperty args = new NeoProperty();
        args.put("Feature", features.get(0));
        args.put("EditingFeature",false);
        executeAndWait("RollBack", args);
        NeoJournableArgument argsArray[] = {fg};
        methodToJournal("rollBack", argsArray);
    }

    public void rollBack(int featureIndex) {
        NeoProperty args = new NeoProperty();
        args.put("FeatureIndex", featureIndex);
        executeAndWait("RollBack", args);
        NeoJournableArgument argsArray[] = {new NeoIntArg(featureIndex)};
        methodToJournal("rollBack", argsArray);
    }

    private String getTimestamp() {
        java.sql.Timestamp timestamp = new java.sql.Timestamp(System.currentTimeMillis());
        return timestamp.toString();
    }

    public static class FeatureIndicesComparator implements java.util.Comparator<Feature> {
        @Override
        public int compare(Feature a, Feature b) {
            // Ascending by index: a at 3 and b at 5 gives -2, so a sorts first.
            return (a.getIndex() - b.getIndex());
        }
    }

    /**
     * Tells if the all features downstream of the indicated feature are invisible.
     * @param feature helper feature
     * @return the result
     */
    public boolean areAllDownstreamFeaturesInvisible(Feature feature) {
        List<Feature> features = new ArrayList<Feature>(getFeatures());
        Collections.sort(features, new FeatureIndicesComparator());

        // The first loop leaves i one past the given feature. If the feature is absent, or is the
        // last one, i equals the size and the result is false, so "no downstream features" counts
        // as false. For example, with sorted [A, B, C] and feature B, i is 2 and the result is
        // true unless C is visible on the tree.
        int i = 0;
        while (i < features.size() && features.get(i++) != feature)
        {
        }
        boolean ret = i < features.size();
        while (i < features.size()) {
            if (features.get(i++).isVisibleOnTree()) {
                ret = false;
                break;
            }
        }
        return ret;
    }

    /**
     * Roll forward - enable all features upto feature
     * If flag includeFeature = false, stop before feature
     * If flag includeFeature = true,  include feature
     * @param feature
     * @param includeFeature
    */
    public void rollForward(Feature feature, boolean includeFeature, boolean featureEditingCanceled, boolean journalCommand) {
        NeoProperty args = new NeoProperty();
        args.put("Feature", feature);
        args.put("IncludeFeature", includeFeature);
        args.put("FeatureEditingCanceled",  featureEditingCanceled);
        executeAndWait("RollForward", args);
        if (journalCommand) {
            NeoJournableArgument argsArray[] = {feature, new NeoBoolArg(includeFeature), new NeoBoolArg(featureEditingCanceled)};
            methodToJournal("rollForward", argsArray);
        }
    }

    /**
     * Roll forward
     * @param feature
     * @param includeFeature
     */
    public void rollForward(Feature feature, boolean includeFeature) {
        rollForward(feature, includeFeature, false, true);
    }

    /**
     * Roll forward
     * @param feature
     * @param includeFeature
     * @param featureEditingCanceled
     */
    public void rollForward(Feature feature, boolean includeFeature, boolean featureEditingCanceled) {
        rollForward(feature, includeFeature, featureEditingCanceled, true);
    }

    /**
     * Roll forward - enable all features upto feature group including the last feature of the group
     * @param fg
     */
    public void rollForward(FeatureGroup fg) {
        // Picks the highest-index member, so rolling forward with includeFeature true enables the
        // entire group. With an empty group, lastFeature stays null.
        Feature lastFeature = null;
        int maxIndex = -1;
        for (Feature f: fg.getAllFeatures()) {
            if (f.getIndex() > maxIndex) {
                maxIndex = f.getIndex();
                lastFeature = f;
            }
        }
        // Not journaled here; the group form is journaled below so replay goes through this
        // method.
        rollForward(lastFeature, true, false, false);
        NeoJournableArgument argsArray[] = {fg};
        methodToJournal("rollForward", argsArray);
    }


    /**
     * Roll to end - enable all features
     */
    public void rollForwardToEnd(boolean featureEditingCanceled, boolean journalCommand) {
        NeoProperty args = new NeoProperty();
        args.put("FeatureEditingCanceled", featureEditingCanceled);
        executeAndWait("RollForwardToEnd", args);
        if (journalCommand) {
            NeoJournableArgument argsArray[] = {new NeoBoolArg(featureEditingCanceled)};
            methodToJournal("rollForwardToEnd", argsArray);
        }
    }

    /**
     * Roll to end - enable all features
     */
    public void rollForwardToEnd(boolean featureEditingCanceled) {
        rollForwardToEnd(featureEditingCanceled, true);
    }

    /**
     * Roll to end - enable all features
     */
    public void rollForwardToEnd() {
        rollForwardToEnd(false, true);
    }
    /**
     * Checks for a rollback feature and return it.
     * @return Feature rollback feature
     */
    public Feature hasRollbackFeature() {
        int featureIndex = getInt("RollBackFeatureIndex");
        // Null when no feature carries the stored rollback index.
        return (hasFeatureWithIndex(featureIndex));
   }

   public Collection<Feature> getFeatures() {
      return getObjects();
   }

    public Vector<Feature> getAllFeaturesSorted() {
        Vector<Feature> allFeatures = getAllFeatures();
        Collections.sort(allFeatures, new FeatureIndicesComparator());
        return allFeatures;
    }

   public Vector<Feature> getSortedFeatures() {
      Collection<Feature> coll = getObjects();
      Vector<Feature> sortedFeatures = null;
      if (coll instanceof Vector)
      {
         // When getObjects already returns a Vector, that same Vector is sorted in place and
         // returned, not a copy.
         sortedFeatures = ( Vector<Feature>) coll;
      }
      else
      {
        sortedFeatures = new Vector<Feature>(coll);
      }
      Collections.sort(sortedFeatures,new FeatureIndicesComparator());
      return sortedFeatures;
   }

    /**
     * Return the feature with index
     * @param index the feature index
     * @return the feature, or null if there is none
     */
    private Feature hasFeatureWithIndex(int index) {
        for (Feature f:getFeatures()) {
            if (f.getIndex() == index) {
                return f;
            }
        }
        return null;
    }

    /**
     * Returns the previous feature
     * @param f the feature
     * @return the previous feature
     */
    public Feature hasPreviousFeature(Feature f) {
        // Looks up index minus one exactly, so a gap in the indices yields null.
        return hasFeatureWithIndex(f.getIndex()-1);
    }

    private Feature getFeatureWithIndex(int index) {
        Feature f = hasFeatureWithIndex(index);
        if (f == null) {
            // Strict form of hasFeatureWithIndex: a missing index throws instead of returning
            // null.
            throw new NeoException("Could not find Feature with index " + index);
        }
        return f;
    }

    public Vector<Feature> getIntermediateFeatures(Feature firstFeature, Feature lastFeature) {
        Vector<Feature> allFeatures = getAllFeatures();
        // Both bounds are exclusive. A null first feature means 0, so a feature with index 0 is
        // never returned. A null last feature means no upper bound. Reversed bounds are swapped.
        // For example, indices 2 and 6 give features 3, 4 and 5; equal bounds give an empty
        // result.
        int lowerIndex = (firstFeature == null ? 0 :firstFeature.getIndex());
        int upperIndex = (lastFeature == null ? Integer.MAX_VALUE :lastFeature.getIndex());
        int l = (lowerIndex < upperIndex ? lowerIndex : upperIndex);
        int u = (lowerIndex < upperIndex ? upperIndex : lowerIndex);
        allFeatures.removeIf(f -> f.getIndex() <= l || f.getIndex() >= u);
        Collections.sort(allFeatures, new FeatureIndicesComparator());
        return allFeatures;
    }

    /**
     * Return all features before the feature (exclusive)
     * @param feature the feature
     * @return list of features
     */
    public Vector<Feature> getAllFeaturesBefore(Feature feature) {
        return getIntermediateFeatures(null, feature);
    }

    /**
     * Return all features after the feature (exclusive)
     * @param feature the feature
     * @return list of features
     */
    public Vector<Feature> getAllFeaturesAfter(Feature feature) {
        return getIntermediateFeatures(feature, null);
    }

    public Vector<FeatureGroup> getFeatureGroups() {
        Vector<FeatureGroup> fgs = getObjectVector("FeatureGroups");
        return fgs;
    }

    public FeatureGroup getFeatureGroup(String name) {
        Vector<FeatureGroup> childGroups = getObjectVector("FeatureGroups");
        for (FeatureGroup fg: childGroups) {
            if (name.equals(fg.getPresentationName())) {
                return fg;
           }
        }
        return null;
    }

    @Override
    public Collection<Object> getChildren() {
        List<Object> objects = new ArrayList<Object>();
        for (Feature f: getFeatures()) {
            // Grouped features are left out here because they appear under their group, which is
            // added below.
            if (f.isVisibleOnTree() && f.getParentGroup() == null) {
                objects.add(f);
            }
        }
        objects.addAll(getFeatureGroups());
        return objects;
    }

    static class FeatureFeatureGroupComparator implements Comparator<Object> {
        @Override
        public int compare (Object a, Object b) {
            // Features and groups share one index ordering in the tree. An object of neither type
            // is treated as index 0.
            int ai = 0;
            int bi = 0;
            if (a instanceof Feature) {
               ai = ((Feature)a).getIndex();
            }
            if (b instanceof Feature) {
               bi =  ((Feature)b).getIndex();
            }

            if (a instanceof FeatureGroup) {
               ai = ((FeatureGroup)a).getIndex();
            }
            if (b instanceof FeatureGroup) {
               bi = ((FeatureGroup)b).getIndex();
            }
            return (ai - bi);
        }
    }

    @Override
    public Comparator<Object> getChildrenComparator() {
        return new FeatureFeatureGroupComparator();
    }

    /**
     * Mark the dependent features that depend on this feature as not up to date
     * @param feature
     */
    public void markDependentNotUptodate(Feature feature, boolean journalCommand) {
        NeoProperty args = new NeoProperty();
        args.put("Feature", feature);
        execute("MarkAffectedFeatures", args);
        if (journalCommand) {
            NeoJournableArgument argsArray[] = {feature};
            methodToJournal("markDependentNotUptodate", argsArray);
        }
    }

    public void markDependentNotUptodate(Feature feature) {
        markDependentNotUptodate(feature, true);
    }
}
