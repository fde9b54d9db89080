/*
 * Tree node for a body circular pattern feature, shared by the cut and merge nodes. It does two
 * jobs. It watches the pattern's IsEven property so that the Angle property can be made writable
 * or read-only. It also observes six design-variable quantities so their captions can be
 * refreshed. The constructor registers everything and applies the initial write state.
 * updateDesignVariablePropText checks that the feature, model, manager and scene still exist and
 * that the model is active before refreshing the caption named by the field.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.util.Arrays;
import java.util.Vector;

import org.openide.util.WeakListeners;

import star.cadmodeler.BodyCircularPattern;
import star.cadmodeler.CadModel;
import star.cadmodeler.SolidModelManager;
import star.common.RootObject;
import star.vis.Scene;

public class BodyCircularPatternNode extends FeatureNode 
{   
  //---------------------------------------------------------------
  //                 Private Constant
  //---------------------------------------------------------------
  private static final String IS_EVEN_TAG ="IsEven";
  private static final String ANGLE_TAG = "Angle";
  //---------------------------------------------------------------
  //                 Constructor
  //---------------------------------------------------------------
   public BodyCircularPatternNode(BodyCircularPattern aCircularPattern) throws IntrospectionException
   { 
    super(aCircularPattern);
    
    // Wrapped with WeakListeners so that the listener registration alone does not keep this node
    // from being garbage collected.
    aCircularPattern.addPropertyChangeListener(IS_EVEN_TAG, WeakListeners.propertyChange(_listener, IS_EVEN_TAG, aCircularPattern));
    // Applies the write state for the current IsEven value right away, not only after the first
    // change.
    setPropertyWriteAllowedAppropriately();
    
    // One inherited listener observes all six quantities; the field name it passes on selects the
    // caption.
    aCircularPattern.getDirection().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
    aCircularPattern.getPosition().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
    aCircularPattern.getNumberCopy().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
    aCircularPattern.getAngle().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
    aCircularPattern.getNumberOfLayers().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
    aCircularPattern.getLayerDistance().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
    
    // These strings must match the branches in updateDesignVariablePropText. Here each one is also
    // its caption name.
    String[] fieldNames ={"Direction","Position","NumberCopy","Angle","NumberOfLayers","LayerDistance"}; 
    
    _fieldNameList = new Vector<String>(Arrays.asList(fieldNames));
  } 
   //---------------------------------------------------------------
   //                 Public Methods
   //---------------------------------------------------------------  
   /**
    * Returns the BodyCircularPattern contained by this node.
    *
    * @return The BodyCircularPattern contained in this node
    */
   public BodyCircularPattern getBodyCircularPattern()
   {
     return(BodyCircularPattern)getFeature();
   }
   
   //****************************************************************
   //                 Protected Methods
   //****************************************************************
   /**
    * The angle is only editable when the pattern is not evenly spaced.
    */
   @Override
   protected void setPropertyWriteAllowedAppropriately()
   {
     // For example, an evenly spaced pattern shows Angle as read-only, and clearing IsEven makes
     // it editable.
     if(getBodyCircularPattern().getIsEven())
     {
       setPropertyWriteAllowed(ANGLE_TAG,false);
     }
     else
     {
       setPropertyWriteAllowed(ANGLE_TAG,true);
     }
   }

   @Override
   protected void updateDesignVariablePropText(String field)
   {
     
     BodyCircularPattern feature = getBodyCircularPattern();
     
     // Due to multi-threading, a property may be changed even after the cadmodeler
     // BodyCircularPattern has been completely deleted. Check for this out before proceeding
     if ((null == feature) 
                         ||
        (null == RootObject.getInstance(feature)) 
                         ||
         getRootProcessObject().isExiting() 
                         ||
         !feature.isConnected())

         return;

     CadModel model = feature.getModel();

     if (null==model)
         return;

     SolidModelManager manager = model.getManager();

     if (null==manager)
         return;

     Scene scene = manager.getScene();
    
     // Only the active model with a live scene gets caption updates; other changes are dropped.
     if ((model != manager.getActiveModel()) || 
       (scene == null) || 
       scene.isInKill() 
      )
     return;
       
     // An unmatched field name does nothing.
     if(field.equals("Position"))
     {
        updateDesignVariableCaption("Position",feature.getPosition());
        
     }
     else if(field.equals("Direction"))
     {
           updateDesignVariableCaption("Direction",feature.getDirection());
     }
     else if(field.equals("Angle"))
     {
         updateDesignVariableCaption("Angle",feature.getAngle());
     }
     else if(field.equals("NumberCopy"))
     {
         updateDesignVariableCaption("NumberCopy",feature.getNumberCopy());
     }
     else if(field.equals("NumberOfLayers"))
     {
         updateDesignVariableCaption("NumberOfLayers",feature.getNumberOfLayers());
     }
     else if(field.equals("LayerDistance"))
     {
         updateDesignVariableCaption("LayerDistance",feature.getLayerDistance());
     }
   }
}
