/*
 * Fetches per-edge properties for a selection of CAD edges from the first edge's EdgeManager and
 * writes them to the console through PropertyPrintUtilities, also returning them as a
 * MeasurementResult. print() writes the property report followed by the edge-to-edge distance
 * block, while measure() runs only the step needed for one measurement type and sets the result's
 * validity. Both entry points fetch the response and call computeUnit() first, because the report
 * and distance code read _lengthUnits. A single edge gets a detailed report, several edges get one
 * length line each plus a total, and distances are computed only for exactly two edges.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.ComputeAdditionalProperties;
import star.cadmodeler.Edge;
import star.cadmodeler.EdgeManager;
import star.common.CoordinateSystem;
import star.common.Dimensions;
import star.common.Simulation;
import star.common.Units;
import star.locale.Localizer;
import star.locale.annotation.StarField;

// This class prints the properties of the selected edges within the console
public class EdgesPropertiesPrinter {

  /**
   * Keys read from each edge's entry in the NeoProperty response of EdgeManager.getEdgeProperties,
   * plus the name under which a CadModel may hold its own coordinate system.
   */
  private final static String strEdgeNameKey = "EdgeName";
  private final static String strCoordinateSystem = "CoordinateSystem";
  private final static String strLengthKey = "Length";
  private final static String strBodyNameKey = "BodyName";
  private final static String strGeometryTypeKey = "GeometryType";
  private final static String strCircleKey = "Circle";
  private final static String strRadiusKey = "Radius";
  private final static String strEllipseKey = "Ellipse";
  private final static String strMaxRadiusKey = "MaxRadius";
  private final static String strMinRadiusKey = "MinRadius";
  private final static String strLowerPosKey = "LowerPos";
  private final static String strUpperPosKey = "UpperPos";
  /**
   * Punctuation used to assemble printed labels such as "Extents:" and "Values in Coordinate
   * System: <name>".
   */
  private final static String strCol = ":";
  private final static String strSpace = " ";
  private final static String strSeparator = "-";
  private final static String strWarning = "Warning";
  /**
   * Width of every dash separator line; the same width is passed to computeDistance.
   */
  private final static int separatorCount = 70;

  @StarField("Edge Name")
  private final static String EDGE_NAME = Localizer.getField("EDGE_NAME");

  @StarField("Body Name")
  private final static String BODY_NAME = Localizer.getField("BODY_NAME");

  @StarField("Geometry Type")
  private final static String GEOMETRY_TYPE = Localizer.getField("GEOMETRY_TYPE");

  @StarField("Radius")
  private final static String RADIUS = Localizer.getField("RADIUS");

  @StarField("Length")
  private final static String LENGTH = Localizer.getField("LENGTH");

  @StarField("Extents")
  private final static String EXTENTS = Localizer.getField("EXTENTS");

  @StarField("Edge Properties")
  private final static String EDGE_PROPERTIES = Localizer.getField("EDGE_PROPERTIES");

  @StarField("Values in Coordinate System")
  private final static String VALUES_IN_COORD_SYSTEM = Localizer.getField("VALUES_IN_COORD_SYSTEM");

  @StarField("Major Radius")
  private final static String MAJOR_RADIUS = Localizer.getField("MAJOR_RADIUS");

  @StarField("Minor Radius")
  private final static String MINOR_RADIUS = Localizer.getField("MINOR_RADIUS");

  @StarField("Min")
  private final static String MIN = Localizer.getField("MIN");

  @StarField("Max")
  private final static String MAX = Localizer.getField("MAX");

  @StarField("Warning: Some selected edges are invalid. Please check validity on the input body")
  private final static String WARNING = Localizer.getField("WARNING");

  private Simulation _simulation;
  /**
   * Preferred length units, filled by computeUnit(); every printed length, radius, position and
   * distance is reported in these units.
   */
  private Units _lengthUnits;
  /**
   * The selection being reported; its order decides which edge is first and which is second in the
   * distance text.
   */
  private Vector<Edge> _edges;

  /**
   * Stores the references only; nothing is fetched until print() or measure() is called.
   */
  public EdgesPropertiesPrinter(Vector<Edge> edges, Simulation sim) {
    _simulation = sim;
    _edges = edges;
  }

  /**
   * Writes the property block, then the distance block, which processDistance adds only when
   * exactly two edges are selected. The first edge's manager answers for all edges, so the vector
   * must be non-empty; firstElement() throws on an empty one.
   */
  public void print() {
    EdgeManager em = (_edges.firstElement()).getManager();
    NeoProperty response = em.getEdgeProperties(_edges);
    // Must run before the report steps, which read _lengthUnits.
    computeUnit();

    PropertyPrintUtilities propPrintUtils = new PropertyPrintUtilities(_simulation);
    printEdgeProperties(response, propPrintUtils);
    processDistance(response, propPrintUtils);
  }

  /**
   * Runs the same fetch as print() but only the step that yields the requested measurement, still
   * writing that step's console output. Any type without a case here returns null.
   */
  public MeasurementResult measure(MeasurementConstants.MeasurementType measurementType)
  {
    EdgeManager em = (_edges.firstElement()).getManager();
    NeoProperty response = em.getEdgeProperties(_edges);
    computeUnit();

    PropertyPrintUtilities propPrintUtils = new PropertyPrintUtilities(_simulation);
    MeasurementResult result = null;

    switch (measurementType) {
      case MeasureLength:
        result = printEdgeProperties(response, propPrintUtils);
        // A warned edge keeps the result invalid; otherwise the presence of a length decides.
        result.setValid(result.getLength() != null && result.isValid());
        break;
      case MeasureRadius:
        result = printEdgeProperties(response, propPrintUtils);
        // Validity comes only from whether a radius was recorded, which happens only for a single
        // edge that is an ellipse or carries a Radius key, so a multi-edge selection is invalid
        // here.
        result.setValid(result.getRadius() != null);
        break;
      case MeasureDistance:
        // processDistance returns an empty result when the selection does not hold exactly two
        // edges.
        result = processDistance(response, propPrintUtils);
        break;
      case MeasureCentroid:
        result = printEdgeProperties(response, propPrintUtils);
        // A centroid is recorded only for a single edge whose properties include Center.
        result.setValid(result.getCentroid() != null);
        break;
    }
    return result;
  }

  private void computeUnit() {
    // Get the preferred length unit
    Dimensions lengthDimensions = new Dimensions();
    lengthDimensions.setLength(1);
    _lengthUnits = _simulation.getUnitsManager().getPreferredUnits(lengthDimensions);
  }

  /**
   * Minimum and maximum distances and their endpoint locations come from
   * ComputeAdditionalProperties.computeDistance, while the centroid distance comes from the
   * edge-properties response when present. For any selection size other than two, a fresh, empty
   * MeasurementResult is returned.
   */
  private MeasurementResult processDistance(NeoProperty edgeProp, PropertyPrintUtilities propPrintUtils) {
    MeasurementResult result = new MeasurementResult();

    if (2 == _edges.size()) {
      String text = "";
      // Slots hold minimum, maximum and centroid distance; the centroid slot stays 0.0 when the
      // response has no CentroidDistance.
      DoubleVector distance = new DoubleVector(0.0, 0.0, 0.0);

      ComputeAdditionalProperties addnlEdgesProps = new ComputeAdditionalProperties(_edges.elementAt(0).getModel(), _lengthUnits);
      NeoProperty props = addnlEdgesProps.computeDistance(_edges.elementAt(0), _edges.elementAt(1), propPrintUtils, separatorCount, true);
      distance.set(0, props.getDouble("MinDistance"));
      distance.set(1, props.getDouble("MaxDistance"));
      Double value = 0.0;

      // When a centroid distance exists it becomes the reported value and the text lists all three
      // distances; otherwise the minimum is reported, e.g. min 2.0 and max 5.0 give a value of
      // 2.0.
      if (edgeProp.containsKey("CentroidDistance")) {
        propPrintUtils.print(ComputeAdditionalProperties.CENTROID_DISTANCE, edgeProp.getDouble("CentroidDistance"), _lengthUnits);
        propPrintUtils.print(propPrintUtils.makeString(strSeparator, separatorCount));
        distance.set(2, edgeProp.getDouble("CentroidDistance"));

        value = distance.get(2);
        text = String.format(MeasurementConstants.MEASURE_ALL_DISTANCE_FORMAT, _edges.elementAt(0), _edges.elementAt(1), distance.get(0), distance.get(1), distance.get(2));
      } else {
        text = String.format(MeasurementConstants.MEASURE_MINMAX_DISTANCE_FORMAT, _edges.elementAt(0), _edges.elementAt(1), distance.get(0), distance.get(1));
        value = distance.get(0);
      }

      // Earlier points are cleared so the result holds only the three pairs added below, each
      // filled in the 1-then-2 order of the computeDistance location keys.
      result.clearReferencePoints();

      Vector<DoubleVector> minPoints = result.getReferencePoints(MeasurementConstants.DistanceMeasurement.Minimum);
      minPoints.add(props.getDoubleVector("MinLocation1"));
      minPoints.add(props.getDoubleVector("MinLocation2"));
      Vector<DoubleVector> maxPoints = result.getReferencePoints(MeasurementConstants.DistanceMeasurement.Maximum);
      maxPoints.add(props.getDoubleVector("MaxLocation1"));
      maxPoints.add(props.getDoubleVector("MaxLocation2"));
      Vector<DoubleVector> centroidPoints = result.getReferencePoints(MeasurementConstants.DistanceMeasurement.Centroid);
      centroidPoints.add(props.getDoubleVector("CentroidLocation1"));
      centroidPoints.add(props.getDoubleVector("CentroidLocation2"));

      result.setText(text);
      result.setDistance(value);
      result.setVector(distance);
      result.setUnits(_lengthUnits.toString());
    }
    return result;
  }

  /**
   * Prints the edge property block and fills a result with what it found. Edges whose entity ID
   * has no entry in the response, or whose entry is null, are skipped silently; entries flagged
   * Warning are skipped but make the result invalid. Example: three valid edges of lengths 1.0,
   * 2.0 and 3.0 print a header ending in (3), one length line each, then a total of 6.0, which
   * becomes the result's length.
   */
  private MeasurementResult printEdgeProperties(NeoProperty edgeProp, PropertyPrintUtilities propPrintUtils) {
    int nEdges = _edges.size();
    double totalLength = 0.0;
    boolean isMultiEdgeSelected = nEdges > 1;
    String strEdges = "";
    MeasurementResult result = new MeasurementResult();

    // Units are set before any edge is examined, so even an empty or all-warning result carries
    // them.
    result.setUnits(_lengthUnits.toString());

    if (isMultiEdgeSelected)
      strEdges = "(" + Integer.toString(nEdges) + ")";

    // Report the header
    propPrintUtils.print(EDGE_PROPERTIES + ": " + strEdges);
    propPrintUtils.print(propPrintUtils.makeString(strSeparator, separatorCount));

    boolean isWarning = false;
    // Report the information for each edge
    for (Edge objEdge : _edges) {
      // The response is keyed by each edge's entity ID written as decimal text.
      String key = Integer.toString(objEdge.getEntityId());
      if (edgeProp.containsKey(key)) {
        NeoProperty edgeProperties = edgeProp.getNeoProperty(key);

        if (null != edgeProperties) {
          if (!edgeProperties.getBoolean(strWarning)) {
            Body parentBody = objEdge.getBody();
            CadModel model = parentBody.getModel();
            CoordinateSystem csys = null;
            // A coordinate system stored on the edge's CadModel takes precedence, otherwise the
            // lab coordinate system is used; only its presentation name is printed.
            csys = (CoordinateSystem) model.getClientServerObject(strCoordinateSystem);

            if (null == csys)
              csys = _simulation.getCoordinateSystemManager().getLabCoordinateSystem();

            String edgeName = edgeProperties.getString(strEdgeNameKey);
            double length = edgeProperties.getDouble(strLengthKey);

            // Summary for multiedge selection
            if (isMultiEdgeSelected) {
              // In multi-edge mode only the name and length are printed and summed; the continue
              // skips the detailed block, so radius, centroid and extents are never recorded.
              totalLength += length;
              propPrintUtils.print(edgeName, length, _lengthUnits);
              continue;
            }

            //Print edge name and parent body name
            propPrintUtils.print(EDGE_NAME, edgeName);
            propPrintUtils.print(BODY_NAME, edgeProperties.getString(strBodyNameKey));

            //Print edge geometry
            String geomType = edgeProperties.getString(strGeometryTypeKey);
            propPrintUtils.print(GEOMETRY_TYPE, geomType);
            propPrintUtils.print(propPrintUtils.makeString(strSeparator, separatorCount));

            // Print edge length
            propPrintUtils.print(LENGTH, length, _lengthUnits);
            result.setLength(length);

            // For an ellipse the major radius is stored as the result's radius and the minor as
            // radius2; other geometry records a radius only when the response supplies one.
            if (geomType.equals(strEllipseKey)) {
              // Print major radius
              propPrintUtils.print(MAJOR_RADIUS, edgeProperties.getDouble(strMaxRadiusKey), _lengthUnits);
              // Print minor radius
              propPrintUtils.print(MINOR_RADIUS, edgeProperties.getDouble(strMinRadiusKey), _lengthUnits);
              result.setRadius(edgeProperties.getDouble(strMaxRadiusKey));
              result.setRadius2(edgeProperties.getDouble(strMinRadiusKey));
            } else {
              if (edgeProperties.containsKey(strRadiusKey)) {
                double radius = edgeProperties.getDouble(strRadiusKey);
                //Print radius
                propPrintUtils.print(RADIUS, radius, _lengthUnits);
                result.setRadius(radius);
              }
            }
            propPrintUtils.print(propPrintUtils.makeString(strSeparator, separatorCount));

            // Print coordinate system
            propPrintUtils.print(VALUES_IN_COORD_SYSTEM + strCol + strSpace + csys.getPresentationName());

            // Print center
            if (edgeProperties.containsKey("Center")) {
              DoubleVector centerVec = edgeProperties.getDoubleVector("Center");
              result.setCentroid(centerVec);
              propPrintUtils.print(ComputeAdditionalProperties.TOPOL_CENTER, centerVec, _lengthUnits);
            }

            // Print Extents
            DoubleVector lowerExtVec = edgeProperties.getDoubleVector(strLowerPosKey);
            // The lower and upper positions bound the edge and are printed as the Min and Max
            // rows.
            propPrintUtils.print(EXTENTS + strCol);
            propPrintUtils.printExtent(MIN + strCol, lowerExtVec, _lengthUnits);
            DoubleVector upperExtVec = edgeProperties.getDoubleVector(strUpperPosKey);
            propPrintUtils.printExtent(MAX + strCol, upperExtVec, _lengthUnits);
            propPrintUtils.print(propPrintUtils.makeString(strSeparator, separatorCount));
          }
          else {
            // Invalid edge
            isWarning = true;
          }
        }
      }
    }

    // The summed length becomes the result's length only for multi-edge selections; a single
    // edge's length was already set in the loop.
    if (isMultiEdgeSelected) {
      propPrintUtils.print(propPrintUtils.makeString(strSeparator, separatorCount));
      propPrintUtils.print(LENGTH, totalLength, _lengthUnits);
      propPrintUtils.print(propPrintUtils.makeString(strSeparator, separatorCount));
      result.setLength(totalLength);
    }

    // Checked after the loop, so one warned edge invalidates the result even when other edges were
    // reported; measure() may still reset validity for radius and centroid.
    if (isWarning) {
      propPrintUtils.print(WARNING);
      result.setText(WARNING);
      result.setValid(false);
    }
    return result;
  }
}
