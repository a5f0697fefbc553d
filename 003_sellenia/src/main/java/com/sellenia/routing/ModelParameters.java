/*
 * Declares read-only accessors describing one parameterised model component, including its label,
 * index and numeric values.
 */
package com.sellenia.routing;

public interface ModelParameters {

	public abstract short getIndex();
	
	public abstract long getDuration();
	
	public abstract double getScale();
	
	public abstract double getWeight();
	
	public abstract double getLimit();
	
	public abstract String getLabel();
	
	public abstract double getShape();
}
