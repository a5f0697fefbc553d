/*
 * Removes every zone that matches a specification built from the given map. It fetches the
 * matching zones from the repository passed at construction and then deletes them one by one.
 */
package com.sellenia.survey.application.zone;

import com.sellenia.sitesurvey.model.zone.Zone;
import com.sellenia.sitesurvey.model.zone.ZoneByMapSpecification;
import com.sellenia.sitesurvey.model.zone.ZoneRepository;
import com.sellenia.survey.model.map.Map;

import java.util.List;

public class ZoneService {

    private final ZoneRepository zoneRepository;

    public ZoneService(ZoneRepository zoneRepository) {
        this.zoneRepository = zoneRepository;
    }

    public ZoneRepository getZoneRepository() {
        return zoneRepository;
    }

    public void removeZones(Map map) {
        List<Zone> zonesToBeRemoved =
                getZoneRepository().listAll(new ZoneByMapSpecification(map));
        // An empty result removes nothing, and each matching zone goes through its own remove call
        // on the repository.
        for (Zone each : zonesToBeRemoved) {
            getZoneRepository().remove(each);
        }
    }

}
