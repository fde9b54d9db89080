/*
 * Wraps a ConvertSketchToSheet feature as a tree node: the feature goes to the FeatureNode base, a
 * typed reference is kept for getConvertSketchToSheet, and the edit menu is replaced.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import org.openide.util.actions.SystemAction;

import star.cadmodeler.ConvertSketchToSheet;

/**
 * Node to hold a ConvertSketchToSheet feature
 *
 */
public class ConvertSketchToSheetNode extends FeatureNode
{
  
  private ConvertSketchToSheet _sketchToSheet = null;
  
  /**
   * @param aSketchToSheet  
   * @throws IntrospectionException  
   */
  public ConvertSketchToSheetNode(ConvertSketchToSheet aSketchToSheet) throws IntrospectionException
  {
    super(aSketchToSheet);
     
    _sketchToSheet = aSketchToSheet;
  }
  
  /**
   * @return the ConvertSketchToSheet stored in this node
   */
  public ConvertSketchToSheet getConvertSketchToSheet()
  {
    return _sketchToSheet;
  }
  
  /**
   * Offering only EditSketchAction means editing this feature opens its sketch.
   */
  @Override
  protected SystemAction[] getEditActions()
  {
    return new SystemAction[]
                             {
                               SystemAction.get(EditSketchAction.class)
                             };
  }

}
