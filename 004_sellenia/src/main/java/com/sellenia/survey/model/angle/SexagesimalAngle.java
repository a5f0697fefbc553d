/*
 * Holds an angle as whole degrees (zero or more), whole minutes in [0, 60) and fractional seconds
 * in [0, 60). The constructor checks these ranges. The static factories read the angle from three
 * sources: text in the degree-minute-second form that toString also writes, a DDMM.fraction
 * string, or decimal degrees. Every path ends in the constructor, so any out-of-range input ends
 * in IllegalArgumentException. add combines two angles by carrying seconds into minutes and
 * minutes into degrees.
 */
package com.sellenia.survey.model.angle;

import java.text.MessageFormat;
import java.text.ParseException;

public class SexagesimalAngle {

	public static final String DEGREE_SYMBOL = "°";
	public static final String MINUTE_SYMBOL = "'";
	public static final String SECOND_SYMBOL = "\"";

	/**
	 * MessageFormat treats a single quote as a quoting character, so it must be doubled to print a
	 * literal minute mark.
	 */
	private static final String FORMAT_ESCAPED_MINUTE_SYMBOL = MINUTE_SYMBOL + MINUTE_SYMBOL;
	private static final MessageFormat FORMAT =
			new MessageFormat(
					"{0,number}" + DEGREE_SYMBOL +
					"{1,number}" + FORMAT_ESCAPED_MINUTE_SYMBOL +
					"{2,number}" + SECOND_SYMBOL);
	private static final int RADIX = 60;

	private final int degrees;
	private final int minutes;
	private final double seconds;

	public static SexagesimalAngle parse(String string) throws ParseException {

		// Throws ParseException when the text does not match the pattern. intValue truncates, so
		// fractional degrees or minutes are dropped.
		Object[] results = FORMAT.parse(string);

		Number degrees = (Number) results[0];
		Number minutes = (Number) results[1];
		Number seconds = (Number) results[2];

		return new SexagesimalAngle(degrees.intValue(), minutes.intValue(), seconds.doubleValue());
	}

	public static SexagesimalAngle parseNmeaStyle(String string) throws ParseException {

		// The two digits before the dot are minutes and the rest are degrees, e.g. "4807.038"
		// gives 48, 07 and 0.038 × 60 = 2.28 seconds. A missing dot, or fewer than three
		// characters before it, is rejected. Non-digit parts throw NumberFormatException instead
		// of ParseException.
		int commaPosition = string.indexOf('.');

		if (commaPosition <= 2) {
			throw new ParseException("illegal NMEA coordinate: " + string, 0);
		}

		int degrees = Integer.parseInt(string.substring(0, commaPosition - 2));
		int minutes = Integer.parseInt(string.substring(commaPosition - 2, commaPosition));
		double fractionPart = Double.parseDouble(string.substring(commaPosition));

		return new SexagesimalAngle(degrees, minutes, fractionPart * RADIX);
	}

	/**
	 * Each unit is the scaled value modulo 60, e.g. 12.5 gives 12 degrees, 750 % 60 = 30 minutes
	 * and 45000 % 60 = 0 seconds. Negative input gives negative parts, which the constructor
	 * rejects.
	 */
	public static SexagesimalAngle fromDecimalDegrees( double degrees )
	{
		int intDegrees = (int) degrees;
		// Get fractional degrees, remainder after truncating
		int intMinutes = (int) (degrees * RADIX % RADIX);
		double doubleSeconds = ((degrees * RADIX * RADIX) % RADIX);
		return new SexagesimalAngle( intDegrees, intMinutes, doubleSeconds );
	}

	public SexagesimalAngle(int degrees, int minutes, double seconds) {

		// Degrees have no upper bound. A NaN seconds value fails both comparisons and is rejected.
		if (!(isValidDegrees(degrees) && isValidMinutes(minutes) && isValidSeconds(seconds))) {
			throw new IllegalArgumentException("Illegal angle, degrees: " + degrees + ", minutes: " + minutes + ", seconds: " + seconds);
		}

		this.degrees = degrees;
		this.minutes = minutes;
		this.seconds = seconds;
	}

	public static boolean isValidDegrees(int degrees) {
		return (degrees >= 0);
	}

	public static boolean isValidMinutes(int minutes) {
		return (minutes >= 0 && minutes < RADIX);
	}

	public static boolean isValidSeconds(double seconds) {
		return (seconds >= 0 && seconds < RADIX);
	}

	public int getDegreesComponent() {
		return degrees;
	}

	public int getMinutesComponent() {
		return minutes;
	}

	public double getSecondsComponent() {
		return seconds;
	}

	public double toDecimalDegrees() {
		// For example, 12°30'36" gives 12 + 0.5 + 0.01 = 12.51.
		return (degrees + minutes / (double) RADIX + seconds / (double) (RADIX * RADIX));
	}

	@Override
	public int hashCode() {

		// Equal angles have identical fields, so they produce the same hash.
		return (int) (degrees ^ minutes ^ Double.doubleToLongBits(this.toDecimalDegrees()));
	}

	@Override
	public boolean equals(Object obj) {

		if (obj == null) {
			return false;
		}

		// An exact class match means a subclass instance never equals this class.
		if (!obj.getClass().equals(this.getClass())) {
			return false;
		}

		SexagesimalAngle that = (SexagesimalAngle) obj;

		return (that.degrees == this.degrees &&
				that.minutes == this.minutes &&
				that.seconds == this.seconds);
	}

	@Override
	public String toString() {

		// Uses the shared pattern, so the default number format rounds the seconds to at most
		// three decimals.
		return FORMAT.format(new Object[] {
				degrees,
				minutes,
				seconds
		});
	}

	/**
	 * Each input part is below 60, so one subtraction normalises a sum. For example, 30.5" + 45"
	 * gives 15.5" with a carry, and 50' + 9' + 1 gives 0' with a carry into degrees.
	 */
	public SexagesimalAngle add(SexagesimalAngle angle) {

		double secondsSum = seconds + angle.getSecondsComponent();
		double secondsSum_ = secondsSum >= RADIX ? secondsSum - RADIX : secondsSum;
		boolean secondCarry = secondsSum >= RADIX;

		int minutesSum = minutes + angle.getMinutesComponent() + (secondCarry ? 1 : 0);
		int minutesSum_ = minutesSum >= RADIX ? minutesSum - RADIX : minutesSum;
		boolean minuteCarry = minutesSum >= RADIX;

		int degreeSum = degrees + angle.getDegreesComponent() + (minuteCarry ? 1 : 0);

		return new SexagesimalAngle(degreeSum, minutesSum_, secondsSum_);
	}
}
