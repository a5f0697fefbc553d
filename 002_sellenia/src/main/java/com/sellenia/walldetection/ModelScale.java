/*
 * Immutable holder that pairs an Arc model with a scale and an enabled flag; only the scale has a
 * getter.
 */
package com.sellenia.walldetection;

public class ModelScale {
    private final Arc model;
    private final double scale;
    private final boolean enabled;

    public ModelScale(final Arc model, final double scale, final boolean enabled) {
        this.model = model;
        this.scale = scale;
        this.enabled = enabled;
    }

    public double getScale() {
        return this.scale;
    }
};
