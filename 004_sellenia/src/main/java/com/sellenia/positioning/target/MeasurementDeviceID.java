package com.sellenia.positioning.target;

/**
 * Interface is used to identify a measurement device. Your implementation of this interface must be 
 * hash code compatible, i.e., two different objects which point to the same measurement device must 
 * have equal hash codes. Note: that just using the default <code>hashCode()</code> implementation from 
 * the <code>object</code> class is in many cases not enough since each device maybe reappear 
 * several time as new objects (this is likely to be the case if your objects are created from 
 * some IDL specification).
 */
public interface MeasurementDeviceID {
}
