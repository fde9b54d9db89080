/*
 * Edits a three-component coordinate belonging to a CAD model, built on the vector editor panel it
 * extends. When bound to a CadModelCoordinate, the panel takes that coordinate's per-component
 * units and value, and it passes design-parameter queries, creation and deletion on to it. With no
 * coordinate bound, as after the DoubleVector constructor, the design-parameter hooks return null
 * or do nothing.
 */
package star.cadmodeler.ui;

import star.base.neo.DoubleVector;
import star.cadmodeler.CadModel;
import star.cadmodeler.CadModelCoordinate;
import star.cadmodeler.DesignParameter;
import star.common.CoordinateSystem;
import star.common.Simulation;

public class CadModelCoordinatePanel extends CadModelVectorEditorPanel
{
  private CadModelCoordinate _quantity = null;
  
  public CadModelCoordinatePanel(String title, Simulation sim, CoordinateSystem csys, CadModelCoordinate quantity, CadModel model)
  {
    super(title, quantity.getVector(),  sim, csys, model);
    
    _quantity = quantity;
    
    if(null != _quantity)
    {
      // Units are applied to all three components before setVector, the same order
      // setCadCoordinate uses.
      setUnits(0, _quantity.getUnits0());
      setUnits(1, _quantity.getUnits1());
      setUnits(2, _quantity.getUnits2());
  
      setVector(_quantity.getValue());
    }
  }
  
  public CadModelCoordinatePanel(String title, Simulation sim, CoordinateSystem csys, DoubleVector value, CadModel model)
  {
    super(title,  value, sim, csys, model);
  }
  
  /**
   * Rebinds the panel to another coordinate; a null argument clears the binding, so the
   * design-parameter hooks become no-ops, while the units and vector already shown stay as they
   * were.
   */
  public void setCadCoordinate(CadModelCoordinate quantity)
  {
    _quantity = quantity;
    
    if(null != _quantity)
    {
      setUnits(0, _quantity.getUnits0());
      setUnits(1, _quantity.getUnits1());
      setUnits(2, _quantity.getUnits2());
  
      setVector(_quantity.getValue());
    }
  }
  
  
  /**
   * Returns the bound coordinate's design parameter, or null when no coordinate is bound.
   */
  protected DesignParameter hasDesignParameter()
  {
    return _quantity != null ? _quantity.hasDesignParameter() : null;
  }
  
  protected void createDesignParameter(String name)
  {
    if ( _quantity != null )
      _quantity.createDesignParameter(name);
  }
  
  protected void deleteDesignParameter()
  {
    if ( _quantity != null )
      _quantity.deleteDesignParameter();
  }
  
  protected String getDesignParameterName()
  {
    return _quantity != null ? _quantity.getDesignParameterName() : null;
  }
}
