/*
 * Declares a single test of whether a DataMarker matches.
 */
package com.sellenia.routing;

public interface Matcher {
    
    public boolean matches (DataMarker marker);

}
