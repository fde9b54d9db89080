/*
 * Tree node for a CAD model with two roles: the plain node in the simulation tree, and an editor
 * copy flagged by setIsEditorNode that roots the solid-modeler view. notifyOpenView builds the
 * editor copy and its SolidModelerMultiviewDesc on first open and attaches close and update
 * observers. On each open it binds the scene and registers a key dispatcher that passes Ctrl and
 * Shift state to a topological-selection state. A property listener refreshes the icon badge when
 * the model's up-to-date flag changes. The editor flag selects the children, the actions and how
 * child nodes are looked up.
 */
package star.cadmodeler.ui;

import java.awt.Image;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.openide.actions.DeleteAction;
import org.openide.util.ImageUtilities;
import org.openide.util.WeakListeners;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.ui.NamedObjectNode;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.BodyGroupManager;
import star.cadmodeler.CadModel;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.SelectTopologicalEntityState;
import star.coremodule.RootProcessObject;
import star.coremodule.StarBeanNodeInstantiator;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.ui.SolidModelerMultiviewDesc;
import star.coremodule.ui.SolidModelerView;
import star.vis.Scene;

public class CadModelNode extends NamedObjectNode 
{
  private CadModel _model;
  private SolidModelerMultiviewDesc _desc = null;
  private boolean _isEditorNode = false;
  private KeyEventDispatcher _keyDispatcher;
  /**
   * Kept in a final field because the model receives only a weak wrapper from WeakListeners;
   * without this strong reference the listener could be garbage-collected and badge updates would
   * stop.
   */
  private final PropertyChangeListener _badgeListener = new BadgeAddRemoveListener();
  
  public CadModelNode(CadModel model) throws IntrospectionException 
  {
    super(model,model);
    _model = model;
    
    _model.addPropertyChangeListener(WeakListeners.propertyChange(_badgeListener, _model));
    
    // The dispatcher reads _desc, which is set only in notifyOpenView; it is registered only
    // there, after _desc has been assigned.
    this._keyDispatcher = new KeyEventDispatcher() 
    {
        public boolean dispatchKeyEvent(KeyEvent e) 
        {
            // Modifier state is read from every key event, releases included, so the selection
            // state follows the keys both down and up.
            boolean ctrlPressed = (e.getModifiers() & KeyEvent.CTRL_MASK) == KeyEvent.CTRL_MASK;
            boolean shiftPressed = (e.getModifiers() & KeyEvent.SHIFT_MASK) == KeyEvent.SHIFT_MASK;

            // Acts only when the scene has a CadModelInteractor whose current state is a
            // SelectTopologicalEntityState; otherwise nothing changes.
            Optional.ofNullable(CadModelInteractor.get(_desc.getSolidModelerView().getScene()))
                .map(itr -> itr.getCurrentState())
                .filter(x -> x instanceof SelectTopologicalEntityState)
                .map(SelectTopologicalEntityState.class::cast)
                .ifPresent(stes ->
            {
                stes.setCtrlKeyPressed(ctrlPressed);
                stes.setShiftKeyPressed(shiftPressed);
            });

            // Returning false lets the event continue to its normal target.
            return false;
        }
    };
  }
  
  public void setIsEditorNode(boolean val)
  {
    _isEditorNode = val;
  }
  
  public boolean isEditorNode()
  {
    return _isEditorNode;
  }
  
  public CadModel getModel()
  {
    return _model;
  }
    
  public SolidModelerView getSolidModelerView()
  {
    return _desc.getSolidModelerView();
  }
  
   protected  Collection<Object> getChildrenKeys()
   {
     // The editor node asks the model for its editor children, the plain node for its tree
     // children.
     return _model.getCadModelChildren(_isEditorNode);
   }
  
  protected  SystemAction[] createActions() 
  {
    // The null entries in the action arrays appear as menu separators.
    if ( _isEditorNode )
    {
      return new SystemAction[] {
        SystemAction.get(UpdateModelEditAction.class),
        null,
        SystemAction.get(ExportModelEditAction.class),
        SystemAction.get(ImportAction.class),
        null,
        SystemAction.get(ModelValidityAction.class),
        SystemAction.get(RenameCadObjectAction.class),
        null,
        SystemAction.get(EditModelPropertyAction.class),
        SystemAction.get(UpdateModelResetAction.class),
        SystemAction.get(ShowContactsAllAction.class)
      };
    }
    else
    {
      return new SystemAction[] {
        SystemAction.get(EditSolidModelAction.class),
        SystemAction.get(UpdateModelAction.class),
        null,
        SystemAction.get(CreateSolidModelPartAction.class),
        SystemAction.get(DeleteAction.class),
        SystemAction.get(RenameObjectAction.class),
        SystemAction.get(ExportAsJournalFileAction.class)
      };
    }
  }
  
  protected void createPasteTypes(Transferable t, List<PasteType> s) 
  {
    // no paste types
  }
  
  @SuppressWarnings("empty-statement")
  public void notifyOpenView(Scene s) 
  {
    // The editor node and descriptor are created on the first open only; later opens reuse them
    // and just rebind the scene.
    if ( _desc == null )
    {
      CadModelNode newNode = null;
      try 
	{ 
	  newNode = (CadModelNode) StarBeanNodeInstantiator.createNode(getModel()); 
	  newNode.setIsEditorNode(true);
	}
      catch (java.beans.IntrospectionException e)
	{ ; }
      _desc = new SolidModelerMultiviewDesc( newNode );  
      // The editor copy gets the same descriptor, so getSolidModelerView works on it too.
      newNode._desc = _desc;
      _desc.getClosedObservable().addObserver(new NeoObserver() {
	  public void update( NeoSubject subject, Object arg )
	  { 
              // On close the dispatcher is removed, editing ends and the manager's scene is
              // destroyed, but _desc is kept, so a later open reuses the same descriptor.
              KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(_keyDispatcher);
              if(getModel() != null && getModel().getManager() != null){
              getModel().getManager().endEditCadModel(getModel());
	      getModel().getManager().destroyScene();
            }
	  }
	});
      _desc.getUpdateObservable().addObserver(new NeoObserver() {
	  public void update( NeoSubject subject, Object arg )
	  { 
	    // The view's update signal triggers a model update.
	    getModel().update();
	  }
	});
    }
    _desc.getSolidModelerView().setScene(s);
    KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(_keyDispatcher);
    _desc.notifyOpen();
    
    return;
  }
  
  protected Image applyIconDecoration(Image icon) 
  {
    Image icon1 = icon;
    // For an out-of-date model, the badge is merged at offset (8, 8) over the base icon before the
    // superclass decorates it; if the badge image is missing, the icon is left unchanged.
    if (false == getModel().isUptoDate())
    {
      Image icon2 = getUptoDateBadge();
      if (icon2 != null) 
      {
        icon1 = ImageUtilities.mergeImages(icon1, icon2, 8, 8);
      }
    }
    return super.applyIconDecoration(icon1);
  }
  
    public Image getUptoDateBadge() 
    {
	return ImageUtilities.loadImage("star/cadmodeler/icons/notuptodate.png");
    }
    
    class BadgeAddRemoveListener implements PropertyChangeListener {
       
        public void propertyChange(PropertyChangeEvent evt) 
        {
            String prop = evt.getPropertyName();
            
            // Only the IsUptoDate property calls fireIconChange, which causes applyIconDecoration
            // to run again with the new state.
            if( 0 == prop.compareTo("IsUptoDate"))
            {
                fireIconChange();
            }
        }
    }
  
  
  public boolean canDestroy()
  {
    // Destroying is allowed only when the model is connected, the root process object is present
    // and not exiting, the model has a manager, and that manager is not editing; every other path,
    // including an exception, returns false.
    try
    {
      if ( _model != null && _model.isConnected()) {
	RootProcessObject rpo = getRootProcessObject();
	if ( rpo != null && !rpo.isExiting()) {
	  if ( _model.getManager() != null ) {
	    return !_model.getManager().isEditing();
	  }
	}
      }
    }
    catch (Exception e) {
      // a failure while checking the state means the node cannot be destroyed
    }
    return false;
  }
  
  public void destroy() throws IOException 
  {
    // The dispatcher is removed before the model is taken out of its manager.
    KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(_keyDispatcher);
    _model.getManager().remove(_model);
    super.destroy();
  }
  
  public star.coremodule.StarBeanNode getChildNodeSpecific(ClientServerObject o) {
    // Editor nodes use the default lookup; plain nodes find bodies and body groups through the
    // child node of the model's body-group manager.
    if (isEditorNode())
      return super.getChildNodeSpecific(o);
    
    if (o instanceof Body) {
      Body body = (Body)o;
      BodyGroupManager bgm = getModel().getBodyGroupManager();
      return getChildrenNodes().getNode(bgm).getLeafNodeFor(body);
    }
    else if (o instanceof BodyGroup) {
      BodyGroup bodyGroup = (BodyGroup)o;
      BodyGroupManager bgm = getModel().getBodyGroupManager();
      return getChildrenNodes().getNode(bgm).getLeafNodeFor(bodyGroup);
    }
    else
      return super.getChildNodeSpecific(o);
  }
  
  } // Class: CadModelNode
