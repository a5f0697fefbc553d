package com.sellenia.commons.io;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Helpers for file names and directories. Extensions may be given with or without the dot.
 */
public final class FileUtils {

  private FileUtils() {
  }

  private static String dotted(String extension) {
    return extension.startsWith(".") ? extension : "." + extension;
  }

  /**
   * The extension of the file name without the dot, or "" when it has none.
   */
  public static String getExtension(File file) {
    String name = file.getName();
    int dot = name.lastIndexOf('.');
    if (dot <= 0 || dot == name.length() - 1) {
      return "";
    }
    return name.substring(dot + 1);
  }

  /**
   * The file with its extension (the last dot and what follows) removed.
   */
  public static File removeExtension(File file) {
    String name = file.getName();
    int dot = name.lastIndexOf('.');
    if (dot <= 0) {
      return file;
    }
    return new File(file.getParentFile(), name.substring(0, dot));
  }

  /**
   * The file with the given extension in place of its own.
   */
  public static File replaceExtension(File file, String extension) {
    File base = removeExtension(file);
    return new File(base.getParentFile(), base.getName() + dotted(extension));
  }

  /**
   * The file itself when it already has the extension (ignoring case), else the file with the
   * extension appended.
   */
  public static File checkExtension(File file, String extension) {
    if (file.getName().toLowerCase().endsWith(dotted(extension).toLowerCase())) {
      return file;
    }
    return new File(file.getParentFile(), file.getName() + dotted(extension));
  }

  public static File getTempDir() {
    return new File(System.getProperty("java.io.tmpdir"));
  }

  /**
   * Creates a new, empty directory with a unique name starting with the prefix inside the parent.
   */
  public static File newDirectory(File parent, String prefix) {
    try {
      if (!parent.exists() && !parent.mkdirs()) {
        throw new IOException("cannot create " + parent);
      }
      File file = File.createTempFile(prefix, "", parent);
      if (!file.delete() || !file.mkdir()) {
        throw new IOException("cannot create directory " + file);
      }
      return file;
    } catch (IOException e) {
      throw new IllegalStateException("failed to create directory in " + parent, e);
    }
  }

  /**
   * All files and directories below the directory, at any depth (the directory itself excluded).
   */
  public static List<File> listFilesDeep(File directory) {
    List<File> result = new ArrayList<File>();
    File[] children = directory.listFiles();
    if (children == null) {
      return result;
    }
    for (File child : children) {
      result.add(child);
      if (child.isDirectory()) {
        result.addAll(listFilesDeep(child));
      }
    }
    return result;
  }

  private static int depth(File file) {
    int depth = 0;
    for (File f = file.getAbsoluteFile(); f != null; f = f.getParentFile()) {
      depth++;
    }
    return depth;
  }

  /**
   * Sorts the files deepest first, so each file comes before the directories that hold it (the
   * order for deleting them).
   */
  public static void sortByDepth(List<File> files) {
    Collections.sort(files, new Comparator<File>() {
      @Override
      public int compare(File f1, File f2) {
        return depth(f2) - depth(f1);
      }
    });
  }

  /**
   * The path of the file relative to the base directory, e.g. "maps/a.png".
   */
  public static String relativePathName(File baseDirectory, File file) {
    String base = baseDirectory.getAbsolutePath();
    String path = file.getAbsolutePath();
    if (!path.startsWith(base)) {
      throw new IllegalArgumentException(file + " is not below " + baseDirectory);
    }
    String relative = path.substring(base.length());
    while (relative.startsWith(File.separator)) {
      relative = relative.substring(File.separator.length());
    }
    return relative;
  }
}
