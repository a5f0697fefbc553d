/*
 * Singleton Channel with number 0 and NullFrequency that reports itself unknown and prints a
 * localized label.
 */
package com.sellenia.wifi;

import com.sellenia.survey.physics.NullFrequency;

public class UnknownChannel extends Channel {

    public static final Channel INSTANCE = new UnknownChannel();

    private UnknownChannel() {
        super(0, NullFrequency.INSTANCE);
    }
    
    @Override
    public String toString() {
        return Messages.getString("UnknownChannel.label");
    }
    
    @Override
    public boolean isKnown() {
        return false;
    }
}
