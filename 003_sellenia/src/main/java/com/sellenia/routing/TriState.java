/*
 * Three-valued setting; all returns a fresh array of the constants in declaration order.
 */
package com.sellenia.routing;

public enum TriState {

    ENABLED, DISABLED, NOTDEFINED;

    public static TriState[] all() {
        return values().clone();
    }
}
