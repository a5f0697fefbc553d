/*
 * Turns a GPS point into a position by going through the repository's maps in listing order and
 * projecting the point onto the first map that includes it. A map whose includes or projection
 * call throws IllegalArgumentException is skipped. When no map matches, the result is a
 * GpsPosition built from the GPS point alone.
 */
package com.sellenia.sitesurvey.gps;

import com.sellenia.gps.GpsPoint;
import com.sellenia.survey.model.map.GpsPosition;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.MapRepository;
import com.sellenia.survey.model.map.Position;

public class GpsProjectionist {

    private final MapRepository mapRepository;

    public GpsProjectionist( MapRepository mapRepository ) {
        this.mapRepository = mapRepository;
    }
    
    public Position positionFor( GpsPoint gpsPoint ) {
        for ( Map map : mapRepository.listAll() ) {
            try {
                if (map.includes(gpsPoint)) {
                    Position projectedPosition = map.getProjectedPosition(gpsPoint);
                    return GpsPosition.create(map, projectedPosition.getPoint(), gpsPoint);
                }
            } catch (IllegalArgumentException ignored ) {
            } 
        }
        return GpsPosition.create(gpsPoint);
    }

}
