package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.common.CoordinateSystem;
import star.common.VectorPhysicalQuantityInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * The Face Sketch Plane holds the Face information for sketch to define the creation of plane by face.
 * 
 */
@StarBean(display = "Plane By Transformation", hint = "Plane By Transformation")
public class FaceSketchPlane extends SketchPlane {

  /**
   * Constructs a Face Sketch Plane with the server key.
   * 
   * @param key the server key associated for Face Sketch Plane.
   * 
   */
  public FaceSketchPlane(ClientServerObjectKey key) {
    super(key);
    // This plane is kept off the tree.
    _visibleOnTree = false;

  }

  /**
   * Returns the face associated with the FaceSketchPlane.
   * 
   * @return the face object linked to the Face Sketch Plane.
   * 
   */
  public Face getFace() {
    NeoProperty args = new NeoProperty();
    args.put("FaceSketchPlane", this);
    NeoProperty response = execute("GetFaceFromFaceSketchPlane", args);
    // FaceSketch export treats a null result as a missing face and falls back to the plane's
    // origin and axes.
    return (Face) getModel().getCadObjectRepository().getCadObject(response, "Face");
  }
  
  /**
   * @return The origin of the coordinate system in global coordinate system.
   */
  @Override
  public DoubleVector getOrigin() {
    return super.getOrigin();
  }

  /**
   * The override only adds a read-only bean annotation; the value still comes from the superclass.
   */
  @Override
  @StarBeanProperty(readOnly = true, display = "Origin", hint = "Origin")
  public VectorPhysicalQuantityInput getOriginInput() {
    return super.getOriginInput();
  }

  /**
   * Setting the origin from code still works, because the setter passes the value straight to the
   * superclass.
   */
  @Override
  public void setOriginInput(VectorPhysicalQuantityInput v) {
    super.setOriginInput(v);
  }
  
  /**
   * @return The X direction of the coordinate system in global coordinate system.
   */
  @Override
  @StarBeanProperty(display = "X-Axis", hint = "X-Axis")
  public DoubleVector getXAxis() {
    return super.getXAxis();
  }  

  /**
   * @return The Y direction of the coordinate system in global coordinate system.
   */
  @Override
  @StarBeanProperty(display = "Y-Axis", hint = "Y-Axis")
  public DoubleVector getYAxis() {
    return super.getYAxis();
  }

  /**
   * @return The coordinate system that is created for the exported Cartesian plane.
   */
  @Override
  @StarBeanProperty(display = "Exported Coordinate System", hint = "Exported Coordinate System")
  public CoordinateSystem getCoordinateSystem() {
    return super.getCoordinateSystem();
  }



  /**
   * Returns a boolean status indicating whether the FaceSketchPlane has origin set as face center or not.
   * 
   * @return the boolean status indicating whether the FaceSketchPlane has origin set as face center or not.
   * 
   */
  public boolean isAtFaceCenter() {
    // Read from the "OriginAtFaceCenterRef" property.
    return getBoolean("OriginAtFaceCenterRef");
  }
  
}
