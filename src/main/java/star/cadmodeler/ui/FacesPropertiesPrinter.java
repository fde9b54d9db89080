/*
 * Asks the face manager of the first selected face for one property table covering every selected
 * face, then prints it to the console through PropertyPrintUtilities and packs chosen values into
 * a MeasurementResult. print and measure share the same setup: fetch the table, resolve the
 * preferred length and area units into fields, and build a printer. computeUnit must run before
 * either private helper, because both read those unit fields. printFaceProperties prints a full
 * report for one face, or a per-face area list with a total for several. processDistance adds
 * minimum, maximum and optional centroid distance only when exactly two faces are selected.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.cadmodeler.ComputeAdditionalProperties;
import star.cadmodeler.Face;
import star.cadmodeler.FaceManager;
import star.common.CoordinateSystem;
import star.common.Dimensions;
import star.common.Simulation;
import star.common.Units;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Print the Face Properties
 */
public class FacesPropertiesPrinter {
    /**
     * Keys read from each per-face NeoProperty in the response table; of the geometry type names,
     * only the torus value is compared against below.
     */
    private static final String strFaceNameKey = "FaceName";
    private static final String strRadiusKey = "Radius";
    private static final String strAreaKey = "Area";
    private static final String strBodyNameKey = "BodyName";
    private static final String strGeometryTypeKey = "GeometryType";
    private static final String strPerimeterKey = "Perimeter";
    private static final String strCylinderKey = "Cylinder";
    private static final String strSphereKey = "Sphere";
    private static final String strTorusKey = "Torus";
    private static final String strMinorRadiusKey = "MinorRadius";
    private static final String strMajorRadiusKey = "MajorRadius";
    private static final String strCenterKey = "Center";
    private static final String strNormalKey = "Normal";
    private static final String strLowerPosKey = "LowerPos";
    private static final String strUpperPosKey = "UpperPos";
    /**
     * Pieces used to build labels such as "Face Properties: (3)" and the rule line made of
     * separatorCount dashes.
     */
    private static final String strCol = ":";
    private static final String strSpace = " ";
    private static final String strSeparator = "-";
    /**
     * Boolean key in a face's table; when true the face is left out of the report and the warning
     * text is added at the end.
     */
    private static final String strWarning = "Warning";
    private static final int separatorCount = 70;
    /**
     * Console labels, each fetched from Localizer by its field name and annotated with its display
     * text.
     */
    @StarField(value = "Face Properties")
    private static final String FACE_PROPERTIES = Localizer.getField("FACE_PROPERTIES");
    @StarField(value = "Values in Coordinate System")
    private static final String VALUES_IN_COORD_SYSTEM = Localizer.getField("VALUES_IN_COORD_SYSTEM");
    @StarField(value = "Geometry Type")
    private static final String GEOMETRY_TYPE = Localizer.getField("GEOMETRY_TYPE");
    @StarField(value = "Face Name")
    private static final String FACE_NAME = Localizer.getField("FACE_NAME");
    @StarField(value = "Body Name")
    private static final String BODY_NAME = Localizer.getField("BODY_NAME");
    @StarField(value = "Area")
    private static final String AREA = Localizer.getField("AREA");
    @StarField(value = "Perimeter")
    private static final String PERIMETER = Localizer.getField("PERIMETER");
    @StarField(value = "Radius")
    private static final String RADIUS = Localizer.getField("RADIUS");
    @StarField(value = "Extents")
    private static final String EXTENTS = Localizer.getField("EXTENTS");
    @StarField(value = "Center")
    private static final String FACE_CENTER = Localizer.getField("FACE_CENTER");
    @StarField(value = "Normal")
    private static final String FACE_NORMAL = Localizer.getField("FACE_NORMAL");
    @StarField(value = "Min")
    private static final String MIN = Localizer.getField("MIN");
    @StarField(value = "Max")
    private static final String MAX = Localizer.getField("MAX");
    @StarField(value = "Warning: Some selected faces are invalid. Please check validity on the input body")
    private static final String WARNING = Localizer.getField("WARNING");
    @StarField(value = "Major Radius")
    private static final String MAJOR_RADIUS = Localizer.getField("MAJOR_RADIUS");
    @StarField(value = "Minor Radius")
    private static final String MINOR_RADIUS = Localizer.getField("MINOR_RADIUS");

    /**
     * The unit fields stay null until computeUnit runs, and both print and measure call it before
     * reading them.
     */
    private Simulation _simulation;
    private Units _lengthUnits;
    private Units _areaUnits;
    /**
     * Must hold at least one face before print or measure, since both call iterator().next() on
     * it, which throws NoSuchElementException on an empty vector.
     */
    private Vector<Face> _faces;


    /**
     * constructor with parameter
     *
     * @param faces face list
     * @param sim   simulation
     */
    public FacesPropertiesPrinter(Vector<Face> faces, Simulation sim) {
        // Keeps the caller's vector itself, so later changes to it are seen by print and measure.
        _simulation = sim;
        _faces = faces;
    }

    /**
     * Get the properties of the faces and print it on command console
     */
    public void print() {
        // One manager call, taken from the first face, returns properties for all selected faces
        // keyed by entity id.
        FaceManager fm = _faces.iterator().next().getManager();
        NeoProperty response = fm.getFaceProperties(_faces);
        computeUnit();
        PropertyPrintUtilities propPrintUtils = new PropertyPrintUtilities(_simulation);
        // Both return values are ignored here; the distance block prints only when exactly two
        // faces are selected.
        printFaceProperties(response, propPrintUtils);
        processDistance(response, propPrintUtils);
    }

    /**
     * Measure the requested property of the faces
     */

    public MeasurementResult measure(MeasurementConstants.MeasurementType measurementType) {
        // Same setup as print, so the console output is produced as a side effect of measuring.
        FaceManager fm = _faces.iterator().next().getManager();
        NeoProperty response = fm.getFaceProperties(_faces);
        computeUnit();
        PropertyPrintUtilities propPrintUtils = new PropertyPrintUtilities(_simulation);
        // Stays null for any type not handled below, and is then returned as null.
        MeasurementResult result = null;
        switch (measurementType) {
            case MeasureLength:
                result = printFaceProperties(response, propPrintUtils);
                result.setValid(result.getLength() != null);
                result.setUnits(_lengthUnits.toString());
                break;
            case MeasureRadius:
                result = printFaceProperties(response, propPrintUtils);
                result.setValid(result.getRadius() != null);
                result.setUnits(_lengthUnits.toString());
                break;
            // processDistance fills the distance only for a two-face selection; otherwise the
            // result is built without it.
            case MeasureDistance:
                result = processDistance(response, propPrintUtils);
                result.setValid(result.getDistance() != null);
                result.setUnits(_lengthUnits.toString());
                break;
            case MeasureArea:
                result = printFaceProperties(response, propPrintUtils);
                // isValid was already set false by printFaceProperties if any face carried a
                // warning, so one flagged face makes the area measurement invalid.
                result.setValid(result.getArea() != null && result.isValid());
                result.setUnits(_areaUnits.toString());
                break;
            case MeasureCentroid:
                result = printFaceProperties(response, propPrintUtils);
                result.setValid(result.getCentroid() != null);
                result.setUnits(_lengthUnits.toString());
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Compute the length and the area unit
     */
    private void computeUnit() {
        // A length exponent of 1 asks the units manager for its preferred length unit; the
        // exponent 2 below asks for an area unit.
        Dimensions lengthdimensions = new Dimensions();
        lengthdimensions.setLength(1);
        _lengthUnits = _simulation.getUnitsManager().getPreferredUnits(lengthdimensions);
        Dimensions areaDimensions = new Dimensions();
        areaDimensions.setLength(2);
        _areaUnits = _simulation.getUnitsManager().getPreferredUnits(areaDimensions);
    }

    private MeasurementResult processDistance(NeoProperty faceProp, PropertyPrintUtilities propPrintUtils) {
        MeasurementResult result = new MeasurementResult();

        // A distance needs a pair of faces; for any other count an empty result is returned.
        if (2 == _faces.size()) {
            String text = "";
            // Slot 0 holds the minimum, slot 1 the maximum and slot 2 the centroid distance, which
            // stays 0.0 when the table has no centroid distance.
            DoubleVector distance = new DoubleVector(0.0, 0.0, 0.0);
            // Uses the model of the first face; computeDistance returns min/max distances and the
            // point pairs they were measured between.
            ComputeAdditionalProperties addnlFacesProps = new ComputeAdditionalProperties(_faces.elementAt(0).getModel(), _lengthUnits);
            NeoProperty props = addnlFacesProps.computeDistance(_faces.elementAt(0), _faces.elementAt(1), propPrintUtils, separatorCount, true);
            distance.set(0, props.getDouble("MinDistance"));
            distance.set(1, props.getDouble("MaxDistance"));
            Double value = 0.0;

            // The centroid distance comes from the face table, not from computeDistance; when
            // present it becomes the reported value, e.g. min 0.5, max 2.0, centroid 1.2 gives
            // value 1.2 and vector (0.5, 2.0, 1.2), otherwise value is 0.5.
            if (faceProp.containsKey("CentroidDistance")) {
                propPrintUtils.print(ComputeAdditionalProperties.CENTROID_DISTANCE, faceProp.getDouble("CentroidDistance"), _lengthUnits);
                propPrintUtils.print(propPrintUtils.makeString(strSeparator, separatorCount));
                distance.set(2, faceProp.getDouble("CentroidDistance"));
                value = distance.get(2);
                text = String.format(MeasurementConstants.MEASURE_ALL_DISTANCE_FORMAT,
                        _faces.elementAt(0), _faces.elementAt(1), distance.get(0), distance.get(1), distance.get(2));
            } else {
                value = distance.get(0);
                text = String.format(MeasurementConstants.MEASURE_MINMAX_DISTANCE_FORMAT,
                        _faces.elementAt(0), _faces.elementAt(1), distance.get(0), distance.get(1));
            }

            // Cleared first so each kind ends up holding exactly one point on each face.
            result.clearReferencePoints();
            Vector<DoubleVector> minPoints = result.getReferencePoints(MeasurementConstants.DistanceMeasurement.Minimum);
            minPoints.add(props.getDoubleVector("MinLocation1"));
            minPoints.add(props.getDoubleVector("MinLocation2"));
            Vector<DoubleVector> maxPoints = result.getReferencePoints(MeasurementConstants.DistanceMeasurement.Maximum);
            maxPoints.add(props.getDoubleVector("MaxLocation1"));
            maxPoints.add(props.getDoubleVector("MaxLocation2"));
            // Centroid points are added from computeDistance's result even when the table has no
            // centroid distance.
            Vector<DoubleVector> centroidPoints = result.getReferencePoints(MeasurementConstants.DistanceMeasurement.Centroid);
            centroidPoints.add(props.getDoubleVector("CentroidLocation1"));
            centroidPoints.add(props.getDoubleVector("CentroidLocation2"));

            result.setDistanceMeasurement(MeasurementConstants.DistanceMeasurement.Minimum);
            result.setText(text);
            result.setDistance(value);
            result.setVector(distance);
            result.setUnits(_lengthUnits.toString());
        }

        return result;
    }

    /**
     * print area, perimeter, radius, center, normal and extents
     *
     * @param faceProp      Face Properties
     * @param propPrintUtils Property print utils
     * @return Measurement Result
     */
    private MeasurementResult printFaceProperties(NeoProperty faceProp, PropertyPrintUtilities propPrintUtils) {
        // Counts every selected face, including ones later skipped as missing or flagged.
        int nFaces = _faces.size();
        double totalArea = 0.0;
        boolean isMultiFaceSelected = nFaces > 1;
        String strFaces = "";
        MeasurementResult result = new MeasurementResult();

        if (isMultiFaceSelected) {
            // For three faces the header reads "Face Properties: (3)"; a single face gets no
            // count.
            strFaces = "(" + Integer.toString(nFaces) + ")";
        }

        propPrintUtils.print(FACE_PROPERTIES + strCol + strSpace + strFaces);
        propPrintUtils.print(propPrintUtils.makeString(strSeparator, separatorCount));
        // Looked up once, on the first face that is not flagged, and used only for the coordinate
        // system label of the single-face report.
        CoordinateSystem csys = null;
        boolean isWarning = false;

        for (Face objFace : _faces) {
            // Table entries are keyed by the entity id as a decimal string; a face with no entry,
            // or a null entry, is skipped without setting the warning.
            String key = Integer.toString(objFace.getEntityId());

            if (faceProp.containsKey(key)) {
                NeoProperty faceProperties = faceProp.getNeoProperty(key);

                if (null != faceProperties) {
                    // Flagged faces add nothing to the total area and only raise the warning flag.
                    if (!faceProperties.getBoolean(strWarning)) {
                        if (null == csys)
                            csys = _simulation.getCoordinateSystemManager().getLabCoordinateSystem();

                        String faceName = faceProperties.getString(strFaceNameKey);

                        double area = faceProperties.getDouble(strAreaKey);

                        // With several faces each prints as one name-and-area line and is summed;
                        // with one face the full report below is printed instead.
                        if (isMultiFaceSelected) {
                            totalArea += area;
                            propPrintUtils.print(faceName, area, _areaUnits);
                        } else {
                            propPrintUtils.print(FACE_NAME, faceName);
                            propPrintUtils.print(BODY_NAME, faceProperties.getString(strBodyNameKey));
                            String geomType = faceProperties.getString(strGeometryTypeKey);
                            propPrintUtils.print(GEOMETRY_TYPE, geomType);
                            propPrintUtils.print(propPrintUtils.makeString(strSeparator, separatorCount));
                            propPrintUtils.print(AREA, area, _areaUnits);
                            propPrintUtils.print(PERIMETER, faceProperties.getDouble(strPerimeterKey), _lengthUnits);
                            // In this branch the result gets area, radius and centroid; with
                            // several faces only the summed area is set after the loop.
                            result.setArea(area);
                            // A torus reports both radii, major as radius and minor as radius2;
                            // any other face reports one radius only if its table has that key.
                            if (geomType.equals(strTorusKey)) {
                                propPrintUtils.print(MAJOR_RADIUS, faceProperties.getDouble(strMajorRadiusKey), _lengthUnits);
                                propPrintUtils.print(MINOR_RADIUS, faceProperties.getDouble(strMinorRadiusKey), _lengthUnits);
                                result.setRadius2(faceProperties.getDouble(strMinorRadiusKey));
                                result.setRadius(faceProperties.getDouble(strMajorRadiusKey));
                            } else if (faceProperties.containsKey(strRadiusKey)) {
                                propPrintUtils.print(RADIUS, faceProperties.getDouble(strRadiusKey), _lengthUnits);
                                result.setRadius(faceProperties.getDouble(strRadiusKey));
                            }
                            propPrintUtils.print(propPrintUtils.makeString(strSeparator, separatorCount));
                            // Center, normal and extents are printed under the lab coordinate
                            // system's name.
                            propPrintUtils.print(VALUES_IN_COORD_SYSTEM + strCol + strSpace + csys.getPresentationName());
                            DoubleVector centerVec = faceProperties.getDoubleVector(strCenterKey);
                            result.setCentroid(centerVec);
                            propPrintUtils.printExtent(FACE_CENTER + strCol, centerVec, _lengthUnits);

                            // Not every face has a normal entry, so it is printed only when
                            // present.
                            if (faceProperties.containsKey(strNormalKey)) {
                                DoubleVector normalVec = faceProperties.getDoubleVector(strNormalKey);
                                propPrintUtils.printNormal(FACE_NORMAL, normalVec);
                            }

                            // Extents are the lower and upper corner positions from the table,
                            // printed as Min and Max.
                            DoubleVector lowerExtVec = faceProperties.getDoubleVector(strLowerPosKey);
                            propPrintUtils.print(EXTENTS + strCol);
                            propPrintUtils.printExtent(MIN + strCol, lowerExtVec, _lengthUnits);
                            DoubleVector upperExtVec = faceProperties.getDoubleVector(strUpperPosKey);
                            propPrintUtils.printExtent(MAX + strCol, upperExtVec, _lengthUnits);
                            propPrintUtils.print(propPrintUtils.makeString(strSeparator, separatorCount));
                        }
                    } else {
                        isWarning = true;
                    }
                }
            }
        }

        // E.g. face areas 2.0 and 3.5 give a total of 5.5, printed between two rule lines and
        // stored as the result area.
        if (isMultiFaceSelected) {
            propPrintUtils.print(propPrintUtils.makeString(strSeparator, separatorCount));
            propPrintUtils.print(AREA, totalArea, _areaUnits);
            propPrintUtils.print(propPrintUtils.makeString(strSeparator, separatorCount));
            result.setArea(totalArea);
        }

        // The warning is printed after the report and also marks the result invalid with the
        // warning as its text.
        if (isWarning) {
            propPrintUtils.print(WARNING);
            result.setText(WARNING);
            result.setValid(false);
        }

        return result;
    }
}
