/*
 * Declares a source of map points. setUp receives a discrete topology and a model service; points
 * are then fetched by place id, alone or with a map id, and the source reports its size and a
 * version number.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.ModelService;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;

/**
 * Map location source interface.
 * 
 */
public interface MapPointSource {
    
    public void setUp( 
        final DiscreteTopology topology , 
        final ModelService modelService );

    public int size();    
    
    public long getVersion();

    public MapPoint findPoint( 
        final long mapID , final long placeID );

    public MapPoint findNearestPoint( final long mapID , final long placeID );

    public MapPoint getPoint( final long placeID );

}
