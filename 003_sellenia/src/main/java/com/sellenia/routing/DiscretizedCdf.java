package com.sellenia.routing;

public class DiscretizedCdf
{
    /** Discretized density, normalized so that total is 1.0 */
    double[] cdf;
    
    /** Cumulative sum of cdf at the start of each step, capped at 1.0 */
    double[] cumulativeCdf;
    
    /** Discretization step size, in units of beta distribution probabilities */
    double stepSize;
    
    public DiscretizedCdf(double expected, double stdDev)
    {
        this(expected, stdDev, 0.001);
    }

    public DiscretizedCdf(double expected, double stdDev, double stepSize)
    {
        BetaDistribution beta = new BetaDistribution(expected, stdDev);
        
        // Truncated bin count: a step size of 0.001 gives 1000 bins over [0,1).
        int len       = (int)(1.0 / stepSize);
        
        this.cdf            = new double[len];
        this.cumulativeCdf  = new double[len];

        this.stepSize = stepSize;
        
        double sum = 0;

        for (int i = 0; i < len; i++)
        {
            // Density is sampled at each bin's midpoint, e.g. bin 0 at 0.0005.
            double probForCdf = (((double)i) + 0.5) * stepSize;

            double cdfDensity = beta.density(probForCdf);

            cdf[i] = cdfDensity;
            
            sum += cdfDensity;
        }

        double totalDensity = sum;

        double cdfSum            = 0;
        double inverseTotal = 1.0 / totalDensity;

        for (int i = 0; i < len; i++)
        {
            // Holds the mass before bin i, so entry 0 is 0. The cap guards against rounding above
            // 1.
            cumulativeCdf[i] = Math.min(1.0, cdfSum);
            cdf[i] *= inverseTotal;
            cdfSum += cdf[i];
        }
    }

    /**
     * Get the interpolated cumulative value at a probability.
     * 
     * @param probability value to evaluate at
     */
    public double cumulativeAt(double probability)
    {
        if (probability < 0)
        {
            return 0.0;
        }
        // Linear between bin starts: 0.0015 with step 0.001 lies halfway between entries 1 and 2.
        // Past the last entry, the value is 1.0.
        double position  = probability / stepSize;
        int    entry     = (int)Math.floor(position);
        int    otherEntry = entry + 1;
        
        double weight    = position - entry;
        
        double prevCdf  = (entry < cumulativeCdf.length)      ? cumulativeCdf[entry]      : 1.0;
        double otherCdf = (otherEntry < cumulativeCdf.length) ? cumulativeCdf[otherEntry] : 1.0;
        
        return ((1.0 - weight) * prevCdf) + (weight * otherCdf);
    }
}
