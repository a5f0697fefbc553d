package com.sellenia.routing;

/**
 * Normalized entropy of two samples drawn together: which values are missing, and which threshold
 * bins the present pairs fall in.
 */
class EntropyCalculator {
    int xBinCount, yBinCount;
    long[][] missingCounts;
    double[][] missingProbabilities;
    long[][] binCounts;
    double[][] binProbabilities;
    double entropy;
    
    public EntropyCalculator(int ax, int ay) {
        xBinCount=ax;
        yBinCount=ay;
        missingCounts = new long[2][2];

        binCounts = new long[SignalCorrelationModel.THRESHOLDS.length][SignalCorrelationModel.THRESHOLDS.length];
        missingProbabilities = new double[2][2];
        binProbabilities=new double[SignalCorrelationModel.THRESHOLDS.length][SignalCorrelationModel.THRESHOLDS.length];
        
    }
    
    /**
     * add a sample.
     */
    void addSample(double x, double y) {
        if (!Double.isNaN(x) && !Double.isNaN(y)) {
            missingCounts[1][1]++;
            int xIndex=SignalCorrelationModel.findBucket(x);
            int yIndex=SignalCorrelationModel.findBucket(y);
            binCounts[xIndex][yIndex]++;
        }
        else if (Double.isNaN(x) && !Double.isNaN(y)) {
            missingCounts[0][1]++;
        }
        else if (Double.isNaN(y)) {
            missingCounts[1][0]++;
        }
        else {
            missingCounts[0][0]++;
        }         
    }

    /**
     * sampleCount must be the number of addSample calls. If it is 0, every probability is NaN, and
     * NaN > 0 is false, so NaN terms add nothing to the entropy.
     */
    public void normalize(long sampleCount) {
        for (int i=0;i<2;i++) {
            for (int j=0;j<2;j++) {
                // Example: 10 samples, [1][0]=2, [0][1]=1, [1][1]=5 gives [0][0] = (10-8)/10 =
                // 0.2.
                if (i==0 && j==0) {
                    // avoid double counting. Formally we would have to add
                    // up the counts on the diagonal but this will be 0.
                    missingProbabilities[i][j]=
                    (((double)(sampleCount - 
                            (missingCounts[1][0] + missingCounts[0][1] + missingCounts[1][1]))) / (double)sampleCount);
                }
                else {
                    missingProbabilities[i][j]=(((double)missingCounts[i][j]) / ((double)sampleCount));
                }
            }
        }
        for (int i=0; i<binCounts.length;i++) {
            for (int j=0;j<binCounts.length;j++) {
                binProbabilities[i][j]=(((double)binCounts[i][j]) / ((double)sampleCount));
            }
        }
    }
    
    public void computeEntropy() {
        double missingEntropy=0;
        double binEntropy=0;
        
        for (int i=0;i<2;i++) {
            // All four states are summed; (x missing, y present) and (x present, y missing) are
            // distinct states.
            for (int j=0;j<2;j++){
                double prob=missingProbabilities[i][j];
                // we can actually have NaNs.
                // hovewer entropy is weighted with the probability.
                if (prob>0D) {
                    // Base-4 logarithm, one unit per missing-state combination, so this term stays
                    // within 0..1.
                    missingEntropy+=((-prob)*Math.log(prob)/Math.log(4));
                }
            }
        }

        for (int i=0;i<binCounts.length;i++) {
            for (int j=0;j<binCounts.length;j++){
                double prob=binProbabilities[i][j];
                // only add up non zero elements.
                if (prob>0D) {
                    // Dividing by log(CELL_COUNT) scales the bin entropy to the same 0..1 range.
                    binEntropy+=((-prob)*Math.log(prob))/Math.log(SignalCorrelationModel.CELL_COUNT);
                }
            }
        }     

        // weight the bin entropy by the probability that both values are present
        double p=missingProbabilities[1][1];
        entropy=p*binEntropy + (1-p)*missingEntropy;
    }
    
}
