package star.cadmodeler;

import java.awt.Color;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Collectors;

import star.annotation.Internal;
import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.NeoSubject;
import star.base.neo.NumericNameComparator;
import star.base.neo.SerializableEnum;
import star.cadmodeler.ui.BodyGroupNode;
import star.cadmodeler.vis.DrawableHandler;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;
import star.vis.TessellationDensityMode;

/**
 * This object represents a grouping of cad bodies and body groups.
 *
 */
@StarBean(display = "Body Group", hint = "A collection of Bodies or Body Groups")
public class BodyGroup extends NamedObject implements TopologicalEntity
{

  /**
   * One body group can be shown under several cad model nodes, so it keeps one UI node per model
   * node. Vector.add allows the same node to be held twice.
   */
  private Vector<BodyGroupNode> _bodyGroupNode = new Vector<>();

  private NeoSubject _componentChangedObservable = new NeoSubject();
  private NeoSubject _colorChangedObservable = new NeoSubject();
  protected NeoSubject _finishedObservable = new NeoSubject();
  private NeoSubject _unAssignedColorPropNameObservable = new NeoSubject();

  public enum VisibilityState
  {
    eHidden,
    eShown,
    ePartiallyShown;

    /**
     * Maps the integer sent by the server to a state. from returns null for any value outside
     * 0..2.
     */
    static final Map<Integer, VisibilityState> _map = new HashMap<>();

    static
    {
      _map.put(0, eHidden);
      _map.put(1, eShown);
      _map.put(2, ePartiallyShown);
    }

    public static VisibilityState from(int x)
    {
      return _map.get(x);
    }
  }

  public static final String VISIBILITY_STATE = "VisibilityState";

  public static final String COLOR_PREFERENCE = "BodyGroupColorPreference";

  public static final String OPACITY = "Opacity";

  public static final String COLOR = "ColorWithoutAlpha";

  /**
   * The key holds the server's flag saying whether a color is applied. getColor and
   * hasColorApplied both read it.
   */
  private static final String HAS_COLOR_APPLIED_KEY = "HasColorApplied";

  private static final String BODYGROUP_TESSELLATION_DENSITY_MODE_OPTION_TAG = "BodyGroupTessellationDensityMode";
  @StarField("Color    {Unassigned} ")
  public static final String UNASSIGNED_COLOR = Localizer.getField("UNASSIGNED_COLOR");

  @StarField("Color")
  public static final String ASSIGNED_COLOR = Localizer.getField("ASSIGNED_COLOR");

  /**
   * Constructor
   */
  public BodyGroup(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Return body group id from the cad backend.
   * @return integer value representing the bodyGroup ID.
   */
  @Override
  public int getCadId()
  {
    return getInt("CadId");
  }

  /**
   * Set/Init body group node
   */
  public void setBodyGroupNode(BodyGroupNode bodyGroupNode)
  {
    _bodyGroupNode.add(bodyGroupNode);
  }

  public void initBodyGroupNode(BodyGroupNode bodyGroupNode)
  {
    // Removes only the first occurrence of the given node. A node that was added twice stays
    // registered once.
    _bodyGroupNode.remove(bodyGroupNode);
  }

  /**
   *
   * @return the node belonging to an editor cad model node, or null
   */
  public BodyGroupNode getBodyGroupNode()
  {
    // Returns the first node whose cad model node is an editor node, or null if none is
    // registered.
    for (BodyGroupNode i : _bodyGroupNode)
    {
      if (i.getCadModelNode().isEditorNode())
        return i;
    }
    return null;
  }

  /**
   * Check if this body group is empty.
   */
  public boolean isEmpty()
  {
    return false;
  }

  /**
   * BodyGroup supports sending presentation name change changes to the part.
   */
  @Override
  public void setPresentationName(final String name)
  {
    // The trimmed name serves only to detect an unchanged name. The untrimmed name is what gets
    // journaled and sent to the server.
    final String trimmedName = name.trim();

    NeoJournableArgument[] argsArray = new NeoJournableArgument[]
    {
      new NeoStringArg(name)
    };
    // Journaling comes before the early return, so renaming to the current name is still recorded
    // in the journal.
    methodToJournal("setPresentationName", argsArray);

    if (trimmedName.equals(this.getPresentationName()))
    {
      return;
    }

    NeoProperty args = new NeoProperty();
    args.put("CadModel", this.getModel());
    args.put("Name", name);
    this.execute("RenameBodyGroup", args);
  }

  /**
   * Compare bodies by their body type, then by name.
   *
   */
  public static class BodyTypeComparator extends NumericNameComparator
  {
    @Override
    public int compare(Object o1, Object o2)
    {
      // Type ordering applies only when both objects are bodies. Comparisons involving a body
      // group fall back to name order.
      if (o1 instanceof Body && o2 instanceof Body)
      {
        // first by type.
        final int bodyType1 = ((Body) o1).getBodyType();
        final int bodyType2 = ((Body) o2).getBodyType();
        if (bodyType1 == bodyType2)
        {
          return super.compare(o1, o2);
        }
        else
        {
          // Lower body types sort first whatever their names, for example type 1 before type 2.
          // Within one type, numeric name order decides.
          Integer boxedType1 = new Integer(bodyType1);
          Integer boxedType2 = new Integer(bodyType2);
          return boxedType1.compareTo(boxedType2);
        }
      }
      else
      {
        return super.compare(o1, o2);
      }
    }
  }

  /**
   * Get child client-server managers comparator.
   *
   * @return a filtered children comparator object.
   */
  public Comparator<Object> getChildrenComparator()
  {
    return new BodyTypeComparator();
  }

  /**
   * Use getSortedChildren instead of this
   *
   */
  @Override
  public Collection<Object> getChildren()
  {
    // Body groups come first, then bodies, each in manager order and unsorted.
    Vector<Object> objects = new Vector<>();
    objects.addAll(getChildBodyGroupsMgr().getChildren());
    objects.addAll(getChildBodyMgr().getChildren());
    return objects;
  }

  /**
   * Get sorted list of all its child bodies and body groups.
   * Use this method instead of getChildren()
   *
   */
  public Collection<Object> getSortedChildren()
  {
    Vector<Object> children = new Vector<>();
    children.addAll(getChildren());
    // The sort runs on a new vector, so the managers' own collections keep their order.
    Collections.sort(children, getChildrenComparator());
    return children;
  }

  /**
   * Returns the BodyGroupManager containing its child body groups.
   */
  public BodyGroupManagerBase getChildBodyGroupsMgr()
  {
    return (BodyGroupManagerBase) getClientServerObject("ChildBodyGroups");
  }

  /**
   * Return bodyGroup ID from the cad backend.
   * @return integer value representing the bodygroup ID.
   */
  public int getId()
  {
    return getInt("BodyGroupId");
  }

  /**
   * This method return the manager containing all the body groups. It returns
   * the bodyGroup manager of which this body group is part. It is different from
   * getChildBodyGroupsMgr() which returns all its child body groups in body
   * group.
   * @return bodygroupManager
   */
  public BodyGroupManagerBase getManager()
  {
    return (BodyGroupManagerBase) this.getParent();
  }

  /**
   * Return the model that this bodyGroup belongs to.
   */
  @Override
  public CadModel getModel()
  {
    return (CadModel) getClientServerObject("CadModel");
  }

  /**
   * Returns the visibility state of this body group. It means whether body group is hidden or shown.
   * @return VisibilityState
   */
  public VisibilityState getVisibilityState()
  {
    // Null when the server reports a value that VisibilityState.from does not map.
    return VisibilityState.from(getInt(VISIBILITY_STATE));
  }

  /**
   * Returns the manager containing its child bodies
   */
  public BodyGroupBodyManagerBase getChildBodyMgr()
  {
    return (BodyGroupBodyManagerBase) getClientServerObject("ChildBodies");
  }

  /**
   * Returns whether this body group has at least one mesh body.
   *
   * @return boolean indicating if it has or not
   */
  public boolean hasMeshBody()
  {
    // && binds tighter than ||, so the server is asked when the model exists and the UI is
    // unlocked, or whenever a macro is playing. A locked UI with no macro playing gives false
    // without a server call.
    if ((getModel() != null) && !getModel().getDisplayOptions().isUserInterfaceLocked() || macroPlaying())
    {
      this.getModel().waitIfServerBusy();

      NeoProperty args = new NeoProperty();
      args.put("BodyGroup", this);

      NeoProperty result = executeAndWait("HasMeshBody", args);

      return (Boolean) result.get("HasMeshBody");
    }
    return false;
  }

  /**
   * Returns the set of bodies that are in this BodyGroup and also any sub-BodyGroup in this BodyGroup object.
   */
  public Vector<Body> getAllChildBodies()
  {
    // Uses the same gate as hasMeshBody. When it fails, the result is an empty vector rather than
    // null, so callers can iterate without a check.
    if ((getModel() != null) && !getModel().getDisplayOptions().isUserInterfaceLocked() || macroPlaying())
    {
      this.getModel().waitIfServerBusy();

      NeoProperty args = new NeoProperty();
      args.put("CadModel", this.getModel());
      args.put("BodyGroup", this);

      NeoProperty result = executeAndWait("GetAllChildBodies", args);

      return result.getObjectVector("AllChildBodies", getObjectRegistry());
    }
    return new Vector<>();
  }

  /**
   * Returns the sorted set of bodies that are in this BodyGroup and also any sub-BodyGroup in this BodyGroup object.
   *
   * @see getAllChildBodies
   */
  public Vector<Body> getSortedAllChildBodies()
  {
    Vector<Body> children = this.getAllChildBodies();
    // Sorts the vector returned by getAllChildBodies in place.
    Collections.sort(children, getChildrenComparator());
    return children;
  }

  /**
   * Returns the sorted child body groups held by the child body group manager.
   */
  public Vector<BodyGroup> getSortedChildBodyGroups()
  {
    Vector<BodyGroup> children = new Vector<>();
    // Each child is cast to BodyGroup. A child of another type in this manager throws
    // ClassCastException.
    children.addAll(
        this.getChildBodyGroupsMgr().getChildren().stream().map(BodyGroup.class::cast).collect(Collectors.toCollection(Vector::new)));
    Collections.sort(children, getChildrenComparator());

    return children;
  }

  /**
   * Returns the child body groups as reported by the server.
   *
   *
   */
  public Vector<BodyGroup> getChildBodyGroups()
  {
    // Blocks until the model's server is idle before sending the request.
    getModel().waitIfServerBusy();

    NeoProperty args = new NeoProperty();
    args.put("CadModel", this.getModel());

    NeoProperty result = executeAndWait("GetChildBodyGroups", args);

    return result.getObjectVector("ChildBodyGroups", getObjectRegistry());
  }

  /**
   * Returns the chain of parent body groups for this body group.
   *
   */
  public Vector<BodyGroup> getParentBodyGroups()
  {
    NeoProperty args = new NeoProperty();
    args.put("CadModel", this.getModel());
    args.put("BodyGroup", this);

    NeoProperty result = executeAndWait("GetParentBodyGroups", args);

    return result.getObjectVector("ParentBodyGroups", getObjectRegistry());
  }

  /**
   * Returns the notifier for any change.
   *
   * @return the notifier for any change.
   */
  public NeoSubject getComponentChangedObservable()
  {
    return _componentChangedObservable;
  }

  /**
   * Callback method called when there is a change in the body group.
   * @param arg NeoProperty arguments
   */
  public void BodyGroupChanged(NeoProperty arg)
  {
    // Refresh the children nodes, needed if this node has any of its
    // children nodes added/removed.
    refreshChildrenNodes();
  }

  public void refreshChildrenNodes()
  {
    _componentChangedObservable.notifyObservers();
  }

  /**
   * Returns the notifier for bodyGroupColor change.
   *
   * @return the notifier for any change.
   */
  public NeoSubject getColorChangedObservable()
  {
    return _colorChangedObservable;
  }

  /**
   * Callback method called when there is a change in the bodyGroup color.
   * @param arg NeoProperty arguments
   */
  public void BodyGroupColorChanged(NeoProperty arg)
  {
    refreshColorPreferenceProperty();
  }

  /**
   *  refresh Color preference property.
   *
   */
  public void refreshColorPreferenceProperty()
  {
    _colorChangedObservable.notifyObservers();
  }

  /**
   * Checks if this body group has any child body group which is hidden
   */
  public boolean hasHiddenChildBodyGroup()
  {
    // Get child body groups, not bodies
    boolean retVal = false;
    // Only child body groups are inspected, never bodies. Recursion goes only into children that
    // are themselves fully shown.
    Collection<Object> children = getChildBodyGroupsMgr().getChildren();
    for (Object childObj : children)
    {
      if (!(childObj instanceof BodyGroup))
        continue;
      BodyGroup bg = (BodyGroup) childObj;
      VisibilityState visibilityState = bg.getVisibilityState();
      // Any state other than eShown counts as hidden. This includes ePartiallyShown and a null
      // state from an unmapped server value.
      if (VisibilityState.eShown != visibilityState)
      {
        retVal = true;
        break;
      }
      // If state is ShowState then check if any of it's children are hidden
      else if (bg.hasHiddenChildBodyGroup())
      {
        // Now check its children if they are hidden.
        if (bg.hasHiddenChildBodyGroup()) // Recurse
        {
          retVal = true;
          break;
        }
      }
    }
    return retVal;
  }

  /**
   * Checks if otherBg can be pasted into this bg or not.
   *
   */
  public boolean CanBePasted(BodyGroup otherBg)
  {
    NeoProperty args = new NeoProperty();
    args.put("CadModel", this.getModel());
    args.put("OtherBodyGroup", otherBg);
    // The method returns the server's IsPasted flag as the answer to whether otherBg can be
    // pasted.
    NeoProperty result = execute("CanBePasted", args);
    return result.getBoolean("IsPasted");
  }

  /**
   * Checks if any body/bodygroup from the given list can be added/dropped into this
   * body group and returns the list of valid bodies/bodygroups.
   * @param draggedTopols TopologicalEntity vector
   * @return Vector of valid body/bodygroups.
   */
  public Vector<TopologicalEntity> getValidPasteTopols(Vector<TopologicalEntity> draggedTopols)
  {
    NeoProperty args = new NeoProperty();
    args.put("CadModel", this.getModel());
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "DraggedTopols", draggedTopols);
    // This uses the same command name as CanBePasted, but it sends DraggedTopols and reads back
    // the subset the server accepts under ValidDraggedTopols.
    NeoProperty result = execute("CanBePasted", args);

    return this.getModel().getCadObjectRepository().getTopologicalEntityVector(result, "ValidDraggedTopols");
  }

  /**
   * Returns the path name of this body group, as reported in its statistics.
   *
   */
  public String getPathName()
  {
    NeoProperty args = new NeoProperty();
    args.put("CadModel", this.getModel());
    args.put("BodyGroup", this);

    NeoProperty statistics = execute("GetBodyGroupStatistics", args);

    return statistics.getString("Path");
  }

  /**
   * Allows users to drag/drop bodyGroup/body on it. Implicit Re-Group
   * will be created no matter any bodies/body groups are selected.
   * @param draggedTopols Selected bodies/bodygroups from the body group manager
   * @return ReGroup
   */
  public ReGroup reGroup(Collection<TopologicalEntity> draggedTopols)
  {
    NeoProperty args = new NeoProperty();
    args.put("CadModel", this.getModel());

    Vector<BodyGroup> bgs = new Vector<>();
    Vector<Body> bodies = new Vector<>();

    // Entities that are neither a BodyGroup nor a Body are left out of the command. They still
    // appear in the journal entry, which records the full draggedTopols collection.
    for (TopologicalEntity topol : draggedTopols)
    {
      if (topol instanceof BodyGroup)
      {
        bgs.add((BodyGroup) topol);
      }
      else if (topol instanceof Body)
      {
        bodies.add((Body) topol);
      }
    }
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]
    {
      new NeoJournalObjectVectorArg(draggedTopols)
    };
    // Journaling happens before the server command in both reGroup overloads.
    methodToJournal("reGroup", argsArray);

    NeoCommandHelper.addClientServerObjectsTo(args, "BodyGroups", bgs);
    NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", bodies);

    NeoProperty result = execute("ReGroupToBG", args);

    // The server returns the key of the newly created ReGroup, which is resolved through the
    // object registry.
    ClientServerObjectKey newReGroupKey = result.getObjectKey("ReGroup", getObjectRegistry());
    return (ReGroup) newReGroupKey.getObject();
  }

  /**
   * Allows users to drag/drop bodyGroup/body on it. Implicit Re-Group
   * will be created no matter any bodies/body groups are selected.
   * @param draggedBodies Selected bodies from the body group manager
   * @param draggedBodyGroups Selected bodygroups from the body group manager
   * @return ReGroup
   */
  public ReGroup reGroup(Vector<Body> draggedBodies, Vector<BodyGroup> draggedBodyGroups)
  {
    NeoProperty args = new NeoProperty();
    args.put("CadModel", this.getModel());

    NeoJournableArgument[] argsArray = new NeoJournableArgument[]
    {
      new NeoJournalObjectVectorArg(draggedBodies), new NeoJournalObjectVectorArg(draggedBodyGroups)
    };
    methodToJournal("reGroup", argsArray);

    NeoCommandHelper.addClientServerObjectsTo(args, "BodyGroups", draggedBodyGroups);
    NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", draggedBodies);

    NeoProperty result = execute("ReGroupToBG", args);

    ClientServerObjectKey newReGroupKey = result.getObjectKey("ReGroup", getObjectRegistry());
    return (ReGroup) newReGroupKey.getObject();
  }

  /**
   * Returns the Java journal string associated with this BodyGroup relative to the parent ClientServerObject.
   * @param child The child ClientServerObject to get the journal string from
   * @return Journal String
   */
  @Override
  public String journalChild(ClientServerObject child)
  {
    // This prefix is only used for the child body group manager. Every other child takes the
    // inherited journal string instead.
    String j = asJournalSymbol() + ".";

    if (child == this.getChildBodyGroupsMgr())
    {
      j += "getChildBodyGroupsMgr()";
    }
    else
    {
      j = super.journalChild(child);
    }
    return j;
  }

  /**
   * The asJournal method returns a string representing the Java command that the
   * JournalManager will register when this method is invoked within a journal.
   *
   */
  @Override
  public String asJournal()
  {
    // A topology-based journal string is preferred. The presentation-name form is the fallback
    // whenever the server reports no usable method or no string.
    String j = journalTopology();
    if (null == j)
    {
      j = journalByPresentationName();
    }
    return j;
  }

  /**
   * Returns the entity id for the topological entity
   */
  @Override
  public int getEntityId()
  {
    return getInt("EntityId");
  }

  /**
   * Returns the parasolid entity id for the topological entity
   */
  @Override
  public int getParasolidId()
  {
    return getInt("ParasolidId");
  }

  /**
   * This api returns the assigned name for topology.
   */
  @Override
  public String getAssignedName()
  {
    NeoProperty args = new NeoProperty();
    args.put("Entity", this);
    args.put("CadModel", this.getModel());
    NeoProperty response = execute("GetAssignedName", args);
    return response.getString("AssignedName");
  }

  /**
   * Returns the bodyGroup statistics.
   */
  @Override
  public NeoProperty getStatistics()
  {
    NeoProperty args = new NeoProperty();
    args.put("CadModel", this.getModel());
    args.put("BodyGroup", this);

    return execute("GetBodyGroupStatistics", args);
  }

  /**
   * Returns the bodyGroup persistent Name statistics.
   */
  @Override
  public NeoProperty getPersistentNameStatistics()
  {
    return null;
  }

  /**
   * Returns the persistent name for this entity
   */
  @Override
  public String getPersistentName()
  {
    NeoProperty args = new NeoProperty();
    args.put("Entity", this);
    args.put("CadModel", this.getModel());
    NeoProperty response = execute("GetPersistentName", args);
    return response.getString("PersistentName");
  }

  /**
   * Returns a journal string for this BodyGroup using the presentation name as a getter
   * @return String
   */
  @Override
  public String journalByPresentationName()
  {
    String bodyGroupStr = getManager().asJournalSymbol();
    // The result is the manager's journal symbol followed by a getBodyGroup call with this group's
    // string argument, wrapped by getTypeCast.
    String bgStr = bodyGroupStr + ".getBodyGroup(" + getAsStringArg() + ")";
    return getTypeCast(bgStr);
  }

  /**
   * Gets the topology journaling information from the server and calculates the journal string based on the
   * reported method.
   * @return string
   */
  @Override
  public String journalTopology()
  {
    NeoProperty args = new NeoProperty();
    args.put("Entity", this);
    // The model's flag is passed so the server can steer away from user-defined names when
    // choosing the journaling method.
    args.put("AvoidUserDefineName", this.getModel().isStopJournalingUsingPresentationName());
    NeoProperty response = this.getModel().execute("GetTopologicalEntityJournalingInformation", args);
    // A response without JournalMethod keeps eNone. That path leads to a null return and the
    // presentation-name fallback.
    CadModelJournalInfo.JournalingMethod method = CadModelJournalInfo.JournalingMethod.eNone;
    if (response.containsKey("JournalMethod"))
    {
      method = CadModelJournalInfo.JournalingMethod.fromInteger(response.getInt("JournalMethod"));
    }
    CadModelJournalInfo journalInfo = null;
    switch (method)
    {
      case eJournalByTopologicalName:
        journalInfo = new TopologyNameBasedJournalInfo(this.getModel().getObjectRegistry());
        break;
      case eJournalByFeatureIndex:
        journalInfo = new FeatureIndexBasedJournalInfo(this.getModel().getObjectRegistry());
        break;
      case eJournalByLocation:
        journalInfo = new LocationBasedJournalInfo(this.getModel().getObjectRegistry());
        break;
      default:
        break;
    }

    if (journalInfo != null)
    {
      journalInfo.fromNeoProperty(response);
      String journalString = journalInfo.getJournalString();
      if (journalString != null)
      {
        return getTypeCast(journalString);
      }
    }
    return null;
  }

  @Override
  public NeoSubject getFinishedObservable()
  {
    return _finishedObservable;
  }

  /**
   * Get BodyGroup name
   *
   * @return name
   *
   */
  @Internal
  @StarBeanProperty(display = "Name", hint = "Body Group Name")
  public String getPresentationNameProp()
  {
    return getPresentationName();
  }

  /**
   * Set BodyGroup name
   *
   * @param name
   *
   */
  @Internal
  public void setPresentationNameProp(String name)
  {
    setPresentationName(name);
  }

  /**
   * Sets the color of this BodyGroup. Red, green, and blue (RGB) components range between 0 (darkest) and 255
   * (lightest).
   *
   * @param red
   *          A value between 0 and 255 representing the amount of red in the color.
   * @param green
   *          A value between 0 and 255 representing the amount of green in the
   *          color.
   * @param blue
   *          A value between 0 and 255 representing the amount of blue in the
   *          color.
   * @param alpha
   *          A value between 0 and 255 representing the amount of opacity in
   *          the color (0 is transparent, 255 is opaque).
   */
  public void setColor(int red, int green, int blue, int alpha)
  {
    // java.awt.Color throws IllegalArgumentException if any component lies outside 0..255.
    this.setColor(new Color(red, green, blue, alpha));
  }

  /**
   * Sets the color of this BodyGroup. Red, green, and blue (RGB) components range between 0 (darkest) and 255
   * (lightest).
   *
   * @param color
   *          The color to set for this BodyGroup.
   */
  public void setColor(Color color)
  {
    // Highlights are cleared before the server changes the color. setOpacity and
    // setBodyGroupColorPreference do the same.
    DrawableHandler drawableHandler = this.getModel().hasDrawableHandler();
    if (drawableHandler != null)
    {
      drawableHandler.clearHighLights();
    }

    NeoProperty args = new NeoProperty();

    args.put("ColorVec", ColorUtilities.convertColorToIntVector(color));

    this.execute("SetBodyGroupColor", args);

    // The journal records the four int components, so replay goes through setColor(int, int, int,
    // int). Journaling follows the server command.
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]
    {
      new NeoIntArg(color.getRed()), new NeoIntArg(color.getGreen()), new NeoIntArg(color.getBlue()), new NeoIntArg(color.getAlpha())
    };
    methodToJournal("setColor", argsArray);
  }

  /**
   * Returns the BodyGroup color. Value of each color components range between 0 (weakest) and 1.0(strongest)
   *
   * @return
   *          the current color of this BodyGroup.
   */
  public Color getColor()
  {
    NeoProperty args = new NeoProperty();
    args.put("CadModel", this.getModel());

    NeoProperty response = this.execute("GetBodyGroupColor", args);

    DoubleVector colorVec = null;

    if (response.containsKey("ColorVec"))
    {
      colorVec = response.getDoubleVector("ColorVec");
    }

    // Every getColor call also notifies the unassigned-color observers, whenever the server
    // reports the flag. Property views reading the color therefore refresh that label as a side
    // effect.
    if (response.containsKey(HAS_COLOR_APPLIED_KEY))
    {
      _unAssignedColorPropNameObservable.notifyObservers(Boolean.valueOf(response.getBoolean(HAS_COLOR_APPLIED_KEY)));
    }

    // Gray is returned when the server sends no color. getDefaultColor returns null in the same
    // case.
    Color retVal = Color.GRAY;

    if (null != colorVec && !colorVec.isEmpty())
    {
      // The server sends components in the range 0..1, and a non-empty vector must hold four
      // entries, RGBA. For example {1.0, 0.5, 0.0, 1.0} becomes Color(255, 128, 0, 255), because
      // each float is scaled by 255 and rounded.
      retVal = new Color(colorVec.get(0).floatValue(), colorVec.get(1).floatValue(),
          colorVec.get(2).floatValue(), colorVec.get(3).floatValue());
    }
    return retVal;
  }

  /**
   * Returns the color of the BodyGroup without opacity.
   */
  @StarBeanProperty(display = "Color", hint = "Body Group color")
  public Color getColorWithoutAlpha()
  {
    Color color = getColor();

    // The three-argument constructor sets alpha to 255, so the returned color is always opaque.
    return color != null ? new Color(color.getRed(), color.getGreen(), color.getBlue()) : Color.GRAY;
  }

  /**
   * Sets the color of the BodyGroup without opacity.
   */
  public void setColorWithoutAlpha(Color color)
  {
    // Keeps the current opacity by scaling it to 0..255 with truncation. For example, opacity 0.5
    // gives (int) 127.5 = 127.
    setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), (int) (getOpacity() * 255)));
  }

  /**
   * Returns the opacity of the BodyGroup, a value between 0 and 1 where 0
   * represents a body group that is completely transparent and 1 represents a body group
   * that is completely opaque.
   *
   * @return
   *          This BodyGroup's opacity value.
   */
  @StarBeanProperty(display = "Opacity", hint = "Opacity value for the color", booleanValues =
  {
    @StarBeanProperty.BooleanValue(key = "Use_Slider", value = true)
  })
  @StarBeanBounded(min = 0.0, max = 1.0)
  public double getOpacity()
  {
    // 1.0 (opaque) is returned when the UI is locked with no macro playing, or when the server
    // omits the opacity.
    double retVal = 1.0;

    if ((!this.getModel().getDisplayOptions().isUserInterfaceLocked()) || macroPlaying())
    {
      NeoProperty args = new NeoProperty();
      args.put("CadModel", this.getModel());
      args.put("TopologicalEntity", this);

      NeoProperty result = this.execute("GetTopolOpacity", args);

      if (result.containsKey("Opacity"))
      {
        retVal = result.getDouble("Opacity");
      }
    }
    return retVal;
  }

  /**
   * Sets the opacity of this BodyGroup.
   *
   * @param val
   *          The opacity value of this BodyGroup.
   */
  public void setOpacity(double val)
  {
    DrawableHandler drawableHandler = this.getModel().hasDrawableHandler();
    if (drawableHandler != null)
    {
      drawableHandler.clearHighLights();
    }

    NeoProperty args = new NeoProperty();

    args.put("TopologicalEntity", this);
    args.put("Opacity", val);

    this.execute("SetTopolOpacity", args);

    NeoJournableArgument[] argsArray = new NeoJournableArgument[]
    {
      new NeoDoubleArg(val)
    };
    methodToJournal("setOpacity", argsArray);

    // Opacity is part of the displayed color, so color observers are notified after the change.
    refreshColorPreferenceProperty();

  }

  /**
   * If true, it honors bodygroup color otherwise honors body color.
   */
  @StarBeanProperty(display = "Override Upstream Color", hint = "Override Upstream Color")
  public boolean getBodyGroupColorPreference()
  {
    boolean retVal = false;

    NeoProperty args = new NeoProperty();
    args.put("CadModel", this.getModel());

    NeoProperty result = this.execute("GetBodyGroupColorPreference", args);

    if (result.containsKey(COLOR_PREFERENCE))
    {
      retVal = result.getBoolean(COLOR_PREFERENCE);
    }
    return retVal;
  }

  /**
   * If true, it honors bodygroup color otherwise honors body color.
   *
   * @param flag
   */
  public void setBodyGroupColorPreference(boolean flag)
  {
    NeoProperty args = new NeoProperty();
    CadModel model = this.getModel();
    args.put("CadModel", model);
    args.put(COLOR_PREFERENCE, flag);
    this.execute("SetBodyGroupColorPreference", args);
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]
    {
      new NeoBoolArg(flag)
    };
    methodToJournal("setBodyGroupColorPreference", argsArray);

    DrawableHandler drawableHandler = model.hasDrawableHandler();
    if (drawableHandler != null)
    {
      drawableHandler.clearHighLights();
    }
    // The model is redisplayed only after the preference is stored and journaled, so the display
    // reflects the new setting.
    model.displayModelBasedOnColorPreference();
  }

  /**
   * Checks if this body group has a color applied.
   */
  public boolean hasColorApplied()
  {
    boolean retVal = false;

    NeoProperty args = new NeoProperty();
    args.put("CadModel", this.getModel());

    // Uses the same server command as getColor but only reads the flag. Unlike getColor, it
    // notifies no observers.
    NeoProperty response = this.execute("GetBodyGroupColor", args);

    if (response.containsKey(HAS_COLOR_APPLIED_KEY))
    {
      retVal = response.getBoolean(HAS_COLOR_APPLIED_KEY);
    }
    return retVal;
  }

  /**
   * Returns the tessellation density mode for this body group.
   *
   * @return The density Mode.
   */
  @Internal
  @StarBeanProperty(display = "Display Resolution", hint = "Body group display resolution", link = BODYGROUP_TESSELLATION_DENSITY_MODE_OPTION_TAG, readOnly = false)
  public TessellationDensityMode getBodyGroupTessellationDensityModeEnum()
  {
    // 0 is used when the server omits the mode, and it is mapped through SerializableEnum like any
    // other value.
    int retVal = 0;
    NeoProperty args = new NeoProperty();
    args.put("BodyGroup", this);
    args.put("CadModel", this.getModel());

    NeoProperty result = this.execute("GetBodyGroupTessellationDensityMode", args);

    if (result.containsKey("TessellationDensityMode"))
    {
      retVal = result.getInt("TessellationDensityMode");
    }
    return (TessellationDensityMode) SerializableEnum.Utils.getElement(TessellationDensityMode.class, retVal);
  }

  /**
   * Set the tessellation density mode for this body group.
   *
   * @param option
   *          Density mode.
   */
  public void setBodyGroupTessellationDensityMode(final TessellationDensityMode option)
  {
    // Runs on the caller's thread, so a later read sees the new mode and a failure reaches the
    // caller.
    Vector<BodyGroup> bodyGroups = new Vector<>();
    bodyGroups.add(this);
    setBodyGroupTessellationDensityMode(bodyGroups, option);
  }

  /**
   * Set the tessellation density mode for the given body groups.
   *
   * @param option
   *          Density mode value.
   */
  public static void setBodyGroupTessellationDensityMode(final Vector<BodyGroup> bodyGroups, final int option)
  {
    setBodyGroupTessellationDensityMode(bodyGroups, (TessellationDensityMode) SerializableEnum.Utils.getElement(TessellationDensityMode.class, option));
  }

  /**
   * Set the tessellation density mode for this body groups.
   *
   * @param option
   *          Density mode.
   */
  public static void setBodyGroupTessellationDensityMode(final Vector<BodyGroup> bodyGroups, final TessellationDensityMode option)
  {
    // An empty list returns without a command or a journal entry. The first element supplies the
    // model, runs the command and journals it for all groups.
    if (bodyGroups.isEmpty()) return;

    for (BodyGroup bg : bodyGroups)
    {
      // The message prints at most once, however many groups hold mesh bodies. The command is
      // still sent for every group, including those with mesh bodies.
      if (bg.hasMeshBody())
      {
        bg.getModel().getSimulation().println("Tessellation density mode for mesh bodies will be ignored.");
        break;
      }
    }


    NeoProperty args = new NeoProperty();
    NeoCommandHelper.addClientServerObjectsTo(args, "BodyGroups", bodyGroups);
    args.put("CadModel", bodyGroups.firstElement().getModel());
    // The enum travels to the server and the journal as its integer value. That matches the int
    // overload used on replay.
    args.put("TessellationDensityMode", option.getValue());

    bodyGroups.firstElement().execute("SetBodyGroupTessellationDensityMode", args);

    NeoJournableArgument[] argsArray = new NeoJournableArgument[]
    {
      new NeoJournalObjectVectorArg(bodyGroups), new NeoIntArg(option.getValue())
    };
    bodyGroups.firstElement().methodToJournal("setBodyGroupTessellationDensityMode", argsArray);

  }

  /**
   *
   * @return false
   */
  public boolean canBulkRename()
  {
    return false;
  }

  /**
   * This method indicates if the topological entity has an effective color, which may be local, inherited, or ancestral.
   * In many cases such an effective color is not applied to the data.
   *
   * For example, the color of a face may be displayed for a solver mesh associated with the part. In that case the face
   * color appears not on the model, but only on the mesh.

   * Callers should honor the effective color if it exists.
   *
   * @return
   *        The color of this body group.
   */
  @Override
  public Color hasColor()
  {
    // Delegates to getColor, so the result is never null, and it triggers the same observer
    // notification.
    return getColor();
  }

  /**
   * Returns the default color of the topology.
   *
   * @return
   *       The default topology color.
   */
  @Override
  public Color getDefaultColor()
  {
    NeoProperty args = new NeoProperty();
    args.put("TopologicalEntity", this);
    args.put("CadModel", this.getModel());

    NeoProperty response = this.execute("GetDefaultColorOfTopology", args);

    DoubleVector colorVec = null;

    if (response.containsKey("ColorVec"))
    {
      colorVec = response.getDoubleVector("ColorVec");
    }

    // Null, unlike getColor's gray, signals that the server reported no default color.
    Color retVal = null;

    if (null != colorVec && !colorVec.isEmpty())
    {
      retVal = new Color(colorVec.get(0).floatValue(), colorVec.get(1).floatValue(),
          colorVec.get(2).floatValue(), colorVec.get(3).floatValue());
    }
    return retVal;
  }

  /**
   * Get NeoSubject notified whether a color is applied (e.g. Unassigned color).
   *
   * @return NeoSubject
   */
  public NeoSubject getUnAssignedColorPropNameObservable()
  {
    return _unAssignedColorPropNameObservable;
  }

  /**
   * API to get the Structure of MetaData.
   * @return NeoProperty
   */
  public NeoProperty getMetaData()
  {
    NeoProperty args = new NeoProperty();
    args.put("BodyGroup", this);
    args.put("CadModel", this.getModel());
    NeoProperty response = this.execute("GetBodyGroupMetaData", args);
    return response.getNeoProperty("MetaData");
  }

  /**
   * API to get the body group's MetaData as a String.
   * @return String
   */
  @StarBeanProperty(display = "Metadata", hint = "Auxiliary Body Data", expert = true)
  public String getMetaDataString()
  {
    return Utilities.getAsString(this.getMetaData());
  }

  /**
   * API to set the MetaData using String.
   */
  public void setMetaDataString(String dataString)
  {
    // The journal entry is written before the server applies the metadata.
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]
    {
      new NeoStringArg(dataString)
    };
    methodToJournal("setMetaDataString", argsArray);

    NeoProperty args = new NeoProperty();
    args.put("MetaDataString", dataString);
    this.execute("SetMetaData", args);
  }

  /**
   * API to get the Leaf Composite BodyGroup property.
   * @return boolean
   */
  @StarBeanProperty(display = "Leaf Composite", hint = "Leaf Composite", readOnly = true, index = 10)
  public boolean getIsLeafComposite()
  {
    return getBoolean("IsLeafComposite");
  }
}
