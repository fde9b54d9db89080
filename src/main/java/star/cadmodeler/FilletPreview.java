package star.cadmodeler;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;

public class FilletPreview extends FeaturePreview
{
  public FilletPreview( ClientServerObjectKey key ) {
    super(key);
  }

  /**
   * Update a preview with the given argument set.
   *
   *  @param edges The set of edges.
   *
   *  @param faces The set of faces..
   *
   *  @param cadFilters the Cad Filters to be used.
   *
   */
  public void updatePreview( Fillet.FilletType aFilletType,
                             double aRadius,
                             Collection<Edge> edges,
                             Collection<Face> faces,
                             List<CadFilter> cadFilters,
                              double tolerance)
  {
    NeoProperty args=new NeoProperty();
    // The type is sent as its integer code, not as the enum.
    args.put("FilletType", Fillet.FilletType.toInteger(aFilletType) );
    args.put("radius", aRadius);
    // The radius is always sent. The tolerance goes under a key chosen by the type, and any type
    // other than FIXED or VARIABLE sends no tolerance.
    if (aFilletType == Fillet.FilletType.FIXED)
      args.put("ConstRadiusTolerance", tolerance);
    else if (aFilletType == Fillet.FilletType.VARIABLE)
      args.put("VariableRadiusTolerance", tolerance);

    // Adds the edges to the command.
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "edges",
      new Vector<Edge>(edges));

    // Adds the faces to the command.
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "faces",
      new Vector<Face>(faces));

    // Adds the Cad Filters to the command.
    NeoCommandHelper.addClientServerObjectListTo(args, "CadFilters", cadFilters);

    updatePreview( args );
  }
}
