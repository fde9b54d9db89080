package star.cadmodeler;

import star.base.neo.NeoProperty;
import star.cadmodeler.ui.PropertyPrintUtilities;
import star.common.Units;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Computes distances between pairs of topological entities and prints them in the length units
 * given to the constructor.
 */
public class ComputeAdditionalProperties {
  /**
   * MinDistance and MaxDistance are the keys read from the property returned by
   * getDistanceAndLocations.
   */
  public static final String strMinDistance = "MinDistance";
  public static final String strMaxDistance = "MaxDistance";
  public static final String strCentroidDistanceKey = "CentroidDistance";
  public static final String strMinLocation1Key = "MinLocation1";
  public static final String strMinLocation2Key = "MinLocation2";
  public static final String strMaxLocation1Key = "MaxLocation1";
  public static final String strMaxLocation2Key = "MaxLocation2";
  public static final String strCentroidLocation1Key = "CentroidLocation1";
  public static final String strCentroidLocation2Key = "CentroidLocation2";
  public static final String strCenterKey = "Center";
  public static final String strSpace = " ";
  public static final String strComma = ",";
  public static final String strSeparator = "-";
  
  @StarField ("Maximum Distance")
  public static final String MAXIMUM_DISTANCE = Localizer.getField("MAXIMUM_DISTANCE");
  @StarField ("Minimum Distance")
  public static final String MINIMUM_DISTANCE = Localizer.getField("MINIMUM_DISTANCE");
  @StarField ("Distance")
  public static final String DISTANCE = Localizer.getField("DISTANCE");
  @StarField ("Distance Between")
  public static final String DISTANCE_INFO = Localizer.getField("DISTANCE_INFO");
  @StarField("Distance Between Centroids")
  public static final String CENTROID_DISTANCE = Localizer.getField("CENTROID_DISTANCE");
  @StarField("Center")
  public static final String TOPOL_CENTER = Localizer.getField("TOPOL_CENTER");
  
  private CadModel _model = null;
  private Units _lengthUnits = null;
  
  public ComputeAdditionalProperties (CadModel model, Units lengthUnits)
  {
    _model = model;
    _lengthUnits = lengthUnits;
  }
  /**
   * Compute the minimum and maximum distance between a entity pair
   * @param firstEntity topological entity
   * @param secondEntity topological entity
   * @return the distance property
   */
   public NeoProperty computeDistance(TopologicalEntity firstEntity, TopologicalEntity secondEntity) 
   { 
    // Returns an empty property, never null, when either entity is null.
    NeoProperty distanceProperty = new NeoProperty();
    if (null != firstEntity && null != secondEntity)
    {
      distanceProperty = _model.getDistanceAndLocations(firstEntity,secondEntity);
    }
    return distanceProperty;
  }
   
   /**
    *  Computes the distance between two topologicalentities and prints them
    * @param firstEntity The fist entity of the pair to compute the distance
    * @param secondEntity The second entity of the pair to compute the distance
    * @param propPrintUtils The search result printer
    * @param separatorCount The length of the separator
    * @param showMaxDistance flag indicating if the user required also the maximum distance
    * @return the computed distance
    */
   public NeoProperty computeDistance(TopologicalEntity firstEntity, TopologicalEntity secondEntity,
                                      PropertyPrintUtilities propPrintUtils, 
                                      int separatorCount, 
                                      boolean showMaxDistance) 
   {
     // Unlike the two-argument overload, this returns null when either entity is null.
     NeoProperty distanceProperty = null;
     if (null != firstEntity && null != secondEntity)
     {
       distanceProperty = computeDistance(firstEntity,secondEntity);
       
       // Makes sure the header is printed at most once. It also decides whether the closing
       // separator line is printed.
       boolean prinrDistanceHeader = false;
       if (distanceProperty.containsKey(strMinDistance))
       {
         prinrDistanceHeader = true;
         
         // Distance header
         propPrintUtils.print(DISTANCE_INFO + strSpace + firstEntity.getPresentationName() + strComma + strSpace + 
                              secondEntity.getPresentationName());
         
         // Minimum distance
         propPrintUtils.print(showMaxDistance ? MINIMUM_DISTANCE : DISTANCE, 
                              distanceProperty.getDouble(strMinDistance), 
                              _lengthUnits);
       }
       // The maximum is printed only when it is asked for and present. The header is printed here
       // only if no minimum distance came back.
       if (showMaxDistance && distanceProperty.containsKey(strMaxDistance))
       {
         if (!prinrDistanceHeader) 
         {
           prinrDistanceHeader = true;
           propPrintUtils.print(DISTANCE_INFO + strSpace + firstEntity.getPresentationName() + strComma + 
                                secondEntity.getPresentationName());
        }
        
        // Max distance
         propPrintUtils.print(MAXIMUM_DISTANCE, 
                              distanceProperty.getDouble(strMaxDistance), 
                              _lengthUnits);
       }
       
       // The separator follows whenever a header was printed, including for a result with only a
       // maximum.
       if (prinrDistanceHeader) 
       {
         propPrintUtils.print(propPrintUtils.makeString(strSeparator, separatorCount)); 
       }
     }
     
    return distanceProperty;
   }
   
}
