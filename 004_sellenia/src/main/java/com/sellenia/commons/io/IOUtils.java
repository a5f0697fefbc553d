package com.sellenia.commons.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Helpers for streams and files. The copy methods close the streams they open themselves and the
 * input stream they are given; an output stream given by the caller stays open (it may be a zip
 * stream that takes further entries).
 */
public final class IOUtils {

  private static final int BUFFER_SIZE = 64 * 1024;

  private IOUtils() {
  }

  public static InputStream createDefaultInputStream(File file) throws FileNotFoundException {
    return new BufferedInputStream(new FileInputStream(file), BUFFER_SIZE);
  }

  public static OutputStream createDefaultOutputStream(File file) throws FileNotFoundException {
    return new BufferedOutputStream(new FileOutputStream(file), BUFFER_SIZE);
  }

  /**
   * A stream that writes through to the given one but whose close only flushes, so a writer
   * wrapped around a zip stream can be closed without closing the zip.
   */
  public static OutputStream createCloseIgnoringOutputStream(OutputStream out) {
    return new FilterOutputStream(out) {
      @Override
      public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
      }

      @Override
      public void close() throws IOException {
        flush();
      }
    };
  }

  /**
   * Copies all bytes of the input to the output, then closes the input. Returns the byte count.
   */
  public static long copy(InputStream in, OutputStream out) throws IOException {
    try {
      byte[] buffer = new byte[BUFFER_SIZE];
      long count = 0;
      int n;
      while ((n = in.read(buffer)) != -1) {
        out.write(buffer, 0, n);
        count += n;
      }
      out.flush();
      return count;
    } finally {
      closeIgnoringException(in);
    }
  }

  public static long copy(File source, OutputStream out) throws IOException {
    return copy(createDefaultInputStream(source), out);
  }

  public static long copy(InputStream in, File target) throws IOException {
    OutputStream out;
    try {
      out = createDefaultOutputStream(target);
    } catch (IOException e) {
      closeIgnoringException(in);
      throw e;
    }
    try {
      return copy(in, out);
    } finally {
      out.close();
    }
  }

  public static long copy(File source, File target) throws IOException {
    return copy(createDefaultInputStream(source), target);
  }

  public static long copyToFile(InputStream in, File target) throws IOException {
    return copy(in, target);
  }

  /**
   * Reads the whole stream as text in the charset and closes it.
   */
  public static String readString(InputStream in, Charset charset) throws IOException {
    if (in == null) {
      throw new IOException("no input stream");
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    copy(in, out);
    return new String(out.toByteArray(), charset);
  }

  /**
   * Reads the whole stream as UTF-8 text and closes it.
   */
  public static String readString(InputStream in) throws IOException {
    return readString(in, Charset.forName("UTF-8"));
  }

  public static void closeIgnoringException(Closeable closeable) {
    if (closeable == null) {
      return;
    }
    try {
      closeable.close();
    } catch (IOException e) {
      // ignored on purpose
    }
  }
}
