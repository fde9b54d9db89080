/*
 * Selection state that puts sketches and 3D sketches in mode 2 and every other entity kind in mode
 * 0, with no right-click menu. All other behavior comes from SelectTopologicalEntityState.
 */
package star.cadmodeler.vis;

public class SelectSketchesState extends SelectTopologicalEntityState {
  public SelectSketchesState(CadModelInteractor interactor) {
    super(interactor);
  }

  @Override
  protected boolean hasRightClickMenu() {
    return false;
  }

  @Override
  protected int bodySelectMode() {
    return 0;
  }

  @Override
  protected int faceSelectMode() {
    return 0;
  }

  @Override
  protected int edgeSelectMode() {
    return 0;
  }

  @Override
  protected int sketchSelectMode() {
    return 2;
  }

  @Override
  protected int sketch3DSelectMode() {
    return 2;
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
}
