package star.cadmodeler;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;

/**
 * Superclass for the sketch constraint hierarchy of classes.
 */
@StarBean (display="Constraint", hint="Constraint", 
           visualId="HorizontalConstraint")
public abstract class Constraint extends NamedObject 
{
  // The declaration order gives the ordinals, which are not the integer codes used by fromInteger.
  public enum ConstraintType
  {
    eDistance,
    eAngle,
    eConcentric,
    eRadius,
    eParallel,
    ePerpendicular,
    eCoincident,
    eTangent,
    eIdentical,
    eSymmetric,
    eMajorRadius,
    eMinorRadius,
    eEqualRadius,
    eEqualDistance,
    eMidPoint,
    eHorizontal,
    eVertical,
    eEqualLength,
    eLineLength,
    ePierceConstraint,
    eFixation,
    eUnknownDim;
    
   /**
    * Only the listed codes map to a type, and a code is not always the ordinal. For example, 4
    * maps to eParallel, which is ordinal 4, but 32 maps to eHorizontal, which is ordinal 15. Every
    * other code, including 1 to 3, gives eUnknownDim.
    */
   public static ConstraintType fromInteger(int x) 
   {
     switch(x) 
     {
       case 0:
             return ConstraintType.eDistance;
       case 4:
             return ConstraintType.eParallel;
       case 5:
             return ConstraintType.ePerpendicular;
       case 6:
             return ConstraintType.eCoincident;
       case 7:
             return ConstraintType.eTangent;
       case 12:
             return ConstraintType.eEqualRadius;
       case 32:
             return ConstraintType.eHorizontal;
       case 33:
             return ConstraintType.eVertical;
       default:
             return ConstraintType.eUnknownDim;
     }
   }
  };
  
  protected NeoSubject _finishedObservable = new NeoSubject();
  protected NeoSubject _changedObservable = new NeoSubject();
  
  // Stays null until setUserDefinedPosition is called.
  protected DoubleVector _userDefinedPosition = null;
  protected NeoSubject  _statusChangeObservable =new NeoSubject();

  /**
   * Constructor
   * @param key client server class key
   */
  public Constraint(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Get the finished observable
   * @return the finished observable.
   */
  public NeoSubject getFinishedObservable()
  {
    return _finishedObservable;
  }
  
  /**
   * Gets the sketch that this constraint belongs to.
   * @return The sketch that this constraint belongs to.
   */
  public Sketch getSketch() 
  {
    // The parent must be a ConstraintManager; see getConstraintManager.
    return getConstraintManager().getSketch();
  }
 
  /**
   * Gets the constraint manager this constraint belongs to.
   * @return The constraint manager that this constraint belongs to.
   */
  public ConstraintManager getConstraintManager() 
  {
    return (ConstraintManager)getParent();
  }
  
  /**
   * Get the icon path of this constraint.
   * @return the icon path of this constraint.
   */
  public String getIconPath()
  {
    return "/star/cadmodeler/icons/HorizontalConstraint.png";
  }
  
  /**
   * Gets a collection of the sketch primitives for this constraint.
   * @return The vector containing the sketch primitives for this constraint.
   */
  public abstract Collection<SketchPrimitive> getPrimitives();
  
  /**
   * Gets whether or not the constraint has a dimension associated with it.
   * @return A boolean indicating whether a dimension is associated with this constraint.
   */
  public boolean isDimension()
  {
    // When an override returns true, getScalarQuantity must return a non-null quantity, because
    // getStatistics uses it.
    return false;
  }

  /**
   * Notifies the finished observers before disconnecting.
   */
  @Override
  public void disconnect()
  {
    // Finished observers are notified before super.disconnect, while the constraint is still
    // connected.
    _finishedObservable.notifyObservers(this);
    super.disconnect();
  }

  /**
   * Get the constraint changed observable
   * @return the constraint changed observable
   */
  @Override
  public NeoSubject getChangedObservable()
  {
    return _changedObservable;
  }

  /**
   * On notification from either a primitive of a dimension that this constraint has changed.
   * @param args NeoProperty
   */
  public void ConstraintChanged(NeoProperty args)
  {
    // The arguments are ignored; observers always receive this constraint.
    _changedObservable.notifyObservers(this);
  }

  /**
   * Set the interactive position on screen.
   * @param position the user defined position.
   */
  public void setUserDefinedPosition(double[] position) 
  {
    _userDefinedPosition = new DoubleVector(position);
  }

  /**
   * Gets the scalar quantity associated with the constraint's dimensions.
   * @return the scalar quantity associated with the constraint.
   */
  public CadModelScalarQuantity getScalarQuantity()
  {
    // The base class has no dimension. Subclasses that report isDimension true supply the
    // quantity.
    return null;
  }
  
  /**
   * Gets the statistics of the constraint.
   * @return the constraint statistics.
   */
  public NeoProperty getStatistics()
  {
    NeoProperty args = new NeoProperty();
    // Logical means the constraint has no dimension; the dimension fields are added only when it
    // is false.
    boolean logical = true; 
    
    if (this.isDimension())
    {
      logical = false;
    }
    
    args.put("Logical", logical);
    
    if (!logical)
    {
      args.put("DimensionValue", this.getScalarQuantity().getValue());
      args.put("Units",this.getScalarQuantity().getUnits().toString());
      
      //string only apply when a design parameter exists
      boolean hasDesignParameter = false;
      
      // A non-null result counts as having a design parameter.
      if (this.getScalarQuantity().hasDesignParameter() != null)
      {
        hasDesignParameter = true;
      }
      
      args.put("HasDesignParameter",hasDesignParameter);
      
      if (hasDesignParameter)
      {
        args.put("DesignParamName",this.getScalarQuantity().getDesignParameterName());
      }
      //true if an expression is in the value
      args.put("HasExpression",this.getScalarQuantity().getIsExpression());
      //the expression that generate the value, only if hasExpression is true
      if (this.getScalarQuantity().getIsExpression())
      {
        args.put("Expression",this.getScalarQuantity().getDefinition());
      }
      
    }//end if real dimension
    // Names are listed in getPrimitives order, and every primitive in it must be non-null.
    Vector<String> primitives = new Vector<String>();
    for (SketchPrimitive p : getPrimitives())
    {
      primitives.add(p.getPresentationName());
    }
    args.put("SketchPrimitives",primitives);
    
    return args;
    
  }
  
  /**
   * Gets the dimension panel associated with the constraint.
   * @return The dimension panel.
   */
  public SourceEditorPanel getDimensionPanel()
  {
    return null;
  }
  
  /**
   * Exports this constraint and its data to journal in order to re-create it.
   * @param journal The CAD export journal to export the constraint data to.
   * @param constraintName The name of the constraint to be exported to journal.
   * @param constraintProperty The properties of the constraint. Including the sketch name.
   */
  public void exportAsJournal(CadExportJournal journal, String constraintName, NeoProperty constraintProperty) 
  {   
  }
}
