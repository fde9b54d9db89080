/*
 * Selection state for picking sketches. Sketch and 3D sketch modes stay at 1, and edge, vertex,
 * reference geometry and body-group modes stay at 0. Face and body modes are set by callers and
 * start at 0 through setDefault.
 */
package star.cadmodeler.vis;

/**
 * Selects sketches in the CAD model.
 */
public class SelectSketchState extends SelectCadModelState {
  public SelectSketchState(CadModelInteractor interactor) {
    super(interactor);

    setDefault();
  }

  public void setDefault() {
    _faceSelectionMode = 0;
    _bodySelectionMode = 0;
  }

  public void setFaceSelectionMode(int mode) {
    _faceSelectionMode = mode;
  }

  public void setBodySelectionMode(int mode) {
    _bodySelectionMode = mode;
    // Body mode 1 or 2 resets face mode. For example, setFaceSelectionMode(2) then
    // setBodySelectionMode(1) leaves face 0 and body 1, while the reverse order leaves both set.
    if (mode == 1 || mode == 2) {
      _faceSelectionMode = 0;
    }
  }

  @Override
  protected int bodySelectMode() {
    return _bodySelectionMode;
  }

  @Override
  protected int faceSelectMode() {
    return _faceSelectionMode;
  }

  @Override
  protected int edgeSelectMode() {
    return 0;
  }

  @Override
  protected int sketchSelectMode() {
    return 1;
  }

  @Override
  protected int sketch3DSelectMode() {
    return 1;
  }

  @Override
  protected int vertexSelectMode() {
    return 0;
  }

  @Override
  protected int referenceGeometrySelectMode() {
    return 0;
  }

  @Override
  protected int bodyGroupSelectMode() {
    return 0;
  }

  private int _faceSelectionMode;
  private int _bodySelectionMode;
}
