package com.sellenia.survey.model.name;

/**
 * A name that may be localized: the key identifies it in files, the display name is shown. A
 * non-localized name uses the same text for both.
 */
public class LocalizableName {

  private final String key;
  private final String displayName;

  public LocalizableName(String key, String displayName) {
    this.key = key;
    this.displayName = displayName;
  }

  public static LocalizableName nonLocalizedName(String name) {
    return new LocalizableName(name, name);
  }

  public String getKey() {
    return key;
  }

  public String getDisplayName() {
    return displayName;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof LocalizableName)) {
      return false;
    }
    LocalizableName other = (LocalizableName) obj;
    return key.equals(other.key) && displayName.equals(other.displayName);
  }

  @Override
  public int hashCode() {
    return key.hashCode();
  }

  @Override
  public String toString() {
    return displayName;
  }
}
