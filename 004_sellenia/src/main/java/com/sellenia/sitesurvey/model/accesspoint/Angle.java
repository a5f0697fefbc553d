package com.sellenia.sitesurvey.model.accesspoint;

/**
 * An angle, e.g. an antenna tilt, shown in whole degrees. An unknown angle stands for a value that
 * differs between the edited access points.
 */
public class Angle {

  /** An angle whose value is not known. */
  public static class UnknownAngle extends Angle {

    private UnknownAngle() {
      super(Double.NaN);
    }

    @Override
    public boolean isKnown() {
      return false;
    }

    @Override
    public String toString() {
      return "";
    }
  }

  private static final Angle UNKNOWN = new UnknownAngle();

  private final double degrees;

  protected Angle(double degrees) {
    this.degrees = degrees;
  }

  public static Angle degrees(double degrees) {
    return new Angle(degrees);
  }

  public static Angle radians(double radians) {
    return new Angle(Math.toDegrees(radians));
  }

  public static Angle unknown() {
    return UNKNOWN;
  }

  public boolean isKnown() {
    return true;
  }

  public double toDegreeValue() {
    return degrees;
  }

  public double toRadianValue() {
    return Math.toRadians(degrees);
  }

  /**
   * The angle in whole degrees (rounded).
   */
  public int toDegrees() {
    return (int) Math.round(degrees);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null || obj.getClass() != getClass()) {
      return false;
    }
    return Double.compare(degrees, ((Angle) obj).degrees) == 0;
  }

  @Override
  public int hashCode() {
    long bits = Double.doubleToLongBits(degrees);
    return (int) (bits ^ (bits >>> 32));
  }

  /** E.g. "15\u00b0". */
  @Override
  public String toString() {
    return toDegrees() + "\u00b0";
  }
}
