/*
 * Integer quality score with ordering, value equality and a view scaled down by one hundred.
 */
package com.sellenia.sitesurvey.model.requirements;

import java.util.ArrayList;
import java.util.List;

public class QualityValue implements Comparable<QualityValue> {

    private final int value;

    public static List<QualityValue> valuesFrom(Integer... values) {
        List<QualityValue> results = new ArrayList<QualityValue>(values.length);
        for (Integer each : values) {
            // Each Integer is unboxed here, so a null element throws NullPointerException.
            results.add(new QualityValue(each));
        }
        return results;
    }

    public static QualityValue fromDouble(double quality) {
        // The cast truncates toward zero, e.g. 99.9 becomes 99 and -0.5 becomes 0.
        return new QualityValue((int) quality);
    }

    public QualityValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public double toDouble() {
        return value;
    }

    public double doubleValue() {
        return value / 100.0;
    }

    public boolean satisfiesQuality(QualityValue requiredQuality) {
        // The check is inclusive: 80 satisfies a required quality of 80.
        return value >= requiredQuality.value;
    }

    @Override
    public int compareTo(QualityValue o) {
        if (value < o.value) {
            return -1;
        }
        if (value > o.value) {
            return 1;
        }
        return 0;
    }

    @Override
    public int hashCode() {
        Integer integerValue = value;
        return integerValue.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Classes must match exactly, so a subclass instance never equals a plain QualityValue
        // with the same value.
        if (!obj.getClass().equals(getClass())) {
            return false;
        }
        QualityValue that = (QualityValue) obj;
        return that.value == value;
    }

    @Override
    public String toString() {
        return Integer.toString(value);
    }
}
