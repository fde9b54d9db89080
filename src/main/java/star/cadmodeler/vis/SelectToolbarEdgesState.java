/*
 * Selection state that sets edge selection to mode 2 and body, face, sketch, vertex, reference
 * geometry and body-group modes to 0. sketch3DSelectMode is not overridden, so its value comes
 * from SelectCadModelState.
 */
package star.cadmodeler.vis;

/**
 * The state responsible for selecting edges.
 *
 */
public class SelectToolbarEdgesState extends SelectCadModelState {
  public SelectToolbarEdgesState(CadModelInteractor interactor) {
    super(interactor);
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
    return 2;
  }

  @Override
  protected int sketchSelectMode() {
    return 0;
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
