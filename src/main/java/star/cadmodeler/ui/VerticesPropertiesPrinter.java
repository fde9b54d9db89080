/*
 * Prints and measures properties of a set of CAD vertices. Vertex data comes from a VertexManager
 * as one NeoProperty holding a nested entry for each vertex, keyed by its entity id as a string.
 * print resolves the preferred length units, prints a header and the vertex lines, then runs the
 * distance step. measure builds a MeasurementResult, which carries a distance only for
 * MeasureDistance with exactly two vertices, and adds each vertex position as a reference point.
 * computeUnit must run before the distance step, because _lengthUnits is filled there.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.cadmodeler.Body;
import star.cadmodeler.CadModel;
import star.cadmodeler.ComputeAdditionalProperties;
import star.cadmodeler.Vertex;
import star.cadmodeler.VertexManager;
import star.common.CoordinateSystem;
import star.common.Dimensions;
import star.common.Simulation;
import star.common.Units;
import star.common.Vector3;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class VerticesPropertiesPrinter {
	
	private static final String strCol = ":";
	private static final String strSpace = " ";
	private static final String strSeparator = "-";
	
	/**
	 * Keys read from each vertex's nested property entry.
	 */
	private static final String strBodyNameKey = "BodyName";
	private static final String strPositionKey = "Position";
	private static final String strVertexNameKey = "VertexName";
	/**
	 * Name of the model's client-server object used as the display coordinate system.
	 */
	private static final String strCoordinateSystem = "CoordinateSystem";
	
	/**
	 * Width of the separator lines, also passed to computeDistance.
	 */
	private static final int separatorCount = 70;
	
	
	@StarField("Vertex Properties")
	private static final String VERTEX_PROPERTIES = Localizer.getField("VERTEX_PROPERTIES");
	
	@StarField("Vertex Name")
	private static final String VERTEX_NAME = Localizer.getField("VERTEX_NAME");
	
	@StarField("Body Name")
	private static final String BODY_NAME = Localizer.getField("BODY_NAME");
	
	@StarField("Values in Coordinate System")
	private static final String VALUES_IN_COORD_SYSTEM = Localizer.getField("VALUES_IN_COORD_SYSTEM");
		
	@StarField("Position")
	private static final String POSITION = Localizer.getField("POSITION");
	
	private Simulation _simulation;
	/**
	 * Filled by computeUnit; stays null until print or measure runs.
	 */
	private Units _lengthUnits;

	/**
	 * Every public method starts from the first element or iterates this list, so it should hold
	 * at least one vertex.
	 */
	private Vector<Vertex> _vertices;
	
	public VerticesPropertiesPrinter(Vector<Vertex> vertices, Simulation sim)
	{
		_simulation = sim;
		_vertices = vertices;
	}
	
	public VerticesPropertiesPrinter(Vertex vertex, Simulation sim)
	{
		_simulation = sim;
		
		_vertices = new Vector<>();
		_vertices.add(vertex);
	}
	
	/**
	 * Fetches the properties of all vertices in a single manager call. The distance step prints
	 * only when there are exactly two vertices, and its returned result is not used here.
	 */
	public void print()
	{		
		VertexManager vm = _vertices.firstElement().getManager();
		NeoProperty response = vm.getVertexProperties(_vertices);

		computeUnit();
		
		PropertyPrintUtilities propPrintUtils = new PropertyPrintUtilities(_simulation);
		printVertexProperties(response, propPrintUtils);
		
		processDistance(propPrintUtils);
		
	}
	/**
	 * Any type other than MeasureDistance yields an empty result that still receives the reference
	 * points.
	 */
	public MeasurementResult measure(MeasurementConstants.MeasurementType measurementType)
	{
		_vertices.firstElement().getManager();
		computeUnit();
		PropertyPrintUtilities propPrintUtils = new PropertyPrintUtilities(_simulation);
		MeasurementResult result = null;

		switch(measurementType){
		case MeasureDistance:
			result = processDistance(propPrintUtils);
			break;
		default:
			result = new MeasurementResult();
			break;

		}

		// Adds every vertex position to the Minimum reference points. For two vertices under
		// MeasureDistance, the result holds the distance text plus both positions.
		for (Vertex vertex : _vertices) {
			result.getReferencePoints(MeasurementConstants.DistanceMeasurement.Minimum).add(new DoubleVector(this.getVertexLocation(vertex).toArray()));
		}

		return result;
	}
	/**
	 * Queries properties for the whole list and picks this vertex's entry; vertex id 42 is looked
	 * up under the key "42". If no entry exists, it returns the origin.
	 */
	public Vector3 getVertexLocation(Vertex vertex){
		VertexManager vm = vertex.getManager();
		NeoProperty response = vm.getVertexProperties(_vertices);
		DoubleVector positionVec = new DoubleVector(0.0, 0.0, 0.0);
		String key = Integer.toString(vertex.getEntityId());
		if(response.containsKey(key))
		{
			NeoProperty vertexProperties = response.getNeoProperty(key);
			if(null != vertexProperties)
			{
				positionVec = vertexProperties.getDoubleVector(strPositionKey);

			}
		}

		return new Vector3(positionVec.toDoubleArray());
	}

	/**
	 * Vertices without an entry are skipped, so the returned list can be shorter than _vertices
	 * and positions need not line up by index.
	 */
	public Vector<DoubleVector> getVertexLocations(){
		VertexManager vm =  _vertices.firstElement().getManager();
		NeoProperty response = vm.getVertexProperties(_vertices);
		
		Vector<DoubleVector> locations = new Vector<DoubleVector>();
		for (Vertex vertex : _vertices) {
		
			String key = Integer.toString(vertex.getEntityId());
			if(response.containsKey(key))
			{
				NeoProperty vertexProperties = response.getNeoProperty(key);
				if(null != vertexProperties)
				{
					DoubleVector positionVec = new DoubleVector(0.0, 0.0, 0.0);
					positionVec = vertexProperties.getDoubleVector(strPositionKey);
					
					locations.add(positionVec);
				}
			}
	}
		return locations;
	}
	/**
	 * A dimension with length exponent 1 asks the simulation's units manager for its preferred
	 * length unit.
	 */
	private void computeUnit()
	{
		Dimensions lengthdimensions = new Dimensions();
		lengthdimensions.setLength(1);
		_lengthUnits = _simulation.getUnitsManager().getPreferredUnits(lengthdimensions);
	}

	/**
	 * Acts only when exactly two vertices are held; for any other count, it returns an empty
	 * MeasurementResult. The distance is read from the "MinDistance" entry that computeDistance
	 * returns.
	 */
	private MeasurementResult processDistance(PropertyPrintUtilities propPrintUtils)
	{
		MeasurementResult result = new MeasurementResult();

		if(2 == _vertices.size())
		{
			ComputeAdditionalProperties addnlVerticesProps = new ComputeAdditionalProperties(_vertices.elementAt(0).getModel(), _lengthUnits);
			NeoProperty props = addnlVerticesProps.computeDistance(_vertices.elementAt(0), _vertices.elementAt(1), propPrintUtils, separatorCount, false);

			double distance = props.getDouble("MinDistance");

			result.clearReferencePoints();
			// The text shows both vertices and the distance through MEASURE_DISTANCE_FORMAT; the
			// units string comes from the preferred length unit.
			String text = String.format(MeasurementConstants.MEASURE_DISTANCE_FORMAT, _vertices.elementAt(0), _vertices.elementAt(1), distance);
			result.setText(text);
			result.setDistance(distance);
			result.setUnits(_lengthUnits.toString());
		}
		return result;

	}
	/**
	 * The header shows the count only for several vertices: three give "Vertex Properties: (3)".
	 * With several vertices, each prints one line with its name and position. With a single
	 * vertex, it prints name, body, coordinate system and position between separators. The
	 * coordinate system is the model's own if present, otherwise the lab system.
	 */
	private void printVertexProperties(NeoProperty vertexProp, PropertyPrintUtilities propPrintUtils)
	{
		int nVertices = _vertices.size();
		boolean isMultiVertexSelected = nVertices > 1; //in the case - if multiple vertices are selected
		String strVertices = "";
		if (isMultiVertexSelected)
		{
			strVertices = "(" + Integer.toString(nVertices) + ")";
		}
		propPrintUtils.print(VERTEX_PROPERTIES + ": " + strVertices); 
		propPrintUtils.print(propPrintUtils.makeString(strSeparator, separatorCount));

		
		for(Vertex objVertex : _vertices)
		{
			
			String key = Integer.toString(objVertex.getEntityId());
			if(vertexProp.containsKey(key))
			{
				NeoProperty vertexProperties = vertexProp.getNeoProperty(key);
				if(null != vertexProperties)
				{
					Body parentBody = objVertex.getBody();
					CadModel model = parentBody.getModel();
					
					String vertexName = vertexProperties.getString(strVertexNameKey);
					DoubleVector positionVec = vertexProperties.getDoubleVector(strPositionKey);
					
					CoordinateSystem csys = null;
					csys = (CoordinateSystem) model.getClientServerObject(strCoordinateSystem);
					if (csys == null) {
						csys = _simulation.getCoordinateSystemManager().getLabCoordinateSystem();
					}
					
					if(isMultiVertexSelected)
					{
						propPrintUtils.print(vertexName, positionVec, _lengthUnits);
					}
					else
					{
						propPrintUtils.print(VERTEX_NAME, vertexName);
						propPrintUtils.print(BODY_NAME, vertexProperties.getString(strBodyNameKey));
					
						propPrintUtils.print(propPrintUtils.makeString(strSeparator, separatorCount));					
						propPrintUtils.print(VALUES_IN_COORD_SYSTEM + ": " + csys.getPresentationName());
						
						propPrintUtils.printExtent(POSITION + ":", positionVec, _lengthUnits);
					
						propPrintUtils.print(propPrintUtils.makeString(strSeparator, separatorCount));
					}
				}
			}

		}

		// Closing separator for the multi-vertex list; the single-vertex branch already printed
		// its own.
		if(isMultiVertexSelected)
		{
			propPrintUtils.print(propPrintUtils.makeString(strSeparator, separatorCount));
		}

	}

}
