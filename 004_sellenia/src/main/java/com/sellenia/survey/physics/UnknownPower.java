/*
 * Singleton null-object Power for an unknown power level. Its value is 0, but it reports itself as
 * unknown, and both its text forms come from localized message keys instead of the number.
 */
package com.sellenia.survey.physics;

public final class UnknownPower extends Power {
    public static final UnknownPower INSTANCE = new UnknownPower();

    private UnknownPower() {
        super(0);
    }
    
    @Override
    protected boolean isNull() {
        return true;
    }
    
    @Override
    public boolean isKnown() {
        // Overridden directly as well as through isNull, so any further override of isNull cannot
        // make this instance known.
        return false;
    }
    
    @Override
    public String toString() {
        return Messages.getString("UnknownPower.toString");
    }
    
    @Override
    public String toDbmString() {
        return Messages.getString("UnknownPower.toDecibelMilliWattString");
    }
}
