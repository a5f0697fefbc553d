package com.sellenia.commons.os;

/**
 * The operating system the program runs on.
 */
public enum OS {
  WINDOWS, OSX, LINUX, OTHER;

  /**
   * The operating system from the os.name property.
   */
  public static OS get() {
    String name = System.getProperty("os.name", "").toLowerCase();
    if (name.startsWith("windows")) {
      return WINDOWS;
    }
    if (name.startsWith("mac")) {
      return OSX;
    }
    if (name.contains("linux")) {
      return LINUX;
    }
    return OTHER;
  }
}
