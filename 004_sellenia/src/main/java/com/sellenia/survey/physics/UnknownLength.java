/*
 * Null-object Length for an unknown distance: it holds 0, reports isNull so it sorts before known
 * lengths, and prints a localized placeholder.
 */
package com.sellenia.survey.physics;

public class UnknownLength extends Length {

    public UnknownLength() {
        super(0);
    }
    
    @Override
    protected boolean isNull() {
        return true;
    }
    
    @Override
    public String toString() {
        return Messages.getString("UnknownLength.Unknown");
    }

}
