/*
 * Presents a CAD body as a tree node and keeps the node in step with the body. The constructor
 * registers observers on the body's property, component, color and unassigned-color notifications
 * and on the model manager's edit notifications; they rebuild child nodes, refresh the icon, or
 * reset which properties are writable and how the color property is labelled. finish() removes the
 * same listener objects. The context menu depends on whether the enclosing CadModelNode is an
 * editor node and whether the body is a mesh body. Property editing, tagging and deletion all
 * require the manager to be editing this body's model with a live scene.
 */
package star.cadmodeler.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.ui.NamedObjectNode;
import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.DeleteBodyFeature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.SolidModelManager;
import star.cadmodeler.Utilities;
import star.common.RootObject;
import star.coremodule.RootProcessObject;
import star.vis.Scene;

public class BodyNode extends NamedObjectNode
{
  /**
   * The body this node shows; the constructor passes it to the superclass as both arguments.
   */
  private Body _body = null;

  /**
   * Listener instances are held in fields so finish() can remove exactly the objects the
   * constructor registered.
   */
  private UpdateChildrenNodesListener _updateChildrenNodesListener = new UpdateChildrenNodesListener();
  private UpdatePropertyListener _updatePropertyListener = new UpdatePropertyListener();
  private UnAssignedColorPropNameListener _unAssignedColorPropNametListener = new UnAssignedColorPropNameListener();
  private BadgeAddRemoveListener _badgeListener = new BadgeAddRemoveListener();

  final int SOLID       = 0;
  final int SHEET       = 1;
  final int WIRE_FRAME  = 2;

  /**
   * Read once when the class loads; the interference check is offered whenever the variable
   * exists, whatever its value.
   */
  private static final boolean showBodyInterferenceTool = System.getenv().get("3D_CAD_SHOW_BODY_INTERFERENCE_TOOL") != null;

  public BodyNode (Body aBody) throws IntrospectionException
  {
    super (aBody, aBody);
    _body = aBody;

    // Refresh the icon whenever a property of the body changes
    _body.addPropertyChangeListener(_badgeListener);
    _body.getComponentChangedObservable().addObserver (_updateChildrenNodesListener);
    // The same listener is also registered on the edit observable below, so color changes and edit
    // begin/end both rerun updateProperties.
    aBody.getColorChangedObservable().addObserver( _updatePropertyListener);
    aBody.getUnAssignedColorPropNameObservable().addObserver(_unAssignedColorPropNametListener);
    
    // Listen to EditObservable for SolidModel to update properties based on whether we're in edit mode or not
    aBody.getModel().getManager().getEditObservable().addObserver( _updatePropertyListener );

    // Gives the body a back-reference to this node.
    aBody.setBodyNode( this );

    // Sets the initial write state and color label before any notification arrives.
    updateProperties();
    
    // Fixed at construction: the tessellation density mode is writable only for non-mesh bodies.
    setPropertyWriteAllowed("TessellationDensityMode", !_body.isMeshBody());
  }

  public Body getBody()
  {
    return _body;
  }

  /**
   * Undoes every registration the constructor made; the edit-observable removal is guarded because
   * the model or its manager may be gone by now, and the body is handed this node before the
   * superclass finishes.
   */
  public void finish()
  {
    _body.removePropertyChangeListener( _badgeListener );
    _body.getComponentChangedObservable().deleteObserver( _updateChildrenNodesListener );
    _body.getColorChangedObservable().deleteObserver( _updatePropertyListener );
    _body.getUnAssignedColorPropNameObservable().deleteObserver( _unAssignedColorPropNametListener );
    CadModel model = _body.getModel();
    if ( null != model && null != model.getManager() )
      model.getManager().getEditObservable().deleteObserver( _updatePropertyListener );
    _body.initBodyNode( this );
    super.finish();
  }

  /**************************** child nodes ****************************/
  protected Collection<Object> getChildrenKeys ()
  {
    // The body's child list is filtered by whether the owning model node is an editor node.
    CadModelNode modelNode = getCadModelNode();
    boolean isEditorNode = modelNode.isEditorNode();
    return _body.getChildren(isEditorNode);
  }

  /**
   * The order of additions is the menu order, and null entries become separators. Mesh bodies get
   * a shorter menu with no boolean, transform, pattern, sheet, sew, extend, thicken, shell,
   * face-contact, validity or repair entries.
   */
  private Collection<SystemAction> getBodyActions()
  {
    Vector<SystemAction> actions = new Vector<SystemAction>();
    actions.add( SystemAction.get(RenameCadObjectAction.class) );
    actions.add( SystemAction.get(ColorCommonNodeAction.class) );
    actions.add( SystemAction.get(HideBodiesAction.class) );
    actions.add( SystemAction.get(ShowBodiesAction.class) );
    actions.add( SystemAction.get(ShowOnlyBodiesAction.class) );
    
    actions.add( SystemAction.get(TessellationCommonNodeAction.class) );
    actions.add( SystemAction.get(ShowMetadataAction.class) );
    actions.add( SystemAction.get(DeleteCommonNodeAction.class) );
    actions.add( SystemAction.get(CreateCopyCommonNodeAction.class) );
    if (!_body.isMeshBody()) {
      actions.add( SystemAction.get(BooleanCommonNodeAction.class) );
      actions.add( SystemAction.get(TransformCommonNodeAction.class) );
      actions.add( SystemAction.get(PatternCommonNodeAction.class) );
      actions.add( SystemAction.get(CreateExternalFluidExtractionAction.class) );
      actions.add( SystemAction.get(CreateSheetBodyCommonNodeAction.class) );
      actions.add( SystemAction.get(CreateSewCommonNodeAction.class) );
      actions.add( SystemAction.get(CreateExtendSurfaceActionBodyContext.class) );
      actions.add( SystemAction.get(CreateThickenCommonNodeAction.class) );
      actions.add( SystemAction.get(CreateShellFeatureAction.class) );
      actions.add( SystemAction.get(CreateFaceContactsMenuAction.class) );
    }
    actions.add(SystemAction.get(CreateBoundingBodiesAction.class ));
    if( !_body.isMeshBody())
    {
      actions.add( SystemAction.get( BodyValidityAction.class ));
      
      // The interference check requires both a non-mesh body and the environment variable.
      if(showBodyInterferenceTool)
      {
        actions.add( SystemAction.get( CheckBodyInterferenceAction.class ));
      }
    }
    actions.add(SystemAction.get(CreateNewBodyGroupAction.class));
    actions.add( SystemAction.get( ShowDependencyBodiesAction.class ) );
    actions.add(SystemAction.get(CreateFilterFromBodySelectionTreeAction.class));
    actions.add(SystemAction.get(FindSimilarFromBodiesTreeAction.class));
    actions.add( SystemAction.get( BodyPropertiesAction.class ) );
    if (!_body.isMeshBody()) {
      actions.add(null);
      actions.add( SystemAction.get( RepairCommonNodeAction.class ) );
    }

    return actions;
  }

  /**
   * Builds a new array on every call, so the editor mode and mesh status are read fresh each time.
   */
  public SystemAction[] getActions()
  {
    return createActions();
  }

  protected SystemAction[] createActions()
  {
    CadModelNode modelNode = getCadModelNode();
    
    Vector<SystemAction> systemActions = new Vector<SystemAction>();
    
    // An editor node gets the full body menu, a separator, then the edit-mode export; any other
    // node gets only export and create-part.
    if (modelNode.isEditorNode())
    {
      systemActions.addAll( getBodyActions() );
      systemActions.add(null);
      systemActions.add(SystemAction.get(ExportModelEditAction.class));
    }
    else
    {
      systemActions.add(SystemAction.get(ExportModelAction.class));
      systemActions.add(SystemAction.get(CreateSolidModelPartAction.class));
    }
    return systemActions.toArray(new SystemAction[systemActions.size()]);
  }

  /**************** Determines when a node can be deleted ****************/
  public boolean canDestroy()
  {
    // Returns true only for a connected body whose process is not exiting, whose model node is an
    // editor node, and where no CAD scene is selected or the selected scene is not editing a part.
    // For example, an editor node whose selected scene is in edit-part mode gives false.
    if( getBody() != null && getBody().isConnected())
    {
      RootProcessObject rpo = getRootProcessObject();
      if( rpo != null && ! rpo.isExiting())
      {
        Scene scene = Utilities.getSelectedCadScene( rpo);
        CadModelNode modelNode = getCadModelNode();
        if( modelNode != null && modelNode.isEditorNode())
        {
          // Equivalent to scene == null || !scene.isEditingPart().
          if( scene == null || scene != null && ! scene.isEditingPart())
          {
            return true;
          }
        }
      }
    }
    return false;
  }

  protected boolean canPaste(ClientServerObject obj)
  {
    // Nothing can be pasted onto a body node.
    return false;
  }

   // Adds the body itself to the transferable so it can be repositioned between groups
   @SuppressWarnings("unchecked")
  public Transferable clipboardCopy() throws IOException
  {
    // Wraps the superclass transferable and adds a reposition flavor whose data is the Body
    // itself; getData runs only when a receiver asks for that flavor.
    ExTransferable et = ExTransferable.create(super.clipboardCopy());
    et.put(new ExTransferable.Single(BodyGroupNode.TOPOLOGY_REPOSITION_FLAVOR)
    {
      protected Object getData()
      {
        return getBody();
      }
    });
    return et;
  }

  public CadModelNode getCadModelNode()
  {
    CadModelNode modelNode = null;

    // Walks up the parents to the nearest CadModelNode ancestor.
    Node parentNode = this.getParentNode();
    while( parentNode != null && ! CadModelNode.class.isAssignableFrom(parentNode.getClass()))
      parentNode = parentNode.getParentNode();
    if( parentNode == null)
    {
      // No CAD model node among the ancestors: look up the model's node in the view
      modelNode = (CadModelNode)getRootObjectView().lookupNode( ((Body) getBean()).getModel());
    }
    else
      modelNode = (CadModelNode)parentNode;

    return modelNode;
  }

  class BadgeAddRemoveListener implements PropertyChangeListener
  {
    public void propertyChange(PropertyChangeEvent evt)
    {
      // Any property change on the body refreshes the icon.
      fireIconChange();
    }
  }

  public void destroy() throws IOException
  {
    // Deletion creates a one-body DeleteBodyFeature and executes it through the model's
    // FeatureManager, rather than removing the node directly.
    FeatureManager fm = getBody().getModel().getFeatureManager();
    Vector<Body> bodies = new Vector<Body>();
    bodies.add(getBody());
    DeleteBodyFeature feature = fm.createDeleteBody(bodies);
    fm.execute(feature);
  }

   private class UpdateChildrenNodesListener extends NeoObserver
   {
      public void update( NeoSubject subject, Object arg)
      {
         // A component change on the body rebuilds the child nodes.
         updateChildrenNodes();
      }
   }
   
   /**
    * Update Color property text and set the writable state to the appropriate value whenever body changes
    */
   private void updateProperties()
   {
      Body body = getBody();

      // Does nothing while the process is exiting, when the body has no root object or is
      // disconnected, or when the model's user interface is locked.
      if ( null != body && null != RootObject.getInstance(body) && ! getRootProcessObject().isExiting() && body.isConnected() )
      {
         CadModel model = body.getModel();
         if ( null != model && !model.getDisplayOptions().isUserInterfaceLocked() ) 
         {
            SolidModelManager manager = model.getManager();
            // Set Property editable based on Solid model being in edit mode, if no manager consider it not editable
            if ( null != manager )
            {
               Scene scene = manager.getScene();
               // Editable only while the manager is editing, this body's model is the active
               // model, and the scene exists and is not being killed.
               boolean isEditing = manager.isEditing() && (model == manager.getActiveModel()) 
                     && (scene != null) && !scene.isInKill();
               
               boolean hasColor = body.hasColorApplied();
               // The three properties always share the same writable state.
               setPropertyWriteAllowed("ColorWithoutAlpha", isEditing);
               setPropertyWriteAllowed("Opacity", isEditing);
               setPropertyWriteAllowed("TagGroup", isEditing);
               
               // The label switches between the assigned and unassigned names, guarded because the
               // property may not exist on this node.
               if (getProperty("ColorWithoutAlpha") != null)
                 getProperty("ColorWithoutAlpha").setDisplayName(hasColor ? Body.ASSIGNED_COLOR : Body.UNASSIGNED_COLOR);
            }
         }
      }
   }

   private boolean isEditing()
   {
     boolean bEditing = false;
      Body body = getBody();
      // Same editing test as updateProperties, but with no UI-lock check; it assumes a connected
      // body has a model and a manager.
      if(body != null && body.isConnected() )
      {
         Scene scene = body.getModel().getManager().getScene();
         bEditing = body.getModel().getManager().isEditing() && body.getModel() == body.getModel().getManager().getActiveModel() 
                 && (scene != null) && !scene.isInKill();
      }
     return bEditing;
   }
   
   @Override
   public boolean canBeTagged()
   {
     // Tagging is allowed only while the body's model is being edited.
     return isEditing();
   }
   
   /**
    * Listener class to listen for an edit begin/end event and update the property UI state
    */
   private class UpdatePropertyListener extends NeoObserver 
   {
      public void update( NeoSubject subject, Object arg ) 
      {
         updateProperties();
      }
   }

   /**
    * Update color property text whenever body color applied property changes
    */
   private void updateColorPropText(boolean hasColorApplied)
   {
      Body body = getBody();

      if ( null != body && null != RootObject.getInstance(body) && ! getRootProcessObject().isExiting() && body.isConnected() )
      {
         CadModel model = body.getModel();
         if ( null != model )
         {
            SolidModelManager manager = model.getManager();
            if ( null != manager )
            {
               Scene scene = manager.getScene();
               // Unlike updateProperties, this needs neither edit mode nor an unlocked UI: only
               // the active model and a live scene; it changes the label, not the write state.
               if ( (model == manager.getActiveModel()) 
                     && (scene != null) && !scene.isInKill())
               {
                 getProperty("ColorWithoutAlpha")
                     .setDisplayName(hasColorApplied ? Body.ASSIGNED_COLOR : Body.UNASSIGNED_COLOR);
               }
            }
         }
      }
   }

   private class UnAssignedColorPropNameListener extends NeoObserver 
   {
      public void update( NeoSubject subject, Object arg ) 
      {
         // The subject must pass a non-null Boolean telling whether a color is applied.
         boolean hasColorApplied = (Boolean)arg;
         updateColorPropText(hasColorApplied);
      }
   }
  
}
