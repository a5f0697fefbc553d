package com.sellenia.routing;

/**
 * Step function over timed samples. Ten TimedValue objects are preallocated and the array grows by
 * five as needed, keeping the existing objects. collapseToLast keeps only the newest sample, at
 * position 0.
 */
public class TimeSeries2 {

    TimedValue[] samples;
    int sampleCount = 0;
    
    
    public TimeSeries2() {
        
        samples = new TimedValue[10];
        
        for (int i = 0; i < samples.length; i++) {
            samples[i] = new TimedValue();   
        }
        
        sampleCount = 0;
    }
    
    public void collapseToLast() {
        
        if (sampleCount > 1) {
            samples[0].copyFrom(samples[sampleCount - 1]);
            sampleCount = 1;   
        }
    }
    
    public void addSample(final long timestamp, final double value) {
        
        if (sampleCount >= samples.length) {
            
            final TimedValue[] prev = samples;
            samples = new TimedValue[prev.length + 5];
            
            for (int i = 0; i < samples.length; i++) {
                if (i < prev.length) {
                    samples[i] = prev[i];   
                } else {
                    samples[i] = new TimedValue();
                }
            }
        }
        
        samples[sampleCount++].set(timestamp, value);
    }
    
    /**
     * Assumes timestamps were added in ascending order. With samples (10,a), (20,b), (30,c): time
     * 15 gives a, 25 gives b, and 35 gives c. Time 5 matches no interval and also gives c, the
     * last value. An empty series gives 0.5.
     */
    public double valueAt(final long timestamp) {
        
        if (sampleCount == 0) { 
            return 0.5;
        }
        
        long t1 = samples[0].getTimestamp();
        double v1 = samples[0].getValue();
        
        for (int i = 1; i < sampleCount; i++) {
            
            final long t2 = samples[i].getTimestamp();
            final double v2 = samples[i].getValue();
            
            if (t1 <= timestamp && timestamp < t2) {
               return v1;
            }
            
            t1 = t2;
            v1 = v2;
        }
        
        return v1;
    }
}
