package com.sellenia.survey.esx;

/**
 * Version of the ESX project format, such as "1.4". Versions compare by their numeric parts, so
 * "1.10" is newer than "1.9".
 */
public class EsxVersion implements Comparable<EsxVersion> {

  /** The version this program writes. */
  public static final EsxVersion LATEST = new EsxVersion("1.4");

  private final String versionString;
  private final int[] parts;

  public EsxVersion(String versionString) {
    if (versionString == null) {
      throw new IllegalArgumentException("version is null");
    }
    this.versionString = versionString.trim();
    String[] texts = this.versionString.split("\\.");
    parts = new int[texts.length];
    for (int i = 0; i < texts.length; i++) {
      try {
        parts[i] = Integer.parseInt(texts[i].trim());
      } catch (NumberFormatException e) {
        throw new IllegalArgumentException("not a version: " + versionString, e);
      }
    }
  }

  public String getVersionString() {
    return versionString;
  }

  @Override
  public int compareTo(EsxVersion other) {
    int n = Math.max(parts.length, other.parts.length);
    for (int i = 0; i < n; i++) {
      int a = i < parts.length ? parts[i] : 0;
      int b = i < other.parts.length ? other.parts[i] : 0;
      if (a != b) {
        return a < b ? -1 : 1;
      }
    }
    return 0;
  }

  public boolean lessThanOrEqualTo(EsxVersion other) {
    return compareTo(other) <= 0;
  }

  /**
   * Whether a reader of this version reads files of the other version, i.e. the other is not
   * newer.
   */
  public boolean doesSupport(EsxVersion other) {
    return compareTo(other) >= 0;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof EsxVersion && compareTo((EsxVersion) obj) == 0;
  }

  @Override
  public int hashCode() {
    int hash = 0;
    int last = parts.length;
    while (last > 0 && parts[last - 1] == 0) {
      last--;
    }
    for (int i = 0; i < last; i++) {
      hash = hash * 31 + parts[i];
    }
    return hash;
  }

  @Override
  public String toString() {
    return versionString;
  }
}
