package com.sellenia.knowledgebase.value;

import java.awt.Color;

/**
 * A color, stored as its RGB value.
 */
public class ColorValue extends AbstractValue {

  private final int rgb;

  public ColorValue(int rgb) {
    this.rgb = rgb & 0xFFFFFF;
  }

  public Color getColor() {
    return new Color(rgb);
  }

  @Override
  public int size() {
    return 1;
  }

  @Override
  public int getIntValue(int index) {
    if (index != 0) {
      throw new IndexOutOfBoundsException("color has one component");
    }
    return rgb;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof ColorValue && ((ColorValue) obj).rgb == rgb;
  }

  @Override
  public int hashCode() {
    return rgb;
  }

  @Override
  public String toString() {
    return String.format("#%06x", rgb);
  }
}
