package com.sellenia.commons.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Helpers for zip files.
 */
public final class ZipUtils {

  private ZipUtils() {
  }

  /**
   * Writes the stream's bytes as a new entry of the zip and closes the stream; the zip stays open.
   */
  public static void writeEntry(ZipOutputStream zout, String entryName, InputStream in) throws IOException {
    zout.putNextEntry(new ZipEntry(entryName));
    IOUtils.copy(in, zout);
    zout.closeEntry();
  }
}
