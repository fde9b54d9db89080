/*
 * Tree node for a block primitive feature that refreshes the captions of its design variables when
 * the feature's quantities change. The constructor registers the inherited listener on the height,
 * width, length and centre quantities. It also records the field names that
 * updateDesignVariablePropText later matches on. That method first checks that the feature, model,
 * manager and scene still exist and that the model is the active one, then refreshes the single
 * caption named by the field.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;
import java.util.Arrays;
import java.util.Vector;

import star.cadmodeler.BlockPrimitiveFeature;
import star.cadmodeler.CadModel;
import star.cadmodeler.SolidModelManager;
import star.common.RootObject;
import star.vis.Scene;

public class BlockPrimitiveFeatureNode extends FeatureNode 
{   
  //---------------------------------------------------------------
  //                 Constructor
  //---------------------------------------------------------------
   public BlockPrimitiveFeatureNode(BlockPrimitiveFeature aBlockPrimitive) throws IntrospectionException
   { 
    super(aBlockPrimitive);    
    _blockPrimitive = aBlockPrimitive;
    
    // The same inherited listener observes all four quantities. The field string it later receives
    // selects which caption is refreshed.
    _blockPrimitive.getHeight().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
    _blockPrimitive.getWidth().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
    _blockPrimitive.getLength().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
    _blockPrimitive.getCenter().getPropertyChangeObservable().addObserver(_designVariablePropNameListener);
    
    
    
    // These strings must match the branches in updateDesignVariablePropText. Note that
    // "BottomFaceCenter" maps to the caption "Center".
    String[] fieldNames ={"Height","Width","Length","BottomFaceCenter"};
    
    _fieldNameList = new Vector<String>(Arrays.asList(fieldNames));
      
   } 
   
   
   //---------------------------------------------------------------
   //                 Public Methods
   //---------------------------------------------------------------  
   
   /**
    * Returns the block primitive contained by this node.
    *
    * @return The block primitive contained in this node
    */
   public BlockPrimitiveFeature getBlockPrimitive()
   {
     return _blockPrimitive;
   }
    
   //---------------------------------------------------------------
   //                 Protected Methods
   //---------------------------------------------------------------
   /** Updates the display names whenever the corresponding dimension's value is edited*/
   
   @Override
   protected void updateDesignVariablePropText(String field)
   {
     // Returns early rather than failing when the feature has been removed, is disconnected, or
     // the process is exiting.
     BlockPrimitiveFeature feature = getBlockPrimitive();

       // Due to multi-threading, a property may be changed even after the cadmodeler
       // BlockPrimitive has been completely deleted. Check for this out before proceeding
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
    
     // Captions are refreshed only for the active model while its scene is alive. Otherwise the
     // change is silently ignored.
     if ((model != manager.getActiveModel()) || 
       (scene == null) || 
       scene.isInKill() 
      )
     return;

     // A field name that matches no branch does nothing.
     if(field.equals("Height"))
     {
        updateDesignVariableCaption("Height",feature.getHeight());
     }
     else if(field.equals("Width"))
     {
           updateDesignVariableCaption("Width",feature.getWidth());
     }
     else if(field.equals("Length"))
     {
          updateDesignVariableCaption("Length",feature.getLength());
     }
     else if(field.equals("BottomFaceCenter"))
     {
          updateDesignVariableCaption("Center",feature.getCenter());
     }
   
   }
    
 //---------------------------------------------------------------
 //                 Private Members
 //---------------------------------------------------------------
     
   private BlockPrimitiveFeature _blockPrimitive =null;
}
