/*
 * Exports an isoparametric curve on a free-form surface as a single
 * addIsoParametricCurveToFreeForm journal call. It reads the curve's face, parameter value and U/V
 * flag from the primitive's property set, then records the returned journal name under the
 * primitive's id.
 */
package star.cadmodeler;

import java.util.HashMap;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/**
 * Represents a sketch primitive iso parametric curve
 */
@StarBean(display="Isoparametric Curve",hint="Isoparametric Curve")
public class IsoParametricCurve3D extends FreeFormCurve
{
  /**
   * Constructor.
   * @param key the ClientServerObjectKey for this object
   */
  public IsoParametricCurve3D(ClientServerObjectKey key)
  { 
    super(key);
  }
  
  @Override
  public void exportAsJournal(CadExportJournal journal, String featureName, NeoProperty wireSketchPrimitiveProperty,
                              HashMap<Integer, NeoProperty> pointPrimitiveProperties,
                              HashMap<Integer, String> exportedPrimitiveIdAndJournalName)
  {
    
    String faceStr = "null";
    // The face is optional. Without a Face entry, the literal null is journaled as the first
    // argument.
    if (wireSketchPrimitiveProperty.containsKey("Face"))
    {
      // The face is looked up through the surface two levels up. This curve's parent must be a
      // SketchPrimitiveManager3D whose parent is a FreeFormSurface, or the casts throw.
      FreeFormSurface freeForm = (FreeFormSurface)((SketchPrimitiveManager3D)getParent()).getParent();
      Face face = (Face)freeForm.getModel().getCadObjectRepository().getCadObject(wireSketchPrimitiveProperty, "Face");
      faceStr = face.asJournalSymbol();
    }
    
    
    int id = wireSketchPrimitiveProperty.getInt("SketchPrimitive3DId");
    double parameter = wireSketchPrimitiveProperty.getDouble("Parameter");
    boolean isUCurve = wireSketchPrimitiveProperty.getBoolean("IsUCurve");
    
    // Example: parameter 0.5 with isUCurve true gives three arguments: the face symbol, then the
    // journal forms of 0.5 and true.
    String[] args = { faceStr, new NeoDoubleArg(parameter).asJournal(), new NeoBoolArg(isUCurve).asJournal() };
    String lineJournalName = journal.methodToJournal(featureName, "addIsoParametricCurveToFreeForm", args, this, IsoParametricCurve3D.class);    
    
    // Fills the caller's map so the numeric id can be resolved to this curve's journal symbol.
    exportedPrimitiveIdAndJournalName.put(id, lineJournalName);
  }
  
}
