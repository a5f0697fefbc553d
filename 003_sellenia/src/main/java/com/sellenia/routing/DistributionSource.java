package com.sellenia.routing;

/**
 * Supplies a grid and the values of its distribution points by index.
 */
public interface DistributionSource {

    public GridSetup getGrid();

    /**
     * Returns the value of a distribution point.
     * 
     * @param index the index of the distribution point
     * @return the value of the distribution point
     */
    public double getValue(int index);

}
