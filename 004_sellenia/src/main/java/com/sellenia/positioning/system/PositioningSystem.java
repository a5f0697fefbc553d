package com.sellenia.positioning.system;

import com.sellenia.modelservice.ModelService;
import com.sellenia.progress.MultiTaskProgressProvider;

import java.util.Map;

/** This is the main interface to sellenia positioning technology, also called
 * "positioning engine".
 * Positioning system is divided to modules, and each module is responsible
 * for a different task and data set in positioning.
 * 
 *
 */
public interface PositioningSystem extends ReadOnlyPositioningSystem, MultiTaskProgressProvider {
	
	/**
	 * A constant name string for the positioning system.
	 */
	public static final String NAME = "PositioningSystem";
	
    /** Initializes the positioning model from the given model service.
     */
    public void initializePositioningModel(ModelService map)
    throws InterruptedException;

	public void reinitialize(ModelService map) throws InterruptedException;

	/**
	 * Returns Object, so callers must cast to the module type they expect.
	 */
	public Object getModule(String name);
	
	public Map<String, Object> getModules();

	

}
