/*
 * Security with a null mechanism that reports itself unknown, so getInternalName returns null;
 * getDisplayString returns a localized name instead of reading the mechanism.
 */
package com.sellenia.wifi;

public class UnknownSecurity extends Security {

    public static final Security INSTANCE = new UnknownSecurity();

    public UnknownSecurity() {
        super(null);
    }

    @Override
    public String getDisplayString() {
        return Messages.getString("UnknownSecurity.name");
    }
    
    @Override
    public boolean isKnown() {
        return false;
    }

    @Override
    public String toString() {
        return "Security: UNKNOWN"; //$NON-NLS-1$
    }
}
