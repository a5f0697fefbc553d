package com.sellenia.commons.string;

/**
 * Text helpers.
 */
public final class StringUtils {

  /**
   * Turns an object into text for join.
   */
  public interface ObjectFormatter<T> {
    String format(T object);
  }

  private StringUtils() {
  }

  /**
   * Appends the objects' text separated by the separator, e.g. "1, 6, 11".
   */
  public static StringBuilder join(Object[] objects, String separator, StringBuilder sb) {
    for (int i = 0; i < objects.length; i++) {
      if (i > 0) {
        sb.append(separator);
      }
      sb.append(String.valueOf(objects[i]));
    }
    return sb;
  }

  public static <T> StringBuilder join(Iterable<? extends T> objects, ObjectFormatter<T> formatter, String separator,
      StringBuilder sb) {
    boolean first = true;
    for (T object : objects) {
      if (!first) {
        sb.append(separator);
      }
      sb.append(formatter.format(object));
      first = false;
    }
    return sb;
  }

  public static String join(Object[] objects, String separator) {
    return join(objects, separator, new StringBuilder()).toString();
  }

  public static boolean startsWithNumber(String text) {
    return text != null && text.length() > 0 && Character.isDigit(text.charAt(0));
  }

  /**
   * The text with its first letter in upper case and the rest in lower case, e.g. "AT_LEAST" gives
   * "At_least".
   */
  public static String capitalize(String text) {
    if (text == null || text.length() == 0) {
      return text;
    }
    return Character.toUpperCase(text.charAt(0)) + text.substring(1).toLowerCase();
  }
}
