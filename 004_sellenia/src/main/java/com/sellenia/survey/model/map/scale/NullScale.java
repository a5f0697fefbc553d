/*
 * Null-object Scale that reports itself undefined, returns an UnknownLength for pixel conversions
 * and acts as its own limited value. The constructor is private, so the shared INSTANCE is the
 * only one.
 */
package com.sellenia.survey.model.map.scale;

import com.sellenia.survey.physics.Length;
import com.sellenia.survey.physics.UnknownLength;

public class NullScale extends Scale {

    public static final Scale INSTANCE = new NullScale();

    private NullScale() {
        super(40.0);
    }

    @Override
    public Scale limit() {
        return this;
    }

    @Override
    public Length fromPixelsToMeter(double pixels) {
        return new UnknownLength();
    }

    @Override
    public String toString() {
        return "NullScale<>";
    }

    @Override
    public boolean isDefined() {
        return false;
    }

}
