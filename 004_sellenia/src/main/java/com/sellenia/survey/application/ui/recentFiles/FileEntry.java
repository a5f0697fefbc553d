package com.sellenia.survey.application.ui.recentFiles;

import java.io.File;

/**
 * An entry of a recently used files list. Entries of the same file are equal, so adding a file
 * again moves it to the front of the list.
 */
public class FileEntry {

  private final File file;

  public FileEntry(File file) {
    if (file == null) {
      throw new IllegalArgumentException("file is null");
    }
    this.file = file;
  }

  public File getFile() {
    return file;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof FileEntry && ((FileEntry) obj).file.getAbsoluteFile().equals(file.getAbsoluteFile());
  }

  @Override
  public int hashCode() {
    return file.getAbsoluteFile().hashCode();
  }

  /** The file name, as shown in menus. */
  @Override
  public String toString() {
    return file.getName();
  }
}
