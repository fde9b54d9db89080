package star.cadmodeler;

import java.util.Collection;
import java.util.Comparator;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.cadmodeler.ui.FeatureGroupNode;
import star.locale.annotation.StarBean;

/** A grouping of features, references to objects, and/or other feature groups.
 * <p>
 * Feature groups simply act as containers for their objects.  They have no effect on
 * the behavior of any of the objects they contain, including any preview behavior.
 * <p>
 * Feature groups can be put into {@link FeatureManager}s and
 * other FeatureGroups allowing for arbitrary nesting of
 * FeatureGroups.
 * @see FeatureManager
 * @see Feature
 **/
@StarBean(display="Feature Group", hint="A group of features and feature groups",
    visualId = "FeatureGroupIcon")
public class FeatureGroup extends NamedObject
{
  public FeatureGroup(ClientServerObjectKey key)
  {
    super(key);
  }

  /** Returns the position of the feature group in the feature tree
   **/
  public int getIndex()
  {
    return getInt("Index");
  }

  private FeatureGroupNode _featureGroupNode = null;
  public void setFeatureGroupNode(FeatureGroupNode featureGroupNode)
  {
    _featureGroupNode = featureGroupNode;
  }

  public FeatureGroupNode getfeatureGroupNode()
  {
    return _featureGroupNode;
  }

  public CadModel getModel()
  {
    return getFeatureManager().getModel();
  }

  /**
   * Recurses up through parent groups until a FeatureManager is found. A parent of any other type
   * fails the FeatureGroup cast.
   */
  public FeatureManager getFeatureManager()
  {
    ClientServerObject parent = getParent();
    if(parent instanceof FeatureManager)
    {
      return (FeatureManager)parent;
    }
    else
    {
      return ((FeatureGroup)parent).getFeatureManager();
    }
  }

  /**
   * Returns whether the feature group is empty.
   *
   * @return Whether the feature group is empty
   */
  public boolean isEmpty()
  {
    return false;
  }

  /**
   * Returns the Vector of features contained directly in the feature group.
   *
   * @return Vector of features in the feature group.
   */
  public Vector<Feature> getFeatures()
  {
    return getObjectVector("Features");
  }

  /**
   * Returns the Vector of feature groups contained in the feature group.
   *
   * @return Vector of feature groups.
   */

  public Vector<FeatureGroup> getFeatureGroups()
  {
    return getObjectVector("FeatureGroups");
  }

  /**
   * Searches only direct subgroups and returns the first one whose presentation name matches, or
   * null if none does. A null name throws NullPointerException.
   */
  public FeatureGroup getFeatureGroup(String name)
  {
    for (FeatureGroup fg: getFeatureGroups())
    {
      if (name.equals(fg.getPresentationName()))
      {
        return fg;
      }
    }
    return null;
  }
  /**
   * Returns the vector of features contained in the feature group and in any sub feature groups.
   *
   * @return Vector of features in the feature group and any subgroups.
   */
  public Vector<Feature> getAllFeatures()
  {

    // The order is depth first: this group's direct features come first, then each subgroup's
    // features in subgroup order.
    Vector<Feature> ftrs = getFeatures();
    for (FeatureGroup fg: getFeatureGroups())
    {
      ftrs.addAll(fg.getAllFeatures());
    }
    return ftrs;
  }

  private NeoSubject _componentChangedObservable =
    new NeoSubject();

  public Collection<Object> getChildren()
  {
    // Features hidden from the tree are dropped, but subgroups are always listed, after the
    // features.
    Vector<Object> objects = new Vector<>();
    for(Feature f : getFeatures())
    {
      // skip features hidden from the tree
      if (f.isVisibleOnTree())
        objects.add(f);
    }
    objects.addAll(getFeatureGroups());
    return objects;
  }

  public NeoSubject getComponentChangedObservable()
  {
    return _componentChangedObservable;
  }

  public void refreshFeatureGroupChildrenNodes(NeoProperty args)
  {
    // args is not read.
    refreshChildrenNodes();
  }

  private void refreshChildrenNodes()
  {
    _componentChangedObservable.notifyObservers();
  }
  /**
   * Orders children by their server-side Index. Any object that is neither a Feature nor a
   * FeatureGroup causes ClassCastException.
   */
  private static class IndexComparator implements Comparator<Object>
  {
    public int compare(Object lhs, Object rhs)
    {
      Integer l = lhs instanceof Feature ?
          ((Feature)lhs).getIndex() : ((FeatureGroup)lhs).getIndex();
      Integer r = rhs instanceof Feature ?
          ((Feature)rhs).getIndex() : ((FeatureGroup)rhs).getIndex();
      return l.compareTo(r);
    }
  }

  public Comparator<Object> getChildrenComparator()
  {
    return new IndexComparator();
  }

  protected NeoSubject _finishedObservable = new NeoSubject();
  public NeoSubject getFinishedObservable()
  {
    return _finishedObservable;
  }

  /**
   * Returns whether the given features and feature groups can be acquired by this feature group.
   *
   * @param features Features to check.
   * @param featureGroups Feature Group to check.
   * @return Whether the specified features and feature groups can be acquired by this feature group.
   */
  public    boolean canAcquire(Vector<Feature> features, Vector<FeatureGroup>
    featureGroups)
  {
    NeoProperty args = new NeoProperty();
    args.put("DesitnationFeatureGroup", this);
    NeoCommandHelper.addClientServerObjectListTo(args, "Features", features);
    NeoCommandHelper.addClientServerObjectListTo(args, "FeatureGroups", featureGroups);

    NeoProperty response = execute("CanMoveIntoFeatureGroup", args);

    boolean can = response.getBoolean("Can");

    return can;
  }

  @Override
  public String journalChild(ClientServerObject child) {
    // Subgroups are journaled as a lookup by name on this group, while other children use the base
    // form.
    if (child instanceof FeatureGroup) {
      return asJournalSymbol() + ".getFeatureGroup(" + child.getAsStringArg() + ")";
    } else {
      return super.journalChild(child);
    }
  }

  /**
   * Child groups are exported first, depth first, so their journal names exist when this group's
   * groupFeatures call refers to them. Returns null, and journals nothing for this group, when no
   * exportable feature and no exported child group remain.
   */
  private String exportFeatureGroup(CadExportJournal journal, String featureManagerJournalName,
                                    FeatureGroup group) {
    Vector<Feature> features = group.getFeatures();

    Vector<Feature> successfulFeatures = new Vector<>();
    for (Feature f : features) {
      // Features that are hidden from the tree, suppressed, rolled back or failed are left out.
      // Partially successful features are kept.
      if (f.isVisibleOnTree() && !f.isSuppressed() && !f.isRollBacked() &&
              f.getExecutionStatus() != Feature.ExecutionStatus.eFailed) {
        successfulFeatures.add(f);
      }
    }

    Vector<FeatureGroup> childGroups = group.getFeatureGroups();

    Vector<FeatureGroup> journaledChildGroups = new Vector<>();

    for (FeatureGroup child : childGroups) {
      String fgJournalName = exportFeatureGroup(journal, featureManagerJournalName, child);
      if (fgJournalName != null) {
        journaledChildGroups.add(child);
      }
    }

    // For example, a group holding only one failed feature and one empty subgroup returns null,
    // and its parent then leaves it out of its own groupFeatures call.
    if (successfulFeatures.isEmpty() && journaledChildGroups.isEmpty()) {
      return null;
    } else {
      String[] args = {CadExportJournalUtilities.asJournal(journal, successfulFeatures),
              CadExportJournalUtilities.asJournal(journal, journaledChildGroups)};

      String groupJournaledNamed = journal.methodToJournal(featureManagerJournalName, "groupFeatures", args,
              group, FeatureGroup.class);
      // The name is set on the journal variable that groupFeatures returned, so this call must
      // come after it.
      String[] args1 = {CadExportJournalUtilities.asJournal(journal, group.getPresentationName())};
      journal.methodToJournal(groupJournaledNamed, "setPresentationName", args1);

      return groupJournaledNamed;
    }
  }


  public void exportAsJournal(CadExportJournal journal)
  {
    String featureManagerJournalName = CadExportJournalUtilities.asJournal(journal, getFeatureManager());

    // The returned journal name is discarded. If nothing in the tree is exportable, nothing is
    // journaled.
    exportFeatureGroup(journal, featureManagerJournalName, this);
  }
}
