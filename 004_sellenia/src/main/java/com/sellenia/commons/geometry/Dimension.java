package com.sellenia.commons.geometry;

/**
 * Immutable width and height.
 */
public class Dimension<T extends Number> {

  private final T width;
  private final T height;

  public Dimension(T width, T height) {
    this.width = width;
    this.height = height;
  }

  public T getWidth() {
    return width;
  }

  public T getHeight() {
    return height;
  }

  /**
   * Width times height, in whole units.
   */
  public int getArea() {
    return width.intValue() * height.intValue();
  }

  public double getAspectRatio() {
    return width.doubleValue() / height.doubleValue();
  }

  /**
   * The dimension with the same aspect ratio whose area is at most the given one, in whole units
   * (at least 1 x 1).
   */
  public Dimension<Integer> scaleToArea(int area) {
    double factor = Math.sqrt(area / (width.doubleValue() * height.doubleValue()));
    int newWidth = Math.max(1, (int) Math.floor(width.doubleValue() * factor));
    int newHeight = Math.max(1, (int) Math.floor(height.doubleValue() * factor));
    return new Dimension<Integer>(newWidth, newHeight);
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof Dimension)) {
      return false;
    }
    Dimension<?> other = (Dimension<?>) obj;
    return width.equals(other.width) && height.equals(other.height);
  }

  @Override
  public int hashCode() {
    return width.hashCode() * 31 + height.hashCode();
  }

  @Override
  public String toString() {
    return width + "x" + height;
  }
}
