package com.sellenia.positioning.system;

import com.sellenia.positioning.quantity.InfraredMeasurementBuilder;
import com.sellenia.positioning.quantity.MotionMeasurementBuilder;
import com.sellenia.positioning.quantity.MutualMeasurementBuilder;
import com.sellenia.positioning.quantity.PhysicalSignalSourceSet;
import com.sellenia.positioning.quantity.PositionMeasurementBuilder;
import com.sellenia.positioning.quantity.SignalStrengthMeasurementBuilder;
import com.sellenia.positioning.quantity.WlanMeasurementBuilder;
import com.sellenia.positioning.target.TargetObjectInfo;

/** This is the main interface to sellenia positioning technology, also called
 * "positioning engine".
 * 
 *
 */
public interface ReadOnlyPositioningSystem {
	
    /**
     *
     * @return true if isInitialized() is true and getRequestQueue().isRunning()
     * is true
     */
    public boolean isReady();
    
    /** @return if the positioning model was modified after this has been read
     * then this number has been increased. Overflow possible after 2^64 changes (not likely).
     * This is used in synchronizing position estimates with ui actions.
     */
    public long getVersion();
    
    /**
     * @return a position measurement builder which can be used to create
     * PositionQuantityMeasurements 
     */
    public WlanMeasurementBuilder createWlanMeasurementBuilder();

    /**
     * @return a position measurement builder which can be used to create
     * PositionQuantityMeasurements 
     */
    public SignalStrengthMeasurementBuilder createSignalStrengthMeasurementBuilder();

    /**
     * @return a set of quantities id that are among the known quantities.
     */
    public PhysicalSignalSourceSet createPhysicalSignalSourceSet();
    
    /**
     * @return a position measurement builder which can be used to create
     * PositionQuantityMeasurements 
     */
    public MotionMeasurementBuilder createMotionMeasurementBuilder();

    /**
     * @return a position measurement builder which can be used to create
     * PositionQuantityMeasurements 
     */
    public InfraredMeasurementBuilder createInfraredMeasurementBuilder();

    /**
     * Like the other create methods, this returns a new builder.
     */
    public PositionMeasurementBuilder createPositionMeasurementBuilder();

    public MutualMeasurementBuilder createMutualMeasurementBuilder();
    
    public PositioningWorkspace	createPositioningWorkspace();
    
    /**
     * Release each state created here with destroyPositioningState. States may not be added or
     * deleted during request processing.
     */
    public PositioningState	createPositioningState(TargetObjectInfo pTargetObjectInfo);
    public void destroyPositioningState(PositioningState	pTarget);
    /**
     * Unlike destroyPositioningState, the state object stays in use after this call.
     */
    public void resetPositioningState(PositioningState	pTarget);
	
    /**
     * A request is filled with update, estimate and analysis requests and then run through
     * performRequest. Its reset method lets it be used again.
     */
    public PositioningRequest	createPositioningRequest();
    /**
     * The workspace supplies the cached quality indicators used while the request runs.
     */
    public void performRequest(PositioningRequest pRequest, PositioningWorkspace pWorkspace);

}
