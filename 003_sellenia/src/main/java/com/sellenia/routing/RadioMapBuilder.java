package com.sellenia.routing;

import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.progress.MultiTaskManager;

/**
 * Model interface for clients to construct the model.
 * 
 * <p>This interface allows the creation of the model as well as retrieving the finished model.</p>
 */
public interface RadioMapBuilder {

    /**
     * Create the slots.
     * 
     * @param zones the zones
     * @param maps the context
     * @throws InterruptedException if the thread is interrupted.
     */
    void buildSlots(DiscreteTopologyLike zones, SurveyContext maps)
        throws InterruptedException;

    /**
     * Gets the model.
     * 
     * @return the model.
     */
	ReadOnlyMarker getModel();
	
	/**
     * Compute quantities for the slots. 
	 */
	void computeQuantities(IndexedItems ignoredAccessPoints,
		QuantityIDSet quantities, ReadOnlyMarker model, SlotStore maps,
        LocationCallback surveysSubTask
    );
    
    /**
     * Sets a progress manager for reporting progress.
     * 
     * @param progressManager manager for progress listeners.
     */
    void setProgressManager(MultiTaskManager progressManager);
}
