/*
 * Value pair of a map position and a scanning measurement, hashed and compared on both. The
 * constructor does not check for null, so hashCode and equals need both fields to be set.
 */
package com.sellenia.sitesurvey.model.survey.route;

import com.sellenia.sitesurvey.model.survey.scanning.Measurement;
import com.sellenia.survey.model.map.Position;

public class PositionedMeasurement {

    private final Position position;
    private final Measurement measurement;

    public PositionedMeasurement(Position position, Measurement measurement) {
        this.position = position;
        this.measurement = measurement;
    }

    public Position getPosition() {
        return position;
    }

    public Measurement getMeasurement() {
        return measurement;
    }

    @Override
    public int hashCode() {
        return position.hashCode() ^ measurement.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // An exact class match is required, so a subclass instance is never equal to this one.
        if (!obj.getClass().equals(getClass())) {
            return false;
        }
        PositionedMeasurement that = (PositionedMeasurement) obj;
        return that.position.equals(this.position)
            && that.measurement.equals(this.measurement);
    }

    @Override
    public String toString() {
        return "PositionedMeasurement<" + position + ", " + measurement + ">";
    }
}
