/*
 * Tabulates the cumulative distribution of a gamma distribution by summing its density at bin
 * centres and normalising, then answers queries by linear interpolation between neighbouring table
 * entries.
 */
package com.sellenia.routing;

public class CumulativeDistribution {

    double cdfBins [];
    double cdf[];
    double binWidth;

    public CumulativeDistribution( double alpha, double beta){
        this(alpha,beta,alpha/50.0);
    }



    public CumulativeDistribution(double alpha, double beta, double binWidth){
        GammaDistribution gamma = new GammaDistribution(alpha,beta);
        // The table spans x from 0 to 10*alpha; with the default bin width alpha/50 that is
        // 10*50+1 = 501 bins for any alpha.
        int binCount = (int) ((10.0*alpha)/(binWidth) + 1);
        cdfBins = new double[binCount];
        cdf     = new double[binCount];
        this.binWidth  = binWidth;

        double totalDensity = 0.0;



        for ( int i = 0; i < binCount; i++ ){
            double centreOfBin = ((double)i + 0.5)*binWidth;
            double densityAtBinCentre = gamma.density(centreOfBin);
            if( Double.isNaN( densityAtBinCentre ) )
                densityAtBinCentre = 0.0;
            cdfBins[i] = densityAtBinCentre;
            totalDensity += densityAtBinCentre;
        }

        double cumulative = 0.0;
        for ( int i = 0; i < binCount; i++ ){
            // Stores the running sum before bin i is added, so cdf[0] is always 0; a NaN density
            // counts as zero.
            cdf[i] = cumulative/totalDensity;
            cumulative+=cdfBins[i];
        }

    }

    public double cumulativeAt(double x) {
        if( x<=0.0) return 0.0;

        // offset to the x location in terms of the binWidth
        double bins = x/binWidth;
        int offset = (int)Math.floor(bins);
        int offset1 = offset+1;

        double fractionOfBin = bins-offset;

        double a = 1.0-fractionOfBin;

        // Table positions past the last entry count as 1.0, so any x beyond the table returns 1.0.
        return a*(offset<cdf.length?cdf[offset]:1.0) +
                fractionOfBin*(offset1<cdf.length?cdf[offset1]:1.0);

    }








}
