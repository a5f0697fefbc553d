/*
 * A single 0 Hz frequency whose isNull returns true; the private constructor leaves INSTANCE as
 * the only one.
 */
package com.sellenia.survey.physics;

public class NullFrequency extends Frequency {

    public static final NullFrequency INSTANCE = new NullFrequency();

    private NullFrequency() {
        super(0.0);
    }
    
    @Override
    protected boolean isNull() {
        return true;
    }
}
