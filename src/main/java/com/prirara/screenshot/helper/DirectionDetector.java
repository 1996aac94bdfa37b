package com.prirara.screenshot.helper;

/**
 * 方向检测器，用于检测用户滑动的方向
 */
public final class DirectionDetector {

  /**
   * 方向常量
   */
  public static final class Direction {
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int UP = 3;
    public static final int DOWN = 4;
    /**
     * values() returns a clone of this array, so callers cannot change the shared order LEFT,
     * RIGHT, UP, DOWN.
     */
    private static final int[] VALUES = {LEFT, RIGHT, UP, DOWN};

    protected Direction() {
    }

    /**
     * 获取全部方向常量
     * @return 方向常量数组的副本
     */
    public static int[] values() {
      return VALUES.clone();
    }
  }

  /** 起始点X坐标 */
  public float x1 = 0.0F;
  /** 结束点X坐标 */
  public float x2 = 0.0F;
  /** 起始点Y坐标 */
  public float y1 = 0.0F;
  /** 结束点Y坐标 */
  public float y2 = 0.0F;
  /** X方向偏移量 */
  public float dx = 0.0F;
  /** Y方向偏移量 */
  public float dy = 0.0F;

  /**
   * 判断滑动是否匹配指定方向
   * @param direction 方向常量
   * @return true表示匹配
   */
  public final boolean matchesDirection(int direction) {
    // An unknown constant returns false. Equal offsets, including no movement, match no direction.
    // Each check overwrites the public dx and dy fields as a side effect.
    switch (direction) {
      case Direction.UP:
        // X方向偏移小于Y方向偏移，且Y坐标减小
        if (computeDx(x1, x2) < computeDy(y1, y2) && y2 - y1 < 0.0F) {
          return true;
        }
        break;
      case Direction.DOWN:
        // X方向偏移小于Y方向偏移，且Y坐标增大
        if (computeDx(x1, x2) < computeDy(y1, y2) && y2 - y1 > 0.0F) {
          return true;
        }
        break;
      case Direction.LEFT:
        // X方向偏移大于Y方向偏移，且X坐标减小
        if (computeDx(x1, x2) > computeDy(y1, y2) && x2 - x1 < 0.0F) {
          return true;
        }
        break;
      case Direction.RIGHT:
        // X方向偏移大于Y方向偏移，且X坐标增大
        if (computeDx(x1, x2) > computeDy(y1, y2) && x2 - x1 > 0.0F) {
          return true;
        }
        break;
    }
    return false;
  }

  /**
   * 计算X方向偏移量
   * @param startX 起始X坐标
   * @param endX 结束X坐标
   * @return X方向偏移量的绝对值
   */
  private float computeDx(float startX, float endX) {
    // Writes the result into the public dx field, so it reflects the latest check.
    dx = Math.abs(endX - startX);
    return dx;
  }

  /**
   * 计算Y方向偏移量
   * @param startY 起始Y坐标
   * @param endY 结束Y坐标
   * @return Y方向偏移量的绝对值
   */
  private float computeDy(float startY, float endY) {
    // Writes the result into the public dy field, so it reflects the latest check.
    dy = Math.abs(endY - startY);
    return dy;
  }
}
