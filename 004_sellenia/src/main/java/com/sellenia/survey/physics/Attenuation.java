/*
 * Holds a signal attenuation in decibels per metre and converts it to and from decibels per given
 * length unit. It also parses and formats text and builds a localized description around the
 * suffix "dB/" plus the unit abbreviation. NullAttenuation subclasses it to mark an unknown value
 * through isNull.
 */
package com.sellenia.survey.physics;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.ParseException;

public class Attenuation {

    private final double dBPerMeter;

    public Attenuation(double dBPerMeter) {
        this.dBPerMeter = dBPerMeter;
    }

    public double todBPerMeter() {
        return this.dBPerMeter;
    }

    /**
     * Multiplies by the unit's length in metres, so 1 dB/m becomes 0.3048 dB per foot.
     */
    public double todBPerLengthUnit(LengthUnit lengthUnit) {
        return todBPerMeter() * lengthUnit.getUnitInMeters();
    }

    public static Attenuation dBPerMeter(double decibelsPerMeter) {
        return new Attenuation(decibelsPerMeter);
    }

    /**
     * Divides by the unit's length in metres, so 3 dB per foot is stored as about 9.84 dB/m.
     */
    public static Attenuation dBPerLengthUnit(double decibels, LengthUnit lengthUnit) {
        return new Attenuation(decibels / lengthUnit.getUnitInMeters());
    }

    public String todBPerLengthUnitString(LengthUnit lengthUnit) {
        // Shows at most four decimal places, with no space before the suffix.
        String msgFormat = "{0,number,#.####}dB/{1}";
        return MessageFormat.format(msgFormat, new Object[] {
            Double.valueOf(todBPerLengthUnit(lengthUnit)), lengthUnit.getAbbrev() });
    }
    
    private static String makeSuffix(LengthUnit lengthUnit) {
        String msgFormat = "dB/{0}";
        return MessageFormat.format(msgFormat, new Object[] {
            lengthUnit.getAbbrev() });
    }

    /**
     * Strips the unit suffix when the text ends with it and otherwise parses the whole text.
     * Either way, the number is read as decibels per the given unit.
     */
    public static Attenuation parse(String input, LengthUnit lengthUnit) throws ParseException {
        String suffix = makeSuffix(lengthUnit);
        if (input.endsWith(suffix)) {
            int index = input.indexOf(suffix);
            String valueString = input.substring(0, index);
            return parseFromDouble(lengthUnit, valueString);
        }
        return parseFromDouble(lengthUnit, input);
    }

    private static Attenuation parseFromDouble(LengthUnit lengthUnit, String valueString) throws ParseException {
        DecimalFormat format = new DecimalFormat("#.#");
        Number result = format.parse(valueString);
        return dBPerLengthUnit(result.doubleValue(), lengthUnit);
    }

    public static String descriptionFor(LengthUnit lengthUnit) {
        String msg = Messages.getString("Attenuation.Description");
        return MessageFormat.format(msg, new Object[] { makeSuffix(lengthUnit) } );
    }

    public boolean isNull() {
        return false;
    }

    public boolean isKnown() {
        return !isNull();
    }

    @Override
    public int hashCode() {
        return (new Double(this.dBPerMeter)).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Compares exact classes, so a NullAttenuation never equals a plain Attenuation of 0 dB/m.
        if (obj.getClass() != getClass()) {
            return false;
        }
        Attenuation that = (Attenuation) obj;
        return that.dBPerMeter == this.dBPerMeter;
    }

    @Override
    public String toString() {
        return dBPerMeter + makeSuffix(LengthUnit.METERS);
    }
}
