/*
 * Tree node for a face sketch plane: the plane is passed to the sketch plane node base and also
 * kept with its own type, which getFaceSketchPlane returns without a cast.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.FaceSketchPlane;

//----------------------------------------------------------------------
//-- Node that represents a face sketch plane
//----------------------------------------------------------------------
public class FaceSketchPlaneNode extends SketchPlaneNode {
  private FaceSketchPlane _faceSketchPlane = null;
  public FaceSketchPlaneNode(FaceSketchPlane aFaceSketchPlane) throws IntrospectionException {
    super(aFaceSketchPlane);
    _faceSketchPlane = aFaceSketchPlane;
  }
  public FaceSketchPlane getFaceSketchPlane() {
    return _faceSketchPlane;
  }
}
