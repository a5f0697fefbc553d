/*
 * Accepts only directories, so listFiles with this filter returns subdirectories alone.
 */
package com.sellenia.routing;

import java.io.File;
import java.io.FileFilter;

class DirectoryFilter implements FileFilter {
  @Override
  public boolean accept(File file) {
    if (file.isDirectory()) return true;
    return false;
  }
}
