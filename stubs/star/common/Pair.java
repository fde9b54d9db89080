// Stand-in for the host program's class: it is not part of this module.
package star.common;

import java.util.Objects;

public class Pair<L, R> {
  private final L _left;
  private final R _right;

  public Pair(L left, R right) {
    _left = left;
    _right = right;
  }

  public L getLeft() {
    return _left;
  }

  public R getRight() {
    return _right;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof Pair && Objects.equals(_left, ((Pair<?, ?>) obj)._left)
        && Objects.equals(_right, ((Pair<?, ?>) obj)._right);
  }

  @Override
  public int hashCode() {
    return Objects.hash(_left, _right);
  }
}
