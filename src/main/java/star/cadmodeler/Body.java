/*
 * Represents one CAD body as a client-side proxy whose data lives on a server: most getters and
 * setters pack a NeoProperty, run a named command through execute, and read keys back from the
 * response. Setters that change the model also write a journal entry through methodToJournal, and
 * color and opacity setters then notify the color observable so that property views refresh. Reads
 * of color and opacity skip the server while the model's display options report a locked user
 * interface and no macro is playing, and return fixed defaults instead. The owning model is always
 * found by walking up two parents, through the BodyManager to the CadModel. Journal text is built
 * from server-chosen topology information first, falling back to a lookup by presentation name.
 */
package star.cadmodeler;

import java.awt.Color;
import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.NeoSubject;
import star.base.neo.SerializableEnum;
import star.cadmodeler.ui.BodyNode;
import star.cadmodeler.vis.DrawableHandler;
import star.common.Selectable;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;
import star.vis.TessellationDensityMode;

@StarBean(
    display = "Body",
    hint = "A Body"
)
public class Body extends NamedObject
  implements Selectable, TopologicalEntity 
{
  /**
   * UI nodes registered through setBodyNode; getBodyNode picks the editor one among them.
   */
  private Vector<BodyNode> _bodyNode;
  private NeoSubject _componentChangedObservable;
  protected NeoSubject _finishedObservable;
  private NeoSubject _colorChangedObservable;
  private NeoSubject _unAssignedColorPropNameObservable;
    
  /**
   * Read once when the class loads; when set, editor-mode children also include the face, edge and
   * vertex managers.
   */
  public static final boolean SHOW_CHILDREN = 
          System.getenv("3D_CAD_SHOW_BODY_CHILDREN") != null; 
  
  /**
   * Read once when the class loads; when unset, every new Body hides its BasicBodyName property.
   */
  public static final boolean SHOW_PERSISTENT_NAMES = 
          System.getenv("3D_CAD_SHOW_PERSISTENT_NAMES") != null;

  /**
   * Used as the display name of the opacity bean property.
   */
  public static final String OPACITY = "Opacity";
  public static final String COLOR = "ColorWithoutAlpha";
  /**
   * Response key of the GetBodyColor command that tells whether a color was explicitly applied.
   */
  private static final String HAS_COLOR_APPLIED_KEY = "HasColorApplied";

  @StarField("Color    {Unassigned}")
  public static final String UNASSIGNED_COLOR = Localizer.getField("UNASSIGNED_COLOR");

  @StarField("Color")
  public static final String ASSIGNED_COLOR = Localizer.getField("ASSIGNED_COLOR");
  /**
   * Used both as the request key when setting the mode and as the response key when reading it.
   */
  public static final String TESSELLATION_DENSITY_MODE_OPTION_TAG = "TessellationDensityMode";
  
  public Body(ClientServerObjectKey key) {
    super(key);
    _bodyNode = new Vector<BodyNode>();
    _componentChangedObservable = new NeoSubject();
    _finishedObservable = new NeoSubject();
    _colorChangedObservable = new NeoSubject();
    _unAssignedColorPropNameObservable = new NeoSubject();

    // Scans the bean property descriptors and hides the one named BasicBodyName, so the property
    // sheet does not show it unless the environment variable is set.
    if (!SHOW_PERSISTENT_NAMES) {
      for (int i = 0; i < getBeanPropertyDescriptors().length; i++) {
        if (getBeanPropertyDescriptors()[i].getName().equals("BasicBodyName")) {
          getBeanPropertyDescriptors()[i].setHidden(true);
        }
      }
    }
  }

  @Override
  public int getCadId() {
    return this.getInt("CadId");
  }


  /**
   * Adds to the list rather than replacing, so a body can have several nodes at once, for example
   * from different views.
   */
  public void setBodyNode(BodyNode bodyNode) {
    _bodyNode.add(bodyNode);
  }

  /**
   * Removes the given node; a node never added leaves the list unchanged.
   */
  public void initBodyNode(BodyNode bodyNode) {
    _bodyNode.remove(bodyNode);
  }

  public BodyNode getBodyNode() {
    // Returns the first registered node whose model node is an editor node, in insertion order, or
    // null when none is.
    for (BodyNode node : this._bodyNode) {
      if (node.getCadModelNode().isEditorNode()) return node;
    }
    return null;
  }

  public BodyManager getManager() {
    return (BodyManager)getParent();
  }
  
  /**
   * The face, edge and vertex managers come from the model's CAD object repository, keyed by this
   * body and a type name, while the named-entity managers below are plain client-server children.
   */
  public FaceManager getFaceManager() {
    return (FaceManager)getModel().
      getCadObjectRepository().getCadObject(this, 
        "CadObjectFaceManager");
  }
  
  public EdgeManager getEdgeManager() {
    return (EdgeManager)getModel().
      getCadObjectRepository().getCadObject(this,
        "CadObjectEdgeManager");
  }
  
  public VertexManager getVertexManager() {
    return (VertexManager)getModel().
      getCadObjectRepository().getCadObject(this, 
        "CadObjectVertexManager");
  }
  
  public NamedFacesManager getNamedFacesManager() {
    return (NamedFacesManager)getClientServerObject("NamedFacesManager");
  }
  
  public NamedEdgesManager getNamedEdgesManager() {
    return (NamedEdgesManager)getClientServerObject("NamedEdgesManager");
  }
  
  public NamedVerticesManager getNamedVerticesManager() {
    return (NamedVerticesManager)getClientServerObject("NamedVerticesManager");
  } 

  /** @return The Feature that created this body. */
  public Feature getFeature() {
    return (Feature) getClientServerObject("ParentFeature");
  }
  
  public boolean isEmpty() {
    return false;
  }

  /**
   * Non-editor mode always yields an empty collection. In editor mode the named face and edge
   * managers are always listed, and the named vertices manager only when it holds at least one
   * named vertex.
   */
  public Collection<Object> getChildren(boolean isEditorMode) {
    Vector<Object> objects = new Vector<Object>();
    if (isEditorMode) {
      if (SHOW_CHILDREN) {
        objects.add(getFaceManager());
        objects.add(getEdgeManager());
        objects.add(getVertexManager());
      }
      objects.add(getNamedFacesManager());
      objects.add(getNamedEdgesManager());
      NamedVerticesManager namedVerticesMgr = getNamedVerticesManager();
      if (namedVerticesMgr.hasNamedVertices()) {
        objects.add(namedVerticesMgr);
      }
    }
    return objects;
  }
  
  @Override
  public CadModel getModel() {
    // Casts fail if the body is not parented by a BodyManager inside a CadModel.
    BodyManager mng = (BodyManager) getParent();
    return (CadModel)mng.getParent();
  }

  @Override
  public String journalChild(ClientServerObject child) {
    String j = this.asJournalSymbol() + ".";
    if (child == getNamedFacesManager()) {
      j += "getNamedFacesManager()";
    } else if (child == getNamedEdgesManager()) {
      j += "getNamedEdgesManager()";
    } else if (child == getNamedVerticesManager()) {
      j += "getNamedVerticesManager()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }
  
  /**
   * Matches the repository-backed face, edge and vertex managers by identity and appends the
   * matching getter call to this body's journal symbol.
   */
  public String journalChild(CadObject child) {
    String j = this.asJournalSymbol() + ".";
    if (child == getFaceManager()) {
      j += "getFaceManager()";
    } else if (child == getEdgeManager()) {
      j += "getEdgeManager()";
    } else if (child == getVertexManager()) {
      j += "getVertexManager()";
    }
    return j;
  }
  
  public boolean hasAmbiguousClassName() {
    return true;
  }
  
  /**
   * Returns the basic body name for this body. The basic body name is the name of
   * the body name without the extra additions.
   * @return -- <code>String</code> basic body name. 
   */
  @StarBeanProperty(display = "Basic Name", hint = "Basic Name")
  public String getBasicBodyName() {
    return getString("BasicBodyName");
  }

  /**
   * Returns true if the body is hidden.
   * @return -- <code>boolean</code>.
   * 
   */
  public boolean isHidden() {
    return getBoolean("IsHidden");
  }  
  
  
  /**
   * Returns the body type of the body.
   * @return -- <code>int</code> body type.
   */
  public int getBodyType() {
    return getInt("BodyType");
  }  
  
  /*
   * Returns true if the body is a mesh body.
   * @return -- <code>boolean</code>.
   */
  public boolean isMeshBody() {
    // Only body type codes 3 and 4 count as mesh bodies; the type is fetched from the server for
    // each comparison.
    return getBodyType() == 3 || getBodyType() == 4;
  }

  /*
   * Sets a presentation name for the body.
   * @param name -- <code>String</code> presentation name. 
   */  
  @Override
  public void setPresentationName(final String name) { 
    
    // The journal entry is written before the RenameBody command runs, so it is recorded even if
    // the rename then fails.
    NeoJournableArgument[] argsArray =
    {
      new NeoStringArg( name ),
    };
    methodToJournal( "setPresentationName",  argsArray);

    final NeoProperty args = new NeoProperty(); 
    args.put( "Name", name);
        
    execute("RenameBody", args);
  }    


  /**
   * Returns the name of the body.
   * @return -- <code>String</code> body name.
   */
  @Internal
  @StarBeanProperty(display = "Name", hint = "Body Name")
  public String getPresentationNameProp() {
    return getPresentationName();
  }
  @Internal
  public void setPresentationNameProp(String name) {
    setPresentationName(name);
  }
  
  public NeoSubject getComponentChangedObservable() {
    return this._componentChangedObservable;
  }
  
  public void refreshChildrenNodes() {
    _componentChangedObservable.notifyObservers();
  }    
 
  @Override
  public String journalByPresentationName() {
    String modelStr = getModel().asJournalSymbol();
    String b = modelStr + ".getBody(" + getAsStringArg() + ")";
    return getTypeCast(b);
  }
  
  
  /**
   * Returns the face with the given presentation name from the body.
   * @param presentationName -- presentation name.
   * @return -- <code>Face</code> with the matching name else null;
   * @see Face
   */
  public Face getFace(String presentationName) {
    return getFaceManager().getObject(presentationName);
  }
  
  /**
   * Returns the edge with the given presentation name from the body.
   * @param presentationName -- presentation name.
   * @return -- <code>Edge</code>. with the matching name else null.
   * @see Edge
   */
  public Edge getEdge(String presentationName) {
    return getEdgeManager().getObject(presentationName);
  }
  
  /**
   * Returns the vertex with the given presentation name from the body.
   * @param presentationName -- presentation name.
   * @return -- <code>Vertex</code> with the matching name else null.
   * @see Vertex
   */
  public Vertex getVertex(String presentationName) {
    return getVertexManager().getObject(presentationName);   
  }
  
  /**
   * Runs the command first and journals after it, so a failing command leaves no journal entry.
   */
  public void setUnNamedFacesDefaultAttributeName(String name) { 
    NeoProperty args = new NeoProperty();
    args.put("Name", name);
    execute("SetUnNamedFacesDefaultAttributeName",args);  
    
    NeoJournableArgument[] argsArray =
    {
      new NeoStringArg(name)
    };
    methodToJournal( "setUnNamedFacesDefaultAttributeName", argsArray);
  }
  
  /**
   * The read is journaled as well, then the name is taken from the Name key of the response.
   */
  public String getUnNamedFacesDefaultAttributeName() {
    NeoProperty args = new NeoProperty();
    NeoProperty outProperties =
      execute("GetUnNamedFacesDefaultAttributeName",
              args);
    methodToJournal( "getUnNamedFacesDefaultAttributeName"); 
    return outProperties.getString("Name");
  }

  public void setUnNamedEdgesDefaultAttributeName(String name) { 
    NeoProperty args = new NeoProperty();
    args.put("Name", name);
    execute("SetUnNamedEdgesDefaultAttributeName",args);
    
    NeoJournableArgument[] argsArray =
    {
      new NeoStringArg(name)
    };
    
    methodToJournal( "setUnNamedEdgesDefaultAttributeName", argsArray);
  }
  
  public String getUnNamedEdgesDefaultAttributeName() {
    NeoProperty args = new NeoProperty();
    NeoProperty outProperties =
      execute("GetUnNamedEdgesDefaultAttributeName",
              args);
    methodToJournal( "getUnNamedEdgesDefaultAttributeName");
    return outProperties.getString("Name");
  }
  
  /**
   * Same command as the plain setter but with the CreateFeatureForcefully flag set, and journaled
   * under a distinct method name ending in 2.
   */
  @Deprecated
  public void setUnNamedFacesDefaultAttributeNameForcefully(String name) { 
    NeoProperty args = new NeoProperty();
    args.put("Name", name);
    args.put("CreateFeatureForcefully", true);
    execute("SetUnNamedFacesDefaultAttributeName",args);  

    NeoJournableArgument[] argsArray =
    {
      new NeoStringArg(name)
    };    
    methodToJournal( "setUnNamedFacesDefaultAttributeName2", argsArray);
  }

  @Deprecated
  public void setUnNamedEdgesDefaultAttributeNameForcefully(String name) { 
    NeoProperty args = new NeoProperty();
    args.put("Name", name);
    args.put("CreateFeatureForcefully", true);
    execute("SetUnNamedEdgesDefaultAttributeName",args);  

    NeoJournableArgument[] argsArray =
    {
      new NeoStringArg(name)
    };
    methodToJournal( "setUnNamedEdgesDefaultAttributeName2", argsArray);
  }
  
  /**
   * Asks the server to map a Parasolid tag to a face of this body; returns null when the response
   * has no Face key.
   */
  @Internal
  public Face getFaceFromParasolidTag(int tag) {    
    NeoProperty args = new NeoProperty();
    args.put("ParasolidTag",tag);
    NeoProperty response = execute("GetFaceFromParasolidTag",args);
    Face face = null;
    if (response.containsKey("Face")) {
      face = 
        (Face)getModel().getCadObjectRepository().
            getCadObject(response, "Face"); 
    }
    return face;
  }
  
  @Internal
  public Edge getEdgeFromParasolidTag(int tag, Face associatedFace) {    
    // Built with the model, unlike plain NeoProperty, so the face object can be passed as an
    // argument; the face is added only when given, letting the server search without it.
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    if (associatedFace != null) {
      args.put("Face",associatedFace);
    }
    args.put("ParasolidTag", tag);
    NeoProperty response = 
      execute("GetEdgeFromParasolidTag",args);
    
    Edge edge = null;
    if (response.containsKey("Edge")) {
      edge = 
        (Edge)getModel().getCadObjectRepository().
            getCadObject(response, "Edge");   
    }
    return edge;
  }
  
  @Internal
  public Vertex getVertexFromParasolidTag(int tag, Face associatedFace, Edge associatedEdge) {
    // Face and edge are each optional hints; null ones are simply left out of the request, and a
    // response without a Vertex key gives null.
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("ParasolidTag", tag);
    if (associatedFace != null) {
      args.put("Face",associatedFace);
    }
    if (associatedEdge != null) {
      args.put("Edge",associatedEdge);
    }
    NeoProperty response = 
      execute("GetVertexFromParasolidTag",args);
    
    Vertex vert = null;
    if (response.containsKey("Vertex")) {
      vert = 
        (Vertex)getModel().getCadObjectRepository().
            getCadObject(response, "Vertex");   
    }
    return vert;
  }
  
  /**
   * Get the entity id for this object.
   * @return -- <code>int</code> entity id for this object.
   */
  @Override
  public int getEntityId() {
    return this.getInt("EntityId");
  }

  @Override
  public int getParasolidId() {
    return this.getInt("ParasolidId");
  }
    
  /**
   * Resolved by the server from this entity and its model on each call, not read from a cached
   * property.
   */
  @Override
  public String getAssignedName() {
    NeoProperty args = new NeoProperty();
    args.put("Entity", this);
    args.put("CadModel", getModel());
    NeoProperty response = execute("GetAssignedName",args);
    return response.getString("AssignedName");
  }
  
  /**
   * Runs on the model rather than on the body, with the entity type given as the string Body.
   */
  @Override
  public NeoProperty getStatistics() {
    NeoProperty args = new NeoProperty();

    args.put("EntityType", 
        "Body");
    args.put("Body", this);

    return getModel().execute("Get3DCadTopoStatistics", args);
  }

  @Override
  public NeoProperty getPersistentNameStatistics() {
    NeoProperty args = new NeoProperty();

    args.put("CadModel", getModel());
    args.put("Entity", this);

    return getModel().execute("GetPersistentNameStatistics", args);
  }
  
  @Override
  public String getPersistentName() {
    NeoProperty args = new NeoProperty();   
    args.put("Entity", this);
    args.put("CadModel", getModel());

    NeoProperty response = execute("GetPersistentName",args);
    return response.getString("PersistentName");
  }
  
  //
  //  Beginning of CadModelJournalInfo realm
  //
  @Override
  public String journalTopology() {
    // Sends the entity and asks the server which journaling method applies and the data it needs.
    NeoProperty args = new NeoProperty();
    args.put( "Entity", this );

    // Whether a user defined name may be used in the journal command
    args.put( "AvoidUserDefineName",
              getModel().isStopJournalingUsingPresentationName() );
    NeoProperty response = getModel().execute( "GetTopologicalEntityJournalingInformation", args );

    // A response without JournalMethod leaves eNone, which matches no case below and ends in a
    // null return.
    CadModelJournalInfo.JournalingMethod method = CadModelJournalInfo.JournalingMethod.eNone;
    if (response.containsKey("JournalMethod")) {
      method = CadModelJournalInfo.JournalingMethod.fromInteger(response.getInt("JournalMethod"));
    }

    CadModelJournalInfo journalInfo = null;
    switch(method) {
      case eJournalByTopologicalName:
        journalInfo = new TopologyNameBasedJournalInfo(getModel().getObjectRegistry());
        break;
      case eJournalByFeatureIndex:
        journalInfo = new FeatureIndexBasedJournalInfo(getModel().getObjectRegistry());
        break;
      case eJournalByLocation:
        journalInfo = new LocationBasedJournalInfo(getModel().getObjectRegistry());
        break;
    }

    // Only the three handled methods produce text; a null journal string from the chosen strategy
    // also yields null, which asJournal treats as the signal to fall back.
    if (journalInfo != null) {
      journalInfo.fromNeoProperty(response);
      String journalString = journalInfo.getJournalString();
      if(journalString != null) {
        return getTypeCast(journalString);
      }
    }
    return null;
  }

  @Override
  public String asJournal() {
    // Topology-based text is preferred; only when it is null does the model.getBody(name) form
    // from journalByPresentationName get used.
    String j = journalTopology();
    if (j == null) {
      j = journalByPresentationName();
    }
    return j;
  }
  //
  //  End of CadModelJournalInfo realm
  //  
  
  @Override
  public NeoSubject getFinishedObservable() {
    return this._finishedObservable;
  }

  public NeoSubject getColorChangedObservable() {
    return _colorChangedObservable;
  }

  public void refreshColorPreferenceProperty() {
    _colorChangedObservable.notifyObservers();
  }

  public NeoSubject getUnAssignedColorPropNameObservable() {
    return _unAssignedColorPropNameObservable;
  }
  
  /**
   * Returns the group containing this body, or null when the server response lacks a BodyGroup
   * key; it returns an object, not a boolean.
   */
  public BodyGroup hasBodyGroup() {
    BodyGroup bodyGroup = null;
    NeoProperty args = new NeoProperty();
    args.put("CadModel", getModel());
    args.put("Body", this);
    NeoProperty response = execute("HasBodyGroup", args);
    if (response.containsKey("BodyGroup")) {
      bodyGroup = (BodyGroup)response.getObject("BodyGroup", this.getObjectRegistry());
    }
    return bodyGroup;
  }
  
  /*******
   * Color stuff
   */
  
  /**
   * Sets a color to the body.
   * @param red -- <code>int</code> red color component.
   * @param green -- <code>int</code> green color component.
   * @param blue -- <code>int</code> blue color component.
   * @param alpha -- <code>int</code> transparency, 0 fully transparent, 255 fully
   * opaque.
   */
  public void setColor(int red, int green, int blue, int alpha) {
    // java.awt.Color rejects components outside 0 to 255 with IllegalArgumentException before
    // anything is sent.
    setColor(new Color(red, green, blue, alpha));
  }
  
  /**
   * Sets a color for the body. 
   * @param color -- <code>Color</code> body color.
   * @see java.awt.Color
   */
  public void setColor(Color color) {
    // Highlights are cleared first when the model has a drawable handler, before the new color is
    // sent.
    DrawableHandler drawableHandler = getModel().hasDrawableHandler();
    if (drawableHandler != null) {
      drawableHandler.clearHighLights();
    }

    NeoProperty args = new NeoProperty();
    // The color goes to the server as a vector built by ColorUtilities, while the journal records
    // the four integer components separately.
    args.put("ColorVec", ColorUtilities.convertColorToIntVector(color));
    execute("SetBodyColor",args);
    
    NeoJournableArgument[] argsArray =
    {
      new NeoIntArg( color.getRed() ),
      new NeoIntArg( color.getGreen() ),
      new NeoIntArg( color.getBlue() ),
      new NeoIntArg( color.getAlpha() ),
    };
    
    methodToJournal( "setColor", argsArray );
    
    // Tells color observers to refresh the property display after the change.
    refreshColorPreferenceProperty();
  }

  /**
   * Gets a color of the body. 
   * @see Body#setColor(int red, int green, int blue, int alpha)
   * @see java.awt.Color
   */
  public Color getColor() { 
    DoubleVector colorVec = null;
    // With the interface locked and no macro playing, no request is made and the method returns
    // gray.
    if (!this.getModel().getDisplayOptions().isUserInterfaceLocked() || macroPlaying())
    {
      NeoProperty args = new NeoProperty();
      args.put("CadModel", getModel());
      NeoProperty response = execute("GetBodyColor", args);
      if (response.containsKey("ColorVec")) {
        colorVec = response.getDoubleVector("ColorVec");
      }
      // Besides reading the color, this notifies the unassigned-color observable with the server's
      // HasColorApplied flag, so every call can update the property label.
      if (response.containsKey(HAS_COLOR_APPLIED_KEY)) {
        _unAssignedColorPropNameObservable.notifyObservers(response.getBoolean(HAS_COLOR_APPLIED_KEY));
      }
    }
    Color retVal = Color.GRAY;
    // Components are read as floats in red, green, blue, alpha order; for example (1.0, 0.5, 0.0,
    // 1.0) becomes Color(255, 128, 0, 255), since each float is scaled by 255 and rounded. A
    // missing or empty vector keeps gray.
    if (null != colorVec && !colorVec.isEmpty())
    {
      retVal =
              new Color((float)(double)colorVec.get(0),
                        (float)(double)colorVec.get(1),
                        (float)(double)colorVec.get(2),
                        (float)(double)colorVec.get(3));
    }
    return retVal;
  }

  // Returns the color without the alpha value
  @StarBeanProperty(display = "Color", hint = "Body color")
  public Color getColorWithoutAlpha() { 
    // getColor never returns null, so this always copies the red, green and blue of the current
    // color and drops alpha.
    Color color = getColor();
    return color != null ? 
      new Color(color.getRed(), color.getGreen(), color.getBlue()) : Color.GRAY;
  }
  
  public void setColorWithoutAlpha(Color color) {
    // Alpha comes from the current opacity, truncated: opacity 0.5 gives (int)127.5 = 127, and
    // opacity 1.0 gives 255; with the interface locked opacity reads as 1.0, so the color becomes
    // fully opaque.
    setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), 
      (int)(getOpacity() * 255)));
  }

  /**
   * An indicator of color information for the body.
   * @return -- <code>boolean</code> true if a color has been applied to the body.
   */
  public boolean hasColorApplied()  { 
    // Returns false without asking the server while the interface is locked and no macro runs, and
    // also when the response lacks the flag.
    boolean retVal = false;
    if (!this.getModel().getDisplayOptions().isUserInterfaceLocked() || macroPlaying())
    {
      NeoProperty args = new NeoProperty();
      args.put("CadModel", getModel());
      NeoProperty response = execute("GetBodyColor", args);
      if (response.containsKey(HAS_COLOR_APPLIED_KEY)) {
        retVal = response.getBoolean(HAS_COLOR_APPLIED_KEY);
      }
    }
    return retVal;
  }
  
  @StarBeanProperty(display = OPACITY, hint = "Opacity value for the color",
    booleanValues = {@StarBeanProperty.BooleanValue(key = "Use_Slider", value = true)}
  )
  @StarBeanBounded(min = 0.0, max = 1.0)
  public double getOpacity() {
    // Default of 1.0, fully opaque, is returned when the interface is locked or the server gives
    // no Opacity value.
    double retVal = 1.0;
    if (!this.getModel().getDisplayOptions().isUserInterfaceLocked() || macroPlaying())
    {
      NeoProperty args = new NeoProperty();
      args.put("CadModel", getModel());
      args.put("TopologicalEntity", this);
      NeoProperty result = execute("GetTopolOpacity", args);
   
      if (result.containsKey("Opacity")) {
        retVal = result.getDouble("Opacity");
      }
    }
    return retVal;    
  }

  /**
   * Mirrors setColor: clear highlights, send the value, journal it, then notify color observers.
   * The value itself is not range-checked here.
   */
  public void setOpacity(final double val) {
    DrawableHandler drawableHandler = getModel().hasDrawableHandler();
    if (drawableHandler != null) {
      drawableHandler.clearHighLights();
    }

    NeoProperty args = new NeoProperty();
    args.put("TopologicalEntity", this);
    args.put("Opacity", val);
    execute("SetTopolOpacity",args);     
    
    NeoJournableArgument[] argsArray =
    {
      new NeoDoubleArg( val )
    };
    
    methodToJournal( "setOpacity", argsArray);
    refreshColorPreferenceProperty();
  }

  public boolean canBulkRename() {
    return false;
  }
  
  /**
   * Always non-null because getColor falls back to gray.
   */
  @Override 
  public Color hasColor() {
    return getColor();
  }

  /**
   * Gets the default color of the body.
   * @see java.awt.Color
   */  
  @Override
  public Color getDefaultColor() { 
    NeoProperty args = new NeoProperty();
    
    args.put("TopologicalEntity", this);  
    args.put("CadModel", getModel());
    NeoProperty response = 
      execute("GetDefaultColorOfTopology",args);
    
    DoubleVector colorVec = null;
    if (response.containsKey("ColorVec")) {
      colorVec = response.getDoubleVector("ColorVec");
    }

    // Unlike getColor, a missing or empty vector gives null here rather than gray.
    Color retVal = null;
    if (null != colorVec && !colorVec.isEmpty())
    {
        retVal = 
            new Color((float)(double)colorVec.get(0),
                      (float)(double)colorVec.get(1),
                      (float)(double)colorVec.get(2),
                      (float)(double)colorVec.get(3));
    }
    return retVal;
  }
  
  @Internal
  @StarBeanProperty(
      display = "Display Resolution",
      hint = "Body display resolution",
      link = "TessellationDensityMode",
      readOnly = false)
  public TessellationDensityMode getTessellationDensityModeEnum() {
    // Defaults to element value 0 when the response lacks the mode key; the int is mapped to the
    // enum through SerializableEnum.Utils.
    int retVal = 0;
    NeoProperty args = new NeoProperty();
    args.put("Body", this);
    args.put("CadModel", getModel());
    NeoProperty result = execute("GetBodyTessellationDensityMode", args);

    if (result.containsKey(TESSELLATION_DENSITY_MODE_OPTION_TAG)) {
      retVal = result.getInt(TESSELLATION_DENSITY_MODE_OPTION_TAG);
    }
    return TessellationDensityMode.class.cast(
        SerializableEnum.Utils.getElement(TessellationDensityMode.class, retVal));
  }
  
  public void setTessellationDensityMode(TessellationDensityMode option) {
    // Runs on the caller's thread, so a later read sees the new mode and a failure reaches the
    // caller.
    Vector<Body> bodies = new Vector<Body>();
    bodies.add(this);
    setTessellationDensityMode(bodies, option);
  }
  
  public static void setTessellationDensityMode(Vector<Body> bodies, int option) {
    // Converts the integer to the matching TessellationDensityMode element and delegates to the
    // enum overload.
    setTessellationDensityMode(bodies,
        (TessellationDensityMode) SerializableEnum.Utils.getElement(TessellationDensityMode.class, option));
  }
  
  public static void setTessellationDensityMode(Vector<Body> bodies, TessellationDensityMode option)
  {
    // An empty list does nothing at all, including no journal entry.
    if (!bodies.isEmpty()) {
      NeoProperty args = new NeoProperty();
      NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", bodies);
      // The model of the first body is sent as the CadModel for the whole list, and the first body
      // runs the command and writes the journal entry for all of them.
      args.put("CadModel", bodies.firstElement().getModel());
      args.put(TESSELLATION_DENSITY_MODE_OPTION_TAG, option.getValue());
      bodies.firstElement().execute("SetBodyTessellationDensityMode", args);

      // The journal records the list of bodies and the numeric mode value, not the enum element.
      NeoJournableArgument[] argsArray = {
          new NeoJournalObjectVectorArg(bodies),
          new NeoIntArg(option.getValue())
      };
      bodies.firstElement().methodToJournal("setTessellationDensityMode", argsArray);
    }
  }

  /**
   * Returns only the nested MetaData property of the server's response.
   */
  public NeoProperty getMetaData() {
    final NeoProperty args = new NeoProperty();
    args.put("Body", this);
    args.put("CadModel", this.getModel());
    final NeoProperty response = execute("GetBodyMetaData", args);
    return response.getNeoProperty("MetaData");
  }

  @StarBeanProperty(display = "Metadata", hint = "Auxiliary Body Data", expert = true)
  public String getMetaDataString() {
    // Text form of the metadata for the expert property sheet.
    return Utilities.getAsString(this.getMetaData());
  }

  public void setMetaDataString(String dataString) {
    // Journaled before SetMetaData runs, so the entry exists even if the command fails.
    NeoJournableArgument[] argsArray =
    {
      new NeoStringArg(dataString)
    };
    methodToJournal("setMetaDataString", argsArray);
    
    final NeoProperty args = new NeoProperty();
    args.put("MetaDataString", dataString);
    execute("SetMetaData", args);
  }
}
