package com.sellenia.routing;

/**
 * Callback that receives one MeasurementPair along with a registry and a monitor.
 */
public interface SegmentVisitor {
	public void visit(MeasurementPair segment, EstimationRegistry reactivator, Monitor monitor);

}
