/*
 * A mutable pairing of a timestamp and a double value, written either directly through set or
 * field by field from another instance.
 */
package com.sellenia.routing;

public class TimedValue  {

    long timestamp;
    double value;
    
    public void copyFrom(TimedValue source) {
        timestamp = source.timestamp;
        value = source.value;
    }

	public void set(long timestamp, double value) {
		this.timestamp = timestamp;
		this.value = value;
	}

    public long getTimestamp() {
        return timestamp;
    }
    
    public double getValue() {
        return value;
    }

}
