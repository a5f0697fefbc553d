/*
 * Interface exposing topology entities as iterators, next to image access by map id.
 */
package com.sellenia.modelservice;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

/**
 * Read-only access to topology data.
 */
public interface TopologyService {
	
	Iterator<Map> allMaps();

	Iterator<Map> allOriginalMaps();

    Iterator<LinkPoint> allLinkPoints();

    Iterator<Rail> allRails();
    
    Iterator<Zone> allZones();
    
    Iterator<ZoneLink> allZoneLinks();

    Iterator<ReferencePoint> allReferencePoints();

    Iterator<Projection> allProjections();
    
    Iterator<MapProjection> allMapProjections();

    Iterator<GlobalProjection> allGlobalProjections();

    /**
     * Unlike the iterator methods, opening a map image is declared to throw IOException, so
     * callers must handle failure.
     */
    InputStream openImageAsStream(long mapId) throws IOException;
}
