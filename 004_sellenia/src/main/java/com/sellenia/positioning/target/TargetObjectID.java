package com.sellenia.positioning.target;

/**
 * Interface is used to identify an object we are tracking. Your implementation of this interface must be 
 * hash code compatible, i.e., two different objects which point to the same target must 
 * have equal hash code. Note: That just using the default <code>hashCode()</code> implementation from 
 * the <code>object</code> class is in many cases not enough since each target maybe reappear 
 * several time as new objects (this si likely to be the case if your object are created from 
 * some IDL specification).
 */
public interface TargetObjectID {
}
