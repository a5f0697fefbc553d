package com.sellenia.commons.io;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that accepts directories and files with one of the extensions (ignoring
 * case). The description lists the extensions, e.g. "Projects (*.esx, *.ess)".
 */
public class DefaultFileFilter extends FileFilter {

  private final List<String> extensions;
  private final String description;

  public DefaultFileFilter(List<String> extensions, String description) {
    this.extensions = new ArrayList<String>();
    for (String extension : extensions) {
      this.extensions.add(extension.startsWith(".") ? extension.substring(1) : extension);
    }
    this.description = description;
  }

  /** The first extension, the one given to new files. */
  public String getExtension() {
    return extensions.isEmpty() ? "" : extensions.get(0);
  }

  @Override
  public boolean accept(File file) {
    if (file.isDirectory()) {
      return true;
    }
    String extension = FileUtils.getExtension(file);
    for (String each : extensions) {
      if (each.equalsIgnoreCase(extension)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public String getDescription() {
    StringBuilder sb = new StringBuilder(description).append(" (");
    for (int i = 0; i < extensions.size(); i++) {
      if (i > 0) {
        sb.append(", ");
      }
      sb.append("*.").append(extensions.get(i));
    }
    return sb.append(")").toString();
  }
}
