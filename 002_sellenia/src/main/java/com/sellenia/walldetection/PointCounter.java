/*
 * Adds sample radio points to a BandRadios and returns how many were added.
 */
package com.sellenia.walldetection;

public interface PointCounter {

    int countPoints(BandRadios radios);

}
