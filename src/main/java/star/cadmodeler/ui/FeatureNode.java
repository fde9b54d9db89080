/*
 * Builds the explorer-tree node for a CAD feature: its context menu, its status-badged icon, its
 * deletion rules and the clipboard payload used to reposition it. The constructor attaches a
 * weakly held listener so that any change to the feature's validity, up-to-date, rolled-back,
 * suppressed or needs-attention state makes the icon refresh, and the refresh then runs back
 * through applyIconDecoration. createActions assembles the menu from protected hooks that
 * subclasses override to add their own actions. The design-parameter listener and the caption
 * helpers let subclasses rename a property row after the design parameter bound to that field.
 */
package star.cadmodeler.ui;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.openide.util.ImageUtilities;
import org.openide.util.WeakListeners;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.ui.NamedObjectNode;
import star.cadmodeler.CadModelCoordinate;
import star.cadmodeler.CadModelScalarQuantity;
import star.cadmodeler.CadModelVectorQuantity;
import star.cadmodeler.CoordinateDesignParameter;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.ScalarQuantityDesignParameter;
import star.cadmodeler.Utilities;
import star.cadmodeler.VectorQuantityDesignParameter;
import star.coremodule.SimulationProcessObject;
import star.vis.EdtUtils;
import star.vis.Scene;

public class FeatureNode extends NamedObjectNode
{
   /**
    * Set once in the constructor; the badge, delete and clipboard code read it back through
    * getFeature.
    */
   private Feature _feature = null;
   /**
    * Kept in a field because the feature only holds a weak wrapper around it; without this strong
    * reference the listener could be collected and badges would stop refreshing.
    */
   private final PropertyChangeListener _badgeListener;
   protected final String DESIGN_VARIABLE = "DesignVariable";
   
   public FeatureNode(Feature aFeature) throws IntrospectionException
   {
      super(aFeature, aFeature);
      _feature = aFeature;
      _badgeListener = new BadgeAddRemoveListener();
      // WeakListeners wraps the listener so that the feature's listener list does not keep this
      // node alive.
      _feature.addPropertyChangeListener(WeakListeners.propertyChange(_badgeListener, _feature));
      _listener = new FeaturePropertiesListener();
      _designVariablePropNameListener = new DesignVariablePropNameListener();
      // Tells the explorer that this node supplies its own delete handling.
      setValue("customDelete", true);
   }   
  
   public Feature getFeature()
   {
      return _feature;
   }

   protected SystemAction[] getCreateActions()
   {
      // Instanciable derived classes should override and implement this method to
      // return instanciable SystemAction for this case underlying Feature
      return null;
   }

   protected SystemAction[] getEditActions()
   {
      return null;
   }
   
   protected SystemAction[] getVisibilityActions()
   {
      return null;
   }
   
   protected SystemAction[] getOtherActions()
   {
      return null;
   }
   
   protected boolean hasEditFeatureAction()
   {
      return true;
   }
   
   /**
    * Lists seven history and state actions (update up to, roll back, roll forward, roll forward to
    * end, suppress, unsuppress, group) that createActions appends as one separated block.
    */
   protected SystemAction[] getTreeMenuActions()
   {
      List<SystemAction> treeMenuActions = new ArrayList<SystemAction>();
      treeMenuActions.add((SystemAction) SystemAction.get(UpdateModelUptoAction.class));
      treeMenuActions.add((SystemAction) SystemAction.get(RollBackAction.class));
      treeMenuActions.add((SystemAction) SystemAction.get(RollForwardAction.class));
      treeMenuActions.add((SystemAction) SystemAction.get(RollForwardToEndAction.class));
      
      treeMenuActions.add((SystemAction) SystemAction.get(SuppressFeatureAction.class));
      treeMenuActions.add((SystemAction) SystemAction.get(UnSuppressFeatureAction.class));  
      treeMenuActions.add((SystemAction) SystemAction.get(GroupFeatureAction.class));  
      
      return treeMenuActions.toArray(new SystemAction[treeMenuActions.size()]);
   }
   
   /**
    * Builds the context menu in a fixed order: rename, visibility, edit, create, other, delete,
    * tree history actions, show dependency and, when enabled, execution stats. A null entry marks
    * a separator, so each optional group adds its trailing null only when it contributed
    * something.
    */
   protected SystemAction[] createActions()
   {
      List<SystemAction> allActions = new ArrayList<SystemAction>();

      // A feature whose manager differs from the model's top-level manager sits inside a
      // composite, and that composite node may hide the actions of its children.
      if(_feature!=null && _feature.isConnected() && _feature.getFeatureManager() != _feature.getModel().getFeatureManager())
      {
          CompositeFeatureNode parentFeatureNode = getParentNodeAs(CompositeFeatureNode.class);
          if( null != parentFeatureNode )
          {
             CompositeFeatureNode cfn = parentFeatureNode;
             if(!cfn.showActions())
             {
                // Returns an empty array rather than null, so the node shows an empty menu instead
                // of falling back to other actions.
                return allActions.toArray(new SystemAction[0]);
             }
          }
      }
      
      allActions.add((SystemAction) SystemAction.get(RenameCadObjectAction.class));
      // Visibility Actions 
      SystemAction[] visibilityActions = getVisibilityActions();
      if(null != visibilityActions)
      {
         allActions.addAll(Arrays.asList(visibilityActions));
      }

      // Primary Actions
      SystemAction[] editActions = getEditActions();
      if(hasEditFeatureAction())
      {
         allActions.add((SystemAction) SystemAction.get(EditFeatureAction.class));
      }
      if(editActions != null)
      {
         allActions.addAll(Arrays.asList(editActions));
      }
      // Only emits the separator after the edit group when that group has at least one entry, so
      // no leading or doubled separator appears.
      if(true == hasEditFeatureAction() || editActions!=null  )
      {
         allActions.add(null); // Separator
      }
      
      // Create Actions 
      SystemAction[] createActions = getCreateActions();
      if (createActions != null)
      {
         allActions.addAll(Arrays.asList(createActions));      
         allActions.add(null); // Separator
      }

      // Other Actions
      SystemAction[] otherActions = getOtherActions();
      if (otherActions != null)
      {
         allActions.addAll(Arrays.asList(otherActions));
      }   
      allActions.add((SystemAction) SystemAction.get(DeleteFeatureAction.class));  
      allActions.add(null); // Separator
      
      // TreeMenuActions Actions 
      SystemAction[] treeMenuActions = getTreeMenuActions();
       if (treeMenuActions != null)
      {
         allActions.addAll(Arrays.asList(treeMenuActions));
         allActions.add(null); // Separator
      }
      
      allActions.add((SystemAction) SystemAction.get(ShowDependencyFeatureAction.class));
      // Evaluated once at class load, so the environment variable has to be set before the
      // application starts.
      if(showLastExecutionStats)
      {
         allActions.add((SystemAction) SystemAction.get(FeatureExecutionStats.class));
      }
      
      // Create array from final set of all actions
      return allActions.toArray(new SystemAction[allActions.size()]);
   }
   
   /**
    * Adds at most two badges. The needs-attention badge sits at offset (14,0). A single state
    * badge at (8,8) is then chosen by priority: rolled back, suppressed, invalid, not up to date,
    * partially successful. For example, a feature that is both suppressed and invalid shows only
    * the suppressed badge.
    */
   protected Image applyIconDecoration(Image icon)   
   { 
      Image icon1 = icon;
      
      if(getFeature().needsAttention())
      {
         Image icon2 = getNeedsAttentionBadge();
         if (icon2 != null)
         {  
            icon1 =  ImageUtilities.mergeImages(icon1, icon2, 14, 0);
         }
      }
      
      if(true == getFeature().isRollBacked())
      {
         Image icon2 = getRollBackedBadge();
         if(icon2 != null)
         {
            icon1 = ImageUtilities.mergeImages(icon1,icon2,8,8);
         }
      }
      else if(true == getFeature().isSuppressed())
      {
         Image icon2 = getSuppressedBadge();
         if(icon2 != null)
         {
           icon1 = ImageUtilities.mergeImages(icon1,icon2,8,8);
         }
      }
      else if(true == getFeature().needsAttention()) // Do nothing it is handled above
      {
         return super.applyIconDecoration(icon1);
      }
      else if(false == getFeature().isValid())
      {
         Image icon2 = getValidBadge();
         if(icon2 != null)
         {
           icon1 = ImageUtilities.mergeImages(icon1, icon2, 8, 8);
         }
      }
      else if(false == getFeature().isUptoDate()) 
      {
         Image icon2 = getUptoDateBadge();
         if(icon2 != null)
         {
            icon1 = ImageUtilities.mergeImages(icon1, icon2, 8, 8);
         }
      }
      else if(Feature.ExecutionStatus.ePartiallySuccessful == getFeature().getExecutionStatus())
      {
         Image icon2 = getPartialSuccessBadge();
         if(icon2 != null)
         {
         icon1 = ImageUtilities.mergeImages(icon1, icon2, 8, 8);
         }
      }
      
      return super.applyIconDecoration(icon1);   
   }
   
   public Image getUptoDateBadge()
   {
      // Each badge getter loads a fixed resource path and returns whatever ImageUtilities yields;
      // a null result simply skips that overlay in applyIconDecoration.
      return ImageUtilities.loadImage("star/cadmodeler/icons/notuptodate.png");
   }
   
   public Image getNeedsAttentionBadge()
   {
      return ImageUtilities.loadImage("star/cadmodeler/icons/needsAttentionBadge.png");
   }
   
   public Image getValidBadge()
   {
      return ImageUtilities.loadImage("star/cadmodeler/icons/invalid.png");   
   }
   
   public Image getRollBackedBadge()
   {
      return ImageUtilities.loadImage("star/cadmodeler/icons/rollback.png");
   }
   
   public Image getSuppressedBadge()
   {
      return ImageUtilities.loadImage("star/cadmodeler/icons/suppressBadge.png");
   }
   
   public Image getPartialSuccessBadge()
   {
      return ImageUtilities.loadImage("star/cadmodeler/icons/partialSuccess.png");  
   }   
   
   /**
    * Reacts only to the five state properties that change the badge choice; any other property
    * change leaves the icon as it is.
    */
   class BadgeAddRemoveListener implements PropertyChangeListener
   {
      public void propertyChange(PropertyChangeEvent evt)
      {
         String prop =  evt.getPropertyName();
         if(0 == prop.compareTo("IsValid") ||  0 == prop.compareTo("IsUptoDate") ||  0 == prop.compareTo("IsRollBacked") || 0 == prop.compareTo("IsSuppressed") || 0 == prop.compareTo("NeedsAttention") )
         {
            // Makes the node ask for its icon again, which reruns applyIconDecoration against the
            // feature's current state.
            fireIconChange();
         }
      }
   }
   
   // Could use this method to decide whether the deletion is allowed or not
   // By Overriding the base class implementation 
   public boolean canDestroy()
   {
      // Deletion is allowed only for a connected feature whose root process object exists and is
      // not exiting. In addition, the selected CAD scene must be absent or not editing a part, and
      // no feature in the manager may be in edit mode.
      if(getFeature()!= null && getFeature().isConnected())
      {
         SimulationProcessObject spo =  (SimulationProcessObject)getRootProcessObject();
         if( spo != null && !spo.isExiting())
         {
            Scene scene = Utilities.getSelectedCadScene(spo);
            if((scene == null || (scene!=null && !scene.isEditingPart())) && !getFeature().getFeatureManager().isAnyFeatureInEditMode())
            {
               return true; 
            }  
        }   
      }
      return false;
   }
   
   // Derived classes should override this method to delete the
   // underlined data and corresponding ITK object 
   public void destroy() throws java.io.IOException
   {
      // Wraps the single feature in a list because the manager's delete works on collections.
      FeatureManager fm = getFeature().getFeatureManager();
      List<Feature> features = new ArrayList<Feature>();
      features.add(getFeature());
      fm.delete(features);
   }
  
   /**
    * A flavor whose representation class is Feature, so a drop target can recognise a feature
    * being moved within the tree.
    */
   public static final DataFlavor  FEATURE_REPOSITION_FLAVOR;
   static {
        FEATURE_REPOSITION_FLAVOR = new DataFlavor(Feature.class, "FeatureReposition");
   }
   
   public Transferable clipboardCopy() throws IOException 
   {    
      // Keeps every flavor the base node already exports and adds the reposition flavor on top.
      ExTransferable et = ExTransferable.create(super.clipboardCopy());
      
      et.put(new ExTransferable.Single(FEATURE_REPOSITION_FLAVOR) {
             protected Object getData()
             {
                 // Supplies the feature itself and not a copy, so the receiver works on the live
                 // object.
                 return getFeature();
             }
      });
      return et;
   }

   /**
    * Derived classes should override this method.
    */
   protected boolean canPaste(ClientServerObject other)
   {
          // Paste stays refused here; only a subclass that overrides this method accepts a dropped
          // or pasted object.
          return false; // Disable paste.
   }
   
   /**
    * This is to coax/keep the feature editors behavior as expected.
    *
    */
   protected void setPropertyWriteAllowedAppropriately ()
   {
   }
   
   // Show/update the selected design parameter name onto field specific property display name in this node.
   protected void updateDesignVariablePropText(String field)
   {
   }
   
   // To support design parameters for arrays of the Quantity Fields
   protected Vector<String> _fieldNameList;
   protected void setFieldNameList(Vector<String> list) { _fieldNameList = list; }
   
   protected class FeaturePropertiesListener implements PropertyChangeListener
   {
      public void propertyChange(PropertyChangeEvent evt)
      {
         // Property events may arrive on any thread, so the write-permission refresh is moved onto
         // the Swing event thread.
         EdtUtils.invoke(FeatureNode.this::setPropertyWriteAllowedAppropriately);
      }
   }
   
   /**
    * Created in the constructor for use by subclasses.
    */
   protected final FeaturePropertiesListener _listener;
   
   protected class DesignVariablePropNameListener extends NeoObserver
   {
      public void update(NeoSubject subject, Object arg)
      {
         // The notification argument is cast to String and taken to be the name of the field whose
         // design parameter changed.
         String field = (String)arg;
         if( _fieldNameList != null && _fieldNameList.contains(field) )
         {
            updateDesignVariablePropText(field);
         }
      }
   }
   protected DesignVariablePropNameListener _designVariablePropNameListener;
   
   /**
    * Builds the caption from the field's design parameter name, with the bound parameter's
    * presentation name in braces when one is attached. For example, "Length" bound to a parameter
    * presented as "Width" becomes "Length {Width}". Any exception during the lookup or rename is
    * swallowed, so the caption stays unchanged.
    */
   protected void updateDesignVariableCaption(String fieldName, CadModelVectorQuantity field)
   {
      VectorQuantityDesignParameter dp = field.hasDesignParameter();
      String name = field.getDesignParameterName();
      if( dp != null )
      {
         name = field.getDesignParameterName() + " {" + dp.getPresentationName() + "}";
      }

      try
      {
         if( fieldName != null )
         {
            getProperty(fieldName).setDisplayName(name);
         }
      }
      catch (Exception e)
      {
      }
   }
   
   /**
    * Scalar-quantity variant with the same caption rule and the same silent failure.
    */
   protected void updateDesignVariableCaption(String fieldName, CadModelScalarQuantity field)
   {
      ScalarQuantityDesignParameter dp = field.hasDesignParameter();
      String name = field.getDesignParameterName();
      if( dp != null )
      {
         name = field.getDesignParameterName() + " {" + dp.getPresentationName() + "}";
      }

      try
      {
         if( fieldName != null )
         {
            getProperty(fieldName).setDisplayName(name);
         }
      }
      catch (Exception e)
      {
      }
   }
   
   /**
    * Coordinate variant with the same caption rule and the same silent failure.
    */
   protected void updateDesignVariableCaption(String fieldName, CadModelCoordinate field)
   {
      CoordinateDesignParameter dp = field.hasDesignParameter();
      String name = field.getDesignParameterName();
      if( dp != null )
      {
         name = field.getDesignParameterName() + " {" + dp.getPresentationName() + "}";
      }

      try
      {
         if( fieldName != null )
         {
            getProperty(fieldName).setDisplayName(name);
         }
      }
      catch (Exception e)
      {
      }
   }
   
   /**
    * Turned on when the environment variable is defined at all; its value is never inspected.
    */
   private static final boolean showLastExecutionStats = java.lang.System.getenv("threeDCAD_DisplayFeatureExecutionStats") != null ? true : false;
}
