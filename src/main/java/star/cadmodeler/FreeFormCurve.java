/*
 * A free-form 3D wire curve that reports a server-side validity flag and journals itself as a
 * lookup on its owning free-form surface.
 */
package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * The Free Form Curves
 *
 */
@StarBean(
  display = "Free-Form Curve",
  hint    = "Free-Form Curve"
)
public class FreeFormCurve extends WireSketchPrimitive3D
{
  public FreeFormCurve( ClientServerObjectKey key )
  {
    super( key );
  }

  /**
   *Return true if the FreeFormCurve is Valid
   **/
  public boolean isValid()
  {
    return this.getBoolean("IsValid");
  }

  @Override
  public String asJournal()
  {
    //parent is SketchPrimitiveManager
    FreeFormSurface freeForm = (FreeFormSurface) ((SketchPrimitiveManager3D)this.getParent()).getParent();
    // This assumes the parent is a SketchPrimitiveManager3D whose parent is a FreeFormSurface;
    // otherwise one of the casts throws.
    String sketchStr = freeForm.asJournalSymbol();
    // This builds "<surface symbol>.getSketchPrimitive3D(<arg>)", which getTypeCast then wraps in
    // a type cast.
    String primitive = sketchStr + ".getSketchPrimitive3D(" + getAsStringArg() + ")";
    return getTypeCast(primitive);
  }
}
