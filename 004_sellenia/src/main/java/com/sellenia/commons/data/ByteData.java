package com.sellenia.commons.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Immutable block of bytes, e.g. an encoded image or a licence. Equal bytes are equal data.
 */
public final class ByteData {

  public static final ByteData EMPTY = new ByteData(new byte[0]);

  private final byte[] bytes;

  private ByteData(byte[] bytes) {
    this.bytes = bytes;
  }

  /**
   * Data holding a copy of the bytes.
   */
  public static ByteData create(byte[] bytes) {
    return new ByteData(bytes.clone());
  }

  /**
   * Reads the stream to its end; the stream is not closed.
   */
  public static ByteData read(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[64 * 1024];
    int n;
    while ((n = in.read(buffer)) != -1) {
      out.write(buffer, 0, n);
    }
    return new ByteData(out.toByteArray());
  }

  /**
   * A new stream over the bytes on each call.
   */
  public InputStream inputStream() {
    return new ByteArrayInputStream(bytes);
  }

  public void write(java.io.OutputStream out) throws IOException {
    out.write(bytes);
  }

  /** A copy of the bytes. */
  public byte[] copyBytes() {
    return bytes.clone();
  }

  public byte[] toByteArray() {
    return bytes.clone();
  }

  public int size() {
    return bytes.length;
  }

  public boolean isEmpty() {
    return bytes.length == 0;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof ByteData && Arrays.equals(bytes, ((ByteData) obj).bytes);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(bytes);
  }

  @Override
  public String toString() {
    return "ByteData(" + bytes.length + " bytes)";
  }
}
