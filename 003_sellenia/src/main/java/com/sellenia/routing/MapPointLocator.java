package com.sellenia.routing;

import com.sellenia.geometry.Polygon;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.Point;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.apache.log4j.Logger;

/** Determines the locations of the mappoints inside the radio cells  
 *
 */
public class MapPointLocator implements MeasurementModelFactory {
    /**
     * Hash map of RadioModelView lists, for indexing the
     * radioModelView locations per floor, for checking where a mappoint should be located at.
     */
    public HashMap locationsByMap = new HashMap();
    
    /** Hash map of MapDescriptor objects, for indexing maps. For checking locations of the mappoints */
    public HashMap scaleByMap = new HashMap();
    
    private static final Logger logger = Logger
            .getLogger("com.sellenia.topology.solver");
    
    /** Initializes the locations per floor
     * @param scales HashMap containing the measurement scale of the floors
     * @param locations HashMap containing RadioModelView objects
     */
    public void indexLocations(HashMap scales, HashMap locations){
        // The caller's map is kept, not copied.
        scaleByMap = scales;
        
        // locationsByMap is not cleared, so indexing the same views again adds them twice.
        Iterator iter = locations.entrySet().iterator();
        while(iter.hasNext()){
            Map.Entry entry = (Map.Entry) iter.next();
            SlotInfo view = (SlotInfo) entry.getValue();
            
            LinkedList perFloor =
                    (LinkedList) locationsByMap.get(view.getTopology().getMapId());
            if (perFloor == null) {
                perFloor = new LinkedList();
                locationsByMap.put(
                        view.getTopology().getMapId(), perFloor);
            }
            perFloor.addLast(view);
        }
    }

    /**
     * Locates the place first among the candidate zones of the given state,
     * then among all zones on the place's map, and returns the appropriate
     * ZoneLocation record. If the place isn't in any of the zones, returns null.
     * 
     * @see com.sellenia.routing.MeasurementModelFactory#createModel(com.sellenia.modelservice.MapPoint, com.sellenia.routing.EstimateSource)
     */
    @Override
    public ZoneLocation createModel(MapPoint place, EstimateSource param) {
        // param must be an EstimateState. A null place returns before the state is touched.
        final EstimateState state = (EstimateState) param;
        if(place == null){
            return null;
        }
        // Candidates are tried first; the full list for the map is only scanned on a miss.
        ZoneLocation result = locateIn(place, state.getCandidates());
        if(result == null){
            final LinkedList perFloor =
                (LinkedList) locationsByMap.get(place.getMapId());
            if(perFloor != null){
                result = locateIn(place, perFloor.iterator());
            }
            
        }
        // A hit sets quality 0 and valid; a miss sets NaN and invalid.
        if(result != null){
            state.setQuality(0);
            state.setValid(true);
            return result;
        } else {
            state.setQuality(Double.NaN);
            state.setValid(false);
            return null;                
        }
    }
    
    /** Checks if a place be located inside any of the zones in the given iterator. 
     * @param place the mappoint
     * @param eachZone containing zone locations
     * @return ZoneLocation object containing the location of the mappoint, or null if
     * no location was found. 
     */
    public ZoneLocation locateIn(MapPoint place, Iterator eachZone){
        while(eachZone.hasNext()){
            SlotInfo zone = (SlotInfo) eachZone.next(); 
            
            // Candidate iterators may mix maps, so zones on other maps are skipped.
            if(place.getMapId() != zone.getTopology().getMapId()){
                continue;
            }else if(isInsidePolygon(
                    zone.getPoints(), 
                    place)){
                int r = zone.getSize();
                
                MapPoint calAnchor = zone.getTopology();
                // The anchor's map must have an entry in scaleByMap.
                double axialLength = ((MapDescriptor)this.scaleByMap.get(calAnchor.getMapId())).getScale();
                /* 
                 * x and y offsets of the place from the zone's anchor point,
                 * multiplied by 100 and divided by the map scale.
                 */

                int xCenterOffset = (int) (((place.getX() - calAnchor
                        .getX())* 100) / axialLength);
                int yCenterOffset = (int) (((place.getY() - calAnchor
                        .getY())* 100)/ axialLength);
                
                // Example: an offset of 2.5 with scale 50 gives 5; the int cast truncates toward
                // zero, so -1.8 becomes -1.
                return new ZoneLocation(r, xCenterOffset, yCenterOffset);
            }
        }
        return null;
    }
    
    /** Checks that the coordinates of the mappoints are in the same area as 
     * the given polygon coordinates.
     * 
     * @param coords the polygon's coordinates (x, y)
     * @param sourcePlace the coordinates of the mappoint
     * @return true if the coordinates belong to the same area
     */
    public boolean isInsidePolygon(
            Point[] coords,
            MapPoint sourcePlace) {
        com.sellenia.geometry.Point pointInMeters;
        com.sellenia.geometry.Point[] pointSet = new com.sellenia.geometry.Point[coords.length];
        
        for (int k = 0; k < coords.length; k++) {
            pointInMeters = 
                new com.sellenia.geometry.Point(
                        coords[k].getX(),
                        coords[k].getY());
            pointSet[k] = pointInMeters;
        }
            
        Polygon polygon = new Polygon(pointSet);
        com.sellenia.geometry.Point testPointInMeters = 
            new com.sellenia.geometry.Point(
                    sourcePlace.getX(),
                    sourcePlace.getY());
        if(polygon.includes(testPointInMeters)){
            return true;
        }
        return false;               
    }

    /* (non-Javadoc)
     * @see com.sellenia.routing.MeasurementModelFactory#getParameters()
     */
    @Override
    public EstimateSource getParameters() {
        // Each caller gets a fresh state object.
        return new EstimateState(5);                
    }

}
