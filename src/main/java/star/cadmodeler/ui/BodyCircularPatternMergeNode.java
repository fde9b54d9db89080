/*
 * Tree node for a circular pattern merge feature. All listeners, angle write control and caption
 * updates come from BodyCircularPatternNode; this class only adds a getter typed to the merge
 * feature.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.BodyCircularPatternMerge;

public class BodyCircularPatternMergeNode extends BodyCircularPatternNode 
{   
  //---------------------------------------------------------------
  //                 Constructor
  //---------------------------------------------------------------
   public BodyCircularPatternMergeNode(BodyCircularPatternMerge aCircularPatternMerge) throws IntrospectionException
   { 
    super(aCircularPatternMerge);
   } 
   //---------------------------------------------------------------
   //                 Public Methods
   //---------------------------------------------------------------  
   /**
    * Returns the BodyCircularPatternMerge contained by this node.
    *
    * @return The BodyCircularPatternMerge contained in this node
    */
   public BodyCircularPatternMerge getBodyCircularPatternMerge()
   {
     // The cast holds because the constructor accepts only a BodyCircularPatternMerge and passes
     // it to the superclass.
     return(BodyCircularPatternMerge)getBodyCircularPattern();
   }
    
  
}
