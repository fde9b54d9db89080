package star.cadmodeler;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * An point of a free-form surface
 *
 */
@StarBean(
display = "Free-Form Point",
hint    = "Free-Form Point"
)
public class FreeFormModificationPoint extends PointSketchPrimitive3DBase
{
  public FreeFormModificationPoint( ClientServerObjectKey key )
  {
    super( key );
  }

  /**
   * Sets the coordinate system of the free-form point.
   */
  public void setCoordinateSystem( ReferenceCoordinateSystem csys )
  {
    this.set("CoordinateSystem", csys);
  }

  /**
   * Returns the coordinate system for the free-form point.
   *
   */
  @StarBeanProperty(
  display = "Coordinate System",
  hint    = "Coordinate System"
  )
  public ReferenceCoordinateSystem getCoordinateSystem()
  {
    return (ReferenceCoordinateSystem)
      this.getClientServerObject("CoordinateSystem");
  }

  @Override
  public DoubleVector getPoint()
  {
    NeoProperty props = new NeoProperty();
    props.put("FreeFormModificationPoint", this);
    // The world position is computed by the server on every call. It can differ from the stored
    // InitialPosition.
    props = this.execute("GetFreeFormPointWorldPosition", props);
    return props.getDoubleVector("WorldPosition");
  }


  /**
   *Returns the initial position of the FreeForm point.
   **/
  public DoubleVector getInitialPosition()
  {
    // The stored starting position, read without a server command.
    return this.getDoubleVector("InitialPosition");
  }

  /**
   *Return true if the FreeFormPoint is movable
   **/
  public boolean isMovable()
  {
    return this.getBoolean("IsMovable");
  }

  /**
   *Return true if the FreeFormPoint is Valid
   **/
  public boolean isValid()
  {
    return this.getBoolean("IsValid");
  }

  /**
   * Returns the parameter associated with this point
   *
   */
  public CadModelVectorQuantity getParameter()
  {
    return (CadModelVectorQuantity)this.getClientServerObject("Parameter");
  }

  @Override
  public String asJournal()
  {
    //parent is SketchPrimitiveManager
    FreeFormSurface freeForm = (FreeFormSurface) ((SketchPrimitiveManager3D)this.getParent()).getParent();
    String sketchStr = freeForm.asJournalSymbol();
    String primitive = sketchStr + ".getSketchPrimitive3D(" + getAsStringArg() + ")";
    return getTypeCast(primitive);
  }

  @Override
  public String journalChild( ClientServerObject child )
  {
    // The parameter child is journaled as getParameter() on this point's symbol. It is matched by
    // identity.
    String j=asJournalSymbol() + ".";
    if( child==this.getParameter() ) {
      j += "getParameter()";
    }
    else {
      // Any other child uses the superclass form, and the prefix built above is discarded.
      j = super.journalChild(child);
    }
    return j;
  }
}
