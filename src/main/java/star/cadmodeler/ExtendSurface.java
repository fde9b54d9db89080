/*
 * Client-side handle for a feature that extends a surface from free edges, faces or a sheet body.
 * The extend type, shape and method are stored as integer properties read and written through
 * getInt and set. The bodies, target body, target face, selection mode and a suggested extension
 * length are read or changed by sending named commands through execute. The setters that send
 * commands first record a journal call with methodToJournal and then run the command. The enums
 * map the stored integer codes to localized names for the bean properties, and
 * exportFeatureConcreteData writes a creation call followed by setter calls into an export
 * journal.
 */
package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.cadmodeler.ui.CreateExtendSurfacePanel;
import star.common.ScalarPhysicalQuantityInput;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * This feature produces an extension surface bounded by free edges of a body or an edge loop enclosing some faces.
 * <p>
 * Presentation Name: "Extend Surface"
 * <p>
 * Class Name: ExtendSurface
 * <p>
 * Java Placement: star.cadmodeler.ExtendSurface
 */
@StarBean(display = "Extend Surface",
          hint = "Extend Surface Feature",
          visualId = "extendSurfaceIcon")
public class ExtendSurface
  extends EdgesFeature
{
  /**
   * Property keys for the integer settings; the literal names given to getEnum below match the
   * type and shape keys, and the distance is a child object stored under EXTEND_DISTANCE_TAG.
   */
  private static final String EXTEND_TYPE_TAG          = "ExtendType";
  private static final String EXTEND_SHAPE_TAG         = "ExtendShape";
  public static final String EXTEND_METHOD_TAG        = "ExtendMethod";
  public static final String EXTEND_DISTANCE_TAG      = "ExtendDistance";

  public static final String DISTANCE_TAG = "Distance";

  public ExtendSurface ( ClientServerObjectKey key )
  {
    super(key);
  }

  /************************************************************************
   * \brief Gets the Edit Panel for this feature
   *
   * This method instantiates the corresponding panel to edit this feature
   *
   * @return the assigned panel for this feature, if any.
   ************************************************************************/
  @Override
  public SourceEditorPanel getEditPanel ( )
  {
    // A new panel instance is built on every call; none is cached.
    return ( new CreateExtendSurfacePanel(this) );
  }

  public Vector<Body> getBodies ( )
  {
    // The feature itself goes under the Feature key; the returned Bodies entries are resolved
    // through the object registry.
    final NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    final NeoProperty response = execute("GetFeatureBodies", args);
    return ( response.getObjectVector("Bodies", getObjectRegistry()) );
  }

  public boolean queryBodySelectionMethod( )
  {
    // The answer decides how the feature is presented: true is shown as Sheet Body selection by
    // getSelectionMethodName.
    final NeoProperty args = new NeoProperty();
    args.put("ExtendSurface", this);
    final NeoProperty response = execute("QueryBodySelectionMethod", args);
    return ( response.getBoolean("BodySelectionMethod" ));
  }

  @Internal
  public double getDefaultExtension(final Vector<Body> bodies, final Vector<Face> faces, final Vector<Edge> edges)
  {
    // Faces and edges are topological entities, so a model-bound property is used; the server
    // answer comes back as a single double under DefaultExtension.
    final CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", bodies);
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faces);
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Edges", edges);
    final NeoProperty response = execute("GetDefaultExtension", args);
    return ( response.getDouble("DefaultExtension" ));
  }

  public void setBodies ( final Collection<Body> bodies )
  {
    // The vector returned by removeNullEntities is both journaled and sent, so the journal records
    // the same list the server receives.
    final Vector<Body> bodyVec = removeNullEntities(bodies);
    NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(bodyVec)};
    methodToJournal("setBodies", argsArray);

    final NeoProperty args = new NeoProperty();
    args.put("Feature", this);
    NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", bodyVec);
    execute("SetFeatureBodies", args);
  }

  /**
   * These raw integer accessors hold the enum values below; for example, ExtendType.SameSurface is
   * stored as 1.
   */
  public int getExtendType( )
  { return ( getInt(EXTEND_TYPE_TAG) ); }

  /**
   * Unlike the enum overload, this setter does not call setPropertyChangedFromClient.
   */
  public void setExtendType( int option )
  { set(EXTEND_TYPE_TAG, option); }  
  
  public int getExtendShape( )
  { return ( getInt(EXTEND_SHAPE_TAG) ); }

  public void setExtendShape( int option )
  { set(EXTEND_SHAPE_TAG, option); }
  
  public int getExtendMethod( )
  {
    return ( getInt(EXTEND_METHOD_TAG) );
  }

  public void setExtendMethod ( int option )
  {
    set(EXTEND_METHOD_TAG, option);
  }
  
  public Body getTargetBody( )
  {    
    // A response without a TargetBody key means the server reports no target body, and null is
    // returned.
    final NeoProperty args = new NeoProperty();
    args.put("ExtendSurface", this );    
    final NeoProperty response = execute("GetExtendTargetBody", args );
    if ( response.containsKey("TargetBody") )
    {
      return ( (Body)response.getObject("TargetBody", getObjectRegistry()) );
    }
    else
    {
      return ( null ); 
    }
  }

  public void setTargetBody( Body body )
  {   
    // The journal records the argument even when it is null; in that case the command is sent
    // without a TargetBody key.
    NeoJournableArgument[] argsArray =
      {body };
    methodToJournal("setTargetBody", argsArray);
    
    final NeoProperty args = new NeoProperty();
    args.put("ExtendSurface", this );    
    
    if ( null != body )
    {
      args.put("TargetBody", body );
    }
    
    execute("SetExtendTargetBody", args );
  }
  
  public Face getTargetFace( )
  {   
    final NeoProperty args = new NeoProperty();
    args.put("ExtendSurface", this );    
    // The face is resolved through the model's CAD object repository rather than the object
    // registry used for bodies.
    final NeoProperty response = execute("GetExtendTargetFace", args );
    if ( response.containsKey("TargetFace") )
    {
      return ( (Face) getModel().getCadObjectRepository().getCadObject(response,"TargetFace" ) );
    }
    else
    {
      return ( null ); 
    }
  }

  public void setTargetFace( Face face )
  {   
    NeoJournableArgument[] argsArray =
      {face };
    methodToJournal("setTargetFace", argsArray);
    
    // A model-bound property is used here because a face is added, while setTargetBody uses a
    // plain NeoProperty.
    final CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("ExtendSurface", this );    
    
    if ( null != face )
    {
      args.put("TargetFace", face );
    }
    
    execute("SetExtendTargetFace", args );
  }
  
  public CadModelScalarQuantity getDistance( )
  { 
    // The distance is a child object, not a plain property, which is why journalChild handles it
    // separately.
    return ( (CadModelScalarQuantity)getClientServerObject(EXTEND_DISTANCE_TAG) );
  }

  /**
   * Writes straight to the child quantity; no property-changed flag is raised, unlike
   * setDistanceInput.
   */
  public void setDistance( double dist )
  { (getDistance()).setValue(dist); }

  /*****************************************************
   * \brief Method to return selection method
   *
   *****************************************************/
  @Internal
  @StarBeanProperty(display = "Selection Method",
                    hint = "Selection Method for Extend Surface")
  public String getSelectionMethodName()
  {
    // Each call makes a server round trip through queryBodySelectionMethod; false gives the faces
    // or free edges label.
    String retVal = "Sheet Body";
    if ( !queryBodySelectionMethod() )
    {
      retVal = "Faces or Free Edges";
    }
    return retVal;
  }

  /**
   * The integer codes are set explicitly and are the values the ExtendType property stores;
   * presentation names are looked up from the constant name.
   */
  public enum ExtendType implements Localizable, SerializableEnum
  {
    @StarField("Linear")
    Linear(0),
    @StarField("Same Surface")
    SameSurface(1),
    @StarField("Airfoil")
    Airfoil(2),
    @StarField("Face Normal")
    FaceNormal(3);

    ExtendType(int value)
    {
      _value = value;
    }

    @Override
    public int getValue()
    {
      return (_value);
    }

    @Override
    public String getPresentationName()
    {
      return Localizer.getField(name());
    }

    private final int _value;
  }

  /*****************************************************
   * \brief Method to return extend surface type
   *
   *****************************************************/
  @Internal
  @StarBeanProperty(display = "Extend Type",
                    hint = "Extend Type Option",
                    link = "ExtendType" )
  public ExtendType getExtendTypeEnum()
  {
    // getEnum turns the stored integer into the matching constant.
    return (ExtendType) getEnum("ExtendType", ExtendType.class);
  }

  @Internal
  public void setExtendType ( ExtendType option )
  {
    // The integer is written first, then the change is flagged as coming from the client.
    setExtendType(option.getValue());
    setPropertyChangedFromClient();
  }

  /**
   * Codes 0 and 1 are the values the ExtendShape property stores.
   */
  public enum ExtendShape implements Localizable, SerializableEnum
  {
    @StarField("Follow Side")
    FollowSide(0),
    @StarField("Normal to Base")
    NormaltoBase(1);

    ExtendShape(int value)
    {
      _value = value;
    }

    @Override
    public int getValue()
    {
      return (_value);
    }

    @Override
    public String getPresentationName()
    {
      return Localizer.getField(name());
    }

    private final int _value;
  }

  /*****************************************************
   * \brief Method to return extend surface shape
   *
   *****************************************************/
  @Internal
  @StarBeanProperty(display = "Extend Shape",
                    hint = "Extend Shape Option",
                    link = "ExtendShape" )
  public ExtendShape getExtendShapeEnum()
  {
    return (ExtendShape) getEnum("ExtendShape", ExtendShape.class);
  }

  @Internal
  public void setExtendShape ( ExtendShape option )
  {
    setExtendShape(option.getValue());
    setPropertyChangedFromClient();
  }

  /**
   * Codes 0 to 2 are the values the ExtendMethod property stores.
   */
  public enum ExtendMethod implements Localizable, SerializableEnum
  {
    @StarField("Distance")
    Distance(0),
    @StarField("Up To Face")
    UpToFace(1),
    @StarField("Up To Body")
    UpToBody(2);

    ExtendMethod(int value)
    {
      _value = value;
    }

    @Override
    public int getValue()
    {
      return (_value);
    }

    @Override
    public String getPresentationName()
    {
      return Localizer.getField(name());
    }

    private final int _value;
  }

  /*****************************************************
   * \brief Method to return extend surface method
   *
   *****************************************************/
  @Internal
  @StarBeanProperty(display = "Extend Method",
                    hint = "Extend Method Option",
                    link = "ExtendMethod" )
  public String getExtendMethodName()
  {
    // Unlike the type and shape getters, this returns the localized label rather than the enum
    // constant.
    return ((ExtendMethod) getEnum("ExtendMethod", ExtendMethod.class)).getPresentationName();
  }

  /*****************************************************
   * \brief Method to return the distance input obj
   *
   *****************************************************/
  @Internal
  @StarBeanProperty(display = "Distance to Extend",
                    hint = "Distance to Extend")
  public ScalarPhysicalQuantityInput getDistanceInput()
  {
    (getDistance()).getPropertyChangeObservable().notifyObservers(EXTEND_DISTANCE_TAG);
    // Observers of the distance are notified with EXTEND_DISTANCE_TAG on every read, before its
    // input object is returned.
    return (getDistance()).getInput();
  }

  @Internal
  public void setDistanceInput (ScalarPhysicalQuantityInput distance)
  {
    (getDistance()).setInput(distance);
    // The new input replaces the old one on the distance child, and the change is then flagged as
    // coming from the client.
    setPropertyChangedFromClient();
  }

  /************************************************************************
   * \brief Implements the journal for getter/setter methods
   *
   * This method returns the journal to be returned as getter method of this
   * object. Children other than the distance are delegated to the parent class.
   *
   * @param child object for which the journal will be produced
   *
   * @return the journaling code for the particular object of this instance
   ************************************************************************/
  @Override
  public String journalChild ( ClientServerObject child )
  {
    // The distance child is matched by identity and journaled as this feature's symbol plus
    // getDistance(); for any other child the prefix is dropped and the parent's result is used as
    // is.
    String j = (asJournalSymbol() + ".");
    if ( child == getDistance() )
    {
      j += "getDistance()";
    }
    else
    {
      j = super.journalChild(child);
    }
    return ( j );
  }

  @Override
  public void exportFeatureConcreteData ( CadExportJournal journal,
                                          String featureManagerJournalName )
  {    
    // Edges, faces and bodies are passed in that order to createExtendSurface; getBodies queries
    // the server here.
    String[] args =
     { CadExportJournalUtilities.asJournal(journal, getEdges()),
       CadExportJournalUtilities.asJournal(journal, getFaces()),
       CadExportJournalUtilities.asJournal(journal, getBodies())
     };

    // The returned feature name is the receiver for all the setter calls written below.
    String featureName = journal.methodToJournal(featureManagerJournalName, "createExtendSurface", args, this, ExtendSurface.class);

    String lengthJournalSymbol = (featureName + ".getDistance()");
    // The creation of the distance is exported before its values, both under the
    // featureName.getDistance() symbol.
    getDistance().exportCreationOfDPInJournal(journal, lengthJournalSymbol );
    getDistance().exportAsJournal(journal, lengthJournalSymbol);    
      
    String[] arg1 = { CadExportJournalUtilities.asJournal(journal, getCadFilters()) };
    journal.methodToJournal( featureName, "setCadFilters", arg1 );
    
    // Target body and face calls are written only when set; each getter is called twice, so each
    // check costs two server round trips.
    if ( null != getTargetBody() )
    {
      String[] arg2 = { CadExportJournalUtilities.asJournal(journal, getTargetBody()) };
      journal.methodToJournal( featureName, "setTargetBody", arg2 );
    }
    
    if ( null != getTargetFace() )
    {
      String[] arg2 = { CadExportJournalUtilities.asJournal(journal, getTargetFace()) };
      journal.methodToJournal( featureName, "setTargetFace", arg2 );
    }
    
    // Method, shape and type are written as their raw integer codes.
    String[] arg3 = { CadExportJournalUtilities.asJournal(journal, getExtendMethod()) };
    journal.methodToJournal(featureName, "setExtendMethod", arg3);
    
    String[] arg4 = { CadExportJournalUtilities.asJournal(journal, getExtendShape()) };
    journal.methodToJournal(featureName, "setExtendShape", arg4);
    
    String[] arg5 = { CadExportJournalUtilities.asJournal(journal, getExtendType()) };
    journal.methodToJournal(featureName, "setExtendType", arg5);
    
    // The parent's data is exported last, after all of this feature's own calls.
    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }  
}
