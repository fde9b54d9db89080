/*
 * Prints, and returns as a MeasurementResult, the geometric properties of the selected CAD bodies
 * and the distances between bodies or lower topological entities. print() and measure() both fetch
 * one property tree from the first body's BodyManager and resolve the preferred units. They then
 * call printBodyProperties, which prints single-body blocks or combined multi-body tables, and
 * processDistance, which gives min, max and centroid distances. All text goes through
 * PropertyPrintUtilities. The unit fields must be filled by computeUnit before any printing, and
 * the multi-body separator flag set during property printing widens the later distance separators.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.HashSet;
import java.util.Vector;

import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.cadmodeler.Body;
import star.cadmodeler.BodyManager;
import star.cadmodeler.CadModel;
import star.cadmodeler.ComputeAdditionalProperties;
import star.cadmodeler.LowerTopologicalEntity;
import star.common.CoordinateSystem;
import star.common.Dimensions;
import star.common.Simulation;
import star.common.Units;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class BodiesPropertiesPrinter
{
    private static final String strCol = ":";
    private static final String strSpace = " ";
    /**
     * Keys read from the per-body entries of the property tree; each per-body entry is stored
     * under the body's entity id as a string.
     */
    private static final String strCenterOfGravity = "CenterOfGravity";
    private static final String strMomentOfInertia = "MomentOfInertia";
    private static final String strAmount = "Amount";
    private static final String strPeriphery = "Periphery";
    /**
     * Labels put before the three moment of inertia values, one per printed row in the combined
     * tables.
     */
    private static final String strIx = "Ix";
    private static final String strIy = "Iy";
    private static final String strIz = "Iz";
    private static final String strBodyNameKey = "BodyName";
    /**
     * Top-level keys of the combined totals for solids and for sheets; the totals tables are
     * printed only when these keys are present.
     */
    private static final String strCombinedSolidProperties = "CombinedSolidProperties";
    private static final String strCombinedSheetProperties = "CombinedSheetProperties";
    /**
     * Name under which the CadModel may hold a coordinate system; printSingleBodyProperties uses
     * the lab coordinate system when this lookup returns null.
     */
    private static final String strCoordinateSystem = "CoordinateSystem";
    private static final String strLowerPosKey = "LowerPos";
    private static final String strUpperPosKey = "UpperPos";
    private static final String strSeparator = "-";

    /**
     * Full separator width of 186 characters is used for combined tables; single-body blocks use
     * half of it (93), and distance output uses 93 unless _printMultiBodySeperator is set.
     */
    private static final int separatorCount = 186;

    /**
     * Display labels resolved through Localizer by key; VOLUME is also compared with equals in the
     * combined-table printer to choose the volume row layout.
     */
    @StarField("Body Properties")
    private static final String BODY_PROPERTIES = Localizer.getField("BODY_PROPERTIES");
    @StarField("Body Name")
    private static final String BODY_NAME = Localizer.getField("BODY_NAME");
    @StarField("Values in Coordinate System")
    private static final String VALUES_IN_COORD_SYSTEM = Localizer.getField("VALUES_IN_COORD_SYSTEM");
    @StarField("Area")
    private static final String AREA = Localizer.getField("AREA");
    @StarField("Length")
    private static final String LENGTH = Localizer.getField("LENGTH");
    @StarField("Extents")
    private static final String EXTENTS = Localizer.getField("EXTENTS");
    @StarField("Center of Gravity")
    private static final String CENTER_OF_GRAVITY = Localizer.getField("CENTER_OF_GRAVITY");
    @StarField("Moment of Inertia")
    private static final String MOMENT_OF_INERTIA = Localizer.getField("MOMENT_OF_INERTIA");
    @StarField("Total")
    private static final String TOTAL = Localizer.getField("TOTAL");
    @StarField("Body")
    private static final String BODY = Localizer.getField("BODY");
    @StarField("Volume")
    private static final String VOLUME = Localizer.getField("VOLUME");
    @StarField("Surface Area")
    private static final String SURFACE_AREA = Localizer.getField("SURFACE_AREA");
    @StarField("Min")
    private static final String MIN = Localizer.getField("MIN");
    @StarField("Max")
    private static final String MAX = Localizer.getField("MAX");

    private Simulation _simulation;
    /**
     * Must hold at least one body for print and measure, since firstElement on an empty Vector
     * throws NoSuchElementException.
     */
    Vector<Body> _bodies = null;
    /**
     * Read only by processDistance; an entity-to-entity distance is computed only when this holds
     * exactly two entries.
     */
    Vector<LowerTopologicalEntity> _topols = null;
    /**
     * Filled by computeUnit; each printing and measuring path reads these fields, so they must be
     * set first.
     */
    Units _lengthUnits;
    Units _volumeUnits;
    Units _areaUnits;
    Units _momentOfInertiaUnits;
    /**
     * Becomes true once a combined multi-body table has been printed and is never reset, so later
     * distance output on the same instance uses the full 186-character separator.
     */
    boolean _printMultiBodySeperator = false;

    /**
     * Keeps the given vectors as references; bodies and entities are read at each print or measure
     * call.
     */
    public BodiesPropertiesPrinter(Vector<Body> bodies, Vector<LowerTopologicalEntity> topols, Simulation sim) {
        _simulation = sim;
        _bodies = bodies;
        _topols = topols;
    }
    /**
     * Prints the property block first and the distance block second; both results are discarded.
     */
    public void print() {
        BodyManager bm = _bodies.firstElement().getManager();
        // A single query for all selected bodies; the response holds per-body entries, the
        // combined entries and, when available, CentroidDistance.
        NeoProperty response = bm.getBodyProperties(_bodies);

        // Must run before any printing, because every printer formats values in these units.
        computeUnit();
        PropertyPrintUtilities propPrintUtils = new PropertyPrintUtilities(_simulation);
        printBodyProperties(response, propPrintUtils);
        processDistance(response, propPrintUtils);
    }

    /**
     * Prints as a side effect, like print(), but runs only the path the measurement type needs;
     * validity means that path filled the matching field, and the units string follows the
     * measured quantity.
     */
    public MeasurementResult measure(MeasurementConstants.MeasurementType measurementType) {
        BodyManager bm = _bodies.firstElement().getManager();
        NeoProperty response = bm.getBodyProperties(_bodies);

        computeUnit();
        PropertyPrintUtilities propPrintUtils = new PropertyPrintUtilities(_simulation);
        MeasurementResult result = null;
        switch (measurementType) {
        case MeasureLength:
            result = printBodyProperties(response, propPrintUtils);
            // Length is set only by printSingleBodyProperties for body type 2, so this is valid
            // only when such a body was printed singly.
            result.setValid((result.getLength() != null) ? true: false);
            result.setUnits(this._lengthUnits.toString());
            break;
        case MeasureRadius:
            result = printBodyProperties(response, propPrintUtils);
            result.setValid((result.getRadius() != null) ? true: false);
            result.setUnits(this._lengthUnits.toString());
            break;
        // Distance skips the property tables entirely and takes its value and units from
        // processDistance.
        case MeasureDistance:
            result = processDistance(response, propPrintUtils);
            result.setValid((result.getDistance() != null) ? true: false);
            result.setUnits(this._lengthUnits.toString());
            break;
        case MeasureArea:
            result = printBodyProperties(response, propPrintUtils);
            // Area comes from Periphery for solids, or from Amount for area bodies and combined
            // sheets.
            result.setValid((result.getArea() != null) ? true: false);
            result.setUnits(this._areaUnits.toString());
            break;
        case MeasureVolume:
            result = printBodyProperties(response, propPrintUtils);
            result.setValid((result.getVolume() != null) ? true: false);
            result.setUnits(this._volumeUnits.toString());
            break;
        case MeasureCentroid:
            result = printBodyProperties(response, propPrintUtils);
            result.setValid((result.getCentroid() != null) ? true: false);
            result.setUnits(this._lengthUnits.toString());
            break;
        case MeasureMoment:
            result = printBodyProperties(response, propPrintUtils);
            result.setValid((result.getMoment() != null) ? true: false);
            result.setUnits(this._momentOfInertiaUnits.toString());
            break;
        }
        return result;
    }

    /**
     * Duplicates collapse in the HashSet, so two entities on the same body give a set of size one.
     */
    private HashSet<Body> getLowerTopolBodies(Collection<LowerTopologicalEntity> topols) {
        HashSet<Body> bodies = new HashSet<>();
        for (LowerTopologicalEntity topo : topols) {
            bodies.add(topo.getBody());
        }
        return bodies;
    }

    /**
     * Example: one selected body plus a face on another body makes two bodies, so the body
     * distance is computed; no bodies plus two edges on one body skips the body distance and only
     * measures the two edges; three bodies return an empty result.
     */
    private MeasurementResult processDistance(NeoProperty bodyProp, PropertyPrintUtilities propPrintUtils) {
        MeasurementResult result = new MeasurementResult();
        int numberOfSelectedBodies = _bodies.size();

        HashSet<Body> allBodies = new HashSet<>();
        allBodies.addAll(_bodies);

        // Case where the query is on the lower topological entities themselves.
        if (numberOfSelectedBodies < 2 ) {
            HashSet<Body> topolBodies = getLowerTopolBodies(_topols);
            allBodies.addAll(topolBodies);
            numberOfSelectedBodies = allBodies.size();
        }

        // Returning here leaves the result with no text, distance or units.
        if(numberOfSelectedBodies > 2) {
            // Can not measure distance.
            return result;
        }

        // The order comes from HashSet iteration, so which body is printed first and used first in
        // computeDistance is not fixed by the selection order.
        Vector<Body> bodiesFromTopols = new Vector<>();
        bodiesFromTopols.addAll(allBodies);

        boolean bodyPropertiesComputed = false;
        // A single body produces no body distance; only the entity branch below may still run.
        if(2 == numberOfSelectedBodies) {
            String text = "";
            Double value = 0.0;
            DoubleVector distance = new DoubleVector(0.0, 0.0, 0.0);
            ComputeAdditionalProperties addnlBodiesProps = new ComputeAdditionalProperties(bodiesFromTopols.elementAt(0).getModel(), _lengthUnits);
            // computeDistance prints its own lines through propPrintUtils with the given separator
            // width and returns MinDistance, MaxDistance and the Min, Max and Centroid location
            // pairs.
            NeoProperty props = addnlBodiesProps.computeDistance(bodiesFromTopols.elementAt(0), bodiesFromTopols.elementAt(1), propPrintUtils, (_printMultiBodySeperator) ? separatorCount : (separatorCount / 2), true);

            distance.set(0, props.getDouble("MinDistance"));
            distance.set(1, props.getDouble("MaxDistance"));

            // CentroidDistance comes from the getBodyProperties response, not from
            // computeDistance; when it is present it becomes the third vector component and the
            // reported value, otherwise the reported value is the minimum distance and component 2
            // stays 0.0.
            if (bodyProp.containsKey("CentroidDistance")) {
                propPrintUtils.print(ComputeAdditionalProperties.CENTROID_DISTANCE, bodyProp.getDouble("CentroidDistance"), _lengthUnits);
                propPrintUtils.print(propPrintUtils.makeString(strSeparator, (_printMultiBodySeperator) ? separatorCount : (separatorCount / 2)));
                distance.set(2, bodyProp.getDouble("CentroidDistance"));
                value = distance.get(2);

                text = String.format(MeasurementConstants.MEASURE_ALL_DISTANCE_FORMAT,
                        bodiesFromTopols.elementAt(0), bodiesFromTopols.elementAt(1),
                        distance.get(0), distance.get(1), distance.get(2));
            }
            else {
                value = distance.get(0);

                text = String.format(MeasurementConstants.MEASURE_MINMAX_DISTANCE_FORMAT,
                        bodiesFromTopols.elementAt(0), bodiesFromTopols.elementAt(1),
                        distance.get(0), distance.get(1));
            }

            // Set the distance calculation.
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

            // Tells the entity branch that the body distance has already been printed.
            bodyPropertiesComputed = true;
        }

        // Distance between two selected lower topological entities.
        if(2 == _topols.size()) {
            if(!bodyPropertiesComputed) {
                HashSet<Body> lwTopolBodies = getLowerTopolBodies(_topols);

                // Entities on two different bodies: also compute the body distance.
                if(2 == lwTopolBodies.size()) {
                    Vector<Body> lwBodiesVec = new Vector<>();
                    lwBodiesVec.addAll(lwTopolBodies);

                    ComputeAdditionalProperties addnlLWTopolProps = new ComputeAdditionalProperties(lwBodiesVec.firstElement().getModel(), _lengthUnits);
                    // Only the printed output is used here; the returned properties are discarded.
                    addnlLWTopolProps.computeDistance(lwBodiesVec.firstElement(), lwBodiesVec.elementAt(1), propPrintUtils, (_printMultiBodySeperator) ? separatorCount : (separatorCount / 2), true);
                }
            }

            ComputeAdditionalProperties addnlTopolProps = new ComputeAdditionalProperties(_topols.elementAt(0).getModel(), _lengthUnits);

            DoubleVector distance = new DoubleVector(0.0, 0.0, 0.0);
            // The distance between the two entities themselves gives minimum and maximum only, so
            // vector component 2 stays 0.0 and the reported value is the minimum.
            NeoProperty props = addnlTopolProps.computeDistance(_topols.elementAt(0), _topols.elementAt(1), propPrintUtils, (_printMultiBodySeperator) ? separatorCount : (separatorCount / 2), true);

            distance.set(0, props.getDouble("MinDistance"));
            distance.set(1, props.getDouble("MaxDistance"));

            Double value = distance.get(0);
            String text = String.format(MeasurementConstants.MEASURE_MINMAX_DISTANCE_FORMAT,
                     _topols.elementAt(0), _topols.elementAt(1),
                    distance.get(0), distance.get(1));

            // Set the distance calculation.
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
            result.setVector(distance);
            result.setDistance(value);
        }

        // Set on every path that reaches here; the early return for more than two bodies skips it.
        result.setUnits(this._lengthUnits.toString());

        return result;
    }

    /**
     * Asks the units manager for the preferred units of length, length squared (area), volume, and
     * mass times length squared (moment of inertia).
     */
    private void computeUnit() {
        Dimensions lengthDimensions = new Dimensions();
        lengthDimensions.setLength(1);
        _lengthUnits = _simulation.getUnitsManager().getPreferredUnits(lengthDimensions);

        // Get Preferred area, volume and moment of inertia units.
        Dimensions areaDimensions = new Dimensions();
        areaDimensions.setLength(2);
        _areaUnits = _simulation.getUnitsManager().getPreferredUnits(areaDimensions);

        Dimensions volumeDimensions = new Dimensions();
        volumeDimensions.setVolume(1);
        _volumeUnits = _simulation.getUnitsManager().getPreferredUnits(volumeDimensions);

        Dimensions momentOfInertiaDimensions = new Dimensions();
        momentOfInertiaDimensions.setMass(1);
        momentOfInertiaDimensions.setLength(2);
        _momentOfInertiaUnits = _simulation.getUnitsManager().getPreferredUnits(momentOfInertiaDimensions);
    }
    // type 0 = solid(s), type 1 = sheet(s).
    private MeasurementResult printMultiBodyCombinedProperties(int type, NeoProperty bodyProp, PropertyPrintUtilities propPrintUtils,
                                                 Units amountUnits, String strKey, String amountString, boolean printSeparator) {
        // Prints one combined table: an optional leading separator, a header, one row group per
        // body of the given type found in the response, then a total row from the combined entry
        // under strKey; only the totals go into the result.
        MeasurementResult result = new MeasurementResult();
        String emptyString = "";
        // When the combined key is missing nothing is printed and an empty result is returned.
        if (bodyProp.containsKey(strKey)) {
            NeoProperty solidBodyProperties = bodyProp.getNeoProperty(strKey);

            // The caller turns this off for the sheet table once a solid table has already ended
            // with a separator.
            if(printSeparator) {
                propPrintUtils.print(propPrintUtils.makeString(strSeparator, separatorCount));
            }

            // Sheets (type 1), or solids printed with VOLUME, get amount, center of gravity and
            // moment columns; solids printed with SURFACE_AREA get only the amount column, filled
            // from Periphery.
            if (type == 1 || amountString.equals(VOLUME)) {
                propPrintUtils.printCombinedPropertiesRow(BODY, amountString, CENTER_OF_GRAVITY, MOMENT_OF_INERTIA);
            } else {
                propPrintUtils.printCombinedPropertiesRow(BODY, amountString, emptyString, emptyString);
            }
            propPrintUtils.print(propPrintUtils.makeString(strSeparator, separatorCount));

            // Rows are written only for bodies of the matching type that have an entry under their
            // entity id string; other bodies are skipped silently.
            for (Body objBody : _bodies) {
                if (type == objBody.getBodyType()) {
                    String key = Integer.toString(objBody.getEntityId());
                    if (bodyProp.containsKey(key)) {
                        NeoProperty bodyProperties = bodyProp.getNeoProperty(key);
                        if (null != bodyProperties) {
                            String bodyName = bodyProperties.getString(strBodyNameKey);
                            String strVol = emptyString;
                            String strArea = emptyString;
                            String strCog = emptyString;
                            String strMoi[] = {emptyString, emptyString, emptyString};

                            if (type == 1 || amountString.equals(VOLUME)) {
                                if (bodyProperties.containsKey(strAmount)) {
                                    strVol = propPrintUtils.printDouble(bodyProperties.getDouble(strAmount), amountUnits);
                                }
                                if (bodyProperties.containsKey(strCenterOfGravity)) {
                                    strCog = propPrintUtils.printExtentStr(bodyProperties.getDoubleVector(strCenterOfGravity), _lengthUnits);
                                }
                                if (bodyProperties.containsKey(strMomentOfInertia)) {
                                    strMoi = propPrintUtils.printCombinedMomentOfInertia(bodyProperties.getDoubleVector(strMomentOfInertia), _momentOfInertiaUnits);
                                }

                                // Each body takes three rows: the first carries the name, amount,
                                // center of gravity and Ix, and the next two carry only Iy and Iz.
                                propPrintUtils.printCombinedPropertiesRow(bodyName + strCol, strVol, strCog, strIx + strCol + strMoi[0]);
                                propPrintUtils.printCombinedPropertiesRow(emptyString, emptyString, emptyString, strIy + strCol + strMoi[1]);
                                propPrintUtils.printCombinedPropertiesRow(emptyString, emptyString, emptyString, strIz + strCol + strMoi[2]);
                            } else {
                                if (bodyProperties.containsKey(strPeriphery)) {
                                    strArea = propPrintUtils.printDouble(bodyProperties.getDouble(strPeriphery), amountUnits);
                                }
                                propPrintUtils.printCombinedPropertiesRow(bodyName + strCol, strArea, emptyString, emptyString);
                            }
                        }
                    }
                }
            }

            // Totals come from the combined entry; values stay empty strings when their keys are
            // missing.
            String strVol = emptyString;
            String strArea = emptyString;
            String strCog = emptyString;
            String strMoi[] = {emptyString, emptyString, emptyString};
            propPrintUtils.print(propPrintUtils.makeString(strSeparator, separatorCount));
            if (type == 1 || amountString.equals(VOLUME)) {
                if (solidBodyProperties.containsKey(strAmount)) {
                    strVol = propPrintUtils.printDouble(solidBodyProperties.getDouble(strAmount), amountUnits);
                    // Result fields are set only when their key exists, so a missing total stays
                    // null and measure reports it as invalid.
                    result.setVolume(solidBodyProperties.getDouble(strAmount));
                }
                if (solidBodyProperties.containsKey(strCenterOfGravity)) {
                    strCog = propPrintUtils.printExtentStr(solidBodyProperties.getDoubleVector(strCenterOfGravity), _lengthUnits);
                    result.setCentroid(solidBodyProperties.getDoubleVector(strCenterOfGravity));
                }
                if (solidBodyProperties.containsKey(strMomentOfInertia)) {
                    strMoi = propPrintUtils.printCombinedMomentOfInertia(solidBodyProperties.getDoubleVector(strMomentOfInertia), _momentOfInertiaUnits);
                    result.setMoment(solidBodyProperties.getDoubleVector(strMomentOfInertia));
                }
                propPrintUtils.printCombinedPropertiesRow(TOTAL + strCol, strVol, strCog, strIx + strCol + strMoi[0]);
                propPrintUtils.printCombinedPropertiesRow(emptyString, emptyString, emptyString, strIy + strCol + strMoi[1]);
                propPrintUtils.printCombinedPropertiesRow(emptyString, emptyString, emptyString, strIz + strCol + strMoi[2]);
                propPrintUtils.print(propPrintUtils.makeString(strSeparator, separatorCount));
            } else {
                if (solidBodyProperties.containsKey(strPeriphery)) {
                    strArea = propPrintUtils.printDouble(solidBodyProperties.getDouble(strPeriphery), amountUnits);
                    result.setArea(solidBodyProperties.getDouble(strPeriphery));
                }
                propPrintUtils.printCombinedPropertiesRow(TOTAL + strCol, strArea, emptyString, emptyString);
                propPrintUtils.print(propPrintUtils.makeString(strSeparator, separatorCount));
            }
        }
        return result;
    }

    private MeasurementResult printMultiBodyCombinedProperties(NeoProperty bodyProp, int totalCombinedBodies) {
        PropertyPrintUtilities propPrintUtils = new PropertyPrintUtilities(_simulation);
        // Example: a count of 3 prints the header with "(3)"; the count excludes a lone solid or
        // sheet that was already printed on its own.
        String strBodies = "(" + Integer.toString(totalCombinedBodies) + ")";
        propPrintUtils.print(BODY_PROPERTIES + ": " + strBodies);

        MeasurementResult result = new MeasurementResult();
        // Print Solid(s) combined properties
        boolean printSeparator = true;
        if (bodyProp.containsKey(strCombinedSolidProperties)) {
            // Solids are printed twice, first as a volume table and then as a surface-area table;
            // each call returns a new result.
            result = printMultiBodyCombinedProperties(0, bodyProp, propPrintUtils, _volumeUnits, strCombinedSolidProperties, VOLUME, printSeparator);
            MeasurementResult resultArea = printMultiBodyCombinedProperties(0, bodyProp, propPrintUtils, _areaUnits, strCombinedSolidProperties, SURFACE_AREA, printSeparator);
            // Keeps the area from the surface-area call, since the volume call's result has no
            // area.
            result.setArea(resultArea.getArea());
            printSeparator = false;
        }

        // Print Sheet(s) combined properties
        if (bodyProp.containsKey(strCombinedSheetProperties)) {
            // The sheet result replaces the solid result entirely, so with both kinds present
            // measure sees only the sheet totals.
            result = printMultiBodyCombinedProperties(1, bodyProp, propPrintUtils, _areaUnits, strCombinedSheetProperties, SURFACE_AREA, printSeparator);
        }
        return result;
    }

    /**
     * Prints the amount line, then center of gravity and moment of inertia when present; the
     * returned result carries only centroid and moment, and the caller stores the amount itself.
     */
    private MeasurementResult printBodyProperties(NeoProperty bodyProperties, double amount, PropertyPrintUtilities propPrintUtils, String strName,
                                   Units units) {

        MeasurementResult result = new MeasurementResult();
        propPrintUtils.print(strName, amount, units);

        if (bodyProperties.containsKey(strCenterOfGravity)) {
            propPrintUtils.printExtent(CENTER_OF_GRAVITY + strCol, bodyProperties.getDoubleVector(strCenterOfGravity), _lengthUnits);
            result.setCentroid(bodyProperties.getDoubleVector(strCenterOfGravity));
        }

        if (bodyProperties.containsKey(strMomentOfInertia)) {
            propPrintUtils.printMomentOfInertia(MOMENT_OF_INERTIA, strIx, strIy, strIz, bodyProperties.getDoubleVector(strMomentOfInertia), _momentOfInertiaUnits);
            result.setMoment(bodyProperties.getDoubleVector(strMomentOfInertia));
        }
        return result;
    }

    /**
     * Walks every selected body but prints only those with an entry in bodyProp, so it works both
     * with the full response and with a one-entry property built by getMultiBodySelection.
     */
    private MeasurementResult printSingleBodyProperties(NeoProperty bodyProp, PropertyPrintUtilities propPrintUtils) {
        MeasurementResult result = new MeasurementResult();
        String strBodies = "";
        // strBodies is empty, so this header shows no body count, unlike the combined header.
        propPrintUtils.print(BODY_PROPERTIES + ": " + strBodies);
        propPrintUtils.print(propPrintUtils.makeString(strSeparator, separatorCount / 2));
        for (Body objBody : _bodies) {
            String key = Integer.toString(objBody.getEntityId());
            if (bodyProp.containsKey(key)) {
                NeoProperty bodyProperties = bodyProp.getNeoProperty(key);
                if (null != bodyProperties) {
                    int bodyType = objBody.getBodyType();

                    CadModel model = objBody.getModel();
                    CoordinateSystem csys = null;
                    // The model's coordinate system is used only for the label line of the extents
                    // below.
                    csys = (CoordinateSystem) model.getClientServerObject(strCoordinateSystem);
                    if (null == csys) {
                        csys = _simulation.getCoordinateSystemManager().getLabCoordinateSystem();
                    }

                    String bodyName = bodyProperties.getString(strBodyNameKey);
                    propPrintUtils.print(BODY_NAME, bodyName);

                    propPrintUtils.print(propPrintUtils.makeString(strSeparator, separatorCount / 2));
                    if (bodyProperties.containsKey(strAmount)) {
                        double amount = bodyProperties.getDouble(strAmount);
                        // Types 0 and 3 print surface area and volume, types 1 and 4 print area,
                        // and type 2 prints length; any other type prints no amount line.
                        if (0 == bodyType || 3 == bodyType) { // volume bodies
                            // Surface Area.
                            if (bodyProperties.containsKey(strPeriphery)) {
                                double periphery = bodyProperties.getDouble(strPeriphery);
                                result.setArea(periphery);
                                propPrintUtils.print(SURFACE_AREA, periphery, _areaUnits);
                            }

                            MeasurementResult result1 = printBodyProperties(bodyProperties, amount, propPrintUtils, VOLUME, _volumeUnits);
                            result.setCentroid(result1.getCentroid());
                            result.setMoment(result1.getMoment());
                            result.setVolume(amount);
                        } else if (1 == bodyType || 4 == bodyType) { // area bodies
                            // Surface Area.
                            MeasurementResult result1 = printBodyProperties(bodyProperties, amount, propPrintUtils, AREA, _areaUnits);
                            result.setCentroid(result1.getCentroid());
                            result.setMoment(result1.getMoment());
                            result.setArea(amount);
                        } else if (2 == bodyType) {
                            // Length.
                            MeasurementResult result1 = printBodyProperties(bodyProperties, amount, propPrintUtils, LENGTH, _lengthUnits);
                            result.setCentroid(result1.getCentroid());
                            result.setMoment(result1.getMoment());
                            result.setLength(amount);
                        }
                    }

                    // The extents are printed whether or not Amount exists; LowerPos and UpperPos
                    // are read without a containsKey check.
                    propPrintUtils.print(propPrintUtils.makeString(strSeparator, separatorCount / 2));
                    propPrintUtils.print(VALUES_IN_COORD_SYSTEM + ": " + csys.getPresentationName());

                    DoubleVector lowerExtVec = bodyProperties.getDoubleVector(strLowerPosKey);
                    propPrintUtils.print(EXTENTS + ":");
                    propPrintUtils.printExtent(MIN + strCol, lowerExtVec, _lengthUnits);

                    DoubleVector upperExtVec = bodyProperties.getDoubleVector(strUpperPosKey);
                    propPrintUtils.printExtent(MAX + strCol, upperExtVec, _lengthUnits);
                    propPrintUtils.print(propPrintUtils.makeString(strSeparator, separatorCount / 2));
                }
            }
        }
        // When several bodies are printed, each one overwrites the fields it sets, so later bodies
        // win.
        return result;
    }

    /**
     * Counts the selected bodies of the given type, stopping once more than one is found.
     * When exactly one is found, its properties are put into singleBodyProperty.
     */
    private int getMultiBodySelection(int bodyType, NeoProperty singleBodyProperty, NeoProperty bodyProperties) {
        int numberOfBodies = 0;
        for (Body objBody : _bodies) {
            String key = Integer.toString(objBody.getEntityId());
            if (bodyType != objBody.getBodyType()) {
                continue;
            }
            // The count stops at 2, which stands for "more than one"; for example, three solids
            // return 2 after only the first has been copied.
            numberOfBodies++;
            if (numberOfBodies > 1) {
                break;
            }
            // The entry is copied under the same entity id key, so printSingleBodyProperties can
            // find it again.
            singleBodyProperty.put(key, bodyProperties.getNeoProperty(key));
        }
        return numberOfBodies;
    }

    /**
     * Example: one solid and two sheets print the solid singly, then a combined sheet table headed
     * "(2)"; one solid and one sheet print two single blocks, and the sheet's result is returned.
     */
    private MeasurementResult printBodyProperties(NeoProperty bodyProp, PropertyPrintUtilities propPrintUtils) {
        MeasurementResult result = null;
        if (_bodies.size() > 1) {
            result = new MeasurementResult();
            // Bodies of types other than 0 and 1 still count toward this total, but none of the
            // printers below prints them in a multi-selection.
            int totalCombinedBodies = _bodies.size();

            NeoProperty solidBodyProperty = new NeoProperty();
            int nSolids =  getMultiBodySelection(0, solidBodyProperty, bodyProp);
            if (nSolids == 1) {
                result = printSingleBodyProperties(solidBodyProperty, propPrintUtils);
                totalCombinedBodies--;
            }

            NeoProperty sheetBodyProperty = new NeoProperty();
            int nSheets = getMultiBodySelection(1, sheetBodyProperty, bodyProp);
            if (nSheets == 1) {
                result = printSingleBodyProperties(sheetBodyProperty, propPrintUtils);
                totalCombinedBodies--;
            }

            if (nSolids > 1 || nSheets > 1) {
                result = printMultiBodyCombinedProperties(bodyProp, totalCombinedBodies);
                // Set only after the combined tables are printed; processDistance reads it
                // afterwards to choose the full-width separator.
                _printMultiBodySeperator = true;
            }
        }
        else {
            // A single selection passes the whole response, since the one body is found by its
            // entity id key.
            result = printSingleBodyProperties(bodyProp, propPrintUtils);
        }
        return result;
    }
}
