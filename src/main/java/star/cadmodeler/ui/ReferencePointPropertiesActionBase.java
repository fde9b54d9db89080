/*
 * Prints the name and position of the selected reference points through PropertyPrintUtilities.
 * isValid enables the action only when at least one reference point is selected and a current
 * scene exists that is not editing a part. performAction copies the selection and runs a
 * simulation-lock operation, which first resolves the preferred length units and then prints. One
 * point gives a detailed block with its name, coordinate system and position. Several points give
 * a header with their count, followed by one line per point. Subclasses choose scene or tree
 * selection through isSceneSelection.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.base.neo.DoubleVector;
import star.cadmodeler.CadModel;
import star.cadmodeler.ReferencePoint;
import star.common.CoordinateSystem;
import star.common.Dimensions;
import star.common.Simulation;
import star.common.Units;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.vis.Scene;

@StarAction(display = "Properties")
public abstract class ReferencePointPropertiesActionBase extends CadModelAction
{
  private static final String strCol                 = ":";
  private static final String strSpace               = " ";
  private static final String strSeparator           = "-";
  /**
   * Key used to fetch the model's coordinate system object.
   */
  private static final String strCoordinateSystem    = "CoordinateSystem";

  /**
   * Width of each separator line, counted in repetitions of strSeparator.
   */
  private static final int    separatorCount                    = 70;

  @StarField("Reference Point Properties")
  private static final String REF_POINT_PROPERTIES             = Localizer.getField("REF_POINT_PROPERTIES");
  @StarField("Reference Point Name")
  private static final String REF_POINT_NAME                   = Localizer.getField("REF_POINT_NAME");
  @StarField("Values in Coordinate System")
  private static final String VALUES_IN_COORD_SYSTEM          = Localizer.getField("VALUES_IN_COORD_SYSTEM");
  @StarField("Position")
  private static final String POSITION                         = Localizer.getField("POSITION");

  /**
   * The icon for this action.
   */
  protected String iconResource()
  {
    return "star/cadmodeler/icons/GeometricInfoIcon.png";
  }

  /**
   * This reference point properties action is valid when atleast one reference point is selected.
   */
  public boolean isValid()
  {
    Vector<ReferencePoint> referencePoints = new Vector<>(getEntities(ReferencePoint.class));  
    Scene scene = getCurrentScene();
    // Returns false with an empty selection, with no current scene, or while the scene is editing
    // a part.
    return !referencePoints.isEmpty() && scene != null && !scene.isEditingPart();
  }
  

  /**
   * Reference Point Properties
   * 
   */
  public void performAction()
  {
    // The selection is copied into a new Vector, so the operation keeps its own list.
    Vector<ReferencePoint> referencePoints = new Vector<>( getEntities(ReferencePoint.class) );
    new ReferencePointPropertiesOperation(getSimulationProcessObject(), referencePoints).execute();
  }

  @StarOperation(title = "Reference Point Properties")
  private class ReferencePointPropertiesOperation extends SimulationLockOperation
  {
    Vector<ReferencePoint> _referencePoints = null;
    /**
     * Set by computeUnit, which performAction calls before printing.
     */
    Units            _lengthUnits;
        
    public ReferencePointPropertiesOperation(SimulationProcessObject spo, Vector<ReferencePoint> referencePoints)
    {
      super(spo);
      _referencePoints = referencePoints;
    }

    protected void performAction()
    {
      computeUnit();
      printReferencePointProperties();
    }

    private void computeUnit()
    {
      Simulation sim = getSimulation();
      // A dimension with length exponent 1 asks the units manager for the preferred plain length
      // unit.
      Dimensions lengthdimensions = new Dimensions();
      lengthdimensions.setLength(1);
      _lengthUnits = sim.getUnitsManager().getPreferredUnits(lengthdimensions);
    }
    
    private void printReferencePointProperties()
    {
      Simulation sim = getSimulation();
      PropertyPrintUtilities propPrintUtils = new PropertyPrintUtilities(sim);
      
      int nRefPoints = _referencePoints.size();
      // The count appears only for several points. For example, 3 points print a header ending in
      // "(3)", while one point leaves the suffix empty.
      boolean isMultiRefPointsSelected  = (nRefPoints > 1);
      String strRefPoints = "";
      if( isMultiRefPointsSelected )
        strRefPoints = "(" + Integer.toString(nRefPoints) + ")";
    
      propPrintUtils.print(REF_POINT_PROPERTIES + ": " + strRefPoints);
      propPrintUtils.print(propPrintUtils.makeString(strSeparator, separatorCount)); 
    
      for (ReferencePoint refPoint : _referencePoints)
      {      
        CadModel model = refPoint.getModel();
        String refPointName = refPoint.getPresentationName();
        DoubleVector position = refPoint.getPosition();
        
        CoordinateSystem csys = null;
        // Falls back to the lab coordinate system when the model has no such object. The result is
        // printed only in the single-point block.
        csys = (CoordinateSystem) model.getClientServerObject(strCoordinateSystem);
        if( null  == csys )
             csys = sim.getCoordinateSystemManager().getLabCoordinateSystem();
                          
        if (isMultiRefPointsSelected)
        {
          // Several points print one compact line each: name, position and length units.
          propPrintUtils.print(refPointName, position, _lengthUnits);
        }
        else
        {
          propPrintUtils.print(REF_POINT_NAME, refPointName);
          propPrintUtils.print(propPrintUtils.makeString(strSeparator, separatorCount)); 
          propPrintUtils.print(VALUES_IN_COORD_SYSTEM + ": " + csys.getPresentationName());
          propPrintUtils.printExtent(POSITION + ":", position, _lengthUnits);
          propPrintUtils.print(propPrintUtils.makeString(strSeparator, separatorCount));
        }
      }      
      
      // A trailing separator closes the multi-point list. The single-point block already ends with
      // its own separator.
      if (isMultiRefPointsSelected)
        propPrintUtils.print(propPrintUtils.makeString(strSeparator, separatorCount));
    }
  }    
}
