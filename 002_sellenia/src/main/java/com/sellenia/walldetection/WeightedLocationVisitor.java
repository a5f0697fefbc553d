/*
 * Receives each stored grid cell that a ring walk reaches.
 */
package com.sellenia.walldetection;

interface WeightedLocationVisitor {
    public void visit(WeightedLocation location);
}
