package com.sellenia.ui.transform;

/**
 * A view port kept in memory, not tied to a Swing component: a position and a size that are set
 * directly. The visible part is the whole view port.
 */
public class SimpleViewPort extends AbstractViewPort {

  private int x;
  private int y;
  private int width;
  private int height;

  public SimpleViewPort() {
    this(0, 0);
  }

  public SimpleViewPort(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public void setPosition(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public int getViewWidth() {
    return width;
  }

  public int getViewHeight() {
    return height;
  }
}
