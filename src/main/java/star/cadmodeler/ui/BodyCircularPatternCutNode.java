/*
 * Tree node for a circular pattern cut feature. All listeners, angle write control and caption
 * updates come from BodyCircularPatternNode; this class only adds a getter typed to the cut
 * feature.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.BodyCircularPatternCut;

public class BodyCircularPatternCutNode extends BodyCircularPatternNode 
{   
  //---------------------------------------------------------------
  //                 Constructor
  //---------------------------------------------------------------
   public BodyCircularPatternCutNode(BodyCircularPatternCut aCircularPatternCut) throws IntrospectionException
   { 
    super(aCircularPatternCut);
   } 
   //---------------------------------------------------------------
   //                 Public Methods
   //---------------------------------------------------------------  
   /**
    * Returns the BodyCircularPatternCut contained by this node.
    *
    * @return The BodyCircularPatternCut contained in this node
    */
   public BodyCircularPatternCut getBodyCircularPatternCut()
   {
     // The cast holds because the constructor accepts only a BodyCircularPatternCut and passes it
     // to the superclass.
     return(BodyCircularPatternCut)getBodyCircularPattern();
   }
    
  
}
