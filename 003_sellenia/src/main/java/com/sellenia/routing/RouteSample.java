/*
 * Extends a timed sighting with a float value for each router index, an overall sample value and a
 * validity flag.
 */
package com.sellenia.routing;

public class RouteSample extends TimedSighting {

    private boolean valid =true;
    private float[] values;
    
    private float sampleValue;
    
    public RouteSample(short deviceId, long ts, int size, float defaultValue, short[] routers, float[] values) {
        super(deviceId, ts, size, defaultValue, routers);
        // The values array is kept by reference, so its length limits the indices that setSample
        // and getValue accept.
        this.values=values;
        
    }  
    public boolean isValid() {
    	return valid;
    }
    public void setSample(int ix, short router, float percent) {
    	super.setRouter(ix, router);
    	setSample(ix, router, percent, true /* valid */);
    }
    
    public void setSample(int ix, short router, float percent, boolean valid) {
        super.setRouter(ix, router);
        this.values[ix]=percent;
        // The validity flag reflects only the latest setSample call, not every index.
        this.valid = valid;
    	        
    }
    public float getValue(int ix) {
        return values[ix];
    }
    public void setSampleValue(float d) {
       this.sampleValue=d;
    }
    public float getSampleValue() {
        return sampleValue;
    }

    
}
