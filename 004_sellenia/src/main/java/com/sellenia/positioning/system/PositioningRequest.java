package com.sellenia.positioning.system;

import com.sellenia.positioning.estimate.PositionEstimate;
import com.sellenia.positioning.estimate.PositionEstimateParameters;
import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.positioning.quantity.QuantityMeasurements;
import com.sellenia.positioning.target.MeasurementDeviceID;

import java.util.Iterator;
import java.util.List;

/** This class represents request to the positioning system.
 * You may add there quantity measurements if you wish, and 
 * then request position estimates for some objects
 * (The PositioningEngine updates the position model
 * both with the first request type and with the request after measurement to the device,
 * and some times policy may be to request estimates even when there were no real measurement
 * just some time has passed).
 *
 */
public interface PositioningRequest {


	/** Clear the request for the next use.
	 */
	public void reset();
	
	/**
	 * reset clears the request so it can be reused.
	 */
	public boolean isEmpty();
	
	/**
	 * @param quantityMeasurements NOTE: application is allowed to modify the contents, but it must not modify 
	 * the qualityMeasurements object. otherwise unpredictable results will be produced.
	 * @return false if this target object has hit the history size in tracking mode
	 */
	public boolean addUpdateRequest(PositioningState pTarget,
			MeasurementDeviceID requestOwner,
			QuantityMeasurements quantityMeasurements);
	
	/**
	 * @param quantityMeasurements NOTE: application is allowed to modify the contents, but it must not modify 
	 * the qualityMeasurements object. otherwise unpredictable results will be produced.
	 * @param subsetQuantities takes the intersecting quantities from here
	 * @return false if this target object has hit the history size in tracking mode
	 */
	public boolean addUpdateRequest(PositioningState pTarget,
			MeasurementDeviceID requestOwner,
			QuantityMeasurements quantityMeasurements,
			QuantityIDSet subsetQuantities);

	/**
	 * The target id given here has the same type and name as the key that getPositionEstimate
	 * looks up.
	 */
	public boolean addEstimateRequest(
			Object pMeasurementDeviceTargetId, 
			PositioningState pTarget, 
			PositionEstimateParameters pParams);
	
	public boolean addAnalysisRequest(PositioningState pTarget, PositioningStateAnalyzer pAnalyzer);
	
	/**
	 * The List and Iterator are raw, so callers must cast each element. This interface does not
	 * fix the element types.
	 */
	public List getPositionEstimates();
	
	public Iterator getStateIterator();

	/**
	 * The handler receives the quantity measurements held for the given state.
	 */
	public void forEachQuantityMeasurements(PositioningState state, QuantityMeasurementsHandler handler);

	public PositionEstimate getPositionEstimate(Object measurementDeviceTargetId);

}
