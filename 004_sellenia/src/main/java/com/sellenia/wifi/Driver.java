package com.sellenia.wifi;

/**
 * The driver of a Wi-Fi card, as reported by the operating system. Values are free text.
 */
public class Driver {

  private final String date;
  private final String files;
  private final String provider;
  private final String version;

  public Driver(String date, String files, String provider, String version) {
    this.date = date == null ? "" : date;
    this.files = files == null ? "" : files;
    this.provider = provider == null ? "" : provider;
    this.version = version == null ? "" : version;
  }

  public static Driver createEmpty() {
    return new Driver("", "", "", "");
  }

  public String getDate() {
    return date;
  }

  public String getFiles() {
    return files;
  }

  public String getProvider() {
    return provider;
  }

  public String getVersion() {
    return version;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof Driver)) {
      return false;
    }
    Driver other = (Driver) obj;
    return date.equals(other.date) && files.equals(other.files) && provider.equals(other.provider)
        && version.equals(other.version);
  }

  @Override
  public int hashCode() {
    return ((date.hashCode() * 31 + files.hashCode()) * 31 + provider.hashCode()) * 31 + version.hashCode();
  }

  @Override
  public String toString() {
    return provider + " " + version + " (" + date + ")";
  }
}
