package com.sellenia.positioning.derivative.event.context;

import com.sellenia.modelservice.ModelService;
import com.sellenia.positioning.system.PositioningSystem;

import java.io.File;

/**
 * Creates context event creators and map event creators.
 */
public interface ContextEventManager {
    
    /**
     * Lookup name, distinct from the NAME constants of both creator interfaces.
     */
    public static final String NAME = "ContextEventManager";

    void initialize(PositioningSystem system, ModelService modelService);

    /**
     * enableDebug puts creators of both kinds into debug mode.
     */
    ContextEventCreator createContextEventCreator();

    MapEventCreator createMapEventCreator();

    /**
     * Puts ContextEventCreator and MapEventCreator to debug mode.
     * @param debugDirectory
     */
    void enableDebug(File debugDirectory);
    
}
