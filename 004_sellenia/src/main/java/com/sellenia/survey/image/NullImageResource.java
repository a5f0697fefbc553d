package com.sellenia.survey.image;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * The image of a map that has none: no size and no bytes.
 */
public class NullImageResource implements ImageResource {

  public static final NullImageResource INSTANCE = new NullImageResource();

  @Override
  public int getWidth() {
    return 0;
  }

  @Override
  public int getHeight() {
    return 0;
  }

  @Override
  public String getImageFormatSuffix() {
    return "";
  }

  @Override
  public InputStream openInputStream() {
    return new ByteArrayInputStream(new byte[0]);
  }

  /** All null image resources are equal. */
  @Override
  public boolean equals(Object obj) {
    return obj instanceof NullImageResource;
  }

  @Override
  public int hashCode() {
    return 0;
  }

  @Override
  public String toString() {
    return "NullImageResource";
  }
}
