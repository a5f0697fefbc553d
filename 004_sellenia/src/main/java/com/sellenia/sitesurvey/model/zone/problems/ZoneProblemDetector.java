/*
 * Reports zone overlaps as problems by asking ZonesOverlap to examine the zones stored for a map.
 * listProblems walks every map from the map repository and concatenates the results, while
 * listZoneOverlaps does the same for one given map. Both only read the two repositories held from
 * construction.
 */
package com.sellenia.sitesurvey.model.zone.problems;

import com.sellenia.sitesurvey.model.zone.ZoneRepository;
import com.sellenia.sitesurvey.problems.Problem;
import com.sellenia.sitesurvey.problems.ProblemDetector;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.MapRepository;

import java.util.ArrayList;
import java.util.List;

public class ZoneProblemDetector implements ProblemDetector {

    private final ZoneRepository zoneRepository;
    private final MapRepository mapRepository;
    
    public ZoneProblemDetector(ZoneRepository zoneRepository, MapRepository mapRepository) {
        this.zoneRepository = zoneRepository;
        this.mapRepository = mapRepository;
    }

    @Override
    public List<Problem> listProblems() {
        final ArrayList<Problem> problems = new ArrayList<Problem>();
        // Each map contributes at most one ZonesOverlap, so the result never has more entries than
        // there are maps.
        for (Map map : mapRepository.listAll()) {
            final List<ZonesOverlap> overlappingZonesOnMap = ZonesOverlap.getOverlappingZoneProblemsOnMap(map, zoneRepository);
            problems.addAll(overlappingZonesOnMap);
        }
        return problems;
    }
    
    public List<ZonesOverlap> listZoneOverlaps(Map map) {
        final ArrayList<ZonesOverlap> problems = new ArrayList<ZonesOverlap>();
        final List<ZonesOverlap> overlappingZonesOnMap = ZonesOverlap.getOverlappingZoneProblemsOnMap(map, zoneRepository);
        problems.addAll(overlappingZonesOnMap);
        return problems;
    }
    
}
