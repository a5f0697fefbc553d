/*
 * Lists the supported length units, each with a localized name, a localized abbreviation and the
 * unit's size in metres. It converts Length values to and from that unit for display.
 */
package com.sellenia.survey.physics;

import java.text.NumberFormat;

public enum LengthUnit {
    METERS(Messages.getString("LengthUnit.Meters"), 1.0, Messages.getString("LengthUnit.MetersAbbrev")),
    FEET(Messages.getString("LengthUnit.Feet"), 0.3048, Messages.getString("LengthUnit.FeetAbbrev"));
    

    private final String name;
    private final double unitInMeters;
    private final String abbrev;

    LengthUnit(String name, double unitInMeters, String abbrev) {
        this.name = name;
        this.unitInMeters = unitInMeters;
        this.abbrev = abbrev;
    }

    public String getName() {
        return name;
    }
    
    public String getAbbrev() {
        return abbrev;
    }

    public double getUnitInMeters() {
        return unitInMeters;
    }
    
    public String display(Length length) {
        return convertFromMeters(length) + " " + abbrev;
    }

    public String display(Length length, NumberFormat format) {
        return format.format(convertFromMeters(length)) + " " + abbrev;
    }

    /**
     * Divides by the unit's size, so 3.048 m in FEET gives 10.0.
     */
    public double convertFromMeters(Length length) {
        return length.getValue() / unitInMeters;
    }
    
    /**
     * Multiplies by the unit's size, so 10 FEET gives a Length of 3.048 m.
     */
    public Length convertToMeters(double value) {
        return new Length(value * unitInMeters);
    }
}
