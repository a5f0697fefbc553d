/*
 * Builds a table of running sums of the increments a subclass supplies and evaluates it at
 * fractional positions by linear interpolation between the two neighbouring entries. setService
 * sizes the table as the service's location-dependent quantity count plus one. Either setService
 * or setSize must run before evaluate, because evaluate reads the table they fill.
 */
package com.sellenia.routing;

import com.sellenia.positioning.quantity.service.QuantityService;

public abstract class AbstractCumulativeFunction implements MeasurementModel
{
    private double[] cumulativeValues;

    @Override
    public void setService(QuantityService quantityService)
    {
        setSize(quantityService.getLocationDependentQuantityCount() + 1);
    }
    
    public void setSize(int maxIndex)
    {
        // maxIndex must be at least 1, since entry 0 is always written; entry i holds the sum of
        // computeIncrement(1) through computeIncrement(i).
        cumulativeValues = new double[maxIndex];
        
        cumulativeValues[0] = 0.0;
        
        for (int i = 1; i < cumulativeValues.length; i++)
        {
            cumulativeValues[i] = cumulativeValues[i-1] + computeIncrement(i);
        }
    }

    /**
     * Compute incremental value for index; the cumulative values are the running sum of the increments.
     */
    protected abstract double computeIncrement(int index); 

    /**
     * Return value that will interpolate between the two closest indexes.
     */
    @Override
    public double evaluate(double value)
    {
        // Values between -1 and 0 truncate to 0, so they are interpolated rather than returning 0.
        int lowerIndex = (int)value; // double->int truncates towards zero

        if (lowerIndex < 0)
        {
            return 0.0;
        }        
        int upperIndex = lowerIndex + 1;

        // At or past the last entry the result is clamped to the last cumulative value.
        if (upperIndex >= cumulativeValues.length)
        {
            return cumulativeValues[cumulativeValues.length-1];
        }
        // For example, value 2.25 gives lowerIndex 2, upperIndex 3, highWeight 0.75 and lowWeight
        // 0.25, so the result is 0.75 × c[2] + 0.25 × c[3].
        double highWeight = ((double)upperIndex) - value;
        double lowWeight  = 1.0 - highWeight;
        
        double newValue   = (highWeight * cumulativeValues[lowerIndex]) + (lowWeight * cumulativeValues[upperIndex]);

        return newValue;
    }
}
