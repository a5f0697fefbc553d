package com.sellenia.routing;

/**
 * Visits the particles (path nodes) of the tracking filter one at a time; returning false stops
 * the visit.
 */
public interface ElementFilter {

    boolean accept(PathNode particle);
}
